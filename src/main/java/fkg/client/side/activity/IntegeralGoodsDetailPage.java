/*
 * Fills an item detail screen from its launch Intent extras, then loads the item's pictures from
 * the web service each time the screen resumes. The handler wsh splits the returned picture string
 * into picUrls, rebuilds a ChildViewPage pager inside coast and adds a page counter, which the
 * listener from pageinit keeps current. picUrls, mViewPager, tv_v and zong are shared between the
 * load callback, the counter and checkout. Tapping the exchange row checks the needed points
 * against the current points and, if there are enough, hands a one-item order to a checkout
 * screen. Tapping the detail row opens GoodsDetailsActivity.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.gs.DataBean.GoodBean;
import com.gs.DataBean.SJSPBean;
import com.gs.DataBean.SLSJBean;
import com.gs.adapter.ChildViewPage;
import com.gs.adapter.IntegralGoodsAdapter;
import com.gs.adapter.ViewPagerAdapterGoods;
import com.gs.custom_ui.MyGallery;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Detail page for a points-exchange item: shows its text and image pager, and on redemption opens
 * FKG_Payment or DianNeiDianCanActivity depending on N_ZCFS.
 */
public class IntegeralGoodsDetailPage extends Activity implements
		View.OnClickListener {
	private TextView tv_integralgoodsdetail_name, tv_integralgoodsdetail_price,
			tv_integralgoodsdetail_integeral,
			tv_integralgoodsdetail_integeral_price,
			tv_integralgoodsdetail_cur_integeral;

	private String user_id = "";
	private String dept_id = "";
	private String n_roleid = "";
	private String user_name = "";
	private String v_yhpj = "";
	/**
	 * Zero-based index of the page shown first; layout adds one, so the counter starts at "1/n".
	 */
	private String geshu = "0";
	// 当前点击当前是第几个，第几页的0
	private String zong;// 第几个的1，共多少个是几
	private String totalIntegral = "";
	private String next_yhpj = "";
	private ImageView back;
	private LinearLayout coast;
	private WebServicesMap servicesParameters;
	private RequestQueue requestQueue;
	private List<Map<String, Object>> list;
	private IntegralGoodsAdapter adapter;
	private SharedPreferences.Editor editor;
	private SharedPreferences settings;
	private int page = 0;
	private int pageCount = 20;
	private ChildViewPage mViewPager;
	public ViewPagerAdapterGoods viewPagerAdapter;
	private LinearLayout ll_vp_point;// 页码的容器
	TextView tv_v;
	int width, Height;
	private ImageView integralgoodsdetail_coast_iv;
	private LinearLayout integralgoodsdetail_coast_ll;
	private LinearLayout ll_integralgoodsdetail;
	private RelativeLayout rel_integralgoods_dh;
	/**
	 * Both curJF and shanpinJF go through Integer.valueOf in onClick, so a value that is not
	 * numeric throws NumberFormatException there.
	 */
	private String curJF;
	private String N_ZCFS;
	private String shanpinJF;
	/**
	 * True when N_ZCFS is "2" or "3"; in that case the exchange opens DianNeiDianCanActivity
	 * instead of FKG_Payment.
	 */
	private boolean shifudiannei = false;
	/**
	 * A new list replaces this one on each successful load, so checkout gets the first picture
	 * from the latest load, or "" when there is none.
	 */
	private ArrayList<String> picUrls = new ArrayList<String>();// the pictures shown, the first handed to the checkout

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.integral_goods_detail_page);
		MapApps.addActivity(this);
		// equals is called on the extra directly, so the launching screen must supply N_ZCFS or
		// onCreate throws NullPointerException.
		N_ZCFS = getIntent().getStringExtra("N_ZCFS");
		if (N_ZCFS.equals("3") || N_ZCFS.equals("2")) {
			shifudiannei = true;
		} else {
			shifudiannei = false;
		}
		this.findView();
		// The screen size is used only later, by the load callback's layout, which runs after
		// onResume starts the request.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		Height = dm.heightPixels;
	}

	// 获取界面id
	public void findView() {
		back = (ImageView) findViewById(R.id.iv_integralgoodsdetailback);
		back.setOnClickListener(this);
		coast = (LinearLayout) findViewById(R.id.integralgoodsdetail_coast);
		integralgoodsdetail_coast_iv = (ImageView) findViewById(R.id.iggd_coast_iv_nopic);
		integralgoodsdetail_coast_ll = (LinearLayout) findViewById(R.id.iggd_coast_ll);
		ll_integralgoodsdetail = (LinearLayout) findViewById(R.id.ll_integralgoodsdetail);
		tv_integralgoodsdetail_name = (TextView) findViewById(R.id.tv_integralgoodsdetail_name);
		tv_integralgoodsdetail_price = (TextView) findViewById(R.id.tv_integralgoodsdetail_price);
		tv_integralgoodsdetail_integeral = (TextView) findViewById(R.id.tv_integralgoodsdetail_integeral);
		tv_integralgoodsdetail_integeral_price = (TextView) findViewById(R.id.tv_integralgoodsdetail_integeral_price);
		tv_integralgoodsdetail_cur_integeral = (TextView) findViewById(R.id.tv_integralgoodsdetail_cur_integeral);
		rel_integralgoods_dh = (RelativeLayout) findViewById(R.id.rel_integralgoods_dh);

		// The raw string is kept for the points check in onClick.
		curJF = getIntent().getStringExtra("n_dqjf").toString();
		tv_integralgoodsdetail_cur_integeral
				.setText("当前"
						+ getIntent().getStringExtra("n_dqjf").toString()
						+ "积分可用");
		String goodsName = getIntent().getStringExtra("V_CAIMING").toString();
		// toString has already run, so the checks here only filter an empty value or the literal
		// text "null".
		if (goodsName != null && !goodsName.equals("")
				&& !goodsName.equals("null")) {
			tv_integralgoodsdetail_name.setText(goodsName);
		}

		String marketPrice = getIntent().getStringExtra("N_CAIJIA").toString();
		if (marketPrice != null && !marketPrice.equals("")
				&& !marketPrice.equals("null")) {
			tv_integralgoodsdetail_price.setText("市场参考价:" + marketPrice);
		}

		String pointsNeeded = getIntent().getStringExtra("N_SXJF")
				.toString();
		// shanpinJF is stored before the check below, so an empty value still reaches
		// Integer.valueOf in onClick, even though the view shows "0".
		shanpinJF = pointsNeeded;
		if (pointsNeeded != null && !pointsNeeded.equals("")
				&& !pointsNeeded.equals("null")) {
			tv_integralgoodsdetail_integeral.setText(pointsNeeded);
		} else {
			tv_integralgoodsdetail_integeral.setText("0");
		}

		// String.valueOf turns a missing extra into "null", which the check below catches, leaving
		// just the points label.
		String jfPrice = String.valueOf(getIntent().getStringExtra("N_ZFJG"));
		if (jfPrice != null && !jfPrice.equals("") && !jfPrice.equals("null")) {
			tv_integralgoodsdetail_integeral_price.setText("积分+" + jfPrice
					+ "元");
		} else {
			tv_integralgoodsdetail_integeral_price.setText("积分");
		}
		ll_integralgoodsdetail.setOnClickListener(this);
		rel_integralgoods_dh.setOnClickListener(this);
	}

	/**
	 * Must run after layout so the listener writes to the new counter; onPageSelected gets a
	 * zero-based position, so the third of three pages shows "3/3".
	 */
	public void pageinit() {
		if (mViewPager != null) {
			mViewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int postion) { // 滑动页面时更新页码(第几页)
							tv_v.setText((postion + 1) + "/" + zong);
						}

						@Override
						public void onPageScrolled(int position,
								float positionOffset, int positionOffsetPixels) {
						}

						@Override
						public void onPageScrollStateChanged(int state) {

						}
					});
		}
	}

	// 获取商品详情图片
	private synchronized void getConvertibilityShoperList() {
		// The parameters are the item's menu id followed by two integers. Without a network
		// connection no request is sent and NetworkPromptActivity opens instead.
		servicesParameters = new WebServicesMap();

		servicesParameters.put("String", getIntent()
				.getStringExtra("N_CAIDANID")); // 菜单主键;
		servicesParameters.put("Integer", 9); // 判断是哪个类型(OP_ID)
		servicesParameters.put("Integer", 300);
		if (GetNetWork
				.getDecideNetwork(IntegeralGoodsDetailPage.this)) {
			ProgressUtil.show(IntegeralGoodsDetailPage.this, R.string.loading);
			new CurrencyTask("getDetailInformationImages", servicesParameters,
					wsh,
					IntegeralGoodsDetailPage.this) {

			}.execute();
		} else {
			Intent intent = new Intent(IntegeralGoodsDetailPage.this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Only the "getDetailInformationImages" success is acted on; noInfos clears two stored user
	 * values for "getShzt_SouBao"; the two error callbacks do nothing.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {

		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			if ("getDetailInformationImages".equals(methodName)) {
				list = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("################" + list);
				if (list != null) {
					// Only the first row's FORMERPICNAME is read; String.valueOf turns a missing
					// value into "null".
					String picPath_big = String.valueOf(list.get(0).get(
							"FORMERPICNAME"));
					picUrls = new ArrayList<String>();;
					new MyGallery(IntegeralGoodsDetailPage.this);
					// "a.jpg###b.jpg###" splits with limit -1 into "a.jpg", "b.jpg" and "", and
					// the loop drops the empty part, leaving 2 URLs; a value without "###", even a
					// single URL, yields none.
					String[] t = (picPath_big != null && !"".equals(picPath_big
							.trim())) ? (picPath_big.contains("###") ? picPath_big
							.split("###", -1) : new String[0])
							: new String[0];
					for (int i = 0; i < t.length; i++) {
						if (t[i] != null && !"".equals(t[i])) {
							picUrls.add(t[i]);
						}
					}
					System.out.println("#####t##" + picUrls);
					// Each successful response replaces the pager and counter in coast. This method
					// runs on every onResume.
					if (mViewPager != null) {
						coast.removeView(mViewPager);
						coast.removeView(ll_vp_point);
					}
					// The new pager fills the width, wraps its height and is appended to coast
					// ahead of the counter that layout adds.
					mViewPager = new ChildViewPage(IntegeralGoodsDetailPage.this);
					mViewPager.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					coast.addView(mViewPager);
					mViewPager.setVisibility(View.VISIBLE);
					System.out.println("=============picUrls" + picUrls);
					// The no-picture placeholder is hidden only when at least one URL was found;
					// otherwise the views stay as they were.
					if (picUrls != null && picUrls.size() != 0) {
						integralgoodsdetail_coast_iv.setVisibility(View.GONE);
						integralgoodsdetail_coast_ll.setVisibility(View.VISIBLE);
					}

					viewPagerAdapter = new ViewPagerAdapterGoods(
							IntegeralGoodsDetailPage.this, picUrls, width, null);
					mViewPager.setAdapter(viewPagerAdapter);
					zong = String.valueOf(picUrls.size());
					layout(geshu, zong);
					pageinit();
				}
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			if ("getShzt_SouBao".equals(methodName)) {
				editor.putString("USER_SJSHZT", "");
				editor.putString("USER_LSSJ", "");
				editor.commit();
			}
		}

		@Override
		public void netWorkError(Context context, String methodName) {

		}

		@Override
		public void getDataError(Context context, String methodName) {

		}
	};

	/**
	 * Builds a new right-aligned container, screen width minus 5 by screen height minus 20,
	 * holding a counter reading geshu+1 over zong; for example "0" and "4" show "1/4".
	 */
	public void layout(String geshu, String zong) {// （当前页,总共页）
		ll_vp_point = new LinearLayout(this);
		ll_vp_point.setOrientation(LinearLayout.VERTICAL);
		ll_vp_point.setLayoutParams(new ViewGroup.LayoutParams(width - 5,
				Height - 20));
		ll_vp_point.setGravity(Gravity.RIGHT);
		ll_vp_point.removeAllViews();

		tv_v = new TextView(this);

		tv_v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tv_v.setTextSize(30);
		// geshu must be a numeric string here.
		int t = Integer.valueOf(geshu) + 1;
		tv_v.setText(t + "/" + zong);
		ll_vp_point.addView(tv_v);

		coast.addView(ll_vp_point);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_integralgoodsdetailback:
			finish();
			break;
		case R.id.ll_integralgoodsdetail:
			Intent intent1 = new Intent(
					IntegeralGoodsDetailPage.this,
					GoodsDetailsActivity.class);
			intent1.putExtra("OP_ID", "9");
			intent1.putExtra("FID", getIntent().getStringExtra("N_CAIDANID")); // FID
			intent1.putExtra("V_HYYCTP", "V_SPXX");
			startActivity(intent1);

			break;
		case R.id.rel_integralgoods_dh:
			System.err.println("========curJF" + curJF);
			System.err.println("=======shanpinJF" + shanpinJF);
			// Equal totals are enough: 100 current against 100 needed proceeds, while 99 shows the
			// toast and the break leaves the switch.
			int ishanpin = Integer.valueOf(shanpinJF);
			int icurJF = Integer.valueOf(curJF);
			if (icurJF < ishanpin) {
				Toast.makeText(IntegeralGoodsDetailPage.this, "您当前的积分不足替换此商品", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if (!shifudiannei) {
				Intent intent = new Intent(IntegeralGoodsDetailPage.this,
						FKG_Payment.class);
				Bundle bundle = getIntent().getBundleExtra(
						"shop");
				intent.putExtra("dingdanhao", getIntent()
						.getStringExtra("dingdanhao"));

				intent.putExtra("NAME",
						String.valueOf(bundle.get("FNAME")));
				String data_deptId = bundle.getString("data_deptId");
				String FID = bundle.getString("FID");
				String CAIDANID = getIntent().getStringExtra(
						"N_CAIDANID");
				String N_ZFJG = getIntent().getStringExtra("N_ZFJG");
				// A missing, empty, "null" or blank payment price becomes "0", so parseDouble
				// below gets a number.
				if (N_ZFJG == null || "".equals(N_ZFJG)
						|| "null".equals(N_ZFJG)
						|| N_ZFJG.trim().length() < 1) {
					N_ZFJG = "0";
				}

				String mjyf = getIntent().getStringExtra("mjyf_value");// 免运费金额判断
				// Both "Deliver" and "mjyf_value" go through Double.parseDouble, so each must be a
				// numeric string.
				Double dpack = Double.parseDouble(getIntent()
						.getStringExtra("Deliver"));
				Double dmjyf = Double.parseDouble(mjyf);
				Double dprice = Double.parseDouble(N_ZFJG);
				// Free delivery: with a threshold of 30 and a price of 35 the delivery fee becomes
				// 0; a threshold of 0 never waives it.
				if (dmjyf!=null&&dmjyf!=0&&dmjyf!=0d&&dprice>=dmjyf) {
				dpack = 0d;
				}
				String N_ZCFS = getIntent().getStringExtra("N_ZCFS");
				if (N_ZCFS.equals("3") || N_ZCFS.equals("2")) {// 是否该店加工
					dpack = 0d;
					intent.setAction("REPAST");
				}
				// With deptId "D1", FID "F1", fee 0.0, menu id "C1" and price "5", the string is
				// "1,D1,F1,9,1,+0.0,C1@,1@,5@,#".
				String shop = "1," + data_deptId + "," + FID
						+ ",9,1,+" + dpack + "," + CAIDANID
						+ "@,1@," + N_ZFJG + "@,#";
				intent.putExtra("SHOPINFO", shop);
				intent.putExtra("PRICE",
						String.valueOf(N_ZFJG));
				intent.putExtra("NUMBER", "1");
				intent.putExtra("zfzt_value", getIntent()
						.getStringExtra("zfzt_value"));
				intent.putExtra("FID", getIntent().getStringExtra(
						"N_CAIDANID"));
				// One item with no packing fee; the delivery fee from above goes in Deliver.
				intent.putExtra("Parcel", "0.0");
				intent.putExtra("Deliver", "" + dpack);// 送货费
				intent.putExtra("plusminutes", getIntent()
						.getStringExtra("n_plusminutes"));

				intent.putExtra("telnum", String.valueOf(bundle
						.get("sjdh_value")));// 商家电话号码
				intent.putExtra("n_waittime", String.valueOf(bundle
						.get("N_WAITTIME")));
				intent.putExtra("integralConvert", "true");
				intent.putExtra("N_SXJF",
						getIntent().getStringExtra("N_SXJF"));
				// FKG_Payment reads the shop and the goods from these, as DataDetailPage_Goods gives them.
				intent.putExtra("SjHBDeptid", data_deptId);
				intent.putExtra("SjHBTotal", N_ZFJG);
				String sjname = String.valueOf(bundle.get("FNAME"));// "A:Shop#1" gives "Shop", as below
				// The shop name cut needs both ":" and "#" in FNAME, otherwise substring throws;
				// SJSPBean carries quantity 1 and the first picture, or "".
				DataDetailPage_Goods.putPayment(intent, new SLSJBean(sjname.substring(sjname.indexOf(":") + 1, sjname.indexOf("#")), data_deptId, getIntent().getStringExtra("zfzt_value"),
						String.valueOf(bundle.get("sjdh_value")), dmjyf.floatValue(), dpack.floatValue(), FID, FID, null, 0, N_ZCFS,
						null, null, "true", null), new SJSPBean(CAIDANID, getIntent().getStringExtra("V_CAIMING"), 1, picUrls.isEmpty() ? "" : picUrls.get(0), dprice.floatValue(), 0, null, 0,
						null, true, 0, "", CAIDANID));
				startActivity(intent);
			}else {
				// The in-shop order is a one-element list of GoodBean, passed as a Serializable in
				// the Bundle.
				ArrayList<GoodBean> localBeand=new ArrayList<GoodBean>();
				Bundle bundle = getIntent().getBundleExtra("shop");
				String N_ZFJG = getIntent().getStringExtra("N_ZFJG");
				// The price falls back to "0" whenever StrUtils.isNotNull rejects it.
				if (!StrUtils.isNotNull(N_ZFJG)) {
					N_ZFJG="0";
				}
				GoodBean bean=new GoodBean(
						getIntent().getStringExtra("V_CAIMING").toString(),//名称
						"0",
						String.valueOf(N_ZFJG),//价格
						null,
						1.0F,//数量
						getIntent().getStringExtra("N_CAIDANID").toString(),//菜单id
						0,
						0.0F,
						null,
						"");
				localBeand.add(bean);
				Intent dianneidiancan = new Intent(IntegeralGoodsDetailPage.this,
						DianNeiDianCanActivity.class);
				Bundle b=new Bundle();
				b.putSerializable("localBeand", localBeand); 
				b.putString("sj_dept_id", bundle.getString("data_deptId"));
				b.putString("FID", bundle.getString("FID"));
				b.putString("OP_ID_PK", null);
				b.putString("roleId", null);
				String  sjname = String.valueOf(bundle.get("FNAME"));
				// The name is cut only when StrUtils.isNotNull accepts it; otherwise the value
				// from String.valueOf passes through unchanged.
				if (StrUtils.isNotNull(sjname)) {
					 sjname = sjname.substring(sjname.indexOf(":")+1, sjname.indexOf("#"));
				}
				b.putString("shangJiaName", sjname);
				// The values from telephone through distance are passed as null.
				b.putString("telephone", null);
				b.putString("scf_value", null);
				b.putString("mTableName", null);
				b.putString("mjyf_value", null);
				b.putString("qsjg_value", null);
				b.putString("zfzt_value", null);
				b.putString("scfw_value", null);
				b.putString("distance", null);
				b.putString("N_ZCFS", getIntent().getStringExtra("N_ZCFS")
						);
				b.putString("integralConvert", "true");
				b.putString("N_SXJF", getIntent().getStringExtra("N_SXJF"));
				dianneidiancan.putExtras(b);
				startActivity(dianneidiancan);
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Every message falls to the default case and is ignored.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	private void intentLogin() {
		Intent in = new Intent(IntegeralGoodsDetailPage.this, Login.class);
		startActivity(in);
	}

	@Override
	protected void onResume() {
		// User values are reloaded before the picture request, and the pager is rebuilt on every
		// return to this screen.
		super.onResume();
		this.getUserInfo();
		getConvertibilityShoperList();
	}

	private void getUserInfo() {
		// Each value comes from UtilTool.getUserStr under its stored key.
		user_id = UtilTool.getUserStr(IntegeralGoodsDetailPage.this, "USER_ID");
		dept_id = UtilTool.getUserStr(IntegeralGoodsDetailPage.this, "DEPT_ID");
		n_roleid = UtilTool
				.getUserStr(IntegeralGoodsDetailPage.this, "N_ROLEID");
		user_name = UtilTool.getUserStr(IntegeralGoodsDetailPage.this,
				"USER_NAME");
		v_yhpj = UtilTool.getUserStr(IntegeralGoodsDetailPage.this, "v_yhpj");
		totalIntegral = UtilTool.getUserStr(IntegeralGoodsDetailPage.this,
				"totalIntegral");
		next_yhpj = UtilTool.getUserStr(IntegeralGoodsDetailPage.this,
				"next_yhpj");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page-end and pause are reported to the analytics agent only while a network connection
		// is available.
		if (GetNetWork.getDecideNetwork(IntegeralGoodsDetailPage.this)) {
			MobclickAgent.onPageEnd("我的页面");
			MobclickAgent.onPause(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with MapApps.addActivity in onCreate.
		MapApps.removeActivity(this);
	}
}
