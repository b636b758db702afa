package com.gs.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.PushManager;

/**
 * 个推初始化服务: started when the server's push setting is "1"; starts the Getui push SDK, whose
 * client id then reaches com.gs.getui.PushReceiver, which stops this service.
 */
public class InitService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PushManager.getInstance().initialize(getApplicationContext());
		return START_NOT_STICKY;
	}
}
