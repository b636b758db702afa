/*
 * Drives the shopping-cart tab and the payment screens end to end under Robolectric. Each test
 * seeds the server with shops, goods, cart rows or orders through the CartTestBase helpers, opens
 * an activity, clicks its views, and then checks both the texts shown and the rows the app wrote
 * back. Loading and saving finish after the click, so results are awaited with waitUntil or
 * waitForValue rather than read at once. next() is then read for the intent each step started. The
 * static paid flags set through PayTask and PayActivity decide whether a payment in these tests
 * succeeds, so they are reset after every test.
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Area cart: the cart tab and paying. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest extends CartTestBase {

	/**
	 * Runs after every test because the paid flags are static. Without the reset, a test that
	 * turns them on, as the Alipay tests do, would make payments succeed in the tests that follow.
	 */
	@After
	public void unpay() {
		PayTask.setPaid(false);
		PayActivity.setPaid(false);
	}

	/**
	 * Opens the home tabs at index 3 and takes the child activity that the local activity manager
	 * keeps under the id "3", which is the cart tab. The cast fails if that tab is not a
	 * ShopList2.
	 */
	private ShopList2 openCart() {
		Intent intent = new Intent().putExtra("currentIndex", 3);
		HomeTabLiang tabs = Robolectric.buildActivity(HomeTabLiang.class, intent).setup().get();
		return (ShopList2) tabs.getLocalActivityManager().getActivity("3");
	}

	/**
	 * Worked numbers: 2 × 3.5 + 1 × 2 = 9.00 of goods. That is below the free-freight limit of 50,
	 * so freight 5.00 is added for a total of 14.00. One click on the first row's plus raises 苹果
	 * to 3, giving 3 × 3.5 + 2 = 12.50, and settling then sends 12.50 + 5 = 17.5 to the payment
	 * screen.
	 */
	@Test
	public void cartShowsGoodsByShopChangesAndSettles() throws Exception {
		login("7", "70");
		shop("S1", "D1", "鲜果店", "5", "50");
		String apple = goods("S1", "苹果", "3.5", 10);
		String pear = goods("S1", "梨", "2", 10);
		inCart("7", apple, "D1", "2");
		inCart("7", pear, "D1", "1");
		ShopList2 cart = openCart();
		TextView amount = cart.findViewById(R.id.tv_shopamount);
		// The cart fills in only after its replies arrive, so the amount is awaited instead of
		// read straight after opening.
		waitUntil(() -> amount.getText().toString().equals("9.00"));
		assertEquals("5.00", ((TextView) cart.findViewById(R.id.tv_shopyunfei)).getText().toString());
		assertEquals("14.00", ((TextView) cart.findViewById(R.id.tv_shoptotale)).getText().toString());
		// Without a layout pass the list makes no rows, so neither the shop header nor the plus
		// buttons would be found.
		View root = layout(cart);
		assertTrue(texts(root).contains("鲜果店|"));
		all(root, R.id.spjia).get(0).performClick();
		idle();
		assertEquals("12.50", amount.getText().toString());

		// Settling first writes the new quantity 3 to shop_car. Waiting for that row ensures the
		// write happened before the payment intent is checked.
		cart.findViewById(R.id.tv_shopsettlement).performClick();
		waitForValue("3", "SELECT n_shul FROM shop_car WHERE user_id = '7' AND n_spid = ?", Integer.valueOf(apple));
		Intent pay = next();
		assertEquals(FKG_Payment.class.getName(), pay.getComponent().getClassName());
		assertEquals("D1", pay.getStringExtra("SjHBDeptid"));
		assertEquals("17.5", pay.getStringExtra("SjHBTotal"));
	}

	/**
	 * 面包店 has no freight but gets a minimum of 20 after creation, and its 1 × 6 = 6.00 stays under
	 * it. Its settle button is therefore refused with a toast and starts nothing. 鲜果店 keeps the
	 * minimum of 0 that the helper stores and settles alone at 7.00; the cart amount 13.00 is 7 +
	 * 6.
	 */
	@Test
	public void aShopIsSettledOnItsOwnOnceItsMinimumIsReached() throws Exception {
		login("7", "70");
		shop("S1", "D1", "鲜果店", "5", "50");
		shop("S2", "D2", "面包店", "0", "0");
		server.update("UPDATE shop SET qsjg_value = '20' WHERE FID = 'S2'");
		inCart("7", goods("S1", "苹果", "3.5", 10), "D1", "2");
		inCart("7", goods("S2", "吐司", "6", 10), "D2", "1");
		ShopList2 cart = openCart();
		waitUntil(() -> ((TextView) cart.findViewById(R.id.tv_shopamount)).getText().toString().equals("13.00"));
		View root = layout(cart);
		all(root, R.id.btn_jiesun).get(1).performClick();
		idle();
		assertEquals(cart.getString(R.string.zjxyqsjg), ShadowToast.getTextOfLatestToast());
		assertNull(next());

		all(root, R.id.btn_jiesun).get(0).performClick();
		idle();
		// The payment screen is built from the intent the second click started, and it must list
		// only the shop that was settled.
		FKG_Payment payment = Robolectric.buildActivity(FKG_Payment.class, next()).setup().get();
		assertEquals("¥7.00", ((TextView) payment.findViewById(R.id.tv_pay_spjine)).getText().toString());
		String shown = texts(payment.findViewById(R.id.layout_context));
		assertTrue(shown, shown.contains("鲜果店|") && !shown.contains("面包店"));
	}

	/**
	 * The row's delete button asks for confirmation in a dialog, and only del_ok removes the row.
	 * Afterwards the query finds no row (null) and the empty-cart view shows.
	 */
	@Test
	public void deletingAShopEmptiesTheCart() throws Exception {
		login("7", "70");
		shop("S1", "D1", "鲜果店", "5", "50");
		String apple = goods("S1", "苹果", "3.5", 10);
		inCart("7", apple, "D1", "2");
		ShopList2 cart = openCart();
		waitUntil(() -> ((TextView) cart.findViewById(R.id.tv_shopamount)).getText().toString().equals("7.00"));
		all(layout(cart), R.id.del_sj).get(0).performClick();
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.del_ok).performClick();
		waitForValue(null, "SELECT n_shul FROM shop_car WHERE user_id = '7' AND n_spid = ?", Integer.valueOf(apple));
		assertEquals(View.VISIBLE, cart.findViewById(R.id.shopCar).getVisibility());
	}

	/**
	 * With no shop_car rows for user 7, the cart shows shopCar and hides the data list ll_shuju.
	 */
	@Test
	public void emptyCartShowsTheEmptyView() throws Exception {
		login("7", "70");
		ShopList2 cart = openCart();
		waitUntil(() -> cart.findViewById(R.id.shopCar).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, cart.findViewById(R.id.ll_shuju).getVisibility());
	}

	/**
	 * Stock 2 with quantity 2 means the plus click may not raise the quantity: the amount stays
	 * 7.00 and the toast ends with the stock. The cart opens with every good chosen, so clicking
	 * cb_heji clears the choice and drops all three sums to 0.00. Settling with nothing chosen is
	 * then refused with a toast and no intent.
	 */
	@Test
	public void cartKeepsQuantitiesWithinStockAndNeedsAChoice() throws Exception {
		login("7", "70");
		shop("S1", "D1", "鲜果店", "5", "50");
		String apple = goods("S1", "苹果", "3.5", 2);
		inCart("7", apple, "D1", "2");
		ShopList2 cart = openCart();
		TextView amount = cart.findViewById(R.id.tv_shopamount);
		waitUntil(() -> amount.getText().toString().equals("7.00"));
		all(layout(cart), R.id.spjia).get(0).performClick();
		idle();
		assertEquals("7.00", amount.getText().toString());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("2"));

		cart.findViewById(R.id.cb_heji).performClick();
		assertEquals("0.00", amount.getText().toString());
		assertEquals("0.00", ((TextView) cart.findViewById(R.id.tv_shopyunfei)).getText().toString());
		assertEquals("0.00", ((TextView) cart.findViewById(R.id.tv_shoptotale)).getText().toString());
		cart.findViewById(R.id.tv_shopsettlement).performClick();
		idle();
		assertEquals(cart.getString(R.string.dqmyxzdsp), ShadowToast.getTextOfLatestToast());
		assertNull(next());
	}

	/**
	 * Inserts an unpaid order (status '1') of shop D1, with total and payment both set to the
	 * given amount. The generated order_id is read back as text through FINAL TABLE in the same
	 * statement.
	 */
	private String order(String user, String payment) throws Exception {
		return value("SELECT CAST(order_id AS VARCHAR) FROM FINAL TABLE (INSERT INTO user_order (user_id, dept_id, total,"
				+ " payment, status) VALUES (?, 'D1', ?, ?, '1'))", user, payment, payment);
	}

	/**
	 * Opens the payment-method screen for that order id and price, for shop D1.
	 */
	private ZhiFuActivity pay(String id, String price) {
		Intent intent = new Intent().putExtra("id", id).putExtra("price", price).putExtra("sjdeptid", "D1");
		return Robolectric.buildActivity(ZhiFuActivity.class, intent).setup().get();
	}

	/**
	 * The first Alipay click happens while the paid flag is off, so the screen shows 未支付 and the
	 * order keeps status 1. After the flag is set, the second click marks the order 2, finishes
	 * the screen and opens the finished screen with the same id.
	 */
	@Test
	public void alipayLeavesTheOrderUnpaidUntilPaid() throws Exception {
		login("7", "70");
		String id = order("7", "12.5");
		ZhiFuActivity zhifu = pay(id, "12.5");
		TextView state = zhifu.findViewById(R.id.zhifu_state);
		zhifu.findViewById(R.id.zhifu_alipay).performClick();
		waitUntil(() -> state.getText().toString().equals("未支付"));
		assertEquals("1", value("SELECT status FROM user_order WHERE order_id = ?", Integer.valueOf(id)));

		PayTask.setPaid(true);
		zhifu.findViewById(R.id.zhifu_alipay).performClick();
		waitUntil(zhifu::isFinishing);
		assertEquals("2", value("SELECT status FROM user_order WHERE order_id = ?", Integer.valueOf(id)));
		Intent done = next();
		assertEquals(ZhiFuWanChengActivity.class.getName(), done.getComponent().getClassName());
		assertEquals(id, done.getStringExtra("id"));
	}

	/**
	 * The order belongs to user 8 while user 7 is logged in. Even with the paid flag on,
	 * submitting the result fails with a toast and the status stays 1.
	 */
	@Test
	public void paymentOfAnotherUsersOrderIsRefused() throws Exception {
		login("7", "70");
		String id = order("8", "3");
		PayTask.setPaid(true);
		ZhiFuActivity zhifu = pay(id, "3");
		zhifu.findViewById(R.id.zhifu_alipay).performClick();
		waitUntil(() -> "支付结果提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", value("SELECT status FROM user_order WHERE order_id = ?", Integer.valueOf(id)));
	}

	/**
	 * UnionPay stores its request amount in cents: 12.5 × 100 = 1250.0. The started PayActivity is
	 * built from the request intent, and its result code and data are handed back to the payment
	 * screen. With the flag off, the screen stays 未支付 and the order stays unpaid.
	 */
	@Test
	public void unionPayCancelledLeavesTheOrderUnpaid() throws Exception {
		login("7", "70");
		String id = order("7", "12.5");
		ZhiFuActivity zhifu = pay(id, "12.5");
		zhifu.findViewById(R.id.zhifu_yinlian).performClick();
		ShadowActivity shadow = shadowOf(zhifu);
		waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
		assertEquals("1250.0", value("SELECT amount FROM pay_request WHERE order_id = ? AND channel = 'unionpay'", id));
		Intent request = shadow.getNextStartedActivityForResult().intent;
		Activity union = Robolectric.buildActivity(PayActivity.class, request).setup().get();
		shadow.receiveResult(request, shadowOf(union).getResultCode(), shadowOf(union).getResultIntent());
		assertEquals("未支付", ((TextView) zhifu.findViewById(R.id.zhifu_state)).getText().toString());
		assertEquals("1", value("SELECT status FROM user_order WHERE order_id = ?", Integer.valueOf(id)));
	}

	/**
	 * sentRequests is a static list shared by all tests, so it is cleared first and its first
	 * entry belongs to this test. The prepay id sent must be the id of the pay_request row stored
	 * with amount 1250 (cents). Nothing reports a payment back, so after settle(200) the order
	 * still has status 1.
	 */
	@Test
	public void weChatGetsTheStoredPrepayIdAndNeverPays() throws Exception {
		login("7", "70");
		WXAPIFactory.sentRequests.clear();
		String id = order("7", "12.5");
		ZhiFuActivity zhifu = pay(id, "12.5");
		zhifu.findViewById(R.id.zhifu_weixin).performClick();
		waitUntil(() -> !WXAPIFactory.sentRequests.isEmpty());
		assertEquals(value("SELECT id FROM pay_request WHERE order_id = ? AND amount = 1250 AND channel = 'weixin'", id),
				WXAPIFactory.sentRequests.get(0).prepayId);
		settle(200);
		assertEquals("1", value("SELECT status FROM user_order WHERE order_id = ?", Integer.valueOf(id)));
	}

	/**
	 * An empty amount is refused with a toast before anything is stored. With 88, the screen
	 * stores an unpaid order of D1 for user 7, finishes, and passes the order id and the price
	 * formatted to two decimals, 88.00, to the payment screen.
	 */
	@Test
	public void inStoreBillIsStoredAndGoesToPaying() throws Exception {
		login("7", "70");
		MaiDanDianNeiActivity bill = Robolectric.buildActivity(MaiDanDianNeiActivity.class,
				new Intent().putExtra("sjdeptid", "D1")).setup().get();
		bill.findViewById(R.id.maidan_pay).performClick();
		assertEquals("请输入消费金额", ShadowToast.getTextOfLatestToast());

		((EditText) bill.findViewById(R.id.maidan_money)).setText("88");
		bill.findViewById(R.id.maidan_pay).performClick();
		waitUntil(bill::isFinishing);
		Intent zhifu = next();
		assertEquals(ZhiFuActivity.class.getName(), zhifu.getComponent().getClassName());
		assertEquals("88.00", zhifu.getStringExtra("price"));
		assertEquals("D1", value("SELECT dept_id FROM user_order WHERE CAST(order_id AS VARCHAR) = ? AND user_id = '7'"
				+ " AND status = '1'", zhifu.getStringExtra("id")));
	}

	/**
	 * Order 12 at 30.0 goes to the TongLian web page, whose URL must end with the user, order id,
	 * amount and device=1 as query parameters. The finished screen's view-order button then opens
	 * the order details with n_dingdanid 12.
	 */
	@Test
	public void tongLianPageGetsTheOrderAndThePaidScreenLeadsOn() throws Exception {
		login("7", "70");
		ZhiFuActivity zhifu = pay("12", "30.0");
		zhifu.findViewById(R.id.zhifu_tonglian).performClick();
		Intent intent = next();
		ZhiFuTongLianActivity tonglian = Robolectric.buildActivity(ZhiFuTongLianActivity.class, intent).setup().get();
		String url = shadowOf((WebView) tonglian.findViewById(R.id.wv_tonglianzhifu)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("?userId=7&dingdanid=12&money=30.0&device=1"));

		ZhiFuWanChengActivity done = Robolectric.buildActivity(ZhiFuWanChengActivity.class,
				new Intent().putExtra("id", "12")).setup().get();
		done.findViewById(R.id.tv_chakandingdan).performClick();
		Intent details = next();
		assertEquals(MyOrderDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("12", details.getStringExtra("n_dingdanid"));
	}
}
