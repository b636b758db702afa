/*
 * Edits one saved delivery address. onCreate reads the address id from the intent and the user and
 * department ids from stored settings, then findView binds the widgets and requests the address
 * with getUserAddress. Each request goes out through a CurrencyTask, and its reply comes back
 * asynchronously to the single handler wsh, which picks a branch by method name. The handler fills
 * the form, the region codes and the default flag, which are fields shared with the click
 * handlers. Save checks the input, sends updateUserAddress and finishes with result 200, and
 * delete sends its request and finishes with result 100. The region is picked in
 * ShengShiXianActivity, or through three cascading spinners filled from a local SQLite database.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.DataBean.ListToBeanUtil;
import com.gs.DataBean.OrderAddressBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.SouBaoDBManager;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyAddress extends Activity implements OnClickListener{

	private TextView btn_baocun_address;
	private TextView add_address_sdx;
	private ImageView add_address_back;
	private TextView add_kaiguan;
	private Button btn_delete_address;
	private LinearLayout linear_address_sdx;
	
	private EditText modify_name_edit;
	private EditText modify_mobile_edit;
	private EditText modify_tel_edit;
	private EditText modify_detail_edit;
	private EditText modify_zipcode_edit;
	
	/**
	 * Region codes are shared by onActivityResult, the getUserAddress reply, the spinner listeners
	 * and the save request. A null provincecode means no region has been chosen yet, and
	 * checkAddAdress then blocks saving.
	 */
	private String provincecode=null;
	private String citycode = null;
	private String districtcode = null;

	/**
	 * These names are used only to preselect spinner rows by substring match. They are set by the
	 * getAddrByUserId_SouBao reply and by the spinner listeners.
	 */
	private String province = null;
	private String city = null;
	private String district = null;
	
	private String name;
	private String phonenumber;
	private String detail;
	private String user_id="";
	private String dept_id="";
	
	/**
	 * Sent as "0" or "1" with updateUserAddress. It is toggled locally by add_kaiguan and
	 * overwritten by the getUserAddress reply.
	 */
	private String n_default = "0";//是否为默认收货地址
	/**
	 * Identifies the address in the load, update and delete requests. A successful
	 * updateOrderAddress reply replaces it with the id the server returns.
	 */
	private String addressid;//地址id
	private SQLiteDatabase db;
	/**
	 * Holds the last connList taken from several different replies in wsh.
	 */
	private List<Map<String, Object>> list;
	
	private Spinner modify_spinner1;
	private Spinner modify_spinner2;
	private Spinner modify_spinner3;
	
	private SouBaoDBManager dbm;
	private List<OrderAddressBean> listAddressBean;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modify_address);
		
		MapApps.addActivity(this);
		
		// getStringExtra returns null when the extra is absent, and that null is then sent as the
		// address id.
		addressid = getIntent().getStringExtra("addressid");
		
		// Both ids must be read before findView, because findView starts getUserAddress, which
		// sends them.
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		
		findView();
	}

	
	private void findView() {
		btn_baocun_address = (TextView) findViewById(R.id.btn_baocun_address);
		btn_baocun_address.setOnClickListener(this);
		
		add_address_back = (ImageView) findViewById(R.id.add_address_back);
		add_address_back.setOnClickListener(this);
		
		linear_address_sdx = (LinearLayout) findViewById(R.id.linear_address_sdx);
		linear_address_sdx.setOnClickListener(this);
		
		add_address_sdx = (TextView) findViewById(R.id.add_address_sdx);
		
		add_kaiguan = (TextView) findViewById(R.id.add_kaiguan);
		add_kaiguan.setOnClickListener(this);
		
		btn_delete_address = (Button) findViewById(R.id.btn_delete_address);
		btn_delete_address.setOnClickListener(this);
		
		modify_name_edit = (EditText) findViewById(R.id.modify_address_name_edit);
		modify_mobile_edit = (EditText) findViewById(R.id.modify_address_mobile_edit);
		modify_tel_edit = (EditText) findViewById(R.id.modify_address_tel_edit);
		modify_detail_edit = (EditText) findViewById(R.id.modify_address_detail_edit);
		modify_zipcode_edit = (EditText) findViewById(R.id.modify_address_zipcode_edit);
		
		// The load starts only after every view is bound, because its reply writes into these
		// views.
		getUserAddress();
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, so only one toast shows. The
	 * name, fixtel and zipcode arguments are not checked. It returns true only when the phone, the
	 * detail and a province code all pass.
	 */
	private boolean checkAddAdress(String name,String phone,String fixtel,String detail,String zipcode){
		boolean flag = false;
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getBaseContext(), "电话不能为空", Toast.LENGTH_LONG).show();
		} else if (!strReg_num(phone)) {
			Toast.makeText(getBaseContext(), "请输入正确的手机号", Toast.LENGTH_LONG)
					.show();
		} else if(TextUtils.isEmpty(detail)){
			Toast.makeText(getBaseContext(), "详细地址不能为空", Toast.LENGTH_LONG).show();
		} else if (!StrUtils.isNotNull(provincecode)) {
			Toast.makeText(getBaseContext(), "请选择地区", Toast.LENGTH_LONG).show();
		} else {
			flag=true;
		}
		return flag;
	}
	
	/**
	 * Accepts exactly 11 digits: a two-digit prefix from the listed groups, then eight more
	 * digits. For example 13800000000 matches as 13, 8 and 00000000, while a number starting 154
	 * fails because the 15 group excludes the digit 4.
	 */
	public boolean strReg_num(String num){	
		String rex = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|14[0-9]|(17[0-9])|(18[23]))\\d{8}$"; 
        Pattern p = Pattern.compile(rex);   
        Matcher m = p.matcher(num);
        return m.matches();
    }
	
	/**修改收货地址*/
	public synchronized void updateOrderAddress(String addrid,String v_shr,String n_sjhm,String n_guhua,String n_shengid,String n_shiid,String n_xianid,String v_xxdz,String n_youb) {
		// The reply is handled in wsh. On success there, the returned id is stored and
		// setAddrByUserId_SouBao is called with it.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", addrid);//地址ID
		servicesParameters.put("String", v_shr);//收货人姓名
		servicesParameters.put("String", n_sjhm);//收货人移动电话
		servicesParameters.put("String", n_guhua);//收货人固定电话
		servicesParameters.put("String", n_shengid);//省份ID
		servicesParameters.put("String", n_shiid);//城市ID
		servicesParameters.put("String", n_xianid);//县城ID
		servicesParameters.put("String", v_xxdz);//详细地址
		servicesParameters.put("String", n_youb);//邮编
		servicesParameters.put("String", user_id);//人员ID
		setData(servicesParameters, "updateOrderAddress");
	}
	
	/**删除收货地址*/
	public synchronized void delete_OrderAddress() {
		// Uses the addressid field, not a parameter, so it deletes the address this screen was
		// opened for.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", addressid);
		servicesParameters.put("String", user_id);
		setData(servicesParameters, "delete_OrderAddress");
	}
	
	/**设置默认地址*/
	public synchronized void setAddrByUserId_SouBao(String addrid) {
		// The reply only produces a success or failure toast in wsh.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", addrid);
		servicesParameters.put("String", user_id);
		setData(servicesParameters, "setAddrByUserId_SouBao");
	}
	
	
	private void getUserAddress() {
		// setData hides this progress dialog itself only on the offline path.
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", addressid);
		setData(servicesParameters,"getUserAddress");
	}
	
	private void updateUserAddress() {
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", name);//收货人姓名
		servicesParameters.put("String", phonenumber);//收货人手机号码
		servicesParameters.put("String", provincecode);//省份ID
		servicesParameters.put("String", citycode);//城市ID
		servicesParameters.put("String", districtcode);//区县ID
		servicesParameters.put("String", detail);//详细地址
		servicesParameters.put("String", user_id);//人员ID
		servicesParameters.put("String", dept_id);//部门ID
		servicesParameters.put("String", n_default);//是否默认（1：默认|0：非默认）
		servicesParameters.put("String", addressid);//收货地址ID
		servicesParameters.put("String", "");
		setData(servicesParameters,"updateUserAddress");
	}
	
	
	/**
	 * Starts the web-service call only when GetNetWork reports a connection. Otherwise it opens
	 * NetworkPromptActivity instead.
	 */
	private void setData(WebServicesMap servicesParameters,String MethodNames) {
		if (GetNetWork.getDecideNetwork(this)) {
			// MethodNames is both the remote method and the key wsh uses to choose how to handle
			// the reply.
			new CurrencyTask(MethodNames,servicesParameters, wsh, this){}.execute();
		}else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}	
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.add_address_back:
			finish();
			break;
			
		case R.id.linear_address_sdx:
			intent = new Intent(this, ShengShiXianActivity.class);
			// Request code 789 is matched in onActivityResult, which also requires result code
			// 789.
			startActivityForResult(intent, 789);					
			break;

		case R.id.add_kaiguan:
				// Flipping "0" to "1" shows the yellow background, and the reverse shows grey.
				// Only local state changes here; the value goes to the server with the next save.
				if(n_default.equals("0")){
					n_default = "1";
					add_kaiguan.setBackground(getResources().getDrawable(R.drawable.add_kaiguan_bg_huang));
				}else{
					n_default = "0";
					add_kaiguan.setBackground(getResources().getDrawable(R.drawable.add_kaiguan_bg_hui));
				}
			break;
		case R.id.btn_delete_address:
			// The request runs asynchronously, and the activity returns result 100 and closes
			// right after starting it.
			delete_OrderAddress();
			setResult(100);
			finish();
			break;
		case R.id.btn_baocun_address:
			// Values are copied into fields at click time because updateUserAddress reads the
			// fields, not arguments.
			name = modify_name_edit.getText().toString();
			phonenumber = modify_mobile_edit.getText().toString();
			detail = modify_detail_edit.getText().toString();
			
			// Empty fixtel and zipcode are passed because checkAddAdress does not look at them.
			if(checkAddAdress(name, phonenumber, "", detail, "")){
				updateUserAddress();
				
				// The caller receives result 200 with the edited name and detail. This happens
				// right after the update request starts.
				Intent data = new Intent();
				data.putExtra("name", name);
				data.putExtra("detail", detail);
				this.setResult(200, data);
				finish();
			}
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 789. data is then used without a null check.
		if(requestCode==789&&resultCode==789){
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> newlist = (List<Map<String, Object>>) data.getSerializableExtra("lists");
			String diqu="";
			Map<String, Object> map;
			// Each entry appends its three names to diqu and overwrites the codes. With one entry
			// the text is "province  city  county". With two entries, both sets of names are
			// joined, but the codes come from the last entry.
			for (int i = 0; i < newlist.size(); i++) {
				map = newlist.get(i);
				diqu = diqu +map.get("sheng_name")+"  "+map.get("shi_name")+"  "+map.get("xian_name");
				provincecode = (String) map.get("sheng_id");
				citycode = (String) map.get("shi_id");
				districtcode = (String) map.get("xian_id");
			}
			add_address_sdx.setText(diqu);
		}
	}
	
	
	
	/**
	 * Opens the local database, turns every INI_SHENG row into a MyListItem and sets the adapter.
	 * With preselect it then picks the row matching province and cascades to the city spinner.
	 */
	private void initSpinner1(boolean preselect) {
		dbm = new SouBaoDBManager(getBaseContext());
		dbm.openDataBase();
		db = dbm.getDataBase();
		List<MyListItem> list = new ArrayList<MyListItem>();
		try {
			String sql = "select * from INI_SHENG";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String code = cursor.getString(cursor.getColumnIndex("N_SHENGID"));
				String name = cursor.getString(cursor.getColumnIndex("V_SHENGNAME"));
				MyListItem myListItem = new MyListItem();
				myListItem.setName(name);
				myListItem.setPcode(code);
				list.add(myListItem);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The database is closed after reading, and each initSpinner call opens a new
		// SouBaoDBManager.
		dbm.closeDataBase();
		db.close();

		MyAdapter myAdapter = new MyAdapter(getBaseContext(), list);
		modify_spinner1.setAdapter(myAdapter);
		if (preselect) {
			// If no row matches, position stays 0. If several match, the last match wins and
			// overwrites province and provincecode.
			int position = 0;
			for (int i = 0; i < list.size(); i++) {
				MyListItem item = list.get(i);
				// The match works in both directions, so a stored "X Province" matches a row named
				// "X", and the row name then replaces the stored one.
				if (item.getName().contains(province)
						|| province.contains(item.getName())) {
					position = i;
					province = item.getName();
					provincecode = item.getPcode();
				}
			}
			modify_spinner1.setSelection(position, true);
			// Passing true carries the preselection down, so city and then district are matched in
			// turn.
			initSpinner2(provincecode,true);
		} else {
			initSpinner2(provincecode,false);
		}
		modify_spinner1.setOnItemSelectedListener(new SpinnerOnSelectedListener1());
	}

	/**
	 * Lists the cities whose N_SHENGID equals pcode. String.valueOf turns a null pcode into
	 * "null", which matches no row.
	 */
	public void initSpinner2(String pcode,boolean preselect) {
		dbm = new SouBaoDBManager(getBaseContext());
		dbm.openDataBase();
		db = dbm.getDataBase();
		List<MyListItem> list = new ArrayList<MyListItem>();
		try {
			String sql = "select * from INI_SHI where N_SHENGID=?";
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(pcode)});
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				String code = cursor.getString(cursor.getColumnIndex("N_SHIID"));
				String name = cursor.getString(cursor.getColumnIndex("V_SHINAME"));
				MyListItem myListItem = new MyListItem();
				myListItem.setName(name);
				myListItem.setPcode(code);
				list.add(myListItem);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
		}
		dbm.closeDataBase();
		db.close();

		MyAdapter myAdapter = new MyAdapter(getBaseContext(), list);
		modify_spinner2.setAdapter(myAdapter);
		if (preselect) {
			int position = 0;
			for (int i = 0; i < list.size(); i++) {
				MyListItem item = list.get(i);
				// Uses the same two-way substring rule as the province level: the last match wins,
				// and row 0 is used when none match.
				if (item.getName().contains(city) || city.contains(item.getName())) {
					position = i;
					city = item.getName();
					citycode = item.getPcode();
				}
			}
			modify_spinner2.setSelection(position, true);
			initSpinner3(citycode, true);
		} else {
			initSpinner3(citycode, false);
		}
		modify_spinner2.setOnItemSelectedListener(new SpinnerOnSelectedListener2());
	}

	/**
	 * Lists the counties under city code pcode, with display names taken from the V_XIANNAMEOLD
	 * column.
	 */
	public void initSpinner3(String pcode, boolean preselect) {
		dbm = new SouBaoDBManager(getBaseContext());
		dbm.openDataBase();
		db = dbm.getDataBase();
		List<MyListItem> list = new ArrayList<MyListItem>();
		try {
			String sql = "select * from INI_XIAN where N_SHIID=?";
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(pcode)});
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				String code = cursor.getString(cursor.getColumnIndex("N_XIANID"));
				String name = cursor.getString(cursor.getColumnIndex("V_XIANNAMEOLD"));
				MyListItem myListItem = new MyListItem();
				myListItem.setName(name);
				myListItem.setPcode(code);
				list.add(myListItem);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
		}
		dbm.closeDataBase();
		db.close();
		MyAdapter myAdapter = new MyAdapter(getBaseContext(), list);
		modify_spinner3.setAdapter(myAdapter);
		if (preselect) {
			int position = 0;
			for (int i = 0; i < list.size(); i++) {
				MyListItem item = list.get(i);
				if (item.getName().contains(district)
						|| district.contains(item.getName())) {
					position = i;
					district = item.getName();
					districtcode = item.getPcode();
				}
			}
			modify_spinner3.setSelection(position, true);
		}
		modify_spinner3.setOnItemSelectedListener(new SpinnerOnSelectedListener3());
	}
	
	/**
	 * Pairs a display name with that row's own id at its level (province, city or county), which
	 * is the code the spinners store.
	 */
	public class MyListItem {
		private String name;
		private String pcode;

		public String getName() {
			return name;
		}

		public String getPcode() {
			return pcode;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPcode(String pcode) {
			this.pcode = pcode;
		}
	}

	/**
	 * A pick stores the province name and code, then rebuilds the city spinner without
	 * preselection, and that rebuild in turn rebuilds the county spinner.
	 */
	public class SpinnerOnSelectedListener1 implements OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			province = ((MyListItem) arg0.getItemAtPosition(arg2)).getName();
			provincecode = ((MyListItem) arg0.getItemAtPosition(arg2)).getPcode();
			initSpinner2(provincecode, false);
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	public class SpinnerOnSelectedListener2 implements OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			city = ((MyListItem) arg0.getItemAtPosition(arg2)).getName();
			citycode = ((MyListItem) arg0.getItemAtPosition(arg2)).getPcode();
			initSpinner3(citycode, false);
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * The bottom level only records the chosen district name and code.
	 */
	public class SpinnerOnSelectedListener3 implements OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			district = ((MyListItem) arg0.getItemAtPosition(arg2)).getName();
			districtcode = ((MyListItem) arg0.getItemAtPosition(arg2)).getPcode();
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * Item ids are simply positions. getView builds a new row view on every call and does not
	 * reuse convertView.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context context;
		private List<MyListItem> myList;

		public MyAdapter(Context context, List<MyListItem> myList) {
			this.context = context;
			this.myList = myList;
		}

		public int getCount() {
			return myList.size();
		}

		public Object getItem(int position) {
			return myList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyListItem myListItem = myList.get(position);
			return new MyAdapterView(this.context, myListItem);
		}
	}

	/**
	 * One spinner row: a 200-pixel-wide name label and a code label that is added but hidden.
	 */
	class MyAdapterView extends LinearLayout {
		public static final String LOG_TAG = "MyAdapterView";

		public MyAdapterView(Context context, MyListItem myListItem) {
			super(context);
			this.setOrientation(HORIZONTAL);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					200, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(1, 1, 1, 1);// 这里的数字都是 1 则是四周都是边框，如果是 数字 1 5 3 1 则左 上 右 下的边框就是1 5 3
											// 1 各个像素
			TextView name = new TextView(context);
			name.setText(myListItem.getName());
			name.setTextColor(Color.BLACK);
			addView(name, params);

			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					200, LinearLayout.LayoutParams.WRAP_CONTENT);
			params2.setMargins(1, 1, 1, 1);// 这里的数字都是 1 则是四周都是边框，如果是 数字 1 5 3 1 则左 上 右 下的边框就是1 5 3
											// 1 各个像素
			TextView pcode = new TextView(context);
			pcode.setText(myListItem.getPcode());
			pcode.setTextColor(Color.BLACK);
			addView(pcode, params2);
			// Hiding the code leaves only the name visible, while the code stays in the row's
			// layout tree.
			pcode.setVisibility(View.GONE);
		}
	}

	
	
	/**搜索配送地址*/
	public synchronized void searachOrderAddress(String addressid) {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);//人员ID
		servicesParameters.put("String", dept_id);//部门ID
		servicesParameters.put("String", addressid);//配送地址ID
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getAddrByUserId_SouBao",servicesParameters, wsh, this){}.execute();
		}else {
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	
	/**
	 * A single handler for every request in this screen. Each successGetInfos branch reads
	 * connMap's "connList" for the method name it matches.
	 */
	@SuppressWarnings("unchecked")
	private WebServicesHandler wsh=new WebServicesHandler(ModifyAddress.this) {
		
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap,
					String methodName) {
			if ("setAddrByUserId_SouBao".equals(methodName)) {
				list=(List<Map<String, Object>>) connMap.get("connList");
				if(list!=null){
					// Success is decided only by the first row's "bool" value being the string
					// "true".
					if(list.get(0).get("bool").equals("true")){
						Toast.makeText(ModifyAddress.this, "设置默认地址成功", Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(ModifyAddress.this, "设置默认地址失败", Toast.LENGTH_LONG).show();
					}
				}
			}else if("getAddrByUserId_SouBao".equals(methodName)){
				
				list=(List<Map<String, Object>>) connMap.get("connList");
				listAddressBean = ListToBeanUtil.getOrder_addressBean(list);
				if(listAddressBean.size()>0){
					modify_name_edit.setText(listAddressBean.get(0).getOrder_CusName());
					modify_mobile_edit.setText(listAddressBean.get(0).getOrder_PhoneNum());
					modify_tel_edit.setText(listAddressBean.get(0).getOrder_tel());
					String detail = listAddressBean.get(0).getOrder_dz();
					// Removes the region prefix from the full address by cutting after the first
					// "区", or else after the first "县". For "A区B路" it keeps "B路". If neither
					// character is found, indexOf gives -1, plus 1 gives 0, and the whole string
					// is kept.
					if(detail.contains("区")){
						detail = detail.substring(detail.indexOf("区")+1);
					}else{
						detail = detail.substring(detail.indexOf("县")+1);
					}
					modify_detail_edit.setText(detail);
					modify_zipcode_edit.setText(listAddressBean.get(0).getOrder_yb());
					
					province = listAddressBean.get(0).getOrder_proName();//省
					city = listAddressBean.get(0).getOrder_cityName();//市
					district = listAddressBean.get(0).getOrder_countryName();//区县
					
					initSpinner1(true);
				}
			}else if("updateOrderAddress".equals(methodName)){
				
				list=(List<Map<String, Object>>) connMap.get("connList");
				if(list!=null){
					if(list.get(0).get("bool").equals("true")){
						// The new id is saved under "Order_addrId", then read back from storage
						// and sent to setAddrByUserId_SouBao.
						addressid = list.get(0).get("n_shid").toString();
						UtilTool.storeString(ModifyAddress.this, "Order_addrId",addressid);
						setAddrByUserId_SouBao(UtilTool.getString(ModifyAddress.this, "Order_addrId"));
						Toast.makeText(ModifyAddress.this, "收货地址修改成功", Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(ModifyAddress.this, "收货地址修改失败", Toast.LENGTH_LONG).show();
					}
				}
			}else if("delete_OrderAddress".equals(methodName)){
				list=(List<Map<String, Object>>) connMap.get("connList");
				if(list!=null){
					if(list.get(0).get("bool").equals("true")){
						
						
						String ddid = UtilTool.getString(ModifyAddress.this, "Order_addrId");
						// A missing, empty or "null" stored id counts as no stored address. If the
						// stored id equals the deleted address, it is reset to the string "null".
						if(ddid == null || "".equals(ddid) || "null".equals(ddid)){
							
						}else{
							if(ddid.equals(addressid)){
								UtilTool.storeString(ModifyAddress.this, "Order_addrId","null");
							}
						}
						Toast.makeText(ModifyAddress.this, "收货地址删除成功", Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(ModifyAddress.this, "收货地址删除失败", Toast.LENGTH_LONG).show();
					}
				}
			}else if("getUserAddress".equals(methodName)){
				// This local list shadows the field, and its values are read as strings.
				List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("========list==getUserAddress>>"+list);
				// Only the first row is used to fill the form and the region codes.
				if(list.size()>0){
					modify_name_edit.setText(list.get(0).get("v_shr"));
					modify_mobile_edit.setText(list.get(0).get("n_sjhm"));
					add_address_sdx.setText(list.get(0).get("sheng")+"  "+list.get(0).get("shi")+"  "+list.get(0).get("xian"));
					modify_detail_edit.setText(list.get(0).get("v_xxdz"));
					provincecode=list.get(0).get("shengid");
					citycode = list.get(0).get("shiid");
					districtcode = list.get(0).get("xianid");
					
					// The server value replaces the local flag. Any value other than "1" shows the
					// grey background.
					n_default =list.get(0).get("n_default");
					if(n_default.equals("1")){
						add_kaiguan.setBackground(getResources().getDrawable(R.drawable.add_kaiguan_bg_huang));
					}else{
						add_kaiguan.setBackground(getResources().getDrawable(R.drawable.add_kaiguan_bg_hui));
					}
				}
			}else if("updateUserAddress".equals(methodName)){
				// The update reply is only printed. The activity has usually already finished by
				// the time it arrives.
				List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("========list==updateUserAddress>>"+list);
			}
		}

		// The error callbacks are empty, so failures show no toast and the progress dialog is not
		// hidden here.
		@Override
		public void getDataError(Context context, String methodName) {
		}

		@Override
		public void netWorkError(Context context, String methodName) {
		}

		@Override
		public void noInfos(Context context, String methodName) {
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the registration made with MapApps.addActivity in onCreate.
		MapApps.removeActivity(this);
	}
	
	
}
