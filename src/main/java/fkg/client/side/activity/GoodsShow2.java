/*
 * Shows one shop's goods by category and turns the chosen quantities into an order or a cart
 * update. onCreate clears the static lists in GoodsShow2Fragment, then getFenLei requests the
 * categories. wsh turns the reply into CaiLieBean items, and showFenLei builds a tab and a
 * fragment for each one. The fragments share those static lists with this page and report back
 * through handler and the static setInfos, which reaches the live page through current. xuanHaoLe
 * checks login, the selection and the minimum order price, then sends the choice to the order
 * preview, the in-shop order or the cart service.
 */
package fkg.client.side.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.DataBean.CaiLieBean;
import com.gs.DataBean.GoodBean;
import com.gs.adapter.MyFragmentPagerAdapter;
import com.gs.fragment.GoodsShow2Fragment;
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
 * 商家商品页: the shop's goods, one GoodsShow2Fragment a category (getCD_new), with the chosen
 * count and total. "选好了" opens the order preview (N_FASTORDER "1") or the in-shop order
 * (N_ZCFS "2"/"3", shifudiannei); for a delivery shop it puts the choice in the cart
 * (intoMyShopCar) and opens the cart.
 */
public class GoodsShow2 extends FragmentActivity implements View.OnClickListener {

	/** Set once this page has written the cart, so the fragments reload it on resume. */
	public static String gxgwc = "";
	/**
	 * Static so that setInfos can reach the live page. It is set in onCreate.
	 */
	private static GoodsShow2 current;

	/**
	 * Message codes matched in handler, which each GoodsShow2Fragment receives in its constructor.
	 */
	private static final int handler_shuaxin = 54321;
	private static final int handler_error = 1234;
	private static final int handler_Detail = 5555;
	/**
	 * Request code for the category picker, checked in onActivityResult.
	 */
	private static final int REQUEST_FENLEI = 100;

	private ViewPager vp_goods;
	private LinearLayout ll_tabs;
	private TextView tv_count, tv_total, tv_empty;
	private ArrayList<CaiLieBean> beans = new ArrayList<CaiLieBean>();
	private String FID, sj_dept_id, OP_ID_PK, roleId, n_mainid, N_ZCFS, N_FASTORDER, qsjg_value,
			isHaveVip, shangJiaName;
	private boolean shifudiannei;

	/**
	 * Bound to the main looper, so the list refresh and the totals run on the UI thread whatever
	 * thread sends the message.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Refresh: redraws the list when an adapter exists, then recomputes the count and the
			// total.
			if (msg.what == handler_shuaxin) {
				if (GoodsShow2Fragment.adapter != null) {
					GoodsShow2Fragment.adapter.notifyDataSetChanged();
				}
				setInfos();
			} else if (msg.what == handler_error) {
				// 输入数量超过库存: the fragment has set the count back to the stock
				Toast.makeText(GoodsShow2.this, "库存不足，最多可买"
						+ GoodsShow2Fragment.goodbeans.get(msg.arg1).getStocks() + "件", Toast.LENGTH_SHORT).show();
				GoodsShow2Fragment.adapter.notifyDataSetChanged();
			} else if (msg.what == handler_Detail) {
				// Opens a goods detail with all of this page's extras copied, the fixed OP_ID "9",
				// and the goods FID carried in msg.obj.
				Intent detail = new Intent(GoodsShow2.this, DataDetailPage_Goods.class);
				detail.putExtras(getIntent());
				detail.putExtra("OP_ID", "9");
				detail.putExtra("FID", (String) msg.obj);
				// The shop id is filled in from FID only when the caller did not pass SHANGJIAID.
				if (!StrUtils.isNotNull(getIntent().getStringExtra("SHANGJIAID"))) {
					detail.putExtra("SHANGJIAID", FID);
				}
				startActivity(detail);
			}
		}
	};

	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
			// Each category row becomes one CaiLieBean, appended in reply order, and that order
			// later fixes the tab and page order.
			if ("getCD_new".equals(methodName)) {
				for (Map<String, Object> map : list) {
					CaiLieBean bean = new CaiLieBean();
					bean.setCailei_ID((String) map.get("n_lbid"));
					bean.setCaileiName((String) map.get("v_lbmc"));
					bean.setN_recommend((String) map.get("n_recommend"));
					beans.add(bean);
				}
				showFenLei();
			} else if ("intoMyShopCar".equals(methodName)) {
				// Only status "true" counts as stored. Anything else, including a missing status,
				// shows the failure toast.
				if ("true".equals(list.get(0).get("status"))) {
					gxgwc = "true";
					Intent intent = new Intent(GoodsShow2.this, ShopList2.class);
					intent.putExtra("SHOPED", "CHECKED");
					intent.putExtra("IsShow", "YES");
					intent.putExtra("BACK", "false");
					startActivity(intent);
				} else {
					Toast.makeText(GoodsShow2.this, "加入购物车失败", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			// Only the category request has an empty-state message; an empty cart reply shows
			// nothing.
			if ("getCD_new".equals(methodName)) {
				tv_empty.setText("该店暂无商品");
				tv_empty.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			getDataError(context, methodName);
		}

		@Override
		public void getDataError(Context context, String methodName) {
			// Category errors show in the empty text. The only other method sent here is the cart
			// write, so its failure is shown as a toast.
			if ("getCD_new".equals(methodName)) {
				tv_empty.setText("加载失败");
				tv_empty.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(GoodsShow2.this, "加入购物车失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goodsshow2);
		MapApps.addActivity(this);
		current = this;
		// Reset so that only a cart write from this page sets it again.
		gxgwc = "";
		// 商品和购物车列表是静态的，换一家店时清空
		GoodsShow2Fragment.goodbeans.clear();
		GoodsShow2Fragment.netBeans.clear();
		GoodsShow2Fragment.localBeand.clear();
		GoodsShow2Fragment.adapter = null;

		Intent intent = getIntent();
		FID = intent.getStringExtra("FID");
		sj_dept_id = intent.getStringExtra("SHANGJIADEPT_ID");
		OP_ID_PK = intent.getStringExtra("OP_ID_PK");
		roleId = intent.getStringExtra("roleId");
		n_mainid = intent.getStringExtra("n_mainid");
		N_ZCFS = intent.getStringExtra("N_ZCFS");
		N_FASTORDER = intent.getStringExtra("N_FASTORDER");
		qsjg_value = intent.getStringExtra("qsjg_value");
		isHaveVip = intent.getStringExtra("isHaveVip");
		shangJiaName = intent.getStringExtra("shangJiaName");
		// 店内加工的商家（N_ZCFS 2、3）在店内点餐
		shifudiannei = "2".equals(N_ZCFS) || "3".equals(N_ZCFS);

		findViewById(R.id.goodsshow2_back).setOnClickListener(this);
		findViewById(R.id.goodsshow2_fenlei).setOnClickListener(this);
		findViewById(R.id.goodsshow2_ok).setOnClickListener(this);
		((TextView) findViewById(R.id.goodsshow2_title)).setText(shangJiaName);
		ll_tabs = (LinearLayout) findViewById(R.id.goodsshow2_tabs);
		vp_goods = (ViewPager) findViewById(R.id.goodsshow2_vp);
		tv_empty = (TextView) findViewById(R.id.goodsshow2_empty);
		tv_count = (TextView) findViewById(R.id.goodsshow2_count);
		tv_total = (TextView) findViewById(R.id.goodsshow2_total);

		// A table name wins. Otherwise, for shops that do not cook in-shop, the minimum price and
		// delivery fee are joined by two spaces, e.g. 起送价¥20  配送费¥5. In-shop shops without a table
		// get an empty line.
		String info = "";
		if (StrUtils.isNotNull(intent.getStringExtra("tablename"))) {
			info = "桌号：" + intent.getStringExtra("tablename");
		} else if (!shifudiannei) {
			if (StrUtils.isNotNull(qsjg_value)) {
				info = "起送价¥" + qsjg_value;
			}
			if (StrUtils.isNotNull(intent.getStringExtra("scf_value"))) {
				info += (info.equals("") ? "" : "  ") + "配送费¥" + intent.getStringExtra("scf_value");
			}
		}
		((TextView) findViewById(R.id.goodsshow2_info)).setText(info);
		// Shows the totals at once; right after the clearing above, they read as zero items.
		setInfos();
		getFenLei();
	}

	/** 商家的商品分类 */
	private void getFenLei() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", FID);
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getCD_new", servicesParameters, wsh, this) {
			}.execute();
		} else {
			// Offline, no categories are requested and the pager stays empty.
			startActivity(new Intent(this, NetworkPromptActivity.class));
		}
	}

	/** 每个分类一个标签和一页商品 */
	private void showFenLei() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		// Fragments and tabs are added in the same loop, so tab i always pairs with page i. pos is
		// copied to a final local for the click listener.
		for (int i = 0; i < beans.size(); i++) {
			CaiLieBean bean = beans.get(i);
			fragments.add(new GoodsShow2Fragment(this, bean.getCailei_ID(), FID, n_mainid, roleId,
					bean.getCaileiName(), OP_ID_PK, shifudiannei, handler));
			TextView tab = new TextView(this);
			tab.setText(bean.getCaileiName());
			tab.setPadding(24, 16, 24, 16);
			final int pos = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vp_goods.setCurrentItem(pos);
				}
			});
			ll_tabs.addView(tab);
		}
		vp_goods.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTab(position);
			}
		});
		vp_goods.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		// The pager starts on page 0 without the listener firing for it, so the first tab is
		// coloured here.
		showTab(0);
	}

	private void showTab(int pos) {
		// Recolours every tab: the selected one gets fkg_lvcolor and the rest black. Each child of
		// ll_tabs is cast to TextView, so that layout must hold only the tab TextViews.
		for (int i = 0; i < ll_tabs.getChildCount(); i++) {
			((TextView) ll_tabs.getChildAt(i)).setTextColor(getResources().getColor(
					i == pos ? R.color.fkg_lvcolor : R.color.black));
		}
	}

	/** 重新计算已选商品的数量和金额 */
	public static void setInfos() {
		// Does nothing while no page is alive, so fragments may call it after the page is gone.
		if (current != null) {
			current.showInfos();
		}
	}

	private void showInfos() {
		float count = 0;
		float total = 0;
		// Only entries with a positive count are summed, each priced by
		// DianNeiDianCanActivity.price with the VIP flag. For example, 2 × 12.5 and 1 × 3 give
		// 已选3件 and a total of 28.
		for (GoodBean bean : GoodsShow2Fragment.localBeand) {
			if (bean.getNum() > 0) {
				count += bean.getNum();
				total += bean.getNum() * DianNeiDianCanActivity.price(bean, isHaveVip);
			}
		}
		tv_count.setText("已选" + StrUtils.doublegetString(count) + "件");
		tv_total.setText("¥" + StrUtils.saveTwo(total));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goodsshow2_back:
			onBackPressed();
			break;
		case R.id.goodsshow2_fenlei:
			// The category picker opens only after the categories have loaded, and it returns the
			// chosen index in "pos".
			if (beans.size() > 0) {
				Intent intent = new Intent(this, GoodShowRightActivity.class);
				intent.putExtra("lists", beans);
				startActivityForResult(intent, REQUEST_FENLEI);
			}
			break;
		case R.id.goodsshow2_ok:
			xuanHaoLe();
			break;
		}
	}

	/** 选好了 */
	private void xuanHaoLe() {
		// Without a stored user id, the login page opens and nothing else happens.
		String user_id = UtilTool.getUserStr(this, "USER_ID");
		if (!StrUtils.isNotNull(user_id)) {
			Intent intent = new Intent(this, Login.class);
			intent.setAction("idea");
			startActivity(intent);
			return;
		}
		ArrayList<GoodBean> localBeand = new ArrayList<GoodBean>();
		float total = 0;
		for (GoodBean bean : GoodsShow2Fragment.localBeand) {
			if (bean.getNum() > 0) {
				// The order lists the page's own beans, found through shown, while the total still
				// uses the count and price of the cart entry.
				localBeand.add(shown(bean));
				total += bean.getNum() * DianNeiDianCanActivity.price(bean, isHaveVip);
			}
		}
		if (localBeand.isEmpty()) {
			Toast.makeText(this, "请先选择商品", Toast.LENGTH_SHORT).show();
			return;
		}
		// The minimum order price applies only to shops that do not cook in-shop. With qsjg_value
		// 20 and a total of 18, the order stops here.
		if (!shifudiannei && StrUtils.isNotNull(qsjg_value) && total < StrUtils.getFloat(qsjg_value)) {
			Toast.makeText(this, "未达到起送价¥" + qsjg_value, Toast.LENGTH_SHORT).show();
			return;
		}
		// A fast-order shop goes to the preview even when it also cooks in-shop, because this test
		// comes first.
		if ("1".equals(N_FASTORDER)) {
			Intent intent = new Intent(this, DingDanYuLanActivity.class);
			intent.putExtras(orderBundle(localBeand));
			startActivity(intent);
		} else if (shifudiannei) {
			Intent intent = new Intent(this, DianNeiDianCanActivity.class);
			intent.putExtras(orderBundle(localBeand));
			startActivity(intent);
		} else {
			// 外送商家: 本页改过的数量写入购物车（数量为0的移出），再打开购物车
			String dept_id = UtilTool.getUserStr(this, "DEPT_ID");
			String into = "";
			// Every cart entry is sent, not only the chosen ones: a count of zero or below becomes
			// "kill" with count 0. Records are joined by "@@" and fields by "#", e.g.
			// u#g1#insert#2#s#d@@u#g2#kill#0#s#d.
			for (GoodBean bean : GoodsShow2Fragment.localBeand) {
				into += (into.equals("") ? "" : "@@") + user_id + "#" + bean.getId() + "#"
						+ (bean.getNum() > 0 ? "insert" : "kill") + "#"
						+ StrUtils.doublegetString(Math.max(bean.getNum(), 0)) + "#" + sj_dept_id + "#" + dept_id;
			}
			WebServicesMap servicesParameters = new WebServicesMap();
			servicesParameters.put("String", into);
			if (GetNetWork.getDecideNetwork(this)) {
				new CurrencyTask("intoMyShopCar", servicesParameters, wsh, this) {
				}.execute();
			} else {
				ProgressUtil.hide();
				startActivity(new Intent(this, NetworkPromptActivity.class));
			}
		}
	}

	/** 从购物车读来的商品只有id、价格和数量，名称等取自页面上的同一商品 */
	private GoodBean shown(GoodBean bean) {
		// A linear search of the page's goods by id. When no shown good matches, the cart entry
		// itself is returned.
		for (GoodBean good : GoodsShow2Fragment.goodbeans) {
			if (good.getId().equals(bean.getId())) {
				return good;
			}
		}
		return bean;
	}

	/** 订单预览和店内点餐读取的内容 */
	private Bundle orderBundle(ArrayList<GoodBean> localBeand) {
		Intent intent = getIntent();
		Bundle b = new Bundle();
		b.putSerializable("localBeand", localBeand);
		b.putString("sj_dept_id", sj_dept_id);
		b.putString("FID", FID);
		b.putString("OP_ID_PK", OP_ID_PK);
		b.putString("roleId", roleId);
		b.putString("shangJiaName", shangJiaName);
		// Two keys are renamed for the next page: sjdh_value becomes telephone and tablename
		// becomes mTableName. DingDanYuLanActivity reads sj_dept_id back.
		b.putString("telephone", intent.getStringExtra("sjdh_value"));
		b.putString("scf_value", intent.getStringExtra("scf_value"));
		b.putString("mTableName", intent.getStringExtra("tablename"));
		b.putString("mjyf_value", intent.getStringExtra("mjyf_value"));
		b.putString("qsjg_value", qsjg_value);
		b.putString("zfzt_value", intent.getStringExtra("zfzt_value"));
		b.putString("scfw_value", intent.getStringExtra("scfw_value"));
		b.putString("distance", intent.getStringExtra("distance"));
		b.putString("N_ZCFS", N_ZCFS);
		b.putString("N_FASTORDER", N_FASTORDER);
		b.putString("isHaveVip", isHaveVip);
		return b;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed choice with data moves the pager, and a missing "pos" selects page 0.
		if (requestCode == REQUEST_FENLEI && resultCode == RESULT_OK && data != null) {
			vp_goods.setCurrentItem(data.getIntExtra("pos", 0));
		}
	}

	@Override
	public void onBackPressed() {
		// 从广告页进来时广告页已关闭，返回到首页
		if (getIntent().getBooleanExtra("guanggaoshouye", false)) {
			// HomeTabLiang is started before the default back handling finishes this page.
			startActivity(new Intent(this, HomeTabLiang.class));
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
		// A newer GoodsShow2 may already have replaced current, so it is cleared only when it
		// still points to this page.
		if (current == this) {
			current = null;
		}
	}
}
