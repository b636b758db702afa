/*
 * Exercises the local-services screens through Robolectric against rows inserted into the test
 * server: the local homes, the category lists with their filter menus and chooser screens, the
 * task list, the surprise coupon page, the draw map and the news screens. The @Before method fixes
 * the device location and inserts three shops, their dishes, three categories and per-capita
 * fields, and each test adds only what its case needs. Tests build a screen with open(), wait for
 * its asynchronous load, click views or adapter rows, then check the next started intent, the
 * stored settings or the rows written back. Chooser results are handed to the list by hand with
 * receiveResult, since screens built separately are not linked.
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.gs.googlemaps.util.GoogleLocationService;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The local-services home, its lists and filters, the surprise draw and the news. */
@RunWith(RobolectricTestRunner.class)
public class LocalJobsTest extends ShopTestBase {

	/**
	 * Distances are measured from 116.30/39.90: S2 at 116.31 is 0.01 degree of longitude away,
	 * about 853 m at this latitude, S1 at 116.40 about 8.5 km, and S3 in another city far beyond,
	 * which gives the nearest-first orders the tests expect.
	 */
	@Before
	public void area() throws Exception {
		UtilTool.storeString(app, "G_longitude", "116.30");
		UtilTool.storeString(app, "G_latitude", "39.90");
		UtilTool.storeString(app, "isLocation", "true");
		// S1 and S2 are in city 11010000, S3 in 31010000; S1 and S3 share small category 201 while
		// S2 has 202. 美食 and 创业 are recommended and 外卖 is not, and sort 1 to 3 fixes the category
		// order.
		server.runSql("INSERT INTO shop (FID, OP_ID, FNAME, FNAME1, PICNAME, data_deptId, n_mainid, n_subid, n_shiid,"
				+ " N_ZCFS, X_POINT, Y_POINT) VALUES"
				+ " ('S1', '1', '名称:远味店#1#0#0#1#null#1#16#0', '地址:一路1号#1#1#0#2#null#0#12#0', 's1.png', 'D1', '2',"
				+ " '201', '11010000', '1', '116.40', '39.90'),"
				+ " ('S2', '1', '名称:近味店#1#0#0#1#null#1#16#0', '地址:二路2号#1#1#0#2#null#0#12#0', 's2.png', 'D2', '2',"
				+ " '202', '11010000', '2', '116.31', '39.90'),"
				+ " ('S3', '1', '名称:沪味店#1#0#0#1#null#1#16#0', '地址:三路3号#1#1#0#2#null#0#12#0', 's3.png', 'D3', '2',"
				+ " '201', '31010000', '1', '121.47', '31.23');"
				+ "INSERT INTO caidan (n_caidanid, shop_fid, n_lbid, V_CAIMING, N_YUANJIA, N_CAIJIA, N_KCL, N_XIAOL, FORMERPICNAME)"
				+ " VALUES (11, 'S1', 1, '烤鸭', '98', '88', 5, 30, 'ky.png###'), (12, 'S2', 1, '卤煮', '30', '25', 0, 10, ''),"
				+ " (13, 'S3', 1, '生煎', '20', '15', 9, 50, 'sj.png###');"
				+ "INSERT INTO main_menu (n_mainid, v_mainname, v_queryname, op_id, n_datatype, n_recommendvalue, sort) VALUES"
				+ " ('2', '美食', '美食', '1', '2', '1', 1), ('60', '创业', '创业', '101', '2', '1', 2),"
				+ " ('37', '外卖', '外卖', '1', '1', '0', 3);"
				+ "INSERT INTO record_field (FID, FNAME, field_value) VALUES ('S1', 'FNAME0', '人均:80元#1#1#0#2#null#0#12#0'),"
				+ " ('S2', 'FNAME0', '人均:30元#1#1#0#2#null#0#12#0'), ('S3', 'FNAME0', '人均:20元#1#1#0#2#null#0#12#0')");
	}

	// ---- helpers ----

	/** What Login stores for a user. */
	private void login(String user, String dept) {
		// Unlike the JobsTestBase version, no resume id is stored; these screens need only the
		// user and department.
		UtilTool.storeUser(app, "USER_NAME", user);
		UtilTool.storeUser(app, "USER_ID", user);
		UtilTool.storeUser(app, "DEPT_ID", dept);
		UtilTool.storeUser(app, "N_ROLEID", "2");
	}

	/** The texts of the rows a list has laid out (adapters that bind a row only once). */
	private static String laidOut(ListView list) {
		// A screen-sized layout makes the list create its visible children, and reading those
		// children rather than calling getView is what sees the bound text.
		layOut(list, 1080, 1920);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			b.append(allTexts(list.getChildAt(i)));
			b.append('\n');
		}
		return b.toString();
	}

	/** The texts of all rows an adapter view's adapter makes. */
	private static String rowTexts(AdapterView<?> list) {
		StringBuilder b = new StringBuilder();
		// GridView and ListView adapters are both read through ListAdapter; no adapter gives "".
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			b.append(allTexts(adapter.getView(i, null, list)));
			b.append('\n');
		}
		return b.toString();
	}

	private static int count(AdapterView<?> list) {
		// -1 tells "no adapter yet" apart from an adapter with no rows, so a wait on a count of 0
		// cannot pass before loading.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	private static void click(AdapterView<?> list, int position) {
		// The row view is made fresh and the position doubles as the id, so listeners that read
		// the clicked view or id get a real row.
		list.performItemClick(((ListAdapter) list.getAdapter()).getView(position, null, list), position, position);
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setClass changes the passed intent itself, so one intent should not be reused for two
		// screens.
		return Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
	}

	// ---- the local home ----

	@Test
	public void localHomeShowsCityAdsCategoriesAndRecommendationsAndOpensThem() throws Exception {
		// shiId and oldShiId name the same city, so no switch dialog appears, unlike the test
		// where they differ.
		UtilTool.storeString(app, "shiId", "11010000");
		UtilTool.storeString(app, "oldShiId", "11010000");
		UtilTool.storeString(app, "SyYhqTrue", "true");
		server.runSql("INSERT INTO running_image (xmid, place, PICNAME, ADDRESS_TYPE, ADDRESSID) VALUES"
				+ " (150, 'local', 'ad1.png', '1', 'S2')");
		HomePageXiJiu home = open(HomePageXiJiu.class, new Intent());
		GridView goods = (GridView) home.findViewById(R.id.gridView_goods_XiJiu);
		waitUntil(() -> count(goods) == 3);
		assertEquals("北京市", text(home, R.id.layout_title));
		// the 美食 tab: the goods of its shops, nearest first
		String shown = rowTexts(goods);
		// All three dishes appear, priced by N_CAIJIA rather than N_YUANJIA (卤煮 25, not 30),
		// ordered 853 m, about 8.5 km, then Shanghai.
		assertTrue(shown, shown.matches("(?s)卤煮\\|25\\|.*烤鸭\\|88\\|.*生煎\\|15\\|.*"));
		// categories: 美食 opens its list
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp_dalei);
		waitUntil(() -> pager.getAdapter() != null);
		GridView cells = (GridView) ((View) pager.getAdapter().instantiateItem(pager, 0)).findViewById(R.id.dalei_gv);
		assertEquals(3, count(cells));
		// Cell 0 is 美食, sort 1; its op_id and n_mainid become OP_ID 1 and DIANNAI 2.
		click(cells, 0);
		Intent list = next(home);
		assertEquals(DataListPage.class.getName(), cls(list));
		assertEquals("1", list.getStringExtra("OP_ID"));
		assertEquals("2", list.getStringExtra("DIANNAI"));
		assertEquals("true", list.getStringExtra("ISChengshi"));
		// a goods opens its page in its shop
		View cell = goods.getAdapter().getView(1, null, goods);
		((ViewGroup) cell.findViewById(R.id.linear_grid_item)).getChildAt(0).performClick();
		// Goods cell 1 is 烤鸭, dish 11 of shop S1, so the page opens with FID 11 and the shop's
		// department D1; OP_ID 9 comes from the screen, not from a seeded row.
		Intent page = awaitNext(home);
		assertEquals(DataDetailPage_Goods.class.getName(), cls(page));
		assertEquals("11", page.getStringExtra("FID"));
		assertEquals("9", page.getStringExtra("OP_ID"));
		assertEquals("D1", page.getStringExtra("SHANGJIADEPT_ID"));
		// the ad opens its shop
		ViewPager ads = (ViewPager) ((ViewGroup) home.findViewById(R.id.framlayout_vp)).getChildAt(0);
		waitUntil(() -> ads.getAdapter() != null);
		View ad = (View) ads.getAdapter().instantiateItem(ads, 0);
		// The ad row has ADDRESS_TYPE '1' and ADDRESSID S2, and opens that shop with the name from
		// its FNAME without the label.
		ad.findViewById(R.id.images).performClick();
		Intent shop = awaitNext(home);
		assertEquals(GoodsShow2.class.getName(), cls(shop));
		assertEquals("S2", shop.getStringExtra("FID"));
		assertEquals("近味店", shop.getStringExtra("shangJiaName"));
	}

	@Test
	public void aChosenCityOtherThanTheLocatedOneIsWhatTheHomeShowsAndAsksFor() throws Exception {
		UtilTool.storeString(app, "shiId", "11010000");
		UtilTool.storeString(app, "SyYhqTrue", "true");
		// the city switch (the home's title) lists the area database's cities
		MainActivityLiang cities = open(MainActivityLiang.class, new Intent());
		ListView names = (ListView) cities.findViewById(R.id.mainliang_list);
		// The city list comes from the app's area database, not the test server, so only its size
		// and a few names are checked.
		List<String> shown = java.util.Arrays.asList(rowTexts(names).split("\n"));
		assertTrue(shown.toString(), shown.size() > 50 && shown.get(0).equals("北京市|") && shown.contains("广州市|"));
		// Picking 上海市 closes the switch screen; the home built next shows that city rather than
		// the located 北京市.
		click(names, shown.indexOf("上海市|"));
		assertTrue(cities.isFinishing());
		// An ADDRESS_TYPE '2' row points at a dish: ADDRESSID 13 opens dish 13 in shop S3's
		// department D3, while '1' rows point at a shop.
		server.runSql("INSERT INTO running_image (xmid, place, PICNAME, ADDRESS_TYPE, ADDRESSID, n_shiid) VALUES"
				+ " (150, 'local', 'bj.png', '1', 'S1', '11010000'), (150, 'local', 'sh.png', '2', '13', '31010000')");
		HomePageXiJiu home = open(HomePageXiJiu.class, new Intent());
		GridView goods = (GridView) home.findViewById(R.id.gridView_goods_XiJiu);
		// Only 生煎 remains, so the goods grid now asks for Shanghai.
		waitUntil(() -> count(goods) == 1);
		assertEquals("上海市", text(home, R.id.layout_title));
		assertTrue(rowTexts(goods).startsWith("生煎|15|"));
		ViewPager ads = (ViewPager) ((ViewGroup) home.findViewById(R.id.framlayout_vp)).getChildAt(0);
		waitUntil(() -> ads.getAdapter() != null);
		((View) ads.getAdapter().instantiateItem(ads, 1)).findViewById(R.id.images).performClick();
		Intent goodsPage = awaitNext(home);
		assertEquals(DataDetailPage_Goods.class.getName(), cls(goodsPage));
		assertEquals("13", goodsPage.getStringExtra("FID"));
		assertEquals("D3", goodsPage.getStringExtra("SHANGJIADEPT_ID"));
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp_dalei);
		click((GridView) ((View) pager.getAdapter().instantiateItem(pager, 0)).findViewById(R.id.dalei_gv), 1);
		Intent list = next(home);
		assertEquals("101", list.getStringExtra("OP_ID"));
		// Cell 1 is 创业, op_id 101; with the chosen city the ISChengshi flag comes back "false",
		// against "true" in the first home test.
		assertEquals("false", list.getStringExtra("ISChengshi"));
	}

	@Test
	public void aHomeLocatedInAnotherCityThanTheChosenOneOffersToSwitch() throws Exception {
		// The located city 11010000 differs from the previously chosen 31010000, so the home
		// offers a switch.
		UtilTool.storeString(app, "shiId", "11010000");
		UtilTool.storeString(app, "oldShiId", "31010000");
		UtilTool.storeString(app, "SyYhqTrue", "true");
		HomePageXiJiu home = open(HomePageXiJiu.class, new Intent());
		Dialog ask = null;
		// The last showing dialog with a pay_yes button is taken; if none is found ask stays null
		// and the next line throws.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.pay_yes) != null) {
				ask = d;
			}
		}
		assertEquals("您选择的城市是上海市,您要切换到当前的城市北京市",
				((TextView) ask.findViewById(R.id.tv_payment)).getText().toString().trim());
		ask.findViewById(R.id.pay_yes).performClick();
		assertEquals("北京市", text(home, R.id.layout_title));
		// Confirming copies the located city into oldShiId, so both keys agree on the next open.
		assertEquals("11010000", UtilTool.getString(app, "oldShiId"));
	}

	@Test
	public void theMenuOpensTheFirstShopOfACategoryWithoutAList() throws Exception {
		// W2 is inserted before W1, so W1 opening shows the pick does not follow insertion order;
		// both are in 外卖, whose main_menu row has n_datatype '1'.
		server.runSql("INSERT INTO shop (FID, OP_ID, FNAME, data_deptId, n_mainid) VALUES"
				+ " ('W2', '1', '名称:二号外卖#', 'DW2', '37'), ('W1', '1', '名称:一号外卖#', 'DW1', '37')");
		UtilTool.storeString(app, "SyYhqTrue", "true");
		HomePageXiJiu home = open(HomePageXiJiu.class, new Intent());
		waitUntil(() -> ((ViewPager) home.findViewById(R.id.vp_dalei)).getAdapter() != null);
		home.findViewById(R.id.main_tv_menu).performClick();
		Intent menuIntent = next(home);
		assertEquals(Activity_menu.class.getName(), cls(menuIntent));
		Activity_menu menu = Robolectric.buildActivity(Activity_menu.class, menuIntent).setup().get();
		ListView rows = (ListView) menu.findViewById(R.id.main_menu);
		assertTrue(rowTexts(rows).contains("外卖"));
		// Row 2 is 外卖, third by sort; it opens a shop at once instead of a list, and the menu
		// finishes.
		click(rows, 2);
		Intent shop = awaitNext(menu);
		assertEquals(GoodsShow2.class.getName(), cls(shop));
		assertEquals("W1", shop.getStringExtra("FID"));
		assertEquals("一号外卖", shop.getStringExtra("shangJiaName"));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void aUserWithCouponsNotYetClaimedIsOfferedThem() throws Exception {
		// Department ud2 has claimed both coupons 5 and 6, so u2 is offered nothing; ud1 has
		// claimed only 5, leaving coupon 6 for u1.
		server.runSql("INSERT INTO coupon (N_YHID, DEPT_ID, V_YHNAME, N_YHQJE) VALUES (5, 'D1', '开业券', '10'), (6, 'D2', '新店券', '5');"
				+ "INSERT INTO user_coupon (N_YHID, user_dept_id) VALUES (5, 'ud1'), (5, 'ud2'), (6, 'ud2')");
		UtilTool.storeString(app, "SyYhqTrue", "true");
		login("u2", "ud2");
		HomePageXiJiu home = open(HomePageXiJiu.class, new Intent());
		waitUntil(() -> ((ViewPager) home.findViewById(R.id.vp_dalei)).getAdapter() != null);
		// The sleep and replied() let the coupon query answer, so the null popup means no offer
		// rather than a reply not yet in.
		Thread.sleep(300);
		replied();
		assertNull(shadowOf(app).getLatestPopupWindow());
		login("u1", "ud1");
		HomePageXiJiu again = open(HomePageXiJiu.class, new Intent());
		waitUntil(() -> shadowOf(app).getLatestPopupWindow() != null);
		// The popup's picture leads to the user's coupon screen.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.iv_popsyyhq).performClick();
		assertEquals(MyYouHuiActivity.class.getName(), cls(next(again)));
	}

	@Test
	public void theTabBarNamesTheRecommendedCategoriesAndIsLeftOutWithoutThem() throws Exception {
		UtilTool.storeString(app, "SyYhqTrue", "true");
		// With no category recommended the tab bar gets no buttons at all.
		server.runSql("UPDATE main_menu SET n_recommendvalue = '0'");
		HomePageXiJiu home = open(HomePageXiJiu.class, new Intent());
		waitUntil(() -> ((ViewPager) home.findViewById(R.id.vp_dalei)).getAdapter() != null);
		replied();
		assertEquals(0, ((RadioGroup) home.findViewById(R.id.rg_nav_content)).getChildCount());

		// The single tab takes its text from v_queryname, changed here to 地方特产, not from
		// v_mainname 美食.
		server.runSql("UPDATE main_menu SET v_queryname = '地方特产', n_recommendvalue = '1' WHERE n_mainid = '2'");
		RadioGroup tabs = open(HomePageXiJiu.class, new Intent()).findViewById(R.id.rg_nav_content);
		waitUntil(() -> tabs.getChildCount() == 1);
		assertEquals("地方特产", ((TextView) tabs.getChildAt(0)).getText().toString());
	}

	@Test
	public void aNextPageOfTheHomesGoodsThatFailedIsAskedForAgain() throws Exception {
		UtilTool.storeString(app, "shiId", "11010000");
		UtilTool.storeString(app, "oldShiId", "11010000");
		UtilTool.storeString(app, "SyYhqTrue", "true");
		// Six more dishes for S2 make nine, one more than the first page shows, since the grid
		// stops at 8.
		for (int i = 14; i <= 19; i++) {
			server.update("INSERT INTO caidan (n_caidanid, shop_fid, n_lbid, V_CAIMING, N_CAIJIA, N_KCL, N_XIAOL)"
					+ " VALUES (?, 'S2', 1, ?, '9', 5, ?)", i, "菜" + i, i);
		}
		HomePageXiJiu home = open(HomePageXiJiu.class, new Intent());
		GridView goods = (GridView) home.findViewById(R.id.gridView_goods_XiJiu);
		waitUntil(() -> count(goods) == 8);
		// offline, then with the server out of reach
		offline(() -> {
			pullUp((ViewGroup) home.findViewById(R.id.cusl));
			assertEquals(NetworkPromptActivity.class.getName(), cls(next(home)));
		});
		unreachable(() -> {
			pullUp((ViewGroup) home.findViewById(R.id.cusl));
			replied();
		});

		pullUp((ViewGroup) home.findViewById(R.id.cusl));
		waitUntil(() -> count(goods) == 9);
	}

	/** Drags a page, laid out as tall as its content, up past the load distance and lets go. */
	private static void pullUp(ViewGroup page) {
		// The second layout uses the first child's height, which only the first layout sets;
		// without that pass the height would read 0.
		layOut(page, 1080, 1920);
		layOut(page, 1080, page.getChildAt(0).getHeight());
		drag(page, 500, 480, 300, 100);
	}

	@Test
	public void noCategoriesAreAskedForOnceMoreThenReportedBusy() throws Exception {
		// With no categories the home shows the busy toast and the pager never gets an adapter.
		server.runSql("DELETE FROM main_menu");
		HomePageXiJiu home = open(HomePageXiJiu.class, new Intent());
		waitUntil(() -> "系统繁忙,稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(((ViewPager) home.findViewById(R.id.vp_dalei)).getAdapter());
	}

	@Test
	public void theOtherLocalHomeListsCategoriesAndOpensTheFirstShopThatDelivers() throws Exception {
		UtilTool.storeString(app, "shiId", "11010000");
		// Of the three 外卖 shops W3 is opened: W2 is in city 31010000, and W1, though in the chosen
		// city, is passed over with N_ZCFS '2' while W3 has '3'.
		server.runSql("INSERT INTO shop (FID, OP_ID, FNAME, data_deptId, n_mainid, n_shiid, N_ZCFS) VALUES"
				+ " ('W1', '1', '名称:堂食店#', 'DW1', '37', '11010000', '2'), ('W2', '1', '名称:沪外卖#', 'DW2', '37', '31010000', '1'),"
				+ " ('W3', '1', '名称:京外卖#', 'DW3', '37', '11010000', '3')");
		XiZangZhiMengShouYe home = open(XiZangZhiMengShouYe.class, new Intent());
		ListView list = (ListView) home.findViewById(R.id.list_xizangzhimeng);
		waitUntil(() -> count(list) == 3);
		assertEquals("北京市", text(home, R.id.layout_title));
		assertTrue(rowTexts(list).startsWith("美食|"));
		click(list, 0);
		// Row 0 is 美食, category 2, as on the other home.
		assertEquals("2", next(home).getStringExtra("DIANNAI"));
		click(list, 2);
		Intent shop = awaitNext(home);
		assertEquals(GoodsShow2.class.getName(), cls(shop));
		assertEquals("W3", shop.getStringExtra("FID"));
		assertEquals("DW3", shop.getStringExtra("SHANGJIADEPT_ID"));
	}

	// ---- lists, their filters and the city choice ----

	private DataListPage list(String opId, String dalei) {
		Intent in = new Intent();
		in.putExtra("OP_ID", opId);
		in.putExtra("DIANNAI", dalei);
		// Every list opened here carries ISChengshi "true", as the home sends for 美食.
		in.putExtra("ISChengshi", "true");
		return open(DataListPage.class, in);
	}

	/** The rows of a DataListPage list once its reply is in (footer left out). */
	private static String listed(DataListPage page) {
		ListView list = (ListView) page.findViewById(R.id.mainDisplayContent);
		StringBuilder b = new StringBuilder();
		// Footers follow the data rows, so stopping footer-count rows before the end reads the
		// data rows only.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			b.append(allTexts(list.getAdapter().getView(i, null, list)));
			b.append('\n');
		}
		return b.toString();
	}

	@Test
	public void aCategoryListShowsItsShopsNearestFirstAndOpensOne() throws Exception {
		// OP_ID 1 with DIANNAI 2 is 美食, which holds all three shops of area().
		DataListPage page = list("1", "2");
		ListView list = (ListView) page.findViewById(R.id.mainDisplayContent);
		waitUntil(() -> count(list) == 3);
		String[] shown = listed(page).split("\n");
		// The per-capita text comes from record_field FNAME0, shown with its label and two spaces;
		// 853 m is S2's distance from the stored point.
		assertTrue(shown[0], shown[0].contains("|近味店|人均:  30元|地址:  二路2号|853m|"));
		assertTrue(shown[1], shown[1].contains("|远味店|"));
		assertTrue(shown[2], shown[2].contains("|沪味店|"));
		click(list, 0);
		Intent shop = next(page);
		assertEquals(GoodsShow2.class.getName(), cls(shop));
		assertEquals("S2", shop.getStringExtra("FID"));
		assertEquals("D2", shop.getStringExtra("SHANGJIADEPT_ID"));
		assertEquals("近味店", shop.getStringExtra("shangJiaName"));
		// The address extra drops the "地址:" label the row shows.
		assertEquals("二路2号", shop.getStringExtra("V_DIZHI"));
	}

	@Test
	public void aNextPageOfACategoryListThatFailedIsAskedForAgain() throws Exception {
		// Thirteen more shops make sixteen in category 2; the first page stops at 15, so the last
		// one needs a second page.
		for (int i = 4; i <= 16; i++) {
			server.update("INSERT INTO shop (FID, OP_ID, FNAME, data_deptId, n_mainid, n_shiid, N_ZCFS, X_POINT, Y_POINT)"
					+ " VALUES (?, '1', ?, ?, '2', '11010000', '1', '116.5', '39.9')", "S" + i, "名称:店" + i + "#1#0#0#1#null#1#16#0", "D" + i);
		}
		DataListPage page = list("1", "2");
		ListView list = (ListView) page.findViewById(R.id.mainDisplayContent);
		waitUntil(() -> count(list) - list.getFooterViewsCount() == 15);
		unreachable(() -> {
			toTheEnd(list);
			replied();
		});

		toTheEnd(list);
		waitUntil(() -> count(list) - list.getFooterViewsCount() == 16);
	}

	/** Scrolls a list to its last row. */
	private static void toTheEnd(ListView list) {
		layOut(list, 1080, 1920);
		// The first layout creates rows so setSelection has something to move to; the second
		// applies it, bringing the last row into view.
		list.setSelection(list.getAdapter().getCount() - 1);
		layOut(list, 1080, 1920);
	}

	/** Project 8 (form 101, as TableAdd stores it) of the 创业 category. */
	private void project() throws Exception {
		// V_XMMC has TBLISSHOWCOLUNMNAME '0' and V_HY '1', which is why the list shows 智能农场 bare
		// but 行业 with its label.
		server.runSql("INSERT INTO form_column (OP_ID, ENAME, CNAME, SORT, TBLROW, TBLISSHOWCOLUNMNAME, FONTSIZE) VALUES"
				+ " (101, 'V_XMMC', '项目名称', '1', '1', '0', '16'), (101, 'V_HY', '行业', '1', '2', '1', '12');"
				+ "INSERT INTO form_record (FID, OP_ID, TABLENAME) VALUES (8, 101, 'T');"
				+ "INSERT INTO form_value (FID, ENAME, VAL) VALUES (8, 'V_XMMC', '智能农场'), (8, 'V_HY', '农业')");
	}

	@Test
	public void aStoredProjectIsListedWithItsColumns() throws Exception {
		project();
		DataListPage page = list("101", "60");
		ListView list = (ListView) page.findViewById(R.id.mainDisplayContent);
		waitUntil(() -> count(list) == 1);
		// The row follows those column settings: the name alone, then "行业:  农业".
		assertTrue(listed(page), listed(page).contains("|智能农场|行业:  农业|"));
		click(list, 0);
		Intent detail = next(page);
		assertEquals(DataDetailPage.class.getName(), cls(detail));
		assertEquals("8", detail.getStringExtra("FID"));
		assertEquals("101", detail.getStringExtra("OP_ID"));
	}

	@Test
	public void theLocalHomeRecommendsAStoredProjectAndOpensIt() throws Exception {
		project();
		// shiId here is 1101 rather than the eight-digit code the other tests store.
		UtilTool.storeString(app, "shiId", "1101");
		HomePageXiJiu home = open(HomePageXiJiu.class, new Intent());
		RadioGroup tabs = (RadioGroup) home.findViewById(R.id.rg_nav_content);
		waitUntil(() -> tabs.getChildCount() == 2);
		// RadioGroup.check takes a view id, so this checks the button whose id is 1; the tab's
		// list then shows project 8.
		tabs.check(1);
		ListView projects = (ListView) home.findViewById(R.id.lv_item);
		waitUntil(() -> count(projects) == 1);
		// On the home the project row shows values without column labels, unlike the category
		// list.
		assertEquals("智能农场|农业|", rowTexts(projects).trim());
		click(projects, 0);
		Intent detail = next(home);
		assertEquals(DataDetailPage.class.getName(), cls(detail));
		assertEquals("8", detail.getStringExtra("FID"));
		assertEquals("101", detail.getStringExtra("OP_ID"));
	}

	@Test
	public void aSmallCategoryChosenInTheFilterNarrowsTheList() throws Exception {
		DataListPage page = list("1", "2");
		ListView list = (ListView) page.findViewById(R.id.mainDisplayContent);
		waitUntil(() -> count(list) == 3);
		// The category title opens the small categories of 美食, led by an "all" row.
		page.findViewById(R.id.categoryTitle).performClick();
		ListView small = (ListView) page.findViewById(R.id.detailList);
		String smalls = rowTexts(small);
		assertTrue(smalls, smalls.matches("(?s)全部美食\\|.*\n中餐\\|.*\n小吃快餐\\|.*\n火锅\\|.*"));
		// Row 2 is 小吃快餐; only S2 has n_subid 202, so one shop is left.
		click(small, 2);
		waitUntil(() -> count(list) == 1);
		assertEquals("小吃快餐", text(page, R.id.categoryTitle1));
		assertTrue(listed(page).contains("|近味店|"));
	}

	@Test
	public void aHotSpotAndASortChosenInTheMenusNarrowAndOrderTheList() throws Exception {
		// Only S1 and S2 get district 11010800 and hot spot 11010801, and their ratings 4.8 and
		// 3.5 drive the rating sort below.
		server.runSql("UPDATE shop SET n_xianid = '11010800', n_redianid = '11010801' WHERE FID IN ('S1', 'S2');"
				+ "INSERT INTO record_field (FID, FNAME, field_value) VALUES ('S1', 'N_XINGJIPF', '4.8'), ('S2', 'N_XINGJIPF', '3.5')");
		UtilTool.storeString(app, "shiId", "11010000");
		DataListPage page = list("1", "2");
		ListView list = (ListView) page.findViewById(R.id.mainDisplayContent);
		waitUntil(() -> count(list) == 3);
		// the city's districts, then the hot spots of one
		page.findViewById(R.id.siteTitle).performClick();
		ListView areas = (ListView) page.findViewById(R.id.menuList);
		String shown = rowTexts(areas);
		assertTrue(shown, shown.matches("(?s)附近\\|.*\n全部热门商区\\|.*\n东城区\\|.*\n西城区\\|.*海淀区\\|.*延庆区\\|.*"));
		// Position 7 counts 附近, 全部热门商区 and then the districts in the area database's order.
		click(areas, 7); // 海淀区
		ListView spots = (ListView) page.findViewById(R.id.detailList);
		shown = rowTexts(spots);
		assertTrue(shown, shown.matches("(?s)全部海淀区\\|.*\n中关村\\|.*\n五道口\\|.*\n公主坟\\|.*"));
		// Row 1 is 中关村, the first spot after 全部海淀区; it keeps S1 and S2 and drops S3.
		click(spots, 1);
		waitUntil(() -> count(list) == 2);
		shown = listed(page);
		// Before the re-sort, distance order still puts 近味店 first.
		assertTrue(shown, shown.indexOf("近味店") < shown.indexOf("远味店") && !shown.contains("沪味店"));
		// the sorts of the list (a 等级 field left out), then one of them
		page.findViewById(R.id.sortTitle).performClick();
		ListView sorts = (ListView) page.findViewById(R.id.sortList);
		// The replace joins empty cells so each row reads as one label.
		assertEquals("默认排序|\n按距离|\n按评分|\n按发布时间|\n", rowTexts(sorts).replace("||", "|"));
		// These rows react to a raw ACTION_UP touch rather than performClick, so the event is sent
		// to row 2, 按评分.
		sorts.getAdapter().getView(2, null, sorts).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		// paiXuJiang puts the higher rating first: S1's 4.8 before S2's 3.5.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.paiXuJiang).performClick();
		waitUntil(() -> listed(page).indexOf("远味店") < listed(page).indexOf("近味店"));
		assertEquals(2, count(list));
	}

	@Test
	public void theLocatedCityIsStoredForTheListsThatShowTheChosenCity() throws Exception {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		// The address parts are set as system properties before the service starts; finally clears
		// them so later tests in the same JVM do not see them.
		System.setProperty("location.province", "北京市");
		System.setProperty("location.city", "北京市");
		System.setProperty("location.district", "海淀区");
		System.setProperty("location.addr", "一路1号");
		try {
			Robolectric.buildService(GoogleLocationService.class).create().startCommand(0, 1);
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(39.95);
			fix.setLongitude(116.30);
			fix.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(fix);
			// shiId is waited for, then province_id and district_id are checked together in one
			// string.
			waitUntil(() -> "11010000".equals(UtilTool.getString(app, "shiId")));
			assertEquals("11000000|11010800", UtilTool.getString(app, "province_id") + "|" + UtilTool.getString(app, "district_id"));
		} finally {
			for (String key : new String[] { "province", "city", "district", "addr" }) {
				System.clearProperty("location." + key);
			}
		}
		// With the located city stored, a previously chosen Shanghai and isChoosen set still leave
		// the list naming 北京市.
		UtilTool.storeString(app, "oldShiId", "31010000");
		UtilTool.storeString(app, "isChoosen", "true");
		DataListPage page = list("1", "2");
		assertEquals("北京市", text(page, R.id.chengshi));
	}

	@Test
	public void aMerchantToAddGetsItsCategoryFromTheAreaDatabase() throws Exception {
		DataListPage page = list("1", "2");
		// The click goes straight to onClick with a View carrying the menu item's id.
		View add = new View(page);
		add.setId(R.id.radio_button0); // the list's menu item 添加商户
		page.onClick(add);
		Intent ask = shadowOf(page).getNextStartedActivityForResult().intent;
		MoreHotCategory choose = Robolectric.buildActivity(MoreHotCategory.class, ask).setup().get();
		ListView daleis = (ListView) choose.findViewById(R.id.morehot_dalei);
		ListView xiaoleis = (ListView) choose.findViewById(R.id.morehot_xiaolei);
		click(daleis, 0);
		assertEquals("全部美食|\n中餐|\n小吃快餐|\n火锅|\n西餐|\n甜点饮品|\n", rowTexts(xiaoleis));
		click(xiaoleis, 1);
		// The chooser ends with result 123; passing its intent to the list by hand stores the
		// chosen big and small category ids 2 and 201.
		assertEquals(123, shadowOf(choose).getResultCode());
		shadowOf(page).receiveResult(ask, 123, shadowOf(choose).getResultIntent());
		assertEquals("2", UtilTool.getString(app, "dl_idStr"));
		assertEquals("201", UtilTool.getString(app, "xl_idStr"));
		// a category without a table of its own
		MoreHotCategory again = Robolectric.buildActivity(MoreHotCategory.class, ask).setup().get();
		ListView others = (ListView) again.findViewById(R.id.morehot_dalei);
		// The last big category is the one whose rows start 全部便民信息; one of its small categories
		// has no form table, so the list shows the refusal toast.
		click(others, others.getAdapter().getCount() - 1);
		assertEquals("全部便民信息|\n失物招领|\n二手转让|\n", rowTexts((ListView) again.findViewById(R.id.morehot_xiaolei)));
		click((ListView) again.findViewById(R.id.morehot_xiaolei), 2);
		shadowOf(page).receiveResult(ask, 123, shadowOf(again).getResultIntent());
		assertEquals("该表暂时不支持添加数据", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Form 142: FID 1 is one room in C1 for 900, FID 2 two rooms in C2 for 1500, FID 3 two rooms
	 * in C1 for 3000. Condition 1 offers 一室 and 两室 on N_HX; condition 2 ranges N_FILING_FEE from 0
	 * to 5000.
	 */
	private void houses() throws Exception {
		// houses 1 to 3: form records of form 142
		server.runSql("INSERT INTO form_column (OP_ID, ENAME, CNAME, TBLISSHOWCOLUNMNAME) VALUES (142, 'V_FANGYUANNAME',"
				+ " '名称', '0'), (142, 'N_HX', '户型', '1'), (142, 'N_CITYID', '城市', '1'), (142, 'N_COLLEGEID', '学校', '1'),"
				+ " (142, 'N_FILING_FEE', '房费', '1');"
				+ "INSERT INTO form_record (FID, OP_ID, TABLENAME) VALUES (1, 142, 'T'), (2, 142, 'T'), (3, 142, 'T');"
				+ "INSERT INTO form_value (FID, ENAME, VAL) VALUES (1, 'V_FANGYUANNAME', '一室小屋'), (2, 'V_FANGYUANNAME', '两室公寓'),"
				+ " (3, 'V_FANGYUANNAME', '两室别墅'), (1, 'N_HX', '1'), (2, 'N_HX', '2'), (3, 'N_HX', '2'), (1, 'N_CITYID', 'C1'),"
				+ " (2, 'N_CITYID', 'C2'), (3, 'N_CITYID', 'C1'), (1, 'N_FILING_FEE', '900'), (2, 'N_FILING_FEE', '1500'),"
				+ " (3, 'N_FILING_FEE', '3000');"
				+ "INSERT INTO query_condition (id, OP_ID, FIELD_NAME, FNAME, TELEPHONECONDITION, min, max, sort) VALUES"
				+ " (1, '142', '户型', 'N_HX', '3', null, null, 1), (2, '142', '房费', 'N_FILING_FEE', '5', '0', '5000', 2);"
				+ "INSERT INTO query_option (condition_id, pkid, pkvalue, sort) VALUES (1, '1', '一室', 1), (1, '2', '两室', 2)");
	}

	@Test
	public void housesAreNarrowedByTheConditionsChosenOnTheFilterScreen() throws Exception {
		houses();
		DataListPage page = list("142", "142");
		ListView list = (ListView) page.findViewById(R.id.mainDisplayContent);
		waitUntil(() -> count(list) == 3);
		page.findViewById(R.id.btn_shaixuan).performClick();
		Intent ask = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(MoreTiaoJianActivity.class.getName(), cls(ask));
		MoreTiaoJianActivity filter = Robolectric.buildActivity(MoreTiaoJianActivity.class, ask).setup().get();
		// Option views are tagged with the condition's field name and the option pkid, so "户型#2"
		// is 两室.
		waitUntil(() -> filter.findViewById(R.id.table_layout).findViewWithTag("户型#2") != null);
		assertEquals("两室", ((TextView) filter.findViewById(R.id.table_layout).findViewWithTag("户型#2")).getText().toString());
		filter.findViewById(R.id.table_layout).findViewWithTag("户型#2").performClick();
		filter.findViewById(R.id.btn_shousuo).performClick();
		assertEquals(456, shadowOf(filter).getResultCode());
		// Result 456 carries the chosen option, leaving the two houses with N_HX 2.
		shadowOf(page).receiveResult(ask, 456, shadowOf(filter).getResultIntent());
		waitUntil(() -> count(list) == 2);
		String shown = listed(page);
		assertTrue(shown, shown.contains("两室公寓") && shown.contains("两室别墅") && !shown.contains("一室"));
	}

	@Test
	public void aCityChosenFromTheCountriesNarrowsTheHouses() throws Exception {
		houses();
		// The rows form country, region and city levels; C1 and C2 are the cities under 英格兰.
		server.runSql("INSERT INTO place (id, name, parent_id, level) VALUES ('G1', '英国', null, 1), ('E1', '英格兰', 'G1', 2),"
				+ " ('C1', '伦敦', 'E1', 3), ('C2', '曼城', 'E1', 3)");
		DataListPage page = list("142", "142");
		ListView list = (ListView) page.findViewById(R.id.mainDisplayContent);
		waitUntil(() -> count(list) == 3);
		page.findViewById(R.id.rl_city).performClick();
		Intent ask = shadowOf(page).getNextStartedActivityForResult().intent;
		ChooseCorC choose = Robolectric.buildActivity(ChooseCorC.class, ask).setup().get();
		ListView cities = (ListView) choose.findViewById(R.id.ccc_city);
		waitUntil(() -> count(cities) == 2);
		String countries = rowTexts((ListView) choose.findViewById(R.id.ccc_country));
		assertTrue(countries, countries.startsWith("英国|"));
		assertTrue(rowTexts(cities).contains("伦敦"));
		// Row 1 is 曼城, C2, which keeps only FID 2.
		click(cities, 1);
		assertEquals(1234, shadowOf(choose).getResultCode());
		assertEquals("C2", shadowOf(choose).getResultIntent().getStringExtra("ID"));
		shadowOf(page).receiveResult(ask, 1234, shadowOf(choose).getResultIntent());
		waitUntil(() -> count(list) == 1);
		assertEquals("曼城", text(page, R.id.tv_city));
		assertTrue(listed(page).contains("|两室公寓|"));
		// then a college of that city
		server.runSql("INSERT INTO shop (FID, OP_ID, FNAME, PICNAME) VALUES ('K1', '141', '名称:曼城大学#', 'k1.png'),"
				+ " ('K2', '141', '名称:伦敦大学#', 'k2.png');"
				+ "INSERT INTO record_field (FID, FNAME, field_value) VALUES ('K1', 'N_CITYID', 'C2'), ('K2', 'N_CITYID', 'C1');"
				+ "INSERT INTO form_value (FID, ENAME, VAL) VALUES (2, 'N_COLLEGEID', 'K1')");
		// The college chooser asks with cityID C2, so K2 in C1 is left out; FID 2 is given college
		// K1 so it survives this filter.
		page.findViewById(R.id.rl_college).performClick();
		Intent askCollege = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals("C2", askCollege.getStringExtra("cityID"));
		ChooseCorC college = Robolectric.buildActivity(ChooseCorC.class, askCollege).setup().get();
		ListView colleges = (ListView) college.findViewById(R.id.ccc_xlv);
		waitUntil(() -> count(colleges) == 1);
		assertTrue(rowTexts(colleges).contains("曼城大学"));
		click(colleges, 0);
		assertEquals(4321, shadowOf(college).getResultCode());
		shadowOf(page).receiveResult(askCollege, 4321, shadowOf(college).getResultIntent());
		waitUntil(() -> "曼城大学".equals(text(page, R.id.tv_college)));
		// replied() lets the refiltered list arrive before checking that FID 2 is still shown.
		replied();
		assertTrue(listed(page).contains("|两室公寓|"));
	}

	@Test
	public void aTaskIsClaimedOnceWhilePlacesAreLeft() throws Exception {
		// T1 has N_MTXZSL 2 and no claims, shown as 0%; T2 has 1 and a claim by u9, shown as 100%.
		// Download addresses are stored without a scheme.
		server.runSql("INSERT INTO shop (FID, OP_ID, FNAME, FNAME1, PICNAME) VALUES"
				+ " ('T1', '130', '名称:记账App#', '奖励:5#', 't1.png'), ('T2', '130', '名称:理财App#', '奖励:8#', 't2.png');"
				+ "INSERT INTO record_field (FID, FNAME, field_value) VALUES ('T1', 'FNAME0', '大小:12#'), ('T2', 'FNAME0', '大小:20#'),"
				+ " ('T1', 'N_MTXZSL', '2'), ('T2', 'N_MTXZSL', '1'), ('T1', 'V_ANDRIONDZ', 'app.example/t1.apk'),"
				+ " ('T2', 'V_ANDRIONDZ', 'app.example/t2.apk'), ('T1', 'N_TESTTYPE', '1'), ('T2', 'N_TESTTYPE', '1');"
				+ "INSERT INTO task_claim (FID, user_id) VALUES ('T2', 'u9')");
		login("u1", "ud1");
		AppList tasks = open(AppList.class, new Intent());
		ListView list = (ListView) tasks.findViewById(R.id.applist_lv);
		waitUntil(() -> count(list) > 2);
		String shown = rowTexts(list);
		assertTrue(shown, shown.contains("名称:记账App|奖励:5|大小:12m|今日已抢0%|领取下载红包|"));
		assertTrue(shown, shown.contains("名称:理财App|奖励:8|大小:20m|今日已抢100%|"));
		// Rows 1 and 2 are T1 and T2, so list positions run one ahead.
		list.getAdapter().getView(1, null, list).findViewById(R.id.app_lingqu).performClick();
		// the dialog of task 1: claim it
		MyDialog shownDialog = (MyDialog) ShadowDialog.getLatestDialog();
		assertEquals("完成上面的任务可以获得5元的奖励", ((TextView) shownDialog.findViewById(R.id.tv_hdjlje)).getText().toString());
		shownDialog.findViewById(R.id.btn_lingqu).performClick();
		assertEquals("http://app.example/t1.apk", awaitNext(tasks).getDataString());
		assertEquals(1, rows("SELECT * FROM task_claim WHERE FID = 'T1' AND user_id = 'u1' AND N_SHZTID = '0'").size());
		// shownDialog is clicked again for task 2 below, so the screen reuses this dialog.
		assertEquals("任务进行中", ((TextView) shownDialog.findViewById(R.id.appstate)).getText().toString());
		// task 2 has no place left
		list.getAdapter().getView(2, null, list).findViewById(R.id.app_lingqu).performClick();
		shownDialog.findViewById(R.id.btn_lingqu).performClick();
		// settle(300) gives any answer time to arrive, so the null intent and empty query mean a
		// refusal rather than a pending claim.
		settle(300);
		assertNull(next(tasks));
		assertEquals(0, rows("SELECT * FROM task_claim WHERE FID = 'T2' AND user_id = 'u1'").size());
	}

	@Test
	public void aTaskAsksForLoginFirst() throws Exception {
		server.runSql("INSERT INTO shop (FID, OP_ID, FNAME, FNAME1, PICNAME) VALUES ('T1', '130', '名称:记账App#', '奖励:5#', 't1.png');"
				+ "INSERT INTO record_field (FID, FNAME, field_value) VALUES ('T1', 'FNAME0', '大小:12#'),"
				+ " ('T1', 'V_ANDRIONDZ', 'app.example/t1.apk')");
		AppList tasks = open(AppList.class, new Intent());
		ListView list = (ListView) tasks.findViewById(R.id.applist_lv);
		waitUntil(() -> count(list) > 2);
		list.getAdapter().getView(1, null, list).findViewById(R.id.app_lingqu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_lingqu).performClick();
		assertEquals(Login.class.getName(), cls(next(tasks)));
		assertTrue(tasks.isFinishing());
		assertEquals(0, rows("SELECT * FROM task_claim").size());
	}

	// ---- the surprise draw ----

	@Test
	public void theSurprisePageShowsTheShopsCouponsAndClaimsOne() throws Exception {
		// Place '3' with shop_fid S1 gives the page its picture; the coupon needs 50 spent
		// (N_YHTJ) and shows ¥10.
		server.runSql("INSERT INTO running_image (xmid, place, PICNAME, ADDRESS_TYPE, ADDRESSID, shop_fid) VALUES"
				+ " (150, '3', 'p1.png', '1', 'S1', 'S1');"
				+ "INSERT INTO coupon (N_YHID, DEPT_ID, V_YHNAME, N_YHQJE, N_YHTJ, N_SHUL) VALUES (5, 'D1', '开业券', '10', '50', '10')");
		login("u1", "ud1");
		Intent in = new Intent();
		in.putExtra("FID", "S1");
		in.putExtra("sj_dept_id", "D1");
		SurpriseActivity surprise = open(SurpriseActivity.class, in);
		ViewPager pager = (ViewPager) surprise.findViewById(R.id.Surprise_vp);
		waitUntil(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		ListView coupons = (ListView) pager.findViewById(R.id.list_yhj);
		// Coupon rows are read from laid-out children, as laidOut requires.
		waitUntil(() -> coupons.getChildCount() > 0);
		String shown = laidOut(coupons);
		assertTrue(shown, shown.startsWith("¥10|开业券|满50可用|"));
		assertTrue(shown, shown.contains("点击领取|本店优惠券|远味店|一路1号"));
		click(coupons, 0);
		waitUntil(() -> !rows("SELECT * FROM user_coupon WHERE N_YHID = 5 AND user_dept_id = 'ud1'").isEmpty());
		// Idling the main looper runs the UI update posted after the claim, so the row can show
		// 去使用.
		shadowOf(Looper.getMainLooper()).idle();
		String claimed = laidOut(coupons);
		assertTrue(claimed, claimed.contains("去使用|"));
		click(coupons, 0);
		Intent shop = awaitNext(surprise);
		assertEquals(GoodsShow2.class.getName(), cls(shop));
		assertEquals("S1", shop.getStringExtra("FID"));
		// A second click on the claimed coupon opens the shop and closes the surprise page.
		assertTrue(surprise.isFinishing());
	}

	@Test
	public void aSurpriseCouponRowReusedWhileScrollingShowsItsOwnCoupon() throws Exception {
		server.runSql("INSERT INTO running_image (xmid, place, PICNAME, ADDRESS_TYPE, ADDRESSID, shop_fid) VALUES"
				+ " (150, '3', 'p1.png', '1', 'S1', 'S1');"
				+ "INSERT INTO coupon (N_YHID, DEPT_ID, V_YHNAME, N_YHQJE, N_YHTJ, N_SHUL) VALUES"
				+ " (5, 'D1', '开业券', '10', '50', '10'), (6, 'D1', '周年券', '20', '99', '10')");
		login("u1", "ud1");
		SurpriseActivity surprise = open(SurpriseActivity.class, new Intent().putExtra("FID", "S1").putExtra("sj_dept_id", "D1"));
		ViewPager pager = (ViewPager) surprise.findViewById(R.id.Surprise_vp);
		waitUntil(() -> pager.getAdapter() != null);
		ListView coupons = (ListView) pager.findViewById(R.id.list_yhj);
		waitUntil(() -> coupons.getChildCount() > 0);
		laidOut(coupons);
		ListAdapter rows = coupons.getAdapter();
		View row = rows.getView(0, null, coupons);
		assertTrue(allTexts(row), allTexts(row).contains("开业券"));
		// Passing the first row as convertView makes the adapter rebind a reused row, whose text
		// must change to the second coupon.
		row = rows.getView(1, row, coupons);
		assertTrue(allTexts(row), allTexts(row).contains("周年券"));
	}

	@Test
	public void aSurprisePageWithNothingAsksOnceMoreThenShowsItsPicture() throws Exception {
		// No running_image or coupon rows exist for S1 here.
		ActivityController<SurpriseActivity> c = Robolectric.buildActivity(SurpriseActivity.class,
				new Intent(app, SurpriseActivity.class).putExtra("FID", "S1").putExtra("sj_dept_id", "D1")).setup();
		SurpriseActivity surprise = c.get();
		waitUntil(() -> surprise.findViewById(R.id.rel_morentupian).getVisibility() == View.VISIBLE);
		assertNull(((ViewPager) surprise.findViewById(R.id.Surprise_vp)).getAdapter());

		// closing it leaves another app's background process alone
		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("org.other", 9, new String[] { "org.other" });
		// A cached process of another package is listed; getBackgroundPackage stays null unless
		// killBackgroundProcesses was called.
		other.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Arrays.asList(other));
		c.pause().stop().destroy();
		assertNull(shadowOf(am).getBackgroundPackage());
	}

	@Test
	public void theDrawCategoryAsksForLoginThenMapsItsEntries() throws Exception {
		// Category 88 with sort 0 becomes the first cell ahead of 美食; L1 is in Beijing and L2 in
		// Shanghai.
		server.runSql("INSERT INTO main_menu (n_mainid, v_mainname, op_id, n_datatype, sort) VALUES ('88', '抽奖', '999', '2', 0);"
				+ "INSERT INTO shop (FID, OP_ID, FNAME, n_mainid, n_shiid, N_ZCFS, X_POINT, Y_POINT) VALUES"
				+ " ('L1', '999', '名称:幸运店#', '88', '11010000', '1', '116.31', '39.91'),"
				+ " ('L2', '999', '名称:外地店#', '88', '31010000', '1', '121.4', '31.2')");
		UtilTool.storeString(app, "shiId", "11010000");
		UtilTool.storeString(app, "oldShiId", "11010000");
		UtilTool.storeString(app, "SyYhqTrue", "true");
		HomePageXiJiu home = open(HomePageXiJiu.class, new Intent());
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp_dalei);
		waitUntil(() -> pager.getAdapter() != null);
		GridView cells = (GridView) ((View) pager.getAdapter().instantiateItem(pager, 0)).findViewById(R.id.dalei_gv);
		// The same cell is clicked twice: first without a user, then after login().
		click(cells, 0);
		assertEquals("您还没登录，必须先登录才可以抽奖哦", ShadowToast.getTextOfLatestToast());
		assertEquals(Login.class.getName(), cls(next(home)));
		login("u1", "ud1");
		click(cells, 0);
		Intent draw = next(home);
		assertEquals(LuckDrawMapActivity.class.getName(), cls(draw));
		LuckDrawMapActivity map = Robolectric.buildActivity(LuckDrawMapActivity.class, draw).setup().get();
		ListView list = (ListView) map.findViewById(R.id.luckdraw_list);
		// Only L1, in the stored city 11010000, is listed and marked.
		waitUntil(() -> count(list) == 1);
		assertEquals("幸运店|\n", rowTexts(list));
		BaiduMap baidu = ((MapView) map.findViewById(R.id.luckdraw_map)).getMap();
		assertEquals(1, baidu.getMarkers().size());
		// The marker opens its shop's detail with op_id 999.
		baidu.clickMarker(baidu.getMarkers().get(0));
		Intent detail = next(map);
		assertEquals(DataDetailPage.class.getName(), cls(detail));
		assertEquals("L1", detail.getStringExtra("FID"));
		assertEquals("999", detail.getStringExtra("OP_ID"));
	}

	// ---- news ----

	private void news() throws Exception {
		// News items are shop rows with OP_ID 157 whose n_subid names their category; FNAME0
		// carries the time.
		server.runSql("INSERT INTO news_category (N_SUBID, V_SUBNAME, sort) VALUES ('N1', '本地', 1), ('N2', '国际', 2);"
				+ "INSERT INTO shop (FID, OP_ID, FNAME, FNAME1, PICNAME, data_deptId, n_mainid, n_subid) VALUES"
				+ " ('E1', '157', '标题:地铁新线开通#', '简介:今天起运营#', 'e1.png', 'ud1', '34', 'N1'),"
				+ " ('E2', '157', '标题:海外见闻#', '简介:远方的事#', 'e2.png', 'ud2', '34', 'N2');"
				+ "INSERT INTO record_field (FID, FNAME, field_value) VALUES ('E1', 'FNAME0', '时间:2024-05-01 08:00#'),"
				+ " ('E2', 'FNAME0', '时间:2024-05-02 09:00#')");
	}

	@Test
	public void newsTabsListTheirCategorysNewsAndOpenOne() throws Exception {
		news();
		NewsActivity screen = open(NewsActivity.class, new Intent());
		RadioGroup tabs = (RadioGroup) screen.findViewById(R.id.rg_nav_content);
		waitUntil(() -> tabs.getChildCount() == 2);
		assertEquals("本地|国际|", allTexts(tabs));
		ViewPager pager = (ViewPager) screen.findViewById(R.id.news_vp);
		waitUntil(() -> pager.findViewById(R.id.news_pager_xlv) != null);
		ListView list = (ListView) pager.findViewById(R.id.news_pager_xlv);
		waitUntil(() -> count(list) > 2);
		// the tab bar leaves the pages the rest of the screen
		layOut(screen.getWindow().getDecorView(), 1080, 1800);
		// The pager gets most of the 1800 px height, so the tab bar does not take it.
		assertTrue(pager.getHeight() > 1000);
		String shown = rowTexts(list);
		// The time is cut to its date, and only N1's news shows on the first tab.
		assertTrue(shown, shown.contains("地铁新线开通|2024-05-01|今天起运营|") && !shown.contains("海外"));
		// pulling the list down fetches it again
		server.runSql("INSERT INTO shop (FID, OP_ID, FNAME, FNAME1, PICNAME, data_deptId, n_mainid, n_subid) VALUES"
				+ " ('E3', '157', '标题:公园开放#', '简介:周末可去#', 'e3.png', 'ud3', '34', 'N1');"
				+ "INSERT INTO record_field (FID, FNAME, field_value) VALUES ('E3', 'FNAME0', '时间:2024-05-03 10:00#')");
		pullDown(list);
		// The header reading 下拉刷新 again shows the refresh finished.
		waitUntil(() -> rowTexts(list).contains("公园开放") && header(list).startsWith("下拉刷新"));
		click(list, 1);
		Intent detail = next();
		assertEquals(GoodsDetailsActivity.class.getName(), cls(detail));
		assertEquals("E1", detail.getStringExtra("FID"));
		assertEquals("157", detail.getStringExtra("OP_ID"));
		screen.finish();
		// finish() stores the open tabs as "id##name###" each, in tab order.
		assertEquals("N1##本地###N2##国际###", UtilTool.getString(app, "newsbeanString"));
	}

	@Test
	public void savedNewsTabsStayAndTheOtherCategoriesAreOfferedToAdd() throws Exception {
		news();
		// Only N2 is saved, so the screen opens with 国际 alone and N1 is left to add.
		UtilTool.storeString(app, "newsbeanString", "N2##国际###");
		ActivityController<NewsActivity> c = Robolectric.buildActivity(NewsActivity.class, new Intent(app, NewsActivity.class)).setup();
		NewsActivity screen = c.get();
		RadioGroup tabs = (RadioGroup) screen.findViewById(R.id.rg_nav_content);
		assertEquals("国际|", allTexts(tabs));
		Thread.sleep(300);
		replied();
		screen.findViewById(R.id.news_changexiaolei).performClick();
		Dialog settings = ShadowDialog.getLatestDialog();
		GridView more = (GridView) settings.findViewById(R.id.loacl_gv);
		waitUntil(() -> count(more) == 1);
		click(more, 0);
		// The added category reaches the tab bar once the main looper idles after the dialog
		// closes.
		settings.findViewById(R.id.newsdialog_cha).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("国际|本地|", allTexts(tabs));

		// the screen as the system makes it again, with its restored page, lists the tab's news
		c.recreate();
		// After recreate() the restored pager page must still fetch and list its tab's news.
		ViewPager pager = (ViewPager) c.get().findViewById(R.id.news_vp);
		waitUntil(() -> pager.findViewById(R.id.news_pager_xlv) != null && rowTexts((ListView) pager.findViewById(R.id.news_pager_xlv)).contains("海外见闻"));
	}

	@Test
	public void aPublisherListsHisNewsAndDeletesOne() throws Exception {
		news();
		login("u1", "ud1");
		// The list shows only the logged-in department's news, ud1's E1.
		NewsAddActivity screen = open(NewsAddActivity.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.news_xlv_add);
		// The adapter count has two rows beyond the news, so one item gives 3 and deleting it
		// leaves 2.
		waitUntil(() -> count(list) > 2);
		String shown = rowTexts(list);
		assertTrue(shown, shown.contains("地铁新线开通") && !shown.contains("海外"));
		View row = list.getAdapter().getView(1, null, list);
		list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.del_btn).performClick();
		waitUntil(() -> count(list) == 2);
		// The delete removes the shop row on the server and leaves E2.
		assertTrue(rows("SELECT * FROM shop WHERE FID = 'E1'").isEmpty());
		assertEquals(1, rows("SELECT * FROM shop WHERE FID = 'E2'").size());
	}

	@Test
	public void newsContentLoadsTheItemsPage() {
		Intent in = new Intent().putExtra("OP_ID", "157").putExtra("FID", "E1");
		NewsContentActivity screen = open(NewsContentActivity.class, in);
		WebView web = (WebView) screen.findViewById(R.id.newscontent_content);
		// The URL joins MapApps.XIANGMU with the op id and FID passed as opId and pkId.
		assertEquals("http://app.example/" + MapApps.XIANGMU + "/xiangqing.jsp?opId=157&pkId=E1",
				shadowOf(web).getLastLoadedUrl());
	}
}
