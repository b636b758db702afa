/*
 * Shows a pull-to-refresh list of news items for one id. Becoming visible or being pulled down
 * calls getNews, which builds the request with either the saved search point or the stored
 * coordinates. On success wsh stops the refresh animation, getBean rebuilds beans from the
 * returned rows and adapterDeal binds or refreshes the list. Tapping a row opens a detail screen
 * with that item's FID.
 */
package com.gs.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.gs.DataBean.NewsBean;
import com.gs.adapter.NewsAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.XListView;

import fkg.client.side.activity.GoodsDetailsActivity;
import fkg.client.side.activity.MapApps;
import fkg.client.side.activity.NetworkPromptActivity;
import fkg.client.side.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists news items fetched through "getDataList_souBao_lpdc" for this id. The list reloads each
 * time the page becomes visible, and when it is pulled down.
 */
public class NewsFragment extends Fragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private XListView news_pager_xlv;
    private NewsAdapter adapter;

    private ArrayList<NewsBean> beans = new ArrayList<NewsBean>();
    /**
     * Never changed from 0, so getBean always replaces beans rather than appending.
     */
    private int page = 0;
    private String id;
    private Context context;

    /** The form the system uses when it restores the page; onCreate takes the rest from the arguments. */
    public NewsFragment() {
    }

    public NewsFragment(Context context, String id) {
        this.context = context;
        this.id = id;
        Bundle arguments = new Bundle();
        arguments.putString("id", id);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null context means the no-argument form built this page; the "id" argument stored by
        // the other constructor then restores id.
        if (context == null) {
            context = getActivity();
            id = getArguments().getString("id");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_vp_pager, null);
        news_pager_xlv = (XListView) view.findViewById(R.id.news_pager_xlv);
        // Only pull-down refresh is enabled, which is why onLoadMore can stay empty.
        news_pager_xlv.setPullLoadEnable(false);
        news_pager_xlv.setPullRefreshEnable(true);
        news_pager_xlv.setXListViewListener(this);
        news_pager_xlv.setHeadViewVisible(false);
        news_pager_xlv.setFootViewVisible(true);
        news_pager_xlv.setIsHasData(false);
        news_pager_xlv.setOnItemClickListener(this);
        return view;
    }

    public void getNews() {
        // The type keys repeat, so only the order of these put calls tells the values apart;
        // adding or removing one shifts every later argument.
        WebServicesMap servicesParameters = new WebServicesMap();
        // The same 157 is sent as OP_ID when a row is opened.
        servicesParameters.put("Integer", 157);
        servicesParameters.put("Integer", 0);//int opid
        servicesParameters.put("Integer", 15);//int bynum
        servicesParameters.put("String", null);//popstr
        servicesParameters.put("String", MapApps.dept_id_qx);//deptid
        servicesParameters.put("String", "");//ctp
        servicesParameters.put("String", null);//vtp
        servicesParameters.put("String", null);//hytp
        servicesParameters.put("String", "34");//条件：第一条为强条件：
        servicesParameters.put("String", id);//条件：第一条为强条件：
        servicesParameters.put("String", "1#asc");//order:
        servicesParameters.put("String", "附近不限距离");
        String G_longitude = "";
        String G_latitude = "";
        String lon = UtilTool.getString(getActivity(), "SearchPoint_lon");
        String lat = UtilTool.getString(getActivity(), "SearchPoint_lat");
        // A saved search point wins when its longitude is present and not the text "null"; its
        // latitude is taken without a check. Otherwise the stored G_longitude and G_latitude are
        // sent, so a saved lon of "null" falls back to them.
        if (lon != null && !lon.equals("") && !lon.equals("null")) {
            G_longitude = lon;
            G_latitude = lat;
        }

        if (G_longitude == null || "".equals(G_longitude) || "null".equals(G_longitude)) {
            servicesParameters.put("String", UtilTool.getString(context, "G_longitude"));
            servicesParameters.put("String", UtilTool.getString(context, "G_latitude"));
        } else {
            servicesParameters.put("String", G_longitude);
            servicesParameters.put("String", G_latitude);

        }
        servicesParameters.put("String", null);
        servicesParameters.put("Integer", 150);
        servicesParameters.put("String", UtilTool.getUserStr(context, "DEPT_ID"));
        servicesParameters.put("String", "1");
        servicesParameters.put("String", "0");
        // Without a network no request is made and the network prompt screen opens.
        if (GetNetWork.getDecideNetwork(context)) {
            new CurrencyTask("getDataList_souBao_lpdc", servicesParameters, wsh,
                    context) {
            }.execute();
        } else {
            ProgressUtil.hide();
            // 直接打开网络提示
            Intent intentd = new Intent(context, NetworkPromptActivity.class);
            startActivity(intentd);
        }
    }

    private WebServicesHandler wsh = new WebServicesHandler(context) {

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
            // Results for other method names are ignored; for this one the refresh and load-more
            // indicators stop before "connList" is read as rows of string maps.
            if ("getDataList_souBao_lpdc".equals(methodName)) {
                news_pager_xlv.stopRefresh();
                news_pager_xlv.stopLoadMore();
                List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
                System.err.println("zzz" + list);
                getBean(list);
                adapterDeal();
            }
        }

        @Override
        public void noInfos(Context context, String methodName) {
            // The failure callbacks only print a marker and stop the pull-down refresh, leaving
            // the current rows in place.
            System.err.println("zzznetnoInfos");
            news_pager_xlv.stopRefresh();
        }

        @Override
        public void netWorkError(Context context, String methodName) {
            System.err.println("zzznetWorkError");
            news_pager_xlv.stopRefresh();
        }

        @Override
        public void getDataError(Context context, String methodName) {
            System.err.println("zzznetgetDataError");
            news_pager_xlv.stopRefresh();
        }
    };

    private void adapterDeal() {
        // The adapter wraps beans once and then only needs notifying, since getBean changes that
        // same list.
        if (adapter == null) {
            adapter = new NewsAdapter(beans, context, "");
            news_pager_xlv.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    private void getBean(List<Map<String, String>> list) {
        if (page == 0) {
            // Clearing first keeps one copy of each row when the same page reloads.
            beans.clear();
        }
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
            // FNAME, FNAME1 and FNAME0 are trimmed by getContent; FID, data_deptId and PICNAME are
            // used as returned.
            String FNAME = getContent(map, "FNAME");
            String FNAME1 = getContent(map, "FNAME1");
            String FNAME0 = getContent(map, "FNAME0");
            String FID = map.get("FID");
            String data_deptId = map.get("data_deptId");
            String PICNAME = map.get("PICNAME");
            NewsBean bean = new NewsBean(FNAME1, FNAME, PICNAME, FID, data_deptId, FNAME0);
            beans.add(bean);
        }
    }

    private String getContent(Map<String, String> map, String key) {
        return getContent(map.get(key));
    }

    private String getContent(String tmp) {
        // Returns the text between the first ':' and the first '#', so "t:Hello#1" gives "Hello";
        // with no ':' it starts at the first character. The value must be non-null and hold a '#'
        // after any ':', or the call throws.
        return tmp.substring(tmp.indexOf(":") + 1, tmp.indexOf("#"));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible a fresh load starts, so paging back here reloads the
        // list.
        if (getUserVisibleHint()) {
            getNews();
        }
    }

    @Override
    public void onRefresh() {
        getNews();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        Intent intent = new Intent(context,
                GoodsDetailsActivity.class);
        intent.putExtra("OP_ID", "157");
        // The row position is reduced by one before indexing beans, so position 1 opens beans
        // index 0; its FID goes with fixed OP_ID and V_HYYCTP values.
        intent.putExtra("FID", beans.get(position - 1).getFID());
        intent.putExtra("V_HYYCTP", "V_INTRO");
        startActivity(intent);
    }
}
