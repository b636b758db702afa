/*
 * Shows the screen after a payment and sends the user either to the order details or to the home
 * tabs. onCreate reads the order id from the "id" extra, reads the stored department and user ids,
 * and wires the three buttons. The back button just closes the screen. The other two buttons each
 * open their target and then finish, so this screen is not left on the back stack. getdata and
 * setData request the user's balance through CurrencyTask, and wsh stores the reply in the balance
 * field.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;

import java.util.List;
import java.util.Map;

/**
 * 支付完成提示
 */
public class ZhiFuWanChengActivity extends Activity implements OnClickListener {
	private ImageView iv_backzhifuwancheng;// 返回按钮
	private TextView tv_chakandingdan;
	private TextView tv_huidaoshouye;
	private String dept_id;
	private String user_id;
	private String id="";
	/**
	 * Holds the most recent balance from a getSelfBalance reply, never below zero. For example, a
	 * reply of "-3.5" is stored as 0, while "12.5" is kept as is.
	 */
	private float balance = 0f;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhifuwancheng_activity);
		iv_backzhifuwancheng=(ImageView) findViewById(R.id.iv_backzhifuwancheng);
		iv_backzhifuwancheng.setOnClickListener(this);
		// Null when the extra is absent; it is passed on unchanged as "n_dingdanid" when the order
		// details are opened.
		id = getIntent().getStringExtra("id");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		user_id = UtilTool.getUserStr(this, "USER_ID");
		tv_chakandingdan=(TextView) findViewById(R.id.tv_chakandingdan);
		tv_huidaoshouye=(TextView) findViewById(R.id.tv_huidaoshouye);
		tv_chakandingdan.setOnClickListener(this);
		tv_huidaoshouye.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Two positional strings in this order: the stored user id, then null.
	 */
	private void getdata() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", null);
		setData(servicesParameters, "getSelfBalance");
	}
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		// With no network, it hides any progress indicator and opens the prompt screen while this
		// one stays open.
		if(GetNetWork.getDecideNetwork(this)){
			new CurrencyTask(MethodNames, servicesParameters,wsh, this) {
				
			}.execute();
		}else {
			ProgressUtil.hide();
			Intent intent = new Intent(ZhiFuWanChengActivity.this,NetworkPromptActivity.class);
			startActivity(intent);
		}
		
	}
	WebServicesHandler wsh = new WebServicesHandler(this) {
		
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			if("getSelfBalance".equals(methodName)){
				List<Map<String, Object>> list=(List<Map<String, Object>>) connMap.get("connList");
				System.out.println("====="+"mybalance==" + list);
				// The balance is updated only when row 0 has a non-null "balance" value, and that
				// value must parse as a float or Float.valueOf throws NumberFormatException.
				if(list.get(0).get("balance")!=null)
				{
					balance=Float.valueOf(list.get(0).get("balance").toString());
					if (balance<=0) {
						balance=0f;
					}
				}
			}
		}
		
		// The three failure callbacks do nothing, so balance keeps its previous value, starting
		// from 0.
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
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_backzhifuwancheng:
			finish();
			break;
		// The braces give each case its own scope for its local intent variable.
		case R.id.tv_chakandingdan: {
			Intent intent = new Intent(ZhiFuWanChengActivity.this, MyOrderDetailsActivity.class);
			intent.putExtra("n_dingdanid", id);
			startActivity(intent);
			finish();
		}	
			break;
		case R.id.tv_huidaoshouye: {
			Intent intents = new Intent(ZhiFuWanChengActivity.this, HomeTabLiang.class);
			// Index 0 is passed to HomeTabLiang as "currentIndex".
			intents.putExtra("currentIndex", 0);
			startActivity(intents);
			finish();
		}	
			break;
		default:
			break;
		}
	}
	

}
