/*
 * Lists goods that can be exchanged for points at one shop, given by the dept_id_sj extra.
 * onCreate builds the list and adapter in findView, which also starts the request
 * "getIntegralGoodsByShoper" through CurrencyTask. The wsh callback replaces the list field with
 * the response and pushes it to the adapter, or shows the empty layout. Tapping a row opens
 * IntegeralGoodsDetailPage with extras copied from this screen's own intent plus the fields of
 * that row.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.gs.adapter.IntegralGoodsAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * 兑换商品列表
 */
public class IntegeralGoods extends Activity implements View.OnClickListener {
	/**
	 * Filled from the user store by getUserInfo on creation and again on every onResume.
	 */
	private String user_id = "";
	private String dept_id = "";
	private String n_roleid = "";
	private String user_name = "";
	
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private WebServicesMap servicesParameters;
	private ImageView back;
	private LinearLayout layout_zanwuwjfsp;
	private ListView integral_goods_list;
	private IntegralGoodsAdapter adapter;
	/**
	 * Stays null until wsh receives a response; the item click listener and the adapter both rely
	 * on this field.
	 */
	private List<Map<String, Object>> list;

	private String v_yhpj = "";
	private String next_pjtj = "";
	private String totalIntegral = "";
	private String next_yhpj = "";
	private RequestQueue requestQueue;
	
	/**
	 * Page index sent with the request and advanced after each send; pageCount is the page size
	 * sent alongside it.
	 */
	private int page = 0;
	private int pageCount = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.integral_goods);
		MapApps.addActivity(this);
		// 初始化变量
		settings = getSharedPreferences("user_info", MODE_PRIVATE);
		editor = settings.edit();
		findView();
	}

	public void findView() {
		back = (ImageView) findViewById(R.id.iv_integralgoodsback);
		back.setOnClickListener(this);

		layout_zanwuwjfsp = (LinearLayout) findViewById(R.id.layout_zanwuwjfsp);
		integral_goods_list = (ListView) findViewById(R.id.integral_goods_list);
		// Loads the user fields before the adapter is built. list is still null here, so the
		// adapter starts empty until notifyData supplies rows.
		getUserInfo();
		adapter = new IntegralGoodsAdapter(this, list, handler, 300);
		integral_goods_list.setAdapter(adapter);
		
		getConvertibilityShoperList();
		
		integral_goods_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The detail page opens only after a response has set list.
				if (list != null && !list.equals("") && !list.equals("null")) {
					Intent detail = new Intent(IntegeralGoods.this, IntegeralGoodsDetailPage.class);
					// String.valueOf turns a missing extra into the text "null" rather than null;
					// the same holds for every row field copied below.
					detail.putExtra("n_dqjf", String.valueOf(getIntent().getStringExtra("n_dqjf")));
					detail.putExtra("shop", getIntent().getBundleExtra("shop"));
					detail.putExtra("zfzt_value",getIntent().getStringExtra("zfzt_value"));
					detail.putExtra("V_CAIMING", String.valueOf(list.get(arg2).get("V_CAIMING")));
					detail.putExtra("N_CAIJIA", String.valueOf(list.get(arg2).get("N_CAIJIA")));
					detail.putExtra("N_SXJF", String.valueOf(list.get(arg2).get("N_SXJF")));
					detail.putExtra("N_ZFJG", String.valueOf(list.get(arg2).get("N_ZFJG")));
					detail.putExtra("N_CAIDANID", String.valueOf(list.get(arg2).get("N_CAIDANID")));
					detail.putExtra("mjyf_value", getIntent().getStringExtra("mjyf_value"));
					// Values are forwarded under new keys: scf_value becomes Deliver and
					// n_plusminutes becomes plusminutes, so the detail page must read the new
					// names.
					detail.putExtra("Deliver", getIntent().getStringExtra("scf_value"));
					detail.putExtra("N_ZCFS", getIntent().getStringExtra("N_ZCFS"));
					detail.putExtra("plusminutes", getIntent().getStringExtra("n_plusminutes"));
					startActivity(detail);
				}
			}
		});
	}
	
	/**
	 * Sends the current page (0 on the first call) and then increments it, followed by the page
	 * size, the number 300 also given to the adapter, and the shop id. getExtras must not be null,
	 * or reading dept_id_sj throws.
	 */
	private synchronized void getConvertibilityShoperList() {
		ProgressUtil.show(this, R.string.loading);
		servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", page++);
		servicesParameters.put("Integer", pageCount);
		servicesParameters.put("Integer", 300);
		servicesParameters.put("String", getIntent().getExtras().get("dept_id_sj"));

		// With no network the spinner is hidden at once and a prompt screen opens instead of the
		// request.
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getIntegralGoodsByShoper",
					servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(IntegeralGoods.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	private WebServicesHandler wsh = new WebServicesHandler(this) {

		@Override
		public void successGetInfos(Context context, Map<String, Object> map,
				String method) {
			// Only the goods request is handled here; other method names are ignored.
			if ("getIntegralGoodsByShoper".equals(method)) {
				list = (List<Map<String, Object>>) map.get("connList");
				System.err.println("zzzzzzzzz" + String.valueOf(list));
				// A first row that carries a key named after the method is treated as an empty
				// result and shows the empty layout; otherwise the rows go to the adapter.
				if (list.get(0).containsKey("getIntegralGoodsByShoper")) {
					layout_zanwuwjfsp.setVisibility(View.VISIBLE);
					integral_goods_list.setVisibility(View.GONE);
				} else {
					if (list != null) {
						layout_zanwuwjfsp.setVisibility(View.GONE);
						integral_goods_list.setVisibility(View.VISIBLE);
						adapter.notifyData(list);
					}
				}
			}
		}

		@Override
		public void noInfos(Context context, String method) {
			// The two user keys are cleared only for the getShzt_SouBao method, but the empty
			// layout is shown for any method that returns no data.
			if ("getShzt_SouBao".equals(method)) {
				editor.putString("USER_SJSHZT", "");
				editor.putString("USER_LSSJ", "");
				editor.commit();
			}
			layout_zanwuwjfsp.setVisibility(View.VISIBLE);
		}

		@Override
		public void netWorkError(Context context, String method) {
			
		}

		@Override
		public void getDataError(Context context, String method) {

		}
	};

	/**
	 * Passed to the adapter; its switch has no cases, so it acts on no message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_integralgoodsback:
			finish();
			break;
		default:
			break;
		}
	}

	private void intentLogin() {
		Intent in = new Intent(IntegeralGoods.this, Login.class);
		startActivity(in);
	}

	/**
	 * Refreshes the cached user fields each time the screen returns; the goods list is not
	 * requested again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getUserInfo();
	}

	private void getUserInfo() {
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
		user_name = UtilTool.getUserStr(this, "USER_NAME");
		v_yhpj = UtilTool.getUserStr(this, "v_yhpj");
		next_pjtj = UtilTool.getUserStr(this, "next_pjtj");
		totalIntegral = UtilTool.getUserStr(this, "totalIntegral");
		next_yhpj = UtilTool.getUserStr(this, "next_yhpj");
	}

	/**
	 * The analytics page end and pause calls are made only while a network connection is
	 * available.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (GetNetWork.getDecideNetwork(this)) {
			MobclickAgent.onPageEnd("我的页面");
	    	MobclickAgent.onPause(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
	}
}
