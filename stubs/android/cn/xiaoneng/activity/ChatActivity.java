// Stand-in for the XiaoNeng chat SDK's ChatActivity: a plain screen (the chat itself is not drawn).
package cn.xiaoneng.activity;

import android.app.Activity;

public class ChatActivity extends Activity {
}
