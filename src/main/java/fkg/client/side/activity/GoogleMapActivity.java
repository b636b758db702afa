/*
 * Shows places passed in the intent as markers on a Google map and opens a detail screen for the
 * place the user picks. onCreate sets up the map and its location source, then calls findView,
 * which wires the controls and ends by calling initData. initData centers the camera on stored
 * coordinates, reads OP_ID and the place list from the extras, and adds one marker per place that
 * has coordinates. Each marker's snippet holds its place's index in list. The info window adapter
 * and the click listener installed in onResume both use that index to read the same entry. A
 * dialog can swap to MapActivity, handing over the first place.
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
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gs.baidu.util.BaiduServiceUtil;
import com.gs.googlemaps.util.PressLocationSource;
import com.gs.task.WebServicesMap;
import com.gs.util.FileCache;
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

public class GoogleMapActivity extends FragmentActivity implements View.OnClickListener {
	
	
	private String G_longitude,G_latitude;
	private MarkerOptions options;
	private Marker pointmarker;

	private LinearLayout linear, view_top;
	private ImageView plus, reduces, location, map_3d, map_weixing, map_pingmian;
	private ImageButton map_qh, map_sslk, mapChange;

	private SupportMapFragment mapFragment;
	private GoogleMap mGoogleMap;
	private PressLocationSource mLocationSource;

	
	/**
	 * Fixed values passed to GoodsShow2 as extras; layerCode is the four-letter string "null", not
	 * a null reference.
	 */
	private String layerCode = "null", tableName = "tbl_meishi", address = "";
	/**
	 * Replaced in initData by the "OP_ID" extra, which Integer.parseInt converts and which must
	 * therefore be numeric.
	 */
	private int OP_ID = 1;
	private WebServicesMap servicesParameters;
	
	private BitmapDescriptor bdmap;
	private LatLng position;

	private Message message;

	private float zoomLevel = 18;// 图的级别

	private Map<String, Object> hashmap;
	private Marker marker;
	private BaiduServiceUtil baiduServiceUtil;
	private MyDialog is_pay_ment;
	private TextView tv_bdmap,tv_ggmap;
	private View view;
	private Bundle bundle;

	private String n_roleid = "";//用户角色
	
	/**
	 * Place entries from the intent; a marker's snippet is an index into this list.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private boolean flag_3d = false,flag_sslk = false,isLocation = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE ); // 去掉窗口标题
		setContentView( R.layout.googlemapviewdemo );
		// Registered with MapApps here and removed again in onDestroy.
		MapApps.addActivity(this);
		mLocationSource = new PressLocationSource(this);

		mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map_google);

		// The map must be ready before findView, because findView ends in initData, which adds
		// markers to mGoogleMap.
		mGoogleMap = mapFragment.getMap();

		mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		mGoogleMap.setLocationSource(mLocationSource);
		mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
		mGoogleMap.setMyLocationEnabled(true);

		mLocationSource.setLocation();

		findView();
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		// Kept for the "roleId" extra that an info window click sends on.
		n_roleid = UtilTool.getUserStr(GoogleMapActivity.this, "N_ROLEID");
				G_longitude = UtilTool.getString(GoogleMapActivity.this,
						"G_longitude_new");
				G_latitude = UtilTool.getString(GoogleMapActivity.this,
						"G_latitude_new");
				address = UtilTool
						.getString(GoogleMapActivity.this, "G_address")
						.toString();
				

				// Without the shop's coordinates the camera stays where it is.
				if (StrUtils.isNotNull(G_latitude) && StrUtils.isNotNull(G_longitude)) {
				// The camera zooms to level 15 here; zoomLevel is not used.
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(Double.parseDouble(G_latitude), Double
								.parseDouble(G_longitude)), 15));
				}

				

			ProgressUtil.show(GoogleMapActivity.this, "正在加载数据，请稍候...");// 开始加载数据

		bundle = getIntent().getExtras();
		OP_ID = Integer.parseInt(bundle.getString("OP_ID"));
		// The "list_mapapp" extra is a list whose first element is itself the list of place maps;
		// the Baidu hand-off in findView builds the same nesting.
		list = (List) bundle.getParcelableArrayList("list_mapapp").get(0);
		// The snippet is the loop index, so indices stay aligned when entries are skipped: if
		// entry 0 has no coordinates, entry 1's marker still carries "1" and resolves to
		// list.get(1).
		for (int i = 0; i < list.size(); i++) {
			String lat = list.get(i).get("Y_POINT").toString().trim();
			String lon = list.get(i).get("X_POINT").toString().trim();
			// An entry without coordinates gets no marker.
			if (!StrUtils.isNotNull(lat) || !StrUtils.isNotNull(lon)) {
				continue;
			}

			position = new LatLng(Double.parseDouble(lat), Double
					.parseDouble(lon));
			MarkerOptions options = new MarkerOptions()
					.snippet(String.valueOf(i)).position(position).title("maijia");
			mGoogleMap.addMarker(options);
		}
		// The adapter gets the same list, so snippet indices resolve against the same entries.
		mGoogleMap.setInfoWindowAdapter(new CustomInfoWindowAdaptersonghuoren(
				GoogleMapActivity.this, list));
		ProgressUtil.hide();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLocationSource.onResume();
		// Runs on every resume and replaces any info window listener set before.
		Googlemarker();
	}

	/**
	 * 初始化控件
	 */
	public void findView() {

		// 按钮
		map_qh = (ImageButton) findViewById(R.id.map_qh);
		map_sslk = (ImageButton) findViewById(R.id.map_sslk);
		mapChange = (ImageButton) findViewById(R.id.mapChange);
		// 加减
		view_top = (LinearLayout) findViewById(R.id.view_top);
		view_top.setVisibility(View.GONE);
		plus = (ImageView) findViewById(R.id.plus);
		reduces = (ImageView) findViewById(R.id.reduce);
		linear = (LinearLayout) findViewById(R.id.linear);
		location = (ImageView) findViewById(R.id.location);

		map_3d = (ImageView) findViewById(R.id.map_3d);
		map_weixing = (ImageView) findViewById(R.id.map_weixing);
		map_pingmian = (ImageView) findViewById(R.id.map_pingmian);

		// 弹窗
		is_pay_ment = MyDialog.createDialog(GoogleMapActivity.this,
				R.layout.is_choose_map);
		tv_bdmap = (TextView) is_pay_ment.findViewById(R.id.tv_bdmap);
		tv_ggmap = (TextView) is_pay_ment.findViewById(R.id.tv_ggmap);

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

		// Switches to MapActivity with only list.get(0), wrapped as a list inside a list to match
		// what initData expects. It stores "baidu" as mapType and closes this screen. An empty
		// list throws here.
		tv_bdmap.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View arg0) {
				is_pay_ment.dismiss();
				Intent intent = new Intent(GoogleMapActivity.this,
						MapActivity.class);
				Bundle bundle = new Bundle();
				ArrayList<Map<String, Object>> arraylist=new ArrayList<Map<String,Object>>();
				ArrayList array = new ArrayList();	
				arraylist.add(list.get(0));
				array.add(arraylist);
				bundle.putString("OP_ID", OP_ID+"");
				bundle.putParcelableArrayList("list_mapapp", array);
				intent.putExtras(bundle);
				UtilTool.storeString(GoogleMapActivity.this, "mapType", "baidu");
				startActivity(intent);
				GoogleMapActivity.this.finish();
			}
		});
		tv_ggmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				is_pay_ment.dismiss();
			}
		});

		// Runs last, after every listener is attached; it needs mGoogleMap, which onCreate assigns
		// before calling findView.
		initData();

	}

	@Override
	public void onClick(View v) {
		// Only mapChange has an action; clicks on the other registered controls fall through and
		// do nothing.
		switch (v.getId()) {

		case R.id.mapChange:
			is_pay_ment.show();
			break;

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the location source together with the activity, mirroring its onResume call.
		mLocationSource.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
	}

	private void setLocation(final String G_latitude,
			final String G_longitude) {

	}

	private void setAddress(String addrStr, LatLng position) {

	}

	private void Googlemarker() {
		mGoogleMap
				.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onInfoWindowClick(Marker marker) {
						// When OP_ID is 142, clicking an info window does nothing.
						if (OP_ID != 142) {

							// The snippet holds the list index assigned in initData.
							int i_map = Integer.parseInt(marker.getSnippet());

							Intent intent = new Intent(GoogleMapActivity.this,
									GoodsShow2.class);

							// Stores the chosen place under the same keys initData reads, so the
							// map opens centered on this place the next time.
							UtilTool.storeString(GoogleMapActivity.this,
									"G_latitude_new", (String) list.get(i_map).get(
											"Y_POINT"));
							UtilTool.storeString(GoogleMapActivity.this,
									"G_longitude_new", (String) list.get(i_map).get(
											"X_POINT"));
							UtilTool.storeString(GoogleMapActivity.this,
									"sj_dept_id", (String) list.get(i_map).get(
											"data_deptId"));

							String iffp_value1 = String.valueOf(list.get(i_map)
									.get("iffp_value"));

							String FID = list.get(i_map).get("FID").toString();
							// The key is prefixed with the place's FID; for example, FID "88" is
							// stored as "88iffp_value".
							UtilTool.storeString(GoogleMapActivity.this, FID
									+ "iffp_value", iffp_value1);

							UtilTool.storeString(GoogleMapActivity.this,
									"mbid",
									(String) list.get(i_map).get("data_mbid"));

							String N_WAITTIME;
							// The N_WAITTIME extra is sent only when the key exists and its value
							// is not null.
							if (list.get(i_map).containsKey("N_WAITTIME")
									&& list.get(i_map).get("N_WAITTIME") != null) {
								N_WAITTIME = (String) list.get(i_map).get(
										"N_WAITTIME");
								intent.putExtra("N_WAITTIME", N_WAITTIME);
							}

							intent.putExtra("distance", (String) list.get(i_map).get(
									"distance_d"));
							intent.putExtra("scfw_value", (String) list.get(i_map).get(
									"scfw_value"));

							intent.putExtra("FID", "" + list.get(i_map).get(
									"FID"));// 主键
							intent.putExtra("OP_ID_PK", OP_ID + "");// 功能标识
							intent.putExtra("roleId", n_roleid);// 用户角色

							// 判断商家是否有VIP
							if (list.get(i_map).containsKey("isHaveVip")) {
								intent.putExtra("isHaveVip",
										(String) list.get(i_map)
												.get("isHaveVip"));
							}

							// 取 FNAME 中第一个 # 之前、冒号之后的商家名称
							String shop = list.get(i_map).get("FNAME")
									.toString();
							// Takes the text between the first ':' and the first '#'. For example,
							// "label:Shop#more" gives "label:Shop" and then "Shop". If there is no
							// ':' before the first '#', index 1 is out of range and this throws.
							String shopOwnerName = shop.split("#")[0]
									.split(":", -1)[1];
							intent.putExtra("shangJiaName", shopOwnerName + "");// 商家名称
							intent.putExtra("SHANGJIADEPT_ID", (String) list.get(i_map)
									.get("data_deptId"));
							intent.putExtra("tableName", tableName);

							intent.putExtra("layerCode", layerCode);
							intent.putExtra(
									"picture",
									""
											+ list.get(i_map).get("PICNAME"));// 照片
							intent.putExtra("scsj_value", (String) list.get(
									i_map).get("scsj_value"));
							intent.putExtra("scf_value", (String) list.get(
									i_map).get("scf_value"));
							intent.putExtra("mjyf_value", (String) list.get(
									i_map).get("mjyf_value"));
							intent.putExtra("zfzt_value", (String) list.get(
									i_map).get("zfzt_value"));
							intent.putExtra("sjdh_value", (String) list.get(
									i_map).get("sjdh_value"));
							intent.putExtra("qsjg_value", (String) list.get(
									i_map).get("qsjg_value"));
							intent.putExtra("N_ZCFS",(String) list.get(i_map).get("N_ZCFS"));
							intent.putExtra("N_FASTORDER",(String) list.get(i_map).get("N_FASTORDER"));
							intent.putExtra("is_yhq",(String) list.get(i_map).get("isYHQ"));
							intent.putExtra("dept_id", (String) list.get(
									i_map).get("data_deptId"));
							intent.putExtra("plusminutes", (String) list.get(
									i_map).get("n_plusminutes"));

							// The whole entry is also sent as a one-element list under
							// "collect_list_item".
							ArrayList collect_list_item = new ArrayList();
							collect_list_item.add(list.get(i_map));
							intent.putParcelableArrayListExtra(
									"collect_list_item",
									collect_list_item);

							startActivity(intent);
							GoogleMapActivity.this.finish();
						}
					}
				});

	}

	private void markerSet() {
	}

	/**
	 * Builds the marker pop-up from the list entry chosen by the marker's snippet index. Because
	 * getInfoWindow returns the complete view, getInfoContents is not consulted.
	 */
	public class CustomInfoWindowAdaptersonghuoren implements
			GoogleMap.InfoWindowAdapter {
		List<Map<String, Object>> list;
		View mWindow;

		Context context;
		int i;

		CustomInfoWindowAdaptersonghuoren(Context context,
				List<Map<String, Object>> list) {
			this.list = list;
			// This placeholder is replaced by a freshly inflated layout on every getInfoWindow
			// call.
			mWindow = view;
			this.context = context;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			// A fresh popview is inflated for each marker, so stars and text from a previous
			// marker never carry over.
			mWindow = LayoutInflater.from(context).inflate(R.layout.popview,
					null);
			renderSHR(marker, mWindow, list);
			return mWindow;
		}

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}

		private void renderSHR(Marker marker, View view,
				List<Map<String, Object>> list2) {

			System.out.println("=========listlistlist2222222=====donghuoren=====" + list2);
			hashmap = new HashMap<String, Object>();

			int i =0;
			// A marker without a snippet falls back to the first entry.
			if(marker.getSnippet() != null){
				 i = Integer.valueOf(marker.getSnippet());
			}
			hashmap = new HashMap<String, Object>();
			String lat = list2.get(i).get("Y_POINT").toString().trim();
			String lon = list2.get(i).get("X_POINT").toString().trim();
			
			// Entries whose coordinates are empty or the text "null" get the bare inflated layout,
			// with nothing filled in.
			if(!("".equals(lat)) && !("".equals(lon)) && !("null".equals(lat)) && !("null".equals(lon))   ){

				// 星级评分
				float number = 0;
				// A missing key or a blank or "null" value gives 1 star. A null value leaves 0,
				// which shows no stars. Only exact values 1 to 5 light stars, so "4" fills
				// imageView1 to imageView4 and "3.5" fills none.
				if (list2.get(i).containsKey(
						"N_XINGJIPF_value")) {// 判断key是否存在
					Object object_string=list2.get(i)
					.get("N_XINGJIPF_value");
					if(object_string!=null){
						String data=object_string.toString();
						if(data!=null && !"".equals(data.trim()) && !"null".equals(data.trim())){
							number = Float.parseFloat(data);
						}else{
							number = 1;
						}
					}
					
				} else {
					number = 1;
				}
				if (number == 1) {
					view.findViewById(R.id.imageView1).setBackgroundResource(
							R.drawable.yellowstar);
				} else if (number == 2) {
					view.findViewById(R.id.imageView1).setBackgroundResource(
							R.drawable.yellowstar);
					view.findViewById(R.id.imageView2).setBackgroundResource(
							R.drawable.yellowstar);
				} else if (number == 3) {
					view.findViewById(R.id.imageView1).setBackgroundResource(
							R.drawable.yellowstar);
					view.findViewById(R.id.imageView2).setBackgroundResource(
							R.drawable.yellowstar);
					view.findViewById(R.id.imageView3).setBackgroundResource(
							R.drawable.yellowstar);
				} else if (number == 4) {
					view.findViewById(R.id.imageView1).setBackgroundResource(
							R.drawable.yellowstar);
					view.findViewById(R.id.imageView2).setBackgroundResource(
							R.drawable.yellowstar);
					view.findViewById(R.id.imageView3).setBackgroundResource(
							R.drawable.yellowstar);
					view.findViewById(R.id.imageView4).setBackgroundResource(
							R.drawable.yellowstar);
				} else if (number == 5) {
					view.findViewById(R.id.imageView1).setBackgroundResource(
							R.drawable.yellowstar);
					view.findViewById(R.id.imageView2).setBackgroundResource(
							R.drawable.yellowstar);
					view.findViewById(R.id.imageView3).setBackgroundResource(
							R.drawable.yellowstar);
					view.findViewById(R.id.imageView4).setBackgroundResource(
							R.drawable.yellowstar);
					view.findViewById(R.id.imageView5).setBackgroundResource(
							R.drawable.yellowstar);
				}

				// 照片
				Bitmap bitmap = null;
				if (list2.get(i).containsKey("PICNAME")) {// 判断key是否存在
					Object object_string = list2.get(i).get("PICNAME");
					if(object_string!=null){
					    String picPath = object_string.toString();
						if(picPath!=null && !"".equals(picPath.trim()) && !"null".equals(picPath.trim())){
							// With several pictures joined by "###", only the first is shown; for
							// example, "a.jpg###b.jpg" becomes "a.jpg".
							if (picPath.contains("###")) {
								picPath = list2.get(i)
										.get("PICNAME").toString()
										.split("###")[0];
							}
							if(!"".equals(picPath.trim()) && !"null".equals(picPath.trim())){
								try {
									// If loading fails with IOException, the image view keeps the
									// default from the layout.
									bitmap = FileCache.getBitmapNet(picPath);
									((CircleImageView) view.findViewById(R.id.user_image))
											.setImageBitmap(bitmap);
								} catch (IOException e) {
								}
					
							}
						}
					}
				}

				// 名称
				if (list2.get(i).containsKey(
						"proname_value")) {// 判断key是否存在
					Object object_string = list2.get(i).get("proname_value");
					if(object_string!=null){
						String data = object_string.toString();
						if(data!=null && !"".equals(data.trim()) && !"null".equals(data.trim())){
							((TextView) view.findViewById(R.id.name))
							.setText(data);
						}
					}
					
				}
				

				// 商家名称
				if (list2.get(i).containsKey(
						"FNAME")) {// 判断key是否存在
					Object object_string = list2.get(i).get("FNAME");
					if(object_string!=null){
						String data = object_string.toString();
						if(data!=null && !"".equals(data.trim()) && !"null".equals(data.trim())){
							// Shows the text after whichever of the two labels is present, up to
							// the first '#'; for example, "商家名称:Shop#x" shows "Shop". Values with
							// neither label leave the view untouched.
							if(data.contains("商家名称:")){
								((TextView) view.findViewById(R.id.number))
								.setText(data.split("商家名称:", -1)[1].split("#", -1)[0]);
							}else if(data.contains("房源名称:")
									){
								((TextView) view.findViewById(R.id.number))
								.setText(data.split("房源名称:", -1)[1].split("#", -1)[0]);
							}
						}
					}
				
				}
			}
			
		}

	}

}
