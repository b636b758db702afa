// Stand-in for the XiaoNeng chat SDK's ChatActivity: a small chat screen over the stand-in's chat service (Ntalker).
// It shows the messages of the conversation it was opened for (extra "settingid"), the other side's on the left
// under their name and the user's on the right, and sends the typed text into that conversation.
package cn.xiaoneng.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.uiapi.OnChatmsgListener;

import com.xiaoneng.xnchatui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatActivity extends Activity implements OnChatmsgListener {
	private String settingid;
	private final List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
	private BaseAdapter adapter;
	private TextView title;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settingid = getIntent().getStringExtra("settingid");
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setBackgroundColor(Color.WHITE);
		title = new TextView(this);
		title.setId(R.id.xn_chat_title);
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, 24, 0, 24);
		title.setTextSize(18);
		title.setTextColor(Color.WHITE);
		title.setBackgroundColor(Color.rgb(0x2e, 0x7d, 0x32));
		page.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ListView list = new ListView(this);
		list.setId(R.id.xn_chat_list);
		adapter = new BaseAdapter() {
			public int getCount() {
				return shown.size();
			}

			public Object getItem(int position) {
				return shown.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(ChatActivity.this);
				Map<String, Object> msg = shown.get(position);
				boolean self = (Boolean) msg.get("isSelfMsg");
				row.setPadding(24, 16, 24, 16);
				row.setTextSize(16);
				row.setTextColor(Color.BLACK);
				row.setGravity(self ? Gravity.RIGHT : Gravity.LEFT);
				row.setText(self ? (String) msg.get("content") : name((String) msg.get("username")) + "\n" + msg.get("content"));
				return row;
			}
		};
		list.setAdapter(adapter);
		list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		page.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		bar.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
		input = new EditText(this);
		input.setId(R.id.xn_chat_input);
		bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(this);
		send.setId(R.id.xn_chat_send);
		send.setText(R.string.xn_chat_send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (text.length() > 0) {
					Ntalker.getInstance().sendMessage(settingid, text);
					input.setText("");
					refresh();
				}
			}
		});
		bar.addView(send);
		page.addView(bar);
		setContentView(page);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Ntalker.getInstance().setChatScreen(this);
		refresh();
	}

	@Override
	protected void onPause() {
		Ntalker.getInstance().setChatScreen(null);
		super.onPause();
	}

	@Override
	public void onChatMsg(boolean isSelfMsg, String settingid, String username, String msgcontent, long msgtime,
			boolean isunread, int unreadcount, String uicon) {
		if (settingid.equals(this.settingid)) {
			refresh();
		}
	}

	private void refresh() {
		Ntalker.getInstance().readMessages(settingid);
		String uname = null;
		for (Map<String, Object> info : Ntalker.getInstance().getSettingInfoList()) {
			if (info.get("settingid").equals(settingid)) {
				uname = (String) info.get("uname");
			}
		}
		title.setText(name(uname));
		shown.clear();
		shown.addAll(Ntalker.getInstance().getMessages(settingid));
		adapter.notifyDataSetChanged();
	}

	private String name(String uname) {
		return TextUtils.isEmpty(uname) ? getString(R.string.xn_chat_default_name) : uname;
	}
}
