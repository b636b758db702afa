/*
 * Robolectric tests cover the trade record screens, the earnings page and turning earnings into
 * balance. `history` seeds one user with a recharge, a withdrawal, a transfer and a finished
 * order, each with its own increasing timestamp, so list order can be checked. The `rows` and
 * `rowText` helpers read an `XListView` past its header and footer. The tests check the type and
 * status filters, the order of the full trade list, where a tapped row leads, the earnings tabs,
 * and the cap and single use of turning earnings into balance.
 */
package fkg.client.side.activity;

import static fkg.client.side.activity.WalletJobsTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.gs.DataBean.ShouYiBean;
import com.gs.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** Trade records, earnings, earnings turned to balance. */
@RunWith(RobolectricTestRunner.class)
public class WalletRecordsTest extends ShopTestBase {

	/** u1 recharged 50 (May 1), asked to withdraw 5 (May 2), sent 20 to u2 (May 3), paid order 7 (May 4). */
	private String history() throws Exception {
		// The payee is logged in first, so `u1` ends up as the current user.
		login(server, "u2", "小李", "13900000002", "654321");
		login(server, "u1", "小王", "13900000001", "123456");
		// Inserts the recharge directly, not through `paidRecharge`, so the topup can carry its
		// own timestamp.
		Object id = server.query("SELECT id FROM FINAL TABLE (INSERT INTO user_recharge (user_id, status) VALUES ('u1', '2'))")
				.get(0).get("id");
		server.update("INSERT INTO wallet_topup (recharge_id, user_id, amount, channel, created)"
				+ " VALUES (?, 'u1', 50, '3', TIMESTAMP '2024-05-01 10:00:00')", id);
		server.update("INSERT INTO withdrawal (user_id, source, AMOUNT, BANK, CARDNO, CARDNAME, created)"
				+ " VALUES ('u1', 'wallet', 5, '工行', '6222', '小王', TIMESTAMP '2024-05-02 10:00:00')");
		// The transfer is stored as mirrored rows for both users with trade_type '2'. Only `u1`'s
		// minus row should appear in `u1`'s lists.
		server.update("INSERT INTO wallet_record (user_id, trade_type, money, other_user_id, created) VALUES"
				+ " ('u1', '2', -20, 'u2', TIMESTAMP '2024-05-03 10:00:00'), ('u2', '2', 20, 'u1', TIMESTAMP '2024-05-03 10:00:00')");
		// Returns the generated order id as text for comparing with the list's order number and
		// the details intent.
		return server.query("SELECT CAST(order_id AS VARCHAR) AS id FROM FINAL TABLE (INSERT INTO user_order"
				+ " (user_id, total, payment, status, created) VALUES ('u1', '7', '7', '6', TIMESTAMP '2024-05-04 10:00:00'))")
				.get(0).get("id").toString();
	}

	private int records() {
		// Uses the String overload of `rows` to count `wallet_record` rows in the database, not
		// the list helper below.
		return rows("SELECT * FROM wallet_record").size();
	}

	private static int rows(XListView list) {
		ListAdapter a = list.getAdapter();
		// A null adapter counts as 0 so `waitUntil` can poll before the data arrives. Header and
		// footer views are subtracted.
		return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String rowText(XListView list, int row, int id) {
		// Adds one to skip the header view at position 0.
		return ((TextView) list.getAdapter().getView(row + 1, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void walletRecordsByType() throws Exception {
		history();
		MyWallet_User w = Robolectric.buildActivity(MyWallet_User.class, new Intent()).setup().get();
		w.findViewById(R.id.tv_chongzhijilu).performClick();
		Intent intent = next();
		// The recharge-record link passes wallettype "3", and the list then holds only the
		// recharge.
		assertEquals("3", intent.getStringExtra("wallettype"));
		TracnsactionRecordfkgActivity r = Robolectric.buildActivity(TracnsactionRecordfkgActivity.class, intent).setup().get();
		XListView list = r.findViewById(R.id.trfkg_xlv);
		waitUntil(() -> rows(list) == 1);
		assertEquals("充值", rowText(list, 0, R.id.tv_text));
		assertEquals(" ¥ 50.00", rowText(list, 0, R.id.tv_text1));

		// Choosing the transfer type needs a search click to reload. The payer's row shows minus
		// 20.00.
		r.findViewById(R.id.wallet_typezhuanzhang).performClick();
		r.findViewById(R.id.wallet_sousuo).performClick();
		waitUntil(() -> rowText(list, 0, R.id.tv_text).equals("转账给小李"));
		assertEquals(" ¥ -20.00", rowText(list, 0, R.id.tv_text1));

		// goods orders by status: the finished order, none awaiting delivery
		r.findViewById(R.id.wallet_typegouwu).performClick();
		// The finished status finds the seeded order, whose status is '6', while awaiting delivery
		// finds nothing and shows the no-data view.
		r.findViewById(R.id.wallet_statusyiwancheng).performClick();
		r.findViewById(R.id.wallet_sousuo).performClick();
		waitUntil(() -> rowText(list, 0, R.id.tv_text).equals("购物"));
		r.findViewById(R.id.wallet_statusdaishouhuo).performClick();
		r.findViewById(R.id.wallet_sousuo).performClick();
		waitUntil(() -> r.findViewById(R.id.relat_nodata).getVisibility() == View.VISIBLE);

		// a withdrawal opens its detail
		TracnsactionRecordfkgActivity t = Robolectric.buildActivity(TracnsactionRecordfkgActivity.class,
				new Intent().putExtra("wallettype", "4")).setup().get();
		// A wallettype of "4" lists the single withdrawal.
		XListView tl = t.findViewById(R.id.trfkg_xlv);
		waitUntil(() -> rows(tl) == 1);
		tl.performItemClick(null, 1, 1);
		Intent detail = next();
		assertEquals(TiXianDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(server.query("SELECT CAST(id AS VARCHAR) AS id FROM withdrawal").get(0).get("id"),
				detail.getStringExtra("txid"));
	}

	@Test
	public void tradeRecordList() throws Exception {
		String order = history();
		MyWallet w = Robolectric.buildActivity(MyWallet.class, new Intent()).setup().get();
		w.findViewById(R.id.trade).performClick();
		Intent intent = next();
		assertEquals(TracnsactionRecordActivity.class.getName(), intent.getComponent().getClassName());
		TracnsactionRecordActivity r = Robolectric.buildActivity(TracnsactionRecordActivity.class, intent).setup().get();
		XListView list = r.findViewById(R.id.tr_xlv);
		// Four rows, newest first: order, transfer, withdrawal, recharge.
		waitUntil(() -> rows(list) == 4);
		assertEquals("订单号:" + order, rowText(list, 0, R.id.tr_rjmc));
		assertEquals("转给小李", rowText(list, 1, R.id.tr_rjmc));
		assertEquals("-20.00元", rowText(list, 1, R.id.tr_je));
		assertEquals("手机:13900000002", rowText(list, 1, R.id.tr_tjsjlx));
		assertEquals("2024-05-03 10:00:00", rowText(list, 1, R.id.tr_time));
		// The withdrawal row was given no status and shows as waiting.
		assertEquals("等待中...", rowText(list, 2, R.id.tr_tjsjlx));
		assertEquals("充值：支付宝", rowText(list, 3, R.id.tr_rjmc));
		assertEquals("+50.00元", rowText(list, 3, R.id.tr_je));
		// Position 1 is the order row, and it opens the order details with its id in
		// "n_dingdanid".
		list.performItemClick(null, 1, 1);
		Intent details = next();
		assertEquals(MyOrderDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(order, details.getStringExtra("n_dingdanid"));

		// a user with no trades sees the empty view
		login(server, "u3", "小张", "13900000003", "111111");
		// The same intent with a user who has no trades ends on the no-data view.
		TracnsactionRecordActivity none = Robolectric.buildActivity(TracnsactionRecordActivity.class, intent).setup().get();
		waitUntil(() -> none.findViewById(R.id.relat_nodata).getVisibility() == View.VISIBLE);
	}

	@Test
	public void earningsWithdrawableAndPending() throws Exception {
		login(server, "u1", "小王", "13900000001", "123456");
		// Withdrawable earnings of 30 (status '1') and pending earnings of 12 (status '0').
		server.update("INSERT INTO earning (user_id, V_RJMC, N_FX, status) VALUES ('u1', '好友A的订单', 30, '1'),"
				+ " ('u1', '好友B的订单', 12, '0')");
		// An earnings withdrawal of 4 is subtracted from the withdrawable 30, giving the 26.00
		// awaited below. The pending 12 is not counted.
		server.update("INSERT INTO withdrawal (user_id, source, channel, AMOUNT) VALUES ('u1', 'earning', '11', 4)");
		MyShouyi s = Robolectric.buildActivity(MyShouyi.class, new Intent()).setup().get();
		waitUntil(() -> text(s, R.id.myshouti_yue).equals("余额26.00元"));
		XListView list = s.findViewById(R.id.msy_xlv);
		// The page opens on the withdrawable tab, so it holds one row.
		assertEquals(1, rows(list));
		assertEquals("好友A的订单", ((ShouYiBean) list.getAdapter().getItem(1)).getV_RJMC());
		// The pending tab reloads the list with the pending earning alone.
		s.findViewById(R.id.dengdai).performClick();
		waitUntil(() -> "好友B的订单".equals(((ShouYiBean) list.getAdapter().getItem(1)).getV_RJMC()));
		assertEquals(1, rows(list));
	}

	@Test
	public void turnEarningsToBalance() throws Exception {
		login(server, "u1", "小王", "13900000001", "123456");
		server.update("INSERT INTO earning (user_id, V_RJMC, N_FX, status) VALUES ('u1', '好友A的订单', 30, '1')");
		// as the distribution page opens it, with the bounty as a float
		TurnToBalanceActivity t = Robolectric.buildActivity(TurnToBalanceActivity.class,
				new Intent().putExtra("YuE", 30f)).setup().get();
		EditText amount = t.findViewById(R.id.et_zhuanchuyue);
		// The float extra 30f shows as 30.00 in the hint.
		assertEquals("本次最多可转30.00元", amount.getHint().toString());
		amount.setText(".");
		// An amount of "." leaves the confirm button disabled.
		assertFalse(t.findViewById(R.id.tv_querenzhuanchu).isEnabled());
		amount.setText("50");
		// An amount above the limit is replaced by the limit, written as "30.0".
		assertEquals("30.0", amount.getText().toString());
		t.findViewById(R.id.tv_querenzhuanchu).performClick();
		waitUntil(() -> records() == 1);
		// Turning earnings into balance writes one `wallet_record` row of trade type "22" for
		// 30.00, which the wallet page then counts as balance.
		assertEquals(List.of(Map.of("trade_type", "22", "money", "30.00")),
				server.query("SELECT trade_type, CAST(money AS VARCHAR) AS money FROM wallet_record"));
		MyWallet w = Robolectric.buildActivity(MyWallet.class, new Intent()).setup().get();
		waitUntil(() -> text(w, R.id.mywallet_yue).equals("余额30.00元"));
		// nothing is left to turn: the stand-in refuses the same amount again
		t.findViewById(R.id.tv_querenzhuanchu).performClick();
		MyShouyi s = Robolectric.buildActivity(MyShouyi.class, new Intent()).setup().get();
		waitUntil(() -> text(s, R.id.myshouti_yue).equals("余额0.00元"));
		assertEquals(1, records());
		assertNull(next());
	}
}
