/*
 * Seeds the job and CV rows shared by the job tests and supplies helpers to log a user in, store
 * form records and flatten views to text. The @Before method stores the device location and
 * inserts two companies, three posts and the CV form columns, so every subclass test starts from
 * the same rows. record() writes form_record and form_value rows directly, and the FID it returns
 * is what login() takes as a resume id. texts() and rowTexts() turn a view tree into "a|b|"
 * strings the tests compare or match by prefix.
 */
package fkg.client.side.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.util.UtilTool;

import org.junit.Before;

import java.util.Map;

/** Shared rows and helpers of the job post and CV tests. */
public abstract class JobsTestBase extends ShopTestBase {

	/** The tables MyCVActivity gives TableAdd for each CV form. */
	private static final Map<Integer, String> TABLES = Map.of(172, "TBL_ZP_RESUME", 173, "TBL_ZP_PURPOSE",
			175, "TBL_ZP_EDUCATION_BACKGROUND", 177, "TBL_ZP_SUFFER", 178, "TBL_ZP_PROJECT_EXPERIENCE");

	/** Two companies with three posts; the CV forms (OP_ID 172 resume, 173/175/177/178 parts). */
	@Before
	public void jobRows() throws Exception {
		// Job distances are measured from this point; it is stored in @Before, before any test
		// builds a screen.
		UtilTool.storeString(app, "G_longitude", "116.30");
		UtilTool.storeString(app, "G_latitude", "39.90");
		// Posts link to companies by n_companyid: posts 1 and 2 belong to company 1, so its
		// company page lists two posts and the post page lists the other one.
		server.runSql("INSERT INTO company (N_COMPANYID, V_COMPANY, N_SCALEID, N_TRADEID, N_PROFESSIONID, V_URL,"
				+ " V_INTRO, V_ADDRESS, X, Y, PICNAME) VALUES"
				+ " (1, '星河科技', '100-499人', '互联网', '民营', 'www.xh.example', '做软件@@的公司&&1', '中关村1号', '116.31', '39.90', 'xh.png'),"
				+ " (2, '远山物流', '50-99人', '物流', '国企', '请选择', '运输', '通州2号', '117.00', '39.90', 'ys.png');"
				+ "INSERT INTO recruit (FID, n_companyid, V_RECRUIT_THEME, N_WAGEID, N_EDUCATIONID, N_SHIID, shiid,"
				+ " V_SITENAME, V_ADDRESS, X, Y, V_INTRO, N_FACILITYID, N_LABELID, N_EXPERIENCEID, N_NATUREID,"
				+ " N_RECRUIT_NUMBER, V_AGERANGE, N_PHASEONE, D_RELEASE, V_QRCODE) VALUES"
				+ " (1, 1, 'Java后端开发工程师（高级）', '8000-12000', '本科', '北京市', '11010000', '海淀', '中关村大街1号', '116.31',"
				+ " '39.90', '负责后端开发', '五险一金@双休', '急招', '1-3年', '全职', '3', '18-35', '500', '2026-12-01', 'q1'),"
				+ " (2, 1, '测试工程师', '6000-8000', '大专', '北京市', '11010000', '海淀', '中关村大街1号', '116.40', '39.90',"
				+ " '写测试', '', '请选择', '', '', '', '', '', '2026-11-20', NULL),"
				+ " (3, 2, '司机', '7000', '高中', '北京市', '11010000', '通州', '通州2号', '117.00', '39.90', '开车', '', '', '',"
				+ " '', '', '25-45', '', '2026-11-25', NULL);"
				+ "INSERT INTO form_column (OP_ID, ENAME, CNAME) VALUES (172, 'V_NAME', '姓名'), (172, 'N_SEX', '性别'),"
				+ " (172, 'D_BIRTH', '出生年月'), (172, 'N_SHIID', '所在城市'), (172, 'V_WORK', '参加工作时间'),"
				+ " (172, 'V_RESUME', '简历名称'), (172, 'V_ASSESSMENT', '自我评价'),"
				+ " (173, 'V_JOB', '期望职位'), (173, 'N_WAGEID', '期望薪资'), (173, 'N_SHIID', '期望城市'), (173, 'N_NATUREID', '工作性质'),"
				+ " (175, 'V_SCHOOL', '学校'), (175, 'D_START', '入学时间'), (175, 'D_END', '毕业时间'), (175, 'V_MAJOR', '专业'),"
				+ " (175, 'N_EDUCATIONID', '学历'),"
				+ " (177, 'V_COMPANY', '公司'), (177, 'D_START', '开始'), (177, 'D_END', '结束'), (177, 'V_POST', '职位'),"
				+ " (178, 'V_PROJECT', '项目'), (178, 'V_DUTY', '职责'), (178, 'D_TIME', '时间')");
	}

	/** What Login stores for a user (N_RESUME: the FID of the user's resume, "" without one). */
	protected void login(String user, String dept, String resume) {
		// USER_NAME and USER_ID get the same value, N_ROLEID is always "2", and an N_RESUME of ""
		// marks a user without a resume.
		UtilTool.storeUser(app, "USER_NAME", user);
		UtilTool.storeUser(app, "USER_ID", user);
		UtilTool.storeUser(app, "DEPT_ID", dept);
		UtilTool.storeUser(app, "N_ROLEID", "2");
		UtilTool.storeUser(app, "N_RESUME", resume);
	}

	/** A form record of the user as TableAdd stores it (insertEntitySql_SouBao); its FID. */
	protected String record(int opId, String user, String dept, String... columnValues) throws Exception {
		// FINAL TABLE yields the row as inserted, so the generated FID comes back from the same
		// statement. An opId missing from TABLES stores a null TABLENAME.
		Object fid = server.query("SELECT FID FROM FINAL TABLE (INSERT INTO form_record (OP_ID, TABLENAME, USER_ID,"
				+ " DEPT_ID) VALUES (?, ?, ?, ?))", opId, TABLES.get(opId), user, dept).get(0).get("FID");
		// Arguments are read as ENAME/VAL pairs; an odd count makes columnValues[i + 1] run past
		// the end and throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < columnValues.length; i += 2) {
			server.update("INSERT INTO form_value (FID, ENAME, VAL) VALUES (?, ?, ?)", fid, columnValues[i],
					columnValues[i + 1]);
		}
		// Returned as text because login() stores the resume id as a String.
		return String.valueOf(fid);
	}

	protected static String texts(View view) {
		StringBuilder b = new StringBuilder();
		// Depth-first, so texts come out in child order, each followed by "|": two visible
		// TextViews reading A and B give "A|B|".
		collect(view, b);
		return b.toString();
	}

	private static void collect(View view, StringBuilder b) {
		// Only the TextView's own visibility is tested, so a visible TextView inside a gone or
		// invisible parent is still collected; Buttons and other TextView subclasses count too.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			b.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), b);
			}
		}
	}

	/** The texts of each row the list's adapter makes, one line a row. */
	protected static String rowTexts(ListView list) {
		Adapter a = rows(list);
		StringBuilder b = new StringBuilder();
		// A list without an adapter yields "". Each row is made with a null convertView, so every
		// row is bound afresh and carries no text from another row.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			b.append(texts(a.getView(i, null, list))).append('\n');
		}
		return b.toString();
	}
}
