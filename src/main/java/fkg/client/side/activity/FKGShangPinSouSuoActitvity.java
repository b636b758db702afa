/*
 * Runs a search for goods within a shop, either by a category passed in the launching Intent or by
 * a keyword typed into et_entry. Results are paged into an XListView, and each row has a cart
 * button that adds the item to the shopping cart. Each request goes through getdata, intoMyCar or
 * getMyShopCar to setData, which runs a CurrencyTask. The task reports back to wsh, which branches
 * on the method name. For goods results, getBean fills the shared list and adapterDeal posts
 * ADAPTER_REFUSH to handler, which redraws the list. page is the shared paging state: it is reset
 * to 0 by a refresh or a new search and incremented by load-more.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.FKGGoodsBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @description:商铺内商品搜索
 */
public class FKGShangPinSouSuoActitvity extends Activity  implements
		  TextView.OnEditorActionListener, View.OnClickListener,AdapterView.OnItemClickListener, XListView.IXListViewListener
{
	private EditText et_entry;
	/**
	 * user_id and dept_id are filled by getUser_2; dianpusearch holds the last submitted keyword
	 * and stays null until a search is entered, yet it is still sent by getdata.
	 */
	private String user_id,dept_id,shangpinID,FID,dianpusearch;
	private XListView shangpinsousuo_xlv;
	/**
	 * page is a zero-based page index: 0 makes getBean replace the list, while higher values
	 * append to it; count is the page size sent with each goods request.
	 */
	private int page=0;
	private int count=15;
	private GoodsSouSuoAdapter adapter;
	private TextView tv_zonggouwuche;
	private LinearLayout linear_gouwuche;
	private RelativeLayout rel_gouwuche,relat_nodata,rel_shousuocontext;
	public  String tableName="tbl_meishi";
	private final int ADAPTER_REFUSH = 123;
	/**
	 * The same list object is handed to GoodsSouSuoAdapter, so changes made by getBean show up
	 * after notifyDataSetChanged; row positions in clicks and cart tags index into it.
	 */
	private ArrayList<FKGGoodsBean>list =new ArrayList<FKGGoodsBean>();
	/**
	 * These defaults are overwritten in onCreate by getStringExtra, which yields null when the
	 * extra is absent.
	 */
	private String flid="",parent_flid="";//查询的种类id
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fkgshangpinsousuo);
		// User ids must be loaded before getdata, because user_id is one of the request
		// parameters.
		getUser_2();
		flid=getIntent().getStringExtra("flid");
		parent_flid=getIntent().getStringExtra("parent_flid");
		// Views are bound before any request, since the wsh callbacks touch the list and panels.
		findView();
		// A fetch starts at once only when a category was passed; otherwise the screen waits for a
		// keyword search.
		if(StrUtils.isNotNull(flid)||StrUtils.isNotNull(parent_flid))
		{
			getdata();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void findView()
	{
		findViewById(R.id.shangpinsousuo_back).setOnClickListener(this);
		rel_shousuocontext=(RelativeLayout) findViewById(R.id.rel_shousuocontext);
		relat_nodata=(RelativeLayout) findViewById(R.id.relat_nodata);
		rel_gouwuche=(RelativeLayout) findViewById(R.id.rel_gouwuche);
		tv_zonggouwuche=(TextView) findViewById(R.id.tv_zonggouwuche);
		linear_gouwuche=(LinearLayout) findViewById(R.id.linear_gouwuche);
		tv_zonggouwuche.setOnClickListener(this);
		linear_gouwuche.setOnClickListener(this);
		et_entry=(EditText) findViewById(R.id.et_entry);
		et_entry.setOnEditorActionListener(this);
		shangpinsousuo_xlv=(XListView) findViewById(R.id.shangpinsousuo_xlv);
		shangpinsousuo_xlv.setOnItemClickListener(this);
		shangpinsousuo_xlv.setPullLoadEnable(true);// 开启上拉加载更多
		shangpinsousuo_xlv.setPullRefreshEnable(true);// 开启下拉刷新功能
		shangpinsousuo_xlv.setXListViewListener(this);// 下拉刷新的监听器
		shangpinsousuo_xlv.setHeadViewVisible(true);
		shangpinsousuo_xlv.setIsHasData(true);
		// Toggles the load-more footer: it comes back when the second-to-last row is visible as
		// scrolling changes state, and it is hidden with the data flag cleared when every item
		// fits on screen. For example, 3 goods plus header and footer give 5 items, and if all 5
		// are visible the footer goes away.
		shangpinsousuo_xlv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (view.getLastVisiblePosition() == view.getCount() - 2) {
					shangpinsousuo_xlv.setPullLoadEnable(true);
					shangpinsousuo_xlv.setFootViewVisible(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				if (totalItemCount > 2 && visibleItemCount == totalItemCount) {
					shangpinsousuo_xlv.setFootViewVisible(false);
					shangpinsousuo_xlv.setIsHasData(false);
				}
			}
		});

	}
		
	private void getUser_2() 
	{
		user_id=UtilTool.getUserStr(this, "USER_ID");
		dept_id=UtilTool.getUserStr(this, "DEPT_ID");
	}
	
	/**
	 * 搜索
	 */
	private void getdata()
	{
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		// Type labels repeat, so the entries are distinguished by order: page, page size, user id,
		// an empty string, category id, "1", keyword, parent category id.
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", count);
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", "");
		servicesParameters.put("String", flid);
		servicesParameters.put("String", "1");
		servicesParameters.put("String", dianpusearch);
		servicesParameters.put("String", parent_flid);
		setData(servicesParameters, "getGoodsList");
	}
	
	/**
	 * 加入购物车
	 * @param into 用户ID#商品ID#insert#数量#商品的dept_id#商铺的dept_id
	 */
	private void intoMyCar(String into)
	{
		WebServicesMap servicesParameters = new WebServicesMap();
		// The single string carries all cart fields joined by "#", built by onClick for the cart
		// icon.
		servicesParameters.put("String", into);
		setData(servicesParameters, "intoMyShopCar");
	}
	
	
	/**
	 * 获取购物车
	 */
	private void getMyShopCar()
	{
		
		WebServicesMap servicesParameters = new WebServicesMap();
		// Asks for cart entries 0 to 100; the reply is handled in the getMyShopCar_fkg branch,
		// which sums the quantities into the badge.
		servicesParameters.put("Integer", 0);
		servicesParameters.put("Integer", 100);
		servicesParameters.put("Integer", user_id);
		servicesParameters.put("String", null);
		setData(servicesParameters, "getMyShopCar_fkg");
	}
	
	
	private void setData(final WebServicesMap servicesParameters, final String MethodNames) {
		// When offline, no task runs: the progress dialog is hidden and NetworkPromptActivity is
		// opened instead.
		if (GetNetWork.getDecideNetwork(this)){
			// CurrencyTask calls the named web method with these parameters and reports to wsh,
			// whose callbacks branch on that same name.
			new CurrencyTask(MethodNames, servicesParameters, wsh,this) {
			}.execute();
		}else {
			ProgressUtil.hide();
			Intent intent = new Intent(this,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Each failure callback stops both pull indicators, so the list does not stay stuck in a
	 * refreshing or loading state.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {
		/*
		* 无网络时,调用此方法
		*/
		@Override
		public void netWorkError(Context context, String MethodName) {
			System.err.println("zzz===netWorkError");
			shangpinsousuo_xlv.stopRefresh();
			shangpinsousuo_xlv.stopLoadMore();
		}

		@Override
		public void noInfos(Context context, String methodName) {
			System.err.println("zzz===noInfos");
			shangpinsousuo_xlv.stopRefresh();
			shangpinsousuo_xlv.stopLoadMore();
		}

		/*
		 * 当从服务器上获取到数据时,调用此方法
		 */
		@Override
		public void successGetInfos(Context context,
								   Map<String, Object> connMap, String MethodName) {
			if ("getGoodsList".equals(MethodName)) {
				List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("======list==search=fkg==>>>" + list);
				// A reply whose text contains the method name is treated as "no results". On page
				// 0 the list is swapped for the no-data panel; on later pages the existing rows
				// stay and only the indicators stop.
				if (list.toString().contains("getGoodsList")&&page==0) {
					relat_nodata.setVisibility(View.VISIBLE);
					rel_shousuocontext.setVisibility(View.GONE);
					shangpinsousuo_xlv.setVisibility(View.GONE);
					shangpinsousuo_xlv.stopRefresh();
					shangpinsousuo_xlv.stopLoadMore();
				} else if (list.toString().contains("getGoodsList")) {
					shangpinsousuo_xlv.stopRefresh();
					shangpinsousuo_xlv.stopLoadMore();
				} else {
					// Real rows are merged into list, then the adapter is refreshed and the list
					// panels are shown again.
					getBean(list);
					adapterDeal();
					relat_nodata.setVisibility(View.GONE);
					shangpinsousuo_xlv.setVisibility(View.VISIBLE);
					rel_shousuocontext.setVisibility(View.VISIBLE);
				}

			}else if("intoMyShopCar".equals(MethodName)){
				List<Map<String,String>>list=(List) connMap.get("connList");
				System.out.println("=====intoMyshop===>>>"+list);
				// Success is detected by "true" appearing in the reply text. The badge rises by
				// one because each add sends a quantity of 1.
				if(list.toString().contains("true"))
				{   
					// The badge text must parse as an integer, or parseInt throws
					// NumberFormatException.
					int allnum=Integer.parseInt(tv_zonggouwuche.getText().toString().trim())+1;
					if(allnum>0)
					{
						tv_zonggouwuche.setText(String.valueOf(allnum));
						rel_gouwuche.setVisibility(View.VISIBLE);
					}else
					{
						rel_gouwuche.setVisibility(View.GONE);
					}
					Toast.makeText(context, "成功加入购物车", Toast.LENGTH_LONG).show();
				}
			}else if("getMyShopCar_fkg".equals(MethodName))
			{
				List<Map<String,Object>> list=(List) connMap.get("connList");
				System.out.println("=====getMyShopCar===>>>"+list);
				// A reply containing the method name means the cart is empty, so the badge is
				// hidden.
				if(list.toString().contains("getMyShopCar")){
					rel_gouwuche.setVisibility(View.GONE);
					return;
				}else if(list!=null){
				int Allnum=0;//总数量
				 // Each outer entry is one shop whose "shuju" rows carry quantities in "eN_SHUL".
				 // For example, shops holding 2 and 3 units give a badge of 5.
				 for (int i = 0; i < list.size(); i++) {//判断店铺的集合长度
					
					ArrayList<HashMap<String,String>>shanpin=(ArrayList<HashMap<String,String>>) list.get(i).get("shuju");
					for (int j = 0; j < shanpin.size()&&shanpin!=null; j++) {
						int num=Integer.parseInt(shanpin.get(j).get("eN_SHUL").trim());
						Allnum=Allnum+num;
					}
				}
				 if(Allnum>0)
				 {
					 tv_zonggouwuche.setText(Allnum+"");
					 rel_gouwuche.setVisibility(View.VISIBLE);
				 }else
				 {
					 rel_gouwuche.setVisibility(View.GONE);
				 }
				 return;
				}
			}
		}

		@Override
		public void getDataError(Context context, String MethodName) {
			System.err.println("zzz===getDataError");
			shangpinsousuo_xlv.stopRefresh();
			shangpinsousuo_xlv.stopLoadMore();

		}
	};
	
	
	private void getBean(List<Map<String, String>> list)
	{
		// list is cleared rather than replaced, so the adapter's reference to it stays valid;
		// later pages are appended.
		if (page == 0){
			this.list.clear();
		}
		for (int i = 0; i <list.size(); i++) {
			
			Map<String, String> map=list.get(i);	
			String status = map.get("status");
			String picurl = map.get("picurl");
			String goods_name = map.get("goods_name");
			String pinpai = map.get("pinpai");
			String recommend = map.get("recommend");
			String n_sfyx = map.get("n_sfyx");
			String yujing = map.get("yujing");
			String kuncun = map.get("kuncun");
			String dept_id = map.get("dept_id");
			String goods_price = map.get("goods_price");
			String fenlei = map.get("fenlei");
			String market_price = map.get("market_price");
			String goods_id = map.get("goods_id");
			String shoucang = map.get("shoucang");
			String dianji = map.get("dianji");
			String pinglun = map.get("pinglun");
			String xiaoliang = map.get("xiaoliang");
			// Arguments are positional and must follow FKGGoodsBean's constructor order; a missing
			// key leaves that field null.
			FKGGoodsBean bean =new FKGGoodsBean(status, picurl, goods_name, pinpai, recommend, n_sfyx,
					yujing, kuncun, dept_id, goods_price, fenlei, market_price, goods_id, shoucang, dianji, pinglun, xiaoliang);
			this.list.add(bean);
			
			
		}
	}
 /**
  * The adapter is created only once, bound to the shared list; later calls just post a refresh.
  */
 private void adapterDeal() 
 {
	if(adapter == null) 
	{
		adapter = new GoodsSouSuoAdapter(list, this);
		shangpinsousuo_xlv.setAdapter(adapter);
	}
	// The Handler is created with the activity, so handleMessage runs on that thread's looper.
	handler.sendEmptyMessage(ADAPTER_REFUSH);
}
 
 
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			// The redraw and the stopping of the pull indicators happen together once a page of
			// data has been merged.
			case ADAPTER_REFUSH:
				if (adapter != null) 
				{
					adapter.notifyDataSetChanged();
				}
				shangpinsousuo_xlv.stopRefresh();
				shangpinsousuo_xlv.stopLoadMore();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Because && binds tighter than ||, this fires on a non-null Enter key event or on the IME
		// search action; blank input is ignored but the event is still consumed.
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_SEARCH)
		{
			String entry=et_entry.getText().toString();
			if(StrUtils.isNotNull(entry))
			{
				// Resetting page makes getBean replace the previous results with the new keyword's
				// results.
				page=0;
				dianpusearch=entry;
				getdata();
			}
			return true;
		}
		return false;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.shangpinsousuo_back:
			finish();
			break;
		case R.id.tv_zonggouwuche:
			intentgouwuche();
			break;
		case R.id.linear_gouwuche:
			intentgouwuche();
			break;
		case R.id.iv_imagegwc://加入购物车
			
			// The tag is the row position set in getView, so it indexes list directly.
			int pos=(Integer) v.getTag();
			FKGGoodsBean bean=list.get(pos);
			System.out.println("===pos==>>>"+pos);
			
			// The result has the form user#goods#insert#1#goodsDept#userDept, matching intoMyCar's
			// documented layout with a quantity of 1.
			String info=user_id+"#"+bean.getGoods_id();
			info=info+"#"+"insert"+"#";
			info=info+"1#"+bean.getDept_id()+"#"+dept_id;
			intoMyCar(info);
			
			break;
		}
	}
	
	/**
	 * 
	 * @description:进入购物车
	 * @return_type:void
	 */
	private void intentgouwuche()
	{
		Intent intent=new Intent(this,ShopList2.class);
		intent.putExtra("BACK", "false");
		startActivity(intent);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		// XListView counts its header as position 0, so a tap on the first product arrives as 1
		// and maps to index 0.
		FKGGoodsBean bean=list.get(arg2-1);
		Intent intent = new Intent(this, GoodsDetailsFragmentActivity.class);
		intent.putExtra("spid", bean.getGoods_id());
		intent.putExtra("dept_id", bean.getDept_id());
		startActivity(intent);
	}
	
	@Override
	public void onRefresh()
	{
		page = 0;
		getdata();
	}

	@Override
	public void onLoadMore()
	{
		// The page index is advanced before the request, so getBean appends the next batch.
		page++;
		getdata();
	}

	
	class GoodsSouSuoAdapter extends BaseAdapter
	{
		private ArrayList<FKGGoodsBean> list = new ArrayList<FKGGoodsBean>();
		private LayoutInflater inflater;
		private Context context;

		public GoodsSouSuoAdapter(ArrayList<FKGGoodsBean> list,Context context) {
			this.list = list;
			this.context=context;
			inflater=LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list is reported as 0 rows instead of throwing.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2)
		{
			Holder holder;
			if(convertView==null)
			{
				convertView=inflater.inflate(R.layout.goodssousuo_item, null);
				holder=new Holder();
				holder.tv_goodsname=(TextView) convertView.findViewById(R.id.tv_goodsname);
				holder.tv_goodsprice=(TextView) convertView.findViewById(R.id.tv_goodsprice);
				holder.tv_maingoodspingjia=(TextView) convertView.findViewById(R.id.tv_maingoodspingjia);
				holder.tv_maingoodsxiaoliang=(TextView) convertView.findViewById(R.id.tv_maingoodsxiaoliang);
				holder.iv_goodsimage=(ImageView) convertView.findViewById(R.id.iv_goodsimage);
				holder.iv_imagegwc=(ImageView) convertView.findViewById(R.id.iv_imagegwc);
				convertView.setTag(holder);
			}else
			{
				holder=(Holder) convertView.getTag();
			}
			
			// The context is cast to the click listener, so the adapter must be built with this
			// activity, whose onClick handles iv_imagegwc.
			holder.iv_imagegwc.setOnClickListener((View.OnClickListener) context);
			// The tag is reset on every bind because rows are recycled, and a stale tag would add
			// the wrong item.
			holder.iv_imagegwc.setTag(position);
			FKGGoodsBean bean=list.get(position);
			//加载图片
			Glide.with(context).load(bean.getPicurl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(holder.iv_goodsimage);
			holder.tv_goodsname.setText(bean.getGoods_name());
			holder.tv_goodsprice.setText("¥"+bean.getGoods_price());
			holder.tv_maingoodspingjia.setVisibility(View.GONE);
			
			// INVISIBLE keeps the sales label's space in the row when the count is "0", so the
			// layout does not shift.
			if(!"0".equals(bean.getXiaoliang()))
			{
				holder.tv_maingoodsxiaoliang.setVisibility(View.VISIBLE);
			}else
			{
				holder.tv_maingoodsxiaoliang.setVisibility(View.INVISIBLE);
			}
			holder.tv_maingoodsxiaoliang.setText(bean.getXiaoliang()+"人付款");
			
			return convertView;
		}
	
		class Holder
		{
			TextView tv_goodsname,tv_goodsprice,tv_maingoodspingjia,tv_maingoodsxiaoliang;
			ImageView iv_goodsimage,iv_imagegwc;
		}
	}

}
