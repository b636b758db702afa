/*
 * Shows a paged, pull-to-refresh list of the stored user's return and refund orders. Requests go
 * out through CurrencyTask, and replies come back to the WebServicesHandler wsh. onCreate reads
 * the user and department ids, then asks for page 0; onRefresh resets the page and onLoadMore
 * advances it, and failure callbacks step it back. A delete tap queues the tapped bean and sends a
 * status update, and every reply or failure for that update removes one queue entry, so replies
 * pair with taps in sending order. All visible changes go through the handler message that ends
 * XListView loading and notifies the adapter.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import com.gs.DataBean.ReturnOrderBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.XListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ReturnOrderActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener ,AdapterView.OnItemClickListener{
	private TextView tv_titletext;
	//请求第几页
	private int page = 0;
	//每页请求的消息条数
	private int count=20;
	private String user_id,dept_id;
	//列表
	private XListView returnorder_xlv;
	/**
	 * What the single handler case receives: it stops both XListView indicators and redraws the
	 * adapter.
	 */
	private final int ADAPTER_REFUSH = 0X7B;
	/**
	 * The adapter keeps this same list reference, so clearing, adding or removing here shows after
	 * notifyDataSetChanged.
	 */
	private ArrayList<ReturnOrderBean> list = new ArrayList<ReturnOrderBean>();
	private RelativeLayout relat_nodata;
	private ReturnOrderAdapter adapter;
	/**
	 * Position of the most recently tapped delete button, read from that button's tag.
	 */
	private int index;
	// Rows whose delete request is still out, in the order the requests were sent.
	private final LinkedList<ReturnOrderBean> deleting = new LinkedList<ReturnOrderBean>();
	
	/**
	 * Created with no looper argument, so it binds to the thread that builds the activity, and its
	 * messages run there.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ADAPTER_REFUSH:
				returnorder_xlv.stopLoadMore();
				returnorder_xlv.stopRefresh();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};
	WebServicesHandler wsh = new WebServicesHandler(this) {
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String MethodNames) {
			// Row 0 of the reply is a header that may carry a "count" total; order rows start at
			// index 1.
			if ("getSjRefundDingdan".equals(MethodNames)) {
				List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("====="+list);
				// A count of "0" switches to the no-data view; otherwise the title shows the
				// total, e.g. "7" gives the title text followed by 退换记录(7).
				if (list.get(0).containsKey("count")) {
					String returnordercount = list.get(0).get("count");
					if(returnordercount.equals("0")){
						relat_nodata.setVisibility(View.VISIBLE);
						returnorder_xlv.setVisibility(View.GONE);
					}
					tv_titletext.setText(StrUtils.getstringtext(ReturnOrderActivity.this, R.string.tuihuanjilu)+"退换记录"+"("+returnordercount+")");
				}
				getBean(list);
				adapterDeal();
				// Restores the list view unless the header reported a count of "0", e.g. a count
				// of "3" or no count at all hides relat_nodata.
				if (!(list.get(0).containsKey("count") && "0".equals(list.get(0).get("count")))) {
					relat_nodata.setVisibility(View.GONE);
					returnorder_xlv.setVisibility(View.VISIBLE);
				}
				} else if ("update_Ddzt_djz1".equals(MethodNames)) {
			    List<Map<String, String>> lists = (List<Map<String, String>>) connMap.get("connList");
				// The queue is polled before the result is checked, so a failed delete still drops
				// its entry and later replies stay paired with later taps.
				ReturnOrderBean deleted = deleting.poll();
				// Success is read from the first row's string form containing "true".
				if (lists.get(0).toString().contains("true")) {
					// Removes the row whose delete button was tapped when this request went out.
					list.remove(deleted);
					handler.sendEmptyMessage(ADAPTER_REFUSH);
				}
			  }
			
		}

		@Override
		public void noInfos(Context context, String MethodNames) {
			System.out.println("======noInfos");
			// The page rollback below runs for every method name, delete replies included.
			if ("update_Ddzt_djz1".equals(MethodNames)) {
				deleting.poll();
			}
			// An empty later page steps page back so the next load-more asks for the same page
			// again; an empty page 0 shows the no-data view.
			if (page != 0) {
				page--;
				handler.sendEmptyMessage(ADAPTER_REFUSH);
			} else {
				relat_nodata.setVisibility(View.VISIBLE);
				returnorder_xlv.setVisibility(View.GONE);
			}
		}

		@Override
		public void netWorkError(Context context, String MethodNames) {
			System.out.println("=======netWorkError");
			requestFailed(MethodNames);
		}

		@Override
		public void getDataError(Context context, String MethodNames) {
			System.out.println("=======getDataError");
			requestFailed(MethodNames);
		}
	};
	/**
	 * Handles both network and data errors. For the list request, the onLoadMore increment is
	 * undone (page 2 failing leaves 1, so the next load-more retries 2), and the refresh message
	 * still stops the indicators. For a delete, the oldest pending row is dropped from the queue.
	 */
	private void requestFailed(String MethodNames) {
		if ("getSjRefundDingdan".equals(MethodNames)) {
			if (page != 0) {
				page--;
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);
		} else if ("update_Ddzt_djz1".equals(MethodNames)) {
			deleting.poll();
		}
	}
	/**
	 * Page 0 replaces the contents and later pages append to them; the loop starts at 1 to skip
	 * the header row. The creation time is read from the D_CJSJ key.
	 */
	private void getBean(List<Map<String, String>> list2) {
		if (page == 0) {
			list.clear();
			
		}
		for(int i=1;i<list2.size();i++){
			ReturnOrderBean bean = null;
			Map<String, String> map = list2.get(i);
			String N_DCFS = map.get("N_DCFS");
			String N_DDZTID = map.get("N_DDZTID");
			String N_SJFK = map.get("N_SJFK");
			String N_DINGDANID = map.get("N_DINGDANID");
			String N_FASTORDER = map.get("N_FASTORDER");
			String N_ZFFSID = map.get("N_ZFFSID");
			String N_CJSJ = map.get("D_CJSJ");
			String N_ZCFS = map.get("N_ZCFS");
			bean = new ReturnOrderBean(N_DCFS,N_DDZTID,N_SJFK,N_DINGDANID,N_FASTORDER,N_ZFFSID,N_CJSJ,N_ZCFS);
			list.add(bean);
		}
		
	}

	/**
	 * The adapter is created and bound only on the first reply; later replies just trigger the
	 * refresh message.
	 */
	private void adapterDeal() {
		if (adapter == null) {
			adapter = new ReturnOrderAdapter(list,this);
			returnorder_xlv.setAdapter(adapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_returnorder);
		findview();
		getUser_2();
		getSjRefundDingdan();
	}
	private void findview() {
		findViewById(R.id.returnorder_back).setOnClickListener(this);
		tv_titletext = (TextView) findViewById(R.id.tv_titletext);
		relat_nodata = (RelativeLayout) findViewById(R.id.relat_nodata);
		returnorder_xlv = (XListView) findViewById(R.id.returnorder_xlv);
		returnorder_xlv.setPullLoadEnable(true);// 设置可以上拉加载更多
		returnorder_xlv.setPullRefreshEnable(true);
		returnorder_xlv.setXListViewListener(this);
		returnorder_xlv.setHeadViewVisible(true);
		returnorder_xlv.setIsHasData(true);
		returnorder_xlv.setOnItemClickListener(this);
		returnorder_xlv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When the last visible position reaches count minus 2, load-more and its footer
				// are switched back on.
				if (view.getLastVisiblePosition() == view.getCount() - 2) {
					returnorder_xlv.setPullLoadEnable(true);
					returnorder_xlv.setFootViewVisible(true);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				 // With more than 2 rows all fitting on screen, the footer is hidden and the list
				 // is marked as having no more data.
				 if (totalItemCount > 2) {
					 if (totalItemCount == visibleItemCount) {
						 returnorder_xlv.setFootViewVisible(false);
						 returnorder_xlv.setIsHasData(false);
						 }
				}
			}
		});
	}
	/**
	 * Must run before any request, since both ids are sent as request parameters.
	 */
	private void getUser_2() {
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");

	}
	
	/**
	 * Parameters are added in this order: page, page size, user id, department id, "3", then null.
	 */
	private void getSjRefundDingdan() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", count);
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", "3");
		servicesParameters.put("String", null);
		setData(servicesParameters,"getSjRefundDingdan");
	}
	/**
	 * Sends the order id, the user id and "5" as the new status value for that order.
	 */
	private void update_ddzt(String ddid) {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", ddid);
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", "5");
		setData(servicesParameters,"update_Ddzt_djz1");
	}
	/**
	 * When online, runs the request and delivers the result to wsh. When offline, hides any
	 * progress dialog, opens NetworkPromptActivity and finishes this activity.
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh, this) {
			}.execute();
		} else {
			// 网络未连接时，显示网络设置提示框
			ProgressUtil.hide();
			Intent intentd = new Intent(this, NetworkPromptActivity.class);
			startActivity(intentd);
			ReturnOrderActivity.this.finish();
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnorder_back:
			finish();
			break;
		case R.id.tv_shanchu:
			// The tag is the row position set in getView. The bean is queued before the request
			// goes out, so the reply handler can find it.
			index = (Integer) v.getTag();
			ReturnOrderBean returnorderbean = list.get(index);
			deleting.add(returnorderbean);
			update_ddzt(returnorderbean.getN_dingdanid());
			break;
		default:
			break;
		}
	}
	@Override
	public void onRefresh() {
		// Resetting to 0 makes getBean clear the list when the reply arrives.
		page = 0;
		getSjRefundDingdan();
	}

	@Override
	public void onLoadMore() {
		page ++;
		getSjRefundDingdan();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one to turn the list position into a list index, e.g. position 1 opens the
		// first bean.
		ReturnOrderBean bean = list.get(position-1);
		Intent intent = new Intent(ReturnOrderActivity.this, DingDanXingQing.class);
		String ddid = bean.getN_dingdanid();
		intent.putExtra("ddid", ddid);
		startActivity(intent);
	}
	/**
	 * Renders the beans of the shared list into returnorder_item rows.
	 */
	class ReturnOrderAdapter extends BaseAdapter {
		private ArrayList<ReturnOrderBean> listMap = new ArrayList<ReturnOrderBean>();
		private Context context;
		public ReturnOrderAdapter(ArrayList<ReturnOrderBean> list,
				Context context) {
			super();
			this.context = context;
			this.listMap = list;
		}

		@Override
		public int getCount() {
			// A null list reports zero rows instead of failing.
			return listMap != null ? listMap.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return listMap.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			// A fresh holder is built each call and discarded when a recycled view already carries
			// one.
			ViewHolder holder = new ViewHolder();
			if (arg1 == null) {
				arg1 = LayoutInflater.from(context).inflate(R.layout.returnorder_item, null);
				holder.im_diandantupian = (ImageView) arg1.findViewById(R.id.im_diandantupian);
				holder.tv_dingdanhao = (TextView) arg1.findViewById(R.id.tv_dingdanhao);
				holder.tv_riqi = (TextView) arg1.findViewById(R.id.tv_riqi);
				holder.tv_zhuantai = (TextView) arg1.findViewById(R.id.tv_zhuantai);
				holder.tv_N_TABLENUMBER = (TextView) arg1.findViewById(R.id.tv_N_TABLENUMBER);
				holder.tv_shanchu = (TextView) arg1.findViewById(R.id.tv_shanchu);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}
			// The tag and listener are set on every call because a recycled view still holds the
			// previous row's position. The cast needs the context to be this activity.
			holder.tv_shanchu.setTag(position);
			holder.tv_shanchu.setOnClickListener((View.OnClickListener) context);
			ReturnOrderBean bean = listMap.get(position);
			// An N_DCFS of "2" or "3" picks one image at a fixed 150x130 size; any other value
			// picks the other image.
			if(bean.getN_dcfs().equals("2")||bean.getN_dcfs().equals("3")){
				holder.im_diandantupian.setImageResource(R.drawable.dddntb);
				holder.im_diandantupian.setLayoutParams(new LinearLayout.LayoutParams(150, 130));
			}else{
				holder.im_diandantupian.setImageResource(R.drawable.heziguan);
			}
			holder.tv_dingdanhao.setText(bean.getN_dingdanid());
			// Drops everything from the first dot on, e.g. "12:30:05.0" shows as "12:30:05".
			if (bean.getN_cjsj().contains(".0")) {
				String[] sj = bean.getN_cjsj().split("[.]");
				holder.tv_riqi.setText(sj[0]);
			}else {
				holder.tv_riqi.setText(bean.getN_cjsj());
			}
			holder.tv_zhuantai.setText(checkddzt(bean.getN_ddztid()));
			return arg1;
		}

		class ViewHolder {
			ImageView im_diandantupian ;
			//订单号
			TextView tv_dingdanhao;
			//订单时间
			TextView tv_riqi;
			//订单状态
			TextView tv_zhuantai;
			//桌号
			TextView tv_N_TABLENUMBER;
			//删除
			TextView tv_shanchu;
		}
		/**
		 * Maps status ids "3", "5", "6", "7" and "11" to labels; null, empty or any other id gives
		 * an empty string.
		 */
		private String checkddzt(String ddzt) {
			String ddzts = "";
			if (StrUtils.isNotNull(ddzt)) {
				if (ddzt.equals("5")) {
					ddzts = "已经退款";
				} else if (ddzt.equals("3")) {
					ddzts = "申请退款";
				}else if(ddzt.equals("6")){
					ddzts = "申请退货";
				}else if(ddzt.equals("7")){
					ddzts = "商家同意退货";
				}else if(ddzt.equals("11")){
					ddzts = "退货完成";
				}
			}
			return ddzts;
		}
	}
}
