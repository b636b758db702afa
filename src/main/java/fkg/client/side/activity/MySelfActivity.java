/*
 * Shows the account screen: it switches between a logged-out layout and a logged-in layout, and
 * when logged in it fills in the balance, avatar, name, grid badges and order counters from server
 * replies. Every request method builds a WebServicesMap and passes it to setData. setData either
 * runs a CurrencyTask or opens the network prompt screen. All replies return to the single handler
 * wsh, which branches on the method name. The grid and its adapter share the myBeans list, so a
 * refresh rewrites bean counts in place and then calls InitAdapter. On each resume, onResume
 * reloads the stored login fields first and then decides which layout to show and whether to
 * request counts.
 */
package fkg.client.side.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.gs.DataBean.My_SelfBean;
import com.gs.adapter.MySelfAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.Arith;
import com.gs.util.FileCache2;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;
import com.gs.view.iTab;
import com.gs.xiaoneng.XiaoNengUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener for the fixed views, which onClick dispatches by view id, and
 * as a tab listener whose onTabClick ignores every tab id.
 */
public class MySelfActivity extends BaseActivity implements View.OnClickListener,
		iTab.OnTabClickListener {

	/**
	 * Editor on the private "user_info" preferences, created in onCreate; exitUser clears every
	 * key in that file through it.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Records whether onResume sent the analytics page start, so onPause sends the matching page
	 * end.
	 */
	private boolean isPageStarted = false;

	private GridView gv_mycontent;
	private TextView maintop_btn_left, maintop_btn_right,maintop_button_right_tc;


	private ImageView my_iv_gundongtiao,commit_start;
	private TextView head_integral_level_label;// 会员等级

	private LinearLayout linear_weidengluall, linear_myself_all,linear_wodedingdan;
	private RelativeLayout head_lay,head_integral_level;
	private ImageView myself_image;
	private TextView myself_username, myself_yue, myself_qiandao,
			myself_chongzhi;
	/**
	 * Filled from stored user values in getUserInfo on every resume; an empty user_id is how the
	 * code tells that nobody is logged in. The four membership fields are also overwritten by the
	 * findIntegralOfTheUser reply.
	 */
	private String user_id = "", dept_id = "", n_roleid = "", user_name = "",n_yhpf="",v_yhpj="",next_pjtj="",totalIntegral="",next_yhpj="";
	private LinearLayout daifukuan,my_daifahuo,my_yifahuo,my_daipingjia,my_tuihuoshouhou;
	private TextView daifukuan_count,daifahuo_count,yifahuo_count,daipingjia_count,tuihuoshouhou_count;

	/**
	 * list is reused by both the avatar and the membership reply branches; list_Data holds the
	 * last myFunctionCounts reply and list_sh the last getShzt_SouBao reply.
	 */
	private List<Map<String, Object>> list, list_Data,list_sh;
	private ImageView head_integral_level_bg; // 会员等级背景图
	/**
	 * Confirmation dialog built once in onCreate from the is_pay_ment layout and reused to confirm
	 * logout; its buttons and texts are looked up once and kept in the fields below.
	 */
	private MyDialog is_out;
	private Button out_cannel, out_yes;
	private TextView tv_out,tv_wxts,tv_hengxian,tv_bangdingweixin;
	private SharedPreferences settings;
	private MySelfAdapter adapter;
	/**
	 * Grid entries. The adapter is built on this same list instance, so the code clears and
	 * refills it rather than replacing it.
	 */
	private ArrayList<My_SelfBean> myBeans = new ArrayList<My_SelfBean>();
	/**
	 * Badge counts keyed by name, built up across counts replies. It is never cleared, so a name
	 * missing from a later reply keeps its earlier count.
	 */
	private HashMap<String, String> hash = new HashMap<String, String>();

	/**
	 * user_money is the balance text from the last counts reply and is passed to the recharge
	 * screen; it stays "" until that reply arrives.
	 */
	private String tzrid,user_money="";
	/**
	 * Avatar URL last displayed; onResume compares it with the stored head_url to notice that the
	 * avatar changed on another screen.
	 */
	private String head_url_old;

	/**
	 * Order matters here: getMyBeans fills the list before InitAdapter builds the adapter on it,
	 * and findView must run before InitAdapter because the adapter is attached to gv_mycontent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myself);
		MapApps.addActivity(MySelfActivity.this);
		is_out = MyDialog.createDialog(MySelfActivity.this,
				R.layout.is_pay_ment);
		out_cannel = (Button) is_out.findViewById(R.id.pay_cannel);
		out_yes = (Button) is_out.findViewById(R.id.pay_yes);
		tv_out = (TextView) is_out.findViewById(R.id.tv_payment);
		tv_wxts = (TextView) is_out.findViewById(R.id.tv_wxts);
		tv_hengxian = (TextView) is_out.findViewById(R.id.tv_hengxian);

		settings = getSharedPreferences("user_info",
				android.content.Context.MODE_PRIVATE);
		editor = settings.edit();

		myBeans.clear();
		getMyBeans();
		findView();
		InitAdapter();

		// Must run before the WeChat bind click reads the Wechat platform's stored data through
		// ShareSDK.
		ShareSDK.initSDK(this);
	}

	/**
	 * Looks up every view and wires its listener. The order shortcuts and login/register texts go
	 * to onClick, while the header and the grid get their own listeners, which check login first.
	 */
	public void findView() {
		linear_wodedingdan = (LinearLayout)findViewById(R.id.linear_wodedingdan);
		linear_wodedingdan.setOnClickListener(this);
		daifukuan = (LinearLayout) findViewById(R.id.daifukuan);
		my_daifahuo = (LinearLayout) findViewById(R.id.my_daifahuo);
		my_yifahuo = (LinearLayout) findViewById(R.id.my_yifahuo);
		my_daipingjia = (LinearLayout) findViewById(R.id.my_daipingjia);
		my_tuihuoshouhou = (LinearLayout) findViewById(R.id.my_tuihuoshouhou);

		daifukuan.setOnClickListener(this);
		my_daifahuo.setOnClickListener(this);
		my_yifahuo.setOnClickListener(this);
		my_daipingjia.setOnClickListener(this);
		my_tuihuoshouhou.setOnClickListener(this);

		daifukuan_count=(TextView)findViewById(R.id.daifukuan_count);
		daifahuo_count=(TextView)findViewById(R.id.daifahuo_count);
		yifahuo_count=(TextView)findViewById(R.id.yifahuo_count);
		daipingjia_count=(TextView)findViewById(R.id.daipingjia_count);
		tuihuoshouhou_count=(TextView)findViewById(R.id.tuihuoshouhou_count);

		linear_weidengluall = (LinearLayout) findViewById(R.id.linear_weidengluall);
		linear_weidengluall.setOnClickListener(this);

		linear_myself_all = (LinearLayout) findViewById(R.id.linear_myself_all);

		myself_image = (ImageView) findViewById(R.id.myself_image);
		myself_username = (TextView) findViewById(R.id.myself_username);
		myself_yue = (TextView) findViewById(R.id.myself_yue);
		myself_qiandao = (TextView) findViewById(R.id.myself_qiandao);
		myself_qiandao.setOnClickListener(this);
		myself_chongzhi = (TextView) findViewById(R.id.myself_chongzhi);
		myself_chongzhi.setOnClickListener(this);
		tv_bangdingweixin=(TextView) findViewById(R.id.tv_bangdingweixin);
		tv_bangdingweixin.setOnClickListener(this);

		gv_mycontent = (GridView) findViewById(R.id.gv_mycontent);
		// A transparent selector stops the grid from drawing its default highlight on pressed
		// items.
		gv_mycontent.setSelector(new ColorDrawable(Color.TRANSPARENT));

		head_lay = (RelativeLayout) findViewById(R.id.head_lays);

		commit_start=(ImageView) findViewById(R.id.commit_start);

		my_iv_gundongtiao=(ImageView) findViewById(R.id.my_iv_gundongtiao);
		my_iv_gundongtiao.setOnClickListener(this);

		head_integral_level_label = (TextView) findViewById(R.id.head_integral_level_label);
		head_integral_level_bg = (ImageView) findViewById(R.id.head_integral_level_bg);
		head_integral_level = (RelativeLayout) findViewById(R.id.head_integral_level);

		// Logged in, a header tap opens the personal data screen. Otherwise it shows the qxdl
		// toast, and intentLogin then shows its own toast and opens Login.
		head_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (user_id != null && !"".equals(user_id)) {
					Intent intent = new Intent(MySelfActivity.this,
							PersonalDataActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(MySelfActivity.this, R.string.qxdl,
							Toast.LENGTH_SHORT).show();
					intentLogin();
				}
			}
		});

		maintop_btn_left = (TextView) findViewById(R.id.myself_zhuce);
		maintop_btn_left.setOnClickListener(this);
		maintop_btn_left.setText(R.string.zhuce);

		maintop_btn_right = (TextView) findViewById(R.id.myself_denglu);
		maintop_btn_right.setOnClickListener(this);
		maintop_btn_right.setText(R.string.denglu);

		maintop_button_right_tc = (TextView) findViewById(R.id.myself_right_tc);
		maintop_button_right_tc.setOnClickListener(this);
		
		// pos indexes myBeans directly because the adapter wraps that list. A bean with an empty
		// checkid does nothing on tap, and a logged-out user is sent to login instead.
		gv_mycontent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				if (StrUtils.isNotNull(user_id)) {
					String tilte = myBeans.get(pos).getCheckid();
					if (StrUtils.isNotNull(tilte)) {
						Select(tilte);
					}
				} else {
					intentLogin();
				}
			}
		});

	}

	/**
	 * Appends the ten fixed grid entries, and their order here is their position in the grid. The
	 * marker strings "myMoney" and "collectionGoods" are the only ones getBean can match against
	 * reply names, so the entries with "" never show a reply count. The last string is what Select
	 * dispatches on: "18" opens the browse records screen, "22" the points screen.
	 */
	private void getMyBeans() {
		myBeans.add(new My_SelfBean(StrUtils
				.getstringtext(this, R.string.liulanjilu),
				R.drawable.wode_liulanjilu, "", "0", "18"));
		myBeans.add(new My_SelfBean(StrUtils
				.getstringtext(this, R.string.dizhiguanli),
				R.drawable.wode_dizhiguanli, "", "0", "15"));
		myBeans.add(new My_SelfBean(StrUtils
				.getstringtext(this, R.string.xunidingdan),
				R.drawable.wode_xunidingdan, "", "0", "16"));
		myBeans.add(new My_SelfBean(StrUtils
				.getstringtext(this, R.string.jifen),
				R.drawable.wode_huiyuanjifen, "", "0", "22"));
		myBeans.add(new My_SelfBean(StrUtils
				.getstringtext(this, R.string.xinrenhongbao),
				R.drawable.wode_hongbao, "", "0", "19"));
		myBeans.add(new My_SelfBean(StrUtils
				.getstringtext(this, R.string.wodeqianbao),
				R.drawable.wode_qianbao, "myMoney", "0", "1"));
		myBeans.add(new My_SelfBean(StrUtils
				.getstringtext(this, R.string.wodeshoucang),
				R.drawable.wode_wodeshoucang, "collectionGoods", "0", "3"));
		myBeans.add(new My_SelfBean(StrUtils.getstringtext(this,
				R.string.pingjia), R.drawable.wode_pingjia, "", "0", "21"));
		myBeans.add(new My_SelfBean(StrUtils
				.getstringtext(this, R.string.youhuiquan),
				R.drawable.wode_wodeqianbao, "", "0", "4"));
		myBeans.add(new My_SelfBean(StrUtils
				.getstringtext(this, R.string.gengduo),
				R.drawable.wode_gengduo, "", "0", "14"));
	}


	/**
	 * Works in two passes. First it records each reply row's name and counts into hash, with a
	 * later duplicate name overwriting an earlier one. Then it sets every bean's count. For
	 * example, rows {name "myMoney", counts "12"} give the myMoney bean "12", and beans with an
	 * empty marker get "0". A non-numeric collectionGoods or collectionShops count throws
	 * NumberFormatException from Integer.valueOf.
	 */
	private void getBean(List<Map<String, String>> list) {
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = list.get(i);
			String counts = map.get("counts");
			String name = map.get("name");

			hash.put(name, counts);
		}

		for (int j = 0; j < myBeans.size(); j++) {
			// Reset for each bean, so one bean's total or count never carries over to the next.
			int favouritesTotal = 0;
			String badgeCount = "0";
			String name = myBeans.get(j).getMarked();
			if (StrUtils.isNotNull(name)) {
				if (hash != null) {
					if (hash.containsKey(name)) {
						// The favourites badge adds goods and shops together: collectionGoods "3"
						// and collectionShops "2" give "5". If that sum is 0, the badge falls back
						// to badgeCount, which is still "0" on this path.
						if (name.equals("collectionGoods")) {
							favouritesTotal = favouritesTotal + Integer.valueOf(hash.get(name));
							if (StrUtils.isNotNull(hash.get("collectionShops"))) {
								favouritesTotal = favouritesTotal
										+ Integer.valueOf(hash
												.get("collectionShops"));
							}
						} else {
							badgeCount = hash.get(name);
						}
					}
				}
			}
			// A positive favourites total takes precedence; every other bean gets the looked-up
			// count, or "0" when its name is absent or empty.
			if(favouritesTotal>0){
				myBeans.get(j).setCounts(favouritesTotal + "");
			}else{
				myBeans.get(j).setCounts(badgeCount);
			}
		}

		InitAdapter();
	}

	/**
	 * Creates and attaches the adapter only on the first call. Later calls just notify it, and
	 * that is enough because the adapter reads the same myBeans list that callers edit in place.
	 */
	private void InitAdapter() {
		if (adapter == null) {
			adapter = new MySelfAdapter(myBeans, this);
			gv_mycontent.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}

	// 退出登录后清空记录
	public void exitUser() {
		// Restores the logged-out layout, then wipes the stored identity and the in-memory ids so
		// that onClick and the grid treat the user as logged out.
		commit_start.setVisibility(View.GONE);
		UtilTool.storeUser(MySelfActivity.this, "USER_ID", "");
		UtilTool.storeUser(MySelfActivity.this, "DEPT_ID", "");
		UtilTool.storeUser(MySelfActivity.this, "N_ROLEID", "");
		maintop_button_right_tc.setVisibility(View.GONE);
		head_integral_level.setVisibility(View.GONE);
		maintop_btn_right.setVisibility(View.VISIBLE);
		maintop_btn_left.setVisibility(View.VISIBLE);
		linear_weidengluall.setVisibility(View.VISIBLE);
		linear_myself_all.setVisibility(View.GONE);
		hideCount();
		// clear() drops every key in the user_info preferences, not only the three ids stored just
		// above.
		editor.clear().commit();
		MapApps.dept_id_qx = "";
		dept_id = "";
		user_id = "";
		n_roleid = "";
		// Rebuilds the default entries so that every badge goes back to the "0" that getMyBeans
		// sets.
		myBeans.clear();
		getMyBeans();
		InitAdapter();

		XiaoNengUtils.logout();
	}

	/**
	 * Sends the user id under clearToken. wsh has no branch for that method name, so a reply
	 * changes nothing on this screen.
	 */
	private synchronized void delToken() {
		ProgressUtil.show(MySelfActivity.this, R.string.loading);
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		setData(servicesParameters, "clearToken");
	}

	/**
	 * Sends user, dept and role ids in that order. When the reply arrives, wsh shows the rating
	 * stars and then chains loadPersonal and loadIntegral.
	 */
	public synchronized void getSHZT() {
		ProgressUtil.show(MySelfActivity.this, R.string.loading);
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", n_roleid);
		setData(servicesParameters, "getShzt_SouBao");
	}

	/**
	 * Sends the parameters in the order dept, user, role, then a null fourth value; dept_id is
	 * tagged "Integer" although it is held as a String.
	 */
	public synchronized void myFunctionCounts() {
		ProgressUtil.show(MySelfActivity.this, R.string.loading);
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", dept_id);
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", n_roleid);
		servicesParameters.put("String", null);
		setData(servicesParameters, "myFunctionCounts");
	}

	private synchronized void loadIntegral() {// 积分和会员等级
		ProgressUtil.show(MySelfActivity.this, R.string.loading);
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		setData(servicesParameters, "findIntegralOfTheUser");
	}

	/**
	 * Requests avatar details for the user and role; the reply branch takes the avatar URL from
	 * the PICNAME field.
	 */
	private synchronized void loadPersonal() {// 获取头像个人信息
		ProgressUtil.show(MySelfActivity.this, R.string.loading);
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("Integer", 55);
		servicesParameters.put("String", n_roleid); // 角色id
		servicesParameters.put("Integer", 300);
		setData(servicesParameters, "getDetailInformation_souBao");
	}
	/**
	 * Sends the user id and the WeChat unionid, plus an empty third value; the reply is only
	 * printed.
	 */
	private void WXunionid(String unionid) {
		ProgressUtil.show(MySelfActivity.this, R.string.loading);
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", unionid);
		servicesParameters.put("String", "");
		setData(servicesParameters, "WXunionid");
	}

	/**
	 * Single path for every request; replies come back through wsh. When offline, it hides the
	 * progress dialog that the caller showed and opens NetworkPromptActivity instead of sending.
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		if (GetNetWork.getDecideNetwork(MySelfActivity.this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh,
					MySelfActivity.this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(MySelfActivity.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * One handler for every request, dispatched on methodName. The three error callbacks only
	 * print to stderr, so the screen keeps whatever it showed before.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(MySelfActivity.this) {

		@Override
		public void netWorkError(Context context, String methodName) {
			System.err.println("==========netWorkError=====>>>>");
		}

		@Override
		public void noInfos(Context context, String methodName) {
			System.err.println("==========noInfos=====>>>>");
		}

		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			// The loop keeps only the last row's n_yhpf. A value such as "3" makes the stars
			// visible and shows start3, while a missing value or "null" hides them.
			// Integer.parseInt throws on non-numeric text.
			if ("getShzt_SouBao".equals(methodName)) {
				list_sh = (List<Map<String, Object>>) connMap.get("connList");
				if (list_sh != null) {
					for (int i = 0; i < list_sh.size(); i++) {
						n_yhpf = (String) list_sh.get(i).get("n_yhpf");
					}
					if (n_yhpf != null && !"".equals(n_yhpf)
							&& !"null".equals(n_yhpf)) {
						commit_start.setVisibility(View.VISIBLE);
						setStart(Integer.parseInt(n_yhpf));
					} else {
						commit_start.setVisibility(View.GONE);
					}
				}
				// Both loads are chained from this reply, so they run even when list_sh is null.
				loadPersonal();
				loadIntegral();
			} else if ("getDetailInformation_souBao".equals(methodName)) {// 获取头像个人信息
				// Reads only the first row, so an empty list throws. The text before the first "#"
				// becomes the URL: "a.jpg#b.jpg" gives "a.jpg". When there is no usable value,
				// "default" is stored and displayed.
				list = (List<Map<String, Object>>) connMap.get("connList");
				if (list != null) {
					String head_url = "";
					if (list.get(0).get("PICNAME") != null
							&& !"".equals(list.get(0).get("PICNAME"))
							&& !"null".equals(list.get(0).get("PICNAME"))) {
						head_url = list.get(0).get("PICNAME").toString()
								.split("#")[0];
					}
					if (head_url == null || head_url.equals("null")
							|| head_url.equals("")) {
						head_url = "default";
					}
					// Kept so that onResume can detect when the stored head_url later differs from
					// the avatar shown here.
					head_url_old = head_url;
					UtilTool.storeUser(MySelfActivity.this, "head_url",
							head_url);
					ImgUtil.imgHead(head_url, myself_image,
							R.drawable.myself_head_img1);
				}
			} else if ("findIntegralOfTheUser".equals(methodName)) {// 获取积分和会员等级
				// The four membership fields are copied only when v_yhpj is present; otherwise
				// they keep the values getUserInfo loaded, and an empty level falls back to
				// "注册用户". They are stored so that getUserInfo restores them on the next resume.
				list = (List<Map<String, Object>>) connMap.get("connList");
				if (list != null) {
					if (list.get(0).get("v_yhpj") != null
							&& !"".equals(list.get(0).get("v_yhpj"))
							&& !"null".equals(list.get(0).get("v_yhpj"))) {
						v_yhpj = (String) list.get(0).get("v_yhpj");
						next_pjtj = (String) list.get(0).get("next_pjtj");
						totalIntegral = (String) list.get(0)
								.get("totalIntegral");
						next_yhpj = (String) list.get(0).get("next_yhpj");
					}
					if (v_yhpj == null || v_yhpj.equals("null")
							|| v_yhpj.equals("")) {
						v_yhpj = "注册用户";
					}
					UtilTool.storeUser(MySelfActivity.this, "v_yhpj", v_yhpj);
					UtilTool.storeUser(MySelfActivity.this, "next_pjtj",
							next_pjtj);
					UtilTool.storeUser(MySelfActivity.this, "totalIntegral",
							totalIntegral);
					UtilTool.storeUser(MySelfActivity.this, "next_yhpj",
							next_yhpj);
					head_integral_level.setVisibility(View.VISIBLE);
					head_integral_level_label.setText(v_yhpj);
					// Exact text match against the five level names picks the badge background;
					// any other name leaves the previous background in place.
					if ("注册用户".equals(v_yhpj)) {
						head_integral_level_bg
								.setBackgroundResource(R.drawable.zhucehuiyuan);
					} else if ("铜牌用户".equals(v_yhpj)) {
						head_integral_level_bg
								.setBackgroundResource(R.drawable.tongpaihuiyuan);
					} else if ("银牌用户".equals(v_yhpj)) {
						head_integral_level_bg
								.setBackgroundResource(R.drawable.yinpaihuiyuan);
					} else if ("金牌用户".equals(v_yhpj)) {
						head_integral_level_bg
								.setBackgroundResource(R.drawable.jinpaihuiyuan);
					} else if ("钻石用户".equals(v_yhpj)) {
						head_integral_level_bg
								.setBackgroundResource(R.drawable.zuanshihuiyuan);
					}
				}
			} else if ("myFunctionCounts".equals(methodName)) {
				// Reads only the first row's map. Double.parseDouble throws if user_money is null
				// or not numeric, before any other part of the reply is applied.
				list_Data = (List<Map<String, Object>>) connMap.get("connList");
				System.err.println("========list_Date====>>>>"+String.valueOf(list_Data));
				if (list_Data != null) {
					Map<String, Object> map = list_Data.get(0);
					user_money = (String) map.get("user_money");
					myself_yue.setText("余额"
							+ Arith.decimaldouble(Double.parseDouble(user_money))
							+ "元");

					// The check searches the reply's whole string form, so it finds the text
					// anywhere, not only as a key of the first row.
					if (list_Data.toString().contains("info")) {
						List<Map<String, String>> user_date = (List<Map<String, String>>) map
								.get("info");
						// A non-empty faceurl replaces the avatar, the stored head_url and
						// head_url_old together, so onResume sees no change for this update.
						String userPicture = user_date.get(0).get("faceurl");
						if (StrUtils.isNotNull(userPicture)) {
							head_url_old = userPicture;
							UtilTool.storeUser(MySelfActivity.this,"head_url",userPicture);
							ImgUtil.imgHead(userPicture, myself_image,
									R.drawable.myself_head_img1);
						}
						String userName = user_date.get(0).get("userName");
						if (StrUtils.isNotNull(userName)) {
							myself_username.setText(userName);
						}
					}

					if (list_Data.toString().contains("counts")) {
						List<Map<String, String>> counts_date = (List<Map<String, String>>) map
								.get("counts");
						getBean(counts_date);
					}
					// Each of the five order counters is shown with its number unless the value is
					// exactly "0". For example, unPay "2" shows "2" on the pending-payment badge.
					// A missing key is not "0", so that badge is shown with null text.
					if (list_Data.toString().contains("orderCount")) {
						orderCount = (List<Map<String, String>>) map
								.get("orderCount");
						Map<String, String> map1=orderCount.get(0);
						String unPay=map1.get("unPay");
						if(!"0".equals(unPay)){
							daifukuan_count.setText(unPay);
							daifukuan_count.setVisibility(View.VISIBLE);
						}else{
							daifukuan_count.setVisibility(View.GONE);
						}
						String unExpress=map1.get("unExpress");
						if(!"0".equals(unExpress)){
							daifahuo_count.setText(unExpress);
							daifahuo_count.setVisibility(View.VISIBLE);
						}else{
							daifahuo_count.setVisibility(View.GONE);
						}
						String express=map1.get("express");
						if(!"0".equals(express)){
							yifahuo_count.setText(express);
							yifahuo_count.setVisibility(View.VISIBLE);
						}else{
							yifahuo_count.setVisibility(View.GONE);
						}
						String evaluation=map1.get("evaluation");
						if(!"0".equals(evaluation)){
							daipingjia_count.setText(evaluation);
							daipingjia_count.setVisibility(View.VISIBLE);
						}else{
							daipingjia_count.setVisibility(View.GONE);
						}
						String rt=map1.get("return");
						if(!"0".equals(rt)){
							tuihuoshouhou_count.setText(rt);
							tuihuoshouhou_count.setVisibility(View.VISIBLE);
						}else{
							tuihuoshouhou_count.setVisibility(View.GONE);
						}

					}
				}
			} else if ("WXunionid".equals(methodName)) {
				@SuppressWarnings("unchecked")
				List<Map<String, String>> listWX = (List<Map<String, String>>) connMap
						.get("connList");
				System.out.println("=====listWx==绑定微信=>>>" + listWX);
			}
		}

		@Override
		public void getDataError(Context context, String methodName) {
			System.err.println("==========getDataError=====>>>>");
		}

	};

	/**
	 * Order counter row from the last counts reply.
	 */
	private List<Map<String, String>> orderCount;

	@Override
	public void onTabClick(int tabId) {
		switch (tabId) {

		default:
			break;
		}
	}

	/**
	 * Maps a grid checkid string to the screen it opens; an unmatched id does nothing. "21" opens
	 * the orders screen with order_type "6", the same as the my_daipingjia shortcut, and "5"
	 * passes the membership fields and the stored head_url.
	 */
	private void Select(String tilet) {

		if (tilet.equals("9")) {
			Intent shouyi = new Intent(MySelfActivity.this,
					MyReferencesActivity.class);
			startActivity(shouyi);
		} else if (tilet.equals("5")) {
			Intent intent4 = new Intent(MySelfActivity.this, MyIntegral.class);
			intent4.putExtra("v_yhpj", v_yhpj);
			intent4.putExtra("next_pjtj", next_pjtj);
			intent4.putExtra("totalIntegral", totalIntegral);
			intent4.putExtra("next_yhpj", next_yhpj);
			intent4.putExtra("head_url", UtilTool.getUserStr(this, "head_url"));
			startActivity(intent4);
		} else if (tilet.equals("2")) {
			Intent intent4 = new Intent(MySelfActivity.this, ShopList2.class);
			intent4.putExtra("SHOPED", "CHECKED");
			intent4.putExtra("IsShow", "YES");
			intent4.putExtra("BACK", "false");
			intent4.putExtra("myseflf", "yes");
			startActivity(intent4);
		} else if (tilet.equals("3")) {
			Intent intent = new Intent(MySelfActivity.this,
					MyCollectActivity.class);
			intent.putExtra("n_roleid", n_roleid);
			startActivity(intent);
		} else if (tilet.equals("4")) {
			Intent intent = new Intent(MySelfActivity.this,
					FKG_TemplateActivity.class);
			startActivity(intent);
		} else if (tilet.equals("6")) {
			Intent intent = new Intent(MySelfActivity.this,
					ShareInvitationActivity.class);
			intent.putExtra("user_name", user_name);
			intent.putExtra("head_url", UtilTool.getUserStr(this, "head_url"));
			startActivity(intent);
		} else if (tilet.equals("1")) {
			Intent shouyi = new Intent(MySelfActivity.this,
					MyWallet_User.class);
			startActivity(shouyi);
		} else if (tilet.equals("7")) {
			Intent shouyi = new Intent(MySelfActivity.this,
					MyCVActivity.class);
			startActivity(shouyi);
		} else if (tilet.equals("8")) {
			Intent shouyi = new Intent(MySelfActivity.this,
					ResumeActivity.class);
			startActivity(shouyi);
		} else if (tilet.equals("10")) {
			Intent intentybj = new Intent(MySelfActivity.this,
					MoonCakeRollActivity.class);
			intentybj.putExtra("myself", "1");
			startActivity(intentybj);
		} else if (tilet.equals("11")) {
			Intent intentzjq = new Intent(MySelfActivity.this,
					CashTicketActivity.class);
			startActivity(intentzjq);
		} else if (tilet.equals("12")) {
			Intent intent = new Intent(MySelfActivity.this,
					MyDistributionActivity.class);
			intent.putExtra("head_url", UtilTool.getUserStr(this, "head_url"));
			startActivity(intent);
		} else if (tilet.equals("13")) {
			Intent news=new Intent(MySelfActivity.this,NewsAddActivity.class);
			startActivity(news);
		} else if (tilet.equals("14")) {
			Intent gengduo=new Intent(MySelfActivity.this,MoreActivity.class);
			startActivity(gengduo);
		} else if (tilet.equals("15")) {
			Intent gengduo=new Intent(MySelfActivity.this,AddressActivity.class);
			startActivity(gengduo);
		} else if (tilet.equals("16")) {
			Intent intent = new Intent(MySelfActivity.this,
					VirtualOrderActivity.class);
			startActivity(intent);
		} else if (tilet.equals("17")) {
			Intent intent = new Intent(MySelfActivity.this,
					MyOrderActivity.class);
			startActivity(intent);
		} else if (tilet.equals("18")) {
			Intent intent = new Intent(MySelfActivity.this,
					FKGBrowseRecordsActitvity.class);
			startActivity(intent);
		} else if (tilet.equals("19")) {
			Intent intent = new Intent(MySelfActivity.this,
					FKG_RedEnvelopesActivity.class);
			startActivity(intent);
		} else if (tilet.equals("20")) {
			Intent intent = new Intent(MySelfActivity.this,
					FKG_OrderReturnActivity.class);
			startActivity(intent);
		} else if (tilet.equals("21")) {
			Intent intent4 = new Intent(MySelfActivity.this,
					MyOrderActivity.class);
			intent4.putExtra("order_type", "6");
			startActivity(intent4);
		} else if (tilet.equals("22")) {
			intentjifen();
		}
	}

	/**
	 * Shared by grid id "22" and the sign-in text, so both open the same points screen.
	 */
	private void intentjifen() {
		Intent intent = new Intent(MySelfActivity.this, FKG_JiFenActivity.class);
		startActivity(intent);
	}
	

	/**
	 * Register and login open without a check. Each order shortcut opens only for a logged-in user
	 * and passes its order_type ("1", "2", "5", "6"), and the others fall back to intentLogin.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myself_zhuce:
			Intent int_register = new Intent(MySelfActivity.this,
					RegisterActivity.class);
			startActivity(int_register);
			break;
		case R.id.myself_denglu:
			Intent int_login = new Intent(MySelfActivity.this, Login.class);
			startActivity(int_login);
			break;
		case R.id.myself_right_tc:
			// The button listeners are set again on every show, and each set replaces the previous
			// listener, so one confirm runs exitUser once.
			is_out.show();
			tv_wxts.setVisibility(View.GONE);
			tv_hengxian.setVisibility(View.GONE);
			tv_out.setText(R.string.qrtcdqyh);
			out_yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					is_out.dismiss();
					// exitUser runs first; the flags after it are written to stored values that
					// the clear inside exitUser has already passed.
					exitUser();
					UtilTool.storeString(MySelfActivity.this, "MapApps_isRefresh",
							"false");
					UtilTool.storeUser(MySelfActivity.this, "V_PARENTID", "");
				}
			});
			out_cannel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (is_out != null && is_out.isShowing()) {
						is_out.dismiss();
					}
				}
			});
			break;
		case R.id.linear_weidengluall:
			Intent int_logins = new Intent(MySelfActivity.this, Login.class);
			startActivity(int_logins);
			break;

		case R.id.tv_bangdingweixin:
			// Reads the unionid kept in ShareSDK's Wechat platform data. If none is stored,
			// nothing is sent and nothing is saved.
			Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
			String unionid = weChat.getDb().get("unionid");
			System.out.println("========微信unionid==>>>"+unionid);
			if(StrUtils.isNotNull(unionid)){
				WXunionid(unionid);
				UtilTool.storeUser(this, "UNIONID", unionid);
			}
			break;

		case R.id.myself_qiandao:
			intentjifen();
			break;
		case R.id.myself_chongzhi:
			Intent recharge = new Intent(MySelfActivity.this,
					RechargeActivity.class);
					// Passes the raw balance text, which is "" when no counts reply has arrived
					// yet.
					recharge.putExtra("YuE", user_money);
			startActivity(recharge);
			break;

		case R.id.linear_wodedingdan:
			if(StrUtils.isNotNull(user_id)){
				Intent intent1 = new Intent(MySelfActivity.this,MyOrderActivity.class);
				startActivity(intent1);
			}else{
				intentLogin();
			}

			break;
		case R.id.daifukuan:
			if(StrUtils.isNotNull(user_id)){
				Intent intent1 = new Intent(MySelfActivity.this,MyOrderActivity.class);
				intent1.putExtra("order_type", "1");
				startActivity(intent1);
			}else{
				intentLogin();
			}

			break;
		case R.id.my_daifahuo:
			if(StrUtils.isNotNull(user_id)){
				Intent intent2 = new Intent(MySelfActivity.this,MyOrderActivity.class);
				intent2.putExtra("order_type", "2");
				startActivity(intent2);
			}else{
				intentLogin();
			}

			break;
		case R.id.my_yifahuo:
			if(StrUtils.isNotNull(user_id)){
				Intent intent3 = new Intent(MySelfActivity.this,MyOrderActivity.class);
				intent3.putExtra("order_type", "5");
				startActivity(intent3);
			}else{
				intentLogin();
			}

			break;
		case R.id.my_daipingjia:
			if(StrUtils.isNotNull(user_id)){
				Intent intent4 = new Intent(MySelfActivity.this,MyOrderActivity.class);
				intent4.putExtra("order_type", "6");
				startActivity(intent4);
			}else{
				intentLogin();
			}

			break;
		case R.id.my_tuihuoshouhou:
			if(StrUtils.isNotNull(user_id)){
				Intent intenta = new Intent(MySelfActivity.this,FKG_OrderReturnActivity.class);
				startActivity(intenta);
			}else{
				intentLogin();
			}

			break;

		case R.id.my_iv_gundongtiao:
			if(StrUtils.isNotNull(user_id)){
				Intent intent5 = new Intent(MySelfActivity.this,
						BargainActivity.class);
				startActivity(intent5);
			}else{
				intentLogin();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Common fallback for actions that need a logged-in user: it shows a toast and opens Login.
	 */
	private void intentLogin() {
		Toast.makeText(MySelfActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
		Intent in = new Intent(this, Login.class);
		startActivity(in);
	}

	/**
	 * The avatar check runs before getUserInfo, so it compares against the user_id from the
	 * previous resume. On the first resume, user_id is "" and head_url_old is null, so the check
	 * is skipped.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if (head_url_old != null
				&& !head_url_old.equals(UtilTool.getUserStr(this, "head_url"))
				&& user_id != null && !"".equals(user_id)
				&& user_id == UtilTool.getUserStr(this, "USER_ID")) {
			if (!"".equals(head_url_old) || !head_url_old.equals("null")) {
				// Drops the old image from FileCache2 so that the new stored head_url is loaded
				// instead of a cached copy.
				FileCache2.getInstance().clearImgByImgUrl(head_url_old);
			}
			head_url_old = UtilTool.getUserStr(this, "head_url");
			ImgUtil.imgHead(head_url_old, myself_image,
					R.drawable.myself_head_img1);
		}
		// Reloads the stored ids on every resume, so a login or logout done on another screen
		// shows up when the user returns here.
		getUserInfo();
		if (user_id != null && !"".equals(user_id)) {
			
			maintop_button_right_tc.setVisibility(View.VISIBLE);
			maintop_btn_right.setVisibility(View.GONE);
			maintop_btn_left.setVisibility(View.GONE);
			linear_weidengluall.setVisibility(View.GONE);
			linear_myself_all.setVisibility(View.VISIBLE);
			tzrid = UtilTool.getUserStr(MySelfActivity.this, "N_TZRID");
			// Counts, balance and badges are requested again on every resume while logged in.
			myFunctionCounts();
		} else {
			// When the flag is "true", the logout button is hidden and the flag is reset to
			// "false", so this happens only once per setting.
			if ("true".equals(UtilTool.getString(this, "longin_token_flag"))) {
				maintop_button_right_tc.setVisibility(View.GONE);
				UtilTool.storeString(this, "longin_token_flag", "false");
			}
			maintop_btn_right.setVisibility(View.VISIBLE);
			maintop_btn_left.setVisibility(View.VISIBLE);
			linear_weidengluall.setVisibility(View.VISIBLE);
			linear_myself_all.setVisibility(View.GONE);
			hideCount();
		}
		// The page end in onPause runs only if this page start ran.
		isPageStarted = GetNetWork.getDecideNetwork(MySelfActivity.this);
		if (isPageStarted) {
			MobclickAgent.onPageStart("我的页面");
			MobclickAgent.onResume(this);
		}
	}
	/**
	 * Hides all five order counters; used for the logged-out state, where no counts are requested.
	 */
	private void hideCount() {
		daifukuan_count.setVisibility(View.GONE);
		daifahuo_count.setVisibility(View.GONE);
		yifahuo_count.setVisibility(View.GONE);
		daipingjia_count.setVisibility(View.GONE);
		tuihuoshouhou_count.setVisibility(View.GONE);
	}

	/**
	 * Reads every identity and membership field from stored user values; all later requests and
	 * checks use these copies.
	 */
	private void getUserInfo() {
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(MySelfActivity.this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
		user_name = UtilTool.getUserStr(this, "USER_NAME");
		v_yhpj = UtilTool.getUserStr(MySelfActivity.this, "v_yhpj");
		next_pjtj = UtilTool.getUserStr(MySelfActivity.this, "next_pjtj");
		totalIntegral = UtilTool.getUserStr(MySelfActivity.this, "totalIntegral");
		next_yhpj = UtilTool.getUserStr(MySelfActivity.this, "next_yhpj");
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isPageStarted) {
			MobclickAgent.onPageEnd("我的页面");
			MobclickAgent.onPause(this);
		}
	}

	/**
	 * For the first back press, returning false without calling super skips the activity's default
	 * back handling; repeated events still go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the registration that onCreate added to MapApps.
		MapApps.removeActivity(this);
	}

	/**
	 * Maps a rating from -1 to 5 onto the star image, with -1 hiding it. Any other value leaves
	 * the current image unchanged but still visible.
	 */
	private void setStart(int i) {
		switch (i) {
		case -1:
			commit_start.setVisibility(View.GONE);
			break;
		case 0:
			commit_start.setImageResource(R.drawable.start0);
			break;
		case 1:
			commit_start.setImageResource(R.drawable.start1);
			break;
		case 2:
			commit_start.setImageResource(R.drawable.start2);
			break;
		case 3:
			commit_start.setImageResource(R.drawable.start3);
			break;
		case 4:
			commit_start.setImageResource(R.drawable.start4);
			break;
		case 5:
			commit_start.setImageResource(R.drawable.start5);
			break;
		}
	}
}
