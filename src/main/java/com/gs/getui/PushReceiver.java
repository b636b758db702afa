/*
 * Handles push broadcasts in two ways. A payload action is parsed as JSON on a worker thread, then
 * spoken through a shared speech synthesizer and shown as a notification. A client-id action stops
 * InitService and, when the "pushmarker" preference is "1", stores the id and registers it for the
 * logged-in user. Voice settings are read into static fields on each broadcast before any speech,
 * so synthetizeInSilence depends on getVoice having run first. Order statuses lead to local
 * broadcasts, to an order-detail request whose reply wsh rebroadcasts, or, for "Token", to
 * clearing the stored login.
 */
package com.gs.getui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.gs.service.InitService;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.MyNotificationUtil;
import com.gs.util.MyNotificationUtil_zhaopin;
import com.gs.util.UtilTool;
import com.gs.xiaoneng.XiaoNengUtils;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SynthesizerListener;

import fkg.client.side.activity.HomeTabLiang;
import fkg.client.side.activity.MapApps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
	/**
	 * Set in onReceive and read later by sendInformation, sendInfolist and the handler, so those
	 * must run only after a broadcast has arrived.
	 */
	private Context context;
	/**
	 * Holds the rows from the last queryOrderStausById reply.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Voice settings kept as strings and shared by all instances; getVoice refills them on every
	 * broadcast.
	 */
	private static String name = "";
	private static String pitch = "";
	private static String volume = "";
	/**
	 * Taken from MapApps on each broadcast; synthetizeInSilence creates one only when that is
	 * still null.
	 */
	private static SpeechSynthesizer mSpeechSynthesizer;
	/**
	 * One listener serves every utterance, and only onCompleted acts: it stops the synthesizer
	 * once the text ends.
	 */
	private static SynthesizerListener synthesizerListener = new SynthesizerListener() {

		@Override
		public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
		}

		@Override
		public void onCompleted(SpeechError arg0) {
			mSpeechSynthesizer.stopSpeaking();
		}

		@Override
		public void onSpeakBegin() {

		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakProgress(int arg0, int arg1, int arg2) {
		}

		@Override
		public void onSpeakResumed() {

		}
	};

	@Override
	public void onReceive(final Context context, Intent intent) {
		// The app's synthesizer and fresh voice settings must both be in place before any branch
		// below can speak.
		mSpeechSynthesizer = MapApps.mSpeechSynthesizer;
		getVoice(context);
		this.context = context;
		Bundle bundle = intent.getExtras();
		// Bundle.getInt gives 0 when "action" is absent, so such broadcasts fall to the default
		// branch and do nothing.
		switch (bundle.getInt("action")) {
		// 获取透传（payload）数据
		case 10001:
			// Parsing, speech and notification run off the receiver's thread.
			new Thread(new Runnable() {
				public void run() {
					set_data(context, bundle);
					Thread.interrupted();
				}
			}).start();
			break;
		// 获取ClientID（设备ID）
		case 10002:
			String cid = bundle.getString("clientid");
			StringBuilder sb = new StringBuilder();
			sb.append("cid值是：");
			sb.append(cid).append("\n");
			String pushmarker = UtilTool.getString(context, "pushmarker");
			// Any value other than "1", including a missing preference, only stops the service
			// without storing the id.
			if ("1".equals(pushmarker)) {
				// Rejects null, blank and the text "null" after trimming, so " null " is refused.
				if ((cid != null) && (!"null".equals(cid.trim()))
						&& (!"".equals(cid.trim()))) {
					Intent intent1 = new Intent(context, InitService.class);
					context.stopService(intent1);
					// 发送请求存储设备号
					UtilTool.storeString(context, "Splashy_New_Token_Lp_new",
							cid);
					// 获取userID
					String shrid = UtilTool.getUserStr(context, "USER_ID");
					// Without a stored user id the token is only saved locally and not registered.
					if ((shrid != null) && (!"null".equals(shrid))
							&& (!"".equals(shrid))) {
						addUserToken(context, shrid, cid);
					}
				}
			} else {
				Intent intent1 = new Intent(context, InitService.class);
				context.stopService(intent1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Decodes the payload with the platform default charset and chooses a reaction from its
	 * contents; a null payload does nothing.
	 */
	protected void set_data(Context context, Bundle bundle) {
		byte[] payload = bundle.getByteArray("payload");
		if (payload != null) {
			String data = new String(payload);
			String dingdanid = "";
			String ddztid = "";
			String shrid = "";
			String status = "";
			String content = "";
			try {
				JSONObject jsonObject = new JSONObject(data);
				System.out.println("========data====>>>" + data);
				// Keywords are searched in the whole JSON text, so a match inside any key or value
				// counts, and the earlier test wins: a payload holding both "pushAllUser" and
				// "updateJobStatus" takes the first branch.
				if (jsonObject.toString().contains("pushAllUser")) {
					synthetizeInSilence(jsonObject.getString("content"),
							context);
					new MyNotificationUtil_zhaopin(context,
							jsonObject.getString("content"), null, "0").sendNotification();
					// Keyword branches return here and never reach the status handling after the
					// try.
					return;
				} else if (jsonObject.toString().contains("updateJobStatus")) {
					synthetizeInSilence("您的简历已被查看", context);
					new MyNotificationUtil_zhaopin(context,
							jsonObject.getString("content"), null, "0").sendNotification();
					return;
				} else if (jsonObject.toString().contains("withCashFinish")) {
					// 提现成功
					synthetizeInSilence("您的提现申请已通过", context);
					new MyNotificationUtil_zhaopin(context,
							jsonObject.getString("content"), null, "0").sendNotification();
					return;
				} else if (jsonObject.toString().contains("withCashNoFinish")) {
					// 提现失败
					synthetizeInSilence("您的提现申请未通过", context);
					new MyNotificationUtil_zhaopin(context,
							jsonObject.getString("content"), null, "0").sendNotification();
					return;
				} else if (jsonObject.toString().contains(
						"managerCheckNoPass")) {
					// 审核不通过
					synthetizeInSilence(jsonObject.getString("content"),
							context);
					new MyNotificationUtil_zhaopin(context,
							jsonObject.getString("content"), null, "0").sendNotification();
					return;
				} else if (jsonObject.toString()
						.contains("managerCheckPass")) {
					// 审核成功
					synthetizeInSilence(jsonObject.getString("content"),
							context);
					new MyNotificationUtil_zhaopin(context,
							jsonObject.getString("content"), null, "0").sendNotification();
					return;
				} else if (jsonObject.toString().contains(
						"updateCaiStatusInShop")) {
					// Only asks open screens to refresh; there is no speech or notification.
					sendInfor(context, "shuaxin");
					return;
				} else {
					// If a later key is missing, the JSONException is swallowed after status is
					// already set, e.g. "Finish" with no "userid" skips the notification but still
					// runs the Finish branch below with empty ids.
					status = jsonObject.getString("status");
					if ("Token".equals(status)) {
						// A Token payload carries no order, so the notification key becomes "-1"
						// plus an empty state id.
						dingdanid = "-1";
						ddztid = "";
						jsonObject.getString("title");
						content = jsonObject.getString("content");
					} else {
						shrid = jsonObject.getString("userid");
						jsonObject.getString("title");
						content = jsonObject.getString("content");
						dingdanid = jsonObject.getString("dingdanid");
						ddztid = jsonObject.getString("ddztid");
					}
					// The last argument joins order id and state id as text, e.g. "123" and "2"
					// give "1232".
					new MyNotificationUtil(context, content,
							HomeTabLiang.class, dingdanid + ddztid)
							.sendNotification();
				}
			} catch (JSONException e) {
			}
			// Reached only by the status branch or after a failed parse; in the latter case status
			// is empty and nothing below matches.
			if ("Finish".equals(status)) {
				sendInformation(status, dingdanid, shrid);
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				// Only the top task's activity is checked; the empty-list guard keeps the short
				// name at "" when no task is returned.
				List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
				ComponentName cn = tasks.isEmpty() ? null : tasks.get(0).topActivity;
				String shortname = cn == null ? "" : cn.getShortClassName();
				if (".DingDanXingQing".equals(shortname)) {
					sendInfor(context, "wan");
				}
				synthetizeInSilence(content, context);
			} else if ("Success".equals(status)) {
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
				ComponentName cn = tasks.isEmpty() ? null : tasks.get(0).topActivity;
				String shortname = cn == null ? "" : cn.getShortClassName();
				if (".DingDanXingQing".equals(shortname)
						|| ".SurpriseActivity".equals(shortname)) {
					sendInfor(context, "shuaxin");
				}

				// The detail reply comes back through wsh, which rebroadcasts its first row with
				// sendInfolist.
				loadDataFirst(dingdanid);
				synthetizeInSilence("商家已接单", context);
			} else if ("Failed".equals(status)) {
				synthetizeInSilence(content, context);
				sendInformation(status, dingdanid, shrid);
			} else if ("Token".equals(status)) {
				// The toast is posted to the handler rather than shown from this worker thread.
				handler.sendMessage(new Message());
				sendInfor(context, "");
				// Blanks every stored account field and sets the token flag, which logs the user
				// out locally.
				UtilTool.storeUser(context, "USER_NAME", "");
				UtilTool.storeUser(context, "USER_ID", "");
				UtilTool.storeUser(context, "DEPT_ID", "");
				UtilTool.storeUser(context, "REAL_NAME", "");
				UtilTool.storeUser(context, "DEPT_NAME", "");
				UtilTool.storeUser(context, "N_ROLEID", "");
				UtilTool.storeUser(context, "V_EXTENSIONID", "");
				UtilTool.storeUser(context, "my_psw", "");
				UtilTool.storeUser(context, "my_user_name", "");
				UtilTool.storeUser(context, "V_PARENTID", "");
				UtilTool.storeString(context, "longin_token_flag", "true");
				// 客服退出登录
				XiaoNengUtils.logout();
			}
		}
	}

	/**
	 * The message content is ignored; each message shows the same toast through the context field.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(context, "你的账号已在其他设备上登陆", Toast.LENGTH_SHORT)
					.show();
		}
	};

	/**
	 * Starts HomeTabLiang in a new task, clearing activities above it, then sets its static tab
	 * index to 1 and marks it current.
	 */
	private void setHomeTab(Context context) {
		Intent intent = new Intent(context, HomeTabLiang.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		HomeTabLiang.currentIndex = 1;
		HomeTabLiang.isCurrent = true;
	}

	/**
	 * Missing, empty or "null" values fall back to voice "xiaoyan", pitch 50 and volume 50; a
	 * stored volume "80" with no pitch gives volume "80" and pitch "50".
	 */
	private void getVoice(Context context) {
		volume = UtilTool.getString(context, "SEEKBAR.Install");
		name = UtilTool.getString(context, "VOICE_NAME");
		pitch = UtilTool.getString(context, "SEEKBAR.VOICE");
		if ((name == null) || ("".equals(name)) || ("null".equals(name))) {
			name = "xiaoyan";
		}
		if ((pitch == null) || ("".equals(pitch)) || ("null".equals(pitch))) {
			pitch = "50";
		}
		if ((volume == null) || ("".equals(volume)) || ("null".equals(volume))) {
			volume = "50";
		}
	}

	/**
	 * All four parameters are set before each utterance so changed preferences take effect; speed
	 * is fixed at 50.
	 */
	private static void synthetizeInSilence(String content, Context context) {
		if (mSpeechSynthesizer == null) {
			mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(context);
		}

		mSpeechSynthesizer.setParameter("voice_name", name);
		mSpeechSynthesizer.setParameter("speed", "50");
		mSpeechSynthesizer.setParameter("volume", volume);
		mSpeechSynthesizer.setParameter("pitch", pitch);

		mSpeechSynthesizer.startSpeaking(content, synthesizerListener);
	}

	/**
	 * setPackage limits delivery to this app; the broadcast carries the status and the order and
	 * user ids.
	 */
	private void sendInformation(String status, String ddid, String shrid) {
		Intent intent = new Intent();
		intent.setAction("cn.maplabel.action.info");
		intent.putExtra("isSuccess", status);
		intent.putExtra("ddid", ddid);
		intent.putExtra("shrid", shrid);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * Needs a non-empty list, since only the first row is read and sent; an empty list throws
	 * IndexOutOfBoundsException.
	 */
	private void sendInfolist(List<Map<String, Object>> list) {
		Intent intent = new Intent();
		intent.setAction("cn.maplabel.action.info");
		intent.putExtra("isSuccess", "Success");
		intent.putExtra("ddid", (String) list.get(0).get("n_dingdanid"));
		intent.putExtra("shrid", (String) list.get(0).get("user_idshr"));
		ArrayList list1 = new ArrayList();
		list1.add(list.get(0));
		intent.putParcelableArrayListExtra("list", list1);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * "Refresh" always carries the text "show", while the argument goes under "RefreshDDXQ", e.g.
	 * "wan" after a finished order or "shuaxin" for a refresh.
	 */
	private static void sendInfor(Context context, String show) {
		Intent intent = new Intent();
		intent.setAction("com.mj.refresh.do");
		intent.putExtra("Refresh", "show");
		intent.putExtra("RefreshDDXQ", show);
		context.sendBroadcast(intent);
	}

	/**
	 * The request's reply reaches wsh, which acts only on queryOrderStausById, so a registration
	 * result causes no further step; offline, only a toast is shown.
	 */
	public void addUserToken(Context context, String userID, String token) {
		servicesParameters = new WebServicesMap();
		servicesParameters.put("String", userID);
		servicesParameters.put("String", token);

		if (GetNetWork.getDecideNetwork(context)) {
			CurrencyTask ct = new CurrencyTask("addUserToken",
					servicesParameters, wsh, context) {
			};
			ct.execute();
		} else {
			Toast.makeText(context, "请检查您的网络连接是否正常！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shared callback for both web requests; only a successful order-status reply is handled.
	 */
	WebServicesHandler wsh = new WebServicesHandler(context) {
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			if ("queryOrderStausById".equals(methodName)) {
				// Keeps the reply rows in the field before rebroadcasting them.
				list = (List<Map<String, Object>>) connMap.get("connList");
				sendInfolist(list);

			}
		};

		public void noInfos(Context context, String methodName) {
		}

		// 网络连接故障处理
		public void netWorkError(Context context, String methodName) {
		}

		// 后台处理数据故障
		public void getDataError(Context context, String methodName) {
		}
	};

	/**
	 * Replaced on every addUserToken call.
	 */
	private WebServicesMap servicesParameters;

	// 加载订单详情
	private synchronized void loadDataFirst(String ddid) {
		// Uses a local parameter map, so it does not touch the field addUserToken sets; the method
		// is synchronized on the receiver.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", ddid);
		CurrencyTask ct = new CurrencyTask("queryOrderStausById",
				servicesParameters, wsh, context) {
		};
		ct.execute();
	}

}
