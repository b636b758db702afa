package server;

import static server.ShopServer.row;
import static server.ShopServer.str;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Area wallet (wallet.sql): my page counts, balance, recharge, withdrawals, transfers, trade records
 * and earnings. Balances and earnings are sums of stored rows.
 */
public class WalletMethods {

	/**
	 * A user's balance movements: wallet_record rows, bank withdrawals (negative), paid recharges
	 * (cart.sql user_recharge status "2"). trade_type: 2 transfer, 3 recharge, 4 withdrawal, 22 earnings in.
	 */
	private static final String MOVES = "SELECT user_id, trade_type, money, CAST(id AS VARCHAR) AS ref,"
			+ " other_user_id, '2' AS status, CAST(NULL AS VARCHAR) AS channel, created FROM wallet_record"
			+ " UNION ALL SELECT user_id, '4', -AMOUNT, CAST(id AS VARCHAR), NULL, status, channel, created"
			+ " FROM withdrawal WHERE source = 'wallet'"
			+ " UNION ALL SELECT t.user_id, '3', t.amount, CAST(t.recharge_id AS VARCHAR), NULL, r.status,"
			+ " t.channel, t.created FROM wallet_topup t JOIN user_recharge r ON r.id = t.recharge_id"
			+ " WHERE r.status = '2'";

	/** MOVES and the user's paid orders (cart.sql user_order, trade_type 1), for the trade records. */
	private static final String TRADES = "SELECT m.*, u.USER_NAME AS other_name, u.N_TEL AS other_tel FROM ("
			+ MOVES + " UNION ALL SELECT user_id, '1', -CAST(COALESCE(NULLIF(payment, ''), NULLIF(total, ''), '0') AS DECIMAL(12, 2)),"
			+ " CAST(order_id AS VARCHAR), NULL, status, NULL, created FROM user_order WHERE status NOT IN ('1', '7', '8')"
			+ ") m LEFT JOIN users u ON u.USER_ID = m.other_user_id WHERE m.user_id = ?";

	/** My page's order counts (orders.sql statuses, as the order tabs it opens list them) and returns under way. */
	private static final String ORDER_COUNTS = "SELECT CAST(SUM(CASE WHEN status = '1' THEN 1 ELSE 0 END) AS VARCHAR) AS unPay,"
			+ " CAST(SUM(CASE WHEN status IN ('2', '3') THEN 1 ELSE 0 END) AS VARCHAR) AS unExpress,"
			+ " CAST(SUM(CASE WHEN status IN ('4', '5') THEN 1 ELSE 0 END) AS VARCHAR) AS express,"
			+ " CAST(SUM(CASE WHEN status = '6' THEN 1 ELSE 0 END) AS VARCHAR) AS evaluation,"
			+ " (SELECT CAST(COUNT(*) AS VARCHAR) FROM order_return WHERE user_id = ? AND RETURN_STATE IN ('1', '2', '6'))"
			+ " AS \"return\" FROM user_order WHERE user_id = ?";

	public static void register(ShopServer s) {
		s.addSchema("/wallet.sql");

		// params: dept id, user id, role id, null. One row: the balance, the user, the grid counts
		// (name/counts) and the order counts.
		s.addMethod("myFunctionCounts", p -> {
			String money = balance(s, p.get(1)).toPlainString();
			Map<String, Object> reply = row("user_money", money);
			List<Map<String, Object>> user = s.picUrls(s.query("SELECT COALESCE(USER_PICTURE, '') AS faceurl,"
					+ " COALESCE(USER_NAME, '') AS userName FROM users WHERE USER_ID = ?", p.get(1)), "faceurl");
			if (!user.isEmpty()) {
				reply.put("info", user);
			}
			reply.put("counts", s.query("SELECT 'myMoney' AS name, ? AS counts UNION ALL SELECT CASE type WHEN '9'"
					+ " THEN 'collectionGoods' ELSE 'collectionShops' END, CAST(COUNT(*) AS VARCHAR) FROM collection"
					+ " WHERE user_id = ? AND type IN ('9', '1') GROUP BY type", money, p.get(1)));
			Map<String, Object> orders = s.query(ORDER_COUNTS, p.get(1), p.get(1)).get(0);
			orders.replaceAll((k, v) -> v == null ? "0" : v);
			reply.put("orderCount", List.of(orders));
			return ShopServer.connList(List.of(reply));
		});

		// params: user id, null
		s.addMethod("getSelfBalance", p -> ShopServer.connList(List.of(row("balance",
				balance(s, p.get(0)).toPlainString()))));

		// params: user id, null. The user and the parts of the wallet; a row holding "userWallet"
		// when there is no such user.
		s.addMethod("userWallet", p -> {
			List<Map<String, Object>> users = s.query("SELECT COALESCE(u.USER_NAME, '') AS user_name,"
					+ " COALESCE(u.N_TEL, '') AS n_tel, FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm') AS \"time\","
					+ " CASE WHEN COALESCE(u.REAL_NAME, '') = '' THEN '未实名' ELSE '已实名' END AS shiming,"
					+ " COALESCE(u.USER_PICTURE, '') AS picurl, COALESCE(a.package_money, 0) AS pkg,"
					+ " COALESCE(a.recharge_card, 0) AS card FROM users u LEFT JOIN wallet_account a ON a.user_id = u.USER_ID"
					+ " WHERE u.USER_ID = ?", p.get(0));
			if (users.isEmpty()) {
				return ShopServer.connList(List.of(row("userWallet", "0")));
			}
			Map<String, Object> r = users.get(0);
			BigDecimal money = balance(s, p.get(0));
			BigDecimal pkg = (BigDecimal) r.remove("pkg");
			BigDecimal card = (BigDecimal) r.remove("card");
			BigDecimal pending = sum(s, "SELECT SUM(N_FX) FROM earning WHERE user_id = ? AND status = '0'", p.get(0));
			r.put("USER_MONEY", money.toPlainString());
			r.put("USER_PACKAGE_MONEY", pkg.toPlainString());
			r.put("USER_RECHARGE_CARD", card.toPlainString());
			r.put("USER_MONEY_PENDING_SETTLEMENT", pending.toPlainString());
			r.put("total", money.add(pkg).add(card).add(pending).toPlainString());
			return ShopServer.connList(users);
		});

		// params: page, count, user id, type (1 goods, 2 transfer, 3 recharge, 4 withdrawal, "" all),
		// order status (goods only), from and to (yyyy-MM-dd), "". A row holding "userTradeRecord"
		// when there are none.
		s.addMethod("userTradeRecord", p -> {
			String type = str(p.get(3)), status = str(p.get(4)), from = str(p.get(5)), to = str(p.get(6));
			List<Map<String, Object>> rows = s.query("SELECT CAST(money AS VARCHAR) AS money,"
					+ " CASE trade_type WHEN '1' THEN '购物' WHEN '2' THEN CASE WHEN money < 0"
					+ " THEN '转账给' || COALESCE(other_name, '') ELSE '收到' || COALESCE(other_name, '') || '的转账' END"
					+ " WHEN '3' THEN '充值' WHEN '4' THEN '提现' ELSE '收益转入余额' END AS title,"
					+ " ref AS CONSUME_RECORD_ID, ref AS ORDER_ID,"
					+ " COALESCE(FORMATDATETIME(created, 'yyyy-MM-dd HH:mm:ss'), '') AS shijian,"
					+ " trade_type AS TRADE_TYPE_ID, '' AS RECORD_DESC,"
					+ " CASE WHEN trade_type = '1' THEN '已付款' WHEN trade_type = '4' THEN CASE status WHEN '1' THEN '处理中'"
					+ " WHEN '3' THEN '已打款' ELSE '已拒绝' END ELSE '已完成' END AS \"type\""
					+ " FROM (" + TRADES + ") t WHERE (? = '' OR trade_type = ?)"
					+ " AND (? = '' OR (trade_type = '1' AND status = ?))"
					+ " AND (? = '' OR FORMATDATETIME(created, 'yyyy-MM-dd') >= ?)"
					+ " AND (? = '' OR FORMATDATETIME(created, 'yyyy-MM-dd') <= ?)"
					+ " ORDER BY created DESC NULLS LAST, ref DESC LIMIT ? OFFSET ?",
					p.get(2), type, type, status, status, from, from, to, to, p.get(1), page(p));
			return ShopServer.connList(rows.isEmpty() ? List.of(row("userTradeRecord", "0")) : rows);
		});

		// params: page, count, user id, dept id, null. Codes as the record list reads them: 2 order,
		// 3 withdrawal, 4 recharge, 5 transfer out, 6 transfer in, 22 earnings in; time M/d/y.
		s.addMethod("tradeRecordList", p -> ShopServer.connList(s.query("SELECT COALESCE(other_name, '') AS user_name,"
				+ " CASE trade_type WHEN '1' THEN '2' WHEN '2' THEN CASE WHEN money < 0 THEN '5' ELSE '6' END"
				+ " WHEN '3' THEN '4' WHEN '4' THEN '3' ELSE trade_type END AS v_tjsjlx, ref AS v_rjmc,"
				+ " COALESCE(FORMATDATETIME(created, 'MM/dd/yyyy HH:mm:ss'), '') AS v_tjsj,"
				+ " COALESCE(channel, '') AS n_zffsid, CAST(ABS(money) AS VARCHAR) AS n_je,"
				+ " CASE trade_type WHEN '2' THEN COALESCE(other_tel, '') WHEN '4' THEN CASE status WHEN '3' THEN '2'"
				+ " ELSE status END ELSE status END AS n_ddztid, ref AS n_ID"
				+ " FROM (" + TRADES + ") t ORDER BY created DESC NULLS LAST, ref DESC LIMIT ? OFFSET ?",
				p.get(2), p.get(1), page(p))));

		// params: user id, amount, pay channel (1 UnionPay, 3 Alipay, 7 WeChat). A new unpaid
		// recharge (user_recharge, paid through ZhiFuActivity); answers its id.
		s.addMethod("getTopUpId", p -> {
			BigDecimal amount = decimal(p.get(1));
			if (amount == null || amount.signum() <= 0) {
				return ShopServer.connList(List.of());
			}
			Object id = s.query("SELECT id FROM FINAL TABLE (INSERT INTO user_recharge (user_id, status) VALUES (?, '1'))",
					p.get(0)).get(0).get("id");
			s.update("INSERT INTO wallet_topup (recharge_id, user_id, amount, channel) VALUES (?, ?, ?, ?)",
					id, p.get(0), amount, str(p.get(2)));
			return ShopServer.connList(List.of(row("id", String.valueOf(id))));
		});

		// params: user id, amount, card number, bank, card holder, note, "". Without an amount it
		// lists the cards the user withdrew to before; with one it asks to withdraw from the balance.
		s.addMethod("withdrawApply", p -> {
			if (str(p.get(1)).isEmpty()) {
				return ShopServer.connList(s.query("SELECT BANK AS bank, CARDNO AS cardno, CARDNAME AS cardname"
						+ " FROM withdrawal WHERE user_id = ? AND source = 'wallet' AND channel IS NULL"
						+ " GROUP BY BANK, CARDNO, CARDNAME ORDER BY MAX(id) DESC", p.get(0)));
			}
			BigDecimal amount = decimal(p.get(1));
			if (amount == null || amount.signum() <= 0 || amount.compareTo(balance(s, p.get(0))) > 0) {
				return flag("false");
			}
			s.update("INSERT INTO withdrawal (user_id, source, AMOUNT, CARDNO, BANK, CARDNAME, CON) VALUES (?, 'wallet', ?, ?, ?, ?, ?)",
					p.get(0), amount, p.get(2), p.get(3), p.get(4), p.get(5));
			return flag("true");
		});

		// params: page, count, user id, type, withdrawal id. That withdrawal (or, without an id, the
		// user's); a row holding "withdrawList" when there is none.
		s.addMethod("withdrawList", p -> {
			String txid = str(p.get(4));
			List<Map<String, Object>> rows = s.query("SELECT CAST(AMOUNT AS VARCHAR) AS AMOUNT, user_id AS PAY_UID,"
					+ " CARDNO, FORMATDATETIME(created, 'yyyy-MM-dd HH:mm:ss') AS shijian,"
					+ " CASE status WHEN '1' THEN '处理中' WHEN '3' THEN '已打款' ELSE '已拒绝' END AS ztstr, CARDNAME,"
					+ " CASE WHEN status = '3' THEN '1' ELSE '0' END AS IS_SUCCEED, COALESCE(CON, '') AS CON,"
					+ " '' AS BANKFLOW, FORMATDATETIME(created, 'yyyy-MM-dd HH:mm:ss') AS ADD_TIME, BANK,"
					+ " COALESCE(FORMATDATETIME(checked, 'yyyy-MM-dd HH:mm:ss'), '') AS CHECK_TIME, CAST(id AS VARCHAR) AS id,"
					+ " COALESCE(FORMATDATETIME(checked, 'yyyy-MM-dd HH:mm:ss'), '') AS checktime,"
					+ " CAST(id AS VARCHAR) AS ORDERID, COALESCE(REMARK, '') AS REMARK FROM withdrawal"
					+ " WHERE (? <> '' AND CAST(id AS VARCHAR) = ?) OR (? = '' AND user_id = ?)"
					+ " ORDER BY id DESC LIMIT ? OFFSET ?", txid, txid, txid, p.get(2), p.get(1), page(p));
			return ShopServer.connList(rows.isEmpty() ? List.of(row("withdrawList", "0")) : rows);
		});

		// params: handler's user id, withdrawal id, 3 paid out / 4 refused, remark, "". Only a
		// waiting withdrawal changes.
		s.addMethod("withdrawDeal", p -> flag(String.valueOf(s.update("UPDATE withdrawal SET status = ?, REMARK = ?,"
				+ " checked = CURRENT_TIMESTAMP WHERE CAST(id AS VARCHAR) = ? AND status = '1'",
				p.get(2), p.get(3), p.get(1)) > 0)));

		// params: user id, 11 Alipay / 10 WeChat. The account last withdrawn to there, else the
		// user's phone (the screen then keeps its fields).
		s.addMethod("getMyPayInfo", p -> {
			List<Map<String, Object>> rows = s.query("SELECT CARDNAME AS username, CARDNO AS zhanghao FROM withdrawal"
					+ " WHERE user_id = ? AND channel = ? ORDER BY id DESC LIMIT 1",
					p.get(0), str(p.get(1)));
			return ShopServer.connList(rows.isEmpty()
					? s.query("SELECT N_TEL FROM users WHERE USER_ID = ?", p.get(0)) : rows);
		});

		// params: "131", user id, amount, 11 Alipay / 10 WeChat, phone, name, account, way ("2" 余额).
		// Way "2" withdraws from the balance (TiXian sends it from the wallet and the earnings screens
		// alike), other ways from the earnings; refused past the money drawn on. Answers the new id as
		// N_TXID, or an empty one and the reason as status.
		s.addMethod("getApplyWithCashStatus", p -> {
			BigDecimal amount = decimal(p.get(2));
			String source = "2".equals(str(p.get(7))) ? "wallet" : "earning";
			if (amount == null || amount.signum() <= 0 || amount.compareTo(source.equals("wallet")
					? balance(s, p.get(1)) : earnings(s, p.get(1))) > 0) {
				return ShopServer.connList(List.of(row("N_TXID", "", "status", "可提现金额不足")));
			}
			String channel = str(p.get(3));
			Object id = s.query("SELECT id FROM FINAL TABLE (INSERT INTO withdrawal (user_id, source, channel, AMOUNT,"
					+ " BANK, CARDNO, CARDNAME) VALUES (?, ?, ?, ?, ?, ?, ?))", p.get(1), source, channel, amount,
					"11".equals(channel) ? "支付宝" : "微信", p.get(6), p.get(5)).get(0).get("id");
			return ShopServer.connList(List.of(row("N_TXID", String.valueOf(id))));
		});

		// params: user id, amount, "". Turns earnings into balance.
		s.addMethod("retailToBalance", p -> {
			BigDecimal amount = decimal(p.get(1));
			if (amount == null || amount.signum() <= 0 || amount.compareTo(earnings(s, p.get(0))) > 0) {
				return flag("false");
			}
			s.update("INSERT INTO wallet_record (user_id, trade_type, money) VALUES (?, '22', ?)", p.get(0), amount);
			return flag("true");
		});

		// params: user id, page, count, "withDrawCash" (withdrawable) or "noWithDrawCash" (not yet),
		// null. One row: the withdrawable earnings and that page of earning rows as data.
		s.addMethod("getMyWalletRecord", p -> {
			Map<String, Object> reply = row("countWithDrawCash", earnings(s, p.get(0)).toPlainString());
			reply.put("data", s.query("SELECT COALESCE(recordType, '') AS recordType, COALESCE(V_RJMC, '') AS V_RJMC,"
					+ " CAST(N_FX AS VARCHAR) AS N_FX, FORMATDATETIME(created, 'yyyy-MM-dd HH:mm:ss') AS V_TJSJ,"
					+ " CASE status WHEN '1' THEN '可提现' ELSE '待结算' END AS status FROM earning"
					+ " WHERE user_id = ? AND status = ? ORDER BY created DESC, id DESC LIMIT ? OFFSET ?",
					p.get(0), "noWithDrawCash".equals(p.get(3)) ? "0" : "1", p.get(2),
					((Integer) p.get(1)) * ((Integer) p.get(2))));
			return ShopServer.connList(List.of(reply));
		});

		// params: page, count, user name or phone
		s.addMethod("getSearchUser", p -> ShopServer.connList(s.query("SELECT USER_NAME AS user_name,"
				+ " USER_ID AS user_id, '' AS dept_id, COALESCE(N_TEL, '') AS n_tel, COALESCE(USER_PICTURE, '') AS PICNAME"
				+ " FROM users WHERE USER_NAME = ? OR N_TEL = ? ORDER BY USER_ID LIMIT ? OFFSET ?",
				p.get(2), p.get(2), p.get(1), page(p))));

		// params: user id, payee id, amount, note, pay password. flag "success", "支付密码有误", or
		// "false" (no such payee, or not enough balance).
		s.addMethod("transferMoneyToOther", p -> {
			if (s.query("SELECT 1 FROM users WHERE USER_ID = ? AND USER_PWD_ZF = ?", p.get(0), p.get(4)).isEmpty()) {
				return flag("支付密码有误");
			}
			BigDecimal amount = decimal(p.get(2));
			if (amount == null || amount.signum() <= 0 || amount.compareTo(balance(s, p.get(0))) > 0
					|| String.valueOf(p.get(0)).equals(p.get(1))
					|| s.query("SELECT 1 FROM users WHERE USER_ID = ?", p.get(1)).isEmpty()) {
				return flag("false");
			}
			s.update("INSERT INTO wallet_record (user_id, trade_type, money, other_user_id) VALUES (?, '2', ?, ?)",
					p.get(0), amount.negate(), p.get(1));
			s.update("INSERT INTO wallet_record (user_id, trade_type, money, other_user_id) VALUES (?, '2', ?, ?)",
					p.get(1), amount, p.get(0));
			return flag("success");
		});
	}

	/** The user's balance: the sum of MOVES, refused withdrawals left out. */
	static BigDecimal balance(ShopServer s, Object user) throws SQLException {
		return sum(s, "SELECT SUM(money) FROM (" + MOVES + ") m WHERE user_id = ?"
				+ " AND NOT (trade_type = '4' AND status = '4')", user);
	}

	/** Withdrawable earnings less those withdrawn (not refused), turned to balance or paid for bookings. */
	static BigDecimal earnings(ShopServer s, Object user) throws SQLException {
		return sum(s, "SELECT SUM(x) FROM (SELECT N_FX AS x FROM earning WHERE user_id = ? AND status = '1'"
				+ " UNION ALL SELECT -AMOUNT FROM withdrawal WHERE user_id = ? AND source = 'earning' AND status <> '4'"
				+ " UNION ALL SELECT -money FROM wallet_record WHERE user_id = ? AND trade_type = '22'"
				+ " UNION ALL SELECT -CAST(N_SJFK AS DECIMAL(12, 2)) FROM sj_order WHERE USER_ID = ? AND N_ZFFSID = '余额支付')",
				user, user, user, user);
	}

	private static BigDecimal sum(ShopServer s, String sql, Object... args) throws SQLException {
		Object v = s.query(sql, args).get(0).values().iterator().next();
		return (v == null ? BigDecimal.ZERO : (BigDecimal) v).setScale(2);
	}

	private static BigDecimal decimal(Object v) {
		try {
			return new BigDecimal(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The row offset of params 0 (page) and 1 (count). */
	private static int page(List<Object> p) {
		return ((Integer) p.get(0)) * ((Integer) p.get(1));
	}

	private static Map<String, Object> flag(String flag) {
		return ShopServer.connList(List.of(row("flag", flag)));
	}
}
