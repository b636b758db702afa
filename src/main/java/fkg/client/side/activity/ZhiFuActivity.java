/*
 * Pays order id for the amount price through one of four channels. Alipay runs PayTask on a worker
 * thread and posts the result to mHandler. WeChat and UnionPay first ask the server, through
 * setData, for a prepay id or a UnionPay number, which wsh then hands to that SDK; TongLian goes
 * to its own activity. A payment reported as made leads to paid, which reports it to the server.
 * When that report comes back with flag "true", the screen opens the completion screen or confirms
 * a recharge, and then finishes.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.task.WebServicesMethodNames;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.List;
import java.util.Map;

/**
 * 支付: pays the order "id" of "price" with Alipay, WeChat, UnionPay or TongLian. "chongzhi" =
 * "true" marks a recharge instead of an order. Only a payment the SDK reports as made counts: the
 * server is then told and the paid screen opens; anything else leaves it unpaid.
 */
public class ZhiFuActivity extends Activity implements View.OnClickListener {
	/**
	 * Tags the Alipay result message; mHandler ignores messages with any other what.
	 */
	private static final int RQF_PAY = 1;
	// 银联支付模式
	private static final String UNIONPAY_MODE = "00";
	private String id, price, user_id;
	/**
	 * Only the exact extra "true" marks a recharge; a missing or different value is treated as an
	 * order.
	 */
	private boolean chongzhi;
	private TextView zhifu_state;
	private IWXAPI msgApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhifu);
		id = getIntent().getStringExtra("id");
		price = getIntent().getStringExtra("price");
		chongzhi = "true".equals(getIntent().getStringExtra("chongzhi"));
		// Read once at creation, and sent later by paid as the second argument.
		user_id = UtilTool.getUserStr(this, "USER_ID");
		msgApi = WXAPIFactory.createWXAPI(this, null);
		((TextView) findViewById(R.id.zhifu_price)).setText("应付金额：¥" + price);
		zhifu_state = (TextView) findViewById(R.id.zhifu_state);
		findViewById(R.id.zhifu_back).setOnClickListener(this);
		findViewById(R.id.zhifu_alipay).setOnClickListener(this);
		findViewById(R.id.zhifu_weixin).setOnClickListener(this);
		findViewById(R.id.zhifu_yinlian).setOnClickListener(this);
		findViewById(R.id.zhifu_tonglian).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhifu_back:
			finish();
			break;
		case R.id.zhifu_alipay:
			final String orderInfo = UtilTool.getNewOrderInfo(id, "订单:" + id, "订单:" + id, price);
			new Thread() {
				public void run() {
					// PayTask.pay does not return until the payment flow is over, so it runs off
					// the main thread; the result goes back through mHandler so that the screen is
					// updated on the main thread.
					String result = new PayTask(ZhiFuActivity.this).pay(orderInfo, true);
					mHandler.obtainMessage(RQF_PAY, result).sendToTarget();
				}
			}.start();
			break;
		case R.id.zhifu_weixin:
			WebServicesMap wx = new WebServicesMap();
			wx.put("String", "订单:" + id);// 商品名称
			wx.put("String", "");
			wx.put("String", id);// userOrderId
			// The amount goes out as whole fen, from fen().
			wx.put("Integer", fen());// amount
			wx.put("String", "");
			wx.put("String", "");
			setData(wx, WebServicesMethodNames.REQUESTSCANPAYSERVICE);
			break;
		case R.id.zhifu_yinlian:
			WebServicesMap yl = new WebServicesMap();
			yl.put("String", id);// userOrderId
			// The UnionPay request takes the same fen amount as a double: for example, price
			// "12.5" sends 1250.0.
			yl.put("double", (double) fen());// amount
			setData(yl, "unionPayNumber");
			break;
		case R.id.zhifu_tonglian:
			Intent intent = new Intent(this, ZhiFuTongLianActivity.class);
			intent.putExtra("dingdanid", id);
			intent.putExtra("allprice", price);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/** The price in fen, e.g. "12.5" gives 1250. */
	private int fen() {
		// Float rounding is absorbed by Math.round: "19.99" times 100 gives 1998.9999 as a float,
		// which rounds to 1999. A price that is not a number throws NumberFormatException.
		return Math.round(Float.parseFloat(price) * 100);
	}

	/** 支付宝结果: "resultStatus={9000}" is paid, anything else is not. */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == RQF_PAY) {
				String rs = (String) msg.obj;
				// Only the part before the first ";" is compared, so "resultStatus={9000};memo={}"
				// counts as paid; a null result counts as unpaid.
				if (rs != null && "resultStatus={9000}".equals(rs.split(";")[0])) {
					paid();
				} else {
					unpaid("支付未完成");
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 银联支付结果
		if (requestCode == UPPayAssistEx.REQUEST_CODE && data != null) {
			String result = data.getStringExtra("pay_result");
			// Anything other than "success" or "fail", including a missing pay_result, is reported
			// as cancelled.
			if ("success".equalsIgnoreCase(result)) {
				paid();
			} else if ("fail".equalsIgnoreCase(result)) {
				unpaid("支付失败");
			} else {
				unpaid("支付已取消");
			}
		}
	}

	private void unpaid(String text) {
		zhifu_state.setText("未支付");
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** Tells the server the payment was made: the recharge or the order (to status 2). */
	private void paid() {
		// The label changes to paid before the server confirms; if the report fails, only a toast
		// says so.
		zhifu_state.setText("已支付");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", id);
		servicesParameters.put("String", user_id);
		if (chongzhi) {
			setData(servicesParameters, WebServicesMethodNames.updateChongzhiStatus);
		} else {
			// Orders get the status "2" as a third argument; a recharge report carries only the id
			// and the user.
			servicesParameters.put("String", "2");
			setData(servicesParameters, WebServicesMethodNames.update_Ddzt_moreDingdan);
		}
	}

	/**
	 * Shared by the channel requests and by paid, so every answer lands in wsh, which tells them
	 * apart by methodName.
	 */
	private void setData(WebServicesMap servicesParameters, String methodName) {
		if (GetNetWork.getDecideNetwork(this)) {
			ProgressUtil.show(this, R.string.loading);
			new CurrencyTask(methodName, servicesParameters, wsh, this) {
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
			Map<String, Object> row = list.get(0);
			if (WebServicesMethodNames.REQUESTSCANPAYSERVICE.equals(methodName)) {
				PayReq req = new PayReq();
				req.appId = MapApps.wxappid;
				req.prepayId = (String) row.get("prepay_id");
				req.packageValue = "Sign=WXPay";
				// The WeChat timestamp is in whole seconds: milliseconds divided by 1000.
				req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
				msgApi.registerApp(MapApps.wxappid);
				msgApi.sendReq(req);
			} else if ("unionPayNumber".equals(methodName)) {
				UPPayAssistEx.startPayByJAR(ZhiFuActivity.this, PayActivity.class, null, null,
						(String) row.get("unionPayNumber"), UNIONPAY_MODE);
			} else if ("true".equals(row.get("flag"))) {
				if (chongzhi) {
					Toast.makeText(ZhiFuActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(ZhiFuActivity.this, ZhiFuWanChengActivity.class);
					intent.putExtra("id", id);
					startActivity(intent);
				}
				// Runs for both recharge and order, so this screen closes once the report has been
				// accepted.
				finish();
			} else {
				Toast.makeText(ZhiFuActivity.this, "支付结果提交失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			Toast.makeText(ZhiFuActivity.this, "数据返回为空", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			Toast.makeText(ZhiFuActivity.this, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context context, String methodName) {
			Toast.makeText(ZhiFuActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
		}
	};
}
