/*
 * Drives phone-number sign-up. The user first gets an SMS code through an image-captcha dialog,
 * then submits the number, a password, that code, a chosen native region and an optional inviter
 * number. Every server call runs as a CurrencyTask whose replies arrive in the one handler wsh,
 * which branches on the method name. The captcha round is a small state machine held in type. The
 * code the server returned and the number it was sent to are kept for a local check before
 * registering. Two flags, isYzm and isOnclick, block repeat taps until a reply or error callback
 * clears them.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 注册界面
public class RegisterActivity extends Activity {
	private ImageView regiser_back; // 返回
	/**
	 * register_yzm holds the SMS code, ed_imageyzm is the captcha field inside the dialog and only
	 * exists once initpayment has run, and register_yqrsjh is the inviter's phone number.
	 */
	private EditText register_num, register_psw, register_yzm, ed_imageyzm,
			register_yqrsjh; // 手机号码，密码，验证码
	private Button get_yzm, register_btn; // 获取验证码,注册
	private List<Map<String, Object>> list;// 注册返回
	private WebServicesMap servicesParameters;
	/**
	 * Code returned by the server in the last successful send. It is cleared at the start of every
	 * send request, so registration cannot pass the code check while a request is pending or after
	 * a failed one, because the typed code must also be non-empty.
	 */
	private String yzm_value = ""; // 保存验证码;
	/**
	 * Number the last code was requested for; registration also requires the current number to
	 * equal it, so editing the number after getting a code makes the code check fail.
	 */
	private String yzm_num = "";
	/**
	 * isYzm gates the get-code button and isOnclick gates the register button; each is set false
	 * before a request and set back to true by the reply, by any error callback or by a failed
	 * local check.
	 */
	private boolean isOnclick = true, isYzm;//防止快速点击；
	private MyDialog is_pay_ment;
	/**
	 * type is sent with the captcha request and chooses how the reply is handled: "0" first call,
	 * open the dialog and show the image; "1" fetch a new image; "2" submit the typed captcha.
	 * ed_image carries the typed captcha text.
	 */
	private String type = "0", ed_image = "";//是否是第一次调用接口的；
	private TextView tv_tvhengxian,register_jiguan;
	/**
	 * jiguanid is the "&"-joined region ids picked in ShengShiXianActivity and stays empty until a
	 * region is chosen, which blocks registration; PARENT_USER_ID is read from stored user data
	 * and, when set, hides the inviter field.
	 */
	private String jiguanid="",wxuser_id="",PARENT_USER_ID="";
	/*wxuser_id 用户微信Id；等于空则是正常注册；
	 */
	private CheckBox checkbox_zc_xy;
	private TextView tv_yhxy;
	private ImageView yzmtupian;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_activity);
		// Present only when sign-up is linked to a WeChat account; it later changes both what is
		// sent on register and where the screen goes on success.
		wxuser_id=getIntent().getStringExtra("wxuser_id");
		PARENT_USER_ID=UtilTool.getUserStr(RegisterActivity.this, "PARENT_USER_ID");
		// Starts with the get-code button usable.
		isYzm = true;
		initView();
	}

	// 加载验证码图片；
	private void imageurlpay(String imageurl) {
		// SOURCE keeps the original downloaded image on disk; a refresh with type "1" gets a new
		// URL from the server and loads that instead.
		Glide.with(RegisterActivity.this).load(imageurl)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(yzmtupian);
	}

	// 输入验证码dialog
	private void initpayment() {
		// Builds and shows the captcha dialog and wires its buttons, so it only runs from the
		// first-call reply (type "0"); the other types reuse the fields it assigns.
		is_pay_ment = MyDialog.createDialog(RegisterActivity.this,
				R.layout.is_imagement);
		TextView tv_huanyige = is_pay_ment.findViewById(R.id.tv_huanyige);
		TextView isimage_cannel = is_pay_ment
				.findViewById(R.id.isimage_cannel);
		TextView isimage_yes = is_pay_ment.findViewById(R.id.isimage_yes);
		ed_imageyzm = is_pay_ment.findViewById(R.id.ed_imageyzm);
		yzmtupian = is_pay_ment.findViewById(R.id.yzmtupian);
		tv_huanyige.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Asks the server for another captcha image for the same number.
				type = "1";
				registerByTel_image();
			}
		});

		isimage_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ed_image = ed_imageyzm.getText() + "";
				// An empty captcha is rejected here without a request; anything else is sent with
				// type "2".
				if (!StrUtils.isNotNull(ed_image) )
					Toast.makeText(RegisterActivity.this, "请输入正确验证码！",
							Toast.LENGTH_SHORT).show();
				else {
					type = "2";
					registerByTel_image();

				}
			}

		});

		isimage_cannel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancelling resets the state machine and re-enables the get-code button, so the
				// next tap starts again with a fresh dialog.
				type = "0";
				isYzm = true;
				is_pay_ment.cancel();
			}

		});

		is_pay_ment.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					type = "0";
					isYzm = true;
					break;
				}
				// Returning false leaves the key unconsumed, so the dialog still closes on back
				// after the state is reset.
				return false;
			}
		});
		is_pay_ment.show();
	}

	private void initView() {
		regiser_back = findViewById(R.id.regiser_back);
		register_num = findViewById(R.id.register_num);//手机号码；
		register_psw = findViewById(R.id.register_psw);//密码
		register_yzm = findViewById(R.id.register_yzm);//验证码
		get_yzm = findViewById(R.id.get_yzm);//获取验证码
		register_btn = findViewById(R.id.register_btn);//注册；
		tv_tvhengxian=findViewById(R.id.tv_tvhengxian);//横线
		register_yqrsjh=findViewById(R.id.register_yqrsjh);//邀请人手机号
		// With a stored parent user the inviter is already known, so the inviter row and its
		// divider line are hidden.
		if(StrUtils.isNotNull(PARENT_USER_ID)){
			tv_tvhengxian.setVisibility(View.GONE);
			register_yqrsjh.setVisibility(View.GONE);
		}
		register_jiguan=findViewById(R.id.register_jiguan);//籍贯；
		register_jiguan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			   Intent intent=new Intent(RegisterActivity.this,ShengShiXianActivity.class);
			   // Request code 789; onActivityResult only accepts a result that carries 789 as both
			   // request and result code.
			   startActivityForResult(intent, 789);
			}
		});
		
		tv_yhxy=findViewById(R.id.tv_yhxy);//用户协议
		checkbox_zc_xy=findViewById(R.id.checkbox_zc_xy);//先阅读后同意 使用协议
		setClick();
		regiser_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	// 设置按钮属性
	private void setClick() {
		// 获取验证码
		get_yzm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isYzm) { //防止快速点击；
					// The regex check is what rejects bad numbers; on success the button is locked
					// until the captcha reply or an error callback clears isYzm.
					if (register_num.getText().toString().trim() != null && isMobileNO(register_num.getText().toString().trim()) ) {
						isYzm= false;
					
						registerByTel_image();
					} else {
						isYzm= true;
						Toast.makeText(RegisterActivity.this, "请输入正确手机号！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// 注册按钮
		register_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isOnclick) {//防止快速点击；
					isOnclick = false;
					// Checks run in a fixed order: number, password length, code, region,
					// agreement box. The first failure shows its message and re-enables the
					// button, so only a fully valid form reaches loadRegister.
					if (register_num.getText().toString().trim() != null && !register_num.getText().toString().trim().equals("") &&  isMobileNO(register_num.getText().toString().trim())) {

						// Length is counted on the untrimmed text, so for example 5 characters
						// fail and 6 to 24 pass.
						if (register_psw.getText() != null && !register_psw.getText().toString().equals("") && register_psw.getText().toString().length()>=6 && register_psw.getText().toString().length()<=24) {

							// The typed code must equal the last code the server returned, and the
							// number must be the one it was sent to.
							if (register_yzm.getText().toString() != null && !register_yzm.getText().toString().equals("") && register_yzm.getText().toString().equals(yzm_value) && register_num.getText().toString().trim().equals(yzm_num)) {
								if(!StrUtils.isNotNull(jiguanid)){
									isOnclick = true;
									Toast.makeText(RegisterActivity.this, "请选择籍贯！",Toast.LENGTH_SHORT).show();
								}else if (!checkbox_zc_xy.isChecked()) {
									isOnclick = true;
				    				Toast.makeText(RegisterActivity.this.getBaseContext(), "请先阅读并且同意使用协议！", Toast.LENGTH_LONG).show();
				    		}else{
								loadRegister();
								}
							}else{
								// A wrong code also unlocks the get-code button so a new code can
								// be requested.
								isYzm = true;
								isOnclick = true;
								Toast.makeText(RegisterActivity.this, "请输入正确验证码！", Toast.LENGTH_SHORT).show();	
							}
						} else {
							isOnclick = true;
							Toast.makeText(RegisterActivity.this, "请输入(6-24)位密码！", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(RegisterActivity.this, "请输入正确手机号！",Toast.LENGTH_SHORT).show();
						isOnclick = true;
					}
				}
			}
		});
		
		tv_yhxy.setOnClickListener(new OnClickListener() {//使用协议
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(RegisterActivity.this,YongHuXY.class);
				startActivity(intent);
			}
		});
	}

	/****************************************************************************************************************************/

	// 注册发送验证码 附带图片验证码；
	private synchronized void registerByTel_image() {
		// Sends the number with the typed captcha and the current type; the reply is handled in
		// the registerByTel_image branch of wsh according to type.
		yzm_value = "";
		yzm_num = register_num.getText().toString().trim();
		servicesParameters = new WebServicesMap();
		servicesParameters.put("String", register_num
				.getText().toString());// 用户名
		servicesParameters.put("String", "0");// 手机验证 0 邮箱验证 1
		servicesParameters.put("String", "1");// 1 注册 2 激活 3找回密码；
		servicesParameters.put("String", "");
		servicesParameters.put("String", ed_image);
		servicesParameters.put("String", type);
		if (GetNetWork.getDecideNetwork(RegisterActivity.this)) {
			new CurrencyTask("registerByTel_image",
					servicesParameters, wsh, RegisterActivity.this) {
			}.execute();
		} else {
			// With no network the request is never sent, so the get-code lock is released here and
			// a prompt screen is opened.
			isYzm = true;
			Intent netWorkIntent = new Intent(RegisterActivity.this,
					NetworkPromptActivity.class);
			startActivity(netWorkIntent);
		}
	}

	// 注册发送验证码
	private synchronized void loadYzm() {
		// Requests an SMS code directly, without the captcha fields; its reply is handled in the
		// registerByTel_soubao branch of wsh.
		yzm_value = "";
		yzm_num = register_num.getText().toString().trim();
		servicesParameters = new WebServicesMap();
		servicesParameters.put("String", register_num.getText()
				.toString());// 用户名
		servicesParameters.put("String", "0");// 手机验证 0 邮箱验证 1
		servicesParameters.put("String", "1");// 1 注册 2 激活 3找回密码；
		servicesParameters.put("String", "");
		if (GetNetWork.getDecideNetwork(RegisterActivity.this)) {
			new CurrencyTask("registerByTel_soubao",
					servicesParameters, wsh, RegisterActivity.this) {
			}.execute();
		} else {
			Intent netWorkIntent = new Intent(RegisterActivity.this,
					NetworkPromptActivity.class);
			startActivity(netWorkIntent);
		}

	}

	// 调用注册接口
	private synchronized void loadRegister() {
		// The progress dialog is hidden here when offline and in wsh's noInfos.
		ProgressUtil.show(RegisterActivity.this, "正在注册用户信息，请稍候...");
		servicesParameters = new WebServicesMap();
		servicesParameters.put("String", "");
	    servicesParameters.put("String", register_psw.getText().toString().trim());// 密码
	    // With a WeChat id the region field carries it appended, for example ids 1&2&3 and WeChat
	    // id w give "1&2&3&w".
	    String jiguanParam = jiguanid;
	    if(StrUtils.isNotNull(wxuser_id)){
	    	jiguanParam=jiguanParam+"&"+wxuser_id;
	    }
		servicesParameters.put("String", jiguanParam);//籍贯和微信用户Id;
		servicesParameters.put("String", register_num.getText()
				.toString().trim());
		servicesParameters.put("String", register_yqrsjh.getText()
				.toString().trim());
		servicesParameters.put("String", "2");
		servicesParameters.put("String",
				UtilTool.getString(this, "Splashy_New_Token_Lp_new")); // token
																	  // 令牌
		if (GetNetWork.getDecideNetwork(RegisterActivity.this)) {
			new CurrencyTask("register_save_soubao_token",
					servicesParameters, wsh, RegisterActivity.this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			isOnclick = true;
			Intent netWorkIntent = new Intent(RegisterActivity.this,
					NetworkPromptActivity.class);
			startActivity(netWorkIntent);
		}

	}

	/**
	 * 
	 * Description : 验证手机号
	 * 
	 * @param mobiles 手机号
	 * @return 是否为有效手机号
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|14[0-9]|(17[0-9])|(18[23]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	//成功回调
	private WebServicesHandler wsh = new WebServicesHandler(
			RegisterActivity.this) {
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			// Register reply: any "result" text in the list is a server message to show; otherwise
			// flag "true" means the account was created.
			if ("register_save_soubao_token".equals(methodName)) {
				list = (List<Map<String, Object>>) connMap.get("connList");
				if (list != null) {
					if (list.toString().contains("result")) {
						isOnclick = true;
						Toast.makeText(RegisterActivity.this, list.get(0).get("result") + "", Toast.LENGTH_SHORT).show();
					} else if (list.get(0).get("flag").equals("true")) {
						Toast.makeText(RegisterActivity.this.getBaseContext(), "注册成功", Toast.LENGTH_LONG).show();
						isOnclick = true;
					    // A WeChat sign-up stores the returned user fields as the logged-in user
					    // and opens the home screen; a plain sign-up returns the number to the
					    // caller as userName_reg.
					    if(StrUtils.isNotNull(wxuser_id)){//保存当前登录的用户信息
							String user_name = (String) list.get(0).get("USER_NAME");// 用户的电话号码；
							String user_id = (String) list.get(0).get("USER_ID");
							String dept_id = (String) list.get(0).get("DEPT_ID");
							String user_realname = (String) list.get(0).get("REAL_NAME");
							String user_deptName = (String) list.get(0).get("DEPT_NAME");
							String n_roleid = (String) list.get(0).get("N_ROLEID");// 角色noid
							String user_yqm = (String) list.get(0).get("V_EXTENSIONID");// 上级推荐码
							String user_pwd_zf = (String) list.get(0).get("USER_PWD_ZF");// 支付密码
							String UNIONID = (String) list.get(0).get("WX_UNIONID");// 微信UNIONID
							String USER_PICTURE = (String) list.get(0).get("USER_PICTURE");// 获取登录用户的头像；
							UtilTool.storeUser(RegisterActivity.this, "USER_NAME", user_name);
							UtilTool.storeUser(RegisterActivity.this, "USER_ID", user_id);
							UtilTool.storeUser(RegisterActivity.this, "DEPT_ID", dept_id);
							UtilTool.storeUser(RegisterActivity.this, "REAL_NAME", user_realname);
							UtilTool.storeUser(RegisterActivity.this, "DEPT_NAME",user_deptName);
							UtilTool.storeUser(RegisterActivity.this, "N_ROLEID", n_roleid);
							UtilTool.storeUser(RegisterActivity.this, "V_EXTENSIONID",user_yqm);
							UtilTool.storeUser(RegisterActivity.this, "UNIONID", UNIONID);
							UtilTool.storeUser(RegisterActivity.this, "user_pwd_zf",user_pwd_zf);
							UtilTool.storeUser(RegisterActivity.this, "head_url",USER_PICTURE);
							Intent intent = new Intent(RegisterActivity.this, HomeTabLiang.class);
							intent.putExtra("firstGo", "true");
							intent.putExtra("currentIndex", 0);
							startActivity(intent);
							finish();
						 }else{
						 Intent intent=new Intent();
						 intent.putExtra("userName_reg", register_num.getText().toString().trim());
					     setResult(RESULT_OK, intent);
						 finish();
						 }
						
					} else {
						isOnclick = true;
						Toast.makeText(RegisterActivity.this, R.string.registerError,Toast.LENGTH_SHORT).show();
					}
				}

			} else if ("registerByTel_soubao".equals(methodName)) {
				// Both locks are released first, whatever the outcome. flag1 "true" means the
				// number is free and flag2 "true" means the SMS was sent; only then is the code
				// stored and the countdown started.
				list = (List<Map<String, Object>>) connMap.get("connList");
				isOnclick = true;
				isYzm = true;
				if (list != null) {
					if ( list.get(0).get("flag1").equals("true")) {
						if(list.get(0).get("flag2").equals("true")){
							yzm_value =  list.get(0).get("yzm").toString();
							Toast.makeText(RegisterActivity.this, "验证码已发送至您的手机，请注意查收！",Toast.LENGTH_SHORT).show();
							handler.sendEmptyMessage(0);
						}else{
							Toast.makeText(RegisterActivity.this, "验证码发送失败，请重试！",Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(RegisterActivity.this, "此手机号已经注册过！",Toast.LENGTH_SHORT).show();
					}
				}
			} else if ("registerByTel_image".equals(methodName)) {
				List<Map<String, Object>> list=(List<Map<String, Object>>) connMap.get("connList");
				isYzm =true;
				// 返回内容含验证码，只记录条数
				System.out.println("ccc======listregisterByTel====>?>>" + (list != null ? list.size() : null));
				// Type "0" opens the dialog before loading the image, because imageurlpay draws
				// into the dialog's image view.
				if (type.equals("0")) {
					initpayment();
					imageurlpay(list.get(0).get("imageurl").toString());
				} else if (type.equals("1")) {
					imageurlpay(list.get(0).get("imageurl").toString());// 重新加载验证码；
				} else if (type.equals("2")) {
					isOnclick=true;
					// After a captcha submit the state returns to "0", so a later tap on the
					// get-code button opens a new dialog.
					type = "0";
					if (list != null) {
						// A "reason" entry is the server's message, for example a wrong captcha;
						// it is shown and the dialog stays open for another try.
						if (list.get(0).toString().contains("reason")) {
							Toast.makeText(RegisterActivity.this,
									list.get(0).get("reason") + "",
									Toast.LENGTH_SHORT).show();
						} else if (list.get(0).get("flag1").equals("true")) {
							 if(list.get(0).get("flag2").equals("true")){
								yzm_value = list.get(0).get("yzm").toString();
								Toast.makeText(RegisterActivity.this, "验证码已发送至您的手机，请注意查收！",Toast.LENGTH_SHORT).show();
								handler.sendEmptyMessage(0);
								is_pay_ment.cancel();
							   }else{
								Toast.makeText(RegisterActivity.this, "验证码发送失败，请重试！",Toast.LENGTH_SHORT).show();
							   }
						} else {
							// flag1 not "true" means the number is already registered, so the
							// dialog is closed.
							is_pay_ment.cancel();
							Toast.makeText(RegisterActivity.this, "此手机号已经注册过！",Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}

		@Override
		public void getDataError(Context context, String methodName) {
			// 失败
			if ("register_save_soubao_token".equals(methodName)) {
				isOnclick=true;
				isYzm =true;
			} else if ("registerByTel_soubao".equals(methodName) || "registerByTel_image".equals(methodName)) {
				isOnclick=true;
				isYzm =true;
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			// 提交失败
			ProgressUtil.hide();
			if ("register_save_soubao_token".equals(methodName)) {
				isOnclick = true;
				isYzm =true;
				Toast.makeText(RegisterActivity.this, R.string.registerError,Toast.LENGTH_SHORT).show();
			} else if ("registerByTel_soubao".equals(methodName) || "registerByTel_image".equals(methodName)) {
				isOnclick = true;
				isYzm =true;
			}
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			// 网络错误
			if ("register_save_soubao_token".equals(methodName)) {
				isOnclick = true;
				isYzm =true;
			} else if ("registerByTel_soubao".equals(methodName) || "registerByTel_image".equals(methodName)) {
				isOnclick = true;
				isYzm =true;
			}
		}

	};

	/**
	 * 
	 * Description : 获取验证码等待倒计时
	 * 
	 */
	int secondsLeft = 60;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Each message shows the current value, posts the next one a second later and then
				// counts down, so the button shows 60 down to 1, and the message after 1 restores
				// the button and resets the counter.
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
			}
		}
	};
	
	
	@Override
	protected  void onActivityResult (int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
	    	if(requestCode==789&&resultCode==789){
		     // Each returned entry adds its province, city and county names to the label and its
		     // three ids joined by "&" to jiguanid, for example ids 1, 2, 3 give "1&2&3"; several
		     // entries are appended with no separator between them.
		     List<Map<String, Object>> newlist=(List<Map<String, Object>>) data.getSerializableExtra("lists");
		      String  diqu="";
		      jiguanid="";
		      for (int i = 0; i < newlist.size(); i++) {
				 Map<String , Object> map=newlist.get(i);
				 diqu=diqu+map.get("sheng_name")+"  "+map.get("shi_name")+"  "+map.get("xian_name");
								 jiguanid=jiguanid+map.get("sheng_id")+"&"+map.get("shi_id")+"&"+map.get("xian_id");
		     }
		      register_jiguan.setText(diqu);
	    	}
	}
	

}
