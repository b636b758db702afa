/*
 * Shows a member-points screen with two tabs: a redemption tab (type "1") with point, voucher and
 * gift totals plus grids of goods and vouchers, and a points-log tab (type "2") with a list of log
 * rows. onCreate reads the stored user ids, works out a half-screen cell width, binds the views,
 * then sends one "pointsLogList" request carrying page, count, user id and tab type. Each reply
 * first passes a filter that keeps it only if its tab is still the current one, then reaches wsh,
 * which fills the list for that tab. The lists are shared by reference with lazily built adapters,
 * and every redraw goes through messages to handler. Switching tabs sets type, resets page to 0
 * and requests again.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.JiFenDuiHuanBean;
import com.gs.DataBean.JiFenLogBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.CustomScrollView_new;
import com.gs.view.CustomScrollView_new.LoadMore1;
import com.gs.view.GlideCircleTransform;
import com.gs.view.LoadScrollView;
import com.gs.view.MyDialog;
import com.gs.view.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 会员积分  activity
 */
public class FKG_JiFenActivity extends Activity implements OnClickListener,OnItemClickListener {
	private TextView tv_jifentitle,tv_zongjifen;//标题
	private LinearLayout huodongshuoming;//说明按钮
	private TextView chakanwodejifen;//查看我的积分
	private LinearLayout linear_jifenduihuan,linear_wodejifen;//积分兑换的按钮，我的积分
	private TextView tv_jifenduihuan,tv_wodejifen;
	private ArrayList<TextView>tv=new ArrayList<TextView>();
	private LinearLayout linear_jifen;//我的积分
	private LinearLayout linear_jifenduihuan2;//积分兑换
	private ImageView iv_jinfen_url2,iv_jinfen_url;
	private TextView tv_jifen2,tv_keyongdaijinquan,tv_yiduihuanliping;
	private LinearLayout gengduolipingduihuan,gengduodaijingquan;//更多礼包兑换
	private ListView jifen_xlv;// 积分记录listview控件
	private TextView sl_loadmore;// 加载更多
	private CustomScrollView_new sll_jifen;// 自定义布局
	private MyGridView gv_jifenduihuan;//积分兑换gridview
	private MyGridView gv_daijinquan;//代金券gridview
	private VirtualOrderAdapter adapter;// 积分记录
	/**
	 * Zero-based page sent with each request; getBean and getBean2 clear their lists only when it
	 * is 0.
	 */
	private int page = 0;
	/**
	 * Rows asked for per page, sent right after page.
	 */
	private int count = 20;
	private String user_id, dept_id;
	private String n_roleid = "";
	private final int ADAPTER_REFUSH = 123;
	/**
	 * Current tab. Read when sending, when filtering replies, and in wsh to choose how a reply is
	 * parsed.
	 */
	private String type="2";//1:积分兑换  2:我的积分
	private MainGoodsAdapter maingoodsAdapter;
	private int width,height;
	private int widthnew;
	/**
	 * Goods backing list, owned here and shared with maingoodsAdapter, so it is cleared and filled
	 * in place rather than replaced.
	 */
	private ArrayList<JiFenDuiHuanBean>listdh=new ArrayList<JiFenDuiHuanBean>();
	private final int ADAPTER_REFUSH1 = 456;
	private DaiJinQaunAdapter DjqAdapter;
	private ArrayList<JiFenDuiHuanBean>listdjq=new ArrayList<JiFenDuiHuanBean>();
	private final int ADAPTER_REFUSH2 = 789;
	/**
	 * Log backing list shared with adapter. getBean refers to it as this.list because its
	 * parameter has the same name.
	 */
	private ArrayList<JiFenLogBean>list=new ArrayList<JiFenLogBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the user id must be read before pointsLogList sends it, and widthnew must
		// be set before any grid cell is built.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jifen_activity);
		MapApps.addActivity(this);
		getUser_2();
		initwidth();
		findview();
		pointsLogList();
	}
	
	
	/**
	 * 获取屏幕宽度
	 */
	private void initwidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.width = dm.widthPixels;
        height = dm.heightPixels;
        // Width of one of two grid columns after a 10-pixel gap is taken off. For example, a width
        // of 1080 gives (1080-10)/2 = 535, and 720 gives 355.
        widthnew=(width-10)/2;
	}

	/**
	 * 绑定组件，和监听器
	 */
	private void findview(){
		findViewById(R.id.redenvelopes_back).setOnClickListener(this);
		tv_jifentitle=(TextView) findViewById(R.id.tv_jifentitle);
		huodongshuoming=(LinearLayout) findViewById(R.id.huodongshuoming);
		huodongshuoming.setOnClickListener(this);
		tv_zongjifen=(TextView) findViewById(R.id.tv_zongjifen);
		chakanwodejifen=(TextView) findViewById(R.id.chakanwodejifen);
		chakanwodejifen.setOnClickListener(this);
		linear_jifenduihuan=(LinearLayout) findViewById(R.id.linear_jifenduihuan);
		linear_wodejifen=(LinearLayout) findViewById(R.id.linear_wodejifen);
		linear_jifenduihuan.setOnClickListener(this);
		linear_wodejifen.setOnClickListener(this);
		tv_jifenduihuan=(TextView) findViewById(R.id.tv_jifenduihuan);
		tv_wodejifen=(TextView) findViewById(R.id.tv_wodejifen);
		// Order in tv sets the index init uses: 0 is the redemption tab label and 1 is the
		// my-points label.
		tv.add(tv_jifenduihuan);
		tv.add(tv_wodejifen);
		iv_jinfen_url2=(ImageView) findViewById(R.id.iv_jinfen_url2);//图标
		iv_jinfen_url=(ImageView) findViewById(R.id.iv_jinfen_url);
		tv_jifen2=(TextView) findViewById(R.id.tv_jifen2);//积分数量
		tv_keyongdaijinquan=(TextView) findViewById(R.id.tv_keyongdaijinquan);//可用代金券数量
		tv_yiduihuanliping=(TextView) findViewById(R.id.tv_yiduihuanliping);
		gengduolipingduihuan=(LinearLayout) findViewById(R.id.gengduolipingduihuan);
		gengduodaijingquan=(LinearLayout) findViewById(R.id.gengduodaijingquan);
		gengduolipingduihuan.setOnClickListener(this);
		gengduodaijingquan.setOnClickListener(this);
		jifen_xlv=(ListView) findViewById(R.id.jifen_xlv);
		sl_loadmore=(TextView) findViewById(R.id.sl_loadmore);
		sll_jifen=(CustomScrollView_new) findViewById(R.id.sll_jifen);
		sll_jifen.setload1(new LoadMore1() {
			
			@Override
			public void load1(boolean load) {

				
			}
			
			@Override
			public void change1(float load1) {
				// Bottom padding follows the pull distance the scroll view reports, so the label
				// moves with the finger. The text changes only when the distance equals
				// LoadScrollView.CHANGE_NUM exactly.
				sl_loadmore.setPadding(0, 0, 0, (int) load1);
				if (load1 == LoadScrollView.CHANGE_NUM) {
					sl_loadmore.setText("松开刷新");
				} else {
					sl_loadmore.setText("上拉加载");
				}
			}
			
			@Override
			public void changeOpen(boolean return_) {
			   	
			}
		});
		gv_jifenduihuan=(MyGridView) findViewById(R.id.gv_jifenduihuan);
		gv_jifenduihuan.setOnItemClickListener(this);
		gv_daijinquan=(MyGridView) findViewById(R.id.gv_daijinquan);
		gv_daijinquan.setOnItemClickListener(this);
		linear_jifen=(LinearLayout) findViewById(R.id.linear_jifen);
		linear_jifenduihuan2=(LinearLayout) findViewById(R.id.linear_jifenduihuan2);
		// Runs last because it needs the tab labels, the title and both tab containers already
		// bound.
		initshow();
		
	}
	
	/**
	 * 根据类型显示
	 */
private void initshow() {
	// Redemption tab: highlights label 0, hides the log block and shows the redemption block. Any
	// other value of type is shown as the my-points tab.
	if (type.equals("1")) {
		init(0);
		linear_jifen.setVisibility(View.GONE);
		linear_jifenduihuan2.setVisibility(View.VISIBLE);
	}else {
		init(1);
		linear_jifen.setVisibility(View.VISIBLE);
		linear_jifenduihuan2.setVisibility(View.GONE);	
	}
	
}

	/**
	 * 获取用户信息
	 */
	private void getUser_2(){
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
	 * 请求积分数据
	 */
	private void pointsLogList() {
		// The progress indicator is shown before the network check, so setData hides it again when
		// offline.
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		// Sends five values in this order: page, row count, user id, tab type and a null last
		// value.
		servicesParameters.put("Integer", page);//第几页
		servicesParameters.put("Integer", count);//一页多少条
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", type);//1:积分兑换  2:我的积分
		servicesParameters.put("String", null);
		setData(servicesParameters, "pointsLogList");
	}

	/**
	 * 数据
	 * @param servicesParameters
	 * @param MethodNames
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		boolean network=GetNetWork.getDecideNetwork(this);
		if(network){
		// Captures the tab at send time. A later tab switch changes type, so comparing the two
		// tells a late reply from a current one.
		final String requestType = type;
		new CurrencyTask(MethodNames, servicesParameters, new WebServicesHandler(this) {
			@Override
			public void successGetInfos(Context context,
					Map<String, Object> connMap, String methodName) {
				// A reply to a tab that is no longer shown is dropped.
				if (requestType.equals(type)) {
					wsh.successGetInfos(context, connMap, methodName);
				}
			}

			@Override
			public void noInfos(Context context, String methodName) {
				// Only successful replies are filtered by tab. The no-data, data-error and
				// network-error callbacks are forwarded every time.
				wsh.noInfos(context, methodName);
			}

			@Override
			public void getDataError(Context context, String methodName) {
				wsh.getDataError(context, methodName);
			}

			@Override
			public void netWorkError(Context context, String methodName) {
				wsh.netWorkError(context, methodName);
			}
		}, this) {
		}.execute();
		}else{
			// With no network, no request is made. The indicator is hidden and a prompt screen
			// opens instead.
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 判断网络返回
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			if ("pointsLogList".equals(methodName)) {
				// The rows sit under the "connList" key. Both branches read list.get(0), so a
				// reply needs at least one row.
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("=====pointsLogList=我的积分====="+list);
				// type is read again here, not taken from the request. The filter in setData keeps
				// the two equal.
				if (type.equals("1")) {
					getBean2(list);
				}else {
					// A first row carrying a "pointsLogList" key means no log rows. On page 0 the
					// list and load-more label are hidden. On later pages the rows already loaded
					// are redrawn and only the label is hidden.
					if(list.get(0).containsKey("pointsLogList")&&page==0){
					jifen_xlv.setVisibility(View.GONE);
					sl_loadmore.setVisibility(View.GONE);
					}else if (list.get(0).containsKey("pointsLogList")) {
						handler.sendEmptyMessage(ADAPTER_REFUSH);
						sl_loadmore.setVisibility(View.GONE);
						
					}else {
						// Parse, make sure the adapter exists, queue a redraw, then show the list
						// in case an earlier empty reply hid it.
						getBean(list);
						adapterDeal();
						jifen_xlv.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			// The three failure callbacks only print to the console and leave the screen as it is.
			System.out.println("======noInfos");
		}

		@Override
		public void getDataError(Context context, String methodName) {
			System.out.println("=======getDataError");
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			System.out.println("=======netWorkError");
		}
	};
	
	/**
	 * 获取数据
	 * @param list
	 */
	private void getBean2(List<Map<String, Object>> list) {
		// On page 0 both grids are emptied and a redraw is queued for each, so items from an
		// earlier load vanish even if this reply brings no new ones.
		if (page==0) {
			listdh.clear();
			listdjq.clear();
			handler.sendEmptyMessage(ADAPTER_REFUSH1);
			handler.sendEmptyMessage(ADAPTER_REFUSH2);
		}
		// The three totals come from the first row only and are cast straight to String.
		String sum = (String) list.get(0).get("sum");
		String vouchernumber = (String) list.get(0).get("vouchernumber");
		String goodsnumber = (String) list.get(0).get("goodsnumber");
		tv_jifen2.setText(sum);
		tv_keyongdaijinquan.setText(vouchernumber);
		tv_yiduihuanliping.setText(goodsnumber);
		List<Map<String, Object>> goodslist = (List<Map<String, Object>>) list.get(0).get("goodslist");//商品
		List<Map<String, Object>> voucherslist = (List<Map<String, Object>>) list.get(0).get("voucherslist");//代金券
		// Each adapter is created only once a non-empty list arrives. On later pages no refresh
		// message is sent when a list is absent or empty.
		if (goodslist!=null&&!goodslist.isEmpty()) {
			for (int i = 0; i < goodslist.size(); i++) {
				Map<String, Object> map = goodslist.get(i);
				String id = (String) map.get("id");
				String image = (String) map.get("image");
				// Keeps only the text before the first "!", so "a.jpg!s" becomes "a.jpg". This
				// applies only when StrUtils.isNotNull accepts the value and it has a "!".
				if (StrUtils.isNotNull(image)&&image.contains("!")) {
					String[] split = image.split("!");
					image=split[0];
				}
				String points = (String) map.get("points");
				String price = (String) map.get("price");
				String name = (String) map.get("name");
				JiFenDuiHuanBean bean=new JiFenDuiHuanBean(id, image, points, price, name);
				listdh.add(bean);
			}
			adapterDeal2();
		}
		
		if (voucherslist!=null&&!voucherslist.isEmpty()) {
			for (int i = 0; i < voucherslist.size(); i++) {
				Map<String, Object> map = voucherslist.get(i);
				String id = (String) map.get("id");
				String image = (String) map.get("image");
				if (StrUtils.isNotNull(image)&&image.contains("!")) {
					String[] split = image.split("!");
					image=split[0];
				}
				String points = (String) map.get("points");
				String price = (String) map.get("price");
				String name = (String) map.get("name");
				JiFenDuiHuanBean bean=new JiFenDuiHuanBean(id, image, points, price, name);
				listdjq.add(bean);
			}
			// Voucher rows go through the same mapping as goods rows, but into listdjq and the
			// voucher grid.
			adapterDeal3();
		}
		
		
	}
	
	
	/**
	 * 代金券
	 */
	private void adapterDeal3() {
		// Built once over listdjq. Later calls only queue a redraw, and the adapter sees new items
		// because it holds the same list.
		if (DjqAdapter==null) {
			DjqAdapter=new DaiJinQaunAdapter(listdjq,this);
			gv_daijinquan.setAdapter(DjqAdapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH2);
	}
		
	/**
	 *    商城商品兑换
	 */
	private void adapterDeal2() {
		// Built once over listdh. Each later page appends to the shared list and is then redrawn.
		if (maingoodsAdapter==null) {
			maingoodsAdapter=new MainGoodsAdapter(listdh,this);
			gv_jifenduihuan.setAdapter(maingoodsAdapter);
			
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH1);
		
	}
	/**
	 * 获取数据
	 * @param list
	 */
	private void getBean(List<Map<String, Object>> list) {
		// Only the first page replaces the log. Later pages append after the rows already held.
		if (page==0) {
			this.list.clear();
		}
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			String id = (String) map.get("id");
			String sum = (String) map.get("sum");
			String desc = (String) map.get("desc");
			String points = (String) map.get("points");
			String date = (String) map.get("date");
			JiFenLogBean bean=new JiFenLogBean(id, sum, desc, points, date);
			this.list.add(bean);
			// The total label takes sum from the first row of each call, so a later page
			// overwrites it with that page's first row.
			if (i==0) {
				tv_zongjifen.setText(sum);
			}
		
		}
	}
	
	
	/**
	 * 获取数据后处理adapter
	 */
	private void adapterDeal() {
		// Created on first use over this.list itself, so clearing and adding in getBean reach the
		// ListView after notifyDataSetChanged.
		if (adapter == null) {
			adapter = new VirtualOrderAdapter(this.list, this);
			jifen_xlv.setAdapter(adapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}
	
	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * created the activity, after the current callback returns. Each case checks for null because
	 * a redraw can be queued before its adapter exists, for example the page-0 clears in getBean2.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADAPTER_REFUSH:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case ADAPTER_REFUSH1:
				if (maingoodsAdapter != null) {
					maingoodsAdapter.notifyDataSetChanged();
				}
				break;
			case ADAPTER_REFUSH2:
				if (DjqAdapter != null) {
					DjqAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * 动态切换颜色跟标题
	 */
	private void init(int pos) {
		// pos picks which tab label gets the highlight colour. The other labels turn gray, and pos
		// 0 also gives the redemption title.
		for (int i = 0; i < tv.size(); i++) {
			TextView tvs = tv.get(i);
			if (i==pos) {
				tvs.setTextColor(getResources().getColor(R.color.fkg_jifen_color));				
			}else {
				tvs.setTextColor(getResources().getColor(R.color.gray_two));
			}
		}
		if (pos==0) {
			tv_jifentitle.setText("积分兑换");//标题			
		}else {
			tv_jifentitle.setText("积分");//标题
			
		}
	}
		
		
	/**
	 * 显示 弹框
	 */
	private void initshow(String text) {
		// One-button info dialog. The cancel button is hidden, but both buttons get a listener
		// that only closes the dialog.
		final MyDialog is_pay_ment = MyDialog.createDialog(this,R.layout.is_pay_virtual);
		TextView payment_cannel = (TextView) is_pay_ment.findViewById(R.id.pay_cannel);
		TextView payment_yes = (TextView) is_pay_ment.findViewById(R.id.pay_yes);
		TextView tv_payment = (TextView) is_pay_ment.findViewById(R.id.tv_payment);
		TextView tv_wxts = (TextView) is_pay_ment.findViewById(R.id.tv_wxts);
		tv_wxts.setText("活动说明");
		tv_payment.setText(text);
		payment_yes.setTextColor(getResources().getColor(R.color.text_dialog));
		payment_cannel.setTextColor(getResources().getColor(R.color.text_dialog));
		payment_yes.setText("确定");
		payment_yes.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				is_pay_ment.cancel();
			}
		});
		payment_cannel.setVisibility(View.GONE);
		payment_cannel.setText("取消");
		payment_cannel.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				is_pay_ment.cancel();
				
			}
		});
		is_pay_ment.show();
	}

	
  	/**
  	 * 点击事件
  	 */
  	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.redenvelopes_back://返回
			// Only finishes this screen. No result is set, and onActivityResult just calls the
			// superclass.
			this.finish();
			break;
		case R.id.huodongshuoming://说明
			initshow("1、每人每天登录只可获取一次积分。\n"+
                     "2、网站可根据活动举办的实际情况，在法律允许的范围内，对本活动规则变动或调整。\n"+
                     "3、对不正当手段（包括但不限于作弊、扰乱系统、实施网络攻击等）参与活动的用户，网站有权禁止其参与活动，取消其获奖资格（如奖励已发放，网站有权追回）。\n"+
                     "4、活动期间，如遭遇自然灾害、网络攻击或系统故障等不可抗拒因素导致活动暂停举办，网站无需承担赔偿责任或进行补偿。");
			break;
		case R.id.chakanwodejifen://查看我的积分
			Intent intent=new Intent(this, FKG_JiFenDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.gengduolipingduihuan://礼品兑换更多
			Intent intents=new Intent(this, FKG_jiFenDuiHuanActivity.class);
			startActivity(intents);
			break;
		case R.id.linear_jifenduihuan://切换到积分兑换
			// type is set before initshow and pointsLogList so the tab and the request use the new
			// value. page is reset before the request so the parser clears the lists, and any
			// reply still pending for the old tab is dropped in setData.
			type="1";
			initshow();
			page=0;
			// Re-selecting the current tab also resets the page and reloads it.
			pointsLogList();
			break;
		case R.id.linear_wodejifen://切换到我的积分
			type="2";
			initshow();
			page=0;
			pointsLogList();
			break;
		default:
			break;
		}
		
	}



	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
		switch (parentView.getId()) {
		// A tap on a goods cell only logs its position. Voucher cell taps fall to default.
		case R.id.gv_jifenduihuan://积分兑换
			System.out.println("=======position===>>>"+position);
			break;

		default:
			break;
		}
		
	}
		
	/**
	 * 我的积分
	 */
	class VirtualOrderAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<JiFenLogBean> listMap = new ArrayList<JiFenLogBean>();

		public VirtualOrderAdapter(ArrayList<JiFenLogBean> listMap,
				Context context) {
			this.context = context;
			this.listMap = listMap;
		}

		@Override
		public int getCount() {
			// A null list counts as empty. getItem and getView index the list without that check.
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
				// Inflated with a null parent, so any layout params in the item's root are not
				// applied.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.jifenlog_item, null);
				viewHolder = new ViewHolder();
				viewHolder.jifen_log = (TextView) convertView.findViewById(R.id.jifen_log);//积分
				viewHolder.jifen_log1 = (TextView) convertView.findViewById(R.id.jifen_log1);//日志描述
				convertView.setTag(viewHolder);
			} else {
				// A recycled row keeps its holder in the view tag, so findViewById is skipped.
				viewHolder = (ViewHolder) convertView.getTag();
			}
			JiFenLogBean bean = listMap.get(position);
			viewHolder.jifen_log.setText("会员积分 "+bean.getPoints());
			// Date, description and a fixed suffix are joined with no separator, so spaces must
			// come from the data.
			viewHolder.jifen_log1.setText(bean.getDate()+bean.getDesc()+"获得");
			return convertView;

		}

		class ViewHolder {
			TextView jifen_log;
			TextView jifen_log1;
		}

	}
	
	
/**
 * 商品的兑换
 */
class MainGoodsAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<JiFenDuiHuanBean> list=new ArrayList<JiFenDuiHuanBean>();
	
	
	/**
	 * Keeps the list it is given, not a copy. The default list from the field initializer is
	 * replaced straight away.
	 */
	public MainGoodsAdapter(ArrayList<JiFenDuiHuanBean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	@Override
	public View getView(int postion, View view, ViewGroup arg2) {
		Holder holder=null;
		if (view==null) {
			// Holder is stored as the tag on first inflation and read back when the view is
			// recycled.
			view=inflater.inflate(R.layout.jifenduihuan_item, null);
			holder=new Holder();
			holder.jifenduihuan=(TextView) view.findViewById(R.id.jifenduihuan);
			holder.jifenduihuan1=(TextView) view.findViewById(R.id.jifenduihuan1);
			holder.jifenduihuan2=(TextView) view.findViewById(R.id.jifenduihuan2);
			holder.iv_jifenduihuan=(ImageView) view.findViewById(R.id.iv_jifenduihuan);
			view.setTag(holder);
		}else {
			holder=(Holder) view.getTag();
		}
		JiFenDuiHuanBean bean = list.get(postion);
		// Height is widthnew, giving each image cell a fixed height tied to screen width.
		holder.iv_jifenduihuan.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,widthnew));
		 // SOURCE disk caching keeps the downloaded original. The same drawable is used as
		 // placeholder and on load failure.
		 Glide.with(context) .load(bean.getImage())
			.diskCacheStrategy(DiskCacheStrategy.SOURCE) 
		    .placeholder(R.drawable.morentu_k) 
		    .error(R.drawable.morentu_k)
			.bitmapTransform(new GlideCircleTransform(context,7))
			.into(holder.iv_jifenduihuan);
		holder.jifenduihuan.setText(bean.getName());
		holder.jifenduihuan1.setText("参考价格：¥"+bean.getPrice());
		holder.jifenduihuan2.setText("所需积分："+bean.getPoints());
		return view;
	}

	
	class Holder{
		TextView jifenduihuan,jifenduihuan1,jifenduihuan2;
		ImageView iv_jifenduihuan;
		
	}
	
}

/**
 * 代金券兑换
 */
class DaiJinQaunAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<JiFenDuiHuanBean> list=new ArrayList<JiFenDuiHuanBean>();


	/**
	 * context must be the activity, because getView casts it to OnClickListener. adapterDeal3
	 * passes this.
	 */
	public DaiJinQaunAdapter(ArrayList<JiFenDuiHuanBean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	@Override
	public View getView(int postion, View view, ViewGroup arg2) {
		Holder holder=null;
		if (view==null) {
			view=inflater.inflate(R.layout.jifendjqduihuan_item, null);
			holder=new Holder();
			holder.daijinquanduihuan=(TextView) view.findViewById(R.id.daijinquanduihuan);
			holder.daijinquanduihuan1=(TextView) view.findViewById(R.id.daijinquanduihuan1);
			holder.daijinquanduihuan2=(TextView) view.findViewById(R.id.daijinquanduihuan2);
			holder.daijinquanduihuan3=(TextView) view.findViewById(R.id.daijinquanduihuan3);
			holder.daijinquanduihuan4=(TextView) view.findViewById(R.id.daijinquanduihuan4);
			holder.daijinquanduihuan5=(TextView) view.findViewById(R.id.daijinquanduihuan5);
			holder.daijinquanduihuan6=(TextView) view.findViewById(R.id.daijinquanduihuan6);
			holder.iv_daijinquanduihuan=(ImageView) view.findViewById(R.id.iv_daijinquanduihuan);
			view.setTag(holder);
		}else {
			holder=(Holder) view.getTag();
		}
		// The position is written on every bind, not only at inflation, because a recycled view
		// would otherwise keep an old item's position.
		holder.daijinquanduihuan6.setTag(postion);
		// Clicks on this view go to the activity's onClick, which switches on the view id.
		holder.daijinquanduihuan6.setOnClickListener((OnClickListener) context);
		JiFenDuiHuanBean bean = list.get(postion);
		// With a 720-pixel-wide screen, widthnew is 355, so each voucher image is 355 pixels tall
		// whatever the cell width.
		holder.iv_daijinquanduihuan.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,widthnew));
		 Glide.with(context) .load(bean.getImage())
			.diskCacheStrategy(DiskCacheStrategy.SOURCE) 
		    .placeholder(R.drawable.morentu_k) 
		    .error(R.drawable.morentu_k)
			.bitmapTransform(new GlideCircleTransform(context,7))
			.into(holder.iv_daijinquanduihuan);
		holder.daijinquanduihuan.setText(bean.getName());
		holder.daijinquanduihuan1.setText("参考价格：¥"+bean.getPrice());
		holder.daijinquanduihuan2.setText("所需积分："+bean.getPoints());
		return view;
	}
	
	class Holder{
		/**
		 * Text views 3 to 5 are looked up when a cell is inflated, but getView writes text only to
		 * 0, 1 and 2.
		 */
		TextView daijinquanduihuan,daijinquanduihuan1,daijinquanduihuan2,daijinquanduihuan3,daijinquanduihuan4,daijinquanduihuan5,daijinquanduihuan6;
		ImageView iv_daijinquanduihuan;
	}
	
	
	
}
	 
}
