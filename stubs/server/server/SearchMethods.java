package server;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Area search: goods categories, hot words, goods search with filters and order, the market's
 * main menus (search.sql over the goods of goods.sql and their shops).
 */
public class SearchMethods {

	/** Goods rows with their shop and search data; conditions follow as " AND ...". */
	private static final String FROM = " FROM caidan g JOIN shop s ON s.FID = g.shop_fid"
			+ " LEFT JOIN goods_search gs ON gs.n_caidanid = g.n_caidanid"
			+ " LEFT JOIN shop_search ss ON ss.FID = s.FID WHERE 1 = 1";

	/** The number of the goods' reviews (goods.sql evaluation). */
	private static final String REVIEWS = "(SELECT COUNT(*) FROM evaluation e WHERE e.goods_id = g.n_caidanid)";

	/** Columns as the newer screens read them (FKGGoodsBean). */
	private static final String FKG = "SELECT g.n_caidanid AS goods_id, g.V_CAIMING AS goods_name,"
			+ " g.N_CAIJIA AS goods_price, g.N_YUANJIA AS market_price, g.FORMERPICNAME AS picurl,"
			+ " s.data_deptId AS dept_id, g.N_KCL AS kuncun, gs.CAT_ID AS fenlei,"
			+ " COALESCE(g.N_XIAOL, 0) AS xiaoliang, " + REVIEWS + " AS pinglun";

	/** Columns as the older screens read them. */
	private static final String OLD = "SELECT s.data_deptId AS dept_id, g.N_CAIJIA AS price,"
			+ " g.n_caidanid AS N_CAIDANID, COALESCE(g.N_XIAOL, 0) AS N_XIAOL, g.V_CAIMING AS name,"
			+ " g.N_YUANJIA AS yuanjia, s.n_mainid AS n_mainid, g.FORMERPICNAME AS picname,"
			+ " " + REVIEWS + " AS pingjia, COALESCE(g.N_XIAOL, 0) AS xiaoliang";

	/** Goods of a category or of one below it (three levels); takes the id three times. */
	private static final String IN_CAT = " AND (gs.CAT_ID = ? OR gs.CAT_ID IN (SELECT CAT_ID FROM goods_cat"
			+ " WHERE CAT_PARENT_ID = ? OR CAT_PARENT_ID IN (SELECT CAT_ID FROM goods_cat WHERE CAT_PARENT_ID = ?)))";

	private static final String PRICE = "CAST(g.N_CAIJIA AS DECIMAL(20, 2))";

	public static void register(ShopServer s) {
		s.addSchema("/search.sql");

		// params: 4 (first load) or 5 (a top category tapped), category id ("0" at first), "", "".
		// 4: one row, "main" the categories below the id, "sub" the sub-categories of the first of
		// them; 5: the sub-categories of the id. A sub-category lists its own in "list".
		s.addMethod("goodsCatid", p -> {
			if (((Number) p.get(0)).intValue() != 4) {
				return ShopServer.connList(subs(s, p.get(1)));
			}
			List<Map<String, Object>> main = s.query("SELECT CAT_ID, CAT_PARENT_ID, CAT_NAME, CAT_PIC"
					+ " FROM goods_cat WHERE CAT_PARENT_ID = ? ORDER BY sort, CAT_ID", p.get(1));
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("main", main);
			row.put("sub", main.isEmpty() ? main : subs(s, main.get(0).get("CAT_ID")));
			return ShopServer.connList(List.of(row));
		});

		// params: "". The hot words.
		s.addMethod("searchWord", p -> rowsOr("searchWord", s.query(
				"SELECT SEARCH_KEYWORD FROM search_word ORDER BY sort, id")));

		// params: page, page size, 1, user id, filters, order, keyword, "". Filters joined by "#":
		// cat@id (that category and those below it), shop@1 / shop@2 (platform / settled shops),
		// goods@1 / goods@2 (promotion / virtual goods), min@price, max@price. Order: "" as the
		// goods are sorted, xl@desc by sales, price@asc, price@desc.
		// The older search sends page, page size, keyword, "".
		s.addMethod("searchGoodsList", p -> {
			List<Object> args = new ArrayList<>();
			if (p.size() < 8) {
				String where = keyword(p.get(2), args);
				return rowsOr("searchGoodsList", page(s, OLD, "picname", where, args, "g.sort, g.n_caidanid", p.get(0), p.get(1)));
			}
			String where = filters((String) p.get(4), args) + keyword(p.get(6), args);
			return rowsOr("searchGoodsList", page(s, FKG, "picurl", where, args, order((String) p.get(5)), p.get(0), p.get(1)));
		});

		// params: page, page size, user id, shop dept id ("" all shops), category id, "1", keyword,
		// parent category id. Goods of the category (or of the parent and those below it).
		s.addMethod("getGoodsList", p -> {
			List<Object> args = new ArrayList<>();
			StringBuilder where = new StringBuilder();
			if (given(p.get(3))) {
				where.append(" AND s.data_deptId = ?");
				args.add(p.get(3));
			}
			for (Object cat : new Object[] { p.get(4), p.get(7) }) {
				if (given(cat)) {
					where.append(IN_CAT);
					args.add(cat);
					args.add(cat);
					args.add(cat);
				}
			}
			where.append(keyword(p.get(6), args));
			return rowsOr("getGoodsList", page(s, FKG, "picurl", where.toString(), args, "g.sort, g.n_caidanid", p.get(0), p.get(1)));
		});

		// params: "". The market's main menus.
		s.addMethod("marketMainList", p -> ShopServer.connList(s.query(
				"SELECT n_mainid, v_queryname, v_mainname FROM main_menu ORDER BY sort, n_mainid")));

		// params: page, page size, main menu id, goods name (null: any). Goods of the shops of
		// that menu.
		s.addMethod("mainGoodsList", p -> {
			List<Object> args = new ArrayList<>();
			args.add(p.get(2));
			String where = " AND s.n_mainid = ?" + keyword(p.get(3), args);
			return rowsOr("mainGoodsList", page(s, OLD, "picname", where, args, "g.sort, g.n_caidanid", p.get(0), p.get(1)));
		});
	}

	/** Sub-categories of a category, each with its own in "list". */
	private static List<Map<String, Object>> subs(ShopServer s, Object id) throws SQLException {
		List<Map<String, Object>> subs = s.query("SELECT CAT_ID, CAT_NAME FROM goods_cat"
				+ " WHERE CAT_PARENT_ID = ? ORDER BY sort, CAT_ID", id);
		for (Map<String, Object> sub : subs) {
			sub.put("list", s.picUrls(s.query("SELECT CAT_ID, CAT_NAME, CAT_PIC FROM goods_cat"
					+ " WHERE CAT_PARENT_ID = ? ORDER BY sort, CAT_ID", sub.get("CAT_ID")), "CAT_PIC"));
		}
		return subs;
	}

	/** One page of goods; the picture column holds the address of the first of the goods' pictures. */
	private static List<Map<String, Object>> page(ShopServer s, String select, String picture, String where,
			List<Object> args, String order, Object page, Object size) throws SQLException {
		int n = ((Number) size).intValue();
		args.add(n);
		args.add(((Number) page).intValue() * n);
		List<Map<String, Object>> rows = s.query(select + FROM + where + " ORDER BY " + order
				+ " LIMIT ? OFFSET ?", args.toArray());
		for (Map<String, Object> row : rows) {
			if (row.get(picture) != null) {
				row.put(picture, s.picUrl(row.get(picture).toString().split("###")[0]));
			}
		}
		return rows;
	}

	private static String filters(String filters, List<Object> args) {
		StringBuilder where = new StringBuilder();
		List<Object> shops = new ArrayList<>();
		for (String f : filters == null ? new String[0] : filters.split("#")) {
			int at = f.indexOf('@');
			String value = f.substring(at + 1);
			switch (at < 0 ? "" : f.substring(0, at)) {
			case "cat":
				where.append(IN_CAT);
				args.add(value);
				args.add(value);
				args.add(value);
				break;
			case "shop":
				shops.add(value);
				break;
			case "goods":
				where.append(value.equals("1") ? " AND gs.n_cx = '1'" : value.equals("2") ? " AND gs.n_xn = '1'" : "");
				break;
			case "min":
				where.append(" AND " + PRICE + " >= ?");
				args.add(new BigDecimal(value));
				break;
			case "max":
				where.append(" AND " + PRICE + " <= ?");
				args.add(new BigDecimal(value));
				break;
			}
		}
		if (!shops.isEmpty()) {
			where.append(" AND ss.n_shoptype IN (").append("?, ".repeat(shops.size() - 1)).append("?)");
			args.addAll(shops);
		}
		return where.toString();
	}

	private static String order(String order) {
		switch (order == null ? "" : order) {
		case "xl@desc":
			return "COALESCE(g.N_XIAOL, 0) DESC, g.sort, g.n_caidanid";
		case "price@asc":
			return PRICE + ", g.sort, g.n_caidanid";
		case "price@desc":
			return PRICE + " DESC, g.sort, g.n_caidanid";
		default:
			return "g.sort, g.n_caidanid";
		}
	}

	private static String keyword(Object keyword, List<Object> args) {
		if (!given(keyword)) {
			return "";
		}
		args.add("%" + keyword + "%");
		return " AND g.V_CAIMING LIKE ?";
	}

	private static boolean given(Object value) {
		return value != null && !value.toString().isEmpty();
	}

	/** The rows, or the reply the screens take for no data: one row holding the method's name. */
	private static Map<String, Object> rowsOr(String method, List<Map<String, Object>> rows) {
		if (rows.isEmpty()) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("noData", method);
			rows.add(row);
		}
		return ShopServer.connList(rows);
	}
}
