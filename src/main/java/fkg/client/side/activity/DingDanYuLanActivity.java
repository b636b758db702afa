package fkg.client.side.activity;

import android.content.Intent;

/**
 * 订单预览 (快捷下单, N_FASTORDER "1"): the same order as DianNeiDianCanActivity; once stored it
 * goes on to paying (ZhiFuActivity).
 */
public class DingDanYuLanActivity extends DianNeiDianCanActivity {

	@Override
	protected int getLayout() {
		return R.layout.dingdanyulan;
	}

	@Override
	protected void orderSaved(String id, String total) {
		Intent intent = new Intent(this, ZhiFuActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("price", total);
		intent.putExtra("sjdeptid", bundle.getString("sj_dept_id"));
		startActivity(intent);
		finish();
	}
}
