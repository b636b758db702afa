/*
 * Takes the new password twice, checks that it is non-empty and that both entries match after
 * trimming, then sends the account and the password to setNewPassword. The handler reads "flag"
 * from the first response row. "true" shows success and closes the screen; any other flag, no data
 * or an error leaves the form open with a message.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.task.WebServicesMethodNames;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;

import java.util.List;
import java.util.Map;

/**
 * 忘记密码后设置新密码: the account (phone) comes in "forget_user_name".
 */
public class NewPswSetActivity extends Activity implements View.OnClickListener {
	private EditText newpsw_pwd, newpsw_pwd2;
	/**
	 * Account from the caller, shown on screen and sent as the first argument.
	 */
	private String user_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newpswset);
		user_name = getIntent().getStringExtra("forget_user_name");
		((TextView) findViewById(R.id.newpsw_user)).setText(user_name);
		newpsw_pwd = (EditText) findViewById(R.id.newpsw_pwd);
		newpsw_pwd2 = (EditText) findViewById(R.id.newpsw_pwd2);
		findViewById(R.id.newpsw_back).setOnClickListener(this);
		findViewById(R.id.newpsw_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newpsw_back:
			finish();
			break;
		case R.id.newpsw_ok:
			String pwd = newpsw_pwd.getText().toString().trim();
			// Both entries are trimmed before the checks, so "abc " and "abc" count as the same
			// password, and only blank input is rejected.
			if (!StrUtils.isNotNull(pwd)) {
				Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
			} else if (!pwd.equals(newpsw_pwd2.getText().toString().trim())) {
				Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				setNewPassword(pwd);
			}
			break;
		default:
			break;
		}
	}

	private void setNewPassword(String pwd) {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_name);
		servicesParameters.put("String", pwd);
		if (GetNetWork.getDecideNetwork(this)) {
			ProgressUtil.show(this, R.string.loading);
			new CurrencyTask(WebServicesMethodNames.setNewPassword, servicesParameters, wsh, this) {
			}.execute();
		} else {
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	private WebServicesHandler wsh = new WebServicesHandler(this) {

		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
			// The flag is compared with the string "true", so a Boolean value would not match.
			if ("true".equals(list.get(0).get("flag"))) {
				Toast.makeText(NewPswSetActivity.this, "密码设置成功，请重新登录", Toast.LENGTH_SHORT).show();
				// Closing returns to the caller, and the message asks the user to log in again.
				finish();
			} else {
				Toast.makeText(NewPswSetActivity.this, "密码设置失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			Toast.makeText(NewPswSetActivity.this, "密码设置失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			Toast.makeText(NewPswSetActivity.this, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context context, String methodName) {
			Toast.makeText(NewPswSetActivity.this, "密码设置失败", Toast.LENGTH_SHORT).show();
		}
	};
}
