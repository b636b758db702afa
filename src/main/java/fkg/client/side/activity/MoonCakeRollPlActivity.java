/*
 * Shows a pull-to-refresh list of moon cake tickets fetched from a web service and lets the user
 * share a ticket through a ShareSDK share sheet. Requests go through setData, which runs a
 * CurrencyTask whose results come back to the wsh callbacks. Rows are converted into beans in the
 * activity's list, which the adapter holds by reference, so every redraw is requested by posting
 * ADAPTER_REFUSH to the handler. Tapping a row either toggles its detail panel or opens a confirm
 * dialog. On confirm, the picture is downloaded, saved as a JPEG, and shared, and the outcome is
 * reported back through shareMoonCakeStatus.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.MoonCakeRollBean;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for button clicks, list refresh and load-more, and row taps.
 */
public class MoonCakeRollPlActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	/**
	 * Folder on external storage where the shared picture is written, so the share sheet can read
	 * it back by file path.
	 */
	static String strImgPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/gskj/personal_head_img";
	private TextView tv_plff,tv_goumaiquan,tv_lingququan;
	private RelativeLayout relat_nodata;
	private XListView mooncakerool_xlv;
	private MoonCakeRollAdapter adapter;
	private LinearLayout linear_mooncake,linear_popygdzq;
	/**
	 * Zero means the first page: getBean clears the list only when page is 0, and noInfos steps it
	 * back only when it is above 0.
	 */
	private int page = 0;
	private int count = 20;
	/**
	 * plid comes from the launching intent and is sent with each ticket query. myself is also set
	 * by the tab buttons, and the adapter shows gift wording when it equals "2".
	 */
	private String user_id, dept_id,plid,myself,ddid;
	/**
	 * List index of the row whose ticket is being shared, set in the confirm handler as pos - 1.
	 */
	private int index;
	/**
	 * Message code handled by the handler: it stops both list indicators and redraws the adapter,
	 * so every path that ends a request posts it.
	 */
	private final int ADAPTER_REFUSH = 123;
    /**
     * Bitmap handed from the download task's background step to its post-execute step before it is
     * written to disk.
     */
    private Bitmap bm=null;
    /**
     * File name taken from the picture URL after its last '/'. The same name is used to write the
     * file and to point the share sheet at it.
     */
    private String imgName="";
    /**
     * Ticket id of the row being shared. It must be set before shareMoonCakeStatus is called,
     * because that method and the share URL both read it.
     */
    private String N_TICKETID="";
	/**
	 * Same ArrayList instance the adapter reads, so changes made by getBean appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<MoonCakeRollBean> list = new ArrayList<MoonCakeRollBean>();
	/**
	 * Views are bound before the extras are read, and the user ids are loaded before any request,
	 * because shareMoonCakeStatus sends dept_id. A non-empty myself extra reveals the tab bar.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mooncakeroll);
		// Paired with removeActivity in onDestroy.
		MapApps.addActivity(MoonCakeRollPlActivity.this);
		findview();
		getUser_2();
		plid=getIntent().getStringExtra("plid");
		myself=getIntent().getStringExtra("myself");
		if(StrUtils.isNotNull(myself)){
			linear_mooncake.setVisibility(View.VISIBLE);
		}
		getMoonCakeTicket();
	}
	
	@Override
	protected void onDestroy() {
		MapApps.removeActivity(MoonCakeRollPlActivity.this);
		super.onDestroy();
	}

	/**
	 * Binds the views and sets up the list with both pull gestures enabled and this activity as
	 * its listener.
	 */
	private void findview() {
		findViewById(R.id.mooncakerool_back).setOnClickListener(this);
		linear_mooncake=(LinearLayout)findViewById(R.id.linear_mooncake);
		tv_goumaiquan=(TextView)findViewById(R.id.tv_goumaiquan);
		tv_lingququan=(TextView)findViewById(R.id.tv_lingququan);
		tv_goumaiquan.setOnClickListener(this);
		tv_lingququan.setOnClickListener(this);
		tv_plff=(TextView)findViewById(R.id.tv_plff);
		tv_plff.setOnClickListener(this);
		// The batch share button starts hidden and is not shown anywhere in this class.
		tv_plff.setVisibility(View.GONE);
		linear_popygdzq=(LinearLayout)findViewById(R.id.linear_popygdzq);
		relat_nodata=(RelativeLayout)findViewById(R.id.relat_nodata);
		mooncakerool_xlv = (XListView) findViewById(R.id.mooncakerool_xlv);
		mooncakerool_xlv.setPullLoadEnable(true);
		mooncakerool_xlv.setPullRefreshEnable(true);
		mooncakerool_xlv.setXListViewListener(this);
		mooncakerool_xlv.setHeadViewVisible(true);
		mooncakerool_xlv.setIsHasData(true);
		mooncakerool_xlv.setOnItemClickListener(this);
		mooncakerool_xlv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops with the last visible position one before the last item,
				// loading and the footer are switched back on.
				if (view.getLastVisiblePosition() == view.getCount() - 2) {
					mooncakerool_xlv.setPullLoadEnable(true);
					mooncakerool_xlv.setFootViewVisible(true);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// If every item fits on screen and there are more than two of them, for example 5
				// visible of 5 total, the footer is hidden and the list is marked as having no
				// more data.
				if (totalItemCount > 2 && visibleItemCount == totalItemCount) {
					mooncakerool_xlv.setFootViewVisible(false);
					mooncakerool_xlv.setIsHasData(false);
				}
			}
		});
	}

	/**
	 * Reads the user and department ids from stored user data through UtilTool.
	 */
	private void getUser_2() {
		user_id = UtilTool.getUserStr(MoonCakeRollPlActivity.this, "USER_ID");
		dept_id = UtilTool.getUserStr(MoonCakeRollPlActivity.this, "DEPT_ID");
	}

	/**
	 * Shows the progress dialog and queries "getMoonCakeByBs" with plid and a trailing null. The
	 * tab choice and page are not part of the request, so the tab only changes how rows are
	 * labelled.
	 */
	private void getMoonCakeTicket() {
		ProgressUtil.show(MoonCakeRollPlActivity.this,
				R.string.loading);
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", plid);
		servicesParameters.put("String", null);
		setData(servicesParameters, "getMoonCakeByBs");
	}

	/**
	 * Reports a share status for the current N_TICKETID and dept_id: "1" before sharing and on
	 * completion, "0" on error or cancel. Only getMoonCakeByBs is handled in successGetInfos, so a
	 * successful reply has no visible effect, but failures still toast.
	 */
	private void shareMoonCakeStatus(String type) {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", N_TICKETID);
		servicesParameters.put("String", type);
		servicesParameters.put("String", null);
		setData(servicesParameters, "shareMoonCakeStatus");
	}

	// 封装数据
	private void setData(WebServicesMap servicesParameters, final String MethodNames) {
		// With a network, the named web method runs asynchronously and reports to wsh. Without
		// one, the progress dialog is hidden, the network prompt screen opens, and this activity
		// finishes, even for a status report.
		if (GetNetWork.getDecideNetwork(MoonCakeRollPlActivity.this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh,MoonCakeRollPlActivity.this) {}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(MoonCakeRollPlActivity.this,
					NetworkPromptActivity.class);
			startActivity(intent);
			finish();
		}
	}
	/**
	 * The two tab buttons set myself to "1" or "2", reset to the first page, reload, and colour
	 * the chosen tab while resetting the other to opaque black.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mooncakerool_back:
			finish();
			break;
		case R.id.tv_goumaiquan:
			myself="1";
			page = 0;
			getMoonCakeTicket();
			tv_goumaiquan.setTextColor(getResources().getColor(R.color.txt_xzzm));
			tv_lingququan.setTextColor(0xff000000);
			break;
		case R.id.tv_lingququan:
			myself="2";
			page = 0;
			getMoonCakeTicket();
			tv_lingququan.setTextColor(getResources().getColor(R.color.txt_xzzm));
			tv_goumaiquan.setTextColor(0xff000000);
			break;
		}
	}
	/**
	 * Resetting page to 0 makes getBean replace the list instead of appending to it.
	 */
	@Override
	public void onRefresh() {
		page = 0;
		getMoonCakeTicket();
	}
	/**
	 * Only stops both indicators; page stays unchanged and no request is made.
	 */
	@Override
	public void onLoadMore() {
		mooncakerool_xlv.stopLoadMore();
		mooncakerool_xlv.stopRefresh();
	}
	/**
	 * Builds one bean per row map by key. A missing key gives null, and a value that is not a
	 * String throws ClassCastException at the cast. Rows are appended unless page is 0.
	 */
	private void getBean(List<Map<String, Object>> list) {
		if (page == 0) {
			MoonCakeRollPlActivity.this.list.clear();
		}
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			String N_SPID = (String) map.get("N_SPID");
			String N_DINGDANID = (String) map.get("N_DINGDANID");
			String N_LQZTID = (String) map.get("N_LQZTID");
			String V_XXDZ = (String) map.get("V_XXDZ");
			String V_SHR = (String) map.get("V_SHR");
			String N_CAIJIA = (String) map.get("N_CAIJIA");
			String N_SJHM2 = (String) map.get("N_SJHM2");
			String N_TICKETID = (String) map.get("N_TICKETID");
			String PICNAME = (String) map.get("PICNAME");
			String D_SCSJ = (String) map.get("D_SCSJ");
			String V_CAIMING = (String) map.get("V_CAIMING");
			String V_EXPRESS = (String) map.get("V_EXPRESS");
			String N_ORDER = (String) map.get("N_ORDER");
			String N_DDZTID = (String) map.get("N_DDZTID");
			String USER_NAME = (String) map.get("USER_NAME");
			String V_REMARK = (String) map.get("V_REMARK");
			String n_bs = (String) map.get("n_bs");
			// This local count shadows the page-size field of the same name.
			String count = (String) map.get("count");
			// New beans start with xiala "2", which getView draws as an expanded detail panel for
			// rows whose N_LQZTID is set and not "1".
			String xiala="2";
			MoonCakeRollBean bean = new MoonCakeRollBean(N_SPID,N_DINGDANID,N_LQZTID,
					 V_XXDZ, V_SHR, N_CAIJIA,N_SJHM2, N_TICKETID,
					 PICNAME, D_SCSJ, V_CAIMING,V_EXPRESS, N_ORDER, N_DDZTID, USER_NAME,
					 V_REMARK,n_bs,count,xiala);
			MoonCakeRollPlActivity.this.list.add(bean);
		}
	}
	/**
	 * Creates and attaches the adapter only once; later results reuse it and are redrawn through
	 * the handler.
	 */
	private void adapterDeal() {
		if(adapter==null){
			adapter = new MoonCakeRollAdapter(list, MoonCakeRollPlActivity.this);
			mooncakerool_xlv.setAdapter(adapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}
	/**
	 * Built on the main thread while the activity is constructed, so messages are handled on the
	 * UI thread, where the list and adapter may be touched.
	 */
	private Handler handler = new Handler() {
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
	 * Callbacks for each CurrencyTask started by setData, told apart by the web method name.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(MoonCakeRollPlActivity.this) {
		@Override
		public void netWorkError(Context context,String MethodName) {
			System.out.println("=======netWorkError");
			handler.sendEmptyMessage(ADAPTER_REFUSH);
			Toast.makeText(MoonCakeRollPlActivity.this,"网络异常,请稍后重试",Toast.LENGTH_SHORT).show();
		}
		@Override
		public void noInfos(Context context,String MethodName) {
			System.out.println("======noInfos");
			// An empty later page moves the page counter back by one so the next attempt retries
			// it. An empty first page swaps the list for the no-data view instead.
			if(page != 0){
				page--;
				handler.sendEmptyMessage(ADAPTER_REFUSH);
			}else{
				relat_nodata.setVisibility(View.VISIBLE);
				mooncakerool_xlv.setVisibility(View.GONE);
			}
		}
		// Expects connList to hold at least one row. A first row containing a key named after the
		// method is treated as an empty result and shows the no-data view.
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context,Map<String, Object> connMap,String MethodName) {
			if ("getMoonCakeByBs".equals(MethodName)) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("====="+list);
				if(list.get(0).containsKey("getMoonCakeByBs")){
					relat_nodata.setVisibility(View.VISIBLE);
					mooncakerool_xlv.setVisibility(View.GONE);
				}else{
				    getBean(list);
					adapterDeal();
					relat_nodata.setVisibility(View.GONE);
					mooncakerool_xlv.setVisibility(View.VISIBLE);
				}
			}
		}
		// Same handling as netWorkError, with a data-loading message.
		@Override
		public void getDataError(Context context, String MethodName) {
			System.out.println("=======getDataError");
			handler.sendEmptyMessage(ADAPTER_REFUSH);
			Toast.makeText(MoonCakeRollPlActivity.this,"数据加载失败,请稍后重试",Toast.LENGTH_SHORT).show();
			
		}
	};

	/**
	 * Adapter over the activity's ticket list, with rows recycled through ViewHolder tags.
	 */
	class MoonCakeRollAdapter extends BaseAdapter {
		private ArrayList<MoonCakeRollBean> listMap = new ArrayList<MoonCakeRollBean>();
		private Context context;
		public MoonCakeRollAdapter(ArrayList<MoonCakeRollBean> listMap,	Context context) {
			this.context = context;
			this.listMap = listMap;
		}
		public int getCount() {
			return listMap != null ? listMap.size() : 0;
		}
		public Object getItem(int position) {
			return listMap.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Every branch below sets the visibility of the badge, the arrow and the detail panel, so
		 * a recycled view keeps no state from its previous row. Rows with N_LQZTID set and not "1"
		 * are expandable: xiala "1" collapses them with the arrow at 0°, and any other value
		 * expands them with the arrow at 90°. Other rows show a status chosen in this order:
		 * N_DDZTID "4", then V_REMARK "1", then a default.
		 */
		@Override
	    public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
	        if (view == null) {
	        	view = LayoutInflater.from(context).inflate(R.layout.mooncakeroll_item,null);
	        	viewHolder = new ViewHolder();
	        	viewHolder.moonimage = (ImageView) view.findViewById(R.id.moonimage);
		        viewHolder.tv_spm = (TextView) view.findViewById(R.id.tv_spm);
		        viewHolder.tv_spm1 = (TextView) view.findViewById(R.id.tv_spm1);
		        viewHolder.tv_spm2 = (TextView) view.findViewById(R.id.tv_spm2);
		        viewHolder.tv_spm3 = (TextView) view.findViewById(R.id.tv_spm3);
		        viewHolder.ybqbackground = (LinearLayout) view.findViewById(R.id.ybqbackground);
		        viewHolder.iv_yirenling = (ImageView) view.findViewById(R.id.iv_yirenling);
		        viewHolder.iv_zhankai = (ImageView) view.findViewById(R.id.iv_zhankai);
		        viewHolder.linear_xiala = (LinearLayout) view.findViewById(R.id.linear_xiala);
		        viewHolder.tv_xm = (TextView) view.findViewById(R.id.tv_xm);
		        viewHolder.tv_dh = (TextView) view.findViewById(R.id.tv_dh);
		        viewHolder.tv_wlh = (TextView) view.findViewById(R.id.tv_wlh);
		        viewHolder.mooncake_address=(LinearLayout)view.findViewById(R.id.mooncake_address);
	            view.setTag(viewHolder);
	        } else {
	            viewHolder = (ViewHolder) view.getTag();
	        }
	        MoonCakeRollBean bean = listMap.get(position);
	        if(StrUtils.isNotNull(bean.getCount())){
		        viewHolder.tv_spm1.setText("数量:"+bean.getCount());
	        }else{
		        viewHolder.tv_spm1.setText("");
	        }
	        // Fixed 140-pixel left inset for the address block.
	        viewHolder.mooncake_address.setPadding(140, 0, 0, 0);
	        viewHolder.tv_spm.setText(bean.getV_caiming());
	        if(StrUtils.isNotNull(bean.getN_lqztid())){
		        viewHolder.ybqbackground.setBackgroundResource(bean.getN_lqztid().equals("1")?R.drawable.ybqjd:R.drawable.ybqhd);
	        }else{
		        viewHolder.ybqbackground.setBackgroundResource(R.drawable.ybqhd);
	        }
	        // Glide loads the picture URL asynchronously into the recycled ImageView and keeps the
	        // source image in its disk cache.
	        Glide.with(context).load(bean.getPicname()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.moonimage);
	        viewHolder.tv_spm2.setText("购买时间:"+DateFormatUtil.DateSplit(bean.getD_scsj()));
	        if(StrUtils.isNotNull(bean.getN_lqztid()) && !bean.getN_lqztid().equals("1")){
	        	if(bean.getXiala().equals("1")){
	        		viewHolder.iv_yirenling.setVisibility(View.VISIBLE);
	        		viewHolder.iv_yirenling.setImageResource(R.drawable.yirenling);
	        		viewHolder.linear_xiala.setVisibility(View.GONE);
		        	viewHolder.iv_zhankai.setRotation(0);
	        	}else{
	        		viewHolder.iv_yirenling.setVisibility(View.GONE);
		        	viewHolder.linear_xiala.setVisibility(View.VISIBLE);
		        	viewHolder.iv_zhankai.setRotation(90);
	        	}
	        	if(StrUtils.isNotNull(myself) && myself.equals("2")){
	    	        viewHolder.tv_spm3.setText("好友"+bean.getUser_name()+"赠送");
	        	}else{
	    	        viewHolder.tv_spm3.setText("状态:送给好友"+bean.getV_shr());
	        	}
		        viewHolder.iv_zhankai.setVisibility(View.VISIBLE);
	        }else{
		        viewHolder.iv_zhankai.setVisibility(View.GONE);
		        viewHolder.linear_xiala.setVisibility(View.GONE);
		        if(StrUtils.isNotNull(bean.getN_ddztid()) && bean.getN_ddztid().equals("4")){
		        	viewHolder.iv_yirenling.setVisibility(View.GONE);
		        	viewHolder.tv_spm3.setText("状态:待确认");
		        }else if(StrUtils.isNotNull(bean.getV_remark()) && bean.getV_remark().equals("1")){
		        	viewHolder.iv_yirenling.setVisibility(View.VISIBLE);
		        	viewHolder.iv_yirenling.setImageResource(R.drawable.yifenxiang);
		        	viewHolder.tv_spm3.setText("状态:已分享");
		        }else{
		        	viewHolder.iv_yirenling.setVisibility(View.GONE);
	    	        viewHolder.tv_spm3.setText("状态:蓄势待发");
		        }
	        }
	        viewHolder.tv_xm.setText("姓名:"+bean.getV_shr());
	        viewHolder.tv_dh.setText("电话:"+bean.getN_sjhm2());
	        if(StrUtils.isNotNull(bean.getN_order())){
	        	// The courier name and order number are joined with no separator.
	        	viewHolder.tv_wlh.setText("物流号:"+bean.getV_express()+bean.getN_order());
	        }else{
		        viewHolder.tv_wlh.setText("物流号:暂未发货");
	        }
	        // Rows with N_DDZTID "4" are drawn at half opacity.
	        if(StrUtils.isNotNull(bean.getN_ddztid()) && bean.getN_ddztid().equals("4")){
		        view.setAlpha(0.5f);
	        }else{
		        view.setAlpha(1.5f);
	        }
	        return view;
	    }
	    class ViewHolder{
	    	ImageView moonimage,iv_yirenling,iv_zhankai;
	    	TextView tv_spm,tv_spm1,tv_spm2,tv_spm3,tv_shanchu,tv_xm,tv_dh,tv_wlh;
	    	LinearLayout ybqbackground,linear_xiala,mooncake_address;
	    }
	}
	/**
	 * pos is the list position passed to onItemClick, so the bean is read at pos - 1. ShareSDK is
	 * initialised before OnekeyShare is built. On confirm, the ticket is reported as shared, and a
	 * task downloads the picture, saves it, and opens the share sheet; this is skipped when the
	 * picture URL is empty.
	 */
	private void Show(final int pos){
	    ShareSDK.initSDK(this);
		final MyDialog is_pay_ment = MyDialog.createDialog(this,
				R.layout.is_pay_ment);
		Button payment_cannel = (Button) is_pay_ment
				.findViewById(R.id.pay_cannel);
		Button payment_yes = (Button) is_pay_ment.findViewById(R.id.pay_yes);
		TextView tv_payment = (TextView) is_pay_ment.findViewById(R.id.tv_payment);
		payment_yes.setText("确定");
		payment_cannel.setText("取消");
		tv_payment.setText("您确定将此月饼券分享给你的好友吗？");
		payment_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				is_pay_ment.cancel();
				final MoonCakeRollBean bean=list.get(pos - 1);
				index=pos-1;
				final String picname=bean.getPicname();
				N_TICKETID=bean.getN_ticketid();
            	if(StrUtils.isNotNull(picname)){ 
				shareMoonCakeStatus("1");
		            // The task is created with no method, parameters or handler, because only its
		            // overridden background and post-execute steps run.
		            new CurrencyTask(null, null, null, MoonCakeRollPlActivity.this) {
						@Override
						protected Map<String, Object> doInBackground(Void... arg0) { 
							String isYuMing =UtilTool.getString(context, "ISYUMING");
							Bitmap bitMap = ImgUtil.downloadImageByUrl_ApacheClient(picname, isYuMing);
							// A failed download falls back to the bundled placeholder and marks
							// the URL as "nopic" in Variable.imageMap, so a bitmap is still passed
							// on.
							if (bitMap == null) {
								Variable.imageMap.put(picname, "nopic");
								bitMap = BitmapFactory.decodeResource(context.getResources(),R.drawable.nopic);
								BitmapCache.getInstance().addCacheBitmap(picname, bitMap);
							}else{
								Variable.imageMap.put(picname, bitMap);
								BitmapCache.getInstance().addCacheBitmap(picname, bitMap);
							}
							currencyMap.put("pic", bitMap);
							return currencyMap;
						}
						@Override
						protected void onPostExecute(Map<String, Object> result) {
						    bm=(Bitmap)currencyMap.get("pic");
						    // For example, a URL ending in "/img/a.jpg" gives the file name
						    // "a.jpg".
						    if(picname!= null && !"".equals(picname)){
                                imgName = picname.substring(picname.lastIndexOf('/')+1, picname.length());
                            }
                            File dirFile = new File(strImgPath);
                            if(!dirFile.exists()){
                                dirFile.mkdirs();
                            } 
                            // The picture is written as a JPEG at quality 90. Any write failure is
                            // swallowed, and the share sheet is shown regardless.
                            try {
                                File file = new File(strImgPath+"/"+imgName);
                                FileOutputStream out = new FileOutputStream(file);
                                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                out.flush();
                                out.close();
                            }catch(Exception e){}
							OnekeyShare oks = new OnekeyShare();
							oks.disableSSOWhenAuthorize();
							String url="http://app.mooncake-share.example/"+MapApps.XIANGMU+"/shareMoonCake.jsp?";
							url+="dept_id="+dept_id+"&ticketid="+N_TICKETID;
							oks.setTitle("中秋快乐!");
							oks.setTitleUrl(url);
							oks.setText("您的好友给您送月饼啦，祝您中秋快乐");
							oks.setImagePath(strImgPath+"/"+imgName);
							oks.setUrl(url);
							oks.setComment("我是测试评论文本");
							oks.setSite(getString(R.string.app_name));
							oks.setSiteUrl(url);
							// The share result is sent back through shareMoonCakeStatus: "0" on
							// error or cancel, "1" on completion.
							oks.setCallback(new PlatformActionListener() {
								@Override
								public void onError(Platform arg0, int arg1,Throwable arg2) {
									shareMoonCakeStatus("0");
								}
								@Override
								public void onComplete(Platform arg0, int arg1,HashMap<String, Object> arg2) {
									shareMoonCakeStatus("1");
								}
								@Override
								public void onCancel(Platform arg0, int arg1) {
									shareMoonCakeStatus("0");
								}
							});
							oks.show(MoonCakeRollPlActivity.this);
						}
	          }.execute();
              }
			}
		});
		payment_cannel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				is_pay_ment.cancel();
			}
		});
		// The dialog is shown only if it is not already visible, and any failure to show it is
		// ignored.
		if (is_pay_ment != null && !is_pay_ment.isShowing()) {
			try {
				is_pay_ment.show();
			} catch (Exception e) {
				return;
			}
		}
	}
	/**
	 * The row bean is read at position - 1 because the list's first position is its header. For
	 * rows with N_LQZTID "1": if N_DDZTID is "4", a waiting message appears; otherwise the share
	 * dialog opens unless V_REMARK is "1". Any other row toggles xiala, so "2" becomes "1" and
	 * collapses the panel, and is redrawn through the handler.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		final	MoonCakeRollBean bean=list.get(position - 1);
		if(StrUtils.isNotNull(bean.getN_lqztid()) && bean.getN_lqztid().equals("1")){
			if(!"4".equals(bean.getN_ddztid())){
				if(!StrUtils.isNotNull(bean.getV_remark()) || (StrUtils.isNotNull(bean.getV_remark()) && !bean.getV_remark().equals("1"))){
					Show(position);
				}
			}else{
				Toast.makeText(MoonCakeRollPlActivity.this,"商家还未接单,请您等待接单后才可以分享",Toast.LENGTH_LONG).show();
			}
		}else{
			if(bean.getXiala().equals("1")){
				bean.setXiala("2");
			}else{
				bean.setXiala("1");
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);
		}
	}
}
