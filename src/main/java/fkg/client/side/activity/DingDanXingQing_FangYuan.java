/*
 * Loads one booking by the "ddid" extra and fills the detail rows from the reply. onCreate sends
 * the request, or opens NetworkPromptActivity when there is no network. wsh receives the reply and
 * writes every row through show, which puts each value after its label. Only the first row of
 * connList is read. The room, lease, rent and deposit rows are filled only when that row carries a
 * non-empty "sp" list.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 房源预订详情: the room booking "ddid" (getSjDdxx_detail_lp_new): the room, lease, price and
 * deposit, the check-in day, the booker's contacts and the booking's status.
 */
public class DingDanXingQing_FangYuan extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingdanxingqing_fangyuan);
		findViewById(R.id.ddxqfy_back).setOnClickListener(this);
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", getIntent().getStringExtra("ddid"));
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		// Without a network the request is not sent, and the rows keep their layout text.
		if (GetNetWork.getDecideNetwork(this)) {
			ProgressUtil.show(this, R.string.loading);
			new CurrencyTask(WebServicesMethodNames.getSjDdxx_detail_lp, servicesParameters, wsh, this).execute();
		} else {
			startActivity(new Intent(this, NetworkPromptActivity.class));
		}
	}

	/**
	 * Every row is written as label, full-width colon, value. The value goes through
	 * String.valueOf first, so a missing field arrives as the text "null". StrUtils.isNotNull then
	 * decides whether the value part stays empty.
	 */
	private void show(int id, String label, Object value) {
		String text = String.valueOf(value);
		((TextView) findViewById(id)).setText(label + "：" + (StrUtils.isNotNull(text) ? text : ""));
	}

	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			Map<String, Object> order = ((List<Map<String, Object>>) connMap.get("connList")).get(0);
			show(R.id.ddxqfy_ddh, "订单号", order.get("N_DINGDANID"));
			show(R.id.ddxqfy_time, "预订时间", order.get("D_SCSJ"));
			// The status id N_DDZTID is turned into text by DingDanXingQing.status rather than
			// shown as a number.
			show(R.id.ddxqfy_zt, "订单状态",
					DingDanXingQing.status(DingDanXingQing_FangYuan.this, (String) order.get("N_DDZTID")));
			show(R.id.ddxqfy_sjfk, "实付款", order.get("N_SJFK"));
			show(R.id.ddxqfy_ruzhu, "入住时间", order.get("D_CHECK_IN"));
			show(R.id.ddxqfy_name, "姓名", order.get("V_SHR"));
			show(R.id.ddxqfy_phone, "电话", order.get("N_SJHM"));
			show(R.id.ddxqfy_qq, "QQ", order.get("V_QQ"));
			show(R.id.ddxqfy_weixin, "微信", order.get("V_WEIXIN"));
			show(R.id.ddxqfy_youxiang, "邮箱", order.get("V_YOUXIANG"));
			show(R.id.ddxqfy_bz, "备注", order.get("V_BZ"));
			// The instanceof test covers a missing or non-list "sp". When it is absent or empty,
			// the room rows keep their layout text.
			if (order.get("sp") instanceof List && ((List<?>) order.get("sp")).size() > 0) {
				Map<String, Object> room = ((List<Map<String, Object>>) order.get("sp")).get(0);
				String lease = String.valueOf(room.get("v_leasetypename"));
				String money = String.valueOf(room.get("v_monetarysymbol"));
				show(R.id.ddxqfy_fangyuan, "房源", room.get("V_FANGYUANNAME"));
				// When StrUtils.isNotNull rejects the lease type, 月 is used, and a rejected
				// currency symbol becomes ¥. For example, with N_SHUL 3, N_FILING_FEE 1500 and
				// both rejected, the rows read 租期：3月 and 租金：¥1500/月.
				show(R.id.ddxqfy_zuqi, "租期", room.get("N_SHUL") + (StrUtils.isNotNull(lease) ? lease : "月"));
				show(R.id.ddxqfy_jiage, "租金", (StrUtils.isNotNull(money) ? money : "¥") + room.get("N_FILING_FEE")
						+ "/" + (StrUtils.isNotNull(lease) ? lease : "月"));
				show(R.id.ddxqfy_dingjin, "订金", room.get("N_SPJG"));
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			Toast.makeText(DingDanXingQing_FangYuan.this, "暂无数据", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			// A network error and a data error show the same message.
			Toast.makeText(DingDanXingQing_FangYuan.this, R.string.getDataError, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context context, String methodName) {
			Toast.makeText(DingDanXingQing_FangYuan.this, R.string.getDataError, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ddxqfy_back) {
			finish();
		}
	}
}
