/*
 * Shows one goods item and lets the user collect it, share it, chat about it, claim vouchers, add
 * it to the cart or go on to payment. onCreate reads the item and shop ids from the launching
 * Intent and the stored user ids, then sends a goodsInfo request through setData. The reply
 * reaches wsh, and initDate spreads it over fields, the spec popup, the voucher list and the
 * bottom buttons; initadapter then shows the four-page ViewPager. The buy buttons need two taps,
 * either a quantity row (real_buy_num) then an order, or the spec popup (pop_xuanze) then an
 * order. Those taps share pos, showRealBuyNum and isaddgwc, and end in an Intent for FKG_Payment
 * or an intoMyShopCar request.
 */
package fkg.client.side.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.FKGDaiJingQuanBean;
import com.gs.DataBean.SJSPBean;
import com.gs.DataBean.SLSJBean;
import com.gs.adapter.ViewPagerAdapterGoods;
import com.gs.fragment.GoodsDetailFragment;
import com.gs.fragment.GoodsIntroduction_Fragment;
import com.gs.fragment.GoodsTuiJian_Fragment;
import com.gs.fragment.PingLun_Fragment;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.FlowLayout;
import com.gs.view.MyDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

public class GoodsDetailsFragmentActivity extends FragmentActivity
		implements OnClickListener, View.OnTouchListener {

	/**
	 * Item id from the "spid" extra. It is sent with every goodsInfo request, put into the
	 * SHOPINFO order string, and matched against N_CAIDANID when cart quantities are merged.
	 */
	private String spid = "";
	private String sj_deptid = "";// 摸个商家主键
	private int Height;// 分辨率高度
	private int width;// 分辨率宽度
	private String groupid = "";// 创建拼单成功后返回的组号
	private String grouptype;// 是否可以发起拼单
	private String V_SPXXFIRST;// 发送分享的文本信息
	private String telnumber;
	private List<Map<String, Object>> list_shop;
	private PopupWindow pop;
	private PopupWindow pop_xuanze;
	private PopupWindow popdai;
	private TextView tv_goodsshangpin, tv_goodsxiangqing, tv_goodpinglun,
			tv_goodstuijie;
	private TextView tv_sandian;
	private TextView tv_spjiage, tv_kucunliang, buy_num2, buy_num;
	/**
	 * connList of the last goodsInfo reply. It is handed to the pager adapter when the adapter is
	 * first built, and from there to the fragments.
	 */
	private List<Map<String, Object>> list_value = null;
	private Button mBtn_Buy, mBtn_gouwuche;
	private LinearLayout mBtn_kefu,linear_lianxishangjia, linear_gouwuche,
			linear_share;
	private LinearLayout linear_daijinquanwu;
	private ImageView iv_guanzhu;
	private TextView tv_guanzhu;
	private TextView tv_gouwucheCount;
	private ListView lv_daijinquan;
	private RelativeLayout real_buy_num;
	private ImageView cancel_img_num, reduce, plus, reduce2, plus2,
			iv_shangpinpupian;
	private LinearLayout goodslinear_top;
	private TextView tv_shangpinname;// 商品名称
	private FlowLayout flowLayout;
	private String goodsspec = "";//商品的具体规格
	public String yuanjia_old, xianjia, v_cainame;
	/**
	 * The four tab labels in page order, so index i in this list is ViewPager page i when init
	 * recolours them.
	 */
	private ArrayList<TextView> tv = new ArrayList<TextView>();
	/**
	 * Two-tap state for the buy buttons when there are no specs. The first tap shows real_buy_num
	 * and sets this to true. The second tap places the order or cart request, hides the row and
	 * sets it back to false. The row's cancel icon also resets it.
	 */
	private boolean showRealBuyNum = false;
	/**
	 * Written as the fourth comma-separated field of every SHOPINFO string built in onClick.
	 */
	private int OP_ID = 9;
	private String n_mainid = "";
	private TextView tv_textcontext;

	private String dateHYJ;

	private AlertDialog dialog;
	private StringBuilder sb;
	private String user_id = "";
	private String dept_id = "";
	private String n_roleid = "";
	private String sjshzt = "";
	private String lssj_qyid = "";
	private boolean shifudiannei = false;
	/**
	 * Per-unit amount added to the no-spec order totals and sent as the "Parcel" extra. The
	 * spec-popup orders leave it out of their totals.
	 */
	private float packbox = 0.0f;// 打包费
	// 分享文件路径
	private String fenxianglujing = "";
	public ViewPagerAdapterGoods viewPagerAdapter;
	private String sjdh_value;
	private String shangJiaName;
	private String shangjiaid;
	private String zfzt_value;
	private String N_ZCFS;
	private String N_FASTORDER;
	private String N_DATETYPE;
	private String scf_value;
	private String mjyf_value;
	private String sjop_id = "";
	private String isHaveVip;// 是否满足会员价
	private String isMiaoSha;// 是否是秒杀
	private String xianshiid;
	private String jsjiage;

	private List<Map<String, Object>> goodsInfo = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> shopInfo = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> pinglunInfo = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> groupList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> detailList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> recommendList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> specList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> arealist = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> listtemplate = new ArrayList<Map<String, Object>>();

	/**
	 * Picture URLs from the reply's "image" list, or the single goodsInfo picurl when that list
	 * gives none. Only the first entry is used, for the share picture, the chat card and the order
	 * item image.
	 */
	private ArrayList<String> picUrls = new ArrayList<String>();

	private ImageView goodsdetail_back;
	private GoodsVPAdapter vpAdapter;
	// The pager's goods page, which shows the chosen spec and the shipping result.
	private GoodsDetailFragment goodsDetail;
	private final int ADAPTER_REFUSH2 = 6666;
	private ViewPager vp_goodsdetail;
	private LinearLayout pop_linearshouye, pop_linearsousuo,
			pop_linearwodeshangcheng, pop_linearxiaoxi, pop_lineargouwuche;
	/**
	 * Folder under external storage where saveImage writes share pictures. It is built once, when
	 * the class is loaded.
	 */
	static String strImgPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/gskj/personal_head_img";

	private DaiJinQuanListAdapter djq_adapter;

	private String discount_caijia;// 秒杀价
	private String isOwner = "";// 是否是自己的店铺
	private String common_id = "";
	private String diqu = "";// 送货到的地址
	private String share_id = "";
	private String isaddgwc = "";
	private String seller_user_id = "";//商家的user_id
	private String n_caidanid = "";
	/**
	 * Order payload for FKG_Payment: sj_deptid mapped to a one-item list. Every order path puts
	 * into the same key, so each order replaces the previous one before the map is sent.
	 */
	private HashMap<String, ArrayList<SJSPBean>> SPs = new HashMap<String, ArrayList<SJSPBean>>();
	/**
	 * Voucher beans rebuilt from "templateList" on each reply. djq_adapter holds this same list
	 * object, so clearing and refilling it and then notifying is enough to refresh the popup.
	 */
	private ArrayList<FKGDaiJingQuanBean> templatelist = new ArrayList<FKGDaiJingQuanBean>();

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goodsdetail_fragmentactivity);
		// 获取手机屏幕的分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		Height = dm.heightPixels;
		// Registers this screen with both MapApps lists; onDestroy removes it from both.
		MapApps.addActivity(this);
		MapApps.addBuyGoodsActivity(this);
		final Intent intent = this.getIntent();
		spid = intent.getStringExtra("spid");
		sj_deptid = intent.getStringExtra("dept_id");
		groupid = intent.getStringExtra("groupid");
		grouptype = intent.getStringExtra("grouptype");
		// inituser must run before goodsInfo because the request sends user_id first. findView and
		// initPopquan must also run first, since the reply writes to the buttons, the cart badge
		// and lv_daijinquan.
		inituser();
		findView();
		initPopquan();
		goodsInfo();
	}

	private void findView() {
		goodsdetail_back = (ImageView) findViewById(R.id.goodsdetail_back);
		goodsdetail_back.setOnClickListener(this);
		linear_lianxishangjia = (LinearLayout) findViewById(R.id.linear_lianxishangjia);
		linear_gouwuche = (LinearLayout) findViewById(R.id.linear_gouwuche);
		linear_share = (LinearLayout) findViewById(R.id.linear_share);
		tv_gouwucheCount = (TextView) findViewById(R.id.tv_gouwucheCount);
		mBtn_Buy = (Button) findViewById(R.id.btn_buy);
		mBtn_gouwuche = (Button) findViewById(R.id.btn_gouwuche);
		mBtn_kefu=(LinearLayout)findViewById(R.id.btn_kefu);
		mBtn_Buy.setOnClickListener(this);
		mBtn_gouwuche.setOnClickListener(this);
		mBtn_kefu.setOnClickListener(this);
		linear_lianxishangjia.setOnClickListener(this);
		linear_gouwuche.setOnClickListener(this);
		linear_share.setOnClickListener(this);

		iv_guanzhu = (ImageView) findViewById(R.id.iv_guanzhu);
		tv_guanzhu = (TextView) findViewById(R.id.tv_guanzhu);

		real_buy_num = (RelativeLayout) findViewById(R.id.real_buy_num);
		cancel_img_num = (ImageView) findViewById(R.id.cancel_img_num);
		reduce = (ImageView) findViewById(R.id.del_img_num);
		buy_num = (TextView) findViewById(R.id.buy_num_num);
		plus = (ImageView) findViewById(R.id.add_img_num);

		// Closes the quantity row and clears showRealBuyNum, so the next buy tap shows the row
		// again instead of ordering.
		cancel_img_num.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				real_buy_num.setVisibility(View.GONE);
				showRealBuyNum = false;
			}

		});
		// Never goes below 1: "3" becomes "2", while "1" stays "1".
		reduce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				int totalnum = 0;
				if (Integer.parseInt(buy_num.getText().toString()) > 1) {
					totalnum = Integer.parseInt(buy_num.getText().toString())-1;
					buy_num.setText(String.valueOf(totalnum));
				}
			}

		});
		// Increments the no-spec quantity. The limits apply only when shifudiannei is false
		// (N_ZCFS is neither "2" nor "3"). Then kcl is checked before max_sale, and max_sale
		// counts only when above 0. With kcl 5 and max_sale 3, "3" shows the "最多购买3" toast. With
		// kcl 5 and max_sale 0, "5" shows the stock toast and "4" becomes "5".
		plus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				int buy_nums = Integer.parseInt(buy_num.getText().toString());
				if (!shifudiannei) {
					if (kcl <= buy_nums) {
						Toast.makeText(GoodsDetailsFragmentActivity.this,
								"库存量不足！", Toast.LENGTH_LONG).show();
					} else {
						if (max_sale > 0) {
							if (max_sale <= buy_nums) {
								Toast.makeText(GoodsDetailsFragmentActivity.this,
										"最多购买" + max_sale, Toast.LENGTH_LONG)
										.show();
							} else {
								int totalnum = 0;
								totalnum = Integer.parseInt(buy_num.getText()
										.toString()) + 1;
								buy_num.setText(String.valueOf(totalnum));
							}
						} else {
							int totalnum = 0;
							totalnum = Integer.parseInt(buy_num.getText()
									.toString()) + 1;
							buy_num.setText(String.valueOf(totalnum));
						}
					}
				} else {
					int totalnum = 0;
					totalnum = Integer.parseInt(buy_num.getText().toString()) + 1;
					buy_num.setText(String.valueOf(totalnum));
				}
			}

		});
		// 顶部导航栏
		goodslinear_top = (LinearLayout) findViewById(R.id.goodslinear_top);
		tv_goodsshangpin = (TextView) findViewById(R.id.tv_goodsshangpin);
		tv_goodsxiangqing = (TextView) findViewById(R.id.tv_goodsxiangqing);
		tv_goodpinglun = (TextView) findViewById(R.id.tv_goodpinglun);
		tv_goodstuijie = (TextView) findViewById(R.id.tv_goodstuijie);
		tv_goodsshangpin.setOnClickListener(this);
		tv_goodsxiangqing.setOnClickListener(this);
		tv_goodpinglun.setOnClickListener(this);
		tv_goodstuijie.setOnClickListener(this);
		tv.add(tv_goodsshangpin);
		tv.add(tv_goodsxiangqing);
		tv.add(tv_goodpinglun);
		tv.add(tv_goodstuijie);
		tv_sandian = (TextView) findViewById(R.id.tv_sandian);
		tv_sandian.setOnClickListener(this);

		// Each page change recolours the tab labels so the one for the shown page is highlighted.
		vp_goodsdetail = (ViewPager) findViewById(R.id.vp_goodsdetail);
		vp_goodsdetail.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				init(pos);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * The pager adapter is created only on the first reply, with that reply's list. Every later
	 * reply, such as the reload from listener.setType, only posts ADAPTER_REFUSH2 so the handler
	 * calls notifyDataSetChanged.
	 */
	private void initadapter() {
		if (vpAdapter == null) {
			vpAdapter = new GoodsVPAdapter(getSupportFragmentManager(),
					GoodsDetailsFragmentActivity.this, list_value);
			vp_goodsdetail.setAdapter(vpAdapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH2);
	}

	/**
	 * Index into specList (and into guige) of the chosen spec. It starts at 0, is changed by taps
	 * on a spec chip (id 444), and picks the row the spec-popup order uses.
	 */
	private int pos = 0;

	/**
	 * Fills the spec popup from specList.get(pos). It needs initPopguige to have built the popup
	 * views first.
	 */
	private void initdate() {
		if (specList != null && !specList.isEmpty()) {
			Map<String, Object> map = specList.get(pos);

			Glide.with(GoodsDetailsFragmentActivity.this).load(map.get("picurl"))
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k)
					.into(iv_shangpinpupian);

			tv_shangpinname.setText((String) map.get("goods_name"));

			// A missing price shows as zero, so null or "" gives "¥0.00", while "12.5" gives
			// "¥12.50".
			String giage = (String) map.get("goods_price");
			float price = 0;
			if (StrUtils.isNotNull(giage)) {
				price = Float.parseFloat(giage);
			}
			tv_spjiage.setText("¥" + String.format("%.2f", price));
			// goods_stock and max_sale2 change only when the spec carries a value. A spec with an
			// empty field keeps the number from the spec shown before it.
			String stock = (String) map.get("goods_stock");
			if (StrUtils.isNotNull(stock)) {
				goods_stock = Integer.parseInt(stock);
			}
			tv_kucunliang.setText("库存：" + goods_stock);
			// Resets the no-spec quantity row, not buy_num2; showPopXuanze resets buy_num2 each
			// time the popup opens.
			buy_num.setText("1");
			String m_sale = (String) map.get("max_sale");
			if (StrUtils.isNotNull(m_sale)) {
				max_sale2 = Integer.parseInt(m_sale);
			}
			// Chips are rebuilt on every call so the highlight follows pos. guige has one label
			// per specList row, so chip i stands for spec i.
			if (flowLayout.getChildCount() > 0) {
				flowLayout.removeAllViews();
			}
			for (int i = 0; i < guige.size(); i++) {
				addText(guige.get(i), i);
			}
			//将商品的spec传给商品详情的fragment
			goodsspec=(String)map.get("goods_spec");
			if (goodsDetail != null) {
				goodsDetail.GengXinShuJu(goodsspec);
			}
		}
	}

	/**
	 * Adds one chip to flowLayout. The id 444 sends its clicks to the "选择规格" case in onClick, and
	 * the tag carries its index in guige. The chip is 30dp tall with 10dp side margins and 15dp
	 * side padding.
	 */
	private void addText(String text, int type) {
		int ranHeight = dip2px(this, 30);

		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT, ranHeight);
		lp.setMargins(dip2px(this, 10), 0, dip2px(this, 10), 0);

		TextView tv = new TextView(this);

		tv.setPadding(dip2px(GoodsDetailsFragmentActivity.this, 15), 0,
				dip2px(GoodsDetailsFragmentActivity.this, 15), 0);

		// The chip whose index equals pos gets white text and the highlighted background; every
		// other chip gets grey text and the plain background.
		if (type == pos) {
			tv.setTextColor(getResources().getColor(R.color.white));
			tv.setBackground(getResources().getDrawable(
					R.drawable.fkg_bg_cornerlv_guige));
		} else {
			tv.setTextColor(getResources().getColor(R.color.gray_two));
			tv.setBackground(getResources().getDrawable(
					R.drawable.fkg_bg_corner_guige));
		}

		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setLines(1);
		// The fixed id is what onClick switches on; the tag set below tells the chips apart.
		tv.setId(444);
		tv.setTag(type);
		tv.setOnClickListener(this);

		flowLayout.addView(tv, lp);
	}

	/**
	 * Converts dp to pixels, rounding half up: at density 3.0, 30dp gives 90 and 15dp gives 45; at
	 * density 1.5, 15dp gives 22.5 + 0.5 = 23.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px, with the same rounding: 90px at density 3.0 gives 30.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);

	}

	/**
	 * Builds a new spec popup each time initDate finds specs, and points flowLayout, the price,
	 * stock and quantity views and tv_textcontext at it. initdate and showPopXuanze therefore
	 * write to the newest popup.
	 */
	private void initPopguige() {
		// 获取contentview
		View view = getLayoutInflater().inflate(R.layout.pop_shangpinxuanze,
				null);
		pop_xuanze = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Outside touches close the popup only together with the background drawable and
		// setFocusable(true) set below.
		pop_xuanze.setOutsideTouchable(true);//设置点击外部消失
		pop_xuanze.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		flowLayout = (FlowLayout) view.findViewById(R.id.flowlayout_xuanze);

		iv_shangpinpupian = (ImageView) view
				.findViewById(R.id.iv_shangpinpupian);
		tv_shangpinname = (TextView) view.findViewById(R.id.tv_shangpinname);
		tv_spjiage = (TextView) view.findViewById(R.id.tv_spjiage);
		tv_kucunliang = (TextView) view.findViewById(R.id.tv_kucunliang);
		reduce2 = (ImageView) view.findViewById(R.id.del_img_num2);
		buy_num2 = (TextView) view.findViewById(R.id.buy_num_num2);
		plus2 = (ImageView) view.findViewById(R.id.add_img_num2);
		tv_textcontext = (TextView) view.findViewById(R.id.tv_textcontext);
		tv_textcontext.setOnClickListener(this);
		// 需要设置一下此参数，点击外边可消失
		pop_xuanze.setFocusable(true);
		ImageView iv_popdelete = (ImageView) view
				.findViewById(R.id.iv_popdelete);
		iv_popdelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hidePopxuanze();
			}
		});

		// Undoes the 0.4 alpha set by showPopXuanze, however the popup was closed.
		pop_xuanze.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				getWindow().setAttributes(lp);
			}

		});

		// Same floor of 1 as the row decrement, but for the popup's own quantity.
		reduce2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				int totalnum = 0;
				if (Integer.parseInt(buy_num2.getText().toString()) > 1) {
					totalnum = Integer.parseInt(buy_num2.getText().toString())-1;
					buy_num2.setText(String.valueOf(totalnum));
				}
			}

		});
		// Popup increment, limited by the chosen spec's goods_stock and max_sale2 instead of kcl
		// and max_sale, and with no shifudiannei exception. With goods_stock 4 and max_sale2 0,
		// "4" shows the stock toast; with max_sale2 2, "2" shows "最多购买2".
		plus2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				int buy_nums = Integer.parseInt(buy_num2.getText().toString());
				if (goods_stock <= buy_nums) {
					Toast.makeText(GoodsDetailsFragmentActivity.this, "库存量不足！",
							Toast.LENGTH_LONG).show();
				} else {
					if (max_sale2 > 0) {
						if (max_sale2 <= buy_nums) {
							Toast.makeText(GoodsDetailsFragmentActivity.this,
									"最多购买" + max_sale2, Toast.LENGTH_LONG).show();
						} else {
							int totalnum = 0;
							totalnum = Integer.parseInt(buy_num2.getText()
									.toString())  + 1;
							buy_num2.setText(String.valueOf(totalnum));
						}
					} else {
						int totalnum = 0;
						totalnum = Integer.parseInt(buy_num2.getText()
								.toString()) + 1;
						buy_num2.setText(String.valueOf(totalnum));
					}

				}
			}
		});

	}

	/**
	 * Safe to call when the popup was never built or is already closed; the dismiss listener then
	 * restores the window alpha.
	 */
	private void hidePopxuanze() {
		if (pop_xuanze != null && pop_xuanze.isShowing()) {
			pop_xuanze.dismiss();
		}
	}

	/**
	 * Does nothing until initDate has built the popup, which happens only when the reply carried
	 * specs.
	 */
	private void showPopXuanze() {
		if (pop_xuanze != null) {
			// 设置显示时背景变暗
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.4f;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			getWindow().setAttributes(lp);
			// Every opening starts from quantity 1, whatever was chosen last time.
			buy_num2.setText("1");
			pop_xuanze.showAtLocation(goodslinear_top, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Builds the menu popup for the three-dot button on first use. Its five entries send their
	 * clicks to the pop_linear* cases in onClick.
	 */
	private void initPop() {
		// 获取contentview
		View view = getLayoutInflater().inflate(R.layout.pop_sandian, null);
		pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(true);//设置点击外部消失
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 需要设置一下此参数，点击外边可消失
		pop.setFocusable(true);
		pop_linearshouye = (LinearLayout) view
				.findViewById(R.id.pop_linearshouye);
		pop_linearsousuo = (LinearLayout) view
				.findViewById(R.id.pop_linearsousuo);
		pop_linearwodeshangcheng = (LinearLayout) view
				.findViewById(R.id.pop_linearwodeshangcheng);
		pop_linearxiaoxi = (LinearLayout) view
				.findViewById(R.id.pop_linearxiaoxi);
		pop_lineargouwuche = (LinearLayout) view
				.findViewById(R.id.pop_lineargouwuche);

		pop_linearshouye.setOnClickListener(this);
		pop_linearsousuo.setOnClickListener(this);
		pop_linearwodeshangcheng.setOnClickListener(this);
		pop_linearxiaoxi.setOnClickListener(this);
		pop_lineargouwuche.setOnClickListener(this);

	}

	private void hidePop() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}

	/**
	 * The popup is built lazily, on the first tap.
	 */
	private void showPop() {
		if (pop == null) {
			initPop();
		}
		// Placed width - 200 px from the left and 150 px from the top of the window.
		pop.showAtLocation(goodslinear_top, Gravity.TOP, width - 200, 150);
	}

	/**
	 * Reads the stored user values. It runs in onCreate and again in onResume, so user_id is
	 * current after the user returns from Login.
	 */
	private void inituser() {
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
		sjshzt = UtilTool.getUserStr(this, "SJSHZT");
		lssj_qyid = UtilTool.getUserStr(this, "LSSJ_QYID");
	}

	/**
	 * One-button dialog whose confirm closes both the dialog and this activity. initDate uses it
	 * when the goodsInfo reply carries an "error" entry.
	 */
	private void initshow(String text) {
		final MyDialog is_pay_ment = MyDialog.createDialog(this,
				R.layout.is_pay_virtual);
		final TextView payment_cannel = (TextView) is_pay_ment
				.findViewById(R.id.pay_cannel);
		final TextView payment_yes = (TextView) is_pay_ment
				.findViewById(R.id.pay_yes);

		TextView tv_payment = (TextView) is_pay_ment
				.findViewById(R.id.tv_payment);
		tv_payment.setText(text);
		payment_yes.setTextColor(getResources().getColor(R.color.text_dialog));
		payment_cannel
				.setTextColor(getResources().getColor(R.color.text_dialog));
		payment_yes.setText("确定");
		payment_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				is_pay_ment.cancel();
				GoodsDetailsFragmentActivity.this.finish();
			}

		});
		payment_cannel.setVisibility(View.GONE);
		payment_cannel.setText("取消");
		payment_cannel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				is_pay_ment.cancel();
			}

		});
		is_pay_ment.show();
	}

	/**
	 * Same dialog as initshow, but confirm only closes the dialog and the screen stays open. Used
	 * for voucher-claim errors.
	 */
	private void initshow2(String text) {
		final MyDialog is_pay_ment = MyDialog.createDialog(this,
				R.layout.is_pay_virtual);
		final TextView payment_cannel = (TextView) is_pay_ment
				.findViewById(R.id.pay_cannel);
		final TextView payment_yes = (TextView) is_pay_ment
				.findViewById(R.id.pay_yes);
		TextView tv_payment = (TextView) is_pay_ment
				.findViewById(R.id.tv_payment);
		tv_payment.setText(text);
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
		payment_cannel.setVisibility(View.GONE);
		payment_cannel.setText("取消");
		payment_cannel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				is_pay_ment.cancel();
			}

		});
		is_pay_ment.show();
	}

	/**
	 * Reloads the user values on every return to this screen; the data already shown is not
	 * requested again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		inituser();
	}

	// 所有商品信息请求
	private void goodsInfo() {
		// Requests the full item data: user, item, shop and group ids, put in that order under the
		// same key. The reply reaches wsh as "goodsInfo", and the listener from the goods page
		// calls this again to reload.
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", spid);
		servicesParameters.put("String", sj_deptid);
		servicesParameters.put("String", groupid);
		setData(servicesParameters, "goodsInfo");
	}

	// 加入收藏
	private void addCollections_fkg() {
		// The same request serves to add and to remove the item from the collection. The reply is
		// read for "insertSuccess" or "deleteSuccess" to decide which it was.
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", "9");
		servicesParameters.put("String", share_id);
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", sj_deptid);
		servicesParameters.put("String", "");
		setData(servicesParameters, "addCollections_fkg");
	}

	// 运送到某个市
	private void transportArea(String shiid) {
		// Asks whether the item ships to the chosen city, using common_id from the last goodsInfo
		// reply. The reply enables or disables the buy buttons and shows diqu on the goods page.
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", sj_deptid);
		servicesParameters.put("String", shiid);
		servicesParameters.put("String", common_id);
		servicesParameters.put("String", "");
		setData(servicesParameters, "transportArea");
	}

	// 领取代金券
	private void getTemplateid(String templateid) {
		// Claims one voucher template for the user. The reply updates the bean at poss, which
		// onClick set from the tapped row.
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", templateid);
		servicesParameters.put("String", "");
		setData(servicesParameters, "getTemplateid");
	}

	/**
	 * Shared sender for the four requests above. With a network it starts a CurrencyTask whose
	 * result goes to wsh. Without one it hides the progress the caller showed and opens
	 * NetworkPromptActivity, so no reply ever arrives.
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		if (GetNetWork.getDecideNetwork(GoodsDetailsFragmentActivity.this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh,
					GoodsDetailsFragmentActivity.this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(GoodsDetailsFragmentActivity.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 功能：在这里处理数据，根据返回状态值:
	 */
	WebServicesHandler wsh = new WebServicesHandler(
			GoodsDetailsFragmentActivity.this) {
		// Dispatches each reply by method name. A goodsInfo reply with a null connList leaves the
		// screen unchanged; otherwise initDate must fill the fields before initadapter shows them.
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			if ("goodsInfo".equals(methodName)) {
				list_value = (List<Map<String, Object>>) connMap.get("connList");
				System.out
						.println("=========GoodsDetails==商品详情=>>>" + list_value);
				if (list_value != null) {
					initDate(list_value);
					initadapter();
				}
			} else if ("addCollections_fkg".equals(methodName)) {
				// 商品收藏信息返回
				List<Map<String, String>> list = (List<Map<String, String>>) connMap
						.get("connList");
				System.out.println("=====list====收藏======" + list);
				// Only the first entry's text is checked; text with neither marker changes neither
				// the icon nor the label.
				if (list.get(0).toString().contains("insertSuccess")) {
					Toast.makeText(GoodsDetailsFragmentActivity.this, "收藏成功！", Toast.LENGTH_LONG)
							.show();
					iv_guanzhu.setBackgroundResource(R.drawable.my_collected_img1);
					tv_guanzhu.setText("已收藏");
				} else if (list.get(0).toString().contains("deleteSuccess")) {
					Toast.makeText(GoodsDetailsFragmentActivity.this, "取消收藏！", Toast.LENGTH_LONG)
							.show();
					iv_guanzhu.setBackgroundResource(R.drawable.collect);
					tv_guanzhu.setText("收藏");
				}
			} else if ("intoMyShopCar".equals(methodName)) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap
						.get("connList");
				// The badge shows gwcCount plus the quantity just added. isaddgwc is set only by
				// the spec popup's cart path, so a non-empty value means the quantity is in
				// buy_num2; it is cleared here so later adds read buy_num. With gwcCount 2 and
				// quantity 3 the badge reads "5".
				if (list.get(0).get("status") != null
						&& list.get(0).get("status").toString().equals("true")) {
					Toast.makeText(GoodsDetailsFragmentActivity.this,
							"恭喜，宝贝成功加入购物车", Toast.LENGTH_SHORT).show();
					int buy_nums = 0;
					if (StrUtils.isNotNull(isaddgwc)) {
						buy_nums = Integer.parseInt(buy_num2.getText()
								.toString());
						isaddgwc = "";
					} else {
						buy_nums = Integer
								.parseInt(buy_num.getText().toString());
					}
					tv_gouwucheCount.setVisibility(View.VISIBLE);
					tv_gouwucheCount.setText(String.valueOf(gwcCount
							+ buy_nums));
				}
			} else if ("transportArea".equals(methodName)) {
				List<Map<String, String>> list = (List<Map<String, String>>) connMap
						.get("connList");
				System.out.println("======list1====>>>" + list);
				// Any non-empty error turns the buttons grey and unclickable (bgcolorgouwuche(2)).
				// Otherwise they are restored, and the in-stock or out-of-stock label goes to the
				// goods page with diqu.
				String error = list.get(0).get("error");
				if (StrUtils.isNotNull(error)) {
					error = "无货";
					bgcolorgouwuche(2);
				} else {
					error = "有货";
					bgcolorgouwuche(1);
				}
				goodsDetail.YunfeiShuJu(diqu, error);
			} else if ("getTemplateid".equals(methodName)) {
				// 领取代金券返回
				List<Map<String, String>> list = (List<Map<String, String>>) connMap
						.get("connList");
				System.out.println("=====getTemplateid======" + list);
				// A server error is shown in the dialog that stays on this screen. Success is
				// recognised by "true" in the first entry's text; it marks the tapped voucher as
				// claimed and refreshes the list.
				String error = list.get(0).get("error");
				if (StrUtils.isNotNull(error)) {
					initshow2(error);
				} else {
					if (list.get(0).toString().contains("true")) {
						Toast.makeText(GoodsDetailsFragmentActivity.this,
								"领取成功！", Toast.LENGTH_LONG).show();
						FKGDaiJingQuanBean beans = templatelist.get(poss);
						beans.setIsOwner("false");//返回领取成功后重新set
						handler.sendEmptyMessage(ADAPTER_REFUSH);
					}
				}
			}
		}

		public void noInfos(Context context, String methodName) {
			System.out.println("=====noinfo===>>");
		}

		public void netWorkError(Context context, String methodName) {
			System.out.println("=====netWorkError===>>");
		}

		public void getDataError(Context context, String methodName) {
			System.out.println("=====getDataError===>>");
		}
	};

	/**
	 * 1 colours both bottom buttons and gives them this activity as click listener. 2 greys them
	 * and removes the listeners, so taps do nothing until a later call with 1; any other value
	 * changes nothing. The parameter hides the pos field.
	 */
	public void bgcolorgouwuche(int pos) {
		if (pos == 1) {
			mBtn_gouwuche.setBackgroundColor(getResources().getColor(
					R.color.fkg_colorhuang));
			mBtn_Buy.setBackgroundColor(getResources().getColor(
					R.color.fkg_colorhong));
			mBtn_Buy.setOnClickListener(this);
			mBtn_gouwuche.setOnClickListener(this);
		} else if (pos == 2) {
			mBtn_gouwuche.setBackgroundColor(getResources().getColor(
					R.color.fkg_gouwuchewuhuo));
			mBtn_Buy.setBackgroundColor(getResources().getColor(
					R.color.fkg_lijigoumaiwuhuo));
			mBtn_Buy.setOnClickListener(null);
			mBtn_gouwuche.setOnClickListener(null);
		}
	}

	/**
	 * 功能:商家信息赋值
	 */
	@SuppressWarnings("unchecked")
	private void initDate(List<Map<String, Object>> list) {
		// An empty reply list changes nothing. An "error" key in the first entry shows the dialog
		// that closes the screen. Otherwise each part of the first entry replaces the matching
		// field.
		if (!list.isEmpty()) {
			if (list.get(0).containsKey("error")) {
				String error = (String) list.get(0).get("error");
				initshow(error);
			} else {
				goodsInfo = (List<Map<String, Object>>) list.get(0).get("goodsInfo");
				shopInfo = (List<Map<String, Object>>) list.get(0).get("shop");
				pinglunInfo = (List<Map<String, Object>>) list.get(0).get("pinglun");
				groupList = (List<Map<String, Object>>) list.get(0).get("groupList");
				detailList = (List<Map<String, Object>>) list.get(0).get("detail");
				recommendList = (List<Map<String, Object>>) list.get(0).get("recommend");
				specList = (List<Map<String, Object>>) list.get(0).get("specList");
				arealist = (List<Map<String, Object>>) list.get(0).get("area");
				listtemplate=(List<Map<String, Object>>) list.get(0).get("templateList");
				//赋代金券信息
				if(listtemplate!=null&&!listtemplate.isEmpty()){
					templatelist.clear();
					for(int i=0;i<listtemplate.size();i++){
						Map<String, Object> map = listtemplate.get(i);
						String limit = (String) map.get("limit");
						String templateid = (String) map.get("templateid");
						String isOwner = (String) map.get("isOwner");
						String time = (String) map.get("time");
						String price = (String) map.get("price");
						FKGDaiJingQuanBean bean=new FKGDaiJingQuanBean(limit, templateid, isOwner, time, price);
						templatelist.add(bean);
					}
					adapterDealdai();
				}
				List<Map<String, Object>> imageInfo = (List<Map<String, Object>>) list.get(0).get("image");
				// A non-empty image list replaces all earlier URLs; if the URL list is still empty
				// afterwards, the goodsInfo picture alone is used.
				if (imageInfo.size() > 0) {
					if (picUrls != null && picUrls.size() > 0) {
						picUrls.clear();
					}
					for (int i = 0; i < imageInfo.size(); i++) {
						Map<String, Object> map = imageInfo.get(i);
						// 获取所有图片
						picUrls.add((String) map.get("picurl"));
					}
				}
				if (picUrls.isEmpty()) {
					if (goodsInfo != null && goodsInfo.size() > 0) {
						Map<String, Object> map = goodsInfo.get(0);
						picUrls.add((String) map.get("picurl"));
					}
				}
				if (shopInfo != null && shopInfo.size() > 0) {
					Map<String, Object> map = shopInfo.get(0);
					seller_user_id=(String) map.get("seller_user_id");
					sjdh_value = (String) map.get("sjdh_value");
					shangjiaid = (String) map.get("FID");
					shangJiaName = (String) map.get("shopname");
					zfzt_value = (String) map.get("zfzt_value");
					N_ZCFS = (String) map.get("N_ZCFS");
					N_FASTORDER = (String) map.get("N_FASTORDER");
					zfzt_value = (String) map.get("zfzt_value");
					N_DATETYPE = (String) map.get("N_DATETYPE");
					scf_value = (String) map.get("scf_value");
					mjyf_value = (String) map.get("mjyf_value");
					sjop_id = (String) map.get("OP_ID");
					n_mainid = (String) map.get("n_mainid");
					// shifudiannei is true only when N_ZCFS is "2" or "3", and it turns off the
					// limits in the row's plus handler.
					if ((StrUtils.isNotNull(N_ZCFS)
							&& N_ZCFS.equals("3"))
							|| (StrUtils.isNotNull(N_ZCFS)
									&& N_ZCFS.equals("2"))) {
						shifudiannei = true;
					} else {
						shifudiannei = false;
					}
				}
				if (goodsInfo != null && goodsInfo.size() > 0) {
					Map<String, Object> map = goodsInfo.get(0);
					isOwner = (String) map.get("isOwner");
					common_id = (String) map.get("common_id");
					share_id = (String) map.get("share_id");
					n_caidanid=(String) map.get("n_caidanid");
					v_cainame = (String) map.get("V_CAIMING");
					xianjia = (String) map.get("N_CAIJIA");
					yuanjia_old = (String) map.get("N_YUANJIA");
					dateHYJ = (String) map.get("N_VIP");
					String m_sale = (String) map.get("max_sale");
					// max_sale and kcl are overwritten only when the reply carries them, so an
					// empty value keeps the earlier number.
					if (StrUtils.isNotNull(m_sale)) {
						max_sale = Integer.parseInt(m_sale);
					}
					String kcls = (String) map.get("N_KCL");
					if (StrUtils.isNotNull(kcls)) {
						kcl = Integer.parseInt(kcls);
					}
					isMiaoSha = (String) map.get("isMiaoSha");
					// The text set here on btn_gouwuche is compared later in onClick to pick the
					// flow. "立即抢购" uses discount_caijia as jsjiage, "发起拼单" is used when the
					// grouptype extra is "true", and otherwise the cart label is used. Only in the
					// cart case are both buttons shown and coloured here.
					if (StrUtils.isNotNull(isMiaoSha)
							&& isMiaoSha.equals("1")) {
						xianshiid = (String) map.get("xianshiid");
						discount_caijia = (String) map.get("discount_caijia");
						jsjiage = discount_caijia;
						mBtn_gouwuche.setText("立即抢购");
					} else {
						if (StrUtils.isNotNull(grouptype)
								&& grouptype.equals("true")) {
							mBtn_gouwuche.setText("发起拼单");
						} else {
							mBtn_gouwuche.setText(R.string.jiarugouwuche);
							mBtn_Buy.setVisibility(View.VISIBLE);
							mBtn_gouwuche.setBackgroundColor(getResources()
									.getColor(R.color.fkg_colorhuang));
							mBtn_Buy.setBackgroundColor(getResources()
									.getColor(R.color.fkg_colorhong));
						}
						jsjiage = xianjia;
					}
					String hasCollected = (String) map.get("hasCollected");
					if (hasCollected.equals("true")) {
						iv_guanzhu
								.setBackgroundResource(R.drawable.my_collected_img1);
						tv_guanzhu.setText("已收藏");
					} else {
						iv_guanzhu.setBackgroundResource(R.drawable.collect);
						tv_guanzhu.setText("收藏");
					}
					// The badge count is capped at kcl: 12 with kcl 10 shows "10". A missing count
					// hides the badge and leaves gwcCount unchanged.
					String gouwucheCount = (String) map.get("gouwucheCount");
					if (StrUtils.isNotNull(gouwucheCount)) {
						gwcCount = Integer.parseInt(gouwucheCount);
						if(gwcCount>kcl){
							gwcCount=kcl;
						}
						tv_gouwucheCount.setVisibility(View.VISIBLE);
						tv_gouwucheCount.setText(gwcCount + "");
					} else {
						tv_gouwucheCount.setText("0");
						tv_gouwucheCount.setVisibility(View.GONE);
					}
				}
				// guige is refilled in specList order so chip indexes match spec rows. The popup
				// is then rebuilt before initdate writes to it.
				if (specList != null && !specList.isEmpty()) {
					if (guige.size() > 0) {
						guige.clear();
					}
					for (int i = 0; i < specList.size(); i++) {
						Map<String, Object> map = specList.get(i);
						guige.add((String) map.get("goods_spec"));
					}
					initPopguige();
					initdate();
				}
				// Runs after the goods block, so isValue decides the final state of the buttons;
				// anything but "true" greys them out.
				if (arealist != null && !arealist.isEmpty()) {
					Map<String, Object> map = arealist.get(0);
					String isValue = (String) map.get("isValue");
					if ("true".equals(isValue)) {
						bgcolorgouwuche(1);
					} else {
						bgcolorgouwuche(2);
					}
				}
			}
		}
	}

	/**
	 * Four fixed pages: goods, introduction, comments and recommendations. Creating page 0 also
	 * stores it in goodsDetail, so initdate and the transportArea reply can push data to it; a
	 * re-created page 0 replaces that reference.
	 */
	public class GoodsVPAdapter extends FragmentStatePagerAdapter {
		private Context context;
		private List<Map<String, Object>> list_value;

		public GoodsVPAdapter(FragmentManager fm, Context context,
				List<Map<String, Object>> list_value) {
			super(fm);
			this.context = context;
			this.list_value = list_value;
		}

		public Fragment getItem(int position) {
			return (position == 0) ? (goodsDetail = new GoodsDetailFragment(context,
					list_value, spid, sj_deptid, skip, listener,goodsspec))
					: (position == 1) ? new GoodsIntroduction_Fragment(context,
							list_value, spid)
							: (position == 2) ? new PingLun_Fragment(context,
									spid)
									: (position == 3) ? new GoodsTuiJian_Fragment(
											context, list_value, spid) : null;
		}

		/**
		 * Pages beyond 3 are never asked for, since the count is fixed at 4, so the null branch of
		 * getItem is not reached.
		 */
		public int getCount() {
			return 4;
		}

	}

	/**
	 * Runs adapter refreshes on the main thread: ADAPTER_REFUSH2 (6666) refreshes the pager and
	 * ADAPTER_REFUSH (321) the voucher list. Each does nothing while its adapter is still null.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ADAPTER_REFUSH2:
				if (vpAdapter != null) {
					vpAdapter.notifyDataSetChanged();
				}
				break;
				case ADAPTER_REFUSH:
				if (djq_adapter != null) {
					djq_adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Callback from the goods page; it always shows page 1, whatever pos it receives.
	 */
	ViewPagerAdapterGoods.Skip skip = new ViewPagerAdapterGoods.Skip() {

		@Override
		public void skip(int pos) {
			vp_goodsdetail.setCurrentItem(1);
		}

	};
	/**
	 * Cart count from the last goodsInfo reply, capped at kcl. The cart reply adds the new
	 * quantity to it only for display.
	 */
	private int gwcCount;
	/**
	 * max_sale and kcl are item-level limits for the no-spec row; max_sale2 and goods_stock below
	 * are per-spec limits for the popup.
	 */
	private int max_sale;
	private List<String> guige = new ArrayList<String>();
	private int goods_stock = 0;
	private int max_sale2 = 0;
	private int kcl = 0;
	/**
	 * Voucher row index from the tapped claim button's tag. The getTemplateid reply uses it to
	 * find the bean to mark.
	 */
	private int poss;

	/**
	 * Any type change reported by the goods page reloads the whole item, whatever the type string.
	 */
	GoodsDetailFragment.OnTypelistener listener = new GoodsDetailFragment.OnTypelistener() {

		@Override
		public void setType(String type) {
			goodsInfo();
		}
	};

	/**
	 * Sends the "#"-joined cart string; the reply is handled in wsh's intoMyShopCar branch.
	 * Without a logged-in user nothing is sent and no message is shown.
	 */
	private void intoMyCar(String into) {
		if (StrUtils.isNotNull(user_id)) {
			WebServicesMap servicesParameters = new WebServicesMap();
			servicesParameters.put("String", into);
			if (GetNetWork
					.getDecideNetwork(GoodsDetailsFragmentActivity.this)) {
				new CurrencyTask("intoMyShopCar", servicesParameters, wsh,
						GoodsDetailsFragmentActivity.this) {
				}.execute();
			} else {
				ProgressUtil.hide();
				Intent intent = new Intent(GoodsDetailsFragmentActivity.this,
						NetworkPromptActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Opens the shop screen, passing shangjiaid (the shop's FID) under the extra name "sj_deptid".
	 */
	private void inintdianpu() {
		Intent intent = new Intent(GoodsDetailsFragmentActivity.this,
				OpenSesame_newActivity.class);
		intent.putExtra("sj_deptid", shangjiaid);
		startActivity(intent);
	}

	private void intentgouwuche() {
		Intent intent10 = new Intent(this, ShopList2.class);
		intent10.putExtra("SHOPED", "CHECKED");
		intent10.putExtra("IsShow", "YES");
		intent10.putExtra("BACK", "false");
		startActivity(intent10);
	}

	/** 保存方法 */
	private void saveImage(Bitmap bm, String picname) {
		// The file is named after the last path segment of the picture URL, so ".../img/p123.jpg"
		// is saved as "p123.jpg". A null or empty URL leaves the name empty.
		String imgName = "";
		if (picname != null && !"".equals(picname)) {
			imgName = picname.substring(picname.lastIndexOf('/') + 1,
					picname.length());
		}
		File dirFile = new File(strImgPath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();// 创建文件夹
		}
		try {
			// fenxianglujing is set before writing and cleared again when the write fails.
			fenxianglujing = strImgPath + "/" + imgName;
			File file = new File(fenxianglujing);
			FileOutputStream out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			fenxianglujing = "";
		}

	}

	/**
	 * 功能:根据当前页切换导航栏文字颜色
	 */
	private void init(int pos) {
		// Highlights the label whose index matches the page and paints the other three black.
		for (int i = 0; i < tv.size(); i++) {
			TextView tvs = tv.get(i);
			if (i == pos) {
				tvs.setTextColor(getResources().getColor(R.color.fkg_lvcolor));
			} else {
				tvs.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the 321/321 pair from ShengShiXianYunFeiActivity is handled. diqu joins province
		// and city with two spaces ("A" and "B" give "A  B") and is shown when the transportArea
		// reply arrives.
		if (requestCode == 321 && resultCode == 321) {
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> newlist = (List<Map<String, Object>>) data
					.getSerializableExtra("lists");
			if (newlist != null) {
				Map<String, Object> map = newlist.get(0);
				diqu = map.get("sheng_name") + "  " + map.get("shi_name");
				String shiid = (String) map.get("shi_id");
				transportArea(shiid);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Single click dispatcher for this screen, its popups, the spec chips (id 444) and the
		// voucher rows, which register this activity as their listener.
		int id = v.getId();
		switch (id) {
		case 444:// 选择规格
			int position = (Integer) v.getTag();
			// Re-renders only when a different chip is chosen, so tapping the current chip keeps
			// the quantity already entered.
			if (this.pos != position) {
				this.pos = position;
				initdate();
			}
			break;
		case R.id.tv_sandian:
			showPop();
			break;
		case R.id.linear_gouwuche:
			Intent intenth = new Intent(GoodsDetailsFragmentActivity.this,
					HomeTabLiang.class);
			intenth.putExtra("currentIndex", 3);
			startActivity(intenth);
			break;
		case R.id.goodsdetail_back:// 返回
			finish();
			break;
		case R.id.Rel_shangpinname:// 商品名称
			vp_goodsdetail.setCurrentItem(1);
			break;
		case R.id.btn_gengduo:// 更多晒单
			vp_goodsdetail.setCurrentItem(2);
			break;
		case R.id.btn_lianxishangjia:// 联系商家
			if (StrUtils.isNotNull(sjdh_value)) {
				Uri uri = Uri.parse("tel:" + sjdh_value);
				Intent intent1 = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent1);
			} else {
				Toast.makeText(GoodsDetailsFragmentActivity.this, "暂无联系电话",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btnjingrudianpu:// 进入店铺
			inintdianpu();
			break;
		case R.id.linear_share:// 分享
			// Sharing needs a picture, so it does nothing without one. The work runs on a new
			// thread because Glide's get() blocks until the 500x500 centre-cropped bitmap is
			// ready. The bitmap is saved first so fenxianglujing is set before it is used as the
			// share image path.
			if (picUrls.size() > 0) {
				final String imageurl = picUrls.get(0);
				Runnable o = new Runnable() {
					@Override
					public void run() {
						try {
							final Bitmap bp = Glide
									.with(GoodsDetailsFragmentActivity.this)
									.load(imageurl).asBitmap().centerCrop()
									.into(500, 500).get();
							saveImage(bp, imageurl);
							final OnekeyShare oks = new OnekeyShare();
							oks.disableSSOWhenAuthorize();

							String url = "https://www.shop.example/wap/tmpl/product_detail.html?goods_id="
									+ share_id;
							if (!StrUtils.isNotNull(v_cainame)) {
								v_cainame = "商品详情!";
							}
							V_SPXXFIRST = "我在优品汇发现了一个不错的商品，赶快来看看吧。";
							oks.setTitle(v_cainame);
							oks.setTitleUrl(url);
							oks.setText(V_SPXXFIRST);
							// 分享图片
							oks.setImagePath(fenxianglujing);
							oks.setUrl(url);
							oks.setComment(V_SPXXFIRST);
							oks.setSite(getString(R.string.app_name));
							oks.setSiteUrl(url);
							// 启动分享GUI
							oks.show(GoodsDetailsFragmentActivity.this);
							oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
								public void onShare(Platform platform,
										Platform.ShareParams paramsToShare) {
								}
							});
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}

					}
				};
				new Thread(o).start();
			}
			break;
		case R.id.linear_lianxishangjia:// 在线客服
			// The chat card carries the item name, jsjiage as price, the first picture and
			// share_id. The chat id is built from shangjiaid as "fk_<shangjiaid>_9999".
			ChatParamsBody chatparams = new ChatParamsBody();
			chatparams.startPageTitle = v_cainame;
			chatparams.startPageUrl = "https://www.shop.example/wap/tmpl/product_detail.html?goods_id="
					+ share_id;
			chatparams.itemparams.clientgoodsinfo_type = 3;
			chatparams.itemparams.clicktoshow_type = 1;
			if (picUrls.size() > 0) {
				String imageurl = picUrls.get(0);
				chatparams.itemparams.goods_image = imageurl;
			}
			chatparams.itemparams.goods_name = v_cainame;
			chatparams.itemparams.goods_price = jsjiage;
			chatparams.itemparams.appgoodsinfo_type = 3;
			chatparams.itemparams.goods_id = share_id;
			chatparams.itemparams.itemparam = "";
			Ntalker.getBaseInstance().startChat(
					getApplicationContext(),
					"fk_" + shangjiaid + "_9999",
					"",
					chatparams, MyChatActivity.class);
			break;
		case R.id.btn_kefu:// 收藏
			// Toggles the collection for logged-in users; otherwise it opens Login with action
			// "idea" without asking.
			if (user_id != null && !"".equals(user_id)) {
				addCollections_fkg();
			} else {
				Toast.makeText(GoodsDetailsFragmentActivity.this, "请先登录！", Toast.LENGTH_LONG)
						.show();
				Intent intent3 = new Intent(GoodsDetailsFragmentActivity.this,
						Login.class);
				intent3.setAction("idea");
				startActivity(intent3);
			}
			break;
		case R.id.btn_gouwuche:// 加入购物车
			// The owner check comes before the login check. user_id is then re-read, since the
			// user may have logged in from another screen. With specs, the popup opens with this
			// button's label on its confirm text, so the tv_textcontext case follows the same
			// flow.
			if (StrUtils.isNotNull(isOwner) && isOwner.equals("true")) {
				Toast.makeText(GoodsDetailsFragmentActivity.this,
						"不能购买自己商店的商品！", Toast.LENGTH_LONG).show();
				return;
			}
			user_id = UtilTool.getUserStr(this, "USER_ID");
			if (user_id != null && !"".equals(user_id)) {
				String textcontent = (String) mBtn_gouwuche.getText();
				if (specList != null && !specList.isEmpty()) {
					tv_textcontext.setText(textcontent);
					showPopXuanze();
				} else {
					// Group-buy without specs goes straight to payment with quantity 1. PRICE is
					// jsjiage + packbox, so "9.90" and 0 give 9.9. SHOPINFO is a comma list ending
					// in "#".
					if (textcontent.equals("发起拼单")) {
						Intent intent1 = new Intent(this, FKG_Payment.class);
						float mjyf = StrUtils.getFloat(mjyf_value);
						float scf = StrUtils.getFloat(scf_value);
						ArrayList<SLSJBean> SJs = new ArrayList<SLSJBean>();
						SLSJBean bean = new SLSJBean(shangJiaName, shangjiaid,
								zfzt_value, sjdh_value, mjyf, scf, shangjiaid,
								shangjiaid, N_DATETYPE, 0, N_ZCFS, n_mainid,
								"", "true", isHaveVip);
						SJs.add(bean);
						intent1.putExtra("shopsjs", SJs);
						intent1.putExtra("NAME", shangJiaName);
						Bundle extras = this.getIntent().getExtras();
						String deliver = scf_value;
						ArrayList<SJSPBean> SJSPBeans = new ArrayList<SJSPBean>();
						String imgPath = "";
						if (picUrls.size() > 0) {
							imgPath = picUrls.get(0);
						}
						SJSPBean spBean = new SJSPBean(n_caidanid,
								v_cainame, 1, imgPath,
								Float.valueOf(jsjiage), 0, n_mainid, packbox,
								dateHYJ, true, 0, "", common_id);
						SJSPBeans.add(spBean);
						SPs.put(sj_deptid, SJSPBeans);
						intent1.putExtra("shopdata", SPs);
						float all = 1 * Float.valueOf(jsjiage) + 1 * packbox;
						String shopInfo = sjop_id + ","
								+ sj_deptid + "," + shangjiaid + "," + OP_ID
								+ "," + "1," + deliver + "," + spid + "," + "1,"
								+ jsjiage + "," + packbox + "#";
						intent1.putExtra("SHOPINFO", shopInfo);
						intent1.putExtra("PRICE", "" + all);
						intent1.putExtra("NUMBER", "1");
						intent1.putExtra("SjHBDeptid", sj_deptid);
						intent1.putExtra("SjHBTotal", "" + all);
						intent1.putExtra("zfzt_value", zfzt_value);
						intent1.putExtra("FID", shangjiaid);
						intent1.putExtra("Parcel", "" + packbox);
						intent1.putExtra("Deliver", deliver);
						intent1.putExtra("plusminutes", "20");
						intent1.putExtra("telnum", sjdh_value);
						intent1.putExtra("n_waittime", "30");
						intent1.putExtra("V_DIZHI",
								extras.getString("V_DIZHI"));
						intent1.putExtra("n_mainid", n_mainid);
						intent1.putExtra("N_DATETYPE", N_DATETYPE);
						intent1.putExtra("grouptype", grouptype);
						intent1.putExtra("groupid", groupid);
						startActivity(intent1);
					} else if (textcontent.equals("立即抢购")) {
						// Flash-sale path: stops at kcl 0, otherwise uses the two-tap row. On the
						// second tap the total is jsjiage * quantity + quantity * packbox, so 9.9
						// with 3 and 0 gives 29.7. grouptype is sent as "xianshi" with xianshiid
						// as groupid.
						if (kcl == 0) {
							Toast.makeText(GoodsDetailsFragmentActivity.this,
									"库存量不足！", Toast.LENGTH_LONG).show();
							return;
						}
						if (!showRealBuyNum) {
							real_buy_num.setVisibility(View.VISIBLE);
							buy_num.setText("1");
							showRealBuyNum = true;
						} else {
							Intent intent1 = new Intent(this,
									FKG_Payment.class);
							float mjyf = StrUtils.getFloat(mjyf_value);
							float scf = StrUtils.getFloat(scf_value);
							ArrayList<SLSJBean> SJs = new ArrayList<SLSJBean>();
							SLSJBean bean = new SLSJBean(shangJiaName,
									shangjiaid, zfzt_value, sjdh_value, mjyf,
									scf, shangjiaid, shangjiaid, N_DATETYPE, 0,
									N_ZCFS, n_mainid, "", "true", isHaveVip);
							SJs.add(bean);
							intent1.putExtra("shopsjs", SJs);
							intent1.putExtra("NAME", shangJiaName);
							Bundle extras = this.getIntent().getExtras();
							String deliver = scf_value;
							int input = Integer.parseInt(buy_num.getText()
									.toString());
							ArrayList<SJSPBean> SJSPBeans = new ArrayList<SJSPBean>();
							String imgPath = "";
							if (picUrls.size() > 0) {
								imgPath = picUrls.get(0);
							}
							SJSPBean spBean = new SJSPBean(n_caidanid,
									v_cainame, input, imgPath,
									Float.valueOf(jsjiage), 0, n_mainid,
									packbox, dateHYJ, true, 0, "", common_id);
							SJSPBeans.add(spBean);
							SPs.put(sj_deptid, SJSPBeans);
							intent1.putExtra("shopdata", SPs);
							double all = Double.parseDouble(jsjiage) * input
									+ input * packbox;
							String shopInfo = sjop_id + ","
									+ sj_deptid + "," + shangjiaid + ","
									+ OP_ID + "," + "1," + deliver + "," + spid
									+ "," + "1," + jsjiage + "," + packbox
									+ "#";
							intent1.putExtra("SHOPINFO", shopInfo);
							intent1.putExtra("PRICE", "" + all);
							intent1.putExtra("NUMBER", "1");
							intent1.putExtra("SjHBDeptid", sj_deptid);
							intent1.putExtra("SjHBTotal", "" + all);
							intent1.putExtra("zfzt_value", zfzt_value);
							intent1.putExtra("FID", shangjiaid);
							intent1.putExtra("Parcel", "" + packbox);
							intent1.putExtra("Deliver", deliver);
							intent1.putExtra("plusminutes", "20");
							intent1.putExtra("telnum", sjdh_value);
							intent1.putExtra("n_waittime", "30");
							intent1.putExtra("V_DIZHI",
									extras.getString("V_DIZHI"));
							intent1.putExtra("n_mainid", n_mainid);
							intent1.putExtra("N_DATETYPE", N_DATETYPE);
							intent1.putExtra("grouptype", "xianshi");
							intent1.putExtra("groupid", xianshiid);
							startActivity(intent1);
							real_buy_num.setVisibility(View.GONE);
							showRealBuyNum = false;
						}
					} else {
						if (kcl == 0) {
							Toast.makeText(GoodsDetailsFragmentActivity.this,
									"库存量不足！", Toast.LENGTH_LONG).show();
							return;
						}
						if (!showRealBuyNum) {
							real_buy_num.setVisibility(View.VISIBLE);
							buy_num.setText("1");
							showRealBuyNum = true;
						} else {
							// Cart path: any quantity already recorded for spid in list_shop is
							// added to the new one before sending. The request string is
							// user#n_caidanid#insert#quantity#sj_deptid#dept_id, e.g.
							// "u1#88#insert#2#d5#d9".
							int num = 0;
							if (list_shop != null) {
								for (int i = 0; i < list_shop.size(); i++) {
									Map<String, Object> parent = list_shop
											.get(i);
									ArrayList<HashMap<String, String>> shanpin = (ArrayList<HashMap<String, String>>) parent
											.get("shuju");
									if (shanpin != null && !shanpin.equals("")
											&& !shanpin.equals("null")) {
										for (int j = 0; j < shanpin.size(); j++) {
											HashMap<String, String> sp = shanpin
													.get(j);
											if (spid.equals(sp
													.get("N_CAIDANID"))) {
												num = Integer
														.parseInt(sp.get(
																"eN_SHUL").trim());
											}
										}
									}
								}
							}
							String info = user_id + "#"
									+ n_caidanid;
							info = info + "#" + "insert" + "#";
							int buy_nums = Integer.parseInt(buy_num.getText()
									.toString());
							if (num != 0) {
								buy_nums = buy_nums + num;
							}
							info = info + buy_nums + "#"
									+ sj_deptid + "#" + dept_id;
							intoMyCar(info);
							real_buy_num.setVisibility(View.GONE);
							showRealBuyNum = false;
						}
					}
				}
			} else// 否则转到登录
			{
				showMyDialog("您还没有登录，请先登录!");
			}
			break;
		case R.id.btn_buy:// 立即购买
			// Same owner and login checks as the cart button; with specs the popup opens labelled
			// "立即购买".
			if (StrUtils.isNotNull(isOwner) && isOwner.equals("true")) {
				Toast.makeText(GoodsDetailsFragmentActivity.this,
						"不能购买自己商店的商品！", Toast.LENGTH_LONG).show();
				return;
			}
			user_id = UtilTool.getUserStr(this, "USER_ID");
			if (user_id != null && !"".equals(user_id)) {
				if (specList != null && !specList.isEmpty()) {
					tv_textcontext.setText("立即购买");
					showPopXuanze();
				} else {
					if (kcl == 0) {
						Toast.makeText(GoodsDetailsFragmentActivity.this,
								"库存量不足！", Toast.LENGTH_LONG).show();
						return;
					}
					if (!showRealBuyNum) {
						real_buy_num.setVisibility(View.VISIBLE);
						buy_num.setText("1");
						showRealBuyNum = true;
					} else {
						Intent intent1 = new Intent(this, FKG_Payment.class);
						float mjyfs = StrUtils.getFloat(mjyf_value);
						float scf = StrUtils.getFloat(scf_value);
						ArrayList<SLSJBean> SJs = new ArrayList<SLSJBean>();
						SLSJBean bean = new SLSJBean(shangJiaName, shangjiaid,
								zfzt_value, sjdh_value, mjyfs, scf, shangjiaid,
								shangjiaid, N_DATETYPE, 0, N_ZCFS, n_mainid,
								"", "true", isHaveVip);
						SJs.add(bean);
						intent1.putExtra("shopsjs", SJs);
						Bundle extras = this.getIntent().getExtras();
						String deliver = scf_value;
						int input = Integer.parseInt(buy_num.getText()
								.toString());
						ArrayList<SJSPBean> SJSPBeans = new ArrayList<SJSPBean>();
						String imgPath = "";
						if (picUrls.size() > 0) {
							imgPath = picUrls.get(0);
						}
						SJSPBean spBean = new SJSPBean(n_caidanid,
								v_cainame, input, imgPath,
								Float.valueOf(jsjiage), 0, n_mainid, packbox,
								dateHYJ, true, 0, "", common_id);
						SJSPBeans.add(spBean);
						SPs.put(sj_deptid, SJSPBeans);
						intent1.putExtra("shopdata", SPs);
						// Total is jsjiage * quantity + quantity * packbox. When mjyf_value is set
						// and not "0", a total at or above it sends delivery as "0": with mjyf 50,
						// a total of 60 sends "0" and a total of 40 keeps scf_value.
						float all = Float.valueOf(jsjiage) * input + input
								* packbox;
						if (StrUtils.isNotNull(mjyf_value)
								&& !mjyf_value.equals("0")) {
							float mjyf = Float.parseFloat(mjyf_value);
							if (all < mjyf) {
							} else {
								deliver = "0";
							}
						}
						String shopInfo = sjop_id + ","
								+ sj_deptid + "," + shangjiaid + "," + OP_ID
								+ "," + "1," + deliver + "," + spid + "," + "1,"
								+ jsjiage + "," + packbox + "#";
						intent1.putExtra("SHOPINFO", shopInfo);
						intent1.putExtra("PRICE", "" + all);
						intent1.putExtra("NUMBER", "1");
						intent1.putExtra("SjHBDeptid", sj_deptid);
						intent1.putExtra("SjHBTotal", "" + all);
						intent1.putExtra("zfzt_value", zfzt_value);
						intent1.putExtra("FID", shangjiaid);
						intent1.putExtra("Parcel", "" + packbox);
						intent1.putExtra("Deliver", deliver);
						intent1.putExtra("plusminutes", "20");
						intent1.putExtra("telnum", sjdh_value);
						intent1.putExtra("n_waittime", "30");
						intent1.putExtra("V_DIZHI",
								extras.getString("V_DIZHI"));
						intent1.putExtra("n_mainid", n_mainid);
						intent1.putExtra("N_DATETYPE", N_DATETYPE);
						startActivity(intent1);
						real_buy_num.setVisibility(View.GONE);
						showRealBuyNum = false;
					}
				}
			} else// 否则转到登录
			{
				showMyDialog("您还没有登录，请先登录!");
			}
			break;
		case R.id.daijinquan_lingqu:// 领取代金券
			// A claim is sent only while the bean's isOwner is "true", the state the adapter
			// labels "领取". The reply flips it to "false", so a second tap on the same row sends
			// nothing.
			poss = (Integer) v.getTag();
			FKGDaiJingQuanBean beans = templatelist.get(poss);
			if (StrUtils.isNotNull(beans.getIsOwner())
					&& beans.getIsOwner().equals("true")) {
				getTemplateid(beans.getTemplateid());
			}
			break;
		case R.id.linear_daijinquan:
			showPopquan();// 代金券弹出框
			break;
		case R.id.linear_yunsongquyu:
			Intent intentyunsong = new Intent(
					GoodsDetailsFragmentActivity.this,
					ShengShiXianYunFeiActivity.class);
			// The request code 321 is what onActivityResult checks before reading the chosen city.
			startActivityForResult(intentyunsong, 321);
			break;
		case R.id.dianpu_xq_linear:// 企业店铺
			inintdianpu();
			break;
		case R.id.shop_zizhixinix:// 已认证--查看详情
			Intent intentz = new Intent(GoodsDetailsFragmentActivity.this,
					ShopShenHe_DateilActivity.class);
			intentz.putExtra("user_id", seller_user_id);
			intentz.putExtra("status", "3");
			startActivity(intentz);
			break;
		case R.id.tv_goodsshangpin:
			vp_goodsdetail.setCurrentItem(0);
			break;
		case R.id.tv_goodsxiangqing:
			vp_goodsdetail.setCurrentItem(1);
			break;
		case R.id.tv_goodpinglun:
			vp_goodsdetail.setCurrentItem(2);
			break;
		case R.id.tv_goodstuijie:
			vp_goodsdetail.setCurrentItem(3);
			break;
		case R.id.tv_group_qupindan:
			user_id = UtilTool.getUserStr(this, "USER_ID");
			if (user_id != null && !"".equals(user_id)) {
				// The row tag is an index into groupList, whose "id" opens that group's detail
				// screen.
				int pos = (Integer) v.getTag();
				String groupids = (String) groupList.get(pos).get("id");
				System.out.println("====点击去拼单的id====>>>" + groupid);
				Intent intentg = new Intent(GoodsDetailsFragmentActivity.this,
						GroupsDetailActivity.class);
				intentg.putExtra("groupid", groupids);
				startActivity(intentg);
			} else// 否则转到登录
			{
				showMyDialog("您还没有登录，请先登录!");
			}
			break;
		// The four home-tab entries open HomeTabLiang at tab 0, 4, 2 or 3 and then close this
		// screen; the search entry opens search and leaves this screen open.
		case R.id.pop_linearshouye:
			hidePop();
			Intent intentq = new Intent(this, HomeTabLiang.class);
			intentq.putExtra("currentIndex", 0);
			startActivity(intentq);
			finish();
			break;
		case R.id.pop_linearsousuo:
			hidePop();
			Intent ss = new Intent(this, FKG_SPSouSuo_newActitvity.class);
			startActivity(ss);
			break;
		case R.id.pop_linearwodeshangcheng:
			hidePop();
			Intent intenta = new Intent(this, HomeTabLiang.class);
			intenta.putExtra("currentIndex", 4);
			startActivity(intenta);
			finish();
			break;
		case R.id.pop_linearxiaoxi:
			hidePop();
			Intent intentx = new Intent(this, HomeTabLiang.class);
			intentx.putExtra("currentIndex", 2);
			startActivity(intentx);
			finish();
			break;
		case R.id.pop_lineargouwuche:
			hidePop();
			Intent intentc = new Intent(this, HomeTabLiang.class);
			intentc.putExtra("currentIndex", 3);
			startActivity(intentc);
			finish();
			break;
		case R.id.tv_textcontext:
			// With no stock for the chosen spec, the toast shows and the popup stays open.
			if(goods_stock==0){
				Toast.makeText(GoodsDetailsFragmentActivity.this,"库存量不足！",Toast.LENGTH_LONG).show();
				break;
			}
			// Reads the label and quantity before closing the popup, then takes the row at pos. A
			// missing goods_price counts as 0. These totals are price * quantity without packbox,
			// so 12.5 with 2 gives 25.0.
			String textcontent2 = tv_textcontext.getText().toString();
			int nums = Integer.parseInt(buy_num2.getText().toString());
			hidePopxuanze();
			Map<String, Object> map = specList.get(this.pos);
			String goods_id = (String) map.get("goods_id");
			String goods_name = (String) map.get("goods_name");
			String picurl = (String) map.get("picurl");
			String goods_price = (String) map.get("goods_price");
			float price = 0;
			if (StrUtils.isNotNull(goods_price)) {
				price = Float.valueOf(goods_price);
			}
			if (textcontent2.equals("发起拼单")) {

				Intent intent1 = new Intent(GoodsDetailsFragmentActivity.this,
						FKG_Payment.class);
				float mjyf = StrUtils.getFloat(mjyf_value);
				float scf = StrUtils.getFloat(scf_value);
				ArrayList<SLSJBean> SJs = new ArrayList<SLSJBean>();
				SLSJBean bean = new SLSJBean(shangJiaName, shangjiaid, zfzt_value,
						sjdh_value, mjyf, scf, shangjiaid, shangjiaid,
						N_DATETYPE, 0, N_ZCFS, n_mainid, "", "true", isHaveVip);
				SJs.add(bean);
				intent1.putExtra("shopsjs", SJs);
				ArrayList<SJSPBean> SJSPBeans = new ArrayList<SJSPBean>();
				SJSPBean spBean = new SJSPBean(goods_id, goods_name, nums,
						picurl, price, 0, n_mainid, packbox, dateHYJ, true, 0,
						"", common_id);
				SJSPBeans.add(spBean);
				SPs.put(sj_deptid, SJSPBeans);
				intent1.putExtra("shopdata", SPs);
				float all = price * nums;
				intent1.putExtra("SjHBDeptid", sj_deptid);
				intent1.putExtra("SjHBTotal", "" + all);
				intent1.putExtra("n_mainid", n_mainid);
				intent1.putExtra("grouptype", grouptype);
				intent1.putExtra("groupid", groupid);
				startActivity(intent1);
			} else if (textcontent2.equals("立即抢购")) {
				Intent intent1 = new Intent(GoodsDetailsFragmentActivity.this,
						FKG_Payment.class);
				float mjyf = StrUtils.getFloat(mjyf_value);
				float scf = StrUtils.getFloat(scf_value);
				ArrayList<SLSJBean> SJs = new ArrayList<SLSJBean>();
				SLSJBean bean = new SLSJBean(shangJiaName, shangjiaid, zfzt_value,
						sjdh_value, mjyf, scf, shangjiaid, shangjiaid,
						N_DATETYPE, 0, N_ZCFS, n_mainid, "", "true", isHaveVip);
				SJs.add(bean);
				intent1.putExtra("shopsjs", SJs);
				ArrayList<SJSPBean> SJSPBeans = new ArrayList<SJSPBean>();
				SJSPBean spBean = new SJSPBean(goods_id, goods_name, nums,
						picurl, price, 0, n_mainid, packbox, dateHYJ, true, 0,
						"", common_id);
				SJSPBeans.add(spBean);
				SPs.put(sj_deptid, SJSPBeans);
				intent1.putExtra("shopdata", SPs);
				float all = price * nums;
				intent1.putExtra("SjHBDeptid", sj_deptid);
				intent1.putExtra("SjHBTotal", "" + all);
				intent1.putExtra("n_mainid", n_mainid);
				intent1.putExtra("grouptype", "xianshi");
				intent1.putExtra("groupid", xianshiid);
				startActivity(intent1);
			} else if (textcontent2.equals("立即购买")) {
				Intent intent1 = new Intent(GoodsDetailsFragmentActivity.this,
						FKG_Payment.class);
				float mjyf = StrUtils.getFloat(mjyf_value);
				float scf = StrUtils.getFloat(scf_value);
				ArrayList<SLSJBean> SJs = new ArrayList<SLSJBean>();
				SLSJBean bean = new SLSJBean(shangJiaName, shangjiaid, zfzt_value,
						sjdh_value, mjyf, scf, shangjiaid, shangjiaid,
						N_DATETYPE, 0, N_ZCFS, n_mainid, "", "true", isHaveVip);
				SJs.add(bean);
				intent1.putExtra("shopsjs", SJs);
				ArrayList<SJSPBean> SJSPBeans = new ArrayList<SJSPBean>();
				SJSPBean spBean = new SJSPBean(goods_id, goods_name, nums,
						picurl, price, 0, n_mainid, packbox, dateHYJ, true, 0,
						"", common_id);
				SJSPBeans.add(spBean);
				SPs.put(sj_deptid, SJSPBeans);
				intent1.putExtra("shopdata", SPs);
				float all = price * nums;
				intent1.putExtra("SjHBDeptid", sj_deptid);
				intent1.putExtra("SjHBTotal", "" + all);
				intent1.putExtra("n_mainid", n_mainid);
				startActivity(intent1);
			} else {
				// Cart path from the popup: isaddgwc tells the cart reply to read buy_num2. Unlike
				// the row path, no quantity already in the cart is added.
				isaddgwc="true";
				String info = user_id + "#" + goods_id;
				info += "#" + "insert" + "#";
				int buy_nums = Integer.parseInt(buy_num2.getText().toString());
				info += buy_nums + "#" + sj_deptid + "#" + dept_id;
				intoMyCar(info);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A first back press closes the screen. The menu key is consumed with no action. A repeated
	 * back event and all other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean sign = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// 调用activity的finish方法
			finish();
			sign = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			sign = true;
		} else {
			sign = super.onKeyDown(keyCode, event);
		}
		return sign;
	}

	/**
	 * 功能:获取网络连接状态
	 * 
	 * @return gprswin用户网络畅通 gprsfail用户网络瘫痪
	 */
	public String getDecideNetwork() {
		// Returns "gprswin" when Wi-Fi or mobile data is connected and "gprsfail" otherwise.
		// netType starts empty, so the result is exactly that word.
		String netType = "";
		String Decide = "";
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = connManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();
		if (NetworkInfo.State.CONNECTED == state) {
			Decide = "gprswin";
			netType = netType + Decide;
		} else {
			state = connManager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).getState();
			if (NetworkInfo.State.CONNECTED == state) {
				Decide = "gprswin";
			} else {
				Decide = "gprsfail";
			}
			netType = netType + Decide;
		}
		return netType;
	}

	/**
	 * 功能:提取电话号码
	 * */
	private void extract(String str) {
		// One entry per piece of telnumber split by the str pattern. Tapping an entry drops every
		// non-digit before dialling, so "拨打电话：0571-88" dials "057188".
		String[] hisArray = telnumber.split(str);

		final CharSequence[] items = new CharSequence[hisArray.length];
		for (int i = 0; i < hisArray.length; i++) {
			sb = new StringBuilder();
			items[i] = sb.append("拨打电话：").append(hisArray[i]).toString();
		}
		dialog = new AlertDialog.Builder(this).setTitle("联系商户")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						String s = items[item].toString();
						String regEx = "[^0-9]";
						Pattern p = Pattern.compile(regEx);
						String num = p.matcher(s).replaceAll("").trim()
								.toString();
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:" + num));
						startActivity(intent);
					}
				}).setNegativeButton("取消", null).create();
		dialog.show();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true for every view, so each touch it receives counts as consumed.
		int id = v.getId();
		switch (id) {
		case R.id.vp_goodsdetail:
			break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Matches the two MapApps registrations made in onCreate.
		super.onDestroy();
		MapApps.removeActivity(this);
		MapApps.removeBuyGoodsActivity(this);
	}

	/**
	 * Built once in onCreate so lv_daijinquan exists before adapterDealdai sets its adapter. As
	 * with the spec popup, outside taps close it only with the background, outside-touch and focus
	 * settings together.
	 */
	private void initPopquan() {
		// 获取contentview
		View view = getLayoutInflater().inflate(
				R.layout.pop_dianpuyouhuiquan, null);
		popdai = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lv_daijinquan = (ListView) view.findViewById(R.id.lv_daijinquan);
		linear_daijinquanwu=(LinearLayout)view.findViewById(R.id.linear_daijinquanwu);
		popdai.setOutsideTouchable(true);//设置点击外部消失
		popdai.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 需要设置一下此参数，点击外边可消失
		popdai.setFocusable(true);
		ImageView iv_popdelete = (ImageView) view.findViewById(R.id.iv_popdelete);
		iv_popdelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hidePopquan();
			}
		});
		popdai.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				getWindow().setAttributes(lp);
			}
		});
	}
	
	private void hidePopquan() {
		if (popdai != null && popdai.isShowing()) {
			popdai.dismiss();
		}
	}

	/**
	 * Dims the window to 0.4 while the vouchers show; the dismiss listener set in initPopquan
	 * restores 1.
	 */
	private void showPopquan() {
		if (popdai != null) {
			// 设置显示时背景变暗
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.4f;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			getWindow().setAttributes(lp);
			popdai.showAtLocation(goodslinear_top, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Creates the adapter on templatelist only once. Later replies refill the same list, so
	 * posting ADAPTER_REFUSH is enough to refresh.
	 */
	private void adapterDealdai() {
		if (djq_adapter == null) {
			djq_adapter = new DaiJinQuanListAdapter(templatelist,
					GoodsDetailsFragmentActivity.this);
			lv_daijinquan.setAdapter(djq_adapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}

	/**
	 * A final int with a literal value is a compile-time constant, which is what lets it be a case
	 * label in the handler switch even though it is declared here.
	 */
	private final int ADAPTER_REFUSH = 321;

	/**
	 * Shows templatelist in the voucher popup. listMap is that same list, so changes made by
	 * initDate and the claim reply appear after notifyDataSetChanged.
	 */
	class DaiJinQuanListAdapter extends BaseAdapter {

		private ArrayList<FKGDaiJingQuanBean> listMap = new ArrayList<FKGDaiJingQuanBean>();
		private LayoutInflater inflater;
		private Context context;

		public DaiJinQuanListAdapter(ArrayList<FKGDaiJingQuanBean> list,
				Context context) {
			this.context = context;
			this.listMap = list;
			inflater = LayoutInflater.from(context);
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Row views are inflated once and reused through ViewHolder2, kept in the row's tag.
			ViewHolder2 viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.daijinquan_item,
						null);
				viewHolder = new ViewHolder2();
				viewHolder.diajinquan = (TextView) convertView
						.findViewById(R.id.diajinquan);
				viewHolder.diajinquan1 = (TextView) convertView
						.findViewById(R.id.diajinquan1);
				viewHolder.diajinquan2 = (TextView) convertView
						.findViewById(R.id.diajinquan2);
				viewHolder.daijinquan_lingqu = (TextView) convertView
						.findViewById(R.id.daijinquan_lingqu);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder2) convertView.getTag();
			}
			// The row position travels as the claim button's tag, and the context (this activity)
			// is its listener, so the tap reaches the daijinquan_lingqu case.
			viewHolder.daijinquan_lingqu.setTag(position);
			viewHolder.daijinquan_lingqu.setOnClickListener((OnClickListener) context);
			FKGDaiJingQuanBean bean = listMap.get(position);
			viewHolder.diajinquan.setText(bean.getPrice());
			// The spend limit shows with two decimals: "100" shows "100.00".
			viewHolder.diajinquan1.setText("需消费"
					+ String.format("%.2f", Float.valueOf(bean.getLimit()))
					+ "元使用");
			viewHolder.diajinquan2.setText("至" + bean.getTime() + "前使用");
			String isOwner=bean.getIsOwner();
			// Only isOwner "true" shows the claim label; "false", null or empty show it as
			// claimed.
			if(StrUtils.isNotNull(isOwner)&&isOwner.equals("true")){
				viewHolder.daijinquan_lingqu.setText("领取");
			}else{
				viewHolder.daijinquan_lingqu.setText("已领取");
			}
			return convertView;
		}

	}

	/**
	 * Holds the four text views of one voucher row so they are looked up only when the row is
	 * first inflated.
	 */
	class ViewHolder2 {
		TextView daijinquan_lingqu;
		TextView diajinquan;
		TextView diajinquan1;
		TextView diajinquan2;
	}
	
	/**
	 * Login prompt: confirm closes it and opens Login with action "idea", cancel only closes it.
	 * It is shown only when not already showing, and an exception from show() is ignored.
	 */
	private void showMyDialog(String text) {
		final MyDialog is_pay_ment = MyDialog.createDialog(this,
				R.layout.is_pay_virtual);
		final TextView payment_cannel = (TextView) is_pay_ment
				.findViewById(R.id.pay_cannel);
		final TextView payment_yes = (TextView) is_pay_ment
				.findViewById(R.id.pay_yes);
		TextView tv_payment = (TextView) is_pay_ment
				.findViewById(R.id.tv_payment);
		tv_payment.setText(text);
		payment_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				is_pay_ment.cancel();
				Intent intent3 = new Intent(GoodsDetailsFragmentActivity.this,
						Login.class);
				intent3.setAction("idea");
				startActivity(intent3);
			}
		});
		payment_cannel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				is_pay_ment.cancel();
			}
		});
		if (is_pay_ment != null && !is_pay_ment.isShowing()) {
			try {
				is_pay_ment.show();
			} catch (Exception e) {

			}
		}
	}
}
