/*
 * Drives the buyer's order screens under Robolectric against rows seeded straight into the test
 * server's tables, then checks both what the pages show and the order status the server stores
 * afterwards. Tests that need orders call orders() before login(); login() only stores the user,
 * dept and phone name that the screens read. Each next screen is built from the intent returned by
 * next() after a click, so a test walks list, form and details along the app's own path. Every
 * read of a list or field first waits with waitUntil, because the pages fill their views after
 * asynchronous loads.
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The buyer's merchant orders, their details, refunds and returns, business details. */
@RunWith(RobolectricTestRunner.class)
public class DetailOrdersTest extends DetailTestBase {

	/**
	 * User 7's orders: A1 paid (4), room booking B1 unpaid (1), C1 done (8); X1 of another buyer.
	 */
	void orders() throws Exception {
		// Two statements go in one runSql call, split by the semicolon after the order rows. X1
		// belongs to user 8 of dept 80, so it must stay out of user 7's lists, and ordersOfOthers
		// logs in as its owner. B1's goods row has no dish name but a flat name and a 3000 fee,
		// which the first test expects on its row.
		server.runSql("INSERT INTO sj_order (N_DINGDANID, DEPT_ID_SJ, USER_ID, DEPT_ID, op_id_sj, D_SCSJ, N_DDZTID,"
				+ " N_ZFFSID, N_SJFK, N_SJYF, N_FASTORDER, N_TABLENUMBER, n_dcfs, V_SHR, N_SJHM, V_DIZHI) VALUES"
				+ " ('A1', 'd1', '7', '70', '9', '2024-05-01 10:00:00', '4', '在线支付', '25', '0', '0', '', '1', '张三',"
				+ " '13900000000', '桥西路1号'),"
				+ " ('B1', 'd9', '7', '70', '142', '2024-05-03 10:00:00', '1', '余额支付', '350', '0', '0', '', '1', '张三',"
				+ " '13900000000', NULL),"
				+ " ('C1', 'd1', '7', '70', '9', '2024-04-01 10:00:00', '8', '在线支付', '50', '0', '0', '', '1', '张三',"
				+ " '13900000000', '桥西路1号'),"
				+ " ('X1', 'd1', '8', '80', '9', '2024-05-02 10:00:00', '4', '在线支付', '25', '0', '0', '', '1', '李四',"
				+ " '13700000000', '建设路2号');"
				+ "INSERT INTO sj_order_goods (N_DINGDANID, N_SPID, V_CAIMING, N_SPJG, N_SHUL, imgPath, V_FANGYUANNAME,"
				+ " N_FILING_FEE) VALUES ('A1', '101', '桂花糕', '25', '1', 'g101.png###', NULL, NULL),"
				+ " ('B1', '15', NULL, '300.00', '1', NULL, '阳光公寓', '3000'),"
				+ " ('C1', '102', '绿豆糕', '25', '2', 'g102.png###', NULL, NULL),"
				+ " ('X1', '101', '桂花糕', '25', '1', 'g101.png###', NULL, NULL)");
		// the refund form (tbl_refund)
		column(194, "n_dingdanid", "订单号", "0", "1", "1");
		// The ENAME values match the extras the order list puts in the refund intent (n_dingdanid
		// and IStrue are asserted in the second test). The form must end up with exactly four
		// rows, because refund() finds the reason field at index 3.
		column(194, "N_SJFK", "金额", "0", "2", "1");
		column(194, "IStrue", "类型", "15", "3", "1");
		column(194, "V_THYY", "原因", "0", "4", "1");
	}

	/**
	 * Asks the list's adapter (through rows) for the view at position, with no view to recycle. A
	 * row can therefore be read and clicked directly. Positions here count adapter rows from 0.
	 */
	static View row(ListView list, int position) {
		return rows(list).getView(position, null, list);
	}

	/** DingDan as a push notification opens it. */
	DingDan orderList() {
		// No tab is clicked after this, and the to-do list (dingDanList_month) is the one every
		// test waits on first.
		Intent intent = new Intent(app, DingDan.class).setAction("notification");
		return Robolectric.buildActivity(DingDan.class, intent).setup().get();
	}

	String status(String id) throws Exception {
		// Reads the stored status from sj_order, so the assertions check the server side, not the
		// screen. If the id is absent, get(0) on the empty result throws.
		return (String) server.query("SELECT N_DDZTID FROM sj_order WHERE N_DINGDANID = ?", id).get(0).get("N_DDZTID");
	}

	/** Fills the refund form the order list opened and saves it. */
	TableAdd refund(Intent open, String reason) {
		// Index 3 is the fourth form row, the reason column V_THYY. Each row is a group whose
		// second child is the EditText. Waiting for four children keeps the setText and the save
		// click from running before the rows exist.
		TableAdd form = Robolectric.buildActivity(TableAdd.class, open).setup().get();
		LinearLayout fields = form.findViewById(R.id.table_content);
		waitUntil(() -> fields.getChildCount() == 4);
		((EditText) ((ViewGroup) fields.getChildAt(3)).getChildAt(1)).setText(reason);
		// The form is returned so that callers can wait on isFinishing for an accepted save, or
		// see the form stay open after a refused one.
		form.findViewById(R.id.table_save).performClick();
		return form;
	}

	@Test
	public void orders_byTab_cancel_andDetails() throws Exception {
		orders();
		login();
		DingDan list = orderList();
		ListView toDo = list.findViewById(R.id.dingDanList_month);
		waitUntil(() -> toDo.getAdapter() != null && rows(toDo).getCount() == 2);
		// The tab counts follow the seeded statuses: to-do holds B1 and A1, done holds C1, nothing
		// is confirmed, and X1 is left out as another buyer's order.
		assertEquals("待处理(2)", text(list, R.id.tv_order_day));
		assertEquals("已确认(0)", text(list, R.id.tv_order_onemonth));
		assertEquals("已完成(1)", text(list, R.id.tv_order_onemonthago));
		View room = row(toDo, 0);
		assertEquals("B1", text(room, R.id.tv_dingdanhao));
		assertEquals("2024-05-03", text(room, R.id.tv_riqi));
		// ¥350.00 matches B1's N_SJFK with two decimals, while ¥3000/月 matches the goods row's
		// N_FILING_FEE.
		assertTrue(texts(room).toString(), texts(room).containsAll(List.of("阳光公寓", "租期：1月", "¥3000/月", "¥350.00")));
		assertEquals("取消订单", text(room, R.id.tv_shanchu));
		View paid = row(toDo, 1);
		// ¥25 matches the goods price N_SPJG and ¥25.00 matches the order's N_SJFK.
		assertTrue(texts(paid).toString(), texts(paid).containsAll(List.of("桂花糕", "¥25", "¥25.00")));
		assertEquals("申请退款", text(paid, R.id.tv_shanchu));

		// Cancelling the unpaid order happens in place: the row leaves the to-do list, the stored
		// status becomes 15 and the tab count drops from 2 to 1.
		room.findViewById(R.id.tv_shanchu).performClick();
		waitUntil(() -> rows(toDo).getCount() == 1);
		assertEquals("15", status("B1"));
		assertEquals("待处理(1)", text(list, R.id.tv_order_day));

		// Item clicks count one past the adapter row. After the cancel, A1 is row 0 yet is opened
		// with position 1. Likewise the second test opens C1, which is row 1, with position 2.
		toDo.performItemClick(null, 1, 1);
		Intent open = next();
		assertEquals(DingDanXingQing.class.getName(), open.getComponent().getClassName());
		assertEquals("A1", open.getStringExtra("ddid"));
		// The details page gets both the order id and the seller dept of that order.
		assertEquals("d1", open.getStringExtra("DEPT_ID_SJ"));
		DingDanXingQing details = Robolectric.buildActivity(DingDanXingQing.class, open).setup().get();
		// One child in the goods block means A1's single goods line has loaded. Only then are the
		// status and address texts compared.
		waitUntil(() -> ((LinearLayout) details.findViewById(R.id.ddxq_sp)).getChildCount() == 1);
		assertEquals("订单状态：待处理", text(details, R.id.ddxq_zt));
		assertEquals("地址：桥西路1号", text(details, R.id.ddxq_dizhi));
		assertEquals(List.of("桂花糕  x1  ¥25"), texts(details.findViewById(R.id.ddxq_sp)).subList(0, 1));

		// The ids pair up as follows: tv_order_day with dingDanList_month (to-do),
		// tv_order_onemonth with dingDanList_month1 (confirmed), and tv_order_onemonthago with
		// dingDanList_day (done).
		list.findViewById(R.id.tv_order_onemonthago).performClick();
		ListView done = list.findViewById(R.id.dingDanList_day);
		waitUntil(() -> done.getAdapter() != null && rows(done).getCount() == 1);
		assertEquals("C1", text(row(done, 0), R.id.tv_dingdanhao));
		assertEquals("删除订单", text(row(done, 0), R.id.tv_shanchu));
	}

	@Test
	public void refundAndReturn_areAskedOnce_listed_andDeleted() throws Exception {
		orders();
		login();
		DingDan list = orderList();
		ListView toDo = list.findViewById(R.id.dingDanList_month);
		waitUntil(() -> toDo.getAdapter() != null && rows(toDo).getCount() == 2);
		// Row 1 is A1. Its button starts TableAdd with the refund extras instead of changing the
		// order directly.
		row(toDo, 1).findViewById(R.id.tv_shanchu).performClick();
		Intent ask = next();
		assertEquals(TableAdd.class.getName(), ask.getComponent().getClassName());
		assertEquals("A1", ask.getStringExtra("n_dingdanid"));
		// IStrue marks the kind of ask: 1 here for a refund, and 2 below for a return.
		assertEquals("1", ask.getStringExtra("IStrue"));
		TableAdd form = refund(ask, "不想要了");
		waitUntil(form::isFinishing);
		// The status is read only after the wait on isFinishing, so it sees the accepted save: A1
		// moves from 4 to 3.
		assertEquals("3", status("A1"));
		// asked already: the order is no longer paid and waiting
		TableAdd again = refund(ask, "再次");
		// The same intent builds a fresh form for the same order. The refusal shows only as the
		// save-failure toast, and that form stays open.
		waitUntil(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());

		list.findViewById(R.id.tv_order_onemonthago).performClick();
		ListView done = list.findViewById(R.id.dingDanList_day);
		waitUntil(() -> done.getAdapter() != null && rows(done).getCount() == 1);
		View finished = row(done, 0);
		// The return button is shown on the done order C1, status 8.
		assertEquals(View.VISIBLE, finished.findViewById(R.id.tv_shengqingtuihuo).getVisibility());
		finished.findViewById(R.id.tv_shengqingtuihuo).performClick();
		Intent back = next();
		assertEquals("2", back.getStringExtra("IStrue"));
		assertEquals("退货信息", back.getStringExtra("tittle"));
		// refund() serves the return too, since both asks use the same four-column form. C1 then
		// moves to 6.
		waitUntil(refund(back, "有破损")::isFinishing);
		assertEquals("6", status("C1"));

		list.findViewById(R.id.tv_relation).performClick();
		Intent returns = next();
		assertEquals(ReturnOrderActivity.class.getName(), returns.getComponent().getClassName());
		ReturnOrderActivity page = Robolectric.buildActivity(ReturnOrderActivity.class, returns).setup().get();
		ListView lv = page.findViewById(R.id.returnorder_xlv);
		// There are two rows: A1's refund ask and C1's return ask, each labelled by its kind in
		// tv_zhuantai. Here the date column shows the full stored timestamp.
		waitUntil(() -> lv.getAdapter() != null && rows(lv).getCount() == 2);
		assertEquals("A1", text(row(lv, 0), R.id.tv_dingdanhao));
		assertEquals("申请退款", text(row(lv, 0), R.id.tv_zhuantai));
		assertEquals("2024-05-01 10:00:00", text(row(lv, 0), R.id.tv_riqi));
		assertEquals("申请退货", text(row(lv, 1), R.id.tv_zhuantai));
		lv.performItemClick(null, 2, 2);
		Intent detail = next();
		assertEquals(DingDanXingQing.class.getName(), detail.getComponent().getClassName());
		assertEquals("C1", detail.getStringExtra("ddid"));

		// Deleting from the return list sets N_DELETED to 1 on C1. The query still finds the C1
		// row.
		row(lv, 1).findViewById(R.id.tv_shanchu).performClick();
		waitUntil(() -> rows(lv).getCount() == 1);
		assertEquals("1", server.query("SELECT N_DELETED FROM sj_order WHERE N_DINGDANID = 'C1'").get(0).get("N_DELETED"));
	}

	@Test
	public void aPaidConfirmedOrder_isReceived() throws Exception {
		orders();
		// A1 is set to 9 before login, so it appears under the confirmed tab, and the to-do list
		// then holds only B1.
		server.update("UPDATE sj_order SET N_DDZTID = '9' WHERE N_DINGDANID = 'A1'");
		login();
		DingDan list = orderList();
		ListView toDo = list.findViewById(R.id.dingDanList_month);
		waitUntil(() -> toDo.getAdapter() != null && rows(toDo).getCount() == 1);
		list.findViewById(R.id.tv_order_onemonth).performClick();
		ListView confirmed = list.findViewById(R.id.dingDanList_month1);
		waitUntil(() -> confirmed.getAdapter() != null && rows(confirmed).getCount() == 1);
		View paid = row(confirmed, 0);
		assertEquals("A1", text(paid, R.id.tv_dingdanhao));
		assertEquals(View.VISIBLE, paid.findViewById(R.id.tv_shanchu).getVisibility());
		assertEquals("确认收货", text(paid, R.id.tv_shanchu));
		paid.findViewById(R.id.tv_shanchu).performClick();
		// received: the server moves the order from 9 to 8
		waitUntil(() -> "8".equals(rows("SELECT N_DDZTID FROM sj_order WHERE N_DINGDANID = 'A1'").get(0).get("N_DDZTID")));
	}

	@Test
	public void noReturns_showTheNoDataView() throws Exception {
		// orders() is not called here, so the return list comes back empty. The "(0)" title marks
		// the finished load, after which the no-data view replaces the list.
		login();
		ReturnOrderActivity page = Robolectric.buildActivity(ReturnOrderActivity.class).setup().get();
		waitUntil(() -> text(page, R.id.tv_titletext).endsWith("(0)"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.relat_nodata).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.returnorder_xlv).getVisibility());
	}

	@Test
	public void ordersOfOthers_cannotBeChanged() throws Exception {
		orders();
		// These user and dept values are X1's owner, so only X1 is listed.
		login("8", "80");
		DingDan list = orderList();
		ListView toDo = list.findViewById(R.id.dingDanList_month);
		waitUntil(() -> toDo.getAdapter() != null && rows(toDo).getCount() == 1);
		assertEquals("X1", text(row(toDo, 0), R.id.tv_dingdanhao));
		// a refund form naming another buyer's order is refused
		Intent ask = new Intent(app, TableAdd.class).putExtra("OP_ID", "194").putExtra("tableName", "tbl_refund")
				.putExtra("layerCode", "false").putExtra("n_dingdanid", "A1").putExtra("N_SJFK", "25")
				.putExtra("IStrue", "1");
		// The hand-built intent names user 7's A1 with the same extras the list would send. The
		// save is refused: A1 keeps status 4, and no form_record row for op 194 is written.
		refund(ask, "不想要了");
		waitUntil(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("4", status("A1"));
		assertEquals(0, server.query("SELECT FID FROM form_record WHERE OP_ID = 194").size());
	}

	@Test
	public void businessDetails_showTheRecord_andFollowIt() throws Exception {
		// V_SJMC is shown without its label (flag "0") in the header field shangjiamingcheng. The
		// two labelled columns fill the content block as label:value lines.
		column(120, "V_SJMC", "商家名称", "2", "1", "0");
		column(120, "V_DZ", "地址", "0", "2", "1");
		column(120, "V_DH", "电话", "0", "3", "1");
		record(20, 120, null, "d1", "V_SJMC", "好味店", "V_DZ", "桥西路1号", "V_DH", "0311-1234");
		login();
		Intent intent = new Intent(app, BusinessDetailsActivity.class).putExtra("OP_ID", "120").putExtra("FID", "20")
				.putExtra("picture", "").putExtra("n_mainid", "34");
		BusinessDetailsActivity page = Robolectric.buildActivity(BusinessDetailsActivity.class, intent).setup().get();
		LinearLayout content = page.findViewById(R.id.business_content);
		waitUntil(() -> content.getChildCount() == 2);
		assertEquals("好味店", text(page, R.id.shangjiamingcheng));
		assertEquals(List.of("地址:桥西路1号", "电话:0311-1234"), texts(content));
		// Following the business stores one collection row keyed by user 7, with the form op 120
		// as type and the record FID 20 as target.
		page.findViewById(R.id.business_collect).performClick();
		waitUntil(() -> "关注成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.query("SELECT id FROM collection WHERE user_id = '7' AND type = '120' AND target_id = '20'")
				.size());
	}
}
