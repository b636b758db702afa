/*
 * Books a listed property: it reads the listing from the launching intent, lets the user choose a
 * lease length, a check-in date and a payment channel, computes the deposit and total, and submits
 * the order to a web service. Every remote call goes through setServicesParameters, which runs a
 * CurrencyTask that reports back to the shared wsh handler, where each result is handled by its
 * method name. After saveUserOrder succeeds, wsh branches on finalPay to start a WeChat, UnionPay
 * or Alipay payment, or goes straight to the order detail screen. Alipay results and the exchange
 * rate, which a background thread fetches, come back on mHandler. onResume checks the static isPay
 * and isShiBai flags to update the order status after an external payment.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.gs.adapter.FangYuanVPAdpter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.JuHeShuJu;
import com.gs.util.ProgressUtil;
import com.gs.util.Result;
import com.gs.util.Rsa;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.PickerView;
import com.gs.view.PickerView.onSelectListener;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import fkg.client.side.activity.wxapi.MD5;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * A single onClick serves every clickable view, including the buttons inside the popups built
 * later, so each new view id needs its own case there.
 */
public class FangJianYueDingActivity extends Activity implements OnClickListener {
	private ImageView fyyd_back, iv_eyue, iv_weixin, iv_yinlian, iv_zhifubao,
			iv_showsum, iv_vp, iv_huilv;
	private TextView zuqi, fjyd_jiage, fjyd_hblx;
	private TextView fjzj, fjyd_yorz, fjyd_eyu, fjzj_danwei;
	private TextView saveOrder, fjlx, fjzj_huilv;
	private TextView home_shuxing, home_name, fybh;
	private RelativeLayout rl_saveOrder;
	private LinearLayout ll_eyue, ll_weixin, ll_yinlian, ll_zhifubao;
	// 弹出窗口
	private PopupWindow pop_zuiqi, pop_time, pop_sum;
	// 弹出框控件
	private TextView tv_zujin, tv_dingjing, tv_zje;
	private PickerView picker_zuqi, pv_year, pv_mouth, pv_day;

	// 预订信息获取
	private EditText fjyd_name, fjye_phone, fjyd_qq, fjyd_weixin,
			fjyd_youxiang, fjyd_beizhu;

	/**
	 * Filled from the form by getAllDate just before submission; sprice holds the formatted total
	 * shown in fjyd_jiage.
	 */
	private String name, tel, qq, weixin, youxiang, fyId, sprice;
	private String user_id, dept_id;

	// Vp
	private ViewPager fyyd_vp;

	private FrameLayout fl_vp;

	private int width;

	// 数据传递
	private List<Map<String, Object>> list;
	/**
	 * Image list passed in under "tupian"; when it is non-empty, initVp shows it in a ViewPager.
	 */
	private ArrayList<String> tps;
	private FangYuanVPAdpter adapter;

	// dialog
	private AlertDialog alert;

	// 日期
	private TextView fyjy_time;
	private String dept_id_sj;

	private ArrayList<String> list_y, list_m, list_d;
	/**
	 * The t-prefixed values hold the time picker's current selection; yy, mm and dd stay empty
	 * until fjyd_time_ok copies them over, and getAllDate checks that.
	 */
	private String tyy = "2016", tmm = "1", tdd = "1", yy = "", mm = "", dd = "";

	// 时间提交
	private int year, month, day;
	/**
	 * Tracks whether pop_sum is on screen; chang_popSum and onKeyDown use it to decide between
	 * showing and dismissing.
	 */
	private boolean isSumShow = false;
	/**
	 * y is the screen offset for pop_sum, computed once when the popup is built; pay stays -1
	 * until a payment row is tapped, and getAllDate rejects -1.
	 */
	private int y = 0, pay = -1;// 默认-1
	private String info,beizhu;
	/**
	 * Total charged: lease count × zujin × proportion × huilv_new + N_SERVICEID, set on zuqi_ok
	 * and used both in the order and as the payment amount.
	 */
	private float price_all;

	// 费用计算项目
	private String Szuqi, Tzuqi, zj;// 租期
	/**
	 * Deposit share as a fraction, e.g. a listing rate of "30%" gives 0.3; stays 1 when the
	 * listing has no rate.
	 */
	private float proportion = 1;// 订金比例
	/**
	 * Rent per lease period in listing currency, from N_FILING_FEE, falling back to 100 when that
	 * value is empty.
	 */
	private float zujin = 100;
	/**
	 * Wallet balance parsed from getMyWalletRecord; it is displayed only and does not enter the
	 * price calculation.
	 */
	private float Eyu;


	/**
	 * The message what value for Alipay results on mHandler; 666 marks the exchange-rate message.
	 */
	private final int RQF_PAY = 1;

	/**
	 * Order id returned by a successful saveUserOrder; the payment requests, update_ddzt and
	 * skipDingDan all read it.
	 */
	private String dingdanid;

	/**
	 * Index order 0 wallet, 1 WeChat, 2 UnionPay, 3 Alipay is set by findView and must match the
	 * positions passed to changeZhifu in onClick.
	 */
	private ArrayList<ImageView> iViews = new ArrayList<ImageView>();

	// 如果单间公寓已经租出限制其时间
	// 判断租期
	private int checky = 0, checkm = 0, checkd = 0;
	/**
	 * Raw N_RATEID value; the text before its first "#" is also shown as the deposit label in
	 * pop_sum.
	 */
	private String djbl;
	/**
	 * Guards against double submission: cleared when submit is tapped, and set back after
	 * validation fails or after any saveUserOrder response.
	 */
	private boolean isOK = true;
	/**
	 * A copy of pay taken at validation, so a channel tapped while the request is running does not
	 * change which payment is launched.
	 */
	private int finalPay = -1; // 最终支付方式
	/**
	 * Service fee added to price_all as a flat amount, without the exchange rate; it stays 0 when
	 * the listing has none.
	 */
	private int N_SERVICEID = 0;
	/**
	 * Static so the values survive while an external payment screen is open; onResume acts on each
	 * flag and resets it.
	 */
	public static boolean isPay = false, isShiBai = false;

	// 当前汇率 默认：1
	private float huilv_new = 1;
	private final int GAP = 300;
	/**
	 * Raw rate string from JuHeShuJu.net; while it equals "1", the 666 handler hides the rate
	 * views and huilv_new stays 1.
	 */
	private String huilv = "1";

	// 银联支付模式
	public static String useTestMode = "00";

	// 微信支付
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	/**
	 * The call order matters: width must be known before findView sizes iv_vp, findView must run
	 * before getDataIntent writes to the views, and getDateForlocation must set user_id before
	 * getMyEyu sends it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fangyuanyueding);
		getWidthAndHeigh();
		findView();
		getDataIntent();
		initVp();
		getDateForlocation();
		getMyEyu();
	}

	/*
	 * 保存订单
	 */
	private void saveUserOrder() {
		// Arguments are positional: each put adds a type name and a value, and their sequence must
		// match the remote saveUserOrder parameters. The reply arrives in wsh.successGetInfos.
		ProgressUtil.show(this, R.string.loading);
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", name);// 姓名
		servicesParameters.put("String", tel);// 电话

		servicesParameters.put("String", "");
		servicesParameters.put("String", "11000000");// 区域
		servicesParameters.put("String", "11010000");// 市
		servicesParameters.put("String", "11010800");// 县
		servicesParameters.put("String", "");
		servicesParameters.put("String", "");
		servicesParameters.put("String", user_id);// 用户id
		servicesParameters.put("String", dept_id);// 用户部门id
		servicesParameters.put("String", qq);// 用户QQ
		servicesParameters.put("String", weixin);// 用户微信
		servicesParameters.put("String", youxiang);// 用户邮箱
		servicesParameters.put("String", "");
		servicesParameters.put("String", "");
		servicesParameters.put("String", "");
		// Uses the committed date, e.g. "2016-5-10", not the picker's current selection.
		servicesParameters.put("String", yy + "-" + mm + "-" + dd);// 预计入住时间
		servicesParameters.put("String", pay);// 支付方式
		// info is built by getAllDate and carries the listing id, the lease count and the deposit
		// string zj.
		servicesParameters.put("String", info);
		servicesParameters.put("Integer", 1);
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", beizhu);// 备注
		servicesParameters.put("Integer", 0);
		servicesParameters.put("String", null);
		servicesParameters.put("float", price_all);// 总价格
		setServicesParameters(servicesParameters, "saveUserOrder");
	}

	/**
	 * 获取E余额
	 */
	private void getMyEyu() {
		// Requests the wallet record for user_id; the getMyWalletRecord branch of wsh writes the
		// balance into fjyd_eyu.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);// 用户ID
		servicesParameters.put("Integer", 0);
		servicesParameters.put("Integer", 0);
		servicesParameters.put("String", "withDrawCash");
		servicesParameters.put("String", null);
		setServicesParameters(servicesParameters, "getMyWalletRecord");

	}

	/**
	 * Every CurrencyTask started here reports to this handler. Each callback tells the requests
	 * apart by methodName, and every failure callback for saveUserOrder sets isOK back so the user
	 * can submit again.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@Override
		public void netWorkError(Context context, String methodName) {
			if ("saveUserOrder".equals(methodName)) {
				showToast("订单提交失败，请重试");
				isOK = true;
			} else {
				showToast("netWorkError");
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			if ("saveUserOrder".equals(methodName)) {
				showToast("订单提交失败，请重试");
				isOK = true;
			} else {
				showToast("noInfos");
			}
		}

		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap,
				final String methodName) {
			if ("saveUserOrder".equals(methodName)) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap
						.get("connList");
				System.err.println("====" + list);
				// Expects at least one row, whose "bool" field reports whether the order was
				// saved.
				Map<String, Object> map = list.get(0);
				String bool = map.get("bool").toString();

				if ("true".equals(bool)) {
					dingdanid = map.get("dingdanid").toString();
					// finalPay picks the channel: 7 WeChat, 1 UnionPay, 3 Alipay; 6 is the wallet,
					// which needs no external payment and goes straight to the order details.
					if (finalPay == 7) {
						getWeiXinPay(dingdanid, dingdanid, price_all);
					} else if (finalPay == 1) {
						UnionPayNumber(dingdanid, price_all);
					} else if (finalPay == 3) {
						try {
							// The Alipay trade number comes from n_hbddid, not from dingdanid; the
							// amount is formatted to two decimals, e.g. 636.8 becomes "636.80".
							String getOutTradeNo = map.get("n_hbddid")
									.toString();
							String All_zong = String.format("%.2f", price_all);
							// 订单
							String orderInfo = UtilTool.getNewOrderInfo(
									getOutTradeNo, "订单:" + dingdanid, "绿箭侠",
									All_zong);
							// 对订单做RSA 签名
							String key = "RSA_PRIVATE_KEY_PLACEHOLDER";
							// The signature is computed over the unencoded order string, then
							// URL-encoded and appended together with the sign type.
							String sign = Rsa.sign(orderInfo, key);
							sign = URLEncoder.encode(sign);
							orderInfo += "&sign=\"" + sign + "\"&"
									+ UtilTool.getSignType();

							final String orderInfo2 = orderInfo;
							// PayTask.pay blocks until the user finishes, so it runs on its own
							// thread and posts the result string to mHandler with what RQF_PAY.
							new Thread() {
								public void run() {
									PayTask alipay = new PayTask(
											FangJianYueDingActivity.this);
									// 调用支付宝支付
									String result = alipay.pay(orderInfo2, true);
									Message msg = new Message();
									msg.what = RQF_PAY;
									msg.obj = result;
									mHandler.sendMessage(msg);
								};
							}.start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (finalPay == 6) {
						MapApps.closeBuyGoodsActivity();
						skipDingDan();
					}
				} else {
					showToast("提交订单失败");
				}
				// Runs whether or not the order was saved, so a rejected order can be resubmitted.
				isOK = true;
			} else if ("requestScanPayService".equals(methodName)) {
				// An empty reply returns silently, leaving the order saved but unpaid.
				List<Map<String, Object>> connlist = (List<Map<String, Object>>) connMap
						.get("connList");
				if (connlist.size() == 0) {
					return;
				}
				PayReq req = new PayReq();
				req.appId = "WX_APP_ID_PLACEHOLDER";
				req.partnerId = (String) connlist.get(0).get("partnerid");
				req.prepayId = (String) connlist.get(0).get("prepay_id");
				req.packageValue = "Sign=WXPay";
				req.nonceStr = genNonceStr();
				req.timeStamp = String.valueOf(genTimeStamp());

				// Keys are listed in ascending order; genAppSign joins them exactly as given, so
				// the order must be kept for the signature to match.
				List<NameValuePair> signParams = new LinkedList<NameValuePair>();
				signParams.add(new BasicNameValuePair("appid", req.appId));
				signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
				signParams.add(new BasicNameValuePair("package",
						req.packageValue));
				signParams
						.add(new BasicNameValuePair("partnerid", req.partnerId));
				signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
				signParams
						.add(new BasicNameValuePair("timestamp", req.timeStamp));

				req.sign = genAppSign(signParams);

				// 将应用注册到微信后发起支付
				msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
				// The app is registered before sendReq so that WeChat accepts the request.
				msgApi.sendReq(req);
			} else if ("unionPayNumber".equals(methodName)) {
				// 请求获取订单编号
				List<Map<String, Object>> yl_list = (List<Map<String, Object>>) connMap
						.get("connList");

				System.out.println("=======yl_list======>>>>>>" + yl_list);

				if (yl_list.size() == 0) {
					return;
				}

				// 开始使用银联支付
				String sysProvider = null;
				// The unionPayNumber from the reply is passed as the transaction number, and
				// useTestMode as the mode argument; the outcome returns to this activity through
				// onResume and the static flags.
				UPPayAssistEx.startPayByJAR(FangJianYueDingActivity.this,
						PayActivity.class, dingdanid, sysProvider, yl_list
								.get(0).get("unionPayNumber").toString(),
						useTestMode);

			} else if ("getMyWalletRecord".equals(methodName)) {
				List<Map<String, Object>> e_list = (List<Map<String, Object>>) connMap
						.get("connList");

				System.out.println("=======getMyWalletRecord======>>>>>>"
						+ e_list);
				// Parses only when the key appears somewhere in the reply text, then reads it from
				// the first row.
				if (e_list.toString().contains("countWithDrawCash")) {
					String yue = e_list.get(0).get("countWithDrawCash")
							.toString();
					Eyu = Float.parseFloat(yue);
					String yue1 = String.format("%.2f", Eyu);
					fjyd_eyu.setText(" (" + yue1 + ")");
				}

			}
		}

		@Override
		public void getDataError(Context context, String methodName) {
			if ("saveUserOrder".equals(methodName)) {
				showToast("订单提交失败，请重试");
				isOK = true;
			} else {
				showToast("getDataError");
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Each flag is reset before it is acted on, so a later resume does not repeat the status
		// update.
		if (isPay) {
			isPay = false;
			update_ddzt("3");
			skipDingDan();
		}

		if (isShiBai) {
			isShiBai = false;
			update_ddzt("30");
			MapApps.closeBuyGoodsActivity();
			skipDingDan();
		}
	}

	/*
	 * 展示订单详细
	 */
	private void skipDingDan() {
		// Opens the order detail screen for dingdanid and finishes this activity, so Back does not
		// return to the booking form.
		Intent intent = new Intent(this, DingDanXingQing_FangYuan.class);
		intent.putExtra("n_timetype", 1212);
		intent.putExtra("ddid", dingdanid);
		intent.setAction("FangJianYuedDind");
		startActivity(intent);
		finish();
	}

	/**
	 * 获取数据
	 */
	private void getDateForlocation() {
		// Prefills the phone field with the stored login name.
		tel = UtilTool.getUserStr(this, "my_user_name");
		fjye_phone.setText(tel);
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
	}

	/**
	 * 寻找控件
	 */
	private void findView() {
		fyyd_back = (ImageView) findViewById(R.id.fyyd_back);
		fyyd_back.setOnClickListener(this);

		iv_eyue = (ImageView) findViewById(R.id.iv_eyue);
		// Adding the icons in this order fixes their iViews indexes.
		iViews.add(iv_eyue);

		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
		iViews.add(iv_weixin);

		iv_yinlian = (ImageView) findViewById(R.id.iv_yinlian);
		iViews.add(iv_yinlian);

		iv_zhifubao = (ImageView) findViewById(R.id.iv_zhifubao);
		iViews.add(iv_zhifubao);

		ll_eyue = (LinearLayout) findViewById(R.id.ll_eyue);
		ll_eyue.setOnClickListener(this);

		ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
		ll_weixin.setOnClickListener(this);

		ll_yinlian = (LinearLayout) findViewById(R.id.ll_yinlian);
		ll_yinlian.setOnClickListener(this);

		ll_zhifubao = (LinearLayout) findViewById(R.id.ll_zhifubao);
		ll_zhifubao.setOnClickListener(this);

		zuqi = (TextView) findViewById(R.id.zuqi);
		zuqi.setOnClickListener(this);
		fyjy_time = (TextView) findViewById(R.id.fjyd_time);
		fyjy_time.setOnClickListener(this);

		fl_vp = (FrameLayout) findViewById(R.id.fl_vp);

		iv_vp = (ImageView) findViewById(R.id.iv_vp);
		// Keeps the placeholder image square, with a side of the screen width minus 300 px.
		iv_vp.getLayoutParams().height = width - 300;
		iv_vp.getLayoutParams().width = width - 300;

		rl_saveOrder = (RelativeLayout) findViewById(R.id.rl_saveorder);
		iv_showsum = (ImageView) findViewById(R.id.iv_showsum);
		iv_showsum.setOnClickListener(this);

		saveOrder = (TextView) findViewById(R.id.saveOrder);
		saveOrder.setOnClickListener(this);

		fjyd_name = (EditText) findViewById(R.id.fjyd_name);
		fjyd_qq = (EditText) findViewById(R.id.fjyd_qq);
		fjyd_weixin = (EditText) findViewById(R.id.fjyd_weixin);
		fjyd_youxiang = (EditText) findViewById(R.id.fjyd_youxiang);
		fjyd_beizhu = (EditText) findViewById(R.id.fjyd_beizhu);
		fjyd_jiage = (TextView) findViewById(R.id.fjyd_jiage);
		fjye_phone = (EditText) findViewById(R.id.fjye_phone);
		home_name = (TextView) findViewById(R.id.home_name);
		home_shuxing = (TextView) findViewById(R.id.home_shuxing);
		fybh = (TextView) findViewById(R.id.fybh);
		fjlx = (TextView) findViewById(R.id.fjlx);
		fjzj = (TextView) findViewById(R.id.fjzj);
		fjyd_yorz = (TextView) findViewById(R.id.fjyd_yorz);
		fjyd_hblx = (TextView) findViewById(R.id.fjyd_hblx);
		fjzj_danwei = (TextView) findViewById(R.id.fjzj_danwei);
		fjzj_huilv = (TextView) findViewById(R.id.fjzj_huilv);
		iv_huilv = (ImageView) findViewById(R.id.iv_huilv);
		fjyd_eyu = (TextView) findViewById(R.id.fyyd_eyu);
	}

	/**
	 * 获取传递的参数
	 */
	private void getDataIntent() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Each listing value is a string where the part before the first "#" is used, so every
		// value read with substring must contain "#".
		tps = bundle.getStringArrayList("tupian");
		list = (List<Map<String, Object>>) intent.getSerializableExtra("lists");
		HashMap<String, Object> map = (HashMap<String, Object>) list.get(0);
		String tmp = map.get("V_FANGYUANNAME").toString();
		String name = tmp.substring(0, tmp.indexOf("#"));
		home_name.setText(name);
		tmp = map.get("N_TYPEID").toString();
		String shuxing = tmp.substring(0, tmp.indexOf("#"));
		fjlx.setText(shuxing);

		// Builds the property summary, e.g. type "House" with room "2" and bath "1" gives "House
		// 2卧室 1浴室"; a studio room name is appended without the bedroom suffix.
		if (map.get("N_ROOMID") != null) {
			tmp = map.get("N_ROOMID").toString();
			String room = tmp.substring(0, tmp.indexOf("#"));
			if (room.contains("单间公寓")) {
				shuxing = shuxing + " " + room;
			} else {
				shuxing = shuxing + " " + room + "卧室";
			}
		}

		if (map.get("N_BATHROOMID") != null) {
			tmp =map.get("N_BATHROOMID").toString();
			String bath = tmp.substring(0, tmp.indexOf("#"));
			shuxing = shuxing + " " + bath + "浴室";
		}

		if (map.get("N_PARKID") != null) {
			tmp = map.get("N_PARKID").toString();
			String park = tmp.substring(0, tmp.indexOf("#"));
			// "请选择" is the unselected placeholder, so no parking text is added for it.
			if (!"请选择".equals(park)) {
				shuxing = shuxing + " " + park + "车位";
			}
		}

		home_shuxing.setText(shuxing);
		tmp = map.get("N_FANGYUANID").toString();
		fyId = tmp.substring(0, tmp.indexOf("#"));
		fybh.setText(fyId);
		tmp = map.get("N_FILING_FEE").toString();
		tmp = tmp.substring(0, tmp.indexOf("#"));
		if (StrUtils.isNotNull(tmp)) {
			zujin = Float.parseFloat(tmp);

		} else {
			zujin = 100;
		}
		String YoZ = map.get("N_LEASETYPEID").toString();

		// The lease unit decides the picker range in PopShow: 1–52 for weeks, 1–12 for months.
		if(YoZ.contains("周")){
			fjyd_yorz.setText("周");
			//用来加在订金后面的
			fjzj_danwei.setText("/周");
		}else{
			fjyd_yorz.setText("月");
		//用来加在订金后面的
			fjzj_danwei.setText("/月");
		}

		String hb1 = map.get("N_MONETARYID").toString();
		final String hb =hb1.substring(0, hb1.indexOf("#"));
		if (StrUtils.isNotNull(hb)&&!hb.trim().equals("请选择")) {
			fjyd_hblx.setText(hb);
		}

		// The rate lookup runs off the main thread and posts 666 so that mHandler updates the
		// views on the main thread. "$" maps to USD, "￡" to GBP, either yuan sign or the
		// placeholder to "0", and any other symbol to EUR. On exception, no message is posted and
		// huilv_new stays 1.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					String trs = null;
					if (hb.equals("$")) {
						trs = "美元(USD)";
					} else if (hb.equals("￡")) {
						trs = "英镑(GBP)";
					} else if (hb.equals("¥")) {
						trs = "0";
					} else if (hb.equals("￥")) {
						trs = "0";
					} else if (hb.equals("请选择")) {
						trs = "0";
					} else {
						trs = "欧元(EUR)";
					}

					huilv = JuHeShuJu.net(trs);
					mHandler.sendEmptyMessage(666);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

		// 计算订金//
		if (map.get("N_RATEID") != null && !(map.get("N_RATEID").equals(""))
				&& !(map.get("N_RATEID").equals("null"))) {

			// Example: "30%#x" split on "#" gives "30%", and split on "%" gives "30", so
			// proportion is 0.3; "0" or "请选择" count as no deposit setting and give 100, so
			// proportion is 1.
			djbl = map.get("N_RATEID").toString();
			String[] propor = djbl.split("#")[0].split("%");
			String dingjing = null;

			if (propor[0] != null && !(propor[0].equals(""))
					&& !(propor[0].equals("null"))) {

				if (propor[0].equals("0")) {// 没有选订金
					dingjing = "100";
				} else if (propor[0].equals("请选择")) {// 没有选订金
					dingjing = "100";
				} else
					dingjing = propor[0];

			}
			else{
				dingjing = "100";
			}
			proportion = Float.parseFloat(dingjing) / 100f;
		}

		// 服务费
		if (map.get("N_SERVICEID") != null && !(map.get("N_SERVICEID").equals(""))
				&& !(map.get("N_SERVICEID").equals("null"))) {
			// The fee must be an integer before the "#"; the placeholder leaves N_SERVICEID at 0.
			String N_SERV=null;
			N_SERV = map.get("N_SERVICEID").toString();
			String[] N_SERVIceid = N_SERV.split("#");
			if (!N_SERVIceid[0].equals("请选择")) {
				N_SERVICEID = Integer.parseInt(N_SERVIceid[0]);
			}
		}

		// fjzj shows rent in listing currency, without the exchange rate.
		String zj = String.format("%.2f", zujin);
		dept_id_sj = intent.getStringExtra("data_deptId");
		fjzj.setText(zj);

	}

	/**
	 * VP 图片的创建
	 */
	private void initVp() {
		// With images, the placeholder is hidden and a ViewPager is built in code at the same
		// height; without images, iv_vp stays visible.
		if (tps.size() != 0) {
			iv_vp.setVisibility(View.GONE);
			fyyd_vp = new ViewPager(this);
			fl_vp.setVisibility(View.VISIBLE);
			fyyd_vp.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, width - 300));

			adapter = new FangYuanVPAdpter(tps, this);
			fl_vp.getLayoutParams().height = width - 300;
			fl_vp.addView(fyyd_vp);
			fyyd_vp.setAdapter(adapter);
		}

	}

	/**
	 * 切换支付窗口
	 * 
	 * @param pos
	 */
	private void changeZhifu(int pos) {
		// Marks the chosen payment row with fj_shi and clears the other three to fj_kong.
		for (int i = 0; i < iViews.size(); i++) {
			ImageView iv = iViews.get(i);
			if (pos == i) {
				iv.setImageResource(R.drawable.fj_shi);
			} else {
				iv.setImageResource(R.drawable.fj_kong);
			}
		}
	}

	/**
	 * 弹出租期界面
	 */
	private void PopShow() {
		// The popup is built once and reused. Tzuqi is read from the picker right after
		// setSelected(0), so confirming without scrolling commits "1". Dismissing it by any route
		// restores the window brightness.
		if (pop_zuiqi == null) {
			View view = getLayoutInflater().inflate(R.layout.fjyd_zuqi, null);
			TextView zuqi_ok = (TextView) view.findViewById(R.id.zuqi_ok);
			TextView zuqi_cancel = (TextView) view
					.findViewById(R.id.zuqi_cancel);
			zuqi_cancel.setOnClickListener(this);
			zuqi_ok.setOnClickListener(this);

			picker_zuqi = (PickerView) view.findViewById(R.id.picker_zuqi);

			if(fjyd_yorz.getText().toString().contains("周")){
				picker_zuqi.setData(getLists(1, 52));
			}else{
				picker_zuqi.setData(getLists(1, 12));
			}
			picker_zuqi.setSelected(0);
			Tzuqi = picker_zuqi.getmCurrentSelected();
			picker_zuqi.setOnSelectListener(new onSelectListener() {

				@Override
				public void onSelect(String text) {
					Tzuqi = text;
				}
			});
			pop_zuiqi = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			pop_zuiqi.setOutsideTouchable(true);
			pop_zuiqi.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pop_zuiqi.setFocusable(true);
			Tzuqi = picker_zuqi.getmCurrentSelected();
			pop_zuiqi.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					popDrak(1);
				}
			});
		}
		pop_zuiqi.showAtLocation(ll_eyue, Gravity.BOTTOM, 0, 0);
		popDrak(0);
	}

	/**
	 * 背景变暗
	 * 
	 * @param i
	 */
	private void popDrak(int i) {
		// 0 dims the activity window to 70 % opacity while a popup is open; any other value
		// restores it.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		if (i == 0) {
			params.alpha = 0.7f;
		} else {
			params.alpha = 1f;
		}
		getWindow().setAttributes(params);
	}

	/**
	 * 判断入住日期是否晚于当前日期
	 */
	private boolean judgeDate() {
		// Reads the date part of D_CHECK_IN, e.g. "2016-05-10 00:00#…" gives 2016, 5, 10. It
		// returns false when the value is missing or empty, otherwise the result of comparing it
		// with year, month and day.
		if (list.get(0).get("D_CHECK_IN") != null) {
			String date = list.get(0).get("D_CHECK_IN").toString();

			if (StrUtils.isNotNull(date.split("#")[0])) {
				String[] tmp = date.split("#")[0].split(" ")[0].split("-");
				checky = Integer.parseInt(tmp[0]);
				checkm = Integer.parseInt(tmp[1]);
				checkd = Integer.parseInt(tmp[2]);
				return judgeDateWithtime(year, month, day);
			} else {

				return false;
			}
		} else {
			return false;
		}

	}

	/**
	 * Compares year, then month, then day, and is true only when the check-in date is strictly
	 * later: check-in 2016-5-10 against 2016-5-3 gives true, and the same date gives false.
	 */
	private boolean judgeDateWithtime(int year, int month, int day) {
		if (checky > year) {
			return true;
		} else if (checky < year) {
			return false;
		} else {
			if (checky == year) {
				if (checkm > month) {
					return true;
				} else if (checkm < month) {
					return false;
				} else {
					if (checkm == month) {
						if (checkd > day) {
							return true;
						} else if (checkd < day) {
							return false;
						} else
							return false;
					} else
						return false;
				}
			} else
				return false;
		}

	}

	/**
	 * 弹出时间选择框
	 */
	private void PoPShow_time() {
		if (pop_time == null) {
			View view = getLayoutInflater().inflate(R.layout.fjyd_time, null);

			pv_year = (PickerView) view.findViewById(R.id.pv_year);
			pv_mouth = (PickerView) view.findViewById(R.id.pv_mouth);
			pv_day = (PickerView) view.findViewById(R.id.pv_day);
			Button fjyd_time_ok = (Button) view.findViewById(R.id.fjyd_time_ok);
			fjyd_time_ok.setOnClickListener(this);

			// year, month and day start as today and move to the listing's check-in date when that
			// is later, so the earliest date the user can pick is the later of the two.
			getTime();
			// 需要判断其拥有的时间;
			if (judgeDate()) {
				// 其中需要判断其拥有时间：向其年月日

				year = checky;
				month = checkm;
				day = checkd;
			}

			// Offers six years, from year to year + 5 inclusive; months start at month and days at
			// day, because the first selection is that earliest year.
			list_y = getLists(year, year + 5);
			pv_year.setData(list_y);
			pv_year.setShow(year + "");
			tyy = pv_year.getmCurrentSelected();

			list_m = getLists(month, 12);
			pv_mouth.setData(list_m);
			pv_mouth.setShow(month + "");
			tmm = pv_mouth.getmCurrentSelected();

			list_d = getLists(day, getDays());
			pv_day.setData(list_d);
			pv_day.setShow(day + "");
			tdd = pv_day.getmCurrentSelected();

			// Changing the year recomputes the lower bounds, so picking a later year opens all
			// months from 1, and the day list is refreshed for the new month length.
			pv_year.setOnSelectListener(new onSelectListener() {

				@Override
				public void onSelect(String text) {
					tyy = text;
					changMoth(getMonthMin(), tmm);
					changDay(getDayMin(), tdd);
				}
			});

			pv_mouth.setOnSelectListener(new onSelectListener() {

				@Override
				public void onSelect(String text) {
					tmm = text;
					changDay(getDayMin(), tdd);
				}
			});

			pv_day.setOnSelectListener(new onSelectListener() {

				@Override
				public void onSelect(String text) {
					tdd = text;
				}
			});

			pop_time = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			pop_time.setOutsideTouchable(true);
			pop_time.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pop_time.setFocusable(true);
			pop_time.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					popDrak(1);
				}
			});
		}
		pop_time.showAtLocation(ll_eyue, Gravity.CENTER, 0, 0);
		popDrak(0);
	}

	/**
	 * 根据年月确定该月天数
	 * 
	 * @return
	 */
	private int getDays() {
		// Month length for the selected tmm, using tyy for February; it stays 31 when tmm matches
		// no case.
		int i = 31;
		if ("1".equals(tmm) || "3".equals(tmm) || "5".equals(tmm)
				|| "7".equals(tmm) || "8".equals(tmm) || "10".equals(tmm)
				|| "12".equals(tmm)) {
			i = 31;
		} else if ("4".equals(tmm) || "6".equals(tmm) || "9".equals(tmm)
				|| "11".equals(tmm)) {
			i = 30;
		} else if ("2".equals(tmm)) {
			int year = Integer.parseInt(tyy);
			if ((year % 4 == 0 && year % 100 != 0) || year % 100 == 0) { // 闰年
				i = 29;
			} else
				i = 28;
		}
		return i;
	}

	/**
	 * 获取可选的最小月份
	 */
	private int getMonthMin() {
		// Example with year 2016 and month 5: a selected year of "2016" gives 5, and "2017" gives
		// 1.
		int ty = Integer.parseInt(tyy);
		if (ty == year) {
			return month;
		} else
			return 1;
	}

	/**
	 * Only in the earliest year and month does the day list start at day; every other month starts
	 * at 1.
	 */
	private int getDayMin() {
		int ty = Integer.parseInt(tyy);
		if (ty == year) {
			int tm = Integer.parseInt(tmm);
			if (tm == month) {
				return day;
			} else {
				return 1;
			}
		} else
			return 1;

	}

	/**
	 * Refills the existing list_m object in place before reselecting, then reads tmm back, because
	 * cur may no longer be in the new range.
	 */
	private void changMoth(int min, String cur) {
		list_m.clear();
		for (int i = min; i <= 12; i++) {
			list_m.add(i + "");
		}
		pv_mouth.setShow(cur);
		pv_mouth.invalidate();
		tmm = pv_mouth.getmCurrentSelected();
	}

	/**
	 * Same in-place refill for days, up to getDays() for the current tyy and tmm; tdd is read back
	 * after reselection.
	 */
	private void changDay(int min, String cur) {
		list_d.clear();
		for (int i = min; i <= getDays(); i++) {
			list_d.add(i + "");
		}
		pv_day.setShow(cur);
		pv_day.invalidate();
		tdd = pv_day.getmCurrentSelected();
	}

	/**
	 * 获取List
	 * 
	 * @param min
	 * @param max
	 * @return
	 */
	private ArrayList<String> getLists(int min, int max) {
		// Inclusive range as strings, e.g. (1, 3) gives "1","2","3"; min > max gives an empty
		// list.
		ArrayList<String> lists = new ArrayList<String>();
		for (int i = min; i <= max; i++) {
			lists.add(i + "");
		}
		return lists;
	}

	/**
	 * 弹出金额列表
	 */
	private void popShow_sum() {
		// The figures are set when the popup is first built; after that, zuqi_ok updates tv_zujin
		// and tv_zje. Example: lease 3, zujin 100, proportion 0.3 and rate 1 show a deposit of
		// 90.00 and a total of 300.00.
		if (pop_sum == null) {
			View view = getLayoutInflater()
					.inflate(R.layout.pop_sun_of_money, null);
			tv_zujin = (TextView) view.findViewById(R.id.dingjin);
			tv_dingjing = (TextView) view.findViewById(R.id.tv_dingjing);
			tv_zje = (TextView) view.findViewById(R.id.tv_zje);

			if (StrUtils.isNotNull(Szuqi)) {
				String tmp = String
						.format("%.2f", Integer.parseInt(Szuqi) * zujin
								* proportion * huilv_new);
				tv_zujin.setText(tmp);
				String zongje = String.format("%.2f", Integer.parseInt(Szuqi)
						* zujin * huilv_new);
				tv_zje.setText(zongje);
			}

			if (djbl != null) {
				String[] por = djbl.split("#");
				tv_dingjing.setText("订金(" + por[0] + ")");
			}

			TextView service = (TextView) view.findViewById(R.id.service);
			service.setText(N_SERVICEID + "");

			pop_sum = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// Places the popup just above rl_saveOrder: its screen top minus the measured popup
			// height. This is computed only once.
			int[] location = new int[2];
			rl_saveOrder.getLocationOnScreen(location);
			view.measure(0, 0);
			int popHeight = view.getMeasuredHeight();
			y = location[1] - popHeight;
		}
		pop_sum.showAtLocation(rl_saveOrder, Gravity.NO_GRAVITY, 0, y);
		isSumShow = true;
		iv_showsum.setImageResource(R.drawable.fjyd_down);
	}

	/**
	 * 关闭金额窗口
	 */
	private void popDismiss_sum() {
		// Only reached while isSumShow is true, which means pop_sum has already been created.
		pop_sum.dismiss();
		isSumShow = false;
		iv_showsum.setImageResource(R.drawable.fjyd_up);
	}

	/**
	 * The failure dialog is created lazily and reused.
	 */
	private void dialog_show() {
		if (alert == null) {
			initDialog();
		}
		alert.show();
	}

	/**
	 * Confirming marks the order with status "30", closes the purchase activity and opens the
	 * order details.
	 */
	private void initDialog() {
		alert = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert).setTitle("支付状态")
				.setMessage("订单支付失败？")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						update_ddzt("30");
						MapApps.closeBuyGoodsActivity();
						skipDingDan();
						finish();
					}
				}).create();
	}

	/**
	 * 切换金额窗口的显示
	 */
	private void chang_popSum() {
		if (isSumShow) {
			popDismiss_sum();
		} else {
			popShow_sum();
		}
	}

	/**
	 * 处理支付结果和汇率
	 */
	private Handler mHandler = new Handler() {
		// msg.obj is the Alipay result string for RQF_PAY and is null for the rate message.
		@Override
		public void handleMessage(Message msg) {
			new Result((String) msg.obj);
			String rs = (String) msg.obj;
			switch (msg.what) {
			case RQF_PAY:

				System.out.println("============what=====>>>>>" + rs);
				if (rs != null && !"".equals(rs)) {

					// 支付逻辑
					if (rs != null && !"".equals(rs)) {
						// Takes the text before the first ";" and after the first "=", e.g.
						// "resultStatus={9000};memo=…" gives "{9000}", the only value treated as
						// success.
						String getStatus = rs.split(";")[0].split("=")[1];
						if ("{9000}".equals(getStatus)) {
							// 修改订单状态.成功
							update_ddzt("3");
							MapApps.closeBuyGoodsActivity();
							skipDingDan();
						} else {
							// 支付失败
							dialog_show();
						}
					}

				}
				break;

			
			case 666:
				
				if (huilv != null&&!"1".equals(huilv)) {
					huilv_new = Float.parseFloat(huilv);
					
					// 为了不出现一长串数值 才进行四舍五入
					float huilv_n = Math.round(huilv_new);
					// Example: a rate string "652.3" rounds to 652 and becomes 6.52, which then
					// multiplies every price.
					huilv_new = huilv_n / 100;
					String huilvdd = String.format("%.2f", huilv_new);
					fjzj_huilv.setText(huilvdd);
					fjzj_huilv.setVisibility(View.VISIBLE);
					iv_huilv.setVisibility(View.VISIBLE);
				} else {
					fjzj_huilv.setVisibility(View.GONE);
					iv_huilv.setVisibility(View.GONE);
				}
				
			default:
				break;
			}
		}
	};

	/**
	 * 获取屏幕宽度
	 */
	private void getWidthAndHeigh() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取当前分辨率
		width = dm.widthPixels;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each payment row sets the code that getAllDate copies into finalPay, and highlights its
		// icon by the matching iViews index.
		case R.id.ll_eyue:// 使用E币
			pay = 6;
			changeZhifu(0);
			break;

		case R.id.ll_weixin:// 使用微信
			pay = 7;
			changeZhifu(1);
			break;

		case R.id.ll_yinlian:// 使用银联
			pay = 1;
			changeZhifu(2);
			break;

		case R.id.ll_zhifubao:// 使用支付宝
			pay = 3;
			changeZhifu(3);
			break;
		case R.id.fyyd_back:
			finish();
			break;
		case R.id.fjyd_time:
			PoPShow_time();// 弹出时间选择
			break;
		case R.id.zuqi:
			PopShow();// 弹出租期选择
			break;
		case R.id.saveOrder:
			// isOK is cleared before validating, so a second tap during the request only shows a
			// toast.
			if (isOK) {
				isOK = false;
				if (getAllDate()) {
					saveUserOrder();// 保存数据，防止一次次点击
				} else {
					isOK = true;
				}
			} else {
				showToast("订单已提交，请等待");
			}
			break;
		case R.id.iv_showsum:
			chang_popSum();
			break;
		// 时间选择框确认
		case R.id.fjyd_time_ok:
			// Commits the picker's current values; getAllDate and saveUserOrder read yy, mm and dd
			// only from here.
			yy = tyy;
			mm = tmm;
			dd = tdd;
			fyjy_time.setText(tyy + "-" + tmm + "-" + tdd);
			pop_time.dismiss();
			break;
		case R.id.zuqi_ok:
			Szuqi = Tzuqi;
			zuqi.setText(Szuqi);
			// Example: lease 3, zujin 100, proportion 0.3, huilv_new 6.52 and service fee 50 give
			// 3×100×0.3×6.52+50 = 636.8, shown as "636.80".
			price_all = Integer.parseInt(Szuqi) * zujin * proportion
					* huilv_new + N_SERVICEID;
			String price_all_str = price_all+"";
			sprice =String.format("%.2f", Double.parseDouble(price_all_str));
			fjyd_jiage.setText(sprice);
			zj = String.format("%.2f", Integer.parseInt(Szuqi) * zujin
					* proportion * huilv_new);
			// The sum popup may not exist yet, in which case popShow_sum computes these values
			// itself when it is built.
			if (tv_zujin != null) {
				tv_zujin.setText(zj);
			}
			String zongje = String.format("%.2f", Integer.parseInt(Szuqi) * zujin
					* huilv_new);
			if (tv_zje != null) {
				tv_zje.setText(zongje);
			}

			pop_zuiqi.dismiss();
			break;
		case R.id.zuqi_cancel:
			pop_zuiqi.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks name, phone, email, check-in date, lease and payment in that order. The first one
	 * missing shows a toast and returns false; the date is rejected only when all three parts are
	 * empty.
	 */
	private boolean getAllDate() {
		boolean z = false;
		name = fjyd_name.getText().toString();
		if (!StrUtils.isNotNull(name)) {
			showToast("请输入您的姓名");
		} else {
			tel = fjye_phone.getText().toString();
			if (!StrUtils.isNotNull(tel)) {
				showToast("请输入您的电话");
			} else {
				qq = fjyd_qq.getText().toString();
				weixin = fjyd_weixin.getText().toString();
				youxiang = fjyd_youxiang.getText().toString();
				if (!StrUtils.isNotNull(youxiang)) {
					showToast("请输入您的邮箱");
				} else if (!StrUtils.isNotNull(yy) && !StrUtils.isNotNull(mm)
						&& !StrUtils.isNotNull(dd)) {
					showToast("请选择您的入住时间");
				} else if (!StrUtils.isNotNull(Szuqi)) {
					showToast("请选择您的租期");
				} else if (pay == -1) {
					showToast("请选择支付方式 ");
				} else {
					// This is the only place finalPay, info and beizhu are set, so they always
					// reflect the values at the moment of a successful validation.
					finalPay = pay;
					info = "142," + dept_id_sj + "," + fyId + ",142,1,0,"
							+ fyId + "," + Szuqi + "," + zj + ",0,1#";
					beizhu=fjyd_beizhu.getText().toString();
					z = true;
				}
			}

		}
		return z;
	}

	/**
	 * 调用网络服务
	 */
	private synchronized void setServicesParameters(
			WebServicesMap servicesParameters, String MethodNames) {
		// Without a network connection, it hides the progress indicator, opens the network prompt
		// and finishes this activity instead of sending the request.
		boolean conn = GetNetWork.getDecideNetwork(this);
		if (conn == true) {
			new CurrencyTask(MethodNames, servicesParameters, wsh, this) {
			}.execute();

		} else {
			ProgressUtil.hide();

			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
			finish();

		}
	}

	private void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * android.text.format.Time counts months from 0, hence the +1.
	 */
	private int getTime() {
		Time time = new Time();
		// 取得系统各时间值
		time.setToNow();
		// 调用Time相关函数，获取指定数值
		year = time.year;
		month = time.month + 1;
		day = time.monthDay;
		return time.year;
	}

	/**
	 * 点击返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the sum popup if it is showing; only otherwise does the default
		// handling run.
		boolean z = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && isSumShow) {
			popDismiss_sum();
			z = true;
		} else {
			z = super.onKeyDown(keyCode, event);
		}
		return z;
	}

	/**
	 * 生成签名
	 */
	private String genAppSign(List<NameValuePair> params) {
		// Builds "appid=…&noncestr=…&…&timestamp=…&key=<api key>" from the given pairs in order,
		// then returns the uppercase MD5 hex digest.
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("WX_API_KEY_PLACEHOLDER");

		String appSign = MD5.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();
		Log.e("orion", appSign);
		return appSign;
	}

	/**
	 * Unix time in seconds.
	 */
	private long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * MD5 hex of a random integer from 0 to 9999, used as the payment nonce.
	 */
	private String genNonceStr() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000))
				.getBytes());
	}

	/***************************************************************************
	 * ************************************** 获取微信支付需要的信息数据
	 * 
	 * @param dingDanID
	 *            订单ID
	 * @param shangPinName
	 *            商品名称
	 * @param zongJia
	 *            总价格
	 */
	private synchronized void getWeiXinPay(String dingDanID,
			String shangPinName, float zongJia) {
		// The amount goes out in hundredths, rounded to an integer, e.g. 636.8 gives 63680; the
		// caller passes dingdanid as both the item name and the order id.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", shangPinName);// 商品名称
		servicesParameters.put("String", "");
		servicesParameters.put("String", dingDanID);// userOrderId
		servicesParameters.put("Integer", Math.round(zongJia * 100));// amount
		servicesParameters.put("String", "");
		servicesParameters.put("String", "");
		setServicesParameters(servicesParameters, "requestScanPayService");
	}

	/***************************************************************************
	 * ************************************* 获取订单编号
	 * 
	 * @param zongjia
	 *            总价格
	 */
	private synchronized void UnionPayNumber(String dingdanID, double zongjia) {
		// price_all is widened to double and sent as zongjia × 100, with no rounding.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", dingdanID);// userOrderId
		servicesParameters.put("double", zongjia * 100); // amount
		setServicesParameters(servicesParameters, "unionPayNumber");
	}

	/**
	 * 修改订单状态
	 * 
	 * @param status
	 *            String 状态名
	 */
	private synchronized void update_ddzt(String status) {

		// Sends dingdanid, user_id and the status string; in this class "3" follows a successful
		// payment and "30" a failed one.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", dingdanid);// 订单ID
		servicesParameters.put("String", user_id);// 用户ID
		servicesParameters.put("String", status);// 状态名
		setServicesParameters(servicesParameters, "update_Ddzt_djz1");

	}

}
