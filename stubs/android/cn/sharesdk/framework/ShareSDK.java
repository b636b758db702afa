// Stand-in for ShareSDK: nobody authorises sign-in or sharing unless a test's own call
// (setAccount) gives a platform an account that agrees.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	/** Accounts that agree to sign in and share, by platform name. */
	static final Map<String, PlatformDb> accounts = new HashMap<String, PlatformDb>();
	/** Accounts signed in on this device, by platform name. */
	static final Map<String, PlatformDb> signedIn = new HashMap<String, PlatformDb>();
	private static Context context;

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/** A test's call: the account that authorises platformName (null userId: none). */
	public static synchronized void setAccount(String platformName, String userId, HashMap<String, Object> userInfo) {
		if (userId == null) {
			accounts.remove(platformName);
			signedIn.remove(platformName);
		} else {
			accounts.put(platformName, new PlatformDb(userId, userInfo));
		}
	}

	public static Platform getPlatform(String name) {
		return Wechat.NAME.equals(name) ? new Wechat(context) : null;
	}
}
