/*
 * Shows the user's red envelopes in a paged pull-to-refresh list with three status tabs, and can
 * hand a chosen envelope back to the screen that opened it. onCreate reads an optional order
 * total, loads the stored user values, wires the views and requests the first page. redpacketList
 * builds the request and setData runs it through CurrencyTask, which reports back to wsh. On
 * success, getBean fills the shared list and adapterDeal posts a refresh message to handler. The
 * fields page, type, list and zongjine are shared by the request code, the callbacks, the adapter
 * and the click handlers.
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
import android.widget.Toast;

import com.gs.DataBean.RedEnvelopesBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FKG_RedEnvelopesActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener {

	private XListView redenvelopes_xlv;//红包xlistview
	private String user_id;//用户id
	/**
	 * Zero-based page number: onLoadMore raises it before a request, and the callbacks lower it
	 * again when a later page fails or comes back empty, so it stays on the last page that loaded.
	 */
	private int page=0;//起始页码
	private int count=20;//每页数量
	private VirtualOrderAdapter adapter;//红包历史适配器
	private String dept_id;//机构id
	private String n_roleid = "";
	/**
	 * Message code handled by handler to end the pull animations and redraw the rows.
	 */
	private final int ADAPTER_REFUSH = 123;
	private int type = 1;//红包状态，1是未使用，2是已使用，3是已过期
	private LinearLayout linear_weishiyong,linear_yishiyong,linear_yiguoqi;//未使用，已使用，已过期
	/**
	 * tv and tv1 hold the tab views in the order unused, used, expired, so a tab's index is type
	 * minus one; init walks both lists by the same index, so they must stay the same length.
	 */
	private ArrayList<TextView> tv = new ArrayList<TextView>();
	private ArrayList<TextView> tv1 = new ArrayList<TextView>();
	private TextView tv_weishiyong,tv_yishiyong,tv_yiguoqi,tv_weishiyong1,tv_yishiyong1,tv_yiguoqi1;
	private ImageView iv_pingtailinquan;//平台排券
	/**
	 * 0 means no order total was passed in; getView and onItemClick both read 0 as "not picking",
	 * so limits then affect neither row colour nor taps.
	 */
	private float zongjine = 0;//总金额
	private RelativeLayout relat_nodata;//无数据页面
	private int index;
	/**
	 * The adapter is given this same ArrayList, so changes made by getBean show after
	 * notifyDataSetChanged without setting a new adapter.
	 */
	private ArrayList<RedEnvelopesBean> list = new ArrayList<RedEnvelopesBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redenvelopes_activity);
		MapApps.addActivity(this);
		// The extra arrives as a string; a non-numeric value would make parseFloat throw here.
		String allprice = getIntent().getStringExtra("zongjine");
		if (StrUtils.isNotNull(allprice)) {
			zongjine = Float.parseFloat(allprice);
		}
		// Must run before redpacketList, because user_id is sent with the request.
		getUser_2();
		findview();//初始化
		redpacketList();//获取红包信息
	}

	private void findview() {
		findViewById(R.id.redenvelopes_back).setOnClickListener(this);
		relat_nodata = (RelativeLayout) findViewById(R.id.relat_nodata);
		iv_pingtailinquan = (ImageView) findViewById(R.id.iv_pingtailinquan);
		iv_pingtailinquan.setOnClickListener(this);
		linear_weishiyong = (LinearLayout) findViewById(R.id.linear_weishiyong);
		linear_yishiyong = (LinearLayout) findViewById(R.id.linear_yishiyong);
		linear_yiguoqi = (LinearLayout) findViewById(R.id.linear_yiguoqi);
		linear_weishiyong.setOnClickListener(this);
		linear_yishiyong.setOnClickListener(this);
		linear_yiguoqi.setOnClickListener(this);
		tv_weishiyong = (TextView) findViewById(R.id.tv_weishiyong);
		tv_yishiyong = (TextView) findViewById(R.id.tv_yishiyong);
		tv_yiguoqi = (TextView) findViewById(R.id.tv_yiguoqi);
		tv.add(tv_weishiyong);
		tv.add(tv_yishiyong);
		tv.add(tv_yiguoqi);
		tv_weishiyong1 = (TextView) findViewById(R.id.tv_weishiyong1);
		tv_yishiyong1 = (TextView) findViewById(R.id.tv_yishiyong1);
		tv_yiguoqi1 = (TextView) findViewById(R.id.tv_yiguoqi1);
		tv1.add(tv_weishiyong1);
		tv1.add(tv_yishiyong1);
		tv1.add(tv_yiguoqi1);
		
		redenvelopes_xlv = (XListView) findViewById(R.id.redenvelopes_xlv);
		redenvelopes_xlv.setPullLoadEnable(true);
		redenvelopes_xlv.setPullRefreshEnable(true);
		redenvelopes_xlv.setXListViewListener(this);
		redenvelopes_xlv.setHeadViewVisible(true);
		redenvelopes_xlv.setIsHasData(true);
		
		redenvelopes_xlv.setOnItemClickListener(this);
		redenvelopes_xlv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When the scroll state changes and the last visible position is two short of the
				// row count, load-more and the footer are turned back on.
				if (view.getLastVisiblePosition() == view.getCount() - 2 ) {
					redenvelopes_xlv.setPullLoadEnable(true);
					redenvelopes_xlv.setFootViewVisible(true);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// When more than two rows exist and all of them fit on screen, the footer and the
				// has-data flag are switched off, so a short list shows no load-more footer.
				if (totalItemCount>2 && visibleItemCount == totalItemCount) {
					redenvelopes_xlv.setFootViewVisible(false);
					redenvelopes_xlv.setIsHasData(false);
				}
			}
		});
	}
	
	private void getUser_2() {
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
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
	 * 红包列表
	 */
	private void redpacketList(){
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();//获取参数包
		// Entries are added in a fixed sequence (page, page size, user id, status, title), and
		// several share the same type key.
		servicesParameters.put("Integer", page);//查询列表限制开始页数
		servicesParameters.put("Integer", count);//查询列表限制页尺寸
		servicesParameters.put("String", user_id);//查询我的用户id
		servicesParameters.put("Integer", type);//查询红包的使用情况，1=未使用，2=已使用，3=已过期
		servicesParameters.put("String", null);//通过标题查询
		setData(servicesParameters,"redpacketList");
	}

	/**
	 * Callbacks for the list request. Each one that runs when page is above 0 steps page back, so
	 * the next load-more asks for the same page again.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {

		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String startMethodName) {
			
			if("redpacketList".equals(startMethodName)){
				List<Map<String , String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("===redpacketList=新人送红包====="+list);
				// A first row that carries the "redpacketList" key marks an empty result. On page
				// 0 that means the no-data view. On a later page the list keeps what it has,
				// page steps back and the pull animations are ended.
				if (list.get(0).containsKey("redpacketList") && FKG_RedEnvelopesActivity.this.page==0) {
					relat_nodata.setVisibility(View.VISIBLE);
					redenvelopes_xlv.setVisibility(View.GONE);
				}else if (list.get(0).containsKey("redpacketList")) {
					FKG_RedEnvelopesActivity.this.page--;
					handler.sendEmptyMessage(ADAPTER_REFUSH);
				}else{
					// The list is filled before adapterDeal posts the refresh, so the redraw
					// already sees the new rows.
					getBean(list);
					adapterDeal();
					relat_nodata.setVisibility(View.GONE);
					redenvelopes_xlv.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void netWorkError(Context context, String startMethodName) {
			System.out.println("=======netWorkError");
			if (FKG_RedEnvelopesActivity.this.page != 0) {
				FKG_RedEnvelopesActivity.this.page--;
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);
			Toast.makeText(FKG_RedEnvelopesActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context context, String startMethodName) {
			System.out.println("=======getDataError");
			if (FKG_RedEnvelopesActivity.this.page != 0) {
				FKG_RedEnvelopesActivity.this.page--;
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);
			Toast.makeText(FKG_RedEnvelopesActivity.this, "获取数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void noInfos(Context context, String startMethodName) {
			System.out.println("======noInfos");
			if (FKG_RedEnvelopesActivity.this.page != 0) {
				FKG_RedEnvelopesActivity.this.page--;
				handler.sendEmptyMessage(ADAPTER_REFUSH);
			}else{
				relat_nodata.setVisibility(View.VISIBLE);
				redenvelopes_xlv.setVisibility(View.GONE);
			}
		}};
	
	/**
	 * Page 0 replaces the list and later pages append to it: after a 20-row page 0, a 20-row page
	 * 1 makes 40 entries. A key missing from a row leaves that bean field null.
	 */
	private void getBean(List<Map<String , String>> connList) {
		if (page==0) {
			list.clear();
		}
		for (int i = 0; i < connList.size(); i++) {
			Map<String, String> map = connList.get(i);
			String id = map.get("id");//红包id
			String title = map.get("title");//红包标题
			String start = map.get("start");//开始时间
			String endtime = map.get("endtime");//结束时间
			String money = map.get("money");//红包金额
			String limit = map.get("limit");//消费多少金额，才可以使用
			String order_id = map.get("order_id");//订单id
			RedEnvelopesBean bean = new RedEnvelopesBean(id, title, start, endtime, money, limit, order_id);
			list.add(bean);
		}
	}
	
	/**
	 * Built during construction with the no-argument constructor, so it is bound to that thread's
	 * looper and its messages run there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADAPTER_REFUSH:
				redenvelopes_xlv.stopLoadMore();
				redenvelopes_xlv.stopRefresh();
				if(adapter!=null)
					adapter.notifyDataSetChanged();
				break;
				default:
				break;
			}
		}
	};
	
	/**
	 * Creates the adapter once, on the first non-empty result, over the shared list. Later calls
	 * only post the refresh message.
	 */
	private void adapterDeal() {
		if (adapter==null) {
			adapter = new VirtualOrderAdapter(list,FKG_RedEnvelopesActivity.this);
			redenvelopes_xlv.setAdapter(adapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}

	/**
	 * Reads the outer type and zongjine at draw time, so row colours follow whichever tab is
	 * selected at the moment.
	 */
	class VirtualOrderAdapter extends BaseAdapter{
		private Context context;
		private ArrayList<RedEnvelopesBean> listMap = new ArrayList<RedEnvelopesBean>();
		
		public VirtualOrderAdapter(ArrayList<RedEnvelopesBean> listMap,Context context){
			this.context = context;
			this.listMap  = listMap;
		}
		@Override
		public int getCount() {
			return listMap != null ? listMap.size():0;
		}
		@Override
		public Object getItem(int position) {
			return listMap.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Holder stored in the row's tag, so recycled rows skip the findViewById lookups.
		 */
		class hoder{
			TextView tv_envelopes,tv_envelopes1,tv_envelopes2,tv_envelopes3;
			LinearLayout linear_envelopes;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			hoder hoder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.redenvelopes_item, null);
				hoder = new hoder();
				hoder.tv_envelopes = (TextView) convertView.findViewById(R.id.tv_envelopes);
				hoder.tv_envelopes1 = (TextView) convertView.findViewById(R.id.tv_envelopes1);
				hoder.tv_envelopes2 = (TextView) convertView.findViewById(R.id.tv_envelopes2);
				hoder.tv_envelopes3 = (TextView) convertView.findViewById(R.id.tv_envelopes3);
				hoder.linear_envelopes = (LinearLayout) convertView.findViewById(R.id.linear_envelopes);
				convertView.setTag(hoder);
			}else{
				hoder = (hoder) convertView.getTag();
			}
			RedEnvelopesBean bean = listMap.get(position);
			// limit is parsed as a float for the colour test, so a non-numeric limit would throw
			// here.
			float limit = Float.valueOf(bean.getLimit());
			hoder.tv_envelopes.setText(bean.getMoney());
			hoder.tv_envelopes1.setText("满"+bean.getLimit()+"元可用");
			hoder.tv_envelopes2.setText(bean.getStart()+"--"+bean.getEndtime());
			hoder.tv_envelopes3.setText(bean.getTitle());
			// Example on the unused tab with zongjine 150: a limit of 100 gets youhuiquan_cheng
			// and a limit of 200 gets youhuiquan_hui. With zongjine 0 every row gets
			// youhuiquan_cheng. Used rows get youhuiquan_lv and expired rows get youhuiquan_hui.
			if (type == 1) {
				if (zongjine != 0){
					if (zongjine >= limit) {
						hoder.linear_envelopes.setBackground(context.getResources().getDrawable(R.drawable.youhuiquan_cheng));
					}else {
						hoder.linear_envelopes.setBackground(context.getResources().getDrawable(R.drawable.youhuiquan_hui));
					}
				}else {
					hoder.linear_envelopes.setBackground(context.getResources().getDrawable(R.drawable.youhuiquan_cheng));
				}
			}else if (type == 2) {
				hoder.linear_envelopes.setBackground(context.getResources().getDrawable(R.drawable.youhuiquan_lv));
			}else if (type == 3) {
				hoder.linear_envelopes.setBackground(context.getResources().getDrawable(R.drawable.youhuiquan_hui));
			}
			return convertView;
		}
	}
	
	private void setData(WebServicesMap servicesParameters,
			String MethodNames) {
		// With no connection the request is not sent: the progress dialog is hidden and
		// NetworkPromptActivity is opened.
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh, this) {}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent=new Intent(this,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化tv状态
	 * @param pos
	 */
	private void init(int pos) {
		// Gives tab pos the fkg_lvcolor background and fkg_lvcolor text, and gives every other tab
		// a white background and black text.
		for (int i = 0; i < tv.size(); i++) {
			TextView tvs = tv.get(i);
			TextView tvs1 = tv1.get(i);
			if (i == pos) {
				tvs.setBackgroundColor(getResources().getColor(R.color.fkg_lvcolor));
				tvs1.setTextColor(getResources().getColor(R.color.fkg_lvcolor));
			}else {
				tvs.setBackgroundColor(getResources().getColor(R.color.white));
				tvs1.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.redenvelopes_back://返回
			finish();
			break;
		case R.id.linear_weishiyong://未使用
			// type and page are set before redpacketList reads them. page 0 makes getBean clear
			// the previous tab's rows when the new ones arrive.
			init(0);
			type = 1;
			page = 0;
			redpacketList();
			break;
		case R.id.linear_yishiyong://已使用
			init(1);
			type = 2;
			page = 0;
			redpacketList();
			break;
		case R.id.linear_yiguoqi://已过期
			init(2);
			type = 3;
			page = 0;
			redpacketList();
			break;
		case R.id.iv_pingtailinquan://平台排券
			Intent intent = new Intent(this,FKG_RedPingTaiActivity.class);
			// Opened with request code 99; onActivityResult only passes the result on to super.
			startActivityForResult(intent, 99);
			break;
		}
	}

	@Override
	public void onRefresh() {//下拉刷新
		// Resetting to page 0 makes a successful reply replace the list instead of appending to
		// it.
		page = 0;
		redpacketList();
	}

	@Override
	public void onLoadMore() {//上拉加载
		// Raised before the request is sent; the wsh callbacks lower it again if that page fails
		// or is empty.
		page++;
		redpacketList();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int i, long arg3) {
		// XListView puts its header row at position 0, so data index is i-1. Picking only works
		// on the unused tab when an order total was passed in: otherwise a tap does nothing. With zongjine
		// 150, a limit of 100 returns the bean under result code 333, and a limit of 200 shows the
		// toast.
		RedEnvelopesBean bean = list.get(i-1);
		if (zongjine != 0 && type == 1) {
			float limit = Float.valueOf(bean.getLimit());
			if (zongjine >= limit) {
				Intent intent = new Intent();
				intent.putExtra("bean", bean);
				setResult(333, intent);
				finish();
			}else {
				Toast.makeText(FKG_RedEnvelopesActivity.this, "您的消费金额不满足条件!", Toast.LENGTH_LONG).show();
			}
		}
	}

}
