// Stand-in for the XiaoNeng chat UI library's R: in a merged build a library id is the app's id of the same name.
package com.xiaoneng.xnchatui;

public final class R {

	public static final class id {
		public static final int textView1 = fkg.client.side.activity.R.id.textView1;
	}
}
