package fkg.client.side.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gs.util.SouBaoDBManager;
import com.gs.util.UtilTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 城市切换: lists the cities of the bundled area database (ini_shi). The chosen city is stored as
 * "oldShiId" with "isChoosen" = "true"; the home and list pages send it as the city, while
 * "shiId" stays the current one.
 */
public class MainActivityLiang extends Activity {

	private List<Map<String, Object>> citys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainactivity_liang);
		findViewById(R.id.mainliang_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		citys = SouBaoDBManager.getAreaInfos(this,
				"select N_SHIID, V_SHINAME from " + SouBaoDBManager.SHI + " order by N_SHIID");
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> city : citys) {
			names.add((String) city.get("V_SHINAME"));
		}
		ListView list = (ListView) findViewById(R.id.mainliang_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UtilTool.storeString(MainActivityLiang.this, "oldShiId",
						(String) citys.get(position).get("N_SHIID"));
				UtilTool.storeString(MainActivityLiang.this, "isChoosen", "true");
				finish();
			}
		});
	}
}
