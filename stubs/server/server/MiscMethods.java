package server;

import static server.ShopServer.flag;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Area misc: feedback, shop QR codes, push order status. */
public class MiscMethods {

	public static void register(ShopServer s) {
		s.addSchema("/misc.sql");
		// params: user id, text
		s.addMethod("saveSuggestBack", p -> flag(s.update(
				"INSERT INTO suggest_back (user_id, content) VALUES (?, ?)", p.get(0), p.get(1)) > 0));
		// params: scene. The shop of the code, with its USER_ID and table only where the code has them.
		s.addMethod("getShopDataByScene", p -> {
			List<Map<String, Object>> rows = s.query("SELECT s.*, c.USER_ID, c.N_DESKID, c.V_DESK FROM shop_scene c"
					+ " JOIN shop s ON s.FID = c.FID WHERE c.scene = ?", p.get(0));
			for (Map<String, Object> row : rows) {
				row.values().removeIf(v -> v == null);
			}
			return ShopServer.connList(rows);
		});
		// params: 2, parent id, user id (0 when logged out); mark "true" when the user was found
		s.addMethod("updateUserParentId", p -> {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("mark", String.valueOf(s.update("UPDATE users SET V_PARENTID = ? WHERE USER_ID = ?",
					String.valueOf(p.get(1)), String.valueOf(p.get(2))) > 0));
			return ShopServer.connList(List.of(row));
		});
		// params: order id. The order's courier and where the courier is (maps.sql), for the map.
		s.addMethod("queryOrderStausById", p -> ShopServer.connList(s.query(
				"SELECT o.N_DINGDANID AS n_dingdanid, o.N_DDZTID AS n_ddztid, o.user_idshr, c.n_latitude, c.n_longitude,"
						+ " c.PICNAME, u.USER_NAME AS user_name, u.N_TEL AS n_tel FROM sj_order o"
						+ " LEFT JOIN courier_position c ON c.user_idshr = o.user_idshr"
						+ " LEFT JOIN users u ON u.USER_ID = o.user_idshr WHERE o.N_DINGDANID = ?", p.get(0))));
	}
}
