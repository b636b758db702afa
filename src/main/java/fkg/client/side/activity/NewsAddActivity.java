/*
 * Lists the news items published under the user's department in a pull-to-refresh XListView, and
 * lets the user add, open or delete them. onResume resets to page 0 and fetches again, so the list
 * reloads after returning from the add or detail screens; refresh and load-more change page and
 * fetch too. Replies reach wsh by method name. A list reply replaces beans on page 0 and appends
 * on later pages, and a delete reply removes delBean once the server reports "true". A long press
 * records the row, shows a confirm dialog, and its button sends the delete request.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.gs.DataBean.NewsBean;
import com.gs.adapter.NewsAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;
import com.gs.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新闻我是发布人添加
 * */
public class NewsAddActivity extends Activity implements View.OnClickListener,AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener ,XListView.IXListViewListener  {
	private XListView news_xlv;
	/**
	 * Zero-based page index sent with each list request.
	 */
	private int page = 0;
	private NewsAdapter adapter;
	private String dept_id;
	private MyDialog dialog;
	/**
	 * Backing list of the adapter; it is changed in place and then notified.
	 */
	private ArrayList<NewsBean> beans = new ArrayList<NewsBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsadd);
		findView();
		getUser_2();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Returning to this screen always reloads from the first page.
		page = 0;
		getNews();
	}
	private void findView() {
		findViewById(R.id.newsadd_back).setOnClickListener(this);
		findViewById(R.id.news_btn_add).setOnClickListener(this);
		news_xlv = (XListView) findViewById(R.id.news_xlv_add);
		news_xlv.setXListViewListener(this);
		news_xlv.setPullLoadEnable(true);
		news_xlv.setPullRefreshEnable(true);
		news_xlv.setHeadViewVisible(true);
		news_xlv.setIsHasData(true);
		news_xlv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling reaches the second-to-last row, loading more is enabled again and
				// the footer is shown.
				if (view.getLastVisiblePosition() == view.getCount() - 2) {
					news_xlv.setPullLoadEnable(true);
					news_xlv.setFootViewVisible(true);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 所有条目都已可见时隐藏加载更多
				if(totalItemCount > 2 && visibleItemCount == totalItemCount){
					news_xlv.setFootViewVisible(false);
					news_xlv.setIsHasData(false);
				}
			}
		});
		news_xlv.setOnItemLongClickListener(this);
		news_xlv.setOnItemClickListener(this);
	}
	private void getUser_2(){
		// Read once in onCreate; onResume runs after it, so the department id is set before the
		// first request.
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
	}
	private void getBean(List<Map<String,String>> list){
		// Page 0 clears the old rows so a refresh replaces the list; later pages append.
		if (page == 0) 
			beans.clear();
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = list.get(i);
			String FNAME = getContent(map, "FNAME");
			String FNAME1 = getContent(map, "FNAME1");
			String FNAME0 = getContent(map, "FNAME0");
			String FID = map.get("FID");
			String data_deptId = map.get("data_deptId");
			String PICNAME = map.get("PICNAME");
			NewsBean bean = new NewsBean(FNAME1, FNAME, PICNAME, FID, data_deptId, FNAME0);
			beans.add(bean);
		}
	}
	/**
	 * The key must be present and its value must contain "#", or the call throws.
	 */
	private String getContent(Map<String,String> map,String key){
		return getContent(map.get(key));
	}

	// 取 ":" 与 "#" 之间的内容
	private String getContent(String tmp){
		// Example: "1:Title#x" gives "Title".
		return tmp.substring(tmp.indexOf(":")+1, tmp.indexOf("#"));
	}
	
	private void adapterDeal(){
		if (adapter == null) {
			adapter = new NewsAdapter(beans, this, "true");
			news_xlv.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * 获取新闻列表
	 */
	public void getNews(){
		// Values are added in the order the service call expects; the current page goes in the
		// second slot.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", 157);
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", 20);
		servicesParameters.put("String", null);
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", "");
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", "1#asc");
		servicesParameters.put("String", "附近不限距离");
		servicesParameters.put("String", UtilTool.getString(this, "G_longitude"));
		servicesParameters.put("String", UtilTool.getString(this, "G_latitude"));
		servicesParameters.put("String", null);
		servicesParameters.put("Integer", 150);
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", "1");
		servicesParameters.put("String", "0");
		// Without a network, the prompt screen opens but this activity stays open.
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getDataList_souBao_lpdc", servicesParameters,wsh,this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intentd = new Intent(this, NetworkPromptActivity.class);
			startActivity(intentd);
		}
	}
	
	WebServicesHandler wsh = new WebServicesHandler(this) {
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context,Map<String, Object> connMap,String methodName) {
				if ("getDataList_souBao_lpdc".equals(methodName)) {
					// Ends both the refresh and load-more animations before the rows are handled.
					news_xlv.stopRefresh();
					news_xlv.stopLoadMore();
					List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
					System.err.println("zzz" + list);
					getBean(list);
					adapterDeal();
				}else if ("getStatusByDeletePj".equals(methodName)) {
					List<Map<String,String>> list = (List<Map<String, String>>) connMap.get("connList");
					System.err.println("zzz"+list);
					// Reads the flag from the first reply row, so the reply must hold at least one
					// row.
					String flag = list.get(0).get("flag");
					if ("true".equals(flag)) {
						// delBean is the row that was sent to the server for deletion.
						beans.remove(delBean);
						adapter.notifyDataSetChanged();
					}
				}
        }
		@Override
		public void getDataError(Context context, String methodName) {
			System.err.println("zzz+getDataError");
			news_xlv.stopRefresh();
			news_xlv.stopLoadMore();
		}
		@Override
		public void netWorkError(Context context, String methodName) {
			System.err.println("zzz+netWorkError");
			// A failed load-more steps page back, so the next load-more asks for the same page
			// again; the other error callbacks leave page as it is.
			if ("getDataList_souBao_lpdc".equals(methodName) && page > 0)
				page--;
			news_xlv.stopRefresh();
			news_xlv.stopLoadMore();
		}
		@Override
		public void noInfos(Context context, String methodName) {
			System.err.println("zzz+noInfos");
			news_xlv.stopRefresh();
			news_xlv.stopLoadMore();
		}
	};
	private void dialogDel() {
		if (dialog == null ) 
			initDialog();
		dialog.show();
	}

	private void initDialog() {
		// Created once; its delete button dismisses the dialog and then sends the request for the
		// row recorded by the last long press.
		dialog = MyDialog.createDialog(this, R.layout.del_dialog);
		dialog.findViewById(R.id.del_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) 
					dialog.dismiss();
				getStatusDeletePj();
			}
		});
	}
	private synchronized void getStatusDeletePj(){
		WebServicesMap servicesParameters = new WebServicesMap();
		// The row is kept in delBean so the success reply can remove that same object from beans.
		delBean = beans.get(postion);
		servicesParameters.put("String", delBean.getFID());
		servicesParameters.put("String", "157");
		servicesParameters.put("String", "");
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getStatusByDeletePj", servicesParameters,wsh, this) {}.execute();
		}else{
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	private int postion;
	private NewsBean delBean;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newsadd_back:			 finish();										break;
		case R.id.news_btn_add: 		 Intent news = new Intent(this, TableAdd.class);
										 news.putExtra("OP_ID", "157");
										 news.putExtra("tableName", "TBL_news");
										 news.putExtra("layerCode", "false");
										 news.putExtra("tittle", StrUtils.getstringtext(this, R.string.tianjiaxinwenzixun));
										 startActivity(news);							break;
		// The row index is read from the view's tag.
		case R.id.tv_newsdetaile:		 int  pos = (Integer) v.getTag();
										 Intent intent1 = new Intent(this, GoodsDetailsActivity.class);
										 intent1.putExtra("OP_ID", "157");
										 intent1.putExtra("V_HYYCTP", "V_INTRO");
										 intent1.putExtra("FID", beans.get(pos).getFID());
	    			  					 startActivity(intent1);						 break;
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// 减去列表头部
		postion = position-1;
		dialogDel();
		return true;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent3 = new Intent(this, DataDetailPage.class);
		Bundle bundle = new Bundle();
		bundle.putString("OP_ID", "157");
		// Same header offset as the long press: position 1 is beans index 0.
		bundle.putString("FID", beans.get(position-1).getFID());
		bundle.putString("tableName", "TBL_news");
		bundle.putString("layerCode", "false");
		bundle.putString("showdetailFlag", "yes");
		bundle.putString("myself_flag", "true");
		intent3.putExtras(bundle);
		intent3.setAction("news");
		startActivity(intent3);
	}
	@Override
	public void onRefresh() {
		page = 0;
		getNews();
	}
	@Override
	public void onLoadMore() {
		// page is incremented before the fetch; netWorkError undoes the step if the request cannot
		// go out.
		page++;
		getNews();
	}
}
