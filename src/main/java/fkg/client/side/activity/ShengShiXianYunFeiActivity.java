/*
 * Lets the user pick a province and then a city from one list, and returns that choice to the
 * calling activity as the result. onCreate requests the province list, and each response from the
 * getCityList service fills shenglist, which lv_sheng shows through ShengItemAdapter. The type
 * field sets the level: the first click on lv_sheng stores the province, sets type to 2 and
 * requests its cities. The second click stores the city, appends a six-key map to newlist and
 * finishes with result code 321. Adapters are refreshed by posting message codes to handler, not
 * by calling notifyDataSetChanged directly.
 */
package fkg.client.side.activity;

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

/**
 * 省市县运费
 * 
 */
public class ShengShiXianYunFeiActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView tv_yijidiqu, tv_erjidiqu;// 地区
	private TextView tv_yiji, tv_erji, tv_sanji;// 级别标签

	private TextView tv_tijiao;

	private ListView lv_sheng, lv_shi, lv_xian; // 省、市、县
	private ShengItemAdapter Shengadapter;
	private ShiItemAdapter Shiadapter;
	private XianItemAdapter Xianadapter;

	/**
	 * Message codes for handler: each one refreshes one of the three adapters (province, city,
	 * county).
	 */
	private final int ADAPTER_REFUSH = 123;
	private final int ADAPTER_REFUSH1 = 456;
	private final int ADAPTER_REFUSH2 = 789;
	private ArrayList<ShengListBean> shenglist = new ArrayList<ShengListBean>();
	private ArrayList<ShiListBean> shilist = new ArrayList<ShiListBean>();
	private ArrayList<XianListBean> xianlist = new ArrayList<XianListBean>();
	/**
	 * Selections collected so far; each map comes from adddate and holds sheng_id, sheng_name,
	 * shi_id, shi_name, xian_id and xian_name, and the whole list is returned under the "lists"
	 * extra.
	 */
	private List<Map<String, Object>> newlist = new ArrayList<Map<String, Object>>();

	private int type = 1; // 调获省接口 1， 传省id 2，传市id 3,点确定

	/**
	 * Ids start empty, so the first request, made with type 1, sends empty province and city ids.
	 */
	private String shengid = "";
	private String shiid = "";
	private String xianid = "";

	private String shengname = "";
	private String shiname = "";
	private String xianname = "";

	/**
	 * Level tabs in the order findview adds them (yiji, erji, sanji), so init's index 0, 1 or 2
	 * picks which one is highlighted.
	 */
	private ArrayList<TextView> tv = new ArrayList<TextView>();

	private String user_id;
	private String dept_id;
	private String n_roleid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shengshixianyunfei);
		// Registers this activity with MapApps; onDestroy makes the matching removeActivity call.
		MapApps.addActivity(this);
		getUser_2();
		// Views must be bound before getCityList runs, because the response callback attaches the
		// adapter to lv_sheng.
		findview();
		getCityList();
	}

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

	private void getUser_2() {
		// Reads the stored user, department and role strings through UtilTool by key.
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

	/**
	 * 1.省列表接口返回
	 * 
	 * @param list
	 */
	@SuppressWarnings("unchecked")
	private void getBeansheng(List<Map<String, String>> list) {
		// Clears the list in place rather than replacing it, because ShengItemAdapter keeps a
		// reference to this same list object.
		if (shenglist.size() > 0) {
			shenglist.clear();
		}
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = list.get(i);
			String id = map.get("id");
			String name = map.get("name");
			String mark = map.get("mark");
			// Rows start with an empty mark1, so no check mark shows until clicksheng recomputes
			// it against newlist.
			String mark1 = "";
			ShengListBean bean = new ShengListBean(id, name, mark, mark1);
			shenglist.add(bean);
		}
	}

	/**
	 * 2.省列表接口返回
	 */
	private void adapterDealsheng() {
		// The adapter is created once, on the first response; later responses only refill
		// shenglist and post the refresh message.
		if (Shengadapter == null) {
			Shengadapter = new ShengItemAdapter(shenglist,
					ShengShiXianYunFeiActivity.this);
			lv_sheng.setAdapter(Shengadapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH);

	}

	/**
	 * 1.市列表接口返回
	 * 
	 * @param list
	 */
	@SuppressWarnings("unchecked")
	private void getBeanshi(List<Map<String, String>> list) {
		if (shilist.size() > 0) {
			shilist.clear();
		}
		// Starting at -1 puts a synthetic "全部" row with id "0" ahead of the server rows, so the
		// list is one longer than the response.
		for (int i = -1; i < list.size(); i++) {
			String id = "";
			String name = "";
			String mark = "";
			String mark1 = "";

			if (i == -1) {
				id = "0";
				name = "全部";
				mark = "";
			} else {
				Map<String, String> map = list.get(i);
				id = map.get("id");
				name = map.get("name");
				mark = map.get("mark");
			}

			// containsValue matches the id against any value in the selection map, not only
			// shi_id, and the sheng_id test limits the match to the current province. For example,
			// a selection {sheng_id "11", shi_id "1101"} with shengid "11" marks the row whose id
			// is "1101".
			for (int j = 0; j < newlist.size(); j++) {
				if (newlist.get(j).containsValue(id)&&newlist.get(j).get("sheng_id").equals(shengid)) {
					mark1 = "true";
				}
			}

			ShiListBean bean = new ShiListBean(id, name, mark, mark1);
			shilist.add(bean);
		}
	}

	/**
	 * 2.市列表接口返回
	 */
	private void adapterDealshi() {
		if (Shiadapter == null) {
			Shiadapter = new ShiItemAdapter(shilist,
					ShengShiXianYunFeiActivity.this);
			lv_shi.setAdapter(Shiadapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH1);

	}

	/**
	 * 1.县列表接口返回
	 * 
	 * @param list
	 */
	@SuppressWarnings("unchecked")
	private void getBeanxian(List<Map<String, String>> list) {
		if (xianlist.size() > 0) {
			xianlist.clear();
		}
		// As with cities, index -1 adds the "全部" row with id "0" before the server rows.
		for (int i = -1; i < list.size(); i++) {
			String id = "";
			String name = "";
			String mark = "";

			if (i == -1) {
				id = "0";
				name = "全部";
				mark = "";
			} else {
				Map<String, String> map = list.get(i);
				id = map.get("id");
				name = map.get("name");
				mark = map.get("mark");
			}

			// Unlike the city version, this sets mark rather than mark1, so a county already in
			// newlist under the current city shows as selected and replaces the server's mark.
			for (int j = 0; j < newlist.size(); j++) {
				if (newlist.get(j).containsValue(id)&&newlist.get(j).get("shi_id").equals(shiid)) {
					mark = "true";
				}
			}

			XianListBean bean = new XianListBean(id, name, mark);
			xianlist.add(bean);
		}
	}

	/**
	 * 2.县列表接口返回
	 */
	private void adapterDealxian() {
		if (Xianadapter == null) {
			Xianadapter = new XianItemAdapter(xianlist,
					ShengShiXianYunFeiActivity.this);
			lv_xian.setAdapter(Xianadapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH2);

	}

	/**
	 * android接联网接口使用流程 1.发请求 getCityList(); 2.设置请求参数 setData(); 3.开启子线程 new
	 * CurrencyTask(){}.execute(); 4.请求完成后返回Map<String,Object> connMap
	 * 5.将请求结果放在 wsh 并获取结果
	 * 
	 */

	/**
	 * 1.获取省市县列表
	 */
	private void getCityList() {
		// Shows the progress dialog; setData hides it again when there is no network.
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap(); // new 一个map集合
		// Parameters are added in order: the level in type, then shengid, shiid and an empty
		// string, each under a type label key. At type 1 the ids are ignored by nothing here, so
		// they are sent as they stand.
		servicesParameters.put("Integer", type);
		servicesParameters.put("String", shengid);
		servicesParameters.put("String", shiid);
		servicesParameters.put("String", "");
		setData(servicesParameters, "getCityList");
	}

	/**
	 * 2.发起请求,无网络时打开网络提示页
	 * 
	 * @param servicesParameters
	 *            map集合
	 * @param MethodNames
	 *            接口名
	 */
	private void setData(final WebServicesMap servicesParameters,
			String MethodNames) {
		// With a network the request runs in a CurrencyTask and its outcome comes back through
		// wsh. Without one, the dialog is closed here because no callback will close it.
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh,
					ShengShiXianYunFeiActivity.this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(ShengShiXianYunFeiActivity.this,
					NetworkPromptActivity.class);
			startActivity(intent);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// The two region tabs move back up a level: the first reloads provinces, and the second
		// reloads the cities of the stored province.
		switch (v.getId()) {
		case R.id.jointpartner_back:
			finish();
			break;
		case R.id.tv_yijidiqu:
			type = 1;
			init(0);
			// Resets both tab captions, because choosing a province had replaced the first caption
			// with the province name.
			tv_yijidiqu.setText("一级地区");
			tv_erjidiqu.setText("二级地区");
			getCityList();
			break;
		case R.id.tv_erjidiqu:
			// With no province chosen yet there is no city list to reload, so the click is
			// ignored.
			if (!StrUtils.isNotNull(shengid)) {
				break;
			}
			type = 2;
			init(1);
			tv_erjidiqu.setText("二级地区");
			getCityList();
			break;
		default:
			break;
		}
	}

	/**
	 * Sets mark "true" only on the row whose id equals the given id and clears it on all others.
	 * mark1 is set when any selection in newlist has that row's id as sheng_id.
	 */
	private void clicksheng(String id) {
		for (int i = 0; i < shenglist.size(); i++) {
			if (shenglist.get(i).getId().equals(id)) {
				shenglist.get(i).setMark("true");
			} else {
				shenglist.get(i).setMark("");
			}

			// When newlist is empty, mark1 is cleared without calling hasValue.
			if (newlist.size() > 0) {
				if (hasValue(newlist, shenglist.get(i).getId(), "sheng_id")) {
					shenglist.get(i).setMark1("true");
				} else {
					shenglist.get(i).setMark1("");
				}
			} else {
				shenglist.get(i).setMark1("");
			}

		}
	}

	/**
	 * Same highlighting as clicksheng for city rows, with the check mark driven by shi_id in
	 * newlist.
	 */
	private void clickshi(String id) {
		for (int i = 0; i < shilist.size(); i++) {
			if (shilist.get(i).getId().equals(id)) {
				shilist.get(i).setMark("true");
			} else {
				shilist.get(i).setMark("");
			}

			if (newlist.size() > 0) {
				if (hasValue(newlist, shilist.get(i).getId(), "shi_id")) {
					shilist.get(i).setMark1("true");
				} else {
					shilist.get(i).setMark1("");
				}
			} else {
				shilist.get(i).setMark1("");
			}

		}
	}

	/**
	 * Linear scan that returns true at the first map whose value under key equals id. It relies on
	 * each map carrying the key, which holds for maps built by adddate.
	 */
	private Boolean hasValue(List<Map<String, Object>> selections, String id, String key) {
		for (int i = 0; i < selections.size(); i++) {
			if (selections.get(i).get(key).equals(id)) {
				return true;
			}
		}

		return false;

	}

	/**
	 * action 1 removes entries whose xian_id equals id;
	 * any other value appends the current selection.
	 */
	private void clickxian(String id, int action) {
		if(action==1){
			for (int i = 0; i < newlist.size(); i++) {
			if(newlist.get(i).get("xian_id").equals(id)){
				newlist.remove(i);
			}
		}
		}else{
			adddate();
		}
	
	}

	/**
	 * Takes a snapshot of the six current id and name fields into a new map and appends it. No
	 * check is made for an identical entry already in newlist.
	 */
	private void adddate() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sheng_id", shengid);
		map.put("sheng_name", shengname);
		map.put("shi_id", shiid);
		map.put("shi_name", shiname);
		map.put("xian_id", xianid);
		map.put("xian_name", xianname);

		newlist.add(map);

	}

	/**
	 * Gives the tab at pos the fkg_lvcolor background and every other tab white.
	 */
	private void init(int pos) {
		for (int i = 0; i < tv.size(); i++) {
			TextView tvs = tv.get(i);
			if (i == pos) {
				tvs.setBackgroundColor(getResources().getColor(
						R.color.fkg_lvcolor));
			} else {
				tvs.setBackgroundColor(getResources().getColor(R.color.white));
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.lv_sheng:
			ShengListBean bean = shenglist.get(position);
			// First level: store the province, move to type 2 and request its cities; the response
			// replaces shenglist's contents.
			if (type == 1) {
				type = 2;
				init(1);
				shengid = bean.getId();
				shengname = bean.getName();
				tv_yijidiqu.setText(shengname);
				getCityList();
			} else if (type == 2) {
				// Second level: the clicked row is a city. Its id becomes shiid, and xianid keeps
				// whatever it held, which is still empty unless a county was picked.
				type = 3;
				init(2);
				shiid = bean.getId();
				shiname = bean.getName();
				adddate();
				Intent intent = new Intent();
				// ArrayList and HashMap are Serializable and every stored value is a String, so
				// the whole selection list can travel in the Intent.
				intent.putExtra("lists", (Serializable) newlist);
				// The caller must check for result code 321 and read the "lists" extra to get the
				// selections.
				setResult(321, intent);
				finish();
			}

			break;
		case R.id.lv_shi:
			// Picking a city sets type 3 and highlights it. The synthetic "全部" row (id "0") is
			// recorded in newlist at once, as a whole-city selection.
			type = 3;
			ShiListBean bean1 = shilist.get(position);
			shiid = bean1.getId();
			shiname = bean1.getName();
			clickshi(bean1.getId());
			if (bean1.getId().equals("0")) {
				adddate();
			}
			getCityList();
			handler.sendEmptyMessage(ADAPTER_REFUSH1);
			break;
		case R.id.lv_xian:
			XianListBean bean2 = xianlist.get(position);
			xianid = bean2.getId();
			xianname = bean2.getName();
			// A county row toggles: if already marked, its entries are removed from newlist and
			// the mark cleared; otherwise the current selection is appended and the row marked.
			if ("true".equals(bean2.getMark())) {
				clickxian(bean2.getId(), 1);
				bean2.setMark("");
			} else {
				clickxian(bean2.getId(), 2);
				bean2.setMark("true");
			}

			handler.sendEmptyMessage(ADAPTER_REFUSH2);
			break;

		default:
			break;
		}
	}
	/**
	 * 接口请求回调
	 */
	private WebServicesHandler wsh = new WebServicesHandler(
			ShengShiXianYunFeiActivity.this) {

		// Each failure path empties shenglist and refreshes, so the list shows nothing rather than
		// the previous level's rows.
		@Override
		public void netWorkError(Context context, String methodName) {
			System.out.println("=======netWorkError");
			shenglist.clear();
			adapterDealsheng();
		}

		@Override
		public void noInfos(Context context, String methodName) {
			System.out.println("======noInfos");
			shenglist.clear();
			adapterDealsheng();
		}

		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			// 成功
			if ("getCityList".equals(methodName)) {
				// connList is expected to be a list of maps with "id", "name" and "mark" entries,
				// which getBeansheng reads.
				@SuppressWarnings("unchecked")
				List<Map<String, String>> list = (List<Map<String, String>>) connMap
						.get("connList");
				System.out.println("ccc=====" + list);
				getBeansheng(list);
				adapterDealsheng();

			}

		}

		@Override
		public void getDataError(Context context, String methodName) {
			System.out.println("=======getDataError");
			shenglist.clear();
			adapterDealsheng();
		}
	};
	/**
	 * Created during construction on the main thread, so notifyDataSetChanged runs on the UI
	 * thread, after the callback that posted the message returns.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case ADAPTER_REFUSH:
				// The null checks are needed because each adapter only exists after its first
				// adapterDeal call.
				if (Shengadapter != null) {
					Shengadapter.notifyDataSetChanged();
				}
				break;
			case ADAPTER_REFUSH1:
				if (Shiadapter != null) {
					Shiadapter.notifyDataSetChanged();
				}
				break;
			case ADAPTER_REFUSH2:
				if (Xianadapter != null) {
					Xianadapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Province and city rows share the shengshixian_item layout. Text colour follows mark and the
	 * check mark (tv_duigou) follows mark1.
	 */
	class ShengItemAdapter extends BaseAdapter {
		private ArrayList<ShengListBean> listMap = new ArrayList<ShengListBean>();
		private Context context;

		public ShengItemAdapter(ArrayList<ShengListBean> listMap,
				Context context) {
			this.context = context;
			// Keeps the caller's list rather than a copy, so changes to shenglist show up after
			// notifyDataSetChanged.
			this.listMap = listMap;
		}

		public int getCount() {
			return null != listMap ? listMap.size() : 0;
		}

		public Object getItem(int position) {
			return listMap.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates a row only when no recycled view is given; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				convertView = (LayoutInflater.from(context).inflate(
						R.layout.shengshixian_item, null));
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
			// Any non-empty mark, as judged by StrUtils.isNotNull, draws the row in txt_xzzm;
			// otherwise it is black.
			if (StrUtils.isNotNull(bean.mark)) {
				viewHolder.tv_ssx.setTextColor(context.getResources().getColor(
						R.color.txt_xzzm));
			} else {
				viewHolder.tv_ssx.setTextColor(context.getResources().getColor(
						R.color.black));
			}

			// mark1 only controls whether the check mark is visible and does not affect the text
			// colour.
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
	 * Row model for lv_sheng, holding a province or a city depending on type. mark is the
	 * highlight flag and mark1 the check-mark flag.
	 */
	public class ShengListBean implements Serializable {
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

		public ShengListBean(String id, String name, String mark, String mark1) {
			super();
			this.id = id;
			this.name = name;
			this.mark = mark;
			this.mark1 = mark1;
		}

	}

	/**
	 * Same binding as ShengItemAdapter, applied to ShiListBean rows.
	 */
	class ShiItemAdapter extends BaseAdapter {
		private ArrayList<ShiListBean> listMap = new ArrayList<ShiListBean>();
		private Context context;

		public ShiItemAdapter(ArrayList<ShiListBean> listMap, Context context) {
			this.context = context;
			this.listMap = listMap;
		}

		public int getCount() {
			return null != listMap ? listMap.size() : 0;
		}

		public Object getItem(int position) {
			return listMap.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = (LayoutInflater.from(context).inflate(
						R.layout.shengshixian_item, null));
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
			if (StrUtils.isNotNull(bean.mark)) {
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
	 * City row model with the same mark and mark1 roles as ShengListBean.
	 */
	public class ShiListBean implements Serializable {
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

		public ShiListBean(String id, String name, String mark, String mark1) {
			super();
			this.id = id;
			this.name = name;
			this.mark = mark;
			this.mark1 = mark1;
		}

	}

	/**
	 * County rows have no mark1, so tv_duigou is left as the layout defines it and only the text
	 * colour reflects selection.
	 */
	class XianItemAdapter extends BaseAdapter {
		private ArrayList<XianListBean> listMap = new ArrayList<XianListBean>();
		private Context context;

		public XianItemAdapter(ArrayList<XianListBean> listMap, Context context) {
			this.context = context;
			this.listMap = listMap;
		}

		public int getCount() {
			return null != listMap ? listMap.size() : 0;
		}

		public Object getItem(int position) {
			return listMap.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = (LayoutInflater.from(context).inflate(
						R.layout.shengshixian_item, null));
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
			// For counties, mark doubles as the selection state that the lv_xian click toggles.
			if (StrUtils.isNotNull(bean.mark)) {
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

	/**
	 * County row model: mark alone holds both the server value and the toggled selection.
	 */
	public class XianListBean implements Serializable {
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
			super();
			this.id = id;
			this.name = name;
			this.mark = mark;
		}

	}
}
