/*
 * Loads top-level categories from a web service and shows them both in the main ListView and in a
 * separately inflated menu ListView, with both adapters built from the same list. onCreate sets
 * the title from stored location or city, attaches the click handlers and starts the category
 * request; the reply reaches webServicesHandler, which fills both lists. Tapping a category opens
 * DataListPage when its n_datatype is 2. When it is 1, the category id goes into Dalei and
 * searchData4 runs, and its reply opens GoodsShow2 for the first returned merchant.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.gs.DataBean.CaiLieBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.SouBaoDBManager;
import com.gs.util.UtilTool;

import imageLoader.ImageCacheManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class XiZangZhiMengShouYe extends Activity {
    /**
     * Category id copied from the clicked row's n_mainid; searchData4 reads it, so it must be set
     * before that call.
     */
    private String Dalei;
    /**
     * areaId, siteId and smallCategoryId are sent as search filters by searchData4; no statement
     * in this class assigns them, so each goes out as null.
     */
    private String areaId;
    private String siteId;
    private String smallCategoryId;
    /**
     * Row backgrounds use colors[position % colors.length], so every row gets a color. The six colors
     * repeat in a cycle, so row 6 matches row 0.
     */
    private String[] colors = {"#1c81bc", "#98ca3c", "#5ebd6e", "#f15e33", "#fabe93", "#1fb992",
            "#1c81bc", "#98ca3c", "#5ebd6e", "#f15e33", "#fabe93", "#1fb992",
            "#1c81bc", "#98ca3c", "#5ebd6e", "#f15e33", "#fabe93", "#1fb992",
            "#1c81bc", "#98ca3c", "#5ebd6e", "#f15e33", "#fabe93", "#1fb992",
            "#1c81bc", "#98ca3c", "#5ebd6e", "#f15e33", "#fabe93", "#1fb992"};
    /**
     * Holds n_datatype of the last clicked category row; only "1" and "2" lead anywhere.
     */
    private String Datatype = "";
    /**
     * Filter expression sent unchanged as one of searchData4's string parameters.
     */
    private String DCtype = "a.n_zcfs in (1,3)";
    private String shiId = "";
    private ListView list_xizangzhimeng;
    private LinearLayout layout_titu;
    private TextView layout_title;
    private LinearLayout layout_shousuo;
    /**
     * Merchant rows from getDataList_souBao_lpdc; only the first element is read.
     */
    private List<Map<String, Object>> list_goods;
    /**
     * Category rows backing both menuAdapter and menurightAdapter, so a click position in either
     * list indexes the same row here.
     */
    private List<Map<String, Object>> listDaLei;
    private CaiLieBean bean;
    /**
     * Shared by both request methods; each call replaces it with a fresh map before filling it.
     */
    private WebServicesMap servicesParameters;
    private static List<CaiLieBean> beans;
    private String LocationName;
    private ListView mMenuListView;
    private menuAdapter menuAdapters;
    private menurightAdapter menurightadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xizangzhimeng);
        list_xizangzhimeng = (ListView) findViewById(R.id.list_xizangzhimeng);
        layout_titu = (LinearLayout) findViewById(R.id.layout_titu);
        layout_title = (TextView) findViewById(R.id.layout_title);
        layout_shousuo = (LinearLayout) findViewById(R.id.layout_shousuo);

        //我的位置
        LocationName = UtilTool.getString(XiZangZhiMengShouYe.this, "LOCATION");
        // The stored location is shown only until a city id is found below, because the city name
        // then overwrites the title.
        if (LocationName != null && !LocationName.equals("") && !LocationName.equals("null")) {
            layout_title.setText(LocationName);
        }
        //获取当前城市
        shiId = UtilTool.getString(XiZangZhiMengShouYe.this, "shiId");
        if (shiId != null && !"".equals(shiId) && !"null".equals(shiId)) {
            // Looks the city up in the local area table by id and takes column V_SHINAME of the
            // first row; shiId 5 runs "... where n_shiid = 5".
            String shiName = (String) SouBaoDBManager.getAreaInfos(XiZangZhiMengShouYe.this,
                    "select v_shiname from ini_shi where n_shiid = " + shiId).get(0).get("V_SHINAME");
            layout_title.setText(shiName);
        }

        //右侧的listView
        mMenuListView = (ListView) LayoutInflater.from(this).inflate(R.layout.right_menu, null)
                .findViewById(R.id.list_menu);
        // Uses the same branching as the main list's listener; positions index listDaLei because
        // menurightAdapter is built from that list.
        mMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Datatype = listDaLei.get(position).get("n_datatype").toString();
                if (Datatype != null && !Datatype.equals("") && !Datatype.equals("null")) {
                    // Type 2 opens DataListPage with the row's op_id and n_mainid; type 1 searches
                    // merchants in that category; any other value does nothing.
                    if (Datatype.equals("2")) {
                        Intent in = new Intent(XiZangZhiMengShouYe.this, DataListPage.class);
                        in.putExtra("OP_ID", listDaLei.get(position).get("op_id").toString());
                        in.putExtra("DIANNAI", listDaLei.get(position).get("n_mainid").toString());
                        startActivity(in);
                    } else if (Datatype.equals("1")) {
                        Dalei = listDaLei.get(position).get("n_mainid").toString();
                        searchData4();
                    }
                }

            }
        });
        // Until the reply arrives listDaLei stays null and both lists show nothing, since their
        // adapters are only set in successGetInfos.
        getAllDaLeiCode();

        //搜索
        layout_shousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        layout_titu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentt = new Intent(XiZangZhiMengShouYe.this, MainActivityLiang.class);
                startActivity(intentt);
                // Finishing removes this screen, so going back from MainActivityLiang does not
                // return here.
                finish();

            }
        });

        list_xizangzhimeng.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Datatype = listDaLei.get(position).get("n_datatype").toString();
                if (Datatype != null && !Datatype.equals("") && !Datatype.equals("null")) {
                    if (Datatype.equals("2")) {
                        Intent in = new Intent(XiZangZhiMengShouYe.this, DataListPage.class);
                        in.putExtra("OP_ID", listDaLei.get(position).get("op_id").toString());
                        in.putExtra("DIANNAI", listDaLei.get(position).get("n_mainid").toString());
                        startActivity(in);
                    } else if (Datatype.equals("1")) {
                        Dalei = listDaLei.get(position).get("n_mainid").toString();
                        searchData4();
                    }
                }
            }
        });

    }

    /**
     * 大类ID-查询商家
     */
    public void searchData4() {
        // The parameters go in as type-tagged values: the integer 1, the string "0", then 15 rows
        // per load.
        servicesParameters = new WebServicesMap();
        servicesParameters.put("Integer", 1);
        servicesParameters.put("Integer", 0 + "");
        //每次加载数量
        servicesParameters.put("Integer", 15);
        servicesParameters.put("String", null);//传null
        servicesParameters.put("String", MapApps.dept_id_qx);
        // Reads the stored city id again rather than the shiId field, so a value stored after
        // onCreate is used.
        servicesParameters.put("String", UtilTool.getString(this, "shiId"));//得到当前所在shi
        servicesParameters.put("String", areaId);
        servicesParameters.put("String", siteId);
        servicesParameters.put("String", Dalei);
        servicesParameters.put("String", smallCategoryId);
        // Sort spec and distance label are sent as fixed literal strings.
        servicesParameters.put("String", "1#asc");
        servicesParameters.put("String", "附近不限距离");
        String G_longitude = "";
        String G_latitude = "";
        // Intent coordinates are used only when both extras exist and the longitude is neither
        // empty nor "null". With Longitude "91.1" and Latitude "29.6" those are sent; without a
        // Longitude extra G_longitude stays "" and the stored G_longitude and G_latitude are sent
        // instead.
        if ((getIntent().getStringExtra("Longitude") != null) && (getIntent().getStringExtra("Latitude") != null)) {
            G_longitude = getIntent().getStringExtra("Longitude");
            G_latitude = getIntent().getStringExtra("Latitude");
        }
        if ((G_longitude != null) && (!("").equals(G_longitude)) && (!("null").equals(G_longitude))) {
            servicesParameters.put("String", G_longitude);
            servicesParameters.put("String", G_latitude);
        } else {
            servicesParameters.put("String", UtilTool.getString(this, "G_longitude"));
            servicesParameters.put("String", UtilTool.getString(this, "G_latitude"));
        }
        servicesParameters.put("String", DCtype);
        servicesParameters.put("Integer", 150);
        servicesParameters.put("String", UtilTool.getUserStr(this, "DEPT_ID"));
        servicesParameters.put("String", "1");
        servicesParameters.put("String", "0");

        // Without a network connection no request is made: the progress indicator is hidden and
        // the network prompt screen is opened.
        if (GetNetWork.getDecideNetwork(this)) {
            // The task name is the methodName that successGetInfos later compares against to route
            // the reply.
            new CurrencyTask("getDataList_souBao_lpdc", servicesParameters, webServicesHandler, this) {
            }.execute();
        } else {
            ProgressUtil.hide();
            Intent intentd = new Intent(this, NetworkPromptActivity.class);
            startActivity(intentd);
        }
    }

    /**
     * 大类查询
     */
    public void getAllDaLeiCode() {
        // The category query takes no parameters, so an empty map is sent.
        servicesParameters = new WebServicesMap();
        if (GetNetWork.getDecideNetwork(this)) {
            new CurrencyTask("getAllDaLeiCodeXX", servicesParameters, webServicesHandler, this) {
            }.execute();
        } else {
            Intent intent = new Intent(this, NetworkPromptActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Receives replies for both tasks; successGetInfos picks the branch by methodName.
     */
    private WebServicesHandler webServicesHandler = new WebServicesHandler(this) {
        @Override
        public void netWorkError(Context context, String methodName) {
            // The three failure callbacks only print to the console, so the lists keep whatever
            // they showed before.
            System.out.println("========netWorkError???????_+_++");
        }

        @Override
        public void noInfos(Context context, String methodName) {
            System.out.println("========noInfos???????_+_++");
        }

        @Override
        public void getDataError(Context mContext, String methodName) {
            System.out.println("========getDataError???????_+_++");
        }

        @Override
        public void successGetInfos(Context mContext, Map<String, Object> connMap, String methodName) {
            //获取大类
            if ("getAllDaLeiCodeXX".equals(methodName)) {
                // The rows arrive under the "connList" key of the reply map.
                listDaLei = (List<Map<String, Object>>) connMap.get("connList");
                System.out.println("======czm======信息2222====>>>>>>" + listDaLei);
                if (listDaLei != null && !listDaLei.equals("") && !listDaLei.equals("null")) {
                    // Both adapters get the same list instance, keeping the main list and the menu
                    // in the same order.
                    menuAdapters = new menuAdapter(listDaLei, XiZangZhiMengShouYe.this);
                    list_xizangzhimeng.setAdapter(menuAdapters);

                    menurightadapter = new menurightAdapter(listDaLei, XiZangZhiMengShouYe.this);
                    mMenuListView.setAdapter(menurightadapter);
                }

            } else if ("getDataList_souBao_lpdc".equals(methodName)) {//餐饮
                list_goods = (List<Map<String, Object>>) connMap.get("connList");
                System.out.println("======czm==>>>>>>" + list_goods);
                UtilTool.storeString(XiZangZhiMengShouYe.this, "sj_dept_id", (String) list_goods.get(0).get("data_deptId"));
                UtilTool.storeString(XiZangZhiMengShouYe.this, "mbid", (String) list_goods.get(0).get("data_mbid"));
                if (list_goods != null) {
                    // Every extra below comes from the first merchant row, so GoodsShow2 opens for
                    // that merchant alone.
                    Intent gooint = new Intent(XiZangZhiMengShouYe.this, GoodsShow2.class);
                    gooint.putExtra("scf_value", (String) list_goods.get(0).get("scf_value"));
                    gooint.putExtra("mjyf_value", (String) list_goods.get(0).get("mjyf_value"));
                    gooint.putExtra("zfzt_value", (String) list_goods.get(0).get("zfzt_value"));
                    gooint.putExtra("sjdh_value", (String) list_goods.get(0).get("sjdh_value"));
                    gooint.putExtra("N_ZCFS", (String) list_goods.get(0).get("N_ZCFS"));
                    gooint.putExtra("scsj_value", (String) list_goods.get(0).get("scsj_value"));
                    gooint.putExtra("qsjg_value", (String) list_goods.get(0).get("qsjg_value"));//起送价格
                    gooint.putExtra("N_FASTORDER", (String) list_goods.get(0).get("N_FASTORDER"));// 0:不支持快速预订 1：支持
                    gooint.putExtra("distance", (String) list_goods.get(0).get("distance_d"));// 距离
                    gooint.putExtra("scfw_value", (String) list_goods.get(0).get("scfw_value"));// 送餐范围
                    gooint.putExtra("n_plusminutes", (String) list_goods.get(0).get("n_plusminutes"));// 订单追加间隔
                    gooint.putExtra("N_WAITTIME", (String) list_goods.get(0).get("N_WAITTIME"));// 配送时间
                    gooint.putExtra("FID", (String) list_goods.get(0).get("FID"));// 商家ID
                    gooint.putExtra("OP_ID_PK", (String) list_goods.get(0).get("OP_ID"));
                    ArrayList collect_list_item = new ArrayList<>();
                    collect_list_item.add(list_goods.get(0));
                    gooint.putParcelableArrayListExtra("collect_list_item", collect_list_item);
                    // Takes the text between the first ":" and the first "#"; an FNAME of
                    // "label:Shop#x" gives "Shop".
                    gooint.putExtra("shangJiaName", list_goods.get(0).get("FNAME").toString().split("#")[0].split(":")[1]);
                    gooint.putExtra("SHANGJIADEPT_ID", UtilTool.getString(XiZangZhiMengShouYe.this, "sj_dept_id"));//商家DEPT_ID
                    gooint.putExtra("SHANGJIAID", (String) list_goods.get(0).get("FID"));
                    //传递表名
                    gooint.putExtra("tableName", "tbl_meishi");
                    startActivity(gooint);
                }

            }
        }

    };


    /**
     * 大类列表适配器
     */
    class menuAdapter extends BaseAdapter {
        /**
         * Category rows supplied by the caller; each needs v_mainname and imgPath1 keys.
         */
        private List<Map<String, Object>> listMap;
        private Context mContext;
        private RequestQueue requestQueue;

        /**
         * The no-argument constructor leaves listMap null, so getCount reports zero rows.
         */
        public menuAdapter() {
        }

        public menuAdapter(List<Map<String, Object>> listMap, Context mContext) {
            this.listMap = listMap;
            this.mContext = mContext;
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
            // A new holder is only kept for freshly inflated rows; recycled rows reuse the holder
            // stored in their tag, which skips findViewById.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.xizangzhimeng_item, null);
                holder.imageView_xizang = (ImageView) convertView.findViewById(R.id.relimage);
                holder.mTextView = (TextView) convertView.findViewById(R.id.daleiName);
                holder.tv_yanse = (TextView) convertView.findViewById(R.id.tv_yanse);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mTextView.setText(listMap.get(position).get("v_mainname").toString());
            // imgPath1 may hold several paths joined by "###"; only the first is loaded.
            String path = listMap.get(position).get("imgPath1").toString();
            String imgPath = null;
            if (path != null && !path.equals("") && !path.equals("null")) {
                // "a.jpg###b.jpg" gives "a.jpg"; an empty or "null" path leaves imgPath null.
                imgPath = path.substring(0, path.indexOf("###"));
            }

            // Each row's color strip comes from colors by position, so a row keeps its color
            // however the list scrolls.
            holder.tv_yanse.setBackgroundColor(Color.parseColor(colors[position % colors.length]));

            // The shared image loader is created the first time a row is bound while
            // MapApps.imageLoader_2 is null; later rows reuse it.
            if (MapApps.imageLoader_2 == null) {
                requestQueue = Volley.newRequestQueue(mContext);
                MapApps.imageLoader_2 = new ImageLoader(requestQueue, ImageCacheManager.getInstance());
            }
            System.out.println("==========imgPath====>>>>" + imgPath);

            // The image is loaded through ImgUtil with the trimmed path, which may be null.
            ImgUtil.img(imgPath, holder.imageView_xizang);

            return convertView;
        }


        /**
         * Caches the three child views of one inflated row.
         */
        class ViewHolder {
            private ImageView imageView_xizang;
            private TextView mTextView;
            private TextView tv_yanse;
        }
    }


    /**
     * 右侧菜单
     */
    class menurightAdapter extends BaseAdapter {
        /**
         * Same category rows as menuAdapter, drawn with the right_menu_item layout.
         */
        private List<Map<String, Object>> listMap;
        private Context mContext;
        private RequestQueue requestQueue;

        /**
         * The no-argument constructor leaves listMap null, so getCount reports zero rows.
         */
        public menurightAdapter() {
        }

        public menurightAdapter(List<Map<String, Object>> listMap, Context mContext) {
            this.listMap = listMap;
            this.mContext = mContext;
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
            // Rows are inflated and recycled with the same holder scheme as menuAdapter.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.right_menu_item, null);
                holder.imageView_right = (ImageView) convertView.findViewById(R.id.imageView_right);
                holder.tv_right_text = (TextView) convertView.findViewById(R.id.tv_right_text);
                holder.tv_yanse = (TextView) convertView.findViewById(R.id.tv_yanses);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_right_text.setText(listMap.get(position).get("v_mainname").toString());
            // Uses the same position-based colors as the main list, so matching rows in the two
            // lists share a color.
            holder.tv_yanse.setBackgroundColor(Color.parseColor(colors[position % colors.length]));
            String path = listMap.get(position).get("imgPath1").toString();
            String imgPath = null;
            if ((path != null) && (!("").equals(path)) && (!("null").equals(path))) {
                // Keeps only the text before the first "###", as menuAdapter does.
                imgPath = path.substring(0, path.indexOf("###"));
            }
            System.out.println("==========imgPath1111111111====>>>>" + imgPath);

            ImgUtil.img(imgPath, holder.imageView_right);
            return convertView;
        }


        /**
         * Caches the image, label and color views of one menu row.
         */
        class ViewHolder {
            private ImageView imageView_right;
            private TextView tv_right_text;
            private TextView tv_yanse;
        }
    }
}
