package com.gs.jpush;

import android.content.Context;

import com.gs.util.GetNetWork;

import java.util.regex.Pattern;

/**
 * 极光推送 helpers.
 */
public class ExampleUtil {

	/** JPush accepts tags and aliases made of letters, digits, Chinese and _!@#$&*+=.| only. */
	private static final Pattern TAG_ALIAS = Pattern
			.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

	public static boolean isValidTagAndAlias(String s) {
		return TAG_ALIAS.matcher(s).matches();
	}

	public static boolean isConnected(Context context) {
		return GetNetWork.getDecideNetwork(context);
	}
}
