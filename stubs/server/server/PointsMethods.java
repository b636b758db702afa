package server;

import static server.ShopServer.fieldValue;
import static server.ShopServer.row;
import static server.ShopServer.str;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Area points (points.sql): points and what they buy, cash tickets, moon-cake tickets,
 * collections, browsing history, distribution, share bounties, invitations and referrals.
 */
public class PointsMethods {

	/** The first picture of a caidan row c ("a###b###" gives "a"). */
	private static final String FIRST_PIC = "CASE WHEN LOCATE('###', c.FORMERPICNAME) > 0"
			+ " THEN LEFT(c.FORMERPICNAME, LOCATE('###', c.FORMERPICNAME) - 1) ELSE COALESCE(c.FORMERPICNAME, '') END";

	/** A moon-cake ticket t with its goods c and buyer u, as the ticket lists read it. */
	private static final String TICKET = "SELECT CAST(t.N_SPID AS VARCHAR) AS N_SPID, t.N_DINGDANID, t.N_LQZTID,"
			+ " COALESCE(t.V_XXDZ, '') AS V_XXDZ, COALESCE(t.V_SHR, '') AS V_SHR, c.N_CAIJIA,"
			+ " COALESCE(t.N_SJHM2, '') AS N_SJHM2, CAST(t.N_TICKETID AS VARCHAR) AS N_TICKETID, " + FIRST_PIC + " AS PICNAME,"
			+ " FORMATDATETIME(t.D_SCSJ, 'yyyy-MM-dd HH:mm:ss') AS D_SCSJ, c.V_CAIMING, COALESCE(t.V_EXPRESS, '') AS V_EXPRESS,"
			+ " COALESCE(t.N_ORDER, '') AS N_ORDER, COALESCE(t.N_DDZTID, '') AS N_DDZTID, COALESCE(u.USER_NAME, '') AS USER_NAME,"
			+ " COALESCE(t.V_REMARK, '') AS V_REMARK, FORMATDATETIME(t.D_SCSJ, 'yyyy-MM-dd HH:mm:ss.SSS') AS at FROM mooncake_ticket t"
			+ " LEFT JOIN caidan c ON c.n_caidanid = t.N_SPID LEFT JOIN users u ON u.USER_ID = t.user_id";

	/** Commissions of user ? on orders: level, amount, buyer, order amount, pieces, whether today. */
	private static final String COMMISSIONS = "SELECT e.retail_level AS lv, e.N_FX AS fx, o.user_id AS buyer,"
			+ " CAST(COALESCE(NULLIF(o.payment, ''), NULLIF(o.total, ''), '0') AS DECIMAL(12, 2)) AS amt,"
			+ " (SELECT COALESCE(SUM(CAST(g.n_shul AS INT)), 0) FROM order_goods g WHERE g.order_id = o.order_id) AS pcs,"
			+ " CAST(o.created AS DATE) = CURRENT_DATE AS today FROM earning e"
			+ " JOIN user_order o ON CAST(o.order_id AS VARCHAR) = e.order_id WHERE e.user_id = ?";

	public static void register(ShopServer s) {
		s.addSchema("/points.sql");

		// params: page, count, user id, "2" the points log / "1" the exchange page, null. The log:
		// rows newest first, each with the user's points as sum; a row naming the method when there
		// are none. The exchange page: one row with the points, the user's vouchers and gifts got,
		// and a page of gifts (goodslist) and vouchers (voucherslist).
		s.addMethod("pointsLogList", p -> {
			String total = String.valueOf(s.query("SELECT COALESCE(SUM(points), 0) AS x FROM points_log WHERE user_id = ?",
					p.get(2)).get(0).get("x"));
			if ("1".equals(p.get(3))) {
				Map<String, Object> reply = row("sum", total,
						"vouchernumber", exchanged(s, p.get(2), "2"), "goodsnumber", exchanged(s, p.get(2), "1"));
				reply.put("goodslist", pointsGoods(s, "1", null, null, false, p.get(0), p.get(1)));
				reply.put("voucherslist", pointsGoods(s, "2", null, null, false, p.get(0), p.get(1)));
				return ShopServer.connList(List.of(reply));
			}
			List<Map<String, Object>> rows = s.query("SELECT CAST(id AS VARCHAR) AS id,"
					+ " COALESCE(v_desc, '') AS \"desc\", CAST(points AS VARCHAR) AS points,"
					+ " FORMATDATETIME(created, 'yyyy-MM-dd') AS \"date\" FROM points_log WHERE user_id = ?"
					+ " ORDER BY created DESC, id DESC LIMIT ? OFFSET ?", p.get(2), p.get(1), offset(p, 0, 1));
			rows.forEach(r -> r.put("sum", total));
			return ShopServer.connList(rows.isEmpty() ? List.of(row("pointsLogList", "0")) : rows);
		});

		// params: page, count, kind ("1" gifts), "min#max#my" (reference price range; "my": on
		// promotion only), "", "", null. A row naming the method when there are none.
		s.addMethod("pointsGoodsList", p -> {
			String[] f = (str(p.get(3)) + "# # ").split("#");
			List<Map<String, Object>> rows = pointsGoods(s, str(p.get(2)), decimal(f[0]), decimal(f[1]),
					"my".equals(f[2].trim()), p.get(0), p.get(1));
			return ShopServer.connList(rows.isEmpty() ? List.of(row("pointsGoodsList", "0")) : rows);
		});

		// params: page, count, null, null, 300, dept id, user id. The shops selling goods for points
		// (integral_goods) with the user's points there (n_dqjf).
		s.addMethod("getConvertibilityShoperList", p -> {
			List<Map<String, Object>> rows = s.query("SELECT sh.*, CAST((SELECT COALESCE(SUM(l.points), 0) FROM points_log l"
					+ " WHERE l.user_id = ? AND l.dept_id = sh.data_deptId) AS VARCHAR) AS n_dqjf FROM shop sh"
					+ " WHERE EXISTS (SELECT 1 FROM integral_goods i JOIN caidan c ON c.n_caidanid = i.n_caidanid"
					+ " WHERE c.shop_fid = sh.FID) ORDER BY sh.FID LIMIT ? OFFSET ?", p.get(6), p.get(1), offset(p, 0, 1));
			return ShopServer.connList(rows.isEmpty() ? List.of(row("getConvertibilityShoperList", "0")) : rows);
		});

		// params: page, count, 300, shop dept id. The shop's goods sold for points.
		s.addMethod("getIntegralGoodsByShoper", p -> {
			List<Map<String, Object>> rows = s.query("SELECT CAST(c.n_caidanid AS VARCHAR) AS N_CAIDANID, c.V_CAIMING,"
					+ " c.N_CAIJIA, CAST(i.N_SXJF AS VARCHAR) AS N_SXJF, COALESCE(i.N_ZFJG, '') AS N_ZFJG,"
					+ " COALESCE(c.FORMERPICNAME, '') AS imgPath FROM integral_goods i JOIN caidan c ON c.n_caidanid = i.n_caidanid"
					+ " JOIN shop sh ON sh.FID = c.shop_fid WHERE sh.data_deptId = ? ORDER BY c.sort, c.n_caidanid"
					+ " LIMIT ? OFFSET ?", p.get(3), p.get(1), offset(p, 0, 1));
			return ShopServer.connList(rows.isEmpty() ? List.of(row("getIntegralGoodsByShoper", "")) : rows);
		});

		// params: goods id, 9, 300. The goods' picture addresses ("a###b###").
		s.addMethod("getDetailInformationImages", p -> {
			List<Map<String, Object>> rows = s.query("SELECT COALESCE(FORMERPICNAME, '') AS FORMERPICNAME FROM caidan"
					+ " WHERE CAST(n_caidanid AS VARCHAR) = ?", str(p.get(0)));
			rows.forEach(r -> r.put("FORMERPICNAME", s.picUrlList(r.get("FORMERPICNAME"), "###")));
			return ShopServer.connList(rows);
		});

		// params: page, count, user id, shop dept ids ("a,b"; null: all), null, null. The user's
		// tickets still to use, newest first; a row naming the method when there are none.
		s.addMethod("getCashTicketList", p -> {
			String depts = "," + str(p.get(3)) + ",";
			List<Map<String, Object>> rows = s.query("SELECT t.DEPT_ID, COALESCE(u.USER_NAME, '') AS user_name,"
					+ " COALESCE(FORMATDATETIME(t.D_GQSJ, 'yyyy-MM-dd HH:mm:ss'), '') AS D_GQSJ, t.USER_ID, t.N_ZJJE,"
					+ " FORMATDATETIME(t.D_ZJSJ, 'yyyy-MM-dd HH:mm:ss') AS D_ZJSJ, CAST(t.N_AWARDID AS VARCHAR) AS N_AWARDID,"
					+ " sh.FNAME AS sjName, t.N_PAST, sh.FID AS sjId, COALESCE(sh.PICNAME, '') AS PICNAME,"
					+ " COALESCE(t.N_ZJLXID, '') AS N_ZJLXID, t.quanma FROM cash_ticket t"
					+ " LEFT JOIN shop sh ON sh.data_deptId = t.DEPT_ID LEFT JOIN users u ON u.USER_ID = t.USER_ID"
					+ " WHERE t.USER_ID = ? AND (? = ',,' OR LOCATE(',' || t.DEPT_ID || ',', ?) > 0) AND t.N_PAST = '0'"
					+ " AND (t.D_GQSJ IS NULL OR t.D_GQSJ >= CURRENT_TIMESTAMP) ORDER BY t.D_ZJSJ DESC, t.N_AWARDID DESC"
					+ " LIMIT ? OFFSET ?", p.get(2), depts, depts, p.get(1), offset(p, 0, 1));
			rows.forEach(r -> r.put("sjName", fieldValue(r.get("sjName"))));
			return ShopServer.connList(rows.isEmpty() ? List.of(row("getCashTicketList", "0")) : rows);
		});

		// params: page, count, dept id, order id (or, with "2", the user id), "1" bought / "2"
		// received / null, null. A head row (count: bought and received; and for bought tickets,
		// by goods id, what is left to give out) and that page of tickets, batches as one row.
		s.addMethod("getMoonCakeTicketByPage", p -> {
			boolean received = "2".equals(p.get(4));
			String order = received ? "" : str(p.get(3));
			List<Map<String, Object>> rows;
			if (received) {
				rows = s.query(TICKET + " WHERE t.receiver_id = ? ORDER BY at DESC, t.N_TICKETID DESC", p.get(3));
			} else {
				rows = s.query(TICKET + " WHERE t.dept_id = ? AND (? = '' OR t.N_DINGDANID = ?) AND t.n_bs IS NULL"
						+ " ORDER BY at DESC, t.N_TICKETID DESC", p.get(2), order, order);
				rows.addAll(s.query("SELECT CAST(b.n_bs AS VARCHAR) AS n_bs, CAST(COUNT(t.N_TICKETID) AS VARCHAR) AS count,"
						+ " '2' AS N_LQZTID, MAX(b.V_SHR) AS V_SHR, MAX(b.N_SJHM2) AS N_SJHM2, MAX(b.V_XXDZ) AS V_XXDZ,"
						+ " COALESCE(MAX(b.V_EXPRESS), '') AS V_EXPRESS, COALESCE(MAX(b.N_ORDER), '') AS N_ORDER,"
						+ " FORMATDATETIME(MAX(b.created), 'yyyy-MM-dd HH:mm:ss') AS D_SCSJ,"
						+ " FORMATDATETIME(MAX(b.created), 'yyyy-MM-dd HH:mm:ss.SSS') AS at FROM mooncake_batch b JOIN mooncake_ticket t ON t.n_bs = b.n_bs"
						+ " WHERE b.dept_id = ? AND (? = '' OR b.N_DINGDANID = ?) GROUP BY b.n_bs", p.get(2), order, order));
				rows.sort((a, b) -> ((String) b.get("at")).compareTo((String) a.get("at")));
			}
			int from = offset(p, 0, 1), to = Math.min(rows.size(), from + ((Number) p.get(1)).intValue());
			if (from >= to) {
				return ShopServer.connList(List.of(row("getMoonCakeTicketByPage", "0")));
			}
			Map<String, Object> head = new LinkedHashMap<>();
			head.put("count", s.query("SELECT CAST((SELECT COUNT(*) FROM mooncake_ticket WHERE dept_id = ?) AS VARCHAR) AS buy,"
					+ " CAST((SELECT COUNT(*) FROM mooncake_ticket WHERE receiver_dept_id = ?) AS VARCHAR) AS receive",
					p.get(2), p.get(2)));
			if (!received) {
				for (Map<String, Object> g : s.query("SELECT CAST(t.N_SPID AS VARCHAR) AS spid, CAST(COUNT(*) AS VARCHAR) AS count,"
						+ " MAX(c.V_CAIMING) AS v_caiming FROM mooncake_ticket t LEFT JOIN caidan c ON c.n_caidanid = t.N_SPID"
						+ " WHERE " + GIVABLE + " GROUP BY t.N_SPID ORDER BY t.N_SPID", p.get(2), order, order)) {
					head.put((String) g.remove("spid"), List.of(g));
				}
			}
			List<Map<String, Object>> page = new ArrayList<>(List.of(head));
			for (Map<String, Object> r : rows.subList(from, to)) {
				r.remove("at");
				r.computeIfPresent("PICNAME", (k, v) -> s.picUrl(v));
				page.add(r);
			}
			return ShopServer.connList(page);
		});

		// params: dept id, ticket id, "1" shared / "0" not, null. Only a ticket not yet claimed.
		s.addMethod("shareMoonCakeStatus", p -> ShopServer.connList(List.of(row("status", String.valueOf(
				s.update("UPDATE mooncake_ticket SET V_REMARK = ? WHERE CAST(N_TICKETID AS VARCHAR) = ? AND dept_id = ?"
						+ " AND N_LQZTID = '1'", str(p.get(2)), str(p.get(1)), p.get(0)) > 0)))));

		// params: "goods id&count#..." , order id ("2") or dept id ("1"), "2"/"1", receiver, phone,
		// address, total, null. Gives that many unclaimed tickets of each goods to the receiver as
		// one batch; nothing when any is short.
		s.addMethod("receiveMoreMoonCake", p -> {
			boolean byOrder = "2".equals(p.get(2));
			String dept = byOrder ? null : str(p.get(1)), order = byOrder ? str(p.get(1)) : "";
			if (byOrder) {
				List<Map<String, Object>> d = s.query("SELECT dept_id FROM mooncake_ticket WHERE N_DINGDANID = ? LIMIT 1", order);
				dept = d.isEmpty() ? "" : str(d.get(0).get("dept_id"));
			}
			List<Object> ids = new ArrayList<>();
			for (String item : str(p.get(0)).split("#")) {
				String[] f = item.split("&");
				if (f.length != 2 || decimal(f[1]) == null || decimal(f[1]).signum() <= 0) {
					continue;
				}
				int n = decimal(f[1]).intValue();
				List<Map<String, Object>> free = s.query("SELECT t.N_TICKETID FROM mooncake_ticket t WHERE " + GIVABLE
						+ " AND CAST(t.N_SPID AS VARCHAR) = ? ORDER BY t.N_TICKETID LIMIT ?", dept, order, order, f[0], n);
				if (free.size() < n) {
					return ShopServer.connList(List.of(row("status", "false")));
				}
				free.forEach(r -> ids.add(r.get("N_TICKETID")));
			}
			if (ids.isEmpty() || str(p.get(3)).isEmpty() || str(p.get(4)).isEmpty() || str(p.get(5)).isEmpty()) {
				return ShopServer.connList(List.of(row("status", "false")));
			}
			Object bs = s.query("SELECT n_bs FROM FINAL TABLE (INSERT INTO mooncake_batch (dept_id, N_DINGDANID, V_SHR,"
					+ " N_SJHM2, V_XXDZ) VALUES (?, ?, ?, ?, ?))", dept, byOrder ? order : null, p.get(3), p.get(4), p.get(5))
					.get(0).get("n_bs");
			for (Object id : ids) {
				s.update("UPDATE mooncake_ticket SET N_LQZTID = '2', n_bs = ?, V_SHR = ?, N_SJHM2 = ?, V_XXDZ = ?"
						+ " WHERE N_TICKETID = ?", bs, p.get(3), p.get(4), p.get(5), id);
			}
			return ShopServer.connList(List.of(row("status", "true")));
		});

		// params: batch id, null. The batch's tickets, one row a goods with their count.
		s.addMethod("getMoonCakeByBs", p -> {
			List<Map<String, Object>> rows = s.query("SELECT CAST(t.N_SPID AS VARCHAR) AS N_SPID, MAX(b.N_DINGDANID) AS N_DINGDANID,"
					+ " '2' AS N_LQZTID, MAX(b.V_XXDZ) AS V_XXDZ, MAX(b.V_SHR) AS V_SHR, MAX(c.N_CAIJIA) AS N_CAIJIA,"
					+ " MAX(b.N_SJHM2) AS N_SJHM2, CAST(MIN(t.N_TICKETID) AS VARCHAR) AS N_TICKETID,"
					+ " MAX(" + FIRST_PIC + ") AS PICNAME, FORMATDATETIME(MAX(b.created), 'yyyy-MM-dd HH:mm:ss') AS D_SCSJ,"
					+ " MAX(c.V_CAIMING) AS V_CAIMING, COALESCE(MAX(b.V_EXPRESS), '') AS V_EXPRESS,"
					+ " COALESCE(MAX(b.N_ORDER), '') AS N_ORDER, CAST(COUNT(*) AS VARCHAR) AS count FROM mooncake_ticket t"
					+ " JOIN mooncake_batch b ON b.n_bs = t.n_bs LEFT JOIN caidan c ON c.n_caidanid = t.N_SPID"
					+ " WHERE CAST(t.n_bs AS VARCHAR) = ? GROUP BY t.N_SPID ORDER BY t.N_SPID", str(p.get(0)));
			return ShopServer.connList(rows.isEmpty() ? List.of(row("getMoonCakeByBs", "0")) : s.picUrls(rows, "PICNAME"));
		});

		// params: 1 shops / 9 goods, page, count, user id, "". What the user collects, newest first;
		// a row naming the method when there is none.
		s.addMethod("myCollections_fkg", p -> {
			List<Map<String, Object>> rows;
			if (Integer.valueOf(9).equals(p.get(0))) {
				rows = s.picUrls(s.query("SELECT sh.data_deptId AS dept_id, c.V_CAIMING AS v_caiming, c.N_CAIJIA AS n_caijia, "
						+ FIRST_PIC + " AS picurl, CAST(c.n_caidanid AS VARCHAR) AS n_caidanid FROM collection k"
						+ " JOIN caidan c ON CAST(c.n_caidanid AS VARCHAR) = k.target_id LEFT JOIN shop sh ON sh.FID = c.shop_fid"
						+ " WHERE k.user_id = ? AND k.type = '9' ORDER BY k.created DESC, k.id DESC LIMIT ? OFFSET ?",
						p.get(3), p.get(2), offset(p, 1, 2)));
			} else {
				rows = s.query("SELECT CAST((SELECT COUNT(*) FROM collection f WHERE f.type = '1' AND f.target_id = k.target_id)"
						+ " AS VARCHAR) AS shop_collect, k.target_id AS dept_id, COALESCE(sh.PICNAME, '') AS shop_logo,"
						+ " sh.FNAME AS shop_name FROM collection k JOIN shop sh ON sh.data_deptId = k.target_id"
						+ " WHERE k.user_id = ? AND k.type = '1' ORDER BY k.created DESC, k.id DESC LIMIT ? OFFSET ?",
						p.get(3), p.get(2), offset(p, 1, 2));
				rows.forEach(r -> r.put("shop_name", fieldValue(r.get("shop_name"))));
				s.picUrls(rows, "shop_logo");
			}
			return ShopServer.connList(rows.isEmpty() ? List.of(row("myCollections_fkg", "0")) : rows);
		});

		// params: page, count, user id, "". The goods the user looked at, newest first, each day
		// led by a row holding only its date; a row naming the method when there are none.
		s.addMethod("visitRecordList", p -> {
			int from = offset(p, 0, 1);
			List<Map<String, Object>> visits = s.picUrls(s.query("SELECT CAST(v.id AS VARCHAR) AS foot_id,"
					+ " CAST(c.n_caidanid AS VARCHAR) AS N_CAIDANID, sh.data_deptId AS dept_id_sj, c.N_CAIJIA AS caijia,"
					+ " c.V_CAIMING AS caiming, " + FIRST_PIC + " AS picurl, FORMATDATETIME(v.created, 'yyyy-MM-dd') AS vday"
					+ " FROM visit_record v JOIN caidan c ON c.n_caidanid = v.n_caidanid LEFT JOIN shop sh ON sh.FID = c.shop_fid"
					+ " WHERE v.user_id = ? ORDER BY v.created DESC, v.id DESC LIMIT ? OFFSET ?",
					p.get(2), ((Number) p.get(1)).intValue() + 1, Math.max(0, from - 1)));
			String last = from > 0 && !visits.isEmpty() ? (String) visits.remove(0).get("vday") : "";
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> v : visits.subList(0, Math.min(visits.size(), ((Number) p.get(1)).intValue()))) {
				String day = (String) v.remove("vday");
				if (!day.equals(last)) {
					rows.add(row("date", day, "foot_id", ""));
					last = day;
				}
				v.put("date", "");
				rows.add(v);
			}
			return ShopServer.connList(rows.isEmpty() ? List.of(row("visitRecordList", "0")) : rows);
		});

		// params: user id, record ids "a&b", "delete" for all of the user's records.
		s.addMethod("deleteVisitRecord", p -> {
			int n = 0;
			if ("delete".equals(p.get(2))) {
				n = s.update("DELETE FROM visit_record WHERE user_id = ?", p.get(0));
			} else {
				for (String id : str(p.get(1)).split("&")) {
					n += s.update("DELETE FROM visit_record WHERE user_id = ? AND CAST(id AS VARCHAR) = ?", p.get(0), id);
				}
			}
			return ShopServer.connList(List.of(row("status", String.valueOf(n > 0))));
		});

		// params: user id, "", "". The user's distribution: goods pieces, sales, commission and
		// buyers of the orders the user earned on, in all, today, through shares (_0) and by level
		// (_1 to _3); and the earnings (wallet.sql) left, withdrawn and turned to balance.
		s.addMethod("retailInformation", p -> {
			Map<String, Object> r = new LinkedHashMap<>();
			List<Map<String, Object>> all = s.query(COMMISSIONS, p.get(0));
			put(r, "", all, null);
			put(r, "_today", all, c -> Boolean.TRUE.equals(c.get("today")));
			for (String lv : new String[] { "0", "1", "2", "3" }) {
				put(r, "_" + lv, all, c -> lv.equals(c.get("lv")));
			}
			r.put("balance", WalletMethods.earnings(s, p.get(0)).toPlainString());
			r.put("tixian", money(s.query("SELECT SUM(AMOUNT) AS x FROM withdrawal WHERE user_id = ? AND source = 'earning'"
					+ " AND status <> '4'", p.get(0)).get(0).get("x")));
			r.put("zhuanyue", money(s.query("SELECT SUM(money) AS x FROM wallet_record WHERE user_id = ? AND trade_type = '22'",
					p.get(0)).get(0).get("x")));
			return ShopServer.connList(List.of(r));
		});

		// params: page, count, user id, "1" got (earning status "1") / "2" on the way ("0"), null.
		// A head row (count0 got, count1 on the way, money0 got) and that page of share bounties.
		s.addMethod("shareRepayList", p -> {
			String share = " FROM earning e JOIN user_order o ON CAST(o.order_id AS VARCHAR) = e.order_id"
					+ " WHERE e.user_id = ? AND e.retail_level = '0'";
			Map<String, Object> head = s.query("SELECT CAST(COUNT(CASE WHEN e.status = '1' THEN 1 END) AS VARCHAR) AS count0,"
					+ " CAST(COUNT(CASE WHEN e.status = '0' THEN 1 END) AS VARCHAR) AS count1,"
					+ " SUM(CASE WHEN e.status = '1' THEN e.N_FX END) AS money0" + share, p.get(2)).get(0);
			head.put("money0", money(head.get("money0")));
			List<Map<String, Object>> rows = new ArrayList<>(List.of(head));
			rows.addAll(s.query("SELECT COALESCE(NULLIF(o.payment, ''), o.total) AS n_sjfk, CAST(e.N_FX AS VARCHAR) AS money,"
					+ " COALESCE((SELECT USER_NAME FROM users u WHERE u.USER_ID = o.user_id), o.user_id) AS user_name,"
					+ " o.status AS n_ddztid, FORMATDATETIME(o.created, 'yyyy-MM-dd HH:mm') AS shijian,"
					+ " CAST(o.order_id AS VARCHAR) AS n_dingdanid" + share + " AND e.status = ?"
					+ " ORDER BY o.created DESC, e.id DESC LIMIT ? OFFSET ?",
					p.get(2), "2".equals(p.get(3)) ? "0" : "1", p.get(1), offset(p, 0, 1)));
			return ShopServer.connList(rows);
		});

		// params: user id, null. The shops of the people the user invited, with their sales.
		s.addMethod("recommendShops", p -> ShopServer.connList(named(s.query("SELECT sh.FNAME AS sj,"
				+ " CAST((SELECT COALESCE(SUM(CAST(COALESCE(NULLIF(o.payment, ''), NULLIF(o.total, ''), '0') AS DECIMAL(12, 2))), 0)"
				+ " FROM user_order o WHERE o.dept_id = sh.data_deptId AND o.status NOT IN ('1', '7', '8')) AS VARCHAR) AS sum,"
				+ " CAST((SELECT COUNT(*) FROM user_invite x WHERE x.user_id = i.user_id) AS VARCHAR) AS recommendCount,"
				+ " i.invitee_id AS sjUserId FROM user_invite i JOIN shop sh ON sh.seller_user_id = i.invitee_id"
				+ " WHERE i.user_id = ? ORDER BY i.created, sh.FID", str(p.get(0))), "sj")));

		// params: user id, null. The user's 商户管家 application (a form record of OP_ID 188) and
		// its review: N_SQZTID "2" waiting, "3" passed, "4" refused (reason V_SHSBYY); all "" when
		// there is none.
		s.addMethod("getManagerMsg", p -> {
			List<Map<String, Object>> rows = s.query("SELECT CAST(r.FID AS VARCHAR) AS N_GJID,"
					+ " COALESCE((SELECT VAL FROM form_value v WHERE v.FID = r.FID AND v.ENAME = 'N_SQZTID'), '2') AS N_SQZTID,"
					+ " COALESCE((SELECT VAL FROM form_value v WHERE v.FID = r.FID AND v.ENAME = 'V_SHSBYY'), '') AS V_SHSBYY"
					+ " FROM form_record r WHERE r.OP_ID = 188 AND r.USER_ID = ? ORDER BY r.FID DESC LIMIT 1", p.get(0));
			return ShopServer.connList(rows.isEmpty() ? List.of(row("N_GJID", "", "N_SQZTID", "", "V_SHSBYY", "")) : rows);
		});

		// params: user id. Who recommended the user for a job (mark "recommended") and whom the
		// user recommended, with the phase, days since starting and reward.
		s.addMethod("shareRecommend", p -> {
			String cols = "j.v_recruit_theme, COALESCE(j.v_phase, '') AS v_phase,"
					+ " CASE WHEN j.d_rzsj IS NULL THEN '' ELSE CAST(DATEDIFF('DAY', j.d_rzsj, CURRENT_DATE) AS VARCHAR) END AS howMuchDay,"
					+ " COALESCE(j.n_je, '') AS n_je, FORMATDATETIME(j.created, 'yyyy-MM-dd') AS v_tjsj, COALESCE(u.USER_NAME, '') AS user_name";
			List<Map<String, Object>> rows = s.query("SELECT " + cols + ", 'recommended' AS mark FROM job_referral j"
					+ " LEFT JOIN users u ON u.USER_ID = j.referrer_id WHERE j.user_id = ? ORDER BY j.created, j.id", p.get(0));
			rows.addAll(s.query("SELECT " + cols + ", 'recommend' AS mark FROM job_referral j"
					+ " LEFT JOIN users u ON u.USER_ID = j.user_id WHERE j.referrer_id = ? ORDER BY j.created, j.id", p.get(0)));
			return ShopServer.connList(rows.isEmpty() ? List.of(row("shareRecommend", "0")) : rows);
		});

		// params: user id, dept id, role. n_yhpf: the stars (rounded average) the reviews give the
		// goods of the shop of that dept, "" for none.
		s.addMethod("getShzt_SouBao", p -> ShopServer.connList(s.query("SELECT COALESCE(CAST(CAST(ROUND(AVG("
				+ "CAST(e.N_XJPJ AS DOUBLE PRECISION))) AS INT) AS VARCHAR), '') AS n_yhpf FROM evaluation e"
				+ " JOIN caidan c ON c.n_caidanid = e.goods_id JOIN shop sh ON sh.FID = c.shop_fid WHERE sh.data_deptId = ?",
				p.get(1))));

		// params: user id. The user's member level (v_yhpj) by the points got in all (totalIntegral,
		// points_log rows above 0), and the next level (next_yhpj) with the points it takes
		// (next_pjtj); at the top level the next is that level itself.
		s.addMethod("findIntegralOfTheUser", p -> {
			Object total = s.query("SELECT COALESCE(SUM(points), 0) AS x FROM points_log WHERE user_id = ? AND points > 0",
					p.get(0)).get(0).get("x");
			List<Map<String, Object>> level = s.query("SELECT name FROM member_level WHERE points <= ?"
					+ " ORDER BY points DESC LIMIT 1", total);
			List<Map<String, Object>> next = s.query("SELECT name, points FROM member_level ORDER BY"
					+ " CASE WHEN points > ? THEN 0 ELSE 1 END, CASE WHEN points > ? THEN points ELSE -points END LIMIT 1",
					total, total);
			return ShopServer.connList(List.of(row("v_yhpj", level.isEmpty() ? "" : str(level.get(0).get("name")),
					"totalIntegral", str(total), "next_yhpj", next.isEmpty() ? "" : str(next.get(0).get("name")),
					"next_pjtj", next.isEmpty() ? "" : str(next.get(0).get("points")))));
		});
	}

	/** goodsInfo: a logged-in user opened goods page; one record a goods a day, at the last time. */
	static void visit(ShopServer s, String user, Object goods) throws SQLException {
		if (user == null || user.isEmpty() || goods == null) {
			return;
		}
		if (s.update("UPDATE visit_record SET created = CURRENT_TIMESTAMP WHERE user_id = ? AND n_caidanid = ?"
				+ " AND CAST(created AS DATE) = CURRENT_DATE", user, goods) == 0) {
			s.update("INSERT INTO visit_record (user_id, n_caidanid) VALUES (?, ?)", user, goods);
		}
	}

	/** Whether the user's points at the shop of dept (its points_log rows) cover what a points order spends. */
	static boolean covers(ShopServer s, Object user, Object dept, BigDecimal points) throws SQLException {
		return new BigDecimal(String.valueOf(s.query("SELECT COALESCE(SUM(points), 0) AS x FROM points_log WHERE user_id = ?"
				+ " AND dept_id = ?", user, dept).get(0).get("x"))).compareTo(points) >= 0;
	}

	/** A points order at the shop of dept spends the points there. */
	static void spend(ShopServer s, Object user, Object dept, int points) throws SQLException {
		s.update("INSERT INTO points_log (user_id, dept_id, points, v_desc) VALUES (?, ?, ?, '积分兑换')", user, dept, -points);
	}

	/** Unclaimed tickets of a dept (params: dept, order or "", order) whose order the merchant took. */
	private static final String GIVABLE = "t.dept_id = ? AND (? = '' OR t.N_DINGDANID = ?) AND t.N_LQZTID = '1'"
			+ " AND t.n_bs IS NULL AND COALESCE(t.N_DDZTID, '') <> '4'";

	private static String exchanged(ShopServer s, Object user, String kind) throws SQLException {
		return String.valueOf(s.query("SELECT COUNT(*) AS x FROM points_exchange e JOIN points_goods g ON g.id = e.goods_id"
				+ " WHERE e.user_id = ? AND g.kind = ?", user, kind).get(0).get("x"));
	}

	private static List<Map<String, Object>> pointsGoods(ShopServer s, String kind, BigDecimal min, BigDecimal max,
			boolean promotion, Object page, Object count) throws SQLException {
		return s.picUrls(s.query("SELECT CAST(id AS VARCHAR) AS id, COALESCE(image, '') AS image, CAST(points AS VARCHAR) AS points,"
				+ " CAST(price AS VARCHAR) AS price, name FROM points_goods WHERE kind = ?"
				+ " AND (CAST(? AS DECIMAL(12, 2)) IS NULL OR price >= ?) AND (CAST(? AS DECIMAL(12, 2)) IS NULL OR price <= ?)"
				+ " AND (? = '0' OR promotion = '1') ORDER BY sort, id LIMIT ? OFFSET ?",
				kind, min, min, max, max, promotion ? "1" : "0", count, ((Number) page).intValue() * ((Number) count).intValue()), "image");
	}

	/** Sums of the commissions that pass: pieces, sales, commission and buyers under the names the screen reads. */
	private static void put(Map<String, Object> r, String suffix, List<Map<String, Object>> all,
			java.util.function.Predicate<Map<String, Object>> pass) {
		long pieces = 0;
		BigDecimal sales = BigDecimal.ZERO, fx = BigDecimal.ZERO;
		java.util.Set<Object> buyers = new java.util.HashSet<>();
		for (Map<String, Object> c : all) {
			if (pass == null || pass.test(c)) {
				pieces += ((Number) c.get("pcs")).longValue();
				sales = sales.add((BigDecimal) c.get("amt"));
				fx = fx.add((BigDecimal) c.get("fx"));
				buyers.add(c.get("buyer"));
			}
		}
		r.put("shangpin" + suffix, String.valueOf(pieces));
		r.put("jiaoyi" + suffix, money(sales));
		if (suffix.isEmpty() || suffix.equals("_today")) {
			r.put("retailMoney" + suffix, money(fx));
		} else {
			r.put("shangjin" + suffix, money(fx));
		}
		r.put((suffix.isEmpty() ? "retailCount" : "count" + suffix), String.valueOf(buyers.size()));
	}

	private static List<Map<String, Object>> named(List<Map<String, Object>> rows, String key) {
		rows.forEach(r -> r.put(key, fieldValue(r.get(key))));
		return rows;
	}

	private static String money(Object v) {
		return (v == null ? BigDecimal.ZERO : (BigDecimal) v).setScale(2).toPlainString();
	}

	private static BigDecimal decimal(String v) {
		try {
			return new BigDecimal(v.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The row offset of the page and count params at those indexes. */
	private static int offset(List<Object> p, int page, int count) {
		return ((Number) p.get(page)).intValue() * ((Number) p.get(count)).intValue();
	}
}
