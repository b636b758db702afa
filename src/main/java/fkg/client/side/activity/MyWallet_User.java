/*
 * Shows the signed-in user's wallet: profile details, four balance amounts with a ring chart of
 * their shares of the total, and a paged list of trade records. Two web-service requests go
 * through setData, which starts a CurrencyTask; its results come back to the wsh callback, which
 * tells them apart by method name. The balance request runs on every onResume, while trade records
 * load once in onCreate and then one page at a time when the scroll view reports a pull-up load.
 * The handler rebuilds the rows from the shared list, and buttons pass USER_MONEY on to other
 * screens.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.DataBean.MyWalletBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.CustomScrollView;
import com.gs.view.LoadScrollView;
import com.gs.view.RingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyWallet_User extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Zero-based page index sent with each trade-record request; the load-more callback increments
	 * it, and getBean clears the rows only while it is 0.
	 */
	private int page = 0;
	/**
	 * Page size sent with each trade-record request.
	 */
	private int count = 20;
	/**
	 * Message code the handler answers by refreshing the trade-record adapter.
	 */
	private final int ADAPTER_REFUSH = 123;

	private ImageView mywallet_touxiang;
	private TextView tv_mywallet_name;
	private TextView tv_mywallet_tel;
	private TextView tv_mywallet_time;
	private TextView tv_mywallet_shiming;
	private TextView tv_mywallet_user_money;
	private TextView tv_mywallet_user_package;
	private TextView tv_mywallet_user_card;
	private TextView tv_mywallet_user_settlement;
	private TextView tv_mywallet_user_total;
	private TextView mywallet_tixian;
	private TextView mywallet_tramsfer;
	private CustomScrollView csl_mywallet_page;

	private TextView tv_chongzhijilu;
	private TextView tv_zhuanzhangjilu;
	private TextView tv_tixianjilu;

	private ListView jiaoyijilu_xlv;
	private VirtualOrderAdapter adapter;

	private RelativeLayout relat_nodata;
	/**
	 * Total wallet amount from the last balance response, used as the denominator of the ring
	 * chart shares.
	 */
	private double balance = 0.00;
	/**
	 * Withdrawable balance from the last balance response; onClick passes it to the recharge and
	 * withdrawal screens and blocks withdrawal while it is not above 0.
	 */
	private double USER_MONEY=0.00;
	private String user_id;
	private String dept_id;

	/**
	 * Colors and percentages for the ring chart, handed to ringView in findView and refilled in
	 * place on each balance response.
	 */
	List<Integer> colorList = new ArrayList<Integer>();
	List<Float> rateList = new ArrayList<Float>();
	private RingView ringView;
	/**
	 * Trade rows shown in the list; the adapter holds this same instance, so appending here and
	 * notifying the adapter updates the list.
	 */
	private ArrayList<MyWalletBean> list = new ArrayList<MyWalletBean>();

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 区分消息，做出相应的更改
			switch (msg.what) {
			case ADAPTER_REFUSH:
				// 刷新adapter
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};
	private WebServicesHandler wsh = new WebServicesHandler(MyWallet_User.this) {

		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String MethodName) {
			if ("userWallet".equals(MethodName)) {// 用户获取余额

				@SuppressWarnings("unchecked")
				List<Map<String, String>> list = (List<Map<String, String>>) connMap
						.get("connList");
				System.out.println("=====用户获取余额的方法====>>>>" + list);
				// A first row whose text contains the method name is treated as the no-data reply,
				// and the screen then keeps its old values.
				if (!list.get(0).toString().contains("userWallet")) {
					Map<String, String> map = list.get(0);
					tv_mywallet_name.setText(map.get("user_name"));
					tv_mywallet_tel.setText(map.get("n_tel"));
					tv_mywallet_time.setText(map.get("time"));
					tv_mywallet_shiming.setText(map.get("shiming"));
					ImgUtil.imgHead(map.get("picurl"),mywallet_touxiang, R.drawable.myself_head_img1);
					
					USER_MONEY=Double.valueOf(map.get("USER_MONEY"));
					tv_mywallet_user_money.setText(" ¥ "+String.format("%.2f", USER_MONEY));
					
					double USER_PACKAGE_MONEY=Double.valueOf(map.get("USER_PACKAGE_MONEY"));
					tv_mywallet_user_package.setText(" ¥ "+String.format("%.2f", USER_PACKAGE_MONEY));
					
					double USER_RECHARGE_CARD=Double.valueOf(map.get("USER_RECHARGE_CARD"));
					tv_mywallet_user_card.setText(" ¥ "+String.format("%.2f", USER_RECHARGE_CARD));
					
					double SETTLEMENT=Double.valueOf(map.get("USER_MONEY_PENDING_SETTLEMENT"));
					tv_mywallet_user_settlement.setText(" ¥ "+String.format("%.2f", SETTLEMENT));
					
					balance = Double.valueOf(map.get("total"));
					tv_mywallet_user_total.setText(" ¥ "+String.format("%.2f", balance));
					
					// Each share is part/total × 100, e.g. money 30 of total 120 gives 25. With a
					// total of 0 these divisions yield non-finite values, which are computed but
					// used only in the balance > 0 branch.
					float moneyRate = (float) (USER_MONEY /balance*100);
					float packageRate= (float) (USER_PACKAGE_MONEY /balance*100);
					float cardRate= (float) (USER_RECHARGE_CARD /balance*100);
					float settlementRate= (float) (SETTLEMENT /balance*100);

					// 每次刷新时重新填充环形图数据
					colorList.clear();
					rateList.clear();
					// A total at or below 0 draws a fixed grey ring split 10/10/40/40 so the chart
					// still shows something.
					if(balance <=0){
						colorList.add(R.color.fkg_topbkcolor);
						colorList.add(R.color.fkg_topbkcolor);
						colorList.add(R.color.fkg_topbkcolor);
						colorList.add(R.color.fkg_topbkcolor);
						
						rateList.add(10f);
						rateList.add(10f);
						rateList.add(40f);
						rateList.add(40f);
					}else{

						colorList.add(R.color.ring_color_lan);
						colorList.add(R.color.ring_color_huang);
						colorList.add(R.color.ring_color_zi);
						colorList.add(R.color.ring_color_hong);
						
						rateList.add(moneyRate);
						rateList.add(packageRate);
						rateList.add(cardRate);
						rateList.add(settlementRate);
					}
					// Redraws the ring with the lists refilled just above.
					ringView.setinvalidate();
				}
			} else if ("userTradeRecord".equals(MethodName)) {// 用户的交易记录
				@SuppressWarnings("unchecked")
				List<Map<String, String>> list = (List<Map<String, String>>) connMap
						.get("connList");
				System.out.println("=====userTradeRecord====>>>>" + list);
				// The no-data reply on the first page hides the list and shows the empty view; on
				// later pages it changes nothing, so the rows already loaded stay visible.
				if (page == 0 && list.get(0).toString().contains("userTradeRecord")) {
					relat_nodata.setVisibility(View.VISIBLE);
					jiaoyijilu_xlv.setVisibility(View.GONE);
				} else if (!list.get(0).toString().contains("userTradeRecord")) {
					// Turns the rows into beans, then sizes and refreshes the list, in that order,
					// so the height is measured from the new rows.
					getBean(list);
					adapterDeal();
					relat_nodata.setVisibility(View.GONE);
					jiaoyijilu_xlv.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {

		}

		@Override
		public void netWorkError(Context context, String methodName) {

		}

		@Override
		public void getDataError(Context context, String methodName) {

		}
	};

	/**
	 * Converts server rows into MyWalletBean objects and appends them to list; a first-page
	 * response replaces the old rows, while later pages add to them, e.g. page 1 with 20 rows
	 * takes the list from 20 to 40.
	 */
	private void getBean(List<Map<String, String>> list1) {
		if (page == 0) {
			list.clear();
		}
		for (int i = 0; i < list1.size(); i++) {
			Map<String, String> map = list1.get(i);
			String money = map.get("money");
			String title = map.get("title");
			String CONSUME_RECORD_ID = map.get("CONSUME_RECORD_ID");
			String ORDER_ID = map.get("ORDER_ID");
			String shijian = map.get("shijian");
			String TRADE_TYPE_ID = map.get("TRADE_TYPE_ID");
			String RECORD_DESC = map.get("RECORD_DESC");
			String type=map.get("type");

			MyWalletBean mb = new MyWalletBean(money, title, CONSUME_RECORD_ID,
					ORDER_ID, shijian, TRADE_TYPE_ID, RECORD_DESC,type);
			list.add(mb);
		}
	}

	/**
	 * Creates and attaches the adapter on the first call only; later calls reuse it, since it
	 * already references list.
	 */
	private void adapterDeal() {
		if (adapter == null) {
			adapter = new VirtualOrderAdapter(list, MyWallet_User.this);
			jiaoyijilu_xlv.setAdapter(adapter);
		}
		changeListView(jiaoyijilu_xlv, adapter);
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}

	/**
	 * Sets the ListView height to the sum of every row's height so the whole list lays out at full
	 * length inside the scroll view. measure(0, 0) passes UNSPECIFIED specs, so each row reports
	 * its natural height; each row is inflated anew on every call.
	 */
	private void changeListView(ListView lv, VirtualOrderAdapter adapter2) {
		int totalHeight = 0;
		View listItem = null;
		for (int i = 0; i < adapter2.getCount(); i++) {
			listItem = adapter2.getView(i, null, lv);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		params.height = totalHeight;
		lv.setLayoutParams(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet_user);
		// User and department IDs must be read before the first request, because userTradeRecord
		// sends user_id.
		getUser_2();
		findView();
		// Views are bound before this request so the response callback can find them.
		userTradeRecord();// 获取交易记录
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume so the balance is fresh after returning from recharge or withdrawal
		// screens.
		userWallet();
	}

	/**
	 * 控件的初始化
	 */
	private void findView() {
		findViewById(R.id.mywallet_back).setOnClickListener(this);

		mywallet_touxiang = (ImageView) findViewById(R.id.mywallet_touxiang);
		tv_mywallet_name = (TextView) findViewById(R.id.tv_mywallet_name);
		tv_mywallet_tel = (TextView) findViewById(R.id.tv_mywallet_tel);
		tv_mywallet_time = (TextView) findViewById(R.id.tv_mywallet_time);
		tv_mywallet_shiming = (TextView) findViewById(R.id.tv_mywallet_shiming);
		tv_mywallet_user_money = (TextView) findViewById(R.id.tv_mywallet_user_money);
		tv_mywallet_user_package = (TextView) findViewById(R.id.tv_mywallet_user_package);
		tv_mywallet_user_card = (TextView) findViewById(R.id.tv_mywallet_user_card);
		tv_mywallet_user_settlement = (TextView) findViewById(R.id.tv_mywallet_user_settlement);
		tv_mywallet_user_total = (TextView) findViewById(R.id.tv_mywallet_user_total);
		mywallet_tixian = (TextView) findViewById(R.id.mywallet_tixian);
		mywallet_tixian.setOnClickListener(this);

		findViewById(R.id.wallet_recharge).setOnClickListener(this);
		mywallet_tramsfer = (TextView) findViewById(R.id.mywallet_tramsfer);
		mywallet_tramsfer.setOnClickListener(this);

		// 圆形的视图
		ringView = (RingView) findViewById(R.id.ringView);
		// Gives the ring view the shared color and rate lists, which wsh later clears and refills.
		ringView.setShow(colorList, rateList, true, true);

		relat_nodata = (RelativeLayout) findViewById(R.id.relat_nodata);
		final TextView sl_loadmore = (TextView) findViewById(R.id.sl_loadmore);
		csl_mywallet_page = (CustomScrollView) findViewById(R.id.csl_mywallet_page);
		csl_mywallet_page.setload(new CustomScrollView.LoadMore() {

			@Override
			public void change(float percent) {
				// Grows the bottom padding of the load-more label with the pull distance, and
				// shows the release prompt once the pull reaches LoadScrollView.CHANGE_NUM.
				sl_loadmore.setPadding(0, 0, 0, (int) percent);
				if(percent==LoadScrollView.CHANGE_NUM){
					sl_loadmore.setText("松开刷新");
				}else{
					sl_loadmore.setText("上拉加载");
				}
				
			}

			@Override
			public void load(boolean isload) {
				// Resets the label, and only when a load was triggered moves to the next page and
				// requests it.
				sl_loadmore.setPadding(0, 0, 0, 0);
				sl_loadmore.setText("上拉加载");
				if (isload) {
					page++;
					userTradeRecord();
				}
			}
		});
		jiaoyijilu_xlv = (ListView) findViewById(R.id.jiaoyijilu_xlv);
		jiaoyijilu_xlv.setOnItemClickListener(this);

		tv_chongzhijilu = (TextView) findViewById(R.id.tv_chongzhijilu);
		tv_zhuanzhangjilu = (TextView) findViewById(R.id.tv_zhuanzhangjilu);
		tv_tixianjilu = (TextView) findViewById(R.id.tv_tixianjilu);
		tv_chongzhijilu.setOnClickListener(this);
		tv_zhuanzhangjilu.setOnClickListener(this);
		tv_tixianjilu.setOnClickListener(this);
	}

	/**
	 * 获取用户ID和部门ID
	 */
	private void getUser_2() {

		user_id = UtilTool.getUserStr(MyWallet_User.this, "USER_ID");
		dept_id = UtilTool.getUserStr(MyWallet_User.this, "DEPT_ID");
	}

	/**
	 * 用户获取余额
	 */
	private void userWallet() {
		// Sends user_id followed by a null second string parameter under the "userWallet" method
		// name.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", null);
		setData(servicesParameters, "userWallet");
	}

	/**
	 * 发送短信
	 */
	private void GetSingleSms() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", "13000000000");// 手机号码
		servicesParameters.put("String", "【示例商城】哈哈哈测试");// 发送内容
		servicesParameters.put("String", "1234");// 短信验证码
		setData(servicesParameters, "GetSingleSms");
	}

	/**
	 * 用户获取交易记录
	 */
	private void userTradeRecord() {
		WebServicesMap servicesParameters = new WebServicesMap();
		// The page index and page size go first, then user_id and five empty strings.
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", count);
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", "");
		servicesParameters.put("String", "");
		servicesParameters.put("String", "");
		servicesParameters.put("String", "");
		servicesParameters.put("String", "");

		setData(servicesParameters, "userTradeRecord");
	}

	private void setData(WebServicesMap servicesParameters,
			String myMethodNames) {
		// When a network is available, starts the task that reports back through wsh with this
		// method name; otherwise hides any progress indicator and opens the network prompt screen,
		// and no callback follows.
		if (GetNetWork.getDecideNetwork(MyWallet_User.this)) {
			new CurrencyTask(myMethodNames, servicesParameters, wsh,
					MyWallet_User.this) {

			}.execute();
		} else {
			ProgressUtil.hide();

			Intent intent = new Intent(MyWallet_User.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Opens the transaction record screen with the record type passed as "wallettype".
	 */
	private void openWalletRecords(String staus) {
		Intent intent = new Intent(MyWallet_User.this, TracnsactionRecordfkgActivity.class);
        intent.putExtra("wallettype", staus);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The position indexes list directly, as the adapter shows list in the same order.
		MyWalletBean m = list.get(position);
		// Types "1" and "5" open the order detail for ORDER_ID, type "4" opens the withdrawal
		// detail with ORDER_ID as "txid", and any other type does nothing.
		if (m.getTRADE_TYPE_ID().equals("1")
				|| m.getTRADE_TYPE_ID().equals("5")) {
			Intent intent = new Intent(MyWallet_User.this,
					MyOrderDetailsActivity.class);
			intent.putExtra("n_dingdanid", m.getORDER_ID());
			startActivity(intent);
		} else if (m.getTRADE_TYPE_ID().equals("4")) {
			Intent intent=new Intent(MyWallet_User.this,
					TiXianDetailActivity.class);
			intent.putExtra("type", "2");
			intent.putExtra("txid",m.getORDER_ID());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mywallet_back:// 返回
			finish();
			break;
		case R.id.trade:// 交易记录
			Intent trade = new Intent(MyWallet_User.this,
					TracnsactionRecordActivity.class);
			startActivity(trade);
			break;
		case R.id.wallet_recharge:// 充值
			Intent recharge = new Intent(MyWallet_User.this,
					RechargeActivity.class);
			// Passes the balance as a string, e.g. 30.5 becomes "30.5", and closes this screen
			// after starting recharge.
			recharge.putExtra("YuE", USER_MONEY+"");
			startActivity(recharge);
			finish();
			break;
		case R.id.mywallet_tixian:// 提现
			// Withdrawal opens only with a positive balance, passed as a double; at 0 or below a
			// toast shows instead.
			if (USER_MONEY > 0) {
				Intent tixian = new Intent(MyWallet_User.this,
						TiXian_fkg_Activity.class);
				tixian.putExtra("YuE", USER_MONEY);
				startActivity(tixian);
			} else {
				Toast.makeText(MyWallet_User.this, "余额不足!", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.mywallet_tramsfer:// 转账
			Toast.makeText(MyWallet_User.this, "暂时未开通此功能", Toast.LENGTH_LONG)
					.show();
			break;
		// The three record buttons open the record screen with types "3", "2" and "4"
		// respectively.
		case R.id.tv_chongzhijilu:// 充值
			openWalletRecords("3");
			break;
		case R.id.tv_zhuanzhangjilu:// 转账
			openWalletRecords("2");
			break;
		case R.id.tv_tixianjilu:// 提现
			openWalletRecords("4");
			break;

		default:
			break;
		}
	}

	/**
	 * Row adapter over the activity's trade list; it keeps the given list itself, so changes made
	 * by getBean appear after notifyDataSetChanged.
	 */
	class VirtualOrderAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<MyWalletBean> listMap = new ArrayList<MyWalletBean>();

		public VirtualOrderAdapter(ArrayList<MyWalletBean> list,
				Context context) {
			this.context = context;
			this.listMap = list;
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			// Inflates and caches the five text views only for a new row; recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.mywallet_item, null);
				viewHolder = new ViewHolder();

				viewHolder.tv_text = (TextView) convertView
						.findViewById(R.id.tv_text);
				viewHolder.tv_text1 = (TextView) convertView
						.findViewById(R.id.tv_text1);
				viewHolder.tv_text2 = (TextView) convertView
						.findViewById(R.id.tv_text2);
				viewHolder.tv_text3 = (TextView) convertView
						.findViewById(R.id.tv_text3);
				viewHolder.tv_text4 = (TextView) convertView
						.findViewById(R.id.tv_text4);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MyWalletBean m = listMap.get(position);
			viewHolder.tv_text.setText(m.getTitle());// 标题
			// The money string is parsed as a float and shown with two decimals, e.g. "12.5"
			// becomes " ¥ 12.50".
			viewHolder.tv_text1.setText(" ¥ "+String.format("%.2f",Float.valueOf(m.getMoney())));// 金额
			viewHolder.tv_text2.setText("交易号:" + m.getORDER_ID());// 交易号
			viewHolder.tv_text3.setText(m.getShijian());// 时间
			viewHolder.tv_text4.setText(m.getType());

			return convertView;
		}

		class ViewHolder {
			TextView tv_text;
			TextView tv_text1;
			TextView tv_text2;
			TextView tv_text3;
			TextView tv_text4;
		}
	}

}
