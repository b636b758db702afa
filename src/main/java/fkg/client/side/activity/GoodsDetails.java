/*
 * Shows one goods item and lets the user collect it, add it to the cart, join or start a group
 * order, or buy it at once. On every resume the goodsInfo service is called, and initDate fills
 * the image pager, the shop block, the prices, the group-order list and the reviews from the first
 * result entry. Network calls go through setData or intoMyCar to CurrencyTask, and the answers
 * come back to the wsh handler, which dispatches on the method name. For a flash-sale item a Timer
 * posts one message per second to handler, which counts jiange down and reloads the item when it
 * runs out. Buying takes two clicks: the first shows the quantity panel, and the second builds the
 * order data and opens the next screen, chosen by N_FASTORDER, shifudiannei, kcl and the current
 * button text.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.GoodBean;
import com.gs.DataBean.SJSPBean;
import com.gs.adapter.ViewPagerAdapterGoods;
import com.gs.adapter.ViewPagerAdapterGoods.Skip;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;
import com.gs.view.RatingBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

/**
 * Implements View.OnClickListener so that one onClick method serves the layout buttons and also,
 * through the cast in GroupsAdapter, the join buttons of the group rows. The onTouch method
 * consumes every touch event passed to it.
 */
public class GoodsDetails extends Activity implements View.OnClickListener,View.OnTouchListener
{
	/**
	 * Built once, when the class loads, from the external storage root. saveImage creates the
	 * directory if it is missing and writes the share picture into it.
	 */
	static String strImgPath = Environment.getExternalStorageDirectory().
			  getAbsolutePath() + "/gskj/personal_head_img";
	private String V_SPXXFIRST;//分享内容
	private String path="";//分享路径
	private String direction = "";
	private List<Map<String, Object>> list_value = null;
	private String n_mainid = "";
	private String dept_id = "", n_roleid = "", sjshzt = "", lssj_qyid = "", user_id = "";
	private String sj_deptid = "";
	private List<Map<String, Object>> list_collection;
	private String FID;
	private List<Map<String, Object>> list_shop;
	int Height;
	int width;
	private String N_FASTORDER;//是否快捷下单   (0:不是；1:是)

	private MyDialog is_login_ok;
	private Button bt_login;
	private TextView tv_zhuce;
	
	TextView tv_v;
	private TextView tv_miaosha_hourxq,tv_miaosha_minterxq,tv_miaosha_secondxq;
	private TextView tv_juliday;//距离结束
	private String scf_value ;//配送费
	private String mjyf_value ;//满减免运费
	private String N_ZCFS;//支持配送方式
	 private String N_DATETYPE;//配送类型
	private String sjdh_value;//商家电话
	public String v_cainame;//商品名称
	/**
	 * Sent as the first argument of both collection calls, as the "OP_ID" extra to
	 * GoodsIntroductionActivity, and as the fourth field of the SHOPINFO strings built in onClick.
	 */
	private int OP_ID = 9;
	//评论列表
	private ListView lv_pingjia;
	private PingLunAdapter pinglunAdapter;
	
	private TextView btn_gouwuchegeshu;//当前最新的购物车的数量
	private ImageView goodsdetail_back;//返回 键
	
	private TextView tv_xq_dppinfen;
	private TextView tv_xq_dpspgeshu;
	private TextView tv_xq_dpname;
	private Button btn_gengduo;//查看更多评论
	private TextView tv_guanzhu;
	private TextView tv_shangpinpinjia;//商品评价
	private LinearLayout lin_gengduo;//评价加载更多
	private TextView tv_shangpin;//商品名称
    private TextView tv_xianjia;//现价钱
    private TextView tv_yuanjia;//原价钱
    private TextView tv_huiyuanjia;//会员价
    private TextView tv_xiaoliang;
    private TextView tv_gouwucheCount;//购物车数量
    private String dateHYJ;//商家Vip价
    
    private FrameLayout fl;
    
    private ImageView iv_xq_pdtupian;
    private ViewPager mViewPager;
    public ViewPagerAdapterGoods viewPagerAdapter;

    private int flHeight;
    public String yuanjia_old,xianjia;//原价,现价
    private Button mBtn_Buy,mBtn_gouwuche;
    private String telnumber;
    private StringBuilder sb;
    
    private LinearLayout linear_lianxishangjia;//联系商家
    private LinearLayout linear_gouwuche;//去购物车
    private LinearLayout linear_share;//分享
    private TextView btn_lianxishangjia;
    
    private TextView btnjingrudianpu;//进入店铺
    private String shangJiaName;//获取 shangjiaName
    
    TextView yuanjia,shengjia,yuanjia_value;
    String SPFID,sheng_value;
    
    private TextView tv_address;//商品地址;
    private TextView tv_miaoshu;//商品描述
    private LinearLayout Rel_shangpinname;
    private RelativeLayout rel_geshu;
    
    private LinearLayout linear_wxtsgoods;
    private LinearLayout mBtn_kefu;//收藏
    private AlertDialog dialog;
    private Timer timer;
    private ImageView iv_guanzhu;//收藏的按钮
    
    private LinearLayout layout_yuanjia;
     
     private String isHaveVip;//判断是否为VIP  true 为是
     private Bundle bundle;
     private TextView tv_wxtsgoods;
     private String picname;
     private String tableName;
     private String fenxianglujing="";
     private RelativeLayout real_buy_num;//立即购买商品数量 显示
     private ImageView plus,reduce,cancel_img_num;//立即购买控制按钮
     private TextView buy_num;//购买数量
     /**
      * Tracks the two-click purchase flow. While it is false, a buy or cart click only shows
      * real_buy_num with a quantity of 1 and sets it to true. The next click reads the quantity,
      * leaves the screen or calls the service, and resets it to false. The cancel icon also resets
      * it.
      */
     private boolean showRealBuyNum = false;
	private List<Map<String, Object>> list_goods = new ArrayList<Map<String,Object>>();
	/**
	 * Parsed from N_KCL in initDate and kept from the previous load when that value is blank. When
	 * it is 0 the pager is dimmed, and the cart and non-in-store buy paths do nothing on the
	 * second click. The plus button also caps the quantity at this value.
	 */
	private int kcl = 0;//库存量
	/**
	 * Set in initDate to true when the shop's N_ZCFS is "2" or "3". When true, the plus button has
	 * no stock cap, and buying opens DianNeiDianCanActivity instead of FKG_Payment.
	 */
	private boolean shifudiannei = false;//是否店内商家
	/**
	 * Added once per unit to every order total. No shown code reassigns it, so the totals
	 * currently equal the unit price times the quantity.
	 */
	private float packbox = 0.0F;
    
    private String shangjiaid;
    private String zfzt_value,discount_caijia;
   private TextView tv_miaoshajiagexq,tv_xianjiaxq,tv_miaoshajiagexq1;
   private LinearLayout linear_miaoshaxq;
   private int page = 0;
   private int pageCount = 5;
   private String spid="",grouptype;
   private String xianshiid;
   //商品详情
   private List<Map<String, Object>> goodsInfo = new ArrayList<Map<String,Object>>();
   private List<Map<String, Object>> shopInfo = new ArrayList<Map<String,Object>>();
   private List<Map<String, Object>> pinglunInfo = new ArrayList<Map<String,Object>>();
   private String isMiaoSha;//是不是秒杀（1：是秒杀）
   /**
    * Holds the formatted discount price for a flash sale and the plain N_CAIJIA otherwise. Every
    * order bean and total in onClick uses this value, so it must be set by initDate before any buy
    * click.
    */
   private String jsjiage;//进入购物车的价格（会根据是不是秒杀的价格而不同）
   private List<Map<String, Object>> groupList = new ArrayList<Map<String,Object>>();//商品拼单
   private ListView lv_groups;
   private TextView tv_grouptitle;
   private LinearLayout linear_groups;
   
   private ArrayList<String> picUrls=new ArrayList<String>();
   /**
    * The message code posted by the countdown timer. It is the only code the handler acts on.
    */
   private final int ADAPTER_REFUSH1 = 555;
   /** 秒杀倒计时 */
   Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ADAPTER_REFUSH1:
				// One tick is one second. At zero or below the countdown stops and the goods are
				// reloaded; otherwise change() draws the remaining time.
				jiange--;
				System.out.println("======jiange==>>>"+jiange);
				if(jiange<=0){
					stopTime();
					goodsInfo();
				}else{
					change(jiange);
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * The seconds left in a flash sale. initDate parses it from the goods entry, and each timer
	 * tick reduces it by one.
	 */
	private int jiange=0;
	private String sjop_id="";
	private String groupid="";
	/**
	 * A field, so it is reused across clicks. The put keyed by sj_deptid replaces any earlier list
	 * for that shop, and the map is passed whole as the "shopdata" extra.
	 */
	private HashMap<String,ArrayList<SJSPBean>> SPs = new HashMap<>();
	/**
	 * The cart count read from the last goodsInfo answer. After a successful cart insert, the
	 * badge shows this value plus the quantity just chosen.
	 */
	private int gwcCount=0;//更新购物车数量的缓存
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goodsdetail_activity);

        DisplayMetrics metric = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;     // 屏幕宽度（像素）
        Height = metric.heightPixels; 
        // Makes the image pager as tall as the screen is wide, so the banner is square. initDots
        // also uses this height, minus 25, to place the dot row near the pager's bottom edge.
        flHeight=width;
        
		MapApps.addActivity(this);
		MapApps.addBuyGoodsActivity(this);
		Intent intent = getIntent();
		spid = intent.getStringExtra("spid");
		sj_deptid = intent.getStringExtra("dept_id");
		groupid = intent.getStringExtra("groupid");
		grouptype = intent.getStringExtra("grouptype");
		inituser();
		findView();
	}
	
	/**
	 * Reads the cached login values. onResume calls this again, so a login made on another screen
	 * is seen when the user returns here.
	 */
	private void inituser(){
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
		sjshzt = UtilTool.getUserStr(this, "SJSHZT");
		lssj_qyid = UtilTool.getUserStr(this, "LSSJ_QYID");
	}
    @Override
    protected void onResume() {
    	super.onResume();
    	inituser();
        // The item is reloaded on every resume, which refreshes the collection state, the cart
        // badge and the countdown after returning from login, payment or cart screens.
        goodsInfo();
    }

	   /**
	    * 读秒方法
	    */
	   public void startTime(){
	    	// A timer is created only when none is running, so reloads during a flash sale do not
	    	// stack timers. The first tick fires at once (delay 0), and later ticks follow every
	    	// 1000 ms.
	    	if(timer==null){
	    		timer=new Timer(); 
	    		timer.schedule(new TimerTask() {
	    			public void run() {
	    	        	handler.sendEmptyMessage(ADAPTER_REFUSH1);
	    			}
	    		}, 0, 1000);
	    	}
	    }
	   
	   public void stopTime(){
			// Cancelling and setting the field to null lets startTime create a fresh timer on the
			// next flash-sale load. onDestroy calls this so no ticks are posted after the screen
			// is gone.
			if(timer!=null){
				timer.cancel();
				timer=null;
			}
	   }
	   
	   /**
	    * Splits the seconds into hours, minutes and seconds and writes them, zero-padded, to the
	    * three countdown views. For example, 3725 gives temp 125, so h=1, m=2, s=5 and the views
	    * show 01, 02, 05. For 125 the lower branch gives m=2, s=5.
	    */
	   public void  change(int second){
		   
		   int h=0;
		   int m=0;
		   int s=0;
		   int temp=second%3600;
		   if(second>=3600){
		      h=second/3600;
		      if(temp!=0){
		         if(temp>=60){
		        	m=temp/60;
		            if(temp%60!=0){
		               s=temp%60;
			        }
		          }else{
		             s=temp;
		         }
		    }
		   }else{
		       m=second/60;
		       if(second%60!=0){
		           s=second%60;
		       }
		  }
		   
			   // A full-zero split makes this method reload the item itself. The handler calls it
			   // only while jiange is above zero, so it normally stops before this point.
			   if(h==0&&m==0&&s==0){
				   goodsInfo();
			   }
			   String mshour = String.valueOf(h);
			   String msminter = String.valueOf(m);
			   String mssecond = String.valueOf(s);
			   // Only one-digit values get a leading zero, so 7 becomes "07", while hour values of
			   // 100 or more stay three digits wide.
			   if(mshour.length()==1){
				   mshour="0"+mshour;
			   }
			   if(msminter.length()==1){
				   msminter="0"+msminter;
			   }
			   if(mssecond.length()==1){
				   mssecond="0"+mssecond;
			   }
			   String text ="距离结束剩余";
			   tv_juliday.setText(text);
			   tv_miaosha_hourxq.setText(mshour);
			   tv_miaosha_minterxq.setText(msminter);
			   tv_miaosha_secondxq.setText(mssecond);
		 }
	   
		/**
		 * gdata must hold at least one entry. Its first map carries the lists "goodsInfo", "shop",
		 * "pinglun", "groupList" and "image", and each is read separately below.
		 */
		private void initDate(List<Map<String,Object>> gdata){
			goodsInfo = (List<Map<String,Object>>)gdata.get(0).get("goodsInfo");
			shopInfo = (List<Map<String,Object>>)gdata.get(0).get("shop");
			pinglunInfo = (List<Map<String,Object>>)gdata.get(0).get("pinglun");
			groupList = (List<Map<String,Object>>)gdata.get(0).get("groupList");
			// When people are already grouping, the title shows the count, and the list is sized
			// to its full content height before the section is made visible.
			if(groupList!=null&&groupList.size()>0){
				tv_grouptitle.setText(groupList.size()+"人正在拼单，可直接参与");
				GroupsAdapter Adapter = new GroupsAdapter(this, groupList);
				lv_groups.setAdapter(Adapter);
				changeListViews(lv_groups, Adapter);
				linear_groups.setVisibility(View.VISIBLE);
			}
			List<Map<String,Object>> imageInfo = (List<Map<String,Object>>)gdata.get(0).get("image");
			// The old URLs are cleared only when a new image list arrives. An empty image list
			// keeps the URLs from an earlier load.
			if(imageInfo.size()>0){
				 if(picUrls!=null&&picUrls.size()>0){
					 picUrls.clear();
				 }
				for(int i=0;i<imageInfo.size();i++){
					Map<String,Object> map = imageInfo.get(i);
				    picUrls.add((String)map.get("picurl"));
				}
			}
			
			// When there are no gallery images, the single goods picture is used, so the pager and
			// the share picture still have one URL.
			if(picUrls.isEmpty()&&goodsInfo!=null&&goodsInfo.size()>0){
				Map<String,Object> map = goodsInfo.get(0);
				picUrls.add((String)map.get("picurl"));
			}
			
			// A new pager is built on each load. Removing all children of fl first keeps repeated
			// resumes from stacking pagers and dot rows. The pager is added before layout() and
			// initDots(), so their overlays sit on top of it.
			mViewPager = new ViewPager(this);
			System.out.println("=======flHeight==>>>"+flHeight);
			mViewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,  
					flHeight));
			if(fl.getChildCount()>0){
				fl.removeAllViews();
			}
			fl.addView(mViewPager);
			//跳转到详情页面
			Skip  skip = new Skip() {
				
				@Override
				public void skip(int pos) {
					
					Intent intent = new Intent(GoodsDetails.this,GoodsIntroductionActivity.class);
					intent.putExtra("OP_ID", OP_ID+"");
					intent.putExtra("goods_id", spid);
					startActivity(intent);
				}
			};
			viewPagerAdapter = new ViewPagerAdapterGoods(this,picUrls,width,skip);
			mViewPager.setAdapter(viewPagerAdapter);
			// zong holds the picture count as text, and layout() receives it together with geshu.
			zong =  picUrls.size()+"";
	 		layout(geshu,zong);
	 		initDots();
	        setClick();
	        
	        if(picUrls.size()>0){
	        	final String imageurl = picUrls.get(0);
	        	// Glide's get() blocks until the bitmap is ready, so the first picture is fetched
	        	// on a separate thread. It is cropped to 500x500 and saved by saveImage, which
	        	// sets fenxianglujing to the file used as the share image.
	        	new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Bitmap bp = Glide.with(GoodsDetails.this).load(imageurl)
							        .asBitmap().centerCrop()
							        .into( 500,500).get();
							saveImage(bp,imageurl);
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
					}
				}).start();
	        }
			
			if(shopInfo!=null&&shopInfo.size()>0){
				//商家图标
				Map<String,Object> map = shopInfo.get(0);
				Glide
				.with(this)
				.load(map.get("picurl"))
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k)
				.into(iv_xq_pdtupian);
				
				//商家名称
				tv_xq_dpname.setText((String)map.get("shopname"));
				//商家评分
				tv_xq_dppinfen.setText((String)map.get("pingfen"));
				//商品个数
				tv_xq_dpspgeshu.setText((String)map.get("goodsCount"));
				
				String v_dizhi = (String)map.get("city");
				if (StrUtils.isNotNull(v_dizhi)){
					tv_address.setText(v_dizhi);
				}
				  sjdh_value = (String)map.get("sjdh_value");//店家电话
				  shangjiaid = (String)map.get("FID");//商家FID
				   shangJiaName = (String)map.get("shopname");
				  zfzt_value = (String)map.get("zfzt_value");//支付类型
				   N_ZCFS = (String)map.get("N_ZCFS");//配送方式
				   N_FASTORDER = (String)map.get("N_FASTORDER");// 是否快捷下单
				   zfzt_value = (String)map.get("zfzt_value");// 支付状态
				   N_DATETYPE = (String)map.get("N_DATETYPE");// 配送类型
				  scf_value = (String)map.get("scf_value");//配送费
				  mjyf_value = (String)map.get("mjyf_value");//满减免运费
				  sjop_id = (String)map.get("OP_ID");//商家id
				  n_mainid = (String)map.get("n_mainid");
				 //是否店内商家
				   if((StrUtils.isNotNull(N_ZCFS)&&N_ZCFS.equals("3"))||(StrUtils.isNotNull(N_ZCFS)&&N_ZCFS.equals("2"))){
					   shifudiannei = true;
				   }else{
					   shifudiannei = false;
				   }
			}
			
			if(goodsInfo != null&&goodsInfo.size() > 0){
				// Only the first goods entry is read, for the name, prices, stock, flash-sale
				// data, collection state, cart count and sales count.
				Map<String,Object> map = goodsInfo.get(0);
				v_cainame = (String)map.get("V_CAIMING");
				tv_shangpin.setText(v_cainame);//商品名称 
				xianjia = (String)map.get("N_CAIJIA");//现价就是市场价格   还没有打折之前
				yuanjia_old = (String)map.get("N_YUANJIA");
				dateHYJ = (String)map.get("N_VIP");
				String kcls = (String)map.get("N_KCL");//商品库存量
				if (StrUtils.isNotNull(kcls)){
					kcl = Integer.parseInt(kcls);
				}
				isMiaoSha = (String) map.get("isMiaoSha");//“1”是秒杀
				// Only "1" selects flash-sale mode. It shows the countdown block, starts the
				// timer, strikes through the regular price and hides the normal price rows.
				if (StrUtils.isNotNull(isMiaoSha)&&isMiaoSha.equals("1")){
				   xianshiid  = (String) map.get("xianshiid");// 限时秒杀ID
				   linear_miaoshaxq.setVisibility(View.VISIBLE);
				   // jiange must be a numeric string here; the countdown starts from this value.
				   jiange = Integer.parseInt((String) map.get("jiange"));
				   startTime();
				   tv_xianjiaxq.setText("¥" + String.format("%.2f",Float.valueOf(xianjia)));
				   discount_caijia = (String) map.get("discount_caijia");//折后价
				   // The discount price is formatted to two decimals and then split at the dot
				   // into a large integer part and a smaller fraction. For example, "12.5" becomes
				   // "12.50" and shows as "12" and ".50".
				   discount_caijia = String.format("%.2f",Float.valueOf(discount_caijia));
				   tv_miaoshajiagexq.setText(discount_caijia.substring(0, discount_caijia.indexOf(".")));
				   tv_miaoshajiagexq1.setText(discount_caijia.substring(discount_caijia.indexOf("."), discount_caijia.length()));
				   tv_xianjia.setVisibility(View.GONE);
				   layout_yuanjia.setVisibility(View.GONE);
				   jsjiage=discount_caijia;
				   
				   // onClick reads this button's text to choose the flow, so these texts and the
				   // strings compared there must stay in step.
				   mBtn_gouwuche.setText(R.string.lijigoumai);
				   
				}else{
					// When launched with grouptype "true", the same button starts a group order.
					// Otherwise it adds to the cart.
					if(StrUtils.isNotNull(grouptype)&&grouptype.equals("true")){
						mBtn_gouwuche.setText("发起拼单");
					}else{
						mBtn_gouwuche.setText(R.string.jiarugouwuche);
					}
					
					linear_miaoshaxq.setVisibility(View.GONE);
					tv_xianjia.setVisibility(View.VISIBLE);
					tv_xianjia.setText("¥"+xianjia);
					 jsjiage = xianjia;
				    // A VIP price is shown whenever it is present. Only when it is blank is the
				    // struck-through original price shown, and then only if it differs from the
				    // current price.
				    if(StrUtils.isNotNull(dateHYJ)){
				    	tv_huiyuanjia.setVisibility(View.VISIBLE);
				    	tv_huiyuanjia.setText("会员"+dateHYJ);
					}else if(StrUtils.isNotNull(yuanjia_old)&&!yuanjia_old.equals(xianjia)){
						layout_yuanjia.setVisibility(View.VISIBLE);
						tv_yuanjia.getPaint().setStrikeThruText(true);
						tv_yuanjia.setText(yuanjia_old+"元");
					}
				}
				String hasCollected = (String)map.get("hasCollected");//是否收藏
				// The text "true" marks the item as already collected. Any other text shows the
				// not-collected icon.
				if(hasCollected.equals("true")){
					iv_guanzhu.setBackgroundResource(R.drawable.my_collected_img1);
					tv_guanzhu.setText("已收藏");
				}else{
					iv_guanzhu.setBackgroundResource(R.drawable.collect);
					tv_guanzhu.setText("收藏");
				}
				String gouwucheCount = (String)map.get("gouwucheCount");
				// The count is cached in gwcCount for the badge update after a cart insert. A
				// blank value hides the badge and leaves gwcCount unchanged.
				if(StrUtils.isNotNull(gouwucheCount)){
					gwcCount=Integer.parseInt(gouwucheCount);
					tv_gouwucheCount.setVisibility(View.VISIBLE);
					tv_gouwucheCount.setText(gouwucheCount);
				}else {
					tv_gouwucheCount.setText("0");
					tv_gouwucheCount.setVisibility(View.GONE);
			    }

				String saleGoodsNum = (String)map.get("N_XIAOL");//货物的销售量

				if (StrUtils.isNotNull(saleGoodsNum)){
					tv_xiaoliang.setText("销量"+saleGoodsNum+"笔");
				}
				
				// A stock of 0 dims the pager and hides the quantity panel. tv_v is created by
				// layout() earlier in this method, so that call must stay before this block.
				if(kcl == 0){
					mViewPager.setAlpha(0.5f);
				    tv_v.setText("补货中");
				    tv_v.setTextColor(Color.RED);
					real_buy_num.setVisibility(View.GONE);
				}
			}
			
			//评论列表
			 if(pinglunInfo!=null&&pinglunInfo.size()>0&&!pinglunInfo.get(0).toString().contains("需要要有值的参数为空")){
			   pinglunAdapter = new PingLunAdapter(this, pinglunInfo);
			   lv_pingjia.setAdapter(pinglunAdapter);
			   changeListView(lv_pingjia, pinglunAdapter);
			}
		}
		
	/**
	 * Uses the same split as change(), but returns a single text instead of writing to views. For
	 * example, 90 seconds gives "剩余00:01:30". GroupsAdapter calls it once per row, so each row's
	 * time is fixed when the row is bound.
	 */
	public String changeGroup(int second){
		   
		   int h=0;
		   int m=0;
		   int s=0;
		   int temp=second%3600;
		   if(second>=3600){
		      h=second/3600;
		      if(temp!=0){
		         if(temp>=60){
		        	m=temp/60;
		            if(temp%60!=0){
		               s=temp%60;
			        }
		          }else{
		             s=temp;
		         }
		    }
		   }else{
		       m=second/60;
		       if(second%60!=0){
		           s=second%60;
		       }
		  }
		   
			   String mshour = String.valueOf(h);
			   String msminter = String.valueOf(m);
			   String mssecond = String.valueOf(s);
			   if(mshour.length()==1){
				   mshour="0"+mshour;
			   }
			   if(msminter.length()==1){
				   msminter="0"+msminter;
			   }
			   if(mssecond.length()==1){
				   mssecond="0"+mssecond;
			   }
			   return "剩余"+mshour+":"+msminter+":"+mssecond;
		 }
	
	 /**
	  * Measures every review row with unspecified size and sums the heights. The list is then set
	  * to that height so it shows all rows without scrolling on its own. Divider heights are not
	  * included in the sum.
	  */
	 private void changeListView(ListView lv,PingLunAdapter adapter){
		 int totalHeight = 0;
		 for (int i = 0; i < adapter.getCount(); i++) {
			 View itemView = adapter.getView(i, null, lv);
			 itemView.measure(0, 0);
			 totalHeight += itemView.getMeasuredHeight();
		 }
		 LayoutParams lp = lv.getLayoutParams();
		 lp.height = totalHeight;
		 lv.setLayoutParams(lp);
	 }
	 
	 /**
	  * The same height calculation as changeListView, for the group-order list.
	  */
	 private void changeListViews(ListView lv,GroupsAdapter adapter){
		 int totalHeight = 0;
		 for (int i = 0; i < adapter.getCount(); i++) {
			 View itemView = adapter.getView(i, null, lv);
			 itemView.measure(0, 0);
			 totalHeight += itemView.getMeasuredHeight();
		 }
		 LayoutParams lp = lv.getLayoutParams();
		 lp.height = totalHeight;
		 lv.setLayoutParams(lp);
	 }
	 
    /**
     * 加载网页
     * 
     * @param url
     */
    public void loadUrl(WebView web, String url) {
        // Calls reload right after loadUrl. A null web view is ignored.
        System.out.println("=====================================loadUrl");
        if (web != null) {
            web.loadUrl(url);
            web.reload();
        }
    }
	
	private void goodsInfo() {
		// The answer arrives in wsh under "goodsInfo", and initDate is called from there.
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		// All four values are keyed "String", so their order is the only thing that tells them
		// apart. Keep this order as it is.
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", spid);
		servicesParameters.put("String", sj_deptid);
		servicesParameters.put("String",groupid);
		setData(servicesParameters, "goodsInfo");
	}

	
    /*** 商品收藏 */
	private void addCollections_fkg() {
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		// The same service call adds the item to the collection or removes it. The answer text,
		// "insertSuccess" or "deleteSuccess", tells wsh which icon to show.
		servicesParameters.put("String",OP_ID + "");
		servicesParameters.put("String", spid);// 商品id
		servicesParameters.put("String", user_id);// user_id
		servicesParameters.put("String", sj_deptid);//sj_deptid
		servicesParameters.put("String", "");
		setData(servicesParameters, "addCollections_fkg");
	}
	
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		// With no network, the progress shown by the caller is hidden and the network prompt
		// screen opens. No request is sent in that case.
		if (GetNetWork.getDecideNetwork(this)) // 判断网络是否可用
		{ 
			new CurrencyTask(MethodNames, servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/** 通过ID找到控件 */
	private void findView() {
		// Binds the views and attaches the listeners. It runs once, from onCreate, before any data
		// arrives, so the handlers read fields that initDate fills in later.
		goodsdetail_back = (ImageView) findViewById(R.id.goodsdetail_back);
		goodsdetail_back.setOnClickListener(this);
		tv_shangpin = (TextView) findViewById(R.id.tv_shangpin);
		tv_xianjia = (TextView) findViewById(R.id.tv_xianjia);
		
		fl = (FrameLayout) findViewById(R.id.framlayout_vp);
		layout_yuanjia = (LinearLayout)findViewById(R.id.layout_yuanjia);
		tv_yuanjia = (TextView) findViewById(R.id.tv_yuanjia);
		tv_huiyuanjia = (TextView) findViewById(R.id.tv_huiyuanjia);
		linear_lianxishangjia = (LinearLayout) findViewById(R.id.linear_lianxishangjia);
		linear_gouwuche = (LinearLayout) findViewById(R.id.linear_gouwuche);
		linear_share = (LinearLayout) findViewById(R.id.linear_share);
		btnjingrudianpu = (TextView) findViewById(R.id.btnjingrudianpu);//进入店铺  
		btn_lianxishangjia = (TextView) findViewById(R.id.btn_lianxishangjia);//联系商家
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_xiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);
		tv_wxtsgoods = (TextView) findViewById(R.id.tv_wxtsgoods);
		tv_miaoshu = (TextView) findViewById(R.id.tv_miaoshu);
		tv_gouwucheCount = (TextView) findViewById(R.id.tv_gouwucheCount);
		
		
		linear_wxtsgoods = (LinearLayout) findViewById(R.id.linear_wxtsgoods);
		Rel_shangpinname = (LinearLayout) findViewById(R.id.Rel_shangpinname);
		// 监听事件
		mBtn_Buy = (Button) findViewById(R.id.btn_buy);//立即购买
		mBtn_gouwuche = (Button) findViewById(R.id.btn_gouwuche);//加入购物车
		mBtn_kefu = (LinearLayout) findViewById(R.id.btn_kefu);//收藏
		
		lv_pingjia = (ListView) findViewById(R.id.lv_pingjia);//评论商品
		
		btn_gengduo = (Button) findViewById(R.id.btn_gengduo);//查看更多
		iv_guanzhu = (ImageView) findViewById(R.id.iv_guanzhu);
		tv_guanzhu = (TextView) findViewById(R.id.tv_guanzhu);
		
		tv_shangpinpinjia = (TextView) findViewById(R.id.tv_shangpinpinjia);//商品评价
		lin_gengduo = (LinearLayout) findViewById(R.id.lin_gengduo);
		//购买商品的数量
		real_buy_num = (RelativeLayout) findViewById(R.id.real_buy_num);
		cancel_img_num = (ImageView) findViewById(R.id.cancel_img_num);
		reduce = (ImageView) findViewById(R.id.del_img_num);
		buy_num = (TextView) findViewById(R.id.buy_num_num);//购买数量
		plus = (ImageView) findViewById(R.id.add_img_num);
		linear_groups = (LinearLayout) findViewById(R.id.linear_groups);
		tv_grouptitle = (TextView) findViewById(R.id.tv_grouptitle);//拼单人数标题
		lv_groups= (ListView) findViewById(R.id.lv_groups);//拼单列表
		//购物车----> 取消按钮
		
		cancel_img_num.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the panel also resets the flag, so the next buy click shows the panel
				// again instead of ordering.
				real_buy_num.setVisibility(View.GONE);
				showRealBuyNum = false;
			}
		});
		//购买数量-----》 点击数量减少按钮
		reduce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The quantity never goes below 1. At 1 a click does nothing.
				if (Integer.parseInt(buy_num.getText().toString()) <= 1){
					
				} else {
					int totalnum = Integer.parseInt(buy_num.getText()
							.toString()) - 1;
					buy_num.setText(String.valueOf(totalnum));
				}
			}
		});
		//购买数量----> 点击数量增加按钮
		plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				int buy_nums = Integer.parseInt(buy_num.getText().toString()); 
				// For shops that are not in-store, the quantity stops at kcl. With kcl 3, a click
				// at 2 shows 3, and a click at 3 shows the low-stock toast. In-store shops have no
				// cap.
				if (!shifudiannei) {
					if (kcl<= buy_nums) {
						Toast.makeText(GoodsDetails.this, "库存量不足！", Toast.LENGTH_LONG)
								.show();
					} else {
						int totalnum = Integer.parseInt(buy_num.getText()
								.toString()) + 1;
						buy_num.setText(String.valueOf(totalnum));
					}
				}else{
					int totalnum = Integer.parseInt(buy_num.getText()
							.toString()) + 1;
					buy_num.setText(String.valueOf(totalnum));
				}
			}
		});
		btn_gengduo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A non-empty review list is enough to open the full review screen for spid.
				if(pinglunInfo!=null&&pinglunInfo.size()>0){
					Intent intents = new Intent(GoodsDetails.this, SearchPingLunActivity.class);
					intents.putExtra("FID", spid);
					startActivity(intents);
				}else {
					Toast.makeText(GoodsDetails.this, "没有更多的评论了！！",Toast.LENGTH_LONG).show();
				}
			}
		});
		//点击  进入店铺  跳转   -------------> 点击商家名称中的字
		btnjingrudianpu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(GoodsDetails.this,OpenSesame_newActivity.class);
				intent.putExtra("sj_deptid", sj_deptid);
				startActivity(intent);
			}
		});
		
		//拨打电话   点击  联系商家下的字体
		btn_lianxishangjia.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Opens the dialer with the shop phone. A blank number does nothing.
				if (StrUtils.isNotNull(sjdh_value)) {
					Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + sjdh_value));
					startActivity(intent1);
				}
			}
		});
		mBtn_Buy.setOnClickListener(this);
		mBtn_gouwuche.setOnClickListener(this);//加入购物车
		mBtn_kefu.setOnClickListener(this);//添加收藏
		
		Rel_shangpinname.setOnClickListener(this);
		linear_lianxishangjia.setOnClickListener(this);
		linear_gouwuche.setOnClickListener(this);//进入购物车 页面
		linear_share.setOnClickListener(this);//分享
		//登陆  提示框
		is_login_ok = MyDialog.createDialog(this, R.layout.login_zhuce_dialog);
		bt_login = (Button) is_login_ok.findViewById(R.id.bt_login);
		tv_zhuce = (TextView) is_login_ok.findViewById(R.id.tv_zhuce);
		tv_zhuce.getPaint().setUnderlineText(true);
		//秒杀详情
		linear_miaoshaxq = (LinearLayout) findViewById(R.id.linear_miaoshaxq);
		tv_miaoshajiagexq = (TextView) findViewById(R.id.tv_miaoshajiagexq);
		tv_miaoshajiagexq1 = (TextView) findViewById(R.id.tv_miaoshajiagexq1);
		tv_xianjiaxq = (TextView) findViewById(R.id.tv_xianjiaxq);
		tv_juliday = (TextView) findViewById(R.id.tv_juliday);
	    tv_miaosha_hourxq = (TextView) findViewById(R.id.tv_miaosha_hourxq);
	    tv_miaosha_minterxq = (TextView) findViewById(R.id.tv_miaosha_minterxq);
	    tv_miaosha_secondxq = (TextView) findViewById(R.id.tv_miaosha_secondxq);
	    // The regular price in the flash-sale block is always struck through, because that block
	    // shows it only for comparison.
	    tv_xianjiaxq.getPaint().setStrikeThruText(true);
	    //商家详情
	    iv_xq_pdtupian = (ImageView) findViewById(R.id.iv_xq_pdtupian);//商家店铺logo
	    tv_xq_dpname = (TextView) findViewById(R.id.tv_xq_dpname);
	    tv_xq_dppinfen = (TextView) findViewById(R.id.tv_xq_dppinfen);
	    tv_xq_dpspgeshu = (TextView) findViewById(R.id.tv_xq_dpspgeshu);
	}
	
	  /***登录提示框*/
	 private void showMyDialog(String text){
			// Builds a new dialog on every call. Its yes button opens Login with the action
			// "idea", and any error thrown by show is ignored.
			final MyDialog is_pay_ment = MyDialog.createDialog(this, R.layout.is_pay_virtual);
			TextView payment_cannel = (TextView) is_pay_ment.findViewById(R.id.pay_cannel);//否
			TextView payment_yes = (TextView) is_pay_ment.findViewById(R.id.pay_yes);//是
			TextView tv_payment = (TextView) is_pay_ment.findViewById(R.id.tv_payment);
			tv_payment.setText(text);
			// ----------------去登录----------------
			payment_yes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					is_pay_ment.cancel();
					Intent intent3 = new Intent(GoodsDetails.this,Login.class);
					intent3.setAction("idea");
			        startActivity(intent3);
				}
			});
			
			// ----------------取消----------------
			payment_cannel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					is_pay_ment.cancel();
				}
			});
			if(is_pay_ment!=null){
				if(is_pay_ment.isShowing()){
				}else{
					try{
						is_pay_ment.show();
					}catch (Exception e) {
					}
				}
			}
		}
	
	private void intentgouwuche(){
		// Opens the cart list screen with fixed display extras.
		Intent intent10 = new Intent(this,ShopList2.class);
		intent10.putExtra("SHOPED", "CHECKED");
		intent10.putExtra("IsShow", "YES");
		intent10.putExtra("BACK", "false");
		startActivity(intent10);
	}

	@Override
	public void onClick(View v) { 
		// Dispatches on the clicked view's id. The buy and cart ids run the two-click quantity
		// flow, and tv_group_qupindan clicks come from GroupsAdapter rows.
		switch (v.getId()) {
		case R.id.linear_gouwuche:
			intentgouwuche();
			break;
		case R.id.goodsdetail_back:
			finish();
			break;
			//商品描述
		case R.id.Rel_shangpinname:
			Intent intent9 = new Intent(this,	GoodsIntroductionActivity.class);
			intent9.putExtra("OP_ID",OP_ID+ "");
			intent9.putExtra("goods_id", spid);
			startActivity(intent9);
			break;
		// 分享
		case R.id.linear_share:
		   // Shares through the one-key share sheet with SSO turned off. The title, text, links
		   // and image are set from this item before show.
		   OnekeyShare oks = new OnekeyShare();
		   // 关闭sso授权
		   oks.disableSSOWhenAuthorize();
           // goodStatus tells the shared page the item type: "1" for a flash sale, "6" for a group
           // item and "0" otherwise. A flash sale takes priority over grouptype.
           String goodStatus="0";
           if (StrUtils.isNotNull(isMiaoSha)&&isMiaoSha.equals("1")){
        	   goodStatus ="1";//秒杀商品
           } else if(StrUtils.isNotNull(grouptype)&&grouptype.equals("true")){
        	   goodStatus ="6";//拼单商品
           }
		   // The item type, the shop dept id and spid are embedded in the redirect address as
		   // "@"-separated parameters.
		   path = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=http://www.shop.example/fkgwx/wx/xzzm/bussProdsinfoFKG.jsp?goodStatus="+goodStatus+"@sjdeptid="+sj_deptid+"@paropid="+spid+"&response_type=code&scope=snsapi_base&state=wxXiaDan#wechat_redirect";
		   if(!StrUtils.isNotNull(v_cainame)){
			   v_cainame ="商品详情!";
		   }
     	   V_SPXXFIRST = "我在乐享商城发现了一个不错的商品，赶快来看看吧。";
     	   oks.setTitle(v_cainame);
     	   oks.setTitleUrl(path);
     	   oks.setText(V_SPXXFIRST);
     	   // fenxianglujing stays empty until the background thread in initDate has saved the
     	   // first picture, and saveImage clears it again when the write fails.
     	   oks.setImagePath(fenxianglujing);
     	   oks.setUrl(path); 
     	   oks.setComment(V_SPXXFIRST);
     	   oks.setSite(getString(R.string.app_name));
     	   oks.setSiteUrl(path); 
		   // 启动分享GUI
		   oks.show(this);
		   
			  oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
	    		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
	            }});
			  break;
			  //拨打对方电话号
		case R.id.linear_lianxishangjia:
			if (StrUtils.isNotNull(sjdh_value)) {
			Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sjdh_value));
					startActivity(intent2);
				}
			break;
			//收藏
		case R.id.btn_kefu:
			// Collecting needs a user id. Without one, a toast is shown and the login screen
			// opens.
			if(user_id==null||"".equals(user_id)){
				Toast.makeText(GoodsDetails.this, "请先登录！", Toast.LENGTH_LONG).show();
				Intent intent3 = new Intent(GoodsDetails.this,Login.class);
				intent3.setAction("idea");
				startActivity(intent3);
			}else{
				addCollections_fkg();
			}
			break;
		//加入购物车
		case R.id.btn_gouwuche:
			// The flow follows the button text set in initDate: "发起拼单" starts a group order,
			// "立即抢购" runs the flash purchase, and any other text adds to the cart.
			String textcontent = (String) mBtn_gouwuche.getText();
			if(textcontent.equals("发起拼单")){
				// The user id is read again from storage, so a login made since the last resume
				// counts.
				user_id = UtilTool.getUserStr(GoodsDetails.this, "USER_ID");
				if(user_id==null||"".equals(user_id)){
					showMyDialog("您还没有登录，请先登录!");
				}else{
					Intent intent =  new Intent(this,FKG_Payment.class);
					intent.putExtra("NAME", shangJiaName);
					Bundle myBundle = this.getIntent().getExtras();
					String deliver = scf_value;
					ArrayList<SJSPBean> SJSPBeans = new ArrayList<>();
					String imgPath = "";
					if(picUrls.size()>0){
						imgPath=picUrls.get(0);
					}
					// A group order is always for quantity 1, at price jsjiage, with the first
					// picture URL or an empty one.
					SJSPBean spBean = new SJSPBean(spid,v_cainame,1,imgPath,Float.valueOf(jsjiage),0,n_mainid,packbox,dateHYJ,true,0,"","");
					SJSPBeans.add(spBean);
					SPs.put(sj_deptid, SJSPBeans);
					intent.putExtra("shopdata", SPs);
					
					// For example, jsjiage "20.00" and packbox 0 give a total of 20.0. With
					// mjyf_value "15", 20.0 >= 15, so the delivery fee becomes "0". The value "0",
					// or a blank one, keeps scf_value.
					float all = Float.valueOf(jsjiage) * 1 + 1 * packbox;
					if ( StrUtils.isNotNull(mjyf_value) && !mjyf_value.equals("0")){
						float mjyf = Float.parseFloat(mjyf_value);
						if (all >= mjyf){
							deliver = "0";
						}
					}
					// The fields are comma-joined and end with "#": sjop_id, sj_deptid,
					// shangjiaid, OP_ID, 1, fee, spid, 1, unit price, packbox.
					String shopInfo = sjop_id+"," + sj_deptid+ "," + shangjiaid
							+","+OP_ID+","+"1"+","+deliver+","+ spid + "," + "1" + ","
							+ jsjiage + "," + packbox
							+ "#";
					intent.putExtra("SHOPINFO", shopInfo);
					intent.putExtra("PRICE", ("" + all));
					intent.putExtra("NUMBER", "1");
					intent.putExtra("SjHBDeptid", sj_deptid);
					intent.putExtra("SjHBTotal", (all + ""));
					intent.putExtra("zfzt_value", zfzt_value);
					intent.putExtra("FID", shangjiaid);
					intent.putExtra("Parcel", (packbox + ""));
					intent.putExtra("Deliver", deliver);
					intent.putExtra("plusminutes", "20");
					intent.putExtra("telnum", sjdh_value);
					intent.putExtra("n_waittime", "30");//总用时
					// The address comes from the extras of the intent that opened this screen.
					intent.putExtra("V_DIZHI", myBundle.getString("V_DIZHI"));
					intent.putExtra("n_mainid", n_mainid);
					intent.putExtra("N_DATETYPE", N_DATETYPE);
					intent.putExtra("grouptype", grouptype);
					intent.putExtra("groupid", groupid);
					startActivity(intent);
				}
			}else if(textcontent.equals("立即抢购")){
				user_id = UtilTool.getUserStr(GoodsDetails.this, "USER_ID");
				if(user_id==null||"".equals(user_id)){
					showMyDialog("您还没有登录，请先登录!");
				}else{
					// Fast-order shops go to the order preview with a GoodBean holding the chosen
					// quantity. The return ends onClick so that the other paths do not run as
					// well.
					if (StrUtils.isNotNull(N_FASTORDER)&&N_FASTORDER.equals("1")) {// 快捷下单
						if (!showRealBuyNum) {
							// 显示选择了的商品数量
							real_buy_num.setVisibility(View.VISIBLE);
							buy_num.setText("1");// 显示数值为1
							showRealBuyNum = true;
						}else{
							ArrayList<GoodBean> localBeand = new ArrayList<GoodBean>();
					    	int num = Integer.parseInt(buy_num.getText().toString());
							GoodBean bean = new GoodBean(v_cainame,yuanjia_old,
									jsjiage,null, num,spid,0,
									0,null, dateHYJ);
							localBeand.add(bean);
							// 进入订单预览界面
							Intent dianneidiancan = new Intent(GoodsDetails.this,DingDanYuLanActivity.class);
							Bundle b = new Bundle();
							b.putSerializable("localBeand", localBeand);
							b.putString("sj_dept_id", sj_deptid);
							b.putString("FID", shangjiaid);
							b.putString("OP_ID_PK", null);
							b.putString("roleId", null);
							b.putString("shangJiaName", shangJiaName);
							b.putString("telephone", null);
							b.putString("scf_value", null);
							b.putString("mTableName", null);
							b.putString("mjyf_value", null);
							b.putString("qsjg_value", null);
							b.putString("zfzt_value", zfzt_value);
							b.putString("scfw_value", null);
							b.putString("distance", null);
							b.putString("N_ZCFS", N_ZCFS);
							b.putString("N_FASTORDER", N_FASTORDER);
							dianneidiancan.putExtras(b);
							startActivity(dianneidiancan);
							real_buy_num.setVisibility(View.GONE);
							showRealBuyNum = false;
						}
						return;
					}
					// For shops that are not in-store, ordering needs a non-zero kcl. The payment
					// intent marks the order as "xianshi", with xianshiid as its group id.
					if (!shifudiannei) {//外网商家
						if (kcl != 0) {
							if (!showRealBuyNum) {
								real_buy_num.setVisibility(View.VISIBLE);
								buy_num.setText("1");
								showRealBuyNum = true;
							} else {
								Intent intent = new Intent(GoodsDetails.this,FKG_Payment.class);
								intent.putExtra("dingdanhao", getIntent().getStringExtra("dingdanhao"));
								intent.putExtra("NAME", shangJiaName);
								Bundle myBundle = this.getIntent().getExtras();
								String deliver = scf_value;
								int input = Integer.parseInt(buy_num.getText().toString());
								ArrayList<SJSPBean> SJSPBeans = new ArrayList<>();
								String s1 = "";
								if(picUrls.size()>0){
									s1 = picUrls.get(0);
								}
								SJSPBean spBean = new SJSPBean(spid,v_cainame,input,s1,Float.valueOf(jsjiage),0,n_mainid,packbox,dateHYJ,true,0,"","");
								SJSPBeans.add(spBean);
								SPs.put(sj_deptid, SJSPBeans);
								intent.putExtra("shopdata", SPs);
								
								// The total uses double arithmetic in this path and float in the
								// others. The free-delivery check compares it with mjyf in the
								// same way.
								double all = Double.parseDouble(jsjiage) * input + input * packbox;
								if (StrUtils.isNotNull(mjyf_value)&& !mjyf_value.equals("0")) {
									float mjyf = Float.parseFloat(mjyf_value);
									if (all >= mjyf) {
										deliver = "0";
									}
								}
								String shopInfo = sjop_id+"," + sj_deptid+ "," + shangjiaid +","+OP_ID
										+","+"1"+","+deliver+","+ spid + "," + "1" + ","+ jsjiage + "," + packbox + "#";
								intent.putExtra("SHOPINFO", shopInfo);
								intent.putExtra("PRICE", ("" + all));
								intent.putExtra("NUMBER", "1");
								intent.putExtra("SjHBDeptid", sj_deptid);
								intent.putExtra("SjHBTotal", (all + ""));
								intent.putExtra("zfzt_value", zfzt_value);
								intent.putExtra("FID", shangjiaid);
								intent.putExtra("Parcel", (packbox + ""));
								intent.putExtra("Deliver", deliver);
								intent.putExtra("plusminutes", "20");
								intent.putExtra("telnum", sjdh_value);
								intent.putExtra("n_waittime", "30");//总用时
								intent.putExtra("V_DIZHI", myBundle.getString("V_DIZHI"));
								intent.putExtra("n_mainid", n_mainid);
								intent.putExtra("N_DATETYPE", N_DATETYPE);
								intent.putExtra("grouptype", "xianshi");
								intent.putExtra("groupid", xianshiid);
								startActivity(intent);
								real_buy_num.setVisibility(View.GONE);
								showRealBuyNum = false;
							}
						}
				 }else {//内网商家
						// For in-store shops, the second click sends a GoodBean list to
						// DianNeiDianCanActivity. Most shop extras are passed as null.
						if (!showRealBuyNum) {
							// 显示选择了的商品数量
							real_buy_num.setVisibility(View.VISIBLE);
							buy_num.setText("1");// 显示数值为1
							showRealBuyNum = true;
						}else{
							ArrayList<GoodBean> localBeand = new ArrayList<GoodBean>();
					    	int num = Integer.parseInt(buy_num.getText().toString());
							GoodBean bean = new GoodBean(v_cainame,yuanjia_old,
									jsjiage,null, num,spid,0,
									0,null, dateHYJ);
							localBeand.add(bean);
							// 进入点菜界面
							Intent dianneidiancan = new Intent(GoodsDetails.this,DianNeiDianCanActivity.class);
							Bundle b = new Bundle();
							b.putSerializable("localBeand", localBeand);
							b.putString("sj_dept_id", sj_deptid);
							b.putString("FID", shangjiaid);
							b.putString("OP_ID_PK", null);
							b.putString("roleId", null);
							b.putString("shangJiaName", shangJiaName);
							b.putString("telephone",null);
							b.putString("scf_value", null);
							b.putString("mTableName", null);
							b.putString("mjyf_value", null);
							b.putString("qsjg_value", null);
							b.putString("zfzt_value", null);
							b.putString("scfw_value", null);
							b.putString("distance", null);
							b.putString("N_ZCFS", N_ZCFS);
							dianneidiancan.putExtras(b);
							startActivity(dianneidiancan);
							real_buy_num.setVisibility(View.GONE);
							showRealBuyNum = false;
						}
					}
				}
			}else {//直接商品加入购物车
				// Adding to the cart needs a logged-in user and a non-zero kcl. The first click
				// only shows the quantity panel.
				if(user_id==null||"".equals(user_id)){
					showMyDialog("您还没有登录，请先登录!");
				}else{
					if (kcl != 0) {
						if (!showRealBuyNum) {
							// 显示选择了的商品数量
							real_buy_num.setVisibility(View.VISIBLE);
							buy_num.setText("1");// 显示数值为1
							showRealBuyNum = true;
						}else{
							int num = 0;
							// When list_shop holds a cart entry whose N_CAIDANID matches spid, its
							// eN_SHUL is added to the chosen quantity. When list_shop is null,
							// only the chosen quantity is sent.
							if (list_shop != null){
								for (int i = 0; i < list_shop.size(); i++){
									Map<String, Object> parent = list_shop.get(i);
									@SuppressWarnings("unchecked")
									ArrayList<HashMap<String,String>> shanpin = (ArrayList<HashMap<String, String>>) parent.get("shuju");
									if(shanpin !=null && !shanpin.equals("")&& !shanpin.equals("null")){
										for(int j = 0;j<shanpin.size();j++){
											HashMap<String, String> sp =shanpin.get(j);
											if(spid.equals(sp.get("N_CAIDANID"))){
												num = Integer.parseInt(sp.get("eN_SHUL").trim());
											}
									    }
									}
								}
							}
							// The fields are "#"-joined. For example, user "u1", goods "88",
							// quantity 2, shop "d5" and user dept "d1" give
							// "u1#88#insert#2#d5#d1".
							String info = user_id + "#" + spid;
							info = info + "#" + "insert" + "#";
							int buy_nums = Integer.parseInt(buy_num.getText().toString());
							if (num != 0) {
								 buy_nums += num;
							}
							info = info + buy_nums + "#" + sj_deptid + "#" + dept_id;
							intoMyCar(info);
							real_buy_num.setVisibility(View.GONE);
							showRealBuyNum = false;
						}
					}
				}
			}
			break;
			//立即购买
		case R.id.btn_buy:
			// Direct purchase without a stored user id opens the login or register dialog and
			// stops here.
			user_id = UtilTool.getUserStr(GoodsDetails.this, "USER_ID");
			if(user_id==null||"".equals(user_id)){
				isLogin();
				break;
			}
			// This is the same fast-order preview flow as the flash-purchase branch. It runs
			// whatever the stock or shop type.
			if (StrUtils.isNotNull(N_FASTORDER)&&N_FASTORDER.equals("1")) {// 快捷下单
				if (!showRealBuyNum) {
					// 显示选择了的商品数量
					real_buy_num.setVisibility(View.VISIBLE);
					buy_num.setText("1");// 显示数值为1
					showRealBuyNum = true;
				}else{
					ArrayList<GoodBean> localBeand = new ArrayList<GoodBean>();
					int num = Integer.parseInt(buy_num.getText().toString());
					GoodBean bean = new GoodBean(v_cainame,yuanjia_old,
							jsjiage,null, num,spid,0,
							0,null, dateHYJ);
					localBeand.add(bean);
					// 进入订单预览界面
					Intent dianneidiancan = new Intent(GoodsDetails.this,DingDanYuLanActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("localBeand", localBeand);
					b.putString("sj_dept_id", sj_deptid);
					b.putString("FID", shangjiaid);
					b.putString("OP_ID_PK", null);
					b.putString("roleId", null);
					b.putString("shangJiaName", shangJiaName);
					b.putString("telephone", null);
					b.putString("scf_value", null);
					b.putString("mTableName", null);
					b.putString("mjyf_value", null);
					b.putString("qsjg_value", null);
					b.putString("zfzt_value", zfzt_value);
					b.putString("scfw_value", null);
					b.putString("distance", null);
					b.putString("N_ZCFS", N_ZCFS);
					b.putString("N_FASTORDER", N_FASTORDER);
					dianneidiancan.putExtras(b);
					startActivity(dianneidiancan);
					real_buy_num.setVisibility(View.GONE);
					showRealBuyNum = false;
				}
				break;
			}
			// This path needs a non-zero kcl. With 0, clicks do nothing and the panel never opens.
			if (!shifudiannei) {//外网商家
				if (kcl != 0) {
					if (!showRealBuyNum) {
						real_buy_num.setVisibility(View.VISIBLE);
						buy_num.setText("1");
						showRealBuyNum = true;
					} else {
						Intent intent = new Intent(GoodsDetails.this,FKG_Payment.class);
						intent.putExtra("dingdanhao", getIntent().getStringExtra("dingdanhao"));
						intent.putExtra("NAME", shangJiaName);
						Bundle myBundle = this.getIntent().getExtras();
						String deliver = scf_value;
						int input = Integer.parseInt(buy_num.getText().toString());
						float all = Float.valueOf(jsjiage) * input + input * packbox;
						if (StrUtils.isNotNull(mjyf_value)&& !mjyf_value.equals("0")) {
							float mjyf = Float.parseFloat(mjyf_value);
							if (all >= mjyf) {
								deliver = "0";
							}
						}
						// Unlike the other SHOPINFO strings, the first field here comes from the
						// launch extra "OP_ID_PK" rather than from the shop's OP_ID.
						String shopInfo = myBundle.getString("OP_ID_PK")+"," + sj_deptid+ "," + shangjiaid +","+OP_ID
								+","+"1"+","+deliver+","+ spid + "," + "1" + ","+ jsjiage + "," + packbox + "#";
						intent.putExtra("SHOPINFO", shopInfo);
						intent.putExtra("PRICE", ("" + all));
						intent.putExtra("NUMBER", "1");
						intent.putExtra("SjHBDeptid", sj_deptid);
						intent.putExtra("SjHBTotal", (all + ""));
						intent.putExtra("zfzt_value", zfzt_value);
						intent.putExtra("FID", shangjiaid);
						intent.putExtra("Parcel", (packbox + ""));
						intent.putExtra("Deliver", deliver);
						intent.putExtra("plusminutes", "20");
						intent.putExtra("telnum", sjdh_value);
						intent.putExtra("n_waittime", "30");//总用时
						intent.putExtra("V_DIZHI", myBundle.getString("V_DIZHI"));
						intent.putExtra("n_mainid", n_mainid);
						intent.putExtra("N_DATETYPE", N_DATETYPE);
						startActivity(intent);
						real_buy_num.setVisibility(View.GONE);
						showRealBuyNum = false;
					}
				}
				break;
			}
			//内网商家
			if (!showRealBuyNum) {
				// 显示选择了的商品数量
				real_buy_num.setVisibility(View.VISIBLE);
				buy_num.setText("1");// 显示数值为1
				showRealBuyNum = true;
			}else{
				// The second in-store click sends the chosen quantity to the in-store ordering
				// screen and closes the panel.
				ArrayList<GoodBean> localBeand = new ArrayList<GoodBean>();
				int num = Integer.parseInt(buy_num.getText().toString());
				GoodBean bean = new GoodBean(v_cainame,yuanjia_old,
						jsjiage,null, num,spid,0,
						0,null, dateHYJ);
				localBeand.add(bean);
				// 进入点菜界面
				Intent dianneidiancan = new Intent(GoodsDetails.this,DianNeiDianCanActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("localBeand", localBeand);
				b.putString("sj_dept_id", sj_deptid);
				b.putString("FID", shangjiaid);
				b.putString("OP_ID_PK", null);
				b.putString("roleId", null);
				b.putString("shangJiaName", shangJiaName);
				b.putString("telephone",null);
				b.putString("scf_value", null);
				b.putString("mTableName", null);
				b.putString("mjyf_value", null);
				b.putString("qsjg_value", null);
				b.putString("zfzt_value", null);
				b.putString("scfw_value", null);
				b.putString("distance", null);
				b.putString("N_ZCFS", N_ZCFS);
				dianneidiancan.putExtras(b);
				startActivity(dianneidiancan);
				real_buy_num.setVisibility(View.GONE);
				showRealBuyNum = false;
			}
			break;
			//去拼单
		case R.id.tv_group_qupindan:
			// The tag holds the row position set by GroupsAdapter, which selects the group whose
			// id is passed to the detail screen.
			int c=(Integer) v.getTag();
			String groupids = (String) groupList.get(c).get("id");
			System.out.println("====点击去拼单的id====>>>"+groupid);
			Intent intentg = new Intent(GoodsDetails.this,GroupsDetailActivity.class);
			intentg.putExtra("groupid", groupids);
			startActivity(intentg);
			break;
		// 进入购物车
		case R.id.btn_shopCar:
			intentgouwuche();
			break;
		}
	}
	// 把商品加入购物车
	private void intoMyCar(String into) {
		// Does nothing when there is no user id. Otherwise the "intoMyShopCar" answer is handled
		// in wsh, which updates the badge.
		if (StrUtils.isNotNull(user_id)) {
			WebServicesMap servicesParameters = new WebServicesMap();
			servicesParameters.put("String", into);
			if (GetNetWork.getDecideNetwork(GoodsDetails.this) == true) {
				new CurrencyTask("intoMyShopCar", servicesParameters, wsh,this) {
				}.execute();
			} else {
				ProgressUtil.hide();
				Intent intent = new Intent(GoodsDetails.this,NetworkPromptActivity.class);
				startActivity(intent);
			}
		}
	}

       /**
        * Attaches a page listener that ignores every event. A pager keeps one such listener, so a
        * later setClick call replaces it.
        */
       public void pageinit(){
    	   //图片滚动
   		if (mViewPager != null) {
				//设置监听
				mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
					/** 当页面被选中
					 * @param postion 被选中页面的位置
					 */
					public void onPageSelected(int postion) {
					}

					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					public void onPageScrollStateChanged(int arg0) {

					}
				});
   		}
	   }
	
	
   /**
    * Holds one dot per picture, in pager order, so draw_Point can match an index to a dot.
    */
   private List<ImageView> imageViews = new ArrayList<ImageView>();
   // 初始化小圆点
   private void initDots() {
		// Adds a full-width overlay to fl whose inner row, pushed to the bottom, holds one dot per
		// picture URL. The overlay's height is flHeight minus 25, which lifts the dots just above
		// the pager's bottom edge.
		LinearLayout ll_vp_point = new LinearLayout(this);
		ll_vp_point.setOrientation(LinearLayout.VERTICAL);
		ll_vp_point.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, flHeight
				- 25
				));
		ll_vp_point.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_vp_point.removeAllViews();

		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT));
		ll.setGravity(Gravity.BOTTOM);
		// The list is cleared so that after a reload its indices match only the current pictures.
		imageViews.clear();
		if (picUrls!=null&&!picUrls.equals("")&& !picUrls.equals("null")){
			for (int i = 0; i < picUrls.size(); i++) {
			    ImageView v = new ImageView(this);
			    LayoutParams lp = new LayoutParams(3, 3);
			    v.setLayoutParams(lp);
			    v.setBackgroundResource(R.drawable.sy_banner_kongzhiye);
			    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			    layoutParams.leftMargin = 3;
			    layoutParams.rightMargin = 3;
				
				ll.addView(v, layoutParams);
				// Every dot starts unselected, and the first is switched to the selected drawable
				// to match the pager's starting page.
				if (i == 0) {
					v.setBackgroundResource(R.drawable.sy_banner_kongzhiyeselected);// 默认选中第一张图片
				}
				imageViews.add(v);
		}
	}
	
	ll_vp_point.addView(ll);
	ll_vp_point.setVisibility(View.VISIBLE);

	fl.addView(ll_vp_point);
   }
   
        /**改变小圆点的背景*/
         public void draw_Point(int index){
        	// Selects the dot at index and resets all the others, so exactly one dot is
        	// highlighted when the index is in range.
        	for (int i = 0; i < imageViews.size(); i++) {
    			if (index == i) {
    				imageViews.get(i).setBackgroundResource(R.drawable.sy_banner_kongzhiyeselected);
    			} else {
    				imageViews.get(i).setBackgroundResource(R.drawable.sy_banner_kongzhiye);
    			}

    		}
         }
     /** 设置监听*/
     private void setClick() {
        	
         	  if(mViewPager!=null){
         		 // Moves the highlighted dot with the page. The empty check comes before the
         		 // modulo because a modulo by zero would throw.
         		 mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

         				@Override
         				public void onPageSelected(int position) {
         					/* 小点的变化 */
         					if (picUrls.size() == 0) {	
         					} else {
         					draw_Point(position % picUrls.size()); //更改小点
         					}
         					
         				}
         				
         				@Override
         				public void onPageScrolled(int arg0, float arg1, int arg2) {
         					
         				}
         				
         				@Override
         				public void onPageScrollStateChanged(int arg0) {
         					
         				}
         			});
         		}
     }
   /**
    * zong and geshu are the values initDate hands to layout(). geshu stays "0" in the shown code.
    */
   private String zong;
   private String geshu = "0";
   /**
    * Creates tv_v with text size 30 and adds an empty right-aligned container to fl. initDate
    * relies on tv_v existing afterwards for its stock message.
    */
   public void layout(String quantity,String picCount){
	    LinearLayout ll_vp_point = new LinearLayout(this);
		ll_vp_point.setOrientation(LinearLayout.VERTICAL);
		ll_vp_point.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
				));
		ll_vp_point.setGravity(Gravity.RIGHT);
		ll_vp_point.removeAllViews();

		tv_v= new TextView(this);
		tv_v.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		tv_v.setTextSize(30);
		fl.addView(ll_vp_point);
  }
   /**
    * Sends lssj_qyid, 20, n_roleid and 150 to "getDetailInformation" when the network is
    * available. Otherwise it hides the progress and opens the network prompt screen.
    */
   private synchronized void getData() {

	WebServicesMap servicesParameters = new WebServicesMap();
	servicesParameters.put("String", lssj_qyid);
	servicesParameters.put("Integer", "20");
	servicesParameters.put("String", n_roleid);
	servicesParameters.put("Integer", 150);
	if (GetNetWork.getDecideNetwork(GoodsDetails.this)) // 判断网络是否可用
	{ 
		new CurrencyTask("getDetailInformation", servicesParameters, wsh,
				GoodsDetails.this) {

		}.execute();
	} else {
		ProgressUtil.hide();
		Intent intent = new Intent(GoodsDetails.this,
				NetworkPromptActivity.class);
		startActivity(intent);
	 }

  }
	// 商家收藏
	private synchronized void addCollections() {

		WebServicesMap servicesParameters = new WebServicesMap();
		// Collects the shop, identified by FID, with OP_ID as the first value. This task also
		// receives handler and the code 100.
		servicesParameters.put("String", OP_ID);
		servicesParameters.put("String", FID);// 商家id
		servicesParameters.put("String", user_id);// user_id
		servicesParameters.put("String", sj_deptid);//sj_deptid
		servicesParameters.put("String", null);

		if (GetNetWork.getDecideNetwork(GoodsDetails.this)){ // 判断网络是否可用
			
			new CurrencyTask("addCollections", servicesParameters, wsh,
					GoodsDetails.this,handler,100) {

			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(GoodsDetails.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without key repeat closes the screen. Menu key presses are consumed, so they do
		// nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU){
			return true;
		}
        return super.onKeyDown(keyCode, event);
    }

	/*
	 * 当前网络状态
	 */
	public String getDecideNetwork() {
		// Returns "gprswin" when either Wi-Fi or mobile data is connected, checking Wi-Fi first,
		// and "gprsfail" when neither is.
		String DecideFlag = "";
		final ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		State state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();
		// 查询WIFI状态
		if (State.CONNECTED == state) {

			DecideFlag = DecideFlag + "gprswin";
		} else {
			// 查询手机卡
			state = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
					.getState();
			if (State.CONNECTED == state) {
				DecideFlag = DecideFlag + "gprswin";
			} else {
				DecideFlag = DecideFlag + "gprsfail";
			}
		}
		return DecideFlag;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true, so any view this is set on consumes every touch event.
		v.getId();
		return true;
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer before leaving, so no countdown ticks reach the handler after the screen
		// is destroyed. The screen is also removed from the MapApps lists it joined in onCreate.
		stopTime();
		MapApps.removeActivity(this);
		MapApps.removeBuyGoodsActivity(this);
	}

	/** 未登录时的登录/注册提示框 */
	private void isLogin() {
		// Shows the shared login dialog. Listeners are set on each call, each replacing the last,
		// and each opens Login or RegisterActivity after dismissing it.
		is_login_ok.show();
		bt_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				is_login_ok.dismiss();
				Intent intent = new Intent(GoodsDetails.this, Login.class);
				startActivity(intent);
			}
		});
		tv_zhuce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				is_login_ok.dismiss();
				Intent intent = new Intent(GoodsDetails.this, RegisterActivity.class);
				startActivity(intent);
			}
		});
	}

	private void extract(String str) {
		// Splits telnumber on the given separator and builds one "拨打电话：" entry per part. Picking
		// an entry dials it.
		String[] hisArray = telnumber.split(str);
		final CharSequence[] items = new CharSequence[hisArray.length];
		for (int i = 0; i < hisArray.length; i++) {
			sb = new StringBuilder();
			items[i] = sb.append("拨打电话：").append(hisArray[i]).toString();
		}
		dialog = new AlertDialog.Builder(this).setTitle("联系商户")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						String s = null;
						// 由于items的CharSequence数据类型，为了能让其进行正则表达所以要先把它变成字符串
						s = items[item].toString();
						// 初始化正则对象，封装成Pattern
						String regEx = "[^0-9]";// 代表只匹配数字
						Pattern p = Pattern.compile(regEx);
						// 获取 匹配器对象，主要作用是拿需要匹配的字符串与 自定义的规则匹配
						String num = p.matcher(s).replaceAll("").trim().toString();
						// The regex deletes every non-digit, which also removes the label text.
						// For example, "拨打电话：12-34" dials "1234".
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + num));
						startActivity(intent);
					}
				}).setNegativeButton("取消", null).create();
		dialog.show();
	}

	/**
	 * 保存图片
	 */
	@SuppressWarnings({ "unchecked", "unused", "resource" })
	private void saveImage(Bitmap bitmap,String picname) {
		// Writes the bitmap as a JPEG under strImgPath, named after the URL's last path segment.
		// For example, ".../img/b.jpg" gives "b.jpg", and a null or empty URL gives an empty name.
		System.out.println("ccc=====bmbmbm===>>>>" + bitmap);
		String imgName = "";
		if (picname!=null && !"".equals(picname)){
			imgName = picname.substring(picname.lastIndexOf('/')+1,picname.length());
		}
		File dirs = new File(strImgPath);
		if (!dirs.exists()) {
			dirs.mkdirs();
		}
		try {
			// The share path is set before writing and cleared again when the write fails.
			fenxianglujing = strImgPath + "/" + imgName;
			File newFile = new File(fenxianglujing);
			FileOutputStream out = new FileOutputStream(newFile);

			// Compressed at JPEG quality 90. Any exception in opening, writing or closing the file
			// clears fenxianglujing, so sharing then uses no image.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			fenxianglujing = "";
		}
	}
	
	/**
	 * Receives every CurrencyTask answer started here and branches on the method name. The three
	 * error callbacks only print a line.
	 */
	WebServicesHandler wsh = new WebServicesHandler(this) {
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			if ("goodsInfo".equals(methodName)) {
				// The answer list is passed straight to initDate, which expects at least one
				// entry.
				list_value = (List<Map<String, Object>>) connMap.get("connList");
			    System.out.println("=========GoodsDetails==商品详情=>>>"+list_value);
			    initDate(list_value);
			}else if ("addCollections_fkg".equals(methodName)) {
				List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("=====list===="+"收藏"+"======" + list);
				// Only the first entry's text is checked. An answer matching neither marker
				// changes nothing on screen.
				if(list.get(0).toString().contains("insertSuccess")){
					Toast.makeText(GoodsDetails.this, "收藏成功！", Toast.LENGTH_LONG).show();
					iv_guanzhu.setBackgroundResource(R.drawable.my_collected_img1);
					tv_guanzhu.setText("已收藏");
				}else if(list.get(0).toString().contains("deleteSuccess")){
					Toast.makeText(GoodsDetails.this, "取消收藏！", Toast.LENGTH_LONG).show();
					iv_guanzhu.setBackgroundResource(R.drawable.collect);
					tv_guanzhu.setText("收藏");
				}
			}else if ("intoMyShopCar".equals(methodName)) {
				List<Map<String, Object>> list1 = (List<Map<String, Object>>) connMap.get("connList");
				// Only a status of exactly "true" counts as success and updates the badge.
				if (list1.get(0).get("status") != null&& list1.get(0).get("status").toString().equals("true")) {
					Toast.makeText(GoodsDetails.this, "恭喜，宝贝成功加入购物车",Toast.LENGTH_SHORT).show();
					int buy_nums = Integer.parseInt(buy_num.getText().toString()); 
					tv_gouwucheCount.setVisibility(View.VISIBLE);
					// The badge shows the cached count plus the panel's quantity text. For
					// example, gwcCount 3 and quantity 2 show "5". gwcCount itself changes only on
					// the next goodsInfo load.
					tv_gouwucheCount.setText(((gwcCount)+buy_nums)+"");
				}
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			// An empty answer is only logged; the screen stays as it is.
			System.out.println("=====noinfo===>>");
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			System.out.println("=====netWorkError===>>");
		}

		@Override
		public void getDataError(Context context, String methodName) {
			System.out.println("=====getDataError===>>");
		}
	};

	/**
	 * Binds review rows. The constructor also updates the section title and the "more" row, so it
	 * must get a non-empty list, which initDate ensures.
	 */
	class PingLunAdapter extends BaseAdapter{
		private Context context;
		private List<Map<String, Object>> list2;
		private Bitmap defaultBmp;
		@SuppressWarnings("deprecation")
		public PingLunAdapter(Context context,List<Map<String, Object>> list2){
			this.context = context;
			this.list2 = list2;
			BitmapDrawable bd=(BitmapDrawable)context.getResources().getDrawable(R.drawable.nopicname);
			defaultBmp=bd.getBitmap();
			//评论数量不少于5个时，显示查看更多
			if(list2.get(0).containsKey("count")){
				String count = (String)list2.get(0).get("count");
				if(StrUtils.isNotNull(count)){
					if(Integer.parseInt(count)>=5){
						lin_gengduo.setVisibility(View.VISIBLE);
					}
					tv_shangpinpinjia.setText("商品评价("+count+")");
				}
			}

		}

		@Override
		public int getCount() {
			// Returns the list size; the zero branch gives the same value as size.
			return list2.size()>0?list2.size():0;
		}

		@Override
		public Object getItem(int position) {
			return list2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses the row's view holder when the list passes an old view. Each optional field
			// is written only when it has a value.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pinglunshangpin, null);
				viewHolder.iv_pinglunrentupain = (ImageView) convertView.findViewById(R.id.pl_head_img);//评论人图片
				viewHolder.rb_rating_start = (RatingBar) convertView.findViewById(R.id.rb_rating_start);//评论星级
				viewHolder.tv_pinglunmingc = (TextView) convertView.findViewById(R.id.tv_pinglunmingc);
				viewHolder.tv_pinglunneirong = (TextView) convertView.findViewById(R.id.tv_pinglunneirong);
				viewHolder.myHorizontalScrollView = (HorizontalScrollView) convertView.findViewById(R.id.pinglun_hsv);
				viewHolder.layout_pingluntupian=(LinearLayout) viewHolder.myHorizontalScrollView.findViewById(R.id.layout_pingluntupian);
				viewHolder.tv_datetime = (TextView) convertView.findViewById(R.id.tv_datetime);
				viewHolder.layout_huifu = (LinearLayout)convertView.findViewById(R.id.layout_huifu);
				viewHolder.tv_shangjiahuifu = (TextView)convertView.findViewById(R.id.tv_shangjiahuifu);
				convertView.setTag(viewHolder);
			} else {
				viewHolder=(ViewHolder) convertView.getTag();
			}
			//评论人头像
			String userPictureUrl = (String) list2.get(position).get("userPicture");
			if(StrUtils.isNotNull(userPictureUrl)){
				ImgUtil.imgHead(userPictureUrl, viewHolder.iv_pinglunrentupain,R.drawable.myself_head_img1);
			}else{
				viewHolder.iv_pinglunrentupain.setImageBitmap(defaultBmp);
			}
			String datetime = (String) list2.get(position).get("D_PJSJ");
			if(StrUtils.isNotNull(datetime)){
				viewHolder.tv_datetime.setText(datetime);
			}
			//评论人
			String pinglunname = (String) list2.get(position).get("userName");
			if(StrUtils.isNotNull(pinglunname)){
				viewHolder.tv_pinglunmingc.setText(pinglunname);
			}
			// The rating bar only displays the N_XJPJ star value and does not take input.
			viewHolder.rb_rating_start.setClickable(false);
			//评论的星星
			String starts1 = (String) list2.get(position).get("N_XJPJ");
			if(StrUtils.isNotNull(starts1)){
				float srarts = Float.valueOf(starts1);
				viewHolder.rb_rating_start.setStar(srarts);
			}
			//评论的内容
			String pinglunneirong = (String) list2.get(position).get("V_PJNR");
			if(StrUtils.isNotNull(pinglunneirong)){
				String tmpneirong  = pinglunneirong.replace("\r", "\n");
				viewHolder.tv_pinglunneirong.setText(tmpneirong);
			}
			//商家回复的内容
			viewHolder.layout_huifu.setVisibility(View.GONE);
			if(list2.get(position).containsKey("V_SJHFPJNR")){
				String V_SJHFPJNR = (String) list2.get(position).get("V_SJHFPJNR");
				if(StrUtils.isNotNull(V_SJHFPJNR)){
					viewHolder.layout_huifu.setVisibility(View.VISIBLE);
					viewHolder.tv_shangjiahuifu.setText(V_SJHFPJNR);
				}
			}
			//评论的图片
			String pinglunpicture = (String) list2.get(position).get("picture");
			// Old thumbnails are removed before new ones are added, because reused rows keep their
			// earlier images.
			if(viewHolder.layout_pingluntupian.getChildCount()>0){
				viewHolder.layout_pingluntupian.removeAllViews();
			}
			if(StrUtils.isNotNull(pinglunpicture)){
				// Picture URLs are "###"-separated, and empty parts are dropped. For example,
				// "a###b###" gives a and b.
				String[]  tp = pinglunpicture.split("###");
				final ArrayList<String> picUrls=new ArrayList<String>();
				for(int i=0;i<tp.length;i++){
					if(tp[i]!=null&&!"".equals(tp[i])){
						picUrls.add(tp[i]);
					}
				}
				for (int i = 0; i< picUrls.size(); i++) {
					ImageView iv = new ImageView(context);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					// Each thumbnail is 110x90 pixels, scaled to fit, with padding of 10 on the
					// left and 5 on the right.
					iv.setLayoutParams(new LinearLayout.LayoutParams(110, 90));
			        ImgUtil.img(picUrls.get(i),iv);
					iv.setPadding(10, 0, 5, 0);
					viewHolder.layout_pingluntupian.addView(iv);
				}
				// 放大图片
			    viewHolder.layout_pingluntupian.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						Intent in_pic = new Intent(GoodsDetails.this,ViewPagerActivity.class);
						Bundle bu = new Bundle();
						// The whole URL list is wrapped as one element of arr, so the viewer gets
						// it as the single item of "listBigImgUrl", starting at position "0".
						ArrayList arr  = new ArrayList();
						arr.add(picUrls);
						bu.putParcelableArrayList("listBigImgUrl", arr);
						bu.putString("position", "0");
						in_pic.putExtras(bu);
						startActivity(in_pic);
					}
				});
			return convertView;
		}else{
			return convertView;
		}
	   }
	}

	/**
	 * Binds one row per open group. The rows share the activity's click handler and are sized to
	 * their full height by changeListViews.
	 */
	class GroupsAdapter extends BaseAdapter {
		private Context context;
		private List<Map<String, Object>> groupList;
        public GroupsAdapter(Context context,List<Map<String, Object>> groupList){
			this.context = context;
			this.groupList = groupList;
		}

		@Override
		public int getCount() {
			return groupList.size()>0?groupList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return groupList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			viewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new viewHolder();
				convertView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.goodsgroup_item, null);
				viewHolder.iv_goodshead = (ImageView) convertView.findViewById(R.id.iv_goodshead);//拼单人头像
				viewHolder.tv_goodsgroup = (TextView) convertView.findViewById(R.id.tv_goodsgroup);//拼单人名称
				viewHolder.tv_goodsgroup1 = (TextView) convertView.findViewById(R.id.tv_goodsgroup1);
				viewHolder.tv_goodsgroup2 = (TextView) convertView.findViewById(R.id.tv_goodsgroup2);
				viewHolder.tv_group_qupindan = (TextView) convertView.findViewById(R.id.tv_group_qupindan);
				convertView.setTag(viewHolder);
			} else {
				viewHolder=(viewHolder) convertView.getTag();
			}
			// The position is stored on the join button, so onClick can find the row's group in
			// groupList.
			viewHolder.tv_group_qupindan.setTag(position);
			// The context is this activity, which implements OnClickListener, so join clicks reach
			// the tv_group_qupindan case of onClick.
			viewHolder.tv_group_qupindan.setOnClickListener((View.OnClickListener)this.context);
			Map<String, Object> map = groupList.get(position);
			viewHolder.tv_goodsgroup.setText((String) map.get("user_name"));
			viewHolder.tv_goodsgroup1.setText("还差"+map.get("cha_people")+"人");
			// Each row's remaining time is formatted once, when the row is bound. The timer does
			// not update it.
			int jiange = Integer.parseInt((String) map.get("jiange"));
			viewHolder.tv_goodsgroup2.setText(changeGroup(jiange));
			ImgUtil.imgHead((String) map.get("picurl"), viewHolder.iv_goodshead,
		              R.drawable.myself_head_img1);

			return convertView;
		}
		
		/**
		 * Caches the group row views so a reused row does not look them up again.
		 */
		public class viewHolder {
			ImageView iv_goodshead;
			TextView  tv_goodsgroup;
			TextView tv_goodsgroup1;
			TextView tv_goodsgroup2,tv_group_qupindan;
		}
	}
	
	/**
	 * Caches the review row views so a reused row does not look them up again.
	 */
	public class ViewHolder{
		 ImageView iv_pinglunrentupain;
		 TextView tv_pinglunmingc,tv_pinglunneirong;
		 TextView tv_datetime;
		 RatingBar rb_rating_start;
		 LinearLayout layout_pingluntupian;
		 HorizontalScrollView myHorizontalScrollView;
		 LinearLayout layout_huifu;
		 TextView tv_shangjiahuifu;
	}

 }
