/*
 * Shows a paged list of share-bounty records for the stored user, in two modes picked by `type`:
 * "1" for earned bounty and "2" for bounty on the way. onCreate binds the views, reads the user
 * ids and calls shareRepayList, which builds the request and runs CurrencyTask through setData.
 * The result arrives in the `wsh` callbacks. They fill the summary header from the first row and
 * turn the other rows into beans in the shared `list`. They then post ADAPTER_REFUSH so `handler`
 * stops the XListView indicators and redraws the adapter. `page`, `type` and `list` are shared by
 * the request, the callbacks and the adapter, and `page` is stepped back when a later page fails.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gs.DataBean.SharebountyBean;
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

/**
 * 这是分享赏金的类
 */
public class SharebountyActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener{

	private LinearLayout linear_yihuodeshangjin;       //已获得赏金
	private LinearLayout linear_shangjinzailushang;    //赏金在路上
	private TextView tv_yihuodeshangjin;               //已获得赏金文字
	private TextView yihuodeshangjin_money;            //已获得赏金钱数
	private TextView tv_shangjinzailushang;            //赏金在路上文字
	private TextView tv_fenshu;                        //份数
	private TextView tv_gongshangjin;                  //共赏金
	private TextView tv_gongjiage;                     //共计
	private TextView tv_shangjintishi;                 //赏金提示
	
	private XListView sharebounty_xlv;                 //分享赏列表
	private SharebountyAdapter adapter;                //分享赏列表Adapter
	private RelativeLayout relat_nodata;               //没有数据
	/**
	 * Message code posted by the callbacks and by adapterDeal; only the switch in `handler` reads
	 * it.
	 */
	private final int ADAPTER_REFUSH=123;              //动态刷新ListView
	/**
	 * Page 0 means a fresh load, and getBean clears old rows for it; onLoadMore raises it and the
	 * failure callbacks lower it again.
	 */
	private int page=0;                                //页码
	private int count=10;                              //每页条数
	
	private String dept_id;                            //Dept id
	private String user_id;                            //User id
	
	/**
	 * The adapter also reads this when drawing rows, so rows follow the current mode, not the mode
	 * they were loaded in.
	 */
	private String type="1";                          //请求数据类型。1：已获得赏金 2：赏金在路上
	
	/**
	 * The adapter keeps this same list reference, so rows added by getBean show after
	 * notifyDataSetChanged without passing a new list.
	 */
	private ArrayList<SharebountyBean> list=new ArrayList<SharebountyBean>();  //存储分享赏list
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharebounty);
		// Views must be bound and the ids read before the request, because the callbacks write to
		// these views and the request sends user_id.
		findView();
		getUser_2();
		shareRepayList();
	}
	
	private void findView(){
		findViewById(R.id.sharebounty_back).setOnClickListener(this);
		relat_nodata=(RelativeLayout) findViewById(R.id.relat_nodata);

		sharebounty_xlv=(XListView) findViewById(R.id.sharebounty_xlv);     //分享赏ListView
		sharebounty_xlv.setPullLoadEnable(true);         //加载可用                                           
		sharebounty_xlv.setPullRefreshEnable(true);      //刷新可用                                        
		sharebounty_xlv.setXListViewListener(this);                                
		sharebounty_xlv.setHeadViewVisible(true);                                  
		sharebounty_xlv.setIsHasData(true);                                        
		sharebounty_xlv.setOnItemClickListener(this);  
		// The footer and load-more state are toggled from scroll events rather than from the
		// loaded data.
		sharebounty_xlv.setOnScrollListener(new AbsListView.OnScrollListener() {   //滑动监听器
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) { //当状态改变时
				// Runs on every scroll state change, and turns loading back on once the
				// second-to-last position is visible.
				if (view.getLastVisiblePosition()==(view.getCount()-2)) {             //当实现滚动到底部时

					sharebounty_xlv.setPullLoadEnable(true);                          //加载可用
					sharebounty_xlv.setFootViewVisible(true);                         //加载视图可见
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// When more than two items all fit on screen, the footer is hidden and the
				// has-data flag is cleared, so a short list shows no load-more footer.
				if(totalItemCount>2&&visibleItemCount==totalItemCount){
					sharebounty_xlv.setFootViewVisible(false);
					sharebounty_xlv.setIsHasData(false);
				}
			}
		});
		
		linear_yihuodeshangjin=(LinearLayout) findViewById(R.id.linear_yihuodeshangjin);       //已获得赏金
		linear_shangjinzailushang=(LinearLayout) findViewById(R.id.linear_shangjinzailushang); //赏金在路上
		tv_yihuodeshangjin=(TextView) findViewById(R.id.tv_yihuodeshangjin);                   //已获得赏金文字
		yihuodeshangjin_money=(TextView) findViewById(R.id.yihuodeshangjin_money);             //已获得赏金钱数
		tv_shangjinzailushang=(TextView) findViewById(R.id.tv_shangjinzailushang);             //赏金在路上文字
		tv_fenshu=(TextView) findViewById(R.id.tv_fenshu);                                     //份数
		tv_gongshangjin=(TextView) findViewById(R.id.tv_gongshangjin);                         //共赏金
		tv_gongjiage=(TextView) findViewById(R.id.tv_gongjiage);                               //共计
		tv_shangjintishi=(TextView) findViewById(R.id.tv_shangjintishi);                       //赏金提示
		
		linear_yihuodeshangjin.setOnClickListener(this);
		linear_shangjinzailushang.setOnClickListener(this);
	}
	
	
	
	/**
	  * 获取user_id和dept_id
	  */
	private void getUser_2(){
		dept_id=UtilTool.getUserStr(SharebountyActivity.this, "DEPT_ID");
		user_id=UtilTool.getUserStr(SharebountyActivity.this, "USER_ID");
	}
	
	/**
	  * 请求服务器分享赏列表数据
	  */
	private void shareRepayList(){
		ProgressUtil.show(SharebountyActivity.this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
    	// The keys name each value's type, not its meaning, and repeat, so the order of these put
    	// calls is what tells page from count and user_id from type.
    	servicesParameters.put("Integer",page); 
    	servicesParameters.put("Integer",count); 
    	servicesParameters.put("String", user_id);
    	servicesParameters.put("String", type);
    	servicesParameters.put("String", null);
    	setData(servicesParameters,"shareRepayList");
	}
	
	/**
	  * 执行任务
	  */
	private void setData(WebServicesMap servicesParameters, String MethodNames){
		// When offline, the progress is hidden, the network prompt screen opens and this screen
		// closes, so no callback runs.
		if (GetNetWork.getDecideNetwork(SharebountyActivity.this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh, SharebountyActivity.this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(SharebountyActivity.this,NetworkPromptActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	private WebServicesHandler wsh = new WebServicesHandler(this) {

		/**
		 * 没有网络返回
		 */
		@Override
		public void netWorkError(Context context, String methodName) {
			System.out.println("ccc===netWorkError");
			// Undoes the increment from onLoadMore, so the same page is asked for again: with page
			// 2 failing, page returns to 1 and the next pull-up requests 2.
			if(page!=0){
				page=page-1;
			}
			// Posted even on page 0 so the refresh and load-more indicators stop.
			handler.sendEmptyMessage(ADAPTER_REFUSH);
		}

		/**
		 * 没有数据返回
		 */
		@Override
		public void noInfos(Context context, String methodName) {
			System.out.println("ccc===noInfos");
			// A later page with no rows steps back and stops loading, while an empty first page
			// swaps the list for the no-data view.
			if(page!=0){
				page=page-1;
				handler.sendEmptyMessage(ADAPTER_REFUSH);
			}else{
				relat_nodata.setVisibility(View.VISIBLE);
				sharebounty_xlv.setVisibility(View.GONE);
			}
		}

		/**
		 * 有数据返回
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			//分享赏列表
			if("shareRepayList".equals(methodName)){
				// Row 0 carries summary fields (count0, count1, money0) and record rows start at
				// index 1, matching the loop in getBean.
				List<Map<String,String>> list=(List<Map<String, String>>) connMap.get("connList");
				System.out.println("====="+"list==="+list);
				if(list.get(0).containsKey("count0")){
					if(type.equals("1")){
						// Example: money0 "12.5" formats as "共12.50元" in both the header and the
						// total.
						float money0=Float.parseFloat(list.get(0).get("money0"));
						yihuodeshangjin_money.setText("共"+String.format("%.2f", money0)+"元");
						tv_gongshangjin.setText(list.get(0).get("count0")+"份赏金");
						tv_fenshu.setText(list.get(0).get("count1")+"份");
						tv_gongjiage.setText("共"+String.format("%.2f", money0)+"元");
						tv_gongjiage.setVisibility(View.VISIBLE);
						tv_shangjintishi.setVisibility(View.GONE);
					}else if(type.equals("2")){
						tv_gongjiage.setVisibility(View.GONE);
						tv_shangjintishi.setVisibility(View.VISIBLE);
						float money0=Float.parseFloat(list.get(0).get("money0"));
						yihuodeshangjin_money.setText("共"+String.format("%.2f", money0)+"元");
						// The on-the-way mode uses count1 for both count labels and hides the
						// total in favour of the hint text.
						tv_gongshangjin.setText(list.get(0).get("count1")+"份赏金在路上");
						tv_fenshu.setText(list.get(0).get("count1")+"份");
					}
					// Only the summary row on the first page means no records, so the empty view
					// shows and getBean is skipped.
					if(list.size()==1&&page==0){
						relat_nodata.setVisibility(View.VISIBLE);
						sharebounty_xlv.setVisibility(View.GONE);
						return;
					}
				}
				// Rows are stored before adapterDeal so the redraw it posts sees them.
				SharebountyActivity.this.getBean(list);
				adapterDeal();
				
				relat_nodata.setVisibility(View.GONE);
				sharebounty_xlv.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * 执行出错返回
		 */
		@Override
		public void getDataError(Context context, String methodName) {
			System.out.println("ccc===getDataError");
			if(page!=0){
				page=page-1;
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);
		}

	};
	
	
	/**
	 * 将信息填充到Bean
	 * @param list
	 */
	private void getBean(List<Map<String,String>> list){
		// Refresh and tab switches set page to 0, replacing the rows; later pages append.
		if(page==0){//如果刷新
			this.list.clear();
		}
		// Index 0 is the summary row, so 11 rows yield 10 beans. parseFloat throws if a money
		// value is absent or not numeric.
		for(int i=1;i<list.size();i++){
			Map<String, String> map=list.get(i);
			String n_sjfk=map.get("n_sjfk");
			float money=Float.parseFloat(map.get("money"));
			String user_name=map.get("user_name");
			String n_ddztid=map.get("n_ddztid");
			String shijian=map.get("shijian");
			String n_dingdanid=map.get("n_dingdanid");
			SharebountyBean bean=new SharebountyBean(n_sjfk, money, user_name, n_ddztid, shijian, n_dingdanid);
			this.list.add(bean);
		}
	}
	
	/**
	 * 适配器数据处理
	 */
	private void adapterDeal(){
		// The adapter is created once, on the first successful load, around the shared list; later
		// loads only post a redraw.
		if(adapter==null){
			adapter=new SharebountyAdapter(this.list,SharebountyActivity.this);
			sharebounty_xlv.setAdapter(adapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}
	
	/**
	  * 根据不同的ID进入不同的方法
	  */
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.sharebounty_back:
				finish();
				break;

			case R.id.linear_yihuodeshangjin:              //已获得赏金
				// Resetting page makes the reply replace the current rows. The colours mark the
				// selected tab with txt_xzzm and the other tab with black.
				page=0;
				type="1";
				shareRepayList();
				tv_yihuodeshangjin.setTextColor(getResources().getColor(R.color.txt_xzzm));
				yihuodeshangjin_money.setTextColor(getResources().getColor(R.color.txt_xzzm));
				tv_shangjinzailushang.setTextColor(getResources().getColor(R.color.black));
				tv_fenshu.setTextColor(getResources().getColor(R.color.black));
				break;
			case R.id.linear_shangjinzailushang:           //赏金在路上
				page=0;
				type="2";
				shareRepayList();
				tv_yihuodeshangjin.setTextColor(getResources().getColor(R.color.black));
				yihuodeshangjin_money.setTextColor(getResources().getColor(R.color.black));
				tv_shangjinzailushang.setTextColor(getResources().getColor(R.color.txt_xzzm));
				tv_fenshu.setTextColor(getResources().getColor(R.color.txt_xzzm));
				break;
			default:
				break;
			}
	}

	/**
	  * 下拉刷新
	  */
	@Override
	public void onRefresh() {
		// Page 0 makes getBean clear the list before adding the reply's rows.
		page=0;
		shareRepayList();
	}

	/**
	  * 加载更多
	  */
	@Override
	public void onLoadMore() {
		// The page is raised before the request, and the failure callbacks lower it again.
		page++;
		shareRepayList();
	}

	/**
	  * 点击ListView中的item
	  */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int i, long arg3) {
		 // Position is shifted by one for the header row made visible in findView. Only
		 // earned-bounty rows open the order detail, passing the order id as "ddid".
		 SharebountyBean bean=list.get(i-1);
		 if("1".equals(this.type)){
			 Intent intent = new Intent(SharebountyActivity.this,
					 DingDanXingQing.class);
			 
			 String dingdanid = bean.getN_dingdanid();
			 intent.putExtra("ddid", dingdanid);
			 startActivity(intent);
		 }
	}
	
	
	//关于Adapter的相关信息
	class SharebountyAdapter extends BaseAdapter {

		private ArrayList<SharebountyBean> list=new ArrayList<SharebountyBean>();
		private LayoutInflater inflater;

		public SharebountyAdapter(ArrayList<SharebountyBean> list, Context context){
			this.list = list;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list counts as empty instead of failing.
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
			ViewHolder holder;

			// A recycled row reuses the ViewHolder kept in its tag, so findViewById runs only for
			// newly inflated rows.
			if (view == null) {
			    view = inflater.inflate(R.layout.sharebounty_item, null);
			    holder = new ViewHolder();
			    holder.tr_shijian=(TextView) view.findViewById(R.id.tr_shijian);  //时间
			    holder.tr_username=(TextView) view.findViewById(R.id.tr_username);//用户名
			    holder.tr_money=(TextView) view.findViewById(R.id.tr_money);//钱数
			    holder.iv_imageitem=(ImageView) view.findViewById(R.id.iv_imageitem);
			    view.setTag(holder);
			} else {
			    holder = (ViewHolder) view.getTag();
			}

			SharebountyBean bean = list.get(postion);
			// Earned rows show time, name with a completion note, money to two decimals and the
			// image. On-the-way rows put the user name in the time field and the time in the name
			// field, and hide money and image.
			if(type.equals("1")){
				holder.tr_shijian.setText(bean.getShijian());
				holder.tr_username.setText(bean.getUser_name()+"已完成订单，你的赏金已存入余额");
				holder.tr_money.setText(String.format("%.2f", bean.getMoney())+"元");
				holder.tr_money.setVisibility(View.VISIBLE);
				holder.iv_imageitem.setVisibility(View.VISIBLE);
			}else if(type.equals("2")){
				holder.tr_shijian.setText(bean.getUser_name());
				holder.tr_username.setText(bean.getShijian()+"订单已生成");
				holder.iv_imageitem.setVisibility(View.GONE);
				holder.tr_money.setVisibility(View.GONE);
			}
			return view;
		}

		 class ViewHolder { 
		    TextView tr_shijian;
	        TextView tr_username;
	        TextView tr_money;
	        ImageView iv_imageitem;
	    }
	}
	
	/**
	 * Both indicators are stopped whichever one was active. The adapter can still be null when an
	 * error arrives before any successful load.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ADAPTER_REFUSH:
					sharebounty_xlv.stopLoadMore();
					sharebounty_xlv.stopRefresh();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
				   }
				break;

			}
		};
	};

}
