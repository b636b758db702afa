// Stand-in for ShareSDK's Platform: signs in only an account a test set (ShareSDK.setAccount); otherwise
// the user did not authorise and the listener gets onCancel (on the main looper).
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		synchronized (ShareSDK.class) {
			PlatformDb db = ShareSDK.signedIn.get(name);
			return db != null ? db : new PlatformDb(null, null);
		}
	}

	public boolean isAuthValid() {
		synchronized (ShareSDK.class) {
			return ShareSDK.signedIn.containsKey(name);
		}
	}

	/**
	 * The removeCookie flag is ignored here; the only effect is that this platform is no longer
	 * listed as signed in.
	 */
	public void removeAccount(boolean removeCookie) {
		synchronized (ShareSDK.class) {
			ShareSDK.signedIn.remove(name);
		}
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * This stub has an empty body, so the flag has no effect on sign-in.
	 */
	public void SSOSetting(boolean disable) {
	}

	public void showUser(String account) {
		final PlatformDb db;
		synchronized (ShareSDK.class) {
			db = ShareSDK.accounts.get(name);
			if (db != null) {
				ShareSDK.signedIn.put(name, db);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (db == null) {
					listener.onCancel(Platform.this, ACTION_USER_INFOR);
				} else {
					listener.onComplete(Platform.this, ACTION_USER_INFOR, db.info());
				}
			}
		});
	}

	public static class ShareParams {
	}
}
