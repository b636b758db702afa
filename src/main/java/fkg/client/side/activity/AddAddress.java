/*
 * Collects a delivery contact's phone, detail address and a province/city/district choice, checks
 * them, and posts them to a remote service, handing the new address id back to the caller.
 * onCreate reads the user and department ids from stored user data, then wires the views. The
 * region row opens ShengShiXianActivity for a result, whose codes land in provincecode, citycode
 * and districtcode. Pressing save reads the text fields and runs checkAddAdress; if that passes,
 * the values go through setData to a CurrencyTask, and the reply arrives in the shared handler
 * wsh, which branches on the service method name. A separate path loads region lists from a local
 * database through initSpinner1, initSpinner2 and initSpinner3, each passing its chosen code to
 * the next.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * Every clickable view registers this activity as its listener, so every tap ends up in onClick,
 * which switches on the view id.
 */
public class AddAddress extends Activity implements View.OnClickListener {

	private EditText name_edit;
	private EditText mobile_edit;
	private EditText detail_edit;

	private ImageView add_address_back;

	/**
	 * Region codes and names. provincecode must be non-empty before checkAddAdress allows a save,
	 * and the three codes are sent as the third to fifth parameters of updateUserAddress.
	 */
	private String provincecode = null;
	private String citycode = null;
	private String districtcode = null;
	private String province = null;
	private String city = null;
	private String district = null;
	private SQLiteDatabase db;
	private SouBaoDBManager dbm;
	/**
	 * Rows from the most recent saveOrderAddr_SouBao or setAddrByUserId_SouBao reply, replaced on
	 * each such reply.
	 */
	private List<Map<String, Object>> list;
	private TextView tv_baocun_address;
	private TextView add_address_sdx;
	private TextView add_kaiguan;
	/**
	 * Taken from the launching intent; findView uses it to decide whether the detail address is
	 * prefilled from the intent and locked.
	 */
	private String n_mainid;
	private LinearLayout linear_address_sdx;
	/**
	 * Captured from the edit fields at save time. The reply handler reads name and detail again to
	 * build the result intent, so they must be set before the request is sent.
	 */
	private String name, detail;
	private String phonenumber;
	private String user_id, dept_id;
	/**
	 * Default-address flag sent to the server. It starts as "0" and the switch view toggles it
	 * between "0" and "1".
	 */
	private String n_default="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newadd_address);
		// Registers the activity with MapApps; onDestroy removes it, so the two calls must stay
		// paired.
		MapApps.addActivity(AddAddress.this);
		// Loads USER_ID and DEPT_ID from stored user data; both are appended to the save requests.
		itituser();
		findView();

	}

	private void itituser() {
		user_id = UtilTool.getUserStr(AddAddress.this, "USER_ID");
		dept_id = UtilTool.getUserStr(AddAddress.this, "DEPT_ID");

	}

	private void findView() {
		n_mainid = getIntent().getStringExtra("n_mainid");
		tv_baocun_address = (TextView) findViewById(R.id.tv_baocun_address);
		tv_baocun_address.setOnClickListener(AddAddress.this);
		add_address_back = (ImageView) findViewById(R.id.add_address_back);
		add_address_back.setOnClickListener(AddAddress.this);
		
		name_edit = (EditText) findViewById(R.id.add_address_name_edit);
		mobile_edit = (EditText) findViewById(R.id.add_address_mobile_edit);
		detail_edit = (EditText) findViewById(R.id.add_address_detail_edit);
		linear_address_sdx=(LinearLayout) findViewById(R.id.linear_address_sdx);
		linear_address_sdx.setOnClickListener(AddAddress.this);
		
		add_address_sdx=(TextView) findViewById(R.id.add_address_sdx);
		add_kaiguan=(TextView) findViewById(R.id.add_kaiguan);
		add_kaiguan.setOnClickListener(AddAddress.this);

		// When n_mainid is "34" or "39", the detail address comes from the intent's v_dizhi extra
		// and the field can no longer take focus. Otherwise the field is prefilled from the stored
		// G_address string and stays editable.
		if (StrUtils.isNotNull(n_mainid)
				&& ("34".equals(n_mainid) || "39".equals(n_mainid))) {
			detail_edit.setText(getIntent().getStringExtra("v_dizhi"));
			detail_edit.setFocusable(false);
		} else {
			detail_edit.setText(UtilTool.getString(AddAddress.this,
					"G_address"));
		}
		// The phone field is prefilled from the stored my_user_name value.
		mobile_edit.setText(UtilTool.getUserStr(AddAddress.this,
				"my_user_name"));
	}

	/**
	 * 非空检查
	 * 
	 * @param name
	 * @param phone
	 * @return
	 */
	private boolean checkAddAdress(String name, String phone, String fixtel,
			String detail, String zipcode) {
		// Checks run in a fixed order: phone empty, phone format, detail empty, region chosen. The
		// first failure shows a toast and leaves b false; only when every check passes does the
		// method return true.
		boolean b = false;

		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getBaseContext(), "电话不能为空", Toast.LENGTH_LONG).show();
		} else if (!strReg_num(phone)) {
			Toast.makeText(getBaseContext(), "请输入正确的手机号",
					Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(detail)) {
			Toast.makeText(getBaseContext(), "详细地址不能为空",
					Toast.LENGTH_LONG).show();
		} else if (!StrUtils.isNotNull(provincecode)) {
			Toast.makeText(getBaseContext(), "请选择地区",
					Toast.LENGTH_LONG).show();
		} else {

			b = true;
		}
		return b;
	}

	/**
	 * 手机格式验证
	 * 
	 * @param phoneNumber
	 * @return
	 */
	public boolean strReg_num(String phoneNumber) {
		// Accepts exactly 11 digits: a prefix of 13, 14, 15, 17 or 18, then one more digit, then
		// eight digits. After 15 the character class rejects 4, the comma and non-digits. For
		// example, 13812345678 matches as 138 plus 12345678, while 15412345678 and the ten-digit
		// 1381234567 fail.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|14[0-9]|(17[0-9])|(18[23]))\\d{8}$");
		Matcher m = p.matcher(phoneNumber);
		// matches requires the whole string to fit the pattern, so leading or trailing spaces make
		// the check fail.
		return m.matches();
	}

	// 保存收货地址至服务器
	public synchronized void saveOrderAddress(String v_shr, String n_sjhm,
			String n_guhua, String n_shengid, String n_shiid, String n_xianid,
			String v_xxdz, String n_youb) {
		// The eight arguments are added in this sequence, each under the type key String, followed
		// by the stored user and department ids.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", v_shr);
		servicesParameters.put("String", n_sjhm);
		servicesParameters.put("String", n_guhua);
		servicesParameters.put("String", n_shengid);
		servicesParameters.put("String", n_shiid);
		servicesParameters.put("String", n_xianid);
		servicesParameters.put("String", v_xxdz);
		servicesParameters.put("String", n_youb);// 邮编
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", dept_id);

		// With no network, no task starts and a network prompt screen opens instead. Otherwise the
		// reply arrives in wsh under saveOrderAddr_SouBao.
		if (GetNetWork.getDecideNetwork(AddAddress.this)) {// 判断网络是否可用
			new CurrencyTask("saveOrderAddr_SouBao", servicesParameters, wsh,
					AddAddress.this) {
			}.execute();
		} else {
			Intent intent = new Intent(AddAddress.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	// 根据用户设置收货地址
	public synchronized void setAddrByUserId_SouBao(String addrid) {
		// Reads USER_ID again from stored user data, shadowing the field of the same name.
		String user_id = UtilTool
				.getUserStr(AddAddress.this, "USER_ID");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", addrid);
		servicesParameters.put("String", user_id);

		// The reply to this request only refreshes list in wsh.
		if (GetNetWork.getDecideNetwork(AddAddress.this)) {// 判断网络是否可用
			new CurrencyTask("setAddrByUserId_SouBao", servicesParameters, wsh,
					AddAddress.this) {
			}.execute();
		} else {
			Intent intent = new Intent(AddAddress.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 保存收获地址
	 */
	private void updateUserAddress() {		
		// setData hides this progress indicator when there is no network.
		ProgressUtil.show(AddAddress.this, "");
		WebServicesMap servicesParameters = new WebServicesMap();		
		servicesParameters.put("String", name);
		servicesParameters.put("String", phonenumber);
		servicesParameters.put("String", provincecode);
		servicesParameters.put("String", citycode);
		servicesParameters.put("String", districtcode);
		servicesParameters.put("String", detail);
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", dept_id);
		// n_default goes ninth, after the user and department ids, and two empty strings follow
		// it.
		servicesParameters.put("String", n_default);
		servicesParameters.put("String", "");
		servicesParameters.put("String", "");
		setData(servicesParameters, "updateUserAddress");

	}
	/**
	 * 连接网络工具类
	 * @param servicesParameters
	 * @param MethodNames
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		// The method name both selects the remote call and tells wsh which branch to run when the
		// reply arrives.
		if (GetNetWork.getDecideNetwork(AddAddress.this)) {
			new CurrencyTask(MethodNames, servicesParameters,
					wsh, AddAddress.this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(AddAddress.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	


	/**
	 * Receives every CurrencyTask reply started from this activity. The network-error, no-result
	 * and data-error callbacks have empty bodies, so only successGetInfos reacts.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(AddAddress.this) {

		@Override
		public void netWorkError(Context context, String methodName) {
		}

		@Override
		public void noInfos(Context context, String methodName) {
		}

		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			// A successful saveOrderAddr_SouBao reply stores the returned pkid as Order_addrId. It
			// then calls setAddrByUserId_SouBao with that id straight away, so the second request
			// starts from the first reply.
			if ("saveOrderAddr_SouBao".equals(methodName)) {
				list = (List<Map<String, Object>>) connMap.get("connList");
				if (list != null) {
					// The first row's bool value is compared with the string "true".
					if (list.get(0).get("bool").equals("true")) {
						UtilTool.storeString(AddAddress.this, "Order_addrId", list
								.get(0).get("pkid").toString());
						setAddrByUserId_SouBao(UtilTool.getString(AddAddress.this,
								"Order_addrId"));
						Toast.makeText(AddAddress.this, "收货地址保存成功", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(AddAddress.this, "收货地址保存失败", Toast.LENGTH_LONG).show();
					}
				}
			} else if ("setAddrByUserId_SouBao".equals(methodName)) {
				list = (List<Map<String, Object>>) connMap.get("connList");
			} else if("updateUserAddress".equals(methodName)){
				// This local list shadows the field, so the updateUserAddress reply never replaces
				// list.
				List<Map<String, String>> list=(List<Map<String, String>>) connMap.get("connList");
				System.out.println("======list===>>>"+list);
				// Success means the first row's string form contains "true" anywhere. On success,
				// the returned id is stored as Order_addrId and sent back with name and detail
				// under result code 200, and then the activity closes.
				if(list.get(0).toString().contains("true")){
					UtilTool.storeString(AddAddress.this, "Order_addrId", list
							.get(0).get("id"));
					Intent data=new Intent();
					data.putExtra("name", name);
					data.putExtra("detail", detail);
					data.putExtra("id", list.get(0).get("id"));
					setResult(200,data);
					finish();
				}
			}
		}
				
		@Override
		public void getDataError(Context context, String methodName) {
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_address_back:
			finish();
			break;
		case R.id.linear_address_sdx:
			Intent intent = new Intent(AddAddress.this,
					ShengShiXianActivity.class);
			// Request code 789. onActivityResult only acts on a reply whose result code is also
			// 789.
			startActivityForResult(intent, 789);
			break;
		case R.id.add_kaiguan:
			// Each tap flips n_default and swaps the background between the two switch drawables,
			// so the flag and what the user sees change together.
			if(n_default.equals("0")){
				n_default="1";
				add_kaiguan.setBackground(getResources().getDrawable(R.drawable.add_kaiguan_bg_huang));
			}else{
				n_default="0";
				add_kaiguan.setBackground(getResources().getDrawable(R.drawable.add_kaiguan_bg_hui));
			}
			System.out.println("========n_default>>>"+n_default);
			break;
		case R.id.tv_baocun_address:
			// The fields are read at tap time into activity fields, which the reply handler later
			// reuses for the result intent.
			name = name_edit.getText().toString();
			phonenumber = mobile_edit.getText().toString();
			detail = detail_edit.getText().toString();
			if (checkAddAdress(name, phonenumber, "", detail, "")) { // 数据非空检查			
				updateUserAddress();
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and the result code must be 789, so a cancelled picker leaves the
		// region unchanged.
		if (requestCode == 789 && resultCode == 789) {

			List<Map<String, Object>> newlist = (List<Map<String, Object>>) data
					.getSerializableExtra("lists");
			String diqu = "";
			// Names from every entry are joined into the label, but the codes are overwritten on
			// each pass, so the last entry's codes win. With one entry, the label is its province,
			// city and district names separated by two spaces, and the codes are that entry's ids.
			for (int i = 0; i < newlist.size(); i++) {
				Map<String, Object> map = newlist.get(i);
				diqu += map.get("sheng_name") + "  " + map.get("shi_name")
						+ "  " + map.get("xian_name");
				provincecode = (String) map.get("sheng_id");
				citycode = (String) map.get("shi_id");
				districtcode = (String) map.get("xian_id");
			}
			add_address_sdx.setText(diqu);

		}
	}

	/**
	 * Reads every province row from INI_SHENG. When segment is true it first preselects a province
	 * by name; in both cases it then loads the city level using provincecode.
	 */
	private void initSpinner1(boolean segment) {
		// A new database manager is opened on each call and closed after reading, and db is
		// reassigned each time.
		dbm = new SouBaoDBManager(getBaseContext());
		dbm.openDataBase();
		db = dbm.getDataBase();
		String sql = "";
		List<MyListItem> list = new ArrayList<MyListItem>();
		// An exception while reading is caught and ignored, and the rows gathered so far are kept.
		try {
			sql = "select * from INI_SHENG";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				String code = cursor.getString(cursor
						.getColumnIndex("N_SHENGID"));
				String name = cursor.getString(cursor
						.getColumnIndex("V_SHENGNAME"));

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
		MyAdapter ad = new MyAdapter(getBaseContext(), list);
		if (segment) {
			for (int i = 0; i < list.size(); i++) {
				MyListItem item = list.get(i);
				String storedProvince = UtilTool.getString(AddAddress.this,
						"province");
				// A stored province name matches an item when either string contains the other, so
				// a stored 北京市 matches an item named 北京. Later matches replace earlier ones.
				if (storedProvince != null) {
					if (item.getName().contains(storedProvince)
							|| storedProvince.contains(item.getName())) {
						province = item.getName();
						provincecode = item.getPcode();
					}
				} else {
					if (item.getName().contains("北京")) {
						province = item.getName();
						provincecode = item.getPcode();
					} else {
						province = "";
						provincecode = "";
					}
				}
			}
			initSpinner2(provincecode, true);
		} else {
			initSpinner2(provincecode, false);
		}
	}

	/**
	 * Loads the cities of province pcode from INI_SHI, passing pcode as a bound parameter. When
	 * segment is true it preselects a city by the stored city name, then hands citycode to
	 * initSpinner3.
	 */
	public void initSpinner2(String pcode, boolean segment) {
		dbm = new SouBaoDBManager(getBaseContext());
		dbm.openDataBase();
		db = dbm.getDataBase();
		String sql = "";
		List<MyListItem> list = new ArrayList<MyListItem>();
		try {
			sql = "select * from INI_SHI where N_SHENGID=?";
			Cursor cursor = db.rawQuery(sql, new String[] { pcode });
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				String code = cursor.getString(cursor.getColumnIndex("N_SHIID"));
				String name = cursor
						.getString(cursor.getColumnIndex("V_SHINAME"));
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
		MyAdapter ad = new MyAdapter(getBaseContext(), list);
		if (segment) {
			for (int i = 0; i < list.size(); i++) {
				MyListItem item = list.get(i);
				String storedCity = UtilTool.getString(AddAddress.this, "city");
				if (storedCity != null) {
					if (item.getName().contains(storedCity)
							|| storedCity.contains(item.getName())) {
						city = item.getName();
						citycode = item.getPcode();
					}
				} else {
					if (item.getName().contains("北京")) {
						city = item.getName();
						citycode = item.getPcode();
					} else {
						city = "";
						citycode = "";
					}
				}

			}

			initSpinner3(citycode, true);
		} else {

			initSpinner3(citycode, false);
		}

	}

	/**
	 * Loads the districts of city pcode from INI_XIAN, taking names from the V_XIANNAMEOLD column.
	 * When segment is true it preselects by the stored district name, or looks for 海淀 when nothing
	 * is stored. This ends the chain; no further level loads.
	 */
	public void initSpinner3(String pcode, boolean segment) {
		dbm = new SouBaoDBManager(getBaseContext());
		dbm.openDataBase();
		db = dbm.getDataBase();
		String sql = "";
		List<MyListItem> list = new ArrayList<MyListItem>();
		try {
			sql = "select * from INI_XIAN where N_SHIID=?";
			Cursor cursor = db.rawQuery(sql, new String[] { pcode });
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				String code = cursor
						.getString(cursor.getColumnIndex("N_XIANID"));
				String name = cursor.getString(cursor
						.getColumnIndex("V_XIANNAMEOLD"));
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
		MyAdapter ad = new MyAdapter(getBaseContext(), list);
		if (segment) {
			for (int i = 0; i < list.size(); i++) {
				MyListItem item = list.get(i);
				String storedDistrict = UtilTool.getString(AddAddress.this,
						"district");
				if (storedDistrict != null) {
					if (item.getName().contains(storedDistrict)
							|| storedDistrict.contains(item.getName())) {
						district = item.getName();
						districtcode = item.getPcode();
					}
				} else {
					if (item.getName().contains("海淀")) {
						district = item.getName();
						districtcode = item.getPcode();
					} else {
						district = "";
						districtcode = "";
					}
				}
			}
		}

	}

	// ====省市县下拉框====
	// 下拉列表适配器
	public class MyAdapter extends BaseAdapter {
		/**
		 * Holds the items for one region level; each item's id is simply its position.
		 */
		private Context context;
		private List<MyListItem> myList;

		public MyAdapter(Context context, List<MyListItem> myList) {
			this.context = context;
			this.myList = myList;
		}

		@Override
		public int getCount() {
			return myList.size();
		}

		@Override
		public Object getItem(int position) {
			return myList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is built on every call, and convertView is not reused.
			MyListItem myListItem = myList.get(position);
			return new MyAdapterView(this.context, myListItem);
		}

	}

	// 适配显示信息的View
	class MyAdapterView extends LinearLayout {
		public static final String LOG_TAG = "MyAdapterView";

		/**
		 * Each row lays out two 200-pixel-wide black text views for the name and the code. The
		 * code view is hidden, so only the name shows.
		 */
		public MyAdapterView(Context context, MyListItem myListItem) {
			super(context);
			this.setOrientation(HORIZONTAL);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(200,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(1, 1, 1, 1);
			TextView tv = new TextView(context);
			tv.setText(myListItem.getName());
			tv.setTextColor(Color.BLACK);
			this.addView(tv, lp);

			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(200,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp2.setMargins(1, 1, 1, 1);
			TextView tv2 = new TextView(context);
			tv2.setText(myListItem.getPcode());
			tv2.setTextColor(Color.BLACK);
			this.addView(tv2, lp2);
			// 不显示pcode数据
			tv2.setVisibility(View.GONE);
		}

	}

	public class MyListItem {
		/**
		 * Pairs a region's display name with its code from the local tables.
		 */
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

	// 省下拉列表监听器
	public class SpinnerOnSelectedListener1 implements
			AdapterView.OnItemSelectedListener {
		public SpinnerOnSelectedListener1() {
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Choosing a province stores its name and code, then reloads the city level with
			// segment false, so no stored-name matching happens.
			AddAddress.this.province = ((AddAddress.MyListItem) parent.getItemAtPosition(position)).getName();
			AddAddress.this.provincecode = ((AddAddress.MyListItem) parent.getItemAtPosition(position)).getPcode();
			AddAddress.this.initSpinner2(AddAddress.this.provincecode, false);
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	}

	// 市下拉列表监听器
	public class SpinnerOnSelectedListener2 implements
			AdapterView.OnItemSelectedListener {
		public SpinnerOnSelectedListener2() {
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Choosing a city stores its name and code, then reloads the district level for that
			// code.
			AddAddress.this.city = ((AddAddress.MyListItem) parent.getItemAtPosition(position)).getName();
			AddAddress.this.citycode = ((AddAddress.MyListItem) parent.getItemAtPosition(position))
					.getPcode();
			AddAddress.this.initSpinner3(AddAddress.this.citycode, false);
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	}

	// 县下拉列表监听器
	public class SpinnerOnSelectedListener3 implements
			AdapterView.OnItemSelectedListener {
		public SpinnerOnSelectedListener3() {
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Choosing a district only records its name and code; nothing further loads.
			AddAddress.this.district = ((AddAddress.MyListItem) parent
					.getItemAtPosition(position)).getName();
			AddAddress.this.districtcode = ((AddAddress.MyListItem) parent
					.getItemAtPosition(position)).getPcode();
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the registration made in onCreate.
		MapApps.removeActivity(AddAddress.this);
	}

}
