/*
 * Changes the phone number bound to an account after confirming the new number with an SMS code.
 * Pressing the code button checks the number with isMobileNO and sends registerByTel_soubao. Its
 * reply stores the code in yzm_value and starts a 60-second countdown through handler. Pressing
 * submit compares the typed code with yzm_value and the typed number with yzm_num, then sends
 * updateUserTel with the user id and old number from the intent and the new number from the field.
 * The flags isYzm and isOnclick block repeat presses while a request is pending, and the callbacks
 * of wsh reset them.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePhoneNumber extends Activity {

	private ImageView change_phone_back;
	private EditText register_num,register_yzm;
	private Button get_yzm, register_btn;
	/**
	 * Rebuilt for each request and shared by loadYzm and updataPhoneNumber.
	 */
	private WebServicesMap servicesParameters;
	private List<Map<String,Object>> list;
	private String user_id="";
	private TextView title;
	private String oldNumber="";
	/**
	 * Guards the code button. It is false from the press until a reply for registerByTel_soubao
	 * arrives.
	 */
	private boolean isYzm;
	/**
	 * Code returned by the server for the latest request. It is cleared when a new code is
	 * requested, so an older code stops matching.
	 */
	private String yzm_value="";
	/**
	 * Number the latest code was requested for. Submit fails if the field was edited afterwards.
	 */
	private String yzm_num="";
	/**
	 * Guards submit against a second press while updateUserTel is pending. It is reset on every
	 * reply and on each failed local check.
	 */
	private boolean isOnclick=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_phone_number);
		
		isYzm=true;
		initView();
	}

	private void initView(){
	
		title = (TextView) findViewById(R.id.center_title);
		title.setText(R.string.xiugaibangdingshouji);
		change_phone_back =  (ImageView)findViewById(R.id.change_phone_back);
		register_num = (EditText) findViewById(R.id.register_num);
		register_yzm = (EditText) findViewById(R.id.register_yzm);
		get_yzm = (Button) findViewById(R.id.get_yzm);
		register_btn = (Button) findViewById(R.id.register_btn);
		
	
		setClick();
		
		change_phone_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		Intent intent = getIntent();
		user_id = intent.getStringExtra("user_id");
		// These two extras become the user id and old number sent with updateUserTel.
		oldNumber = intent.getStringExtra("OldNumber");
	}
	
	private void setClick(){
		get_yzm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(isYzm){
					if(register_num.getText().toString().trim()!=null&&isMobileNO(register_num.getText().toString().trim())){
						isYzm = false;
						loadYzm();
						isYzm=false;
					}else{
						isYzm = true;
						Toast.makeText(ChangePhoneNumber.this, "请输入正确手机号！", Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
		
		register_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(isOnclick){
					isOnclick = false;
					if(register_num.getText().toString().trim()!=null&&!register_num.getText().toString().trim().equals("")&&isMobileNO(register_num.getText().toString().trim())){
						
						// The code must be non-empty and equal the latest server code, and the
						// number must be the one that code was sent to. For example, requesting a
						// code for 13812345678 and then editing the number fails here, and both
						// guards are cleared so a new code can be requested.
						if(register_yzm.getText().toString()!=null&&!register_yzm.getText().toString().equals("")&& register_yzm.getText().toString().equals(yzm_value)&& register_num.getText().toString().trim().equals(yzm_num)){
							updataPhoneNumber();
						}else{
							isYzm=true;
							isOnclick=true;
							Toast.makeText(ChangePhoneNumber.this, "请输入正确验证码！", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(ChangePhoneNumber.this, "请输入正确手机号！", Toast.LENGTH_SHORT).show();
						isOnclick=true;
					}
					
				}
			}
		});

	}
	
	//获取验证码
	private synchronized void loadYzm(){
		// Clearing the old code first means submit cannot succeed until this request's reply
		// stores the new one.
		yzm_value = "";
		yzm_num = register_num.getText().toString().trim();
		servicesParameters = new WebServicesMap();
		servicesParameters.put("String",register_num.getText().toString());
		servicesParameters.put("String","0");
		servicesParameters.put("String","1");
		servicesParameters.put("String","");
		
		if (GetNetWork.getDecideNetwork(ChangePhoneNumber.this)) {
			new CurrencyTask("registerByTel_soubao", servicesParameters,
					wsh, ChangePhoneNumber.this) {
			}.execute();
		} else {
			Intent intent = new Intent(this,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	
	
	//修改手机号码
	private synchronized void updataPhoneNumber(){
		ProgressUtil.show(ChangePhoneNumber.this, "正在验证用户信息，请稍候...");
		
		servicesParameters = new WebServicesMap();
		servicesParameters.put("String",user_id);
		servicesParameters.put("String",oldNumber);
		servicesParameters.put("String",register_num.getText().toString().trim());
		
		if (GetNetWork.getDecideNetwork(ChangePhoneNumber.this)) {
			new CurrencyTask("updateUserTel", servicesParameters,
					wsh, ChangePhoneNumber.this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	
	
	
	/**
	 * Seconds left on the code button, restored to 60 when the countdown ends.
	 */
	int secondsLeft = 60;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Each message 0 disables the button, shows the current count, posts itself again
			// after 1000 ms and counts down. It shows 60 first and 1 last, and the message after
			// that re-enables the button and restores its label.
			case 0:
				if (secondsLeft > 0) {
					get_yzm.setClickable(false);
					get_yzm.setWidth(130);
					get_yzm.setText(secondsLeft + "");
					handler.sendEmptyMessageDelayed(0, 1000);
					secondsLeft--;
				} else {
					get_yzm.setClickable(true);
					get_yzm.setText("获取验证码");
					secondsLeft = 60;
					handler.removeMessages(0);
				}
				break;

			default:
				break;
			}
		}
	};
	
	
	private WebServicesHandler wsh = new WebServicesHandler(this) {
		// 接口请求回调方法
		@Override
		public void successGetInfos(
				Context changePhoneNumberActivity,
				Map<String, Object> connMap,String methodName) {
			if("updateUserTel".equals(methodName)){//更新手机号
				list = (List<Map<String, Object>>) connMap.get("connList");
				isOnclick=true;
				if (list != null) {
					
					if (list.get(0).get("flag").equals("true")) { //更新成功了，
						Toast.makeText(getBaseContext(), "更新成功", Toast.LENGTH_LONG).show();
						isOnclick=true;
						// With action toLogin, the new number is only stored as the remembered
						// login name before closing. Otherwise Login is opened with the new number
						// passed as userName_reg.
						if(getIntent().getAction()!=null&&getIntent().getAction().equals("toLogin")){
							//来自Login的
							UtilTool.storeUser(ChangePhoneNumber.this, "my_user_name", register_num.getText().toString());
							finish();
							return;
						}
						Intent intent = new Intent(ChangePhoneNumber.this,Login.class);
						intent.putExtra("userName_reg",register_num.getText().toString().trim());
						String checked = getIntent().getStringExtra("CHECKED");
						// CHECKED is forwarded only when it holds a real value, not empty and not
						// the text null.
						if(checked!=null&&!"".equals(checked)&&!"null".equals(checked)){
							intent.putExtra("CHECKED", checked);
						}
						
						startActivity(intent);
						finish();
					}else if(list.get(0).get("flag").equals("1")){
						Toast.makeText(changePhoneNumberActivity, "该号码已经被注册，请更换号码重试！", Toast.LENGTH_LONG).show();
					}else if(list.get(0).get("flag").equals("0")){
						Toast.makeText(changePhoneNumberActivity, "网络连接失败，请重新登录再试！", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(ChangePhoneNumber.this, "更新手机号失败，请稍后再试！", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(ChangePhoneNumber.this, "网络异常，请稍后再试！", Toast.LENGTH_LONG).show();
				}
				
				
			}else if("registerByTel_soubao".equals(methodName)){//发送验证码
				list = (List<Map<String, Object>>) connMap.get("connList");
				isOnclick=true;
				isYzm = true;
				if (list != null) {
					// flag1 true means the number is not yet registered, and flag2 true means the
					// code was sent. Only then is the code kept and the countdown started.
					if (list.get(0).get("flag1").equals("true")) { //此手机号没被注册
						if(list.get(0).get("flag2").equals("true")){
							yzm_value = list.get(0).get("yzm").toString();
							Toast.makeText(ChangePhoneNumber.this, "验证码已发送至您的手机，请注意查收！",Toast.LENGTH_SHORT).show();
							handler.sendEmptyMessage(0);
						}else{
							Toast.makeText(ChangePhoneNumber.this, "验证码发送失败，请重试！",Toast.LENGTH_SHORT).show();
						}
						
					}else{
						Toast.makeText(ChangePhoneNumber.this, "此手机号已经注册过！",Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		}

		// Network and data errors only reset both guards so the buttons work again, and no message
		// is shown.
		@Override
		public void netWorkError(Context changePhoneNumberActivity,
				String methodName) {
			if("updateUserTel".equals(methodName)){//更新手机号

				isOnclick = true;
				isYzm = true;
				
			}else if("registerByTel_soubao".equals(methodName)){//发送验证码
				isOnclick = true;
				isYzm = true;
			}
		}

		@Override
		public void getDataError(Context changePhoneNumberActivity,
				String methodName) {
			
			if("updateUserTel".equals(methodName)){//更新手机号
				isOnclick = true;
				isYzm = true;
				
			}else if("registerByTel_soubao".equals(methodName)){//发送验证码
				isOnclick = true;
				isYzm = true;
			}
			
		}

		@Override
		public void noInfos(Context changePhoneNumberActivity,
				String methodName) {
			// Hides the progress dialog that updataPhoneNumber showed, and for updateUserTel also
			// shows the registerError message.
			ProgressUtil.hide();
			
			if("updateUserTel".equals(methodName)){//更新手机号
				isOnclick = true;
				isYzm = true;
				Toast.makeText(changePhoneNumberActivity, R.string.registerError,Toast.LENGTH_LONG).show();

			}else if("registerByTel_soubao".equals(methodName)){//发送验证码
				isOnclick = true;
				isYzm = true;
			}

		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending countdown message so the handler does not touch the button after the
		// activity is gone.
		handler.removeMessages(0);
	}
	
	/**
	 * 判断手机号是否正确
	 */
	public static boolean isMobileNO(String mobiles){
		// Accepts exactly 11 digits: a three-digit prefix from 130-139, 140-149, 150-159 except
		// 154, 170-179 or 180-189, followed by eight more digits. For example, 13812345678
		// matches, while 15412345678 and 1381234567 do not.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|14[0-9]|(17[0-9])|(18[23]))\\d{8}$");      
		Matcher m = p.matcher(mobiles);  
		return m.matches();   
		
	}
}
