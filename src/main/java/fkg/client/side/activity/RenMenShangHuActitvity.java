/*
 * Lets the user search shops by text, page through the results in a pull-to-refresh list, and open
 * a tapped shop. getdata builds the search request, setData sends it through CurrencyTask when the
 * network is up, and the shared handler wsh receives each reply by method name, appending pages
 * into list_new, which backs the adapter. page and is_load_flag are shared between the list
 * callbacks and the handler: load-more raises page and blocks further loads until a reply or error
 * resets the flag. Rows carrying a "type" key take a second request for their merchant before a
 * detail page opens; other rows open the shop page directly.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.gs.adapter.DataListPageAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.XListView;
import com.gs.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for the search box, the cancel and row-button clicks, row taps, and the
 * list's refresh and load-more gestures.
 */
public class RenMenShangHuActitvity extends Activity implements OnEditorActionListener,
		OnClickListener,OnItemClickListener,IXListViewListener{
	private EditText ta_entry;
	private XListView remen_xlv;
	private DataListPageAdapter adapter;
	private String user_id;
	private String dept_id;
	/**
	 * Zero-based page index sent with each search; reset to 0 for a new search or refresh and
	 * raised by one per load-more.
	 */
	private int page = 0;
	private String G_longitude = "";
	private String G_latitude = "";
	/**
	 * Current search text; refresh and load-more reuse it, and it changes only when a non-empty
	 * entry is submitted.
	 */
	private String dianpusearch;
	/**
	 * Rows of the latest search reply only; replaced on every successful search reply.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * All rows shown so far; the adapter works on this list, and the indexes used by clicks refer
	 * to it.
	 */
	private List<Map<String, Object>> list_new = new  ArrayList<Map<String,Object>>();
	/**
	 * Passed to the adapter and to the goods detail page; openShop sends "tbl_caidan" instead.
	 */
	public String tableName = "tbl_meishi";
	/**
	 * Menu item id of the tapped row, set in onItemClick before the merchant lookup and read when
	 * that lookup's reply builds the detail page.
	 */
	private String shangpinID;
	private String FID; // 记录当前选中商家获取的ID
	/**
	 * Cleared in onLoadMore and set again by each handler path that ends a search request, so a
	 * second load-more while one is pending does nothing.
	 */
	boolean is_load_flag =true;  //true可以加载更多，false 不可加载更多
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remenshanghu);
		getUser_2();
		findView();
		// Read once here; later searches reuse these values in the GLON and GLAT slots without
		// rereading them.
		G_longitude = UtilTool.getString(this,"G_longitude");
		G_latitude = UtilTool.getString(this,"G_latitude");
		// The launching intent's text fills the search box and starts the first search at page 0.
		dianpusearch = getIntent().getStringExtra("dianpusearch");
		ta_entry.setText(dianpusearch);
		System.out.println("========dianpusearch=====>>>"+dianpusearch);
		getdata(dianpusearch);
		// The adapter binds list_new, so later clear and addAll calls followed by setListMap
		// change what it shows.
		adapter = new DataListPageAdapter(RenMenShangHuActitvity.this, list_new, 1, remen_xlv, tableName, wsh, 9999,0);
		remen_xlv.setAdapter(adapter);
	}
	// 每次恢复时重新读取用户信息
	@Override
	protected void onResume() {
		super.onResume();
		getUser_2();
		
	}
	private void findView() {
		findViewById(R.id.remen_cancel).setOnClickListener(this);
		ta_entry = (EditText) findViewById(R.id.ta_entry); //搜索框
		remen_xlv = (XListView) findViewById(R.id.remen_xlv); //列表
		ta_entry.setOnEditorActionListener(this);
		remen_xlv.setOnItemClickListener(this);
		// Both pull gestures start enabled; the scroll listener below hides the footer when all
		// rows fit on screen.
		remen_xlv.setPullLoadEnable(true);
		remen_xlv.setPullRefreshEnable(true);
		remen_xlv.setXListViewListener(this);
		remen_xlv.setHeadViewVisible(true);
		remen_xlv.setIsHasData(true);
		remen_xlv.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				  // Shown again when the last visible row is the second-to-last one counted by the
				  // list, e.g. position 14 with a count of 16.
				  if(view.getLastVisiblePosition() == (view.getCount()-2)){
					  remen_xlv.setPullLoadEnable(true); 
					  remen_xlv.setFootViewVisible(true);
					  
				 }
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				  	// With more than two items and every item visible (e.g. total 5, visible 5),
				  	// there is nothing to scroll for, so the footer is hidden and the list is
				  	// marked as having no more data.
				  	if(totalItemCount>2){
					if (visibleItemCount == totalItemCount ) {
						remen_xlv.setFootViewVisible(false);
						remen_xlv.setIsHasData(false);
					}
				}
			}
		});
	}
	/**
	 * dept_id is sent as USER_DEPT_ID in every search, so rereading it here keeps the next request
	 * in line with the current user.
	 */
	private void getUser_2() {
		user_id = UtilTool.getUserStr(RenMenShangHuActitvity.this, "USER_ID");
		dept_id = UtilTool.getUserStr(RenMenShangHuActitvity.this, "DEPT_ID");
			
	}
	/** 按商家部门ID查询商家信息，结果在getDataList_souBao中处理
	 * @param sj_dept_id 商家部门ID
	 */
	public void searchData_tjsp(String sj_dept_id) {
		// Unlike getdata, this request sends no coordinates and no search text, passes sj_dept_id
		// in two slots and asks for a single row; only row 0 of the reply is used.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", 1);
		servicesParameters.put("Integer", "0");
		servicesParameters.put("Integer", 1);
		servicesParameters.put("String", null);
		servicesParameters.put("String", sj_dept_id);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", "1#asc");
		servicesParameters.put("String", "附近不限距离");
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("Integer", 150);
		servicesParameters.put("String", sj_dept_id);
		setData(servicesParameters, "getDataList_souBao");
	}
	/** 获取适合条件数据 */
	private void getdata(String text) {	
		// The progress shown here is hidden in successGetInfos for this method or in setData's
		// offline branch.
		ProgressUtil.show(RenMenShangHuActitvity.this, "");
		WebServicesMap servicesParameters = new WebServicesMap();    
		servicesParameters.put("Integer", 1);
		servicesParameters.put("Integer", page);/*PAGEINDEX*/
		servicesParameters.put("Integer", 15);/*PAGESIZE*/
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", "1#asc");
		servicesParameters.put("String", "附近不限距离");
		servicesParameters.put("String", G_longitude);/*GLON*/
		servicesParameters.put("String", G_latitude);/*GLAT*/
		servicesParameters.put("String", null);
		servicesParameters.put("Integer", 150);
		servicesParameters.put("String", dept_id);/*USER_DEPT_ID*/
		servicesParameters.put("String", text);/*ENTRY_STR*/
		setData(servicesParameters, "getDataList_searchStr");
	}
	/** 有网络时发送请求，否则跳转到网络提示页面 */
	private void setData(WebServicesMap servicesParameters,String MethodNames) {
		// When offline, this hides the progress, opens NetworkPromptActivity and finishes this
		// activity, so the user leaves the search screen.
		if (GetNetWork.getDecideNetwork(RenMenShangHuActitvity.this)) {                  
            CurrencyTask ct = new CurrencyTask(MethodNames, servicesParameters, wsh,RenMenShangHuActitvity.this) {
            };
            // The task reports back through wsh with MethodNames, which is how the handler tells
            // search replies from merchant lookups.
            ct.execute();
        } else {
    		ProgressUtil.hide();
            Intent intent = new Intent(RenMenShangHuActitvity.this,
                    NetworkPromptActivity.class);
            startActivity(intent);
            finish();
        }
	}
	/**
	 * A single handler serves both requests and branches on methodName.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@Override
		public void netWorkError(Context context, String methodName) {
			System.err.println("zzz===netWorkError");
			is_load_flag =true;
			// A failed next page is asked for again by the next load-more.
			if ("getDataList_searchStr".equals(methodName) && page > 0) {
				page--;
			}
			// Stopping both refresh and load-more ends whichever gesture started the request.
			remen_xlv.stopRefresh();
			remen_xlv.stopLoadMore();
		}
		@Override
		public void noInfos(Context context, String methodName) {
			System.err.println("zzz===noInfos");
			// noInfos leaves page where it is, unlike the two error callbacks, so an empty next
			// page is not asked for again.
			is_load_flag =true;
			remen_xlv.stopRefresh();
			remen_xlv.stopLoadMore();
		}
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			if("getDataList_searchStr".equals(methodName)){
				ProgressUtil.hide();
				is_load_flag =true;
				remen_xlv.stopRefresh();
				remen_xlv.stopLoadMore();
				list = (List<Map<String, Object>>) connMap.get("connList");
				// A first row whose text contains the method name is taken as "no results": a new
				// search (page 0) then empties the list, and a later page leaves it unchanged.
				if(!(list.get(0).toString().contains("getDataList_searchStr"))){
					// Page 0 replaces the shown rows, and a later page appends; for example, page
					// 1's 15 rows after page 0's 15 give 30 rows.
					if(page==0){
						list_new.clear();
					}
					list_new.addAll(list);
					System.err.println("ccc==getDataList_searchStr===>>"+list);
					adapter.setListMap(list_new);
				} else if (page == 0) {
					list_new.clear();
					adapter.setListMap(list_new);
				}
			}else if("getDataList_souBao".equals(methodName)){
				List<Map<String, Object>> list_cxsp = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("ccc=====GETDATALIST=>>>>>>>" + list_cxsp);
				// Only row 0 is used; its coordinates, dept id, mbid and iffp value are stored
				// under the same keys openShop writes before the detail page opens.
				if (list_cxsp != null) {
					UtilTool.storeString(RenMenShangHuActitvity.this,"G_latitude_new",(String) list_cxsp.get(0).get("Y_POINT"));
					UtilTool.storeString(RenMenShangHuActitvity.this,"G_longitude_new",(String) list_cxsp.get(0).get("X_POINT"));
					UtilTool.storeString(RenMenShangHuActitvity.this,"sj_dept_id",(String) list_cxsp.get(0).get("data_deptId"));
					UtilTool.storeString(RenMenShangHuActitvity.this,"mbid",(String) list_cxsp.get(0).get("data_mbid"));
					String iffp_value1 = String.valueOf(list_cxsp.get(0).get("iffp_value"));
			    	FID= (String) list_cxsp.get(0).get("FID");
			    	// The key is FID followed by "iffp_value", so FID "12" stores under
			    	// "12iffp_value"; String.valueOf turns a missing value into "null".
			    	UtilTool.storeString(RenMenShangHuActitvity.this,FID+"iffp_value",iffp_value1);
					Intent intent6 = new Intent(RenMenShangHuActitvity.this,DataDetailPage_Goods.class);
					Bundle bundle = new Bundle();
					
					bundle.putString("OP_ID", "9");
					// FID in the bundle is the tapped menu item id saved in onItemClick, while the
					// merchant's own FID goes under SHANGJIAID.
					bundle.putString("FID", shangpinID);
					bundle.putString("tableName", tableName);
					bundle.putString("OP_ID_PK", (String)list_cxsp.get(0).get("OP_ID"));
					// This reads back the sj_dept_id stored above from row 0's data_deptId.
					bundle.putString("SHANGJIADEPT_ID", UtilTool.getString(RenMenShangHuActitvity.this,"sj_dept_id"));
					bundle.putString("SHANGJIAID", (String)list_cxsp.get(0).get("FID")); // 商家id
					bundle.putString("N_DATETYPE", (String) list_cxsp.get(0).get("N_DATETYPE"));
					bundle.putString("zfzt_value", (String) list_cxsp.get(0).get("zfzt_value"));  // 关店标识
					bundle.putString("N_ZCFS", (String) list_cxsp.get(0).get("N_ZCFS")); // 是否送货上门标识
					bundle.putString("N_FASTORDER",(String) list_cxsp.get(0).get("N_FASTORDER"));
					UtilTool.storeString(RenMenShangHuActitvity.this,"ZFZT", (String) list_cxsp.get(0).get("zfzt_value"));
					bundle.putString("scf_value",(String) list_cxsp.get(0).get("scf_value")); // 配送费
					bundle.putString("sjdh_value",(String) list_cxsp.get(0).get("sjdh_value"));
					// FNAME is cut at the first "#" and the text after the first ":" is taken, so
					// "name:Shop A#x" yields "Shop A".
					bundle.putString("shangJiaName", list_cxsp.get(0).get("FNAME").toString().split("#")[0].split(":")[1]);// 商家名
				
					if (list_cxsp.get(0).containsKey("FNAME1")) {
						String dizhi = (String) list_cxsp.get(0).get("FNAME1");
						if (StrUtils.isNotNull(dizhi)) {
							// The address is parsed the same way, but only when it is present,
							// non-empty and has a ":" before the first "#".
							String[] dizhi1 = dizhi.split("#")[0].split(":");
							if (dizhi1.length > 1) {
								bundle.putString("V_DIZHI", dizhi1[1]);// 地址
							}
						}
					}
					bundle.putString("mjyf_value",(String) list_cxsp.get(0).get("mjyf_value"));
					bundle.putString("qsjg_value",(String) list_cxsp.get(0).get("qsjg_value"));
					bundle.putString("n_mainid",(String) list_cxsp.get(0).get("n_mainid"));
					bundle.putString("plusminutes",(String) list_cxsp.get(0).get("n_plusminutes"));
					bundle.putString("N_WAITTIME",(String) list_cxsp.get(0).get("N_WAITTIME"));
					intent6.putExtras(bundle);
					startActivity(intent6);
				}
			}
		}
		@Override
		public void getDataError(Context context, String methodName) {
			System.err.println("zzz===getDataError");
			is_load_flag =true;
			// A failed next page is asked for again by the next load-more.
			if ("getDataList_searchStr".equals(methodName) && page > 0) {
				page--;
			}
			remen_xlv.stopRefresh();
			remen_xlv.stopLoadMore();
		}
	};
	@Override
	public boolean onEditorAction(TextView textView, int actionid, KeyEvent event) {
		// && binds tighter than ||, so this fires for an Enter key event or for the search IME
		// action, even when event is null.
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				|| actionid == EditorInfo.IME_ACTION_SEARCH) {
			String entry = ta_entry.getText().toString();
			// An empty entry consumes the action without sending anything; a non-empty one
			// restarts paging at 0 and becomes the text for refresh and load-more.
			if(StrUtils.isNotNull(entry)){
				page = 0;
				dianpusearch = entry;
				getdata(entry);
			}
			return true;
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		switch ( v.getId()) {
		case R.id.remen_cancel:
			finish();
			break;
		// The tag holds the row's index in list_new; "1" and "2" force the shop mode in openShop.
		case R.id.iv_weimai:
			int poss = (Integer) v.getTag();
			openShop(list_new, poss,"1");
			break;
		case R.id.iv_meishi:
			int pos = (Integer) v.getTag();
			openShop(list_new, pos,"2");
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {
		if(list_new != null){
			// Position 0 is the list header, so position n maps to list_new index n-1. Rows with a
			// "type" key are looked up by dept_id first, and the reply then opens
			// DataDetailPage_Goods.
			if (list_new.get(postion-1).containsKey("type")) {
				shangpinID = (String) list_new.get(postion-1).get("n_caidanid");		
				searchData_tjsp((String) list_new.get(postion-1).get("dept_id"));				
			} else {
				openShop(list_new, postion-1,"");
			}
		}
	}
	private void openShop(List<Map<String, Object>> list,
			int position,String N_ZCFS) {
		// Stores the shop's coordinates, mbid, dept id and iffp value, then opens GoodsShow2 with
		// the row's fields as extras.
		String n_roleid = UtilTool.getUserStr(RenMenShangHuActitvity.this, "N_ROLEID");
		UtilTool.storeString(this,"G_latitude_new",(String) list.get(position).get("Y_POINT"));
		UtilTool.storeString(this,"G_longitude_new",(String) list.get(position).get("X_POINT"));
    	FID= (String) list.get(position).get("FID");
    	UtilTool.storeString(this,"mbid",(String) list.get(position).get("data_mbid"));
		UtilTool.storeString(this,"sj_dept_id",(String) list.get(position).get("data_deptId"));
    	String iffp_value1 = String.valueOf(list.get(position).get("iffp_value"));
    	
    	UtilTool.storeString(this,FID+"iffp_value",iffp_value1);
		Intent intent = new Intent(RenMenShangHuActitvity.this, GoodsShow2.class);
		intent.putExtra("OP_ID_PK", (String) list.get(position).get("OP_ID"));
		intent.putExtra("FID", FID);
		intent.putExtra("SHANGJIADEPT_ID",(String) list.get(position).get("data_deptId"));
		intent.putExtra("SHANGJIAID",(String) list.get(position).get("FID"));// 商家的ID
		// A non-empty N_ZCFS from a button overrides the row: "1" sends n_mainid "37" and any
		// other value sends "2". With "", the row's own N_ZCFS and n_mainid are copied.
		if(StrUtils.isNotNull(N_ZCFS)){     //1微脉购 2外卖
			intent.putExtra("N_ZCFS", N_ZCFS);
			if(N_ZCFS.equals("1")){
				intent.putExtra("n_mainid", "37");//微脉
			}else{
				intent.putExtra("n_mainid", "2");//外卖
			}
		}else{		
			intent.putExtra("N_ZCFS", (String) list.get(position).get("N_ZCFS"));// 是否送货上门标识
			if(list.get(position).containsKey("n_mainid")){
			intent.putExtra("n_mainid",(String) list.get(position).get("n_mainid"));// 业务主分
			}
		}
		if(list.get(position).containsKey("isHaveVip")){
			intent.putExtra("isHaveVip", (String)list.get(position).get("isHaveVip"));// 判断是否开通会员卡
		}
		intent.putExtra("OP_ID", "9");
		intent.putExtra("scsj_value", (String) list.get(position).get("scsj_value"));
		intent.putExtra("scf_value",(String) list.get(position).get("scf_value"));// 配送费
		intent.putExtra("mjyf_value",(String) list.get(position).get("mjyf_value"));
		intent.putExtra("zfzt_value",(String) list.get(position).get("zfzt_value"));  // 关店标识
		if(list.get(position).containsKey("N_DATETYPE")){
			intent.putExtra("N_DATETYPE", (String) list.get(position).get("N_DATETYPE"));
		}
		intent.putExtra("sjdh_value",(String) list.get(position).get("sjdh_value"));
		intent.putExtra("qsjg_value",(String) list.get(position).get("qsjg_value"));
		intent.putExtra("tableName", "tbl_caidan"); 
		intent.putExtra("layerCode", "false");
		// This uses the same FNAME parsing as the detail page, taking the text after the first ":"
		// of the part before "#".
		intent.putExtra("shangJiaName", list.get(position).get("FNAME").toString().split("#")[0].split(":")[1]);// 商家名
		if (list.get(position).containsKey("FNAME1")) {
			String dizhi = (String) list.get(position).get("FNAME1");
			if (StrUtils.isNotNull(dizhi)) {
				String[] dizhi1 = dizhi.split("#")[0].split(":");
				if (dizhi1.length > 1) {
					intent.putExtra("V_DIZHI", dizhi1[1]);// 地址
				}
			}
		}
		intent.putExtra("roleId", n_roleid);
		intent.putExtra("plusminutes",(String) list.get(position).get("n_plusminutes"));
		intent.putExtra("N_WAITTIME",(String) list.get(position).get("N_WAITTIME"));
		intent.putExtra("picture",(String) list.get(position).get("PICNAME"));
		if(list.get(position).get("distance_d")!=null){
			intent.putExtra("distance",(String) list.get(position).get("distance_d"));	
		}
		if(list.get(position).get("scfw_value")!=null){
		intent.putExtra("scfw_value",(String) list.get(position).get("scfw_value"));
		}
		intent.putExtra("N_FASTORDER",(String) list.get(position).get("N_FASTORDER"));
		
		// The whole row map is passed as a one-element list under collect_list_item.
		ArrayList collect_list_item=new ArrayList<Map<String,Object>>();
		collect_list_item.add(list.get(position));
		intent.putParcelableArrayListExtra("collect_list_item",collect_list_item);
		startActivity(intent);
}
	@Override
	public void onRefresh() {  //下拉刷新
			// Refresh restarts at page 0 with the current text, so the success handler clears
			// list_new before adding rows.
			page = 0;			
			getdata(dianpusearch);
	}
	@Override
	public void onLoadMore() { //上拉加载
		// page is raised before the request is sent; the error callbacks lower it again, while
		// success and noInfos keep it.
		if(is_load_flag){
			is_load_flag = false;
			page++;
			getdata(dianpusearch) ;
		}
	}
}
