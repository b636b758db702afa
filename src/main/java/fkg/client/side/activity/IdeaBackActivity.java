/*
 * Collects feedback text and sends it to the SAVESUGGESTBACK service. onClick trims the text and
 * stops at an empty entry. saveSuggestBack sends the stored user id and then the text. wsh reads
 * the "flag" of the first reply row and closes the page only when it is "true".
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
 * 意见反馈: sends the text with the stored user id ("" when logged out).
 */
public class IdeaBackActivity extends Activity implements View.OnClickListener {
	private EditText ideaback_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ideaback);
		ideaback_content = (EditText) findViewById(R.id.ideaback_content);
		findViewById(R.id.ideaback_back).setOnClickListener(this);
		findViewById(R.id.ideaback_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ideaback_back:
			finish();
			break;
		case R.id.ideaback_submit:
			// Trimming first means text made only of spaces is treated as empty.
			String content = ideaback_content.getText().toString().trim();
			if (!StrUtils.isNotNull(content)) {
				Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			} else {
				saveSuggestBack(content);
			}
			break;
		default:
			break;
		}
	}

	private void saveSuggestBack(String content) {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", UtilTool.getUserStr(this, "USER_ID"));
		servicesParameters.put("String", content);
		// Offline, nothing is sent, and the typed text stays in place for a retry after the
		// network prompt.
		if (GetNetWork.getDecideNetwork(this)) {
			ProgressUtil.show(this, R.string.loading);
			new CurrencyTask(WebServicesMethodNames.SAVESUGGESTBACK, servicesParameters, wsh, this) {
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
			// Any flag other than "true", including a missing one, keeps the page open with its
			// text so it can be sent again.
			if ("true".equals(list.get(0).get("flag"))) {
				Toast.makeText(IdeaBackActivity.this, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(IdeaBackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			// An empty reply is treated as a failed submission.
			Toast.makeText(IdeaBackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			// Network errors get their own hint; the other failures all show 提交失败.
			Toast.makeText(IdeaBackActivity.this, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context context, String methodName) {
			Toast.makeText(IdeaBackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
		}
	};
}
