package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Goods area methods (shop pages, cart by shop, order preview / in-shop orders) over goods.sql.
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
		// "id&&pictures&&名称:..,^^现价:..,^^..," each followed by "&&~~", then "@#@".
		s.addMethod("getChildTableInfo_souBao", p -> {
			int page = ((Number) p.get(4)).intValue();
			int size = ((Number) p.get(5)).intValue();
			StringBuilder info = new StringBuilder(CHILD_HEADER);
			for (Map<String, Object> g : s.query("SELECT * FROM caidan WHERE shop_fid = ? AND n_lbid = ?"
					+ " ORDER BY sort, n_caidanid LIMIT ? OFFSET ?", p.get(0), p.get(9), size, page * size)) {
				info.append(g.get("n_caidanid")).append("&&")
						.append(g.get("FORMERPICNAME") == null ? "" : g.get("FORMERPICNAME")).append("&&")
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
		s.addMethod("intoMyShopCar", p -> {
			String records = (String) p.get(0);
			if (records == null || records.isEmpty()) {
				return ShopServer.connList(List.of(row("status", "false")));
			}
			for (String record : records.split("@@")) {
				if (record.isEmpty()) {
					continue;
				}
				String[] f = record.split("#", -1);
				if (f.length < 5 || f[0].isEmpty()
						|| s.query("SELECT n_caidanid FROM caidan WHERE n_caidanid = ?", f[1]).isEmpty()) {
					return ShopServer.connList(List.of(row("status", "false")));
				}
				if (f[2].equals("kill") || new BigDecimal(f[3]).signum() <= 0) {
					s.update("DELETE FROM shop_car WHERE user_id = ? AND n_spid = ?", f[0], f[1]);
				} else {
					s.update("MERGE INTO shop_car (user_id, n_spid, dept_id, n_shul, user_dept_id) KEY (user_id, n_spid)"
							+ " VALUES (?, ?, ?, ?, ?)", f[0], f[1], f[4], f[3], f.length > 5 ? f[5] : null);
				}
			}
			return ShopServer.connList(List.of(row("status", "true")));
		});

		// params: user id, user dept, shop dept, shop FID, goods "id@quantity@price" joined by
		// "#", desk (or null), remark, points (or null). Stores the order as an unpaid user_order
		// (cart.sql) with its details; answers its id and total (the sum of quantity x price).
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
			String id = (String) s.query("SELECT CAST(order_id AS VARCHAR) AS id FROM FINAL TABLE (INSERT INTO user_order"
					+ " (user_id, dept_id, total, payment, status) VALUES (?, ?, ?, ?, '1'))",
					p.get(0), p.get(2), total.toPlainString(), total.toPlainString()).get(0).get("id");
			s.update("INSERT INTO order_detail (order_id, user_dept_id, shop_fid, v_desk, v_bz, n_sxjf) VALUES (?, ?, ?, ?, ?, ?)",
					id, p.get(1), p.get(3), p.get(5), p.get(6), p.get(7));
			for (String[] f : items) {
				s.update("INSERT INTO order_goods (order_id, n_spid, n_shul, n_price) VALUES (?, ?, ?, ?)",
						id, f[0], f[1], f[2]);
			}
			return ShopServer.connList(List.of(row("status", "true", "id", id,
					"total", total.toPlainString())));
		});
	}

	private static void field(StringBuilder info, String label, Object value) {
		if (value != null && !String.valueOf(value).isEmpty()) {
			info.append("^^").append(label).append(':').append(value).append(',');
		}
	}

	private static Map<String, Object> row(String... keyValues) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			row.put(keyValues[i], keyValues[i + 1]);
		}
		return row;
	}
}
