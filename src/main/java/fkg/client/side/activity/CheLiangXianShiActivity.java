/*
 * Lists the vehicles of the user's department as plain text rows. onCreate sends the department id
 * to getCheLiangList through a CurrencyTask when the network check passes, and otherwise opens the
 * network prompt page. The handler's successGetInfos turns each returned row into one line and
 * sets a new ArrayAdapter; the other outcomes only show a toast and leave the list empty.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 车辆显示页面, opened when the vehicle entry animation ends: the vehicles of the user's dept
 * (getCheLiangList), a line each with plate, model and driver.
 */
public class CheLiangXianShiActivity extends Activity implements OnClickListener {
	private ListView clxs_lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cheliang_xianshi);
		findViewById(R.id.clxs_back).setOnClickListener(this);
		clxs_lv = (ListView) findViewById(R.id.clxs_lv);
		WebServicesMap servicesParameters = new WebServicesMap();
		// The single request parameter: the department id read from the stored user data.
		servicesParameters.put("String", UtilTool.getUserStr(this, "DEPT_ID"));
		if (GetNetWork.getDecideNetwork(this)) {
			ProgressUtil.show(this, R.string.loading);
			new CurrencyTask("getCheLiangList", servicesParameters, wsh, this).execute();
		} else {
			// Without a network no request is sent and no loading dialog is shown.
			startActivity(new Intent(this, NetworkPromptActivity.class));
		}
	}

	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			List<String> lines = new ArrayList<String>();
			// Each row map becomes one line; string concatenation writes a missing field as
			// "null", so a row without V_SJ ends in "司机：null".
			for (Map<String, Object> row : (List<Map<String, Object>>) connMap.get("connList")) {
				lines.add(row.get("V_CPH") + "  " + row.get("V_CLMC") + "  司机：" + row.get("V_SJ"));
			}
			clxs_lv.setAdapter(new ArrayAdapter<String>(CheLiangXianShiActivity.this,
					android.R.layout.simple_list_item_1, lines));
		}

		@Override
		public void noInfos(Context context, String methodName) {
			// An empty result gets its own message, separate from the two error outcomes.
			Toast.makeText(CheLiangXianShiActivity.this, "暂无车辆", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			Toast.makeText(CheLiangXianShiActivity.this, R.string.getDataError, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context context, String methodName) {
			Toast.makeText(CheLiangXianShiActivity.this, R.string.getDataError, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clxs_back) {
			finish();
		}
	}
}
