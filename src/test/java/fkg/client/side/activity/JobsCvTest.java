/*
 * Drives the CV screens under Robolectric against a backing database and checks both what the
 * screens show and what rows they write. Each test logs a user in, builds MyCVActivity, clicks a
 * field, takes the intent it starts, then builds the target activity from that intent, so each
 * screen is exercised with the extras the previous one really sent. The tableAdd helper fills and
 * saves the generic add form, and value reads one stored column back. Whether a resume already
 * exists decides where a part click leads: to the resume form when there is none, to the part list
 * otherwise.
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gs.model.ItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** My CV, its parts, its preview and editing one of its texts. */
@RunWith(RobolectricTestRunner.class)
public class JobsCvTest extends JobsTestBase {

	/** Fills TableAdd (opened with this intent) with the values in order and saves. */
	private void tableAdd(Intent intent, String... values) {
		// Setup takes the activity to resumed, but the form rows arrive later, so the loop waits
		// until there is one row per value; values then map to rows by position, each row's second
		// child being its input.
		TableAdd t = Robolectric.buildActivity(TableAdd.class, intent).setup().get();
		LinearLayout content = t.findViewById(R.id.table_content);
		waitUntil(() -> content.getChildCount() == values.length);
		for (int i = 0; i < values.length; i++) {
			((EditText) ((LinearLayout) content.getChildAt(i)).getChildAt(1)).setText(values[i]);
		}
		// Waiting for isFinishing makes sure the save has completed before callers query the
		// database.
		t.findViewById(R.id.table_save).performClick();
		waitUntil(t::isFinishing);
	}

	private static MyCVActivity myCv() {
		return Robolectric.buildActivity(MyCVActivity.class).setup().get();
	}

	/**
	 * Takes the first matching row, so it throws if the record has no value for that column.
	 */
	private String value(Object fid, String column) throws Exception {
		return (String) rows("SELECT VAL FROM form_value WHERE FID = ? AND ENAME = ?", fid, column).get(0).get("VAL");
	}

	@Test
	public void newUserWritesResumeAndRenamesIt() throws Exception {
		// With an empty resume id the state reads incomplete and a part click opens the resume
		// form (OP_ID 172) instead of the part list.
		login("u1", "501", "");
		MyCVActivity cv = myCv();
		assertEquals("待完善", text(cv, R.id.tvstate_name));
		// Parts need a resume first.
		cv.findViewById(R.id.cv_edcation).performClick();
		Intent add = next(cv);
		assertEquals(TableAdd.class.getName(), cls(add));
		assertEquals("172", add.getStringExtra("OP_ID"));
		assertEquals("TBL_ZP_RESUME", add.getStringExtra("tableName"));
		assertEquals("添加简历", add.getStringExtra("tittle"));

		// The fifth value is the work start; with the clock set below, 2024-3 to 2026-06 gives the
		// "2年3月" checked later.
		tableAdd(add, "张三", "男", "1995-05-01", "北京市", "2024-3", "我的简历", "踏实");
		List<Map<String, Object>> made = rows("SELECT FID, TABLENAME, DEPT_ID FROM form_record WHERE OP_ID = 172 AND USER_ID = 'u1'");
		assertEquals("TBL_ZP_RESUME", made.get(0).get("TABLENAME"));
		// DEPT_ID comes from the second login argument.
		assertEquals("501", made.get(0).get("DEPT_ID"));
		String resume = String.valueOf(made.get(0).get("FID"));

		// The next login answers the resume's id as N_RESUME.
		login("u1", "501", resume);
		// The device's clock: 2026-06-15 in Beijing.
		SystemClock.setCurrentTimeMillis(Instant.parse("2026-06-15T04:00:00Z").toEpochMilli());
		MyCVActivity again = myCv();
		waitUntil(() -> "张三".equals(text(again, R.id.tv_xingmin)));
		assertEquals("男", text(again, R.id.mycv_sex));
		assertEquals("北京市", text(again, R.id.mycv_shi));
		// 04:00 UTC is noon in Beijing, so the date stays 2026-06-15 and the span is 2 years 3
		// months.
		assertEquals("2年3月工作经验", text(again, R.id.mycv_work));
		assertEquals("完整", text(again, R.id.tvstate_name));
		// Education stays incomplete because no education record exists yet.
		assertEquals("待完善", text(again, R.id.tvstate_edcation));

		again.findViewById(R.id.cv_cvname).performClick();
		Intent edit = next(again);
		assertEquals(UpdateSqlgActivity.class.getName(), cls(edit));
		UpdateSqlgActivity u = Robolectric.buildActivity(UpdateSqlgActivity.class, edit).setup().get();
		assertEquals("简历名称", text(u, R.id.setting_tittle));
		EditText content = u.findViewById(R.id.setting_content);
		assertEquals("我的简历", content.getText().toString());
		// The apostrophe checks that a quote character is stored unchanged.
		content.setText("Java工程师's简历");
		u.findViewById(R.id.setting_submit).performClick();
		waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(u.isFinishing());
		assertEquals("Java工程师's简历", value(resume, "V_RESUME"));
	}

	@Test
	public void editingRefusesEmptyTextAndOthersResume() throws Exception {
		// record writes a form record with the given column and value pairs and returns its FID.
		String mine = record(172, "u1", "501", "V_ASSESSMENT", "踏实");
		String other = record(172, "u2", "502", "V_ASSESSMENT", "勤奋");
		login("u1", "501", mine);
		MyCVActivity cv = myCv();
		cv.findViewById(R.id.cv_myselfevaluate).performClick();
		Intent edit = next(cv);
		assertEquals("V_ASSESSMENT", edit.getStringExtra("columnName"));

		UpdateSqlgActivity u = Robolectric.buildActivity(UpdateSqlgActivity.class, edit).setup().get();
		((EditText) u.findViewById(R.id.setting_content)).setText("");
		u.findViewById(R.id.setting_submit).performClick();
		// The empty-text refusal shows its toast at once, with no wait.
		assertEquals("请输入您想要修改的内容", ShadowToast.getTextOfLatestToast());

		// Another user's resume is not changed.
		edit.putExtra("conditionid", other);
		// The same extras with conditionid pointing at u2's record; the update fails with a toast
		// and the stored value stays as it was.
		u = Robolectric.buildActivity(UpdateSqlgActivity.class, edit).setup().get();
		((EditText) u.findViewById(R.id.setting_content)).setText("懒");
		u.findViewById(R.id.setting_submit).performClick();
		waitUntil(() -> "修改失败 有特殊字符？".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("勤奋", value(other, "V_ASSESSMENT"));
	}

	@Test
	public void cvPartIsAddedListedAndDeleted() throws Exception {
		// A resume already exists here, so the part click leads to MyCVDetailsActivity.
		login("u1", "501", record(172, "u1", "501", "V_NAME", "张三"));
		MyCVActivity cv = myCv();
		cv.findViewById(R.id.cv_edcation).performClick();
		Intent part = next(cv);
		assertEquals(MyCVDetailsActivity.class.getName(), cls(part));
		ActivityController<MyCVDetailsActivity> c = Robolectric.buildActivity(MyCVDetailsActivity.class, part).setup();
		MyCVDetailsActivity d = c.get();
		assertEquals("教育管理", text(d, R.id.cvdetail_tittle));
		d.findViewById(R.id.cvdetail_add).performClick();
		Intent add = next(d);
		assertEquals("175", add.getStringExtra("OP_ID"));
		assertEquals("TBL_ZP_EDUCATION_BACKGROUND", add.getStringExtra("tableName"));
		tableAdd(add, "北京大学", "2010-09", "2014-07", "计算机", "本科");

		// Pausing and resuming makes the list reload after the add form has finished.
		c.pause().resume();
		ListView xlv = d.findViewById(R.id.cvdetail_xlv);
		waitUntil(() -> rows(xlv) != null && rows(xlv).getCount() == 1);
		assertEquals("学校:北京大学|毕业时间:2014-07 入学时间:2010-09|学历:本科||\n", rowTexts(xlv));
		// A fresh CV screen now marks education complete, since one part row exists.
		MyCVActivity back = myCv();
		waitUntil(() -> "完整".equals(text(back, R.id.tvstate_edcation)));

		// Position 1 reaches the single row, so the list's positions are offset by one.
		xlv.performItemClick(null, 1, 0);
		Intent open = next(d);
		assertEquals(DataDetailPage.class.getName(), cls(open));
		assertEquals("175", open.getStringExtra("OP_ID"));

		// Long-clicking opens a dialog whose delete button removes the record from both the list
		// and form_record.
		xlv.getOnItemLongClickListener().onItemLongClick(xlv, null, 1, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.del_btn).performClick();
		waitUntil(() -> rows(xlv).getCount() == 0);
		assertTrue(rows("SELECT FID FROM form_record WHERE OP_ID = 175").isEmpty());
	}

	@Test
	public void previewShowsFilledParts() throws Exception {
		// The birth date is stored as "05/01/1995 00:00:00" and must appear in the preview as
		// 1995-05-01.
		String resume = record(172, "u1", "501", "V_NAME", "张三", "D_BIRTH", "05/01/1995 00:00:00", "N_SEX", "男");
		record(175, "u1", "501", "V_SCHOOL", "北京大学", "N_EDUCATIONID", "本科");
		// u2's school must not appear in u1's preview.
		record(175, "u2", "502", "V_SCHOOL", "清华大学");
		// The image row is tied to the resume by op_id 172 and row_id, and the preview intent
		// carries a URL built from its name.
		server.update("INSERT INTO image (name, data, op_id, field, row_id) VALUES ('tx.png', X'00', 172, '用户头像', ?)", resume);
		login("u1", "501", resume);
		MyCVActivity cv = myCv();
		waitUntil(() -> "张三".equals(text(cv, R.id.tv_xingmin)));
		cv.findViewById(R.id.tv_mycvpre).performClick();
		Intent pre = next(cv);
		assertEquals("http://app.example/fkgapp/ImageHTTPClient?picname=tx.png", pre.getStringExtra("img"));

		MyCVPreviewActivity p = Robolectric.buildActivity(MyCVPreviewActivity.class, pre).setup().get();
		ExpandableListView elv = p.findViewById(R.id.cvp_elv);
		waitUntil(() -> elv.getExpandableListAdapter() != null);
		ExpandableListAdapter a = elv.getExpandableListAdapter();
		// Two groups, personal data and education, and only filled fields become children.
		assertEquals(2, a.getGroupCount());
		Map<String, String> shown = new HashMap<>();
		for (int g = 0; g < a.getGroupCount(); g++) {
			for (int i = 0; i < a.getChildrenCount(g); i++) {
				// Keyed by each item's cname, so the check does not depend on child order.
				shown.put(((ItemBean) a.getChild(g, i)).getCname(), texts(a.getChildView(g, i, false, null, elv)));
			}
		}
		assertEquals("个人资料|", texts(a.getGroupView(0, true, null, elv)));
		assertEquals("教育经历|", texts(a.getGroupView(1, true, null, elv)));
		assertEquals(Map.of("姓名", "姓名:|张三|", "性别", "性别:|男|", "出生年月", "出生年月:|1995-05-01|",
				"学校", "学校:|北京大学|", "学历", "学历:|本科|"), shown);
	}
}
