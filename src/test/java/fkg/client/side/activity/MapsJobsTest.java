/*
 * Builds the map screens under Robolectric on rows seeded into the test server's database and on
 * stored strings, then checks which markers appear, where they sit, and which screen a tap opens.
 * The seeding helpers (shops, located, userWithCouriers) must run before an activity is built,
 * because the tests expect markers and toasts from data present at startup. mapLabel and
 * mapActivity supply the intent extras. baidu and google fetch the map, and marked and titled pick
 * out markers by kind. Tests poll with waitUntil until the marker counts match before asserting,
 * and several chain screens by building the next activity from the intent a click started.
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.google.android.gms.maps.GoogleMap;
import com.gs.baidu.util.tools;
import com.gs.googlemaps.util.GoogleLocationService;
import com.gs.util.UtilTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Shops, records and couriers on the Baidu and Google maps. */
@RunWith(RobolectricTestRunner.class)
public class MapsJobsTest extends ShopTestBase {

	/** Shops of op id 1: two that deliver (N_ZCFS 1, 3) under 大类 M1, one of 大类 M2, one that doesn't deliver. */
	private void shops() throws Exception {
		// X_POINT is longitude and Y_POINT latitude, as at(39.93, 116.42) for S2 shows; FNAME
		// carries a prefix and a trailing '#' that the shop intent drops, so '商家名称:面馆#' arrives as
		// "面馆". On the op 1 map only S1 and S2 get markers, hence the count of 2 the tests wait
		// for.
		server.runSql("INSERT INTO shop (FID, OP_ID, FNAME, X_POINT, Y_POINT, data_deptId, N_ZCFS, n_mainid) VALUES"
				+ " ('S1', '1', '商家名称:川味馆#', '116.41', '39.92', 'D1', '1', 'M1'),"
				+ " ('S2', '1', '商家名称:面馆#', '116.42', '39.93', 'D2', '3', 'M1'),"
				+ " ('S3', '1', '商家名称:远方#', '116.43', '39.94', 'D3', '1', 'M2'),"
				+ " ('S4', '1', '商家名称:自取#', '116.44', '39.95', 'D4', '2', 'M1')");
	}

	/** The position and address GPS stores after a fix. */
	private void located() {
		// Stored as strings; tests rebuild the expected user marker from these same strings
		// through tools.gpsToBaidu, so changing them means changing those expectations too.
		UtilTool.storeString(app, "G_longitude", "116.4");
		UtilTool.storeString(app, "G_latitude", "39.9");
		UtilTool.storeString(app, "G_address", "王府井大街1号");
	}

	/** User u1 logged in as Login stores him; his orders O1 (to do), O2 (confirmed) with courier c1, O3 (done) with c2. */
	private void userWithCouriers() throws Exception {
		// O4 belongs to u2, and c2 only has the done O3 and u2's O4, so only c1 is expected as a
		// courier marker; courier positions are asserted unconverted, e.g. c1 at 39.91, 116.39.
		server.runSql("INSERT INTO users (USER_ID, USER_NAME, N_TEL) VALUES ('c1', '小王', '13800000001'),"
				+ " ('c2', '小李', '13800000002');"
				+ "INSERT INTO sj_order (N_DINGDANID, USER_ID, user_idshr, N_DDZTID) VALUES ('O1', 'u1', 'c1', '1'),"
				+ " ('O2', 'u1', 'c1', '9'), ('O3', 'u1', 'c2', '8'), ('O4', 'u2', 'c2', '1');"
				+ "INSERT INTO courier_position (user_idshr, n_latitude, n_longitude) VALUES ('c1', '39.91', '116.39'),"
				+ " ('c2', '39.89', '116.38')");
		// The login must be stored before the activity is built; foundersOnBaiduMapOnlyForUsers
		// relies on this order, building a guest map first and a logged-in one after.
		UtilTool.storeUser(app, "USER_ID", "u1");
		UtilTool.storeUser(app, "DEPT_ID", "du1");
	}

	/** MapLabel as DataListPage's map button opens it. */
	private MapLabel mapLabel(String opId) {
		Intent intent = new Intent(app, MapLabel.class);
		Bundle bundle = new Bundle();
		bundle.putString("top_button", "true");
		bundle.putString("OP_ID", opId);
		bundle.putString("tableName", "tbl_meishi");
		bundle.putString("DIANNAI", "M1");
		intent.putExtras(bundle);
		// DCStyle is put both in the intent and in stored strings, so the activity finds it in
		// either place.
		intent.setAction("ISALL");
		intent.putExtra("DCStyle", "1");
		UtilTool.storeString(app, "DCStyle", "1");
		// setup() runs the lifecycle through resume, so the map fragment exists by the time
		// baidu() looks it up.
		return Robolectric.buildActivity(MapLabel.class, intent).setup().get();
	}

	/** MapActivity as a list row's map button (DataListPageAdapter) opens it for the shop FID. */
	private MapActivity mapActivity(String opId, String fid) throws Exception {
		// get(0) throws if no shop has this FID, so the shops must be seeded first.
		Map<String, Object> row = server.query("SELECT * FROM shop WHERE FID = ?", fid).get(0);
		// Seeds the shop's own coordinates, raw strings from the row, under the _new keys.
		UtilTool.storeString(app, "G_latitude_new", (String) row.get("Y_POINT"));
		UtilTool.storeString(app, "G_longitude_new", (String) row.get("X_POINT"));
		Intent intent = new Intent(app, MapActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("OP_ID", opId);
		bundle.putBoolean("isForData", true);
		// A list of lists of row maps; shopOnGoogleMap reads the FID back at get(0).get(0), so the
		// nesting must stay. The raw cast lets plain maps go through putParcelableArrayList.
		ArrayList<Object> rows = new ArrayList<>();
		rows.add(row);
		ArrayList<Object> lists = new ArrayList<>();
		lists.add(rows);
		bundle.putParcelableArrayList("list_mapapp", (ArrayList) lists);
		intent.putExtras(bundle);
		return Robolectric.buildActivity(MapActivity.class, intent).setup().get();
	}

	/**
	 * Casts to Baidu's SupportMapFragment; this only works in activities whose R.id.map holds that
	 * fragment.
	 */
	private static BaiduMap baidu(FragmentActivity a) {
		return ((com.baidu.mapapi.map.SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map))
				.getBaiduMap();
	}

	private static GoogleMap google(FragmentActivity a) {
		return ((com.google.android.gms.maps.SupportMapFragment) a.getSupportFragmentManager()
				.findFragmentById(R.id.map_google)).getMap();
	}

	/** The markers whose extras hold key. */
	private static List<Marker> marked(BaiduMap map, String key) {
		// The kind of a Baidu marker is told by a key in its extras: "index" for listed shops and
		// houses, "Address" for the user, "shrid" for couriers, "FID" for founders, "Information"
		// for a shop opened from its list row. Markers without extras are skipped.
		List<Marker> found = new ArrayList<>();
		for (Marker m : map.getMarkers()) {
			if (m.getExtraInfo() != null && m.getExtraInfo().containsKey(key)) {
				found.add(m);
			}
		}
		return found;
	}

	/**
	 * Google markers are told apart by title instead: "maijia", "songhuoren" or the address text.
	 * Calling equals on title keeps a null marker title from throwing.
	 */
	private static List<com.google.android.gms.maps.model.Marker> titled(GoogleMap map, String title) {
		List<com.google.android.gms.maps.model.Marker> found = new ArrayList<>();
		for (com.google.android.gms.maps.model.Marker m : map.getMarkers()) {
			if (title.equals(m.getTitle())) {
				found.add(m);
			}
		}
		return found;
	}

	/**
	 * The tolerance of 1e-9 works because expected values are the same decimals that were seeded,
	 * parsed to the same doubles.
	 */
	private static void at(double lat, double lng, LatLng p) {
		assertEquals(lat, p.latitude, 1e-9);
		assertEquals(lng, p.longitude, 1e-9);
	}

	@Test
	public void shopsOnBaiduMap() throws Exception {
		shops();
		located();
		MapLabel a = mapLabel("1");
		BaiduMap map = baidu(a);
		// The markers are fetched again after the wait so the list used below is the complete one.
		waitUntil(() -> marked(map, "index").size() == 2);
		List<Marker> shops = marked(map, "index");
		// The two markers may come in either order, so the one whose index extra is 1 is taken;
		// its position check confirms it is S2.
		Marker s2 = shops.get(0).getExtraInfo().getInt("index") == 1 ? shops.get(0) : shops.get(1);
		at(39.93, 116.42, s2.getPosition());
		// the user's position, with the address in its window
		LatLng here = tools.gpsToBaidu("39.9", "116.4");
		at(here.latitude, here.longitude, marked(map, "Address").get(0).getPosition());
		assertEquals("王府井大街1号", ((TextView) map.getInfoWindow().getView()).getText().toString());

		assertTrue(map.clickMarker(s2));
		// The marker click leaves the activity open and starts the shop page; next() takes that
		// intent.
		Intent shop = next();
		assertEquals(GoodsShow2.class.getName(), shop.getComponent().getClassName());
		assertEquals("S2", shop.getStringExtra("FID"));
		assertEquals("面馆", shop.getStringExtra("shangJiaName"));
		assertEquals("D2", shop.getStringExtra("SHANGJIADEPT_ID"));
		assertEquals("1", shop.getStringExtra("OP_ID_PK"));
		// The click also stores the chosen shop's latitude under the _new key.
		assertEquals("39.93", UtilTool.getString(app, "G_latitude_new"));
	}

	@Test
	public void baiduMapWithoutLocationStillShowsShops() throws Exception {
		shops();
		MapLabel a = mapLabel("1");
		// Without a stored fix, the screen toasts at startup but still loads shops.
		assertEquals("未定到当前位置，请重新定位", ShadowToast.getTextOfLatestToast());
		BaiduMap map = baidu(a);
		waitUntil(() -> marked(map, "index").size() == 2);
		assertTrue(marked(map, "Address").isEmpty());
		assertNull(map.getInfoWindow());
	}

	@Test
	public void aDraggedBaiduMapAsksForTheShopsOfTheCityThere() throws Exception {
		shops();
		// Existing shops get city code 11010000 and S5 31010000, so S5 only matches the second
		// city.
		server.runSql("UPDATE shop SET n_shiid = '11010000';"
				+ "INSERT INTO shop (FID, OP_ID, FNAME, X_POINT, Y_POINT, data_deptId, N_ZCFS, n_mainid, n_shiid) VALUES"
				+ " ('S5', '1', '商家名称:沪菜馆#', '121.48', '31.24', 'D5', '1', 'M1', '31010000')");
		located();
		MapLabel a = mapLabel("1");
		BaiduMap map = baidu(a);
		// Three markers: S1, S2 and S5, before any city filter applies.
		waitUntil(() -> marked(map, "index").size() == 3);
		// The property is only set while the map moves and is cleared in finally so later tests
		// start without it.
		System.setProperty("location.city", "上海市");
		try {
			map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.24, 121.48)));
			// After moving to S5's coordinates, only S5 is expected to remain.
			waitUntil(() -> marked(map, "index").size() == 1);
		} finally {
			System.clearProperty("location.city");
		}
		at(31.24, 121.48, marked(map, "index").get(0).getPosition());
	}

	@Test
	public void anOrderInProgressShowsTheWaitUntilTheShopIsLate() throws Exception {
		shops();
		located();
		mapLabel("1");
		// The broadcast carries an order in progress: a TIME of "1", a phone and the order id O1.
		app.sendBroadcast(new Intent("cn.maplabel.action.info").putExtra("isSuccess", "Progress").putExtra("TIME", "1")
				.putExtra("Telephone", "13800000009").putExtra("DDID", "O1"));
		waitUntil(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
		// The popup hides once the wait runs out, and a dialog asks whether to call.
		waitUntil(() -> !shadowOf(app).getLatestPopupWindow().isShowing());
		assertEquals("商家未及时接单，是否打电话？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_payment).trim());
		// Cancelling the call returns to the waiting popup.
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_cannel).performClick();
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
		// waiting on, until the shop is late again
		waitUntil(() -> !shadowOf(app).getLatestPopupWindow().isShowing());
	}

	@Test
	public void couriersOfOpenOrdersOnBaiduMap() throws Exception {
		shops();
		located();
		userWithCouriers();
		MapLabel a = mapLabel("1");
		BaiduMap map = baidu(a);
		// Both counts are awaited together, since the assertions below need couriers and shops
		// alike.
		waitUntil(() -> marked(map, "shrid").size() == 1 && marked(map, "index").size() == 2);
		Marker courier = marked(map, "shrid").get(0);
		assertEquals("c1", courier.getExtraInfo().getString("shrid"));
		at(39.91, 116.39, courier.getPosition());

		// A courier tap opens the order page for that courier.
		map.clickMarker(courier);
		Intent order = next();
		assertEquals(DingDanXingQing.class.getName(), order.getComponent().getClassName());
		assertEquals("c1", order.getStringExtra("shrid"));
	}

	@Test
	public void foundersOnBaiduMapOnlyForUsers() throws Exception {
		// F1 belongs to op 101 and F2 to op 104, so only F1 is expected on the op 101 map.
		server.runSql("INSERT INTO shop (FID, OP_ID, FNAME, X_POINT, Y_POINT) VALUES"
				+ " ('F1', '101', '名称:张三#', '116.45', '39.96'), ('F2', '104', '名称:李四#', '116.46', '39.97')");
		located();
		// No user is stored yet, so this is the guest map; its emptiness is checked right after
		// setup, without waiting.
		MapLabel guest = mapLabel("101");
		assertEquals("创业者列表", ((TextView) guest.findViewById(R.id.maplabel)).getText().toString());
		// a guest's map asks for nothing
		assertTrue(marked(baidu(guest), "FID").isEmpty());

		userWithCouriers();
		// A fresh activity after login, so the stored user is there at startup.
		MapLabel a = mapLabel("101");
		BaiduMap map = baidu(a);
		waitUntil(() -> marked(map, "FID").size() == 1);
		Marker founder = marked(map, "FID").get(0);
		at(39.96, 116.45, founder.getPosition());
		// no shops and no couriers on this map
		assertTrue(marked(map, "index").isEmpty() && marked(map, "shrid").isEmpty());

		map.clickMarker(founder);
		Intent detail = next();
		assertEquals(DataDetailPage.class.getName(), detail.getComponent().getClassName());
		assertEquals("F1", detail.getStringExtra("FID"));
		assertEquals("101", detail.getStringExtra("OP_ID"));
	}

	@Test
	public void housesOnBaiduMap() throws Exception {
		// A house is stored as one form_record with a form_value per column, coordinates included,
		// and the listed form_column entries for op 142.
		server.runSql("INSERT INTO form_column (OP_ID, ENAME, CNAME) VALUES (142, 'V_FANGYUANNAME', '房源名称'),"
				+ " (142, 'X_POINT', '经度'), (142, 'Y_POINT', '纬度');"
				+ "INSERT INTO form_record (FID, OP_ID, TABLENAME) VALUES (1, 142, 'T');"
				+ "INSERT INTO form_value (FID, ENAME, VAL) VALUES (1, 'V_FANGYUANNAME', '小屋'), (1, 'X_POINT', '116.47'),"
				+ " (1, 'Y_POINT', '39.98')");
		located();
		userWithCouriers();
		MapLabel a = mapLabel("142");
		BaiduMap map = baidu(a);
		// The house uses the "index" key, like shops.
		waitUntil(() -> marked(map, "index").size() == 1);
		at(39.98, 116.47, marked(map, "index").get(0).getPosition());

		map.clickMarker(marked(map, "index").get(0));
		Intent detail = next();
		assertEquals(DataDetailPage.class.getName(), detail.getComponent().getClassName());
		// The numeric FID arrives as the string "1".
		assertEquals("1", detail.getStringExtra("FID"));
		assertEquals("142", detail.getStringExtra("OP_ID"));
	}

	@Test
	public void shopOnBaiduMapFromItsListRow() throws Exception {
		shops();
		MapActivity a = mapActivity("1", "S1");
		// Opened with isForData, the screen shows its top bar.
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_top1).getVisibility());
		BaiduMap map = baidu(a);
		waitUntil(() -> marked(map, "Information").size() == 1);
		Marker shop = marked(map, "Information").get(0);
		at(39.92, 116.41, shop.getPosition());
		// The marker sits at the raw coordinates, but the map centres on their gpsToBaidu form.
		LatLng centre = tools.gpsToBaidu("39.92", "116.41");
		at(centre.latitude, centre.longitude, map.getMapStatus().target);

		map.clickMarker(shop);
		Intent goods = next();
		assertEquals(GoodsShow2.class.getName(), goods.getComponent().getClassName());
		assertEquals("S1", goods.getStringExtra("FID"));
		assertEquals("川味馆", goods.getStringExtra("shangJiaName"));
		// Opening the goods page finishes the map screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void locationButtonOfShopMap() throws Exception {
		shops();
		MapActivity a = mapActivity("1", "S1");
		BaiduMap map = baidu(a);
		// Without a stored fix, the location button toasts and starts GoogleLocationService; no
		// user marker is added.
		a.findViewById(R.id.location).performClick();
		assertEquals("未获取到位置信息，请稍后重试！！", ShadowToast.getTextOfLatestToast());
		assertEquals(GoogleLocationService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(marked(map, "Address").isEmpty());

		located();
		// A second activity, built after the fix is stored, where the same button places the user
		// marker and its address window.
		MapActivity b = mapActivity("1", "S1");
		map = baidu(b);
		b.findViewById(R.id.location).performClick();
		LatLng here = tools.gpsToBaidu("39.9", "116.4");
		at(here.latitude, here.longitude, marked(map, "Address").get(0).getPosition());
		assertEquals("王府井大街1号", ((TextView) map.getInfoWindow().getView()).getText().toString());
	}

	@Test
	public void aShopWithoutCoordinatesGetsNoMarkerOnTheGoogleMap() throws Exception {
		// Empty coordinate strings on S5.
		server.runSql("INSERT INTO shop (FID, OP_ID, FNAME, X_POINT, Y_POINT, data_deptId, N_ZCFS, n_mainid) VALUES"
				+ " ('S5', '1', '商家名称:无址店#', '', '', 'D5', '1', 'M1')");
		located();
		MapActivity baiduMap = mapActivity("1", "S5");
		baiduMap.findViewById(R.id.mapChange).performClick();
		// The map-type dialog; tv_ggmap picks the Google map.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ggmap).performClick();
		// The intent started by the switch is built into the Google screen.
		GoogleMapActivity a = Robolectric.buildActivity(GoogleMapActivity.class, next()).setup().get();
		assertTrue(titled(google(a), "maijia").isEmpty());

		// with no entry at all, the loading dialog is hidden too
		Bundle bundle = new Bundle();
		bundle.putString("OP_ID", "1");
		ArrayList<Object> lists = new ArrayList<>();
		// One inner list with no rows.
		lists.add(new ArrayList<Object>());
		bundle.putParcelableArrayList("list_mapapp", (ArrayList) lists);
		Robolectric.buildActivity(GoogleMapActivity.class, new Intent(app, GoogleMapActivity.class).putExtras(bundle)).setup();
		replied();
	}

	@Test
	public void shopOnGoogleMap() throws Exception {
		shops();
		MapActivity baiduMap = mapActivity("1", "S1");
		baiduMap.findViewById(R.id.mapChange).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ggmap).performClick();
		// The choice is stored under mapType.
		assertEquals("google", UtilTool.getString(app, "mapType"));
		assertTrue(baiduMap.isFinishing());
		Intent intent = next();
		assertEquals(GoogleMapActivity.class.getName(), intent.getComponent().getClassName());

		GoogleMapActivity a = Robolectric.buildActivity(GoogleMapActivity.class, intent).setup().get();
		GoogleMap map = google(a);
		// Exactly one shop is passed in, so get(0) is S1.
		com.google.android.gms.maps.model.Marker shop = titled(map, "maijia").get(0);
		assertEquals(39.92, shop.getPosition().latitude, 1e-9);
		assertEquals(116.41, shop.getPosition().longitude, 1e-9);

		// and back to the Baidu map with the same shop
		a.findViewById(R.id.mapChange).performClick();
		// tv_bdmap picks the Baidu map, sending the same OP_ID and list_mapapp back to
		// MapActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_bdmap).performClick();
		assertEquals("baidu", UtilTool.getString(app, "mapType"));
		Intent back = next();
		assertEquals(MapActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("1", back.getStringExtra("OP_ID"));
		assertEquals("S1", ((Map) ((List) back.getExtras().getParcelableArrayList("list_mapapp").get(0)).get(0)).get("FID"));

		// clickInfoWindow returns the window's view, and the click starts the shop page.
		View window = map.clickInfoWindow(shop);
		assertEquals("川味馆", text(window, R.id.number));
		Intent goods = next();
		assertEquals(GoodsShow2.class.getName(), goods.getComponent().getClassName());
		assertEquals("S1", goods.getStringExtra("FID"));
		assertEquals("川味馆", goods.getStringExtra("shangJiaName"));
	}

	@Test
	public void shopsAndCouriersOnGoogleMap() throws Exception {
		shops();
		located();
		userWithCouriers();
		MapLabel baiduMap = mapLabel("1");
		// MapLabel's switch button is changeMap, while MapActivity and GoogleMapActivity use
		// mapChange.
		baiduMap.findViewById(R.id.changeMap).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ggmap).performClick();
		assertEquals("google", UtilTool.getString(app, "mapType"));
		Intent intent = next();
		assertEquals(MapLabelGoogle.class.getName(), intent.getComponent().getClassName());

		MapLabelGoogle a = Robolectric.buildActivity(MapLabelGoogle.class, intent).setup().get();
		GoogleMap map = google(a);
		waitUntil(() -> titled(map, "maijia").size() == 2 && titled(map, "songhuoren").size() == 1);
		// the user's position, titled with the address
		assertEquals(1, titled(map, "王府井大街1号").size());
		// get(1) relies on the shops coming in seeded order; the latitude check confirms it is S2.
		com.google.android.gms.maps.model.Marker s2 = titled(map, "maijia").get(1);
		assertEquals(39.93, s2.getPosition().latitude, 1e-9);

		View window = map.clickInfoWindow(s2);
		assertEquals("面馆", text(window, R.id.number));
		Intent goods = next();
		assertEquals(GoodsShow2.class.getName(), goods.getComponent().getClassName());
		assertEquals("S2", goods.getStringExtra("FID"));

		com.google.android.gms.maps.model.Marker courier = titled(map, "songhuoren").get(0);
		assertEquals(39.91, courier.getPosition().latitude, 1e-9);
		// A courier's window shows phone and name, and a tap opens the order page for c1.
		window = map.clickInfoWindow(courier);
		assertEquals("13800000001", text(window, R.id.telphone));
		assertEquals("派送员：小王", text(window, R.id.deliver));
		Intent order = next();
		assertEquals(DingDanXingQing.class.getName(), order.getComponent().getClassName());
		assertEquals("c1", order.getStringExtra("shrid"));
	}
}
