/*
 * Shows a paged list of goods with image, name, reference price and required points, fetched from
 * the "pointsGoodsList" web service. The same goods appear either in an XListView or in a
 * PullToRefreshGridView, and a toggle picks which one is visible. Refresh gestures set page to 0
 * and load-more gestures increment it; pointsGoodsList then sends the request and wsh receives the
 * reply. On success getBean fills the shared bean list, adapterDeal binds or refreshes both
 * adapters through handler messages, and Buju picks the visible view. The filter screen returns
 * price bounds through onActivityResult, which rebuilds keyword and reloads from page 0.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.JiFenDuiHuanBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.GlideCircleTransform;
import com.gs.view.XListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles the back, tab, filter and toggle clicks and the XListView refresh and load-more
 * callbacks itself, while the grid view gets its own anonymous listeners in findview.
 */
public class FKG_jiFenDuiHuanActivity extends Activity implements
		android.view.View.OnClickListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private TextView tv_jfmorendaixu;
	private TextView tv_jifenhuiyuandengji;
	private TextView tv_jinfenshaixuan;
	private RelativeLayout relat_nodata;	// 没有数据的情况
	/**
	 * Zero-based page index sent with each request: set to 0 on refresh or a new filter,
	 * incremented on load more, and stepped back when a request fails or returns no further rows.
	 */
	private int page = 0;	// 分页处理
	/**
	 * Rows per page sent with each request.
	 */
	private int count = 20;	// 分页处理
	private String user_id;	// 用户ID
	private String dept_id; // 商户ID
	private String n_roleid = "";	// 用户类型
	/**
	 * Holds only the two sort tabs, in order, so init(pos) colours the tab at index pos; the
	 * filter tab is not in it.
	 */
	private ArrayList<TextView> tv = new ArrayList<TextView>();	// 文本框
	private int type = 1;
	/**
	 * The one backing list handed to both adapters, so rows added by getBean show in both views
	 * once they are notified.
	 */
	private ArrayList<JiFenDuiHuanBean> list = new ArrayList<JiFenDuiHuanBean>();
	private ImageView iv_jifenqiehuan;
	private XListView jifenduihuan_xlv;
	private MainGoodsAdapter adapter;
	private MainGoods2Adapter adapter2;
	/**
	 * Message code that ends the XListView loading state and refreshes adapter2; ADAPTER_REFUSH1
	 * does the same for the grid and adapter.
	 */
	private final int ADAPTER_REFUSH = 123;
	/**
	 * 1 shows the list view, any other value shows the grid; iv_jifenqiehuan switches it between 1
	 * and 2.
	 */
	private int morenbiju = 1;
	private final int ADAPTER_REFUSH1 = 654;
	private PullToRefreshGridView mPullRefreshGridView;

	private int width;
	private int height;
	/**
	 * Height in pixels given to each grid item image, derived from the screen width in initwidth.
	 */
	private int widthnew;

	private int index;
	/**
	 * Last values returned by the filter screen, kept so they can be passed back to it when it is
	 * opened again.
	 */
	private String iscx2 = "";
	private String zuidijia = "";
	private String zuigaojia = "";
	/**
	 * Built in onActivityResult from the price bounds and the iscx2 flag; starts empty, so the
	 * first load has no filter.
	 */
	private String keyword = "";	// 筛选条件

	/**
	 * Created on the main thread with the activity, so stopping the loading indicators and
	 * notifying adapters run there whatever thread posts the message.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADAPTER_REFUSH:
				// Both indicators are stopped on every message, so a finished request ends either
				// a refresh or a load more.
				jifenduihuan_xlv.stopLoadMore();
				jifenduihuan_xlv.stopRefresh();
				if (null != adapter2) {
					adapter2.notifyDataSetChanged();
				}
				break;
			case ADAPTER_REFUSH1:
				mPullRefreshGridView.onRefreshComplete();
				mPullRefreshGridView.onRefreshComplete();
				if (null != adapter) {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Receives the outcome of each CurrencyTask started by setData, with methodName telling which
	 * service call it belongs to.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {

		@Override
		public void netWorkError(Context context, String methodName) {
			System.out.println("=======netWorkError");
			// Rolls back the increment made by load more, so the next pull asks for the same page
			// again; the guard keeps page from going below 0.
			if (page > 0) {
				page--;
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);
			// Both messages are sent because either view may be the one showing a loading
			// indicator.
			handler.sendEmptyMessage(ADAPTER_REFUSH1);
		}

		@Override
		public void noInfos(Context context, String methodName) {
			System.out.println("======noInfos");
		}

		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			if ("pointsGoodsList".equals(methodName)) { // 我的积分
				List<Map<String, String>> list = (List<Map<String, String>>) connMap
						.get("connList");
				System.out.println("=====pointsGoodsList=我的积分=====" + list);
				// A first row carrying a "pointsGoodsList" key is read as the empty-result marker;
				// on page 0 it means there are no goods at all, so the no-data layout replaces
				// both views.
				if (list.get(0).containsKey("pointsGoodsList") && page == 0) {
					// 没有数据
					relat_nodata.setVisibility(View.VISIBLE);
					jifenduihuan_xlv.setVisibility(View.GONE);
					mPullRefreshGridView.setVisibility(View.GONE);
				} else if (list.get(0).containsKey("pointsGoodsList")) {
					page--;
					handler.sendEmptyMessage(ADAPTER_REFUSH);
					handler.sendEmptyMessage(ADAPTER_REFUSH1);
				} else {
					// Real rows are stored, both adapters updated, and the view chosen by
					// morenbiju is shown again in case the no-data layout had hidden it.
					getBean(list);
					adapterDeal();
					relat_nodata.setVisibility(View.GONE);
					Buju();
				}
			}
		}

		@Override
		public void getDataError(Context context, String methodName) {
			System.out.println("=======getDataError");
			if (page > 0) {
				page--;
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);
			handler.sendEmptyMessage(ADAPTER_REFUSH1);
		}
	};

	/**
	 * 获取Bean
	 * 
	 * @param list
	 */
	private void getBean(List<Map<String, String>> list) {
		// Page 0 replaces the content while later pages append; a refresh after three pages of 20
		// clears those 60 beans before adding the new rows.
		if (page == 0) {
			this.list.clear();
		}
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = list.get(i);
			String id = map.get("id");
			String image = map.get("image");	// 商品图片
			if (StrUtils.isNotNull(image)) {
				// Only the part before the first "!" is kept as the image address, so
				// "a.jpg!small" becomes "a.jpg".
				if (image.contains("!")) {
					String[] ss = image.split("!");
					image = ss[0];
				}
			}
			String points = map.get("points");	// 商品积分
			String price = map.get("price");	// 商品价格
			String name = map.get("name");		// 商品名称
			JiFenDuiHuanBean bean = new JiFenDuiHuanBean(id, image, points,
					price, name);
			this.list.add(bean);
		}
	}

	/**
	 * 配置Adapter
	 */
	private void adapterDeal() {
		// Each adapter is created and bound only once, on the first successful load; later loads
		// reuse it and only post a refresh message.
		if (null == adapter) {
			adapter = new MainGoodsAdapter(list, this);
			mPullRefreshGridView.setAdapter(adapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH1);
		if (null == adapter2) {
			adapter2 = new MainGoods2Adapter(list, this);
			jifenduihuan_xlv.setAdapter(adapter2);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jifenduihuan_activity);
		// Registered here and removed again in onDestroy.
		MapApps.addActivity(this);
		// Order matters: screen width is computed before any adapter uses widthnew, and views are
		// looked up before the request, whose callbacks touch them.
		getUser_2();
		initwidth();
		findview();
		pointsGoodsList();	// 获取积分商品列表
	}

	private void initwidth() {
		// 计算屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		// Two columns with 10 pixels taken off the width: on a 1080-pixel-wide screen each image
		// is (1080 - 10) / 2 = 535 pixels high.
		widthnew = (width - 10) / 2;
	}

	/**
	 * 切换列表/网格布局
	 */
	private void Buju() {
		// Called after each successful load and on each toggle click; the no-data layout is not
		// touched here.
		if (morenbiju == 1) {
			// 默认情况下为列表
			jifenduihuan_xlv.setVisibility(View.VISIBLE);
			mPullRefreshGridView.setVisibility(View.GONE);
		} else {
			// 切换后为网格
			jifenduihuan_xlv.setVisibility(View.GONE);
			mPullRefreshGridView.setVisibility(View.VISIBLE);
		}
	}

	private void findview() {
		findViewById(R.id.redenvelopes_back).setOnClickListener(this);
		relat_nodata = (RelativeLayout) findViewById(R.id.relat_nodata);
		tv_jfmorendaixu = (TextView) findViewById(R.id.tv_jfmorendaixu);
		tv_jifenhuiyuandengji = (TextView) findViewById(R.id.tv_jifenhuiyuandengji);
		tv_jinfenshaixuan = (TextView) findViewById(R.id.tv_jinfenshaixuan);
		tv_jfmorendaixu.setOnClickListener(this);
		tv_jifenhuiyuandengji.setOnClickListener(this);
		tv_jinfenshaixuan.setOnClickListener(this);
		tv.add(tv_jfmorendaixu);
		tv.add(tv_jifenhuiyuandengji);
		iv_jifenqiehuan = (ImageView) findViewById(R.id.iv_jifenqiehuan);
		iv_jifenqiehuan.setOnClickListener(this);
		jifenduihuan_xlv = (XListView) findViewById(R.id.jifenduihuan_xlv);
		// The list starts with both pull-down refresh and pull-up load-more enabled and reports
		// refresh and load-more back to this activity.
		jifenduihuan_xlv.setPullLoadEnable(true);
		jifenduihuan_xlv.setPullRefreshEnable(true);
		jifenduihuan_xlv.setXListViewListener(this);
		jifenduihuan_xlv.setHeadViewVisible(true);
		jifenduihuan_xlv.setIsHasData(true);
		jifenduihuan_xlv.setOnItemClickListener(this);
		jifenduihuan_xlv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops with the second-to-last item as the last visible one, load
				// more and the footer are turned back on.
				if (view.getLastVisiblePosition() == (view.getCount() - 2)) {
					jifenduihuan_xlv.setPullLoadEnable(true);
					jifenduihuan_xlv.setFootViewVisible(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// When every item fits on screen and there are more than two, the footer is hidden
				// and the list is marked as having no more data.
				if (totalItemCount > 2 && visibleItemCount == totalItemCount) {
					jifenduihuan_xlv.setFootViewVisible(false);
					jifenduihuan_xlv.setIsHasData(false);
				}
			}
		});
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// The pull header shows the current date and time as the last-updated
						// label before page 0 is reloaded.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						System.out.println("======下拉刷新加载=====");
						page = 0;
						pointsGoodsList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						System.out.println("======上拉加载跟多======");
						// Requests the next page; success appends rows and the "no rows" marker or
						// an error steps page back.
						page++;
						pointsGoodsList();
					}
				});
		mPullRefreshGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int pos, long arg3) {
						System.out.println("=======posiont==>>" + pos);
					}

				});
	}

	/**
	 * 获取用户ID
	 */
	private void getUser_2() {
		// Reads the stored user values once when the activity is created.
		user_id = UtilTool.getUserStr(FKG_jiFenDuiHuanActivity.this, "USER_ID");
		dept_id = UtilTool.getUserStr(FKG_jiFenDuiHuanActivity.this, "DEPT_ID");
		n_roleid = UtilTool
				.getUserStr(FKG_jiFenDuiHuanActivity.this, "N_ROLEID");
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
	 * 获取积分商品列表
	 */
	private void pointsGoodsList() {
		// The progress indicator opens before every request; setData hides it itself only when
		// there is no network.
		ProgressUtil.show(this, "");
		WebServicesMap maps = new WebServicesMap();
		// Values are added as type-tagged entries in this order: page, count, "1", keyword, two
		// empty strings and null.
		maps.put("Integer", page);
		maps.put("Integer", count);
		maps.put("String", "1");
		maps.put("String", keyword);
		maps.put("String", "");
		maps.put("String", "");
		maps.put("String", null);
		setData(maps, "pointsGoodsList");
	}

	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		// Without a network no task is started and a prompt screen is opened instead.
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent network = new Intent(this, NetworkPromptActivity.class);
			startActivity(network);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a reply to the filter request that also carries the same result code is applied.
		if (requestCode == 5566 && resultCode == 5566) {
			iscx2 = data.getStringExtra("iscx2");
			zuidijia = data.getStringExtra("zuidijia");
			zuigaojia = data.getStringExtra("zuigaojia");
			String is = "";
			// Any non-empty iscx2 becomes "my" in the third field: bounds "10" and "50" with iscx2
			// set give "10#50#my", and without it "10#50#".
			if (StrUtils.isNotNull(iscx2)) {
				is = "my";
			}
			keyword = zuidijia + "#" + zuigaojia + "#" + is;
			page = 0;
			pointsGoodsList();
		}
	}

	/**
	 * 设置选中文本框的颜色
	 * 
	 * @param pos
	 */
	private void init(int pos) {
		// Colours the tab at pos and resets every other tab to black; a pos outside 0 to 1 turns
		// both black.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.redenvelopes_back:
			finish();
			break;
		// The two sort tabs only change colour; neither triggers a reload.
		case R.id.tv_jfmorendaixu:
			init(0);
			break;
		case R.id.tv_jifenhuiyuandengji:
			init(1);
			break;
		case R.id.tv_jinfenshaixuan:
			// Opens the filter screen with the current values; its answer comes back through
			// onActivityResult under request code 5566.
			Intent intent = new Intent(this,
					FKG_JiFenShaiXuanRightActivity.class);
			intent.putExtra("iscx2", iscx2);
			intent.putExtra("zuidijia", zuidijia);
			intent.putExtra("zuigaojia", zuigaojia);
			startActivityForResult(intent, 5566);
			break;
		case R.id.iv_jifenqiehuan:	// 图片列表切换点击事件
			// Flips between list and grid without reloading, since both adapters share the same
			// rows.
			if (morenbiju == 1) {
				morenbiju = 2;
			} else {
				morenbiju = 1;
			}
			Buju();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		page = 0;
		pointsGoodsList();
	}

	@Override
	public void onLoadMore() {
		page++;
		pointsGoodsList();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int i, long arg3) {

	}

	/**
	 * Adapter for the grid view, using the jifenduihuan_item layout with an image whose height is
	 * forced to widthnew.
	 */
	class MainGoodsAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private ArrayList<JiFenDuiHuanBean> list = new ArrayList<JiFenDuiHuanBean>();

		public MainGoodsAdapter(ArrayList<JiFenDuiHuanBean> list, Context context) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the grid shows no rows rather than failing.
			return null == list ? 0 : list.size();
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
			// A new item view is inflated only when none is recycled; the looked-up child views
			// are cached in the tag and reused on later binds.
			if (view == null) {
				view = inflater.inflate(R.layout.jifenduihuan_item, null);
				holder = new Holder();
				holder.jifenduihuan = (TextView) view
						.findViewById(R.id.jifenduihuan);
				holder.jifenduihuan1 = (TextView) view
						.findViewById(R.id.jifenduihuan1);
				holder.jifenduihuan2 = (TextView) view
						.findViewById(R.id.jifenduihuan2);
				holder.iv_jifenduihuan = (ImageView) view
						.findViewById(R.id.iv_jifenduihuan);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			JiFenDuiHuanBean bean = list.get(postion);
			// The height is set on every bind, so recycled views also get the widthnew height,
			// with the width filling the column.
			holder.iv_jifenduihuan.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, widthnew));
			// The same default drawable is shown while loading and when loading fails, and the
			// image is drawn through GlideCircleTransform.
			Glide.with(context)
					.load(bean.getImage())
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.placeholder(R.drawable.morentu_k)
					.error(R.drawable.morentu_k)
					.bitmapTransform(new GlideCircleTransform(context, 7))
					.into(holder.iv_jifenduihuan);
			holder.jifenduihuan.setText(bean.getName());
			holder.jifenduihuan1.setText("参考价格：" + "¥" + bean.getPrice());
			holder.jifenduihuan2.setText("所需积分：" + bean.getPoints());
			return view;
		}

		class Holder {
			TextView jifenduihuan;
			TextView jifenduihuan1;
			TextView jifenduihuan2;
			ImageView iv_jifenduihuan;
		}

	}

	/**
	 * Adapter for the list view, using the jifenduihuan2_item layout; unlike the grid adapter it
	 * leaves the image size to the layout.
	 */
	class MainGoods2Adapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private ArrayList<JiFenDuiHuanBean> list = new ArrayList<JiFenDuiHuanBean>();

		public MainGoods2Adapter(ArrayList<JiFenDuiHuanBean> list,
				Context context) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list counts as empty, as in the grid adapter.
			return null == list ? 0 : list.size();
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
			Holder2 holder2;
			// Same holder reuse as the grid adapter: views are inflated once and their children
			// cached in the tag.
			if (view == null) {
				view = inflater.inflate(R.layout.jifenduihuan2_item, null);
				holder2 = new Holder2();
				holder2.jifenduihuana = (TextView) view
						.findViewById(R.id.jifenduihuana);
				holder2.jifenduihuana1 = (TextView) view
						.findViewById(R.id.jifenduihuana1);
				holder2.jifenduihuana2 = (TextView) view
						.findViewById(R.id.jifenduihuana2);
				holder2.iv_jifenduihuana = (ImageView) view
						.findViewById(R.id.iv_jifenduihuana);
				view.setTag(holder2);
			} else {
				holder2 = (Holder2) view.getTag();
			}
			JiFenDuiHuanBean bean = list.get(postion);
			Glide.with(context)
					.load(bean.getImage())
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.placeholder(R.drawable.morentu_k)
					.error(R.drawable.morentu_k)
					.bitmapTransform(new GlideCircleTransform(context, 7))
					.into(holder2.iv_jifenduihuana);
			holder2.jifenduihuana.setText(bean.getName());
			holder2.jifenduihuana1.setText("参考价格：" + "¥" + bean.getPrice());
			holder2.jifenduihuana2.setText("所需积分：" + bean.getPoints());
			return view;
		}

		class Holder2 {
			TextView jifenduihuana;
			TextView jifenduihuana1;
			TextView jifenduihuana2;
			ImageView iv_jifenduihuana;
		}

	}

}
