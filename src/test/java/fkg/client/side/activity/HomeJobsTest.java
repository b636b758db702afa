/*
 * Drives the home tab and the promotion screens it leads to under Robolectric: home sections and
 * channels, the new-user red packet, channel choice, flash sales, group buying, bargains, gourmet
 * topics, featured shops, health recharge and vouchers. The @Before method inserts shop S1 with
 * dept D1 and goods 1 and 2. Each test then adds its own rows through server, logs in through
 * login where needed and builds the screen, waiting with waitUntil until replies fill the lists.
 * Lists with a header row are read through row and clickRow, which shift positions by one, and
 * items leaves headers and footers out of its count.
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gs.util.UtilTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

/** The home tab and its promotions. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends ShopTestBase {

	/**
	 * Runs before each test: it sets MapApps.ispopshow and inserts shop S1 (dept D1, seller user
	 * seller). The shop gets goods 1 红枣 with N_YUANJIA 30 and N_CAIJIA 20, and goods 2 核桃 with 50
	 * and 40.
	 */
	@Before
	public void goods() throws Exception {
		MapApps.ispopshow = true;
		server.runSql("INSERT INTO shop (FID, OP_ID, FNAME, PICNAME, data_deptId, seller_user_id)"
				+ " VALUES ('S1', '9', '名称:好味店#地址:一路1号', 'logo.png', 'D1', 'seller');"
				+ "INSERT INTO caidan (n_caidanid, shop_fid, V_CAIMING, N_YUANJIA, N_CAIJIA, FORMERPICNAME)"
				+ " VALUES (1, 'S1', '红枣', '30', '20', 'a.png###'), (2, 'S1', '核桃', '50', '40', 'b.png###')");
	}

	/** What Login stores for a user. */
	private void login(String user, String dept) {
		// One user string fills both USER_NAME and USER_ID, so a test refers to a user such as u1
		// by a single value, and UNIONID is wx- followed by it.
		UtilTool.storeUser(app, "USER_NAME", user);
		UtilTool.storeUser(app, "USER_ID", user);
		UtilTool.storeUser(app, "DEPT_ID", dept);
		UtilTool.storeUser(app, "N_ROLEID", "2");
		UtilTool.storeUser(app, "UNIONID", "wx-" + user);
	}

	private String started() {
		// Class name of the intent that next returns, for tests that only check which screen
		// opened.
		return cls(next());
	}

	/** The first picture under view. */
	private static ImageView picture(View view) {
		// Children are searched depth first before the view itself, so the first ImageView in
		// layout order is returned, or null when there is none.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ImageView found = picture(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return view instanceof ImageView ? (ImageView) view : null;
	}

	/** Row i (from 0) of a list with a header row, bound. */
	private static View row(AdapterView<?> list, int i) {
		// Position i + 1 skips the header row, so row(list, 0) is the first data row.
		return ((ListAdapter) list.getAdapter()).getView(i + 1, null, list);
	}

	private static void clickRow(AdapterView<?> list, int i) {
		// Clicks with the same shifted position, passing the bound row as the clicked view.
		list.performItemClick(row(list, i), i + 1, i + 1);
	}

	private static int count(AdapterView<?> list) {
		// Returns -1 before the list has an adapter, a count that no waitUntil condition here
		// matches.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	/** The data rows of a list (headers and footers left out); -1 before it has an adapter. */
	private static int items(View view) {
		ListView list = (ListView) view;
		return list.getAdapter() == null ? -1
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Inserts one flash sale with a limit of 10, so 3 sold shows as 30%.
	 */
	private void sale(int goods, String price, int sold, LocalDateTime start, LocalDateTime end) throws Exception {
		try (PreparedStatement st = server.getConnection().prepareStatement("INSERT INTO flash_sale"
				+ " (n_caidanid, discount_caijia, limit_count, sold_count, start_time, end_time) VALUES (?, ?, 10, ?, ?, ?)")) {
			st.setInt(1, goods);
			st.setString(2, price);
			st.setInt(3, sold);
			st.setTimestamp(4, Timestamp.valueOf(start));
			st.setTimestamp(5, Timestamp.valueOf(end));
			st.executeUpdate();
		}
	}

	/** A time later today, halfway to midnight. */
	private static LocalDateTime laterToday() {
		LocalDateTime now = LocalDateTime.now();
		// Adds half the seconds left until midnight: at 20:00 four hours remain, so the result is
		// 22:00, still today and later than now.
		return now.plusSeconds(Duration.between(now, now.toLocalDate().plusDays(1).atStartOfDay()).getSeconds() / 2);
	}

	/**
	 * Address 9 of user u1, marked default by n_default '1'; tests append it to other SQL or
	 * switch the flag to '0'.
	 */
	private static final String ADDRESS = "INSERT INTO user_address (n_shid, user_id, v_shr, n_sjhm, v_xxdz, n_default)"
			+ " VALUES (9, 'u1', '张三', '13800000000', '一路1号', '1')";

	private FKG_HomePageActivity home() {
		// The home page runs inside HomeTabLiang as its current local activity. It is returned
		// once the recommended grid holds both goods.
		HomeTabLiang tabs = Robolectric.buildActivity(HomeTabLiang.class).setup().get();
		FKG_HomePageActivity home = (FKG_HomePageActivity) tabs.getLocalActivityManager().getCurrentActivity();
		GridView goods = (GridView) home.findViewById(R.id.gv_fkgweinituijian);
		waitUntil(() -> count(goods) == 2);
		return home;
	}

	/** The channel cells of the home page's channel pager. */
	private static GridView channels(FKG_HomePageActivity home) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp_fkg_fenlei);
		// Instantiating page 0 of the pager gives the first page of channel cells.
		View page = (View) pager.getAdapter().instantiateItem(pager, 0);
		return (GridView) page.findViewById(R.id.dalei_gv);
	}

	private static void clickChannel(GridView cells, int i) {
		// Clicks cell i with its bound view, and with position and id both set to i.
		cells.performItemClick(cells.getAdapter().getView(i, null, cells), i, i);
	}

	@Test
	public void homePageShowsItsSectionsAndCollectsAShop() throws Exception {
		// Menu entries 1 and 2 become channel cells 0 and 1. The channel row links menu 2 to dept
		// D1, and every offer started an hour ago.
		server.runSql("INSERT INTO main_menu (n_mainid, v_mainname, sort) VALUES ('1', '限时抢购', 1), ('2', '好味店', 2);"
				+ "INSERT INTO channel (n_mainid, type, cat_id) VALUES ('2', '2', 'D1');"
				+ "INSERT INTO home_pick (section, n_caidanid) VALUES ('new_goods', 2);"
				+ "INSERT INTO featured_shop (FID) VALUES ('S1');"
				+ "INSERT INTO flash_sale (n_caidanid, discount_caijia, limit_count, start_time, end_time) VALUES"
				+ " (1, '9.9', 10, DATEADD('HOUR', -1, LOCALTIMESTAMP), DATEADD('HOUR', 2, LOCALTIMESTAMP));"
				+ "INSERT INTO group_offer (n_caidanid, group_price, people, starttime, endtime)"
				+ " VALUES (2, '35', 3, DATEADD('HOUR', -1, LOCALTIMESTAMP), DATEADD('HOUR', 5, LOCALTIMESTAMP));"
				+ "INSERT INTO bargain_offer (n_caidanid, final_price, start_time, end_time)"
				+ " VALUES (2, '0', DATEADD('HOUR', -1, LOCALTIMESTAMP), DATEADD('DAY', 1, LOCALTIMESTAMP))");
		png("b.png");
		login("u1", "ud1");
		FKG_HomePageActivity home = home();
		// The group offer sells goods 2 at 35 for 3 people, against its price of 40.
		assertTrue(allTexts(home.findViewById(R.id.linear_fengkuangtuangou)).contains("核桃|¥40.00|3人拼| ¥ 35.00"));
		// the bargain's goods picture loads
		ImageView picture = picture(home.findViewById(R.id.linear_kanjiamianfeina));
		waitUntil(() -> glided(picture));
		// The group offer ends 5 hours after insert, so once a few seconds have passed just under
		// 5 hours remain and the hour field reads 04.
		assertEquals("04", text(home.getWindow().getDecorView(), R.id.tv_pintuan_hour));
		assertTrue(allTexts(home.findViewById(R.id.linear_kanjiamianfeina)).contains("核桃|0人已0元拿|原价| ¥ 40.00"));
		GridView goods = (GridView) home.findViewById(R.id.gv_fkgweinituijian);
		assertTrue(allTexts(goods.getAdapter().getView(1, null, goods)).contains("核桃|¥40.00"));
		assertTrue(allTexts(home.findViewById(R.id.linear_jinrixinping)).contains("核桃|¥ 40.00 | ¥50.00"));
		// The flash session is named after its start hour, an hour ago: a sale started at 14:xx
		// reads 14点场.
		assertEquals(LocalDateTime.now().minusHours(1).getHour() + "点场",
				((TextView) home.findViewById(R.id.tv_fkg_time)).getText().toString());
		// The flash price 9.9 shows as ¥ 9.90 beside goods 1's price of 20.
		assertTrue(allTexts(home.findViewById(R.id.linear_fengkuangmiaosha)).contains("红枣| ¥ 9.90| ¥ 20.00"));

		GridView cells = channels(home);
		assertEquals("限时抢购|", allTexts(cells.getAdapter().getView(0, null, cells)));
		// Cell 1 is 好味店, whose channel row of type 2 opens the shop page for dept D1. Cell 0,
		// 限时抢购, opens TimeLimitActivity.
		clickChannel(cells, 1);
		Intent shop = next();
		assertEquals(OpenSesame_newActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("D1", shop.getStringExtra("sj_deptid"));
		clickChannel(cells, 0);
		assertEquals(TimeLimitActivity.class.getName(), started());

		// The follow view under linear_faxianhaodian has the id 123 + 21. Clicking it while logged
		// in stores a collection row for dept D1, not for FID S1.
		View heart = home.findViewById(R.id.linear_faxianhaodian).findViewById(123 + 21);
		heart.performClick();
		waitUntil(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows("SELECT * FROM collection WHERE user_id = 'u1' AND type = '1' AND target_id = 'D1'").size());

		// Goods 1 at grid position 0 opens its goods page with spid 1 and its shop's dept D1.
		goods.performItemClick(goods.getAdapter().getView(0, null, goods), 0, 0);
		Intent detail = next();
		assertEquals(GoodsDetailsFragmentActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("spid"));
		assertEquals("D1", detail.getStringExtra("dept_id"));
	}

	@Test
	public void aChannelOnTheSecondPagerPageOpensItsShop() throws Exception {
		// With twelve menu entries, pager page 1 holds only two cells and starts with 频道11, so
		// page 0 holds the first ten.
		StringBuilder menu = new StringBuilder("INSERT INTO main_menu (n_mainid, v_mainname, sort) VALUES ('1', '频道1', 1)");
		for (int i = 2; i <= 12; i++) {
			menu.append(", ('" + i + "', '频道" + i + "', " + i + ")");
		}
		server.runSql(menu + ";INSERT INTO channel (n_mainid, type, cat_id) VALUES ('11', '2', 'D1')");
		FKG_HomePageActivity home = home();
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp_fkg_fenlei);
		GridView cells = (GridView) ((View) pager.getAdapter().instantiateItem(pager, 1)).findViewById(R.id.dalei_gv);
		assertEquals(2, cells.getAdapter().getCount());
		assertEquals("频道11|", allTexts(cells.getAdapter().getView(0, null, cells)));
		clickChannel(cells, 0);
		Intent shop = next();
		assertEquals(OpenSesame_newActivity.class.getName(), cls(shop));
		assertEquals("D1", shop.getStringExtra("sj_deptid"));
	}

	@Test
	public void homePageEntriesAskALoggedOutUserToLogIn() throws Exception {
		// A menu entry, a featured shop and a banner of type active618 are seeded, with nobody
		// logged in.
		server.runSql("INSERT INTO main_menu (n_mainid, v_mainname) VALUES ('1', '砍价');"
				+ "INSERT INTO featured_shop (FID) VALUES ('S1');"
				+ "INSERT INTO home_banner (picurl, type, panduan) VALUES ('b.png', 'active618', 'true')");
		FKG_HomePageActivity home = home();
		// Both the channel cell and the follow view send a logged-out user to Login, and nothing
		// is stored.
		clickChannel(channels(home), 0);
		assertEquals(Login.class.getName(), started());
		home.findViewById(R.id.linear_faxianhaodian).findViewById(123 + 21).performClick();
		assertEquals(Login.class.getName(), started());
		assertTrue(rows("SELECT * FROM collection").isEmpty());

		// These entries open their screens without a login.
		home.findViewById(R.id.faxianhaodian_tiaodianpu).performClick();
		assertEquals(FKG_JingPinDianPuActivity.class.getName(), started());
		home.findViewById(R.id.iv_shouyesousuo).performClick();
		assertEquals(FKG_SPSouSuo_newActitvity.class.getName(), started());
		home.findViewById(R.id.tv_fenlei).performClick();
		// tv_fenlei opens its screen with currentIndex 1.
		assertEquals(1, next().getIntExtra("currentIndex", 0));

		// The banner's pager is the frame's first child. Its first page's image opens the web
		// screen, which loads active618.html.
		FrameLayout banner = (FrameLayout) home.findViewById(R.id.fl_fkg_guanggao);
		ViewPager pager = (ViewPager) banner.getChildAt(0);
		View page = (View) pager.getAdapter().instantiateItem(pager, 0);
		page.findViewById(R.id.viewpage_images).performClick();
		Intent active = next();
		assertEquals(FKG_Active_WapActivity.class.getName(), active.getComponent().getClassName());
		FKG_Active_WapActivity wap = Robolectric.buildActivity(FKG_Active_WapActivity.class, active).setup().get();
		assertTrue(shadowOf((android.webkit.WebView) wap.findViewById(R.id.wv_activecontent)).getLastLoadedUrl()
				.endsWith("active618.html"));
	}

	@Test
	public void newUserClaimsTheRedPacketsOnce() throws Exception {
		// Red packet 7 runs from today for 30 days and is listed as the new-user packet.
		server.runSql("INSERT INTO red_packet (id, title, money, lim, start_time, end_time) VALUES"
				+ " (7, '新人红包', '10', '50', CURRENT_DATE, DATEADD('DAY', 30, CURRENT_DATE));"
				+ "INSERT INTO newuser_packet (packet_id) VALUES (7)");
		login("u1", "ud1");
		home();
		// The popup shows only after the home page's reply arrives.
		waitUntil(() -> shadowOf(app).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		// Claiming stores packet 7 for u1 with status 1 and opens FKG_RedEnvelopesActivity.
		popup.getContentView().findViewById(R.id.tv_dianjilingqu).performClick();
		waitUntil(() -> FKG_RedEnvelopesActivity.class.getName().equals(started()));
		assertEquals(1, rows("SELECT * FROM user_red_packet WHERE user_id = 'u1' AND packet_id = 7 AND status = '1'").size());

		popup.dismiss();
		// Home is opened again after the claim; after a second of idle time the latest popup is
		// not showing.
		home();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
	}

	@Test
	public void choosingChannelsStoresThemAndReturns() throws Exception {
		// u1 starts with channel 1 chosen.
		server.runSql("INSERT INTO main_menu (n_mainid, v_mainname, sort) VALUES ('1', '拼团', 1), ('2', '砍价', 2);"
				+ "INSERT INTO user_channel (user_id, n_mainid) VALUES ('u1', '1')");
		login("u1", "ud1");
		org.robolectric.android.controller.ActivityController<Activity_CelectChannel> c =
				Robolectric.buildActivity(Activity_CelectChannel.class).setup();
		Activity_CelectChannel screen = c.get();
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.lv_channel);
		waitUntil(() -> count(list) == 2);
		assertEquals("拼团|", allTexts(list.getAdapter().getView(0, null, list)));
		// Clicking row 1 and then row 0 chooses channel 2 and drops channel 1. After submitting,
		// only 2 is stored and the screen finishes with result code 8888.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		screen.findViewById(R.id.channel_tijiao).performClick();
		waitUntil(screen::isFinishing);
		assertEquals(8888, shadowOf(screen).getResultCode());
		assertEquals(List.of(Map.of("n_mainid", "2")), rows("SELECT n_mainid FROM user_channel WHERE user_id = 'u1'"));
	}

	@Test
	public void loggedOutUserCannotSaveChannels() throws Exception {
		server.runSql("INSERT INTO main_menu (n_mainid, v_mainname) VALUES ('1', '拼团')");
		// No user is stored, so submitting shows 请先登录! and opens Login, while the screen stays
		// open and nothing is saved.
		Activity_CelectChannel screen = Robolectric.buildActivity(Activity_CelectChannel.class).setup().get();
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.lv_channel);
		waitUntil(() -> count(list) == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		screen.findViewById(R.id.channel_tijiao).performClick();
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		assertEquals(Login.class.getName(), started());
		assertFalse(screen.isFinishing());
		assertTrue(rows("SELECT * FROM user_channel").isEmpty());
	}
	@Test
	public void flashSaleShowsTheSessionAndRemindsOfTheNext() throws Exception {
		LocalDateTime now = LocalDateTime.now();
		// Sale 1 runs now with 3 of 10 sold. Sale 2 starts later today, so it shows under the
		// upcoming tab.
		sale(1, "9.9", 3, now.minusHours(1), now.plusHours(2));
		sale(2, "19.9", 0, laterToday(), laterToday().plusHours(1));
		login("u1", "ud1");
		TimeLimitActivity screen = Robolectric.buildActivity(TimeLimitActivity.class).setup().get();
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.timelimit_xlv);
		waitUntil(() -> items(list) == 1);
		assertEquals("正在疯抢", text(screen.getWindow().getDecorView(), R.id.tv_miaosha_title));
		// The running session shows its start as HH:mm, the title 正在疯抢 and a countdown to its end.
		assertEquals(now.minusHours(1).format(DateTimeFormatter.ofPattern("HH:mm")),
				text(screen.getWindow().getDecorView(), R.id.tv_miaosha_changci));
		assertEquals("距结束", text(screen.getWindow().getDecorView(), R.id.tv_miaosha_ju));
		View sale = row(list, 0);
		assertEquals("红枣", text(sale, R.id.tv_shangpingname));
		// 3 sold of the limit 10 gives 30%.
		assertEquals("30%", text(sale, R.id.tv_pb_limit));
		assertEquals("9.90", text(sale, R.id.tv_qianggoujiage));
		// tv_mashangqiang on a running sale opens goods 1's page.
		sale.findViewById(R.id.tv_mashangqiang).performClick();
		Intent detail = next();
		assertEquals(GoodsDetailsFragmentActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("spid"));

		// linear_jijiangkaiqiang switches to the upcoming sales, where the countdown runs to the
		// start and the button sets a reminder.
		screen.findViewById(R.id.linear_jijiangkaiqiang).performClick();
		waitUntil(() -> "核桃".equals(text(row(list, 0), R.id.tv_shangpingname)));
		assertEquals("距开始", text(screen.getWindow().getDecorView(), R.id.tv_miaosha_ju));
		TextView remind = (TextView) row(list, 0).findViewById(R.id.tv_mashangqiang);
		assertEquals("提醒我", remind.getText().toString());
		// Setting a reminder stores a flash_remind row for u1 and turns the button into 取消提醒.
		remind.performClick();
		waitUntil(() -> "取消提醒".equals(text(row(list, 0), R.id.tv_mashangqiang)));
		assertEquals(1, rows("SELECT * FROM flash_remind WHERE user_id = 'u1'").size());
	}

	@Test
	public void flashSaleRefusesALoggedOutReminderAndShowsEmptyTabs() throws Exception {
		LocalDateTime now = LocalDateTime.now();
		sale(1, "9.9", 3, now.minusHours(1), now.plusHours(2));
		sale(2, "19.9", 0, laterToday(), laterToday().plusHours(1));
		TimeLimitActivity screen = Robolectric.buildActivity(TimeLimitActivity.class).setup().get();
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.timelimit_xlv);
		waitUntil(() -> items(list) == 1);
		// 3 of 10 sold is not nearly sold out.
		screen.findViewById(R.id.linear_jijiangshouxing).performClick();
		waitUntil(() -> screen.findViewById(R.id.relat_nodata).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());

		screen.findViewById(R.id.linear_jijiangkaiqiang).performClick();
		waitUntil(() -> list.getVisibility() == View.VISIBLE && items(list) == 1);
		// With nobody logged in, the reminder click changes nothing: the button still reads 提醒我
		// and no row is stored.
		row(list, 0).findViewById(R.id.tv_mashangqiang).performClick();
		replied();
		assertEquals("提醒我", text(row(list, 0), R.id.tv_mashangqiang));
		assertTrue(rows("SELECT * FROM flash_remind").isEmpty());
	}

	/**
	 * Offer 5 sells goods 1 at 15 for groups of 3. Group 8 was opened by u2, ends in 3 hours, and
	 * u1 has joined it.
	 */
	private static final String GROUP = "INSERT INTO group_offer (id, n_caidanid, group_price, people, starttime, endtime)"
			+ " VALUES (5, 1, '15', 3, DATEADD('HOUR', -1, LOCALTIMESTAMP), DATEADD('DAY', 1, LOCALTIMESTAMP));"
			+ "INSERT INTO group_team (groupid, offer_id, user_id, dept_id, order_id, end_time)"
			+ " VALUES (8, 5, 'u2', 'ud2', '80', DATEADD('HOUR', 3, LOCALTIMESTAMP));"
			+ "INSERT INTO group_member (groupid, user_id, dept_id, order_id) VALUES (8, 'u1', 'ud1', '81')";

	@Test
	public void groupBuyingListsOffersAndTheUsersGroups() throws Exception {
		server.runSql(GROUP);
		login("u1", "ud1");
		GroupsActivity screen = Robolectric.buildActivity(GroupsActivity.class).setup().get();
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.groups_xlv);
		waitUntil(() -> items(list) == 1);
		// Row 0 is offer 5 for goods 1.
		View offer = row(list, 0);
		assertEquals("红枣", text(offer, R.id.tv_groups));
		assertEquals("3人拼 ", text(offer, R.id.tv_groups2));
		assertEquals("¥15.00", text(offer, R.id.tv_groups4));
		// Taking the offer opens the goods page with groupid 5, which is the offer id, and
		// grouptype true.
		offer.findViewById(R.id.tv_groups6).performClick();
		Intent goods = next();
		assertEquals(GoodsDetailsFragmentActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("5", goods.getStringExtra("groupid"));
		assertEquals("true", goods.getStringExtra("grouptype"));

		// My groups shows group 8 as 拼团中. Its row opens the group detail with groupid 8, the group
		// id rather than the offer id.
		screen.findViewById(R.id.linear_wodepintuan).performClick();
		replied();
		assertEquals("拼团中", text(row(list, 0), R.id.tv_groups6));
		clickRow(list, 0);
		Intent group = next();
		assertEquals(GroupsDetailActivity.class.getName(), group.getComponent().getClassName());
		assertEquals("8", group.getStringExtra("groupid"));
	}

	private GroupsDetailActivity group(String user) {
		// Logs in as user with dept d- plus user, opens group 8 and waits until the goods name is
		// shown.
		login(user, "d-" + user);
		Intent intent = new Intent(app, GroupsDetailActivity.class).putExtra("groupid", "8");
		GroupsDetailActivity screen = Robolectric.buildActivity(GroupsDetailActivity.class, intent).setup().get();
		waitUntil(() -> "红枣".equals(text(screen.getWindow().getDecorView(), R.id.tv_groups)));
		return screen;
	}

	@Test
	public void joiningAGroupGoesToCheckout() throws Exception {
		server.runSql(GROUP);
		GroupsDetailActivity screen = group("u3");
		assertEquals("3人拼团", text(screen.getWindow().getDecorView(), R.id.tv_groups2));
		// The saving is goods 1's price 20 less the group price 15, which is 5.00.
		assertEquals("拼团省5.00元", text(screen.getWindow().getDecorView(), R.id.tv_groups5));
		// The opener, the member and one open place.
		assertEquals(3, ((ViewGroup) screen.findViewById(R.id.linear_groupsdetail)).getChildCount());
		// 3 places less the opener and one member leaves 1.
		assertTrue(text(screen.getWindow().getDecorView(), R.id.tv_groupsdetail).startsWith("仅剩1个名额，"));
		screen.findViewById(R.id.tv_groups_canyupintuan).performClick();
		Intent pay = next();
		assertEquals(FKG_Payment.class.getName(), pay.getComponent().getClassName());
		// Joining hands the group price 15.0, shop dept D1, group 8 and grouptype false to
		// payment, and the detail screen finishes.
		assertEquals("15.0", pay.getStringExtra("SjHBTotal"));
		assertEquals("D1", pay.getStringExtra("SjHBDeptid"));
		assertEquals("8", pay.getStringExtra("groupid"));
		assertEquals("false", pay.getStringExtra("grouptype"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void groupDetailFollowsWhoLooksAndTheGroupsState() throws Exception {
		server.runSql(GROUP);
		GroupsDetailActivity seller = group("seller");
		// The seller of S1 may not join: a toast is shown and no screen starts.
		seller.findViewById(R.id.tv_groups_canyupintuan).performClick();
		assertEquals("不能购买自己商店的商品！", ShadowToast.getTextOfLatestToast());
		assertNull(next());

		// u1 is already a member, so the invite button shows instead of the join button.
		GroupsDetailActivity member = group("u1");
		assertEquals(View.VISIBLE, member.findViewById(R.id.tv_groups_yaoqinghaoyou).getVisibility());
		assertEquals(View.GONE, member.findViewById(R.id.tv_groups_canyupintuan).getVisibility());

		// A third member fills the 3 places, so the group reads 拼团成功. Removing that member and
		// moving the end time a minute into the past gives the timeout text instead.
		server.runSql("INSERT INTO group_member (groupid, user_id, dept_id, order_id) VALUES (8, 'u4', 'ud4', '82')");
		assertEquals("拼团成功", text(group("u3").getWindow().getDecorView(), R.id.tv_groupsdetail));
		server.runSql("DELETE FROM group_member WHERE user_id = 'u4';"
				+ "UPDATE group_team SET end_time = DATEADD('MINUTE', -1, LOCALTIMESTAMP)");
		assertEquals("活动超时，拼单失败", text(group("u3").getWindow().getDecorView(), R.id.tv_groupsdetail));
	}

	/**
	 * Goods 1 and 3 share common_id 100 with specs 大 and 小, and goods 3 costs 18 with 5 in stock.
	 * Bargain offer 6 is on goods 1, and address 9 is added for u1.
	 */
	private static final String BARGAIN = "UPDATE caidan SET common_id = 100, goods_spec = '大' WHERE n_caidanid = 1;"
			+ "INSERT INTO caidan (n_caidanid, shop_fid, V_CAIMING, N_CAIJIA, common_id, goods_spec, N_KCL)"
			+ " VALUES (3, 'S1', '红枣', '18', 100, '小', 5);"
			+ "INSERT INTO bargain_offer (id, n_caidanid, final_price, start_time, end_time)"
			+ " VALUES (6, 1, '0', DATEADD('HOUR', -1, LOCALTIMESTAMP), DATEADD('DAY', 1, LOCALTIMESTAMP));" + ADDRESS;

	@Test
	public void bargainStartsWithASpecAndAnAddress() throws Exception {
		server.runSql(BARGAIN);
		login("u1", "ud1");
		BargainActivity screen = Robolectric.buildActivity(BargainActivity.class).setup().get();
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.bargain_xlv);
		// The banner, then the offer.
		waitUntil(() -> items(list) == 2);
		assertEquals("0人已0元拿", text(row(list, 1), R.id.tv_bargain2));
		// The original price is goods 1's price of 20.
		assertEquals("原价20.00元", text(row(list, 1), R.id.tv_bargain5));
		clickRow(list, 1);
		waitUntil(() -> shadowOf(app).getLatestPopupWindow() != null);
		View specs = shadowOf(app).getLatestPopupWindow().getContentView();
		ViewGroup chips = (ViewGroup) specs.findViewById(R.id.flowlayout_xuanze);
		// Chip 1 is the spec 小, and choosing it shows goods 3's price of 18.
		assertEquals("小", ((TextView) chips.getChildAt(1)).getText().toString());
		chips.getChildAt(1).performClick();
		assertEquals("¥18.00", text(specs, R.id.tv_spjiage));
		// tv_textcontext moves on to the address popup, which lists u1's address 9.
		specs.findViewById(R.id.tv_textcontext).performClick();
		PopupWindow addresses = shadowOf(app).getLatestPopupWindow();
		AdapterView<?> lv = (AdapterView<?>) addresses.getContentView().findViewById(R.id.lv_express);
		waitUntil(() -> count(lv) == 1);
		assertEquals("张三13800000000", text(lv.getAdapter().getView(0, null, lv), R.id.tv_bargaindizhi));
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		waitUntil(() -> BargainDetailActivity.class.getName().equals(
				cls(shadowOf(app).peekNextStartedActivity())));
		Intent detail = next();
		// Choosing the address stores one bargain for goods 3 (the chosen spec) and address 9. The
		// detail screen gets the bargain's id and loads bargain_details.html with it.
		List<Map<String, Object>> bargains = rows("SELECT CAST(id AS VARCHAR) AS id, goods_id, n_shid FROM user_bargain WHERE user_id = 'u1'");
		assertEquals(1, bargains.size());
		assertEquals("3", bargains.get(0).get("goods_id"));
		assertEquals("9", bargains.get(0).get("n_shid"));
		assertEquals(bargains.get(0).get("id"), detail.getStringExtra("bargainid"));
		BargainDetailActivity page = Robolectric.buildActivity(BargainDetailActivity.class, detail).setup().get();
		assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_bargaindetailcontent)).getLastLoadedUrl()
				.endsWith("bargain_details.html?id=" + bargains.get(0).get("id")));
	}

	@Test
	public void myBargainsShowWhatIsLeftAndABargainIsNotStartedTwice() throws Exception {
		// u1's bargain 11 on goods 3 already has a cut of 5.
		server.runSql(BARGAIN + ";INSERT INTO user_bargain (id, offer_id, user_id, goods_id, n_shid, cut_money)"
				+ " VALUES (11, 6, 'u1', '3', '9', 5)");
		login("u1", "ud1");
		BargainActivity screen = Robolectric.buildActivity(BargainActivity.class).setup().get();
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.bargain_xlv);
		waitUntil(() -> items(list) == 2);
		screen.findViewById(R.id.linear_wodekanjia).performClick();
		waitUntil(() -> "继续砍价".equals(text(row(list, 1), R.id.tv_bargain6)));
		// Goods 3 costs 18, so after a cut of 5 the remaining amount is 13.00.
		assertEquals("还差13.00元", text(row(list, 1), R.id.tv_bargain5));
		clickRow(list, 1);
		Intent detail = next();
		assertEquals(BargainDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("11", detail.getStringExtra("bargainid"));

		// Starting the same goods again from the offers tab ends with the toast 您已在砍这件商品, with no
		// new row and no screen started.
		screen.findViewById(R.id.linear_kanjiashangpin).performClick();
		waitUntil(() -> "去砍价".equals(text(row(list, 1), R.id.tv_bargain6)));
		clickRow(list, 1);
		waitUntil(() -> shadowOf(app).getLatestPopupWindow() != null);
		View specs = shadowOf(app).getLatestPopupWindow().getContentView();
		specs.findViewById(R.id.tv_textcontext).performClick();
		AdapterView<?> lv = (AdapterView<?>) shadowOf(app).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_express);
		waitUntil(() -> count(lv) == 1);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		waitUntil(() -> "您已在砍这件商品".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows("SELECT * FROM user_bargain").size());
		assertNull(next());
	}

	@Test
	public void aUserWithoutAddressesAddsOneToBargain() throws Exception {
		// Offer 6 is on goods 2, which has no common_id, and u1 has no address.
		server.runSql("INSERT INTO bargain_offer (id, n_caidanid, final_price, start_time, end_time)"
				+ " VALUES (6, 2, '0', DATEADD('HOUR', -1, LOCALTIMESTAMP), DATEADD('DAY', 1, LOCALTIMESTAMP))");
		login("u1", "ud1");
		BargainActivity screen = Robolectric.buildActivity(BargainActivity.class).setup().get();
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.bargain_xlv);
		waitUntil(() -> items(list) == 2);
		// Goods without specs go straight to the addresses.
		clickRow(list, 1);
		waitUntil(() -> shadowOf(app).getLatestPopupWindow() != null);
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		replied();
		assertEquals(View.VISIBLE, list.getVisibility());
		// tv_tianjiadizhi opens AddAddress for a result.
		popup.findViewById(R.id.tv_tianjiadizhi).performClick();
		assertEquals(AddAddress.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent
				.getComponent().getClassName());
	}

	@Test
	public void gourmetTopicsLeadToTheirGoods() throws Exception {
		// A food banner for goods 2, and topic 4 with three desc pictures and one goods.
		server.runSql("INSERT INTO home_banner (place, picurl, goods_id, dept_id) VALUES ('food', 'f.png', '2', 'D1');"
				+ "INSERT INTO food_topic (id, name, picurl, logo, desc1, desc2, desc3) VALUES (4, '川菜', 't.png',"
				+ " 'l.png!640x480.png', 'd1.png!640x340.png', 'd2.png!640x170.png', 'd3.png!640x510.png');"
				+ "INSERT INTO food_goods (topic_id, n_caidanid) VALUES (4, 2)");
		GourmetChinaActivity screen = Robolectric.buildActivity(GourmetChinaActivity.class).setup().get();
		GridView goods = (GridView) screen.findViewById(R.id.pull_grid_goods);
		GridView topics = (GridView) screen.findViewById(R.id.pull_grid_tese);
		waitUntil(() -> count(goods) == 1 && count(topics) == 1);
		assertEquals("核桃", text(goods.getAdapter().getView(0, null, goods), R.id.tv_gourmetgoodsname));
		// The topic cell opens its detail, titled 川菜, which shows its goods and its three desc
		// pictures.
		topics.performItemClick(topics.getAdapter().getView(0, null, topics), 0, 0);
		Intent intent = next();
		assertEquals(GourmetChina_DetailActivity.class.getName(), intent.getComponent().getClassName());

		GourmetChina_DetailActivity topic = Robolectric.buildActivity(GourmetChina_DetailActivity.class, intent).setup().get();
		assertEquals("川菜", text(topic.getWindow().getDecorView(), R.id.tv_chinatitle));
		GridView topicGoods = (GridView) topic.findViewById(R.id.pull_grid_goods);
		waitUntil(() -> count(topicGoods) == 1);
		ViewGroup images = (ViewGroup) topic.findViewById(R.id.linear_images);
		assertEquals(3, images.getChildCount());
		assertEquals(100, images.getChildAt(1).getLayoutParams().height);
		assertEquals("¥40.00", text(topicGoods.getAdapter().getView(0, null, topicGoods), R.id.tv_gourmetgoodsjiage));
		// Goods 2 opens with spid 2 and its shop's dept D1.
		topicGoods.performItemClick(topicGoods.getAdapter().getView(0, null, topicGoods), 0, 0);
		Intent detail = next();
		assertEquals(GoodsDetailsFragmentActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("spid"));
		assertEquals("D1", detail.getStringExtra("dept_id"));
	}

	@Test
	public void featuredShopsListTheirFansAndFilterByName() throws Exception {
		// One collection row by u9 on D1 gives the featured shop 1 fan.
		server.runSql("INSERT INTO featured_shop (FID) VALUES ('S1');"
				+ "INSERT INTO collection (user_id, type, target_id) VALUES ('u9', '1', 'D1')");
		FKG_JingPinDianPuActivity screen = Robolectric.buildActivity(FKG_JingPinDianPuActivity.class).setup().get();
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.jinpindianpu_xlv);
		waitUntil(() -> items(list) == 1);
		assertEquals("好味店", text(row(list, 0), R.id.tv_dianpu_name));
		assertEquals("粉丝：1", text(row(list, 0), R.id.tv_dianpu_fensi));
		clickRow(list, 0);
		Intent shop = next();
		assertEquals(OpenSesame_newActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("D1", shop.getStringExtra("sj_deptid"));

		// A search for a name that no shop has shows relat_nodata.
		Intent search = new Intent(app, FKG_JingPinDianPuActivity.class).putExtra("dianpusearch", "无此店");
		FKG_JingPinDianPuActivity none = Robolectric.buildActivity(FKG_JingPinDianPuActivity.class, search).setup().get();
		waitUntil(() -> none.findViewById(R.id.relat_nodata).getVisibility() == View.VISIBLE);
	}

	/**
	 * Plan 3 costs 1000 for 12 months and is tied to goods 1.
	 */
	private static final String PLAN = "INSERT INTO recharge_plan (n_czid, title, n_czje, n_zsje, months, n_caidanid)"
			+ " VALUES (3, '健康套餐', '1000', '1200', 12, 1)";

	private RechargeHealthDetailActivity plan() {
		// Opens the plan list, checks plan 3's row and opens its detail through tv_cktcxq.
		RechargeHealthActivity screen = Robolectric.buildActivity(RechargeHealthActivity.class).setup().get();
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.rechargehealth_xlv);
		waitUntil(() -> items(list) == 1);
		View plan = row(list, 0);
		assertEquals("健康套餐", text(plan, R.id.tv_context));
		assertEquals("¥ 1000.00", text(plan, R.id.tv_context1));
		assertEquals("12(月)", text(plan, R.id.tv_context2));
		plan.findViewById(R.id.tv_cktcxq).performClick();
		Intent intent = next();
		assertEquals(RechargeHealthDetailActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(RechargeHealthDetailActivity.class, intent).setup().get();
	}

	@Test
	public void healthRechargeIsStoredAndGoesToPayment() throws Exception {
		server.runSql(PLAN + ";" + ADDRESS);
		login("u1", "ud1");
		RechargeHealthDetailActivity detail = plan();
		// The default address is shown on the detail.
		waitUntil(() -> allTexts(detail.findViewById(R.id.linear_context)).contains("张三  13800000000"));
		detail.findViewById(R.id.tv_lijichongzhi).performClick();
		Intent pay = awaitNext();
		assertEquals(ZhiFuActivity.class.getName(), pay.getComponent().getClassName());
		// Paying hands over price 1000 and chongzhi true. The recharge and its order share the id
		// sent as id, with status 1, amount 1000 and address 9.
		assertEquals("1000", pay.getStringExtra("price"));
		assertEquals("true", pay.getStringExtra("chongzhi"));
		List<Map<String, Object>> recharges = rows("SELECT CAST(r.id AS VARCHAR) AS id, r.status, o.amount, o.n_shid"
				+ " FROM user_recharge r JOIN recharge_order o ON o.id = r.id WHERE r.user_id = 'u1'");
		assertEquals(List.of(Map.of("id", pay.getStringExtra("id"), "status", "1", "amount", "1000", "n_shid", "9")), recharges);
	}

	@Test
	public void healthRechargeNeedsALoginAndAChosenAddress() throws Exception {
		// Replacing '1') with '0') clears the address's default flag, so no address is chosen at
		// first.
		server.runSql(PLAN + ";" + ADDRESS.replace("'1')", "'0')"));
		RechargeHealthDetailActivity out = plan();
		out.findViewById(R.id.tv_lijichongzhi).performClick();
		// While logged out, the recharge click opens Login.
		assertEquals(Login.class.getName(), started());

		login("u1", "ud1");
		RechargeHealthDetailActivity detail = plan();
		waitUntil(() -> allTexts(detail.findViewById(R.id.linear_context)).contains("张三"));
		detail.findViewById(R.id.tv_lijichongzhi).performClick();
		// When logged in with no chosen address, the click only shows 请选择地址.
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
		assertTrue(rows("SELECT * FROM user_recharge").isEmpty());
		// After the view with id 999 is clicked, trying again stores a recharge order for address
		// 9.
		detail.findViewById(999).performClick();
		detail.findViewById(R.id.tv_lijichongzhi).performClick();
		waitUntil(() -> !rows("SELECT * FROM recharge_order WHERE n_shid = '9'").isEmpty());
	}

	@Test
	public void vouchersAreListedByState() throws Exception {
		// u1 holds vouchers 1, 2 and 3. Voucher 2's end time is past and voucher 3 is used by
		// order 77, so only voucher 1 counts as unused, and u2's voucher is never listed.
		server.runSql("INSERT INTO voucher_template (templateid, dept_id, price, limit_amount, end_time) VALUES"
				+ " (1, 'D1', '10', '100', '2099-01-01'), (2, 'D1', '5', '50', '2000-01-01'), (3, 'D1', '20', '200', '2099-01-01');"
				+ "INSERT INTO user_voucher (user_id, templateid) VALUES ('u1', 1), ('u1', 2), ('u1', 3), ('u2', 1);"
				+ "INSERT INTO voucher_used (user_id, templateid, order_id) VALUES ('u1', 3, '77')");
		login("u1", "ud1");
		FKG_TemplateActivity screen = Robolectric.buildActivity(FKG_TemplateActivity.class).setup().get();
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.redenvelopes_xlv);
		waitUntil(() -> items(list) == 1);
		View voucher = row(list, 0);
		// Voucher 1 shows price 10, limit 100 and its end date, and it is used at 好味店.
		assertEquals("10", text(voucher, R.id.tv_envelopes));
		assertEquals("满100元可用", text(voucher, R.id.tv_envelopes1));
		assertEquals("2099-01-01前有效", text(voucher, R.id.tv_envelopes2));
		assertEquals("好味店使用", text(voucher, R.id.tv_envelopes3));
		clickRow(list, 0);
		// Its row opens the next screen with shop_id D1.
		assertEquals("D1", next().getStringExtra("shop_id"));

		// The used tab lists voucher 3 (20) and the expired tab lists voucher 2 (5), one row each.
		screen.findViewById(R.id.linear_yishiyong).performClick();
		waitUntil(() -> "20".equals(text(row(list, 0), R.id.tv_envelopes)));
		screen.findViewById(R.id.linear_yiguoqi).performClick();
		waitUntil(() -> "5".equals(text(row(list, 0), R.id.tv_envelopes)));
		assertEquals(1, items(list));
	}
}
