package server;

import static server.ShopServer.fieldValue;
import static server.ShopServer.flag;
import static server.ShopServer.row;
import static server.ShopServer.str;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Area orders: my orders and their details, logistics, reviews, returns and refunds, virtual
 * (gift) orders. Orders are user_order rows (cart.sql) with their goods in order_goods (goods.sql),
 * checkout's address, invoice, remark and amounts in order_delivery (cart.sql), an in-shop order's
 * remark in order_detail (goods.sql). Status: "1" unpaid, "2" paid, "3" being packed, "4" sent,
 * "5" on its way, "6" received, "7" cancelled, "8" deleted.
 * A reply with no rows is a first row keyed by the method's name, as the screens read it.
 */
public class OrdersMethods {

	private static final String STATUS_NAME = "CASE o.status WHEN '1' THEN '待付款' WHEN '2' THEN '待发货'"
			+ " WHEN '3' THEN '备货中' WHEN '4' THEN '已发货' WHEN '5' THEN '待收货' WHEN '6' THEN '已完成'"
			+ " WHEN '7' THEN '已取消' ELSE '已删除' END";
	/** The channel of the order's latest pay request; empty when none was asked. */
	private static final String PAY_NAME = "COALESCE((SELECT CASE pr.channel WHEN 'weixin' THEN '微信支付'"
			+ " WHEN 'unionpay' THEN '银联支付' ELSE pr.channel END FROM pay_request pr"
			+ " WHERE pr.order_id = CAST(o.order_id AS VARCHAR) ORDER BY pr.id DESC LIMIT 1), '')";
	private static final String TIME = "'yyyy-MM-dd HH:mm:ss'";
	private static final String RETURN_STATE_NAME = "CASE r.RETURN_STATE WHEN '1' THEN '等待商家处理'"
			+ " WHEN '2' THEN '商家已同意' WHEN '3' THEN '商家已拒绝' WHEN '4' THEN '退款完成'"
			+ " WHEN '6' THEN '买家已寄出' ELSE r.RETURN_STATE END";

	public static void register(ShopServer s) {
		s.addSchema("/orders.sql");

		// params: page, count, user id, type (0 all, 1 unpaid, 2 to send, 5 to receive, 6 done,
		// 4 cancelled), search: a keyword or the fields of the order search joined by "#".
		s.addMethod("orderList", p -> {
			StringBuilder sql = new StringBuilder("SELECT o.*, d.ordertype, d.hongbaojine, FORMATDATETIME(o.created, " + TIME
					+ ") AS shijian, " + STATUS_NAME + " AS statusstr FROM user_order o"
					+ " LEFT JOIN order_delivery d ON d.order_id = o.order_id WHERE o.user_id = ? AND o.status <> '8'");
			List<Object> args = new ArrayList<>(List.of(str(p.get(2))));
			String statuses = switch (str(p.get(3))) {
				case "1" -> "'1'";
				case "2" -> "'2', '3'";
				case "5" -> "'4', '5'";
				case "6" -> "'6'";
				case "4" -> "'7'";
				default -> null;
			};
			if (statuses != null) {
				sql.append(" AND o.status IN (").append(statuses).append(')');
			}
			search(s, sql, args, str(p.get(4)), "o.created");
			sql.append(" ORDER BY o.created DESC, o.order_id DESC LIMIT ? OFFSET ?");
			args.add(num(p.get(1)));
			args.add(num(p.get(0)) * num(p.get(1)));
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> o : s.query(sql.toString(), args.toArray())) {
				Map<String, String> shop = shop(s, o.get("dept_id"));
				List<Map<String, Object>> goods = new ArrayList<>();
				for (Map<String, Object> g : goods(s, o.get("order_id"))) {
					goods.add(row("goods_name", g.get("V_CAIMING"), "number", g.get("number"), "picurl", g.get("picurl")));
				}
				rows.add(row("order_id", str(o.get("order_id")), "status", o.get("status"), "statusstr", o.get("statusstr"),
						"payment", o.get("payment"), "shijian", o.get("shijian"), "shop_id", shop.get("FID"),
						"shop_name", shop.get("name"), "dept_id", o.get("dept_id"),
						"order_type", o.get("ordertype") == null ? "1" : o.get("ordertype"),
						"redpacket", o.get("hongbaojine") == null ? "0" : o.get("hongbaojine"), "goods", goods));
			}
			return reply("orderList", rows);
		});

		// params: user id, order id, null
		s.addMethod("orderInformation", p -> {
			List<Map<String, Object>> found = s.query("SELECT o.*, d.n_shid, d.fapiao_id, COALESCE(d.v_bz, od.v_bz) AS v_bz,"
					+ " d.yunfei, d.yhqje, d.hongbaojine, FORMATDATETIME(o.created, " + TIME + ") AS shijian, "
					+ STATUS_NAME + " AS statusStr, " + PAY_NAME + " AS pay_code FROM user_order o"
					+ " LEFT JOIN order_delivery d ON d.order_id = o.order_id LEFT JOIN order_detail od ON od.order_id = o.order_id"
					+ " WHERE CAST(o.order_id AS VARCHAR) = ? AND o.user_id = ? AND o.status <> '8'", p.get(1), p.get(0));
			if (found.isEmpty()) {
				return reply("orderInformation", List.of());
			}
			Map<String, Object> o = found.get(0);
			String id = str(o.get("order_id"));
			String status = str(o.get("status"));
			Map<String, String> shop = shop(s, o.get("dept_id"));
			BigDecimal total = BigDecimal.ZERO;
			List<Map<String, Object>> goods = new ArrayList<>();
			for (Map<String, Object> g : goods(s, o.get("order_id"))) {
				String spid = str(g.get("n_spid"));
				BigDecimal line = new BigDecimal(str(g.get("n_price"))).multiply(new BigDecimal(str(g.get("number"))));
				total = total.add(line);
				List<Map<String, Object>> ret = s.query("SELECT ORDER_RETURN_ID FROM order_return WHERE order_id = ?"
						+ " AND ORDER_GOODS_ID = ? ORDER BY ORDER_RETURN_ID DESC LIMIT 1", o.get("order_id"), spid);
				boolean reviewed = !s.query("SELECT id FROM evaluation WHERE order_id = ? AND CAST(goods_id AS VARCHAR) = ?"
						+ " AND user_id = ?", id, spid, o.get("user_id")).isEmpty();
				goods.add(row("goods_id", spid, "common_id", spid, "order_goods_id", spid, "goods_name", g.get("V_CAIMING"),
						"spec_info", g.get("goods_spec"), "goods_price", g.get("n_price"), "number", g.get("number"), "picurl", g.get("picurl"),
						"dept_id", o.get("dept_id"), "sjfk", line.toPlainString(),
						"ispingjia", String.valueOf(status.equals("6") && !reviewed),
						"isreturn", String.valueOf("23456".contains(status) && ret.isEmpty()),
						"ORDER_RETURN_ID", ret.isEmpty() ? "" : str(ret.get(0).get("ORDER_RETURN_ID")),
						"express", express(s, id, spid) == null ? "0" : "1"));
			}
			Map<String, Object> express = express(s, id, null);
			Map<String, Object> address = address(s, o.get("n_shid"));
			Map<String, Object> row = row("order_id", id, "status", status, "statusStr", o.get("statusStr"),
					"shijian", o.get("shijian"), "pay_code", o.get("pay_code"), "shop_name", shop.get("name"),
					"user_name", address.get("v_shr"), "user_tel", address.get("n_sjhm"),
					"user_address", address.get("sheng") + "" + address.get("shi") + address.get("xian") + address.get("v_xxdz"),
					"user_message", o.get("v_bz"), "total_money", total.toPlainString(), "sender_money", o.get("yunfei"),
					"discount_money", o.get("yhqje"), "redpacket", o.get("hongbaojine") == null ? "0" : o.get("hongbaojine"),
					"payment", o.get("payment"), "cancel_reason", o.get("cancel_reason"),
					"refund_amount", s.query("SELECT CAST(CAST(COALESCE(SUM(CAST(RETURN_CASH AS DECIMAL(20, 2))), 0)"
							+ " AS DECIMAL(20, 2)) AS VARCHAR) AS m FROM order_return WHERE order_id = ? AND RETURN_STATE = '4'",
							o.get("order_id")).get(0).get("m"),
					"express_number", express == null ? null : express.get("express_number"),
					"express_name", express == null ? null : express.get("express_name"),
					"expressList", express == null ? List.of() : traceList(s, express.get("express_number"), false),
					"goods", goods);
			List<Map<String, Object>> invoice = s.query("SELECT COALESCE(NULLIF(v_dwmc, ''), v_fpttname) AS t, v_fpsh"
					+ " FROM user_invoice WHERE CAST(n_fpiaoid AS VARCHAR) = ?", o.get("fapiao_id"));
			if (!invoice.isEmpty()) {
				row.put("ORDER_INVOICE", invoice.get(0).get("t"));
				row.put("ORDER_INVOICE_ID", invoice.get(0).get("v_fpsh"));
			}
			return ShopServer.connList(List.of(row));
		});

		// params: user id, order id, "" or null, new status, null. "6" confirms receipt of a sent
		// order, "7#reason" cancels an unpaid one, "8" deletes a cancelled one.
		s.addMethod("updateOrder", p -> {
			String to = str(p.get(3));
			int n = 0;
			if (to.equals("6")) {
				n = s.update("UPDATE user_order SET status = '6' WHERE CAST(order_id AS VARCHAR) = ? AND user_id = ?"
						+ " AND status IN ('4', '5')", p.get(1), p.get(0));
			} else if (to.startsWith("7#")) {
				n = s.update("UPDATE user_order SET status = '7', cancel_reason = ? WHERE CAST(order_id AS VARCHAR) = ?"
						+ " AND user_id = ? AND status = '1'", to.substring(2), p.get(1), p.get(0));
			} else if (to.equals("8")) {
				n = s.update("UPDATE user_order SET status = '8' WHERE CAST(order_id AS VARCHAR) = ? AND user_id = ?"
						+ " AND status = '7'", p.get(1), p.get(0));
			}
			return flag(n > 0);
		});

		// params: kind ("1" cancelling), null
		s.addMethod("getOrderCancelReason", p -> ShopServer.connList(s.query(
				"SELECT CAST(id AS VARCHAR) AS reasonid, content AS reason FROM order_reason WHERE kind = ? ORDER BY sort, id",
				p.get(0))));
		// params: user id, ""
		s.addMethod("orderReturnReason", p -> ShopServer.connList(s.query(
				"SELECT CAST(id AS VARCHAR) AS reason_id, content AS reason_content FROM order_reason WHERE kind = '2'"
						+ " ORDER BY sort, id")));
		// params: 1, ""
		s.addMethod("expressList", p -> ShopServer.connList(s.query(
				"SELECT CAST(id AS VARCHAR) AS id, name FROM express_company ORDER BY sort, id")));
		// params: null
		s.addMethod("getTuikuanDesc", p -> ShopServer.connList(s.query(
				"SELECT content AS \"desc\" FROM refund_rule ORDER BY sort, id")));
		// params: type, "". The choices joined by ";".
		s.addMethod("searchOrderListSelected", p -> ShopServer.connList(s.query(
				"SELECT LISTAGG(name, ';') WITHIN GROUP (ORDER BY sort, id) AS list FROM order_search_option WHERE type = ?",
				str(p.get(0)))));

		// params: order id (user_order or user_gift), goods id or null. The parcel of that goods
		// line, else of the whole order.
		s.addMethod("orderExpress", p -> expressReply(s, "orderExpress", express(s, str(p.get(0)), (String) p.get(1))));
		// params: return id, null. The parcel the buyer sent back.
		s.addMethod("orderExpressReturn", p -> expressReply(s, "orderExpressReturn", first(s.query(
				"SELECT r.express_number, e.name AS express_name FROM order_return r JOIN express_company e ON e.id = r.express_id"
						+ " WHERE CAST(r.ORDER_RETURN_ID AS VARCHAR) = ?", p.get(0)))));

		// params: user id, order id, goods id, stars, text ("00A" for a new line), anonymous "1"
		// or "0", "logistics#attitude#description" stars. A received order's goods, once.
		s.addMethod("goodsEvalution", p -> {
			String[] sub = (str(p.get(6)) + "##").split("#", -1);
			if (s.query("SELECT o.order_id FROM user_order o JOIN order_goods g ON g.order_id = o.order_id"
					+ " WHERE CAST(o.order_id AS VARCHAR) = ? AND o.user_id = ? AND o.status = '6' AND g.n_spid = ?",
					p.get(1), p.get(0), p.get(2)).isEmpty()
					|| !s.query("SELECT id FROM evaluation WHERE order_id = ? AND CAST(goods_id AS VARCHAR) = ? AND user_id = ?",
							p.get(1), p.get(2), p.get(0)).isEmpty()) {
				return flag(false);
			}
			Object id = s.query("SELECT id FROM FINAL TABLE (INSERT INTO evaluation (user_id, order_id, goods_id, N_XJPJ,"
					+ " V_PJNR, N_NIMING, N_WLPF, N_TDPF, N_MSPF) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?))",
					p.get(0), p.get(1), Integer.valueOf(str(p.get(2))), Integer.valueOf(str(p.get(3))),
					str(p.get(4)).replace("00A", "\n"), p.get(5), sub[0], sub[1], sub[2]).get(0).get("id");
			return ShopServer.connList(List.of(row("flag", "true", "id", str(id))));
		});

		// params: user id, order id, goods id, "1" refund or "2" return of goods, reason id, note,
		// amount, "1", "3". For a paid order's goods line without an open request; the amount at
		// most the line's price plus the order's freight.
		s.addMethod("orderReturnApply", p -> {
			List<Map<String, Object>> line = s.query("SELECT o.order_id, g.n_price, g.n_shul, d.yunfei FROM user_order o"
					+ " JOIN order_goods g ON g.order_id = o.order_id LEFT JOIN order_delivery d ON d.order_id = o.order_id"
					+ " WHERE CAST(o.order_id AS VARCHAR) = ? AND o.user_id = ? AND o.status IN ('2', '3', '4', '5', '6')"
					+ " AND g.n_spid = ?", p.get(1), p.get(0), p.get(2));
			String type = str(p.get(3));
			if (line.isEmpty() || !(type.equals("1") || type.equals("2"))
					|| s.query("SELECT id FROM order_reason WHERE kind = '2' AND CAST(id AS VARCHAR) = ?", p.get(4)).isEmpty()
					|| !s.query("SELECT ORDER_RETURN_ID FROM order_return WHERE order_id = ? AND ORDER_GOODS_ID = ?"
							+ " AND RETURN_STATE <> '3'", line.get(0).get("order_id"), p.get(2)).isEmpty()) {
				return flag(false);
			}
			Map<String, Object> l = line.get(0);
			BigDecimal most = new BigDecimal(str(l.get("n_price"))).multiply(new BigDecimal(str(l.get("n_shul"))))
					.add(l.get("yunfei") == null ? BigDecimal.ZERO : new BigDecimal(str(l.get("yunfei"))));
			BigDecimal cash;
			try {
				cash = new BigDecimal(str(p.get(6)));
			} catch (NumberFormatException e) {
				return flag(false);
			}
			if (cash.signum() <= 0 || cash.compareTo(most) > 0) {
				return flag(false);
			}
			Object id = s.query("SELECT ORDER_RETURN_ID FROM FINAL TABLE (INSERT INTO order_return (order_id, ORDER_GOODS_ID,"
					+ " user_id, RETURN_TYPE, RETURN_REASON_ID, RETURN_MESSAGE, RETURN_CASH) VALUES (?, ?, ?, ?, ?, ?, ?))",
					l.get("order_id"), p.get(2), p.get(0), type, p.get(4), p.get(5), cash.toPlainString())
					.get(0).get("ORDER_RETURN_ID");
			return ShopServer.connList(List.of(row("flag", "true", "id", str(id))));
		});

		// params: page, count, user id, type, return id (one return, as its details) or null and
		// then the search (as orderList's).
		s.addMethod("orderReturnList", p -> {
			StringBuilder sql = new StringBuilder("SELECT r.*, o.payment, o.dept_id, g.n_price, g.n_shul, c.V_CAIMING,"
					+ " c.FORMERPICNAME, u.USER_NAME, u.N_TEL, rr.content AS reason, " + RETURN_STATE_NAME + " AS state_name, "
					+ PAY_NAME + " AS pay_name, e.name AS express_name FROM order_return r"
					+ " JOIN user_order o ON o.order_id = r.order_id"
					+ " JOIN order_goods g ON g.order_id = r.order_id AND g.n_spid = r.ORDER_GOODS_ID"
					+ " LEFT JOIN caidan c ON CAST(c.n_caidanid AS VARCHAR) = g.n_spid"
					+ " LEFT JOIN users u ON u.USER_ID = r.user_id LEFT JOIN order_reason rr ON rr.id = r.RETURN_REASON_ID"
					+ " LEFT JOIN express_company e ON e.id = r.express_id LEFT JOIN order_delivery d ON d.order_id = o.order_id"
					+ " WHERE r.user_id = ?");
			List<Object> args = new ArrayList<>(List.of(str(p.get(2))));
			String one = str(p.get(4));
			if (!one.isEmpty()) {
				sql.append(" AND CAST(r.ORDER_RETURN_ID AS VARCHAR) = ?");
				args.add(one);
			} else {
				search(s, sql, args, p.size() > 5 ? str(p.get(5)) : "", "r.RETURN_ADD_TIME");
			}
			sql.append(" ORDER BY r.RETURN_ADD_TIME DESC, r.ORDER_RETURN_ID DESC LIMIT ? OFFSET ?");
			args.add(num(p.get(1)));
			args.add(num(p.get(0)) * num(p.get(1)));
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> r : s.query(sql.toString(), args.toArray())) {
				Map<String, String> shop = shop(s, r.get("dept_id"));
				rows.add(row("ORDER_RETURN_ID", str(r.get("ORDER_RETURN_ID")), "ORDER_NUMBER", str(r.get("order_id")),
						"ORDER_GOODS_ID", r.get("ORDER_GOODS_ID"), "ORDER_GOODS_NAME", r.get("V_CAIMING"),
						"ORDER_GOODS_PRICE", r.get("n_price"), "ORDER_GOODS_NUM", r.get("n_shul"),
						"ORDER_GOODS_PIC", s.picUrl(firstPicture(r.get("FORMERPICNAME"))), "ORDER_AMOUNT", r.get("payment"),
						"BUYER_USER_ID", r.get("user_id"), "BUYER_USER_ACCOUNT", r.get("USER_NAME"), "TEL_BUYER_USER", r.get("N_TEL"),
						"SELLER_USER_ID", shop.get("FID"), "shop_id", shop.get("FID"), "SELLER_USER_ACCOUNT", shop.get("name"),
						"SHOP_LOGO", shop.get("PICNAME"), "TEL_SELLER_USER", shop.get("sjdh_value"),
						"RETURN_TYPE", r.get("RETURN_TYPE"), "RETURN_TYPE_NAME", "2".equals(r.get("RETURN_TYPE")) ? "退货退款" : "仅退款",
						"RETURN_REASON_ID", str(r.get("RETURN_REASON_ID")), "RETURN_REASON", r.get("reason"),
						"RETURN_MESSAGE", r.get("RETURN_MESSAGE"), "RETURN_CASH", r.get("RETURN_CASH"),
						"RETURN_STATE", r.get("RETURN_STATE"), "RETURN_STATE_NAME", r.get("state_name"),
						"RETURN_ADD_TIME", time(r.get("RETURN_ADD_TIME")), "RETURN_SHOP_TIME", time(r.get("RETURN_SHOP_TIME")),
						"RETURN_FINISH_TIME", time(r.get("RETURN_FINISH_TIME")), "RETURN_SHOP_MESSAGE", r.get("RETURN_SHOP_MESSAGE"),
						"RETURN_PLATFORM_MESSAGE", r.get("RETURN_PLATFORM_MESSAGE"), "PAY_CONTENT", r.get("pay_name"),
						"express_number", r.get("express_number"), "express_name", r.get("express_name"),
						"expressList", traceList(s, r.get("express_number"), true)));
			}
			return reply("orderReturnList", rows);
		});

		// params: user id, return id, "state#express number#express company id", "", "". The
		// buyer sends the goods back ("6") once the merchant agreed to a return of goods.
		s.addMethod("updateOrderReturn", p -> {
			String[] f = (str(p.get(2)) + "##").split("#", -1);
			if (!f[0].equals("6") || f[1].isEmpty()
					|| s.query("SELECT id FROM express_company WHERE CAST(id AS VARCHAR) = ?", f[2]).isEmpty()) {
				return flag(false);
			}
			return flag(s.update("UPDATE order_return SET RETURN_STATE = '6', express_number = ?, express_id = ?"
					+ " WHERE CAST(ORDER_RETURN_ID AS VARCHAR) = ? AND user_id = ? AND RETURN_TYPE = '2' AND RETURN_STATE = '2'",
					f[1], Integer.valueOf(f[2]), p.get(1), p.get(0)) > 0);
		});

		// params: page, count, user id, status ("" all, "1" reserved, "2" sent, "3" received), null
		s.addMethod("userGiftList", p -> reply("userGiftList", s.picUrls(s.query("SELECT title, v_caiming, n_czje, picurl, n_ddztid,"
				+ " user_id, n_dingdanid, FORMATDATETIME(created, " + TIME + ") AS shijian, " + GIFT_STATE + " AS ztstr"
				+ " FROM user_gift WHERE user_id = ? AND (? = '' OR n_ddztid = ?) ORDER BY created DESC, n_dingdanid DESC"
				+ " LIMIT ? OFFSET ?", str(p.get(2)), str(p.get(3)), str(p.get(3)), num(p.get(1)),
				num(p.get(0)) * num(p.get(1))))));

		// params: order id, user id, null
		s.addMethod("getUserGiftInfo", p -> {
			Map<String, Object> g = first(s.query("SELECT *, FORMATDATETIME(created, " + TIME + ") AS shijian, " + GIFT_STATE
					+ " AS ztstr FROM user_gift WHERE n_dingdanid = ? AND user_id = ?", p.get(0), p.get(1)));
			if (g == null) {
				return reply("getUserGiftInfo", List.of());
			}
			Map<String, Object> express = express(s, str(g.get("n_dingdanid")), null);
			return ShopServer.connList(List.of(row(
					"express_number", express == null ? null : express.get("express_number"),
					"express_name", express == null ? null : express.get("express_name"),
					"expressList", express == null ? List.of() : traceList(s, express.get("express_number"), false),
					"address", List.of(address(s, g.get("n_shid"))),
					"shangpin", List.of(row("v_caiming", g.get("v_caiming"), "n_caijia", g.get("n_caijia"), "picurl", s.picUrl(g.get("picurl")))),
					"info", List.of(row("n_dingdanid", g.get("n_dingdanid"), "shijian", g.get("shijian"), "zffs", g.get("zffs"),
							"ztstr", g.get("ztstr"), "n_ddztid", g.get("n_ddztid"), "total", g.get("n_caijia"),
							"yunfei", g.get("yunfei"), "fanxian", g.get("fanxian"), "sjfk", g.get("sjfk"))))));
		});

		// params: order id, address id or user id, "address" or "3", null, null. "address" sends a
		// reserved gift to another address of its user, "3" confirms a sent one received.
		s.addMethod("updateOrderStatus", p -> {
			String to = str(p.get(2));
			int n = 0;
			if (to.equals("address")) {
				n = s.update("UPDATE user_gift g SET n_shid = ? WHERE n_dingdanid = ? AND n_ddztid = '1' AND EXISTS"
						+ " (SELECT 1 FROM user_address a WHERE CAST(a.n_shid AS VARCHAR) = ? AND a.user_id = g.user_id)",
						p.get(1), p.get(0), p.get(1));
			} else if (to.equals("3")) {
				n = s.update("UPDATE user_gift SET n_ddztid = '3' WHERE n_dingdanid = ? AND user_id = ? AND n_ddztid = '2'",
						p.get(0), p.get(1));
			}
			return flag(n > 0);
		});
	}

	private static final String GIFT_STATE = "CASE n_ddztid WHEN '1' THEN '预订单' WHEN '2' THEN '已发货'"
			+ " WHEN '3' THEN '已完成' ELSE n_ddztid END";

	/**
	 * Adds the search to an order query (alias o): a keyword alone, or "time range#keyword#login
	 * name#receiver#receiver's phone#pay method#from#to" (yyyy-MM-dd, both days included).
	 */
	private static void search(ShopServer s, StringBuilder sql, List<Object> args, String search, String time)
			throws SQLException {
		String[] f = (search.contains("#") ? search : "#" + search).split("#", -1);
		String[] v = new String[8];
		for (int i = 0; i < 8; i++) {
			v[i] = i < f.length && !f[i].equals("null") ? f[i].trim() : "";
		}
		if (!v[0].isEmpty()) {
			Map<String, Object> range = first(s.query("SELECT days FROM order_search_option WHERE type = '0' AND name = ?", v[0]));
			if (range != null && range.get("days") != null) {
				sql.append(" AND ").append(time).append(" >= DATEADD(DAY, ?, CURRENT_DATE)");
				args.add(-((Number) range.get("days")).intValue());
			}
		}
		if (!v[1].isEmpty()) {
			sql.append(" AND (CAST(o.order_id AS VARCHAR) = ? OR EXISTS (SELECT 1 FROM order_goods sg JOIN caidan sc"
					+ " ON CAST(sc.n_caidanid AS VARCHAR) = sg.n_spid WHERE sg.order_id = o.order_id AND sc.V_CAIMING LIKE ?)"
					+ " OR EXISTS (SELECT 1 FROM shop ss WHERE ss.data_deptId = o.dept_id AND ss.FNAME LIKE ?))");
			args.addAll(List.of(v[1], "%" + v[1] + "%", "%" + v[1] + "%"));
		}
		if (!v[2].isEmpty()) {
			sql.append(" AND EXISTS (SELECT 1 FROM users su WHERE su.USER_ID = o.user_id AND (su.USER_NAME = ? OR su.N_TEL = ?))");
			args.addAll(List.of(v[2], v[2]));
		}
		if (!v[3].isEmpty() || !v[4].isEmpty()) {
			sql.append(" AND EXISTS (SELECT 1 FROM order_delivery sd JOIN user_address sa ON sa.n_shid = sd.n_shid"
					+ " WHERE sd.order_id = o.order_id AND (? = '' OR sa.v_shr = ?) AND (? = '' OR sa.n_sjhm = ?))");
			args.addAll(List.of(v[3], v[3], v[4], v[4]));
		}
		if (!v[5].isEmpty()) {
			sql.append(" AND " + PAY_NAME + " = ?");
			args.add(v[5]);
		}
		if (!v[6].isEmpty()) {
			sql.append(" AND ").append(time).append(" >= CAST(? AS DATE)");
			args.add(v[6]);
		}
		if (!v[7].isEmpty()) {
			sql.append(" AND ").append(time).append(" < DATEADD(DAY, 1, CAST(? AS DATE))");
			args.add(v[7]);
		}
	}

	/** An order's goods lines with the goods' name and the address of its first picture; number as a whole count. */
	private static List<Map<String, Object>> goods(ShopServer s, Object orderId) throws SQLException {
		List<Map<String, Object>> rows = s.query("SELECT g.n_spid, g.n_price, g.n_shul,"
				+ " CAST(CAST(CAST(g.n_shul AS DECIMAL(20, 2)) AS INT) AS VARCHAR) AS number, c.V_CAIMING, c.FORMERPICNAME,"
				+ " COALESCE(c.goods_spec, '') AS goods_spec"
				+ " FROM order_goods g LEFT JOIN caidan c ON CAST(c.n_caidanid AS VARCHAR) = g.n_spid"
				+ " WHERE g.order_id = ? ORDER BY g.n_spid", orderId);
		for (Map<String, Object> g : rows) {
			g.put("picurl", s.picUrl(firstPicture(g.get("FORMERPICNAME"))));
		}
		return rows;
	}

	/** The shop of a dept id: FID, PICNAME, sjdh_value, and name (FNAME's "label:name#..."). */
	private static Map<String, String> shop(ShopServer s, Object deptId) throws SQLException {
		Map<String, String> shop = new LinkedHashMap<>();
		Map<String, Object> row = first(s.query("SELECT FID, FNAME, PICNAME, sjdh_value FROM shop WHERE data_deptId = ?", deptId));
		if (row != null) {
			shop.put("FID", str(row.get("FID")));
			shop.put("name", fieldValue(row.get("FNAME")));
			shop.put("PICNAME", (String) row.get("PICNAME"));
			shop.put("sjdh_value", (String) row.get("sjdh_value"));
		}
		return shop;
	}

	/** An address (user_address, cart.sql) with its region's names (region, goods.sql). */
	private static Map<String, Object> address(ShopServer s, Object id) throws SQLException {
		Map<String, Object> a = first(s.query("SELECT CAST(a.n_shid AS VARCHAR) AS n_shid, a.v_shr, a.n_sjhm,"
				+ " COALESCE(p.name, '') AS sheng, COALESCE(c.name, '') AS shi, COALESCE(x.name, '') AS xian,"
				+ " a.v_xxdz FROM user_address a LEFT JOIN region p ON p.id = a.shengid"
				+ " LEFT JOIN region c ON c.id = a.shiid LEFT JOIN region x ON x.id = a.xianid"
				+ " WHERE CAST(a.n_shid AS VARCHAR) = ?", id == null ? null : str(id)));
		return a == null ? new LinkedHashMap<>() : a;
	}

	/** The parcel of an order's goods line (or of the whole order): express_number, express_name. */
	private static Map<String, Object> express(ShopServer s, String orderNo, String goodsId) throws SQLException {
		return first(s.query("SELECT x.express_number, e.name AS express_name FROM order_express x"
				+ " LEFT JOIN express_company e ON e.id = x.express_id WHERE x.order_no = ?"
				+ " AND (x.order_goods_id IS NULL OR x.order_goods_id = ?)"
				+ " ORDER BY CASE WHEN x.order_goods_id IS NULL THEN 1 ELSE 0 END, x.id", orderNo, goodsId));
	}

	/**
	 * A parcel's steps, latest first, as [{list: [{status, time}...]}]; none: [] (or, when
	 * always, [{list: [{}]}]).
	 */
	private static List<Map<String, Object>> traceList(ShopServer s, Object number, boolean always) throws SQLException {
		List<Map<String, Object>> steps = s.query("SELECT status, FORMATDATETIME(time, " + TIME + ") AS time"
				+ " FROM express_trace WHERE express_number = ? ORDER BY time DESC, id DESC", number);
		if (steps.isEmpty()) {
			return always ? List.of(row("list", List.of(new LinkedHashMap<>()))) : List.of();
		}
		return List.of(row("list", steps));
	}

	private static Map<String, Object> expressReply(ShopServer s, String method, Map<String, Object> express)
			throws SQLException {
		if (express == null || express.get("express_number") == null) {
			return reply(method, List.of());
		}
		List<Map<String, Object>> steps = traceList(s, express.get("express_number"), false);
		Map<String, Object> row = row("express_number", express.get("express_number"),
				"express_name", express.get("express_name"), "expressList", steps);
		if (steps.isEmpty()) {
			row.put("msg", "暂无物流信息");
		}
		return ShopServer.connList(List.of(row));
	}

	/** Rows, or the one row {method: "false"} the screens take for no rows. */
	private static Map<String, Object> reply(String method, List<Map<String, Object>> rows) {
		return ShopServer.connList(rows.isEmpty() ? List.of(row(method, "false")) : rows);
	}

	private static String firstPicture(Object pictures) {
		return pictures == null ? null : String.valueOf(pictures).split("###")[0];
	}

	private static String time(Object t) {
		return t == null ? null : String.valueOf(t).replaceAll("\\.\\d+$", "");
	}

	private static Map<String, Object> first(List<Map<String, Object>> rows) {
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static int num(Object o) {
		return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(str(o));
	}
}
