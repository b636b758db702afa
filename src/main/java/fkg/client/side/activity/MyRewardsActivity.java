/*
 * Lists the current user's reward records, fetched by the recommendShops request, in a
 * pull-to-refresh XListView. Pull-to-refresh and load-more both call getData, which sends the same
 * request with the same parameters. Each successful reply clears beans and refills it, so a reply
 * replaces the rows rather than appending to them. The adapter comes from ShareInvitationActivity
 * and is created once over beans. Every callback stops the list's loading indicators, and noInfos
 * swaps the list for the empty panel.
 */
package fkg.client.side.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gs.DataBean.MyRewardsBean;
import fkg.client.side.activity.ShareInvitationActivity.MyRewardsAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyRewardsActivity extends Activity implements View.OnClickListener{
	
	private XListView rewards_xlv;
	private MyRewardsAdapter adapter;
	private RelativeLayout relat_nodata;
	private String user_id;
	/**
	 * Row store shared with the adapter; it is refilled in place, so the adapter only needs
	 * notifyDataSetChanged.
	 */
	private ArrayList<MyRewardsBean> beans = new ArrayList<MyRewardsBean>();
	private ImageView rewards_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myrewards);
		findView();
	}
	
	private void findView() {
		// The user id must be read before getData below, because the request carries it.
		user_id = UtilTool.getUserStr(this, "USER_ID");
		
		rewards_back = (ImageView) findViewById(R.id.rewards_back);
		rewards_back.setOnClickListener(this);
		
		relat_nodata = (RelativeLayout) findViewById(R.id.relat_nodata);
		rewards_xlv = (XListView) findViewById(R.id.rewards_xlv);
		rewards_xlv.setPullLoadEnable(true);
		rewards_xlv.setPullRefreshEnable(true);
		rewards_xlv.setHeadViewVisible(false);
		rewards_xlv.setFootViewVisible(true);
		rewards_xlv.setIsHasData(false);
		rewards_xlv.setXListViewListener(new XListView.IXListViewListener() {
			// Refresh and load-more send the identical request; no page or offset is passed.
			@Override
			public void onRefresh() {
				getData();
			}
			@Override
			public void onLoadMore() {
				getData();
			}
		});
		rewards_xlv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Turns load-more and the footer back on when the last visible position equals
				// getCount() - 2. With 12 entries, that means position 10 is the last one visible.
				if (view.getLastVisiblePosition() == view.getCount() - 2) {
					rewards_xlv.setPullLoadEnable(true);
					rewards_xlv.setFootViewVisible(true);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// When more than 2 entries exist and all of them are visible at once, the footer
				// is hidden and the list is marked as having no more data.
				if (totalItemCount > 2 && visibleItemCount == totalItemCount) {
					rewards_xlv.setFootViewVisible(false);
					rewards_xlv.setIsHasData(false);
				}
			}
		});
		getData();
	}
	/**
	 * 网络请求接口回调
	 */
	private WebServicesHandler wsh = new WebServicesHandler(MyRewardsActivity.this) {
		@Override
		public void netWorkError(Context context, String MethodNames) {
			System.err.println("zzznetWorkError");
			ProgressUtil.hide();
			rewards_xlv.stopLoadMore(); // 结束加载更多
			rewards_xlv.stopRefresh(); // 停止刷新
		}

		@Override
		public void noInfos(Context context, String MethodNames) {
			System.err.println("zzznoInfos");
			ProgressUtil.hide();
			rewards_xlv.stopLoadMore(); // 结束加载更多
			rewards_xlv.stopRefresh(); // 停止刷新
			relat_nodata.setVisibility(View.VISIBLE);
			rewards_xlv.setVisibility(View.GONE);
		}


		@SuppressLint("HandlerLeak")
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context,Map<String, Object> connMap, String MethodNames) {
			ProgressUtil.hide();
			rewards_xlv.stopLoadMore(); // 结束加载更多
			rewards_xlv.stopRefresh(); // 停止刷新
			if ("recommendShops".equals(MethodNames)) {
				List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.err.println("zzz"+list);
				// Clearing before getBean makes each reply replace the earlier rows.
				beans.clear();
				getBean(list);
			}
		}

		@Override
		public void getDataError(Context context, String MethodNames) {
			ProgressUtil.hide();
			rewards_xlv.stopLoadMore(); // 结束加载更多
			rewards_xlv.stopRefresh(); // 停止刷新
			System.err.println("zzzgetDataError");
		}
	};
	
	/**
	 * Reverses the visibility set by noInfos, so rows reappear after an earlier empty reply. Each
	 * row keeps only its sj and sum values; the other two bean fields are null.
	 */
	private void getBean(List<Map<String, String>> list) {
		relat_nodata.setVisibility(View.GONE);
		rewards_xlv.setVisibility(View.VISIBLE);
		MyRewardsBean bean;
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = list.get(i);
			String sj = map.get("sj");
			String sum = map.get("sum");
			bean = new MyRewardsBean(sj, sum, null, null);
			beans.add(bean);
		}
		adapterDeal();
	}
	
	/**
	 * The adapter is created once and bound to beans; later calls only notify it of the change.
	 */
	private void adapterDeal() {
		if(adapter == null){
			adapter = new MyRewardsAdapter(beans, this);
			rewards_xlv.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}
	
	private void getData() {
		WebServicesMap servicesParameters = new WebServicesMap();
		// Sends the user id tagged "Integer", followed by a null second parameter.
		servicesParameters.put("Integer", user_id);
		servicesParameters.put("String", null);
		setParam(servicesParameters, "recommendShops");
	}

	/**
	 * With no network it also stops both list indicators, because no callback will arrive to stop
	 * them.
	 */
	private void setParam(WebServicesMap servicesParameters, String MethodNames) {
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			rewards_xlv.stopLoadMore();
			rewards_xlv.stopRefresh();
			Intent intentd = new Intent(this, NetworkPromptActivity.class);
			this.startActivity(intentd);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rewards_back:
			finish();
			break;

		default:
			break;
		}
	}
}
