/*
 * Shows a food showcase screen with a banner pager, a category grid and a goods grid. onCreate
 * reads the screen width and stored user id, wires both grids, the back button and a ViewPager
 * built in code, then requests chinaFoodInfo. The response handler parses the first result entry
 * into three lists, binds the banner, category and goods adapters, and schedules a task that posts
 * a message every 6 seconds to advance the banner. Adapter refreshes and banner steps go through
 * one Handler, and the scheduled task reads a volatile flag that onResume sets and onPause clears.
 * Grid and banner taps open detail screens, and a getDataList_souBao response opens
 * DataDetailPage_Goods.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.GourmetChinaBean;
import com.gs.DataBean.MainGoodsBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 功能描述 ：美食中国
 */
public class GourmetChinaActivity extends Activity implements View.OnClickListener{
    private ImageView gourmetchina_back;
    private MyGridView pull_grid_tese,pull_grid_goods;
    /**
     * Message codes for the handler below: the first three refresh the category, goods and banner
     * adapters, and ADAPTER_REFUSH4 moves the banner one page forward.
     */
    private final int ADAPTER_REFUSH = 123;
    private final int ADAPTER_REFUSH2 = 456;
    private final int ADAPTER_REFUSH3 = 789;
    private int width, height;
    private FrameLayout fl_viewpage;
    private final int ADAPTER_REFUSH4 = 999;
    /**
     * Set when a goods grid item is tapped, and later sent as FID by the getDataList_souBao
     * branch; it stays null if no goods item was tapped.
     */
    private String N_CAIDANID;
    private int page=0, count=20;
    private String n_mainid = "0";
    private String user_id = "";
    /**
     * The category adapter holds this same list, so getBean clears and refills it in place rather
     * than replacing it, and a refresh then shows the new items.
     */
    private ArrayList<GourmetChinaBean> list=new ArrayList<GourmetChinaBean>();
    /**
     * Shared by reference with MainGoodsAdapter in the same way as the category list.
     */
    private ArrayList<MainGoodsBean> goodslist=new ArrayList<MainGoodsBean>();
    //viewpaper
    private ViewPager mViewPager;
    private ViewPagerTask task;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Banner page index: each timer tick adds one, and the page listener sets it to the page the
     * user swipes to, so auto-scroll resumes from there.
     */
    private int currentItem;
    /**
     * getBean replaces this reference with the list from the response, so the pager adapter only
     * sees the new images if it is built after that call.
     */
    private List<Map<String, Object>> listimage = new ArrayList<Map<String, Object>>();
    private ViewPager_Adapter vp_adapter;
    private MainGoodsAdapter maingoodsAdapter;
    private FenLeiAdapter fenleiAdapter;
    /**
     * Height in pixels for goods images, computed in initwidth.
     */
    private int widthnew;
    
    /**
     * Runs each message on the thread that created the activity, so notifyDataSetChanged and
     * setCurrentItem stay off the scheduler thread; a null check skips refreshes for adapters not
     * yet built.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADAPTER_REFUSH:
                    if (fenleiAdapter!=null) {
                        fenleiAdapter.notifyDataSetChanged();
                    }
                    break;
                case ADAPTER_REFUSH2:
                    if (maingoodsAdapter!=null) {
                        maingoodsAdapter.notifyDataSetChanged();
                    }
                    break;
                case ADAPTER_REFUSH3:
                    if (vp_adapter!=null) {
                        vp_adapter.notifyDataSetChanged();
                    }
                    break;
                case ADAPTER_REFUSH4:
                    // The pager reports Integer.MAX_VALUE pages, so incrementing never runs past
                    // the end; the adapter maps the index back with a modulo.
                    currentItem = currentItem + 1;
                    mViewPager.setCurrentItem(currentItem, true);
                    break;
                default:
            }
        }
    };
    /**
     * viewpaper适配器
     */
    private void adapterDeal3() {
        // On the first response this is still null, because adapterDeal3 runs before adapterDeal2,
        // so the pager adapter is built after getBean has set listimage.
        if (maingoodsAdapter == null) {
            vp_adapter = new ViewPager_Adapter(this, listimage);
            mViewPager.setAdapter(vp_adapter);
        }
        handler.sendEmptyMessage(ADAPTER_REFUSH3);
    }
    /**
     * Scheduled tick for the banner; it only posts a message and leaves the page change to the
     * handler thread.
     */
    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            // Reads the enclosing activity's flag, so a task scheduled before a pause is silenced
            // by onPause and revived by the next onResume.
            if(is_flag){
                handler.sendEmptyMessage(ADAPTER_REFUSH4);
            }
        }
    }
    /**
     * Volatile because the main thread writes it in onResume and onPause while the scheduler
     * thread reads it.
     */
    volatile boolean is_flag=true;
    private void startTask(){
        is_flag=true;
        // Reuses an existing task, so repeated resumes do not create a second runnable.
        if (task == null) {
            task = new ViewPagerTask();
        }
    }
    private void stopTask(){
        is_flag=false;
        // Dropping the reference does not cancel a task already scheduled; that task keeps firing
        // but posts nothing while the flag is false.
        task=null;
    }

    private void vpChangeTask(){
        // A new executor is created on each call; only the one from the latest call is held for
        // onDestroy to shut down.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        if (task != null && !task.equals("null") && !task.equals("null")) {
            // First tick after 2 seconds, then every 6 seconds; scheduling only happens if
            // onResume has already created the task.
            scheduledExecutorService.scheduleAtFixedRate(task, 2, 6, TimeUnit.SECONDS);
        }
    }
    private void setClick(){
        if(mViewPager != null){
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Keeps currentItem in step with manual swipes, so the next timer tick
                    // continues from the page the user chose.
                    if(listimage.size()!=0){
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
     * 主打商品适配器
     */
    private void adapterDeal2() {
        // Binds the goods grid once to the shared goodslist; later calls only post a refresh.
        if (maingoodsAdapter == null) {
            maingoodsAdapter = new MainGoodsAdapter(goodslist, this);
            pull_grid_goods.setAdapter(maingoodsAdapter);
        }
        handler.sendEmptyMessage(ADAPTER_REFUSH2);
    }
    /**
     * Receives the result of every CurrencyTask started by setData and dispatches on the method
     * name; the three failure callbacks only print a message.
     */
    private WebServicesHandler wsh=new WebServicesHandler(this) {
        @Override
        public void netWorkError(Context context, String methodName) {
            System.out.println("ccc===netWorkError");
        }
        
        @Override
        public void noInfos(Context context, String methodName) {
            System.out.println("ccc===noInfos");
        }
        
        @SuppressWarnings("unchecked")
        @Override
        public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
            // The chinaFoodInfo payload is used only when the first entry's text does not contain
            // the method name. The order below is needed: parse first, then bind the three
            // adapters, then start auto-scroll and the page listener.
            if ("chinaFoodInfo".equals(methodName)) {
                List<Map<String, Object>> list=(List<Map<String, Object>>) connMap.get("connList");
                System.out.println("=====list=美食中国=="+list);
                if(!list.get(0).toString().contains("chinaFoodInfo")){
                    getBean(list);
                    adapterDeal3();
                    adapterDeal();
                    adapterDeal2();
                    //开启定时器
                    vpChangeTask();
                    setClick();
                }
            }else if("getDataList_souBao".equals(methodName)){
                List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
                UtilTool.storeString(GourmetChinaActivity.this, "sj_dept_id", (String)list.get(0).get("data_deptId"));
                UtilTool.storeString(GourmetChinaActivity.this, "mbid", (String)list.get(0).get("data_mbid"));
                String iffp_value = String.valueOf(list.get(0).get("iffp_value"));
                String FID = (String)list.get(0).get("FID");
                // The key is the shop FID joined with a suffix, e.g. FID "15" gives the key
                // "15iffp_value", so each shop keeps its own value.
                UtilTool.storeString(GourmetChinaActivity.this, FID+"iffp_value", iffp_value);
                Intent intent = new Intent(GourmetChinaActivity.this, DataDetailPage_Goods.class);
                Bundle bundle = new Bundle();
                bundle.putString("OP_ID", "9");
                // Uses the goods id from the last goods grid tap, not a value from this response.
                bundle.putString("FID", N_CAIDANID);
                bundle.putString("OP_ID_PK", (String)list.get(0).get("OP_ID"));
                bundle.putString("SHANGJIADEPT_ID", (String)list.get(0).get("data_deptId"));
                bundle.putString("SHANGJIAID", (String)list.get(0).get("FID"));
                bundle.putString("N_DATETYPE", (String)list.get(0).get("N_DATETYPE"));
                bundle.putString("zfzt_value", (String)list.get(0).get("zfzt_value"));
                String n_mainid = (String)list.get(0).get("n_mainid");
                // n_mainid "2" forces N_ZCFS "2", "37" forces "1", and any other or missing value
                // copies N_ZCFS from the response.
                if(StrUtils.isNotNull(n_mainid) && n_mainid.equals("2")){
                    bundle.putString("N_ZCFS", "2");
                }else if(StrUtils.isNotNull(n_mainid) && n_mainid.equals("37")){
                    bundle.putString("N_ZCFS", "1");
                }else{
                    bundle.putString("N_ZCFS", (String)list.get(0).get("N_ZCFS"));
                }
                bundle.putString("N_FASTORDER", (String)list.get(0).get("N_FASTORDER"));
                UtilTool.storeString(GourmetChinaActivity.this, "ZFZT", (String)list.get(0).get("zfzt_value"));
                bundle.putString("scf_value", (String)list.get(0).get("scf_value"));
                bundle.putString("sjdh_value", (String)list.get(0).get("sjdh_value"));
                // Takes the text before the first '#' and then the part after the first ':', e.g.
                // "a:b#c" gives "b"; unlike FNAME1 below, there is no length check here.
                bundle.putString("shangJiaName", list.get(0).get("FNAME").toString().split("#")[0].split(":")[1]);
                if(list.get(0).containsKey("FNAME1")){
                    String dizhi = (String)list.get(0).get("FNAME1");
                    if(StrUtils.isNotNull(dizhi)){
                        String[] dizhi1 = dizhi.split("#")[0].split(":");
                        // V_DIZHI is only put when a ':' was found, so a value without one leaves
                        // the extra unset.
                        if(dizhi1.length>1){
                            bundle.putString("V_DIZHI", dizhi1[1]);
                        }
                    }
                }
                bundle.putString("mjyf_value", (String)list.get(0).get("mjyf_value"));
                bundle.putString("qsjg_value",(String)list.get(0).get("qsjg_value"));
                bundle.putString("distance", (String)list.get(0).get("distance_d"));
                bundle.putString("scfw_value", (String)list.get(0).get("scfw_value"));
                bundle.putString("plusminutes", (String)list.get(0).get("n_plusminutes"));
                bundle.putString("N_WAITTIME", (String)list.get(0).get("N_WAITTIME"));
                bundle.putString("n_mainid", n_mainid);
                intent.putExtras(bundle);
                GourmetChinaActivity.this.startActivity(intent);
            }

        }
        
        @Override
        public void getDataError(Context context, String methodName) {
            System.out.println("ccc===getDataError");
        }
    };
    /**
     * 集合
     * @param list
     */
    @SuppressWarnings("unchecked")
    private void getBean(List<Map<String, Object>> list) {
        // Clears the two lists the grid adapters hold so the new data replaces old items instead
        // of adding to them.
        this.list.clear();
        goodslist.clear();
        listimage.clear();
        // The banner list is taken whole from the "image" entry, so its map keys (picurl,
        // goods_id, dept_id) come straight from the response.
        listimage = (List<Map<String, Object>>) list.get(0).get("image");
        List<Map<String, Object>> china = (List<Map<String, Object>>) list.get(0).get("china");
        // Each "china" map becomes a category bean of id, picture url and name, kept in response
        // order.
        for (int i = 0; i < china.size(); i++) {
            Map<String, Object> map = china.get(i);
            String id = (String) map.get("id");
            String picurl = (String) map.get("picurl");
            String name = (String) map.get("name");
            GourmetChinaBean bean = new GourmetChinaBean(id, picurl, name);
            this.list.add(bean);
        }
        List<Map<String, Object>> goods = (List<Map<String, Object>>) list.get(0).get("goods");
        for (int i = 0; i < goods.size(); i++) {
            Map<String, Object> map = goods.get(i);
            String n_caidanid = (String) map.get("n_caidanid");
            String picurl = (String) map.get("picurl");
            String n_caijia = (String) map.get("n_caijia");
            String v_caiming = (String) map.get("v_caiming");
            String dept_id = (String) map.get("dept_id");
            // Only the goods fields used by the grid and the tap handler are filled; the other
            // constructor arguments are empty strings.
            MainGoodsBean bean = new MainGoodsBean("",dept_id,n_caijia,picurl,n_caidanid,"",v_caiming);
            goodslist.add(bean);
        }
    }
    /**
     * 美食中国适配器
     */
    private void adapterDeal() {
        // Builds the category adapter on the shared list the first time; later calls only post a
        // refresh.
        if (fenleiAdapter == null) {
            fenleiAdapter = new FenLeiAdapter(list, this);
            pull_grid_tese.setAdapter(fenleiAdapter);
        }
        handler.sendEmptyMessage(ADAPTER_REFUSH);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initwidth runs before the request so widthnew is set before goods cells are drawn, and
        // chinaFoodInfo runs last so the grids and pager exist when its response arrives.
        setContentView(R.layout.activity_gourmetchina);
        MapApps.addActivity(this);
        initwidth();
        getUser_2();
        initUI();
        setOnClick();
        chinaFoodInfo();
    }
    private void initwidth() {
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        width = dm.widthPixels;  
        height = dm.heightPixels; 
        // Half the screen width minus 20 pixels, e.g. 1080 wide gives (1080-20)/2 = 530, used as
        // the goods image height.
        widthnew = (width-20)/2;
    }
    private void getUser_2() {
        user_id = UtilTool.getUserStr(this, "USER_ID");
    }
    @Override
    protected void onResume() {
        // Sets the flag and creates the task; the task is only scheduled once the chinaFoodInfo
        // response calls vpChangeTask.
        super.onResume();
        //开启定时器
        startTask();
    }
    @Override
    protected void onPause() {
        super.onPause();
        stopTask();
    }
    @Override
    protected void onDestroy() {
        MapApps.removeActivity(this);
        // Stops the scheduler so its thread no longer posts banner messages after the activity is
        // gone.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        super.onDestroy();
    }
    private void setOnClick() {
        gourmetchina_back = (ImageView)findViewById(R.id.gourmetchina_back);
        gourmetchina_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }
    private void initUI() {
        pull_grid_goods = (MyGridView)findViewById(R.id.pull_grid_goods);
        pull_grid_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos,long arg3) {
                System.out.println("=======posiont==>>"+pos);
                // The grid position indexes goodslist directly because the goods adapter draws
                // from that same list.
                MainGoodsBean bean = goodslist.get(pos);
                N_CAIDANID = bean.getN_CAIDANID();
                Intent intents = new Intent(GourmetChinaActivity.this, GoodsDetailsFragmentActivity.class);
                intents.putExtra("spid", N_CAIDANID);
                intents.putExtra("dept_id", bean.getDept_id());
                startActivity(intents);
            }
        });
        pull_grid_tese = (MyGridView)findViewById(R.id.pull_grid_tese);
        pull_grid_tese.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos,long arg3) {
                System.out.println("=======posiont==>>"+pos);
                // Passes the whole category bean to the detail screen as an extra.
                GourmetChinaBean bean = list.get(pos);
                Intent intents = new Intent(GourmetChinaActivity.this, GourmetChina_DetailActivity.class);
                intents.putExtra("bean", bean);
                startActivity(intents);
            }
        });
        fl_viewpage = (FrameLayout)findViewById(R.id.fl_viewpage);
        //mViewPager轮播图
        mViewPager = new ViewPager(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 300);
        mViewPager.setLayoutParams(params);
        fl_viewpage.addView(mViewPager);
    }
    private void chinaFoodInfo() {
        // Shows a progress indicator before requesting; setData hides it only when there is no
        // network.
        ProgressUtil.show(this, "");
        WebServicesMap servicesParameters = new WebServicesMap();
        // Arguments for the chinaFoodInfo call: the user id followed by an empty string.
        servicesParameters.put("String", user_id);
        servicesParameters.put("String", "");
        setData(servicesParameters, "chinaFoodInfo");
    }
    /**
     * Starts the getDataList_souBao request for one shop dept id; the response branch in wsh then
     * opens the goods detail page.
     */
    public void searchData(String sj_dept_id) {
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
        servicesParameters.put("String", sj_dept_id);
        setData(servicesParameters, "getDataList_souBao");
    }
    private void setData(WebServicesMap servicesParameters, String MethodNames) {
        // With a network, the call runs in a CurrencyTask that reports to wsh; without one, the
        // user is sent to NetworkPromptActivity instead.
        if (GetNetWork.getDecideNetwork(this)) {
            new CurrencyTask(MethodNames, servicesParameters, wsh, this) {
            }.execute();
        } else {
            ProgressUtil.hide();
            Intent intent = new Intent(this,
                    NetworkPromptActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.viewpage_images:
            // The tag is the list index set in instantiateItem after the modulo, so it addresses
            // listimage directly.
            int pos = (Integer) v.getTag();
            System.out.println("======pos====>>"+pos);
            // An empty banner list makes the tap do nothing.
            if(listimage.size()>0){
                Map<String, Object> map = listimage.get(pos);
                Intent iten = new Intent(this,GoodsDetailsFragmentActivity.class);
                iten.putExtra("spid", (String)map.get("goods_id"));
                iten.putExtra("dept_id", (String)map.get("dept_id"));
                startActivity(iten);
            }
            break;
            default:
        }
    }
    /**
     * Grid adapter for the category list; each cell only shows the bean's picture.
     */
    class FenLeiAdapter extends BaseAdapter{
        private  ArrayList<GourmetChinaBean> list = new ArrayList<GourmetChinaBean>();
        private LayoutInflater inflater;
        private Context context;
        public FenLeiAdapter(ArrayList<GourmetChinaBean> list,Context context) {
            this.list=list;
            inflater=LayoutInflater.from(context);
            this.context=context;
        }
        @Override
        public int getCount() {
            // A null list counts as zero items.
            return list!=null?list.size():0;
        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int postion, View view, ViewGroup arg2) {
            ViewHolder holder = null;
            // Inflates a cell only when no view is recycled, and keeps its ImageView in a holder
            // tag for reuse.
            if (view == null) {
                view = inflater.inflate(R.layout.gourmet_tese_item, null);
                holder = new ViewHolder();
                holder.iv_teshe = (ImageView)view.findViewById(R.id.iv_teshe);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            GourmetChinaBean bean = list.get(postion);
            // Glide loads the picture url, caching the source on disk and showing the default
            // image while loading or on error.
            Glide.with(context)
            .load(bean.getPicurl())
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .placeholder(R.drawable.morentu_k)
            .error(R.drawable.morentu_k).into(holder.iv_teshe);
            return view;
        }
        class ViewHolder{
            ImageView iv_teshe;
        }
    }
    /**
     * Grid adapter for goods; each cell shows picture, name and formatted price.
     */
    class MainGoodsAdapter extends BaseAdapter {
        private ArrayList<MainGoodsBean> list = new ArrayList<MainGoodsBean>();
        private Context context;
        private LayoutInflater inflater;

        public MainGoodsAdapter(ArrayList<MainGoodsBean> list,Context context) {
            this.list = list;
            this.context=context;
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }
        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }
        @Override
        public long getItemId(int arg0) {
            return arg0;
        }
        @Override
        public View getView(int postion, View view, ViewGroup arg2) {
            Holder holder = null;
            if(view == null){
                view = inflater.inflate(R.layout.gourmetgoods_item, null);
                holder = new Holder();
                holder.tv_gourmetgoodsname = (TextView)view.findViewById(R.id.tv_gourmetgoodsname);
                holder.tv_gourmetgoodsjiage = (TextView)view.findViewById(R.id.tv_gourmetgoodsjiage);
                holder.iv_gourmetgoods = (ImageView)view.findViewById(R.id.iv_gourmetgoods);
                view.setTag(holder);
            }else{
                holder = (Holder) view.getTag();
            }
            MainGoodsBean bean = list.get(postion);
            // Sets the image height to widthnew on every bind, since recycled cells come from the
            // same layout.
            holder.iv_gourmetgoods.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, widthnew));
            Glide.with(context)
            .load(bean.getPicname())
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .placeholder(R.drawable.morentu_k)
            .error(R.drawable.morentu_k).into(holder.iv_gourmetgoods);
            holder.tv_gourmetgoodsname.setText(bean.getName());
            // The price string is parsed as a float and shown with two decimals, e.g. "12.5"
            // becomes "¥12.50".
            holder.tv_gourmetgoodsjiage.setText("¥"+String.format("%.2f", Float.valueOf(bean.getPrice())));
            return view;
        }
        class Holder{
            ImageView iv_gourmetgoods;
            TextView tv_gourmetgoodsname;
            TextView tv_gourmetgoodsjiage;
        }
    }
    /**
     * Banner adapter that reports an endless page count and wraps each page index onto the image
     * list, giving a looping carousel.
     */
    public class ViewPager_Adapter extends PagerAdapter {

        private Context context;
        private List<Map<String, Object>> list_image;

        public ViewPager_Adapter(Context context, List<Map<String, Object>> listimage) {
            this.context = context;
            list_image = listimage;
        }

         @Override
         public void destroyItem(View container, int position, Object object) {
             ((ViewPager) container).removeView((View) object);
         }

        @Override
        public int getCount() {
			// The very large count lets the timer and the user keep moving forward without
			// reaching a last page.
			return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == (View) arg1;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Wraps the page index onto the image list, e.g. page 7 with 3 images shows index 1;
            // this needs a non-empty list.
            int pos = position % list_image.size();
            View imageLayout = LayoutInflater.from(context).inflate(R.layout.view_pager_image_item, null);
            try {
                ImageView imageView = (ImageView) imageLayout.findViewById(R.id.viewpage_images);
                imageView.setTag(pos);
                // The context must be the activity, which handles the click in its onClick using
                // the tag.
                imageView.setOnClickListener((View.OnClickListener) context);
                ImgUtil.img((String) list_image.get(pos).get("picurl"), imageView);
                ((ViewPager) container).addView(imageLayout, 0);
            } catch (OutOfMemoryError e) {}
            return imageLayout;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so a refreshed
            // image list is shown.
            return POSITION_NONE;
        }

    }
}
