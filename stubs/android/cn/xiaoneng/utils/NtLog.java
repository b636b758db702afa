// Stand-in for the XiaoNeng chat SDK's NtLog: writes to the Android log.
package cn.xiaoneng.utils;

import android.util.Log;

public class NtLog {

	public static void i_ui(String msg) {
		Log.i("NtLog", msg);
	}
}
