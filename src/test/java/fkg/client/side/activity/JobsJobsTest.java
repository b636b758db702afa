/*
 * Drives the job screens through Robolectric against the rows JobsTestBase seeds: the job list,
 * the post details pager with its company tab, the resume-sending checks and the "my sendings"
 * tabs. Helpers build a screen, wait for its asynchronous load, click a view and read the intent
 * started next. Pages of the details pager exist only once instantiated, so the page lookups
 * return null until then and callers wait on them. Sending tests write job_record rows and read
 * them back by SQL, and login() must run before a details screen is built for that user to be
 * seen.
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.gs.DataBean.ResumeBean;
import com.gs.util.UtilTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Job posts, a post's details with its company, sending a resume, my sendings. */
@RunWith(RobolectricTestRunner.class)
public class JobsJobsTest extends JobsTestBase {

	/** Opens the job list (as the home page and the app list do) and clicks its row; the intent it starts. */
	private Intent fromList(int row) {
		// Each call builds a fresh list screen; postDetailsShowAndResumeIsSent shows row 1 opening
		// the Java post, FID 1.
		ResumeNowActivity list = Robolectric.buildActivity(ResumeNowActivity.class).setup().get();
		ListView xlv = list.findViewById(R.id.zhaopin_xlv);
		// Rows load asynchronously; a click before they exist starts nothing, and next() would
		// then have no intent to return.
		waitUntil(() -> rows(xlv) != null && rows(xlv).getCount() > 0);
		xlv.performItemClick(null, row, 0);
		return next(list);
	}

	/** The page of the details pager holding a view with this id, once loaded. */
	private static View page(ZhaoPinXiangQingActivity a, int id) {
		ViewPager vp = a.findViewById(R.id.zhaoping_vp);
		// Only instantiated pages are pager children, so this scans what exists now rather than
		// asking the adapter.
		for (int i = 0; i < vp.getChildCount(); i++) {
			if (vp.getChildAt(i).findViewById(id) != null) {
				return vp.getChildAt(i);
			}
		}
		// Null means the page is not built yet, which loaded() and the company waits treat as not
		// ready.
		return null;
	}

	private static ZhaoPinXiangQingActivity details(Intent intent) {
		// Every details screen the tests use goes through loaded(), so assertions never read an
		// empty post page.
		return loaded(Robolectric.buildActivity(ZhaoPinXiangQingActivity.class, intent).setup().get());
	}

	/** The details screen once its post page shows the post. */
	private static ZhaoPinXiangQingActivity loaded(ZhaoPinXiangQingActivity a) {
		// The page is looked up again inside the condition because it may appear between polls,
		// and the name check rejects a page that exists but has not bound its post.
		waitUntil(() -> page(a, R.id.tv_zhiweimiaoshu) != null
				&& !text(page(a, R.id.tv_zhiweimiaoshu), R.id.resume_item_name).isEmpty());
		return a;
	}

	/**
	 * Order is by distance from the stored point 116.30/39.90: post 1 at 116.31 is 0.01 degree of
	 * longitude away at latitude 39.90, about 853 m, while post 3 at 117.00 is 0.70 degree, about
	 * 59.7 km. The long title is cut with "..." in the row.
	 */
	@Test
	public void jobListShowsPostsNearestFirst() {
		ResumeNowActivity list = Robolectric.buildActivity(ResumeNowActivity.class).setup().get();
		ListView xlv = list.findViewById(R.id.zhaopin_xlv);
		waitUntil(() -> rows(xlv) != null && rows(xlv).getCount() == 3);
		String[] lines = rowTexts(xlv).split("\n");
		assertTrue(lines[0], lines[0].startsWith("Java后端开发工程...|18-35岁    海淀|8000-12000|北京市|本科|2026-12-01|853m|"));
		assertTrue(lines[1], lines[1].startsWith("测试工程师|海淀|6000-8000|"));
		assertTrue(lines[2], lines[2].startsWith("司机|25-45岁    通州|") && lines[2].contains("|59.7km|"));

		xlv.performItemClick(null, 2, 0);
		Intent intent = next(list);
		assertEquals(ZhaoPinXiangQingActivity.class.getName(), cls(intent));
		// Position 2 lands on the second post, FID 2, so list positions run one ahead of the row
		// order.
		assertEquals("2", ((ResumeBean) intent.getSerializableExtra("bean")).getFID());
	}

	/**
	 * The resume is recorded and logged in before the screen opens, because sending needs the
	 * stored N_RESUME.
	 */
	@Test
	public void postDetailsShowAndResumeIsSent() throws Exception {
		String resume = record(172, "u1", "501", "V_NAME", "张三", "D_BIRTH", "1995-05-01");
		login("u1", "501", resume);
		ZhaoPinXiangQingActivity a = details(fromList(1));
		View job = page(a, R.id.tv_zhiweimiaoshu);
		// The facility column "五险一金@双休" appears as two separate texts, split on "@".
		assertTrue(texts(job), texts(job).startsWith("Java后端开发工程师（高级）|8000-12000|海淀|星河科技|中关村大街1号||"
				+ "急招|北京市|1-3年|本科|全职|3人|18-35岁|面试成功奖励:500元|五险一金|双休|负责后端开发|"));
		// The company's other post is listed below.
		assertTrue(rowTexts(job.findViewById(R.id.zhaoping_lv)).startsWith("测试工程师|"));
		// Only one row: the company's list on the post page leaves out the post being shown.
		assertEquals(1, rows((ListView) job.findViewById(R.id.zhaoping_lv)).getCount());

		// The address opens the map at the post.
		job.findViewById(R.id.layout_mapzhaoping).performClick();
		Intent map = next(a);
		assertEquals(MapActivity.class.getName(), cls(map));
		assertEquals("159", map.getStringExtra("OP_ID"));
		// The map click stores the post's Y and X as latitude and longitude; post 1 has X 116.31
		// and Y 39.90.
		assertEquals("39.90", UtilTool.getString(app, "G_latitude_new"));
		assertEquals("116.31", UtilTool.getString(app, "G_longitude_new"));

		a.findViewById(R.id.tv_post).performClick();
		// Sending is asynchronous, so the test waits for the success toast before querying
		// job_record.
		waitUntil(() -> "投递简历成功！".equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, Object>> sent = rows("SELECT N_RESUMEID, FID, USER_ID, N_PHASEID FROM job_record");
		assertEquals(1, sent.size());
		assertEquals(resume, sent.get(0).get("N_RESUMEID"));
		assertEquals("1", sent.get(0).get("FID"));
		assertEquals("u1", sent.get(0).get("USER_ID"));

		// The company tab loads the company with all its posts.
		a.findViewById(R.id.tv_huafei).performClick();
		// The company page fills only after the tab click and its own load, so the wait checks
		// both that the page exists and that its name is bound.
		waitUntil(() -> page(a, R.id.company_name) != null && !text(page(a, R.id.company_name), R.id.company_name).isEmpty());
		View company = page(a, R.id.company_name);
		assertEquals("星河科技", text(company, R.id.company_name));
		assertEquals("100-499人", text(company, R.id.company_guimo));
		assertEquals("中关村1号", text(company, R.id.company_addrss));
		// The stored intro '做软件@@的公司&&1' is shown without its "@@" and trailing "&&1".
		assertEquals("做软件的公司", text(company, R.id.company_xiangqiong));
		// Two rows here against one on the post page: the company list includes the post being
		// viewed.
		assertEquals(2, rows((ListView) company.findViewById(R.id.company_lv)).getCount());
	}

	@Test
	public void linkToSplashOpensPostById() {
		// The companyName query parameter is percent-encoded; the post page shows it decoded as
		// the company.
		Intent link = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://app.example/job?pkid=3&opid=2&companyName=%E8%BF%9C%E5%B1%B1"));
		Splashy_New splash = Robolectric.buildActivity(Splashy_New.class, link).setup().get();
		Intent intent = next(splash);
		assertEquals(ZhaoPinXiangQingActivity.class.getName(), cls(intent));
		// The splash passes pkid and opid as plain string extras rather than a bean, and the
		// details screen loads the post from them.
		assertEquals("3", intent.getStringExtra("pkid"));
		assertEquals("2", intent.getStringExtra("opid"));
		assertTrue(splash.isFinishing());

		ZhaoPinXiangQingActivity a = details(intent);
		View job = page(a, R.id.tv_zhiweimiaoshu);
		assertEquals("司机", text(job, R.id.resume_item_name));
		assertEquals("远山", text(job, R.id.resume_item_company));
		a.findViewById(R.id.tv_huafei).performClick();
		waitUntil(() -> page(a, R.id.company_name) != null && !text(page(a, R.id.company_name), R.id.company_name).isEmpty());
		assertEquals("远山物流", text(page(a, R.id.company_name), R.id.company_name));
		// "请选择" is the unset placeholder.
		assertEquals("", text(page(a, R.id.company_name), R.id.company_wangzhi));
	}

	/**
	 * Each case builds a new details screen after login() changes the stored user; each step
	 * supplies just what the earlier refusals asked for, so the next refusal is reached.
	 */
	@Test
	public void sendingNeedsLoginResumeRightAgeAndOnlyOnce() throws Exception {
		// Not logged in: to Login.
		ZhaoPinXiangQingActivity a = details(fromList(1));
		a.findViewById(R.id.tv_post).performClick();
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(Login.class.getName(), cls(next(a)));

		// No resume yet: to My CV.
		login("u1", "501", "");
		a = details(fromList(1));
		a.findViewById(R.id.tv_post).performClick();
		assertEquals("请先完善的您的简历", ShadowToast.getTextOfLatestToast());
		assertEquals(MyCVActivity.class.getName(), cls(next(a)));

		// Too old for 18-35.
		login("u1", "501", record(172, "u1", "501", "D_BIRTH", "1960-01-01"));
		a = details(fromList(1));
		a.findViewById(R.id.tv_post).performClick();
		assertEquals("您的年龄不符合要求", ShadowToast.getTextOfLatestToast());

		// Sent before: told so, nothing sent again.
		String resume = record(172, "u2", "502", "D_BIRTH", "1995-01-01");
		login("u2", "502", resume);
		// The earlier sending is inserted straight into job_record before the screen opens, so the
		// screen sees it on load and dims the post bar to alpha 0.5.
		server.update("INSERT INTO job_record (N_RESUMEID, FID, USER_ID) VALUES (?, '1', 'u2')", resume);
		a = details(fromList(1));
		assertEquals(0.5f, a.findViewById(R.id.linear_post).getAlpha(), 0.01);
		a.findViewById(R.id.tv_post).performClick();
		assertEquals("您已投递过简历", ShadowToast.getTextOfLatestToast());
		// Still one row: the refused click wrote nothing.
		assertEquals(1, rows("SELECT N_INVITEID FROM job_record").size());
	}

	/**
	 * One controller is kept so the same screen can be paused and resumed after a resume is
	 * recorded, instead of opening a new one.
	 */
	@Test
	public void aPostStoppedForWantOfAResumeIsSentOnceOneIsMade() throws Exception {
		login("u1", "501", "");
		ActivityController<ZhaoPinXiangQingActivity> c = Robolectric.buildActivity(ZhaoPinXiangQingActivity.class,
				fromList(1)).setup();
		ZhaoPinXiangQingActivity a = loaded(c.get());
		a.findViewById(R.id.tv_post).performClick();
		assertEquals(MyCVActivity.class.getName(), cls(next(a)));
		login("u1", "501", record(172, "u1", "501", "D_BIRTH", "1995-01-01"));
		// After pause and resume the screen has the new N_RESUME, so the next click sends without
		// reopening.
		c.pause().resume();
		a.findViewById(R.id.tv_post).performClick();
		waitUntil(() -> "投递简历成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows("SELECT N_INVITEID FROM job_record").size());
	}

	/** The list of the resume pager's page that shows this many rows. */
	private static ListView tabList(ResumeActivity a, int count) {
		// Pages are told apart by row count because every tab uses the same list id; if two pages
		// held that count the first found wins, and null means none matches yet.
		ViewPager vp = a.findViewById(R.id.resume_vp);
		for (int i = 0; i < vp.getChildCount(); i++) {
			ListView list = vp.getChildAt(i).findViewById(R.id.news_pager_xlv);
			if (list != null && rows(list) != null && rows(list).getCount() == count) {
				return list;
			}
		}
		return null;
	}

	/**
	 * Of the three u1 rows, phase 1 counts under 待确认 and phases 2 and 4 under 已接受, giving (1) and
	 * (2); the u9 row with phase 6 belongs to another user and counts nowhere. D_JOIN ten days
	 * back is shown as "入职10天".
	 */
	@Test
	public void mySendingsByState() throws Exception {
		String resume = record(172, "u1", "501", "V_NAME", "张三");
		login("u1", "501", resume);
		server.update("INSERT INTO job_record (N_RESUMEID, FID, USER_ID, N_PHASEID, V_INTERVIEW, D_JOIN) VALUES"
				+ " (?, '1', 'u1', '1', NULL, NULL), (?, '2', 'u1', '2', '周一10点', NULL),"
				+ " (?, '3', 'u1', '4', NULL, DATEADD('DAY', -10, CURRENT_DATE))", resume, resume, resume);
		String other = record(172, "u9", "509");
		server.update("INSERT INTO job_record (N_RESUMEID, FID, USER_ID, N_PHASEID) VALUES (?, '1', 'u9', '6')", other);

		ResumeActivity a = Robolectric.buildActivity(ResumeActivity.class).setup().get();
		RadioGroup tabs = a.findViewById(R.id.rg_nav_content);
		waitUntil(() -> tabs.getChildCount() == 4 && tabList(a, 1) != null);
		assertEquals("待确认(1)|已接受(2)|已拒绝(0)|已过期(0)|", texts(tabs));
		assertTrue(rowTexts(tabList(a, 1)).startsWith("Java后端开发工程..."));

		tabs.getChildAt(1).performClick();
		waitUntil(() -> tabList(a, 2) != null);
		String[] lines = rowTexts(tabList(a, 2)).split("\n");
		// The accepted tab lists the FID 3 post before the FID 2 post.
		assertTrue(lines[0], lines[0].startsWith("司机|") && lines[0].contains("|已经入职|入职10天|"));
		assertTrue(lines[1], lines[1].startsWith("测试工程师|") && lines[1].contains("|邀请面试:周一10点|"));

		ListView list = tabList(a, 2);
		// Position 2 opens FID 2, the second row, matching the one-ahead positions of the job
		// list.
		list.performItemClick(null, 2, 0);
		Intent open = next(a);
		assertEquals(ZhaoPinXiangQingActivity.class.getName(), cls(open));
		assertEquals("2", ((ResumeBean) open.getSerializableExtra("bean")).getFID());

		// a pull whose reply is an error ends the refresh
		server.runSql("DROP TABLE job_record");
		pullDown(list);
		replied();
		assertTrue(header(list).startsWith("下拉刷新"));
	}

	@Test
	public void noSendingsShowZeroTabsAndEmptyPage() throws Exception {
		login("u1", "501", "");
		// A controller is kept so recreate() can rebuild the screen as the system does after a
		// configuration change.
		ActivityController<ResumeActivity> c = Robolectric.buildActivity(ResumeActivity.class).setup();
		showsNoSendings(c.get());
		// the screen as the system makes it again, with its restored pages
		showsNoSendings(c.recreate().get());
	}

	/** Every tab counts 0 and the first page shows that there is nothing. */
	private static void showsNoSendings(ResumeActivity a) {
		// Four tabs are built even with no sendings, each counting zero.
		RadioGroup tabs = a.findViewById(R.id.rg_nav_content);
		ViewPager vp = a.findViewById(R.id.resume_vp);
		waitUntil(() -> tabs.getChildCount() == 4 && vp.getChildCount() > 0
				&& ((ViewGroup) vp.getChildAt(0)).findViewById(R.id.relat_nodata).getVisibility() == View.VISIBLE);
		assertEquals("待确认(0)|已接受(0)|已拒绝(0)|已过期(0)|", texts(tabs));
		// No page holds a one-row list, so no sending is shown anywhere.
		assertNull(tabList(a, 1));
	}
}
