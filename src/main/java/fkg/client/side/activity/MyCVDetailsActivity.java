/*
 * Shows a paged, pull-to-refresh list of the entries in one résumé category and lets the user
 * open, add or delete entries. The category is chosen by the OP_ID and tableName extras, and the
 * intent action is used as the title. onCreate binds the views and reads the department id and
 * intent data; onResume and onRefresh reset page to 0 before calling getData, while onLoadMore
 * advances page first. Every request goes through setParam to a CurrencyTask whose reply returns
 * to the wsh handler, which turns rows into CVBean objects in the shared beans list and refreshes
 * the adapter. A long press records postion, the delete dialog sends getStatusByDeletePj, and a
 * "true" flag removes that entry locally.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gs.DataBean.CVBean;
import com.gs.adapter.CVDetailsAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;
import com.gs.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyCVDetailsActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, XListView.IXListViewListener {
    private TextView tittle, add;
    private XListView xlv;
    private CVDetailsAdapter adapter;
    /**
     * OP_ID and tableName come from the launching intent, tittles is its action string (used for
     * the title and the add button label), and DEPT_ID is read from the stored user data.
     */
    private String OP_ID , tableName, tittles, DEPT_ID;
    private MyDialog dialog;
    /**
     * Holds the entry sent in the last delete request so that the reply can remove that same
     * object from beans.
     */
    private CVBean delBean;
    /**
     * page is the zero-based page index sent to the server, and postion is the beans index of the
     * last long-pressed row.
     */
    private int page, postion;
    /**
     * Rows from every loaded page build up here; the list is cleared only when a page 0 result
     * arrives.
     */
    ArrayList<CVBean> beans = new ArrayList<CVBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cvdetails);
        // Views must be bound first, because getIntentData writes the title and the add button
        // text.
        findView();
        getUser_2();
        getIntentData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading from page 0 on each resume makes entries added in TableAdd appear on return;
        // the page 0 result replaces the list rather than adding to it.
        page = 0 ;
        getData();
    }

    private void findView() {
        tittle = (TextView) findViewById(R.id.cvdetail_tittle);
        findViewById(R.id.cvdetail_back).setOnClickListener(this);
        add = (TextView) findViewById(R.id.cvdetail_add);
        add.setOnClickListener(this);
        xlv = (XListView) findViewById(R.id.cvdetail_xlv);
        xlv.setPullLoadEnable(true);
        xlv.setPullRefreshEnable(true);
        // The activity itself receives the refresh and load-more callbacks below.
        xlv.setXListViewListener(this);
        xlv.setHeadViewVisible(true);
        xlv.setFootViewVisible(true);
        xlv.setIsHasData(false);
        xlv.setOnItemClickListener(this);
        xlv.setOnItemLongClickListener(this);
    }

    //DEPT_ID
    private void getUser_2(){
        DEPT_ID = UtilTool.getUserStr(this, "DEPT_ID");
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // The action string doubles as the category title; a title "X" gives the add button the
        // text "添加X".
        tittles = intent.getAction();
        tittle.setText(tittles);
        add.setText("添加" + tittles);
        OP_ID = intent.getStringExtra("OP_ID");
        tableName = intent.getStringExtra("tableName");
    }

    public void getData(){
        WebServicesMap servicesParameters = new WebServicesMap();
        // Arguments are added by type tag in sequence and the tags repeat, so the order of these
        // calls sets each argument's place; OP_ID comes first, then page and the page size of 10.
        servicesParameters.put("Integer", OP_ID);
        servicesParameters.put("Integer", page);
        servicesParameters.put("Integer", 10);
        servicesParameters.put("String", null);
        servicesParameters.put("String", DEPT_ID);
        servicesParameters.put("String", "");
        servicesParameters.put("String", null);
        servicesParameters.put("String", null);
        servicesParameters.put("String", null);
        servicesParameters.put("String", null);
        servicesParameters.put("String", "1#asc");
        servicesParameters.put("String", "附近不限距离");
        String G_longitude = "";
        String G_latitude = "";
        String lon = UtilTool.getString(this, "SearchPoint_lon");
        String lat = UtilTool.getString(this, "SearchPoint_lat");
        // A stored search point takes precedence: when SearchPoint_lon is non-empty and not the
        // text "null", it is sent together with SearchPoint_lat, and the latitude gets no check of
        // its own.
        if (lon != null && !lon.equals("") && !lon.equals("null")) {
            G_longitude = lon;
            G_latitude = lat;
        }
        if (G_longitude != null && !"".equals(G_longitude) && !"null".equals(G_longitude)) {
            servicesParameters.put("String", G_longitude);
            servicesParameters.put("String", G_latitude);
        } else {
            // Otherwise the stored G_longitude and G_latitude values are sent as they are.
            servicesParameters.put("String", UtilTool.getString(this, "G_longitude"));
            servicesParameters.put("String", UtilTool.getString(this, "G_latitude"));
        }
        servicesParameters.put("String", null);
        servicesParameters.put("Integer", 150);
        servicesParameters.put("String", UtilTool.getUserStr(this, "DEPT_ID"));
        servicesParameters.put("String", "1");
        servicesParameters.put("String", "0");
        // The method name sent here is what selects the matching branch in wsh when the reply
        // arrives.
        setParam("getDataList_souBao_lpdc", servicesParameters);
    }

    /**
     * Opens TableAdd to create a new entry in this category, passing the category ids, the title,
     * and layerCode as the text "false".
     */
    private void skipTableAdd(String op_id ,String tableName) {
        Intent intents = new Intent(this, TableAdd.class);
        intents.putExtra("OP_ID", op_id);
        intents.putExtra("tableName",tableName);
        intents.putExtra("layerCode","false");
        intents.putExtra("tittle",tittles);
        startActivity(intents);
    }

    /**
     * Handles the replies to both requests this activity makes; each callback stops the refresh
     * and load-more indicators, so the spinner also ends on an error, an empty reply or a network
     * failure.
     */
    private WebServicesHandler wsh = new WebServicesHandler(this) {

        @Override
        public void getDataError(Context ctx, String methodName) {
            xlv.stopLoadMore();
            xlv.stopRefresh();
        }

        @Override
        public void successGetInfos(Context ctx, Map<String, Object> connMap,
                                    String methodName) {
            xlv.stopLoadMore();
            xlv.stopRefresh();
            if ("getDataList_souBao_lpdc".equals(methodName)) {
                @SuppressWarnings("unchecked")
                List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
                System.err.println("zzz"+list);
                // Page 0 replaces the list and later pages append to it; with 10 rows per page,
                // one load-more after page 0 grows beans from 10 to 20 entries.
                if(page == 0){
                    beans.clear();
                }
                // Each OP_ID stores different columns, so each branch maps them to the bean's
                // slots; an OP_ID with no branch adds nothing and the list keeps only what was
                // cleared or loaded before.
                if("178".equals(OP_ID)){
                    for(int i = 0;i<list.size();i++){
                        Map<String, String> map = list.get(i);
                        CVBean bean = new CVBean();
                        String first = getContent(map, "FNAME");
                        bean.setFirst(first);
                        String second = getContent(map, "FNAME1");
                        bean.setSeocond(second);
                        String third = getContent(map, "FNAME0");
                        bean.setThird(third);
                        String fid = map.get("FID");
                        bean.setFID(fid);
                        beans.add(bean);
                    }
                }else if("177".equals(OP_ID)){
                    for(int i = 0;i<list.size();i++){
                        Map<String, String> map = list.get(i);
                        CVBean bean = new CVBean();
                        String first = getContent(map, "FNAME");
                        bean.setFirst(first);
                        String second0 = getContent(map, "FNAME0");
                        String second1 = getContent(map, "FNAME1");
                        // Two columns are joined with a space into the second slot, so "A" and "B"
                        // give "A B".
                        bean.setSeocond(second0+" "+second1);
                        String third = getContent(map, "FNAME2");
                        bean.setThird(third);
                        String fid = map.get("FID");
                        bean.setFID(fid);
                        beans.add(bean);
                    }
                }else if("173".equals(OP_ID)){
                    for(int i = 0;i<list.size();i++){
                        Map<String, String> map = list.get(i);
                        CVBean bean = new CVBean();
                        String first = getContent(map, "FNAME");
                        String seocond = getContent(map, "FNAME0");
                        String third = getContent(map, "FNAME1");
                        String fore = getContent(map, "FNAME2");
                        bean.setFirst(first);
                        bean.setSeocond(seocond);
                        bean.setThird(third);
                        // Only this category fills the fourth slot.
                        bean.setFore(fore);
                        String fid = map.get("FID");
                        bean.setFID(fid);
                        beans.add(bean);
                    }
                }else if("175".equals(OP_ID)){
                    for(int i = 0;i<list.size();i++){
                        Map<String, String> map = list.get(i);
                        CVBean bean = new CVBean();
                        String first = getContent(map, "FNAME");
                        bean.setFirst(first);
                        String second1 = getContent(map, "FNAME1");
                        String second0 = getContent(map, "FNAME0");
                        // In this category FNAME1 comes before FNAME0 in the joined text, the
                        // reverse of the 177 branch.
                        bean.setSeocond(second1+" "+second0);
                        String third = getContent(map, "FNAME3");
                        bean.setThird(third);
                        String fid = map.get("FID");
                        bean.setFID(fid);
                        beans.add(bean);
                    }
                }
                adapterDeal();
            }else if("getStatusByDeletePj".equals(methodName)){
                @SuppressWarnings("unchecked")
                List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
                System.err.println("zzz"+list);
                // Only the first row's flag is read; any value other than "true" leaves the list
                // as it is.
                String flag = list.get(0).get("flag");
                if("true".equals(flag)){
                    // delBean is the entry whose FID was sent with the delete request.
                    beans.remove(delBean);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void noInfos(Context ctx, String methodName) {
            xlv.stopLoadMore();
            xlv.stopRefresh();
        }

        @Override
        public void netWorkError(Context ctx, String methodName) {
            xlv.stopLoadMore();
            xlv.stopRefresh();
        }
    };

    /**
     * Returns the text before the first '#' in the named column, so "Name#12" gives "Name"; the
     * column must be present and contain '#', because a null value or a value with no '#' makes
     * the call throw.
     */
    private String getContent(Map<String, String> map,String text){
        String text1 = map.get(text);
        return text1.substring(0, text1.indexOf("#"));
    }
    
    // UI界面更新
    private void adapterDeal() {
        // The adapter is built once, on the first result, around beans; later results only notify
        // it.
        if (adapter == null) {
            adapter = new CVDetailsAdapter(beans, MyCVDetailsActivity.this);
            xlv.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    private void dialogDel() {
        // The dialog is built on first use and reused for later deletes.
        if (dialog == null) {
            initDialog();
        }
        dialog.show();
    }

    private void initDialog() {
        dialog = MyDialog.createDialog(this, R.layout.del_dialog);
        dialog.findViewById(R.id.del_btn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The dialog is closed before the request goes out, so a repeated tap
                        // cannot come from the same open dialog.
                        getStatusDeletePj();
                    }
                });
    }

    /**
     * Reads the entry at postion when the delete button is pressed, not at long-press time, sends
     * its FID with OP_ID, and keeps it in delBean for the reply.
     */
    private synchronized void getStatusDeletePj(){
        WebServicesMap servicesParameters = new WebServicesMap();
        delBean = beans.get(postion);
        servicesParameters.put("String", delBean.getFID());
        servicesParameters.put("String", OP_ID);
        servicesParameters.put("String", "");
        setParam("getStatusByDeletePj", servicesParameters);
    }

    private void setParam(String MethodNames,
                          WebServicesMap servicesParameters) {
        // Without a network no task is started and a prompt screen opens instead.
        if (GetNetWork.getDecideNetwork(this)) {
            // 开启异步任务
            new CurrencyTask(MethodNames, servicesParameters, wsh, this) {
            }.execute();
        } else {
            Intent intent = new Intent(this, NetworkPromptActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cvdetail_back:
                finish();
                break;
            case R.id.cvdetail_add:
                skipTableAdd(OP_ID,tableName);
                break;
        }
    }

    @Override
    public void onRefresh() {
        page = 0 ;
        getData();
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request, so the reply is appended because page is no longer 0.
        page ++ ;
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
        Intent intent = new Intent(this, DataDetailPage.class);
        Bundle bundle = new Bundle();
        // List positions run one ahead of beans indices, so position 1 opens beans.get(0).
        bundle.putString("FID", beans.get(position-1).getFID());
        bundle.putString("OP_ID", OP_ID);
        bundle.putString("layerCode","false");
        bundle.putString("showdetailFlag","yes");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View arg1, int position, long id) {
        // The same one-row offset as in onItemClick: position 1 marks beans index 0 for deletion.
        postion = position-1;
        dialogDel();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
