package server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Area cart: the in-store bill and paying (ZhiFuActivity, MaiDanDianNeiActivity). */
public class CartMethods {

	public static void register(ShopServer s) {
		s.addSchema("/cart.sql");
		// params: user id, shop dept id, amount, coupon id, amount to pay; answers the new order id
		s.addMethod("saveMaiDanOrder", p -> ShopServer.connList(s.query(
				"SELECT CAST(order_id AS VARCHAR) AS id FROM FINAL TABLE (INSERT INTO user_order"
						+ " (user_id, dept_id, total, coupon_id, payment, status) VALUES (?, ?, ?, ?, ?, '1'))",
				p.get(0), p.get(1), p.get(2), p.get(3), p.get(4))));
		// params: goods name, "", order id, amount in fen, "", ""; answers the prepay id
		s.addMethod("requestScanPayService", p -> ShopServer.connList(s.query(
				"SELECT CAST(id AS VARCHAR) AS prepay_id FROM FINAL TABLE (INSERT INTO pay_request"
						+ " (order_id, amount, channel) VALUES (?, ?, 'weixin'))",
				p.get(2), p.get(3))));
		// params: order id, amount in fen; answers the trade number
		s.addMethod("unionPayNumber", p -> ShopServer.connList(s.query(
				"SELECT CAST(id AS VARCHAR) AS unionPayNumber FROM FINAL TABLE (INSERT INTO pay_request"
						+ " (order_id, amount, channel) VALUES (?, ?, 'unionpay'))",
				p.get(0), p.get(1))));
		// params: order id, user id, new status; only an unpaid order of that user changes
		s.addMethod("update_Ddzt_moreDingdan", p -> flag(s.update(
				"UPDATE user_order SET status = ? WHERE CAST(order_id AS VARCHAR) = ? AND user_id = ? AND status = '1'",
				p.get(2), p.get(0), p.get(1)) > 0));
		// params: recharge id, user id
		s.addMethod("updateChongzhiStatus", p -> flag(s.update(
				"UPDATE user_recharge SET status = '2' WHERE CAST(id AS VARCHAR) = ? AND user_id = ? AND status = '1'",
				p.get(0), p.get(1)) > 0));
	}

	static Map<String, Object> flag(boolean ok) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("flag", String.valueOf(ok));
		return ShopServer.connList(List.of(row));
	}
}
