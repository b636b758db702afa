/*
 * Lets the user move an amount up to a given balance out to their account balance. The balance
 * arrives as the float extra "YuE". A text watcher keeps the confirm button enabled only while the
 * field holds a number, and caps any value above the balance. Confirming sends the trimmed amount
 * to the remote retailToBalance method through setData and a CurrencyTask, and the reply comes
 * back to the wsh handler.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.util.List;
import java.util.Map;

/**
 * 转出到余额
 */
public class TurnToBalanceActivity extends Activity implements View.OnClickListener{

	/**可转出的余额*/
	private float balance=0.0f;
	/***全部*/
	private TextView tv_quanbu;
	/**确认转出*/
	private TextView tv_querenzhuanchu;
	/**要转出的余额*/
	private EditText et_zhuanchuyue;
	//经销商id
	private String dept_id;
	//用户id
	private String user_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_turntobalance);
		findView();
		// findView reads the balance and wires the views; getUser_2 then loads the ids that
		// retailToBalance sends.
		getUser_2();
	}
	/**
	 * 网络数据处理
	 */
	private WebServicesHandler wsh = new WebServicesHandler(TurnToBalanceActivity.this) {
		// Only retailToBalance is handled. The reply's row list is read from "connList".
		@Override
		public void successGetInfos(final Context mcontext, final Map<String, Object> connMap, final String methodName) {
			if("retailToBalance".equals(methodName)){
				List<Map<String, String>> list=(List<Map<String, String>>) connMap.get("connList");
				System.out.println("====="+"list==="+list);
			    if(list!=null){
			    	// The first row map is turned into its string form, and the check looks for
			    	// "true" anywhere in that text.
			    	String str=list.get(0).toString();
			    	if(str.contains("true")){
			    		
			    	}else{
			    		
			    	}
			    }
				
			}
		}

		// The three failure callbacks only write to standard output.
		@Override
		public void noInfos(Context context, String methodName) {
			System.out.println("ccc==="+"noInfos");
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			System.out.println("ccc==="+"netWorkError");
		}

		@Override
		public void getDataError(Context context, String methodName) {
			System.out.println("ccc==="+"getDataError");
		}
	};
	
	
	/**
	 * findView()
	 */
	private void findView(){
		// If the extra is missing, the balance defaults to 0.0f, and any positive amount is then
		// capped to 0.0.
		balance=getIntent().getFloatExtra("YuE", 0.0f);
		findViewById(R.id.turntobalance_back).setOnClickListener(this);
		tv_quanbu=(TextView) findViewById(R.id.tv_quanbu);
		tv_querenzhuanchu=(TextView) findViewById(R.id.tv_querenzhuanchu);
		tv_quanbu.setOnClickListener(this);
		tv_querenzhuanchu.setOnClickListener(this);	
		et_zhuanchuyue=(EditText) findViewById(R.id.et_zhuanchuyue);
		// The hint shows the balance to two decimals. For example, 30.0 becomes "本次最多可转30.00元".
		et_zhuanchuyue.setHint("本次最多可转"+String.format("%.2f", balance)+"元");
		et_zhuanchuyue.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// afterTextChanged runs after every edit, including the programmatic setText calls
				// made by the cap and by the 全部 button.
				String text=s.toString();
				System.out.println("=====hahha==》》》》"+text);
				// An empty field leaves the button disabled and grey. Text that is not a number,
				// such as "1.2.3", also disables it.
				if(StrUtils.isNotNull(text)){
					float amount;
					try{
						amount=Float.parseFloat(text);
					}catch(NumberFormatException e){
						tv_querenzhuanchu.setEnabled(false);
						tv_querenzhuanchu.setBackgroundColor(getResources().getColor(R.color.bg_turn));
						return;
					}
					//超过可转出的余额时改为最大值
					if(amount>balance){
						// Example: with balance 30.0, typing "45" replaces the text with "30.0".
						// That re-enters this watcher with a value no longer above the balance,
						// which then enables the button.
						et_zhuanchuyue.setText(balance+"");
					}
					// Any value that parses and is not above the balance enables the button and
					// colours it green.
					tv_querenzhuanchu.setEnabled(true);
					tv_querenzhuanchu.setBackgroundColor(getResources().getColor(R.color.fkg_lvcolor));
				}else{
					tv_querenzhuanchu.setEnabled(false);
					tv_querenzhuanchu.setBackgroundColor(getResources().getColor(R.color.bg_turn));
				}
				
			}
		});
		
	}
	/**
	 * 获取用户信息
	 */
	private void getUser_2(){
		// The user id is the one sent with the request. DEPT_ID is read here but not used by the
		// code shown.
		dept_id=UtilTool.getUserStr(this, "DEPT_ID");
		user_id=UtilTool.getUserStr(this, "USER_ID");
	}
	/**
	 * 网络请求
	 * 转出到余额
	 */
	private void retailToBalance(String zcyue){
		// The amount is sent as a string exactly as typed, followed by an empty string as the
		// third argument.
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		//顾客的id
		servicesParameters.put("String", user_id);
		//转出的金额
		servicesParameters.put("String", zcyue);
		servicesParameters.put("String", "");
		setData(servicesParameters,"retailToBalance");		
	}
	/**
	 * 网络请求发送到服务器的参数
	 * @param servicesParameters 参数的map
	 * @param MethodNames 网络请求的方法名字
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		//如果网络畅通
		if(GetNetWork.getDecideNetwork(this) ){  
			// The outcome is delivered to wsh under the method name passed in.
			CurrencyTask task = new CurrencyTask(MethodNames, servicesParameters, wsh, this)  
			{};  
			task.execute();  
			//没有网络
		}else{
			// Unlike the transfer screen, this screen stays open after showing the network prompt.
			ProgressUtil.hide();
			Intent intent=new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.turntobalance_back:
			this.finish();
			break;
		// Filling the field with the full balance goes through the text watcher, which enables the
		// confirm button.
		case R.id.tv_quanbu:
			//设置转出的余额到编辑框
			et_zhuanchuyue.setText(balance+"");
			break;
		case R.id.tv_querenzhuanchu:
			// The value is trimmed, so text that is only spaces counts as empty and sends no
			// request.
			String zcyue=et_zhuanchuyue.getText().toString().trim();
			//开始请求网络转出金额
			if(StrUtils.isNotNull(zcyue)){
				retailToBalance(zcyue);
			}
			System.out.println("====点击了===>>>");
			break;
		}
	}
}
