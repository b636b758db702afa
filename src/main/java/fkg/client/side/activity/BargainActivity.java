/*
 * Shows a paged list of bargain offers (type 5) or of the user's own bargains (type 6) and walks
 * the user from a picked offer to a submitted bargain. All four remote calls go through setData
 * and report back to the one wsh callback object, which branches on the method name. Picking an
 * offer in type 5 fetches its specs, opens the spec picker, then opens the address popup; picking
 * or adding an address submits the bargain and, on success, opens BargainDetailActivity. UI
 * refreshes are sent as messages to handler. The share button saves an image on a worker thread
 * and then opens a share dialog.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.AddressBean;
import com.gs.DataBean.BargainBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.FlowLayout;
import com.gs.view.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * 砍价
 *
 */
public class BargainActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener,AdapterView.OnItemClickListener {

	/**
	 * Read from stored user data by getUser_2 in onCreate and sent with every remote request.
	 */
	private String user_id;
	private String unionid;
	private WebView wv_bargaincontent;//砍价内容
	private TextView bargain_fenxiang;//砍价详情界面分享
	private String url = "http://www.shop.example/fkgwx/wx/bargain.jsp";
	private ImageView bargain_back;//砍价详情界面返回
	/**
	 * Path of the share image written by saveImage; reset to empty when that write fails, and
	 * passed to the share dialog as its image path.
	 */
	private String fenxianglujing = "";
	private XListView bargain_xlv;
	/**
	 * Zero-based page index for shopBargainList. onLoadMore raises it before the request, and the
	 * error and empty-result callbacks lower it again, so a retry asks for the same page.
	 */
	private int page = 0;
	private String dept_id;
	private VirtualOrderAdapter adapter;
	private ShengItemAdapter adapterdizhi;
	private int index;//收货地址光标
	private ListView lv_express;
	private RelativeLayout relat_nodata;
	private String n_roleid = "";
	/**
	 * Message code that stops the list's refresh and load-more indicators and redraws the offer
	 * list; ADAPTER_REFUSH1 redraws only the address list.
	 */
	private final int ADAPTER_REFUSH = 123;
	private final int ADAPTER_REFUSH1 = 456;
	private int width, height;
	private LinearLayout linear_bargain,linear_kanjiashangpin,linear_wodekanjia;
	/**
	 * 5 selects the offers tab and 6 the user's own bargains. It is sent to the server and also
	 * read by VirtualOrderAdapter.getView and onItemClick, so it decides how rows are drawn and
	 * what a row click does.
	 */
	private int type = 5;
	private TextView tv_kanjiashangpin,tv_wodepintuan;
	/**
	 * Built once, when the class loads, from the external storage directory; saveImage writes the
	 * share image under it.
	 */
	static String strImgPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/gskj" + "/personal_head_img";
	private PopupWindow pop_dizhi;
	private ArrayList<AddressBean> listdizhi = new ArrayList<AddressBean>();
	private TextView tv_tianjiadizhi;
	/**
	 * Id of the offer row last clicked in type 5, sent by userInsertBargain.
	 */
	private String kanjiaid="";
	/**
	 * Address id, taken either from the address list row or from the "id" extra returned by
	 * AddAddress.
	 */
	private String dizhiid="";
	/**
	 * Index of the selected spec in both specList and guige. Each new goodsSpecList response
	 * resets it to 0; addText uses it to highlight one chip, and initdate uses it to pick
	 * goods_id.
	 */
	private int pos=0;//初始记录光标
	private PopupWindow pop_xuanze;
	private FlowLayout flowLayout;
	/**
	 * Spec names in the same order as specList, so index i means the same spec in both lists.
	 */
	private List<String> guige=new ArrayList<>();
	/**
	 * Parsed by initdate from the selected spec; when the spec's field is empty the value left by
	 * the previous spec is kept.
	 */
	private int goods_stock=0;
	private int max_sale2=0;
	private TextView buy_num2;
	private ImageView plus2,reduce2,iv_shangpinpupian;
	/**
	 * Taken from the clicked row's getN_caidanid and sent with goodsSpecList.
	 */
	private String common_id="";
	/**
	 * Set by initdate from the selected spec and sent with userInsertBargain.
	 */
	private String goods_id="";
	private TextView tv_shangpinname;
	private TextView tv_spjiage;
	private TextView tv_kucunliang;
	private TextView tv_textcontext;
	/**
	 * Replaced by each goodsSpecList response; initdate reads the row at pos.
	 */
	private List<Map<String, Object>> specList = new ArrayList<>();



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the header views are found before setListener registers clicks on them,
		// user ids are loaded before any request sends them, and findview runs before the first
		// list request because its response writes to bargain_xlv and relat_nodata.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bargain);
		bargain_fenxiang = (TextView) findViewById(R.id.bargain_fenxiang);
		bargain_back=(ImageView) findViewById(R.id.bargain_back);
		linear_bargain = (LinearLayout)findViewById(R.id.linear_bargain);
		width();
		getUser_2();
		setListener();
		findview();
		shopBargainList();
	}

	/**
	 * Wires the two tab buttons and the pull-to-refresh list; this activity is the list's refresh,
	 * load-more and item-click listener.
	 */
	private void findview() {
		relat_nodata = (RelativeLayout) findViewById(R.id.relat_nodata);
		linear_kanjiashangpin = (LinearLayout)findViewById(R.id.linear_kanjiashangpin);
		linear_wodekanjia = (LinearLayout)findViewById(R.id.linear_wodekanjia);
		linear_kanjiashangpin.setOnClickListener(this);
		linear_wodekanjia.setOnClickListener(this);
		tv_kanjiashangpin = (TextView)findViewById(R.id.tv_kanjiashangpin);
		tv_wodepintuan = (TextView)findViewById(R.id.tv_wodepintuan);
		bargain_xlv = (XListView) findViewById(R.id.bargain_xlv);
		bargain_xlv.setPullLoadEnable(true);
		bargain_xlv.setPullRefreshEnable(true);
		bargain_xlv.setXListViewListener(this);
		bargain_xlv.setHeadViewVisible(true);
		bargain_xlv.setIsHasData(true);
		bargain_xlv.setOnItemClickListener(this);
		bargain_xlv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑动到倒数第二条时开启加载更多
				if (view.getLastVisiblePosition() == view.getCount() - 2) {
					// Runs only when the scroll state changes, so it turns the footer and loading
					// back on after onScroll has hidden them.
					bargain_xlv.setPullLoadEnable(true);
					bargain_xlv.setFootViewVisible(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				if (totalItemCount > 2) {
					// 总条数不足一页时隐藏底部加载
					if (visibleItemCount == totalItemCount) {
						// With more than two rows all visible at once, the list fits the screen,
						// so the footer is hidden.
						bargain_xlv.setFootViewVisible(false);
						bargain_xlv.setIsHasData(false);
					}
				}
			}
		});
	}

	/**
	 * Requests one page of rows for the current type with the page-size field count; the reply is
	 * handled in wsh.successGetInfos under "shopBargainList".
	 */
	private void shopBargainList(){
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", count);
		servicesParameters.put("String", user_id);
		servicesParameters.put("Integer", type);
		servicesParameters.put("String", null);
		setData(servicesParameters, "shopBargainList");
	}

	//提交砍价
	private void userInsertBargain(){
		// Needs kanjiaid, dizhiid and goods_id set first; it is called after an address is picked
		// from the list or returned by AddAddress.
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", kanjiaid);
		servicesParameters.put("String", dizhiid);
		servicesParameters.put("String", goods_id);
		servicesParameters.put("String", null);
		setData(servicesParameters, "userInsertBargain");
	}

	/**
	 * Requests the specs of the offer in common_id; the reply fills the spec picker.
	 */
	private void goodsSpecList(){
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", common_id);
		servicesParameters.put("String", null);
		setData(servicesParameters, "goodsSpecList");
	}

	/**
	 * Single entry point for the four remote calls. With no network detected it hides the progress
	 * indicator and opens NetworkPromptActivity instead, so none of the wsh callbacks run for that
	 * call.
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		if (GetNetWork.getDecideNetwork(BargainActivity.this)) {// 判断网络连接
			new CurrencyTask(MethodNames, servicesParameters, wsh,this) {}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			this.startActivity(intent);
		}
	}

	/**
	 * Shared by all requests; every callback gets the method name and branches on it, and list
	 * redraws go through handler.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {

		@Override
		public void netWorkError(Context context, String methodName) {
			System.out.println("=======netWorkError");
			// Only a failed list request steps the page back, so the next load-more asks for the
			// same page again.
			if ("shopBargainList".equals(methodName) && page != 0) {
				page--;
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);
		}

		@Override
		public void noInfos(Context context, String methodName) {
			System.out.println("======noInfos");
			if (page != 0) {
				page--;
				handler.sendEmptyMessage(ADAPTER_REFUSH);
			}else{
				relat_nodata.setVisibility(View.VISIBLE);
				bargain_xlv.setVisibility(View.GONE);
			}
		}

		@SuppressWarnings("unchecked")
		@Override //获取到数据
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName){
			if ("shopBargainList".equals(methodName)) {
				List<Map<String,String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("======shopBargainList====砍价信息===="+list);
				// A first row keyed by the method name is the empty-result marker. On page 0 it
				// shows the no-data view; on later pages it steps page back and stops the indicators.
				if(list.get(0).containsKey("shopBargainList") && page == 0){
					relat_nodata.setVisibility(View.VISIBLE);
					bargain_xlv.setVisibility(View.GONE);
					return;
				}
				if(list.get(0).containsKey("shopBargainList")){
					page--;
					handler.sendEmptyMessage(ADAPTER_REFUSH);
					return;
				}
				// getBean merges the rows into list, adapterDeal redraws, and the list replaces
				// the no-data view in case an earlier empty result had hidden it.
				getBean(list);
				adapterDeal();
				relat_nodata.setVisibility(View.GONE);
				bargain_xlv.setVisibility(View.VISIBLE);
			}else if("getUserAddress".equals(methodName)){
				List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("======getUserAddress==="+list);
				// A first row keyed by the method name means no addresses; the popup keeps
				// whatever list it already showed.
				if (list.get(0).containsKey("getUserAddress")) {
					return;
				}
				getBeans(list);
				adapterDeal1();
			}else if("userInsertBargain".equals(methodName)){
				List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("=======userInsertBargain===>>>>"+list);
				// A first row whose text contains the method name is the empty marker and ends
				// handling. Otherwise the whole first row's text is searched for "true", so that
				// text in any field counts as success.
				if (list.get(0).toString().contains("userInsertBargain")){
					return;
				}
				if(list.get(0).toString().contains("true")){
					Intent intent = new Intent(BargainActivity.this, BargainDetailActivity.class);
					intent.putExtra("userid", user_id);
					intent.putExtra("unionid", unionid);
					// The new bargain's id from the reply opens its detail page; on failure the
					// row's "result" text is shown as a toast.
					intent.putExtra("bargainid", list.get(0).get("id"));
					intent.putExtra("device", "1");
					startActivity(intent);
				}else{
					Toast.makeText(BargainActivity.this, ""+list.get(0).get("result"), Toast.LENGTH_LONG).show();
				}
			}else if("goodsSpecList".equals(methodName)){
				specList = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("======specList====>>>>"+specList);
				// When there are no specs, the spec picker is skipped and the address popup opens
				// directly.
				if(specList.get(0).toString().contains("goodsSpecList")){
					popSyShop();
					return;
				}
				if(specList!=null&&!specList.isEmpty()){
					if (guige.size() > 0) {
						guige.clear();
					}
					// Resets the selection before rebuilding guige so initdate starts from the
					// first spec.
					pos=0;//初始记录光标
					for(int i=0;i<specList.size();i++){
						Map<String,Object> map=specList.get(i);
						guige.add((String) map.get("goods_spec"));
					}
					// A new spec popup is inflated for each reply; it must exist before initdate,
					// which writes into its views.
					initPopguige();
					initdate();
					showPopXuanze();
				}
			}
		}

		@Override
		public void getDataError(Context context, String methodName) {
			System.out.println("=======getDataError");
			// Same rollback and indicator stop as netWorkError.
			if ("shopBargainList".equals(methodName) && page != 0) {
				page--;
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);
		}
	};

	/**
	 * Refills listdizhi in place, because ShengItemAdapter holds that same list object and only
	 * sees changes made to it.
	 */
	private void getBeans(List<Map<String, String>> list){
		if (listdizhi != null && listdizhi.size() > 0) {
			listdizhi.clear();
		}
		for(int i=0;i<list.size();i++){
			Map<String,String> map=list.get(i);
			String shengid=map.get("shengid");
			String dept_id=map.get("dept_id");
			String shiid=map.get("shiid");
			String xian=map.get("xian");
			String n_shid=map.get("n_shid");
			String user_id=map.get("user_id");
			String n_sjhm=map.get("n_sjhm");
			String n_default=map.get("n_default");
			String shi=map.get("shi");
			String v_xxdz=map.get("v_xxdz");
			String sheng=map.get("sheng");
			String v_shr=map.get("v_shr");
			String xianid=map.get("xianid");
			AddressBean bean=new AddressBean(shengid, dept_id, shiid, xian, n_shid, user_id, n_sjhm, n_default, shi, v_xxdz, sheng, v_shr,xianid);
			listdizhi.add(bean);
		}
	}
	/**
	 * Creates the address adapter once. lv_express exists here because popSyShop inflates the
	 * popup before it calls getUserAddress.
	 */
	private void adapterDeal1() {
		if (adapterdizhi == null) {
			adapterdizhi = new ShengItemAdapter(listdizhi, BargainActivity.this);
			lv_express.setAdapter(adapterdizhi);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH1);
	}

	/**
	 * Page size sent with each list request.
	 */
	private int count = 20;
	/**
	 * Page 0 clears list; rows are appended, then page 0 also gets a banner bean at index 0 whose
	 * picurl slot holds the "banner" value of the last row. For example, page 0 with 3 rows gives
	 * 4 entries with the banner first; page 1 appends 20 more without a second banner.
	 */
	private void getBean(List<Map<String, String>> list) {
		if (page == 0) {
			this.list.clear();
		}
		String banner = "";
		for(int i = 0; i < list.size(); i++){
			Map<String, String> map = list.get(i);
			banner = map.get("banner");
			String id = map.get("id");
			String v_caiming = map.get("v_caiming");
			String n_caijia = map.get("n_caijia");
			String final_price = map.get("final_price");
			String buy_count = map.get("buy_count");
			// This local count hides the page-size field only inside the loop.
			String count = map.get("count");
			String status = map.get("status");
			String picurl = map.get("picurl");
			String n_caidanid = map.get("n_caidanid");
			String buttonname = map.get("buttonname");
			String jiange = map.get("jiange");
			String complete = map.get("complete");
			String ztstr = map.get("ztstr");
			String chajia = map.get("chajia");
			String groupid = map.get("groupid");
			String success = map.get("success");
			BargainBean bean = new BargainBean(id, v_caiming, n_caijia, final_price, buy_count, count, status, picurl, n_caidanid, buttonname, jiange, complete, ztstr, chajia, groupid, success);
			this.list.add(bean);
		}
		if (page == 0) {
			// The banner text goes in the eighth argument, the picurl slot, which
			// VirtualOrderAdapter loads into the banner image.
			BargainBean bean = new BargainBean("","","","","","","",banner,"","","","","","","","");
			this.list.add(0, bean);
		}
	}

	/**
	 * Creates the list adapter once on the shared list; later pages only need a redraw message.
	 */
	private void adapterDeal() {
		if (adapter == null) {
			adapter = new VirtualOrderAdapter(list, BargainActivity.this);
			bargain_xlv.setAdapter(adapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}

	/**
	 * Shared with VirtualOrderAdapter; index 0 is the banner once page 0 has loaded, and
	 * onItemClick subtracts one from the click position to index it.
	 */
	private ArrayList<BargainBean> list = new ArrayList<>();

	/**
	 * Created on the thread that builds the activity, so redraws posted from the callbacks run on
	 * that thread's looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ADAPTER_REFUSH:
					bargain_xlv.stopLoadMore();
					bargain_xlv.stopRefresh();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					break;
				case ADAPTER_REFUSH1:
					if (adapterdizhi != null) {
						adapterdizhi.notifyDataSetChanged();
					}
					break;
			}
		}
	};

	/**
	 * Stores the default display's size in pixels in width and height.
	 */
	private void width() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels; // 屏幕高度（像素）
		width = metric.widthPixels; // 屏幕宽度（像素）
	}

	/**
	 * Fills the spec popup from specList at pos: goods_id, image, name, price, stock and max sale,
	 * then redraws the chips. A price of "12.5" shows as ¥12.50 and an empty one as ¥0.00; stock
	 * and max sale go through Integer.parseInt, so they must be whole numbers.
	 */
	private void initdate(){
		if(specList!=null&&!specList.isEmpty()){
			Map<String,Object> map= specList.get(pos);
			goods_id=(String) map.get("goods_id");
			Glide.with(BargainActivity.this).load(map.get("picurl"))
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.placeholder(R.drawable.morentu_k)
					.error(R.drawable.morentu_k)
					.into(iv_shangpinpupian);
			tv_shangpinname.setText((String)map.get("goods_name"));
			String giage=(String) map.get("goods_price");
			float price=0;
			if(StrUtils.isNotNull(giage)){
				price=Float.parseFloat(giage);
			}
			tv_spjiage.setText( "¥" +String.format("%.2f",price));
			String stock=(String) map.get("goods_stock");
			if (StrUtils.isNotNull(stock)) {
				goods_stock=Integer.parseInt(stock);
			}
			tv_kucunliang.setText("库存：" +goods_stock);
			String m_sale=(String)map.get("max_sale");
			if(StrUtils.isNotNull(m_sale)){
				max_sale2=Integer.parseInt(m_sale);
			}
			// Old chips are cleared first so choosing a new spec does not add a second row of
			// them.
			if(flowLayout.getChildCount() > 0){
				flowLayout.removeAllViews();
			}
			for(int i = 0; i < guige.size(); i++){
				addText(guige.get(i),i);
			}
		}
	}

	/**
	 * Adds one chip per spec. The id 444 and the index tag send its click to onClick case 444,
	 * which sets pos and calls initdate again; the chip at pos gets the highlighted colours.
	 */
	private void addText(String text, int specIndex){
		// Chips are 30dp tall with 10dp side margins and 15dp side padding, converted to pixels
		// for this screen.
		int ranHeight= dip2px(BargainActivity.this, 30);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ranHeight);
		lp.setMargins(dip2px(BargainActivity.this, 10), 0, dip2px(BargainActivity.this, 10), 0);
		TextView tv = new TextView(BargainActivity.this);
		tv.setPadding(dip2px(BargainActivity.this, 15), 0, dip2px(BargainActivity.this, 15), 0);
		if(specIndex == pos){
			tv.setTextColor(getResources().getColor(R.color.white));
			tv.setBackground(getResources().getDrawable(R.drawable.fkg_bg_cornerlv_guige));
		}else{
			tv.setTextColor(getResources().getColor(R.color.gray_two));
			tv.setBackground(getResources().getDrawable(R.drawable.fkg_bg_corner_guige));
		}
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setLines(1);
		tv.setId(444);
		tv.setTag(specIndex);
		tv.setOnClickListener(this);
		flowLayout.addView(tv, lp);
	}
	/**
	 * Rounds to the nearest pixel: 15dp at density 1.5 gives 22.5 + 0.5 = 23 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px with the same rounding: 45 px at density 1.5 gives 30.5, cut to 30 dp.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Builds the spec popup with the quantity row hidden. A non-null background with outside touch
	 * and focus lets a tap outside or the close icon dismiss it, and the confirm text leads to the
	 * address popup.
	 */
	private void initPopguige(){
		View view = getLayoutInflater().inflate(R.layout.pop_shangpinxuanze, null);
		pop_xuanze= new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop_xuanze.setOutsideTouchable(true);
		pop_xuanze.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		flowLayout=(FlowLayout) view.findViewById(R.id.flowlayout_xuanze);
		iv_shangpinpupian = (ImageView)view.findViewById(R.id.iv_shangpinpupian);
		tv_shangpinname = (TextView)view.findViewById(R.id.tv_shangpinname);
		tv_spjiage = (TextView)view.findViewById(R.id.tv_spjiage);
		tv_kucunliang = (TextView)view.findViewById(R.id.tv_kucunliang);
		tv_textcontext = (TextView)view.findViewById(R.id.tv_textcontext);
		tv_textcontext.setOnClickListener(this);
		tv_textcontext.setText("确定");
		LinearLayout linear_goumaishuliang = (LinearLayout)view.findViewById(R.id.linear_goumaishuliang);
		linear_goumaishuliang.setVisibility(View.GONE);
		pop_xuanze.setFocusable(true);
		ImageView iv_popdelete=(ImageView) view.findViewById(R.id.iv_popdelete);
		iv_popdelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hidePopxuanze();

			}
		});
		// 关闭时恢复窗口透明度
		pop_xuanze.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Undoes the 0.4 dimming set in showPopXuanze when the popup closes by any route.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * Dismisses only a popup that is showing; the dismiss listener then restores the window alpha.
	 */
	private void hidePopxuanze(){
		if(pop_xuanze!=null&&pop_xuanze.isShowing()){
			pop_xuanze.dismiss();
		}
	}
	/**
	 * Dims the activity window to 0.4 alpha, then shows the popup at the bottom of the window that
	 * holds bargain_back.
	 */
	private void showPopXuanze(){
		if(pop_xuanze!=null){
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.4f;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			getWindow().setAttributes(lp);
			pop_xuanze.showAtLocation(bargain_back, Gravity.BOTTOM, 0, 0);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 200 is the one sent from tv_tianjiadizhi; a non-empty returned id submits
		// the bargain at once and closes the address popup.
		if (requestCode == 200 && resultCode == 200) {
			dizhiid=data.getStringExtra("id");
			if(StrUtils.isNotNull(dizhiid)){
				userInsertBargain();
				heid();
			}
		}
	}

	private void getUser_2() {
		// Reads the user id, department id and union id from stored user data.
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		unionid = UtilTool.getUserStr(this, "UNIONID");
	}

	private void setListener() {
		bargain_back.setOnClickListener(this);
		bargain_fenxiang.setOnClickListener(this);
	}

	/**
	 * The address popup is built on the first call and reused after that, which also creates
	 * lv_express. Each call fetches addresses again, so an address just added appears, then dims
	 * the window and shows the popup at the bottom.
	 */
	private void popSyShop(){
		if (pop_dizhi ==null ){
			View view = getLayoutInflater().inflate(R.layout.fkg_pop_bargin, null);
			pop_dizhi = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			lv_express = (ListView) view.findViewById(R.id.lv_express);
			lv_express.setOnItemClickListener(this);
			tv_tianjiadizhi = (TextView)view.findViewById(R.id.tv_tianjiadizhi);
			tv_tianjiadizhi.setOnClickListener(this);
			pop_dizhi.setOutsideTouchable(true);
			pop_dizhi.setBackgroundDrawable(new BitmapDrawable());
			pop_dizhi.setFocusable(true);
			// 关闭时恢复窗口透明度
			pop_dizhi.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1f;
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					getWindow().setAttributes(lp);
				}
			});
		}
		getUserAddress();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
		pop_dizhi.showAtLocation(linear_bargain, Gravity.BOTTOM, 0, 0);
	}

	private void heid(){
		// Closes the address popup after a choice; its dismiss listener restores the window alpha.
		if(pop_dizhi!=null){
			pop_dizhi.dismiss();
		}
	}

	//用户获取地址
	private void getUserAddress(){
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", null);
		setData(servicesParameters, "getUserAddress");
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; 444 is the fixed id that addText gives every spec chip.
		int id = v.getId();
		switch (id){
			case 444:
				int position = (Integer) v.getTag();
				pos=position;
				initdate();
				break;
			case R.id.bargain_back:
				finish();
				break;
			case R.id.tv_textcontext:
				// The spec popup closes before the address popup opens, so only one dims the
				// window at a time.
				hidePopxuanze();
				popSyShop();
				break;
			case R.id.bargain_fenxiang:
				// Glide's get() blocks until the bitmap is ready, so loading and saving run on a
				// new thread. If loading is interrupted or fails, the exception is only printed
				// and no share dialog opens.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Bitmap bp= Glide.
									with(BargainActivity.this)
									.load(R.drawable.sq)
									.asBitmap()
									.centerCrop()
									.into(100, 100)
									.get();
							// saveImage keeps only the part after the last slash, so this writes
							// sq.png into strImgPath and sets fenxianglujing to that path.
							saveImage(bp, "moren" + "/" + "sq" + ".png");
							//分享
							OnekeyShare oks = new OnekeyShare();
							//关闭sso授权
							oks.disableSSOWhenAuthorize();
							//微信分享路径
							String urll = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=http://www.shop.example/fkgwx/wx/bargain.jsp?device=1&response_type=code&scope=snsapi_userinfo&state=wxXiaDan#wechat_redirect";
							// The title link, page link and site link all use the same authorize
							// URL.
							oks.setTitle("砍价");
							String constr="你的好友邀请一起参加优选商城砍价活动，快来参与吧！";
							oks.setTitleUrl(urll);
							oks.setText(constr);
							oks.setImagePath(fenxianglujing);
							oks.setUrl(urll);
							oks.setComment(constr);
							oks.setSite(getString(R.string.app_name));
							oks.setSiteUrl(urll);
							oks.show(BargainActivity.this);
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
					}
				}).start();
				break;
			case R.id.tv_tianjiadizhi:
				Intent intent=new Intent(BargainActivity.this,AddAddress.class);
				// Request code 200 is matched in onActivityResult.
				startActivityForResult(intent, 200);
				break;
			case R.id.linear_kanjiashangpin:
				// The type changes and page goes back to 0 before the reload, so getBean clears
				// the old tab's rows and the adapter draws the new tab's layout.
				type=5;
				page=0;
				shopBargainList();
				linear_kanjiashangpin.setBackgroundColor(getResources().getColor(R.color.fkg_colorhong));
				tv_kanjiashangpin.setTextColor(getResources().getColor(R.color.white));
				tv_wodepintuan.setTextColor(getResources().getColor(R.color.gray_two));
				linear_wodekanjia.setBackgroundColor(getResources().getColor(R.color.white));
				break;
			case R.id.linear_wodekanjia:
				type=6;
				page=0;
				shopBargainList();
				linear_kanjiashangpin.setBackgroundColor(getResources().getColor(R.color.white));
				tv_kanjiashangpin.setTextColor(getResources().getColor(R.color.gray_two));
				tv_wodepintuan.setTextColor(getResources().getColor(R.color.white));
				linear_wodekanjia.setBackgroundColor(getResources().getColor(R.color.fkg_colorhong));
				break;
			default:
				finish();
				break;
		}
	}
	/**
	 * Writes the bitmap as JPEG at quality 90 under strImgPath, whatever extension the name has.
	 * "a/b/c.png" becomes c.png, and a name without a slash is used whole because lastIndexOf
	 * gives -1.
	 */
	private void saveImage(Bitmap bm, String picname) {
		System.out.println("ccc=====bmbmbm===>>>>"+bm);
		String imgName = "";
		if(picname!=null && !"".equals(picname)){
			imgName = picname.substring(picname.lastIndexOf('/') + 1, picname.length());
		}
		File dirFile = new File(strImgPath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		try {
			// The path is set before the write and cleared again when the write fails.
			fenxianglujing = strImgPath + "/" + imgName;
			File file = new File(fenxianglujing);
			FileOutputStream out;
			out = new FileOutputStream(file);
			try {
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// Any write error clears the path, so the share goes out without an image.
			fenxianglujing = "";
		}
	}
	@Override
	protected void onDestroy() {
		// Stops all row countdowns so they no longer tick into views of a destroyed activity.
		super.onDestroy();
		if(adapter != null){
			adapter.cancelAllTimer();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Offer rows and address rows share this listener, told apart by the parent list's id.
		switch (arg0.getId()){
			case R.id.bargain_xlv:
				System.out.println("======position===>>>>"+position);
				// Position 1 is the banner row. Position 2 maps to list index 1, the first data
				// row.
				if(position == 1){
					return;
				}
				BargainBean bean= list.get(position - 1);
				// In type 5 the clicked offer's ids are stored and its specs fetched, which starts
				// the spec picker flow.
				if(type==5){
					kanjiaid=bean.getId();
					common_id=bean.getN_caidanid();
					goodsSpecList();
				}else if(type==6){
					// A row whose button name equals this label opens its bargain detail by group
					// id; any other row switches back to the offers tab and reloads it.
					if(bean.getButtonname().equals("继续砍价")){
						Intent intent = new Intent(BargainActivity.this, BargainDetailActivity.class);
						intent.putExtra("userid", user_id);
						intent.putExtra("unionid", unionid);
						intent.putExtra("bargainid", bean.getGroupid());
						intent.putExtra("device", "1");
						startActivity(intent);
					}else{
						linear_kanjiashangpin.setBackgroundColor(getResources().getColor(R.color.fkg_colorhong));
						tv_kanjiashangpin.setTextColor(getResources().getColor(R.color.white));
						tv_wodepintuan.setTextColor(getResources().getColor(R.color.gray_two));
						linear_wodekanjia.setBackgroundColor(getResources().getColor(R.color.white));
						page=0;
						type=5;
						shopBargainList();
					}

				}
				break;
			case R.id.lv_express:
				// The address list has no header, so position indexes listdizhi directly.
				AddressBean addressBean= listdizhi.get(position);
				dizhiid=addressBean.getN_shid();
				userInsertBargain();
				heid();
				break;
		}

	}

	@Override
	public void onRefresh() {
		// Back to page 0 so getBean clears the list and puts the banner back at index 0.
		page = 0;
		shopBargainList();
	}

	@Override
	public void onLoadMore() {
		// Raised before the request; the failure callbacks lower it again.
		page++;
		shopBargainList();
	}

	/**
	 * Draws the address popup rows from the same listdizhi object that getBeans refills.
	 */
	class ShengItemAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<AddressBean> beans = new ArrayList<AddressBean>();

		public ShengItemAdapter(ArrayList<AddressBean> lstmap, Context context) {
			this.context = context;
			this.beans = lstmap;
		}

		@Override
		public int getCount() {
			return beans != null ? beans.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate( R.layout.bargaindizhi_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_bargaindizhi = (TextView) convertView.findViewById(R.id.tv_bargaindizhi);
				viewHolder.tv_bargaindizhi1 = (TextView) convertView.findViewById(R.id.tv_bargaindizhi1);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			AddressBean bean = beans.get(position);
			// getV_shr and getN_sjhm are joined with no separator; the second line joins getSheng,
			// getShi, getXian and getV_xxdz in that order.
			String str = bean.getV_shr()+bean.getN_sjhm();
			String dizhi=bean.getSheng()+bean.getShi()+bean.getXian()+bean.getV_xxdz();
			viewHolder.tv_bargaindizhi.setText(str);
			viewHolder.tv_bargaindizhi1.setText(dizhi);
			return convertView;
		}

		class ViewHolder {
			TextView tv_bargaindizhi,tv_bargaindizhi1;
		}
	}
	/**
	 * Row 0 draws the banner and the rest draw offers. Countdown timers are keyed by the hashCode
	 * of each row view's linear_miaoshu, so a recycled row view has at most one timer stored under
	 * its key.
	 */
	class VirtualOrderAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<BargainBean> beans = new ArrayList<BargainBean>();
		private SparseArray<CountDownTimer> countDownCounters;

		public VirtualOrderAdapter(ArrayList<BargainBean> lstmap, Context context) {
			this.context = context;
			this.beans = lstmap;
			countDownCounters = new SparseArray<CountDownTimer>();
		}

		/**
		 * Cancels every stored timer; the entries stay in the array.
		 */
		public void cancelAllTimer() {
			if (countDownCounters == null) {
				return;
			}
			CountDownTimer cdt;
			for (int i = 0, length = countDownCounters.size(); i < length; i++) {
				cdt = countDownCounters.get(countDownCounters.keyAt(i));
				if (cdt != null) {
					cdt.cancel();
				}
			}
		}

		@Override
		public int getCount() {
			return beans != null ? beans.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate( R.layout.bargain_item, null);
				viewHolder = new ViewHolder();
				viewHolder.linear_barginall = (LinearLayout)convertView.findViewById(R.id.linear_barginall);
				viewHolder.tv_bargain = (TextView) convertView.findViewById(R.id.tv_bargain);
				viewHolder.tv_bargain2 = (TextView) convertView.findViewById(R.id.tv_bargain2);
				viewHolder.linear_miaoshu = (LinearLayout)convertView.findViewById(R.id.linear_miaoshu);
				viewHolder.tv_bargain_hour = (TextView)convertView.findViewById(R.id.tv_bargain_hour);
				viewHolder.tv_bargain_minter = (TextView)convertView.findViewById(R.id.tv_bargain_minter);
				viewHolder.tv_bargain_second = (TextView)convertView.findViewById(R.id.tv_bargain_second);
				viewHolder.tv_bargain5 = (TextView) convertView.findViewById(R.id.tv_bargain5);
				viewHolder.tv_bargain6 = (TextView) convertView.findViewById(R.id.tv_bargain6);
				viewHolder.iv_bargain = (ImageView) convertView.findViewById(R.id.iv_bargain);
				viewHolder.banner_image=(ImageView) convertView.findViewById(R.id.banner_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			BargainBean bean = beans.get(position);
			// Both layouts get their visibility set on every bind because a recycled view may have
			// shown the other kind of row.
			if(position == 0){//轮播图
				viewHolder.linear_barginall.setVisibility(View.GONE);
				viewHolder.banner_image.setVisibility(View.VISIBLE);
				Glide.with(context).load(bean.getPicurl())
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.placeholder(R.drawable.banner_moren)
						.error(R.drawable.banner_moren)
						.into(viewHolder.banner_image);
			}else{
				viewHolder.linear_barginall.setVisibility(View.VISIBLE);
				viewHolder.banner_image.setVisibility(View.GONE);
				viewHolder.tv_bargain.setText(bean.getV_caiming());
				viewHolder.tv_bargain6.setText(bean.getButtonname());
				String miaoshu = bean.getJiange();
				CountDownTimer countdowTimer = null;
				// A recycled row still holds the previous bean's timer; cancelling it stops that
				// countdown from writing into the new bean's views.
				countdowTimer = countDownCounters.get(viewHolder.linear_miaoshu.hashCode());
				if (countdowTimer != null) {
					countdowTimer.cancel();
				}
				// Offers show the buyer count and final price and hide the countdown; the original
				// price is parsed with Float.valueOf and printed to two decimals, so "99" shows as
				// 99.00.
				if(type==5){
					viewHolder.linear_miaoshu.setVisibility(View.GONE);
					viewHolder.tv_bargain2.setText(bean.getBuy_count()+"人已" +bean.getFinal_price()+"元拿");
					viewHolder.tv_bargain5.setText("原价"+String.format("%.2f",Float.valueOf(bean.getN_caijia()))+"元");
					viewHolder.tv_bargain2.setVisibility(View.VISIBLE);
				}else if(type==6){
					viewHolder.tv_bargain2.setVisibility(View.GONE);
					// Only a complete value of exactly "false" shows the countdown and the
					// remaining difference; any other value hides the countdown and shows
					// getZtstr.
					if(StrUtils.isNotNull(bean.getComplete()) && bean.getComplete().equals("false")){
						viewHolder.linear_miaoshu.setVisibility(View.VISIBLE);
						viewHolder.tv_bargain5.setText("还差"+String.format("%.2f",Float.valueOf(bean.getChajia()))+"元");
						if (StrUtils.isNotNull(miaoshu)) {
							final ViewHolder holder = viewHolder;
							// jiange is in seconds: "3725" starts a 3,725,000 ms countdown that
							// ticks once per second.
							countdowTimer = new CountDownTimer(Long.parseLong(miaoshu) * 1000, 1000) {

								@Override
								public void onTick(long millisUntilFinished) {
									// Remaining milliseconds to whole seconds, split into hours,
									// minutes and seconds: 3725 s gives h=1, temp=125, m=2, s=5,
									// shown as 01 02 05.
									int second1 = Integer.parseInt(String.valueOf(millisUntilFinished)) / 1000;
									int h = 0, m = 0, s = 0;
									int temp = second1 % 3600;
									if (second1 >= 3600) {
										h = second1 / 3600;
										if (temp != 0) {
											if (temp >= 60) {
												m = temp / 60;
												if (temp % 60 != 0) {
													s = temp % 60;
												}
											} else {
												s = temp;
											}
										}
									} else {
										m = second1 / 60;
										if (second1 % 60 != 0) {
											s = second1 % 60;
										}
									}
									String mshour = String.valueOf(h);
									String msminter = String.valueOf(m);
									String mssecond = String.valueOf(s);
									// Pads single digits, so 5 shows as 05; values of three digits
									// or more keep all of them.
									if (mshour.length() == 1) {
										mshour = "0" + mshour;
									}
									if (msminter.length() == 1) {
										msminter = "0" + msminter;
									}
									if (mssecond.length() == 1) {
										mssecond = "0" + mssecond;
									}
									holder.tv_bargain_hour.setText(mshour);
									holder.tv_bargain_minter.setText(msminter);
									holder.tv_bargain_second.setText(mssecond);
								}

								@Override
								public void onFinish() {
									System.out.println("========哈哈==>>>");
								}
							}.start();
							// Stored under the row view's key, replacing the timer cancelled
							// above.
							countDownCounters.put(viewHolder.linear_miaoshu.hashCode(), countdowTimer);
						}
					}else{
						viewHolder.linear_miaoshu.setVisibility(View.GONE);
						viewHolder.tv_bargain5.setText(bean.getZtstr());
					}
				}
				// Item images are loaded with no disk cache, showing the default picture while
				// loading and on error.
				Glide.with(context).load(bean.getPicurl())
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.placeholder(R.drawable.morentu_k)
						.error(R.drawable.morentu_k)
						.into(viewHolder.iv_bargain);
			}


			return convertView;
		}

		class ViewHolder {
			ImageView iv_bargain,banner_image;
			TextView tv_bargain,tv_bargain2,tv_bargain5,tv_bargain6;
			LinearLayout linear_barginall,linear_miaoshu;
			TextView tv_bargain_hour,tv_bargain_minter,tv_bargain_second;
		}
	}


}
