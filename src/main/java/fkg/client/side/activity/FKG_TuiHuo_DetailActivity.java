/*
 * Shows one order item and collects a refund or return application for it. onCreate reads the user
 * values from UtilTool and the order data from the intent extras. It then draws the item, puts its
 * paid amount into the amount field and sets the upper limit. Tapping the reason row opens a popup
 * whose list is filled by the orderReturnReason web call. Picking a row stores reason_id.
 * Submitting validates the reason and amount, then sends orderReturnApply through setData and
 * CurrencyTask. On a reply containing "true" the activity finishes the open FKG_TuiHuoActivity
 * instance and opens MyOrderDetailsActivity for the same order.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FKG_TuiHuo_DetailActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private ListView lv_express;
	
	/**
	 * The order of steps matters: user_id must be loaded before any request, width before spshow
	 * sizes the image, and the extras before findview reads status. spshow must run before
	 * payprice is used, because it sets payprice. sender_money must hold a decimal string or
	 * Float.valueOf throws. Example: sender_money "8" and sjfk "50.5" give allprice 58.5. The
	 * field then shows 50.5 and the label shows 最多¥50.50.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuihuo_detail);
		MapApps.addActivity(this);
		getUser_2();
		width();
		status = getIntent().getStringExtra("status");
		n_dingdanid=getIntent().getStringExtra("n_dingdanid");
		sender_money=getIntent().getStringExtra("sender_money");
		sp=(Map<String, Object>) getIntent().getSerializableExtra("maps");
		findview();
		// With an empty or absent map, no item row is drawn and payprice stays 0. The field then
		// shows 0.0 and allprice equals the shipping fee alone.
		if (sp!=null&&!sp.isEmpty()) {
			spshow(sp);
		}
		allprice=Float.valueOf(sender_money)+payprice;
		et_tuikuanjine.setText(payprice+"");
		tv_zuiduo.setText("最多"+"¥"+String.format("%.2f",payprice));
	}
	
	private int type=1;
	private String reason_id="";//退货理由id
	
	/**
	 * Submit compares the entered amount against this value, not against payprice. With the
	 * numbers above, 55 is accepted even though the label says 50.50.
	 */
	private float allprice;//运费+商品费用
	private String riqi="";
	private EditText et_tuikuanjine;
	private float tkje=0;//退货金额
	private TextView tv_zuiduo,tv_tuitilte,tv_tuihuoshuoming;
	private String order_goods_id="";
	private EditText tv_tuikuanshuoming;
	private String tuikuanshuoming="";
	private String status="";//退货状态
	private String sender_money="";//运费
	
	private TextView tv_shenqingtijiao;
	
	private LinearLayout linear_tuikuantuanying;
	private Map<String, Object> sp =new HashMap<String, Object>();
	private String n_dingdanid="",n_roleid;
	/**
	 * Comes from the item map's sjfk value in spshow, or stays 0 when sjfk is null or empty.
	 */
	private float payprice = 0;
	private LinearLayout linear_sptext,linear_tuihuo_top;
	
	//屏幕宽度参数
	private int height, width;
	
	/**
	 * Stores the screen size in pixels; only width is read later, to size the item image.
	 */
	private void width() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
		width = metric.widthPixels;
	}

	
	/**
	 * Builds the item row in code: a square image on the left, then a vertical column holding the
	 * name and a price/quantity line. Old children are removed first, so calling it again replaces
	 * the row instead of adding another. It reads the field sp rather than the sp2 parameter.
	 * goods_price must be numeric, or Float.valueOf throws.
	 */
	private void spshow(Map<String, Object> sp2) {
		if (linear_sptext.getChildCount()>0) {
			linear_sptext.removeAllViews();
		}
		@SuppressWarnings("deprecation")
		int iw = (int) (width/4.8);
		LinearLayout linear = new LinearLayout(this);
		linear.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		linear.setOrientation(LinearLayout.VERTICAL);
		
		// Runs once with i = 0, so exactly one item row is built.
		for(int i =0;i<1;i++){
			
			String sjfk=(String) sp.get("sjfk");
			if (StrUtils.isNotNull(sjfk)) {
				payprice=Float.valueOf(sjfk);
			}
			order_goods_id=(String) sp.get("order_goods_id");
			//单个商品布局  横向
			LinearLayout linear1 = new LinearLayout(this);
			linear1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			linear1.setGravity(Gravity.LEFT);
			
			linear1.setOrientation(LinearLayout.HORIZONTAL);
			linear1.setPadding(0, 20, 0, 20);
			// The id 777 and tag 0 make the row report itself to onClick, which has no case for
			// 777, so tapping it falls to default.
			linear1.setId(777);
			linear1.setTag(i);
			linear1.setOnClickListener(this);
			
			//商品图片
			ImageView image = new ImageView(this);
			image.setLayoutParams(new LayoutParams(iw, iw));
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The disk cache is turned off, so the picture is fetched again each time the row is
			// built. The same placeholder is shown while loading and on error.
			Glide.with(this)
			.load(sp.get("picurl"))
			.diskCacheStrategy(DiskCacheStrategy.NONE)
			.placeholder(R.drawable.morentu_k)
			.error(R.drawable.morentu_k)
			.into(image);
			
			//商品文字布局  竖向
			LinearLayout linear2 = new LinearLayout(this);
			linear2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
			linear2.setOrientation(LinearLayout.VERTICAL);
			linear2.setPadding(20, 0, 0, 0);
			//商品名称
			TextView tv = new TextView(this);
			tv.setTextSize(13);
			tv.setGravity(Gravity.LEFT);
			tv.setTextColor(getResources().getColor(R.color.black));
			tv.setText((String) sp.get("goods_name"));
			//商品价格
			TextView tv1 = new TextView(this);
			tv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT));
			tv1.setTextSize(13);
			tv1.setGravity(Gravity.BOTTOM);
			tv1.setTextColor(getResources().getColor(R.color.red));
			tv1.setText("¥"+String.format("%.2f",Float.valueOf((String) sp.get("goods_price"))));
			//商品数量
			TextView tv3 = new TextView(this);
			tv3.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT));
			tv3.setTextSize(13);
			tv3.setGravity(Gravity.BOTTOM);
			tv3.setPadding(40, 0, 0, 0);
			tv3.setTextColor(getResources().getColor(R.color.black));
			tv3.setText("X"+(String) sp.get("number"));
			
			//商品价格数量布局  横向
			LinearLayout linear3 = new LinearLayout(this);
			linear3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
			linear3.setOrientation(LinearLayout.HORIZONTAL);
			linear3.setGravity(Gravity.BOTTOM);
			linear3.setPadding(0, 0, 0, 0);
			
			// linear4 is configured but never added to any layout.
			LinearLayout linear4 = new LinearLayout(this);
			linear4.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			linear4.setOrientation(LinearLayout.HORIZONTAL);
			linear4.setGravity(Gravity.RIGHT);
			
			linear3.addView(tv1);
			linear3.addView(tv3);
			
			linear1.addView(image);
			linear2.addView(tv);
			linear2.addView(linear3);
			
			linear1.addView(linear2);
			
			linear.addView(linear1);
		}
		
		

		linear_sptext.addView(linear);
	}
	

	/**
	 * Binds the layout views and click listeners. The title changes only for status "1" or "2";
	 * any other value keeps the layout's own text.
	 */
	private void findview() {
		this.findViewById(R.id.express_back).setOnClickListener(this);
		linear_tuihuo_top=(LinearLayout) findViewById(R.id.linear_tuihuo_top);
		linear_sptext=(LinearLayout) findViewById(R.id.linear_sptext);
		linear_tuikuantuanying=(LinearLayout) findViewById(R.id.linear_tuikuantuanying);
		linear_tuikuantuanying.setOnClickListener(this);
		tv_tuitilte=(TextView) findViewById(R.id.tv_tuitilte);
		if (StrUtils.isNotNull(status)&&status.equals("1")) {
			tv_tuitilte.setText("申请退款");
		}else if(StrUtils.isNotNull(status)&&status.equals("2")){
			tv_tuitilte.setText("申请退货");
		}
		et_tuikuanjine=(EditText) findViewById(R.id.et_tuikuanjine);
		tv_tuikuanshuoming=(EditText) findViewById(R.id.tv_tuikuanshuoming);
		tv_shenqingtijiao=(TextView) findViewById(R.id.tv_shenqingtijiao);
		tv_shenqingtijiao.setOnClickListener(this);
		tv_zuiduo=(TextView) findViewById(R.id.tv_zuiduo);
		tv_tuihuoshuoming=(TextView) findViewById(R.id.tv_tuihuoshuoming);
	}
	
	private String user_id,dept_id;
	/**
	 * Reads the stored user values. user_id is sent with every request.
	 */
	private void getUser_2() {
		// 用户信息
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
		// Removes the registration made with MapApps.addActivity in onCreate.
		MapApps.removeActivity(this);
	}
	

	

	//退货原因
	private void orderReturnReason() {
		// Loads the list of return reasons. It is called only when the popup is first built, so
		// the list is fetched once per activity. Every value goes in under the key "String".
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", "");
		setData(servicesParameters, "orderReturnReason");
	}
	
	//退货申请
	private void orderReturnApply() {
		// Sends the application. The values are the order id, the item id, the status extra, the
		// chosen reason, the description text and the amount; tkje is passed as a float while the
		// rest are strings. It is called only after onClick has validated reason_id and tkje.
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", n_dingdanid);
		servicesParameters.put("String", order_goods_id);
		servicesParameters.put("String", status);
		servicesParameters.put("String", reason_id);
		servicesParameters.put("String", tuikuanshuoming);
		servicesParameters.put("String", tkje);
		servicesParameters.put("String", "1");
		servicesParameters.put("String", "3");
		setData(servicesParameters, "orderReturnApply");
	}
	

	/**
	 * Runs the named web method only when GetNetWork reports a connection, and the reply arrives
	 * through wsh. Without a connection it hides the progress dialog and opens
	 * NetworkPromptActivity instead, so no request is sent.
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		if (GetNetWork.getDecideNetwork(FKG_TuiHuo_DetailActivity.this)) {
			CurrencyTask currencyTask = new CurrencyTask(MethodNames,
					servicesParameters, wsh,this) {
			};
			currencyTask.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(FKG_TuiHuo_DetailActivity.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	
	}
	
	
	
	
	/**
	 * Dispatches replies by method name. The error and no-data callbacks only print, so the screen
	 * stays as it was on failure.
	 */
	WebServicesHandler wsh = new WebServicesHandler(FKG_TuiHuo_DetailActivity.this) {
		@Override
		public void noInfos(Context mContext, String methodName) {
			System.out.println("======noInfos");
			
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context mContext,
				Map<String, Object> connMap, String methodName) {
			if ("orderReturnReason".equals(methodName)) {
				List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("======expressList=="+list);
				getBeansheng(list);
				adapterDealsheng();
			}else if ("orderReturnApply".equals(methodName)) {
				List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("======orderReturnApply=="+list);
				// Success is judged by the text of the first list entry containing "true". Any
				// other reply leaves the user on this screen.
				if (list.get(0).toString().contains("true")) {
					// Closes the earlier screen held in FKG_TuiHuoActivity.instance, so going back
					// from the order details does not land on it.
					if (FKG_TuiHuoActivity.instance!=null) {
						FKG_TuiHuoActivity.instance.finish();
					}
					Intent intent = new Intent(FKG_TuiHuo_DetailActivity.this, MyOrderDetailsActivity.class);
					intent.putExtra("n_dingdanid", n_dingdanid);
					startActivity(intent);
					finish();
				}
				
			}
		}
		
		@Override
		public void netWorkError(Context mContext, String methodName) {
			System.out.println("=======netWorkError");
			
		}
		
		@Override
		public void getDataError(Context mContext, String methodName) {
			System.out.println("=======getDataError");
			
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	private ArrayList<ShengListBean> shenglist = new ArrayList<ShengListBean>();	
	private ShengItemAdapter Shengadapter;
	private final int ADAPTER_REFUSH = 123;
	/**
	 * Rebuilds shenglist in place from the reason_id and reason_content entries. Both marks are
	 * left empty, so the adapter shows every row in black with tv_duigou hidden.
	 */
	private void getBeansheng(List<Map<String, String>> list) {
		if (shenglist.size()>0) {
			shenglist.clear();
		}
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = list.get(i);
			String id=map.get("reason_id");
			String name=map.get("reason_content");
			String mark="";
			String mark1="";
			ShengListBean bean=new ShengListBean(id, name,mark,mark1);
			shenglist.add(bean);
		}
	}
	
	/**
	 * The adapter is created once and holds the same shenglist object. Later clear and add calls
	 * on that list show up after the refresh message. lv_express must already be bound, and
	 * popSyShop does that before starting the request.
	 */
	private void adapterDealsheng() {
		if (Shengadapter == null) {
			Shengadapter = new ShengItemAdapter(shenglist,FKG_TuiHuo_DetailActivity.this);
			lv_express.setAdapter(Shengadapter);
		} 
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}
	

	/**
	 * Refreshes the reason list on the main thread when ADAPTER_REFUSH arrives; other messages are
	 * ignored.
	 */
	private Handler handler = new  Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADAPTER_REFUSH:
				if (Shengadapter != null) {
					Shengadapter.notifyDataSetChanged();//刷新适配器
				}
				break;
			default:
				break;
			}
		};
	};
	
	private PopupWindow pop_tuihuo;
	
	//退货原因pop
	@SuppressWarnings("deprecation")
	private void popSyShop() {
		// The popup and its list are built only on the first call; later calls reuse them and just
		// show the popup again.
		if (pop_tuihuo == null) {
			View view=getLayoutInflater().inflate(R.layout.fkg_tuikuanpop,
					null);
			pop_tuihuo = new PopupWindow(view,
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
			lv_express = (ListView) view.findViewById(R.id.lv_express);
			lv_express.setOnItemClickListener(this);
			orderReturnReason();
			
			TextView tv_dismiss = (TextView) view.findViewById(R.id.tv_dismiss);
			tv_dismiss.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop_tuihuo.dismiss();
				}
			});
			pop_tuihuo.setOutsideTouchable(true);
			// A background drawable is set together with outside-touchable and focusable, so a
			// touch outside the popup or the back key closes it.
			pop_tuihuo.setBackgroundDrawable(new BitmapDrawable());
			pop_tuihuo.setFocusable(true);
			pop_tuihuo.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Restores full window opacity when the popup closes, undoing the 0.4 dim
					// applied when it is shown.
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1f;
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					getWindow().setAttributes(lp);
				}
			});
		}
					
			// Dims the activity window to 40 percent opacity, then shows the popup anchored to the
			// bottom of the screen.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.4f;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			getWindow().setAttributes(lp);
			pop_tuihuo.showAtLocation(linear_tuihuo_top, Gravity.BOTTOM, 0, 0);
	}
	
	

	
	
	/**
	 * Handles three clicks: back finishes the activity, the reason row opens the popup, and submit
	 * validates the form. The checks run in order: reason first, then a non-empty amount, then
	 * amount ≤ allprice. Each failure shows a toast and stops at its break, so orderReturnApply
	 * runs only when all three pass.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.express_back:
			finish();
			break;
		case R.id.linear_tuikuantuanying:
			popSyShop();
			break;
		case R.id.tv_shenqingtijiao:
			String tuikuan=et_tuikuanjine.getText().toString();
			// The description is read before validation, so whatever text was typed is stored even
			// when submission stops.
			tuikuanshuoming=tv_tuikuanshuoming.getText().toString();
			if (StrUtils.isNotNull(reason_id)) {
				
			}else {
				Toast.makeText(this, "请选择退货理由!", Toast.LENGTH_SHORT).show();
				break;
			}
			if (StrUtils.isNotNull(tuikuan)) {
				tkje=Float.valueOf(tuikuan);
				if (tkje>allprice) {
					Toast.makeText(this, "输入金额不能大于商品金额", Toast.LENGTH_SHORT).show();
					break;
				}
			}else {
				Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
				break;
			}
			orderReturnApply();
			break;
		default:
			break;
		}
	}
	

	
	/**
	 * List adapter for the reason popup; it renders straight from the list reference passed in,
	 * without copying it.
	 */
	class ShengItemAdapter extends BaseAdapter {
		private ArrayList<ShengListBean> listMap = new ArrayList<ShengListBean>();
		private Context context;
		
		public ShengItemAdapter(ArrayList<ShengListBean> listMap,Context context) {
			super();
			this.context=context;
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
		 * Reuses recycled rows through the ViewHolder kept in the view tag. A non-empty mark sets
		 * the highlight text colour and a non-empty mark1 shows tv_duigou; both are reset on each
		 * bind so recycled rows do not keep old state.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView= LayoutInflater.from(context).inflate(R.layout.shengshixian_item,null);
				viewHolder = new ViewHolder();
				viewHolder.tv_ssx=(TextView) convertView.findViewById(R.id.tv_ssx);
				viewHolder.tv_duigou=(TextView) convertView.findViewById(R.id.tv_duigou);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			ShengListBean bean = listMap.get(position);
			viewHolder.tv_ssx.setText(bean.getName());
			if (StrUtils.isNotNull(bean.mark)) {
				viewHolder.tv_ssx.setTextColor(context.getResources().getColor(R.color.txt_xzzm));
			}else {
				viewHolder.tv_ssx.setTextColor(context.getResources().getColor(R.color.black));
			}
			if (StrUtils.isNotNull(bean.getMark1())) {
				viewHolder.tv_duigou.setVisibility(View.VISIBLE);
			}else {
				viewHolder.tv_duigou.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		class ViewHolder{
			TextView tv_ssx,tv_duigou;
		}
		
	}
	/**
	 * Holds one reason row: id is the reason_id sent on submit and name is the text shown. The
	 * marks control colour and the tick in the adapter.
	 */
	public class ShengListBean implements Serializable {
		private String id;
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

		private String name;

		private String mark;
		private String mark1;
		public ShengListBean(String id, String name,String mark,String mark1) {
			super();
			this.id=id;
			this.name = name;
			this.mark=mark;
			this.mark1=mark1;
			
		
		}
	}
	
	/**
	 * Uses position as an index into shenglist, which is the adapter's own list, so rows and beans
	 * stay aligned. It stores the id for submit, shows the reason text and closes the popup.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.lv_express:
			
			ShengListBean bean = shenglist.get(position);
			reason_id=bean.getId();
			tv_tuihuoshuoming.setText(bean.getName());
			
			if(pop_tuihuo!=null){
				pop_tuihuo.dismiss();
			}
			
			System.out.println("======reason===>>>"+reason_id);
			break;
			
		default:
			break;
		}
	}
}
