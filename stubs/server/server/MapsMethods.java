package server;

/**
 * Area maps: the records of an op id shown on the maps (table shop) and the couriers of a user's
 * orders (maps.sql, with sj_order and users).
 */
public class MapsMethods {

	public static void register(ShopServer s) {
		s.addSchema("/maps.sql");

		// params: OP_ID (101 founders, 104 investors, 105 meetings, 117 incubators), page (from 0),
		// page size, user dept, -, -, -, sort, -, x, y, -, 150. One page of that op id's records.
		s.addMethod("getDataListQY", p -> ShopServer.connList(s.query(
				"SELECT * FROM shop WHERE OP_ID = ? ORDER BY FID LIMIT ? OFFSET ?",
				String.valueOf(p.get(0)), p.get(2), (Integer) p.get(1) * (Integer) p.get(2))));

		// params: user id, user dept, -. One row per courier of the user's orders that are not done
		// or refunded (N_DDZTID 7, 8, 5) and whose position is known: the courier's position,
		// picture, name and phone, and those orders' ids (orderids, comma-separated; n_dingdanid the
		// first of them).
		s.addMethod("getMjShrxx201503", p -> ShopServer.connList(s.query(
				"SELECT o.user_idshr, LISTAGG(o.N_DINGDANID, ',') WITHIN GROUP (ORDER BY o.N_DINGDANID) AS orderids,"
						+ " MIN(o.N_DINGDANID) AS n_dingdanid, c.n_latitude, c.n_longitude, c.PICNAME,"
						+ " u.USER_NAME AS user_name, u.N_TEL AS n_tel"
						+ " FROM sj_order o JOIN courier_position c ON c.user_idshr = o.user_idshr"
						+ " LEFT JOIN users u ON u.USER_ID = o.user_idshr"
						+ " WHERE o.USER_ID = ? AND COALESCE(o.N_DDZTID, '') NOT IN ('5', '7', '8')"
						+ " GROUP BY o.user_idshr, c.n_latitude, c.n_longitude, c.PICNAME, u.USER_NAME, u.N_TEL"
						+ " ORDER BY o.user_idshr",
				p.get(0))));
	}
}
