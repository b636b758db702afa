/*
 * Android screen that lists the signed-in user's mooncake vouchers page by page, switches between
 * purchased and received vouchers, lets the user distribute vouchers in bulk, and lets them share
 * a single voucher. Each request is built as an ordered parameter map and passed through setData
 * to a CurrencyTask, whose results come back through the wsh callbacks keyed by method name. Page
 * replies are parsed by getBean into the shared list and listpl fields, then shown through the
 * adapters, with redraws posted to handler. The fields page, myself, index, N_TICKETID and typs
 * are shared state: request builders read them and reply handlers update them.
 */
package fkg.client.side.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.MoonCakeRollBean;
import com.gs.DataBean.PiLiangBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.BitmapCache;
import com.gs.util.DateFormatUtil;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.util.Variable;
import com.gs.view.MyDialog;
import com.gs.view.XListView;
import com.gs.view.XListView.IXListViewListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/***
 * 我的月饼券
 */
public class MoonCakeRollActivity extends Activity implements OnClickListener, IXListViewListener, OnItemClickListener {
	/**
	 * Tab bar for the purchased and received lists; onCreate makes it visible only when the
	 * "myself" extra is non-empty.
	 */
	private LinearLayout linear_mooncake;
	private TextView tv_goumaiquan,tv_lingququan;//购买的月饼券、领取的月饼券
	private XListView mooncakerool_xlv; //展示月饼券的列表
	private RelativeLayout relat_nodata;
	/**
	 * Zero-based page sent to the server. onRefresh and the tab clicks reset it to 0, and
	 * onLoadMore adds 1. When a later page fails or comes back empty, loadFailed and noInfos
	 * subtract 1 again.
	 */
	private int page=0;
	/**
	 * Page size, sent as the second request parameter.
	 */
	private int count=15;
	private MoonCakeRollAdapter adapter;
	/**
	 * Message code whose handling stops the list's load and refresh indicators and redraws the
	 * voucher adapter if one exists.
	 */
	private final int ADAPTER_REFUSH = 123;
	private String user_id, dept_id;
	/**
	 * Besides picking the tab, "2" makes the page request send user_id in place of ddid, and
	 * changes the status wording in the voucher rows.
	 */
	private String myself;//1.自己购买的 2.朋友赠送的
	private TextView tv_plff;
	private LinearLayout linear_popygdzq;
	private GridView gv_plff;
	private EditText et_shr,et_lxfs,et_shdz;
	//分享
	static String strImgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gskj/personal_head_img";
	private Bitmap bm = null;
	private String imgName = "";
	/**
	 * List index of the voucher being shared; Show sets it, and a successful shareMoonCakeStatus
	 * reply uses it to find the bean to update.
	 */
	private int index;
	private String N_TICKETID ="";
	/**
	 * Order id from the intent; when present, page requests use it as the owner id and batch
	 * distribution sends it with type "2".
	 */
	private String ddid;
	private PLMoonCakeRollAdapter pladapter;
	/**
	 * Batch-distributable products rebuilt from each page reply; the quantity watchers in
	 * PLMoonCakeRollAdapter edit these beans in place, and ShowPL reads them back.
	 */
	private ArrayList<PiLiangBean> listpl = new ArrayList<PiLiangBean>();
	/**
	 * The same list object is given to MoonCakeRollAdapter, so getBean's clear and add calls show
	 * up after notifyDataSetChanged without rebinding.
	 */
	private ArrayList<MoonCakeRollBean> list=new ArrayList<MoonCakeRollBean>();
	/**
	 * Reads the user ids and the two extras before the first request, because getMoonCakeTicket
	 * chooses its parameters from dept_id, user_id, ddid and myself.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mooncakeroll);
		MapApps.addActivity(MoonCakeRollActivity.this);
		findview();
		getUser_2();
		ddid = this.getIntent().getStringExtra("ddid");
		myself=this.getIntent().getStringExtra("myself");
		if(StrUtils.isNotNull(myself)){
			linear_mooncake.setVisibility(View.VISIBLE);
		}
		getMoonCakeTicket();
	}
	
	/**
	 * Unregisters from the MapApps registry that onCreate added this screen to.
	 */
	@Override
	protected void onDestroy() {
		
		MapApps.removeActivity(MoonCakeRollActivity.this);
		super.onDestroy();
	}
	//初始化控件
	private void findview() {
		findViewById(R.id.mooncakerool_back).setOnClickListener(this);
		linear_mooncake =(LinearLayout)findViewById(R.id.linear_mooncake);
		tv_goumaiquan=(TextView)findViewById(R.id.tv_goumaiquan);
		tv_lingququan=(TextView)findViewById(R.id.tv_lingququan);
		tv_goumaiquan.setOnClickListener(this);
		tv_lingququan.setOnClickListener(this);
		
		tv_plff = (TextView) findViewById(R.id.tv_plff);
		tv_plff.setOnClickListener(this);
		linear_popygdzq = (LinearLayout) findViewById(R.id.linear_popygdzq);
		
		relat_nodata = (RelativeLayout) findViewById(R.id.relat_nodata);
		mooncakerool_xlv = (XListView) findViewById(R.id.mooncakerool_xlv);
		// The list starts with pull-to-refresh and load-more enabled; the scroll listener below
		// turns the footer on or off as the content changes.
		mooncakerool_xlv.setPullLoadEnable(true);
		mooncakerool_xlv.setPullRefreshEnable(true);
		mooncakerool_xlv.setXListViewListener(this);
		mooncakerool_xlv.setHeadViewVisible(true);
		mooncakerool_xlv.setIsHasData(true);
		mooncakerool_xlv.setOnItemClickListener(this);
		mooncakerool_xlv.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				// When scrolling stops with the last visible position at getCount() minus 2,
				// load-more is enabled again and its footer shown.
				if(view.getLastVisiblePosition() == view.getCount() - 2){
					mooncakerool_xlv.setPullLoadEnable(true);
		    		mooncakerool_xlv.setFootViewVisible(true);
		        }
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// When more than two items exist and all of them fit on screen, the footer is
				// hidden and the list is told it has no further data.
				if (totalItemCount > 2 && visibleItemCount == totalItemCount) {
					mooncakerool_xlv.setFootViewVisible(false);
					mooncakerool_xlv.setIsHasData(false);
				}
			}
		});
	}
	/**
	 * Loads the stored user and department ids that every request sends.
	 */
	private void getUser_2()
	{
		user_id = UtilTool.getUserStr(MoonCakeRollActivity.this, "USER_ID");
		dept_id=UtilTool.getUserStr(MoonCakeRollActivity.this, "DEPT_ID");
	}
	//获取用户的月饼券
	private void getMoonCakeTicket() {
		// Parameters are added in the order page, page size, department id, owner id, tab flag and
		// a trailing null; each put gives its value's type name as the key.
		ProgressUtil.show(MoonCakeRollActivity.this, R.string.loading);
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", count);
		servicesParameters.put("String",dept_id);
		// The received tab ("2") asks by user id. Any other value asks by ddid, which is null when
		// the extra was not passed.
		if(StrUtils.isNotNull(myself)&&myself.equals("2"))
		{
			servicesParameters.put("String",user_id);
		}else{
			servicesParameters.put("String", ddid);
		}
		servicesParameters.put("String",myself);
		servicesParameters.put("String",null);
		setData(servicesParameters, "getMoonCakeTicketByPage");
	}
	//记录用户是否已经成功分享
	private void shareMoonCakeStatus(String type){
		// Reports the share result for the voucher in N_TICKETID, with type "1" for shared and "0"
		// otherwise. On a "true" reply, wsh writes typs into the bean at index.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String",dept_id);
		servicesParameters.put("String", N_TICKETID);
		servicesParameters.put("String",type);
		servicesParameters.put("String",null);
		setData(servicesParameters, "shareMoonCakeStatus");
	}
	//批量分发
	private void receiveMoreMoonCake(String idcount,String name,String sjh,String shdz,String counts){
		// idcount is the "spid&quantity#" string built in ShowPL, and counts is the total
		// quantity. For example, "A&3#B&2#" is sent with counts "5".
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", idcount);
		String type =StrUtils.isNotNull(ddid)?"2":"1";//2:按订单  1：按部门
		if(StrUtils.isNotNull(ddid)){
			servicesParameters.put("String", ddid);
		}else{
			servicesParameters.put("String",dept_id);
		}
		
		servicesParameters.put("String",type);
		servicesParameters.put("String", name);
		servicesParameters.put("String",sjh);
		servicesParameters.put("String",shdz);
		servicesParameters.put("String",counts);
		servicesParameters.put("String",null);
		setData(servicesParameters, "receiveMoreMoonCake");
	}
	/**
	 * Sends the named web method only when a network is available. Otherwise it hides the progress
	 * indicator, opens NetworkPromptActivity and closes this screen, so no reply callback follows.
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames) {

		if (GetNetWork.getDecideNetwork(MoonCakeRollActivity.this)) {
			new CurrencyTask(MethodNames, servicesParameters,wsh,MoonCakeRollActivity.this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent=new Intent(MoonCakeRollActivity.this,NetworkPromptActivity.class);
			startActivity(intent);
			MoonCakeRollActivity.this.finish();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mooncakerool_back:
			finish();
			break;
		// Switching to purchased keeps the existing adapter, because a page-0 reply clears the
		// shared list before refilling it.
		case R.id.tv_goumaiquan:
			myself="1";
			page =0;
			getMoonCakeTicket();
			tv_goumaiquan.setTextColor(getResources().getColor(R.color.txt_xzzm));
			tv_lingququan.setTextColor(Color.BLACK);
			break;
		// Switching to received drops the adapter, so the next successful reply makes adapterDeal
		// build a new one and attach it to the list.
		case R.id.tv_lingququan:
			//重新创建适配器
			myself="2";
			page =0;
			adapter=null;
			getMoonCakeTicket();
			tv_lingququan.setTextColor(getResources().getColor(R.color.txt_xzzm));
			tv_goumaiquan.setTextColor(Color.BLACK);
			break;
		case R.id.tv_plff:
			ShowPL();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Pull-to-refresh always restarts at page 0; getBean then clears the shared lists before
	 * adding rows.
	 */
	@Override
	public void onRefresh() {
		page =0;
		getMoonCakeTicket();
	}
	/**
	 * The page is increased before the request; if the request fails or returns nothing, the
	 * callbacks roll it back so the next pull asks for the same page.
	 */
	@Override
	public void onLoadMore() {
		page ++;
		getMoonCakeTicket();
	}
	
	/**
	 * Routes every reply by method name. Both error kinds go through loadFailed, and data goes to
	 * the branch for its method.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(MoonCakeRollActivity.this) {
		@Override
		public void getDataError(Context mContext, String methodName) {
			System.out.println("=======getDataError");
			loadFailed(methodName);
		}
		@Override
		public void netWorkError(Context context, String methodName) {
			System.out.println("=======netWorkError");
			loadFailed(methodName);
		}
		@Override
		@SuppressWarnings("unchecked")
		public void successGetInfos(Context mContext,
				Map<String, Object> connMap, String methodName) {
			if ("getMoonCakeTicketByPage".equals(methodName)) {
				List<Map<String, Object>> list= (List) connMap.get("connList");
				System.out.println("====="+list);
				// The first map of a page reply is metadata; if it carries the key
				// "getMoonCakeTicketByPage", the page has no rows. On page 0 the empty view
				// replaces the list; on a later page only the indicators stop, and page keeps its
				// increased value.
				if(page==0&&list.get(0).containsKey("getMoonCakeTicketByPage"))
				{
					mooncakerool_xlv.stopLoadMore();
 					mooncakerool_xlv.stopRefresh();
					relat_nodata.setVisibility(View.VISIBLE);
					mooncakerool_xlv.setVisibility(View.GONE);
				}else if(list.get(0).containsKey("getMoonCakeTicketByPage"))
				{
					mooncakerool_xlv.stopLoadMore();
 					mooncakerool_xlv.stopRefresh();
				}else{
					getBean(list);
					adapterDeal();
					relat_nodata.setVisibility(View.GONE);
					mooncakerool_xlv.setVisibility(View.VISIBLE);
				}
			}
			else if("shareMoonCakeStatus".equals(methodName)){
				List<Map<String,String>> lists= (List) connMap.get("connList");
				// Success is decided by whether the first reply map's string form contains "true".
				// The bean at index then takes the value typs holds at the time the reply arrives.
				if(lists.get(0).toString().contains("true"))
				{
					MoonCakeRollBean bean= MoonCakeRollActivity.this.list.get(index);
					bean.setV_remark(typs);
					handler.sendEmptyMessage(ADAPTER_REFUSH);
				}
			}
			else if("receiveMoreMoonCake".equals(methodName)){
				List<Map<String,String>> lists= (List) connMap.get("connList");
				System.out.println("========lists====="+lists);
				// After a successful bulk distribution, the list reloads from page 0 so counts and
				// batch rows reflect the change.
				if(lists.get(0).toString().contains("true"))
				{
					page=0;
					getMoonCakeTicket();
				}
			}
		}
		@Override
		public void noInfos(Context mContext, String methodName) {
			System.out.println("======noInfos");
			if(page!=0)
			{
				page--;
				handler.sendEmptyMessage(ADAPTER_REFUSH);
			}else
			{
				relat_nodata.setVisibility(View.VISIBLE);
				mooncakerool_xlv.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Last share outcome, "1" for shared and "0" for error or cancel. The share callbacks set it
	 * just before calling shareMoonCakeStatus.
	 */
	private String typs="0";
	/**
	 * Only page requests roll back the page. For example, if page 2 fails, page becomes 1, and the
	 * next onLoadMore asks for page 2 again. Every failure stops the indicators and shows a toast.
	 */
	private void loadFailed(String methodName) {
		ProgressUtil.hide();
		if ("getMoonCakeTicketByPage".equals(methodName) && page != 0) {
			page--;
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH);
		Toast.makeText(MoonCakeRollActivity.this, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Created during activity construction on the main thread, so list redraws requested from
	 * callbacks run on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADAPTER_REFUSH:
				mooncakerool_xlv.stopLoadMore();
				mooncakerool_xlv.stopRefresh();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};
	/**
	 * Turns one page reply into voucher beans and batch beans. Index 0 is the metadata map and
	 * rows start at index 1, so a reply of size 1 adds no vouchers.
	 */
	@SuppressWarnings("unchecked")
	private void getBean(List<Map<String, Object>> list) {
		// Only the first page replaces earlier data; later pages append to list.
		if(page==0)
		{
			this.list.clear();
			listpl.clear();
		}
		for (int i = 1; i < list.size(); i++) {
			Map<String, Object> map=list.get(i);
			String spid = (String) map.get("N_SPID"); //产品id
			String dingdanid = (String) map.get("N_DINGDANID"); //订单id
			String lingqurenziztid = (String) map.get("N_LQZTID"); //领取状态id
			String qujiandizhi = (String) map.get("V_XXDZ"); //收货地址 也表示取件地址
			String shouhuoren = (String) map.get("V_SHR"); //收货人 也表示取件人
			String danjian = (String) map.get("N_CAIJIA"); //单件价格
			String N_SJHM = (String) map.get("N_SJHM2"); //手机号码
			String N_TICKETID = (String) map.get("N_TICKETID"); //月饼券id
			String picname = (String) map.get("PICNAME"); // 图片名称
			String gmsj = (String) map.get("D_SCSJ"); //购买时间
			String cpmc = (String) map.get("V_CAIMING"); //菜品名称
			String v_express = (String) map.get("V_EXPRESS"); //快递公司
			String N_ORDER=(String)map.get("N_ORDER"); //物流单号
			String ddzt =(String)map.get("N_DDZTID");   //订单状态

			String user_name=(String)map.get("USER_NAME"); //赠送人姓名
			String v_remark = (String)map.get("V_REMARK");//分享状态
			String n_bs = (String)map.get("n_bs");//批量分发标识

			String countpl = (String)map.get("count");//批量发放的数量

			// "1" means the detail panel is collapsed and "2" means it is expanded. Rows with a
			// batch id (n_bs) start expanded.
			String xiala = "1";//下拉标记
			if(StrUtils.isNotNull(n_bs))//判断是批量发放的数据
			{
				xiala = "2";
			}
			//数据类型
			MoonCakeRollBean bean = new MoonCakeRollBean(spid, dingdanid,
					lingqurenziztid, qujiandizhi, shouhuoren, danjian,N_SJHM, N_TICKETID,
					picname, gmsj,cpmc, v_express, N_ORDER, ddzt, user_name,v_remark,n_bs,countpl,xiala);

			this.list.add(bean);
		}
		// The metadata "count" entry is a list whose first map holds the "buy" and "receive"
		// totals shown on the tab labels. It is removed from the reply map so that every key left
		// over is a batch group.
		Map<String,Object> mappl=list.get(0);
		if(mappl.containsKey("count"))
		{
			List<Map<String,String>> list_c = (List<Map<String, String>>) mappl.get("count");
			tv_goumaiquan.setText(StrUtils.getstringtext(this,R.string.goumaiquan)+"("+list_c.get(0).get("buy")+")");
			tv_lingququan.setText(StrUtils.getstringtext(this,R.string.shoudaoquan)+"("+list_c.get(0).get("receive")+")");
			mappl.remove("count");
		}
		// listpl always reflects only the latest reply, even on later pages.
		if(listpl.size()>0)
		{
			listpl.clear();
		}
		// Each remaining key maps to a list of {count, v_caiming} maps. One PiLiangBean is made
		// per entry from the key, the available count, the product name and "1".
		Iterator<String> iterator = mappl.keySet().iterator();
		while(iterator.hasNext())
		{
			String key=iterator.next();
			List<Map<String,String>> listl=(List<Map<String, String>>) mappl.get(key);
			for(int i=0;i<listl.size();i++)
			{
				Map<String,String> maps=listl.get(i);
				String counts = maps.get("count");
				String v_caiming =maps.get("v_caiming");
				PiLiangBean bean = new PiLiangBean(key, counts, v_caiming,"1","");
				listpl.add(bean);
			}
		}
		// The bulk-distribution button appears only when the reply offered at least one product.
		if(listpl.size()>0)
		{
			tv_plff.setVisibility(View.VISIBLE);
		}else{
			tv_plff.setVisibility(View.GONE);
		}
		System.out.println("=========listpl=====>>>"+listpl);
	}

	
	/**
	 * The voucher adapter is created and attached once, after a tab switch cleared it; later calls
	 * only post a redraw.
	 */
	private void adapterDeal() {
		if (adapter == null) {
			adapter = new MoonCakeRollAdapter(list,MoonCakeRollActivity.this);
			mooncakerool_xlv.setAdapter(adapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}
	
	/**
	 * A new adapter is made on each dialog open, because ShowPL inflates a fresh GridView into
	 * gv_plff every time.
	 */
	private void adapterPl() {
			pladapter = new PLMoonCakeRollAdapter(listpl,MoonCakeRollActivity.this);
			gv_plff.setAdapter(pladapter);
	}
	// 月饼券listview的适配器
	class MoonCakeRollAdapter extends BaseAdapter {
		/**
		 * Voucher rows. listMap is the activity's list object, so this adapter always sees the
		 * current data.
		 */
		private Context context;
		private ArrayList<MoonCakeRollBean> listMap = new ArrayList<MoonCakeRollBean>();
		
		public MoonCakeRollAdapter(
				ArrayList<MoonCakeRollBean> listMap, Context context) {
			this.context = context;
			this.listMap = listMap;
		}
		/**
		 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
		 */
		class ViewHolder {
			ImageView moonimage;
			TextView tv_spm;//商品名
			TextView tv_spm1;//商品数量
			TextView tv_spm2;//购买时间
			TextView tv_spm3;//订单状态
			ImageView iv_yirenling,iv_zhankai;
			TextView tv_xm,tv_dh,tv_wlh;//姓名，电话号码，物流号
			LinearLayout linear_xiala,mooncake_address,ybqbackground;//下拉框
			TextView tv_shanchu;
		}
		@Override
		public int getCount() {
			return (listMap != null ? listMap.size() : 0);
		}
		@Override
		public Object getItem(int position) {
			return listMap.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A row is either a batch row (non-empty n_bs: no image, fixed title, quantity) or a
		 * product row (image, product name). Its claim status, expand state and order status then
		 * decide the badge, detail panel and text.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.mooncakeroll_item, null);
				viewHolder = new ViewHolder();
				viewHolder.moonimage = (ImageView) convertView.findViewById(R.id.moonimage);
				viewHolder.tv_spm = (TextView)convertView.findViewById(R.id.tv_spm);
				viewHolder.tv_spm1=(TextView)convertView.findViewById(R.id.tv_spm1);
				viewHolder.tv_spm2=(TextView) convertView.findViewById(R.id.tv_spm2);
				viewHolder.tv_spm3=(TextView) convertView.findViewById(R.id.tv_spm3);
				viewHolder.ybqbackground=(LinearLayout) convertView.findViewById(R.id.ybqbackground);
				viewHolder.iv_yirenling = (ImageView) convertView.findViewById(R.id.iv_yirenling);
				viewHolder.iv_zhankai = (ImageView) convertView.findViewById(R.id.iv_zhankai);
				
				viewHolder.linear_xiala = (LinearLayout) convertView.findViewById(R.id.linear_xiala);
				viewHolder.tv_xm = (TextView) convertView.findViewById(R.id.tv_xm);
				viewHolder.tv_dh = (TextView) convertView.findViewById(R.id.tv_dh);
				viewHolder.tv_wlh = (TextView) convertView.findViewById(R.id.tv_wlh);
				viewHolder.mooncake_address=(LinearLayout)convertView.findViewById(R.id.mooncake_address);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			MoonCakeRollBean bean= listMap.get(position);
			if(StrUtils.isNotNull(bean.getN_bs()))//标识只要有n_bs 就意味着这个建立视图是用来显示批量发放的月饼券的
			{
				// Batch rows hide the image, so the address block moves left from 140 to 30 pixels
				// of padding.
				viewHolder.mooncake_address.setPadding(30, 0, 0, 0);
				viewHolder.moonimage.setVisibility(View.GONE);
				viewHolder.tv_spm.setText("批量分发月饼券");
				if(StrUtils.isNotNull(bean.getCount()))
				{
					viewHolder.tv_spm1.setText("数量:"+bean.getCount());
				}
			}else{
				viewHolder.mooncake_address.setPadding(140, 0, 0, 0);
				viewHolder.tv_spm.setText(bean.getV_caiming());
				viewHolder.moonimage.setVisibility(View.VISIBLE);
				
				viewHolder.tv_spm1.setText("");
			}
			if(StrUtils.isNotNull(bean.getN_lqztid()))
			{
				// Claim status "1" selects the ybqjd background; any other value, or an empty one,
				// selects ybqhd.
				viewHolder.ybqbackground.setBackgroundResource(bean.getN_lqztid().equals("1")?R.drawable.ybqjd:R.drawable.ybqhd);
			}else{
				viewHolder.ybqbackground.setBackgroundResource(R.drawable.ybqhd);
			}
			Glide.with(context).load(bean.getPicname()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.moonimage);
			viewHolder.tv_spm2.setText("购买时间:"+DateFormatUtil.DateSplit(bean.getD_scsj()));
			// A non-empty claim status other than "1" means the voucher has gone to someone; xiala
			// then chooses between the collapsed badge and the expanded details with the arrow
			// turned 90 degrees.
			if(StrUtils.isNotNull(bean.getN_lqztid())&&!bean.getN_lqztid().equals("1"))//已领取
			{
				if(bean.getXiala().equals("1"))
				{
					viewHolder.iv_yirenling.setVisibility(View.VISIBLE);
					viewHolder.iv_yirenling.setImageResource(R.drawable.yirenling);
					viewHolder.linear_xiala.setVisibility(View.GONE);
					viewHolder.iv_zhankai.setRotation(0);
				}else{
					viewHolder.iv_yirenling.setVisibility(View.GONE);
					viewHolder.linear_xiala.setVisibility(View.VISIBLE);
					viewHolder.iv_zhankai.setRotation(90);
				}
				if(StrUtils.isNotNull(myself)&&myself.equals("2"))
				{
					viewHolder.tv_spm3.setText("好友"+bean.getUser_name()+"赠送");
				}else{
					viewHolder.tv_spm3.setText("状态:送给好友"+bean.getV_shr());
				}
				viewHolder.iv_zhankai.setVisibility(View.VISIBLE);
			}else{
				viewHolder.iv_zhankai.setVisibility(View.GONE);
				viewHolder.linear_xiala.setVisibility(View.GONE);
				// For unclaimed vouchers, order status "4" shows "pending". Otherwise a remark of
				// "1" shows the shared badge, and anything else shows the default status.
				if(StrUtils.isNotNull(bean.getN_ddztid())&&bean.getN_ddztid().equals("4"))
				{
					viewHolder.iv_yirenling.setVisibility(View.GONE);
					viewHolder.tv_spm3.setText("状态:待确认");
				}else{
					if(StrUtils.isNotNull(bean.getV_remark())&&bean.getV_remark().equals("1"))
					{
						viewHolder.iv_yirenling.setVisibility(View.VISIBLE);
						viewHolder.iv_yirenling.setImageResource(R.drawable.yifenxiang);
						viewHolder.tv_spm3.setText("状态:已分享");
					}else{
						viewHolder.iv_yirenling.setVisibility(View.GONE);
						viewHolder.tv_spm3.setText("状态:蓄势待发");
					}
				}
			}
			viewHolder.tv_xm.setText("姓名:"+bean.getV_shr());
			viewHolder.tv_dh.setText("电话:"+bean.getN_sjhm2());
			if(StrUtils.isNotNull(bean.getN_order()))
			{
				viewHolder.tv_wlh.setText("物流号:"+bean.getV_express()+bean.getN_order());
			}else{
				viewHolder.tv_wlh.setText("物流号:暂未发货");
			}
			// Rows with order status "4" are dimmed to half opacity; onItemClick also refuses to
			// share them.
			if(StrUtils.isNotNull(bean.getN_ddztid())&&bean.getN_ddztid().equals("4"))
			{
				convertView.setAlpha(0.5f);
			}else{
				convertView.setAlpha(1.5f);
			}
			return convertView;
		}
	}
	
	// 批量发放 listview的适配器
	class PLMoonCakeRollAdapter extends BaseAdapter {
		/**
		 * Quantity inputs for bulk distribution, one per PiLiangBean in listpl.
		 */
		private Context context;
		private ArrayList<PiLiangBean> listMap=new ArrayList<PiLiangBean>();
		public PLMoonCakeRollAdapter(
				ArrayList<PiLiangBean> listMap, Context context) {
			this.context = context;
			this.listMap = listMap;
		}
		class ViewHolder {
			TextView tv_spname;
			EditText et_spsl;
			TextWatcher watcher;
		}
		@Override
		public int getCount() {
			return (listMap != null ? listMap.size() : 0);
		}
		@Override
		public Object getItem(int position) {
			return listMap.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Each row shows a product name and a quantity field hinted with its maximum. The watcher
		 * writes the typed amount back into that row's bean.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.plmooncakeroll_item, null);
				viewHolder = new ViewHolder();
				
				viewHolder.tv_spname = (TextView) convertView.findViewById(R.id.tv_spname);
				viewHolder.et_spsl = (EditText) convertView.findViewById(R.id.et_spsl);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final PiLiangBean bean = listMap.get(position);
			
			viewHolder.tv_spname.setText(bean.getV_caiming());
			viewHolder.et_spsl.setHint("<="+bean.getCount());
			final ViewHolder holder = viewHolder;
			
			// A recycled EditText still holds the watcher of the bean it showed before; removing
			// it keeps typing from changing that earlier bean.
			if (viewHolder.watcher != null) {
				viewHolder.et_spsl.removeTextChangedListener(viewHolder.watcher);
			}
			viewHolder.watcher = new TextWatcher() 
			{  
				@Override  
			    public void onTextChanged(CharSequence s, int start,int before, int count) {  
			    }  
			    @Override  
			    public void beforeTextChanged(CharSequence s, int start,int count, int after) {  
			    }  
			    @Override  
			    public void afterTextChanged(Editable s) {  
			       // Non-empty input marks the bean "2" (selected) and stores the quantity, capped
			       // at the available count. For example, with 5 available, typing 8 stores "5"
			       // and resets the field to "5"; the re-triggered watcher then sees 5 ≤ 5 and
			       // stops. Empty input marks it "1", so ShowPL skips it.
			       if(StrUtils.isNotNull(String.valueOf(s)))
			       {
			    	   int sl = Integer.parseInt(String.valueOf(s));
			    	   int count = Integer.parseInt(bean.getCount());
			    	   bean.setType("2");
			    	   if(sl<=count)
			    	   {
			    		   bean.setCountnew(sl+"");
			    	   }else{
			    		   bean.setCountnew(bean.getCount());
			    		   holder.et_spsl.setText(bean.getCount());
			    	   }
			       }else{
			    	   bean.setType("1");
			       }
			    }
			};
			viewHolder.et_spsl.addTextChangedListener(viewHolder.watcher);
			return convertView;
		}
	}
	
	/**
	 * Opens the bulk-distribution dialog. Its input views are stored in activity fields, and
	 * listpl is bound to its grid before the confirm handler reads them.
	 */
	private void ShowPL()
   	{
   		final MyDialog is_pl_ment = MyDialog.createDialog(MoonCakeRollActivity.this,R.layout.is_plffment);
   		gv_plff = (GridView) is_pl_ment.findViewById(R.id.gv_plff);
   		et_shr = (EditText) is_pl_ment.findViewById(R.id.et_shr);
   		et_lxfs = (EditText) is_pl_ment.findViewById(R.id.et_lxfs);
   		et_shdz = (EditText) is_pl_ment.findViewById(R.id.et_shdz);
   		adapterPl();
   		Button payment_cannel =(Button) is_pl_ment.findViewById(R.id.pay_cannel);
   		Button payment_yes = (Button) is_pl_ment.findViewById(R.id.pay_yes);
   		
   		payment_yes.setText("确定");
   		payment_cannel.setText("取消");
   		payment_yes.setOnClickListener(new OnClickListener() {
   			@Override
   			public void onClick(View v) {
   				String idcount="";
   				int counts = 0;
   				// Only beans marked "2" are included. For example, spid A with 3 and spid B with 2
   				// give idcount "A&3#B&2#" and counts 5.
   				for(int i=0;i<listpl.size();i++)
   				{
   					PiLiangBean bean = listpl.get(i);
   					if(bean.getType().equals("2"))
   					{
   						idcount = idcount+bean.getSpid()+"&"+bean.getCountnew()+"#";
   						counts=counts+Integer.parseInt(bean.getCountnew());
   					}
   				}
   				String et_shrs=et_shr.getText().toString().trim();
   				String et_lxfss=et_lxfs.getText().toString().trim();
   				String et_shdzs=et_shdz.getText().toString().trim();
   				// Checks run in order: recipient, contact, address, then at least one quantity.
   				// Only the first problem found is reported, and the dialog stays open.
   				if(!StrUtils.isNotNull(et_shrs))
   				{
   					Toast.makeText(MoonCakeRollActivity.this, "收货人不能为空！", Toast.LENGTH_LONG).show();
   				}
   				else if(!StrUtils.isNotNull(et_lxfss))
   				{
   					Toast.makeText(MoonCakeRollActivity.this, "联系方式不能为空！", Toast.LENGTH_LONG).show();
   				}
   				else if(!StrUtils.isNotNull(et_shdzs))
   				{
   					Toast.makeText(MoonCakeRollActivity.this, "收货地址不能为空！", Toast.LENGTH_LONG).show();
   				}
   				else if(!StrUtils.isNotNull(idcount))
   				{
   					Toast.makeText(MoonCakeRollActivity.this, "商品数量不能为空！", Toast.LENGTH_LONG).show();
   				}else{
   					// The dialog closes once the request is sent; the list reloads when the reply
   					// reports success.
   					receiveMoreMoonCake(idcount, et_shrs, et_lxfss, et_shdzs,counts+"");
   					is_pl_ment.cancel();
   				}
   			}
   		});
   		payment_cannel.setOnClickListener(new OnClickListener() {
   			@Override
   			public void onClick(View v) {
   				is_pl_ment.cancel();
   			}
   		});
   		if(is_pl_ment!=null&&!is_pl_ment.isShowing())
   		{
   			try{
   		    	is_pl_ment.show();
   		    }catch(Exception e){
   		    	
   		    }
   		  
   		}
   	}
	
	//分享的时候弹出确定分享的框框
	@SuppressWarnings("deprecation")
	private void Show(final int pos)
	{
		ShareSDK.initSDK(MoonCakeRollActivity.this);
		
   		final MyDialog is_pay_ment = MyDialog.createDialog(MoonCakeRollActivity.this,R.layout.is_pay_ment);
   		Button payment_cannel =(Button) is_pay_ment.findViewById(R.id.pay_cannel);
   		Button payment_yes = (Button) is_pay_ment.findViewById(R.id.pay_yes);
   		TextView tv_payment = (TextView) is_pay_ment.findViewById(R.id.tv_payment);
   		
   		payment_yes.setText("确定");
   		payment_cannel.setText("取消");
   		tv_payment.setText("您确定将此月饼券分享给你的好友吗？");
   		payment_yes.setOnClickListener(new OnClickListener() {
   			@Override
   			public void onClick(View v) {
   				is_pay_ment.cancel();
   				MoonCakeRollBean bean = list.get(pos-1);
   				index=pos-1;
   				final String picname= bean.getPicname();//商品图片
   				N_TICKETID= bean.getN_ticketid();//月饼券ID
   				// Sharing goes ahead only when the voucher has a picture name, because the image
   				// file must exist before the share dialog opens.
   				if(StrUtils.isNotNull(picname))
   				{
   					//下载商品图片
   					new CurrencyTask(null,null,null,MoonCakeRollActivity.this){
   						@Override
   						protected Map<String, Object> doInBackground(Void... params) {
   							String isYuMing=UtilTool.getString(context, "ISYUMING");
   							Bitmap bitMap=ImgUtil.downloadImageByUrl_ApacheClient(picname, isYuMing);
   							if(bitMap==null){
   								Variable.imageMap.put(picname, "nopic");
   								bitMap=BitmapFactory.decodeResource(context.getResources(), R.drawable.nopic);
   								BitmapCache.getInstance().addCacheBitmap(picname, bitMap);
   							}else
   							{
   								Variable.imageMap.put(picname, bitMap);
   								BitmapCache.getInstance().addCacheBitmap(picname, bitMap);
   							}
   							currencyMap.put("pic", bitMap);
   							return currencyMap;
   						}
   						@Override
   						protected void onPostExecute(Map<String, Object> result) {
   							bm=(Bitmap) currencyMap.get("pic");
   							//获取商品的图片名称
   							if (picname != null && !"".equals(picname)) {
   								// The file name is the text after the last '/'; for example,
   								// "a/b/cake.jpg" gives "cake.jpg".
   								imgName = picname.substring(picname.lastIndexOf('/') + 1, picname.length());
   							}
   							File dirFile = new File(strImgPath);
   							if(!dirFile.exists()){
   								dirFile.mkdirs();
   							}
   							FileOutputStream out = null;
   							try {
   								File file = new File(strImgPath + "/" + imgName);
   								out = new FileOutputStream(file);  
   								// Saved as JPEG at quality 90 under strImgPath, the same path
   								// later given to setImagePath.
   								bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
   								out.flush(); 
   							}catch (Exception e) {
   								
   							}finally {
   								if (out != null) {
   									try {
   										out.close();
   									} catch (Exception e) {
   									}
   								}
   							}
   							OnekeyShare oks = new OnekeyShare();
   							oks.disableSSOWhenAuthorize();
   							// The shared link carries dept_id and the voucher's ticketid as query
   							// parameters, and is used as the title, content and site link.
   							String url = "http://app.shop.example/"+MapApps.XIANGMU+"/shareMoonCake.jsp?";
   								
   							url=url+"dept_id="+dept_id+"&ticketid="+N_TICKETID;
   							
   							oks.setTitle("中秋快乐!");
   							oks.setTitleUrl(url);
   							
   							oks.setText("您的好友给您送月饼啦，祝您中秋快乐");
   							oks.setImagePath(strImgPath + "/" + imgName);
   							oks.setUrl(url);
   							oks.setComment("您的好友给您送月饼啦，祝您中秋快乐");
   							oks.setSite(getString(R.string.app_name));
   							oks.setSiteUrl(url);
   							// The customize callback and each of the three result callbacks set
   							// typs and send a status report: "1" before sharing and on completion,
   							// "0" on error or cancel.
   							oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
   								
   								@Override
   								public void onShare(Platform platform, ShareParams paramsToShare) {
   									typs="1";
   		   							shareMoonCakeStatus(typs);
   								}
   							});
   							oks.setCallback( new PlatformActionListener() {
   								@Override
   								public void onError(Platform platform, int errorCode, Throwable throwable) {
   									typs="0";
   		   							shareMoonCakeStatus(typs);
   								}
   								@Override
   								public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
   									typs="1";
   		   							shareMoonCakeStatus(typs);
   								}
   								@Override
   								public void onCancel(Platform platform, int action) {
   									 typs="0";
   			   					     shareMoonCakeStatus(typs);
   								}
   							});
   							
   							oks.show(MoonCakeRollActivity.this);
   						}
   					}.execute();
	   				}
   			}
   		});
   		payment_cannel.setOnClickListener(new OnClickListener() {
   			@Override
   			public void onClick(View v) {
   				is_pay_ment.cancel();
   			}
   		});
   		if(is_pay_ment!=null&&!is_pay_ment.isShowing())
   		{
   			try{
   				is_pay_ment.show();
   		    }catch(Exception e){
   		    	
   		    }
   		  
   		}
	}

	/**
	 * position-1 skips the list header. Batch rows open MoonCakeRollPlActivity with n_bs as
	 * "plid".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		final MoonCakeRollBean bean = list.get(position-1);
		if(StrUtils.isNotNull(bean.getN_bs()))//批量分发 
		{
			Intent intent = new Intent(MoonCakeRollActivity.this,MoonCakeRollPlActivity.class);
			intent.putExtra("plid", bean.getN_bs());
			startActivity(intent);
		}else{
			// An unclaimed voucher can be shared only if its order status is not "4" and it is not
			// already marked shared; status "4" shows a toast instead.
			if(StrUtils.isNotNull(bean.getN_lqztid())&&bean.getN_lqztid().equals("1"))//未领取
			{
				if(!"4".equals(bean.getN_ddztid()))
				{
					if(!StrUtils.isNotNull(bean.getV_remark())||!bean.getV_remark().equals("1"))//分享功能
					{
						 Show(position);
					}
				}else{
					Toast.makeText(MoonCakeRollActivity.this, "商家还未接单,请您等待接单后才可以分享", Toast.LENGTH_LONG).show();
				}
			}else{
				// Claimed vouchers toggle between collapsed and expanded, then redraw so getView
				// shows or hides their detail panel.
				if(bean.getXiala().equals("1"))
				{
					bean.setXiala("2");
				}else{
					bean.setXiala("1");
				}
				handler.sendEmptyMessage(ADAPTER_REFUSH);
			}
		}
		
	}
}
