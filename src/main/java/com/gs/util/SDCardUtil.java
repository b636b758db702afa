package com.gs.util;

import android.os.Environment;

/**
 * SD卡状态.
 */
public class SDCardUtil {

	/** 判断SD卡是否存在 (mounted for reading and writing). */
	public static boolean checkSDCardPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/** 判断SD卡是否可读 (mounted, read-only counts). */
	public static boolean checkSDCardRead() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}
}
