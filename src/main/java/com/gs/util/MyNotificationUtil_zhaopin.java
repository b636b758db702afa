package com.gs.util;

import android.content.Context;

/**
 * 招聘等消息的推送通知; shown like MyNotificationUtil.
 */
public class MyNotificationUtil_zhaopin extends MyNotificationUtil {

	public MyNotificationUtil_zhaopin(Context context, String content,
			Class<?> activityClass, String id) {
		super(context, content, activityClass, id);
	}
}
