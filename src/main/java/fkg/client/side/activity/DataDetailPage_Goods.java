/*
 * Shows the detail screen for one goods item. onCreate reads item and shop ids from the launching
 * Intent's extras and the user's ids from UtilTool, then requests the detail record and the first
 * page of reviews. Every request goes through a CurrencyTask that reports to the shared
 * WebServicesHandler wsh, which branches on the method name to fill the pictures, prices, stock
 * and reviews, or to handle collect, cart and shop-list replies. The buy and cart handlers read
 * fields that the detail reply sets, such as name, jsjiage, dateHYJ, kcl, packbox and SPFID. On
 * most paths the first tap opens the quantity panel and the second places the order, while
 * shifudiannei picks the in-store flow or the stock-checked payment flow.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.gs.DataBean.GoodBean;
import com.gs.DataBean.SJSPBean;
import com.gs.DataBean.SLSJBean;
import com.gs.adapter.ViewPagerAdapterGoods;
import com.gs.model.ItemBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.AsyncImageLoader;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.CircleImageView;
import com.gs.view.MyDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

/**
 * 描述：商品列表 -- 商品详情(新)
 */
public class DataDetailPage_Goods extends Activity implements OnClickListener, OnTouchListener {

	private TextView tv_shangpin, tv_xianjia;
	private FrameLayout fl;
	private LinearLayout layout_yuanjia;
	private TextView tv_yuanjia, tv_huiyuanjia, tv_miaoshu;
	private LinearLayout linear_lianxishangjia, linear_gouwuche, linear_share;
	private Button btnjingrudianpu;
	private ImageView goodsdetail_back;
	private ViewPager mViewPager;
	private List<Map<String, Object>> list_table = null;
	private List<Map<String, Object>> list_value = null;
	/**
	 * Parsed from the "OP_ID" extra in onCreate; Integer.parseInt throws NumberFormatException
	 * there if the extra is absent or not numeric.
	 */
	private int OP_ID;
	private String FID;
	private String n_mainid = "";
	private String direction = "";
	private String tableName;
	private String path = "";
	public String name; // 商品名
	private String picname;
	private String dateHYJ;
	private List<Map<String, Object>> list_collection;
	private List<Map<String, Object>> collect_list_item;
	private String user_id = "";
	private String dept_id = "";
	private String n_roleid = "";
	private String sjshzt = "";
	private String lssj_qyid = "";
	private String sj_deptid = "";
	private RelativeLayout real_buy_num, rel_geshu;
	private ImageView cancel_img_num, plus, reduce;
	private TextView buy_num, btn_gouwuchegeshu;
	private List<Map<String, Object>> list_shop;
	private String geshu = "0";
	/**
	 * page and pageCount are sent with the review request, so the screen asks for page 0 with 5
	 * reviews; PingLunAdapter shows the "more" row once the reported count reaches that same 5.
	 */
	private int page = 0;
	private int pageCount = 5;
	private List<Map<String, Object>> listPingLun = null;
	private PingLunAdapter pinglunAdapter;

	int Height;

	private List<ImageView> imageViews = new ArrayList<ImageView>();

	ArrayList<String> picUrls = new ArrayList<String>();

	public ViewPagerAdapterGoods viewPagerAdapter;

	private ListView lv_pingjia;
	public String xianjia;
	private String jsjiage;
	public String yuanjia_old;
	private Bundle bundle;
	private String telnumber;

	private AlertDialog dialog;
	private StringBuilder sb;
	private String cname;
	private String cnameValue;
	private String showName;
	private String color;
	private String prefix;
	private String suffix;
	private String bold;
	private String fontSize;
	private String seqId;
	private Button btn_gengduo;
	private ImageView iv_guanzhu;
	private RelativeLayout Rel_shangpinname;
	private String V_SPXXFIRST;
	private LinearLayout linear_wxtsgoods;
	private TextView tv_wxtsgoods, tv_gouwucheCount;
	private String isHaveVip;
	private List<Map<String, Object>> list_goods = new ArrayList<Map<String, Object>>();;
	String SPFID;
	private RequestQueue requestQueue;
	private String N_ZCFS;
	private String N_FASTORDER;

	private Button bt_login;
	private TextView tv_zhuce;
	private MyDialog is_login_ok;
	private TextView tv_guanzhu;
	private ImageButton btn_shopCar;
	private String shangJiaName;
	/**
	 * True while the quantity panel real_buy_num is open. The buy and cart handlers read it so the
	 * first tap opens the panel with "1" and the second tap places the order; every path that
	 * places an order, and the cancel icon, sets it back to false.
	 */
	private boolean showRealBuyNum = false;
	/**
	 * Stock count taken from the first '#' part of N_KCL. It is 0 both when the item is out of
	 * stock and before the detail reply arrives, so outside in-store mode the buy and cart buttons
	 * do nothing until a positive count is known.
	 */
	private int kcl = 0;
	private TextView tv_address;
	/**
	 * Set in onCreate from N_ZCFS. When true the stock limit is skipped and buying goes to the
	 * in-store ordering screen instead of FKG_Payment.
	 */
	private boolean shifudiannei = false;
	private TextView tv_xiaoliang;
	private String zfzt_value;
	/**
	 * Per-unit packing charge parsed from N_DBH; the payment path adds it once per unit bought,
	 * and it is passed on in SHOPINFO and the payment beans.
	 */
	private float packbox = 0;
	private LinearLayout lin_gengduo;
	private LinearLayout mBtn_kefu;
	private Button mBtn_Buy;

	private Button mBtn_gouwuche;
	private String SHANGJIAID;
	private TextView tv_shangpinpinjia;
	/**
	 * Static, so the external storage path is read once when the class loads; saveImage writes the
	 * share picture into this folder.
	 */
	static String strImgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gskj/personal_head_img";// 保存的确定目录
	private String fenxianglujing = "";
	TextView shengjia;
	TextView yuanjia;
	private LinearLayout ll_vp_point;
	String sheng_value;
	TextView tv_v;

	int width;

	private String zong;

	private int flHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cateshow_goods);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		width = dm.widthPixels;
		Height = dm.heightPixels;
		// Height of the picture pager and its overlays, derived from screen width; a
		// 1080-pixel-wide screen gives (1080 + 20) / 2 = 550.
		flHeight = (width + 20) / 2;

		MapApps.addActivity(this);
		MapApps.addBuyGoodsActivity(this);
		Intent intent = getIntent();
		bundle = intent.getExtras();
		n_mainid = bundle.getString("n_mainid");
		OP_ID = Integer.parseInt(bundle.getString("OP_ID"));
		FID = bundle.getString("FID");
		tableName = bundle.getString("tableName");
		path = bundle.getString("picture");
		shangJiaName = bundle.getString("shangJiaName");
		zfzt_value = bundle.getString("zfzt_value");
		sj_deptid = bundle.getString("SHANGJIADEPT_ID");
		N_ZCFS = bundle.getString("N_ZCFS");
		N_FASTORDER = bundle.getString("N_FASTORDER");
		SHANGJIAID = bundle.getString("SHANGJIAID");
		// && binds tighter than ||, so this is true exactly when N_ZCFS is "3" or "2"; any other
		// value, or none, leaves in-store mode off.
		if (StrUtils.isNotNull(N_ZCFS) && N_ZCFS.equals("3") || StrUtils.isNotNull(N_ZCFS) && N_ZCFS.equals("2")) {

			shifudiannei = true;
		} else {
			shifudiannei = false;
		}
		ArrayList list = bundle.getParcelableArrayList("collect_list_item");
		collect_list_item = list;
		// These user values are read once here. The buy paths read USER_ID again on each tap, so a
		// login made in another screen counts there without this screen being recreated.
		user_id = UtilTool.getUserStr(DataDetailPage_Goods.this, "USER_ID");
		dept_id = UtilTool.getUserStr(DataDetailPage_Goods.this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(DataDetailPage_Goods.this, "N_ROLEID");
		sjshzt = UtilTool.getUserStr(DataDetailPage_Goods.this, "SJSHZT");
		lssj_qyid = UtilTool.getUserStr(DataDetailPage_Goods.this, "LSSJ_QYID");
		// findView binds the views that the reply handler later writes into, so it has to run
		// before the two requests are started.
		findView();
		loadDataFirst();
		getPingJiaXinXi();
	}

	/*
	 * 传入参数列表，以及控件名称，将其点击后的操作实现在这里
	 */
	private void click(RelativeLayout layout, final String telStr) {
		// telStr is a ';'-separated list of "code:value" entries. The listener walks all of them
		// on each tap, so one tap can both dial and open the map if both kinds of entry are
		// present.
		final String[] item = telStr.split(";");
		layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				for (int i = 0; i < item.length; i++) {
					// Entries whose code is "41" or "57" hold phone numbers. A value such as "111
					// 222" contains a space, so extract(" ") offers both numbers in a picker; a
					// single number is dialled directly.
					if ("41".equals(item[i].split(":")[0].toString()) || "57".equals(item[i].split(":")[0].toString())) {
						telnumber = item[i].trim().split(":")[1].toString();
						if (telnumber.contains(" "))
							extract(" "); // 调用方法，对所传参数进行截取
						else if (telnumber.contains(":"))
							extract(":");
						else if (telnumber.contains(";"))
							extract(";");
						else if (telnumber.contains(","))
							extract(",");
						else if (telnumber.contains("、"))
							extract("、");
						else {
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telnumber));
							startActivity(intent);
						}
					}
					// A "40" entry opens MapActivity with collect_list_item wrapped in a
					// one-element list. It overwrites the activity's bundle field, which onCreate
					// had set from the Intent extras.
					if ("40".equals(item[i].split(":")[0].toString())) {
						ProgressUtil.show(DataDetailPage_Goods.this, R.string.loading);
						Intent intentmap1 = new Intent(DataDetailPage_Goods.this, MapActivity.class);
						bundle = new Bundle();

						ArrayList bundlelist = new ArrayList();
						bundlelist.add(collect_list_item);
						bundle.putParcelableArrayList("list_mapapp", bundlelist);
						bundle.putString("OP_ID", OP_ID + "");
						bundle.putString("tableName", tableName);
						bundle.putString("top_button", "false");
						intentmap1.putExtras(bundle);
						startActivity(intentmap1);
					}
				}
			}
		});
	}

	/*
	 * 传入list，对应的位置，判断出每个值是固定值还是变量，将其信息获取出来，并赋成成员变量
	 */
	private void judge(int i, List<ItemBean> value) {
		// sb is reset here and then appended to by fill(). judge() must run before each fill(), or
		// text from the previous field is carried over. seqId is also set here and is read by fill().
		sb = new StringBuilder();
		// Copies item i's display settings into fields. The caller then passes those same fields
		// on to fill, so both calls must run in turn for each field shown.
		ItemBean item = value.get(i);
		cname = item.getCname();
		cnameValue = item.getCname_value();
		showName = item.getTblisshowcolunmname();
		String location = item.getTbllocation(); // 位置
		color = item.getColumnColor(); // 颜色
		prefix = item.getLeftAttachInfo(); // 前缀
		suffix = item.getRightAttachInfo(); // 后缀
		bold = item.getIsBold(); // 粗体状态
		fontSize = item.getFontSize(); // 字体大小
		seqId = item.getSeqid(); // 字段顺序
		// Only "0" and "1" change direction; any other location leaves the value from the previous
		// item in place.
		if ("0".equals(location)) {
			direction = "left";
		} else if ("1".equals(location)) {
			direction = "right";
		}
	}

	/*
	 * 参数：控件、中文名、所传的值、是否显示字段名称、字体颜色、字的前缀、字的后缀、字体粗细、字体大小
	 */
	private void fill(TextView textview, String cname, String cnameValue, String showName, String color, String prefix, String suffix, String bold, String fontSize) {
		// s stays "" when the value or name is empty or "null", or when the value is the
		// placeholder "请选择"; in that case the view is left untouched.
		String s = "";
		if (!"".equals(cnameValue) && !"".equals(cname) && !"null".equals(cnameValue) && !"请选择".equals(cnameValue) && !"null".equals(cname)) {
			// With showName "0" only the value is shown; with "1" the name is put first. Without a
			// prefix, the name and value are joined by ':'. A prefix replaces that ':'. Example:
			// name "价格", value "12", no prefix, suffix "元" gives "价格:12元".
			if ("0".equals(showName)) // 不显示字段名称
			{
				if ("".equals(prefix) && "".equals(suffix)) {
					s = sb.append(cnameValue).toString();
				} else if ("".equals(prefix) && !"".equals(suffix)) {
					s = sb.append(cnameValue).append(suffix).toString();
				} else if (!"".equals(prefix) && "".equals(suffix)) {
					s = sb.append(prefix).append(cnameValue).toString();
				} else if (!"".equals(prefix) && !"".equals(suffix)) {
					s = sb.append(prefix).append(cnameValue).append(suffix).toString();
				}

			} else if ("1".equals(showName)) // 显示中文名称
			{
				if ("".equals(prefix) && "".equals(suffix)) {
					s = sb.append(cname).append(":").append(cnameValue).toString();
				} else if ("".equals(prefix) && !"".equals(suffix)) {
					s = sb.append(cname).append(":").append(cnameValue).append(suffix).toString();
				} else if (!"".equals(prefix) && "".equals(suffix)) {
					s = sb.append(cname).append(prefix).append(cnameValue).toString();
				} else if (!"".equals(prefix) && !"".equals(suffix)) {
					s = sb.append(cname).append(prefix).append(cnameValue).append(suffix).toString();
				}

			}
		}
		if (s != null && !"".equals(s)) {
			// Field "65" shows only the text after the first ':' and strikes it through. That
			// needs s to contain ':', which the showName "1" form without a prefix supplies. Its
			// colour, boldness and size are applied to yuanjia, not to textview.
			if (seqId.equals("65")) {
				textview.setText(s.split(":")[1]);

				// setFlags replaces every paint flag with these two, so flags set elsewhere on
				// this view's paint are dropped.
				textview.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				if (!"null".equals(color) && color != null) {
					// "FF" is prefixed as the alpha byte, so color is expected to be six hex digits.
					// For example, "336699" becomes 0xFF336699. intValue() keeps the low 32 bits,
					// and the negative int is the usual ARGB form.
					BigInteger b = new BigInteger("FF" + color, 16);
					int col = b.intValue();
					yuanjia.setTextColor(col);
				}
				TextPaint tp = yuanjia.getPaint();
				// Only "0" and "1" change the bold state; any other value keeps whatever the paint
				// already had.
				if ("0".equals(bold)) {
					tp.setFakeBoldText(false);
				} else if ("1".equals(bold)) {
					tp.setFakeBoldText(true);
				}
				if (!"null".equals(fontSize) && fontSize != null) {
					// setTextSize takes the number as scaled pixels; a value that is not numeric
					// makes Float.parseFloat throw NumberFormatException.
					yuanjia.setTextSize(Float.parseFloat(fontSize));
				}

			} else {
				textview.setText(s);
				if (!"null".equals(color) && color != null) {
					BigInteger b = new BigInteger("FF" + color, 16);
					int col = b.intValue();
					textview.setTextColor(col);
				}
				TextPaint tp = textview.getPaint();
				if ("0".equals(bold)) {
					tp.setFakeBoldText(false);
				} else if ("1".equals(bold)) {
					tp.setFakeBoldText(true);
				}

				if (!"null".equals(fontSize) && fontSize != null) {
					textview.setTextSize(Float.parseFloat(fontSize));
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen comes back to the front and only for a logged-in user; the
		// "intoMyShopCar" reply also calls onResume() directly to run this refresh again.
		if (StrUtils.isNotNull(user_id)) {
			getMyShopCar();
		}
	}

	// 获取我的购物车中宝贝的个数
	private void getMyShopCar() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", 0);
		servicesParameters.put("Integer", 100);
		servicesParameters.put("Integer", user_id);

		servicesParameters.put("String", null);
		// Without a network this hides the progress view, opens NetworkPromptActivity and finishes
		// this screen, unlike the review and detail requests, which leave it open.
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getMyShopCar_fkg", servicesParameters, wsh, this) {

			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/*
	 * 获取评价列表
	 */
	private synchronized void getPingJiaXinXi() {
		// Asks for one page of reviews for FID in shop sj_deptid, using page and pageCount. The
		// reply fills lv_pingjia in the "getPingJiaXinXi" branch of wsh, and an empty result goes
		// to noInfos.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", "95");

		servicesParameters.put("String", FID);

		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", pageCount);
		servicesParameters.put("Integer", 150);
		servicesParameters.put("String", sj_deptid);

		if (GetNetWork.getDecideNetwork(DataDetailPage_Goods.this)) {
			new CurrencyTask("getPingJiaXinXi", servicesParameters, wsh, DataDetailPage_Goods.this, handler, 100) {

			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(DataDetailPage_Goods.this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			}

		}

	};
	/**
	 * Receives the replies of every CurrencyTask started here and branches on methodName. Each
	 * branch reads the rows from connMap's "connList" entry.
	 */
	WebServicesHandler wsh = new WebServicesHandler(this) {

		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {

			if ("getDetailInformation_souBao".equals(methodName)) // 获取商品详情
			{
				// 获取图片列表
				isHide = false;
				// The detail reply is used through row 0 only, so the branch expects at least one
				// row.
				list_value = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("ccc=======DataDateil====list_value>>>" + list_value);
				// FORMERPICNAME is split on "###" only when it contains that marker. A value
				// without it yields no pictures, even if it is one URL. "a.jpg###b.jpg###" splits
				// with limit -1 into "a.jpg", "b.jpg" and "", and the empty part is dropped,
				// leaving 2 URLs.
				String param = (String) list_value.get(0).get("FORMERPICNAME");
				String[] mPic = null;
				if (param != null && !"".equals(param.trim())) {
					if (param.contains("###")) {
						mPic = param.split("###", -1);
					} else {
						mPic = new String[] {};
					}
				} else {
					mPic = new String[] {};
				}
				for (int l = 0; l < mPic.length; l++) {
					if (mPic[l] != null && !"".equals(mPic[l])) {
						picUrls.add(mPic[l]);
					}
				}
				// 填充viewpager显示
				mViewPager = new ViewPager(DataDetailPage_Goods.this);
				mViewPager.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, flHeight));
				fl.addView(mViewPager);
				mViewPager.setVisibility(View.VISIBLE);
				// A tap on any picture opens the same GoodsDetailsActivity screen as the name row,
				// whatever pos is.
				ViewPagerAdapterGoods.Skip skip = new ViewPagerAdapterGoods.Skip() {
					@Override
					public void skip(int pos) {
						Intent intent = new Intent(DataDetailPage_Goods.this, GoodsDetailsActivity.class);
						intent.putExtra("OP_ID", OP_ID + "");
						intent.putExtra("FID", FID);
						intent.putExtra("V_HYYCTP", "V_SPXX");
						startActivity(intent);
					}
				};
				viewPagerAdapter = new ViewPagerAdapterGoods(DataDetailPage_Goods.this, picUrls, width, skip);
				mViewPager.setAdapter(viewPagerAdapter);
				initDots();
				// setClick registers the page listener that moves the highlighted dot. It must run
				// after setAdapter and initDots so imageViews already holds the dots.
				setClick();

				// 生成分享图片
				if (picUrls.size() > 0) {
					// Only the first picture becomes the share image. Glide's get() blocks, so the
					// 500 by 500 centre-cropped bitmap is fetched and saved on a plain background
					// thread.
					final String imageurl = picUrls.get(0);
					System.out.println("ccc==imageurl===" + imageurl);
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								// Interrupted or failed loads are only printed, so saveImage never
								// runs and fenxianglujing keeps its previous value.
								Bitmap bp = Glide.with(context).load(imageurl).asBitmap().centerCrop().into(500, 500).get();

								saveImage(bp, imageurl);
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
							}
						}
					}).start();

				}
				V_SPXXFIRST = (String) list_value.get(0).get("V_SPXXFIRST");

				// For n_mainid "34" or "39" a fixed slogan fills in for a blank V_SPXXFIRST and
				// the tip row is shown; other items only show the description when one is present.
				if (StrUtils.isNotNull(n_mainid) && (n_mainid.equals("34") || n_mainid.equals("39"))) {
					if (!StrUtils.isNotNull(V_SPXXFIRST)) {
						V_SPXXFIRST = "营养丰富    提高免疫力    风味独特    倾情推荐";
					}
					tv_miaoshu.setText(V_SPXXFIRST);
					linear_wxtsgoods.setVisibility(View.VISIBLE);
				} else {
					if (StrUtils.isNotNull(V_SPXXFIRST)) {
						tv_miaoshu.setText(V_SPXXFIRST);
					}
				}
				String gouwucheCount = (String) list_value.get(0).get("gouwucheCount");
				if (StrUtils.isNotNull(gouwucheCount)) {
					tv_gouwucheCount.setVisibility(View.VISIBLE);
					tv_gouwucheCount.setText(gouwucheCount);
				}
				if (list_value.get(0).containsKey("isHaveVip")) {
					isHaveVip = (String) list_value.get(0).get("isHaveVip");
				}

				String wxts = (String) list_value.get(0).get("V_ZT");
				if (StrUtils.isNotNull(wxts)) {
					tv_wxtsgoods.setText("温馨提示:订购截止时间" + wxts);
				}
				// Several fields come as "value#extra", and only the part before the first '#' is
				// used; N_KCL "12#x" gives kcl 12, converted with StrUtils.getInt.
				String k = (String) list_value.get(0).get("N_KCL");
				if (StrUtils.isNotNull(k)) {
					String[] kc = k.split("#", -1);
					k = kc[0];
					kcl = StrUtils.getInt(k);

				}
				// 获得商品名
				name = (String) list_value.get(0).get("V_CAIMING");
				if (StrUtils.isNotNull(name)) {
					String[] n = name.split("#", -1);
					name = n[0];
					tv_shangpin.setText(name);

				}

				// 获得现价
				xianjia = (String) list_value.get(0).get("N_CAIJIA");
				if (StrUtils.isNotNull(xianjia)) {
					String[] nn = xianjia.split("#", -1);
					xianjia = nn[0];

					tv_xianjia.setText(xianjia);
				}
				// 会员价
				dateHYJ = (String) list_value.get(0).get("N_VIP");

				if (StrUtils.isNotNull(dateHYJ)) {
					String[] nnn = dateHYJ.split("#", -1);
					dateHYJ = nnn[0];
				}
				// A member price wins over the original price. yuanjia_old is cut at '#' only in
				// the else branch, so when N_VIP is set the raw N_YUANJ value is what later goes
				// into GoodBean.
				yuanjia_old = (String) list_value.get(0).get("N_YUANJ");
				if (StrUtils.isNotNull(dateHYJ)) {
					tv_huiyuanjia.setVisibility(View.VISIBLE);
					tv_huiyuanjia.setText("会员" + dateHYJ);
				} else if (StrUtils.isNotNull(yuanjia_old)) {
					String[] ny = yuanjia_old.split("#", -1);
					yuanjia_old = ny[0];
					if (StrUtils.isNotNull(yuanjia_old) && !yuanjia_old.equals(xianjia)) {
						layout_yuanjia.setVisibility(View.VISIBLE);
						tv_yuanjia.getPaint().setStrikeThruText(true);
						tv_yuanjia.setText(yuanjia_old + "元");
					}
				}
				// jsjiage is the unit price used for totals, the share link and the order beans.
				// It is the member price only when isHaveVip is "true" and a member price exists.
				// For example, isHaveVip "true", N_VIP "8#x" and N_CAIJIA "10" give "8".
				if (isHaveVip != null && isHaveVip.equals("true")) {
					if (StrUtils.isNotNull(dateHYJ)) {
						jsjiage = dateHYJ;
					} else {
						jsjiage = xianjia;
					}
				} else {
					jsjiage = xianjia;
				}
				// The address line shows "仅剩" plus the stock count outside in-store mode, but only
				// when the count is above 0. In in-store mode it shows v_dizhi instead.
				if (!shifudiannei) {
					if (kcl > 0) {
						tv_address.setText("仅剩" + kcl);
					}
				} else {
					if (list_value.get(0).containsKey("v_dizhi") && list_value.get(0).get("v_dizhi") != null) {
						String v_dizhi = (String) list_value.get(0).get("v_dizhi");
						if (StrUtils.isNotNull(v_dizhi)) {
							tv_address.setText(v_dizhi);
						}
					}
				}
				// Sales are shown only when the key is present and not null; a blank value shows
				// as "销量0笔".
				if (list_value.get(0).containsKey("saleGoodsNum") && list_value.get(0).get("saleGoodsNum") != null) {
					String saleGoodsNum = (String) list_value.get(0).get("saleGoodsNum");
					if (StrUtils.isNotNull(saleGoodsNum)) {
						tv_xiaoliang.setText("销量" + saleGoodsNum + "笔");
					} else {
						tv_xiaoliang.setText("销量0笔");
					}
				}

				SPFID = (String) list_value.get(0).get("FID");
				if (list_value.get(0).containsKey("hasCollected") && list_value.get(0).get("hasCollected").equals("true")) {
					iv_guanzhu.setBackgroundResource(R.drawable.my_collected_img);

				}
				// onClick picks the purchase branch by comparing this button's text with the
				// literal "立即购买". The in-store mode only reaches that branch if the lijigoumai
				// string reads exactly that.
				if (shifudiannei) {
					mBtn_gouwuche.setText(R.string.lijigoumai);
				} else {
					// With no stock the pictures are dimmed to half opacity and the quantity panel
					// is closed.
					if (kcl == 0) {

						mViewPager.setAlpha((float) 0.5);
						// tv_v 只在 layout() 中创建
						if (tv_v != null) {
							tv_v.setText("补货中");
							tv_v.setTextColor(Color.RED);
						}
						real_buy_num.setVisibility(View.GONE);
					}
					mBtn_gouwuche.setText(R.string.jiarugouwuche);
				}
				// The packing charge is the first '#' part of N_DBH; a blank part leaves packbox
				// at 0.
				if (list_value.get(0).containsKey("N_DBH")) {
					String pack = (String) list_value.get(0).get("N_DBH");
					String[] packgoods = pack.split("#", -1);
					pack = packgoods[0];
					if (StrUtils.isNotNull(pack)) {
						packbox = Float.valueOf(pack);
					}
				}

			} else if ("addCollections".equals(methodName)) {
				// The same service call both adds and removes a follow. The status "insertSuccess"
				// or "deleteSuccess" decides which icon is shown; any other status leaves the icon
				// as it was.
				list_collection = (List<Map<String, Object>>) connMap.get("connList");
				if (list_collection != null) {

					if (list_collection.get(0).get("status").equals("insertSuccess")) {
						Toast.makeText(DataDetailPage_Goods.this, "关注成功！", 1000).show();
						iv_guanzhu.setBackgroundResource(R.drawable.my_collected_img);

					} else if (list_collection.get(0).get("status").equals("deleteSuccess")) {

						Toast.makeText(DataDetailPage_Goods.this, "取消关注成功！", 1000).show();
						iv_guanzhu.setBackgroundResource(R.drawable.collect_img);
					}
				}
			} else if ("getDataList_souBao".equals(methodName)) {
				// Reply to the shop button's search. Row 0's coordinates, dept id and mbid are
				// stored through UtilTool; the share link later reads "mbid" back from that store.
				list_goods = (List<Map<String, Object>>) connMap.get("connList"); // 获取全部商户信息
				UtilTool.storeString(DataDetailPage_Goods.this, "G_latitude_new", (String) list_goods.get(0).get("Y_POINT"));
				UtilTool.storeString(DataDetailPage_Goods.this, "G_longitude_new", (String) list_goods.get(0).get("X_POINT"));
				UtilTool.storeString(DataDetailPage_Goods.this, "sj_dept_id", (String) list_goods.get(0).get("data_deptId"));
				UtilTool.storeString(DataDetailPage_Goods.this, "mbid", (String) list_goods.get(0).get("data_mbid"));

				// FID is replaced by the shop's FID here, and iffp_value is stored under a key
				// made from that FID, just before this screen opens GoodsShow2 and finishes.
				String iffp_value = String.valueOf(list_goods.get(0).get("iffp_value"));
				FID = (String) list_goods.get(0).get("FID");
				UtilTool.storeString(DataDetailPage_Goods.this, FID + "iffp_value", iffp_value);
				if (list_goods != null) {

					Intent gooint = new Intent(DataDetailPage_Goods.this, GoodsShow2.class);
					gooint.putExtra("scf_value", (String) list_goods.get(0).get("scf_value"));
					gooint.putExtra("scsj_value", (String) list_goods.get(0).get("scsj_value"));
					gooint.putExtra("mjyf_value", (String) list_goods.get(0).get("mjyf_value"));
					gooint.putExtra("zfzt_value", (String) list_goods.get(0).get("zfzt_value"));
					gooint.putExtra("sjdh_value", (String) list_goods.get(0).get("sjdh_value"));
					if (StrUtils.isNotNull(n_mainid) && n_mainid.equals("2")) {
						gooint.putExtra("n_mainid", "2");

					} else if (StrUtils.isNotNull(n_mainid) && n_mainid.equals("37")) {
						gooint.putExtra("n_mainid", "37");
					}
					gooint.putExtra("N_ZCFS", (String) list_goods.get(0).get("N_ZCFS"));
					gooint.putExtra("N_FASTORDER", (String) list_goods.get(0).get("N_FASTORDER"));
					gooint.putExtra("qsjg_value", (String) list_goods.get(0).get("qsjg_value"));
					gooint.putExtra("picture", (String) list_goods.get(0).get("PICNAME"));
					gooint.putExtra("distance", (String) list_goods.get(0).get("distance_d"));
					gooint.putExtra("scfw_value", (String) list_goods.get(0).get("scfw_value"));
					gooint.putExtra("n_plusminutes", (String) list_goods.get(0).get("n_plusminutes"));
					gooint.putExtra("N_WAITTIME", (String) list_goods.get(0).get("N_WAITTIME"));
					gooint.putExtra("FID", (String) list_goods.get(0).get("FID"));
					gooint.putExtra("OP_ID_PK", (String) list_goods.get(0).get("OP_ID"));
					gooint.putExtra("roleId", n_roleid);
					ArrayList list_g = new ArrayList();
					list_g.add(list_goods.get(0));
					gooint.putParcelableArrayListExtra("collect_list_item", list_g);
					// FNAME is read as "label:name#rest", and the part after the first ':' of the
					// first '#' part is kept; "k:Alpha#x" gives "Alpha". FNAME1 is split the same
					// way but checked for a second part.
					gooint.putExtra("shangJiaName", list_goods.get(0).get("FNAME").toString().split("#")[0].split(":")[1]);
					if (list_goods.get(0).containsKey("FNAME1")) {
						String dizhi = (String) list_goods.get(0).get("FNAME1");
						if (StrUtils.isNotNull(dizhi)) {
							String[] dizhi1 = dizhi.split("#")[0].split(":");
							if (dizhi1.length > 1) {
								gooint.putExtra("V_DIZHI", dizhi1[1]);
							}
						}

					}

					gooint.putExtra("N_DATETYPE", (String) list_goods.get(0).get("N_DATETYPE"));

					gooint.putExtra("SHANGJIADEPT_ID", (String) list_goods.get(0).get("data_deptId"));
					gooint.putExtra("SHANGJIAID", (String) list_goods.get(0).get("FID"));
					gooint.putExtra("tableName", "tbl_meishi");
					if (list_goods.get(0).containsKey("isHaveVip")) {
						gooint.putExtra("isHaveVip", (String) list_goods.get(0).get("isHaveVip"));
					}

					startActivity(gooint);
					finish();
				}
			} else if ("getPingJiaXinXi".equals(methodName)) {
				// A null list leaves the review section as the layout built it.
				listPingLun = (List<Map<String, Object>>) connMap.get("connList");

				if (listPingLun != null) {

					pinglunAdapter = new PingLunAdapter(DataDetailPage_Goods.this, listPingLun);
					lv_pingjia.setAdapter(pinglunAdapter);
					// The list is sized to the sum of its row heights, so every review row is laid
					// out at full height instead of scrolling inside the list.
					changeListView(lv_pingjia, pinglunAdapter);
				}
			} else if ("intoMyShopCar".equals(methodName)) {

				List<Map<String, Object>> list1 = (List<Map<String, Object>>) connMap.get("connList");
				if ((list1.get(0).get("status") != null && list1.get(0).get("status").toString().equals("true"))) {

					Toast.makeText(DataDetailPage_Goods.this, "恭喜，宝贝成功加入购物车", Toast.LENGTH_SHORT).show();
					onResume();
				}
			}else if ("getMyShopCar_fkg".equals(methodName)) {

				// Nothing else in the branch runs when rel_geshu is null.
				list_shop = (List<Map<String, Object>>) connMap.get("connList");
				if (rel_geshu == null) {
					return; // this screen shows no cart badge
				}
				int Allnum = 0;
				// A reply whose string form contains the method name is treated as an empty cart
				// and hides the badge. Otherwise the eN_SHUL amounts of all items of all shops are
				// summed: shops holding 2 and 3 units show 5.
				if (!list_shop.toString().contains("getMyShopCar")) {

					for (int i = 0; i < list_shop.size(); i++) {
						Map<String, Object> parent = list_shop.get(i);
						ArrayList<HashMap<String, String>> shanpin = (ArrayList<HashMap<String, String>>) parent.get("shuju");
						for (int j = 0; j < shanpin.size(); j++) {
							HashMap<String, String> sp = shanpin.get(j);

							int num = Integer.parseInt(sp.get("eN_SHUL").trim());
							Allnum += num;
						}
					}
					rel_geshu.setVisibility(View.VISIBLE);
					btn_gouwuchegeshu.setText(Allnum + "");
				} else {
					rel_geshu.setVisibility(View.GONE);
				}
			}

		}

		@Override
		public void noInfos(Context context, String methodName) {

			// An empty review reply sets the heading to a count of zero; other methods with no
			// data only print a line.
			if ("getPingJiaXinXi".equals(methodName)) {
				tv_shangpinpinjia.setText("商品评价(0)");
				tv_shangpinpinjia.setGravity(Gravity.CENTER_VERTICAL);

			}
			System.out.println("ccc=====noinfos====>>>>>");
		}

		@Override
		public void netWorkError(Context context, String methodName) {

		}

		@Override
		public void getDataError(Context context, String methodName) {

		}
	};

	private synchronized void loadDataFirst() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", FID);
		servicesParameters.put("Integer", OP_ID);
		servicesParameters.put("String", "JHXT_GISGLY");
		servicesParameters.put("Integer", 150);
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", sj_deptid);

		// Reply rows go to the "getDetailInformation_souBao" branch of wsh, which builds the
		// picture pager and sets the prices, stock and button label.
		if (GetNetWork.getDecideNetwork(DataDetailPage_Goods.this)) {
			new CurrencyTask("getDetailInformation_souBao", servicesParameters, wsh, DataDetailPage_Goods.this, handler, 100) {

			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(DataDetailPage_Goods.this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	private void saveImage(Bitmap bm, String picname) {
		System.out.println("ccc=====bmbmbm===>>>>" + bm);
		String imgName = "";
		// The file name is the URL part after the last '/', so "img/a.jpg" is saved as a.jpg and a
		// URL without '/' keeps its whole text.
		if (picname != null && !"".equals(picname)) {
			imgName = picname.substring(picname.lastIndexOf('/') + 1, picname.length());
		}
		File vDirPath = new File(strImgPath);
		if (!vDirPath.exists()) {// 创建目录

			vDirPath.mkdirs();
		} // 如果目录存在，或创建成功,将图片保存到该目录下
		try {
			// fenxianglujing stays "" until this save completes. A share started before then has
			// no image path. A failed write clears the path again.
			fenxianglujing = strImgPath + "/" + imgName;
			File vCaptureFile = new File(fenxianglujing);
			FileOutputStream vFileOutputStream = new FileOutputStream(vCaptureFile);
			// 将图片压缩到一个文件输出流中

			try {
				// JPEG at quality 90. The stream is closed in finally even when compress or flush
				// throws, and the catch below then clears the share path.
				bm.compress(Bitmap.CompressFormat.JPEG, 90, vFileOutputStream);
				vFileOutputStream.flush();
			} finally {
				vFileOutputStream.close();
			}

		} catch (Exception e) {
			fenxianglujing = "";
		}
	}

	private void changeListView(ListView lv, PingLunAdapter adapter) {

		int totalHeight = 0;

		for (int i = 0; i < adapter.getCount(); i++) {

			// Each row is built fresh and measured with spec 0, which is MeasureSpec.UNSPECIFIED,
			// so it reports its natural height; the total covers rows only, not dividers or list
			// padding.
			View itemView = adapter.getView(i, null, lv);

			itemView.measure(0, 0);

			totalHeight += itemView.getMeasuredHeight();

		}

		ViewGroup.LayoutParams lp = lv.getLayoutParams();

		lp.height = totalHeight;

		lv.setLayoutParams(lp);
	}

	public void loadUrl(final WebView web, final String url) {
		System.out.println("=====================================loadUrl");
		// A null WebView is ignored; otherwise the page is loaded and then reloaded.
		if (web != null) {

			web.loadUrl(url);
			web.reload();

		}

	}

	/**
	 * Binds review maps to rows built from R.layout.pinglunshangpin. The constructor reads row 0's
	 * "count", so it needs a non-empty list.
	 */
	class PingLunAdapter extends BaseAdapter {
		private Context context;
		private List<Map<String, Object>> list2;
		private Bitmap defaultBmp;
		private AsyncImageLoader asyncImageLoader;

		public PingLunAdapter(Context context, List<Map<String, Object>> list2) {
			this.context = context;
			this.list2 = list2;
			BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.nopicname);
			defaultBmp = bd.getBitmap();

			// The count also updates the page itself: "7" shows the "more" row and sets the
			// heading to "商品评价(7)". A count of 5 or more shows the row, and a non-numeric count
			// throws NumberFormatException.
			if (list2.get(0).containsKey("count")) {
				String count = (String) list2.get(0).get("count");

				if (StrUtils.isNotNull(count)) {
					if (Integer.parseInt(count) >= 5) {
						lin_gengduo.setVisibility(View.VISIBLE);
					}
					tv_shangpinpinjia.setText("商品评价(" + count + ")");
				}
			}

		}

		public int getCount() {
			return list2.size() > 0 ? list2.size() : 0;
		}

		public Object getItem(int postion) {
			return list2.get(postion);

		}

		public long getItemId(int postion) {
			return postion;
		}

		/**
		 * Rows are reused through the ViewHolder stored with setTag. The reply block and picture
		 * strip are reset for every row. Name, text, stars and date are written only when a value
		 * is present, so a reused row keeps its earlier ones.
		 */
		public View getView(final int position, View convertview, ViewGroup arg2) {

			ViewHolder viewHolder;
			if (convertview == null) {
				viewHolder = new ViewHolder();
				convertview = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pinglunshangpin, null);
				viewHolder.iv_pinglunrentupain = (CircleImageView) convertview.findViewById(R.id.pl_head_img);
				viewHolder.commit_start = (ImageView) convertview.findViewById(R.id.commit_start);
				viewHolder.tv_pinglunmingc = (TextView) convertview.findViewById(R.id.tv_pinglunmingc);
				viewHolder.tv_pinglunneirong = (TextView) convertview.findViewById(R.id.tv_pinglunneirong);
				viewHolder.myHorizontalScrollView = (HorizontalScrollView) convertview.findViewById(R.id.pinglun_hsv);
				viewHolder.layout_pingluntupian = (LinearLayout) viewHolder.myHorizontalScrollView.findViewById(R.id.layout_pingluntupian);
				viewHolder.tv_datetime = (TextView) convertview.findViewById(R.id.tv_datetime);
				viewHolder.layout_huifu = (LinearLayout) convertview.findViewById(R.id.layout_huifu);
				viewHolder.tv_shangjiahuifu = (TextView) convertview.findViewById(R.id.tv_shangjiahuifu);

				convertview.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertview.getTag();
			}

			// userPicture is cut at its first "###", which must be present for substring to work;
			// "a.jpg###" gives "a.jpg".
			String userPicture = list2.get(position).get("userPicture").toString();

			if (userPicture != null && !userPicture.equals("") && !userPicture.equals("null")) {
				String user_picture = userPicture.substring(0, userPicture.indexOf("###"));
				ImgUtil.img(user_picture, viewHolder.iv_pinglunrentupain);

			} else {
				viewHolder.iv_pinglunrentupain.setImageBitmap(defaultBmp);

			}
			// Date时间格式
			String datetime = (String) list2.get(position).get("D_PJSJ");
			if (StrUtils.isNotNull(datetime)) {
				String[] s = datetime.split(" ");

				String date = "";
				if (s.length >= 2) {
					date = s[0];
					String s1 = s[1];

				}
				String[] datesp = date.split("/");
				viewHolder.tv_datetime.setText(datesp[2] + "-" + datesp[0] + "-" + datesp[1]);

			}
			// 评论人名称
			String pinglunname = list2.get(position).get("userName").toString();

			if (pinglunname != null && !pinglunname.equals("null") && !pinglunname.equals("")) {

				viewHolder.tv_pinglunmingc.setText(pinglunname);
			}
			// 评论星级
			String starts1 = list2.get(position).get("N_XJPJ").toString();

			// -1 hides the star image. Values 0 to 5 choose the matching drawable, and any other
			// value leaves the image from a reused row.
			if (starts1 != null && !starts1.equals("") && !starts1.equals("null")) {

				int srarts = Integer.parseInt(starts1);
				switch (srarts) {
				case -1:
					viewHolder.commit_start.setVisibility(View.GONE);
					break;
				case 0:
					viewHolder.commit_start.setImageResource(R.drawable.start0);
					break;
				case 1:
					viewHolder.commit_start.setImageResource(R.drawable.start1);
					break;
				case 2:
					viewHolder.commit_start.setImageResource(R.drawable.start2);
					break;
				case 3:
					viewHolder.commit_start.setImageResource(R.drawable.start3);
					break;
				case 4:
					viewHolder.commit_start.setImageResource(R.drawable.start4);
					break;
				case 5:
					viewHolder.commit_start.setImageResource(R.drawable.start5);
					break;

				}
			}
			// 评论内容
			String pinglunneirong = list2.get(position).get("V_PJNR").toString();

			if (pinglunneirong != null && !pinglunneirong.equals("") && !pinglunneirong.equals("null")) {

				// Every "\r" becomes "\n", so a "\r\n" line break is shown as two line breaks.
				String tmpneirong = pinglunneirong.replace("\r", "\n");

				viewHolder.tv_pinglunneirong.setText(tmpneirong);
			}
			// Hidden first so a reused row that had a merchant reply does not show it for a review
			// without one.
			viewHolder.layout_huifu.setVisibility(View.GONE);
			if (list2.get(position).containsKey("V_SJHFPJNR")) {
				String V_SJHFPJNR = list2.get(position).get("V_SJHFPJNR").toString();
				if (V_SJHFPJNR != null && !V_SJHFPJNR.equals("") && !V_SJHFPJNR.equals("null")) {
					viewHolder.layout_huifu.setVisibility(View.VISIBLE);
					viewHolder.tv_shangjiahuifu.setText(V_SJHFPJNR);
				}
			}
			// 评论图片
			String pinglunpicture = list2.get(position).get("picture").toString();
			// A reused row still holds the previous review's thumbnails, so they are removed
			// before new ones are added.
			if (viewHolder.layout_pingluntupian.getChildCount() > 0) {
				viewHolder.layout_pingluntupian.removeAllViews();
			}
			if (StrUtils.isNotNull(pinglunpicture)) {
				String[] tp = pinglunpicture.split("###");

				ArrayList<String> picUrls = new ArrayList<String>();

				for (int i = 0; i < tp.length; i++) {
					if (tp[i] != null && !"".equals(tp[i])) {
						picUrls.add(tp[i]);
					}
				}
				for (int i = 0; i < picUrls.size(); i++) {

					ImageView iv = new ImageView(context);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					// Thumbnails are square at a third of the screen width minus 10; on a
					// 1080-pixel-wide screen that is 350 pixels.
					iv.setLayoutParams(new LinearLayout.LayoutParams(width / 3 - 10, width / 3 - 10));
					ImgUtil.img(picUrls.get(i), iv);
					iv.setPadding(10, 0, 5, 0);
					viewHolder.layout_pingluntupian.addView(iv);

				}
			}
			return convertview;
		}

	}

	/**
	 * Caches one review row's subviews so getView looks them up only when it inflates a new row.
	 */
	class ViewHolder {
		CircleImageView iv_pinglunrentupain;
		ImageView commit_start;
		TextView tv_pinglunmingc;
		TextView tv_pinglunneirong;
		HorizontalScrollView myHorizontalScrollView;
		LinearLayout layout_pingluntupian;
		TextView tv_datetime;
		LinearLayout layout_huifu;
		TextView tv_shangjiahuifu;
	}

	private void findView() {
		// Binds the layout views and wires their listeners. Most buttons route to this activity's
		// onClick, while the quantity panel, "more reviews" and shop buttons get their own
		// listeners here.
		goodsdetail_back = (ImageView) findViewById(R.id.goodsdetail_back);
		goodsdetail_back.setOnClickListener(this);
		tv_miaoshu = (TextView) findViewById(R.id.tv_miaoshu);
		tv_shangpin = (TextView) findViewById(R.id.tv_shangpin);
		tv_xianjia = (TextView) findViewById(R.id.tv_xianjia);
		fl = (FrameLayout) findViewById(R.id.framlayout_vp);
		layout_yuanjia = (LinearLayout) findViewById(R.id.layout_yuanjia);
		tv_yuanjia = (TextView) findViewById(R.id.tv_yuanjia);
		tv_huiyuanjia = (TextView) findViewById(R.id.tv_huiyuanjia);

		linear_lianxishangjia = (LinearLayout) findViewById(R.id.linear_lianxishangjia);
		linear_gouwuche = (LinearLayout) findViewById(R.id.linear_gouwuche);
		linear_share = (LinearLayout) findViewById(R.id.linear_share);
		btnjingrudianpu = (Button) findViewById(R.id.btnjingrudianpu);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_xiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);
		tv_wxtsgoods = (TextView) findViewById(R.id.tv_wxtsgoods);
		tv_gouwucheCount = (TextView) findViewById(R.id.tv_gouwucheCount);
		linear_wxtsgoods = (LinearLayout) findViewById(R.id.linear_wxtsgoods);
		Rel_shangpinname = (RelativeLayout) findViewById(R.id.Rel_shangpinname);
		mBtn_Buy = (Button) findViewById(R.id.btn_buy);
		mBtn_gouwuche = (Button) findViewById(R.id.btn_gouwuche);
		mBtn_kefu = (LinearLayout) findViewById(R.id.btn_kefu);
		lv_pingjia = (ListView) findViewById(R.id.lv_pingjia);
		btn_gengduo = (Button) findViewById(R.id.btn_gengduo);
		iv_guanzhu = (ImageView) findViewById(R.id.iv_guanzhu);

		tv_guanzhu = (TextView) findViewById(R.id.tv_guanzhu);

		tv_shangpinpinjia = (TextView) findViewById(R.id.tv_shangpinpinjia);

		lin_gengduo = (LinearLayout) findViewById(R.id.lin_gengduo);
		real_buy_num = (RelativeLayout) findViewById(R.id.real_buy_num);
		cancel_img_num = (ImageView) findViewById(R.id.cancel_img_num);
		reduce = (ImageView) findViewById(R.id.del_img_num);
		buy_num = (TextView) findViewById(R.id.buy_num_num);
		plus = (ImageView) findViewById(R.id.add_img_num);
		// Closing the panel resets showRealBuyNum, so the next buy or cart tap opens the panel
		// again instead of placing an order.
		cancel_img_num.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				real_buy_num.setVisibility(View.GONE);
				showRealBuyNum = false;
			}
		});
		reduce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The quantity never goes below 1; a tap at 1 does nothing.
				if (Integer.parseInt(buy_num.getText().toString()) > 1) {
					int totalnum = Integer.parseInt(buy_num.getText().toString()) - 1;
					buy_num.setText(String.valueOf(totalnum));
				}
			}
		});
		plus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Outside in-store mode the quantity is capped at kcl: with kcl 3 and 3 already
				// chosen, the tap shows "库存量不足！" instead of counting up. In-store mode has no cap.
				int buy_nums = Integer.parseInt(buy_num.getText().toString());
				if (!shifudiannei) {
					if (kcl <= buy_nums) {

						Toast.makeText(DataDetailPage_Goods.this, "库存量不足！", Toast.LENGTH_LONG).show();
					} else {
						int totalnum = Integer.parseInt(buy_num.getText().toString()) + 1;
						buy_num.setText(String.valueOf(totalnum));
					}
				} else {
					int totalnum = Integer.parseInt(buy_num.getText().toString()) + 1;
					buy_num.setText(String.valueOf(totalnum));
				}

			}
		});
		btn_gengduo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// listPingLun is null until a review reply with rows arrives, so the more-reviews
				// screen opens only after at least one review has loaded.
				if (listPingLun == null || listPingLun.size() < 1) {
					Toast.makeText(DataDetailPage_Goods.this, "没有更多的评论了！！", 1000).show();
				} else {
					Intent intents = new Intent(DataDetailPage_Goods.this, SearchPingLunActivity.class);
					intents.putExtra("FID", FID);
					startActivity(intents);
				}
			}
		});
		btnjingrudianpu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Searches the shop list for this item's shop dept; the reply opens the shop
				// screen and finishes this one.
				searchData_tjsp(sj_deptid);
			}
		});
		mBtn_Buy.setOnClickListener(this);
		mBtn_gouwuche.setOnClickListener(this);
		mBtn_kefu.setOnClickListener(this);
		Rel_shangpinname.setOnClickListener(this);
		linear_lianxishangjia.setOnClickListener(this);
		linear_gouwuche.setOnClickListener(this);
		linear_share.setOnClickListener(this);
		
		// The login dialog is built once here; isLogin sets its button listeners each time it is
		// shown.
		is_login_ok = MyDialog.createDialog(DataDetailPage_Goods.this, R.layout.login_zhuce_dialog);
		bt_login = (Button) is_login_ok.findViewById(R.id.bt_login);
		tv_zhuce = (TextView) is_login_ok.findViewById(R.id.tv_zhuce);
		tv_zhuce.getPaint().setUnderlineText(true);

	}

	public void searchData_tjsp(String sj_dept_id) {

		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", 1);
		servicesParameters.put("Integer", "0");

		servicesParameters.put("Integer", 1);
		servicesParameters.put("String", null);
		servicesParameters.put("String", sj_dept_id);
		servicesParameters.put("String", null);

		servicesParameters.put("String", null);

		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", "1#asc");

		servicesParameters.put("String", "附近不限距离");

		servicesParameters.put("String", null);

		servicesParameters.put("String", null);

		servicesParameters.put("String", null);
		servicesParameters.put("Integer", 150);
		servicesParameters.put("String", sj_dept_id);
		if (GetNetWork.getDecideNetwork(DataDetailPage_Goods.this)) {
			new CurrencyTask("getDataList_souBao", servicesParameters, wsh, DataDetailPage_Goods.this) {

			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intentd = new Intent(DataDetailPage_Goods.this, NetworkPromptActivity.class);
			startActivity(intentd);
		}

	}

	/**
	 * Opens the cart list with its "checked" and "show" options and BACK "false".
	 */
	private void intentgouwuche() {
		Intent intent10 = new Intent(this, ShopList2.class);
		intent10.putExtra("SHOPED", "CHECKED");
		intent10.putExtra("IsShow", "YES");
		intent10.putExtra("BACK", "false");
		startActivity(intent10);
	}

	@Override
	public void onClick(View v) {
		// Branches on the tapped view's id; the two purchase buttons share most of their flow.
		switch (v.getId()) {
		case R.id.linear_gouwuche:
			intentgouwuche();
			break;
		case R.id.goodsdetail_back:
			finish();
			break;
		case R.id.Rel_shangpinname:
			Intent intent9 = new Intent(this, GoodsDetailsActivity.class);
			intent9.putExtra("OP_ID", OP_ID + "");
			intent9.putExtra("FID", FID);
			intent9.putExtra("V_HYYCTP", "V_SPXX");
			startActivity(intent9);
			break;
		case R.id.linear_share:
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();

		
			// The share link carries the item, shop and price fields together with the stored
			// "mbid" and the sharing user's id; jsjiage is null here until the detail reply has
			// arrived.
			String url = "http://www.shop.example/sqwx/wx/xzzm/bussProdsinfo.jsp?mainid=" + n_mainid + "&mbid=" + UtilTool.getString(this, "mbid") + "&openid=&sjdeptid=" + sj_deptid
					+ "&childopid=9&paropid=" + FID + "&picture=&N_CAIJIA=" + jsjiage + "&userId=&shangjiaId=" + SHANGJIAID + "&zcfs=" + N_ZCFS + "&fastorder=" + N_FASTORDER + "&N_ZFZT=" + zfzt_value +"&shareUserid="+user_id;
			// The fallback title and text are written into name and V_SPXXFIRST, so they stay for
			// later shares. V_SPXXFIRST becomes jsjiage plus "元", for example "12.5元".
			if (!StrUtils.isNotNull(name)) {
				name = "商品详情!";
			}
			if (!StrUtils.isNotNull(V_SPXXFIRST)) {
				V_SPXXFIRST = jsjiage + "元";
			}
			oks.setTitle(name);
			oks.setTitleUrl(url);
			oks.setText(V_SPXXFIRST);
			// fenxianglujing is "" until the background save of the first picture has finished.
			oks.setImagePath(fenxianglujing);
			oks.setUrl(url);
			oks.setComment(V_SPXXFIRST);
			oks.setSite(getString(R.string.app_name));
			oks.setSiteUrl(url);

			// 启动分享GUI
			oks.show(this);
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

				@Override
				public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

				}
			});
			break;
		case R.id.linear_lianxishangjia:
			// The merchant phone comes from the launching Intent's "sjdh_value" extra; without it
			// the tap does nothing.
			String shangjiadianhua = this.getIntent().getStringExtra("sjdh_value");
			if (StrUtils.isNotNull(shangjiadianhua)) {
				Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shangjiadianhua));
				startActivity(intent2);
			}
			break;
		case R.id.btn_kefu:

			// Without a login this opens Login and finishes the screen. With one it sends
			// addCollections, which toggles the follow state.
			if (user_id == null || "".equals(user_id)) {

				Toast.makeText(this, "请先登录！", 1000).show();
				Intent intent3 = new Intent(this, Login.class);
				intent3.setAction("idea");
				startActivity(intent3);
				finish();
			} else {
				addCollections();
			}
			break;

		case R.id.btn_gouwuche:

			// This button serves both as buy and as add-to-cart, and the branch depends only on
			// its current label.
			String textcontent = (String) mBtn_gouwuche.getText();
			if (textcontent.equals("立即购买")) {
				// Read again from storage so a login made after this screen opened is used.
				user_id = UtilTool.getUserStr(DataDetailPage_Goods.this, "USER_ID");
				if (user_id != null && !"".equals(user_id)) {

					// When N_FASTORDER is "1", the second tap puts one GoodBean with the chosen
					// quantity into DingDanYuLanActivity. The break skips the in-store and stock
					// checks below.
					if (StrUtils.isNotNull(N_FASTORDER) && N_FASTORDER.equals("1")) {
						if (!showRealBuyNum) {
							real_buy_num.setVisibility(View.VISIBLE);
							buy_num.setText("1");
							showRealBuyNum = true;
						} else {
							ArrayList<GoodBean> localBeand = new ArrayList<GoodBean>();
							int num = Integer.parseInt(buy_num.getText().toString());
							// name.trim() needs name to be set, which the detail reply does when
							// it has a V_CAIMING value.
							GoodBean bean = new GoodBean(name.trim(), yuanjia_old, jsjiage, null, num, SPFID, 0, 0, null, dateHYJ);
							localBeand.add(bean);
							Intent dianneidiancan = new Intent(this, DingDanYuLanActivity.class);
							Bundle b = new Bundle();
							b.putSerializable("localBeand", localBeand);
							b.putString("sj_dept_id", UtilTool.getString(this, "sj_dept_id"));
							b.putString("FID", FID);
							b.putString("OP_ID_PK", null);
							b.putString("roleId", null);
							b.putString("shangJiaName", shangJiaName);
							b.putString("telephone", null);
							b.putString("scf_value", null);
							b.putString("mTableName", null);
							b.putString("mjyf_value", null);
							b.putString("qsjg_value", null);
							b.putString("zfzt_value", zfzt_value);
							b.putString("scfw_value", null);
							b.putString("distance", null);
							b.putString("N_ZCFS", N_ZCFS);
							b.putString("N_FASTORDER", N_FASTORDER);
							dianneidiancan.putExtras(b);
							startActivity(dianneidiancan);
							real_buy_num.setVisibility(View.GONE);
							showRealBuyNum = false;
						}
						break;
					}

					// Outside in-store mode an item with kcl 0 ignores the tap, so the panel never
					// opens.
					if (!shifudiannei) {
						if (kcl == 0) {

						} else

						{
							if (!showRealBuyNum) {
								real_buy_num.setVisibility(View.VISIBLE);
								buy_num.setText("1");
								showRealBuyNum = true;
							} else {

								Intent intent2 = new Intent(this, FKG_Payment.class);
								intent2.putExtra("dingdanhao", this.getIntent().getStringExtra("dingdanhao"));
								intent2.putExtra("NAME", shangJiaName);
								Bundle extras = getIntent().getExtras();
								String deliver = getIntent().getStringExtra("scf_value");
								String mjyf_value = getIntent().getStringExtra("mjyf_value");
								int input = Integer.parseInt(buy_num.getText().toString());
								// Total = unit price times quantity plus packing per unit: jsjiage
								// "10", 3 units and packbox 1.5 give 30 + 4.5 = 34.5.
								double all = Double.parseDouble(jsjiage) * input + input * packbox;
								// Delivery becomes "0" when the threshold mjyf_value is set, not
								// "0", and reached by the total; with a threshold of 30, the 34.5
								// above qualifies.
								if (StrUtils.isNotNull(mjyf_value) && !mjyf_value.equals("0")) {
									float mjyf = Float.parseFloat(mjyf_value);
									if (all >= mjyf) {
										deliver = "0";
									}
								}

								// SHOPINFO is a comma-separated record ending in '#': ids from the
								// launching extras, delivery fee, unit price jsjiage and packbox.
								String shopInfo = extras.getString("OP_ID_PK") + "," + extras.getString("SHANGJIADEPT_ID") + "," + extras.getString("SHANGJIAID") + "," + extras.getString("OP_ID")
										+ "," + "1," + deliver + "," + extras.getString("FID") + "," + "1," + jsjiage + "," + packbox + "#";

								intent2.putExtra("SHOPINFO", shopInfo);
								intent2.putExtra("PRICE", all + "");
								intent2.putExtra("NUMBER", "1");
								intent2.putExtra("SjHBDeptid", extras.getString("SHANGJIADEPT_ID"));
								intent2.putExtra("SjHBTotal", all + "");
								intent2.putExtra("zfzt_value", this.getIntent().getStringExtra("zfzt_value"));
								intent2.putExtra("FID", extras.getString("SHANGJIAID"));
								intent2.putExtra("Parcel", packbox + "");
								intent2.putExtra("Deliver", deliver);
								intent2.putExtra("plusminutes", "20");
								intent2.putExtra("telnum", this.getIntent().getStringExtra("sjdh_value"));
								intent2.putExtra("n_waittime", "30");
								intent2.putExtra("V_DIZHI", extras.getString("V_DIZHI"));
								intent2.putExtra("n_mainid", n_mainid);
								intent2.putExtra("N_DATETYPE", extras.getString("N_DATETYPE"));
								putPayment(intent2, input);
								startActivity(intent2);

								real_buy_num.setVisibility(View.GONE);
								showRealBuyNum = false;

							}
						}

					} else {
						// In-store mode sends the same single GoodBean to DianNeiDianCanActivity.
						// This bundle carries no N_FASTORDER and passes zfzt_value as null.
						if (!showRealBuyNum) {
							real_buy_num.setVisibility(View.VISIBLE);
							buy_num.setText("1");
							showRealBuyNum = true;
						} else {
							ArrayList<GoodBean> localBeand = new ArrayList<GoodBean>();
							int num = Integer.parseInt(buy_num.getText().toString());
							GoodBean bean = new GoodBean(name.trim(), yuanjia_old, jsjiage, null, num, SPFID, 0, 0, null, dateHYJ);
							localBeand.add(bean);
							Intent dianneidiancan = new Intent(this, DianNeiDianCanActivity.class);
							Bundle b = new Bundle();
							b.putSerializable("localBeand", localBeand);
							b.putString("sj_dept_id", UtilTool.getString(this, "sj_dept_id"));
							b.putString("FID", FID);
							b.putString("OP_ID_PK", null);
							b.putString("roleId", null);
							b.putString("shangJiaName", shangJiaName);
							b.putString("telephone", null);
							b.putString("scf_value", null);
							b.putString("mTableName", null);
							b.putString("mjyf_value", null);
							b.putString("qsjg_value", null);
							b.putString("zfzt_value", null);
							b.putString("scfw_value", null);
							b.putString("distance", null);
							b.putString("N_ZCFS", N_ZCFS);
							dianneidiancan.putExtras(b);
							startActivity(dianneidiancan);
							real_buy_num.setVisibility(View.GONE);
							showRealBuyNum = false;
						}
					}
				} else {
					isLogin();

				}
			} else {
				// The add-to-cart path also needs a login and non-zero stock; the first tap opens
				// the panel.
				if (user_id != null && !"".equals(user_id)) {
					if (kcl != 0) {

						if (!showRealBuyNum) {
							real_buy_num.setVisibility(View.VISIBLE);
							buy_num.setText("1");
							showRealBuyNum = true;
						} else {
							// The amount already in the cart for this FID is found in list_shop
							// from the last cart reply and added to the new quantity: 2 in the
							// cart plus 3 chosen sends 5. Without a cart reply the amount stays 0.
							int num = 0;
							if (list_shop != null) {
								for (int i = 0; i < list_shop.size(); i++) {
									Map<String, Object> parent = list_shop.get(i);
									ArrayList<HashMap<String, String>> shanpin = (ArrayList<HashMap<String, String>>) parent.get("shuju");
									if (shanpin != null && !shanpin.equals("") && !shanpin.equals("null")) {
										for (int j = 0; j < shanpin.size(); j++) {
											HashMap<String, String> sp = shanpin.get(j);

											if (FID.equals(sp.get("N_CAIDANID"))) {
												num = Integer.parseInt(sp.get("eN_SHUL").trim());

											}
										}
									}
								}
							}
							// The cart record is "user#FID#insert#quantity#shopDept#userDept",
							// with the shop dept from the launching extras.
							String info = user_id + "#" + FID;
							info = info + "#" + "insert" + "#";
							int buy_nums = Integer.parseInt(buy_num.getText().toString());
							if (num != 0) {

								buy_nums = buy_nums + num;
							}
							info = info + buy_nums + "#" + getIntent().getExtras().getString("SHANGJIADEPT_ID") + "#" + dept_id;

							intoMyCar(info);
							real_buy_num.setVisibility(View.GONE);
							showRealBuyNum = false;
						}
					}
				} else {
					// Unlike the follow button, this opens Login without finishing the screen.
					Toast.makeText(this, "请先登录！", 1000).show();
					Intent intent3 = new Intent(this, Login.class);
					intent3.setAction("idea");
					startActivity(intent3);

				}
			}
			break;
		case R.id.btn_buy:
			// Same purchase flow as the "立即购买" label branch above, but reached regardless of the
			// cart button's label.
			user_id = UtilTool.getUserStr(DataDetailPage_Goods.this, "USER_ID");
			if (user_id != null && !"".equals(user_id)) {
				if (StrUtils.isNotNull(N_FASTORDER) && N_FASTORDER.equals("1")) {
					if (!showRealBuyNum) {
						real_buy_num.setVisibility(View.VISIBLE);
						buy_num.setText("1");
						showRealBuyNum = true;
					} else {
						ArrayList<GoodBean> localBeand = new ArrayList<GoodBean>();
						int num = Integer.parseInt(buy_num.getText().toString());
						GoodBean bean = new GoodBean(name.trim(), yuanjia_old, jsjiage, null, num, SPFID, 0, 0, null, dateHYJ);
						localBeand.add(bean);
						Intent dianneidiancan = new Intent(this, DingDanYuLanActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("localBeand", localBeand);
						b.putString("sj_dept_id", UtilTool.getString(this, "sj_dept_id"));
						b.putString("FID", FID);
						b.putString("OP_ID_PK", null);
						b.putString("roleId", null);
						b.putString("shangJiaName", shangJiaName);
						b.putString("telephone", null);
						b.putString("scf_value", null);
						b.putString("mTableName", null);
						b.putString("mjyf_value", null);
						b.putString("qsjg_value", null);
						b.putString("zfzt_value", zfzt_value);
						b.putString("scfw_value", null);
						b.putString("distance", null);
						b.putString("N_ZCFS", N_ZCFS);
						b.putString("N_FASTORDER", N_FASTORDER);
						dianneidiancan.putExtras(b);
						startActivity(dianneidiancan);
						real_buy_num.setVisibility(View.GONE);
						showRealBuyNum = false;
					}
					break;
				}

				if (!shifudiannei) {
					if (kcl == 0) {

					} else

					{
						if (!showRealBuyNum) {
							real_buy_num.setVisibility(View.VISIBLE);
							buy_num.setText("1");
							showRealBuyNum = true;
						} else {

							Intent intent2 = new Intent(this, FKG_Payment.class);
							intent2.putExtra("dingdanhao", this.getIntent().getStringExtra("dingdanhao"));
							intent2.putExtra("NAME", shangJiaName);
							Bundle extras = getIntent().getExtras();
							String deliver = getIntent().getStringExtra("scf_value");
							String mjyf_value = getIntent().getStringExtra("mjyf_value");
							int input = Integer.parseInt(buy_num.getText().toString());
							double all = Double.parseDouble(jsjiage) * input + input * packbox;
							if (StrUtils.isNotNull(mjyf_value) && !mjyf_value.equals("0")) {
								float mjyf = Float.parseFloat(mjyf_value);
								if (all >= mjyf) {
									deliver = "0";
								}
							}

							String shopInfo = extras.getString("OP_ID_PK") + "," + extras.getString("SHANGJIADEPT_ID") + "," + extras.getString("SHANGJIAID") + "," + extras.getString("OP_ID")
									+ "," + "1," + deliver + "," + extras.getString("FID") + "," + "1," + jsjiage + "," + packbox + "#";

							intent2.putExtra("SHOPINFO", shopInfo);
							intent2.putExtra("PRICE", all + "");
							intent2.putExtra("NUMBER", "1");
							intent2.putExtra("SjHBDeptid", extras.getString("SHANGJIADEPT_ID"));
							intent2.putExtra("SjHBTotal", all + "");
							intent2.putExtra("zfzt_value", this.getIntent().getStringExtra("zfzt_value"));
							intent2.putExtra("FID", extras.getString("SHANGJIAID"));
							intent2.putExtra("Parcel", packbox + "");
							intent2.putExtra("Deliver", deliver);
							intent2.putExtra("plusminutes", "20");
							intent2.putExtra("telnum", this.getIntent().getStringExtra("sjdh_value"));
							intent2.putExtra("n_waittime", "30");
							intent2.putExtra("V_DIZHI", extras.getString("V_DIZHI"));
							intent2.putExtra("n_mainid", n_mainid);
							intent2.putExtra("N_DATETYPE", extras.getString("N_DATETYPE"));
							putPayment(intent2, input);
							startActivity(intent2);

							real_buy_num.setVisibility(View.GONE);
							showRealBuyNum = false;

						}
					}

				} else {
					if (!showRealBuyNum) {
						real_buy_num.setVisibility(View.VISIBLE);
						buy_num.setText("1");
						showRealBuyNum = true;
					} else {
						ArrayList<GoodBean> localBeand = new ArrayList<GoodBean>();
						int num = Integer.parseInt(buy_num.getText().toString());
						GoodBean bean = new GoodBean(name.trim(), yuanjia_old, jsjiage, null, num, SPFID, 0, 0, null, dateHYJ);
						localBeand.add(bean);
						Intent dianneidiancan = new Intent(this, DianNeiDianCanActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("localBeand", localBeand);
						b.putString("sj_dept_id", UtilTool.getString(this, "sj_dept_id"));
						b.putString("FID", FID);
						b.putString("OP_ID_PK", null);
						b.putString("roleId", null);
						b.putString("shangJiaName", shangJiaName);
						b.putString("telephone", null);
						b.putString("scf_value", null);
						b.putString("mTableName", null);
						b.putString("mjyf_value", null);
						b.putString("qsjg_value", null);
						b.putString("zfzt_value", null);
						b.putString("scfw_value", null);
						b.putString("distance", null);
						b.putString("N_ZCFS", N_ZCFS);
						dianneidiancan.putExtras(b);
						startActivity(dianneidiancan);
						real_buy_num.setVisibility(View.GONE);
						showRealBuyNum = false;
					}
				}
			} else {
				isLogin();

			}

			break;
		case R.id.btn_shopCar:
			intentgouwuche();
			break;

		default:
			break;
		}
	}

	/** FKG_Payment reads the shop and the goods bought from shopsjs and shopdata. */
	private void putPayment(Intent intent, int input) {
		Bundle extras = getIntent().getExtras();
		// Builds the shop bean from the screen's fields and launching extras and the goods bean
		// from the chosen quantity. The goods bean uses the first picture or "" and jsjiage as a
		// float; Float.valueOf throws if jsjiage is null.
		putPayment(intent, new SLSJBean(shangJiaName, sj_deptid, zfzt_value, extras.getString("sjdh_value"),
				StrUtils.getFloat(extras.getString("mjyf_value")), StrUtils.getFloat(extras.getString("scf_value")), SHANGJIAID,
				SHANGJIAID, extras.getString("N_DATETYPE"), 0, N_ZCFS, n_mainid, extras.getString("V_DIZHI"), "true", isHaveVip),
				new SJSPBean(FID, name, input, picUrls.isEmpty() ? "" : picUrls.get(0), Float.valueOf(jsjiage), kcl,
				n_mainid, packbox, dateHYJ, true, 0, "", FID));
	}

	/** The one shop sj buying the one goods sp, as FKG_Payment reads them (the points exchange too). */
	static void putPayment(Intent intent, SLSJBean sj, SJSPBean sp) {
		// Wraps the shop and goods beans into one-element lists, as FKG_Payment reads them.
		ArrayList<SLSJBean> SJs = new ArrayList<SLSJBean>();
		SJs.add(sj);
		ArrayList<SJSPBean> SJSPBeans = new ArrayList<SJSPBean>();
		SJSPBeans.add(sp);
		HashMap<String, ArrayList<SJSPBean>> SPs = new HashMap<String, ArrayList<SJSPBean>>();
		// The goods list is keyed by the shop bean's own DEPT_ID, so the shop list and the goods
		// map always refer to the same dept.
		SPs.put(sj.getDEPT_ID(), SJSPBeans);
		intent.putExtra("shopsjs", SJs);
		intent.putExtra("shopdata", SPs);
	}

	private void intoMyCar(String into) {
		// Sends nothing without a login. Without a network it opens the prompt and finishes the
		// screen; the reply comes back in the "intoMyShopCar" branch.
		if (StrUtils.isNotNull(user_id)) {
			WebServicesMap servicesParameters = new WebServicesMap();

			servicesParameters.put("String", into);

			if (GetNetWork.getDecideNetwork(this)) {
				new CurrencyTask("intoMyShopCar", servicesParameters, wsh, this) {

				}.execute();
			} else {
				ProgressUtil.hide();
				Intent intent = new Intent(this, NetworkPromptActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	public void pageinit() {
		if (mViewPager != null) {
			// setOnPageChangeListener keeps a single listener, so this replaces the dot listener
			// from setClick.
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				public void onPageSelected(int postion) {
					if (kcl != 0) {
						tv_v.setText((postion + 1) + "/" + zong);
					}

				}

				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				public void onPageScrollStateChanged(int arg0) {

				}
			});
		}
	}

	private void initDots() {

		// The dot strip is as wide as the pager and 25 pixels shorter (550 gives 525), with its
		// row at the bottom, so the dots sit just above the pager's lower edge.
		ll_vp_point = new LinearLayout(this);
		ll_vp_point.setOrientation(LinearLayout.VERTICAL);
		ll_vp_point.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, flHeight - 25));
		ll_vp_point.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_vp_point.removeAllViews();

		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		ll.setGravity(Gravity.BOTTOM);
		imageViews.clear();
		if ((picUrls != null && !picUrls.equals("") && !picUrls.equals("null"))) {
			for (int i = 0; i < picUrls.size(); i++) {
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(new LayoutParams(3, 3));// 宽高
				// 设置imageview的默认背景
				imageView.setBackgroundResource(R.drawable.sy_banner_kongzhiye);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));// 小圆点容器的宽高
				// 设置点与点之间的间距
				layoutParams.leftMargin = 3;
				layoutParams.rightMargin = 3;
				ll.addView(imageView, layoutParams);
				// 给第1张图片设置当前焦点
				if (i == 0) {
					// The first dot starts as the highlighted one, matching page 0; draw_Point
					// moves the highlight as pages change.
					imageView.setBackgroundResource(R.drawable.sy_banner_kongzhiyeselected);
				}
				imageViews.add(imageView);

			}
		}
		ll_vp_point.addView(ll);
		ll_vp_point.setVisibility(View.VISIBLE);
		fl.addView(ll_vp_point);

		RelativeLayout rel_fxzq = new RelativeLayout(this);
		// Full-size overlay holding a 120 by 40 image that is added hidden.
		rel_fxzq.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rel_fxzq.setPadding(0, 20, 0, 0);
		rel_fxzq.setGravity(Gravity.RIGHT);

		ImageView image_fxzq = new ImageView(this);

		image_fxzq.setLayoutParams(new LayoutParams(120, 40));
		image_fxzq.setBackgroundResource(R.drawable.fxzq_goods);
		image_fxzq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Toast.makeText(DataDetailPage_Goods.this, "11分享赚钱！", 1000).show();
			}
		});
		image_fxzq.setVisibility(View.GONE);
		rel_fxzq.addView(image_fxzq);
		fl.addView(rel_fxzq);

	}

	public void draw_Point(int index) {
		// Highlights the dot at index and resets every other dot; an index outside the list leaves
		// all dots plain.
		for (int i = 0; i < imageViews.size(); i++) {
			if (index == i) {
				imageViews.get(i).setBackgroundResource(R.drawable.sy_banner_kongzhiyeselected);
			} else {
				imageViews.get(i).setBackgroundResource(R.drawable.sy_banner_kongzhiye);
			}
		}
	}

	private void setClick() {
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				public void onPageSelected(int position) {

					if (picUrls.size() != 0) {
						// The modulo keeps the index within the dot count: with 3 pictures, page 2
						// highlights dot 2.
						draw_Point((position) % picUrls.size());
					}
				}

				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				public void onPageScrollStateChanged(int arg0) {

				}
			});
		}
	}

	public void layout(String pageIndex, String pageTotal) {
		// Builds a page counter overlay sized to the screen minus a margin, aligned right, and
		// adds it to fl over the pictures.
		ll_vp_point = new LinearLayout(this);
		ll_vp_point.setOrientation(LinearLayout.VERTICAL);
		ll_vp_point.setLayoutParams(new LayoutParams(width - 5, Height - 20));
		ll_vp_point.setGravity(Gravity.RIGHT);
		ll_vp_point.removeAllViews();

		
		tv_v = new TextView(this);
		tv_v.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tv_v.setTextSize(30);
		// pageIndex is zero-based and shown one-based, so "0" and "5" display "1/5". pageIndex must be
		// numeric.
		int shownPage = Integer.valueOf(pageIndex) + 1;
		tv_v.setText(shownPage + "/" + pageTotal);
		ll_vp_point.addView(tv_v);
		fl.addView(ll_vp_point);
	}

	/**
	 * 请求网络
	 */
	private synchronized void getData() {

		// Sends the stored company id, the role id and fixed values under the name
		// "getDetailInformation"; the reply reaches wsh under that name.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", lssj_qyid);
		servicesParameters.put("Integer", "20");
		servicesParameters.put("String", n_roleid);
		servicesParameters.put("Integer", 150);
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getDetailInformation", servicesParameters, wsh, this) {

			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);

		}
	}

	/**
	 * The same request both follows and unfollows; the reply's status tells which one happened.
	 */
	private synchronized void addCollections() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", OP_ID);

		servicesParameters.put("String", FID);
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", sj_deptid);
		servicesParameters.put("String", null);
		if (GetNetWork.getDecideNetwork(DataDetailPage_Goods.this)) {
			new CurrencyTask("addCollections", servicesParameters, wsh, DataDetailPage_Goods.this, handler, 100) {

			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(DataDetailPage_Goods.this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret;
		// The first press of back finishes the screen; a held, repeating back key goes to the
		// default handling, and the menu key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			finish();
			ret = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {

			ret = true;

		} else {
			ret = super.onKeyDown(keyCode, event);

		}

		return ret;
	}

	/** 判断网络连接类型 */
	public String getDecideNetwork() {
		// Wi-Fi is checked first, then mobile. Either being connected gives "gprswin", and neither
		// gives "gprsfail".
		String netType = "";
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wfi = networkInfo.getState();
		if (NetworkInfo.State.CONNECTED == wfi) {
			netType = "gprswin";
			return netType;
		} else {
			networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			wfi = networkInfo.getState();
			if (NetworkInfo.State.CONNECTED == wfi) {
				netType = "gprswin";
			} else {
				netType = "gprsfail";
			}
			return netType;
		}
	}

	/**
	 * 参数为字符串，根据传入的字符串格式，将字符串中的电话存分割出来
	 * 
	 * @param str
	 *            ：字符串的分隔符
	 */
	private void extract(String str) {
		// Splits telnumber on the given separator and labels each part with "拨打电话：". Each label
		// goes into sb, the same builder judge and fill use.
		final String[] hisArray = telnumber.split(str);

		final CharSequence[] items = new CharSequence[hisArray.length];
		for (int i = 0; i < hisArray.length; i++) {
			sb = new StringBuilder();
			items[i] = sb.append("拨打电话：").append(hisArray[i]).toString();
		}

		dialog = new AlertDialog.Builder(this).setTitle("联系商户").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				String s = items[item].toString();
				String regEx = "[^0-9]";
				Pattern p = Pattern.compile(regEx);
				// Every non-digit is removed before dialling, so a label ending in "12-34" dials
				// "1234".
				String num = p.matcher(s).replaceAll("").trim().toString();

				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
				startActivity(intent);
			}

		}).setNegativeButton("取消", null).create();
		dialog.show();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		v.getId();

		// Returns true, so any view this listener is set on consumes all its touch events.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entries that onCreate added to both MapApps lists.
		MapApps.removeActivity(this);
		MapApps.removeBuyGoodsActivity(this);
	}

	/*
	 * 如果未登录，则弹出登录注册框
	 */
	private void isLogin() {

		// The login and register listeners are set again each time the dialog opens; each one
		// closes the dialog before starting its screen.
		is_login_ok.show();
		bt_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				is_login_ok.dismiss();
				Intent intent = new Intent(DataDetailPage_Goods.this, Login.class);
				startActivity(intent);
			}
		});

		tv_zhuce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				is_login_ok.dismiss();
				Intent intent = new Intent(DataDetailPage_Goods.this, RegisterActivity.class);
				startActivity(intent);
			}
		});
	}
}
