/*
 * Shows the user's transaction records from the "tradeRecordList" web-service method in a
 * pull-to-refresh, load-more list. onCreate binds the views, reads the user and department ids,
 * then requests page 0. CurrencyTask delivers each result to the wsh callbacks. Successful rows
 * become beans in the shared list, and every outcome posts ADAPTER_REFUSH so the list stops its
 * loading indicators and redraws. page is raised before a load-more request and lowered again when
 * that page returns nothing or fails.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.gs.DataBean.TracnsactionBean;
import com.gs.adapter.TrancsactionAdapter;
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

//交易记录
public class TracnsactionRecordActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private RelativeLayout relat_nodata;
	private XListView tr_xlv;
	private TrancsactionAdapter adapter;
	private String dept_id;
	private String user_id;
	/**
	 * Message code handled by handler to stop the list's indicators and redraw the adapter.
	 */
	private final int ADAPTER_REFUSH=123;
	/**
	 * Zero-based page index sent to the service; count is the page size.
	 */
	private int page=0;
	private int count=20;
	/**
	 * Backing list shared with the adapter, which is created once over this same instance; getBean
	 * edits it in place so notifyDataSetChanged picks up changes.
	 */
	private ArrayList<TracnsactionBean> list=new ArrayList<TracnsactionBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transactionrecord);
		findView();
		getUser_2();
		// getUser_2 must run first because getRecord puts user_id and dept_id into the request.
		getRecord();
	}
	private void findView() {
		findViewById(R.id.transactinrecord_back).setOnClickListener(this);//返回
		relat_nodata=(RelativeLayout) findViewById(R.id.relat_nodata);
		tr_xlv=(XListView) findViewById(R.id.tr_xlv);
		tr_xlv.setPullLoadEnable(true);// 滑动到底时是否自动刷新
		tr_xlv.setPullRefreshEnable(true);
		tr_xlv.setXListViewListener(this);
		tr_xlv.setHeadViewVisible(true);
		tr_xlv.setIsHasData(true);
		tr_xlv.setOnItemClickListener(this);
	}
	// 读取用户信息
	private void getUser_2() {
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		user_id = UtilTool.getUserStr(this, "USER_ID");
	}

	private void getRecord() {
		WebServicesMap servicesParameters = new WebServicesMap();
		// Parameters are positional, each tagged with its type name: page, count, user id, dept
		// id, then a trailing null string.
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", count);
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", null);
		setData(servicesParameters, "tradeRecordList");
	}
	// 请求数据
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		// Without a network the request is skipped, a prompt screen opens and this activity
		// finishes.
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(TracnsactionRecordActivity.this,
					NetworkPromptActivity.class);
			startActivity(intent);
			finish();
		}
	}
	// 数据请求监听
	WebServicesHandler wsh = new WebServicesHandler(this) {
		@Override
		public void noInfos(Context context, String MethodName) {
			System.out.println("zzz===noInfos");
			// An empty later page is treated as the end of the data: page is rolled back so the
			// next load-more asks for the same page again. An empty first page shows the no-data
			// view instead of the list.
			if(page!=0){
				page--;
				handler.sendEmptyMessage(ADAPTER_REFUSH);
			}else{
				relat_nodata.setVisibility(View.VISIBLE);
				tr_xlv.setVisibility(View.GONE);
			}
		}
		@Override
		public void getDataError(Context context, String MethodName) {
			System.out.println("zzz===getDataError");
			// Rolls back the page that failed to load but never goes below 0.
			if (page != 0) {
				page--;
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);
		}
		@Override
		@SuppressWarnings("unchecked")
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String MethodName) {
			if ("tradeRecordList".equals(MethodName)) {
				List<Map<String, String>> list = (List<Map<String, String>>) connMap
						.get("connList");
				System.out.println("zzz===" + list);
				getBean(list);
				adapterDeal();
				relat_nodata.setVisibility(View.GONE);
				tr_xlv.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void netWorkError(Context context, String MethodName) {
			System.out.println("zzz===netWorkError");
			if (page != 0) {
				page--;
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);
		}
	};
	private void getBean(List<Map<String, String>> list2) {
		// Page 0 replaces the list, as on refresh; later pages append to it.
		if(page==0){
			this.list.clear();
		}
		for (int i = 0; i < list2.size(); i++) {
			Map<String,String> map=list2.get(i);
			String user_name=map.get("user_name");
			String v_tjsjlx=map.get("v_tjsjlx");
			String v_rjmc=map.get("v_rjmc");
			String v_tjsj=timeDeal(map.get("v_tjsj"));
			String n_zffsid=map.get("n_zffsid");
			String n_je=map.get("n_je");
			String n_ddztid=map.get("n_ddztid");
			String n_id=map.get("n_ID");
			TracnsactionBean bean=new TracnsactionBean
					(user_name, v_tjsjlx, v_rjmc, v_tjsj, n_zffsid, n_je, n_ddztid, n_id);
			// Records whose v_tjsjlx is "10" are never shown.
			if(!v_tjsjlx.equals("10")){
				this.list.add(bean);
			}
			
		}
	}
	/**
	 * Reorders a "M/D/Y time" string into "Y-M-D time", for example "1/2/3 4:5" becomes "3-1-2
	 * 4:5". Null or empty input yields an empty string.
	 */
	private String timeDeal(String time){
		StringBuffer buffer=new StringBuffer();
		if(StrUtils.isNotNull(time)){
			String[] t=time.split(" ");
			String[] t2=t[0].split("/");
			buffer.append(t2[2]).append("-").append(t2[0]).append("-").append(t2[1]).append(" ");
			buffer.append(t[1]);
		}
		return buffer.toString();
	}
	
	private void adapterDeal(){
		if(adapter==null){
			adapter=new TrancsactionAdapter(list, this);
			tr_xlv.setAdapter(adapter);
			
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADAPTER_REFUSH:
				// Stops both indicators, whichever one started the request.
				tr_xlv.stopLoadMore();
				tr_xlv.stopRefresh();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.transactinrecord_back://返回
			finish();
			break;

		default:
			break;
		}		
	}
	@Override
	public void onRefresh() {
		page=0;
		getRecord();
	}
	@Override
	public void onLoadMore() {
		// page is raised before the request; the failure callbacks lower it again.
		page++;
		getRecord();	
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
		// Subtracts one for the header row that XListView places at position 0.
		TracnsactionBean bean=list.get(i-1);
		// && binds tighter than ||, so the non-empty v_rjmc check applies only to type "9". Types
		// "2" and "24" always open the order details.
		if("2".equals(bean.getV_tjsjlx())||"24".equals(bean.getV_tjsjlx())||
				"9".equals(bean.getV_tjsjlx())&&StrUtils.isNotNull(bean.getV_rjmc())){
			Intent intent=new Intent(this, MyOrderDetailsActivity.class);
			String dingdanid=bean.getV_rjmc();
			intent.putExtra("n_dingdanid",dingdanid);
			startActivity(intent);
			
		}
		
	}
}
