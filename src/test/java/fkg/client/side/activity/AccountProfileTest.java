/*
 * Drives the account screens of a logged-in user through Robolectric and checks each change
 * against the database behind `server`. Every test first calls `loggedIn`, which seeds one `users`
 * row for u1 and stores the same identity on the device, so the screens read and write that row;
 * `column` then reads a field of it back. Screens are chained the way the app chains them: a click
 * starts an Intent, the test takes it with `getNextStartedActivity` and builds the next activity
 * from it. Outcomes that arrive later are awaited with `waitUntil` on the toast, text or finishing
 * state they produce, while refusals made right at the click are asserted at once.
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.gs.util.UtilTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Personal data, e-mail, phone, pay password, my QR card. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest extends ShopTestBase {

	/** A user and what Login stores for it. */
	private void loggedIn() throws Exception {
		// Seeds u1 with login password pw, pay password 654321 and N_SEX 1, which the personal
		// data screen shows as 男; the two password tests use these as the old passwords.
		server.update("INSERT INTO users (USER_ID, USER_NAME, N_TEL, USER_PWD, USER_PWD_ZF, DEPT_ID, N_ROLEID, N_SEX)"
				+ " VALUES ('u1', '13900000001', '13900000001', 'pw', '654321', '77', '1', '1')");
		// Must stay equal to the USER_ID inserted above, since every change a screen makes is read
		// back from the u1 row.
		UtilTool.storeUser(app, "USER_ID", "u1");
		UtilTool.storeUser(app, "USER_NAME", "13900000001");
		UtilTool.storeUser(app, "DEPT_ID", "77");
		UtilTool.storeUser(app, "N_ROLEID", "1");
		UtilTool.storeUser(app, "V_EXTENSIONID", "");
	}

	/**
	 * Reads one column of the u1 row; the name is pasted straight into the SQL, so pass only
	 * column names, and get(0) throws when the row is missing.
	 */
	private Object column(String name) throws Exception {
		return server.query("SELECT " + name + " FROM users WHERE USER_ID = 'u1'").get(0).get(name);
	}

	/**
	 * `photoBm` is static, so a bitmap set by one test would otherwise still be there in the next
	 * one.
	 */
	@After
	public void noPhoto() {
		PersonalDataActivity.photoBm = null;
	}

	@Test
	public void personalDataShowsAndSavesTheUser() throws Exception {
		loggedIn();
		PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		// The sex label filling in shows the user's data has loaded, after which name and phone
		// are checked without waiting.
		waitUntil(() -> "男".equals(text(data, R.id.sex_text)));
		assertEquals("13900000001", text(data, R.id.name_text));
		assertEquals("13900000001", text(data, R.id.phone_num_text));

		// The sex row opens a popup; choosing women there turns the saved N_SEX from 1 into 0.
		data.findViewById(R.id.sex_lay).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.women).performClick();
		// A picture chosen as the new head picture.
		PersonalDataActivity.photoBm = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// Save sends both the sex and the head picture; the success toast marks the point where
		// the row has been written.
		data.findViewById(R.id.right_btn_save).performClick();
		waitUntil(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", column("N_SEX"));
		assertNotNull(column("USER_PICTURE"));
		// The stored picture name must equal the `image` row filed under op_id 55 for u1, which
		// links the user to the uploaded picture.
		assertEquals(column("USER_PICTURE"), server.query("SELECT name FROM image WHERE op_id = 55 AND row_id = 'u1'")
				.get(0).get("name"));
	}

	@Test
	public void theCityScreenListsTheCitiesAndAnswersThePickedOne() throws Exception {
		loggedIn();
		PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		data.findViewById(R.id.live_city_lay).performClick();
		// The city row starts MainActivity; building it from that same Intent reproduces what the
		// app opens.
		Intent open = shadowOf(data).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		MainActivity cities = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.choosecity_list);
		assertTrue(list.getCount() > 50);
		assertEquals("北京市", list.getItemAtPosition(0));
		@SuppressWarnings("unchecked")
		int shanghai = ((ArrayAdapter<String>) list.getAdapter()).getPosition("上海市");
		list.performItemClick(null, shanghai, shanghai);
		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
		// The result carries the city code and the name; 上海市 answers with 31010000.
		assertEquals("31010000", shadowOf(cities).getResultIntent().getStringExtra("shiId"));
		assertEquals("上海市", shadowOf(cities).getResultIntent().getStringExtra("shiName"));
	}

	@Test
	public void bindEmailAndRefuseAnotherUsersEmail() throws Exception {
		loggedIn();
		server.update("INSERT INTO users (USER_ID, USER_NAME, V_YX) VALUES ('u2', 'b', 'b@x.cn')");
		PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		data.findViewById(R.id.email_lay).performClick();
		Intent toBind = shadowOf(data).getNextStartedActivity();
		BindEmailActivity bind = Robolectric.buildActivity(BindEmailActivity.class, toBind).setup().get();
		((EditText) bind.findViewById(R.id.bind_user_name)).setText("13900000001");
		((EditText) bind.findViewById(R.id.bind_email_num)).setText("bx.cn");
		bind.findViewById(R.id.bind_btn).performClick();
		// An address without @ is refused at the click, so the toast is checked without waiting.
		assertEquals("请输入正确邮箱账号", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.bind_email_num)).setText("b@x.cn");
		bind.findViewById(R.id.bind_btn).performClick();
		// The taken address is refused only after the click returns, hence the wait.
		waitUntil(() -> "此邮箱已经被绑定！".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) bind.findViewById(R.id.bind_email_num)).setText("a@x.cn");
		bind.findViewById(R.id.bind_btn).performClick();
		waitUntil(() -> "绑定成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Only the third, unused address reaches V_YX.
		assertEquals("a@x.cn", column("V_YX"));
	}

	@Test
	public void changePhoneWithTheCodeSentToIt() throws Exception {
		loggedIn();
		PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		waitUntil(() -> "13900000001".equals(text(data, R.id.phone_num_text)));
		data.findViewById(R.id.phone_num_lay).performClick();
		Intent toChange = shadowOf(data).getNextStartedActivity();
		// The current number is handed over as OldNumber.
		assertEquals("13900000001", toChange.getStringExtra("OldNumber"));
		ChangePhoneNumber change = Robolectric.buildActivity(ChangePhoneNumber.class, toChange).setup().get();
		((EditText) change.findViewById(R.id.register_num)).setText("13900000009");
		change.findViewById(R.id.get_yzm).performClick();
		// Asking for a code stores one in `phone_code` for the new number; the test reads it from
		// there below.
		waitUntil(() -> "验证码已发送至您的手机，请注意查收！".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) change.findViewById(R.id.register_yzm)).setText("0");
		change.findViewById(R.id.register_btn).performClick();
		// A code of 0 is refused at once, before any request.
		assertEquals("请输入正确验证码！", ShadowToast.getTextOfLatestToast());
		((EditText) change.findViewById(R.id.register_yzm)).setText((String) server.query(
				"SELECT sms_code FROM phone_code WHERE phone = '13900000009'").get(0).get("sms_code"));
		change.findViewById(R.id.register_btn).performClick();
		// After the right code the screen finishes and opens Login with the new number filled in.
		waitUntil(change::isFinishing);
		assertEquals("13900000009", column("N_TEL"));
		Intent toLogin = shadowOf(change).getNextStartedActivity();
		assertEquals(Login.class.getName(), toLogin.getComponent().getClassName());
		Login login = Robolectric.buildActivity(Login.class, toLogin).setup().get();
		assertEquals("13900000009", text(login, R.id.edt_dl_nc));
	}

	@Test
	public void loginPasswordChangesOnlyWithTheOldOne() throws Exception {
		loggedIn();
		PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		data.findViewById(R.id.more_lin_xgmm).performClick();
		UpdateUserPwdActivity pwd = Robolectric.buildActivity(UpdateUserPwdActivity.class,
				shadowOf(data).getNextStartedActivity()).setup().get();
		((EditText) pwd.findViewById(R.id.updatepwd_old)).setText("nope");
		((EditText) pwd.findViewById(R.id.updatepwd_new)).setText("pw2");
		((EditText) pwd.findViewById(R.id.updatepwd_new2)).setText("pw2");
		// The old password nope does not match pw, and the refusal arrives after the click.
		pwd.findViewById(R.id.updatepwd_ok).performClick();
		waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) pwd.findViewById(R.id.updatepwd_old)).setText("pw");
		// Only the old field changes; both new fields still hold pw2 from the first try.
		pwd.findViewById(R.id.updatepwd_ok).performClick();
		waitUntil(pwd::isFinishing);
		assertEquals("pw2", column("USER_PWD"));
	}

	@Test
	public void payPasswordChangesOnlyWithTheOldOne() throws Exception {
		loggedIn();
		ChagePayPassWordActivity pay = Robolectric.buildActivity(ChagePayPassWordActivity.class,
				new Intent().putExtra("state", 1)).setup().get();
		// One field serves three steps: the old password, the new one, then the new one again,
		// with `changepay_tvtip` naming the current step.
		EditText field = pay.findViewById(R.id.chagepay);
		field.setText("111111");
		pay.findViewById(R.id.tramsfer_queding).performClick();
		// 111111 is not the stored 654321, so the screen stays on the first step.
		waitUntil(() -> "密码输入错误".equals(ShadowToast.getTextOfLatestToast()));
		field.setText("654321");
		pay.findViewById(R.id.tramsfer_queding).performClick();
		waitUntil(() -> "请输入您的新密码".equals(text(pay, R.id.changepay_tvtip)));
		// The new password is typed twice, one click per step; matching entries finish the screen
		// and store 222222.
		field.setText("222222");
		pay.findViewById(R.id.tramsfer_queding).performClick();
		field.setText("222222");
		pay.findViewById(R.id.tramsfer_queding).performClick();
		waitUntil(pay::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("222222", column("USER_PWD_ZF"));
	}

	/**
	 * Reads back the bitmap shown in `iv_erweima` and decodes it with ZXing: the ARGB pixels
	 * become a luminance source, HybridBinarizer turns it into black and white, and QRCodeReader
	 * returns the encoded text, throwing when no code is found.
	 */
	private static String decode(ErWeiMaActivity qr) throws Exception {
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_erweima)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
	}

	/** The first pixel of the code that is not white (the top left finder pattern). */
	private static int ink(ErWeiMaActivity qr) {
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_erweima)).getDrawable()).getBitmap();
		// Scans row by row from the top left, so the first hit lies in the top left finder pattern
		// and carries the drawing colour.
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.getPixel(x, y) != 0xFFFFFFFF) {
					return code.getPixel(x, y);
				}
			}
		}
		// No ink at all gives white back, which fails the colour assertions.
		return 0xFFFFFFFF;
	}

	@Test
	public void qrCardDecodesToTheUsersLink() throws Exception {
		loggedIn();
		PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		data.findViewById(R.id.more_erweima).performClick();
		Intent toQr = shadowOf(data).getNextStartedActivity();
		ErWeiMaActivity qr = Robolectric.buildActivity(ErWeiMaActivity.class, toQr).setup().get();
		assertEquals("13900000001", text(qr, R.id.erweima_rl_tv));
		// The card encodes a download page link for u1 built from MapApps.XIANGMU.
		assertEquals("http://app.example/" + MapApps.XIANGMU + "/turnToDownLoadPage.jsp?userid=u1&type=1", decode(qr));
		// The default drawing colour is opaque black.
		assertEquals(0xFF000000, ink(qr));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery insert decodes the saved picture
	public void qrCardSavedAndDrawnInAChosenColour() throws Exception {
		loggedIn();
		// Saving writes to external storage, which must report mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		data.findViewById(R.id.more_erweima).performClick();
		ErWeiMaActivity qr = Robolectric.buildActivity(ErWeiMaActivity.class,
				shadowOf(data).getNextStartedActivity()).setup().get();
		qr.findViewById(R.id.btn_saoyisao).performClick();
		Intent toPop = shadowOf(qr).getNextStartedActivity();

		// The pop-up's save answers 1234: the code is written as a picture.
		Pop_erweima save = Robolectric.buildActivity(Pop_erweima.class, toPop).setup().get();
		save.findViewById(R.id.pop_erweima_save).performClick();
		// 1234 is the pop-up's answer for save; `receiveResult` hands it back to the card, which
		// then writes the picture file.
		assertEquals(1234, shadowOf(save).getResultCode());
		shadowOf(qr).receiveResult(toPop, 1234, null);
		String[] saved = new File(Environment.getExternalStorageDirectory(), MapApps.SD_ERWEIMA_0).list();
		// Exactly one file in the folder shows the save ran once.
		assertEquals(1, saved.length);
		assertEquals("二维码保存成功", ShadowToast.getTextOfLatestToast());

		// Colour: red opens the card again (for the user kept by the first card) and closes the old one.
		Pop_erweima pop = Robolectric.buildActivity(Pop_erweima.class, toPop).setup().get();
		// The pop-up is built again from the same Intent to take the colour path.
		pop.findViewById(R.id.pop_erweima_color).performClick();
		PopColorActivity colours = Robolectric.buildActivity(PopColorActivity.class,
				shadowOf(pop).getNextStartedActivity()).setup().get();
		colours.findViewById(R.id.btn_red).performClick();
		Intent toRed = shadowOf(colours).getNextStartedActivity();
		// Choosing red finishes the first card right away, before the new one is built.
		assertTrue(qr.isFinishing());
		ErWeiMaActivity red = Robolectric.buildActivity(ErWeiMaActivity.class, toRed).setup().get();
		assertEquals("http://app.example/" + MapApps.XIANGMU + "/turnToDownLoadPage.jsp?userid=u1&type=1", decode(red));
		// The new card encodes the same link, now in opaque red.
		assertEquals(0xFFFF0000, ink(red));
	}
}
