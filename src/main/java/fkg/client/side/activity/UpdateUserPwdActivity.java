/*
 * Changes the logged-in user's password. onClick checks in turn that a user id is stored, that the
 * old and new passwords are filled and that both new entries match. Only then does updateUserPwd
 * send the user id, the old password and the new password to the UPDATEUSERPWD service. wsh
 * finishes the screen when the first returned row has flag "true" and otherwise reports a wrong
 * old password.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.task.WebServicesMethodNames;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.util.List;
import java.util.Map;

/**
 * 修改登录密码: old password, new password twice. Without a logged-in user it opens Login with
 * the action "changePsw", which comes back here after logging in.
 */
public class UpdateUserPwdActivity extends Activity implements View.OnClickListener {
	private EditText updatepwd_old, updatepwd_new, updatepwd_new2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_updateuserpwd);
		updatepwd_old = (EditText) findViewById(R.id.updatepwd_old);
		updatepwd_new = (EditText) findViewById(R.id.updatepwd_new);
		updatepwd_new2 = (EditText) findViewById(R.id.updatepwd_new2);
		findViewById(R.id.updatepwd_back).setOnClickListener(this);
		findViewById(R.id.updatepwd_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.updatepwd_back:
			finish();
			break;
		case R.id.updatepwd_ok:
			// All inputs are trimmed before they are checked, so a password of only spaces counts
			// as empty, and leading or trailing spaces are never sent.
			String user_id = UtilTool.getUserStr(this, "USER_ID");
			String oldpwd = updatepwd_old.getText().toString().trim();
			String newpwd = updatepwd_new.getText().toString().trim();
			// The checks run in this order and stop at the first that fails, so a missing user
			// wins over empty fields; Login then opens with action "changePsw" while this screen
			// stays open underneath.
			if (!StrUtils.isNotNull(user_id)) {
				Intent intent = new Intent(this, Login.class);
				intent.setAction("changePsw");
				startActivity(intent);
			} else if (!StrUtils.isNotNull(oldpwd)) {
				Toast.makeText(this, "请输入原密码", Toast.LENGTH_SHORT).show();
			} else if (!StrUtils.isNotNull(newpwd)) {
				Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
			} else if (!newpwd.equals(updatepwd_new2.getText().toString().trim())) {
				Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				updateUserPwd(user_id, oldpwd, newpwd);
			}
			break;
		default:
			break;
		}
	}

	private void updateUserPwd(String user_id, String oldpwd, String newpwd) {
		WebServicesMap servicesParameters = new WebServicesMap();
		// The service takes its arguments positionally: user id, old password, new password.
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", oldpwd);
		servicesParameters.put("String", newpwd);
		// Without a network nothing is sent and NetworkPromptActivity opens instead.
		if (GetNetWork.getDecideNetwork(this)) {
			ProgressUtil.show(this, R.string.loading);
			new CurrencyTask(WebServicesMethodNames.UPDATEUSERPWD, servicesParameters, wsh, this) {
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
			// Any answer other than flag "true" is shown as a wrong old password, whatever the
			// server's reason; the noInfos and getDataError callbacks show the general failure
			// text instead.
			if ("true".equals(list.get(0).get("flag"))) {
				Toast.makeText(UpdateUserPwdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(UpdateUserPwdActivity.this, "原密码错误", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			Toast.makeText(UpdateUserPwdActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			Toast.makeText(UpdateUserPwdActivity.this, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context context, String methodName) {
			Toast.makeText(UpdateUserPwdActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
		}
	};
}
