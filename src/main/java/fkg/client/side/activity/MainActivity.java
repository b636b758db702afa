/*
 * Reads the city rows from the local area table in N_SHIID order, shows their names in a
 * single-choice list, and checks the row whose N_SHIID equals the shiId extra. List positions are
 * indexes into cities, so a tap returns that row's id and name to the caller and closes the
 * screen.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gs.util.SouBaoDBManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择城市: the cities of the local area table, the one given in "shiId" checked. A pick closes
 * the screen with RESULT_OK and the city in "shiId" and "shiName".
 */
public class MainActivity extends Activity {
	/**
	 * Rows holding N_SHIID and V_SHINAME; list position i is row i.
	 */
	private List<Map<String, Object>> cities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choose_city);
		findViewById(R.id.choosecity_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String shiId = getIntent().getStringExtra("shiId");
		cities = SouBaoDBManager.getAreaInfos(this,
				"select N_SHIID, V_SHINAME from " + SouBaoDBManager.SHI + " order by N_SHIID");
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> city : cities) {
			names.add((String) city.get("V_SHINAME"));
		}
		ListView list = (ListView) findViewById(R.id.choosecity_list);
		// Single-choice mode must be set before setItemChecked can mark a row.
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, names));
		for (int i = 0; i < cities.size(); i++) {
			// equals is called on the row's value, so a missing shiId compares false, and with no
			// match no row is checked.
			if (cities.get(i).get("N_SHIID").equals(shiId)) {
				list.setItemChecked(i, true);
			}
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("shiId", (String) cities.get(position).get("N_SHIID"));
				data.putExtra("shiName", (String) cities.get(position).get("V_SHINAME"));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
