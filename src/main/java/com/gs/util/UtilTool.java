package com.gs.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gs.baidu.util.BaiduServiceUtil;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

/**
 * 本地保存的字符串和用户信息. storeString/getString use the "data_Info" preferences (opened beside
 * "IP_Info" in Splashy_New), storeUser/getUserStr the "user_info" preferences that MySelfActivity
 * clears on logout. A value never stored reads as "".
 */
public class UtilTool {

	private static final String DATA_INFO = "data_Info";
	private static final String USER_INFO = "user_info";

	public static void storeString(Context context, String key, String value) {
		context.getSharedPreferences(DATA_INFO, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	public static String getString(Context context, String key) {
		return context.getSharedPreferences(DATA_INFO, Context.MODE_PRIVATE)
				.getString(key, "");
	}

	public static void storeUser(Context context, String key, String value) {
		context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	public static String getUserStr(Context context, String key) {
		return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE)
				.getString(key, "");
	}

	/**
	 * Reads key from the preferences file shareName. Type 1 means the value is an object written
	 * with Java serialization and Base64; any other type gives the stored text. Nothing stored
	 * gives null.
	 */
	public static Object getInfoFromShare(Context context, String shareName,
			String key, int type) {
		SharedPreferences sp = context.getSharedPreferences(shareName,
				Context.MODE_PRIVATE);
		String value = sp.getString(key, null);
		if (value == null || type != 1) {
			return value;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
					Base64.decode(value, Base64.DEFAULT)));
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			return null;
		}
	}

	/** 开启百度定位; "once" asks for a single fix, other types repeat every 10 s. */
	public static void initGPS(String type, Context context,
			Application application) {
		new BaiduServiceUtil(context, application, "once".equals(type) ? 0
				: 10000).startBaiduService();
	}

	/** 打开拨号界面; tel may hold several numbers split by separator, the first is dialled. */
	public static void callTel(Context context, String tel, String separator) {
		String number = tel.split(separator)[0].trim();
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void hiddeSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 支付宝订单信息 (mobile security pay form); the partner and seller are placeholders. */
	public static String getNewOrderInfo(String outTradeNo, String subject,
			String body, String price) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append("ALIPAY_PARTNER_PLACEHOLDER");
		sb.append("\"&seller_id=\"").append("ALIPAY_SELLER_PLACEHOLDER");
		sb.append("\"&out_trade_no=\"").append(outTradeNo);
		sb.append("\"&subject=\"").append(subject);
		sb.append("\"&body=\"").append(body);
		sb.append("\"&total_fee=\"").append(price);
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&payment_type=\"1");
		sb.append("\"&_input_charset=\"utf-8");
		sb.append("\"&it_b_pay=\"30m");
		sb.append("\"");
		return sb.toString();
	}

	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
