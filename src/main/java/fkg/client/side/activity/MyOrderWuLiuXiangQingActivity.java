/*
 * Shows the tracking events of one order, or of its return shipment, as a list with the carrier
 * name and tracking number above it. onCreate reads the order ids from the Intent and binds the
 * views. It then sends either the orderExpress or the orderExpressReturn request, chosen by the
 * return_type extra, through CurrencyTask. The wsh callback parses the first map of the reply into
 * MyOrderWuLiuBean rows held in the list field. The adapter shares that same list instance, so
 * rows change on screen only after an ADAPTER_REFUSH message reaches the handler.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gs.DataBean.MyOrderWuLiuBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyOrderWuLiuXiangQingActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private VirtualOrderAdapter adapter;
	private String user_id,dept_id,express_name,express_number;
	private ListView myorderwuliu_xlv;
	private TextView tv_wuliuhao;
	
	private RelativeLayout relat_nodata;
	/**
	 * Read by the callback and getBean: at 0 the row list is cleared before filling, and a no-data
	 * reply shows the empty panel instead of only refreshing.
	 */
	private int page = 0;
	private int count = 20;
	private String n_dingdanid;
	private String n_roleid = "";
	/**
	 * Message code the handler treats as "redraw the list"; any other code is ignored.
	 */
	private final int ADAPTER_REFUSH = 0x007b;
	private String order_id = "";
	private String return_type = "";
	private String  order_goods_id = "";
	/**
	 * Row store for the list view; VirtualOrderAdapter keeps this same instance, so clearing or
	 * adding here changes what it draws.
	 */
	private ArrayList<MyOrderWuLiuBean> list = new ArrayList<MyOrderWuLiuBean>();

	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADAPTER_REFUSH: {
				if (adapter!= null) {
					adapter.notifyDataSetChanged();
				}
			}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Receives the result of the CurrencyTask started in setData; the error and no-info callbacks
	 * only print a marker line.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {

		@Override
		public void netWorkError(Context context, String MethodNames) {
			System.out.println("=======netWorkError");
		}

		@Override
		public void noInfos(Context context, String MethodNames) {
			System.out.println("======noInfos");
		}

		@SuppressLint("HandlerLeak")
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String MethodNames) {
			// Both branches follow one rule: if the first reply map has a key equal to the method
			// name, the reply is read as "no data". With page 0 the empty panel replaces the list;
			// otherwise only a redraw is posted. Any other reply is parsed into rows.
			if ("orderExpress".equals(MethodNames)) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("=======orderExpress====我的订单===>>"+list);
				if (list.get(0).containsKey("orderExpress") && page == 0) {
					relat_nodata.setVisibility(View.VISIBLE);
					myorderwuliu_xlv.setVisibility(View.GONE);
				} else if (list.get(0).containsKey("orderExpress")) {
					handler.sendEmptyMessage(ADAPTER_REFUSH);
				} else {
					getBean(list);
					adapterDeal();
				}
			} else if ("orderExpressReturn".equals(MethodNames)) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("=======orderExpressReturn====我的物流===>>"+list);
				if (list.get(0).containsKey("orderExpressReturn") && page == 0) {
					relat_nodata.setVisibility(View.VISIBLE);
					myorderwuliu_xlv.setVisibility(View.GONE);
				} else if (list.get(0).containsKey("orderExpressReturn")) {
					handler.sendEmptyMessage(ADAPTER_REFUSH);
				} else {
					getBean(list);
					adapterDeal();
				}
			}
		}

		@Override
		public void getDataError(Context context, String MethodNames) {
			System.out.println("=======getDataError");
		}};
	
	/**
	 * Fills the row list from the first reply map, which carries express_name, express_number and
	 * an expressList whose first element holds the event list.
	 */
	private void getBean(List<Map<String, Object>> list) {
		// Clearing only on page 0 lets a later page append to the rows already shown.
		if (page == 0) {
			this.list.clear();
		}
		Map<String, Object> map = list.get(0);
		express_name = (String) map.get("express_name");
		express_number = (String) map.get("express_number");
		// The header text is set only when a tracking number is present, for example
		// "name:number".
		if (StrUtils.isNotNull(express_number)) {
			tv_wuliuhao.setText(express_name+":"+express_number);
		}
		
		// Searches the string form of the whole map, so this fixed text switches to the empty
		// panel wherever it appears, even inside a nested value.
		if (map.toString().contains("暂无物流信息")) {
			relat_nodata.setVisibility(View.VISIBLE);
			myorderwuliu_xlv.setVisibility(View.GONE);
		} else {
			relat_nodata.setVisibility(View.GONE);
			myorderwuliu_xlv.setVisibility(View.VISIBLE);
			
			// Takes the path expressList[0].list; a reply without expressList, or with it empty,
			// fails here.
			List<Map<String, Object>> list2 =(List<Map<String, Object>>) ((List<Map<String, Object>>) map.get("expressList")).get(0).get("list");
			
			for (int i = 0; i < list2.size(); i++) {
				Map<String, Object> map1 = list2.get(i);
				String status = (String) map1.get("status");
				String time = (String) map1.get("time");
				// Events with no time are skipped, so the row count can be smaller than
				// list2.size().
				if (StrUtils.isNotNull(time)) {
					// The time is split on the space into a day part and a clock part, and the
					// seconds are dropped: "<day> 08:05:30" gives the date "<day>" and the time
					// "08:05".
					String[] times = time.split(" ");
					String[] sj = times[1].split(":");
					MyOrderWuLiuBean bean = new MyOrderWuLiuBean(status,times[0],sj[0]+":"+sj[1]);
					this.list.add(bean);
				}
			}
		}
	}
	/**
	 * Creates the adapter and attaches it only once, over the shared list; every later call only
	 * posts a redraw.
	 */
	private void adapterDeal() {
		if(adapter == null){
			adapter = new VirtualOrderAdapter(list,this);
			myorderwuliu_xlv.setAdapter(adapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorderwuliuxiangqing_activity);
		MapApps.addActivity(this);
		// The extras must be read before the request is built, because the request parameters come
		// from these fields.
		readIntentExtras();
		findview();
		// Only the exact text "true" selects the return query; a missing extra is null and falls
		// through to the normal order query.
		if (StrUtils.isNotNull(return_type) && return_type.equals("true")) {
			orderExpressReturn();
		} else {
			orderExpress();
		}
	}
	
	private void findview() {
		findViewById(R.id.myorderwuliuxiangqing_back).setOnClickListener(this);
		relat_nodata = (RelativeLayout) findViewById(R.id.relat_nodata);
		tv_wuliuhao = (TextView) findViewById(R.id.tv_wuliuhao);
		myorderwuliu_xlv = (ListView) findViewById(R.id.myorderwuliu_xlv);
	}

	private void readIntentExtras() {
		n_dingdanid = getIntent().getStringExtra("n_dingdanid");
		return_type = getIntent().getStringExtra("return_type");
		order_goods_id = getIntent().getStringExtra("order_goods_id");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Sends the order id and then the order goods id, in that order, to the orderExpress method.
	 */
	private void orderExpress() {
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", n_dingdanid);
		servicesParameters.put("String", order_goods_id);
		setData(servicesParameters, "orderExpress");
	}
	
	/**
	 * The return query sends the order id and a null second parameter.
	 */
	private void orderExpressReturn() {
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", n_dingdanid);
		servicesParameters.put("String", null);
		setData(servicesParameters, "orderExpressReturn");
	}

	/**
	 * When a network is available, the request runs with wsh as its callback. Otherwise the
	 * progress dialog is hidden, because no callback will come, and the network prompt screen
	 * opens.
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(MethodNames, servicesParameters, this.wsh, this){}.execute();
		} else {
			ProgressUtil.hide();
			Intent intentd = new Intent(this, NetworkPromptActivity.class);
			startActivity(intentd);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myorderwuliuxiangqing_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	class VirtualOrderAdapter extends BaseAdapter {
		private ArrayList<MyOrderWuLiuBean> listMap = new ArrayList<MyOrderWuLiuBean>();
		private Context context;
		
		public VirtualOrderAdapter(ArrayList<MyOrderWuLiuBean> listMap,
				Context context) {
			this.context = context;
			this.listMap = listMap;
		}
		
		@Override
		public int getCount() {
			// A null list counts as zero rows instead of failing.
			return listMap != null ? listMap.size() : 0;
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
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.myorderwuliu_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
				viewHolder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
				viewHolder.tv_text2 = (TextView) convertView.findViewById(R.id.tv_text2);
				viewHolder.linear_xian = (LinearLayout) convertView.findViewById(R.id.linear_xian);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MyOrderWuLiuBean bean = listMap.get(position);
			viewHolder.tv_text.setText(bean.getTime2());
			viewHolder.tv_text1.setText(bean.getTime());
			viewHolder.tv_text2.setText(bean.getStatus());
			// The linear_xian view is hidden only on the last row: with 3 rows, position 2 hides
			// it and positions 0 and 1 show it.
			if (listMap.size()-1 == position) {
				viewHolder.linear_xian.setVisibility(View.GONE);
			} else {
				viewHolder.linear_xian.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView tv_text,tv_text1,tv_text2;
			LinearLayout linear_xian;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
