/*
 * Shows one order's details. On creation it reads the signed-in user's ids and the order id from
 * the launching intent, then asks the web service for the order. The reply comes back through wsh
 * by method name and fills the header, the totals, the shipping block and a per-item list built in
 * code. The order row is kept in map, and its goods in sp, so that later taps can find the item
 * behind a clicked view from the index stored in its tag. The bottom action button's label is
 * chosen from the order status and decides on tap whether to pay, confirm receipt or buy again;
 * cancelling opens a popup of reasons fetched from the service, and a successful status change
 * ends the screen with result code 8899.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyOrderDetailsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	/**
	 * Read from stored user data in getUser_2; user_id is sent with the detail and update
	 * requests.
	 */
	private String user_id;
	private String dept_id;
	/**
	 * Latest order row from the orderInformation reply; it is null until getBean runs, and the
	 * item click handlers read goods from it.
	 */
	private Map<String, Object> map;
	/**
	 * Screen width in pixels, set by width(); spshow sizes the item thumbnails from it.
	 */
	private int width;
	private int height;
	private int index;
	private int page = 0;
	private int count = 20;
	private String n_roleid = "";
	private String type = "";
	/**
	 * Order id from the launching intent's "n_dingdanid" extra; the detail and update requests and
	 * the after-sale, review and logistics screens receive it.
	 */
	private String n_dingdanid = "";
	private String n_shid = "";
	private String n_shidnew = "";
	private String redpacket = "";
	/**
	 * Overwritten by each goods row in spshow, so after rendering it holds the last row's dept_id;
	 * the payment intent passes it as "sjdeptid".
	 */
	private String sjdept_id = "";
	
	private TextView tv_maijialiuyan, tv_fapiaoxinxi;
	private TextView tv_dianpumingcheng, tv_dingdantype, tv_dizhiname,
			tv_dizhixx, tv_dingdanid, tv_xiadanshijian, tv_zhifufangshi,
			tv_yunfei;
	private LinearLayout linear_xiugai, linear_sptext, myorderdetail;

	private TextView tv_querenshouhuo, tv_orderxx_quxiao, tv_total, tv_fanxian,
			tv_sjfk;
	private String order_id;// 订单号
	/**
	 * Raw payment string as received; only getBean's local copy gets the "0" default for display,
	 * and this field is what goes to ZhiFuActivity as "price".
	 */
	private String payment;// 需要支付钱数

	private TextView tv_kuaididanhao,tv_kuaididanhao2, tv_kuaidigongsi,tv_kuaidigongsi2;
	private LinearLayout linear_kuaidi,linear_kuaidi2, linear_hongbaoyuohu;
	private TextView tv_hongbaoyuohu, tv_refund_amount;
	private String express_number;// 快递单号
	private String express_name;// 快递公司

	/**
	 * Cancel reasons shown in the popup. The adapter is given this same list object, so
	 * getBeansheng refills it in place rather than replacing it.
	 */
	private ArrayList<ShengListBean> shenglist = new ArrayList<ShengListBean>();
	private String sender_money = "";// 运费
	private String shop_name = "";// 店铺名称
	private PopupWindow pop_tuihuo;
	private ListView lv_express;
	private TextView tv_quxiaodingdantext;
	/**
	 * Order status from the reply; getBean picks the action button from it and spshow picks the
	 * after-sale label from it.
	 */
	private String n_ddztid = "";// 订单状态
	private String order_goods_id = "";// 商品表里的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorderdetails_activity);
		// Registered with MapApps here and removed again in onDestroy.
		MapApps.addActivity(this);
		// Order matters: width must be known before spshow sizes thumbnails, the user ids and
		// order id must be set before orderInformation builds its request, and findview must run
		// before the reply writes into the views.
		width();
		getUser_2();
		n_dingdanid = getIntent().getStringExtra("n_dingdanid");
		type = getIntent().getStringExtra("type");
		findview();
		orderInformation();
	}

	private void width() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels; // 屏幕高度（像素）
		width = metric.widthPixels; // 屏幕宽度（像素）
	}

	private void findview() {
		myorderdetail = (LinearLayout) this.findViewById(R.id.myorderdetail);
		this.findViewById(R.id.myorderdetail_back).setOnClickListener(this);
		tv_tijiao = (TextView) this.findViewById(R.id.tv_tijiao);
		tv_tijiao.setOnClickListener(this);

		tv_dizhiname = (TextView) this.findViewById(R.id.tv_dizhiname);
		tv_dizhixx = (TextView) this.findViewById(R.id.tv_dizhixx);

		tv_dingdanid = (TextView) this.findViewById(R.id.tv_dingdanid);
		tv_xiadanshijian = (TextView) this.findViewById(R.id.tv_xiadanshijian);
		tv_zhifufangshi = (TextView) this.findViewById(R.id.tv_zhifufangshi);

		linear_sptext = (LinearLayout) this.findViewById(R.id.linear_sptext);
		linear_xiugai = (LinearLayout) this.findViewById(R.id.linear_xiugai);
		linear_xiugai.setOnClickListener(this);

		tv_querenshouhuo = (TextView) this.findViewById(R.id.tv_querenshouhuo);
		tv_querenshouhuo.setOnClickListener(this);
		tv_orderxx_quxiao = (TextView) this
				.findViewById(R.id.tv_orderxx_quxiao);
		tv_orderxx_quxiao.setOnClickListener(this);

		tv_dingdantype = (TextView) this.findViewById(R.id.tv_dingdantype);
		tv_total = (TextView) this.findViewById(R.id.tv_total);
		tv_yunfei = (TextView) this.findViewById(R.id.tv_yunfei);
		tv_fanxian = (TextView) this.findViewById(R.id.tv_fanxian);
		tv_sjfk = (TextView) this.findViewById(R.id.tv_sjfk);

		tv_kuaididanhao = (TextView) this.findViewById(R.id.tv_kuaididanhao);
		tv_kuaidigongsi = (TextView) this.findViewById(R.id.tv_kuaidigongsi);
		tv_kuaididanhao2 = (TextView) this.findViewById(R.id.tv_kuaididanhao2);
		tv_kuaidigongsi2 = (TextView) this.findViewById(R.id.tv_kuaidigongsi2);
		
		linear_kuaidi = (LinearLayout) this.findViewById(R.id.linear_kuaidi);
		linear_kuaidi2 = (LinearLayout) this.findViewById(R.id.linear_kuaidi2);

		linear_kuaidi2.setOnClickListener(this);

		tv_dianpumingcheng = (TextView) this
				.findViewById(R.id.tv_dianpumingcheng);
		tv_fapiaoxinxi = (TextView) this.findViewById(R.id.tv_fapiaoxinxi);
		tv_maijialiuyan = (TextView) this.findViewById(R.id.tv_maijialiuyan);
		linear_hongbaoyuohu = (LinearLayout) this.findViewById(R.id.linear_hongbaoyuohu);
		tv_hongbaoyuohu = (TextView) this.findViewById(R.id.tv_hongbaoyuohu);
		tv_refund_amount = (TextView) this.findViewById(R.id.tv_refund_amount);
		tv_quxiaodingdantext = (TextView) this.findViewById(R.id.tv_quxiaodingdantext);
	}

	private void getUser_2() {
		user_id = UtilTool.getUserStr(MyOrderDetailsActivity.this, "USER_ID");
		dept_id = UtilTool.getUserStr(MyOrderDetailsActivity.this, "DEPT_ID");
		n_roleid = UtilTool
				.getUserStr(MyOrderDetailsActivity.this, "N_ROLEID");
	}

	/**
	 * Hands back the extra "type_intent"="true" with result code 8899 and closes; the back button,
	 * the back key and a successful updateOrder all end here.
	 */
	private void showintent() {
		Intent intent = new Intent();
		intent.putExtra("type_intent", "true");
		setResult(8899, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 开启 返回头部数据信息
	 */
	private void orderInformation() {
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		// Values are added in a fixed order under the label "String": user id, order id, then
		// null; the method name passed to setData decides which branch of wsh handles the reply.
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", n_dingdanid);
		servicesParameters.put("String", null);
		setData(servicesParameters, "orderInformation");
	}

	/**
	 * 修改订单状态（确认收货、取消订单）
	 * @param user_id
	 * @param type
	 */
	private void updateOrder(String user_id,String type) {
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		// Same order as orderInformation with an empty third value and the type inserted before
		// the trailing null; type is "6" from the confirm button or "7#" plus a reason name from
		// the cancel list.
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", n_dingdanid);
		servicesParameters.put("String", "");
		servicesParameters.put("String", type);
		servicesParameters.put("String", null);
		setData(servicesParameters, "updateOrder");
	}
	/**
	 * 获取取消订单理由
	 */
	private void getOrderCancelReason() {
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		// Only a constant "1" is sent; the reply fills shenglist for the cancel popup.
		servicesParameters.put("String", "1");
		servicesParameters.put("String", null);
		setData(servicesParameters, "getOrderCancelReason");
	}

	/**
	 * Receives every reply started by setData and dispatches on methodName; the three error
	 * callbacks only print a marker to standard output.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(MyOrderDetailsActivity.this) {
		@Override
		public void netWorkError(Context context, String methodName) {
			System.out.println("=======netWorkError");
		}

		@Override
		public void noInfos(Context context, String methodName) {
			System.out.println("======noInfos");
		}

		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			if ("orderInformation".equals(methodName)) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap
						.get("connList");
				System.out.println("======orderInformation===订单详情==="
						+ list);
				// The reply's first row must exist; when it carries an "orderInformation" key it
				// is not treated as order data and nothing is filled.
				if (!list.get(0).containsKey("orderInformation")) {
					getBean(list);
				}
			} else if ("updateOrder".equals(methodName)) {
				List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("========updateOrder=修改订单===" + list);
				// Success test: the string form of the first row must contain "true"; on a hit the
				// screen finishes with the 8899 result, otherwise a failure toast is shown and the
				// screen stays.
				if (list.get(0).toString().contains("true")) {
					Toast.makeText(MyOrderDetailsActivity.this, "修改成功！", Toast.LENGTH_LONG)
							.show();
					showintent();
				} else {
					Toast.makeText(MyOrderDetailsActivity.this, "修改失败！", Toast.LENGTH_LONG)
							.show();
				}
			}else if ("getOrderCancelReason".equals(methodName)) {
				List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("========getOrderCancelReason=取消订单===" + list);
				// The list is refilled before notifying, since the adapter reads shenglist
				// directly.
				getBeansheng(list);
				adapterDealsheng();
			} 
		}

		@Override
		public void getDataError(Context context, String methodName) {
			System.out.println("=======getDataError");
		}
	};

	/**
	 * Runs the request only when GetNetWork reports a connection; otherwise the progress indicator
	 * is hidden, NetworkPromptActivity is shown instead, and no reply reaches wsh.
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		if (GetNetWork.getDecideNetwork(MyOrderDetailsActivity.this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh,
					MyOrderDetailsActivity.this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Copies the first order row into map and fills the static views from it; money strings are
	 * parsed with Float.valueOf and shown with two decimals, e.g. total_money "99.9" shows as
	 * "¥99.90".
	 */
	private void getBean(List<Map<String, Object>> list) {
		map = list.get(0);
		if (map == null || map.isEmpty()) {
			return;
		}
		n_ddztid = (String) map.get("status");
		String refund_amount = (String) map.get("refund_amount");
		// The refund line appears only for a non-empty amount other than "0.00"; "12.5" becomes
		// "已退款-¥12.50".
		if (StrUtils.isNotNull(refund_amount) && !refund_amount.equals("0.00")) {
			tv_refund_amount.setText("已退款-¥"+String.format("%.2f",Float.valueOf(refund_amount)));
			tv_refund_amount.setVisibility(View.VISIBLE);
		}
		String cancel_reason = (String) map.get("cancel_reason");
		if (StrUtils.isNotNull(cancel_reason)) {
			tv_quxiaodingdantext.setText("取消原因 : "+cancel_reason);
			tv_quxiaodingdantext.setVisibility(View.VISIBLE);
		}
		
		String  redpacket=(String) map.get("redpacket");
		// The red-packet row is shown for any non-empty value except "0"; "5" shows "- ¥5.00".
		if (StrUtils.isNotNull(redpacket) && !redpacket.equals("0")) {
			linear_hongbaoyuohu.setVisibility(View.VISIBLE);
			tv_hongbaoyuohu.setText("- ¥"+String.format("%.2f",Float.valueOf(redpacket)));
		}
	
		tv_dingdantype.setText(map.get("statusStr") + "");
		express_number = (String) map.get("express_number");
		express_name = (String) map.get("express_name");
		List<Map<String , Object>> expressList = (List<Map<String, Object>>) map.get("expressList");
		// When expressList has entries, the first record of the first entry's "list" fills the
		// second shipping row with its status and time and hides the tracking-number row;
		// otherwise the number and company row is shown only if express_number is set.
		if (!expressList.isEmpty()) {
			Map<String, Object> map1 = expressList.get(0);
			List<Map<String, Object>> list1 = (List<Map<String, Object>>) map1.get("list");
			Map<String,Object> ma = list1.get(0);
			tv_kuaididanhao2.setText((String)ma.get("status"));
			tv_kuaidigongsi2.setText((String)ma.get("time"));
			linear_kuaidi.setVisibility(View.GONE);
			linear_kuaidi2.setVisibility(View.VISIBLE);
		}else{
			if (StrUtils.isNotNull(express_number)) {
				linear_kuaidi2.setVisibility(View.GONE);
				linear_kuaidi.setVisibility(View.VISIBLE);
				tv_kuaididanhao.setText("快递单号 : " + express_number);
				tv_kuaidigongsi.setText("快递公司 : " + express_name);
			}
		}

		tv_dizhiname.setText(map.get("user_name") + "    "
				+ map.get("user_tel"));
		tv_dizhixx.setText("地址 : " + map.get("user_address"));
		shop_name = (String) map.get("shop_name");
		tv_dianpumingcheng.setText(shop_name);
		// Kept in the sp field because the logistics click handler reads it by row index.
		sp = (List<Map<String, Object>>) map.get("goods");
		if (sp != null && !sp.isEmpty()) {
			spshow(sp);
		}

		tv_dingdanid.setText("订单编号 : " + map.get("order_id"));
		tv_xiadanshijian.setText("下单时间 : " + map.get("shijian"));
		tv_zhifufangshi.setText("支付方式 : " + map.get("pay_code"));
		String fpxx = (String) map.get("ORDER_INVOICE");
		String fpsh = (String) map.get("ORDER_INVOICE_ID");
		// The invoice line shows the title and, on a second line, the tax id, and only when a
		// title is present; otherwise it is hidden.
		if (StrUtils.isNotNull(fpxx)) {
			String fp = fpxx + "\n税        号 : " + fpsh;
			tv_fapiaoxinxi.setText("发票信息 : " + fp);
			tv_fapiaoxinxi.setVisibility(View.VISIBLE);
		} else {
			tv_fapiaoxinxi.setVisibility(View.GONE);
		}
		String liuyan = (String) map.get("user_message");
		// An empty buyer message is replaced with "无留言".
		if (!StrUtils.isNotNull(liuyan)) {
			liuyan = "无留言";
		}
		tv_maijialiuyan.setText(liuyan);
		sender_money = (String) map.get("sender_money");
		String total_money = (String) map.get("total_money");
		// Missing amounts default to "0" so that the formatting below always has a number to
		// parse.
		if (!StrUtils.isNotNull(total_money)) {
			total_money = "0";
		}
		if (!StrUtils.isNotNull(sender_money)) {
			sender_money = "0";
		}
		String discount_money = (String) map.get("discount_money");
		if (!StrUtils.isNotNull(discount_money)) {
			discount_money = "0";
		}
		tv_total.setText("¥" + String.format("%.2f",Float.valueOf(total_money)));
		tv_yunfei.setText("+ ¥" + String.format("%.2f",Float.valueOf(sender_money)));
		tv_fanxian.setText("- ¥" + String.format("%.2f",Float.valueOf(discount_money)));
		order_id = (String) map.get("order_id");
		payment = (String) map.get("payment");
		// This local copy shadows the field, so only the displayed value gets the "0" default.
		String payment = (String) map.get("payment");
		if (!StrUtils.isNotNull(payment)) {
			payment = "0";
		}
		tv_sjfk.setText("¥" + String.format("%.2f",Float.valueOf(payment)));
		
		// Status picks the action button: "1" shows a padded "  付款  " label plus the cancel
		// button, "4" or "5" show "确认收货", and "6" or "7" show "再次购买" in black on a bordered
		// background; any other status leaves both buttons as the layout defines them.
		if (StrUtils.isNotNull(n_ddztid) && n_ddztid.equals("1")) {
			tv_querenshouhuo.setVisibility(View.VISIBLE);
			tv_querenshouhuo.setText("  付款  ");
			tv_orderxx_quxiao.setVisibility(View.VISIBLE);
			tv_querenshouhuo.setTextColor(getResources().getColor(R.color.white));
			tv_querenshouhuo.setBackground(getResources().getDrawable(R.drawable.fkg_bg_hongcorner));
		} else if (StrUtils.isNotNull(n_ddztid)
				&& (n_ddztid.equals("4") || n_ddztid.equals("5"))) {
			tv_querenshouhuo.setVisibility(View.VISIBLE);
			tv_querenshouhuo.setText("确认收货");
			tv_querenshouhuo.setTextColor(getResources().getColor(R.color.white));
			tv_querenshouhuo.setBackground(getResources().getDrawable(R.drawable.fkg_bg_hongcorner));
		}else if (StrUtils.isNotNull(n_ddztid) && (n_ddztid.equals("6") || n_ddztid.equals("7"))) {
			tv_querenshouhuo.setVisibility(View.VISIBLE);
			tv_querenshouhuo.setText("再次购买");
			tv_querenshouhuo.setTextColor(getResources().getColor(R.color.black));
			tv_querenshouhuo.setBackground(getResources().getDrawable(R.drawable.bg_biankuang));
		}
	}

	private TextView tv_tijiao;
	private List<Map<String, Object>> sp;

	/**
	 * Builds one row per goods entry in code: a thumbnail, then a column with name, spec and a
	 * price and quantity line whose right side holds up to three buttons. Each tappable view gets
	 * a fixed id (777 for the row, 333 for logistics, 222 for after-sale, 888 for review) and the
	 * row index as its tag, which onClick uses to pick the entry.
	 */
	private void spshow(List<Map<String, Object>> sp) {
		// Clearing first keeps a repeated reply from stacking a second copy of the list.
		if (linear_sptext.getChildCount() > 0) {
			linear_sptext.removeAllViews();
		}

		// The thumbnail side is width/4.5; for example, a screen 1080 px wide gives 240 px.
		int iw = (int) (width / 4.5);
		LinearLayout linear = new LinearLayout(this);
		LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		linear.setLayoutParams(layout);
		linear.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < sp.size(); i++) {
			sjdept_id = (String) sp.get(i).get("dept_id");
			LinearLayout linear1 = new LinearLayout(this);
			LayoutParams layout1 = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			linear1.setLayoutParams(layout1);
			linear1.setGravity(Gravity.LEFT);
			linear1.setOrientation(LinearLayout.HORIZONTAL);
			linear1.setPadding(0, 20, 0, 20);// 设置 linear1的padding
			linear1.setId(777);
			linear1.setTag(i);
			linear1.setOnClickListener(this);

			ImageView image = new ImageView(this);
			LayoutParams layoutimg = new LayoutParams(iw, iw);
			image.setLayoutParams(layoutimg);
			image.setScaleType(ScaleType.FIT_CENTER);
			// Images skip Glide's disk cache and show the default picture while loading or on
			// error.
			Glide.with(this).load(sp.get(i).get("picurl"))
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k)
					.into(image);

			LinearLayout linear2 = new LinearLayout(this);
			LayoutParams layout2 = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			linear2.setLayoutParams(layout2);
			linear2.setOrientation(LinearLayout.VERTICAL);
			linear2.setPadding(20, 0, 0, 0);// 设置 linear2的padding
			TextView tv = new TextView(this);
			tv.setTextSize(13);
			tv.setGravity(Gravity.LEFT);
			tv.setText((String) sp.get(i).get("goods_name"));

			TextView tv6 = new TextView(this);
			tv6.setTextSize(13);
			tv6.setGravity(Gravity.LEFT);
			tv6.setTextColor(getResources().getColor(R.color.black));
			tv6.setText((String) sp.get(i).get("spec_info"));

			TextView tv1 = new TextView(this);
			LayoutParams layouttv1 = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			tv1.setLayoutParams(layouttv1);
			tv1.setTextSize(13);
			tv1.setGravity(Gravity.BOTTOM);
			tv1.setTextColor(getResources().getColor(R.color.red));
			// goods_price "25" shows as "¥25.00".
			tv1.setText("¥"+String.format("%.2f",Float.valueOf((String) sp.get(i).get("goods_price"))));

			TextView tv3 = new TextView(this);
			LayoutParams layouttv3 = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			tv3.setLayoutParams(layouttv3);
			tv3.setTextSize(13);
			tv3.setGravity(Gravity.BOTTOM);
			tv3.setPadding(40, 0, 0, 0);// 设置 tv3的padding
			tv3.setTextColor(getResources().getColor(R.color.black));
			tv3.setText("X" + (String) sp.get(i).get("number"));

			LinearLayout linear3 = new LinearLayout(this);
			LayoutParams layout3 = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			linear3.setLayoutParams(layout3);
			linear3.setOrientation(LinearLayout.HORIZONTAL);
			linear3.setGravity(Gravity.BOTTOM);
			linear3.setPadding(0, 0, 0, 0);// 设置 linear3的padding
			
			LinearLayout linear4 = new LinearLayout(this);
			LayoutParams layout4 = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			linear4.setLayoutParams(layout4);
			linear4.setOrientation(LinearLayout.HORIZONTAL);
			linear4.setGravity(Gravity.RIGHT);
			
			TextView tv2 = new TextView(this);
			tv2.setId(888);
			tv2.setTag(i);
			tv2.setOnClickListener(this);
			LayoutParams layouttv2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			tv2.setLayoutParams(layouttv2);
			tv2.setTextSize(13);// 设置字体大小
			tv2.setPadding(10, 5, 10, 5);// 设置padding
			tv2.setGravity(Gravity.RIGHT);// 把text2 居右
			tv2.setTextColor(getResources().getColor(R.color.fkg_colorhuang));
			tv2.setBackground(getResources().getDrawable(
					R.drawable.fkg_patment_cornerlv));
			tv2.setText("评价");
			String ispingjia = (String) sp.get(i).get("ispingjia");
			// The review button is shown only when the row's ispingjia is exactly "true".
			if (StrUtils.isNotNull(ispingjia) && ispingjia.equals("true")) {
				tv2.setVisibility(View.VISIBLE);
			}else{
				tv2.setVisibility(View.GONE);
			}
			
			LinearLayout linear5 = new LinearLayout(this);
			LayoutParams layout5 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			linear5.setLayoutParams(layout5);
			linear5.setOrientation(LinearLayout.HORIZONTAL);
			linear5.setPadding(0, 0, 10, 0);// 设置 linear5的padding
			linear5.setGravity(Gravity.RIGHT);
			
			TextView tv5 = new TextView(this);
			tv5.setId(222);
			tv5.setTag(i);
			tv5.setOnClickListener(this);
			LayoutParams layouttv5 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			tv5.setLayoutParams(layouttv5);
			tv5.setTextSize(13);// 设置字体大小
			tv5.setPadding(10, 5, 10, 5);// 设置padding
			tv5.setGravity(Gravity.RIGHT);// 把tv5 居右
			tv5.setTextColor(getResources().getColor(R.color.fkg_colorhuang));
			tv5.setBackground(getResources().getDrawable(
					R.drawable.fkg_patment_cornerlv));
			
			String  ORDER_RETURN_ID=(String) sp.get(i).get("ORDER_RETURN_ID");
			String isreturn = (String) sp.get(i).get("isreturn");
			// isreturn "true" wins: the label is "申请退款" while the order status is "2" or "3" and
			// "申请售后" otherwise. Without it, an existing ORDER_RETURN_ID shows "查看售后", and
			// otherwise the block is hidden. onClick later tells these apart by the label text.
			if (StrUtils.isNotNull(isreturn) && isreturn.equals("true")) {
				linear5.setVisibility(View.VISIBLE);
				if (StrUtils.isNotNull(n_ddztid) && (n_ddztid.equals("2") || n_ddztid.equals("3"))) {
					tv5.setText("申请退款");
				}else{
					tv5.setText("申请售后");
				}
			}
			else if (StrUtils.isNotNull(ORDER_RETURN_ID)) {
				tv5.setText("查看售后");
				linear5.setVisibility(View.VISIBLE);
			}else{
				linear5.setVisibility(View.GONE);
			}
			/**
			 * 物流
			 */
			LinearLayout linear7 = new LinearLayout(this);
			LayoutParams layout7 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			linear7.setLayoutParams(layout7);
			linear7.setOrientation(LinearLayout.HORIZONTAL);
			linear7.setPadding(0, 0, 10, 0);// 设置 linear7的padding
			linear7.setGravity(Gravity.RIGHT);
			
			TextView tv7 = new TextView(this);
			tv7.setId(333);
			tv7.setTag(i);
			tv7.setOnClickListener(this);
			LayoutParams layouttv7 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			tv7.setLayoutParams(layouttv7);
			tv7.setTextSize(13);// 设置字体大小
			tv7.setPadding(10, 5, 10, 5);// 设置padding
			tv7.setGravity(Gravity.RIGHT);// 把tv7 居右
			tv7.setTextColor(getResources().getColor(R.color.fkg_colorhuang));
			tv7.setBackground(getResources().getDrawable(
					R.drawable.fkg_patment_cornerlv));
			String express = (String) sp.get(i).get("express");
			// The logistics button is shown only when express equals "1".
			if (StrUtils.isNotNull(express) && express.equals("1")) {
				linear7.setVisibility(View.VISIBLE);
					tv7.setText("查看物流");
			}else{
				linear7.setVisibility(View.GONE);
			}
			// The buttons on the right appear in this order: logistics, after-sale, review.
			linear7.addView(tv7);
			linear5.addView(tv5);
			linear4.addView(linear7);
			linear4.addView(linear5);
			linear4.addView(tv2);
			linear3.addView(tv1);
			linear3.addView(tv3);
			linear3.addView(linear4);

			linear1.addView(image);

			linear2.addView(tv);
			linear2.addView(tv6);
			linear2.addView(linear3);
			linear1.addView(linear2);
			linear.addView(linear1);
		}
		// The whole list container is attached once, after all rows are built.
		linear_sptext.addView(linear);
	}

	private void initshow() {
		final MyDialog is_pay_ment = MyDialog.createDialog(this,
				R.layout.is_pay_tuikuoyuanying);
		TextView payment_cannel = (TextView) is_pay_ment
				.findViewById(R.id.pay_cannel);
		TextView payment_yes = (TextView) is_pay_ment.findViewById(R.id.pay_yes);
		final EditText tv_payment = (EditText) is_pay_ment.findViewById(R.id.tv_payment);
		payment_yes.setTextColor(getResources().getColor(R.color.text_dialog));
		payment_cannel
				.setTextColor(getResources().getColor(R.color.text_dialog));
		payment_yes.setText("确定");

		payment_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				is_pay_ment.cancel();
			}
		});
		payment_cannel.setText("取消");
		payment_cannel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				is_pay_ment.cancel();
			}
		});
		is_pay_ment.show();
	}
	public void closeScreen(){
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// Layout views are routed by their R.id, and the views made in spshow by their hand-set
		// ids.
		switch (v.getId()) {
		case R.id.myorderdetail_back:
			showintent();
			break;
		case R.id.linear_kuaidi2:
			Intent intenta = new Intent(MyOrderDetailsActivity.this,
					MyOrderWuLiuXiangQingActivity.class);
			intenta.putExtra("n_dingdanid", n_dingdanid);
			startActivity(intenta);
			break;
		case R.id.linear_xiugai:
			Intent intent = new Intent(MyOrderDetailsActivity.this,
					AddressActivity.class);
			// Opens the address screen for a result with request code 789, passing the current
			// n_shid.
			intent.putExtra("n_shid", n_shid);
			startActivityForResult(intent, 789);
			break;
		case 222: {//申请退款，申请售后
			// The tag is the goods index set in spshow; the goods list is read again from map.
			int in = (Integer) v.getTag();
			if (map==null || map.isEmpty()) {
				return;
			}
			List<Map<String , Object>> sp = (List<Map<String, Object>>) map.get("goods");
			Map<String, Object> map5 = sp.get(in);
			String order_return_id = (String) map5.get("ORDER_RETURN_ID");
			// An existing return record takes priority over the label and opens its details
			// instead.
			if (StrUtils.isNotNull(order_return_id)) {
				Intent intents = new Intent(MyOrderDetailsActivity.this, FKG_OrderReturnDetailsActivity.class);
				intents.putExtra("order_return_id", order_return_id);
				startActivity(intents);
				return;
			}
			TextView tv = (TextView)v;
			String text = tv.getText().toString();
			// The label text decides the path, so it must match the string set in spshow. Only the
			// refund path sends status "1", and both paths close this screen after starting the
			// next one.
			if (text.equals("申请退款")) {
				Intent intenth = new Intent(MyOrderDetailsActivity.this,
						FKG_TuiHuo_DetailActivity.class);
				intenth.putExtra("maps", (Serializable) map5);
				intenth.putExtra("n_dingdanid", n_dingdanid);
				intenth.putExtra("status", "1");//  退款
				intenth.putExtra("sender_money", sender_money);
				startActivity(intenth);
				finish();
			}else{
				Intent tu = new Intent(MyOrderDetailsActivity.this,FKG_TuiHuoActivity.class);
				tu.putExtra("maps", (Serializable) map5);
				tu.putExtra("n_dingdanid", n_dingdanid);
				tu.putExtra("sender_money", sender_money);
				startActivity(tu);
				finish();
			}
			break;
		}
		case 333: {//查看物流
			int ink = (Integer) v.getTag();
			// Uses the sp field stored by getBean, which is the same list as map's goods.
			if (sp==null || sp.isEmpty()) {
				return;
			}
			Map<String ,Object> spmap = sp.get(ink);
			order_goods_id=(String) spmap.get("order_goods_id");
			// Without an order_goods_id the tap does nothing.
			if (StrUtils.isNotNull(order_goods_id)) {
				Intent intentk = new Intent(MyOrderDetailsActivity.this,
						MyOrderWuLiuXiangQingActivity.class);
				intentk.putExtra("n_dingdanid", n_dingdanid);
				intentk.putExtra("order_goods_id", order_goods_id);
				startActivity(intentk);
			}
			break;
		}
		case 888: {//评价
			int index = (Integer) v.getTag();
			if (!map.isEmpty()) {
				List<Map<String, Object>> sp = (List<Map<String, Object>>) map.get("goods");
				Map<String, Object> map2 = sp.get(index);
				Intent intent1 = new Intent(MyOrderDetailsActivity.this, ShangPinPingLunActivity.class);
				intent1.putExtra("maps", (Serializable) map2);
				intent1.putExtra("n_dingdanid", n_dingdanid);
				intent1.putExtra("shop_name", shop_name);
				// Started for a result with request code 4321.
				startActivityForResult(intent1, 4321);
			}

			break;
		}
		case 777: {// 商品id
			int pos = (Integer) v.getTag();
			if (!map.isEmpty()) {
				List<Map<String, Object>> sp = (List<Map<String, Object>>) map.get("goods");
				Intent intent1 = new Intent(MyOrderDetailsActivity.this,
						GoodsDetailsFragmentActivity.class);
				intent1.putExtra("spid", (String) sp.get(pos).get("goods_id"));
				intent1.putExtra("dept_id", (String) sp.get(pos).get("dept_id"));
				startActivity(intent1);
			}
			break;
		}
		// The text is trimmed because the payment label carries surrounding spaces ("  付款  ").
		case R.id.tv_querenshouhuo: {// 付款、确认收货和再次购买
			String text = tv_querenshouhuo.getText().toString().trim();
			if (text.equals("付款")) {
				Intent intents = new Intent(MyOrderDetailsActivity.this, ZhiFuActivity.class);
				intents.putExtra("id", order_id);
				// payment and sjdept_id come from the latest getBean and spshow runs.
				intents.putExtra("price", payment);
				intents.putExtra("sjdeptid", sjdept_id);
				intents.putExtra("isorder", "true");
				startActivity(intents);
			}else if (text.equals("确认收货")) {
				// Sends type "6"; a successful reply finishes the screen through showintent.
				updateOrder(user_id,"6");//确认收货
			}else if (text.equals("再次购买")) {
				// Buy again always opens the first goods entry.
				List<Map<String, Object>> sp = (List<Map<String, Object>>) map.get("goods");
				Intent intent1 = new Intent(MyOrderDetailsActivity.this, GoodsDetailsFragmentActivity.class);
				intent1.putExtra("spid", (String) sp.get(0).get("goods_id"));
				intent1.putExtra("dept_id", (String) sp.get(0).get("dept_id"));
				startActivity(intent1);
			}
			break;
		}
		case R.id.tv_orderxx_quxiao:
			popSyShop();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the cancel popup once and reuses it. lv_express exists only after this, so the
	 * reasons request is sent after the popup is built and the reply's adapterDealsheng can attach
	 * to the list.
	 */
	private void popSyShop() {
		if (pop_tuihuo == null) {
			View view = this.getLayoutInflater().inflate(
					R.layout.fkg_tuikuanpop, null);
			pop_tuihuo = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			TextView tv_tuikuancontext = (TextView) view.findViewById(R.id.tv_tuikuancontext);
			tv_tuikuancontext.setText("取消原因");
			lv_express = (ListView) view.findViewById(R.id.lv_express);
			lv_express.setOnItemClickListener(this);
			TextView tv_dismiss = (TextView) view.findViewById(R.id.tv_dismiss);
			tv_dismiss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					pop_tuihuo.dismiss();
				}
			});
			pop_tuihuo.setOutsideTouchable(true);// 点击外部消失
			// A background drawable is set because PopupWindow's outside-touch dismissal depends
			// on one on older Android versions.
			pop_tuihuo.setBackgroundDrawable(new BitmapDrawable());
			pop_tuihuo.setFocusable(true);// 点击屏幕消失
			pop_tuihuo
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							WindowManager.LayoutParams lp = getWindow()
									.getAttributes();
							lp.alpha = 1f;
							getWindow().addFlags(
									WindowManager.LayoutParams.FLAG_DIM_BEHIND);
							getWindow().setAttributes(lp);
						}
					});
		}
		// The reasons are fetched again each time the popup opens.
		getOrderCancelReason();
		// 设置背景透明度
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity to 40% opacity while the popup shows; the dismiss listener restores
		// alpha to 1.
		lp.alpha = 0.4f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
		pop_tuihuo.showAtLocation(myorderdetail, Gravity.BOTTOM, 0, 0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key returns the same result as the back button.
			showintent();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	};

	/**
	 * Adapter refreshes are posted through this Handler, which is bound to the thread that builds
	 * the activity, so notifyDataSetChanged runs there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADAPTER_REFUSH:
				if (Shengadapter != null) {
					Shengadapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Rebuilds shenglist from the reply, keeping only reasonid and reason; both mark fields start
	 * as empty strings.
	 */
	private void getBeansheng(List<Map<String, String>> list) {
		if (shenglist.size()>0) {
			shenglist.clear();
		}
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = list.get(i);
			String  id = map.get("reasonid");
			String  name = map.get("reason");
			String  mark = "";
			String  mark1 = "";
			ShengListBean s = new ShengListBean(id,name,mark,mark1);
			shenglist.add(s);
		}
	}

	/**
	 * Message code used only between adapterDealsheng and the handler.
	 */
	private final int ADAPTER_REFUSH = 123;
	private ShengItemAdapter Shengadapter;

	/**
	 * Creates and attaches the adapter on first use; later calls only post a refresh, since the
	 * adapter already shares shenglist.
	 */
	private void adapterDealsheng() {
		if (Shengadapter == null) {
			Shengadapter = new ShengItemAdapter(shenglist, this);
			lv_express.setAdapter(Shengadapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int i, long arg3) {
		// The popup list is the only source handled. The chosen reason's name is sent after "7#",
		// so a reason named X becomes "7#X", and the popup is then closed.
		switch (arg0.getId()) {
		case R.id.lv_express:
			ShengListBean s = shenglist.get(i);
			updateOrder(user_id,"7#"+s.getName());
			if (pop_tuihuo != null) {
				pop_tuihuo.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Lists reason names in a recycled row layout; getCount returns 0 when the list is null.
	 */
	class ShengItemAdapter extends BaseAdapter {
		private ArrayList<ShengListBean> listMap = new ArrayList<ShengListBean>();
		private Context context;

		public ShengItemAdapter(ArrayList<ShengListBean> listMap, Context context) {
			super();
			this.context = context;
			this.listMap = listMap;
		}

		@Override
		public int getCount() {
			return listMap != null ? listMap.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return listMap.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates and caches the two views only for a new row; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.shengshixian_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_ssx = (TextView) convertView.findViewById(R.id.tv_ssx);
				viewHolder.tv_duigou = (TextView) convertView.findViewById(R.id.tv_duigou);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ShengListBean bean = listMap.get(position);
			viewHolder.tv_ssx.setText(bean.getName());
			// A non-empty mark switches the name colour to txt_xzzm, and a non-empty mark1 shows
			// the tv_duigou view.
			if (StrUtils.isNotNull(bean.mark)) {
				viewHolder.tv_ssx.setTextColor(context.getResources().getColor(R.color.txt_xzzm));
			}else{
				viewHolder.tv_ssx.setTextColor(context.getResources().getColor(R.color.black));
			}
			if (StrUtils.isNotNull(bean.getMark1())) {
				viewHolder.tv_duigou.setVisibility(View.VISIBLE);
			}else{
				viewHolder.tv_duigou.setVisibility(View.GONE);
			}
			return convertView;
		}
		class ViewHolder {
			TextView tv_ssx;
			TextView tv_duigou;
		}
	}
	
	/**
	 * Holds one cancel reason: id takes reasonid and name takes the reason text, which is what the
	 * cancel request sends.
	 */
	public class ShengListBean implements Serializable{
		private String id;
		private String name;
		private String mark;
		private String mark1;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getMark() {
			return mark;
		}
		public void setMark(String mark) {
			this.mark = mark;
		}
		
		public String getMark1() {
			return mark1;
		}
		public void setMark1(String mark1) {
			this.mark1 = mark1;
		}
		public ShengListBean(String id, String name, String mark ,String mark1) {
			super();
			this.id = id;
			this.name = name;
			this.mark = mark;
			this.mark1 = mark1;
		}
	}
}
