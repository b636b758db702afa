// Stand-in for the XiaoNeng chat SDK's OnChatmsgListener.
package cn.xiaoneng.uiapi;

public interface OnChatmsgListener {

	void onChatMsg(boolean isSelfMsg, String settingid, String username, String msgcontent, long msgtime,
			boolean isunread, int unreadcount, String uicon);
}
