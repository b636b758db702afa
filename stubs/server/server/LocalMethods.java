package server;

/** Server methods of the local-services screens. */
public class LocalMethods {

	public static void register(ShopServer s) {
		// params: op id, page (from 0), page size, -, dept (qx), city, area, site, 大类 (n_mainid,
		// null for all), 小类, sort, distance, x, y, condition, -, user dept, local city, -.
		// Answers the rows of that op id and 大类, one page.
		s.addMethod("getDataList_souBao_lpdc", p -> ShopServer.connList(s.query(
				"SELECT * FROM shop WHERE OP_ID = ? AND (CAST(? AS VARCHAR) IS NULL OR n_mainid = ?)"
						+ " ORDER BY FID LIMIT ? OFFSET ?",
				String.valueOf(p.get(0)), p.get(8), p.get(8), p.get(2), (Integer) p.get(1) * (Integer) p.get(2))));
	}
}
