/*
 * Shows a paged list of the user's virtual orders, fetched through the web service method
 * "userGiftList" and filtered by one of four status tabs. onCreate reads the stored user ids,
 * binds the views, then requests page 0. Tab clicks, pull-to-refresh and load-more change type and
 * page and call userGiftList again. Replies reach wsh, which turns the row maps into beans in the
 * shared list and toggles the empty view; they then post ADAPTER_REFUSH so the handler stops the
 * XListView indicators and notifies the adapter, which reads that same list instance.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.VirtualOrderBean;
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

/**
 * 虚拟订单页面
 */
public class VirtualOrderActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener{
private LinearLayout linear_quanbu, linear_yudingdan, linear_yifahuo, linear_yiwancheng;
	private TextView tv_quanbu, tv_yudingdan, tv_yifahuo, tv_yiwancheng;
	private XListView virtualorder_xlv;
    private RelativeLayout relat_nodata;
    /**
     * page is the zero-based page index sent with each request and count is the page size; failure
     * callbacks step page back, so a failed load-more asks for the same page again.
     */
    private int page = 0,count=20;
    /**
     * Filled from stored user data by getUser_2; only user_id is sent with the request.
     */
    private String user_id,dept_id,n_roleid="";
    private final int ADAPTER_REFUSH = 0x7b;//适配器刷新
    private VirtualOrderAdapter adapter;
    
    /**
     * Status filter sent to the service and passed on to the details screen: "" for the all tab,
     * "1", "2" or "3" for the other tabs.
     */
    private String type="";
    private int index;
    /**
     * Tab labels in the order init expects: index 0 to 3 match the four tabs as clicked in
     * onClick.
     */
    private ArrayList<TextView> tv=new ArrayList<TextView>();
    
    
    /**
     * Rows on screen; the adapter holds this same instance, so getBean's changes show after
     * notifyDataSetChanged.
     */
    private ArrayList<VirtualOrderBean> list=new ArrayList<VirtualOrderBean>();
    
    
    /**
     * Created with the activity, so messages sent from any callback run on the main thread, where
     * views may be touched; both indicators are stopped because which one is running is not
     * tracked.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            case ADAPTER_REFUSH://适配器刷新
            	virtualorder_xlv.stopLoadMore();
                virtualorder_xlv.stopRefresh();
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
            	break;
            }
        }
    };
    /**
     * Receives the results of CurrencyTask; every failure path undoes the page increment, e.g.
     * load-more moves page from 1 to 2, the request fails, page returns to 1 and the next
     * load-more requests 2 again, while page 0 is never lowered below zero.
     */
    private WebServicesHandler wsh=new WebServicesHandler(this) {
        @Override
        public void netWorkError(Context context, String methodName) {
            System.out.println("=======netWorkError");
            if (page != 0) {
                page--;
            }
            handler.sendEmptyMessage(ADAPTER_REFUSH);
        }

        @Override
        public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
            if ("userGiftList".equals(methodName)) {
            	List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
            	System.out.println("===userGiftList=虚拟订单="+list);
            	// A first entry holding a "userGiftList" key means the server found no orders. On
            	// page 0 the empty view replaces the list; on later pages the rows already shown
            	// stay, page steps back and the loading indicators stop.
            	if(list.get(0).containsKey("userGiftList")&&page==0){//没有数据
            		relat_nodata.setVisibility(View.VISIBLE);
            		virtualorder_xlv.setVisibility(View.GONE);
            	}else if(list.get(0).containsKey("userGiftList")){
            		page--;
            		handler.sendEmptyMessage(ADAPTER_REFUSH);
            	}else{
            		getBean(list);
            		adapterDeal();
            		relat_nodata.setVisibility(View.GONE);
            		virtualorder_xlv.setVisibility(View.VISIBLE);
            	}
            	
            }
        }

        // On page 0 the empty view replaces the list; on later pages existing rows stay and only
        // the indicators are stopped.
        @Override
        public void noInfos(Context context, String methodName) {
        	System.out.println("======noInfos");
        	if(page!=0){
        		page--;
        		handler.sendEmptyMessage(ADAPTER_REFUSH);
        	}else{
        		relat_nodata.setVisibility(View.VISIBLE);
        		virtualorder_xlv.setVisibility(View.GONE);
        	}
        }

        @Override
        public void getDataError(Context context, String methodName) {
            System.out.println("=======getDataError");
            if (page != 0) {
                page--;
            }
            handler.sendEmptyMessage(ADAPTER_REFUSH);
        }
    };
    /**
     * Page 0 clears the list first, so a refresh or tab switch replaces the rows, while later
     * pages append; the local user_id only feeds the bean and leaves the field unchanged.
     */
    private void getBean(List<Map<String, String>> list2) {
    	if(page==0)this.list.clear();
		for (int i = 0; i < list2.size(); i++) {
			Map<String, String> map = list2.get(i);
			String title=map.get("title");
			String v_caiming=map.get("v_caiming");
			String n_czje = map.get("n_czje");
			String ztstr = map.get("ztstr");
			String picurl=map.get("picurl");
			String n_ddztid = map.get("n_ddztid");
			String user_id=map.get("user_id");
			String shijian=map.get("shijian");
			String n_dingdanid = map.get("n_dingdanid");
			VirtualOrderBean bean = new VirtualOrderBean(title,v_caiming,n_czje,ztstr,picurl,n_ddztid,user_id,shijian,n_dingdanid);
			this.list.add(bean);
			
		}
		
	}
    /**
     * The adapter is created and attached once, on the first successful reply; later replies only
     * need the notify posted through the handler.
     */
    private void adapterDeal() {
    	if(adapter==null){
    		adapter = new VirtualOrderAdapter(list, this);
    		virtualorder_xlv.setAdapter(adapter);
    	}
        handler.sendEmptyMessage(ADAPTER_REFUSH);
    }
	/**
	 * getUser_2 must run before userGiftList because user_id is sent with the request, and
	 * findview must run first because the reply callbacks touch relat_nodata and the list view.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.virtualorder_activity);
		MapApps.addActivity(this);
		getUser_2();
		findview();
		userGiftList();
	}

	private void findview() {
		findViewById(R.id.virtualorder_back).setOnClickListener(this);
		
		relat_nodata = (RelativeLayout) findViewById(R.id.relat_nodata);
		linear_quanbu = (LinearLayout) findViewById(R.id.linear_quanbu);
		linear_yudingdan = (LinearLayout) findViewById(R.id.linear_yudingdan);
		linear_yifahuo = (LinearLayout) findViewById(R.id.linear_yifahuo);
		linear_yiwancheng = (LinearLayout) findViewById(R.id.linear_yiwancheng);
		
		linear_quanbu.setOnClickListener(this);
		linear_yudingdan.setOnClickListener(this);
		linear_yifahuo.setOnClickListener(this);
		linear_yiwancheng.setOnClickListener(this);
		
		tv_quanbu = (TextView) findViewById(R.id.tv_quanbu);
		tv_yudingdan = (TextView) findViewById(R.id.tv_yudingdan);
		tv_yifahuo = (TextView) findViewById(R.id.tv_yifahuo);
		tv_yiwancheng = (TextView) findViewById(R.id.tv_yiwancheng);
		tv.add(tv_quanbu);
		tv.add(tv_yudingdan);
		tv.add(tv_yifahuo);
		tv.add(tv_yiwancheng);
		
		
		virtualorder_xlv = (XListView) findViewById(R.id.virtualorder_xlv);// 虚拟订单Xlistview
		virtualorder_xlv.setPullLoadEnable(true);
		virtualorder_xlv.setPullRefreshEnable(true);
		virtualorder_xlv.setXListViewListener(this);
		virtualorder_xlv.setHeadViewVisible(true);
		virtualorder_xlv.setIsHasData(true);
		virtualorder_xlv.setOnItemClickListener(this);
		// Shows the footer again when scrolling stops with the last visible position at count
		// minus 2, and hides it and marks no more data when every item fits on screen, e.g. 5
		// items with 5 visible; the more-than-2 check keeps a near-empty list from hitting that
		// case.
		virtualorder_xlv.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (view.getLastVisiblePosition() == (view.getCount() - 2)) {

					virtualorder_xlv.setPullLoadEnable(true);
					virtualorder_xlv.setFootViewVisible(true);

				}

			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(totalItemCount>2){
					if (visibleItemCount == totalItemCount) {
						virtualorder_xlv.setFootViewVisible(false);
						virtualorder_xlv.setIsHasData(false);
					}
				}
				
			}
		});

	}
	private void getUser_2() {
		user_id = UtilTool.getUserStr(VirtualOrderActivity.this, "USER_ID");
		dept_id = UtilTool.getUserStr(VirtualOrderActivity.this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(VirtualOrderActivity.this, "N_ROLEID");
	}
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Shows the progress dialog, then builds parameters in this order: page, count, user_id, type
	 * and a null fifth value, each keyed by its value type name.
	 */
	private void userGiftList() {
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", count);
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", type);
		servicesParameters.put("String", null);
		setData(servicesParameters,"userGiftList");
	}
	/**
	 * Without a network the progress dialog is hidden here and NetworkPromptActivity is opened
	 * instead; no callback on wsh runs in that case.
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		if(GetNetWork.getDecideNetwork(this)){
			new CurrencyTask(MethodNames, servicesParameters, wsh, this){}.execute();
		}else{
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
	        startActivity(intent);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Gives the tab at pos the fkg_lvcolor background and every other tab white; pos must be
	 * between 0 and 3 to highlight one.
	 */
	private void init(int pos) {
		for(int i=0;i<tv.size();i++){
			TextView tvs = tv.get(i);
			if(i==pos){
				tvs.setBackgroundColor(getResources().getColor(R.color.fkg_lvcolor));
			}else{
				tvs.setBackgroundColor(getResources().getColor(R.color.white));
			}
		}
		
	}
	/**
	 * Each tab resets page to 0 before requesting, which makes getBean clear the old tab's rows
	 * instead of appending to them.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.virtualorder_back:
			this.finish();
			break;
			
		case R.id.linear_quanbu:
			init(0);
			type="";
			page=0;
			userGiftList();
			break;
		case R.id.linear_yudingdan:
			init(1);
			type="1";
			page=0;
			userGiftList();
			break;
		case R.id.linear_yifahuo:
			init(2);
			type="2";
			page=0;
			userGiftList();
			break;
		case R.id.linear_yiwancheng:
			init(3);
			type="3";
			page=0;
			userGiftList();
			break;
			
		default:
			break;
		}

	}
	/**
	 * Page 0 makes getBean replace the whole list.
	 */
	public void onRefresh() {
		page = 0;
		userGiftList();
	}

	/**
	 * The page is raised before the request; the failure and empty callbacks lower it again.
	 */
	public void onLoadMore() {
		page++;
		userGiftList();
	}
	public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
		System.out.println("========iiiiii====="+i);
		// The header view takes position 0, so tapping the first order gives i = 1 and reads list
		// index 0.
		VirtualOrderBean bean = list.get(i-1);//因XListview 添加了一个头view 
		Intent intent = new Intent(this,VirtualOrderDetailsActivity.class);
		intent.putExtra("n_dingdanid", bean.getN_dingdanid());
		intent.putExtra("type", type);
		startActivity(intent);
	}
	
	
	/**
	 * Row source for the order list; listMap is the activity's list, not a copy made here.
	 */
	class VirtualOrderAdapter extends BaseAdapter{
		private ArrayList<VirtualOrderBean> listMap=new ArrayList<VirtualOrderBean>();
		private Context context;

		
		public VirtualOrderAdapter(ArrayList<VirtualOrderBean> listMap,
				Context context) {
			super();
			this.context = context;
			this.listMap = listMap;
		}

		public int getCount() {
			return listMap!=null?listMap.size():0;
		}
		public Object getItem(int position) {
			return listMap.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView with its ViewHolder tag so findViewById runs once per inflated row;
		 * tv_text3 always shows the same fixed count and amount text.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.virtualorder_item, null);
				viewHolder=new ViewHolder();
				viewHolder.tv_text=(TextView) convertView.findViewById(R.id.tv_text);
				viewHolder.tv_text1=(TextView) convertView.findViewById(R.id.tv_text1);
				viewHolder.tv_text2=(TextView) convertView.findViewById(R.id.tv_text2);
				viewHolder.tv_text3=(TextView) convertView.findViewById(R.id.tv_text3);
				viewHolder.tv_text4=(TextView) convertView.findViewById(R.id.tv_text4);
				
				viewHolder.iv_virtualorder=(ImageView) convertView.findViewById(R.id.iv_virtualorder);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			
			VirtualOrderBean bean = listMap.get(position);
			
			
			
			viewHolder.tv_text.setText(bean.getTitle());
			viewHolder.tv_text1.setText(bean.getZtstr());
			viewHolder.tv_text2.setText(bean.getV_caiming());
			viewHolder.tv_text3.setText("共1件商品"+"  "+"付款:¥0.00");
			viewHolder.tv_text4.setText(bean.getShijian());
			
			// Loads the order picture with disk caching turned off, showing morentu_k while
			// loading and when loading fails.
			Glide.with(context).load(bean.getPicurl())
			.diskCacheStrategy(DiskCacheStrategy.NONE)
			.placeholder(R.drawable.morentu_k)
			.error(R.drawable.morentu_k)
			.into(viewHolder.iv_virtualorder);
			
			
			return convertView;
		}
		class ViewHolder{
			TextView tv_text,tv_text1,tv_text2,tv_text3,tv_text4;
			ImageView iv_virtualorder;
		}
		
	}
	/**
	 * 分割时间
	 */
	public static String datesplit(String data) {
		// Returns the text before the first single space, e.g. "day time" gives "day"; when
		// StrUtils.isNotNull rejects the input the result is an empty string.
		String string = "";
		if (StrUtils.isNotNull(data)) {
			String[] split = data.split(" ");
			string = split[0] ;
		}
		return string;
	}
	
}
