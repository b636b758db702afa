/*
 * Shows the user's followed entries in two tabs, chosen by OP_ID: for 1 an XListView of ShopBean
 * rows, for 9 a pull-to-refresh grid of FKGGoodsBean cells. Every follow-list load goes through
 * myCollections_fkg, which starts an asynchronous "myCollections_fkg" task whose reply lands in
 * wsh. wsh parses the rows into shoplist or goodslist, creates the matching adapter on first use
 * and posts a handler message that stops the refresh indicators and notifies that adapter. A long
 * press stores the target id in FID and opens a dialog whose button calls addCollections; its
 * success reply resets paging and reloads. onResume, the tab clicks and the pull callbacks each
 * set the paging counters before calling myCollections_fkg, because the request and the parsers
 * both read them.
 */
package fkg.client.side.activity;

import android.annotation.SuppressLint;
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
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.DataDetailBean2;
import com.gs.DataBean.FKGGoodsBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;
import com.gs.view.XListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我(用户)的关注
 */
public class MyCollectActivity extends Activity  implements View.OnClickListener, XListView.IXListViewListener {
	private ImageView back_collect; //返回
	private TextView tv_caozuo;//操作小弹窗
	private TextView shangjiaSearch;
	private TextView shangpinSearch; 
	private RelativeLayout relat_nodata;
	/**
	 * Shown for OP_ID 9; pulling down reloads from the first page, pulling up asks for the next
	 * one.
	 */
	private PullToRefreshGridView mPullRefreshGridView;
	/**
	 * Shown for OP_ID 1; its refresh and load-more gestures arrive in onRefresh and onLoadMore.
	 */
	private XListView collect_list;
	/**
	 * Created on the first OP_ID 1 reply and then reused. It holds the same shoplist object, so
	 * that list is cleared and refilled, never replaced.
	 */
	private CollectAdapter adapter ;
	/**
	 * Built once in initView; only its delete button stays visible, relabelled as the unfollow
	 * action.
	 */
	private MyDialog dialog;
	private Button update,delete;
	private RequestQueue requestQueue;
	
	/**
	 * Read from stored user data in onCreate and sent with every follow request.
	 */
	@SuppressWarnings("unused")
	private String user_id;
	private String areaId ;
	private String siteId;
	private String smallCategoryId;
	private String shangpinid; //商品id
	private String DCtype = "a.n_zcfs in (1,3)";
	/**
	 * Message codes for handler: ADAPTER_REFUSH finishes the list side, ADAPTER_REFUSH2 the grid
	 * side.
	 */
	private final int ADAPTER_REFUSH = 123,ADAPTER_REFUSH2=456;
	/**
	 * Also picks the parser and the view in wsh, and is passed to addCollections as a string.
	 */
	private int OP_ID = 1;//判断是商品(1)还是商家(9)
	private int pos; //item的下标
	@SuppressWarnings("unused")
	private int pages = 0,pagecount = 10;
	private String n_roleid = "";
	private String tableName = ""; 
	private String layerCode = "";
	private int width;
	/**
	 * Shared by reference with maingoodsAdapter; initdate mutates it in place.
	 */
	private ArrayList<FKGGoodsBean> goodslist=new ArrayList<FKGGoodsBean>();
	private ArrayList<ShopBean> shoplist=new ArrayList<ShopBean>();
	private MainGoodsAdapter maingoodsAdapter;
	/**
	 * page and pages are separate counters. The grid's pull callbacks move page, which decides
	 * whether initdate clears goodslist first; getBean checks pages. The request sends pages, which
	 * onRefresh, onLoadMore, onResume, the tab clicks and the grid's pull callbacks change.
	 */
	private int page = 0;
	private int count=15;
	private int height;
	/**
	 * Set in initwidth and used by MainGoodsAdapter as the height of each grid image.
	 */
	private int widthnew;
	private List<Map<String,Object>> list_collection ;
	/**
	 * requestWindowFeature has to run before setContentView, because Android rejects window
	 * features once content is set. No data is requested here; the first load comes from onResume,
	 * which follows onCreate.
	 */
	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.my_collect_activity_new);
		MapApps.addActivity(this);
		MapApps.addBuyGoodsActivity(this);
		initwidth();
		user_id = UtilTool.getUserStr(this, "USER_ID");
		n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
		initView();
	}
	
	
	/**
	 * Reads the display size in pixels and derives widthnew. For example, on a 1080-pixel-wide
	 * screen (1080 - 30) / 2 gives 525.
	 */
	private void initwidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		widthnew=(width - 30) / 2;
	}


	/**
	 * init
	 */
	private void initView(){
		// Wires the tab labels, the unfollow dialog, the list and the grid, in that order.
		shangpinSearch = (TextView)findViewById(R.id.shangpinSearch);
		shangjiaSearch = (TextView)findViewById(R.id.shangjiaSearch);
		shangpinSearch.setOnClickListener(this);
		shangjiaSearch.setOnClickListener(this);
		//返回
		back_collect = (ImageView)findViewById(R.id.back_collect);
		back_collect.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		//弹出框
		dialog = MyDialog.createDialog(this,R.layout.caidanliebiao_caozuo);
		tv_caozuo = (TextView) dialog.findViewById(R.id.tv_caozuo);
		update = (Button) dialog.findViewById(R.id.xiugaimingcheng);
		// The rename button in this dialog layout is not used on this screen.
		update.setVisibility(View.GONE);
		delete=(Button)dialog.findViewById(R.id.shanchucitiao);
		delete.setText("取消关注");
		// Uses the current OP_ID and whichever FID the last long press stored. For OP_ID 9,
		// addCollections also sends the sjdept_id set by the grid's long press.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				addCollections(String.valueOf(OP_ID), FID);
			}
		});
		collect_list = (XListView) findViewById(R.id.collect_list);
		collect_list.setPullLoadEnable(true);
		collect_list.setPullRefreshEnable(true);
		collect_list.setXListViewListener(this);
		collect_list.setHeadViewVisible(true);
		// Footer visibility and the has-data flag are then adjusted by the scroll listener below.
		collect_list.setIsHasData(true);
		
		// When scrolling stops with the last visible position at count - 2 (say 12 rows, position
		// 10), the load-more footer is shown. When there are more than two rows and all of them
		// fit on screen, the footer is hidden and the list is marked as having no more data.
		collect_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑动到最后一项
				if(view.getLastVisiblePosition() == view.getCount() -2) {
	                /**
	                 *最后一项脚布局可见 
	                 */
					collect_list.setPullLoadEnable(true);
					collect_list.setFootViewVisible(true);
	            }
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// 总项数大于2并且可见项刚好显示到最后一项
				if(totalItemCount > 2 && visibleItemCount == totalItemCount) {
	                /**
	                 *隐藏超出屏幕部分内容 
	                 */
					collect_list.setFootViewVisible(false);
					collect_list.setIsHasData(false);
					
	            }
			}
		});
		relat_nodata = (RelativeLayout) findViewById(R.id.relat_nodata);
		setClick();
		
		 mPullRefreshGridView = (PullToRefreshGridView) this.findViewById(R.id.pull_refresh_grid);
		// BOTH enables pulling down to refresh and pulling up to load more.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The last-updated label shows the current date and time in abbreviated form.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				System.out.println("======下拉刷新加载=====");
				// A page of 0 makes initdate clear goodslist before adding the reply, and a pages
				// of 0 requests the first page.
				page=0;
				pages=0;
				myCollections_fkg();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				System.out.println("======上拉加载跟多======");
				
				// Both counters advance, so the reply is appended (page is non-zero) and the
				// request asks for the following page.
				page++;
				pages++;
				myCollections_fkg();
			}
		});		
		mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
				System.out.println("=======posiont==>>"+pos);
				// Grid positions index goodslist directly. The goods id and dept id are passed to
				// the detail screen.
				FKGGoodsBean bean = goodslist.get(pos);
				Intent intent=new Intent(MyCollectActivity.this, GoodsDetailsFragmentActivity.class);
				intent.putExtra("spid", bean.getGoods_id());
				intent.putExtra("dept_id", bean.getDept_id());
				startActivity(intent);
				
			}
		});
		// The listener goes on the inner GridView. Returning true consumes the press, so no item
		// click follows it.
		mPullRefreshGridView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view, int pos, long arg3) {
				// Both ids are kept for the dialog's unfollow call; addCollections sends sjdept_id
				// only for OP_ID 9.
				FID = goodslist.get(pos).getGoods_id();
				sjdept_id = goodslist.get(pos).getDept_id();
				dialog.show();
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen reloads the current tab from its first page, so the parsers
		// clear the old rows.
		pages = 0;
		page = 0;
		myCollections_fkg();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Switching tabs sets OP_ID, swaps the highlight colour and reloads from the first page;
		// the reply replaces the tab's list.
		case R.id.shangpinSearch:
			pages = 0;
			page = 0;
			OP_ID = 1;
			shangpinSearch.setTextColor(getResources().getColor(R.color.fkg_lvcolor));
			shangjiaSearch.setTextColor(getResources().getColor(R.color.text_ddzt));
			myCollections_fkg();
			break;
		case R.id.shangjiaSearch:
			pages = 0;
			page = 0;
			OP_ID = 9;
			shangpinSearch.setTextColor(getResources().getColor(R.color.text_ddzt));
			shangjiaSearch.setTextColor(getResources().getColor(R.color.fkg_lvcolor));
			myCollections_fkg();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Id of the entry chosen by the last long press, sent by addCollections. The
	 * getDataList_souBao reply also overwrites it.
	 */
	private String FID;
	/**
	 * 查询是否关注 及查询商品或商家信息
	 */
	private synchronized void myCollections_fkg(){
		// The progress indicator is hidden in this method only on the offline branch.
		ProgressUtil.show(this, "正在获取关注信息");
		WebServicesMap servicesParameters = new WebServicesMap();
		//商品信息
		servicesParameters.put("Integer", OP_ID);
		servicesParameters.put("Integer", pages);
		servicesParameters.put("Integer", pagecount);
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", "");
		
		//网络判断
		if(GetNetWork.getDecideNetwork(this)){
			//执行异步方法
			new CurrencyTask("myCollections_fkg", servicesParameters, wsh, this) {}.execute();
		}else{
			ProgressUtil.hide();
			Intent intent=new Intent(MyCollectActivity.this,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * 二级接口获取商品或商家信息
	 */
	public void searchData_tjsp(String sj_dept_id) {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", 1);// 当前页数
		servicesParameters.put("Integer", "0");// 页码
		servicesParameters.put("Integer", 1);// 条件(1:关键字查询 2:筛选查询 3:特殊函数 4:其他查询)
		servicesParameters.put("String", null);// 关键字
		servicesParameters.put("String", sj_dept_id);// 商家ID
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String","1#asc");
		servicesParameters.put("String", "附近不限距离");
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("Integer", 150);
		servicesParameters.put("String", sj_dept_id);
		// 网络判断
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getDataList_souBao", servicesParameters, wsh, this) {}.execute();
		} else {
			ProgressUtil.hide();
			Intent intentd=new Intent(MyCollectActivity.this,NetworkPromptActivity.class);
			startActivity(intentd);
		}
	}
	
	/**
	 * 修改商品或商家关注
	 * @param OP_ID  商品1|商家9
	 * @param FID    商家ID|商品ID
	 */
	private synchronized void addCollections( String OP_ID,String FID){
		WebServicesMap servicesParameters = new WebServicesMap();
		//商品信息
		servicesParameters.put("String", OP_ID);
		servicesParameters.put("String", FID);
		servicesParameters.put("String", user_id);
		if(OP_ID.equals("9")){
			servicesParameters.put("String", sjdept_id);
			servicesParameters.put("String", null);
		}
		
		//网络判断
		if(GetNetWork.getDecideNetwork(this)){
			//执行异步方法
			new CurrencyTask("addCollections", servicesParameters, wsh, this) {}.execute();
		}else{
			ProgressUtil.hide();
			Intent intent=new Intent(MyCollectActivity.this,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Receives every task reply started by this activity and routes it on methodName. The three
	 * callbacks after successGetInfos end the refresh indicators when a call fails or returns
	 * nothing.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			
			if ("myCollections_fkg".equals(methodName)) {
				List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("=========myCollections_fkg====="+list);
				// A reply whose first row's text contains the method name is treated as empty. On
				// page 0 both views are hidden and the no-data panel is shown; on later pages
				// nothing changes, so rows already loaded stay.
				if(list.get(0).toString().contains("myCollections_fkg")){
					if(page==0&&(OP_ID == 1||OP_ID == 9)){
						collect_list.setVisibility(View.GONE);
						mPullRefreshGridView.setVisibility(View.GONE);
						relat_nodata.setVisibility(View.VISIBLE);
					}
				}else{
					// For OP_ID 1 the list is refilled and shown, and the grid is hidden.
					if(OP_ID == 1){
						getBean(list);
						adapterDeal();
						collect_list.setVisibility(View.VISIBLE);
						mPullRefreshGridView.setVisibility(View.GONE);
					}else if(OP_ID == 9){
						initdate(list);
						adapterDeal2();
						collect_list.setVisibility(View.GONE);
						mPullRefreshGridView.setVisibility(View.VISIBLE);
					}
					relat_nodata.setVisibility(View.GONE);
					collect_list.stopRefresh();
					collect_list.stopLoadMore();
				}
			}else if ("addCollections".equals(methodName)) {
				// After an unfollow, the current tab is reloaded from page 0, so both counters are
				// reset and the parser rebuilds the list from the reply.
				pages = 0;
				page = 0;
				myCollections_fkg();
			}else if (!"addCollections".equals(methodName) && "getDataList_souBao".equals(methodName)) {
				list_cxsp = (List<Map<String, Object>>) connMap.get("connList");
					if (list_cxsp != null) {
						// Row 0's coordinates, dept id and mbid are stored through UtilTool under
						// fixed keys.
						UtilTool.storeString(MyCollectActivity.this,
								"G_latitude_new", (String) list_cxsp.get(0).get("Y_POINT"));// 纬度
						UtilTool.storeString(MyCollectActivity.this,
								"G_longitude_new", (String) list_cxsp.get(0).get("X_POINT"));// 经度
						UtilTool.storeString(
								MyCollectActivity.this,
								"sj_dept_id",
								(String) list_cxsp.get(0).get("data_deptId"));
						 UtilTool.storeString(MyCollectActivity.this, "mbid",
								 (String) list_cxsp.get(0).get("data_mbid"));
						String iffp_value1 = String.valueOf(list_cxsp.get(0).get("iffp_value"));
						FID = (String) list_cxsp.get(0).get("FID");
						// The key is built from the entry id, so FID "88" stores under
						// "88iffp_value", one value per entry.
						UtilTool.storeString(MyCollectActivity.this, FID+"iffp_value", iffp_value1);
						Intent intent6 = new Intent(MyCollectActivity.this,
								DataDetailPage_Goods.class);
						Bundle bundle = new Bundle();
						bundle.putString("OP_ID", OP_ID + "");
						bundle.putString("FID", shangpinid);
						bundle.putString("tableName",tableName);
						bundle.putString("layerCode", layerCode);
						bundle.putString("OP_ID_PK", (String) list_cxsp.get(0).get("OP_ID"));
						bundle.putString("SHANGJIADEPT_ID",(String) list_cxsp.get(0).get("data_deptId"));
						bundle.putString("SHANGJIAID", (String) list_cxsp.get(0).get("FID"));
						bundle.putString("zfzt_value", (String) list_cxsp.get(0).get("zfzt_value"));
						bundle.putString("scf_value", (String) list_cxsp.get(0).get("scf_value"));
						bundle.putString("N_ZCFS", (String) list_cxsp.get(0).get("N_ZCFS"));
						// N_FASTORDER is added only when row 0 has it, so the bundle otherwise
						// lacks that key.
						if ( list_cxsp.get(0).containsKey("N_FASTORDER")) {
							bundle.putString("N_FASTORDER", (String) list_cxsp.get(0).get("N_FASTORDER"));
						}
						bundle.putString("sjdh_value", (String) list_cxsp.get(0).get("sjdh_value"));
						// FNAME holds '#'-separated parts with a label and a value split by ':'.
						// For example, "name:Shop#x" becomes "name:Shop" and then "Shop".
						bundle.putString("shangJiaName",list_cxsp.get(0).get("FNAME").toString().split("#")[0].split(":")[1]);
						bundle.putString("mjyf_value",(String) list_cxsp.get(0).get("mjyf_value"));
						bundle.putString("qsjg_value",(String) list_cxsp.get(0).get("qsjg_value"));
						bundle.putString("distance",(String) list_cxsp.get(0).get("distance_d"));
						bundle.putString("scfw_value",(String) list_cxsp.get(0).get("scfw_value"));
						bundle.putString("plusminutes", (String) list_cxsp.get(0).get("n_plusminutes"));
						bundle.putString("N_WAITTIME", (String) list_cxsp.get(0).get("N_WAITTIME"));
						// 员工身份
						bundle.putString("roleId", n_roleid);
						
						bundle.putString("N_DATETYPE",(String) list_cxsp.get(0).get("N_DATETYPE"));
						
						// FNAME1 uses the same format. V_DIZHI is set only when the key exists,
						// StrUtils accepts the value and a part follows the ':'.
						if(list_cxsp.get(0).containsKey("FNAME1")){
							String dizhi = (String) list_cxsp.get(0).get("FNAME1");
							if(StrUtils.isNotNull(dizhi)){
								String[] dizhi1 = dizhi.split("#")[0].split(":");
								if(dizhi1.length>1){
									bundle.putString("V_DIZHI",dizhi1[1]);
								}
							}
						}
						bundle.putString("n_mainid", n_mainid);
						intent6.putExtras(bundle);
						startActivity(intent6);
						// This screen is closed once the detail screen is started.
						finish();
					}
				}
			}

			@Override
			public void netWorkError(Context context, String methodName) {
				System.err.println("=========netWorkError1");
				collect_list.stopRefresh();
				collect_list.stopLoadMore();
				mPullRefreshGridView.onRefreshComplete();
			}

			@Override
			public void getDataError(Context context, String methodName) {
				System.err.println("=========getDataError");
				collect_list.stopRefresh();
				collect_list.stopLoadMore();
				mPullRefreshGridView.onRefreshComplete();
				relat_nodata.setVisibility(View.VISIBLE);
			}

			@Override
			public void noInfos(Context context, String methodName) {
				System.err.println("=========noInfos");
				collect_list.stopRefresh();
				collect_list.stopLoadMore();
			}
		};
	
	/**
	 * 设置点击监听
	 */
	private void setClick(){
		//跳转到商家页面
		collect_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				// XListView positions run one ahead of shoplist indices, so position 1 reads
				// shoplist[0]. The shop's dept id is passed on to OpenSesame_newActivity.
				ShopBean bean = shoplist.get((postion-1));
				Intent intent = new Intent(MyCollectActivity.this,OpenSesame_newActivity.class);
				intent.putExtra("sj_deptid", bean.getDept_id());
				startActivity(intent);
				
			}
		});
		collect_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
				// Same offset as the click; the dept id becomes FID for the dialog's unfollow
				// call.
				FID = shoplist.get((postion-1)).getDept_id();
				dialog.show();
				return true;
			}
		});
	}
	
	/**
	 * Creates the list adapter on first use, then posts ADAPTER_REFUSH instead of notifying
	 * directly, so the refresh runs once the current callback has returned.
	 */
	private void adapterDeal() {
		if(adapter == null) {
			adapter = new CollectAdapter(this,shoplist);
			collect_list.setAdapter(adapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH); 	
	}
	
	/**
	 * 刷新Adapter适配器
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        // A no-argument Handler binds to the looper of the thread that builds the activity, so
        // these steps run on the UI thread.
        @Override
        public void handleMessage(Message msg) {
           switch (msg.what) {
           case ADAPTER_REFUSH:
        	   // Ends the list's pull indicators before notifying, so the new rows appear with the
        	   // indicator gone.
        	   collect_list.stopLoadMore();
        	   collect_list.stopRefresh();
        	if(adapter != null) {
        		adapter.notifyDataSetChanged();
        	}
            break;
            case ADAPTER_REFUSH2:
            	// Ends the grid's pull indicator, then redraws the grid from goodslist.
            	mPullRefreshGridView.onRefreshComplete();
            	mPullRefreshGridView.onRefreshComplete();
            	if(maingoodsAdapter != null) {
            		
            		maingoodsAdapter
            		.notifyDataSetChanged();
            		
            	}
            	
        	   break;
 			default:
 				break;
           }
       };
};
		
	/**
	 * 解析
	 * @param list 关注的商家数据
	 */
	private void getBean(List<Map<String, String>> list) {
		// Clears shoplist only when pages is 0, so onRefresh replaces the rows and onLoadMore
		// appends. Each row is read through shop_collect, dept_id, shop_logo and shop_name, and a
		// missing key leaves that field null.
		if (pages==0) {
				shoplist.clear();
		} 
		for (int i = 0; i < list.size(); i++) {
			
			Map<String, String> map = list.get(i);
			String shop_collect = map.get("shop_collect");
			String dept_id = map.get("dept_id");
			String shop_logo = map.get("shop_logo");
			String shop_name = map.get("shop_name");
			ShopBean bean = new ShopBean(shop_collect,dept_id,shop_logo,shop_name);
			shoplist.add(bean);
		}
	}
	/**
	 * Clears goodslist only when page is 0, then appends one FKGGoodsBean per row. Only dept_id,
	 * v_caiming, n_caijia, picurl and n_caidanid are read; every other constructor argument is an
	 * empty string.
	 */
	private void initdate(List<Map<String, String>> goods) {
		if (page == 0) {
			goodslist.clear();
		}
		for (int i = 0; i < goods.size(); i++) {
			 
			Map<String, String> map1 = goods.get(i);
			String dept_id = map1.get("dept_id");
			String v_caiming = map1.get("v_caiming");
			String n_caijia = map1.get("n_caijia");
			String picurl = map1.get("picurl");
			String n_caidanid = map1.get("n_caidanid");
			FKGGoodsBean bean = new FKGGoodsBean("",picurl, v_caiming, "","", "", "", "", dept_id, n_caijia,"","",n_caidanid,"","","","");
			goodslist.add(bean);
		}
	}
	
	/**
	 * Grid counterpart of adapterDeal: creates the adapter on first use, then posts
	 * ADAPTER_REFUSH2.
	 */
	private void adapterDeal2() {
		if (maingoodsAdapter == null) {
			maingoodsAdapter = new MainGoodsAdapter(goodslist, MyCollectActivity.this);
			mPullRefreshGridView.setAdapter(maingoodsAdapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH2);
	}
	/**
	 * 自定义适配器
	 */
	class CollectAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		/**
		 * The constructor replaces this empty list with the activity's shoplist.
		 */
		private ArrayList<ShopBean> shoplist = new ArrayList<ShopBean>();
		

		public CollectAdapter(Context context,ArrayList<ShopBean> list) {
			inflater = LayoutInflater.from(context);
			this.shoplist = list;
			this.context = context;
		}
		@Override
		public int getCount() {
			return shoplist != null ? shoplist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return shoplist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;
			// Rows are inflated only when there is no recycled view; recycled views reuse the
			// holder stored in their tag.
			if(convertView == null) {
				viewHolder = new ViewHolder();
				convertView = (LinearLayout)inflater.inflate(R.layout.mycollectshangpin, null);
				viewHolder.collect_image = (ImageView) convertView.findViewById(R.id.collect_image);
				viewHolder.tv_collect_jiage = (TextView) convertView.findViewById(R.id.tv_collect_jiage);
				viewHolder.tv_collect_mingcheng = (TextView) convertView.findViewById(R.id.tv_collect_mingcheng);
				convertView.setTag(viewHolder);
				
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}	
			ShopBean bean = shoplist.get(position);
			viewHolder.tv_collect_mingcheng.setText(bean.getShop_name());
			// The fan count is shown with a fixed prefix. The logo loads through Glide, with the
			// same drawable used while loading and on failure.
			viewHolder.tv_collect_jiage.setText("粉丝:"+bean.getShop_collect());
			Glide.with(context).load(bean.getShop_logo()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(viewHolder.collect_image);
			return convertView;
		}	
	}
	
	/**
	 * Undoes the two MapApps registrations made in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
		MapApps.removeBuyGoodsActivity(this);
	}
	
	/**
	 * Caches the row's three views so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView collect_image;
		TextView tv_collect_mingcheng;
		TextView tv_collect_jiage;
	}
	
	/**
	 * Set by the grid's long press; addCollections sends it only when OP_ID is "9".
	 */
	private String sjdept_id;
	/**
	 * Rows of the last getDataList_souBao reply; only row 0 is read.
	 */
	private List<Map<String, Object>> list_cxsp = new ArrayList<Map<String, Object>>();
	private String n_mainid;
	
	/**
	 * Renders goodslist cells for the grid, reading straight from the list that initdate fills.
	 */
	class MainGoodsAdapter extends BaseAdapter {
    	private Context context;
		private ArrayList<FKGGoodsBean> list=new ArrayList<FKGGoodsBean>();
    	

    	private LayoutInflater inflater;

    	public MainGoodsAdapter(ArrayList<FKGGoodsBean> list, Context context) {
    		this.list = list;
    		this.context = context;
    		this.inflater = LayoutInflater.from(context);	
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
    		Holder holder = null;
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
    		
				// Each image fills its cell's width and gets widthnew as its height, e.g. 525 px
				// on a 1080-pixel-wide screen.
				holder.iv_gourmetgoods.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, widthnew));
			
    		
    		Glide.with(context).load(bean.getPicurl()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(holder.iv_gourmetgoods);
    		holder.tv_gourmetgoodsname.setText(bean.getGoods_name());
    		
    		// Price strings are parsed as floats and shown with two decimals, so "12.5" becomes
    		// "¥12.50"; a non-numeric price makes Float.valueOf throw.
    		holder.tv_gourmetgoodsjiage.setText("¥" + String.format("%.2f", Float.valueOf(bean.getGoods_price())));

    		return view;
    	}

    	class Holder {
    		TextView tv_gourmetgoodsname, tv_gourmetgoodsjiage;
    		ImageView iv_gourmetgoods;
    	}



    }


	/**
	 * Resets only pages, which is the counter getBean checks, so the list is rebuilt; page is left
	 * unchanged.
	 */
	@Override
	public void onRefresh() {
		pages = 0;
		myCollections_fkg();
	}


	/**
	 * Advances only pages; the next reply is appended to shoplist.
	 */
	@Override
	public void onLoadMore() {
		pages ++;
		myCollections_fkg();
	}
	/**
	 * Copies selected getters of data[pos] into one HashMap, using the keys the getDataList_souBao
	 * handler reads (Y_POINT, X_POINT, data_deptId, FID and others). The map is returned inside a
	 * one-element list, and pos must be a valid index.
	 */
	public static List<Map<String, Object>> beanToMap(int pos,List<DataDetailBean2> data) {
			List<Map<String, Object>> lisMap = new ArrayList<Map<String, Object>>(); // 箱子
			Map<String, Object> map = new HashMap<String, Object>(); // 数据
			map.put("yysj_value", data.get(pos).getYysj_value());
			map.put("FNAME", data.get(pos).getFNAME());
			map.put("sjdh_value",data.get(pos).getSjdh_value());
			map.put("ifChildData", data.get(pos).getIfchildData());
			map.put("PICNAME", data.get(pos).getPICNAME());
			map.put("FID", data.get(pos).getFID());
			map.put("FNAME0", data.get(pos).getFNAME0());
			map.put("distance", data.get(pos).getDistance());
			map.put("scfw_value", data.get(pos).getScfw_value());
			map.put("ifMyselfData", data.get(pos).getIfMyselfData());
			map.put("distance_d", data.get(pos).getDistance_d());
			map.put("YENAME", data.get(pos).getYENAME());
			map.put("OP_ID", data.get(pos).getOP_ID());
			map.put("FNAME2", data.get(pos).getFNAME2());
			map.put("FNAME1", data.get(pos).getFNAME1());
			map.put("scsj_value", data.get(pos).getScsj_value());
			map.put("XENAME", data.get(pos).getXENAME());
			map.put("testDistance", data.get(pos).getTestDistance());
			map.put("scf_value", data.get(pos).getScf_value());
			map.put("Y_POINT",data.get(pos).getY_POINT());
			map.put("X_POINT", data.get(pos).getX_POINT());
			map.put("data_deptId", data.get(pos).getData_deptId());
			map.put("qsjg_value", data.get(pos).getQsjg_value());
			map.put("mjyf_value", data.get(pos).getMjyf_value());
			map.put("zfzt_value", data.get(pos).getZfzt_value());
			map.put("iffp_value", data.get(pos).getIffp_value());
			map.put("data_mbName", data.get(pos).getData_mbNAME());
			map.put("data_mbid", data.get(pos).getData_mbid());
			map.put("PKENAME", data.get(pos).getPKENAME()); // 标签
			map.put("n_plusminutes", data.get(pos).getN_plusminutes());
			map.put("N_WAITTIME", data.get(pos).getN_WAITTIME());
			map.put("isYHQ", data.get(pos).getIsYHQ());
			lisMap.add(map);
			return lisMap;
		}
	/**
	 * Holds one collect_list row as built by getBean: the fan count, the dept id used for opening
	 * and unfollowing, the logo address and the name.
	 */
	public class ShopBean {
		private String shop_collect;
		private String dept_id;
		private String shop_logo;
		private String shop_name;
		public String getShop_collect() {
			return shop_collect;
		}
		public void setShop_collect(String shop_collect) {
			this.shop_collect = shop_collect;
		}
		public String getDept_id() {
			return dept_id;
		}
		public void setDept_id(String dept_id) {
			this.dept_id = dept_id;
		}
		public String getShop_logo() {
			return shop_logo;
		}
		public void setShop_logo(String shop_logo) {
			this.shop_logo = shop_logo;
		}
		public String getShop_name() {
			return shop_name;
		}
		public void setShop_name(String shop_name) {
			this.shop_name = shop_name;
		}
		public ShopBean(String shop_collect, String dept_id, String shop_logo,
				String shop_name) {
			super();
			this.shop_collect = shop_collect;
			this.dept_id = dept_id;
			this.shop_logo = shop_logo;
			this.shop_name = shop_name;
		}
		

	}
}
