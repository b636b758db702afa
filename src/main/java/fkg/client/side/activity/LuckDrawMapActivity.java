/*
 * Queries one page of nearby entries from the web service once, in onCreate. The handler turns
 * each returned row into a list label and, when the row has coordinates, a map marker. The row
 * list, the label list behind the adapter and each marker's "index" extra all use the same row
 * index, so a tap on the list or on a marker reaches the same row in openDetail. Resume and pause
 * are passed on to the map view. Without a network, NetworkPromptActivity opens and no query is
 * sent.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 抽奖地图: the data of the draw category (extras OP_ID and DIANNAI, its 大类) near the user, as
 * markers on the map and as a list; a tap opens the entry's detail page.
 */
public class LuckDrawMapActivity extends Activity {

	private MapView mapView;
	private BaiduMap baiduMap;
	/**
	 * Rows of the latest response. successGetInfos replaces the whole list, and openDetail reads
	 * it by an index that comes from a list position or from a marker's "index" extra.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * One label for each row of list, at the same index. The adapter holds this very list object,
	 * so it is cleared and refilled in place and never reassigned.
	 */
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.luck_draw_map);
		findViewById(R.id.luckdraw_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mapView = (MapView) findViewById(R.id.luckdraw_map);
		baiduMap = mapView.getMap();
		// Each marker carries its row index in its extra bundle; returning true reports the click
		// as handled.
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				openDetail(marker.getExtraInfo().getInt("index"));
				return true;
			}
		});
		ListView listView = (ListView) findViewById(R.id.luckdraw_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openDetail(position);
			}
		});
		// The handler wsh is set by a field initializer, so it already exists here even though it
		// is declared further down.
		searchData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view follows the activity's lifecycle: it resumes after the activity and pauses
		// before it.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	private void searchData() {
		// Every put uses the type name as its key, and the keys repeat, so each call adds one
		// argument by position. Changing the order of these lines changes which argument each
		// value fills.
		WebServicesMap servicesParameters = new WebServicesMap();
		// A missing or non-numeric OP_ID makes parseInt throw before any request is sent.
		servicesParameters.put("Integer", Integer.parseInt(getIntent().getStringExtra("OP_ID")));
		servicesParameters.put("Integer", 0);
		servicesParameters.put("Integer", 15);
		servicesParameters.put("String", null);
		servicesParameters.put("String", MapApps.dept_id_qx);
		servicesParameters.put("String", UtilTool.getString(this, "shiId"));
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", getIntent().getStringExtra("DIANNAI"));
		servicesParameters.put("String", null);
		servicesParameters.put("String", "1#asc");
		servicesParameters.put("String", "附近不限距离");
		servicesParameters.put("String", UtilTool.getString(this, "G_longitude"));
		servicesParameters.put("String", UtilTool.getString(this, "G_latitude"));
		servicesParameters.put("String", "a.n_zcfs in (1,3)");
		servicesParameters.put("Integer", 150);
		servicesParameters.put("String", UtilTool.getUserStr(this, "DEPT_ID"));
		servicesParameters.put("String", "1");
		servicesParameters.put("String", "1");
		// The progress dialog is shown only when a request actually goes out.
		if (GetNetWork.getDecideNetwork(this)) {
			ProgressUtil.show(this, R.string.loading);
			new CurrencyTask("getDataList_souBao_lpdc", servicesParameters, wsh, this) {}.execute();
		} else {
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	@SuppressWarnings("unchecked")
	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			list = (List<Map<String, Object>>) connMap.get("connList");
			names.clear();
			// The icon is decoded once per response and shared by every marker.
			BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(
					BitmapFactory.decodeResource(getResources(), R.drawable.iconmarka_r));
			for (int i = 0; i < list.size(); i++) {
				// For an FNAME of "Name:Tea House#12", splitting on '#' gives "Name:Tea House",
				// and index 1 after ':' gives "Tea House", which is the label shown in the list.
				Map<String, Object> row = list.get(i);
				// FNAME reads "label:name#...".
				names.add(row.get("FNAME").toString().split("#")[0].split(":")[1]);
				String x = (String) row.get("X_POINT");
				String y = (String) row.get("Y_POINT");
				// A row without both coordinates still gets a list label but no marker. The marker
				// stores i, the row index, so skipped rows do not shift the indices of later
				// markers.
				if (StrUtils.isNotNull(x) && StrUtils.isNotNull(y)) {
					Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions().icon(icon)
							.position(new LatLng(Double.parseDouble(y), Double.parseDouble(x))));
					Bundle extra = new Bundle();
					extra.putInt("index", i);
					marker.setExtraInfo(extra);
				}
			}
			// The adapter already holds names, so it only needs to be told that the list changed.
			adapter.notifyDataSetChanged();
		}

		@Override
		public void noInfos(Context context, String methodName) {
			Toast.makeText(LuckDrawMapActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			Toast.makeText(LuckDrawMapActivity.this, R.string.netWorkError, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context context, String methodName) {
			Toast.makeText(LuckDrawMapActivity.this, "数据库连接出错!!", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * index is a position in list. That row's FID and OP_ID identify the entry for DataDetailPage,
	 * and the two flags are fixed values.
	 */
	private void openDetail(int index) {
		Intent detail = new Intent(this, DataDetailPage.class);
		Bundle bundle = new Bundle();
		bundle.putString("FID", (String) list.get(index).get("FID"));
		bundle.putString("OP_ID", (String) list.get(index).get("OP_ID"));
		bundle.putString("layerCode", "false");
		bundle.putString("showdetailFlag", "yes");
		detail.putExtras(bundle);
		startActivity(detail);
	}
}
