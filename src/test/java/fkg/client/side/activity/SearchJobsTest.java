/*
 * Exercises the category screens, the goods and shop search pages, the goods results grid with its
 * sorting, paging and filter pane, two older search screens, a shop's side category pane and the
 * price range bar. Data goes into the test server by runSql with SQL built from the arguments;
 * shop() and goods() also fill shop_search and goods_search, and their values decide which goods
 * each screen should list. Tests start a screen with Robolectric, wait for the server's rows to
 * show, click through, and feed an intent the screen started into the next screen built from it,
 * or an activity result back by receiveResult. swipeRight and drag send raw touch events to panes
 * and to the range bar.
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gs.DataBean.CaiLieBean;
import com.gs.DataBean.FKGGoodsBean;
import com.gs.DataBean.FenLeiBean;
import com.gs.DataBean.GoodsSearchBean;
import com.gs.DataBean.MainGoodsBean;
import com.gs.util.UtilTool;
import com.gs.view.FlowLayout;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Categories, the search page, goods results and filters, the side pane. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest extends ShopTestBase {

	/**
	 * Puts a shop on main menu `menu` and its kind into shop_search; the stored FNAME 名称:S2店#
	 * reaches the screens as S2店, as the goods page test checks.
	 */
	private void shop(String fid, String dept, String menu, String kind) throws Exception {
		server.runSql("INSERT INTO shop (FID, OP_ID, FNAME, data_deptId, data_mbid, n_mainid, iffp_value) VALUES ('"
				+ fid + "', '9', '名称:" + fid + "店#', '" + dept + "', 'mb" + fid + "', '" + menu + "', '1');"
				+ "INSERT INTO shop_search VALUES ('" + fid + "', '" + kind + "')");
	}

	/**
	 * Each goods gets original price 99, stock 10 and sort equal to its id, so unsorted results
	 * come in id order; a null cat is written as SQL NULL.
	 */
	private void goods(int id, String shop, String name, String price, String cat, int sales) throws Exception {
		server.runSql("INSERT INTO caidan (n_caidanid, shop_fid, V_CAIMING, N_YUANJIA, N_CAIJIA, N_KCL, N_XIAOL, sort)"
				+ " VALUES (" + id + ", '" + shop + "', '" + name + "', '99', '" + price + "', 10, " + sales + ", " + id + ");"
				+ "INSERT INTO goods_search (n_caidanid, CAT_ID) VALUES (" + id + ", " + (cat == null ? "NULL" : "'" + cat + "'") + ")");
	}

	/** 数码 > 手机 > 智能机, 老人机; 服装 > 男装 > 衬衫, and 男装's own goods. */
	private void categories() throws Exception {
		// Parent 0 marks a top category; 11 and 21 are the second level and 111, 112 and 211 the
		// third.
		server.runSql("INSERT INTO goods_cat (CAT_ID, CAT_PARENT_ID, CAT_NAME, sort) VALUES"
				+ " ('1', '0', '数码', 1), ('2', '0', '服装', 2), ('11', '1', '手机', 1), ('111', '11', '智能机', 1),"
				+ " ('112', '11', '老人机', 2), ('21', '2', '男装', 1), ('211', '21', '衬衫', 1)");
		shop("S1", "D1", "m1", "1");
		// One goods on the leaf 衬衫, one on 男装 itself and one on 智能机, so a search by a parent
		// category can be told apart from one by a leaf.
		goods(1, "S1", "白衬衫", "59", "211", 5);
		goods(2, "S1", "夹克", "199", "21", 2);
		goods(3, "S1", "智能机X", "1999", "111", 9);
	}

	private static List<String> names(GridView grid) {
		List<String> names = new ArrayList<>();
		// Answers an empty list while the grid has no adapter, so waiting comparisons stay false
		// rather than throwing.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			names.add(((FKGGoodsBean) grid.getAdapter().getItem(i)).getGoods_name());
		}
		return names;
	}

	private static GridView grid(android.app.Activity a) {
		// The PullToRefreshGridView only wraps the grid that holds the adapter.
		return ((PullToRefreshGridView) a.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
	}

	private static void swipeRight(View view) {
		// Press at x 10, move to x 200 and release there, with a 2 px vertical drift; the panes
		// close on this rightward swipe.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 12, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 12, 0));
	}

	// The categories tab, its sub-categories, on to the goods found.
	@Test
	public void categoriesTabShowsSubCategoriesAndOpensTheirGoods() throws Exception {
		categories();
		HomeTabLiang tabs = Robolectric.buildActivity(HomeTabLiang.class,
				new Intent(app, HomeTabLiang.class).putExtra("currentIndex", 1)).setup().get();
		// HomeTabLiang hosts the categories tab under the id "1" when started at index 1.
		FenLei2Activity fenlei = (FenLei2Activity) tabs.getLocalActivityManager().getActivity("1");
		ListView left = fenlei.findViewById(R.id.lv_market);
		ViewGroup right = fenlei.findViewById(R.id.linear_context);
		// Only the two top categories go to the left list; the right side shows the second and
		// third levels under the first one, 数码.
		waitUntil(() -> withText(right, "智能机") != null);
		assertEquals(2, left.getAdapter().getCount());
		assertEquals("服装", ((FenLeiBean) left.getAdapter().getItem(1)).getV_mainname());
		assertNotNull(withText(right, "手机"));
		assertNotNull(withText(right, "老人机"));

		left.performItemClick(null, 1, 1);
		waitUntil(() -> withText(right, "衬衫") != null);
		// Picking 服装 replaces the right side, so 数码's 手机 is gone.
		assertNull(withText(right, "手机"));

		((View) withText(right, "衬衫").getParent()).performClick();
		Intent cell = next();
		assertEquals(FKGShangPinSouSuo_newActitvity.class.getName(), cell.getComponent().getClassName());
		assertEquals("211", cell.getStringExtra("flid"));
		assertEquals("衬衫", cell.getStringExtra("CAT_NAME"));
		FKGShangPinSouSuo_newActitvity results = Robolectric.buildActivity(FKGShangPinSouSuo_newActitvity.class, cell).setup().get();
		// Category 211 finds only 白衬衫; the grid name equals the cell's CAT_NAME.
		waitUntil(() -> names(grid(results)).equals(List.of("白衬衫")));
		assertEquals("衬衫", ((TextView) results.findViewById(R.id.search_name)).getText().toString());

		// A sub-category's header: its goods and those of the categories below it.
		((View) withText(right, "男装").getParent()).performClick();
		Intent header = next();
		assertEquals("21", header.getStringExtra("parent_flid"));
		FKGShangPinSouSuo_newActitvity all = Robolectric.buildActivity(FKGShangPinSouSuo_newActitvity.class, header).setup().get();
		// Started by parent_flid 21, the results hold 夹克 of 男装 and 白衬衫 of its child 衬衫.
		waitUntil(() -> names(grid(all)).equals(List.of("白衬衫", "夹克")));
		assertEquals("男装", ((TextView) all.findViewById(R.id.search_name)).getText().toString());

		fenlei.findViewById(R.id.shangpinsearch).performClick();
		assertEquals(FKG_SPSouSuo_newActitvity.class.getName(), next().getComponent().getClassName());
	}

	// The older categories screen: main menus, their goods, on to a goods page.
	@Test
	public void marketMenusShowTheirGoodsAndOpenTheGoodsPage() throws Exception {
		// Menu m3 gets no shop, so it is the empty menu clicked at the end.
		server.runSql("INSERT INTO main_menu (n_mainid, v_mainname, sort) VALUES ('m1', '美食', 1), ('m2', '超市', 2), ('m3', '空', 3)");
		shop("S1", "D1", "m1", "2");
		shop("S2", "D2", "m2", "2");
		goods(1, "S1", "面条", "12", null, 0);
		goods(2, "S2", "牛奶", "6.5", null, 0);
		FenLeiActivity fenlei = Robolectric.buildActivity(FenLeiActivity.class).setup().get();
		ListView menus = fenlei.findViewById(R.id.lv_market);
		GridView grid = grid(fenlei);
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		assertEquals(3, menus.getAdapter().getCount());
		assertEquals("面条", ((MainGoodsBean) grid.getAdapter().getItem(0)).getName());

		menus.performItemClick(null, 1, 1);
		waitUntil(() -> "牛奶".equals(((MainGoodsBean) grid.getAdapter().getItem(0)).getName()));
		TextView price = grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_maingoodsjiage);
		assertEquals("¥6.5", price.getText().toString());

		// The goods grid has no leading row, so position 0 is the first goods, unlike the lists
		// here.
		grid.performItemClick(null, 0, 0);
		Intent page = awaitNext();
		assertEquals(DataDetailPage_Goods.class.getName(), page.getComponent().getClassName());
		// FID carries the goods id 2, while SHANGJIAID and SHANGJIADEPT_ID carry its shop S2 and
		// dept D2.
		assertEquals("2", page.getStringExtra("FID"));
		assertEquals("S2", page.getStringExtra("SHANGJIAID"));
		assertEquals("D2", page.getStringExtra("SHANGJIADEPT_ID"));
		assertEquals("S2店", page.getStringExtra("shangJiaName"));
		assertEquals("D2", UtilTool.getString(app, "sj_dept_id"));

		// A menu without goods: the no-data view instead of the grid.
		menus.performItemClick(null, 2, 2);
		waitUntil(() -> fenlei.findViewById(R.id.relat_nodata).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, fenlei.findViewById(R.id.pull_refresh_grid).getVisibility());

		fenlei.findViewById(R.id.shangpinsearch).performClick();
		assertEquals(ShangPinSouSuoActitvity.class.getName(), next().getComponent().getClassName());
	}

	// Hot words, history chips and clearing them, goods search.
	@Test
	public void searchPageKeepsHistoryAndOpensGoodsResults() throws Exception {
		server.runSql("INSERT INTO search_word (SEARCH_KEYWORD, sort) VALUES ('苹果', 1), ('衬衫', 2)");
		ActivityController<FKG_SPSouSuo_newActitvity> controller = Robolectric.buildActivity(FKG_SPSouSuo_newActitvity.class).setup();
		FKG_SPSouSuo_newActitvity search = controller.get();
		FlowLayout hot = search.findViewById(R.id.flowlayout);
		FlowLayout history = search.findViewById(R.id.flowlayout2);
		waitUntil(() -> hot.getChildCount() == 2);
		assertEquals("衬衫", ((TextView) hot.getChildAt(1)).getText().toString());

		EditText entry = search.findViewById(R.id.et_entry);
		// An empty entry starts nothing.
		search.onEditorAction(entry, EditorInfo.IME_ACTION_SEARCH, null);
		assertNull(next());
		entry.setText("手机");
		assertTrue(search.onEditorAction(entry, EditorInfo.IME_ACTION_SEARCH, null));
		Intent results = next();
		assertEquals(FKGShangPinSouSuo_newActitvity.class.getName(), results.getComponent().getClassName());
		assertEquals("手机", results.getStringExtra("shangpinsearch"));
		hot.getChildAt(0).performClick();
		assertEquals("苹果", next().getStringExtra("shangpinsearch"));
		// History is stored as one string joined by '#', newest first: 苹果 after 手机 gives 苹果#手机.
		assertEquals("苹果#手机", UtilTool.getString(app, "SouSuoCi"));

		// Pause and resume rebuild the history chips from what was stored.
		controller.pause().resume();
		assertEquals(2, history.getChildCount());
		assertEquals("手机", ((TextView) history.getChildAt(1)).getText().toString());
		history.getChildAt(1).performClick();
		// Searching again from a chip moves that word to the front.
		assertEquals("手机#苹果", UtilTool.getString(app, "SouSuoCi"));
		controller.pause().resume();
		assertEquals("手机", ((TextView) history.getChildAt(0)).getText().toString());

		search.findViewById(R.id.iv_search_clear).performClick();
		assertEquals(0, history.getChildCount());
		// Clearing leaves an empty string under SouSuoCi, not a missing key.
		assertEquals("", UtilTool.getString(app, "SouSuoCi"));

		search.findViewById(R.id.iv_search_show).performClick();
		assertEquals(View.GONE, hot.getVisibility());
	}

	// Searching shops, and the quick menu to the tabs.
	@Test
	public void searchPageSearchesShopsAndOpensTabs() {
		FKG_SPSouSuo_newActitvity search = Robolectric.buildActivity(FKG_SPSouSuo_newActitvity.class).setup().get();
		search.findViewById(R.id.linear_searchtext).performClick();
		// The kind menu opens in a popup; picking 店铺 closes it and makes the next search go to the
		// shops list.
		PopupWindow kinds = shadowOf(app).getLatestPopupWindow();
		kinds.getContentView().findViewById(R.id.pop_lineardianpu).performClick();
		assertFalse(kinds.isShowing());
		assertEquals("店铺", ((TextView) search.findViewById(R.id.tv_serachtext)).getText().toString());
		EditText entry = search.findViewById(R.id.et_entry);
		entry.setText("小馆");
		search.onEditorAction(entry, EditorInfo.IME_ACTION_SEARCH, null);
		Intent shops = next();
		assertEquals(FKG_JingPinDianPuActivity.class.getName(), shops.getComponent().getClassName());
		assertEquals("小馆", shops.getStringExtra("dianpusearch"));

		search.findViewById(R.id.tv_sandian).performClick();
		// The cart item of the more menu opens HomeTabLiang at index 3 and finishes the search
		// page.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_lineargouwuche).performClick();
		Intent tab = next();
		assertEquals(HomeTabLiang.class.getName(), tab.getComponent().getClassName());
		assertEquals(3, tab.getIntExtra("currentIndex", -1));
		assertTrue(search.isFinishing());
	}

	// No hot words stored: the server's no-data reply hides them.
	@Test
	public void noHotWordsLeaveThemHidden() {
		FKG_SPSouSuo_newActitvity search = Robolectric.buildActivity(FKG_SPSouSuo_newActitvity.class).setup().get();
		View show = search.findViewById(R.id.iv_search_show);
		// The hide icon is set only once the hot words reply has come in, so its background is
		// waited for.
		waitUntil(() -> show.getBackground() != null
				&& shadowOf(show.getBackground()).getCreatedFromResId() == R.drawable.search_hide);
		show.performClick();
		assertEquals(View.VISIBLE, search.findViewById(R.id.flowlayout).getVisibility());
		// One click shows the hot words area and swaps to the other icon.
		assertEquals(R.drawable.search_show, shadowOf(show.getBackground()).getCreatedFromResId());
	}

	// The results grid, its orders and pages, on to the goods details.
	@Test
	public void resultsSortPageAndOpenDetails() throws Exception {
		shop("S1", "D1", "m1", "1");
		goods(1, "S1", "手机A", "300", null, 1);
		goods(2, "S1", "手机B", "100", null, 7);
		goods(3, "S1", "手机C", "200", null, 3);
		// 平板 lacks 手机 in its name, so three goods match, in id order.
		goods(4, "S1", "平板", "50", null, 0);
		server.runSql("UPDATE caidan SET FORMERPICNAME = 'a.png###' WHERE n_caidanid = 1");
		png("a.png");
		FKGShangPinSouSuo_newActitvity results = Robolectric.buildActivity(FKGShangPinSouSuo_newActitvity.class,
				new Intent(app, FKGShangPinSouSuo_newActitvity.class).putExtra("shangpinsearch", "手机")).setup().get();
		GridView grid = grid(results);
		waitUntil(() -> names(grid).equals(List.of("手机A", "手机B", "手机C")));
		TextView price = grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_gourmetgoodsjiage);
		// Prices are shown with two decimals: 100 becomes ¥100.00.
		assertEquals("¥100.00", price.getText().toString());
		waitUntil(() -> grid.getChildCount() > 0 && glided(grid.getChildAt(0).findViewById(R.id.iv_gourmetgoods)));

		results.findViewById(R.id.search_jiage).performClick();
		// The first click sorts by price up (100, 200, 300), the second by price down.
		waitUntil(() -> names(grid).equals(List.of("手机B", "手机C", "手机A")));
		results.findViewById(R.id.search_jiage).performClick();
		waitUntil(() -> names(grid).equals(List.of("手机A", "手机C", "手机B")));
		results.findViewById(R.id.search_xiaoliang).performClick();
		// Sorting by sales puts 7 sales (B) before 3 (C) and 1 (A).
		waitUntil(() -> names(grid).equals(List.of("手机B", "手机C", "手机A")));

		// After the sales sort position 2 is 手机A, goods 1 of dept D1.
		grid.performItemClick(null, 2, 2);
		Intent details = next();
		assertEquals(GoodsDetailsFragmentActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1", details.getStringExtra("spid"));
		assertEquals("D1", details.getStringExtra("dept_id"));
	}

	@Test
	public void resultsPageOnUntilTheServerHasNoMore() throws Exception {
		shop("S1", "D1", "m1", "1");
		for (int i = 1; i <= 21; i++) {
			goods(i, "S1", "货" + i, "1", null, 0);
		}
		FKGShangPinSouSuo_newActitvity results = Robolectric.buildActivity(FKGShangPinSouSuo_newActitvity.class).setup().get();
		PullToRefreshGridView pull = results.findViewById(R.id.pull_refresh_grid);
		// A page holds 20 goods: of 21, the first load shows 20 and a pull up adds the 21st.
		waitUntil(() -> names(pull.getRefreshableView()).size() == 20);
		assertTrue(pull.pullUp());
		waitUntil(() -> names(pull.getRefreshableView()).size() == 21 && !pull.isRefreshing());
		assertEquals("货21", names(pull.getRefreshableView()).get(20));
		// A second pull up finds nothing more and leaves the count at 21.
		assertTrue(pull.pullUp());
		waitUntil(() -> !pull.isRefreshing());
		assertEquals(21, names(pull.getRefreshableView()).size());
		// Pulling down reloads from the first page, back to 20 goods.
		assertTrue(pull.pullDown());
		waitUntil(() -> !pull.isRefreshing());
		assertEquals(20, names(pull.getRefreshableView()).size());
	}

	@Test
	public void resultsWithNothingFoundShowTheNoDataView() {
		FKGShangPinSouSuo_newActitvity results = Robolectric.buildActivity(FKGShangPinSouSuo_newActitvity.class,
				new Intent(app, FKGShangPinSouSuo_newActitvity.class).putExtra("shangpinsearch", "无此物")).setup().get();
		// No name contains 无此物, so the grid is hidden and the no-data view shown.
		waitUntil(() -> results.findViewById(R.id.pull_refresh_grid).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, results.findViewById(R.id.relat_nodata).getVisibility());
	}

	// The filter pane and its answer to the results.
	@Test
	public void filterPaneNarrowsTheResults() throws Exception {
		shop("S1", "D1", "m1", "1");
		shop("S2", "D2", "m1", "2");
		goods(1, "S1", "自营促销", "30", null, 0);
		goods(2, "S1", "自营", "30", null, 0);
		goods(3, "S2", "入驻促销", "30", null, 0);
		goods(4, "S1", "自营促销贵", "300", null, 0);
		// Goods 1, 3 and 4 are on offer; 4 costs 300 and 3 belongs to shop S2 of kind 2.
		server.runSql("UPDATE goods_search SET n_cx = '1' WHERE n_caidanid IN (1, 3, 4)");
		FKGShangPinSouSuo_newActitvity results = Robolectric.buildActivity(FKGShangPinSouSuo_newActitvity.class).setup().get();
		waitUntil(() -> names(grid(results)).size() == 4);

		results.findViewById(R.id.search_shaixuan).performClick();
		Intent open = next();
		assertEquals(FKG_ShaiXuanRightActivity.class.getName(), open.getComponent().getClassName());
		FKG_ShaiXuanRightActivity filter = Robolectric.buildActivity(FKG_ShaiXuanRightActivity.class, open).setup().get();
		filter.findViewById(R.id.tv_shaixuan_pingtaiziying).performClick();
		filter.findViewById(R.id.tv_shaixuan_chuxiao).performClick();
		((EditText) filter.findViewById(R.id.ed_shaixuan_zuidijia)).setText("10");
		((EditText) filter.findViewById(R.id.ed_shaixuan_zuigaojia)).setText("100");
		filter.findViewById(R.id.tv_shaixuan).performClick();
		assertTrue(filter.isFinishing());
		assertEquals(5566, shadowOf(filter).getResultCode());
		Intent chosen = shadowOf(filter).getResultIntent();
		assertEquals("true", chosen.getStringExtra("isptzy2"));
		// The two shop-kind choices exclude each other: one is "true", the other "".
		assertEquals("", chosen.getStringExtra("isrzdp2"));

		shadowOf(results).receiveResult(open, 5566, chosen);
		// Only 自营促销 is of shop kind 1, on offer and within 10 to 100; 自营 is not on offer, 入驻促销 is
		// of kind 2 and 自营促销贵 costs 300.
		waitUntil(() -> names(grid(results)).equals(List.of("自营促销")));

		// Opened again: the pane shows the chosen filter; 重置 clears it.
		results.findViewById(R.id.search_shaixuan).performClick();
		Intent again = next();
		// The results screen passes its current filter to the reopened pane, which fills its
		// fields with it.
		assertEquals("10", again.getStringExtra("zuidijia"));
		FKG_ShaiXuanRightActivity filter2 = Robolectric.buildActivity(FKG_ShaiXuanRightActivity.class, again).setup().get();
		assertEquals("100", ((EditText) filter2.findViewById(R.id.ed_shaixuan_zuigaojia)).getText().toString());
		filter2.findViewById(R.id.tv_chongzhi).performClick();
		filter2.findViewById(R.id.tv_shaixuan).performClick();
		Intent none = shadowOf(filter2).getResultIntent();
		assertEquals("", none.getStringExtra("isptzy2"));
		assertEquals("", none.getStringExtra("iscx2"));
		assertEquals("", none.getStringExtra("zuidijia"));
		shadowOf(results).receiveResult(again, 5566, none);
		// With every field reset to "", all four goods return.
		waitUntil(() -> names(grid(results)).size() == 4);

		// A swipe closes the pane with no answer.
		FKG_ShaiXuanRightActivity filter3 = Robolectric.buildActivity(FKG_ShaiXuanRightActivity.class, again).setup().get();
		swipeRight(filter3.findViewById(R.id.silde));
		assertTrue(filter3.isFinishing());
		assertNull(shadowOf(filter3).getResultIntent());
	}

	@Test
	public void aPriceThatIsNoNumberIsRefusedAndTheResultsStay() throws Exception {
		shop("S1", "D1", "m1", "1");
		goods(1, "S1", "货", "30", null, 0);
		FKGShangPinSouSuo_newActitvity results = Robolectric.buildActivity(FKGShangPinSouSuo_newActitvity.class).setup().get();
		waitUntil(() -> names(grid(results)).size() == 1);
		results.findViewById(R.id.search_shaixuan).performClick();
		Intent open = next();
		Intent chosen = new Intent().putExtra("zuidijia", "abc");
		// A minimum price of abc comes back as if from the pane.
		shadowOf(results).receiveResult(open, 5566, chosen);
		replied();
		// The grid keeps the goods it had and stays visible.
		assertEquals(List.of("货"), names(grid(results)));
		assertEquals(View.VISIBLE, results.findViewById(R.id.pull_refresh_grid).getVisibility());
	}

	// The older results screens.
	@Test
	public void olderSearchListsGoodsAndOpensTheShopsGoodsPage() throws Exception {
		shop("S1", "D1", "m1", "1");
		goods(1, "S1", "红茶", "8", null, 4);
		goods(2, "S1", "绿茶", "9", null, 0);
		server.runSql("INSERT INTO evaluation (goods_id, N_XJPJ) VALUES (1, 5), (1, 4), (1, 3)");
		ShangPinSouSuoActitvity search = Robolectric.buildActivity(ShangPinSouSuoActitvity.class).setup().get();
		EditText entry = search.findViewById(R.id.et_entry);
		entry.setText("茶");
		search.onEditorAction(entry, EditorInfo.IME_ACTION_SEARCH, null);
		ListView list = search.findViewById(R.id.shangpinsousuo_xlv);
		// The list holds one leading row, so the two goods sit at adapter positions 1 and 2.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
		assertEquals("红茶", ((GoodsSearchBean) list.getAdapter().getItem(1)).getName());
		View row = list.getAdapter().getView(1, null, list);
		// Three evaluation rows give 3条评价, and sales 4 give 4人付款.
		assertEquals("3条评价", ((TextView) row.findViewById(R.id.tv_maingoodspingjia)).getText().toString());
		assertEquals("4人付款", ((TextView) row.findViewById(R.id.tv_maingoodsxiaoliang)).getText().toString());
		View second = list.getAdapter().getView(2, null, list);
		assertEquals("暂无评价", ((TextView) second.findViewById(R.id.tv_maingoodspingjia)).getText().toString());
		// Goods 2 has no evaluations and no sales: 暂无评价, and its sales text is hidden.
		assertEquals(View.INVISIBLE, second.findViewById(R.id.tv_maingoodsxiaoliang).getVisibility());

		list.performItemClick(null, 1, 0);
		Intent page = awaitNext();
		assertEquals(DataDetailPage_Goods.class.getName(), page.getComponent().getClassName());
		assertEquals("1", page.getStringExtra("FID"));
		assertEquals("S1", page.getStringExtra("SHANGJIAID"));
		assertEquals("S1店", page.getStringExtra("shangJiaName"));
	}

	@Test
	public void olderSearchPutsGoodsInTheCart() throws Exception {
		shop("S1", "D1", "m1", "1");
		goods(1, "S1", "红茶", "8", null, 0);
		goods(2, "S1", "绿茶", "9", null, 0);
		// User 7 already has 2 of goods 2 in the cart, so the badge starts at 2.
		server.runSql("INSERT INTO shop_car (user_id, n_spid, dept_id, n_shul) VALUES ('7', 2, 'D1', '2')");
		UtilTool.storeUser(app, "USER_ID", "7");
		UtilTool.storeUser(app, "DEPT_ID", "U7");
		ShangPinSouSuoActitvity search = Robolectric.buildActivity(ShangPinSouSuoActitvity.class).setup().get();
		TextView badge = search.findViewById(R.id.tv_zonggouwuche);
		waitUntil(() -> "2".equals(badge.getText().toString()));
		EditText entry = search.findViewById(R.id.et_entry);
		entry.setText("红茶");
		search.onEditorAction(entry, EditorInfo.IME_ACTION_SEARCH, null);
		ListView list = search.findViewById(R.id.shangpinsousuo_xlv);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
		list.getAdapter().getView(1, null, list).findViewById(R.id.iv_imagegwc).performClick();
		// Adding goods 1 makes a new cart row of quantity 1 and the badge 3, the sum of
		// quantities.
		waitUntil(() -> "3".equals(badge.getText().toString()));
		assertEquals("成功加入购物车", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, search.findViewById(R.id.rel_gouwuche).getVisibility());
		assertEquals("1", server.query("SELECT n_shul FROM shop_car WHERE user_id = '7' AND n_spid = 1").get(0).get("n_shul"));

		search.findViewById(R.id.iv_gouwuche).performClick();
		Intent cart = next();
		assertEquals(ShopList2.class.getName(), cart.getComponent().getClassName());
		assertEquals("false", cart.getStringExtra("BACK"));
	}

	@Test
	public void shopGoodsSearchListsACategoryOrNothingFound() throws Exception {
		categories();
		FKGShangPinSouSuoActitvity search = Robolectric.buildActivity(FKGShangPinSouSuoActitvity.class,
				new Intent(app, FKGShangPinSouSuoActitvity.class).putExtra("parent_flid", "2")).setup().get();
		ListView list = search.findViewById(R.id.shangpinsousuo_xlv);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
		assertEquals("白衬衫", ((FKGGoodsBean) list.getAdapter().getItem(1)).getGoods_name());
		assertEquals("夹克", ((FKGGoodsBean) list.getAdapter().getItem(2)).getGoods_name());
		// Position 2 is 夹克, goods 2, sent as spid "2".
		list.performItemClick(null, 2, 0);
		Intent details = next();
		assertEquals(GoodsDetailsFragmentActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("2", details.getStringExtra("spid"));

		EditText entry = search.findViewById(R.id.et_entry);
		entry.setText("手机");
		search.onEditorAction(entry, EditorInfo.IME_ACTION_SEARCH, null);
		// No goods name contains 手机, so the search shows the no-data view and hides the list.
		waitUntil(() -> search.findViewById(R.id.relat_nodata).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
	}

	// The side pane of a shop's goods categories.
	@Test
	public void sidePanePicksAShopsGoodsCategory() throws Exception {
		server.runSql("INSERT INTO caidan_lb (shop_fid, v_lbmc, sort) VALUES ('S1', '热菜', 1), ('S1', '凉菜', 2), ('S1', '饮料', 3)");
		GoodsShow2 shopPage = Robolectric.buildActivity(GoodsShow2.class,
				new Intent(app, GoodsShow2.class).putExtra("FID", "S1").putExtra("shangJiaName", "小馆")).setup().get();
		android.support.v4.view.ViewPager pager = shopPage.findViewById(R.id.goodsshow2_vp);
		// The pager exists once the shop's categories have loaded.
		waitUntil(() -> pager.getAdapter() != null);
		shopPage.findViewById(R.id.goodsshow2_fenlei).performClick();
		Intent open = next();
		assertEquals(GoodShowRightActivity.class.getName(), open.getComponent().getClassName());

		GoodShowRightActivity pane = Robolectric.buildActivity(GoodShowRightActivity.class, open).setup().get();
		ListView menu = pane.findViewById(R.id.main_menu);
		// The pane lists the three categories of S1 in their sort order.
		assertEquals(3, menu.getAdapter().getCount());
		TextView name = menu.getAdapter().getView(1, null, menu).findViewById(R.id.tv_text_goods);
		assertEquals("凉菜", name.getText().toString());
		menu.performItemClick(null, 2, 2);
		assertTrue(pane.isFinishing());
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(pane).getResultCode());
		Intent picked = shadowOf(pane).getResultIntent();
		assertEquals(((CaiLieBean) menu.getAdapter().getItem(2)).getCailei_ID(), picked.getStringExtra("caidan_id"));
		shadowOf(shopPage).receiveResult(open, android.app.Activity.RESULT_OK, picked);
		// The picked third category moves the pager to page 2, so pages follow the pane's order.
		assertEquals(2, pager.getCurrentItem());

		GoodShowRightActivity swiped = Robolectric.buildActivity(GoodShowRightActivity.class, open).setup().get();
		// Swiping closes the pane with no result, so the shop page keeps its page.
		swipeRight(swiped.findViewById(R.id.silde));
		assertTrue(swiped.isFinishing());
		assertNull(shadowOf(swiped).getResultIntent());
	}

	// The price range bar: thumbs report their values and keep apart.
	@Test
	public void priceRangeBarReportsTheChosenRange() {
		com.gs.view.JiaGeQuJian bar = new com.gs.view.JiaGeQuJian(app);
		int[] range = new int[2];
		bar.setListener((min, max) -> {
			range[0] = min;
			range[1] = max;
		});
		// The bar is laid out 540 px wide and drawn once before any touch.
		layOut(bar, 540, 100);
		android.graphics.Canvas canvas = new android.graphics.Canvas(
				android.graphics.Bitmap.createBitmap(540, 100, android.graphics.Bitmap.Config.ARGB_8888));
		bar.draw(canvas);
		// Dragging the low thumb from x 20 to x 270 reports the range 1000 to 2000.
		drag(bar, canvas, 20, 270);
		assertEquals(1000, range[0]);
		assertEquals(2000, range[1]);
		// The high thumb dragged from x 520 to x 290, right beside the low one at 270, is held
		// back and 2000 stays.
		drag(bar, canvas, 520, 290);
		assertEquals(2000, range[1]);
		// Dragged instead to x 395, the high thumb reports 1500 while the low stays at 1000.
		drag(bar, canvas, 520, 395);
		assertEquals(1000, range[0]);
		assertEquals(1500, range[1]);
	}

	/**
	 * Calls onTouchEvent directly, at y 50, the middle of the 100 px bar, and redraws between move
	 * and release as a real drag would.
	 */
	private static void drag(View bar, android.graphics.Canvas canvas, float from, float to) {
		long t = SystemClock.uptimeMillis();
		bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 50, 0));
		bar.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, 50, 0));
		bar.draw(canvas);
		bar.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 50, 0));
	}
}
