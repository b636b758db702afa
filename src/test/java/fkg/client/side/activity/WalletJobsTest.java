/*
 * Robolectric tests drive the "my page" tab, the wallet pages and the recharge flow against the
 * `ShopServer` database that each test seeds with SQL. `login` and `paidRecharge` write the rows
 * the screens load. `login` also stores the user fields through `UtilTool`, and the activities
 * read those fields to decide who is logged in. Each test builds an activity and polls with the
 * base class's `waitUntil` until the asynchronous loads show. It then reads each launched intent
 * with `next()` and compares the target class and extras. `PayTask`'s paid flag is static and
 * shared by all tests, so `unpaid` resets it after each one.
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.gs.util.UtilTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

/** My page, the wallet, recharge. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest extends ShopTestBase {

	/** A user row and what Login stores for it (DEPT_ID numeric: my page sends it as an Integer). */
	static void login(ShopServer server, String id, String name, String tel, String payPwd) throws Exception {
		// `USER_PWD` is always the literal 'pw'. `payPwd` goes both into `USER_PWD_ZF` and into
		// the stored `user_pwd_zf`, so the server and the client hold the same pay password.
		// Calling `login` twice overwrites the stored fields, so the last call decides the current
		// user and earlier ones only add server rows.
		server.update("INSERT INTO users (USER_ID, USER_NAME, N_TEL, USER_PWD, USER_PWD_ZF) VALUES (?, ?, ?, 'pw', ?)",
				id, name, tel, payPwd);
		Context app = RuntimeEnvironment.getApplication();
		UtilTool.storeUser(app, "USER_NAME", name);
		UtilTool.storeUser(app, "USER_ID", id);
		UtilTool.storeUser(app, "DEPT_ID", "1");
		UtilTool.storeUser(app, "N_ROLEID", "1");
		UtilTool.storeUser(app, "user_pwd_zf", payPwd);
	}

	/** A recharge the user made and paid before. */
	static void paidRecharge(ShopServer server, String user, String amount) throws Exception {
		// `FINAL TABLE` returns the generated id from the same `INSERT`, with no second lookup.
		// The recharge row gets status '2', and its id links the `wallet_topup` row whose amount
		// becomes the balance the pages show.
		Object id = server.query("SELECT id FROM FINAL TABLE (INSERT INTO user_recharge (user_id, status) VALUES (?, '2'))",
				user).get(0).get("id");
		server.update("INSERT INTO wallet_topup (recharge_id, user_id, amount, channel) VALUES (?, ?, ?, '3')", id, user, amount);
	}

	/**
	 * `setPaid` is static state, so a test that sets it true would otherwise leave later tests
	 * seeing payments as made.
	 */
	@After
	public void unpaid() {
		PayTask.setPaid(false);
	}

	/**
	 * Opens the tab host on index 4 and takes the child activity registered as "4". The cast holds
	 * only as long as that tab hosts `MySelfActivity`.
	 */
	private MySelfActivity myPage() {
		HomeTabLiang tabs = Robolectric.buildActivity(HomeTabLiang.class,
				new Intent().putExtra("currentIndex", 4)).setup().get();
		return (MySelfActivity) tabs.getLocalActivityManager().getActivity("4");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // measures text as drawn
	public void myPageShowsTheUserAndCounts() throws Exception {
		login(server, "u1", "小王", "13900000001", "123456");
		paidRecharge(server, "u1", "12.50");
		// Three collection rows in two types. Grid position 6 is later expected to read "3", so
		// the count takes every row whatever its type.
		server.update("INSERT INTO collection (user_id, type, target_id) VALUES ('u1', '9', '5'), ('u1', '9', '6'), ('u1', '1', '7')");
		// Two orders, with statuses '1' and '4'. The test expects each to land in its own badge
		// and the awaiting-delivery badge, with count zero, to be hidden.
		server.update("INSERT INTO user_order (user_id, total, payment, status) VALUES ('u1', '3', '3', '1'), ('u1', '4', '4', '4')");
		MySelfActivity my = myPage();
		// The balance loads asynchronously, so the wait comes first and the later assertions rely
		// on the page having loaded.
		waitUntil(() -> text(my, R.id.myself_yue).equals("余额12.50元"));
		assertEquals("小王", text(my, R.id.myself_username));
		assertEquals(View.VISIBLE, my.findViewById(R.id.linear_myself_all).getVisibility());
		assertEquals("1", text(my, R.id.daifukuan_count));
		assertEquals("1", text(my, R.id.yifahuo_count));
		assertEquals(View.GONE, my.findViewById(R.id.daifahuo_count).getVisibility());
		GridView grid = my.findViewById(R.id.gv_mycontent);
		// `getView` builds the cell for position 5 directly from the adapter, so no on-screen
		// child has to exist. Position 5 shows the balance.
		assertEquals("12.50", ((TextView) grid.getAdapter().getView(5, null, grid).findViewById(R.id.tv_counts)).getText());
		assertEquals("3", ((TextView) grid.getAdapter().getView(6, null, grid).findViewById(R.id.tv_counts)).getText());

		// A null view is allowed because the click is dispatched by position and id. Position 5
		// leads to the wallet.
		grid.performItemClick(null, 5, 5);
		assertEquals(MyWallet_User.class.getName(), next().getComponent().getClassName());
		my.findViewById(R.id.myself_chongzhi).performClick();
		Intent recharge = next();
		assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
		// The balance is handed on as the string extra "YuE", formatted as shown.
		assertEquals("12.50", recharge.getStringExtra("YuE"));
		// 签到, 充值 and 绑定微信 each show whole, on one line
		View root = my.getWindow().getDecorView();
		// Without a layout pass `getLayout()` would be null. The 480x800 size, together with
		// native graphics, gives real line wrapping to count.
		layOut(root, 480, 800);
		for (int id : new int[] { R.id.myself_qiandao, R.id.myself_chongzhi, R.id.tv_bangdingweixin }) {
			assertEquals(1, ((TextView) my.findViewById(id)).getLayout().getLineCount());
		}
	}

	@Test
	public void myPageEntriesAndLogOut() throws Exception {
		login(server, "u1", "小王", "13900000001", "123456");
		MySelfActivity my = myPage();
		// Each entry holds the view id, the activity it should open, and the expected "order_type"
		// extra, where null means the extra is absent.
		Object[][] entries = { { R.id.linear_wodedingdan, MyOrderActivity.class, null },
				{ R.id.daifukuan, MyOrderActivity.class, "1" }, { R.id.my_daifahuo, MyOrderActivity.class, "2" },
				{ R.id.my_yifahuo, MyOrderActivity.class, "5" }, { R.id.my_daipingjia, MyOrderActivity.class, "6" },
				{ R.id.my_tuihuoshouhou, FKG_OrderReturnActivity.class, null },
				{ R.id.my_iv_gundongtiao, BargainActivity.class, null }, { R.id.myself_qiandao, FKG_JiFenActivity.class, null },
				{ R.id.head_lays, PersonalDataActivity.class, null } };
		for (Object[] e : entries) {
			my.findViewById((Integer) e[0]).performClick();
			Intent i = next();
			assertEquals(((Class<?>) e[1]).getName(), i.getComponent().getClassName());
			// `getStringExtra` returns null for a missing extra, so the null entries check that no
			// order type is sent.
			assertEquals(e[2], i.getStringExtra("order_type"));
		}
		// Listed in grid order, positions 0 to 9.
		Class<?>[] grid = { FKGBrowseRecordsActitvity.class, AddressActivity.class, VirtualOrderActivity.class,
				FKG_JiFenActivity.class, FKG_RedEnvelopesActivity.class, MyWallet_User.class, MyCollectActivity.class,
				MyOrderActivity.class, FKG_TemplateActivity.class, MoreActivity.class };
		GridView gv = my.findViewById(R.id.gv_mycontent);
		for (int pos = 0; pos < grid.length; pos++) {
			gv.performItemClick(null, pos, pos);
			Intent i = next();
			assertEquals(grid[pos].getName(), i.getComponent().getClassName());
			// Only position 7 carries an order type and only position 6 carries "n_roleid". The
			// "1" matches the `N_ROLEID` that `login` stored.
			assertEquals(pos == 7 ? "6" : null, i.getStringExtra("order_type"));
			assertEquals(pos == 6 ? "1" : null, i.getStringExtra("n_roleid"));
		}

		my.findViewById(R.id.myself_right_tc).performClick();
		// The logout button shows a confirmation dialog, and `pay_yes` confirms it.
		Dialog out = ShadowDialog.getLatestDialog();
		out.findViewById(R.id.pay_yes).performClick();
		// Logging out leaves the stored `USER_ID` empty, and the page switches to its logged-out
		// views.
		assertEquals("", UtilTool.getUserStr(my, "USER_ID"));
		assertEquals(View.VISIBLE, my.findViewById(R.id.myself_denglu).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.myself_right_tc).getVisibility());
		assertEquals(View.VISIBLE, my.findViewById(R.id.linear_weidengluall).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.linear_myself_all).getVisibility());
		assertEquals(View.VISIBLE, my.findViewById(R.id.myself_zhuce).getVisibility());
	}

	@Test
	public void myPageLoggedOutOffersLogInAndRegister() {
		// No `login` here, so no user is stored and the page starts in its logged-out state.
		MySelfActivity my = myPage();
		assertEquals(View.VISIBLE, my.findViewById(R.id.linear_weidengluall).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.linear_myself_all).getVisibility());
		my.findViewById(R.id.myself_denglu).performClick();
		assertEquals(Login.class.getName(), next().getComponent().getClassName());
		my.findViewById(R.id.myself_zhuce).performClick();
		assertEquals(RegisterActivity.class.getName(), next().getComponent().getClassName());
		// the wallet entry of the grid asks for a login first
		((GridView) my.findViewById(R.id.gv_mycontent)).performItemClick(null, 5, 5);
		// The guarded grid entry shows this toast and then opens `Login` instead of the wallet.
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(Login.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void walletShowsBalancesAndRecords() throws Exception {
		login(server, "u1", "小王", "13900000001", "123456");
		paidRecharge(server, "u1", "30");
		// Worked total: the recharge of 30 minus the withdrawal of 8 gives 22 as money. Adding
		// package 10, card 20 and the pending earning 5 gives the 57.00 awaited below.
		server.update("INSERT INTO wallet_account (user_id, package_money, recharge_card) VALUES ('u1', 10, 20)");
		server.update("INSERT INTO earning (user_id, V_RJMC, N_FX, status) VALUES ('u1', '好友订单', 5, '0')");
		// Gives the recharge an earlier timestamp than the withdrawal, so the records list puts
		// the withdrawal at row 0 and the recharge at row 1.
		server.update("UPDATE wallet_topup SET created = TIMESTAMP '2024-05-01 10:00:00'");
		server.update("INSERT INTO withdrawal (user_id, source, AMOUNT, BANK, CARDNO, CARDNAME, created)"
				+ " VALUES ('u1', 'wallet', 8, '工行', '6222', '小王', TIMESTAMP '2024-05-02 10:00:00')");
		MyWallet_User w = Robolectric.buildActivity(MyWallet_User.class, new Intent()).setup().get();
		waitUntil(() -> text(w, R.id.tv_mywallet_user_total).equals(" ¥ 57.00"));
		assertEquals("小王", text(w, R.id.tv_mywallet_name));
		assertEquals("13900000001", text(w, R.id.tv_mywallet_tel));
		assertEquals(" ¥ 22.00", text(w, R.id.tv_mywallet_user_money));
		assertEquals(" ¥ 10.00", text(w, R.id.tv_mywallet_user_package));
		assertEquals(" ¥ 20.00", text(w, R.id.tv_mywallet_user_card));
		assertEquals(" ¥ 5.00", text(w, R.id.tv_mywallet_user_settlement));
		ListView records = w.findViewById(R.id.jiaoyijilu_xlv);
		// The adapter is null until the records arrive, hence the null check before counting.
		waitUntil(() -> records.getAdapter() != null && records.getAdapter().getCount() == 2);
		View row = records.getAdapter().getView(1, null, records);
		assertEquals("充值", ((TextView) row.findViewById(R.id.tv_text)).getText());
		assertEquals(" ¥ 30.00", ((TextView) row.findViewById(R.id.tv_text1)).getText());
		// the withdrawal opens its detail
		records.performItemClick(null, 0, 0);
		Intent detail = next();
		assertEquals(TiXianDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("type"));
		// The id is cast to text so it compares equal to the "txid" string extra.
		String txid = server.query("SELECT CAST(id AS VARCHAR) AS id FROM withdrawal").get(0).get("id").toString();
		assertEquals(txid, detail.getStringExtra("txid"));
		TiXianDetailActivity d = Robolectric.buildActivity(TiXianDetailActivity.class, detail).setup().get();
		// The detail page loads on its own. Its amount has no leading space, unlike the wallet
		// page's " ¥ " format.
		waitUntil(() -> text(d, R.id.tv_textcont3).equals("¥ 8.00"));
		assertEquals("工行", text(d, R.id.tv_textcont1));
		// The withdrawal row was inserted without a status and shows as 处理中.
		assertEquals("处理中", text(d, R.id.tv_textcont6));
	}

	@Test
	public void walletWithoutMoneyRefusesWithdrawAndTransfer() throws Exception {
		login(server, "u1", "小王", "13900000001", "123456");
		// No recharge was seeded, so the balance is 0.00.
		MyWallet w = Robolectric.buildActivity(MyWallet.class, new Intent()).setup().get();
		waitUntil(() -> text(w, R.id.mywallet_yue).equals("余额0.00元"));
		w.findViewById(R.id.mywallet_tixian).performClick();
		assertEquals("您暂时没有余额", ShadowToast.getTextOfLatestToast());
		w.findViewById(R.id.mywallet_tramsfer).performClick();
		// With no balance the transfer button launches nothing, and `next()` returns null.
		assertNull(next());
		// an account the server does not know: the wallet page keeps its header, refuses withdrawing
		UtilTool.storeUser(app, "USER_ID", "nobody");
		MyWallet_User u = Robolectric.buildActivity(MyWallet_User.class, new Intent()).setup().get();
		waitUntil(() -> u.findViewById(R.id.relat_nodata).getVisibility() == View.VISIBLE);
		assertEquals("", text(u, R.id.tv_mywallet_name));
		u.findViewById(R.id.mywallet_tixian).performClick();
		assertEquals("余额不足!", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Each call builds a fresh `RechargeActivity` with "YuE" set to "12.50" and types the amount.
	 * It clicks the method view unless `method` is 0, which means no method chosen, and then
	 * presses recharge.
	 */
	private RechargeActivity recharge(String amount, int method) {
		RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class,
				new Intent().putExtra("YuE", "12.50")).setup().get();
		((EditText) r.findViewById(R.id.recharge_entry)).setText(amount);
		// Passing 0 skips choosing a method, so the screen's own check for a missing method can be
		// reached.
		if (method != 0) {
			r.findViewById(method).performClick();
		}
		r.findViewById(R.id.recharge_like).performClick();
		return r;
	}

	@Test
	public void rechargeGoesToPaymentWhichAnswersUnpaid() throws Exception {
		login(server, "u1", "小王", "13900000001", "123456");
		RechargeActivity r = recharge("20", R.id.recharge_alipay);
		// The header shows the "YuE" extra as given, not a server balance.
		assertEquals("余额12.50元", text(r, R.id.recharge_yue));
		// The recharge order is created asynchronously, and the screen finishes once it has
		// launched payment.
		waitUntil(r::isFinishing);
		Intent pay = next();
		assertEquals(ZhiFuActivity.class.getName(), pay.getComponent().getClassName());
		// The entered "20" arrives formatted to two places, and "chongzhi" is the string "true",
		// not a boolean extra.
		assertEquals("20.00", pay.getStringExtra("price"));
		assertEquals("true", pay.getStringExtra("chongzhi"));
		String id = pay.getStringExtra("id");
		// The recharge row already exists with status '1' before any payment is made.
		assertEquals("1", server.query("SELECT status FROM user_recharge WHERE CAST(id AS VARCHAR) = ?", id).get(0).get("status"));

		ZhiFuActivity z = Robolectric.buildActivity(ZhiFuActivity.class, pay).setup().get();
		z.findViewById(R.id.zhifu_alipay).performClick();
		// `PayTask` reports unpaid by default. The state reads 未支付, the row keeps status '1', and
		// the server balance stays 0.00 even though the screen was given 12.50.
		waitUntil(() -> text(z, R.id.zhifu_state).equals("未支付"));
		assertEquals("1", server.query("SELECT status FROM user_recharge WHERE CAST(id AS VARCHAR) = ?", id).get(0).get("status"));
		MyWallet w = Robolectric.buildActivity(MyWallet.class, new Intent()).setup().get();
		waitUntil(() -> text(w, R.id.mywallet_yue).equals("余额0.00元"));

		// a payment the test says was made counts
		PayTask.setPaid(true);
		// Clicks again on the same payment screen now that `PayTask` reports paid. The server
		// balance then reads 20.00.
		z.findViewById(R.id.zhifu_alipay).performClick();
		waitUntil(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
		MyWallet w2 = Robolectric.buildActivity(MyWallet.class, new Intent()).setup().get();
		waitUntil(() -> text(w2, R.id.mywallet_yue).equals("余额20.00元"));
	}

	@Test
	public void rechargeAsksForAnAmountAndAMethod() throws Exception {
		login(server, "u1", "小王", "13900000001", "123456");
		// Each call makes a new screen. Empty input, ".", "0" and "0.001" are refused, and a
		// missing method gets its own toast.
		recharge("", R.id.recharge_wechat);
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		recharge(".", R.id.recharge_wechat);
		assertEquals("请输入正确金额", ShadowToast.getTextOfLatestToast());
		recharge("0", R.id.recharge_wechat);
		assertEquals("请输入正确金额", ShadowToast.getTextOfLatestToast());
		recharge("5", 0);
		assertEquals("请选择充值方式", ShadowToast.getTextOfLatestToast());
		recharge("0.001", R.id.recharge_wechat);
		assertEquals("请输入正确金额", ShadowToast.getTextOfLatestToast());
		// Runs any work still posted on the main looper, so the following checks cannot pass only
		// because nothing has run yet.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(next());
		// No refused attempt may create a `user_recharge` row.
		assertEquals(0, server.query("SELECT * FROM user_recharge").size());
	}
}
