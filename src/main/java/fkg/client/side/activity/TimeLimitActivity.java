/*
 * Shows a paged list of flash-sale goods for one of four tabs, with a countdown to the current
 * sale session and a remind toggle for upcoming items. Requests go out through setData to a
 * CurrencyTask, and the results come back to the wsh callbacks. The success path fills the shared
 * list through getBean, updates the session header, and restarts the one-second Timer. Every UI
 * change after a request or tick goes through the Handler on the main thread: ADAPTER_REFUSH ends
 * the list's refresh/load-more state, and COUNTDOWN_TICK drives the clock. The page and type
 * fields are shared state that each request reads and the callbacks roll back.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.FlashSaleBean;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click, list and item listener, so the row buttons built in the adapter
 * also report back to onClick here.
 */
public class TimeLimitActivity extends Activity implements OnClickListener,IXListViewListener,OnItemClickListener {
	private ImageView  iv_zhengzaifengqiang,iv_tongzhi ;
	private LinearLayout linear_zhengzaifengqiang,linear_jijiangshouxing,linear_jijiangkaiqiang,linear_mingriyugao;
	private TextView tv_zhengzaifengqiang,tv_jijiangshouxing,tv_jijiangkaiqiang,tv_mingriyugao,tv_zzfx;
	private XListView timelimit_xlv;
	/**
	 * Zero-based page number sent to the server; onLoadMore increments it before the request and
	 * the failure callbacks decrement it again.
	 */
	private int page = 0;
	private int count = 20;
	private String n_roleid = "";
	private final int ADAPTER_REFUSH = 123;
	private final int COUNTDOWN_TICK =555;
	/**
	 * Selected tab, sent as the request type and read by the adapter: 1 and 2 show progress rows
	 * with a buy button, 3 and 4 show quantity text with a remind toggle.
	 */
	private int type=1;//1,2,3,4
	private VirtualOrderAdapter adapter;
	private ArrayList<TextView> tv = new ArrayList <TextView>();
	private TextView tv_miaosha_title,tv_miaosha_changci,tv_miaosha_ju,tv_miaosha_hour,tv_miaosha_minter,tv_miaosha_second;
	private String user_id,dept_id;
	/**
	 * Seconds left in the current session, taken from the first response map and counted down once
	 * per tick.
	 */
	private int jiange =0;
	private String hour="";
	private String discount_id = "";
	private ArrayList<FlashSaleBean> list = new ArrayList<FlashSaleBean>();
	private Timer timer;
	/**
	 * The null check keeps repeated successful loads from scheduling a second Timer; a reload
	 * while ticking only replaces jiange and the existing timer keeps running.
	 */
	public void startTime() {
		
		if(timer==null){
			timer = new Timer();
			timer.schedule(new TimerTask() {
			    @Override
			    public void run() {
			        // The Timer thread does not touch views; it only posts a message so the
			        // countdown runs on the Handler's thread.
			        handler.sendEmptyMessage(COUNTDOWN_TICK);
			    }
			}, 0, 1000);
		}
	}

	/**
	 * Clearing the reference is what lets startTime create a new Timer, because a cancelled Timer
	 * cannot be scheduled again.
	 */
	public void stopTime() {
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * Splits a count of seconds into zero-padded hour, minute and second text; for example 3725
	 * gives 01:02:05 and 125 gives 00:02:05.
	 */
	public void change(int second){
		int temp=0;
		int h = 0;
		int minute = 0;
		int s = 0;
		String shour= "";
		String sminute = "";
		String ss = "";
		temp=second%3600;
		// Below one hour the hour stays 0 and the minutes and seconds come straight from second;
		// at one hour or more they come from the remainder in temp.
		if(second>=3600){
			h=second/3600;
			if(temp!=0){
				if(temp>=60){
					minute=temp/60;
					if(temp%60!=0){
						s=temp%60;
					}
				}else{
					s=temp;
				}
			}
		}else{
			minute=second/60;
			if(second%60!=0){
				s=second%60;
			}
		}
		shour = String.valueOf(h);
		sminute = String.valueOf(minute);
		ss = String.valueOf(s);
		// Only single digits get padded, so 100 hours or more would show three hour digits.
		if(shour.length() == 1){
			shour = "0"+shour;
		}	
		if(sminute.length() == 1){
			sminute = "0"+sminute;
		}	
		if(ss.length() == 1){
			ss = "0"+ss;
		}	
		tv_miaosha_hour.setText(shour);
		tv_miaosha_minter.setText(sminute);
		tv_miaosha_second.setText(ss);
	}
	/**
	 * Runs both message kinds in order on one thread, so list refreshes and countdown ticks never
	 * interleave partway.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			//更新
			case ADAPTER_REFUSH:
				 timelimit_xlv.stopLoadMore();
				 timelimit_xlv.stopRefresh();
				 if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
				break;
			// When the count reaches zero the timer stops and the list is reloaded; the success
			// callback then sets a new jiange and starts the timer again.
			case COUNTDOWN_TICK:
				jiange = jiange-1;
				if(jiange<=0){
					stopTime();
					getLimitGoodsList();
				}
				// This also runs on the tick that triggered the reload, so a value of zero or less
				// reaches change before the new response arrives.
				change(jiange);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 适配器处理
	 */
	private void adapterDeal()
	{
		// The adapter is created once and keeps the same list object that getBean clears and
		// refills, so one notifyDataSetChanged shows new pages and tab switches.
		if(adapter == null){
			adapter = new VirtualOrderAdapter(list,this);
			timelimit_xlv.setAdapter(adapter);
		}
		// Sending the refresh message instead of notifying directly also ends the list's
		// pull-to-refresh and load-more state.
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timelimit_activity);
		
		MapApps.addActivity(this);
		// User fields are read before the first request, because getLimitGoodsList sends user_id
		// and remindLimitTime sends it too.
		getUser_2();
		findview();
		getLimitGoodsList();
	}

	private RelativeLayout relat_nodata;
	private void findview(){
		findViewById(R.id.timelimit_back).setOnClickListener(this);
		relat_nodata = (RelativeLayout) findViewById(R.id.relat_nodata);
		linear_zhengzaifengqiang = (LinearLayout) findViewById(R.id.linear_zhengzaifengqiang);
		linear_jijiangshouxing = (LinearLayout) findViewById(R.id.linear_jijiangshouxing);
		linear_jijiangkaiqiang = (LinearLayout) findViewById(R.id.linear_jijiangkaiqiang);
		linear_mingriyugao = (LinearLayout) findViewById(R.id.linear_mingriyugao);
		
		linear_zhengzaifengqiang.setOnClickListener(this);
		linear_jijiangshouxing.setOnClickListener(this);
		linear_jijiangkaiqiang.setOnClickListener(this);
		linear_mingriyugao.setOnClickListener(this);
		
		tv_zhengzaifengqiang = (TextView)findViewById(R.id.tv_zhengzaifengqiang);
		tv_jijiangshouxing = (TextView)findViewById(R.id.tv_jijiangshouxing);
		tv_jijiangkaiqiang = (TextView)findViewById(R.id.tv_jijiangkaiqiang);
		tv_mingriyugao = (TextView)findViewById(R.id.tv_mingriyugao);
		// Tab labels are added in the same order as the positions init receives, so index 0 to 3
		// matches type 1 to 4.
		tv.add(tv_zhengzaifengqiang);
		tv.add(tv_jijiangshouxing);
		tv.add(tv_jijiangkaiqiang);
		tv.add(tv_mingriyugao);
		timelimit_xlv = (XListView) findViewById(R.id.timelimit_xlv);
		timelimit_xlv.setPullLoadEnable(true);
		timelimit_xlv.setPullRefreshEnable(true);
		timelimit_xlv.setXListViewListener(this);
		timelimit_xlv.setHeadViewVisible(true);
		timelimit_xlv.setIsHasData(true);
		timelimit_xlv.setOnItemClickListener(this);
		// Shows the load-more footer again once scrolling ends near the bottom, and hides it when
		// every item already fits on screen.
		timelimit_xlv.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The footer comes back when the last visible position is the second-to-last entry
				// in the list's own count.
				if (view.getLastVisiblePosition() == (view.getCount() - 2)) {
					timelimit_xlv.setPullLoadEnable(true);
					timelimit_xlv.setFootViewVisible(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// When there are more than two entries and all of them are visible, no more can be
				// loaded by scrolling, so the footer is hidden and the list is told it has no more
				// data.
				if(totalItemCount>2){
					if(visibleItemCount==totalItemCount){
						timelimit_xlv.setFootViewVisible(false);
						timelimit_xlv.setIsHasData(false);
					}
				}
			}
		});
		
		tv_miaosha_title = (TextView)findViewById(R.id.tv_miaosha_title);
		tv_miaosha_changci = (TextView)findViewById(R.id.tv_miaosha_changci);
		tv_miaosha_ju = (TextView)findViewById(R.id.tv_miaosha_ju);
		tv_miaosha_hour = (TextView)findViewById(R.id.tv_miaosha_hour);
		tv_miaosha_minter = (TextView)findViewById(R.id.tv_miaosha_minter);
		tv_miaosha_second = (TextView)findViewById(R.id.tv_miaosha_second);
		iv_tongzhi = (ImageView)findViewById(R.id.iv_tongzhi);
		iv_zhengzaifengqiang = (ImageView) findViewById(R.id.iv_zhengzaifengqiang);
		tv_zzfx = (TextView) findViewById(R.id.tv_zzfx);
	}
	private void getUser_2(){
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		n_roleid =  UtilTool.getUserStr(this, "N_ROLEID");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTime();
		MapApps.removeActivity(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 获取限购商品列表
	 * 方法名：	getLimitGoodsList
		参数：	Integer page 当前页
		Integer count 页面大小 
		String 用户id
		Integer 类型 1正在疯抢，2即将售罄，3即将开抢,4明日预告
		String 商家id，此处不传
		 */
	private void getLimitGoodsList() {
		// The puts below follow the parameter order in the comment above; dept_id is sent as null
		// because the merchant id is not passed here.
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
	
			servicesParameters.put("Integer", page);// page
			servicesParameters.put("Integer", count);// count
			servicesParameters.put("String", user_id);// user_id
			servicesParameters.put("Integer", type);// type
	        servicesParameters.put("String", null);// dept_id
		setData(servicesParameters,"getLimitGoodsList");
	}
	/**
	 * 提醒和取消提醒
	 * 方法名：	remindLimitTime
		参数：	String 用户id
		String discount_id	限购id
		Integer type 		提醒类型0：取消，1：提醒
		String 备注
		 */
	private void remindLimitTime(int type) {
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
	
			// discount_id must already be set by onClick for the tapped row, and the same click
			// stores index so the response can find which bean to toggle.
			servicesParameters.put("String", user_id);// user_id
			servicesParameters.put("String", discount_id);// discount_id
			servicesParameters.put("Integer",type);// type
	        servicesParameters.put("String", "");// note
		setData(servicesParameters,"remindLimitTime");
	}


	/**
	 * 设置服务数据
	 * 
	 * @param servicesParameters
	 * @param MethodNames
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		// With no network the progress dialog is hidden here and a prompt screen opens instead;
		// otherwise the task reports back through wsh with the method name used to route the
		// result.
		if (GetNetWork.getDecideNetwork(this)) {
			
			CurrencyTask Htask = new CurrencyTask(MethodNames,
					servicesParameters, wsh, this) {
			};
			Htask.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * List position of the row whose remind button was last tapped, read when the remindLimitTime
	 * response arrives.
	 */
	private int index;
	/**
	 * 处理服务器返回数据
	 */
	@SuppressWarnings("unchecked")
	private WebServicesHandler wsh = new WebServicesHandler(TimeLimitActivity.this) {

		@Override
		public void successGetInfos(Context mContext,
				Map<String, Object> connMap, String methodName) {
			if("getLimitGoodsList".equals(methodName)){
				List<Map<String, String>>list = (List<Map<String, String>>) connMap.get("connList");
				 System.out.println("===getLimitGoodsList=秒杀="+list);
				// A first map with the method name as a key counts as a failure: on page 0 the
				// empty view replaces the list, and on later pages the page step is undone.
				if(list.get(0).containsKey("getLimitGoodsList")){
					//加载失败
					if(page == 0){
						relat_nodata.setVisibility(View.VISIBLE);
						timelimit_xlv.setVisibility(View.GONE);
					}else{
						page--;
						handler.sendEmptyMessage(ADAPTER_REFUSH);
					}
				}else{
					//加载成功
					Map<String, String> map0 = list.get(0);
					// The first map carries the session header (title, hour, ju, jiange); the
					// goods start at the second map.
					tv_miaosha_title.setText(map0.get("title"));
					hour = map0.get("hour");
					if(type==3||type==4){
						tv_miaosha_changci.setTextColor(getResources().getColor(R.color.app_text_yellow));
					}else if(type==1||type==2){
						tv_miaosha_changci.setTextColor(getResources().getColor(R.color.red));
					}
					tv_miaosha_changci.setText(map0.get("hour"));
					tv_miaosha_ju.setText(map0.get("ju"));
					// Integer.parseInt throws if jiange is missing or not a number; the countdown
					// starts from this value right away instead of waiting for the first tick.
					jiange = Integer.parseInt(map0.get("jiange"));
					change(jiange);
					startTime();
					// getBean runs before adapterDeal, so the adapter's first notify already sees
					// the new page.
					getBean(list);
					adapterDeal();
					relat_nodata.setVisibility(View.GONE);
					timelimit_xlv.setVisibility(View.VISIBLE);
				}
			}else if("remindLimitTime".equals(methodName)){
				//提醒结果
				List<Map<String, String>> lists = (List<Map<String, String>>) connMap
						.get("connList");
				 System.out.println("===remindLimitTime=提示="+lists);
				// Success is found by searching the whole first map's text for "true", not by
				// reading one key.
				if(lists.get(0).toString().contains("true")){
					//加载成功
					FlashSaleBean bean = list.get(index);
					// The local copy is toggled to match the request the server accepted, so the
					// row label changes on the next refresh without reloading the list.
					if(bean.getRemind().equals("true")){
						bean.setRemind("false");
					}else{
						bean.setRemind("true");
					}
							 
					handler.sendEmptyMessage(ADAPTER_REFUSH);
				}
			}
			
		}
		@Override
		public void noInfos(Context mContext, String methodName) {
			System.out.println("======noInfos");
			//加载失败
			if(page!=0){
				// noInfos undoes the page step for any method name, whereas the error callbacks
				// below do so only for getLimitGoodsList.
				page--;
				 handler.sendEmptyMessage(ADAPTER_REFUSH);
			}else{
				relat_nodata.setVisibility(View.VISIBLE);
				timelimit_xlv.setVisibility(View.GONE);
			}
		}
		@Override
		public void netWorkError(Context mContext, String methodName) {
			System.out.println("=======netWorkError");
			if ("getLimitGoodsList".equals(methodName) && page != 0) {
				page--;
			}
			// The refresh message is sent even when nothing changed, so the list's pull or
			// load-more indicator stops.
			handler.sendEmptyMessage(ADAPTER_REFUSH);
		}
		@Override
		public void getDataError(Context mContext, String methodName) {
			System.out.println("=======getDataError");
			if ("getLimitGoodsList".equals(methodName) && page != 0) {
				page--;
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);
		}
	};
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		
	}
	/**
	 * Highlights the tab at pos red and sets all the others white; pos 2 and pos 3 share the same
	 * banner drawable.
	 */
	private void init(int pos){
		for (int i = 0; i < tv.size(); i++) {
			 TextView tvs = tv.get(i);
			 if(i == pos){
				 tvs.setBackgroundColor(getResources().getColor(R.color.red));
			 }else{
				 tvs.setBackgroundColor(getResources().getColor(R.color.white));
			 }
		}
		if(pos==0){
			iv_tongzhi.setBackground(getResources().getDrawable(R.drawable.biqiangtuijian));
		}else{
			iv_tongzhi.setBackground(getResources().getDrawable(R.drawable.tonzhi));
		}
		if(pos==0){
			iv_zhengzaifengqiang.setBackground(getResources().getDrawable(R.drawable.zhengzaifengqiang));
			tv_zzfx.setBackground(getResources().getDrawable(R.drawable.zhengzaifengqiang));
		}else if(pos==1){
			iv_zhengzaifengqiang.setBackground(getResources().getDrawable(R.drawable.jijianshouqing));
			tv_zzfx.setBackground(getResources().getDrawable(R.drawable.jijianshouqing));
		}else{
			iv_zhengzaifengqiang.setBackground(getResources().getDrawable(R.drawable.jijiangkaiqiang));
			tv_zzfx.setBackground(getResources().getDrawable(R.drawable.jijiangkaiqiang));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.timelimit_back:
			finish();
			break;
		case R.id.linear_zhengzaifengqiang:
			// Every tab switch sets the tab look, type and page before the request, so getBean
			// clears the list and the adapter picks up the new type.
			init(0);
			type =1;
			page =0;
			getLimitGoodsList();
			break;
		case R.id.linear_jijiangshouxing:
			init(1);
			type =2;
			page =0;
			getLimitGoodsList();
			break;
		case R.id.linear_jijiangkaiqiang:
			init(2);
			type =3;
			page =0;
			getLimitGoodsList();
			break;
		case R.id.linear_mingriyugao:
			init(3);
			type =4;
			page =0;
			getLimitGoodsList();
			break;
		//马上抢和提醒我的id
		case R.id.tv_mashangqiang:
			// The tag is the row position set in getView; reading it again on each click keeps
			// recycled rows pointing at their current bean.
			index = (Integer)v.getTag();
			FlashSaleBean bean = list.get(index);
			discount_id = bean.getId();
			TextView view = (TextView)v;
			String txt = view.getText().toString();
			// The button's own text picks the action: the remind label sends type 1, the cancel
			// label sends type 0, and any other text opens the product details.
			if(txt.equals("提醒我")){
				//提醒
				remindLimitTime(1);
			}else if(txt.equals("取消提醒")){
				//取消提醒
				remindLimitTime(0);
			}else{
				//跳到详情
				Intent intent = new Intent(this,GoodsDetailsFragmentActivity.class);
				intent.putExtra("spid", bean.getN_caidanid());
				intent.putExtra("dept_id", bean.getDept_id());
				startActivity(intent);
			}
			
			
			System.out.println("======txt==>>"+txt+"=======pos====>>"+index);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onRefresh() {
		// Setting page to 0 makes getBean clear the list instead of adding to it.
		page = 0;
		getLimitGoodsList();
	}
	
	@Override
	public void onLoadMore() {
		// The page is raised before the request; every failure path lowers it again so a later
		// load-more asks for the same page.
		page++;
		getLimitGoodsList();
	}
	class VirtualOrderAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<FlashSaleBean> listMap = new ArrayList<FlashSaleBean>();

		public VirtualOrderAdapter(ArrayList<FlashSaleBean> listMap,
				Context context) {
			this.context = context;
			// Keeps the activity's list reference rather than a copy, which is how getBean's
			// changes reach the rows.
			this.listMap =  listMap;
		}

		// 当列表需要显示的时候，分批加载的时候可以给出实际的列表长度
		@Override
		public int getCount() {
			return listMap != null ? listMap.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return listMap.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.timelimit_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_shangpingname = (TextView) convertView
						.findViewById(R.id.tv_shangpingname);
				viewHolder.tv_pb_limit = (TextView) convertView
						.findViewById(R.id.tv_pb_limit);
				viewHolder.tv_yiqianggeshu = (TextView) convertView
						.findViewById(R.id.tv_yiqianggeshu);
				viewHolder.tv_qianggoujiage = (TextView) convertView
						.findViewById(R.id.tv_qianggoujiage);
				viewHolder.tv_yuanjiage = (TextView) convertView
						.findViewById(R.id.tv_yuanjiage);
				viewHolder.linear_pb_limit = (LinearLayout) convertView.findViewById(R.id.linear_pb_limit);
				
				viewHolder.tv_miaosha_xianliang = (TextView) convertView.findViewById(R.id.tv_miaosha_xianliang);
				
				viewHolder.tv_mashangqiang= (TextView) convertView.findViewById(R.id.tv_mashangqiang);
				viewHolder.pb_limit= (ProgressBar) convertView.findViewById(R.id.pb_limit);
				viewHolder.iv_timelimit= (ImageView) convertView.findViewById(R.id.iv_timelimit);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_mashangqiang.setTag(position);
			// The context is the activity, which implements OnClickListener, so button taps reach
			// onClick under R.id.tv_mashangqiang.
			viewHolder.tv_mashangqiang.setOnClickListener((OnClickListener) this.context);
			FlashSaleBean bean = listMap.get(position);
			viewHolder.tv_shangpingname.setText(bean.getV_caiming());
			// For example a limit of 50 with 12 bought gives 24, which fills the progress bar and
			// its percent label.
			int bai = Bai(bean.getCount(), bean.getBuy_count());
			viewHolder.pb_limit.setProgress(bai);
			viewHolder.tv_pb_limit.setText(bai+"%");
			viewHolder.tv_yiqianggeshu.setText("已  抢  "+bean.getBuy_count()+" 件");
			// Float.parseFloat throws on a missing or non-numeric price; a value such as 9.5 shows
			// as 9.50.
			viewHolder.tv_qianggoujiage.setText(String.format("%.2f", Float.parseFloat(bean.getDiscount_caijia())));
			viewHolder.tv_yuanjiage.setText("¥"+bean.getN_caijia());
			viewHolder.tv_yuanjiage.getPaint().setStrikeThruText(true);
			// The row layout follows the current tab, not the bean, so rows are redrawn after
			// every type change.
			if(type==3||type==4){
				viewHolder.linear_pb_limit.setVisibility(View.GONE);
				viewHolder.tv_miaosha_xianliang.setVisibility(View.VISIBLE);
				viewHolder.tv_miaosha_xianliang.setText("限 量"+bean.getCount()+"/"+hour);
				// The remind text and background come from the bean, and that state is what the
				// remindLimitTime response toggles.
				if(bean.getRemind().equals("true")){
					viewHolder. tv_mashangqiang.setText("取消提醒");
					viewHolder. tv_mashangqiang.setBackground(getResources().getDrawable(R.drawable.tixingquxiao));
				}else{
					viewHolder.tv_mashangqiang.setText("提醒我");
					viewHolder. tv_mashangqiang.setBackground(getResources().getDrawable(R.drawable.tixingwo));
				}
			}else{
				viewHolder.linear_pb_limit.setVisibility(View.VISIBLE);
				viewHolder.tv_miaosha_xianliang.setVisibility(View.GONE);
				viewHolder.tv_mashangqiang.setText("马上抢");
				viewHolder.tv_mashangqiang.setBackground(getResources().getDrawable(R.drawable.mashangqiang));
			}
			/* 图片加载 */
			Glide.with(context).load(bean.getPicurl())
			.diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.morentu_k)
			.error(R.drawable.morentu_k).into(viewHolder.iv_timelimit);
			return convertView;
		}

		class ViewHolder {
			TextView  tv_shangpingname,tv_pb_limit,tv_yiqianggeshu,tv_qianggoujiage,tv_yuanjiage;
			TextView  tv_miaosha_xianliang;
			TextView  tv_mashangqiang;
			LinearLayout linear_pb_limit;
			ProgressBar pb_limit;
			ImageView  iv_timelimit;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
		System.out.println("========iiiiii====="+i);
		// The click index is shifted down by one, so the row at position 1 opens list entry 0.
		FlashSaleBean 	bean=	list.get(i-1);
		Intent intent = new Intent(this,GoodsDetailsFragmentActivity.class);
		intent.putExtra("spid", bean.getN_caidanid());
		intent.putExtra("dept_id", bean.getDept_id());
		startActivity(intent);
	}
	/**
	 * @param count->限购总数量，buy_count->已经购买数量,计算购买的百分比
	 */
	public int Bai(String count,String buy_count){
		int zong = 0;
		if (StrUtils.isNotNull(count)) {
			zong= Integer.parseInt(count);
		}
		int buy = 0;
		if (StrUtils.isNotNull(buy_count)) {
			buy= Integer.parseInt(buy_count);
		}
		int bai =0;
		if(zong!=0){
			bai= (buy*100)/zong;
		}
		return bai;
	}
	/**
	 * 将返回的商品列表转为 FlashSaleBean，第一项为场次信息，跳过
	 */
private void getBean(List<Map<String, String>> list) {
	// Page 0 replaces the list and later pages add to it, which keeps each item's list index equal
	// to its adapter position.
	if(page==0){
		this.list.clear();
	}

	// Starts at 1 because entry 0 is the session header already read in successGetInfos.
	for (int i = 1; i < list.size(); i++) {
		Map<String, String> map = list.get(i);
		String id = map.get("id");//""如果是明天预告 这个id 就是提醒id
		String v_caiming = map.get("v_caiming");
		String n_caijia =map.get("n_caijia");
		String dept_id= map.get("dept_id");
		String count = map.get("count");
		String buy_count = map.get("buy_count");
		String status = map.get("status");
		String start = map.get("start");
		String picurl = map.get("picurl");
		String n_caidanid = map.get("n_caidanid");
		String end = map.get("end");
		String remind = map.get("remind");//是否提醒
		String discount_caijia =map.get("discount_caijia");//现价
		FlashSaleBean bean = new FlashSaleBean(id,
				v_caiming, n_caijia, dept_id, count, buy_count, status, start, picurl, n_caidanid, end, remind, discount_caijia);
		this.list.add(bean);
	}
}
}
