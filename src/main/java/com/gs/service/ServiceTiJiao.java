package com.gs.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 订单提交等待服务: the map screens stop it when the wait for the merchant ends (accepted,
 * finished, failed or timed out). Nothing in the app starts it, so it does no work of its own.
 */
public class ServiceTiJiao extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
