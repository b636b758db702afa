/*
 * Lets the user pick an express company from a list loaded through the web-service call
 * "expressList" and hands the choice back to the calling screen. onCreate reads stored user
 * fields, binds the list view, then starts the request. The handler wsh receives the rows,
 * getBeansheng rebuilds shenglist, and adapterDealsheng attaches ShengItemAdapter once and posts
 * ADAPTER_REFUSH so the list redraws. The adapter holds the same shenglist object, so refilling
 * that list and notifying is enough to refresh it. Tapping a row returns result code 999 with that
 * row's id and name and closes the activity.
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
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class ExpressActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private String user_id;
	private String dept_id;
	private String n_roleid;
	// 适配器刷新
	private final int ADAPTER_REFUSH = 123;
	private ListView lv_express;
	private ShengItemAdapter Shengadapter;
	private ArrayList<ShengListBean> shenglist = new ArrayList<ShengListBean>();
	/**
	 * Sent as the "Integer" parameter of the expressList request.
	 */
	private int type = 1;
	private String riqi = "";
	/**
	 * Refreshes the adapter only if it has been created; other message codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADAPTER_REFUSH:
				if (Shengadapter != null) {
					Shengadapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express);
		MapApps.addActivity(this);
		getUser_2();
		// findview must run before the request, since adapterDealsheng later sets the adapter on
		// lv_express.
		findview();
		expressList();
	}

	private void findview() {
		findViewById(R.id.express_back).setOnClickListener(this);
		lv_express = (ListView) findViewById(R.id.lv_express);
		lv_express.setOnItemClickListener(this);
	}

	/**
	 * Reads USER_ID, DEPT_ID and N_ROLEID from stored user data into the matching fields.
	 */
	private void getUser_2() {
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

	private void expressList() {
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		// Parameters are keyed by type name: type (1) as Integer and an empty String.
		servicesParameters.put("Integer", type);
		servicesParameters.put("String", "");
		setData(servicesParameters, "expressList");// 快递列表
	}

	// 请求接口数据
	private void setData(WebServicesMap servicesParameters, String MethodName) {
		// Without a network the progress indicator is hidden and NetworkPromptActivity is opened
		// instead of sending the request.
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(MethodName, servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	private void getBeansheng(List<Map<String, String>> listData) {
		// Clearing first keeps a repeated response from appending duplicate rows.
		if (shenglist.size() > 0) {
			shenglist.clear();
		}
		String id = "";
		String name = "";
		ShengListBean bean = null;
		for (int i = 0; i < listData.size(); i++) {
			Map<String, String> map = listData.get(i);
			id = map.get("id");
			name = map.get("name");
			
			// Each row keeps only id and name; both marks are set to "".
			bean = new ShengListBean(id, name ,"","");
			shenglist.add(bean);
		}
	}

	/**
	 * Only the success callback changes state; the error callbacks just print a line.
	 */
	WebServicesHandler wsh = new WebServicesHandler(this) {
		@Override
		public void netWorkError(Context context, String MethodName) {
			System.out.println("=======netWorkError");
		}

		@Override
		public void noInfos(Context context, String MethodName) {
			System.out.println("======noInfos");
		}

		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String MethodName) {
			// Rows arrive under the key "connList" as a list of string maps with "id" and "name".
			if ("expressList".equals(MethodName)) {// 快递列表
				List<Map<String, String>> list = (List<Map<String, String>>) connMap
						.get("connList");
				System.out.println("======expressList==" + list);
				getBeansheng(list);
				adapterDealsheng();// 处理
			}
		}

		@Override
		public void getDataError(Context context, String MethodName) {
			System.out.println("=======getDataError");
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.express_back:
			finish();
			break;

		default:
			break;
		}
	}

	// 设置或刷新列表适配器
	private void adapterDealsheng() {
		// The adapter is created once; later calls only post the refresh message.
		if (Shengadapter == null) {
			Shengadapter = new ShengItemAdapter(shenglist, this);
			lv_express.setAdapter(Shengadapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}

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

		/**
		 * Fills all four fields; id and name are what onItemClick sends back to the caller.
		 */
		public ShengListBean(String id, String name, String mark,String mark1) {
			this.id = id;
			this.name = name;
			this.mark = mark;
			this.mark1=mark1;
		}

	}

	// item点击监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.lv_express:
			// position indexes shenglist directly because the adapter shows that same list in
			// order.
			ShengListBean bean = shenglist.get(position);
			Intent intent = new Intent();
			intent.putExtra("expressid", bean.getId());
			intent.putExtra("expressname", bean.getName());

			// The caller tells this selection apart by result code 999 and the extras "expressid"
			// and "expressname".
			ExpressActivity.this.setResult(999, intent);
			ExpressActivity.this.finish();

			break;
		default:
			break;
		}
	}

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
			// A null list counts as empty instead of throwing.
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
			// A new row is inflated and its two text views are cached in a ViewHolder tag only
			// when no recycled view is passed in; recycled rows reuse the tag.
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

			// The name colour depends on mark and the tick view on mark1, as judged by
			// StrUtils.isNotNull; both are reset each time because the row view may be reused.
			viewHolder.tv_ssx.setText(bean.getName());
			
			//设置标记mark
			if (StrUtils.isNotNull(bean.mark)) {
				viewHolder.tv_ssx.setTextColor(context.getResources().getColor(R.color.txt_xzzm));
			}else{
				viewHolder.tv_ssx.setTextColor(context.getResources().getColor(R.color.black));
			}
			if (StrUtils.isNotNull(bean.getMark1())) {
				viewHolder.tv_duigou.setVisibility(View.VISIBLE);
			}else {
				viewHolder.tv_duigou.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_ssx;
			TextView tv_duigou;
		}
	}

}
