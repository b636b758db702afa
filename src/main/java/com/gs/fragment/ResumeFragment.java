/*
 * Shows a job-record list for the current user in a pull-to-refresh list and opens a detail screen
 * when a row is tapped. The list is fetched each time the fragment becomes visible to the user,
 * and again on a pull-down, through a CurrencyTask whose reply reaches the wsh handler. On success
 * getBean turns every returned map into a ResumeBean, clearing beans first on page 0, and
 * adapterDeal creates the adapter once and then only redraws it. state, set from the constructor
 * or restored from the arguments, picks the record category sent to the server and is also handed
 * to the adapter.
 */
package com.gs.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.gs.DataBean.ResumeBean;
import com.gs.adapter.ResumeFragmentAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.XListView;

import fkg.client.side.activity.NetworkPromptActivity;
import fkg.client.side.activity.R;
import fkg.client.side.activity.ZhaoPinXiangQingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResumeFragment extends  Fragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView news_pager_xlv;
	private ResumeFragmentAdapter adapter;
	private ArrayList<ResumeBean> beans = new ArrayList<ResumeBean>();
	/**
	 * Category code sent to the server; getData turns 3 into 6 and 4 into 7 and keeps the new
	 * value.
	 */
	private int state;
	/**
	 * Zero-based page number; 0 means the next result replaces beans instead of being appended to
	 * them.
	 */
	private int page = 0;//分页
	private RelativeLayout relat_nodata;
	private Context context;//当前内容
	private String user_id;
	/** The form the system uses when it restores the page; onCreate takes the rest from the arguments. */
	public ResumeFragment() {
	}
	/**
	 * Saves state in the arguments so onCreate can restore it when the system re-creates the
	 * fragment through the empty constructor.
	 */
	public ResumeFragment(Context context,int state) {
		this.context=context;
		this.state=state;
		Bundle arguments = new Bundle();
		arguments.putInt("state", state);
		setArguments(arguments);
	}
	
	//设置回调
	private WebServicesHandler wsh = new WebServicesHandler(context) {
		// Only the progress dialog and the refresh spinner are stopped; the list keeps what it
		// showed before.
		@Override
		public void netWorkError(Context context, String methodName) {
			System.err.println("zzz"+state+"netWorkError");
			ProgressUtil.hide();
			news_pager_xlv.stopRefresh();
		}
		@Override
		public void noInfos(Context context, String methodName) {
			// An empty reply swaps the list for the no-data view on any page, which the next
			// successful reply undoes.
			System.err.println("zzz"+state+"noInfos");
			ProgressUtil.hide();
			news_pager_xlv.stopRefresh();
			 relat_nodata.setVisibility(View.VISIBLE);
			 news_pager_xlv.setVisibility(View.GONE);
		}
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			ProgressUtil.hide();

			news_pager_xlv.stopLoadMore();
			news_pager_xlv.stopRefresh();
			// Only replies to getNewDataList_JobRecord fill the list; the spinners are stopped for
			// any method name.
			if("getNewDataList_JobRecord".equals(methodName)){
				List<Map<String,String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.err.println("zzz"+list);
				 relat_nodata.setVisibility(View.GONE);
				 news_pager_xlv.setVisibility(View.VISIBLE);
				getBean(list);
			}
		}
		@Override
		public void getDataError(Context context, String methodName) {
			System.err.println("zzz"+state+"getDataError");
			news_pager_xlv.stopRefresh();
		}
	};

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null context means the empty constructor was used, so the activity and the state
		// argument take its place.
		if (context == null) {
			context = getActivity();
			state = getArguments().getInt("state");
		}
		// Read once per creation; every request sends this id as its first parameter.
		user_id = UtilTool.getUserStr(context, "USER_ID");
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_vp_pager, null);
		relat_nodata=(RelativeLayout)view.findViewById(R.id.relat_nodata);
		news_pager_xlv=(XListView)view.findViewById(R.id.news_pager_xlv);
		// Pull-up loading is off and the footer shows no-more-data, so the list normally grows
		// only through refreshes.
		news_pager_xlv.setPullLoadEnable(false);
		news_pager_xlv.setPullRefreshEnable(true);
		news_pager_xlv.setXListViewListener(this);
		news_pager_xlv.setHeadViewVisible(false);
		news_pager_xlv.setFootViewVisible(true);
		news_pager_xlv.setIsHasData(false);
		news_pager_xlv.setOnItemClickListener(this);
		
		return view;
	}
	
	
	private void getData() {
		//方法名 参数类型 参数
		ProgressUtil.show(context,"");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		// The mapping is written back into state, so it happens only once: a later call sees 6 or
		// 7 and sends them unchanged.
		if (state == 3){
			state = 6;
		} else if (state == 4){
			state = 7;
		}
		servicesParameters.put("String", state + "");
		// The page number goes between the fixed values 159 and 10, in the order the service
		// expects.
		servicesParameters.put("Integer", 159);
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", 10);
		setParam(servicesParameters, "getNewDataList_JobRecord");
	}
	
	private void setParam(WebServicesMap servicesParameters, String MethodNames) {
		// Without a network no request is sent; the progress dialog is hidden and the network
		// prompt screen is opened instead.
		if (GetNetWork.getDecideNetwork(context)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh, context) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intentd = new Intent(context, NetworkPromptActivity.class);
			startActivity(intentd);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		// List positions are one ahead of beans, so tapping position 1 opens beans.get(0).
		ResumeBean bean =  beans.get(pos-1);
		Intent intent = new Intent(context, ZhaoPinXiangQingActivity.class);
		intent.putExtra("bean", bean);
		this.startActivity(intent);
		
	}
	
	private void getBean(List<Map<String, String>> list) {
		// Only a page-0 reply clears the list; any other page is appended to the beans already
		// shown.
		if(page==0){//刷新要清空
			beans.clear();
		}
		for(int i = 0 ; i < list.size() ;i++){
			Map<String,String> map = list.get(i);
			String N_SHIID = map.get("N_SHIID");
			String N_WAGEID = map.get("N_WAGEID");
			String PICNAME = map.get("PICNAME");
			String FID = map.get("FID");
			String D_RELEASE = map.get("D_RELEASE");
			String v_company = map.get("v_company");
			String V_RECRUIT_THEME = map.get("V_RECRUIT_THEME");
			String N_EDUCATIONID = map.get("N_EDUCATIONID");
			String data_deptId = map.get("data_deptId");
			String n_companyid = map.get("n_companyid");
			String PKENAME = map.get("PKENAME");
			String N_PHASEID = map.get("N_PHASEID");
			String distance = map.get("distance");
			String joinHowMuchDay = map.get("joinHowMuchDay");
			String V_AGERANGE = map.get("V_AGERANGE");
			String V_SITENAME = map.get("V_SITENAME");
			// Sixteen fields go through the constructor in the order ResumeBean expects, and
			// V_INTERVIEW is set afterwards; a missing key gives null.
			ResumeBean bean = new ResumeBean(N_SHIID, N_WAGEID, PICNAME, FID, D_RELEASE, v_company,
					V_RECRUIT_THEME , N_EDUCATIONID, data_deptId, n_companyid, PKENAME, N_PHASEID,
					distance, joinHowMuchDay, V_AGERANGE, V_SITENAME);
			bean.setV_INTERVIEW(map.get("V_INTERVIEW"));
			beans.add(bean);
		}
		adapterDeal();
	}
	
	
	private void adapterDeal() {
		// The adapter is built on the first reply and keeps the same beans list, so later replies
		// only need notifyDataSetChanged.
		if (adapter == null) {
			adapter = new ResumeFragmentAdapter(context, beans,
					state);
			news_pager_xlv.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {//一开始加载也会调用，只不过此时不可见
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the fragment becomes visible, a request goes out with the current page.
		if (getUserVisibleHint()) {//如果可见
			getData();
		}
	}
	
	@Override
	public void onRefresh() {//下拉，刷新数据
		// Back to the first page, so the reply replaces the whole list.
		page = 0;
		getData();
	}

	@Override
	public void onLoadMore() {//上拉，加载更多数据
		// Asks for the next page, which getBean appends because page is no longer 0.
		page ++ ;
		getData();
	}
}
