/*
 * Drives the buyer's after-sale screens end to end under Robolectric against the test database in
 * server. Each test seeds the shop, the buyer and an order through data() and order(), opens a
 * screen with an Intent and clicks its views. It then checks toasts, the Intent the click started
 * and the rows the server stored. Screens are chained by hand: the Intent read with next() is fed
 * to Robolectric.buildActivity, and activity results are handed back with receiveResult. Checks on
 * loaded data or on a closed screen come only after waitUntil or replied().
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Reviewing bought goods, refunds and returns, my returns, the refund rules. */
@RunWith(RobolectricTestRunner.class)
public class OrdersReturnsTest extends OrdersTestBase {

	/**
	 * Opens the order details for that order id and returns only once the order type text is
	 * filled, so callers can read the goods lines straight away.
	 */
	private MyOrderDetailsActivity details(int order) {
		// The order id travels as a String extra, so an int id must be turned into text first.
		Intent open = new Intent(app, MyOrderDetailsActivity.class).putExtra("n_dingdanid", String.valueOf(order));
		MyOrderDetailsActivity d = Robolectric.buildActivity(MyOrderDetailsActivity.class, open).setup().get();
		// The details fill in after the screen is set up, so reading views before this wait would
		// see empty fields.
		waitUntil(() -> !text(d, R.id.tv_dingdantype).isEmpty());
		return d;
	}

	/** The button of that id on goods line i of the order details. */
	private static TextView lineButton(Activity d, int id, int i) {
		// The tag i is boxed to an Integer and must equal the button's tag; the search returns the
		// first match depth first, or null when no line has that index.
		return (TextView) find(d.findViewById(R.id.linear_sptext), id, i);
	}

	@Test
	public void review_ofAReceivedOrdersGoods_withAPicture() throws Exception {
		// The test is written for an order in status "6", which offers "再次购买" and a review button
		// (id 888) on each goods line.
		data();
		int id = order("7", "6");
		MyOrderDetailsActivity d = details(id);
		assertEquals("再次购买", text(d, R.id.tv_querenshouhuo));
		TextView review = lineButton(d, 888, 0);
		assertEquals(View.VISIBLE, review.getVisibility());
		review.performClick();
		// Taking the started Intent and building the next screen from it is how this test follows
		// the app from screen to screen.
		Intent open = next();
		assertEquals(ShangPinPingLunActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(String.valueOf(id), open.getStringExtra("n_dingdanid"));

		ShangPinPingLunActivity pl = Robolectric.buildActivity(ShangPinPingLunActivity.class, open).setup().get();
		assertEquals("店铺评分-好味店店铺", text(pl, R.id.pinglun_shopname));
		pl.findViewById(R.id.tv_tianjiatupian).performClick();
		// Choosing this option in the popup starts an ACTION_PICK chooser instead of opening a
		// picture directly.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.women).performClick();
		Intent pick = next();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File png = File.createTempFile("review", ".png");
		// A 4 by 4 RGB image gives the review screen a real PNG that it can decode.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		// Robolectric does not run the picker, so its result is handed to the review screen here
		// with the temp file as its Uri.
		shadowOf(pl).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		((EditText) pl.findViewById(R.id.et_pinglunneirong)).setText("很好吃\n还会再来");
		((CheckBox) pl.findViewById(R.id.cb_pinglun)).setChecked(true);
		// The star ratings are never set, so the stored 5 and "5" below come from the screen's own
		// defaults.
		pl.findViewById(R.id.btn_pinglunbaocun).performClick();
		waitUntil(pl::isFinishing);
		assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());

		// The order id is bound as text because the query is given String.valueOf(id).
		List<Map<String, Object>> stored = server.query("SELECT id, goods_id, N_XJPJ, V_PJNR, N_NIMING, N_WLPF FROM evaluation"
				+ " WHERE user_id = '7' AND order_id = ?", String.valueOf(id));
		assertEquals(1, stored.size());
		assertEquals(101, stored.get(0).get("goods_id"));
		assertEquals(5, stored.get(0).get("N_XJPJ"));
		assertEquals("很好吃\n还会再来", stored.get(0).get("V_PJNR"));
		// N_NIMING is "1" because the cb_pinglun box was checked.
		assertEquals("1", stored.get(0).get("N_NIMING"));
		assertEquals("5", stored.get(0).get("N_WLPF"));
		// The picture is stored as an image row whose row_id is the new evaluation id, so this
		// finds exactly the upload made for this review.
		assertEquals(1, server.query("SELECT name FROM image WHERE op_id = 95 AND field = 'IMAGE' AND row_id = ?",
				String.valueOf(stored.get(0).get("id"))).size());

		// reviewed: that line offers no review any more, the other one still does
		MyOrderDetailsActivity again = details(id);
		// A fresh details screen is loaded because the first one still shows the state from before
		// the review.
		assertEquals(View.GONE, lineButton(again, 888, 0).getVisibility());
		assertEquals(View.VISIBLE, lineButton(again, 888, 1).getVisibility());
	}

	@Test
	public void reviewRules_emptyText_twice_notReceivedYet() throws Exception {
		data();
		int id = order("7", "6");
		MyOrderDetailsActivity d = details(id);
		lineButton(d, 888, 0).performClick();
		Intent open = next();
		ShangPinPingLunActivity first = Robolectric.buildActivity(ShangPinPingLunActivity.class, open).setup().get();
		((EditText) first.findViewById(R.id.et_pinglunneirong)).setText("   ");
		first.findViewById(R.id.btn_pinglunbaocun).performClick();
		// A text of only spaces is refused, so the check trims the text before testing it.
		assertEquals("内容不能为空！！！", ShadowToast.getTextOfLatestToast());
		((EditText) first.findViewById(R.id.et_pinglunneirong)).setText("好");
		first.findViewById(R.id.btn_pinglunbaocun).performClick();
		// A finished screen proves the first review was saved.
		waitUntil(first::isFinishing);

		// the same screen opened again (e.g. from an older details screen): refused
		ShangPinPingLunActivity second = Robolectric.buildActivity(ShangPinPingLunActivity.class, open).setup().get();
		((EditText) second.findViewById(R.id.et_pinglunneirong)).setText("再评一次");
		second.findViewById(R.id.btn_pinglunbaocun).performClick();
		replied();
		// Once replied() returns the screen must still be open, and the single evaluation row
		// counted below shows that the server refused the second review.
		assertFalse(second.isFinishing());
		assertEquals(1, server.query("SELECT id FROM evaluation WHERE order_id = ?", String.valueOf(id)).size());

		MyOrderDetailsActivity sent = details(order("7", "4"));
		assertEquals(View.GONE, lineButton(sent, 888, 0).getVisibility());
	}

	@Test
	public void refund_beforeShipping_withReasonAndAmount() throws Exception {
		data();
		// Both reasons have kind '2'; sort puts "拍错了" second, which is why item 1 picks it below.
		server.runSql("INSERT INTO order_reason (kind, content, sort) VALUES ('2', '不想要了', 1), ('2', '拍错了', 2)");
		// An order in status "2" offers "申请退款" on its goods lines as button id 222.
		int id = order("7", "2");
		MyOrderDetailsActivity d = details(id);
		TextView ask = lineButton(d, 222, 0);
		assertEquals("申请退款", ask.getText().toString());
		ask.performClick();
		// The details screen closes itself when it opens the refund form.
		assertTrue(d.isFinishing());
		Intent open = next();
		assertEquals(FKG_TuiHuo_DetailActivity.class.getName(), open.getComponent().getClassName());
		// Status "1" asks for a refund only, and it comes back as RETURN_TYPE "1" in the stored
		// row.
		assertEquals("1", open.getStringExtra("status"));

		FKG_TuiHuo_DetailActivity t = Robolectric.buildActivity(FKG_TuiHuo_DetailActivity.class, open).setup().get();
		assertEquals("申请退款", text(t, R.id.tv_tuitilte));
		assertEquals("最多¥10.00", text(t, R.id.tv_zuiduo));
		t.findViewById(R.id.tv_shenqingtijiao).performClick();
		// Submitting before any reason is picked is refused with this toast.
		assertEquals("请选择退货理由!", ShadowToast.getTextOfLatestToast());

		t.findViewById(R.id.linear_tuikuantuanying).performClick();
		ListView reasons = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_express);
		// The reason popup fills from the server, so item clicks must wait for both rows.
		waitUntil(() -> count(reasons) == 2);
		reasons.performItemClick(null, 1, 1);
		assertEquals("拍错了", text(t, R.id.tv_tuihuoshuoming));
		EditText amount = t.findViewById(R.id.et_tuikuanjine);
		amount.setText("");
		t.findViewById(R.id.tv_shenqingtijiao).performClick();
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		amount.setText("12.5");
		t.findViewById(R.id.tv_shenqingtijiao).performClick();
		assertEquals("输入金额不能大于商品金额", ShadowToast.getTextOfLatestToast());
		amount.setText("12");
		((EditText) t.findViewById(R.id.tv_tuikuanshuoming)).setText("买多了");
		t.findViewById(R.id.tv_shenqingtijiao).performClick();
		waitUntil(t::isFinishing);
		// After a saved request the app reopens the details of the same order.
		Intent back = next();
		assertEquals(MyOrderDetailsActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(String.valueOf(id), back.getStringExtra("n_dingdanid"));

		Map<String, Object> r = server.query("SELECT ORDER_RETURN_ID, ORDER_GOODS_ID, RETURN_TYPE, RETURN_CASH, RETURN_MESSAGE,"
				+ " RETURN_STATE FROM order_return WHERE order_id = ?", id).get(0);
		assertEquals("101", r.get("ORDER_GOODS_ID"));
		// RETURN_TYPE follows the status extra "1" the form was opened with.
		assertEquals("1", r.get("RETURN_TYPE"));
		assertEquals("12", r.get("RETURN_CASH"));
		assertEquals("买多了", r.get("RETURN_MESSAGE"));
		assertEquals("1", r.get("RETURN_STATE"));

		// the line now shows its request; a second one for it is refused
		MyOrderDetailsActivity after = details(id);
		// The button keeps its id 222 but now reads "查看售后" and opens the stored request.
		TextView view = lineButton(after, 222, 0);
		assertEquals("查看售后", view.getText().toString());
		view.performClick();
		assertEquals(String.valueOf(r.get("ORDER_RETURN_ID")), next().getStringExtra("order_return_id"));
		// Reusing the first form Intent sends a second request for the same line, which the server
		// must refuse; the count of all rows stays 1.
		FKG_TuiHuo_DetailActivity twice = Robolectric.buildActivity(FKG_TuiHuo_DetailActivity.class, open).setup().get();
		twice.findViewById(R.id.linear_tuikuantuanying).performClick();
		ListView again = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_express);
		waitUntil(() -> count(again) == 2);
		again.performItemClick(null, 0, 0);
		twice.findViewById(R.id.tv_shenqingtijiao).performClick();
		replied();
		assertFalse(twice.isFinishing());
		assertEquals(1, server.query("SELECT ORDER_RETURN_ID FROM order_return").size());
	}

	@Test
	public void returnOfGoods_afterShipping_isAskedFromAfterSales() throws Exception {
		data();
		server.runSql("INSERT INTO order_reason (kind, content) VALUES ('2', '质量问题')");
		int id = order("7", "4");
		MyOrderDetailsActivity d = details(id);
		TextView ask = lineButton(d, 222, 1);
		assertEquals("申请售后", ask.getText().toString());
		ask.performClick();
		Intent choose = next();
		assertEquals(FKG_TuiHuoActivity.class.getName(), choose.getComponent().getClassName());
		FKG_TuiHuoActivity kind = Robolectric.buildActivity(FKG_TuiHuoActivity.class, choose).setup().get();
		// Choosing fkg_tuihuo opens the form with status "2".
		kind.findViewById(R.id.fkg_tuihuo).performClick();
		Intent open = next();
		assertEquals("2", open.getStringExtra("status"));
		FKG_TuiHuo_DetailActivity t = Robolectric.buildActivity(FKG_TuiHuo_DetailActivity.class, open).setup().get();
		assertEquals("申请退货", text(t, R.id.tv_tuitilte));
		// The amount is filled in for this goods line: 2 x 2.5 gives 5.0, stored below as "5".
		assertEquals("5.0", ((EditText) t.findViewById(R.id.et_tuikuanjine)).getText().toString());
		t.findViewById(R.id.linear_tuikuantuanying).performClick();
		ListView reasons = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_express);
		waitUntil(() -> count(reasons) == 1);
		reasons.performItemClick(null, 0, 0);
		t.findViewById(R.id.tv_shenqingtijiao).performClick();
		waitUntil(t::isFinishing);
		// The kind chooser is closed too once the request is saved.
		assertTrue(kind.isFinishing());
		Map<String, Object> r = server.query("SELECT ORDER_GOODS_ID, RETURN_TYPE, RETURN_CASH FROM order_return").get(0);
		assertEquals("102", r.get("ORDER_GOODS_ID"));
		assertEquals("2", r.get("RETURN_TYPE"));
		assertEquals("5", r.get("RETURN_CASH"));
	}

	@Test
	public void myReturns_details_sendTheGoodsBack() throws Exception {
		data();
		int id = order("7", "6");
		// A return request of type '2' in state '2' is seeded for goods 101, with one reason and
		// two express companies.
		server.runSql("INSERT INTO order_reason (id, kind, content) VALUES (1, '2', '质量问题');"
				+ "INSERT INTO express_company (id, name, sort) VALUES (1, '圆通', 1), (2, '顺丰', 2);"
				+ "INSERT INTO order_return (order_id, ORDER_GOODS_ID, user_id, RETURN_TYPE, RETURN_REASON_ID, RETURN_MESSAGE,"
				+ " RETURN_CASH, RETURN_STATE, RETURN_SHOP_MESSAGE) VALUES (" + id + ", '101', '7', '2', 1, '坏了', '10', '2',"
				+ " '请寄回')");
		FKG_OrderReturnActivity list = Robolectric.buildActivity(FKG_OrderReturnActivity.class).setup().get();
		XListView xlv = list.findViewById(R.id.orderreturn_xlv);
		waitUntil(() -> count(xlv) == 1);
		View row = row(xlv, 0);
		assertEquals("桂花糕", text(row, R.id.tv_orderreturn));
		// The row shows the price 5 of goods 101 and its quantity 2, not the 10 the request asks
		// for.
		assertEquals(" ¥5.00     x2", text(row, R.id.tv_orderreturn1));
		assertEquals("好味店", text(row, R.id.tv_orderreturn4));
		assertEquals("商家已同意", text(row, R.id.tv_orderreturn5));
		// Item position 1 is clicked while the row was read at adapter index 0 above.
		xlv.performItemClick(null, 1, 0);
		Intent open = next();
		assertEquals(FKG_OrderReturnDetailsActivity.class.getName(), open.getComponent().getClassName());

		FKG_OrderReturnDetailsActivity d = Robolectric.buildActivity(FKG_OrderReturnDetailsActivity.class, open).setup().get();
		waitUntil(() -> text(d, R.id.tv_dingdanstatus).equals("商家已同意"));
		// RETURN_CASH '10' is shown with two decimals.
		assertEquals("¥10.00", text(d, R.id.tv_tuikuanjine));
		assertEquals("退货类型:退货退款", text(d, R.id.tv_tuikaunleixing));
		assertEquals("退货原因:质量问题", text(d, R.id.tv_tuikaunyuanying));
		// The order number shown is the order id itself.
		assertEquals("订单号:" + id, text(d, R.id.tv_dingdanbianhao));
		assertEquals("商家处理留言:请寄回", text(d, R.id.tv_sjchuliliuyan));
		assertEquals("buyer7", text(d, R.id.tv_fengkuanggouzhanghao));
		assertEquals(View.VISIBLE, d.findViewById(R.id.return_zixingjichu).getVisibility());

		d.findViewById(R.id.return_zixingjichu).performClick();
		// The form is the root view of the dialog that holds pay_yes.
		View form = ShadowDialog.getLatestDialog().findViewById(R.id.pay_yes).getRootView();
		form.findViewById(R.id.pay_yes).performClick();
		// With no company chosen, confirming is refused first; the number is only checked after a
		// company is picked.
		assertEquals("请选择快递公司！", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.tv_kuaidigongsipop).performClick();
		Intent pick = next();
		assertEquals(ExpressActivity.class.getName(), pick.getComponent().getClassName());
		ExpressActivity companies = Robolectric.buildActivity(ExpressActivity.class, pick).setup().get();
		ListView lv = companies.findViewById(R.id.lv_express);
		waitUntil(() -> count(lv) == 2);
		// Item 1 picks the company with sort 2, so express_id 2 is stored below.
		lv.performItemClick(null, 1, 1);
		assertEquals(999, shadowOf(companies).getResultCode());
		// Robolectric delivers no result from one activity to another on its own, so the company
		// screen's result code and Intent are handed to the details here.
		shadowOf(d).receiveResult(pick, 999, shadowOf(companies).getResultIntent());
		assertEquals("顺丰", text(form, R.id.tv_kuaidigongsipop));
		form.findViewById(R.id.pay_yes).performClick();
		assertEquals("请输入单号！", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.ed_kuaididanhao)).setText("SF777");
		form.findViewById(R.id.pay_yes).performClick();
		waitUntil(d::isFinishing);
		assertEquals(8899, shadowOf(d).getResultCode());
		Map<String, Object> r = server.query("SELECT RETURN_STATE, express_id, express_number FROM order_return").get(0);
		// Sending the goods back moves RETURN_STATE from 2 to 6.
		assertEquals("6", r.get("RETURN_STATE"));
		assertEquals(2, r.get("express_id"));
		assertEquals("SF777", r.get("express_number"));

		// sent back: the details follow the parcel, the button opens its steps
		server.runSql("INSERT INTO express_trace (express_number, status, time) VALUES ('SF777', '已签收', TIMESTAMP '2024-06-01 08:00:00')");
		// A fresh details screen reads the new state and the parcel's trace row.
		FKG_OrderReturnDetailsActivity sent = Robolectric.buildActivity(FKG_OrderReturnDetailsActivity.class, open).setup().get();
		waitUntil(() -> text(sent, R.id.tv_dingdanstatus).equals("买家已寄出"));
		assertEquals("已签收", text(sent, R.id.tv_kuaididanhao2));
		assertEquals("查看物流", text(sent, R.id.return_zixingjichu));
		sent.findViewById(R.id.return_zixingjichu).performClick();
		Intent steps = next();
		// The steps screen is told with a "true" text extra that it shows a return parcel.
		assertEquals("true", steps.getStringExtra("return_type"));
		MyOrderWuLiuXiangQingActivity w = Robolectric.buildActivity(MyOrderWuLiuXiangQingActivity.class, steps).setup().get();
		ListView lvSteps = w.findViewById(R.id.myorderwuliu_xlv);
		waitUntil(() -> count(lvSteps) == 1);
		// The header joins the company name and the number with a colon.
		assertEquals("顺丰:SF777", text(w, R.id.tv_wuliuhao));
	}

	@Test
	public void myReturns_noneYet_showsNoData() throws Exception {
		data();
		FKG_OrderReturnActivity list = Robolectric.buildActivity(FKG_OrderReturnActivity.class).setup().get();
		waitUntil(() -> list.findViewById(R.id.relat_nodata).getVisibility() == View.VISIBLE);
		// With no requests the list gets no adapter at all.
		assertNull(((XListView) list.findViewById(R.id.orderreturn_xlv)).getAdapter());
	}

	@Test
	public void refundRules_showTheServersText() throws Exception {
		// data() is not called: the rules page is loaded without any buyer or shop data.
		server.runSql("INSERT INTO refund_rule (content, sort) VALUES ('未发货可申请仅退款。', 1), ('已收货七天内可退货。', 2)");
		RefundRuleActivity rules = Robolectric.buildActivity(RefundRuleActivity.class).setup().get();
		waitUntil(() -> !text(rules, R.id.refundrule_input).isEmpty());
		// Each rule is printed in sort order, indented four spaces and ended by a newline.
		assertEquals("    未发货可申请仅退款。\n    已收货七天内可退货。\n", text(rules, R.id.refundrule_input));
	}
}
