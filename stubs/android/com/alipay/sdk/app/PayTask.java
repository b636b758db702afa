// Stand-in for the Alipay SDK's PayTask: answers unpaid (resultStatus 6001, cancelled) unless a test's own call
// setPaid(true) says the payment was made (resultStatus 9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public String pay(String orderInfo, boolean showLoading) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
