/*
 * Shows a paged list of platform red packets fetched from a web service and lets the user claim
 * one by tapping it. onCreate reads the stored user ids and an optional total, wires the
 * pull-to-refresh list, then requests page 0. Refresh and tab clicks reset the page to 0,
 * load-more advances it, and every request goes through setData, which runs a CurrencyTask that
 * reports back into the WebServicesHandler. List results fill the bean list that the adapter reads
 * by reference, and each completion path posts ADAPTER_REFUSH so the handler stops the loading
 * indicators and redraws; a successful claim reloads from page 0.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.RedPingTaiBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FKG_RedPingTaiActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private XListView redpingtai_xlv;
    /**
     * page is the zero-based page index sent with each list request, and count is the page size.
     * onLoadMore raises page before requesting, and the empty and error paths lower it again so
     * the same page is asked for next time.
     */
    private int page = 0, count = 20;
    private String n_roleid = "";
    private final int ADAPTER_REFUSH = 123;
    private VirtualOrderAdapter adapter;
    private LinearLayout linear_weishiyong, linear_yishiyong, linear_yiguoqi;
    /**
     * tv and tv1 are paired by index: init reads tv1.get(i) for each index of tv, so tv1 must hold
     * at least as many views as tv.
     */
    private ArrayList<TextView> tv = new ArrayList<TextView>();
    private ArrayList<TextView> tv1 = new ArrayList<TextView>();
    private TextView tv_weishiyong, tv_yishiyong, tv_yiguoqi, tv_weishiyong1, tv_yishiyong1, tv_yiguoqi1;
    private String user_id, dept_id;
    /**
     * Holds the "zongjine" extra as a number and stays 0 when the extra is absent or empty; a
     * non-numeric value makes Float.parseFloat throw in onCreate.
     */
    private float zongjine = 0;
    private RelativeLayout relat_nodata;
    private String redpacketid = "";
    /**
     * The adapter is given this same list object, so rows added or cleared here appear once
     * notifyDataSetChanged runs.
     */
    private ArrayList<RedPingTaiBean> list = new ArrayList<RedPingTaiBean>();
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redpingtai_activity);
        MapApps.addActivity(this);
        String allprice = getIntent().getStringExtra("zongjine");
        if (StrUtils.isNotNull(allprice)) {
            zongjine = Float.parseFloat(allprice);
        }
        // The user ids must be loaded before redpacketList, which sends user_id, and findview must
        // run first because the response callbacks touch relat_nodata and redpingtai_xlv.
        getUser_2();
        findview();
        redpacketList();
    }

    private void findview() {
        findViewById(R.id.redpingtai_back).setOnClickListener(this);
        relat_nodata = (RelativeLayout) findViewById(R.id.relat_nodata);
        redpingtai_xlv = (XListView) findViewById(R.id.redpingtai_xlv);
        redpingtai_xlv.setPullLoadEnable(true);
        redpingtai_xlv.setPullRefreshEnable(true);
        redpingtai_xlv.setXListViewListener(this);
        redpingtai_xlv.setHeadViewVisible(true);
        redpingtai_xlv.setIsHasData(true);
        redpingtai_xlv.setOnItemClickListener(this);
        redpingtai_xlv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops with the last visible position two before the item count,
                // load-more and the footer are switched back on; for example with 22 items,
                // resting on position 20 re-enables them.
                int lastVisibleItem = view.getLastVisiblePosition();
                int totalItemCount = view.getCount();
                if (lastVisibleItem == totalItemCount - 2) {
                    redpingtai_xlv.setPullLoadEnable(true);
                    redpingtai_xlv.setFootViewVisible(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // When every item fits on screen and there are more than two, the footer is hidden
                // and the has-data flag cleared, so a short list shows no load-more footer.
                if (totalItemCount > 2) {
                    if (visibleItemCount == totalItemCount) {
                        redpingtai_xlv.setFootViewVisible(false);
                        redpingtai_xlv.setIsHasData(false);
                    }
                }
            }
        });
    }

    private void getUser_2() {
        user_id = UtilTool.getUserStr(this, "USER_ID");
        dept_id = UtilTool.getUserStr(this, "DEPT_ID");
        n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MapApps.removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 平台红包
     */
    private void redpacketList() {
        ProgressUtil.show(this, "");
        WebServicesMap servicesParameters = new WebServicesMap();
        // Parameters are put in the order page, count, user id, type, null; a new parameter has to
        // go in the position the service call expects.
        servicesParameters.put("Integer", page);
        servicesParameters.put("Integer", count);
        servicesParameters.put("String", user_id);
        // type stays 0 until a tab click sets it to 1, 2 or 3.
        servicesParameters.put("Integer", type);
        servicesParameters.put("String", null);
        setData(servicesParameters, "redpacketList");
    }

    private int type = 0;

    /**
     * 获取红包
     */
    private void getRedpacket() {
        ProgressUtil.show(this, "");
        WebServicesMap servicesParameters = new WebServicesMap();
        servicesParameters.put("String", user_id);
        // redpacketid is the id of the row last tapped in onItemClick.
        servicesParameters.put("String", redpacketid);
        servicesParameters.put("String", null);
        setData(servicesParameters, "getRedpacket");
    }

    private WebServicesHandler wsh = new WebServicesHandler(this) {
        public void noInfos(Context context, String methodName) {
            System.out.println("======noInfos");
            // On a later page with no rows, page steps back so the next load-more asks for the
            // same page again; for example an empty page 2 sets page to 1, and the next pull
            // requests 2 once more. On page 0 the no-data view replaces the list.
            if (page != 0) {
                page = page - 1;
                handler.sendEmptyMessage(ADAPTER_REFUSH);
            } else {
                relat_nodata.setVisibility(View.VISIBLE);
                redpingtai_xlv.setVisibility(View.GONE);
            }
        }

        public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
            if ("redpacketList".equals(methodName)) {// 平台红包
                List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
                System.out.println("=======redpacketList=平台红包=====" + list);
                // A first row carrying the key "redpacketList" marks an empty result. On page 0
                // the no-data view replaces the list; on later pages the rows already shown stay,
                // page steps back and the loading indicators stop.
                if (list.get(0).containsKey("redpacketList") && page == 0) {
                    relat_nodata.setVisibility(View.VISIBLE);
                    redpingtai_xlv.setVisibility(View.GONE);
                } else if (list.get(0).containsKey("redpacketList")) {
                    page--;
                    handler.sendEmptyMessage(ADAPTER_REFUSH);
                } else {
                    // getBean runs before adapterDeal so the rows are already in the shared list
                    // when the adapter is notified.
                    getBean(list);
                    adapterDeal();
                    relat_nodata.setVisibility(View.GONE);
                    redpingtai_xlv.setVisibility(View.VISIBLE);
                }
            } else if ("getRedpacket".equals(methodName)) {// 获取红包
                List<Map<String, String>> lists = (List<Map<String, String>>) connMap.get("connList");
                System.out.println("=======getRedpacket====修改=======" + lists);
                // The claim counts as successful when the first row's text contains "true";
                // reloading from page 0 replaces the list so the claimed packet shows its new
                // state. Any other reply leaves the list as it is.
                if (lists.get(0).toString().contains("true")) {
                    page = 0;
                    redpacketList();
                }
            }
        }

        // Data errors and network errors share onRequestError, which adjusts page only for list
        // requests.
        public void getDataError(Context context, String methodName) {
            System.out.println("=======getDataError");
            onRequestError(methodName);
        }

        public void netWorkError(Context context, String methodName) {
            System.out.println("=======netWorkError");
            onRequestError(methodName);
        }
    };

    private void onRequestError(String methodName) {
        // A failed later page undoes the page++ from onLoadMore, and the indicators stop.
        if ("redpacketList".equals(methodName) && page != 0) {
            page = page - 1;
        }
        handler.sendEmptyMessage(ADAPTER_REFUSH);
        // The failure toast is shown for both list and claim requests.
        Toast.makeText(this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }

    private void getBean(List<Map<String, String>> list) {
        // Page 0 clears the list so a refresh or tab change replaces the rows, while later pages
        // append; page 0 with 20 rows followed by page 1 with 5 gives 25 rows.
        if (page == 0) {
            this.list.clear();
        }
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
            String id = map.get("id");
            String endtime = map.get("endtime");
            String limit = map.get("limit");
            String istrue = map.get("istrue");
            String price = map.get("price");
            String eachlimit = map.get("eachlimit");
            String giveout = map.get("giveout");
            String title = map.get("title");
            String picurl = map.get("img");
            // A key missing from a row leaves the matching bean field null.
            RedPingTaiBean bean = new RedPingTaiBean(id, endtime, limit, istrue, price, eachlimit, giveout, title, picurl);
            this.list.add(bean);
        }
    }

    // 适配器处理
    private void adapterDeal() {
        // The adapter is created and bound once, on the first successful load; later loads only
        // post the refresh message.
        if (adapter == null) {
            adapter = new VirtualOrderAdapter(list, this);
            redpingtai_xlv.setAdapter(adapter);
        }
        handler.sendEmptyMessage(ADAPTER_REFUSH);
    }

    // handler处理
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADAPTER_REFUSH:
                    // Both indicators are stopped whichever of refresh or load-more started the
                    // request.
                    redpingtai_xlv.stopLoadMore();
                    redpingtai_xlv.stopRefresh();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    private void setData(WebServicesMap servicesParameters, String MethodNames) {
        // With no network nothing is sent: the progress dialog is hidden and the network prompt
        // screen opens instead.
        if (GetNetWork.getDecideNetwork(FKG_RedPingTaiActivity.this)) {
            // The method name travels with the task so the handler callbacks can tell list replies
            // from claim replies.
            CurrencyTask request = new CurrencyTask(MethodNames, servicesParameters,
                    wsh, FKG_RedPingTaiActivity.this) {
            };
            request.execute();
        } else {
            ProgressUtil.hide();
            Intent intent = new Intent(FKG_RedPingTaiActivity.this,
                    NetworkPromptActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void init(int pos) {
        // Highlights tab pos: its tv view takes the fkg_lvcolor background and its tv1 label the
        // same text color, while every other tab is reset to white and black.
        for (int i = 0; i < tv.size(); i++) {
            TextView tvs = tv.get(i);
            TextView tvs1 = tv1.get(i);
            if (i == pos) {
                tvs.setBackgroundColor(getResources().getColor(R.color.fkg_lvcolor));
                tvs1.setTextColor(getResources().getColor(R.color.fkg_lvcolor));
            } else {
                tvs.setBackgroundColor(getResources().getColor(R.color.white));
                tvs1.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tab marks itself, sets its type, resets page to 0 and reloads, so getBean
            // clears the old rows.
            case R.id.linear_weishiyong:// 未使用
                init(0);
                type = 1;
                page = 0;
                redpacketList();
                break;
            case R.id.linear_yishiyong:// 已使用
                init(1);
                type = 2;
                page = 0;
                redpacketList();
                break;
            case R.id.linear_yiguoqi:// 已过期
                init(2);
                type = 3;
                page = 0;
                redpacketList();
                break;
            case R.id.redpingtai_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting page to 0 makes getBean replace the list instead of appending.
        page = 0;
        redpacketList();
    }

    @Override
    public void onLoadMore() {
        // The increment happens before the request; noInfos, an empty result or an error undoes
        // it.
        page++;
        redpacketList();
    }

    /**
     * Reads the activity's bean list by reference, so it needs no copy or reset when pages load.
     */
    class VirtualOrderAdapter extends BaseAdapter {

        private ArrayList<RedPingTaiBean> listMap = new ArrayList<RedPingTaiBean>();
        private Context context;

        public VirtualOrderAdapter(ArrayList<RedPingTaiBean> listMap, Context context) {
            this.context = context;
            this.listMap = listMap;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty, giving zero rows.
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
            // Each row view is inflated once and its child views are cached in a ViewHolder stored
            // as the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.redpingtai_item, null);
                viewHolder = new ViewHolder();

                viewHolder.tv_pintaired = (TextView) convertView.findViewById(R.id.tv_pintaired);
                viewHolder.tv_pintaired1 = (TextView) convertView.findViewById(R.id.tv_pintaired1);
                viewHolder.tv_pintaired2 = (TextView) convertView.findViewById(R.id.tv_pintaired2);
                viewHolder.tv_pintaired3 = (TextView) convertView.findViewById(R.id.tv_pintaired3);
                viewHolder.tv_pintaired4 = (TextView) convertView.findViewById(R.id.tv_pintaired4);
                viewHolder.tv_pintaired5 = (TextView) convertView.findViewById(R.id.tv_pintaired5);
                viewHolder.tv_pintaired6 = (TextView) convertView.findViewById(R.id.tv_pintaired6);
                viewHolder.iv_pingtaired = (ImageView) convertView.findViewById(R.id.iv_pingtaired);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            RedPingTaiBean bean = listMap.get(position);
            viewHolder.tv_pintaired.setText("¥ " + bean.getPrice());
            viewHolder.tv_pintaired1.setText("购满" + bean.getLimit() + "元使用");
            viewHolder.tv_pintaired2.setText("每人仅限兑换" + bean.getEachlimit() + "张");
            viewHolder.tv_pintaired3.setText("有效期：" + bean.getEndtime());
            viewHolder.tv_pintaired4.setText("已领取" + bean.getGiveout() + "张");
            String istrue = bean.getIstrue();
            // Only the exact value "true" marks a packet as claimable and shows "立即领取"; anything
            // else, including null, shows "领取成功".
            if (StrUtils.isNotNull(istrue) && istrue.equals("true")) {
                istrue = "立即领取";
            } else {
                istrue = "领取成功";
            }
            viewHolder.tv_pintaired5.setText(istrue);// 是否可以领取
            viewHolder.tv_pintaired6.setText(bean.getTitle());
            // Disk caching is off, so the image is fetched again for each load; the default
            // drawable appears while loading and on failure.
            Glide.with(context).load(bean.getPicurl()).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(viewHolder.iv_pingtaired);
            return convertView;
        }

        class ViewHolder {
            TextView tv_pintaired, tv_pintaired1, tv_pintaired2, tv_pintaired3, tv_pintaired4, tv_pintaired5, tv_pintaired6;
            ImageView iv_pingtaired;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int i, long arg3) {
        // Subtracting one maps the clicked position to the bean index: the first data row arrives
        // as 1 and reads list.get(0).
        index = i - 1;
        RedPingTaiBean bean = list.get(index);
        // Only a claimable row starts a claim; tapping any other row does nothing.
        if (StrUtils.isNotNull(bean.getIstrue()) && bean.getIstrue().equals("true")) {
            redpacketid = bean.getId();
            getRedpacket();
        }
    }
}
