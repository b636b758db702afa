package server;

import static server.ShopServer.row;
import static server.ShopServer.str;

import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Area jobs: job posts and their companies (jobs.sql), resumes sent to them, and the CV, whose
 * parts are form records (detail.sql) of the user's dept. Detail texts answer "text#code" (the
 * code empty here), as the screens cut them at '#'.
 */
public class JobsMethods {

	/** A job post as the lists show it, with its company. */
	private static final String POSTS = "SELECT r.FID, r.n_companyid, c.V_COMPANY AS v_company, c.PICNAME,"
			+ " c.data_deptId, r.N_SHIID, r.N_WAGEID, r.N_EDUCATIONID, r.D_RELEASE, r.V_RECRUIT_THEME,"
			+ " r.V_AGERANGE, r.V_SITENAME, r.X, r.Y FROM recruit r LEFT JOIN company c ON c.N_COMPANYID = r.n_companyid";

	private static final String[] POST_TEXTS = { "V_RECRUIT_THEME", "N_WAGEID", "V_SITENAME", "V_ADDRESS",
			"V_INTRO", "N_FACILITYID", "N_LABELID", "N_SHIID", "N_EXPERIENCEID", "N_EDUCATIONID", "N_NATUREID",
			"N_RECRUIT_NUMBER", "V_AGERANGE", "N_PHASEONE", "N_PHASETWODAY", "N_PHASETWO", "N_PHASETHIRDDAY",
			"N_PHASETHIRD" };
	private static final String[] COMPANY_TEXTS = { "V_COMPANY", "N_SCALEID", "N_TRADEID", "N_PROFESSIONID",
			"V_URL", "V_INTRO", "V_ADDRESS" };

	/** The CV parts: key of getAllDetailInfo / getAllDetailInfoCount and the OP_ID of its form. */
	private static final String[][] CV = { { "RESUME", "172" }, { "EXPERIENCE", "178" },
			{ "EDUCATION", "175" }, { "SUFFER", "177" }, { "PURPOSE", "173" } };

	private static final Pattern UPDATE = Pattern.compile(
			"update\\s+(\\w+)\\s+set\\s+(\\w+)\\s*=\\s*'((?:[^']|'')*)'\\s+where\\s+(\\w+)\\s*=\\s*'?([\\w-]+)'?\\s*",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	public static void register(ShopServer s) {
		s.addSchema("/jobs.sql");

		// params: company id, add time (not used), 159, page (from 0), page size, user dept (not
		// used), city id (shiid), -, sort ("1#asc" nearest first, else newest first), distance
		// ("附近500米" within 500 m), x, y, -, -. Empty, null and "null" ask for all.
		s.addMethod("getNewDataList", p -> {
			StringBuilder where = new StringBuilder(" WHERE 1 = 1");
			List<Object> args = new ArrayList<>();
			if (given(p.get(0))) {
				where.append(" AND CAST(r.n_companyid AS VARCHAR) = ?");
				args.add(str(p.get(0)));
			}
			if (given(p.get(6))) {
				where.append(" AND r.shiid = ?");
				args.add(str(p.get(6)));
			}
			List<Map<String, Object>> rows = s.query(POSTS + where + " ORDER BY r.D_RELEASE DESC, r.FID DESC",
					args.toArray());
			for (Map<String, Object> r : rows) {
				LocalMethods.distance(r, p.get(10), p.get(11), r.remove("X"), r.remove("Y"));
			}
			LocalMethods.near(rows, p.get(9));
			if (str(p.get(8)).startsWith("1#")) {
				rows.sort(Comparator.comparing(r -> (Double) r.get("distance_m"),
						Comparator.nullsLast(Comparator.naturalOrder())));
			}
			return ShopServer.connList(LocalMethods.page(rows, (Integer) p.get(3), (Integer) p.get(4)));
		});

		// params: 159 (a job post) or 160 (the company of the post), post FID, user id. The post
		// with its company's other posts (relation), whether the user sent a resume to it and
		// whether the user's age (the resume's 出生年月) is in its range; none: a row naming the
		// method. The company with all its posts; none: no rows.
		s.addMethod("getDetailInfo", p -> {
			String fid = str(p.get(1));
			if ("160".equals(str(p.get(0)))) {
				List<Map<String, Object>> companies = s.query("SELECT c.* FROM company c JOIN recruit r"
						+ " ON r.n_companyid = c.N_COMPANYID WHERE CAST(r.FID AS VARCHAR) = ?", fid);
				if (companies.isEmpty()) {
					return ShopServer.connList(List.of());
				}
				Map<String, Object> company = companies.get(0);
				Map<String, Object> row = texts(company, COMPANY_TEXTS);
				row.put("X", company.get("X"));
				row.put("Y", company.get("Y"));
				row.put("relation", posts(s, " WHERE r.n_companyid = ? ORDER BY r.D_RELEASE DESC, r.FID DESC",
						company.get("N_COMPANYID")));
				return ShopServer.connList(List.of(row));
			}
			List<Map<String, Object>> posts = s.query("SELECT * FROM recruit WHERE CAST(FID AS VARCHAR) = ?", fid);
			if (posts.isEmpty()) {
				return ShopServer.connList(List.of(row("result", "getDetailInfo")));
			}
			Map<String, Object> post = posts.get(0);
			Map<String, Object> row = texts(post, POST_TEXTS);
			row.put("X", post.get("X"));
			row.put("Y", post.get("Y"));
			row.put("relation", posts(s, " WHERE r.n_companyid = ? AND r.FID <> ? ORDER BY r.D_RELEASE DESC, r.FID DESC",
					post.get("n_companyid"), post.get("FID")));
			row.put("hasPostMyResume", String.valueOf(!s.query("SELECT N_INVITEID FROM job_record WHERE FID = ?"
					+ " AND USER_ID = ?", fid, str(p.get(2))).isEmpty()));
			row.put("agename_value", String.valueOf(ageFits(s, str(p.get(2)), str(post.get("V_AGERANGE")))));
			return ShopServer.connList(List.of(row));
		});

		// params: "179", resume id (N_RESUME), post FID, user id. Sends the user's own resume to
		// the post once: N_INVITEID of the sending, or no N_INVITEID.
		s.addMethod("postMyResume", p -> {
			String resume = str(p.get(1)), fid = str(p.get(2)), user = str(p.get(3));
			if (s.query("SELECT FID FROM form_record WHERE OP_ID = 172 AND CAST(FID AS VARCHAR) = ? AND USER_ID = ?",
					resume, user).isEmpty()
					|| s.query("SELECT FID FROM recruit WHERE CAST(FID AS VARCHAR) = ?", fid).isEmpty()
					|| !s.query("SELECT N_INVITEID FROM job_record WHERE FID = ? AND USER_ID = ?", fid, user).isEmpty()) {
				return ShopServer.connList(List.of(row("postMyResume", "false")));
			}
			return ShopServer.connList(s.query("SELECT N_INVITEID FROM FINAL TABLE (INSERT INTO job_record"
					+ " (N_RESUMEID, FID, USER_ID) VALUES (?, ?, ?))", resume, fid, user));
		});

		// params: post FID, company id, "159", null. The post's QR ticket.
		s.addMethod("getZhiWeiQRCODE", p -> ShopServer.connList(s.query(
				"SELECT V_QRCODE FROM recruit WHERE CAST(FID AS VARCHAR) = ?", str(p.get(0)))));

		// params: dept id, 9, null, null. How many resumes of the dept are waiting (phaseid 1),
		// taken on (2: phases 2 to 5), refused (6), expired (7).
		s.addMethod("countRecruitRecords", p -> ShopServer.connList(s.query(
				"SELECT CASE WHEN j.N_PHASEID IN ('3', '4', '5') THEN '2' ELSE j.N_PHASEID END AS phaseid,"
						+ " COUNT(*) AS counts FROM job_record j JOIN form_record f ON CAST(f.FID AS VARCHAR) = j.N_RESUMEID"
						+ " WHERE f.DEPT_ID = ? GROUP BY CASE WHEN j.N_PHASEID IN ('3', '4', '5') THEN '2' ELSE j.N_PHASEID END"
						+ " ORDER BY phaseid", str(p.get(0)))));

		// params: user id, state (1, 2 = phases 2 to 5, 6, 7), 159, page (from 0), page size. The
		// posts the user sent a resume to in that state, latest first, with the phase, the
		// interview (or refusal) text and the days since starting work.
		s.addMethod("getNewDataList_JobRecord", p -> {
			String state = str(p.get(1));
			List<Map<String, Object>> rows = s.query(POSTS.replace(" FROM recruit r", ", j.N_PHASEID, j.V_INTERVIEW,"
					+ " CAST(DATEDIFF('DAY', j.D_JOIN, CURRENT_DATE) AS VARCHAR) AS joinHowMuchDay FROM job_record j"
					+ " JOIN recruit r ON CAST(r.FID AS VARCHAR) = j.FID")
					+ " WHERE j.USER_ID = ? AND (j.N_PHASEID = ? OR (? = '2' AND j.N_PHASEID IN ('3', '4', '5')))"
					+ " ORDER BY j.N_INVITEID DESC", str(p.get(0)), state, state);
			return ShopServer.connList(LocalMethods.page(rows, (Integer) p.get(3), (Integer) p.get(4)));
		});

		// params: dept id. Whether the dept has CV parts of each kind ("true"/"false").
		s.addMethod("getAllDetailInfoCount", p -> {
			Map<String, Object> row = new LinkedHashMap<>();
			for (int i = 1; i < CV.length; i++) {
				row.put(CV[i][0], String.valueOf(!s.query("SELECT FID FROM form_record WHERE CAST(OP_ID AS VARCHAR) = ?"
						+ " AND DEPT_ID = ?", CV[i][1], str(p.get(0))).isEmpty()));
			}
			return ShopServer.connList(List.of(row));
		});

		// params: dept id. One row: each CV part's records (values by column) under its key.
		s.addMethod("getAllDetailInfo", p -> {
			Map<String, Object> row = new LinkedHashMap<>();
			for (String[] part : CV) {
				List<Map<String, Object>> records = new ArrayList<>();
				for (Map<String, Object> r : s.query("SELECT FID FROM form_record WHERE CAST(OP_ID AS VARCHAR) = ?"
						+ " AND DEPT_ID = ? ORDER BY FID", part[1], str(p.get(0)))) {
					records.add(values(s, r.get("FID"), part[1]));
				}
				row.put(part[0], records);
			}
			return ShopServer.connList(List.of(row));
		});

		// params: record FID, its OP_ID, role, 150. The form record's values by column, and its
		// pictures as FORMERPICNAME "address@field###...".
		s.addMethod("getDetailInformation_new", p -> {
			List<Map<String, Object>> records = s.query("SELECT FID FROM form_record WHERE CAST(FID AS VARCHAR) = ?"
					+ " AND CAST(OP_ID AS VARCHAR) = ?", str(p.get(0)), str(p.get(1)));
			if (records.isEmpty()) {
				return ShopServer.connList(List.of());
			}
			Map<String, Object> row = values(s, records.get(0).get("FID"), str(p.get(1)));
			StringBuilder pictures = new StringBuilder();
			for (Map<String, Object> image : s.query("SELECT name, field FROM image WHERE CAST(op_id AS VARCHAR) = ?"
					+ " AND row_id = ? ORDER BY name", str(p.get(1)), str(records.get(0).get("FID")))) {
				pictures.append(pictures.length() == 0 ? "" : "###").append(s.picUrl(image.get("name"))).append('@')
						.append(str(image.get("field")));
			}
			row.put("FORMERPICNAME", pictures.toString());
			return ShopServer.connList(List.of(row));
		});

		// params: "update TABLE set COLUMN ='text' where KEY=FID" (as the app writes it), OP_ID,
		// key name, dept id. Sets that column of the dept's form record (read from the text, not
		// run); updateSql "true" or "false".
		s.addMethod("updateSql", p -> {
			Matcher m = UPDATE.matcher(str(p.get(0)));
			boolean done = false;
			if (m.matches() && !s.query("SELECT ENAME FROM form_column WHERE CAST(OP_ID AS VARCHAR) = ? AND ENAME = ?",
					str(p.get(1)), m.group(2)).isEmpty()) {
				List<Map<String, Object>> records = s.query("SELECT FID FROM form_record WHERE TABLENAME = ?"
						+ " AND CAST(FID AS VARCHAR) = ? AND CAST(OP_ID AS VARCHAR) = ? AND DEPT_ID = ?",
						m.group(1), m.group(5), str(p.get(1)), str(p.get(3)));
				if (!records.isEmpty()) {
					s.update("MERGE INTO form_value (FID, ENAME, VAL) KEY (FID, ENAME) VALUES (?, ?, ?)",
							records.get(0).get("FID"), m.group(2), m.group(3).replace("''", "'"));
					done = true;
				}
			}
			return ShopServer.connList(List.of(row("updateSql", String.valueOf(done))));
		});
	}

	/**
	 * The form records of an OP_ID (of a dept, when given) as list rows: FID, OP_ID, its dept as
	 * data_deptId, the address of its first picture (image table) as PICNAME, each column's value
	 * (its text) under its ENAME, and the form's columns in order as FNAME, FNAME0, FNAME1 ..., each "label:value#
	 * order#show label#side#row#colour#bold#size#0" with the column's display hints, as shop rows
	 * carry them. For getDataList_souBao_lpdc, getHouses and queryRecommendProduct.
	 */
	static List<Map<String, Object>> formList(ShopServer s, Object opId, Object dept) throws SQLException {
		List<Map<String, Object>> columns = s.query("SELECT ENAME, CNAME, SORT, TBLISSHOWCOLUNMNAME, TBLLOCATION,"
				+ " TBLROW, COLUMNCOLOR, ISBOLD, FONTSIZE FROM form_column WHERE CAST(OP_ID AS VARCHAR) = ? ORDER BY id",
				str(opId));
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> r : s.query("SELECT FID, DEPT_ID FROM form_record WHERE CAST(OP_ID AS VARCHAR) = ?"
				+ " AND (? = '' OR DEPT_ID = ?) ORDER BY FID", str(opId), given(dept) ? str(dept) : "", str(dept))) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("FID", str(r.get("FID")));
			row.put("OP_ID", str(opId));
			row.put("data_deptId", r.get("DEPT_ID"));
			List<Map<String, Object>> pictures = s.query("SELECT name FROM image WHERE CAST(op_id AS VARCHAR) = ?"
					+ " AND row_id = ? ORDER BY name LIMIT 1", str(opId), str(r.get("FID")));
			row.put("PICNAME", pictures.isEmpty() ? "" : s.picUrl(pictures.get(0).get("name")));
			for (int i = 0; i < columns.size(); i++) {
				Map<String, Object> c = columns.get(i);
				List<Map<String, Object>> value = s.query("SELECT VAL FROM form_value WHERE FID = ? AND ENAME = ?",
						r.get("FID"), c.get("ENAME"));
				String text = value.isEmpty() ? "" : str(value.get(0).get("VAL")).split("#", -1)[0];
				row.put((String) c.get("ENAME"), text);
				row.put(i == 0 ? "FNAME" : "FNAME" + (i - 1), str(c.get("CNAME")) + ":" + text + "#" + c.get("SORT") + "#"
						+ c.get("TBLISSHOWCOLUNMNAME") + "#" + c.get("TBLLOCATION") + "#" + c.get("TBLROW") + "#"
						+ c.get("COLUMNCOLOR") + "#" + c.get("ISBOLD") + "#" + c.get("FONTSIZE") + "#0");
			}
			rows.add(row);
		}
		return rows;
	}

	/** Deletes the form record FID of an OP_ID with its values; whether there was one. For getStatusByDeletePj. */
	static boolean deleteForm(ShopServer s, Object fid, Object opId) throws SQLException {
		List<Map<String, Object>> records = s.query("SELECT FID FROM form_record WHERE CAST(FID AS VARCHAR) = ?"
				+ " AND CAST(OP_ID AS VARCHAR) = ?", str(fid), str(opId));
		if (records.isEmpty()) {
			return false;
		}
		s.update("DELETE FROM form_value WHERE FID = ?", records.get(0).get("FID"));
		return s.update("DELETE FROM form_record WHERE FID = ?", records.get(0).get("FID")) > 0;
	}

	/** A form record's values by column, each "text#", with its FID. */
	private static Map<String, Object> values(ShopServer s, Object fid, String opId) throws SQLException {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("FID", str(fid));
		for (Map<String, Object> c : s.query("SELECT c.ENAME, v.VAL FROM form_column c LEFT JOIN form_value v"
				+ " ON v.FID = ? AND v.ENAME = c.ENAME WHERE CAST(c.OP_ID AS VARCHAR) = ? ORDER BY c.id", fid, opId)) {
			row.put((String) c.get("ENAME"), str(c.get("VAL")) + "#");
		}
		return row;
	}

	private static List<Map<String, Object>> posts(ShopServer s, String where, Object... args) throws SQLException {
		List<Map<String, Object>> rows = s.query(POSTS + where, args);
		for (Map<String, Object> r : rows) {
			r.remove("X");
			r.remove("Y");
		}
		return rows;
	}

	/** Whether the user's age (by the year of 出生年月 in the resume) is in "min-max"; true when either is unknown. */
	private static boolean ageFits(ShopServer s, String user, String range) throws SQLException {
		Matcher r = Pattern.compile("(\\d+)\\D+(\\d+)").matcher(range);
		List<Map<String, Object>> birth = s.query("SELECT v.VAL FROM form_record f JOIN form_value v ON v.FID = f.FID"
				+ " JOIN form_column c ON c.OP_ID = f.OP_ID AND c.ENAME = v.ENAME WHERE f.OP_ID = 172 AND f.USER_ID = ?"
				+ " AND c.CNAME = ? ORDER BY f.FID DESC", user, "出生年月");
		Matcher year = Pattern.compile("\\d{4}").matcher(birth.isEmpty() ? "" : str(birth.get(0).get("VAL")));
		if (!r.find() || !year.find()) {
			return true;
		}
		int age = LocalDate.now().getYear() - Integer.parseInt(year.group());
		return age >= Integer.parseInt(r.group(1)) && age <= Integer.parseInt(r.group(2));
	}

	private static Map<String, Object> texts(Map<String, Object> from, String[] keys) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (String key : keys) {
			row.put(key, str(from.get(key)) + "#");
		}
		return row;
	}

	/** Null, "" and "null" count as not given, as the app's StrUtils has it. */
	private static boolean given(Object value) {
		return value != null && !String.valueOf(value).isEmpty() && !"null".equals(value);
	}
}
