// Stand-in for the UnionPay SDK's PayActivity: finishes at once with "pay_result" = "cancel" (unpaid) unless a
// test's own call setPaid(true) says the payment was made ("success").
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	private static volatile boolean paid;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", paid ? "success" : "cancel");
		setResult(RESULT_OK, data);
		finish();
	}
}
