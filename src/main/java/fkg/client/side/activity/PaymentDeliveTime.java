/*
 * Loads the delivery options with the getDeliveTime web service and builds radio buttons in two
 * groups: one from the first row's INI_SHSJD list (hour group) and one from its ini_shsj list
 * (time group). Each button's tag holds the parsed row id and its text holds the label. The
 * checked-change listeners copy the checked button's tag and text into hourId/hourValue and
 * timeId/timeValue. The confirm button returns those four values as string extras in the activity
 * result. The activity registers itself with MapApps in onCreate and removes itself in onDestroy.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;

import java.util.List;
import java.util.Map;

public class PaymentDeliveTime extends Activity implements View.OnClickListener{
	private LinearLayout sendTimeLinearLayout,sendHourLinearLayout;
	private RadioGroup rg_send_time,rg_send_hour;
	private Button btn_confirm_time;
	/**
	 * Id and label of the checked hour option; they stay 0 and null until a button in the hour
	 * group is checked.
	 */
	private int hourId;
	private String hourValue;
	private int timeId;
	private String timeValue;
	
	/**
	 * Rows from the last getDeliveTime response, kept even when empty; only the first row's two
	 * lists are read.
	 */
	public List<Map<String, Object>> commenList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.payment_delive_time);
		MapApps.addActivity(this);
		
		findView();
	}
	
	public void findView() {
		sendTimeLinearLayout = (LinearLayout) findViewById(R.id.send_time);
		sendHourLinearLayout = (LinearLayout) findViewById(R.id.send_hour);
		rg_send_time = (RadioGroup) findViewById(R.id.rg_send_time);
		rg_send_hour = (RadioGroup) findViewById(R.id.rg_send_hour);
		btn_confirm_time = (Button) findViewById(R.id.btn_confirm_time);
		
		btn_confirm_time.setOnClickListener(this);
		// Each change reads the newly checked button's Integer tag and its text, so the fields
		// also follow the checks that the response handler makes in code.
		rg_send_hour.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup rg, int arg1) {
				//获取这个组中被按下的RadioButton
				int btn1 = rg.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) findViewById(btn1);
				hourId = (Integer)rb.getTag();
				hourValue = (String)rb.getText();
				
			}
			
		});
		
		rg_send_time.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup rg, int arg1) {
				//获取这个组中被按下的RadioButton
				int btn1 = rg.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) findViewById(btn1);
				timeId = (Integer)rb.getTag();
				timeValue = (String)rb.getText();
			}
			
		});
		
		// With a network, the request runs with no parameters and its outcome arrives in wsh;
		// without one, the progress dialog is hidden and NetworkPromptActivity is opened instead.
		ProgressUtil.show(this, "正在读取时间信息...");
		WebServicesMap servicesParameters = new WebServicesMap();
		if(GetNetWork.getDecideNetwork(this)){
			new CurrencyTask("getDeliveTime", servicesParameters, wsh,PaymentDeliveTime.this) {}
				.execute();
		}else{
			ProgressUtil.hide();
			Intent intent = new Intent(PaymentDeliveTime.this,NetworkPromptActivity.class);
			startActivity(intent);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		
	}
	
	/**
	 * Rebuilds both groups from commenList and checks the buttons whose ids equal the current
	 * hourId and timeId; returns at once when no response rows are stored.
	 */
	public void reResumeButton(){
		if((commenList == null || commenList.size() <= 0)){
			return;
		}
		//=================================================================================
		List<Map<String, Object>> housList = (List<Map<String, Object>>) commenList.get(0).get("INI_SHSJD");//时段
		if(!(housList == null || housList.size() < 0)){
			for(int i =0;i < housList.size();i++){
				Map<String, Object> hourMap = housList.get(i);
				//*************************************时段
				String N_SHSJDID = (String) hourMap.get("N_SHSJDID");
				String V_SHSJD = (String) hourMap.get("V_SHSJD");
				
				RadioButton btn_id = new RadioButton(this);
				// The tag is the parsed id, so a missing or non-numeric N_SHSJDID throws
				// NumberFormatException.
				btn_id.setTag( Integer.parseInt(N_SHSJDID));
				btn_id.setText(V_SHSJD);
				btn_id.setPadding(5, 5, 5, 5);
				rg_send_hour.addView(btn_id);
				if(hourId == Integer.parseInt(N_SHSJDID)){
					rg_send_hour.check(btn_id.getId());
				}
				
			}
		}
		
		//=================================================================================
		List<Map<String, Object>> timeList = (List<Map<String, Object>>) commenList.get(0).get("ini_shsj");//日期
		if(timeList == null || timeList.size() < 0){
			return;
		}
		
		for(int i =0;i < timeList.size();i++){
			Map<String, Object> timeMap = timeList.get(i);
//			*****************************************日期
			String V_SHSJNAME = (String) timeMap.get("V_SHSJNAME");
			String N_SHSJID = (String) timeMap.get("N_SHSJID");
			
			RadioButton btn_id = new RadioButton(this);
			btn_id.setTag( Integer.parseInt(N_SHSJID));
			btn_id.setText(V_SHSJNAME);
			btn_id.setPadding(5, 5, 5, 5);
			rg_send_time.addView(btn_id);
			if(timeId == Integer.parseInt(N_SHSJID)){
				rg_send_time.check(btn_id.getId());
			}
		}
			
	}

	/**
	 * Handles the getDeliveTime response by storing the rows and then adding one button per list
	 * entry to each group, preselecting either the caller's earlier choice or the first entry.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(PaymentDeliveTime.this) {

		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			if ("getDeliveTime".equals(methodName)) {
				List<Map<String, Object>> connList = (List<Map<String, Object>>) connMap.get("connList");
				commenList = connList;
				// commenList is assigned before this check, so an empty response still replaces
				// any earlier rows.
				if(connList == null || connList.size() <= 0){
					return;
				}
				//=================================================================================
				List<Map<String, Object>> housList = (List<Map<String, Object>>) connList.get(0).get("INI_SHSJD");//时段
				if(!(housList == null || housList.size() < 0)){
					for(int i =0;i < housList.size();i++){
						Map<String, Object> hourMap = housList.get(i);
//						*************************************时段
						String N_SHSJDID = (String) hourMap.get("N_SHSJDID");
						String V_SHSJD = (String) hourMap.get("V_SHSJD");
						
						RadioButton btn_id = new RadioButton(context);
						btn_id.setTag( Integer.parseInt(N_SHSJDID));
						Log.i("djz", V_SHSJD);
						btn_id.setText(V_SHSJD);
						btn_id.setButtonDrawable(R.drawable.radio_style_secletor);
						System.out.println(")))))))))"+rg_send_hour.getWidth());
						System.out.println(")))))))))"+btn_id.getWidth());
						rg_send_hour.addView(btn_id);
						// The earlier choice arrives as a string extra and is compared as text
						// with the row id, so an extra of "05" does not match id "5".
						String hourIdParam = getIntent().getStringExtra("hourId");
						// Row 0 is checked unless it matches, and a later match is checked after
						// it and wins: with extra "3" and ids 1, 2, 3, row 0 is checked first,
						// then row 3, leaving hourId 3.
						if(hourIdParam != null && !"".equals(hourIdParam) && hourIdParam.equals(N_SHSJDID)){
							hourId = Integer.parseInt(N_SHSJDID);
							hourValue = V_SHSJD;
							rg_send_hour.check(btn_id.getId());
						}else if(i== 0){
							hourId = Integer.parseInt(N_SHSJDID);
							hourValue = V_SHSJD;
							rg_send_hour.check(btn_id.getId());
						}
					}
				}
				//=================================================================================
				List<Map<String, Object>> timeList = (List<Map<String, Object>>) connList.get(0).get("ini_shsj");//日期
				// A missing time list still leaves the hour group filled; only the time buttons
				// are skipped.
				if(timeList == null || timeList.size() < 0){
					return;
				}
				for(int i =0;i < timeList.size();i++){
					Map<String, Object> timeMap = timeList.get(i);
//					*****************************************日期
					String V_SHSJNAME = (String) timeMap.get("V_SHSJNAME");
					String N_SHSJID = (String) timeMap.get("N_SHSJID");
					
					
					RadioButton btn_id = new RadioButton(context);
					btn_id.setTag( Integer.parseInt(N_SHSJID));
					btn_id.setText(V_SHSJNAME);
					btn_id.setButtonDrawable(R.drawable.radio_style_secletor);
					rg_send_time.addView(btn_id);
					String timeIdParam = getIntent().getStringExtra("timeId");
					if(timeIdParam != null && !"".equals(timeIdParam) && timeIdParam.equals(N_SHSJID)){
						timeId = Integer.parseInt(N_SHSJID);
						timeValue = V_SHSJNAME;
						rg_send_time.check(btn_id.getId());
					}else if(i== 0){
						timeId = Integer.parseInt(N_SHSJID);
						timeValue = V_SHSJNAME;
						rg_send_time.check(btn_id.getId());
					}
				}
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			if ("getDeliveTime".equals(methodName)) {
			}
		}

		@Override
		public void netWorkError(Context context, String methodName) {
		}

		@Override
		public void getDataError(Context context, String methodName) {
			// Only a data error shows a message; noInfos and netWorkError leave the screen
			// unchanged.
			Toast.makeText(PaymentDeliveTime.this, "数据库连接出错!!", Toast.LENGTH_SHORT).show();
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm_time:
			Intent intent = new Intent(this,FKG_Payment.class);
			// Ids go out as decimal strings, for example 3 becomes "3"; with nothing checked they
			// are "0" and the value extras are null.
			intent.putExtra("hourId", new StringBuilder().append(hourId).toString());
			intent.putExtra("hourValue", hourValue);
			intent.putExtra("timeId", new StringBuilder().append(timeId).toString());
			intent.putExtra("timeValue", timeValue);
			// Hands the choice back to the starting activity under result code 10096 and closes
			// this screen.
			setResult(10096,intent);
			finish();
			break;
		}
	}
	
	private String getResponseStr(String[] response) {
		StringBuffer stringBuffer = new StringBuffer();
		for (String str : response) {
			stringBuffer.append(str);
		}
		return stringBuffer.toString();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		MapApps.removeActivity(this);
	}
	
}
