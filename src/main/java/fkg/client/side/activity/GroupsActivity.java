/*
 * Shows a paged list of group-buy entries fetched from a web service, with two tabs that switch
 * between list kind 6 and kind 7. onCreate reads the stored user values, wires the views and calls
 * groupBuyList, which builds the request and passes it to setData; setData either runs a
 * CurrencyTask reporting to wsh or reports a network error. On success, wsh turns the rows into
 * GroupsBean objects in listgroups and posts ADAPTER_REFUSH so handler stops the list's loading
 * indicators and redraws. The shared fields page and type drive every request: refresh and tab
 * clicks reset page to 0, load-more increments it, and failure callbacks roll it back.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.GroupsBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.XListView;
import com.gs.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupsActivity extends Activity implements OnClickListener,
		IXListViewListener, OnItemClickListener {

	private ImageView iv_pintuanshangpin, iv_wodepintuan;
	/**
	 * page is the zero-based page index sent with each request and count is the page size, so page
	 * 2 asks for rows 40 to 59.
	 */
	private int page = 0, count = 20;
	/**
	 * Filled from stored user values in getUser_2 before the first request; dept_id is sent with
	 * every request.
	 */
	private String n_roleid = "", user_id, dept_id;
	private LinearLayout linear_pintuanshangpin, linear_wodepintuan;
	private TextView tv_pingtuanshangpin, tv_wodepintuan;
	private XListView groups_xlv;
	private VirtualOrderAdapter adapter;
	private RelativeLayout relat_nodata;
	private final int ADAPTER_REFUSH = 123;
	/**
	 * 6 lists goods open for group buying and 7 lists the user's own groups, per the request
	 * comment; it also picks the row button text and which detail screen a tap opens.
	 */
	private int type = 6;
	/**
	 * The adapter is given this same list instance, so clearing or appending here followed by
	 * notifyDataSetChanged is what updates the screen.
	 */
	private ArrayList<GroupsBean> listgroups = new ArrayList<GroupsBean>();
	private int index;
	private String groupid;
	
	/**
	 * Callbacks post ADAPTER_REFUSH instead of touching the list directly; whichever of
	 * pull-refresh or load-more was running, both indicators are stopped.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADAPTER_REFUSH:
				groups_xlv.stopLoadMore();
				groups_xlv.stopRefresh();
				// Error callbacks can arrive before any success has created the adapter, so
				// adapter may still be null here.
				if (null != adapter) {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groups_activity);
		MapApps.addActivity(this);
		// The user values must be read before groupBuyList, because dept_id goes into the request,
		// and findview must run first because the callbacks use groups_xlv and relat_nodata.
		getUser_2();
		findview();
		groupBuyList();
	}

	private void findview() {
		findViewById(R.id.groups_back).setOnClickListener(this);
		relat_nodata = (RelativeLayout) findViewById(R.id.relat_nodata);
		linear_pintuanshangpin = (LinearLayout) findViewById(R.id.linear_pintuanshangpin);
		linear_wodepintuan = (LinearLayout) findViewById(R.id.linear_wodepintuan);
		linear_pintuanshangpin.setOnClickListener(this);
		linear_wodepintuan.setOnClickListener(this);
		iv_pintuanshangpin = (ImageView) findViewById(R.id.iv_pintuanshangpin);
		iv_wodepintuan = (ImageView) findViewById(R.id.iv_wodepintuan);
		tv_pingtuanshangpin = (TextView) findViewById(R.id.tv_pingtuanshangpin);
		tv_wodepintuan = (TextView) findViewById(R.id.tv_wodepintuan);
		groups_xlv = (XListView) findViewById(R.id.groups_xlv);
		groups_xlv.setPullLoadEnable(true);
		groups_xlv.setPullRefreshEnable(true);
		groups_xlv.setXListViewListener(this);
		groups_xlv.setHeadViewVisible(true);
		groups_xlv.setIsHasData(true);
		groups_xlv.setOnItemClickListener(this);
		// Toggles the load-more footer: it is re-enabled when scrolling settles with the
		// second-to-last item as the last visible one, e.g. last visible position 20 of count 22,
		// and hidden with no-more-data set when every item fits on screen and there are more than
		// 2.
		groups_xlv.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (view.getLastVisiblePosition() == view.getCount() - 2) {
					groups_xlv.setPullLoadEnable(true);
					groups_xlv.setFootViewVisible(true);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (totalItemCount > 2 && visibleItemCount == totalItemCount) {
					groups_xlv.setFootViewVisible(false);
					groups_xlv.setIsHasData(false);
				}

			}
		});
	}

	private void getUser_2() {
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(this, "N_ROLEID");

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

	private void groupBuyList() {
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		// Parameters are added in the order the service method expects: page, page size,
		// department, list kind and a null customer user id.
		servicesParameters.put("Integer", page);// 页码
		servicesParameters.put("Integer", count);// 条数
		servicesParameters.put("String", dept_id);// 部门id
		servicesParameters.put("Integer", type);// 6:拼商品, 7:我的
		servicesParameters.put("String", null);// 此客户userid
		setData(servicesParameters, "groupBuyList");
	}

	private WebServicesHandler wsh = new WebServicesHandler(this) {

		@Override
		public void netWorkError(Context context, String methodName) {
			System.out.println("=======netWorkError");
			// Undoes the load-more increment so the next attempt asks for the same page; page 0 is
			// left alone so it never goes negative.
			if (page != 0) {
				page--;
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);
		}

		@Override
		public void noInfos(Context context, String methodName) {
			System.out.println("======noInfos");
			// A later page with no rows only undoes the increment and keeps the existing rows; an
			// empty first page swaps the list for the no-data view.
			if (page != 0) {
				page--;
				handler.sendEmptyMessage(ADAPTER_REFUSH);
			} else {
				relat_nodata.setVisibility(View.VISIBLE);
				groups_xlv.setVisibility(View.GONE);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap,
				String methodName) {
			if ("groupBuyList".equals(methodName)) {
				List<Map<String, String>> list = (List<Map<String, String>>) connMap
						.get("connList");
	System.out.println("======groupBuyList=拼团信息="+list);
				// A first row carrying a groupBuyList key is taken as the service's empty-result
				// marker and handled like noInfos.
				if (list.get(0).containsKey("groupBuyList")) {
					if (page == 0) {
						relat_nodata.setVisibility(View.VISIBLE);
						groups_xlv.setVisibility(View.GONE);
					} else {
						page--;
						handler.sendEmptyMessage(ADAPTER_REFUSH);
					}
				} else {
					// Rows are converted and the adapter refreshed before the list is made visible
					// again, since a previous empty result may have hidden it.
					getBean(list);
					adapterDeal();
					relat_nodata.setVisibility(View.GONE);
					groups_xlv.setVisibility(View.VISIBLE);

				}

			}
		}

		@Override
		public void getDataError(Context context, String methodName) {
			System.out.println("=======getDataError");
			if (page != 0) {
				page--;
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);
		}
	};

	private void getBean(List<Map<String, String>> list) {
		// Page 0 replaces the list and later pages append, so 20 rows on page 1 on top of 20
		// existing rows gives 40 entries.
		if (page == 0) {
			listgroups.clear();
		}
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Map<String, String> map = list.get(i);
			GroupsBean bean;
			// These locals shadow the dept_id, count and groupid fields; a key missing from a row
			// gives null in the bean.
			String endtime, id, dept_id, group_price, v_caiming, n_caijia, starttime, buy_count, count, status, picurl, n_caidanid, groupid, order_id, timeout;
			endtime = map.get("endtime");
			id = map.get("id");
			dept_id = map.get("dept_id");
			group_price = map.get("group_price");
			v_caiming = map.get("v_caiming");
			n_caijia = map.get("n_caijia");
			starttime = map.get("starttime");
			buy_count = map.get("buy_count");
			count = map.get("count");
			status = map.get("status");
			picurl = map.get("picurl");
			n_caidanid = map.get("n_caidanid");
			groupid = map.get("groupid");
			order_id = map.get("order_id");
			timeout = map.get("timeout");
			bean = new GroupsBean(endtime, id, dept_id, group_price, v_caiming,
					n_caijia, starttime, buy_count, count, status, picurl,
					n_caidanid, groupid, order_id, timeout);
			listgroups.add(bean);
		}
	}

	private void adapterDeal() {
		// The adapter is created and attached once, bound to listgroups; later loads only trigger
		// a redraw.
		if (null == adapter) {
			adapter = new VirtualOrderAdapter(listgroups, GroupsActivity.this);
			groups_xlv.setAdapter(adapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}

	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		// Without a network, the progress indicator is hidden and netWorkError runs to roll back
		// page and stop the indicators, and then the network prompt screen opens.
		if (GetNetWork.getDecideNetwork(this)) {
			CurrencyTask currencyTask = new CurrencyTask(MethodNames,
					servicesParameters, wsh, this) {
			};

			currencyTask.execute();
		} else {
			ProgressUtil.hide();
			wsh.netWorkError(this, MethodNames);
			// 如果没有网络
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			GroupsActivity.this.startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.groups_back:
			finish();
			break;
		case R.id.linear_pintuanshangpin:
			// type and page are set before groupBuyList because the request reads both; the tab
			// colours are then swapped to highlight this tab.
			type = 6;
			page = 0;
			groupBuyList();
			linear_pintuanshangpin.setBackgroundColor(getResources().getColor(
					R.color.fkg_colorhong));
			tv_pingtuanshangpin.setTextColor(getResources().getColor(
					R.color.white));
			tv_wodepintuan.setTextColor(getResources().getColor(
					R.color.gray_two));
			linear_wodepintuan.setBackgroundColor(getResources().getColor(
					R.color.white));
			break;
		case R.id.linear_wodepintuan:
			type = 7;
			page = 0;
			groupBuyList();
			linear_wodepintuan.setBackgroundColor(getResources().getColor(
					R.color.fkg_colorhong));
			tv_wodepintuan.setTextColor(getResources().getColor(
					R.color.white));
			tv_pingtuanshangpin.setTextColor(getResources().getColor(
					R.color.gray_two));
			linear_pintuanshangpin.setBackgroundColor(getResources().getColor(
					R.color.white));
			break;
		// The row button's tag holds the adapter position set in getView, which indexes listgroups
		// directly with no header offset.
		case R.id.tv_groups6:
			index = (Integer) v.getTag(); 
			GroupsBean bean = listgroups.get(index);
			groupid = bean.getGroupid();
			// Kind 6 opens the goods detail with the bean's id as groupid and grouptype "true";
			// kind 7 opens the group detail with the bean's groupid and grouptype "false".
			if (type == 6) {
				Intent intent = new Intent(GroupsActivity.this,
						GoodsDetailsFragmentActivity.class);
				intent.putExtra("spid", bean.getN_caidanid());
				intent.putExtra("dept_id", bean.getDept_id());
				intent.putExtra("groupid", bean.getId());
				intent.putExtra("grouptype","true");
				startActivity(intent);
			} else {
				Intent intent = new Intent(GroupsActivity.this,
						GroupsDetailActivity.class);
				intent.putExtra("groupid", groupid);
				intent.putExtra("grouptype","false");
				startActivity(intent);
			}
			
			System.out.println("========idid===>>" + groupid);
			break;
		}

	}
	
	/**
	 * Renders each GroupsBean in listgroups as one row and reads the activity's type field, so a
	 * tab switch relabels the buttons on the next redraw.
	 */
	class VirtualOrderAdapter extends BaseAdapter {

		private ArrayList<GroupsBean> listMap = new ArrayList<GroupsBean>();
		private Context context;

		public VirtualOrderAdapter(ArrayList<GroupsBean> listMap,
				Context context) {
			super();
			this.context = context;
			this.listMap = listMap;
		}

		@Override
		public int getCount() {
			// A null list is shown as empty instead of failing.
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
			ViewHolder viewHolder = null;
			// A row view is inflated and its children looked up only when no recycled view is
			// given; recycled views reuse the holder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.groups_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_groups = (TextView) convertView
						.findViewById(R.id.tv_groups);
				viewHolder.tv_groups1 = (TextView) convertView
						.findViewById(R.id.tv_groups1);
				viewHolder.tv_groups2 = (TextView) convertView
						.findViewById(R.id.tv_groups2);
				viewHolder.tv_groups3 = (TextView) convertView
						.findViewById(R.id.tv_groups3);
				viewHolder.tv_groups4 = (TextView) convertView
						.findViewById(R.id.tv_groups4);
				viewHolder.tv_groups5 = (TextView) convertView
						.findViewById(R.id.tv_groups5);
				viewHolder.tv_groups6 = (TextView) convertView
						.findViewById(R.id.tv_groups6);
				viewHolder.iv_groups = (ImageView) convertView
						.findViewById(R.id.iv_groups);
				convertView.setTag(viewHolder);
			} else {

				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Tag and listener are set on every bind because a recycled view may have shown a
			// different position; the context is the activity, which implements OnClickListener.
			viewHolder.tv_groups6.setTag(position);
			viewHolder.tv_groups6.setOnClickListener((OnClickListener) context);

			GroupsBean bean = listMap.get(position);

			viewHolder.tv_groups.setText(bean.getV_caiming());
			viewHolder.tv_groups2.setText(bean.getCount() + "人拼 ");
			// Prices arrive as strings and are shown with two decimals, e.g. "12.5" becomes 12.50;
			// a value Float.valueOf cannot parse throws here.
			String pt_caijia = String.format("%.2f",
					Float.valueOf(bean.getGroup_price()));
			viewHolder.tv_groups4.setText("¥" + pt_caijia);
			viewHolder.tv_groups5.setText("原价 ¥ "
					+ String.format("%.2f", Float.valueOf(bean.getN_caijia())));
			viewHolder.tv_groups5.getPaint().setStrikeThruText(true);
			// For the user's own groups, status "1" shows success, "0" shows in progress, and any
			// other value shows failed.
			if (type == 6) {
				viewHolder.tv_groups6.setText("去开团");
			} else {
				if (bean.getStatus().equals("1")) {
					viewHolder.tv_groups6.setText("拼团成功");
				} else if (bean.getStatus().equals("0")) {
					viewHolder.tv_groups6.setText("拼团中");
				} else {
					viewHolder.tv_groups6.setText("拼团失败");
				}
			}
			// Images skip Glide's disk cache, and the same default drawable is shown while loading
			// and when loading fails.
			Glide.with(context).load(bean.getPicurl())
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(viewHolder.iv_groups);
			return convertView;
		}

		class ViewHolder {
			TextView tv_groups, tv_groups1, tv_groups2, tv_groups3, tv_groups4,
					tv_groups5, tv_groups6;
			ImageView iv_groups;
		}
	}

	@Override
	public void onRefresh() {
		// Resetting to page 0 makes getBean clear the old rows when the response arrives.
		page = 0;
		groupBuyList();
	}

	@Override
	public void onLoadMore() {
		// page is incremented before the request; the failure callbacks decrement it again.
		page++;
		groupBuyList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
		System.out.println("========iiiiii====="+i);
		// The code treats position 0 as the list's header row, so tapping the first data row gives
		// i = 1 and listgroups index 0.
		GroupsBean bean = listgroups.get(i-1);
		if (type == 6) {
			Intent intent = new Intent(GroupsActivity.this,
					GoodsDetailsFragmentActivity.class);
			intent.putExtra("spid", bean.getN_caidanid());
			intent.putExtra("dept_id", bean.getDept_id());
			intent.putExtra("groupid", bean.getId());
			intent.putExtra("grouptype","true");
			startActivity(intent);
		} else {
			Intent intent = new Intent(GroupsActivity.this,
					GroupsDetailActivity.class);
			intent.putExtra("groupid", bean.getGroupid());
			intent.putExtra("grouptype","false");
			startActivity(intent);
		}
	}
}
