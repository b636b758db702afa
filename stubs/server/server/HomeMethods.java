package server;

import static server.ShopServer.fieldValue;
import static server.ShopServer.flag;
import static server.ShopServer.row;
import static server.ShopServer.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Area home: the home page, channels, flash sales, group buying, bargains, 美食中国, featured shops,
 * health recharges, red packets and vouchers (tables in home.sql; goods, shops and the rest are
 * the other areas' tables).
 */
public class HomeMethods {

	/** The first picture of goods g (caidan). */
	private static final String PIC = "CASE WHEN LOCATE('###', g.FORMERPICNAME) > 0"
			+ " THEN LEFT(g.FORMERPICNAME, LOCATE('###', g.FORMERPICNAME) - 1) ELSE g.FORMERPICNAME END";
	/** Goods g of the row's n_caidanid x and its shop sh. */
	private static final String GOODS = " JOIN caidan g ON g.n_caidanid = x.n_caidanid JOIN shop sh ON sh.FID = g.shop_fid";
	private static final String RUNNING = "x.start_time <= LOCALTIMESTAMP AND x.end_time > LOCALTIMESTAMP";
	private static final String TOMORROW = "CAST(DATEADD('DAY', 1, CURRENT_DATE) AS TIMESTAMP)";
	/** What is still to cut off bargain ub of offer x on goods g: from the price of its spec (ub.goods_id), if any. */
	private static final String CHAJIA = "GREATEST(COALESCE((SELECT CAST(sg.N_CAIJIA AS DECIMAL(12, 2)) FROM caidan sg"
			+ " WHERE CAST(sg.n_caidanid AS VARCHAR) = ub.goods_id), CAST(g.N_CAIJIA AS DECIMAL(12, 2)))"
			+ " - CAST(x.final_price AS DECIMAL(12, 2)) - ub.cut_money, 0)";
	private static final String BARGAIN_END = "DATEADD('HOUR', x.hours, ub.created)";
	/** Status of group t on offer o: "1" full, "2" timed out, "0" open. */
	private static final String GROUP_STATUS = "CASE WHEN 1 + (SELECT COUNT(*) FROM group_member gm WHERE gm.groupid = t.groupid)"
			+ " >= o.people THEN '1' WHEN t.end_time <= LOCALTIMESTAMP THEN '2' ELSE '0' END";
	private static final String[] LIMIT_TITLES = { "正在疯抢", "即将售罄", "即将开抢", "明日预告" };

	public static void register(ShopServer s) {
		s.addSchema("/home.sql");

		// params: page, count, user id, "", "". Page 0: every section of the home page in one row;
		// later pages: the next goods (or the homePageInfo marker when there are none).
		s.addMethod("homePageInfo", p -> {
			int page = (Integer) p.get(0);
			int count = (Integer) p.get(1);
			String user = str(p.get(2));
			List<Map<String, Object>> goods = s.picUrls(s.query("SELECT CAST(g.n_caidanid AS VARCHAR) AS n_caidanid,"
					+ " g.V_CAIMING AS v_caiming, g.N_CAIJIA AS n_caijia, " + PIC + " AS picurl, sh.data_deptId AS dept_id"
					+ " FROM caidan g JOIN shop sh ON sh.FID = g.shop_fid ORDER BY g.sort, g.n_caidanid LIMIT ? OFFSET ?",
					count, page * count));
			if (page > 0) {
				return ShopServer.connList(List.of(goods.isEmpty() ? row("homePageInfo", "false") : row("goods", goods)));
			}
			Map<String, Object> home = new LinkedHashMap<>();
			home.put("image", s.query("SELECT picurl, type, dept_id, goods_id, panduan FROM home_banner"
					+ " WHERE place = 'home' ORDER BY sort, id"));
			home.put("mainlist", s.picUrls(s.query("SELECT m.v_mainname AS mainname, c.picurl, c.type, c.cat_id FROM main_menu m"
					+ " LEFT JOIN channel c ON c.n_mainid = m.n_mainid WHERE NOT EXISTS (SELECT 1 FROM user_channel"
					+ " WHERE user_id = ?) OR m.n_mainid IN (SELECT n_mainid FROM user_channel WHERE user_id = ?)"
					+ " ORDER BY m.sort, m.n_mainid", user, user)));
			String groupRunning = "x.starttime <= LOCALTIMESTAMP AND x.endtime > LOCALTIMESTAMP";
			List<Map<String, Object>> group = s.picUrls(s.query("SELECT CAST(x.id AS VARCHAR) AS id, CAST(g.n_caidanid AS VARCHAR)"
					+ " AS goods_id, sh.data_deptId AS dept_id, " + PIC + " AS picurl, g.V_CAIMING AS goods_name,"
					+ " g.N_CAIJIA AS goods_price, x.people AS count, x.group_price AS groupbuy_price FROM group_offer x"
					+ GOODS + " WHERE " + groupRunning + " ORDER BY x.endtime, x.id"));
			home.put("group", group);
			if (!group.isEmpty()) {
				home.put("groupjiange", s.query("SELECT MIN(DATEDIFF('SECOND', LOCALTIMESTAMP, x.endtime)) AS j"
						+ " FROM group_offer x WHERE " + groupRunning).get(0).get("j"));
			}
			home.put("discount", s.picUrls(s.query("SELECT CAST(x.id AS VARCHAR) AS id, CAST(g.n_caidanid AS VARCHAR) AS goods_id,"
					+ " sh.data_deptId AS dept_id, " + PIC + " AS picurl, g.V_CAIMING AS goods_name, g.N_CAIJIA AS goods_price,"
					+ " x.discount_caijia AS discount_price, EXTRACT(HOUR FROM x.start_time) AS time,"
					+ " DATEDIFF('SECOND', LOCALTIMESTAMP, x.end_time) AS jiange FROM flash_sale x" + GOODS
					+ " WHERE " + RUNNING + " ORDER BY x.end_time, x.id")));
			home.put("new_goods", s.picUrls(s.query("SELECT CAST(g.n_caidanid AS VARCHAR) AS goods_id, sh.data_deptId AS dept_id,"
					+ " " + PIC + " AS goods_image, g.V_CAIMING AS goods_name, g.N_CAIJIA AS goods_price,"
					+ " COALESCE(g.N_YUANJIA, g.N_CAIJIA) AS market_price FROM home_pick x" + GOODS
					+ " WHERE x.section = 'new_goods' ORDER BY x.sort, x.id"), "goods_image"));
			home.put("good_shop", s.picUrls(names(s.query("SELECT sh.data_deptId AS shop_id, sh.PICNAME AS shop_logo, sh.FNAME,"
					+ " CASE WHEN EXISTS (SELECT 1 FROM collection c WHERE c.user_id = ? AND c.type = '1'"
					+ " AND c.target_id = sh.data_deptId) THEN 'true' ELSE 'false' END AS collected"
					+ " FROM featured_shop f JOIN shop sh ON sh.FID = f.FID ORDER BY f.sort, f.FID", user)), "shop_logo"));
			home.put("good_brand", s.picUrls(s.query("SELECT picurl AS brand_pic, CAST(n_caidanid AS VARCHAR) AS goodsid,"
					+ " shop_id FROM home_pick WHERE section = 'good_brand' ORDER BY sort, id"), "brand_pic"));
			home.put("bargain", s.picUrls(s.query("SELECT CAST(x.id AS VARCHAR) AS id, g.V_CAIMING AS goods_name, g.N_CAIJIA AS goods_price,"
					+ " " + PIC + " AS picurl, (SELECT COUNT(*) FROM user_bargain ub WHERE ub.offer_id = x.id AND " + CHAJIA
					+ " = 0) AS time FROM bargain_offer x" + GOODS + " WHERE " + RUNNING + " ORDER BY x.end_time, x.id")));
			home.put("goods", goods);
			return ShopServer.connList(List.of(home));
		});

		// params: user id, "0" asks whether the new-user red packets can be claimed, "1" claims
		// them (once a user: they become the user's unused red packets), "".
		s.addMethod("userRedpacket", p -> {
			String user = str(p.get(0));
			boolean claimable = !user.isEmpty()
					&& !s.query("SELECT n.packet_id FROM newuser_packet n JOIN red_packet r ON r.id = n.packet_id"
							+ " WHERE r.end_time >= CURRENT_DATE").isEmpty()
					&& s.query("SELECT id FROM user_red_packet WHERE user_id = ? AND packet_id IN"
							+ " (SELECT packet_id FROM newuser_packet)", user).isEmpty();
			if (claimable && Integer.valueOf(1).equals(p.get(1))) {
				s.update("INSERT INTO user_red_packet (packet_id, user_id, status) SELECT n.packet_id, ?, '1'"
						+ " FROM newuser_packet n JOIN red_packet r ON r.id = n.packet_id WHERE r.end_time >= CURRENT_DATE", user);
			}
			return flag(claimable);
		});

		// params: parent id (not used to choose), "new_" + user id; or none. All channels, hasRel
		// "true" for those the user chose; imgPath1 is the picture's address followed by "###".
		s.addMethod("getAllDaLeiCodeXX", p -> {
			String user = p.size() > 1 ? str(p.get(1)).replaceFirst("^new_", "") : "";
			List<Map<String, Object>> rows = s.query("SELECT m.n_mainid, m.v_mainname, m.v_queryname, m.op_id, m.n_datatype,"
					+ " m.n_recommendvalue, m.n_recommend, m.n_lbzs," // local.sql: what the local home opens
					+ " CASE WHEN c.picurl IS NULL THEN '' ELSE c.picurl || '###' END AS imgPath1,"
					+ " CASE WHEN u.n_mainid IS NULL THEN 'false' ELSE 'true' END AS hasRel FROM main_menu m"
					+ " LEFT JOIN channel c ON c.n_mainid = m.n_mainid LEFT JOIN user_channel u ON u.n_mainid = m.n_mainid"
					+ " AND u.user_id = ? ORDER BY m.sort, m.n_mainid", user);
			rows.forEach(r -> r.put("imgPath1", s.picUrlList(r.get("imgPath1"), "###")));
			return ShopServer.connList(rows);
		});

		// params: user id, channel ids joined by "@" ("" for none), null. Replaces the user's choice.
		s.addMethod("saveDaLeiCodeXX", p -> {
			String user = str(p.get(0));
			List<String> ids = new ArrayList<>();
			for (String id : str(p.get(1)).split("@")) {
				if (!id.isEmpty()) {
					if (s.query("SELECT n_mainid FROM main_menu WHERE n_mainid = ?", id).isEmpty()) {
						return flag(false);
					}
					ids.add(id);
				}
			}
			if (user.isEmpty()) {
				return flag(false);
			}
			s.update("DELETE FROM user_channel WHERE user_id = ?", user);
			for (String id : ids) {
				s.update("INSERT INTO user_channel (user_id, n_mainid) VALUES (?, ?)", user, id);
			}
			return flag(true);
		});

		// params: page, count, user id, type (1 on sale now, 2 on sale and at least 80% sold,
		// 3 starting later today, 4 starting tomorrow), null. Row 0 is the session of the first
		// sale (title, hour, ju, jiange: seconds to its end or start), then the page's sales.
		s.addMethod("getLimitGoodsList", p -> {
			int page = (Integer) p.get(0);
			int count = (Integer) p.get(1);
			int type = (Integer) p.get(3);
			String when;
			if (type == 1) {
				when = RUNNING + " ORDER BY x.end_time, x.id";
			} else if (type == 2) {
				when = RUNNING + " AND x.sold_count * 5 >= x.limit_count * 4 AND x.sold_count < x.limit_count"
						+ " ORDER BY x.end_time, x.id";
			} else if (type == 3) {
				when = "x.start_time > LOCALTIMESTAMP AND x.start_time < " + TOMORROW + " ORDER BY x.start_time, x.id";
			} else if (type == 4) {
				when = "x.start_time >= " + TOMORROW + " AND x.start_time < DATEADD('DAY', 1, " + TOMORROW + ")"
						+ " ORDER BY x.start_time, x.id";
			} else {
				return ShopServer.connList(List.of());
			}
			boolean started = type <= 2;
			List<Map<String, Object>> sales = s.picUrls(s.query("SELECT CAST(x.id AS VARCHAR) AS id, g.V_CAIMING AS v_caiming,"
					+ " g.N_CAIJIA AS n_caijia, sh.data_deptId AS dept_id, x.limit_count AS count, x.sold_count AS buy_count,"
					+ " '" + (started ? 1 : 0) + "' AS status, FORMATDATETIME(x.start_time, 'HH:mm') AS start,"
					+ " FORMATDATETIME(x.end_time, 'HH:mm') AS \"end\", " + PIC + " AS picurl,"
					+ " CAST(g.n_caidanid AS VARCHAR) AS n_caidanid, x.discount_caijia,"
					+ " CASE WHEN EXISTS (SELECT 1 FROM flash_remind r WHERE r.user_id = ? AND r.discount_id = x.id)"
					+ " THEN 'true' ELSE 'false' END AS remind, DATEDIFF('SECOND', LOCALTIMESTAMP, "
					+ (started ? "x.end_time" : "x.start_time") + ") AS jiange FROM flash_sale x" + GOODS + " WHERE " + when,
					str(p.get(2))));
			if (sales.isEmpty() || page * count >= sales.size()) {
				return ShopServer.connList(List.of());
			}
			Map<String, Object> first = sales.get(0);
			List<Map<String, Object>> rows = new ArrayList<>();
			rows.add(row("title", LIMIT_TITLES[type - 1], "hour", first.get("start"),
					"ju", started ? "距结束" : "距开始", "jiange", first.get("jiange")));
			rows.addAll(sales.subList(page * count, Math.min(sales.size(), (page + 1) * count)));
			return ShopServer.connList(rows);
		});

		// params: user id, flash sale id, 1 remind / 0 stop reminding, note.
		s.addMethod("remindLimitTime", p -> {
			String user = str(p.get(0));
			if (user.isEmpty() || s.query("SELECT id FROM flash_sale WHERE CAST(id AS VARCHAR) = ?", p.get(1)).isEmpty()) {
				return flag(false);
			}
			if (Integer.valueOf(1).equals(p.get(2))) {
				return flag(s.update("MERGE INTO flash_remind (user_id, discount_id, note) KEY (user_id, discount_id)"
						+ " VALUES (?, CAST(? AS INT), ?)", user, p.get(1), p.get(3)) > 0);
			}
			return flag(s.update("DELETE FROM flash_remind WHERE user_id = ? AND CAST(discount_id AS VARCHAR) = ?",
					user, p.get(1)) > 0);
		});

		// params: page, count, user dept id, type (6 offers open now, 7 the groups the user
		// opened or joined, by dept id), null.
		s.addMethod("groupBuyList", p -> {
			int page = (Integer) p.get(0);
			int count = (Integer) p.get(1);
			String dept = str(p.get(2));
			String goods = "g.V_CAIMING AS v_caiming, g.N_CAIJIA AS n_caijia, sh.data_deptId AS dept_id, " + PIC
					+ " AS picurl, CAST(g.n_caidanid AS VARCHAR) AS n_caidanid, o.group_price, o.people AS count,"
					+ " FORMATDATETIME(o.starttime, 'yyyy-MM-dd HH:mm') AS starttime,"
					+ " FORMATDATETIME(o.endtime, 'yyyy-MM-dd HH:mm') AS endtime";
			String join = " JOIN caidan g ON g.n_caidanid = o.n_caidanid JOIN shop sh ON sh.FID = g.shop_fid";
			if (Integer.valueOf(6).equals(p.get(3))) {
				return ShopServer.connList(s.picUrls(s.query("SELECT CAST(o.id AS VARCHAR) AS id, " + goods + ", '0' AS status,"
						+ " (SELECT COUNT(*) FROM group_team t WHERE t.offer_id = o.id) + (SELECT COUNT(*) FROM group_member m"
						+ " JOIN group_team t ON t.groupid = m.groupid WHERE t.offer_id = o.id) AS buy_count"
						+ " FROM group_offer o" + join + " WHERE o.starttime <= LOCALTIMESTAMP AND o.endtime > LOCALTIMESTAMP"
						+ " ORDER BY o.endtime, o.id LIMIT ? OFFSET ?", count, page * count)));
			}
			if (!Integer.valueOf(7).equals(p.get(3)) || dept.isEmpty()) {
				return ShopServer.connList(List.of());
			}
			return ShopServer.connList(s.picUrls(s.query("SELECT CAST(o.id AS VARCHAR) AS id, " + goods + ", " + GROUP_STATUS
					+ " AS status, CAST(t.groupid AS VARCHAR) AS groupid, CASE WHEN t.dept_id = ? THEN t.order_id"
					+ " ELSE m.order_id END AS order_id, GREATEST(DATEDIFF('SECOND', LOCALTIMESTAMP, t.end_time), 0) AS timeout"
					+ " FROM group_team t JOIN group_offer o ON o.id = t.offer_id" + join + " LEFT JOIN group_member m"
					+ " ON m.groupid = t.groupid AND m.dept_id = ? WHERE t.dept_id = ? OR m.dept_id IS NOT NULL"
					+ " ORDER BY t.groupid DESC LIMIT ? OFFSET ?", dept, dept, dept, count, page * count)));
		});

		// params: user id, group id, null. info: the group (isOwner "true" when the user sells the
		// goods, jiange seconds left, status as in groupBuyList); user: who joined it.
		s.addMethod("groupBuyInfo", p -> {
			List<Map<String, Object>> info = s.picUrls(names(s.query("SELECT CASE WHEN sh.seller_user_id = ? THEN 'true' ELSE 'false'"
					+ " END AS isOwner, CAST(o.id AS VARCHAR) AS detail_id, t.user_id, " + PIC + " AS picurl,"
					+ " g.V_CAIMING AS v_caiming, o.people, g.N_CAIJIA AS n_caijia, o.group_price, sh.data_deptId AS dept_id,"
					+ " sh.FNAME, CAST(COALESCE(g.common_id, g.n_caidanid) AS VARCHAR) AS common_id,"
					+ " CAST(g.n_caidanid AS VARCHAR) AS n_caidanid, u.USER_PICTURE AS faceurl,"
					+ " GREATEST(DATEDIFF('SECOND', LOCALTIMESTAMP, t.end_time), 0) AS jiange, " + GROUP_STATUS + " AS status"
					+ " FROM group_team t JOIN group_offer o ON o.id = t.offer_id JOIN caidan g ON g.n_caidanid = o.n_caidanid"
					+ " JOIN shop sh ON sh.FID = g.shop_fid LEFT JOIN users u ON u.USER_ID = t.user_id"
					+ " WHERE CAST(t.groupid AS VARCHAR) = ?", str(p.get(0)), p.get(1))));
			if (info.isEmpty()) {
				return ShopServer.connList(List.of());
			}
			return ShopServer.connList(List.of(row("info", info, "user", s.query("SELECT m.user_id, u.USER_PICTURE AS picurl"
					+ " FROM group_member m LEFT JOIN users u ON u.USER_ID = m.user_id WHERE CAST(m.groupid AS VARCHAR) = ?"
					+ " ORDER BY m.user_id", p.get(1)))));
		});

		// params: page, count, user id, type (5 the offers open now, 6 the user's bargains), null.
		// n_caidanid of an offer is its product's common id (goodsSpecList).
		s.addMethod("shopBargainList", p -> {
			int page = (Integer) p.get(0);
			int count = (Integer) p.get(1);
			String user = str(p.get(2));
			String goods = "CAST(x.id AS VARCHAR) AS id, g.V_CAIMING AS v_caiming, g.N_CAIJIA AS n_caijia, x.final_price, "
					+ PIC + " AS picurl, CAST(COALESCE(g.common_id, g.n_caidanid) AS VARCHAR) AS n_caidanid, x.banner";
			if (Integer.valueOf(5).equals(p.get(3))) {
				return ShopServer.connList(s.picUrls(s.query("SELECT " + goods + ", '去砍价' AS buttonname,"
						+ " (SELECT COUNT(*) FROM user_bargain ub WHERE ub.offer_id = x.id AND " + CHAJIA + " = 0) AS buy_count,"
						+ " DATEDIFF('SECOND', LOCALTIMESTAMP, x.end_time) AS jiange FROM bargain_offer x" + GOODS
						+ " WHERE " + RUNNING + " ORDER BY x.end_time, x.id LIMIT ? OFFSET ?", count, page * count), "picurl", "banner"));
			}
			if (!Integer.valueOf(6).equals(p.get(3)) || user.isEmpty()) {
				return ShopServer.connList(List.of());
			}
			String done = CHAJIA + " = 0";
			String over = BARGAIN_END + " <= LOCALTIMESTAMP";
			return ShopServer.connList(s.picUrls(s.query("SELECT " + goods + ", CAST(ub.id AS VARCHAR) AS groupid, " + CHAJIA
					+ " AS chajia, CASE WHEN " + done + " OR " + over + " THEN 'true' ELSE 'false' END AS complete,"
					+ " CASE WHEN " + done + " THEN 'true' ELSE 'false' END AS success,"
					+ " CASE WHEN " + done + " THEN '砍价成功' WHEN " + over + " THEN '砍价失败' ELSE '砍价中' END AS ztstr,"
					+ " CASE WHEN " + done + " OR " + over + " THEN '再砍一个' ELSE '继续砍价' END AS buttonname,"
					+ " GREATEST(DATEDIFF('SECOND', LOCALTIMESTAMP, " + BARGAIN_END + "), 0) AS jiange"
					+ " FROM user_bargain ub JOIN bargain_offer x ON x.id = ub.offer_id" + GOODS + " WHERE ub.user_id = ?"
					+ " ORDER BY ub.id DESC LIMIT ? OFFSET ?", user, count, page * count), "picurl", "banner"));
		});

		// params: user id, common id, null. The specs (goods rows of that common id); none: the
		// goodsSpecList marker.
		s.addMethod("goodsSpecList", p -> {
			List<Map<String, Object>> specs = s.query("SELECT CAST(g.n_caidanid AS VARCHAR) AS goods_id, g.goods_spec,"
					+ " " + PIC + " AS picurl, g.V_CAIMING AS goods_name, g.N_CAIJIA AS goods_price, g.N_KCL AS goods_stock,"
					+ " g.max_sale FROM caidan g WHERE CAST(g.common_id AS VARCHAR) = ? ORDER BY g.sort, g.n_caidanid", p.get(1));
			return ShopServer.connList(specs.isEmpty() ? List.of(row("goodsSpecList", "false")) : s.picUrls(specs));
		});

		// params: user id, offer id, address id, spec goods id ("" without specs), null. Starts the
		// user's bargain on the offer; answers status "true" and its id, or "false" and result.
		s.addMethod("userInsertBargain", p -> {
			String user = str(p.get(0));
			String spec = str(p.get(3));
			if (user.isEmpty()) {
				return refused("请先登录");
			}
			List<Map<String, Object>> offer = s.query("SELECT x.id, g.common_id FROM bargain_offer x JOIN caidan g"
					+ " ON g.n_caidanid = x.n_caidanid WHERE CAST(x.id AS VARCHAR) = ? AND " + RUNNING, p.get(1));
			if (offer.isEmpty()) {
				return refused("砍价活动已结束");
			}
			if (s.query("SELECT n_shid FROM user_address WHERE user_id = ? AND CAST(n_shid AS VARCHAR) = ?",
					user, p.get(2)).isEmpty()) {
				return refused("请选择收货地址");
			}
			Object common = offer.get(0).get("common_id");
			boolean specs = common != null && !s.query("SELECT n_caidanid FROM caidan WHERE common_id = ?", common).isEmpty();
			if (specs ? s.query("SELECT n_caidanid FROM caidan WHERE common_id = ? AND CAST(n_caidanid AS VARCHAR) = ?",
					common, spec).isEmpty() : !spec.isEmpty()) {
				return refused("请选择商品规格");
			}
			if (!s.query("SELECT ub.id FROM user_bargain ub JOIN bargain_offer x ON x.id = ub.offer_id JOIN caidan g"
					+ " ON g.n_caidanid = x.n_caidanid WHERE ub.user_id = ? AND x.id = ? AND " + CHAJIA + " > 0 AND "
					+ BARGAIN_END + " > LOCALTIMESTAMP", user, offer.get(0).get("id")).isEmpty()) {
				return refused("您已在砍这件商品");
			}
			Object id = s.query("SELECT CAST(id AS VARCHAR) AS id FROM FINAL TABLE (INSERT INTO user_bargain"
					+ " (offer_id, user_id, goods_id, n_shid) VALUES (?, ?, ?, ?))", offer.get(0).get("id"), user, spec,
					p.get(2)).get(0).get("id");
			return ShopServer.connList(List.of(row("status", "true", "id", id)));
		});

		// params: user id, "" (the 美食中国 page: image, china, goods) or user id, topic id, ""
		// (a topic: china holds it, goods its goods).
		s.addMethod("chinaFoodInfo", p -> {
			String goods = "SELECT CAST(g.n_caidanid AS VARCHAR) AS n_caidanid, " + PIC + " AS picurl, g.N_CAIJIA AS n_caijia,"
					+ " g.V_CAIMING AS v_caiming, sh.data_deptId AS dept_id FROM caidan g JOIN shop sh ON sh.FID = g.shop_fid";
			String topic = str(p.get(1));
			if (topic.isEmpty()) {
				return ShopServer.connList(List.of(row("image", s.query("SELECT picurl, goods_id, dept_id FROM home_banner"
						+ " WHERE place = 'food' ORDER BY sort, id"), "china", s.picUrls(s.query("SELECT CAST(id AS VARCHAR) AS id, picurl,"
						+ " name FROM food_topic ORDER BY sort, id")), "goods", s.picUrls(s.query(goods + " WHERE g.n_caidanid IN"
						+ " (SELECT n_caidanid FROM food_goods) ORDER BY g.sort, g.n_caidanid")))));
			}
			List<Map<String, Object>> china = s.query("SELECT CAST(id AS VARCHAR) AS id, name, logo, desc1, desc2, desc3"
					+ " FROM food_topic WHERE CAST(id AS VARCHAR) = ?", topic);
			if (china.isEmpty()) {
				return ShopServer.connList(List.of());
			}
			s.picUrls(china, "logo", "desc1", "desc2", "desc3");
			return ShopServer.connList(List.of(row("china", china, "goods", s.picUrls(s.query(goods + " JOIN food_goods f"
					+ " ON f.n_caidanid = g.n_caidanid WHERE CAST(f.topic_id AS VARCHAR) = ? ORDER BY f.sort, g.n_caidanid",
					topic)))));
		});

		// params: page, count, user id, shop name to look for (or null), null. The featured shops.
		s.addMethod("getShopList", p -> {
			int page = (Integer) p.get(0);
			int count = (Integer) p.get(1);
			String search = str(p.get(3));
			List<Map<String, Object>> shops = new ArrayList<>();
			for (Map<String, Object> shop : names(s.query("SELECT sh.data_deptId AS shop_id, sh.seller_user_id AS user_id,"
					+ " sh.FNAME, sh.PICNAME AS shop_logo, sh.shop_banner, (SELECT COUNT(*) FROM collection c"
					+ " WHERE c.type = '1' AND c.target_id = sh.data_deptId) AS shop_collect FROM featured_shop f"
					+ " JOIN shop sh ON sh.FID = f.FID ORDER BY f.sort, f.FID"))) {
				if (str(shop.get("shop_name")).contains(search)) {
					shop.put("shop_banner", s.picUrl(shop.get("shop_banner")));
					shops.add(shop);
				}
			}
			return ShopServer.connList(page * count >= shops.size() ? List.of()
					: shops.subList(page * count, Math.min(shops.size(), (page + 1) * count)));
		});

		// params: page, count, user id, "", "". The recharge plans (count: months).
		s.addMethod("zhimaGoodsList", p -> ShopServer.connList(s.picUrls(s.query("SELECT CAST(x.n_czid AS VARCHAR) AS n_czid,"
				+ " x.title, x.n_czje, x.n_zsje, x.months AS count, g.V_CAIMING AS v_caiming, g.N_CAIJIA AS n_caijia,"
				+ " sh.data_deptId AS dept_id, " + PIC + " AS picurl, CAST(g.n_caidanid AS VARCHAR) AS n_caidanid"
				+ " FROM recharge_plan x" + GOODS + " ORDER BY x.sort, x.n_czid LIMIT ? OFFSET ?",
				p.get(1), (Integer) p.get(0) * (Integer) p.get(1)))));

		// params: plan id, user id, months, address id, goods id, "". An unpaid recharge of the
		// plan's amount (user_recharge, paid through ZhiFuActivity); answers status and its id.
		s.addMethod("userRecharge", p -> {
			String user = str(p.get(1));
			List<Map<String, Object>> plan = s.query("SELECT n_czje, months FROM recharge_plan WHERE CAST(n_czid AS VARCHAR) = ?"
					+ " AND CAST(months AS VARCHAR) = ? AND CAST(n_caidanid AS VARCHAR) = ?", p.get(0), p.get(2), p.get(4));
			if (user.isEmpty() || plan.isEmpty() || s.query("SELECT n_shid FROM user_address WHERE user_id = ?"
					+ " AND CAST(n_shid AS VARCHAR) = ?", user, p.get(3)).isEmpty()) {
				return ShopServer.connList(List.of(row("status", "false")));
			}
			Object id = s.query("SELECT id FROM FINAL TABLE (INSERT INTO user_recharge (user_id, status) VALUES (?, '1'))",
					user).get(0).get("id");
			s.update("INSERT INTO recharge_order (id, n_czid, months, n_shid, n_caidanid, amount) VALUES (?, ?, ?, ?, ?, ?)",
					id, p.get(0), p.get(2), p.get(3), p.get(4), plan.get(0).get("n_czje"));
			return ShopServer.connList(List.of(row("status", "true", "id", String.valueOf(id))));
		});

		// params: page, count, user id, type (1 unused, 2 used, 3 expired), null. The vouchers the
		// user took (user_voucher); used ones are in voucher_used.
		s.addMethod("templateList", p -> {
			String state = switch ((Integer) p.get(3)) {
				case 1 -> "u.order_id IS NULL AND LEFT(v.end_time, 10) >= FORMATDATETIME(CURRENT_DATE, 'yyyy-MM-dd')";
				case 2 -> "u.order_id IS NOT NULL";
				case 3 -> "u.order_id IS NULL AND LEFT(v.end_time, 10) < FORMATDATETIME(CURRENT_DATE, 'yyyy-MM-dd')";
				default -> "FALSE";
			};
			return ShopServer.connList(names(s.query("SELECT CAST(v.templateid AS VARCHAR) AS id, v.limit_amount AS \"limit\","
					+ " LEFT(v.end_time, 10) AS endtime, v.price AS money, v.dept_id AS shop_id, u.order_id,"
					+ " (SELECT MIN(FNAME) FROM shop WHERE data_deptId = v.dept_id) AS FNAME FROM user_voucher uv"
					+ " JOIN voucher_template v ON v.templateid = uv.templateid LEFT JOIN voucher_used u"
					+ " ON u.user_id = uv.user_id AND u.templateid = uv.templateid WHERE uv.user_id = ? AND " + state
					+ " ORDER BY v.end_time, v.templateid LIMIT ? OFFSET ?", str(p.get(2)), p.get(1),
					(Integer) p.get(0) * (Integer) p.get(1))));
		});
	}

	/** The rows with shop_name (from FNAME, "label:name#...") in place of FNAME. */
	private static List<Map<String, Object>> names(List<Map<String, Object>> rows) {
		for (Map<String, Object> row : rows) {
			row.put("shop_name", fieldValue(row.remove("FNAME")));
		}
		return rows;
	}

	private static Map<String, Object> refused(String result) {
		return ShopServer.connList(List.of(row("status", "false", "result", result)));
	}
}
