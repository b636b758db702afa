/*
 * Shows a Baidu map centred on the user's stored location and fetches nearby records through
 * CurrencyTask web calls, choosing the request by the OP_ID extra. Each returned row is handed to
 * AsyTask, whose results reach asyHandler, which adds the markers. onCreate sizes the wait popup,
 * registers MyBroadcastReciver and binds views; view binding ends by loading the stored user and
 * coordinates, which the first onResume uses to place the location marker and issue requests.
 * Every marker carries one of the extra-info keys index, Address, shrid or FID, and one shared
 * click listener dispatches on that key. Broadcasts drive an order-waiting flow built from a popup
 * and a java.util.Timer timeout, and panning 1000 m or more reverse-geocodes the new centre and
 * reloads results.
 */
package fkg.client.side.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.gs.AsyncTask.AsyTask;
import com.gs.AsyncTask.AsyTaskHandler;
import com.gs.baidu.util.BaiduServiceUtil;
import com.gs.baidu.util.tools;
import com.gs.googlemaps.util.GoogleLocationService;
import com.gs.service.ServiceTiJiao;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.SouBaoDBManager;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;
import com.gs.view.SearchDevicesView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 *
 * 地图标注
 * @ClassName: MapLabel
 */
public class MapLabel extends FragmentActivity implements View.OnClickListener,BaiduMap.OnMapStatusChangeListener,OnGetGeoCoderResultListener{

	private SupportMapFragment mapFragment;
	/**
	 * Static, so it is shared by every instance of this activity; onResume and onPause toggle its
	 * visibility and lifecycle, and deleteView hides its built-in controls.
	 */
	private static MapView mMapView;
	private BaiduMap mBaiduMap;
	
	private String shiId = "";
	private String G_longitude;
	private String G_latitude;
	private String address = "";
	/**
	 * Initial zoom applied by initData. The plus and reduce buttons recompute it from the map's
	 * live zoom rather than from this old value, so earlier pinch zooms are taken into account.
	 */
	private float zoomLevel = 15;
	/**
	 * Rows of the last getDataList_souBao_lpdc or getHouses response. Markers carrying an index
	 * extra are resolved against this list when clicked, so replacing it changes what those
	 * markers open.
	 */
	private List<Map<String, Object>> list;
	private List<Map<String, Object>> list_detail;
	private List<Map<String, Object>> list_huiyi;
	private Intent intent;
	private String n_roleid = "";
	private String user_id = "";
	private String dept_id = "";
	private OverlayOptions overlayoptions;
	private Marker marker,pointmarker;
	private Bundle bundle;
	/**
	 * Read from the OP_ID extra in onCreate. 101, 104, 105 and 117 load through getDataListQY, 142
	 * through searchDatafangyuan, and any other value through searchData plus getMJSHRXX.
	 */
	private int OP_ID = 1;
	private PopupWindow popupWindow;
	private TextView tv_wxts,tv_payment,tv_bdmap,tv_ggmap;
	private Button payment_yes,payment_cannel;
	private MyDialog is_pay_ment;
	private MyDialog is_pay_ment1;
	private View layout;
	private ImageButton map_qh;
	private ImageButton map_sslk;
	private LinearLayout toast_text;
	private ImageView mapview_back;
	private Message message;
	private AlertDialog alert;
	private String telnum;
	private String time;
	/**
	 * A java.util.Timer cannot schedule again after cancel, so each place in this class that
	 * restarts the wait creates a new Timer first.
	 */
	private Timer timer = new Timer();
	/**
	 * Wait timeout in milliseconds. It is set from the TIME extra of a Progress broadcast and
	 * reused when the user chooses to keep waiting.
	 */
	private int progress_time;
	private TextView maplabel;
	/**
	 * True only until the first onPause. After that, onResume reloads only when isLogin has been
	 * set.
	 */
	private boolean isOnce = true;
	private LayoutInflater inflater;
	private RelativeLayout view_top;
	private SearchDevicesView sdv;
	private ImageView location, plus, reduces;
	private ImageView map_3d, map_weixing, map_pingmian;
	private boolean flag_3d=false;
	private boolean flag_sslk=false;
	private ImageButton changeMap;
	private LinearLayout linear;
	private BitmapDescriptor bdmap;
	private String DCStyle = null;
	/**
	 * Static flag that onResume reads and clears. When it is true on a later resume, the shop
	 * markers are rebuilt for the current user.
	 */
	public static boolean isLogin = false;
	/**
	 * Static guard against overlapping relocation: the location button works only while this is
	 * true, and setPosition or the Google branch of Location sets it back.
	 */
	public static boolean isLocation = true;
	/**
	 * One marker per shrid, filled by the 10087 case of asyHandler, so that broadcasts and
	 * clearBitmap can remove markers by shrid.
	 */
	private HashMap<String, Marker> markermap = new HashMap<String, Marker>();
	/**
	 * Maps each shrid to its set of order ids, with every id mapped back to the shrid. Finish and
	 * Failed broadcasts use it to tell when a shop's last open order is gone.
	 */
	private HashMap<String, HashMap<String, String>> shridmap = new HashMap<String, HashMap<String, String>>();
	private String ddid;
	/**
	 * Result markers added by the 10086 case. clearMarker empties this list before a search for a
	 * new location.
	 */
	private ArrayList<Marker> arraylist = new ArrayList<Marker>();
	private Bitmap bitmap ;
	private BaiduServiceUtil baiduServiceUtil;
	/**
	 * geopoint is the centre last used for a search and the base for the 1000 m pan check.
	 * position is where the location marker sits. poLatLng is the fresh fix that Location compares
	 * against position.
	 */
	private LatLng geopoint,poLatLng,position;
	private MyBroadcastReciver receiver;
	private String largeCategoryId="";
	private WebServicesMap servicesParameters;
	
	/**
	 * Paging values sent to getDataListQY and searchDatafangyuan. Nothing in this class changes
	 * them, so those calls always ask for page 0 with 20 rows.
	 */
	private int page=0;
	private int pagecount=20;
	private InfoWindow mInfoWindow;
	private GeoCoder geocoder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature cannot be requested after
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mapview);
		MapApps.addActivity(this);
		mapFragment = (SupportMapFragment)getSupportFragmentManager().
				findFragmentById(R.id.map);
		mBaiduMap = mapFragment.getBaiduMap();
		mMapView = mapFragment.getMapView();
		// 读取点的图画
		bitmap = ((BitmapDrawable) ImgUtil.zoomDrawable(getResources()
				.getDrawable(R.drawable.iconmarka_r), (float) 0.5)).getBitmap();
		// Map movement callbacks arrive here; onMapStatusChangeFinish uses them to reload results
		// after a pan.
		mBaiduMap.setOnMapStatusChangeListener(this);
		
		maplabel = (TextView)findViewById(R.id.maplabel);
		mapview_back = (ImageView)findViewById(R.id.mapview_back);
		mapview_back.setOnClickListener(this);
		DCStyle = getIntent().getStringExtra("DCStyle");
		geocoder = GeoCoder.newInstance();
		geocoder.setOnGetGeoCodeResultListener(this);
		Intent intent = this.getIntent();
		bundle = intent.getExtras();
		// The activity requires an extras bundle with OP_ID as a numeric string. A missing bundle
		// or a non-numeric value makes this line throw.
		OP_ID = Integer.parseInt(bundle.getString("OP_ID"));
		largeCategoryId = bundle.getString("DIANNAI");
		if(OP_ID == 101){
			maplabel.setText("创业者列表");
		}else if(OP_ID == 105){
			maplabel.setText("会议列表");
		}else if(OP_ID == 104){
			maplabel.setText("投资人列表");
		}else if(OP_ID == 117){
			maplabel.setText("孵化器列表");
		}
		// getPixel must run before findView, because findView sizes the wait popup from
		// MapApps.LENGHT_WAIT. enroll registers the receiver that onDestroy later unregisters.
		getPixel();
		enroll();
		inflater = LayoutInflater.from(this);
		// findView ends by calling initData, which loads the stored coordinates that the first
		// onResume needs.
		findView();
	}

	@SuppressLint("InlinedApi")
	private void initData() {
		n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		shiId = UtilTool.getString(this, "shiId");
		G_longitude = UtilTool.getString(this, "G_longitude");
		G_latitude = UtilTool.getString(this, "G_latitude");
		address = UtilTool.getString(this, "G_address");
		adjust(zoomLevel);
		markerSet();
		deleteView();
	}

	
	@Override
	protected void onResume() {
		// Failures while showing or resuming the map view are swallowed, so the data loading below
		// still runs.
		try {
			mMapView.setVisibility(View.VISIBLE);
			mMapView.onResume();
		} catch (Exception e) {
		}
		super.onResume();
		// On the first resume only, the location marker is placed and data is requested for the
		// chosen OP_ID. Later resumes skip all loading unless isLogin was set elsewhere.
		if(isOnce){
			ProgressUtil.show(this, "正在加载数据，请稍候...");
			setPosition(G_latitude, G_longitude,address);
			//地图组件中的点
			if(!(OP_ID == 101 || OP_ID == 104 || OP_ID == 105 || OP_ID == 117 || OP_ID == 142)){
				searchData(shiId, G_longitude, G_latitude);
			}
			// User-specific requests need a stored USER_ID; an empty value or the literal string
			// null counts as absent.
			if(user_id != null && !"".equals(user_id)&& !"null".equals(user_id)){
				//查询相关的数据。。
				if(OP_ID == 101 || OP_ID == 104 || OP_ID == 105 || OP_ID == 117){
					getDataListQY();
				}else if(OP_ID == 142){
					searchDatafangyuan();
				}else{			
					getMJSHRXX();
				}
			}
		}else{
			if(isLogin){
				ProgressUtil.show(this, "正在加载数据，请稍候...");
				user_id = UtilTool.getUserStr(this, "USER_ID");
				dept_id = UtilTool.getUserStr(this, "DEPT_ID");
				// clearBitmap removes the shop markers and reloads them for the refreshed user.
				// The flag is then cleared so the next resume does not repeat the reload.
				clearBitmap();	
				isLogin = false;
			}
		}
	}
	
	@Override
	protected void onPause() {
		mMapView.setVisibility(View.INVISIBLE);
		mMapView.onPause();
		super.onPause();
		// Clearing isOnce stops later resumes from repeating the initial load. The layer panel is
		// also folded so that its toggle button shows again.
		isOnce = false;
		linear.setVisibility(View.GONE);
		map_qh.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any pending wait timeout and recycles the marker bitmap. The receiver from
		// enroll and the GeoCoder from onCreate are released here, so both must already exist.
		timer.cancel();
		if(bitmap != null){
			bitmap.recycle();
		}
		unregisterReceiver(receiver);
		geocoder.destroy();
		MapApps.removeActivity(this);
	}
	/**
	 * 绑定控件
	 */
	public void findView(){
		// is_pay_ment is one shared dialog. checkGooglePlayServices, getAlert and getInfo each
		// rewrite its texts and button listeners before showing it, so the listeners of the last
		// caller stay attached.
		is_pay_ment = MyDialog.createDialog(this, R.layout.is_pay_ment);
		payment_cannel = (Button)is_pay_ment.findViewById(R.id.pay_cannel);
		tv_payment = (TextView)is_pay_ment.findViewById(R.id.tv_payment);
		payment_yes = (Button)is_pay_ment.findViewById(R.id.pay_yes);
		tv_wxts = (TextView)is_pay_ment.findViewById(R.id.tv_wxts);
		
		view_top = (RelativeLayout) findViewById(R.id.view_top);
		// The wait view shown while an order waits for the shop, sized by getPixel.
		sdv = new SearchDevicesView(this);
		// The popup is a square twice MapApps.LENGHT_WAIT on each side; for example, 2 x 230 gives
		// 460 px on larger screens.
		popupWindow = new PopupWindow(sdv, MapApps.LENGHT_WAIT * 2, MapApps.LENGHT_WAIT * 2);
		plus = (ImageView)findViewById(R.id.plus);//放大
		reduces = (ImageView)findViewById(R.id.reduce);//缩小
		linear = (LinearLayout)findViewById(R.id.linear);//地图们
		location = (ImageView)findViewById(R.id.location);
		
		//选择地图的对话框
		is_pay_ment1 = MyDialog.createDialog(this, R.layout.is_choose_map);
		tv_bdmap = (TextView)is_pay_ment1.findViewById(R.id.tv_bdmap);
		tv_ggmap = (TextView)is_pay_ment1.findViewById(R.id.tv_ggmap);
		
		//更换地图
		changeMap = (ImageButton)findViewById(R.id.changeMap);
		
		//面板上的控件
		map_3d = (ImageView)findViewById(R.id.map_3d);
		map_qh = (ImageButton)findViewById(R.id.map_qh);
		
		map_sslk = (ImageButton)findViewById(R.id.map_sslk);
		map_weixing = (ImageView)findViewById(R.id.map_weixing);
		map_pingmian = (ImageView)findViewById(R.id.map_pingmian);
		changeMap.setOnClickListener(this);
		plus.setOnClickListener(this);
		linear.setOnClickListener(this);
		map_qh.setOnClickListener(this);
		map_3d.setOnClickListener(this);
		reduces.setOnClickListener(this);
		location.setOnClickListener(this);
		map_sslk.setOnClickListener(this);
		map_weixing.setOnClickListener(this);
		map_pingmian.setOnClickListener(this);
		
		//===选择地图
		tv_bdmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				is_pay_ment1.dismiss();
			}
		});
		//谷歌地图==
		tv_ggmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				is_pay_ment1.dismiss();
				checkGooglePlayServices();
			}
		});
		initData();
	}
	
	@SuppressLint("ShowToast")
	private void checkGooglePlayServices() {
		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		
		switch (result) {
		case ConnectionResult.SUCCESS:				//没有问题
			Intent intent = new Intent(this,MapLabelGoogle.class);
			Bundle bundle = new Bundle();
			bundle.putString("OP_ID", OP_ID+"");
			bundle.putString("DIANNAI", largeCategoryId);
			intent.putExtras(bundle);
			startActivity(intent);
			//存储地图的格式
			UtilTool.storeString(this, "mapType", "google");
			// Finishing removes this map screen, so Back from MapLabelGoogle does not return here;
			// the stored mapType records the choice.
			finish();
			break;
		case ConnectionResult.SERVICE_DISABLED:
			Toast.makeText(getApplicationContext(), "SERVICE_DISABLED", Toast.LENGTH_SHORT).show();
			GooglePlayServicesUtil.getErrorDialog(ConnectionResult.SERVICE_DISABLED, this, 0).show();
			break;
		case ConnectionResult.SERVICE_INVALID:
			Toast.makeText(getApplicationContext(), "SERVICE_INVALID", Toast.LENGTH_SHORT).show();
			GooglePlayServicesUtil.getErrorDialog(ConnectionResult.SERVICE_INVALID, this, 0).show();
			break;
		case ConnectionResult.SERVICE_MISSING:
			// The confirm button is hidden because this message offers only cancel. getAlert and
			// getInfo make it visible again.
			payment_yes.setVisibility(View.GONE);
			tv_wxts.setText("获取Google Play服务");
			payment_cannel.setText("取消");
			tv_payment.setText("您的手机中没有Google Play服务，您必须先安装该服务才能运行此应用。");
			payment_cannel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					is_pay_ment.dismiss();
				}
			});
			if (is_pay_ment != null && !is_pay_ment.isShowing()) {
				is_pay_ment.show();
			}
			break;
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			Toast.makeText(getApplicationContext(), "SERVICE_VERSION_UPDATE_REQUIRED", Toast.LENGTH_SHORT).show();
			GooglePlayServicesUtil.getErrorDialog(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED, this, 0).show();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location:
			// isLocation blocks repeated taps until relocation completes, and the map rotation is
			// reset before locating.
			if(isLocation){
				isLocation = false;
				ProgressUtil.show(this, "正在重新定位，请稍候...");
				setRoate(0);
				Location();
			}
			break;	

		case R.id.linear:
			linear.setVisibility(View.GONE);
			map_qh.setVisibility(View.VISIBLE);
			break;
		case R.id.map_qh:
			linear.setVisibility(View.VISIBLE);
			map_qh.setVisibility(View.GONE);
			break;
		case R.id.map_sslk:
			// flag_sslk mirrors the traffic layer state, so one button both toggles the layer and
			// swaps the icon.
			if(flag_sslk){
				mBaiduMap.setTrafficEnabled(false);
				map_sslk.setBackgroundResource(R.drawable.mapbtn_sslk);
				flag_sslk=false;
			}else{
				mBaiduMap.setTrafficEnabled(true);
				map_sslk.setBackgroundResource(R.drawable.mapbtn_sslk1);
				flag_sslk=true; 
			}
			break;
		case R.id.plus:
			// Reads the live zoom, so a tap steps one level from what the user sees; for example,
			// a pinched zoom of 16.4 becomes 17.4.
			zoomLevel = getZoom() + 1;
			adjust(zoomLevel);
			break;
		case R.id.reduce:
			zoomLevel = getZoom() - 1;
			adjust(zoomLevel);
			break;
		case R.id.map_weixing:
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);  
			map_weixing.setBackgroundResource(R.drawable.weixing_selecter);
			map_pingmian.setBackgroundResource(R.drawable.pingmian);
			break;
		case R.id.map_pingmian:
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);  
			map_weixing.setBackgroundResource(R.drawable.weixing);
			map_pingmian.setBackgroundResource(R.drawable.pingmian_selecter);
			break;
		case R.id.map_3d:
			// Toggles between a -60 overlook tilt and a flat view; flag_3d remembers which one was
			// requested last.
			if(!flag_3d){
				setAngle(-60);
				flag_3d = true;
			}else{
				setAngle(0);
				flag_3d = false;
			}
			break;
		case R.id.id_message:
			// Sends the same 10011 code that the Finish and Failed broadcasts send to asyHandler.
			message = new Message();
			message.what = 10011;
			asyHandler.sendMessage(message);
			break;
		case R.id.mapview_back:
			finish();
			break;
		case R.id.changeMap:
			is_pay_ment1.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Requests getHouses results around a chosen point, picked in rising priority. The base is the
	 * stored G_ coordinates; a stored SearchPoint replaces it when its longitude is set; Longitude
	 * and Latitude intent extras win when both are present. Rows return through wsh under the
	 * getHouses name.
	 */
	public void searchDatafangyuan(){
		// The arguments are a run of type-tagged values with repeated type keys. Keep their
		// sequence intact when editing, because entries of the same type differ only by their
		// place.
		servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", OP_ID);
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", pagecount);
		servicesParameters.put("String", "");
		servicesParameters.put("String", null);
		servicesParameters.put("String", MapApps.dept_id_qx);
		servicesParameters.put("String", "");
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", "1#asc");//缩放等级+排序 
		servicesParameters.put("String", "附近不限距离");//距离范围
		String G_longitude = "";
		String G_latitude = "";
		String lon = UtilTool.getString(this, "SearchPoint_lon");
		String lat = UtilTool.getString(this, "SearchPoint_lat");
		if(lon!=null && !lon.equals("")&&!lon.equals("null")){
			G_longitude = lon;
			G_latitude = lat;
		}
		if(getIntent().getStringExtra("Longitude")!=null && getIntent().getStringExtra("Latitude")!=null){
			G_longitude = getIntent().getStringExtra("Longitude");
			G_latitude = getIntent().getStringExtra("Latitude");
		}
		if(G_longitude != null && !"".equals(G_longitude) && !"null".equals(G_longitude)){
			servicesParameters.put("String", G_longitude);
			servicesParameters.put("String", G_latitude);
		}else{
			servicesParameters.put("String", UtilTool.getString(this, "G_longitude"));//经度
			servicesParameters.put("String", UtilTool.getString(this, "G_latitude"));//纬度
		}
		servicesParameters.put("String", null);
		servicesParameters.put("Integer", 150);
		servicesParameters.put("String", UtilTool.getUserStr(this, "DEPT_ID"));
		servicesParameters.put("String", "1");
		servicesParameters.put("String", "0");
		// Without a network the request is skipped and NetworkPromptActivity opens instead.
		if(GetNetWork.getDecideNetwork(this)){
			new CurrencyTask("getHouses",servicesParameters,wsh,this){}.execute();
		}else{
			Intent intentd = new Intent(this,NetworkPromptActivity.class);//无网络提示页面
			startActivity(intentd);
		}
		
	}
	
	/**
	 * 地图组件中的中心点
	 */
	@SuppressWarnings("unchecked")
	private void searchData(String shiId,String G_longitude2,String G_latitude2) {
		// Sends the nearby search for a city id and point, with largeCategoryId as the category
		// filter. It is called from onResume, from Location after a move of 500 m or more, from
		// the location broadcast and from the reverse-geocode callback.
		String localcity = "1";
		String juLiFanWei = "附近不限距离";
		servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", 1);
		servicesParameters.put("Integer", 0);
		servicesParameters.put("Integer", 15);
		servicesParameters.put("String", null);
		servicesParameters.put("String", MapApps.dept_id_qx);
		servicesParameters.put("String", shiId);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", largeCategoryId);
		servicesParameters.put("String", null);
		servicesParameters.put("String", "1#asc");
		servicesParameters.put("String", juLiFanWei);
		servicesParameters.put("String", G_longitude2);
		servicesParameters.put("String", G_latitude2);
		String DCtype = UtilTool.getString(this, "DCStyle");
		if(DCtype != null && !"null".equals(DCtype) && !"".equals(DCtype)){
			DCtype = "a.n_zcfs in (1,3)";
		}else{
			DCtype = "a.n_zcfs in (1,3)";
		}
		servicesParameters.put("String", DCtype);
		servicesParameters.put("Integer", 150);
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", localcity);
		servicesParameters.put("String", "1");
		// Without a network the progress dialog is hidden and NetworkPromptActivity opens instead
		// of the request.
		if(GetNetWork.getDecideNetwork(this)){
			new CurrencyTask("getDataList_souBao_lpdc",servicesParameters,wsh,this){}.execute();
		}else{
			ProgressUtil.hide();
			Intent intent = new Intent(this,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	
	/**
	 * 获取商家订单信息
	 */
	private void getMJSHRXX() {
		// Requests getMjShrxx201503 for the current user and dept. wsh hands each row to AsyTask
		// with code 10087, matching the asyHandler case that adds a shrid marker and records its
		// order ids.
		servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", null);
		if(GetNetWork.getDecideNetwork(this)){
			new CurrencyTask("getMjShrxx201503",servicesParameters,wsh,this){}.execute();
		}else{
			ProgressUtil.hide();
			Intent intent = new Intent(this,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 获取创业者投资人会议孵化器数据
	 */
	private void getDataListQY(){
		// Requests the paged getDataListQY list for OP_ID around the stored coordinates. Rows come
		// back with code 10005; their markers carry FID and OP_ID and open DataDetailPage when
		// clicked.
		servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", OP_ID);
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", pagecount);
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", "1#asc");
		servicesParameters.put("String", null);
		servicesParameters.put("String", G_longitude);//经度
		servicesParameters.put("String", G_latitude);//纬度
		servicesParameters.put("String", null);
		servicesParameters.put("Integer", 150);
		if(GetNetWork.getDecideNetwork(this)){
			new CurrencyTask("getDataListQY",servicesParameters,wsh,this){}.execute();
		}else{
			ProgressUtil.hide();
			Intent intent = new Intent(this,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * 重新定位
	 */
	private void Location(){
		//定位当前位置
		if("baidu".equals(MapApps.PanDuanDindWei)){
			// MapApps.PanDuanDindWei selects the location source. With baidu, the fix is read back
			// from stored values inside the callback. Otherwise GoogleLocationService is started,
			// and the stored values are read at once and converted with tools.gpsToBaidu.
			baiduServiceUtil = new BaiduServiceUtil(MapLabel.this, getApplication()){
				@Override
				public void doOther_alreadyPoint(BDLocation bdLocation) {
					G_longitude = UtilTool.getString(MapLabel.this, "G_longitude");
					G_latitude = UtilTool.getString(MapLabel.this, "G_latitude");
					shiId = UtilTool.getString(MapLabel.this, "shiId");
					// The stored strings must be numeric here, since Double.parseDouble throws on
					// null or text.
					poLatLng = new LatLng(Double.parseDouble(G_latitude), Double.parseDouble(G_longitude));
					if(position != null && poLatLng != null){
						// For example, a fix 600 m from the marker clears the result markers and
						// triggers a new search, while one 200 m away only moves the marker and
						// its address window.
						if(DistanceUtil.getDistance(position, poLatLng) >= 500){
							clearMarker(arraylist);
							searchData(shiId, G_longitude, G_latitude);
						}
						address = UtilTool.getString(MapLabel.this, "G_address");
						if(pointmarker != null){
							position = poLatLng;
							if(!pointmarker.isVisible()){
								pointmarker.setVisible(true);
							}
							pointmarker.setPosition(poLatLng);
							setAddress(address, poLatLng);
						}else{
							setPosition(G_latitude, G_longitude,address);
						}
					}
				};
			};
			baiduServiceUtil.startBaiduService();
		}else{
			intent = new Intent(MapLabel.this,GoogleLocationService.class);
			startService(intent);
			G_longitude = UtilTool.getString(MapLabel.this, "G_longitude");
			G_latitude = UtilTool.getString(MapLabel.this, "G_latitude");
			shiId = UtilTool.getString(MapLabel.this, "shiId");
			if(G_longitude!=null && !G_longitude.equals("") && !G_longitude.equals("null")){
				poLatLng = tools.gpsToBaidu(G_latitude,G_longitude);
			}
			// Without both a previous marker position and a converted fix, relocation ends here:
			// the progress dialog is hidden and the button is unlocked.
			if(position != null && poLatLng != null){
				address = UtilTool.getString(MapLabel.this, "G_address");
				setPosition(G_latitude, G_longitude ,address);
			}else{
				ProgressUtil.hide();
				isLocation = true;
			}
		}
	}

	/**
	 * @Title: getZoom
	 * @Description: 获取当前缩放级别
	 */
	private float getZoom() {
		return mBaiduMap.getMapStatus().zoom;
	}
	/**
	 * @Title: setAngle
	 * @Description: 设置角度
	 */
	private void setAngle(int angle){
		// overlook takes a tilt in degrees; onClick passes -60 for the 3D view and 0 to flatten
		// it.
		MapStatus status = new MapStatus.Builder().overlook(angle).build();
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(status);
		mBaiduMap.animateMapStatus(msu);
	}
	/**
	 * 设置缩放大小
	 * @Title: adjust
	 */
	private void adjust(float zoomLevel) {
		// setMapStatus applies the zoom immediately, whereas setAngle and setRoate animate their
		// changes.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(zoomLevel);
		mBaiduMap.setMapStatus(msu);
	}
	/**
	 * @Title: setRoate
	 * @Description: 旋转角度
	 * @return void
	 */
	private void setRoate(int roate){
		// Animates the map back to a rotation of 0 degrees.
		MapStatus status = new MapStatus.Builder().rotate(0).build();
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(status);
		mBaiduMap.animateMapStatus(msu);
	}
	
	/**
	 * 在指定位置显示地址信息窗
	 * @Title: setAddress
	 */
	private void setAddress(String addressStr,LatLng latlng){
		// Shows the address as a tappable button in an info window at an offset of -30 from the
		// point; tapping the button hides the window. Null or empty text shows nothing and leaves
		// any current window in place.
		if(addressStr != null && !"".equals(addressStr)){
			Button button = new Button(getApplicationContext());
			button.setBackgroundResource(R.drawable.pop1);
			button.setText(addressStr);
			button.setPadding(15, 0, 15, 9);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						mBaiduMap.hideInfoWindow();
					} catch (Exception e) {}
				}
			});
			mInfoWindow = new InfoWindow(button, latlng, -30);
			mBaiduMap.showInfoWindow(mInfoWindow);
		}
	}
	/**
	 * 
	 * @Title: deleteView
	 * @Description: 影藏地图上的控件
	 * @return void
	 */
	private void deleteView() {
		//去除地图标注上下控件
		mMapView.showScaleControl(false);// 比例尺控件
		// Hides the scale and zoom widgets, plus the MapView's second child. getChildAt(1) depends
		// on the SDK's child order and fails if that child is absent.
		mMapView.showZoomControls(false);// 缩放控件
		mMapView.getChildAt(1).setVisibility(View.GONE);
	}
	
	private void setPosition(String G_latitude,String G_longitude,String address){
		// A null, empty or literal null longitude means there is no fix: the dialog is hidden,
		// relocation is unlocked and a toast asks the user to retry.
		if(G_longitude != null && !"".equals(G_longitude) && !"null".equals(G_longitude)){
			// In baidu mode the stored coordinates are already in the map's system; otherwise they
			// are GPS values converted with tools.gpsToBaidu.
			if("baidu".equals(MapApps.PanDuanDindWei)){
				position = new LatLng(Double.parseDouble(G_latitude), Double.parseDouble(G_longitude));
			}else{
				position = tools.gpsToBaidu(G_latitude ,G_longitude );
			}
			// The marker image is decoded again only when the field holds none.
			if(bitmap == null){
				bitmap = ((BitmapDrawable) ImgUtil.zoomDrawable(getResources()
						.getDrawable(R.drawable.iconmarka_r), (float) 0.5)).getBitmap();
			}
			bdmap = BitmapDescriptorFactory.fromBitmap(bitmap);
			overlayoptions = new MarkerOptions().position(position).icon(bdmap);
			// The old location marker is removed first, so only one exists at a time.
			if(pointmarker != null){
				pointmarker.remove();
			}
			pointmarker = (Marker) mBaiduMap.addOverlay(overlayoptions);
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(position);
			mBaiduMap.setMapStatus(msu);
			// geopoint becomes the base for the 1000 m pan check in onMapStatusChangeFinish.
			geopoint = position;
			setAddress(address,position);
			bundle = new Bundle();
			// The Address key with value -1 marks this as the location marker for the click
			// listener. Z-index 2 keeps it above the 10087 and 10086 markers, which use 1 and 0.
			bundle.putInt("Address", -1);
			pointmarker.setZIndex(2);
			pointmarker.setExtraInfo(bundle);
			pointmarker.setPosition(position);
			isLocation = true;
			ProgressUtil.hide();
		}else{
			ProgressUtil.hide();
			isLocation = true;
			Toast.makeText(this, "未定到当前位置，请重新定位", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void markerSet(){
		
	
		// One listener serves every marker and dispatches on the key in its extra info: index
		// opens a row of list, Address shows the address window again, shrid opens DingDanXingQing
		// and FID opens DataDetailPage. Returning true marks the click as handled.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Every marker added in this class sets extra info, and this lookup depends on it.
				bundle = marker.getExtraInfo();
				if(bundle.containsKey("index")){
					int i_map = bundle.getInt("index");
					// For OP_ID 142, the row in list came from getHouses and opens DataDetailPage.
					// Otherwise it is a getDataList_souBao_lpdc row and opens GoodsShow2.
					if(OP_ID == 142){
							Intent detail = new Intent(MapLabel.this, DataDetailPage.class);
					        Bundle bundle1 = new Bundle();
					        bundle1.putString("FID", (String) list.get(i_map).get("FID"));
					        bundle1.putString("OP_ID", (String) list.get(i_map).get("OP_ID"));
					        bundle1.putString("layerCode", "false");
					        bundle1.putString("showdetailFlag","yes");
					        detail.putExtras(bundle1);
					        startActivity(detail);
					}else{
						
						// Stores the row's Y_POINT and X_POINT as the new latitude and longitude,
						// plus its dept and mbid, in UtilTool storage before GoodsShow2 opens.
						UtilTool.storeString(MapLabel.this,"G_latitude_new", (String) list.get(i_map).get("Y_POINT"));
						UtilTool.storeString(MapLabel.this,"G_longitude_new", (String) list.get(i_map).get("X_POINT"));//目的地
						
						intent = new Intent(MapLabel.this,GoodsShow2.class);
						UtilTool.storeString(MapLabel.this, "sj_dept_id", (String) list.get(i_map).get("data_deptId"));
						UtilTool.storeString(MapLabel.this, "mbid", (String) list.get(i_map).get("data_mbid"));

						intent.putExtra("N_DATETYPE", (String) list.get(i_map).get("N_DATETYPE"));
						if(list.get(i_map).containsKey("n_mainid")){
							intent.putExtra("n_mainid", (String) list.get(i_map).get("n_mainid"));
						}
						if(list.get(i_map).containsKey("isHaveVip")){
							intent.putExtra("isHaveVip", (String) list.get(i_map).get("isHaveVip"));
						}
						if(list.get(i_map).containsKey("FNAME1")){
							String dizhi = (String) list.get(i_map).get("FNAME1");
							if(StrUtils.isNotNull(dizhi)){
								// FNAME1 holds label:value pairs separated by #, and the value of
								// the first pair becomes V_DIZHI; for example, a:b#c:d gives b. If
								// the first pair has no colon, nothing is passed.
								String[] dizhi1 = dizhi.split("#")[0].split(":");
								if(dizhi1.length>1){
									intent.putExtra("V_DIZHI", dizhi1[1]);
								}
							}
						}
						
						if(list.get(i_map).containsKey("N_WAITTIME")){
							String N_WAITTIME = (String) list.get(i_map).get("N_WAITTIME");
							intent.putExtra("N_WAITTIME", N_WAITTIME);
						}
						intent.putExtra("distance", (String) list.get(i_map).get("distance_d"));
						intent.putExtra("scfw_value", (String) list.get(i_map).get("scfw_value"));
						intent.putExtra("roleId", n_roleid);
						intent.putExtra("tableName", "tbl_meishi");
						intent.putExtra("layerCode", "null");
						intent.putExtra("OP_ID_PK", OP_ID+"");
						intent.putExtra("FID", list.get(i_map).get("FID")+"");
						intent.putExtra("scsj_value", (String) list.get(i_map).get("scsj_value"));
						intent.putExtra("picture", list.get(i_map).get("PICNAME")+"");
						intent.putExtra("is_yhq", (String) list.get(i_map).get("isYHQ"));
						intent.putExtra("dept_id", (String) list.get(i_map).get("data_deptId"));
						intent.putExtra("scf_value", (String) list.get(i_map).get("scf_value"));
						intent.putExtra("mjyf_value", (String) list.get(i_map).get("mjyf_value"));
						intent.putExtra("zfzt_value", (String) list.get(i_map).get("zfzt_value"));
						intent.putExtra("sjdh_value", (String) list.get(i_map).get("sjdh_value"));
						intent.putExtra("N_ZCFS", (String) list.get(i_map).get("N_ZCFS"));
						intent.putExtra("N_FASTORDER", (String) list.get(i_map).get("N_FASTORDER"));
						intent.putExtra("SHANGJIADEPT_ID", (String) list.get(i_map).get("data_deptId"));
						// FNAME must contain a colon in its first #-segment. Splitting with limit
						// -1 keeps empty values, so x: yields an empty name instead of throwing.
						intent.putExtra("shangJiaName", list.get(i_map).get("FNAME").toString().split("#")[0].split(":", -1)[1]+"");
						
						String qsjg;
						// Rows without qsjg_value default to 0.
						if(list.get(i_map).containsKey("qsjg_value")){
							qsjg = (String) list.get(i_map).get("qsjg_value");
						}else{
							qsjg = "0";
						}
						intent.putExtra("qsjg_value", qsjg);
						// The row map itself travels as the single item of collect_list_item.
						ArrayList collect_list_item = new ArrayList();
						collect_list_item.add(list.get(i_map));
						intent.putParcelableArrayListExtra("collect_list_item", collect_list_item);
						startActivity(intent);
					}
				}else if(bundle.containsKey("Address")){
					setAddress(address,marker.getPosition());
				}else if(bundle.containsKey("shrid")){
					intent = new Intent(MapLabel.this, DingDanXingQing.class);
			        intent.putExtra("shrid", bundle.getString("shrid"));
			        startActivity(intent);
				}else if(bundle.containsKey("FID")){
					Intent detail = new Intent(MapLabel.this, DataDetailPage.class);
					Bundle bundle1 = new Bundle();
					bundle1.putString("FID", bundle.getString("FID"));
					bundle1.putString("OP_ID", bundle.getString("OP_ID"));
					bundle1.putString("layerCode", "false");
					bundle1.putString("showdetailFlag","yes");
					detail.putExtras(bundle1);
					startActivity(detail);
				}
				return true;
			}
		});
	}
	/**
	 * 
	 * @ClassName: MyBroadcastReciver
	 */
	private class MyBroadcastReciver extends BroadcastReceiver{
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles the two actions registered in enroll. The info action carries an isSuccess
			// status of Success, Progress, Position, Finish or Failed. The other action delivers a
			// new point, address and city id for a fresh search.
			String action = intent.getAction();
			if(action.equals("cn.maplabel.action.info")){
				String status = intent.getStringExtra("isSuccess");
				if("Success".equals(status)){
					// On Success the wait UI is closed, the shop's old shrid marker is dropped,
					// and the first row of the list extra is added again through code 10087.
					cancelAlert();
					ddid = intent.getStringExtra("ddid");
					String shrid = intent.getStringExtra("shrid");
					if(markermap.containsKey(shrid)){
						marker = markermap.get(shrid);
						marker.remove();
						marker = null;
						markermap.remove(shrid);
					}
					Map<String, Object> map = (Map) intent.getParcelableArrayListExtra("list").get(0);
					new AsyTask(MapLabel.this, map,10010,10087,asyHandler){}.execute();
					if(pointmarker != null){
						if(!pointmarker.isVisible()){
							pointmarker.setVisible(true);
						}
					}
					Toast.makeText(MapLabel.this, "商家已接单", Toast.LENGTH_SHORT).show();
				}else if("Progress".equals(status)){
					// Progress starts a wait. Any earlier timeout is cancelled and a new Timer
					// created, the location marker is hidden, the map recentres, the wait popup
					// appears, and code 10010 is posted after TIME seconds.
					timer.cancel();
					timer = new Timer();
					if(pointmarker != null){
						pointmarker.setVisible(false);
					}
					if(position != null){
						mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(position));
					}
					time = intent.getStringExtra("TIME");
					// TIME must be a whole number of seconds, and a missing or non-numeric value
					// throws; for example, TIME 30 gives 30000 ms.
					progress_time = Integer.parseInt(time) * 1000;
					
					sdv.setWillNotDraw(false);//让sdv可执行ondraw方法
		            //在布局中央显示
		            popupWindow.showAtLocation(view_top, Gravity.CENTER, 0, 0);
					
					telnum = intent.getStringExtra("Telephone");
					ddid = intent.getStringExtra("DDID");
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							message = new Message();
							message.what = 10010;
							asyHandler.sendMessage(message);
						}
					}, progress_time);
				}else if("Position".equals(status)){
					// Position only moves the existing location marker to the stored fix, without
					// recentring or searching. If there is no marker yet, setPosition builds one,
					// and its exceptions are ignored.
					G_longitude = UtilTool.getString(MapLabel.this, "G_longitude");
					G_latitude = UtilTool.getString(MapLabel.this, "G_latitude");
					address = UtilTool.getString(MapLabel.this, "G_address");
					if(pointmarker != null){
						if("baidu".equals(MapApps.PanDuanDindWei)){
							position = new LatLng(Double.parseDouble(G_latitude), Double.parseDouble(G_longitude));
						}else{
							position = tools.gpsToBaidu(G_latitude,G_longitude);
						}
						if(!pointmarker.isVisible()){
							pointmarker.setVisible(true);
						}
						pointmarker.setPosition(position);
					}else{
						try {
							setPosition(G_latitude, G_longitude,address);
						} catch (Exception e) {
						}
					}
				}else if("Finish".equals(status) || "Failed".equals(status)){			
					String shrid = intent.getStringExtra("shrid");
					String ddid = intent.getStringExtra("ddid");
					message = new Message();
					message.what = 10011;
					// Order bookkeeping, for example shrid 3 with orders 7 and 9: Finish for 7
					// leaves {9}, and Finish for 9 is the last one, so arg1 becomes 3 and the
					// shrid entry is dropped. The 10011 message is sent in every case, with arg1
					// left at 0 when orders remain.
					if(shridmap.containsKey(shrid)){
						if(shridmap.get(shrid).containsKey(ddid)){
							if(shridmap.get(shrid).size() == 1){
								message.arg1 = Integer.parseInt(shrid);
								shridmap.remove(shrid);
							}else if(shridmap.get(shrid).size() > 1){
								shridmap.get(shrid).remove(ddid);
							}
						}
					}
					asyHandler.sendMessage(message);
				}
			}else if("com.liangpiaodingcan.www".equals(action)){
				// The extras replace the current point and address, result markers are cleared,
				// the location marker is moved or created, and a nearby search runs for the shiId
				// that was sent.
				G_longitude = intent.getStringExtra("lon");
				G_latitude = intent.getStringExtra("lat");
				address = intent.getStringExtra("address");
				clearMarker(arraylist);
				if(pointmarker != null){
					if("baidu".equals(MapApps.PanDuanDindWei)){
						position = new LatLng(Double.parseDouble(G_latitude), Double.parseDouble(G_longitude));
					}else{
						position = tools.gpsToBaidu(G_latitude,G_longitude);
					}
					if(!pointmarker.isVisible()){
						pointmarker.setVisible(true);
					}
					pointmarker.setPosition(position);
					setAddress(address,position);
				}else{
					setPosition(G_latitude, G_longitude,address);
				}
				searchData(intent.getStringExtra("shiId"), G_longitude, G_latitude);
			}
		}
	}
	
	
	

	
	/**
	 * Receives CurrencyTask results by request name and hands each connList row to AsyTask with a
	 * code that matches an asyHandler case. The error and no-data callbacks do nothing.
	 */
	WebServicesHandler wsh = new WebServicesHandler(this){
		@Override
		public void netWorkError(Context context,String fun) {}
		@Override
		public void noInfos(Context context, String fun) {}
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context,Map<String, Object> map,String fun) {
			if("getDataList_souBao_lpdc".equals(fun)){
				// Replacing list makes index markers point at the new rows. Callers that move the
				// search area clear those markers before searching.
				list = (List<Map<String, Object>>) map.get("connList");
				for (int i = 0; i < list.size(); i++) {
					new AsyTask(context, list.get(i), i, 10086, asyHandler) {}.execute();
				}
			}else if("getMjShrxx201503".equals(fun)){
				list_detail = (List<Map<String, Object>>) map.get("connList");
				for (int i = 0; i < list_detail.size(); i++) {
					new AsyTask(context, list_detail.get(i),10086, 10087,asyHandler) {}.execute();
				}
			}else if("getDataListQY".equals(fun)){
				list_huiyi = (List<Map<String, Object>>) map.get("connList");
				System.out.println("==========list_huiyi=====>>>>>>"+list_huiyi+"");
				for (int i = 0; i < list_huiyi.size(); i++) {
					new AsyTask(context, list_huiyi.get(i),10086, 10005,asyHandler) {}.execute();
				}
			}else if("getHouses".equals(fun)){
				list = (List<Map<String, Object>>) map.get("connList");
	            System.out.println("===========list===MApLabel==>>>>"+list+"");
	            for (int i = 0; i < list.size(); i++) {
	                new AsyTask(context, list.get(i),i, 10086,asyHandler) {
	                }.execute();
	            }
	        }
			
		}
		@Override
		public void getDataError(Context context,String fun) {}
	};
	
	
	/**
	 * Turns AsyTask results and posted codes into map changes. 10086, 10087 and 10005 add markers
	 * built from the overlayoptions entry, 10010 handles the wait timeout, and 10011 closes the
	 * wait flow. Each marker case swallows exceptions and OutOfMemoryError, so a bad row yields no
	 * marker.
	 */
	AsyTaskHandler asyHandler = new AsyTaskHandler(this){
		@SuppressWarnings("unchecked")
		@Override
		public void setInfo(Context context, Map<String, Object> map,String ddinfo,int methodNumber) {
			switch (methodNumber) {
			case 10086:
                try {
                    overlayoptions = (OverlayOptions) map.get("overlayoptions");
                    marker = (Marker) mBaiduMap.addOverlay(overlayoptions);
                    // index must be an Integer; the click listener uses it as a position in list.
                    int id = (Integer) map.get("index");
                    bundle = new Bundle();
                    bundle.putInt("index", id);
                    marker.setExtraInfo(bundle);
                    marker.setZIndex(0);
                    arraylist.add(marker);
                } catch (OutOfMemoryError | java.lang.Exception OOM) {
                }
				break;
			case 10087:
				try {
					overlayoptions = (OverlayOptions) map.get("overlayoptions");
					marker = (Marker) mBaiduMap.addOverlay(overlayoptions);
						String shrid = (String)map.get("shrid");//商户id
						String ddids = (String)map.get("ddids");//商户订单
						// ddids may hold several order ids separated by commas. Each id is
						// recorded under the shop's shrid and merged with any ids already known
						// for it.
						if(ddids.contains(",")){
							String[] str = ddids.split(",");
							if(shridmap.containsKey(shrid)){
								for (int i = 0; i < str.length; i++) {
									shridmap.get(shrid).put(str[i], shrid);
								} 
							}else{
								HashMap<String, String> hashmap = new HashMap<String, String>();
								for (int i = 0; i < str.length; i++) {
									hashmap.put(str[i], shrid);
								} 
								shridmap.put(shrid,hashmap);
							}
						}else{
							if(shridmap.containsKey(shrid)){
								shridmap.get(shrid).put(ddids, shrid);
							}else{
								HashMap<String, String> hashmap = new HashMap<String, String>();
								hashmap.put(ddids, shrid);
								shridmap.put(shrid, hashmap);
							}
						}
					
					bundle = new Bundle();
					bundle.putString("shrid", shrid);
					marker.setExtraInfo(bundle);
					marker.setZIndex(1);
					// markermap lets Success broadcasts, the 10011 case and clearBitmap remove
					// this marker by shrid.
					markermap.put(shrid, marker);
				} catch (OutOfMemoryError OOM) {
				} catch (Exception e) {
				}
				break;
			// Markers for the list OP_IDs carry FID and OP_ID and keep the default z-index.
			case 10005:
				try {
					overlayoptions = (OverlayOptions) map.get("overlayoptions");
					marker = (Marker) mBaiduMap.addOverlay(overlayoptions);
						String fid = (String)map.get("FID");
						String op_id = (String)map.get("OP_ID");
						bundle = new Bundle();
						bundle.putString("FID", fid);
						bundle.putString("OP_ID", op_id);
						marker.setExtraInfo(bundle);
				} catch (OutOfMemoryError OOM) {
				} catch (Exception e) {
				}
				
				break;
				//等待接单超时
			case 10010:
				// On timeout the timer is cancelled, the popup is closed, the location marker is
				// shown again and the user is asked whether to call the shop.
				timer.cancel();
				//关闭等待弹窗
				if(popupWindow != null){
					try {
						popupWindow.dismiss();
					} catch (IllegalArgumentException e) {}
				}
				if(pointmarker != null){
					pointmarker.setVisible(true);
				}
				getAlert();
				break;
				//商家接单、退单
			case 10011:
				// ddinfo names the shrid whose marker is removed; null removes none. ServiceTiJiao
				// is then stopped.
				cancelAlert();
				if(ddinfo!=null && markermap.containsKey(ddinfo)){
					marker = markermap.get(ddinfo);
					marker.remove();
					marker = null;
					markermap.remove(ddinfo);
				}
				if(pointmarker != null && !pointmarker.isVisible()){
					pointmarker.setVisible(true);
				}
				stopService();
				break;
			}
		}
	};

	/**
	 * Ends the wait by cancelling the timer and closing both the popup and the shared dialog. An
	 * IllegalArgumentException from dismissing the popup is ignored.
	 */
	private void cancelAlert() {
		timer.cancel();
		if(popupWindow != null){
			try {
				popupWindow.dismiss();
			} catch (IllegalArgumentException e) {}
		}
		if (is_pay_ment != null) {
			is_pay_ment.dismiss();
		}
	}

	/**
	 * Reconfigures the shared dialog for the timeout. Confirm stops ServiceTiJiao and dials the
	 * stored telephone. Continue waiting hides the location marker, shows the popup again and
	 * schedules another 10010 after the same progress_time.
	 */
	private void getAlert() {
		payment_yes.setVisibility(View.VISIBLE);
		payment_yes.setText("确定");
		payment_cannel.setText("继续等待");
		tv_payment.setText("        商家未及时接单，是否打电话？");
		payment_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopService();
				is_pay_ment.dismiss();
				if(telnum != null && !"null".equals(telnum)){
					// Separators are tried in order: space, colon, semicolon, comma, then the
					// ideographic comma. The first one found splits the numbers, so 111;222 offers
					// two choices; a single number is dialled directly.
					if(telnum.contains(" ")){
						extract(" ",telnum);
					}else if(telnum.contains(":")){
						extract(":",telnum);
					}else if(telnum.contains(";")){
						extract(";",telnum);
					}else if(telnum.contains(",")){
						extract(",",telnum);
					}else if(telnum.contains("、")){
						extract("、",telnum);
					}else{
						intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+telnum));
						startActivity(intent);
					}
				}else{
					// A null or literal null telephone shows the noTel dialog instead.
					noTel();
				}
				if(pointmarker != null && !pointmarker.isVisible()){
					pointmarker.setVisible(true);
				}
			}
		});
		payment_cannel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pointmarker != null && pointmarker.isVisible()){
					pointmarker.setVisible(false);
				}
				is_pay_ment.dismiss();
				timer = new Timer();
				sdv.setWillNotDraw(false);//让sdv可执行ondraw方法
	            //在布局中央显示
	            popupWindow.showAtLocation(view_top, Gravity.CENTER, 0, 0);
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						message = new Message();
						message.what = 10010;
						asyHandler.sendMessage(message);
					}
				}, progress_time);
			}
		});
		if (is_pay_ment != null && !is_pay_ment.isShowing()) {
			is_pay_ment.show();
		}
	}
	private void extract(String str,String telnum) {
		// Each part becomes a labelled item. When one is chosen, the label and every other
		// non-digit are stripped, so the part 010-1234 dials 0101234.
		final String[] hisArray = telnum.split(str);
		StringBuilder tel = new StringBuilder();
		final CharSequence[] items = new CharSequence[hisArray.length];
		for (int i = 0; i < hisArray.length; i++) {
			items[i] = "拨打电话：" + hisArray[i];
		}
		alert = new AlertDialog.Builder(this).setTitle("联系商户")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						String s = items[item].toString();
						String regEx="[^0-9]"; 
						Pattern p = Pattern.compile(regEx); 
						String num = p.matcher(s).replaceAll("").trim().toString();
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:" + num));
						startActivity(intent);
					}
				}).setNegativeButton("取消", null).create();
		if (alert != null && !alert.isShowing()) {
			alert.show();
		}
	}
	/**
	 * Tells the user that no number is available; the button cancels the dialog through the alert
	 * field.
	 */
	private void noTel(){
		alert = new AlertDialog.Builder(this).setTitle("友情提示")
				.setMessage("商家没有留下联系电话，请选择其他联系方式！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								alert.cancel();
							}
						}).create();
		if (alert != null && !alert.isShowing()) {
			alert.show();
		}
	}

	/**
	 * Shows the shared dialog with a refusal message; both buttons simply close it.
	 */
	private void getInfo() {
		payment_yes.setVisibility(View.VISIBLE);
		payment_yes.setText("确定");
		payment_cannel.setText("取消");
		tv_payment.setText("商家已拒单");
		payment_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				is_pay_ment.dismiss();
			}
		});
		payment_cannel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (is_pay_ment != null && is_pay_ment.isShowing()) {
					is_pay_ment.dismiss();
				}
			}
		});
		if (is_pay_ment != null && !is_pay_ment.isShowing()) {
			is_pay_ment.show();
		}
	}
	private void getPixel() {
		// Picks the wait popup's half-size from the screen area: fewer than 921600 pixels gives
		// 180, otherwise 230. For example, 480 x 800 = 384000 gives 180.
		Display mDisplay = getWindowManager().getDefaultDisplay();
		int W = mDisplay.getWidth();
		int H = mDisplay.getHeight();
		if(W*H < 921600){
			MapApps.LENGHT_WAIT = 180;
		}else{
			MapApps.LENGHT_WAIT = 230;
		}
	}
	
	private void enroll() {
		// Registers the receiver for the two actions MyBroadcastReciver handles. onDestroy
		// unregisters this same instance, so enroll must have run before the activity is
		// destroyed.
		receiver = new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.maplabel.action.info");//商家接单状态
		intentFilter.addAction("com.liangpiaodingcan.www");//位置更新
		registerReceiver(receiver, intentFilter);
	}
	private void clearBitmap(){
		// Removes every shrid marker and empties markermap, then reloads the markers for the
		// stored user unless OP_ID is 142. shridmap is left unchanged.
		for(String shrid:markermap.keySet()){
			marker = markermap.get(shrid);
			marker.remove();
			marker = null;
		}
		markermap.clear();
		user_id = UtilTool.getUserStr(this, "USER_ID");
		if(user_id != null && !"".equals(user_id)&& !"null".equals(user_id) && OP_ID != 142){
			getMJSHRXX();
		}
	}

	private void stopService(){
		// Stops ServiceTiJiao through the inherited stopService(Intent). The dialogs and
		// asyHandler call this no-argument overload.
		intent = new Intent(MapLabel.this, ServiceTiJiao.class);
		stopService(intent);
	}
	private void clearMarker(ArrayList<Marker> arraylist){
		// Removes each result marker from the map and empties the list, so the next search starts
		// without the old results.
		for (int i = 0; i < arraylist.size(); i++) {
			marker = arraylist.get(i);
			marker.remove();
			marker = null;
		}
		arraylist.clear();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {}
	/**
	 * 返回的地址经纬度
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverresult) {
		// Handles GeoCoder answers started by a pan. A null result or missing address detail only
		// hides the progress dialog.
		if (reverresult == null || reverresult.getAddressDetail() == null) {
			ProgressUtil.hide();
			return;
		}
		String city = reverresult.getAddressDetail().city;
		String lat = String.valueOf(reverresult.getLocation().latitude);
		String lon = String.valueOf(reverresult.getLocation().longitude);
		// An empty city name falls back to a fixed default name, and every occurrence of the
		// character 市 is removed before matching.
		if (city == null || "".equals(city) || "null".equals(city)) {
			city = "北京";
		}
		if (city.contains("市")) {
			city = city.replaceAll("市", "");
		}
		// The city id is looked up in the local ini_shi table by name prefix, with single quotes
		// doubled for the SQL literal. The first match wins, and no match falls back to a fixed
		// id.
		String shiID = "";
		// 通过城市检索城市id
		List<Map<String, Object>> result = SouBaoDBManager
				.getAreaInfos(this,
						"select n_shiid from ini_shi where v_shiname like '"
								+ city.replace("'", "''") + "%'");
		if (result != null && result.size() > 0) {
			shiID = (String) result.get(0).get("N_SHIID");
		}
		if (shiID == null || "".equals(shiID) || "null".equals(shiID)) {
			shiID = "11010000";
		}
		// Searches around the geocoded point rather than the marker, except for OP_ID 142.
		if(OP_ID != 142){
			searchData(shiID, lon, lat);
		}
	}

	
	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {}
	@Override
	public void onMapStatusChangeStart(MapStatus arg0, int arg1) {}
	@Override
	public void onMapStatusChangeFinish(MapStatus arg0) {
		// When a pan ends, a move of 1000 m or more from geopoint shows progress, clears result
		// markers and reverse-geocodes the new centre. geopoint moves first, so later pans compare
		// against it; two 600 m pans in one direction trigger only on the second. OP_ID 142 never
		// reloads this way.
		if(OP_ID != 142){
			
			LatLng target = mBaiduMap.getMapStatus().target;
			double jl = DistanceUtil.getDistance(geopoint, target);
			if(jl >= 1000){
				geopoint = target;
				ProgressUtil.show(this, "正在加载数据，请稍候...");
				clearMarker(arraylist);
				geocoder.reverseGeoCode(new ReverseGeoCodeOption().location(target));
			}
		}
	}
	@Override
	public void onMapStatusChange(MapStatus arg0) {}
	
}
