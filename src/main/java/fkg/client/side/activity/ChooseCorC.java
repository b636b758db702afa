/*
 * Lets the user pick either a city or a college in a city given by the caller, and hands the
 * choice back as an activity result. For a city, three linked lists show countries, their states
 * and the cities of the chosen country. The int extra "state" picks the mode in onCreate, which
 * selects the views and then asks the web service for city or college data through CurrencyTask.
 * The shared handler wsh receives each reply, routes it by method name and builds the maps and
 * lists that the click listeners later read. Every selection ends in SkipLXYJ, which sets the ID
 * and name as the result and closes the screen.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.DataBean.CityBean;
import com.gs.DataBean.CollegeBean;
import com.gs.DataBean.StateAndCityBean;
import com.gs.adapter.ChooseCityAdapter;
import com.gs.adapter.CollegeAdatper;
import com.gs.adapter.SACAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.StrUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: ChooseCorC
 * @Description: 学校地址部分的Activity（包括选择地址的左右联动的下拉框和选择学校的ListView）
 * 
 */
public class ChooseCorC extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private LinearLayout ll_city;
	private ListView ccc_country;
	private ListView ccc_zhou;
	private ListView ccc_city;
	private TextView ccc_tittle;
	private ImageView ccc_back;
	/**
	 * College list, found and shown only in mode 2; it stays null in mode 1.
	 */
	private ListView xlv;

	private ArrayList<String> countrys = new ArrayList<String>();// 国家list
	private HashMap<String, ArrayList<String>> state = new HashMap<String, ArrayList<String>>();// 州/省/联邦
																								// 国家和州对应map
	private HashMap<String, ArrayList<CityBean>> citys = new HashMap<String, ArrayList<CityBean>>();// 州地市
																									// 州和市对应

	private HashMap<String, ArrayList<StateAndCityBean>> SACS = new HashMap<String, ArrayList<StateAndCityBean>>(); // 这个Map是用于国家选定时对应国家所有

	/**
	 * Mode from the "state" extra: 1 is the city picker and 2 the college picker; any other value
	 * leaves both lists hidden and requests nothing.
	 */
	private int cOrc;
	private ChooseCityAdapter countryAdapter;

	private ChooseCityAdapter zhouAdapter;

	private SACAdapter sacAdapter;
	/**
	 * Cities of the currently selected country; it must be the same list given to sacAdapter,
	 * because the city click reads it by the clicked row position.
	 */
	private ArrayList<StateAndCityBean> saclist = new ArrayList<StateAndCityBean>();

	private CollegeAdatper collegeAdapter;
	/**
	 * Colleges from the getCollege reply, indexed by row position in the adapter listeners and in
	 * onItemClick.
	 */
	private ArrayList<CollegeBean> beans = new ArrayList<CollegeBean>();
	/**
	 * Index into countrys of the last clicked country, used by the state click to find that
	 * country's state names.
	 */
	private int coutryPostion = 0;
	/**
	 * City names of the clicked state; stays null until the city data has arrived.
	 */
	private ArrayList<String> citysStr;
	private ArrayList<CityBean> tmpCitys = new ArrayList<CityBean>();
	private ChooseCityAdapter cityAdapter;
	/**
	 * Holds the city ID from the caller in mode 2 and the clicked city ID in mode 1.
	 */
	private String choooseID = "";
	private String cityname="";
	/**
	 * Value of the MoreTiaoJian extra; SkipLXYJ only checks whether it is set, to choose the
	 * result Intent's target class.
	 */
	private String type="";

	/**
	 * 学校和城市的相关操作接口
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosecityorcollege);
		// Must run before findView, since it sets the cOrc that decides which views are looked up.
		getDataForIntent();// 获取从Activity过来的int结果，表征是列表选择城市，还是列表选择学校
		findView(cOrc);// 加载列表选择城市，还是列表选择学校 的各种不同View
		// Requested after findView because the reply handler sets adapters on the lists found
		// there.
		getData();

	}

	/**
	 * @Title: getDataForIntent
	 * @Description: 从之前的Activity获取必要的数据
	 */
	private void getDataForIntent() {
		Intent intent = getIntent();
		// A missing extra defaults to 1, the city picker.
		cOrc = intent.getIntExtra("state", 1);
		type=intent.getStringExtra("MoreTiaoJian");
		if (cOrc == 2)
			choooseID = intent.getStringExtra("cityID");// 学校名称部分如果已经选定城市ID，要想查到其学校的话，就要从上一个Activity中
														// 获取到已经选定城市

	}

	/**
	 * @Title: getData
	 * @Description: 获取网络请求的数据
	 */
	private void getData() {
		if (cOrc == 1)// 判断加载 国家城市，还是加载 学校
			getCityCollege();
		else if (cOrc == 2)
			getCollege(choooseID);

	}

	/**
	 * @Title: findView
	 * @Description: 加载控件
	 */
	private void findView(int num) {
		ccc_tittle = (TextView) findViewById(R.id.ccc_tittle);
		ccc_back = (ImageView) findViewById(R.id.ccc_back);
		ccc_back.setOnClickListener(this);
		if (num == 1) {
			ccc_tittle.setText(R.string.qingxuanzechengshi);
			ll_city = (LinearLayout) findViewById(R.id.ll_city);
			ll_city.setVisibility(View.VISIBLE);
			ccc_country = (ListView) findViewById(R.id.ccc_country);// 国家列表
			ccc_city = (ListView) findViewById(R.id.ccc_city);// 地市
			ccc_zhou = (ListView) findViewById(R.id.ccc_zhou);// 州/省
																// /联邦
			// 国家部分点击触发事件处理
			ccc_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int pos, long arg3) {
					// Stored for the state click, which finds this country's state names through
					// this index.
					coutryPostion = pos;
					String country = countrys.get(pos);
					saclist = SACS.get(country);// 找到该国家下的所有城市列表
					zhouAdapter = new ChooseCityAdapter(ChooseCorC.this,
							state.get(country), 0);
					ccc_zhou.setAdapter(zhouAdapter);
					sacAdapter = new SACAdapter(saclist, ChooseCorC.this);
					ccc_city.setAdapter(sacAdapter);// 通知刷新列表

				}
			});
			//州部分点击触发
			ccc_zhou.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int pos, long arg3) {
					zhouAdapter.setPos(pos);
					// coutryPostion changes only on a country click and starts at 0, matching the
					// state list shown for that country.
					String statename = state.get(countrys.get(coutryPostion))
							.get(pos);
					// Cities are keyed by state name only, so this returns the list of the last
					// state with that name in the reply.
					tmpCitys = citys.get(statename);
					// citysStr is created in getData(list) and is refilled here from the clicked
					// state's cities.
					citysStr.clear();
					for (int i = 0; i < tmpCitys.size(); i++) {
						CityBean bean = tmpCitys.get(i);
						citysStr.add(bean.getCityName());

					}
					sacAdapter.notifyDataSetChanged();
				}
			});
			//市的点击触发
			ccc_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int pos, long arg3) {
					// pos indexes saclist, the list currently backing sacAdapter, so the clicked
					// row maps to its StateAndCityBean.
					choooseID = saclist.get(pos).getCityID();
					cityname=saclist.get(pos).getCityName();
					// Result code 1234 marks a city choice; colleges return 4321.
					SkipLXYJ(choooseID, cityname, 1234,type);// 处理点击事件
				}
			});
			//如果cOrc值为2，说明跳转过来的页面需要选择学校
		} else if (num == 2) {
			ccc_tittle.setText(R.string.qingxuanzexuexiao);
			xlv = (ListView) findViewById(R.id.ccc_xlv);
			// Row clicks go to this activity's onItemClick, which returns the college.
			xlv.setOnItemClickListener(this);
			xlv.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * @Title: getCityCollege
	 * @Description: 用来获取 国家城市列表所需要的参数
	 */
	private void getCityCollege() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", 0);// 移动端唯一标识符(用于插入网络异常信息的标识)
		servicesParameters.put("Integer", Integer.MAX_VALUE);// int rownum
																// 返回结果集的记录数
																// 默认值（2147483647）
		servicesParameters.put("Integer", 141);// globoperid
		servicesParameters.put("Integer", 2);// intType 更新数据标识
		// Sends the request under the name getCityCollege, the same name wsh checks to route the
		// reply to getData(list).
		setServicesParameters(servicesParameters, "getCityCollege");
	}

	/**
	 * Turns the getCityCollege reply into the lookup tables and shows the first country. Each
	 * country row carries a STATE list and each state row a city list. For a country "A" with
	 * state "S" holding city "1"/"X", countrys gets "A", state maps "A" to ["S"], citys maps "S"
	 * to [CityBean 1, X] and SACS maps "A" to [StateAndCityBean 1, X, S]. Countries rejected by
	 * StrUtils.isNotNull are dropped with their states. A repeated country name adds a second
	 * countrys entry, but its state and SACS entries replace the first.
	 */
	@SuppressWarnings("unchecked")
	/**
	 * @Title: getData
	 * @Description: 处理网络请求返回的数据
	 */
	private void getData(List<Map<String, Object>> list) {
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, Object> coutryMap = (HashMap<String, Object>) list
					.get(i);
			String countryname = coutryMap.get("V_COUNTRYNAME").toString();
			if (StrUtils.isNotNull(countryname)) {
				countrys.add(countryname);
				List<Map<String, Object>> stateRows = (List<Map<String, Object>>) coutryMap
						.get("STATE");
				ArrayList<String> statelist = new ArrayList<String>();
				// Flat list of every city in the country with its state name, which the city
				// column shows.
				ArrayList<StateAndCityBean> sacList = new ArrayList<StateAndCityBean>();
				for (int j = 0; j < stateRows.size(); j++) {
					HashMap<String, Object> stateMap = (HashMap<String, Object>) stateRows
							.get(j);
					String statename = stateMap.get("V_STATENAME").toString();
					statelist.add(statename);
					List<Map<String, Object>> cityRows = (List<Map<String, Object>>) stateMap
							.get("city");
					ArrayList<CityBean> beans = new ArrayList<CityBean>();
					for (int k = 0; k < cityRows.size(); k++) {
						HashMap<String, Object> cityRow = (HashMap<String, Object>) cityRows
								.get(k);
						String cityid = cityRow.get("N_CITYID").toString();
						String citynamne = cityRow.get("V_CITYNAME").toString();
						CityBean bean = new CityBean(cityid, citynamne);
						StateAndCityBean sac = new StateAndCityBean(cityid,
								citynamne, statename);
						beans.add(bean);
						sacList.add(sac);

					}
					// Keyed by state name alone, so a state name that appears again later in the
					// reply replaces the earlier city list.
					citys.put(statename, beans);
				}
				state.put(countryname, statelist);
				SACS.put(countryname, sacList);
			}

		}
		// The first accepted country is shown by default, so the reply needs at least one accepted
		// country with at least one state; otherwise get(0) throws.
		countryAdapter = new ChooseCityAdapter(ChooseCorC.this, countrys, 0);
		ccc_country.setAdapter(countryAdapter);
		String country = countrys.get(0);
		zhouAdapter = new ChooseCityAdapter(ChooseCorC.this,
				state.get(country), 0);
		ccc_zhou.setAdapter(zhouAdapter);
		String statename = state.get(country).get(0);
		tmpCitys = citys.get(statename);

		// Created here so the state click can clear and refill it.
		citysStr = new ArrayList<String>();
		for (int i = 0; i < tmpCitys.size(); i++) {
			CityBean bean = tmpCitys.get(i);
			citysStr.add(bean.getCityName());

		}
		// This is the list saclist now points to, which keeps the city row positions aligned with
		// the beans the city click reads.
		saclist = SACS.get(countrys.get(0));
		sacAdapter = new SACAdapter(saclist, this);
		ccc_city.setAdapter(sacAdapter);

	}

	/**
	 * @Title: getCollege
	 * @Description: 用来获取 学校列表所需要的参数
	 */
	private void getCollege(String cityid) {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", 0);// 移动端唯一标识符(用于插入网络异常信息的标识)
		servicesParameters.put("Integer", Integer.MAX_VALUE);// int rownum
																// 返回结果集的记录数
																// 默认值（2147483647）
		servicesParameters.put("Integer", 141);// globoperid
		// The city ID received from the caller; it is null if the cityID extra was absent.
		servicesParameters.put("String", cityid);// cityid
		setServicesParameters(servicesParameters, "getCollege");
	}

	/**
	 * @Title: setServicesParameters
	 * @Description: 加载获取网络请求的异步类
	 */
	private void setServicesParameters(WebServicesMap servicesParameters,
			String MethodNames) {
		// Without a network, shows NetworkPromptActivity and closes this screen, so no request is
		// made and the caller gets no ID.
		if (GetNetWork.getDecideNetwork(ChooseCorC.this)) {
			// wsh compares the method name it receives against the names used here to tell the two
			// replies apart.
			new CurrencyTask(MethodNames, servicesParameters, wsh,
					ChooseCorC.this) {
			}.execute();
		} else {
			Intent intent = new Intent(ChooseCorC.this,
					NetworkPromptActivity.class);
			startActivity(intent);
			finish();

		}

	}

	/**
	 * Shared callback for both requests; the three failure cases only show a toast and leave the
	 * lists as they were.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(ChooseCorC.this) {
		/**
		 * 网络异常
		 */
		@Override
		public void netWorkError(Context context, String methodName) {
			Toast.makeText(ChooseCorC.this, "netWorkError", Toast.LENGTH_LONG)
					.show();
		}

		/**
		 * 没有数据
		 */
		@Override
		public void noInfos(Context context, String methodName) {
			Toast.makeText(ChooseCorC.this, "noInfos", Toast.LENGTH_LONG)
					.show();
		}

		/**
		 * 加载数据失败
		 */
		@Override
		public void getDataError(Context context, String methodName) {
			Toast.makeText(ChooseCorC.this, "getDataError", Toast.LENGTH_LONG)
					.show();
		}

		/*
		 * 加载数据成功
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {

			if ("getCityCollege".equals(methodName)) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap
						.get("connList");
				System.err.println("========" + list);
				// For the city request, a reply whose text contains the method name is treated as
				// a failure and ignored without any message.
				if (list.toString().contains("getCityCollege")) {

				} else {
					getData(list);
				}
			}

			else if ("getCollege".equals(methodName)) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap
						.get("connList");
				// The same failure check for colleges, but here a busy message is shown.
				if (list.toString().contains("getCollege")) {
					Toast.makeText(ChooseCorC.this, "系统繁忙，稍后在试",
							Toast.LENGTH_LONG).show();
				} else {
					// Colleges are appended to beans in reply order, so their positions match the
					// adapter rows.
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map = list.get(i);
						String id = map.get("N_COLLEGEID").toString();
						String name = map.get("V_COLLEGENAMEC").toString();
						String picPath = map.get("PICNAME").toString();
						CollegeBean bean = new CollegeBean(id, name, picPath);
						beans.add(bean);

					}
					collegeAdapter = new CollegeAdatper(beans,
							ChooseCorC.this, new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									// The adapter must tag each clickable view with its row
									// position as an Integer, or this cast fails.
									int pos = (Integer) view.getTag();
									// Opens the college's details without finishing, so the user
									// can come back and still make a pick.
									Intent intent = new Intent(
											ChooseCorC.this, DataDetailPage.class);
									Bundle bundle = new Bundle();
									bundle.putString("FID",
											beans.get(pos).getCollegeBeanid());
									bundle.putString("OP_ID", "141");
									bundle.putString("layerCode", "false");
									bundle.putString("showdetailFlag", "yes");
									intent.putExtras(bundle);
									startActivity(intent);

								}
							}, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									int pos = (Integer) v.getTag();
									String collegeID = beans.get(pos)
											.getCollegeBeanid();
									String name = beans.get(pos)
											.getCollegseName();
									// Picks the college just as a row click does.
									SkipLXYJ(collegeID, name, 4321,type);

								}
							});
					xlv.setAdapter(collegeAdapter);

				}

			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ccc_back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Registered only on the college list in mode 2, so pos indexes beans.
	 */
	@Override
	/**
	 * 列表监听事件，只需要监听学校名称的选择点击，这里是监听到点击事件后，并且把结果返回去
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		String collegeID = beans.get(pos).getCollegeBeanid();// 得到选择的学校ID
		String name = beans.get(pos).getCollegseName();// 得到选择的学校名字
		SkipLXYJ(collegeID, name, 4321,type);

	}

	/**
	 * @Title: SkipLXYJ
	 * @Description: 统一处理跳转结果，根据type的字段值决定返回的目标页面，设置结果后关闭当前页面
	 */
	private void SkipLXYJ(String ID, String name, int code,String type) {
		Intent data;
		// A set type targets the result Intent at MoreTiaoJianActivity, otherwise at DataListPage;
		// setResult still returns the data to whichever activity started this one.
		if(StrUtils.isNotNull(type))
			data=new Intent(ChooseCorC.this, MoreTiaoJianActivity.class);
		else
			data=new Intent(ChooseCorC.this, DataListPage.class);
		data.putExtra("ID", ID);
		data.putExtra("name", name);
		// The code tells the caller what kind of choice came back: 1234 for a city, 4321 for a
		// college.
		setResult(code, data);
		// Closing right after setResult delivers the chosen ID and name to the caller.
		finish();
	}

}
