/*
 * Shows a signed-in user's orders in three swipeable tabs, each an XListView with its own adapter,
 * and lets the user open an order or change its status. onCreate builds the views in order (tab
 * labels, cursor geometry, then the pager), and onResume either asks the user to log in or loads
 * page 0 of the current tab. Every server call runs through a CurrencyTask with the shared handler
 * wsh, which branches on the method name. Order pages accumulate in mai1_listMap, and notifyData
 * pushes them to the active tab's adapter. The fields mmlx, page, isClear and is_load_flag tie
 * refresh, paging and tab switches together.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.adapter.DingDanAdapter3;
import com.gs.adapter.DingDanAdapter_XZ;
import com.gs.adapter.DingDanMonthPagerAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.DateFormatUtil;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;
import com.gs.view.XListView;
import com.gs.view.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the touch, click and pull-list listener for its own views; the switch statements in
 * onTouch and onClick dispatch by view id.
 */
public class DingDan extends Activity implements OnTouchListener,OnClickListener, IXListViewListener {
    private LinearLayout mainLayout;
    private LinearLayout maintop_button_fh;
    private TextView tv_order_day;
    private TextView tv_order_onemonth;
    private TextView tv_order_onemonthago;
    private LinearLayout view1;
    private LinearLayout view2;
    private LinearLayout view3;

    /**
     * Holds the rows of the most recent response. Each success callback clears it first and then
     * replaces it with the new connList, while mai1_listMap keeps the accumulated pages.
     */
    private List<Map<String, Object>> list_ddxx;
    private TextView zanwu_month1;
    private TextView zanwu_month2;
    private TextView zanwu_month3;
    private TextView topTextView;
    private TextView tv_relation;
    private TextView tv_zhuce;
    private Button bt_login;
    private Button shuaXinBtn;
    private XListView monthlist1;
    private XListView monthlist2;
    private XListView monthlist3;
    private LinearLayout linear_maijia;
    /**
     * Set before a fresh load (resume, refresh, tab change, accepted status change) so the next
     * page-list success empties mai1_listMap before adding rows. It is reset to false after that,
     * so later pages append.
     */
    private boolean isClear = false;
    private boolean isPageStarted = false;
    /**
     * Current tab code sent to the server: 1 for pager page 0, 9 for page 1, 8 for page 2.
     * noInfos, notifyData and onRefresh pick the list to update from it, so it must match the
     * visible page.
     */
    private String mmlx = "0";
    private String ddztId = "1";
    private String shiId = "";
    private String smallCategoryId;

    private String siteId;
    private int count_f = 0;

    private String areaId;
    private MyDialog is_login_ok;

    private ImageView cursor;
    private ImageView cursor_month;
    private int currIndex = 0;// 当前页卡编号
    private int offset;// 动画图片偏移量
    private int bmpW;// 动画图片宽度
    private boolean isLogin_flag = true;
    /**
     * Zero-based index sent with each list request of 10 rows. onLoadMore increments it, and a
     * failed request rolls it back by one.
     */
    private int page = 0;


    private ViewPager vp_mj_order_sell;
    private ViewPager vp_mj_order;
    private List<View> mListviews;

    private DingDanAdapter_XZ adapter1;
    private DingDanAdapter_XZ adapter2;
    private DingDanAdapter_XZ adapter3;

    // 买家版本购买订单
    public List<Map<String, Object>> mai1_listMap;
    /**
     * Filled by getUser_2 on each onResume; an empty or null value brings up the login dialog
     * instead of a load.
     */
    private String user_id = "";
    private String dept_id = "";
    private String n_roleid = "";
    private String month_type = "1";
    private AlertDialog dialog;
    /**
     * Row index read from a tapped view's tag; onTouch and onClick write it before reading
     * mai1_listMap.
     */
    private int index=0;
    private String FID;
    private String DCtype = "a.n_zcfs in (1,3)";
    private String tableName = "";
    private List<Map<String, Object>> list_cxsp = new ArrayList<Map<String, Object>>();
    private DingDanAdapter3 dingDanAdaptermonth1;
    private DingDanAdapter3 dingDanAdaptermonth2;
    private DingDanAdapter3 dingDanAdaptermonth3;
    private RadioGroup DD_RAGP;
    private String layerCode = "";
    private int OP_ID = 9; //订单详情的packid
    /**
     * Item id picked in onTouch. It must be set before searchData_tjsp runs, because the
     * getDataList_souBao success branch reads it later for the FID extra.
     */
    private String shangpinid;
    private Button maintop_btn_search;
    private EditText maintop_edt_search;
    private LinearLayout back;
    private LinearLayout maintop_dd_search;
    /**
     * True between ACTION_DOWN and ACTION_UP only when no ACTION_MOVE came in between, so dragging
     * across an item does not open it.
     */
    Boolean tapPending=false;
    /**
     * mmlx is set to 1 before buyFindView, so the three adapters are built with that value. The
     * login dialog and its two controls are created once here and reused by isLogin.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        MapApps.addActivity(this);
        maintop_button_fh = (LinearLayout) findViewById(R.id.maintop_button_fh);
        maintop_button_fh.setOnTouchListener(this);
        is_login_ok = MyDialog.createDialog(this,
                R.layout.login_zhuce_dialog);
        bt_login = (Button) is_login_ok.findViewById(R.id.bt_login);
        tv_zhuce = (TextView) is_login_ok.findViewById(R.id.tv_zhuce);
        tv_zhuce.getPaint().setUnderlineText(true);
        count_f++;
        mmlx="1";
        buyFindView();
    }

    // 未登录时弹出登录/注册对话框
    private void isLogin() {
        // Each call shows the shared dialog and assigns both listeners again, replacing the
        // earlier ones; each button dismisses the dialog before starting its activity.
        is_login_ok.show();
        bt_login.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                is_login_ok.dismiss();

                // 跳到登录界面
                Intent intent = new Intent(DingDan.this,
                        Login.class);
                startActivity(intent);
            }
        });
        tv_zhuce.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                is_login_ok.dismiss();

                // 跳到注册界面
                Intent intent = new Intent(DingDan.this,
                        RegisterActivity.class);
                startActivity(intent);
            }
        });
    }

    // 获得user_id
    private void getUser_2() {
        // Rereads the stored user id, department id and role id, so a login done on another screen
        // is picked up on the next resume.
        user_id = UtilTool.getUserStr(DingDan.this, "USER_ID");
        dept_id = UtilTool.getUserStr(DingDan.this, "DEPT_ID");
        n_roleid = UtilTool.getUserStr(DingDan.this, "N_ROLEID");
    }

    /**
     * Inflates the tab layout into main_tab_container, then wires the labels, the cursor and the
     * pager from that layout.
     */
    private void buyFindView() {
        tv_relation = (TextView) findViewById(R.id.tv_relation);
        tv_relation.setText(R.string.tuidan);
        tv_relation.setVisibility(View.VISIBLE);
        tv_relation.setOnClickListener(this);

        topTextView= (TextView) findViewById(R.id.payment_topTitle);
        topTextView.setText(R.string.dingdanliebiao);
        topTextView.setVisibility(View.VISIBLE);

        mainLayout = (LinearLayout) findViewById(R.id.main_tab_container);

        LinearLayout dingDangLayout = (LinearLayout) LayoutInflater.from(
                this).inflate(R.layout.dingdan3, null);
        mainLayout.addView(dingDangLayout);
        initTextView(dingDangLayout);
        initImagView(dingDangLayout);
        initViewPager(dingDangLayout);

    }

    private void initViewPager(LinearLayout dingDangLayout) {

        vp_mj_order = (ViewPager) dingDangLayout
                .findViewById(R.id.vp_mj_order_month);

        getLayoutInflater();
        LayoutInflater inflater = LayoutInflater.from(DingDan.this);
        view1 = (LinearLayout) inflater.inflate(
                R.layout.order_listview, null);
        view2 = (LinearLayout) inflater.inflate(
                R.layout.order_listview1, null);
        view3 = (LinearLayout) inflater.inflate(
                R.layout.order_listview2, null);

        monthlist3 = (XListView) view3
                .findViewById(R.id.dingDanList_day);
        zanwu_month3=(TextView) view3
                .findViewById(R.id.zanwu_day);

        monthlist1 = (XListView) view1
                .findViewById(R.id.dingDanList_month);
        zanwu_month1=(TextView) view1
                .findViewById(R.id.zanwu_month);

        monthlist2 = (XListView) view2
                .findViewById(R.id.dingDanList_month1);
        zanwu_month2=(TextView) view2
                .findViewById(R.id.zanwu_month1);

        // All three adapters receive mmlx as it stands at this moment, which onCreate has already
        // set to 1.
        adapter1 = new DingDanAdapter_XZ(this,mmlx);
        adapter2 = new DingDanAdapter_XZ(this,mmlx);
        adapter3 = new DingDanAdapter_XZ(this, mmlx);

        setListView(monthlist3, adapter3);
        setListView(monthlist2, adapter2);
        setListView(monthlist1, adapter1);
        // The order of this list fixes the page mapping: view1 with monthlist1 is page 0, view2
        // with monthlist2 is page 1, and view3 with monthlist3 is page 2. This matches the label
        // clicks in onClick and the codes in onPageSelected.
        mListviews = new ArrayList<View>();
        mListviews.add(view1);
        mListviews.add(view2);
        mListviews.add(view3);

        vp_mj_order.setAdapter(new DingDanMonthPagerAdapter(mListviews));
        // setCurrentItem(0) runs before the listener is attached, so no page-selected callback or
        // load happens here; the first load comes from onResume.
        vp_mj_order.setCurrentItem(0);
        vp_mj_order.setOnPageChangeListener(new MyOnPageChangeListener());

    }

    /**
     * Gives each tab list the same setup and routes its pull-to-refresh and load-more events to
     * this activity, which acts on whichever tab mmlx names.
     */
    private void setListView(final  XListView monthlist, DingDanAdapter_XZ adapter) {

        monthlist.setAdapter(adapter);
        monthlist.setPullLoadEnable(true);
        monthlist.setPullRefreshEnable(true);

        monthlist.setXListViewListener(this);
        monthlist.setHeadViewVisible(true);
        monthlist.setIsHasData(true);
        monthlist.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops with the last visible row two from the end. For
                // example, with a count of 12 the last visible position must be 10 for the footer
                // to come back.
                if(view.getLastVisiblePosition()==(view.getCount()-1-1)){

                    monthlist.setPullLoadEnable(true);
                    monthlist.setFootViewVisible(true);

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // When more than two rows are present and all of them fit on screen, the footer is
                // hidden and the list is marked as having no further data.
                if(totalItemCount>2){

                    if (visibleItemCount == totalItemCount) {
                        monthlist.setFootViewVisible(false);
                        monthlist.setIsHasData(false);

                    }
                }



            }
        });


        monthlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so an item click does not also fire.
                return true;
            }
        });
        monthlist.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // List positions are offset by one from mai1_listMap indices, so position 1 reads
                // index 0. The size check keeps position - 1 below the list's size.
                if (mai1_listMap != null
                        && mai1_listMap.size() > 0
                        && mai1_listMap.size() > position - 1) {

                    // Rows whose op_id_sj is 142 open DingDanXingQing_FangYuan with just the order
                    // id. Every other row opens DingDanXingQing and also passes DEPT_ID_SJ, so
                    // those rows need that key.
                    if (mai1_listMap.get(position-1).get("op_id_sj").toString()
                            .equals("142")) {
                        Intent intent = new Intent(
                                DingDan.this,
                                DingDanXingQing_FangYuan.class);
                        intent.putExtra(
                                "ddid",
                                mai1_listMap.get(position-1)
                                        .get("N_DINGDANID")
                                        .toString());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(DingDan.this,
                                DingDanXingQing.class); // 普通订单
                        intent.putExtra("DEPT_ID_SJ",mai1_listMap.get(position-1).get("DEPT_ID_SJ").toString());
                        intent.putExtra("ddid",

                                mai1_listMap.get(position-1)
                                        .get("N_DINGDANID")
                                        .toString());
                        startActivity(intent);
                    }
                }

            }
        });
    }

    private void initImagView(LinearLayout dingDangLayout) {

        cursor_month = (ImageView) dingDangLayout.findViewById(R.id.cursor_month);
        bmpW = BitmapFactory.decodeResource(getResources(),R.drawable.dingdancursoriv).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int ScreenW = dm.widthPixels;// 获取分辨率宽度
        // Centres the cursor within one third of the screen using integer division. For example, a
        // 1080 px screen and a 120 px image give (360 - 120) / 2 = 120.
        offset = (ScreenW / 3 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();

        // The matrix shift places the cursor under the first label before any animation runs.
        matrix.postTranslate(offset, 0);
        cursor_month.setImageMatrix(matrix);

    }

    /**
     * A label click only changes the pager page; the load for that tab then follows from
     * onPageSelected.
     */
    private void initTextView(LinearLayout dingDangLayout) {

        tv_order_day = (TextView) dingDangLayout.findViewById(R.id.tv_order_day);
        tv_order_onemonth = (TextView) dingDangLayout.findViewById(R.id.tv_order_onemonth);
        tv_order_onemonthago = (TextView) dingDangLayout.findViewById(R.id.tv_order_onemonthago);

        tv_order_day.setOnClickListener(this);
        tv_order_onemonth.setOnClickListener(this);
        tv_order_onemonthago.setOnClickListener(this);
    }


    /**
     * Builds a confirmation dialog. Only the OK button sends update_ddzt with the given control
     * type; cancel just closes the dialog.
     */
    private void initDialog(final String ddid, final String type) {

        LinearLayout dailog_layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dingdan_delete_dialog, null);

        dialog = new AlertDialog.Builder(this).create();
        // The custom layout is set on the window after show(), since AlertDialog installs its own
        // content when it is first shown and would replace a layout set earlier.
        dialog.show();
        dialog.getWindow().setContentView(dailog_layout);

        Button dingdan_delete_ok_btn = (Button) dailog_layout.findViewById(R.id.dingdan_delete_ok_btn);
        dingdan_delete_ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                update_ddzt(ddid, type);
                dialog.dismiss();
            }
        });
        Button dingdan_delete_cancel_btn = (Button) dailog_layout.findViewById(R.id.dingdan_delete_cancel_btn);
        dingdan_delete_cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.cancel();

            }
        });
    }



    /**
     * Handles two kinds of view: the back area finishes the activity on ACTION_UP, and views with
     * id 0X171 act as tap targets for an order item. Returns false after a tap is handled and true
     * in every other case.
     */
    @Override
    public  boolean onTouch(View v, MotionEvent event) {
        Boolean is = true;
        switch (v.getId()) {

            case R.id.maintop_button_fh:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    this.finish();
                }
                break;
            case 0X171:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                 tapPending=true;
            }else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                  tapPending=false;
               }else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if(tapPending){

                        // The view carries two tags. R.id.dingdan_xq holds the order's index in
                        // mai1_listMap, and R.id.dingdan_spi holds the item's index in that
                        // order's sp list, whose N_SPID is read.
                        index=(Integer)v.getTag(R.id.dingdan_xq);
                        final String op_id_sj = (String) mai1_listMap.get(index).get("op_id_sj");
                        // Orders with op_id_sj 142 open DataDetailPage at once. Other orders first
                        // fetch seller data through searchData_tjsp, and the detail screen then
                        // opens from the getDataList_souBao success callback.
                        if (op_id_sj.equals("142")) {
                            int spIndex=(Integer) v.getTag(R.id.dingdan_spi);
                            final List dd= (List) mai1_listMap.get(index).get("sp");
                            shangpinid=(String) ((HashMap) dd.get(spIndex)).get("N_SPID");

                            Intent detail=new Intent(this,DataDetailPage.class);
                            Bundle bundle=new Bundle();
                            bundle.putString("FID", shangpinid);
                            bundle.putString("OP_ID", op_id_sj);
                            bundle.putString("layerCode", "false");
                            bundle.putString("showdetailFlag", "yes");
                            detail.putExtras(bundle);
                            startActivity(detail);

                        }else{
                            int spIndex=(Integer) v.getTag(R.id.dingdan_spi);
                            final List dd= (List) mai1_listMap.get(index).get("sp");
                            shangpinid=(String) ((HashMap) dd.get(spIndex)).get("N_SPID");

                            searchData_tjsp(mai1_listMap.get(index).get("DEPT_ID_SJ").toString());
                        }
                        is=false;
                    }else{is=true;}
            }
                break;
            default:
                break;
        }
        return  is;
    }

    /**
     * The three labels only switch pager pages, while the two row actions read the row index from
     * the clicked view's tag.
     */
    @Override
    public void onClick(View v) {
        String address = "";
        switch (v.getId()) {
            case R.id.tv_order_day:
                vp_mj_order.setCurrentItem(0);

                break;
            case R.id.tv_order_onemonth:
                vp_mj_order.setCurrentItem(1);
                break;
            case R.id.tv_order_onemonthago:
                vp_mj_order.setCurrentItem(2);
                break;
            case R.id.tv_shengqingtuihuo:
                // Opens TableAdd for tbl_refund with IStrue 2; the refund path under tv_shanchu
                // uses the same table with IStrue 1.
                index=(Integer) v.getTag();
                String ddids= (String) mai1_listMap.get(index).get("N_DINGDANID");
                String N_SJFKs= (String) mai1_listMap.get(index).get("N_SJFK");
                 Intent tkxx=new Intent(this,TableAdd.class);
                tkxx.putExtra("OP_ID", "194");
                tkxx.putExtra("tableName", "tbl_refund");
                tkxx.putExtra("layerCode", "false");
                tkxx.putExtra("tittle",  StrUtils.getstringtext(this, R.string.tuihuoxinxi));
                tkxx.putExtra("n_dingdanid",ddids);
                tkxx.putExtra("N_SJFK",N_SJFKs);
                tkxx.putExtra("IStrue","2");
                startActivity(tkxx);
                break;
            case R.id.tv_shanchu:
                index=(Integer) v.getTag();
                String dingdanzt = (String) mai1_listMap.get(index).get("N_DDZTID");
                String N_ZFFSID = (String) mai1_listMap.get(index).get("N_ZFFSID");
                String ddid = (String) mai1_listMap.get(index).get("N_DINGDANID");
                String N_SJFK=(String) mai1_listMap.get(index).get("N_SJFK");
                String N_FASTORDER= (String) mai1_listMap.get(index).get("N_FASTORDER");
                final String i=index+"";

                // Decides by status N_DDZTID and payment N_ZFFSID. Status 1, or status 4 with
                // either of the two payment strings listed here, sends control 15; status 9 sends
                // 99; status 8 asks for confirmation first; any other status does nothing.
                if(dingdanzt.equals("1")||(N_ZFFSID.equals("货到付款")&&dingdanzt.equals("4"))||(N_ZFFSID.equals("余额支付")&&dingdanzt.equals("4"))){

                    update_ddzt(ddid, "15");

                }  else if (dingdanzt.equals("9")) {
                    if(N_ZFFSID.equals("货到付款")){
                        update_ddzt(ddid, "99");
                    }else{
                        update_ddzt(ddid, "99");
                    }
                } else if(dingdanzt.equals("8")) {
                    // The change for status 8 is sent as control 5 only if the user taps OK in the
                    // dialog.
                    initDialog(ddid,"5");
                }else if (dingdanzt.equals("4")) {
                    if(N_ZFFSID.equals("货到付款")){
                        update_ddzt(ddid, "15");
                    }else{
                        // For status 4 with another payment string: if N_FASTORDER passes
                        // StrUtils.isNotNull and is not 1, the refund form opens, unless the
                        // payment string matches one of the two listed inside, which sends 15. An
                        // N_FASTORDER of 1, or one that fails the check, sends 15.
                        if(StrUtils.isNotNull(N_FASTORDER)&&!N_FASTORDER.equals("1")){
                            if(N_ZFFSID.equals("货到付款")||N_ZFFSID.equals("等待付款")){
                                update_ddzt(ddid, "15");
                            }else{
                                Intent tkxx1=new Intent(this,TableAdd.class);
                                tkxx1.putExtra("OP_ID", "194");
                                tkxx1.putExtra("tableName", "tbl_refund");
                                tkxx1.putExtra("layerCode", "false");
                                tkxx1.putExtra("tittle",  StrUtils.getstringtext(this, R.string.tuikuanxinxi));
                                tkxx1.putExtra("n_dingdanid",ddid);
                                tkxx1.putExtra("N_SJFK",N_SJFK);
                                tkxx1.putExtra("IStrue","1");
                                startActivity(tkxx1);
                            }
                        }else{
                            update_ddzt(ddid, "15");
                        }
                    }
                }
                break;
            case R.id.maintop_edt_search:

                maintop_edt_search.setFocusable(true);
                break;
            case R.id.maintop_btn_search:

                if (address.equals("")) {
                    Toast.makeText(this, R.string.qsrdz, Toast.LENGTH_SHORT).show();
                    break;
                }else{
                    page=0;
                    isClear=true;
                }
                break;

            case R.id.tv_relation://退换退款

                Intent intent=new Intent (this,ReturnOrderActivity.class);
                startActivity(intent);
                break;
            default:

                break;
        }
    }

    /**
     * Moves the cursor under the selected label and reloads the chosen tab from page 0.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * One tab width: the margin on both sides plus the cursor image. It is fixed when the
         * listener is built in initViewPager, so initImagView must run first; otherwise offset and
         * bmpW are still 0 and the cursor never moves. With a 720 px screen and a 100 px image,
         * offset is 70 and tabWidth is 240, so going from tab 0 to tab 2 slides the cursor from 0 to
         * 480.
         */
        int tabWidth = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {

            // Animates from the old tab's slot to the new one. With a tabWidth of 300, going from
            // tab 2 to tab 1 slides from 600 to 300. currIndex is updated only after the start
            // position is read.
            Animation animation = new TranslateAnimation(tabWidth * currIndex, tabWidth * arg0, 0, 0);

            currIndex = arg0;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            cursor_month.startAnimation(animation);
            // Resets paging so the new tab's first response replaces the previous tab's rows
            // rather than adding to them, since all tabs share mai1_listMap.
            page = 0;
            isClear = true;
            if (arg0 == 0) {

                mmlx = "1";
                getSjDdxxForXiZangMj(mmlx);

            } else if (arg0 == 1) {
                mmlx = "9";
                getSjDdxxForXiZangMj(mmlx);
            } else if (arg0 == 2) {
                mmlx = "8";
                getSjDdxxForXiZangMj(mmlx);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    /**
     * Shared callback object for every CurrencyTask started here. Each method branches on
     * methodName, and every path that ends a page-list request sets is_load_flag back to true.
     */
    WebServicesHandler wsh = new WebServicesHandler(this) {
        @Override
        public void netWorkError(Context context, String methodName) {
            System.out.println("=========netWorkError===");
            is_load_flag = true;
            // A failed load-more gives back its page number: if page 2 fails, page becomes 1, so
            // the next pull asks for page 2 again. A failed first page stays at 0.
            if (page > 0 && "getSjDdxxForXiZangMj".equals(methodName)) {
                page = page - 1;
            }
            // All three lists stop their spinners because the callback does not know which tab
            // started the request.
            monthlist1.stopRefresh();
            monthlist2.stopRefresh();
            monthlist3.stopRefresh();
            monthlist1.stopLoadMore();
            monthlist2.stopLoadMore();
            monthlist3.stopLoadMore();

        }

        @Override
        public void noInfos(Context context, String methodName) {
            System.out.println("=========noInfos===");
            // Applies the empty result to the list matching the current tab code. On page 0 that
            // list is swapped for its empty-state text; on later pages the rows stay and a toast
            // is shown.
            if ("getSjDdxxForXiZangMj".equals(methodName)) {
                if (mmlx.equals("1")) {

                    monthlist1.stopRefresh();
                    monthlist1.stopLoadMore();
                    if (page == 0) {
                        zanwu_month1.setVisibility(View.VISIBLE);
                        monthlist1.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(DingDan.this, R.string.zanwuzuixinshuju,
                                Toast.LENGTH_SHORT).show();
                    }

                } else if (mmlx.equals("9")) {
                    monthlist2.stopRefresh();
                    monthlist2.stopLoadMore();
                    if (page == 0) {
                        zanwu_month2.setVisibility(View.VISIBLE);
                        monthlist2.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(DingDan.this, R.string.zanwuzuixinshuju,
                                Toast.LENGTH_SHORT).show();
                    }

                } else if (mmlx.equals("8")) {
                    monthlist3.stopRefresh();
                    monthlist3.stopLoadMore();
                    if (page == 0) {
                        zanwu_month3.setVisibility(View.VISIBLE);
                        monthlist3.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(DingDan.this, R.string.zanwuzuixinshuju,
                                Toast.LENGTH_SHORT).show();
                    }

                }
                is_load_flag = true;
            }
        }

        @Override
        public void successGetInfos(Context context,
                                    Map<String, Object> connMap, String methodName) {
            is_load_flag = true;

            if (list_ddxx != null) {
                list_ddxx.clear();
            }
            if ("getSjDdxx_newlist_new".equals(methodName)) {

            } else if ("getSjDdxxForXiZangMj".equals(methodName)) {

                list_ddxx = (List<Map<String, Object>>) connMap.get("connList");

                System.out
                        .println("=========list_ddxxx=====>>>"
                                + list_ddxx);
                if (mai1_listMap == null) {
                    mai1_listMap = new ArrayList<Map<String, Object>>();
                }
                // Separates a fresh load from load-more: after a refresh or tab change the earlier
                // rows are dropped, otherwise the new page is appended.
                if (isClear) {
                    mai1_listMap.clear();
                    isClear = false;
                }
                mai1_listMap.addAll(list_ddxx);

                // Rows carrying count_yjd hold the per-tab totals rather than an order. Their
                // counts go into the three labels, and the row is removed from the list.
                for (int i = 0; i < mai1_listMap.size(); i++) {
                    if (mai1_listMap.get(i)
                            .containsKey("count_yjd")) {
                        tv_order_onemonth.setText(StrUtils
                                .getstringtext(context,R.string.yiqueren)
                                + "(" + mai1_listMap.get(i).get("count_yjd")+")");
                        tv_order_onemonthago.setText(
                                StrUtils.getstringtext(context,R.string.yiwancheng)
                                        + "(" + mai1_listMap.get(i).get("count_ywc")+")");
                        tv_order_day.setText(StrUtils
                                .getstringtext(context,R.string.daichuli) + "("+mai1_listMap.get(i).get("count_wcl")+")");
                        mai1_listMap.remove(i);
                    }
                }

                notifyData();
            }else if ("update_Ddzt_djz1".equals(methodName)) {
                List<Map<String, Object>> list = (List<Map<String, Object>>) connMap
                        .get("connList");
                if (list != null) {
                    // A first row whose bool value equals true means the status change was
                    // accepted, and the current tab then reloads from page 0.
                    if (list.get(0).get("bool").equals("true")) {

                       page=0;
                       isClear = true;
                        getSjDdxxForXiZangMj(mmlx);
                    }
                }
            } else  if ("getSjDdxxCount_new_djz".equals(methodName)) {
                list_ddxx = (List<Map<String, Object>>) connMap.get("connList");

                // The labels are rewritten here only when mmlx is 0.
                if ("0".equals(mmlx)) {

                    tv_order_onemonth.setText("最近一个月"
                            + "("
                            + list_ddxx.get(0).get(
                            "count_yyn") + ")");
                    tv_order_onemonthago.setText("一个月之前"
                            + "("
                            + list_ddxx.get(0).get(
                            "count_yyq") + ")");
                    tv_order_day.setText("今天"
                            + "("
                            + list_ddxx.get(0).get(
                            "count_dt") + ")");

                }
            }else if ("getDataList_souBao".equals(methodName)) {
                list_cxsp = (List) connMap.get("connList");
                if (list_cxsp != null && !list_cxsp.equals("")
                        && !list_cxsp.equals("null")) {
                    // The first row describes the seller. Its coordinates, dept id and mbid are
                    // stored through UtilTool, and iffp_value is stored under a key made of FID
                    // followed by iffp_value.
                    UtilTool.storeString(DingDan.this, "G_latitude_new", list_cxsp.get(0)
                            .get("Y_POINT").toString());
                    UtilTool.storeString(DingDan.this, "G_longitude_new", list_cxsp.get(0)
                            .get("X_POINT").toString());
                    UtilTool.storeString(DingDan.this, "sj_dept_id", list_cxsp.get(0).get("data_deptId")
                            .toString());
                    UtilTool.storeString(DingDan.this, "mbid", list_cxsp.get(0).get("data_mbid")
                            .toString());

                    String iffp_value1 = String.valueOf(list_cxsp.get(0).get("iffp_value"));
                    FID = list_cxsp.get(0).get("FID").toString();
                    UtilTool.storeString(DingDan.this,FID+"iffp_value",iffp_value1);

                    Intent intent6 = new Intent(DingDan.this,
                            DataDetailPage_Goods.class);
                    intent6.setAction("caipinDetial");
                    Bundle bundle = new Bundle();
                    // OP_ID comes from the fixed OP_ID field (9). FID is the item id saved by
                    // onTouch, while the FID read from this response goes into variety.
                    bundle.putString("OP_ID", OP_ID+"");
                    bundle.putString("FID", shangpinid);
                    bundle.putString("tableName", tableName);
                    bundle.putString("layerCode", layerCode);
                    bundle.putString("showdetailFlag", "yes");
                    bundle.putString("OP_ID_PK", list_cxsp.get(0).get("OP_ID")
                            .toString());
                    bundle.putString("SHANGJIADEPT_ID", list_cxsp.get(0).get(
                            "data_deptId")
                            .toString());
                    bundle.putString("SHANGJIAID", list_cxsp.get(0).get("FID")
                            .toString());
                    bundle.putString("zfzt_value", list_cxsp.get(0).get("zfzt_value")
                            .toString());
                    bundle.putString("scf_value", list_cxsp.get(0).get("scf_value")
                            .toString());
                    bundle.putString("sjdh_value", list_cxsp.get(0).get("sjdh_value")
                            .toString());
                    // Seller name is the part after the first colon of the text before the first
                    // #, so an FNAME of a:Shop#b gives Shop.
                    bundle.putString("shangJiaName", list_cxsp.get(0).get("FNAME")
                            .toString().split("#")[0].split(":")[1]);
                    bundle.putString("mjyf_value", list_cxsp.get(0).get("mjyf_value")
                            .toString());
                    bundle.putString("qsjg_value", list_cxsp.get(0).get("qsjg_value")
                            .toString());
                    bundle.putString("N_ZCFS", list_cxsp.get(0)
                            .get("N_ZCFS").toString());
                    bundle.putString("N_FASTORDER", list_cxsp.get(0).get("N_FASTORDER").toString());

                    // A distance above scfw_value gives false, and an equal or smaller one gives
                    // true. For example, 3.5 against 3 gives false, and 3 against 3 gives true.
                    float distance = Float.parseFloat(list_cxsp.get(0).get("distance_d").toString());
                    float scfw = Float.parseFloat(list_cxsp.get(0).get("scfw_value").toString());
                    String sc_or_not;
                    if (distance > scfw) {
                        sc_or_not = "false";
                    } else {
                        sc_or_not = "true";
                    }
                    bundle.putString("sc_or_not", sc_or_not);
                    bundle.putString("plusminutes", list_cxsp.get(0).get("n_plusminutes").toString());
                    bundle.putString("N_WAITTIME", list_cxsp.get(0).get("N_WAITTIME").toString());
                    bundle.putString("roleId", n_roleid);
                    bundle.putString("variety", FID);
                    bundle.putString("pack","0.0");
                    intent6.putExtras(bundle);
                    startActivity(intent6);
                }
            }
        }

        @Override
        public void getDataError(Context context, String methodName) {
            System.out.println("==========getDetaError====>>>");
            is_load_flag = true;
            if (page > 0 && "getSjDdxxForXiZangMj".equals(methodName)) {
                page = page - 1;
            }
            monthlist1.stopRefresh();
            monthlist2.stopRefresh();
            monthlist3.stopRefresh();
            monthlist1.stopLoadMore();
            monthlist2.stopLoadMore();
            monthlist3.stopLoadMore();

        }
    };

    /**
     * Blocks overlapping load-more requests: onLoadMore clears it before fetching, and the wsh
     * callbacks set it back when the request ends.
     */
    boolean is_load_flag = true;


    /**
     * Queries getDataList_souBao with the seller's dept id (passed twice) and fixed search
     * settings; wsh handles the reply and opens the goods detail screen. Without a network the
     * progress indicator is hidden and NetworkPromptActivity opens instead.
     */
    public  void searchData_tjsp(String sj_dept_id) {
        ProgressUtil.show(DingDan.this, R.string.loading);
        WebServicesMap servicesParameters = new WebServicesMap();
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
        servicesParameters.put("String",sj_dept_id);
        if (GetNetWork.getDecideNetwork(DingDan.this)) {

            new CurrencyTask("getDataList_souBao",
                    servicesParameters, wsh, DingDan.this) {
            }.execute();
        } else {
            ProgressUtil.hide();
            Intent intentd = new Intent(DingDan.this,
                    NetworkPromptActivity.class);
            startActivity(intentd);
        }
    }
// 订单
    public synchronized void getSjddxx(int page, String ddztID,
                                       String address, String monthtype) {
        // Builds the twelve-entry parameter list numbered in the trailing comments and sends
        // getSjDdxx_newlist_new. The success branch in wsh takes no action for that method name.
        ProgressUtil.show(DingDan.this, R.string.loading);

        WebServicesMap param = new WebServicesMap();

        param.put("Integer", page);//0
        param.put("Integer", 10);//1
        param.put("String", user_id);//2
        param.put("String", dept_id);//3
        param.put("String", "1");//4
        param.put("String", null);//5
        param.put("String", mmlx);//6
        param.put("String", null);//7
        param.put("String", address);//8
        param.put("String", monthtype);//9
        param.put("String", "1");//10
        param.put("String", "");//11
        if (GetNetWork.getDecideNetwork(DingDan.this)) {

            new CurrencyTask("getSjDdxx_newlist_new", param, wsh,
                    DingDan.this) {
            }.execute();
        } else {
            ProgressUtil.hide();
            Intent intent = new Intent(DingDan.this,
                    NetworkPromptActivity.class);
            startActivity(intent);
        }
    }

    // 买家订单
    public synchronized void getSjDdxxForXiZangMj(String mmlx) {
        // Requests one page of 10 orders for dept_id and the given tab code, and the reply reaches
        // wsh under getSjDdxxForXiZangMj. Callers set page first, and also isClear when the list
        // should be replaced.
        ProgressUtil.show(DingDan.this, R.string.loading);

        WebServicesMap param = new WebServicesMap();

        param.put("Integer", page);//0
        param.put("Integer", 10);//1
        param.put("String", dept_id);//2
        param.put("String", null);//3
        param.put("String", mmlx);//4
        param.put("String", "new");//5
        if (GetNetWork.getDecideNetwork(DingDan.this)) {

            new CurrencyTask("getSjDdxxForXiZangMj", param, wsh,
                    DingDan.this) {
            }.execute();
        } else {
            ProgressUtil.hide();
            Intent intent = new Intent(DingDan.this,
                    NetworkPromptActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The network state at resume decides whether analytics start, and onPause reads the same
        // flag so start and end calls stay paired.
        isPageStarted = GetNetWork.getDecideNetwork(DingDan.this);
        if (isPageStarted) {
            MobclickAgent.onPageStart("订单页面");
            MobclickAgent.onResume(this);
        }
        // 获取user_id
        getUser_2();
        // Without a stored user id the login dialog is shown and nothing loads. Otherwise the
        // current tab reloads from page 0 on every resume, including the first.
        if (user_id == null || "".equals(user_id)) {

            isLogin();

        } else {
            page = 0;
            isClear = true;
            getSjDdxxForXiZangMj(mmlx);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isPageStarted) {
            MobclickAgent.onPageEnd("订单页面");
            MobclickAgent.onPause(this);
        }
    }


    // 买家：更改订单
    public synchronized void update_ddzt(String ddid, String control_type) {
        // Sends the order id, the user id and a control code to update_Ddzt_djz1; a true reply in
        // wsh reloads the current tab.
        ProgressUtil.show(DingDan.this, R.string.loading);

        WebServicesMap param = new WebServicesMap();

        param.put("String", ddid);
        param.put("String", user_id);
        param.put("String", control_type);
        if (GetNetWork.getDecideNetwork(DingDan.this)) {
            new CurrencyTask("update_Ddzt_djz1", param, wsh, DingDan.this) {
            }.execute();
        } else {
            ProgressUtil.hide();
            Intent intent = new Intent(DingDan.this,
                    NetworkPromptActivity.class);
            startActivity(intent);
        }
    }

    // 获取订单状态数量
    public synchronized void getSjddxxCount(String dept_id, String role_type) {

        // Sends getSjDdxxCount_new_djz. Unlike the other requests, it does not show the progress
        // indicator before starting.
        WebServicesMap param = new WebServicesMap();
        param.put("String", dept_id);//0
        param.put("String", role_type);//1
        param.put("String", "1");//2
        param.put("String", "");//3
        if (GetNetWork.getDecideNetwork(DingDan.this)) {

            new CurrencyTask("getSjDdxxCount_new_djz", param, wsh, DingDan.this) {
            }.execute();
        } else {
            ProgressUtil.hide();
            Intent intent = new Intent(DingDan.this,
                    NetworkPromptActivity.class);
            startActivity(intent);
        }
    }
    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Clears the image loader's memory and disk caches and stops it, then unregisters this
        // activity from MapApps, pairing the addActivity call in onCreate.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().stop();
        MapApps.removeActivity(this);
    }




    @Override
    public void onRefresh() {
        // Resets to page 0 with isClear so the reply replaces the list. Then stamps the refresh
        // time on the list for the current code: 1 is monthlist1, 9 is monthlist2, 8 is
        // monthlist3.
        page = 0;
        isClear = true;
        // Integer.parseInt needs mmlx to be numeric. Codes other than 1, 8 and 9 skip the
        // timestamp but still reload.
        switch (Integer.parseInt(mmlx)) {
            case 1:
                monthlist1.setRefreshTime(DateFormatUtil.getCurrentDateEN());
                break;
            case 8:
                monthlist3.setRefreshTime(DateFormatUtil.getCurrentDateEN());
                break;
            case 9:
                monthlist2.setRefreshTime(DateFormatUtil.getCurrentDateEN());
                break;
        }
        getSjDdxxForXiZangMj(mmlx);
    }

    @Override
    public void onLoadMore() {
        // Ignored while a request is pending. For example, with page 0 shown, a pull asks for page
        // 1, and further pulls wait until wsh resets the flag.
        if (is_load_flag) {

            is_load_flag = false;


            page++;

            getSjDdxxForXiZangMj(mmlx);

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A back press finishes the activity and consumes the key when it was started with the
        // notification action. Otherwise the first back event returns false without reaching the
        // superclass, and repeated back events and other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent().getAction() != null
                    && "notification".equals(getIntent().getAction())) {
                finish();
                return true;
            }
            if (event.getRepeatCount() == 0) {

                return false;
            }

        }

        return super.onKeyDown(keyCode, event);

    }
    public void  notifyData() {

       // Shows only the current tab's list and hides its empty text. Then hands the whole
       // accumulated mai1_listMap to that tab's adapter and ends its refresh and load-more states.
       if (mmlx.equals("1")) {

            zanwu_month1.setVisibility(View.GONE);
            monthlist1.setVisibility(View.VISIBLE);
           monthlist2.setVisibility(View.GONE);
           monthlist3.setVisibility(View.GONE);

            adapter1.setDataList(mai1_listMap);
            monthlist1.stopRefresh();
            monthlist1.stopLoadMore();
        } else if (mmlx .equals("9")) {
            zanwu_month2.setVisibility(View.GONE);
            monthlist2.setVisibility(View.VISIBLE);
           monthlist1.setVisibility(View.GONE);
           monthlist3.setVisibility(View.GONE);

           adapter2.setDataList(mai1_listMap);
           monthlist2.stopRefresh();
           monthlist2.stopLoadMore();
        } else if (mmlx.equals("8")) {
            zanwu_month3.setVisibility(View.GONE);
            monthlist3.setVisibility(View.VISIBLE);
           monthlist1.setVisibility(View.GONE);
           monthlist2.setVisibility(View.GONE);

           adapter3.setDataList(mai1_listMap);
           monthlist3.stopRefresh();
           monthlist3.stopLoadMore();
        }
    }
}
