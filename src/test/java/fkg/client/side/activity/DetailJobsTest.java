/*
 * Drives record detail pages, the forms they open, and room booking under Robolectric. Each test
 * seeds form columns and records through DetailTestBase, then opens DataDetailPage, either through
 * detail() or through the house list in booking(), and waits until its loading view is gone. It
 * then clicks buttons and checks the intent started, the texts shown and the rows the app wrote to
 * the server. Guest and logged-in cases share one test, with login() called between them so that
 * the page built afterwards sees user 7 of dept 70. Booking needs room() first, then booking(),
 * then fill() on the screen booking() returns.
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Record details and their forms, booking a room. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest extends DetailTestBase {

	/** DataDetailPage opened as the local home page's lists open a record. */
	DataDetailPage detail(String op, String fid, String action) {
		// Packs FID, OP_ID and the two flags into one Bundle, the way the lists open a record. The
		// action changes what the page offers: with "myselftzr" it shows the delete layout.
		Intent intent = new Intent(app, DataDetailPage.class);
		Bundle bundle = new Bundle();
		bundle.putString("FID", fid);
		bundle.putString("OP_ID", op);
		bundle.putString("layerCode", "false");
		bundle.putString("showdetailFlag", "yes");
		intent.putExtras(bundle);
		intent.setAction(action);
		DataDetailPage page = Robolectric.buildActivity(DataDetailPage.class, intent).setup().get();
		// Waiting until wait_lay is gone means every caller gets a page whose record has already
		// loaded.
		waitUntil(() -> page.findViewById(R.id.wait_lay).getVisibility() == View.GONE);
		return page;
	}

	/**
	 * Form 105 holds meeting 5. Form 106 holds the name and phone columns of the sign-up form that
	 * the meeting's yuetan button opens.
	 */
	void meeting() throws Exception {
		column(105, "V_HYMC", "会议名称", "2", "1", "0");
		column(105, "V_HYDD", "地点", "0", "2", "1");
		column(105, "V_HYSJ", "时间", "0", "3", "1");
		record(5, 105, null, null, "V_HYMC", "创业大会", "V_HYDD", "高新区", "V_HYSJ", "2099-05-01");
		column(106, "V_XM", "姓名", "0", "1", "1");
		column(106, "V_DH", "电话", "0", "2", "1");
	}

	/**
	 * The meeting page shows its fields as "label: value" texts and a 申请报名 button. The test signs
	 * up through TableAdd, then edits the phone through TableUpdate, and reads both stored values
	 * back from the server.
	 */
	@Test
	public void meetingDetail_signUp_thenEditTheSignUp() throws Exception {
		meeting();
		login();
		DataDetailPage page = detail("105", "5", null);
		assertEquals("会议详情", text(page, R.id.maintop_title));
		assertTrue(texts(page).toString(), texts(page).containsAll(List.of("创业大会", "地点: 高新区", "时间: 2099-05-01")));
		assertEquals("申请报名", text(page, R.id.yuetan));

		// opened without a list item, the map button hands the map the loaded record
		page.findViewById(R.id.maintop_button_right).performClick();
		Intent map = next();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		// The record reaches the map with "#" appended to its name value.
		assertEquals("创业大会#", ((List<Map<String, Object>>) map.getExtras().getParcelableArrayList("list_mapapp").get(0)).get(0).get("V_HYMC"));
		Robolectric.buildActivity(MapActivity.class, map).setup();
		replied();

		// The sign-up form is TableAdd on form 106, with the meeting's FID 5 as parent. Each of
		// its two rows holds a label and, as second child, the EditText.
		page.findViewById(R.id.yuetan).performClick();
		Intent add = next();
		assertEquals(TableAdd.class.getName(), add.getComponent().getClassName());
		assertEquals("106", add.getStringExtra("OP_ID"));
		assertEquals("5", add.getStringExtra("FID"));
		TableAdd form = Robolectric.buildActivity(TableAdd.class, add).setup().get();
		LinearLayout rows = form.findViewById(R.id.table_content);
		// Rows are added only after the form's columns load, so the count of 2 is awaited before
		// typing.
		waitUntil(() -> rows.getChildCount() == 2);
		((EditText) ((ViewGroup) rows.getChildAt(0)).getChildAt(1)).setText("张三");
		((EditText) ((ViewGroup) rows.getChildAt(1)).getChildAt(1)).setText("13900000000");
		form.findViewById(R.id.table_save).performClick();
		// Saving stores exactly one form_record under parent 5, carrying dept 70 and user 7 of the
		// logged-in user.
		waitUntil(form::isFinishing);
		List<java.util.Map<String, Object>> signUp = server.query("SELECT FID, TABLENAME FROM form_record"
				+ " WHERE OP_ID = 106 AND PARENT_FID = '5' AND DEPT_ID = '70' AND USER_ID = '7'");
		assertEquals(1, signUp.size());
		Object id = signUp.get(0).get("FID");
		assertEquals("张三", value(id, "V_XM"));

		// signed up: the same button opens the sign-up for editing
		DataDetailPage again = detail("105", "5", null);
		again.findViewById(R.id.yuetan).performClick();
		// The detail page finishes as it hands over to the edit form, whose FID must be that of
		// the stored sign-up.
		waitUntil(again::isFinishing);
		Intent edit = next();
		assertEquals(TableUpdate.class.getName(), edit.getComponent().getClassName());
		assertEquals(String.valueOf(id), edit.getStringExtra("FID"));
		TableUpdate update = Robolectric.buildActivity(TableUpdate.class, edit).setup().get();
		LinearLayout fields = update.findViewById(R.id.table_content);
		EditText phone = (EditText) ((ViewGroup) fields.getChildAt(1)).getChildAt(1);
		assertEquals("13900000000", phone.getText().toString());
		phone.setText("13800000000");
		update.findViewById(R.id.table_save).performClick();
		waitUntil(update::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000000", value(id, "V_DH"));
	}

	/**
	 * Team members are records of form 102 whose parent is project 8, and a guest's yuetan click
	 * is refused with a toast. Logged in, an empty message is refused, while a typed text is
	 * stored in touch_around for target 101/8 and dept 70. A second send is then refused as
	 * already done.
	 */
	@Test
	public void project_showsTeam_andAsksToMeetOnce() throws Exception {
		column(101, "V_XMMC", "项目名称", "2", "1", "0");
		column(101, "V_HY", "行业", "0", "2", "1");
		record(8, 101, null, null, "V_XMMC", "智能农场", "V_HY", "农业");
		record(81, 102, "8", null, "V_XM", "李四", "V_ZW", "CEO", "V_JS", "连续创业", "picture", "");
		record(82, 102, "8", null, "V_XM", "王五", "V_ZW", "CTO", "V_JS", "工程师", "picture", "");
		DataDetailPage guest = detail("101", "8", null);
		ListView team = guest.findViewById(R.id.lv_item);
		// The team list fills in after its reply. The first row's texts are name, title and
		// introduction, in that order.
		waitUntil(() -> team.getAdapter() != null && team.getAdapter().getCount() == 2);
		assertEquals(List.of("李四", "CEO", "连续创业"), texts(team.getAdapter().getView(0, null, team)));
		guest.findViewById(R.id.yuetan).performClick();
		assertEquals("您还未登录，请先去登录再进行约谈", ShadowToast.getTextOfLatestToast());

		login();
		DataDetailPage page = detail("101", "8", null);
		assertEquals("约谈项目", text(page, R.id.yuetan));
		page.findViewById(R.id.yuetan).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_fasong).performClick();
		waitUntil(() -> "请输入约谈内容".equals(ShadowToast.getTextOfLatestToast()));
		page.findViewById(R.id.yuetan).performClick();
		((EditText) dialog.findViewById(R.id.et_edit)).setText("想了解融资计划");
		dialog.findViewById(R.id.btn_fasong).performClick();
		waitUntil(() -> "约谈成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("想了解融资计划", server.query("SELECT V_YTNR FROM touch_around WHERE target_op_id = '101'"
				+ " AND target_fid = '8' AND dept_id = '70'").get(0).get("V_YTNR"));
		page.findViewById(R.id.yuetan).performClick();
		dialog.findViewById(R.id.btn_fasong).performClick();
		waitUntil(() -> "您已经约谈过了".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * A guest's click shows a toast and opens Login. Logged in, the first click stores one
	 * collection row of type 105 for record 5, and the second click removes it, leaving user 7
	 * with none.
	 */
	@Test
	public void collect_needsLogin_thenTogglesTheFollow() throws Exception {
		meeting();
		DataDetailPage guest = detail("105", "5", null);
		guest.findViewById(R.id.collect_btn).performClick();
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(Login.class.getName(), next().getComponent().getClassName());

		login();
		DataDetailPage page = detail("105", "5", null);
		page.findViewById(R.id.collect_btn).performClick();
		waitUntil(() -> "关注成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.query("SELECT id FROM collection WHERE user_id = '7' AND type = '105' AND target_id = '5'").size());
		page.findViewById(R.id.collect_btn).performClick();
		waitUntil(() -> "取消关注成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, server.query("SELECT id FROM collection WHERE user_id = '7'").size());
	}

	/**
	 * Record 12 of form 172 belongs to dept 70, the logged-in dept. Its top-right button finishes
	 * the page and opens TableUpdate on TBL_ZP_RESUME, showing the saved 学历 in its second row.
	 * Record 14 of form 104, opened with action "myselftzr", shows the delete layout, and deleting
	 * removes both the form_record row and its V_XM value.
	 */
	@Test
	public void ownRecords_editOpensTheForm_deleteRemovesIt() throws Exception {
		column(172, "V_XM", "姓名", "2", "1", "0");
		column(172, "V_XL", "学历", "0", "2", "1");
		record(12, 172, null, "70", "V_XM", "张三", "V_XL", "本科");
		login();
		DataDetailPage resume = detail("172", "12", null);
		assertEquals("个人资料", text(resume, R.id.maintop_title));
		resume.findViewById(R.id.maintop_myself_denglu).performClick();
		waitUntil(resume::isFinishing);
		Intent edit = next();
		assertEquals(TableUpdate.class.getName(), edit.getComponent().getClassName());
		assertEquals("TBL_ZP_RESUME", edit.getStringExtra("tableName"));
		TableUpdate update = Robolectric.buildActivity(TableUpdate.class, edit).setup().get();
		assertEquals("个人信息修改", text(update, R.id.table_title));
		LinearLayout fields = update.findViewById(R.id.table_content);
		assertEquals("本科", ((EditText) ((ViewGroup) fields.getChildAt(1)).getChildAt(1)).getText().toString());

		column(104, "V_XM", "姓名", "2", "1", "0");
		record(14, 104, null, "70", "V_XM", "赵六");
		DataDetailPage mine = detail("104", "14", "myselftzr");
		assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_shanchu).getVisibility());
		mine.findViewById(R.id.shanchu).performClick();
		waitUntil(mine::isFinishing);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.query("SELECT FID FROM form_record WHERE FID = 14").size());
		assertNull(value(14, "V_XM"));
	}

	/** Room 15 (form 142) of merchant "d9": 3000 a month, 10% deposit, 50 service fee. */
	void room() throws Exception {
		// The six id-like columns are added without an order value. The room record then fills
		// them: 2 rooms, lease unit 月, currency ¥, rate 10% and service fee 50.
		column(142, "V_FANGYUANNAME", "房源名称", "2", "1", "0");
		column(142, "N_TYPEID", "房型", "0", "2", "1");
		column(142, "N_FILING_FEE", "租金", "42", "3", "1");
		for (String hidden : new String[] {"N_ROOMID", "N_FANGYUANID", "N_LEASETYPEID", "N_MONETARYID", "N_RATEID",
				"N_SERVICEID"}) {
			column(142, hidden, hidden, "15", "", "1");
		}
		record(15, 142, null, "d9", "V_FANGYUANNAME", "阳光公寓", "N_TYPEID", "公寓", "N_ROOMID", "2",
				"N_FANGYUANID", "15", "N_FILING_FEE", "3000", "N_LEASETYPEID", "月", "N_MONETARYID", "¥",
				"N_RATEID", "10%", "N_SERVICEID", "50");
	}

	/** The room picked from the house list, its page, then 预定. */
	FangJianYueDingActivity booking() {
		Intent houses = new Intent(app, DataListPage.class).putExtra("OP_ID", "142").putExtra("DIANNAI", "142")
				.putExtra("ISChengshi", "true");
		DataListPage list = Robolectric.buildActivity(DataListPage.class, houses).setup().get();
		ListView rows = list.findViewById(R.id.mainDisplayContent);
		// The house list must hold exactly one record, footer views aside, before its first row is
		// clicked. The detail page that click starts must be record 15.
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getFooterViewsCount() == 1);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals("15", intent.getStringExtra("FID"));
		DataDetailPage page = Robolectric.buildActivity(DataDetailPage.class, intent).setup().get();
		waitUntil(() -> page.findViewById(R.id.wait_lay).getVisibility() == View.GONE);
		assertEquals("房源信息", text(page, R.id.maintop_title));
		assertTrue(texts(page).toString(), texts(page).containsAll(List.of("阳光公寓", "房型: 公寓", "¥ 3000/月")));
		page.findViewById(R.id.yueding).performClick();
		Intent open = next();
		assertEquals(FangJianYueDingActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("d9", open.getStringExtra("data_deptId"));
		FangJianYueDingActivity book = Robolectric.buildActivity(FangJianYueDingActivity.class, open).setup().get();
		// The booking screen is ready once the balance shows as " (...)". The room line joins
		// N_TYPEID 公寓 with N_ROOMID 2 as 公寓 2卧室.
		waitUntil(() -> text(book, R.id.fyyd_eyu).startsWith(" ("));
		assertEquals("阳光公寓", text(book, R.id.home_name));
		assertEquals("公寓 2卧室", text(book, R.id.home_shuxing));
		assertEquals("3000.00", text(book, R.id.fjzj));
		return book;
	}

	/** Types the booker, picks today and one month. */
	void fill(FangJianYueDingActivity book, String email) {
		((EditText) book.findViewById(R.id.fjyd_name)).setText("张三");
		((EditText) book.findViewById(R.id.fjyd_youxiang)).setText(email);
		// Each picker opens a popup window, and pressing its ok button without changes keeps the
		// values it offers.
		book.findViewById(R.id.fjyd_time).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.fjyd_time_ok).performClick();
		book.findViewById(R.id.zuqi).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.zuqi_ok).performClick();
	}

	/**
	 * Worked numbers: a deposit of 10% × 3000 = 300.00 plus the service fee of 50 gives 350.00 to
	 * pay. With the balance of 349 chosen through ll_eyue, saving fails with a toast and stores no
	 * sj_order.
	 */
	@Test
	public void bookRoom_withTheBalance_opensTheBooking() throws Exception {
		room();
		login();
		server.update("INSERT INTO earning (user_id, V_RJMC, N_FX, status) VALUES ('7', '好友订单', 349, '1')");
		FangJianYueDingActivity book = booking();
		assertEquals(" (349.00)", text(book, R.id.fyyd_eyu));
		fill(book, "zs@example.com");
		assertEquals("1", text(book, R.id.zuqi));
		assertEquals("350.00", text(book, R.id.fjyd_jiage));
		book.findViewById(R.id.ll_eyue).performClick();
		book.findViewById(R.id.saveOrder).performClick();
		waitUntil(() -> "提交订单失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.query("SELECT 1 FROM sj_order").isEmpty());
		// Another 10 raises the balance to 359, enough for 350. The order is then stored with
		// status 1, shop d9 and 余额支付, and its details page opens with the id passed as ddid.
		server.update("INSERT INTO earning (user_id, V_RJMC, N_FX, status) VALUES ('7', '好友订单', 10, '1')");
		book.findViewById(R.id.saveOrder).performClick();
		waitUntil(book::isFinishing);
		Intent open = next();
		assertEquals(DingDanXingQing_FangYuan.class.getName(), open.getComponent().getClassName());
		String id = open.getStringExtra("ddid");
		java.util.Map<String, Object> order = server.query("SELECT * FROM sj_order WHERE N_DINGDANID = ?", id).get(0);
		assertEquals("1", order.get("N_DDZTID"));
		assertEquals("d9", order.get("DEPT_ID_SJ"));
		assertEquals("余额支付", order.get("N_ZFFSID"));

		// The details fill in after their reply, so the room line is awaited before the other
		// fields are read.
		DingDanXingQing_FangYuan shown = Robolectric.buildActivity(DingDanXingQing_FangYuan.class, open).setup().get();
		waitUntil(() -> !text(shown, R.id.ddxqfy_fangyuan).equals(""));
		assertEquals("房源：阳光公寓", text(shown, R.id.ddxqfy_fangyuan));
		assertEquals("租期：1月", text(shown, R.id.ddxqfy_zuqi));
		assertEquals("租金：¥3000/月", text(shown, R.id.ddxqfy_jiage));
		assertEquals("订金：300.00", text(shown, R.id.ddxqfy_dingjin));
		assertEquals("实付款：350", text(shown, R.id.ddxqfy_sjfk));
		assertEquals("订单状态：待处理", text(shown, R.id.ddxqfy_zt));
		assertEquals("邮箱：zs@example.com", text(shown, R.id.ddxqfy_youxiang));
		// the booking took its 350 from the E余额 (359)
		FangJianYueDingActivity again = booking();
		assertEquals(" (9.00)", text(again, R.id.fyyd_eyu));
	}

	/**
	 * An empty email stops saving with a toast before any order is stored. With WeChat chosen,
	 * exactly one more request is sent; it is counted against the size before the click because
	 * the list is shared. The page stays open, and the order is stored unpaid, with status 1 and
	 * 微信支付.
	 */
	@Test
	public void bookRoom_needsTheFields_andWeChatLeavesItUnpaid() throws Exception {
		room();
		login();
		FangJianYueDingActivity book = booking();
		fill(book, "");
		book.findViewById(R.id.ll_weixin).performClick();
		book.findViewById(R.id.saveOrder).performClick();
		assertEquals("请输入您的邮箱", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.query("SELECT N_DINGDANID FROM sj_order").size());

		((EditText) book.findViewById(R.id.fjyd_youxiang)).setText("zs@example.com");
		int sent = WXAPIFactory.sentRequests.size();
		book.findViewById(R.id.saveOrder).performClick();
		waitUntil(() -> WXAPIFactory.sentRequests.size() == sent + 1);
		assertFalse(book.isFinishing());
		assertEquals("1", server.query("SELECT N_DDZTID FROM sj_order").get(0).get("N_DDZTID"));
		assertEquals("微信支付", server.query("SELECT N_ZFFSID FROM sj_order").get(0).get("N_ZFFSID"));
	}
}
