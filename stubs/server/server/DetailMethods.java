package server;

import org.json.JSONArray;
import org.json.JSONObject;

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
		s.addMethod("insertEntitySql_SouBao", p -> {
			Set<String> columns = columns(s, p.get(1));
			if (columns.isEmpty()) {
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
			for (Map<String, Object> row : rows) {
				row.put("sp", s.query("SELECT N_SPID, V_CAIMING, N_SPJG, N_SHUL, imgPath, V_FANGYUANNAME,"
						+ " v_leasetypename, v_monetarysymbol, N_FILING_FEE FROM sj_order_goods"
						+ " WHERE N_DINGDANID = ? ORDER BY id", row.get("N_DINGDANID")));
			}
			return ShopServer.connList(rows);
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
