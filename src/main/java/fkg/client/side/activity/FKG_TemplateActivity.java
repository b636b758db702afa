/*
 * Lists the user's coupon templates in three tabs, loading them page by page from the
 * "templateList" web service into a pull-to-refresh list. templateList builds the request from the
 * current page, page size, user id and tab type, and setData runs it through CurrencyTask when the
 * network is up. The results come back to the wsh callbacks. A successful page is turned into
 * TemplateBean objects by getBean and shown through one shared adapter, and the paths that end a
 * load post ADAPTER_REFUSH so the handler stops the list's refresh and load-more indicators. The
 * page field is shared state: load-more raises it first and failed or empty loads lower it again.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gs.DataBean.TemplateBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 模板优惠券
 *
 */
public class FKG_TemplateActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView redenvelopes_xlv;
	// 当前页码
	private int page = 0;
	/**
	 * Page size sent with every request.
	 */
	private int count = 20;
	private String n_roleid = "";
	private int index;
	private final int ADAPTER_REFUSH = 123;
	private LinearLayout linear_weishiyong, linear_yishiyong, linear_yiguoqi;
	private TextView tv_weishiyong, tv_yishiyong, tv_yiguoqi, tv_weishiyong1,
			tv_yishiyong1, tv_yiguoqi1;
	private int type = 1; // 1是未使用 2是已使用 3是已过期
	/**
	 * tv and tv1 are filled in the same tab order in findview, so index i in each belongs to the
	 * same tab; init relies on this pairing.
	 */
	private ArrayList<TextView> tv = new ArrayList<TextView>();
	private ArrayList<TextView> tv1 = new ArrayList<TextView>();
	private RelativeLayout relat_nodata;
	/**
	 * Amount passed in by the caller as the extra "zongjine". A value of 0 means none was given,
	 * and on tab 1 it decides which coupons are drawn as usable.
	 */
	private float zongjine = 0;
	/**
	 * 默认信息
	 */
	private String user_id;
	private String dept_id;
	/**
	 * The adapter is built on this same list object, so getBean's changes show up once
	 * notifyDataSetChanged runs; the list object itself is never replaced.
	 */
	private ArrayList<TemplateBean> list = new ArrayList<TemplateBean>();
	/**
	 * Created during construction on the main thread, so its messages run on that thread, where
	 * the list view may be updated.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted at the end of most loads so the refresh and load-more indicators stop.
			// Notifying is skipped until adapterDeal has created the adapter.
			case ADAPTER_REFUSH:
				redenvelopes_xlv.stopLoadMore();
				redenvelopes_xlv.stopRefresh();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.template_activity);
		MapApps.addActivity(this);
		String allprice = getIntent().getStringExtra("zongjine");
		if (StrUtils.isNotNull(allprice)) {
			zongjine = Float.parseFloat(allprice);
		}
		// User data is read before the first request, because templateList sends user_id.
		getUser_2();
		findview();
		templateList();
	}

	private void findview() {
		findViewById(R.id.redenvelopes_back).setOnClickListener(this);
		relat_nodata = (RelativeLayout) findViewById(R.id.relat_nodata);
		linear_weishiyong = (LinearLayout) findViewById(R.id.linear_weishiyong);
		linear_yishiyong = (LinearLayout) findViewById(R.id.linear_yishiyong);
		linear_yiguoqi = (LinearLayout) findViewById(R.id.linear_yiguoqi);
		linear_weishiyong.setOnClickListener(this);
		linear_yishiyong.setOnClickListener(this);
		linear_yiguoqi.setOnClickListener(this);

		tv_weishiyong = (TextView) findViewById(R.id.tv_weishiyong);
		tv_yishiyong = (TextView) findViewById(R.id.tv_yishiyong);
		tv_yiguoqi = (TextView) findViewById(R.id.tv_yiguoqi);
		tv.add(tv_weishiyong);
		tv.add(tv_yishiyong);
		tv.add(tv_yiguoqi);
		tv_weishiyong1 = (TextView) findViewById(R.id.tv_weishiyong1);
		tv_yishiyong1 = (TextView) findViewById(R.id.tv_yishiyong1);
		tv_yiguoqi1 = (TextView) findViewById(R.id.tv_yiguoqi1);
		tv1.add(tv_weishiyong1);
		tv1.add(tv_yishiyong1);
		tv1.add(tv_yiguoqi1);

		redenvelopes_xlv = (XListView) findViewById(R.id.redenvelopes_xlv);
		redenvelopes_xlv.setPullLoadEnable(true);
		redenvelopes_xlv.setPullRefreshEnable(true);
		redenvelopes_xlv.setXListViewListener(this);
		redenvelopes_xlv.setHeadViewVisible(true);
		redenvelopes_xlv.setIsHasData(true);

		redenvelopes_xlv.setOnItemClickListener(this);

		redenvelopes_xlv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When the scroll state changes while the last visible row is at count minus 2,
				// load-more and the footer are turned back on.
				if (view.getLastVisiblePosition() == view.getCount() - 2) {
					redenvelopes_xlv.setPullLoadEnable(true);
					redenvelopes_xlv.setFootViewVisible(true);

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// If more than 2 rows exist and all of them fit on screen, the footer is hidden
				// and the list is marked as having no more data. For example, 5 rows with 5
				// visible hits this case.
				if (totalItemCount > 2 && visibleItemCount == totalItemCount) {
					redenvelopes_xlv.setFootViewVisible(false);
					redenvelopes_xlv.setIsHasData(false);
				}
			}
		});
	}

	/**
	 * 获取用户数据，与系统数数据
	 */
	private void getUser_2() {
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the registration made in onCreate by MapApps.addActivity.
		MapApps.removeActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 获取优惠券列表
	 */
	private void templateList() {
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		// Entries are put in the order page, count, user id, type, then a null string, each keyed
		// by its type name.
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", count);
		servicesParameters.put("String", user_id);
		servicesParameters.put("Integer", type);
		servicesParameters.put("String",null);
		setData(servicesParameters, "templateList");

	}

	/**
	 * 有网络时发起请求，否则跳转到网络提示界面
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 相关数据操作后事
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {

		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			if ("templateList".equals(methodName)) {
				List<Map<String, String>> list = (List<Map<String, String>>) connMap
						.get("connList");
				System.out.println("=====templateList=我的优惠券=====" + list);
				// 没有数据
				if (list.get(0).containsKey("templateList")
						&& page == 0) {
					// A first entry containing the key "templateList" marks an empty result. On
					// page 0 the empty view replaces the list.
					relat_nodata.setVisibility(View.VISIBLE);
					redenvelopes_xlv.setVisibility(View.GONE);
				} else if (list.get(0).containsKey("templateList")) {
					// On a later page the empty result undoes onLoadMore's increment, so the next
					// load-more asks for the same page again. For example, an empty page 2 falls
					// back to 1.
					page--;
					handler.sendEmptyMessage(ADAPTER_REFUSH);
				} else {
					// Otherwise the rows are converted, the adapter is created if needed and
					// refreshed, and the list is shown again in case an earlier empty result hid
					// it.
					getBean(list);
					adapterDeal();
					relat_nodata.setVisibility(View.GONE);
					redenvelopes_xlv.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void getDataError(Context context, String methodName) {
			System.out.println("=======getDataError");
			// A failure rolls back a load-more's page increment but never takes page below 0, and
			// the rows already shown stay on screen.
			if (page != 0) {
				page--;
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);
		}

		@Override
		public void noInfos(Context context, String methodName) {
			System.out.println("======noInfos");
			// Unlike the two error callbacks, no data on page 0 shows the empty view. On later
			// pages it only rolls the page back and stops the indicators.
			if (page != 0) {
				page--;
				handler.sendEmptyMessage(ADAPTER_REFUSH);
			} else {
				relat_nodata.setVisibility(View.VISIBLE);
				redenvelopes_xlv.setVisibility(View.GONE);
			}
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			System.out.println("=======netWorkError");
			if (page != 0) {
				page--;
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);
		}

	};

	private void getBean(List<Map<String, String>> list) {
		// Page 0 replaces the rows and any other page appends to them, so the list grows by one
		// page per successful load-more.
		if (page == 0) {
			this.list.clear();
		}
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = list.get(i);

			// A key missing from the map leaves the matching bean field null.
			String limit = map.get("limit");
			String endtime = map.get("endtime");
			String id = map.get("id");
			String title = map.get("title");
			String shop_id = map.get("shop_id");
			String money = map.get("money");
			String order_id = map.get("order_id");
			String shop_name = map.get("shop_name");// 使用商户

			TemplateBean bean = new TemplateBean(limit, endtime, id, title,
					shop_id, money, order_id, shop_name);
			this.list.add(bean);
		}
	}

	/**
	 * 优惠券adapter
	 * 
	 */
	class VirtualOrderAdapter extends BaseAdapter {
		/**
		 * Holds the list passed in, not a copy, so changes to the activity's list reach the
		 * adapter.
		 */
		private ArrayList<TemplateBean> listMap = new ArrayList<TemplateBean>();

		private Context context;

		public VirtualOrderAdapter(ArrayList<TemplateBean> listMap,
				Context context) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated once and their child views are cached in a ViewHolder tag, so
			// recycled rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.redenvelopes_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_envelopes = (TextView) convertView
						.findViewById(R.id.tv_envelopes);
				viewHolder.tv_envelopes1 = (TextView) convertView
						.findViewById(R.id.tv_envelopes1);
				viewHolder.tv_envelopes2 = (TextView) convertView
						.findViewById(R.id.tv_envelopes2);
				viewHolder.tv_envelopes3 = (TextView) convertView
						.findViewById(R.id.tv_envelopes3);
				viewHolder.linear_envelopes = (LinearLayout) convertView
						.findViewById(R.id.linear_envelopes);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			TemplateBean bean = listMap.get(position);
			String limit=bean.getLimit();
			// The limit is parsed as a float only for the comparison with zongjine; the shown text
			// uses the raw string.
			float lim=Float.valueOf(limit);
			viewHolder.tv_envelopes.setText(bean.getMoney());
			viewHolder.tv_envelopes1.setText("满" + bean.getLimit() + "元可用");
			viewHolder.tv_envelopes2.setText(bean.getEndtime() + "前有效");
			viewHolder.tv_envelopes3.setText(bean.getShop_name() + "使用");
			// The background depends on the current tab type, not on the bean. On tab 1 a coupon
			// gets youhuiquan_cheng when no amount was given or the amount reaches its limit, and
			// youhuiquan_hui otherwise. For example, zongjine 100 with limit 150 gets
			// youhuiquan_hui, and with limit 80 it gets youhuiquan_cheng.
			if (type == 1) {
				if (zongjine != 0) {
					if (zongjine >= lim) {
						viewHolder.linear_envelopes.setBackground(context
								.getResources()
								.getDrawable(R.drawable.youhuiquan_cheng));
					} else {
						viewHolder.linear_envelopes.setBackground(context
								.getResources().getDrawable(
										R.drawable.youhuiquan_hui));
					}
				} else {
					viewHolder.linear_envelopes.setBackground(context
							.getResources().getDrawable(
									R.drawable.youhuiquan_cheng));
				}

			} else if (type == 2) {
				viewHolder.linear_envelopes.setBackground(context
						.getResources().getDrawable(R.drawable.youhuiquan_lv));
			} else if (type == 3) {
				viewHolder.linear_envelopes.setBackground(context
						.getResources().getDrawable(R.drawable.youhuiquan_hui));
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_envelopes;
			TextView tv_envelopes1;
			TextView tv_envelopes2;
			TextView tv_envelopes3;
			LinearLayout linear_envelopes;
		}
	}

	private VirtualOrderAdapter adapter;

	/**
	 * 数据处理【刷新显示】
	 */
	private void adapterDeal() {
		// The adapter is created and attached only on the first successful load; later loads reuse
		// it and only post a refresh.
		if (adapter == null) {
			adapter = new VirtualOrderAdapter(list, this);
			redenvelopes_xlv.setAdapter(adapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Highlights tab pos: its bar gets fkg_lvcolor as background and its label that colour as
	 * text, while the other tabs go back to white bars and black labels.
	 */
	private void init(int pos) {
		for (int i = 0; i < tv.size(); i++) {
			TextView tvs = tv.get(i);
			TextView tvs1 = tv1.get(i);
			if (i == pos) {
				tvs.setBackgroundColor(getResources().getColor(
						R.color.fkg_lvcolor));
				tvs1.setTextColor(getResources()
						.getColor(R.color.fkg_lvcolor));
			} else {
				tvs.setBackgroundColor(getResources().getColor(R.color.white));
				tvs1.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.redenvelopes_back:
			finish();
			break;
		case R.id.linear_weishiyong:
			// Switching tabs resets to page 0 and reloads. The old rows stay until the new page 0
			// arrives and getBean clears them.
			init(0);
			type = 1;
			page = 0;
			templateList();
			break;
		case R.id.linear_yishiyong:
			init(1);
			type = 2;
			page = 0;
			templateList();
			break;
		case R.id.linear_yiguoqi:
			init(2);
			type = 3;
			page = 0;
			templateList();
			break;
		default:
			break;
		}
	}

	// 上
	@Override
	public void onRefresh() {
		// Pull-down restarts from page 0, so the next successful load replaces the list.
		page = 0;
		templateList();
	}

	// 下
	@Override
	public void onLoadMore() {
		// The page is raised before the request, and the wsh callbacks lower it again if that page
		// fails or comes back empty.
		page++;
		templateList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is offset by one, so list position 1 maps to index 0 of list. Only tab 1
		// coupons open a screen, which gets the shop id as both extras.
		TemplateBean bean = list.get(position - 1);
		if (type == 1) {
			Intent intentq = new Intent(this, OpenSesame_newActivity.class);
			intentq.putExtra("shop_id", bean.getShop_id());
			intentq.putExtra("sj_deptid", bean.getShop_id());
			startActivity(intentq);
		}
	}

}
