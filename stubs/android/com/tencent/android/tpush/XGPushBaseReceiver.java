// Stand-in for the Xinge push SDK's XGPushBaseReceiver: turns the broadcast a test sends into the callbacks.
// ACTION_PUSH_MESSAGE (extras title, content, custom_content) gives onTextMessage; ACTION_FEEDBACK with the int
// extra "type" (TYPE_*) and extras errorCode, token, tagName, msgId (long), title, content, custom_content gives
// the others.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
	public static final int TYPE_REGISTER = 1;
	public static final int TYPE_UNREGISTER = 2;
	public static final int TYPE_SET_TAG = 3;
	public static final int TYPE_DELETE_TAG = 4;
	public static final int TYPE_NOTIFICATION_SHOWED = 5;
	public static final int TYPE_NOTIFICATION_CLICKED = 6;

	@Override
	public final void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		String custom = intent.getStringExtra("custom_content");
		if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			onTextMessage(context, new XGPushTextMessage(title, content, custom));
			return;
		}
		if (!ACTION_FEEDBACK.equals(intent.getAction())) {
			return;
		}
		int errorCode = intent.getIntExtra("errorCode", 0);
		String tagName = intent.getStringExtra("tagName");
		long msgId = intent.getLongExtra("msgId", 0);
		switch (intent.getIntExtra("type", 0)) {
		case TYPE_REGISTER:
			// The result holds only the token and shows it only through toString, unlike the SDK's
			// XGPushRegisterResult, which offers getToken.
			onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra("token")));
			break;
		case TYPE_UNREGISTER:
			onUnregisterResult(context, errorCode);
			break;
		case TYPE_SET_TAG:
			onSetTagResult(context, errorCode, tagName);
			break;
		case TYPE_DELETE_TAG:
			onDeleteTagResult(context, errorCode, tagName);
			break;
		case TYPE_NOTIFICATION_SHOWED:
			onNotifactionShowedResult(context, new XGPushShowedResult(msgId, title, content, custom));
			break;
		case TYPE_NOTIFICATION_CLICKED:
			onNotifactionClickedResult(context, new XGPushClickedResult(msgId, title, content, custom));
			break;
		default:
			break;
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);
}
