/*
 * Shows a Google map of places returned by web-service queries, plus delivery-person markers when
 * a user is signed in. onCreate reads OP_ID and DIANNAI from the intent extras and sets up the
 * map, then findView wires the views and calls initData, which centres the camera on the stored
 * location and installs the info-window click listener. The first onResume marks the stored
 * position and starts either getHouses (OP_ID 142) or getDataList_souBao_lpdc, plus
 * getMjShrxx201503 for a signed-in user. wsh stores each result in list or list_detail, adds one
 * marker per row with the row index as its snippet, and installs CustomInfoWindowAdapter; the
 * window renderer and the click listener both use that snippet to index back into the same lists.
 */
package fkg.client.side.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gs.AsyncTask.AsyTaskHandlerGoogle;
import com.gs.googlemaps.util.PressLocationSource;
import com.gs.service.ServiceTiJiao;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.FileCache;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.CircleImageView;
import com.gs.view.MyDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Implements OnClickListener so findView can register this activity for most of the map buttons;
 * onClick decides which of them do anything.
 */
public class MapLabelGoogle extends FragmentActivity implements OnClickListener {
	private GoogleMap mGoogleMap;
	private CameraUpdate msu;
	private MarkerOptions overlayoptions;// 标记
	private String lat;// 纬度
	private String lon;// 经度
	private String G_latitude;// 纬度
	private String G_longitude;//经度
	private WebServicesMap servicesParameters;// 参数
	private LatLng position;// 纬度经度参数
	private BitmapDescriptor bdmap;
	/**
	 * Rows of the latest merchant or house result; a maijia marker's snippet is its index here,
	 * and both render and the click listener read list.get(snippet).
	 */
	private List<Map<String, Object>> list;
	/**
	 * Rows of the delivery-person result; a songhuoren marker's snippet is its index here.
	 */
	private List<Map<String, Object>> list_detail;
	List<Map<String, Object>> list2;
	private PopupWindow popupWindow;
	private Intent intent;
	private View view;// 弹出窗口边局
	View mWindow;
	/**
	 * Cancelled in onDestroy, cancelAlert and asyHandler flag 10010; a java.util.Timer cannot
	 * accept new tasks once cancelled.
	 */
	private Timer timer = new Timer();
	private ImageButton map_qh;
	private ImageButton map_sslk;
	private String shiId = "";
	private String address = "";
	private String n_roleid = "";
	private String user_id = "";
	private String dept_id = "";
	private MyDialog is_pay_ment;
	private MyDialog is_pay_ment1;
	int i;
	private ImageView plus, reduces;
	private ImageView map_weixing,map_pingmian; // 改变卫星地图
	private LinearLayout linear, view_top;
	private ImageView location,map_3d;
	/**
	 * Static, so it is shared by every instance of this activity; onResume only checks it after
	 * the first pause, reloading the user and department ids and then clearing it.
	 */
	public static boolean isLogin = false;
	/**
	 * Static and set true by setPosition once a stored coordinate has been placed on the map.
	 */
	public static boolean isLocation = true;
	 private SupportMapFragment mapFragment; 
	private PressLocationSource mLocationSource;
	private ImageButton changeMap;
	private TextView tv_bdmap,tv_ggmap;
	Context context;
	private Bitmap bitmap;
	private Bundle bundle; //传递参数，判断查询类型
	private Message message;
	private Marker pointmarker ;
	/**
	 * Parsed from the OP_ID intent extra; the value 142 selects the getHouses query, skips the
	 * delivery query and makes a marker click open DataDetailPage.
	 */
	private int OP_ID = 1;
	private String largeCategoryId = "";
	String methodname;
	/**
	 * Mirrors whether the traffic layer is on, so each press of map_sslk flips both the map
	 * setting and the button image.
	 */
	private boolean flag_sslk = false;// 是否显示实时路况  
	/**
	 * True until the first onPause, so the queries in onResume run only on this instance's first
	 * resume and later resumes keep the markers already drawn.
	 */
	private boolean isOnce = true;
	private ArrayList<Map<String, Object>> viewList = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> SHRviewList = new ArrayList<Map<String, Object>>();
	private HashMap<String,Marker>markermap=new HashMap<String,Marker>();
	private HashMap<String,HashMap<String,String>>shridmap=new HashMap<String,HashMap<String,String>>();
	private ArrayList<Marker>arraylist=new ArrayList<Marker>();
	/**
	 * Maps a delivery marker's index (as a string) to that row's user_idshr; renderSHR fills the
	 * entry when it draws the marker's window, and the click listener reads it to pass shrid on.
	 */
	private HashMap<String, String> hashmap=new HashMap<String, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mapviewgoogle);
		MapApps.addActivity(this);
		// 初始化事件监听类LocationSource，在需要的时候激活他
		mLocationSource = new PressLocationSource(this);
		
		// The map fragment must already be in the inflated layout, so setContentView has to come
		// first.
		mapFragment = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.map_google); 
		mGoogleMap = mapFragment.getMap(); 
		mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL); // 设置普通地图模式
		mGoogleMap.setLocationSource(mLocationSource);		
		mGoogleMap.getUiSettings().setZoomControlsEnabled(true);// 缩放控件是否可用
		mGoogleMap.setMyLocationEnabled(true); // 激活可视定位
		// The location source is created before the map is configured because setLocationSource
		// needs it; onResume and onPause then forward lifecycle calls to it.
		mLocationSource.setLocation();
		// 查询不同类型标识
		Intent intent = getIntent();
		bundle = intent.getExtras();
		// Integer.parseInt throws NumberFormatException if the OP_ID extra is missing or not
		// numeric, so callers must always supply it as a numeric string.
		OP_ID = Integer.parseInt(bundle.getString("OP_ID"));
		largeCategoryId = bundle.getString("DIANNAI");
		// Runs last because findView ends in initData, which moves the camera and registers the
		// info-window listener on mGoogleMap.
		findView();
	}

	private void initData() {
		n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		shiId = UtilTool.getString(this, "shiId");
		G_longitude=UtilTool.getString(this, "G_longitude");
		G_latitude=UtilTool.getString(this, "G_latitude");
		address=UtilTool.getString(this, "G_address");		
		// Stored values may be empty or the literal text "null"; only longitude is checked, so a
		// valid longitude with an unparseable latitude makes parseDouble throw. Zoom level 15 is
		// used for the initial view.
		if(G_longitude!=null && !G_longitude.equals("")
				&& !G_longitude.equals("null")){
			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					Double.parseDouble(G_latitude),
					Double.parseDouble(G_longitude)), 15));
		}		
		// Registers the one info-window click listener used for every marker this screen adds.
		markerSetGoogle();
	}

	@Override
	protected void onResume() {
		super.onResume();	
		mLocationSource.onResume();
		// Re-read on every resume, but only the first-resume branch uses the refreshed values.
		G_longitude=UtilTool.getString(this, "G_longitude");
		G_latitude=UtilTool.getString(this, "G_latitude");
		if(isOnce){
			// setPosition hides the progress indicator only when a coordinate is present; the
			// offline paths of the query methods also hide it.
			ProgressUtil.show(this, "正在加载数据，请稍后...");
			setPosition(G_latitude, G_longitude, address);
			if(OP_ID == 142){
				searchDatafangyuan();
			}else{
				searchData(shiId,G_longitude,G_latitude);
			}			
			// user_id was loaded by initData during onCreate, so it is ready here; the delivery
			// query is skipped for a signed-out user and for the OP_ID 142 house view.
			if(user_id!=null && !"".equals(user_id) && !"null".equals(user_id) && OP_ID != 142){
				getMJSHRXX();
			}
		}else{
			// After the first pause no query is repeated; a pending login only refreshes the
			// cached ids.
			if(isLogin){
				ProgressUtil.show(this, "正在加载数据，请稍后...");
				user_id = UtilTool.getUserStr(this, "USER_ID");
				dept_id = UtilTool.getUserStr(this, "DEPT_ID");
				isLogin = false;
				ProgressUtil.hide();
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag here is what stops later onResume calls from querying again and adding
		// duplicate markers.
		isOnce = false;
		mLocationSource.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
		MapApps.removeActivity(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Shows the map-choice dialog and returns early, so no 10011 message is sent for this
		// button.
		case R.id.changemap:
			is_pay_ment1.show();
			return;
		// Toggles the map's traffic layer and swaps the button image to match, then falls through
		// to sending the 10011 message.
		case R.id.map_sslk:
			if (flag_sslk) {
				mGoogleMap.setTrafficEnabled(false);
				map_sslk.setBackgroundResource(R.drawable.mapbtn_sslk);
				flag_sslk = false;
			} else {
				mGoogleMap.setTrafficEnabled(true);
				map_sslk.setBackgroundResource(R.drawable.mapbtn_sslk1);
				flag_sslk = true;
			}
			break;
		// Does nothing itself but still reaches the message send below.
		case R.id.id_message:
			break;
		// Every other registered view (zoom, 3D, satellite and so on) returns here with no effect.
		default:
			return;
		}
		// Posts a message with what 10011 to asyHandler; setInfo has a 10011 case that closes the
		// popup and dialog, shows pointmarker again and stops ServiceTiJiao.
		message = new Message();
		message.what = 10011;
		asyHandler.sendMessage(message);
	}

	public void findView() {
		changeMap=(ImageButton) findViewById(R.id.changemap);
		
		// Two dialogs built from separate layouts: is_pay_ment1 is the map-type chooser shown by
		// changemap, is_pay_ment is only dismissed by cancelAlert.
		is_pay_ment1 = MyDialog.createDialog(this, R.layout.is_choose_map);
		
		tv_bdmap=(TextView) is_pay_ment1.findViewById(R.id.tv_bdmap);
		tv_ggmap=(TextView) is_pay_ment1.findViewById(R.id.tv_ggmap);
		
		is_pay_ment = MyDialog.createDialog(this, R.layout.is_pay_ment);
		view_top = (LinearLayout) findViewById(R.id.view_top);
		plus = (ImageView) findViewById(R.id.plus);
		reduces = (ImageView) findViewById(R.id.reduce);
		linear = (LinearLayout) findViewById(R.id.linear);
		location = (ImageView)  findViewById(R.id.location);	
		map_3d= (ImageView)  findViewById(R.id.map_3d);
		map_qh = (ImageButton) findViewById(R.id.map_qh);// 模式切换
		map_sslk = (ImageButton) findViewById(R.id.map_sslk);
		map_weixing = (ImageView) findViewById(R.id.map_weixing);// 切换卫星地图  
		map_pingmian = (ImageView) findViewById(R.id.map_pingmian);// 切换地图		
		
		// Switches to the MapLabel screen with the same OP_ID and DIANNAI extras, records mapType
		// "baidu" as the chosen map, and finishes this activity so back does not return to it.
		tv_bdmap.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				is_pay_ment1.dismiss();
				Intent intent = new Intent(MapLabelGoogle.this,MapLabel.class);
				Bundle bundle = new Bundle();
				bundle.putString("OP_ID", OP_ID+"");
				bundle.putString("DIANNAI", largeCategoryId);
				intent.putExtras(bundle);
				startActivity(intent);	
				UtilTool.storeString(MapLabelGoogle.this, "mapType", "baidu");
				finish();
			}			
		});
		// Choosing the Google map only closes the dialog, since this screen already shows it.
		tv_ggmap.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {
				is_pay_ment1.dismiss();				
			}
		});
		
		changeMap.setOnClickListener(this);		
		plus.setOnClickListener(this);
		linear.setOnClickListener(this);
		map_qh.setOnClickListener(this);
		map_3d.setOnClickListener(this);
		reduces.setOnClickListener(this);
		map_sslk.setOnClickListener(this);
		map_weixing.setOnClickListener(this);
		map_pingmian.setOnClickListener(this);
		// Called after all views exist and after onCreate has set mGoogleMap, both of which
		// initData depends on.
		initData();
	}

	/**
	 * 查询范围
	 */
	public void searchDatafangyuan(){
		// A new WebServicesMap replaces any earlier argument set; the values are added in the
		// order they appear, starting with OP_ID.
		servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", OP_ID);
		servicesParameters.put("Integer", 0);
		servicesParameters.put("Integer", 30);
		servicesParameters.put("String", "");
		servicesParameters.put("String", null);
		servicesParameters.put("String", MapApps.dept_id_qx);
		servicesParameters.put("String", "");
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);	
		servicesParameters.put("String", "1#asc");// 排序类型#asc 正序
		servicesParameters.put("String", "附近不限距离");
		// Chooses the search point: stored SearchPoint values when a longitude is stored,
		// overridden by Longitude and Latitude intent extras when both are present, otherwise the
		// stored G_ location. For example, with extras present the stored search point is ignored.
		String data_x = "";
		String data_y = "";
		String SearchPoint_lon = UtilTool.getString(this, "SearchPoint_lon");
		String SearchPoint_lat = UtilTool.getString(this, "SearchPoint_lat");
		if(SearchPoint_lon!=null && !SearchPoint_lon.equals("")
				&& !SearchPoint_lon.equals("null")){
			data_x = SearchPoint_lon;
			data_y = SearchPoint_lat;
		}	
		if(this.getIntent().getStringExtra("Longitude")!=null&&this.getIntent().getStringExtra("Latitude")!=null){
			data_x=this.getIntent().getStringExtra("Longitude");
			data_y=this.getIntent().getStringExtra("Latitude");
		}      
		// Only the longitude is tested, so a set longitude paired with an empty latitude still
		// sends that latitude.
		if(data_x!=null && !"".equals(data_x) && !"null".equals(data_x)){        	
			servicesParameters.put("String",data_x);//Longitude
			servicesParameters.put("String",data_y);//Latitude
		}else{        	
			servicesParameters.put("String", UtilTool.getString(this, "G_longitude"));
			servicesParameters.put("String", UtilTool.getString(this, "G_latitude"));
		}
		servicesParameters.put("String", null);		
		servicesParameters.put("Integer", 150);
		servicesParameters.put("String", UtilTool.getUserStr(this, "DEPT_ID"));
		servicesParameters.put("String", "1");
		servicesParameters.put("String", "0");
		// Offline, no query starts; the progress indicator is hidden and NetworkPromptActivity is
		// opened instead. Online, the result arrives in wsh.successGetInfos under the method name
		// getHouses.
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getHouses",
					servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intentd = new Intent(this, NetworkPromptActivity.class);
			this.startActivity(intentd);
		}
	}
	/**
	 * 查询数据
	 * @param shiId
	 */
	private void searchData(String shiId,String G_longitude,String G_latitude) {
		String localcity="1";
		String juLiFanWei="附近不限距离";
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
		servicesParameters.put("String", "1#asc");// 排序类型#asc 正序
		servicesParameters.put("String", juLiFanWei);
		servicesParameters.put("String", G_longitude);
		servicesParameters.put("String", G_latitude);
		// Whatever DCStyle holds, the same filter string is sent.
		String DCtype=UtilTool.getString(this, "DCStyle");
		if(DCtype ==null || "null".equals(DCtype) || "".equals(DCtype)){
				DCtype="a.n_zcfs in (1,3)";
		}else{
				DCtype="a.n_zcfs in (1,3)";
		}
		servicesParameters.put("String", DCtype);
		
		servicesParameters.put("Integer", 150);
		// dept_id is the value loaded by initData or refreshed after login.
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", localcity);
		servicesParameters.put("String", "1");
		// Results come back in wsh under getDataList_souBao_lpdc and become maijia markers;
		// offline it shows NetworkPromptActivity instead.
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getDataList_souBao_lpdc",
					servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			this.startActivity(intent);
		}
	}
	/**
	 * 获取所有的送货人信息
	 */
	private void getMJSHRXX() {
		// Sends the signed-in user id and department id; wsh draws markers from the result only
		// when the stored DCStyle is non-empty and not "2".
		servicesParameters = new WebServicesMap(); // service参数输入
		servicesParameters.put("String", user_id); // 获取id号
		servicesParameters.put("String", dept_id); // 部门ID
		servicesParameters.put("String", null); // 标识
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getMjShrxx201503",
					servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			this.startActivity(intent);
		}
	}

	/**
	 * The snippet "." marks this as the position marker: the click listener skips its list lookup,
	 * and getInfoWindow returns null for its title, so the map shows its default window with the
	 * address as the title.
	 */
	public void setAddress(String address, LatLng latlng) {
		if (address != null && !"".equals(address)) {
			mGoogleMap.addMarker(new MarkerOptions().position(latlng)
					.title(address).snippet("."));
		}
	}

	/**
	 * 设置中心点
	 * @param G_latitude
	 * @param G_longitude
	 * @param address
	 */
	private void setPosition(String G_latitude,String G_longitude, String address) {
		// Only the longitude is checked for emptiness or "null"; when it is missing, a toast is
		// shown and the marker is not placed.
		if(G_longitude!=null && !"".equals(G_longitude) && !"null".equals(G_longitude)){
			position = new LatLng(Double.parseDouble(G_latitude),
					Double.parseDouble(G_longitude));
			setAddress(address, position);
			isLocation = true;
			ProgressUtil.hide();
		}else{
			Toast.makeText(this, "未定到当前位置，请重新定位", Toast.LENGTH_SHORT).show();
		}		 
	}

	// 店家数据标记
		private void markerSetGoogle() {
			// One listener serves every marker and dispatches on title and snippet, so the snippet
			// index and the title set in wsh must stay consistent with list and list_detail.
			mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener(){
				@Override
				public void onInfoWindowClick(Marker marker) {
					int i_map = 0;
					// The position marker's "." snippet, or a null snippet, skips the index parse;
					// any other snippet must be an integer or parseInt throws.
					if (marker.getSnippet()!=null&&!marker.getSnippet().equals(".")) {
						i_map=Integer.parseInt(marker.getSnippet());
						// In the house view every marker opens DataDetailPage with that row's FID
						// and OP_ID, whatever its title.
						if(OP_ID == 142){
							Intent detail = new Intent(MapLabelGoogle.this,DataDetailPage.class);
							Bundle bundle = new Bundle();
							bundle.putString("FID", list.get(i_map).get("FID").toString());
							bundle.putString("OP_ID", list.get(i_map).get("OP_ID").toString());
							bundle.putString("layerCode", "false");
							bundle.putString("showdetailFlag", "yes");
							detail.putExtras(bundle);
							startActivity(detail);
						}else if (marker.getTitle().equals("maijia")){
						// Only a merchant marker's index points into list, so only it stores
						// these coordinates.
						UtilTool.storeString(MapLabelGoogle.this,
								"G_latitude_new", (String) list.get(i_map).get(
										"Y_POINT"));
						UtilTool.storeString(MapLabelGoogle.this,
								"G_longitude_new", (String) list.get(i_map).get(
										"X_POINT"));
						if (marker.getTitle().equals("maijia")) {
							intent = new Intent(MapLabelGoogle.this,GoodsShow2.class);
							UtilTool.storeString(MapLabelGoogle.this, "sj_dept_id", 
									((String)list.get(i_map).get("data_deptId")));
							UtilTool.storeString(MapLabelGoogle.this, "mbid", 
									((String)list.get(i_map).get("data_mbid")));
							intent.putExtra("N_DATETYPE", (String)list.get(i_map).get("N_DATETYPE"));
							if(list.get(i_map).containsKey("n_mainid")){
								intent.putExtra("n_mainid", (String)list.get(i_map).get("n_mainid"));
							}
							if(list.get(i_map).containsKey("isHaveVip")){
								intent.putExtra("isHaveVip", (String)list.get(i_map).get("isHaveVip"));
							}
							if(list.get(i_map).containsKey("FNAME1")){
								String dizhi=(String)list.get(i_map).get("FNAME1");
								if(StrUtils.isNotNull(dizhi)){
									// Takes the text after the first colon of the part before the
									// first "#"; for example "a:b#c" gives V_DIZHI "b", while a
									// value with no colon adds nothing.
									String[] dizhi1=dizhi.split("#")[0].split(":");
									if(dizhi1.length>1){
										intent.putExtra("V_DIZHI", dizhi1[1]);
									}
								}
							}
							if(list.get(i_map).containsKey("N_WAITTIME")){
								String N_WAITTIME=(String) list.get(i_map).get("N_WAITTIME");
								intent.putExtra("N_WAITTIME", N_WAITTIME);
							}
							intent.putExtra("roleId", n_roleid);
							intent.putExtra("tableName", "tbl_meishi");
							intent.putExtra("layerCode", "null");
							intent.putExtra("OP_ID_PK", OP_ID+"");
							intent.putExtra("FID", list.get(i_map).get("FID") + "");	
							intent.putExtra("picture", list.get(i_map).get("PICNAME") + "");
							intent.putExtra("is_yhq",  (String)list.get(i_map).get("isYHQ"));
							intent.putExtra("scsj_value", (String)list.get(i_map).get("scsj_value"));
							intent.putExtra("scf_value", (String)list.get(i_map).get("scf_value"));
							intent.putExtra("mjyf_value", (String)list.get(i_map).get("mjyf_value"));
							intent.putExtra("zfzt_value", (String)list.get(i_map).get("zfzt_value"));
							intent.putExtra("sjdh_value", (String)list.get(i_map).get("sjdh_value"));
							intent.putExtra("N_ZCFS", (String)list.get(i_map).get("N_ZCFS"));
							intent.putExtra("N_FASTORDER", (String)list.get(i_map).get("N_FASTORDER"));
							intent.putExtra("SHANGJIADEPT_ID",(String)list.get(i_map).get("data_deptId"));
							// FNAME must contain a colon before its first "#", otherwise index 1
							// does not exist and the click throws.
							intent.putExtra("shangJiaName",list.get(i_map).get("FNAME").toString().split("#")[0].split(":", -1)[1]+"");
							String qsjg;
							// Rows without qsjg_value send "0".
							if(list.get(i_map).containsKey("qsjg_value")){
								qsjg = (String)list.get(i_map).get("qsjg_value");
							}else{
								qsjg = "0";
							}
							intent.putExtra("qsjg_value",qsjg);
							// The whole row map is passed as a one-item list extra.
							ArrayList collect_list_item = new ArrayList();
							collect_list_item.add(list.get(i_map));
							intent.putParcelableArrayListExtra(
									"collect_list_item", collect_list_item);
							startActivity(intent);
						}
						}
					// Checked separately from the block above, so a delivery marker's click always
					// reaches here; the shrid comes from hashmap, filled when renderSHR drew this
					// marker's window.
					if (marker.getTitle().equals("songhuoren")) {
						i_map=Integer.parseInt(marker.getSnippet());
						intent=new Intent(MapLabelGoogle.this,DingDanXingQing.class);
						intent.putExtra("shrid", hashmap.get(String.valueOf(i_map)));
						startActivity(intent);
					}
					}
				}});
		}

		private void cancelAlert() {
			timer.cancel();
			if (popupWindow != null) {
				// An IllegalArgumentException from dismiss is ignored so the dialog below is still
				// closed.
				try {
					popupWindow.dismiss();
				} catch (IllegalArgumentException e) {
				}

			}
			if (is_pay_ment != null) {
				is_pay_ment.dismiss();
			}

		}
		
		private void clearBitmap(){
			// Removes every marker, including merchant and position markers, but only the delivery
			// markers are requested again, and only for a signed-in user.
			mGoogleMap.clear();
			user_id = UtilTool.getUserStr(MapLabelGoogle.this, "USER_ID");
			if(user_id!=null && !"".equals(user_id) && !"null".equals(user_id)){
				getMJSHRXX();
			}
			
		}
		
		private void stopService() {
			// Calls the Context.stopService(Intent) overload for ServiceTiJiao; the intent field
			// is overwritten in the process.
			intent = new Intent(this, ServiceTiJiao.class);
			stopService(intent);
		}		
		public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter{
	        /**
	         * The list argument is not kept: getInfoWindow reads the activity's list and
	         * list_detail fields each time a window is drawn, so windows reflect the latest
	         * result. The constructor only stores methodname and context on the activity.
	         */
	        CustomInfoWindowAdapter(Context context,List<Map<String, Object>> list,String methodname){
	        	MapLabelGoogle.this.methodname=methodname;
	            mWindow = view;
	            MapLabelGoogle.this.context=context;
	        }
			@Override
			public View getInfoContents(Marker marker) {
				// Returning null here and from getInfoWindow lets the map fall back to its default
				// window.
				return null;
			}

			@Override
			public View getInfoWindow(Marker marker) {						
				// A fresh layout is inflated for every window; markers with other titles, such as
				// the address marker, get the default window.
				if(marker.getTitle().equals("maijia")){
					mWindow = LayoutInflater.from(
							MapLabelGoogle.this.context).inflate(R.layout.popview,null);
					render(marker,mWindow,list);						
				}else if(marker.getTitle().equals("songhuoren")){
					mWindow = LayoutInflater.from(
							MapLabelGoogle.this.context).inflate(R.layout.deliverview,null);
					renderSHR(marker,mWindow,list_detail);
				}else{
					return null;
				}
				return mWindow;
			}
			private void render(Marker marker, View view, List<Map<String, Object>> list) {
				// The index comes from the marker's snippet, which wsh set to the row's position
				// in list.
				int i = 0;
				if (marker.getSnippet() != null) {
					i = Integer.valueOf(marker.getSnippet());
				}
				// 评分
				String service = "";
				// A missing N_XINGJIPF_value counts as 1 and a blank or "null" text as 1, but a
				// key present with a null value leaves 0 and lights no star. Only the exact values
				// 1 to 5 light stars, so "4" lights four while "3.5" lights none; non-numeric text
				// throws NumberFormatException.
				float INT_service = 0;
				if (list.get(i).containsKey("N_XINGJIPF_value")) {
					Object value = list.get(i).get("N_XINGJIPF_value");
					if (value != null) {
						service = value.toString();
						if (service == null || "".equals(service.trim()) || "null".equals(service.trim())) {
							INT_service = 1;
						} else {
							INT_service = Float.parseFloat(service);
						}
					}
				} else {
					INT_service = 1;
				}
				if (INT_service == 1) {
					mWindow.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.yellowstar);
				} else if (INT_service == 2) {
					mWindow.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.yellowstar);
					mWindow.findViewById(R.id.imageView2).setBackgroundResource(R.drawable.yellowstar);
				} else if (INT_service == 3) {
					mWindow.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.yellowstar);
					mWindow.findViewById(R.id.imageView2).setBackgroundResource(R.drawable.yellowstar);
					mWindow.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.yellowstar);
				} else if (INT_service == 4) {
					mWindow.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.yellowstar);
					mWindow.findViewById(R.id.imageView2).setBackgroundResource(R.drawable.yellowstar);
					mWindow.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.yellowstar);
					mWindow.findViewById(R.id.imageView4).setBackgroundResource(R.drawable.yellowstar);
				} else if (INT_service == 5) {
					mWindow.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.yellowstar);
					mWindow.findViewById(R.id.imageView2).setBackgroundResource(R.drawable.yellowstar);
					mWindow.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.yellowstar);
					mWindow.findViewById(R.id.imageView4).setBackgroundResource(R.drawable.yellowstar);
					mWindow.findViewById(R.id.imageView5).setBackgroundResource(R.drawable.yellowstar);
				}
				if (list.get(i).containsKey("PICNAME")) {
					String data = null;
					Object value = list.get(i).get("PICNAME");
					if (value != null) {
						data = value.toString();
						if (data != null && !"".equals(data.trim()) && !"null".equals(data.trim())) {
							// PICNAME can hold several names separated by "###"; only the first is
							// loaded.
							if (data.contains("###")) {
								data = list.get(i).get("PICNAME").toString().split("###")[0];
							}
							if (data != null && !"".equals(data.trim()) && !"null".equals(data.trim())) {
								Bitmap bitmap;
								// The map draws the returned view as a static image, so the bitmap
								// has to be set before getInfoWindow returns; on IOException the
								// layout's default image stays.
								try {
									bitmap = FileCache.getBitmapNet(data);
									((CircleImageView)  mWindow.findViewById(R.id.user_image)).setImageBitmap(bitmap);
								}catch(IOException e){
								}
							}
						}
					}
				}
				if (list.get(i).containsKey("proname_value")) {// 商品名称
					String proname="";
					Object value = list.get(i).get("proname_value");
					if (value != null) {
						proname = value.toString();
						if (proname == null || "".equals(proname.trim()) || "null".equals(proname.trim())) {
						}else{
							((TextView)  mWindow.findViewById(R.id.name)).setText(proname);
						}
					}
				}
				if (list.get(i).containsKey("FNAME")) {// 商家名称
					Object fname = list.get(i).get("FNAME");
					if(fname != null){
						String value = fname.toString();
						if (value == null || "".equals(value.trim())
								|| "null".equals(value.trim())) {
						}else{
							// Shows the text between the name label and the next "#"; for example
							// "名称:A#B" shows "A", and a value with neither label leaves the field
							// unchanged.
							if(value.contains("商家名称:")){
								((TextView)  mWindow.findViewById(R.id.number)).setText(value.split("商家名称:", -1)[1].split("#", -1)[0]);
							}else if(value.contains("名称:")){
								((TextView)  mWindow.findViewById(R.id.number)).setText(value.split("名称:", -1)[1].split("#", -1)[0]);
							}
						}
					}
					
				}				
			}
			private void renderSHR(Marker marker, View view, List<Map<String, Object>> list2) {
				int i = 0;
				if (marker.getSnippet() != null) {
					i = Integer.valueOf(marker.getSnippet());
				}
				// n_latitude, n_longitude and user_idshr must be present in the row, since
				// toString on a missing value throws.
				String n_latitude = list2.get(i).get("n_latitude").toString().trim();
				String n_longitude = list2.get(i).get("n_longitude").toString().trim();
				String shrdeptid = list2.get(i).get("user_idshr").toString();
				if (list2.get(i).containsKey("orderids")) {
					list2.get(i).get("orderids").toString().trim();
				} else {
					list2.get(i).get("n_dingdanid").toString();
				}
				// With blank or "null" coordinates the window keeps its layout defaults, but the
				// user_idshr entry is still recorded below.
				if("".equals(n_latitude) || "".equals(n_longitude) || "null".equals(n_latitude) || "null".equals(n_longitude)){
				}else{
					if (list2.get(i).containsKey("PICNAME")) {
						String data = null;
						Object value = list2.get(i).get("PICNAME");
						if (value != null) {
							data = value.toString();
							if (data != null && !"".equals(data.trim())
									&& !"null".equals(data.trim())) {
								if (data.contains("###")) {
									data = list2.get(i).get("PICNAME").toString().split("###")[0];
								}
								if (data != null && !"".equals(data.trim()) && !"null".equals(data.trim())) {
									
									try {
										bitmap = FileCache.getBitmapNet(data);
										((CircleImageView)  mWindow.findViewById(R.id.user_image)).setImageBitmap(bitmap);
									}catch(IOException e){
									}
								}
							}
						}
					}
					if (list2.get(i).containsKey("n_tel")) {
						Object tel = list2.get(i).get("n_tel");
						if(tel != null){
							String value = tel.toString();
							if (value == null || "".equals(value.trim())
									|| "null".equals(value.trim())) {
							}else{
								((TextView)  mWindow.findViewById(R.id.telphone)).setText(value);
							}
						}
					}
					if (list2.get(i).containsKey("user_name")) {
						Object userName = list2.get(i).get("user_name");
						if(userName != null){
							String value = userName.toString();
							if (value == null || "".equals(value.trim())
									|| "null".equals(value.trim())) {
							}else{
								((TextView)  mWindow.findViewById(R.id.deliver)).setText("派送员："+value);
							}
						}
					}
					// The bitmap field only carries the image for the current render and is
					// cleared afterwards.
					if(bitmap!=null){
					bitmap = null;
					}
				}
				// Keyed by the same index as the snippet, so the click listener can find this
				// delivery person's id.
				hashmap.put(String.valueOf(i), shrdeptid);
			}
		  }
		

		/**
		 * Receives flag codes through setInfo; 10011 comes from onClick, and the 10010 and 10011
		 * cases both dismiss the popup and make pointmarker visible again.
		 */
		AsyTaskHandlerGoogle asyHandler = new AsyTaskHandlerGoogle(
				MapLabelGoogle.this) {
			@Override
			public void setInfo(Context context, Map<String, Object> connMap,
					String methodName, int flag) {
				switch (flag) {
				// This case has no break, so 10087 also runs all the 10010 steps.
				case 10087:
					if (connMap != null) {
						connMap.size();
					}
				case 10010:
					// The popup dismiss is wrapped for the same IllegalArgumentException that
					// cancelAlert ignores.
					timer.cancel();
					if (popupWindow != null) {
						try {
							popupWindow.dismiss();
						} catch (IllegalArgumentException e) {
						}
					}
					if(pointmarker!=null){
						pointmarker.setVisible(true);
					}
					break;
				// Unlike 10010, this also dismisses is_pay_ment through cancelAlert and stops
				// ServiceTiJiao.
				case 10011:
					cancelAlert();
					if(pointmarker!=null&&!pointmarker.isVisible()){
					pointmarker.setVisible(true);
					}
					stopService();
					break;
				case 10086:// 送货人
					Toast.makeText(context, connMap.size(), Toast.LENGTH_SHORT).show();
					if(connMap!=null){
						connMap.size();
					}
					break;
				default:
					break;
				}

			}
		};
		
		/**
		 * 查询网络后，回调函数
		 */
		WebServicesHandler wsh = new WebServicesHandler(this) {
			/**
			 * 没有获取数据
			 */
			@Override
			public void noInfos(Context context, String methodName) {
			}

			/**
			 * 成功获取数据的调取使用
			 */
			@SuppressWarnings("unchecked")
			@Override
			public void successGetInfos(Context context,
					Map<String, Object> connMap, String methodName) {					 
				// Replaces list and adds one maijia marker per row with the row index as its
				// snippet, so the third row gets "2". Each row needs non-null Y_POINT (latitude),
				// X_POINT (longitude) and FNAME, and parseable coordinates, or the loop throws and
				// stops adding markers.
				if("getDataList_souBao_lpdc".equals(methodName)){
					list = (List<Map<String, Object>>) connMap
							.get("connList");
					for (int i = 0; i < list.size(); i++) {
						lat = list.get(i).get("Y_POINT").toString().trim();
						lon = list.get(i).get("X_POINT").toString().trim();						
						list.get(i).get("FNAME").toString().trim();
						position = new LatLng(Double.parseDouble(lat),
								Double.parseDouble(lon));
						MarkerOptions option = new MarkerOptions().snippet(String.valueOf(i))
							    .position(position)
								.title("maijia");
						// 在地图上添加Marker，并显示
						mGoogleMap.addMarker(option);
					}
					// Installed after the markers; any existing adapter is replaced.
					mGoogleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(MapLabelGoogle.this, list ,"getDataList_souBao_lpdc"));
				}else if("getMjShrxx201503".equals(methodName)){
					// list_detail is stored in every case, but markers and the adapter change only
					// when DCStyle is set and not "2".
					list_detail =(List<Map<String, Object>>) connMap
							.get("connList");
					String DCtype=UtilTool.getString(MapLabelGoogle.this, "DCStyle");
					if(DCtype !=null && !"null".equals(DCtype) && !"".equals(DCtype) && !"2".equals(DCtype.trim())){
					// Each row needs non-null n_latitude, n_longitude and n_tel, plus orderids or
					// else n_dingdanid, or toString throws and the loop stops.
					for (int i = 0; i < list_detail.size(); i++) {
						lat = list_detail.get(i).get("n_latitude").toString().trim();
						lon = list_detail.get(i).get("n_longitude").toString().trim();	
				  	       list_detail.get(i).get("n_tel").toString().trim();
				  	       if (list_detail.get(i).containsKey("orderids")) {
				  	    	   list_detail.get(i).get("orderids").toString().trim();
				  	       } else {
				  	    	   list_detail.get(i).get("n_dingdanid").toString();
				  	       }
						position = new LatLng(Double.parseDouble(lat),
								Double.parseDouble(lon));
						MarkerOptions option = new MarkerOptions().snippet(String.valueOf(i))
								.position(position).title("songhuoren");
						// 在地图上添加Marker，并显示
						mGoogleMap.addMarker(option);						
					}
					mGoogleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(MapLabelGoogle.this, list_detail ,"getMjShrxx201503"));						
					}
					}else if("getHouses".equals(methodName)){
						// House rows are drawn with the merchant title maijia, so their windows
						// use render and their clicks follow the OP_ID 142 path to DataDetailPage.
						list =(List<Map<String, Object>>) connMap
						.get("connList");
						for(int i=0;i<list.size();i++){
							lat=list.get(i).get("Y_POINT").toString();
							lat=lat.trim();
							lon=list.get(i).get("X_POINT").toString();
							lon=lon.trim();							
							System.out.println("=========lat=====>>>>"+lat);
							System.out.println("=========lon=====>>>>"+lon);
							position = new LatLng(Double.parseDouble(lat),
									Double.parseDouble(lon));
						MarkerOptions option = new MarkerOptions().snippet(String.valueOf(i))
							    .position(position)
								.title("maijia");
						/**
						 * 添加Marker，并显示
						 */
						mGoogleMap.addMarker(option);				
				}	
						// The method name given here is only stored in methodname; rendering is
						// chosen by each marker's title.
						mGoogleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(MapLabelGoogle.this, list ,"getDataList_souBao_lpdc"));
				}				
			}

			/**
			 * 网络异常的调取使用
			 */
			@Override
			public void netWorkError(Context context, String methodName) {
			}

			/**
			 * 获取数据异常的调取使用
			 */
			@Override
			public void getDataError(Context context, String methodName) {
			}
		};
}
