package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Area detail: local-services forms and their records, orders, record pictures, vehicles
 * (tables in detail.sql).
 */
public class DetailMethods {

	public static void register(ShopServer s) {
		s.addSchema("/detail.sql");

		// params: OP_ID, role (not used to choose columns). connXML is the rows' JSON text, which
		// the screens keep as the form's cache file.
		s.addMethod("getTableFormation", p -> {
			List<Map<String, Object>> rows = s.query("SELECT ENAME, CNAME, SEQID, TBLROW, SORT, ISUPDATE,"
					+ " TBLISSHOWCOLUNMNAME, TBLLOCATION, COLUMNCOLOR, LEFTATTACHINFO, RIGHTATTACHINFO, ISBOLD,"
					+ " FONTSIZE, SW_STYLE FROM form_column WHERE OP_ID = ? ORDER BY id", p.get(0));
			Map<String, Object> reply = ShopServer.connList(rows);
			JSONArray xml = new JSONArray();
			for (Map<String, Object> row : rows) {
				xml.put(new JSONObject(row));
			}
			reply.put("connXML", xml.toString());
			return reply;
		});

		// params: table name, OP_ID, user id, dept id, record it belongs to, then column/value
		// pairs; only the form's own columns are kept.
		// A refund form (OP_ID 194) names the user's order (n_dingdanid): IStrue "1" asks a refund
		// of a paid order (status 4 -> 3), "2" a return of a finished one (8 -> 6).
		s.addMethod("insertEntitySql_SouBao", p -> {
			Set<String> columns = columns(s, p.get(1));
			if (columns.isEmpty()) {
				return bool("false", null);
			}
			String order = pair(p, 5, "n_dingdanid");
			String asked = "1".equals(pair(p, 5, "IStrue")) ? "3" : "6";
			if (Integer.valueOf(194).equals(p.get(1)) && s.query("SELECT N_DINGDANID FROM sj_order WHERE N_DINGDANID = ?"
					+ " AND USER_ID = ? AND N_DELETED = '0' AND N_DDZTID = ?", order, p.get(2),
					"3".equals(asked) ? "4" : "8").isEmpty()) {
				return bool("false", null);
			}
			Object fid;
			try (PreparedStatement st = s.getConnection().prepareStatement(
					"INSERT INTO form_record (OP_ID, TABLENAME, USER_ID, DEPT_ID, PARENT_FID) VALUES (?, ?, ?, ?, ?)",
					Statement.RETURN_GENERATED_KEYS)) {
				st.setObject(1, p.get(1));
				st.setObject(2, p.get(0));
				st.setObject(3, p.get(2));
				st.setObject(4, p.get(3));
				st.setObject(5, p.get(4));
				st.executeUpdate();
				try (ResultSet keys = st.getGeneratedKeys()) {
					keys.next();
					fid = keys.getObject(1);
				}
			}
			putValues(s, fid, columns, p, 5);
			if (Integer.valueOf(194).equals(p.get(1))) {
				s.update("UPDATE sj_order SET N_DDZTID = ? WHERE N_DINGDANID = ?", asked, order);
			}
			return bool("true", fid);
		});

		// params: table name, OP_ID, FID, then column/value pairs.
		s.addMethod("updatePointSde_SouBao", p -> {
			if (s.query("SELECT FID FROM form_record WHERE FID = ? AND OP_ID = ? AND TABLENAME = ?",
					p.get(2), p.get(1), p.get(0)).isEmpty()) {
				return bool("false", p.get(2));
			}
			putValues(s, p.get(2), columns(s, p.get(1)), p, 3);
			return bool("true", p.get(2));
		});

		// params: order id, merchant dept id (null: any), courier id (used when no order id: the
		// courier's latest order).
		s.addMethod("getSjDdxx_detail_lp_new", p -> {
			List<Map<String, Object>> rows;
			if (p.get(0) != null) {
				rows = s.query("SELECT * FROM sj_order WHERE N_DINGDANID = ?", p.get(0));
				if (p.get(1) != null && !rows.isEmpty() && !p.get(1).equals(rows.get(0).get("DEPT_ID_SJ"))) {
					rows.clear();
				}
			} else {
				rows = s.query("SELECT * FROM sj_order WHERE user_idshr = ? ORDER BY D_SCSJ DESC LIMIT 1", p.get(2));
			}
			return ShopServer.connList(withGoods(s, rows));
		});

		// params: page, 10, the buyer's dept id, null, tab ("1" to do, "9" confirmed, "8" done),
		// "new". A row of the tab counts (count_wcl, count_yjd, count_ywc), then that page of the
		// tab's orders, newest first, each with its goods "sp".
		s.addMethod("getSjDdxxForXiZangMj", p -> {
			int size = ((Number) p.get(1)).intValue();
			List<Map<String, Object>> rows = new ArrayList<>(s.query("SELECT"
					+ " CAST(COALESCE(SUM(CASE WHEN LOCATE(',' || N_DDZTID || ',', ?) > 0 THEN 1 END), 0) AS VARCHAR) AS count_wcl,"
					+ " CAST(COALESCE(SUM(CASE WHEN LOCATE(',' || N_DDZTID || ',', ?) > 0 THEN 1 END), 0) AS VARCHAR) AS count_yjd,"
					+ " CAST(COALESCE(SUM(CASE WHEN LOCATE(',' || N_DDZTID || ',', ?) > 0 THEN 1 END), 0) AS VARCHAR) AS count_ywc"
					+ " FROM sj_order WHERE DEPT_ID = ? AND N_DELETED = '0'", tab("1"), tab("9"), tab("8"), p.get(2)));
			rows.addAll(withGoods(s, s.query("SELECT * FROM sj_order WHERE DEPT_ID = ? AND N_DELETED = '0'"
					+ " AND LOCATE(',' || N_DDZTID || ',', ?) > 0 ORDER BY D_SCSJ DESC, N_DINGDANID DESC LIMIT ? OFFSET ?",
					p.get(2), tab(String.valueOf(p.get(4))), size, ((Number) p.get(0)).intValue() * size)));
			return ShopServer.connList(rows);
		});

		// params: page, count, user id, dept id, "3", null. A row with the count of the user's
		// refunds and returns (status 3, 5, 6, 7, 11), then that page of them, newest first.
		s.addMethod("getSjRefundDingdan", p -> {
			int size = ((Number) p.get(1)).intValue();
			String where = " FROM sj_order WHERE USER_ID = ? AND N_DELETED = '0' AND N_DDZTID IN ('3', '5', '6', '7', '11')";
			List<Map<String, Object>> rows = new ArrayList<>(s.query("SELECT CAST(COUNT(*) AS VARCHAR) AS count" + where, p.get(2)));
			rows.addAll(s.query("SELECT N_DINGDANID, N_DDZTID, N_SJFK, N_FASTORDER, N_ZFFSID, n_dcfs AS N_DCFS,"
					+ " D_SCSJ AS D_CJSJ" + where + " ORDER BY D_SCSJ DESC, N_DINGDANID DESC LIMIT ? OFFSET ?",
					p.get(2), size, ((Number) p.get(0)).intValue() * size));
			return ShopServer.connList(rows);
		});

		// params: order id, user id, what the buyer does: "3" paid (1 -> 4), "30" payment failed
		// (stays 1), "15" cancel (1 or 4), "99" received (9 -> 8), "5" delete (not while 1, 4 or 9).
		// Only the buyer's own orders change.
		s.addMethod("update_Ddzt_djz1", p -> {
			List<Map<String, Object>> order = s.query("SELECT N_DDZTID FROM sj_order WHERE N_DINGDANID = ?"
					+ " AND USER_ID = ? AND N_DELETED = '0'", p.get(0), p.get(1));
			String now = order.isEmpty() ? "" : String.valueOf(order.get(0).get("N_DDZTID"));
			String code = String.valueOf(p.get(2));
			if (order.isEmpty()) {
				return bool("false", p.get(0));
			} else if (code.equals("5") && !List.of("1", "4", "9").contains(now)) {
				s.update("UPDATE sj_order SET N_DELETED = '1' WHERE N_DINGDANID = ?", p.get(0));
				return bool("true", p.get(0));
			}
			String next = switch (code) {
				case "3" -> now.equals("1") ? "4" : null;
				case "30" -> now.equals("1") ? "1" : null;
				case "15" -> now.equals("1") || now.equals("4") ? "15" : null;
				case "99" -> now.equals("9") ? "8" : null;
				default -> null;
			};
			if (next == null) {
				return bool("false", p.get(0));
			}
			s.update("UPDATE sj_order SET N_DDZTID = ? WHERE N_DINGDANID = ?", next, p.get(0));
			return bool("true", p.get(0));
		});

		// params: name, phone, "", 3 region codes, "", "", user id, dept id, QQ, WeChat, e-mail, 3 x
		// "", check-in day, pay way (6 E balance, 7 WeChat, 1 UnionPay, 3 Alipay), goods
		// "op,merchant dept,room FID,op,1,0,room FID,periods,deposit,0,1" joined by "#", 1, user id,
		// dept id, remark, 0, null, total. Books rooms (form records of OP_ID 142) as one unpaid
		// order (status 1); answers its id (dingdanid, n_hbddid for Alipay). Pay way 6 pays from the
		// E余额 the booking screen shows (getMyWalletRecord's withdrawable earnings), when it covers.
		s.addMethod("saveUserOrder", p -> {
			String user = p.get(8) == null ? "" : String.valueOf(p.get(8));
			List<String[]> items = new ArrayList<>();
			for (String item : String.valueOf(p.get(18)).split("#")) {
				String[] f = item.split(",", -1);
				if (f.length >= 9 && !s.query("SELECT FID FROM form_record WHERE CAST(FID AS VARCHAR) = ? AND OP_ID = 142",
						f[2]).isEmpty()) {
					items.add(f);
				} else if (!item.isEmpty()) {
					items.clear();
					break;
				}
			}
			if (user.isEmpty() || items.isEmpty() || "6".equals(String.valueOf(p.get(17)))
					&& new BigDecimal(String.valueOf(p.get(25))).compareTo(WalletMethods.earnings(s, user)) > 0) {
				return ShopServer.connList(List.of(new LinkedHashMap<>(Map.of("bool", "false"))));
			}
			String id = String.valueOf(s.query("SELECT NEXT VALUE FOR sj_order_seq AS id").get(0).get("id"));
			String pay = switch (String.valueOf(p.get(17))) {
				case "6" -> "余额支付";
				case "7" -> "微信支付";
				case "1" -> "银联支付";
				case "3" -> "支付宝支付";
				default -> "等待付款";
			};
			s.update("INSERT INTO sj_order (N_DINGDANID, DEPT_ID_SJ, USER_ID, DEPT_ID, op_id_sj, D_SCSJ, N_DDZTID, N_ZFFSID,"
					+ " N_SJFK, N_SJYF, n_dcfs, V_SHR, N_SJHM, V_QQ, V_WEIXIN, V_YOUXIANG, D_CHECK_IN, V_BZ) VALUES (?, ?, ?, ?,"
					+ " ?, FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss'), '1', ?, ?, '0', '1', ?, ?, ?, ?, ?, ?, ?)",
					id, items.get(0)[1], user, p.get(9), items.get(0)[0], pay, p.get(25), p.get(0), p.get(1), p.get(10),
					p.get(11), p.get(12), p.get(16), p.get(22));
			for (String[] f : items) {
				Map<String, String> room = values(s, f[2]);
				String money = text(room.get("N_MONETARYID"));
				s.update("INSERT INTO sj_order_goods (N_DINGDANID, N_SPID, N_SPJG, N_SHUL, imgPath, V_FANGYUANNAME,"
						+ " v_leasetypename, v_monetarysymbol, N_FILING_FEE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
						id, f[2], f[8], f[7], room.get("FORMERPICNAME"), text(room.get("V_FANGYUANNAME")),
						text(room.get("N_LEASETYPEID")).contains("周") ? "周" : "月",
						money.isEmpty() || money.equals("请选择") ? null : money, text(room.get("N_FILING_FEE")));
			}
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("bool", "true");
			row.put("dingdanid", id);
			row.put("n_hbddid", id);
			return ShopServer.connList(List.of(row));
		});

		// params: "106", meeting FID, dept id. The dept's sign-up record (N_HYBMID, "" for none).
		s.addMethod("getInformationByDeptID", p -> {
			List<Map<String, Object>> rows = s.query("SELECT CAST(FID AS VARCHAR) AS N_HYBMID FROM form_record"
					+ " WHERE CAST(OP_ID AS VARCHAR) = ? AND PARENT_FID = ? AND DEPT_ID = ? ORDER BY FID DESC LIMIT 1",
					String.valueOf(p.get(0)), p.get(1), p.get(2));
			return ShopServer.connList(rows.isEmpty() ? List.of(new LinkedHashMap<>(Map.of("N_HYBMID", ""))) : rows);
		});

		// params: "110", text, OP_ID, "1", dept id, FID. A dept asks to meet about a record, once:
		// N_YTID of the request, or status telling why not.
		s.addMethod("getTouchAroundStatus", p -> {
			String text = p.get(1) == null ? "" : String.valueOf(p.get(1)).trim();
			String status = text.isEmpty() ? "请输入约谈内容" : p.get(4) == null || String.valueOf(p.get(4)).isEmpty() ? "请先登录"
					: !s.query("SELECT N_YTID FROM touch_around WHERE target_op_id = ? AND target_fid = ? AND dept_id = ?",
							p.get(2), p.get(5), p.get(4)).isEmpty() ? "您已经约谈过了" : null;
			if (status != null) {
				return ShopServer.connList(List.of(new LinkedHashMap<>(Map.of("status", status))));
			}
			return ShopServer.connList(s.query("SELECT CAST(N_YTID AS VARCHAR) AS N_YTID FROM FINAL TABLE (INSERT INTO"
					+ " touch_around (OP_ID, V_YTNR, target_op_id, target_fid, dept_id) VALUES (?, ?, ?, ?, ?))",
					p.get(0), text, p.get(2), p.get(5), p.get(4)));
		});

		// params: "102", project FID, page, count, 150. The project's team: records of form 102
		// belonging to it, with name V_XM, post V_ZW, introduction V_JS and picture ("a###").
		s.addMethod("getAllMembersByXMID", p -> {
			int size = ((Number) p.get(3)).intValue();
			return ShopServer.connList(s.query("SELECT CAST(r.FID AS VARCHAR) AS FID, " + value("V_XM") + ", " + value("V_ZW")
					+ ", " + value("V_JS") + ", " + value("picture") + " FROM form_record r WHERE CAST(r.OP_ID AS VARCHAR) = ?"
					+ " AND r.PARENT_FID = ? ORDER BY r.FID LIMIT ? OFFSET ?",
					String.valueOf(p.get(0)), p.get(1), size, ((Number) p.get(2)).intValue() * size));
		});

		// params: OP_ID, FID, column. The record's description in that column: texts and pictures
		// as "text&&picture@@text..." (key, "" when there is none).
		s.addMethod("getProductImages", p -> {
			List<Map<String, Object>> rows = s.query("SELECT v.VAL FROM form_value v JOIN form_record r ON r.FID = v.FID"
					+ " WHERE CAST(r.FID AS VARCHAR) = ? AND r.OP_ID = ? AND v.ENAME = ?", p.get(1), p.get(0), p.get(2));
			Object key = rows.isEmpty() || rows.get(0).get("VAL") == null ? "" : rows.get(0).get("VAL");
			return ShopServer.connList(List.of(new LinkedHashMap<>(Map.of("key", key))));
		});

		// params: OP_ID, FID, user id, description, column, null. Keeps the record's description when
		// each picture it names is an http address or was uploaded for the record.
		s.addMethod("updateProductImages", p -> {
			boolean ok = !s.query("SELECT FID FROM form_record WHERE CAST(FID AS VARCHAR) = ? AND OP_ID = ?",
					p.get(1), p.get(0)).isEmpty();
			String text = p.get(3) == null ? "" : String.valueOf(p.get(3));
			for (String part : text.split("@@")) {
				String[] f = part.split("&&");
				if (ok && f.length > 1 && !f[1].startsWith("http") && s.query("SELECT name FROM image WHERE name = ?"
						+ " AND op_id = ? AND row_id = ?", f[1], p.get(0), p.get(1)).isEmpty()) {
					ok = false;
				}
			}
			if (ok) {
				s.update("MERGE INTO form_value (FID, ENAME, VAL) KEY (FID, ENAME) VALUES (CAST(? AS INT), ?, ?)",
						p.get(1), p.get(4), text);
			}
			return ShopServer.connList(List.of(new LinkedHashMap<>(Map.of("updateProductImages", String.valueOf(ok)))));
		});

		// params: OP_ID, FID: the pictures uploaded for that record.
		s.addMethod("getOpTableImage", p -> ShopServer.connList(s.query(
				"SELECT name AS PICNAME FROM image WHERE op_id = ? AND row_id = ? ORDER BY name", p.get(0), p.get(1))));

		// params: OP_ID, FID, then the names of the pictures to delete.
		s.addMethod("deleteImage", p -> {
			int deleted = 0;
			for (int i = 2; i < p.size(); i++) {
				deleted += s.update("DELETE FROM image WHERE op_id = ? AND row_id = ? AND name = ?",
						p.get(0), p.get(1), p.get(i));
			}
			return bool(deleted > 0 ? "true" : "false", p.get(1));
		});

		// params: dept id of the merchant.
		s.addMethod("getCheLiangList", p -> ShopServer.connList(s.query(
				"SELECT N_CLID, V_CPH, V_CLMC, V_SJ, X_POINT, Y_POINT FROM cheliang WHERE DEPT_ID = ? ORDER BY N_CLID",
				p.get(0))));
	}

	/** The orders with their goods (or booked rooms) as "sp". */
	private static List<Map<String, Object>> withGoods(ShopServer s, List<Map<String, Object>> orders)
			throws SQLException {
		for (Map<String, Object> row : orders) {
			row.put("sp", s.query("SELECT N_SPID, V_CAIMING, N_SPJG, N_SPJG AS N_CAIJIA, N_SHUL, imgPath, V_FANGYUANNAME,"
					+ " v_leasetypename, v_monetarysymbol, N_FILING_FEE, CASE WHEN EXISTS (SELECT 1 FROM evaluation e"
					+ " WHERE e.order_id = g.N_DINGDANID AND CAST(e.goods_id AS VARCHAR) = g.N_SPID) THEN 'true'"
					+ " ELSE 'false' END AS hasPingjia FROM sj_order_goods g WHERE N_DINGDANID = ? ORDER BY id",
					row.get("N_DINGDANID")));
		}
		return orders;
	}

	/** The statuses an order tab lists, as ",a,b,". */
	private static String tab(String tab) {
		return switch (tab) {
			case "1" -> ",1,4,3,6,";
			case "9" -> ",9,";
			case "8" -> ",8,5,7,11,";
			default -> ",";
		};
	}

	/** A record's value of column ename, as a column of that name (records aliased r). */
	private static String value(String ename) {
		return "(SELECT VAL FROM form_value v WHERE v.FID = r.FID AND v.ENAME = '" + ename + "') AS " + ename;
	}

	/** The values of form record FID by column. */
	private static Map<String, String> values(ShopServer s, Object fid) throws SQLException {
		Map<String, String> values = new LinkedHashMap<>();
		for (Map<String, Object> row : s.query("SELECT ENAME, VAL FROM form_value WHERE CAST(FID AS VARCHAR) = ?", fid)) {
			values.put((String) row.get("ENAME"), (String) row.get("VAL"));
		}
		return values;
	}

	/** The shown text of a "text#code" value ("" for none). */
	private static String text(String value) {
		return value == null ? "" : value.split("#", -1)[0];
	}

	/** The value paired with column name in the column/value pairs from params index from. */
	private static String pair(List<Object> p, int from, String name) {
		for (int i = from; i + 1 < p.size(); i += 2) {
			if (name.equals(p.get(i))) {
				return p.get(i + 1) == null ? null : String.valueOf(p.get(i + 1));
			}
		}
		return null;
	}

	private static Set<String> columns(ShopServer s, Object opId) throws SQLException {
		Set<String> columns = new HashSet<>();
		for (Map<String, Object> row : s.query("SELECT ENAME FROM form_column WHERE OP_ID = ?", opId)) {
			columns.add((String) row.get("ENAME"));
		}
		return columns;
	}

	private static void putValues(ShopServer s, Object fid, Set<String> columns, List<Object> p, int from)
			throws SQLException {
		for (int i = from; i + 1 < p.size(); i += 2) {
			if (columns.contains(p.get(i))) {
				s.update("MERGE INTO form_value (FID, ENAME, VAL) KEY (FID, ENAME) VALUES (?, ?, ?)",
						fid, p.get(i), p.get(i + 1));
			}
		}
	}

	private static Map<String, Object> bool(String bool, Object fid) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("bool", bool);
		row.put("FID", fid == null ? null : String.valueOf(fid));
		List<Map<String, Object>> rows = new ArrayList<>();
		rows.add(row);
		return ShopServer.connList(rows);
	}
}
