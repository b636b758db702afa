/*
 * Exercises the order screens against the test server: the order list by tab and by search, the
 * details screen with pay, cancel, confirm and delete, the date and range search screen,
 * logistics, and virtual gift orders. Rows are seeded through data, order, gifts and direct SQL. A
 * screen that another one starts is taken from next and built by hand, and its result is handed
 * back with receiveResult. Data loaded after startup is checked through waitUntil, and status or
 * giftStatus reads back what a button changed on the server.
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.gs.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** My orders and their details, searching them by date, logistics, virtual orders. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobsTest extends OrdersTestBase {

	/** My orders as the my-page opens them (order_type: the tab). */
	private MyOrderActivity myOrders(String type) {
		Intent intent = new Intent(app, MyOrderActivity.class);
		// order_type is only put when a tab is given.
		if (type != null) {
			intent.putExtra("order_type", type);
		}
		return Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
	}

	private MyOrderDetailsActivity details(Intent open) {
		// The status label filling in marks a loaded order; an order that never loads, such as
		// another user's, would keep this waiting, so that test builds its screen directly.
		MyOrderDetailsActivity d = Robolectric.buildActivity(MyOrderDetailsActivity.class, open).setup().get();
		waitUntil(() -> !text(d, R.id.tv_dingdantype).isEmpty());
		return d;
	}

	/** Whether each view shows in the row: it and every parent up to the row are visible. */
	private static void assertShown(View row, boolean shown, int... ids) {
		// A view counts as shown only if it and each ancestor below the row are VISIBLE, so a
		// child of a GONE layout fails even when its own flag is VISIBLE; a failure names the view
		// by its resource entry.
		for (int id : ids) {
			View v = row.findViewById(id);
			boolean visible = true;
			for (; v != row; v = (View) v.getParent()) {
				visible &= v.getVisibility() == View.VISIBLE;
			}
			assertEquals(row.getResources().getResourceEntryName(id), shown, visible);
		}
	}

	private String status(int order) throws Exception {
		return (String) server.query("SELECT status FROM user_order WHERE order_id = ?", order).get(0).get("status");
	}

	@Test
	public void myOrders_byStatus_details_confirmReceipt() throws Exception {
		data();
		// The spec text on goods 101 is looked for later on the details screen.
		server.runSql("UPDATE caidan SET goods_spec = '小盒' WHERE n_caidanid = 101");
		png("g101.png");
		int single = order("7", "1");
		// Deleting goods 102 leaves this order one kind of goods, which the list draws in its
		// single-goods layout.
		server.update("DELETE FROM order_goods WHERE order_id = ? AND n_spid = '102'", single);
		int sent = order("7", "4");
		// User 8's order must not reach user 7's lists.
		order("8", "4");
		MyOrderActivity list = myOrders("5");
		XListView xlv = list.findViewById(R.id.myorder_xlv);
		// Tab "5" shows only user 7's status-4 order; the unpaid one is left out.
		waitUntil(() -> count(xlv) == 1);
		View row = row(xlv, 0);
		assertEquals("好味店", text(row, R.id.tv_text));
		assertEquals("已发货", text(row, R.id.tv_text1));
		// 17.00 is the goods' 15.00 plus 2.00 freight, as the details screen shows below.
		assertEquals("共4件商品  合计:¥17.00", text(row, R.id.tv_text3));
		assertEquals("确认收货", text(row, R.id.tv_text5));
		// two goods: shop, state, their pictures, total and button show; the single-goods block doesn't
		assertShown(row, true, R.id.tv_text, R.id.tv_text1, R.id.layout_images, R.id.tv_text3, R.id.tv_text5);
		assertShown(row, false, R.id.iv_myorder, R.id.tv_text2);
		// First thumbnail of the multi-goods strip, drawn from the g101.png seeded above.
		View picture = ((ViewGroup) row.findViewById(R.id.layout_images)).getChildAt(0);
		waitUntil(() -> glided(picture));

		list.findViewById(R.id.linear_quanbu).performClick();
		// The all tab shows both of user 7's orders.
		waitUntil(() -> count(xlv) == 2);
		View one = row(xlv, 1);
		assertEquals("桂花糕", text(one, R.id.tv_text2));
		// The single-goods order still totals 17.00 after goods 102 was deleted, so the list shows
		// the order's stored total rather than summing its goods.
		assertEquals("共2件商品  合计:¥17.00", text(one, R.id.tv_text3));
		assertEquals("  付款  ", text(one, R.id.tv_text5));
		assertShown(one, true, R.id.tv_text, R.id.tv_text1, R.id.iv_myorder, R.id.tv_text2, R.id.tv_text3, R.id.tv_text5);
		assertShown(one, false, R.id.layout_images);
		// Position 1 opens the shipped order, which row index 0 shows, so list positions run one
		// ahead of the row indexes.
		xlv.performItemClick(null, 1, 0);
		Intent open = next();
		assertEquals(MyOrderDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(String.valueOf(sent), open.getStringExtra("n_dingdanid"));

		MyOrderDetailsActivity d = details(open);
		assertEquals("已发货", text(d, R.id.tv_dingdantype));
		assertEquals("张三    13900000000", text(d, R.id.tv_dizhiname));
		assertEquals("地址 : 浙江省杭州市西湖区文三路1号", text(d, R.id.tv_dizhixx));
		assertEquals("好味店", text(d, R.id.tv_dianpumingcheng));
		assertEquals("放门口", text(d, R.id.tv_maijialiuyan));
		assertEquals("¥15.00", text(d, R.id.tv_total));
		assertEquals("+ ¥2.00", text(d, R.id.tv_yunfei));
		assertEquals("¥17.00", text(d, R.id.tv_sjfk));
		ArrayList<View> spec = new ArrayList<>();
		// The spec is shown once, for goods 101.
		d.getWindow().getDecorView().findViewsWithText(spec, "小盒", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, spec.size());
		// A shipped order offers no cancel.
		assertEquals(View.GONE, d.findViewById(R.id.tv_orderxx_quxiao).getVisibility());
		assertEquals("确认收货", text(d, R.id.tv_querenshouhuo));

		d.findViewById(R.id.tv_querenshouhuo).performClick();
		waitUntil(d::isFinishing);
		// Confirming receipt returns 8899 to the caller and moves the order to status 6.
		assertEquals(8899, shadowOf(d).getResultCode());
		assertEquals("6", status(sent));
	}

	@Test
	public void unpaidOrder_pays_orIsCancelledWithAReason_thenDeleted() throws Exception {
		data();
		// Two kind-1 reasons and one kind-2; the cancel popup below lists two, so an unpaid order
		// gets only one kind.
		server.runSql("INSERT INTO order_reason (kind, content, sort) VALUES ('1', '不想买了', 1), ('1', '地址填错', 2),"
				+ " ('2', '质量问题', 1)");
		int id = order("7", "1");
		Intent open = new Intent(app, MyOrderDetailsActivity.class).putExtra("n_dingdanid", String.valueOf(id));
		MyOrderDetailsActivity d = details(open);
		assertEquals("待付款", text(d, R.id.tv_dingdantype));
		d.findViewById(R.id.tv_querenshouhuo).performClick();
		Intent pay = next();
		assertEquals(ZhiFuActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(String.valueOf(id), pay.getStringExtra("id"));
		// The price reaches payment as "17", without decimals.
		assertEquals("17", pay.getStringExtra("price"));
		assertEquals("d1", pay.getStringExtra("sjdeptid"));

		d.findViewById(R.id.tv_orderxx_quxiao).performClick();
		ListView reasons = shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_express);
		waitUntil(() -> count(reasons) == 2);
		// This ListView has no offset: position 1 picks the reason sorted second.
		reasons.performItemClick(null, 1, 1);
		waitUntil(d::isFinishing);
		// Cancelling sets status 7 and stores the chosen reason's text.
		assertEquals("7", status(id));
		assertEquals("地址填错", server.query("SELECT cancel_reason FROM user_order WHERE order_id = ?", id)
				.get(0).get("cancel_reason"));

		MyOrderActivity list = myOrders(null);
		XListView xlv = list.findViewById(R.id.myorder_xlv);
		list.findViewById(R.id.linear_yiquxiao).performClick();
		waitUntil(() -> count(xlv) == 1 && text(row(xlv, 0), R.id.tv_text1).equals("已取消"));
		// On a cancelled row the button deletes after the dialog is confirmed, setting status 8
		// and dropping the row.
		row(xlv, 0).findViewById(R.id.tv_text5).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_yes).performClick();
		waitUntil(() -> count(xlv) == 0);
		assertEquals("8", status(id));
	}

	@Test
	public void orderRules_refusedChange_othersOrder_noOrders_emptySearch() throws Exception {
		data();
		int id = order("7", "4");
		MyOrderDetailsActivity d = details(new Intent(app, MyOrderDetailsActivity.class)
				.putExtra("n_dingdanid", String.valueOf(id)));
		// confirmed meanwhile on another device: the server refuses a second confirmation
		server.update("UPDATE user_order SET status = '6' WHERE order_id = ?", id);
		// The refusal shows a toast and keeps the screen open.
		d.findViewById(R.id.tv_querenshouhuo).performClick();
		waitUntil(() -> "修改失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(d.isFinishing());

		int others = order("8", "4");
		MyOrderDetailsActivity o = Robolectric.buildActivity(MyOrderDetailsActivity.class, new Intent(app,
				MyOrderDetailsActivity.class).putExtra("n_dingdanid", String.valueOf(others))).setup().get();
		// Another user's order loads nothing, so the status label stays empty once the reply has
		// come.
		replied();
		assertEquals("", text(o, R.id.tv_dingdantype));

		MyOrderActivity list = myOrders("1");
		// Tab "1" has no rows here; searching with an empty box is refused with a toast.
		waitUntil(() -> list.findViewById(R.id.relat_nodata).getVisibility() == View.VISIBLE);
		list.findViewById(R.id.order_sousuo).performClick();
		assertEquals("请输入搜索内容!", ShadowToast.getTextOfLatestToast());

		list.findViewById(R.id.linear_quanbu).performClick();
		XListView xlv = list.findViewById(R.id.myorder_xlv);
		waitUntil(() -> count(xlv) == 1);
		((EditText) list.findViewById(R.id.order_sreach)).setText("月饼");
		list.findViewById(R.id.order_sousuo).performClick();
		// 月饼 matches no seeded order and brings up the no-data view; 绿豆 below finds the one order
		// again.
		waitUntil(() -> list.findViewById(R.id.relat_nodata).getVisibility() == View.VISIBLE);
		((EditText) list.findViewById(R.id.order_sreach)).setText("绿豆");
		list.findViewById(R.id.order_sousuo).performClick();
		waitUntil(() -> list.findViewById(R.id.myorder_xlv).getVisibility() == View.VISIBLE && count(xlv) == 1);
	}

	@Test
	public void aSearchAfterLoadingMore_showsOnlyTheMatches() throws Exception {
		data();
		int first = order("7", "1");
		// 25 orders fill one page of 20 and a second load of 5.
		for (int i = 0; i < 24; i++) {
			order("7", "1");
		}
		MyOrderActivity list = myOrders(null);
		XListView xlv = list.findViewById(R.id.myorder_xlv);
		waitUntil(() -> count(xlv) == 20);
		list.onLoadMore();
		waitUntil(() -> count(xlv) == 25);
		((EditText) list.findViewById(R.id.order_sreach)).setText(String.valueOf(first));
		list.findViewById(R.id.order_sousuo).performClick();
		// The search replaces all 25 loaded rows with the single match, not just the first page.
		waitUntil(() -> count(xlv) == 1);
	}

	@Test
	public void searchOrders_byDatesPickedAndByTimeRange() throws Exception {
		data();
		// Range options of type 0: days is NULL for the first and 7 for the second.
		server.runSql("INSERT INTO order_search_option (type, name, days, sort) VALUES ('0', '全部', NULL, 1),"
				+ " ('0', '近一周', 7, 2)");
		order("7", "1");
		int old = order("7", "6");
		// The old order's created time lies far outside a seven-day range.
		server.update("UPDATE user_order SET created = TIMESTAMP '2020-01-05 10:00:00' WHERE order_id = ?", old);
		MyOrderActivity list = myOrders(null);
		XListView xlv = list.findViewById(R.id.myorder_xlv);
		waitUntil(() -> count(xlv) == 2);

		list.findViewById(R.id.search_sousuo).performClick();
		Intent open = next();
		FKG_Search_OrderActivity search = Robolectric.buildActivity(FKG_Search_OrderActivity.class, open).setup().get();
		// Confirming each picker unchanged sets today's date, so both ends are today.
		for (int id : new int[] { R.id.search_kaishishijian, R.id.search_jieshushijian }) {
			search.findViewById(id).performClick();
			Dialog picker = ShadowDialog.getLatestDialog();
			withText(picker.getWindow().getDecorView(), "确定").performClick();
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, text(search, R.id.search_kaishishijian));
		search.findViewById(R.id.search_sousuo).performClick();
		assertTrue(search.isFinishing());
		// The search screen's result is handed to the list by hand under code 888; only today's
		// unpaid order matches.
		shadowOf(list).receiveResult(open, 888, shadowOf(search).getResultIntent());
		waitUntil(() -> count(xlv) == 1);
		// The date label joins start and end with a comma.
		assertEquals(today + "," + today, text(list, R.id.tv_search_date));
		assertEquals("待付款", text(row(xlv, 0), R.id.tv_text1));

		// the range chosen from the server's choices; the old order stays out
		list.findViewById(R.id.iv_cancel).performClick();
		// iv_cancel clears the filter and both orders return.
		waitUntil(() -> count(xlv) == 2);
		list.findViewById(R.id.search_sousuo).performClick();
		open = next();
		FKG_Search_OrderActivity again = Robolectric.buildActivity(FKG_Search_OrderActivity.class, open).setup().get();
		again.findViewById(R.id.search_shijianfanwei).performClick();
		waitUntil(() -> shadowOf(app).getLatestPopupWindow() != null);
		ListView choices = shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_search);
		assertEquals(2, count(choices));
		// Position 1 picks the second option, 近一周 with days 7, which leaves the old order out.
		choices.performItemClick(null, 1, 1);
		assertEquals("近一周", text(again, R.id.tv_shijianfanwei));
		again.findViewById(R.id.search_sousuo).performClick();
		shadowOf(list).receiveResult(open, 888, shadowOf(again).getResultIntent());
		waitUntil(() -> count(xlv) == 1);
		assertEquals("近一周", text(list, R.id.tv_search_date));
	}

	@Test
	public void searchOrders_startAfterEnd_isRefused() {
		// The dates arrive as extras; a start later than the end is refused with a toast and the
		// screen stays open.
		Intent open = new Intent(app, FKG_Search_OrderActivity.class).putExtra("kaishishijian", "2030-01-02")
				.putExtra("jieshushijian", "2030-01-01");
		FKG_Search_OrderActivity search = Robolectric.buildActivity(FKG_Search_OrderActivity.class, open).setup().get();
		search.findViewById(R.id.search_sousuo).performClick();
		assertEquals("您选择的开始时间大于结束时间！", ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());
	}

	@Test
	public void logistics_ofAnOrder_fromTheListAndTheDetails() throws Exception {
		data();
		int sent = order("7", "4");
		int none = order("7", "5");
		// Only the shipped order has an express record, and its two trace rows differ in time.
		server.runSql("INSERT INTO express_company (id, name) VALUES (1, '顺丰');"
				+ "INSERT INTO order_express (order_no, express_id, express_number) VALUES ('" + sent + "', 1, 'SF100');"
				+ "INSERT INTO express_trace (express_number, status, time) VALUES"
				+ " ('SF100', '已揽件', TIMESTAMP '2024-05-01 09:10:11'), ('SF100', '派送中', TIMESTAMP '2024-05-02 14:22:09')");
		MyOrderActivity list = myOrders("5");
		XListView xlv = list.findViewById(R.id.myorder_xlv);
		// Tab "5" here shows both the status-4 and the status-5 order; row 1 is the shipped one.
		waitUntil(() -> count(xlv) == 2);
		row(xlv, 1).findViewById(R.id.tv_text6).performClick();
		Intent open = next();
		assertEquals(MyOrderWuLiuXiangQingActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(String.valueOf(sent), open.getStringExtra("n_dingdanid"));
		MyOrderWuLiuXiangQingActivity w = Robolectric.buildActivity(MyOrderWuLiuXiangQingActivity.class, open).setup().get();
		ListView steps = w.findViewById(R.id.myorderwuliu_xlv);
		waitUntil(() -> count(steps) == 2);
		// The heading joins the company name and the number with a colon.
		assertEquals("顺丰:SF100", text(w, R.id.tv_wuliuhao));
		View latest = row(steps, 0);
		// Traces are listed newest first, each time split into a date and an hour:minute.
		assertEquals("派送中", text(latest, R.id.tv_text2));
		assertEquals("2024-05-02", text(latest, R.id.tv_text1));
		assertEquals("14:22", text(latest, R.id.tv_text));

		MyOrderDetailsActivity d = details(new Intent(app, MyOrderDetailsActivity.class)
				.putExtra("n_dingdanid", String.valueOf(sent)));
		assertEquals(View.VISIBLE, d.findViewById(R.id.linear_kuaidi2).getVisibility());
		assertEquals("派送中", text(d, R.id.tv_kuaididanhao2));
		View goodsParcel = find(d.findViewById(R.id.linear_sptext), 333, 0);
		assertEquals("查看物流", ((android.widget.TextView) goodsParcel).getText().toString());
		// The per-goods logistics link opens the same screen with the order goods id 101 added.
		goodsParcel.performClick();
		Intent byGoods = next();
		assertEquals(String.valueOf(sent), byGoods.getStringExtra("n_dingdanid"));
		assertEquals("101", byGoods.getStringExtra("order_goods_id"));

		// an order not sent yet has no parcel to follow
		MyOrderWuLiuXiangQingActivity nothing = Robolectric.buildActivity(MyOrderWuLiuXiangQingActivity.class,
				new Intent(app, MyOrderWuLiuXiangQingActivity.class).putExtra("n_dingdanid", String.valueOf(none)))
				.setup().get();
		// An order without an express record shows the no-data view.
		waitUntil(() -> nothing.findViewById(R.id.relat_nodata).getVisibility() == View.VISIBLE);
	}

	private void gifts() throws Exception {
		// Gift XN1 is status 1 (shown as 预订单) at address 50, XN2 is status 2 (已发货) with an express
		// record, and XN3 belongs to user 8 and must stay out.
		server.runSql("INSERT INTO user_gift (n_dingdanid, user_id, title, v_caiming, n_caijia, n_czje, picurl, n_ddztid,"
				+ " n_shid, zffs, created) VALUES"
				+ " ('XN1', '7', '中秋礼盒', '月饼礼盒一份', '88', '88', 'box.png', '1', '50', '积分兑换', TIMESTAMP '2024-09-01 10:00:00'),"
				+ " ('XN2', '7', '抽奖奖品', '保温杯', '59', '59', 'cup.png', '2', '50', '抽奖', TIMESTAMP '2024-09-02 10:00:00'),"
				+ " ('XN3', '8', '抽奖奖品', '雨伞', '20', '20', 'u.png', '2', '52', '抽奖', TIMESTAMP '2024-09-03 10:00:00');"
				+ "INSERT INTO express_company (id, name) VALUES (1, '圆通');"
				+ "INSERT INTO order_express (order_no, express_id, express_number) VALUES ('XN2', 1, 'YT9');");
	}

	private String giftStatus(String id) throws Exception {
		return (String) server.query("SELECT n_ddztid FROM user_gift WHERE n_dingdanid = ?", id).get(0).get("n_ddztid");
	}

	@Test
	public void virtualOrders_byStatus_details_confirmReceipt() throws Exception {
		data();
		gifts();
		VirtualOrderActivity list = Robolectric.buildActivity(VirtualOrderActivity.class).setup().get();
		XListView xlv = list.findViewById(R.id.virtualorder_xlv);
		// Only user 7's two gifts are listed, newest first.
		waitUntil(() -> count(xlv) == 2);
		View r = row(xlv, 0);
		assertEquals("抽奖奖品", text(r, R.id.tv_text));
		assertEquals("已发货", text(r, R.id.tv_text1));
		assertEquals("保温杯", text(r, R.id.tv_text2));
		assertEquals("2024-09-02 10:00:00", text(r, R.id.tv_text4));
		// Each status tab narrows the list to one gift.
		list.findViewById(R.id.linear_yudingdan).performClick();
		waitUntil(() -> count(xlv) == 1 && text(row(xlv, 0), R.id.tv_text1).equals("预订单"));
		list.findViewById(R.id.linear_yifahuo).performClick();
		waitUntil(() -> count(xlv) == 1 && text(row(xlv, 0), R.id.tv_text1).equals("已发货"));
		// Position 1 opens XN2, the only row on the shipped tab.
		xlv.performItemClick(null, 1, 0);
		Intent open = next();
		assertEquals("XN2", open.getStringExtra("n_dingdanid"));

		VirtualOrderDetailsActivity d = Robolectric.buildActivity(VirtualOrderDetailsActivity.class, open).setup().get();
		waitUntil(() -> text(d, R.id.tv_dingdantype).equals("已发货"));
		assertEquals("张三    13900000000", text(d, R.id.tv_dizhiname));
		assertEquals("地址 : 浙江省杭州市西湖区文三路1号", text(d, R.id.tv_dizhixx));
		assertEquals("支付方式 : 抽奖", text(d, R.id.tv_zhifufangshi));
		assertEquals("¥59.00", text(d, R.id.tv_total));
		// The express number and company come from order_express joined with express_company.
		assertEquals("快递单号:YT9", text(d, R.id.tv_kuaididanhao));
		assertEquals("快递公司:圆通", text(d, R.id.tv_kuaidigongsi));
		assertEquals(View.GONE, d.findViewById(R.id.tv_tijiao).getVisibility());
		d.findViewById(R.id.tv_querenshouhuo).performClick();
		waitUntil(d::isFinishing);
		// Confirming receipt moves the gift to status 3.
		assertEquals("3", giftStatus("XN2"));
	}

	@Test
	public void reservedVirtualOrder_goesToAnotherAddress_notWithoutOne() throws Exception {
		data();
		gifts();
		Intent open = new Intent(app, VirtualOrderDetailsActivity.class).putExtra("n_dingdanid", "XN1");
		VirtualOrderDetailsActivity d = Robolectric.buildActivity(VirtualOrderDetailsActivity.class, open).setup().get();
		waitUntil(() -> text(d, R.id.tv_dingdantype).equals("预订单"));
		// A reserved gift offers submit instead of confirm.
		assertEquals(View.GONE, d.findViewById(R.id.tv_querenshouhuo).getVisibility());
		// nothing chosen yet: nothing is sent
		d.findViewById(R.id.tv_tijiao).performClick();
		assertEquals("请先选择地址", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isFinishing());

		d.findViewById(R.id.linear_xiugai).performClick();
		Intent choose = next();
		assertEquals(AddressActivity.class.getName(), choose.getComponent().getClassName());
		AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class, choose).setup().get();
		XListView xlv = addresses.findViewById(R.id.address_xlv);
		waitUntil(() -> count(xlv) == 2);
		// Position 2 picks the second address, with the same offset of one as the order list.
		xlv.performItemClick(null, 2, 0);
		// The address screen's result goes back under code 789 and replaces the address shown.
		shadowOf(d).receiveResult(choose, 789, shadowOf(addresses).getResultIntent());
		assertEquals("李四    13900000001", text(d, R.id.tv_dizhiname));
		d.findViewById(R.id.tv_tijiao).performClick();
		waitUntil(d::isFinishing);
		// Submitting stores the chosen address, 51, on the gift.
		assertEquals("51", server.query("SELECT n_shid FROM user_gift WHERE n_dingdanid = 'XN1'").get(0).get("n_shid"));
	}
}
