/*
 * Shows an order confirmation for goods chosen in a shop and submits it. onCreate reads the goods
 * and shop details from the intent extras, adds one row per good and a total, and shows the desk
 * and points lines only when those extras call for them. submit packs the goods into one string
 * and sends it with the user, shop, desk, remark and points to saveUserOrder_moreShop; the handler
 * calls orderSaved on a "true" status and otherwise shows the server's error or a fallback
 * message. getLayout and orderSaved are protected, so a subclass can change the layout and what
 * follows a saved order.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.DataBean.GoodBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 店内点餐: the chosen goods ("localBeand") of the shop (sj_dept_id, FID, shangJiaName), the desk
 * (mTableName) and, for a points exchange (integralConvert), the points (N_SXJF); "提交订单"
 * stores the order (saveUserOrder_moreShop).
 */
public class DianNeiDianCanActivity extends Activity implements View.OnClickListener {

	/**
	 * Kept because submit reads the extras again when the button is tapped.
	 */
	protected Bundle bundle;
	/**
	 * The intent must carry this list; onCreate and submit both loop over it.
	 */
	private ArrayList<GoodBean> localBeand;
	private EditText ed_remark;
	private String user_id, dept_id;

	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			// Only the first result row is read; its status is compared as the string "true".
			Map<String, Object> map = ((List<Map<String, Object>>) connMap.get("connList")).get(0);
			if ("true".equals(map.get("status"))) {
				orderSaved((String) map.get("id"), (String) map.get("total"));
			} else {
				Toast.makeText(DianNeiDianCanActivity.this, StrUtils.isNotNull((String) map.get("error"))
						? (String) map.get("error") : "提交失败，稍后重试！", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			// No data and a network failure both end in the same failure message.
			getDataError(context, methodName);
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			getDataError(context, methodName);
		}

		@Override
		public void getDataError(Context context, String methodName) {
			Toast.makeText(DianNeiDianCanActivity.this, "提交失败，稍后重试！", Toast.LENGTH_LONG).show();
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayout());
		// Registered here and removed in onDestroy, so the two calls stay paired.
		MapApps.addActivity(this);
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		bundle = getIntent().getExtras();
		localBeand = (ArrayList<GoodBean>) bundle.getSerializable("localBeand");

		findViewById(R.id.order_back).setOnClickListener(this);
		findViewById(R.id.order_submit).setOnClickListener(this);
		ed_remark = (EditText) findViewById(R.id.order_remark);
		((TextView) findViewById(R.id.order_shopname)).setText(bundle.getString("shangJiaName"));
		if (StrUtils.isNotNull(bundle.getString("mTableName"))) {
			TextView tv_desk = (TextView) findViewById(R.id.order_desk);
			tv_desk.setText("桌号：" + bundle.getString("mTableName"));
			tv_desk.setVisibility(View.VISIBLE);
		}
		if ("true".equals(bundle.getString("integralConvert"))) {
			TextView tv_jifen = (TextView) findViewById(R.id.order_jifen);
			tv_jifen.setText("所需积分：" + bundle.getString("N_SXJF"));
			tv_jifen.setVisibility(View.VISIBLE);
		}

		LinearLayout ll_goods = (LinearLayout) findViewById(R.id.order_goods);
		// Sum of quantity times unit price; 2 of a good at 12.5 with a 1.0 box give 2 × 13.5 = 27.
		float total = 0;
		for (GoodBean bean : localBeand) {
			View item = getLayoutInflater().inflate(R.layout.dianneidiancan_item, ll_goods, false);
			((TextView) item.findViewById(R.id.order_item_name)).setText(bean.getName() != null ? bean.getName() : "");
			((TextView) item.findViewById(R.id.order_item_num)).setText("x" + StrUtils.doublegetString(bean.getNum()));
			((TextView) item.findViewById(R.id.order_item_price)).setText("¥" + StrUtils.saveTwo(price(bean, bundle.getString("isHaveVip"))));
			ll_goods.addView(item);
			total += bean.getNum() * price(bean, bundle.getString("isHaveVip"));
		}
		((TextView) findViewById(R.id.order_total)).setText("合计：¥" + StrUtils.saveTwo(total));
	}

	protected int getLayout() {
		return R.layout.dianneidiancan;
	}

	/** 单价: 会员价（开通会员卡时，isHaveVip "true"）或现价，加打包盒; GoodsShow2 totals with it too. */
	static float price(GoodBean bean, String isHaveVip) {
		// The member price is used only when isHaveVip is "true" and HYJ is filled; otherwise the
		// current price XJ. The box fee is added per unit: HYJ "10", XJ "12", box 0.5 give 10.5
		// for a member and 12.5 otherwise.
		float price = "true".equals(isHaveVip) && StrUtils.isNotNull(bean.getHYJ())
				? StrUtils.getFloat(bean.getHYJ()) : StrUtils.getFloat(bean.getXJ());
		return price + bean.getPackbox();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back:
			finish();
			break;
		case R.id.order_submit:
			submit();
			break;
		}
	}

	/** 提交订单 */
	private void submit() {
		// Items as id@quantity@unit price joined by "#", with no separator before the first; the
		// float price is written as Java prints it, for example 13.5.
		String goods = "";
		for (GoodBean bean : localBeand) {
			goods += (goods.equals("") ? "" : "#") + bean.getId() + "@" + StrUtils.doublegetString(bean.getNum())
					+ "@" + price(bean, bundle.getString("isHaveVip"));
		}
		// The dialog is shown before the network check, so the no-network branch hides it again.
		ProgressUtil.show(this, R.string.loading);
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", bundle.getString("sj_dept_id"));
		servicesParameters.put("String", bundle.getString("FID"));
		servicesParameters.put("String", goods);
		servicesParameters.put("String", bundle.getString("mTableName"));
		servicesParameters.put("String", ed_remark.getText().toString());
		// Points are sent only for an exchange order; otherwise the parameter is null.
		servicesParameters.put("String", "true".equals(bundle.getString("integralConvert")) ? bundle.getString("N_SXJF") : null);
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("saveUserOrder_moreShop", servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			startActivity(new Intent(this, NetworkPromptActivity.class));
		}
	}

	/** 订单已保存: 店内点餐到店付款 */
	protected void orderSaved(String id, String total) {
		// Here the id and total are not used: a saved order only shows a toast and closes the
		// page.
		Toast.makeText(this, "下单成功", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
	}
}
