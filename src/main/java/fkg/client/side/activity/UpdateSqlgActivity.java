/*
 * Edits one text value and saves it by sending the server an SQL update statement. The table,
 * column, where-column and id come from the launching intent, along with the title, the line count
 * and the current text. On submit, getSqlite builds the statement from those fields and the typed
 * text, and submitContent sends it with the OP_ID and DEPT_ID values to the remote updateSql
 * method. The wsh handler closes the screen when the reply reports "true".
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.util.List;
import java.util.Map;

/**
 * 修改数据库中某个字段的内容
 */
public class UpdateSqlgActivity extends Activity implements View.OnClickListener {

	/** 输入框的顶部 */
	private TextView setting_tittle;
	/** 输入框内容 */
	private EditText setting_content;
	/** OP_ID */
	private String OP_ID;
	/** 要修改的属性名 */
	private String columnName;
	/** 被修改的表名 */
	private String tableName;
	/** where后要比较的属性名 */
	private String conditionName;
	/** id */
	private String conditionid;
	/** N_RESUME */
	private String N_RESUME;
	/** DEPT_ID */
	private String DEPT_ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatesql);
		// findView must run before getIntentData, because getIntentData writes into setting_tittle
		// and setting_content.
		findView();
		getIntentData();
		getUser_2();
	}

	/**
	 * findView()
	 */
	private void findView() {
		findViewById(R.id.setting_back).setOnClickListener(this);
		findViewById(R.id.setting_submit).setOnClickListener(this);
		setting_tittle = (TextView) findViewById(R.id.setting_tittle);
		setting_content = (EditText) findViewById(R.id.setting_content);
	}

	/**
	 * 获取intent过来的数据,填充在界面上
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		OP_ID = intent.getStringExtra("OP_ID");
		columnName = intent.getStringExtra("columnName");
		tableName = intent.getStringExtra("tableName");
		conditionName = intent.getStringExtra("conditionName");
		conditionid = intent.getStringExtra("conditionid");
		String tittle = intent.getStringExtra("tittle");
		setting_tittle.setText(tittle);
		// The edit box shows 5 lines unless the caller passes "editLine".
		int num = intent.getIntExtra("editLine", 5);
		setting_content.setLines(num);
		String editcontent = intent.getStringExtra("editcontent");
		// Missing or empty current content is shown as an empty field instead of null.
		if (!StrUtils.isNotNull(editcontent)) {
			editcontent = "";
		}
		setting_content.setText(editcontent);
	}

	/**
	 * 获取用户信息
	 */
	private void getUser_2() {
		// DEPT_ID is sent as the fourth argument of every update request.
		DEPT_ID = UtilTool.getUserStr(UpdateSqlgActivity.this, "DEPT_ID");
	}

	/**
	 * updateSql
	 * 
	 * @param sqlite
	 *            要执行的update语句
	 */
	private void submitContent(String sqlite) {
		ProgressUtil.show(UpdateSqlgActivity.this, " ");
		// 调用接口方法参数
		WebServicesMap servicesParameters = new WebServicesMap();
		// The arguments are sent in this order: the statement, OP_ID, the literal text "N_RESUME",
		// and DEPT_ID.
		servicesParameters.put("String", sqlite);
		servicesParameters.put("String", OP_ID);
		servicesParameters.put("String", "N_RESUME");
		servicesParameters.put("String", DEPT_ID);
		setParam("updateSql", servicesParameters);
	}

	/**
	 * 请求网络
	 * 
	 * @param MethodNames
	 *            接口方法名称
	 * @param servicesParameters
	 *            接口方法参数
	 */
	private void setParam(String MethodNames,
			WebServicesMap servicesParameters) {
		// Without a network, the spinner is hidden and a prompt screen opens, and this screen
		// stays open.
		if (GetNetWork.getDecideNetwork(this)) {
			CurrencyTask task = new CurrencyTask(MethodNames,
					servicesParameters, wsh, this) {
			};
			task.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * update sql
	 * 
	 * @param content
	 *            要写入的内容
	 * @return update语句
	 */
	private String getSqlite(String content) {
		// Example: table T, column C, content it's, condition ID and id 7 give "update T set C
		// ='it''s' where ID=7".
		StringBuffer updateSql = new StringBuffer();
		updateSql.append("update ");
		updateSql.append(tableName);
		updateSql.append(" set ");
		updateSql.append(columnName + " =");
		// 单引号转义，避免破坏语句
		updateSql.append("'" + content.replace("'", "''") + "'");
		updateSql.append(" where ");
		updateSql.append(conditionName + "=");
		// The condition id is appended without quotes, so it must already be valid in the
		// statement as written.
		updateSql.append(conditionid);
		return updateSql.toString();
	}

	/**
	 * 网络请求结果处理
	 */
	private WebServicesHandler wsh = new WebServicesHandler(
			UpdateSqlgActivity.this) {
		@Override
		public void successGetInfos(Context mcontext,
				Map<String, Object> connMap, String methodName) {
			// The spinner is hidden only on this success path.
			if ("updateSql".equals(methodName)) {
				ProgressUtil.hide();
				List<Map<String, String>> list = (List<Map<String, String>>) connMap
						.get("connList");
				System.err.println("zzz" + list);
				// The outcome is the "updateSql" value of the first returned row. Only the exact
				// string "true" counts as success.
				String result = list.get(0).get("updateSql");
				if ("true".equals(result)) {
					Toast.makeText(UpdateSqlgActivity.this, "修改成功",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(UpdateSqlgActivity.this, "修改失败 有特殊字符？",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		// No data, a network error and a data error all show the same failure toast, and the
		// screen stays open.
		@Override
		public void noInfos(Context context, String methodName) {
			Toast.makeText(UpdateSqlgActivity.this, "修改失败",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			Toast.makeText(UpdateSqlgActivity.this, "修改失败",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context context, String methodName) {
			Toast.makeText(UpdateSqlgActivity.this, "修改失败",
					Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back:
			this.finish();
			break;
		case R.id.setting_submit:
			String content = setting_content.getText().toString();
			// Empty content sends nothing and shows a prompt instead, so this screen cannot write
			// an empty value.
			if (StrUtils.isNotNull(content)) {
				// 更改数据库
				submitContent(getSqlite(content));
			} else {
				Toast.makeText(UpdateSqlgActivity.this, "请输入您想要修改的内容",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
