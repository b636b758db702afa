// Stand-in for the XiaoNeng chat SDK's XNUIUtils.
package cn.xiaoneng.uiutils;

public class XNUIUtils {

	/** The current time in milliseconds, as text. */
	public static String getTime() {
		return String.valueOf(System.currentTimeMillis());
	}
}
