/*
 * Holds one app that can take a share: its package name and launcher activity class name, which
 * together name the activity to start, plus the label and icon to show. Each field is null until
 * its setter runs.
 */
package com.gs.DataBean;

import android.graphics.drawable.Drawable;

/**
 * An app that can share: package, launcher activity, label and icon.
 */
public class AppInfo {

	private String appPkgName;
	private String appLauncherClassName;
	private String appName;
	private Drawable appIcon;

	public String getAppPkgName() {
		return appPkgName;
	}

	public void setAppPkgName(String appPkgName) {
		this.appPkgName = appPkgName;
	}

	public String getAppLauncherClassName() {
		return appLauncherClassName;
	}

	public void setAppLauncherClassName(String appLauncherClassName) {
		this.appLauncherClassName = appLauncherClassName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}
}
