/*
 * Shows one place, or the places from a list passed in by the caller, on a Baidu map alongside the
 * user's own position. It also offers zoom, map type, traffic, 3D tilt, and a switch to a Google
 * map screen. onCreate gets the map from its fragment, then findView binds the views and dialogs
 * and calls initData to read stored coordinates and the intent extras. onResume fetches the
 * markers once through AsyTask, whose handler adds the overlays and tags them with extra info. A
 * marker click reads that tag to either reopen the address window or open GoodsShow2 with fields
 * from the first map in list.
 */
package fkg.client.side.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.gs.AsyncTask.AsyTask;
import com.gs.AsyncTask.AsyTaskHandler;
import com.gs.baidu.util.BaiduServiceUtil;
import com.gs.baidu.util.tools;
import com.gs.googlemaps.util.GoogleLocationService;
import com.gs.task.WebServicesMap;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MapActivity extends FragmentActivity implements View.OnClickListener{
	/**
	 * Kept as strings because they come from stored preferences; an empty value or the literal
	 * text "null" counts as having no position.
	 */
	private String G_latitude, G_longitude;
	private ImageView plus,reduces,location,map_3d,map_weixing,map_pingmian;
	private LinearLayout linear,view_top;
	private ImageButton map_qh,map_sslk,mapChange;
	private BaiduMap mBaiduMap;
	private SupportMapFragment mapFragment;
	private MapStatusUpdate msu;
	private MapView mMapView;
	private MapStatus status;
	/**
	 * The literal text "null", not a null reference, is what GoodsShow2 receives as layerCode.
	 */
	private String layerCode = "null";
	private String tableName = "tbl_meishi";
	private Bundle bundle;
	/**
	 * Parsed from the "OP_ID" extra in initData; it picks the fetch method number in onResume and
	 * whether marker clicks do anything.
	 */
	private int OP_ID=1;
	/**
	 * Default zoom, reapplied on every onResume, so the last level set by the plus or minus
	 * buttons is kept across pauses.
	 */
	private float zoomLevel = 18.0f;
	private String address = "";
	private InfoWindow mInfoWindow;
	private BitmapDescriptor bdmap;
	private OverlayOptions options;
	private Message message;
	/**
	 * isLocation blocks repeated location taps until setLocation finishes; isFetched limits marker
	 * fetching to one run per activity instance.
	 */
	private boolean flag_3d = false,flag_sslk=false,isLocation = true,isForData=false,isFetched=false;
	private BaiduServiceUtil baiduServiceUtil;
	private MyDialog is_pay_ment,is_pay_ment1;
	private TextView tv_bdmap, tv_ggmap,tv_payment,tv_wxts;
	private Button payment_yes, payment_cannel;
	/**
	 * Replaced in initData by the first element of the "list_mapapp" extra; only list.get(0) is
	 * ever read.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
	private WebServicesMap servicesParameters;
	private Bitmap bitmap;
	private LatLng position;
	private Intent intent;
	/**
	 * marker is the last overlay added by the fetch handler; pointmarker is the user's location
	 * marker, tagged with the "Address" key.
	 */
	private Marker marker,pointmarker;
	private String n_roleid = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.mapviewdemo);
		// Registered with MapApps here and removed in onDestroy.
		MapApps.addActivity(MapActivity.this);
		mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// The map view and BaiduMap must be taken from the fragment before findView runs, because
		// onResume and the click handlers use both.
		mMapView = mapFragment.getMapView();
		mBaiduMap = mapFragment.getBaiduMap();
		// findView ends by calling initData, so the extras are read and the progress dialog is
		// shown during onCreate.
		findView();
	}
	
	private void initData() {
		n_roleid = UtilTool.getUserStr(MapActivity.this, "N_ROLEID");
		G_longitude = UtilTool.getString(this, "G_longitude_new");
		G_latitude = UtilTool.getString(this, "G_latitude_new");
		address = UtilTool.getString(this, "G_address").toString();
		// Hidden again by the fetch handler's finally blocks or by setLocation.
		ProgressUtil.show(this, "正在加载数据，请稍候...");
		bundle = getIntent().getExtras();
		// The extra is stored as a string; a missing or non-numeric value makes parseInt throw a
		// NumberFormatException.
		OP_ID = Integer.parseInt(bundle.getString("OP_ID"));
		// Must run after bundle is assigned, since changTop reads "isForData" from it.
		changTop();
		// The extra is a parcelable list whose first element is itself the list of maps;
		// checkGooglePlayServices builds the same nested shape.
		list = (List) bundle.getParcelableArrayList("list_mapapp").get(0);
	}
	private void changTop() {
		// Only when the caller sets this to true does the alternate top bar with a back button
		// appear.
		isForData = bundle.getBoolean("isForData", false);
		if(isForData){
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.view_top1);
			rl.setVisibility(View.VISIBLE);
			findViewById(R.id.diliback).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		// Undoes the INVISIBLE set in onPause before the map view resumes.
		mMapView.setVisibility(View.VISIBLE);
		mMapView.onResume();
		super.onResume();
		// Marker icon at half scale, rebuilt on each resume; setLocation uses it and onDestroy
		// recycles it.
		bitmap = ((BitmapDrawable)ImgUtil.zoomDrawable(getResources().getDrawable(R.drawable.iconmarka_r), 0.5f)).getBitmap();
		deleteView();
		adjust(zoomLevel);
		markerSet();
		if(!isFetched){
			isFetched = true;
			// OP_ID 101, 104, 105 and 117 use method 10005, whose markers carry only FID and
			// OP_ID. Every other value uses 10088, whose markers carry "Information" and so can
			// open the details screen.
			if(OP_ID==101||OP_ID==104||OP_ID==105||OP_ID==117){
				new AsyTask(MapActivity.this, list.get(0), 0, 10005, asyHandler) {
				}.execute();
			}else{
				new AsyTask(MapActivity.this, list.get(0), 0, 10088, asyHandler) {
				}.execute();
			}
		}
		// Centres the map on the stored coordinates every time the screen resumes.
		setPosition(G_latitude, G_longitude);
	}
	/**
	 * 绑定View
	 */
	public void findView() {
		// is_pay_ment is the Baidu-or-Google chooser; is_pay_ment1 is a message dialog reused here
		// for the missing Play services notice.
		is_pay_ment = MyDialog.createDialog(MapActivity.this, R.layout.is_choose_map);
		tv_bdmap=(TextView) is_pay_ment.findViewById(R.id.tv_bdmap);
		tv_ggmap=(TextView) is_pay_ment.findViewById(R.id.tv_ggmap);
		map_qh = (ImageButton) findViewById(R.id.map_qh);
		map_sslk = (ImageButton) findViewById(R.id.map_sslk);
		mapChange = (ImageButton) findViewById(R.id.mapChange);
		view_top = (LinearLayout) findViewById(R.id.view_top);
		view_top.setVisibility(View.GONE);
		is_pay_ment1=MyDialog.createDialog(MapActivity.this, R.layout.is_pay_ment);
		payment_cannel = (Button) is_pay_ment1.findViewById(R.id.pay_cannel);
		tv_payment = (TextView) is_pay_ment1.findViewById(R.id.tv_payment);
		payment_yes = (Button) is_pay_ment1.findViewById(R.id.pay_yes);
		tv_wxts = (TextView) is_pay_ment1.findViewById(R.id.tv_wxts);
		plus=(ImageView) findViewById(R.id.plus);
		reduces=(ImageView) findViewById(R.id.reduce);
		linear=(LinearLayout) findViewById(R.id.linear);
		location = (ImageView) findViewById(R.id.location);
		map_3d = (ImageView) findViewById(R.id.map_3d);
		map_weixing = (ImageView) findViewById(R.id.map_weixing);
		map_pingmian = (ImageView) findViewById(R.id.map_pingmian);
		plus.setOnClickListener(this);
		map_qh.setOnClickListener(this);
		linear.setOnClickListener(this);
		map_3d.setOnClickListener(this);
		reduces.setOnClickListener(this);
		map_sslk.setOnClickListener(this);
		location.setOnClickListener(this);
		map_weixing.setOnClickListener(this);
		map_pingmian.setOnClickListener(this);
		mapChange.setOnClickListener(this);
		
		tv_bdmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				is_pay_ment.dismiss();
			}
		});
		tv_ggmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				is_pay_ment.dismiss();
				// 验证Google服务是否可用
				checkGooglePlayServices();
			}
		});
		// Runs last, after all views and dialogs are bound.
		initData();
	}
	// 验证Google服务是否可用
	public void checkGooglePlayServices() {
		int checkGooglePlayServices = GooglePlayServicesUtil.
		isGooglePlayServicesAvailable(this);
		// Only SUCCESS leaves this screen; the missing-service case shows the message dialog, and
		// the update, disabled and invalid cases show a toast plus the Play services error dialog.
		switch(checkGooglePlayServices){
		case ConnectionResult.SUCCESS: 
			Intent intent = new Intent(this, GoogleMapActivity.class);
			Bundle bundle = new Bundle();
			// Rebuilds the nested list shape that initData expects, forwarding only the first map.
			ArrayList<Map<String, Object>> arraylist = new ArrayList<Map<String,Object>>();
			ArrayList array = new ArrayList();
			arraylist.add(list.get(0));
			array.add(arraylist);
			bundle.putString("OP_ID", String.valueOf(OP_ID));
			bundle.putParcelableArrayList("list_mapapp",array);
			intent.putExtras(bundle);
			// Saves "google" under the "mapType" key before switching screens.
			UtilTool.storeString(this, "mapType", "google");
			startActivity(intent);
			// Finishing here means Back from the Google screen does not return to this one.
			finish();
			break;
		case ConnectionResult.SERVICE_MISSING:
			// The message dialog is reused with its confirm button hidden, so only cancel remains.
			payment_yes.setVisibility(View.GONE);
			tv_wxts.setText("获取Google Play服务");
			payment_cannel.setText("取消");
			tv_payment.setText("您的手机中没有Google Play服务，您必须先安装该服务才能运行此应用。");
			payment_cannel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					is_pay_ment1.dismiss();
				}
			});
			// Checks that the chooser is not showing; the tv_ggmap handler dismisses it just
			// before calling this method.
			if (is_pay_ment != null && !is_pay_ment.isShowing()) {
				is_pay_ment1.show();
			}
			break;
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			Toast.makeText(getApplicationContext(), 
			"SERVICE_VERSION_UPDATE_REQUIRED", Toast.LENGTH_SHORT).show();
			GooglePlayServicesUtil.
			getErrorDialog(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED, this, 0).show();
			break;
		case ConnectionResult.SERVICE_DISABLED:
			Toast.makeText(getApplicationContext(), "SERVICE_DISABLED", Toast.LENGTH_SHORT).show();
			GooglePlayServicesUtil.
			getErrorDialog(ConnectionResult.SERVICE_DISABLED, this, 0).show();
			break;
		case ConnectionResult.SERVICE_INVALID:
			Toast.makeText(getApplicationContext(), 
			"SERVICE_INVALID", Toast.LENGTH_SHORT).show();
			GooglePlayServicesUtil.
			getErrorDialog(ConnectionResult.SERVICE_INVALID, this, 0).show();
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location:
			// The flag is cleared here and set back to true in every path of setLocation, so taps
			// are ignored while a fix is pending.
			if(isLocation){
				isLocation = false;
				// 定位
				try {
					// Removes the old location marker and its window so that relocating adds a
					// fresh one; any exception is ignored.
					if(pointmarker!=null){
						pointmarker.remove();
						pointmarker = null;
						mBaiduMap.hideInfoWindow();
					}
				} catch (Exception e) {
				}
				// Resets map rotation to north before locating.
				setRotate(0);
				Location();
			}
			break;
		// linear and map_qh replace each other, and onPause always returns them to the collapsed
		// state.
		case R.id.linear:
			linear.setVisibility(View.GONE);
			map_qh.setVisibility(View.VISIBLE);
			break;
		case R.id.map_qh:
			linear.setVisibility(View.VISIBLE);
			map_qh.setVisibility(View.GONE);
			break;
		case R.id.mapChange:
			is_pay_ment.show();
			break;
		case R.id.map_sslk:
			// flag_sslk mirrors whether the traffic layer is on and picks the matching button
			// image.
			if(flag_sslk){
				mBaiduMap.setTrafficEnabled(false);
				map_sslk.setBackgroundResource(R.drawable.mapbtn_sslk);
				flag_sslk = false;
			}else{
				mBaiduMap.setTrafficEnabled(true);
				map_sslk.setBackgroundResource(R.drawable.mapbtn_sslk1);
				flag_sslk = true;
			}
			break;
		case R.id.plus:
			// Steps from the map's live zoom, not zoomLevel, so pinch zooming is respected. For
			// example, 15.4 becomes 16.4. zoomLevel keeps the value so onResume restores it.
			zoomLevel = getZoom() + 1;
			adjust(zoomLevel);
			break;
			
		case R.id.reduce:
			// Steps down from the live zoom, for example from 15.4 to 14.4.
			zoomLevel = getZoom() - 1;
			adjust(zoomLevel);
			break;
		case R.id.map_weixing://卫星图
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
			map_weixing.setBackgroundResource(R.drawable.weixing_selecter);
			map_pingmian.setBackgroundResource(R.drawable.pingmian);
			break;
		case R.id.map_pingmian://普通图
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			map_weixing.setBackgroundResource(R.drawable.weixing);
			map_pingmian.setBackgroundResource(R.drawable.pingmian_selecter);
			break;
		case R.id.map_3d:
			// Toggles between an overlook of -60 and a flat view of 0.
			if(!flag_3d){
				setAngle(-60);
				flag_3d = true;
			}else{
				setAngle(0);
				flag_3d = false;
			}
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onPause() {
		// Hides the map and collapses the layer panel when the screen leaves the foreground.
		mMapView.setVisibility(View.INVISIBLE);
		mMapView.onPause();
		super.onPause();
		linear.setVisibility(View.GONE);
		map_qh.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bitmap!=null){
			bitmap.recycle();
		}
		MapApps.removeActivity(MapActivity.this);
	}
	// 获得当前地图的缩放级别
	private float getZoom() {
		// This live value can differ from zoomLevel after a pinch gesture.
		return mBaiduMap.getMapStatus().zoom;
	}
	// 设置地图缩放级别
	@SuppressLint("FloatMath")
	private void adjust(float zoomLevel) {
		// Applied immediately without animation, unlike setAngle and setRotate.
		msu = MapStatusUpdateFactory.zoomTo(zoomLevel);
		mBaiduMap.setMapStatus(msu);
	}
	
	/**
	 * 设置地图俯视角度
	 * @param angle 0为俯视0度 
	 */
	private void setAngle(int angle) {
		// Only overlook is set on the builder before the change is animated.
		status = new MapStatus.Builder().overlook(angle).build();
		msu = MapStatusUpdateFactory.newMapStatus(status);
		mBaiduMap.animateMapStatus(msu);
	}
	
	/**
	 * 设置地图动图旋转角度
	 * @param roate 360为旋转一周
	 */
	private void setRotate(int roate) {
		status = new MapStatus.Builder().rotate(roate).build();
		msu = MapStatusUpdateFactory.newMapStatus(status);
		mBaiduMap.animateMapStatus(msu);
	}
	/**
	 * 设置地图的中心点坐标
	 * @param G_latitude 纬度
	 * @param G_longitude 经度
	 */
	private void setPosition(String G_latitude,String G_longitude) {
		// Only the longitude is checked; if it is empty, null or the text "null", the centre stays
		// unchanged.
		if(G_longitude!=null&&!"".equals(G_longitude)&&!"null".equals(G_longitude)){
			// When MapApps.PanDuanDindWei is "baidu", the coordinates are used as stored;
			// otherwise they pass through tools.gpsToBaidu first.
			if("baidu".equals(MapApps.PanDuanDindWei)){
				position = new LatLng(Double.parseDouble(G_latitude), Double.parseDouble(G_longitude));
			}else{
				position = tools.gpsToBaidu(G_latitude,G_longitude);
			}
			msu = MapStatusUpdateFactory.newLatLng(position);
			mBaiduMap.setMapStatus(msu);
		}
	}
	
	/**
	 * 设置地图显示即位标识
	 * @param G_latitude 纬度
	 * @param G_longitude 经度
	 */
	private void setLocation(String G_latitude,String G_longitude) {
		// The same longitude check as setPosition; when it fails, this branch re-enables the
		// location button, hides the progress dialog and shows a toast.
		if(G_longitude!=null&&!"".equals(G_longitude)&&!"null".equals(G_longitude)){
			try {
				if("baidu".equals(MapApps.PanDuanDindWei)){
					position = new LatLng(Double.parseDouble(G_latitude), Double.parseDouble(G_longitude));
				}else{
					position = tools.gpsToBaidu(G_latitude,G_longitude);
				}
				// Uses the half-size bitmap built in onResume.
				bdmap = BitmapDescriptorFactory.fromBitmap(bitmap);
				options = new MarkerOptions().
						position(position).
						icon(bdmap);
				msu = MapStatusUpdateFactory.newLatLng(position);
				pointmarker= (Marker) mBaiduMap.addOverlay(options);
				mBaiduMap.setMapStatus(msu);
				// Opens the address window above the new point.
				setAddress(address,position);
				bundle = new Bundle();
				// The "Address" key with value -1 tags this as the location marker, so clicking it
				// reopens the address window.
				bundle.putInt("Address", -1);
				pointmarker.setExtraInfo(bundle);
				// A z-index of 1 keeps it above the markers from method 10088, which get 0.
				pointmarker.setZIndex(1);
				pointmarker.setPosition(position);
			} catch (Exception e) {
			}finally{
				// Runs even after a swallowed exception, so the location button is never left
				// disabled and the progress dialog always closes.
				isLocation = true;
				ProgressUtil.hide();
			}
		}else {
			isLocation = true;
			ProgressUtil.hide();
			Toast.makeText(this, "未获取到位置信息，请稍后重试！！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 设置地图信息窗口
	 * @param address 地址信息
	 * @param position 经纬度
	 */
	private void setAddress(String address,final LatLng position) {
		// A null or empty address shows no window.
		if (address != null && !"".equals(address)) {
			Button button = new Button(getApplicationContext());
			button.setBackgroundResource(R.drawable.pop1);
			button.setText(address);
			button.setPadding(15, 0, 15, 9);
			// Tapping the window closes it.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						mBaiduMap.hideInfoWindow();
					} catch (Exception e) {
					}
				}
			});
			// The offset of -20 lifts the window above the marker point.
			mInfoWindow = new InfoWindow(button,position,-20);  
			mBaiduMap.showInfoWindow(mInfoWindow);
		}
	}
	/**
	 * 删除无用控件
	 */
	private void deleteView() {
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);
		// Hides the map view's second child along with the scale and zoom controls.
		mMapView.getChildAt(1).setVisibility(View.GONE);
	}
	/**
	 * 图标点击事件监听
	 */
	@SuppressLint("InlinedApi")
	private void markerSet() {
		BaiduMap.OnMarkerClickListener listener = new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// This overwrites the shared bundle field, so after a click it no longer holds the
				// intent extras.
				bundle = marker.getExtraInfo();
				// For OP_ID 142, 159 and 160, clicks are consumed without any action.
				if(OP_ID==142||
						OP_ID==159||
						OP_ID==160){
					return true;
				}
				// Markers tagged "Address" reopen the window and markers tagged "Information" open
				// details. Markers from method 10005 have neither key, so clicking them does
				// nothing.
				if (bundle!=null&&bundle.containsKey("Address")) {
					setAddress(address,marker.getPosition());
				} else if(bundle!=null&&bundle.containsKey("Information")){
					Intent intent = new Intent(MapActivity.this, GoodsShow2.class);
					// Y_POINT is saved as latitude and X_POINT as longitude under the same keys
					// that initData and the Baidu location callback read.
					UtilTool.storeString(MapActivity.this, "G_latitude_new", (String) list.get(0).get("Y_POINT"));
					UtilTool.storeString(MapActivity.this, "G_longitude_new", (String) list.get(0).get("X_POINT"));
					UtilTool.storeString(MapActivity.this, "sj_dept_id", (String) list.get(0).get("data_deptId"));
					// String.valueOf turns a missing value into the text "null" rather than
					// failing.
					String iffp_value = String.valueOf(list.get(0).get("iffp_value"));
					String FID = (String) list.get(0).get("FID");
					// The key is prefixed with FID, so each place keeps its own value.
					UtilTool.storeString(MapActivity.this, FID+"iffp_value", iffp_value);
					UtilTool.storeString(MapActivity.this, "mbid", (String) list.get(0).get("data_mbid"));
					intent.putExtra("N_DATETYPE", (String)list.get(0).get("N_DATETYPE"));
					if(list.get(0).containsKey("n_mainid")){
						intent.putExtra("n_mainid", (String)list.get(0).get("n_mainid"));
					}
					if(list.get(0).containsKey("isHaveVip")){
						intent.putExtra("isHaveVip", (String)list.get(0).get("isHaveVip"));
					}
					if(list.get(0).containsKey("FNAME1")){
						String dizhi=(String) list.get(0).get("FNAME1");
						if(StrUtils.isNotNull(dizhi)){
							// Keeps the text before the first '#' and takes its part after ':'.
							// For example, "a:b#c" becomes "a:b", which splits into "a" and "b",
							// giving "b"; text with no ':' adds no extra.
							String [] dizhi1= dizhi.split("#")[0].split(":");
							if(dizhi1.length>1){
								intent.putExtra("V_DIZHI", dizhi1[1]);
							}
						}
					}
					if(list.get(0).containsKey("N_WAITTIME")){
						if(list.get(0).get("N_WAITTIME")!=null){
							// String.valueOf is used because this value may not be a String.
							String N_WAITTIME = String.valueOf(list.get(0).get("N_WAITTIME"));
							intent.putExtra("N_WAITTIME", N_WAITTIME);
						}
					}
					intent.putExtra("distance", (String)list.get(0).get("distance_d"));
					intent.putExtra("scfw_value", (String)list.get(0).get("scfw_value"));
					intent.putExtra("FID", (String)list.get(0).get("FID"));
					intent.putExtra("OP_ID_PK", String.valueOf(OP_ID));
					intent.putExtra("roleId", n_roleid);
					// FNAME is split the same way as FNAME1, with no null check first.
					String [] shangJiaName = list.get(0).get("FNAME").toString().split("#")[0].split(":");
					if(shangJiaName.length>1){
						intent.putExtra("shangJiaName", shangJiaName[1]);
					}
					intent.putExtra("SHANGJIADEPT_ID", (String)list.get(0).get("data_deptId"));
					intent.putExtra("tableName", tableName);
					intent.putExtra("layerCode", layerCode);
					intent.putExtra("picture", (String)list.get(0).get("PICNAME"));
					intent.putExtra("scsj_value", (String)list.get(0).get("scsj_value"));
					intent.putExtra("scf_value", (String)list.get(0).get("scf_value"));
					intent.putExtra("mjyf_value", (String)list.get(0).get("mjyf_value"));
					intent.putExtra("zfzt_value", (String)list.get(0).get("zfzt_value"));
					intent.putExtra("sjdh_value", (String)list.get(0).get("sjdh_value"));
					intent.putExtra("qsjg_value", (String)list.get(0).get("qsjg_value"));
					intent.putExtra("N_ZCFS", (String)list.get(0).get("N_ZCFS"));
					intent.putExtra("N_FASTORDER", (String)list.get(0).get("N_FASTORDER"));
					intent.putExtra("is_yhq", (String)list.get(0).get("isYHQ"));
					intent.putExtra("plusminutes", (String)list.get(0).get("n_plusminutes"));
					// The whole first map is also passed along as a single-item parcelable list.
					ArrayList collect_list_item = new ArrayList();
					collect_list_item.add(list.get(0));
					intent.putParcelableArrayListExtra("collect_list_item", collect_list_item);
					startActivity(intent);
					finish();
				}
				// Every branch consumes the click.
				return true;
			}
		};
		mBaiduMap.setOnMarkerClickListener(listener);
	}
	
	@SuppressLint("NewApi")
	private void Location() {
		// The Baidu path gets its fix asynchronously through the callback; the other path starts
		// GoogleLocationService and uses whatever coordinates are already stored.
		if("baidu".equals(MapApps.PanDuanDindWei)){
			baiduServiceUtil = new BaiduServiceUtil(this, getApplication()) {
				@Override
				public void doOther_alreadyPoint(BDLocation bdLocation) {
					// Re-reads the stored "_new" coordinates and address.
					G_longitude = UtilTool.getString(MapActivity.this, "G_longitude_new");
					G_latitude = UtilTool.getString(MapActivity.this, "G_latitude_new");
					address = UtilTool.getString(MapActivity.this, "G_address");
					// An existing location marker is moved and its window refreshed; otherwise
					// setLocation adds one. The moving branch does not touch isLocation or the
					// progress dialog.
					if(pointmarker!=null){
						position = new LatLng(Double.parseDouble(G_latitude), Double.parseDouble(G_longitude));
						pointmarker.setPosition(position);
						setAddress(address, position);
					}else{
						setLocation(G_latitude, G_longitude);
					}
				}
			};
			baiduServiceUtil.startBaiduService();
		}else{
			intent = new Intent(this, GoogleLocationService.class);
			startService(intent);
			// These keys lack the "_new" suffix used by the Baidu path and by initData.
			G_longitude = UtilTool.getString(this, "G_longitude");
			G_latitude = UtilTool.getString(this, "G_latitude");
			address = UtilTool.getString(MapActivity.this, "G_address");
			position = tools.gpsToBaidu(G_latitude,G_longitude);
			setLocation(G_latitude, G_longitude);
			
		}
		
	}
	/**
	 * The method numbers match the 10005 and 10088 passed to AsyTask in onResume; the overlay
	 * arrives under the "overlayoptions" key.
	 */
	AsyTaskHandler asyHandler = new AsyTaskHandler(this) {
		@SuppressWarnings("unchecked")
		public void setInfo(Context context, Map<String, Object> map, String ddid, int methodNumber) {
			switch (methodNumber) {
			case 10005:
				try {
					options = (OverlayOptions)map.get("overlayoptions");
					marker= (Marker) mBaiduMap.addOverlay(options);
					String fid = (String)map.get("FID");
					String op_id = (String)map.get("OP_ID");
					// Tags the marker with FID and OP_ID only, which the click listener ignores.
					bundle = new Bundle();
					bundle.putString("FID",fid);
					bundle.putString("OP_ID",op_id);
					marker.setExtraInfo(bundle);
				} catch (Exception e) {
				}catch (OutOfMemoryError e) {
				}finally{
					// Any exception or OutOfMemoryError is swallowed, but the progress dialog is
					// still hidden.
					ProgressUtil.hide();
				}
				break;
			case 10088:
				try {
					options = (OverlayOptions)map.get("overlayoptions");
					int index = (Integer) map.get("index");
					marker= (Marker) mBaiduMap.addOverlay(options);
					bundle = new Bundle();
					// The stored index only marks the key's presence; the click listener always
					// reads list.get(0).
					bundle.putInt("Information", index);
					marker.setExtraInfo(bundle);
					// A z-index of 0 keeps these markers below the location marker.
					marker.setZIndex(0);
				} catch (Exception e) {
				}catch (OutOfMemoryError e) {
				}finally{
					ProgressUtil.hide();
				}
				break;
			}
		}
	};
	
	
}
