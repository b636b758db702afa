/*
 * Schedules an update check two seconds after being called. Each entry point reads the server
 * settings saved in the "IP_Info" preferences and copies the project name into MapApps.Project. It
 * then builds the address of the version XML and posts a task that hands that address to
 * UpdateVersionService. Update and Update1 differ only in the flag passed on: Update1 asks the
 * service to show a toast when no newer version exists.
 */
package com.gs.UpdateVersion;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Handler;

import fkg.client.side.activity.MapApps;

public class UpdateMain {

	/**
	 * Replaced on every scheduled run, so it holds the service created by the latest check.
	 */
	private UpdateVersionService updateVersionService;
	private String UPDATEVERSIONXMLPATH = "";
	private SharedPreferences settings;
	private Context context;

	public void Update(final Context context) {
		this.context = context;
		settings = new ContextWrapper(context).getSharedPreferences("IP_Info",
				Context.MODE_PRIVATE);
		// Missing keys read as empty strings and go into the URL unchanged.
		String IP = settings.getString("IP", "");
		String DUANKOU = settings.getString("DUANKOU", "");
		String project = settings.getString("project", "");
		System.out.println("===========project=======>>>>" + project);
		MapApps.Project = project;
		// Picks either the fixed host or the host and port saved as IP and DUANKOU; both paths end
		// with MapApps.XIANGMU, /updateversion/, the project and
		// MapApps.UPDATEVERSIONXMLPATH_VERSION.
		if ("app.shop.example" != null && !"".equals("app.shop.example".trim())) {
			UPDATEVERSIONXMLPATH = "http://app.shop.example/"
					+ MapApps.XIANGMU + "/updateversion/" + project
					+ MapApps.UPDATEVERSIONXMLPATH_VERSION;
		} else {
			UPDATEVERSIONXMLPATH = "http://" + IP + ":" + DUANKOU + "/"
					+ MapApps.XIANGMU + "/updateversion/" + project
					+ MapApps.UPDATEVERSIONXMLPATH_VERSION;
		}

		// new Handler() binds to the calling thread's Looper, so Update needs a thread that has
		// one; the runnable runs there, and so does the service's own handler created inside it.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			public void run() {
				// With isShow false, a check that finds no newer version shows nothing.
				updateVersionService = new UpdateVersionService(
						UPDATEVERSIONXMLPATH, context, false);

				updateVersionService.checkUpdate();

			}
		}, 2000);
	}

	/**
	 * Same as Update, except the service is created with isShow true, so a current version still
	 * gets a toast.
	 */
	public void Update1(final Context context) {
		this.context = context;
		settings = new ContextWrapper(context).getSharedPreferences("IP_Info",
				Context.MODE_PRIVATE);
		String IP = settings.getString("IP", "");
		String DUANKOU = settings.getString("DUANKOU", "");
		String project = settings.getString("project", "");
		MapApps.Project = project;
		if ("app.shop.example" != null && !"".equals("app.shop.example".trim())) {
			UPDATEVERSIONXMLPATH = "http://app.shop.example/"
					+ MapApps.XIANGMU + "/updateversion/" + project
					+ MapApps.UPDATEVERSIONXMLPATH_VERSION;
		} else {
			UPDATEVERSIONXMLPATH = "http://" + IP + ":" + DUANKOU + "/"
					+ MapApps.XIANGMU + "/updateversion/" + project
					+ MapApps.UPDATEVERSIONXMLPATH_VERSION;
		}

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			public void run() {
				updateVersionService = new UpdateVersionService(
						UPDATEVERSIONXMLPATH, context, true);
				updateVersionService.checkUpdate();
			}
		}, 2000);
	}
}
