/*
 * Shows the logged-in user's wallet transactions as a paged, filterable list that reloads on
 * pull-to-refresh and pull-up. onCreate reads the user ids, may preselect a type tab from the
 * intent, and fires the first request. userTradeRecord packs the filters and hands them to
 * setData. setData starts a CurrencyTask that is given wsh, whose callbacks handle the reply: rows
 * go through getBean into the shared list, adapterDeal binds or refreshes the adapter, and the
 * ADAPTER_REFUSH message stops the list indicators. The page field is shared by all of these:
 * refresh and search reset it to 0, load-more increments it, and the failure callbacks step it
 * back.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.DataBean.MyWalletBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.CustomDatePicker;
import com.gs.view.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 交易记录界面
 */
public class TracnsactionRecordfkgActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

    /**
     * Pull list with a header row, which is why item clicks subtract one from the position.
     */
    private XListView xlv;
    private VirtualOrderAdapter mAdapter;
    private RelativeLayout relat_nodata;
    /**
     * startData and endData hold the picked days as Dates; they stay null until a date is chosen,
     * and the search check compares them.
     */
    private Date startData;
    private Date endData;
    private CustomDatePicker customDatePicker1;
    private TextView wallet_typequanbu,wallet_typegouwu,wallet_typezhuanzhang,wallet_typechongzhi,wallet_typetixian;
    private TextView wallet_statusquanbu,wallet_statusdaifahuo,wallet_statusdaishouhuo,wallet_statusyiwancheng,wallet_statustuikuan;
    private TextView wallet_kaishishijian,wallet_jieshushijian,wallet_sousuo;

    /**
     * The only message code the handler reacts to; every reply path that finishes a load sends it.
     */
    private final  int ADAPTER_REFUSH = 123;
    private String dept_id;
    private String user_id;
    /**
     * Zero-based page index sent to the server; count is the page size, so page 2 asks for rows
     * after the first 40.
     */
    private int page = 0;
    private int count = 20;
    /**
     * An empty string means no type filter; onClick and the "wallettype" intent extra set the
     * other values.
     */
    private String type = "";
    /**
     * Status filter sent to the server: "" for all, otherwise "3", "4", "6" or "9" from the status
     * tabs.
     */
    private String status = "";
    /**
     * The list index of each tab is the pos that init and initst highlight, so the add order in
     * findView matters.
     */
    private ArrayList<TextView> tvtype = new ArrayList<>();
    private ArrayList<TextView> tvstatus = new ArrayList<>();
    /**
     * Current time in the picker's format, used as the picker's starting selection.
     */
    private String now = "";
    /**
     * Tells the shared picker callback where to put its result: 1 for the start field, anything
     * else for the end field.
     */
    private int index = 1;
    /**
     * starttime and endtime hold the date part only (yyyy-MM-dd); they are empty until picked and
     * are sent as they are.
     */
    private String starttime = "";
    private String endtime = "";
    /**
     * Backing list for the adapter, which holds this same reference, so rows added here appear
     * after notifyDataSetChanged.
     */
    private ArrayList<MyWalletBean> list = new ArrayList<>();



    /**
     * Single place that ends a load, stopping both the refresh and the load-more indicator
     * whichever one was running.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADAPTER_REFUSH:
                    xlv.stopLoadMore();
                    xlv.stopRefresh();
                    // mAdapter stays null until the first successful page, so an early failure
                    // only stops the indicators.
                    if(mAdapter!=null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;

            }
        }
    };
    /**
     * netWorkError and getDataError step a later page back and stop the loading indicators.
     */
    private WebServicesHandler wsh = new WebServicesHandler(this) {

        @Override
        public void netWorkError(Context context, String methodName) {
            System.out.println( "========netWorkError");
            // Load-more already incremented page before the request, so stepping back makes the
            // next pull-up ask for the same page again.
            if (page != 0) {
                page--;
            }
            handler.sendEmptyMessage(ADAPTER_REFUSH);
        }

        @Override
        public void noInfos(Context context, String methodName) {
            System.out.println( "=======noInfos");
            // On later pages only the counter is undone; on page 0 it swaps to the empty view and
            // sends no ADAPTER_REFUSH.
            if(page!=0){
                page--;
                handler.sendEmptyMessage(ADAPTER_REFUSH);
            }else{
                relat_nodata.setVisibility(View.VISIBLE);
                xlv.setVisibility(View.GONE);
            }
        }

        @Override
        public void successGetInfos(Context context, Map<String, Object> map, String method) {
            if ("userTradeRecord".equals(method)) {
                // This local list shadows the field; getBean writes into the field through
                // this.list.
                List<Map<String,String>> list = (List<Map<String,String>>) map.get("connList");
                System.out.println("=======userTradeRecord=====>>>" + list);
                // The server marks "no rows" by returning a first row whose text contains the
                // method name. On page 0 this shows the empty view; on later pages it steps page
                // back and stops the loading indicators.
                if(page==0 && list.get(0).toString().contains("userTradeRecord")){
                    relat_nodata.setVisibility(View.VISIBLE);
                    xlv.setVisibility(View.GONE);
                }else if(list.get(0).toString().contains("userTradeRecord")){
                    page--;
                    xlv.stopLoadMore();
                    xlv.stopRefresh();
                }else{
                    // Rows must be in this.list before adapterDeal posts the refresh message, or
                    // the list would redraw stale data.
                    getBean(list);
                    adapterDeal();
                    relat_nodata.setVisibility(View.GONE);
                    xlv.setVisibility(View.VISIBLE);
                }

            }
        }
        @Override
        public void getDataError(Context context, String method) {
            System.out.println("=======getDataError");
            if (page != 0) {
                page--;
            }
            handler.sendEmptyMessage(ADAPTER_REFUSH);
        }
    };

    /**
     * 解析结果
     * @param list
     */
    private void getBean(List<Map<String,String>> list){
        // Page 0 replaces the rows and later pages append: a refresh gives 20 rows, and one
        // load-more after it gives 40.
        if(page==0){
            this.list.clear();
        }
        for(int i=0;i<list.size();i++){
            Map<String,String> map = list.get(i);
            String money = map.get("money");
            String title = map.get("title");
            String CONSUME_RECORD_ID = map.get("CONSUME_RECORD_ID");
            String ORDER_ID = map.get("ORDER_ID");
            String shijian = map.get("shijian");
            String TRADE_TYPE_ID = map.get("TRADE_TYPE_ID");
            String RECORD_DESC = map.get("RECORD_DESC");
            String type = map.get("type");
            // Values are passed by position to the bean constructor, so their order must match its
            // parameter list.
            MyWalletBean bean = new MyWalletBean(money,title,CONSUME_RECORD_ID,ORDER_ID,shijian,TRADE_TYPE_ID,RECORD_DESC,type);
            this.list.add(bean);
        }
    }

    /**
     * 适配器初始化和刷新
     */
    private void adapterDeal(){
        // The adapter is built once and bound to this.list; later calls only post the refresh
        // message.
        if(mAdapter==null){
            mAdapter = new VirtualOrderAdapter(list,this);
            xlv.setAdapter(mAdapter);
        }
        handler.sendEmptyMessage(ADAPTER_REFUSH);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactionrecordfkg);

        findView();
        getUser_2();

        // Extras "2", "3" and "4" select the tab with the same index and the same type; any other
        // value leaves type empty and the tabs as the layout draws them.
        String wallettype = getIntent().getStringExtra("wallettype");
        if(StrUtils.isNotNull(wallettype) && wallettype.equals("3")){
            type = "3";
            init(3);
        }else if(StrUtils.isNotNull(wallettype) && wallettype.equals("2")){
            type = "2";
            init(2);
        }else if(StrUtils.isNotNull(wallettype) && wallettype.equals("4")){
            type = "4";
            init(4);
        }
        // The first request runs before the picker exists; the picker is only needed later, when a
        // date field is clicked.
        userTradeRecord();
        initDatePicker();
    }

    /**
     * 找到对应控件
     */
    private void findView() {

        findViewById(R.id.transactinrecord_back).setOnClickListener(this);
        relat_nodata = (RelativeLayout) findViewById(R.id.relat_nodata);
        xlv = (XListView) findViewById(R.id.trfkg_xlv);
        xlv.setPullLoadEnable(true);
        xlv.setPullRefreshEnable(true);
        xlv.setXListViewListener(this);
        xlv.setHeadViewVisible(true);
        xlv.setIsHasData(true);
        xlv.setOnItemClickListener(this);
        xlv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // When scrolling reaches the row before the last one, load-more and the footer are
                // turned back on; with 22 items this fires at position 20.
                if(absListView.getLastVisiblePosition()==absListView.getCount()-2){
                    xlv.setPullLoadEnable(true);
                    xlv.setFootViewVisible(true);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When every item (more than two) fits on screen, the footer is hidden and the
                // has-data flag is cleared.
                if (totalItemCount > 2) {
                    if (visibleItemCount == totalItemCount) {
                        xlv.setFootViewVisible(false);
                        xlv.setIsHasData(false);
                    }
                }
            }
        });

        wallet_typequanbu = (TextView) findViewById(R.id.wallet_typequanbu);
        wallet_typegouwu = (TextView) findViewById(R.id.wallet_typegouwu);
        wallet_typezhuanzhang = (TextView) findViewById(R.id.wallet_typezhuanzhang);
        wallet_typechongzhi = (TextView) findViewById(R.id.wallet_typechongzhi);
        wallet_typetixian = (TextView) findViewById(R.id.wallet_typetixian);
        tvtype.add(wallet_typequanbu);
        tvtype.add(wallet_typegouwu);
        tvtype.add(wallet_typezhuanzhang);
        tvtype.add(wallet_typechongzhi);
        tvtype.add(wallet_typetixian);

        wallet_statusquanbu = (TextView) findViewById(R.id.wallet_statusquanbu);
        wallet_statusdaifahuo = (TextView) findViewById(R.id.wallet_statusdaifahuo);
        wallet_statusdaishouhuo = (TextView) findViewById(R.id.wallet_statusdaishouhuo);
        wallet_statusyiwancheng = (TextView) findViewById(R.id.wallet_statusyiwancheng);
        wallet_statustuikuan = (TextView) findViewById(R.id.wallet_statustuikuan);
        tvstatus.add(wallet_statusquanbu);
        tvstatus.add(wallet_statusdaifahuo);
        tvstatus.add(wallet_statusdaishouhuo);
        tvstatus.add(wallet_statusyiwancheng);
        tvstatus.add(wallet_statustuikuan);


        wallet_kaishishijian = (TextView) findViewById(R.id.wallet_kaishishijian);
        wallet_jieshushijian = (TextView) findViewById(R.id.wallet_jieshushijian);
        wallet_sousuo = (TextView) findViewById(R.id.wallet_sousuo);

        wallet_typequanbu.setOnClickListener(this);
        wallet_typegouwu.setOnClickListener(this);
        wallet_typezhuanzhang.setOnClickListener(this);
        wallet_typechongzhi.setOnClickListener(this);
        wallet_typetixian.setOnClickListener(this);
        wallet_statusquanbu.setOnClickListener(this);
        wallet_statusdaifahuo.setOnClickListener(this);
        wallet_statusdaishouhuo.setOnClickListener(this);
        wallet_statusyiwancheng.setOnClickListener(this);
        wallet_statustuikuan.setOnClickListener(this);
        wallet_kaishishijian.setOnClickListener(this);
        wallet_jieshushijian.setOnClickListener(this);
        wallet_sousuo.setOnClickListener(this);
    }

    /**
     * 获取登录存储信息
     */
    private void getUser_2(){
        dept_id = UtilTool.getUserStr(this, "DEPT_ID");
        user_id = UtilTool.getUserStr(this, "USER_ID");
    }



    /**
     * 访问我的钱包
     */
    private void userTradeRecord(){
        // The keys name the parameter type and repeat, so the order of these puts is the order of
        // the service arguments.
        final WebServicesMap servicesParameters = new WebServicesMap();
        servicesParameters.put("Integer", page);
        servicesParameters.put("Integer", count);
        servicesParameters.put("String", user_id);
        servicesParameters.put("String", type); //1商品，2转账，3充值，4提现
        servicesParameters.put("String", status);
        servicesParameters.put("String", starttime);    //yyyy-MM-dd
        servicesParameters.put("String", endtime);      //yyyy-MM-dd
        servicesParameters.put("String", "");
        setData(servicesParameters,"userTradeRecord");
    }

    /**
     * 访问网络公共方法
     *
     * @param servicesParameters 参数
     * @param MethodNames        方法名
     */
    private void setData(final WebServicesMap servicesParameters, final String MethodNames) {
        // The offline branch opens NetworkPromptActivity and runs no wsh callback, so any page
        // change made by the caller stays as it is.
        if (GetNetWork.getDecideNetwork(this)) {

            new CurrencyTask(MethodNames, servicesParameters, wsh, this) {
            }.execute();
        } else {
            ProgressUtil.hide();
            Intent intent = new Intent(this, NetworkPromptActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 切换类型选项的选中状态
     *
     * @param pos 选中的位置
     */
    private void init(int pos) {
        // Highlights the tab at pos and resets every other tab; a pos outside 0 to 4 clears all of
        // them.
        for (int i = 0; i < tvtype.size(); i++) {
            TextView tvs = tvtype.get(i);
            if (i == pos) {
                tvs.setBackground(getResources().getDrawable(R.drawable.fkg_bg_cornerlv_tracnsactlv));
                tvs.setTextColor(getResources().getColor(R.color.white));
            } else {
                tvs.setBackground(null);
                tvs.setTextColor(getResources().getColor(R.color.gray_two));
            }
        }

    }

    private void initst(int pos) {
        for (int i = 0; i < tvstatus.size(); i++) {
            TextView tvs = tvstatus.get(i);
            if (i == pos) {
                tvs.setBackground(getResources().getDrawable(R.drawable.fkg_bg_cornerlv_tracnsactlv));
                tvs.setTextColor(getResources().getColor(R.color.white));
            } else {
                tvs.setBackground(null);
                tvs.setTextColor(getResources().getColor(R.color.gray_two));
            }
        }

    }


    /**
     * 方法简介：用于日期的弹出和转换的初始化方法
     */
    private void initDatePicker() {

        // Same pattern as the picker's range bounds, so now can be passed to show() directly.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        now = sdf.format(new Date());
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The full string is parsed for the range check, and the date part is kept for the
                // request, so "yyyy-MM-dd HH:mm" becomes "yyyy-MM-dd".
                zhuanhuanshijian(index,time);
                String s = time.split(" ")[0];

                if(index==1){
                    starttime = s;
                    wallet_kaishishijian.setText(s);
                }else{
                    endtime = s;
                    wallet_jieshushijian.setText(s);
                }

            }
        }, "2010-01-01 00:00", "2060-01-01 00:00"); // 日期格式：yyyy-MM-dd HH:mm
        customDatePicker1.showSpecificTime(false); // 不显示时和分
        customDatePicker1.setIsLoop(true); // 允许循环滚动

    }
    /**
     * 这个方法是用来将选中的时间进行转换成需要的格式
     *
     * @param which 要转换的时间保存的位置（全局）
     * @param time 选择的时间
     */
    public void zhuanhuanshijian(int which,String time){

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        try {
            if(which==1){
                startData = df.parse(time);
            }else{
                endData = df.parse(time);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {

        // Type tabs map to type values "" and "1" to "4" at the same positions; status tabs map
        // positions 0 to 4 to "", "3", "4", "6" and "9".
        switch (view.getId()) {
            case R.id.transactinrecord_back:
                finish();
                break;
            case R.id.wallet_typequanbu:
                type = "";
                init(0);
                break;
            case R.id.wallet_typegouwu:
                type = "1";
                init(1);
                break;
            case R.id.wallet_typezhuanzhang:
                type = "2";
                init(2);
                break;
            case R.id.wallet_typechongzhi:
                type = "3";
                init(3);
                break;
            case R.id.wallet_typetixian:
                type = "4";
                init(4);
                break;
            case  R.id.wallet_statusquanbu:
                status = "";
                initst(0);
                break;
            case R.id.wallet_statusdaifahuo:
                status = "3";
                initst(1);
                break;
            case R.id.wallet_statusdaishouhuo:
                status = "4";
                initst(2);
                break;
            case R.id.wallet_statusyiwancheng:
                status = "6";
                initst(3);
                break;
            case R.id.wallet_statustuikuan:
                status = "9";
                initst(4);
                break;
            case R.id.wallet_kaishishijian:
                // index must be set before show, because one picker serves both fields and its
                // callback reads index.
                index=1;
                customDatePicker1.show(now);
                break;
            case R.id.wallet_jieshushijian:
                index=2;
                customDatePicker1.show(now);
                break;
            case R.id.wallet_sousuo:
                // page is reset even when the range check fails and no request is sent.
                page = 0;
                // The dates are compared only when both strings are set; the picker callback sets
                // each string together with its Date.
                if(StrUtils.isNotNull(starttime) && StrUtils.isNotNull(endtime) && startData.getTime()>endData.getTime()){
                    Toast.makeText(this,"您选择的开始时间大于结束时间！",Toast.LENGTH_LONG).show();
                }else{
                    userTradeRecord();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Reloads page 0 with the current filters, and getBean then replaces the list.
        page = 0;
        userTradeRecord();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; the error and empty callbacks undo it when no rows
        // arrive.
        page++;
        userTradeRecord();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header, so list row i is at position i+1.
        MyWalletBean bean = list.get(position-1);
        //商品消费跳转到商城订单   交易类型为 1
        if(bean.getTRADE_TYPE_ID().equals("1")){
            Intent intent = new Intent(this,MyOrderDetailsActivity.class);
            intent.putExtra("n_dingdanid",bean.getORDER_ID());
            startActivity(intent);
            // 提现跳转到提现详情    交易类型为 4
        }else if(bean.getTRADE_TYPE_ID().equals("4")){
            Intent intent = new Intent(this,TiXianDetailActivity.class);
            intent.putExtra("type", "2");
            intent.putExtra("txid", bean.getORDER_ID());
            startActivity(intent);
        }




    }

    /**
     * 订单适配器
     */
    class VirtualOrderAdapter extends BaseAdapter {

        private ArrayList<MyWalletBean> listMap = new ArrayList<>();
        private Context context;

        /**
         * Keeps the caller's list reference rather than a copy, so changes to the activity's list
         * show up here.
         */
        public VirtualOrderAdapter(ArrayList<MyWalletBean> listMap, Context context) {
            this.context = context;
            this.listMap = listMap;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list view shows no rows instead of failing.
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
            ViewHolder viewHolder;
            if (convertView == null) {
                // Rows are inflated once and reused; the holder caches the five text views on the
                // row's tag.
                convertView = LayoutInflater.from(context).inflate(R.layout.mywallet_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
                viewHolder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
                viewHolder.tv_text2 = (TextView) convertView.findViewById(R.id.tv_text2);
                viewHolder.tv_text3 = (TextView) convertView.findViewById(R.id.tv_text3);
                viewHolder.tv_text4 = (TextView) convertView.findViewById(R.id.tv_text4);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MyWalletBean bean = listMap.get(position);
            viewHolder.tv_text.setText(bean.getTitle());
            // money is parsed as a Float and shown with two decimals, so "12.5" becomes " ¥
            // 12.50".
            viewHolder.tv_text1.setText(" ¥ " + String.format("%.2f", Float.valueOf(bean.getMoney())));
            viewHolder.tv_text2.setText("交易号:" + bean.getORDER_ID());
            viewHolder.tv_text3.setText(bean.getShijian());
            viewHolder.tv_text4.setText(bean.getType());
            return convertView;
        }

        class ViewHolder{
            TextView tv_text,tv_text1,tv_text2,tv_text3,tv_text4;
        }
    }
}
