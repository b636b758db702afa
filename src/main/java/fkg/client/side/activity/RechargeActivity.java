/*
 * Lets the user top up a balance. It shows the current balance from the launching intent and takes
 * an amount and a payment method. When both are valid it requests a top-up id from the server. On
 * success it opens ZhiFuActivity with that id, the amount and a chongzhi flag, then closes itself.
 * Input errors and failed requests are reported through one reused toast.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.task.WebServicesMethodNames;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RechargeActivity extends Activity implements View.OnClickListener{
	private TextView recharge_alipay;

	private TextView recharge_wechat;

	private TextView recharge_umionpay;

	private EditText recharge_entry;
	
	private Toast toast;

	private ArrayList<TextView> typeView;
	
	/**
	 * Payment method code sent to the server; 0 means none is chosen yet, and isReCharge refuses
	 * it.
	 */
	private int type = 0;

	/** The amount checked by isReCharge, to two decimals. */
	private String amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		findView();
		getIntentForBalance();
	}

	private void findView() {
		findViewById(R.id.recharge_back).setOnClickListener(this);
		findViewById(R.id.recharge_like).setOnClickListener(this);

		recharge_entry = (EditText) findViewById(R.id.recharge_entry);

		recharge_wechat = (TextView) findViewById(R.id.recharge_wechat);
		recharge_alipay = (TextView) findViewById(R.id.recharge_alipay);
		recharge_umionpay = (TextView) findViewById(R.id.recharge_umionpay);

		typeView = new ArrayList<TextView>();
		typeView.add(recharge_alipay);
		typeView.add(recharge_wechat);
		typeView.add(recharge_umionpay);

		recharge_wechat.setOnClickListener(this);
		recharge_alipay.setOnClickListener(this);
		recharge_umionpay.setOnClickListener(this);
	}
	
	//获取当前的余额
	private void getIntentForBalance(){
		TextView recharge_yue = (TextView) findViewById(R.id.recharge_yue);
		// Reads the balance from the "YuE" string extra, empty counting as 0, and shows two decimals.
		// For example, 12.5 shows as "余额12.50元".
		float balance = StrUtils.isNotNull(getIntent().getStringExtra("YuE")) ? Float.parseFloat(getIntent().getStringExtra("YuE")) : 0;
		recharge_yue.setText("余额"+String.format("%.2f", balance)+"元");
	}
	
	//判断是否可以充值
	private boolean isReCharge(){
		String amout = recharge_entry.getText().toString();
		if (StrUtils.isNotNull(amout)) {
			float tmp;
			try {
				tmp = Float.parseFloat(amout);
			} catch (NumberFormatException e) {
				showToast("请输入正确金额");
				return false;
			}
			// Rounds to cents: 12.346 becomes 1234.6, rounds to 1235 and gives 12.35, while 0.004
			// rounds to 0 and is rejected below.
			tmp = (float) (Math.round(tmp * 100)) / 100;
			// 判断充值额
			if (tmp <= 0) {
				showToast("请输入正确金额");
				return false;
			}
			// amount is stored before the method check, so it is current whenever isReCharge
			// returns true.
			amount = String.format("%.2f", tmp);
			if(type==0){
				showToast("请选择充值方式");
				return false;
			}else{
				return true;
			}
			
		} else {
			showToast("请输入金额");
			return false;
		}
	}
	
	/**
	 * One Toast is reused, so a new message replaces the text of the shown one rather than
	 * queueing another.
	 */
	private void showToast(String text){
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}
	
	/**
	 * Marks the tapped option with the red drawable and color and every other option with black,
	 * and records its code in type.
	 */
	private void changeType(int id, int type) {
		this.type = type;
		for (int i = 0; i < typeView.size(); i++) {
			TextView tv = typeView.get(i);
			if (id == tv.getId()) {
				tv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.red));
				tv.setTextColor(getResources().getColor(R.color.red));
			} else {
				tv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.black));
				tv.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_back:
			finish();
			break;
		case R.id.recharge_wechat:
			changeType(v.getId(), 7);
			break;
		case R.id.recharge_alipay:
			changeType(v.getId(), 3);
			break;
		case R.id.recharge_umionpay:
			changeType(v.getId(), 1);
			break;
		case R.id.recharge_like:
			//检测是否可以充值
			if (isReCharge()) {
				getTopUpId();
			}
			break;
		}
	}
	
	

	/** 取充值单号 (1 银联, 3 支付宝, 7 微信), then pays it on ZhiFuActivity. */
	private void getTopUpId() {
		WebServicesMap servicesParameters = new WebServicesMap();
		// Parameters are added in the order user id, amount, type, each under the name of its Java
		// type.
		servicesParameters.put("String", UtilTool.getUserStr(this, "USER_ID"));
		servicesParameters.put("String", amount);
		servicesParameters.put("Integer", type);
		new CurrencyTask(WebServicesMethodNames.getTopUpId, servicesParameters, wsh, this) {
		}.execute();
	}

	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			// Only the id of the first returned row is read; the price passed on is the local
			// amount, not a server value.
			List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
			Intent intent = new Intent(RechargeActivity.this, ZhiFuActivity.class);
			intent.putExtra("id", (String) list.get(0).get("id"));
			intent.putExtra("price", amount);
			intent.putExtra("chongzhi", "true");
			startActivity(intent);
			// Finishing here means that going back from the payment screen skips this one.
			finish();
		}

		@Override
		public void noInfos(Context context, String methodName) {
			showToast("充值失败");
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			showToast("请检查您的网络设置");
		}

		@Override
		public void getDataError(Context context, String methodName) {
			showToast("充值失败");
		}
	};

}
