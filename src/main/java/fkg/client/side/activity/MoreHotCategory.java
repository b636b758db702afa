/*
 * Shows two lists. The 大类 list comes from getHotCategoryList, and a tap on it fills the 小类 list
 * with that 大类's names from getCategoryData. A tap on a 小类 builds the result from the maps in
 * visitSQL and closes the screen. The 小类 list stays empty until a 大类 is picked, so dalei is always
 * set by the time a 小类 is chosen.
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

import com.gs.util.VisitSQL;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加商户: choose the category (大类, then 小类) of the merchant to add, from the category menus
 * in VISIT_DATA. Answers result code 123 with dl_idStr, dl_nameStr, xl_idStr, xl_nameStr and the
 * category's table op_id_lb ("全部…" picks the 大类 itself).
 */
public class MoreHotCategory extends Activity {

	/**
	 * Category menus passed in as a serialized extra; every list and id below is read from it.
	 */
	private VisitSQL visitSQL;
	private String dalei;
	/**
	 * Backing list of xiaoleiAdapter, refilled in place on each 大类 pick.
	 */
	private List<String> xiaolei = new ArrayList<String>();
	private ArrayAdapter<String> xiaoleiAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_hot_category);
		visitSQL = (VisitSQL) getIntent().getSerializableExtra("VISIT_DATA");
		findViewById(R.id.morehot_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final List<String> daleis = visitSQL.getHotCategoryList();
		ListView daleiList = (ListView) findViewById(R.id.morehot_dalei);
		daleiList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, daleis));
		ListView xiaoleiList = (ListView) findViewById(R.id.morehot_xiaolei);
		xiaoleiAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, xiaolei);
		xiaoleiList.setAdapter(xiaoleiAdapter);
		daleiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dalei = daleis.get(position);
				xiaolei.clear();
				// The names are the keys of the 大类's map; its values are the 小类 ids returned in
				// xl_idStr.
				xiaolei.addAll(VisitSQL.changeSetToList(visitSQL.getCategoryData().get(dalei).keySet()));
				xiaoleiAdapter.notifyDataSetChanged();
			}
		});
		xiaoleiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = xiaolei.get(position);
				String opId = visitSQL.getCategoryOP_IDMap().get(name);
				// Position 0 takes the table of the 大类 itself instead of the named 小类's table.
				if (position == 0) {
					opId = visitSQL.getCategoryMenuOP_IDMap().get(dalei);
				}
				Intent data = new Intent();
				// The ids go out as strings, built with String.valueOf from the stored values.
				data.putExtra("dl_idStr", String.valueOf(visitSQL.getCategoryMenuMap().get(dalei)));
				data.putExtra("dl_nameStr", dalei);
				data.putExtra("xl_idStr", String.valueOf(visitSQL.getCategoryData().get(dalei).get(name)));
				data.putExtra("xl_nameStr", name);
				data.putExtra("op_id_lb", opId);
				setResult(123, data);
				finish();
			}
		});
	}
}
