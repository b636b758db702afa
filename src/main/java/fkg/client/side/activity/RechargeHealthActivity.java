/*
 * Shows a paged, pull-to-refresh list of recharge packages fetched from a web service, and opens a
 * detail screen when a row is tapped. onCreate reads the stored user ids, wires up the XListView,
 * then requests page 0. onRefresh and onLoadMore reset or advance the page counter before
 * requesting again. Results arrive in the WebServicesHandler callbacks, which either add rows to
 * the shared list or show the empty view, and step the page back when a later page fails. Most
 * paths end by posting ADAPTER_REFUSH, so the handler stops the list's spinners and redraws the
 * adapter over that same list.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.RechargeHealthBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RechargeHealthActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private XListView rechargehealth_xlv;
    private RelativeLayout relat_nodata;
    private CashTicketAdapter adapter;
    private String dept_id;
    /**
     * Position of the last tapped row, taken from the view tag in onClick; a successful
     * deleteAddress reply removes the row at this position.
     */
    private int index;
    private String user_id;

    /**
     * Zero-based page number sent as the first request argument; 0 means a fresh load, which makes
     * getBean clear the list, and count is the page size sent next.
     */
    private int page = 0;
    private int count = 20;
    /**
     * Message code the callbacks post so that stopping the indicators and notifying the adapter
     * happen inside the handler.
     */
    private final int ADAPTER_REFUSH = 123;
    private String n_roleid = "";
    private String n_shid = "";

    /**
     * Backing data shared by reference with CashTicketAdapter, so clearing or appending here is
     * what the list shows after notifyDataSetChanged.
     */
    private ArrayList<RechargeHealthBean> list = new ArrayList<>();

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADAPTER_REFUSH:
                    // Both stop calls run on every refresh, so the indicator ends whichever
                    // gesture (pull down or pull up) started the request.
                    rechargehealth_xlv.stopLoadMore();
                    rechargehealth_xlv.stopRefresh();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * Turns server rows into beans; on page 0 the old rows are dropped first so a refresh replaces
     * the list, while later pages append, e.g. page 1 with 20 rows grows a 20-item list to 40.
     */
    private void getBean(List<Map<String, String>> list) {
        if (page == 0) {
            this.list.clear();
        }
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);

            String v_caiming = map.get("v_caiming");
            String dept_id = map.get("dept_id");
            String n_caijia = map.get("n_caijia");
            String title = map.get("title");
            String count = map.get("count");
            String n_zsje = map.get("n_zsje");
            String n_czje = map.get("n_czje");
            String n_czid = map.get("n_czid");
            String picurl = map.get("picurl");
            String n_caidanid = map.get("n_caidanid");

            // Each field is read from the row map by key, so a key the server omits becomes null
            // in the bean.
            RechargeHealthBean bean = new RechargeHealthBean(v_caiming, dept_id, n_caijia, title, count, n_zsje, n_czje, n_czid, picurl, n_caidanid);

            this.list.add(bean);
        }
    }

    /**
     * The adapter is created and attached only when the first data arrives; after that only the
     * refresh message is posted, and the same adapter redraws the grown list.
     */
    private void adapterDeal() {
        if (adapter == null) {
            adapter = new CashTicketAdapter(list, this);
            rechargehealth_xlv.setAdapter(adapter);
        }
        handler.sendEmptyMessage(ADAPTER_REFUSH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MapApps.addActivity(this);
        setContentView(R.layout.rechargehealth_activity);
        // User ids must be loaded before the request because it sends user_id, and findview must
        // run first because the callbacks touch rechargehealth_xlv and relat_nodata.
        getUser_2();
        findview();
        zhimaGoodsList();
    }

    private void findview() {
        findViewById(R.id.rechargehealth_back).setOnClickListener(this);
        relat_nodata = (RelativeLayout) findViewById(R.id.relat_nodata);
        rechargehealth_xlv = (XListView) findViewById(R.id.rechargehealth_xlv);
        rechargehealth_xlv.setPullLoadEnable(true);
        rechargehealth_xlv.setPullRefreshEnable(true);
        rechargehealth_xlv.setXListViewListener(this);
        rechargehealth_xlv.setHeadViewVisible(true);
        rechargehealth_xlv.setIsHasData(true);
        rechargehealth_xlv.setOnItemClickListener(this);

        rechargehealth_xlv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 判断是否滚动到底部
                if (view.getLastVisiblePosition() == view.getCount() - 2) {
                    // 加载更多功能的代码
                    rechargehealth_xlv.setPullLoadEnable(true);
                    // Fires when the last visible position equals getCount() - 2, e.g. with 22
                    // items when position 20 is the last one visible, and turns load-more back on.
                    rechargehealth_xlv.setFootViewVisible(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When every item fits on screen, e.g. 5 visible of 5 total, the footer is hidden
                // and the list is marked as having no more data, so a short list shows no
                // load-more footer.
                if (totalItemCount > 2 && visibleItemCount == totalItemCount) {
                    rechargehealth_xlv.setFootViewVisible(false);
                    rechargehealth_xlv.setIsHasData(false);
                }
            }
        });
    }

    private void getUser_2() {
        // Values come from the user data stored through UtilTool; n_shid is not set here and keeps
        // its empty default.
        user_id = UtilTool.getUserStr(this, "USER_ID");
        dept_id = UtilTool.getUserStr(this, "DEPT_ID");
        n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取套餐列表
     */
    private void zhimaGoodsList() {
        // Each put pairs a type name with a value, added in the order page, count, user_id and
        // then two empty strings.
        ProgressUtil.show(this, "");
        WebServicesMap servicesParameters = new WebServicesMap();
        servicesParameters.put("Integer", page);
        servicesParameters.put("Integer", count);
        servicesParameters.put("String", user_id);
        servicesParameters.put("String", "");
        servicesParameters.put("String", "");
        setData(servicesParameters, "zhimaGoodsList");
    }

    /**
     * 删除地址
     */
    private void deleteAddress() {
        // Sends user_id, n_shid and the action "delete"; the reply is handled in the deleteAddress
        // branch of wsh.
        ProgressUtil.show(this, "");
        WebServicesMap servicesParameters = new WebServicesMap();
        servicesParameters.put("String", user_id);
        servicesParameters.put("String", n_shid);
        servicesParameters.put("String", "delete");
        setData(servicesParameters, "deleteAddress");

    }

    private WebServicesHandler wsh = new WebServicesHandler(this) {

        @Override
        public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
            if ("zhimaGoodsList".equals(methodName)) {

                List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
                System.out.println("======list==zhimaGoodsList=" + list);
                // A first row that has the key "zhimaGoodsList" marks a reply with no goods: on
                // page 0 the empty view replaces the list, and on a later page only the indicators
                // are stopped.
                if (list.get(0).containsKey("zhimaGoodsList") && page == 0) {
                    relat_nodata.setVisibility(View.VISIBLE);
                    rechargehealth_xlv.setVisibility(View.GONE);
                } else if (list.get(0).containsKey("zhimaGoodsList")) {
                    handler.sendEmptyMessage(ADAPTER_REFUSH);
                } else {
                    getBean(list);
                    adapterDeal();
                    relat_nodata.setVisibility(View.GONE);
                    rechargehealth_xlv.setVisibility(View.VISIBLE);
                }

            } else if ("deleteAddress".equals(methodName)) {
                List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
                System.out.println("======list=deleteAddress==" + list);
                // Success is judged by "true" appearing in the first row's text; the row is then
                // removed locally, without reloading from the server.
                if (list.get(0).toString().contains("true")) {
                    RechargeHealthActivity.this.list.remove(index);
                    handler.sendEmptyMessage(ADAPTER_REFUSH);
                }

            }
        }

        @Override
        public void getDataError(Context context, String methodName) {
            System.out.println("=======getDataError");
            // A failed later page steps page back, so the next load-more asks for the same page
            // again, e.g. a failed page 2 resets page to 1 and the next onLoadMore requests 2.
            if ("zhimaGoodsList".equals(methodName) && page != 0) {
                page--;
            }
            handler.sendEmptyMessage(ADAPTER_REFUSH);
        }

        @Override
        public void netWorkError(Context context, String methodName) {
            System.out.println("=======netWorkError");
            if ("zhimaGoodsList".equals(methodName) && page != 0) {
                page--;
            }
            handler.sendEmptyMessage(ADAPTER_REFUSH);
        }

        @Override
        public void noInfos(Context context, String methodName) {
            System.out.println("======noInfos");
            // With no data on a later page the counter is undone; on page 0 the empty view is
            // shown and no refresh message is posted.
            if (page != 0) {
                page--;
                handler.sendEmptyMessage(ADAPTER_REFUSH);
            } else {
                relat_nodata.setVisibility(View.VISIBLE);
                rechargehealth_xlv.setVisibility(View.GONE);
            }

        }

    };

    private void setData(WebServicesMap servicesParameters, String MethodNames) {
        // When the network check fails, the progress dialog opened by the caller is hidden and a
        // network prompt screen starts; no wsh callback runs in that case.
        if (GetNetWork.getDecideNetwork(this)) {
            // CurrencyTask carries the method name and parameters and reports the outcome to wsh
            // under that same method name.
            new CurrencyTask(MethodNames, servicesParameters, wsh, this) {

            }.execute();
        } else {
            ProgressUtil.hide();
            Intent intent = new Intent(this, NetworkPromptActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rechargehealth_back:// 返回
                finish();
                break;
            case R.id.tv_cktcxq: {
                // The tag holds the row position set in getView, and the bean at that position is
                // passed to the detail screen as the "bean" extra.
                index = (Integer) v.getTag();
                RechargeHealthBean bean = list.get(index);
                System.out.println("======adasd==>>>" + index);
                Intent intents = new Intent(this, RechargeHealthDetailActivity.class);
                intents.putExtra("bean", bean);
                startActivity(intents);
                break;
            }
            case R.id.linear_health: {
                // Opens the goods detail screen with the row's menu id as "spid" and its dept_id.
                index = (Integer) v.getTag();
                RechargeHealthBean beans = list.get(index);
                Intent intent = new Intent(this, GoodsDetailsFragmentActivity.class);
                intent.putExtra("spid", beans.getN_caidanid());
                intent.putExtra("dept_id", beans.getDept_id());
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes getBean clear the old rows when the reply arrives.
        page = 0;
        zhimaGoodsList();
    }

    @Override
    public void onLoadMore() {
        // Advances to the next page before requesting; the error callbacks undo this step if the
        // request fails.
        page = page + 1;
        zhimaGoodsList();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    /**
     * 套餐列表
     */
    class CashTicketAdapter extends BaseAdapter {

        /**
         * Holds the activity's list reference, so the adapter sees every change made by getBean
         * and the delete branch.
         */
        private ArrayList<RechargeHealthBean> listMap = new ArrayList<RechargeHealthBean>();
        private Context context;

        public CashTicketAdapter(ArrayList<RechargeHealthBean> listMap, Context context) {

            this.context = context;
            this.listMap = listMap;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated only when there is no recycled view; otherwise the cached
            // ViewHolder saves the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.rechargehealth_item, null);
                viewHolder = new ViewHolder();

                viewHolder.iv_health = (ImageView) convertView.findViewById(R.id.iv_health);
                viewHolder.tv_context = (TextView) convertView.findViewById(R.id.tv_context);
                viewHolder.tv_context1 = (TextView) convertView.findViewById(R.id.tv_context1);
                viewHolder.tv_context2 = (TextView) convertView.findViewById(R.id.tv_context2);
                viewHolder.tv_context3 = (TextView) convertView.findViewById(R.id.tv_context3);
                viewHolder.tv_context4 = (TextView) convertView.findViewById(R.id.tv_context4);
                viewHolder.tv_context5 = (TextView) convertView.findViewById(R.id.tv_context5);
                viewHolder.tv_cktcxq = (TextView) convertView.findViewById(R.id.tv_cktcxq);
                viewHolder.linear_health = (LinearLayout) convertView.findViewById(R.id.linear_health);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Tags and listeners are reset on every bind because a recycled row may now show a
            // different position; the activity is the click handler, so context must be the
            // activity.
            viewHolder.tv_cktcxq.setTag(position);
            viewHolder.tv_cktcxq.setOnClickListener((View.OnClickListener) context);

            viewHolder.linear_health.setTag(position);
            viewHolder.linear_health.setOnClickListener((View.OnClickListener) context);

            RechargeHealthBean bean = listMap.get(position);

            viewHolder.tv_context.setText(bean.getTitle());// 套餐
            // Amounts arrive as strings and are parsed with Float.valueOf, then shown with two
            // decimals, e.g. "12.5" becomes "¥ 12.50".
            viewHolder.tv_context1.setText("¥ " + String.format("%.2f", Float.valueOf(bean.getN_czje())));
            viewHolder.tv_context2.setText(bean.getCount() + "(月)");
            viewHolder.tv_context3.setText("¥ " + String.format("%.2f", Float.valueOf(bean.getN_caijia())));
            viewHolder.tv_context4.setText(bean.getV_caiming());
            viewHolder.tv_context5.setText("¥ " + String.format("%.2f", Float.valueOf(bean.getN_caijia())));

            // The disk cache is off for these images, and the default image shows while an image
            // loads or when it fails.
            Glide.with(context).load(bean.getPicurl()).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(viewHolder.iv_health);

            return convertView;
        }

        class ViewHolder {
            ImageView iv_health;
            TextView tv_context;
            TextView tv_context1;
            TextView tv_context2;
            TextView tv_context3;
            TextView tv_context4;
            TextView tv_context5;
            TextView tv_cktcxq;
            LinearLayout linear_health;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the activity from the MapApps registry it joined in onCreate.
        MapApps.removeActivity(this);
    }

}
