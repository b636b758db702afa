package com.gs.baidu.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;

/**
 * 百度重新定位服务: asks the Baidu location client for one fix; BaiduServiceUtil stores it. The
 * service stops itself after the fix or its failure (no prompt is shown from a service).
 */
public class Location extends Service {

	private BaiduServiceUtil baiduServiceUtil;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (baiduServiceUtil == null) {
			baiduServiceUtil = new BaiduServiceUtil(this, getApplication(), 0) {
				@Override
				public void doOther_alreadyPoint(BDLocation sLocation) {
					stopSelf();
				}

				@Override
				public void doOther_errorLocation() {
					stopSelf();
				}
			};
		}
		baiduServiceUtil.startBaiduService();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (baiduServiceUtil != null) {
			baiduServiceUtil.stopBaiduService();
		}
		super.onDestroy();
	}
}
