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
 * Goods area methods (goods pages, reviews, collections, vouchers, shop pages, cart by shop, order
 * preview / in-shop orders, records by OP_ID) over goods.sql.
 */
public class GoodsMethods {

	/** Header of a getChildTableInfo_souBao reply; header + "@#@" alone means no goods. */
	static final String CHILD_HEADER = "商户-商品-菜单@@9@@TBL_CAIDAN@@null@@";

	public static void register(ShopServer s) {
		s.addSchema("/goods.sql");

		// params: shop FID. The shop's goods categories.
		s.addMethod("getCD_new", p -> ShopServer.connList(s.query(
				"SELECT n_lbid, v_lbmc, n_recommend FROM caidan_lb WHERE shop_fid = ? ORDER BY sort, n_lbid",
				p.get(0))));

		// params: shop FID, OP_ID_PK, role, 150, page, page size, shop dept, mbid, "0", category
		// id, n_mainid. One page of the category's goods as one childInfo text: records
		// "id&&picture addresses&&名称:..,^^现价:..,^^..," each followed by "&&~~", then "@#@".
		s.addMethod("getChildTableInfo_souBao", p -> {
			int page = ((Number) p.get(4)).intValue();
			int size = ((Number) p.get(5)).intValue();
			StringBuilder info = new StringBuilder(CHILD_HEADER);
			for (Map<String, Object> g : s.query("SELECT * FROM caidan WHERE shop_fid = ? AND n_lbid = ?"
					+ " ORDER BY sort, n_caidanid LIMIT ? OFFSET ?", p.get(0), p.get(9), size, page * size)) {
				info.append(g.get("n_caidanid")).append("&&")
						.append(s.picUrlList(g.get("FORMERPICNAME"), "###")).append("&&")
						.append("名称:").append(g.get("V_CAIMING")).append(',');
				field(info, "原价", g.get("N_YUANJIA"));
				field(info, "现价", g.get("N_CAIJIA"));
				field(info, "库存", g.get("N_KCL"));
				field(info, "打包盒", g.get("N_DBH"));
				field(info, "会员价", g.get("N_VIP"));
				info.append("&&~~");
			}
			info.append("@#@");
			return ShopServer.connList(List.of(row("childInfo", info.toString())));
		});

		// params: shop dept id, user id, null. The user's cart goods of that shop.
		s.addMethod("getMyShopCarByTheShop", p -> ShopServer.connList(s.query(
				"SELECT g.N_YUANJIA AS oldPrice, g.N_CAIJIA AS n_Caijia, c.n_spid AS n_spid, c.n_shul AS n_shul,"
						+ " g.N_KCL AS n_kcl, g.N_VIP AS vipjia FROM shop_car c JOIN caidan g ON g.n_caidanid = c.n_spid"
						+ " WHERE c.dept_id = ? AND c.user_id = ? ORDER BY c.n_spid",
				p.get(0), p.get(1))));

		// params: records "user#goods id#insert|update|kill#quantity#shop dept#user dept" joined
		// by "@@". insert/update set the goods' quantity in the user's cart, kill or a quantity
		// of 0 removes it.
		s.addMethod("intoMyShopCar", p -> CartMethods.intoCart(s, (String) p.get(0), true));

		// params: user id, user dept, shop dept, shop FID, goods "id@quantity@price" joined by
		// "#", desk (or null), remark, points (or null). Stores the order as an unpaid user_order
		// (cart.sql) with its details; answers its id and total (the sum of quantity x price). A
		// points order spends the points from the user's points at that shop (points.sql), which
		// must cover them.
		s.addMethod("saveUserOrder_moreShop", p -> {
			String goods = (String) p.get(4);
			if (p.get(0) == null || ((String) p.get(0)).isEmpty()) {
				return ShopServer.connList(List.of(row("status", "false", "error", "请先登录")));
			}
			if (goods == null || goods.isEmpty()) {
				return ShopServer.connList(List.of(row("status", "false", "error", "没有可提交的商品")));
			}
			List<String[]> items = new ArrayList<>();
			BigDecimal total = BigDecimal.ZERO;
			for (String g : goods.split("#")) {
				String[] f = g.split("@", -1);
				if (f.length < 3 || new BigDecimal(f[1]).signum() <= 0) {
					return ShopServer.connList(List.of(row("status", "false", "error", "商品数量有误")));
				}
				items.add(f);
				total = total.add(new BigDecimal(f[1]).multiply(new BigDecimal(f[2])));
			}
			int points = p.get(7) == null || ((String) p.get(7)).isEmpty() ? 0 : Integer.parseInt((String) p.get(7));
			if (points > 0 && !PointsMethods.covers(s, p.get(0), p.get(2), BigDecimal.valueOf(points))) {
				return ShopServer.connList(List.of(row("status", "false", "error", "您当前的积分不足")));
			}
			String id = (String) s.query("SELECT CAST(order_id AS VARCHAR) AS id FROM FINAL TABLE (INSERT INTO user_order"
					+ " (user_id, dept_id, total, payment, status) VALUES (?, ?, ?, ?, '1'))",
					p.get(0), p.get(2), total.toPlainString(), total.toPlainString()).get(0).get("id");
			s.update("INSERT INTO order_detail (order_id, user_dept_id, shop_fid, v_desk, v_bz, n_sxjf) VALUES (?, ?, ?, ?, ?, ?)",
					id, p.get(1), p.get(3), p.get(5), p.get(6), p.get(7));
			for (String[] f : items) {
				s.update("INSERT INTO order_goods (order_id, n_spid, n_shul, n_price) VALUES (?, ?, ?, ?)",
						id, f[0], f[1], f[2]);
			}
			if (points > 0) {
				PointsMethods.spend(s, p.get(0), p.get(2), points);
			}
			return ShopServer.connList(List.of(row("status", "true", "id", id,
					"total", total.toPlainString())));
		});

		// params: user id, goods id, shop dept id, group id. The goods page: the goods, its shop,
		// reviews, description, the shop's other goods, the product's specifications, pictures and
		// the shop's vouchers, as lists in one row; a goods not on sale answers "error".
		s.addMethod("goodsInfo", p -> {
			Map<String, Object> g = goods(s, p.get(1));
			if (g == null) {
				// with the page's lists, which its other pages read, empty
				Map<String, Object> error = row("error", "该商品不存在或已下架");
				error.put("detail", List.of());
				return ShopServer.connList(List.of(error));
			}
			String user = (String) p.get(0);
			PointsMethods.visit(s, user, g.get("n_caidanid"));
			Map<String, Object> shop = shopOf(s, g);
			Map<String, Object> info = new LinkedHashMap<>();
			info.put("goodsInfo", List.of(goodsInfo(s, g, shop, user)));
			info.put("shop", shop == null ? List.of() : List.of(shopInfo(s, shop)));
			info.put("pinglun", reviews(s, g.get("n_caidanid"), 2));
			info.put("groupList", List.of());
			info.put("detail", List.of(row("detail", str(g.get("V_SPXX")))));
			info.put("recommend", s.query("SELECT CAST(n_caidanid AS VARCHAR) AS goods_id, V_CAIMING AS goods_name,"
					+ " N_CAIJIA AS goods_price, FORMERPICNAME, ? AS dept_id FROM caidan WHERE shop_fid = ?"
					+ " AND n_caidanid <> ? AND COALESCE(common_id, n_caidanid) = n_caidanid ORDER BY N_XIAOL DESC, sort"
					+ " LIMIT 6", shop == null ? null : shop.get("data_deptId"), g.get("shop_fid"), g.get("n_caidanid"))
					.stream().map(r -> withPicurl(s, r)).toList());
			List<Map<String, Object>> specs = new ArrayList<>();
			if (!str(g.get("goods_spec")).isEmpty()) {
				for (Map<String, Object> spec : family(s, g)) {
					if (!str(spec.get("goods_spec")).isEmpty()) {
						specs.add(row("goods_id", str(spec.get("n_caidanid")), "goods_name", str(spec.get("V_CAIMING")),
								"picurl", s.picUrl(firstPic(spec)), "goods_price", str(spec.get("N_CAIJIA")),
								"goods_stock", str(spec.get("N_KCL")), "max_sale", str(spec.get("max_sale")),
								"goods_spec", str(spec.get("goods_spec"))));
					}
				}
			}
			info.put("specList", specs);
			info.put("area", List.of());
			info.put("templateList", shop == null ? List.of() : vouchers(s, shop.get("data_deptId"), user));
			List<Map<String, Object>> images = new ArrayList<>();
			for (String pic : pics(g)) {
				images.add(row("picurl", s.picUrl(pic)));
			}
			info.put("image", images);
			return ShopServer.connList(List.of(info));
		});

		// params: user id, goods id, "". The goods' description.
		s.addMethod("goodsDetail", p -> {
			Map<String, Object> g = goods(s, p.get(1));
			return ShopServer.connList(List.of(g == null ? row("noData", "goodsDetail")
					: row("detail", str(g.get("V_SPXX")))));
		});

		// params: type ("9" a goods, "1" a shop), goods id, user id, shop dept id, shop id.
		// Collects, or uncollects what is already collected.
		s.addMethod("addCollections_fkg", p -> toggle(s, (String) p.get(0),
				"1".equals(p.get(0)) ? p.get(3) : p.get(1), p.get(2), p.get(3)));

		// params: OP_ID, record id, user id[, shop dept id, null]. The same for a record of a table.
		s.addMethod("addCollections", p -> toggle(s, String.valueOf(p.get(0)), p.get(1), p.get(2),
				p.size() > 3 ? p.get(3) : null));

		// params: user id, voucher id, "". The user takes one of a shop's vouchers, once.
		s.addMethod("getTemplateid", p -> {
			if (p.get(0) == null || ((String) p.get(0)).isEmpty()) {
				return ShopServer.connList(List.of(row("error", "请先登录")));
			}
			if (s.query("SELECT templateid FROM voucher_template WHERE CAST(templateid AS VARCHAR) = ?", p.get(1)).isEmpty()) {
				return ShopServer.connList(List.of(row("error", "该代金券不存在")));
			}
			if (!s.query("SELECT templateid FROM user_voucher WHERE user_id = ? AND CAST(templateid AS VARCHAR) = ?",
					p.get(0), p.get(1)).isEmpty()) {
				return ShopServer.connList(List.of(row("error", "您已领取过该代金券")));
			}
			s.update("INSERT INTO user_voucher (user_id, templateid) VALUES (?, CAST(? AS INT))", p.get(0), p.get(1));
			return ShopServer.connList(List.of(row("status", "true")));
		});

		// params: shop dept ids joined by "&", city (region id), the products: common ids, or
		// "common id@quantity@price" joined by "#" (and by "&" between shops), "". error names the
		// goods not delivered to that city ("" when all are).
		s.addMethod("transportArea", p -> {
			List<String> missing = new ArrayList<>();
			String goods = p.get(2) == null ? "" : (String) p.get(2);
			for (String item : goods.split("[#&]")) {
				String common = item.split("@")[0];
				if (common.isEmpty() || CartMethods.delivers(s, common, p.get(1))) {
					continue;
				}
				List<Map<String, Object>> g = s.query("SELECT V_CAIMING FROM caidan WHERE CAST(n_caidanid AS VARCHAR) = ?", common);
				missing.add(g.isEmpty() ? common : str(g.get(0).get("V_CAIMING")));
			}
			return ShopServer.connList(List.of(row("error", String.join(",", missing))));
		});

		// params: page (from 0), page size, goods id, "0"/"" all, "1" good (4-5 stars), "2" middle
		// (3), "3" bad (0-2), "4" with pictures. One page of the goods' reviews, newest first; none
		// answers a row naming the method.
		s.addMethod("getEvalutionList", p -> {
			String type = p.get(3) == null ? "" : (String) p.get(3);
			String where = switch (type) {
				case "1" -> " AND e.N_XJPJ >= 4";
				case "2" -> " AND e.N_XJPJ = 3";
				case "3" -> " AND e.N_XJPJ <= 2";
				case "4" -> " AND COALESCE(e.picture, '') <> ''";
				default -> "";
			};
			int size = ((Number) p.get(1)).intValue();
			List<Map<String, Object>> rows = s.query(REVIEW + " WHERE CAST(e.goods_id AS VARCHAR) = ?" + where
					+ " ORDER BY e.D_PJSJ DESC, e.id DESC LIMIT ? OFFSET ?",
					p.get(2), size, ((Number) p.get(0)).intValue() * size);
			rows.forEach(r -> r.put("picture", s.picUrlList(r.get("picture"), "###")));
			return ShopServer.connList(rows.isEmpty() ? List.of(row("noData", "getEvalutionList")) : rows);
		});

		// params: "95", goods id, page (from 0), page size, 150, shop dept id. The goods' reviews
		// for the older goods page: userPicture as a picture list ("name###"), D_PJSJ as
		// "M/d/yyyy H:mm:ss", and in each row the count of all.
		s.addMethod("getPingJiaXinXi", p -> {
			int size = ((Number) p.get(3)).intValue();
			return ShopServer.connList(s.query("SELECT CASE WHEN u.USER_PICTURE IS NULL THEN NULL"
					+ " ELSE u.USER_PICTURE || '###' END AS userPicture, FORMATDATETIME(e.D_PJSJ, 'M/d/yyyy H:mm:ss') AS D_PJSJ,"
					+ " COALESCE(u.USER_NAME, e.user_id) AS userName, e.N_XJPJ, COALESCE(e.V_PJNR, '') AS V_PJNR,"
					+ " COALESCE(e.V_SJHFPJNR, '') AS V_SJHFPJNR, COALESCE(e.picture, '') AS picture,"
					+ " CAST((SELECT COUNT(*) FROM evaluation c WHERE c.goods_id = e.goods_id) AS VARCHAR) AS count"
					+ " FROM evaluation e LEFT JOIN users u ON u.USER_ID = e.user_id WHERE CAST(e.goods_id AS VARCHAR) = ?"
					+ " ORDER BY e.D_PJSJ DESC, e.id DESC LIMIT ? OFFSET ?",
					p.get(1), size, ((Number) p.get(2)).intValue() * size));
		});

		// params: record id, OP_ID, role, 150 (DataDetailPage, GoodsDetailsActivity, DataListPage).
		// The record's columns: a goods (OP_ID 9), a shop of that OP_ID, a user (55), or a form
		// record (detail.sql).
		s.addMethod("getDetailInformation", p -> ShopServer.connList(record(s, p.get(0), p.get(1))));

		// params: record id, OP_ID, role, 150, user id, shop dept id. As getDetailInformation; a
		// goods also tells the user's cart count (gouwucheCount), whether the user collected it,
		// its sales (saleGoodsNum), the shop's address (v_dizhi) and member prices (isHaveVip).
		s.addMethod("getDetailInformation_souBao", p -> {
			List<Map<String, Object>> rows = record(s, p.get(0), p.get(1));
			if (!rows.isEmpty() && Integer.valueOf(9).equals(opId(p.get(1)))) {
				Map<String, Object> g = rows.get(0);
				Map<String, Object> shop = shopOf(s, g);
				g.put("FID", str(g.get("n_caidanid")));
				g.put("N_YUANJ", g.get("N_YUANJIA"));
				g.put("saleGoodsNum", str(g.get("N_XIAOL")));
				g.put("gouwucheCount", cartCount(s, p.get(4)));
				g.put("hasCollected", collected(s, p.get(4), "9", g.get("n_caidanid")));
				if (shop != null) {
					g.put("isHaveVip", shop.get("isHaveVip"));
					g.put("v_dizhi", fieldValue(shop.get("FNAME1")));
				}
			}
			return ShopServer.connList(rows);
		});

		// params: 1, "0", 1, null, shop dept id (商家ID), ..., 150, shop dept id. The shop of that
		// dept id (the goods pages' "进入店铺" and popular merchants ask it this way). With no dept id
		// (the local home's categories): the shops of the 大类 n_mainid in param 8.
		s.addMethod("getDataList_souBao", p -> ShopServer.connList(s.query(
				"SELECT * FROM shop WHERE data_deptId = ? OR (COALESCE(CAST(? AS VARCHAR), '') = '' AND n_mainid = ?)"
						+ " ORDER BY FID", p.get(4), p.get(4), p.get(8))));

		// params: 1, page (from 0), 15, 7 x null, "1#asc", distance, longitude, latitude, null, 150,
		// user dept id, text. Shops whose name holds the text, then goods whose name holds it
		// (the shop's columns with type "goods", n_caidanid, v_caiming, n_caijia, dept_id); none
		// answers a row naming the method.
		s.addMethod("getDataList_searchStr", p -> {
			String like = "%" + (p.get(17) == null ? "" : p.get(17)) + "%";
			List<Map<String, Object>> rows = new ArrayList<>(s.query(
					"SELECT * FROM shop WHERE FNAME LIKE ? ORDER BY FID", like));
			rows.addAll(s.query("SELECT s.*, 'goods' AS type, CAST(c.n_caidanid AS VARCHAR) AS n_caidanid,"
					+ " c.V_CAIMING AS v_caiming, c.N_CAIJIA AS n_caijia, s.data_deptId AS dept_id FROM caidan c"
					+ " JOIN shop s ON s.FID = c.shop_fid WHERE c.V_CAIMING LIKE ? ORDER BY c.n_caidanid", like));
			int page = ((Number) p.get(1)).intValue();
			int size = ((Number) p.get(2)).intValue();
			List<Map<String, Object>> slice = rows.subList(Math.min(rows.size(), page * size),
					Math.min(rows.size(), (page + 1) * size));
			return ShopServer.connList(slice.isEmpty() ? List.of(row("noData", "getDataList_searchStr"))
					: new ArrayList<>(slice));
		});

		// params: page, count, user id, shop dept id, type, shop id[, order], "". A shop's page (no
		// shop named: 芝麻开门):
		// type 0 (first load) answers the shop (slides, vouchers, follow state, top 3 by
		// collections and by sales) and then its goods; 1 its goods, 2 all goods in the order asked
		// (by sales, newest or price), 3 the newest goods. No goods answers a row naming the method.
		s.addMethod("shopInfo", p -> shopPage(s, p, "shopInfo", null));
		s.addMethod("shopInfo_new", p -> shopPage(s, p, "shopInfo_new", (String) p.get(6)));

		// params: seller's user id, "2", "". The seller's shop application; its pictures (lists
		// "a,b") as addresses.
		s.addMethod("shopJoinInfo", p -> {
			List<Map<String, Object>> rows = s.query("SELECT * FROM shop_join WHERE user_id = ?", p.get(0));
			if (rows.isEmpty()) {
				return ShopServer.connList(List.of(row("noData", "shopJoinInfo")));
			}
			rows.get(0).put("SHOP_ALL_CLASS", s.query("SELECT COALESCE(name1, '') AS name1, COALESCE(name2, '') AS name2,"
					+ " COALESCE(name3, '') AS name3, COALESCE(name4, '') AS name4 FROM shop_join_class WHERE user_id = ?"
					+ " ORDER BY id", p.get(0)));
			for (String pictures : new String[] { "legal_person_electronic", "legal_person_electronic2",
					"business_license_electronic", "bank_licence_electronic", "general_taxpayer", "payment_voucher" }) {
				rows.get(0).computeIfPresent(pictures, (k, v) -> s.picUrlList(v, ","));
			}
			return ShopServer.connList(rows);
		});

		// params: seller's user id, shop id, status, remark, "". Sets the application's review.
		s.addMethod("updateShopStatus", p -> ShopServer.connList(List.of(row("status", String.valueOf(s.update(
				"UPDATE shop_join SET status = ?, review = ? WHERE user_id = ? AND shop_id = ?",
				p.get(2), p.get(3), p.get(0), p.get(1)) > 0)))));

		// params: 1 provinces / 2 cities of the province / 3 counties of the city, province id,
		// city id, "".
		s.addMethod("getCityList", p -> ShopServer.connList(s.query(
				"SELECT id, name, '' AS mark FROM region WHERE level = ? AND (level = 1 OR parent_id = ?) ORDER BY id",
				p.get(0), ((Number) p.get(0)).intValue() == 2 ? p.get(1) : p.get(2))));
	}

	/** A review as the goods page and the reviews screens read it; explain is the shop's answer. */
	static final String REVIEW = "SELECT COALESCE(u.USER_PICTURE, '') AS userPicture,"
			+ " FORMATDATETIME(e.D_PJSJ, 'yyyy-MM-dd HH:mm') AS D_PJSJ, COALESCE(u.USER_NAME, e.user_id) AS userName,"
			+ " CAST(e.N_XJPJ AS VARCHAR) AS N_XJPJ, COALESCE(e.V_PJNR, '') AS V_PJNR, COALESCE(e.goods_spec, '') AS goods_spec,"
			+ " COALESCE(e.V_SJHFPJNR, '') AS \"explain\", COALESCE(e.V_SJHFPJNR, '') AS V_SJHFPJNR,"
			+ " COALESCE(e.picture, '') AS picture,"
			+ " CAST((SELECT COUNT(*) FROM evaluation c WHERE c.goods_id = e.goods_id) AS VARCHAR) AS \"count\""
			+ " FROM evaluation e LEFT JOIN users u ON u.USER_ID = e.user_id";

	/** A goods of a shop page's lists. */
	static final String SHOP_GOODS = "SELECT ? AS dept_id, c.V_CAIMING AS v_caiming, c.N_CAIJIA AS n_caijia,"
			+ " COALESCE(c.N_YUANJIA, c.N_CAIJIA) AS market_price, CAST(c.N_KCL AS VARCHAR) AS kucun, c.FORMERPICNAME,"
			+ " CAST(c.n_caidanid AS VARCHAR) AS n_caidanid, CAST(c.N_XIAOL AS VARCHAR) AS xiaoliang,"
			+ " CAST((SELECT COUNT(*) FROM evaluation e WHERE e.goods_id = c.n_caidanid) AS VARCHAR) AS pinglun,"
			+ " COALESCE(c.V_SPXXFIRST, '') AS goods_tips FROM caidan c"
			+ " WHERE c.shop_fid = ? AND COALESCE(c.common_id, c.n_caidanid) = c.n_caidanid";

	private static Map<String, Object> goods(ShopServer s, Object id) throws SQLException {
		List<Map<String, Object>> rows = s.query("SELECT * FROM caidan WHERE CAST(n_caidanid AS VARCHAR) = ?", id);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static Map<String, Object> shopOf(ShopServer s, Map<String, Object> goods) throws SQLException {
		List<Map<String, Object>> rows = s.query("SELECT * FROM shop WHERE FID = ?", goods.get("shop_fid"));
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The specifications of the goods' product, the goods among them. */
	private static List<Map<String, Object>> family(ShopServer s, Map<String, Object> g) throws SQLException {
		Object common = g.get("common_id") == null ? g.get("n_caidanid") : g.get("common_id");
		return s.query("SELECT * FROM caidan WHERE COALESCE(common_id, n_caidanid) = ? ORDER BY n_caidanid", common);
	}

	private static Map<String, Object> goodsInfo(ShopServer s, Map<String, Object> g, Map<String, Object> shop,
			String user) throws SQLException {
		Object common = g.get("common_id") == null ? g.get("n_caidanid") : g.get("common_id");
		boolean owner = user != null && !user.isEmpty() && shop != null && user.equals(shop.get("seller_user_id"));
		return row("n_caidanid", str(g.get("n_caidanid")), "share_id", str(g.get("n_caidanid")),
				"common_id", str(common), "V_CAIMING", str(g.get("V_CAIMING")), "N_CAIJIA", str(g.get("N_CAIJIA")),
				"N_YUANJIA", str(g.get("N_YUANJIA")), "N_VIP", str(g.get("N_VIP")), "N_KCL", str(g.get("N_KCL")),
				"max_sale", str(g.get("max_sale")), "N_XIAOL", str(g.get("N_XIAOL")),
				"goods_title", str(g.get("V_SPXXFIRST")), "picurl", s.picUrl(firstPic(g)), "isMiaoSha", "0",
				"isOwner", String.valueOf(owner), "hasCollected", collected(s, user, "9", g.get("n_caidanid")),
				"gouwucheCount", cartCount(s, user));
	}

	private static Map<String, Object> shopInfo(ShopServer s, Map<String, Object> shop) throws SQLException {
		Map<String, Object> info = new LinkedHashMap<>(shop);
		info.put("shopname", fieldValue(shop.get("FNAME")));
		info.put("picurl", s.picUrl(shop.get("PICNAME")));
		info.put("pingfen", str(s.query("SELECT CAST(ROUND(AVG(e.N_XJPJ), 1) AS VARCHAR) AS v FROM evaluation e"
				+ " JOIN caidan c ON c.n_caidanid = e.goods_id WHERE c.shop_fid = ?", shop.get("FID")).get(0).get("v")));
		info.put("goodsCount", str(s.query("SELECT COUNT(*) AS v FROM caidan WHERE shop_fid = ?", shop.get("FID"))
				.get(0).get("v")));
		info.put("shop_collect", followers(s, shop.get("data_deptId")));
		info.put("deposit", str(shop.get("deposit")));
		info.put("city", str(shop.get("city")));
		return info;
	}

	/** Up to limit reviews of the goods, newest first, their pictures as addresses. */
	private static List<Map<String, Object>> reviews(ShopServer s, Object goodsId, int limit) throws SQLException {
		List<Map<String, Object>> rows = s.query(REVIEW + " WHERE e.goods_id = ? ORDER BY e.D_PJSJ DESC, e.id DESC LIMIT ?",
				goodsId, limit);
		rows.forEach(r -> r.put("picture", s.picUrlList(r.get("picture"), "###")));
		return rows;
	}

	/** A shop's vouchers; isOwner "true" while the user may still take it. */
	private static List<Map<String, Object>> vouchers(ShopServer s, Object dept, String user) throws SQLException {
		return s.query("SELECT CAST(t.templateid AS VARCHAR) AS templateid, t.price, t.limit_amount AS \"limit\","
				+ " t.end_time AS \"time\", CASE WHEN EXISTS (SELECT 1 FROM user_voucher v WHERE v.templateid = t.templateid"
				+ " AND v.user_id = ?) THEN 'false' ELSE 'true' END AS isOwner FROM voucher_template t WHERE t.dept_id = ?"
				+ " ORDER BY t.templateid", user, dept);
	}

	private static String followers(ShopServer s, Object dept) throws SQLException {
		return str(s.query("SELECT COUNT(*) AS v FROM collection WHERE type = '1' AND target_id = ?", dept)
				.get(0).get("v"));
	}

	private static String collected(ShopServer s, Object user, String type, Object target) throws SQLException {
		return String.valueOf(!s.query("SELECT id FROM collection WHERE user_id = ? AND type = ? AND target_id = ?",
				user, type, str(target)).isEmpty());
	}

	/** The number of goods in the user's cart. */
	private static String cartCount(ShopServer s, Object user) throws SQLException {
		return str(s.query("SELECT CAST(COALESCE(SUM(CAST(n_shul AS DECIMAL(12, 2))), 0) AS INT) AS v FROM shop_car"
				+ " WHERE user_id = ?", user).get(0).get("v"));
	}

	/** Collects (insertSuccess) or, when already collected, uncollects (deleteSuccess). */
	private static Map<String, Object> toggle(ShopServer s, String type, Object target, Object user, Object dept)
			throws SQLException {
		if (user == null || String.valueOf(user).isEmpty() || target == null || String.valueOf(target).isEmpty()) {
			return ShopServer.connList(List.of(row("status", "false")));
		}
		if (s.update("DELETE FROM collection WHERE user_id = ? AND type = ? AND target_id = ?", user, type, target) > 0) {
			return ShopServer.connList(List.of(row("status", "deleteSuccess")));
		}
		s.update("INSERT INTO collection (user_id, type, target_id, dept_id) VALUES (?, ?, ?, ?)", user, type, target, dept);
		return ShopServer.connList(List.of(row("status", "insertSuccess")));
	}

	private static Integer opId(Object op) {
		if (op instanceof Number) {
			return ((Number) op).intValue();
		}
		try {
			return Integer.valueOf(String.valueOf(op).trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Record id of table OP_ID: a goods (9), a user (55), a shop of that OP_ID, or a form record. */
	private static List<Map<String, Object>> record(ShopServer s, Object id, Object op) throws SQLException {
		Integer opId = opId(op);
		if (Integer.valueOf(9).equals(opId)) {
			return s.query("SELECT * FROM caidan WHERE CAST(n_caidanid AS VARCHAR) = ?", id);
		}
		if (Integer.valueOf(55).equals(opId)) {
			List<Map<String, Object>> users = s.query("SELECT * FROM users WHERE USER_ID = ?", id);
			users.forEach(u -> {
				u.remove("USER_PWD");
				u.put("USER_PICTURE", s.picUrl(u.get("USER_PICTURE")));
				u.put("PICNAME", u.get("USER_PICTURE"));
			});
			return users;
		}
		List<Map<String, Object>> shops = s.query("SELECT * FROM shop WHERE FID = ? AND OP_ID = ?", id, String.valueOf(opId));
		if (!shops.isEmpty()) {
			return shops;
		}
		List<Map<String, Object>> values = s.query("SELECT v.ENAME, v.VAL FROM form_value v JOIN form_record r ON r.FID = v.FID"
				+ " WHERE CAST(r.FID AS VARCHAR) = ? AND r.OP_ID = ?", id, opId);
		if (values.isEmpty()) {
			return values;
		}
		Map<String, Object> rec = row("FID", String.valueOf(id), "OP_ID", String.valueOf(opId));
		for (Map<String, Object> v : values) {
			rec.put((String) v.get("ENAME"), v.get("VAL"));
		}
		return new ArrayList<>(List.of(rec));
	}

	private static Map<String, Object> shopPage(ShopServer s, List<Object> p, String method, String order)
			throws SQLException {
		int page = ((Number) p.get(0)).intValue();
		int count = ((Number) p.get(1)).intValue();
		int type = ((Number) p.get(4)).intValue();
		Object dept = p.get(3) == null || String.valueOf(p.get(3)).isEmpty() ? p.get(5) : p.get(3);
		List<Map<String, Object>> shops = dept == null || String.valueOf(dept).isEmpty()
				? s.query("SELECT * FROM shop WHERE sesame = '1'")
				: s.query("SELECT * FROM shop WHERE data_deptId = ?", dept);
		if (shops.isEmpty()) {
			return ShopServer.connList(List.of(row("noData", method)));
		}
		Map<String, Object> shop = shops.get(0);
		dept = shop.get("data_deptId");
		String by = type == 3 ? "c.sell_time DESC" : type != 2 || order == null ? "c.sort" : switch (order) {
			case "common_salenum desc" -> "c.N_XIAOL DESC";
			case "common_sell_time desc" -> "c.sell_time DESC";
			case "common_price asc" -> "CAST(c.N_CAIJIA AS DECIMAL(12, 2))";
			case "common_price desc" -> "CAST(c.N_CAIJIA AS DECIMAL(12, 2)) DESC";
			default -> "c.sort";
		};
		List<Map<String, Object>> rows = new ArrayList<>();
		if (type == 0) {
			Object user = p.get(2);
			rows.add(row("shop_name", fieldValue(shop.get("FNAME")), "shop_logo", str(shop.get("PICNAME")),
					"shop_banner", s.picUrl(shop.get("shop_banner")), "seller_user_id", str(shop.get("seller_user_id")),
					"deposit", str(shop.get("deposit")), "shop_collect", followers(s, dept),
					"isCollect", collected(s, user, "1", dept)));
			rows.get(0).put("shop_slide", s.query("SELECT picurl, COALESCE(type, '') AS type, COALESCE(goods_id, '')"
					+ " AS goods_id FROM shop_slide WHERE dept_id = ? ORDER BY sort, id", dept));
			rows.get(0).put("templateList", vouchers(s, dept, (String) user));
			rows.get(0).put("shoucang", pictured(s, s.query(SHOP_GOODS + " ORDER BY (SELECT COUNT(*) FROM collection l"
					+ " WHERE l.type = '9' AND l.target_id = CAST(c.n_caidanid AS VARCHAR)) DESC, c.n_caidanid LIMIT 3",
					dept, shop.get("FID"))));
			rows.get(0).put("xiaoliang", pictured(s, s.query(SHOP_GOODS + " ORDER BY c.N_XIAOL DESC, c.n_caidanid LIMIT 3",
					dept, shop.get("FID"))));
		}
		List<Map<String, Object>> goods = pictured(s, s.query(SHOP_GOODS + " ORDER BY " + by + ", c.n_caidanid LIMIT ? OFFSET ?",
				dept, shop.get("FID"), count, page * count));
		if (type != 0 && goods.isEmpty()) {
			return ShopServer.connList(List.of(row("noData", method)));
		}
		rows.addAll(goods);
		return ShopServer.connList(rows);
	}

	private static List<Map<String, Object>> pictured(ShopServer s, List<Map<String, Object>> rows) {
		return rows.stream().map(r -> withPicurl(s, r)).toList();
	}

	/** The row with picurl, the address of its first picture, in place of FORMERPICNAME. */
	private static Map<String, Object> withPicurl(ShopServer s, Map<String, Object> row) {
		row.put("picurl", s.picUrl(firstPic(row)));
		row.remove("FORMERPICNAME");
		return row;
	}

	private static List<String> pics(Map<String, Object> g) {
		List<String> pics = new ArrayList<>();
		for (String pic : str(g.get("FORMERPICNAME")).split("###")) {
			if (!pic.trim().isEmpty()) {
				pics.add(pic.trim());
			}
		}
		return pics;
	}

	private static String firstPic(Map<String, Object> g) {
		List<String> pics = pics(g);
		return pics.isEmpty() ? "" : pics.get(0);
	}

	private static void field(StringBuilder info, String label, Object value) {
		if (value != null && !String.valueOf(value).isEmpty()) {
			info.append("^^").append(label).append(':').append(value).append(',');
		}
	}
}
