/*
 * Shows one shop's page: a header with the shop's details and follow state, an auto-advancing
 * banner, a top-three ranking, and the shop's goods in one of three tabs. Every request goes
 * through setData, which runs a CurrencyTask that reports back to the shared handler wsh;
 * successGetInfos picks its branch by method name. The fields page, count and type are the request
 * state that shopInfo sends. A type of 0 is the first load, which fills the header, banner and
 * grid through getBean and then switches type to 1; tab clicks reset page to 0 and set type to 1,
 * 2 or 3. The grid and the list adapters both read the same goodslist, and a scheduled executor
 * advances the banner by posting messages to the main-thread handler.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.CustomScrollView_new;
import com.gs.view.LoadScrollView;
import com.gs.view.MyGridView;
import com.gs.view.XListView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Also receives clicks from the popup menu, the list rows and the banner images, because both
 * adapters cast the activity's context to View.OnClickListener; onClick therefore has to handle
 * view ids from all of them.
 */
public class OpenSesameActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private ImageView opensessame_back, iv_shouchangtupain,iv_shouchangtupain1,iv_shouchangtupain2,iv_sessame;
	private LinearLayout opensesame_top,  linear_sesametop,linear_sesametop1,linear_shangpinshangxin,linear_shangpinshangxin1,
	linear_dianpushouye1,linear_quanbushangpin1,linear_dianpushouye,linear_quanbushangpin,
	linear_shouchangpaihang,linear_xiaoliangpaihang,linear_shoucang,linear_shoucang_bg;
	private TextView tv_zizhixinix, tv_sandian,tv_dianzhangtiujie,tv_dianpu_name,tv_fensi,tv_dianpu_deposit,
	tv_dianpushouye2,tv_quanbushangpin2,tv_shangpinshangxin2,tv_shouchangpaihang,tv_xiaoliangpaihang,tv_shouchangpaihang1,tv_xiaoliangpaihang1,
	tv_shouchangjiage,tv_shoucang,tv_dianpushouye3,tv_quanbushangpin3,tv_shangpinshangxin3,tv_yishou,tv_yishou1,tv_yishou2,tv_dianpushouye,tv_quanbushangpin,tv_shangpinshangxin,
	tv_dianpushouye1,tv_quanbushangpin1,tv_shangpinshangxin1;
	private MyGridView mPullRefreshGridView;
	private PopupWindow pop;
	/**
	 * width and height come from the display metrics in initwidth; widthnew is the height given to
	 * each grid image.
	 */
	private int width,height,widthnew;
	private float cury;
	private String user_id = "";
	private ListView sessame_xlv;
	private LinearLayout linear_paihangbang;
	private RelativeLayout rel_shouchang,rel_shouchang1,rel_shouchang2;
	/**
	 * Both adapters hold this same list instance, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	private ArrayList<FKGGoodsBean> goodslist = new ArrayList<FKGGoodsBean>();
	private MemberListAdapter memberAdapter;// 商品列表适配器
	private MainGoodsAdapter maingoodsAdapter;//主页菜品列表适配器
	private CustomScrollView_new sll_sessame;
	/**
	 * Banner entries; getBean replaces this reference with the header's shop_slide list before the
	 * pager adapter is created.
	 */
	private List<Map<String, Object>> listimage = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> shoucang = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> xiaoliang = new ArrayList<Map<String, Object>>();
	/**
	 * The three ranking entries currently on screen, set by shouchang or xiaoliang and read by the
	 * rel_shouchang click cases.
	 */
	private Map<String, Object> map,map1,map2;
	Map<String, Object> shopHeader;
	private FrameLayout fl_viewpage;
	private ViewPager mViewPager;
	private ViewPagerTask task;
	/**
	 * Banner page index; it only grows, and the pager adapter maps it back onto listimage by
	 * modulo.
	 */
	private int currentItem;
	private ViewPager_Adapter vp_adapter;
	private ArrayList<TextView> tv = new ArrayList<TextView>();
	private ArrayList<TextView> tv2 = new ArrayList<TextView>();
	private ArrayList<TextView> tv1 = new ArrayList<TextView>();
	private ArrayList<TextView> tv3 = new ArrayList<TextView>();
	private ArrayList<TextView> tvxl = new ArrayList<TextView>();
	private ArrayList<TextView> tvxl1 = new ArrayList<TextView>();
	/**
	 * Selected ranking: 0 for the collect ranking, 1 for the sales ranking; dianpu uses it to
	 * redraw the ranking the user chose.
	 */
	private int typesc = 0;
	private String shop_id ="";
	private String sj_deptid;
	private String seller_user_id = "";
	private final int ADAPTER_REFUSH = 123;
	private final int ADAPTER_REFUSH2 = 456;
	private final int ADAPTER_REFUSH3 = 789;
	private final int BANNER_NEXT_PAGE = 999;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Built as a field during construction on the main thread, so every message below is handled
	 * on the main thread, including the banner step posted from the executor thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case ADAPTER_REFUSH:
				if (memberAdapter != null) {
					memberAdapter.notifyDataSetChanged();
				}
				break;
			case ADAPTER_REFUSH2:
				if (maingoodsAdapter != null) {
					maingoodsAdapter.notifyDataSetChanged();
				}
				break;
			case ADAPTER_REFUSH3:
				if (vp_adapter != null) {
					vp_adapter.notifyDataSetChanged();
				}
				break;
			case BANNER_NEXT_PAGE:
				// Example: with currentItem 5 the pager moves to 6, which the adapter shows as
				// image 6 % size.
				currentItem = currentItem + 1;
				mViewPager.setCurrentItem(currentItem, true); 
				break;
			}
		}
	};
    /**
     * page is zero-based, count is the page size sent with each request, and type selects the
     * request mode (0 first load, 1 shop home, 2 all goods, 3 new goods).
     */
    private int page = 0,count = 20,type = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opensessame);
		MapApps.addActivity(this);
		sj_deptid = getIntent().getStringExtra("sj_deptid");
		shop_id = getIntent().getStringExtra("shop_id");
		// initwidth must run before initUI, because the banner height and grid image height are
		// derived from width.
		initwidth();
		// user_id must be read before shopInfo sends it.
		getUser_2();
		initUI();
		setOnClick();
		shopInfo();
	}
	
	private void initwidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		// Example: a width of 1080 gives (1080 - 40) / 2 = 520 pixels.
		widthnew = (width-40)/2;
		}
	
	private void getUser_2() {
		// Read again in onClick before a follow request, so a login made after this screen opened
		// is picked up.
		user_id = UtilTool.getUserStr(this, "USER_ID");
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the flag so the executor's ticks post banner steps again.
		startTask();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The executor keeps running while paused; only the flag stops its ticks from reaching the
		// handler.
		stopTask();
	}

	@Override
	protected void onDestroy() {
		if (scheduledExecutorService != null) {
			// Stops the executor currently referenced by the field so it no longer ticks after the
			// screen is gone.
			scheduledExecutorService.shutdownNow();
		}
		MapApps.removeActivity(this);
		super.onDestroy();
	}
	
	private void setOnClick() {
		opensessame_back = (ImageView) findViewById(R.id.opensessame_back);
		opensessame_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
    /**
     * Binds the views. tv with tv2 and tv1 with tv3 are the two copies of the tab bar, indexed 0
     * shop home, 1 all goods, 2 new goods; tvxl and tvxl1 hold the two ranking toggles in the same
     * way.
     */
    private void initUI() {
    	opensesame_top = (LinearLayout) findViewById(R.id.opensesame_top);
    	tv_zizhixinix = (TextView) findViewById(R.id.tv_zizhixinix);
    	tv_sandian = (TextView) findViewById(R.id.tv_sandian);
    	tv_zizhixinix.setOnClickListener(this);
    	tv_sandian.setOnClickListener(this);
    	tv_dianzhangtiujie = (TextView) findViewById(R.id.tv_dianzhangtiujie);
    	linear_paihangbang = (LinearLayout) findViewById(R.id.linear_paihangbang);
    	iv_sessame = (ImageView) findViewById(R.id.iv_sessame);
    	tv_dianpu_name = (TextView) findViewById(R.id.tv_dianpu_name);
    	tv_fensi = (TextView) findViewById(R.id.tv_fensi);
    	tv_dianpu_deposit = (TextView) findViewById(R.id.tv_dianpu_deposit);
    	linear_dianpushouye= (LinearLayout) findViewById(R.id.linear_dianpushouye);
    	linear_quanbushangpin= (LinearLayout) findViewById(R.id.linear_quanbushangpin);
    	linear_shangpinshangxin= (LinearLayout) findViewById(R.id.linear_shangpinshangxin);
    	linear_dianpushouye.setOnClickListener(this);
    	linear_quanbushangpin.setOnClickListener(this);
    	linear_shangpinshangxin.setOnClickListener(this);
    	tv_dianpushouye = (TextView) findViewById(R.id.tv_dianpushouye);
    	tv_quanbushangpin = (TextView) findViewById(R.id.tv_quanbushangpin);
    	tv_shangpinshangxin = (TextView) findViewById(R.id.tv_shangpinshangxin);
    	tv.add(tv_dianpushouye);
    	tv.add(tv_quanbushangpin);
    	tv.add(tv_shangpinshangxin);
    	tv_dianpushouye2 = (TextView) findViewById(R.id.tv_dianpushouye2);
    	tv_quanbushangpin2 = (TextView) findViewById(R.id.tv_quanbushangpin2);
    	tv_shangpinshangxin2 = (TextView) findViewById(R.id.tv_shangpinshangxin2);
    	tv2.add(tv_dianpushouye2);
    	tv2.add(tv_quanbushangpin2);
    	tv2.add(tv_shangpinshangxin2);
    	
    	linear_dianpushouye1= (LinearLayout) findViewById(R.id.linear_dianpushouye1);
    	linear_quanbushangpin1= (LinearLayout) findViewById(R.id.linear_quanbushangpin1);
    	linear_shangpinshangxin1= (LinearLayout) findViewById(R.id.linear_shangpinshangxin1);
    	linear_dianpushouye1.setOnClickListener(this);
    	linear_quanbushangpin1.setOnClickListener(this);
    	linear_shangpinshangxin1.setOnClickListener(this);
    	tv_dianpushouye1 = (TextView) findViewById(R.id.tv_dianpushouye1);
    	tv_quanbushangpin1 = (TextView) findViewById(R.id.tv_quanbushangpin1);
    	tv_shangpinshangxin1 = (TextView) findViewById(R.id.tv_shangpinshangxin1);
    	tv1.add(tv_dianpushouye1);
    	tv1.add(tv_quanbushangpin1);
    	tv1.add(tv_shangpinshangxin1);
    	tv_dianpushouye3 = (TextView) findViewById(R.id.tv_dianpushouye3);
    	tv_quanbushangpin3 = (TextView) findViewById(R.id.tv_quanbushangpin3);
    	tv_shangpinshangxin3 = (TextView) findViewById(R.id.tv_shangpinshangxin3);
    	tv3.add(tv_dianpushouye3);
    	tv3.add(tv_quanbushangpin3);
    	tv3.add(tv_shangpinshangxin3);
    	
    	linear_shouchangpaihang = (LinearLayout) findViewById(R.id.linear_shouchangpaihang);
    	linear_xiaoliangpaihang = (LinearLayout) findViewById(R.id.linear_xiaoliangpaihang);
    	linear_shouchangpaihang.setOnClickListener(this);
    	linear_xiaoliangpaihang.setOnClickListener(this);
    	tv_shouchangpaihang = (TextView) findViewById(R.id.tv_shouchangpaihang);
    	tv_xiaoliangpaihang = (TextView) findViewById(R.id.tv_xiaoliangpaihang);
		tvxl.add(tv_shouchangpaihang);
		tvxl.add(tv_xiaoliangpaihang);
    	
    	tv_shouchangpaihang1 = (TextView) findViewById(R.id.tv_shouchangpaihang1);
    	tv_xiaoliangpaihang1 = (TextView) findViewById(R.id.tv_xiaoliangpaihang1);
    	tvxl1.add(tv_shouchangpaihang1);
    	tvxl1.add(tv_xiaoliangpaihang1);
    	
    	iv_shouchangtupain = (ImageView) findViewById(R.id.iv_shouchangtupain);
    	iv_shouchangtupain1 = (ImageView) findViewById(R.id.iv_shouchangtupain1);
    	iv_shouchangtupain2 = (ImageView) findViewById(R.id.iv_shouchangtupain2);
    	tv_yishou = (TextView) findViewById(R.id.tv_yishou);
    	tv_shouchangjiage = (TextView) findViewById(R.id.tv_shouchangjiage);
    	tv_yishou1 = (TextView) findViewById(R.id.tv_yishou1);
    	tv_yishou2 = (TextView) findViewById(R.id.tv_yishou2);
    	linear_shoucang_bg = (LinearLayout) findViewById(R.id.linear_shoucang_bg);
    	linear_shoucang = (LinearLayout) findViewById(R.id.linear_shoucang);
    	linear_shoucang.setOnClickListener(this);
    	tv_shoucang = (TextView) findViewById(R.id.tv_shoucang);
    	
    	
    	rel_shouchang = (RelativeLayout) findViewById(R.id.rel_shouchang);
    	rel_shouchang1 = (RelativeLayout) findViewById(R.id.rel_shouchang1);
    	rel_shouchang2 = (RelativeLayout) findViewById(R.id.rel_shouchang2);
    	rel_shouchang.setOnClickListener(this);
    	rel_shouchang1.setOnClickListener(this);
    	rel_shouchang2.setOnClickListener(this);
    	
    	mPullRefreshGridView = (MyGridView) findViewById(R.id.pull_refresh_grid);
    	mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos,
					long arg3) {
				System.out.println("=======posiont==>>"+ pos);
				// pos indexes goodslist directly, since the grid adapter shows that list in the
				// same order.
				FKGGoodsBean bean = goodslist.get(pos);
				Intent intent = new Intent(OpenSesameActivity.this,GoodsDetailsFragmentActivity.class);
				intent.putExtra("spid", bean.getGoods_id());
				intent.putExtra("dept_id", bean.getDept_id());
				startActivity(intent);
			}
		});
    	linear_sesametop = (LinearLayout) findViewById(R.id.linear_sesametop);
    	linear_sesametop1 = (LinearLayout) findViewById(R.id.linear_sesametop1);
    	final TextView sl_loadmore = (TextView) findViewById(R.id.sl_loadmore);
    	sll_sessame = (CustomScrollView_new) findViewById(R.id.sll_sessame);
    	sll_sessame.setload1(new CustomScrollView_new.LoadMore1() {

			@Override
			public void change1(float change) {
				// The bottom padding follows the pull distance, and the label changes once it
				// equals LoadScrollView.CHANGE_NUM.
				sl_loadmore.setPadding(0, 0, 0, (int) change);
				if (change == LoadScrollView.CHANGE_NUM) {
					sl_loadmore.setText("松开刷新");
				}else {
					sl_loadmore.setText("上拉加载");
				}
			}

			@Override
			public void load1(boolean isload) {
				sl_loadmore.setPadding(0, 0, 0, 0);
				sl_loadmore.setText("上拉加载");
				// Only a completed pull requests the next page; if that request fails, loadFailed
				// steps page back.
				if (isload) {
					page++;
					shopInfo();
				}
			}

			@Override
			public void changeOpen(boolean isload) {
				// Two copies of the tab bar exist. This swaps which one is visible as the scroll
				// position changes, so both sets must be kept in step by highlightTab.
				if(isload){
					linear_sesametop.setVisibility(View.GONE);
					linear_sesametop1.setVisibility(View.VISIBLE);
				}else{
					linear_sesametop.setVisibility(View.VISIBLE);
					linear_sesametop1.setVisibility(View.GONE);
				}
			}
		});
    	sessame_xlv = (ListView) findViewById(R.id.sessame_xlv);
    	sessame_xlv.setOnItemClickListener(this);
    	fl_viewpage = (FrameLayout) findViewById(R.id.fl_viewpage);
		mViewPager = new ViewPager(this);
		// Banner height is width divided by 2.3; with width 1080 it is (int) 469.56 = 469 pixels.
		int bannerHeight =(int)(width/2.3);
		mViewPager.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));
		fl_viewpage.addView(mViewPager);
	}
    
    
    /**
     * 
     * 首页信息(商家信息，商家轮播图，商家菜谱-店铺首页或全部商品或商品上新，商家商品销量,商家收藏销量TOP3)
     */
    private void shopInfo(){
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		// The six values are added as type-name and value pairs in this order: page, count, user,
		// shop dept, type, shop id.
		servicesParameters.put("Integer",page);
		servicesParameters.put("Integer", count);
		servicesParameters.put("String", user_id);//用户id 
		servicesParameters.put("String", sj_deptid);//商家dept 
		servicesParameters.put("Integer", type);//首次通过点击 或者首页或者全部菜品或者上新 
		servicesParameters.put("String", shop_id);//商家id
		setData(servicesParameters, "shopInfo");
	}
    
    /**
     * 
     * 商家关注
     * addCollections_fkg
     */
    private void addCollections_fkg(){  //添加取消关注
    	ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		// The same call is used to follow and to unfollow; the reply text (insertSuccess or
		// deleteSuccess) tells which one happened.
		servicesParameters.put("String", "1");
		servicesParameters.put("String", "");
		servicesParameters.put("String", user_id);//用户id 
		servicesParameters.put("String", sj_deptid);//商家dept 
		servicesParameters.put("String", shop_id);//商家id
		setData(servicesParameters, "addCollections_fkg");
	}
	
	/**
	 * Without a connection it hides the progress indicator and opens the network prompt screen
	 * instead. Otherwise the method name given to the task is what successGetInfos later uses to
	 * choose its branch.
	 */
	private void setData(WebServicesMap servicesParameters,String MethodNames) {
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this,NetworkPromptActivity.class);
			this.startActivity(intent);
		}
	}
	
	 /**
	  * Written on the main thread by startTask and stopTask and read on the executor thread in
	  * ViewPagerTask.run, hence volatile.
	  */
	 volatile boolean is_flag = true;
	  /**
	   * Runs on the scheduled executor's thread and only posts a message. The counter is advanced
	   * and the page changed in the handler, so both run on the main thread.
	   */
	  private class ViewPagerTask implements Runnable{
	        @Override
	        public void run() {
	        	if(is_flag){
	        		handler.sendEmptyMessage(BANNER_NEXT_PAGE);
	        	}
	        }
	    }
	  
	    private void startTask() {
	    	is_flag = true;
	    	// Only creates the task object; scheduling happens in vpChangeTask after the first
	    	// load returns banners.
	    	if(task==null){
	    		task = new ViewPagerTask();
	    	}
		}
		  
		private void stopTask() {
			is_flag = false;
	        // A new task object is created the next time startTask or vpChangeTask runs.
	        task = null;
		}
		
		private void vpChangeTask() {
			// Called from successGetInfos only on the first load, and only when the header has
			// banner entries.
			scheduledExecutorService= Executors.newSingleThreadScheduledExecutor();
			if(task==null){
				task = new ViewPagerTask();
			}
			if(task!=null&&!task.equals("null")){
				// First advance after 2 seconds, then one every 6 seconds. Each call creates a new
				// single-thread executor.
				scheduledExecutorService.scheduleAtFixedRate(task, 2, 6,TimeUnit.SECONDS);
			}
		}
		
    private void setClick() {
    	// Keeps currentItem equal to the page the user swiped to, so the next automatic step
    	// continues from there.
    	if(mViewPager!=null){
    		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
    			public void onPageSelected(int position) {
    				if (listimage.size() != 0) {
    					currentItem = position;
    				}
    			}
    			public void onPageScrolled(int arg0, float arg1, int arg2) {}
    			public void onPageScrollStateChanged(int arg0) {}
    		});
    	}
    	
    }
	/**
	 * Sums the height of every item, each measured with no size limit through measure(0, 0), and
	 * sets that total as the view's height. Example: three items of 200 pixels give 600.
	 */
	private void changegridView(PullToRefreshGridView lv, MainGoodsAdapter adtper) {
		int len = adtper.getCount();
		int height = 0;
		for (int i = 0; i < len; i++) {
			View itemView = adtper.getView(i, null, lv);
			itemView.measure(0, 0);
			height += itemView.getMeasuredHeight();
		}
		android.view.ViewGroup.LayoutParams lp = lv.getLayoutParams();
		lp.height = height;
		lv.setLayoutParams(lp);
	}
    // 使listview全部显示
  		private void changeListView(ListView lv, MemberListAdapter adtper) {
  			int len = adtper.getCount();
  			int height = 0;
  			for (int i = 0; i < len; i++) {
  				View itemView = adtper.getView(i, null, lv);
  				itemView.measure(0, 0);
  				height += itemView.getMeasuredHeight();
  			}
  			android.view.ViewGroup.LayoutParams lp = lv.getLayoutParams();
  			lp.height = height ;
  			lv.setLayoutParams(lp);
  		}
    
    WebServicesHandler wsh = new WebServicesHandler(this) {

		@Override
		public void noInfos(Context c, String methodName) {
			System.out.println("ccc===noInfos");
		}

		@Override
		public void successGetInfos(Context c, Map<String, Object> connMap,
				String methodName) {
			if ("shopInfo".equals(methodName)) {
				 List<Map<String, Object>>list= (List<Map<String, Object>>) connMap.get("connList");
				 System.out.println("=====list====芝麻开门======"+list);
				 // A first element whose text contains "shopInfo" counts as a failed query. On
				 // page 0 the grid is emptied; on later pages the items already loaded stay.
				 if(list.get(0).toString().contains("shopInfo")){  //没有请求成功
					 if(page==0){
						 goodslist.clear();
						 adapterDeal2();
					 }
				 }else{
			      // The first load parses the header and goods, then moves to type 1 so that later
			      // pages go through initdate. The banner is built and scheduled only if there are
			      // slides.
			      if(type ==0){
			    	    getBean(list);
						type = 1;
						if(listimage!=null&&!listimage.isEmpty()){
							adapterDeal3();
							vpChangeTask();
							setClick();
							fl_viewpage.setVisibility(View.VISIBLE);
						}else{
							fl_viewpage.setVisibility(View.GONE);
						}
			      }else if(type==1){   //店铺首页
			    	  initdate(list);
			    	  adapterDeal2();
			      }else if(type==2){  //全部商品
			    	  initdate(list);
			    	  adapterDeal();
			      }else if(type==3){ //商品上新
			    	  initdate(list);
			    	  adapterDeal2();
			      }
				  
				 }
			}else if ("addCollections_fkg".equals(methodName)) {
				List<Map<String, String>>list= (List<Map<String, String>>) connMap.get("connList");
				 System.out.println("=====list====关注======"+list);
				 // Updates the button text and background to match the new follow state.
				 if(list.get(0).toString().contains("insertSuccess")){
					 Toast.makeText(OpenSesameActivity.this, "关注成功！",Toast.LENGTH_LONG).show();
					 tv_shoucang.setText("已关注");
					 linear_shoucang_bg.setBackground(getResources().getDrawable(R.drawable.fkg_bg_corner15lv));
				 }else if(list.get(0).toString().contains("deleteSuccess")){
					 Toast.makeText(OpenSesameActivity.this, "取消关注！",Toast.LENGTH_LONG).show();
					 tv_shoucang.setText("关注");
					 linear_shoucang_bg.setBackground(getResources().getDrawable(R.drawable.activity_opensessame));
				 }
				 
			}
		}

		@Override
		public void netWorkError(Context c, String methodName) {
			System.out.println("ccc===netWorkError");
			// Both failure callbacks share loadFailed so the page counter is rolled back the same
			// way.
			loadFailed(methodName);
		}

		@Override
		public void getDataError(Context c, String methodName) {
			System.out.println("ccc===getDataError");
			loadFailed(methodName);
		}
	};
	/**
	 * Steps page back so a retry asks for the same page again. Example: loading page 3 fails, page
	 * returns to 2, and the next load-more requests 3 again; page 0 stays 0.
	 */
	private void loadFailed(String methodName) {
		if ("shopInfo".equals(methodName)) {
			if (page > 0) {
				page--;
			}
			Toast.makeText(OpenSesameActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * The pager adapter is created once and keeps the listimage reference it was given at that
	 * moment.
	 */
	private void adapterDeal3() {
		if (vp_adapter == null) {
			vp_adapter = new ViewPager_Adapter(OpenSesameActivity.this,listimage);
			mViewPager.setAdapter(vp_adapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH3);
	}
    private void adapterDeal2() {
		if (maingoodsAdapter == null) {
			maingoodsAdapter = new MainGoodsAdapter(goodslist, OpenSesameActivity.this);
			mPullRefreshGridView.setAdapter(maingoodsAdapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH2);
	}

	private void adapterDeal() {
		if (memberAdapter == null) {
			memberAdapter = new MemberListAdapter(goodslist,OpenSesameActivity.this);
			sessame_xlv.setAdapter(memberAdapter);
		}
		// The list is resized to fit all rows before the refresh message is posted.
		changeListView(sessame_xlv, memberAdapter);
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}
    
    
    /**
     * The first element is the shop header (profile, slides, rankings, follow state) and every
     * later element is a goods entry.
     */
    private void getBean(List<Map<String, Object>> list){
    	
    	if(page==0){
    		goodslist.clear();
    		listimage.clear();
    	}
		shopHeader = list.get(0);
		// Replaces the list object instead of filling it; the pager adapter built afterwards in
		// successGetInfos holds this new reference.
		listimage = (List<Map<String, Object>>) shopHeader.get("shop_slide");
		shoucang = (List<Map<String, Object>>) shopHeader.get("shoucang");
		xiaoliang = (List<Map<String, Object>>) shopHeader.get("xiaoliang");
		seller_user_id = (String) shopHeader.get("seller_user_id");
		ImgUtil.imgHead((String) shopHeader.get("shop_logo"), iv_sessame,R.drawable.myself_head_img1);  //商家头像
		String  isCollect = (String) shopHeader.get("isCollect");  //是否已经关注
		// Only the exact string "true" marks the shop as followed; null or any other value shows
		// the follow state.
		if(StrUtils.isNotNull(isCollect)&&isCollect.equals("true")){
			tv_shoucang.setText("已关注");
			 linear_shoucang_bg.setBackground(getResources().getDrawable(R.drawable.fkg_bg_corner15lv));
		}else{
			tv_shoucang.setText("关注");
			 linear_shoucang_bg.setBackground(getResources().getDrawable(R.drawable.activity_opensessame));
		}
		tv_dianpu_name.setText((String) shopHeader.get("shop_name"));  //商家名称
		tv_fensi.setText((String) shopHeader.get("shop_collect"));  //粉丝
		String bzj = (String) shopHeader.get("deposit");   //保证金
		// The deposit line is set only when StrUtils.isNotNull accepts the value; otherwise the
		// view keeps its previous text.
		if(StrUtils.isNotNull(bzj)){
			tv_dianpu_deposit.setText("(保证金"+bzj+"元)");  //保证金
		}
		// Must run after shoucang is assigned above, since it draws the collect ranking from that
		// list.
		shouchang();
		// Starts at 1 to skip the header element.
		for (int i = 1 ; i < list.size() ; i++) {
			 Map<String, Object> map1 = list.get(i);
			String dept_id = (String) map1.get("dept_id");
			String v_caiming= (String) map1.get("v_caiming");
			String n_caijia= (String) map1.get("n_caijia");
			String market_price= (String) map1.get("market_price");
			String kucun= (String) map1.get("kucun");
			String picurl = (String) map1.get("picurl");
			String n_caidanid = (String) map1.get("n_caidanid");
			String pinglun= (String) map1.get("pinglun");
			String xiaoliang= (String) map1.get("xiaoliang");
			// The constructor is positional, with empty strings for fields the reply does not
			// carry; initdate uses the same order, so the two calls must change together.
			FKGGoodsBean bean = new FKGGoodsBean("", picurl, v_caiming,
					"", "", "", "", kucun, dept_id, n_caijia, "",
					market_price, n_caidanid, "", "", pinglun, xiaoliang);
			goodslist.add(bean);
		}
		adapterDeal2();
    }
    
    /**
     * Unlike getBean, every element here is a goods entry, with no header element first.
     */
    private void initdate(List<Map<String, Object>> goods){
    	if(page ==0){
    		goodslist.clear();
    	}
		System.out.println("========goods===>>>"+goods.size());
		for(int i =0 ;i<goods.size() ; i++){
			Map<String, Object> map = goods.get(i);
			String dept_id= (String) map.get("dept_id");
			String v_caiming= (String) map.get("v_caiming");
			String n_caijia= (String) map.get("n_caijia");
			String market_price= (String) map.get("market_price");
			String kucun= (String) map.get("kucun");
			String picurl = (String) map.get("picurl");
			String n_caidanid = (String) map.get("n_caidanid");
			String pinglun= (String) map.get("pinglun");
			String xiaoliang= (String) map.get("xiaoliang");
			FKGGoodsBean bean = new FKGGoodsBean("", picurl, v_caiming,
					"", "", "", "", kucun, dept_id, n_caijia, "",
					market_price, n_caidanid, "", "", pinglun, xiaoliang);
			goodslist.add(bean);
		}
    }
    
    
    /**
     * Shows the ranking only when the list has exactly three entries and hides it for any other
     * size. It also stores the entries in map, map1 and map2 for the click handlers. Only the
     * first entry gets a price; for example "12.5" is shown as ¥12.50.
     */
    private void shouchang(){
    	if(!shoucang.isEmpty()){
			 if(shoucang.size()==3){
				 linear_paihangbang.setVisibility(View.VISIBLE);
				  map= shoucang.get(0);
				  map1 = shoucang.get(1);
				  map2 = shoucang.get(2);
				 Glide.with(this).load(map.get("picurl")).diskCacheStrategy(DiskCacheStrategy.SOURCE).
				 	placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(iv_shouchangtupain);
				 tv_yishou.setText("已售"+map.get("xiaoliang"));
				 tv_shouchangjiage.setText("¥"+String.format("%.2f",Float.valueOf((String) map.get("n_caijia"))));
				 Glide.with(this).load(map1.get("picurl")).diskCacheStrategy(DiskCacheStrategy.SOURCE).
				 placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(iv_shouchangtupain1);
				 tv_yishou1.setText("已售"+map1.get("xiaoliang"));
				 Glide.with(this).load(map2.get("picurl")).diskCacheStrategy(DiskCacheStrategy.SOURCE).
				 placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(iv_shouchangtupain2);
				 tv_yishou2.setText("已售"+map2.get("xiaoliang"));
			 }else{
				 linear_paihangbang.setVisibility(View.GONE);
			 }
		}else{
			 linear_paihangbang.setVisibility(View.GONE);
		 }
    }
    
    /**
     * Same layout as shouchang but draws the sales list; both write the same views, so whichever
     * runs last is what is shown.
     */
    private void xiaoliang(){
    	if(!xiaoliang.isEmpty()){
			 if(xiaoliang.size()==3){
				 linear_paihangbang.setVisibility(View.VISIBLE);
				 map= xiaoliang.get(0);
				  map1 = xiaoliang.get(1);
				  map2 = xiaoliang.get(2);
				 Glide.with(this).load(map.get("picurl")).diskCacheStrategy(DiskCacheStrategy.SOURCE).
				 placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(iv_shouchangtupain);
				 tv_yishou.setText("已售"+map.get("xiaoliang"));
				 tv_shouchangjiage.setText("¥"+String.format("%.2f",Float.valueOf((String) map.get("n_caijia"))));
				 Glide.with(this).load(map1.get("picurl")).diskCacheStrategy(DiskCacheStrategy.SOURCE).
				 placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(iv_shouchangtupain1);
				 tv_yishou1.setText("已售"+map1.get("xiaoliang"));
				 Glide.with(this).load(map2.get("picurl")).diskCacheStrategy(DiskCacheStrategy.SOURCE).
				 placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(iv_shouchangtupain2);
				 tv_yishou2.setText("已售"+map2.get("xiaoliang"));
			 }else{
				 linear_paihangbang.setVisibility(View.GONE);
			 }
		}else{
			 linear_paihangbang.setVisibility(View.GONE);
		 }
    }
    
    
    /**
	 * 商品列表适配器
	 *
	 */
    class MemberListAdapter extends BaseAdapter {

    	private Context context; // 当前上下文
    	private ArrayList<FKGGoodsBean> listMap = new ArrayList<FKGGoodsBean>(); // 数据列表
    	private LayoutInflater inflater; // 视图容器

    	public MemberListAdapter(ArrayList<FKGGoodsBean> list, Context context) {
    		this.context = context;
    		listMap = list;
    		inflater = LayoutInflater.from(context);
    	}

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
    	public View getView(int position, View convertView, ViewGroup arg2) {
    		ViewHolder viewHolder = null;
    		if (convertView == null) {
    			convertView = inflater.inflate(R.layout.goodsserach_item, null);
    			viewHolder = new ViewHolder();
    			viewHolder.iv_goodsserach = (ImageView) convertView.findViewById(R.id.iv_goodsserach);
    			viewHolder.tv_context = (TextView) convertView.findViewById(R.id.tv_context);
    			viewHolder.tv_context1 = (TextView) convertView.findViewById(R.id.tv_context1);
    			viewHolder.tv_context2 = (TextView) convertView.findViewById(R.id.tv_context2);
    			viewHolder.tv_context3 = (TextView) convertView.findViewById(R.id.tv_context3);
    			convertView.setTag(viewHolder);
    		} else {
    			viewHolder = (ViewHolder) convertView.getTag();
    		}
    		// The row position is stored in the tag, and clicks on this view go to the activity's
    		// onClick.
    		viewHolder.tv_context3.setTag(position);
			viewHolder.tv_context3.setOnClickListener((View.OnClickListener) context);
    		FKGGoodsBean bean = listMap.get(position);
    		viewHolder.tv_context
    				.setText(bean.getGoods_name());
    		// Price is parsed as a float and shown with two decimals, for example "8" as ¥8.00.
    		viewHolder.tv_context1.setText("¥"+String.format("%.2f",Float.valueOf(bean.getGoods_price())));
    		viewHolder.tv_context2.setText(bean.getXiaoliang() + "人付款");
    		Glide.with(context).load(bean.getPicurl())
				.diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k)
				.into(viewHolder.iv_goodsserach);
    		return convertView;
    	}
    }
	
	/**
	 *菜品图片列表适配器
	 *
	 *
	 */
	class MainGoodsAdapter extends BaseAdapter {

		private ArrayList<FKGGoodsBean> list = new ArrayList<FKGGoodsBean>(); // 数据列表
		private Context context; // 当前上下文
		private LayoutInflater inflater; // 视图容器

		public MainGoodsAdapter(ArrayList<FKGGoodsBean> list, Context context) {
			this.list = list;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return (list != null ? list.size() : 0);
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
			Holder holder ;
			if (view == null)  {
				view = inflater.inflate(R.layout.shouyegourmetgoods_item, null);
				holder = new Holder();
				holder.tv_gourmetgoodsname = (TextView) view
						.findViewById(R.id.tv_gourmetgoodsname);
				holder.tv_gourmetgoodsjiage = (TextView) view
						.findViewById(R.id.tv_gourmetgoodsjiage);
				holder.iv_gourmetgoods = (ImageView) view
						.findViewById(R.id.iv_gourmetgoods);
				view.setTag(holder);
			}else {
				holder = (Holder) view.getTag();
			}

			FKGGoodsBean bean = list.get(postion);
			// Each image gets the height widthnew, for example 520 pixels on a 1080-pixel-wide
			// screen.
			holder.iv_gourmetgoods.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,widthnew));
			Glide.with(context).load(bean.getPicurl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).
				placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(holder.iv_gourmetgoods);
			holder.tv_gourmetgoodsname.setText(bean.getGoods_name());
			holder.tv_gourmetgoodsjiage.setText("¥"+String.format("%.2f",Float.valueOf(bean.getGoods_price())));
			return view;
		}

		class Holder {
			TextView tv_gourmetgoodsname,tv_gourmetgoodsjiage;
			ImageView iv_gourmetgoods;
		}
	}
	
   class ViewHolder {
		ImageView iv_goodsserach;
		TextView tv_context, tv_context1, tv_context2,tv_context3;
	}

	/**
	 * pos is the tab index 0 to 2. The chosen tab gets the green background in tv and tv1 and
	 * green text in tv2 and tv3, and the others are reset to white and black; for example, pos 1
	 * highlights all goods in both bars.
	 */
	private void highlightTab(int pos) {
		for(int i = 0  ; i<tv.size() ;i++ ){
			TextView tvs = tv.get(i);
			TextView tvs2 = tv2.get(i);
			if(i==pos){
				tvs.setBackgroundColor(getResources().getColor(R.color.fkg_lvcolor));
				tvs2.setTextColor(getResources().getColor(R.color.fkg_lvcolor));
			}else{
				tvs.setBackgroundColor(getResources().getColor(R.color.white));
				tvs2.setTextColor(getResources().getColor(R.color.black));
			}
		}
		for(int i = 0  ; i<tv1.size() ;i++ ){
			TextView tvs = tv1.get(i);
			TextView tvs3 = tv3.get(i);
			if(i==pos){
				tvs.setBackgroundColor(getResources().getColor(R.color.fkg_lvcolor));
				tvs3.setTextColor(getResources().getColor(R.color.fkg_lvcolor));
			}else{
				tvs.setBackgroundColor(getResources().getColor(R.color.white));
				tvs3.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}
    
	/**
	 * pos 0 highlights the collect ranking toggle and 1 the sales ranking toggle, in both tvxl and
	 * tvxl1.
	 */
	private void initxl(int pos) {
		for(int i = 0  ; i<tvxl.size() ;i++ ){
			TextView tvs = tvxl.get(i);
			TextView tvs1 = tvxl1.get(i);
			if(i==pos){
				tvs.setBackgroundColor(getResources().getColor(R.color.fkg_lvcolor));
				tvs1.setTextColor(getResources().getColor(R.color.fkg_lvcolor));
			}else{
				tvs.setBackgroundColor(getResources().getColor(R.color.white));
				tvs1.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int i, long arg3) {
		System.out.println("========iiiiii====="+i);
		FKGGoodsBean bean;
		switch (arg0.getId()) {
		case R.id.sessame_xlv:
			bean = goodslist.get(i);
			Intent intent = new Intent(this,GoodsDetailsFragmentActivity.class);
			intent.putExtra("spid", bean.getGoods_id());
			intent.putExtra("dept_id", bean.getDept_id());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	private void shoucangdianji(String spid,String dept_id){
		Intent intent = new Intent(this,GoodsDetailsFragmentActivity.class);
		intent.putExtra("spid", spid);
		intent.putExtra("dept_id", dept_id);
		startActivity(intent);
	}
	
	/**
	 * Shows the grid, ranking and banner, redraws whichever ranking typesc selects, hides the
	 * banner again if there are no slides, then reloads page 0 as type 1.
	 */
	private void dianpu(){
		mPullRefreshGridView.setVisibility(View.VISIBLE);
		sessame_xlv.setVisibility(View.GONE);
		linear_paihangbang.setVisibility(View.VISIBLE);
		fl_viewpage.setVisibility(View.VISIBLE);
		if(typesc==1){
			xiaoliang();
		}else{
			shouchang();
		}
		if(listimage==null||listimage.isEmpty()){
			fl_viewpage.setVisibility(View.GONE);
		}
		page = 0;
		type = 1;
    	highlightTab(0);
    	shopInfo();
	}
	/**
	 * All-goods mode shows the list and hides the grid, ranking and banner.
	 */
	private void shangpin(){
		mPullRefreshGridView.setVisibility(View.GONE);
		sessame_xlv.setVisibility(View.VISIBLE);
		linear_paihangbang.setVisibility(View.GONE);
		fl_viewpage.setVisibility(View.GONE);
		page = 0;
		type = 2;
    	highlightTab(1);
    	shopInfo();
	}
	/**
	 * New-goods mode uses the grid without the ranking or banner.
	 */
	private void shangxin(){
		mPullRefreshGridView.setVisibility(View.VISIBLE);
		sessame_xlv.setVisibility(View.GONE);
		linear_paihangbang.setVisibility(View.GONE);
		fl_viewpage.setVisibility(View.GONE);
		page = 0;
		type = 3;
    	highlightTab(2);
    	shopInfo();
	}
	
	
	/**
	 * Built on first use. Making it focusable and outside-touchable with a transparent background
	 * lets a tap outside dismiss it.
	 */
	private void initPop() {
		View view = getLayoutInflater().inflate(R.layout.pop_sandian, null);
		pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.setFocusable(true);
		LinearLayout pop_linearshouye = (LinearLayout) view.findViewById(R.id.pop_linearshouye);
		LinearLayout pop_linearsousuo = (LinearLayout) view.findViewById(R.id.pop_linearsousuo);
		LinearLayout pop_linearwodeshangcheng = (LinearLayout) view.findViewById(R.id.pop_linearwodeshangcheng);
		LinearLayout pop_linearxiaoxi = (LinearLayout) view.findViewById(R.id.pop_linearxiaoxi);
		LinearLayout pop_lineargouwuche= (LinearLayout) view.findViewById(R.id.pop_lineargouwuche);
		pop_linearshouye.setOnClickListener(this);
		pop_linearsousuo.setOnClickListener(this);
		pop_linearwodeshangcheng.setOnClickListener(this);
		pop_linearxiaoxi.setOnClickListener(this);
		pop_lineargouwuche.setOnClickListener(this);
	}

	private void hidePop() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}

	}

	private void showPop() {
		if (pop == null) {
			initPop();
		}
		// Placed at the top of the header, offset to x = width - 200 and y = 150; with width 1080,
		// x is 880.
		pop.showAtLocation(opensesame_top, Gravity.TOP, width - 200, 150);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_sandian:
			showPop();
			break;
		case R.id.tv_zizhixinix:
			Intent intent = new Intent(this,ShopShenHe_DateilActivity.class);
			intent.putExtra("user_id", seller_user_id);
			intent.putExtra("status", "3");
			startActivity(intent);
			break;
		case R.id.linear_dianpushouye1:
			dianpu();
			break;
		case R.id.linear_quanbushangpin1:
			shangpin();
			break;
		case R.id.linear_shangpinshangxin1:
			shangxin();
			break;
		case R.id.linear_shoucang: //关注按钮
			getUser_2();
			// The user id is re-read first; if it is still empty, the login screen opens and no
			// request is sent.
			if(!StrUtils.isNotNull(user_id)){
	        	inintlogin();
	        	return;
	        }
			addCollections_fkg();
			break;
		case R.id.linear_dianpushouye:
			dianpu();
			break;
		case R.id.linear_quanbushangpin:
			shangpin();
			break;
		case R.id.linear_shangpinshangxin:
			shangxin();
			break;
		case R.id.linear_shouchangpaihang:  //收藏排行
			initxl(0);
			typesc = 0;
			shouchang();
			break;
		case R.id.linear_xiaoliangpaihang:  //销量排行
			initxl(1);
			typesc = 1;
			xiaoliang();
			break;
		case R.id.rel_shouchang:
			// this.map names the ranking field, because a local variable named map is declared
			// later in this same switch.
			if(this.map !=null){
				String n_caidanid1 = (String) this.map.get("n_caidanid");
				String dept_id1 = (String) this.map.get("dept_id");
				shoucangdianji(n_caidanid1,dept_id1);
			}
			break;
		case R.id.rel_shouchang1:
			if(map1 !=null){
				String n_caidanid2 = (String) map1.get("n_caidanid");
				String dept_id2 = (String) map1.get("dept_id");
				shoucangdianji(n_caidanid2,dept_id2);
			}
			break;
		case R.id.rel_shouchang2:
			if(map2 !=null){
				String n_caidanid3 = (String) map2.get("n_caidanid");
				String dept_id3 = (String) map2.get("dept_id");
				shoucangdianji(n_caidanid3,dept_id3);
			}
			break;
		case R.id.pop_linearshouye:  //首页
			hidePop();
			// Opens the main tab screen on the tab given by currentIndex and closes this screen.
			Intent intentq = new Intent(this,HomeTabLiang.class);
			intentq.putExtra("currentIndex", 0);
			startActivity(intentq);
			finish();
			break;
		case R.id.pop_linearsousuo:  //搜索
			hidePop();
			Intent ss = new Intent(this,FKG_SPSouSuo_newActitvity.class);
			startActivity(ss);
			break;
		case R.id.pop_linearwodeshangcheng : //我的商城 index 4

			 hidePop();
			 Intent intenta = new Intent(this,HomeTabLiang.class);
			 intenta.putExtra("currentIndex", 4);
			 startActivity(intenta);
			 finish();
			 break;
	
		case R.id.pop_linearxiaoxi: //消息  index2

			 hidePop();
			 Intent intentx = new Intent(this,HomeTabLiang.class);
			 intentx.putExtra("currentIndex", 2);
			 startActivity(intentx);
			 finish();
			 break;	
		case R.id.pop_lineargouwuche://购物车 index3

			hidePop();
			 Intent intentc = new Intent(this,HomeTabLiang.class);
			 intentc.putExtra("currentIndex", 3);
			 startActivity(intentc);
			 finish(); 
			break;
			 case R.id.viewpage_images:
				 // The tag was already reduced modulo the banner count in instantiateItem, so it
				 // indexes listimage directly. Only the "packageList" and "goods" types open a
				 // screen; goods details use this shop's sj_deptid.
				 int pos =(Integer)v.getTag();
				 System.out.println("=======pos===>>>"+pos);
				 Map<String,Object> map = listimage.get(pos);
				 if(!map.isEmpty()){
					 if("packageList".equals((String)map.get("type"))){ //跳转到健康管理
						 Intent czs = new Intent(this,RechargeHealthActivity.class);
	            		 startActivity(czs);
	            	}else if("goods".equals((String)map.get("type"))){  //跳转到菜品详情
	            		 Intent intentg = new Intent(this,GoodsDetailsFragmentActivity.class);
	         			intentg.putExtra("spid", (String)map.get("goods_id"));
	         			intentg.putExtra("dept_id", sj_deptid);
	         			startActivity(intentg);
	            	}
				 }
				 break;
			default:
				break;
		}
		
	}
	
	private void inintlogin() {
		Intent intent3 = new Intent(this, Login.class);
		// Opens the login screen with the action "idea".
		intent3.setAction("idea");
		startActivity(intent3);
	}

	@Override
	public void onRefresh() {
		// A refresh starts again from page 0 with the current type.
		page = 0;
		shopInfo();
	}

	@Override
	public void onLoadMore() {
		page = page+1;
		shopInfo();
	}
	
	   /**
	    * Endless banner: it reports Integer.MAX_VALUE pages and maps each one onto the image list
	    * by modulo.
	    */
	   public class ViewPager_Adapter extends PagerAdapter {
			private List<Map<String, Object>> list_image;
			private Context context;

			public ViewPager_Adapter(Context context,
					List<Map<String, Object>> listimage) {
				this.context = context;
				this.list_image = listimage;
			}

			/**
			 * Removes the page view when the pager discards it.
			 */
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView((View) object);
			}

			@Override
			public int getCount() {
				return Integer.MAX_VALUE;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == (View) object;
			}

			@Override
			public Object instantiateItem(View view, int tmppos) {
				// Example: with 3 images, page 7 shows image 7 % 3 = 1. The adapter is only
				// created when listimage is non-empty, so the divisor is not zero then.
				int pos = tmppos % list_image.size();
				View imageLayout = LayoutInflater.from(context).inflate(
						R.layout.view_pager_image_item, null);
				try {
					ImageView img = (ImageView) imageLayout.findViewById(R.id.viewpage_images);
					img.setTag(pos);
					// Banner clicks reach the activity's onClick under the viewpage_images case.
					img.setOnClickListener((View.OnClickListener) context);
					ImgUtil.img((String) list_image.get(pos).get("picurl"), img);
					((ViewPager) view).addView(imageLayout, 0);
				} catch (OutOfMemoryError e) {
				}
				return imageLayout;
			}

			@Override
			public int getItemPosition(Object object) {
				// Returning POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so
				// changed images appear.
				return POSITION_NONE;
			}
		}
}
