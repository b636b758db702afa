/*
 * Runs checkout end to end on Robolectric. The cart built by `basket` goes to FKG_Payment, which
 * preselects the default address, a coupon and a red packet. Submitting writes `user_order`,
 * `order_goods` and `order_delivery`, marks the used coupon and packet, empties `shop_car` and
 * starts ZhiFuActivity with the total. Other tests cover the side screens opened for a result from
 * checkout through `request` and `giveBack`, the claiming of coupons and platform packets, and the
 * refusals that stop an order. From the asserted figures the basket holds two 苹果 at 3.50 and one 梨
 * at 2.00, 9.00 in goods from shop D1, and the money checks below count from that.
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.gs.view.XListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Area cart: checkout with its coupons, red packets, delivery time and goods list. */
@RunWith(RobolectricTestRunner.class)
public class CartCheckoutTest extends CartTestBase {

	/**
	 * `PayTask`'s paid flag is set through the class and turned on by the two shop test; clearing
	 * it keeps later tests unpaid.
	 */
	@After
	public void unpay() {
		PayTask.setPaid(false);
	}

	@Test
	public void checkoutTakesTheDefaultsAndStoresTheOrder() throws Exception {
		basket();
		address("7", "70", "张三", "52010000", true);
		String five = coupon("D1", "满5减2", "2", "5", "0");
		String eight = coupon("D1", "满8减3", "3", "8", "0");
		claimed(five, "70");
		claimed(eight, "70");
		// A packet of 1 off from 5, held by user 7; its `user_red_packet` id is kept to check
		// later that it was used.
		String held = holds("7", packet("新人红包", "1", "5", 0, "2099-12-31"));
		// Gives 梨 a spec so its goods row shows 500g while 苹果 shows an empty spec.
		server.runSql("UPDATE caidan SET goods_spec = '500g' WHERE V_CAIMING = '梨'");
		FKG_Payment payment = checkout();
		String rows = texts(payment.getWindow().getDecorView());
		assertTrue(rows, rows.contains("苹果||¥3.50|") && rows.contains("梨|500g|¥2.00|"));
		assertEquals("张三  13812345678", text(payment, R.id.tv_addressname));
		assertEquals("贵州省贵阳市南明区中华路8号", text(payment, R.id.tv_addressdetail));
		// Both coupons are reachable with 9.00, and the 满8减3 one is preselected.
		assertEquals("已选:满8减3.0", text(payment, R.id.tv_pay_youhuiquan));
		assertEquals("-¥1.00", text(payment, R.id.tv_pay_hongbao));
		assertEquals("¥9.00", text(payment, R.id.tv_pay_spjine));
		// Payable is 10.00 while goods less coupon and packet are 9 - 3 - 1 = 5, so the order
		// carries 5 on top.
		assertEquals("¥10.00", text(payment, R.id.tv_pay_shijifukuan));

		((EditText) payment.findViewById(R.id.ed_pay_liuyan)).setText("不要辣");
		payment.findViewById(R.id.tv_pay_tijiaodingdan).performClick();
		waitUntil(payment::isFinishing);
		// Submitting finishes checkout and starts ZhiFuActivity with the price and the order id as
		// strings.
		Intent zhifu = next();
		assertEquals(ZhiFuActivity.class.getName(), zhifu.getComponent().getClassName());
		assertEquals("10.0", zhifu.getStringExtra("price"));
		String id = zhifu.getStringExtra("id");
		// order_id is cast so the string id from the Intent can match; status 1 holds before
		// payment, and the two shop test sees 2 after paying.
		assertEquals("10.0", value("SELECT payment FROM user_order WHERE CAST(order_id AS VARCHAR) = ? AND user_id = '7'"
				+ " AND status = '1'", id));
		assertEquals("不要辣", value("SELECT v_bz FROM order_delivery WHERE CAST(order_id AS VARCHAR) = ?", id));
		assertEquals("2", value("SELECT COUNT(*) FROM order_goods WHERE order_id = ?", id));
		// Status 2 marks the preselected coupon and the held packet as spent.
		assertEquals("2", value("SELECT status FROM user_coupon WHERE N_YHID = ?", Integer.valueOf(eight)));
		assertEquals("2", value("SELECT status FROM user_red_packet WHERE id = ?", Integer.valueOf(held)));
		assertEquals("0", value("SELECT COUNT(*) FROM shop_car WHERE user_id = '7'"));
	}

	@Test
	public void twoShopsMakeTwoOrdersPaidTogether() throws Exception {
		basket();
		// A second shop D2 with 吐司 at 6 in the cart raises goods to 9 + 6 = 15.
		shop("S2", "D2", "面包店", "0", "0");
		inCart("7", goods("S2", "吐司", "6", 10), "D2", "1");
		address("7", "70", "张三", "52010000", true);
		String bread = coupon("D2", "满5减1", "1", "5", "0");
		claimed(bread, "70");
		FKG_Payment payment = checkout();
		// 20.00 with no coupon applied yet; the D2 coupon is then picked, taking 1 off to 19.00.
		assertEquals("¥20.00", text(payment, R.id.tv_pay_shijifukuan));
		payment.findViewById(R.id.linear_pay_youhuiquan).performClick();
		ShadowActivity.IntentForResult request = request(payment);
		MyYouHuiActivity coupons = Robolectric.buildActivity(MyYouHuiActivity.class, request.intent).setup().get();
		ListView list = coupons.findViewById(R.id.my_yhj_list);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		giveBack(payment, request, coupons);
		assertEquals("¥19.00", text(payment, R.id.tv_pay_shijifukuan));

		payment.findViewById(R.id.tv_pay_tijiaodingdan).performClick();
		waitUntil(payment::isFinishing);
		Intent pay = next();
		// One order per shop, sorted by dept: D1 pays 14.0 and D2 pays 6 - 1 = 5, adding up to the
		// 19 shown.
		assertEquals("14.0|5", value("SELECT GROUP_CONCAT(payment ORDER BY dept_id SEPARATOR '|') FROM user_order"));
		assertEquals("D2", value("SELECT dept_id FROM user_order WHERE coupon_id = ?", bread));
		// Marks the payment as succeeding so the pay screen finishes and both orders reach status
		// 2.
		PayTask.setPaid(true);
		ZhiFuActivity zhifu = Robolectric.buildActivity(ZhiFuActivity.class, pay).setup().get();
		zhifu.findViewById(R.id.zhifu_alipay).performClick();
		waitUntil(zhifu::isFinishing);
		assertEquals("2", value("SELECT COUNT(*) FROM user_order WHERE status = '2'"));
	}

	@Test
	public void checkoutWithoutAnAddressAsksForOne() throws Exception {
		basket();
		FKG_Payment payment = checkout();
		assertEquals(android.view.View.VISIBLE, payment.findViewById(R.id.tv_add_address).getVisibility());
		payment.findViewById(R.id.tv_pay_tijiaodingdan).performClick();
		assertEquals("请添加地址信息", ShadowToast.getTextOfLatestToast());
		// Without an address no screen is started and no order is stored.
		assertNull(next());
		assertEquals("0", value("SELECT COUNT(*) FROM user_order"));
	}

	@Test
	public void goodsNotDeliveredToTheAddressStopTheOrder() throws Exception {
		basket();
		address("7", "70", "张三", "52010000", true);
		// Restricting goods 1 to another city (52030000) puts it outside the address's 52010000,
		// so submit shows the out-of-range dialog naming 苹果.
		server.update("INSERT INTO goods_area (common_id, shi_id) VALUES (1, '52030000')");
		FKG_Payment payment = checkout();
		payment.findViewById(R.id.tv_pay_tijiaodingdan).performClick();
		TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tv_payment);
		assertTrue(tip.getText().toString(), tip.getText().toString().startsWith("商品【苹果】不在配送范围"));
		assertEquals("0", value("SELECT COUNT(*) FROM user_order"));
	}

	@Test
	public void aCouponUsedMeanwhileIsRefusedAtSubmit() throws Exception {
		basket();
		address("7", "70", "张三", "52010000", true);
		String five = coupon("D1", "满5减2", "2", "5", "0");
		claimed(five, "70");
		FKG_Payment payment = checkout();
		assertEquals("已选:满5减2.0", text(payment, R.id.tv_pay_youhuiquan));
		// The coupon is spent after checkout has loaded it; submit must check again and refuse it.
		server.update("UPDATE user_coupon SET status = '2'");
		payment.findViewById(R.id.tv_pay_tijiaodingdan).performClick();
		waitUntil(() -> "优惠券不可用".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", value("SELECT COUNT(*) FROM user_order"));
	}

	@Test
	public void aCouponIsPickedWhenTheGoodsReachIt() throws Exception {
		basket();
		address("7", "70", "张三", "52010000", true);
		String three = coupon("D1", "满3减1", "1", "3", "0");
		String five = coupon("D1", "满5减2", "2", "5", "0");
		String twenty = coupon("D1", "满20减5", "5", "20", "0");
		claimed(three, "70");
		claimed(five, "70");
		claimed(twenty, "70");
		// A coupon of another shop, D9, is held but must not be listed for D1 goods.
		claimed(coupon("D9", "别家券", "9", "0", "0"), "70");
		FKG_Payment payment = checkout();
		// With 9.00 in goods, 满3减1 and 满5减2 are reachable and 满5减2 is preselected; 满20减5 is not
		// reachable.
		assertEquals("已选:满5减2.0", text(payment, R.id.tv_pay_youhuiquan));
		payment.findViewById(R.id.linear_pay_youhuiquan).performClick();
		ShadowActivity.IntentForResult request = request(payment);
		MyYouHuiActivity coupons = Robolectric.buildActivity(MyYouHuiActivity.class, request.intent).setup().get();
		ListView list = coupons.findViewById(R.id.my_yhj_list);
		// Three entries, because the D9 coupon is left out.
		waitUntil(() -> list.getAdapter().getCount() == 3);
		assertTrue(texts(layout(coupons)).contains("满20可用"));
		// Position 2 is the 满20 coupon; 9.00 does not reach 20, so it is refused.
		list.performItemClick(null, 2, 2);
		assertEquals("您的消费金额不满足此优惠券的使用条件", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 0, 0);
		giveBack(payment, request, coupons);
		assertEquals("已选:满3减1.0", text(payment, R.id.tv_pay_youhuiquan));
		// 13.00 = 9 - 1 + 5, the same 5 above goods less discounts as in the first test.
		assertEquals("¥13.00", text(payment, R.id.tv_pay_shijifukuan));
	}

	@Test
	public void shopCouponsAreClaimedOnceAndWhileTheyLast() throws Exception {
		login("7", "70");
		shop("S1", "D1", "鲜果店", "5", "50");
		// 满10减1 has 5 to give; 限量券 has 1, already taken by dept 99, so it is gone.
		String ten = coupon("D1", "满10减1", "1", "10", "5");
		String last = coupon("D1", "限量券", "3", "10", "1");
		claimed(last, "99");
		// The extras open the coupon list as checkout would for shop D1 at 14.0; it starts empty
		// because dept 70 holds no coupon.
		Intent fromCheckout = new Intent().putExtra("Payment_Youhui", "payment_youhui").putExtra("SjHBDeptid", "D1")
				.putExtra("SjHBTotal", "14.0");
		MyYouHuiActivity mine = Robolectric.buildActivity(MyYouHuiActivity.class, fromCheckout).setup().get();
		waitUntil(() -> mine.findViewById(R.id.rl_nodata).getVisibility() == android.view.View.VISIBLE);
		mine.findViewById(R.id.tv_yhqlq).performClick();
		SJ_YouHui_Activity shop = Robolectric.buildActivity(SJ_YouHui_Activity.class, next()).setup().get();
		ListView list = shop.findViewById(R.id.sj_yhj_list);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		waitUntil(() -> "领取成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", value("SELECT COUNT(*) FROM user_coupon WHERE user_dept_id = '70' AND N_YHID = ?",
				Integer.valueOf(ten)));
		// A second claim of the same coupon is refused while the first is unused.
		list.performItemClick(null, 0, 0);
		waitUntil(() -> "您已经领过此优惠券，请用完以后再来领取！".equals(ShadowToast.getTextOfLatestToast()));
		list.performItemClick(null, 1, 1);
		// The used-up coupon is refused at once and nothing is added, leaving one claim for dept
		// 70.
		assertEquals("抱歉，您所选的优惠券已经 全部领完了", ShadowToast.getTextOfLatestToast());
		assertEquals("1", value("SELECT COUNT(*) FROM user_coupon WHERE user_dept_id = '70'"));
	}

	@Test
	public void couponDetailsShowTheStoredCoupon() throws Exception {
		String id = coupon("D1", "满5减2", "2", "5", "0");
		YouHuiDetialActivity detail = Robolectric.buildActivity(YouHuiDetialActivity.class,
				new Intent().putExtra("N_YHID", id)).setup().get();
		// The detail screen loads the coupon by N_YHID and shows its validity range, threshold,
		// amount and usage note.
		waitUntil(() -> text(detail, R.id.text1).equals("满5减2"));
		assertEquals("2020-01-01 - 2099-12-31", text(detail, R.id.text2));
		assertEquals("消费满 5 元使用", text(detail, R.id.text3));
		assertEquals("2 元", text(detail, R.id.text4));
		assertEquals("周末可用", text(detail, R.id.text5));
	}

	@Test
	public void aRedPacketIsPickedWhenTheGoodsReachIt() throws Exception {
		basket();
		address("7", "70", "张三", "52010000", true);
		// Small takes 1 off from 5, large takes 4 off from 20, and old is past its end date.
		holds("7", packet("小红包", "1", "5", 0, "2099-12-31"));
		holds("7", packet("大红包", "4", "20", 0, "2099-12-31"));
		holds("7", packet("旧红包", "9", "0", 0, "2020-06-30"));
		FKG_Payment payment = checkout();
		payment.findViewById(R.id.linear_pay_hongbao).performClick();
		ShadowActivity.IntentForResult request = request(payment);
		FKG_RedEnvelopesActivity packets = Robolectric.buildActivity(FKG_RedEnvelopesActivity.class, request.intent)
				.setup().get();
		XListView list = packets.findViewById(R.id.redenvelopes_xlv);
		waitUntil(() -> texts(layout(packets)).contains("大红包"));
		// The expired tab lists only the old packet, so the small one is absent from the whole
		// window.
		packets.findViewById(R.id.linear_yiguoqi).performClick();
		waitUntil(() -> texts(layout(packets)).contains("旧红包"));
		assertTrue(!texts(packets.getWindow().getDecorView()).contains("小红包"));
		packets.findViewById(R.id.linear_weishiyong).performClick();
		waitUntil(() -> texts(layout(packets)).contains("小红包"));
		// Position 2 needs 20 and 9.00 falls short; position 1 needs 5 and is chosen.
		list.performItemClick(null, 2, 2);
		assertEquals("您的消费金额不满足条件!", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 1, 1);
		giveBack(payment, request, packets);
		assertEquals("满5减1", text(payment, R.id.tv_pay_hongbao));
		// 13.00 = 9 - 1 + 5, with no coupon claimed.
		assertEquals("¥13.00", text(payment, R.id.tv_pay_shijifukuan));
	}

	@Test
	public void platformRedPacketsAreTakenUpToTheLimit() throws Exception {
		login("7", "70");
		String open = packet("平台红包", "2", "10", 0, "2099-12-31");
		String gone = packet("抢光了", "5", "10", 1, "2099-12-31");
		// 抢光了 is already held by user 8, so user 7 cannot take it; only the open packet shows
		// 立即领取.
		holds("8", gone);
		FKG_RedEnvelopesActivity mine = Robolectric.buildActivity(FKG_RedEnvelopesActivity.class).setup().get();
		// The platform entry opens FKG_RedPingTaiActivity for a result.
		mine.findViewById(R.id.iv_pingtailinquan).performClick();
		FKG_RedPingTaiActivity platform = Robolectric.buildActivity(FKG_RedPingTaiActivity.class,
				request(mine).intent).setup().get();
		waitUntil(() -> texts(layout(platform)).contains("抢光了"));
		assertTrue(texts(platform.getWindow().getDecorView()).contains("立即领取|"));
		XListView list = platform.findViewById(R.id.redpingtai_xlv);
		list.performItemClick(null, 1, 1);
		// Once the packet is claimed its button text leaves the list.
		waitUntil(() -> !texts(layout(platform)).contains("立即领取"));
		assertEquals("1", value("SELECT COUNT(*) FROM user_red_packet WHERE user_id = '7' AND packet_id = ?",
				Integer.valueOf(open)));
		// Tapping the claimed packet again and the taken one adds nothing; `settle` lets any
		// request finish before counting.
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 2, 2);
		settle(300);
		assertEquals("1", value("SELECT COUNT(*) FROM user_red_packet WHERE user_id = '7'"));
	}

	@Test
	public void deliveryTimeIsChosen() throws Exception {
		basket();
		server.update("INSERT INTO delive_day (N_SHSJID, V_SHSJNAME, sort) VALUES (1, '今天', 1), (2, '明天', 2)");
		server.update("INSERT INTO delive_hour (N_SHSJDID, V_SHSJD, sort) VALUES (1, '任意时间', 1), (2, '09:00-12:00', 2)");
		FKG_Payment payment = checkout();
		// The delivery time screen builds one radio button per `delive_day` and `delive_hour` row,
		// in sort order.
		payment.findViewById(R.id.linear_pay_peisongshijian).performClick();
		ShadowActivity.IntentForResult request = request(payment);
		PaymentDeliveTime time = Robolectric.buildActivity(PaymentDeliveTime.class, request.intent).setup().get();
		RadioGroup days = time.findViewById(R.id.rg_send_time);
		RadioGroup hours = time.findViewById(R.id.rg_send_hour);
		waitUntil(() -> days.getChildCount() == 2 && hours.getChildCount() == 2);
		days.getChildAt(1).performClick();
		hours.getChildAt(1).performClick();
		time.findViewById(R.id.btn_confirm_time).performClick();
		giveBack(payment, request, time);
		// The chosen day and time slot are joined with no separator.
		assertEquals("明天09:00-12:00", text(payment, R.id.tv_pay_peisongshijian));
	}

	@Test
	public void theGoodsListShowsTheChosenGoods() throws Exception {
		basket();
		FKG_Payment payment = checkout();
		payment.findViewById(R.id.linear_pay_fkgsp1).performClick();
		FKG_GoodsListActivity goods = Robolectric.buildActivity(FKG_GoodsListActivity.class, next()).setup().get();
		// 共3件 counts pieces, 2 苹果 plus 1 梨, not rows.
		assertEquals("共3件", text(goods, R.id.fkg_goodslist_jianshu));
		String shown = texts(goods.getWindow().getDecorView());
		assertTrue(shown, shown.contains("苹果|¥3.50|2件|") && shown.contains("梨|¥2.00|1件|"));
	}
}
