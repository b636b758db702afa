// Stand-in for the WeChat SDK's WXAPIFactory: a WeChat that keeps the requests sent to it and never pays
// (no payment result ever comes back).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	/** Every payment request sent, oldest first. */
	public static final List<PayReq> sentRequests = new ArrayList<PayReq>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(PayReq req) {
				synchronized (sentRequests) {
					sentRequests.add(req);
				}
				return true;
			}
		};
	}
}
