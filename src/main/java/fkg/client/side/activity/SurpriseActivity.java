/*
 * Shows a shop's promotion screen: a ViewPager whose pages are advert pictures plus, when coupons
 * exist, one leading coupon-list page, and under it a one-row GridView of thumbnails that selects
 * and highlights the current page. onCreate reads the caller's extras and the stored user ids,
 * then requests adverts. The advert reply fills list_new and vv and triggers the coupon request.
 * That reply, or its empty-reply callback, builds both adapters over the shared vv list. Coupon
 * rows either claim a coupon through getYHQ or search the coupon's shop, advert taps load one shop
 * record, and both shop replies end in IntentGoodsShow, which opens GoodsShow2 and finishes; the
 * service and payment buttons instead return a result code to the caller.
 */
package fkg.client.side.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.adapter.DaleiViewPagerAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** 惊喜好店活动*/
public class SurpriseActivity extends FragmentActivity implements View.OnClickListener{
	private ImageView jxhd_back;       //返回键
	private ViewPager Surprise_vp;	//惊喜活动上面的viewPager	
	/**
	 * Pixel size of the display, read in onCreate; each advert picture is sized from it as
	 * Width-60 by height-390 pixels.
	 */
	private int Width;	//获取手机像素宽度
	private int height;	//获取手机像素高度
	private ListView list_yhj;	//优惠券的listView
	private RelativeLayout rel_morentupian;	//默认图片
	private LinearLayout linear_fuwu;	//菜单选项
	private GridView grid_spur;	//惊喜活动中下面gridview
	private String n_roleid,user_id,dept_id; //角色id,用户id,部门id
	private ListViewAdapter listAdapter;	//优惠券的listAdapter
	private SurpriseViewPagerAdapter viewPageradapter;	//viewpager适配器
	private GridViewAdapter gridAdapter;	//girdViewAdapter
	/**
	 * Advert records whose ADDRESS_TYPE is "4". Each carries its coupons in a "yhq" list, and a
	 * coupon row shows only the first entry of that list. Only the advert reply adds to it.
	 */
	private List<Map<String, Object>> list_new = new ArrayList<Map<String, Object>>();	//周边优惠券集合
	/**
	 * Replaced as a whole by the getYHList2 reply; the first list_bd.size() rows of the coupon
	 * page come from here.
	 */
	private List<Map<String, Object>> list_bd = new ArrayList<Map<String, Object>>();	//本店优惠券集合
	/**
	 * Pages shared by the pager and grid adapters: advert maps, with list_new or list_bd inserted
	 * as one whole List at index 0 when either has entries. Any code that casts an item to Map
	 * must skip index 0 in that case.
	 */
	private List<Object> vv = new ArrayList<Object>();	//上面viewPage集合
	/**
	 * Raw advert reply, kept so noInfos can tell whether real adverts arrived before the coupon
	 * request came back empty.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Index of the page last selected in the pager; GridViewAdapter draws the red frame around the
	 * cell with this index.
	 */
	private int type = 0;  //当前选中页的标志
	/**
	 * Target page for auto-rotation; ViewPagerTask adds one to it on every tick.
	 */
	private int currentItem = 0;	//轮播的标记
	private TextView btn_jiadan,btn_huanzhuo,btn_fuwuling,btn_maidan,btn_weixin,btn_zhifubao;    //去加单菜单,去换桌菜单,呼叫服务，买单,微信、支付宝
	private String FID,FuWuddxx;  //商家id, 服务菜单显示标记
	private LinearLayout linearfuwu,linearwxzfb;  //加单换桌,微信支付宝支付
	/**
	 * Positions, stored as strings, that ListViewAdapter has bound since the list was last
	 * cleared.
	 */
	List<String> selectedPositions = new ArrayList<String>();  //已显示过的位置
	/**
	 * sj_dept_id is the department of a received coupon's shop and must be set just before
	 * searchData; sj_dept_id_yhj comes from the starting intent and scopes the getYHList2 request.
	 */
	private String sj_dept_id,sj_dept_id_yhj;
	private DisplayMetrics dm = new DisplayMetrics();  //获取手机像素
	/**
	 * Lets noInfos repeat the advert request once before falling back to the default picture.
	 */
	private Boolean isFirstRunningImageLoad = true; // 是否第一次获取默认广告图片
	private RequestQueue requestQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MapApps.addActivity(this);
		setContentView(R.layout.activity_surpise);
        
        DisplayMetrics dm = getResources().getDisplayMetrics();
         Width = dm.widthPixels;
         height = dm.heightPixels;
         jxhd_back = (ImageView) findViewById(R.id.jxhd_back);
         jxhd_back.setOnClickListener(this);
         linearfuwu = (LinearLayout) findViewById(R.id.linearfuwu);
         linearwxzfb = (LinearLayout) findViewById(R.id.linearwxzfb);
         btn_weixin = (TextView) findViewById(R.id.btn_weixin);
         btn_zhifubao = (TextView) findViewById(R.id.btn_zhifubao);
         btn_weixin.setOnClickListener(this);
         btn_zhifubao.setOnClickListener(this);
         linear_fuwu = (LinearLayout) findViewById(R.id.linear_fuwu);
         
         btn_jiadan = (TextView) findViewById(R.id.btn_jiadan);
         btn_huanzhuo = (TextView) findViewById(R.id.btn_huanzhuo);
         btn_fuwuling = (TextView) findViewById(R.id.btn_fuwuling);
         btn_maidan = (TextView) findViewById(R.id.btn_maidan);
         
         btn_jiadan.setOnClickListener(this);
         btn_huanzhuo.setOnClickListener(this);
         btn_fuwuling.setOnClickListener(this);
         btn_maidan.setOnClickListener(this);
         
         FID = getIntent().getStringExtra("FID");
         sj_dept_id_yhj = getIntent().getStringExtra("sj_dept_id");
         FuWuddxx = getIntent().getStringExtra("FuWuddxx");
         // FuWuddxx "true" shows the add-order and change-table group, "true1" shows the payment
         // group; any other value or a missing extra leaves these views untouched.
         if(StrUtils.isNotNull(FuWuddxx)&&FuWuddxx.equals("true")){
        	 linear_fuwu.setVisibility(View.VISIBLE);
        	 linearfuwu.setVisibility(View.VISIBLE);
         }else if(StrUtils.isNotNull(FuWuddxx)&&FuWuddxx.equals("true1")){
        	 linear_fuwu.setVisibility(View.VISIBLE);
        	 linearwxzfb.setVisibility(View.VISIBLE);
        	 // n_zffs makes one payment button visible; a value matching neither label leaves both
        	 // buttons untouched.
        	 String n_zffs = getIntent().getStringExtra("n_zffs");
	    	 if(StrUtils.isNotNull(n_zffs)){
	    		 if(n_zffs.equals("微信支付")){
	    			 btn_weixin.setVisibility(View.VISIBLE);
	    		 }else if(n_zffs.equals("支付宝支付")){
	    			btn_zhifubao.setVisibility(View.VISIBLE);
		    	  }
	    	 }
         }
         rel_morentupian = (RelativeLayout) findViewById(R.id.rel_morentupian);
         
         grid_spur = (GridView) findViewById(R.id.grid_spur);
         Surprise_vp = (ViewPager) findViewById(R.id.Surprise_vp);
		 // Order matters: UserInto must fill user_id before getFirstPageRunningImage2 sends it,
		 // and startTask must create the runnable before any reply can call vpChangeTask.
		 UserInto();
        startTask();
        getFirstPageRunningImage2();
        
		// Tapping a thumbnail moves the pager; the page listener below then moves the highlight.
		grid_spur.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				Surprise_vp.setCurrentItem(pos);
			      
			}
		});
        
        
        
        // Selecting a page clears the coupon rows' bound positions so they rebind on the next
        // redraw, and stores the index in type so the grid redraws its red frame on the new cell.
        Surprise_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int posint) {
            	if(selectedPositions.size()>0){
            		selectedPositions.clear();
	        	}
            	type = posint;
	            gridAdapter.notifyDataSetChanged(); 
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
	}
	
	  
	
	
	
	@Override
     protected void onDestroy() {
         super.onDestroy();
         // Empties Universal Image Loader's memory and disk caches and stops its pending work when
         // this screen closes.
         ImageLoader.getInstance().clearMemoryCache();
         ImageLoader.getInstance().clearDiskCache();
         ImageLoader.getInstance().stop();
         ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
         List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
         for (int i = 0; i < list.size(); i++) {
		    ActivityManager.RunningAppProcessInfo info = list.get(i);
		    String[] paklist = info.pkgList;
		    // A larger importance value means a less important process. Every package of this app's
		    // own processes below service level is passed to killBackgroundProcesses, which needs
		    // the KILL_BACKGROUND_PROCESSES permission; other apps' processes are left alone.
		    if (info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
		    		&& Arrays.asList(paklist).contains(getPackageName())) {
		      for (int j = 0; j < paklist.length; j++) {
		        am.killBackgroundProcesses(paklist[j]);
		      }
		    }
		  }
        // Unregisters from MapApps, matching addActivity in onCreate, and stops the rotation
        // executor if vpChangeTask ever created one.
        MapApps.removeActivity(this);
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
       
     }
    
	  /** 获取用户信息*/
	    private void UserInto() {
			// Reads the role, user and department ids stored under these keys by UtilTool. user_id
			// is sent with the advert request, dept_id with a coupon claim and n_roleid is passed
			// on to GoodsShow2.
			n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
			user_id = UtilTool.getUserStr(this, "USER_ID");
			dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		}
	    /** 开始轮播图*/
		private void startTask() {
			// Creates the rotation runnable once; vpChangeTask schedules it only while the field
			// is non-null.
			if (task == null) {
				task = new ViewPagerTask();
			}
		}

		/** 停止轮播图*/
		private void stopTask() {
			
			// Only the field is cleared; vpChangeTask checks it before scheduling anything.
			task = null;
		}

		@Override
		public void onPause() {
			super.onPause();
			stopTask();
		}
	
		     
		/** 轮播服务代码*/
		private void vpChangeTask() {
			
			// Each call builds a new single-thread scheduler and keeps it in
			// scheduledExecutorService, which onDestroy shuts down with shutdownNow.
			scheduledExecutorService = Executors
			.newSingleThreadScheduledExecutor();
			
			if(task!=null && !task.equals("null")){
				// 2秒后开始，每6秒钟切换一次图片显示
				scheduledExecutorService.scheduleAtFixedRate(task, 2, 6,
				TimeUnit.SECONDS);
			}
		}
		private ScheduledExecutorService scheduledExecutorService;
		private ViewPagerTask task;
		/**
		 * Created with no Looper argument during construction, so it runs on the activity's main
		 * thread; the pager is therefore moved on the UI thread even though ViewPagerTask ticks on
		 * the scheduler's thread. Message 0 moves to currentItem with a smooth scroll.
		 */
		Handler handler1 = new Handler() {
	        public void handleMessage(android.os.Message msg) {
	            switch (msg.what) {
	                case 0:
	                	Surprise_vp.setCurrentItem(currentItem, true);
	                	break;
	            }
	        };
	    };
		/**
		 * 换行切换任务
		 */
		private class ViewPagerTask implements Runnable {
			@Override
			public void run() {
				// Only the counter changes here; the view update is posted to handler1 because
				// Android views must be changed on the UI thread.
				currentItem = currentItem + 1;
				handler1.sendEmptyMessage(0);
			}
		}
		 
		
		  //频道适配器
		public class GridViewAdapter extends BaseAdapter {
		    public List<Object> listMap = null;
		    Context context;
		    private LayoutInflater inflater;
		    
			public GridViewAdapter(Context _context,List<Object> listMap) { 
			    this.listMap = listMap;
			    this.context = _context;
			    this.inflater = LayoutInflater.from(_context);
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
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder;
				// The cell is inflated once and its views cached in a ViewHolder tag; recycled
				// cells reuse them.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.gridview_surp, null);
					viewHolder = new ViewHolder();
					viewHolder.iv_image_gridview = (ImageView) convertView.findViewById(R.id.iv_image_gridview);
					viewHolder.layout_biankuang = (LinearLayout) convertView.findViewById(R.id.layout_biankuang);
					viewHolder.linear_gridsurp = (LinearLayout) convertView.findViewById(R.id.linear_gridsurp);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				
				// Red frame for the page stored in type, white frame for every other page.
				if(type==position){
					viewHolder.layout_biankuang.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.purpisebiankuang_red));
				}else{
					viewHolder.layout_biankuang.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.purpisebiankuang_withe));
				}
				
				// This check must come before the cast below: with coupons present vv[0] is a
				// List, not a Map, so that cell shows only the fixed coupon icon.
				if(position==0 && (list_new.size()>0 || list_bd.size()>0)){
					viewHolder.iv_image_gridview.setImageResource(R.drawable.jingxiyhj);
					viewHolder.iv_image_gridview.setVisibility(View.VISIBLE);
				}else{
					viewHolder.iv_image_gridview.setVisibility(View.GONE);
					String image = ((Map<String, Object>) listMap.get(position)).get("PICNAME").toString();
					// A recycled cell may still hold the picture added for another page, so it is
					// removed before a new one is added.
					if(viewHolder.linear_gridsurp.getChildCount()>0){
						viewHolder.linear_gridsurp.removeAllViews();
					}
					// An empty PICNAME leaves the cell without a picture. The new view is 150 by
					// 150 pixels and Glide keeps the downloaded source image in its disk cache.
					if(StrUtils.isNotNull(image)){
						ImageView images = new ImageView(context);
						images.setLayoutParams(new LinearLayout.LayoutParams(150, 150));
						viewHolder.linear_gridsurp.setPadding(5, 5, 5, 5);
						images.setScaleType(ImageView.ScaleType.CENTER);
						Glide.with(context).load(image).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(images);
						viewHolder.linear_gridsurp.addView(images);
					}
					
				}
				return convertView;
			}

			public class ViewHolder {
				ImageView iv_image_gridview;
				LinearLayout layout_biankuang;
				LinearLayout linear_gridsurp;
			}

		}
		
		
		
		//优惠券的listviewAdapter
		public class ListViewAdapter extends BaseAdapter {
			public List<Map<String, Object>> listMap = null;
			Context context;
			LayoutInflater inflater;

			public ListViewAdapter(Context _context,List<Map<String, Object>> listMap) {
				this.listMap = listMap;
				this.context = _context;
				this.inflater = LayoutInflater.from(_context);
			}
			/**
			 * Replaces listMap and redraws; getView never reads listMap, so the rows still follow
			 * list_bd and list_new.
			 */
			public void setListMap(List<Map<String, Object>> listMap) {
				this.listMap = listMap;
				this.notifyDataSetChanged();
			}
			@Override
			public int getCount() {
			    return  list_new.size()+list_bd.size();
			}
			@Override
			public Object getItem(int position) {
				// Returns the position itself; the click listener reads the record from list_bd or
				// list_new by position instead.
				return position;
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder;
				// The row is inflated with its parent for layout params but not attached, and its
				// views are cached in a ViewHolder tag.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.surpiseyouhui_item_new, parent,false);
					viewHolder = new ViewHolder();
					viewHolder.tv_youhuijiage = (TextView) convertView.findViewById(R.id.tv_youhuijiage);
					viewHolder.tv_dianming = (TextView) convertView.findViewById(R.id.tv_dianming);
					viewHolder.tv_yhjshijian = (TextView) convertView.findViewById(R.id.tv_yhjshijian);
					viewHolder.tv_tiaojian = (TextView) convertView.findViewById(R.id.tv_tiaojian);
					viewHolder.tv_lingqu = (TextView) convertView.findViewById(R.id.tv_lingqu);
					viewHolder.linear_youhui_item_new = (LinearLayout) convertView.findViewById(R.id.linear_youhui_item_new);
					viewHolder.tv_dianming2 = (TextView) convertView.findViewById(R.id.tv_dianming2);
					viewHolder.tv_dizhidianhua = (TextView) convertView.findViewById(R.id.tv_dizhidianhua);
					viewHolder.iv_yhjmap = (ImageView) convertView.findViewById(R.id.iv_yhjmap);
					viewHolder.tv_youhuijuan = (TextView) convertView.findViewById(R.id.tv_youhuijiuan);
					viewHolder.yhj_image = (ImageView) convertView.findViewById(R.id.yhj_image);
					viewHolder.linear_yhqimage = (LinearLayout) convertView.findViewById(R.id.linear_yhqimage);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				
				
				// A row is bound the first time getView sees its position after
				// selectedPositions was last cleared, and whenever the view was last bound for
				// another position. Other calls return the view unchanged.
				// Anything that changes coupon data must clear the list before
				// notifyDataSetChanged, as the 9988 handler and the page listener do.
				if(!selectedPositions.contains(position+"") || viewHolder.boundPosition != position){
					selectedPositions.add("" + position);
					viewHolder.boundPosition = position;
					// Rows from list_bd.size() on are nearby coupons and position minus
					// list_bd.size() indexes list_new. Example: with two shop coupons, row 2 reads
					// list_new[0] and shows the nearby header, row 3 reads list_new[1] without it.
					if(position >= list_bd.size()){
						if(position==list_bd.size()){
							viewHolder.tv_youhuijuan.setText("周边优惠券");
							viewHolder.tv_youhuijuan.setVisibility(View.VISIBLE);
						}else{
							viewHolder.tv_youhuijuan.setVisibility(View.GONE);
						}
						// A null or empty yhq list leaves the recycled row's texts as they were;
						// otherwise only its first entry is shown.
						final List<Map<String,Object>> yhj = (List<Map<String, Object>>) list_new.get(position-list_bd.size()).get("yhq");
						if(yhj!=null && yhj.size()>0){
							// toString throws NullPointerException if a key is absent; the "null"
							// comparison covers values that arrive as that text.
							String jiage = yhj.get(0).get("N_YHQJE").toString();
							if(jiage!=null&&!jiage.equals("")&&!jiage.equals("null")){
								viewHolder.tv_youhuijiage.setText("¥"+jiage);
							}
							String explain = yhj.get(0).get("explain").toString();
							if(explain!=null&&!explain.equals("")&&!explain.equals("null")){
								viewHolder.tv_dianming2.setText(explain);
							}
							
			        		  // Backgrounds cycle through five drawables by overall row index, so
			        		  // row 7 gets yhj_3 (7 % 5 = 2) and row 4 gets yhj_lan.
			        		  switch (position % 5) {
			                  case 0:
			                	  viewHolder.linear_youhui_item_new.setBackgroundResource(R.drawable.yhj_1);
			                      break;
			                  case 1:
			                	  viewHolder.linear_youhui_item_new.setBackgroundResource(R.drawable.yhj_2);
			                      break;
			                  case 2:
			                	  viewHolder.linear_youhui_item_new.setBackgroundResource(R.drawable.yhj_3);
			                	  break;
			                  case 3:
			                	  viewHolder.linear_youhui_item_new.setBackgroundResource(R.drawable.yhj_4);
			                	  break;
			                  case 4:
			                	  viewHolder.linear_youhui_item_new.setBackgroundResource(R.drawable.yhj_lan);
			                	  break;
			              }
			        		  // Only the text before the first space of each time is shown, so "d1
			        		  // 08:00" and "d2 20:00" give 使用时间：d1-d2.
			        		  String kaishi = yhj.get(0).get("V_STARTTIME").toString();
			        		  String jieshu = yhj.get(0).get("V_ENDTIME").toString();
			        		  if(StrUtils.isNotNull(kaishi)&& StrUtils.isNotNull(jieshu)){
			        			  String[] k = kaishi.split(" ");
			        			  String[] k1 = jieshu.split(" ");
			        			  if(k.length>=1 && k1.length>=1){
			        				  String shijian = "使用时间：" + k[0] + "-" +k1[0];
			        				  viewHolder.tv_yhjshijian.setText(shijian);
			        			  }
			        		  }
							 // A non-empty N_YHTJ becomes the minimum-spend text 满…可用; otherwise
							 // the coupon is shown as 全场优惠.
							 String tiaojian = yhj.get(0).get("N_YHTJ").toString();
							 if(tiaojian!=null&&!tiaojian.equals("")&&!tiaojian.equals("null")){
								 viewHolder.tv_tiaojian.setText("满"+tiaojian+"可用");
							 }else{
								 viewHolder.tv_tiaojian.setText("全场优惠");
							 }
							 // Label rules: not yet received gives 点击领取; received with N_SHUL
							 // equal to usedshul gives 去逛逛; received otherwise, or with no N_SHUL,
							 // gives 去使用. The counts are compared as strings, so "5" and "5.0" are
							 // not equal.
							 final String hasYhq = yhj.get(0).get("hasYhq").toString();
							 String N_SHUL = yhj.get(0).get("N_SHUL").toString();
							 String usedshul = yhj.get(0).get("usedshul").toString();
			                 if(hasYhq.equals("true")){
								 if(StrUtils.isNotNull(N_SHUL)){
									 if(N_SHUL.equals(usedshul)){
										 viewHolder.tv_lingqu.setText("去逛逛");
									 }else{
										 viewHolder.tv_lingqu.setText("去使用");
									 }
								 }else{
									 viewHolder.tv_lingqu.setText("去使用");
								 }
			                	 
			                 }else{
			                	 viewHolder.tv_lingqu.setText("点击领取");
			                 }
			                 // 图片  PICNAME
			                 if(viewHolder.linear_yhqimage.getChildCount()>0){
			                	 viewHolder.linear_yhqimage.removeAllViews();
			                 }
			                 if(StrUtils.isNotNull(yhj.get(0).get("PICNAME").toString())){
			                	 ImageView image = new ImageView(context);
				                 image.setLayoutParams(new LinearLayout.LayoutParams(115,100));
				                 image.setPadding(15, 0, 0, 0);
				                 image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				                 Glide.with(context).load(yhj.get(0).get("PICNAME").toString()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
				                 viewHolder.linear_yhqimage.addView(image);
			                 }else{
			                	 ImageView image = new ImageView(context);
			                	 image.setLayoutParams(new LinearLayout.LayoutParams(115,100));
			                	 image.setPadding(15, 0, 0, 0);
			                	 image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			                	 image.setImageResource(R.drawable.nopic);
			                	 viewHolder.linear_yhqimage.addView(image);
			                 }
			                 // 店名
			                 String V_YHNAME = yhj.get(0).get("V_YHNAME").toString();
			                 if(StrUtils.isNotNull(V_YHNAME)){
			                	 viewHolder.tv_dianming.setText(V_YHNAME);
			                 }
			                 // 地址电话 v_dizhi v_dianhua
			                 String dizhidianhua = "";
			                 String v_dizhi = yhj.get(0).get("v_dizhi").toString();
			                 if(StrUtils.isNotNull(v_dizhi)){
			                	 dizhidianhua = dizhidianhua + v_dizhi + " ";
			                 }
			                 String v_dianhua = yhj.get(0).get("v_dianhua").toString();
			                 if(StrUtils.isNotNull(v_dianhua)){
			                	 dizhidianhua = dizhidianhua + v_dianhua;
			                 }
			                 viewHolder.tv_dizhidianhua.setText(dizhidianhua);
			                 
			                 // The listener is set again on every binding so it captures this
			                 // row's coupon. A tap stores the coordinates under G_latitude_new and
			                 // G_longitude_new and opens MapActivity with one point wrapped as a
			                 // list inside a list under list_mapapp.
			                 viewHolder.iv_yhjmap.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									List<Map<String,Object>> list_map = new ArrayList<Map<String,Object>>();
					        		Map<String,Object> point = new HashMap<String,Object>();
					        				point.put("proname_value", yhj.get(0).get("explain").toString());
					        				// FNAME uses the same "名称:…#" layout that
					        				// IntentGoodsShow splits on.
					        				point.put("FNAME", "名称:"+ yhj.get(0).get("v_dizhi").toString()+"#");
					        				String Y_POINT = yhj.get(0).get("n_latitude").toString();
						        			String X_POINT = yhj.get(0).get("n_longitude").toString();
						        			point.put("Y_POINT", Y_POINT);
						        			point.put("X_POINT", X_POINT);
						        			point.put("PICNAME", yhj.get(0).get("PICNAME").toString());
						        		list_map.add(point);
					        			UtilTool.storeString(context, "G_latitude_new", Y_POINT);
				    					UtilTool.storeString(context, "G_longitude_new", X_POINT);
				        					Intent intentmap1 = new Intent(context,MapActivity.class);
				        					Bundle bundle = new Bundle();
				        					bundle.putString("OP_ID", "160");
				        					bundle.putBoolean("isForData", true);
				        					ArrayList arraylist = new ArrayList();
				        					ArrayList array = new ArrayList();
					        				arraylist.add(list_map.get(0));
					        				array.add(arraylist);
				        					bundle.putParcelableArrayList("list_mapapp", array);
				        					intentmap1.putExtras(bundle);
				        					context.startActivity(intentmap1);
								}
							});
						 
						}
					}else{
	// 本店	
							  if(position==0){
								  viewHolder.tv_youhuijuan.setText("本店优惠券");
								  viewHolder.tv_youhuijuan.setVisibility(View.VISIBLE);
							  }else{
								  viewHolder.tv_youhuijuan.setVisibility(View.GONE);
							  }
							  String jiage = list_bd.get(position).get("N_YHQJE").toString();
							  if(jiage!=null&&!jiage.equals("")&&!jiage.equals("null")){
								  viewHolder.tv_youhuijiage.setText("¥"+jiage);
							  }
							  String explain = list_bd.get(position).get("explain").toString();
							   if(explain!=null&&!explain.equals("")&&!explain.equals("null")){
									viewHolder.tv_dianming2.setText(explain);
							   }
							  switch (position % 5) {
			                  case 0:
			                	  viewHolder.linear_youhui_item_new.setBackgroundResource(R.drawable.yhj_1);
			                      break;
			                  case 1:
			                	  viewHolder.linear_youhui_item_new.setBackgroundResource(R.drawable.yhj_2);
			                      break;
			                  case 2:
			                	  viewHolder.linear_youhui_item_new.setBackgroundResource(R.drawable.yhj_3);
			                	  break;
			                  case 3:
			                	  viewHolder.linear_youhui_item_new.setBackgroundResource(R.drawable.yhj_4);
			                	  break;
			                  case 4:
			                	  viewHolder.linear_youhui_item_new.setBackgroundResource(R.drawable.yhj_lan);
			                	  break;
			              }
							  String kaishi = list_bd.get(position).get("V_STARTTIME").toString();
			        		  String jieshu = list_bd.get(position).get("V_ENDTIME").toString();
			        		  if(StrUtils.isNotNull(kaishi)&& StrUtils.isNotNull(jieshu)){
			        			  String[] k = kaishi.split(" ");
			        			  String[] k1 = jieshu.split(" ");
			        			  if(k.length>=1 && k1.length>=1){
			        				  String shijian = "使用时间：" + k[0] + "-" +k1[0];
			        				  viewHolder.tv_yhjshijian.setText(shijian);
			        			  }
			        		  }
							  String tiaojian = list_bd.get(position).get("N_YHTJ").toString();
							  if(tiaojian!=null&&!tiaojian.equals("")&&!tiaojian.equals("null")){
								  viewHolder.tv_tiaojian.setText("满"+tiaojian+"可用");
							 }else{
								 viewHolder.tv_tiaojian.setText("全场优惠");
							 }
			                // Shop coupons keep their received flag under used rather than hasYhq;
			                // the label rules are the same as in the nearby branch.
			                String hasYhq = list_bd.get(position).get("used").toString();
			                String N_SHUL = list_bd.get(position).get("N_SHUL").toString();
							 String usedshul = list_bd.get(position).get("usedshul").toString();
			                 if(hasYhq.equals("true")){
			                	 if(StrUtils.isNotNull(N_SHUL)){
									 if(N_SHUL.equals(usedshul)){
										 viewHolder.tv_lingqu.setText("去逛逛");
									 }else{
										 viewHolder.tv_lingqu.setText("去使用");
									 }
								 }else{
									 viewHolder.tv_lingqu.setText("去使用");
								 }
			                	 
			                 }else{
			                	 viewHolder.tv_lingqu.setText("点击领取");
			                 }
			                 // 图片  PICNAME
			                 if(viewHolder.linear_yhqimage.getChildCount()>0){
			                	 viewHolder.linear_yhqimage.removeAllViews();
			                 }
			                 if(StrUtils.isNotNull(list_bd.get(position).get("PICNAME").toString())){
			                	 ImageView image = new ImageView(context);
				                 image.setLayoutParams(new LinearLayout.LayoutParams(115,100));
				                 image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				                 image.setPadding(15, 0, 0, 0);
				                 Glide.with(context).load(list_bd.get(position).get("PICNAME").toString()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
				                 viewHolder.linear_yhqimage.addView(image);
			                 }else{
			                	 ImageView image = new ImageView(context);
			                	 image.setLayoutParams(new LinearLayout.LayoutParams(115,100));
			                	 image.setPadding(15, 0, 0, 0);
			                	 image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			                	 image.setImageResource(R.drawable.nopic);
			                	 viewHolder.linear_yhqimage.addView(image);
			                 }
			                 // 店名
			                 String V_YHNAME = list_bd.get(position).get("V_YHNAME").toString();
			                 if(StrUtils.isNotNull(V_YHNAME)){
			                	 viewHolder.tv_dianming.setText(V_YHNAME);
			                 }
			                 // 地址电话 v_dizhi v_dianhua
			                 String dizhidianhua = "";
			                 String v_dizhi = list_bd.get(position).get("v_dizhi").toString();
			                 if(StrUtils.isNotNull(v_dizhi)){
			                	 dizhidianhua = dizhidianhua + v_dizhi + " ";
			                 }
			                 String v_dianhua = list_bd.get(position).get("v_dianhua").toString();
			                 if(StrUtils.isNotNull(v_dianhua)){
			                	 dizhidianhua = dizhidianhua + v_dianhua;
			                 }
			                 viewHolder.tv_dizhidianhua.setText(dizhidianhua);
			                 
			                 // Captures position only; list_bd is read again at tap time, so it
			                 // must still hold that index when the icon is tapped.
			                 viewHolder.iv_yhjmap.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									List<Map<String,Object>> list_map = new ArrayList<Map<String,Object>>();
					        		Map<String,Object> point = new HashMap<String,Object>();
					        				point.put("proname_value",list_bd.get(position).get("explain").toString());
					        				point.put("FNAME", "名称:"+list_bd.get(position).get("v_dizhi").toString()+"#");
					        				String Y_POINT = list_bd.get(position).get("n_latitude").toString();
						        			String X_POINT = list_bd.get(position).get("n_longitude").toString();
						        			point.put("Y_POINT", Y_POINT);
						        			point.put("X_POINT", X_POINT);
						        			point.put("PICNAME", list_bd.get(position).get("PICNAME").toString());
						        		list_map.add(point);
					        			UtilTool.storeString(context, "G_latitude_new", Y_POINT);
				    					UtilTool.storeString(context, "G_longitude_new", X_POINT);
				        					Intent intentmap1 = new Intent(context,MapActivity.class);
				        					Bundle bundle = new Bundle();
				        					bundle.putString("OP_ID", "160");
				        					bundle.putBoolean("isForData", true);
				        					ArrayList arraylist = new ArrayList();
				        					ArrayList array = new ArrayList();
					        				arraylist.add(list_map.get(0));
					        				array.add(arraylist);
				        					bundle.putParcelableArrayList("list_mapapp", array);
				        					intentmap1.putExtras(bundle);
				        					context.startActivity(intentmap1);
								}
							});
					}
				}
		  
				return convertView;
			}

			public class ViewHolder {
				TextView tv_youhuijiage,tv_dianming,tv_yhjshijian,tv_tiaojian,tv_lingqu,tv_dianming2,tv_dizhidianhua,tv_youhuijuan;
				LinearLayout linear_youhui_item_new,linear_yhqimage;
				ImageView iv_yhjmap,yhj_image;
				/**
				 * Position this holder was last bound to; the starting value -1 forces a bind on
				 * first use.
				 */
				int boundPosition = -1;
			
			}

		}
	
	   /**
	    * Pager over vv: page 0 is the coupon list when list_new or list_bd has entries, and every
	    * other page is an advert picture.
	    */
	   public class SurpriseViewPagerAdapter extends PagerAdapter {

			private List<Object> listMap;
			private Context context;
			private LayoutInflater inflater;

			public SurpriseViewPagerAdapter(List<Object> listMap,
					Context context, DaleiViewPagerAdapter.SearchDalei myviewListener) {
				this.listMap = listMap;
				this.context = context;
				this.inflater = LayoutInflater.from(context);
			}

			@Override
			public Object instantiateItem(View container, final int position) {
				final Map<String, Object> advert;
				View view;
				// Page 0 creates a new ListViewAdapter and stores it in listAdapter, which the
				// 9988 message later notifies.
				if(position==0 && (list_new.size()>0||list_bd.size()>0)){
					view = inflater.inflate(R.layout.surprise_yhjitem, null);
					List<Map<String,Object>> ss = (List<Map<String, Object>>) vv.get(position);
					list_yhj = (ListView) view.findViewById(R.id.list_yhj);
					listAdapter = new ListViewAdapter(context, ss);
					list_yhj.setAdapter(listAdapter);
					list_yhj.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								final int pos, long arg3) {
								// Tap on a nearby coupon: if it is already received, its shop is
								// searched by DEPT_ID; otherwise it is claimed by N_YHID, marked
								// hasYhq "true" at once, and 9988 is posted so the row relabels
								// without waiting for the getYHQ reply, whose success branch does
								// nothing.
								if(pos >= list_bd.size()){
									final List<Map<String,Object>> yhj = (List<Map<String, Object>>) list_new.get(pos-list_bd.size()).get("yhq");
				        			 if(yhj.size()>=1){
				        			                 if(yhj.get(0).get("hasYhq").toString().equals("true")){
				        			                	 sj_dept_id = yhj.get(0).get("DEPT_ID").toString();
				        			                	 searchData();
				        												 
				        			                 }else{
				        			                	 loadDataLQ(yhj.get(0).get("N_YHID").toString());
				        			                	 yhj.get(0).put("hasYhq", "true");
				        			 					 handler.sendEmptyMessage(9988);		
				        			                 }
				        		      }
								}else{
									// Shop coupons follow the same two paths, using the used key
									// as the received flag.
									if(list_bd.get(pos).get("used").toString().equals("true")){
										sj_dept_id = list_bd.get(pos).get("DEPT_ID").toString();
		        			        	searchData();
		        					}else{
		        						 loadDataLQ(list_bd.get(pos).get("N_YHID").toString());
		        						 list_bd.get(pos).put("used", "true");
		             					 handler.sendEmptyMessage(9988);	 
			        				}
									
								}
						}
					});
					
				}else{
					advert = (Map<String, Object>) listMap.get(position);
				     view = LayoutInflater.from(context).inflate(R.layout.surprise_imageitem,null);
					LinearLayout linear_surprise = (LinearLayout) view.findViewById(R.id.linear_surprise);
					String ImgUrl = advert.get("PICNAME").toString();
					
					final ImageView image = new ImageView(context);
					// Size in raw pixels from the display size, so a 1080 by 1920 screen gives a
					// 1020 by 1530 picture stretched to fit.
					image.setLayoutParams(new LinearLayout.LayoutParams(Width-60, height-390));
					image.setScaleType(ImageView.ScaleType.FIT_XY);
					Glide.with(context).load(ImgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
					linear_surprise.addView(image);
					// A tap loads the advert's single shop record by ADDRESSID; that reply opens
					// GoodsShow2.
					image.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
							getOnlyOneDataList(advert.get("ADDRESSID").toString());
						}
					});
				}
				
				((ViewPager) container).addView(view);
				return view;
			}

			@Override
			public int getCount() {

				return listMap != null ? listMap.size() : 0;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// Pages are removed from the pager when it discards them and rebuilt by
				// instantiateItem when needed again.
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == (View) object;
			}
		}
		
		/**
		 * Message 9988 redraws the coupon list after a claim; clearing selectedPositions first is
		 * what lets getView rebind rows whose data changed.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {				
				case 9988:
					if(selectedPositions!=null){
	        		selectedPositions.clear();
	        	}
					listAdapter.notifyDataSetChanged();
					
					break;
				}
			}
		};



		@Override
		public void onClick(View v) {
			// The back arrow just closes; the service and payment buttons report codes "1" to "6",
			// in the order of the comment on the button fields, to the caller.
			switch (v.getId()) {
			case R.id.jxhd_back:
				finish();
				break;
			case R.id.btn_jiadan:
				IntentData("1");
				break;
				case R.id.btn_huanzhuo:
					IntentData("2");
					break;
				case R.id.btn_fuwuling:
					IntentData("3");
					break;
					case R.id.btn_maidan:
						IntentData("4");
						break;
					case R.id.btn_weixin:
						IntentData("5");
						break;
						case R.id.btn_zhifubao:
							IntentData("6");
							break;
			default:
				break;
			}
		}
		
		
		/**
		 * Hands the code back under fuwutype with result code 5566 and closes; the caller reads it
		 * in onActivityResult.
		 */
		private void IntentData(String type) {
			Intent data = new Intent();
			data.putExtra("fuwutype", type);
			setResult(5566, data);
			finish();
		}
		
		/** 优惠券搜索*/
	    public void searchData(){
	    	// Builds the shop search for sj_dept_id, which the caller sets first; the department
	    	// is sent twice, alongside "1#asc", "附近不限距离" and 150. Keep the number and order of the
	    	// put calls in step with the getDataList_souBao remote method. The reply opens
	    	// GoodsShow2 for the first record.
	    	WebServicesMap servicesParameters = new WebServicesMap();//配置参数Bean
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
			
			// Without a network the loading dialog is hidden and NetworkPromptActivity is shown;
			// unlike setServicesParameters, this screen stays open.
			if(GetNetWork.getDecideNetwork(SurpriseActivity.this)){
				//网络连接正常的时候执行
				new CurrencyTask("getDataList_souBao", servicesParameters, webServicesHandler,SurpriseActivity.this) {
				}.execute();
			}else{
				//网络连接异常的时候执行
				ProgressUtil.hide();
				Intent intentd = new Intent(SurpriseActivity.this,
						NetworkPromptActivity.class);
				startActivity(intentd);
			}
		}
	    
	    /**
	     * Fetches the shop's coupons using the stored DEPT_ID and the sj_dept_id extra; its reply
	     * or empty reply is what finally installs the pager and grid adapters.
	     */
	    private void getYHList2() {
			ProgressUtil.show(SurpriseActivity.this, R.string.loading);// 加载等待框
			WebServicesMap param = new WebServicesMap();
			param.put("String", UtilTool.getUserStr(this, "DEPT_ID")); //部门id
			param.put("Integer", 88);
			param.put("Integer", 0);
			param.put("Integer", 1);
			param.put("String", sj_dept_id_yhj);
			if (GetNetWork.getDecideNetwork(this)) {
				new CurrencyTask("getYHList2", param,
						webServicesHandler, this) {
				}.execute();
				
			}else{
					ProgressUtil.hide();
					Intent intent = new Intent(this,NetworkPromptActivity.class);
					this.startActivity(intent);
				}
		}

		/** 优惠券领取*/
		private synchronized void loadDataLQ(String N_YHID) {
			ProgressUtil.show(SurpriseActivity.this, R.string.loading);// 加载等待框
			WebServicesMap param = new WebServicesMap();
			// Integer.parseInt throws NumberFormatException if the id is not a plain integer,
			// before any request is sent or the dialog is hidden.
			param.put("Integer", Integer.parseInt(N_YHID));//优惠券id
			param.put("Integer", 1);
			param.put("String", dept_id);//部门id

			if(GetNetWork.getDecideNetwork(this)){
				//网络连接正常的时候执行
				new CurrencyTask("getYHQ", param, webServicesHandler , this) {
					}.execute();
			}else{
				//网络连接异常的时候执行
				ProgressUtil.hide();
				Intent intent = new Intent(this,NetworkPromptActivity.class);
				this.startActivity(intent);
			}
		}
		
		 /***
	     * 功能:webservice公共调用方法
	     *
	     * @param servicesParameters Map封装类
	     * @param MethodNames        方法名
	     */
	    private synchronized void setServicesParameters(WebServicesMap servicesParameters,String MethodNames){
	        // Shared sender for the advert and single-shop requests; with no network it also
	        // finishes this activity after showing NetworkPromptActivity.
	        if(GetNetWork.getDecideNetwork(this)){
	            //网络连接正常的时候执行
	            new CurrencyTask(MethodNames,servicesParameters,webServicesHandler,this){}.execute();
	        }else{
	            //网络连接异常的时候执行
	            ProgressUtil.hide();
	            Intent intent = new Intent(this,NetworkPromptActivity.class);
	            this.startActivity(intent);
	            finish();
	        }
	    }
		
		
		/**
		 * Broadcasts action cn.surprise.goodsshow with no extras; IntentGoodsShow sends it after
		 * starting GoodsShow2.
		 */
		private void sendInformation() {
	        Intent intent = new Intent();
	        //给它一个值作为标记
	        intent.setAction("cn.surprise.goodsshow");
	        sendBroadcast(intent);
		}

		/** 获取轮播广告*/
		private void getFirstPageRunningImage2() {
			// Requests adverts for the merchant FID and user_id; its reply starts the whole
			// loading chain. noInfos may call this once more.
			ProgressUtil.show(SurpriseActivity.this, R.string.loading);// 加载等待框
			WebServicesMap servicesParameters = new WebServicesMap();
			servicesParameters.put("Integer", 150);
			servicesParameters.put("String", "3");
			servicesParameters.put("String", FID);
			servicesParameters.put("String", user_id);
			servicesParameters.put("String", null);
			this.setServicesParameters(servicesParameters, "getFirstPageRunningImage2");
		}
		
		private void getOnlyOneDataList(String ADDRESSID){
			ProgressUtil.show(SurpriseActivity.this, R.string.loading);// 加载等待框
			WebServicesMap servicesParameters = new WebServicesMap();
			// The advert's ADDRESSID is the only parameter; the reply is handled under
			// getOnlyOneDataList.
			servicesParameters.put("String", ADDRESSID); //addressid
			this.setServicesParameters(servicesParameters, "getOnlyOneDataList");
		}
		
		/**
		 * Routes every remote reply by method name; all callbacks come through the CurrencyTask
		 * instances created by the sender methods above.
		 */
		private WebServicesHandler webServicesHandler = new WebServicesHandler(this){

			@Override
			public void successGetInfos(Context mContext,
					Map<String, Object> connMap, String methodName) {
				if ("getFirstPageRunningImage2".equals(methodName)) {
					 list = (List<Map<String, Object>>) connMap.get("connList");
					 // A first record whose text contains the method name is treated as a reply
					 // without adverts; either way the coupon request follows.
					 if(!list.get(0).toString().contains("getFirstPageRunningImage2")){
							rel_morentupian.setVisibility(View.GONE);  	 
							 
							 // Records with ADDRESS_TYPE "4" become nearby coupon sources; all
							 // others become advert pages in vv.
							 for(int i=0; i<list.size();i++){
								 String ADDRESS_TYPE = list.get(i).get("ADDRESS_TYPE").toString();
								 if(StrUtils.isNotNull(ADDRESS_TYPE)&&ADDRESS_TYPE.equals("4")){
									 list_new.add(list.get(i));
								 }else{
									 vv.add(list.get(i));
								 }
							 }
							 if(list_new.size()>0){
								 // The nearby list occupies page 0 as one List object, ahead of
								 // the adverts.
								 vv.add(0,list_new);
							 }
							 
							 getYHList2();
									 
				           
					 }else{
								getYHList2();
						 }
				
			}else if("getYHList2".equals(methodName)){
		
					 	// The shop list takes page 0 only when no nearby list is there; if both
					 	// exist, page 0 holds list_new, but the coupon page still shows both
					 	// because ListViewAdapter reads the activity's lists.
					 	list_bd = (List<Map<String, Object>>) connMap.get("connList");
					 	if(list_bd.size()>0){
					 		if(list_new.size()==0)
						 		vv.add(0,list_bd);
						 }					
						if(selectedPositions.size()>0){
				    		selectedPositions.clear();
				    	}
				    	viewPageradapter = new SurpriseViewPagerAdapter(vv, mContext,null);
				    	Surprise_vp.setAdapter(viewPageradapter);
				    /** GridView适配器 设置每项viewpager的宽度和高度*/	
					LinearLayout.LayoutParams params;
					// One grid column per page keeps the strip in a single row: the strip is size
					// × 104 dp wide and each column 100 dp, so 3 pages at density 2 give a
					// 624-pixel strip with 200-pixel columns.
					int size = vv.size() ;
					int length = 100;
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					float density = dm.density;
					
					int gridviewWidth = (int) ((size * 104)*density);
					int itemWidth = (int) (length*density);
					params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
					grid_spur.setLayoutParams(params);
					grid_spur.setColumnWidth(itemWidth);
					grid_spur.setHorizontalSpacing(1);
					grid_spur.setStretchMode(GridView.NO_STRETCH);
					grid_spur.setSelector(new ColorDrawable(Color.TRANSPARENT));
					grid_spur.setNumColumns(size);
					
					gridAdapter = new GridViewAdapter(mContext,vv);
					grid_spur.setAdapter(gridAdapter);
					
					// Auto-rotation starts only when the screen was opened with action
					// DingDanXiangQing.
					if(StrUtils.isNotNull(getIntent().getAction())&&getIntent().getAction().equals("DingDanXiangQing")){
						vpChangeTask();
					}
					
					
				}else if("getYHQ".equals(methodName)){
	                //去领取一张优惠券
				}else if("getDataList_souBao".equals(methodName)){
					 // A null list opens nothing; IntentGoodsShow uses only the first record.
					 List<Map<String,Object>> list_dp = (List<Map<String, Object>>) connMap.get("connList");
		        		if(list_dp!=null){
		        			IntentGoodsShow(list_dp);
		        		}
				}else if("getOnlyOneDataList".equals(methodName)){
					List<Map<String,Object>> list_dp = (List<Map<String, Object>>) connMap.get("connList");
	        		if(list_dp!=null){
	        			IntentGoodsShow(list_dp);
	        		}
				}
			}

			@Override
			public void netWorkError(Context mContext, String methodName) {
				// Errors are only printed to standard output.
				System.out.println("=========netWorkError");
			}

			@Override
			public void getDataError(Context mContext, String methodName) {
				System.out.println("=========getDataError");
			}

			@Override
			public void noInfos(Context mContext, String methodName) {
				System.out.println("=========noInfos");
				// An empty coupon reply. getYHList2 is requested only from the advert reply, so
				// list is already set. With real adverts, the pager and grid are built exactly as
				// in the success path, with a coupon page only if list_new filled page 0.
				if ("getYHList2".equals(methodName)) {
					if(!list.get(0).toString().contains("getFirstPageRunningImage2")){
						if(selectedPositions.size()>0){
				    		selectedPositions.clear();
				    	}
				    viewPageradapter = new SurpriseViewPagerAdapter(vv, mContext,null);
						Surprise_vp.setAdapter(viewPageradapter);
					    /** GridView适配器 设置每项viewpager的宽度和高度*/	
						LinearLayout.LayoutParams params;
						int size = vv.size() ;
						int length = 100;
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						float density = dm.density;
						
						int gridviewWidth = (int) ((size * 104)*density);
						int itemWidth = (int) (length*density);
						
						params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
						grid_spur.setLayoutParams(params);
						grid_spur.setColumnWidth(itemWidth);
						grid_spur.setHorizontalSpacing(1);
						grid_spur.setStretchMode(GridView.NO_STRETCH);
						grid_spur.setSelector(new ColorDrawable(Color.TRANSPARENT));
						grid_spur.setNumColumns(size);
						
						gridAdapter = new GridViewAdapter(mContext,vv);
						grid_spur.setAdapter(gridAdapter);
						if(StrUtils.isNotNull(getIntent().getAction())&&getIntent().getAction().equals("DingDanXiangQing")){
							vpChangeTask();
						}
					}else{
						// With no adverts and no shop coupons the advert request is repeated once;
						// after that the default picture is shown.
						if(isFirstRunningImageLoad){
							getFirstPageRunningImage2();
							isFirstRunningImageLoad = false;
						}else
							rel_morentupian.setVisibility(View.VISIBLE);
					}
					
				}
			}
		
		};



		/** 跳转到商家详情*/
		private void IntentGoodsShow(List<Map<String, Object>> list_dp) {
			// Uses only the first record: stores mbid, sj_dept_id and an FID-keyed iffp_value flag
			// through UtilTool, overwrites the FID field, copies the record's fields into extras,
			// then broadcasts and finishes this screen.
			UtilTool.storeString(SurpriseActivity.this, "mbid", (String) list_dp.get(0).get("data_mbid"));
			UtilTool.storeString(SurpriseActivity.this, "sj_dept_id", (String) list_dp.get(0).get("data_deptId"));
			// String.valueOf turns a missing iffp_value into the text "null" instead of throwing.
			String iffp_value1 = String.valueOf(list_dp.get(0).get("iffp_value")); //用来判断是不是不能去点单
			FID = (String) list_dp.get(0).get("FID");
			UtilTool.storeString(SurpriseActivity.this, FID+"iffp_value", iffp_value1);
			Intent intent = new Intent(SurpriseActivity.this,GoodsShow2.class);
			intent.putExtra("OP_ID_PK", (String) list_dp.get(0).get("OP_ID"));
			intent.putExtra("FID", FID);
			intent.putExtra("SHANGJIADEPT_ID", (String) list_dp.get(0).get("data_deptId")); // 部门id
			intent.putExtra("SHANGJIAID", (String) list_dp.get(0).get("FID")); // SHANGJIAID
			intent.putExtra("N_ZCFS", (String) list_dp.get(0).get("N_ZCFS")); // N_ZCFS
			intent.putExtra("OP_ID", (String) list_dp.get(0).get("OP_ID")); // 模板ID
			intent.putExtra("scf_value", (String) list_dp.get(0).get("scf_value")); // 送餐费
			intent.putExtra("scsj_value", (String) list_dp.get(0).get("scsj_value")); // 送餐时间
			intent.putExtra("mjyf_value", (String) list_dp.get(0).get("mjyf_value")); // 免邮费
			intent.putExtra("zfzt_value", (String) list_dp.get(0).get("zfzt_value")); // 支付状态
			intent.putExtra("N_DATETYPE", (String) list_dp.get(0).get("N_DATETYPE"));// 填单方式
			if(list_dp.get(0).containsKey("n_mainid")){
				intent.putExtra("n_mainid",(String)list_dp.get(0).get("n_mainid"));
			}
			if(list_dp.get(0).containsKey("isHaveVip")){
				intent.putExtra("isHaveVip",(String)list_dp.get(0).get("isHaveVip"));
			}
			intent.putExtra("sjdh_value", (String) list_dp.get(0).get("sjdh_value")); // 商家电话
			intent.putExtra("qsjg_value", (String) list_dp.get(0).get("qsjg_value")); // 起送价格
			intent.putExtra("tableName", "tbl_caidan");// 表名
			intent.putExtra("layerCode", "false");
			// Takes the text between the first ':' and the first '#', so "名称:Shop#x" gives "Shop";
			// a FNAME with no ':' before its first '#' throws ArrayIndexOutOfBoundsException.
			intent.putExtra("shangJiaName", list_dp.get(0).get("FNAME").toString().split("#")[0].split(":")[1]);
			if(list_dp.get(0).containsKey("FNAME1")){
				String dizhi = (String) list_dp.get(0).get("FNAME1");
				if(StrUtils.isNotNull(dizhi)){
					
					// Same parsing as the shop name, but a value without ':' is skipped instead of
					// throwing.
					String[] dizhi1 = dizhi.split("#")[0].split(":");
					if(dizhi1.length>1){
					intent.putExtra("V_DIZHI", dizhi1[1]); // 设置地址
					}
				}
			}
			intent.putExtra("roleId", n_roleid );
			intent.putExtra("plusminutes",(String)list_dp.get(0).get("n_plusminutes"));
			intent.putExtra("N_WAITTIME", (String) list_dp.get(0).get("N_WAITTIME"));
			intent.putExtra("picture",(String)list_dp.get(0).get("PICNAME")); // 转给新的一个界面
			if(list_dp.get(0).get("distance_d")!=null){
				intent.putExtra("distance",(String)list_dp.get(0).get("distance_d")); // 转给新的一个界面
			}
			if(list_dp.get(0).get("scfw_value")!=null){
				intent.putExtra("scfw_value",(String)list_dp.get(0).get("scfw_value"));
			}
			intent.putExtra("N_FASTORDER", (String) list_dp.get(0).get("N_FASTORDER"));  // 是否开启闪吃(0,非) (1,开启)
			// The whole record is also passed as a one-element list under collect_list_item.
			ArrayList collect_list_item = new ArrayList();
			collect_list_item.add(list_dp.get(0));// 存储商品数据
			intent.putParcelableArrayListExtra("collect_list_item", collect_list_item);
			startActivity(intent);
			sendInformation();
			finish();
		}
		
		
	
}
