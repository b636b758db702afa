/*
 * Shows a grid of recommended goods built from a list of maps handed to the constructor, and opens
 * a goods detail screen when a tile is tapped. onCreateView measures the screen and turns each
 * entry of the first map's "recommend" list into a MainGoodsBean in goodslist. adapterDeal2 then
 * binds the grid once and posts a message so the handler refreshes it. MainGoodsAdapter reads
 * goodslist by reference and sizes each picture from widthnew. A separate request path,
 * goodsDetail through setParam, sends "goodsDetail" to the web service, and wsh receives the
 * outcome, but its callbacks only print a marker or do nothing.
 */
package com.gs.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.MainGoodsBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyGridView;

import fkg.client.side.activity.GoodsDetailsFragmentActivity;
import fkg.client.side.activity.NetworkPromptActivity;
import fkg.client.side.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsTuiJian_Fragment extends Fragment implements View.OnClickListener {
    /**
     * Raw data from the caller; only the first element's "recommend" entry is read, and a null
     * list leaves the grid empty.
     */
    private List<Map<String, Object>> list_value = null;

    private MyGridView pull_grid_goods;
    private MainGoodsAdapter maingoodsAdapter;
    /**
     * Filled in onCreateView and shared with the adapter, so the grid position of a tap indexes
     * straight into it.
     */
    private ArrayList<MainGoodsBean> goodslist = new ArrayList<MainGoodsBean>();

    private final int ADAPTER_REFUSH2 = 456;
    private int width;
    private int widthnew;// gridview宽度
    private int Height;
    private View view;

    /* 处理适配器刷新消息 */
    Handler handler = new Handler() {
        // Created without a Looper argument, the handler binds to the thread that built the
        // fragment; ADAPTER_REFUSH2 makes it redraw the grid, and other codes are ignored.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ADAPTER_REFUSH2:
                    if (null != maingoodsAdapter)
                        maingoodsAdapter.notifyDataSetChanged();
                    break;
            }
        }

        ;
    };
    private Context contex;
    private String goods_id;
    private String dept_id;

    /**
     * The context is kept for inflating, measuring and starting activities; initwidth casts it to
     * Activity, so it must be one.
     */
    public GoodsTuiJian_Fragment(Context contex, List<Map<String, Object>> list_value, String id) {
        this.contex = contex;
        this.goods_id = id;
        this.list_value = list_value;
    }

    private void initwidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) contex).getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        Height = dm.heightPixels;
        // Picture height for each tile is a third of the screen width after 160 pixels are
        // removed, in integer division; a 1080-pixel-wide screen gives (1080 - 160) / 3 = 306.
        widthnew = (width - 160) / 3;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_goodstuijian, null);
        initwidth();
        pull_grid_goods = (MyGridView) view.findViewById(R.id.pull_grid_goods);

        // Taps look up goodslist at the same position, since the adapter shows that list in order,
        // and pass the bean's id as "spid" together with its dept_id.
        pull_grid_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                MainGoodsBean bean = goodslist.get(position);
                String N_CAIDANID = bean.getN_CAIDANID();
                Intent intent = new Intent(contex, GoodsDetailsFragmentActivity.class);
                intent.putExtra("spid", N_CAIDANID);
                intent.putExtra("dept_id", bean.getDept_id());
                startActivity(intent);
            }
        });

        // When list_value is non-null its first element must exist, or get(0) throws; the
        // "recommend" value is cast to a list of maps whose fields are read as strings.
        if (list_value != null) {
            List<Map<String, Object>> recommendList = (List<Map<String, Object>>) list_value.get(0).get("recommend");//推荐商品
            if (recommendList != null && !recommendList.isEmpty()) {
                for (int i = 0; i < recommendList.size(); i++) {
                    Map<String, Object> map = recommendList.get(i);
                    String n_caijia = (String) map.get("goods_price");//菜单价格
                    String picurl = (String) map.get("picurl");//商品的图片地址
                    String n_caidanid = (String) map.get("goods_id");//商品的id
                    String v_caiming = (String) map.get("goods_name");//商品的名称
                    String dept_id = (String) map.get("dept_id");//商品所属部门id
                    MainGoodsBean bean = new MainGoodsBean("", dept_id, n_caijia, picurl, n_caidanid, "", v_caiming);
                    goodslist.add(bean);
                }
                // Reached only when the recommend list has at least one item, so an empty or
                // missing list never creates the adapter.
                adapterDeal2();
            }

        }
        return view;
    }

    /**
     * 产品详情
     */
    private void goodsDetail() {
        ProgressUtil.show(contex, "");
        WebServicesMap servicesParameters = new WebServicesMap();
        // Three string arguments go out in order: the user id, this goods id and an empty string;
        // user_id is set only by getUser.
        servicesParameters.put("String", user_id);
        servicesParameters.put("String", goods_id);
        servicesParameters.put("String", "");
        setParam(servicesParameters, "goodsDetail");
    }

    /************************************************* 产品相关请求 ***********************************************************/

    /**
     * 提交数据到后台
     *
     * @param servicesParameters
     * @param MethodNames
     */
    @SuppressWarnings("unchecked")
    private void setParam(WebServicesMap servicesParameters, String MethodNames) {
        // With no network no task is started: the progress dialog is hidden and the network prompt
        // screen opens instead.
        boolean flag = GetNetWork.getDecideNetwork(contex);

        if (flag) {
            // The empty anonymous subclass adds nothing; the task is given wsh as the handler for
            // its result.
            new CurrencyTask(MethodNames, servicesParameters, wsh, contex) {
            }.execute();
        } else {
            ProgressUtil.hide();
            Intent intentd = new Intent(contex, NetworkPromptActivity.class);
            startActivity(intentd);
        }
    }

    /**
     * webservice方法
     */
    private WebServicesHandler wsh = new WebServicesHandler(contex) {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
        }

        @Override
        public void noInfos(Context context, String methodName) {
            System.out.println("========noInfos====");
        }

        @Override
        public void netWorkError(Context context, String methodName) {
            System.out.println("========netWorkError===");
        }

        @Override
        public void getDataError(Context context, String methodName) {
            System.out.println("========getDataError====");
        }
    };
    private String user_id;

    private void getUser() {
        user_id = UtilTool.getUserStr(contex, "USER_ID");
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled; every click falls to the default branch.
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * 菜单ADAPTER处理
     */
    private void adapterDeal2() {

        // The adapter is made and attached only once; later calls just request a refresh, since it
        // already reads goodslist directly.
        if (null == maingoodsAdapter) {
            maingoodsAdapter = new MainGoodsAdapter(goodslist, contex);
            pull_grid_goods.setAdapter(maingoodsAdapter);
        }
        // Sending the message defers notifyDataSetChanged to the handler's thread instead of
        // running it inline.
        handler.sendEmptyMessage(ADAPTER_REFUSH2);
    }

    class MainGoodsAdapter extends BaseAdapter {
        private ArrayList<MainGoodsBean> list = new ArrayList<MainGoodsBean>();
        private Context context;
        private LayoutInflater inflater;

        public MainGoodsAdapter(ArrayList<MainGoodsBean> list, Context context) {
            // The list is kept by reference, not copied, so items added to goodslist appear after
            // the next notifyDataSetChanged.
            this.list = list;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int postion, View contentView, ViewGroup arg2) {
            Holder holder;
            // Rows are inflated once and their three views cached in a Holder tag; recycled rows
            // reuse the holder and only their content is reset.
            if (contentView == null) {
                contentView = inflater.inflate(R.layout.gourmetgoods_item, null);
                holder = new Holder();

                holder.tv_gourmetgoodsname = (TextView) contentView.findViewById(R.id.tv_gourmetgoodsname);
                holder.tv_gourmetgoodsjiage = (TextView) contentView
                        .findViewById(R.id.tv_gourmetgoodsjiage);
                holder.iv_gourmetgoods = (ImageView) contentView.findViewById(R.id.iv_gourmetgoods);

                contentView.setTag(holder);
            } else {
                holder = (Holder) contentView.getTag();
            }

            MainGoodsBean bean = list.get(postion);

            // Each picture is full row width and widthnew pixels high, for example 306 on a
            // 1080-pixel-wide screen.
            holder.iv_gourmetgoods.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    widthnew));

            // Glide keeps the source image in its disk cache and shows the same default drawable
            // while loading and on failure.
            Glide.with(context).load(bean.getPicname())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.morentu_k)
                    .error(R.drawable.morentu_k).into(holder.iv_gourmetgoods);

            holder.tv_gourmetgoodsname.setText(bean.getName());
            holder.tv_gourmetgoodsjiage.setGravity(Gravity.CENTER);

            String price = bean.getPrice();
            // A present price is shown with two decimals, for example "12.5" becomes "¥12.50". A
            // value that is not a number throws NumberFormatException. A missing price clears the
            // text.
            if (StrUtils.isNotNull(price)) {
                holder.tv_gourmetgoodsjiage.setText("¥" + String.format("%.2f", Float.valueOf(bean.getPrice())));
            } else {
                holder.tv_gourmetgoodsjiage.setText("");
            }

            return contentView;
        }

        class Holder {
            ImageView iv_gourmetgoods;
            TextView tv_gourmetgoodsname;
            TextView tv_gourmetgoodsjiage;
        }

    }
}
