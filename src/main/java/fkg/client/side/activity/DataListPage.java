/*
 * Shows a paged list of entries fetched from a web service, with filter menus, a banner carousel
 * and links to detail, goods and map screens. onCreate builds the dialogs and reads the screen
 * metrics, then findView reads the intent extras and the VisitSQL menu data, works out the area
 * and category ids, and starts the first request through one of three loaders chosen by OP_ID: 1,
 * 142, or any other value. Each loader packs positional parameters into a WebServicesMap and runs
 * a CurrencyTask that reports to wsh. wsh replaces the list for a first page and appends when the
 * result map carries connParam "page". onScroll raises page and asks for the next page, and
 * canFlag keeps a second request from starting until wsh resets it; menu clicks, sort choices and
 * results from the filter, city and college screens change the shared ids, sort strings or
 * more_all and then reload.
 */
package fkg.client.side.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.DataBean.YueBingQuanBean;
import com.gs.adapter.ChangeItemColorAdapter;
import com.gs.adapter.DataListPageAdapter;
import com.gs.adapter.LvMenuAdapter;
import com.gs.adapter.MyListViewAdapter;
import com.gs.adapter.SiteLeftLVAdapter;
import com.gs.adapter.TextAdapter;
import com.gs.adapter.ViewPagerAdapter;
import com.gs.adapter.YueBingQuanAdapter;
import com.gs.baidu.util.Location;
import com.gs.custom_ui.PopMenu;
import com.gs.googlemaps.util.GoogleLocationService;
import com.gs.json.JsonService;
import com.gs.model.DaLei;
import com.gs.model.ItemBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.SDCardUtil;
import com.gs.util.SouBaoDBManager;
import com.gs.util.StrUtils;
import com.gs.util.TableVersionUtil;
import com.gs.util.UtilTool;
import com.gs.util.VisitSQL;
import com.gs.view.MyDialog;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own click, scroll, item-click, item-selected and touch listener, so onClick,
 * onScroll, onItemClick and onTouch each branch on the id of the view or list that fired.
 */
@SuppressLint("HandlerLeak")
public class DataListPage extends Activity implements OnClickListener,OnScrollListener,OnItemClickListener,OnItemSelectedListener,OnTouchListener {

	private LayoutInflater mInflater;
	private LayoutInflater ssx_Inflater;
	private TextView tvTitle;
	private WebServicesMap servicesParameters;
	/**
	 * Static, so it is shared by all instances; wsh sets it to the rows of a first page and, for
	 * later pages in list mode, to whatever the adapter's setList returns.
	 */
	public static List<Map<String, Object>> listMapApp = new ArrayList<Map<String,Object>>();
	public int uploadingData = 0;
	public int uploadingDataWsh = 0;
	public Map<String, Object> deleteMap = new HashMap<String, Object>();
	
	private DataListPageAdapter adapter;
	private List<String> data = new ArrayList<String>();
	private Map<String, String> fids = new HashMap<String, String>();
	private PopupWindow popupWindow = null;
	/**
	 * This is only a default: findView replaces it with the "tableName" extra, which may be null,
	 * and that value goes to the list adapter and to the map and goods screens.
	 */
	public String tableName = "tbl_meishi";
	/**
	 * Zero-based page index sent to the server with a page size of 15. onScroll increments it
	 * before a next-page request, error callbacks decrement it, and any new filter or sort resets
	 * it to 0.
	 */
	private int page = 0;
	/**
	 * Row count before a page merge plus the rows of that page; it is compared with page * 15 to
	 * decide whether another page may follow.
	 */
	private int total = 0;
	/**
	 * Gate for load-more: onScroll fires a next-page request only while this is true and then sets
	 * it false. wsh sets it back on success or error, so at most one next-page request runs at a
	 * time.
	 */
	public boolean canFlag = true;
	private boolean canSubmit = false;
	private List<Map<String, Object>> list;
	private Intent intent;
	private String FID;
	private String N_DATETYPE;
	
	private LinearLayout footView;
	private LinearLayout layout;
	private TextView tvMore;
	private ProgressBar progressBar;
	private String showPage = "";
	
	private RelativeLayout.LayoutParams arrows_Params=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	/**
	 * Area, site and category ids sent by searchData and searchDataPage. findView and onItemClick
	 * derive them from the menu labels, and they may hold null or the text "null" when a map
	 * lookup misses.
	 */
	private String shiId = "11010000";
	private String areaId = "11010800";
	private String siteId=null;
	private String largeCategoryId = "2";
	private String smallCategoryId = "2";
	public List<Map<String, Object>> lists = null;
	public int places=0;
	public ArrayList<String> listbd = new ArrayList<String>();
	public int network = 0;
	private String ISchengshi = "true";
	
	private LinearLayout llOverlay;//menu,detail
	private RelativeLayout rl1;
	private RelativeLayout rl2;//menu,detail
	private ListView leftLV;//menu
	private ListView rightLV;//datail
	private ListView sortLV;//sort
	private ListView titleLV;
	private SiteLeftLVAdapter siteLeftLVAdapter;// 商区adapter
	private ChangeItemColorAdapter siteRightLVAdapter;
	private LvMenuAdapter categoryLeftLVAdapter;
	private ChangeItemColorAdapter categoryRightLVAdapter;
	private ChangeItemColorAdapter sortLVAdapter;
	private ChangeItemColorAdapter titleLVAdapter;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private ListView listView;
	
	private LinearLayout tv1ll;
	private TextView tv1;
	private LinearLayout tv2ll;
	private TextView tv2;
	private LinearLayout tv3ll;
	private TextView tv3,maintop_title;
	private ImageView iv_arrows;
	private ImageView imageView_an;
	private TextView textView_top;
	private RelativeLayout titleLayout;
	private LinearLayout titleLeftBtn;
	private LinearLayout titleRighteBtn;
	private Button button_top_refresh;
	
	private VisitSQL visitSQL;
	private LinkedHashMap<String, LinkedHashMap<String,Integer>> siteData;
	private LinkedHashMap<String, LinkedHashMap<String,Integer>> categoryData;
	private HashMap<String, Integer> siteMenuMap;
	private HashMap<String, Integer> categoryMenuMap;
	private HashMap<String, String> detailMenuData;
	private ArrayList<String> hotSiteData;
	private HashMap<String, String> categoryMenuOP_IDMap;
	private HashMap<String, String> categoryOP_IDMap;
	/**
	 * Current menu labels; the ids above are looked up from them in VisitSQL's maps. A label
	 * starting with "全部" stands for a whole group rather than one entry.
	 */
	private String siteMenu = "全部热门商区";
	private String site = "全部商区";
	private String categoryMenu = "美食";
	private String category = "全部美食";
	private String sort = "默认排序";
	
	/**
	 * Indexes of the highlighted row in each dropdown list. They are computed with indexOf, so
	 * they are -1 when a label is not in its list.
	 */
	private int siteMenuSelectedPosition =0;
	private int siteDetailSelectedPosition =0;
	private int categoryMenuSelectedPosition =0;
	private int categoryDetailSelectedPosition =0;
	private int sortSelectedPosition = 0;
	
	private ArrayList<String> siteMenuList = new ArrayList<String>();
	private ArrayList<String> siteDetailList = new ArrayList<String>();
	private ArrayList<String> categoryMenuList = new ArrayList<String>();
	private ArrayList<String> categoryDetailList = new ArrayList<String>();
	private ArrayList<String> sortList;
	/**
	 * Distance choices shown under the nearby group; index 4 is the no-limit entry that findView
	 * selects for EXTRA launches.
	 */
	private ArrayList<String> confines;// 附近的5个范围
	private ArrayList<String> hotCategoryDate;
	/**
	 * Parallel arrays handed to PopMenu: entry i pairs an icon, a label and a view id, and onClick
	 * handles that id as R.id.radio_button0.
	 */
	private int[] menuImgSource={R.drawable.tianjia};
	private String[] menuImgName={"添加商户"};
	private int[] menuIds={R.id.radio_button0};
	
	private int OP_ID;
	private String layerCode;
	private ProgressBar wait_img;
	private RelativeLayout wait_lay;
	private TextView wait_text;
	private PopMenu popMenu;
	private String n_lbzs;
	private Dialog dialog = null;
	
	private LinearLayout layout_shouquancheng;
	private TextView chengshi;
	private String Flag_Search ="";
	private String Flag_HomePage ="";
	private String home_index ="";
	private TextView tv_wxts;
	private TextView tv_hengxian;
	/**
	 * One dialog reused for the location retry prompt and for setPayment; each use rewrites its
	 * texts and button listeners.
	 */
	public static MyDialog is_pay_ment;//付款界面
	private Button payment_yes;
	private Button payment_cannel;
	private TextView tv_payment;
	private List<Map<String, Object>> list_table;
	private List<Map<String, Object>> list_value;
	private List<ItemBean> listBean;
	private List<Map<String, Object>> list_new;
	private List<Map<String, Object>> smallidValue = new ArrayList<Map<String,Object>>();
	private String localcity = "";
	private String isTrue = "";
	private int width;
	private int height;
	private float density;
	private LinearLayout layout_city;

	//选择城市
	private String cityname;//城市名字
	private RelativeLayout rl_city;//城市布局
	private RelativeLayout rl_college;//学校布局
	private TextView tv_city;
	private TextView tv_college;
	String user_id,dept_id;
	/**
	 * Filter string for the houses loaders, built in onActivityResult from "NAME:value;" segments,
	 * e.g. "N_CITYID:5;N_COLLEGEID:9;".
	 */
	private String more_all = "";

	/**
	 * Sort for the houses loaders in "field#direction" form, set by the sort popup; it is kept
	 * apart from paiXu, which only the other sort menu changes.
	 */
	private String paixu = "1#asc";
	private String project;
	private String cityID = null;
	private String collegeID = null;
	private String collegename;
	private TextView pop_tjpx,pop_htol,pop_ltoh,pop_new,pop_start;
	public List<Map<String, Object>> list_shaixuan = new ArrayList<Map<String,Object>>();
	private LinearLayout main_tab_top;
	private PopupWindow pop;
	private int popwidth;
	private Button btn_shaixuan;
	private FrameLayout frm_viewpager;
	private List<Map<String, Object>> list_image;
	private ImageView imageybj;
	private TextView tv_ybjclerr;
	private List<Integer> images = new ArrayList<Integer>();
	/**
	 * Banner page index. The timer task increments it without bound, and onPageSelected syncs it
	 * back and takes the dot index modulo the image count.
	 */
	private int currentItem;
	private boolean mInitPopup;
	private PopupWindow mPopup;
	private ListView mListView;
	private MyListViewAdapter mAdapter;
	private  LinearLayout mLinearLayout;
	private List<Map<String, Object>> listDaLei;
	private menuAdapter mMenuAdapter;
	private ListView mMenuListView;
	private boolean mShowing = false;
	private int count_sh = 0;
	private ImageView lxyj_paixu;
	private ArrayList<YueBingQuanBean> ybqlist = new ArrayList<YueBingQuanBean>();
	private ArrayList<DaLei> mDaLeiData = new ArrayList<DaLei>();
	private ArrayList<TextView> paixus = new ArrayList<TextView>();
	private int choose = -1;
	/**
	 * Message code that adapterDeal posts to handler, so the card adapter refresh runs in
	 * handleMessage.
	 */
	private  final int ADAPTER_REFUSH = 123;
	private YueBingQuanAdapter ybqadapter;
	private String CATEGORY = "";
	private String CATEGORY_NAME = "";
	private String DCtype = "";
	
    /**
     * Handles the five options of the houses sort popup. Each option stores a sort string (the
     * third stores "N_FILING_FEE#desc"), highlights its own index through changeColor, reloads
     * from page 0 and closes the popup. A click on any other id still reloads, using the previous
     * sort.
     */
    private OnClickListener listener = new OnClickListener() {
				
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pop_tjpx:
				paixu = "1#asc";
				changeColor(0);
				break;
			case R.id.pop_htol:
				paixu = "N_FILING_FEE#asc";
				changeColor(1);
				break;
			case R.id.pop_ltoh:
				paixu = "N_FILING_FEE#desc";
				changeColor(2);
				break;
			case R.id.pop_new:
				paixu = "D_RELEASE#desc";
				changeColor(3);
				break;
			case R.id.pop_start:
				paixu = "N_XINGJIPF#desc";
				changeColor(4);
				break;
			default:
				break;
			}
			page = 0;
			searchDatafangyuan();
			pop.dismiss();
		}
	};
	/**
	 * Sets up the screen in a fixed order. The payment dialog and its buttons come before findView
	 * because findView may show that dialog and set its texts, and project is read before findView
	 * because findView compares it. wait_lay stays visible until wsh gets the first response.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//无头标题
		setContentView(R.layout.redian_and_category_detail_content);
		imageybj = (ImageView) findViewById(R.id.imageybj);
		tv_ybjclerr = (TextView) findViewById(R.id.tv_ybjclerr);
		titleLeftBtn = (LinearLayout) findViewById(R.id.maintop_button_fh_1);
		titleLeftBtn.setVisibility(View.VISIBLE);
		titleLeftBtn.setOnClickListener(this);
		titleRighteBtn = (LinearLayout) findViewById(R.id.maintop_button_ditu);
		titleRighteBtn.setVisibility(View.VISIBLE);
		titleRighteBtn.setOnClickListener(this);
		layout_shouquancheng = (LinearLayout) findViewById(R.id.layout_shouquancheng);
		layout_shouquancheng.setOnClickListener(this);
		chengshi = (TextView) findViewById(R.id.chengshi);

		// Stores "DCStyle" as "1" each time this screen is created.
		UtilTool.storeString(this, "DCStyle", "1");//附近界面地图列表模式缓存本地
		
		//付款界面
		is_pay_ment=MyDialog.createDialog(this,R.layout.is_pay_ment);
		payment_cannel = (Button) is_pay_ment.findViewById(R.id.pay_cannel);
		payment_yes = (Button) is_pay_ment.findViewById(R.id.pay_yes);
		tv_payment = (TextView) is_pay_ment.findViewById(R.id.tv_payment);
		tv_wxts = (TextView) is_pay_ment.findViewById(R.id.tv_wxts);
		tv_hengxian = (TextView) is_pay_ment.findViewById(R.id.tv_hengxian);
		
		wait_lay = (RelativeLayout) findViewById(R.id.wait_lay);
		wait_img = (ProgressBar) findViewById(R.id.wait_pro_img);
		wait_text = (TextView) findViewById(R.id.wait_text);
		wait_lay.setVisibility(View.VISIBLE);
		MapApps.addActivity(this);
		MapApps.addBuyGoodsActivity(this);
		
		mInflater = LayoutInflater.from(this);
		intent = getIntent();
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		// screenWidth is used to place the dropdown arrow under one of the three title tabs.
		screenWidth = wm.getDefaultDisplay().getWidth();
		
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		density=metric.density;
		
		height = metric.heightPixels; 
		width = metric.widthPixels;
		isTrue = "true";
		// project defaults to the empty string, so the project.equals check in findView always
		// gets a non-null value.
		SharedPreferences sp = this.getSharedPreferences("IP_Info", MODE_PRIVATE);
		project = sp.getString("project", "");
		findView();
		
		
		// The popup menu is built after findView, so the first data request has already started
		// when the menu is initialised.
		popMenu=new PopMenu(this, "normal");
		popMenu.menuIds=menuIds;
		popMenu.menuImgName=menuImgName;
		popMenu.menuImgSource=menuImgSource;
		popMenu.initMenu();
	}
	
	/**
	 * shutdownNow stops the banner executor thread that vpChangeTask created; without it that
	 * thread would outlive the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
	}
	/**
	 * Reads the launch extras and the VisitSQL data to set the menu labels, selected positions and
	 * ids, builds the five dropdown adapters, wires the views, sets the title by OP_ID and starts
	 * the first load. The loader is picked by OP_ID as everywhere in this class: 1 uses
	 * searchData, 142 uses searchDatafangyuan, and any other value uses searchDatahuiyi.
	 */
	private void findView() {
		main_tab_top = (LinearLayout) findViewById(R.id.main_tab_top);
		relat_nodata = (RelativeLayout) findViewById(R.id.relat_nodata);//无数据提示布局
		lxyj_paixu = (ImageView) findViewById(R.id.lxyj_paixu);
		lxyj_paixu.setOnClickListener(this);
		iv_arrows=(ImageView)findViewById(R.id.arrows);
		hotSiteData = new ArrayList<String>();
		siteMenuList = new ArrayList<String>();
		// When the stored "isLocation" flag is not "true", the shared dialog asks whether to
		// locate again. Confirming starts the Location service when MapApps.PanDuanDindWei is
		// "baidu" and GoogleLocationService otherwise.
		String isLocation = UtilTool.getString(this, "isLocation");
		if (!"true".equals(isLocation)) {
			payment_yes.setText("确定");
			payment_cannel.setText("取消");
			tv_payment.setText("        定位失败，是否重新定位？");
			if (is_pay_ment != null) {
				if (!is_pay_ment.isShowing()) {
					is_pay_ment.show();
				}
			}
			payment_yes.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if ("baidu".equals(MapApps.PanDuanDindWei)) {
						Intent intent = new Intent(DataListPage.this,Location.class);
						startService(intent);
					} else {// 调用谷歌GPS
						Intent intent = new Intent(DataListPage.this,GoogleLocationService.class);
						startService(intent);
					}
					is_pay_ment.dismiss();
				}
			});
			payment_cannel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					is_pay_ment.dismiss();
				}
			});
		}
		shiId = UtilTool.getString(this, "shiId");
		// VisitSQL is created and loaded once per activity, with store data for the city id just
		// read from preferences.
		if (visitSQL==null) {
			visitSQL = new VisitSQL();
			visitSQL.initCategoryData(this);
			visitSQL.initStoreData(shiId, this);
		}
		siteData = visitSQL.getSiteData();
		categoryData = visitSQL.getCategoryData();
		siteMenuMap = visitSQL.getSiteMenuMap();
		categoryMenuMap = visitSQL.getCategoryMenuMap();
		detailMenuData = visitSQL.getDetailMenuMap();
		hotCategoryDate = visitSQL.getHotCategoryList();
		
		// hotSiteData starts with the all-sites entry followed by each site group. siteMenuList
		// puts two fixed entries before the same groups, so a group's index there is its key index
		// plus 2.
		hotSiteData.add("全部商区");
		hotSiteData.addAll(VisitSQL.changeSetToList(siteData.keySet()));
		categoryMenuOP_IDMap = visitSQL.getCategoryMenuOP_IDMap();
		categoryOP_IDMap = visitSQL.getCategoryOP_IDMap();
		String op_id = intent.getStringExtra("OP_ID");
		siteMenuList.add("附近");
		siteMenuList.add("全部热门商区");
		siteMenuList.addAll(VisitSQL.changeSetToList(siteData.keySet()));
		categoryMenuList = VisitSQL.changeSetToList(categoryData.keySet());	
		confines = new ArrayList<String>();
		confines.add("500米");
		confines.add("1000米");
		confines.add("2000米");
		confines.add("5000米");
		confines.add("不限距离");
		// An EXTRA launch selects nearby with no distance limit and looks for the category whose
		// OP_ID matches the OP_ID extra. Group entries are compared as integers, so op_id must
		// parse as a number here. Single categories are compared as strings, and only when no
		// group matched; that match also sets smallCategoryId.
		if (intent.getStringExtra("EXTRA")!=null) {
			siteMenu = "附近";
			site = "不限距离";
			siteId = null;
			areaId = null;
			boolean flag = false;
			for (Entry<String, String> en : categoryMenuOP_IDMap.entrySet()) {
				if (en.getValue()!=null && !"".equals(en.getValue()) && !"null".equals(en.getValue())) {
					if (Integer.valueOf(op_id).equals(Integer.valueOf(en.getValue()))) {
						flag = true;
						categoryMenu = en.getKey();
						category = "全部"+categoryMenu;
						largeCategoryId = categoryMenuMap.get(categoryMenu)+"";
						smallCategoryId = null;
						categoryMenuList = VisitSQL.changeSetToList(categoryData.keySet());
						if (categoryData.get(categoryMenu)!=null && categoryData.get(categoryMenu).size() != 0) {
							categoryDetailList.addAll(VisitSQL.changeSetToList(categoryData.get(categoryMenu).keySet()));
						}
					}
				}
			}
			if (flag == false) {
				for (Entry<String, String> en : categoryOP_IDMap.entrySet()) {
					if (op_id.equals(en.getValue())) {
						category = en.getKey();
						categoryMenu = detailMenuData.get(category);
						largeCategoryId = categoryMenuMap.get(categoryMenu)+"";
						if (categoryData.get(categoryMenu)!=null && categoryData.get(categoryMenu).size() != 0) {
							smallCategoryId = categoryData.get(categoryMenu).get(category)+"";
							categoryDetailList = VisitSQL.changeSetToList(categoryData.get(categoryMenu).keySet());
						}
						categoryMenuList = VisitSQL.changeSetToList(categoryData.keySet());
					}
					
				}
			}
		} else {
			// Otherwise CATEGORY says which label the NAME extra replaces. "site" sets the site
			// and OP_ID 1. "category" sets the category, with OP_ID 1 when that category has a
			// non-empty, non-"null" OP_ID entry and 0 otherwise.
			CATEGORY = intent.getStringExtra("CATEGORY");
			CATEGORY_NAME = intent.getStringExtra("NAME");
			
			if (CATEGORY!=null && CATEGORY.equals("site")) {
				if (categoryData.get(categoryMenu)!=null && categoryData.get(categoryMenu).size() != 0) {
					categoryDetailList.addAll(VisitSQL.changeSetToList(categoryData.get(categoryMenu).keySet()));
				}
				site = CATEGORY_NAME;
				siteMenu = detailMenuData.get(site);
				OP_ID = 1;
			} else if (CATEGORY!=null && CATEGORY.equals("category")) {
				category = CATEGORY_NAME;
				categoryMenu = detailMenuData.get(category);
				if(!"null".equals(visitSQL.getCategoryOP_IDMap().get(category)) && !"".equals(visitSQL.getCategoryOP_IDMap().get(category))&&visitSQL.getCategoryOP_IDMap().get(category)!=null){
					OP_ID = 1;
				}else{
					OP_ID = 0;
				}
				categoryDetailList = VisitSQL.changeSetToList(categoryData.get(categoryMenu).keySet());
			}
			if (siteMenu==null) {
				siteMenu = "全部热门商区";
			}
			//商圈
			areaId = siteMenuMap.get(detailMenuData.get(site))+"";
			// Concatenating a missing map value with "" gives the text "null", so areaId above
			// becomes "null" when the site has no group. A "全部" site clears siteId. A site found
			// in a group takes its id from that group. A label that is itself a group clears
			// siteId and takes areaId from the group.
			if (site.startsWith("全部")) {
				siteId = null;
			} else{
					if(detailMenuData.get(site)!=null){
						siteId = siteData.get(detailMenuData.get(site)).get(site)+"";
					}else {
						siteId=null;
						areaId=siteMenuMap.get(site)+"";
					}
			}
			largeCategoryId = categoryMenuMap.get(detailMenuData.get(category))+"";
			// Both branches come down to one rule: when the site names a group and the menu is the
			// hot-sites entry, the large category is forced to "2".
			if (siteMenuMap.get(site)!=null && siteMenu.equals("全部热门商区") && site.equals("全部商区")) {
				largeCategoryId = "2";
			} else if (siteMenuMap.get(site)!=null && siteMenu.equals("全部热门商区")) {
				largeCategoryId = "2";
			}
			//商户类别
			if (category.startsWith("全部")) {
				smallCategoryId = null;
			} else{
				smallCategoryId = categoryData.get(detailMenuData.get(category)).get(category)+"";
			}
		}
		ISchengshi =intent.getStringExtra("ISChengshi");
		tableName = intent.getStringExtra("tableName");
		layerCode = intent.getStringExtra("layerCode");
		// The right-hand site list follows the menu: the distance list for nearby, hotSiteData for
		// the hot-sites entry, or the sites of the chosen group. In the last case siteData must
		// contain siteMenu.
		if (siteMenu.equals("附近")) {
			siteDetailList = confines;
		}else if (siteMenu.equals("全部热门商区")) {
			siteDetailList = hotSiteData;
		} else {
			siteDetailList = VisitSQL.changeSetToList(siteData.get(siteMenu).keySet());
		}
		// EXTRA launches highlight index 4 of confines, the no-limit entry that site was set to
		// above.
		if (intent.getStringExtra("EXTRA")!=null) {
			siteDetailSelectedPosition = 4;
			siteMenuSelectedPosition = siteMenuList.indexOf(siteMenu);
			categoryMenuSelectedPosition = categoryMenuList.indexOf(categoryMenu);
			categoryDetailSelectedPosition = categoryDetailList.indexOf(category);
		} else {
			siteMenuSelectedPosition = siteMenuList.indexOf(siteMenu);
			siteDetailSelectedPosition = siteDetailList.indexOf(site);
			categoryMenuSelectedPosition = categoryMenuList.indexOf(categoryMenu);
			categoryDetailSelectedPosition = categoryDetailList.indexOf(category);
			categoryMenuSelectedPosition = categoryMenuList.indexOf(categoryMenu);
			categoryDetailSelectedPosition = categoryDetailList.indexOf(category);
		}
		
		// Sort entries are "ename#label" strings, and onTouch shows the label after the '#'.
		// Unless project is "APP_JIU", rows from ini_paixu for the current OP_ID are added,
		// skipping any whose FIELD_NAME contains "等级".
		sortList = new ArrayList<String>();
		sortList.add("0#默认排序");
		sortList.add("1#按距离");
		if (!project.equals("APP_JIU")) {
			List<Map<String, Object>> listMap = SouBaoDBManager.getAreaInfos(this,"select * from ini_paixu where op_id = "+OP_ID);
			for (int i=0;i<listMap.size();i++ ) {
				if (listMap.get(i).get("FIELD_NAME").toString().contains("等级")) {
				}else {
					sortList.add(listMap.get(i).get("FNAME")+"#按"+listMap.get(i).get("FIELD_NAME"));
				}
			}
		}
		siteLeftLVAdapter = new SiteLeftLVAdapter(DataListPage.this,siteMenuList, siteMenuSelectedPosition);
		siteRightLVAdapter = new ChangeItemColorAdapter(siteDetailList, siteDetailSelectedPosition, this);
		categoryLeftLVAdapter = new LvMenuAdapter(this,categoryMenuList,categoryMenuSelectedPosition);
		categoryRightLVAdapter = new ChangeItemColorAdapter(categoryDetailList,categoryDetailSelectedPosition,this);
		sortLVAdapter = new ChangeItemColorAdapter(sortList,sortSelectedPosition,this);
		// The sort list starts with row 1 highlighted, while sortSelectedPosition is still 0.
		sortLVAdapter.setSelectedPosition(1);
		
		llOverlay = (LinearLayout) findViewById(R.id.mainCategoryOverlay);
		rl2 = (RelativeLayout) findViewById(R.id.mainContentOverlay);
		rl2.setOnTouchListener(this);
		listView = (ListView) findViewById(R.id.mainDisplayContent);
		leftLV = (ListView) findViewById(R.id.menuList);
		rightLV = (ListView) findViewById(R.id.detailList);
		sortLV = (ListView) findViewById(R.id.sortList);
		
		iv1 = (ImageView) findViewById(R.id.siteiv1);
		iv2 = (ImageView) findViewById(R.id.siteiv2);
		iv3 = (ImageView) findViewById(R.id.siteiv3);

		tv1ll = (LinearLayout)findViewById(R.id.siteTitle);
		tv1 = (TextView) findViewById(R.id.siteTitle1);
		// Outside EXTRA launches, a site label longer than 6 characters is cut to its first 6 plus
		// "...", so an 8-character name shows 6 of them.
		if (intent.getStringExtra("EXTRA")!=null) {
			tv1.setText(site);
		} else {
			if (site.length()>6) {
				tv1.setText(site.substring(0, 6)+"...");
			} else {
				tv1.setText(site);
			}
		}
		tv1ll.setOnClickListener(this);
		
		tv2ll = (LinearLayout)findViewById(R.id.categoryTitle);
		tv2 = (TextView) findViewById(R.id.categoryTitle1);
		Flag_HomePage = intent.getStringExtra("Flag_HomePage");
		home_index = intent.getStringExtra("home_index");
		// A launch from the home page takes the category label and both category ids from the
		// jiedian extras; if that throws, HomeTabLiang is opened.
		if (Flag_HomePage!=null&& Flag_HomePage.equals("true") && home_index!= null) {
			try {
				tv2.setText(getIntent().getStringExtra("jiedian_name"));
				largeCategoryId = getIntent().getStringExtra("jiedian_ID");
				smallCategoryId = getIntent().getStringExtra("jiedian_id");
			} catch (Exception e) {
				
				Intent intent = new Intent();
				intent.setClass(this, HomeTabLiang.class);
				startActivity(intent);
			}
		} else {
			// Any label containing "全部" shows just "全部". A label longer than 5 characters shows
			// its first 4 plus "...", e.g. a 6-character label shows 4.
			if(category.contains("全部")){
				tv2.setText("全部");
			}else if (category.length()>5) {
				tv2.setText(category.substring(0, 4)+"...");
			} else {
				tv2.setText(category);
			}
		}
		
		tv2ll.setOnClickListener(this);
		
		tv3ll = (LinearLayout)findViewById(R.id.sortTitle);
		tv3 = (TextView) findViewById(R.id.sortTitle1);
		tv3ll.setOnClickListener(this);
	
		footView = (LinearLayout) getFooterView(this);
		listView.setOnScrollListener(this);
		
		maintop_title = (TextView) findViewById(R.id.maintop_title);
		maintop_title.setVisibility(View.VISIBLE);
		
		// Content of the update dialog opened by updateBtn. The position button's id is changed to
		// 765 so that onClick's case 765 just closes the dialog.
		ll_img_dialog=(LinearLayout) mInflater.inflate(R.layout.pri_update_img1, null);
		Button btn_sx = (Button) ll_img_dialog.findViewById(R.id.pri_update_shuxing);
		Button btn_wz = (Button) ll_img_dialog.findViewById(R.id.pri_update_weizhi);
		btn_sx.setVisibility(View.VISIBLE);
		btn_wz.setVisibility(View.VISIBLE);
		btn_sx.setOnClickListener(this);
		btn_wz.setOnClickListener(this);
		btn_wz.setId(765);
		
		// These extras override what was derived above: largeCategoryId becomes the DIANNAI extra,
		// and OP_ID must be a decimal string or parseInt throws.
		largeCategoryId = getIntent().getStringExtra("DIANNAI");
		OP_ID = Integer.parseInt(getIntent().getStringExtra("OP_ID"));
		n_lbzs = getIntent().getStringExtra("n_lbzs");
		Flag_Search = intent.getStringExtra("Flag_Search");
		
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		UtilTool.getUserStr(this, "N_ROLEID");
		
		if (OP_ID == 101) {
			maintop_title.setText("创业者列表");
		} else if (OP_ID == 105) {
			maintop_title.setText("会议列表");
		} else if (OP_ID == 104) {
			maintop_title.setText("投资人列表");
		} else if (OP_ID == 117) {
			maintop_title.setText("孵化器列表");
		}
		//选择城市
		
		layout_city = (LinearLayout) findViewById(R.id.layout_city);
		btn_shaixuan = (Button) findViewById(R.id.btn_shaixuan);
		btn_shaixuan.setOnClickListener(this);
		rl_city = (RelativeLayout) findViewById(R.id.rl_city);
		rl_college = (RelativeLayout) findViewById(R.id.rl_college);
		rl_city.setOnClickListener(this);
		rl_college.setOnClickListener(this);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_college = (TextView) findViewById(R.id.tv_college);
		frm_viewpager = (FrameLayout) findViewById(R.id.frm_viewpager);
		
		// Both branches start the same loader for OP_ID. The first branch, taken when no
		// department or user id is stored, also sets the title and clears MapApps.dept_id_qx,
		// which every loader sends.
		if (dept_id == null || "".equals(user_id) || "null".equals(user_id)) {
			maintop_title.setText(R.string.fujinshangjia);
			MapApps.dept_id_qx = "";
			if (OP_ID == 1) {
				searchData();
			} else if (OP_ID == 142) {
				searchDatafangyuan();
			} else {
				searchDatahuiyi();
			}
		} else {
			if (OP_ID == 1) {
				searchData();
			} else if (OP_ID == 142) {
				searchDatafangyuan();
			} else {
				searchDatahuiyi();
			}
		}
		// The houses list (OP_ID 142) shows the city and college filter and the sort button
		// instead of the banner.
		if (OP_ID == 142) {
			//房源界面，添加筛选城市学校
			layout_city.setVisibility(View.VISIBLE);
			lxyj_paixu.setVisibility(View.VISIBLE);
			frm_viewpager.setVisibility(View.GONE);
		} else {
			layout_city.setVisibility(View.GONE);
			lxyj_paixu.setVisibility(View.GONE);
			frm_viewpager.setVisibility(View.VISIBLE);
		}
			
		// List modes "2" and "3" of n_lbzs hide the banner and the map button. Mode "2" with large
		// category "4" also shows an overlay image, which a tap on its text hides.
		if (StrUtils.isNotNull(n_lbzs) && n_lbzs.equals("2")) {
			
			frm_viewpager.setVisibility(View.GONE);
			titleRighteBtn.setVisibility(View.INVISIBLE);
			if(largeCategoryId.equals("4")){
				maintop_title.setText("月饼专场");
				imageybj.setVisibility(View.VISIBLE);
				tv_ybjclerr.setVisibility(View.VISIBLE);
				tv_ybjclerr.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						imageybj.setVisibility(View.GONE);
						tv_ybjclerr.setVisibility(View.GONE);
					}
				});
			}
		}else if(StrUtils.isNotNull(n_lbzs) && n_lbzs.equals("3")){
			frm_viewpager.setVisibility(View.GONE);
			titleRighteBtn.setVisibility(View.INVISIBLE);
		}
		
		// startTask must run before vpChangeTask, since vpChangeTask schedules the timer only when
		// task is non-null.
		startTask();
		images.add(R.drawable.banner5);
		// Banner height is width / 4.9, truncated, so a 1080-pixel-wide screen gets 220 pixels.
		flHeight = (int) (width / 4.9);
		mViewPager = new ViewPager(this);
		mViewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, flHeight));
		frm_viewpager.addView(mViewPager);
		// Banner taps: position 1 opens AppList, position 2 opens ResumeNowActivity, and any other
		// position opens a new DataListPage with OP_ID "1", DIANNAI "2" and this page's ISChengshi
		// extra.
		AdapterListener_view listener = new AdapterListener_view() {
			
			@Override
			public void click(int position) {
				if (position == 1) {
					Intent in = new Intent(DataListPage.this, AppList.class);
	    			startActivity(in);
				} else if (position == 2) {
					Intent resumNow = new Intent(DataListPage.this,ResumeNowActivity.class);
		    		startActivity(resumNow);
				} else {
					Intent in = new Intent(DataListPage.this, DataListPage.class);
	    			in.putExtra("OP_ID", "1");
	    			in.putExtra("DIANNAI", "2");
					in.putExtra("ISChengshi", getIntent().getStringExtra("ISChengshi"));
	    			startActivity(in);
				}
			}
		};
		viewPagerAdapter = new ViewPagerAdapter(DataListPage.this, images, listener);
		mViewPager.setAdapter(viewPagerAdapter);
		viewPagerAdapter.notifyDataSetChanged();
		initDots();//初始化小圆点
		vpChangeTask();
		setClick();//viewpager设置监听
		
		
		//筛选弹出框
		str_dataList = new ArrayList<String>();
		str_dataList.add("全部商户");
		str_dataList.add("我的商户");
		initPopup(str_dataList);
		// 选择城市后定位
		if ("true".equals(UtilTool.getString(this, "isChoosen"))) {
			// When a city was chosen, its name comes from ini_shi and the list loads again. The
			// query must return at least one row, since row 0 is read without a check.
			shiId = UtilTool.getString(this, "shiId");
			List<Map<String, Object>> newList = SouBaoDBManager.getAreaInfos(this,"select v_shiname from ini_shi where n_shiid = " + shiId);
			String shiName = (String) newList.get(0).get("V_SHINAME");
			chengshi.setText(shiName);
			if (OP_ID == 1) {
				searchData();
			} else if (OP_ID == 142) {
				searchDatafangyuan();
			} else {
				searchDatahuiyi();
			} 
		}
	}
	/**
	 * 初始化PopupWindow
	 */
	private void initPopup(List<String> datalist) {
		// Builds the merchant filter popup for the given labels, at full screen width and wrapped
		// height; it is outside-touchable but not focusable.
		mAdapter = new MyListViewAdapter(this, datalist);
		LinearLayout popupWindow_view = (LinearLayout) getLayoutInflater().inflate(R.layout.mylistview_zlw, null);
		mListView = (ListView) popupWindow_view.findViewById(R.id.mylistview_z);
		mListView.setAdapter(mAdapter);
		int height = WindowManager.LayoutParams.WRAP_CONTENT;
		int width = getWindowManager().getDefaultDisplay().getWidth();
		mPopup = new PopupWindow(popupWindow_view, width, height, true);
		mPopup.setOutsideTouchable(true);
		mPopup.setFocusable(false);
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		mPopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {}
		});
	}

    /**
     * Row index of the last update or order button tapped; the update dialog and the
     * getTableFormation result read that row again through it.
     */
    private int clickIndex = 0;
	/**
	 * The tag under R.id.add02 of this view gives the row that is removed after a delete succeeds.
	 */
	private View currentDeleteView;

	/**
	 * Turns list rows into cards for the mode "2"/"3" adapter. Page 0 clears ybqlist so that a
	 * first page replaces the cards, and later pages append. The name is the text between the
	 * first ':' and the first '#' of FNAME ("a:b#c" gives "b"), so each FNAME needs a ':' before
	 * its first '#'.
	 */
	private void getBean(List<Map<String, Object>> list) {
		if (page ==0) {
			ybqlist.clear();
		}
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			String PICNAME = (String) map.get("PICNAME");
			String FNAME = ((String)map.get("FNAME")).split("#")[0].split(":")[1];
			YueBingQuanBean bean = new YueBingQuanBean(0,R.drawable.sydzbd,FNAME,FNAME,PICNAME);
			ybqlist.add(bean);
		}
		
	}


	/**
	 * Turns the waiting layout into a retry button: its text changes and the spinner hides. A tap
	 * restores both and runs the loader for the current OP_ID again.
	 */
	private void clickAgainLoadData() {
		wait_img.setVisibility(View.GONE);
		wait_text.setText("点击重新加载");
		wait_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				wait_img.setVisibility(View.VISIBLE);
				wait_text.setText(getResources().getString(R.string.wait_string));
				if (OP_ID == 1) {
					searchData();
				} else if (OP_ID == 142) {
					searchDatafangyuan();
				} else {
					searchDatahuiyi();
				}
			}
		});
		
	}
	/**
	 * Main-thread handler for this page. searchData passes it and the code 100 to its task, and
	 * case 100 swaps in the retry prompt.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100://重新加载点击之后
				clickAgainLoadData();
				break;
			// ADAPTER_REFUSH is sent by adapterDeal, so the card adapter is refreshed on the
			// main thread.
			case ADAPTER_REFUSH:
				if (ybqadapter != null) {
					ybqadapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		};
	};
	
	
	/**
	 * Receives every web-service result of this page and branches on methodName: detail and
	 * table-structure results for the update flow, a delete result, the category menu list, and
	 * otherwise list data. For list data, a map without connParam is a first page and a map with
	 * "page" is a next page.
	 */
	WebServicesHandler wsh = new WebServicesHandler(DataListPage.this) {
		@Override
		public void successGetInfos(Context context,Map<String, Object> connMap, String methodName) {
			if (wait_lay.getVisibility() == View.VISIBLE) {
				wait_lay.setVisibility(View.GONE);
			}
			// Step one of the update flow keeps the row's values, then fetches the form structure
			// for OP_ID and the user's role. The structure is read from the cached file
			// OPID_<OP_ID> when possible and from the server otherwise.
			if("getDetailInformation".equals(methodName)){
				
				list_value = (List<Map<String, Object>>) connMap.get("connList");
				String n_roleid = UtilTool.getUserStr(DataListPage.this, "N_ROLEID");
				WebServicesMap servicesParameters = new WebServicesMap();
				servicesParameters.put("Integer", OP_ID);
				servicesParameters.put("String", n_roleid);
				new CurrencyTask("getTableFormation", servicesParameters, wsh,DataListPage.this) {
					@Override
					protected Map<String, Object> doInBackground(
							Void... params) {
						Map<String, Object> map;
						// With no connection the task returns its default map instead of reading
						// the cache.
						if (!getNetConnectStatus()) {
							map = createDefaultMap();
						} else {
							String fileName = "OPID_" + OP_ID;
							TableVersionUtil vUtil = new TableVersionUtil();
							String SDCardRoot = null;
							if (SDCardUtil.checkSDCardPresent()) {
								SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
							} 
							File XMLFile = new File(SDCardRoot+ MapApps.SD_DOWNLOAD_DATA + fileName);
							String tblStr_xml = null;
							List<Map<String, Object>> listMaps = null;
							// Falls back to the server when the cache file is missing, unreadable
							// or parses to no rows, and an arg1 of 100001 returns the server map
							// at once. A parsed cache is stored under connXML and connList with
							// methodName "getTableFormation", so it comes back into the branch
							// below like a server reply.
							if (!XMLFile.exists()) {
								currencyMap = getInfos(null,-1);
								if(currencyMessage.arg1 == 100001){
									return currencyMap;
								}	
							}else{		
								if (SDCardUtil.checkSDCardPresent()) { //如果能找到SD卡
									if (SDCardUtil.checkSDCardRead()) {//读取SD卡上xml文件
										try {
											tblStr_xml = vUtil.readXMLFile(fileName);
										} catch (Exception e) {
											e.printStackTrace();
										}
										if (tblStr_xml != null) {
											currencyMessage.arg1 = 100000;
											try {
												new JsonService();
												listMaps = JsonService.JsontoListMaps(tblStr_xml);
											} catch (Exception e) {
												e.printStackTrace();
											}
											if (listMaps == null || listMaps.size() == 0) {			//检查是否有本地解析的数据
												currencyMap = getInfos(null, -1);   //没有则从服务器上获取
												if(currencyMessage.arg1 == 100001){
													return currencyMap;
												}
											} else {
												currencyMap.put("connXML", tblStr_xml);
												currencyMap.put("connList", listMaps);
												currencyMap.put("methodName","getTableFormation");
											}
										} else {
											currencyMap = getInfos(null, -1);
											if(currencyMessage.arg1 == 100001){
												return currencyMap;
											}
										}		
									}
								}
							}
							map = currencyMap;
						}	
						return map;
						
					}
				}.execute(); //获取表单数据
			} else if ("getTableFormation".equals(methodName)) {
				isHide = true;
				String sstrXMl = (String) connMap.get("connXML");
				TableVersionUtil vUtil = new TableVersionUtil();
				String fileName = "OPID_" + OP_ID;
				String SDCardRoot = "";
				if (SDCardUtil.checkSDCardPresent()) {
					SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
				}
				//本地没有表单结构文件时保存
				if (!new File(SDCardRoot + MapApps.SD_DOWNLOAD_DATA + fileName).exists()) {
					// The structure is written only when no cache file exists, so an existing file
					// is never replaced here.
					try {
						vUtil.saveTableStr(fileName, sstrXMl);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				list_table = (List<Map<String, Object>>) connMap.get("connList");
				listBean = DealData.getData_T_V_New(list_table, list_value);
				if (listBean.size() == 0) {
					Toast.makeText(DataListPage.this, "暂无数据", Toast.LENGTH_SHORT).show();
				} else {
					// An empty merge shows a toast; otherwise FID is taken again from the row at
					// clickIndex.
					FID = "" + list.get(clickIndex).get("FID");
				}
			} else if ("deleteEntityInfo_SouBao".equals(methodName)) {
				Toast.makeText(DataListPage.this, "删除成功!", Toast.LENGTH_SHORT).show();
				// The row is removed only when the slide-out animation ends, so it stays on screen
				// while it moves out.
				final int position = (Integer) currentDeleteView.getTag(R.id.add02);
				Animation transla = AnimationUtils.loadAnimation(DataListPage.this,R.anim.push_right_out);
				transla.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						adapter.listItems.remove(position);
						adapter.notifyDataSetChanged(); 
					}
				});
				currentDeleteView.startAnimation(transla);
				
			} else if ("getAllDaLeiCodeXX".equals(methodName)) {
				// Each DaLei takes the trimmed name and number of one returned row. The rows are
				// added to mDaLeiData, which is not cleared first.
				listDaLei = (List<Map<String, Object>>) connMap.get("connList");
				for (int i = 0; i < listDaLei.size(); i++) {
					DaLei daLei = new DaLei();
					daLei.setName(listDaLei.get(i).get("v_mainname").toString().trim());
					daLei.setNo(listDaLei.get(i).get("n_mainid").toString().trim());
					mDaLeiData.add(daLei);
				}
				mMenuAdapter = new menuAdapter(mDaLeiData,DataListPage.this);
				mMenuListView.setAdapter(mMenuAdapter);
			} else  {
				iv_arrows.setVisibility(View.GONE);
				if (wait_lay.getVisibility() == View.VISIBLE) {
					wait_lay.setVisibility(View.GONE);
				}
				// The adapter gets OP_ID only for the two list methods; any other method name
				// passes -1.
				int s_op_id = -1;
				if ("getDataList_souBao_lpdc".equals(methodName) || "getHouses".equals(methodName)) {
					s_op_id=OP_ID;
				}
				listView.setVisibility(View.VISIBLE);
				canFlag = true;
				// First page: list and listMapApp take the new rows. Modes "2" and "3" rebuild the
				// cards, other modes get a new DataListPageAdapter, and the adapter's static
				// bitmap is recycled if it is still live.
				if(connMap.get("connParam") == null) {
					list = null;
					list = (List<Map<String, Object>>) connMap.get("connList");
					System.out.println("===========list===DataListPage==>>>>>"+list);
					if (list.size() != 0) {
						ProgressUtil.hide();
					}
					listMapApp = list;
					if (StrUtils.isNotNull(n_lbzs)&&(n_lbzs.equals("2")||n_lbzs.equals("3"))) {
						getBean(list);
						adapterDeal();  //初始化列表数据适配器
					} else {
						adapter = new DataListPageAdapter(DataListPage.this, list,s_op_id, listView, tableName, wsh,width,height);
						listView.setAdapter(adapter);
						if (DataListPageAdapter.bit != null&& !DataListPageAdapter.bit.isRecycled()) {
							DataListPageAdapter.bit.recycle(); 
						}
					}
		
					// A footer and the scroll listener are added only when a full page of 15 came
					// back; fewer rows means there is no next page to ask for.
					if (list.size() >= 15) {
						listView.addFooterView(footView);
						listView.setOnScrollListener(DataListPage.this);		
					} else {
						listView.setOnScrollListener(null);			
					}
					listView.setOnItemClickListener(DataListPage.this);
				}else if("page".equals(connMap.get("connParam"))){
					list_new = null;
					list_new = (List<Map<String, Object>>) connMap.get("connList");
					// total is computed before any rows are merged. In card mode, a first page of
					// 15 followed by 15 more on page 1 gives a total of 30, and 1 * 15 < 30 adds a
					// new footer and reopens canFlag. When page * 15 is not below total, canFlag
					// stays false and no further page is requested.
					total = list.size() + list_new.size();
					
					if (StrUtils.isNotNull(n_lbzs)&&(n_lbzs.equals("2")||n_lbzs.equals("3"))) {
						list.addAll(list_new);
						getBean(list_new);//添加下一页数据
						adapterDeal();
					} else {
						// In list mode the adapter merges the rows, and listMapApp takes the list
						// that setList returns.
						listMapApp = adapter.setList(list_new);
						adapter.notifyDataSetChanged();	
					}
					
					if (page * 15 < total) {  
						
						footView = (LinearLayout)getFooterView(DataListPage.this);
						if (list_new.size() >= 15) {
							listView.addFooterView(footView);
						} else {
							listView.setOnScrollListener(null);
						}
						canFlag = true;
					}
				}
			} 
		}
		
		@Override
		public void noInfos(Context context, String methodName) {
			if (wait_lay.getVisibility() == View.VISIBLE) {
				wait_lay.setVisibility(View.GONE);
			}
			// The placeholder row is rebuilt for TextAdapter, so the list shows a single no-data
			// entry.
			data.clear();
			data.add("暂无数据");
			// Only a first load shows the no-data layout, swaps in the text adapter and clears
			// fids.
			if(!"page".equals(connMap.get("connParam"))) {
				relat_nodata.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				listView.setAdapter(new TextAdapter(DataListPage.this,data));
				listView.setOnItemClickListener(null);
				fids.clear();
			}
			
			// The footer is removed in both cases, so the list no longer offers to load more.
			if(footView != null){
				listView.removeFooterView(footView);			
			}
		}
		
		
		@Override
		public void netWorkError(Context context, String methodName) {
			// A failed next page is asked for again when the end of the list is reached again.
			if (!canFlag) {
				canFlag = true;
				page--;
			}
		}

		// Rolls back a failed next-page request as netWorkError does, and adds a placeholder text
		// only when data is empty.
		@Override
		public void getDataError(Context context, String methodName) {
			if (wait_lay.getVisibility() == View.VISIBLE) {
				wait_lay.setVisibility(View.GONE);
			}
			if (!canFlag) {
				canFlag = true;
				page--;
			}
			if (data.size() == 0) {
				data.add("获取数据失败");
			}
			if(footView != null){
				listView.removeFooterView(footView);			
			}
		}
	};
	
	/**
	 * Opens the screen for the row at position. OP_ID 1 rows with an empty data_mbid open
	 * DataDetailPage with the order values last stored by an order click; other OP_ID 1 rows open
	 * GoodsShow2; any other OP_ID opens DataDetailPage with the college choice. N_ZCFS, when
	 * given, replaces the row's value and picks n_mainid: "1" gives "37", anything else gives "2".
	 */
	private void setIntent(List<Map<String, Object>> list, int position , String N_ZCFS) {

		String n_roleid = UtilTool.getUserStr(DataListPage.this, "N_ROLEID");
		// Y_POINT is stored as the latitude and X_POINT as the longitude of the chosen row.
		UtilTool.storeString(this, "G_latitude_new", (String) list.get(position).get("Y_POINT"));
		UtilTool.storeString(this, "G_longitude_new", (String) list.get(position).get("X_POINT"));
		System.out.println("=============OP_ID"+OP_ID);
		FID = (String)list.get(position).get("FID");
			if(OP_ID == 1) {
				UtilTool.storeString(this, "mbid", (String)list.get(position).get("data_mbid"));
				UtilTool.storeString(this, "sj_dept_id", (String)list.get(position).get("data_deptId"));
				String iffp_value1 = String.valueOf(list.get(position).get("iffp_value"));
				UtilTool.storeString(DataListPage.this, FID+"iffp_value", iffp_value1);
				if (list.get(position).get("data_mbid").toString().equals("")) {
					Intent detail = new Intent(DataListPage.this, DataDetailPage.class);
					Bundle bundle = new Bundle();
					bundle.putString("FID", FID);
					bundle.putString("OP_ID", (String)list.get(position).get("OP_ID"));
					bundle.putString("tableName", "tbl_caidan");
					bundle.putString("mjyf_value", mjyf_value);
				    bundle.putString("zfzt_value", zfzt_value);
					bundle.putString("qsjg_value", qsjg_value);
					// FNAME holds the shop name between its first ':' and its first '#'.
					bundle.putString("shangJiaName", list.get(position).get("FNAME").toString().split("#")[0].split(":")[1]);
					bundle.putString("is_yhq","");
					bundle.putString("picture", (String)list.get(position).get("PICNAME"));
					String dept_id =(String)list.get(position).get("data_deptId");
					bundle.putString("dept_id",dept_id);
					bundle.putString("layerCode", "false");
					bundle.putString("Flag_HomePage", "false");
					bundle.putString("SHANGJIADEPT_ID", (String)list.get(position).get("data_deptId"));
					ArrayList collect_list_item = new ArrayList();
					collect_list_item.add(list.get(position));
					bundle.putParcelableArrayList("collect_list_item", collect_list_item);
					detail.putExtras(bundle);
					detail.setAction("detial");
					startActivity(detail);
				} else {
					Intent intent = new Intent(DataListPage.this,
							GoodsShow2.class);
					intent.putExtra("OP_ID_PK",(String) list.get(position).get("OP_ID"));
					intent.putExtra("FID",FID);
					intent.putExtra("SHANGJIADEPT_ID", (String)list.get(position).get("data_deptId"));
					intent.putExtra("SHANGJIAID",(String)list.get(position).get("FID"));
					if (StrUtils.isNotNull(N_ZCFS)) {
						intent.putExtra("N_ZCFS", N_ZCFS);
						if (N_ZCFS.equals("1")) {
							intent.putExtra("n_mainid","37");
						} else {
							intent.putExtra("n_mainid","2");
						}
					} else {
						intent.putExtra("N_ZCFS",(String)list.get(position).get("N_ZCFS"));
						if (list.get(position).containsKey("n_mainid")) {
							intent.putExtra("n_mainid",(String)list.get(position).get("n_mainid"));
						}
					}
					intent.putExtra("OP_ID", "9");
					intent.putExtra("scf_value", (String)list.get(position).get("scf_value"));
					intent.putExtra("scsj_value", (String)list.get(position).get("scsj_value"));
					intent.putExtra("mjyf_value", (String)list.get(position).get("mjyf_value"));
					intent.putExtra("zfzt_value", (String)list.get(position).get("zfzt_value"));
					intent.putExtra("N_DATETYPE", (String)list.get(position).get("N_DATETYPE"));
					intent.putExtra("sjdh_value", (String)list.get(position).get("sjdh_value"));
					intent.putExtra("qsjg_value", (String)list.get(position).get("qsjg_value"));
					intent.putExtra("tableName", "tbl_caidan");
					intent.putExtra("layerCode", "false");
					intent.putExtra("NAME",list.get(position).get("FNAME").toString().split("#")[0].split(":")[1]);
					intent.putExtra("shangJiaName",list.get(position).get("FNAME").toString().split("#")[0].split(":")[1]);
					// FNAME1 gives V_DIZHI only when it is non-empty and has text after a ':' in
					// its first '#' segment.
					if (list.get(position).containsKey("FNAME1")) {
						String dizhi = (String) list.get(position).get("FNAME1");
						if (StrUtils.isNotNull(dizhi)) {
							String[] dizhi1 = dizhi.split("#")[0].split(":");
							if (dizhi1.length>1) {
								intent.putExtra("V_DIZHI", dizhi1[1]);
							}
						}
					}
					intent.putExtra("roleId", n_roleid);
					intent.putExtra("plusminutes",(String) list.get(position).get("n_plusminutes"));
					intent.putExtra("N_WAITTIME", (String) list.get(position).get("N_WAITTIME"));
					intent.putExtra("picture", (String) list.get(position).get("PICNAME"));
					if (list.get(position).get("distance_d") != null){
					intent.putExtra("distance",(String)list.get(position).get("distance_d"));
					}
					if (list.get(position).get("scfw_value") != null){
					intent.putExtra("scfw_value",(String)list.get(position).get("scfw_value"));//商家服务范围
					}
					if (list.get(position).containsKey("N_FASTORDER")) {
						intent.putExtra("N_FASTORDER", (String) list.get(position).get("N_FASTORDER"));
					}
					intent.putExtra("isHaveVip", (String) list.get(position).get("isHaveVip"));
					intent.putExtra("iffp_value", (String) list.get(position).get("iffp_value"));
					ArrayList collect_list_item = new ArrayList();
					collect_list_item.add(list.get(position));
					intent.putParcelableArrayListExtra("collect_list_item", collect_list_item);
					startActivity(intent);

				}
			} else {
				FID = list.get(position).get("FID").toString();
				Intent detail = new Intent(DataListPage.this, DataDetailPage.class);
				Bundle bundle = new Bundle();
				bundle.putString("FID", FID);
				bundle.putString("OP_ID", (String)list.get(position).get("OP_ID"));
				// This extra goes on the Intent itself while the rest go into the bundle;
				// putExtras then merges both sets.
				detail.putExtra("SHANGJIADEPT_ID", (String)list.get(position).get("data_deptId"));
				bundle.putString("layerCode", "false");
				bundle.putString("showdetailFlag", "yes");
				bundle.putString("collegeID", collegeID);
				bundle.putString("collegename", collegename);
				ArrayList collect_list_item = new ArrayList();
				collect_list_item.add(list.get(position));
				bundle.putParcelableArrayList("collect_list_item", collect_list_item);
				detail.putExtras(bundle);
				startActivity(detail);
			}
			
	}
	
	/**
	 * 上边点击了一个字段
	 */
	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
	    // Branches on the list that was clicked. menuList and detailList serve both the site and
	    // the category dropdown, and the tag set when a dropdown opens tells them apart: "1" for
	    // site, "2" for category.
	    switch (parentView.getId()) {  
	        case R.id.mainDisplayContent:{
	        	setIntent(list, position, null);
    			break;	        	
	        }
	        case R.id.menuList:{  //二级导航栏商区名
	        	siteMenu = (String) siteLeftLVAdapter.getItem(position);
	        	// A site group click rebuilds the right list. The distance list keeps
	        	// siteDetailSelectedPosition highlighted, while hot sites and other groups start
	        	// with no highlight (-1).
	        	if(String.valueOf(parentView.getTag()).equals("1")){       //附近位置选择
	        		siteLeftLVAdapter.setSelectPosition(position);
	        		siteLeftLVAdapter.notifyDataSetChanged();
	        		
	        		if ("附近".equals(siteLeftLVAdapter.getItem(position))) {
	        			if ("附近".equals(siteMenu)) {
	        				siteRightLVAdapter = new ChangeItemColorAdapter(confines,siteDetailSelectedPosition,this);
    					} else {
    						siteRightLVAdapter = new ChangeItemColorAdapter(confines,-1,this);
    					}
    				} else if ("全部热门商区".equals(siteLeftLVAdapter.getItem(position))) {
    					siteRightLVAdapter = new ChangeItemColorAdapter(hotSiteData,-1,this);
    				} else {
    					siteRightLVAdapter = new ChangeItemColorAdapter(VisitSQL.changeSetToList(siteData.get(siteLeftLVAdapter.getItem(position)).keySet()),-1,this);
    				}
	        		
	        		rightLV.setAdapter(siteRightLVAdapter);
	        		rightLV.setSelection(siteRightLVAdapter.getSelectedPosition());
	        		siteMenuSelectedPosition = position;
	        		break;
	        	}
	        	else if(String.valueOf(parentView.getTag()).equals("2")){//判断商户大类的点击
	        		touch(position);
	        	 }
	        	break;
	        }
	        // A detail click sets the site or category label, recomputes areaId, siteId and both
	        // category ids, picks OP_ID, hides the overlay and reloads with the loader for the new
	        // OP_ID. page was already reset to 0 when the dropdown opened.
	        case R.id.detailList:{ //商区名字 界面 三级导航第三个条目的数据显示
	        	if(String.valueOf(parentView.getTag()).equals("1")){
	        		siteRightLVAdapter.setSelectedPosition(position);
	        		siteRightLVAdapter.notifyDataSetChanged();
	        		site = (String) siteRightLVAdapter.getItem(position);
	        		
	        		if (site.length()>5) {
						tv1.setText(site.substring(0, 4)+"...");
					} else {
						tv1.setText(site);
					}
	        		if (!siteMenu.equals("附近")) {
	        			siteDetailSelectedPosition = position;
	        		}
	        	} else if(String.valueOf(parentView.getTag()).equals("2")){  //2就是商家点击（比如美食；咖啡店）
	        		categoryRightLVAdapter.setSelectedPosition(position);
	        		categoryRightLVAdapter.notifyDataSetChanged();
	        		category = (String) categoryRightLVAdapter.getItem(position);
	        		if (category.length()>5) {
						tv2.setText(category.substring(0, 4)+"...");
					} else {
						tv2.setText(category);
					}
	        		if (category.startsWith("全部")) {
	        			// A "全部" entry names its group after the two-character prefix, so "全部美食"
	        			// gives "美食".
	        			categoryMenu = category.substring(2);
					}else{
						categoryMenu = detailMenuData.get(category);
					}
	        		categoryDetailSelectedPosition = position;
	        	}
	        	// Outside nearby, the ids follow the site choice. All hot sites clears both ids. A
	        	// single hot site takes areaId from the group that contains it, or, when the label
	        	// is a group, uses that group and also clears both category ids. "全部" within a
	        	// group uses the group id, and a named site in a group sets both ids. Nearby
	        	// clears both ids.
	        	if (!siteMenu.equals("附近")) {
				if (site.startsWith("全部") && siteMenu.equals("全部热门商区")) {
					areaId = null;
					siteId = null;
				} else if (!site.startsWith("全部") && siteMenu.equals("全部热门商区")) {
					if (siteMenuMap.get(site) == null) {
						for (String key : siteData.keySet()) {
							if (siteData.get(key).containsKey(site)) {
								areaId = siteMenuMap.get(key) + "";
								siteId = null;
								break;
							}
						}
					} else {
						areaId = siteMenuMap.get(site) + "";
						largeCategoryId = null;
						smallCategoryId = null;
						siteId = null;
					}
				} else if (!siteMenu.equals("全部热门商区") && site.startsWith("全部")) {
					areaId = siteMenuMap.get(siteMenu) + "";
					siteId = null;
				}else {
						areaId = siteMenuMap.get(siteMenu)+"";
						siteId = siteData.get(siteMenu).get(site)+"";
				}
					
				} else {
					siteId = null;
					areaId = null;
					
				}
				// When categoryMenu has no entry in categoryData the lookup throws, and
				// smallCategoryId falls back to null.
				largeCategoryId = categoryMenuMap.get(categoryMenu)+"";
				try {
					smallCategoryId = categoryData.get(categoryMenu).get(category)+"";
				} catch (Exception e) {
					e.printStackTrace();
					smallCategoryId = null;
				}
				// OP_ID follows the category: a "全部" entry uses its group's OP_ID or 0, and a
				// single category uses its own OP_ID or 1. A category mapped to "142" therefore
				// switches to the houses loader.
				if (category.startsWith("全部")) {
					smallCategoryId = null;
					if (categoryMenuOP_IDMap.get(categoryMenu)!=null && !"".equals(categoryMenuOP_IDMap.get(categoryMenu))&&!"null".equals(categoryMenuOP_IDMap.get(categoryMenu))) {
						OP_ID = Integer.valueOf(categoryMenuOP_IDMap.get(categoryMenu));
					} else {
						OP_ID = 0;
					}
				} else {
					if (categoryOP_IDMap.get(category)!=null && !"".equals(categoryOP_IDMap.get(category))&&!"null".equals(categoryOP_IDMap.get(category))) {
						OP_ID = Integer.valueOf(categoryOP_IDMap.get(category));
					} else {
						OP_ID = 1;
					}
				}
				// Applies only to site clicks (tag "1") in the hot-sites group: the all-sites
				// entry clears areaId, and a label that is itself a group sets areaId to that
				// group.
				if (siteMenuMap.get(site)!=null && siteMenu.equals("全部热门商区") && site.equals("全部商区") && String.valueOf(parentView.getTag()).equals("1")) {
					areaId = null;
				} else if (siteMenuMap.get(site)!=null && siteMenu.equals("全部热门商区") && String.valueOf(parentView.getTag()).equals("1")) {
					areaId = siteMenuMap.get(site)+"";
				}
	        	if (rl2!=null) {
					if (rl2.getVisibility()==View.VISIBLE) {
						rl2.setVisibility(View.INVISIBLE);
					}
				}
	        	ProgressUtil.show(this, R.string.loading);
	        	// With isTrue "false", searchData keeps the small category from the tab label
	        	// instead of resetting it to "全部".
	        	isTrue = "false";
    			if (OP_ID == 1) {
    				searchData();
    			} else if (OP_ID == 142) {
    				searchDatafangyuan();
    			} else {
    				searchDatahuiyi();
    			}
    			break;
	        }
	        case R.id.sortList:{
	        	// Choosing a sort row only records the highlight; the reload comes from onTouch or
	        	// from the up/down popup.
	        	sortLVAdapter.setSelectedPosition(position);
	        	sortLVAdapter.notifyDataSetChanged();
	        	sortSelectedPosition = position;
	        	break;
	        }
	        
	        case R.id.list_menu:{
	        	// A main category chosen from the DaLei menu becomes largeCategoryId, and the list
	        	// reloads.
	        	DaLei item = (DaLei) mMenuAdapter.getItem(position);
	        	largeCategoryId = item.getNo();
	        	if (OP_ID == 1) {
					searchData();
					
				} else if (OP_ID == 142) {
					searchDatafangyuan();
				} else {
					
					searchDatahuiyi();
				}
	        	break;
	        }
	        default:
	        	break;
	    }
	}
	/**
	 * Highlights a category group and shows its categories on the right. The earlier highlight is
	 * kept only when that group is the current categoryMenu; other groups start with none.
	 * categoryData must contain the group.
	 */
	private void touch(int position){
				
		categoryLeftLVAdapter.setSelectPosition(position);
		categoryLeftLVAdapter.notifyDataSetChanged();
		
		if (categoryMenu.equals(categoryLeftLVAdapter.getItem(position))) {
			categoryRightLVAdapter = new ChangeItemColorAdapter(VisitSQL.changeSetToList(categoryData.get(categoryLeftLVAdapter.getItem(position)).keySet()),categoryDetailSelectedPosition,this);
		} else {
			categoryRightLVAdapter = new ChangeItemColorAdapter(VisitSQL.changeSetToList(categoryData.get(categoryLeftLVAdapter.getItem(position)).keySet()),-1,this);
		}
		rightLV.setAdapter(categoryRightLVAdapter);
		rightLV.setSelection(categoryRightLVAdapter.getSelectedPosition());
		siteMenuSelectedPosition = position;
	}
	/**
	 * Back first closes an open dropdown overlay; super is skipped in that case, so the activity
	 * stays.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && rl2.getVisibility() == View.VISIBLE) {
			rl2.setVisibility(View.INVISIBLE);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	 
	/**
	 * Handles taps on the title tabs, the row buttons whose tag is the row index, the dialog and
	 * popup entries, and the buttons that open the picker screens.
	 */
	@Override
	public void onClick(View v) {
		Intent intent= null;
		switch (v.getId()) {
		// The position button of the update dialog, renumbered to 765 in findView; it only closes
		// the dialog.
		case 765:
			if(dialog!=null) {
				dialog.dismiss();
			}
			break;
		case R.id.layout_shouquancheng: //授权城
			 intent = new Intent();  
            intent.setClass(DataListPage.this, MainActivityLiang.class);
            startActivity(intent);
			break;	
		// Id assigned to the PopMenu entry in onCreate. It opens MoreHotCategory with VisitSQL and
		// the stored layer list, for request code 111.
		case R.id.radio_button0:    //添加商户
			Intent intent_shang = new Intent(DataListPage.this,
					MoreHotCategory.class);
			intent_shang.putExtra("VISIT_DATA", visitSQL);
			intent_shang.putExtra("LIST", (Serializable)(List)UtilTool.getInfoFromShare(this, "variable", "list_maplayer", 1));
			intent_shang.putExtra("FLAG", "datalist");
			startActivityForResult(intent_shang, 111);
			
			break;
		// Starts the update flow for the row at clickIndex: getDetailInformation with FID, OP_ID,
		// role and 150, whose result wsh chains into getTableFormation. The WebServicesMap entries
		// are positional, so their order must stay.
		case R.id.pri_update_shuxing:   //修改商户信息
			if(dialog!=null){
				dialog.dismiss();
			}
			String user_id = UtilTool.getUserStr(DataListPage.this, "USER_ID");
			String n_roleid2 = UtilTool.getUserStr(DataListPage.this, "N_ROLEID");
			FID = ""+list.get(clickIndex).get("FID");
			ProgressUtil.show(DataListPage.this, R.string.loading);
			
			WebServicesMap servicesParameters = new WebServicesMap();
			servicesParameters.put("String", FID);
			servicesParameters.put("Integer", OP_ID);
			servicesParameters.put("String", n_roleid2);
			servicesParameters.put("Integer", 150);
			if (GetNetWork.getDecideNetwork(DataListPage.this)) {
				new CurrencyTask("getDetailInformation", servicesParameters, wsh,DataListPage.this) {}.execute();
			} else {
				ProgressUtil.hide();
				Intent intents = new Intent(DataListPage.this,NetworkPromptActivity.class);
				startActivity(intents);
			}
			break;
		case R.id.maintop_button_fh_1:
			finish();
			break;
		// Opens the map view with this page's OP_ID, table name, DIANNAI category and DCtype.
		case R.id.maintop_button_ditu://附件界面地图列表模式
			ProgressUtil.show(DataListPage.this, R.string.loading);
			Intent intent2 = null;
				intent2 = new Intent(this, MapLabel.class);
                Bundle bundle = new Bundle();
                bundle.putString("top_button", "true");
                bundle.putString("OP_ID",OP_ID+"");
                bundle.putString("tableName", tableName);
                bundle.putString("DIANNAI", largeCategoryId);
				intent2.putExtras(bundle);
				intent2.setAction("ISALL");
				intent2.putExtra("DCStyle", DCtype);
			startActivity(intent2);
			
			break;
		case R.id.lxyj_paixu://排序
			showPop();
			break;
		// onActivityResult matches the city and college pickers by resultCode 1234 and 4321, not
		// by request code, so ChooseCorC must return those numbers as result codes.
		case R.id.rl_city://城市
			Intent intent_city = new Intent(DataListPage.this, ChooseCorC.class);
			intent_city.putExtra("state", 1);
			DataListPage.this.startActivityForResult(intent_city, 1234);
			break;
		case R.id.rl_college: //学校
			Intent intent_college = new Intent(DataListPage.this, ChooseCorC.class);
			intent_college.putExtra("state", 2);
			intent_college.putExtra("cityID", cityID);
			DataListPage.this.startActivityForResult(intent_college, 4321);
			break;
		// Opens the filter screen with the current filters, city and college; its result is
		// matched by request code 456.
		case R.id.btn_shaixuan:
			Intent i = new Intent(DataListPage.this, MoreTiaoJianActivity.class);
			i.putExtra("lists", (Serializable)list_shaixuan);
			i.putExtra("cityID", cityID);
			i.putExtra("cityname", cityname);
			i.putExtra("collegeID", collegeID);
			i.putExtra("collegename", collegename);
			DataListPage.this.startActivityForResult(i, 456);
			break;
		// Toggles the site dropdown. Opening tags both lists "1", shows the site adapters and puts
		// the arrow under the first third of the screen at (screenWidth/3 - arrow width)/2, e.g.
		// (1080/3 - 30)/2 = 165. The top margin is 51 dp minus the arrow height.
		case R.id.siteTitle:
			page = 0;
			if (rl2.getVisibility() == View.INVISIBLE) {
				rl2.setVisibility(View.VISIBLE);
				iv_arrows.setVisibility(View.VISIBLE);
				llOverlay.setVisibility(View.VISIBLE);
				sortLV.setVisibility(View.INVISIBLE);
				leftLV.setAdapter(siteLeftLVAdapter);//左边滑栏的适配器
				leftLV.setSelection(siteLeftLVAdapter.getSelectedPosition());
				rightLV.setAdapter(siteRightLVAdapter);//右边滑栏的适配器
				rightLV.setSelection(siteRightLVAdapter.getSelectedPosition());
				leftLV.setTag("1");
				leftLV.setOnItemClickListener(this);
				rightLV.setTag("1");
				rightLV.setOnItemClickListener(this);
				arrows_Params.leftMargin=(screenWidth/3-iv_arrows.getWidth())/2;
				arrows_Params.topMargin=(int) (51*density) - iv_arrows.getHeight();
				iv_arrows.setLayoutParams(arrows_Params);
				iv1.setImageResource(R.drawable.xiajiantouselected);
				iv2.setImageResource(R.drawable.xiajiantou);
				iv3.setImageResource(R.drawable.xiajiantou);
				tv1.setTextColor(0xffFF0404);
				tv2.setTextColor(0xff333333);
				tv3.setTextColor(0xff333333);
			} else {
				iv1.setImageResource(R.drawable.xiajiantou);
				iv_arrows.setVisibility(View.GONE);
				tv1.setTextColor(0xff333333);
				rl2.setVisibility(View.INVISIBLE);
				iv1.setImageResource(R.drawable.xiajiantou);
			}
			break;
		// Toggles the category dropdown, with both lists tagged "2". The arrow is centred, so a
		// 30-pixel arrow on a 1080-pixel screen sits at (1080 - 30)/2 = 525. touch then refills
		// the right list whether the overlay opened or closed.
		case R.id.categoryTitle:
			page = 0;
			if (rl2.getVisibility() == View.INVISIBLE) {
				rl2.setVisibility(View.VISIBLE);
				iv_arrows.setVisibility(View.VISIBLE);
				llOverlay.setVisibility(View.VISIBLE);
				sortLV.setVisibility(View.INVISIBLE);
				leftLV.setAdapter(categoryLeftLVAdapter);//第二个下滑动菜单的左边滑栏适配器
				leftLV.setSelection(categoryLeftLVAdapter.getSelectPosition());//第二个下滑动菜单的左边滑栏的位置
				rightLV.setAdapter(categoryRightLVAdapter);//第二个下滑动菜单的右边滑栏适配器
				leftLV.setTag("2");
				leftLV.setOnItemClickListener(this);//左边商户大类点击事件
				rightLV.setTag("2");
				rightLV.setOnItemClickListener(this);//右边边商户小类点击事件
				arrows_Params.leftMargin=(screenWidth-iv_arrows.getWidth())/2;
				arrows_Params.topMargin=(int) (51*density) - iv_arrows.getHeight();
				iv_arrows.setLayoutParams(arrows_Params);
				iv1.setImageResource(R.drawable.xiajiantou);
				iv2.setImageResource(R.drawable.xiajiantouselected);
				iv3.setImageResource(R.drawable.xiajiantou);
				tv2.setTextColor(0xffFF0404);
				tv1.setTextColor(0xff333333);
				tv3.setTextColor(0xff333333);
			} else {
				tv2.setTextColor(0xff333333);
				iv2.setImageResource(R.drawable.xiajiantou);
				iv_arrows.setVisibility(View.GONE);
				rl2.setVisibility(View.INVISIBLE);
			}
			if ("62".equals("1")) {
				touch(categoryLeftLVAdapter.getCount() - 1);
			} else {
				touch(0);  //点击某一个大类
			}
			break;
		// Toggles the sort list. The arrow sits in the last third, so a 30-pixel arrow on a
		// 1080-pixel screen sits at 165 + 1080*2/3 = 885.
		case R.id.sortTitle:   //排序
			page = 0;
			if (rl2.getVisibility() == View.INVISIBLE) {
				iv_arrows.setVisibility(View.VISIBLE);
				rl2.setVisibility(View.VISIBLE);
				llOverlay.setVisibility(View.INVISIBLE);
				sortLV.setVisibility(View.VISIBLE);
				sortLV.setAdapter(sortLVAdapter);
				arrows_Params.leftMargin=(screenWidth/3-iv_arrows.getWidth())/2+screenWidth*2/3;
				arrows_Params.topMargin=(int) (51*density)-iv_arrows.getHeight();
				iv_arrows.setLayoutParams(arrows_Params);
				tv3.setTextColor(0xffFF0404);
				tv1.setTextColor(0xff333333);
				tv2.setTextColor(0xff333333);
				iv1.setImageResource(R.drawable.xiajiantou);
				iv2.setImageResource(R.drawable.xiajiantou);
				iv3.setImageResource(R.drawable.xiajiantouselected);
			} else {
				iv3.setImageResource(R.drawable.xiajiantou);
				tv3.setTextColor(0xff333333);
				iv_arrows.setVisibility(View.GONE);
				rl2.setVisibility(View.INVISIBLE);
			}
			break;
		// These row buttons carry their row index as tag. "1" and "2" become N_ZCFS, which
		// setIntent maps to n_mainid "37" and "2".
		case R.id.iv_weimai:
			int poss = (Integer) v.getTag();
			setIntent(list, poss, "1");
			break;
		case R.id.iv_meishi:
			int pos = (Integer) v.getTag();
			setIntent(list, pos, "2");
			break;
		// Saves the row's flags and time values in preferences, keyed by FID where they belong to
		// one row, and saves whether ordering is open now according to ismai. It then shows the
		// update dialog, which is created on first use and reshown afterwards.
		case R.id.updateBtn:  //修改按钮
			clickIndex = (Integer) v.getTag();
			UtilTool.storeString(DataListPage.this, "ifMyselfData", (String)list.get(clickIndex).get("ifMyselfData"));
			UtilTool.storeString(DataListPage.this, "sj_dept_id", (String)list.get(clickIndex).get("data_deptId"));
			UtilTool.storeString(DataListPage.this, "mbid", (String)list.get(clickIndex).get("data_mbid"));
			UtilTool.storeString(DataListPage.this, "mbEname", (String)list.get(clickIndex).get("data_mbName"));
			String fid2 = "" + list.get(clickIndex).get("FID");
			String scsj_value = String.valueOf(list.get(clickIndex).get("scsj_value"));
			String iffp_value = String.valueOf(list.get(clickIndex).get("iffp_value"));
			UtilTool.storeString(DataListPage.this, fid2+"scsj_value", scsj_value);
			UtilTool.storeString(DataListPage.this, fid2+"iffp_value", iffp_value);
			
			boolean is_mai = ismai((String)list.get(clickIndex).get("scsj_value"));
			UtilTool.storeString(DataListPage.this, "is_mai", String.valueOf(is_mai));
			FID = ""+list.get(clickIndex).get("FID");
			if(dialog==null){
				dialog = showDialog(DataListPage.this, "修改");
			}else{
				dialog.show();
			}
			break;
		// Ordering from a row saves the row's values in fields and preferences, then opens
		// GoodsShow2. distance_d and scfw_value must parse as floats. sc_or_not is "false" only
		// when the distance is larger, e.g. 3.5 against 3.0, and "true" when it is equal or
		// smaller.
		case R.id.my_shopproduct:  //我要下单
			clickIndex = (Integer) v.getTag();
			UtilTool.storeString(DataListPage.this, "ifMyselfData", (String)list.get(clickIndex).get("ifMyselfData"));
			UtilTool.storeString(DataListPage.this, "ifChildData", (String)list.get(clickIndex).get("ifChildData"));
			UtilTool.storeString(DataListPage.this, "sj_dept_id", (String)list.get(clickIndex).get("data_deptId"));
			UtilTool.storeString(DataListPage.this, "mbid", (String)list.get(clickIndex).get("data_mbid"));
			UtilTool.storeString(DataListPage.this, "mbEname", (String)list.get(clickIndex).get("data_mbName"));
			FID = ""+list.get(clickIndex).get("FID");
			String scsj_value1 = String.valueOf(list.get(clickIndex).get("scsj_value"));
			String iffp_value1 = String.valueOf(list.get(clickIndex).get("iffp_value"));
			UtilTool.storeString(DataListPage.this, FID+"scsj_value", scsj_value1);
			UtilTool.storeString(DataListPage.this, FID+"iffp_value", iffp_value1);
			value = ""+list.get(clickIndex).get("scf_value");
			mjyf_value = ""+list.get(clickIndex).get("mjyf_value");
			zfzt_value = ""+list.get(clickIndex).get("zfzt_value");
			sjdh_value = ""+list.get(clickIndex).get("sjdh_value");
			qsjg_value = ""+list.get(clickIndex).get("qsjg_value");
			is_yhq = list.get(clickIndex).get("isYHQ").toString();
			sj_deptid =list.get(clickIndex).get("data_deptId").toString();
			String shangJiaName = list.get(clickIndex).get("FNAME").toString();
			shangJiaName = shangJiaName.split("#")[0].split(":")[1];
			float distance = Float.parseFloat(list.get(clickIndex).get("distance_d").toString());
			float scfw_value = Float.parseFloat(list.get(clickIndex).get("scfw_value").toString());
			
			String sc_or_not = "";//为true标识，该商户在商家配送范围内
			if (distance>scfw_value) {
				//不在商家服务范围内
				sc_or_not = "false";
			}else {
				sc_or_not = "true";
			}
			Intent intent_g = new Intent(DataListPage.this,GoodsShow2.class);
			String n_roleid = UtilTool.getUserStr(DataListPage.this, "N_ROLEID");
			intent_g.putExtra("FID", FID);
			intent_g.putExtra("OP_ID_PK", OP_ID+"");
			intent_g.putExtra("roleId", n_roleid);
			intent_g.putExtra("shangJiaName", shangJiaName);
			intent_g.putExtra("SHANGJIADEPT_ID", UtilTool.getString(DataListPage.this, "sj_dept_id"));
			intent_g.putExtra("tableName", tableName);
			intent_g.putExtra("layerCode", layerCode);
			intent_g.putExtra("picture", ""+list.get(clickIndex).get("PICNAME"));
			intent_g.putExtra("scf_value", value);
			intent_g.putExtra("mjyf_value", mjyf_value);
			intent_g.putExtra("zfzt_value", zfzt_value);
			intent_g.putExtra("sjdh_value", sjdh_value);
			intent_g.putExtra("qsjg_value", qsjg_value);
			intent_g.putExtra("is_yhq", is_yhq);
			intent_g.putExtra("dept_id", sj_deptid);
			intent_g.putExtra("Flag_HomePage", Flag_HomePage);
			intent_g.putExtra("sc_or_not", sc_or_not);
			// Here ismai comes from the button's tag rather than from ismai().
			intent_g.putExtra("ismai", String.valueOf(v.getTag(R.id.shopproduct)));
			intent_g.putExtra("n_plusminutes", list.get(clickIndex).get("n_plusminutes").toString());
			if (list.get(clickIndex).containsKey("N_WAITTIME")) {
				intent_g.putExtra("N_WAITTIME", list.get(clickIndex).get("N_WAITTIME").toString());
			}
			
			ArrayList collect_list_item = new ArrayList();
			collect_list_item.add(list.get(clickIndex));
			intent_g.putParcelableArrayListExtra("collect_list_item", collect_list_item);
			ArrayList listMapt = this.getIntent().getParcelableArrayListExtra("list");
			intent_g.putParcelableArrayListExtra("list", listMapt);
			startActivity(intent_g);
			break;
		// Same flow as my_shopproduct, but the distance comes from the "distance" key and ismai is
		// computed from scsj_value.
		case R.id.xia_order:  //请到店下单
			clickIndex = (Integer) v.getTag();
			FID = ""+list.get(clickIndex).get("FID");
			value = list.get(clickIndex).get("scf_value").toString();
			is_mai = ismai((String)list.get(clickIndex).get("scsj_value"));
			mjyf_value = list.get(clickIndex).get("mjyf_value").toString();
			zfzt_value = list.get(clickIndex).get("zfzt_value").toString();
			sjdh_value = list.get(clickIndex).get("sjdh_value").toString();
			qsjg_value = list.get(clickIndex).get("qsjg_value").toString();
			is_yhq = list.get(clickIndex).get("isYHQ").toString();
			sj_deptid =list.get(clickIndex).get("data_deptId").toString();
			UtilTool.storeString(DataListPage.this, "ifMyselfData", (String)list.get(clickIndex).get("ifMyselfData"));
			UtilTool.storeString(DataListPage.this, "ifChildData", (String)list.get(clickIndex).get("ifChildData"));
			UtilTool.storeString(DataListPage.this, "sj_dept_id", (String)list.get(clickIndex).get("data_deptId"));
			UtilTool.storeString(DataListPage.this, "mbid", (String)list.get(clickIndex).get("data_mbid"));
			UtilTool.storeString(DataListPage.this, "mbEname", (String)list.get(clickIndex).get("data_mbName"));
			String scsj_value2 = String.valueOf(list.get(clickIndex).get("scsj_value"));
			String iffp_value2 = String.valueOf(list.get(clickIndex).get("iffp_value"));
			UtilTool.storeString(DataListPage.this, FID+"scsj_value", scsj_value2);
			UtilTool.storeString(DataListPage.this, FID+"iffp_value", iffp_value2);
			shangJiaName = list.get(clickIndex).get("FNAME").toString();
			shangJiaName = shangJiaName.split("#")[0].split(":")[1];
			float distance1 = Float.parseFloat(list.get(clickIndex).get("distance").toString());
			float scfw_value1 = Float.parseFloat(list.get(clickIndex).get("scfw_value").toString());
			String sc_or_not1;
			if (distance1>scfw_value1) {
				sc_or_not1 = "false";
			}else {
				sc_or_not1 = "true";
			}
			intent = new Intent();
			intent.setClass(DataListPage.this, GoodsShow2.class);
			String n_roleid1 = UtilTool.getUserStr(DataListPage.this, "N_ROLEID");
			intent.putExtra("FID", FID);
			intent.putExtra("OP_ID_PK", OP_ID+"");
			intent.putExtra("roleId", n_roleid1);
			intent.putExtra("shangJiaName", shangJiaName);
			intent.putExtra("SHANGJIADEPT_ID", UtilTool.getString(DataListPage.this, "sj_dept_id"));
			intent.putExtra("tableName", tableName);
			intent.putExtra("layerCode", layerCode);
			intent.putExtra("scf_value", value);
			intent.putExtra("mjyf_value", mjyf_value);
			intent.putExtra("zfzt_value", zfzt_value);
			intent.putExtra("sjdh_value", sjdh_value);
			intent.putExtra("qsjg_value", qsjg_value);
			intent.putExtra("is_yhq", is_yhq);
			intent.putExtra("dept_id", sj_deptid);
			intent.putExtra("ismai", is_mai+"");
			intent.putExtra("picture", ""+list.get(clickIndex).get("PICNAME"));
			if (list.get(clickIndex).containsKey("N_WAITTIME")) {
				intent.putExtra("N_WAITTIME", list.get(clickIndex).get("N_WAITTIME").toString());
			}
			intent.putExtra("Flag_HomePage", Flag_HomePage);
			intent.putExtra("sc_or_not", sc_or_not1);
			ArrayList collect_list_item2 = new ArrayList();
			collect_list_item2.add(list.get(clickIndex));
			intent.putParcelableArrayListExtra("collect_list_item", collect_list_item2);
			ArrayList listMaps2 = this.getIntent().getParcelableArrayListExtra("list");
			intent.putParcelableArrayListExtra("list", listMaps2);
			startActivity(intent);
			
			break;

		default:
			break;
		}
	}
	/**
	 * Each call shows a new AlertDialog on the same ll_img_dialog view; updateBtn calls it only
	 * once and reshows the kept dialog afterwards.
	 */
	public Dialog showDialog(Context context, String title){
		return new AlertDialog.Builder(context).setTitle(title).setView(ll_img_dialog).show();	
	}
	private LinearLayout ll_img_dialog = null ;
	/**
	 * resultCode 123 stores the chosen ids, and shows a toast when op_id_lb is empty or "null".
	 * Request 456 rebuilds more_all from the filter screen, and resultCodes 1234 and 4321 replace
	 * the city or college part. These last three cases reload houses from page 0.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 123) {
        	String dl_idStr=data.getStringExtra("dl_idStr");
        	String dl_nameStr=data.getStringExtra("dl_nameStr");
        	String xl_idStr=data.getStringExtra("xl_idStr");
        	String xl_nameStr=data.getStringExtra("xl_nameStr");
        	String op_id_lb = data.getStringExtra("op_id_lb");
            String tablename = data.getStringExtra("tablename");
            String layerCode = data.getStringExtra("layerCode");
        	UtilTool.storeString(this, "dl_idStr", dl_idStr);
        	UtilTool.storeString(this, "xl_idStr", xl_idStr);
        	if (op_id_lb == null || "".equals(op_id_lb) || "null".equals(op_id_lb)){
        		Toast.makeText(this, "该表暂时不支持添加数据", Toast.LENGTH_SHORT).show();
        		return;
        	}
        } else if (requestCode == 456 && data != null){
        	if (data != null) {
        		 more_all = "";
        		 list_shaixuan.clear();//每次进来前先清空这个list
				list_shaixuan = (List<Map<String, Object>>) data.getSerializableExtra("lists");
				if (list_shaixuan.size()>0) {
					for (int i = 0; i < list_shaixuan.size(); i++) {
						List<Map<String, Object>> relatoinTable = (List<Map<String, Object>>) list_shaixuan.get(i).get("relatoinTable");
							// Condition 3 adds one "FNAME:pkid;" per item of type 2 whose pkvalue
							// is not "全部". Condition 5 adds a range: FNAME "A" with mins 1 and maxs
							// 9 gives "A:1,9;".
							if (list_shaixuan.get(i).get("TELEPHONECONDITION").equals("3")) {
								for (int j = 0; j < relatoinTable.size(); j++) {
									if (relatoinTable.get(j).containsKey("type")) {
										if (relatoinTable.get(j).get("type").equals("2")) {
										if (!relatoinTable.get(j).get("pkvalue").equals("全部")) {
											//将条件全部加到more_all中去，单选的
											more_all = more_all +list_shaixuan.get(i).get("FNAME")+":"+relatoinTable.get(j).get("pkid")+";";
										}
									}
								}
							} 
						} else if (list_shaixuan.get(i).get("TELEPHONECONDITION").equals("5")) {
							more_all = more_all +list_shaixuan.get(i).get("FNAME")+":"+list_shaixuan.get(i).get("mins") + "," +list_shaixuan.get(i).get("maxs") + ";";
						}
					}
				}
				// City and college are appended after the filters, so city "5" and college "9" add
				// "N_CITYID:5;N_COLLEGEID:9;".
				cityID = data.getStringExtra("cityID");
				cityname = data.getStringExtra("cityname");
				if (StrUtils.isNotNull(cityname) && StrUtils.isNotNull(cityID)) {
					tv_city.setText(cityname);
					more_all = more_all +"N_CITYID:"+cityID + ";";
				}
				collegeID = data.getStringExtra("collegeID");
				collegename = data.getStringExtra("collegename");
				if (StrUtils.isNotNull(collegename) && StrUtils.isNotNull(collegeID)) {
					tv_college.setText(collegename);
					more_all = more_all +"N_COLLEGEID:"+ collegeID + ";";
				}
				page = 0;
				searchDatafangyuan();
			}
        }  else if ( resultCode == 1234 && data != null) {
			cityID = data.getStringExtra("ID");
			cityname = data.getStringExtra("name");
			if (StrUtils.isNotNull(cityname) && StrUtils.isNotNull(cityID)) {
				tv_city.setText(cityname);
				// The regex drops the old city and college segments before the new city is added,
				// and the college choice is reset: "A:1,9;N_CITYID:3;N_COLLEGEID:8;" becomes
				// "A:1,9;N_CITYID:5;".
				more_all = more_all.replaceAll("N_(CITYID|COLLEGEID):[^;]*;", "") +"N_CITYID:"+cityID + ";";
				tv_college.setText("(选择学校)");
				collegename = "";
				collegeID = "";
			}
			page = 0;
			searchDatafangyuan();
		} else if (resultCode == 4321 && data != null) {
			collegeID = data.getStringExtra("ID");
			collegename = data.getStringExtra("name");
			if (StrUtils.isNotNull(collegename) && StrUtils.isNotNull(collegeID)) {
				tv_college.setText(collegename);
				// Only the college segment is replaced, so "N_CITYID:5;N_COLLEGEID:8;" with
				// college "9" gives "N_CITYID:5;N_COLLEGEID:9;".
				more_all = more_all.replaceAll("N_COLLEGEID:[^;]*;", "") +"N_COLLEGEID:"+ collegeID + ";";
			}
			page = 0;
			searchDatafangyuan();
		}
        System.out.println("=========more_all===>>>>"+more_all);
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Fires when the last row, footer included, is visible and canFlag is set; an empty list, or
	 * one still at row 0, is skipped. With first visible 8, 8 visible and 16 in total, 16 >= 16,
	 * so page goes up and the next page is requested. canFlag stays cleared until wsh answers.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
			if ((firstVisibleItem + visibleItemCount >= totalItemCount) && canFlag) {
				if (totalItemCount==0 || firstVisibleItem==0) {
					return;
				}
				page = page + 1;
				if (OP_ID == 1) {
					searchDataPage();
				} else if (OP_ID == 142) {
					searchDatafangyuanPage();
				} else {
					// searchDatahuiyi reads and clears this flag to mark its result as a next
					// page.
					huiyiNextPage = true;
					searchDatahuiyi();
				}
				canFlag = false;
			}
		
	}

	/**
	 * Returns true for every view, so all touches on these views are consumed. Lifting a finger on
	 * the overlay background closes it. On a paiXu row, row 0 restores the default sort and
	 * reloads, and other rows open the up/down popup at the touch point; a touch while that popup
	 * shows only dismisses it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.mainContentOverlay:
			if(event.getAction() == MotionEvent.ACTION_UP){
				rl2.setVisibility(View.INVISIBLE);
				iv_arrows.setVisibility(View.GONE);
			}
			break;
		case R.id.paiXu:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				int position = Integer.parseInt(""+v.getTag(R.id.position));
				if (position == 0) {
					if (rl2 != null && rl2.getVisibility() == View.VISIBLE) {
						rl2.setVisibility(View.INVISIBLE);
					}
					if (popupWindow!=null) {
						popupWindow.dismiss();
					}
					sortLVAdapter.setSelectedPosition(position);
	        		sortLVAdapter.notifyDataSetChanged();
					// Sort rows are "ename#label", so the label after the '#' becomes the tab
					// text, cut to 4 characters plus "..." when longer than 5.
					sort = sortLVAdapter.getItem(position).toString().split("#")[1];
					
					if (sort.length()>5) {
						tv3.setText(sort.substring(0, 4)+"...");
					} else {
						tv3.setText(sort);
					}
					sortSelectedPosition = position;
					
					ProgressUtil.show(this, R.string.loading);
					isTrue = "false";
					if (OP_ID == 1) {
						searchData();
					} else if (OP_ID == 142) {
						searchDatafangyuan();
					} else {
						searchDatahuiyi();
					}
				} else {
					if (popupWindow!=null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						break;
					}
					sort = (String) v.getTag(R.id.paiXu);
					if (popupWindow == null) {
						popupWindow = getPopupWindowForPaiXu();
					}
					TextView tv_sheng = (TextView) popupWindow.getContentView().findViewById(R.id.paiXuSheng);
					TextView tv_jiang = (TextView) popupWindow.getContentView().findViewById(R.id.paiXuJiang);
					tv_sheng.setText(v.getTag(R.id.paiXu)+"升序↑");
					tv_jiang.setText(v.getTag(R.id.paiXu)+"降序↓");
					sortLVAdapter.setSelectedPosition(position);
	        		sortLVAdapter.notifyDataSetChanged();
					sortSelectedPosition = position;
					popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, (int)event.getRawX(), (int)event.getRawY());
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * Returns "gprswin" when Wi-Fi or mobile data is connected and "gprsfail" otherwise; Wi-Fi is
	 * checked first.
	 */
	public String getDecideNetwork() {
        ConnectivityManager connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE); //拿到系统服务
        NetworkInfo.State midState = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        String Decide;
        if (NetworkInfo.State.CONNECTED == midState) {
            Decide = "gprswin";
        } else {
            midState = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            if (NetworkInfo.State.CONNECTED == midState) {
                Decide = "gprswin";
            } else {
                Decide = "gprsfail";
            }
        }
        return Decide;
    }

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}
	/**
	 * 商家轮播图片适配器所用到的方法
	 */
	private ViewPager mViewPager;
	public ViewPagerAdapter viewPagerAdapter;
	private LinearLayout ll_vp_point;
	private ViewPagerTask task;//定时器任务
	private ScheduledExecutorService scheduledExecutorService;
	private RelativeLayout relat_nodata;
	private int flHeight;
	/**
	 * Gate read by the timer task; stopTask clears it and startTask sets it.
	 */
	boolean is_flag = true;
	private boolean huiyiNextPage = false;
		
		/*5.定时器任务
		 * ViewPaper自动轮播
		 */
		private class ViewPagerTask implements Runnable{
			/**
			 * Runs on the executor thread every 6 seconds. It only bumps currentItem and posts to
			 * handler1, because the ViewPager must be changed on the main thread.
			 */
			@Override
			public void run() {
				if (is_flag) {
					currentItem++;
					handler1.sendEmptyMessage(0);
				}
			}
		}
		
		// 切换到下一张轮播图
		Handler handler1 = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					mViewPager.setCurrentItem(currentItem, true);
					break;
				default:
					break;
				}
			};
		};
		
		/**
		 * Pausing clears is_flag, so the scheduled task stops moving the banner. onResume sets the
		 * flag again, and the runnable that vpChangeTask scheduled reads that shared field.
		 */
		@Override
		public void onPause() {
			super.onPause();
			stopTask();
		}
		@Override
		protected void onResume() {
			super.onResume();
			startTask();
		}
		/**
		 * Schedules task to start after 2 seconds and repeat every 6 seconds; nothing is scheduled
		 * when task is null.
		 */
		private void vpChangeTask() {
			//处理调度任务  ScheduledExecutorService用于实现当前任务的延时执行
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			if (task==null || task.equals("null") || task.equals("null")) {
			}else {
				scheduledExecutorService.scheduleAtFixedRate(task, 2,
						6, TimeUnit.SECONDS);
			}
		}
		

		private List<ImageView> imageViews = new ArrayList<ImageView>();// 点的集合
		/*3.小红点*/
		private void initDots() {//定义小红点
			// Builds the dot strip laid over the banner. A spacer of flHeight - 25 pixels pushes
			// one row of dots to the bottom, with one dot per image, 3-pixel side margins and dot
			// 0 selected. The strip is added to frm_viewpager after the pager, so it draws on top.
			ll_vp_point = new LinearLayout(DataListPage.this);
			ll_vp_point.setOrientation(LinearLayout.VERTICAL);
			ll_vp_point.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,flHeight));
			ll_vp_point.setGravity(Gravity.CENTER_HORIZONTAL);
			ll_vp_point.removeAllViews();
			TextView tv = new TextView(DataListPage.this);
			tv.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, flHeight-25));
			ll_vp_point.addView(tv);
			LinearLayout ll = new LinearLayout(DataListPage.this);
			ll.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			imageViews.clear();
			if (images == null || images.equals("") || images.equals("null")) {
			} else {
				for (int i = 0; i < images.size(); i++) {// 有几张图片，添加小圆圈到imageviews
					ImageView imageView = new ImageView(this);
					imageView.setLayoutParams(new ViewGroup.LayoutParams(3, 3));
					imageView
							.setBackgroundResource(R.drawable.sy_banner_kongzhiye);
					LayoutParams layoutParams = new LayoutParams(
							new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));
					layoutParams.leftMargin = 3;
					layoutParams.rightMargin = 3;
					ll.addView(imageView, layoutParams);
					if (i == 0) {
						imageView
								.setBackgroundResource(R.drawable.sy_banner_kongzhiyeselected);
					}
					imageViews.add(imageView);
				}
			}
			ll_vp_point.addView(ll);
			ll_vp_point.setVisibility(View.VISIBLE);
			frm_viewpager.addView(ll_vp_point);
		}
		
		/**6.为ViewPager设置监听器
		 */
		private void setClick(){
			// Keeps currentItem in step with swipes and highlights dot index % images.size(); with
			// one image, every page lights dot 0.
			if (mViewPager!=null) {
				mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						if (images.size()!=0) {
							draw_Point(arg0 % images.size());
							currentItem = arg0;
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
		
		public void draw_Point(int index) {
			for (int i = 0; i < imageViews.size(); i++) {
				if (index == i) {
					imageViews.get(i).setBackgroundResource(R.drawable.sy_banner_kongzhiyeselected);
				} else {
					imageViews.get(i).setBackgroundResource(R.drawable.sy_banner_kongzhiye);
				}
			}
		}

		/**
		 * Callback that ViewPagerAdapter receives for banner taps; the listener built in findView
		 * implements it.
		 */
		public interface AdapterListener_view {
			void click(int position);
		}
		
		private void startTask() {
			is_flag = true;
			if (task == null) {
				task = new ViewPagerTask();
			}
		}
		
		private void stopTask() {
			is_flag = false;
			task = null;
		}

		/**
		 * Creates the card adapter on the first call only and sets it on listView with 10-pixel
		 * dividers. Later calls just post ADAPTER_REFUSH, since getBean changes ybqlist in place.
		 */
		private void adapterDeal() {
			if (ybqadapter == null) {
				ybqadapter = new YueBingQuanAdapter(ybqlist, this, width, largeCategoryId, n_lbzs);
				listView.setAdapter(ybqadapter);
				listView.setDividerHeight(10);
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);
		}
		
		private int screenWidth;
		/**
		 * Sort direction for searchData and searchDataPage, set by the up/down popup and appended
		 * after the chosen sort ename.
		 */
		private String paiXu = "asc";
		/**
		 * Values of the row last ordered from, used by setIntent's DataDetailPage branch and by
		 * the order intents.
		 */
		private String value;
		private String mjyf_value;
		private String zfzt_value;
		private String sjdh_value;
		private String qsjg_value;
		private String is_yhq;
		private String sj_deptid;
		//获取所有大类；
		public void getAllDaLeiCode(){
			// Requests the main category list with no parameters, and wsh turns the reply into the
			// DaLei menu. Without a network it opens NetworkPromptActivity.
			servicesParameters = new WebServicesMap();
			if (GetNetWork.getDecideNetwork(DataListPage.this)) {
				new CurrencyTask("getAllDaLeiCodeXX", servicesParameters, wsh,DataListPage.this) {}.execute();
			}else {
				Intent intent = new Intent(this, NetworkPromptActivity.class);
				startActivity(intent);
			}
		}
		//查询数据
		public void searchData() {
				// Loads a first page for OP_ID 1. With isTrue "true" the small category is cleared
				// and the tab shows "全部". Otherwise a "全部" tab clears it, and a named tab keeps a
				// smallCategoryId that is already set or takes N_SUBID of the first match.
				// Parameters are positional, so their order must match the service.
				String xl_text = tv2.getText().toString();
				if ("true".equals(isTrue)) {
					smallCategoryId = null;
					tv2.setText("全部");
				} else {
					if (xl_text!=null && xl_text.contains("全部")) {
						smallCategoryId = null;
					}else{
						smallidValue = VisitSQL.getSmallId(DataListPage.this, xl_text);
						if (smallidValue!=null && smallidValue.size()>0) {
							String smallidV = (String) smallidValue.get(0).get("N_SUBID");
							if (smallCategoryId==null || "".equals(smallCategoryId)) {
								smallCategoryId = smallidV;
							} 
						} else {
							smallCategoryId = null;
						}
					}
				}
				localcity = "2";
				servicesParameters=new WebServicesMap();
				servicesParameters.put("Integer", 1);
				servicesParameters.put("Integer", page);// 商家列表页数
				servicesParameters.put("Integer", 15);// 商家每页多少个
				servicesParameters.put("String", null);
				servicesParameters.put("String", MapApps.dept_id_qx);
			if (StrUtils.isNotNull(ISchengshi) && ISchengshi.equals("true")) {
				servicesParameters.put("String", null);// 当前城市ID
			} else {
				servicesParameters.put("String", UtilTool.getString(DataListPage.this, "oldShiId"));// 当前城市ID
			}
			servicesParameters.put("String",areaId);// 位置1级ID
			servicesParameters.put("String", siteId);// 位置2级ID
			servicesParameters.put("String", largeCategoryId);
			servicesParameters.put("String", smallCategoryId);
			// The sort is the selected ename, a '#' and paiXu, so ename "0" with "asc" gives
			// "0#asc".
			servicesParameters.put("String",
					sortLVAdapter.getSelectedEname() + "#" + paiXu);// 排序字段
			if ("2".equals(localcity)) {
				servicesParameters.put("String", "附近不限距离");
			} else {
				if ("附近".equals(siteMenu)) {
					servicesParameters.put("String", siteMenu + site);
				} else {
					servicesParameters.put("String", "附近不限距离");
				}
			}
			// Coordinates come from the Longitude and Latitude extras when both exist. Otherwise
			// they come from the SearchPoint preferences when its longitude is set, and failing
			// that from the stored G_longitude and G_latitude.
			String G_longitude="";
			String G_latitude="";
			String lon = UtilTool.getString(DataListPage.this, "SearchPoint_lon");
			String lat = UtilTool.getString(DataListPage.this, "SearchPoint_lat");
			if (lon!=null && !lon.equals("") && !lon.equals("null")) {
				G_longitude = lon;
				G_latitude = lat;
			}
			if (getIntent().getStringExtra("Longitude") != null && getIntent().getStringExtra("Latitude")!=null) {
				G_longitude = getIntent().getStringExtra("Longitude");
				G_latitude = getIntent().getStringExtra("Latitude");
			}
			if (G_longitude==null || "".equals(G_longitude) || "null".equals(G_longitude)) {
				servicesParameters.put("String", UtilTool.getString(DataListPage.this, "G_longitude"));// 位置X坐标
				servicesParameters.put("String", UtilTool.getString(DataListPage.this, "G_latitude"));// 位置Y坐标
			} else {
				servicesParameters.put("String", G_longitude);// 位置X坐标
				servicesParameters.put("String", G_latitude);// 位置Y坐标
			}
			servicesParameters.put("String", DCtype);
			servicesParameters.put("Integer", 150);
			servicesParameters.put("String", UtilTool.getUserStr(DataListPage.this, "DEPT_ID"));
			servicesParameters.put("String", localcity);
			servicesParameters.put("String",0+"");
					if (GetNetWork.getDecideNetwork(DataListPage.this)) {
						// Only this loader passes handler together with the code 100, which
						// handler turns into the retry prompt.
						new CurrencyTask("getDataList_souBao_lpdc", servicesParameters, wsh,DataListPage.this, handler, 100) {}.execute();
					} else {
						ProgressUtil.hide();
						Intent intentd = new Intent(this, NetworkPromptActivity.class);
						startActivity(intentd);
					}
				}
		/**
		 * Loads a first page of houses with more_all as the filter and paixu as the sort, using
		 * the same coordinate order as searchData. The result carries no connParam, so wsh
		 * replaces the list.
		 */
		public void searchDatafangyuan() {
					servicesParameters=new WebServicesMap();
					servicesParameters.put("Integer", OP_ID);
					servicesParameters.put("Integer", page);// 商家列表页数
					servicesParameters.put("Integer", 15);// 商家每页多少个
					servicesParameters.put("String", more_all);// 筛选条件
					servicesParameters.put("String", null);
					servicesParameters.put("String", MapApps.dept_id_qx);
					servicesParameters.put("String", "");
					servicesParameters.put("String", null);
					servicesParameters.put("String", null);
					servicesParameters.put("String", null);
					servicesParameters.put("String", null);
					servicesParameters.put("String", paixu);// 排序字段
					servicesParameters.put("String", "附近不限距离");
					String G_longitude="";
					String G_latitude="";
					String lon = UtilTool.getString(DataListPage.this, "SearchPoint_lon");
					String lat = UtilTool.getString(DataListPage.this, "SearchPoint_lat");
					if (lon!=null && !lon.equals("") && !lon.equals("null")) {
						G_longitude = lon;
						G_latitude = lat;
					}
					if (getIntent().getStringExtra("Longitude") != null && getIntent().getStringExtra("Latitude")!=null) {
						G_longitude = getIntent().getStringExtra("Longitude");
						G_latitude = getIntent().getStringExtra("Latitude");
					}
					if (G_longitude==null || "".equals(G_longitude) || "null".equals(G_longitude)) {
						servicesParameters.put("String", UtilTool.getString(DataListPage.this, "G_longitude"));// 位置X坐标
						servicesParameters.put("String", UtilTool.getString(DataListPage.this, "G_latitude"));// 位置Y坐标
					} else {
						servicesParameters.put("String", G_longitude);// 位置X坐标
						servicesParameters.put("String", G_latitude);// 位置Y坐标
					}
					servicesParameters.put("String", null);
					servicesParameters.put("Integer", 150);
					servicesParameters.put("String", UtilTool.getUserStr(DataListPage.this, "DEPT_ID"));
					servicesParameters.put("String", "1");
					servicesParameters.put("String",0+"");
					if (GetNetWork.getDecideNetwork(DataListPage.this)) {
						new CurrencyTask("getHouses", servicesParameters, wsh,DataListPage.this, handler) {}.execute();
					} else {
						ProgressUtil.hide();
						Intent intentd = new Intent(this, NetworkPromptActivity.class);
						startActivity(intentd);
					}
				}
		/**
		 * Next-page version of searchDatafangyuan with the same parameters. The task marks its map
		 * with connParam "page" unless arg1 is 100001, and returns the default map when there is
		 * no connection.
		 */
		public void searchDatafangyuanPage() {
			servicesParameters=new WebServicesMap();
			servicesParameters.put("Integer", OP_ID);
			servicesParameters.put("Integer", page);// 商家列表页数
			servicesParameters.put("Integer", 15);// 商家每页多少个
			servicesParameters.put("String", more_all);// 筛选条件
			servicesParameters.put("String", null);
			servicesParameters.put("String", MapApps.dept_id_qx);
			servicesParameters.put("String", "");
			servicesParameters.put("String", null);
			servicesParameters.put("String", null);
			servicesParameters.put("String", null);
			servicesParameters.put("String", null);
			servicesParameters.put("String", paixu);// 排序字段
			servicesParameters.put("String", "附近不限距离");
			String G_longitude="";
			String G_latitude="";
			String lon = UtilTool.getString(DataListPage.this, "SearchPoint_lon");
			String lat = UtilTool.getString(DataListPage.this, "SearchPoint_lat");
			if (lon!=null && !lon.equals("") && !lon.equals("null")) {
				G_longitude = lon;
				G_latitude = lat;
			}
			if (getIntent().getStringExtra("Longitude") != null && getIntent().getStringExtra("Latitude")!=null) {
				G_longitude = getIntent().getStringExtra("Longitude");
				G_latitude = getIntent().getStringExtra("Latitude");
			}
			if (G_longitude==null || "".equals(G_longitude) || "null".equals(G_longitude)) {
				servicesParameters.put("String", UtilTool.getString(DataListPage.this, "G_longitude"));// 位置X坐标
				servicesParameters.put("String", UtilTool.getString(DataListPage.this, "G_latitude"));// 位置Y坐标
			} else {
				servicesParameters.put("String", G_longitude);// 位置X坐标
				servicesParameters.put("String", G_latitude);// 位置Y坐标
			}
			servicesParameters.put("String", null);
			servicesParameters.put("Integer", 150);
			servicesParameters.put("String", UtilTool.getUserStr(DataListPage.this, "DEPT_ID"));
			servicesParameters.put("String", "1");
			servicesParameters.put("String",0+"");
					new CurrencyTask("getHouses", servicesParameters, wsh,DataListPage.this) {
						@Override
						protected Map<String, Object> doInBackground(Void... params) {
							if (!getNetConnectStatus()) {
								return createDefaultMap();
							} else {
								currencyMap = getInfos(null, -1);
								if (currencyMessage.arg1 == 100001) {
									return currencyMap;
								} else {
									currencyMap.put("connParam", "page");// 标记做下拉加载操作
								}
							}
							return currencyMap;
						}
					}.execute();
				}
		/**
		 * Loader for every OP_ID other than 1 and 142, sorted by "1#asc". The next-page flag is
		 * copied into a final local and cleared at once, so only the call made from onScroll marks
		 * its non-null result as a page.
		 */
		public void searchDatahuiyi() {
			servicesParameters=new WebServicesMap();
			servicesParameters.put("Integer", OP_ID);
			servicesParameters.put("Integer", page);// 商家列表页数
			servicesParameters.put("Integer", 15);// 商家每页多少个
			servicesParameters.put("String", null);
			servicesParameters.put("String", MapApps.dept_id_qx);
			servicesParameters.put("String", "");
			servicesParameters.put("String", null);
			servicesParameters.put("String", null);
			servicesParameters.put("String", null);
			servicesParameters.put("String", null);
			servicesParameters.put("String", "1#asc");// 排序字段
			servicesParameters.put("String", "附近不限距离");
			String G_longitude="";
			String G_latitude="";
			String lon = UtilTool.getString(DataListPage.this, "SearchPoint_lon");
			String lat = UtilTool.getString(DataListPage.this, "SearchPoint_lat");
			if (lon!=null && !lon.equals("") && !lon.equals("null")) {
				G_longitude = lon;
				G_latitude = lat;
			}
			if (getIntent().getStringExtra("Longitude") != null && getIntent().getStringExtra("Latitude")!=null) {
				G_longitude = getIntent().getStringExtra("Longitude");
				G_latitude = getIntent().getStringExtra("Latitude");
			}
			if (G_longitude==null || "".equals(G_longitude) || "null".equals(G_longitude)) {
				servicesParameters.put("String", UtilTool.getString(DataListPage.this, "G_longitude"));// 位置X坐标
				servicesParameters.put("String", UtilTool.getString(DataListPage.this, "G_latitude"));// 位置Y坐标
			} else {
				servicesParameters.put("String", G_longitude);// 位置X坐标
				servicesParameters.put("String", G_latitude);// 位置Y坐标
			}
			servicesParameters.put("String", null);
			servicesParameters.put("Integer", 150);
			servicesParameters.put("String", UtilTool.getUserStr(DataListPage.this, "DEPT_ID"));
			servicesParameters.put("String", "1");
			servicesParameters.put("String", 0+"");
					final boolean nextPage = huiyiNextPage;
					huiyiNextPage = false;
					if (GetNetWork.getDecideNetwork(DataListPage.this)) {
						new CurrencyTask("getDataList_souBao_lpdc", servicesParameters, wsh,DataListPage.this, handler) {
							@Override
							protected Map<String, Object> doInBackground(Void... params) {
								Map<String, Object> map = super.doInBackground(params);
								if (nextPage && map != null) {
									map.put("connParam", "page");// 标记做下拉加载操作
								}
								return map;
							}
						}.execute();
					} else {
						ProgressUtil.hide();
						Intent intentd = new Intent(this, NetworkPromptActivity.class);
						startActivity(intentd);
					}
				}
		/**
		 * Next-page version of searchData. It reuses the current ids without recomputing the small
		 * category, shows the progress dialog, and marks the result with connParam "page" unless
		 * arg1 is 100001.
		 */
		public void searchDataPage (){
		localcity = "2";
		ProgressUtil.show(this, R.string.loading);
		String dept_id = UtilTool.getUserStr(DataListPage.this, "DEPT_ID");
		servicesParameters=new WebServicesMap();
		servicesParameters.put("Integer", OP_ID);
		servicesParameters.put("Integer", page);// 商家列表页数
		servicesParameters.put("Integer", 15);// 商家每页多少个
		servicesParameters.put("String", null);
		servicesParameters.put("String", MapApps.dept_id_qx);
		
		if (StrUtils.isNotNull(ISchengshi) && ISchengshi.equals("true")) {
			servicesParameters.put("String", null);// 当前城市ID
		} else {
			servicesParameters.put("String", UtilTool.getString(DataListPage.this, "oldShiId"));// 当前城市ID
		}
		servicesParameters.put("String",areaId);// 位置1级ID
		servicesParameters.put("String", siteId);// 位置2级ID
		servicesParameters.put("String", largeCategoryId);
		servicesParameters.put("String", smallCategoryId);
		servicesParameters.put("String",
				sortLVAdapter.getSelectedEname() + "#" + paiXu);// 排序字段
		if ("2".equals(localcity)) {
			servicesParameters.put("String", "附近不限距离");
		} else {
			if ("附近".equals(siteMenu)) {
				servicesParameters.put("String", siteMenu + site);
			} else {
				servicesParameters.put("String", "附近不限距离");
			}
		}
		String G_longitude="";
		String G_latitude="";
		String lon = UtilTool.getString(DataListPage.this, "SearchPoint_lon");
		String lat = UtilTool.getString(DataListPage.this, "SearchPoint_lat");
		if (lon!=null && !lon.equals("") && !lon.equals("null")) {
			G_longitude = lon;
			G_latitude = lat;
		}
		if (getIntent().getStringExtra("Longitude") != null && getIntent().getStringExtra("Latitude")!=null) {
			G_longitude = getIntent().getStringExtra("Longitude");
			G_latitude = getIntent().getStringExtra("Latitude");
		}
		if (G_longitude==null || "".equals(G_longitude) || "null".equals(G_longitude)) {
			servicesParameters.put("String", UtilTool.getString(DataListPage.this, "G_longitude"));// 位置X坐标
			servicesParameters.put("String", UtilTool.getString(DataListPage.this, "G_latitude"));// 位置Y坐标
		} else {
			servicesParameters.put("String", G_longitude);// 位置X坐标
			servicesParameters.put("String", G_latitude);// 位置Y坐标
		}
		// Clearing the DCtype field here also changes what the map button and searchData send
		// afterwards.
		DCtype = null;
		servicesParameters.put("String", DCtype);
		servicesParameters.put("Integer", 150);
		servicesParameters.put("String", dept_id);//dept_id
		servicesParameters.put("String", localcity);
		servicesParameters.put("String", 0+"");
				new CurrencyTask("getDataList_souBao_lpdc", servicesParameters, wsh,DataListPage.this) {
					@Override
					protected Map<String, Object> doInBackground(Void... params) {
						if (!getNetConnectStatus()) {
							return createDefaultMap();
						} else {
							currencyMap = getInfos(null, -1);
							if (currencyMessage.arg1 == 100001) {
								return currencyMap;
							} else {
								currencyMap.put("connParam", "page");// 标记做下拉加载操作
							}
						}
						return currencyMap;
					}
				}.execute();
			}
		/**
		 * The footer's clicks go to c cast to OnClickListener, so c must implement that interface.
		 */
		private View getFooterView(Context c) {
			View v = mInflater.inflate(R.layout.footerview, null);
			tvMore = (TextView) v.findViewById(R.id.footerview_textview);
			progressBar = (ProgressBar) v.findViewById(R.id.footerview_progressbar);
			layout = (LinearLayout) v.findViewById(R.id.footerview_linearlayout);
			layout.setOnClickListener((OnClickListener) c);
			tvMore.setOnClickListener((OnClickListener) c);
			return v;
		}
		/**
		 * Builds the up/down popup once, and onTouch rewrites its two texts for each sort row. A
		 * click sets paiXu, puts an arrow before the label and reloads; "按距离" becomes "↑ 按距离",
		 * which has 5 characters and so is shown whole.
		 */
		private PopupWindow getPopupWindowForPaiXu() {
			LinearLayout changeCityLayout = new LinearLayout(DataListPage.this);
			changeCityLayout.setOrientation(LinearLayout.VERTICAL);
			changeCityLayout.setBackgroundResource(R.drawable.paixu_background);
			changeCityLayout.setPadding(5, 5, 5, 5);
			TextView tv_sheng = new TextView(DataListPage.this);

			TextView tv_jiang = new TextView(DataListPage.this);
			tv_sheng.setId(R.id.paiXuSheng);
			tv_sheng.setText(sort+"升序↑");
			tv_sheng.setTextColor(getResources().getColor(R.color.tiltle_grey));
			tv_sheng.getPaint().setFakeBoldText(true);
			tv_sheng.setBackgroundResource(R.drawable.changecity_btn_click);
			tv_sheng.setPadding(10, 10, 10, 10);
			tv_sheng.setShadowLayer(1, 2, -1, Color.BLACK);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			float scale = getResources().getDisplayMetrics().density;
			// The cast applies to density before the multiplication, so a density of 2.75 gives 2
			// * 5 = 10 pixels.
			lp.setMargins(0, 0, 0, (int)scale*5);
			tv_sheng.setLayoutParams(lp);
			
			tv_jiang.setId(R.id.paiXuJiang);
			tv_jiang.setText(sort+"降序↓");
			tv_jiang.setTextColor(getResources().getColor(R.color.tiltle_grey));
			tv_jiang.getPaint().setFakeBoldText(true);
			tv_jiang.setPadding(10, 10, 10, 10);
			tv_jiang.setShadowLayer(1, 2, -1, Color.BLACK);
			tv_jiang.setBackgroundResource(R.drawable.changecity_btn_click);
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rl2 != null && rl2.getVisibility() == View.VISIBLE) {
						rl2.setVisibility(View.INVISIBLE);
					}
					if (popupWindow!=null) {
						popupWindow.dismiss();
					}
					ProgressUtil.show(DataListPage.this, R.string.loading);
					switch (v.getId()) {
					case R.id.paiXuSheng:
						paiXu = "asc";
						sort = "↑ "+sort;
						break;
						
					case R.id.paiXuJiang:
						paiXu = "desc";
						sort = "↓ "+sort;
						break;
					default:
						break;
					}
					if (sort.length()>5) {
						tv3.setText(sort.substring(0, 4)+"...");
					} else {
						tv3.setText(sort);
					}
					isTrue = "false";
					if (OP_ID == 1) {
						searchData();
					} else if (OP_ID == 142) {
						searchDatafangyuan();
					} else {
						searchDatahuiyi();
					}
				}
			};
			tv_sheng.setOnClickListener(listener);
			tv_jiang.setOnClickListener(listener);
			changeCityLayout.addView(tv_sheng);
			changeCityLayout.addView(tv_jiang);
			PopupWindow popWindow_ = new PopupWindow(changeCityLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			popWindow_.setFocusable(true);
			popWindow_.setOutsideTouchable(true);
			popWindow_.setBackgroundDrawable(new BitmapDrawable());
			return popWindow_;
		}
		
		/**
		 * Built on first use and shown below main_tab_top, shifted right by width - popwidth so
		 * its right edge meets the screen's right edge.
		 */
		private void showPop() {
			if (pop==null) {
				initPop();
			}
			pop.showAsDropDown(main_tab_top,width-popwidth,0);
		}
		/**
		 * The popup is half the screen wide and full height, focusable, with an animation style
		 * and a transparent background.
		 */
		private void initPop() {
			popwidth = getWidthAndHeight();
			View view = getLayoutInflater().inflate(R.layout.lxyj_tuijiapaixu, null);
			pop = new PopupWindow(view, popwidth, LayoutParams.MATCH_PARENT);
			pop.setOutsideTouchable(true);
			pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pop.setAnimationStyle(R.style.AnimMenu);
			pop.setFocusable(true);
			initPaiXu(view);
		}
		
		/**
		 * The five views go into paixus in the order 0 to 4 that listener passes to changeColor;
		 * this runs once, from initPop.
		 */
		private void initPaiXu(View view) {
			pop_tjpx = (TextView) view.findViewById(R.id.pop_tjpx);
			pop_htol = (TextView) view.findViewById(R.id.pop_htol);
			pop_ltoh = (TextView) view.findViewById(R.id.pop_ltoh);
			pop_new = (TextView) view.findViewById(R.id.pop_new);
			pop_start = (TextView) view.findViewById(R.id.pop_start);
			paixus.add(pop_tjpx);
			paixus.add(pop_htol);
			paixus.add(pop_ltoh);
			paixus.add(pop_new);
			paixus.add(pop_start);
			for (int i = 0; i < paixus.size(); i++) {
				paixus.get(i).setOnClickListener(listener);
			}
		}
		/**
		 * Also stores the screen width in width, which showPop uses for the offset; a 1080-pixel
		 * screen returns 540.
		 */
		private int getWidthAndHeight() {
			DisplayMetrics dm = new DisplayMetrics();
		     getWindowManager().getDefaultDisplay().getMetrics(dm);
		     width = dm.widthPixels;
		    return width/2;
	   }
		/**
		 * Gives option c the highlight colour and the others black; choose keeps the index.
		 */
		private void changeColor(int c) {
			choose = c;
			for(int i = 0;i<paixus.size();i++){
				if(i==c){
					paixus.get(i).setTextColor(getResources().getColor(R.color.txt_xzzm));
				}else{
					paixus.get(i).setTextColor(getResources().getColor(R.color.black));
				}
			}
		}
		/**
		 * Tells whether the current time falls in scsj_value, which is one "H:mm-H:mm" range or
		 * two such ranges joined by "/". Null or empty input, three or more ranges, or a parse
		 * failure all return true. With "9:00-21:00", 9:00 and 15:30 return true and 21:01 returns
		 * false.
		 */
		public static boolean ismai(String scsj_value){
			if(StrUtils.isNotNull(scsj_value)){
				Calendar c = Calendar.getInstance();
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE);
				SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
				String[] str = scsj_value.split("/");
				ArrayList<Date> list = new ArrayList<Date>();
				try {
					Date date = new Date();
					date.setHours(hour);
					date.setMinutes(minute);
					//分割传递过来的时间配送点
					//然后转换成时间类型
					if(str.length==2){
						String[] str1 = str[0].split("-");
						String[] str2 = str[1].split("-");
						// "24:00" is rewritten because SimpleDateFormat parses leniently by
						// default. It would read 24:00 as 00:00 of the following day, and
						// setCurrentDate then moves it to 00:00 today. The range would end before
						// it starts, so every time would fall outside it. The end of a single
						// range gets the same rewrite below.
						if("24:00".equals(str2[1])) {
							str2[1] = "23:59"; 
						}
						Date date1 = sdf.parse(str1[0]);
						setCurrentDate(date1);
						Date date2 = sdf.parse(str1[1]);
						setCurrentDate(date2);
						Date date3 = sdf.parse(str2[0]);
						setCurrentDate(date3);
						Date date4 = sdf.parse(str2[1]);
						setCurrentDate(date4);
						// The current time must lie inside one of the two ranges, so the gap
						// between them counts as outside: with "9:00-14:00/17:00-23:59", 15:30
						// returns false.
						if(	(date.getTime() - date1.getTime() >= 0 &&
								date.getTime() - date2.getTime() <= 0) ||
								(date.getTime() - date3.getTime() >= 0 &&
								date.getTime() - date4.getTime() <= 0)) {
							return true;
						}else {
							return false;
						}
					}else if(str.length==1){
						//这里就直接分割产品配送点
						String[] str1 = str[0].split("-");
						if("24:00".equals(str1[1])) {
							str1[1] = "23:59"; 
						}
						Date date1 = sdf.parse(str1[0]);
						setCurrentDate(date1);
						
						Date date2 = sdf.parse(str1[1]);
						setCurrentDate(date2);
						return 	date.getTime() - date1.getTime() >= 0 &&
										date.getTime() - date2.getTime() <= 0 ? 
										true : false;
					}else {
						return true;
					}
				} catch (ParseException e) {
					return true;
				}
			}else{
				return true;
			}
		}
			
		/**
		 * Parsed "H:mm" times fall on 1 January 1970; this moves one onto today's date with its
		 * hour and minute kept, so it can be compared with the current time.
		 */
		private static void setCurrentDate(Date date) {
			Calendar c = Calendar.getInstance();
			date.setYear(c.get(Calendar.YEAR)-1900);
			date.setMonth(c.get(Calendar.MONTH));
			date.setDate(c.get(Calendar.DATE));
		}
		
		/**
		 * Shows the out-of-range notice in the shared dialog; both buttons only close it.
		 */
		private void setPayment(List<Map<String, Object>> list, int position,String sc_or_not,String ismai) {
			is_pay_ment.show();
			tv_payment.setText("        当前地点已经超过送餐范围，送到的时间可能超出30分钟，是否确定订餐?");
			payment_yes.setText("确定");
			payment_cannel.setText("取消");
			payment_yes.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					is_pay_ment.dismiss();
				}
			});
			payment_cannel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (is_pay_ment!=null) {
						if (is_pay_ment.isShowing()) {
							is_pay_ment.dismiss();
						}
					}
				}
			});
		}
		private List<String> str_dataList;
		/**
		 * Adapter for the DaLei menu list: one row per DaLei, built from left_menu_item and
		 * showing its name.
		 */
		class menuAdapter extends BaseAdapter {
			
			private ArrayList<DaLei> mDaLeiData;
			private Context mContext;
			
			public menuAdapter() {
			
			}
			
			public menuAdapter(ArrayList<DaLei> mDaLeiData,Context mContext) {
				this.mDaLeiData = mDaLeiData;
				this.mContext =mContext;
			}
			
			@Override
			public int getCount() {
				return mDaLeiData != null ? mDaLeiData.size() : 0;
			}
			
			@Override
			public Object getItem(int position) {
				return mDaLeiData.get(position);
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			class ViewHolder{
				private ImageView mImageView;
				private TextView mTextView;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The new holder is replaced by the tag on convertView, so a recycled row reuses
				// its own holder.
				ViewHolder holder = new ViewHolder();
				if (convertView==null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.left_menu_item, null);
					holder.mTextView = (TextView) convertView.findViewById(R.id.daleiName);
					convertView.setTag(holder);
				} 
				holder = (ViewHolder) convertView.getTag();
				holder.mTextView.setText(mDaLeiData.get(position).getName());
				return convertView;
			}
		}
}
