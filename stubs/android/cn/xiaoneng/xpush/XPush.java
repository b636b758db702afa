// Stand-in for the XiaoNeng chat SDK's XPush: the notification settings are only recorded.
package cn.xiaoneng.xpush;

import android.content.Context;

public class XPush {
	private static Class<?> clickToActivity;
	private static int smallIconId, largeIconId;
	private static String titleHead;

	public static void setNotificationClickToActivity(Context context, Class<?> activity) {
		clickToActivity = activity;
	}

	public static void setNotificationShowIconId(Context context, int smallIcon, int largeIcon) {
		smallIconId = smallIcon;
		largeIconId = largeIcon;
	}

	public static void setNotificationShowTitleHead(Context context, String head) {
		titleHead = head;
	}
}
