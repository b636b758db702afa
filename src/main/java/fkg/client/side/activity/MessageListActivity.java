package fkg.client.side.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.uiapi.OnChatmsgListener;
import cn.xiaoneng.utils.NtLog;

import com.gs.adapter.MessageListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This is the conversation list, registered as the chat-message listener so that incoming messages
 * update entries in place.
 */
public class MessageListActivity extends Activity implements OnChatmsgListener {
	private ListView messageListView;
	private List<Map<String, Object>> messageList = new ArrayList<Map<String, Object>>();// 消息列表的list
	private MessageListAdapter listViewAdapter;// 消息列表的适配器
	private int messageCount; // 未读消息数量
	private boolean isin; // 页面暂停后为true，返回时用于刷新列表
	private LinearLayout emptyLayout;
	private TextView messageAndCount;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagelist);

		messageAndCount = (TextView) findViewById(R.id.tv_chat_username);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		messageListView = (ListView) findViewById(R.id.list_message);

		// 实现实时消息界面刷新
		setNtalkerListener();
		// 一开始进入的时候，把2.0sdk的messageList list直接拿回到自己的消息页面list中
		if (Ntalker.getExtendInstance().conversation().getList() != null) {
			messageList.addAll(Ntalker.getExtendInstance().conversation().getList());
		}
		listViewAdapter = new MessageListAdapter(this, messageList);
		messageListView.setAdapter(listViewAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While paused, onChatMsg skips updates, so the list is reloaded in full on return. The
		// first onResume after onCreate does not reload, because isin starts false.
		if (isin) {
			// 只有返回本页面的时候，才调用刷新方法
			refreshList();
		}
		isin = false;
	}

	@Override
	protected void onPause() {
		// isin 为true时，onChatMsg不更新列表，返回时在onResume中刷新
		isin = true;
		super.onPause();
	}

	/**
	 * 刷新消息列表和数量
	 */
	private void refreshMessageAndCount() {
		getUnreadMessageCount();
		if (messageCount == 0) {
			messageAndCount.setText("消息");
		} else {
			messageAndCount.setText("消息" + "(" + messageCount + ")");
		}
	}

	/**
	 * 刷新消息列表
	 */
	private void refreshList() {
		if (messageList != null) {
			messageList.clear();
			List<Map<String, Object>> list = Ntalker.getInstance().getSettingInfoList();
			if (list != null)
				messageList.addAll(list);
			// An empty list hides the ListView and shows emptyLayout. messageCount is reset here
			// because refreshMessageAndCount is not called on this path.
			if (messageList.size() == 0) {
				messageCount = 0;
				messageListView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				messageAndCount.setText("消息");
			} else {
				emptyLayout.setVisibility(View.GONE);
				messageListView.setVisibility(View.VISIBLE);
				listViewAdapter.notifyDataSetChanged();
				refreshMessageAndCount();
			}
		}
	}

	/**
	 * 获取未读消息总数量,总数量在消息tv上显示
	 */
	private void getUnreadMessageCount() {
		if (messageList != null) {
			messageCount = 0;
			for (int i = 0; i < messageList.size(); i++) {
				// Every entry must hold an Integer under "messagecount". A missing or non-Integer
				// value fails the cast or the unboxing.
				messageCount += (Integer) messageList.get(i).get("messagecount");
			}
		}
	}

	@Override
	public void onChatMsg(boolean isSelfMsg, String settingid, String username, String msgcontent,
			long msgtime, boolean isunread, int unreadcount, String uicon) {
		int enum_i = 0;
		// list中有本key值得，本条消息不是自己发出的,则把list最新的消息内容等几大值换成此次msg的内容，并显示到界面
		 
		if (!isin) 
		{
			// Messages sent by this user never update an entry. Only a matching settingid from the
			// other party does.
			for (int i = 0; i < messageList.size(); i++) {
				if (settingid.equals((messageList.get(i).get("settingid")))
						&& !isSelfMsg) {
					enum_i = i;
					NtLog.i_ui("列表中的未读消息小红点=" + isunread + ",settingid=" + settingid);
					messageList.get(enum_i).put("isSelfMsg", false);
					messageList.get(enum_i).put("isunread", isunread);
					// "true":表示未读消息红点变色
					messageList.get(enum_i).put("uname", username);
					messageList.get(enum_i).put("textmsg", msgcontent);
					messageList.get(enum_i).put("msgtime", msgtime);
					messageList.get(enum_i).put("messagecount", unreadcount);
					messageList.get(enum_i).put("uicon", uicon);

					Log.d("xiaoneng", "未读消息 = " + msgcontent);
				} 
			}
		
			// enum_i stays 0 both when nothing matched and when the match is already first, so
			// neither case moves an entry. If several entries match, only the last one is moved.
			if (enum_i != 0) {
				// 将有新消息的会话移到列表顶部
				Map<String, Object> settinginfomap = messageList.get(enum_i);
				messageList.remove(enum_i);
				messageList.add(0, settinginfomap);
			} 
			// The adapter and title are updated through runOnUiThread, so the views change on the
			// UI thread whichever thread delivers the message.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listViewAdapter.notifyDataSetChanged();
					refreshMessageAndCount();
				}
			});
		}
	}

	/**
	 * 实现实时消息界面刷新
	 */
	private void setNtalkerListener() {
		Ntalker.getExtendInstance().message().setOnChatmsgListener(this);
	}

}
