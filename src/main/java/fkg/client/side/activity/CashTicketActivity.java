/*
 * Shows a paged, pull-to-refresh list of cash tickets loaded from a web service, and lets the user
 * pick one or open its detail screen. getCashTicketList builds the request from page, count, the
 * user and the department extra, and hands it to setData. setData runs a CurrencyTask when a
 * network is present, and the task reports back through wsh. Successful rows become CashTicketBean
 * objects in getBean and are stored in the list object that the adapter also holds. Every handler
 * path that posts ADAPTER_REFUSH stops the pull indicators and redraws the list. onLoadMore raises
 * page before a request, and the failure callbacks lower it again.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gs.DataBean.CashTicketBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CashTicketActivity extends Activity implements View.OnClickListener ,XListView.IXListViewListener, AdapterView.OnItemClickListener{
	private XListView cashticket_xlv;
	/**
	 * Zero-based page index sent to the service. A value of 0 makes getBean replace the list
	 * rather than append to it.
	 */
	private int page = 0;
	/**
	 * Rows asked for per request.
	 */
	private int count = 20;
	private String user_id;
	private String dept_id;
	private RelativeLayout relat_nodata;
	private CashTicketAdapter adapter;
	/**
	 * Message code posted to handler. It stops both pull indicators and notifies the adapter.
	 */
	private final int ADAPTER_REFUSH = 123;
	private String n_roleid = "";
	private String inputdate = null;
	/**
	 * Filled from the "MoreDept_id" extra. When it is set, tapping a row returns that row to the
	 * caller instead of opening the detail screen.
	 */
	private String duogedept_id = null;
	/**
	 * The adapter keeps this same ArrayList object, so changes made by getBean show up after
	 * notifyDataSetChanged without building a new adapter.
	 */
	private ArrayList<CashTicketBean> list=new ArrayList<CashTicketBean>();
	private int index;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashticket);
		// User fields must be read before getCashTicketList, which sends user_id and duogedept_id.
		// findview must also run first, because the response callbacks use cashticket_xlv.
		getUser_2();
		findview();
		this.getCashTicketList();
	}

	private void findview() {
		findViewById(R.id.cashticket_back).setOnClickListener(this);
		relat_nodata = (RelativeLayout) findViewById(R.id.relat_nodata);
		cashticket_xlv = (XListView) findViewById(R.id.cashticket_xlv);
		cashticket_xlv.setPullLoadEnable(true);
		cashticket_xlv.setPullRefreshEnable(true);
		cashticket_xlv.setXListViewListener(this);
		cashticket_xlv.setHeadViewVisible(true);
		cashticket_xlv.setIsHasData(true);
		cashticket_xlv.setOnItemClickListener(this);
		cashticket_xlv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Turns the load-more footer back on when the last visible position is the
				// second-to-last entry of the view's count. For example, with a count of 22 this
				// happens at position 20.
				if (view.getLastVisiblePosition() == (view.getCount() - 2)) {
					cashticket_xlv.setPullLoadEnable(true);
					cashticket_xlv.setFootViewVisible(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, if 5 of 5 entries are visible, the whole list fits on screen and
				// load-more is switched off.
				if ((totalItemCount > 2) && (visibleItemCount == totalItemCount)) { // 到底之后标志位false 不加载更多
					cashticket_xlv.setFootViewVisible(false);
					cashticket_xlv.setIsHasData(false);
				}
			}
		});
	}
	private  void getUser_2(){
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
		System.out.println("========dept_id====>>>"+dept_id);
		duogedept_id=this.getIntent().getStringExtra("MoreDept_id");
	}
	@Override
	protected void onResume() {
		super.onResume();
	
	}

	private void getCashTicketList() {
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		// Entries are keyed by type name, not by parameter name, so they are added in this order:
		// page, count, user, department, date, and a trailing null.
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", count);
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", duogedept_id);
		servicesParameters.put("String", inputdate);
		servicesParameters.put("String", null);
		setData(servicesParameters, "getCashTicketList");
	}

	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		// Without a network no request is made. The progress dialog is hidden, the prompt screen
		// opens, and this screen finishes.
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
			this.finish();
		}
	}

	private WebServicesHandler wsh = new WebServicesHandler(this) {

		public void netWorkError(Context context, String methodName) {
			System.out.println("=======netWorkError");
			// Undoes the increment from onLoadMore so the next load-more asks for the same page
			// again. Page 0 stays at 0.
			if (page != 0) {
				page--;
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);

		}

		public void noInfos(Context context, String methodName) {
			System.out.println("======noInfos");
			// An empty answer on a later page only steps page back. On page 0 it swaps the list
			// for the no-data view.
			if (page != 0) {
				page--;
				handler.sendEmptyMessage(ADAPTER_REFUSH);
			} else {
				relat_nodata.setVisibility(View.VISIBLE);
				cashticket_xlv.setVisibility(View.GONE);
			}
		}

		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			// Only responses to getCashTicketList are handled. Other method names are ignored.
			if ("getCashTicketList".equals(methodName)) {
				List<Map<String, String>> list = (List<Map<String, String>>) connMap
						.get("connList");
				System.out.println("zzz====="+list);
				// A first row holding the key "getCashTicketList" marks "no tickets" rather than a
				// real row. On page 0 it shows the empty view; on later pages it steps page
				// back and stops the indicators.
				if (list.get(0).containsKey("getCashTicketList") && page == 0) {
					relat_nodata.setVisibility(View.VISIBLE);
					cashticket_xlv.setVisibility(View.GONE);
				} else if (list.get(0).containsKey("getCashTicketList")) {
					page--;
					handler.sendEmptyMessage(ADAPTER_REFUSH);
				} else {
					// getBean must run before adapterDeal so the adapter's first draw already
					// holds the new rows.
					getBean(list);
					adapterDeal();
					relat_nodata.setVisibility(View.GONE);
					cashticket_xlv.setVisibility(View.VISIBLE);
				}

			}
		}

		public void getDataError(Context context, String methodName) {
			System.out.println("=======getDataError");
			if (page != 0) {
				page--;
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);

		}

	};
	/**
	 * Converts each row map into a CashTicketBean. Page 0 clears the list first, so a refresh
	 * replaces the data while later pages append. A key missing from a row gives a null field in
	 * the bean.
	 */
	private void getBean(List<Map<String, String>> list){
		if (page == 0) {
			this.list.clear();			
		}
		for(int i=0;i<list.size();i++){
			Map<String, String> map=list.get(i);
			String DEPT_ID=map.get("DEPT_ID");
			String user_name=map.get("user_name");
			String D_GQSJ=map.get("D_GQSJ");
			String USER_ID=map.get("USER_ID");
			String N_ZJJE=map.get("N_ZJJE");
			String D_ZJSJ=map.get("D_ZJSJ");
			String N_AWARDID=map.get("N_AWARDID");
			String sjName=map.get("sjName");
			String N_PAST=map.get("N_PAST");
			String sjId=map.get("sjId");
			String PICNAME=map.get("PICNAME");
			String N_ZJLXID=map.get("N_ZJLXID");
			String quanma=map.get("quanma");
			CashTicketBean bean=new  CashTicketBean(DEPT_ID, user_name, D_GQSJ, USER_ID, N_ZJJE, D_ZJSJ, N_AWARDID, sjName, N_PAST, sjId, PICNAME, N_ZJLXID,quanma);
			this.list.add(bean);
		}
	}

	/** 用来初始列表数据 ,第一点初始信息设置完毕，建立的set判断 */
	private void adapterDeal() {
		// The adapter is created only once. Later loads reuse it because it shares the same list.
		if (adapter == null) {
			adapter = new CashTicketAdapter(this.list,this);
			cashticket_xlv.setAdapter(adapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the activity. Every wsh callback that sends ADAPTER_REFUSH funnels its list updates through
	 * here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADAPTER_REFUSH:
				cashticket_xlv.stopLoadMore();
				cashticket_xlv.stopRefresh();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;

			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cashticket_back:
			this.finish();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onRefresh() {
		// Resetting page to 0 makes getBean clear the old rows when the response arrives.
		page = 0;
		getCashTicketList();		
	}

	@Override
	public void onLoadMore() {
		// For example, page 2 becomes 3 before the request. If the answer is empty or fails, wsh
		// sets it back to 2.
		page++;
		getCashTicketList();		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
		System.out.println("zzz====="+"iiiiii====="+i);
		// 列表头部占一个位置
		CashTicketBean bean=this.list.get(i-1);
		// In selection mode the chosen bean goes back to the caller with result code 10066 and
		// this screen closes. Otherwise the detail screen opens for the bean's department id.
		if(StrUtils.isNotNull(duogedept_id)){
			Intent data = new Intent();
			data.putExtra("CashBean", bean);
			this.setResult(10066, data);
			this.finish();
		}else{
			Intent intent=new Intent(this,CashTicketDetailActivity.class);
			intent.putExtra("SJDept_id", bean.getDept_id());
			startActivity(intent);
		}	
	}
	
	
	/**
	 * Draws one ticket per entry of the shared bean list. The row count comes straight from that
	 * list.
	 */
	class CashTicketAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<CashTicketBean> beans = new ArrayList<CashTicketBean>();

		public CashTicketAdapter(ArrayList<CashTicketBean> beans, Context context) {
			this.context = context;
			this.beans = beans;
		}

		@Override
		public int getCount() {
			return beans != null ? beans.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row layout is inflated only when no recycled view is offered. Recycled rows
			// reuse the ViewHolder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.cashticket_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_cash = (TextView) convertView.findViewById(R.id.tv_cash);
				viewHolder.tv_cash1 = (TextView) convertView.findViewById(R.id.tv_cash1);
				viewHolder.tv_cash2 = (TextView) convertView.findViewById(R.id.tv_cash2);
				viewHolder.tv_cash3 = (TextView) convertView.findViewById(R.id.tv_cash3);
				viewHolder.tv_cash4 = (TextView) convertView.findViewById(R.id.tv_cash4);
				viewHolder.tv_cash5 = (TextView) convertView.findViewById(R.id.tv_cash5);
				viewHolder.tv_hexiao = (TextView) convertView.findViewById(R.id.tv_hexiao);
				viewHolder.linear_cashticket = (LinearLayout) convertView.findViewById(R.id.linear_cashticket);
				viewHolder.cash_image = (ImageView) convertView.findViewById(R.id.cash_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The position tag identifies the row, and clicks go to the activity's onClick. The
			// cast only works because context is CashTicketActivity, which implements
			// View.OnClickListener.
			viewHolder.tv_hexiao.setTag(position);
			viewHolder.tv_hexiao.setOnClickListener((View.OnClickListener) context);
			CashTicketBean bean = beans.get(position);
			viewHolder.tv_cash.setText("券码:"+bean.getQuanma());
			viewHolder.tv_cash1.setText(bean.getSjname());
			viewHolder.tv_cash3.setText("有效日期:"+datesplit(bean.getD_gqsj()) );
			viewHolder.tv_cash4.setText("¥"+bean.getN_zjje());
			viewHolder.tv_cash5.setText("现金券");
			// Backgrounds cycle through five drawables by position. For example, position 7 gives
			// 7 % 5 = 2, which selects yhj_3.
			switch (position % 5) {
			case 0:
				viewHolder.linear_cashticket.setBackgroundResource(R.drawable.yhj_1);
				break;
			case 1:
				viewHolder.linear_cashticket.setBackgroundResource(R.drawable.yhj_2);
				break;
			case 2:
				viewHolder.linear_cashticket.setBackgroundResource(R.drawable.yhj_3);
				break;
			case 3:
				viewHolder.linear_cashticket.setBackgroundResource(R.drawable.yhj_4);
				break;
			case 4:
				viewHolder.linear_cashticket.setBackgroundResource(R.drawable.yhj_lan);
				break;
			}
			ImgUtil.img(bean.getPicname(),viewHolder.cash_image);
			return convertView;
		}

		class ViewHolder {
			TextView tv_cash,tv_cash1,tv_cash2,tv_cash3, tv_cash4, tv_cash5,tv_hexiao;
			LinearLayout linear_cashticket;
			ImageView cash_image;
		}
	}
	/**
	 * Returns the text before the first space. For example, "X Y" gives "X". A value that
	 * StrUtils.isNotNull rejects gives "". The detail screen also uses it.
	 */
	public static String datesplit(String data){
		String  string="";
		if(StrUtils.isNotNull(data)){
		  string=data.split(" ")[0];
		}
		return string;
		
	}
}
