// Stand-in for the JPush SDK's JPushInterface: init and alias/tags are only recorded (set alias answers 0, on the
// main looper); pushes reach the app's receiver as the broadcasts a test sends with these actions and extras.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static boolean inited;
	private static String alias;
	private static Set<String> tags;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		inited = true;
	}

	public static boolean isInited() {
		return inited;
	}

	/** A null alias or null tags leave the recorded value as it was. */
	public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
			final TagAliasCallback callback) {
		if (newAlias != null) {
			alias = newAlias;
		}
		if (newTags != null) {
			tags = newTags;
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, newAlias, newTags);
				}
			});
		}
	}

	public static String getAlias() {
		return alias;
	}
}
