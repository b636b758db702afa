/*
 * Runs a three-level region picker. Each level's list comes from the "getCityList" web service,
 * called with the current type (1, 2 or 3) and the ids already chosen, and each reply for that
 * method is loaded into shenglist and shown in lv_sheng. Tapping a row in lv_sheng records it as
 * the level-1 or level-2 choice, advances type and fetches the next level; tapping at level 3 adds
 * the pick to newlist and returns newlist to the caller. Taps in lv_shi and lv_xian edit newlist
 * directly. List changes reach the screen by posting a what-code to handler, which calls
 * notifyDataSetChanged on the matching adapter.
 */
package fkg.client.side.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShengShiXianActivity extends Activity implements View.OnClickListener ,AdapterView.OnItemClickListener{
	
	/**
	 * The three lists share one row layout; of the three, only lv_sheng is fed by the web-service
	 * callbacks in this class.
	 */
	private ListView lv_sheng,lv_shi,lv_xian;//接受listview
	
	/**
	 * The three what-codes work out to 123, 456 and 789, so handler can tell them apart; each one
	 * refreshes one adapter.
	 */
	private final int ADAPTER_REFUSH = 0X7B;
	private final int ADAPTER_REFUSH1 = ADAPTER_REFUSH+333;
	private final int ADAPTER_REFUSH2 = 789;
	private ShengItemAdapter Shengadapter;
	private ShiItemAdapter Shiadapter;
	private XianItemAdapter Xianadapter;

	private ArrayList<ShengListBean> shenglist = new ArrayList<ShengListBean>();
	private ArrayList<ShiListBean> shilist = new ArrayList<ShiListBean>();
	private ArrayList<XianListBean> xianlist = new ArrayList<XianListBean>();
	/**
	 * Saved selections, one HashMap per pick with the keys sheng_id, sheng_name, shi_id, shi_name,
	 * xian_id and xian_name, all filled by adddate. The check marks in the lists are derived from
	 * it, and it is the list sent back as the "lists" extra.
	 */
	private List<Map<String, Object>> newlist = new ArrayList<Map<String,Object>>();
	private TextView tv_tijiao;//提交
	/**
	 * type must stay 1, 2 or 3: it is sent as the Integer parameter of getCityList and decides
	 * what a tap in lv_sheng means in onItemClick.
	 */
	private int type = 1;//（列如：1。表示查询1。2。3.）级数据
	/**
	 * These start as empty strings, so the first level-1 query sends "" for both ids; going back
	 * to level 1 in onClick does not reset them.
	 */
	private String shengid = "",shiid = "",xianid = "";//选中的省市县的id
	private String shengname = "",shiname = "",xianname = "";//选中的省市县的名字
	private TextView tv_yiji,tv_erji,tv_sanji;
	/**
	 * Order matters: positions 0, 1 and 2 in tv are the tab indexes that init highlights.
	 */
	private ArrayList<TextView> tv = new ArrayList<TextView>();//切换按钮
	private TextView tv_yijidiqu;//一级地区
	private TextView tv_erjidiqu;//二级地区
	
	
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs on that thread's looper
	 * whichever thread sends the message.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADAPTER_REFUSH:
				// The null check is needed because onItemClick posts ADAPTER_REFUSH1 and
				// ADAPTER_REFUSH2 directly, without first creating those adapters; a message for
				// an unbound list is dropped.
				if (Shengadapter != null)
					Shengadapter.notifyDataSetChanged();
				break;
				
			case ADAPTER_REFUSH1:
				if (Shiadapter != null)
					Shiadapter.notifyDataSetChanged();
				break;
				
			case ADAPTER_REFUSH2:
				if (Xianadapter != null)
					Xianadapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@SuppressWarnings("unchecked")
	private WebServicesHandler wsh = new WebServicesHandler(ShengShiXianActivity.this) {

		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodNames) {

			if ("getCityList".equals(methodNames)) {
				// The reply is read under "connList" as a list of string maps carrying "id",
				// "name" and "mark".
				List<Map<String, String>> connList = (List<Map<String, String>>) connMap
						.get("connList");
				System.out.println("ccc====="+connList);
					// The list is filled before adapterDealsheng runs, so a newly created adapter
					// already has its rows when the refresh message is handled.
					getBeansheng(connList);
					adapterDealsheng();
			}
			
	

		}

		@Override
		public void getDataError(Context context, String methodNames) {
			System.out.println("======="+"getDataError");
			shenglist.clear();
			adapterDealsheng();
			
		}

		@Override
		public void netWorkError(Context context, String methodNames) {
			System.out.println("======="+"netWorkError");
			shenglist.clear();
			adapterDealsheng();
			
		}

		@Override
		public void noInfos(Context context, String methodNames) {
			System.out.println("======"+"noInfos");
			shenglist.clear();
			adapterDealsheng();
			
		}

	};

	// 省数据处理
	private void getBeansheng(List<Map<String, String>> connList) {
		// Rebuilds shenglist in place rather than replacing it, because Shengadapter holds this
		// same ArrayList instance; a new list object would leave the adapter on the old rows. Each
		// row keeps the server's mark and starts with an empty mark1, so right after a fetch no
		// check mark shows in lv_sheng.
		if (shenglist.size() > 0) {
			shenglist.clear();
		}
		for (int i = 0; i < connList.size(); i++) {
			Map<String, String> map = connList.get(i);
			String id = map.get("id");
			String name = map.get("name");
			String mark = map.get("mark");
			String mark1 = "";
			ShengListBean bean = new ShengListBean(id, name, mark,mark1);
			shenglist.add(bean);
		}
	}
	
	//省 configAdatper
	private void adapterDealsheng() {
		// The adapter is built and attached only on the first call; later calls just post
		// ADAPTER_REFUSH and rely on the shared list having been changed in place.
		if (Shengadapter == null) {
			Shengadapter = new ShengItemAdapter(shenglist, this);
			lv_sheng.setAdapter(Shengadapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}
	
	//市 数据处理
	private void getBeanshi(List<Map<String, String>> connList) {
		// Same in-place rebuild as getBeansheng, plus an extra first row, id "0" named "全部",
		// produced by the i == -1 pass. For example, two server rows give three entries: "0", then
		// the two server ids.
		if (shilist.size() > 0) {
			shilist.clear();
		}
		for (int i = -1; i < connList.size(); i++) {
			// mark1 is declared inside the loop, so each row starts unchecked.
			String id,name,mark,mark1 = "";
			if (i == -1) {
				id = "0";
				name = "全部";
				mark = "";
			}else{
				Map<String, String> map = connList.get(i);
				id = map.get("id");
				name = map.get("name");
				mark = map.get("mark");
			}
			// A row is checked when a saved map in newlist holds its id as any of its six values
			// and that map's sheng_id is the current shengid. With one saved map whose shi_id is
			// "12" and sheng_id equals shengid, the row with id "12" is checked; the "0" row is
			// checked when a map stored shi_id "0" under the same shengid.
			for (int j = 0; j < newlist.size(); j++) {
				if (newlist.get(j).containsValue(id)) {
					if (newlist.get(j).get("sheng_id").equals(shengid)) {
						mark1 = "true";//对钩
					}
				}
			}
			ShiListBean bean = new ShiListBean(id, name, mark,mark1);
			shilist.add(bean);
		}
	}
	
	// 市 configAdatper
	private void adapterDealshi() {
		// Same create-once-then-refresh pattern as adapterDealsheng, posting ADAPTER_REFUSH1 for
		// lv_shi.
		if (Shiadapter == null) {
			Shiadapter = new ShiItemAdapter(shilist, this);
			lv_shi.setAdapter(Shiadapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH1);
	}
	
	//县 数据处理
		private void getBeanxian(List<Map<String, String>> connList) {
			// Mirrors getBeanshi, including the leading "0" row, but XianListBean has no mark1, so
			// a match against newlist is written into mark, and a saved map only counts when its
			// shi_id equals the current shiid.
			if (xianlist.size()>0) {
				xianlist.clear();
			}
			for (int i = -1; i < connList.size(); i++) {
				String id,name,mark;
				if (i == -1) {
					id = "0";
					name = "全部";
					mark = "";
				}else{
					Map<String, String> map = connList.get(i);
					id = map.get("id");
					name = map.get("name");
					mark = map.get("mark");
				}
				// The server's mark survives only when no saved map matches; a match overwrites it
				// with "true", which XianItemAdapter shows as the highlight colour.
				for (int j = 0; j < newlist.size(); j++) {
					if (newlist.get(j).containsValue(id)) {
						if (newlist.get(j).get("shi_id").equals(shiid)) {
							mark = "true";//对钩
						}
					}
				}
				XianListBean bean = new XianListBean(id, name, mark);
				xianlist.add(bean);
			}
		}
		
		// 县 configAdatper
		private void adapterDealxian() {
			// Create-once pattern again; posts ADAPTER_REFUSH2 for lv_xian.
			if (Xianadapter == null) {
				Xianadapter = new XianItemAdapter(xianlist, this);
				lv_xian.setAdapter(Xianadapter);
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH2);
		}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shengshixian);
		// Registered here and removed in onDestroy, so the two calls must stay paired.
		MapApps.addActivity(this);
		getUser_2();
		// findview must run before getCityList, because the success and failure callbacks set an
		// adapter on lv_sheng.
		this.findview();
		getCityList();
		
	}

	// 初始化
	private void findview() {
		findViewById(R.id.jointpartner_back).setOnClickListener(this);
		tv_yijidiqu = (TextView) findViewById(R.id.tv_yijidiqu);
		tv_erjidiqu = (TextView) findViewById(R.id.tv_erjidiqu);
		tv_yijidiqu.setOnClickListener(this);
		tv_erjidiqu.setOnClickListener(this);
		tv_yiji = (TextView) findViewById(R.id.tv_yiji);
		tv_erji = (TextView) findViewById(R.id.tv_erji);
		tv_sanji = (TextView) findViewById(R.id.tv_sanji);
		tv.add(tv_yiji);
		tv.add(tv_erji);
		tv.add(tv_sanji);
		lv_sheng = (ListView) findViewById(R.id.lv_sheng);
		lv_shi = (ListView) findViewById(R.id.lv_shi);
		lv_xian = (ListView) findViewById(R.id.lv_xian);
		lv_sheng.setOnItemClickListener(this);
		lv_shi.setOnItemClickListener(this);
		lv_xian.setOnItemClickListener(this);
		tv_tijiao = (TextView) findViewById(R.id.tv_tijiao);
		tv_tijiao.setOnClickListener(this);
	}
	
	private String user_id,dept_id,n_roleid;
	private void getUser_2(){
		// Read from stored user data once per creation of the activity.
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
	}
	
	//查询省市县 数据 接口 getCityList
	private void getCityList() {
		// The progress indicator is shown before the request; setData hides it when there is no
		// network. The parameters are positional: type, shengid, shiid, then an empty third-level
		// id. The three String values are put under the same key, so the call depends on
		// WebServicesMap keeping each put in order.
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", type);//1.查询省   2.查询市    3.查询县
		servicesParameters.put("String", shengid);//省id
		servicesParameters.put("String", shiid);//市id
		servicesParameters.put("String", "");//县(区)id
		setData(servicesParameters, "getCityList");
	}

	// WebServicesMap在 WebServices中的转换方法
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		// Without a network the request is not sent or retried: the progress indicator is hidden
		// and NetworkPromptActivity opens. Otherwise a new CurrencyTask runs the named method and
		// reports to wsh.
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent it = new Intent(this,NetworkPromptActivity.class);
			startActivity(it);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jointpartner_back://返回
			this.finish();
			break;
			
		case R.id.tv_yijidiqu://一级地区
			// Going back to level 1 keeps shengid and shiid, so they are still sent with the type
			// 1 query until the next pick overwrites them.
			type = 1;
			init(0);
			tv_yijidiqu.setText("一级地区");
			tv_erjidiqu.setText("二级地区");
			getCityList();
			break;
			
		case R.id.tv_erjidiqu://二级地区
			// The level-2 tab does nothing until a level-1 row has been picked, since a type 2
			// query needs shengid.
			if (!StrUtils.isNotNull(shengid)) {
				break;
			}
			type = 2;
			init(1);
			// tv_yijidiqu keeps the picked level-1 name; only the level-2 label is reset.
			tv_erjidiqu.setText("二级地区");
			// 二级地区数据切换刷新
			getCityList();
			break;
			
		}

	}
	
	//点击省  改变背景
	private void clicksheng(String shengid) {
		// Walks every row: only the row whose id equals the argument gets mark "true" and all
		// others get "", so at most one row stays highlighted. mark1 follows whether newlist holds
		// a map with that sheng_id.
		for (int j = 0; j < shenglist.size(); j++) {
			if (shenglist.get(j).getId().equals(shengid)) {
				shenglist.get(j).setMark("true");
			}else{
				shenglist.get(j).setMark("");
			}
			
			//改变对勾 显示
			//初始化值 newlist
			if (newlist.size()>0) {
				// hasValue calls equals on the looked-up value, so every entry in newlist must carry
				// the key. Entries built by adddate always have all six keys.
				if (hasValue(newlist, shenglist.get(j).getId(), "sheng_id")) {
					shenglist.get(j).setMark1("true");
				}else{
					shenglist.get(j).setMark1("");
				}
			}else{
				shenglist.get(j).setMark1("");
			}
		}
	}
	
	//点击市 改变背景
	private void clickshi(String shiid) {
		// Same as clicksheng for shilist, matching ids against the shi_id of saved maps.
		for (int j = 0; j < shilist.size(); j++) {
		if (shilist.get(j).getId().equals(shiid)) {
				shilist.get(j).setMark("true");
			}else{
				shilist.get(j).setMark("");
			}
		
		//改变对钩 显示
				//点击操作 newlist
				if (newlist.size()>0) {
					if (hasValue(newlist, shilist.get(j).getId(), "shi_id")) {
						shilist.get(j).setMark1("true");
					}else{
						shilist.get(j).setMark1("");
					}
				}else{
					shilist.get(j).setMark1("");
				}
		}
	}
	
	//判断list中id是否存在
	private Boolean hasValue(List<Map<String, Object>> list ,String id,String key) {
			
		// Linear scan that returns on the first match; an empty list returns false without reading
		// any key.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).get(key).equals(id)) {
				return true;
			}
			
		}
		return false;
	}
	
	//点击县  取消选中时移除，选中时添加到 newlist
	private void clickxian(String id,int action) {
		// action == 1 removes saved entries whose xian_id equals id. Any other value appends the
		// current province/city/county selection.
		if (action==1) {
		for (int i = 0; i < newlist.size(); i++) {
			if (newlist.get(i).get("xian_id").equals(id)) {
				newlist.remove(i);
			}
		}
		}else{
			adddate();
		}
	}
	/**
	 * Snapshots the six current id and name fields into a new map, so later changes to shengid and
	 * the others leave saved entries as they were. Nothing checks for an equal entry first, so the
	 * same selection can be stored more than once.
	 */
	@SuppressWarnings("static-access")
	private void adddate(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sheng_id", shengid);
		map.put("sheng_name", shengname);
		map.put("shi_id", shiid);
		map.put("shi_name", shiname);
		map.put("xian_id", xianid);
		map.put("xian_name", xianname);
		newlist.add(map);
	}
	
	//初始化按钮
	private void init(int tab) {
		// tab is the tab index: 0, 1 or 2 for levels 1, 2 and 3, which is type - 1. Only that tab
		// gets the highlight color.
		for (int i = 0; i < tv.size(); i++) {
			TextView tv1 = tv.get(i);
			if (i == tab) {
				tv1.setBackgroundColor(getResources().getColor(
						R.color.fkg_lvcolor));
			} else {
				tv1.setBackgroundColor(getResources().getColor(R.color.white));
			}
		}
	}

	/**
	 * Shows shenglist by reference: listMap is the activity's own list, so changes to shenglist
	 * appear after notifyDataSetChanged without passing a new list. Text uses txt_xzzm when mark
	 * is non-empty, and tv_duigou is visible only when mark1 is non-empty.
	 */
	class ShengItemAdapter extends BaseAdapter {
		private ArrayList<ShengListBean> listMap = new ArrayList<ShengListBean>();
		private Context context;

		public ShengItemAdapter(ArrayList<ShengListBean> listMap,
				Context context) {
			this.context = context;
			this.listMap = listMap;

		}

		@Override
		public int getCount() {
			return (listMap != null) ? listMap.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return listMap.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids, so an id changes whenever the list is rebuilt.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;

			// A recycled row already carries its ViewHolder as tag, so the findViewById lookups
			// run once per inflated row.
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(
						R.layout.shengshixian_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_ssx = (TextView) convertView
						.findViewById(R.id.tv_ssx);
				viewHolder.tv_duigou = (TextView) convertView
						.findViewById(R.id.tv_duigou);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ShengListBean bean = listMap.get(position);

			viewHolder.tv_ssx.setText(bean.getName());
			// Both branches set colour, and both branches below set visibility, because a recycled
			// view keeps the state its previous row left.
			if (StrUtils.isNotNull(bean.getMark())) {
				viewHolder.tv_ssx.setTextColor(context.getResources().getColor(
						R.color.txt_xzzm));
			} else {
				viewHolder.tv_ssx.setTextColor(context.getResources().getColor(
						R.color.black));
			}
			
			if (StrUtils.isNotNull(bean.getMark1())) {
				viewHolder.tv_duigou.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_duigou.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			TextView tv_ssx;
			TextView tv_duigou;
		}
	}
	
	/**
	 * Same as ShengItemAdapter but over shilist, with the same row layout and the same colour and
	 * check-mark rules.
	 */
	class ShiItemAdapter extends BaseAdapter {
		private ArrayList<ShiListBean> listMap = new ArrayList<ShiListBean>();
		private Context context;

		public ShiItemAdapter(ArrayList<ShiListBean> listMap,
				Context context) {
			this.context = context;
			this.listMap = listMap;

		}

		@Override
		public int getCount() {
			return (listMap != null) ? listMap.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return listMap.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;

			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(
						R.layout.shengshixian_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_ssx = (TextView) convertView
						.findViewById(R.id.tv_ssx);
				viewHolder.tv_duigou = (TextView) convertView
						.findViewById(R.id.tv_duigou);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ShiListBean bean = listMap.get(position);

			viewHolder.tv_ssx.setText(bean.getName());
			if (StrUtils.isNotNull(bean.getMark())) {
				viewHolder.tv_ssx.setTextColor(context.getResources().getColor(
						R.color.txt_xzzm));
			} else {
				viewHolder.tv_ssx.setTextColor(context.getResources().getColor(
						R.color.black));
			}
			
			if (StrUtils.isNotNull(bean.getMark1())) {
				viewHolder.tv_duigou.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_duigou.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_ssx;
			TextView tv_duigou;
		}
	}
	
	/**
	 * Over xianlist; only the text colour follows mark. tv_duigou visibility is never set here, so
	 * it stays as the inflated layout defines it.
	 */
	class XianItemAdapter extends BaseAdapter {
		private ArrayList<XianListBean> listMap = new ArrayList<XianListBean>();
		private Context context;

		public XianItemAdapter(ArrayList<XianListBean> listMap,
				Context context) {
			this.context = context;
			this.listMap = listMap;

		}

		@Override
		public int getCount() {
			return (listMap != null) ? listMap.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return listMap.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;

			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(
						R.layout.shengshixian_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_ssx = (TextView) convertView
						.findViewById(R.id.tv_ssx);
				viewHolder.tv_duigou = (TextView) convertView
						.findViewById(R.id.tv_duigou);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			XianListBean bean = listMap.get(position);

			viewHolder.tv_ssx.setText(bean.getName());
			if (StrUtils.isNotNull(bean.getMark())) {
				viewHolder.tv_ssx.setTextColor(context.getResources().getColor(
						R.color.txt_xzzm));
			} else {
				viewHolder.tv_ssx.setTextColor(context.getResources().getColor(
						R.color.black));
			}
			
			return convertView;
		}

		class ViewHolder {
			TextView tv_ssx;
			TextView tv_duigou;
		}
	}

	@SuppressWarnings("serial")
	public class ShengListBean implements Serializable{
		private String id;
		private String name;
		private String mark;
		private String mark1;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getMark() {
			return mark;
		}

		public void setMark(String mark) {
			this.mark = mark;
		}
		
		public String getMark1() {
			return mark1;
		}

		public void setMark1(String mark1) {
			this.mark1 = mark1;
		}

		public ShengListBean(String id, String name, String mark,String mark1) {
			super();
			this.id = id;
			this.name = name;
			this.mark = mark;
			this.mark1 = mark1;
		}

	}
	
	@SuppressWarnings("serial")
	public class ShiListBean implements Serializable{
		private String id;
		private String name;
		private String mark;
		private String mark1;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getMark() {
			return mark;
		}

		public void setMark(String mark) {
			this.mark = mark;
		}
		
		public String getMark1() {
			return mark1;
		}

		public void setMark1(String mark1) {
			this.mark1 = mark1;
		}

		public ShiListBean(String id, String name, String mark,String mark1) {
			this.id = id;
			this.name = name;
			this.mark = mark;
			this.mark1 = mark1;
		}
	}
	
	@SuppressWarnings("serial")
	public class XianListBean implements Serializable{
		private String id;
		private String name;
		private String mark;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getMark() {
			return mark;
		}

		public void setMark(String mark) {
			this.mark = mark;
		}

		public XianListBean(String id, String name, String mark) {
			this.id = id;
			this.name = name;
			this.mark = mark;
		}

	}
	
	/**
	 * listview  生命OnItemClick
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg0 is the tapped list and arg2 the row position, used to index the matching bean list.
		// In lv_sheng a tap depends on type: 1 stores the row as shengid and loads level 2, 2
		// stores it as shiid and loads level 3, 3 takes it as the final pick and returns.
		switch (arg0.getId()) {
		case R.id.lv_sheng://省
			ShengListBean shengbean = shenglist.get(arg2);
			if (type == 1) {
				type = 2;
				init(1);
				shengid = shengbean.getId();
				shengname = shengbean.getName();
				tv_yijidiqu.setText(shengname);
				getCityList();
			}else if(type == 2){
				type = 3;
				init(2);
				shiid = shengbean.getId();
				shiname = shengbean.getName();
				tv_erjidiqu.setText(shiname);
				getCityList();
			}else if(type == 3){//判断如果是第三级（县）直接返回前面页面
				xianid = shengbean.getId();
				xianname = shengbean.getName();
				// The final pick is appended before newlist is sent, so the caller receives every
				// saved selection plus this one.
				adddate();
				Intent it = new Intent();
				// ArrayList is Serializable and each map holds only String values, so the cast
				// lets newlist travel as an Intent extra.
				it.putExtra("lists", (Serializable) newlist);
				// The caller must match result code 0X315, which is 789, to read "lists".
				ShengShiXianActivity.this.setResult(0X315, it);
				finish();
			}
			break;
		case R.id.lv_shi://市
			type = 3;
			ShiListBean shibean = shilist.get(arg2);
			shiid = shibean.getId();
			shiname = shibean.getName();
			clickshi(shibean.getId());
			// Picking the "0" row saves the selection at once, with shiid "0" and whatever xianid
			// and xianname were last set.
			if (shibean.getId().equals("0")) {
				adddate();
			}
			getCityList();
			// Posted directly because clickshi changed marks in shilist; if Shiadapter has not
			// been created yet, the handler ignores it.
			handler.sendEmptyMessage(ADAPTER_REFUSH1);
			break;
			
		case R.id.lv_xian://县
			XianListBean xianbean = xianlist.get(arg2);
			xianid = xianbean.getId();
			xianname = xianbean.getName();
			// The row's mark is the toggle: a saved row is removed from newlist and cleared, and
			// an unsaved one is appended through adddate and marked. xianid and xianname are set
			// first because adddate reads them.
			if ("true".equals(xianbean.getMark())) {
				clickxian(xianbean.getId(),1);
				xianbean.setMark("");
			}else{
				clickxian(xianbean.getId(),2);
				xianbean.setMark("true");
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH2);
			break;

		
		}
	}

}
