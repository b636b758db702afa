/*
 * Fills a product detail page from a response list handed to the constructor, whose first map
 * holds keyed sub-lists for the goods, shop, reviews, group buys, HTML detail, recommendations,
 * delivery area, vouchers and images. onCreateView binds the views, then calls initDate, which
 * reads each sub-list and shows or hides its section. A square banner pager with a stock label and
 * a dot row is built in a FrameLayout. Three inner adapters feed the recommendation grid, the
 * group-buy lists and the review list. During a flash sale, a Timer posts one message a second to
 * a Handler, which counts down and tells the host through OnTypelistener when time runs out.
 */
package com.gs.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.MainGoodsBean;
import com.gs.adapter.ViewPagerAdapterGoods;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.view.CustomScrollView;
import com.gs.view.MyDialog;
import com.gs.view.MyGridView;
import com.gs.view.MyViewPager_new;
import com.gs.view.RatingBar;

import fkg.client.side.activity.GoodsDetailsFragmentActivity;
import fkg.client.side.activity.NetworkPromptActivity;
import fkg.client.side.activity.R;
import fkg.client.side.activity.ViewPagerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The host must pass its data through the argument constructor below, which is why the
 * ValidFragment lint check is suppressed. The host context must also be an Activity that
 * implements View.OnClickListener, because onCreateView and initwidth cast it to both.
 */
@SuppressLint("ValidFragment")
public class GoodsDetailFragment extends Fragment {
	private View view;
	private CustomScrollView cl_scrollview;
	private ImageView iv_totop;
	private TextView tv_shangpin,tv_xianjia,tv_yuanjia,tv_xianjiaxq,tv_daijinquan,tv_miaoshu,tv_manjian;
	private TextView tv_huiyuanjia,tv_xiaoliang,tv_wxtsgoods,tv_grouptitle,tv_groupchakangengduo;
	private TextView tv_miaoshajiagexq,tv_miaoshajiagexq1,tv_juliday,goods_shangpinxiangqing,goods_weinituijie;
	private TextView tv_yunsongdizhi,tv_youhuoall;
	private TextView btnjingrudianpu,btn_lianxishangjia,shop_zizhixinix;
	private TextView tv_miaosha_hourxq,tv_miaosha_minterxq,tv_miaosha_secondxq,tv_shangpinpinjia;
	private TextView tv_xq_dpname,tv_xq_dppinfen,tv_xq_dpspgeshu,tv_xq_dpfensi,tv_xq_dpdeposit;
	private TextView tv_guigexiangqing;
	private TextView tv_address;
	private LinearLayout dianpu_xq_linear,linear_daijinquan,linear_miaoshaxq,linear_groups,lin_gengduo;
	private ImageView iv_xq_pdtupian;
	private LinearLayout linear_guigexiangqing;
	private LinearLayout linear_wxtsgoods,Rel_shangpinname;
	private WebView wv_goodsintroduction2;
	private ListView lv_groups,lv_groups2,lv_pingjia;
	private Button btn_gengduo;//查看更多
	TextView tv_v,shengjia,yuanjia_value,yuanjia;
	private TextView goods_xian,goods_xian1;
	public ViewPagerAdapterGoods  viewPagerAdapter ;
	private Context contex;
	/**
	 * Screen width and height in pixels. flHeight is set to the width so the banner is square.
	 * widthnew is the grid image height.
	 */
	private int widthnew,width,Height,flHeight;//分辨率，轮播图高
	/**
	 * Handler message codes: 555 is one countdown tick, and 456 refreshes the recommendation grid.
	 */
	private final int ADAPTER_REFUSH1=555;
	private final int ADAPTER_REFUSH2=456;
	private MyViewPager_new mViewPager;
	private FrameLayout fl ;
	/**
	 * jiange holds the seconds left in the flash sale. The Handler lowers it by one on each timer
	 * tick.
	 */
	private int jiange=0,gwcCount=0;//间隔
	private  List<Map<String,Object>> shopInfo,pinglunInfo,groupList,detailList,recommendList;
	private List<Map<String, Object>> goodsInfo = new ArrayList<Map<String,Object>>(),list_value=null,arealist,
			templatelist;;
	/**
	 * Banner image URLs. They are shared by the pager adapter, the dot row and the page-change
	 * listener, so all three stay the same length.
	 */
	private ArrayList<String> picUrls = new ArrayList<String>();//图片网址集合
	private int OP_ID=9;
	/**
	 * Backing list of the recommendation grid. The adapter keeps this same reference, so beans
	 * added here show up after notifyDataSetChanged.
	 */
	private ArrayList<MainGoodsBean> goodslist = new ArrayList<MainGoodsBean>();
	private String n_mainid="",N_DATETYPE,zong;
	private String sj_deptid="",shangJiaName,geshu="0",sjdh_value,N_ZCFS,N_FASTORDER,
	                mjyf_value,scf_value,zfzt_value;
	/**
	 * Dot indicators built by initDots. draw_Point highlights them by index.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private String isMiaoSha,xianshiid,isHaveVip,dateHYJ,grouptype,shangjiaid,sjop_id="",discount_caijia;
	/**
	 * Stock count from N_KCL. It stays 0 when the field is missing, and 0 dims the banner and
	 * shows the out-of-stock label.
	 */
	private int kcl=0;
	/**
	 * Set true when the shop's N_ZCFS is "2" or "3", and false otherwise.
	 */
	private boolean shifudiannei=false;
	private float packbox=0;
	private String tableName,picname,spid="",groupid="";
	private OnTypelistener listener;
	private ViewPagerAdapterGoods.Skip skip;
	private MyGridView pull_grid_goods;
	private MainGoodsAdapter maingoodsAdapter;
	private PingLunAdapter pinglunAdapter;
	private Timer timer;
	private MyDialog is_pay_ment;
	/**
	 * Price chosen for display: the flash-sale price during a sale, otherwise N_CAIJIA.
	 */
	private String jsjiage;
	private String goodsspec="";
	String sheng_value;
	public String v_cainame,xianjia,yuanjia_old;
	/**推荐商品*/
	class MainGoodsAdapter extends BaseAdapter {
		private ArrayList<MainGoodsBean> list = new ArrayList<MainGoodsBean>();
		private Context context;
		private LayoutInflater inflater;

		public MainGoodsAdapter(ArrayList<MainGoodsBean> list, Context context) {
			this.list = list;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the grid shows no cells instead of failing.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Reuses the recycled cell and its Holder when one is given, so findViewById runs only
		 * when a cell is inflated.
		 */
		@Override
		public View getView(int postion, View view, ViewGroup arg2) {
			Holder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.gourmetgoods_item, null);
				holder = new Holder();
				holder.tv_gourmetgoodsname = (TextView) view.findViewById(R.id.tv_gourmetgoodsname);
				holder.tv_gourmetgoodsjiage = (TextView) view.findViewById(R.id.tv_gourmetgoodsjiage);
				holder.iv_gourmetgoods = (ImageView) view.findViewById(R.id.iv_gourmetgoods);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			MainGoodsBean bean = list.get(postion);
			// The image height is (screen width - 100) / 2. On a 1080 px screen that is 490 px, so
			// each cell is tall enough for a near-square picture in two columns.
			holder.iv_gourmetgoods.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, widthnew));
			Glide.with(context).load(bean.getPicname()).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(holder.iv_gourmetgoods);
			holder.tv_gourmetgoodsname.setText(bean.getName());
			holder.tv_gourmetgoodsjiage.setGravity(Gravity.CENTER);
			// The price must parse as a float, or Float.valueOf throws NumberFormatException. Two
			// decimals are forced, so "9.9" shows as "¥9.90".
			holder.tv_gourmetgoodsjiage.setText("¥"+String.format("%.2f",Float.valueOf(bean.getPrice())));
			return view;
		}
		class Holder {
			TextView tv_gourmetgoodsname;
			TextView tv_gourmetgoodsjiage;
			ImageView iv_gourmetgoods;
		}
	}
	/**
	 * Starts the one-second countdown only when no timer exists, so repeated calls never stack
	 * timers. The TimerTask runs on a background thread, so it only posts ADAPTER_REFUSH1 and
	 * leaves all view work to the Handler.
	 */
	public void startTime(){
		if(timer==null){
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(ADAPTER_REFUSH1);
				}
			}, 0, 1000);
		}
	}
	/**
	 * Cancels the countdown and clears the field, so a later startTime can build a fresh Timer.
	 */
	public void stopTime(){
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}
	//秒数转换
	public void change(int second){
		String text = "";
		int h=0;
		int m=0;
		int s=0;
		int temp=second%3600;
		if(second>=3600){
			h=second/3600;
			if(temp!=0){
				if(temp>=60){
					m=temp/60;
					if(temp%60!=0){
						s = temp%60;
					}
				}else{
					s = temp;
				}
			}
		}else{
			m=second/60;
			if(second%60!=0){
				s = second%60;
			}
		}
		String mshour=String.valueOf(h);
		String msminter=String.valueOf(m);
		String mssecond=String.valueOf(s);
		if(mshour.length()==1){
			mshour="0"+mshour;
		}
		if(msminter.length()==1){
			msminter="0"+msminter;
		}
		if(mssecond.length()==1){
			mssecond="0"+mssecond;
		}
		text="距离结束剩余";
		tv_juliday.setText(text);
		tv_miaosha_hourxq.setText(mshour);
		tv_miaosha_minterxq.setText(msminter);
		tv_miaosha_secondxq.setText(mssecond);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initwidth must run before initDate, because the pager, dot and grid sizes all read width
		// and flHeight.
		view = inflater.inflate(R.layout.goodsdetail_fragment, null);
		initwidth();
		cl_scrollview = (CustomScrollView) view.findViewById(R.id.cl_scrollview);
		iv_totop = (ImageView) view.findViewById(R.id.iv_totop);
		iv_totop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cl_scrollview.scrollTo(0, 0);
			}
		});
		tv_shangpin = (TextView) view.findViewById(R.id.tv_shangpin);
		tv_xianjia = (TextView) view.findViewById(R.id.tv_xianjia);
		fl = (FrameLayout) view.findViewById(R.id.framlayout_vp);
		tv_yuanjia = (TextView) view.findViewById(R.id.tv_yuanjia);
		tv_huiyuanjia = (TextView) view.findViewById(R.id.tv_huiyuanjia);
		btnjingrudianpu = (TextView) view.findViewById(R.id.btnjingrudianpu);
		// Several rows forward their clicks to the host context, which tells them apart by view
		// id.
		btnjingrudianpu.setOnClickListener((OnClickListener) contex);
		btn_lianxishangjia = (TextView) view.findViewById(R.id.btn_lianxishangjia);
		btn_lianxishangjia.setOnClickListener((OnClickListener) contex);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		tv_xiaoliang = (TextView) view.findViewById(R.id.tv_xiaoliang);
		tv_wxtsgoods = (TextView) view.findViewById(R.id.tv_wxtsgoods);
		tv_miaoshu = (TextView) view.findViewById(R.id.tv_miaoshu);
		linear_wxtsgoods = (LinearLayout) view.findViewById(R.id.linear_wxtsgoods);
		LinearLayout linear_yunsongquyu = (LinearLayout)view.findViewById(R.id.linear_yunsongquyu);
		linear_yunsongquyu.setOnClickListener((OnClickListener) contex);
		tv_yunsongdizhi = (TextView) view.findViewById(R.id.tv_yunsongdizhi);
		tv_youhuoall = (TextView) view.findViewById(R.id.tv_youhuoall);
		tv_manjian = (TextView) view.findViewById(R.id.tv_manjian);
		goods_xian = (TextView) view.findViewById(R.id.goods_xian);
		goods_xian1 = (TextView) view.findViewById(R.id.goods_xian1);
		linear_daijinquan = (LinearLayout) view.findViewById(R.id.linear_daijinquan);
		linear_daijinquan.setOnClickListener((OnClickListener) contex);
		tv_daijinquan = (TextView) view.findViewById(R.id.tv_daijinquan);
		linear_guigexiangqing = (LinearLayout) view.findViewById(R.id.linear_guigexiangqing);
		tv_guigexiangqing  = (TextView) view.findViewById(R.id.tv_guigexiangqing);
		Rel_shangpinname = (LinearLayout) view.findViewById(R.id.Rel_shangpinname);
		lv_pingjia = (ListView) view.findViewById(R.id.lv_pingjia);
		btn_gengduo = (Button) view.findViewById(R.id.btn_gengduo);
		btn_gengduo.setOnClickListener((OnClickListener) contex);
		tv_shangpinpinjia = (TextView) view.findViewById(R.id.tv_shangpinpinjia);
		lin_gengduo = (LinearLayout) view.findViewById(R.id.lin_gengduo);
		linear_groups = (LinearLayout) view.findViewById(R.id.linear_groups);
		tv_grouptitle= (TextView) view.findViewById(R.id.tv_grouptitle);
		tv_groupchakangengduo= (TextView) view.findViewById(R.id.tv_groupchakangengduo);
		tv_groupchakangengduo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMyDialog();
			}
		});
		lv_groups = (ListView) view.findViewById(R.id.lv_groups);
		dianpu_xq_linear = (LinearLayout) view.findViewById(R.id.dianpu_xq_linear);
		dianpu_xq_linear.setOnClickListener((OnClickListener) contex);
		Rel_shangpinname.setOnClickListener((OnClickListener) contex);
		linear_miaoshaxq = (LinearLayout) view.findViewById(R.id.linear_miaoshaxq);
		tv_miaoshajiagexq = (TextView) view.findViewById(R.id.tv_miaoshajiagexq);
		tv_miaoshajiagexq1 = (TextView) view.findViewById(R.id.tv_miaoshajiagexq1);
		tv_xianjiaxq = (TextView) view.findViewById(R.id.tv_xianjiaxq);
		tv_juliday = (TextView) view.findViewById(R.id.tv_juliday);
		tv_miaosha_hourxq = (TextView) view.findViewById(R.id.tv_miaosha_hourxq);
		tv_miaosha_minterxq = (TextView) view.findViewById(R.id.tv_miaosha_minterxq);
		tv_miaosha_secondxq = (TextView) view.findViewById(R.id.tv_miaosha_secondxq);
		// The non-sale price inside the flash-sale box is always drawn struck through.
		tv_xianjiaxq.getPaint().setStrikeThruText(true);
		iv_xq_pdtupian = (ImageView) view.findViewById(R.id.iv_xq_pdtupian);
		tv_xq_dpname = (TextView) view.findViewById(R.id.tv_xq_dpname);
		tv_xq_dppinfen = (TextView) view.findViewById(R.id.tv_xq_dppinfen);
		tv_xq_dpspgeshu = (TextView) view.findViewById(R.id.tv_xq_dpspgeshu);
		tv_xq_dpfensi = (TextView) view.findViewById(R.id.tv_xq_dpfensi);
		tv_xq_dpdeposit = (TextView) view.findViewById(R.id.tv_xq_dpdeposit);
		shop_zizhixinix = (TextView) view.findViewById(R.id.shop_zizhixinix);
		shop_zizhixinix.setOnClickListener((OnClickListener) contex);
		goods_weinituijie= (TextView) view.findViewById(R.id.goods_weinituijie);
		
		goods_shangpinxiangqing= (TextView) view.findViewById(R.id.goods_shangpinxiangqing);
		wv_goodsintroduction2 = (WebView) view.findViewById(R.id.wv_goodsintroduction2);
		// The product description is loaded as an HTML string into this WebView with JavaScript,
		// DOM storage and a default WebChromeClient turned on.
		wv_goodsintroduction2.getSettings().setJavaScriptEnabled(true);
		wv_goodsintroduction2.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv_goodsintroduction2.getSettings().setAllowFileAccess(true);
		wv_goodsintroduction2.getSettings().setDomStorageEnabled(true);
		wv_goodsintroduction2.getSettings().setDatabaseEnabled(true);
		wv_goodsintroduction2.setWebChromeClient(new WebChromeClient());
		pull_grid_goods = (MyGridView) view.findViewById(R.id.pull_grid_goods);
		// A tap on a recommendation opens a new detail activity for that item, passing its goods
		// id as "spid" and its shop id as "dept_id".
		pull_grid_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos,long arg3) {
				MainGoodsBean bean = goodslist.get(pos);
				String N_CAIDANID = bean.getN_CAIDANID();
				Intent intent = new Intent(contex, GoodsDetailsFragmentActivity.class);
				intent.putExtra("spid", N_CAIDANID);
				intent.putExtra("dept_id", bean.getDept_id());
				startActivity(intent);
			}
		});
		// Every field initDate fills must be bound above. The spec row is hidden last and is shown
		// only when GengXinShuJu gets a non-empty spec.
		initDate(list_value);
		linear_guigexiangqing.setVisibility(View.GONE);
		return view;
	}
	/**更新规格单位*/
	public void GengXinShuJu(String guige){
		if(linear_guigexiangqing!=null){
			if(StrUtils.isNotNull(guige)){
				tv_guigexiangqing.setText(guige);
				linear_guigexiangqing.setVisibility(View.VISIBLE);
			}else{
				linear_guigexiangqing.setVisibility(View.GONE);
			}
		}
	}
	/**运费信息处理*/
	public void YunfeiShuJu(String diqu,String youhuo){
		if(StrUtils.isNotNull(diqu)){
			tv_yunsongdizhi.setText(diqu);
			tv_youhuoall.setText(youhuo);
		}
	}
	/**
	 * Opens the full group-buy dialog only if initDate built it, which happens only when groupList
	 * is non-empty, and only if it is not already showing. Exceptions from show are swallowed.
	 */
	private void showMyDialog() {
		if(is_pay_ment!=null){
			if(!is_pay_ment.isShowing()){
				try {
					is_pay_ment.show();//显示数据
				} catch (Exception e) {
				}
			}
		}
	}
	/**数据*/
	public GoodsDetailFragment(Context contex,List<Map<String, Object>> list_value,
			String spid,String sj_deptid,ViewPagerAdapterGoods.Skip skip,
			OnTypelistener listener,String s_iphone_guigedanwei) {
		this.contex = contex;
		this.list_value = list_value;
		this.spid = spid;
		this.sj_deptid =sj_deptid;
		this.skip = skip;
		this.listener = listener;
		this.goodsspec = s_iphone_guigedanwei;
	}
	@Override
	public void onDestroy() {
		// Stops the countdown so no more ticks reach the Handler once the fragment is destroyed.
		super.onDestroy();
		stopTime();
	}
	/**处理数据*/
	@SuppressWarnings("unchecked")
	private void initDate(List<Map<String, Object>> list) {
		//商品信息，商家信息，评论信息，拼单信息，商品详情
		goodsInfo = (List<Map<String, Object>>) list.get(0).get("goodsInfo");
		shopInfo = (List<Map<String, Object>>) list.get(0).get("shop");
		pinglunInfo = (List<Map<String, Object>>) list.get(0).get("pinglun");
		groupList = (List<Map<String, Object>>) list.get(0).get("groupList");
		detailList = (List<Map<String, Object>>) list.get(0).get("detail");
		recommendList = (List<Map<String, Object>>) list.get(0).get("recommend");//推荐商品
		arealist = (List<Map<String, Object>>) list.get(0).get("area");//覆盖地区
		templatelist = (List<Map<String, Object>>) list.get(0).get("templateList");//代金券
		// The voucher prices are joined with commas. Prices "5" and "10" give "¥5代金券,¥10代金券", and
		// the first entry gets no leading comma.
		if(templatelist!=null&&!templatelist.isEmpty()){
			String all="";
			for (int i = 0; i < templatelist.size(); i++) {
				Map<String, Object> map1 = templatelist.get(i);
				String price = (String) map1.get("price");
				all=all+(all.equals("")?"":",")+"¥"+price+"代金券";
			}
			tv_daijinquan.setText(all);
			linear_daijinquan.setVisibility(View.VISIBLE);
			goods_xian.setVisibility(View.VISIBLE);
		}else{
			linear_daijinquan.setVisibility(View.GONE);
			goods_xian.setVisibility(View.GONE);
		}
		String is_man = (String) list.get(0).get("is_man");
		// The full-reduction row appears only when is_man is non-empty and not "false". It is
		// never hidden here, so it relies on the layout default.
		if(StrUtils.isNotNull(is_man)){
			if(!is_man.equals("false")){
				tv_manjian.setText("满减："+is_man);
				tv_manjian.setVisibility(View.VISIBLE);
				goods_xian1.setVisibility(View.VISIBLE);
			}
		}
		// Only the first area entry is used. Any isValue other than the exact string "true", null
		// included, shows the out-of-stock text.
		if(arealist!=null){
			if(!arealist.isEmpty()){
				Map<String, Object> map = arealist.get(0);
				String areaName = (String) map.get("areaName");
				String isValue = (String) map.get("isValue");//有无货
				if(StrUtils.isNotNull(areaName)){
					tv_yunsongdizhi.setText(areaName);
				}
				if("true".equals(isValue)){
					tv_youhuoall.setText("有货");
				}else{
					tv_youhuoall.setText("无货");
				}
			}
		}
		// Every recommendation map becomes a bean appended to goodslist, and adapterDeal2 then
		// creates or refreshes the grid.
		if(recommendList!=null){
			if(!recommendList.isEmpty()){//推荐商品
				goods_weinituijie.setVisibility(View.VISIBLE);
				for (int i = 0; i < recommendList.size(); i++) {
					Map<String, Object> map = recommendList.get(i);
					String n_caidanid = (String) map.get("goods_id");
					String picurl = (String) map.get("picurl");
					String n_caijia = (String)map.get("goods_price");
					String v_caiming = (String)map.get("goods_name");
					String dept_id=(String)map.get("dept_id");
					MainGoodsBean bean = new MainGoodsBean("", dept_id, n_caijia, picurl, n_caidanid, "", v_caiming);
					goodslist.add(bean);
				}
				adapterDeal2();
			}
		}
		if(detailList!=null){
			if(!detailList.isEmpty()){
				Map<String, Object> map = detailList.get(0);
				String detail = (String)map.get("detail");
				// For paragraph HTML, each paragraph is split on spaces and only the words
				// containing the fixed host text are kept. Each kept word is spliced into its own
				// full-width img tag inside a zero-margin paragraph. All other text is dropped,
				// and the heading shows only when at least one word matched.
				if(detail!=null&&detail.contains("<p>")){
					String[] paragraphs = detail.split("</p>");
					ArrayList<String> imgAttrs = new ArrayList<String>();
					for (int i = 0; i < paragraphs.length; i++) {
						String str= paragraphs[i];
						String[] words = str.split(" ");
						for (int j = 0; j < words.length; j++) {
							String word = words[j];
							if(word.contains("shop.example")){
								imgAttrs.add(word);
							}
						}
					}
					String html="";
					for (int i = 0; i < imgAttrs.size(); i++) {
						html=html+"<p style='padding:0;margin:0;'>" + "<img width='100%' "+imgAttrs.get(i) + "/></p>";
					}
					if(StrUtils.isNotNull(html)){
						goods_shangpinxiangqing.setVisibility(View.VISIBLE);
					}
					wv_goodsintroduction2.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
				}else if(detail!=null){
					if(StrUtils.isNotNull(detail)){
						if(detail.contains("<img")){
							goods_shangpinxiangqing.setVisibility(View.VISIBLE);
						}
					}
					// For other HTML, the literal text "src" is replaced everywhere with a 100%
					// width attribute followed by src, so each image fills the WebView width. The
					// heading shows only when an img tag is present.
					detail = detail.replaceAll("src", "width='100%' src");
					wv_goodsintroduction2.loadDataWithBaseURL(null, detail, "text/html", "UTF-8", null);
				}
			}
		}
		if(groupList!=null){
			// The inline list is capped at four rows. With six groups, the title reads 6, four
			// rows show inline, the "see more" link appears, and the dialog adapter lists all six.
			if(groupList.size()>0){
				tv_grouptitle.setText(groupList.size()+"人正在拼单，可直接参与");
				int grsize = 0;
				if(groupList.size()>4){
					tv_groupchakangengduo.setVisibility(View.VISIBLE);
					grsize=4;
				}else{
					grsize=groupList.size();
				}
				GroupsAdapter Adapter =new GroupsAdapter(contex,groupList,grsize);
				lv_groups.setAdapter(Adapter);
				// The inline list's height is set to the sum of its rows' heights, so every row
				// shows at full size within the page.
				changeListViews(lv_groups,Adapter);
				linear_groups.setVisibility(View.VISIBLE);
				is_pay_ment = MyDialog.createDialog(contex, R.layout.is_pay_groups);
				lv_groups2 = (ListView) is_pay_ment.findViewById(R.id.lv_groups2);
				ImageView iv_delete = (ImageView) is_pay_ment.findViewById(R.id.iv_delete);
				iv_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						is_pay_ment.cancel();
					}
				});
				GroupsAdapter Adapters =new GroupsAdapter(contex,groupList,groupList.size());
				lv_groups2.setAdapter(Adapters);
			}
		}
		// Banner URLs come from the image list. When that list is missing or empty, the single
		// goods picurl is the fallback.
		List<Map<String, Object>> imageInfo = (List<Map<String, Object>>) list.get(0).get("image");//商品图片
		if (imageInfo != null&&imageInfo.size()>0) {
			if (picUrls != null&&picUrls.size()>0) {
				picUrls.clear();
			}
			for (int i = 0; i < imageInfo.size(); i++) {
				Map<String, Object> map = imageInfo.get(i);
				picUrls.add((String) map.get("picurl"));
			}
		}
		if (picUrls.isEmpty()) {
			if(goodsInfo!=null){
				if (goodsInfo.size() > 0) {
					Map<String, Object> map = goodsInfo.get(0);
					picUrls.add((String) map.get("picurl"));
				}
			}
		}
		mViewPager = new MyViewPager_new(contex);
		mViewPager.setLayoutParams(new LayoutParams( LayoutParams.MATCH_PARENT, flHeight ));
		// The FrameLayout is cleared first, so a repeated call does not stack banners. Children
		// are added in this order: pager, then stock label (layout), then dots (initDots). Later
		// children draw on top.
		if (fl.getChildCount() > 0) { 
			fl.removeAllViews();
			}
		fl.addView(mViewPager);
		viewPagerAdapter = new ViewPagerAdapterGoods(contex,picUrls,width,skip);
		mViewPager.setAdapter(viewPagerAdapter);
		zong = String.valueOf(picUrls.size());
		// layout creates tv_v, which the stock check further down uses. layout must therefore run
		// before the goods section.
		layout(geshu,zong);
		initDots();
		setClick();
		if(shopInfo!=null){
			if (shopInfo.size() > 0) {
				Map<String, Object> map = shopInfo.get(0);
				Glide.with(contex).load(map.get("picurl")).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.morentu_k)
				.error(R.drawable.morentu_k).into(iv_xq_pdtupian);
				tv_xq_dpname.setText((String) map.get("shopname"));
				tv_xq_dppinfen.setText((String) map.get("pingfen"));
				tv_xq_dpspgeshu.setText((String) map.get("goodsCount"));
				tv_xq_dpfensi.setText((String) map.get("shop_collect"));
				String bzj = (String) map.get("deposit");
				if(StrUtils.isNotNull(bzj)){
					tv_xq_dpdeposit.setText("保证金("+bzj+"元)");
				}
				String v_dizhi = (String) map.get("city");//地址
				if(StrUtils.isNotNull(v_dizhi)){
					tv_address.setText(v_dizhi);
				}
				sjdh_value = (String) map.get("sjdh_value");//商家电话
				shangjiaid = (String) map.get("FID");
				shangJiaName = (String) map.get("shopname");
				zfzt_value = (String) map.get("zfzt_value");
				N_ZCFS = (String) map.get("N_ZCFS");
				N_FASTORDER = (String) map.get("N_FASTORDER");
				zfzt_value = (String) map.get("zfzt_value");
				N_DATETYPE = (String) map.get("N_DATETYPE");
				scf_value = (String) map.get("scf_value");   
				mjyf_value = (String) map.get("mjyf_value"); 
				sjop_id = (String) map.get("OP_ID");
				n_mainid = (String) map.get("n_mainid");
				// Only N_ZCFS values "2" and "3" set the in-shop flag, and any other value, null
				// included, clears it.
				if((StrUtils.isNotNull(N_ZCFS)&&N_ZCFS.equals("3"))||(StrUtils.isNotNull(N_ZCFS)&&N_ZCFS.equals("2"))){
					shifudiannei =true;
				}else{
					shifudiannei=false;
				}
			}
		}
		if(goodsInfo!=null){
			if(goodsInfo.size()>0){
				Map<String, Object> map2 = goodsInfo.get(0);
				String goods_title = (String) map2.get("goods_title");
				if(StrUtils.isNotNull(goods_title)){
					tv_miaoshu.setText(goods_title);
					tv_miaoshu.setVisibility(View.VISIBLE);
				}
				//显示在界面的
				v_cainame = (String) map2.get("V_CAIMING");
				tv_shangpin.setText(v_cainame);
				xianjia  = (String) map2.get("N_CAIJIA");
				yuanjia_old  = (String) map2.get("N_YUANJIA");
				dateHYJ = (String) map2.get("N_VIP");
				String kcls=(String) map2.get("N_KCL");
				if(StrUtils.isNotNull(kcls)){
					// Integer.parseInt throws NumberFormatException if N_KCL is non-empty but not
					// an integer.
					kcl = Integer.parseInt(kcls);
				}
				isMiaoSha=(String) map2.get("isMiaoSha");//是否秒杀活动
				// Flash sale when isMiaoSha is exactly "1". The regular price is shown struck
				// through, the countdown starts from "jiange", and the normal price rows are
				// hidden.
				if(StrUtils.isNotNull(isMiaoSha)&&isMiaoSha.equals("1")){
					xianshiid=(String) map2.get("xianshiid");//秒杀活动ID
					linear_miaoshaxq.setVisibility(View.VISIBLE);
					String jiangeold=(String) map2.get("jiange");
					if(StrUtils.isNotNull(jiangeold)){
						jiange=Integer.parseInt(jiangeold);
					}
					startTime();
					tv_xianjiaxq.setText("¥"+String.format("%.2f",Float.valueOf(xianjia)));
					discount_caijia=(String) map2.get("discount_caijia");
					// The discount price is formatted with two decimals and split at the dot.
					// "12.5" becomes "12.50", shown as "12" and ".50". N_CAIJIA and
					// discount_caijia must both parse as floats here.
					discount_caijia=String.format("%.2f",Float.valueOf(discount_caijia));
					tv_miaoshajiagexq.setText(discount_caijia.substring(0,discount_caijia.indexOf(".")));
					tv_miaoshajiagexq1.setText(discount_caijia.substring(discount_caijia.indexOf("."),discount_caijia.length()));
					tv_xianjia.setVisibility(View.GONE);
					tv_yuanjia.setVisibility(View.GONE);
					jsjiage=discount_caijia;
				}else{
					linear_miaoshaxq.setVisibility(View.GONE);
					tv_xianjia.setVisibility(View.VISIBLE);
					if(StrUtils.isNotNull(xianjia)){
						tv_xianjia.setText("¥"+String.format("%.2f",Float.valueOf(xianjia)));
					}
					jsjiage=xianjia;
					// Outside a sale, a member price wins. The struck-through original price
					// appears only when there is no member price and N_YUANJIA differs from
					// N_CAIJIA as a string.
					if(StrUtils.isNotNull(dateHYJ)){
						tv_huiyuanjia.setVisibility(View.VISIBLE);
						tv_huiyuanjia.setText("会员"+dateHYJ);
					}else{
						if(StrUtils.isNotNull(yuanjia_old)&&(!(yuanjia_old.equals(xianjia)))){
							tv_yuanjia.setVisibility(View.VISIBLE);
							tv_yuanjia.getPaint().setStrikeThruText(true);
							tv_yuanjia.setText("¥"+String.format("%.2f",Float.valueOf(yuanjia_old)));
						}
					}
				}
				String saleGoodsNum = (String) map2.get("N_XIAOL");
				if(StrUtils.isNotNull(saleGoodsNum)){
					tv_xiaoliang.setText("销量"+saleGoodsNum);
				}
				// Zero stock, including a missing N_KCL, dims the banner to half opacity and puts
				// red out-of-stock text on the overlay label.
				if(kcl==0){
					mViewPager.setAlpha((float) 0.5);
					tv_v.setText("补货中");
					tv_v.setTextColor(Color.RED);
				}
			}
		}
		if(pinglunInfo!=null){
			if(pinglunInfo.size()>0){
				// A first entry whose text contains this marker phrase is treated as an
				// empty-parameter reply, so the review list stays hidden.
				if(!pinglunInfo.get(0).toString().contains("需要要有值的参数为空")){
					pinglunAdapter = new PingLunAdapter(contex, pinglunInfo);
					lv_pingjia.setAdapter(pinglunAdapter);
					changeListView(lv_pingjia,pinglunAdapter);
					lv_pingjia.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	@SuppressWarnings("deprecation")
	private void changeListView(ListView lv_pingjia2, PingLunAdapter pinglunAdapter2) {
		int totalHeightTmp = 0;
		for (int i = 0; i < pinglunAdapter2.getCount(); i++) {
			View listItem = pinglunAdapter2.getView(i, null, lv_pingjia2);
			listItem.measure(0, 0);
			totalHeightTmp += listItem.getMeasuredHeight();
		}
		// 获取ListView的布局参数
		ViewGroup.LayoutParams params = lv_pingjia2.getLayoutParams();
		params.height = totalHeightTmp;
		lv_pingjia2.setLayoutParams(params);
	}
	@SuppressWarnings("deprecation")
	private void changeListViews(ListView lv_pingjia2,GroupsAdapter pinglunAdapter2) {
		int totalHeightTmp = 0;
		for (int i = 0; i < pinglunAdapter2.getCount(); i++) {
			View listItem = pinglunAdapter2.getView(i, null, lv_pingjia2);
			listItem.measure(0, 0);
			totalHeightTmp += listItem.getMeasuredHeight();
		}
		// 获取ListView的布局参数
		ViewGroup.LayoutParams params = lv_pingjia2.getLayoutParams();
		params.height = totalHeightTmp;
		lv_pingjia2.setLayoutParams(params);
	}
	
	/**
	 * Adds a wrap-content overlay holding a new 30sp TextView, tv_v, to the banner frame. The
	 * arguments are not read. initDate later writes the stock label into tv_v.
	 */
	public void layout(String str, String zong) {	
		LinearLayout ll_vp_point = new LinearLayout(contex);
		ll_vp_point.setOrientation(LinearLayout.VERTICAL);
		ll_vp_point.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		ll_vp_point.setGravity(Gravity.RIGHT);
		ll_vp_point.removeAllViews();
		tv_v = new TextView(contex);
		tv_v.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tv_v.setTextSize(30);
		ll_vp_point.addView(tv_v);
		fl.addView(ll_vp_point);

	}
	/**
	 * Builds one dot per banner URL in a bottom-aligned row. The container is flHeight - 25 px
	 * tall, so the dots sit 25 px above the banner's bottom edge. The list is cleared first, so
	 * indices match the current picUrls. Dot 0 starts selected.
	 */
	private void initDots() {
		LinearLayout ll_vp_point = new LinearLayout(contex);
		ll_vp_point.setOrientation(LinearLayout.VERTICAL);
		ll_vp_point.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, flHeight-25));
		ll_vp_point.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_vp_point.removeAllViews();
		
		
		LinearLayout ll = new LinearLayout(contex);
		ll.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT));
		ll.setGravity(Gravity.BOTTOM);
		imageViews.clear();
		if (picUrls == null || picUrls.equals("") || picUrls.equals("null")) {
		} else {
			for (int i = 0; i < picUrls.size(); i++) {
				ImageView imageView = new ImageView(contex);
				imageView.setLayoutParams(new LayoutParams(3, 3));
				imageView.setBackgroundResource(R.drawable.sy_banner_kongzhiye);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						new LayoutParams(LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
				layoutParams.leftMargin = 3;
				layoutParams.rightMargin = 3;

				ll.addView(imageView, layoutParams);
				if (i == 0) {
					imageView
							.setBackgroundResource(R.drawable.sy_banner_kongzhiyeselected);
				}
				imageViews.add(imageView);
			}
		}
		ll_vp_point.addView(ll);
		ll_vp_point.setVisibility(View.VISIBLE);
		fl.addView(ll_vp_point);
	}
	/**
	 * Gives the selected background to the dot at index and the plain one to all others. An index
	 * outside the list leaves every dot unselected.
	 */
	public void draw_Point(int index) {
		for (int i = 0; i < imageViews.size(); i++) {
			if (index == i) {
				imageViews.get(i).setBackgroundResource(
						R.drawable.sy_banner_kongzhiyeselected);
			} else {
				imageViews.get(i)
						.setBackgroundResource(R.drawable.sy_banner_kongzhiye);
			}
		}

	}
	private void setClick() {
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					if (picUrls.size() != 0) {
						// Taking the position modulo the URL count keeps the dot index in range
						// even if the pager's positions run past the number of images. The size
						// check avoids dividing by zero.
						draw_Point(position % picUrls.size());
					}

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
		}

	}
	/**
	 * Reads the real screen size through the host Activity's WindowManager. For a 1080 px width,
	 * flHeight is 1080 and widthnew is 490.
	 */
	private void initwidth(){
		// 通过WindowManager获取  
	    DisplayMetrics metrics = new DisplayMetrics();  
	    ((Activity)contex).getWindowManager().getDefaultDisplay().getMetrics(metrics);  
	    width = metrics.widthPixels;  
		Height = metrics.heightPixels;
		flHeight=width;
		widthnew =(width-100)/2;
	}
	/**提交参数*/
	private void setParam(WebServicesMap servicesParameters,String MethodNames) {
		boolean isNewt = GetNetWork.getDecideNetwork(contex);
		if (isNewt == true) {
			// 开启异步线程，执行http请求
			CurrencyTask task = new CurrencyTask(MethodNames, servicesParameters, wsh, contex) {};
			task.execute();
		} else {
			ProgressUtil.hide();
			Intent intentd = new Intent(contex,NetworkPromptActivity.class);
			startActivity(intentd);
		}
	}
	/**
	 * 拼单列表
	 */
	class GroupsAdapter extends BaseAdapter {
		private Context context;
		private List<Map<String, Object>> groupList;
		private int grsize=0;
		public GroupsAdapter(Context context, List<Map<String, Object>> groupList,
				int grsize) {
			this.context = context;
			this.groupList = groupList;
			this.grsize=grsize;
		}

		@Override
		public int getCount() {
			// grsize must not exceed groupList.size(), or getView goes past the end of the list.
			return grsize;
		}

		@Override
		public Object getItem(int position) {
			return groupList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder Holder;
			if (convertView == null) {
				Holder = new viewHolder();
				convertView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.goodsgroup_item, null);
				Holder.iv_goodshead = (ImageView) convertView.findViewById(R.id.iv_goodshead);
				Holder.tv_goodsgroup = (TextView) convertView.findViewById(R.id.tv_goodsgroup);
				Holder.tv_goodsgroup1 = (TextView) convertView.findViewById(R.id.tv_goodsgroup1);
				Holder.tv_goodsgroup2 = (TextView) convertView.findViewById(R.id.tv_goodsgroup2);
				Holder.tv_group_qupindan = (TextView) convertView.findViewById(R.id.tv_group_qupindan);
				convertView.setTag(Holder);
			}else{
				Holder = (viewHolder) convertView.getTag();
			}
			// The row position is stored as the tag of the join button, and the click goes to the
			// context, which must implement OnClickListener. The handler can read the tag to find
			// the chosen group.
			Holder.tv_group_qupindan.setTag(position);
			Holder.tv_group_qupindan.setOnClickListener((OnClickListener) context);
			Map<String, Object> map = groupList.get(position);
			Holder.tv_goodsgroup.setText(StrUtils.pNumber((String)map.get("user_name")));
			Holder.tv_goodsgroup1.setText("还差"+map.get("cha_people")+"人");
			// "jiange" must be a numeric string, or parseInt throws. It is shown as a static
			// remaining-time text that does not tick.
			int jiange = Integer.parseInt((String)map.get("jiange"));
			Holder.tv_goodsgroup2.setText(changeGroup(jiange));
			ImgUtil.imgHead((String)map.get("picurl"),Holder.iv_goodshead,R.drawable.myself_head_img1);
			return convertView;
		}
		
		public class viewHolder{
			ImageView iv_goodshead;
			TextView tv_goodsgroup,tv_goodsgroup1,tv_goodsgroup2,tv_group_qupindan;
		}
	}
	/**
	 * Same hour, minute and second split as change, but the result is returned as one string. 3725
	 * gives "剩余01:02:05", and 0 gives "剩余00:00:00".
	 */
	public String changeGroup(int second){
		String text = "";
		int h=0;
		int m=0;
		int s=0;
		int temp=second%3600;
		if(second>=3600){
			h=second/3600;
			if(temp!=0){
				if(temp>=60){
					m=temp/60;
					if(temp%60!=0){
						s = temp%60;
					}
				}else{
					s = temp;
				}
			}
		}else{
			m=second/60;
			if(second%60!=0){
				s = second%60;
			}
		}
		String mshour=String.valueOf(h);
		String msminter=String.valueOf(m);
		String mssecond=String.valueOf(s);
		if(mshour.length()==1){
			mshour="0"+mshour;
		}
		if(msminter.length()==1){
			msminter="0"+msminter;
		}
		if(mssecond.length()==1){
			mssecond="0"+mssecond;
		}
		text="剩余"+mshour+":"+msminter+":"+mssecond;
		return text;
	}
	/**
	 * Host callback. The countdown handler calls setType with a fixed string when the flash-sale
	 * timer reaches zero.
	 */
	public interface OnTypelistener{
		public void setType(String string);
	}
	/**
	 * Review list adapter. Its constructor also fills the review header, so list2 must be
	 * non-empty. list2.get(0) is read without a check.
	 */
	class PingLunAdapter extends BaseAdapter {
		private Context context;
		private List<Map<String,Object>> list2;
		private Bitmap defaultBmp;
		public PingLunAdapter(Context context,List<Map<String,Object>> list2) {
			this.context = context;
			this.list2 = list2;
			BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.nopicname);
			defaultBmp = bd.getBitmap();
			// When the first review carries "count", the header shows that total. A count of 2 or
			// more reveals the "see more" row, and a non-numeric count makes parseInt throw.
			if(list2.get(0).containsKey("count")){
				String count = (String)list2.get(0).get("count");
				if(StrUtils.isNotNull(count)){
					if(Integer.parseInt(count)>=2){
						lin_gengduo.setVisibility(View.VISIBLE);//显示查看更多
					}
					tv_shangpinpinjia.setText("商品评价"+"("+count+")");
				}
			}
		}
		
		@Override
		public int getCount() {
			return (list2.size()>0?list2.size():0);
		}

		@Override
		public Object getItem(int position) {
			return list2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView==null) {
				viewHolder = new ViewHolder();
				convertView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pinglunshangpin, null);
				viewHolder.iv_pinglunrentupain = (ImageView)convertView.findViewById(R.id.pl_head_img);
				viewHolder.rb_rating_start = (RatingBar) convertView.findViewById(R.id.rb_rating_start);
				viewHolder.tv_pinglunmingc = (TextView) convertView.findViewById(R.id.tv_pinglunmingc);
				viewHolder.tv_pinglunneirong = (TextView) convertView.findViewById(R.id.tv_pinglunneirong);
				viewHolder.tv_pinglunguige = (TextView) convertView.findViewById(R.id.tv_pinglunguige);
				viewHolder.myHorizontalScrollView = (HorizontalScrollView) convertView.findViewById(R.id.pinglun_hsv);
				viewHolder.layout_pingluntupian = (LinearLayout) viewHolder.myHorizontalScrollView.findViewById(R.id.layout_pingluntupian);
				viewHolder.tv_datetime = (TextView) convertView.findViewById(R.id.tv_datetime);
				viewHolder.layout_huifu = (LinearLayout) convertView.findViewById(R.id.layout_huifu);
				viewHolder.tv_shangjiahuifu = (TextView) convertView.findViewById(R.id.tv_shangjiahuifu);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Fields are written only when present. An empty avatar falls back to the bitmap
			// decoded once in the constructor.
			String userPicture = (String)list2.get(position).get("userPicture");
			if(StrUtils.isNotNull(userPicture)){
				ImgUtil.imgHead(userPicture, viewHolder.iv_pinglunrentupain,R.drawable.myself_head_img1);
			}else{
				viewHolder.iv_pinglunrentupain.setImageBitmap(defaultBmp);
			}
			String datetime=(String)list2.get(position).get("D_PJSJ");
			if(StrUtils.isNotNull(datetime)){
				viewHolder.tv_datetime.setText(datetime);
			}
			String pinglunname=(String)list2.get(position).get("userName");
			if(StrUtils.isNotNull(pinglunname)){
				viewHolder.tv_pinglunmingc.setText(StrUtils.pNumber(pinglunname));
			}
			
			viewHolder.rb_rating_start.setClickable(false);
			String starts1=(String)list2.get(position).get("N_XJPJ");
			if(StrUtils.isNotNull(starts1)){
				float srarts = Float.valueOf(starts1);
				viewHolder.rb_rating_start.setStar(srarts);
			}
			String pinglunneirong=(String)list2.get(position).get("V_PJNR");
			if(StrUtils.isNotNull(pinglunneirong)){
				// Carriage returns in the review text become newlines, so each line break shows in
				// the TextView.
				String tmpneirong=pinglunneirong.replace("\r", "\n");
				viewHolder.tv_pinglunneirong.setText(tmpneirong);
			}
			String pinglunguige=(String)list2.get(position).get("goods_spec");
			if(StrUtils.isNotNull(pinglunguige)){
				viewHolder.tv_pinglunguige.setText(new StringBuilder("规格:").append(pinglunguige).toString());
			}
			if(list2.get(position).containsKey("explain")){
				String V_SJHFPJNR=(String)list2.get(position).get("explain");
				if(StrUtils.isNotNull(V_SJHFPJNR)){
					viewHolder.layout_huifu.setVisibility(View.VISIBLE);
					viewHolder.tv_shangjiahuifu.setText(new StringBuilder("解释：").append(V_SJHFPJNR).toString());
				}
			}
			//评论图片
			String pinglunpicture=(String)list2.get(position).get("picture");
			// The image strip belongs to a recycled row, so old thumbnails are removed before this
			// row's images are added.
			if(viewHolder.layout_pingluntupian.getChildCount()>0){
				viewHolder.layout_pingluntupian.removeAllViews();
			}
			if(StrUtils.isNotNull(pinglunpicture)){
				// Picture URLs are joined by "###". Empty pieces from leading, trailing or doubled
				// separators are skipped, so "a###b###" yields two images.
				String[] tp = pinglunpicture.split("###");
				final ArrayList<String> picUrls = new ArrayList<String>();
				for (int i = 0; i < tp.length; i++) {
					if (tp[i] == null || "".equals(tp[i])) {
					} else {
						picUrls.add(tp[i]);
					}
				}
				for (int i = 0; i < picUrls.size(); i++) {
					ImageView iv = new ImageView(context);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					// Each thumbnail is a fixed 110 x 90 px box, stretched with FIT_XY and padded
					// 10 px left and 5 px right.
					iv.setLayoutParams(new LinearLayout.LayoutParams(110, 90));
					Glide.with(context).load(picUrls.get(i)).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(iv);
					iv.setPadding(10, 0, 5, 0);
					viewHolder.layout_pingluntupian.addView(iv);
				}
				// A tap on the strip opens the full-screen viewer at image 0. The URL list is
				// passed as the single element of an outer list under "listBigImgUrl".
				viewHolder.layout_pingluntupian.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent in_pic = new Intent(contex,
								ViewPagerActivity.class);
						Bundle bu = new Bundle();
						ArrayList arr=new ArrayList();
						arr.add(picUrls);
						bu.putParcelableArrayList("listBigImgUrl", arr);
						bu.putString("position","0");
						in_pic.putExtras(bu);
						startActivity(in_pic);
					}
				});
			}
			return convertView;
		}
		
	}
	/**
	 * Cached child views of one review row, stored as the row's tag by PingLunAdapter.
	 */
	public class ViewHolder{
		ImageView iv_pinglunrentupain;
		RatingBar rb_rating_start;
		TextView tv_pinglunmingc,tv_pinglunneirong,tv_pinglunguige,tv_datetime,tv_shangjiahuifu;
		HorizontalScrollView myHorizontalScrollView;
		LinearLayout layout_pingluntupian,layout_huifu;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		getUserVisibleHint();
	}
	/**热卖推荐*/
	private void adapterDeal2() {
		if(maingoodsAdapter==null){
			maingoodsAdapter = new MainGoodsAdapter(goodslist,contex);
			pull_grid_goods.setAdapter(maingoodsAdapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH2);
	}
	/**
	 * Created on the thread that constructs the fragment, so the timer's messages run there and
	 * can safely touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ADAPTER_REFUSH1:
				// Each tick lowers the remaining seconds by one. At zero or below it stops the
				// timer and calls the listener once, and the boxes are redrawn with the new value.
				jiange--;
				if(jiange<=0){
					stopTime();
					listener.setType("弄啥来");
				}
				change(jiange);
				break;
			case ADAPTER_REFUSH2:
				// 数据更新
				if (maingoodsAdapter != null) {
					maingoodsAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Callback for setParam's tasks. The three error paths only print a marker line, and a
	 * successful result is ignored.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(contex) {
		@Override
		public void getDataError(Context context, String responseInfo) {
			System.out.println("========noInfos=======");
		}

		@Override
		public void netWorkError(Context context, String s) {
			System.out.println("========netWorkError=====");
		}
		@Override
		public void noInfos(Context context, String s) {
			System.out.println("========noInfos=====");
		}
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap,String s) {

		}
	};
}
