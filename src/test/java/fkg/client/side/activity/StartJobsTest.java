/*
 * Tests the start-up flow against the in-process shop server: the splash's setting request and
 * where it routes, token upload, the server-address screen, the guide pager and countdown, the ad
 * page, the main tab bar and the offline prompt. Each test seeds tables with server.runSql, builds
 * activities with Robolectric and polls through ShopTestBase's helpers, because replies arrive
 * from task threads. Intents a screen starts are read back with next() and not launched, so each
 * screen under test is built directly. Preferences written by one launch are seen by later
 * launches in the same test.
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gs.net.ServiceURL;
import com.gs.util.UtilTool;
import com.gs.util.Variable;
import com.gs.view.iTab;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Launch, server address, guide, ad page, main tabs, offline prompt. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends ShopTestBase {

	@After
	public void restoreAddress() {
		// IpConfig changes these statics; the next test's screens build their URLs from them.
		MapApps.XIANGMU = "fkgapp";
		ServiceURL.DEFAULTIP = "192.0.2.1";
		ServiceURL.DEFAULTDUANKOU = "8080";
	}

	/** Opens Splashy_New, waits for its getDBType reply, lets the 3 s timer run; the screen it opens. */
	private Intent launch() {
		Robolectric.buildActivity(Splashy_New.class).setup();
		SharedPreferences ip = app.getSharedPreferences("IP_Info", 0);
		// DataBaseType appears in IP_Info only once the setting reply has been handled, so its
		// presence marks the reply as done before the timer is run.
		waitUntil(() -> ip.contains("DataBaseType"));
		// idleFor advances the looper clock, so the splash's 3 s timer fires without a real wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Takes the oldest started intent not yet read, so repeated launch() calls in one test
		// each see the route of their own launch.
		return next();
	}

	private void setting(String push) throws Exception {
		// The push value is pasted into the SQL text, so it must not contain a quote; the other
		// columns give the database type and project name the splash stores.
		server.runSql("INSERT INTO app_setting (DBType, itemName, push) VALUES ('oracle', 'SOUBAODITU_fkgkhd', '" + push + "')");
	}

	@Test
	public void firstLaunchStoresSettingAndRoutes() throws Exception {
		setting("3");
		// The application has set up both image loaders before any activity runs.
		assertNotNull(MapApps.imageLoader_2);
		assertTrue(com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited());

		// With no user stored, the first launch stores the three setting values and routes to the
		// guide.
		Intent first = launch();
		SharedPreferences ip = app.getSharedPreferences("IP_Info", 0);
		assertEquals("oracle", ip.getString("DataBaseType", null));
		assertEquals("SOUBAODITU_fkgkhd", ip.getString("project", null));
		assertEquals("3", UtilTool.getString(app, "pushmarker"));
		assertEquals(GuideActivity.class.getName(), first.getComponent().getClassName());

		// With the first launch's preferences still in place, the next launch goes to the tabs and
		// flags them with firstGo.
		Intent later = launch();
		assertEquals(HomeTabLiang.class.getName(), later.getComponent().getClassName());
		assertEquals("true", later.getStringExtra("firstGo"));

		// Once a V_PARENTID is remembered, launch routes to the ad page and passes that id on.
		UtilTool.storeUser(app, "V_PARENTID", "S1");
		Intent ad = launch();
		assertEquals(GuangGaoShouYeActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("S1", ad.getStringExtra("V_PARENTID"));
	}

	@Test
	public void enterOnTheSplashGoesToTheTabs() throws Exception {
		setting("3");
		Splashy_New splash = Robolectric.buildActivity(Splashy_New.class).setup().get();
		// Enter does not wait for the setting reply or the timer; the tabs intent is recorded at
		// once and the splash finishes.
		splash.findViewById(R.id.go_in_app).performClick();
		Intent go = next();
		assertEquals(HomeTabLiang.class.getName(), go.getComponent().getClassName());
		assertEquals("true", go.getStringExtra("login_flag"));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void jpushMarkerUploadsRememberedUsersToken() throws Exception {
		// Push marker '2' with the remember box checked makes the splash send the stored token for
		// USER_ID; the test polls user_token until exactly one row for u7 exists.
		setting("2");
		UtilTool.storeUser(app, "dlCboxIfChecked", "true");
		UtilTool.storeUser(app, "USER_ID", "u7");
		UtilTool.storeString(app, "Splashy_New_Token_Lp_new", "tok7");
		launch();
		waitUntil(() -> tokens("u7").size() == 1);
		assertEquals("tok7", tokens("u7").get(0).get("token"));
	}

	@Test
	public void forgottenUserSendsNoToken() throws Exception {
		// Without dlCboxIfChecked the launch clears USER_ID and writes no token; settle gives any
		// late request 500 ms before the table is read.
		setting("2");
		UtilTool.storeUser(app, "USER_ID", "u7");
		UtilTool.storeString(app, "Splashy_New_Token_Lp_new", "tok7");
		launch();
		settle(500);
		assertEquals("", UtilTool.getUserStr(app, "USER_ID"));
		assertTrue(tokens("u7").isEmpty());
	}

	/**
	 * Wraps the checked failure of server.query so the call can sit inside waitUntil's
	 * BooleanSupplier.
	 */
	private List<Map<String, Object>> tokens(String user) {
		try {
			return server.query("SELECT token FROM user_token WHERE user_id = ?", user);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Fills the four octets, the port and the project path in that order; texts needs at least six
	 * entries, or the loop throws ArrayIndexOutOfBoundsException.
	 */
	private void type(Activity a, String... texts) {
		int[] ids = { R.id.et1, R.id.et2, R.id.et3, R.id.et4, R.id.et5, R.id.et_xiangmu };
		for (int i = 0; i < ids.length; i++) {
			((EditText) a.findViewById(ids[i])).setText(texts[i]);
		}
	}

	@Test
	public void serverAddressIsCheckedStoredAndListed() throws Exception {
		setting("3");
		IpConfig config = Robolectric.buildActivity(IpConfig.class).setup().get();
		// Before any address has been saved, the dropdown arrow is hidden.
		assertEquals(View.GONE, config.findViewById(R.id.ipconfig_xiala2).getVisibility());
		type(config, "203", "0", "113", "5", "8080", "fkgapp");
		config.findViewById(R.id.config_button).performClick();
		// The button checks the address against the server before finishing, so the test waits and
		// does not assert at once.
		waitUntil(() -> config.isFinishing());
		Intent splash = next();
		assertEquals(Splashy_New.class.getName(), splash.getComponent().getClassName());
		SharedPreferences ip = app.getSharedPreferences("IP_Info", 0);
		assertEquals("203.0.113.5", ip.getString("IP", null));
		assertEquals("8080", ip.getString("DUANKOU", null));
		assertEquals("203.0.113.5:8080", ip.getString("ip_used", null));
		assertEquals("oracle", ip.getString("DataBaseType", null));

		// Opened again: the address is shown and listed in the dropdown; a row fills the fields.
		IpConfig again = Robolectric.buildActivity(IpConfig.class).setup().get();
		assertEquals("113", ((EditText) again.findViewById(R.id.et3)).getText().toString());
		assertEquals("5", ((EditText) again.findViewById(R.id.et4)).getText().toString());
		assertEquals(View.VISIBLE, again.findViewById(R.id.ipconfig_xiala2).getVisibility());
		// Clear empties the five address fields but leaves the saved list intact, as the dropdown
		// below shows.
		again.findViewById(R.id.clear_button).performClick();
		for (int id : new int[] { R.id.et1, R.id.et2, R.id.et3, R.id.et4, R.id.et5 }) {
			assertEquals("", ((EditText) again.findViewById(id)).getText().toString());
		}
		again.findViewById(R.id.ipconfig_xiala2).performClick();
		// The dropdown is a PopupWindow whose list holds one row per saved address, here only the
		// one saved above.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView used = (ListView) popup.getContentView().findViewById(R.id.mylistview_z);
		assertEquals(1, used.getAdapter().getCount());
		TextView row = (TextView) used.getAdapter().getView(0, null, used).findViewById(R.id.myview_textview_zlw);
		assertEquals("203.0.113.5:8080", row.getText().toString());
		// Tapping a row splits it back into the octet and port fields.
		row.performClick();
		assertEquals("203", ((EditText) again.findViewById(R.id.et1)).getText().toString());
		assertEquals("8080", ((EditText) again.findViewById(R.id.et5)).getText().toString());
	}

	@Test
	public void badServerAddressesAreRefused() throws Exception {
		setting("3");
		IpConfig config = Robolectric.buildActivity(IpConfig.class).setup().get();
		// An empty second octet is refused with a format toast before any request is made.
		type(config, "203", "", "113", "5", "8080", "fkgapp");
		config.findViewById(R.id.config_button).performClick();
		assertEquals("IP格式输入不正确", ShadowToast.getTextOfLatestToast());

		// With every octet filled but no port, the fill-in-everything toast shows instead.
		type(config, "203", "0", "113", "5", "", "fkgapp");
		config.findViewById(R.id.config_button).performClick();
		assertEquals("请把信息补充完整！", ShadowToast.getTextOfLatestToast());

		// A server that doesn't answer the method at this path.
		type(config, "203", "0", "113", "5", "8080", "other");
		// The request is answered with nothing usable: an error toast appears, the screen stays
		// open and ip_used is never written.
		config.findViewById(R.id.config_button).performClick();
		waitUntil(() -> "IP/端口号设置有误或网络状态不佳".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(config.isFinishing());
		assertFalse(app.getSharedPreferences("IP_Info", 0).contains("ip_used"));
	}

	@Test
	public void guidePagesAndCountdownOpenTabs() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		// Four guide pages, with one indicator in bottom_guide for each.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, ((LinearLayout) guide.findViewById(R.id.bottom_guide)).getChildCount());
		TextView count = (TextView) guide.findViewById(R.id.tv_daojishi);
		// The countdown label is polled in real time until it shows its two-second text; the guide
		// then finishes on its own and opens the tabs.
		waitUntil(() -> "2秒跳过".equals(count.getText().toString()));
		waitUntil(() -> guide.isFinishing());
		Intent home = next();
		assertEquals(HomeTabLiang.class.getName(), home.getComponent().getClassName());
		assertEquals("true", home.getStringExtra("firstGo"));
	}

	@Test
	public void guideLastPageOpensTabsOnce() throws Exception {
		ActivityController<GuideActivity> c = Robolectric.buildActivity(GuideActivity.class).setup();
		GuideActivity guide = c.get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		// Index 3 is the last of the four pages, the one whose click_text opens the tabs.
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, pager.getCurrentItem());
		guide.findViewById(R.id.click_text).performClick();
		assertTrue(guide.isFinishing());
		assertEquals(HomeTabLiang.class.getName(), next().getComponent().getClassName());
		// Destroying the guide has to stop its countdown; settle then runs the looper past that
		// time and no second tabs intent may be recorded.
		c.pause().stop().destroy();
		// The countdown would have opened the tabs after 6 s.
		settle(6500);
		assertNull(next());
	}

	@Test
	public void aLoggedInShopperLeavesTheGuideForTheTabs() {
		// A logged-in shopper of role 1 still reaches the tabs from the last guide page.
		UtilTool.storeUser(app, "USER_ID", "u1");
		UtilTool.storeUser(app, "N_ROLEID", "1");
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.click_text).performClick();
		assertTrue(guide.isFinishing());
		assertEquals(HomeTabLiang.class.getName(), cls(next()));
	}

	/**
	 * Seeds a one-pixel picture and two running_image rows for project 150, places '2' and '1',
	 * plus shop S1 whose name and address carry a prefix and a '#x' suffix; the ad page strips
	 * both, so FNAME '店名:小店#x' yields the extra '小店'.
	 */
	private void ads() throws Exception {
		png("ad1.png");
		server.runSql("INSERT INTO running_image (xmid, place, PICNAME) VALUES (150, '2', 'ad1.png');"
				+ "INSERT INTO running_image (xmid, place, PICNAME) VALUES (150, '1', 'home.png');"
				+ "INSERT INTO shop (FID, OP_ID, FNAME, FNAME1, data_deptId) "
				+ "VALUES ('S1', '9', '店名:小店#x', '地址:一路#x', 'D1')");
	}

	/**
	 * Returns only after the ad row is in ggsy_sl_ll and ad1.png is cached in Variable.imageMap,
	 * so callers can click and check without racing the picture download.
	 */
	private GuangGaoShouYeActivity adPage() {
		Intent i = new Intent(app, GuangGaoShouYeActivity.class).putExtra("V_PARENTID", "S1");
		GuangGaoShouYeActivity page = Robolectric.buildActivity(GuangGaoShouYeActivity.class, i).setup().get();
		LinearLayout ll = (LinearLayout) page.findViewById(R.id.ggsy_sl_ll);
		waitUntil(() -> ll.getChildCount() > 0);
		waitUntil(() -> Variable.imageMap.get("ad1.png") != null);
		return page;
	}

	@Test
	public void adPageShowsAdsAndTapOpensShop() throws Exception {
		ads();
		GuangGaoShouYeActivity page = adPage();
		LinearLayout ll = (LinearLayout) page.findViewById(R.id.ggsy_sl_ll);
		// Of the two seeded rows, only one becomes an ad row here.
		assertEquals(1, ll.getChildCount());
		assertEquals(View.VISIBLE, page.findViewById(R.id.ggsy_rl_guangao).getVisibility());
		assertTrue(Variable.imageMap.get("ad1.png") instanceof Bitmap);
		// Tapping the ad opens S1's goods page with the stripped name and address, marks it as
		// coming from the ad page and stores the shop's department id.
		ll.getChildAt(0).performClick();
		waitUntil(() -> page.isFinishing());
		Intent shop = next();
		assertEquals(GoodsShow2.class.getName(), shop.getComponent().getClassName());
		assertEquals("S1", shop.getStringExtra("FID"));
		assertEquals("小店", shop.getStringExtra("shangJiaName"));
		assertEquals("一路", shop.getStringExtra("V_DIZHI"));
		assertTrue(shop.getBooleanExtra("guanggaoshouye", false));
		assertEquals("D1", UtilTool.getString(app, "sj_dept_id"));
	}

	@Test
	public void adPageSkipAndNoAdsOpenTabs() throws Exception {
		ads();
		GuangGaoShouYeActivity page = adPage();
		// Skip opens the tabs at once, with no reply to wait for.
		page.findViewById(R.id.ggsy_btn_skip).performClick();
		assertEquals(HomeTabLiang.class.getName(), next().getComponent().getClassName());

		// With no ad rows left, the page finishes itself once the empty reply arrives and opens
		// the tabs.
		server.runSql("DELETE FROM running_image");
		Intent i = new Intent(app, GuangGaoShouYeActivity.class).putExtra("V_PARENTID", "S1");
		GuangGaoShouYeActivity empty = Robolectric.buildActivity(GuangGaoShouYeActivity.class, i).setup().get();
		waitUntil(() -> empty.isFinishing());
		assertEquals(HomeTabLiang.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void mainTabsPickedByIndexAndTouch() {
		// currentIndex 3 selects the fourth tab, ShopList2; the index is a static on HomeTabLiang,
		// read back after each touch.
		Intent i = new Intent(app, HomeTabLiang.class).putExtra("currentIndex", 3);
		HomeTabLiang home = Robolectric.buildActivity(HomeTabLiang.class, i).setup().get();
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof ShopList2);
		assertEquals(3, HomeTabLiang.currentIndex);
		iTab tab = (iTab) home.findViewById(R.id.hometab_tab);
		assertEquals(3, tab.mActiveTab);
		// A drag past the bar's right edge picks the last tab.
		long down = SystemClock.uptimeMillis();
		// A move past the bar's width selects the last tab, index 4, without a lift.
		tab.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, tab.getWidth() + 20, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, HomeTabLiang.currentIndex);
		Class<?>[] screens = { FKG_HomePageActivity.class, FenLei2Activity.class,
				MessageListActivity.class, ShopList2.class, MySelfActivity.class };
		for (int t = 0; t < 5; t++) {
			// x is the centre of tab t with the bar split in five equal parts: for a 500-pixel
			// bar, tab 2 is touched at 500 * 2.5 / 5 = 250.
			float x = tab.getWidth() * (t + 0.5f) / 5;
			long now = SystemClock.uptimeMillis();
			tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(t, HomeTabLiang.currentIndex);
			assertTrue(screens[t].isInstance(home.getLocalActivityManager().getCurrentActivity()));
		}
	}

	@Test
	public void offlineScreensOpenNetworkPrompt() throws Exception {
		setting("3");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the screens below check connectivity first and open the prompt.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(Splashy_New.class).setup();
		// The prompt is started during setup, and DataBaseType stays unset.
		assertEquals(NetworkPromptActivity.class.getName(), next().getComponent().getClassName());
		assertFalse(app.getSharedPreferences("IP_Info", 0).contains("DataBaseType"));

		Intent i = new Intent(app, GuangGaoShouYeActivity.class).putExtra("V_PARENTID", "S1");
		// The ad page makes the same check when it starts.
		Robolectric.buildActivity(GuangGaoShouYeActivity.class, i).setup();
		assertEquals(NetworkPromptActivity.class.getName(), next().getComponent().getClassName());

		NetworkPromptActivity prompt = Robolectric.buildActivity(NetworkPromptActivity.class).setup().get();
		// The prompt's back button only finishes the prompt.
		prompt.findViewById(R.id.network_prompt_back).performClick();
		assertTrue(prompt.isFinishing());
	}
}
