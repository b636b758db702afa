/*
 * Drives the More screen and the screens it leads to: settings, language choice, feedback, the
 * version update check, and the message list with its chat. Each test builds activities with
 * Robolectric and clicks through them. It then checks the screen opened next, toasts, dialogs,
 * values kept through UtilTool, and rows in the server's tables. login() puts the user both on the
 * server and in local storage and runs before screens that need a user. versionFile() seeds the
 * files that checkUpdate() then fetches, and noConversations() empties the Ntalker store so
 * message counts start from zero.
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.gs.baidu.util.tools;
import com.gs.googlemaps.util.GoogleLocationService;
import com.gs.util.UtilTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The device's position stored where the screens read it, and its address from reverse geocoding. */
@RunWith(RobolectricTestRunner.class)
public class MapsLocationTest extends ShopTestBase {

	/**
	 * All six keys the tests set. clearLocation walks this list, so a key set anywhere else and
	 * not added here would carry into later tests.
	 */
	private static final String[] PROPERTIES = { "location.lat", "location.lng", "location.addr",
			"location.province", "location.city", "location.district" };

	/**
	 * Timestamp of the last fix. It starts at the wall clock and grows by 40000 ms in each fix(),
	 * so every simulated location is newer than the one before it.
	 */
	private long time = System.currentTimeMillis();

	/**
	 * Runs after every test. baiduLocationStoresItsFix also calls it midway to take the fix away.
	 */
	@After
	public void clearLocation() {
		for (String p : PROPERTIES) {
			System.clearProperty(p);
		}
	}

	/** What the map stand-ins know of the place: its address and area. */
	private static void place(String addr, String province, String city, String district) {
		System.setProperty("location.addr", addr);
		System.setProperty("location.province", province);
		// A null city leaves location.city unset, or at whatever an earlier call in the same test
		// put there.
		if (city != null) {
			System.setProperty("location.city", city);
		}
		System.setProperty("location.district", district);
	}

	/** The location service as Splashy_New starts it. */
	private void startLocationService() {
		// Only the splash screen is built. The service is taken from the intent it queued, not
		// created directly, so it gets the same extras the app gives it.
		Robolectric.buildActivity(Splashy_New.class).setup();
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(GoogleLocationService.class.getName(), intent.getComponent().getClassName());
		// Flags 0 and start id 1, as for a first start.
		Robolectric.buildService(GoogleLocationService.class, intent).create().startCommand(0, 1);
	}

	/** A GPS fix from the device, 40 s after the one before. */
	private void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(10);
		// past the service's 10 s between updates
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		// Kept in step with the 40 s the looper just idled, so the fix's wall-clock time and its
		// elapsed-realtime stamp advance together.
		time += 40000;
		l.setTime(time);
		// Read after idling, so the stamp matches Robolectric's clock at delivery rather than at
		// the start of fix().
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	private boolean sent(String action) {
		// Broadcasts are not cleared during a test, so this also finds ones sent before the latest
		// fix.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void fixIsStoredAndAddressFilled() {
		place("王府井大街1号", "北京市", "北京市", "东城区");
		startLocationService();
		fix(39.9, 116.4);
		// The test waits on the address; once it is set, the coordinates checked below are
		// expected to be stored already.
		waitUntil(() -> "王府井大街1号".equals(UtilTool.getString(app, "G_address")));
		assertEquals("39.9", UtilTool.getString(app, "G_latitude"));
		assertEquals("116.4", UtilTool.getString(app, "G_longitude"));
		assertEquals("true", UtilTool.getString(app, "isLocation"));
		assertEquals("北京市", UtilTool.getString(app, "province"));
		assertEquals("北京市", UtilTool.getString(app, "city"));
		assertEquals("东城区", UtilTool.getString(app, "district"));
		// LOCATION joins province and district without the city: 北京市 + 东城区 gives 北京市东城区.
		assertEquals("北京市东城区", UtilTool.getString(app, "LOCATION"));
		// Only the first info broadcast is checked; reaching the end without one fails the test.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("cn.maplabel.action.info".equals(i.getAction())) {
				assertEquals("Position", i.getStringExtra("isSuccess"));
				return;
			}
		}
		throw new AssertionError("no position broadcast");
	}

	@Test
	public void fixOnZeroOrWithoutAddress() {
		// No place() call here, so the tests expect no address for either fix.
		startLocationService();
		// A latitude of 0 is not stored as a position, so the longitude still reads as the empty
		// string.
		fix(0, 116.4);
		waitUntil(() -> true);
		assertEquals("", UtilTool.getString(app, "G_longitude"));

		// no place known there: the position is kept, no address and no broadcast
		fix(39.9, 116.4);
		waitUntil(() -> "39.9".equals(UtilTool.getString(app, "G_latitude")));
		waitUntil(() -> true);
		assertEquals("", UtilTool.getString(app, "G_address"));
		assertFalse(sent("cn.maplabel.action.info"));
	}

	@Test
	public void movedFixMovesTheMap() throws Exception {
		server.runSql("INSERT INTO shop (FID, OP_ID, FNAME, X_POINT, Y_POINT, N_ZCFS, n_shiid) VALUES"
				+ " ('S1', '1', '商家名称:川味馆#', '116.41', '39.92', '1', '11010000')");
		place("王府井大街1号", "北京市", "北京市", "东城区");
		startLocationService();
		fix(39.9, 116.4);
		waitUntil(() -> "王府井大街1号".equals(UtilTool.getString(app, "G_address")));

		Intent intent = new Intent(app, MapLabel.class);
		Bundle bundle = new Bundle();
		bundle.putString("OP_ID", "1");
		intent.putExtras(bundle);
		MapLabel a = Robolectric.buildActivity(MapLabel.class, intent).setup().get();
		BaiduMap map = ((com.baidu.mapapi.map.SupportMapFragment) a.getSupportFragmentManager()
				.findFragmentById(R.id.map)).getBaiduMap();
		// Two markers are expected: the inserted shop and the one that later carries the Address
		// extra for the device's position.
		waitUntil(() -> map.getMarkers().size() == 2);

		// 1.1 km on: the map's position follows with the new address
		System.setProperty("location.addr", "东单北大街2号");
		// Only the address changes. Province, city and district stay as place() set them, and the
		// broadcast below is expected to carry 11010000, the n_shiid of the inserted shop row.
		fix(39.91, 116.4);
		waitUntil(() -> sent("com.liangpiaodingcan.www")
				&& "东单北大街2号".equals(((TextView) map.getInfoWindow().getView()).getText().toString()));
		// The marker is compared with the fix after tools.gpsToBaidu converts it, not with the raw
		// 39.91, 116.4.
		LatLng moved = tools.gpsToBaidu("39.91", "116.4");
		// Stays null if no marker has an Address extra, and the asserts below then fail with a
		// NullPointerException.
		Marker here = null;
		for (Marker m : map.getMarkers()) {
			if (m.getExtraInfo().containsKey("Address")) {
				here = m;
			}
		}
		assertEquals(moved.latitude, here.getPosition().latitude, 1e-9);
		assertEquals(moved.longitude, here.getPosition().longitude, 1e-9);
		// of the city the geocoder names
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			// Every such broadcast is checked, not just the first.
			if ("com.liangpiaodingcan.www".equals(i.getAction())) {
				assertEquals("11010000", i.getStringExtra("shiId"));
			}
		}
		// and the shops around are asked for again
		waitUntil(() -> map.getMarkers().size() == 2);
	}

	@Test
	public void baiduLocationStoresItsFix() {
		System.setProperty("location.lat", "31.23");
		System.setProperty("location.lng", "121.47");
		place("南京东路1号", "上海市", "上海市", "黄浦区");
		// Called with the application as context. The second call below passes the splash screen
		// instead, which is where the retry dialog is expected.
		UtilTool.initGPS("once", app, app);
		waitUntil(() -> "31.23".equals(UtilTool.getString(app, "G_latitude")));
		assertEquals("121.47", UtilTool.getString(app, "G_longitude"));
		assertEquals("南京东路1号", UtilTool.getString(app, "G_address"));
		assertEquals("上海市黄浦区", UtilTool.getString(app, "LOCATION"));
		assertEquals("true", UtilTool.getString(app, "isLocation"));

		// no fix: the retry prompt
		clearLocation();
		// With the location properties cleared no fix comes, and the test expects initGPS to end
		// in the prompt read from tv_payment.
		Splashy_New splash = Robolectric.buildActivity(Splashy_New.class).setup().get();
		UtilTool.initGPS("once", splash, app);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) prompt.findViewById(R.id.tv_payment)).getText().toString().contains("现在没有定到位置"));
	}
}
