package server;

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
 * Area cart: the cart (shop_car of goods.sql), checkout and its order, addresses,
 * invoices, coupons, red packets, delivery times, the in-store bill and paying.
 */
public class CartMethods {

	/** A user's unused coupons that are valid today, with their shop's name, address and place. */
	private static final String MY_COUPONS = "SELECT c.N_YHID, c.DEPT_ID, c.V_YHNAME, c.N_YHQJE, c.N_YHTJ,"
			+ " CAST(c.V_STARTTIME AS VARCHAR) AS V_STARTTIME, CAST(c.V_ENDTIME AS VARCHAR) AS V_ENDTIME, c.PICNAME,"
			+ " '1' AS N_FBZT, h.FNAME, h.FNAME1, h.sjdh_value AS v_dianhua, h.Y_POINT AS n_latitude,"
			+ " h.X_POINT AS n_longitude FROM user_coupon u JOIN coupon c ON c.N_YHID = u.N_YHID"
			+ " LEFT JOIN shop h ON h.FID = (SELECT MIN(FID) FROM shop WHERE data_deptId = c.DEPT_ID)"
			+ " WHERE u.user_dept_id = ? AND u.status = '1' AND " + valid("c.V_STARTTIME", "c.V_ENDTIME")
			+ " ORDER BY u.id";

	/** Coupons valid today with how many were claimed and N_FBZT "0" when the user holds one unused. */
	private static final String COUPONS = "SELECT c.N_YHID, c.DEPT_ID, c.V_YHNAME, c.N_YHQJE, c.N_YHTJ, c.N_SHUL,"
			+ " (SELECT COUNT(*) FROM user_coupon a WHERE a.N_YHID = c.N_YHID) AS usedshul,"
			+ " CASE WHEN EXISTS (SELECT 1 FROM user_coupon a WHERE a.N_YHID = c.N_YHID AND a.user_dept_id = ?"
			+ " AND a.status = '1') THEN '0' ELSE '1' END AS N_FBZT,"
			+ " CAST(c.V_STARTTIME AS VARCHAR) AS V_STARTTIME, CAST(c.V_ENDTIME AS VARCHAR) AS V_ENDTIME, c.PICNAME,"
			+ " h.FNAME, h.FNAME1, h.sjdh_value AS v_dianhua, h.Y_POINT AS n_latitude, h.X_POINT AS n_longitude"
			+ " FROM coupon c LEFT JOIN shop h ON h.FID = (SELECT MIN(FID) FROM shop WHERE data_deptId = c.DEPT_ID)"
			+ " WHERE " + valid("c.V_STARTTIME", "c.V_ENDTIME");

	/** An address with its region names. */
	private static final String ADDRESS = "SELECT a.n_shid, a.user_id, a.dept_id, a.v_shr, a.n_sjhm, a.n_guhua,"
			+ " a.shengid, s.name AS sheng, a.shiid, t.name AS shi, a.xianid, x.name AS xian, a.v_xxdz, a.n_youb,"
			+ " a.n_default FROM user_address a LEFT JOIN region s ON s.id = a.shengid LEFT JOIN region t"
			+ " ON t.id = a.shiid LEFT JOIN region x ON x.id = a.xianid"
			+ " WHERE a.user_id = ?";

	public static void register(ShopServer s) {
		s.addSchema("/cart.sql");

		// ---- cart ----

		// params: page, page size, user id, null. One row per shop of the user's cart: "gzID" the
		// shop, "shuju" its goods; an empty page answers a row naming the method.
		s.addMethod("getMyShopCar_fkg", p -> {
			String user = str(p.get(2));
			int page = ((Number) p.get(0)).intValue();
			int count = ((Number) p.get(1)).intValue();
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> d : s.query("SELECT c.dept_id FROM shop_car c JOIN caidan g ON g.n_caidanid = c.n_spid"
					+ " WHERE c.user_id = ? AND EXISTS (SELECT 1 FROM shop h WHERE h.data_deptId = c.dept_id)"
					+ " GROUP BY c.dept_id ORDER BY c.dept_id LIMIT ? OFFSET ?", user, count, page * count)) {
				List<Map<String, Object>> shop = s.query("SELECT FNAME, FNAME1, data_deptId AS DEPT_ID, zfzt_value,"
						+ " sjdh_value AS V_DIANHUA, mjyf_value AS N_MJYF, scf_value AS N_SCF, FID AS N_SFID,"
						+ " FID AS N_SHANGJIAID, N_DATETYPE AS n_datetype, qsjg_value AS N_QSJG, N_ZCFS,"
						+ " n_mainid AS N_MAINID, isHaveVip FROM shop WHERE data_deptId = ? ORDER BY FID LIMIT 1",
						d.get("dept_id"));
				shopNames(shop.get(0), "V_SHANGJIANAME", "V_DIZHI");
				List<Map<String, Object>> goods = s.query("SELECT g.n_caidanid AS N_CAIDANID, c.n_shul AS eN_SHUL,"
						+ " g.N_CAIJIA, g.N_KCL AS n_kcl, g.FORMERPICNAME, g.V_CAIMING, g.N_DBH, g.N_VIP,"
						+ " g.max_sale, COALESCE(g.goods_spec, '') AS spec_info, COALESCE(g.common_id, g.n_caidanid) AS common_id FROM shop_car c JOIN caidan g ON g.n_caidanid = c.n_spid"
						+ " WHERE c.user_id = ? AND c.dept_id = ? ORDER BY c.n_spid", user, d.get("dept_id"));
				for (Map<String, Object> g : goods) {
					String pics = (String) g.remove("FORMERPICNAME");
					g.put("PICNAME", s.picUrl(pics == null ? "" : pics.split("###")[0]));
				}
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("gzID", shop);
				row.put("shuju", goods);
				rows.add(row);
			}
			return ShopServer.connList(rows.isEmpty() ? List.of(row("getMyShopCar_fkg", "0")) : rows);
		});

		// params: records "user#goods id#insert|update|kill#quantity#shop dept#price" joined (and
		// maybe ended) by "@@". Sets the goods' quantity in the user's cart; kill or 0 removes it.
		s.addMethod("intoMyCar", p -> intoCart(s, (String) p.get(0), false));

		// ---- checkout ----

		// params: user id, first shop's dept, goods total, "". What checkout starts with: the
		// default address, the best coupon and red packet the total allows, the last invoice title,
		// and whether the shop issues invoices. The user's dept (coupons are kept by it) is the
		// dept stored with the address.
		s.addMethod("order_base_info", p -> {
			String user = str(p.get(0));
			String dept = str(p.get(1));
			BigDecimal total = dec(p.get(2));
			List<Map<String, Object>> address = s.query(ADDRESS + " ORDER BY a.n_default DESC, a.n_shid LIMIT 1", user);
			List<Map<String, Object>> yhq = new ArrayList<>();
			if (!address.isEmpty()) {
				for (Map<String, Object> c : s.query(MY_COUPONS, address.get(0).get("dept_id"))) {
					Object shop = c.get("DEPT_ID");
					if ((shop == null || dept.equals(shop)) && dec(c.get("N_YHTJ")).compareTo(total) <= 0
							&& (yhq.isEmpty() || dec(c.get("N_YHQJE")).compareTo(dec(yhq.get(0).get("money"))) > 0)) {
						yhq = new ArrayList<>(List.of(row("id", str(c.get("N_YHID")), "n_yhtj", str(c.get("N_YHTJ")),
								"money", str(c.get("N_YHQJE")))));
					}
				}
			}
			if (yhq.isEmpty()) {
				yhq.add(new LinkedHashMap<>());
			}
			List<Map<String, Object>> redpacket = new ArrayList<>();
			for (Map<String, Object> r : myPackets(s, user, "1", true)) {
				if (dec(r.get("limit")).compareTo(total) <= 0
						&& (redpacket.isEmpty() || dec(r.get("money")).compareTo(dec(redpacket.get(0).get("money"))) > 0)) {
					redpacket = new ArrayList<>(List.of(row("id", str(r.get("id")), "money", str(r.get("money")))));
				}
			}
			boolean invoices = !s.query("SELECT dept_id FROM invoice_shop WHERE dept_id = ?", dept).isEmpty();
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("yhq", yhq);
			row.put("address", address);
			row.put("fapiao", invoices ? s.query("SELECT n_fpiaoid, v_dwmc FROM user_invoice WHERE user_id = ?"
					+ " ORDER BY n_fpiaoid DESC LIMIT 1", user) : new ArrayList<>());
			row.put("redpacket", redpacket);
			row.put("invoices", String.valueOf(invoices));
			return ShopServer.connList(List.of(row));
		});

		// params: shop depts joined by "&", city id, each shop's goods "id@quantity@price" joined by
		// "#", shops joined by "&", "". The freight of each shop, keyed by its dept.
		s.addMethod("transportMoney", p -> {
			String[] depts = str(p.get(0)).split("&");
			String[] goods = str(p.get(2)).split("&", -1);
			Map<String, Object> row = new LinkedHashMap<>();
			for (int i = 0; i < depts.length; i++) {
				BigDecimal sum = BigDecimal.ZERO;
				for (String g : (i < goods.length ? goods[i] : "").split("#")) {
					String[] f = g.split("@", -1);
					if (f.length >= 3) {
						sum = sum.add(dec(f[1]).multiply(dec(f[2])));
					}
				}
				row.put(depts[i], freight(s, depts[i], sum).toPlainString());
			}
			return ShopServer.connList(List.of(row));
		});

		// params: user id, address id, invoice id, delivery time, remark, shops "dept,freight,
		// coupon money,coupon id,goods (id#quantity#price#money joined by &&),shop total,0,red packet
		// money,red packet id,goods total" joined by "@@", amount, "3", order type, buy id, points
		// (a points exchange, or null). Stores one unpaid user_order a shop (prices, freight, coupon
		// and red packet as stored; a points exchange at the goods' cash part, spending the points
		// at the shop), takes its goods out of the cart; answers the order ids joined by "," or an
		// "error" (no address of the user, goods not delivered to its city, a coupon or red packet
		// not usable, too few points).
		s.addMethod("orderSubmit", p -> {
			String user = str(p.get(0));
			if (empty(user)) {
				return error("请先登录");
			}
			List<Map<String, Object>> address = s.query(ADDRESS + " AND CAST(a.n_shid AS VARCHAR) = ?", user, str(p.get(1)));
			if (address.isEmpty()) {
				return error("请添加地址信息");
			}
			String fapiao = str(p.get(2));
			if (!empty(fapiao) && s.query("SELECT n_fpiaoid FROM user_invoice WHERE CAST(n_fpiaoid AS VARCHAR) = ?"
					+ " AND user_id = ?", fapiao, user).isEmpty()) {
				return error("发票信息不存在");
			}
			String sanshu = str(p.get(5));
			if (empty(sanshu)) {
				return error("没有可提交的商品");
			}
			String points = str(p.get(10));
			String city = str(address.get(0).get("shiid"));
			List<String[]> shops = new ArrayList<>();
			List<List<String[]>> shopGoods = new ArrayList<>();
			List<BigDecimal> sums = new ArrayList<>();
			BigDecimal all = BigDecimal.ZERO;
			for (String part : sanshu.split("@@")) {
				String[] f = part.split(",", -1);
				if (f.length < 10 || empty(f[4])) {
					return error("没有可提交的商品");
				}
				List<String[]> items = new ArrayList<>();
				BigDecimal sum = BigDecimal.ZERO;
				for (String g : f[4].split("&&")) {
					String[] q = g.split("#", -1);
					List<Map<String, Object>> found = s.query("SELECT V_CAIMING, N_CAIJIA, COALESCE(common_id, n_caidanid)"
							+ " AS product FROM caidan WHERE CAST(n_caidanid AS VARCHAR) = ?", q[0]);
					if (found.isEmpty() || q.length < 2 || dec(q[1]).signum() <= 0) {
						return error("商品不存在");
					}
					if (!delivers(s, found.get(0).get("product"), city)) {
						return error("商品【" + found.get(0).get("V_CAIMING") + "】不在配送范围");
					}
					Object price = found.get(0).get("N_CAIJIA");
					if (!empty(points)) {
						List<Map<String, Object>> exchange = s.query("SELECT N_ZFJG FROM integral_goods"
								+ " WHERE CAST(n_caidanid AS VARCHAR) = ?", q[0]);
						if (exchange.isEmpty()) {
							return error("商品不存在");
						}
						price = dec(exchange.get(0).get("N_ZFJG")).toPlainString();
					}
					items.add(new String[] { q[0], q[1], str(price) });
					sum = sum.add(dec(q[1]).multiply(dec(price)));
				}
				if (!empty(points) && !PointsMethods.covers(s, user, f[0], dec(points))) {
					return error("积分不足");
				}
				shops.add(f);
				shopGoods.add(items);
				sums.add(sum);
				all = all.add(sum);
			}
			// The coupon (one for the order) counts for its shop, a coupon for any shop and the red
			// packet for the first one.
			String[] first = shops.get(0);
			int couponShop = -1;
			BigDecimal couponMoney = BigDecimal.ZERO;
			if (!empty(first[3]) && !first[3].equals("0")) {
				for (Map<String, Object> c : s.query(MY_COUPONS, address.get(0).get("dept_id"))) {
					if (str(c.get("N_YHID")).equals(first[3])) {
						for (int i = 0; i < shops.size() && couponShop < 0; i++) {
							if ((c.get("DEPT_ID") == null || shops.get(i)[0].equals(c.get("DEPT_ID")))
									&& dec(c.get("N_YHTJ")).compareTo(sums.get(i)) <= 0) {
								couponShop = i;
								couponMoney = dec(c.get("N_YHQJE"));
							}
						}
					}
				}
				if (couponShop < 0) {
					return error("优惠券不可用");
				}
			}
			BigDecimal packetMoney = BigDecimal.ZERO;
			if (!empty(first[8]) && !first[8].equals("0")) {
				for (Map<String, Object> r : myPackets(s, user, "1", true)) {
					if (str(r.get("id")).equals(first[8]) && dec(r.get("limit")).compareTo(all) <= 0) {
						packetMoney = dec(r.get("money"));
					}
				}
				if (packetMoney.signum() == 0) {
					return error("红包不可用");
				}
			}
			List<String> ids = new ArrayList<>();
			BigDecimal paying = BigDecimal.ZERO;
			for (int i = 0; i < shops.size(); i++) {
				String[] f = shops.get(i);
				BigDecimal yunfei = freight(s, f[0], sums.get(i));
				BigDecimal yhq = i == couponShop ? couponMoney : BigDecimal.ZERO;
				BigDecimal hongbao = i == 0 ? packetMoney : BigDecimal.ZERO;
				BigDecimal payment = sums.get(i).add(yunfei).subtract(yhq).subtract(hongbao).max(BigDecimal.ZERO);
				paying = paying.add(payment);
				String id = str(s.query("SELECT CAST(order_id AS VARCHAR) AS id FROM FINAL TABLE (INSERT INTO user_order"
						+ " (user_id, dept_id, total, coupon_id, payment, status) VALUES (?, ?, ?, ?, ?, '1'))",
						user, f[0], sums.get(i).toPlainString(), i == couponShop ? first[3] : null,
						payment.toPlainString()).get(0).get("id"));
				ids.add(id);
				s.update("INSERT INTO order_delivery (order_id, n_shid, fapiao_id, v_shsj, v_bz, yunfei, yhqje, hongbao_id,"
						+ " hongbaojine, ordertype, buyid, n_sxjf) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", id,
						address.get(0).get("n_shid"), empty(fapiao) ? null : fapiao, p.get(3), p.get(4),
						yunfei.toPlainString(), yhq.toPlainString(), i == 0 && packetMoney.signum() > 0 ? first[8] : null,
						hongbao.toPlainString(), p.get(8), p.get(9), empty(points) ? null : points);
				if (!empty(points)) {
					PointsMethods.spend(s, user, f[0], Integer.parseInt(points));
				}
				for (String[] g : shopGoods.get(i)) {
					s.update("INSERT INTO order_goods (order_id, n_spid, n_shul, n_price) VALUES (?, ?, ?, ?)", id, g[0], g[1], g[2]);
					s.update("DELETE FROM shop_car WHERE user_id = ? AND CAST(n_spid AS VARCHAR) = ?", user, g[0]);
				}
				if (i == couponShop) {
					s.update("UPDATE user_coupon SET status = '2', order_id = ? WHERE id = (SELECT MIN(id) FROM user_coupon"
							+ " WHERE CAST(N_YHID AS VARCHAR) = ? AND user_dept_id = ? AND status = '1')",
							id, first[3], address.get(0).get("dept_id"));
				}
				if (i == 0 && packetMoney.signum() > 0) {
					s.update("UPDATE user_red_packet SET status = '2', order_id = ? WHERE CAST(id AS VARCHAR) = ?", id, first[8]);
				}
			}
			return ShopServer.connList(List.of(row("status", "true", "id", String.join(",", ids),
					"total", paying.toPlainString())));
		});

		// no params. The delivery time slots and days offered.
		s.addMethod("getDeliveTime", p -> {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("INI_SHSJD", s.query("SELECT N_SHSJDID, V_SHSJD FROM delive_hour ORDER BY sort, N_SHSJDID"));
			row.put("ini_shsj", s.query("SELECT N_SHSJID, V_SHSJNAME FROM delive_day ORDER BY sort, N_SHSJID"));
			return ShopServer.connList(List.of(row));
		});

		// ---- addresses (region names from goods.sql) ----

		// params: user dept, user id, address id (or null for all). The user's addresses, the
		// default first.
		// No addresses at all: the getUserAddress marker row (BargainActivity keeps its list then).
		s.addMethod("getUserAddress", p -> empty(str(p.get(2)))
				? ShopServer.connList(orMarker(s.query(ADDRESS + " ORDER BY a.n_default DESC, a.n_shid", str(p.get(1)))))
				: ShopServer.connList(s.query(ADDRESS + " AND CAST(a.n_shid AS VARCHAR) = ?", str(p.get(1)), str(p.get(2)))));

		// params: name, phone, province, city, county ids, detail, user id, dept, default "1"/"0",
		// address id ("" for a new one), "". Answers status and the address id.
		s.addMethod("updateUserAddress", p -> {
			String user = str(p.get(6));
			if (empty(user) || empty(str(p.get(1))) || empty(str(p.get(2))) || empty(str(p.get(5)))) {
				return ShopServer.connList(List.of(row("status", "false")));
			}
			String id = str(p.get(9));
			if (empty(id)) {
				id = str(s.query("SELECT CAST(n_shid AS VARCHAR) AS id FROM FINAL TABLE (INSERT INTO user_address"
						+ " (user_id, dept_id, v_shr, n_sjhm, shengid, shiid, xianid, v_xxdz, n_default)"
						+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, '0'))", user, p.get(7), p.get(0), p.get(1), p.get(2), p.get(3),
						p.get(4), p.get(5)).get(0).get("id"));
			} else if (s.update("UPDATE user_address SET v_shr = ?, n_sjhm = ?, shengid = ?, shiid = ?, xianid = ?, v_xxdz = ?"
					+ " WHERE CAST(n_shid AS VARCHAR) = ? AND user_id = ?", p.get(0), p.get(1), p.get(2), p.get(3), p.get(4),
					p.get(5), id, user) == 0) {
				return ShopServer.connList(List.of(row("status", "false")));
			}
			if ("1".equals(p.get(8))) {
				setDefault(s, user, id);
			}
			return ShopServer.connList(List.of(row("status", "true", "id", id)));
		});

		// params: user id, address id, "delete".
		s.addMethod("deleteAddress", p -> ShopServer.connList(List.of(row("status", String.valueOf(s.update(
				"DELETE FROM user_address WHERE user_id = ? AND CAST(n_shid AS VARCHAR) = ?", str(p.get(0)), str(p.get(1))) > 0)))));

		// params: user id, address id, "1", "". Makes it the user's default address.
		s.addMethod("updateDefaultAddress", p -> ShopServer.connList(List.of(row("status",
				String.valueOf(setDefault(s, str(p.get(0)), str(p.get(1))))))));

		// params: name, phone, fixed phone, province, city, county ids, detail, zip code, user id,
		// dept. Answers bool and the new id as pkid.
		s.addMethod("saveOrderAddr_SouBao", p -> {
			if (empty(str(p.get(8))) || empty(str(p.get(1))) || empty(str(p.get(3)))) {
				return ShopServer.connList(List.of(row("bool", "false")));
			}
			return ShopServer.connList(List.of(row("bool", "true", "pkid", str(s.query("SELECT CAST(n_shid AS VARCHAR) AS id"
					+ " FROM FINAL TABLE (INSERT INTO user_address (v_shr, n_sjhm, n_guhua, shengid, shiid, xianid, v_xxdz,"
					+ " n_youb, user_id, dept_id, n_default) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, '0'))", p.get(0), p.get(1),
					p.get(2), p.get(3), p.get(4), p.get(5), p.get(6), p.get(7), p.get(8), p.get(9)).get(0).get("id")))));
		});

		// params: address id, user id. Makes it the user's default address.
		s.addMethod("setAddrByUserId_SouBao", p -> ShopServer.connList(List.of(row("bool",
				String.valueOf(setDefault(s, str(p.get(1)), str(p.get(0))))))));

		// params: user id, dept, address id (or null for all).
		s.addMethod("getAddrByUserId_SouBao", p -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> a : s.query(ADDRESS + " ORDER BY a.n_default DESC, a.n_shid", str(p.get(0)))) {
				if (empty(str(p.get(2))) || str(p.get(2)).equals(str(a.get("n_shid")))) {
					rows.add(row("addrId", str(a.get("n_shid")), "proName", str(a.get("sheng")), "cityName", str(a.get("shi")),
							"countryName", str(a.get("xian")), "custName", str(a.get("v_shr")), "particularAddr",
							str(a.get("sheng")) + str(a.get("shi")) + str(a.get("xian")) + str(a.get("v_xxdz")),
							"telNum", str(a.get("n_guhua")), "postCode", str(a.get("n_youb")), "phoneNum",
							str(a.get("n_sjhm")), "defoultAddr", str(a.get("n_default"))));
				}
			}
			return ShopServer.connList(rows);
		});

		// params: address id, name, phone, fixed phone, province, city, county ids, detail, zip
		// code, user id. Answers bool and the id as n_shid.
		s.addMethod("updateOrderAddress", p -> ShopServer.connList(List.of(row("bool", String.valueOf(s.update(
				"UPDATE user_address SET v_shr = ?, n_sjhm = ?, n_guhua = ?, shengid = ?, shiid = ?, xianid = ?, v_xxdz = ?,"
						+ " n_youb = ? WHERE CAST(n_shid AS VARCHAR) = ? AND user_id = ?", p.get(1), p.get(2), p.get(3), p.get(4),
				p.get(5), p.get(6), p.get(7), p.get(8), str(p.get(0)), str(p.get(9))) > 0), "n_shid", str(p.get(0))))));

		// params: address id, user id.
		s.addMethod("delete_OrderAddress", p -> ShopServer.connList(List.of(row("bool", String.valueOf(s.update(
				"DELETE FROM user_address WHERE CAST(n_shid AS VARCHAR) = ? AND user_id = ?", str(p.get(0)), str(p.get(1))) > 0)))));

		// ---- invoices ----

		// params: user id, dept, invoice id (or null for all). The user's invoice titles.
		s.addMethod("getFpxx_SouBao", p -> {
			String sql = "SELECT n_fpiaoid, v_dwmc, v_fplxname, v_fpnrname, v_fpttname, v_fpsh FROM user_invoice"
					+ " WHERE user_id = ?";
			return empty(str(p.get(2))) ? ShopServer.connList(s.query(sql + " ORDER BY n_fpiaoid", str(p.get(0))))
					: ShopServer.connList(s.query(sql + " AND CAST(n_fpiaoid AS VARCHAR) = ?", str(p.get(0)), str(p.get(2))));
		});

		// params: kind, 个人/单位, company ["@@" tax number], content, user id, dept. Answers bool
		// and the new id as pkid; a 单位 title needs a company name.
		s.addMethod("saveOrderFpxx_SouBao", p -> {
			String[] dwmc = str(p.get(2)).split("@@", -1);
			if (empty(str(p.get(4))) || ("单位".equals(p.get(1)) && dwmc[0].isEmpty())) {
				return ShopServer.connList(List.of(row("bool", "false")));
			}
			return ShopServer.connList(List.of(row("bool", "true", "pkid", str(s.query("SELECT CAST(n_fpiaoid AS VARCHAR) AS id"
					+ " FROM FINAL TABLE (INSERT INTO user_invoice (v_fplxname, v_fpttname, v_dwmc, v_fpsh, v_fpnrname, user_id,"
					+ " dept_id) VALUES (?, ?, ?, ?, ?, ?, ?))", p.get(0), p.get(1), dwmc[0], dwmc.length > 1 ? dwmc[1] : null,
					p.get(3), p.get(4), p.get(5)).get(0).get("id")))));
		});

		// params: invoice id, kind, 个人/单位, company ["@@" tax number], content, user id.
		s.addMethod("updateOrderFpxx", p -> {
			String[] dwmc = str(p.get(3)).split("@@", -1);
			boolean ok = !("单位".equals(p.get(2)) && dwmc[0].isEmpty()) && s.update("UPDATE user_invoice SET v_fplxname = ?,"
					+ " v_fpttname = ?, v_dwmc = ?, v_fpsh = ?, v_fpnrname = ? WHERE CAST(n_fpiaoid AS VARCHAR) = ? AND user_id = ?",
					p.get(1), p.get(2), dwmc[0], dwmc.length > 1 ? dwmc[1] : null, p.get(4), str(p.get(0)), str(p.get(5))) > 0;
			return ShopServer.connList(List.of(row("bool", String.valueOf(ok))));
		});

		// params: invoice id, user id.
		s.addMethod("delete_OrderFpxx", p -> ShopServer.connList(List.of(row("bool", String.valueOf(s.update(
				"DELETE FROM user_invoice WHERE CAST(n_fpiaoid AS VARCHAR) = ? AND user_id = ?", str(p.get(0)), str(p.get(1))) > 0)))));

		// ---- coupons ----

		// params: user dept, "", project. The user's unused coupons.
		s.addMethod("myYHQ", p -> ShopServer.connList(couponShops(s, s.query(MY_COUPONS, str(p.get(0))))));

		// params: user dept, shop depts joined by "&", project. The user's unused coupons for those
		// shops or for any shop.
		s.addMethod("myYHQwhenPay", p -> {
			List<String> depts = List.of(str(p.get(1)).split("&"));
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> c : s.query(MY_COUPONS, str(p.get(0)))) {
				if (c.get("DEPT_ID") == null || depts.contains(c.get("DEPT_ID"))) {
					rows.add(c);
				}
			}
			return ShopServer.connList(couponShops(s, rows));
		});

		// params: coupon id, user dept. Drops the user's unused one.
		s.addMethod("delUserYHQ", p -> flag(s.update("DELETE FROM user_coupon WHERE CAST(N_YHID AS VARCHAR) = ?"
				+ " AND user_dept_id = ? AND status = '1'", str(p.get(0)), str(p.get(1))) > 0));

		// params: user dept, project, 0, 1. Coupons to claim.
		s.addMethod("getYHList", p -> ShopServer.connList(couponShops(s, s.query(COUPONS + " ORDER BY c.N_YHID", str(p.get(0))))));

		// params: user dept, project, 0, 1, shop depts joined by "&". Coupons of those shops.
		s.addMethod("getYHList2", p -> {
			List<String> depts = List.of(str(p.get(4)).split("&"));
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> c : s.query(COUPONS + " ORDER BY c.N_YHID", str(p.get(0)))) {
				if (depts.contains(c.get("DEPT_ID"))) {
					c.put("used", String.valueOf("0".equals(c.get("N_FBZT")))); // the surprise page: claimed
					rows.add(c);
				}
			}
			return ShopServer.connList(couponShops(s, rows));
		});

		// params: coupon id, 1, user dept. Claims it: flag "false" when the user still holds an
		// unused one, all were given out, or it isn't valid today.
		s.addMethod("getYHQ", p -> {
			String dept = str(p.get(2));
			List<Map<String, Object>> c = s.query(COUPONS + " AND CAST(c.N_YHID AS VARCHAR) = ?", dept, str(p.get(0)));
			boolean ok = !empty(dept) && !c.isEmpty() && "1".equals(c.get(0).get("N_FBZT"))
					&& (dec(c.get(0).get("N_SHUL")).signum() == 0
							|| dec(c.get(0).get("usedshul")).compareTo(dec(c.get(0).get("N_SHUL"))) < 0);
			if (ok) {
				s.update("INSERT INTO user_coupon (N_YHID, user_dept_id) VALUES (?, ?)", c.get(0).get("N_YHID"), dept);
			}
			return flag(ok);
		});

		// params: project, coupon id. One coupon's details.
		s.addMethod("getYHInfo", p -> ShopServer.connList(s.query("SELECT V_YHNAME, CAST(V_STARTTIME AS VARCHAR) || ' - '"
				+ " || CAST(V_ENDTIME AS VARCHAR) AS V_YHSJ, N_YHTJ, N_YHQJE, V_YHBZ FROM coupon WHERE CAST(N_YHID AS VARCHAR) = ?",
				str(p.get(1)))));

		// ---- red packets ----

		// params: page, page size, user id, type, null. Type 1/2/3: the user's unused / used /
		// expired red packets; otherwise the platform's red packets valid today, "istrue" when the
		// user may still take one.
		s.addMethod("redpacketList", p -> {
			int page = ((Number) p.get(0)).intValue();
			int count = ((Number) p.get(1)).intValue();
			int type = ((Number) p.get(3)).intValue();
			String user = str(p.get(2));
			List<Map<String, Object>> rows = type == 1 ? myPackets(s, user, "1", true)
					: type == 2 ? myPackets(s, user, "2", null) : type == 3 ? myPackets(s, user, "1", false)
							: s.picUrls(s.query("SELECT r.id, r.title, r.money AS price, r.lim AS \"limit\", CAST(r.end_time AS VARCHAR) AS endtime,"
									+ " r.eachlimit, r.img, (SELECT COUNT(*) FROM user_red_packet u WHERE u.packet_id = r.id) AS giveout,"
									+ " CASE WHEN (SELECT COUNT(*) FROM user_red_packet u WHERE u.packet_id = r.id AND u.user_id = ?)"
									+ " < r.eachlimit AND (r.total = 0 OR (SELECT COUNT(*) FROM user_red_packet u WHERE u.packet_id = r.id)"
									+ " < r.total) THEN 'true' ELSE 'false' END AS istrue FROM red_packet r WHERE "
									+ valid("r.start_time", "r.end_time") + " ORDER BY r.id", user), "img");
			return ShopServer.connList(rows.subList(Math.min(rows.size(), page * count), Math.min(rows.size(), (page + 1) * count)));
		});

		// params: user id, red packet id, null. Takes one: status "false" when the user may not.
		s.addMethod("getRedpacket", p -> {
			String user = str(p.get(0));
			boolean ok = false;
			for (Map<String, Object> r : s.query("SELECT r.id, r.eachlimit, r.total, (SELECT COUNT(*) FROM user_red_packet u"
					+ " WHERE u.packet_id = r.id) AS giveout, (SELECT COUNT(*) FROM user_red_packet u WHERE u.packet_id = r.id"
					+ " AND u.user_id = ?) AS mine FROM red_packet r WHERE CAST(r.id AS VARCHAR) = ? AND "
					+ valid("r.start_time", "r.end_time"), user, str(p.get(1)))) {
				ok = !empty(user) && ((Number) r.get("mine")).intValue() < ((Number) r.get("eachlimit")).intValue()
						&& (((Number) r.get("total")).intValue() == 0
								|| ((Number) r.get("giveout")).intValue() < ((Number) r.get("total")).intValue());
				if (ok) {
					s.update("INSERT INTO user_red_packet (packet_id, user_id) VALUES (?, ?)", r.get("id"), user);
				}
			}
			return ShopServer.connList(List.of(row("status", String.valueOf(ok))));
		});

		// ---- the in-store bill and paying ----

		// params: user id, shop dept id, amount, coupon id, amount to pay; answers the new order id
		s.addMethod("saveMaiDanOrder", p -> ShopServer.connList(s.query(
				"SELECT CAST(order_id AS VARCHAR) AS id FROM FINAL TABLE (INSERT INTO user_order"
						+ " (user_id, dept_id, total, coupon_id, payment, status) VALUES (?, ?, ?, ?, ?, '1'))",
				p.get(0), p.get(1), p.get(2), p.get(3), p.get(4))));
		// params: goods name, "", order id, amount in fen, "", ""; answers the prepay id
		s.addMethod("requestScanPayService", p -> ShopServer.connList(s.query(
				"SELECT CAST(id AS VARCHAR) AS prepay_id FROM FINAL TABLE (INSERT INTO pay_request"
						+ " (order_id, amount, channel) VALUES (?, ?, 'weixin'))",
				p.get(2), p.get(3))));
		// params: order id, amount in fen; answers the trade number
		s.addMethod("unionPayNumber", p -> ShopServer.connList(s.query(
				"SELECT CAST(id AS VARCHAR) AS unionPayNumber FROM FINAL TABLE (INSERT INTO pay_request"
						+ " (order_id, amount, channel) VALUES (?, ?, 'unionpay'))",
				p.get(0), p.get(1))));
		// params: order ids joined by ",", user id, new status; only unpaid orders of that user
		// change, and all of them must
		s.addMethod("update_Ddzt_moreDingdan", p -> {
			String[] ids = str(p.get(0)).split(",");
			int changed = 0;
			for (String id : ids) {
				changed += s.update("UPDATE user_order SET status = ? WHERE CAST(order_id AS VARCHAR) = ? AND user_id = ?"
						+ " AND status = '1'", p.get(2), id, p.get(1));
			}
			return flag(changed == ids.length);
		});
		// params: recharge id, user id
		s.addMethod("updateChongzhiStatus", p -> flag(s.update(
				"UPDATE user_recharge SET status = '2' WHERE CAST(id AS VARCHAR) = ? AND user_id = ? AND status = '1'",
				p.get(0), p.get(1)) > 0));
	}

	/**
	 * Sets the quantity of each record's goods in the user's cart, kill or a quantity of 0 removes
	 * it: records "user#goods id#insert|update|kill#quantity#shop dept#..." joined (and maybe ended)
	 * by "@@". With userDept the sixth field is the user's dept, stored with the goods.
	 */
	static Map<String, Object> intoCart(ShopServer s, String records, boolean userDept) throws SQLException {
		if (empty(records)) {
			return ShopServer.connList(List.of(row("status", "false")));
		}
		for (String record : records.split("@@")) {
			if (record.isEmpty()) {
				continue;
			}
			String[] f = record.split("#", -1);
			if (f.length < 5 || f[0].isEmpty()
					|| s.query("SELECT n_caidanid FROM caidan WHERE CAST(n_caidanid AS VARCHAR) = ?", f[1]).isEmpty()) {
				return ShopServer.connList(List.of(row("status", "false")));
			}
			if (f[2].equals("kill") || new BigDecimal(f[3]).signum() <= 0) {
				s.update("DELETE FROM shop_car WHERE user_id = ? AND CAST(n_spid AS VARCHAR) = ?", f[0], f[1]);
			} else {
				s.update("MERGE INTO shop_car (user_id, n_spid, dept_id, n_shul) KEY (user_id, n_spid) VALUES (?, ?, ?, ?)",
						f[0], Integer.valueOf(f[1]), f[4], f[3]);
				if (userDept) {
					s.update("UPDATE shop_car SET user_dept_id = ? WHERE user_id = ? AND n_spid = ?",
							f.length > 5 ? f[5] : null, f[0], Integer.valueOf(f[1]));
				}
			}
		}
		return ShopServer.connList(List.of(row("status", "true")));
	}

	private static Map<String, Object> error(String text) {
		return ShopServer.connList(List.of(row("error", text)));
	}

	private static List<Map<String, Object>> orMarker(List<Map<String, Object>> addresses) {
		return addresses.isEmpty() ? List.of(row("getUserAddress", "false")) : addresses;
	}

	/** SQL: today lies in [start, end]; a missing bound is open. */
	private static String valid(String start, String end) {
		return "(" + start + " IS NULL OR " + start + " <= CURRENT_DATE) AND (" + end + " IS NULL OR " + end
				+ " >= CURRENT_DATE)";
	}

	/** Null, "" and "null" count as empty, as the app's StrUtils has it. */
	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty() || s.equals("null");
	}

	private static BigDecimal dec(Object o) {
		String s = str(o).trim();
		return empty(s) ? BigDecimal.ZERO : new BigDecimal(s);
	}

	/** The shop's name and address: FNAME and FNAME1 read as "label:value#...", first value. */
	private static void shopNames(Map<String, Object> shop, String nameKey, String addressKey) {
		shop.put(nameKey, firstValue(shop.remove("FNAME")));
		shop.put(addressKey, firstValue(shop.remove("FNAME1")));
	}

	private static String firstValue(Object text) {
		String[] f = str(text).split("#")[0].split(":", 2);
		return f.length > 1 ? f[1] : null;
	}

	/** The coupons with their shop's name and address (explain, v_dizhi) and the address of their picture. */
	static List<Map<String, Object>> couponShops(ShopServer s, List<Map<String, Object>> coupons) {
		for (Map<String, Object> c : coupons) {
			shopNames(c, "explain", "v_dizhi");
			c.put("PICNAME", s.picUrl(c.get("PICNAME")));
		}
		return coupons;
	}

	/** The user's red packets of a status; current true: valid today, false: expired, null: any. */
	private static List<Map<String, Object>> myPackets(ShopServer s, String user, String status, Boolean current)
			throws SQLException {
		return s.query("SELECT u.id, r.title, CAST(r.start_time AS VARCHAR) AS \"start\", CAST(r.end_time AS VARCHAR)"
				+ " AS endtime, r.money, r.lim AS \"limit\", u.order_id FROM user_red_packet u JOIN red_packet r"
				+ " ON r.id = u.packet_id WHERE u.user_id = ? AND u.status = ?"
				+ (current == null ? "" : current ? " AND " + valid("r.start_time", "r.end_time")
						: " AND r.end_time < CURRENT_DATE")
				+ " ORDER BY u.id", user, status);
	}

	/**
	 * A shop's freight for goods worth sum: none for self pick-up or in-shop (N_ZCFS 2/3) unless
	 * n_mainid is 2; else scf_value, unless mjyf_value is set and the goods reach it.
	 */
	private static BigDecimal freight(ShopServer s, String dept, BigDecimal sum) throws SQLException {
		List<Map<String, Object>> shop = s.query("SELECT N_ZCFS, n_mainid, scf_value, mjyf_value FROM shop"
				+ " WHERE data_deptId = ? ORDER BY FID LIMIT 1", dept);
		if (shop.isEmpty()) {
			return BigDecimal.ZERO;
		}
		Map<String, Object> h = shop.get(0);
		if (("2".equals(h.get("N_ZCFS")) || "3".equals(h.get("N_ZCFS"))) && !"2".equals(h.get("n_mainid"))) {
			return BigDecimal.ZERO;
		}
		BigDecimal mjyf = dec(h.get("mjyf_value"));
		return mjyf.signum() != 0 && sum.compareTo(mjyf) >= 0 ? BigDecimal.ZERO : dec(h.get("scf_value"));
	}

	/** Whether a product is delivered to the city (goods_area of goods.sql names none, or that one). */
	static boolean delivers(ShopServer s, Object product, Object city) throws SQLException {
		return s.query("SELECT 1 FROM goods_area WHERE CAST(common_id AS VARCHAR) = ?", str(product)).isEmpty()
				|| !s.query("SELECT 1 FROM goods_area WHERE CAST(common_id AS VARCHAR) = ? AND shi_id = ?", str(product), city).isEmpty();
	}

	/** Makes the address the user's only default one; false when it isn't the user's. */
	private static boolean setDefault(ShopServer s, String user, String id) throws SQLException {
		if (s.query("SELECT 1 FROM user_address WHERE user_id = ? AND CAST(n_shid AS VARCHAR) = ?", user, id).isEmpty()) {
			return false;
		}
		s.update("UPDATE user_address SET n_default = CASE WHEN CAST(n_shid AS VARCHAR) = ? THEN '1' ELSE '0' END"
				+ " WHERE user_id = ?", id, user);
		return true;
	}
}
