/*
 * Robolectric tests of the account flows, run against the test server from ShopTestBase, which
 * also supplies server, rows, type, next, waitUntil and app. Each test seeds users rows through
 * addUser and drives the screens by clicks and typing. waitUntil covers the asynchronous answers,
 * after which a test checks the next started activity, the toasts, the values UtilTool stored for
 * the user and the server's tables. Picture and SMS codes are read back from phone_code instead of
 * from the screen. WeChat authorisation is faked with ShareSDK.setAccount, and noWechat clears it
 * after each test.
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.gs.util.UtilTool;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Log in, WeChat, register, passwords. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ShopTestBase {

	@After
	public void noWechat() {
		// Clearing the faked account means that a test which does not call wechatAccount sees
		// WeChat authorisation cancelled, as userWithoutWechatIsAskedToBindIt relies on.
		ShareSDK.setAccount(Wechat.NAME, null, null);
	}

	static String user(String key) {
		// Reads what the app stored for the logged-in user; wrongOrEmptyPasswordIsRefused expects
		// "" when nothing was stored.
		return UtilTool.getUserStr(RuntimeEnvironment.getApplication(), key);
	}

	private void addUser(String id, String tel, String pwd, String unionid) throws Exception {
		// Every seeded user has the pay password 654321, DEPT_ID 77 and role 1, and the phone is
		// both the user name and N_TEL, so it logs in by phone; a null unionid leaves the account
		// unbound from WeChat.
		server.update("INSERT INTO users (USER_ID, USER_NAME, N_TEL, USER_PWD, USER_PWD_ZF, DEPT_ID, N_ROLEID, WX_UNIONID)"
				+ " VALUES (?, ?, ?, ?, '654321', '77', '1', ?)", id, tel, tel, pwd, unionid);
	}

	/** The showing dialog that holds the view id. */
	static Dialog shown(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only the latest dialog is looked at, so an older dialog still showing behind it is not
		// found; null means it is hidden or lacks the view.
		return d != null && d.isShowing() && d.findViewById(id) != null ? d : null;
	}

	private String code(String column, String phone) {
		// Reads the code the server stored for the phone; the column may be null, as
		// codesForATakenPhoneOrAWrongPictureAreRefused asserts for sms_code.
		return (String) rows("SELECT " + column + " FROM phone_code WHERE phone = ?", phone).get(0).get(column);
	}

	/** Asks for the codes of the phone typed on the screen: answers the picture code it shows, until the SMS code came. */
	private void pictureCode(Activity a, String phone) {
		a.findViewById(R.id.get_yzm).performClick();
		waitUntil(() -> shown(R.id.ed_imageyzm) != null);
		Dialog image = shown(R.id.ed_imageyzm);
		((EditText) image.findViewById(R.id.ed_imageyzm)).setText(code("image_code", phone));
		image.findViewById(R.id.isimage_yes).performClick();
		// Returns once the picture dialog has closed; callers read the SMS code from phone_code
		// after that.
		waitUntil(() -> !image.isShowing());
	}

	/** Sends the region picked on ShengShiXianActivity back to the register screen. */
	private static void region(RegisterActivity reg) {
		reg.findViewById(R.id.register_jiguan).performClick();
		Intent toRegion = shadowOf(reg).getNextStartedActivity();
		assertEquals(ShengShiXianActivity.class.getName(), toRegion.getComponent().getClassName());
		Map<String, Object> region = new HashMap<>();
		region.put("sheng_id", "44000000");
		region.put("sheng_name", "广东省");
		region.put("shi_id", "44010000");
		region.put("shi_name", "广州市");
		region.put("xian_id", "44010600");
		region.put("xian_name", "天河区");
		// The result goes back with request code 0X315, which RegisterActivity has to be waiting
		// for; the list holds one map with the province, city and district ids and names.
		shadowOf(reg).receiveResult(toRegion, 0X315,
				new Intent().putExtra("lists", (Serializable) new java.util.ArrayList<>(List.of(region))));
	}

	private Login login(String name, String pwd) {
		// setup takes the activity through create, start and resume, so its views and listeners
		// are ready to be typed into and clicked.
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.edt_dl_nc, name);
		type(login, R.id.edt_dl_mm, pwd);
		return login;
	}

	@Test
	public void loginStoresTheUserAndRemembersIt() throws Exception {
		addUser("u1", "13900000001", "secret1", "wx-1");
		// The form_record for OP_ID 172 gives the user a FID, which login stores as N_RESUME, as
		// asserted below.
		server.update("INSERT INTO form_record (OP_ID, USER_ID) VALUES (172, 'u1')");
		String cv = String.valueOf(server.query("SELECT FID FROM form_record").get(0).get("FID"));
		// Login sends the value under this key as the user's token, which is checked in user_token
		// below.
		UtilTool.storeString(app, "Splashy_New_Token_Lp_new", "cid-1");
		Login login = login("13900000001", "secret1");
		((CheckBox) login.findViewById(R.id.cb_mima)).setChecked(true);
		login.findViewById(R.id.btn_dl_reg).performClick();
		waitUntil(login::isFinishing);
		assertEquals(HomeTabLiang.class.getName(), next().getComponent().getClassName());
		assertEquals("u1", user("USER_ID"));
		assertEquals("77", user("DEPT_ID"));
		assertEquals(cv, user("N_RESUME"));
		assertEquals("654321", user("user_pwd_zf"));
		assertEquals("wx-1", user("UNIONID"));
		assertEquals("cid-1", server.query("SELECT token FROM user_token WHERE user_id = 'u1'").get(0).get("token"));

		// The next log-in offers the remembered user with the password.
		Login again = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals("13900000001", ((EditText) again.findViewById(R.id.edt_dl_nc)).getText().toString());
		assertEquals("secret1", ((EditText) again.findViewById(R.id.edt_dl_mm)).getText().toString());
		// ... and in the drop-down list, where picking it fills both fields again.
		type(again, R.id.edt_dl_nc, "");
		again.findViewById(R.id.login_xiala).performClick();
		ListView users = shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.mylistview_z);
		assertEquals(1, users.getAdapter().getCount());
		// getView builds the row as the list would show it, and clicking its item fills both
		// fields.
		users.getAdapter().getView(0, null, users).findViewById(R.id.logined_user_zlw).performClick();
		assertEquals("13900000001", ((EditText) again.findViewById(R.id.edt_dl_nc)).getText().toString());
		assertEquals("secret1", ((EditText) again.findViewById(R.id.edt_dl_mm)).getText().toString());
	}

	@Test
	public void wrongOrEmptyPasswordIsRefused() throws Exception {
		addUser("u1", "13900000001", "secret1", "wx-1");
		Login login = login("13900000001", "");
		login.findViewById(R.id.btn_dl_reg).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

		type(login, R.id.edt_dl_mm, "wrong");
		login.findViewById(R.id.btn_dl_reg).performClick();
		String refused = login.getString(R.string.loginError);
		// The refusal arrives only with the server's answer, so the test waits for the toast
		// instead of asserting at once.
		waitUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(next());
		assertEquals("", user("USER_ID"));
	}

	@Test
	public void userWithoutWechatIsAskedToBindIt() throws Exception {
		addUser("u2", "13900000002", "secret2", null);
		Login login = login("13900000002", "secret2");
		login.findViewById(R.id.btn_dl_reg).performClick();
		waitUntil(() -> shown(R.id.tv_payment) != null);
		Dialog ask = shown(R.id.tv_payment);
		// Nobody authorises WeChat: cancelled.
		ask.findViewById(R.id.pay_yes).performClick();
		waitUntil(() -> "当前三方登录已取消".equals(ShadowToast.getTextOfLatestToast()));

		wechatAccount("wx-2");
		login.findViewById(R.id.btn_dl_reg).performClick();
		// The second condition makes sure a new dialog is showing, not the first one still on
		// record.
		waitUntil(() -> shown(R.id.tv_payment) != null && shown(R.id.tv_payment) != ask);
		shown(R.id.tv_payment).findViewById(R.id.pay_yes).performClick();
		waitUntil(login::isFinishing);
		assertEquals(HomeTabLiang.class.getName(), next().getComponent().getClassName());
		assertEquals("wx-2", server.query("SELECT WX_UNIONID FROM users WHERE USER_ID = 'u2'").get(0).get("WX_UNIONID"));
		// Bound, the user is logged in again and stored.
		assertEquals("u2", user("USER_ID"));
		assertEquals("wx-2", user("UNIONID"));
	}

	private static void wechatAccount(String unionid) {
		HashMap<String, Object> info = new HashMap<>();
		info.put("unionid", unionid);
		info.put("headimgurl", "http://wx.example/h.png");
		info.put("nickname", "小五");
		info.put("sex", 1);
		ShareSDK.setAccount(Wechat.NAME, "openid-" + unionid, info);
	}

	@Test
	public void wechatLoginOfABoundAccount() throws Exception {
		addUser("u5", "13900000005", "secret5", "wx-5");
		wechatAccount("wx-5");
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.wechat_login).performClick();
		waitUntil(login::isFinishing);
		assertEquals(HomeTabLiang.class.getName(), next().getComponent().getClassName());
		assertEquals("u5", user("USER_ID"));
		assertEquals("77", user("DEPT_ID"));
		assertEquals("wx-5", user("UNIONID"));
	}

	@Test
	public void unboundWechatIsBoundToThePhonesAccount() throws Exception {
		addUser("u6", "13900000006", "secret6", null);
		wechatAccount("wx-6");
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.wechat_login).performClick();
		waitUntil(() -> shown(R.id.lijiguanlian) != null);
		shown(R.id.lijiguanlian).findViewById(R.id.lijiguanlian).performClick();
		Intent toBind = next();
		assertEquals("wx-6", toBind.getStringExtra("unionid"));
		FKG_BangDingPhoneNumber bind = Robolectric.buildActivity(FKG_BangDingPhoneNumber.class, toBind).setup().get();
		type(bind, R.id.register_num, "13900000006");
		pictureCode(bind, "13900000006");
		// A wrong code is tried first; the error toast shows the check happens on the server,
		// before the right code is typed.
		type(bind, R.id.register_yzm, "0");
		bind.findViewById(R.id.register_btn).performClick();
		waitUntil(() -> "验证码或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(bind, R.id.register_yzm, code("sms_code", "13900000006"));
		bind.findViewById(R.id.register_btn).performClick();
		waitUntil(bind::isFinishing);
		assertEquals(HomeTabLiang.class.getName(), next().getComponent().getClassName());
		assertEquals("u6", user("USER_ID"));
		assertEquals("wx-6", server.query("SELECT WX_UNIONID FROM users WHERE USER_ID = 'u6'").get(0).get("WX_UNIONID"));
	}

	@Test
	public void registerByPhone() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.logintoregist).performClick();
		Intent toRegister = next();
		assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		type(reg, R.id.register_num, "13900000003");
		pictureCode(reg, "13900000003");
		assertEquals("验证码已发送至您的手机，请注意查收！", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.register_yzm, code("sms_code", "13900000003"));
		type(reg, R.id.register_psw, "secret3");
		region(reg);

		reg.findViewById(R.id.register_btn).performClick();
		// Registration is refused until the agreement box is checked, even when every field is
		// filled.
		assertEquals("请先阅读并且同意使用协议！", ShadowToast.getTextOfLatestToast());
		((CheckBox) reg.findViewById(R.id.checkbox_zc_xy)).setChecked(true);
		reg.findViewById(R.id.register_btn).performClick();
		waitUntil(reg::isFinishing);
		// The register screen returns the phone to its caller as userName_reg.
		assertEquals("13900000003", shadowOf(reg).getResultIntent().getStringExtra("userName_reg"));
		Map<String, Object> u = server.query("SELECT * FROM users WHERE N_TEL = '13900000003'").get(0);
		assertEquals("secret3", u.get("USER_PWD"));
		assertEquals("44010000", u.get("SHI_ID"));
		// The server assigns a numeric DEPT_ID to the new user.
		assertTrue(((String) u.get("DEPT_ID")).matches("\\d+"));
	}

	@Test
	public void unboundWechatRegistersANewAccountAndLogsIn() throws Exception {
		wechatAccount("wx-7");
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.wechat_login).performClick();
		waitUntil(() -> shown(R.id.kuaisuzhuce) != null);
		shown(R.id.kuaisuzhuce).findViewById(R.id.kuaisuzhuce).performClick();
		Intent toRegister = next();
		// The WeChat unionid travels to RegisterActivity as wxuser_id, and the new user row gets
		// it as WX_UNIONID.
		assertEquals("wx-7", toRegister.getStringExtra("wxuser_id"));
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		type(reg, R.id.register_num, "13900000007");
		pictureCode(reg, "13900000007");
		type(reg, R.id.register_yzm, code("sms_code", "13900000007"));
		type(reg, R.id.register_psw, "secret7");
		region(reg);
		((CheckBox) reg.findViewById(R.id.checkbox_zc_xy)).setChecked(true);
		reg.findViewById(R.id.register_btn).performClick();
		waitUntil(reg::isFinishing);
		assertEquals(HomeTabLiang.class.getName(), next().getComponent().getClassName());
		Map<String, Object> u = server.query("SELECT * FROM users WHERE N_TEL = '13900000007'").get(0);
		assertEquals("wx-7", u.get("WX_UNIONID"));
		assertEquals(u.get("USER_ID"), user("USER_ID"));
		assertEquals("wx-7", user("UNIONID"));
	}

	@Test
	public void codesForATakenPhoneOrAWrongPictureAreRefused() throws Exception {
		addUser("u1", "13900000001", "secret1", "wx-1");
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.register_num, "13900000001");
		reg.findViewById(R.id.get_yzm).performClick();
		waitUntil(() -> shown(R.id.ed_imageyzm) != null);
		Dialog image = shown(R.id.ed_imageyzm);
		((EditText) image.findViewById(R.id.ed_imageyzm)).setText("x");
		image.findViewById(R.id.isimage_yes).performClick();
		waitUntil(() -> "图片验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) image.findViewById(R.id.ed_imageyzm)).setText(code("image_code", "13900000001"));
		image.findViewById(R.id.isimage_yes).performClick();
		waitUntil(() -> "此手机号已经注册过！".equals(ShadowToast.getTextOfLatestToast()));
		// For a phone that is already registered no SMS code is created, even after a correct
		// picture code.
		assertNull(code("sms_code", "13900000001"));
	}

	@Test
	public void forgottenPasswordIsSetAgain() throws Exception {
		addUser("u1", "13900000001", "old", "wx-1");
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.forget_psw).performClick();
		Intent toForget = next();
		ForgetPswActivity forget = Robolectric.buildActivity(ForgetPswActivity.class, toForget).setup().get();
		type(forget, R.id.forget_emial, "13900000001");
		pictureCode(forget, "13900000001");
		assertEquals("验证码发送成功，请注意查收！", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.forget_yzm, code("sms_code", "13900000001"));
		forget.findViewById(R.id.forget_btn).performClick();
		// No wait is needed: after a correct code, NewPswSetActivity has been started by the time
		// the click returns.
		Intent toNew = shadowOf(forget).getNextStartedActivity();
		assertEquals("13900000001", toNew.getStringExtra("forget_user_name"));

		NewPswSetActivity set = Robolectric.buildActivity(NewPswSetActivity.class, toNew).setup().get();
		type(set, R.id.newpsw_pwd, "new1");
		type(set, R.id.newpsw_pwd2, "new1");
		set.findViewById(R.id.newpsw_ok).performClick();
		waitUntil(set::isFinishing);
		assertEquals("new1", server.query("SELECT USER_PWD FROM users WHERE USER_ID = 'u1'").get(0).get("USER_PWD"));
	}
}
