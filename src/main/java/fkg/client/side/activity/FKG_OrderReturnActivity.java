/*
 * Shows a paged list of order-return records for the signed-in user, fetched from the
 * "orderReturnList" web service and shown through an inner adapter. Each load (first open,
 * refresh, load-more, tab switch, search or return from a detail screen) goes through
 * orderReturnList, which sends page, count, user_id, type and the joined search string; results
 * come back to the wsh callbacks. On success getBean turns the rows into beans in the shared list,
 * and adapterDeal posts ADAPTER_REFUSH so the handler stops the list's loading indicators and
 * redraws. Failed or empty later pages step page back so the same page is asked for again. Search
 * filters come back from FKG_Search_OrderActivity under request code 888 and are kept in the
 * string fields until cleared.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.FkgOrderReturnBean;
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

public class FKG_OrderReturnActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView orderreturn_xlv;
	private VirtualOrderAdapter adapter;
	/**
	 * Zero-based page index sent with each request; 0 means the list is rebuilt, higher values
	 * append.
	 */
	private int page = 0;
	/**
	 * Rows asked for per page.
	 */
	private int count = 5;
	private String user_id;
	private String dept_id;
	private String n_roleid = "";
	/**
	 * Message code the handler reacts to by ending refresh and load-more and notifying the
	 * adapter.
	 */
	private final int ADAPTER_REFUSH = 0X007B;
	/**
	 * Request filter, switched between 6 and 7 by the two tab views in onClick.
	 */
	private int type = 6;

	private RelativeLayout relat_nodata;
	private String kaishishijian = "";
	private String jieshushijian = "";
	private String guanjianci = "";
	private String dengluming = "";
	private String shouhuorenxm;
	private String shouhuorenhaoma;
	private String sjfwid = "";
	private String sjfwname = "";
	private String zffsid = "";
	private String zffsname;
	/**
	 * Joined search string sent as the last request value; empty when no search is active.
	 */
	private String strsousuo = "";
	/**
	 * The same instance is handed to the adapter, so edits made by getBean show up once
	 * notifyDataSetChanged runs.
	 */
	private ArrayList<FkgOrderReturnBean> list = new ArrayList<FkgOrderReturnBean>();

	/**
	 * The no-argument Handler binds to the looper of the thread building the activity, the main
	 * thread, so handleMessage may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ADAPTER_REFUSH:
				orderreturn_xlv.stopLoadMore();
				orderreturn_xlv.stopRefresh();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	};
	private ImageView iv_cancel;
	private TextView tv_search_date;

	// 判断展示
	private void adapterDeal() {

		// The adapter is made only once and keeps a reference to list; later calls only post the
		// redraw message.
		if (adapter == null) {
			adapter = new VirtualOrderAdapter(list, FKG_OrderReturnActivity.this);
			orderreturn_xlv.setAdapter(adapter);
		}

		handler.sendEmptyMessage(ADAPTER_REFUSH);

	}

	// 退单数据解析处理
	private void getBean(List<Map<String, String>> list2) {

		// A page-0 response replaces all rows; any other page is appended after the ones already
		// held.
		if (page == 0) {
			list.clear();
		}

		// Each map becomes one bean; a key missing from the row gives null for that field.
		for (int i = 0; i < list2.size(); i++) {
			Map<String, String> map = list2.get(i);
			String ORDER_RETURN_ID = map.get("ORDER_RETURN_ID");
			String TEL_BUYER_USER = map.get("TEL_BUYER_USER");
			String RETURN_REASON = map.get("RETURN_REASON");
			String RETURN_STATE = map.get("RETURN_STATE");
			String RETURN_ADD_TIME = map.get("RETURN_ADD_TIME");
			String ORDER_NUMBER = map.get("ORDER_NUMBER");
			String RETURN_PLATFORM_MESSAGE = map.get("RETURN_PLATFORM_MESSAGE");
			String BUYER_USER_ID = map.get("BUYER_USER_ID");
			String ORDER_GOODS_NAME = map.get("ORDER_GOODS_NAME");
			String SELLER_USER_ID = map.get("SELLER_USER_ID");
			String RETURN_MESSAGE = map.get("RETURN_MESSAGE");
			String RETURN_SHOP_MESSAGE = map.get("RETURN_SHOP_MESSAGE");
			String SHOP_LOGO = map.get("SHOP_LOGO");
			String SELLER_USER_ACCOUNT = map.get("SELLER_USER_ACCOUNT");
			String RETURN_TYPE_NAME = map.get("RETURN_TYPE_NAME");
			String ORDER_AMOUNT = map.get("ORDER_AMOUNT");
			String BUYER_USER_ACCOUNT = map.get("BUYER_USER_ACCOUNT");
			String RETURN_REASON_ID = map.get("RETURN_REASON_ID");
			String RETURN_SHOP_TIME = map.get("RETURN_SHOP_TIME");
			String TEL_SELLER_USER = map.get("TEL_SELLER_USER");
			String RETURN_STATE_NAME = map.get("RETURN_STATE_NAME");
			String RETURN_CASH = map.get("RETURN_CASH");
			String ORDER_GOODS_PRICE = map.get("ORDER_GOODS_PRICE");
			String ORDER_GOODS_PIC = map.get("ORDER_GOODS_PIC");
			String RETURN_FINISH_TIME = map.get("RETURN_FINISH_TIME");
			String RETURN_TYPE = map.get("RETURN_TYPE");
			String ORDER_GOODS_NUM = map.get("ORDER_GOODS_NUM");
			String ORDER_GOODS_ID = map.get("ORDER_GOODS_ID");
			FkgOrderReturnBean bean = new FkgOrderReturnBean(ORDER_RETURN_ID, TEL_BUYER_USER, RETURN_REASON,
					RETURN_STATE, RETURN_ADD_TIME, ORDER_NUMBER, RETURN_PLATFORM_MESSAGE, BUYER_USER_ID,
					ORDER_GOODS_NAME, SELLER_USER_ID, RETURN_MESSAGE, RETURN_SHOP_MESSAGE, SHOP_LOGO,
					SELLER_USER_ACCOUNT, RETURN_TYPE_NAME, ORDER_AMOUNT, BUYER_USER_ACCOUNT, RETURN_REASON_ID,
					RETURN_SHOP_TIME, TEL_SELLER_USER, RETURN_STATE_NAME, RETURN_CASH, ORDER_GOODS_PRICE,
					ORDER_GOODS_PIC, RETURN_FINISH_TIME, RETURN_TYPE, ORDER_GOODS_NUM, ORDER_GOODS_ID);
			list.add(bean);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fkg_orderreturn_activity);
		MapApps.addActivity(this);
		// User ids are read before the first request because user_id is one of its values.
		getUser_2();
		// Views must be bound before orderReturnList, since its callbacks touch relat_nodata and
		// the list.
		findview();
		orderReturnList();
	}

	private void findview() {
		findViewById(R.id.orderreturn_back).setOnClickListener(this);
		relat_nodata = (RelativeLayout) findViewById(R.id.relat_nodata);

		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(this);
		findViewById(R.id.search_sousuo).setOnClickListener(this);
		tv_search_date = (TextView) findViewById(R.id.tv_search_date);

		orderreturn_xlv = (XListView) findViewById(R.id.orderreturn_xlv);

		// Refresh and load-more both start enabled; the scroll listener below switches the footer
		// and load-more flag as rows fill or fit the screen.
		orderreturn_xlv.setPullLoadEnable(true);
		orderreturn_xlv.setPullRefreshEnable(true);
		orderreturn_xlv.setXListViewListener(this);
		orderreturn_xlv.setHeadViewVisible(true);
		orderreturn_xlv.setIsHasData(true);
		// 点击条目
		orderreturn_xlv.setOnItemClickListener(this);
		// 展示脚布局设置
		orderreturn_xlv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops with the last visible position one short of the final
				// index, load-more and the footer are turned back on.
				if (view.getLastVisiblePosition() == view.getCount() - 2) {
					orderreturn_xlv.setPullLoadEnable(true);
					orderreturn_xlv.setFootViewVisible(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// If more than two items exist and all of them fit on screen, there is nothing to
				// scroll to, so the footer is hidden and the list is told it has no more data.
				if (totalItemCount > 2) {
					if (visibleItemCount == totalItemCount) {
						orderreturn_xlv.setFootViewVisible(false);
						orderreturn_xlv.setIsHasData(false);
					}
				}

			}
		});
	}

	private void getUser_2() {
		user_id = UtilTool.getUserStr(FKG_OrderReturnActivity.this, "USER_ID");
		dept_id = UtilTool.getUserStr(FKG_OrderReturnActivity.this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(FKG_OrderReturnActivity.this, "N_ROLEID");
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

	// 售后订单接口
	private void orderReturnList() {
		// The progress indicator is shown here; the offline branch of setData hides it again.
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		// Six values go in, in this order: page, count, user_id, type, null, strsousuo, each under
		// the simple name of a class.
		servicesParameters.put(Integer.class.getSimpleName(), page);
		servicesParameters.put(Integer.class.getSimpleName(), count);
		servicesParameters.put(String.class.getSimpleName(), user_id);
		servicesParameters.put(String.class.getSimpleName(), type);
		servicesParameters.put(String.class.getSimpleName(), null);
		servicesParameters.put(String.class.getSimpleName(), strsousuo);
		setData(servicesParameters, "orderReturnList");
	}

	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		// With a network, a CurrencyTask runs the named method and reports to wsh; without one,
		// the user is sent to the network prompt screen instead.
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh, FKG_OrderReturnActivity.this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_pintuanshangpin:
			// Switching tabs resets page to 0 so the new type's results replace the old rows.
			type = 6;
			page = 0;
			orderReturnList();
			break;
		case R.id.linear_wodepintuan:
			type = 7;
			page = 0;
			orderReturnList();
			break;
		case R.id.orderreturn_back:
			// 返回
			FKG_OrderReturnActivity.this.finish();
			break;
		case R.id.search_sousuo:
			// 售后搜索
			Intent intent = new Intent(FKG_OrderReturnActivity.this, FKG_Search_OrderActivity.class);
			intent.putExtra("intent_type", "1");
			intent.putExtra("guanjianci", guanjianci);
			intent.putExtra("dengluming", dengluming);
			intent.putExtra("shouhuorenxm", shouhuorenxm);
			intent.putExtra("shouhuorenhaoma", shouhuorenhaoma);
			intent.putExtra("kaishishijian", kaishishijian);
			intent.putExtra("jieshushijian", jieshushijian);
			intent.putExtra("sjfwid", sjfwid);
			intent.putExtra("sjfwname", sjfwname);
			intent.putExtra("zffsid", zffsid);
			intent.putExtra("zffsname", zffsname);
			startActivityForResult(intent, 888);
			break;
		case R.id.iv_cancel: // 点击X表示删除搜索
			// Every filter and the joined string are emptied before the reload, so the next
			// request carries no search.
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
			orderReturnList();
			break;
		default:
			break;
		}
	}

	// 刷新
	@Override
	public void onRefresh() {
		// Pull-to-refresh starts again from page 0, which clears list in getBean on success.
		page = 0;
		orderReturnList();
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// The page is raised before the request; the wsh failure and empty paths lower it again so
		// a retry asks for the same page.
		page++;
		orderReturnList();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int i, long arg3) {
		System.out.println("========iiiiii=====" + i);

		// The clicked position is shifted by one to index list; position 1 opens list.get(0).
		FkgOrderReturnBean bean = list.get(i - 1);
		Intent intent = new Intent(this, FKG_OrderReturnDetailsActivity.class);
		intent.putExtra("order_return_id", bean.getORDER_RETURN_ID());
		// Request code 8899 lets onActivityResult reload the list when the detail screen reports a
		// change.
		startActivityForResult(intent, 8899);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a detail result carrying a non-empty type_intent triggers a reload from page 0.
		if (requestCode == 8899 && resultCode == 8899) {
			String type_intent = data.getStringExtra("type_intent");
			if (StrUtils.isNotNull(type_intent)) {
				page = 0;
				orderReturnList();
			}
		}

		// The search screen returns all ten filter values, which overwrite the fields even when
		// empty.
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
			// The label joins the non-empty filters with commas in a fixed order; for example
			// guanjianci "a" and sjfwname "b" give "a,b".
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
			tv_search_date.setText("");
			// The cancel icon and label are shown only when at least one filter is set.
			if (StrUtils.isNotNull(filterLabel)) {
				tv_search_date.setText(filterLabel);
				iv_cancel.setVisibility(View.VISIBLE);
				tv_search_date.setVisibility(View.VISIBLE);
			} else {
				iv_cancel.setVisibility(View.GONE);
				tv_search_date.setVisibility(View.GONE);
			}

			// The request string joins eight values with "#" in its own order, sjfwname first;
			// with only guanjianci "a" set and the rest empty it becomes "#a######".
			strsousuo = sjfwname + "#" + guanjianci + "#" + dengluming + "#" + shouhuorenxm + "#" + shouhuorenhaoma + "#"
					+ zffsname + "#" + kaishishijian + "#" + jieshushijian;
			page = 0;
			orderReturnList();

		}
	}

	// 数据对接
	private WebServicesHandler wsh = new WebServicesHandler(FKG_OrderReturnActivity.this) {
		@Override
		public void netWorkError(Context context, String methodName) {
			System.out.println("=======netWorkError");
			// A failed load-more lowers page so the next load-more asks for the same page again;
			// page 0 is left as is.
			if (page != 0) {
				page--;
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);
		}

		@Override
		public void noInfos(Context context, String methodName) { // 没有数据
			System.out.println("======noInfos");
			// An empty later page only steps back and stops the indicators; an empty first page
			// swaps the list for the no-data view.
			if (page != 0) {
				page--;
				handler.sendEmptyMessage(ADAPTER_REFUSH);
			} else {
				relat_nodata.setVisibility(View.VISIBLE);
				orderreturn_xlv.setVisibility(View.GONE);
			}
		}

		@Override
		public void getDataError(Context context, String methodName) {
			System.out.println("=======getDataError");
			if (page != 0) {
				page--;
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);
		}

		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			// Only responses from orderReturnList are handled; other method names are ignored.
			if ("orderReturnList".equals(methodName)) {
				@SuppressWarnings("unchecked")
				List<Map<String, String>> listMap1 = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("======orderReturnList=====退单信息=" + listMap1);
				// A first row carrying the key "orderReturnList" marks an empty result. On page 0
				// the no-data view replaces the list; on later pages page steps back and the
				// loading indicators are stopped.
				if (listMap1.get(0).containsKey("orderReturnList") && page == 0) {
					relat_nodata.setVisibility(View.VISIBLE);
					orderreturn_xlv.setVisibility(View.GONE);
				} else if (listMap1.get(0).containsKey("orderReturnList")) {
					page--;
					handler.sendEmptyMessage(ADAPTER_REFUSH);
				} else {
					getBean(listMap1);
					adapterDeal();
					// A successful page also undoes an earlier no-data state by showing the list
					// again.
					relat_nodata.setVisibility(View.GONE);
					orderreturn_xlv.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	// 自定义内部类数据源适配器
	class VirtualOrderAdapter extends BaseAdapter {
		/**
		 * Replaced in the constructor by the activity's list, so both share one ArrayList.
		 */
		private ArrayList<FkgOrderReturnBean> listMap = new ArrayList<FkgOrderReturnBean>();
		private Context context;

		public VirtualOrderAdapter(ArrayList<FkgOrderReturnBean> listMap, Context context) {
			this.context = context;
			this.listMap = listMap;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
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
			ViewHolder viewHolder;
			// A new row view is inflated only when none is recycled; its child views are found
			// once and kept in the tag.
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(R.layout.fkg_returnorder_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_orderreturn = (TextView) convertView.findViewById(R.id.tv_orderreturn);
				viewHolder.tv_orderreturn1 = (TextView) convertView.findViewById(R.id.tv_orderreturn1);
				viewHolder.tv_orderreturn2 = (TextView) convertView.findViewById(R.id.tv_orderreturn2);
				viewHolder.tv_orderreturn3 = (TextView) convertView.findViewById(R.id.tv_orderreturn3);
				viewHolder.tv_orderreturn4 = (TextView) convertView.findViewById(R.id.tv_orderreturn4);
				viewHolder.tv_orderreturn5 = (TextView) convertView.findViewById(R.id.tv_orderreturn5);
				viewHolder.iv_orderreturn = (ImageView) convertView.findViewById(R.id.iv_orderreturn);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			FkgOrderReturnBean bean = listMap.get(position);
			// 设置图片和文字
			viewHolder.tv_orderreturn.setText(bean.getORDER_GOODS_NAME());
			// The price string is parsed and shown with two decimals, so "12.5" with quantity 2
			// reads " ¥12.50     x2".
			String price = String.format("%.2f", Float.valueOf(bean.getORDER_GOODS_PRICE()));
			viewHolder.tv_orderreturn1.setText(" ¥" + price + "     x" + bean.getORDER_GOODS_NUM());
			viewHolder.tv_orderreturn2.setText("申请时间：" + bean.getRETURN_ADD_TIME());
			viewHolder.tv_orderreturn4.setText(bean.getSELLER_USER_ACCOUNT());
			viewHolder.tv_orderreturn5.setText(bean.getRETURN_STATE_NAME());

			// The goods picture skips Glide's disk cache, and the same default drawable is shown
			// while loading and on failure.
			Glide.with(context)
					.load(bean.getORDER_GOODS_PIC()).diskCacheStrategy(DiskCacheStrategy.NONE)// 不缓存
					.placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(viewHolder.iv_orderreturn);

			return convertView;
		}

		/**
		 * Holds the child views of one row so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView tv_orderreturn;
			TextView tv_orderreturn1;
			TextView tv_orderreturn2;
			TextView tv_orderreturn3;
			TextView tv_orderreturn4;
			TextView tv_orderreturn5;
			ImageView iv_orderreturn;
		}
	}
}
