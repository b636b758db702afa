/*
 * Handles Xinge push callbacks, turning each shown notification into speech, an app-wide
 * broadcast, or a forced logout. When a notification is shown, its custom JSON supplies a status
 * and order ids; "Success" and "Failed" read the content aloud with the iFlytek synthesizer, and
 * each of "Finish", "Success" and "Failed" sends a broadcast with action
 * "cn.maplabel.action.info". A "Token" status clears the saved user fields instead. The
 * synthesizer and voice settings live in static fields shared by all receiver instances, and
 * getVoice must refresh them before each use.
 */
package com.gs.xinge;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.gs.util.UtilTool;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SynthesizerListener;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import fkg.client.side.activity.MapApps;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信鸽推送自定义接收器
 */
public class MsgReceiver extends XGPushBaseReceiver {
	// 科大讯飞语音播报
	private static SpeechSynthesizer mSpeechSynthesizer;
	/**
	 * Every callback is empty; startSpeaking is handed this object, and nothing reacts to playback
	 * progress or errors.
	 */
	private static SynthesizerListener synthesizerListener = new SynthesizerListener(){
		//会话结束回调接口
		public void onCompleted(SpeechError error){}
		//缓冲进度回调
		public void onBufferProgress(int percent, int beginPos, int endPos, String info){}
		//开始播放
		public void onSpeakBegin(){}
		//暂停播放
		public void onSpeakPaused(){}
		//播放进度回调
		public void onSpeakProgress(int percent, int beginPos, int endPos){}
		//恢复播放回调接口 
		public void onSpeakResumed() {}
	};
	// 发音人
	private static String name = "";
	// 音量 默认50
	private static String volume;
	// 音调 默认50
	private static String pitch = "";

	/**
	 * 注册的结果，注册成功或者注册失败。
	 * context 上下文。
	 * errorCode 错误码。
	 * message 注册结果信息的描述。
	 */
	@Override
	public void onRegisterResult(final Context context, int errorCode, XGPushRegisterResult message) {
		// Quits on a null context or result before any state is touched.
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Voice settings are loaded here on a successful registration, and again for each
		// notification that is shown.
		if (errorCode == 0) {
			text = message + "注册成功";
			/**
			 * mSpeechSynthesizer是在Application设置好的SpeechSynthesizer工具；
			 */
			mSpeechSynthesizer = MapApps.mSpeechSynthesizer;
			// Takes the synthesizer the application prepared and loads the stored voice settings
			// once registration succeeds.
			getVoice(context);
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
	}
	
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
	}

	/**
	 * 通知在状态栏显示的回调
	 * context 上下文
	 * notifiShowedRlt 通知被展示之后的回调
	 */
	@Override
	public void onNotifactionShowedResult(Context context,XGPushShowedResult notifiShowedRlt) {
		// Refreshes the shared synthesizer from MapApps on every notification, so a null left
		// there is replaced only later, in synthetizeInSilence.
		mSpeechSynthesizer = MapApps.mSpeechSynthesizer;
		String dingdanid = "";
		String ddztid = "";

		if (context == null || notifiShowedRlt == null) {
			return;
		}
		// Reloaded each time, so a voice, volume or pitch changed in settings applies to the next
		// spoken notification.
		getVoice(context);
		String content = notifiShowedRlt.getContent();
		XGNotification notific = new XGNotification();
		notific.setMsg_id(notifiShowedRlt.getMsgId());
		notific.setTitle(notifiShowedRlt.getTitle());
		notific.setContent(content);
		notific.setUpdate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
		// 获取自定义的参数值
		System.out.println("====info===notifiShowedRlt.toString():" + notifiShowedRlt.toString());
		// getString throws on a missing key and ends the try at once: if "status" is missing,
		// state stays null and no branch below runs; if only "dingdanid" is missing, state is kept
		// but both ids stay "".
		String state = null;
		try {
			JSONObject obj = new JSONObject(notifiShowedRlt.getCustomContent());
			state = obj.getString("status");
			dingdanid = obj.getString("dingdanid");
			ddztid = obj.getString("ddztid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// "Finish" is broadcast without speech, passing the status itself as isSuccess.
		if("Finish".equals(state)){
			// 广播发送信息
			sendInformation(context, state, dingdanid);
		}else if("Success".equals(state)){
			// Unlike the other states, "Success" puts ddztid, not the word "Success", into the
			// isSuccess extra.
			synthetizeInSilence(content,context);
			// 广播发送ddztid
			sendInformation(context,ddztid, dingdanid);
		}else if("Failed".equals(state)){
			synthetizeInSilence(content,context);
			sendInformation(context, state, dingdanid);
		}else if("Token".equals(state)){
			// The account was signed in elsewhere: nine saved user fields are blanked and
			// longin_token_flag is set to "true" for other screens to read.
			Toast.makeText(context, "你的账号已在其他设备上登陆", Toast.LENGTH_SHORT).show();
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
	}

	/**
	 * 通知被打开的回调 context 上下文
	 * message 消息对象
	 */
	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
	}

	/**
	 * 设置标签结果
	 */
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}
	
	/**
	 * Reads volume from "SEEKBAR.Install" and pitch from "SEEKBAR.VOICE"; a null or empty value
	 * falls back to voice "xiaoyan", pitch "50" and volume "50".
	 */
	private void getVoice(Context context) {
		volume = UtilTool.getString(context, "SEEKBAR.Install");
		name = UtilTool.getString(context, "VOICE_NAME");
		pitch = UtilTool.getString(context, "SEEKBAR.VOICE");
		if(name == null || "".equals(name)){
			name = "xiaoyan";
		}
		if(pitch == null || "".equals(pitch)){
			pitch = "50";
		}
		if(volume == null || "".equals(volume)){
			volume = "50";
		}
	}
	/*
	 * 静默合成和播放
	 */
	private static void synthetizeInSilence(String string,Context context) {
		// Falls back to a synthesizer made from the given context, kept in the static field so
		// later notifications reuse it.
		if (mSpeechSynthesizer == null) {
			mSpeechSynthesizer = SpeechSynthesizer
					.createSynthesizer(context);
		}
		// 合成参数设置
		mSpeechSynthesizer.setParameter("voice_name",name);// 设置发音人
		// Speed is always "50"; only voice, volume and pitch come from the stored settings.
		mSpeechSynthesizer.setParameter("speed", "50");// 设置语速
		mSpeechSynthesizer.setParameter("volume", volume);// 设置音量
		mSpeechSynthesizer.setParameter("pitch", pitch);// 设置音调

		mSpeechSynthesizer.startSpeaking(string, synthesizerListener);
	}
	// 发送广播的信息
	private void sendInformation(Context context,String state,String ddid){
		// Any receiver listening for this action gets the status in "isSuccess" and the order id
		// in "ddid".
		Intent intent = new Intent();
		intent.setAction("cn.maplabel.action.info");
		intent.putExtra("isSuccess", state);
		intent.putExtra("ddid", ddid);
		context.sendBroadcast(intent);
	}
}
