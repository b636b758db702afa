package com.gs.util;

import android.content.Context;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 设备信息.
 */
public class RequestUtils {

	/**
	 * A UUID made from the device's ANDROID_ID, the same on every call on one device; "" when the
	 * device has none.
	 */
	public static String getDeviceId(Context context) {
		String androidId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId == null || androidId.length() == 0) {
			return "";
		}
		try {
			return UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8")).toString();
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
