/*
 * Shows the details and goods of one order and reloads them on request. onCreate reads the order
 * id, merchant and courier ids from the intent, registers a receiver for the refresh broadcast,
 * and calls loadData, which sends the three ids to the detail service. The handler fills the
 * labelled text fields from the first result row and rebuilds the goods list; the receiver calls
 * loadData again when the broadcast carries "wan" or "shuaxin".
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.task.WebServicesMethodNames;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;

import java.util.List;
import java.util.Map;

/**
 * 订单详情: the order "ddid" (of the merchant "DEPT_ID_SJ" when given), or with "shrid" alone the
 * order that courier is delivering, with its goods (getSjDdxx_detail_lp_new). Reloads when the
 * push receiver reports the order accepted or finished (broadcast com.mj.refresh.do).
 */
public class DingDanXingQing extends Activity implements OnClickListener {
	/**
	 * ddid is replaced by the order id in each reply, so later reloads ask for that order by id.
	 */
	private String ddid, dept_id_sj, shrid;
	private LinearLayout ddxq_sp;

	/**
	 * Broadcasts with any other RefreshDDXQ value are ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String show = intent.getStringExtra("RefreshDDXQ");
			if ("wan".equals(show) || "shuaxin".equals(show)) {
				loadData();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingdanxingqing);
		ddid = getIntent().getStringExtra("ddid");
		dept_id_sj = getIntent().getStringExtra("DEPT_ID_SJ");
		shrid = getIntent().getStringExtra("shrid");
		findViewById(R.id.ddxq_back).setOnClickListener(this);
		ddxq_sp = (LinearLayout) findViewById(R.id.ddxq_sp);
		// Registered here and unregistered in onDestroy, so the pair spans the activity's life.
		registerReceiver(receiver, new IntentFilter("com.mj.refresh.do"));
		loadData();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void loadData() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", ddid);
		servicesParameters.put("String", dept_id_sj);
		servicesParameters.put("String", shrid);
		if (GetNetWork.getDecideNetwork(this)) {
			ProgressUtil.show(this, R.string.loading);
			new CurrencyTask(WebServicesMethodNames.getSjDdxx_detail_lp, servicesParameters, wsh, this).execute();
		} else {
			startActivity(new Intent(this, NetworkPromptActivity.class));
		}
	}

	/**
	 * String.valueOf turns a missing field into "null" before isNotNull decides whether to show
	 * it; label and value are joined by a full-width colon.
	 */
	private void show(int id, String label, Object value) {
		String text = String.valueOf(value);
		((TextView) findViewById(id)).setText(label + "：" + (StrUtils.isNotNull(text) ? text : ""));
	}

	/** The status as the order lists name it; other codes as they are. */
	static String status(Context context, String ddzt) {
		// Maps status codes to text: 1 and 4 pending, 3 refund requested, 6 return requested, 9
		// confirmed, 7 and 8 finished, 5 refunded; for example "8" gives the yiwancheng string.
		if ("1".equals(ddzt) || "4".equals(ddzt)) {
			return context.getString(R.string.daichuli);
		} else if ("3".equals(ddzt)) {
			return context.getString(R.string.shenqingtuikuanzhong);
		} else if ("6".equals(ddzt)) {
			return context.getString(R.string.shenqingtuihuozhong);
		} else if ("9".equals(ddzt)) {
			return context.getString(R.string.yiqueren);
		} else if ("8".equals(ddzt) || "7".equals(ddzt)) {
			return context.getString(R.string.yiwancheng);
		} else if ("5".equals(ddzt)) {
			return context.getString(R.string.yituikuan);
		}
		// Any other code, null included, is returned unchanged.
		return ddzt;
	}

	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			// Only the first result row is read as the order.
			Map<String, Object> order = ((List<Map<String, Object>>) connMap.get("connList")).get(0);
			ddid = (String) order.get("N_DINGDANID");
			show(R.id.ddxq_ddh, "订单号", order.get("N_DINGDANID"));
			show(R.id.ddxq_time, "下单时间", order.get("D_SCSJ"));
			show(R.id.ddxq_zt, "订单状态", status(DingDanXingQing.this, (String) order.get("N_DDZTID")));
			show(R.id.ddxq_zffs, "支付方式", order.get("N_ZFFSID"));
			show(R.id.ddxq_sjfk, "实付款", order.get("N_SJFK"));
			show(R.id.ddxq_yf, "运费", order.get("N_SJYF"));
			show(R.id.ddxq_shr, "收货人", order.get("V_SHR"));
			show(R.id.ddxq_dh, "电话", order.get("N_SJHM"));
			show(R.id.ddxq_dizhi, "地址", order.get("V_DIZHI"));
			show(R.id.ddxq_bz, "备注", order.get("V_BZ"));
			// Cleared first so a reload does not add the goods a second time.
			ddxq_sp.removeAllViews();
			// The goods list is filled only when sp is really a list; a missing or other value
			// leaves it empty.
			if (order.get("sp") instanceof List) {
				for (Map<String, Object> sp : (List<Map<String, Object>>) order.get("sp")) {
					TextView tv = new TextView(DingDanXingQing.this);
					// One line per good, for example "米饭  x2  ¥3" from V_CAIMING, N_SHUL and
					// N_SPJG.
					tv.setText(sp.get("V_CAIMING") + "  x" + sp.get("N_SHUL") + "  ¥" + sp.get("N_SPJG"));
					ddxq_sp.addView(tv);
				}
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			Toast.makeText(DingDanXingQing.this, "暂无数据", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			Toast.makeText(DingDanXingQing.this, R.string.getDataError, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context context, String methodName) {
			Toast.makeText(DingDanXingQing.this, R.string.getDataError, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ddxq_back) {
			finish();
		}
	}
}
