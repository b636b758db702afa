/*
 * Drives the app's push receivers the way the three push SDKs broadcast to them, then checks what
 * follows: the stored registration id and its user_token row, the spoken text, the status-bar
 * notifications, the broadcasts passed on to the map and refresh screens, and signing out. Each
 * test seeds the server and the signed-in user through login and order, then sends an intent
 * through push, which runs the receiver before returning. Results are read back through lastSent,
 * notifications, spoken and token. Checks on work the app finishes later go through waitUntil or
 * settle.
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.gs.util.UtilTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * Push messages as the Getui, JPush and Xinge SDKs broadcast them to the receivers
 * the manifest declares: notification, speech, token registration and order status.
 */
@RunWith(RobolectricTestRunner.class)
public class MiscPushTest extends ShopTestBase {
	/** The action the manifest gives PushReceiver (com.igexin.sdk.action.<Getui app id>). */
	private static final String GETUI = "com.igexin.sdk.action.GETUI_APP_ID";
	/**
	 * Action the Xinge feedback receiver listens on; the int extra "type" selects the event, sent
	 * here as 1 with an errorCode and a token, and as 5 with a title, content and custom_content
	 * JSON.
	 */
	private static final String XG_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	/**
	 * Seeds a users row for server queries on the user and stores USER_ID, DEPT_ID ("d" plus the
	 * id) and USER_NAME as the signed-in user; the tests sign out by storing an empty USER_ID.
	 */
	private void login(String userId) throws Exception {
		server.update("INSERT INTO users (USER_ID, USER_NAME) VALUES (?, ?)", userId, "u" + userId);
		UtilTool.storeUser(app, "USER_ID", userId);
		UtilTool.storeUser(app, "DEPT_ID", "d" + userId);
		UtilTool.storeUser(app, "USER_NAME", "u" + userId);
	}

	/** Order 1001 of user 7, taken by courier 30, who is at 26.5/106.7. */
	private void order() throws Exception {
		// The courier row supplies the user_name, and the position row supplies the n_latitude,
		// that the map broadcast's list carries, both matched on user_idshr 30, the order's
		// courier.
		server.update("INSERT INTO users (USER_ID, USER_NAME, N_TEL) VALUES ('30', '张师傅', '13900000000')");
		server.update("INSERT INTO sj_order (N_DINGDANID, DEPT_ID_SJ, USER_ID, user_idshr, N_DDZTID) VALUES"
				+ " ('1001', 'd12', '7', '30', '4')");
		server.update("INSERT INTO courier_position (user_idshr, n_latitude, n_longitude) VALUES ('30', '26.5', '106.7')");
	}

	/** What the SDK broadcasts to the app. */
	private void push(Intent intent) {
		// setPackage limits delivery to this app's own receivers; Robolectric posts broadcast
		// delivery to the main looper, so idle() runs onReceive before the caller's next assert.
		app.sendBroadcast(intent.setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void getui(String payload) {
		// The payload extra is a byte array, so the JSON is encoded explicitly as UTF-8 to carry
		// its Chinese text.
		push(new Intent(GETUI).putExtra("action", 10001).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
	}

	/** The screen on top, as the device reports it. */
	private void onTop(String shortName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The component is the package plus the short name, so ".DingDanXingQing" becomes
		// <package>.DingDanXingQing, and setTasks makes it the only task the activity manager
		// reports.
		task.topActivity = new ComponentName(app.getPackageName(), app.getPackageName() + shortName);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
	}

	private Intent lastSent(String action) {
		// The shadow records every broadcast sent through the app, including the ones push sends
		// itself. Walking back from the end returns the newest one with the action, or null when
		// there is none, which waitUntil conditions use to mean not yet.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (action.equals(sent.get(i).getAction())) {
				return sent.get(i);
			}
		}
		return null;
	}

	private StatusBarNotification[] notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
	}

	private static String spoken() {
		return MapApps.mSpeechSynthesizer.getLastText();
	}

	private String token(String user) throws Exception {
		// Only the first row counts; with no row the result is null, which assertNull reads as not
		// registered.
		List<Map<String, Object>> rows = server.query("SELECT token FROM user_token WHERE user_id = ?", user);
		return rows.isEmpty() ? null : (String) rows.get(0).get("token");
	}

	@Test
	public void getui_clientId_isRegisteredForTheUser() throws Exception {
		login("7");
		// pushmarker decides which service's id reaches the server: under "1" this Getui client id
		// is sent, while a JPush id under "1" is only stored, and the reverse holds under "2".
		UtilTool.storeString(app, "pushmarker", "1");
		push(new Intent(GETUI).putExtra("action", 10002).putExtra("clientid", "cid-7"));
		// The id is already stored when push returns, so a plain assert works here; the server row
		// is checked through waitUntil.
		assertEquals("cid-7", UtilTool.getString(app, "Splashy_New_Token_Lp_new"));
		waitUntil(() -> {
			try {
				return "cid-7".equals(token("7"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void getui_clientId_notSentForAnotherPushOrWithoutUser() throws Exception {
		UtilTool.storeString(app, "pushmarker", "2");
		login("7");
		push(new Intent(GETUI).putExtra("action", 10002).putExtra("clientid", "cid-7"));
		// Under marker "2" a Getui id is neither stored nor sent; a preference that was never set
		// reads as the empty string.
		assertEquals("", UtilTool.getString(app, "Splashy_New_Token_Lp_new"));

		UtilTool.storeString(app, "pushmarker", "1");
		UtilTool.storeUser(app, "USER_ID", "");
		// The literal string "null" counts as no id and leaves the preference empty.
		push(new Intent(GETUI).putExtra("action", 10002).putExtra("clientid", "null"));
		assertEquals("", UtilTool.getString(app, "Splashy_New_Token_Lp_new"));
		push(new Intent(GETUI).putExtra("action", 10002).putExtra("clientid", "cid-x"));
		assertEquals("cid-x", UtilTool.getString(app, "Splashy_New_Token_Lp_new"));
		// With USER_ID empty the id is stored but no row may appear; settle gives any stray send
		// time to land before the table is read.
		settle(300);
		assertTrue(server.query("SELECT token FROM user_token").isEmpty());
	}

	@Test
	public void getui_orderAccepted_isShownSpokenAndSentToTheMap() throws Exception {
		login("7");
		order();
		onTop(".DingDanXingQing");
		getui("{\"status\":\"Success\",\"userid\":\"30\",\"title\":\"订单\",\"content\":\"您的订单已被接单\","
				+ "\"dingdanid\":\"1001\",\"ddztid\":\"4\"}");
		waitUntil(() -> lastSent("cn.maplabel.action.info") != null);
		Intent info = lastSent("cn.maplabel.action.info");
		// isSuccess, ddid and shrid carry the payload's status, dingdanid and userid.
		assertEquals("Success", info.getStringExtra("isSuccess"));
		assertEquals("1001", info.getStringExtra("ddid"));
		assertEquals("30", info.getStringExtra("shrid"));
		// Each element of the list extra is a map of the courier's position row joined with that
		// courier's users row, with string values.
		Map<?, ?> courier = (Map<?, ?>) info.getParcelableArrayListExtra("list").get(0);
		assertEquals("26.5", courier.get("n_latitude"));
		assertEquals("张师傅", courier.get("user_name"));
		assertEquals("shuaxin", lastSent("com.mj.refresh.do").getStringExtra("RefreshDDXQ"));
		// For Success a fixed phrase is spoken, not the payload content.
		assertEquals("商家已接单", spoken());

		StatusBarNotification[] shown = notifications();
		assertEquals(1, shown.length);
		// 10014 is the order id 1001 followed by the status 4, as 100215 in the next test is 1002
		// followed by 15.
		assertEquals(10014, shown[0].getId());
		assertEquals("您的订单已被接单", shown[0].getNotification().extras.getString(Notification.EXTRA_TEXT));
		Intent tap = shadowOf(shown[0].getNotification().contentIntent).getSavedIntent();
		assertEquals(HomeTabLiang.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void getui_orderAccepted_isSpokenWhenNoScreenIsOpen() throws Exception {
		login("7");
		order();
		getui("{\"status\":\"Success\",\"userid\":\"30\",\"title\":\"订单\",\"content\":\"您的订单已被接单\","
				+ "\"dingdanid\":\"1001\",\"ddztid\":\"4\"}");
		// No screen is put on top here, and the speech and the map broadcast still follow.
		waitUntil(() -> "商家已接单".equals(spoken()));
		waitUntil(() -> lastSent("cn.maplabel.action.info") != null);
		assertEquals("1001", lastSent("cn.maplabel.action.info").getStringExtra("ddid"));
	}

	@Test
	public void getui_finishedFailedAndOtherMessages() throws Exception {
		login("7");
		onTop(".HomeTabLiang");
		getui("{\"status\":\"Failed\",\"userid\":\"30\",\"title\":\"订单\",\"content\":\"商家未接单\",\"dingdanid\":\"1002\","
				+ "\"ddztid\":\"15\"}");
		waitUntil(() -> lastSent("cn.maplabel.action.info") != null);
		assertEquals("Failed", lastSent("cn.maplabel.action.info").getStringExtra("isSuccess"));
		assertEquals("1002", lastSent("cn.maplabel.action.info").getStringExtra("ddid"));
		// For Failed the payload content itself is spoken.
		assertEquals("商家未接单", spoken());
		assertEquals(100215, notifications()[0].getId());

		getui("{\"type\":\"withCashFinish\",\"content\":\"提现100元已到账\"}");
		// withCashFinish speaks a fixed phrase rather than its content and adds a second
		// notification.
		waitUntil(() -> "您的提现申请已通过".equals(spoken()));
		waitUntil(() -> notifications().length == 2);

		// no status: not shown, not spoken
		getui("{\"title\":\"x\",\"content\":\"没有状态\"}");
		settle(300);
		assertEquals(2, notifications().length);
		assertEquals("您的提现申请已通过", spoken());
	}

	@Test
	public void getui_tokenMessage_logsTheUserOut() throws Exception {
		login("7");
		getui("{\"status\":\"Token\",\"title\":\"下线\",\"content\":\"账号在其他设备登录\"}");
		// A Token status signs the user out: the flag is set, the toast shown and USER_ID cleared;
		// its notification takes id -1, unlike the order ones.
		waitUntil(() -> "true".equals(UtilTool.getString(app, "longin_token_flag")));
		assertEquals("你的账号已在其他设备上登陆", ShadowToast.getTextOfLatestToast());
		assertEquals("", UtilTool.getUserStr(app, "USER_ID"));
		assertEquals(-1, notifications()[0].getId());
	}

	@Test
	public void jpush_registration_isSentWhenJPushIsTheServiceAndAUserIsIn() throws Exception {
		login("7");
		UtilTool.storeString(app, "pushmarker", "1");
		push(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "jp-1"));
		// Under marker "1" the JPush id is stored but not sent, so no user_token row exists after
		// settle.
		assertEquals("jp-1", UtilTool.getString(app, "Splashy_New_Token_Lp_new"));
		settle(300);
		assertNull(token("7"));

		UtilTool.storeString(app, "pushmarker", "2");
		push(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "jp-2"));
		waitUntil(() -> {
			try {
				return "jp-2".equals(token("7"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void jpush_orderMessages_areSpokenAndSent_andTheOpenedOneShowsTheOrders() throws Exception {
		login("7");
		order();
		// JPush carries the status JSON in EXTRA_EXTRA and the text in EXTRA_ALERT; for Success
		// the fixed phrase is spoken, not the alert.
		push(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_ALERT, "已接单")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"status\":\"Success\",\"userid\":\"30\",\"dingdanid\":\"1001\",\"ddztid\":\"4\"}"));
		waitUntil(() -> lastSent("cn.maplabel.action.info") != null);
		assertEquals("1001", lastSent("cn.maplabel.action.info").getStringExtra("ddid"));
		assertEquals("30", lastSent("cn.maplabel.action.info").getStringExtra("shrid"));
		assertEquals("商家已接单", spoken());

		push(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_ALERT, "商家拒绝接单")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"status\":\"Failed\",\"userid\":\"30\",\"dingdanid\":\"1003\",\"ddztid\":\"15\"}"));
		// Asserted straight after push: the Failed path has sent its broadcast and spoken the
		// alert by the time push returns, where Success above needed waitUntil.
		assertEquals("Failed", lastSent("cn.maplabel.action.info").getStringExtra("isSuccess"));
		assertEquals("1003", lastSent("cn.maplabel.action.info").getStringExtra("ddid"));
		assertEquals("商家拒绝接单", spoken());

		push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		Intent orders = next();
		assertEquals(DingDan.class.getName(), orders.getComponent().getClassName());
		assertEquals("notification", orders.getAction());
	}

	@Test
	public void jpush_tokenMessageLogsOut_andABadOneIsIgnored() throws Exception {
		login("7");
		// The single added broadcast is the intent push itself sent, so JSON that fails to parse
		// makes the receiver send nothing and leaves the user signed in.
		int sent = shadowOf(app).getBroadcastIntents().size();
		push(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_ALERT, "x")
				.putExtra(JPushInterface.EXTRA_EXTRA, "not json"));
		assertEquals(sent + 1, shadowOf(app).getBroadcastIntents().size());
		assertEquals("7", UtilTool.getUserStr(app, "USER_ID"));

		push(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA,
				"{\"status\":\"Token\"}"));
		assertEquals("你的账号已在其他设备上登陆", ShadowToast.getTextOfLatestToast());
		assertEquals("", UtilTool.getUserStr(app, "USER_ID"));
		// The Token path also sends com.refresh.do with Refresh set to "show".
		assertEquals("show", lastSent("com.refresh.do").getStringExtra("Refresh"));
	}

	@Test
	public void xinge_shownNotification_isSpokenAndSent() throws Exception {
		// VOICE_NAME is handed to the synthesizer as its voice_name parameter; no user is signed
		// in here, yet the map broadcast is still sent.
		UtilTool.storeString(app, "VOICE_NAME", "vixr");
		push(new Intent(XG_FEEDBACK).putExtra("type", 1).putExtra("errorCode", 0).putExtra("token", "xg-1"));
		push(new Intent(XG_FEEDBACK).putExtra("type", 5).putExtra("msgId", 9L).putExtra("title", "订单")
				.putExtra("content", "商家已接单，正在配送").putExtra("custom_content",
						"{\"status\":\"Success\",\"dingdanid\":\"1001\",\"ddztid\":\"4\"}"));
		assertEquals("商家已接单，正在配送", spoken());
		assertEquals("vixr", MapApps.mSpeechSynthesizer.getParameter("voice_name"));
		Intent info = lastSent("cn.maplabel.action.info");
		// For Success on this channel isSuccess carries the ddztid, 4, while the Finish message
		// below carries its status.
		assertEquals("4", info.getStringExtra("isSuccess"));
		assertEquals("1001", info.getStringExtra("ddid"));

		push(new Intent(XG_FEEDBACK).putExtra("type", 5).putExtra("content", "订单已完成").putExtra("custom_content",
				"{\"status\":\"Finish\",\"dingdanid\":\"1004\",\"ddztid\":\"8\"}"));
		assertEquals("Finish", lastSent("cn.maplabel.action.info").getStringExtra("isSuccess"));
		// A Finish message is not spoken: the last speech is still the previous one.
		assertEquals("商家已接单，正在配送", spoken());

		login("7");
		push(new Intent(XG_FEEDBACK).putExtra("type", 5).putExtra("content", "下线").putExtra("custom_content",
				"{\"status\":\"Token\"}"));
		assertEquals("", UtilTool.getUserStr(app, "USER_ID"));
		// Token over this channel signs out and sets the flag, as the Getui one does.
		assertEquals("true", UtilTool.getString(app, "longin_token_flag"));
	}
}
