/*
 * Edits one saved record of a form. onCreate pairs the form's column list with the record's values
 * and builds one labelled input per column through TableAdd.addRow, keeping the inputs in edits in
 * the same order as list_table. save sends the table name, the form id, the record FID and then
 * each column's ENAME with its trimmed input to updatePointSde_SouBao through CurrencyTask. wsh
 * closes the screen only when the first returned row has bool "true". The index shared by edits
 * and list_table is what ties each input to its column.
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
import com.gs.util.StrUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 修改: the record FID of form OP_ID for editing. The detail page hands over "list_map" holding
 * the record's values (list_value) and the form's layout (list_table); each column shows its label
 * and an input holding its value. Saving writes the inputs back (updatePointSde_SouBao) and closes.
 */
public class TableUpdate extends Activity implements OnClickListener {
	/**
	 * OP_ID must hold an integer string, because save parses it with Integer.parseInt and a
	 * non-number throws NumberFormatException on the save tap.
	 */
	private String OP_ID, tableName, FID;
	private List<Map<String, Object>> list_table;
	/**
	 * Holds one input per item from DealData.getData_T_V_New, in item order; save reads it by the
	 * same index as list_table, so the two lists have to line up.
	 */
	private List<EditText> edits = new ArrayList<EditText>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_form);
		Bundle bundle = getIntent().getExtras();
		OP_ID = bundle.getString("OP_ID");
		tableName = bundle.getString("tableName");
		FID = bundle.getString("FID");
		String title = bundle.getString("TOP_TITLE");
		((TextView) findViewById(R.id.table_title)).setText(title != null ? title : "修改");
		findViewById(R.id.table_back).setOnClickListener(this);
		findViewById(R.id.table_save).setOnClickListener(this);
		// The extra must carry the record's values at index 0 and the column layout at index 1;
		// onCreate reads no other position.
		ArrayList list_map = bundle.getParcelableArrayList("list_map");
		List<Map<String, Object>> list_value = (List<Map<String, Object>>) list_map.get(0);
		list_table = (List<Map<String, Object>>) list_map.get(1);
		LinearLayout table_content = (LinearLayout) findViewById(R.id.table_content);
		List<ItemBean> items = DealData.getData_T_V_New(list_table, list_value);
		for (int i = 0; i < items.size(); i++) {
			String value = items.get(i).getCname_value();
			// Values that StrUtils.isNotNull rejects are handed to addRow as null rather than as
			// they stand.
			edits.add(TableAdd.addRow(table_content, items.get(i).getCname(), StrUtils.isNotNull(value) ? value : null));
		}
	}

	private void save() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", tableName);
		// The order of the puts is the order of the service's arguments: table name, integer form
		// id, FID, then the name and value pairs.
		servicesParameters.put("Integer", Integer.parseInt(OP_ID));
		servicesParameters.put("String", FID);
		// The loop is bounded by edits.size(), so list_table needs at least as many columns as
		// there are inputs; for example, three inputs add six strings after the first three
		// arguments.
		for (int i = 0; i < edits.size(); i++) {
			servicesParameters.put("String", String.valueOf(list_table.get(i).get("ENAME")));
			servicesParameters.put("String", edits.get(i).getText().toString().trim());
		}
		// Without a network no request is sent; NetworkPromptActivity opens instead and the typed
		// inputs stay on this screen.
		if (GetNetWork.getDecideNetwork(this)) {
			ProgressUtil.show(this, R.string.loading);
			new CurrencyTask(WebServicesMethodNames.UPDATEPOINTSDE_SOUBAO, servicesParameters, wsh, this).execute();
		} else {
			startActivity(new Intent(this, NetworkPromptActivity.class));
		}
	}

	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
			// Only the exact string "true" counts as saved; any other value, including a Boolean
			// true object, shows the failure toast and leaves the screen open.
			if ("true".equals(list.get(0).get("bool"))) {
				Toast.makeText(TableUpdate.this, "修改成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(TableUpdate.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			Toast.makeText(TableUpdate.this, "修改失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			Toast.makeText(TableUpdate.this, R.string.getDataError, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context context, String methodName) {
			Toast.makeText(TableUpdate.this, R.string.getDataError, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.table_back:
			finish();
			break;
		case R.id.table_save:
			save();
			break;
		}
	}
}
