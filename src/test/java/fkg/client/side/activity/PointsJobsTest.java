/*
 * Drives the points, points-goods, collection and browsing-history screens end to end under
 * Robolectric. Each test seeds rows through the inherited server, builds an activity, waits for
 * its background load, then checks the shown text and the intents that clicks start. next()
 * returns started intents in the order they were started. Some tests build the next activity from
 * that intent to follow a flow across screens, such as goods list to detail page to payment.
 * Closing database queries confirm what an action wrote or removed, for example points spent or
 * collection rows deleted.
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.util.UtilTool;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Points, points goods, collections, browsing history. */
@RunWith(RobolectricTestRunner.class)
public class PointsJobsTest extends PointsTestBase {

	/**
	 * Seeds one points_goods row whose image is the name plus a suffix; the first test registers
	 * 保温杯.png with png() before waiting for that picture. Kind "1" rows show in the gift grid and
	 * the exchange list, kind "2" in the voucher grid.
	 */
	private void pointsGoods(String kind, String name, int points, String price, String promotion) throws Exception {
		server.update("INSERT INTO points_goods (kind, name, image, points, price, promotion) VALUES (?, ?, ?, ?, ?, ?)",
				kind, name, name + ".png!s", points, price, promotion);
	}

	@Test
	public void pointsPageShowsLogAndExchange() throws Exception {
		login("1001", "小王", "2001");
		// User 1001 has 10 + 5 = 15 points; the 7 belonging to 1002 must not be counted, which the
		// wait on tv_zongjifen for "15" checks.
		server.update("INSERT INTO points_log (user_id, points, v_desc, created) VALUES ('1001', 10, '每日登录', '2024-05-01 10:00'),"
				+ " ('1001', 5, '签到', '2024-05-02 10:00'), ('1002', 7, '签到', '2024-05-02 10:00')");
		pointsGoods("1", "保温杯", 100, "20", "0");
		pointsGoods("2", "十元券", 50, "10", "0");
		png("保温杯.png");
		server.update("INSERT INTO points_exchange (user_id, goods_id) VALUES ('1001', 1)");
		FKG_JiFenActivity a = Robolectric.buildActivity(FKG_JiFenActivity.class, new Intent()).setup().get();
		waitUntil(() -> text(a, R.id.tv_zongjifen).equals("15"));
		ListView log = a.findViewById(R.id.jifen_xlv);
		// Only 1001's two rows are listed, newest first: the 5-point 签到 of 2024-05-02 is row 0,
		// with its time cut off to leave the day.
		assertEquals(2, count(log));
		assertEquals("会员积分 5", text(row(log, 0), R.id.jifen_log));
		assertEquals("2024-05-02签到获得", text(row(log, 0), R.id.jifen_log1));

		// The exchange tab shows the balance again in tv_jifen2, no vouchers held, and one gift
		// exchanged from the points_exchange row.
		a.findViewById(R.id.linear_jifenduihuan).performClick();
		waitUntil(() -> text(a, R.id.tv_jifen2).equals("15"));
		assertEquals("积分兑换", text(a, R.id.tv_jifentitle));
		assertEquals("0", text(a, R.id.tv_keyongdaijinquan));
		assertEquals("1", text(a, R.id.tv_yiduihuanliping));
		GridView gifts = a.findViewById(R.id.gv_jifenduihuan);
		// The cell is built straight from the adapter so its text can be checked before layout;
		// the price "20" is shown with two decimals.
		View gift = gifts.getAdapter().getView(0, null, gifts);
		assertEquals("保温杯", text(gift, R.id.jifenduihuan));
		assertEquals("参考价格：¥20.00", text(gift, R.id.jifenduihuan1));
		assertEquals("所需积分：100", text(gift, R.id.jifenduihuan2));
		// The picture is checked on a laid-out child, since the cell built above is never attached
		// to the grid.
		waitUntil(() -> gifts.getChildCount() > 0 && glided(gifts.getChildAt(0).findViewById(R.id.iv_jifenduihuan)));
		GridView vouchers = a.findViewById(R.id.gv_daijinquan);
		assertEquals("十元券", text(vouchers.getAdapter().getView(0, null, vouchers), R.id.daijinquanduihuan));

		// Both links only start activities, checked in the order next() hands the intents back.
		a.findViewById(R.id.chakanwodejifen).performClick();
		assertEquals(FKG_JiFenDetailActivity.class.getName(), next().getComponent().getClassName());
		a.findViewById(R.id.gengduolipingduihuan).performClick();
		assertEquals(FKG_jiFenDuiHuanActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void pointsLogPagesAndNoPoints() throws Exception {
		login("1001", "小王", "2001");
		// 25 log rows, one per day, worth 2 points each except day 25, which is worth 0 so that
		// the zero case shows as "0".
		for (int i = 1; i <= 25; i++) {
			server.update("INSERT INTO points_log (user_id, points, v_desc, created) VALUES ('1001', ?, '订单', ?)",
					i == 25 ? 0 : 2, String.format("2024-05-%02d 10:00", i));
		}
		FKG_JiFenDetailActivity d = Robolectric.buildActivity(FKG_JiFenDetailActivity.class).setup().get();
		ListView list = d.findViewById(R.id.redenvelopes_xlv);
		// The first page holds 20 rows, newest first, so row 0 is 2024-05-25; onLoadMore() appends
		// the remaining 5, ending with 2024-05-01 at index 24.
		waitUntil(() -> count(list) == 20);
		View first = row(list, 0);
		assertEquals("订单", text(first, R.id.jifen_log));
		assertEquals("2024-05-25", text(first, R.id.jifen_log1));
		assertEquals("0", text(first, R.id.jifen_log2));
		d.onLoadMore();
		waitUntil(() -> count(list) == 25);
		assertEquals("2024-05-01", text(row(list, 24), R.id.jifen_log1));

		// Switches USER_ID to 1009, who has no log rows, without a new login; both the detail page
		// and the points page must then hide their lists.
		UtilTool.storeUser(app, "USER_ID", "1009");
		FKG_JiFenDetailActivity none = Robolectric.buildActivity(FKG_JiFenDetailActivity.class).setup().get();
		waitUntil(() -> none.findViewById(R.id.relat_nodata).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.redenvelopes_xlv).getVisibility());
		FKG_JiFenActivity page = Robolectric.buildActivity(FKG_JiFenActivity.class).setup().get();
		waitUntil(() -> page.findViewById(R.id.jifen_xlv).getVisibility() == View.GONE);
	}

	@Test
	public void exchangeListFiltersByPriceAndPromotion() throws Exception {
		login("1001", "小王", "2001");
		// Three gifts (kind 1) and one voucher (kind 2); only the gifts appear in the exchange
		// list, hence 3 rows.
		pointsGoods("1", "保温杯", 100, "20", "1");
		pointsGoods("1", "雨伞", 300, "80", "0");
		pointsGoods("1", "电饭锅", 900, "200", "1");
		pointsGoods("2", "十元券", 50, "10", "1");
		FKG_jiFenDuiHuanActivity a = Robolectric.buildActivity(FKG_jiFenDuiHuanActivity.class).setup().get();
		ListView list = a.findViewById(R.id.jifenduihuan_xlv);
		waitUntil(() -> count(list) == 3);
		assertEquals("保温杯", text(row(list, 0), R.id.jifenduihuana));
		assertEquals("所需积分：100", text(row(list, 0), R.id.jifenduihuana2));

		// The filter screen is built from the very intent the list started, so receiveResult()
		// below can match it to the request.
		a.findViewById(R.id.tv_jinfenshaixuan).performClick();
		Intent filter = next();
		assertEquals(FKG_JiFenShaiXuanRightActivity.class.getName(), filter.getComponent().getClassName());
		FKG_JiFenShaiXuanRightActivity f = Robolectric.buildActivity(FKG_JiFenShaiXuanRightActivity.class, filter).setup().get();
		((EditText) f.findViewById(R.id.ed_shaixuan_zuidijia)).setText("10");
		((EditText) f.findViewById(R.id.ed_shaixuan_zuigaojia)).setText("100");
		// Clicking 促销 limits the result to promoted goods: with the range 10 to 100 only 保温杯
		// (price 20, promotion 1) is left, since 雨伞 at 80 has promotion 0 and 电饭锅 at 200 is out of
		// range.
		f.findViewById(R.id.tv_shaixuan_chuxiao).performClick();
		f.findViewById(R.id.tv_shaixuan).performClick();
		// The filter answers with result code 5566, and the list applies the filter once that
		// result is handed back to it.
		assertEquals(5566, shadowOf(f).getResultCode());
		shadowOf(a).receiveResult(filter, 5566, shadowOf(f).getResultIntent());
		waitUntil(() -> count(list) == 1);
		assertEquals("保温杯", text(row(list, 0), R.id.jifenduihuana));
		// iv_jifenqiehuan switches from the list to the pull-to-refresh grid.
		a.findViewById(R.id.iv_jifenqiehuan).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.pull_refresh_grid).getVisibility());

		// the filter opens again with what was chosen; no goods in that range shows the empty view
		a.findViewById(R.id.tv_jinfenshaixuan).performClick();
		// The reopened filter is given the last choice: iscx2 "true" for the promotion flag and
		// zuigaojia "100".
		Intent again = next();
		assertEquals("true", again.getStringExtra("iscx2"));
		assertEquals("100", again.getStringExtra("zuigaojia"));
		// No goods is priced between 300 and 400 (the prices are 20, 80 and 200), so even with
		// iscx2 empty the result is empty.
		shadowOf(a).receiveResult(again, 5566, new Intent().putExtra("iscx2", "").putExtra("zuidijia", "300")
				.putExtra("zuigaojia", "400"));
		waitUntil(() -> a.findViewById(R.id.relat_nodata).getVisibility() == View.VISIBLE);
	}

	@Test
	public void pointsByShopOpenTheShop() throws Exception {
		login("1001", "小王", "2001");
		// 1001's total here is 30 + 9 = 39, which reaches 铜牌用户 at 30, and 100 − 39 = 61 more are
		// needed for 银牌用户.
		server.update("INSERT INTO member_level (name, points) VALUES ('注册用户', 0), ('铜牌用户', 30), ('银牌用户', 100)");
		shop("S1", "D1", "老街店", null);
		shop("S2", "D2", "新区店", null);
		// Only 老街店 gets an integral_goods row, and the shop list below shows that shop alone
		// although D2 also holds points for 1001.
		server.update("INSERT INTO integral_goods (n_caidanid, N_SXJF, N_ZFJG) VALUES (?, 20, '3')",
				Integer.valueOf(goods("S1", "茶叶", "50", "t1.png###")));
		server.update("INSERT INTO points_log (user_id, dept_id, points, v_desc) VALUES ('1001', 'D1', 30, '消费'),"
				+ " ('1001', 'D2', 9, '消费'), ('1002', 'D1', 4, '消费')");
		// my page loads the member level
		HomeTabLiang tabs = Robolectric.buildActivity(HomeTabLiang.class, new Intent().putExtra("currentIndex", 4)).setup().get();
		((MySelfActivity) tabs.getLocalActivityManager().getActivity("4")).getSHZT();
		// getSHZT() on the my page (tab index 4) stores the level as v_yhpj; MyIntegral, built
		// afterwards, shows that stored level.
		waitUntil(() -> "铜牌用户".equals(UtilTool.getUserStr(app, "v_yhpj")));
		MyIntegral m = Robolectric.buildActivity(MyIntegral.class).setup().get();
		assertEquals("铜牌用户", text(m, R.id.head_integral_level_label_detail));
		assertEquals("还差61积分到达银牌用户", text(m, R.id.head_integral_grad_explain));
		ListView list = m.findViewById(R.id.integral_shop_list);
		waitUntil(() -> list.getVisibility() == View.VISIBLE && count(list) == 1);
		View shop = row(list, 0);
		assertEquals("老街店", text(shop, R.id.tv_shop_name));
		assertEquals("老街店路1号", text(shop, R.id.tv_shop_address));
		// The shop's points are only those logged for 1001 at its dept D1: 30, not the 4 of user
		// 1002 nor the 9 at D2.
		assertEquals("累积积分:30", text(shop, R.id.tv_shop_integeral));
		list.performItemClick(null, 0, 0);
		Intent open = next();
		assertEquals(GoodsShow2.class.getName(), open.getComponent().getClassName());
		assertEquals("S1", open.getStringExtra("FID"));
		assertEquals("D1", open.getStringExtra("SHANGJIADEPT_ID"));
		assertEquals("老街店", open.getStringExtra("shangJiaName"));
	}

	@Test
	public void integralGoodsExchangeNeedsEnoughPoints() throws Exception {
		login("1001", "小王", "2001");
		shop("S1", "D1", "老街店", null);
		// Tea has two pictures in its ###-separated list, which become the 2 pages of the detail
		// page's pager.
		String tea = goods("S1", "茶叶", "50", "t1.png###t2.png###");
		String wine = goods("S1", "黄酒", "90", "w.png###");
		// Tea costs 20 points plus 3 yuan; wine costs 50 points with no cash part (NULL), which
		// the list shows as plain 积分.
		server.update("INSERT INTO integral_goods (n_caidanid, N_SXJF, N_ZFJG) VALUES (?, 20, '3'), (?, 50, NULL)",
				Integer.valueOf(tea), Integer.valueOf(wine));
		// the extras a points shop row gives
		Bundle shop = new Bundle();
		shop.putString("FNAME", "名称:老街店#");
		shop.putString("data_deptId", "D1");
		shop.putString("FID", "S1");
		// n_dqjf "30" is the balance the detail page shows and checks against the goods' points;
		// scf_value "5" turns up as +5.0 in SHOPINFO and as freight at checkout.
		Intent in = new Intent().putExtra("dept_id_sj", "D1").putExtra("n_dqjf", "30").putExtra("shop", shop)
				.putExtra("zfzt_value", "1").putExtra("mjyf_value", "0").putExtra("scf_value", "5").putExtra("N_ZCFS", "1")
				.putExtra("n_plusminutes", "10");
		IntegeralGoods list = Robolectric.buildActivity(IntegeralGoods.class, in).setup().get();
		ListView goods = list.findViewById(R.id.integral_goods_list);
		waitUntil(() -> goods.getVisibility() == View.VISIBLE && count(goods) == 2);
		assertEquals("积分+3元", text(row(goods, 0), R.id.tv_integralgood_integeral_price));
		assertEquals("积分", text(row(goods, 1), R.id.tv_integralgood_integeral_price));

		goods.performItemClick(null, 0, 0);
		Intent detail = next();
		assertEquals(tea, detail.getStringExtra("N_CAIDANID"));
		IntegeralGoodsDetailPage page = Robolectric.buildActivity(IntegeralGoodsDetailPage.class, detail).setup().get();
		assertEquals("当前30积分可用", text(page, R.id.tv_integralgoodsdetail_cur_integeral));
		// The pager is read only after its adapter appears, since the detail loads in the
		// background.
		waitUntil(() -> page.viewPagerAdapter != null);
		assertEquals(2, page.viewPagerAdapter.getCount());
		page.findViewById(R.id.rel_integralgoods_dh).performClick();
		Intent pay = next();
		assertEquals(FKG_Payment.class.getName(), pay.getComponent().getClassName());
		// SHOPINFO is built from the intent extras and the tea's id, with scf_value appearing as
		// +5.0; N_SXJF passes on the 20 points the exchange costs.
		assertEquals("1,D1,S1,9,1,+5.0," + tea + "@,1@,3@,#", pay.getStringExtra("SHOPINFO"));
		assertEquals("true", pay.getStringExtra("integralConvert"));
		assertEquals("20", pay.getStringExtra("N_SXJF"));
		// checkout charges the cash part and the freight, and the order spends the shop's points
		server.update("INSERT INTO user_address (user_id, dept_id, v_shr, n_sjhm, shengid, shiid, xianid, v_xxdz, n_default)"
				+ " VALUES ('1001', '2001', '小王', '13900000000', '52000000', '52010000', '52010200', '中华路8号', '1')");
		png("t1.png");
		// Seeds 30 points at D1 for the order to spend.
		server.update("INSERT INTO points_log (user_id, dept_id, points, v_desc) VALUES ('1001', 'D1', 30, '消费')");
		FKG_Payment payment = Robolectric.buildActivity(FKG_Payment.class, pay).setup().get();
		// The amount due is the 3 yuan cash part plus 5 yuan freight: ¥8.00.
		waitUntil(() -> text(payment, R.id.tv_pay_shijifukuan).equals("¥8.00"));
		ArrayList<View> name = new ArrayList<>();
		// The shop's FNAME "名称:老街店#" is shown as just 老街店, found here by its text.
		payment.getWindow().getDecorView().findViewsWithText(name, "老街店", View.FIND_VIEWS_WITH_TEXT);
		assertEquals("老街店", ((TextView) name.get(0)).getText().toString());
		// the shipped regions name the address, and the goods shows its first picture
		assertEquals("贵州省贵阳市南明区中华路8号", text(payment, R.id.tv_addressdetail));
		assertEquals(View.GONE, payment.findViewById(R.id.tv_add_address).getVisibility());
		// The goods picture is the first child two levels above the view showing 茶叶; t1.png, the
		// first of tea's pictures, is the one registered with png().
		ImageView picture = (ImageView) ((ViewGroup) withText(payment.getWindow().getDecorView(), "茶叶").getParent().getParent()).getChildAt(0);
		waitUntil(() -> glided(picture));
		payment.findViewById(R.id.tv_pay_tijiaodingdan).performClick();
		// Submitting finishes the payment page and starts one intent whose id extra is the new
		// order.
		waitUntil(payment::isFinishing);
		String order = next().getStringExtra("id");
		// The delivery row keeps the 20 points and the order a payment of 8.
		assertEquals("20|8", server.query("SELECT d.n_sxjf || '|' || o.payment AS x FROM user_order o JOIN order_delivery d"
				+ " ON d.order_id = o.order_id WHERE CAST(o.order_id AS VARCHAR) = ?", order).get(0).get("x"));
		// The exchange logs the spent points at D1, so the seeded 30 sums to 10.
		assertEquals(10, ((Number) server.query("SELECT SUM(points) AS x FROM points_log WHERE user_id = '1001' AND dept_id = 'D1'")
				.get(0).get("x")).intValue());

		// Wine needs 50 points but n_dqjf gives only 30, so the exchange is refused with a toast
		// and no activity starts.
		goods.performItemClick(null, 1, 1);
		IntegeralGoodsDetailPage dear = Robolectric.buildActivity(IntegeralGoodsDetailPage.class, next()).setup().get();
		dear.findViewById(R.id.rel_integralgoods_dh).performClick();
		assertEquals("您当前的积分不足替换此商品", ShadowToast.getTextOfLatestToast());
		assertNull(next());

		// The same extras with dept D9, which has no integral goods, show the empty layout.
		Intent other = new Intent(in).putExtra("dept_id_sj", "D9");
		IntegeralGoods empty = Robolectric.buildActivity(IntegeralGoods.class, other).setup().get();
		waitUntil(() -> empty.findViewById(R.id.layout_zanwuwjfsp).getVisibility() == View.VISIBLE);
	}

	@Test
	public void integralGoodsExchangedInTheShopSpendTheShopsPoints() throws Exception {
		login("1001", "小王", "2001");
		shop("S1", "D1", "老街店", null);
		String tea = goods("S1", "茶叶", "50", "t1.png###");
		server.update("INSERT INTO integral_goods (n_caidanid, N_SXJF, N_ZFJG) VALUES (?, 20, '3')", Integer.valueOf(tea));
		// D1 has 30 points and D2 has 40; only D1's may be spent.
		server.update("INSERT INTO points_log (user_id, dept_id, points, v_desc) VALUES ('1001', 'D1', 30, '消费'),"
				+ " ('1001', 'D2', 40, '消费')");
		Bundle shop = new Bundle();
		shop.putString("FNAME", "名称:老街店#");
		shop.putString("data_deptId", "D1");
		shop.putString("FID", "S1");
		// Unlike the previous test, N_ZCFS "2" makes the exchange start DianNeiDianCanActivity
		// instead of FKG_Payment.
		Intent in = new Intent().putExtra("dept_id_sj", "D1").putExtra("n_dqjf", "30").putExtra("shop", shop)
				.putExtra("zfzt_value", "1").putExtra("mjyf_value", "0").putExtra("scf_value", "5").putExtra("N_ZCFS", "2");
		IntegeralGoods list = Robolectric.buildActivity(IntegeralGoods.class, in).setup().get();
		ListView goods = list.findViewById(R.id.integral_goods_list);
		waitUntil(() -> goods.getVisibility() == View.VISIBLE && count(goods) == 1);
		goods.performItemClick(null, 0, 0);
		IntegeralGoodsDetailPage page = Robolectric.buildActivity(IntegeralGoodsDetailPage.class, next()).setup().get();
		page.findViewById(R.id.rel_integralgoods_dh).performClick();
		DianNeiDianCanActivity order = Robolectric.buildActivity(DianNeiDianCanActivity.class, next()).setup().get();
		order.findViewById(R.id.order_submit).performClick();
		waitUntil(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
		// 30 − 20 = 10 left at D1, with D2's 40 untouched.
		assertEquals(10, ((Number) server.query("SELECT SUM(points) AS x FROM points_log WHERE user_id = '1001'"
				+ " AND dept_id = 'D1'").get(0).get("x")).intValue());
	}

	@Test
	public void collectionsOpenAndRemove() throws Exception {
		login("1001", "小王", "2001");
		user("1002", "小李");
		shop("S1", "D1", "老街店", null);
		String tea = goods("S1", "茶叶", "12", "t1.png###");
		// Both users follow shop D1 (type '1'), giving it 2 fans; 1001 also collected the tea
		// (type '9').
		server.update("INSERT INTO collection (user_id, type, target_id, dept_id) VALUES ('1001', '1', 'D1', 'D1'),"
				+ " ('1002', '1', 'D1', 'D1'), ('1001', '9', ?, 'D1')", tea);
		MyCollectActivity a = Robolectric.buildActivity(MyCollectActivity.class, new Intent().putExtra("n_roleid", "1"))
				.setup().get();
		ListView shops = a.findViewById(R.id.collect_list);
		waitUntil(() -> count(shops) == 1);
		assertEquals("老街店", text(row(shops, 0), R.id.tv_collect_mingcheng));
		assertEquals("粉丝:2", text(row(shops, 0), R.id.tv_collect_jiage));
		// Item positions run one ahead of row indexes here, so position 1 opens the only shop.
		shops.performItemClick(null, 1, 1);
		Intent open = next();
		assertEquals(OpenSesame_newActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("D1", open.getStringExtra("sj_deptid"));

		// shangjiaSearch switches to the goods grid inside the PullToRefreshGridView.
		a.findViewById(R.id.shangjiaSearch).performClick();
		GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) a.findViewById(R.id.pull_refresh_grid))
				.getRefreshableView();
		waitUntil(() -> a.findViewById(R.id.pull_refresh_grid).getVisibility() == View.VISIBLE && grid.getAdapter() != null);
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("茶叶", text(cell, R.id.tv_gourmetgoodsname));
		assertEquals("¥12.00", text(cell, R.id.tv_gourmetgoodsjiage));
		grid.performItemClick(null, 0, 0);
		Intent goods = next();
		assertEquals(GoodsDetailsFragmentActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals(tea, goods.getStringExtra("spid"));
		assertEquals("D1", goods.getStringExtra("dept_id"));

		// a long press offers 取消关注: the goods is no longer collected and the tab is empty
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		// Confirming removes 1001's type '9' row, leaving the grid empty.
		ShadowDialog.getLatestDialog().findViewById(R.id.shanchucitiao).performClick();
		waitUntil(() -> a.findViewById(R.id.relat_nodata).getVisibility() == View.VISIBLE);
		assertEquals(0, rowsOf("collection WHERE user_id = '1001' AND type = '9'"));

		// shangpinSearch goes back to the shop list.
		a.findViewById(R.id.shangpinSearch).performClick();
		waitUntil(() -> shops.getVisibility() == View.VISIBLE && a.findViewById(R.id.relat_nodata).getVisibility() == View.GONE);
		shops.getOnItemLongClickListener().onItemLongClick(shops, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.shanchucitiao).performClick();
		waitUntil(() -> shops.getVisibility() == View.GONE);
		// 1002's follow of D1 survives: removal is limited to the current user.
		assertEquals(0, rowsOf("collection WHERE user_id = '1001'"));
		assertEquals(1, rowsOf("collection WHERE user_id = '1002'"));
	}

	@Test
	public void followedShopsLoadMoreKeepsTheFirstPage() throws Exception {
		login("1001", "小王", "2001");
		// Twelve followed shops against a first page of 10.
		for (int i = 1; i <= 12; i++) {
			shop("S" + i, "D" + i, "店" + i, null);
			server.update("INSERT INTO collection (user_id, type, target_id, dept_id) VALUES ('1001', '1', ?, ?)", "D" + i, "D" + i);
		}
		MyCollectActivity a = Robolectric.buildActivity(MyCollectActivity.class, new Intent().putExtra("n_roleid", "1"))
				.setup().get();
		ListView shops = a.findViewById(R.id.collect_list);
		waitUntil(() -> count(shops) == 10);
		a.onLoadMore();
		// Waiting for any change and then asserting 12 shows the second page was appended to the
		// first 10 rather than replacing them with 2.
		waitUntil(() -> count(shops) != 10);
		assertEquals(12, count(shops));
	}

	@Test
	public void historyGroupsByDayAndDeletes() throws Exception {
		login("1001", "小王", "2001");
		shop("S1", "D1", "老街店", null);
		String tea = goods("S1", "茶叶", "12", "t1.png###");
		String wine = goods("S1", "黄酒", "30", "w.png###");
		String rice = goods("S1", "大米", "8", "r.png###");
		// opening a goods page records it
		Robolectric.buildActivity(GoodsDetailsFragmentActivity.class,
				new Intent().putExtra("spid", rice).putExtra("dept_id", "D1")).setup();
		// Opening 大米's goods page writes one visit_record row for the logged-in user; the wait
		// confirms it before the older visits are added.
		waitUntil(() -> {
			try {
				return rowsOf("visit_record WHERE user_id = '1001'") == 1;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Two visits on 2024-05-01, tea at 09:00 and wine at 10:00.
		server.update("INSERT INTO visit_record (user_id, n_caidanid, created) VALUES ('1001', ?, '2024-05-01 09:00'),"
				+ " ('1001', ?, '2024-05-01 10:00')", Integer.valueOf(tea), Integer.valueOf(wine));
		FKGBrowseRecordsActitvity a = Robolectric.buildActivity(FKGBrowseRecordsActitvity.class).setup().get();
		ListView list = a.findViewById(R.id.browserecords_xlv);
		// Five rows, newest first: a day row, 大米, a day row for 2024-05-01, 黄酒 (10:00), then 茶叶
		// (09:00); goods rows show the price without decimals.
		waitUntil(() -> count(list) == 5);
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.linear_browsedate).getVisibility());
		assertEquals("大米", text(row(list, 1), R.id.tv_goodsname));
		assertEquals("2024-05-01", text(row(list, 2), R.id.tv_browsedate));
		assertEquals("黄酒", text(row(list, 3), R.id.tv_goodsname));
		assertEquals("¥30", text(row(list, 3), R.id.tv_goodsprice));
		// Position 5 is the row at index 4, the tea.
		list.performItemClick(null, 5, 5);
		Intent open = next();
		assertEquals(GoodsDetailsFragmentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(tea, open.getStringExtra("spid"));

		// Selecting 黄酒 and deleting removes its visit row; 5 rows drop to 4, as the 2024-05-01 day
		// row stays for 茶叶.
		row(list, 3).findViewById(R.id.iv_xuanzhong).performClick();
		a.findViewById(R.id.fkgbrowsere_shanchu).performClick();
		waitUntil(() -> count(list) == 4);
		assertEquals(0, rowsOf("visit_record WHERE n_caidanid = ?", Integer.valueOf(wine)));
		// Select-all then delete clears every record and shows the empty view.
		a.findViewById(R.id.linear_quanxuan).performClick();
		a.findViewById(R.id.fkgbrowsere_shanchu).performClick();
		waitUntil(() -> a.findViewById(R.id.relat_nodata).getVisibility() == View.VISIBLE);
		assertEquals(0, rowsOf("visit_record"));
	}
}
