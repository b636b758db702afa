/*
 * Collects order search filters (free-text fields, a start and end date, and choices from
 * server-supplied option lists) and hands them back to the caller as an activity result. userinit
 * prefills everything from the launching intent. Each filter row sets the shared type field and
 * asks the web service for that filter's options. The success callback in wsh splits the reply
 * into ShengListBean rows, marks the current choice, refreshes the adapter through handler and
 * shows the popup, where a row tap stores the choice according to type. Pressing search checks the
 * date order and returns every value with result code 888.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.CustomDatePicker;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** 搜索订单*/
public class FKG_Search_OrderActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Context context;
	private LinearLayout search_alltop, search_shijianfanwei, search_dingdanzhuangtai, search_dingdanleixing, search_zhifufangshi;
	private ImageView searchorder_back;
	private TextView tv_shijianfanwei, tv_dingdanzhuangtai, tv_dingdanleixing, tv_zhifufangshi, tv_qingkongshijian, search_sousuo, tv_searchcontext, search_kaishishijian, search_jieshushijian;
	private ListView lv_search;
	private EditText ed_guanjianci, ed_dengluming, ed_shouhuorenxingming, ed_shouhuorenhaoma;
	private Toast toast;
	/**
	 * Filter state shared by the whole screen: userinit seeds it from the intent, the picker and
	 * popup callbacks update it, and search copies all of it into the result. getStringExtra
	 * yields null for absent extras, so any of these can be null after userinit.
	 */
	private String guanjianci = "", dengluming = "", shouhuorenxm, shouhuorenhaoma, sjfwid = "", sjfwname = "",zffsid = "", zffsname,now="",kaishishijian = "", jieshushijian = "";
	private CustomDatePicker customDatePicker1;
	/**
	 * Parsed forms of kaishishijian and jieshushijian, filled by zhuanhuanshijian and compared
	 * only when search is pressed.
	 */
	private Date startData, endData;
	/**
	 * Tells the shared date picker's callback which date it is editing: 1 means start, any other
	 * value (onClick uses 2) means end.
	 */
	private int index = 1;
	// 刷新列表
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
		}
	};
	private final int ADAPTER_REFUSH = 123;
	private String user_id;
	/**
	 * Which filter the popup serves: 0 time range, 2 order status, 3 order type, 4 payment method.
	 * It is set in onClick before each request and read by the success callback, showPopquan and
	 * onItemClick, so a row tap is interpreted by the filter requested last.
	 */
	private int type;
	private String intent_type = "";
	/**
	 * One list instance reused for every popup; the adapter holds this same reference, so clearing
	 * and refilling it in place is what changes the displayed rows.
	 */
	private ArrayList<ShengListBean> shenglist = new ArrayList<ShengListBean>();
	/**搜索条件适配*/
	private ShengItemAdapter Shengadapter;
	/**搜索条件数据类*/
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
		public ShengListBean(String id, String name, String mark, String mark1) {
			super();
			this.id = id;
			this.name = name;
			this.mark = mark;
			this.mark1 = mark1;
		}
	}
	/**
	 * 查询搜索条件展示信息
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this){
		// The failure callbacks only show a toast with the callback's name; the popup is not
		// opened in those cases.
		public void netWorkError(Context context, String ActionName) {// 网络连接错误
			toastShow("netWorkError");
		}
		public void noInfos(Context context, String ActionName) {// 没有数据
			toastShow("noInfos");
		}
		public void successGetInfos(Context context,Map<String, Object> connMap, String ActionName) {// 成功获取数据处理
			// Only replies for searchOrderListSelected are handled; any other action name is
			// ignored.
			if ("searchOrderListSelected".equals(ActionName)) {// 查询搜索条件结果
				List<Map<String, Object>> reList = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("=======searchOrderListSelected====" + reList);
				if (reList != null) {
					// The options come as one string in the "list" entry of the first returned
					// row, separated by semicolons.
					String options = (String) reList.get(0).get("list");
					if (StrUtils.isNotNull(options)) {
						// The list is cleared because the same instance backs the adapter; without
						// this, options from the previous filter would stay on screen.
						if (shenglist.size() > 0) {
							shenglist.clear();
						}

						// Example: "A;B;C" yields three rows with ids "0", "1", "2"; if type is 0
						// and sjfwname is "B", only the second row gets mark "true".
						String[] names = options.split(";");
						for (int i = 0; i < names.length; i++) {
							String name = names[i];
							String id = i + "";
							String mark = "";
							
							// Only time range (0) and payment method (4) remember a choice to
							// highlight; rows for types 2 and 3 are never marked.
							if(type==0){
								if(StrUtils.isNotNull(sjfwname)){
									if(sjfwname.equals(name)){
										mark = "true";
									}
								}
							}
							else{
								//支付方式
								if(type==4){
									if(StrUtils.isNotNull(zffsname)){
										if(zffsname.equals(name)){
											mark = "true";
										}
									}
								}
							}
							
							ShengListBean bean = new ShengListBean(id + "", name, mark, "");
							shenglist.add(bean);
						}
						// The rows are filled before the adapter refresh is posted and the popup
						// is shown, so the popup opens with the new list.
						adapterDealsheng();
						showPopquan();
					}
				}

			}

		}


		public void getDataError(Context context, String ActionName) {// 获取数据错误
			toastShow("getDataError");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_order);
		findView();
		userinit();
		initDatePicker();
		//搜索PopupWindow
		popSyShop();
	}
	/**
	 * Must run after findView, because it writes into the views that method looks up. Each view is
	 * filled only when StrUtils.isNotNull accepts the value.
	 */
	private void userinit() {
		user_id = UtilTool.getUserStr(this, "USER_ID");
		guanjianci = getIntent().getStringExtra("guanjianci");
		dengluming = getIntent().getStringExtra("dengluming");
		shouhuorenxm = getIntent().getStringExtra("shouhuorenxm");
		shouhuorenhaoma = getIntent().getStringExtra("shouhuorenhaoma");
		kaishishijian = getIntent().getStringExtra("kaishishijian");
		jieshushijian = getIntent().getStringExtra("jieshushijian");
		sjfwid = getIntent().getStringExtra("sjfwid");
		sjfwname = getIntent().getStringExtra("sjfwname");
		zffsid = getIntent().getStringExtra("zffsid");
		zffsname = getIntent().getStringExtra("zffsname");
		
		if(StrUtils.isNotNull(guanjianci)){
			ed_guanjianci.setText(guanjianci);
		}
		if(StrUtils.isNotNull(dengluming)){
			ed_dengluming.setText(dengluming);
		}
		if(StrUtils.isNotNull(shouhuorenxm)){
			ed_shouhuorenxingming.setText(shouhuorenxm);
		}
		if(StrUtils.isNotNull(shouhuorenhaoma)){
			ed_shouhuorenhaoma.setText(shouhuorenhaoma);
		}
		// Dates passed in are parsed right away so the order check on search works even if the
		// user never reopens the picker.
		if(StrUtils.isNotNull(kaishishijian)){
			zhuanhuanshijian(1,kaishishijian);
			search_kaishishijian.setText(kaishishijian);
		}
		if(StrUtils.isNotNull(jieshushijian)){
			zhuanhuanshijian(2,jieshushijian);
			search_jieshushijian.setText(jieshushijian);
		}
		if(StrUtils.isNotNull(sjfwname)){
			tv_shijianfanwei.setText(sjfwname);
		}
		if(StrUtils.isNotNull(zffsname)){
			tv_zhifufangshi.setText(zffsname);
		}
	}
	private PopupWindow pop_search;
	/**
	 * 搜索框
	 */
	private void popSyShop() {
		// The popup and its list are built once; later calls do nothing. lv_search only exists
		// after this, which adapterDealsheng relies on.
		if (pop_search == null) {
			View view = getLayoutInflater().inflate(R.layout.fkg_search_sousuopop, null);
			pop_search = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			tv_searchcontext = (TextView) view.findViewById(R.id.tv_searchcontext);
			lv_search = (ListView) view.findViewById(R.id.lv_search);
			lv_search.setOnItemClickListener(this);
			TextView tv_dismiss = (TextView) view.findViewById(R.id.tv_dismiss);

			tv_dismiss.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					pop_search.dismiss();
				}
			});

			// Outside touches, a background drawable and focus together let a tap outside the
			// popup or the back key dismiss it.
			pop_search.setOutsideTouchable(true);
			pop_search.setBackgroundDrawable(new BitmapDrawable());
			pop_search.setFocusable(true);

			// 添加pop窗口关闭事件
			pop_search.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1.0f;
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					getWindow().setAttributes(lp);
				}

			});
		}
	}

	private void hidePopquan() {
		if (pop_search != null) {
			if (pop_search.isShowing()) {
				pop_search.dismiss();
			}
		}
	}
	/** 显示搜索条件*/
	private void showPopquan() {
		// The title follows type and falls back to the time-range title for any unlisted value.
		// The window is dimmed before the popup is shown at the bottom, anchored through
		// search_alltop's window.
		if (pop_search != null) {
			String title="时间范围";
			if(type==0){
				title="时间范围";
			}else if(type==2){
				title="订单状态";
			}else if(type==3){
				title="订单类型";
			}
			else if(type==4){
				title="支付方式";
			}
			tv_searchcontext.setText(title);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.4f;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			getWindow().setAttributes(lp);
			pop_search.showAtLocation(search_alltop, Gravity.BOTTOM, 0, 0);
		}
	}

    private void initDatePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // The current time in yyyy-MM-dd HH:mm form is the picker's starting selection; selectable
        // dates run from 2010-01-01 to 2099-01-01.
        now = sdf.format(new Date());
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
            	System.out.println("=======time===>>>"+time);
            	// The callback receives a date and time; splitting on the space keeps just the
            	// yyyy-MM-dd part, which is the form zhuanhuanshijian parses and the labels show.
            	String s = time.split(" ")[0];
            	zhuanhuanshijian(index,s); 
            	if (index  == 1) { // 开始时间
            		kaishishijian = s;
            		search_kaishishijian.setText(s);
            	} else { // 结束时间	
            		jieshushijian = s;
            		search_jieshushijian.setText(s);
            	}
            }
        }, "2010-01-01 00:00", "2099-01-01 00:00");
        customDatePicker1.showSpecificTime(false); // 不显示时和分
        customDatePicker1.setIsLoop(true); // 允许循环滚动	
    }
    //修改开始时间和结束时间为日期
	public  void zhuanhuanshijian(int type, String time) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			if(type == 1){
				startData = df.parse(time);
			}
			else{
				endData = df.parse(time);
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
	}

	private void findView() {
		// findView runs first in onCreate; userinit, the listeners and the popup's anchor all
		// depend on the views found here.
		context = this;
		search_alltop = (LinearLayout) findViewById(R.id.search_alltop);
		searchorder_back = (ImageView) findViewById(R.id.searchorder_back);
		searchorder_back.setOnClickListener(this);
		search_shijianfanwei = (LinearLayout) findViewById(R.id.search_shijianfanwei);
		search_dingdanzhuangtai = (LinearLayout) findViewById(R.id.search_dingdanzhuangtai);
		search_dingdanleixing = (LinearLayout) findViewById(R.id.search_dingdanleixing);
		search_zhifufangshi = (LinearLayout) findViewById(R.id.search_zhifufangshi);
		search_shijianfanwei.setOnClickListener(this);
		search_dingdanzhuangtai.setOnClickListener(this);
		search_dingdanleixing.setOnClickListener(this);
		search_zhifufangshi.setOnClickListener(this);
		tv_shijianfanwei = (TextView) findViewById(R.id.tv_shijianfanwei);
		tv_dingdanzhuangtai = (TextView) findViewById(R.id.tv_dingdanzhuangtai);
		tv_dingdanleixing = (TextView) findViewById(R.id.tv_dingdanleixing);
		tv_zhifufangshi = (TextView) findViewById(R.id.tv_zhifufangshi);
		search_kaishishijian = (TextView) findViewById(R.id.search_kaishishijian);
		search_jieshushijian = (TextView) findViewById(R.id.search_jieshushijian);
		search_kaishishijian.setOnClickListener(this);
		search_jieshushijian.setOnClickListener(this);
		ed_guanjianci = (EditText) findViewById(R.id.ed_guanjianci);
		ed_dengluming = (EditText) findViewById(R.id.ed_dengluming);
		ed_shouhuorenxingming = (EditText) findViewById(R.id.ed_shouhuorenxingming);
		ed_shouhuorenhaoma = (EditText) findViewById(R.id.ed_shouhuorenhaoma);
		search_sousuo = (TextView) findViewById(R.id.search_sousuo);
		search_sousuo.setOnClickListener(this);
		tv_qingkongshijian = (TextView) findViewById(R.id.tv_qingkongshijian);
		tv_qingkongshijian.setOnClickListener(this);
	}
	
	/**请求接口*/
	private void setServicesParameters(WebServicesMap servicesParameters, String MethodNames) {
		// Without a network connection, any progress indicator is hidden and NetworkPromptActivity
		// opens instead of the request being sent; otherwise a CurrencyTask sends the request and
		// reports back to wsh.
		if (GetNetWork.getDecideNetwork(this)) {// 判断网络
			new CurrencyTask(MethodNames, servicesParameters, wsh, FKG_Search_OrderActivity.this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(FKG_Search_OrderActivity.this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**查询展示信息*/
	private void searchOrderListSelected() {
		// The progress indicator is shown before the request; the request carries the current type
		// followed by an empty string.
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", type);//type 
		servicesParameters.put("String", "");
		setServicesParameters(servicesParameters, "searchOrderListSelected");
	}

	private void toastShow(String text) {
		// A single Toast is reused, so a new message replaces the text on screen instead of
		// queueing another toast.
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		}
		toast.setText(text);
		toast.show();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.searchorder_back:// 返回
			finish();
			break;
		case R.id.search_shijianfanwei:// 时间范围
			type = 0;
			searchOrderListSelected();

			break;
		case R.id.search_dingdanzhuangtai:// 订单状态
			type = 2;
			searchOrderListSelected();

			break;
		case R.id.search_dingdanleixing:// 订单类型
			type = 3;
			searchOrderListSelected();

			break;
		case R.id.search_zhifufangshi:// 支付方式
			type = 4;
			searchOrderListSelected();

			break;
		case R.id.search_kaishishijian:// 开始时间
			// index is set before showing the picker so its callback stores the chosen date as
			// start or end.
			index = 1;
			customDatePicker1.show(now);
			break;
		case R.id.search_jieshushijian:// 结束时间
			index = 2;
			customDatePicker1.show(now);
			break;
		case R.id.tv_qingkongshijian:// 清空时间范围
			// Only the strings and labels are cleared; startData and endData keep their old
			// values, but the search check skips them while either string is empty.
			kaishishijian = "";
			jieshushijian = "";
			search_kaishishijian.setText("");
			search_jieshushijian.setText("");
			break;
		case R.id.search_sousuo:// 搜索订单
			// The order check runs only when both dates are set. For example, a start one day
			// after the end shows the toast and keeps the screen open with nothing returned.
			if(StrUtils.isNotNull(kaishishijian)&&StrUtils.isNotNull(jieshushijian)){
				if(startData.getTime()>endData.getTime()){
					toastShow("您选择的开始时间大于结束时间！");
					return;
				}
			}
			guanjianci = ed_guanjianci.getText().toString().trim();
			dengluming = ed_dengluming.getText().toString().trim();
			shouhuorenxm =ed_shouhuorenxingming.getText().toString().trim();
			shouhuorenhaoma = ed_shouhuorenhaoma.getText().toString().trim();
			// Every filter is returned, including untouched ones that may be null. The caller
			// reads them under these keys with result code 888.
			Intent intent = new Intent();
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
			this.setResult(888, intent);

			this.finish();
			break;

		default:
			break;
		}
	}

	/**搜索条件 item*/
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Only taps on the popup's list are handled.
		switch (arg0.getId()) {
		case R.id.lv_search:
			ShengListBean bean = shenglist.get(position);
			if(type==0){
				sjfwid = bean.getId();
				sjfwname = bean.getName();
				tv_shijianfanwei.setText(sjfwname);
			}else{
				// For order status and order type the label is cleared and no choice is stored, so
				// these two filters never reach the result intent.
				if(type==2){// 订单状态
					tv_dingdanzhuangtai.setText("");
				}else if(type==3){// 订单类型
					tv_dingdanleixing.setText("");
				}else{//支付方式
					if(type==4){
						zffsid = bean.getId();
						zffsname = bean.getName();
						tv_zhifufangshi.setText(zffsname);
					}
				}
			}
			// The popup closes after any handled selection, which also restores the window's
			// opacity through the dismiss listener.
			hidePopquan();
			break;

		default:
			break;
		}
	}
	/**刷新*/
	private void adapterDealsheng() {
		// The adapter is created once and bound to shenglist. Later calls only post a refresh
		// through handler, which calls notifyDataSetChanged.
		if (Shengadapter == null) {
			Shengadapter = new ShengItemAdapter(shenglist, this);
			lv_search.setAdapter(Shengadapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}
	/**
	 * 搜索条件适配器
	 * 
	 */
	class ShengItemAdapter extends BaseAdapter {
		private ArrayList<ShengListBean> listMap = new ArrayList<ShengListBean>();
		private Context context;
		/**
		 * The adapter keeps the list it is given rather than a copy, so changes to shenglist
		 * appear after the next notifyDataSetChanged.
		 */
		public ShengItemAdapter(ArrayList<ShengListBean> listMap, Context context) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.shengshixianquxiao_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_ssx = (TextView) convertView.findViewById(R.id.tv_ssx);
				viewHolder.tv_duigou = (TextView) convertView.findViewById(R.id.tv_duigou);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ShengListBean bean = listMap.get(position);
			viewHolder.tv_ssx.setText(bean.getName());
				
				// A marked row is drawn in fkg_colorhuang and all other rows in black.
				if(StrUtils.isNotNull(bean.getMark())){
					viewHolder.tv_ssx.setTextColor(context.getResources().getColor(R.color.fkg_colorhuang));
				} else {

					viewHolder.tv_ssx.setTextColor(context.getResources().getColor(R.color.black));
				}

			
			return convertView;
		}
		class ViewHolder {
			TextView tv_ssx, tv_duigou;
		}
	}
}
