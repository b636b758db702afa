/*
 * Exercises the description editors, the picture grid and the vehicle pages with Robolectric. The
 * data mixes server rows (form records, image, cheliang) with a phone-local draft read through
 * DBUtils. The server-backed editor loads one stored string in which text and pictures alternate,
 * shows one view per part, and joins the parts back on save. The saved string is then compared
 * with the loaded one plus the new part. Only the tests that read user data call login() first.
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belrivia.db.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** A record's description with pictures, its pictures, the merchant's vehicles. */
@RunWith(RobolectricTestRunner.class)
public class DetailPicturesTest extends DetailTestBase {

	/**
	 * A picture reference inside the stored description. It must come back unchanged in the saved
	 * string.
	 */
	static final String PIC = "http://app.example/fkgapp/ImageHTTPClient?picname=t1.png";

	/**
	 * Opens the server-backed editor for op 160. V_Spxx names the form column V_SPXX that holds
	 * the description.
	 */
	ShangPinMiaoShuUpdateActivity describe(String fid) {
		Intent intent = new Intent(app, ShangPinMiaoShuUpdateActivity.class).putExtra("OP_ID", "160")
				.putExtra("FID", fid).putExtra("V_Spxx", "V_SPXX");
		return Robolectric.buildActivity(ShangPinMiaoShuUpdateActivity.class, intent).setup().get();
	}

	@Test
	public void description_addsAnUploadedPicture_andIsSaved() throws Exception {
		// && comes before a picture and @@ after it, so this value loads as three views: text,
		// picture, text.
		record(30, 160, null, "70", "V_SPXX", "好茶&&" + PIC + "@@产自云南");
		login();
		ShangPinMiaoShuUpdateActivity page = describe("30");
		LinearLayout layout = page.findViewById(R.id.imageLayout);
		waitUntil(() -> layout.getChildCount() == 3);
		assertEquals("好茶", ((EditText) layout.getChildAt(0)).getText().toString());
		assertEquals("产自云南", ((EditText) layout.getChildAt(2)).getText().toString());

		page.findViewById(R.id.btn_tianjiatupian).performClick();
		// The popup's R.id.women button starts an ACTION_PICK for a result, which the test answers
		// with a file Uri.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.women).performClick();
		Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A real file is written so that the editor can open the picked Uri; its content only
		// needs to exist.
		File photo = new File(app.getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[] {1, 2, 3});
		}
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The picked picture adds two views, the picture and an EditText for its caption, taking
		// the count from 3 to 5.
		assertEquals(5, layout.getChildCount());
		((EditText) layout.getChildAt(4)).setText("新图");
		page.findViewById(R.id.btn_wancheng).performClick();
		waitUntil(page::isFinishing);
		assertEquals("商品信息上传成功！", ShadowToast.getTextOfLatestToast());
		// The new part is appended as &&name@@caption, and the image row ties the upload to op
		// 160, record 30 and column V_SPXX.
		assertEquals("好茶&&" + PIC + "@@产自云南&&7_1.jpg@@新图", value(30, "V_SPXX"));
		assertEquals(1, server.query("SELECT name FROM image WHERE name = '7_1.jpg' AND op_id = 160 AND row_id = '30'"
				+ " AND field = 'V_SPXX'").size());
	}

	@Test
	public void description_ofAMissingRecord_isNotSaved() throws Exception {
		login();
		ShangPinMiaoShuUpdateActivity page = describe("31");
		LinearLayout layout = page.findViewById(R.id.imageLayout);
		// Record 31 does not exist, so the editor starts with a single empty text view. Its save
		// fails, leaves the page open and writes no form_value.
		waitUntil(() -> layout.getChildCount() == 1);
		((EditText) layout.getChildAt(0)).setText("说明");
		page.findViewById(R.id.btn_wancheng).performClick();
		waitUntil(() -> "商品信息上传失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(page.isFinishing());
		assertEquals(0, server.query("SELECT FID FROM form_value").size());
	}

	@Test
	public void description_draftIsKeptOnThePhone() {
		// This editor keeps its draft in the phone's miaoshu table, so reopening with the same
		// intent restores the text without a server or login.
		Intent intent = new Intent(app, ShangPinMiaoShuActivity.class).putExtra("OP_ID", "160").putExtra("FID", "30");
		ShangPinMiaoShuActivity page = Robolectric.buildActivity(ShangPinMiaoShuActivity.class, intent).setup().get();
		LinearLayout layout = page.findViewById(R.id.imageLayout);
		((EditText) layout.getChildAt(0)).setText("好茶");
		page.findViewById(R.id.btn_wancheng).performClick();
		assertEquals("好茶", DBUtils.selectAllms("miaoshu", app).get(0).get("list_item_inputvalue"));
		ShangPinMiaoShuActivity again = Robolectric.buildActivity(ShangPinMiaoShuActivity.class, intent).setup().get();
		assertEquals("好茶", ((EditText) ((LinearLayout) again.findViewById(R.id.imageLayout)).getChildAt(0))
				.getText().toString());
	}

	@Test
	public void pictures_areListed_andTheCheckedOnesDeleted() throws Exception {
		// Record 30 has two pictures. q.png belongs to record 31 and must survive the delete.
		server.runSql("INSERT INTO image (name, data, op_id, field, row_id) VALUES ('p1.png', X'00', 160, 'V_TP', '30'),"
				+ " ('p2.png', X'00', 160, 'V_TP', '30'), ('q.png', X'00', 160, 'V_TP', '31')");
		Intent intent = new Intent(app, Image_Operation.class).putExtra("OP_ID", "160").putExtra("FID", "30");
		Image_Operation page = Robolectric.buildActivity(Image_Operation.class, intent).setup().get();
		GridView grid = page.findViewById(R.id.imgop_gv);
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// The first tap switches the grid to selection and relabels the button; the second tap
		// deletes the checked pictures.
		page.findViewById(R.id.imgop_delete).performClick();
		assertEquals("确定", text(page, R.id.imgop_delete));
		// Position 1 is p2.png, as the remaining names show after the delete.
		CheckBox second = grid.getAdapter().getView(1, null, grid).findViewById(R.id.checkBox1);
		second.setChecked(true);
		page.findViewById(R.id.imgop_delete).performClick();
		waitUntil(() -> grid.getAdapter().getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("p1.png", "q.png"), server.query("SELECT name FROM image ORDER BY name").stream()
				.map(r -> r.get("name")).toList());
	}

	@Test
	public void vehicleIntro_closesToTheHomePage() {
		CheLiangActivity intro = Robolectric.buildActivity(CheLiangActivity.class).setup().get();
		intro.findViewById(R.id.image_guanbi2).performClick();
		Intent home = next(intro);
		assertEquals(HomeTabLiang.class.getName(), home.getComponent().getClassName());
		assertEquals("true", home.getStringExtra("firstGo"));
	}

	@Test
	public void vehicles_ofTheUsersDept() throws Exception {
		// Only dept 70's two vehicles are listed for user 7; dept 80's vehicle stays out.
		server.runSql("INSERT INTO cheliang (DEPT_ID, V_CPH, V_CLMC, V_SJ) VALUES ('70', '冀A12345', '货车', '王师傅'),"
				+ " ('70', '冀A54321', '面包车', '赵师傅'), ('80', '冀B00001', '货车', '钱师傅')");
		login();
		CheLiangXianShiActivity page = Robolectric.buildActivity(CheLiangXianShiActivity.class).setup().get();
		ListView list = page.findViewById(R.id.clxs_lv);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(List.of("冀A12345  货车  司机：王师傅", "冀A54321  面包车  司机：赵师傅"),
				List.of(list.getAdapter().getItem(0), list.getAdapter().getItem(1)));
		assertEquals(2, list.getAdapter().getCount());

		// Dept 90 has no vehicles, so the page answers with the no-vehicles toast instead of a
		// list.
		login("8", "90");
		Robolectric.buildActivity(CheLiangXianShiActivity.class).setup();
		waitUntil(() -> "暂无车辆".equals(ShadowToast.getTextOfLatestToast()));
	}
}
