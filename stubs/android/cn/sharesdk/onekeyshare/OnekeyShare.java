// Stand-in for ShareSDK's OnekeyShare: shows no panel; shares to WeChat, which signs in only an account a test
// set (ShareSDK.setAccount): then onShare and onComplete, otherwise onCancel (on the main looper, after show()).
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class OnekeyShare {
	/**
	 * These are only stored and show never reads them, whereas OnekeyShare shares this content.
	 */
	private String title, titleUrl, text, imagePath, url, comment, site, siteUrl;
	private ShareContentCustomizeCallback customizeCallback;
	private PlatformActionListener callback;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Platform platform = new Wechat(context);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				if (customizeCallback != null) {
					// The customizer gets a new, empty ShareParams rather than one filled from the
					// setters, and any changes it makes go nowhere.
					customizeCallback.onShare(platform, new Platform.ShareParams());
				}
				if (callback != null) {
					callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
				}
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				if (callback != null) {
					callback.onError(platform, Platform.ACTION_SHARE, t);
				}
			}

			@Override
			public void onCancel(Platform platform, int action) {
				if (callback != null) {
					callback.onCancel(platform, Platform.ACTION_SHARE);
				}
			}
		});
		platform.showUser(null);
	}
}
