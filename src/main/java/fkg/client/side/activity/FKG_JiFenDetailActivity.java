/*
 * Lists a user's points log page by page in a pull-to-refresh list. pointsLogList sends one page
 * request through setData, which runs a CurrencyTask when the network is up and hands the reply to
 * wsh. On success wsh either shows the no-data view, steps the page back, or merges the rows into
 * list through getBean and redraws through adapterDeal. The error paths and the data paths post
 * ADAPTER_REFUSH to handler, which stops the refresh and load-more indicators and redraws. page is
 * the one cursor shared by the pull listeners and the reply callbacks.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gs.DataBean.JiFenLogBean;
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

public class FKG_JiFenDetailActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener,AdapterView.OnItemClickListener {
	private XListView redenvelopes_xlv;
	private RelativeLayout relat_nodata;
	private VirtualOrderAdapter adapter;
	/**
	 * Zero-based page index sent to the server; onRefresh sets it to 0, onLoadMore raises it, and
	 * failed or empty later pages lower it again.
	 */
	private int page = 0;
	/**
	 * Page size sent with each request.
	 */
	private int count = 20;
	private int index;
	private String user_id;/* 用户id */
	private String dept_id;/* dept_id */
	private String n_roleid="";
	/**
	 * Message code that handler reads as a request to stop the indicators and redraw.
	 */
	private final int ADAPTER_REFUSH = 123;
	/**
	 * Sent as the fourth request value.
	 */
	private String type="2";
	/**
	 * Rows backing the adapter. The adapter holds this same list, so getBean's clear and add show
	 * up after notifyDataSetChanged.
	 */
	private ArrayList<JiFenLogBean> list=new ArrayList<JiFenLogBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jifendetail_activity);
		MapApps.addActivity(this);
		getUser_2();
		findview();
		pointsLogList();
	}

	private void findview() {
		findViewById(R.id.redenvelopes_back).setOnClickListener(this);
		relat_nodata = (RelativeLayout) findViewById(R.id.relat_nodata);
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
				// When the last visible row is the second-to-last item, load-more and the footer
				// are turned back on; with 22 items that is position 20.
				if (view.getLastVisiblePosition() == view.getCount() - 2) {
					redenvelopes_xlv.setPullLoadEnable(true);
					redenvelopes_xlv.setFootViewVisible(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// When more than two items all fit on screen there is nothing left to scroll to,
				// so the footer is hidden and the list is marked as having no more data.
				if (totalItemCount > 2 && visibleItemCount == totalItemCount) {
					redenvelopes_xlv.setFootViewVisible(false);
					redenvelopes_xlv.setIsHasData(false);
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
	/**
	 * Created during field setup on the main thread, so its messages run on the UI thread, where
	 * the list views may be changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ADAPTER_REFUSH:
				redenvelopes_xlv.stopLoadMore();
				redenvelopes_xlv.stopRefresh();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};
	private void pointsLogList() {
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		// Values are put in call order: page, page size, user id, type and a null fifth argument.
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", count);
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", type);
		servicesParameters.put("String", null);
		setData(servicesParameters, "pointsLogList");
	}

	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		// Without a network no request is sent; the progress indicator is hidden and
		// NetworkPromptActivity opens instead.
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	private WebServicesHandler wsh = new WebServicesHandler(FKG_JiFenDetailActivity.this) {
		public void successGetInfos(Context context,Map<String, Object> connMap, String methodName) {
			if ("pointsLogList".equals(methodName)) {
				List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("=====pointsLogList=积分明细=====" + list);
				// A first row that holds the key "pointsLogList" means no rows came back. On page
				// 0 the no-data view replaces the list. On later pages page steps back, the
				// indicators stop and the rows already loaded stay.
				if(list.get(0).containsKey("pointsLogList")&&page==0) {//无数据
					relat_nodata.setVisibility(View.VISIBLE);
					redenvelopes_xlv.setVisibility(View.GONE);
				}else if(list.get(0).containsKey("pointsLogList")){//进来表示：有数据-->无数据
					page--;
					handler.sendEmptyMessage(ADAPTER_REFUSH);
				}else {//有数据
					getBean(list);
					adapterDeal();
					relat_nodata.setVisibility(View.GONE);
					redenvelopes_xlv.setVisibility(View.VISIBLE);
				} 
			}
		}
		// A failed request undoes the step made by onLoadMore, never going below 0. For example, a
		// failed page 3 sets page to 2, so the next load-more asks for page 3 again.
		public void getDataError(Context context, String methodName) {
			System.out.println("======="+"getDataError");
			if (page > 0) {
				page--;
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);
		}
		// Only logs; this path does not stop the indicators.
		public void noInfos(Context context, String methodName) {
			System.out.println("======"+"noInfos");
		}
		public void netWorkError(Context context, String methodName) {
			System.out.println("======="+"netWorkError");
			if (page > 0) {
				page--;
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);
		}
	};
	/**
	 * On page 0 the old rows are dropped first, so a refresh replaces the list; later pages
	 * append. A missing key leaves that bean field null.
	 */
	private void getBean(List<Map<String, String>> list2) {
		if(page==0){
			list.clear();
		}
		for (int i = 0; i < list2.size(); i++) {
			Map<String, String> map = list2.get(i);
			String id=map.get("id");//积分日志ID
			String sum=map.get("sum");//总积分
			String desc=map.get("desc");//描述
			String points=map.get("points");//收入积分
			String date=map.get("date");//日期
			JiFenLogBean bean=new JiFenLogBean(id, sum, desc, points, date);
			list.add(bean);
		}
	}
	private void adapterDeal() {
		// The adapter is built once and bound to list; later calls only post a redraw.
		if (adapter == null) {
			adapter = new VirtualOrderAdapter(list, FKG_JiFenDetailActivity.this);
			redenvelopes_xlv.setAdapter(adapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.redenvelopes_back:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Pull-down restarts from the first page, and getBean then clears the old rows.
		page = 0;
		pointsLogList();
	}
	@Override
	public void onLoadMore() {
		// Pull-up asks for the next page; the failure paths in wsh step it back.
		page++;
		pointsLogList();
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
	}
	/**
	 * Adapter over the shared JiFenLogBean list; each row shows the description, the date and the
	 * points.
	 */
	class VirtualOrderAdapter extends BaseAdapter {
		private ArrayList<JiFenLogBean> listMap = new ArrayList<JiFenLogBean>();
		private Context context;
		public VirtualOrderAdapter(ArrayList<JiFenLogBean> listMap, Context context) {
			this.context = context;
			this.listMap = listMap;
		}
		@Override
		public int getCount() {
			// A null list counts as empty.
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
			// Each row view is inflated once and its text views are cached in a ViewHolder tag,
			// then reused when the list recycles that row.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.jifenlogdetail_item, null);
				viewHolder = new ViewHolder();
				viewHolder.jifen_log = (TextView) convertView.findViewById(R.id.jifen_log);
				viewHolder.jifen_log1 = (TextView) convertView.findViewById(R.id.jifen_log1);
				viewHolder.jifen_log2 = (TextView) convertView.findViewById(R.id.jifen_log2);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			JiFenLogBean bean = listMap.get(position);
			viewHolder.jifen_log.setText(bean.getDesc());
			viewHolder.jifen_log1.setText(bean.getDate());
			String points=bean.getPoints();
			// Points of exactly "0" use the great color; any other value, empty or null included,
			// uses red.
			if(StrUtils.isNotNull(points)&&points.equals("0")){
				viewHolder.jifen_log2.setTextColor(getResources().getColor(R.color.great));
			}else{
				viewHolder.jifen_log2.setTextColor(getResources().getColor(R.color.red));
			}
			viewHolder.jifen_log2.setText(points);
			return convertView;
		}

		class ViewHolder {
			TextView jifen_log;//积分日志
			TextView jifen_log1;//日期
			TextView jifen_log2;//积分
		}
	}

}
