package com.gs.AsyncTask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Map;

/**
 * 地图标注结果处理: each message reaches setInfo on the main thread with its obj as the map, its
 * arg1 as text (the row index of an AsyTask result, or the id a screen put there) and its what as
 * the method code.
 */
public abstract class AsyTaskHandler extends Handler {

	protected Context context;

	public AsyTaskHandler(Context context) {
		super(Looper.getMainLooper());
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		setInfo(context, (Map<String, Object>) msg.obj, String.valueOf(msg.arg1), msg.what);
	}

	public abstract void setInfo(Context context, Map<String, Object> map, String info, int flag);
}
