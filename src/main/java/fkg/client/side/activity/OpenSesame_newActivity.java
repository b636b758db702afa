/*
 * Shows one shop's page: a header with banner, logo, name, fan count and a follow button, a
 * rotating slide banner, a coupon popup, and a goods list that is paged and can be re-sorted.
 * Every request goes through setData, which runs a CurrencyTask whose replies land in wsh; wsh
 * dispatches on the method name and, for shop data, on the field type. The first shop reply (type
 * 0) fills the header, slides and coupons through getBean and then moves type to 1; later replies
 * only replace or extend goodslist. Adapters are refreshed by posting codes to handler, and the
 * banner advances from a scheduled executor that only posts while is_flag, set by onResume and
 * cleared by onPause, is true.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.FKGDaiJingQuanBean;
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
import com.gs.view.MyDialog;
import com.gs.view.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class OpenSesame_newActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private CustomScrollView_new sll_sessame;
	private LinearLayout opensesame_top;
	private ImageView open_iv_banner;
	private ImageView open_ivdianpuurl;
	private TextView tv_dianzhangtiujie;
	private TextView tv_dianpu_name;
	private TextView open_tv_xiaoliang;
	private TextView open_tv_fensi;

	/**
	 * Which shop data the next shopInfo_new asks for and how the reply is parsed: 0 until the
	 * first reply has been handled, then 1, 2 or 3 for the three tabs set by dianpu, shangpin and
	 * shangxin. It is sent to the server as one of the request values.
	 */
	private int type = 0;

	private TextView tv_open_quanbu;
	private TextView tv_open_xiaoliang;
	private TextView tv_open_xinpin;
	private LinearLayout linear_open_jiage;
	private ImageView tv_jiage_asc;
	private ImageView tv_jiage_desc;
	private TextView tv_open_jiage;
	private TextView tv_shoucang;
	private MyGridView  mPullRefreshGridView;
	private TextView sl_loadmore;
	private ListView sessame_xlv;
	private String sj_deptid;
	private FrameLayout fl_viewpage;
	private ViewPager mViewPager;
	private LinearLayout linear_shangpinshangxin;
	private LinearLayout linear_quanbushangpin;
	private LinearLayout linear_dianpushouye;
	private TextView tv_shangpinshangxin;
	private TextView tv_quanbushangpin;
	private TextView tv_dianpushouye;
	private LinearLayout linear_open_all;
	private ImageView iv_sandian;
	private PopupWindow pop;
	private PopupWindow popdai;
	private LinearLayout linear_open_customer;
	private ListView lv_daijinquan;
	private DaiJinQuanListAdapter djq_adapter;
	private MainGoodsAdapter maingoodsAdapter;
	private TextView tv_lingquyouhiuquan;
	private TextView tv_shangpinshangxin2;
	private TextView tv_quanbushangpin2;
	private TextView tv_dianpushouye2;
	/**
	 * Screen size in pixels from initwidth; initUI derives the banner height from width and
	 * showPop places the menu from it, so initwidth must run first.
	 */
	private int width;
		private final int ADAPTER_REFUSH = 123;
	private final int ADAPTER_REFUSH2 = 456;
	private final int ADAPTER_REFUSH3 = 789;
	private final int BANNER_NEXT_PAGE = 999;
	private final int ADAPTER_REFUSH5 = 666;
	/**
	 * Zero-based page of goods to request, 20 per page (count). It goes up by one on each pull-up
	 * load, back down by one when that load fails, and is reset to 0 by every tab or sort change,
	 * so that the reply replaces the list instead of extending it.
	 */
	private int page = 0;
	private int count = 20;
	Map<String, Object> map;

	private String user_id = "";

	/**
	 * Shared by reference with MemberListAdapter, so changes here show up on the next
	 * notifyDataSetChanged without handing the adapter a new list.
	 */
	private ArrayList<FKGGoodsBean> goodslist = new ArrayList<FKGGoodsBean>();
	/**
	 * Filled only from the first shop reply and shared with DaiJinQuanListAdapter; a row's
	 * position in the popup is its index here, which is what the claim button's tag and poss refer
	 * to.
	 */
	private ArrayList<FKGDaiJingQuanBean> templatelist = new ArrayList<FKGDaiJingQuanBean>();
	/**
	 * Slide entries from the first reply's shop_slide; each map is read for picurl, type and
	 * goods_id. getBean replaces this reference, so the banner adapter must be built after
	 * getBean, as successGetInfos does.
	 */
	private List<Map<String, Object>> listimage = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> listtemplate = new ArrayList<Map<String, Object>>();
	private int height;
	/**
	 * tv and tv2 hold the same three tabs in the same order (shop home, all goods, new goods), and
	 * highlightTab indexes both with one position, so the two lists must stay the same length.
	 */
	private ArrayList<TextView> tv = new ArrayList<TextView>();
	private ArrayList<TextView> tv2 = new ArrayList<TextView>();
	private String seller_user_id = "";
	private String shop_id = "";
	/**
	 * The sort sent with shopInfo_new: empty, "common_salenum desc", "common_sell_time desc",
	 * "common_price asc" or "common_price desc". orderby2 keeps the goods tab's choice while
	 * another tab is shown.
	 */
	private String orderby = "";
	private String orderby2 = "";
	/**
	 * When true, the next tap on the price button sorts ascending; each price tap flips it, and
	 * any other sort button sets it back to true.
	 */
	private boolean isjiage = true;
	/**
	 * Lets only the first list refresh reset the scroll position; later page loads leave the user
	 * where they were.
	 */
	boolean scrollToTopPending = true;
	private ImageView opensessame_back;
	private MemberListAdapter memberAdapter;
	/**
	 * Row of the coupon whose claim was sent last; the getTemplateid reply uses it to mark that
	 * coupon, so a second claim sent before the first reply arrives moves it.
	 */
	private int poss = 0;
	/**
	 *  * handler处理  *
	 */
	private Handler handler = new Handler() {
		// The handler is created with the activity on the main thread, so these cases run there.
		// ViewPagerTask posts BANNER_NEXT_PAGE from its own thread for that reason. Every other
		// code refreshes one adapter.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADAPTER_REFUSH:
				if (memberAdapter != null) {
					memberAdapter.notifyDataSetChanged();
				}
				if (scrollToTopPending) {
					scrollToTopPending = false;
					sll_sessame.scrollTo(0, 0);
				}
				break;
			case ADAPTER_REFUSH2:
				if (maingoodsAdapter != null) {
					maingoodsAdapter.notifyDataSetChanged();
				}
				break;
			case ADAPTER_REFUSH3:
				if(vp_adapter!=null){
					vp_adapter.notifyDataSetChanged();
				}
				break;
			case BANNER_NEXT_PAGE:
				// The pager reports Integer.MAX_VALUE pages, so the index only ever grows;
				// ViewPager_Adapter maps it back onto the slides with a modulo.
				currentItem = currentItem + 1;
				mViewPager.setCurrentItem(currentItem, true);
				break;
			case ADAPTER_REFUSH5:
				if (djq_adapter != null) {
					djq_adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Receives every reply started by setData on behalf of this activity and branches on the
	 * method name, since all three requests share it.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {
		public void getDataError(Context context, String methodName) {
			System.out.println("ccc===getDataError");
			// A failed page load undoes the increment made in load1, so the next pull-up asks for
			// the same page again: page 2 fails, page drops to 1, and the next pull makes it 2
			// again. A failed first page (page 0) stays at 0.
			if ("shopInfo_new".equals(methodName) && page > 0) {
				page--;
			}
		}

		public void netWorkError(Context context, String methodName) {
			System.out.println("ccc===netWorkError");
			if ("shopInfo_new".equals(methodName) && page > 0) {
				page--;
			}
		}

		// An empty reply leaves page as it is and changes nothing on screen.
		public void noInfos(Context context, String methodName) {
			System.out.println("ccc===noInfos");
		}

		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			if ("shopInfo_new".equals(methodName)) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("=====list====芝麻开门======" + list);
				// A reply whose first entry's text contains the method name is handled as having
				// no goods: on page 0 the list is emptied and the ListView is resized to nothing,
				// and the load-more label is hidden either way.
				if (list.get(0).toString().contains("shopInfo_new")) {
					if (page == 0) {
						goodslist.clear();
						adapterDeal();
					}
					sl_loadmore.setVisibility(View.GONE);

				} else {
					// Only the type-0 reply carries a header entry; switching to 1 right after
					// parsing means later pages and refreshes are parsed by initdate as plain
					// goods lists.
					if (type == 0) {
						getBean(list);
						type = 1;
						
						// Banner setup runs only once, on this first reply. With no slides the
						// frame is hidden and nothing is scheduled, which also keeps
						// ViewPager_Adapter from taking a modulo by zero.
						if (listimage == null || listimage.isEmpty()) {
							fl_viewpage.setVisibility(View.GONE);
						} else {
						
							adapterDeal3();
							// vpChangeTask only schedules when onResume has already created the
							// task, and the page-change listener keeps the auto-advance in step
							// with manual swipes.
							vpChangeTask();
							setClick();
							fl_viewpage.setVisibility(View.VISIBLE);
						}

					} else if (type == 1) {
						// All three tabs parse the same way, since their goods replies have no
						// header entry; the tab only changes what the server is asked for.
						initdate(list);
						adapterDeal();
					} else if (type == 2) {
						initdate(list);
						adapterDeal();
					} else if (type == 3) {
						initdate(list);
						adapterDeal();
					}
				}
			} else if ("addCollections_fkg".equals(methodName)) {
				List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("=====list====关注======" + list);
				// One call toggles following. The reply says insertSuccess after following and
				// deleteSuccess after unfollowing, and the button text follows it.
				if (list.get(0).toString().contains("insertSuccess")) {
					Toast.makeText(OpenSesame_newActivity.this, "关注成功！", Toast.LENGTH_LONG).show();
					tv_shoucang.setText("已关注");
				} else if (list.get(0).toString().contains("deleteSuccess")) {
					Toast.makeText(OpenSesame_newActivity.this, "取消关注！", Toast.LENGTH_LONG).show();
					tv_shoucang.setText("关注");
				}

			} else if ("getTemplateid".equals(methodName)) {
				List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("=====getTemplateid======" + list);
				// A non-empty error text from the server is shown in the one-button dialog, and
				// the coupon is left as it was.
				String error = list.get(0).get("error");

				if (StrUtils.isNotNull(error)) {

					initshow2(error);

				} else {
					if (list.get(0).toString().contains("true")) {

						Toast.makeText(OpenSesame_newActivity.this, "领取成功！", Toast.LENGTH_LONG).show();

						// In this code an isOwner of "true" means the coupon can still be claimed,
						// so setting "false" switches that row's button to 已领取 on the refresh and
						// stops further claim requests for it.
						FKGDaiJingQuanBean bean = templatelist.get(poss);
						bean.setIsOwner("false");
						handler.sendEmptyMessage(ADAPTER_REFUSH5);

					}
				}
			}
		}
	};
	private ViewPagerTask task;
	private ViewPager_Adapter vp_adapter;
	
	/**
	 * The adapter is made once and keeps the listimage reference it was given; later calls only
	 * post a refresh.
	 */
	private void adapterDeal3() {
		if (vp_adapter == null) {
			vp_adapter = new ViewPager_Adapter(OpenSesame_newActivity.this, listimage);

			mViewPager.setAdapter(vp_adapter);
		}

		handler.sendEmptyMessage(ADAPTER_REFUSH3);
	}
	boolean is_flag = true;

	/**
	 * Called from onResume. It re-arms the ticks and creates a task only if none exists, so the
	 * runnable is scheduled only when vpChangeTask later runs while a task is present.
	 */
	private void startTask() {
		is_flag = true;
		if (task == null) {
			task = new ViewPagerTask();
		}
	}

	/**
	 * Clearing is_flag silences the scheduled runs; dropping the reference means the next onResume
	 * builds a new runnable, while the executor still holds the old one.
	 */
	private void stopTask() {
		is_flag = false;
		task = null;
	}

	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * Creates a new single-thread executor on each call; onDestroy shuts down only the one held
	 * here. The first page change comes 2 seconds after scheduling and then every 6 seconds.
	 */
	private void vpChangeTask() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		if (task != null && !task.equals("null")) {
			scheduledExecutorService.scheduleAtFixedRate(task, 2, 6, TimeUnit.SECONDS);
		}
	}

	/**
	 * Runs on the executor thread, so it leaves both the index bump and the page change to the
	 * handler on the main thread. After onPause, is_flag is false and each tick does nothing, but
	 * the scheduled run keeps firing.
	 */
	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			if (is_flag) {
				handler.sendEmptyMessage(BANNER_NEXT_PAGE);
			}
		}
	}
	
	//---------------轮播部分---------------
		private int currentItem; //当前图片的索引号
	 /**
	  * Banner pages for mViewPager. It claims Integer.MAX_VALUE pages so the slides cycle without
	  * end, and maps each page index back onto the slide list.
	  */
	 public class ViewPager_Adapter extends PagerAdapter {
			private Context context;
			private List<Map<String, Object>> list_image;

			public ViewPager_Adapter(Context context, List<Map<String, Object>> list_image) {
				this.context = context;
				this.list_image = list_image;
			}

			@Override
			public int getCount() {
				return Integer.MAX_VALUE;
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView((View) object);

			}

			@Override
			public Object instantiateItem(View view, int tmppos) {
				// Page 7 with 3 slides shows slide 1. An empty list would divide by zero, which
				// successGetInfos avoids by never building this adapter for no slides.
				int pos = tmppos % list_image.size();
				View imageLayout = LayoutInflater.from(context).inflate(R.layout.view_pager_image_item, null);
				try {
					ImageView imageView = (ImageView) imageLayout.findViewById(R.id.viewpage_images);
					imageView.setTag(pos);
					// The context is the activity, so a tap reaches its onClick under the
					// viewpage_images case, which reads this tag as the slide index.
					imageView.setOnClickListener((View.OnClickListener) context);
					ImgUtil.img((String) list_image.get(pos).get("picurl"), imageView);

					((ViewPager) view).addView(imageLayout, 0);
				} catch (OutOfMemoryError e) {

				}

				// If inflating or loading runs out of memory, the layout is still returned but was
				// never added to the pager.
				return imageLayout;
			}

			@Override
			public int getItemPosition(Object object) {
				// Returning POSITION_NONE makes every notifyDataSetChanged drop and rebuild the
				// pages on screen instead of keeping them.
				return POSITION_NONE;
			}
		}
	 
	 
	 //轮播页改变监听
	 private void setClick(){
		 // Tracks manual swipes in currentItem, so the next BANNER_NEXT_PAGE moves on from the
		 // page the user left rather than from the last automatic one.
		 if(mViewPager!=null){
			 mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int pos) {
						if (listimage.size() != 0) {
				
							
							currentItem = pos;
						}

					}
					
					@Override
					public void onPageScrolled(int pos, float arg1, int arg2) {
						
						
					}
					
					@Override
					public void onPageScrollStateChanged(int pos) {
						
						
					}
				});
		 }
	 }
	 
	/**
	 * listview给高度
	 * 
	 * @param lv
	 * @param adapter
	 */
	private void changeListView(ListView lv, MemberListAdapter adapter) {
		// The goods ListView sits inside a scroll view, so it is given a fixed height equal to the
		// sum of its rows: three rows measured at 200px make it 600px tall.
		int sumHight = 0; // 所有孩子的高度和
		for (int i = 0; i < adapter.getCount(); i++) {
			View itemView = adapter.getView(i, null, lv);
			// measure(0, 0) passes an unspecified spec of size 0 both ways, so each row reports
			// the height its content wants.
			itemView.measure(0, 0); // 计算宽高
			int itemHeight = itemView.getMeasuredHeight(); // 获取高度
			sumHight += itemHeight;
		}

		ViewGroup.LayoutParams lp = lv.getLayoutParams();
		// Rows are built from the adapter's current data, so this height already reflects a
		// changed goodslist before the refresh message is handled.
		lp.height = sumHight;

		lv.setLayoutParams(lp);
	}

	private void adapterDeal2() {
		if (maingoodsAdapter == null) {
			maingoodsAdapter = new MainGoodsAdapter(goodslist, OpenSesame_newActivity.this);
			mPullRefreshGridView.setAdapter(maingoodsAdapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH2);
	}

	/**
	 * Parses the first shop reply: entry 0 is the shop header (slides, coupons, banner, logo,
	 * follow state, name, fans) and every later entry is one goods item.
	 */
	private void getBean(List<Map<String, Object>> list) {
		if (page == 0) {
			goodslist.clear();
			listimage.clear();
		}
		// map also keeps the header for later reads; the goods loop below starts at index 1 to
		// skip it.
		map = list.get(0);
		listimage = (List<Map<String, Object>>) map.get("shop_slide");
		listtemplate = (List<Map<String, Object>>) map.get("templateList");

		if (listtemplate != null && !listtemplate.isEmpty()) {
			for (int i = 0; i < listtemplate.size(); i++) {
				Map<String, Object> map1 = listtemplate.get(i);
				String limit = (String) map1.get("limit");
				String templateid = (String) map1.get("templateid");
				String isOwner = (String) map1.get("isOwner");
				String time = (String) map1.get("time");
				String price = (String) map1.get("price");
				FKGDaiJingQuanBean bean = new FKGDaiJingQuanBean(limit, templateid, isOwner, time, price);
				// Coupons are appended without clearing; this runs only while type is 0, so the
				// list is built once.
				templatelist.add(bean);
			}
			adapterDealdai();
			lv_daijinquan.setVisibility(View.VISIBLE);
			linear_daijinquanwu.setVisibility(View.GONE);
		} else {
			lv_daijinquan.setVisibility(View.GONE);
			linear_daijinquanwu.setVisibility(View.VISIBLE);
		}

		Glide.with(this).load((String) map.get("shop_banner")).diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(open_iv_banner);

		seller_user_id = (String) map.get("seller_user_id");

		ImgUtil.img((String) map.get("shop_logo"), open_ivdianpuurl, R.drawable.morentu_k);

		String isCollect = (String) map.get("isCollect");
		// The follow button text comes from isCollect; only the exact string "true" counts as
		// already followed.
		if (StrUtils.isNotNull(isCollect) && isCollect.equals("true")) {
			tv_shoucang.setText("已关注");

		} else {
			tv_shoucang.setText("关注");
		}
		open_tv_xiaoliang.setText((String) map.get("shop_name"));
		open_tv_fensi.setText((String) map.get("shop_collect") + "粉丝");

		// A reply holding only the header gives an empty goods list here.
		for (int i = 1; i < list.size(); i++) {
			Map<String, Object> map1 = list.get(i);
			String dept_id = (String) map1.get("dept_id");
			String v_caiming = (String) map1.get("v_caiming");
			String n_caijia = (String) map1.get("n_caijia");
			String market_price = (String) map1.get("market_price");
			String kucun = (String) map1.get("kucun");
			String picurl = (String) map1.get("picurl");
			String n_caidanid = (String) map1.get("n_caidanid");
			String pinglun = (String) map1.get("pinglun");
			String xiaoliang = (String) map1.get("xiaoliang");
			String goods_tips = (String) map1.get("goods_tips");

			FKGGoodsBean goodsbean = new FKGGoodsBean("", picurl, v_caiming, "", "", "", "", kucun, dept_id, n_caijia,
					"", market_price, n_caidanid, "", goods_tips, pinglun, xiaoliang);
			goodslist.add(goodsbean);
		}
		adapterDeal();

	}

	/**
	 * Used for replies after the first one, where every entry is a goods item; page 0 replaces the
	 * list and any later page appends to it.
	 */
	private void initdate(List<Map<String, Object>> goods) {
		if (page == 0) {
			goodslist.clear();
		}
		System.out.println("========goods===>>>" + goods.size());
		for (int i = 0; i < goods.size(); i++) {
			Map<String, Object> map1 = goods.get(i);
			String dept_id = (String) map1.get("dept_id");
			String v_caiming = (String) map1.get("v_caiming");
			String n_caijia = (String) map1.get("n_caijia");
			String market_price = (String) map1.get("market_price");
			String kucun = (String) map1.get("kucun");
			String picurl = (String) map1.get("picurl");
			String n_caidanid = (String) map1.get("n_caidanid");
			String pinglun = (String) map1.get("pinglun");
			String xiaoliang = (String) map1.get("xiaoliang");
			String goods_tips = (String) map1.get("goods_tips");

			FKGGoodsBean goodsbean = new FKGGoodsBean("", picurl, v_caiming, "", "", "", "", kucun, dept_id, n_caijia,
					"", market_price, n_caidanid, "", goods_tips, pinglun, xiaoliang);

			goodslist.add(goodsbean);
		}
	}

	/**
	 * The ListView is resized before the refresh is posted, so when the handler runs
	 * notifyDataSetChanged the new rows already fit.
	 */
	private void adapterDeal() {
		if (memberAdapter == null) {
			memberAdapter = new MemberListAdapter(goodslist, OpenSesame_newActivity.this);
			sessame_xlv.setAdapter(memberAdapter);
		}
		changeListView(sessame_xlv, memberAdapter);
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}

	/**
	 * Same pattern for the coupon list in the popup, which initPopquan must have created before
	 * the first reply arrives.
	 */
	private void adapterDealdai() {
		if (djq_adapter == null) {
			djq_adapter = new DaiJinQuanListAdapter(templatelist, OpenSesame_newActivity.this);
			lv_daijinquan.setAdapter(djq_adapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH5);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opensessame_new);
		MapApps.addActivity(OpenSesame_newActivity.this);
		sj_deptid = getIntent().getStringExtra("sj_deptid");
		
		shop_id = getIntent().getStringExtra("shop_id");
		// The order matters: width is needed by initUI for the banner height, user_id must be read
		// before the request goes out, and initPopquan must create the coupon views that getBean
		// writes to before shopInfo_new can be answered.
		initwidth();
		getUser_2();
		initUI();
		initPopquan();
		setOnClick();
		shopInfo_new();

	}

	private int widthnew;
	private LinearLayout linear_daijinquanwu;
	
	private void initwidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		// Half the screen width less 40px, used as the goods grid image height: a 1080px wide
		// screen gives (1080 - 40) / 2 = 520.
		widthnew=(width-40)/2;
		
	}

	private void getUser_2() {
		// Read again before following, since the user may have logged in after this screen opened;
		// an empty value means not logged in.
		user_id = UtilTool.getUserStr(OpenSesame_newActivity.this, "USER_ID");
	}

	/**
	 * Shows text in the shared dialog layout with only the confirm button visible; both buttons
	 * just close it.
	 */
	private void initshow2(String text) {
		final MyDialog is_pay_ment = MyDialog.createDialog(OpenSesame_newActivity.this, R.layout.is_pay_virtual);
		TextView payment_cannel = (TextView) is_pay_ment.findViewById(R.id.pay_cannel);
		TextView payment_yes = (TextView) is_pay_ment.findViewById(R.id.pay_yes);

		TextView tv_payment = (TextView) is_pay_ment.findViewById(R.id.tv_payment);

		tv_payment.setText(text);
		payment_yes.setTextColor(getResources().getColor(R.color.text_dialog));
		payment_cannel.setTextColor(getResources().getColor(R.color.text_dialog));
		payment_yes.setText("确定");
		payment_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				is_pay_ment.cancel();
			}
		});

		payment_cannel.setVisibility(View.GONE);
		payment_cannel.setText("取消");
		payment_cannel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				is_pay_ment.cancel();
			}
		});
		is_pay_ment.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTask();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopTask();
	}

	@Override
	protected void onDestroy() {
		MapApps.removeActivity(OpenSesame_newActivity.this);
		// Only the latest executor from vpChangeTask is stopped, and shutdownNow ends its
		// fixed-rate ticks.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
		super.onDestroy();
	}

	private void setOnClick() {
		opensessame_back = (ImageView) findViewById(R.id.opensessame_back);
		opensessame_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				OpenSesame_newActivity.this.finish();
			}
		});
	}

	private void initUI() {
		iv_sandian = (ImageView) findViewById(R.id.iv_sandian);
		iv_sandian.setOnClickListener(this);
		opensesame_top = (LinearLayout) findViewById(R.id.opensesame_top);
		open_iv_banner = (ImageView) findViewById(R.id.open_iv_banner);

		open_ivdianpuurl = (ImageView) findViewById(R.id.open_ivdianpuurl);
		tv_dianzhangtiujie = (TextView) findViewById(R.id.tv_dianzhangtiujie);
		tv_dianpu_name = (TextView) findViewById(R.id.tv_dianpu_name);
		open_tv_xiaoliang = (TextView) findViewById(R.id.open_tv_xiaoliang);
		open_tv_fensi = (TextView) findViewById(R.id.open_tv_fensi);
		linear_open_all = (LinearLayout) findViewById(R.id.linear_open_all);
		linear_dianpushouye = (LinearLayout) findViewById(R.id.linear_dianpushouye);
		linear_quanbushangpin = (LinearLayout) findViewById(R.id.linear_quanbushangpin);
		linear_shangpinshangxin = (LinearLayout) findViewById(R.id.linear_shangpinshangxin);
		linear_dianpushouye.setOnClickListener(this);
		linear_quanbushangpin.setOnClickListener(this);
		linear_shangpinshangxin.setOnClickListener(this);
		tv_dianpushouye = (TextView) findViewById(R.id.tv_dianpushouye);
		tv_quanbushangpin = (TextView) findViewById(R.id.tv_quanbushangpin);
		tv_shangpinshangxin = (TextView) findViewById(R.id.tv_shangpinshangxin);
		// The add order here sets the tab positions that highlightTab and the tab handlers use: 0,
		// 1 and 2.
		tv.add(tv_dianpushouye);
		tv.add(tv_quanbushangpin);
		tv.add(tv_shangpinshangxin);

		tv_dianpushouye2 = (TextView) findViewById(R.id.tv_dianpushouye2);
		tv_quanbushangpin2 = (TextView) findViewById(R.id.tv_quanbushangpin2);
		tv_shangpinshangxin2 = (TextView) findViewById(R.id.tv_shangpinshangxin2);
		tv2.add(tv_dianpushouye2);
		tv2.add(tv_quanbushangpin2);
		tv2.add(tv_shangpinshangxin2);

		tv_open_quanbu = (TextView) findViewById(R.id.tv_open_quanbu);
		tv_open_xiaoliang = (TextView) findViewById(R.id.tv_open_xiaoliang);
		tv_open_xinpin = (TextView) findViewById(R.id.tv_open_xinpin);
		tv_open_quanbu.setOnClickListener(this);
		tv_open_xiaoliang.setOnClickListener(this);
		tv_open_xinpin.setOnClickListener(this);
		linear_open_jiage = (LinearLayout) findViewById(R.id.linear_open_jiage);
		linear_open_jiage.setOnClickListener(this);
		tv_jiage_asc = (ImageView) findViewById(R.id.tv_jiage_asc);
		tv_jiage_desc = (ImageView) findViewById(R.id.tv_jiage_desc);
		tv_open_jiage = (TextView) findViewById(R.id.tv_open_jiage);
		tv_shoucang = (TextView) findViewById(R.id.tv_shoucang);
		tv_shoucang.setOnClickListener(this);
		mPullRefreshGridView = (MyGridView ) findViewById(R.id.pull_refresh_grid);
		// Grid taps open goods details with the tapped item's id and dept id; the position indexes
		// goodslist directly.
		mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				System.out.println("=======posiont==>>"+arg2);
				FKGGoodsBean bean = goodslist.get(arg2);
				
				Intent intent = new Intent(OpenSesame_newActivity.this, GoodsDetailsFragmentActivity.class);
				intent.putExtra("spid", bean.getGoods_id());
				intent.putExtra("dept_id", bean.getDept_id());
				OpenSesame_newActivity.this.startActivity(intent);
				
			}
		});

		sl_loadmore = (TextView) findViewById(R.id.sl_loadmore);

		sll_sessame = (CustomScrollView_new) findViewById(R.id.sll_sessame);
		// The scroll view reports pull-up progress through these callbacks; load1 with true is the
		// only place a next page is requested.
		sll_sessame.setload1(new CustomScrollView_new.LoadMore1() {

			@Override
			public void change1(float distance) {

				sl_loadmore.setPadding(0, 0, 0, (int) distance);
				// The pull distance is shown as bottom padding on the label, and the label changes
				// to 松开刷新 only when the distance equals the threshold exactly.
				if (distance == LoadScrollView.CHANGE_NUM) {
					sl_loadmore.setText("松开刷新");
					sl_loadmore.setVisibility(View.VISIBLE);
				} else {
					sl_loadmore.setText("上拉加载");
					sl_loadmore.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void load1(boolean isload) {

				sl_loadmore.setPadding(0, 0, 0, 0);
				sl_loadmore.setText("上拉加载");

				// Incrementing before the request means shopInfo_new sends the new page; if it
				// fails, wsh moves page back.
				if (isload == true) {
					sl_loadmore.setVisibility(View.VISIBLE);
					page++;
					shopInfo_new();
				}

			}

			@Override
			public void changeOpen(boolean isload) {

			}
		});

		sessame_xlv = (ListView) findViewById(R.id.sessame_xlv);
		sessame_xlv.setOnItemClickListener(this);

		fl_viewpage = (FrameLayout) findViewById(R.id.fl_viewpage);
		// The pager is created in code with a height of width / 2.3, cut to an int: a 1080px
		// screen gives 469px.
		mViewPager = new ViewPager(OpenSesame_newActivity.this);
		
		int h=(int) (width/2.3);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
		mViewPager.setLayoutParams(layoutParams);
		fl_viewpage.addView(mViewPager);

		linear_open_customer = (LinearLayout) findViewById(R.id.linear_open_customer);
		linear_open_customer.setOnClickListener(this);
		tv_lingquyouhiuquan = (TextView) findViewById(R.id.tv_lingquyouhiuquan);
		tv_lingquyouhiuquan.setOnClickListener(this);

	}

	/**
	 * 芝麻开门接口
	 */
	private void shopInfo_new() {
		// Sends page, count, user, dept, type, shop, the current sort and an empty value, so
		// callers must set page, type and orderby before calling. The progress dialog shown here
		// is hidden directly only when there is no network.
		ProgressUtil.show(OpenSesame_newActivity.this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", count);
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", sj_deptid);
		servicesParameters.put("Integer", type);
		servicesParameters.put("String", shop_id);
		servicesParameters.put("String", orderby);
		servicesParameters.put("String", "");

		setData(servicesParameters, "shopInfo_new");
	}

	/**
	 * 芝麻开门关注接口
	 */
	private void addCollections_fkg() {
		// Follows or unfollows the shop; the reply says which happened and wsh updates the button
		// text to match.
		ProgressUtil.show(OpenSesame_newActivity.this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", "1");
		servicesParameters.put("String", "");
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", sj_deptid);
		servicesParameters.put("String", shop_id);

		setData(servicesParameters, "addCollections_fkg");

	}

	/**
	 * 领取代金券
	 */
	private void getTemplateid(String templateid) {
		// Claims one coupon by template id for the current user; the reply is matched to its row
		// through poss.
		ProgressUtil.show(OpenSesame_newActivity.this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", templateid);
		servicesParameters.put("String", "");

		setData(servicesParameters, "getTemplateid");
	}

	/**
	 * Starts the request only when the device reports a network; otherwise it closes the progress
	 * dialog and opens the network prompt screen, and wsh never hears about the call.
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		if (GetNetWork.getDecideNetwork(OpenSesame_newActivity.this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh, OpenSesame_newActivity.this) {
			}.execute();
		}

		else {
			ProgressUtil.hide();
			Intent intent = new Intent(OpenSesame_newActivity.this, NetworkPromptActivity.class);
			startActivity(intent);
		}

	}

	private void highlightTab(int pos) {

		// Turns on the chosen tab in both rows: a green background in tv and green text in tv2,
		// with white and black for the rest.
		for (int i = 0; i < tv.size(); i++) {
			TextView tvs = tv.get(i);
			TextView tvs2 = tv2.get(i);
			if (i == pos) {
				tvs.setBackgroundColor(getResources().getColor(R.color.fkg_lvcolor));
				tvs2.setTextColor(getResources().getColor(R.color.fkg_lvcolor));

			} else {
				tvs.setBackgroundColor(getResources().getColor(R.color.white));
				tvs2.setTextColor(getResources().getColor(R.color.black));
			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		switch (arg0.getId()) {
		case R.id.sessame_xlv:

			FKGGoodsBean bean = goodslist.get(arg2);

			Intent intent = new Intent(OpenSesame_newActivity.this, GoodsDetailsFragmentActivity.class);
			intent.putExtra("spid", bean.getGoods_id());
			intent.putExtra("dept_id", bean.getDept_id());
			startActivity(intent);

			break;

		default:

			break;
		}
	}

	private void shoucangdianji(String spid, String dept_id) {

		Intent intent = new Intent(OpenSesame_newActivity.this, GoodsDetailsFragmentActivity.class);
		intent.putExtra("spid", spid);
		intent.putExtra("dept_id", dept_id);
		startActivity(intent);

	}

	private void dianpu() {
		// dianpu and shangxin park the goods tab's sort in orderby2 and send no sort. shangpin puts
		// it back, so the sort picked on that tab survives a visit to another tab. Setting page to 0
		// makes the reply replace the list.
		if (linear_open_all.getVisibility() == View.VISIBLE) {
			orderby2 = orderby;
		}
		linear_open_all.setVisibility(View.GONE);
		orderby = "";
		page = 0;
		type = 1;
		highlightTab(0);
		shopInfo_new();
	}

	private void shangpin() {
		linear_open_all.setVisibility(View.VISIBLE);
		orderby = orderby2;
		page = 0;
		type = 2;
		highlightTab(1);
		shopInfo_new();
	}

	private void shangxin() {
		if (linear_open_all.getVisibility() == View.VISIBLE) {
			orderby2 = orderby;
		}
		linear_open_all.setVisibility(View.GONE);
		orderby = "";
		page = 0;
		type = 3;
		highlightTab(2);
		shopInfo_new();
	}

	/**
	 * Built on first use by showPop; every item routes to this activity's onClick, where each one
	 * hides the popup before moving on.
	 */
	private void initPop() {
		View view = getLayoutInflater().inflate(R.layout.pop_sandian, null);
		pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.setFocusable(true);
		LinearLayout pop_linearshouye = (LinearLayout) view.findViewById(R.id.pop_linearshouye);
		LinearLayout pop_linearsousuo = (LinearLayout) view.findViewById(R.id.pop_linearsousuo);
		LinearLayout pop_linearwodeshangcheng = (LinearLayout) view.findViewById(R.id.pop_linearwodeshangcheng);
		LinearLayout pop_linearxiaoxi = (LinearLayout) view.findViewById(R.id.pop_linearxiaoxi);
		LinearLayout pop_lineargouwuche = (LinearLayout) view.findViewById(R.id.pop_lineargouwuche);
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

		// Shown at the top of the page, offset 200px in from the right edge and 100px down.
		pop.showAtLocation(opensesame_top, Gravity.TOP, width - 200, 100);

	}

	/**
	 * Built once in onCreate, so the coupon list and its empty view exist before any reply
	 * arrives.
	 */
	private void initPopquan() {
		View view = getLayoutInflater().inflate(R.layout.pop_dianpuyouhuiquan, null);
		popdai = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lv_daijinquan = (ListView) view.findViewById(R.id.lv_daijinquan);
		linear_daijinquanwu = (LinearLayout) view.findViewById(R.id.linear_daijinquanwu);
		popdai.setOutsideTouchable(true);
		popdai.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popdai.setFocusable(true);
		ImageView iv_popdelete = (ImageView) view.findViewById(R.id.iv_popdelete);
		iv_popdelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePopquan();
			}
		});

		// Restores full window brightness when the popup closes, undoing the 0.4 alpha set by
		// showPopquan.
		popdai.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				getWindow().setAttributes(lp);
			}
		});
	}

	private void hidePopquan() {
		if (popdai != null && popdai.isShowing()) {
			popdai.dismiss();
		}

	}

	private void showPopquan() {
		if (popdai != null) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.4f;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			getWindow().setAttributes(lp);
			popdai.showAtLocation(opensesame_top, Gravity.BOTTOM, 0, 0);
		}

	}

	@Override
	public void onClick(View v) {
		// The ids ending in 1 and those without run the same tab handlers.
		switch (v.getId()) {
		case R.id.linear_dianpushouye1:// 头部
			dianpu();
			break;
		case R.id.linear_quanbushangpin1:// 头部
			shangpin();
			break;
		case R.id.linear_shangpinshangxin1:// 头部
			shangxin();
			break;
		case R.id.tv_shoucang:// 关注
			// Without a user id the login screen opens and no follow request is sent.
			getUser_2();
			if (!StrUtils.isNotNull(user_id)) {
				inintlogin();
			} else {
				addCollections_fkg();
			}
			break;
		case R.id.linear_dianpushouye:// 头部
			dianpu();
			break;
		case R.id.linear_quanbushangpin:// 头部
			shangpin();
			break;
		case R.id.linear_shangpinshangxin:// 头部
			shangxin();
			break;
		case R.id.iv_sandian:// 导航
			showPop();
			break;
		case R.id.tv_open_quanbu:// 全部
			// Each fixed sort resets isjiage, so a later price tap always starts ascending, and
			// page 0 makes the sorted reply replace the list.
			isjiage = true;
			tv_open_quanbu.setBackground(getResources().getDrawable(R.drawable.fkg_bgxian_cornerhuang));
			tv_open_quanbu.setTextColor(getResources().getColor(R.color.fkg_colorhuang));

			tv_open_xiaoliang.setBackground(null);
			tv_open_xiaoliang.setTextColor(getResources().getColor(R.color.fkg_open_dianpu));

			tv_open_xinpin.setBackground(null);
			tv_open_xinpin.setTextColor(getResources().getColor(R.color.fkg_open_dianpu));

			linear_open_jiage.setBackground(null);
			tv_open_jiage.setTextColor(getResources().getColor(R.color.fkg_open_dianpu));

			tv_jiage_asc.setImageResource(R.drawable.fold);
			tv_jiage_desc.setImageResource(R.drawable.unfold);
			page = 0;
			orderby = "";
			shopInfo_new();
			break;
		case R.id.tv_open_xiaoliang:// 销量
			isjiage = true;
			tv_open_quanbu.setBackground(null);
			tv_open_quanbu.setTextColor(getResources().getColor(R.color.fkg_open_dianpu));

			tv_open_xiaoliang.setBackground(getResources().getDrawable(R.drawable.fkg_bgxian_cornerhuang));
			tv_open_xiaoliang.setTextColor(getResources().getColor(R.color.fkg_colorhuang));

			tv_open_xinpin.setBackground(null);
			tv_open_xinpin.setTextColor(getResources().getColor(R.color.fkg_open_dianpu));

			linear_open_jiage.setBackground(null);
			tv_open_jiage.setTextColor(getResources().getColor(R.color.fkg_open_dianpu));

			tv_jiage_asc.setImageResource(R.drawable.fold);
			tv_jiage_desc.setImageResource(R.drawable.unfold);
			page = 0;
			orderby = "common_salenum desc";
			shopInfo_new();

			break;
		case R.id.tv_open_xinpin:// 新品
			isjiage = true;

			tv_open_quanbu.setBackground(null);
			tv_open_quanbu.setTextColor(getResources().getColor(R.color.fkg_open_dianpu));

			tv_open_xiaoliang.setBackground(null);
			tv_open_xiaoliang.setTextColor(getResources().getColor(R.color.fkg_open_dianpu));

			tv_open_xinpin.setBackground(getResources().getDrawable(R.drawable.fkg_bgxian_cornerhuang));
			tv_open_xinpin.setTextColor(getResources().getColor(R.color.fkg_colorhuang));

			linear_open_jiage.setBackground(null);
			tv_open_jiage.setTextColor(getResources().getColor(R.color.fkg_open_dianpu));

			tv_jiage_asc.setImageResource(R.drawable.fold);
			tv_jiage_desc.setImageResource(R.drawable.unfold);
			page = 0;
			orderby = "common_sell_time desc";
			shopInfo_new();
			break;
		case R.id.linear_open_jiage:// 价格

			tv_open_quanbu.setBackground(null);
			tv_open_quanbu.setTextColor(getResources().getColor(R.color.fkg_open_dianpu));

			tv_open_xiaoliang.setBackground(null);
			tv_open_xiaoliang.setTextColor(getResources().getColor(R.color.fkg_open_dianpu));

			tv_open_xinpin.setBackground(null);
			tv_open_xinpin.setTextColor(getResources().getColor(R.color.fkg_open_dianpu));

			linear_open_jiage.setBackground(getResources().getDrawable(R.drawable.fkg_bgxian_cornerhuang));
			tv_open_jiage.setTextColor(getResources().getColor(R.color.fkg_colorhuang));
			// The first price tap sorts ascending, the second descending, and so on, with the
			// arrow icons showing which is active.
			if (isjiage) {
				isjiage = false;
				orderby = "common_price asc";
				tv_jiage_asc.setImageResource(R.drawable.fold_orange);
				tv_jiage_desc.setImageResource(R.drawable.unfold);
			} else {
				isjiage = true;
				orderby = "common_price desc";
				tv_jiage_asc.setImageResource(R.drawable.fold);
				tv_jiage_desc.setImageResource(R.drawable.unfold_orange);
			}
			page = 0;
			shopInfo_new();

			break;
		case R.id.linear_open_customer:// 客服

			ChatParamsBody chatparams = new ChatParamsBody();
			chatparams.itemparams.clientgoodsinfo_type = 3;
			chatparams.itemparams.clicktoshow_type = 1;
			chatparams.itemparams.appgoodsinfo_type = 3;
			chatparams.itemparams.itemparam = "";

			// The chat target is built from the shop's dept id: a dept id of 12 gives
			// "fk_12_9999".
			Ntalker.getBaseInstance().startChat(getApplicationContext(), "fk_" + sj_deptid+"_9999", "", chatparams,
					MyChatActivity.class);
			break;
		case R.id.tv_lingquyouhiuquan:// 优惠券

			showPopquan();

			break;
		case R.id.daijinquan_lingqu:// 领取点击

			// The tag is the coupon row set in DaiJinQuanListAdapter.getView; a claim is sent only
			// for a coupon still marked "true", so tapping 已领取 does nothing.
			poss = (Integer) v.getTag();
			 FKGDaiJingQuanBean coupon = templatelist.get(poss);
			if (StrUtils.isNotNull(coupon.getIsOwner()) && coupon.getIsOwner().equals("true")) {
				getTemplateid(coupon.getTemplateid());
			}


			break;
		case R.id.pop_linearshouye:// 首页
		{
			// The home, mall, message and cart items open the main tab screen at index 0, 4, 2 and
			// 3 and close this page; only search leaves it open.
			hidePop();
			Intent intentq = new Intent(OpenSesame_newActivity.this, HomeTabLiang.class);
			intentq.putExtra("currentIndex", 0);
			startActivity(intentq);
			OpenSesame_newActivity.this.finish();
		}

		break;
	case R.id.pop_linearsousuo:// 搜索
	{
		hidePop();
		Intent ss = new Intent(OpenSesame_newActivity.this, FKG_SPSouSuo_newActitvity.class);
		startActivity(ss);
	}

		break;
	case R.id.pop_linearwodeshangcheng:// 我的商城
	{
		hidePop();
		Intent intenta = new Intent(OpenSesame_newActivity.this, HomeTabLiang.class);
		intenta.putExtra("currentIndex", 4);
		startActivity(intenta);
		OpenSesame_newActivity.this.finish();
	}

		break;
	case R.id.pop_linearxiaoxi:// 消息
	{
		hidePop();
		Intent intentx = new Intent(OpenSesame_newActivity.this, HomeTabLiang.class);
		intentx.putExtra("currentIndex", 2);
		startActivity(intentx);
		OpenSesame_newActivity.this.finish();
	}

		break;
	case R.id.pop_lineargouwuche:// 购物车
	{
		hidePop();
		Intent intentc = new Intent(OpenSesame_newActivity.this, HomeTabLiang.class);
		intentc.putExtra("currentIndex", 3);
		startActivity(intentc);
		OpenSesame_newActivity.this.finish();
	}
		break;
		case R.id.viewpage_images:// 轮播
			
			 // The tag is the slide index that ViewPager_Adapter set, already reduced with the
			 // modulo, so it is a valid index into listimage.
			 int pos = (Integer) v.getTag();
			 
			 System.out.println("=======pos===>>>"+pos);
			 Map<String, Object> map = listimage.get(pos);
			 
			 if(!map.isEmpty()){
				 String type = (String)map.get("type");
				 // Only slides typed packageList or goods lead anywhere; goods slides open details
				 // with their goods_id and this shop's dept id, and any other type does nothing.
				 if("packageList".equals(type)){// 套餐
					 
					 Intent czs=new Intent(OpenSesame_newActivity.this,RechargeHealthActivity.class);
						startActivity(czs);
				 }else if("goods".equals(type)){// 商品
					 Intent intentg = new Intent(OpenSesame_newActivity.this, GoodsDetailsFragmentActivity.class);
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

	/**
	 * 登录
	 */
	private void inintlogin() {
		Intent intent3 = new Intent(OpenSesame_newActivity.this, Login.class);
		intent3.setAction("idea");
		startActivity(intent3);
	}

	/**
	 * Blurs the bitmap in place: the output overwrites source and the same object is returned. The
	 * RenderScript context is destroyed before returning.
	 */
	private static Bitmap rsBlur(Context context, Bitmap source, int radius) {
		RenderScript renderScript = RenderScript.create(context);
		// 创建输入数组
		Allocation input = Allocation.createFromBitmap(renderScript, source);
		// 创建输出数组
		Allocation output = Allocation.createTyped(renderScript, input.getType());
		// 创建blur的renderScript
		ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
		// 设置blur计算所要用的radius 参数 范围x : 0 < x <= 25
		scriptIntrinsicBlur.setInput(input);
		// 设置模糊度
		scriptIntrinsicBlur.setRadius(radius);

		scriptIntrinsicBlur.forEach(output);
		// 将输出数组里的数据拷贝到source
		output.copyTo(source);

		renderScript.destroy();
		return source;
	}

	
	/**
	 * 适配器
	 * 
	 *
	 */
	class DaiJinQuanListAdapter extends BaseAdapter {
		/**
		 * Rows for the coupon popup, reading the activity's templatelist by reference.
		 */
		private Context context; // 运行上下文
		private LayoutInflater inflater; // 视图容器
		private ArrayList<FKGDaiJingQuanBean> listMap = new ArrayList<FKGDaiJingQuanBean>();

		public DaiJinQuanListAdapter(ArrayList<FKGDaiJingQuanBean> listitem, Context context) {
			this.context = context;
			listMap = listitem;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() { // 获得数据条数
			if (listMap != null) {
				return listMap.size();
			}
			return 0;
		}

		public Object getItem(int position) {
			return listMap.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// 自定义视图
			ViewHolder2 viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.daijinquan_item, null);
				viewHolder = new ViewHolder2();
				viewHolder.diajinquan = (TextView) convertView.findViewById(R.id.diajinquan);
				viewHolder.diajinquan1 = (TextView) convertView.findViewById(R.id.diajinquan1);
				viewHolder.diajinquan2 = (TextView) convertView.findViewById(R.id.diajinquan2);
				viewHolder.daijinquan_lingqu = (TextView) convertView.findViewById(R.id.daijinquan_lingqu);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder2) convertView.getTag();
			}

			// Each rebinding stamps the current position on the button, so a recycled row's button
			// always points at the coupon it now shows.
			viewHolder.daijinquan_lingqu.setTag(position);
			viewHolder.daijinquan_lingqu.setOnClickListener((View.OnClickListener) context);
			FKGDaiJingQuanBean coupon = listMap.get(position);
			viewHolder.diajinquan.setText(coupon.getPrice());
			// limit must be numeric text, since Float.valueOf throws on anything else; "100" shows
			// as 需消费100.00元使用.
			viewHolder.diajinquan1.setText("需消费" + String.format("%.2f", Float.valueOf((coupon.getLimit())))
					+ "元使用");
			viewHolder.diajinquan2.setText("至" + coupon.getTime() + "前使用");

			String isOwner = coupon.getIsOwner();
			// "true" shows the claim button label and anything else, null included, shows it as
			// already claimed.
			if (StrUtils.isNotNull(isOwner) && isOwner.equals("true")) {
				viewHolder.daijinquan_lingqu.setText("领取");
			} else {
				viewHolder.daijinquan_lingqu.setText("已领取");
			}
			return convertView;
		}
	}

	class ViewHolder2 {
		TextView diajinquan; // 价钱
		TextView diajinquan1; // 满多少钱
		TextView diajinquan2; // 到达限定时间
		TextView daijinquan_lingqu;
	}

	
	/**
	 * 适配器
	 * 
	 *
	 */
	class MemberListAdapter extends BaseAdapter {
		/**
		 * Rows for the goods ListView, bound to goodslist, whose total height changeListView
		 * measures by calling getView once per row.
		 */
		private Context context; // 运行上下文
		private LayoutInflater inflater; // 视图容器
		private ArrayList<FKGGoodsBean> listMap = new ArrayList<FKGGoodsBean>();

		public MemberListAdapter(ArrayList<FKGGoodsBean> listitem, Context context) {
			this.context = context;
			listMap = listitem;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() { // 获得数据条数
			if (listMap != null) {
				return listMap.size();
			}
			return 0;
		}

		public Object getItem(int position) {
			return listMap.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// 自定义视图
			ViewHolder viewHolder;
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

			FKGGoodsBean bean = listMap.get(position);

			viewHolder.tv_context.setText(bean.getGoods_name());
			// Both prices must be numeric text for Float.valueOf; they are shown with two
			// decimals, for example "9.9" as ¥9.90.
			viewHolder.tv_context1.setText("¥" + String.format("%.2f", Float.valueOf((bean.getGoods_price()))));
			viewHolder.tv_context3.setText(bean.getDianji());
			// The paint flag strikes through the market price, which is shown as the original
			// price.
			viewHolder.tv_context2.getPaint().setStrikeThruText(true);
			viewHolder.tv_context2
					.setText("原价¥" + String.format("%.2f", Float.valueOf((bean.getMarket_price()))));
			// Goods images here skip Glide's disk cache, while the banner and grid images cache
			// the source.
			Glide.with(context).load(bean.getPicurl()).diskCacheStrategy(DiskCacheStrategy.NONE)
					.placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(viewHolder.iv_goodsserach);
			return convertView;
		}
	}

	class ViewHolder {
		ImageView iv_goodsserach;
		TextView tv_context;
		TextView tv_context1;
		TextView tv_context2;
		TextView tv_context3;

	}

	/**
	 * Grid cells for goods with an image and a price.
	 */
	class MainGoodsAdapter extends BaseAdapter {
		/**
		 * 环境
		 */
		private Context context;

		/**
		 * 视图容器
		 */
		private LayoutInflater inflater;

		/**
		 * 数据源
		 */
		private ArrayList<FKGGoodsBean> list = new ArrayList<FKGGoodsBean>();

		public MainGoodsAdapter(ArrayList<FKGGoodsBean> mlist, Context context) {

			this.list = mlist;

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
		public View getView(final int postion, View view, ViewGroup group) {

			final Holder holder;
			if (view == null) {

				view = inflater.inflate(R.layout.shouyegourmetgoods_item, null);

				holder = new Holder();

				holder.tv_gourmetgoodsname = (TextView) view.findViewById(R.id.tv_gourmetgoodsname);
				holder.tv_gourmetgoodsjiage = (TextView) view.findViewById(R.id.tv_gourmetgoodsjiage);
				holder.iv_gourmetgoods = (ImageView) view.findViewById(R.id.iv_gourmetgoods);

				view.setTag(holder);

			} else {

				holder = (Holder) view.getTag();

			}
			FKGGoodsBean bean = list.get(postion);
			
			
			// Each image gets a height of widthnew on every bind, so cells keep the same height
			// whatever the picture size.
			holder.iv_gourmetgoods.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, widthnew));
			
			Glide.with(context).load(bean.getPicurl()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(holder.iv_gourmetgoods);
			holder.tv_gourmetgoodsname.setText(bean.getGoods_name());
			holder.tv_gourmetgoodsjiage.setText("¥"+String.format("%.2f", Float.valueOf((bean.getGoods_price()))));
			
			return view;
		}

		class Holder {

			TextView tv_gourmetgoodsname;
			TextView tv_gourmetgoodsjiage;

			ImageView iv_gourmetgoods;

		}

	}
}
