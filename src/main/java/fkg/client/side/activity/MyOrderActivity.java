/*
 * Shows the orders of the user stored under USER_ID as a paged list fetched from a remote service,
 * filtered by a status tab, by typed search text or by the result of a separate filter screen.
 * Every reload sets page, type and strsousuo and then calls orderList, which passes the parameters
 * through setData to a CurrencyTask. The reply arrives in the wsh callbacks, getBean copies its
 * rows into list, and an ADAPTER_REFUSH message stops the list's loading indicators and redraws.
 * The inner adapter draws each order and sends its button clicks back to onClick, tagged with the
 * row position, where paying, confirming receipt or deleting starts. The fields page, type,
 * strsousuo, index and list are shared by all these paths, so a reply is handled with whatever
 * values they hold when it arrives.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.MyOrderBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;
import com.gs.view.XListView;
import com.gs.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//我的订单页面
public class MyOrderActivity extends Activity
		implements OnClickListener, IXListViewListener, OnItemClickListener, OnEditorActionListener {
	/**
	 * Pull-to-refresh list whose refresh and load-more gestures call onRefresh and onLoadMore.
	 * Item positions it reports are one higher than indexes into list.
	 */
	private XListView myorder_xlv;
	private LinearLayout linear_quanbu, linear_daifukuan, linear_diafahuo, linear_diashouhuo, linear_yiwancheng,
			linear_yiquxiao;
	private ImageView iv_cancel, search_sousuo;
	private TextView tv_quanbu, tv_daifukuan, tv_diafahuo, tv_diashouhuo, tv_yiwancheng, tv_yiquxiao;
	private TextView tv_quanbu1, tv_daifukuan1, tv_diafahuo1, tv_diashouhuo1, tv_yiwancheng1, tv_yiquxiao1;
	/**
	 * shouhuorenxm, shouhuorenhaoma and zffsname start as null, unlike the filter fields below,
	 * which start as empty strings. All of them are overwritten from the filter screen's result.
	 */
	private String user_id, dept_id, n_roleid, shouhuorenxm, shouhuorenhaoma, zffsname;

	/**
	 * Zero-based page index sent with orderList. onLoadMore raises it and the failure callbacks
	 * step it back, so a failed load-more asks for the same page next time.
	 */
	private int page = 0;// 页码
	/**
	 * Rows asked for per request, sent right after page.
	 */
	private int count = 20;// 每段加载数量
	/**
	 * Position of the row whose button was last clicked. The updateOrder reply removes
	 * list.get(index), so it must still point at that row when the reply comes.
	 */
	private int index;
	private RelativeLayout relat_nodata;
	/**
	 * The only message code the handler acts on.
	 */
	private final int ADAPTER_REFUSH = 123;
	/**
	 * Order type code sent to the server, taken from the order_type extra or set by a tab. It is
	 * not the tab index: tab 3 sends 5.
	 */
	private int type = 0;
	/**
	 * tv holds the views whose background marks the selected tab, and tv1 holds the labels whose
	 * text colour does. Both are filled in the same tab order in findview, so index i in each list
	 * belongs to tab i, which highlightTab relies on.
	 */
	private ArrayList<TextView> tv = new ArrayList<TextView>();
	private ArrayList<TextView> tv1 = new ArrayList<TextView>();
	/**
	 * order_id and status are set just before updateOrder. strsousuo is shared by typed search and
	 * the filter screen, so whichever writes last decides what orderList sends.
	 */
	private String order_id = "", order_type = "", strsousuo = "", status = "", guanjianci = "", dengluming = "",
			sjfwid = "", sjfwname = "", zffsid = "", kaishishijian = "", jieshushijian = "";
	private TextView tv_search_date, order_sousuo;
	/**
	 * Backing rows for the adapter, which keeps this same object. It is only cleared and appended
	 * to, never replaced, so notifyDataSetChanged sees the changes.
	 */
	private ArrayList<MyOrderBean> list = new ArrayList<MyOrderBean>();
	/**
	 * Created while the activity is constructed, so it handles messages on the main thread. Each
	 * ADAPTER_REFUSH ends both pull indicators whether or not new rows arrived, and redraws only
	 * once the adapter exists.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADAPTER_REFUSH:
				myorder_xlv.stopLoadMore();
				myorder_xlv.stopRefresh();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}

	};
	private EditText order_sreach;

	/**
	 * getUser_2 must run before findview, because findview reads order_type to pick the first
	 * highlighted tab. Both must run before orderList, which sends user_id and type.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder_activity);
		MapApps.addActivity(this);
		getUser_2();
		findview();
		orderList();
	}

	/**
	 * Binds the views, registers this activity as click, editor and list listener, and wires the
	 * search field, the six tabs and the list's scroll behaviour.
	 */
	private void findview() {
		findViewById(R.id.myorder_back).setOnClickListener(this);
		relat_nodata = (RelativeLayout) findViewById(R.id.relat_nodata);
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(this);
		tv_search_date = (TextView) findViewById(R.id.tv_search_date);
		search_sousuo = (ImageView) findViewById(R.id.search_sousuo);
		search_sousuo.setOnClickListener(this);
		order_sreach = (EditText) findViewById(R.id.order_sreach);
		order_sreach.setOnEditorActionListener(this);
		// Keeps strsousuo equal to the typed text on every edit, without reloading. The reload
		// waits for the search key or the order_sousuo button.
		order_sreach.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String text = String.valueOf(arg0);
				if (StrUtils.isNotNull(text)) {
					strsousuo = text;
				} else {
					strsousuo = "";
				}
			}
		});
		order_sousuo = (TextView) findViewById(R.id.order_sousuo);
		order_sousuo.setOnClickListener(this);

		linear_quanbu = (LinearLayout) findViewById(R.id.linear_quanbu);
		linear_daifukuan = (LinearLayout) findViewById(R.id.linear_daifukuan);
		linear_diafahuo = (LinearLayout) findViewById(R.id.linear_diafahuo);
		linear_diashouhuo = (LinearLayout) findViewById(R.id.linear_diashouhuo);
		linear_yiwancheng = (LinearLayout) findViewById(R.id.linear_yiwancheng);
		linear_yiquxiao = (LinearLayout) findViewById(R.id.linear_yiquxiao);
		linear_quanbu.setOnClickListener(this);
		linear_daifukuan.setOnClickListener(this);
		linear_diafahuo.setOnClickListener(this);
		linear_diashouhuo.setOnClickListener(this);
		linear_yiwancheng.setOnClickListener(this);
		linear_yiquxiao.setOnClickListener(this);

		tv_quanbu = (TextView) findViewById(R.id.tv_quanbu);
		tv_daifukuan = (TextView) findViewById(R.id.tv_daifukuan);
		tv_diafahuo = (TextView) findViewById(R.id.tv_diafahuo);
		tv_diashouhuo = (TextView) findViewById(R.id.tv_diashouhuo);
		tv_yiwancheng = (TextView) findViewById(R.id.tv_yiwancheng);
		tv_yiquxiao = (TextView) findViewById(R.id.tv_yiquxiao);

		tv.add(tv_quanbu);
		tv.add(tv_daifukuan);
		tv.add(tv_diafahuo);
		tv.add(tv_diashouhuo);
		tv.add(tv_yiwancheng);
		tv.add(tv_yiquxiao);

		tv_quanbu1 = (TextView) findViewById(R.id.tv_quanbu1);
		tv_daifukuan1 = (TextView) findViewById(R.id.tv_daifukuan1);
		tv_diafahuo1 = (TextView) findViewById(R.id.tv_diafahuo1);
		tv_diashouhuo1 = (TextView) findViewById(R.id.tv_diashouhuo1);
		tv_yiwancheng1 = (TextView) findViewById(R.id.tv_yiwancheng1);
		tv_yiquxiao1 = (TextView) findViewById(R.id.tv_yiquxiao1);

		tv1.add(tv_quanbu1);
		tv1.add(tv_daifukuan1);
		tv1.add(tv_diafahuo1);
		tv1.add(tv_diashouhuo1);
		tv1.add(tv_yiwancheng1);
		tv1.add(tv_yiquxiao1);

		myorder_xlv = (XListView) findViewById(R.id.myorder_xlv);
		myorder_xlv.setPullLoadEnable(true);
		myorder_xlv.setPullRefreshEnable(true);
		myorder_xlv.setXListViewListener(this);
		myorder_xlv.setHeadViewVisible(true);
		myorder_xlv.setIsHasData(true);
		myorder_xlv.setOnItemClickListener(this);
		// Turns the list footer and load-more on or off depending on how much of the list is on
		// screen.
		myorder_xlv.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling settles with the last visible row one short of the list's end,
				// load-more and the footer are switched back on.
				if (view.getLastVisiblePosition() == (view.getCount() - 2)) {
					myorder_xlv.setPullLoadEnable(true);
					myorder_xlv.setFootViewVisible(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// If every row already fits on screen and there are more than two, the footer is
				// hidden and the list is told there is no more data.
				if (totalItemCount > 2) {
					if (visibleItemCount == totalItemCount) {
						myorder_xlv.setFootViewVisible(false);
						myorder_xlv.setIsHasData(false);
					}
				}
			}

		});

		// Only codes 1, 2, 5 and 6 highlight a tab here. With no extra, or with any other code, no
		// tab starts highlighted, though type still holds the parsed code.
		if (StrUtils.isNotNull(order_type)) {
			if (order_type.equals("1")) {
				highlightTab(1);
			} else if (order_type.equals("2")) {
				highlightTab(2);
			} else if (order_type.equals("5")) {
				highlightTab(3);
			} else if (order_type.equals("6")) {
				highlightTab(4);
			}
		}
	}

	/**
	 * Reads the stored user values and the optional order_type extra. A non-empty extra must be a
	 * decimal integer, or parseInt throws and onCreate fails.
	 */
	private void getUser_2() {
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
		order_type = getIntent().getStringExtra("order_type");
		if (StrUtils.isNotNull(order_type)) {
			type = Integer.parseInt(order_type);
		}
	}

	// 回车搜索
	@Override
	public boolean onEditorAction(TextView arg0, int actionid, KeyEvent event) {
		// Reacts to a hardware Enter key or the keyboard's search action. An empty field skips the
		// reload, but the event is still reported as handled.
		boolean handled = false;
		if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionid == EditorInfo.IME_ACTION_SEARCH) {
			strsousuo = order_sreach.getText().toString();
			if (StrUtils.isNotNull(strsousuo)) {
				page = 0;
				orderList();
			}
			handled = true;
		}
		return handled;
	}

	/**
	 * Unregisters from MapApps, matching the addActivity call in onCreate.
	 */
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
	 * Requests one page of orders with page, count, user_id, type and strsousuo, put in that
	 * order. Callers set page to 0 for a fresh list or raise it for the next block, and the reply
	 * reaches wsh under the name orderList.
	 */
	private void orderList() {
		ProgressUtil.show(MyOrderActivity.this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", count);
		servicesParameters.put("String", user_id);
		servicesParameters.put("Integer", type);
		servicesParameters.put("String", strsousuo);
		setData(servicesParameters, "orderList");
	}

	/**
	 * Sends a status change for order_id. Callers must set order_id and status first: 6 after
	 * confirming receipt, 8 after a confirmed delete. The third and fifth values are sent as null.
	 */
	private void updateOrder() {
		ProgressUtil.show(MyOrderActivity.this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", order_id);
		servicesParameters.put("String", null);
		servicesParameters.put("String", status);
		servicesParameters.put("String", null);
		setData(servicesParameters, "updateOrder");
	}

	/**
	 * Starts the remote call only when GetNetWork reports a connection. MethodNames travels with
	 * the task, and the wsh callbacks use it to tell orderList replies from updateOrder replies.
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		boolean isNetwork = GetNetWork.getDecideNetwork(MyOrderActivity.this);
		if (isNetwork) {
			new CurrencyTask(MethodNames, servicesParameters, wsh, MyOrderActivity.this) {
			}.execute();
		} else {
			// Offline, no callback fires, so the progress indicator is closed here and the network
			// prompt screen opens instead.
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Receives the result of every CurrencyTask started by setData and updates page, list and the
	 * visible views accordingly.
	 */
	@SuppressWarnings("all")
	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@Override
		public void netWorkError(Context context, String methodName) {
			System.out.println("=======netWorkError");
			// A failed load-more gives its page number back. For example, if page 3 fails it
			// becomes 2, so the next onLoadMore asks for 3 again.
			if ("orderList".equals(methodName) && page != 0) {
				page--;
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);
		}

		@Override
		public void noInfos(Context context, String methodName) {
			System.out.println("======noInfos");
			// Unlike the other failure callbacks, this rollback does not check the method name. On
			// page 0 the no-data view replaces the list.
			if (page != 0) {
				page--;
				handler.sendEmptyMessage(ADAPTER_REFUSH);
			} else {
				relat_nodata.setVisibility(View.VISIBLE);
				myorder_xlv.setVisibility(View.GONE);
			}
		}

		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			if ("orderList".equals(methodName)) {
				// connList holds the rows as maps. Element 0 must exist, because it is checked for
				// the orderList key before anything else.
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("=======orderList" + "====我的订单===>>" + list);
				// On the first page an empty result swaps in the no-data view; on a later page it
				// steps page back, stops the loading indicators and leaves the loaded rows in place.
				if (list.get(0).containsKey("orderList")&& page == 0) {
					relat_nodata.setVisibility(View.VISIBLE);
					myorder_xlv.setVisibility(View.GONE);
				} else if(list.get(0).containsKey("orderList")){
					page--;
					handler.sendEmptyMessage(ADAPTER_REFUSH);
				}else{
					getBean(list);
					adapterDeal();
					relat_nodata.setVisibility(View.GONE);
					myorder_xlv.setVisibility(View.VISIBLE);
				}
			} else if ("updateOrder".equals(methodName)) {
				List<Map<String, String>> lists = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("=======updateOrder" + "====确认收货===>>" + lists);
				// Success means the text true appears anywhere in the first row's string form. The
				// acted-on row is then removed locally, without reloading.
				if (lists.get(0).toString().contains("true")) {
					list.remove(index);
					handler.sendEmptyMessage(ADAPTER_REFUSH);
				}
			}
		}

		@Override
		public void getDataError(Context context, String methodName) {
			System.out.println("=======getDataError");
			if ("orderList".equals(methodName) && page != 0) {
				page--;
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);
		}

	};

	/**
	 * Page 0 replaces the held rows and later pages append; for example, 20 rows on page 0 and
	 * then 5 on page 1 leave 25. Each map must hold String values for the named keys and a list of
	 * maps under goods, or the casts throw ClassCastException. Missing keys give null fields.
	 */
	private void getBean(List<Map<String, Object>> list) {
		if (page == 0) {
			this.list.clear();
		}
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			String payment = (String) map.get("payment");
			String shop_id = (String) map.get("shop_id");
			String status = (String) map.get("status");
			List<Map<String, String>> goods = (List<Map<String, String>>) map.get("goods");
			String shijian = (String) map.get("shijian");
			String order_id = (String) map.get("order_id");
			String statusstr = (String) map.get("statusstr");
			String order_type = (String) map.get("order_type");
			String shop_name = (String) map.get("shop_name");
			String dept_id = (String) map.get("dept_id");
			String redpacket = (String) map.get("redpacket");
			MyOrderBean bean = new MyOrderBean(payment, shop_id, status, goods, shijian, order_id, statusstr,
					order_type, shop_name, dept_id, redpacket);
			this.list.add(bean);
		}
	}

	/**
	 * Null until the first orderList reply that carries rows. The handler checks for that before
	 * redrawing.
	 */
	private VirtualOrderAdapter adapter;

	/**
	 * Creates and attaches the adapter on first use only. Later calls just post the redraw
	 * message, since the adapter already shares list.
	 */
	private void adapterDeal() {
		if (adapter == null) {
			adapter = new VirtualOrderAdapter(list, this);
			myorder_xlv.setAdapter(adapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 8899 comes from the details screen opened by onItemClick, and any non-empty
		// type_intent reloads from page 0. data must be non-null whenever the result code matches.
		if (requestCode == 8899 && resultCode == 8899) {
			String type_intent = data.getStringExtra("type_intent");
			if (StrUtils.isNotNull(type_intent)) {
				page = 0;
				orderList();
			}
		}

		// Request 888 is the filter screen. All ten values are copied, including sjfwid and
		// zffsid, which are kept only so they can be sent back on the next open.
		if (requestCode == 888 && resultCode == 888) {
			guanjianci = data.getStringExtra("guanjianci");
			dengluming = data.getStringExtra("dengluming");
			shouhuorenxm = data.getStringExtra("shouhuorenxm");
			shouhuorenhaoma = data.getStringExtra("shouhuorenhaoma");
			kaishishijian = data.getStringExtra("kaishishijian");
			jieshushijian = data.getStringExtra("jieshushijian");
			sjfwid = data.getStringExtra("sjfwid");
			sjfwname = data.getStringExtra("sjfwname");
			zffsid = data.getStringExtra("zffsid");
			zffsname = data.getStringExtra("zffsname");

			// Joins the non-empty values with commas for the label, in this order. For example,
			// guanjianci a and kaishishijian t1 give a,t1.
			String filterLabel = "";
			if (StrUtils.isNotNull(guanjianci)) {
				filterLabel += filterLabel.equals("") ? guanjianci : "," + guanjianci;
			}
			if (StrUtils.isNotNull(dengluming)) {
				filterLabel += filterLabel.equals("") ? dengluming : "," + dengluming;
			}
			if (StrUtils.isNotNull(shouhuorenxm)) {
				filterLabel += filterLabel.equals("") ? shouhuorenxm : "," + shouhuorenxm;
			}
			if (StrUtils.isNotNull(shouhuorenhaoma)) {
				filterLabel += filterLabel.equals("") ? shouhuorenhaoma : "," + shouhuorenhaoma;
			}
			if (StrUtils.isNotNull(sjfwname)) {
				filterLabel += filterLabel.equals("") ? sjfwname : "," + sjfwname;
			}
			if (StrUtils.isNotNull(zffsname)) {
				filterLabel += filterLabel.equals("") ? zffsname : "," + zffsname;
			}
			if (StrUtils.isNotNull(kaishishijian)) {
				filterLabel += filterLabel.equals("") ? kaishishijian : "," + kaishishijian;
			}
			if (StrUtils.isNotNull(jieshushijian)) {
				filterLabel += filterLabel.equals("") ? jieshushijian : "," + jieshushijian;
			}
			// The request string always has eight slots separated by #, in a different order from
			// the label, with empty slots kept; the example above gives #a#####t1#. It replaces
			// any typed search text.
			strsousuo = sjfwname + "#" + guanjianci + "#" + dengluming + "#" + shouhuorenxm + "#" + shouhuorenhaoma
					+ "#" + zffsname + "#" + kaishishijian + "#" + jieshushijian;
			tv_search_date.setText("");
			if (StrUtils.isNotNull(filterLabel)) {
				tv_search_date.setText(filterLabel);
				tv_search_date.setVisibility(View.VISIBLE);
				iv_cancel.setVisibility(View.VISIBLE);
			} else {
				iv_cancel.setVisibility(View.GONE);
				tv_search_date.setVisibility(View.GONE);
			}

			// A new filter always restarts at page 0.
			page = 0;
			orderList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * pos is a tab index from 0 to 5. That tab gets fkg_lvcolor for both background and label, and
	 * the other tabs go back to a white background and black text. A pos outside 0 to 5 leaves
	 * every tab unhighlighted.
	 */
	private void highlightTab(int pos) {
		for (int i = 0; i < tv.size(); i++) {
			TextView tvs = tv.get(i);
			TextView tvs1 = tv1.get(i);
			if (i == pos) {
				tvs.setBackgroundColor(this.getResources().getColor(R.color.fkg_lvcolor));
				tvs1.setTextColor(this.getResources().getColor(R.color.fkg_lvcolor));
			} else {
				tvs.setBackgroundColor(this.getResources().getColor(R.color.white));
				tvs1.setTextColor(this.getResources().getColor(R.color.black));
			}
		}
	}

	/**
	 * Asks for confirmation before deleting. Only the confirm button calls updateOrder, using the
	 * order_id and status the caller already set.
	 */
	private void showDialog() {
		final MyDialog is_pay_ment = MyDialog.createDialog(MyOrderActivity.this, R.layout.is_pay_virtual);
		TextView payment_cannel = (TextView) is_pay_ment.findViewById(R.id.pay_cannel);
		final TextView payment_yes = (TextView) is_pay_ment.findViewById(R.id.pay_yes);
		TextView tv_payment = (TextView) is_pay_ment.findViewById(R.id.tv_payment);
		TextView tv_wxts = (TextView) is_pay_ment.findViewById(R.id.tv_wxts);
		tv_wxts.setText("确认删除订单？");
		payment_yes.setText("确定");
		payment_cannel.setText("取消");
		tv_payment.setText("删除订单后无法恢复,无法处理您的售后问题请慎重考虑");
		payment_yes.setTextColor(this.getResources().getColor(R.color.fkg_colorhuang));
		payment_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				is_pay_ment.cancel();
				updateOrder();
			}
		});

		payment_cannel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				is_pay_ment.cancel();
			}
		});

		// show runs only when the dialog is not already showing, and any exception it throws is
		// caught here.
		if (is_pay_ment != null && !is_pay_ment.isShowing()) {
			try {
				is_pay_ment.show();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_sousuo:
			// Passes the current filters so the filter screen opens with them. Its answer comes
			// back in onActivityResult under 888.
			Intent intentd = new Intent(this, FKG_Search_OrderActivity.class);
			intentd.putExtra("guanjianci", guanjianci);
			intentd.putExtra("dengluming", dengluming);
			intentd.putExtra("shouhuorenxm", shouhuorenxm);
			intentd.putExtra("shouhuorenhaoma", shouhuorenhaoma);
			intentd.putExtra("kaishishijian", kaishishijian);
			intentd.putExtra("jieshushijian", jieshushijian);
			intentd.putExtra("sjfwid", sjfwid);
			intentd.putExtra("sjfwname", sjfwname);
			intentd.putExtra("zffsid", zffsid);
			intentd.putExtra("zffsname", zffsname);
			startActivityForResult(intentd, 888);
			break;
		case R.id.iv_cancel:
			// Clears every filter and the request string, then reloads page 0. The text in
			// order_sreach is left unchanged.
			guanjianci = "";
			dengluming = "";
			shouhuorenxm = "";
			shouhuorenhaoma = "";
			kaishishijian = "";
			jieshushijian = "";
			sjfwid = "";
			sjfwname = "";
			zffsid = "";
			zffsname = "";
			strsousuo = "";
			iv_cancel.setVisibility(View.GONE);
			tv_search_date.setVisibility(View.GONE);
			page = 0;
			orderList();
			break;
		case R.id.myorder_back:
			MyOrderActivity.this.finish();
			break;
		// The tab index passed to highlightTab is not the server type code: tabs 0..5 send types 0, 1, 2,
		// 5, 6, 4.
		case R.id.linear_quanbu:
			highlightTab(0);
			type = 0;
			page = 0;
			orderList();
			break;
		case R.id.linear_daifukuan:
			highlightTab(1);
			type = 1;
			page = 0;
			orderList();
			break;
		case R.id.linear_diafahuo:
			highlightTab(2);
			type = 2;
			page = 0;
			orderList();
			break;
		case R.id.linear_diashouhuo:
			highlightTab(3);
			type = 5;
			page = 0;
			orderList();
			break;
		case R.id.linear_yiwancheng:
			highlightTab(4);
			type = 6;
			page = 0;
			orderList();
			break;
		case R.id.linear_yiquxiao:
			highlightTab(5);
			type = 4;
			page = 0;
			orderList();
			break;
		case R.id.order_sousuo:
			// Unlike onEditorAction, this trims the text and shows a toast when it is empty.
			strsousuo = order_sreach.getText().toString().trim();
			if (StrUtils.isNotNull(strsousuo)) {
				page = 0;
				orderList();
			} else {
				Toast.makeText(this, "请输入搜索内容!", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.layout_images:
			// Row views carry their list position as a tag, set in getView. This opens the details
			// screen without asking for a result, so coming back does not reload, unlike
			// onItemClick.
			index = (int) v.getTag();
			MyOrderBean beans = list.get(index);
			Intent intent = new Intent(this, MyOrderDetailsActivity.class);
			intent.putExtra("n_dingdanid", beans.getOrder_id());
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case R.id.tv_text6:
			// Opens the logistics screen for the tagged row's order.
			index = (int) v.getTag();
			MyOrderBean beana = list.get(index);
			Intent intenta = new Intent(this, MyOrderWuLiuXiangQingActivity.class);
			intenta.putExtra("n_dingdanid", beana.getOrder_id());
			startActivity(intenta);
			break;
		case R.id.tv_text5:
			index = (int) v.getTag();
			TextView tv = (TextView) v;
			String text = tv.getText().toString();
			System.out.println("======text===>>>" + text);
			MyOrderBean bean = list.get(index);
			// Status 1 opens payment. Status 4 or 5 confirms receipt at once with status 6. Status
			// 7 asks first and then sends 8. Other statuses have no button, because getView hides
			// tv_text5 for them.
			if (bean.getStatus().equals("1")) {
				Intent intent1 = new Intent(this, ZhiFuActivity.class);
				intent1.putExtra("id", bean.getOrder_id());
				intent1.putExtra("price", bean.getPayment());
				intent1.putExtra("sjdeptid", bean.getDept_id());
				intent1.putExtra("isorder", "true");
				startActivity(intent1);
			} else {
				if (bean.getStatus().equals("4") || bean.getStatus().equals("5")) {
					order_id = bean.getOrder_id();
					status = "6";
					updateOrder();
				} else if (bean.getStatus().equals("7")) {
					order_id = bean.getOrder_id();
					status = "8";
					showDialog();
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Pull-down restarts from page 0, so getBean clears the old rows when the reply arrives.
	 */
	@Override
	public void onRefresh() {
		page = 0;
		orderList();
	}

	/**
	 * Asks for the next block. If it fails or comes back empty, the callbacks step page back.
	 */
	@Override
	public void onLoadMore() {
		page++;
		orderList();
	}

	/**
	 * Positions run one ahead of list indexes, so position 1 opens list.get(0). The details screen
	 * is opened for result 8899 so that a change made there can trigger a reload.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
		System.out.println("========iiiiii=====" + i);
		MyOrderBean bean = list.get(i - 1);
		Intent intenth = new Intent(this, MyOrderDetailsActivity.class);
		intenth.putExtra("n_dingdanid", bean.getOrder_id());
		intenth.putExtra("type", type);
		startActivityForResult(intenth, 8899);
	}

	/**
	 * Draws each MyOrderBean as a row from the activity's own list. It casts its context to
	 * OnClickListener, so it must be given this activity.
	 */
	class VirtualOrderAdapter extends BaseAdapter {
		private ArrayList<MyOrderBean> listMap = new ArrayList<MyOrderBean>();
		private Context context;

		public VirtualOrderAdapter(ArrayList<MyOrderBean> listMap, Context context) {
			this.context = context;
			this.listMap = listMap;
		}

		@Override
		public int getCount() {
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

		/**
		 * Rows are recycled, so every branch below sets both visibilities and empties the image
		 * strip before refilling it. Otherwise a reused row would keep the previous order's state.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.myorder_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
				viewHolder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
				viewHolder.tv_text2 = (TextView) convertView.findViewById(R.id.tv_text2);
				viewHolder.tv_text3 = (TextView) convertView.findViewById(R.id.tv_text3);
				viewHolder.tv_text4 = (TextView) convertView.findViewById(R.id.tv_text4);
				viewHolder.tv_text5 = (TextView) convertView.findViewById(R.id.tv_text5);
				viewHolder.tv_text6 = (TextView) convertView.findViewById(R.id.tv_text6);
				viewHolder.linear_myorder = (LinearLayout) convertView.findViewById(R.id.linear_myorder);
				viewHolder.linear_myorder1 = (LinearLayout) convertView.findViewById(R.id.linear_myorder1);
				viewHolder.layout_images = (LinearLayout) convertView.findViewById(R.id.layout_images);
				viewHolder.iv_myorder = (ImageView) convertView.findViewById(R.id.iv_myorder);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 以位置作为tag，点击由Activity处理
			viewHolder.tv_text5.setTag(position);
			viewHolder.tv_text5.setOnClickListener((OnClickListener) context);

			viewHolder.tv_text6.setTag(position);
			viewHolder.tv_text6.setOnClickListener((OnClickListener) context);

			viewHolder.layout_images.setTag(position);
			viewHolder.layout_images.setOnClickListener((OnClickListener) context);
			MyOrderBean bean = listMap.get(position);
			viewHolder.tv_text.setText(bean.getShop_name());
			viewHolder.tv_text1.setText(bean.getStatusstr());
			List<Map<String, String>> goods = bean.getGoodslist();
			if (!goods.isEmpty()) {
				int number = 0;
				// A single item shows its picture and name. Several items show only a strip of
				// thumbnails, with the count summed over all of them.
				if (goods.size() == 1) {
					viewHolder.linear_myorder.setVisibility(View.VISIBLE);
					viewHolder.linear_myorder1.setVisibility(View.GONE);
					Map<String, String> map = goods.get(0);
					// number must parse as an integer. For example, items with 2 and 3 give a
					// total of 5 below.
					number = Integer.parseInt(map.get("number"));
					Glide.with(context).load(map.get("picurl")).diskCacheStrategy(DiskCacheStrategy.NONE)
							.placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(viewHolder.iv_myorder);
					viewHolder.tv_text2.setText(map.get("goods_name"));
				} else {
					viewHolder.linear_myorder.setVisibility(View.GONE);
					viewHolder.linear_myorder1.setVisibility(View.VISIBLE);
					if (viewHolder.layout_images.getChildCount() > 0) {
						viewHolder.layout_images.removeAllViews();
					}
					for (int i = 0; i < goods.size(); i++) {
						Map<String, String> map = goods.get(i);
						int num = Integer.parseInt(map.get("number"));
						number += num;
						ImageView image = new ImageView(context);
						// The thumbnail size of 190 by 150 and the right padding of 40 are in
						// pixels.
						image.setLayoutParams(new LinearLayout.LayoutParams(190, 150));
						image.setPadding(0, 0, 40, 0);
						image.setScaleType(ScaleType.FIT_XY);
						Glide.with(context).load(map.get("picurl")).diskCacheStrategy(DiskCacheStrategy.NONE)
								.placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(image);
						viewHolder.layout_images.addView(image);
					}
				}

				// payment must parse as a float. For example, 5 items with payment 12.5 show 共5件商品
				// 合计:¥12.50.
				viewHolder.tv_text3.setText(
						"共" + number + "件商品  " + "合计:¥" + String.format("%.2f", Float.parseFloat(bean.getPayment())));
			}

			// Button text and style follow the same status codes that onClick acts on: 1 pays, 4
			// or 5 confirms receipt, 7 deletes.
			if (bean.getStatus().equals("1")) {
				viewHolder.tv_text5.setText("  付款  ");
				viewHolder.tv_text4.setVisibility(View.GONE);
				viewHolder.tv_text5.setVisibility(View.VISIBLE);
				viewHolder.tv_text5.setTextColor(MyOrderActivity.this.getResources().getColor(R.color.white));
				viewHolder.tv_text5.setBackground(context.getResources().getDrawable(R.drawable.fkg_bg_hongcorner));
			} else {
				if (bean.getStatus().equals("4") || bean.getStatus().equals("5")) {
					viewHolder.tv_text5.setText("确认收货");
					viewHolder.tv_text4.setVisibility(View.GONE);
					viewHolder.tv_text5.setVisibility(View.VISIBLE);
					viewHolder.tv_text5.setTextColor(MyOrderActivity.this.getResources().getColor(R.color.white));
					viewHolder.tv_text5.setBackground(context.getResources().getDrawable(R.drawable.fkg_bg_hongcorner));
				} else if (bean.getStatus().equals("7")) {
					viewHolder.tv_text5.setText("  删除  ");
					viewHolder.tv_text4.setVisibility(View.GONE);
					viewHolder.tv_text5.setVisibility(View.VISIBLE);
					viewHolder.tv_text5.setTextColor(MyOrderActivity.this.getResources().getColor(R.color.black));
					viewHolder.tv_text5.setBackground(context.getResources().getDrawable(R.drawable.bg_biankuang));
				} else {
					// Any other status hides the action button and shows the order's time text
					// instead.
					viewHolder.tv_text5.setVisibility(View.GONE);
					viewHolder.tv_text4.setVisibility(View.VISIBLE);
					viewHolder.tv_text4.setText(bean.getShijian());
				}
			}

			return convertView;
		}

		/**
		 * Stored on each inflated row with setTag, so the child views are looked up once per row
		 * rather than on every redraw.
		 */
		class ViewHolder {
			TextView tv_text, tv_text1, tv_text2, tv_text3, tv_text4, tv_text5, tv_text6;
			HorizontalScrollView hsv_scroll;
			LinearLayout linear_myorder;
			LinearLayout linear_myorder1;
			LinearLayout layout_images;
			ImageView iv_myorder;
		}

	}
}
