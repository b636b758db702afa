package com.gs.AsyncTask;

import android.content.Context;

/**
 * 谷歌地图标注结果处理 (GoogleAsyTask's results); handled like AsyTaskHandler.
 */
public abstract class AsyTaskHandlerGoogle extends AsyTaskHandler {

	public AsyTaskHandlerGoogle(Context context) {
		super(context);
	}
}
