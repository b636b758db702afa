// Stand-in for the Xinge push SDK's XGPushRegisterResult.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
	private final String token;

	XGPushRegisterResult(String token) {
		this.token = token;
	}

	@Override
	public String toString() {
		return "XGPushRegisterResult [token=" + token + "]";
	}
}
