/*
 * Shows one order item passed in by the caller and lets the user pick one of two after-sale
 * options, each opening FKG_TuiHuo_DetailActivity. onCreate reads the order id, pay price, sender
 * money and the item map from the launching intent, then builds the item row into linear_sptext
 * with spshow. onClick forwards those same values plus a status of "1" or "2", depending on which
 * option view was tapped. Screen width is measured before the item row is built, because spshow
 * sizes the picture from it. A static instance field exposes the live activity and is cleared only
 * by the activity that set it.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import java.util.Map;

/**
 * 选择退款或退货
 */
public class FKG_TuiHuoActivity extends Activity implements OnClickListener,
		OnItemClickListener {

	/**
	 * Points at the most recently created instance; onDestroy clears it only when it still refers
	 * to the activity being destroyed.
	 */
	public static Activity instance = null;
	private String user_id;
	private String dept_id;
	private String n_roleid;


	private LinearLayout fkg_tuikuan;
	private LinearLayout fkg_tuihuo;
	private LinearLayout linear_sptext;
	private ListView lv_express;
	private ShengItemAdapter Shengadapter;
	/**
	 * Message code that the handler reacts to by refreshing the list adapter.
	 */
	private final int ADAPTER_REFUSH = 123;
	private ArrayList<ShengListBean> shenglist = new ArrayList<ShengListBean>();
	private int height;
	private int width;
	private int type = 1;
	private String riqi = "";
	/**
	 * Item fields read by spshow: picurl, goods_name, goods_price and number; replaced by the
	 * intent's "maps" extra in onCreate.
	 */
	private Map<String, Object> sp = new HashMap<String, Object>();
	private String n_dingdanid = "";
	private String payprice = "";
	private String sender_money = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuihuo);
		instance = this;
		MapApps.addActivity(this);
		getUser_2();
		// Must run before spshow, which derives the picture size from width.
		width();
		n_dingdanid = getIntent().getStringExtra("n_dingdanid");
		payprice = getIntent().getStringExtra("payprice");
		sender_money = getIntent().getStringExtra("sender_money");
		// If the intent has no "maps" extra, sp becomes null, no item row is built, and onClick
		// forwards a null "maps" extra.
		sp = (Map<String, Object>) getIntent().getSerializableExtra("maps");
		// Runs before spshow so that linear_sptext is already bound.
		findview();
		if (sp != null && !sp.isEmpty()) {
			spshow(sp);
		}
	}

	/**
	 * 获取屏幕宽度高度
	 */
	private void width() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
		width = metric.widthPixels;
	}

	private void spshow(Map<String, Object> sp) {
		// Clearing first means a repeated call replaces the row instead of stacking a second copy.
		if (linear_sptext.getChildCount() > 0) {
			linear_sptext.removeAllViews();
		}

		// Picture side is a fixed fraction of the screen width, e.g. a 1080 px wide screen gives
		// 1080 / 4.8 = 225 px.
		int iw = (int) (width / 4.8);
		LinearLayout linear = new LinearLayout(this);
		linear.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		linear.setOrientation(LinearLayout.VERTICAL);
		// The loop body runs once, building the single row for the item in sp.
		for (int i = 0; i < 1; i++) {
			LinearLayout linear1 = new LinearLayout(this);
			linear1.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			linear1.setGravity(Gravity.LEFT);
			linear1.setOrientation(LinearLayout.HORIZONTAL);
			linear1.setPadding(0, 20, 0, 20);
			linear1.setId(777);
			linear1.setTag(i);
			linear1.setOnClickListener(this);
			ImageView image = new ImageView(this);
			image.setLayoutParams(new LinearLayout.LayoutParams(iw, iw));
			image.setScaleType(ScaleType.FIT_CENTER);

			// The image is not cached on disk; the same drawable shows while loading and on
			// failure.
			Glide.with(FKG_TuiHuoActivity.this).load(sp.get("picurl"))
					.diskCacheStrategy(DiskCacheStrategy.NONE) 
					.placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k)
					.into(image);

			LinearLayout linear2 = new LinearLayout(this);
			linear2.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			linear2.setOrientation(LinearLayout.VERTICAL);
			linear2.setPadding(20, 0, 0, 0);
			TextView tv = new TextView(this);
			tv.setTextSize(13);
			tv.setGravity(Gravity.LEFT);
			tv.setTextColor(getResources().getColor(R.color.black));
			// Values in sp are cast to String, so a non-String value throws ClassCastException
			// here.
			tv.setText((String)sp.get("goods_name"));

			TextView tv1 = new TextView(this);
			tv1.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
			tv1.setTextSize(13);
			tv1.setGravity(Gravity.BOTTOM);
			tv1.setTextColor(getResources().getColor(R.color.red));
			// goods_price must parse as a float, otherwise Float.valueOf throws; e.g. "12.5"
			// becomes "¥12.50", using the default locale's decimal sign.
			tv1.setText("¥"+String.format("%.2f", Float.valueOf((String)sp.get("goods_price"))));

			TextView tv3 = new TextView(this);
			tv3.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
			tv3.setTextSize(13);
			tv3.setGravity(Gravity.BOTTOM);
			tv3.setPadding(40, 0, 0, 0);
			tv3.setTextColor(getResources().getColor(R.color.black));
			tv3.setText("X"+(String)sp.get("number"));

			LinearLayout linear3 = new LinearLayout(this);
			linear3.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			linear3.setOrientation(LinearLayout.HORIZONTAL);
			linear3.setGravity(Gravity.BOTTOM);
			linear3.setPadding(0, 0, 0, 0);
			
			LinearLayout linear4 = new LinearLayout(this);
			linear4.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			linear4.setOrientation(LinearLayout.HORIZONTAL);
			linear4.setGravity(Gravity.RIGHT);
			
			// Row layout: picture on the left, then a vertical column holding the name above a
			// bottom-aligned line of price and quantity.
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

	private void findview() {
		findViewById(R.id.express_back).setOnClickListener(this);
		linear_sptext = (LinearLayout) findViewById(R.id.linear_sptext);
		fkg_tuikuan = (LinearLayout) findViewById(R.id.fkg_tuikuan);
		fkg_tuihuo = (LinearLayout) findViewById(R.id.fkg_tuihuo);
		fkg_tuikuan.setOnClickListener(this);
		fkg_tuihuo.setOnClickListener(this);
	}

	/**
	 * 获取登录信息
	 */
	private void getUser_2() {
		// Values are read once at creation and are not refreshed in onResume.
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
		// The identity check keeps a newer instance reference from being wiped when an older
		// activity is destroyed later.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * 网络请求
	 * 
	 * @param servicesParameters
	 * @param MethodNames
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		// Runs the web request only when a network is available; the task reports back through
		// wsh.
		if (GetNetWork.getDecideNetwork(this)) {
			CurrencyTask currencyTask = new CurrencyTask(MethodNames,
					servicesParameters, wsh, this) {
			};
			currencyTask.execute();
		} else {
			// When offline, the progress indicator is hidden and a network prompt screen is opened
			// instead of running the request.
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The null check covers a message arriving before the adapter has been created.
			case ADAPTER_REFUSH:
				if (Shengadapter != null) {
					Shengadapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent intents;
		switch (v.getId()) {
		case R.id.express_back:
			finish();
			break;
		// Both options start the same detail screen with identical extras; only the status value
		// differs.
		case R.id.fkg_tuikuan:
			intents = new Intent(FKG_TuiHuoActivity.this,
					FKG_TuiHuo_DetailActivity.class);
			intents.putExtra("maps", (Serializable) sp);
			intents.putExtra("n_dingdanid", n_dingdanid);
			// Status "1" comes from fkg_tuikuan and "2" from fkg_tuihuo.
			intents.putExtra("status", "1");
			intents.putExtra("payprice", payprice);
			intents.putExtra("sender_money", sender_money);
			startActivity(intents);
			break;
		case R.id.fkg_tuihuo:
			intents = new Intent(FKG_TuiHuoActivity.this,
					FKG_TuiHuo_DetailActivity.class);
			intents.putExtra("maps", (Serializable) sp);
			intents.putExtra("n_dingdanid", n_dingdanid);
			intents.putExtra("status", "2");
			intents.putExtra("payprice", payprice);
			intents.putExtra("sender_money", sender_money);
			startActivity(intents);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		parent.getId();
	}

	/**
	 * Binds ShengListBean entries to shengshixian_item rows, reusing views through a ViewHolder.
	 */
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
			// A null list counts as empty, but getItem and getView still index the list directly.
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
			// A new row is inflated and its holder stored as the tag only when no recycled view is
			// given; recycled rows reuse the stored holder.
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
			viewHolder.tv_ssx.setText(bean.getName());

			// A non-empty mark switches the name to the txt_xzzm color; any other row is reset to
			// black, so recycled rows do not keep a stale color.
			if (StrUtils.isNotNull(bean.mark)) {
				viewHolder.tv_ssx.setTextColor(context.getResources().getColor(
						R.color.txt_xzzm));
			} else {
				viewHolder.tv_ssx.setTextColor(context.getResources().getColor(
						R.color.black));
			}
			// A non-empty mark1 shows tv_duigou; otherwise it is GONE and takes no space.
			if (StrUtils.isNotNull(bean.getMark1())) {
				viewHolder.tv_duigou.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_duigou.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_ssx;
			TextView tv_duigou;
		}
	}

	/**
	 * Callback passed to each CurrencyTask in setData; the error and no-data cases only print to
	 * standard output.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {

		@Override
		public void netWorkError(Context context, String methodName) {
			System.out.println("=======netWorkError");
		}

		@Override
		public void noInfos(Context context, String methodName) {
			System.out.println("======noInfos");

		}

		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
		}

		@Override
		public void getDataError(Context context, String methodName) {
			System.out.println("=======getDataError");
		}

	};

	/**
	 * Row data for ShengItemAdapter: name is the displayed text, while mark and mark1 control the
	 * text color and the tv_duigou visibility.
	 */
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
}
