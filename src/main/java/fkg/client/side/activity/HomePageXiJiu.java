/*
 * Drives the home screen: on create it resolves which city to show, asking through a dialog when
 * the stored chosen city and the current city differ, and it starts or stops the location service
 * from a stored flag. Each resume requests banner ads and the category list. The category response
 * builds a paged category grid and a tab bar of recommended categories, then loads the first tab.
 * Tab changes and pull-to-load-more pick a loader from op_id and n_recommend and send a page
 * number, which errors roll back. Every request reports to the single handler wsh, which switches
 * on the method name to fill the job list, the recommendation list or the goods grid, or to open a
 * detail screen, while a scheduled executor advances the banner through handler1.
 */
package fkg.client.side.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.CaiLieBean;
import com.gs.DataBean.ResumeBean;
import com.gs.adapter.DaleiViewPagerAdapter;
import com.gs.adapter.DaleiViewPagerAdapter.SearchDalei;
import com.gs.adapter.MainMenuAdapter;
import com.gs.adapter.ResumeNowAdapter;
import com.gs.adapter.ViewPagerAdapterLiang;
import com.gs.googlemaps.util.GoogleLocationService;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.GoodsProperty;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.SouBaoDBManager;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.util.Utility;
import com.gs.view.CustomScrollView;
import com.gs.view.CustomScrollView.LoadMore;
import com.gs.view.LoadScrollView;
import com.gs.view.MyDialog;
import com.gs.view.MyRadioButton3;
import com.gs.view.SyncHorizontalScrollView;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The activity is itself the click listener for the title-bar views wired in initView and the item
 * click listener whose onItemClick only acts on the view with id list_menu. Most of its state
 * lives in fields that the request methods set before a call and that the wsh callbacks read when
 * the matching response arrives, so the order of calls matters.
 */
public class HomePageXiJiu extends FragmentActivity implements
        OnClickListener,OnItemClickListener{

    /**
     * Read from storage in each onResume; when it is empty at the time the category list arrives,
     * popSyShop runs, and popSyShop stores "true" under the same key, so the coupon popup comes up
     * from that path only until the flag is saved.
     */
    private String SyYhqTrue;
    public String ddIds = null;
    /**
     * Message code that the shake listener posts to handler; it is kept apart from code 1, which
     * handler uses to update the tab arrows.
     */
    private static final int SENSOR_SHAKE = 10;
    /**
     * Static, so it is shared by every instance of this activity; initNavigationHSV sets it to the
     * category id of the first recommended tab each time the tab bar is rebuilt.
     */
    public static String caipinID = "";
    /**
     * Looked up by category id when each tab button is built; a tab whose id has no entry gets the
     * count "0".
     */
    private static Map<String,String> idMap_flag = new HashMap<String,String>();
    private FrameLayout fl;
    private  LinearLayout ll_vp_point;
    private ResumeNowAdapter adapter;
    private ViewpagersAdapter viewpagers;
    public ViewPagerAdapterLiang viewPagerAdapter;
    public static Map<String,Map<String,String>> totalMap = new HashMap<String, Map<String,String>>();
    private DaleiViewPagerAdapter daleiAdapter;
    private Button payment_cannel;
    private Button payment_yes;
    private TextView tv_payment; 
    private Intent intent;//启动获取gps坐标服务的intent
    private Vibrator vibrator;
    private SensorManager sensorManager;
    private LinearLayout linear_souye;

    /**
     * Recommended categories, rebuilt from each category response; only entries whose
     * n_recommendvalue is "1" are kept. The index in this list equals the tab position and the
     * radio button id, which is how clickButton and handler map a checked id back to a category.
     */
    private static List<CaiLieBean> beans;
    /**
     * Static dialog that asks whether to switch from the chosen city to the current one; its
     * buttons are wired in onCreate.
     */
    private static MyDialog is_pay_ment;
    private RelativeLayout wait_lay;
    /**
     * Static; the goods-detail responses overwrite it with the FID of the first returned row and
     * use it to build the storage key for that row's iffp_value.
     */
    private static String FID="1";
    private String V_PARENTID;

    private String tuijieshangpinID;
    private String areaId;
    private String siteId;
    private String smallCategoryId;
    private String dept_id;
    private String user_id = "";
    private String n_roleid = "";
    /**
     * Tab buttons in the same order as beans; setScroll recolours them by index, so the two lists
     * must stay the same length, which initNavigationHSV keeps by clearing and refilling both
     * together.
     */
    private static List<MyRadioButton3> btns = new ArrayList<MyRadioButton3>();
    private PopupWindow pop_syguanggao;
    private String shiId = "";
    private String oldShiID = "";
    public Runnable update = null;
    private ArrayList<HashMap<String,Object>> goodsData = new ArrayList<HashMap<String,Object>>();
    private ArrayList<String> titleName = new ArrayList<String>();
    private ArrayList<String> titleId = new ArrayList<String>();
    private String OP_ID = "";//映射OP_ID
    private String tableName = "";
    private String layerCode = "";
    private ArrayList<ArrayList<String>> goodsId = new ArrayList<ArrayList<String>>();
    private ArrayList<ArrayList<String>> goodsDeptId = new ArrayList<ArrayList<String>>();
    private ArrayList<ArrayList<String>> viewPagerGoodsInfo = new ArrayList<ArrayList<String>>();
    private ArrayList<ArrayList<ArrayList<String>>> detailPictureUrl = new ArrayList<ArrayList<ArrayList<String>>>();
    int index = 0;
    /**
     * Start offset of the indicator animation in setScroll; the animation runs from this x to the
     * checked tab's x.
     */
    private int currentIndicatorLeft = 0;
    private String Datatype = "";
    /**
     * Passed as a query argument in searchData_cgwc after the coordinates.
     */
    private String DCtype = "a.n_zcfs in (1,3)";
    /**
     * Rows for the recommendation list, each a string whose first "&&" part is the FID; the list
     * click handler and ViewpagersAdapter both read the same position, so the row index and the
     * list position line up.
     */
    private List<String> recommendRows = new ArrayList<String>();

    /**
     * op_id of the current tab. "159" selects the job-list loader getData, and any value other
     * than "1" makes searchData send the tab's op_id with the "opid" mode. The recommend response
     * also checks it: when it is not "1", the response fills the list; when it is "1", it fills
     * the grid.
     */
    private String op_id = "1";
    private ArrayList<HashMap<String, Object>> goodsDataFirst
    = new ArrayList<HashMap<String, Object>>();

    /**
     * Set on each tab change and consumed once by the grid branch of the recommend response, which
     * then empties the accumulated grid lists before adding the new page. Load-more leaves it
     * false, so pages add up.
     */
    private boolean isClear = false;

    private String Dalei;
    private String daleiid;
    private String n_recommend;

    /**
     * al, alID, alDeptID, alINFO and alURLS are parallel lists for the goods grid that grow page
     * by page. al holds the first picture URL of each item, or null for an item with an empty
     * picture list, alINFO its info string, alID its FID and alDeptID its dept id. The grid
     * adapter keeps references to al, alINFO and alID, and its click handler indexes alDeptID, so
     * all of them must be filled in step.
     */
    private ArrayList<String> al = new ArrayList<String>();
    private ArrayList<String> alID = new ArrayList<String>();
    private ArrayList<String> alDeptID = new ArrayList<String>();
    private ArrayList<String> alINFO = new ArrayList<String>();
    private ArrayList<ArrayList<String>> alURLS = new ArrayList<ArrayList<String>>();
    /**
     * Index of the parsed section whose goods feed the grid; nothing in the shown code changes it
     * from 0.
     */
    private int selectPosition = 0;

    private ImageView iv_nav_right,iv_nav_indicator,iv_nav_left;
    private SyncHorizontalScrollView mHsv;
    private LayoutInflater mInflater;
    private EditText dianpusearch;
    private RelativeLayout rl_nav;
    private ListView mMenuListView;
    private MainMenuAdapter mainMenuAdapter;
    //上下滑动pageview顶部广告bar
    private ViewPager mViewPager;//广告图片ViewPager
    private List<ImageView> imageViews = new ArrayList<ImageView>();// 滑动的图片集合
    private List<String> images = new ArrayList<String>();// 广告的图片集合
    /**
     * Zero-based page sent with getData and searchData. A tab change resets it to 0 and a
     * load-more pull adds one. netWorkError and getDataError subtract one for the two paged
     * methods, so a pull that reached page 3 and failed leaves page at 2, and the next pull asks
     * for page 3 again.
     */
    private int page = 0; //当前页

    /**
     * Static, so the tab group and the last checked index pos survive across instances; pos is
     * written in setScroll and read by handler and by the re-check after list responses.
     */
    private static RadioGroup rg_nav_content;
    private static int pos = 0;
    private TextView layout_title;
    private TextView main_tv_menu;  //顶部菜单
    private LinearLayout layout_titu;//城市切换
    private LinearLayout relativelayout;
    private CustomScrollView cusl;

    //大类
    //大类导航
    private ViewPager vp_dalei;
    private TextView tv_selectchannel; //频道选择
    private List<Map<String, Object>> listDaLei;
    private ListView lv_item;
    private List<Map<String, Object>> list_image,list_date;
    private ArrayList<ResumeBean> beans_resume = new ArrayList<ResumeBean>();
    /**
     * True when the stored current city equals the chosen one. getData sends no city id when it is
     * true and the stored oldShiId when it is false, and the value is passed on to list screens as
     * the string "true" or "false".
     */
    private Boolean ISChengshi = true; //true,是同一个城市
    /**
     * Set in onCreate and cleared by the first ad response, so vpChangeTask schedules the banner
     * ticker once per activity even though ads are requested on every resume.
     */
    private Boolean Ispage = false;
    private List<String> gg = new ArrayList<String>();
    /**
     * Runnable given to the executor; startTask creates one when it is null and stopTask drops the
     * reference, while vpChangeTask schedules only a non-null task.
     */
    private ViewPagerTask task;

    /**
     * Allows one automatic repeat of the category request when noInfos reports no data; the second
     * empty answer shows a toast instead.
     */
    private Boolean ISCXQQ = true;
    /**
     * Set when a grid picture is tapped, so the next getDataList_souBao response opens
     * DataDetailPage_Goods; the response clears it, and with it false the same method opens
     * GoodsShow2 instead.
     */
    private Boolean ISTrue = false;
    private  CaiLieBean bean;
    private GridView gridView_goods;
    private GridViewAdapter_Tujie gvAdapter;
    /**
     * Setup order matters: inint loads the user ids used at the end of this method, and initView
     * must run before any loadCity call because loadCity writes into layout_title, which initView
     * looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xijiu_shouye);
        MapApps.addActivity(HomePageXiJiu.this);
        MapApps.homePageActivity = HomePageXiJiu.this;
        linear_souye = (LinearLayout) findViewById(R.id.linear_souye);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        inint();
        Ispage = true;     //广告循环 
        initView();
        // The stored flag decides the location service: exactly the string "true" stops
        // GoogleLocationService, and any other value, including a missing one, starts it.
        String isLocation = UtilTool.getString(HomePageXiJiu.this, "isLocation");
        if (isLocation != null && !isLocation.equals("")
                && !isLocation.equals("null") && isLocation.equals("true")) {
            intent = new Intent(HomePageXiJiu.this,
                    GoogleLocationService.class);
            stopService(intent);
        } else{
            intent = new Intent(HomePageXiJiu.this,
                    GoogleLocationService.class);
            startService(intent);
        }
        wait_lay = (RelativeLayout) findViewById(R.id.wait_lay);
        vp_dalei = (ViewPager) findViewById(R.id.vp_dalei);
        // shiId is the stored current city and oldShiId the stored chosen city; the branches below
        // compare them to set ISChengshi and to decide what the title shows.
        shiId = UtilTool.getString(HomePageXiJiu.this, "shiId");
        oldShiID = UtilTool.getString(HomePageXiJiu.this, "oldShiId");
        String isChoosen = UtilTool.getString(HomePageXiJiu.this, "isChoosen");
        // When the user has explicitly chosen a city, the chosen city is shown and ISChengshi only
        // records whether it matches the current one; no dialog is shown.
        if(isChoosen != null && !isChoosen.equals("")
                && !isChoosen.equals("null") && isChoosen.equals("true"))
        {
            loadCity(oldShiID); 
            if(oldShiID.equals(shiId)){
                ISChengshi = true;
            }else{
                ISChengshi = false;
            }
        }else
        {
            // Without an explicit choice there are three cases: the stored chosen city equals the
            // current one and is shown and saved, it differs and the dialog asks, or there is none
            // and the current city becomes both the current and the chosen city.
            if(oldShiID != null && !oldShiID.equals("")
                    && !oldShiID.equals("null"))
            {
                if(oldShiID.equals(shiId)){
                    loadCity(oldShiID);
                    ISChengshi = true;
                    UtilTool.storeString(this, "shiId", oldShiID);
                }else{
                    ISChengshi = false;
                    is_pay_ment = MyDialog.createDialog(HomePageXiJiu.this,
                            R.layout.is_pay_ment);
                    payment_cannel = (Button) is_pay_ment
                            .findViewById(R.id.pay_cannel);
                    payment_yes = (Button) is_pay_ment
                            .findViewById(R.id.pay_yes);
                    tv_payment = (TextView) is_pay_ment
                            .findViewById(R.id.tv_payment);
                    TextView view1 = (TextView) is_pay_ment
                            .findViewById(R.id.tv_wxts);
                    TextView view2 = (TextView) is_pay_ment
                            .findViewById(R.id.tv_hengxian);
                    // Both city names come from the local ini_shi table; get(0) expects a row for
                    // each id.
                    List<Map<String, Object>> newList= SouBaoDBManager
                            .getAreaInfos(HomePageXiJiu.this,"select v_shiname from ini_shi where n_shiid = "+shiId);    //新的城市
                    String shiName = (String) newList.get(0).get("V_SHINAME");
                    List<Map<String, Object>> newList1= SouBaoDBManager
                            .getAreaInfos(HomePageXiJiu.this,"select v_shiname from ini_shi where n_shiid = "+oldShiID);    //老的城市
                    String shiName1 = (String) newList1.get(0).get("V_SHINAME");
                    payment_yes.setText("确定");
                    payment_cannel.setText("取消");
                    // Different ids can map to the same name; the chosen city is then shown and
                    // saved as current, and the early return also skips the coupon count request
                    // at the end of onCreate.
                    if(shiName1.equals(shiName)){
                        loadCity(oldShiID);
                        UtilTool.storeString(this, "shiId", oldShiID);
                        return;
                    }else{
                        tv_payment.setText("      您选择的城市是"+shiName1+",您要切换到当前的城市"+shiName);
                        // Confirming stores the current city as both the chosen and the current
                        // city and shows it; cancelling keeps the chosen city on screen and leaves
                        // storage as it was.
                        payment_yes.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                is_pay_ment.cancel();
                                UtilTool.storeString(HomePageXiJiu.this, "oldShiId",
                                        shiId);
                                UtilTool.storeString(HomePageXiJiu.this, "shiId", shiId);
                                loadCity(shiId); 

                            }
                        });
                        payment_cannel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                is_pay_ment.cancel();
                                loadCity(oldShiID); 
                            }
                        });
                        // Any exception from showing the dialog is caught and dropped, so onCreate
                        // finishes even when the dialog cannot be shown.
                        if (is_pay_ment != null && !is_pay_ment.isShowing()) {
                            try {
                                is_pay_ment.show();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }else
            {
                loadCity(shiId);
                UtilTool.storeString(this, "shiId", shiId);
                UtilTool.storeString(this, "oldShiId",  shiId);
            }
        }

        // The coupon count is asked for only when a user id is stored; its answer may open the
        // coupon popup.
        if(StrUtils.isNotNull(user_id)){
            getSelfNewYHQ();
        }
      
    }

    /**
     * Builds the coupon popup on the first call and reuses it afterwards. It is 600 px wide and
     * shown centred over linear_souye. The close area dismisses it, and the picture opens the
     * coupon list for a logged-in user or Login with the extra "syyhqtrue" otherwise. Outside
     * touch and focus let a tap outside close it. Each call stores SyYhqTrue as "true", which
     * keeps the category path from showing it again.
     */
    private void popSyShop(){
        if(pop_syguanggao == null){
            View view = this.getLayoutInflater().inflate(
                    R.layout.popsy, null);
            pop_syguanggao = new PopupWindow(view, 600,
                    LayoutParams.WRAP_CONTENT);
            LinearLayout linear_dismiss = (LinearLayout) view
                    .findViewById(R.id.linear_dismiss);
            linear_dismiss.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop_syguanggao.dismiss();
                }
            });
            ImageView iv_popsyyhq = (ImageView) view.findViewById(R.id.iv_popsyyhq);
            iv_popsyyhq.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(StrUtils.isNotNull(user_id)){
                        Intent intent = new Intent(HomePageXiJiu.this, MyYouHuiActivity.class);
                        startActivity(intent);
                    }else{
                        Intent in = new Intent(HomePageXiJiu.this, Login.class);
                        in.putExtra("syyhqtrue", "syyhqtrue");
                        startActivity(in);
                    }
                    pop_syguanggao.dismiss();
                }
            });

            pop_syguanggao.setOutsideTouchable(true);
            pop_syguanggao.setFocusable(true);
        }
        UtilTool.storeString(this, "SyYhqTrue", "true");
        pop_syguanggao.showAtLocation(linear_souye,
                Gravity.CENTER, 0, 0);// 显示窗口 
    }

    /**
     * Turns job rows into ResumeBean objects. Page 0 starts a fresh list and later pages append,
     * so after pages 0 and 1 with 20 rows each the list holds 40. The adapter is rebuilt over the
     * whole list each time, the list height is set from its children so every row shows inside the
     * scroll view, and the grid is hidden.
     */
    @SuppressWarnings("static-access")
    private void getBean(List<Map<String, String>> list) {
        if(page == 0){
            beans_resume.clear();
        }
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
            String N_SHIID = map.get("N_SHIID");// 招聘城市ID
            String N_WAGEID = map.get("N_WAGEID");// 薪水
            String PICNAME = map.get("PICNAME");// 招聘企業圖片
            String FID = map.get("FID");// 招聘表的ID
            String D_RELEASE = map.get("D_RELEASE");// 招聘時間
            String v_company = map.get("v_company");// 企業名稱
            String V_RECRUIT_THEME = map.get("V_RECRUIT_THEME");// 招聘職位名稱
            String N_EDUCATIONID = map.get("N_EDUCATIONID");// 學歷要求
            String data_deptId = map.get("data_deptId");// 商家部門ID
            String n_companyid = map.get("n_companyid");// 企業ID
            String PKENAME = map.get("PKENAME");// 企業規模
            String N_PHASEID = map.get("N_PHASEID");// 職位類別
            String distance = map.get("distance");// 距離大小;
            String joinHowMuchDay = map.get("joinHowMuchDay");// 入職時間，單位天
            String V_AGERANGE = map.get("V_AGERANGE");// 年齡要求
            String V_SITENAME = map.get("V_SITENAME");// 工作地点
            ResumeBean bean = new ResumeBean(N_SHIID, N_WAGEID, PICNAME, FID,
                    D_RELEASE, v_company, V_RECRUIT_THEME, N_EDUCATIONID,
                    data_deptId, n_companyid, PKENAME, N_PHASEID, distance,
                    joinHowMuchDay, V_AGERANGE, V_SITENAME);
            beans_resume.add(bean);
        }
        adapter = new ResumeNowAdapter(HomePageXiJiu.this, beans_resume, "fxyjj");
        lv_item.setAdapter(adapter);
        Utility.setListViewHeightBasedOnChildren(lv_item);
        lv_item.setVisibility(View.VISIBLE);
        gridView_goods.setVisibility(View.GONE);
    }
    /**
     * Job listing request for op_id 159 with 20 rows per page at the current page. The keys repeat
     * and only give a type, so each value is told apart by its position among the put calls, and
     * the order must not change. The city slot is empty when ISChengshi is true and holds oldShiId
     * otherwise.
     */
    private void getData() {
        ProgressUtil.show(HomePageXiJiu.this,"");
        WebServicesMap servicesParameters=new WebServicesMap();
        servicesParameters.put("String", null);      // 企業ID 
        servicesParameters.put("String", null);      // 添加時間
        servicesParameters.put("Integer", 159);      // op_id
        servicesParameters.put("Integer", page);      // 當前頁       
        servicesParameters.put("Integer", 20);    // 每頁行數
        servicesParameters.put("String", UtilTool.getUserStr(HomePageXiJiu.this,"DEPT_ID"));      // 所在部門
        if(ISChengshi){
            servicesParameters.put("String", null);  //城市ID
        }else{  
            servicesParameters.put("String", UtilTool.getString(HomePageXiJiu.this, "oldShiId"));  //城市ID
        }
        servicesParameters.put("String", null);      // 距離大小
        servicesParameters.put("String", "1#asc");       // 回傳欄位
        servicesParameters.put("String", "附近不限距离");   // 距離大小
        servicesParameters.put("String", UtilTool.getString(HomePageXiJiu.this, "G_longitude"));        // 經度
        servicesParameters.put("String", UtilTool.getString(HomePageXiJiu.this, "G_latitude"));      // 緯度
        servicesParameters.put("String", null);      // 風格圖片ID
        servicesParameters.put("String", null);      // 風格圖片名稱
        setParam(servicesParameters,"getNewDataList");
    }
    
    /**
     * Asks for the logged-in user's coupon count; the getSelfNewYHQ branch of wsh opens the popup
     * when the first row's text contains "true".
     */
    private void getSelfNewYHQ(){
        WebServicesMap servicesParameters = new WebServicesMap();
        servicesParameters.put("String", dept_id);
        servicesParameters.put("String", user_id);
        servicesParameters.put("String", "count");
        setParam(servicesParameters, "getSelfNewYHQ");
    }
    
    /**
     * Shared sender for getData and getSelfNewYHQ. Without a network it calls wsh.netWorkError
     * itself, so the page counter is rolled back exactly as for a failed request, then it hides
     * the progress view and opens NetworkPromptActivity.
     */
    private void setParam(WebServicesMap servicesParameters, String MethodNames) {
        if (GetNetWork.getDecideNetwork(HomePageXiJiu.this)) {
            new CurrencyTask(MethodNames,servicesParameters,wsh,HomePageXiJiu.this){}.execute();
        } else {
            wsh.netWorkError(HomePageXiJiu.this, MethodNames);
            ProgressUtil.hide();
            Intent intentd = new Intent(HomePageXiJiu.this,NetworkPromptActivity.class);
            startActivity(intentd);
        }
        
    }
    
    /**
     * Re-read in onCreate and on every resume, so a login or logout done in another screen shows
     * up when the user returns.
     */
    private void inint(){
        user_id = UtilTool.getUserStr(this, "USER_ID");
        dept_id = UtilTool.getUserStr(this, "DEPT_ID");
        n_roleid = UtilTool.getUserStr(HomePageXiJiu.this, "N_ROLEID");
    }

    /**
     * Every resume reloads the ads and the category list, so both responses must tolerate running
     * again over state built by earlier responses; startTask lets the banner ticks through again
     * after onPause paused them.
     */
    @Override
    @SuppressWarnings("static-access")
    public void onResume() {
        super.onResume();
        inint();
        V_PARENTID = UtilTool.getUserStr(HomePageXiJiu.this, "V_PARENTID");
        SyYhqTrue = UtilTool.getString(this, "SyYhqTrue");
        mjGetADs();
        getAllDaLeiCode();         //大类目导航
        startTask();
    }

    /**
     * stopTask sets is_flag to false, so the runnable already scheduled keeps firing but posts
     * nothing until the next resume sets the flag back.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(sensorManager != null) {//取消监听
            sensorManager.unregisterListener(sensorEventListener);
        }
        stopTask();  
    }
    /**
     * shutdownNow ends the ticker thread; the executor exists only if an ad response has started
     * it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        MapApps.removeActivity(HomePageXiJiu.this);
    }

    /**
     * Sends a fixed argument set (1000, "1", null) for getFirstPageRunningImage, or opens the
     * network prompt when offline.
     */
    public synchronized void getFirstPage(){
        ProgressUtil.show(HomePageXiJiu.this, R.string.loading);
        WebServicesMap servicesParameters= new WebServicesMap();     //广告投放位置
        servicesParameters.put("Integer", 1000);
        servicesParameters.put("String", "1");
        servicesParameters.put("String", null);
        if(GetNetWork.getDecideNetwork(HomePageXiJiu.this)){
            new CurrencyTask("getFirstPageRunningImage",servicesParameters,wsh,HomePageXiJiu.this){

            }.execute();
        }else{
            ProgressUtil.hide();
            Intent intent = new Intent(HomePageXiJiu.this,NetworkPromptActivity.class);
            startActivity(intent);
        }
    }
    //广告数据
    public synchronized void mjGetADs(){
        // The argument set depends on whether the stored current and chosen cities differ: if they
        // do, only the chosen city id is sent among five slots; if they match, province, located
        // city and district ids are sent with the stored coordinates, or the fixed pair below when
        // no longitude is stored.
        ProgressUtil.show(HomePageXiJiu.this, R.string.loading);
        WebServicesMap servicesParameters= new WebServicesMap();     //广告投放位置
        servicesParameters.put("String", user_id);
        servicesParameters.put("Integer", 0);
        servicesParameters.put("Integer", 20);
        servicesParameters.put("Integer", 150);
        shiId = UtilTool.getString(HomePageXiJiu.this, "shiId");
        oldShiID = UtilTool.getString(HomePageXiJiu.this, "oldShiId");
        if(!shiId.equals(oldShiID)){
            servicesParameters.put("String", null);
            servicesParameters.put("String", UtilTool.getString(HomePageXiJiu.this, "oldShiId"));
            servicesParameters.put("String", null);
            servicesParameters.put("String", null);
            servicesParameters.put("String", null);
        }else{
            servicesParameters.put("String",  UtilTool.getString(HomePageXiJiu.this, "province_id"));
            servicesParameters.put("String",  UtilTool.getString(HomePageXiJiu.this, "shiId_location"));
            servicesParameters.put("String",  UtilTool.getString(HomePageXiJiu.this, "district_id"));

            if(StrUtils.isNotNull(UtilTool.getString(HomePageXiJiu.this, "G_longitude"))){
                servicesParameters.put("String",  UtilTool.getString(HomePageXiJiu.this, "G_longitude"));
                servicesParameters.put("String",  UtilTool.getString(HomePageXiJiu.this, "G_latitude"));
            }else{
                //默认坐标
                servicesParameters.put("String",  "116.260682");
                servicesParameters.put("String",  "39.906859");
            }

        }
        servicesParameters.put("String", null);
        if(GetNetWork.getDecideNetwork(HomePageXiJiu.this)){
            new CurrencyTask("mjGetADs",servicesParameters,wsh,HomePageXiJiu.this){

            }.execute();
        }else{
            ProgressUtil.hide();
            Intent intent = new Intent(HomePageXiJiu.this,NetworkPromptActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Sets the title to a city name. A non-empty id found in ini_shi shows its name. An id without
     * a row, or an empty id, falls back to the stored "city" string and then to "北京".
     */
    private void loadCity(String shiId){
        //如果当前城市没有就切换到全局定位的城市
        if(StrUtils.isNotNull(shiId)){
            List<Map<String, Object>> newList= SouBaoDBManager
                    .getAreaInfos(HomePageXiJiu.this,"select v_shiname from ini_shi where n_shiid = "+shiId);
            if(newList.size()>0){
                String shiName = (String) newList.get(0).get("V_SHINAME");
                layout_title.setText(shiName);
            }else{
                String city = UtilTool.getString(HomePageXiJiu.this, "city");
                if(StrUtils.isNotNull(city)){
                    layout_title.setText(city);
                }else{
                    layout_title.setText("北京");
                }
            }
        }else{
            String city = UtilTool.getString(HomePageXiJiu.this, "city");
            if(StrUtils.isNotNull(city)){
                layout_title.setText(city);
            }else{
                layout_title.setText("北京");
            }
        }
    }
    /**
     * 查询推荐产品
     */
    private WebServicesMap servicesParameters ;
    /**
     * Requests one page of 8 recommended products for the current page. OP_ID is the tab's op_id
     * or category id, depending on the caller. When opid is not "1", it is sent as the mode, and
     * callers pass the literal "opid". Otherwise the mode encodes coordinates:
     * "city_<lng>_<lat>_<chosen city>" when the cities differ, or
     * "nearestsjs_<lng>_<lat>_<V_PARENTID>" when they match. A longitude of 121.5, a latitude of
     * 31.2 and a V_PARENTID of 7 give "nearestsjs_121.5_31.2_7". Without a stored longitude, fixed
     * coordinates are used.
     */
    public synchronized void searchData(String OP_ID,String opid){
        ProgressUtil.show(HomePageXiJiu.this, R.string.loading);
        WebServicesMap servicesParameters= new WebServicesMap();
        servicesParameters.put("Integer", 150);
        servicesParameters.put("Integer", page);// 显示页
        servicesParameters.put("Integer", 8);
        servicesParameters.put("String", "0");
        servicesParameters.put("String", OP_ID);
        if(!opid.equals("1")){
            servicesParameters.put("String", opid);                    //查询方式(如:opid,1)
        }else if(!shiId.equals(oldShiID)){
            if(UtilTool.getString(HomePageXiJiu.this, "G_longitude")!=null
                    &&!UtilTool.getString(HomePageXiJiu.this, "G_longitude").equals("")
                    &&!UtilTool.getString(HomePageXiJiu.this, "G_longitude").equals("null")){
                servicesParameters.put("String", "city_"+UtilTool.getString(HomePageXiJiu.this, "G_longitude")+"_"
                        +UtilTool.getString(HomePageXiJiu.this, "G_latitude")+"_"+UtilTool.getString(HomePageXiJiu.this, "oldShiId"));  //给定经纬度情况的查询
            }else{
                servicesParameters.put("String", "city_116.260682_39.906859_"+UtilTool.getString(HomePageXiJiu.this, "oldShiId"));
            }

        }else{
            if(UtilTool.getString(HomePageXiJiu.this, "G_longitude")!=null
                    &&!UtilTool.getString(HomePageXiJiu.this, "G_longitude").equals("")
                    &&!UtilTool.getString(HomePageXiJiu.this, "G_longitude").equals("null")){
                servicesParameters.put("String", "nearestsjs_"+UtilTool.getString(HomePageXiJiu.this, "G_longitude")+"_"
                        +UtilTool.getString(HomePageXiJiu.this, "G_latitude")+"_"+V_PARENTID);
            }else
            {
                servicesParameters.put("String", "nearestsjs_116.260682_39.906859_"+V_PARENTID);
            }
        }
        if(GetNetWork.getDecideNetwork(HomePageXiJiu.this)){
            new CurrencyTask("queryRecommendProduct",servicesParameters,wsh,HomePageXiJiu.this){}.execute();
        }else{
            wsh.netWorkError(HomePageXiJiu.this, "queryRecommendProduct");
            ProgressUtil.hide();
            Intent intent = new Intent(HomePageXiJiu.this,NetworkPromptActivity.class);
            startActivity(intent);
        }
    }
    /**
     * 条件查询 用于里面数据的查询
     */
    public void searchData4(){
        // Stored in the servicesParameters field rather than a local, and getAllDaLeiCode assigns
        // the same field, so the two must not be built at the same time.
        servicesParameters = new WebServicesMap();
        servicesParameters.put("Integer", 1);
        servicesParameters.put("Integer", "0");
        servicesParameters.put("Integer", 15);
        servicesParameters.put("String", null);    //商户(部门ID)
        servicesParameters.put("String", MapApps.dept_id_qx);     //所在部门
        servicesParameters.put("String", shiId);  //城市ID
        servicesParameters.put("String", areaId);   //城区ID
        servicesParameters.put("String", siteId);//siteId   //地区ID
        servicesParameters.put("String",Dalei);   //大分类
        servicesParameters.put("String", smallCategoryId);    //小分类ID
        servicesParameters.put("String", "1#asc");
        servicesParameters.put("String", "附近不限距离");
        String G_longitude = "";
        String G_latitude = "";
        // Coordinates passed in the launching intent win only when both extras are present;
        // otherwise the stored ones are used. Either way the longitude goes before the two nulls
        // and the 150, and the latitude goes after them.
        if(getIntent().getStringExtra("Longitude")!=null&&getIntent().getStringExtra("Latitude")!=null){
            G_longitude = getIntent().getStringExtra("Longitude");
            G_latitude = getIntent().getStringExtra("Latitude");
        }
        if(G_longitude!=null&&!"".equals(G_longitude)&&!"null".equals(G_longitude)){
            servicesParameters.put("String", G_longitude);        // 經度
            servicesParameters.put("String", null);
            servicesParameters.put("String", null);
            servicesParameters.put("Integer", 150);
            servicesParameters.put("String", G_latitude);
        }else{
            servicesParameters.put("String", UtilTool.getString(HomePageXiJiu.this, "G_longitude"));        // 經度
            servicesParameters.put("String", null);
            servicesParameters.put("String", null);
            servicesParameters.put("Integer", 150);
            servicesParameters.put("String", UtilTool.getString(HomePageXiJiu.this, "G_latitude"));
        }
        if(GetNetWork.getDecideNetwork(HomePageXiJiu.this)){
            new CurrencyTask("getDataList_souBao",servicesParameters,wsh,HomePageXiJiu.this,handler,100){}.execute();
        }else{
            ProgressUtil.hide();
            Intent intentd = new Intent(HomePageXiJiu.this,NetworkPromptActivity.class);
            startActivity(intentd);
        }
    }
    /**
     * Asks for a single row by merchant dept id. The image click in the grid sets ISTrue before
     * calling this, so its getDataList_souBao response opens the goods detail page.
     */
    public void searchData_tjsp(String sj_dept_id){
        WebServicesMap servicesParameters = new WebServicesMap();
        servicesParameters.put("Integer", 1);
        servicesParameters.put("Integer", "0");
        servicesParameters.put("Integer", 1);
        servicesParameters.put("String", null);
        servicesParameters.put("String", sj_dept_id);     //所在部门
        servicesParameters.put("String", null);  //城市ID
        servicesParameters.put("String", null);   //城区ID
        servicesParameters.put("String", null);//siteId   //地区ID
        servicesParameters.put("String",null);   //大分类ID
        servicesParameters.put("String", null);    //小分类ID
        servicesParameters.put("String", "1#asc");
        servicesParameters.put("String", "附近不限距离");
        servicesParameters.put("String", null);        // 經度
        servicesParameters.put("String", null);
        servicesParameters.put("String", null);
        servicesParameters.put("Integer", 150);
        servicesParameters.put("String", sj_dept_id);
        if(GetNetWork.getDecideNetwork(HomePageXiJiu.this)){
            new CurrencyTask("getDataList_souBao",servicesParameters,wsh,HomePageXiJiu.this){}.execute();
        }else{
            ProgressUtil.hide();
            Intent intentd = new Intent(HomePageXiJiu.this,NetworkPromptActivity.class);
            startActivity(intentd);
        }
    }
    /**
     * Fetches the product with the given id for an ad of type 2, using the stored current city and
     * the intent or stored coordinates. Its response is handled under getDataList_souBao_lpdcgwc,
     * which opens DataDetailPage_Goods with tuijieshangpinID as the FID.
     */
    public void searchData_cgwc(String shangpinID){
        WebServicesMap servicesParameters = new WebServicesMap();
        servicesParameters.put("Integer", 1);
        servicesParameters.put("Integer", "0");
        servicesParameters.put("Integer", 15);
        servicesParameters.put("String", null);    //商户(部门ID)
        servicesParameters.put("String", MapApps.dept_id_qx);     //所在部门
        servicesParameters.put("String", UtilTool.getString(HomePageXiJiu.this, "shiId"));  //城市ID
        servicesParameters.put("String", areaId);   //城区ID
        servicesParameters.put("String", siteId);//siteId   //地区ID
        servicesParameters.put("String",daleiid);   //大分类ID
        servicesParameters.put("String", smallCategoryId);    //小分类ID
        servicesParameters.put("String", "1#asc");
        servicesParameters.put("String", "附近不限距离");
        String G_longitude = "";
        String G_latitude = "";
        if(getIntent().getStringExtra("Longitude")!=null&&getIntent().getStringExtra("Latitude")!=null){
            G_longitude = getIntent().getStringExtra("Longitude");
            G_latitude = getIntent().getStringExtra("Latitude");
        }
        if(G_longitude!=null&&!"".equals(G_longitude)&&!"null".equals(G_longitude)){
            servicesParameters.put("String", G_longitude);        // 經度
            servicesParameters.put("String", G_latitude);
        }else{
            servicesParameters.put("String", UtilTool.getString(HomePageXiJiu.this, "G_longitude"));        // 經度
            servicesParameters.put("String", UtilTool.getString(HomePageXiJiu.this, "G_latitude"));
        }
        servicesParameters.put("String",  DCtype);
        servicesParameters.put("Integer", 150);
        servicesParameters.put("String", UtilTool.getUserStr(HomePageXiJiu.this,"DEPT_ID"));
        servicesParameters.put("String", "1");
        servicesParameters.put("String", "0");
        servicesParameters.put("String", shangpinID); 
        if(GetNetWork.getDecideNetwork(HomePageXiJiu.this)){
            new CurrencyTask("getDataList_souBao_lpdcgwc",servicesParameters,wsh,HomePageXiJiu.this,handler,100){}.execute();
        }else{
            ProgressUtil.hide();
            Intent intentd = new Intent(HomePageXiJiu.this,NetworkPromptActivity.class);
            startActivity(intentd);
        }
    }
    /**
     * 获取所有大类目Code
     */
    public void getAllDaLeiCode() {
        // Sends the parent id and "new_" followed by the user id; an empty user id gives just
        // "new_". The response builds the category pager and the tab bar, and a first empty answer
        // triggers one repeat through noInfos.
        servicesParameters=new WebServicesMap();
        servicesParameters.put("String", V_PARENTID);
        servicesParameters.put("String", "new_"+user_id);
        if(GetNetWork.getDecideNetwork(HomePageXiJiu.this)){
            new CurrencyTask("getAllDaLeiCodeXX",servicesParameters,wsh,HomePageXiJiu.this){}.execute();
        }else{
            Intent intent = new Intent(HomePageXiJiu.this, NetworkPromptActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Screen size in pixels, read once in initView; width sizes the banner, the category pager and
     * the grid pictures.
     */
    private int width;
    private int height;
    /**
     * Banner height, set to half the screen width, so a 1080 px wide screen gets a 540 px banner.
     */
    private int flHeight;
    /**
     * Width of one tab and of the indicator, set by the category response before initNavigationHSV
     * uses it.
     */
    private int indicatorWidth;
    private DisplayMetrics metrics = new DisplayMetrics();  
    /**
     * The banner ViewPager is created in code and added to the frame layout, and initDots later
     * adds the dot overlay to the same frame so it sits above the pictures.
     */
    private void initView() {
        getWindowManager().getDefaultDisplay().getMetrics(metrics);        
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        relativelayout = (LinearLayout) findViewById(R.id.title_relativelayout);
        layout_title = (TextView) findViewById(R.id.layout_title);
        ImageView shouye_iv_saoyisao = (ImageView) findViewById(R.id.shouye_iv_saoyisao);
        shouye_iv_saoyisao.setOnClickListener(this);
        fl = (FrameLayout) findViewById(R.id.framlayout_vp);
        flHeight = width/2;
        mViewPager = new ViewPager(HomePageXiJiu.this);
        mViewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, flHeight));
        fl.addView(mViewPager);
        
        relativelayout.setVisibility(View.VISIBLE);
        layout_titu = (LinearLayout) findViewById(R.id.layout_titu);
        layout_titu.setOnClickListener(this);
        main_tv_menu = (TextView) findViewById(R.id.main_tv_menu);
        main_tv_menu.setOnClickListener(this);
        tv_selectchannel = (TextView) findViewById(R.id.tv_selectchannel);
        tv_selectchannel.setOnClickListener(this);
        iv_nav_left = (ImageView) findViewById(R.id.iv_nav_left);
        iv_nav_right = (ImageView) findViewById(R.id.iv_nav_right);
        rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
        iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
        mHsv = (SyncHorizontalScrollView)findViewById(R.id.mHsv);
        rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
        
        lv_item = (ListView) findViewById(R.id.lv_item);
        dianpusearch = (EditText) findViewById(R.id.dianpusearch);
        dianpusearch.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionid, KeyEvent event) {
                // && binds tighter than ||, so an IME search action counts whatever the event is,
                // while the Enter key counts only with a non-null event. A matched action returns
                // true even when the text is empty, so the empty case is consumed without opening
                // anything.
                boolean z = false;
                if (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionid == EditorInfo.IME_ACTION_SEARCH) {
                    String string = dianpusearch.getText().toString();
                    if(StrUtils.isNotNull(string)){
                        Intent remen = new Intent(HomePageXiJiu.this, RenMenShangHuActitvity.class);
                        remen.putExtra("dianpusearch", string);
                        startActivity(remen);
                    }
                    z = true;
                }
                return z;
            }
        });
        final TextView sl_loadmore = (TextView) findViewById(R.id.sl_loadmore);
        cusl = (CustomScrollView) findViewById(R.id.cusl);
        // change moves the label with the pull distance and shows "松开刷新" only at exactly
        // LoadScrollView.CHANGE_NUM. load resets the label, and when isload is true it advances
        // page and picks the loader by the same rule clickButton uses.
        cusl.setload(new LoadMore(){
            @Override
            public void change(float change) {
                sl_loadmore.setPadding(0, 0, 0,(int)change);
                if(change == LoadScrollView.CHANGE_NUM){
                    sl_loadmore.setText("松开刷新");
                }else{
                    sl_loadmore.setText("上拉加载");
                }
            }
            @Override
            public void load(boolean isload) {
                sl_loadmore.setPadding(0, 0, 0, 0);
                sl_loadmore.setText("上拉加载");
                if(isload){
                    page ++;
                    // The loader rule, used here, in clickButton and after the category response:
                    // op_id 159 gets job rows. n_recommend "2" searches by category id. Any other
                    // op_id besides "1" searches by op_id with the "opid" mode. Op_id "1" searches
                    // by category id.
                    if(op_id.equals("159")){
                        getData();
                    }else if(StrUtils.isNotNull(n_recommend) && n_recommend.equals("2")){
                        searchData(daleiid,"1");
                    }else if(!op_id.equals("1")){
                        searchData(op_id,"opid");
                    }else{
                        searchData(daleiid,"1");
                    }
                }
            }
        });
        
        gridView_goods = (GridView) findViewById(R.id.gridView_goods_XiJiu);
        // Created once and bound to al; later pages reach it through setDataGridview_Tujie, not
        // through a new adapter.
        if (gvAdapter == null) {
            gvAdapter = new GridViewAdapter_Tujie(HomePageXiJiu.this, al);
            gridView_goods.setAdapter(gvAdapter);
        }
        // Job rows open the job detail page with the bean at that position. Recommendation rows
        // open DataDetailPage with the FID taken before the first "&&", but only for op_id 101,
        // 105 or 104; other op ids do nothing on a click.
        lv_item.setOnItemClickListener(new OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if(op_id.equals("159")){
                    ResumeBean bean = beans_resume.get(position);
                    Intent intent = new Intent(HomePageXiJiu.this, ZhaoPinXiangQingActivity.class);
                    intent.putExtra("bean", bean);
                    startActivity(intent);
                }else{
                    if(recommendRows.size()>0){
                        if(op_id.equals("101")){
                            Intent detail = new Intent(HomePageXiJiu.this, DataDetailPage.class);
                            Bundle bundles = new Bundle();
                            bundles.putString("FID", recommendRows.get(position).split("&&")[0]);
                            bundles.putString("OP_ID", op_id);
                            bundles.putString("layerCode", "false");
                            bundles.putString("showdetailFlag", "yes");
                            detail.putExtras(bundles);
                            startActivity(detail);
                        }else if(op_id.equals("105")){
                            Intent detail = new Intent(HomePageXiJiu.this, DataDetailPage.class);
                            Bundle bundles = new Bundle();
                            bundles.putString("FID", recommendRows.get(position).split("&&")[0]);
                            bundles.putString("OP_ID", op_id);
                            bundles.putString("layerCode", "false");
                            bundles.putString("showdetailFlag", "yes");
                            detail.putExtras(bundles);
                            startActivity(detail);
                        }else if(op_id.equals("104")){
                            Intent detail = new Intent(HomePageXiJiu.this, DataDetailPage.class);
                            Bundle bundles = new Bundle();
                            bundles.putString("FID", recommendRows.get(position).split("&&")[0]);
                            bundles.putString("OP_ID", op_id);
                            bundles.putString("layerCode", "false");
                            bundles.putString("showdetailFlag", "yes");
                            detail.putExtras(bundles);
                            startActivity(detail);
                        }
                    }
                }
            }
        });
        clickButton();
        
    }
    
    /**
     * Only the menu list is handled here; an entry whose n_datatype is "2" opens DataListPage with
     * its op_id, main id, n_lbzs and the current ISChengshi.
     */
    @Override
    public void onItemClick(AdapterView<?> parentView, View view, int position,
            long id) {
        switch(parentView.getId()){
        case R.id.list_menu:
            Datatype = (String) listDaLei.get(position).get("n_datatype");
            if(StrUtils.isNotNull(Datatype)){
                if(Datatype.equals("2")){
                    Intent in = new Intent(HomePageXiJiu.this, DataListPage.class);
                    in.putExtra("OP_ID", (String) listDaLei.get(position).get("op_id"));
                    in.putExtra("DIANNAI",  (String) listDaLei.get(position).get("n_mainid"));
                    in.putExtra("n_lbzs", (String) listDaLei.get(position).get("n_lbzs"));
                    in.putExtra("ISChengshi", ""+ISChengshi);
                    startActivity(in);
                }}
            
            break;
        }
    }
    
    /**
     * 大类目点击处理
     */
    private SearchDalei sdl = new SearchDalei() {
        // Handles a tap on a category in the pager, checking in a fixed order: op_id 130, 157 and
        // 159 first, then the main ids 105, 103, 100, 102, 101 and 104, then op_id 999, which
        // needs a login, then n_datatype. Because op_id is tested first, an entry with op_id "159"
        // and main id "105" opens ResumeNowActivity. Integer.parseInt expects a numeric op_id.
        // Datatype "1" runs searchData4 unless the main id is "45".
        @Override
        public void set(int position) {
            Datatype = (String) listDaLei.get(position).get("n_datatype");
            Dalei  = (String) listDaLei.get(position).get("n_mainid");
            int  OP_ID1 = Integer.parseInt(((String) listDaLei.get(position).get("op_id")));
            if(OP_ID1 == 130){
                Intent in = new Intent(HomePageXiJiu.this,AppList.class);
                startActivity(in);
            }else if(OP_ID1 == 157){
                Intent news = new Intent(HomePageXiJiu.this,NewsActivity.class);
                startActivity(news);
            }else if(OP_ID1 == 159){
                Intent resumNow = new Intent(HomePageXiJiu.this, ResumeNowActivity.class);
                startActivity(resumNow);
            }else if(Dalei.equals("105")){
                Intent inh = new Intent(HomePageXiJiu.this, RechargeHealthActivity.class);
                startActivity(inh);
            }else if(Dalei.equals("103")){
                Intent inh = new Intent(HomePageXiJiu.this, GourmetChinaActivity.class);
                startActivity(inh);
            }else if(Dalei.equals("100")){
                Intent inh = new Intent(HomePageXiJiu.this, TimeLimitActivity.class);
                startActivity(inh);
            }else if(Dalei.equals("102")){
                Intent inh = new Intent(HomePageXiJiu.this, BargainActivity.class);
                startActivity(inh);
            }else if(Dalei.equals("101")){
                Intent inh = new Intent(HomePageXiJiu.this, GroupsActivity.class);
                startActivity(inh);
            }else if(Dalei.equals("104")){
                Intent intent = new Intent(HomePageXiJiu.this, OpenSesameActivity.class); 
                startActivity(intent);
            }else if(OP_ID1 == 999){//抽奖的特殊处理
                user_id = UtilTool.getUserStr(HomePageXiJiu.this, "USER_ID");
                if(StrUtils.isNotNull(user_id)){
                    Intent luckdraw = new Intent(HomePageXiJiu.this, LuckDrawMapActivity.class);
                    luckdraw.putExtra("OP_ID", (String) listDaLei.get(position).get("op_id"));
                    luckdraw.putExtra("DIANNAI",  Dalei);
                    startActivity(luckdraw);
                }else{
                    Toast.makeText(HomePageXiJiu.this, "您还没登录，必须先登录才可以抽奖哦", Toast.LENGTH_LONG).show();
                    intentLogin();
                }
            }else if(StrUtils.isNotNull(Datatype)){
                if(Datatype.equals("2")){
                    Intent in = new Intent(HomePageXiJiu.this, DataListPage.class);
                    in.putExtra("OP_ID", (String) listDaLei.get(position).get("op_id"));
                    in.putExtra("DIANNAI",  Dalei);
                    in.putExtra("n_lbzs", (String) listDaLei.get(position).get("n_lbzs"));
                    in.putExtra("ISChengshi", ""+ISChengshi);
                    startActivity(in);
                }else if(Datatype.equals("1")){
                    if(!Dalei.equals("45")){
                        searchData4();
                    }
                }
            }
        }
    };
    
    /**
     * Page the category pager is on; each category response sets the new adapter back to this
     * page, so reloading on resume does not jump to the first page.
     */
    private int pageindex = 0;
    private ViewPager.OnPageChangeListener fenleiPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            pageindex = arg0;
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
            
        }
    };
    /**
     * 初始化小点点
     */
    @SuppressWarnings("deprecation")
    private void initDots(){ 
        // Removes the previous overlay first, since each ad response calls this and the frame
        // would otherwise stack overlays.
        if (ll_vp_point != null) {
            fl.removeView(ll_vp_point);
        }
        ll_vp_point = new LinearLayout(this); 
        ll_vp_point.setOrientation(LinearLayout.VERTICAL);
        ll_vp_point.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, flHeight));
        ll_vp_point.setGravity(Gravity.CENTER_HORIZONTAL);
        ll_vp_point.removeAllViews(); 
        TextView tv = new TextView(this);
        // Spacer that fills all but the bottom 25 px of the banner height, pushing the dot row
        // down to the banner's lower edge.
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, flHeight-25));
        ll_vp_point.addView(tv);
        
        LinearLayout ll = new LinearLayout(this); 
        ll.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        imageViews.clear(); 
        
        if (images == null || images.equals("") || images.equals("null")) { 
        }else{
            // One 3 px dot per image, with 3 px margins on each side, so 4 images give 4 dots; the
            // first dot starts selected, matching page 0.
            for (int i = 0; i < images.size(); i++) { 
                ImageView imageView = new ImageView(this); 
                imageView.setLayoutParams(new LayoutParams(3,3));
                imageView.setBackgroundResource(R.drawable.sy_banner_kongzhiye);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( 
                        new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, 
                                LayoutParams.WRAP_CONTENT));
                layoutParams.leftMargin = 3;
                layoutParams.rightMargin = 3;
                ll.addView(imageView, layoutParams); 
                if (i == 0) { 
                    imageView.setBackgroundResource(R.drawable.sy_banner_kongzhiyeselected); 
                } 
                imageViews.add(imageView); 
            }
        }
        ll_vp_point.addView(ll);
        
        ll_vp_point.setVisibility(View.VISIBLE);
        fl.addView(ll_vp_point);
    }
    
    //标题切换
    private void clickButton() {
        // checkedId works as an index because initNavigationHSV gives each button its position as
        // id. When the activity was started with the action "fenlei", a check only moves the
        // indicator. Otherwise it switches the tab: it resets page, sets isClear so the grid
        // starts over, posts message 1 for the arrows, and runs the loader rule.
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(getIntent().getAction()!=null&&!getIntent().getAction().equals("")&& ("fenlei").equals(getIntent().getAction())){
                    setScroll(checkedId);
                }else if(rg_nav_content.getChildAt(checkedId)!=null){
                    setScroll(checkedId);
                    op_id = beans.get(checkedId).getOP_ID();
                    daleiid = beans.get(checkedId).getCailei_ID();
                    n_recommend = beans.get(checkedId).getN_recommend();
                    page = 0;
                    isClear = true;
                    handler.sendEmptyMessage(1);
                    if(op_id.equals("159")){
                        getData();
                    }else if(StrUtils.isNotNull(n_recommend) && n_recommend.equals("2")){
                        searchData(daleiid,"1");
                    }else if(!op_id.equals("1")){
                        searchData(op_id,"opid");
                    }else{
                        searchData(daleiid,"1");
                    }
                }
            }
        });
    }
    /**
     * The target x is indicatorWidth times the index plus the index, the extra pixel per tab
     * matching the 1 px right margin between buttons; with 360 px tabs, tab 2 lands at 722.
     * FillAfter keeps the indicator there, and pos records the tab for handler.
     */
    private  void setScroll(int checkedId) {
        TranslateAnimation animation = new TranslateAnimation(
                currentIndicatorLeft, (indicatorWidth) * checkedId+checkedId, 0f, 0f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(100);
        animation.setFillAfter(true);
        pos = checkedId;
        iv_nav_indicator.startAnimation(animation);
        for (int i = 0; i < btns.size(); i++) {
            if (i == checkedId) {
                btns.get(i).setTextColor(getResources().getColor(R.color.txt_xzzm));
            } else {
                btns.get(i).setTextColor(getResources().getColor(R.color.gray_two));
            }
        }
    }
    
    /**
     * 设置导航栏
     */
    private void initNavigationHSV() {
        // Needs a non-empty beans list, which the category response checks before calling. Up to 4
        // tabs show no arrows; more than 4 start with only the right arrow, since the first tab is
        // selected.
        caipinID = beans.get(0).getCailei_ID();
        //判断有误滑动
        if(beans.size()<=4){
            iv_nav_left.setVisibility(View.GONE);
            iv_nav_right.setVisibility(View.GONE);
        }else{
            iv_nav_left.setVisibility(View.GONE);
            iv_nav_right.setVisibility(View.VISIBLE);
        }
        
        // The group and btns are cleared together so button ids, btns indexes and beans indexes
        // stay equal.
        rg_nav_content.removeAllViews();
        btns.clear();
        RelativeLayout.LayoutParams cursor_Params = (android.widget.RelativeLayout.LayoutParams) iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
        iv_nav_indicator.setLayoutParams(cursor_Params);
        mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, this);
        mInflater = LayoutInflater.from(HomePageXiJiu.this);
        for (int i = 0; i < beans.size(); i++) {
            MyRadioButton3 rb = (MyRadioButton3) mInflater.inflate(R.layout.main_top_items, null);
            rb.setId(i);
            rb.setText(StrUtils.localizeCategory(HomePageXiJiu.this,beans.get(i).getCaileiName()));
            if(idMap_flag.containsKey(beans.get(i).getCailei_ID())){
                rb.addTabMember(new MyRadioButton3.TitleQuantity(beans.get(i).getCailei_ID(),idMap_flag.get(beans.get(i).getCailei_ID())));
            }else{
                rb.addTabMember(new MyRadioButton3.TitleQuantity(beans.get(i).getCailei_ID(),"0"));
            }
            rb.setTextColor(getResources().getColor(R.color.gray_two));

            // Each button gets the tab width and a 1 px right margin, which setScroll counts when
            // placing the indicator.
            RadioGroup.LayoutParams pa = new RadioGroup.LayoutParams(indicatorWidth,LayoutParams.MATCH_PARENT);
            pa.setMargins(0, 0, 1, 0);
            rb.setBackgroundColor(getResources().getColor(R.color.white));
            rb.setLayoutParams(pa);
            btns.add(rb);
            rg_nav_content.addView(rb);
        }
    }
    /**
     * Attached again after each ad response. The selected page is taken modulo the image count to
     * pick a dot, so with 3 images page 7 lights dot 1. Storing the page in currentItem makes the
     * timer continue from where the user swiped.
     */
    private void setClick() {   
        // 添加页面切换事件监听器
        if (mViewPager != null) {
            mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if(images.size() != 0){ 
                        draw_Point(position%images.size());// 改变点
                        currentItem = position;
                    }
                }
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {}
                @Override
                public void onPageScrollStateChanged(int arg0) {}
            });
        }
    }
    
    /**
     * 改变点
     * 
     * @param index
     */
    public void draw_Point(int index) {
        // Exactly one dot, the one at index, gets the selected background; the others get the
        // normal one.
        for (int i = 0; i < imageViews.size(); i++) {
            if (index == i) {
                imageViews.get(i).setBackgroundResource(
                        R.drawable.sy_banner_kongzhiyeselected);
            } else {
                imageViews.get(i).setBackgroundResource(
                        R.drawable.sy_banner_kongzhiye);
            }

        }
    }
    
    /**
     * Read by the ticker thread and written on the main thread; when false, the scheduled runnable
     * posts nothing.
     */
    boolean is_flag = true;
    /**
     * Only turns the ticks back on and creates a runnable when none exists; a new runnable is not
     * scheduled here, and the first ad response does the scheduling through vpChangeTask.
     */
    private void startTask() {
        is_flag = true;
      if (task==null)
            {
                task=new ViewPagerTask();
            }
    }
    private void stopTask() {
       
        is_flag = false;
        task = null;
    }
    /**
     * Reports true when either the Wi-Fi or the mobile network is in the CONNECTED state, checking
     * Wi-Fi first.
     */
    public boolean getDecideNetwork() {
        boolean flag = false;
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connManager.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI).getState();
        if (NetworkInfo.State.CONNECTED == state) {
            flag = true;
        } else {
            state = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                    .getState();
            if (NetworkInfo.State.CONNECTED == state) {
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }
    
    
    private ScheduledExecutorService scheduledExecutorService; 
    
    //广告
    private class ViewPagerTask implements Runnable{
        /**
         * Runs on the executor thread and only posts message 0, so all view changes happen in
         * handler1.
         */
        @Override
        public void run() {
            if (is_flag) {
                handler1.sendEmptyMessage(0);
            }
        }
    }
    private int currentItem;
    /**
     * Creates a new single-thread executor on each call; the Ispage guard in the ad response keeps
     * this to one call per activity.
     */
    private void vpChangeTask(){
        scheduledExecutorService = Executors
                .newSingleThreadScheduledExecutor();   
        if(task!=null&&!task.equals("null")&&!task.equals("null")){
            // The ad banner advances 2 seconds after scheduling and then every 6 seconds. The tick
            // thread only posts message 0; currentItem is bumped and setCurrentItem is run on the
            // thread that owns handler1.
            scheduledExecutorService.scheduleAtFixedRate(task, 2,
                    6, TimeUnit.SECONDS);
        }
    }

    android.os.Handler handler1 = new android.os.Handler() {
        // Each tick moves one page forward with animation; a swipe has already set currentItem in
        // the page listener, so the next tick goes on from the swiped page.
        public void handleMessage(android.os.Message msg) {
            switch(msg.what){
            case 0:  
                currentItem = currentItem + 1;
                mViewPager.setCurrentItem(currentItem, true);
                break; 
            }
        }; 
    }; 
    /**
     * The first back press is not passed to super.onKeyDown, so the base activity's back handling
     * does not start from it; repeated back events and all other keys still go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * The title view opens city switching, the scan icon opens SaoYiSao, and the menu passes the
     * current category list as a Serializable extra. The channel chooser is started for a result
     * so that onActivityResult can reload the categories.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_titu:
            Intent intentt = new Intent(HomePageXiJiu.this, MainActivityLiang.class);
            startActivity(intentt);
            break;
        case R.id.shouye_iv_saoyisao:
            Intent s = new Intent(HomePageXiJiu.this, SaoYiSao.class);
            startActivity(s); 
            break;
        case R.id.main_tv_menu:
            Intent m = new Intent(HomePageXiJiu.this, Activity_menu.class);
            m.putExtra("lists", (Serializable)listDaLei);
            m.putExtra("ISChengshi", ""+ISChengshi);
            startActivity(m);
            break;
        case R.id.tv_selectchannel:
            Intent channel = new Intent(HomePageXiJiu.this, Activity_CelectChannel.class);
            startActivityForResult(channel, 8888);
            break;
        default : 
            break;
        }
    }
    
    /**
     * Single callback object for every request in this activity; each callback switches on the
     * method name, so a new request type needs its own branch here. eachChildInfo is reused across
     * responses as scratch space.
     */
    private WebServicesHandler wsh=new WebServicesHandler(this){
        private String[] eachChildInfo;
        @SuppressWarnings("unchecked")
        @Override
        public void successGetInfos(Context content,
                Map<String, Object> connMap, String methodName) {
            
            if("getAllDaLeiCodeXX".equals(methodName)){
                if(listDaLei!=null){
                    listDaLei.clear();
                }
                // The response list replaces listDaLei; the taps on the category pager, the menu
                // and the ads all read from it.
                listDaLei = (List<Map<String, Object>>) connMap.get("connList");
                if(!listDaLei.isEmpty()){
                    System.out.println("======dbg======信息2222====>>>>>>"+String.valueOf(listDaLei) );
                    int size = listDaLei.size();
                    daleiAdapter = new DaleiViewPagerAdapter(listDaLei,HomePageXiJiu.this,sdl);
                    
                    // Up to 4 categories give the pager a height of width/4.8, and more give twice
                    // that; on a 1080 px wide screen that is 225 px or 450 px.
                    if(size <= 4){
                        vp_dalei.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(width/4.8)));
                    }else{
                        vp_dalei.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(width/2.4)));
                    }
                    vp_dalei.setOnPageChangeListener(fenleiPageListener);
                    vp_dalei.setPadding(0, 10, 0, 0);
                    vp_dalei.setAdapter(daleiAdapter);
                    vp_dalei.setCurrentItem(pageindex);
                    // A fresh list replaces beans, so the tabs follow the newest response; only
                    // entries whose n_recommendvalue is exactly "1" become tabs.
                    beans = new ArrayList<CaiLieBean>();

                    wait_lay.setVisibility(View.GONE);
                    for(int i=0;i<listDaLei.size();i++){
                        bean = new CaiLieBean();
                        final String cailei = (String) listDaLei.get(i).get(
                                "n_mainid");
                        final String caileiname = (String) listDaLei.get(i).get(
                                "v_queryname");
                        final String OP_ID = (String) listDaLei.get(i).get(
                                "op_id");
                        String n_recommendvalue = (String) listDaLei.get(i).get(
                                "n_recommendvalue");
                        String n_recommend = (String) listDaLei.get(i).get(
                                "n_recommend");
                        bean.setCailei_ID(cailei);
                        bean.setCaileiName(caileiname);
                        bean.setOP_ID(OP_ID);
                        bean.setN_recommend(n_recommend);
                        if (n_recommendvalue != null && !n_recommendvalue.equals("")
                                && !n_recommendvalue.equals("null") && n_recommendvalue.equals("1")) {
                            beans.add(bean);

                        }

                    }
                    
                    // With no recommended category, daleiid, op_id and n_recommend keep their
                    // previous values, and the load below uses them.
                    if(beans.size()>0){
                        daleiid = beans.get(0).getCailei_ID();
                        op_id = beans.get(0).getOP_ID();
                        n_recommend = beans.get(0).getN_recommend();
                    }
                    
                    if(op_id.equals("159")){
                        getData();
                    }else if(StrUtils.isNotNull(n_recommend) && n_recommend.equals("2")){
                        searchData(daleiid,"1");
                    }else if(!op_id.equals("1")){
                        searchData(op_id,"opid");
                    }else{
                        searchData(daleiid,"1");
                    }
                    
                    if(beans.size()>=3)
                    {
                        // Three or more tabs get a third of the screen each, and the bar scrolls.
                        // One or two tabs split the width, so two tabs on 1080 px get 540 px each.
                        // With no recommended tab there is no tab bar.
                        indicatorWidth = metrics.widthPixels / 3;
                    }else if(beans.size()>0){
                        indicatorWidth = metrics.widthPixels / beans.size();
                    }
                    if(beans.size()>0){
                        initNavigationHSV();
                    }
                    // Empty SyYhqTrue means the popup has not been stored as shown yet.
                    if(!StrUtils.isNotNull(SyYhqTrue)){
                        popSyShop();
                    }
                }
            }else if("getDataList_souBao".equals(methodName)){
              
                // Two callers reach this branch: a grid picture tap, with ISTrue set, opens
                // DataDetailPage_Goods, and searchData4 opens GoodsShow2. Both read only the first
                // row.
                List<Map<String, Object>> list_cxsp = (List<Map<String, Object>>) connMap.get("connList");
                System.out.println("ccc"+"======list_cxsp======>>>"+list_cxsp);
                if(list_cxsp != null){
                    if(ISTrue){
                        ISTrue = false;
                        // The merchant's coordinates, dept id and mbid are stored for the detail
                        // screen before it starts.
                        UtilTool.storeString(HomePageXiJiu.this, "G_latitude_new", (String) list_cxsp.get(0).get("Y_POINT"));
                        UtilTool.storeString(HomePageXiJiu.this, "G_longitude_new", (String) list_cxsp.get(0).get("X_POINT"));
                        UtilTool.storeString(HomePageXiJiu.this, "sj_dept_id", (String) list_cxsp.get(0).get("data_deptId"));
                        UtilTool.storeString(HomePageXiJiu.this, "mbid", (String) list_cxsp.get(0).get("data_mbid"));
                        String iffp_value1 = String.valueOf(list_cxsp.get(0).get("iffp_value"));
                        // FID here is the static field, and the row's iffp_value is stored under
                        // the FID followed by "iffp_value", so FID "88" gives the key
                        // "88iffp_value".
                        FID = (String) list_cxsp.get(0).get("FID");
                        UtilTool.storeString(HomePageXiJiu.this,FID+"iffp_value",iffp_value1);
                        Intent intent6 = new Intent(HomePageXiJiu.this,
                                DataDetailPage_Goods.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("OP_ID", "9");
                        bundle.putString("FID", tuijieshangpinID);
                        bundle.putString("tableName", tableName);
                        bundle.putString("layerCode", layerCode);
                        bundle.putString("OP_ID_PK", (String) list_cxsp.get(0).get("OP_ID"));
                        bundle.putString("SHANGJIADEPT_ID", (String) list_cxsp.get(0).get("data_deptId"));
                        bundle.putString("SHANGJIAID", (String) list_cxsp.get(0).get("FID"));
                        bundle.putString("N_DATETYPE",(String) list_cxsp.get(0).get("N_DATETYPE"));
                        bundle.putString("zfzt_value", (String) list_cxsp.get(0).get("zfzt_value"));
                        // The payment mode is forced for two category ids: daleiid "2" sends "2",
                        // "37" sends "1", and any other takes the row's N_ZCFS.
                        if(StrUtils.isNotNull(daleiid)&&daleiid.equals("2")){
                            bundle.putString("N_ZCFS","2" );
                        }else if(StrUtils.isNotNull(daleiid)&&daleiid.equals("37")){
                            bundle.putString("N_ZCFS","1" );
                        }else{
                            bundle.putString("N_ZCFS",(String) list_cxsp.get(0).get("N_ZCFS"));
                        }
                        bundle.putString("N_FASTORDER", (String) list_cxsp.get(0).get("N_FASTORDER"));
                        UtilTool.storeString(HomePageXiJiu.this, "ZFZT", (String) list_cxsp.get(0).get("zfzt_value"));
                        bundle.putString("scf_value", (String) list_cxsp.get(0).get("scf_value"));
                        bundle.putString("sjdh_value", (String) list_cxsp.get(0).get("sjdh_value"));
                        // The merchant name is the text between the first ":" and the first "#" of
                        // FNAME; "name:Abc#more" gives "Abc". The address in FNAME1 is read the
                        // same way, but only when it has a ":" part.
                        bundle.putString("shangJiaName", list_cxsp.get(0).get("FNAME").toString().split("#")[0].split(":")[1]);
                        if (list_cxsp.get(0).containsKey("FNAME1")) {
                            String dizhi = (String) list_cxsp.get(0)
                                    .get("FNAME1");
                            if (StrUtils.isNotNull(dizhi)) {
                                String dizhi1[] = dizhi.split("#")[0]
                                        .split(":");
                                if (dizhi1.length > 1) {
                                    bundle.putString("V_DIZHI", dizhi1[1]);
                                }
                            }
                        }
                        bundle.putString("mjyf_value", (String) list_cxsp.get(0).get("mjyf_value"));
                        bundle.putString("qsjg_value", (String) list_cxsp.get(0).get("qsjg_value"));
                        bundle.putString("distance", (String) list_cxsp.get(0).get("distance_d"));
                        bundle.putString("scfw_value", (String) list_cxsp.get(0).get("scfw_value"));
                        bundle.putString("plusminutes", list_cxsp.get(0).get("n_plusminutes").toString());
                        bundle.putString("N_WAITTIME", list_cxsp.get(0).get("N_WAITTIME").toString());
                        bundle.putString("n_mainid", daleiid);
                        intent6.putExtras(bundle);
                        startActivity(intent6);
                    }else{
                        UtilTool.storeString(HomePageXiJiu.this, "G_latitude_new", (String) list_cxsp.get(0).get("Y_POINT"));
                        UtilTool.storeString(HomePageXiJiu.this, "G_longitude_new", (String) list_cxsp.get(0).get("X_POINT"));
                        UtilTool.storeString(HomePageXiJiu.this, "sj_dept_id", (String) list_cxsp.get(0).get("data_deptId"));
                        UtilTool.storeString(HomePageXiJiu.this, "mbid", (String) list_cxsp.get(0).get("data_mbid"));
                        String iffp_value1 = String.valueOf(list_cxsp.get(0).get("iffp_value"));
                        String FID = (String) list_cxsp.get(0).get("FID");
                        UtilTool.storeString(HomePageXiJiu.this,FID+"iffp_value",iffp_value1);
                        Intent gooint = new Intent(HomePageXiJiu.this,
                                GoodsShow2.class);
                        gooint.putExtra("scf_value",
                                (String) list_cxsp.get(0).get("scf_value"));
                        gooint.putExtra("mjyf_value",
                                (String) list_cxsp.get(0).get("mjyf_value"));
                        gooint.putExtra("zfzt_value",
                                (String) list_cxsp.get(0).get("zfzt_value"));
                        gooint.putExtra("scsj_value",
                                (String) list_cxsp.get(0).get("scsj_value"));
                        gooint.putExtra("sjdh_value",
                                (String) list_cxsp.get(0).get("sjdh_value"));
                        gooint.putExtra("N_ZCFS",(String) list_cxsp.get(0).get("N_ZCFS"));
                        gooint.putExtra("N_FASTORDER", (String) list_cxsp.get(0).get("N_FASTORDER"));
                        gooint.putExtra("qsjg_value",
                                (String) list_cxsp.get(0).get("qsjg_value"));
                        gooint.putExtra("distance",
                                (String) list_cxsp.get(0).get("distance_d"));
                        gooint.putExtra("scfw_value",
                                (String) list_cxsp.get(0).get("scfw_value"));
                        gooint.putExtra("N_DATETYPE", (String) list_cxsp.get(0).get("N_DATETYPE"));
                        gooint.putExtra("n_plusminutes", (String) list_cxsp.get(0).get("n_plusminutes"));
                        gooint.putExtra("N_WAITTIME", (String) list_cxsp.get(0).get("N_WAITTIME"));
                        gooint.putExtra("FID", (String) list_cxsp.get(0).get("FID"));
                        gooint.putExtra("OP_ID_PK", (String) list_cxsp.get(0).get("OP_ID"));
                        gooint.putExtra("roleId", n_roleid);
                        if(list_cxsp.get(0).containsKey("isHaveVip")){
                            gooint.putExtra("isHaveVip", (String)list_cxsp.get(0).get("isHaveVip"));
                        }
                        if(list_cxsp.get(0).containsKey("FNAME0")){
                            String yysj_value = (String) list_cxsp.get(0).get("FNAME0");
                            // The opening hours are the text between the first ":" and the first
                            // "#" of FNAME0; "t:9-21#x" gives "9-21".
                            yysj_value = yysj_value.substring(yysj_value.indexOf(":")+1, yysj_value.indexOf("#"));
                            gooint.putExtra("yysj_value", yysj_value);
                        }
                        // The whole first row is passed along as the single element of
                        // "collect_list_item".
                        ArrayList collect_list_item = new ArrayList();
                        collect_list_item.add(list_cxsp.get(0));
                        gooint.putParcelableArrayListExtra("collect_list_item",collect_list_item);
                        gooint.putExtra("shangJiaName", list_cxsp.get(0).get("FNAME").toString().split("#")[0].split(":")[1]);
                        if (list_cxsp.get(0).containsKey("FNAME1")) {
                            String dizhi = (String) list_cxsp.get(0)
                                    .get("FNAME1");
                            if (StrUtils.isNotNull(dizhi)) {
                                String dizhi1[] = dizhi.split("#")[0]
                                        .split(":");
                                if (dizhi1.length > 1) {
                                    gooint.putExtra("V_DIZHI", dizhi1[1]);
                                }
                            }
                        }
                        gooint.putExtra("SHANGJIADEPT_ID", (String) list_cxsp.get(0).get("data_deptId"));
                        gooint.putExtra("picture",(String) list_cxsp.get(0).get("PICNAME"));
                        gooint.putExtra("SHANGJIAID", (String) list_cxsp.get(0).get("FID"));
                        gooint.putExtra("tableName", "tbl_meishi");
                        gooint.putExtra("n_mainid", Dalei);
                        startActivity(gooint);
                    }
                }
            }else if("getDataList_souBao_lpdcgwc".equals(methodName)){
                // Response to searchData_cgwc for an ad of type 2. It opens the same detail page
                // as the grid tap, with tuijieshangpinID as the FID, and also passes roleId.
                List<Map<String, Object>> list_cxsp = (List<Map<String, Object>>) connMap.get("connList");
                if(list_cxsp != null){
                    UtilTool.storeString(HomePageXiJiu.this, "G_latitude_new", (String) list_cxsp.get(0).get("Y_POINT"));
                    UtilTool.storeString(HomePageXiJiu.this, "G_longitude_new", (String) list_cxsp.get(0).get("X_POINT"));
                    UtilTool.storeString(HomePageXiJiu.this, "sj_dept_id", (String) list_cxsp.get(0).get("data_deptId"));
                    UtilTool.storeString(HomePageXiJiu.this, "mbid", (String) list_cxsp.get(0).get("data_mbid"));
                    String iffp_value1 = String.valueOf(list_cxsp.get(0).get("iffp_value"));
                    FID = (String) list_cxsp.get(0).get("FID");
                    UtilTool.storeString(HomePageXiJiu.this,FID+"iffp_value",iffp_value1);
                    Intent intent6 = new Intent(HomePageXiJiu.this,
                            DataDetailPage_Goods.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("OP_ID", "9");
                    bundle.putString("FID", tuijieshangpinID);
                    bundle.putString("tableName", tableName);
                    bundle.putString("layerCode", layerCode);
                    bundle.putString("OP_ID_PK", (String) list_cxsp.get(0).get("OP_ID"));
                    bundle.putString("SHANGJIADEPT_ID", (String) list_cxsp.get(0).get("data_deptId"));
                    bundle.putString("SHANGJIAID", (String) list_cxsp.get(0).get("FID"));
                    bundle.putString("N_DATETYPE",(String) list_cxsp.get(0).get("N_DATETYPE"));
                    bundle.putString("zfzt_value", (String) list_cxsp.get(0).get("zfzt_value"));
                    if(StrUtils.isNotNull(daleiid)&&daleiid.equals("2")){
                        bundle.putString("N_ZCFS","2" );
                    }else if(StrUtils.isNotNull(daleiid)&&daleiid.equals("37")){
                        bundle.putString("N_ZCFS","1" );
                    }else{
                        bundle.putString("N_ZCFS",(String) list_cxsp.get(0).get("N_ZCFS"));
                    }
                    bundle.putString("N_FASTORDER", (String) list_cxsp.get(0).get("N_FASTORDER"));
                    UtilTool.storeString(HomePageXiJiu.this, "ZFZT", (String) list_cxsp.get(0).get("zfzt_value"));
                    bundle.putString("scf_value", (String) list_cxsp.get(0).get("scf_value"));
                    bundle.putString("sjdh_value", (String) list_cxsp.get(0).get("sjdh_value"));
                    bundle.putString("shangJiaName", list_cxsp.get(0).get("FNAME").toString().split("#")[0].split(":")[1]);
                    if (list_cxsp.get(0).containsKey("FNAME1")) {
                        String dizhi = (String) list_cxsp.get(0)
                                .get("FNAME1");
                        if (StrUtils.isNotNull(dizhi)) {
                            String dizhi1[] = dizhi.split("#")[0]
                                    .split(":");
                            if (dizhi1.length > 1) {
                                bundle.putString("V_DIZHI", dizhi1[1]);
                            }
                        }
                    }
                    bundle.putString("mjyf_value", (String) list_cxsp.get(0).get("mjyf_value"));
                    bundle.putString("qsjg_value", (String) list_cxsp.get(0).get("qsjg_value"));
                    bundle.putString("distance", (String) list_cxsp.get(0).get("distance_d"));
                    bundle.putString("scfw_value", (String) list_cxsp.get(0).get("scfw_value"));
                    bundle.putString("plusminutes", (String) list_cxsp.get(0).get("n_plusminutes"));
                    bundle.putString("N_WAITTIME",(String) list_cxsp.get(0).get("N_WAITTIME"));
                    bundle.putString("roleId", n_roleid);
                    bundle.putString("n_mainid",daleiid);//大分类
                    intent6.putExtras(bundle);
                    startActivity(intent6);
                }
            }else if("getSelfNewYHQ".equals(methodName)){
                // Opens the coupon popup when the first row's text contains "true"; the list must
                // hold at least one row.
                List<Map<String,String>> list = (List<Map<String, String>>) connMap.get("connList");
                System.out.println("ccc=======getSelfNewYHQ===>>>"+list);
                if(list.get(0).toString().contains("true")){
                    popSyShop();
                }
            }else if("mjGetADs".equals(methodName)){
                // Only entries whose FNAME2 value after ":" is "1" become banner pictures; "t:1"
                // is kept and "t:2" is skipped. list_image keeps every entry, and ad clicks index
                // into it.
                list_image= ( List<Map<String, Object>>)connMap.get("connList");
                System.out.println("ccc"+"========广告===list_image====>>>>"+String.valueOf(list_image));
                if(list_image!=null){
                    if(images!=null){
                        images.clear();
                    }
                    for(int i=0;i<list_image.size();i++){
                        String tplx = (String) list_image.get(i).get("FNAME2");
                        if(tplx.split(":")[1].equals("1")){
                            images.add((String) list_image.get(i).get("PICNAME"));
                        }
                    }
                }
                // 广告轮播数据模型
                mViewPager.setVisibility(View.VISIBLE);
                // An ad's ADDRESS_TYPE picks the action. Type 1 fetches one item by ADDRESSID with
                // the stored coordinates, and type 2 fetches a product through searchData_cgwc.
                // Type 3 opens the invite screen for id "1000" and otherwise routes to the
                // category with the same main id. Type 4 opens the invite screen.
                AdapterListener listener = new AdapterListener() {
                    @Override
                    public void click(int position) {
                        String ADDRESS_TYPE = (String) list_image.get(position).get("ADDRESS_TYPE");//广告类型
                        String ADDRESSID = (String) list_image.get(position).get("ADDRESSID"); //广告关联的id
                        WebServicesMap servicesParameters = new WebServicesMap();
                        if(ADDRESS_TYPE.equals("1")){
                            servicesParameters.put("String", ADDRESSID);
                            servicesParameters.put("String", UtilTool.getString(HomePageXiJiu.this, "G_longitude"));
                            servicesParameters.put("String", UtilTool.getString(HomePageXiJiu.this, "G_latitude"));
                            servicesParameters.put("String", "");
                            if(GetNetWork.getDecideNetwork(HomePageXiJiu.this)){
                                new CurrencyTask("getOnlyOneDataList2",servicesParameters,wsh,HomePageXiJiu.this){}.execute();
                            }else{
                                Intent intent = new Intent(HomePageXiJiu.this,NetworkPromptActivity.class);
                                startActivity(intent);
                            }
                        }else if(ADDRESS_TYPE.equals("2")){
                            tuijieshangpinID = ADDRESSID;
                            searchData_cgwc(tuijieshangpinID);
                        }else if(ADDRESS_TYPE.equals("3")){
                            if(ADDRESSID.equals("1000")){    //跳转到邀好友
                                Intent intent = new Intent(HomePageXiJiu.this, ShareInvitationActivity.class);
                                intent.putExtra("user_name", UtilTool.getUserStr(HomePageXiJiu.this,"USER_NAME"));
                                intent.putExtra("head_url", UtilTool.getUserStr(HomePageXiJiu.this,"head_url"));
                                startActivity(intent);
                            }else{
                                // The scan breaks after opening a fixed screen. For the n_datatype
                                // branches it keeps going, so any later entry with the same main
                                // id would be acted on too.
                                for(int i=0;i<listDaLei.size();i++){
                                    if(ADDRESSID.equals((String) listDaLei.get(i).get("n_mainid"))){
                                        int  OP_ID1 = Integer.parseInt(((String) listDaLei.get(i).get("op_id")));
                                        String n_mainid = ((String) listDaLei.get(i).get("n_mainid"));
                                        if(OP_ID1 == 130){
                                            Intent in = new Intent(HomePageXiJiu.this,AppList.class);
                                            startActivity(in);
                                            break;
                                        }else if(OP_ID1 == 157){
                                            Intent news = new Intent(HomePageXiJiu.this,NewsActivity.class);
                                            startActivity(news);
                                            break;
                                        }else if(OP_ID1 == 159){
                                            Intent resumNow = new Intent(HomePageXiJiu.this, ResumeNowActivity.class);
                                            startActivity(resumNow);
                                            break;
                                        }else if(n_mainid.equals("49")){
                                            Intent inh = new Intent(HomePageXiJiu.this, RechargeHealthActivity.class);
                                            startActivity(inh);
                                            break;
                                        }else if(n_mainid.equals("31")){
                                            Intent inh = new Intent(HomePageXiJiu.this, GourmetChinaActivity.class);
                                            startActivity(inh);
                                            break;
                                        }else{
                                            Datatype = (String) listDaLei.get(i).get("n_datatype");
                                            if(StrUtils.isNotNull(Datatype)){
                                                if(Datatype.equals("2")){
                                                    Intent in = new Intent(HomePageXiJiu.this, DataListPage.class);
                                                    in.putExtra("OP_ID", (String) listDaLei.get(i).get("op_id"));
                                                    in.putExtra("DIANNAI",  (String) listDaLei.get(i).get("n_mainid"));
                                                    in.putExtra("n_lbzs", (String) listDaLei.get(i).get("n_lbzs"));
                                                    in.putExtra("ISChengshi", ""+ISChengshi);
                                                    startActivity(in);
                                                }else if(Datatype.equals("1")){
                                                    Dalei  = (String) listDaLei.get(i).get("n_mainid");
                                                    searchData4();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }else if(ADDRESS_TYPE.equals("4")){ //跳转到邀好友
                            Intent intent = new Intent(HomePageXiJiu.this, ShareInvitationActivity.class);
                            intent.putExtra("user_name", UtilTool.getUserStr(HomePageXiJiu.this,"USER_NAME"));
                            intent.putExtra("head_url", UtilTool.getUserStr(HomePageXiJiu.this,"head_url"));
                            startActivity(intent);
                        }
                    }
                };
                // The banner adapter and the dots are rebuilt on every ad response, while the
                // timer is started only on the first one.
                viewPagerAdapter = new ViewPagerAdapterLiang(HomePageXiJiu.this, images,list_image, listener); 
                mViewPager.setAdapter(viewPagerAdapter);// 设置图片滑动适配器    
                viewPagerAdapter.notifyDataSetChanged();
                initDots();
                if(Ispage){                                     
                    Ispage = false;
                    vpChangeTask();
                }
                setClick(); 
            }else if("getNewDataList".equals(methodName)){
                // After the job rows are shown, the tab at pos is checked again; if it is already
                // checked, no change event fires, so no new request follows.
                List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
                getBean(list);
                if(rg_nav_content.getChildAt(pos)!= null
                        &&rg_nav_content!=null && pos != -1){
                    ((RadioButton) rg_nav_content.getChildAt(pos)).setChecked(true);
                }
            }else if("queryRecommendProduct".equals(methodName)){
                // Two layouts share this response. When op_id is not "1", the list is filled from
                // the last "@@@@" section of childInfo, split on "~~" with the final piece left
                // out. When op_id is "1", sections are parsed for the goods grid. The list rows
                // are cleared on every response, so a load-more page replaces the rows already
                // shown.
                if(list_date != null){
                    list_date.clear();
                }
                list_date = (List<Map<String, Object>>) connMap.get("connList");
                if(!op_id.equals("1")){
                    if(recommendRows != null){
                        recommendRows.clear();
                    }
                    //获取子信息,转为list
                    String childInfo = (String) list_date.get(0).get("childInfo");
                    String[] sections = childInfo.split("@@@@");
                    String lastSection = sections[sections.length-1];
                    String[] rows = lastSection.split("~~");
                    for(int i = 0 ; i < rows.length-1;i++){
                        recommendRows.add(rows[i]);
                    }
                    viewpagers = new ViewpagersAdapter(HomePageXiJiu.this,recommendRows);
                    viewpagers.notifyDataSetChanged();
                    lv_item.setAdapter(viewpagers);
                    Utility.setListViewHeightBasedOnChildren(lv_item);
                    lv_item.setVisibility(View.VISIBLE);
                    gridView_goods.setVisibility(View.GONE);
                }else{
                    List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
                    System.out.println("ccc"+"======list===HomePageXiJiu===>>>>"+list);
                    if(gg.size()>0){
                        gg.clear();
                    }
                    ArrayList<HashMap<String,Object>> listMap = new ArrayList<HashMap<String,Object>>();
                    goodsData.clear();
                    goodsDataFirst.clear();
                    //获取子信息
                    String childInfo = (String) list.get(0).get("childInfo");
                    // childInfo holds sections split by "@#@", each
                    // "label@@opid@@table@@layer@@children". The limit -1 keeps empty trailing
                    // fields so indexes 0 to 4 exist. Children are split by "~~" into
                    // "fid&&pictures&&info", with type and dept id added for opid "9". Empty
                    // children get the marker "123".
                    if(childInfo != null && !"".equals(childInfo) && !"null".equals(childInfo)){
                        //子子信息是三层结构,第一层和第二层的子信息以@#@分隔,第二层和第三层的子信息以@@分隔
                        String[] eachInfo = childInfo.split("@#@");
                        for(int j = 0;j < eachInfo.length;j++){
                            HashMap<String,Object> map = new HashMap<String,Object>();
                            map.put("LABEL", eachInfo[j].split("@@",-1)[0]);
                            map.put("OPID", eachInfo[j].split("@@",-1)[1]);
                            map.put("TABLENAME", eachInfo[j].split("@@",-1)[2]);
                            map.put("LAYERCODE", eachInfo[j].split("@@",-1)[3]);
                            if((eachInfo[j].split("@@",-1)[4] != null)
                                    && !"".equals(eachInfo[j].split("@@",-1)[4])
                                    && !"null".equals(eachInfo[j].split("@@",-1)[4])){
                                List<HashMap<String, Object>> child = new ArrayList<HashMap<String, Object>>();
                                child.clear();
                                eachChildInfo = eachInfo[j].split("@@",-1)[4].split("~~");
                                for(int k = 0; k < eachChildInfo.length; k++){
                                    String[] fidChildInfo = eachChildInfo[k].split("&&",-1);
                                    HashMap<String,Object> newMap = new HashMap<String,Object>();
                                    String fid = fidChildInfo[0];
                                    String picPath = fidChildInfo[1];
                                    String showInfo = fidChildInfo[2];
                                    newMap.put("FID",fid);
                                    newMap.put("PICPATH",picPath);
                                    newMap.put("SHOWINFO",showInfo);
                                    if("9".equals(eachInfo[j].split("@@",-1)[1])){
                                        String caiType = fidChildInfo[3];
                                        String caiDept_id = fidChildInfo[4];
                                        newMap.put("CAITYPE", caiType);
                                        newMap.put("CAIDEPTID", caiDept_id);
                                    }
                                    child.add(newMap);
                                }
                                map.put("CHILDINFO", child);
                            }else{
                                map.put("CHILDINFO", "123");
                            }

                            listMap.add(map);
                        }
                    }
                    wait_lay.setVisibility(View.GONE);
                    goodsData = listMap;
                    goodsDataFirst = goodsData;
                    // For every section, the four lists are cleared before being filled, so after
                    // the loop they hold only the last section, or nothing if that section had the
                    // "123" marker. OP_ID, tableName and layerCode likewise end with the last
                    // section's values until selectPosition sets them below.
                    for (HashMap<String,Object> map : goodsData) {
                        titleName.add((String)map.get("LABEL"));
                        titleId.add((String)map.get("OPID"));
                        OP_ID = (String) map.get("OPID");
                        tableName = (String) map.get("TABLENAME");
                        layerCode = (String) map.get("LAYERCODE");
                        if(map.get("CHILDINFO").equals("123")){
                            goodsId.add(new ArrayList<String>());
                            goodsDeptId.add(new ArrayList<String>());
                            viewPagerGoodsInfo.add(new ArrayList<String>());
                            detailPictureUrl.add(new ArrayList<ArrayList<String>>());//若拿不到该数据则将该list清空
                            goodsId.clear();
                            goodsDeptId.clear();
                            viewPagerGoodsInfo.clear();
                            detailPictureUrl.clear();
                            continue;
                        }else{
                            goodsId.clear();
                            goodsDeptId.clear();
                            viewPagerGoodsInfo.clear();
                            detailPictureUrl.clear();
                            //每页商品ID
                            ArrayList<String> everyGoodsId = new ArrayList<String>();
                            //每页商品部门ID
                       
                            ArrayList<String> everyGoodsDeptId = new ArrayList<String>();
                            //每页显示图片的URL
                            ArrayList<ArrayList<String>> pagePictureUrl = new ArrayList<ArrayList<String>>();
                            //每页商品的信息
                            ArrayList<String> pageGoodsInfo = new ArrayList<String>();
                            for(HashMap<String,Object> childMap:(List<HashMap<String, Object>>)map.get("CHILDINFO")){
                                everyGoodsId.add((String) childMap.get("FID"));
                                everyGoodsDeptId.add((String)childMap.get("CAIDEPTID"));
                                pageGoodsInfo.add((String)childMap.get("SHOWINFO"));
                                String s = (String) childMap.get("PICPATH");
                                ArrayList<String> everyPictureUrl = new ArrayList<String>();
                                // Picture paths are split on "###"; the first path becomes the
                                // grid thumbnail further down.
                                for(String s1:((String) childMap.get("PICPATH")).split("###")){
                                    everyPictureUrl.add(s1);
                                }
                                pagePictureUrl.add(everyPictureUrl);
                            }
                            goodsId.add(everyGoodsId);
                            goodsDeptId.add(everyGoodsDeptId);
                            viewPagerGoodsInfo.add(pageGoodsInfo);
                            detailPictureUrl.add(pagePictureUrl);
                        }
                    }
                    // On a tab change the accumulated lists are emptied first; on load-more they
                    // are not, so two pages of 8 goods leave 16 in the grid.
                    if (isClear) {
                        alID.clear();
                        alDeptID.clear();
                        alINFO.clear();
                        al.clear();
                        alURLS.clear();
                        isClear = false;
                    }
                    if (goodsId != null && goodsId.size() > 0) {
                        alID.addAll(goodsId.get(selectPosition));
                    }
                    if (goodsDeptId != null && goodsDeptId.size() > 0) {
                        alDeptID.addAll(goodsDeptId.get(selectPosition));
                    }
                    if (viewPagerGoodsInfo != null && viewPagerGoodsInfo.size() > 0) {
                        alINFO.addAll(viewPagerGoodsInfo.get(selectPosition));
                    }
                    if (detailPictureUrl != null && detailPictureUrl.size() > 0) {
                        alURLS.addAll(detailPictureUrl.get(selectPosition));
                        for (ArrayList<String> arr : detailPictureUrl.get(selectPosition)) {
                            if (arr.size() != 0) {
                                al.add(arr.get(0));
                            } else {
                                al.add(null);
                            }

                        }
                    }
                    if (goodsData != null && goodsData.size() > 0) {
                        if (goodsData != null && goodsData.size() > 0) {
                            OP_ID = (String) goodsData.get(selectPosition).get(
                                    "OPID");
                            tableName = (String) goodsData.get(selectPosition).get(
                                    "TABLENAME");
                            layerCode = (String) goodsData.get(selectPosition).get(
                                    "LAYERCODE");
                        }
                    }
                    lv_item.setVisibility(View.GONE);
                    gridView_goods.setVisibility(View.VISIBLE);
                    // The adapter gets the same list objects it already holds, then redraws.
                    gvAdapter.setDataGridview_Tujie(al, alINFO, alID, HomePageXiJiu.this);
                }
                if(rg_nav_content.getChildAt(pos)!= null
                        &&rg_nav_content!=null && pos != -1){
                    ((RadioButton) rg_nav_content.getChildAt(pos)).setChecked(true);
                }
            }else if("getOnlyOneDataList2".equals(methodName)){
                // Response to a type 1 ad. The detail screen gets the first row's fields, and
                // n_mainid is passed only if the row carries it.
                List<Map<String, Object>> lists = (List<Map<String, Object>>) connMap.get("connList");
                System.out.println("ccc"+"======dbg===getOnlyOneDataList2===>>>>>>"+lists);
                UtilTool.storeString(HomePageXiJiu.this, "G_latitude_new", (String) lists.get(0).get("Y_POINT"));
                UtilTool.storeString(HomePageXiJiu.this, "G_longitude_new", (String) lists.get(0).get("X_POINT"));
                UtilTool.storeString(HomePageXiJiu.this, "sj_dept_id", (String) lists.get(0).get("data_deptId"));
                UtilTool.storeString(HomePageXiJiu.this, "mbid", (String) lists.get(0).get("data_mbid"));
                String iffp_value1 = String.valueOf(lists.get(0).get("iffp_value"));
                String FID = (String) lists.get(0).get("FID");
                UtilTool.storeString(HomePageXiJiu.this,FID+"iffp_value",iffp_value1);
                if (lists != null) {
                    Intent gooint = new Intent(HomePageXiJiu.this,
                            GoodsShow2.class);
                    gooint.putExtra("scf_value",
                            (String) lists.get(0).get("scf_value"));
                    gooint.putExtra("mjyf_value",
                            (String) lists.get(0).get("mjyf_value"));
                    gooint.putExtra("zfzt_value",
                            (String) lists.get(0).get("zfzt_value"));
                    gooint.putExtra("scsj_value",
                            (String) lists.get(0).get("scsj_value"));
                    gooint.putExtra("sjdh_value",
                            (String) lists.get(0).get("sjdh_value"));
                    gooint.putExtra("N_ZCFS",(String) lists.get(0).get("N_ZCFS"));
                    gooint.putExtra("N_FASTORDER", (String) lists.get(0).get("N_FASTORDER"));
                    gooint.putExtra("qsjg_value",
                            (String) lists.get(0).get("qsjg_value"));
                    gooint.putExtra("distance",
                            (String) lists.get(0).get("distance_d"));
                    gooint.putExtra("scfw_value",
                            (String) lists.get(0).get("scfw_value"));
                    gooint.putExtra("N_DATETYPE", (String) lists.get(0).get("N_DATETYPE"));
                    gooint.putExtra("n_plusminutes", (String) lists.get(0).get("n_plusminutes"));
                    gooint.putExtra("N_WAITTIME", (String) lists.get(0).get("N_WAITTIME"));
                    gooint.putExtra("FID", (String) lists.get(0).get("FID"));
                    gooint.putExtra("OP_ID_PK", (String) lists.get(0).get("OP_ID"));
                    gooint.putExtra("roleId", n_roleid);
                    if(lists.get(0).containsKey("isHaveVip")){
                        gooint.putExtra("isHaveVip", (String)lists.get(0).get("isHaveVip"));
                    }
                    if(lists.get(0).containsKey("FNAME0")){
                        String yysj_value = (String) lists.get(0).get("FNAME0");
                        yysj_value = yysj_value.substring(yysj_value.indexOf(":")+1, yysj_value.indexOf("#"));
                        gooint.putExtra("yysj_value", yysj_value);
                    }

                    ArrayList collect_list_item = new ArrayList();
                    collect_list_item.add(lists.get(0));
                    gooint.putParcelableArrayListExtra("collect_list_item",collect_list_item);
                    gooint.putExtra("shangJiaName", lists.get(0).get("FNAME").toString().split("#")[0].split(":")[1]);
                    if (lists.get(0).containsKey("FNAME1")) {
                        String dizhi = (String) lists.get(0)
                                .get("FNAME1");
                        if (StrUtils.isNotNull(dizhi)) {
                            String dizhi1[] = dizhi.split("#")[0]
                                    .split(":");
                            if (dizhi1.length > 1) {
                                gooint.putExtra("V_DIZHI", dizhi1[1]);
                            }
                        }
                    }
                    gooint.putExtra("SHANGJIADEPT_ID", (String) lists.get(0).get("data_deptId"));
                    gooint.putExtra("picture",(String) lists.get(0).get("PICNAME"));
                    gooint.putExtra("SHANGJIAID", (String) lists.get(0).get("FID"));
                    gooint.putExtra("tableName", "tbl_meishi");
                    //这个是大类ID
                    if(lists.get(0).containsKey("n_mainid")){
                        gooint.putExtra("n_mainid", (String) lists.get(0).get("n_mainid"));
                    }
                    startActivity(gooint);
                }
            }
        }
        // A first empty category answer repeats the request once; after that an empty answer shows
        // a "busy" toast.
        @Override
        public void noInfos(Context context, String methodName) {
            if("getAllDaLeiCodeXX".equals(methodName)){
                if(ISCXQQ){
                    getAllDaLeiCode();
                    ISCXQQ = false;
                }else{
                    Toast.makeText(HomePageXiJiu.this, "系统繁忙,稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
            System.out.println("========noInfos???????_+_++");
        }
        @Override
        public void netWorkError(Context context, String methodName) {
            System.out.println("========netWorkError???????_+_++");
            // A failed next page is asked for again by the next pull.
            if (("getNewDataList".equals(methodName) || "queryRecommendProduct".equals(methodName)) && page > 0) {
                page--;
            }
        }
        @Override
        public void getDataError(Context context, String methodName) {
            System.out.println("========getDataError???????_+_++");
            // A failed next page is asked for again by the next pull.
            if (("getNewDataList".equals(methodName) || "queryRecommendProduct".equals(methodName)) && page > 0) {
                page--;
            }
        }
    };
    /**
     * Message 1 sets the tab arrows from pos when there are more than 4 tabs; with 6 tabs, pos 5
     * shows only the left arrow, pos 3 or 4 shows both, and pos 0 to 2 only the right arrow. Up to
     * 4 tabs show none.
     */
    Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                if(beans.size()>4){
                    if(pos == beans.size()-1){//最后一个
                        iv_nav_left.setVisibility(View.VISIBLE);
                        iv_nav_right.setVisibility(View.GONE);
                    }else if(pos>=3&&pos<=beans.size()-2){//中间状态
                        iv_nav_left.setVisibility(View.VISIBLE);
                        iv_nav_right.setVisibility(View.VISIBLE);
                    }else if(pos>=0&&pos<3){//初始状态
                        iv_nav_left.setVisibility(View.GONE);
                        iv_nav_right.setVisibility(View.VISIBLE);
                    }
                }else{//没有箭头
                    iv_nav_left.setVisibility(View.GONE);
                    iv_nav_right.setVisibility(View.GONE);
                }
                break;
            case SENSOR_SHAKE:
                // SENSOR_SHAKE messages from the sensor listener arrive here.
                Toast.makeText(HomePageXiJiu.this, "检测到摇晃，执行操作！", Toast.LENGTH_SHORT).show();
                break;
            }
        };
    };
    /**
     * The categories are reloaded when the result code is 8888, the same number used as the
     * request code for the channel chooser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == 8888){
            getAllDaLeiCode(); 
        }
        super.onActivityResult(requestCode, resultCode, data);
    }   
    /**   * 摇晃监听   */   
    private SensorEventListener sensorEventListener = new SensorEventListener() {       
        // A reading above 15 on any axis counts as a shake; gravity alone is about 9.8 m/s², so a
        // device lying still stays under it. A shake vibrates for 200 ms and posts SENSOR_SHAKE to
        // handler.
        @Override       
        public void onSensorChanged(SensorEvent event) {           
            float[] values = event.values;           
            float x = values[0];// x轴方向的重力加速度，向右为正           
            float y = values[1];// y轴方向的重力加速度，向前为正           
            float z = values[2];// z轴方向的重力加速度，向上为正           
            int medumValue = 15;// 摇晃阈值           
            if (Math.abs(x) > medumValue || Math.abs(y) > medumValue || Math.abs(z) > medumValue) {               
                vibrator.vibrate(200);               // 传递摇晃消息               
                Message msg = new Message();               
                msg.what = SENSOR_SHAKE;               
                handler.sendMessage(msg);           
            }       
        }           
        @Override       
        public void onAccuracyChanged(Sensor sensor, int accuracy) {   
        }    
    };
    
    /**
     * Copies the keys into a list so they can be sorted; getView uses it for the property rows.
     */
    public ArrayList<Float> changeSetToList(Set<Float> set){
        ArrayList<Float> al = new ArrayList<Float>();
        for(Float i : set){
            al.add(i);
        }
        return al;
    }

    private void intentLogin() {
        Intent in = new Intent(this, Login.class);
        startActivity(in);
    }

    /**
     * Called with a position into list_image when a banner picture is tapped.
     */
    public interface AdapterListener {
        void click(int position);
    }

    /**
     * 自定义排序规则
     */
    class MyCompatator implements Comparator<GoodsProperty> {

        /**
         * Orders properties by ascending sort value; equal values return 0.
         */
        @Override
        public int compare(GoodsProperty pro1, GoodsProperty pro2) {
            return pro1.getSort()<pro2.getSort()?-1:pro1.getSort()>pro2.getSort()?1:0;//调整顺序
        }

    }
    /**
     * Holds the views of one grid cell so a recycled cell skips the findViewById calls;
     * ViewpagersAdapter defines its own holder with the same name.
     */
    class ViewHolder{
        private TextView sj_name;
        private TextView new_jia;
        private TextView tv_huiyuanjia;
        private TextView tv_buhuo;
        private TextView old_jia;
        private TextView sheng;
        private ImageView reduce;
        private TextView number;
        private ImageView plus;
        private ImageView parcelimage;
        private RelativeLayout real_buy;
        ImageView goodsShow_ivxijiu;
        LinearLayout ll;
        private  LinearLayout linear_grid_item;
    }
    /**
     * Inner adapter for the goods grid. It reads outer state: width for picture size, daleiid for
     * the stock rule, alDeptID on taps, and it sets ISTrue and tuijieshangpinID before asking for
     * the merchant row.
     */
    public  class GridViewAdapter_Tujie extends BaseAdapter{
        Context context;               // 上下文
        ArrayList<String> al;          // 存储图片路径的集合
        ArrayList<String> alINFO; 
        ArrayList<String> alID; 
        LayoutInflater inflater;       // 布局填充器
        String goodsInfo;

        public GridViewAdapter_Tujie(Context context, ArrayList<String> al) {
            this.context = context;
            this.al = al;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Swaps in the new list references and redraws; alINFO and alID are null until the first
         * call, so getView relies on this running before any cell is drawn.
         */
        public void setDataGridview_Tujie(ArrayList<String> al, ArrayList<String> alINFO,ArrayList<String> alID,
                Context context){
            this.al = al;
            this.alINFO = alINFO;
            this.alID = alID;
            this.context = context;
            inflater = LayoutInflater.from(context);
            notifyDataSetChanged();
        }

        /**
         * The count follows al alone, and getView reads alINFO, alID and alDeptID at the same
         * position, so those lists need at least as many entries as al.
         */
        @Override
        public int getCount() {
            return al != null ? al.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return al.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each info string holds fields separated by "^^", and each field is comma-separated with
         * its type code at index 8. The value is the text after the first ":" up to the next ",".
         * "T:Tea,a,b,c,d,e,f,g,2" has code 2 and gives the title "Tea". The codes are listed in
         * the block comment below.
         */
        @SuppressLint("ResourceAsColor") @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            goodsInfo = alINFO.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.grid_item_homepagexijiu, null);
                viewHolder.sj_name = (TextView) convertView.findViewById(R.id.sj_name);
                viewHolder.new_jia = (TextView) convertView.findViewById(R.id.new_jia);
                viewHolder.old_jia = (TextView) convertView.findViewById(R.id.old_jia);
                viewHolder.tv_huiyuanjia = (TextView) convertView.findViewById(R.id.tv_huiyuanjia);
                viewHolder.sheng =(TextView) convertView.findViewById(R.id.sheng_jia);
                viewHolder.reduce = (ImageView) convertView.findViewById(R.id.del_img);
                viewHolder.number = (TextView)convertView.findViewById(R.id.buy_num);
                viewHolder.plus =(ImageView) convertView.findViewById(R.id.add_img);
                viewHolder.parcelimage = (ImageView) convertView.findViewById(R.id.parcel);
                viewHolder.real_buy= (RelativeLayout) convertView.findViewById(R.id.real_buy);
                viewHolder.tv_buhuo = (TextView) convertView.findViewById(R.id.tv_buhuo);
                viewHolder.goodsShow_ivxijiu = (ImageView) convertView.findViewById(R.id.goodsShow_ivxijiu);
                viewHolder.linear_grid_item = (LinearLayout) convertView.findViewById(R.id.linear_grid_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String name = "";
            String price = "";
            String pack = "0.0";
            String yuanjia = "0.0";
            String chajia = "0.0";
            String cha_value = "";
            String strock = null;
            String HYJ = "";
            //将父字符串切割为子
            String[] allinfo = goodsInfo.split("\\^\\^");
/**********************
 *42   宝贝价格价
 *58   包装
 *65   会员价
 *68   差价
 *86   省    
 *2    标题
 ***************/
            for(int i = 0;i < allinfo.length;i++){
                if("2".equals(allinfo[i].split(",")[8].trim())){
                    name = allinfo[i].split(":")[1].split(",")[0].trim();
                }
                if("42".equals(allinfo[i].split(",")[8].trim())){
                    price = allinfo[i].split(":")[1].split(",")[0].trim();
                }
                if("58".equals(allinfo[i].split(",")[8].trim())){
                    pack = allinfo[i].split(":")[1].split(",")[0].trim();
                }
                if("65".equals(allinfo[i].split(",")[8].trim())){
                    yuanjia = allinfo[i].split(":")[1].split(",")[0].trim();
                }
                if("68".equals(allinfo[i].split(",")[8].trim())){
                    cha_value = allinfo[i].split(":")[1].split(",")[0].trim();
                    chajia = cha_value;
                }
                if("86".equals(allinfo[i].split(",")[8].trim())){
                    HYJ = allinfo[i].split(":")[1].split(",")[0].trim();
                }

                 // Any field containing "库存" is the stock field; its number is read between the
                 // first ":" and the first ",".
                 if(allinfo[i].contains("库存")){
                     strock=allinfo[i];
                 }
            }
            // Unit text is cut off, so "12.5元" becomes "12.5".
            if(pack.contains("元")){
                pack = pack.split("元")[0].trim();
            }
            if(price.contains("元")){
                price = price.split("元")[0].trim();
            }
            if(yuanjia.contains("元")){
                yuanjia = yuanjia.split("元")[0];
            }
            
            // Category "2" skips the stock check. Elsewhere, stock of 0 or less dims the cell to
            // half opacity and shows the sold-out label, unless the category is "34".
            if(!daleiid.equals("2")){
                 int start=strock.indexOf(":");
                 int end=strock.indexOf(",");
                if(Integer.valueOf(strock.substring(start+1,end).trim())<=0&&!daleiid.equals("34")){
                    viewHolder.tv_buhuo.setVisibility(View.VISIBLE);
                    convertView.setAlpha(0.5f);
                    viewHolder.number.setFocusableInTouchMode(false);
                }else{
                    viewHolder.tv_buhuo.setVisibility(View.GONE);
                    convertView.setAlpha(1.5f);
                    viewHolder.number.setFocusableInTouchMode(true);
                }
            }else{
                viewHolder.tv_buhuo.setVisibility(View.GONE);
                convertView.setAlpha(1.5f);
                viewHolder.number.setFocusableInTouchMode(true);
            }

            viewHolder.sj_name.setText(name);
            viewHolder.new_jia.setText(price);
            // A member price that is set and not "0" is shown instead of the original price;
            // otherwise the original price is shown.
            if(StrUtils.isNotNull(HYJ)&&!HYJ.equals("0")){
                viewHolder.tv_huiyuanjia.setText("会员"+HYJ);
                viewHolder.tv_huiyuanjia.setVisibility(View.VISIBLE);
            }else{
                viewHolder.old_jia.setVisibility(View.VISIBLE);
                viewHolder.old_jia.setText(yuanjia);
            }
                // The quantity controls are hidden in this grid.
                viewHolder.reduce.setVisibility(View.GONE);
                viewHolder.plus.setVisibility(View.GONE);
                viewHolder.number.setVisibility(View.GONE);
                // Fields that are not empty and do not mention "打包盒" become GoodsProperty objects,
                // grouped by row value; rows are sorted ascending and each group by its sort
                // value.
                ArrayList<GoodsProperty> pros = new ArrayList<GoodsProperty>();
                for(String s : goodsInfo.split("\\^\\^")){
                    if(s == null || "".equals(s) || s.contains("打包盒")){
                    }else{
                        pros.add(new GoodsProperty(s));
                    }
                }
                HashMap<Float,ArrayList<GoodsProperty>> hm = new HashMap<Float,ArrayList<GoodsProperty>>();
                for(GoodsProperty pro:pros){
                    if(hm.get(pro.getRow()) != null){
                        hm.get(pro.getRow()).add(pro);
                    }else{
                        ArrayList<GoodsProperty> alist = new ArrayList<GoodsProperty>();
                        alist.add(pro);
                        hm.put(pro.getRow(), alist);
                    }
                }
                ArrayList<Float> keyList = changeSetToList(hm.keySet());
                Collections.sort(keyList);
                for(Float inte : keyList){
                    ArrayList<GoodsProperty> itemData = hm.get(inte);
                    if(itemData.size() == 0){
                    }else{
                        Collections.sort(itemData,new MyCompatator());
                        for(GoodsProperty property: itemData){
                        }
                    }
                }
                // The saving "省" plus the difference shows only when the difference field exists
                // and both the original price and the difference are non-zero; an original of "20"
                // with a difference of "5" shows "省5".
                if(cha_value != null && !"".equals(cha_value)){
                    if(yuanjia != null && !"".equals(yuanjia) && !"0".equals(yuanjia) && !"0.0".equals(yuanjia) && !"null".equals(yuanjia)){
                        if(chajia != null && !"".equals(chajia)  && !"null".equals(chajia) && !"0.0".equals(chajia) && !"0".equals(chajia)){
                            viewHolder.sheng.setText("省"+chajia);
                        }else{
                            viewHolder.sheng.setVisibility(View.GONE);
                            viewHolder.old_jia.setVisibility(View.GONE);
                        }
                    }else{
                        viewHolder.sheng.setVisibility(View.GONE);
                        viewHolder.old_jia.setVisibility(View.GONE);
                    }
                }else{
                    viewHolder.sheng.setVisibility(View.GONE);
                }
                if("0".equals(chajia) || "0.0".equals(chajia)){
                    viewHolder.old_jia.setVisibility(View.GONE);
                }
                // Strikes through the original price whenever it is visible.
                viewHolder.old_jia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                final ViewHolder holder = viewHolder;
                // Adds one to the shown quantity only when the button carries a plusInfo tag.
                viewHolder.plus.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(view.getTag(R.id.plusInfo) != null){
                            int totalnum = Integer.parseInt(holder.number.getText().toString());
                            totalnum += 1;
                            holder.number.setText(String.valueOf(totalnum));
                        }
                    }
                });

            // A recycled cell may still hold the previous picture, so its picture container is
            // emptied before a new square view, width/2 minus 20 px on each side (520 px on a 1080
            // px screen), is added. An empty path shows the nopic drawable instead.
            String path = al.get(position).toString();
            if(viewHolder.linear_grid_item.getChildCount()>0){
                viewHolder.linear_grid_item.removeAllViews();
            }
            ImageView image;
            if(StrUtils.isNotNull(path)){
                image = new ImageView(context);
                image.setLayoutParams(new LinearLayout.LayoutParams(width / 2-20,
                        width / 2-20));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
                viewHolder.linear_grid_item.addView(image);
            }else{
                image = new ImageView(context);
                image.setLayoutParams(new LinearLayout.LayoutParams(width / 2-20,
                        width / 2-20));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageResource(R.drawable.nopic);
                viewHolder.linear_grid_item.addView(image);
            }
            // A tap stores the item's FID, sets ISTrue and asks for the merchant row by the item's
            // dept id; the response then opens DataDetailPage_Goods for this item.
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tuijieshangpinID = alID.get(position);
                    String  sj_dept_id=alDeptID.get(position);
                    ISTrue = true;
                    searchData_tjsp(sj_dept_id);
                }
            });
            return convertView;
        }
        /**
         * Bold when thick is 1.0, with gray as the default colour. A hex colour gets an "FF" alpha
         * prefix and is parsed with BigInteger, because "FFFF0000" is above the int range.
         * intValue keeps the low 32 bits, giving opaque red. A display-name flag of 0 shows only
         * the text after ":".
         */
        public void addText(TextView tv, GoodsProperty gp){
            if(gp.getThick() == 1.0f){
                tv.getPaint().setFakeBoldText(true);
            }
            tv.setTextSize(gp.getTextSize());
            tv.setTextColor(0xff7c7c7c);
            if(gp.getTextColor() != null && !"null".equals(gp.getTextColor())){
                tv.setTextColor(new BigInteger("FF"+gp.getTextColor(),16).intValue());
            }
            if(gp.getDisplayClumName() == 0f){
                tv.setText(gp.getNameValue().split(":")[1].trim());
            }else{
                tv.setText(gp.getNameValue());
            }
        }

    }
    /**
     * 装配器ViewpagersAdapter
     */
    class ViewpagersAdapter extends BaseAdapter {
        /**
         * The list rows come from the recommendRows entries built in the recommend response.
         */
        private Context context;
        /**
         * Each entry has the form "fid&&pictures&&info", as read by getView.
         */
        private List<String> list;
        private LayoutInflater inflater;

        public ViewpagersAdapter(Context context, List<String> list) {
            this.list = list;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public Object getItem(int position) {
            return list.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Shows the first "###" picture and one line per "^^" field: the field's first comma part
         * is the text and part 7 the text size. "a,,,,,,,14" shows "a" at size 14. The loop stops
         * at the first empty field. The row colour 0xff0000 has a zero alpha byte, so it draws
         * nothing visible.
         */
        @Override
        public View getView(int pos, View convertView, ViewGroup arg2) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.searchlayitem_item, null);
                viewHolder.serchlayitem_rls = (LinearLayout)convertView.findViewById(R.id.serchlayitem_rls);
                viewHolder.si_image = (ImageView) convertView.findViewById(R.id.si_image);
                viewHolder.si_ll2s = (LinearLayout) convertView.findViewById(R.id.si_ll2s);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String[] parts = list.get(pos).split("&&");
            String imgPath = parts[1].split("###")[0];
            String[] fields = parts[2].split("\\^\\^");
            viewHolder.si_ll2s.removeAllViews();
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].length() > 0) {
                    String[] fieldParts = fields[i].split(",");
                    LinearLayout row = new LinearLayout(context);
                    row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    row.setBackgroundColor(0xff0000);
                    TextView tv = new TextView(context);
                    tv.setEllipsize(android.text.TextUtils.TruncateAt.END);
                    tv.setTextSize(Float.parseFloat(fieldParts[7]));
                    tv.setText(fieldParts[0]);
                    tv.setLines(1);
                    row.addView(tv);
                    viewHolder.si_ll2s.addView(row);
                } else {
                    break;
                }
            }
            // An OutOfMemoryError while loading the picture is caught, and the row is returned
            // without it.
            try {
                ImgUtil.img(imgPath, viewHolder.si_image);
            } catch (OutOfMemoryError e) {
            }
            return convertView;
        }
        // ListView的控件
        public class ViewHolder {
            LinearLayout serchlayitem_rls;
            ImageView si_image;
            LinearLayout si_ll2s;
        }
    }
}
