/*
 * Shows a grid of goods fetched page by page through the web-service method "searchGoodsList". The
 * screen supports pull-down to reload and pull-up to load the next page. Intent extras seed
 * flidnew, the sort tabs set paixu, and the filter screen's result appends "#"-joined terms to
 * flidnew; each change resets page to 0 and searches again. Every request goes through setData,
 * which runs CurrencyTask with the wsh callbacks. On success, getBean fills the shared list and
 * adapterDeal attaches the adapter once, then posts ADAPTER_REFUSH so handler ends the refresh and
 * redraws. Failure callbacks roll page back through endRefreshWithoutData.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.FKGGoodsBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FKGShangPinSouSuo_newActitvity extends Activity implements View.OnClickListener {
	private String user_id, dept_id;
	private PullToRefreshGridView mPullRefreshGridView;
	/**
	 * page is the zero-based page index sent first with each request, and count is the page size
	 * (20). Page 0 makes getBean replace the list; any higher page appends to it.
	 */
	private int page = 0, count = 20;
	/**
	 * Message code that handler recognises; adapterDeal sends it after each successful load.
	 */
	private final int ADAPTER_REFUSH = 123;
	private MainGoodsAdapter adapter;
	/**
	 * The same list object is handed to MainGoodsAdapter, so rows added here appear in the grid
	 * once the adapter is notified.
	 */
	private ArrayList<FKGGoodsBean> list = new ArrayList<FKGGoodsBean>();
	private TextView search_name, tv_zonghe, tv_xiaoliang, tv_jiage_asc, tv_jiage_desc, tv_jiage, tv_zonghe_tubiao;
	/**
	 * flid and parent_flid keep the "cat@"-prefixed ids from the intent. flidnew is the value
	 * actually sent, and an empty paixu requests the default order.
	 */
	private String flid = "", shangpinsearch, parent_flid = "", flidnew = "", paixu = "";
	private LinearLayout search_zonghe, search_xiaoliang, search_jiage, search_shaixuan;
	/**
	 * A true flag means that tab is not selected, so a click on it runs a new search. isjiage
	 * alternates between "1" and "2" to choose the next price order.
	 */
	private boolean iszonghe = true, isxiaoliang = true;
	private String isjiage = "1";
	private RelativeLayout relat_nodata;
	/**
	 * widthnew = (width - 60) / 2; for example, a 1080-pixel-wide screen gives 510, which getView
	 * uses as each image's height.
	 */
	private int width, height;
	private int widthnew;// 内容宽高
	/**
	 * Filter values returned by the filter screen; they are passed back to it so it reopens with
	 * the previous choices.
	 */
	private String isptzy2 = "", isrzdp2 = "", iscx2 = "", isxn2 = "", zuidijia = "", zuigaojia = "";
	private String CAT_NAME="",title="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fkgshangpinsousuo_new);
		getUser_2();
		// A non-empty extra such as "12" becomes "cat@12". Because parent_flid is handled
		// afterwards, it wins for flidnew when both extras are present.
		flid = getIntent().getStringExtra("flid");
		if (StrUtils.isNotNull(flid)) {
			flid = "cat@" + flid;
			flidnew = flid;
		}
		parent_flid = getIntent().getStringExtra("parent_flid");
		if (StrUtils.isNotNull(parent_flid)) {
			parent_flid = "cat@" + parent_flid;
			flidnew = parent_flid;
		}
		shangpinsearch = getIntent().getStringExtra("shangpinsearch");
		CAT_NAME = getIntent().getStringExtra("CAT_NAME");
		title =  getIntent().getStringExtra("title");
		initwidth();
		findView();
		// Marks the first tab as already selected, so clicking it does not repeat this initial
		// search.
		iszonghe = false;
		tv_zonghe.setTextColor(this.getResources().getColor(R.color.red));
		tv_zonghe_tubiao.setTextColor(this.getResources().getColor(R.color.red));
		// Initial load: page 0 and an empty paixu.
		searchGoodsList();
	}

	private void initwidth() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		widthnew = (width - 60) / 2;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findView() {

		findViewById(R.id.shangpinsousuo_back).setOnClickListener(this);
		TextView sousuo_title = (TextView) findViewById(R.id.sousuo_title);
		if(StrUtils.isNotNull(title)){
			sousuo_title.setText(title);
		}
		search_name = (TextView) findViewById(R.id.search_name);
		search_name.setOnClickListener(this);
		// The search box shows the typed query first, then CAT_NAME, otherwise nothing.
		if (StrUtils.isNotNull(shangpinsearch)) {
			search_name.setText(shangpinsearch);
		} else if (StrUtils.isNotNull(CAT_NAME)) {
			search_name.setText(CAT_NAME);
		} else {
			search_name.setText("");
		}

		search_zonghe = (LinearLayout) findViewById(R.id.search_zonghe);
		search_xiaoliang = (LinearLayout) findViewById(R.id.search_xiaoliang);
		search_jiage = (LinearLayout) findViewById(R.id.search_jiage);
		search_shaixuan = (LinearLayout) findViewById(R.id.search_shaixuan);
		search_zonghe.setOnClickListener(this);
		search_xiaoliang.setOnClickListener(this);
		search_jiage.setOnClickListener(this);
		search_shaixuan.setOnClickListener(this);
		tv_zonghe = (TextView) findViewById(R.id.tv_zonghe);
		tv_zonghe_tubiao = (TextView) findViewById(R.id.tv_zonghe_tubiao);
		tv_xiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);
		tv_jiage = (TextView) findViewById(R.id.tv_jiage);
		tv_jiage_asc = (TextView) findViewById(R.id.tv_jiage_asc);
		tv_jiage_desc = (TextView) findViewById(R.id.tv_jiage_desc);
		relat_nodata = (RelativeLayout) findViewById(R.id.relat_nodata);
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		// BOTH enables pull-down (reload from page 0) and pull-up (next page).
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 更新最后更新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				System.out.println("======下拉刷新加载=====");
				// Resetting to 0 makes getBean clear the list before adding the new rows.
				page = 0;
				searchGoodsList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				System.out.println("======上拉加载跟多======");
				// The page is advanced before the request; if the request fails,
				// endRefreshWithoutData steps it back.
				page++;
				searchGoodsList();
			}
		});
		mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
				// pos indexes this.list directly, because the adapter displays that same list.
				FKGGoodsBean bean = list.get(pos);
				Intent intent = new Intent(FKGShangPinSouSuo_newActitvity.this, GoodsDetailsFragmentActivity.class);
				intent.putExtra("spid", bean.getGoods_id());
				intent.putExtra("dept_id", bean.getDept_id());
				startActivity(intent);
			}
		});
	}

	private void getUser_2() {
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so the
	 * grid is updated there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADAPTER_REFUSH:
				// Stops the pull-to-refresh indicator, then redraws the grid from the current
				// list.
				mPullRefreshGridView.onRefreshComplete();
				mPullRefreshGridView.onRefreshComplete();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	/** 搜索商品接口 */
	private void searchGoodsList() {
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		// Parameters are added in a fixed sequence: page, count, the constant 1, user_id, flidnew,
		// paixu, shangpinsearch and an empty string.
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", count);
		servicesParameters.put("Integer", 1);
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", flidnew);
		servicesParameters.put("String", paixu);
		servicesParameters.put("String", shangpinsearch);
		servicesParameters.put("String", "");
		setData(servicesParameters, "searchGoodsList");
	}

	private void setData(WebServicesMap servicesParameters, final String MethodNames) {
		// The task runs only when the network check passes. Otherwise the progress is hidden, the
		// refresh is ended with the page rolled back, and NetworkPromptActivity is opened.
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			endRefreshWithoutData();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/** Ends the pull-to-refresh and gives back a page that was not loaded. */
	private void endRefreshWithoutData() {
		mPullRefreshGridView.onRefreshComplete();
		// The page is decremented only above 0, so it never goes negative; for example, a failed
		// pull-up from page 0 to page 1 returns it to 0.
		if (page > 0) {
			page--;
		}
	}

	/** 回调网络请求数据方法 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@Override
		public void netWorkError(Context context, String methodName) {
			System.out.println("=======netWorkError");
			// Ends the refresh and rolls back the page that was requested.
			endRefreshWithoutData();
		}

		@Override
		public void noInfos(Context context, String methodName) {
			System.out.println("========noInfos");
		}

		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			// Only responses to the searchGoodsList request are handled.
			if ("searchGoodsList".equals(methodName)) {
				List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("======list==searchGoodsList=fkg==>>>" + list);
				// A response whose string form contains the method name is treated as carrying no
				// goods. On page 0 the grid is hidden and the no-data view shown; on later pages
				// the existing items stay.
				if (list.toString().contains("searchGoodsList") && page == 0) {
					relat_nodata.setVisibility(View.VISIBLE);
					mPullRefreshGridView.setVisibility(View.GONE);
					mPullRefreshGridView.onRefreshComplete();
					mPullRefreshGridView.onRefreshComplete();
				} else if (list.toString().contains("searchGoodsList")) {
					mPullRefreshGridView.onRefreshComplete();
					mPullRefreshGridView.onRefreshComplete();
				} else {
					// Real rows are converted and shown, and the no-data view is hidden again.
					getBean(list);
					adapterDeal();
					relat_nodata.setVisibility(View.GONE);
					mPullRefreshGridView.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void getDataError(Context context, String methodName) {
			System.out.println("===cccc===getDataError");
			endRefreshWithoutData();
		}
	};

	private void getBean(List<Map<String, String>> list) {
		// Page 0 replaces the old results; later pages append after them.
		if (page == 0) {
			this.list.clear();
		}
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = list.get(i);
			// Each row is read by key, and a key absent from the map gives a null field in the
			// bean.
			String status = map.get("status");
			String picurl = map.get("picurl");
			String goods_name = map.get("goods_name");
			String pinpai = map.get("pinpai");
			String recommend = map.get("recommend");
			String n_sfyx = map.get("n_sfyx");
			String yujing = map.get("yujing");
			String kuncun = map.get("kuncun");// 库存
			String dept_id = map.get("dept_id");// 店铺id
			String goods_price = map.get("goods_price");
			String fenlei = map.get("fenlei");
			String market_price = map.get("market_price");// 原价
			String goods_id = map.get("goods_id");
			String shoucang = map.get("shoucang");
			String dianji = map.get("dianji");
			String pinglun = map.get("pinglun");
			String xiaoliang = map.get("xiaoliang");
			FKGGoodsBean bean = new FKGGoodsBean(status, picurl, goods_name, pinpai, recommend, n_sfyx, yujing,
					kuncun, dept_id, goods_price, fenlei, market_price, goods_id, shoucang, dianji, pinglun, xiaoliang);
			this.list.add(bean);
		}
	}

	private void adapterDeal() {
		// The adapter is created and attached only once, bound to this.list. Later loads only need
		// the notify that handler performs.
		if (adapter == null) {
			adapter = new MainGoodsAdapter(list, FKGShangPinSouSuo_newActitvity.this);
			mPullRefreshGridView.setAdapter(adapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}

	class MainGoodsAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * This initial list is replaced in the constructor by the activity's own list.
		 */
		private ArrayList<FKGGoodsBean> list = new ArrayList<FKGGoodsBean>();
		private Context context;

		public MainGoodsAdapter(ArrayList<FKGGoodsBean> list, Context context) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int postion, View view, ViewGroup group) {
			Holder holder;
			// A new cell is inflated only when no recycled view is given; its views are cached in
			// a Holder stored as the tag.
			if (view == null) {
				view = inflater.inflate(R.layout.gourmetgoods_item, null);
				holder = new Holder();
				holder.tv_gourmetgoodsname = (TextView) view.findViewById(R.id.tv_gourmetgoodsname);
				holder.tv_gourmetgoodsjiage = (TextView) view.findViewById(R.id.tv_gourmetgoodsjiage);
				holder.iv_gourmetgoods = (ImageView) view.findViewById(R.id.iv_gourmetgoods);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			FKGGoodsBean bean = list.get(postion);
			// The image fills the cell width and is widthnew pixels high.
			ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, widthnew);
			holder.iv_gourmetgoods.setLayoutParams(lp);
			// The image is loaded with the source cached on disk; morentu_k is shown while it
			// loads and if it fails.
			Glide.with(context).load(bean.getPicurl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k)
					.into(holder.iv_gourmetgoods);
			holder.tv_gourmetgoodsname.setText(bean.getGoods_name());
			// The price string is parsed as a float and shown with two decimals, so "12.5" becomes
			// "¥12.50".
			holder.tv_gourmetgoodsjiage.setText("¥" + String.format("%.2f", Float.valueOf(bean.getGoods_price())));
			return view;
		}

		class Holder {
			TextView tv_gourmetgoodsname, tv_gourmetgoodsjiage;
			ImageView iv_gourmetgoods;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 5566:
			// 5566 is the request code used to open FKG_ShaiXuanRightActivity. Its result is
			// applied only when the result code is also 5566.
			if (requestCode == 5566 && resultCode == 5566) {
				isptzy2 = data.getStringExtra("isptzy2");
				isrzdp2 = data.getStringExtra("isrzdp2");
				iscx2 = data.getStringExtra("iscx2");
				isxn2 = data.getStringExtra("isxn2");
				zuidijia = data.getStringExtra("zuidijia");
				zuigaojia = data.getStringExtra("zuigaojia");
				// Terms are joined with "#", and the separator is added only after the first term.
				// For example, isptzy2 set and zuidijia "10" give "shop@1#min@10".
				String zonghe = "";
				if (StrUtils.isNotNull(isptzy2)) {
					zonghe = zonghe + (zonghe.equals("") ? "" : "#") + "shop@" + 1;
				}
				if (StrUtils.isNotNull(isrzdp2)) {
					zonghe = zonghe + (zonghe.equals("") ? "" : "#") + "shop@" + 2;
				}
				if (StrUtils.isNotNull(iscx2)) {
					zonghe = zonghe + (zonghe.equals("") ? "" : "#") + "goods@" + 1;
				}
				if (StrUtils.isNotNull(isxn2)) {
					zonghe = zonghe + (zonghe.equals("") ? "" : "#") + "goods@" + 2;
				}
				if (StrUtils.isNotNull(zuidijia)) {
					zonghe = zonghe + (zonghe.equals("") ? "" : "#") + "min@" + zuidijia;
				}
				if (StrUtils.isNotNull(zuigaojia)) {
					zonghe = zonghe + (zonghe.equals("") ? "" : "#") + "max@" + zuigaojia;
				}
				// Here flid is checked before parent_flid. For example, "cat@12" plus the terms
				// above gives "cat@12#shop@1#min@10". With no filters set, the result is
				// "cat@12#".
				if (StrUtils.isNotNull(flid)) {
					flidnew = flid + "#" + zonghe;
				} else if (StrUtils.isNotNull(parent_flid)) {
					flidnew = parent_flid + "#" + zonghe;
				} else {
					flidnew = zonghe;
				}
				// Restarts from the first page so the filtered results replace the old list.
				page = 0;
				searchGoodsList();
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.shangpinsousuo_back:
			finish();
			break;
		// Tapping the search text also closes this screen, the same as the back button.
		case R.id.search_name:
			finish();
			break;
		case R.id.search_zonghe:
			// The search runs only when this tab was not selected. The price and second-tab state
			// is reset on every click.
			if (iszonghe) {
				iszonghe = false;
				tv_zonghe.setTextColor(this.getResources().getColor(R.color.red));
				tv_zonghe_tubiao.setTextColor(this.getResources().getColor(R.color.red));
				paixu = "";
				page = 0;
				searchGoodsList();
			}
			isjiage = "1";
			tv_jiage.setTextColor(this.getResources().getColor(R.color.black));
			tv_jiage_asc.setTextColor(this.getResources().getColor(R.color.black));
			tv_jiage_desc.setTextColor(this.getResources().getColor(R.color.black));
			isxiaoliang = true;
			tv_xiaoliang.setTextColor(this.getResources().getColor(R.color.black));
			break;
		case R.id.search_xiaoliang:
			// Selecting this tab sorts by "xl@desc"; clicking it again while selected does
			// nothing.
			if (isxiaoliang) {
				paixu = "xl@desc";
				isxiaoliang = false;
				tv_xiaoliang.setTextColor(this.getResources().getColor(R.color.red));
				page = 0;
				searchGoodsList();
			}
			isjiage = "1";
			tv_jiage.setTextColor(this.getResources().getColor(R.color.black));
			tv_jiage_asc.setTextColor(this.getResources().getColor(R.color.black));
			tv_jiage_desc.setTextColor(this.getResources().getColor(R.color.black));
			iszonghe = true;
			tv_zonghe.setTextColor(this.getResources().getColor(R.color.black));
			tv_zonghe_tubiao.setTextColor(this.getResources().getColor(R.color.black));
			break;
		case R.id.search_jiage:
			// Each click flips the price order: "1" sends "price@asc" and stores "2", while "2"
			// sends "price@desc" and stores "1". Unlike the other tabs, it searches on every
			// click.
			if (StrUtils.isNotNull(isjiage) && isjiage.equals("1")) {
				tv_jiage.setTextColor(this.getResources().getColor(R.color.red));
				tv_jiage_asc.setTextColor(this.getResources().getColor(R.color.red));
				tv_jiage_desc.setTextColor(this.getResources().getColor(R.color.black));
				paixu = "price@asc";
				isjiage = "2";
			} else if (StrUtils.isNotNull(isjiage) && isjiage.equals("2")) {
				tv_jiage.setTextColor(this.getResources().getColor(R.color.red));
				tv_jiage_asc.setTextColor(this.getResources().getColor(R.color.black));
				tv_jiage_desc.setTextColor(this.getResources().getColor(R.color.red));
				paixu = "price@desc";
				isjiage = "1";
			}

			isxiaoliang = true;
			tv_xiaoliang.setTextColor(this.getResources().getColor(R.color.black));
			iszonghe = true;
			tv_zonghe.setTextColor(this.getResources().getColor(R.color.black));
			tv_zonghe_tubiao.setTextColor(this.getResources().getColor(R.color.black));
			page = 0;
			searchGoodsList();
			break;
		case R.id.search_shaixuan:
			// The current filters are sent so the filter screen starts from them; its answer
			// arrives in onActivityResult with code 5566.
			Intent intent = new Intent(this, FKG_ShaiXuanRightActivity.class);
			intent.putExtra("isptzy2", isptzy2);
			intent.putExtra("isrzdp2", isrzdp2);
			intent.putExtra("iscx2", iscx2);
			intent.putExtra("isxn2", isxn2);
			intent.putExtra("zuidijia", zuidijia);
			intent.putExtra("zuigaojia", zuigaojia);
			startActivityForResult(intent, 5566);
			break;
		}
	}

}
