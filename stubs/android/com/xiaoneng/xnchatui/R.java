// Stand-in for the XiaoNeng chat UI library's R: in a merged build a library id is the app's id of the same name.
package com.xiaoneng.xnchatui;

public final class R {

	public static final class id {
		public static final int textView1 = fkg.client.side.activity.R.id.textView1;
		public static final int xn_chat_title = fkg.client.side.activity.R.id.xn_chat_title;
		public static final int xn_chat_list = fkg.client.side.activity.R.id.xn_chat_list;
		public static final int xn_chat_input = fkg.client.side.activity.R.id.xn_chat_input;
		public static final int xn_chat_send = fkg.client.side.activity.R.id.xn_chat_send;
	}

	public static final class string {
		public static final int xn_chat_default_name = fkg.client.side.activity.R.string.xn_chat_default_name;
		public static final int xn_chat_send = fkg.client.side.activity.R.string.xn_chat_send;
	}
}
