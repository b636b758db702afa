/*
 * Runs one Baidu location request and acts on the first result. startBaiduService replaces any
 * earlier client, sets high-accuracy options with addresses and the scan interval time, then
 * registers bdListener and starts. The listener copies the fix into fields and stops the client. A
 * usable fix is stored through UtilTool, LocationUtil and DBManager, and then the two doOther
 * hooks run. Otherwise doOther_errorLocation shows a dialog offering a retry. The hooks are empty
 * here, and a subclass can override them.
 */
package com.gs.baidu.util;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.gs.util.DBManager;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;

import fkg.client.side.activity.MapLabel;
import fkg.client.side.activity.R;

public class BaiduServiceUtil {

	private Context context;
	private Application application;

	private LocationClient mLocClient;

	private String G_address, province, district, city;
	private double lon, lat;
	/**
	 * Stays 0 when the two-argument constructor is used.
	 */
	private int time;

	/**
	 * Static, so the static dismissDialog can close it without an instance; it holds the dialog
	 * most recently built by any instance.
	 */
	private static MyDialog is_pay_ment;
	private Button payment_cannel, payment_yes;
	private TextView tv_payment, tv_wxts, tv_hengxian;

	private AlertDialog alert;

	public BaiduServiceUtil(Context context, Application application) {
		this.context = context;
		this.application = application;
	}

	public BaiduServiceUtil(Context context, Application application,
			int time) {
		this.context = context;
		this.application = application;
		this.time = time;
	}

	public void startBaiduService() {
		// The old client is stopped and the listener unregistered before the field is replaced, so
		// the earlier client stops delivering results to this listener.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		if (bdListener != null && mLocClient != null) {
			mLocClient.unRegisterLocationListener(bdListener);
		}
		try {
			mLocClient = new LocationClient(application);
		} catch (Exception e) {
		}
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setProdName("GridDemo");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		// 设置扫描间隔，单位是毫秒 当<1000(1s)时，定时定位无效
		option.setScanSpan(time);// 设置发起定位请求的间隔时间
		option.setTimeOut(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		if (bdListener != null) {
			mLocClient.unRegisterLocationListener(bdListener);
		}
		mLocClient.registerLocationListener(bdListener);
		mLocClient.start();
	}

	public void doOther_alreadyPoint(BDLocation sLocation) {
	}

	public void doOther_alreadyLocationName(BDLocation sLocation) {
	}

	public void doOther_errorLocation() {
		// The static MapLabel.isLocation flag is set before the dialog is built.
		MapLabel.isLocation=true;
		is_pay_ment = MyDialog.createDialog(context,
				R.layout.is_pay_ment);
		payment_cannel = (Button) is_pay_ment
				.findViewById(R.id.pay_cannel);
		payment_yes = (Button) is_pay_ment.findViewById(R.id.pay_yes);
		tv_payment = (TextView) is_pay_ment
				.findViewById(R.id.tv_payment);
		tv_wxts = (TextView) is_pay_ment.findViewById(R.id.tv_wxts);
		tv_hengxian = (TextView) is_pay_ment
				.findViewById(R.id.tv_hengxian);
		payment_yes.setText("确定");
		payment_cannel.setText("取消");
		tv_payment.setText("        现在没有定到位置，是否继续定位？");
		// Confirming closes the dialog and starts a new location request with the same options.
		payment_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				is_pay_ment.dismiss();
				startBaiduService();
			}
		});
		payment_cannel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				is_pay_ment.dismiss();
			}
		});
		// The isShowing check keeps one dialog from being shown twice; any exception from show is
		// swallowed.
		if (is_pay_ment != null && !is_pay_ment.isShowing()) {
			try {
				is_pay_ment.show();
			} catch (Exception e) {
			}
		}
	}

	public static void dismissDialog() {
		// Only a dialog that is showing is cancelled.
		if (is_pay_ment != null && is_pay_ment.isShowing()) {
			try {
				is_pay_ment.cancel();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * A field initializer runs at construction, so this listener exists before startBaiduService
	 * can register it.
	 */
	BDLocationListener bdListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			lon = location.getLongitude();
			lat = location.getLatitude();
			province = location.getProvince();
			district = location.getDistrict();
			city = location.getCity();
			G_address = location.getAddrStr();
			// The client stops after the first callback, so even with a non-zero time interval
			// only one fix is handled per start.
			stopBaiduService();

			// A fix is rejected when either coordinate is 0 or Double.MIN_VALUE.
			if (lon != 0 && lat != 0 && lon != Double.MIN_VALUE
					&& lat != Double.MIN_VALUE) {
				UtilTool.storeString(context, "G_longitude",
						String.valueOf(lon));
				UtilTool.storeString(context, "G_latitude",
						String.valueOf(lat));
				UtilTool.storeString(context, "G_address",
						G_address);
				LocationUtil
						.setPosition(context, province, city, district);
				UtilTool.storeString(context, "province", province);
				UtilTool.storeString(context, "city", city);
				UtilTool.storeString(context, "district", district);
				UtilTool.storeString(context, "isLocation", "true");
				String area = province + "," + city + "," + district;
				// The names are passed in province, city, district order.
				DBManager.getCodeByName(new String[] {
						province, city, district }, context);
				// The name hook runs before the point hook.
				doOther_alreadyLocationName(location);
				doOther_alreadyPoint(location);
			} else {
				doOther_errorLocation();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	};

	public void stopBaiduService() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		if (bdListener != null && mLocClient != null) {
			mLocClient.unRegisterLocationListener(bdListener);
		}
		// Clearing the field lets the next startBaiduService build a new client and makes a repeat
		// stop skip the stop and unregister calls.
		mLocClient = null;
		// ProgressUtil.hide runs on every stop, whether or not the fix was usable.
		ProgressUtil.hide();
	}

}
