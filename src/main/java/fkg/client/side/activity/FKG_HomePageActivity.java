/*
 * Builds a shopping home screen out of server data and sends each tap to the right detail, list or
 * login screen. On every resume it reads the stored user ids, resets to page 0 and requests
 * "homePageInfo" through CurrencyTask; the reply arrives in the WebServicesHandler wsh. A page-0
 * reply goes to getBean, which rebuilds the banner carousel, the category pager and several
 * horizontal sections from views made in code, while later pages only append goods to the
 * recommendation grid through getBeanGoods. Generated tiles report clicks to onClick through a
 * view id derived from ADAPTER_REFUSH and a tag holding the list index. A single main-thread
 * Handler drives banner auto-scroll, grid refreshes and two one-second countdowns whose ticks come
 * from background threads.
 */
package fkg.client.side.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.FKGGoodsBean;
import com.gs.adapter.FKG_ViewPager_Adapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.CustomScrollView;
import com.gs.view.GlideCircleTransform;
import com.gs.view.LoadScrollView;
import com.gs.view.MyDialog;
import com.gs.view.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FKG_HomePageActivity extends FragmentActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * Section views looked up in initview; the "...all" wrappers are made visible once their list
	 * has data, and the others receive the rows getBean rebuilds.
	 */
	private LinearLayout linear_kanjiamianfeina;
	private LinearLayout linear_kanjiaall;
	private LinearLayout linear_jinrixinping;
	private LinearLayout linear_jinrushujuall;
	private LinearLayout linear_faxianhaodianall;
	private LinearLayout linear_faxianhaodian;
	private LinearLayout linear_pinpaihaohuoall;
	private LinearLayout linear_pinpaihaohuo;
	private LinearLayout faxianhaodian_tiaodianpu;
	
	private LinearLayout iv_fengkuangtuangou;
	private LinearLayout iv_xianshimiaosha;
	private LinearLayout linear_souye;
	private TextView tv_fenlei;
	private ImageView iv_shouyesousuo;
	private ImageView iv_saoyisao;
	private FrameLayout fl_fkg_guanggao;

	/**
	 * Banner entries from the last page-0 reply; each map supplies "picurl" for the image and
	 * "type", "goods_id", "dept_id" and "panduan" for the click target.
	 */
	private List<Map<String, Object>> listimage = new ArrayList<Map<String, Object>>();
	/**
	 * Category entries; fenleiClick indexes this list with the position the category adapter
	 * reports.
	 */
	private List<Map<String, Object>> mainlist = new ArrayList<>();
	private List<Map<String, Object>> grouplist = new ArrayList<>();
	private List<Map<String, Object>> discountlist = new ArrayList<>();
	private List<Map<String, Object>> news_goodslist = new ArrayList<>();
	private List<Map<String, Object>> good_shoplist = new ArrayList<>();
	private List<Map<String, Object>> good_brandlist = new ArrayList<>();
	/**
	 * Section lists are replaced wholesale by getBean, and onClick reads them by tag index, so
	 * they must stay in step with the tiles built from them.
	 */
	private List<Map<String, Object>> bargainlist = new ArrayList<>();

	private ViewPager mViewPager;
	private ViewPager_Adapter vp_adapter;
	
	private MyGridView gv_fkgweinituijian;
	//小圆点
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Created in vpChangeTask to run the banner task every six seconds; shut down only in
	 * onDestroy.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Banner auto-advance step; startTask creates it and stopTask drops the reference, while the
	 * is_flag field decides whether a scheduled run does anything.
	 */
	private ViewPagerTask task;
	private ViewPager vp_fkg_fenlei;
	private FKG_ViewPager_Adapter fkgAdapter;
	/**
	 * Banner position, which can grow without bound because the banner adapter reports
	 * Integer.MAX_VALUE pages; it is raised by ViewPagerTask, set by the page listener and applied
	 * by the handler.
	 */
	private int currentItem;
	private TextView tv_fkg_time;
	private TextView tv_chakanquanbu;
	private ImageView iv_fkgnewren;
	/**
	 * Banner height, set to width / 3.13 in initwidth, so a 1080-pixel-wide screen gives 345
	 * pixels.
	 */
	private int flHeight;
	/**
	 * An empty user_id means no one is logged in, and several actions then go to intentLogin
	 * instead; inint reloads these values on every resume.
	 */
	private String user_id="",dept_id,n_roleid="";
	/**
	 * Page 0 asks for the full home page and rebuilds every section; each load-more pull
	 * increments it and only appends goods.
	 */
	private int page=0;
	/**
	 * Page size sent with every homePageInfo request.
	 */
	private int count=10;
	/**
	 * Used both as the handler code for a grid refresh and as the base of the generated tile ids:
	 * 123 new goods, 124 shop, 125 brand, 126 group buy, 127 flash sale, 128 bargain, 144 shop
	 * heart.
	 */
	private final int ADAPTER_REFUSH = 123;
	/**
	 * Set in onCreate so that only the first banner build after creation starts the carousel
	 * executor; getBean clears it right after.
	 */
	private Boolean Ispage=false;
	/**
	 * Heart icon last tapped, kept so the collect reply can switch its drawable.
	 */
	private ImageView imageviewsc;
	/**
	 * "0" asks whether the red packet can be claimed and "1" claims it; the wsh reply branch reads
	 * this value to decide what to do.
	 */
	private String xinrentype="0";

	/**
	 * Seconds left in the flash-sale countdown, taken from the server and decreased once per
	 * handler tick.
	 */
	private int jiange=0;
	/**
	 * Seconds left in the group-buy countdown, handled the same way by the second timer.
	 */
	private int jiangepintuan=0;

	/**
	 * Handler codes for the flash-sale and group-buy ticks; they must differ from 0 and
	 * ADAPTER_REFUSH because all of them share one switch.
	 */
	private final int ADAPTER_REFUSH1 = 555;
	private final int ADAPTER_REFUSH2 = 666;
    //红包弹出框
    private PopupWindow pop_syguanggao;

	/**
	 * Tile sizes derived from the screen width in initwidth; groupwidth is instead recomputed per
	 * reload from the group-buy item count.
	 */
	private int widthnew,pinpaiwidth;
	private int faxianwidth;
	private int groupwidth;

	private int kanjiawidth;
	private int jinriwidth;
	private int miaoshawidth;
	private TextView tv_miaosha_hour;
	private TextView tv_miaosha_minter;
	private TextView tv_miaosha_second;
	/**
	 * Category tap callback handed to FKG_ViewPager_Adapter. It first matches the entry's display
	 * name against fixed screens, where the bargain screen also needs a login; any other name
	 * falls back to "type", where "2" opens a shop with cat_id as sj_deptid and "3" opens a
	 * product search filtered by cat_id, and other types do nothing.
	 */
	private FKG_ViewPager_Adapter.SearchDalei1 fenleiClick=new FKG_ViewPager_Adapter.SearchDalei1() {
		//点击类型按钮
		@Override
		public void set(int pos) {
			// Guards against taps arriving before the first page-0 reply has filled mainlist.
			if(!mainlist.isEmpty()){
				Map<String, Object> map=mainlist.get(pos);
				String name=(String) map.get("mainname");
				if ("限时抢购".equals(name)) {
					Intent inh = new Intent(FKG_HomePageActivity.this,
							TimeLimitActivity.class);
					startActivity(inh);
				} else if ("拼团".equals(name)) {
					Intent inh = new Intent(FKG_HomePageActivity.this,
							GroupsActivity.class);
					startActivity(inh);
				} else if ("美食中国".equals(name)) {
					Intent inh = new Intent(FKG_HomePageActivity.this,
							GourmetChinaActivity.class);
					startActivity(inh);
				} else if ("现金签到".equals(name)) {
					Toast.makeText(FKG_HomePageActivity.this, "此功能暂未开通",
							Toast.LENGTH_LONG).show();
				} else if ("精品店铺".equals(name)) {
					Intent jp = new Intent(FKG_HomePageActivity.this,
							FKG_JingPinDianPuActivity.class);
					startActivity(jp);
				} else if ("充值送健康".equals(name)) {
					Intent inh = new Intent(FKG_HomePageActivity.this,
							RechargeHealthActivity.class);
					startActivity(inh);
				}else if("砍价".equals(name)){
					if (!StrUtils.isNotNull(user_id)) {
						intentLogin();
					} else {
						Intent inh = new Intent(FKG_HomePageActivity.this,
								BargainActivity.class);
						startActivity(inh);
					}
				}else {
					// Only reached for categories without a fixed destination; a null or unknown
					// type leaves the tap without effect.
					String type=(String) map.get("type");
					//跳转附带的参数
					String cat_id=(String)map.get("cat_id");
					if(StrUtils.isNotNull(type)&& type.equals("2")){
						Intent intent = new Intent(FKG_HomePageActivity.this, OpenSesame_newActivity.class);
						intent.putExtra("sj_deptid", cat_id);
						startActivity(intent);
					}else if(StrUtils.isNotNull(type)&& type.equals("3")){
						Intent remen = new Intent(FKG_HomePageActivity.this, FKGShangPinSouSuo_newActitvity.class);
						remen.putExtra("flid",cat_id);
						remen.putExtra("title", "商品列表");
						startActivity(remen);
					}
				}
			}
		}

	};
	private TextView tv_pintuan_hour;
	private TextView tv_pintuan_minter;
	private TextView tv_pintuan_second;
	private LinearLayout Linear_jiange;
	/**
	 * Only records the selected category page, so getBean can restore it after it replaces the
	 * adapter.
	 */
	private ViewPager.OnPageChangeListener fenleiPageListener=new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			pageindex=position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Recommendation rows; MainGoodsAdapter holds this same list object, so appending to it and
	 * then notifying the adapter is enough to show new rows.
	 */
	private ArrayList<FKGGoodsBean> goodslist=new ArrayList();
	private MainGoodsAdapter maingoodsAdapter;

	private TextView sl_loadmore;
	/**
	 * Custom scroll view whose pull-up callback, set in initview, drives paging.
	 */
	private CustomScrollView csl_home_page;
	private LinearLayout linear_fengkuangtuangou;
	private LinearLayout linear_fengkuangmiaosha;
	private LinearLayout linear_fkgtuangou;
	private LinearLayout linear_fkgmiaosha;

	/**
	 * Shared switch read by every ViewPagerTask run: true lets the banner advance, false makes
	 * scheduled runs do nothing.
	 */
	boolean is_flag=true;
    private ArrayList<Integer> colorsy=new ArrayList<>();
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread. Timer and executor threads only post codes here and never touch views directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// Code 0 comes from ViewPagerTask after it has raised currentItem; the smooth
					// scroll then fires the page listener, which moves the dots.
					mViewPager.setCurrentItem(currentItem, true);
					break;
				case ADAPTER_REFUSH:
					if (maingoodsAdapter!=null)
						maingoodsAdapter.notifyDataSetChanged();
					break;
				case ADAPTER_REFUSH1:
					// When the flash-sale countdown reaches zero the timer is cancelled and the
					// whole home page is requested again, so a fresh "jiange" from the reply can
					// start a new countdown; change then shows the remaining value.
					jiange--;
					if(jiange<=0){
						stopTime();
						page=0;
						homePageInfo();
					}
					change(jiange);
					break;
				case ADAPTER_REFUSH2:
					// The group-buy countdown only stops at zero, and no reload is triggered from
					// here.
					jiangepintuan--;
					if(jiangepintuan<=0){
						stopTimebipin();
					}
					changebipin(jiangepintuan);
					break;
			}
		};
	};

	/**
	 * Builds the new-user red-packet popup once, without showing it; pop_show displays it later.
	 * The view-all button dismisses it and shows the success dialog, cancel only dismisses, and
	 * claim switches xinrentype to "1" and calls userRedpacket when logged in, or opens login
	 * otherwise.
	 */
	private void popSyShop() {
        if (pop_syguanggao == null) {
            View view = getLayoutInflater().inflate(
                    R.layout.fkg_newrenhongbao, null);
            pop_syguanggao = new PopupWindow(
                    view,
                    WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
            iv_fkgnewren = (ImageView) view.findViewById(R.id.iv_fkgnewren);
            TextView tv_dianjilingqu=(TextView) view.findViewById(R.id.tv_dianjilingqu);
            tv_chakanquanbu=(TextView) view.findViewById(R.id.tv_chakanquanbu);
			tv_chakanquanbu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (pop_syguanggao!=null) {
			            pop_syguanggao.dismiss();
					}
					initshow();
				}
			});
            TextView tv_fkgquxiao=(TextView) view.findViewById(R.id.tv_fkgquxiao);
            tv_fkgquxiao.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Safe to dereference because this listener only exists after the popup has
                    // been created.
                    pop_syguanggao.dismiss();
                }
            });
            tv_dianjilingqu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //领取红包
                    if (StrUtils.isNotNull(user_id)) {
                        xinrentype="1";
						userRedpacket();
                    } else {
                        intentLogin();
                    }
                    
                }
            });

            // Outside touches dismiss the popup; the background drawable is set alongside so the
            // popup window can handle those touches.
            pop_syguanggao.setOutsideTouchable(true);
            pop_syguanggao.setBackgroundDrawable(new BitmapDrawable());
        }
    }
    /**
     * Does nothing until popSyShop has built the popup; it is centred over the page root, so
     * linear_souye must already be attached.
     */
    private void pop_show(){
        if(pop_syguanggao!=null){
            pop_syguanggao.showAtLocation(linear_souye, Gravity.CENTER, 0, 0);
        }
    }

	/**
	 * The banner ViewPager is created once, at height flHeight, and reused. Clearing the frame
	 * also removes the previous dots overlay, which is why initDots must run after this step to
	 * put a new overlay on top of the pager.
	 */
	private void adapterDeal() {
		if (mViewPager == null) {
			mViewPager = new ViewPager(this);
			mViewPager.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, flHeight));

		}
		if (fl_fkg_guanggao.getChildCount() > 0) {
			fl_fkg_guanggao.removeAllViews();
		}
		fl_fkg_guanggao.addView(mViewPager);
		// A new adapter is bound each time so the pager reads the freshly assigned listimage.
		vp_adapter = new ViewPager_Adapter(this, listimage);
		mViewPager.setAdapter(vp_adapter);
	}
	/**
	 * The grid adapter is bound to goodslist only on the first call; after that a refresh message
	 * is enough, because the adapter already shares that list.
	 */
	private void adapterDeal2() {
		if (maingoodsAdapter == null) {
			maingoodsAdapter = new MainGoodsAdapter(goodslist,this);
			gv_fkgweinituijian.setAdapter(maingoodsAdapter);
		} 
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}

	/**
	 * Turns the server goods maps into FKGGoodsBean rows. Page 0 clears first so a reload replaces
	 * the grid, while higher pages append to it. Only five fields are copied, into fixed
	 * constructor positions, and every other argument is an empty string.
	 */
	private void getBeanGoods(List<Map<String, Object>> goods) {
		if (page==0) {
			goodslist.clear();
		}
		System.out.println("========goods===>>>"+goods.size());
		for (int i = 0; i < goods.size(); i++) {
			Map<String, Object> map1 = goods.get(i);
			String dept_id = (String) map1.get("dept_id");
			String v_caiming = (String) map1.get("v_caiming");
			String n_caijia = (String) map1.get("n_caijia");
			String picurl = (String) map1.get("picurl");
			String n_caidanid = (String) map1.get("n_caidanid");
			FKGGoodsBean bean = new FKGGoodsBean("", picurl, v_caiming, "", "", "",
					"", "", dept_id, n_caijia, "", "", n_caidanid, "", "", "",
					"");
			goodslist.add(bean);
		}
		adapterDeal2();
	}

	/**
	 * Applies a page-0 reply: every section is read from the first map of the list, and each one
	 * is rebuilt only when its list is non-empty. An empty section leaves its previous views and
	 * visibility untouched, except the flash sale, which is hidden.
	 */
	private void getBean(List<Map<String, Object>> list) {
		if(page==0){
			listimage=new ArrayList<Map<String, Object>>();
		}
		// Each key below is cast to a list of maps; the local goodslist declared next shadows the
		// field and is passed on to getBeanGoods.
		listimage=(List<Map<String, Object>>) list.get(0).get("image");
		mainlist=(List<Map<String, Object>>) list.get(0).get("mainlist");
		grouplist=(List<Map<String, Object>>) list.get(0).get("group");
		discountlist=(List<Map<String, Object>>) list.get(0).get("discount");
		news_goodslist=(List<Map<String, Object>>) list.get(0).get("new_goods");
		good_shoplist=(List<Map<String, Object>>) list.get(0).get("good_shop");
		good_brandlist=(List<Map<String, Object>>) list.get(0).get("good_brand");
		bargainlist=(List<Map<String, Object>>) list.get(0).get("bargain");
		List<Map<String, Object>> goodslist=(List<Map<String, Object>>) list.get(0).get("goods");
		if (!goodslist.isEmpty()) {
			getBeanGoods(goodslist);
		}
		// Banner rebuild in a fixed order: pager, dots overlay, carousel start on first load only,
		// then the page listener that moves the dots.
		if (!listimage.isEmpty()) {
			adapterDeal();
			initDots();
			if (Ispage) {
				Ispage=false;
				vpChangeTask();
			}
			setClick();
		}
		//分类
		if(!mainlist.isEmpty()){
			int size=mainlist.size();
			// The category adapter is recreated on every reload with the current mainlist and the
			// shared tap callback.
			fkgAdapter = new FKG_ViewPager_Adapter(mainlist,FKG_HomePageActivity.this,fenleiClick);
			//设置viepage的高度
			if(size<=5){
				vp_fkg_fenlei.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(width/4.8)));
			} else {
				vp_fkg_fenlei.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(width/2.5)));
			}
			vp_fkg_fenlei.setOnPageChangeListener(fenleiPageListener);
			// The page index is restored after the new adapter is set because setting an adapter
			// resets the pager to its first page.
			vp_fkg_fenlei.setPadding(0,10,0,0);
			vp_fkg_fenlei.setAdapter(fkgAdapter);
			// pageindex is kept up to date by fenleiPageListener, so the category page the user
			// was on is restored after a reload replaces the adapter.
			vp_fkg_fenlei.setCurrentItem(pageindex);
		}
		//今日新品
		if (news_goodslist!=null&&!news_goodslist.isEmpty()) {
			linear_jinrushujuall.setVisibility(View.VISIBLE);
			LinearLayout linear=new LinearLayout(this);
			linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			linear.setOrientation(LinearLayout.HORIZONTAL);
			linear.setBackgroundColor(getResources().getColor(R.color.fkg_jingrixinpingbg));
			int groupsize=news_goodslist.size();
			for (int i = 0; i < groupsize; i++) {
				Map<String, Object> map=news_goodslist.get(i);
				LinearLayout linear1=new LinearLayout(this);
				linear1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				linear1.setOrientation(LinearLayout.VERTICAL);
				linear1.setPadding(0, 0, 10, 5);
				linear1.setId(ADAPTER_REFUSH);
				linear1.setTag(i);
				linear1.setOnClickListener(this);
				//角标
				ImageView imagex=new ImageView(this);
				imagex.setLayoutParams(new LinearLayout.LayoutParams(50, 50));
				imagex.setScaleType(ScaleType.CENTER_CROP);
				// Corner badges cycle by index: items 0 and 3 get vip, 1 and 4 get hot, 2 and 5
				// get sale.
				switch(i%3){
					case 0:
						imagex.setBackgroundResource(R.drawable.vip);
						break;
					case 1:
						imagex.setBackgroundResource(R.drawable.hot);
						break;
					case 2:
						imagex.setBackgroundResource(R.drawable.sale);
						break;
				}
				ImageView image=new ImageView(this);
				image.setLayoutParams(new LinearLayout.LayoutParams(jinriwidth, jinriwidth));
				image.setScaleType(ScaleType.CENTER_CROP);
				image.setPadding(0, 0, 10, 10);
				Glide.with(this)
						.load(map.get("goods_image"))
						.diskCacheStrategy(DiskCacheStrategy.NONE)//缓存
						.placeholder(R.drawable.morentu_k)
						.error(R.drawable.morentu_k)
						.into(image);
				TextView tv=new TextView(this);
				tv.setPadding(10, 0, 0, 0);
				tv.setTextSize(11);
				tv.setText((String)map.get("goods_name"));
				tv.setSingleLine(true);
				tv.setEllipsize(TruncateAt.END);
				tv.setTextColor(getResources().getColor(R.color.fkg_colorblack));
				tv.setGravity(Gravity.LEFT);
				tv.setLayoutParams(new LinearLayout.LayoutParams(jinriwidth, LinearLayout.LayoutParams.WRAP_CONTENT));
				LinearLayout linear2=new LinearLayout(this);
				linear2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				linear2.setOrientation(LinearLayout.HORIZONTAL);
				TextView tv1=new TextView(this);
				tv1.setTextSize(13);
				// Prices arrive as strings and are parsed then shown with two decimals, so "12.5"
				// becomes "¥ 12.50 "; a value that does not parse as a float throws here.
				tv1.setText("¥ "+ String.format("%.2f", Float.valueOf((String) map.get("goods_price")))+" ");
				tv1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				tv1.setPadding(10,0,0,0);
				tv1.setSingleLine(true);
				tv1.setTextColor(getResources().getColor(R.color.fkg_colorhong));
				tv1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				TextView tv2=new TextView(this);
				tv2.setTextSize(10);
				// The market price is drawn struck through next to the sale price.
				tv2.setText(" ¥"+String.format("%.2f", Float.valueOf((String) map.get("market_price"))));
				tv2.setSingleLine();
				tv2.setTextColor(getResources().getColor(R.color.fkg_colorhui));
				tv2.getPaint().setStrikeThruText(true);
				tv2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				linear2.addView(tv1);
				linear2.addView(tv2);
				linear1.addView(imagex);
				linear1.addView(image);
				linear1.addView(tv);
				linear1.addView(linear2);
				linear.addView(linear1);
			}
			// Old content is removed before adding the new row, so repeated reloads do not stack
			// rows.
			if(linear_jinrixinping.getChildCount()>0){
				linear_jinrixinping.removeAllViews();
			}
			linear_jinrixinping.addView(linear);
		}
		//精品店铺
		if (good_shoplist!=null&&!good_shoplist.isEmpty()) {
			linear_faxianhaodianall.setVisibility(View.VISIBLE);
			LinearLayout linear=new LinearLayout(this);
			linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			linear.setOrientation(LinearLayout.HORIZONTAL);
			int groupsize=good_shoplist.size();
			for (int i = 0; i < groupsize; i++) {
				Map<String, Object> map=good_shoplist.get(i);
				FrameLayout fl=new FrameLayout(this);
				fl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				LinearLayout linear1=new LinearLayout(this);
				linear1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				linear1.setOrientation(LinearLayout.VERTICAL);
				linear1.setPadding(0, 0, 5, 0);
				linear1.setId(ADAPTER_REFUSH+1);
				linear1.setTag(i);
				linear1.setOnClickListener(this);
				//点击心心部分
				LinearLayout linear3=new LinearLayout(this);
				linear3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				linear3.setOrientation(LinearLayout.HORIZONTAL);
				// The left padding of faxianwidth - 60 pushes the heart toward the right edge of
				// the logo.
				linear3.setPadding(faxianwidth-60,35,0,0);
				linear3.setGravity(Gravity.RIGHT);
				//心
				ImageView imagex=new ImageView(this);
				imagex.setLayoutParams(new LinearLayout.LayoutParams(35, 35));
				imagex.setScaleType(ScaleType.CENTER_CROP);
				imagex.setId(ADAPTER_REFUSH+21);
				imagex.setTag(i);
				imagex.setOnClickListener(this);
				String collected=(String) map.get("collected");
				// Only the exact string "true" shows the filled heart; any other value, or a
				// missing one, shows the grey heart.
				if (StrUtils.isNotNull(collected)&&collected.equals("true")) {
					imagex.setBackgroundResource(R.drawable.shoucang_select);
				} else {
					imagex.setBackgroundResource(R.drawable.huisexin);
				}
				//图片
				String[] logo=map.get("shop_logo").toString().split("!");
				ImageView image=new ImageView(this);
				image.setLayoutParams(new LinearLayout.LayoutParams(faxianwidth, faxianwidth-80));
				image.setScaleType(ScaleType.FIT_XY);
				image.setPadding(5, 10, 0, 10);
				Glide.with(this)
						.load(logo[0])
						.diskCacheStrategy(DiskCacheStrategy.NONE)//缓存
						.placeholder(R.drawable.morentu_k)
						.error(R.drawable.morentu_k)
						.into(image);
				linear1.addView(image);
				linear3.addView(imagex);
				fl.addView(linear1);
				fl.addView(linear3);
				linear.addView(fl);
			}
			if(linear_faxianhaodian.getChildCount()>0){
				linear_faxianhaodian.removeAllViews();
			}
			linear_faxianhaodian.addView(linear);
		}
		//品牌好货
		if (good_brandlist!=null&&!good_brandlist.isEmpty()) {
			linear_pinpaihaohuoall.setVisibility(View.VISIBLE);
			LinearLayout linear5=new LinearLayout(this);
			linear5.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			linear5.setOrientation(LinearLayout.VERTICAL);
			LinearLayout linear=null;
			int groupsize=good_brandlist.size();
			if(good_brandlist.size()>6){
				groupsize=6;
			}
			for (int i = 0; i < groupsize; i++) {
				Map<String, Object> map=good_brandlist.get(i);
				LinearLayout linear1=new LinearLayout(this);
				linear1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				linear1.setOrientation(LinearLayout.VERTICAL);
				linear1.setPadding(0, 0, 5, 0);
				linear1.setId(ADAPTER_REFUSH+2);
				linear1.setTag(i);
				linear1.setOnClickListener(this);
				ImageView image=new ImageView(this);
				image.setLayoutParams(new LinearLayout.LayoutParams(pinpaiwidth, pinpaiwidth));
				image.setScaleType(ScaleType.FIT_XY);
				image.setPadding(0, 5, 0, 5);
				Glide.with(this)
						.load(map.get("brand_pic"))
						.diskCacheStrategy(DiskCacheStrategy.NONE)//缓存
						.placeholder(R.drawable.morentu_k)
						.error(R.drawable.morentu_k)
						.into(image);
				linear1.addView(image);
				if(i%3==0){
					linear=new LinearLayout(this);
					linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					linear.setOrientation(LinearLayout.HORIZONTAL);
					linear5.addView(linear);
				}
				linear.addView(linear1);
			}
			if(linear_pinpaihaohuo.getChildCount()>0){
				linear_pinpaihaohuo.removeAllViews();
			}
			linear_pinpaihaohuo.addView(linear5);
		}
		//砍价免费拿
		if (bargainlist!=null&&!bargainlist.isEmpty()) {
			linear_kanjiaall.setVisibility(View.VISIBLE);
			LinearLayout linear1=new LinearLayout(this);
			linear1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			linear1.setOrientation(LinearLayout.HORIZONTAL);
			int groupsize=bargainlist.size();
			for (int i = 0; i < groupsize; i++) {
				Map<String, Object> map=bargainlist.get(i);
				LinearLayout linear=new LinearLayout(this);
				linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				linear.setOrientation(LinearLayout.VERTICAL);
				linear.setPadding(10, 0, 0, 0);
				linear.setId(ADAPTER_REFUSH+5);
				linear.setTag(i);
				linear.setOnClickListener(this);
				TextView tv=new TextView(this);
				tv.setTextSize(12);
				tv.setText((String)map.get("goods_name"));
				tv.setSingleLine(true);
				tv.setEllipsize(TruncateAt.END);
				tv.setTextColor(getResources().getColor(R.color.fkg_colorblack));
				tv.setGravity(Gravity.LEFT);
				tv.setLayoutParams(new LinearLayout.LayoutParams(kanjiawidth, LinearLayout.LayoutParams.WRAP_CONTENT));
				TextView tv1=new TextView(this);
				tv1.setTextSize(11);
				// The "time" field is printed as the count in front of the fixed suffix.
				tv1.setText(map.get("time")+"人已0元拿");
				tv1.setSingleLine(true);
				tv1.setTextColor(getResources().getColor(R.color.fkg_colorhui));
				tv.setGravity(Gravity.LEFT);
				tv1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				LinearLayout linear4=new LinearLayout(this);
				linear4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				linear4.setOrientation(LinearLayout.HORIZONTAL);
				TextView tv2=new TextView(this);
				tv2.setTextSize(14);
				tv2.setText("原价");
				tv2.setSingleLine();
				tv2.setTextColor(getResources().getColor(R.color.fkg_colorhong));
				tv2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				TextView tv4=new TextView(this);
				tv4.setTextSize(14);
				tv4.setText(" ¥ "+String.format("%.2f", Float.valueOf((String) map.get("goods_price"))));
				tv4.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				tv4.setSingleLine();
				tv4.setTextColor(getResources().getColor(R.color.fkg_colorhong));
				tv4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				LinearLayout linear2=new LinearLayout(this);
				linear2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				linear2.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout linear3=new LinearLayout(this);
				// The label column and the image each take half of kanjiawidth, so they sit side
				// by side inside one tile.
				linear3.setLayoutParams(new LinearLayout.LayoutParams((kanjiawidth/2), LinearLayout.LayoutParams.MATCH_PARENT));
				linear3.setOrientation(LinearLayout.VERTICAL);
				linear3.setGravity(Gravity.LEFT | Gravity.BOTTOM);
				linear3.setPadding(0,0,0,20);
				TextView tv3=new TextView(this);
				tv3.setTextSize(12);
				tv3.setText("砍价0元得");
				tv3.setSingleLine(true);
				tv3.setPadding(10,10,10,10);
				tv3.setBackground(getResources().getDrawable(R.drawable.fkg_bg_hongcorner));
				tv3.setTextColor(getResources().getColor(R.color.white));
				tv3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				ImageView image=new ImageView(this);
				image.setLayoutParams(new LinearLayout.LayoutParams((kanjiawidth/2), (kanjiawidth/2)));
				image.setScaleType(ScaleType.CENTER_CROP);
				Glide.with(this)
						.load(map.get("picurl"))
						.diskCacheStrategy(DiskCacheStrategy.NONE)//缓存
						.placeholder(R.drawable.morentu_k)
						.error(R.drawable.morentu_k)
						.into(image);
				linear3.addView(tv3);
				linear2.addView(linear3);
				linear2.addView(image);
				linear4.addView(tv2);
				linear4.addView(tv4);
				linear.addView(tv);
				linear.addView(tv1);
				linear.addView(linear4);
				linear.addView(linear2);
				linear1.addView(linear);
			}
			if(linear_kanjiamianfeina.getChildCount()>0){
				linear_kanjiamianfeina.removeAllViews();
			}
			linear_kanjiamianfeina.addView(linear1);
		}
		//拼团
		if (grouplist!=null&&!grouplist.isEmpty()) {
			String pintuanjiange=(String) list.get(0).get("groupjiange");
			System.out.println("=====pintuanjiange===>>>"+pintuanjiange);
			if (StrUtils.isNotNull(pintuanjiange)) {
				jiangepintuan=Integer.parseInt(pintuanjiange);
				startTimebipin();
			}
			Linear_jiange.setVisibility(View.VISIBLE);
			iv_fengkuangtuangou.setVisibility(View.VISIBLE);
			linear_fkgtuangou.setVisibility(View.VISIBLE);
			LinearLayout linear1=new LinearLayout(this);
			linear1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			linear1.setOrientation(LinearLayout.HORIZONTAL);
			// Two or fewer items fill the row in halves, more in thirds: on a 1080-pixel screen
			// that is 515 or 343 pixels per tile.
			if (grouplist.size()<=2) {
				groupwidth=(width-50)/2;
			} else {
				groupwidth=(width-50)/3;
			}
			for (int i = 0; i < grouplist.size(); i++) {
				Map<String, Object> map=grouplist.get(i);
				LinearLayout linear=new LinearLayout(this);
				linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				linear.setOrientation(LinearLayout.VERTICAL);
				linear.setPadding(0, 0, 10, 0);
				linear.setId(ADAPTER_REFUSH+3);
				linear.setTag(i);
				linear.setOnClickListener(this);
				ImageView image=new ImageView(this);
				image.setLayoutParams(new LinearLayout.LayoutParams(groupwidth,groupwidth));
				image.setScaleType(ScaleType.CENTER_CROP);
				image.setPadding(0, 10, 0, 10);
				Glide.with(this)
						.load(map.get("picurl"))
						.diskCacheStrategy(DiskCacheStrategy.NONE)//缓存
						.placeholder(R.drawable.morentu_k)
						.error(R.drawable.morentu_k)
						.into(image);
				LinearLayout linear3=new LinearLayout(this);
				linear3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				linear3.setOrientation(LinearLayout.HORIZONTAL);
				linear3.setGravity(Gravity.CENTER);
				TextView tv=new TextView(this);
				tv.setTextSize(12);
				tv.setText((String)map.get("goods_name"));
				tv.setSingleLine(true);
				tv.setEllipsize(TruncateAt.END);
				tv.setTextColor(getResources().getColor(R.color.black));
				tv.setGravity(Gravity.LEFT);
				tv.setLayoutParams(new LinearLayout.LayoutParams((groupwidth/2), LinearLayout.LayoutParams.WRAP_CONTENT));

				TextView tv4=new TextView(this);
				tv4.setTextSize(12);
				tv4.setText("¥"+String.format("%.2f", Float.valueOf((String) map.get("goods_price"))));
				tv4.setSingleLine(true);
				tv4.getPaint().setStrikeThruText(true);
				tv4.setTextColor(getResources().getColor(R.color.gray_two));
				tv4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

				LinearLayout linear2=new LinearLayout(this);
				// The price strip is 50 pixels tall on screens at least 1080 pixels wide,
				// otherwise 40 for two or fewer items and 35 for more.
				if(width>=1080){
					linear2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50));
				}else if (grouplist.size()<=2) {
					linear2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40));
				}else{
					linear2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 35));
				}
				linear2.setOrientation(LinearLayout.HORIZONTAL);
				linear2.setBackground(getResources().getDrawable(R.drawable.shouye_pin));
				linear2.setGravity(Gravity.CENTER);
				TextView tv1=new TextView(this);
				tv1.setTextSize(11);
				// Shows the required group size next to the group price, with the original price
				// struck through above.
				tv1.setText(String.valueOf((String)map.get("count"))+"人拼");
				tv1.setSingleLine(true);
				tv1.setTextColor(getResources().getColor(R.color.red));
				tv1.setGravity(Gravity.CENTER);
				tv1.setLayoutParams(new LinearLayout.LayoutParams((groupwidth/2), LinearLayout.LayoutParams.WRAP_CONTENT));
				TextView tv2=new TextView(this);
				tv2.setPadding(0,0,15,0);
				tv2.setTextSize(11);
				tv2.setText(" ¥ "+String.format("%.2f", Float.valueOf((String) map.get("groupbuy_price"))));
				tv2.setSingleLine();
				tv2.setTextColor(getResources().getColor(R.color.white));
				tv2.setGravity(Gravity.CENTER);
				tv2.setLayoutParams(new LinearLayout.LayoutParams((groupwidth/2), LinearLayout.LayoutParams.WRAP_CONTENT));
				linear3.addView(tv);
				linear3.addView(tv4);
				linear2.addView(tv1);
				linear2.addView(tv2);
				linear.addView(image);
				linear.addView(linear3);
				linear.addView(linear2);
				linear1.addView(linear);
			}
			if(linear_fengkuangtuangou.getChildCount()>0){
				linear_fengkuangtuangou.removeAllViews();
			}
			linear_fengkuangtuangou.addView(linear1);
		}
		//限时秒杀
		if (discountlist!=null&&!discountlist.isEmpty()) {
			iv_xianshimiaosha.setVisibility(View.VISIBLE);
			LinearLayout linear1=new LinearLayout(this);
			linear1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			linear1.setOrientation(LinearLayout.HORIZONTAL);
			String time="";
			String jg="";
			int discountsize=discountlist.size();
			if(discountlist.size()>3){
				discountsize=3;
			}
			for (int i = 0; i < discountsize; i++) {
				Map<String, Object> map=discountlist.get(i);
				time=(String)map.get("time");
				jg=(String) map.get("jiange");
				LinearLayout linear=new LinearLayout(this);
				linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				linear.setOrientation(LinearLayout.VERTICAL);
				linear.setPadding(0, 0, 10, 0);
				linear.setId(ADAPTER_REFUSH+4);
				linear.setTag(i);
				linear.setOnClickListener(this);
				ImageView image=new ImageView(this);
				image.setLayoutParams(new LinearLayout.LayoutParams(miaoshawidth, miaoshawidth));
				image.setScaleType(ScaleType.CENTER_CROP);
				image.setPadding(10, 10, 10, 10);
				Glide.with(this)
						.load(map.get("picurl"))
						.diskCacheStrategy(DiskCacheStrategy.NONE)//缓存
						.placeholder(R.drawable.morentu_k)
						.error(R.drawable.morentu_k)
						.into(image);
				TextView tv=new TextView(this);
				tv.setTextSize(12);
				tv.setText((String)map.get("goods_name"));
				tv.setSingleLine(true);
				tv.setEllipsize(TruncateAt.END);
				tv.setTextColor(getResources().getColor(R.color.black));
				tv.setGravity(Gravity.CENTER);
				// The name width matches the width of the flash-sale tile image.
				tv.setLayoutParams(new LinearLayout.LayoutParams(miaoshawidth, LinearLayout.LayoutParams.WRAP_CONTENT));
				TextView tv2=new TextView(this);
				tv2.setTextSize(12);
				tv2.setText(" ¥ "+String.format("%.2f", Float.valueOf((String) map.get("discount_price"))));
				tv2.setSingleLine();
				tv2.setTextColor(getResources().getColor(R.color.red));
				tv2.setGravity(Gravity.CENTER);
				tv2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				TextView tv4=new TextView(this);
				tv4.setTextSize(12);
				tv4.setText(" ¥ " + String.format("%.2f",Float.valueOf((String) map.get("goods_price"))));
				tv4.setSingleLine(true);
				tv4.setTextColor(getResources().getColor(R.color.gray_two));
				tv4.setGravity(Gravity.CENTER);
				tv4.getPaint().setStrikeThruText(true);
				tv4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				linear.addView(image);
				linear.addView(tv);
				linear.addView(tv2);
				linear.addView(tv4);
				linear1.addView(linear);
			}
			tv_fkg_time.setText(time + "点场");
			// A countdown is only started when the server sends an interval, and Integer.parseInt
			// throws if it is not a whole number.
			if (StrUtils.isNotNull(jg)) {
				jiange=Integer.parseInt(jg);
				startTime();
			}
			if(linear_fengkuangmiaosha.getChildCount()>0){
				linear_fengkuangmiaosha.removeAllViews();
			}
			linear_fengkuangmiaosha.addView(linear1);
			linear_fkgmiaosha.setVisibility(View.VISIBLE);
		} else {
			linear_fkgmiaosha.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts the flash-sale countdown only if none is running; the first tick comes immediately
	 * and then one every second. The TimerTask runs on the Timer's own thread and so only posts
	 * ADAPTER_REFUSH1 to the handler.
	 */
	public void startTime() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(ADAPTER_REFUSH1);
				}
			}, 0, 1000);
		}
	}

	/**
	 * Nulling the field lets a later startTime create a new Timer, since a cancelled Timer cannot
	 * be scheduled again.
	 */
	public void stopTime() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

    private Timer timer;
	/**
	 * Splits a second count into hours, minutes and seconds, each padded to two digits. For
	 * example 3725 gives h = 1, temp = 125, d = 2 and s = 5, shown as 01:02:05, while 59 gives
	 * 00:00:59. The nested zero checks only leave the defaults at 0, so the result equals plain
	 * division and remainder, and a count of 100 hours or more shows three hour digits.
	 */
	public void change(int second){
		int h=0,d=0,s=0;
		int temp = second%3600;
		if(second>=3600){
			h = second/3600;
			if(temp!=0){
				if(temp>=60){
					d = temp/60;
					if(temp%60!=0){
						s = temp%60;
					}
				}else{
					s = temp;
				}
			}
		}else{
			d=second/60;
			if(second%60!=0){
				s = second%60;
			}
		}
		String mshour= String.valueOf(h);
		String msminter= String.valueOf(d);
		String mssecond= String.valueOf(s);
		if(mshour.length()==1){
			mshour="0"+mshour;
		}
		if(msminter.length()==1){
			msminter="0"+msminter;
		}
		if(mssecond.length()==1){
			mssecond="0"+mssecond;
		}
		tv_miaosha_hour.setText(mshour);
		tv_miaosha_minter.setText(msminter);
		tv_miaosha_second.setText(mssecond);
	}
	private Timer timer2;
	/**
	 * Group-buy twin of startTime, posting ADAPTER_REFUSH2 every second on timer2.
	 */
	public void startTimebipin() {
		if (timer2 == null) {
			timer2 = new Timer();
			timer2.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(ADAPTER_REFUSH2);
				}
			}, 0, 1000);
		}
	}

	public void stopTimebipin() {
		if (timer2 != null) {
			timer2.cancel();
			timer2 = null;
		}
	}

	/**
	 * Same split and padding as change, but written to the group-buy hour, minute and second
	 * views.
	 */
	public void changebipin(int second){
		int h=0,d=0,s=0;
		int temp = second%3600;
		if(second>=3600){
			h = second/3600;
			if(temp!=0){
				if(temp>=60){
					d = temp/60;
					if(temp%60!=0){
						s = temp%60;
					}
				}else{
					s = temp;
				}
			}
		}else{
			d=second/60;
			if(second%60!=0){
				s = second%60;
			}
		}
		String mshour= String.valueOf(h);
		String msminter= String.valueOf(d);
		String mssecond= String.valueOf(s);
		if(mshour.length()==1){
			mshour="0"+mshour;
		}
		if(msminter.length()==1){
			msminter="0"+msminter;
		}
		if(mssecond.length()==1){
			mssecond="0"+mssecond;
		}
		tv_pintuan_hour.setText(mshour);
		tv_pintuan_minter.setText(msminter);
		tv_pintuan_second.setText(mssecond);
	}
	
	/**
	 * Widths must be computed before any view is sized, and the popup is only built here, not
	 * shown. No data is requested in this method; onResume performs the first load.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fkg_home_pageactivity);
		MapApps.addActivity(this);
		// Set before any data arrives, so the first banner build starts the carousel executor.
		Ispage=true;
		initwidth();
		initcolor();
		initview();
        popSyShop();
	}

	/**
	 * Last selected category page, written by fenleiPageListener and reapplied after each category
	 * rebuild.
	 */
	private int pageindex=0;
	private void initcolor(){
		colorsy.add(R.color.fkg_colorshouye1);
		colorsy.add(R.color.fkg_colorshouye2);
		colorsy.add(R.color.fkg_colorshouye3);
		colorsy.add(R.color.fkg_colorshouye4);
		colorsy.add(R.color.fkg_colorshouye5);
		colorsy.add(R.color.fkg_colorshouye6);
	}
	/**
	 * Generated tiles carry computed ids and an index tag into the section list they were built
	 * from. Because getBean replaces a list and its tiles in the same pass, the tag always refers
	 * to the current list.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			//今日新品
			case ADAPTER_REFUSH:
				// The tag is an Integer set when the tile was built, so this cast matches what
				// getBean stored.
				int index=(Integer) view.getTag();
				if (news_goodslist!=null&&!news_goodslist.isEmpty()) {
					Map<String, Object> map=news_goodslist.get(index);
					Intent intent = new Intent(this, GoodsDetailsFragmentActivity.class);
					intent.putExtra("spid", (String)map.get("goods_id"));
					intent.putExtra("dept_id",(String)map.get("dept_id"));
					startActivity(intent);
				}
				System.out.println("======index====>>>"+index);
				break;
			//发现好店
			case ADAPTER_REFUSH+1:
				int indexs=(Integer) view.getTag();
				if (good_shoplist!=null&&!good_shoplist.isEmpty()) {
					Map<String, Object> map=good_shoplist.get(indexs);
					Intent intentq = new Intent(FKG_HomePageActivity.this, OpenSesame_newActivity.class);
					intentq.putExtra("shop_id", (String) map.get("shop_id"));
					intentq.putExtra("sj_deptid", (String) map.get("shop_id"));
					startActivity(intentq);
				}
				break;
			//品牌好货
			case ADAPTER_REFUSH+2:
				int indexa=(Integer) view.getTag();
				if(good_brandlist!=null&&!good_brandlist.isEmpty()){
					Map<String, Object> map=good_brandlist.get(indexa);
					// A brand entry with a goodsid opens that product, with shop_id as its
					// dept_id; without one it opens the brand's shop instead.
					String goods_id=(String) map.get("goodsid");
					if(StrUtils.isNotNull(goods_id)){
						Intent intent = new Intent(this, GoodsDetailsFragmentActivity.class);
						intent.putExtra("spid", goods_id);
						intent.putExtra("dept_id",(String)map.get("shop_id"));
						startActivity(intent);
					}else{
						Intent intentq = new Intent(FKG_HomePageActivity.this, OpenSesame_newActivity.class);
						intentq.putExtra("shop_id", (String) map.get("shop_id"));
						intentq.putExtra("sj_deptid", (String) map.get("shop_id"));
						startActivity(intentq);
					}
				}
				break;
			//拼团
			case ADAPTER_REFUSH+3:
				int indexw=(Integer) view.getTag();
				if(grouplist!=null&&!grouplist.isEmpty()){
					Map<String, Object> map=grouplist.get(indexw);
					Intent intent = new Intent(this, GoodsDetailsFragmentActivity.class);
					intent.putExtra("spid", (String)map.get("goods_id"));
					intent.putExtra("dept_id",(String)map.get("dept_id"));
					// Marks the detail screen as a group-buy purchase through the group id and the
					// "grouptype" flag.
					intent.putExtra("groupid",(String)map.get("id"));
					intent.putExtra("grouptype","true");
					startActivity(intent);
				}
				break;
			//限时秒杀
			case ADAPTER_REFUSH+4:
				int indexm=(Integer) view.getTag();
				if(discountlist!=null&&!discountlist.isEmpty()){
					Map<String, Object> map=discountlist.get(indexm);
					Intent intent = new Intent(this, GoodsDetailsFragmentActivity.class);
					intent.putExtra("spid", (String)map.get("goods_id"));
					intent.putExtra("dept_id",(String)map.get("dept_id"));
					startActivity(intent);
				}
				break;
			//砍价免费拿
			case ADAPTER_REFUSH+5:
				if (!StrUtils.isNotNull(user_id)) {
					intentLogin();
				} else {
					Intent kja = new Intent(FKG_HomePageActivity.this,BargainActivity.class);
					startActivity(kja);
				}
				break;
			//添加心
			case R.id.iv_gouwuchetianjia:
			// Collecting a shop needs a login; the tapped heart is remembered so the reply can
			// repaint it.
			case ADAPTER_REFUSH+21:
				if (!StrUtils.isNotNull(user_id)) {
					intentLogin();
				} else {
					int indexg=(Integer) view.getTag();
					imageviewsc=(ImageView) view;
					if (good_shoplist!=null&&!good_shoplist.isEmpty()) {
						Map<String, Object> map=good_shoplist.get(indexg);
						addCollections_fkg((String)map.get("shop_id"));
					}
				}
				break;
			//跳转分类
			case R.id.tv_fenlei:
				Intent intents = new Intent(this,HomeTabLiang.class);
				intents.putExtra("currentIndex", 1);
				startActivity(intents);
				break;
			//商品搜索
			case R.id.iv_shouyesousuo:
				Intent ss = new Intent(FKG_HomePageActivity.this,FKG_SPSouSuo_newActitvity.class);
				startActivity(ss);
				break;
			//扫一扫
			case R.id.iv_saoyisao:
				Intent s = new Intent(FKG_HomePageActivity.this,SaoYiSao.class);
				startActivity(s);
				break;
			//砍价
			case R.id.linear_kanjiaall:
				if (!StrUtils.isNotNull(user_id)) {
					intentLogin();
				} else {
					Intent kj = new Intent(FKG_HomePageActivity.this,BargainActivity.class);
					startActivity(kj);
				}
				break;
			//疯狂拼团
			case R.id.iv_fengkuangtuangou://拼团
				Intent inh = new Intent(FKG_HomePageActivity.this,GroupsActivity.class);
				startActivity(inh);
				break;
			//限时秒杀
			case R.id.iv_xianshimiaosha:
				Intent inm = new Intent(FKG_HomePageActivity.this,TimeLimitActivity.class);
				startActivity(inm);
				break;
			//精品店铺
			case R.id.faxianhaodian_tiaodianpu:
				Intent jp = new Intent(FKG_HomePageActivity.this,FKG_JingPinDianPuActivity.class);
				startActivity(jp);
				break;
			case R.id.viewpage_images:
				// The banner adapter already reduced the tag modulo the list size, so it is a
				// valid index into listimage.
				int pos=(Integer) view.getTag();
				System.out.println("=======pos===>>>"+pos);
				Map<String, Object> map=listimage.get(pos);
				if (!map.isEmpty()) {
					// Banner type "shop" opens a shop, "recharge" opens the recharge screen,
					// "active618" opens the web activity only when "panduan" is "true", and any
					// other type opens the goods detail screen.
					if("shop".equals(map.get("type"))){
						Intent intent = new Intent(this, OpenSesame_newActivity.class);
						intent.putExtra("sj_deptid", (String)map.get("dept_id"));
						startActivity(intent);
						break;
					}else if ("recharge".equals(map.get("type"))) {
						Intent czs = new Intent(FKG_HomePageActivity.this,RechargeHealthActivity.class);
						startActivity(czs);
						break;
					}else if ("active618".equals(map.get("type"))) {
						String panduan=(String) map.get("panduan");
						if (StrUtils.isNotNull(panduan)&&panduan.equals("true")) {
							Intent czs = new Intent(FKG_HomePageActivity.this,FKG_Active_WapActivity.class);
							startActivity(czs);
						}
						break;
					} else {
						Intent intent = new Intent(this, GoodsDetailsFragmentActivity.class);
						intent.putExtra("spid", (String)map.get("goods_id"));
						intent.putExtra("dept_id",(String)map.get("dept_id"));
						startActivity(intent);
					}
				}
				break;
			case R.id.tv_selectchannel:
				Intent channel = new Intent(FKG_HomePageActivity.this, Activity_CelectChannel.class);
				// The result of the channel screen comes back to onActivityResult with request
				// code 8888.
				startActivityForResult(channel,8888);
				break;
			default:
				break;
		}
	}
	//gridview的点击效果
	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int position,
							long id) {
		// Only the recommendation grid is handled; the row position indexes goodslist, the same
		// list the grid adapter displays.
		int cot = parentView.getId();
		switch (cot) {
			case R.id.gv_fkgweinituijian:
				System.out.println("=======position===>>>"+position);
				FKGGoodsBean bean=goodslist.get(position);
				Intent intent = new Intent(this, GoodsDetailsFragmentActivity.class);
				intent.putExtra("spid", bean.getGoods_id());
				intent.putExtra("dept_id",bean.getDept_id());
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	//新人红包领取成功提示
	private void initshow() {
		// Confirmation dialog for the red packet: only the confirm button is visible, and both
		// buttons just cancel the dialog.
		final MyDialog is_pay_ment = MyDialog.createDialog(this,R.layout.is_pay_virtual);
		TextView payment_cannel = (TextView) is_pay_ment.findViewById(R.id.pay_cannel);
		TextView payment_yes = (TextView) is_pay_ment.findViewById(R.id.pay_yes);
		TextView tv_payment = (TextView) is_pay_ment.findViewById(R.id.tv_payment);
		tv_payment.setText("您已经领取新人大礼包成功，在我的红包可查看红包");
		payment_yes.setTextColor(getResources().getColor(R.color.text_dialog));
		payment_yes.setText("确定");
		payment_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				is_pay_ment.cancel();

			}
		});
		payment_cannel.setText("确定离开");
		payment_cannel.setVisibility(View.GONE);
		payment_cannel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				is_pay_ment.cancel();
			}
		});
		is_pay_ment.show();
	}
	private int width;
    private int height;

	/**
	 * Derives every tile size from the screen width. For a 1080-pixel screen: widthnew 535,
	 * flHeight 345, jinriwidth 343, faxianwidth 520, pinpaiwidth 356, kanjiawidth 520 and
	 * miaoshawidth 333.
	 */
	private void initwidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		widthnew=(width-10)/2;
		flHeight = (int) (width / 3.13);
		jinriwidth=(width-50)/3;
		faxianwidth=(width-40)/2;
		pinpaiwidth=(width-10)/3;
		kanjiawidth=(width-40)/2;
		miaoshawidth=(width-80)/3;
	}
	/**
	 * Looks up the static section containers and wires the fixed buttons to onClick; generated
	 * tiles are wired later in getBean.
	 */
	private void initview() {
		//砍价免费拿
		linear_kanjiamianfeina=(LinearLayout) findViewById(R.id.linear_kanjiamianfeina);
		linear_kanjiaall=(LinearLayout) findViewById(R.id.linear_kanjiaall);
		linear_kanjiaall.setOnClickListener(this);
		//今日新品
		linear_jinrixinping=(LinearLayout) findViewById(R.id.linear_jinrixinping);
		linear_jinrushujuall=(LinearLayout) findViewById(R.id.linear_jinrushujuall);
		linear_faxianhaodianall=(LinearLayout) findViewById(R.id.linear_faxianhaodianall);
		linear_faxianhaodian=(LinearLayout) findViewById(R.id.linear_faxianhaodian);
		linear_pinpaihaohuoall=(LinearLayout) findViewById(R.id.linear_pinpaihaohuoall);
		linear_pinpaihaohuo=(LinearLayout) findViewById(R.id.linear_pinpaihaohuo);
		faxianhaodian_tiaodianpu=(LinearLayout) findViewById(R.id.faxianhaodian_tiaodianpu);
		faxianhaodian_tiaodianpu.setOnClickListener(this);
		//疯抢团购
		iv_fengkuangtuangou=(LinearLayout) findViewById(R.id.iv_fengkuangtuangou);
		iv_fengkuangtuangou.setOnClickListener(this);
		//限时秒杀
		iv_xianshimiaosha=(LinearLayout) findViewById(R.id.iv_xianshimiaosha);
		iv_xianshimiaosha.setOnClickListener(this);
		linear_souye=(LinearLayout) findViewById(R.id.linear_souye);
		//标题
		tv_fenlei=(TextView) findViewById(R.id.tv_fenlei);
		iv_shouyesousuo=(ImageView) findViewById(R.id.iv_shouyesousuo);
		iv_saoyisao=(ImageView) findViewById(R.id.iv_saoyisao);
		iv_shouyesousuo.setOnClickListener(this);
		tv_fenlei.setOnClickListener(this);
		iv_saoyisao.setOnClickListener(this);
		//初始化广告栏
		fl_fkg_guanggao=(FrameLayout) findViewById(R.id.fl_fkg_guanggao);
		vp_fkg_fenlei=(ViewPager) findViewById(R.id.vp_fkg_fenlei);
		//疯狂拼团
		linear_fengkuangtuangou=(LinearLayout) findViewById(R.id.linear_fengkuangtuangou);
		//限时秒杀
		linear_fengkuangmiaosha=(LinearLayout) findViewById(R.id.linear_fengkuangmiaosha);
		linear_fkgtuangou=(LinearLayout) findViewById(R.id.linear_fkgtuangou);
		linear_fkgmiaosha=(LinearLayout) findViewById(R.id.linear_fkgmiaosha);
		tv_fkg_time=(TextView) findViewById(R.id.tv_fkg_time);
		tv_miaosha_hour=(TextView) findViewById(R.id.tv_miaosha_hour);
		tv_miaosha_minter=(TextView) findViewById(R.id.tv_miaosha_minter);
		tv_miaosha_second=(TextView) findViewById(R.id.tv_miaosha_second);
		//拼团结束倒计时
		Linear_jiange=(LinearLayout) findViewById(R.id.Linear_jiange);
		tv_pintuan_hour=(TextView) findViewById(R.id.tv_pintuan_hour);
		tv_pintuan_minter=(TextView) findViewById(R.id.tv_pintuan_minter);
		tv_pintuan_second=(TextView) findViewById(R.id.tv_pintuan_second);
		//为您推荐
		gv_fkgweinituijian=(MyGridView) findViewById(R.id.gv_fkgweinituijian);
		gv_fkgweinituijian.setOnItemClickListener(this);
		sl_loadmore = (TextView) findViewById(R.id.sl_loadmore);
		csl_home_page = (CustomScrollView) findViewById(R.id.csl_home_page);
		// Pull-up paging: change pads the label by the pull distance and switches its text once
		// the pull equals CHANGE_NUM; load(true) increments page and asks for the next page, whose
		// reply only appends goods.
		csl_home_page.setload(new CustomScrollView.LoadMore() {
			
			@Override
			public void change(float change) {
				sl_loadmore.setPadding(0, 0, 0, (int) change);
				if (change == LoadScrollView.CHANGE_NUM) {
					sl_loadmore.setText("松开刷新");
					sl_loadmore.setVisibility(View.VISIBLE);
                } else {
					sl_loadmore.setText("上拉加载");
                    sl_loadmore.setVisibility(View.VISIBLE);
                }
				
			}
			
			@Override
			public void load(boolean isload) {
				sl_loadmore.setPadding(0, 0, 0, 0);
				sl_loadmore.setText("上拉加载");
				if (isload) {
					sl_loadmore.setVisibility(View.VISIBLE);
					page++;
					homePageInfo();
				}
			}
		});
	}

	/**
	 * Request parameters are added in order as page, count, user id and two empty strings, keyed
	 * by their type name, and then sent through setParam under the method name that wsh matches
	 * on.
	 */
	private void homePageInfo() {
		ProgressUtil.show(this,"");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", count);
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", "");
		servicesParameters.put("String", "");
		setParam(servicesParameters, "homePageInfo");
	}
	//新人红包
	private void userRedpacket() {
		// The value sent decides whether the server is only asked or the packet is claimed, and
		// wsh reads the same field when the reply arrives.
		ProgressUtil.show(this,"");
		WebServicesMap servicesParameters = new WebServicesMap();
	    servicesParameters.put("String", user_id);
	    servicesParameters.put("Integer", xinrentype);//0判断是否可以领取新人红包，1领取新人红包
	    servicesParameters.put("String","");
	    setParam(servicesParameters, "userRedpacket");
	}
	//收藏店铺
	private void addCollections_fkg(String shop_id) {
		// The same request both collects and uncollects a shop; the reply text ("insertSuccess" or
		// "deleteSuccess") tells wsh which one happened.
		ProgressUtil.show(this,"");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", "1");
		servicesParameters.put("String", "");
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", shop_id);
		servicesParameters.put("String", shop_id);
		setParam(servicesParameters,"addCollections_fkg");
	}


	/**
	 * Does nothing for a guest; the reply is handled under "intoMyShopCar" in wsh.
	 */
	private void intoMyCar(String into_cart) {
		if (StrUtils.isNotNull(user_id)) {
			WebServicesMap servicesParameters = new WebServicesMap();
			servicesParameters.put("String", into_cart);
			setParam(servicesParameters,"intoMyShopCar");
		}
	}
	/**
	 * Every request passes through here. Without a network the progress indicator is hidden and a
	 * prompt screen opens instead of a task being started.
	 */
	private void setParam(WebServicesMap servicesParameters,String MethodNames) {
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh,this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intentd = new Intent(this, NetworkPromptActivity.class);
			startActivity(intentd);
		}
	}
	
	/**
	 * Receives every reply and dispatches on the method name. Replies are checked by searching the
	 * text of the first list element, not by reading typed fields.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@Override
		public void getDataError(Context mContext, String methodName) {
			System.out.println("========getDataError???????_+_++");
		}

		@Override
		public void successGetInfos(Context mContext,
				Map<String, Object> connMap, String methodName) {
			if ("homePageInfo".equals(methodName)) {
				List<Map<String, Object>> listinfo=(List<Map<String, Object>>) connMap.get("connList");
				System.out.println("======homePageInfo==首页数据==>>>"+listinfo);
				// A first element whose text contains "homePageInfo" is treated as a reply with no
				// content: the load-more label is hidden and no section is rebuilt.
				if (listinfo.get(0).toString().contains("homePageInfo")) {
					sl_loadmore.setVisibility(View.GONE);
				} else {
					// Page 0 rebuilds everything, while later pages only append their "goods" list
					// to the grid.
					if (page==0) {
						getBean(listinfo);
					} else {
						List<Map<String, Object>> goodslist=(List<Map<String, Object>>) listinfo.get(0).get("goods");
						if (!goodslist.isEmpty()) {
							getBeanGoods(goodslist);
						}
					}
					// For guests the red-packet popup is shown at most once, guarded by the
					// ispopshow flag on MapApps.
					if(!StrUtils.isNotNull(user_id)&&!MapApps.ispopshow){
						MapApps.ispopshow=true;
						pop_show();
					}
				}
			} else if ("userRedpacket".equals(methodName)) {
				List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("======userRedpacket==新人红包==>>>"+list);
				// In query mode the popup appears only if the reply mentions "true"; after a claim
				// the mode goes back to "0" and the red-envelope screen opens.
				if(xinrentype.equals("0")){
					if (list.get(0).toString().contains("true")) {
						pop_show();
					}
				} else if(xinrentype.equals("1")){
					xinrentype="0";
					Intent intent =new Intent(FKG_HomePageActivity.this, FKG_RedEnvelopesActivity.class);
					startActivity(intent);
				}
			} else if("addCollections_fkg".equals(methodName)){
				List<Map<String, String>> list=(List<Map<String, String>>) connMap.get("connList");
				// Sets the heart to match the server's new state, so repeated taps alternate
				// between collected and not collected.
				if (list.get(0).toString().contains("insertSuccess")) {
					imageviewsc.setBackgroundResource(R.drawable.shoucang_select);
					Toast.makeText(FKG_HomePageActivity.this, "收藏成功！",Toast.LENGTH_LONG).show();
				} else if (list.get(0).toString().contains("deleteSuccess")){
					imageviewsc.setBackgroundResource(R.drawable.huisexin);
					Toast.makeText(FKG_HomePageActivity.this, "取消收藏！", Toast.LENGTH_LONG).show();
				}
			} else if ("intoMyShopCar".equals(methodName)) {
				List<Map<String, String>> list = (List<Map<String, String>>)connMap.get("connList");
				if (list.get(0).toString().contains("true")) {
					Toast.makeText(FKG_HomePageActivity.this, "添加成功！", Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		public void noInfos(Context mContext, String methodName) {
			System.out.println("========noInfos???????_+_++");
		}

		@Override
		public void netWorkError(Context mContext, String methodName) {
			System.out.println("========netWorkError???????_+_++");
		}
	};

	/**
	 * Re-read on every resume so a login or logout made on another screen takes effect here.
	 */
	private void inint() {
		user_id = UtilTool.getUserStr(this,"USER_ID");
		dept_id = UtilTool.getUserStr(this,"DEPT_ID");
		n_roleid = UtilTool.getUserStr(this,"N_ROLEID");
	}

	@Override
	public void onResume() {
		super.onResume();
		// User ids must be loaded before homePageInfo, because the request sends user_id; the
		// red-packet check runs only for a logged-in user.
		inint();
		page=0;
		homePageInfo();
		startTask();
		if(StrUtils.isNotNull(user_id)){
			userRedpacket();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing only lowers is_flag, so the scheduled banner task keeps running but stops moving
		// the pager.
		stopTask();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both Timers and the executor are stopped so no more ticks reach the handler after the
		// activity is gone.
		stopTime();
		stopTimebipin();
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
		MapApps.removeActivity(this);
	}
	
	/**
	 * Adds a dots overlay as tall as the banner on top of the pager. A spacer of flHeight - 25
	 * pushes the right-aligned dot row to the bottom edge. The imageViews list is rebuilt to match
	 * listimage, with the first dot selected, so draw_Point can index it.
	 */
	private void initDots() {
		LinearLayout ll_vp_point = new LinearLayout(FKG_HomePageActivity.this);
		ll_vp_point.setOrientation(LinearLayout.VERTICAL);
		ll_vp_point.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				 flHeight));
		ll_vp_point.setPadding(0, 0, 20, 0);
		ll_vp_point.setGravity(Gravity.RIGHT);
		ll_vp_point.removeAllViews();
		TextView tv=new TextView(this);
		tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, flHeight-25));
		ll_vp_point.addView(tv);
		LinearLayout ll=new LinearLayout(this);
		ll.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		imageViews.clear();
		if (listimage.size() > 0) {
			for (int i = 0; i < listimage.size(); i++) {
				ImageView imageView = new ImageView(FKG_HomePageActivity.this);
				imageView.setLayoutParams(new LayoutParams(1,1));
				imageView.setBackgroundResource(R.drawable.sy_banner_kongzhiye);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				layoutParams.leftMargin = 2;
				layoutParams.rightMargin = 2;
				// The LinearLayout.LayoutParams passed here replace the 1-by-1 params set on the
				// dot, and the margins give 2 pixels on each side.
				ll.addView(imageView,layoutParams);
				if (i == 0) {
					imageView.setBackgroundResource(R.drawable.sy_banner_kongzhiyeselected);
				} 
				imageViews.add(imageView);
			}
		}
		ll_vp_point.addView(ll);
		ll_vp_point.setVisibility(View.VISIBLE);
		fl_fkg_guanggao.addView(ll_vp_point);
	}
	private void setClick() {
		if (mViewPager != null) {
			// Converts the endless pager position into a dot index; with four images, position 10
			// selects dot 2.
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					if (listimage.size()!=0) {
						draw_Point(position % listimage.size());
						currentItem = position;
					}
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
		}
	}
	/**
	 * 切换选中的圆点
	 * @param index
	 */
	public void draw_Point(int index) {
		// Selects the dot at index and resets all others; an index outside the list leaves every
		// dot unselected.
		for (int i = 0; i < imageViews.size(); i++) {
			if (index == i) {
				imageViews.get(i).setBackgroundResource(R.drawable.sy_banner_kongzhiyeselected);
			} else {
				imageViews.get(i).setBackgroundResource(R.drawable.sy_banner_kongzhiye);
			}
		}
	}
	
	private void startTask(){
		// The executor keeps the first ViewPagerTask it was given, and that task reads this shared
		// flag, so raising it on resume restarts the carousel even though a new task object is not
		// scheduled.
		is_flag =true;
		if (task==null) {
			task= new ViewPagerTask();
		}
	}
	
	private void stopTask(){
		is_flag=false;
		task=null;
	}
	
	/**
	 * Runs on the executor thread. It only raises currentItem and posts code 0, leaving the actual
	 * page change to the UI-thread handler.
	 */
	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			if (is_flag) {
				currentItem = currentItem + 1;
	            handler.sendEmptyMessage(0);
			}
		}
	}
	
	//启动广告轮播定时任务
	private void vpChangeTask(){
		// The first advance comes after 2 seconds and then one every 6 seconds; nothing is
		// scheduled if task is null at this point.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		if (task!=null&&!task.equals("null")&&!task.equals("null")) {
			scheduledExecutorService.scheduleAtFixedRate(task, 2, 6, TimeUnit.SECONDS);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press is not passed to the superclass; repeated back events and other keys
		// are handled normally.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Banner adapter that reports Integer.MAX_VALUE pages and maps each position onto list_image
	 * by remainder, so the banner seems to loop without end.
	 */
	public class ViewPager_Adapter extends PagerAdapter{
		private Context context;
		private List<Map<String, Object>> list_image;

		public ViewPager_Adapter(Context context,List<Map<String, Object>> listimage) {
			this.context = context;
			this.list_image = listimage;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		@Override
		public int getCount() {
			// The large count lets the pager keep moving forward; positions are folded back onto
			// the real list in instantiateItem.
			return Integer.MAX_VALUE;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public Object instantiateItem(View container, int tmppos) {
			// With three images, position 7 shows image 1; the same reduced index is stored as the
			// tag that onClick reads.
			int pos = tmppos % list_image.size();
			View imageLayout = LayoutInflater.from(context).inflate(R.layout.view_pager_image_item, null);
			try {
				ImageView imageView = (ImageView) imageLayout.findViewById(R.id.viewpage_images);
				imageView.setTag(pos);
				// The context is cast to a click listener, so it must be this activity for the
				// banner onClick branch to run.
				imageView.setOnClickListener((View.OnClickListener) context);
				ImgUtil.img((String) list_image.get(pos).get("picurl"), imageView);
				((ViewPager) container).addView(imageLayout, 0);
			} catch (OutOfMemoryError e) {
			}
			return imageLayout;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and recreate every page whenever the adapter
			// reports a change.
			return POSITION_NONE;
		}
	}
	// 监听Activity传来的数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 8888 from the channel screen gets no handling beyond the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}

    public interface AdapterListener {
        void click(int position);
    }

	/**
	 * Grid adapter over the shared goodslist. getView reuses rows through a Holder stored in the
	 * row's tag, and each image is set to widthnew pixels high, about half the screen width.
	 */
	class MainGoodsAdapter extends BaseAdapter {
		private ArrayList<FKGGoodsBean> list = new ArrayList<FKGGoodsBean>();
		private Context context;
		private LayoutInflater inflater;

		public MainGoodsAdapter(ArrayList<FKGGoodsBean> list,Context context) {
			super();
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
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
		public View getView(final int postion, View view, ViewGroup viewGroup) {
			Holder holder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.shouyegourmetgoods_item,null);
				holder = new Holder();
				holder.tv_gourmetgoodsname = (TextView) view.findViewById(R.id.tv_gourmetgoodsname);
				holder.tv_gourmetgoodsjiage = (TextView) view.findViewById(R.id.tv_gourmetgoodsjiage);
				holder.iv_gouwuchetianjia = (ImageView) view.findViewById(R.id.iv_gouwuchetianjia);
				holder.iv_gourmetgoods = (ImageView) view.findViewById(R.id.iv_gourmetgoods);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}

			final FKGGoodsBean bean = list.get(postion);
			holder.iv_gourmetgoods.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, widthnew));
			Glide.with(context)
					.load(bean.getPicurl())
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存
					.placeholder(R.drawable.morentu_k)
					.error(R.drawable.morentu_k)
					.bitmapTransform(new GlideCircleTransform(context, 5))
					.into(holder.iv_gourmetgoods);
            holder.tv_gourmetgoodsname.setText(bean.getGoods_name());
			// An empty or missing price is shown as "¥0.00" instead of being parsed.
			float price=0;
			String goods_price=bean.getGoods_price();
			if(StrUtils.isNotNull(goods_price)){
				price=Float.valueOf(goods_price);
			}
			holder.tv_gourmetgoodsjiage.setText("¥"+String.format("%.2f", Float.valueOf(price)));
			return view;
		}
		class Holder {
			TextView tv_gourmetgoodsname,tv_gourmetgoodsjiage;
			ImageView iv_gourmetgoods,iv_gouwuchetianjia;
		}
	}
	/**
	 * Shared by every action that needs a logged-in user.
	 */
	private void intentLogin(){
		Intent in = new Intent(FKG_HomePageActivity.this, Login.class);
		startActivity(in);
	}
}
