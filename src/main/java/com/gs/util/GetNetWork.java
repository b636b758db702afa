/*
 * Asks the system's ConnectivityManager on each call whether the device's active network is
 * connected; nothing is cached.
 */
package com.gs.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 判断网络是否可用.
 */
public class GetNetWork {

	/** True when the active network is connected. */
	public static boolean getDecideNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as offline rather than failing.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Null means no active network, which also counts as offline.
		return info != null && info.isConnected();
	}
}
