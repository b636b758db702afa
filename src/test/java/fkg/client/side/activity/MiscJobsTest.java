/*
 * Exercises the More screen and what hangs off it: settings, language choice, feedback, the
 * version update check, and the message list with chat. Tests click through screens and check the
 * next intent, toasts, dialogs, values kept through UtilTool and rows in the server's tables.
 * login() writes the user to the server and local storage before screens that need one.
 * versionFile() seeds the files that checkUpdate() fetches, and noConversations() empties the
 * Ntalker store so message counts start from zero.
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gs.util.UtilTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import cn.xiaoneng.uiapi.Ntalker;

/** More and settings, language, version update, messages and chat. */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest extends ShopTestBase {
	/**
	 * Inserts the server row and stores the same id and name locally, with DEPT_ID as d plus the
	 * id and role 3. feedback_isStoredWithTheUser relies on this USER_ID reaching suggest_back.
	 */
	private void login(String userId) throws Exception {
		server.update("INSERT INTO users (USER_ID, USER_NAME) VALUES (?, ?)", userId, "u" + userId);
		UtilTool.storeUser(app, "USER_ID", userId);
		UtilTool.storeUser(app, "DEPT_ID", "d" + userId);
		UtilTool.storeUser(app, "USER_NAME", "u" + userId);
		UtilTool.storeUser(app, "N_ROLEID", "3");
	}

	/** The screen the activity opened next, built from that intent. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = next(from);
		// Fails the test if the screen opened is of another class.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Built from the started intent so its extras reach the new screen, then taken through
		// setup.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	// ---- more and settings

	@Test
	public void more_opensSettingsAboutAndPassword_andLogsOut() throws Exception {
		login("7");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// The version shown is read before any update check has run.
		assertEquals("版本号1.0", text(more, R.id.more_banbenhao));
		more.findViewById(R.id.more_lin_sz).performClick();
		assertEquals(Install.class.getName(), next(more).getComponent().getClassName());
		more.findViewById(R.id.more_lin_xgmm).performClick();
		assertEquals(UpdateUserPwdActivity.class.getName(), next(more).getComponent().getClassName());
		more.findViewById(R.id.about_app).performClick();
		assertEquals(AboutAppActivity.class.getName(), next(more).getComponent().getClassName());
		more.findViewById(R.id.more_lin_gy).performClick();
		AboutActivity about = next(more, AboutActivity.class);
		assertEquals(about.getString(R.string.gywm), text(about, R.id.maintop_title));
		about.findViewById(R.id.about_rel_kfdh).performClick();
		Intent call = next(about);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
		about.findViewById(R.id.about_rel_yhxy).performClick();
		assertEquals(YongHuXY.class.getName(), next(about).getComponent().getClassName());

		more.findViewById(R.id.more_tuichu).performClick();
		Dialog sure = ShadowDialog.getLatestDialog();
		// Cancelling the confirm dialog leaves the user logged in.
		sure.findViewById(R.id.pay_cannel).performClick();
		assertEquals("7", UtilTool.getUserStr(app, "USER_ID"));
		// Clicking logout again shows a new dialog, so it is fetched again.
		more.findViewById(R.id.more_tuichu).performClick();
		sure = ShadowDialog.getLatestDialog();
		assertEquals("确认退出当前用户？", ((TextView) sure.findViewById(R.id.tv_payment)).getText().toString());
		sure.findViewById(R.id.pay_yes).performClick();
		// Confirming clears the stored user fields, opens Login and finishes this screen.
		assertEquals("", UtilTool.getUserStr(app, "USER_ID"));
		assertEquals("", UtilTool.getUserStr(app, "DEPT_ID"));
		assertEquals(Login.class.getName(), next(more).getComponent().getClassName());
		assertTrue(more.isFinishing());
	}

	@Test
	public void feedback_isStoredWithTheUser() throws Exception {
		login("7");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.idea_back).performClick();
		IdeaBackActivity idea = next(more, IdeaBackActivity.class);
		((EditText) idea.findViewById(R.id.ideaback_content)).setText("  希望多些夜宵店  ");
		idea.findViewById(R.id.ideaback_submit).performClick();
		// The submit goes through the server, so the test waits for the screen to finish instead
		// of checking at once.
		waitUntil(idea::isFinishing);
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		List<Map<String, Object>> rows = server.query("SELECT user_id, content FROM suggest_back");
		assertEquals(1, rows.size());
		assertEquals("7", rows.get(0).get("user_id"));
		// Stored trimmed: the spaces around the typed text are dropped.
		assertEquals("希望多些夜宵店", rows.get(0).get("content"));
	}

	@Test
	public void feedback_emptyIsRefused_andAFailedReplyKeepsTheScreen() throws Exception {
		IdeaBackActivity idea = Robolectric.buildActivity(IdeaBackActivity.class).setup().get();
		((EditText) idea.findViewById(R.id.ideaback_content)).setText("   ");
		// Whitespace-only content counts as empty, and nothing is stored.
		idea.findViewById(R.id.ideaback_submit).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertTrue(server.query("SELECT id FROM suggest_back").isEmpty());

		// Dropping the table makes the next submit fail on the server, which triggers the failure
		// reply.
		server.runSql("DROP TABLE suggest_back");
		((EditText) idea.findViewById(R.id.ideaback_content)).setText("好");
		idea.findViewById(R.id.ideaback_submit).performClick();
		waitUntil(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		// On failure the screen stays open so the text can be sent again.
		assertFalse(idea.isFinishing());
	}

	@Test
	public void settings_voiceAndSlidersAreKept() {
		Install install = Robolectric.buildActivity(Install.class).setup().get();
		// With nothing stored, the female voice is preselected and xiaoyan is stored as
		// VOICE_NAME.
		assertTrue(((RadioButton) install.findViewById(R.id.female)).isChecked());
		assertEquals("xiaoyan", UtilTool.getString(app, "VOICE_NAME"));
		// Choosing dialect swaps the visible group: setFangYan shows and setChinese hides.
		install.findViewById(R.id.Fangyan).performClick();
		assertEquals(View.VISIBLE, install.findViewById(R.id.setFangYan).getVisibility());
		assertEquals(View.GONE, install.findViewById(R.id.setChinese).getVisibility());
		install.findViewById(R.id.sichuan).performClick();
		assertEquals("vixr", UtilTool.getString(app, "VOICE_NAME"));
		SeekBar volume = install.findViewById(R.id.seekBar1);
		assertEquals(50, volume.getProgress());
		// setProgress alone stores nothing. The value is saved when tracking stops, so the test
		// calls the listener by hand, as if the user released the thumb.
		volume.setProgress(80);
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		assertEquals("80", UtilTool.getString(app, "SEEKBAR.Install"));

		// alert toggles: the first click hides setup and setdetail, and the second shows setdetail
		// again.
		install.findViewById(R.id.alert).performClick();
		assertEquals(View.GONE, install.findViewById(R.id.setup).getVisibility());
		assertEquals(View.GONE, install.findViewById(R.id.setdetail).getVisibility());
		install.findViewById(R.id.alert).performClick();
		assertEquals(View.VISIBLE, install.findViewById(R.id.setdetail).getVisibility());
		install.findViewById(R.id.setdetail).performClick();
		assertEquals(View.GONE, install.findViewById(R.id.setVoice).getVisibility());

		// A fresh screen restores voice, dialect and volume from the stored values, not from the
		// first screen's state.
		Install again = Robolectric.buildActivity(Install.class).setup().get();
		assertTrue(((RadioButton) again.findViewById(R.id.Fangyan)).isChecked());
		assertTrue(((RadioButton) again.findViewById(R.id.sichuan)).isChecked());
		assertEquals(View.VISIBLE, again.findViewById(R.id.setFangYan).getVisibility());
		assertEquals(80, ((SeekBar) again.findViewById(R.id.seekBar1)).getProgress());
	}

	// ---- language

	@Test
	public void language_choiceIsStoredAndApplied() {
		Install install = Robolectric.buildActivity(Install.class).setup().get();
		install.findViewById(R.id.tv_yuyan).performClick();
		LanguageActivity language = next(install, LanguageActivity.class);
		// With no language stored, rd_gsxt is the checked option.
		assertTrue(((RadioButton) language.findViewById(R.id.rd_gsxt)).isChecked());
		// Clicking the row checks its button and unchecks the other, as in a single-choice group.
		language.findViewById(R.id.rel_english).performClick();
		assertTrue(((RadioButton) language.findViewById(R.id.rd_english)).isChecked());
		assertFalse(((RadioButton) language.findViewById(R.id.rd_gsxt)).isChecked());
		// Saving stores the code and finishes the screen. The change shows only in screens built
		// afterwards.
		language.findViewById(R.id.tv_languagesave).performClick();
		assertTrue(language.isFinishing());
		assertEquals("en", UtilTool.getString(app, "language"));

		Install english = Robolectric.buildActivity(Install.class).setup().get();
		// The next Install screen shows English strings and an en locale, taken from the stored
		// choice.
		assertEquals("Mandarin", text(english, R.id.Chinese));
		assertEquals("Settings", text(english, R.id.center_title));
		assertEquals("en", english.getResources().getConfiguration().locale.getLanguage());

		english.findViewById(R.id.tv_yuyan).performClick();
		LanguageActivity again = next(english, LanguageActivity.class);
		assertTrue(((RadioButton) again.findViewById(R.id.rd_english)).isChecked());
		// Here the button itself is clicked rather than its row; saving then stores zh.
		again.findViewById(R.id.rd_zw).performClick();
		again.findViewById(R.id.tv_languagesave).performClick();
		assertEquals("zh", UtilTool.getString(app, "language"));
		Install chinese = Robolectric.buildActivity(Install.class).setup().get();
		assertEquals("普通话", text(chinese, R.id.Chinese));
		assertEquals("设置", text(chinese, R.id.center_title));
		assertEquals("zh", chinese.getResources().getConfiguration().locale.getLanguage());
	}

	@Test
	public void language_leavingWithoutSavingKeepsTheChoice() {
		// Stored beforehand so the screen opens with rd_zw checked.
		UtilTool.storeString(app, "language", "zh");
		LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
		assertTrue(((RadioButton) language.findViewById(R.id.rd_zw)).isChecked());
		language.findViewById(R.id.rd_english).performClick();
		// Back finishes without saving, so the English click is lost and zh stays stored.
		language.findViewById(R.id.Language_back).performClick();
		assertTrue(language.isFinishing());
		assertEquals("zh", UtilTool.getString(app, "language"));
	}

	// ---- version update

	private static final byte[] APK = "PK-apk".getBytes(StandardCharsets.UTF_8);

	/** The version file (and the apk it names) on the server, as the shop puts them there. */
	private void versionFile(int versionCode, String updatetype) throws Exception {
		// External storage is set to mounted for the download. The killed-process list is cleared
		// so installed() only sees a kill from this test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowProcess.clearKilledProcesses();
		// The apk is stored as shop.apk, matching the file name at the end of loadUrl below.
		server.update("INSERT INTO version_file (project, name, content) VALUES ('', 'shop.apk', ?)", APK);
		// In the tests below, versionCode 99 leads to an offer and 1 to the no-update toast.
		// updatetype 0 asks first, and 1 installs without a dialog.
		String xml = "<update><versionCode>" + versionCode + "</versionCode><fileName>shop</fileName>"
				+ "<loadUrl>http://app.shop.example/fkgapp/updateversion/shop.apk</loadUrl>"
				+ "<updatetype>" + updatetype + "</updatetype></update>";
		// Stored under the app's version-file path with its first character dropped.
		server.update("INSERT INTO version_file (project, name, content) VALUES (?, ?, ?)", "",
				MapApps.UPDATEVERSIONXMLPATH_VERSION.substring(1), xml.getBytes(StandardCharsets.UTF_8));
	}

	private static MoreActivity checkUpdate() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// isShow is false right after the click. It turns true once the check has finished, and
		// later tests wait on that.
		more.findViewById(R.id.more_lin_gx).performClick();
		assertFalse(MoreActivity.isShow);
		// Idles two seconds of looper time so work posted or delayed by the click runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return more;
	}

	@Test
	public void update_aNewerVersionIsOffered() throws Exception {
		versionFile(99, "0");
		checkUpdate();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("检测到新版本,是否下载更新", ((TextView) offer.findViewById(R.id.tv_payment)).getText().toString());
		assertEquals("更新", ((TextView) offer.findViewById(R.id.pay_yes)).getText().toString());
		waitUntil(() -> MoreActivity.isShow);
		// Showing the offer sets gx in the IP_Info preferences to 1.
		assertEquals(1, app.getSharedPreferences("IP_Info", 0).getInt("gx", 0));
		offer.findViewById(R.id.pay_yes).performClick();
		// Clicking update dismisses the offer before the download.
		assertFalse(offer.isShowing());
		installed();
	}

	/** The apk the version file names is downloaded and handed to the installer; the app then ends. */
	private void installed() {
		// The process is killed after the apk is handed over, so the kill marks the end of the
		// download and install steps.
		waitUntil(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertEquals("文件下载完成,正在安装更新", ShadowToast.getTextOfLatestToast());
		Intent install = next();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/download/shop.apk"));
		// The file holds the 6 bytes of APK (PK-apk in UTF-8), so the whole stored content was
		// downloaded.
		assertEquals(APK.length, new File(install.getData().getPath()).length());
	}

	@Test
	public void update_aForcedUpdateIsInstalledWithoutAsking() throws Exception {
		versionFile(99, "1");
		checkUpdate();
		installed();
		// A forced update never shows a dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void update_noNewerVersionOrNoFile_saysSo() throws Exception {
		// versionCode 1 is expected to give the no-update toast and no dialog.
		versionFile(1, "0");
		checkUpdate();
		waitUntil(() -> app.getString(R.string.updatevarsion).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowDialog.getLatestDialog());
		waitUntil(() -> MoreActivity.isShow);

		// With no version file at all the same toast is expected. The toast is reset first so an
		// older one can't pass the check.
		server.runSql("DELETE FROM version_file");
		ShadowToast.reset();
		checkUpdate();
		waitUntil(() -> MoreActivity.isShow);
		// Runs what the finished check posted so its toast is shown before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.updatevarsion), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	// ---- messages and chat

	private static void noConversations() {
		// Deletes every stored conversation by its settingid so the counts below start at zero.
		for (Map<String, Object> info : Ntalker.getInstance().getSettingInfoList()) {
			Ntalker.getBaseInstance().deleteSettingInfoItem((String) info.get("settingid"));
		}
	}

	@Test
	public void messages_showWhatArrives_andOpenTheChat() throws Exception {
		login("7");
		noConversations();
		// a message that came before the list was opened
		Ntalker.getInstance().receiveMessage("fk_d9_9999", "好味店客服", "您好");
		// Lets the message be stored before the list screen is built.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = new Intent(app, HomeTabLiang.class);
		// Tab index 2 opens the message list, which the tab host keeps under the id "2".
		intent.putExtra("currentIndex", 2);
		ActivityController<HomeTabLiang> tabs = Robolectric.buildActivity(HomeTabLiang.class, intent).setup();
		HomeTabLiang home = tabs.get();
		MessageListActivity messages = (MessageListActivity) home.getLocalActivityManager().getActivity("2");
		ListView list = messages.findViewById(R.id.list_message);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("好味店客服", ((TextView) row.findViewById(R.id.tv_kfname)).getText().toString());
		assertEquals("您好", ((TextView) row.findViewById(R.id.tv_msginfo)).getText().toString());
		// The unread count is 1 after the first message.
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());

		Ntalker.getInstance().receiveMessage("fk_d9_9999", "好味店客服", "今天有特价");
		// A message that arrives while the list is open changes the title to 消息(2), the row's last
		// text and its count.
		waitUntil(() -> "消息(2)".equals(text(messages, R.id.tv_chat_username)));
		row = list.getAdapter().getView(0, null, list);
		assertEquals("今天有特价", ((TextView) row.findViewById(R.id.tv_msginfo)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());

		// Clicking a row opens the chat with that conversation's settingid.
		row.performClick();
		Intent chat = next();
		assertEquals(MyChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("fk_d9_9999", chat.getStringExtra("settingid"));
		// the chat shows the conversation and sends into it; back on the tab, the list shows what was sent
		tabs.pause();
		MyChatActivity talk = Robolectric.buildActivity(MyChatActivity.class, chat).setup().get();
		ListView said = talk.findViewById(R.id.xn_chat_list);
		assertEquals("好味店客服", text(talk, R.id.xn_chat_title));
		assertEquals(2, said.getAdapter().getCount());
		// Item 1 of the chat shows sender and text on two lines.
		assertEquals("好味店客服\n今天有特价", ((TextView) said.getAdapter().getView(1, null, said)).getText().toString());
		((EditText) talk.findViewById(R.id.xn_chat_input)).setText("有优惠券吗");
		// Sending appends the text as item 2 and empties the input.
		talk.findViewById(R.id.xn_chat_send).performClick();
		assertEquals(3, said.getAdapter().getCount());
		assertEquals("有优惠券吗", ((TextView) said.getAdapter().getView(2, null, said)).getText().toString());
		assertEquals("", text(talk, R.id.xn_chat_input));
		// After resuming, the row shows the sent text and the title drops its count.
		tabs.resume();
		row = list.getAdapter().getView(0, null, list);
		assertEquals("有优惠券吗", ((TextView) row.findViewById(R.id.tv_msginfo)).getText().toString());
		assertEquals("消息", text(messages, R.id.tv_chat_username));
	}

	@Test
	public void messages_aConversationDeletedByLongPressIsGone() {
		noConversations();
		Ntalker.getInstance().receiveMessage("fk_d8_9999", "小店", "在吗");
		// fk_d8 arrives first and fk_d9 second.
		Ntalker.getInstance().receiveMessage("fk_d9_9999", "好味店客服", "您好");
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = new Intent(app, HomeTabLiang.class);
		intent.putExtra("currentIndex", 2);
		HomeTabLiang home = Robolectric.buildActivity(HomeTabLiang.class, intent).setup().get();
		MessageListActivity messages = (MessageListActivity) home.getLocalActivityManager().getActivity("2");
		ListView list = messages.findViewById(R.id.list_message);
		assertEquals(2, list.getAdapter().getCount());
		// Idling lays out the list so getChildAt returns a row.
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(0);
		// The conversation that arrived later is the first row.
		assertEquals("好味店客服", ((TextView) row.findViewById(R.id.tv_kfname)).getText().toString());
		// A long press asks for confirmation, and the positive button deletes.
		row.performLongClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		// The deletion also removes the conversation from the Ntalker store, leaving only fk_d8.
		assertEquals(1, Ntalker.getInstance().getSettingInfoList().size());
		assertEquals("fk_d8_9999", Ntalker.getInstance().getSettingInfoList().get(0).get("settingid"));
	}
}
