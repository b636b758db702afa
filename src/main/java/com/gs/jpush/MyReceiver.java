/*
 * Handles push SDK broadcasts. For a received notification it parses the extras JSON and branches
 * on its status. Finish and Failed are forwarded to the main screen as a broadcast, and Failed is
 * also spoken. Success queries the server, and the callback broadcasts the order row and speaks.
 * Token clears the stored user fields and asks the screen to refresh. Opening a notification
 * starts the DingDan activity. A new registration id is stored and, for a logged-in user with
 * pushmarker "2", sent to the server. Voice settings are reloaded into static fields on every
 * broadcast before any speaking.
 */
package com.gs.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SynthesizerListener;

import fkg.client.side.activity.DingDan;
import fkg.client.side.activity.MapApps;
import fkg.client.side.activity.NetworkPromptActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义极光推送接收器
 */
public class MyReceiver extends BroadcastReceiver {
	/**
	 * Set on each onReceive; sendInfolist reads it when the query callback fires later.
	 */
	private Context mContext;
	private WebServicesMap servicesParameters;
	/**
	 * Static so the listener can stop it; taken from MapApps on each broadcast and created lazily
	 * if still null.
	 */
	private static SpeechSynthesizer mSpeechSynthesizer;
	private static String volume, name="", pitch="";

	@Override
	public void onReceive(Context context, Intent intent) {
		mSpeechSynthesizer = MapApps.mSpeechSynthesizer;
		getVoice(context);
		mContext = context;
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			
			String message_extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			String ddid = "";
			String messagesucced_flag = "";
			String shrid = "";
			// If the JSON fails to parse, the status stays "" and none of the branches below runs.
			try {
				JSONObject obj = new JSONObject(message_extra);
				messagesucced_flag = obj.getString("status");// 判断状态
				// Token messages carry only the status; for others a missing userid or dingdanid
				// throws, and the ids read after that point stay "".
				if(!"Token".equals(messagesucced_flag)){
					shrid = obj.getString("userid");// 获取通知方ID
					ddid = obj.getString("dingdanid");
					obj.getString("ddztid");
				}
			} catch (JSONException e) {
			}

			// Alert text of the notification; spoken only in the Failed branch.
			String messagesucced = bundle.getString(JPushInterface.EXTRA_ALERT);
			if ("Finish".equals(messagesucced_flag)) {

				sendInformation(context, messagesucced_flag, ddid, shrid);// 发送通知到主界面

			} else if ("Success".equals(messagesucced_flag)) {

				// No broadcast here; it is sent from the query callback once the server answers.
				loadDataFirst(context, ddid);

			} else if ("Failed".equals(messagesucced_flag)) {// 接单失败

				synthetizeInSilence(messagesucced, context);

				sendInformation(context, messagesucced_flag, ddid, shrid);

			} else if ("Token".equals(messagesucced_flag)) {
				sendInfor(context);// 通知界面刷新
				Toast.makeText(context, "你的账号已在其他设备上登陆", Toast.LENGTH_SHORT)
						.show();
				UtilTool.storeUser(context, "USER_NAME", "");
				UtilTool.storeUser(context, "USER_ID", "");
				UtilTool.storeUser(context, "DEPT_ID", "");
				UtilTool.storeUser(context, "REAL_NAME", "");
				UtilTool.storeUser(context, "DEPT_NAME", "");
				UtilTool.storeUser(context, "N_ROLEID", "");
				UtilTool.storeUser(context, "V_EXTENSIONID", "");
				UtilTool.storeUser(context, "my_psw", "");
				UtilTool.storeUser(context, "my_user_name", "");
				UtilTool.storeString(context, "longin_token_flag", "true");

			}

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			// 打开自定义的Activity
			Intent myintent = new Intent(context, DingDan.class);
			myintent.setAction("notification");
			// NEW_TASK is needed because the activity is started from a receiver context rather
			// than an activity.
			myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(myintent);

		} else if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent
				.getAction())) {

			// 接收token
			String registrationId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			String marker = UtilTool.getString(context, "pushmarker");
			UtilTool.storeString(context, "Splashy_New_Token_Lp_new", registrationId);
			// 发送给服务器执行注册流程
			String user_id = UtilTool.getUserStr(context, "USER_ID");
			// The id is always stored, but sent to the server only for a non-empty, non-"null"
			// user id with marker "2".
			if (user_id != null && !"null".equals(user_id)
					&& !"".equals(user_id)) {
				if ("2".equals(marker)) {// 只有在登陆后才执行该方法
					addUserToken(context, user_id, registrationId);

				}
			}
		}

	}

	/**
	 * Empty or literal "null" preferences fall back to "xiaoyan" for the voice name and "50" for
	 * pitch and volume.
	 */
	private void getVoice(Context context) {
		volume = UtilTool.getString(context, "SEEKBAR.Install");
		name = UtilTool.getString(context, "VOICE_NAME");
		pitch = UtilTool.getString(context, "SEEKBAR.VOICE");
		if (null == name || "".equals(name) || "null".equals(name)) {
			name = "xiaoyan";
		}
		if (null == pitch || "".equals(pitch) || "null".equals(pitch)) {
			pitch = "50";
		}
		if (null == volume || "".equals(volume) || "null".equals(volume)) {
			volume = "50";
		}
	}

	// 语音播报
	private static void synthetizeInSilence(String s, Context context) {
		if (mSpeechSynthesizer == null) {
			mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(context);
		}
		mSpeechSynthesizer.setParameter("voice_name", name);
		mSpeechSynthesizer.setParameter("speed", "50");
		mSpeechSynthesizer.setParameter("volume", volume);
		mSpeechSynthesizer.setParameter("pitch", pitch);
		// Speaking runs asynchronously; the shared listener stops the synthesizer when it reports
		// completion.
		mSpeechSynthesizer.startSpeaking(s, synthesizerListener);
	}

	/**
	 * Only onCompleted acts; all other progress callbacks are ignored.
	 */
	private static SynthesizerListener synthesizerListener = new SynthesizerListener() {

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onSpeakProgress(int arg0, int arg1, int arg2) {
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onCompleted(SpeechError arg0) {
			mSpeechSynthesizer.stopSpeaking();
		}

		@Override
		public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
		}
	};

	/**
	 * 发送刷新通知到主界面
	 * 
	 * @param context
	 */
	private static void sendInfor(Context context) {
		Intent myintent = new Intent();
		myintent.setAction("com.refresh.do");
		myintent.putExtra("Refresh", "show");
		context.sendBroadcast(myintent);
	}

	/**
	 * 发送订单状态通知到主界面
	 * 
	 * @param context
	 * @param status
	 * @param ddid
	 * @param shrid
	 */
	private void sendInformation(Context context, String status, String ddid,
			String shrid) {
		Intent myintent = new Intent();
		myintent.setAction("cn.maplabel.action.info");
		myintent.putExtra("isSuccess", status);// 抢单状态
		myintent.putExtra("ddid", ddid);// 该单订单ID
		myintent.putExtra("shrid", shrid);
		context.sendBroadcast(myintent);
	}
	/**
	 * 网络请求结果回调
	 */
	 WebServicesHandler wsh = new  WebServicesHandler(mContext){

		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap,String methodName) {
			
			if ("queryOrderStausById".equals(methodName)) {
				
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
				sendInfolist(list);
				synthetizeInSilence("商家已接单", context);
			}
			
		}
		@Override public void noInfos(Context context, String methodName) {
		}
		@Override public void netWorkError(Context context, String methodName) {
		}
		@Override public void getDataError(Context context, String methodName) {
		}
	};

	/**
	 * 发送通知到主界面
	 * 
	 * @param list
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void sendInfolist(List<Map<String, Object>> list) {
		// Uses only the first row, so the list must hold at least one entry or get(0) throws.
		Intent myintent = new Intent();
		myintent.setAction("cn.maplabel.action.info");
		myintent.putExtra("isSuccess", "Success");
		myintent.putExtra("ddid", (String) list.get(0).get("n_dingdanid"));
		myintent.putExtra("shrid", (String) list.get(0).get("user_idshr"));
		ArrayList putList = new ArrayList();
		putList.add(list.get(0));
		myintent.putParcelableArrayListExtra("list", putList);

		// Sent through the context saved by the most recent onReceive.
		mContext.sendBroadcast(myintent);
	}

	/**
	 * 注册极光推送ID到服务器的方法
	 * 
	 * @param context
	 * @param user_id
	 * @param token
	 */
	public void addUserToken(Context context, String user_id, String token) {
		servicesParameters = new WebServicesMap();
		// User id is added before the token.
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", token);
		boolean network = GetNetWork.getDecideNetwork(context);
		// When offline, any progress display is hidden and a network prompt activity is started
		// instead of the request.
		if (network) {
			CurrencyTask ct = new CurrencyTask("addUserToken",servicesParameters, wsh,context) {};
			ct.execute();
		} else {
			ProgressUtil.hide();
			Intent setIntent = new Intent(context, NetworkPromptActivity.class);
			setIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(setIntent);
		}

	}
	/**
	 * 按订单ID查询订单状态
	 * 
	 * @param ddId
	 */
	private synchronized void loadDataFirst(Context context, String ddId) {
		// A local map is used here, leaving the servicesParameters field untouched.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", ddId);
		CurrencyTask ct = new CurrencyTask("queryOrderStausById",
				servicesParameters, wsh,context) {};
		ct.execute();
	}
	
}
