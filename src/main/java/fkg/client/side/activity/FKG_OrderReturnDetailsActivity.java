/*
 * Shows one refund or return request and lets the user send the courier company and tracking
 * number for it. onCreate reads the signed-in user's ids and the order_return_id extra, binds the
 * views and calls orderReturnList(). setData() runs each request through CurrencyTask when the
 * network is up, and the wsh handler routes the reply by method name to getBean(), which fills the
 * screen and keeps the first row in map. The Show() dialog gets the courier from ExpressActivity
 * and a typed or scanned number, packs them into kddh and calls updateOrderReturn().
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;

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

import java.util.List;
import java.util.Map;

/**
 * @Description:退款/退货详情
 */

public class FKG_OrderReturnDetailsActivity extends Activity implements OnClickListener
		, OnItemClickListener {
	/**
	 * page and count are sent as the first two values of the orderReturnList request; nothing in
	 * this class changes them.
	 */
	private int page = 0;
	private int count = 20;
	private String user_id;
	private String dept_id;
	/**
	 * First row of the orderReturnList reply, set by getBean(); the customer-service click starts
	 * a chat only once this is loaded and non-empty.
	 */
	private Map<String, Object> map;
	/**
	 * Screen size in pixels, filled by width() in onCreate.
	 */
	private int height;
	private int width;
	private String n_roleid = "";
	private TextView tv_kuaididanhao2;
	private TextView tv_kuaidigongsi2;
	private LinearLayout linear_kuaidi;
	private LinearLayout linear_kuaidi2;

	private TextView tv_kuaididanhao;
	private TextView tv_kuaidigongsi;
	private TextView tv_dingdanstatus;
	private TextView tv_finish_time;
	private TextView tv_tuikuanjine;
	private TextView tv_orderreturn;
	private TextView tv_orderreturn1;
	private TextView tv_orderreturn2;
	private TextView tv_fengkuanggouzhanghao;
	private TextView tv_yonghudianhua;
	private TextView tv_zhifufangshi;
	private TextView tv_tuikaunleixing;
	private TextView tv_tuikaunyuanying;
	private TextView tv_shenqingshijian;
	private TextView tv_tuikuanbianhao;
	private TextView tv_tuikuanbeizhu;
	private TextView tv_chulishijian;
	private TextView tv_sjchuliliuyan;
	private TextView tv_pingtaichuliliuyan;
	private TextView return_zixingjichu;
	private TextView tv_dingdanbianhao;
	private ImageView iv_orderreturn;

	/**
	 * Seller phone taken from TEL_SELLER_USER in getBean().
	 */
	private String lianxidianhua = "";
	private String express_number;
	private String express_name;
	/**
	 * The tv_yonghudianhua click dials this number and does nothing while it is empty.
	 */
	private String TEL_BUYER_USER = "";   //注释：买家电话号码
	private LinearLayout return_kefuxinix;
	private EditText ed_kuaididanhao;
	private ImageView order_saoyisao;
	/**
	 * Id of the request on screen, read from the launching Intent; it is sent in both requests and
	 * passed on to the logistics page.
	 */
	private String order_return_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fkgorderretrundetails_activity);
		MapApps.addActivity(FKG_OrderReturnDetailsActivity.this);  //添加当前页面到集合里面
		width();
		getUser_2();
		order_return_id = getIntent().getStringExtra("order_return_id");
		// Views must be bound before orderReturnList() starts, because the reply handler writes
		// straight into them; user_id and order_return_id are read above for the same request.
		findview();
		orderReturnList();
	}

	/**
	 * Stores the default display's pixel height and width in height and width.
	 */
	private void width() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels; // 屏幕高度（像素）
		width = metric.widthPixels;
	}

	/**
	 * Registers this activity as click listener for the back button, logistics row, buyer phone,
	 * self-ship button and customer-service row; onClick() tells them apart by view id.
	 */
	private void findview() {
		findViewById(R.id.myorderdetail_back).setOnClickListener(this);
		tv_kuaididanhao2 = (TextView) findViewById(R.id.tv_kuaididanhao2);
		tv_kuaidigongsi2 = (TextView) findViewById(R.id.tv_kuaidigongsi2);
		linear_kuaidi = (LinearLayout) findViewById(R.id.linear_kuaidi);
		linear_kuaidi2 = (LinearLayout) findViewById(R.id.linear_kuaidi2);
		linear_kuaidi2.setOnClickListener(this);

		tv_kuaididanhao = (TextView) findViewById(R.id.tv_kuaididanhao);
		tv_kuaidigongsi = (TextView) findViewById(R.id.tv_kuaidigongsi);
		tv_dingdanstatus = (TextView) findViewById(R.id.tv_dingdanstatus);
		tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);
		tv_tuikuanjine = (TextView) findViewById(R.id.tv_tuikuanjine);
		iv_orderreturn = (ImageView) findViewById(R.id.iv_orderreturn);
		tv_orderreturn = (TextView) findViewById(R.id.tv_orderreturn);
		tv_orderreturn1 = (TextView) findViewById(R.id.tv_orderreturn1);
		tv_orderreturn2 = (TextView) findViewById(R.id.tv_orderreturn2);
		tv_fengkuanggouzhanghao = (TextView) findViewById(R.id.tv_fengkuanggouzhanghao);
		tv_yonghudianhua = (TextView) findViewById(R.id.tv_yonghudianhua);
		tv_yonghudianhua.setOnClickListener(this);
		tv_zhifufangshi = (TextView) findViewById(R.id.tv_zhifufangshi);
		tv_tuikaunleixing = (TextView) findViewById(R.id.tv_tuikaunleixing);
		tv_tuikaunyuanying = (TextView) findViewById(R.id.tv_tuikaunyuanying);
		tv_shenqingshijian = (TextView) findViewById(R.id.tv_shenqingshijian);
		tv_tuikuanbianhao = (TextView) findViewById(R.id.tv_tuikuanbianhao);
		tv_tuikuanbeizhu = (TextView) findViewById(R.id.tv_tuikuanbeizhu);
		tv_chulishijian = (TextView) findViewById(R.id.tv_chulishijian);
		tv_sjchuliliuyan = (TextView) findViewById(R.id.tv_sjchuliliuyan);
		tv_pingtaichuliliuyan = (TextView) findViewById(R.id.tv_pingtaichuliliuyan);
		tv_dingdanbianhao = (TextView) findViewById(R.id.tv_dingdanbianhao);
		return_zixingjichu = (TextView) findViewById(R.id.return_zixingjichu);
		return_zixingjichu.setOnClickListener(this);

		return_kefuxinix = (LinearLayout) findViewById(R.id.return_kefuxinix);
		return_kefuxinix.setOnClickListener(this);
	}

	/**
	 * Reads the stored user, department and role ids through UtilTool.getUserStr; user_id goes
	 * into both requests.
	 */
	private void getUser_2() {
		this.user_id = UtilTool.getUserStr(this, "USER_ID");
		this.dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		this.n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(FKG_OrderReturnDetailsActivity.this);  //把当前页面从集合里面移除
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Courier payload built by the Show() confirm button as "6#" + number + "#" + expressid, e.g.
	 * number SF100 and id 12 give "6#SF100#12"; updateOrderReturn() sends it as its third string.
	 */
	private String kddh = "";

	@SuppressWarnings("unchecked")
	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@Override
		public void netWorkError(Context context, String methodName) {
			System.out.println("=======netWorkError");
		}

		@Override
		public void noInfos(Context context, String methodName) {
			System.out.println("======noInfos");
		}

		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			if ("orderReturnList".equals(methodName)) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("======orderReturnList===退款详情===" + list);
				// The first row goes to getBean() only when it has no orderReturnList key; a row
				// carrying that key leaves the views unfilled.
				if (!list.get(0).containsKey("orderReturnList")) {
					getBean(list);
				}
			} else if ("updateOrderReturn".equals(methodName)) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("======updateOrderReturn======" + list);
				// Success is judged only by the first row's string form containing "true";
				// showintent() then sets result 8899 and closes this screen.
				if (list.get(0).toString().contains("true")) {
					showintent();
					Toast.makeText(FKG_OrderReturnDetailsActivity.this,
							"修改成功！", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(FKG_OrderReturnDetailsActivity.this,
							"修改失败！", Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		public void getDataError(Context context, String methodName) {
			System.out.println("=======getDataError");
		}
	};

	/**
	 * Besides filling the views, this sets map and TEL_BUYER_USER, which onClick() later uses for
	 * the chat and the dialer.
	 */
	private void getBean(List<Map<String, Object>> list) {
		map = list.get(0);
		lianxidianhua = (String) map.get("TEL_SELLER_USER");
		String return_state = (String) map.get("RETURN_STATE");
		String return_type = (String) map.get("RETURN_TYPE");

		express_number = (String) map.get("express_number");
		express_name = (String) map.get("express_name");

		//先看物流详情，有物流就直接显示物流，没有的话在下面的else中判断
		List<Map<String, Object>> expresslist = (List<Map<String, Object>>) map.get("expressList");
		List<Map<String, Object>> expressList_list = (List<Map<String, Object>>) expresslist.get(0).get("list"); //物流详情的List
		Map<String, Object> expresstemap = expressList_list.get(0);
		// Tracking data sit at expressList[0].list[0]; when that entry has content its status and
		// time replace the courier lines, and the self-ship button is relabelled 查看物流, the text
		// onClick() checks to open the logistics page instead of the Show() dialog.
		if (expresstemap != null && !expresstemap.isEmpty()) {
			tv_kuaididanhao2.setText((String) expresstemap.get("status"));
			tv_kuaidigongsi2.setText((String) expresstemap.get("time"));
			linear_kuaidi.setVisibility(View.GONE);
			linear_kuaidi2.setVisibility(View.VISIBLE);
			return_zixingjichu.setVisibility(View.VISIBLE);
			return_zixingjichu.setText("查看物流");
		} else {  //这是没有物流的情况
			// Without tracking entries, a stored express_number still shows the number and company
			// in linear_kuaidi.
			if (StrUtils.isNotNull(express_number)) {
				linear_kuaidi2.setVisibility(View.GONE);
				linear_kuaidi.setVisibility(View.VISIBLE);
				tv_kuaididanhao.setText("快递单号:" + express_number);
				tv_kuaidigongsi.setText("快递公司:" + express_name);
			} else {
				// With neither, the self-ship button appears only when RETURN_TYPE and
				// RETURN_STATE are both "2"; its text is not changed here, so unless it reads 查看物流
				// a click opens Show().
				if (StrUtils.isNotNull(return_type) && return_type.equals("2")
						&& StrUtils.isNotNull(return_state) && return_state.equals("2")) {
					return_zixingjichu.setVisibility(View.VISIBLE);
				}
			}
		}
		//状态名称：
		tv_dingdanstatus.setText(map.get("RETURN_STATE_NAME") + "");
		//完成时间：
		String return_finish = (String) map.get("RETURN_FINISH_TIME");
		// This and the other optional lines below are hidden when their value is empty rather than
		// shown with a blank label.
		if(StrUtils.isNotNull(return_finish)){
			tv_finish_time.setText(return_finish);
			tv_finish_time.setVisibility(View.VISIBLE);
		}else{
			tv_finish_time.setVisibility(View.GONE);
		}


		//订单主人
		String BUYER_USER_ACCOUNT = (String) map.get("BUYER_USER_ACCOUNT");
		tv_fengkuanggouzhanghao.setText(BUYER_USER_ACCOUNT); //用户账号
		TEL_BUYER_USER = (String) map.get("TEL_BUYER_USER");   //注释：买家电话号码
		tv_yonghudianhua.setText(TEL_BUYER_USER);   //注释：买家电话号码
		//支付方式：
		tv_zhifufangshi.setText((String) map.get("PAY_CONTENT"));
		//退款金额：
		tv_tuikuanjine.setText("¥" + String.format("%.2f", Float.valueOf((String) map.get("RETURN_CASH"))));
		//商品名称：
		tv_orderreturn.setText(map.get("ORDER_GOODS_NAME") + "");
		//商品价格：
		tv_orderreturn1.setText("¥" + String.format("%.2f", Float.valueOf((String) map.get("ORDER_GOODS_PRICE"))) + "   X"
				+ map.get("ORDER_GOODS_NUM"));
		//退款类型：
		tv_tuikaunleixing.setText("退货类型:" + map.get("RETURN_TYPE_NAME"));
		//退款原因：
		tv_tuikaunyuanying.setText("退货原因:" + map.get("RETURN_REASON"));
		//申请时间：
		tv_shenqingshijian.setText("申请时间:" + map.get("RETURN_ADD_TIME"));
		//订单编号：
		tv_dingdanbianhao.setText("订单号:" + map.get("ORDER_NUMBER"));
		//退款编号：
		tv_tuikuanbianhao.setText("退货编号:" + map.get("ORDER_RETURN_ID"));
		//退款备注：
		tv_tuikuanbeizhu.setText("退货备注:" + map.get("RETURN_MESSAGE"));
		//处理时间：
		String shop_time = (String) map.get("RETURN_SHOP_TIME");
		if(StrUtils.isNotNull(shop_time)){
			tv_chulishijian.setText("处理时间:" + shop_time);
			tv_chulishijian.setVisibility(View.VISIBLE);
		}else{
			tv_chulishijian.setVisibility(View.GONE);
		}

		//商家处理留言：
		String shop_message = (String) map.get("RETURN_SHOP_MESSAGE");
		if(StrUtils.isNotNull(shop_message)){
			tv_sjchuliliuyan.setText("商家处理留言:" + shop_message);
			tv_sjchuliliuyan.setVisibility(View.VISIBLE);
		}else{
			tv_sjchuliliuyan.setVisibility(View.GONE);
		}
		//平台留言：
		String platform = (String) map.get("RETURN_PLATFORM_MESSAGE");
		if(StrUtils.isNotNull(platform)){
			tv_pingtaichuliliuyan.setText("平台留言:"+platform);
			tv_pingtaichuliliuyan.setVisibility(View.VISIBLE);
		}else{
			tv_pingtaichuliliuyan.setVisibility(View.GONE);
		}
		// Goods picture is loaded with Glide without disk caching; morentu_k shows while loading
		// and when loading fails.
		Glide.with(this).load(map.get("ORDER_GOODS_PIC")).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(iv_orderreturn);
	}

	/**
	 * Shows the progress indicator, then requests the details of order_return_id for user_id.
	 */
	private void orderReturnList() {
		ProgressUtil.show(this, "");
		// 请求后台接口servicesParameters
		WebServicesMap servicesParameters = new WebServicesMap();
		// Keys are only type names and they repeat, so the values are set apart by the order of
		// the put calls; keep that order when editing.
		servicesParameters.put(Integer.class.getSimpleName(), page);
		servicesParameters.put(Integer.class.getSimpleName(), count);
		servicesParameters.put(String.class.getSimpleName(), user_id);
		servicesParameters.put(String.class.getSimpleName(), "7");
		servicesParameters.put(String.class.getSimpleName(), order_return_id);
		setData(servicesParameters, "orderReturnList");
	}

	/**
	 * Sends kddh for order_return_id followed by two empty strings; kddh is filled by the Show()
	 * confirm button right before this runs.
	 */
	private void updateOrderReturn() {
		ProgressUtil.show(this, "");
		// 请求后台接口servicesParameters
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put(String.class.getSimpleName(), user_id);
		servicesParameters.put(String.class.getSimpleName(), order_return_id);
		servicesParameters.put(String.class.getSimpleName(), kddh);
		servicesParameters.put(String.class.getSimpleName(), "");
		servicesParameters.put(String.class.getSimpleName(), "");
		setData(servicesParameters, "updateOrderReturn");
	}

	/**
	 * With a network connection, starts a CurrencyTask that reports to wsh under MethodNames;
	 * without one, hides the caller's progress indicator and opens NetworkPromptActivity instead
	 * of sending.
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames){
		if (GetNetWork.getDecideNetwork(this)) {
			CurrencyTask mTasks=new CurrencyTask(MethodNames, servicesParameters, wsh,this) {
			};
			mTasks.execute();
		}else{
			ProgressUtil.hide();
			Intent intent = new Intent(this,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * Courier id and name picked in ExpressActivity; Show() refuses to confirm while expressid is
	 * empty.
	 */
	private String expressid = "";
	private String expressname = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 999 comes from the courier field of the Show() dialog; the choice is written
		// into that field and stored through UtilTool.storeString so the next Show() preselects
		// it.
		if (requestCode == 999 && resultCode == 999) {
			expressid = data.getStringExtra("expressid");
			expressname = data.getStringExtra("expressname");
			tv_kuaidigongsipop.setText(expressname);
			UtilTool.storeString(this, "expressid", expressid);
			UtilTool.storeString(this, "expressname", expressname);
		}
		// Request 3366 comes from the scan icon; the scanned number replaces the text in the
		// dialog's number field.
		if (requestCode == 3366 && resultCode == 3366) {
			String saomiaodanhao = data.getStringExtra("saomiaodanhao");
			ed_kuaididanhao.setText(saomiaodanhao);
		}
	}

	/**
	 * Courier field of the dialog Show() builds; reassigned on each Show() call and written by
	 * onActivityResult.
	 */
	private TextView tv_kuaidigongsipop;

	/**
	 * 功能：退款原因
	 */
	private void initshow() {
		// Builds the reason dialog; both buttons do the same thing, cancelling it.
		final MyDialog is_pay_ment = MyDialog.createDialog(FKG_OrderReturnDetailsActivity.this,
				R.layout.is_pay_tuikuoyuanying);
		TextView payment_cannel = (TextView) is_pay_ment.findViewById(R.id.pay_cannel);
		TextView payment_yes = (TextView) is_pay_ment.findViewById(R.id.pay_yes);
		EditText tv_payment = (EditText) is_pay_ment.findViewById(R.id.tv_payment);
		tv_payment.getText().toString();
		payment_yes.setTextColor(this.getResources().getColor(R.color.text_dialog));
		payment_cannel.setTextColor(this.getResources().getColor(R.color.text_dialog));
		payment_yes.setText("确定");
		payment_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				is_pay_ment.cancel();
			}
		});
		payment_cannel.setText("取消");
		payment_cannel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				is_pay_ment.cancel();
			}
		});
		is_pay_ment.show();
	}

	/**
	 * Finishes without setting the 8899 result that showintent() sets.
	 */
	public void closeScreen() {
		finish();
	}

	/**
	 * 功能：填写快递公司和快递单号的弹出框
	 */
	private void Show() {
		// Each call builds a new dialog and rebinds order_saoyisao, tv_kuaidigongsipop and
		// ed_kuaididanhao to it, so onActivityResult writes into the latest dialog.
		final MyDialog is_pay_ment = MyDialog.createDialog(FKG_OrderReturnDetailsActivity.this,
				R.layout.myorder_dialog);
		TextView payment_cannel = (TextView) is_pay_ment.findViewById(R.id.pay_cannel);
		TextView payment_yes = (TextView) is_pay_ment.findViewById(R.id.pay_yes);
		order_saoyisao = (ImageView) is_pay_ment.findViewById(R.id.order_saoyisao);
		// The scan icon reuses this activity's onClick(), case order_saoyisao.
		order_saoyisao.setOnClickListener(this);
		tv_kuaidigongsipop = (TextView) is_pay_ment.findViewById(R.id.tv_kuaidigongsipop);
		tv_kuaidigongsipop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FKG_OrderReturnDetailsActivity.this, ExpressActivity.class);
				startActivityForResult(intent, 999);
			}
		});
		// A courier stored earlier by onActivityResult is preselected; only the id is checked, and
		// the name is shown as stored.
		String exid = UtilTool.getString(FKG_OrderReturnDetailsActivity.this, "expressid");
		String exname = UtilTool.getString(FKG_OrderReturnDetailsActivity.this, "expressname");
		if (StrUtils.isNotNull(exid)) {
			expressid = exid;
			tv_kuaidigongsipop.setText(exname);
		}
		ed_kuaididanhao = (EditText) is_pay_ment.findViewById(R.id.ed_kuaididanhao);
		payment_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String kdh = ed_kuaididanhao.getText().toString();
				// Courier is checked before number, so with both missing only the courier toast
				// shows; the dialog stays open until both are present.
				if (!StrUtils.isNotNull(expressid)) {
					Toast.makeText(FKG_OrderReturnDetailsActivity.this, "请选择快递公司！", Toast.LENGTH_LONG).show();
				} else if (!StrUtils.isNotNull(kdh)) {
					Toast.makeText(FKG_OrderReturnDetailsActivity.this, "请输入单号！", Toast.LENGTH_LONG).show();
				} else {
					kddh = "6#" + kdh + "#" + expressid;
					updateOrderReturn();
					is_pay_ment.cancel();
				}
			}
		});
		payment_cannel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				is_pay_ment.cancel();
			}
		});
		// Any exception from show() is dropped, and the dialog then does not appear.
		if (is_pay_ment != null && !is_pay_ment.isShowing()) {
			try {
				is_pay_ment.show();
			} catch (Exception e) {

			}
		}
	}
	
	/**
	 * Opens the logistics page with order_return_id as n_dingdanid and return_type "true"; reached
	 * from the tracking row and from the self-ship button once it reads 查看物流.
	 */
	private void intentwuliu() {
		Intent intenta = new Intent(FKG_OrderReturnDetailsActivity.this, MyOrderWuLiuXiangQingActivity.class);
		intenta.putExtra("n_dingdanid", order_return_id);
		intenta.putExtra("return_type", "true");
		startActivity(intenta);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myorderdetail_back:
			showintent();
			break;
		case R.id.linear_kuaidi2:
			intentwuliu();
			break;
		case R.id.tv_yonghudianhua:  //电话号码
			//用处：点击跳转到拨号界面（设置的电话号码）
			if(StrUtils.isNotNull(TEL_BUYER_USER)){
				// ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +TEL_BUYER_USER));
				startActivity(intent);
			}
			break;
		case R.id.return_kefuxinix://客服对话
			// Goods name, picture, id and ORDER_AMOUNT go into the chat's goods card, and the chat
			// id is built from shop_id, e.g. shop_id 35 gives fk_35_9999.
			if (map != null && !map.isEmpty()) {
				String v_cainame = (String) map.get("ORDER_GOODS_NAME");
				String ORDER_AMOUNT = (String) map.get("ORDER_AMOUNT");
				String imageurl = (String) map.get("ORDER_GOODS_PIC");
				String share_id = (String) map.get("ORDER_GOODS_ID");
				ChatParamsBody c = new ChatParamsBody();
				c.startPageTitle = v_cainame;
				c.startPageUrl = "https://www.shop.example/wap/tmpl/product_detail.html?goods_id=" + share_id;
				c.itemparams.clientgoodsinfo_type = 3;
				c.itemparams.clicktoshow_type = 1;
				c.itemparams.goods_image = imageurl;
				c.itemparams.goods_name = v_cainame;
				c.itemparams.goods_price = ORDER_AMOUNT;
				c.itemparams.appgoodsinfo_type = 3;
				c.itemparams.goods_id = share_id;
				c.itemparams.itemparam = "";
				Ntalker.getBaseInstance().startChat(getApplicationContext(), "fk_"+ map.get("shop_id") + "_9999", "", c,
						MyChatActivity.class);
			}
			break;
		case R.id.return_zixingjichu: //自行寄出
			// The button text decides the action: getBean() sets 查看物流 when tracking entries exist,
			// and any other text opens the courier dialog.
			String status = return_zixingjichu.getText().toString();
			if(status.equals("查看物流")){
				intentwuliu();
			}else {
				Show();
			}
			break;
		case R.id.order_saoyisao:
			// Asks SaoYiSao for a number scan; the reply arrives in onActivityResult with request
			// 3366.
			Intent Skip = new Intent(this, SaoYiSao.class);
			Skip.putExtra("type_saodanhao", "true");
			startActivityForResult(Skip, 3366);
			break;
		}
	}

	/**
	 * Sets result 8899 with type_intent "true" and finishes; reached from the back view, the Back
	 * key and a successful update.
	 */
	private void showintent() {
		Intent intent = new Intent();
		intent.putExtra("type_intent", "true");
		setResult(8899, intent);
		finish();
	}

	/**
	 * Back is consumed here and goes through showintent() instead of the default finish. Other keys
	 * get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 监控/拦截/屏蔽返回键
			showintent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

}
