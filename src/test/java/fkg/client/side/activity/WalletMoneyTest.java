/*
 * Robolectric tests cover withdrawing to a card (`TiXian_fkg_Activity`), withdrawing to an Alipay
 * or WeChat account (`TiXian`), withdrawing from the earnings page, and transfers
 * (`TramsferAccountsActitvity`). The data is seeded with `WalletJobsTest`'s `login` and
 * `paidRecharge`. Each test drives the screens by typing and clicking, checks the toasts shown for
 * refused input, and then reads the rows written to the `withdrawal` or `wallet_record` tables.
 * Amounts are compared as strings such as "20.00", so formatting is part of what is checked.
 */
package fkg.client.side.activity;

import static fkg.client.side.activity.WalletJobsTest.login;
import static fkg.client.side.activity.WalletJobsTest.paidRecharge;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.gs.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Withdrawing (to a card from the balance, to Alipay or WeChat from the balance), transfers. */
@RunWith(RobolectricTestRunner.class)
public class WalletMoneyTest extends ShopTestBase {

	private List<Map<String, Object>> withdrawals() throws Exception {
		// Rows come back in insertion order, with `AMOUNT` cast to text so comparisons use
		// two-place strings. Callers remove the column they do not check before comparing with
		// `Map.of`.
		return server.query("SELECT source, channel, CAST(AMOUNT AS VARCHAR) AS AMOUNT, BANK, CARDNO, CARDNAME, CON FROM withdrawal ORDER BY id");
	}

	/** The card withdrawal screen as the wallet page opens it, its card list asked for. */
	private TiXian_fkg_Activity cardWithdrawal(Intent intent) {
		// Taken before the build so that the wait below can see the two new toasts.
		int toasts = ShadowToast.shownToastCount();
		TiXian_fkg_Activity t = Robolectric.buildActivity(TiXian_fkg_Activity.class, intent).setup().get();
		// the card list is asked for twice; a user without cards gets "noInfos" for each
		waitUntil(() -> ShadowToast.shownToastCount() == toasts + 2 || t.<EditText>findViewById(R.id.ed_kaihuyinghang).length() > 0);
		return t;
	}

	/** The payee, bank and card number as 小王 at 工行, card 6222. */
	private static void fillCard(TiXian_fkg_Activity t) {
		// `type` is the base class's helper for filling a field of the given screen.
		type(t, R.id.ed_shoukuanfang, "小王");
		type(t, R.id.ed_kaihuyinghang, "工行");
		type(t, R.id.ed_yinghangkahao, "6222");
	}

	@Test
	public void withdrawToACardFromTheWallet() throws Exception {
		login(server, "u1", "小王", "13900000001", "123456");
		paidRecharge(server, "u1", "50");
		MyWallet_User w = Robolectric.buildActivity(MyWallet_User.class, new Intent()).setup().get();
		waitUntil(() -> text(w, R.id.tv_mywallet_user_money).equals(" ¥ 50.00"));
		w.findViewById(R.id.mywallet_tixian).performClick();
		Intent intent = next();
		assertEquals(TiXian_fkg_Activity.class.getName(), intent.getComponent().getClassName());
		TiXian_fkg_Activity t = cardWithdrawal(intent);
		// The hint shows the balance that the wallet page passed in the intent.
		assertEquals("最多可提现50.00元", t.<EditText>findViewById(R.id.ed_tixianjine).getHint().toString());
		fillCard(t);
		type(t, R.id.ed_tixianjine, "20");
		type(t, R.id.ed_tixianshuoming, "房租");
		t.findViewById(R.id.btn_like).performClick();
		// Submission is asynchronous, and the screen finishes once the server accepts it.
		waitUntil(t::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(Map.of("source", "wallet", "AMOUNT", "20.00", "BANK", "工行", "CARDNO", "6222",
				"CARDNAME", "小王", "CON", "房租")), withdrawals().stream().peek(r -> r.remove("channel")).toList());
		MyWallet m = Robolectric.buildActivity(MyWallet.class, new Intent()).setup().get();
		// 50 recharged minus 20 withdrawn leaves 30.
		waitUntil(() -> text(m, R.id.mywallet_yue).equals("余额30.00元"));
		// the card is offered next time
		TiXian_fkg_Activity again = cardWithdrawal(intent);
		assertEquals("工行", text(again, R.id.ed_kaihuyinghang));
		assertEquals("6222", text(again, R.id.ed_yinghangkahao));
	}

	@Test
	public void theWholeBalanceIsWithdrawnToACard() throws Exception {
		login(server, "u1", "小王", "13900000001", "123456");
		paidRecharge(server, "u1", "0.1");
		// Here "YuE" is a double, and a withdrawal equal to the whole balance of 0.1 must pass the
		// screen's check and be stored as "0.10".
		TiXian_fkg_Activity t = cardWithdrawal(new Intent().putExtra("YuE", 0.1));
		fillCard(t);
		type(t, R.id.ed_tixianjine, "0.1");
		t.findViewById(R.id.btn_like).performClick();
		waitUntil(t::isFinishing);
		assertEquals("0.10", withdrawals().get(0).get("AMOUNT"));
	}

	@Test
	public void cardWithdrawalChecksItsFieldsAndTheBalance() throws Exception {
		login(server, "u1", "小王", "13900000001", "123456");
		paidRecharge(server, "u1", "50");
		// The screen is told 80.0 while the server holds 50. Its local checks use 80, so a later
		// amount can pass them and still be refused by the server.
		TiXian_fkg_Activity t = cardWithdrawal(new Intent().putExtra("YuE", 80.0));
		t.findViewById(R.id.btn_like).performClick();
		assertEquals("请输入开户人姓名", ShadowToast.getTextOfLatestToast());
		fillCard(t);
		t.findViewById(R.id.btn_like).performClick();
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		type(t, R.id.ed_tixianjine, "80.01");
		t.findViewById(R.id.btn_like).performClick();
		// 80.01 exceeds the 80 the screen was given, so the screen refuses it without a request.
		assertEquals("您输入提现金额必须小于或等于账户余额", ShadowToast.getTextOfLatestToast());
		type(t, R.id.ed_tixianjine, ".");
		t.findViewById(R.id.btn_like).performClick();
		// "." is treated like an empty amount.
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		// the screen was given more than the stand-in holds: the stand-in refuses
		type(t, R.id.ed_tixianjine, "60");
		t.findViewById(R.id.btn_like).performClick();
		waitUntil(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, withdrawals().size());
	}

	@Test
	public void withdrawTheBalanceToAlipayFromTheWallet() throws Exception {
		login(server, "u1", "小王", "13900000001", "123456");
		paidRecharge(server, "u1", "50");
		MyWallet w = Robolectric.buildActivity(MyWallet.class, new Intent()).setup().get();
		waitUntil(() -> text(w, R.id.mywallet_yue).equals("余额50.00元"));
		w.findViewById(R.id.mywallet_tixian).performClick();
		Intent intent = next();
		// `MyWallet` opens `TiXian`, while `MyWallet_User` opens the card screen.
		assertEquals(TiXian.class.getName(), intent.getComponent().getClassName());
		TiXian t = Robolectric.buildActivity(TiXian.class, intent).setup().get();
		assertEquals("余额50.00元", text(t, R.id.cztx_yue));
		t.findViewById(R.id.btn_like).performClick();
		assertEquals("请输入支付宝帐号", ShadowToast.getTextOfLatestToast());
		type(t, R.id.ed_zhifubao, "wang@example.com");
		type(t, R.id.ed_xingming, "小王");
		// 51 exceeds the 50 shown, and the screen refuses it locally.
		type(t, R.id.ed_jinezfb, "51");
		t.findViewById(R.id.btn_like).performClick();
		assertEquals("您选择的数额大于您的余额", ShadowToast.getTextOfLatestToast());
		type(t, R.id.ed_jinezfb, "20");
		t.findViewById(R.id.btn_like).performClick();
		waitUntil(t::isFinishing);
		assertEquals("已提交请求，请等待结果", ShadowToast.getTextOfLatestToast());
		// The account withdrawal is stored with channel "11", `BANK` "支付宝" and the typed account
		// in `CARDNO`.
		assertEquals(List.of(Map.of("source", "wallet", "channel", "11", "AMOUNT", "20.00", "BANK", "支付宝",
				"CARDNO", "wang@example.com", "CARDNAME", "小王")),
				withdrawals().stream().peek(r -> r.remove("CON")).toList());
		// the account is filled in next time; the balance left is 30, which a stale 50 cannot pass
		TiXian again = Robolectric.buildActivity(TiXian.class, intent).setup().get();
		waitUntil(() -> text(again, R.id.ed_zhifubao).equals("wang@example.com"));
		assertEquals("小王", text(again, R.id.ed_xingming));
		type(again, R.id.ed_jinezfb, "35");
		again.findViewById(R.id.btn_like).performClick();
		waitUntil(() -> "可提现金额不足".equals(ShadowToast.getTextOfLatestToast()));
		// The refused request adds no row.
		assertEquals(1, withdrawals().size());
		// 微信 shows the WeChat account, and the withdrawal goes there
		again.findViewById(R.id.tv_huafei).performClick();
		assertEquals(android.view.View.VISIBLE, again.findViewById(R.id.ll_wechat).getVisibility());
		type(again, R.id.ed_wechat, "wx_wang");
		type(again, R.id.ed_wechatname, "小王");
		type(again, R.id.ed_jinewx, "5");
		again.findViewById(R.id.btn_like).performClick();
		waitUntil(again::isFinishing);
		// Joins three columns of the second row so one assertion checks them all.
		assertEquals("10|5.00|wx_wang", withdrawals().get(1).get("channel") + "|" + withdrawals().get(1).get("AMOUNT") + "|"
				+ withdrawals().get(1).get("CARDNO"));
	}

	@Test
	public void earningsWithdrawalDrawsOnTheBalance() throws Exception {
		login(server, "u1", "小王", "13900000001", "123456");
		// Earnings of 30 with status '1' show as the earnings page's balance.
		server.update("INSERT INTO earning (user_id, V_RJMC, N_FX, status) VALUES ('u1', '好友订单', 30, '1')");
		MyShouyi s = Robolectric.buildActivity(MyShouyi.class, new Intent()).setup().get();
		waitUntil(() -> text(s, R.id.myshouti_yue).equals("余额30.00元"));
		s.findViewById(R.id.tixian).performClick();
		TiXian t = Robolectric.buildActivity(TiXian.class, next()).setup().get();
		assertEquals("余额30.00元", text(t, R.id.cztx_yue));
		type(t, R.id.ed_zhifubao, "wang@example.com");
		type(t, R.id.ed_xingming, "小王");
		type(t, R.id.ed_jinezfb, "10");
		// TiXian asks to withdraw from the balance (way 2), which is empty
		t.findViewById(R.id.btn_like).performClick();
		waitUntil(() -> "可提现金额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, withdrawals().size());
		paidRecharge(server, "u1", "10");
		// After a paid recharge of 10, the same click on the same screen succeeds, and the row's
		// source is "wallet".
		t.findViewById(R.id.btn_like).performClick();
		waitUntil(t::isFinishing);
		assertEquals("wallet", withdrawals().get(0).get("source"));
	}

	/** The transfer screen from the wallet, the payee found by phone and picked. */
	private TramsferAccountsActitvity transferTo(String phone) {
		// Expects a balance of 50 already seeded. The "YuE" extra arrives as "50.0", not two-place
		// text.
		MyWallet w = Robolectric.buildActivity(MyWallet.class, new Intent()).setup().get();
		waitUntil(() -> text(w, R.id.mywallet_yue).equals("余额50.00元"));
		w.findViewById(R.id.mywallet_tramsfer).performClick();
		Intent intent = next();
		assertEquals("50.0", intent.getStringExtra("YuE"));
		TramsferAccountsActitvity t = Robolectric.buildActivity(TramsferAccountsActitvity.class, intent).setup().get();
		EditText search = t.findViewById(R.id.ta_entry);
		search.setText(phone);
		// Sends the keyboard's search action, as the search key would, to run the payee lookup.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		XListView list = t.findViewById(R.id.tramfer_xlv);
		// Counts only data rows, without the list's header and footer, and waits for exactly one
		// match.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		// Position 1 is the first data row after the header. Picking it opens the amount and
		// password dialog.
		list.performItemClick(null, 1, 1);
		return t;
	}

	@Test
	public void transferWithThePayPassword() throws Exception {
		// `u2` is logged in first only to create the payee's row, so `u1` stays the current user.
		login(server, "u2", "小李", "13900000002", "654321");
		login(server, "u1", "小王", "13900000001", "123456");
		paidRecharge(server, "u1", "50");
		TramsferAccountsActitvity t = transferTo("13900000002");
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("小李", ((android.widget.TextView) d.findViewById(R.id.tramsfer_tv_name)).getText().toString());
		assertEquals("最多50.00元", ((EditText) d.findViewById(R.id.tramsfer_et)).getHint().toString());
		((EditText) d.findViewById(R.id.tramsfer_et)).setText("20");
		((EditText) d.findViewById(R.id.tramsfer_goneet)).setText("123456");
		// There is no submit click. Typing the password starts the transfer, and the screen
		// finishes when it succeeds.
		waitUntil(t::isFinishing);
		assertEquals("转账成功", ShadowToast.getTextOfLatestToast());
		// A transfer writes two rows: minus 20 for the payer, then plus 20 for the payee.
		assertEquals(List.of(Map.of("user_id", "u1", "money", "-20.00"), Map.of("user_id", "u2", "money", "20.00")),
				server.query("SELECT user_id, CAST(money AS VARCHAR) AS money FROM wallet_record ORDER BY id"));
	}

	@Test
	public void transferRefusesAWrongPasswordAndTooMuch() throws Exception {
		login(server, "u2", "小李", "13900000002", "654321");
		login(server, "u1", "小王", "13900000001", "123456");
		paidRecharge(server, "u1", "50");
		transferTo("13900000002");
		Dialog d = ShadowDialog.getLatestDialog();
		EditText amount = d.findViewById(R.id.tramsfer_et), pwd = d.findViewById(R.id.tramsfer_goneet);
		// Each password entry triggers the checks. Here no amount has been entered yet.
		pwd.setText("1");
		assertEquals("请先输入金额！", ShadowToast.getTextOfLatestToast());
		amount.setText(".");
		pwd.setText("123456");
		assertEquals("请输入正确的金额！", ShadowToast.getTextOfLatestToast());
		amount.setText("60");
		pwd.setText("123456");
		// 60 exceeds the balance of 50. The refusal also clears the password field.
		assertEquals("抱歉，您当前余额不足.", ShadowToast.getTextOfLatestToast());
		assertEquals("", pwd.getText().toString());
		amount.setText("20");
		pwd.setText("111111");
		// The wrong pay password is refused asynchronously, after the amount checks pass.
		waitUntil(() -> "支付密码有误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", pwd.getText().toString());
		assertEquals(0, server.query("SELECT * FROM wallet_record").size());
	}
}
