// Stand-in for the XiaoNeng chat SDK's Ntalker: a local chat service. It keeps the conversations the code opens
// (startChat opens the given chat screen) and takes a message from the other side through receiveMessage
// (a test's call), which updates the conversation and tells the listener on the main looper.
package cn.xiaoneng.uiapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.xiaoneng.coreapi.ChatParamsBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ntalker {
	private static final Ntalker INSTANCE = new Ntalker();

	private final List<Map<String, Object>> settingInfoList = new ArrayList<Map<String, Object>>();
	private OnChatmsgListener chatmsgListener;
	private boolean inited;
	private String userId, userName;
	private Bitmap usersHeadIcon;

	private Ntalker() {
	}

	public static Ntalker getInstance() {
		return INSTANCE;
	}

	public static Ntalker getBaseInstance() {
		return INSTANCE;
	}

	public static Ntalker getExtendInstance() {
		return INSTANCE;
	}

	public Ntalker settings() {
		return this;
	}

	public Ntalker conversation() {
		return this;
	}

	public Ntalker message() {
		return this;
	}

	public void enableDebug(boolean debug) {
	}

	public int initSDK(Context context, String siteId, String sdkKey) {
		inited = true;
		return 0;
	}

	public int login(String userId, String userName, int level) {
		this.userId = userId;
		this.userName = userName;
		return 0;
	}

	public int logout() {
		userId = null;
		userName = null;
		return 0;
	}

	public String getUserId() {
		return userId;
	}

	public void setUsersHeadIcon(Bitmap icon) {
		usersHeadIcon = icon;
	}

	public void setCloseChatSessionTime(int minutes) {
	}

	public void setHeadIconCircle(Context context, boolean circle) {
	}

	public void setOnChatmsgListener(OnChatmsgListener listener) {
		chatmsgListener = listener;
	}

	public int startChat(Context context, String settingid, String groupName, ChatParamsBody params,
			Class<?> chatActivity) {
		synchronized (settingInfoList) {
			if (find(settingid) == null) {
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("settingid", settingid);
				info.put("uname", null);
				info.put("uicon", null);
				info.put("textmsg", "");
				info.put("msgtime", System.currentTimeMillis());
				info.put("isSelfMsg", true);
				info.put("isunread", false);
				info.put("messagecount", 0);
				settingInfoList.add(0, info);
			}
		}
		Intent intent = new Intent(context, chatActivity);
		intent.putExtra("settingid", settingid);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return 0;
	}

	/** A message from the other side of conversation settingid. */
	public void receiveMessage(final String settingid, final String username, final String content) {
		final long time = System.currentTimeMillis();
		final int count;
		synchronized (settingInfoList) {
			Map<String, Object> info = find(settingid);
			if (info == null) {
				info = new HashMap<String, Object>();
				info.put("settingid", settingid);
				info.put("uicon", null);
				info.put("messagecount", 0);
			}
			settingInfoList.remove(info);
			settingInfoList.add(0, info);
			count = (Integer) info.get("messagecount") + 1;
			info.put("uname", username);
			info.put("textmsg", content);
			info.put("msgtime", time);
			info.put("isSelfMsg", false);
			info.put("isunread", true);
			info.put("messagecount", count);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (chatmsgListener != null) {
					chatmsgListener.onChatMsg(false, settingid, username, content, time, true, count, null);
				}
			}
		});
	}

	public void deleteSettingInfoItem(String settingid) {
		synchronized (settingInfoList) {
			settingInfoList.remove(find(settingid));
		}
	}

	/** Copies of the conversations, newest first. */
	public List<Map<String, Object>> getSettingInfoList() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		synchronized (settingInfoList) {
			for (Map<String, Object> info : settingInfoList) {
				list.add(new HashMap<String, Object>(info));
			}
		}
		return list;
	}

	public List<Map<String, Object>> getList() {
		return getSettingInfoList();
	}

	private Map<String, Object> find(String settingid) {
		for (Map<String, Object> info : settingInfoList) {
			if (info.get("settingid").equals(settingid)) {
				return info;
			}
		}
		return null;
	}
}
