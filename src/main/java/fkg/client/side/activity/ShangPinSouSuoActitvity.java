/*
 * Runs a product search screen: the typed keyword is sent as a paged search request, result rows
 * go into a pull-to-refresh list, each row's cart icon adds that item to the shopping cart, and
 * tapping a row loads the merchant's data before opening a detail page. Every request goes through
 * setData, which starts a CurrencyTask wired to the handler wsh, and wsh dispatches each reply by
 * its method name. The fields page, list and adapter are shared by the request builder, the row
 * builder getBean and the reply callbacks. page must be set to 0 before a fresh search so that old
 * rows are cleared instead of appended.
 */
package fkg.client.side.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.GoodsSearchBean;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for the keyboard search action, for clicks (back, the cart
 * badge and, through the adapter, each row's cart icon), for row taps and for the list's
 * pull-to-refresh and load-more gestures.
 */
public class ShangPinSouSuoActitvity extends Activity implements OnEditorActionListener, OnClickListener, OnItemClickListener, IXListViewListener {

	/**
	 * Filled from stored user settings by getUser_2 and reread on every onResume; it is sent with
	 * cart requests.
	 */
	private String user_id;
	private String dept_id;
	private TextView tv_zonggouwuche;
	private ImageView iv_gouwuche;
	private RelativeLayout rel_gouwuche;
	private EditText et_entry;
	private XListView shangpinsousuo_xlv;
	/**
	 * Last keyword submitted, kept so that refresh and load-more page through the same query.
	 */
	private String dianpusearch;
	private RelativeLayout relat_nodata;
	private GoodsSouSuoAdapter adapter;
	/**
	 * Zero-based page index sent with searchGoodsList; onLoadMore raises it, and failures lower it
	 * again so that a retry asks for the same page.
	 */
	private int page=0;
	private String FID;
	/**
	 * Menu id of the tapped row, saved before the merchant lookup and later passed to the detail
	 * page under the key "FID".
	 */
	private String shangpinID;
	public String tableName = "tbl_meishi";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangpinsousuo);
		getUser_2();
		findView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// User ids are reread before the cart query because getMyShopCar sends user_id; this runs
		// on every return to the screen, so the badge reflects changes made elsewhere.
		getUser_2();
		getMyShopCar();
	}
	private void findView() {
		findViewById(R.id.shangpinsousuo_back).setOnClickListener(this);
		relat_nodata = (RelativeLayout) findViewById(R.id.relat_nodata);
		rel_gouwuche = (RelativeLayout) findViewById(R.id.rel_gouwuche);
		tv_zonggouwuche = (TextView) findViewById(R.id.tv_zonggouwuche);
		iv_gouwuche = (ImageView) findViewById(R.id.iv_gouwuche);
		tv_zonggouwuche.setOnClickListener(this);
		iv_gouwuche.setOnClickListener(this);
		
		
		et_entry = (EditText) findViewById(R.id.et_entry);
		et_entry.setOnEditorActionListener(this);
		shangpinsousuo_xlv = (XListView) findViewById(R.id.shangpinsousuo_xlv);
		shangpinsousuo_xlv.setOnItemClickListener(this);
		shangpinsousuo_xlv.setPullLoadEnable(true);
		shangpinsousuo_xlv.setPullRefreshEnable(true);
		shangpinsousuo_xlv.setXListViewListener(this);
		shangpinsousuo_xlv.setHeadViewVisible(true);
		shangpinsousuo_xlv.setIsHasData(true);

		// Scrolling to the second-to-last position turns the loading footer back on, while a list
		// whose items all fit on screen hides it, e.g. 5 visible out of 5 total.
		shangpinsousuo_xlv.setOnScrollListener(new OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (view.getLastVisiblePosition() == view.getCount() - 2) {
					shangpinsousuo_xlv.setPullLoadEnable(true);
					shangpinsousuo_xlv.setFootViewVisible(true);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(totalItemCount > 2&&visibleItemCount == totalItemCount){
					shangpinsousuo_xlv.setFootViewVisible(false);
					shangpinsousuo_xlv.setIsHasData(false);
				}
			}
		});
	}
	private void getUser_2() {
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
	}
	
	
	/*
	 * 获取商家部分数据
	 */
	public void searchData_tjsp(String sj_dept_id){
		int n_index = 1;
		int n_istj = 1;
		int sj_orderType = 1;//排序类型
		String n_lon = null;
		String N_LAT = null;
		String zfzt_query = null;
		List<String> listquery = null;//查询条件
		String order_field = "1#asc";//排序方式
		String N_QUCONGID = "附近不限距离";
		String sql_items = null;
		String OP_ID = null;
		String NAME = null;
		List<String> timelist = null;
		int ORDERTYPE = 150;  //订单类型
		// Entries are added in a fixed sequence, each with a type label, and several labels
		// repeat; keep the order and labels when changing this request. sj_dept_id is sent twice,
		// as the fifth and the last value.
		WebServicesMap servicesParameters_search = new WebServicesMap();
		servicesParameters_search.put("Integer", n_index);
		servicesParameters_search.put("Integer", "0");
		servicesParameters_search.put("Integer", sj_orderType);//排序类型    
		servicesParameters_search.put("String", sql_items);//条件
		servicesParameters_search.put("String", sj_dept_id);//商家id
		servicesParameters_search.put("String", zfzt_query);
		servicesParameters_search.put("String", N_LAT);//纬度
		servicesParameters_search.put("String", n_lon);//经度
		servicesParameters_search.put("String", listquery);//请求条件查询
		servicesParameters_search.put("String", null);
		servicesParameters_search.put("String", order_field);//排序
		servicesParameters_search.put("String", N_QUCONGID);
		servicesParameters_search.put("String", NAME);
		servicesParameters_search.put("String", OP_ID);
		servicesParameters_search.put("String", timelist);
		servicesParameters_search.put("Integer", ORDERTYPE);
		servicesParameters_search.put("String", sj_dept_id);
		setData(servicesParameters_search,"getDataList_souBao");
	}

	private void getdata() {
		// Requests one page of 15 rows for the current keyword, with page as the index.
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", 15);
		servicesParameters.put("String",dianpusearch);
		servicesParameters.put("String", "");
		setData(servicesParameters, "searchGoodsList");
	}
	private void intoMyCar(String into) {
		WebServicesMap servicesParameters = new WebServicesMap();
		// The single argument is the '#'-joined string built in onClick.
		servicesParameters.put("String",into);
		setData(servicesParameters, "intoMyShopCar");
	}	
	private void getMyShopCar() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", 0);
		servicesParameters.put("Integer", 100);
		servicesParameters.put("Integer", user_id);
		servicesParameters.put("String",null);
		setData(servicesParameters, "getMyShopCar_fkg");
	}
	
	private final int ADAPTER_REFUSH = 123;
	private ArrayList<GoodsSearchBean> list=new ArrayList<GoodsSearchBean>();
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADAPTER_REFUSH:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				shangpinsousuo_xlv.stopRefresh();
				shangpinsousuo_xlv.stopLoadMore();
				break;
			}
		};
	};
	/*
	 * 组装数据
	 */
	private void getBean(List<Map<String, String>> list_interval){
		// Page 0 means a new search or a pull-to-refresh, so earlier rows are dropped; any other
		// page appends. Keys missing from a row map become null fields in the bean.
		if(page == 0){
			list.clear();
		}
		for (int i = 0; i < list_interval.size(); i++) {
			Map<String, String> map = list_interval.get(i);
			
			String dept_id=map.get("dept_id");                   //ID
			String price=map.get("price"); 					     //价格	
			String N_CAIDANID=map.get("N_CAIDANID");  
			String N_XIAOL=map.get("N_XIAOL"); 						
			String name=map.get("name"); //菜名						
			String yuanjia=map.get("yuanjia"); 	
			String n_mainid=map.get("n_mainid");  
			String picname=map.get("picname"); 						
			String pingjia=map.get("pingjia"); 						
			String xiaoliang=map.get("xiaoliang"); 					
			GoodsSearchBean bean = new GoodsSearchBean(dept_id, price, N_CAIDANID, N_XIAOL, name, yuanjia, n_mainid, picname, pingjia, xiaoliang);
			list.add(bean);
		}
	}
	
	
	private void adapterDeal(){
		// The adapter is created once and holds this same list object, so later changes made by
		// getBean become visible through notifyDataSetChanged alone.
		if (adapter == null) {
			adapter = new GoodsSouSuoAdapter(list, this);
			shangpinsousuo_xlv.setAdapter(adapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}
	
	
		/*
		 * 联网数据
		 * 
		 * */
		private WebServicesHandler wsh = new WebServicesHandler(this){
			@Override
			public void getDataError(Context context, String MethodName) {
				System.err.println("zzz===getDataError");
				// Only the search request rolls back its page, and only above 0, so page never
				// goes negative. For example, load-more raises it to 2, the request fails, page
				// returns to 1, and the next load-more asks for 2 again.
				if ("searchGoodsList".equals(MethodName) && page > 0) page--;
				shangpinsousuo_xlv.stopRefresh();
				shangpinsousuo_xlv.stopLoadMore();
			}
			
			@Override
			public void noInfos(Context context, String MethodName) {
				System.err.println("zzz===noInfos");
				if ("searchGoodsList".equals(MethodName) && page > 0) page--;
				shangpinsousuo_xlv.stopRefresh();
				shangpinsousuo_xlv.stopLoadMore();
			}

			@Override
			public void netWorkError(Context context, String MethodName) {
				System.err.println("zzz===netWorkError");
				if ("searchGoodsList".equals(MethodName) && page > 0) page--;
				shangpinsousuo_xlv.stopRefresh();
				shangpinsousuo_xlv.stopLoadMore();
			}
			@Override
			public void successGetInfos(Context context, Map<String, Object> connMap, String MethodName) {
				
				if("searchGoodsList".equals(MethodName)){
					List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
					System.out.println("======list==search=>>>"+list);
					// A reply whose text contains the method name is treated as no results. On the
					// first page this swaps the list for the no-data panel; on later pages the
					// current rows stay, page steps back and the loading indicators stop.
					if(list.toString().contains("searchGoodsList") && page == 0){
						relat_nodata.setVisibility(View.VISIBLE);
						shangpinsousuo_xlv.setVisibility(View.GONE);
						shangpinsousuo_xlv.stopRefresh();
						shangpinsousuo_xlv.stopLoadMore();
					}else if(list.toString().contains("searchGoodsList")){
						page--;
						shangpinsousuo_xlv.stopRefresh();
						shangpinsousuo_xlv.stopLoadMore();
					}else{
						// A normal reply is turned into rows and shown, and the no-data panel is
						// hidden.
						getBean(list);
						adapterDeal();
						relat_nodata.setVisibility(View.GONE);
						shangpinsousuo_xlv.setVisibility(View.VISIBLE);
					}
				}else if("getDataList_souBao".equals(MethodName)){
					// Only the first row of the merchant reply is used. Several of its values are
					// stored in user settings, including iffp_value under a key made from the
					// merchant FID plus "iffp_value". The detail page is then opened.
					List<Map<String, Object>> list_cxsp = (List<Map<String, Object>>) connMap.get("connList");
					System.out.println("ccc=====GETDATALIST=>>>>>>>"+list_cxsp);
					if(list_cxsp!= null){
						String sj_dept_id_string =  (String) list_cxsp.get(0).get("data_deptId");	
						UtilTool.storeString(ShangPinSouSuoActitvity.this, "sj_dept_id", sj_dept_id_string);
						String n_mainid =  (String) list_cxsp.get(0).get("data_mbid");		
						UtilTool.storeString(ShangPinSouSuoActitvity.this, "mbid", n_mainid);
						String iffp_value_string1 = String.valueOf(list_cxsp.get(0).get("iffp_value"));
						FID = (String) list_cxsp.get(0).get("FID");
						UtilTool.storeString(ShangPinSouSuoActitvity.this, FID+"iffp_value", iffp_value_string1);
						Intent intent6 = new Intent(ShangPinSouSuoActitvity.this, DataDetailPage_Goods.class);
						Bundle bundle = new Bundle();
						bundle.putString("OP_ID", "9");
						// "FID" carries the tapped item's menu id, while SHANGJIAID carries the
						// merchant FID from the reply.
						bundle.putString("FID", shangpinID);
						bundle.putString("tableName", tableName);
						bundle.putString("OP_ID_PK", (String) list_cxsp.get(0).get("OP_ID"));
						bundle.putString("SHANGJIADEPT_ID", (String) list_cxsp.get(0).get("data_deptId"));
						bundle.putString("SHANGJIAID", (String) list_cxsp.get(0).get("FID"));
						bundle.putString("N_DATETYPE", (String) list_cxsp.get(0).get("N_DATETYPE"));
						bundle.putString("zfzt_value", (String) list_cxsp.get(0).get("zfzt_value"));
						bundle.putString("N_ZCFS", (String) list_cxsp.get(0).get("N_ZCFS"));
						bundle.putString("N_FASTORDER", (String) list_cxsp.get(0).get("N_FASTORDER"));
						UtilTool.storeString(ShangPinSouSuoActitvity.this, "ZFZT", (String) list_cxsp.get(0).get("zfzt_value"));
						bundle.putString("scf_value", (String) list_cxsp.get(0).get("scf_value"));
						bundle.putString("sjdh_value", (String) list_cxsp.get(0).get("sjdh_value"));
						// Takes the text before the first '#' and then the part after the first
						// ':'. For example, "name:Shop A#x" gives "Shop A".
						bundle.putString("shangJiaName", list_cxsp.get(0).get("FNAME").toString().split("#")[0].split(":")[1]);
						// The address is parsed the same way, but only when the key exists, the
						// value is not empty and a ':' is present; otherwise V_DIZHI is left out.
						if(list_cxsp.get(0).containsKey("FNAME1") ){
							String dizhi = (String) list_cxsp.get(0).get("FNAME1");
							if(StrUtils.isNotNull(dizhi)){
								String[] dizhi1 = dizhi.split("#")[0].split(":");
								if(dizhi1.length>1){
									bundle.putString("V_DIZHI", dizhi1[1]);
								}
							}
						}
						bundle.putString("mjyf_value", (String) list_cxsp.get(0).get("mjyf_value"));
						bundle.putString("qsjg_value", (String) list_cxsp.get(0).get("qsjg_value"));
						bundle.putString("n_mainid", (String) list_cxsp.get(0).get("n_mainid"));
						bundle.putString("plusminutes", (String) list_cxsp.get(0).get("n_plusminutes"));
						bundle.putString("N_WAITTIME", (String) list_cxsp.get(0).get("N_WAITTIME"));
						intent6.putExtras(bundle);
						startActivity(intent6);
					}
				}else if("intoMyShopCar".equals(MethodName)){
					List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
					System.out.println("=====intoMyshop===>>>"+list);
					// A reply whose text contains "true" counts as success, and the badge number
					// goes up by one from its current text, e.g. from "3" to "4".
					if(list.toString().contains("true")){
						int allnum = Integer.parseInt(tv_zonggouwuche.getText().toString().trim());
						allnum=allnum+1;
						if(allnum>0){
							tv_zonggouwuche.setText(String.valueOf(allnum));
							rel_gouwuche.setVisibility(View.VISIBLE);
						}else{
							rel_gouwuche.setVisibility(View.GONE);
						}
						Toast.makeText(context, "成功加入购物车", Toast.LENGTH_LONG).show();
					}
				}else if("getMyShopCar_fkg".equals(MethodName)){
					List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
					System.out.println("=====getMyShopCar===>>>"+list);
					// A reply containing the method name means the cart is empty, so the badge is
					// hidden.
					if(list.toString().contains("getMyShopCar")){
						rel_gouwuche.setVisibility(View.GONE);
					}else if(list!=null){
						int Allnum=0;
						// Adds eN_SHUL over every item in each group's "shuju" list. For example,
						// groups holding 2 and 1, and 3, give 6. A total of 0 hides the badge.
						for (int i = 0; i < list.size(); i++) {
							Map<String, Object> parent = list.get(i);
							ArrayList<HashMap<String, String>> shanpin = (ArrayList<HashMap<String, String>>) parent.get("shuju");
							for (int j = 0; j < shanpin.size()&&shanpin!=null; j++) {
								int num=Integer.parseInt(shanpin.get(j).get("eN_SHUL").trim());
								Allnum=Allnum+num;
							}
						}
						if(Allnum>0){
							tv_zonggouwuche.setText(Allnum+"");
							rel_gouwuche.setVisibility(View.VISIBLE);
						}else{
							rel_gouwuche.setVisibility(View.GONE);
						}
					}
				}
			}
		};
		
		/**
		 * 联网工具类
		 * 
		 * @param servicesParameters
		 * @param MethodNames
		 */
		@SuppressLint("NewApi")
		private void setData(WebServicesMap servicesParameters, String MethodNames) {
			// The network is checked before any task starts. The task receives wsh, so its reply
			// arrives in the callbacks above.
			boolean isNetworkAvailable = GetNetWork.getDecideNetwork(this);
			if (isNetworkAvailable) {
				CurrencyTask task = new CurrencyTask(MethodNames, servicesParameters, wsh,this) {};
				task.execute();
			} else {
				ProgressUtil.hide();
				// With no connection, the progress dialog is hidden, the search page is rolled
				// back as in the error callbacks, and a network prompt screen is opened.
				if ("searchGoodsList".equals(MethodNames) && page > 0) page--;
				Intent intent = new Intent(this, NetworkPromptActivity.class);
				startActivity(intent);
			}
		};
		
		
		/*
		 * 键盘回车
		 */
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Grouped as (event present and ENTER) or the IME search action. Either one returns
			// true even when the keyword is empty, and only a non-empty keyword sends a request.
			if (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode()|| EditorInfo.IME_ACTION_SEARCH == actionId) {
				String keyword = et_entry.getText().toString();
				if (StrUtils.isNotNull(keyword)) {
					// Resetting page makes getBean clear the old results.
					page=0;
					dianpusearch=keyword;
					getdata();
				}
			}
			else{
				return false;
			}
			return true;
		}
		
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_imagegwc:
				// The tag is the row position set in getView.
				int pos=(Integer) v.getTag();
				GoodsSearchBean bean = list.get(pos); 
				System.out.println("===pos==>>>"+pos);
				// Produces user_id#menuId#insert#1#itemDeptId#dept_id. For example, user "7", menu
				// "55", item dept "3" and own dept "9" give "7#55#insert#1#3#9".
				String into=user_id+"#"+bean.getN_CAIDANID();
				into=into+"#"+"insert"+"#";
				into=into+1+"#"+bean.getDept_id()+"#"+dept_id;
				intoMyCar(into);
				break;
			case R.id.shangpinsousuo_back: // 返回
				finish();
				break;
			case R.id.tv_zonggouwuche:
				intentgouwuche();
				break;
			case R.id.iv_gouwuche:
				intentgouwuche();
				break;
			}
		}
		private void intentgouwuche(){
			Intent intent=new Intent(this, ShopList2.class);
			// Opens the cart list with BACK set to "false".
			intent.putExtra("BACK", "false");
			startActivity(intent);
		}
		class GoodsSouSuoAdapter extends BaseAdapter {

			/**
			 * The initial empty list is replaced by the constructor argument, which is the
			 * activity's own result list.
			 */
			private ArrayList<GoodsSearchBean> list=new ArrayList<GoodsSearchBean>();
			private Context context;
			private LayoutInflater inflater;

			public GoodsSouSuoAdapter(ArrayList<GoodsSearchBean> list, Context context) {
				this.list = list;
				this.context = context;
				inflater = LayoutInflater.from(context);
			}

			@Override
			public int getCount() {
				return list != null ? list.size() : 0;
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int i) {
				return i;
			}

			@Override
			public View getView(final int postion, View view, ViewGroup parent) {
				Holder holder = null;
				if (view == null) {
					view = inflater.inflate(R.layout.goodssousuo_item, null);
					holder = new Holder();
					holder.tv_goodsname=(TextView) view.findViewById(R.id.tv_goodsname);
					holder.tv_goodsprice=(TextView) view.findViewById(R.id.tv_goodsprice);
					holder.tv_maingoodspingjia=(TextView) view.findViewById(R.id.tv_maingoodspingjia);
					holder.tv_maingoodsxiaoliang=(TextView) view.findViewById(R.id.tv_maingoodsxiaoliang);
					holder.iv_goodsimage=(ImageView) view.findViewById(R.id.iv_goodsimage);
					holder.iv_imagegwc=(ImageView) view.findViewById(R.id.iv_imagegwc);
					view.setTag(holder);
				} else {
					holder = (Holder) view.getTag();
				}
				// Listener and tag are set on every bind because recycled rows show different
				// positions. The cast requires the context to implement OnClickListener, which the
				// activity does.
				holder.iv_imagegwc.setOnClickListener((OnClickListener) context);
				holder.iv_imagegwc.setTag(postion);
				GoodsSearchBean bean = list.get(postion);
				
				// Glide shows the logo drawable while loading and when loading fails.
				Glide.with(context).load(bean.getPicname())
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.listlogo) 
				.error(R.drawable.listlogo).into(holder.iv_goodsimage);	
				
				holder.tv_goodsname.setText(bean.getName());
				holder.tv_goodsprice.setText("¥"+bean.getPrice());
				String pingjia="暂无评价";
				// A review count of "0" shows the no-reviews text; any other value, null included,
				// is shown with the reviews suffix.
				if(!"0".equals(bean.getPingjia())){
					pingjia = bean.getPingjia()+"条评价";
				}
				holder.tv_maingoodspingjia.setText(pingjia);
				if(!"0".equals(bean.getXiaoliang())){
					holder.tv_maingoodsxiaoliang.setVisibility(View.VISIBLE);
				}else{
					// INVISIBLE keeps the sales label's space in the layout, so rows with and
					// without sales stay aligned.
					holder.tv_maingoodsxiaoliang.setVisibility(View.INVISIBLE);
				}
				holder.tv_maingoodsxiaoliang.setText(bean.getXiaoliang()+"人付款");
				return view;
			}
			class Holder{
				TextView tv_goodsname,tv_goodsprice,tv_maingoodspingjia,tv_maingoodsxiaoliang;
				ImageView iv_imagegwc,iv_goodsimage;
			}
		}
		@Override
		public void onRefresh() {
			// Pull-to-refresh reloads the first page of the same keyword.
			page=0;
			getdata();
		}
		@Override
		public void onLoadMore() {
			// The page is raised before the request; the reply callbacks lower it again on failure
			// or when there are no more results.
			page++;
			getdata();
		}
		
		/*
		 * 点击item
		 * 获取商家信息
		 * 跳转
		 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int postion,long id) {
			// Index 0 is treated as the list header, so list position 1 maps to element 0 of the
			// result list.
			GoodsSearchBean bean = list.get(postion-1);
			shangpinID = bean.getN_CAIDANID();
			searchData_tjsp(bean.getDept_id());
		}
		
}
