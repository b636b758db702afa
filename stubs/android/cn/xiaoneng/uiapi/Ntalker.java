// Stand-in for the XiaoNeng chat SDK's Ntalker: a local chat service. It keeps the conversations the code opens
// (startChat opens the given chat screen) and their messages. A message from the other side comes through
// receiveMessage (a test's call), one of the user's through sendMessage (the chat screen); either updates the
// conversation and tells the listener and the open chat screen on the main looper.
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
	private final Map<String, List<Map<String, Object>>> messages = new HashMap<String, List<Map<String, Object>>>();
	private OnChatmsgListener chatmsgListener, chatScreen;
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

	/** The chat screen showing a conversation (null: none) hears of its messages too. */
	public void setChatScreen(OnChatmsgListener screen) {
		chatScreen = screen;
	}

	/** A message from the other side of conversation settingid. */
	public void receiveMessage(String settingid, String username, String content) {
		add(settingid, username, content, false);
	}

	/** A message the user sends in conversation settingid. */
	public void sendMessage(String settingid, String content) {
		add(settingid, userName, content, true);
	}

	/** The user has read conversation settingid. */
	public void readMessages(String settingid) {
		synchronized (settingInfoList) {
			Map<String, Object> info = find(settingid);
			if (info != null) {
				info.put("isunread", false);
				info.put("messagecount", 0);
			}
		}
	}

	/** Copies of the messages of conversation settingid, oldest first: isSelfMsg, username, content, msgtime. */
	public List<Map<String, Object>> getMessages(String settingid) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		synchronized (settingInfoList) {
			if (messages.containsKey(settingid)) {
				for (Map<String, Object> msg : messages.get(settingid)) {
					list.add(new HashMap<String, Object>(msg));
				}
			}
		}
		return list;
	}

	private void add(final String settingid, final String username, final String content, final boolean self) {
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
			count = self ? 0 : (Integer) info.get("messagecount") + 1;
			if (!self) {
				info.put("uname", username);
			}
			info.put("textmsg", content);
			info.put("msgtime", time);
			info.put("isSelfMsg", self);
			info.put("isunread", !self);
			info.put("messagecount", count);
			Map<String, Object> msg = new HashMap<String, Object>();
			msg.put("isSelfMsg", self);
			msg.put("username", username);
			msg.put("content", content);
			msg.put("msgtime", time);
			if (!messages.containsKey(settingid)) {
				messages.put(settingid, new ArrayList<Map<String, Object>>());
			}
			messages.get(settingid).add(msg);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (OnChatmsgListener listener : new OnChatmsgListener[] { chatmsgListener, chatScreen }) {
					if (listener != null) {
						listener.onChatMsg(self, settingid, username, content, time, !self, count, null);
					}
				}
			}
		});
	}

	public void deleteSettingInfoItem(String settingid) {
		synchronized (settingInfoList) {
			settingInfoList.remove(find(settingid));
			messages.remove(settingid);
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
