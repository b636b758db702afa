/*
 * Shows the user's browse records as a paged pull-to-refresh list, lets the user select rows one
 * at a time or all at once, and deletes the selection through a web service. onCreate reads the
 * user id, binds the views and requests page 0. setData runs a CurrencyTask whose results arrive
 * in wsh, where getBean fills the shared list and adapterDeal posts ADAPTER_REFUSH to handler,
 * which redraws the list and stops the XListView indicators. Pull-to-refresh sets page to 0,
 * load-more increments it, and failed loads step it back. A successful delete clears zujiid and
 * reloads from page 0.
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
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 浏览记录
 * 
 */
public class FKGBrowseRecordsActitvity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener
{
    /**
     * Delete button; tapping it sends either the selected foot ids or the select-all flag.
     */
    private TextView fkgbrowsere_shanchu;
    private LinearLayout linear_quanxuan;// 全选框
    private ImageView iv_quanxuan;// 全选
    private TextView tv_quanxuan;// 全选文字
    private XListView browserecords_xlv;// 浏览记录的listView
    private RelativeLayout relat_nodata;// 空数据的提示
    private GoodsSouSuoAdapter adapter;
    /**
     * Zero-based page index sent to visitRecordList; onRefresh resets it, onLoadMore increments
     * it, and rollbackPage or the empty-page branch in wsh undo an increment.
     */
    private int page = 0;// 页码，从0开始
    private int count = 15;// 每页加载的数据量
    public  String tableName = "tbl_meishi";// 菜单表
    private String user_id,dept_id;// 用户编号
    /**
     * The message code handler acts on; every redraw in this class goes through it.
     */
    private final int ADAPTER_REFUSH = 123;// 更新数据源
    /**
     * Shared with the adapter by reference, so getBean and the selection code change what the
     * adapter draws without building a new adapter.
     */
    private ArrayList<BrowseBean> list = new ArrayList<BrowseBean>();// 数据源
    /**
     * Selected foot ids joined with "&", built in onClick and sent by deleteVisitRecord; emptied
     * after a successful delete.
     */
    private String zujiid = "";
    /**
     * True after the select-all control is tapped on; tapping a single row's checkbox sets it back
     * to false.
     */
    private boolean allSelected = false;
    /**
     * Set to "delete" when deleting with select-all on, and sent as the third delete parameter;
     * cleared only when a single row is toggled.
     */
    private String strdelete = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fkgbrowserecords);
        getUser_2();// 获取用户编号和部门id
        findView();
        // The first request uses page 0, so getBean clears the list before filling it.
        visitRecordList();// 获取浏览记录列表;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    // 初始化
    private void findView()
    {
        linear_quanxuan = (LinearLayout)findViewById(R.id.linear_quanxuan);
        linear_quanxuan.setOnClickListener(this);
        iv_quanxuan = (ImageView)findViewById(R.id.iv_quanxuan);
        tv_quanxuan = (TextView)findViewById(R.id.tv_quanxuan);

        fkgbrowsere_shanchu = (TextView)findViewById(R.id.fkgbrowsere_shanchu);
        fkgbrowsere_shanchu.setOnClickListener(this);

        findViewById(R.id.fkgbrowserecords_back).setOnClickListener(this);

        relat_nodata = (RelativeLayout)findViewById(R.id.relat_nodata);

        browserecords_xlv = (XListView)findViewById(R.id.browserecords_xlv);
        browserecords_xlv.setOnItemClickListener(this);
        browserecords_xlv.setPullLoadEnable(true);
        browserecords_xlv.setPullRefreshEnable(true);
        // 监听器
        browserecords_xlv.setXListViewListener(this);
        browserecords_xlv.setHeadViewVisible(true);
        // A footer shows and load-more is enabled again when the user scrolls near the bottom;
        // both are switched off when every row fits on screen.
        browserecords_xlv.setIsHasData(true);

        browserecords_xlv.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // The footer takes the last position, so the last visible position equals
                // getCount() - 2 when the last data row is the last one visible. That case turns
                // load-more back on.
                if (view.getLastVisiblePosition() == view.getCount() - 2)
                {
                    browserecords_xlv.setPullLoadEnable(true);
                    browserecords_xlv.setFootViewVisible(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // When the whole list fits on screen (for example 5 of 5 items visible), there is
                // nothing to scroll to, so the footer is hidden. Lists of two items or fewer are
                // skipped, since that count is only the header and footer.
                if (totalItemCount > 2)
                {
                    if (visibleItemCount == totalItemCount)
                    {
                        browserecords_xlv.setFootViewVisible(false);
                        browserecords_xlv.setIsHasData(false);
                    }
                }
            }
        });
    }

    private void getUser_2()
    {
        user_id = UtilTool.getUserStr(this, "USER_ID");// 用户编号
        // dept_id is read but nothing in this class uses it.
        dept_id = UtilTool.getUserStr(this, "DEPT_ID");// 部门id这里不用
    }

    // 设置适配器并刷新列表
    private void adapterDeal()
    {

        // The adapter is built once, on the first successful load; later loads only change list
        // and redraw.
        if (adapter == null)
        {
            adapter = new GoodsSouSuoAdapter(list, this);
            browserecords_xlv.setAdapter(adapter);
        }
        handler.sendEmptyMessage(ADAPTER_REFUSH);
    }

    private void getBean(List<Map<String, String>> list2)
    {
        // Page 0 means a fresh load, so earlier rows are dropped. Later pages append. For example,
        // two loads of 15 rows give 30 rows.
        if (page == 0)
        {
            list.clear();
        }

        for (int i = 0; i < list2.size(); i++)
        {
            Map<String, String> map = list2.get(i);
            String date = map.get("date");// 浏览日期
            String picurl = map.get("picurl");// 商品图片地址
            String N_CAIDANID = map.get("N_CAIDANID");// 菜单ID
            String dept_id_sj = map.get("dept_id_sj");// 商家dept_id
            String caijia = map.get("caijia");
            String caiming = map.get("caiming");
            String foot_id = map.get("foot_id");// 足迹编号

            // Every new row starts unselected, so a row loaded after select-all shows unchecked
            // even though allSelected is still true.
            BrowseBean bean = new BrowseBean(picurl, N_CAIDANID ,dept_id_sj, caijia, caiming, date, false,foot_id);
            list.add(bean);
        }

    }

    /**
     * One list row. A row with a non-empty date is drawn as a date header; any other row is drawn
     * as a product with image, name and price. isclick holds the checkbox state.
     */
    public class BrowseBean implements Serializable
    {

        /*************** 属性成员 ****************************/

        private String picurl;
        private String N_CAIDANID;
        private String dept_id_sj;// 商家的id
        private String caijia;
        private String caiming;
        private String date; // 浏览日期
        private boolean isclick;
        private String foot_id;// 编号

        public String getFoot_id()
        {
            return foot_id;
        }

        public void setFoot_id(String foot_id)
        {
            this.foot_id = foot_id;
        }

        public boolean isIsclick()
        {
            return isclick;
        }

        public void setIsclick(boolean isclick)
        {
            this.isclick = isclick;
        }

        public String getPicurl()
        {
            return picurl;
        }

        public void setPicurl(String picurl)
        {
            this.picurl = picurl;
        }

        public String getN_CAIDANID()
        {
            return N_CAIDANID;
        }

        public void setN_CAIDANID(String n_CAIDANID)
        {
            N_CAIDANID = n_CAIDANID;
        }

        public String getDept_id_sj()
        {
            return dept_id_sj;
        }

        public void setDept_id_sj(String dept_id_sj)
        {
            this.dept_id_sj = dept_id_sj;
        }

        public String getCaijia()
        {
            return caijia;
        }

        public void setCaijia(String caijia)
        {
            this.caijia = caijia;
        }

        public String getCaiming()
        {
            return caiming;
        }

        public void setCaiming(String caiming)
        {
            this.caiming = caiming;
        }

        public String getDate()
        {
            return date;
        }

        public void setDate(String date)
        {
            this.date = date;
        }   
     
        public BrowseBean(String picurl, String n_CAIDANID, String dept_id_sj, String caijia, String caiming,
                String date, boolean isclick, String foot_id)
        {
            super();
            this.picurl = picurl;
            N_CAIDANID = n_CAIDANID;
            this.dept_id_sj = dept_id_sj;
            this.caijia = caijia;
            this.caiming = caiming;
            this.date = date;
            this.isclick = isclick;
            this.foot_id = foot_id;
        }

    }

    /*************************************** 适配器 ********************************************************************/

    class GoodsSouSuoAdapter extends BaseAdapter
    {
        /**
         * Replaced in the constructor by the activity's list, so both refer to the same ArrayList.
         */
        private ArrayList<BrowseBean> list = new ArrayList<BrowseBean>();
        private Context context;
        private LayoutInflater inflater;

        public GoodsSouSuoAdapter(ArrayList<BrowseBean> list, Context context)
        {
            super();
            this.list = list;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            // A null list gives zero rows instead of an exception.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int i)
        {
            return list.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(int postion, View view, ViewGroup group)
        {
            Holder holder = null;
            if (view == null)
            {
                // Inflated only when no view is recycled; the Holder in the tag saves repeated
                // findViewById calls on later binds.
                view = inflater.inflate(R.layout.browserecords_item, null);
                holder = new Holder();
                holder.tv_goodsname = (TextView)view.findViewById(R.id.tv_goodsname);
                holder.tv_goodsprice = (TextView)view.findViewById(R.id.tv_goodsprice);
                holder.tv_browsedate = (TextView)view.findViewById(R.id.tv_browsedate);
                holder.iv_goodsimage = (ImageView)view.findViewById(R.id.iv_goodsimage);

                holder.linear_browsedate = (LinearLayout)view.findViewById(R.id.linear_browsedate);
                holder.linear_browse = (LinearLayout)view.findViewById(R.id.linear_browse);
                holder.iv_xuanzhong = (ImageView)view.findViewById(R.id.iv_xuanzhong);

                view.setTag(holder);
            }
            else
            {
                holder = (Holder)view.getTag();
            }

            // The position is reset on every bind because recycled views move between rows;
            // onClick reads this tag to find which bean to toggle.
            holder.iv_xuanzhong.setTag(postion);
            // The context must be the activity, which implements OnClickListener; clicks reach its
            // onClick under the iv_xuanzhong case.
            holder.iv_xuanzhong.setOnClickListener((View.OnClickListener)context);

            BrowseBean bean = list.get(postion);
            String date = bean.getDate();

            // The checkbox image follows the bean's isclick, so a redraw after toggling or ischeck
            // updates every visible checkbox.
            if (bean.isclick)
            {
                holder.iv_xuanzhong.setImageResource(R.drawable.selector);
            }
            else
            {
                holder.iv_xuanzhong.setImageResource(R.drawable.noselector);
            }

            // A date row shows only the date bar, and a product row shows only the product block,
            // so recycled views never show both.
            if (StrUtils.isNotNull(date))
            {
                holder.linear_browsedate.setVisibility(LinearLayout.VISIBLE);
                holder.linear_browse.setVisibility(LinearLayout.GONE);

                holder.tv_browsedate.setText(date);

            }
            else
            {
                holder.linear_browsedate.setVisibility(LinearLayout.GONE);
                holder.linear_browse.setVisibility(LinearLayout.VISIBLE);
            
                    // Missing or failed images fall back to the same default drawable.
                    Glide.with(context)
                    .load(bean.getPicurl())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.morentu_k)//占位图
                    .error(R.drawable.morentu_k)//错误图
                    .into(holder.iv_goodsimage);

                holder.tv_goodsname.setText(bean.getCaiming());
                // The price is shown with a yuan sign before the raw caijia string.
                holder.tv_goodsprice.setText("¥" + bean.getCaijia());

            }

            return view;
        }

        class Holder
        {
        	ImageView iv_goodsimage,iv_xuanzhong;
            TextView tv_goodsname,tv_maingoodspingjia,tv_goodsprice, tv_browsedate;
            LinearLayout linear_browse, linear_browsedate;// 浏览记录 日期
        }
    }

    // 获取浏览记录
    private void visitRecordList()
    {
        // The progress dialog opened here is hidden by setData when there is no network.
        ProgressUtil.show(this, "");

        WebServicesMap servicesParameters = new WebServicesMap();
        // Parameters are added as type-name/value pairs in the order page, count, user id, then an
        // empty string.
        servicesParameters.put("Integer", page);
        servicesParameters.put("Integer", count);
        servicesParameters.put("String", user_id);
        servicesParameters.put("String", "");
        setData(servicesParameters, "visitRecordList");
    }

    // 删除足迹
    private void deleteVisitRecord()
    {
        ProgressUtil.show(this, "");

        // Sends the user id, the "&"-joined ids in zujiid, and strdelete, which is "delete" only
        // for a select-all deletion.
        WebServicesMap servicesParameters = new WebServicesMap();
        servicesParameters.put("String", user_id);
        servicesParameters.put("String", zujiid);

        servicesParameters.put("String", strdelete);
        setData(servicesParameters, "deleteVisitRecord");
    }

    // 开启线程执行异步任务
    @SuppressWarnings("rawtypes")
    private void setData(WebServicesMap servicesParameters, String MethodNames)
    {
        // With no network the task is never started, so the progress dialog is hidden here and a
        // network prompt screen is opened instead.
        if (GetNetWork.getDecideNetwork(this))
        {
            CurrencyTask task = new CurrencyTask(MethodNames, servicesParameters, this.wsh, this) {};
            task.execute();
        }
        else
        {
            ProgressUtil.hide();
            Intent intent = new Intent(this, NetworkPromptActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Callbacks for both requests, told apart by methodName; each failure callback stops the
     * refresh and load-more indicators so they do not spin forever.
     */
    private WebServicesHandler wsh = new WebServicesHandler(this)
    {
        public void successGetInfos(Context context, Map<String, Object> connMap, String methodName)
        {
            List<Map<String, String>> list;
            if ("visitRecordList".equals(methodName))
            {
                // connList is read as a list of string maps, one map per record for getBean.
                list = (List<Map<String, String>>)connMap.get("connList");
                System.out.println("======list==search=fkg==>>>" + list);

                // A response whose string form contains "visitRecordList" is treated as "no
                // records". On page 0 this swaps the list for the empty-data view; on later pages
                // it steps page back, stops the refresh and load-more indicators and keeps the rows
                // already shown.
                if (list.toString().contains("visitRecordList") && page == 0)
                {
                    relat_nodata.setVisibility(View.VISIBLE);
                    browserecords_xlv.setVisibility(View.GONE);
                    browserecords_xlv.stopRefresh();
                    browserecords_xlv.stopLoadMore();
                }
                else
                {
                    if (list.toString().contains("visitRecordList"))
                    {
                        page--;
                        browserecords_xlv.stopRefresh();
                        browserecords_xlv.stopLoadMore();
                    }
                    else
                    {
                        // 加载数据
                        getBean(list);
                        adapterDeal();
                        relat_nodata.setVisibility(View.GONE);
                        browserecords_xlv.setVisibility(View.VISIBLE);
                    }
                }
            }
            else if ("deleteVisitRecord".equals(methodName))
            {
                list = (List<Map<String, String>>)connMap.get("connList");
                System.out.println("======list==deleteVisitRecord==>>>" + list);
                // Only a first result whose text contains "true" triggers the reload from page 0;
                // any other result leaves the list and selection unchanged.
                if (list.get(0).toString().contains("true"))
                {
                    zujiid = "";
                    page = 0;
                    visitRecordList();
                }
            }

        };

        ///////XListView刷新停止/////////
        @Override
        public void netWorkError(Context context, String methodName)
        {
            System.err.println("zzz===netWorkError");
            // Undoes the load-more increment so the next attempt asks for the same page again.
            rollbackPage(methodName);
            browserecords_xlv.stopRefresh();
            browserecords_xlv.stopLoadMore();
        };

        @Override
        public void noInfos(Context context, String methodName)
        {
            System.err.println("zzz===noInfos");
            rollbackPage(methodName);
            browserecords_xlv.stopRefresh();
            browserecords_xlv.stopLoadMore();
        };

        @Override
        public void getDataError(Context context, String methodName)
        {
            System.err.println("zzz===getDataError");
            rollbackPage(methodName);
            browserecords_xlv.stopRefresh();
            browserecords_xlv.stopLoadMore();
        };
    };

    /**
     * Sets isclick on every row: type 1 selects all, and any other value clears all. It then
     * redraws through handler.
     */
    private void ischeck(int type)
    {
        for (int i = 0; i < list.size(); i++)
        {
            BrowseBean beans = list.get(i);
            if (type == 1)
            {
                beans.setIsclick(true);
            }
            else
            {
                beans.setIsclick(false);
            }
        }

        handler.sendEmptyMessage(ADAPTER_REFUSH);
    }

    // 刷新数据源
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case ADAPTER_REFUSH:
                    // ischeck or a checkbox tap can post this message before the first load has
                    // created the adapter, so null is checked first.
                    if (adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }

                    // Also ends any pull-to-refresh or load-more animation, which is why
                    // adapterDeal routes through here after each successful load.
                    browserecords_xlv.stopRefresh();
                    browserecords_xlv.stopLoadMore();
                    break;

                default:
                    break;
            }
        };
    };

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {

            case R.id.linear_quanxuan:// 当全选时
                // allSelected tracks select-all. Each tap flips it, and the button's icon and text
                // follow the new state.
                if (allSelected)
                {
                    ischeck(2);
                    allSelected = false;
                    iv_quanxuan.setImageResource(R.drawable.noselector);
                    tv_quanxuan.setText("全选");
                }
                else
                {
                    ischeck(1);
                    allSelected = true;
                    iv_quanxuan.setImageResource(R.drawable.selector);
                    tv_quanxuan.setText("全不选");
                }

                break;

            case R.id.iv_xuanzhong:
                // The tag holds the row position set in getView, and indexes list directly because
                // these clicks come from the row's own checkbox, not the list view.
                int pos = (Integer)view.getTag();
                BrowseBean bean = list.get(pos);
                if (bean.isclick)
                {
                    bean.setIsclick(false);
                }
                else
                    bean.setIsclick(true);
                handler.sendEmptyMessage(ADAPTER_REFUSH);

                // Any single toggle leaves select-all mode, even one that checks the last
                // unchecked row, and clears strdelete so the next delete sends ids.
                allSelected = false;
                strdelete = "";
                iv_quanxuan.setImageResource(R.drawable.noselector);
                tv_quanxuan.setText("全选");

                break;

            case R.id.fkgbrowsere_shanchu:// 删除
                if (allSelected)
                {
                    strdelete = "delete";
                }
                else
                {
                    // Rebuilt from scratch on each delete so ids from an earlier attempt are not
                    // sent again. For example, selected foot ids 7 and 9 give "7&9".
                    zujiid = "";
                    for (int i = 0; i < list.size(); i++)
                    {
                        BrowseBean beans = list.get(i);
                        String id = beans.getFoot_id();
                        boolean isclick = beans.isclick;
                        if (isclick)
                        {
                            // The "&" goes between ids only, never before the first one.
                            zujiid += (zujiid.equals("") ? "" : "&") + id;
                        }
                    }
                }
                deleteVisitRecord();
                break;

            case R.id.fkgbrowserecords_back:
                finish();
                break;

            default:
                break;
        }

    }

   
    public void onItemClick(AdapterView<?> parent, View view, int postion, long id)
    {
        // The position counts a row ahead of the data, so one is subtracted to index list.
        BrowseBean bean = list.get(postion - 1);
        
        String n_caidanid = bean.getN_CAIDANID();
        // Date header rows carry no menu id here, so tapping them opens nothing.
        if (StrUtils.isNotNull(n_caidanid))
        {
            Intent intent = new Intent(this, GoodsDetailsFragmentActivity.class);
            intent.putExtra("spid", n_caidanid);
            intent.putExtra("dept_id",bean.getDept_id_sj());
            startActivity(intent);
        }
    }

    /*** 重写XListView的IXListViewListener类***/
    @Override
    public void onRefresh()
    {
        // 刷新
        page = 0;
        // A refresh starts over at page 0, and getBean replaces the list on success.
        visitRecordList();
    }

    @Override
    public void onLoadMore()
    {
        // 加载更多数据

        page++;
        // Incremented before the request; if the request fails or comes back empty, the page is
        // stepped back so the same page is asked for again.
        visitRecordList();
    }

    /**
     * Only list loads move page, and page 0 is never decremented, so a failed first load or a
     * failed delete leaves page unchanged.
     */
    private void rollbackPage(String methodName)
    {
        if ("visitRecordList".equals(methodName) && page > 0)
        {
            page--;
        }
    }
   
}
