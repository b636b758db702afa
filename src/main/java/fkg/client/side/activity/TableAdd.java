/*
 * Two requests share setParam and one handler: onCreate asks GETTABLEFORMATION for the columns of
 * OP_ID, and the save button sends INSERTENTITYSQL_SOUBAO. The handler tells the two replies apart
 * by methodName. The column rows in list_table and the inputs in edits share indices, so save
 * pairs each ENAME with the input at the same position. A reply whose "bool" is "true" closes the
 * screen.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.model.ItemBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.task.WebServicesMethodNames;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 添加: shows the form OP_ID (getTableFormation) as a label and an input for each column and
 * saves what is typed as a new record of tableName (insertEntitySql_SouBao), then closes. A column
 * named like an extra the caller gives (n_dingdanid, N_SJFK, IStrue) starts with its value; FID
 * is the record the new one belongs to (the meeting of a sign-up).
 */
public class TableAdd extends Activity implements OnClickListener {
	/**
	 * OP_ID is parsed as an int for both requests, so it must hold an integer.
	 */
	private String OP_ID, tableName, FID;
	private LinearLayout table_content;
	/**
	 * Columns of the form; null until the first reply arrives, which the save button checks.
	 */
	private List<Map<String, Object>> list_table;
	/**
	 * One input per column, in list_table order.
	 */
	private List<EditText> edits = new ArrayList<EditText>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_form);
		OP_ID = getIntent().getStringExtra("OP_ID");
		tableName = getIntent().getStringExtra("tableName");
		FID = getIntent().getStringExtra("FID");
		String tittle = getIntent().getStringExtra("tittle");
		((TextView) findViewById(R.id.table_title)).setText(tittle != null ? tittle : "添加");
		findViewById(R.id.table_back).setOnClickListener(this);
		findViewById(R.id.table_save).setOnClickListener(this);
		table_content = (LinearLayout) findViewById(R.id.table_content);
		WebServicesMap servicesParameters = new WebServicesMap();
		// The form id and a fixed string; the reply lists the form's columns.
		servicesParameters.put("Integer", Integer.parseInt(OP_ID));
		servicesParameters.put("String", "JHXT_GISGLY");
		setParam(WebServicesMethodNames.GETTABLEFORMATION, servicesParameters);
	}

	private void setParam(String methodName, WebServicesMap servicesParameters) {
		if (GetNetWork.getDecideNetwork(this)) {
			ProgressUtil.show(this, R.string.loading);
			// methodName travels with the task and comes back to wsh, which is how the two replies
			// are told apart.
			new CurrencyTask(methodName, servicesParameters, wsh, this).execute();
		} else {
			startActivity(new Intent(this, NetworkPromptActivity.class));
		}
	}

	/** One row per column: its label and an input, in the form's order. */
	private void showForm() {
		// items and list_table are read in step, so DealData must yield one item per column in the
		// same order. Item i's Cname labels the row, and the input starts with the extra named by
		// column i's ENAME: an ENAME of N_SJFK with extra N_SJFK = "20" starts that input at "20".
		List<ItemBean> items = DealData.getData(list_table);
		for (int i = 0; i < items.size(); i++) {
			edits.add(addRow(table_content, items.get(i).getCname(),
					getIntent().getStringExtra(String.valueOf(list_table.get(i).get("ENAME")))));
		}
	}

	/** Adds one form row, the column's label and an input holding value (if any); returns the input. */
	static EditText addRow(LinearLayout content, String label, String value) {
		LinearLayout row = new LinearLayout(content.getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		TextView text = new TextView(content.getContext());
		text.setText(label);
		EditText edit = new EditText(content.getContext());
		// Width 0 with weight 1 lets the input take whatever width the label leaves in the row.
		edit.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		if (value != null) {
			edit.setText(value);
		}
		row.addView(text);
		row.addView(edit);
		content.addView(row);
		return edit;
	}

	private void save() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", tableName);
		servicesParameters.put("Integer", Integer.parseInt(OP_ID));
		servicesParameters.put("String", UtilTool.getUserStr(this, "USER_ID"));
		servicesParameters.put("String", UtilTool.getUserStr(this, "DEPT_ID"));
		servicesParameters.put("String", FID);
		// Name/value pairs follow the five fixed arguments, so a two-column form sends nine
		// arguments.
		for (int i = 0; i < edits.size(); i++) {
			servicesParameters.put("String", String.valueOf(list_table.get(i).get("ENAME")));
			servicesParameters.put("String", edits.get(i).getText().toString().trim());
		}
		setParam(WebServicesMethodNames.INSERTENTITYSQL_SOUBAO, servicesParameters);
	}

	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
			if (WebServicesMethodNames.GETTABLEFORMATION.equals(methodName)) {
				list_table = list;
				// The form is built only when the columns arrive; until then list_table is null
				// and save is skipped.
				showForm();
			} else if (WebServicesMethodNames.INSERTENTITYSQL_SOUBAO.equals(methodName)) {
				// Success is the string "true" under "bool" in the first row. Otherwise the form
				// stays open for another try.
				if ("true".equals(list.get(0).get("bool"))) {
					Toast.makeText(TableAdd.this, "保存成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(TableAdd.this, "保存失败", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			Toast.makeText(TableAdd.this, "暂无数据", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			Toast.makeText(TableAdd.this, R.string.getDataError, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context context, String methodName) {
			Toast.makeText(TableAdd.this, R.string.getDataError, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.table_back:
			finish();
			break;
		case R.id.table_save:
			// Nothing to save before the form has come.
			if (list_table != null) {
				save();
			}
			break;
		}
	}
}
