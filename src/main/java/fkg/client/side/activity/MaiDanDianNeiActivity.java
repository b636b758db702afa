/*
 * Keeps the typed amount, the chosen coupon and the derived 实付 in step: money() parses the input,
 * shifu() subtracts the coupon, and showShifu() redraws after every change. Choosing a coupon
 * needs a positive amount, and any edit of the amount drops the coupon again. Paying needs a
 * logged-in user and a positive amount, and then saveMaiDanOrder posts the order. On success the
 * handler opens the payment screen with the order id from the first response row and closes this
 * screen.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.util.List;
import java.util.Map;

/**
 * 店内买单: the amount spent in the shop "sjdeptid", less a coupon chosen in MyYouHuiActivity
 * (request and result 10099), is saved as an order and paid in ZhiFuActivity.
 */
public class MaiDanDianNeiActivity extends Activity implements View.OnClickListener {
	private EditText maidan_money;
	private TextView maidan_youhui, maidan_shifu;
	/**
	 * The shop's department id from the caller, sent on to the coupon picker, the order and the
	 * payment screen.
	 */
	private String sjdeptid;
	// 选中的优惠券
	private String yhid = "";
	/**
	 * Coupon amount subtracted in shifu(); 0 while no coupon is chosen.
	 */
	private float yhje = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_maidandiannei);
		sjdeptid = getIntent().getStringExtra("sjdeptid");
		maidan_money = (EditText) findViewById(R.id.maidan_money);
		maidan_youhui = (TextView) findViewById(R.id.maidan_youhui);
		maidan_shifu = (TextView) findViewById(R.id.maidan_shifu);
		findViewById(R.id.maidan_back).setOnClickListener(this);
		findViewById(R.id.maidan_pay).setOnClickListener(this);
		maidan_youhui.setOnClickListener(this);
		// A new amount drops the chosen coupon, whose threshold was checked against the old one.
		maidan_money.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// Runs on every edit, including clearing the field. onActivityResult changes only
			// maidan_youhui, so choosing a coupon does not trigger this reset.
			public void afterTextChanged(Editable s) {
				yhid = "";
				yhje = 0;
				maidan_youhui.setText("选择优惠券");
				showShifu();
			}
		});
		// Draws the starting 实付 before anything is typed: an empty amount gives 0, shown as
		// 实付：¥0.00.
		showShifu();
	}

	/**
	 * Reads the trimmed input. "12.5" gives 12.5, while "" or "abc" gives 0, which callers treat
	 * as no amount.
	 */
	private float money() {
		String text = maidan_money.getText().toString().trim();
		try {
			return StrUtils.isNotNull(text) ? Float.parseFloat(text) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 实付: the amount less the coupon, not below 0. */
	private float shifu() {
		// With an amount of 100 and a coupon of 20 the result is 80; with 15 and 20 it is 0 rather
		// than -5.
		return Math.max(0, money() - yhje);
	}

	private void showShifu() {
		// Two decimals, so 80 shows as 实付：¥80.00.
		maidan_shifu.setText("实付：¥" + String.format("%.2f", shifu()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.maidan_back:
			finish();
			break;
		case R.id.maidan_youhui:
			// The picker receives the amount in All_price, so no coupon can be chosen before an
			// amount exists.
			if (money() <= 0) {
				Toast.makeText(this, "请输入消费金额", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, MyYouHuiActivity.class);
				intent.putExtra("Payment_Youhui", "payment_youhui");
				intent.putExtra("MaiDanDiannei", "2");
				intent.putExtra("ShangJia_deptid", sjdeptid);
				intent.putExtra("All_price", String.valueOf(money()));
				// The choice comes back through onActivityResult under the same code, 10099.
				startActivityForResult(intent, 10099);
			}
			break;
		case R.id.maidan_pay:
			String user_id = UtilTool.getUserStr(this, "USER_ID");
			// Without a stored USER_ID the login screen opens and nothing is submitted.
			if (!StrUtils.isNotNull(user_id)) {
				Intent login = new Intent(this, Login.class);
				login.setAction("idea");
				startActivity(login);
			} else if (money() <= 0) {
				Toast.makeText(this, "请输入消费金额", Toast.LENGTH_SHORT).show();
			} else {
				saveMaiDanOrder(user_id);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and the result code must be 10099. Any other outcome, such as
		// backing out of the picker, keeps the current coupon.
		if (requestCode == 10099 && resultCode == 10099 && data != null) {
			String je = data.getStringExtra("N_YHQJE_youhui");
			yhid = data.getStringExtra("N_YHID_youhuiid");
			// A missing amount counts as 0, so the total stays the typed amount.
			yhje = StrUtils.isNotNull(je) ? Float.parseFloat(je) : 0;
			maidan_youhui.setText("优惠券：-¥" + String.format("%.2f", yhje));
			showShifu();
		}
	}

	private void saveMaiDanOrder(String user_id) {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", sjdeptid);
		// Sent as two-decimal strings: an amount of 100 with a coupon of 20 sends "100.00" here
		// and "80.00" as 实付.
		servicesParameters.put("String", String.format("%.2f", money()));// 消费金额
		servicesParameters.put("String", yhid);// 优惠券id
		servicesParameters.put("String", String.format("%.2f", shifu()));// 实付
		if (GetNetWork.getDecideNetwork(this)) {
			ProgressUtil.show(this, R.string.loading);
			new CurrencyTask("saveMaiDanOrder", servicesParameters, wsh, this) {
			}.execute();
		} else {
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	private WebServicesHandler wsh = new WebServicesHandler(this) {

		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
			Intent intent = new Intent(MaiDanDianNeiActivity.this, ZhiFuActivity.class);
			// The first row's id is the saved order. The price is recomputed with shifu(), the
			// same formula that produced the 实付 just sent.
			intent.putExtra("id", (String) list.get(0).get("id"));
			intent.putExtra("price", String.format("%.2f", shifu()));
			intent.putExtra("sjdeptid", sjdeptid);
			startActivity(intent);
			// Finishing means that pressing back on the payment screen does not return to this
			// form.
			finish();
		}

		@Override
		public void noInfos(Context context, String methodName) {
			Toast.makeText(MaiDanDianNeiActivity.this, "提交失败，稍后重试！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			Toast.makeText(MaiDanDianNeiActivity.this, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context context, String methodName) {
			Toast.makeText(MaiDanDianNeiActivity.this, "提交失败，稍后重试！", Toast.LENGTH_SHORT).show();
		}
	};
}
