/*
 * Shows a category menu in a list beside a pull-to-refresh grid of goods for the chosen category,
 * and opens a goods detail page when a grid item is tapped. onCreate sends the "marketMainList"
 * request. Its result goes through wsh to getBean, which fills the menu, selects the first entry
 * and calls mainGoodsList, whose rows fill the grid through getGoodsBean and adapterDeal2. Every
 * request goes through setData, and wsh routes each reply by method name. Tapping a goods item
 * runs searchData, and the "getDataList_souBao" reply saves values and starts
 * DataDetailPage_Goods. The fields page, n_mainid, list, mainlist and N_CAIDANID are shared
 * between the click listeners, wsh and the adapters.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.FenLeiBean;
import com.gs.DataBean.MainGoodsBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FenLeiActivity extends Activity{
	private ListView lv_market;
	private ImageView fenlei_back;
	
	/**
	 * Menu entries. The same instance is handed to FenLeiAdapter, so getBean refills it in place
	 * and a notify redraws the list.
	 */
	private ArrayList<FenLeiBean> list=new ArrayList<FenLeiBean>();
	private FenLeiAdapter fenleiAdapter;
	private RelativeLayout relat_nodata;
	/**
	 * Message codes for handler. ADAPTER_REFUSH redraws the menu. ADAPTER_REFUSH2 also stops the
	 * grid's refresh animation and redraws the goods.
	 */
	private final int ADAPTER_REFUSH=123,ADAPTER_REFUSH2=456;
	private PullToRefreshGridView mPullRefreshGridView;
	private MainGoodsAdapter maingoodsAdapter;
	/**
	 * page is zero-based. A pull down resets it to 0, a pull up adds 1, and a failed goods request
	 * steps it back.
	 */
	private int page=0,count=15;        //默认第一页，每页15
	/**
	 * Selected menu id. mainGoodsList sends it, FenLeiAdapter highlights the row whose id matches
	 * it, and getBean overwrites it with the first entry's id.
	 */
	private String n_mainid="0";        //默认第一个菜单
	/**
	 * Goods shown in the grid, shared with MainGoodsAdapter. A page 0 reply replaces the contents
	 * and later pages are appended.
	 */
	private ArrayList<MainGoodsBean> mainlist =new ArrayList<MainGoodsBean>();
	private TextView shangpinsearch;
	/**
	 * Set from the tapped goods item before searchData runs, and read when the search reply
	 * arrives to fill the "FID" extra.
	 */
	private String N_CAIDANID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenlei);
		// onDestroy removes the activity from MapApps again, so the two calls stay paired.
		MapApps.addActivity(this);
		initUI();
		setOnClick();
		// Must come after initUI, because the reply callbacks use the views that initUI looks up.
		marketMainList();
	}
	
	@Override
	protected void onDestroy() {
		MapApps.removeActivity(this);
		super.onDestroy();
	}

	private void setOnClick() {
		fenlei_back = (ImageView) findViewById(R.id.fenlei_back);
		fenlei_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		
	}
	
	
	/**
	 * 初始化UI
	 */
	private void initUI() {
		relat_nodata = (RelativeLayout) findViewById(R.id.relat_nodata);
		lv_market=(ListView) findViewById(R.id.lv_market);
		lv_market.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				// arg2 indexes list directly, since FenLeiAdapter is built on that list. n_mainid
				// is changed before the redraw message so the highlight moves to the tapped row.
				FenLeiBean b = list.get(arg2);
				n_mainid=b.getN_mainid();
				handler.sendEmptyMessage(ADAPTER_REFUSH);
				// Reset before mainGoodsList because that method reads page. A new category
				// therefore starts at its first page, and getGoodsBean clears the old goods.
				page=0;
				mainGoodsList();
			}
		});
		//下拉刷新GridView
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		// BOTH turns on pull down and pull up, so both callbacks below can fire.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				System.out.println("======下拉刷新加载=====");
				// Reloads page 0, and getGoodsBean replaces the grid contents for it.
				page=0;
				mainGoodsList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				System.out.println("======上拉加载跟多======");
				// If this request fails, setData, netWorkError or getDataError subtracts 1 again.
				// For example page 2 becomes 3, the load fails, page returns to 2, and the next
				// pull up asks for 3 again.
				page=page+1;
				mainGoodsList();
			}
					
			});
		
		mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int posiont,
					long arg3) {
				//得到部门id
				System.out.println("=======posiont==>>"+posiont);
				// The position indexes mainlist, which is the list MainGoodsAdapter was given.
				MainGoodsBean maingoodsbean=mainlist.get(posiont);
				N_CAIDANID = maingoodsbean.getN_CAIDANID();
				String dept_id=maingoodsbean.getDept_id();
				searchData(dept_id);
			}
		});
		
		//	获取到商品搜索的id
				shangpinsearch=(TextView) findViewById(R.id.shangpinsearch);
				shangpinsearch.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						//	跳转到搜索界面
							Intent remen = new Intent(FenLeiActivity.this, ShangPinSouSuoActitvity.class);
							startActivity(remen);
					}
				});
	}
	
	/**
	 * 适配器更新
	 */
	private void adapterDeal() {
		// The adapter is created on the first menu reply only. Later replies just post a redraw.
		if (fenleiAdapter == null) {
			
			fenleiAdapter = new FenLeiAdapter(list, FenLeiActivity.this);
			lv_market.setAdapter(fenleiAdapter);
		} 
		// The redraw goes through handler's message queue instead of calling notifyDataSetChanged
		// here.
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}
	
	/**
	 * 适配器更新
	 */
	private void adapterDeal2() {
		if (maingoodsAdapter == null) {
			maingoodsAdapter = new MainGoodsAdapter(mainlist, FenLeiActivity.this);
			mPullRefreshGridView.setAdapter(maingoodsAdapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH2);
	}
	
	
	
	/**
	 * 市场主页菜单 business
	 */
	private void marketMainList() {
		// Only the offline branch of setData calls ProgressUtil.hide.
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		// Each put pairs a type name with a value. mainGoodsList and searchData put the same type
		// key several times, once per argument.
		servicesParameters.put("String", "");
		setData(servicesParameters, "marketMainList");
	}
	
	
	/**
	 * 主菜单商品列表 business
	 */
	private void mainGoodsList() {
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		   // Arguments in order: page, page size, menu id and a null dish name. For example the
		   // second page of menu "0" sends 1, 15, "0", null.
		   servicesParameters.put("Integer", page); 
		   servicesParameters.put("Integer", count); 
	       servicesParameters.put("String", n_mainid);   //主菜单id
	       servicesParameters.put("String", null);       //菜名
		setData(servicesParameters, "mainGoodsList");
	}
	

	/**
	 * setData passes this handler to every CurrencyTask. Each callback tells the request apart by
	 * the methodname it received.
	 */
	private WebServicesHandler wsh=new WebServicesHandler(this) {

		// Failure callbacks stop the refresh animation and step page back after a failed next-page
		// load. The current list is left as it is.
		@Override
		public void noInfos(Context context, String methodname) {
			// Unlike the two error callbacks, this one leaves page unchanged.
			System.out.println("ccc===noInfos");
			mPullRefreshGridView.onRefreshComplete();
			mPullRefreshGridView.onRefreshComplete();
		}

		@Override
		public void netWorkError(Context context, String methodname) {
			System.out.println("ccc===netWorkError");
			// Only goods requests move page, and only above 0, so page never goes below 0.
			if("mainGoodsList".equals(methodname)&&page>0)page=page-1;
			mPullRefreshGridView.onRefreshComplete();
			mPullRefreshGridView.onRefreshComplete();
		}

		@Override
		public void successGetInfos(Context context, Map<String, Object> map, String methodname) {
			if("marketMainList".equals(methodname)){
				isHide=false;
				List<Map<String, String>> list = (List<Map<String, String>>) map.get("connList");
				System.out.println("=====list==="+list);
				getBean(list);
				adapterDeal();
			}else if("mainGoodsList".equals(methodname)){
				List<Map<String, String>> list = (List<Map<String, String>>) map.get("connList");
				isHide=true;
				System.out.println("=====list=mainGoodsList=="+list);
				// A reply whose text contains "mainGoodsList" counts as no rows. On page 0 the
				// grid is hidden and the no-data layout is shown. On later pages only the refresh
				// stops, leaving mainlist and page as they are.
				if(list.toString().contains("mainGoodsList")&&page==0){
					relat_nodata.setVisibility(View.VISIBLE);
					mPullRefreshGridView.setVisibility(View.GONE);
					mPullRefreshGridView.onRefreshComplete();
					mPullRefreshGridView.onRefreshComplete();
				}else if(list.toString().contains("mainGoodsList")){
					mPullRefreshGridView.onRefreshComplete();
					mPullRefreshGridView.onRefreshComplete();
				}else{
					// Real rows replace or extend mainlist, the grid is redrawn and shown, and the
					// no-data layout is hidden.
					getGoodsBean(list);
					adapterDeal2();
					relat_nodata.setVisibility(View.GONE);
					mPullRefreshGridView.setVisibility(View.VISIBLE);
				}
				
			}
			else if("getDataList_souBao".equals(methodname)){
				List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("connList");
				
				// Only the first row of the search reply is used, and its values are written out
				// with UtilTool.storeString.
				UtilTool.storeString(FenLeiActivity.this, "sj_dept_id", (String)list.get(0).get("data_deptId"));
				UtilTool.storeString(FenLeiActivity.this, "mbid", (String)list.get(0).get("data_mbid"));
				
				// String.valueOf turns a missing value into the text "null" instead of failing.
				String iffp_value1 = String.valueOf(list.get(0).get("iffp_value"));
				String FID =(String) list.get(0).get("FID");
				//存储发票的id
				UtilTool.storeString(FenLeiActivity.this, FID+"iffp_value", iffp_value1);
				
				Intent intent6 = new Intent(FenLeiActivity.this, DataDetailPage_Goods.class);
				Bundle bundle = new Bundle();
				bundle.putString("OP_ID", "9");
				// FID carries the tapped goods' N_CAIDANID, while SHANGJIAID carries the row's own
				// FID.
				bundle.putString("FID", N_CAIDANID);
				bundle.putString("OP_ID_PK", (String)list.get(0).get("OP_ID"));
				bundle.putString("SHANGJIADEPT_ID", (String)list.get(0).get("data_deptId"));
				bundle.putString("SHANGJIAID", (String)list.get(0).get("FID"));
				bundle.putString("N_DATETYPE", (String)list.get(0).get("N_DATETYPE"));
				bundle.putString("zfzt_value", (String)list.get(0).get("zfzt_value"));
				// This local shadows the field. It holds the search row's menu id, which is also
				// put as the "n_mainid" extra further down.
				String n_mainid = (String)list.get(0).get("n_mainid");
				//主菜单id 2、37 时固定 N_ZCFS，其余取返回值
			      if(StrUtils.isNotNull(n_mainid)){
			    	  if(n_mainid.equals("2")){
			    		  bundle.putString("N_ZCFS", "2");  
			    	  }else if(n_mainid.equals("37")){
			    		  bundle.putString("N_ZCFS", "1");  
			    	  }else{
			    		  bundle.putString("N_ZCFS", (String)list.get(0).get("N_ZCFS"));
			    	  }
			      }else{
			    	  bundle.putString("N_ZCFS", (String)list.get(0).get("N_ZCFS"));
			      }
			    //商家快送
			    bundle.putString("N_FASTORDER", (String)list.get(0).get("N_FASTORDER"));
				UtilTool.storeString(FenLeiActivity.this, "ZFZT", (String)list.get(0).get("zfzt_value"));
				bundle.putString("scf_value", (String)list.get(0).get("scf_value"));
			    bundle.putString("sjdh_value", (String)list.get(0).get("sjdh_value"));
			    // Keeps the text before the first '#', then the part after its first ':'. For
			    // example "a:Shop#b" gives "Shop". Unlike the address below, there is no length
			    // check here.
			    bundle.putString("shangJiaName",list.get(0).get("FNAME").toString().split("#")[0].split(":")[1]);
			    if(list.get(0).containsKey("FNAME1")){
			    	String dizhi = (String)list.get(0).get("FNAME1");
			    	if(StrUtils.isNotNull(dizhi)){
			    		// V_DIZHI is put only when a ':' is followed by more text, so otherwise
			    		// the extra is absent.
			    		String[] dizhi1 = dizhi.split("#")[0].split(":");
			    		if(dizhi1.length>1){
			    			bundle.putString("V_DIZHI", dizhi1[1]);
						}
			    	}
				}
			    bundle.putString("mjyf_value", (String)list.get(0).get("mjyf_value"));
			    bundle.putString("qsjg_value", (String)list.get(0).get("qsjg_value"));
			    bundle.putString("distance", (String)list.get(0).get("distance_d"));
				bundle.putString("scfw_value", (String)list.get(0).get("scfw_value"));
				bundle.putString("plusminutes", (String)list.get(0).get("n_plusminutes"));
				bundle.putString("N_WAITTIME", (String)list.get(0).get("N_WAITTIME"));
				bundle.putString("n_mainid", n_mainid);
				intent6.putExtras(bundle);
				startActivity(intent6);
			}
		};

		@Override
		public void getDataError(Context context, String methodname) {
			System.out.println("ccc===getDataError");
			// Same page rollback as netWorkError, so a failed pull up can be retried at the same
			// page.
			if("mainGoodsList".equals(methodname)&&page>0)page=page-1;
			mPullRefreshGridView.onRefreshComplete();
			mPullRefreshGridView.onRefreshComplete();
		}
		
	};
	
	/**
	 * Created as a field, so it is bound to the thread that builds the activity. adapterDeal and
	 * adapterDeal2 post to it.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADAPTER_REFUSH:
				if (fenleiAdapter!= null) {
					fenleiAdapter.notifyDataSetChanged();
				}
				break;
			case ADAPTER_REFUSH2:
				mPullRefreshGridView.onRefreshComplete();
				mPullRefreshGridView.onRefreshComplete();
				if (maingoodsAdapter!= null) {
					maingoodsAdapter.notifyDataSetChanged();
				}
			// The ADAPTER_REFUSH2 case has no break and falls into default, which only breaks.
			default:
				break;
			}
		};
	};
	
	
	/**
	 * Rebuilds the menu from the reply rows, with an empty last constructor argument for each
	 * bean. The first row's id becomes the selection. With no rows, n_mainid keeps its earlier
	 * value and the goods request still goes out.
	 */
	private void getBean(List<Map<String, String>> list) {
		this.list.clear();
		for(int i=0;i<list.size();i++){
			Map<String, String> map=list.get(i);
			String n_mainid = map.get("n_mainid");
			String v_queryname = map.get("v_queryname");
			String v_mainname = map.get("v_mainname");
			
			FenLeiBean b=new FenLeiBean(n_mainid, v_queryname, v_mainname,"");
			this.list.add(b);
			if(i==0)this.n_mainid=n_mainid;//主菜单界面第一个菜单的主菜单id
		}
		//拿到菜单list后，加载第一个菜单的商品
		mainGoodsList();
	}
	
	/**
	 * Maps each row onto a MainGoodsBean. Whether mainlist is cleared first depends on page, which
	 * the caller set before the request.
	 */
	private void getGoodsBean(List<Map<String, String>> list) {
		//清空展示得list
		if(page == 0){
			mainlist.clear();
		}
		for(int i=0;i<list.size();i++){
			Map<String, String> map=list.get(i);
			String yuanjia = map.get("yuanjia");
			String dept_id = map.get("dept_id");
			String price = map.get("price");
			String picname = map.get("picname");
			String N_CAIDANID = map.get("N_CAIDANID");
			String N_XIAOL = map.get("N_XIAOL");
			String name = map.get("name");
			MainGoodsBean b=new MainGoodsBean(yuanjia, dept_id, price,picname, N_CAIDANID, N_XIAOL, name);
			mainlist.add(b);
		}
	}
	
	
	/**
	 * Draws the menu. It keeps the activity's list reference, not a copy, so it sees getBean's
	 * changes after a notify.
	 */
	class FenLeiAdapter extends BaseAdapter {
		private ArrayList<FenLeiBean> list = new ArrayList<FenLeiBean>();
		private LayoutInflater inflater;

		public FenLeiAdapter(ArrayList<FenLeiBean> list, Context context) {
			this.list = list;
			this.inflater = LayoutInflater.from(context);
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
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup arg2) {
			final ViewHolder holder;
			// A new row is inflated only when there is no recycled view. Otherwise the holder
			// stored in the tag is reused.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.fenlei_item, null);
				holder = new ViewHolder();
				holder.tv_fenlei=(TextView) convertView.findViewById(R.id.tv_fenlei);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final FenLeiBean bean = list.get(postion);
			holder.tv_fenlei.setText(bean.getV_mainname());//菜单名称
			// Reads the activity's n_mainid, so changing the selection and redrawing recolors the
			// rows.
			if(n_mainid.equals(bean.getN_mainid())){
				holder.tv_fenlei.setTextColor(getResources().getColor(R.color.txt_xzzm));
				holder.tv_fenlei.setBackgroundColor(getResources().getColor(R.color.gouwuche_gray));
			}else{
				holder.tv_fenlei.setTextColor(getResources().getColor(R.color.black));
				holder.tv_fenlei.setBackgroundColor(getResources().getColor(R.color.white));
			}
			return convertView;
		}
		class ViewHolder{
			TextView tv_fenlei;
		}

	}
	
	/**
	 * Draws the goods grid from mainlist, which it shares with the activity.
	 */
	class MainGoodsAdapter extends BaseAdapter {
		private ArrayList<MainGoodsBean> list = new ArrayList<MainGoodsBean>();
		private LayoutInflater inflater;
		private Context context;

		public MainGoodsAdapter(ArrayList<MainGoodsBean> list, Context context) {
			this.list = list;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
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
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup arg2) {
			final Holder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.maingoods_item, null);
				holder = new Holder();
				holder.tv_maingoodsname=(TextView) convertView.findViewById(R.id.tv_maingoodsname);
				holder.tv_maingoodsjiage=(TextView) convertView.findViewById(R.id.tv_maingoodsjiage);
				holder.iv_maingoods=(ImageView) convertView.findViewById(R.id.iv_maingoods);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final MainGoodsBean bean = list.get(postion);
			// The same drawable serves as placeholder and error image. SOURCE keeps the original
			// download in Glide's disk cache.
			Glide.with(context).load(bean.getPicname())
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.placeholder(R.drawable.listlogo)
			.error(R.drawable.listlogo)
			.into(holder.iv_maingoods);
			holder.tv_maingoodsname.setText(bean.getName())	;
			// Price text gets a leading yuan sign.
			holder.tv_maingoodsjiage.setText("¥"+bean.getPrice())	;
			return convertView;
			
		}
		class Holder{
			ImageView iv_maingoods;
			TextView tv_maingoodsname,tv_maingoodsjiage;
		}

	}
	
	
	/**
	 * Runs a request as a CurrencyTask when GetNetWork reports a connection, and the reply reaches
	 * wsh. Offline, it hides the progress, undoes a pull-up page increment and opens
	 * NetworkPromptActivity.
	 */
	private void setData(WebServicesMap servicesParameters,String MethodNames) {
		if(GetNetWork.getDecideNetwork(FenLeiActivity.this)){
	        CurrencyTask CT = new CurrencyTask(MethodNames, servicesParameters, wsh, FenLeiActivity.this) {};
	        CT.execute();
		}else{
			ProgressUtil.hide();
			if("mainGoodsList".equals(MethodNames)&&page>0)page=page-1;
			Intent intent = new Intent(FenLeiActivity.this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	
	
	
	/**
	 * Builds the fixed argument list for "getDataList_souBao", with the tapped goods' dept id in
	 * two places. Unlike the other two requests, it shows no progress first.
	 */
	public void searchData(String sj_dept_id){
		WebServicesMap servicesParameters =new WebServicesMap();  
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
		servicesParameters.put("String", "1#asc");   // 排序字段  值为：列索引#asc
		servicesParameters.put("String", "附近不限距离");
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("Integer",150);
		servicesParameters.put("String",sj_dept_id);
		setData(servicesParameters, "getDataList_souBao");
	}





}
