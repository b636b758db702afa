package server;

import static server.ShopServer.row;
import static server.ShopServer.str;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Server methods of the local-services screens: lists of an OP_ID's records (shop rows, local.sql
 * record_field for more fields), their conditions, the local home's ads and recommendations, the
 * surprise page, news, tasks, and the countries and colleges of the house list.
 */
public class LocalMethods {

	/** Whether the record's shop hands out a coupon valid today (cart.sql coupon). */
	private static final String RECORDS = "SELECT s.*, CASE WHEN EXISTS (SELECT 1 FROM coupon c"
			+ " WHERE c.DEPT_ID = s.data_deptId AND (c.V_STARTTIME IS NULL OR c.V_STARTTIME <= CURRENT_DATE)"
			+ " AND (c.V_ENDTIME IS NULL OR c.V_ENDTIME >= CURRENT_DATE)) THEN 'true' ELSE 'false' END AS isYHQ"
			+ " FROM shop s WHERE ";

	private static final Pattern NEAR = Pattern.compile("附近(\\d+)米");
	private static final Pattern ZCFS = Pattern.compile("n_zcfs in \\(([0-9, ]+)\\)");

	public static void register(ShopServer s) {
		s.addSchema("/local.sql");

		// params: op id, page (from 0), page size, -, dept (the records of that dept only), city,
		// area, site, 大类 (n_mainid), 小类, sort "field#asc|desc" (0 as stored, 1 by distance),
		// distance ("附近500米" within 500 m), x, y, condition ("a.n_zcfs in (1,3)"), -, user
		// dept, local city, -. Empty, null and "null" ask for all.
		s.addMethod("getDataList_souBao_lpdc", p -> {
			StringBuilder where = new StringBuilder("s.OP_ID = ?");
			List<Object> args = new ArrayList<>(List.of(String.valueOf(p.get(0))));
			String[] columns = { "data_deptId", "n_shiid", "n_xianid", "n_redianid", "n_mainid", "n_subid" };
			int[] at = { 4, 5, 6, 7, 8, 9 };
			for (int i = 0; i < columns.length; i++) {
				if (given(p.get(at[i]))) {
					where.append(" AND s.").append(columns[i]).append(" = ?");
					args.add(p.get(at[i]));
				}
			}
			Matcher zcfs = ZCFS.matcher(str(p.get(14)));
			if (zcfs.find()) {
				where.append(" AND s.N_ZCFS IN (");
				String[] ways = zcfs.group(1).split(",");
				for (int i = 0; i < ways.length; i++) {
					where.append(i == 0 ? "?" : ", ?");
					args.add(ways[i].trim());
				}
				where.append(")");
			}
			List<Map<String, Object>> rows = records(s, where.toString(), args, p.get(12), p.get(13));
			rows.addAll(JobsMethods.formList(s, p.get(0), p.get(4))); // form records (TableAdd) of the op id
			near(rows, p.get(11));
			sort(rows, str(p.get(10)), true);
			return ShopServer.connList(page(rows, (Integer) p.get(1), (Integer) p.get(2)));
		});

		// params: op id, page, page size, conditions "FNAME:pkid;" or "FNAME:min,max;" (N_CITYID and
		// N_COLLEGEID too), null, dept, "", 4 x null, sort "field#asc|desc" (1 as stored),
		// distance, x, y, null, 150, user dept, "1", "0". The houses matching them all: the form
		// records of the op id (detail.sql), which the house page (getDetailInformation_new) and
		// its booking (saveUserOrder) read too.
		s.addMethod("getHouses", p -> {
			List<Map<String, Object>> rows = JobsMethods.formList(s, p.get(0), null);
			for (Map<String, Object> r : rows) {
				distance(r, p.get(14), p.get(15));
			}
			for (String condition : str(p.get(3)).split(";")) {
				String[] c = condition.split(":", 2);
				if (c.length == 2 && !c[0].isEmpty()) {
					rows.removeIf(r -> !meets(r.get(c[0]), c[1]));
				}
			}
			sort(rows, str(p.get(12)), false);
			return ShopServer.connList(page(rows, (Integer) p.get(1), (Integer) p.get(2)));
		});

		// params: op id, null. Its list's conditions with their options (relatoinTable).
		s.addMethod("getSjlbQueryconditions", p -> {
			List<Map<String, Object>> conditions = s.query("SELECT id, FIELD_NAME, FNAME, TELEPHONECONDITION, min, max"
					+ " FROM query_condition WHERE OP_ID = ? ORDER BY sort, id", String.valueOf(p.get(0)));
			for (Map<String, Object> c : conditions) {
				c.put("relatoinTable", s.query("SELECT pkid, pkvalue FROM query_option WHERE condition_id = ?"
						+ " ORDER BY sort, pkid", c.remove("id")));
			}
			return ShopServer.connList(conditions);
		});

		// params: user id, page, page size, project, province, city, district, x, y, null. The local
		// home's ads for that city (FNAME2 "类型:" + tplx).
		s.addMethod("mjGetADs", p -> ShopServer.connList(s.query("SELECT PICNAME, '类型:' || tplx AS FNAME2,"
				+ " ADDRESS_TYPE, ADDRESSID FROM running_image WHERE xmid = ? AND place = 'local'"
				+ " AND (n_shiid IS NULL OR n_shiid = ?) ORDER BY sort, id LIMIT ? OFFSET ?",
				p.get(3), str(p.get(5)), p.get(2), (Integer) p.get(1) * (Integer) p.get(2))));

		// params: project, page, page size, "0", id, how: "opid" (id an OP_ID: its records, shop
		// rows and form records), "city_x_y_city" or "nearestsjs_x_y_parent" (id a 大类: the goods
		// of its shops, best sold first; of that city, or nearest first). One row: childInfo.
		s.addMethod("queryRecommendProduct", p -> {
			int page = (Integer) p.get(1);
			int size = (Integer) p.get(2);
			String how = str(p.get(5));
			StringBuilder info = new StringBuilder();
			if (how.equals("opid")) {
				List<Map<String, Object>> rows = records(s, "s.OP_ID = ?", new ArrayList<>(List.of(str(p.get(4)))), null, null);
				rows.addAll(JobsMethods.formList(s, p.get(4), null)); // form records (TableAdd) of the op id
				rows = page(rows, page, size);
				if (rows.isEmpty()) {
					return ShopServer.connList(List.of());
				}
				info.append(p.get(4)).append("@@@@");
				for (Map<String, Object> r : rows) {
					info.append(r.get("FID")).append("&&").append(str(r.get("PICNAME"))).append("&&")
							.append(value(r.get("FNAME"))).append(",1,1,1,null,0,,16");
					Object second = r.get(r.containsKey("FNAME0") ? "FNAME0" : "FNAME1"); // a form record's is FNAME0
					if (value(second) != null) {
						info.append("^^").append(value(second)).append(",2,1,0,null,0,,13");
					}
					info.append("~~");
				}
			} else {
				String[] at = how.split("_");
				boolean city = how.startsWith("city_");
				List<Object> args = new ArrayList<>(List.of(str(p.get(4))));
				if (city) {
					args.add(at.length > 3 ? at[3] : "");
				}
				List<Map<String, Object>> goods = s.query("SELECT g.*, s.data_deptId, s.X_POINT, s.Y_POINT FROM caidan g"
						+ " JOIN shop s ON s.FID = g.shop_fid WHERE s.n_mainid = ?" + (city ? " AND s.n_shiid = ?" : "")
						+ " ORDER BY g.N_XIAOL DESC, g.n_caidanid", args.toArray());
				if (!city && at.length > 2) {
					for (Map<String, Object> g : goods) {
						distance(g, at[1], at[2]);
					}
					goods.sort(Comparator.comparing(g -> (Double) g.get("distance_m"),
							Comparator.nullsLast(Comparator.naturalOrder())));
				}
				goods = page(goods, page, size);
				if (goods.isEmpty()) {
					return ShopServer.connList(List.of());
				}
				info.append("推荐商品@@9@@TBL_CAIDAN@@null@@");
				for (Map<String, Object> g : goods) {
					info.append(g.get("n_caidanid")).append("&&").append(s.picUrlList(g.get("FORMERPICNAME"), "###")).append("&&")
							.append("名称:").append(g.get("V_CAIMING")).append(",1,1,1,null,0,,14,2")
							.append("^^现价:").append(str(g.get("N_CAIJIA"))).append(",2,1,0,null,0,,14,42")
							.append("^^原价:").append(str(g.get("N_YUANJIA"))).append(",2,2,0,null,0,,12,65")
							.append("^^库存:").append(g.get("N_KCL")).append(",3,1,0,null,0,,12,0");
					if (given(g.get("N_VIP"))) {
						info.append("^^会员价:").append(g.get("N_VIP")).append(",2,3,0,null,0,,12,86");
					}
					info.append("&&").append(str(g.get("n_lbid"))).append("&&").append(str(g.get("data_deptId"))).append("~~");
				}
			}
			info.append("@#@");
			return ShopServer.connList(List.of(row("childInfo", info.toString())));
		});

		// params: user dept, user id, "count". count: the coupons valid today the user hasn't
		// claimed; flag "true" when there are any.
		s.addMethod("getSelfNewYHQ", p -> {
			long count = ((Number) s.query("SELECT COUNT(*) AS n FROM coupon c WHERE (c.V_STARTTIME IS NULL"
					+ " OR c.V_STARTTIME <= CURRENT_DATE) AND (c.V_ENDTIME IS NULL OR c.V_ENDTIME >= CURRENT_DATE)"
					+ " AND NOT EXISTS (SELECT 1 FROM user_coupon u WHERE u.N_YHID = c.N_YHID AND u.user_dept_id = ?)",
					str(p.get(0))).get(0).get("n")).longValue();
			return ShopServer.connList(List.of(row("count", String.valueOf(count),
					"flag", String.valueOf(given(p.get(1)) && given(p.get(0)) && count > 0))));
		});

		// params: shop FID, x, y, "". The shop, with its distance.
		s.addMethod("getOnlyOneDataList2", p -> ShopServer.connList(page(records(s, "s.FID = ?",
				new ArrayList<>(List.of(str(p.get(0)))), p.get(1), p.get(2)), 0, 1)));

		// params: as getDataList_souBao_lpdc, then a goods id. The shop selling that goods.
		s.addMethod("getDataList_souBao_lpdcgwc", p -> ShopServer.connList(page(records(s,
				"s.FID = (SELECT shop_fid FROM caidan WHERE CAST(n_caidanid AS VARCHAR) = ?)",
				new ArrayList<>(List.of(str(p.get(19)))), p.get(12), p.get(13)), 0, 1)));

		// params: project, place, shop FID, user id, null. The shop's surprise page ads; a coupon
		// ad (ADDRESS_TYPE "4") holds its coupon in yhq (hasYhq "true" once the user's dept claimed
		// it). None: a row naming the method.
		s.addMethod("getFirstPageRunningImage2", p -> {
			List<Map<String, Object>> ads = s.query("SELECT PICNAME, ADDRESS_TYPE, ADDRESSID FROM running_image"
					+ " WHERE xmid = ? AND place = ? AND (shop_fid IS NULL OR shop_fid = ?) ORDER BY sort, id",
					p.get(0), str(p.get(1)), str(p.get(2)));
			for (Map<String, Object> ad : ads) {
				ad.put("PICNAME", s.picUrl(ad.get("PICNAME")));
				if ("4".equals(ad.get("ADDRESS_TYPE"))) {
					List<Map<String, Object>> yhq = s.query("SELECT c.N_YHID, c.DEPT_ID, c.V_YHNAME, c.N_YHQJE, c.N_YHTJ,"
							+ " c.N_SHUL, (SELECT COUNT(*) FROM user_coupon a WHERE a.N_YHID = c.N_YHID) AS usedshul,"
							+ " CASE WHEN EXISTS (SELECT 1 FROM user_coupon a JOIN users u ON u.DEPT_ID = a.user_dept_id"
							+ " WHERE a.N_YHID = c.N_YHID AND u.USER_ID = ?) THEN 'true' ELSE 'false' END AS hasYhq,"
							+ " CAST(c.V_STARTTIME AS VARCHAR) AS V_STARTTIME, CAST(c.V_ENDTIME AS VARCHAR) AS V_ENDTIME,"
							+ " c.PICNAME, h.FNAME, h.FNAME1, h.sjdh_value AS v_dianhua, h.Y_POINT AS n_latitude,"
							+ " h.X_POINT AS n_longitude FROM coupon c LEFT JOIN shop h ON h.FID = (SELECT MIN(FID) FROM shop"
							+ " WHERE data_deptId = c.DEPT_ID) WHERE CAST(c.N_YHID AS VARCHAR) = ?", str(p.get(3)), ad.get("ADDRESSID"));
					ad.put("yhq", CartMethods.couponShops(s, yhq));
				}
			}
			return ShopServer.connList(ads.isEmpty() ? List.of(row("result", "getFirstPageRunningImage2")) : ads);
		});

		// no params. The news categories.
		s.addMethod("getNewsDaLeiCodeXX", p -> ShopServer.connList(s.query(
				"SELECT N_SUBID, V_SUBNAME FROM news_category ORDER BY sort, N_SUBID")));

		// params: record FID, its OP_ID, "". Deletes the record; flag.
		s.addMethod("getStatusByDeletePj", p -> {
			boolean deleted = s.update("DELETE FROM shop WHERE FID = ? AND OP_ID = ?", str(p.get(0)), str(p.get(1))) > 0;
			if (deleted) {
				s.update("DELETE FROM record_field WHERE FID = ?", str(p.get(0)));
			}
			deleted |= JobsMethods.deleteForm(s, p.get(0), p.get(1)); // or a form record (TableAdd)
			return ShopServer.connList(List.of(row("flag", String.valueOf(deleted))));
		});

		// params: 0, row count, op id, 2. The countries, each with its states (STATE) and their
		// cities (city).
		s.addMethod("getCityCollege", p -> {
			List<Map<String, Object>> countries = s.query("SELECT id, name AS V_COUNTRYNAME FROM place WHERE level = 1"
					+ " ORDER BY id");
			for (Map<String, Object> country : countries) {
				List<Map<String, Object>> states = s.query("SELECT id, name AS V_STATENAME FROM place WHERE level = 2"
						+ " AND parent_id = ? ORDER BY id", country.remove("id"));
				for (Map<String, Object> state : states) {
					state.put("city", s.query("SELECT id AS N_CITYID, name AS V_CITYNAME FROM place WHERE level = 3"
							+ " AND parent_id = ? ORDER BY id", state.remove("id")));
				}
				country.put("STATE", states);
			}
			return ShopServer.connList(countries);
		});

		// params: 0, row count, op id (141), city id. The colleges (records of that op id) in the city.
		s.addMethod("getCollege", p -> {
			List<Map<String, Object>> colleges = new ArrayList<>();
			for (Map<String, Object> r : records(s, "s.OP_ID = ?", new ArrayList<>(List.of(String.valueOf(p.get(2)))),
					null, null)) {
				if (given(p.get(3)) && p.get(3).equals(r.get("N_CITYID"))) {
					colleges.add(row("N_COLLEGEID", r.get("FID"), "V_COLLEGENAMEC", value(r.get("FNAME")),
							"PICNAME", r.get("PICNAME")));
				}
			}
			return ShopServer.connList(colleges);
		});

		// params: op id (130), page, page size, 4 x null, user id. The tasks with the places taken
		// (counted) and the user's claim (N_AZSHID, N_SHZTID).
		s.addMethod("getSjDataList", p -> {
			List<Map<String, Object>> tasks = page(records(s, "s.OP_ID = ?",
					new ArrayList<>(List.of(String.valueOf(p.get(0)))), null, null), (Integer) p.get(1), (Integer) p.get(2));
			for (Map<String, Object> t : tasks) {
				for (String key : new String[] { "N_MTXZSL", "V_ANDRIONDZ", "N_TESTTYPE" }) {
					t.putIfAbsent(key, null);
				}
				t.put("counted", String.valueOf(s.query("SELECT N_AZSHID FROM task_claim WHERE FID = ?", t.get("FID")).size()));
				List<Map<String, Object>> mine = s.query("SELECT CAST(N_AZSHID AS VARCHAR) AS N_AZSHID, N_SHZTID"
						+ " FROM task_claim WHERE FID = ? AND user_id = ?", t.get("FID"), str(p.get(7)));
				if (!mine.isEmpty()) {
					t.putAll(mine.get(0));
				}
			}
			return ShopServer.connList(tasks);
		});

		// params: "132", user id, task FID. Claims the task (once a user, while places are left):
		// N_AZSHID of the claim, or status "false".
		s.addMethod("getApplyTaskStatus", p -> {
			String user = str(p.get(1));
			List<Map<String, Object>> task = records(s, "s.FID = ? AND s.OP_ID = '130'",
					new ArrayList<>(List.of(str(p.get(2)))), null, null);
			if (!given(user) || task.isEmpty()
					|| !s.query("SELECT N_AZSHID FROM task_claim WHERE FID = ? AND user_id = ?", p.get(2), user).isEmpty()) {
				return ShopServer.connList(List.of(row("status", "false")));
			}
			String places = str(task.get(0).get("N_MTXZSL"));
			if (given(places) && s.query("SELECT N_AZSHID FROM task_claim WHERE FID = ?", p.get(2)).size()
					>= Integer.parseInt(places)) {
				return ShopServer.connList(List.of(row("status", "false")));
			}
			Object id = s.query("SELECT CAST(N_AZSHID AS VARCHAR) AS id FROM FINAL TABLE (INSERT INTO task_claim"
					+ " (FID, user_id) VALUES (?, ?))", p.get(2), user).get(0).get("id");
			return ShopServer.connList(List.of(row("N_AZSHID", id, "N_SHZTID", "0")));
		});

		// params: "132", claim id, state. Sets the claim's state; flag.
		s.addMethod("updateApplyStutas", p -> ShopServer.connList(List.of(row("flag", String.valueOf(
				s.update("UPDATE task_claim SET N_SHZTID = ? WHERE CAST(N_AZSHID AS VARCHAR) = ?", str(p.get(2)),
						str(p.get(1))) > 0)))));

		// params: claim id, redeem code. Sends the code of a claimed task for review; flag.
		s.addMethod("commitAppSHMsg", p -> ShopServer.connList(List.of(row("flag", String.valueOf(given(p.get(1))
				&& s.update("UPDATE task_claim SET code = ?, N_SHZTID = '1' WHERE N_AZSHID = ? AND N_SHZTID IN ('0', '3')",
						p.get(1), p.get(0)) > 0)))));
	}

	/**
	 * The records of where (on shop s) by FID, with their record_field fields, the addresses of
	 * their pictures (PICNAME) and distance from x, y; FNAME1 ... without a value left out.
	 */
	private static List<Map<String, Object>> records(ShopServer s, String where, List<Object> args, Object x, Object y)
			throws SQLException {
		List<Map<String, Object>> rows = s.query(RECORDS + where + " ORDER BY s.FID", args.toArray());
		for (Map<String, Object> r : rows) {
			for (Map<String, Object> f : s.query("SELECT FNAME, field_value FROM record_field WHERE FID = ?", r.get("FID"))) {
				r.put((String) f.get("FNAME"), f.get("field_value"));
			}
			r.entrySet().removeIf(e -> e.getKey().matches("FNAME\\d+") && e.getValue() == null);
			r.computeIfPresent("PICNAME", (k, v) -> s.picUrlList(v, "###"));
			distance(r, x, y);
		}
		return rows;
	}

	/** distance (below) of a row with X_POINT, Y_POINT, and distance_d (the metres). */
	private static void distance(Map<String, Object> r, Object x, Object y) {
		Double m = distance(r, x, y, r.get("X_POINT"), r.get("Y_POINT"));
		if (m != null) {
			r.put("distance_d", String.valueOf(Math.round(m)));
		}
	}

	/**
	 * Sets distance ("850m", "1.2km") of a row at x2, y2 from x, y, and keeps the metres in
	 * distance_m (taken out again by page()); answers them, null when a point is missing.
	 */
	static Double distance(Map<String, Object> r, Object x, Object y, Object x2, Object y2) {
		Double lng = number(x), lat = number(y), lng2 = number(x2), lat2 = number(y2);
		if (lng == null || lat == null || lng2 == null || lat2 == null) {
			return null;
		}
		double dLat = Math.toRadians(lat2 - lat), dLng = Math.toRadians(lng2 - lng);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		double m = 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		r.put("distance_m", m);
		r.put("distance", m < 1000 ? Math.round(m) + "m" : BigDecimal.valueOf(m / 1000).setScale(1, java.math.RoundingMode.HALF_UP) + "km");
		return m;
	}

	/** Drops the rows farther than a distance "附近500米" (500 m) and those of no distance; other text keeps all. */
	static void near(List<Map<String, Object>> rows, Object distance) {
		Matcher near = NEAR.matcher(str(distance));
		if (near.find()) {
			double max = Double.parseDouble(near.group(1));
			rows.removeIf(r -> r.get("distance_m") == null || (Double) r.get("distance_m") > max);
		}
	}

	/** Sorts by "field#asc|desc": 0 (and 1 unless byDistance) keeps the order, 1 by distance. */
	private static void sort(List<Map<String, Object>> rows, String order, boolean byDistance) {
		String[] f = order.split("#");
		if (f[0].isEmpty() || f[0].equals("0") || (f[0].equals("1") && !byDistance)) {
			return;
		}
		String key = f[0].equals("1") ? "distance_m" : f[0];
		boolean desc = f.length > 1 && f[1].equals("desc");
		Comparator<Object> values = (a, b) -> {
			Double na = number(a), nb = number(b);
			int c = na != null && nb != null ? na.compareTo(nb) : String.valueOf(a).compareTo(String.valueOf(b));
			return desc ? -c : c;
		};
		rows.sort(Comparator.comparing(r -> r.get(key), Comparator.nullsLast(values)));
	}

	/** Whether a record's value meets "pkid" or a range "min,max". */
	private static boolean meets(Object value, String wanted) {
		String[] range = wanted.split(",", -1);
		if (range.length == 2) {
			Double v = number(value), min = number(range[0]), max = number(range[1]);
			return v != null && (min == null || v >= min) && (max == null || v <= max);
		}
		return wanted.equals(value);
	}

	/** One page of rows (distance_m taken out). */
	static List<Map<String, Object>> page(List<Map<String, Object>> rows, int page, int size) {
		List<Map<String, Object>> slice = new ArrayList<>(rows.subList(Math.min(rows.size(), page * size),
				Math.min(rows.size(), (page + 1) * size)));
		for (Map<String, Object> r : slice) {
			r.remove("distance_m");
		}
		return slice;
	}

	/** The value of the first "label:value" of a "label:value#..." field. */
	private static String value(Object field) {
		String[] f = str(field).split("#")[0].split(":", 2);
		return f.length > 1 ? f[1] : null;
	}

	private static Double number(Object value) {
		try {
			return given(value) ? Double.valueOf(String.valueOf(value).trim()) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Null, "" and "null" count as not given, as the app's StrUtils has it. */
	private static boolean given(Object value) {
		return value != null && !String.valueOf(value).isEmpty() && !"null".equals(value);
	}
}
