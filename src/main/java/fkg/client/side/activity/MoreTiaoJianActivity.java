/*
 * Builds a filter screen from a list of condition maps plus a city and a college choice; the list
 * is either passed in under "lists" or fetched from the "getSjlbQueryconditions" web service. init
 * turns each condition into table rows. TELEPHONECONDITION "3" gives a title row followed by
 * option TextViews, three per row. "5" gives a title row and a JiaGeQuJian range control. Option
 * taps and range changes write back into the same maps ("type" "2" marks the selected option,
 * "mins"/"maxs" hold the range), so the list itself carries the selection state. City and college
 * come from ChooseCorC through startActivityForResult, and btn_shousuo hands the list and the
 * choices back with result code 456.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.view.JiaGeQuJian;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreTiaoJianActivity extends Activity implements View.OnClickListener {
	private Button btn_shousuo;
	private TableLayout table_layout;
	private TableRow tableRow1;
	private TextView tableLayout_tv;
	private int width;
	private ImageView fyqy_more_back;
	private View jiagequjian;
	/**
	 * Sent as the "Integer" parameter of the condition query.
	 */
	private int OP_ID=142;
	private RelativeLayout layout_chengshi;
	private RelativeLayout layout_school;
	/**
	 * The condition maps. They are replaced by the intent extra or the service result, and then
	 * mutated by the option listener and the range callbacks.
	 */
	public List<Map<String, Object>> list =new ArrayList<Map<String,Object>>();
	public List<Map<String, Object>> list_new =new ArrayList<Map<String,Object>>();
	private TextView tv_city,tv_college;
	
	
	private String cityname="";
	private String collegename="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lxyj_shaixuan);
		//获取屏幕的宽度
		width = getWindowManager().getDefaultDisplay().getWidth();
		table_layout=(TableLayout) findViewById(R.id.table_layout);
		tableRow1=(TableRow) findViewById(R.id.tableRow1);
		tableLayout_tv =(TextView) findViewById(R.id.tableLayout_tv);
		jiagequjian =(View)findViewById(R.id.jiagequjian);
		btn_shousuo =(Button)findViewById(R.id.btn_shousuo);
		fyqy_more_back=(ImageView) findViewById(R.id.fyqy_more_back);
		layout_chengshi=(RelativeLayout) findViewById(R.id.layout_chengshi);
		layout_school=(RelativeLayout) findViewById(R.id.layout_school);
		tv_city =(TextView) findViewById(R.id.tv_city);
		tv_college =(TextView) findViewById(R.id.tv_college);
		
		
		//设置监听
		fyqy_more_back.setOnClickListener(this);
		btn_shousuo.setOnClickListener(this);
		layout_chengshi.setOnClickListener(this);
		layout_school.setOnClickListener(this);
		//获取传递过来的list
		list = (List<Map<String, Object>>)getIntent().getSerializableExtra("lists");
		cityID = getIntent().getStringExtra("cityID");
		cityname = getIntent().getStringExtra("cityname");
		collegeID = getIntent().getStringExtra("collegeID");
		collegename = getIntent().getStringExtra("collegename");
		//初始化界面
		if(list!=null && list.size()>0){
			init(this,list);
		}else{
			getSjlbQueryconditions();//筛选查询条件
		}
		// Labels keep their layout text unless StrUtils.isNotNull accepts the passed name.
		if(StrUtils.isNotNull(cityname)){
			tv_city.setText(cityname);
		}
		if(StrUtils.isNotNull(collegename)){
			tv_college.setText(collegename);
		}
	}
	
	/**
     * 获取筛选查询条件
     */ 
	private synchronized void getSjlbQueryconditions() {
		// The service call runs only when GetNetWork reports a network; its result comes back
		// through wsh. Without a network, the progress dialog is hidden and NetworkPromptActivity
		// opens instead.
		ProgressUtil.show(MoreTiaoJianActivity.this, R.string.loading);
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", OP_ID);
		servicesParameters.put("String", null);
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getSjlbQueryconditions",
					servicesParameters, wsh, MoreTiaoJianActivity.this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(MoreTiaoJianActivity.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 初始化页面
	 * @param context
	 * @param list2
	 */
	public void init(final Context context,final List<Map<String,Object>> list2){
		// A condition whose TELEPHONECONDITION is neither "3" nor "5" adds no rows.
		for (int pos = 0; pos < list2.size(); pos++) {
			//先判断由那种条件筛选的 
			/*
			 * 3是选项列表 5是数值区间
			 */
			final int i=pos;
			if(list2.get(pos).get("TELEPHONECONDITION").equals("3")){
				//动态生成一个tablerow
				TableRow tableRow =new TableRow(context);
				tableRow.setLayoutParams(tableRow1.getLayoutParams());
				tableRow.setGravity(Gravity.CENTER);
				//动态生成一个textview
				TextView tv=new TextView(context);
				tv.setText(list2.get(pos).get("FIELD_NAME").toString());
				tv.setLayoutParams(tableLayout_tv.getLayoutParams());
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(15);
				tableRow.addView(tv);
				table_layout.addView(tableRow);
				//动态生成下面的tablerow
				List<Map<String,Object>> relatoinTable = (List<Map<String, Object>>) list2.get(pos).get("relatoinTable");
				// Ceiling of options / 3. For example, 7 options give 7/3 = 2 with a remainder, so
				// 3 rows, and the last row holds one option.
				int row_num = 0; 
				if(relatoinTable.size() % 3 == 0){
					row_num = relatoinTable.size()/3;
				}else{
					row_num = relatoinTable.size()/3+1;
				}
				ArrayList<TextView> optionViews = new ArrayList<TextView>();
				for(int xx = 0;xx < row_num ;xx ++){
					TableRow tableRows = new TableRow(context);
					// getLayoutParams returns tableRow1's own params object, so the FILL_PARENT
					// width is set on that shared object.
					ViewGroup.LayoutParams rowParams = tableRow1.getLayoutParams();
					rowParams.width = ViewGroup.LayoutParams.FILL_PARENT;
					tableRows.setLayoutParams(rowParams);
					tableRows.setPadding(0, 0, 0, 10);
					// q stops at 3 or at the last option. The index is xx*3+q, so with 7 options,
					// row xx=2 holds only index 6.
					for(int q = 0;q<3&&relatoinTable.size()>xx * 3+q;q++){
						TextView tvs = new TextView(context);
						// Tag "FIELD_NAME#index". The listener splits it to find this option's
						// group in maps and its index in relatoinTable.
						String tmp1 =list2.get(pos).get("FIELD_NAME").toString()+"#"+(xx * 3+q);
						tvs.setTag(tmp1);
						tvs.setText(relatoinTable.get(xx*3+q).get("pkvalue").toString());
						ViewGroup.LayoutParams tvg = new TableRow.LayoutParams(tableLayout_tv.getLayoutParams());
						// Each option is a third of the screen width and 80 px high.
						tvg.width = width/3;
						tvg.height = 80;
						tvs.setLayoutParams(tvg);
						// TableRow.LayoutParams is a MarginLayoutParams, so this right margin of 5
						// takes effect.
						setMargins(tvs,0,0,5,0);
						tvs.setOnClickListener(listener);
						tvs.setGravity(Gravity.CENTER);
						// "type" "2" marks the selected option, which is drawn red.
						if(relatoinTable.get(xx*3+q).get("type").toString().equals("2")){
							tvs.setTextColor(Color.RED);
						}else{
							tvs.setTextColor(Color.GRAY);
						}
						tvs.setBackgroundColor(context.getResources().getColor(R.color.white));
						tvs.setTextSize(15);
						tableRows.addView(tvs);
						optionViews.add(tvs);
					}
					table_layout.addView(tableRows);
				}
				// Option views are grouped by FIELD_NAME in build order, so a view's list index
				// equals its relatoinTable index. A repeated FIELD_NAME replaces the earlier
				// group.
				maps.put(list2.get(pos).get("FIELD_NAME").toString(), optionViews);
			}else if(list2.get(pos).get("TELEPHONECONDITION").equals("5")){
				//动态生成一个tablerow
				TableRow tableRow =new TableRow(context);
				tableRow.setLayoutParams(tableRow1.getLayoutParams());
				tableRow.setGravity(Gravity.CENTER);
				//动态生成一个textview
				TextView tv=new TextView(context);
				tv.setText(list2.get(pos).get("FIELD_NAME").toString());
				tv.setLayoutParams(tableLayout_tv.getLayoutParams());
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(15);
				tableRow.addView(tv);
				
				JiaGeQuJian jia = new JiaGeQuJian(context);
				// Each range change stores the bounds in the shared fields and in this condition's
				// map as "maxs"/"mins".
				jia.setListener(new JiaGeQuJian.MyMinAndMax() {
					@Override
					public void getData(int mim, int max) {
						min = mim;
						maxs = max;
						list2.get(i).put("maxs", maxs);
						list2.get(i).put("mins", min);
					}
				});
				// "max" and "min" must parse as integers, or parseInt throws.
				int Max=Integer.parseInt(list2.get(pos).get("max").toString());
				int min =Integer.parseInt(list2.get(pos).get("min").toString());
				// Saved "mins"/"maxs" restore the earlier chosen range. Otherwise both are seeded
				// with the full range, so after init every range condition has both keys.
				if(list2.get(pos).containsKey("mins")&&list2.get(pos).containsKey("maxs")){
					int oldMax =Integer.parseInt(list2.get(pos).get("maxs").toString());
					int oldMin =Integer.parseInt(list2.get(pos).get("mins").toString());
					jia.setStartAndEnd(min, Max,oldMin,oldMax);
				}else{
					list2.get(pos).put("mins", min);
					list2.get(pos).put("maxs", Max);
					jia.setStartAndEnd(min, Max,min,Max);
				}
				ViewGroup.LayoutParams lp = jiagequjian.getLayoutParams();
				lp.width=ViewGroup.LayoutParams.FILL_PARENT;
				lp.height=100;
				jia.setLayoutParams(lp);
				table_layout.addView(tableRow);
				table_layout.addView(jia);
			}
		}
	}
	/**
	 * The last range reported by any range control.
	 */
	private int min,maxs;
	/**设置layout的正确的属性，才有setMargins方法
	 * @param v
	 * @param l
	 * @param t
	 * @param r
	 * @param b
	 */
	public static void setMargins(View v, int l, int t, int r, int b) {
	  // Has no effect when the view's params carry no margins.
	  if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
	    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
	    p.setMargins(l, t, r, b);
	    v.requestLayout();
	  }

	}
	
	private HashMap<String, ArrayList<TextView>> maps = new HashMap<String, ArrayList<TextView>>();
	/**
	 * 监听事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Example: tag "Price#4" colours the fifth view of the "Price" group red, the rest
			// moreTiaoJian, and sets "type" to "2" on entry 4 and "1" on every other entry.
			String tag = view.getTag().toString();
			System.err.println("debug"+tag);
			String[] split = tag.split("#");
			int pos = Integer.parseInt(split[1]);
			ArrayList<TextView> views = maps.get(split[0]);
			// Null when the tag's field name has no group in maps; then nothing changes.
			if(views != null){
				for(int i = 0,len = views.size();i < len;i ++){
					TextView v = views.get(i);
					if(pos == i){
						v.setTextColor(getResources().getColor(R.color.red));
					}else{ 
						v.setTextColor(getResources().getColor(R.color.moreTiaoJian));
					}
				}
				// Every condition whose FIELD_NAME matches the tag is updated.
				for(int i = 0,len = list.size();i < len;i ++){
					if(list.get(i).get("FIELD_NAME").toString().equals(split[0])){	
						List<Map<String, Object>> relatoinTable = (List<Map<String, Object>>) list.get(i).get("relatoinTable");
						for(int j = 0,leng = relatoinTable.size();j < leng;j ++){
							if(pos == j){
								relatoinTable.get(j).put("type", "2");
							}else{
								relatoinTable.get(j).put("type", "1");
							}
						}
						
					}
				}
			}
		}
	};
	/**
	 * Null until set from the intent extras or a ChooseCorC result.
	 */
	private String cityID=null;
	private String collegeID =null;
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.fyqy_more_back:
			this.finish();
			break;
		case R.id.layout_chengshi:
			Intent intent_city = new Intent(MoreTiaoJianActivity.this,ChooseCorC.class);
			// State 1 opens the city picker under request 1234. State 2 below opens the college
			// picker with the current cityID under request 4321.
			intent_city.putExtra("state", 1);
			intent_city.putExtra("MoreTiaoJian", "1");
			this.startActivityForResult(intent_city, 1234);
			break;
		case R.id.layout_school:
			Intent intent_college = new Intent(MoreTiaoJianActivity.this,ChooseCorC.class);
			intent_college.putExtra("MoreTiaoJian", "1");
			intent_college.putExtra("state", 2);
			intent_college.putExtra("cityID", cityID);
			this.startActivityForResult(intent_college, 4321);
			break;
		case R.id.btn_shousuo:	
			Intent result = new Intent(MoreTiaoJianActivity.this,MoreActivity.class);
			result.putExtra("lists", (Serializable) list);
			result.putExtra("cityID", cityID);
			result.putExtra("cityname", cityname);
			result.putExtra("collegeID", collegeID);
			result.putExtra("collegename", collegename);
			// The caller receives the mutated list and the current city and college under result
			// code 456.
			setResult(456, result);
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, so ChooseCorC must return 1234 or 4321 as its result code. A new
		// city clears the college, because the college picker is opened with the city's ID.
		if(resultCode == 1234 && data != null){
			cityID = data.getStringExtra("ID");
			cityname = data.getStringExtra("name");
			if(StrUtils.isNotNull(cityname)&&StrUtils.isNotNull(cityID)){
				tv_city.setText(cityname);
				tv_college.setText(R.string.xuanzexuexiao);
				collegename ="";
				collegeID="";
			}
		}else if(resultCode == 4321 && data != null){
			collegeID = data.getStringExtra("ID");
			collegename = data.getStringExtra("name");
			if(StrUtils.isNotNull(collegename)&&StrUtils.isNotNull(collegeID)){
				tv_college.setText(collegename);
			}
		}
	}
	
	/**
     * web service 回调函数
     */
	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			// Each condition gets a "全部" option with pkid "0" inserted at index 0 and marked
			// selected, while all other options get type "1". Then the screen is built.
			if ("getSjlbQueryconditions".equals(methodName)) {
				list = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("========list=====>>>>>" + list);
				for(int i=0;i<list.size();i++ ){
					List<Map<String,Object>> relatoinTable=(List<Map<String, Object>>) list.get(i).get("relatoinTable");
					HashMap<String, Object> qubu=new HashMap<String, Object>();
					qubu.put("pkid", "0");
					qubu.put("pkvalue", "全部");
					relatoinTable.add(0, qubu);
					int len = relatoinTable.size();
					for(int j = 0;j<len;j++){
						if(j == 0){
							relatoinTable.get(j).put("type","2");
						}else{
							relatoinTable.get(j).put("type","1");
						}
					}
				}
				init(context, list);
			}
		}

		// The failure callbacks take no action on this screen.
		@Override
		public void getDataError(Context context, String methodName) {

		}

		@Override
		public void noInfos(Context context, String methodName) {

		}

		@Override
		public void netWorkError(Context context, String methodName) {

		}

	};
}
