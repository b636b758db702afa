/*
 * Binds a phone number to an account whose user_id and unionid arrive in the launching intent.
 * Tapping the get-code button checks the number and asks the server for an image code; the reply
 * opens a dialog where the user can refresh the image or submit its text, and an accepted submit
 * starts a 60-second countdown on that button. The bind button sends the number and SMS code; on
 * success the returned user fields are stored and the home screen opens. The isYzm and isOnclick
 * flags block repeat taps while a request runs, and every web service callback sets them back.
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

/**
 * @功能说明 登记手机号页面
 */
public class FKG_BangDingPhoneNumber extends Activity {
	private TextView forget_psw;
	private ImageView change_phone_back;
	private EditText register_num;
	private EditText register_yzm;
	private Button get_yzm;
	private Button register_btn;
	/**
	 * Rows from the last registerByTel_soubao reply; the image-code branch uses its own local list
	 * instead.
	 */
	private List<Map<String, Object>> list;
	private WebServicesMap servicesParameters;
	/**
	 * Filled from the intent extra in initView and sent with unionid as the fourth and fifth bind
	 * parameters.
	 */
	private String user_id = "";
	private String unionid;
	/**
	 * Code value returned by the server after a successful send; it is stored here but not sent
	 * with the bind request.
	 */
	private String yzm_value = "";
	private boolean isOnclick = true;// 控制登录按钮点击事件

	private MyDialog is_pay_image;
	private EditText ed_imageyzm;
	private ImageView yzmtupian;
	private boolean isClick;
	/**
	 * Image-dialog step sent as the last registerByTel_image parameter: "0" opens the dialog, "1"
	 * refreshes the image, "2" submits the typed code. Cancel, back and a finished submit all set
	 * it back to "0".
	 */
	private String type = "0";
	/**
	 * Last text typed in the image dialog, sent as the fifth registerByTel_image parameter; it
	 * stays empty until the first submit.
	 */
	private String ed_image = "";

	/**
	 * Loads the image-code picture into the dialog's ImageView, so initpayment must already have
	 * created that view.
	 */
	private void imageurlpay(String imageurl) {
		Glide.with(this).load(imageurl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(yzmtupian);
	}

	// 是否输入图形验证码重新发送短信
	private void initpayment() {
		// A new dialog and new view references are created on each call, so ed_imageyzm and
		// yzmtupian always point at the dialog now showing.
		is_pay_image = MyDialog.createDialog(this, R.layout.is_imagement);// 是否发短信验证码
		TextView tv_huanyige = (TextView) is_pay_image.findViewById(R.id.tv_huanyige);
		TextView isimage_cannel = (TextView) is_pay_image.findViewById(R.id.isimage_cannel);
		TextView isimage_yes = (TextView) is_pay_image.findViewById(R.id.isimage_yes);
		ed_imageyzm = (EditText) is_pay_image.findViewById(R.id.ed_imageyzm);
		yzmtupian = (ImageView) is_pay_image.findViewById(R.id.yzmtupian);
		// Refresh asks the server again with type "1"; the reply only reloads the image and leaves
		// the dialog open.
		tv_huanyige.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				type = "1";
				registerByTel_image();

			}
		});
		isimage_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Appending "" turns the Editable into a String; an empty entry shows a toast and
				// no request is sent.
				ed_image = ed_imageyzm.getText() + "";
				if (!StrUtils.isNotNull(ed_image)) {
					Toast.makeText(FKG_BangDingPhoneNumber.this, "请输入正确验证码！", Toast.LENGTH_SHORT).show();
				} else {
					type = "2";
					registerByTel_image();
				}
			}
		});
		// Cancel resets type so the next get-code tap opens a fresh dialog.
		isimage_cannel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				type = "0";
				isClick = true;
				is_pay_image.cancel();
			}
		});
		is_pay_image.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					type = "0";
					isClick = true;
					break;

				default:
					break;
				}
				// Returning false leaves the key unconsumed, so back still closes the dialog after
				// type is reset.
				return false;
			}
		});
		is_pay_image.show();
	}

	/**
	 * One callback object serves all three requests, so each method first branches on MethodName.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(FKG_BangDingPhoneNumber.this) {
		@Override
		public void netWorkError(Context context, String MethodName) {
			// Both branches set the same flags, so a network failure on any request lets the user
			// tap either button again.
			if ("bindOldUser".equals(MethodName)) {
				isOnclick = true;
				isYzm = true;
			} else if ("registerByTel_soubao".equals(MethodName) || "registerByTel_image".equals(MethodName)) {
				isOnclick = true;
				isYzm = true;
			}
		}

		@Override
		public void noInfos(Context context, String MethodName) {
			// Only an empty bindOldUser reply shows a message; empty code replies just release the
			// buttons.
			ProgressUtil.hide();
			if ("bindOldUser".equals(MethodName)) {
				isOnclick = true;
				isYzm = true;
				Toast.makeText(FKG_BangDingPhoneNumber.this, R.string.registerError, Toast.LENGTH_SHORT).show();
			} else if ("registerByTel_soubao".equals(MethodName) || "registerByTel_image".equals(MethodName)) {
				isOnclick = true;
				isYzm = true;
			}

		}

		@Override
		public void successGetInfos(final Context context, Map<String, Object> connMap, String MethodName) {
			// Reads only the first row of connList; its "result" value is "true" on success and
			// otherwise is the message shown to the user.
			if ("bindOldUser".equals(MethodName)) {
				List<Map<String, String>> wxlist = (List<Map<String, String>>) connMap.get("connList");
				if (wxlist != null) {

					String result = wxlist.get(0).get("result");
					isOnclick = true;

					if (result.equals("true")) {

						String user_name = wxlist.get(0).get("USER_NAME");
						String dept_id = wxlist.get(0).get("DEPT_ID");
						String USER_ID = wxlist.get(0).get("USER_ID");
						String user_realname = wxlist.get(0).get("REAL_NAME");
						String user_deptName = wxlist.get(0).get("DEPT_NAME");
						String n_roleid = wxlist.get(0).get("N_ROLEID");
						String user_yqm = wxlist.get(0).get("V_EXTENSIONID");
						String user_pwd_zf = wxlist.get(0).get("USER_PWD_ZF");
						String UNIONID = wxlist.get(0).get("WX_UNIONID");
						String USER_PICTURE = wxlist.get(0).get("USER_PICTURE");
						String PARENT_USER_ID = wxlist.get(0).get("PARENT_USER_ID");
						// Saves each returned user field under its own key, so later screens can
						// read them without calling the server.
						UtilTool.storeUser(FKG_BangDingPhoneNumber.this, "USER_NAME", user_name);
						UtilTool.storeUser(FKG_BangDingPhoneNumber.this, "USER_ID", USER_ID);
						UtilTool.storeUser(FKG_BangDingPhoneNumber.this, "DEPT_ID", dept_id);
						UtilTool.storeUser(FKG_BangDingPhoneNumber.this, "REAL_NAME", user_realname);
						UtilTool.storeUser(FKG_BangDingPhoneNumber.this, "DEPT_NAME", user_deptName);
						UtilTool.storeUser(FKG_BangDingPhoneNumber.this, "N_ROLEID", n_roleid);
						UtilTool.storeUser(FKG_BangDingPhoneNumber.this, "V_EXTENSIONID", user_yqm);
						UtilTool.storeUser(FKG_BangDingPhoneNumber.this, "UNIONID", UNIONID);
						UtilTool.storeUser(FKG_BangDingPhoneNumber.this, "user_pwd_zf", user_pwd_zf);
						UtilTool.storeUser(FKG_BangDingPhoneNumber.this, "head_url", USER_PICTURE);
						UtilTool.storeUser(FKG_BangDingPhoneNumber.this, "PARENT_USER_ID", PARENT_USER_ID);
						// finish() after startActivity takes this screen off the back stack, so
						// back from home does not return here.
						Intent intent = new Intent(FKG_BangDingPhoneNumber.this, HomeTabLiang.class);
						intent.putExtra("firstGo", "true");
						intent.putExtra("currentIndex", 0);
						startActivity(intent);
						finish();

					} else {
						Toast.makeText(FKG_BangDingPhoneNumber.this.getBaseContext(), result + "", Toast.LENGTH_LONG).show();
					}

				}
			} else if ("registerByTel_soubao".equals(MethodName)) {
				// flag1 "true" means the number may be used and flag2 "true" means the SMS went
				// out; only when both hold does the countdown start.
				list = (List<Map<String, Object>>) connMap.get("connList");
				isOnclick = true;
				isYzm = true;
				if (list != null) {
					if (list.get(0).get("flag1").equals("true")) {
						if (list.get(0).get("flag2").equals("true")) {
							yzm_value = list.get(0).get("yzm").toString();
							Toast.makeText(FKG_BangDingPhoneNumber.this, "验证码已发送至您的手机，请注意查收！", Toast.LENGTH_SHORT).show();
							handler.sendEmptyMessage(0);
						} else {
							Toast.makeText(FKG_BangDingPhoneNumber.this, "验证码发送失败，请重试！", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(FKG_BangDingPhoneNumber.this, "此手机号已经注册过！", Toast.LENGTH_SHORT).show();
					}

				}
			} else if("registerByTel_image".equals(MethodName)){
				// isYzm is reset before type is checked, so the get-code button works again even
				// while the dialog stays open.
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
				isClick = true;
				isYzm = true;
				// Type "0" is the first call from the get-code button: the dialog is built before
				// imageurlpay, which needs its ImageView.
				if (type.equals("0")) {//开启图片验证码对话框
					initpayment();
                    imageurlpay((String) list.get(0).get("imageurl"));

                } else if (type.equals("1")) {//点击更换验证码
                	imageurlpay((String) list.get(0).get("imageurl"));

                } else if (type.equals("2")) {//点击发送验证码
                    // Type is reset before the reply is checked, so a failed submit still leaves
                    // the next get-code tap opening a new dialog.
                    type = "0";
                	if (list != null) {
						// A row whose string form contains "reason" counts as a rejection and its
						// reason is shown; the dialog stays open for another try.
						if (list.get(0).toString().contains("reason")) {
							Toast.makeText(FKG_BangDingPhoneNumber.this, list.get(0).get("reason") + "", Toast.LENGTH_SHORT).show();
						} else {
							if (list.get(0).get("flag1").equals("true")) {
								if (list.get(0).get("flag2").equals("true")) {
									handler.sendEmptyMessage(0);
									yzm_value = list.get(0).get("yzm").toString();
									Toast.makeText(FKG_BangDingPhoneNumber.this, "验证码发送成功，请注意查收！", Toast.LENGTH_SHORT).show();
									is_pay_image.cancel();
								} else {
									Toast.makeText(FKG_BangDingPhoneNumber.this, "验证码发送失败，请重试！", Toast.LENGTH_SHORT).show();
								}
							} else {
								// flag1 "false" closes the dialog and tells the user the number is
								// not registered.
								is_pay_image.cancel();
								Toast.makeText(FKG_BangDingPhoneNumber.this, "该手机号未注册,请先注册", Toast.LENGTH_SHORT).show();
							}
						}
					}
                }

			}

		}

		@Override
		public void getDataError(Context context, String MethodName) {
			if ("bindOldUser".equals(MethodName)) {
				isOnclick = true;
				isYzm = true;
			} else if ("registerByTel_soubao".equals(MethodName) || "registerByTel_image".equals(MethodName)) {
				isOnclick = true;
				isYzm = true;
			}
		}

	};

	/**
	 * Counts down from 60; the get-code button cannot be clicked until the count reaches zero.
	 */
	int secondsLeft = 60;// 发送短信后倒计时时间，防止频繁点击
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Each message shows the count and posts the next one a second later. The first
				// shows "60" and leaves 59, the sixtieth shows "1" and leaves 0, and the next one
				// takes the else branch.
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

		};
	};

	/**
	 * Gates the get-code button: false while an image-code request runs, true again after any
	 * callback or the offline path.
	 */
	private boolean isYzm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android needs window features requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fkgbangding_phone_number);
		// Must be true before the first tap, or the get-code listener would ignore it.
		isYzm = true;
		initView();
	}

	private void initView() {
		forget_psw = (TextView) findViewById(R.id.forget_psw);
		change_phone_back = (ImageView) findViewById(R.id.change_phone_back);
		register_num = (EditText) findViewById(R.id.register_num);
		register_yzm = (EditText) findViewById(R.id.register_yzm);
		get_yzm = (Button) findViewById(R.id.get_yzm);
		register_btn = (Button) findViewById(R.id.register_btn);
		setClick();
		change_phone_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Extras are read after the listeners are set, but they are only used when the bind
		// request is built, which needs a tap.
		Intent intent = getIntent();
		user_id = intent.getStringExtra("user_id");
		unionid = intent.getStringExtra("unionid");

		forget_psw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intents = new Intent(FKG_BangDingPhoneNumber.this, ForgetPswActivity.class);
				startActivity(intents);
			}
		});
	}

	// 发送验证码
	private void setClick() {
		get_yzm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Taps while isYzm is false are dropped, so only one image-code request runs at a
				// time.
				if (isYzm) {
					if (register_num.getText().toString().trim() != null
							&& isMobileNO(register_num.getText().toString().trim())) {
						isYzm = false;
						registerByTel_image();

					} else {
						isYzm = true;
						Toast.makeText(FKG_BangDingPhoneNumber.this, "请输入正确手机号！", Toast.LENGTH_SHORT).show();
					}
				}
			}

		});

		// 立即注册
		register_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				// isOnclick is cleared before the checks, and each failed check sets it back so
				// the user can correct the input.
				if (isOnclick) {
					isOnclick = false;

					if (register_num.getText().toString().trim() != null
							&& !register_num.getText().toString().trim().equals("")
							&& isMobileNO(register_num.getText().toString().trim())) {

						if (register_yzm.getText().toString() != null
								&& !register_yzm.getText().toString().equals("")) {
							bindOldUser();
						} else {
							Toast.makeText(FKG_BangDingPhoneNumber.this, "请输入密码！", Toast.LENGTH_SHORT).show();
							isOnclick = true;
						}

					} else {
						Toast.makeText(FKG_BangDingPhoneNumber.this, "请输入正确手机号！", Toast.LENGTH_SHORT).show();
						isOnclick = true;
					}

				}

			}
		});
	}

	// 获取验证码
	private synchronized void loadYzm() {
		// Builds the plain SMS-code request sent as registerByTel_soubao; its reply goes to the
		// soubao branch of wsh.
		servicesParameters = new WebServicesMap();

		servicesParameters.put("String", register_num.getText().toString());
		servicesParameters.put("String", "0");
		servicesParameters.put("String", "1");
		servicesParameters.put("String", "");
		setData(servicesParameters, "registerByTel_soubao");

	}
	// 图片验证码
	private synchronized void registerByTel_image() {

		// Sends the trimmed number, fixed flags, the typed image code and the current type, so one
		// server method handles opening, refreshing and submitting.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", register_num.getText().toString().trim());
		servicesParameters.put("String", "1");
		servicesParameters.put("String", "1");
		servicesParameters.put("String", "");
		servicesParameters.put("String", ed_image);
		servicesParameters.put("String", type);

		// Unlike setData, the offline path also sets isYzm back so the get-code button can be
		// tapped again.
		if (GetNetWork.getDecideNetwork(FKG_BangDingPhoneNumber.this)) {
			new CurrencyTask("registerByTel_image", servicesParameters, wsh, FKG_BangDingPhoneNumber.this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			isYzm = true;
			Intent intent = new Intent(FKG_BangDingPhoneNumber.this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}


	// 绑定已有用户
	private void bindOldUser() {
		// The progress indicator shown here is hidden in noInfos and on the offline path in
		// setData.
		ProgressUtil.show(this, "正在验证用户信息，请稍候...");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", register_num.getText().toString().trim());

		// Sends a value stored on the device under this key as the second parameter.
		String cid = UtilTool.getString(this, "Splashy_New_Token_Lp_new");
		servicesParameters.put("String", cid);
		servicesParameters.put("String", "1");
		servicesParameters.put("String", unionid);
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", register_yzm.getText().toString()); // 验证码
		servicesParameters.put("String", "");
		setData(servicesParameters, "bindOldUser");

	}

	/**
	 * Shared by the bind and SMS-code requests: with a network it starts a CurrencyTask that
	 * reports to wsh, otherwise it hides progress and opens the network prompt screen.
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		if (GetNetWork.getDecideNetwork(FKG_BangDingPhoneNumber.this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh, FKG_BangDingPhoneNumber.this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(FKG_BangDingPhoneNumber.this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 判断手机号是否正确
	 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly eleven digits starting with 13, 14, 15, 17 or 18. The third digit after
		// 15 cannot be 4, so "13912345678" matches and "15412345678" does not.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|14[0-9]|(17[0-9])|(18[23]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

}
