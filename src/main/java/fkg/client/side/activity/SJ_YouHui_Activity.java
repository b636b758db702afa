/*
 * Lists coupons and lets the user claim one. onCreate asks for getYHList2 when a merchant
 * department id is passed in, otherwise for getYHList, and the reply rows are handed to
 * SJYouHuiAdapter along with the "youhui" id list. Tapping a row stores it in the static pos and,
 * if isCan allows, sends getYHQ for that row. The adapter can trigger the same claim by sending
 * message 200 to handler. A successful claim sets that row's N_FBZT to "0" and redraws.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gs.adapter.SJYouHuiAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * 优惠券界面
 *
 */
public class SJ_YouHui_Activity extends Activity {
	private ImageView back;
	private SJYouHuiAdapter adapter;
	private List<Map<String, Object>> list = new ArrayList<>();
	private List<Map<String, Object>> list_lq = new ArrayList<>();
	private ListView sj_yhj_list;
	private RelativeLayout rl_nodata;
	private String shangjia_dept_id;
	/**
	 * Read from the "youhui" extra; it is null when the extra is absent, and is passed to the
	 * adapter with every new list.
	 */
	private ArrayList<String> youhuij_id;

	private String ISpayment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sj_youhui_activity);
		initView();
		ISpayment = getIntent().getStringExtra("Payment_Youhui");
		shangjia_dept_id = getIntent().getStringExtra("ShangJia_deptid");
		if (StrUtils.isNotNull(shangjia_dept_id)) {
			getYHList2();
		}else {
			loadData();
		}
		
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.iv_youhuiback);
		youhuij_id = getIntent().getStringArrayListExtra("youhui");
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
		sj_yhj_list = (ListView) findViewById(R.id.sj_yhj_list);
		// The adapter receives handler and 200, the one message code handleMessage acts on.
		adapter = new SJYouHuiAdapter(this, list, handler, 200);
		sj_yhj_list.setAdapter(adapter);
		setClick();
	}

	private void setClick() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SJ_YouHui_Activity.this.finish();
			}
		});
		sj_yhj_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored before the check so both the claim request and its reply handler use this
				// row.
				pos = position;
				if (isCan(position)) {
					loadDataLQ();
				}else {
					Toast.makeText(SJ_YouHui_Activity.this, "抱歉，您所选的优惠券已经 全部领完了", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Message 200 claims the coupon at the current pos.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				loadDataLQ();
				break;
			}
		}

	};

	/**
	 * Sends the stored department id followed by the integers 88, 0 and 1.
	 */
	private synchronized void loadData() {
		ProgressUtil.show(this, R.string.loading);
		WebServicesMap param = new WebServicesMap();
		param.put("String", UtilTool.getUserStr(this, "DEPT_ID"));
		param.put("Integer", 88);
		param.put("Integer", 0);
		param.put("Integer", 1);
		setParam(param, "getYHList");
	}

	/**
	 * Same parameters as loadData, with the merchant department id appended.
	 */
	private synchronized void getYHList2() {
		ProgressUtil.show(this, R.string.loading);
		WebServicesMap param = new WebServicesMap();
		param.put("String", UtilTool.getUserStr(this, "DEPT_ID"));
		param.put("Integer", 88);
		param.put("Integer", 0);
		param.put("Integer", 1);
		param.put("String", shangjia_dept_id);
		setParam(param, "getYHList2");
	}
	/**
	 * When offline, hides progress, opens NetworkPromptActivity and finishes, so no callback
	 * reaches wsh.
	 */
	private void setParam(WebServicesMap servicesParameters, String MethodNames) {
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh, this) {
			}.execute();
		} else {
			// 网络未连接时，显示网络设置提示框
			ProgressUtil.hide();
			Intent intentd = new Intent(this, NetworkPromptActivity.class);
			startActivity(intentd);
			SJ_YouHui_Activity.this.finish();
		}
	}

	WebServicesHandler wsh = new WebServicesHandler(this) {
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap,
				String MethodNames) {
			if ("getYHList".equals(MethodNames) || "getYHList2".equals(MethodNames)) {
				// The reply replaces list wholesale; a null reply leaves the current view state
				// unchanged.
				list = (List<Map<String, Object>>) connMap.get("connList");
				System.err.println("ccc=========list" + list);
				if (list != null) {
					rl_nodata.setVisibility(View.GONE);
					sj_yhj_list.setVisibility(View.VISIBLE);
					adapter.notifyData(list,youhuij_id);
				}
			}else if ("getYHQ".equals(MethodNames)) {
				list_lq = (List<Map<String, Object>>) connMap.get("connList");
				// Any reply other than a first row whose flag is "true", including a null list,
				// shows the already-claimed message.
				if (list_lq != null && list_lq.get(0).get("flag").equals("true")) {
					Toast.makeText(SJ_YouHui_Activity.this, "领取成功！", Toast.LENGTH_SHORT).show();
					adapter.listMap.get(pos).put("N_FBZT", "0");
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(SJ_YouHui_Activity.this, "您已经领过此优惠券，请用完以后再来领取！", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void noInfos(Context context, String MethodNames) {
			// An empty list reply shows the no-data view; an empty claim reply is ignored.
			if ("getYHList".equals(MethodNames) || "getYHList2".equals(MethodNames)) {
				rl_nodata.setVisibility(View.VISIBLE);
				sj_yhj_list.setVisibility(View.GONE);
			}
		}

		@Override
		public void netWorkError(Context context, String MethodNames) {
			Toast.makeText(SJ_YouHui_Activity.this, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context context, String MethodNames) {

		}
	};

	/**
	 * Finishes on back, then still passes the key to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SJ_YouHui_Activity.this.finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static, so every instance of this activity shares it.
	 */
	public static int pos;

	/**
	 * N_YHID is parsed as an int, so a non-numeric value throws NumberFormatException.
	 */
	private synchronized void loadDataLQ() {
		ProgressUtil.show(this, R.string.loading);
		WebServicesMap param = new WebServicesMap();
		// 优惠券id
		param.put("Integer",
				Integer.parseInt(list.get(pos).get("N_YHID").toString()));
		param.put("Integer", 1);
		param.put("String", UtilTool.getUserStr(this, "DEPT_ID"));
		setParam(param, "getYHQ");
	}
	
	//是否能领优惠券
	private boolean isCan(int pos) {
		// A missing or "0" N_SHUL always allows a claim, and a missing usedshul counts as 0. For
		// example, N_SHUL "10" with usedshul "3" allows a claim, while "10" with "10" refuses it.
		boolean canClaim = false;
		String N_SHUL = list.get(pos).get("N_SHUL") == null ? null : list.get(pos).get("N_SHUL").toString();
		String usedshul = list.get(pos).get("usedshul") == null ? "0" : list.get(pos).get("usedshul").toString();
		if (StrUtils.isNotNull(N_SHUL)) {
			if (!N_SHUL.equals("0")) {
				int n_shu = Integer.parseInt(N_SHUL);
				int usedshu = Integer.parseInt(usedshul);
				canClaim = n_shu>usedshu;
			}else {
				canClaim = true;
			}
		}else {
			canClaim = true;
		}
		return canClaim;
	}
}
