/*
 * Lets a user recover the login password (state 0) or the payment password (any other state) by
 * proving ownership of a phone number with an SMS code. Tapping the get-code button checks the
 * number, clears isClick and sends a request with type "0". The wsh callbacks then open an
 * image-captcha dialog, reload the image when type is "1", and when type is "2" submit the typed
 * image code. On a successful send, the code the server returns is stored in my_yzm and the
 * handler starts a 60-second countdown. The confirm button compares the typed code with my_yzm
 * before opening the next screen.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.adapter.LoginedUserAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;
import com.belrivia.db.DBUtils;
import com.belrivia.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 	忘记密码界面
 **/
public class ForgetPswActivity extends Activity implements OnClickListener {
	/**顶部相关*/
	private LinearLayout top_back;
	private TextView  top_title;

	/**输入框*/
	private EditText forget_email;//手机号
	private EditText forget_yzm;//验证码

	/**获取验证码按钮*/
	private Button get_yzm;
	
	/**确定按钮*/
	private Button forget_btn;
	
	/**遮罩层的图片的输入验证码的相关*/
	private MyDialog is_pay_image;
	private MyDialog is_pay_ment;
	private Button pay_yes;//确定
	private Button pay_cannel;//取消
	private EditText ed_imageyzm;//遮罩层的图片的验证码
	private ImageView yzmtupian;//遮罩层的图片
	
	/**
	 * Gate for the get-code button: a request starts only while this is true. It is cleared when a
	 * request starts and set again by error callbacks, image responses, or cancelling the captcha
	 * dialog.
	 */
	private boolean isClick;//开启倒计时时相关按钮无法点击
	private List<Map<String,Object>> list;
	/**
	 * Seconds left on the countdown; the handler lowers it once per tick and puts it back to 60
	 * when it reaches zero.
	 */
	int num = 60;
	
	/****当前正确的手机验证码****/
	private String my_yzm = "";
	
	private LoginedUserAdapter mAdapter;//登录用户的适配器
	private ListView mListView;/**下拉列表*/
	private List<String> str_dataList = new ArrayList<String>();/**下拉列表集合*/
	private ImageButton forgetpsw_xiala;
	private PopupWindow mPopup;//下拉框控件
	/**
	 * mShowing tracks whether the dropdown is open. It is cleared after a row is picked or
	 * deleted, so the next tap on the arrow opens the dropdown again.
	 */
	private boolean mShowing = false;//显示控制
	private boolean mInitPopup;//下拉框控制 

	/****	获得上级传入的状态码，0：找回登录密码；其他：找回支付密码****/
	private int state = 0 ;
	
	/***接口类型类型0是短信验证接口(默认值),1是图片验证接口,2是识别验证码接口**/
	private String type = "0";
	/***图片验证码***/
	private String ed_image = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forget_psw_activity);
		isClick = true;
	    state = getIntent().getIntExtra("state", 0);
		
		initView();//初始化控件
		
	    // The delete-confirmation dialog is built once here and reused; its two buttons get fresh
	    // listeners each time a delete icon is tapped.
	    is_pay_ment = MyDialog.createDialog(this, R.layout.is__delete);//删除确认框
		pay_yes = (Button) is_pay_ment.findViewById(R.id.pay_yes);//确定
		pay_cannel = (Button) is_pay_ment.findViewById(R.id.pay_cannel);//取消
	}
	
	 @SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetpsw_xiala:
            // Builds the popup through this branch only once, and only when there are saved
            // accounts to list.
            if(str_dataList != null && 
            		str_dataList.size() > 0 && mInitPopup == false){ 
                mInitPopup = true; 
                 
                initPopup(str_dataList);
            }
                         
            // Each tap toggles the popup. The inner breaks leave the switch directly.
            if (mPopup != null) { 
            	if (mShowing == false) { 
            		mPopup.showAsDropDown(forget_email,0,5);
            		mShowing = true;
                    break; 
                }else{ 
                    mPopup.dismiss(); 
                    mShowing = false;
                    break; 
                } 
            }
			break;
		case R.id.logined_user_zlw://顶部按钮弹出框文本选择
			
			// The tag is cast to Integer and used as an index into str_dataList, so each row view
			// must carry its position as its tag.
			int p=(Integer) v.getTag();
			forget_email.setText(str_dataList.get(p));
			forget_email.setSelection(str_dataList.get(p).length());
            mPopup.dismiss(); 
            mShowing = false;
			break;
		case R.id.logineduser_imagebutton_zlw://顶部按钮弹出框删除按钮tag
			int p1=(Integer) v.getTag();
			// Captured as final so the confirm listener below deletes the account of the row that
			// was tapped.
			final	String p2 = str_dataList.get(p1);
			pay_yes.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					is_pay_ment.dismiss();
					// After the delete, the list is read again from the table and handed to the
					// adapter. When no accounts remain, the dropdown arrow is hidden.
					DBUtils.deleteById(DatabaseHelper.TABLE_USER, ForgetPswActivity.this, p2);
					mShowing = false;
					str_dataList = DBUtils.selectAll(DatabaseHelper.TABLE_USER, ForgetPswActivity.this);
					mAdapter.setData(str_dataList);
					mAdapter.notifyDataSetChanged();
					if(str_dataList.size()==0){
						forgetpsw_xiala.setVisibility(View.GONE);
					}
				}
			});
			pay_cannel.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View arg0) {
					is_pay_ment.dismiss();
				}
			});
			// Shows the dialog only if it is not already open; any exception from show() is
			// ignored.
			try {
				if (is_pay_ment != null && !is_pay_ment.isShowing()) {
					is_pay_ment.show();
				}
			} catch (Exception e) {
				
			}
			
			break;
		default:
			break;
		}
		
	}

	/**
	 * 初始化控件
	 **/
	private void initView() {
		/** 返回按钮*/
		top_back = (LinearLayout)findViewById(R.id.top_back_left_email);
		/** 标题*/
		top_title = (TextView)findViewById(R.id.center_title);
		
		 /** 用户名*/
		forget_email = (EditText) findViewById(R.id.forget_emial);
		/** 验证码*/
		forget_yzm = (EditText) findViewById(R.id.forget_yzm);

		/** 获取验证码*/
		get_yzm = (Button)findViewById(R.id.get_yzm);
		/*** 确定按钮*/
		forget_btn = (Button)findViewById(R.id.forget_btn);
		/*下拉框**/
		forgetpsw_xiala=(ImageButton) findViewById(R.id.forgetpsw_xiala);
		forgetpsw_xiala.setOnClickListener(this); 
		/*判断切换界面**/
		if(state == 0){
			top_title.setText("找回密码");
			str_dataList=DBUtils.selectAll(DatabaseHelper.TABLE_USER, this);
			// The saved-account dropdown is offered only in login-password mode and only when the
			// table returns at least one entry.
			if (str_dataList!=null && !str_dataList.equals("") && str_dataList.size() != 0) {
				Log.i("newdatalist", str_dataList.toString());
				initPopup(str_dataList);
			} else {
				forgetpsw_xiala.setVisibility(View.GONE);
			}
		}else{
			top_title.setText("找回支付密码");
			/**
			 * 自动填好用户名，并且不可选择，不可清除，只能查找自己的密码
			 */
			String my_user_name = UtilTool.getUserStr(this, "my_user_name");
			// In payment-password mode the stored user name is filled in and locked, so only the
			// signed-in account can be recovered.
			if(StrUtils.isNotNull(my_user_name)){
				forget_email.setText(my_user_name);
				forget_email.setEnabled(false);
				forget_email.setFocusable(false);
			}
			forgetpsw_xiala.setVisibility(View.GONE);
		}

		// Must run after all views above are found, because the listeners use them.
		setClick();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	/**
	 * 下拉列表
	 **/
	 private void initPopup(List<String> datalist) {
		mAdapter=new LoginedUserAdapter(this, datalist);
	    LinearLayout popupWindow_view  = (LinearLayout) getLayoutInflater().inflate(
	                R.layout.mylistview_zlw, null); 
	    mListView = (ListView) popupWindow_view.findViewById(R.id.mylistview_z); 
	    mListView.setAdapter(mAdapter); 
	        
	    // Height wraps the list; width follows the verification-code field plus 5 pixels.
	    int height = WindowManager.LayoutParams.WRAP_CONTENT; 
	    int width = forget_yzm.getWidth()+5;
	    mPopup = new PopupWindow(popupWindow_view, width, height, true); 
	    mPopup.setOutsideTouchable(true); 
	    mPopup.setFocusable(false);
	    // A background drawable together with setOutsideTouchable lets touches outside the popup
	    // close it.
	    mPopup.setBackgroundDrawable(new BitmapDrawable());
	    mPopup.setOnDismissListener(new OnDismissListener() { 
	        @Override 
	        public void onDismiss() { 
	                      
	        }
	    }); 
	}
	 
	 
	private void setClick() {
		/** 返回按钮的点击事件**/
		top_back.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
		});
		
		/** 获取验证码按钮**/
		get_yzm.setOnClickListener(new OnClickListener() {
 					@Override
					public void onClick(View arg0) {
 						// While a request or countdown is in progress, isClick is false and taps
 						// do nothing.
 						if(isClick){
 							//获取验证码
 							if((forget_email.getText().toString().trim() != null)
 									&& RegisterActivity.isMobileNO(forget_email.getText().toString().trim())){//判断手机格式
 								isClick = false;

 								/**再次加载*/
 								registerByTel_image();
 								
 							}else{
 								Toast.makeText(ForgetPswActivity.this, "请输入正确手机号！", Toast.LENGTH_SHORT).show();
 								isClick = true;
 							}
 						}
					}
		});
		
		/**确定按钮的点击事件**/
		forget_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
						// Confirm needs three things in turn: a non-empty number that passes
						// isMobileNO, a non-empty code, and a match with my_yzm.
						if((forget_email.getText().toString().trim() != null) 
								&& !"".equals(forget_email.getText().toString().trim())
								&& RegisterActivity.isMobileNO(forget_email.getText().toString().trim())){
							
							if((forget_yzm.getText().toString().trim() != null) 
									&& !"".equals(forget_yzm.getText().toString().trim())){
								
								// Example: if the server returned "4821", typing "4821" passes.
								// Once the countdown has blanked my_yzm, any non-empty input
								// fails.
								if(forget_yzm.getText().toString().trim().equals(my_yzm)){
									/**去设置密码**/
									if(state == 0){
										Intent intent = new Intent(ForgetPswActivity.this, NewPswSetActivity.class);
										intent.putExtra("forget_user_name", forget_email.getText().toString().trim());
										startActivity(intent);
									}else{
										Intent paypass = new Intent(ForgetPswActivity.this,
												ChagePayPassWordActivity.class);
										paypass.putExtra("state",0);
										startActivity(paypass);
									}
									
									// Finished here so that Back from the next screen does not
									// return to this one.
									ForgetPswActivity.this.finish();
								}else{
									isClick = true;
									Toast.makeText(ForgetPswActivity.this, "验证码输入错误！", Toast.LENGTH_SHORT).show();
								}
								
							}else{
								Toast.makeText(ForgetPswActivity.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(ForgetPswActivity.this, "请输入手机号！", Toast.LENGTH_SHORT).show();
						}
					}
		});
	}
	
	/**
	 * Receives CurrencyTask results tagged by request name. The three failure callbacks only
	 * re-enable the get-code button, and only for the two SMS requests.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(ForgetPswActivity.this) {

		@Override
		public void netWorkError(Context mContext, String netName) {
			if ("registerByTel_soubao".equals(netName) || "registerByTel_image".equals(netName)) {
				isClick = true;
			}
		}

		@Override
		public void getDataError(Context mContext, String netName) {
			if ("registerByTel_soubao".equals(netName) || "registerByTel_image".equals(netName)) {
				isClick = true;
			}
		}

		@Override
		public void noInfos(Context mContext, String netName) {
			if ("registerByTel_soubao".equals(netName) || "registerByTel_image".equals(netName)) {
				isClick = true;
			}

		}

		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context mContext,
				Map<String, Object> connMap, String netName) {
			// Each response is read from connMap under "connList"; the branches below read flags
			// from its first map.
			list = (List<Map<String, Object>>) connMap.get("connList");
			if ("getisUser".equals(netName)) {
				if (list != null
						&& list.get(0).get("bool").equals("true")) {
					
					/**发送邮箱**/
					sendEmail();
				} else {
					Toast.makeText(ForgetPswActivity.this, "请输入您绑定的邮箱账号！",
							Toast.LENGTH_SHORT).show();
				}
			}else if("registerByTel_soubao".equals(netName)){
				// When flag1 is not "true" the number is treated as unregistered. When flag2 is
				// not "true" the send failed. Only when both are "true" is the code stored and the
				// countdown started.
				if (list != null
						&& list.get(0).get("flag1").equals("true")) {
					if(list.get(0).get("flag2").equals("true")){
						/**验证码存在 则开始倒计时**/
						handler.sendEmptyMessage(0);
						my_yzm = list.get(0).get("yzm").toString();
						Toast.makeText(ForgetPswActivity.this, "验证码发送成功，请注意查收！", Toast.LENGTH_SHORT).show();
					}else{
						isClick = true;
						Toast.makeText(ForgetPswActivity.this, "验证码发送失败，请重试！", Toast.LENGTH_SHORT).show();
					}
				} else {
					isClick = true;
					Toast.makeText(ForgetPswActivity.this, "该手机号未注册,请先注册", Toast.LENGTH_SHORT).show();
				}
				
			}else if("registerByTel_image".equals(netName)){
				// This local list shadows the field of the same name.
				List<Map<String,Object>> list=(List<Map<String, Object>>) connMap.get("connList");
				// Re-enabled for every image response. During a countdown the handler separately
				// makes the button unclickable.
				isClick = true;
				// 只输出条数，不把返回的验证码写进日志
				System.out.println("ccc======listregisterByTel====>?>>"+(list == null ? "null" : String.valueOf(list.size())));
				// With "0" (first response) a new captcha dialog is built and its image loaded.
				// With "1" (refresh) only the image in the open dialog is reloaded. With "2" the
				// server's verdict on the typed image code is read, and type is reset first.
				if (type.equals("0")) {
					initpayment();
					imageurlpay((String) list.get(0).get("imageurl"));//图片验证码
				} else if (type.equals("1")) {
						imageurlpay((String) list.get(0).get("imageurl"));//图片验证码
				} else if (type.equals("2")) {
					type="0";
					if (list != null) {
						// If the first map's string form contains "reason", that text is shown and
						// the dialog stays open for another try.
						if(list.get(0).toString().contains("reason")){
							Toast.makeText(ForgetPswActivity.this, ""+list.get(0).get("reason"), Toast.LENGTH_SHORT).show();
						}else{
							if (list.get(0).get("flag1").equals("true")) {
								if(list.get(0).get("flag2").equals("true")){
									handler.sendEmptyMessage(0);
									my_yzm = list.get(0).get("yzm").toString();
									Toast.makeText(ForgetPswActivity.this, "验证码发送成功，请注意查收！", Toast.LENGTH_SHORT).show();
									// The dialog closes on a successful send or an unregistered
									// number, and stays open when sending fails.
									is_pay_image.cancel();
								}else{
									 
									Toast.makeText(ForgetPswActivity.this, "验证码发送失败，请重试！", Toast.LENGTH_SHORT).show();
								}
							}else{
								is_pay_image.cancel();
								Toast.makeText(ForgetPswActivity.this, "该手机号未注册,请先注册", Toast.LENGTH_SHORT).show();
								 
							}
						}
						
					}
				}
			}
		}

	};
	
	/**开始倒计时**/
	Handler handler = new Handler() {
		// Each what=0 message shows num, disables the button, schedules the next tick in 1000 ms
		// and lowers num. Starting from 60, the button shows 60 down to 1; the next tick resets
		// everything.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (num > 0) {
					get_yzm.setClickable(false);
					get_yzm.setText(num + "");
					get_yzm.setWidth(130);
					handler.sendEmptyMessageDelayed(0, 1000);
					num--;
				} else {
					my_yzm = "";//手机验证码改为空
					get_yzm.setClickable(true);
					get_yzm.setText("获取验证码");
					num = 60;
					// Clears any queued tick so the countdown stops cleanly at zero.
					handler.removeMessages(0);
				}
				break;
			}
		};
	};
	
	/***重新加载获取图片验证码**/
	private synchronized void registerByTel_image() {
		
		// Values are added in order under the same key: phone number, "1", "1", an empty value,
		// the typed image code, then type.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", forget_email.getText().toString().trim());
		servicesParameters.put("String", "1");
		servicesParameters.put("String", "1");
		servicesParameters.put("String", "");
		servicesParameters.put("String", ed_image);
		servicesParameters.put("String", type);
		// With no network, the button is re-enabled at once and the network prompt screen opens
		// instead.
		if (GetNetWork.getDecideNetwork(ForgetPswActivity.this)) {
			CurrencyTask task = new CurrencyTask("registerByTel_image",
					servicesParameters, wsh, ForgetPswActivity.this) {
			};
			task.execute();
		} else {
			ProgressUtil.hide();
			isClick = true;
			Intent in = new Intent(ForgetPswActivity.this,
					NetworkPromptActivity.class);
			startActivity(in);
		}

	}
	
	/**向服务端请求数据-发送验证码soubao**/
	private synchronized void loadData() {
		ProgressUtil.show(ForgetPswActivity.this, "获取验证码，请稍候...");
		
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", forget_email.getText().toString().trim());
		servicesParameters.put("String", "1");
		servicesParameters.put("String", "1");
		servicesParameters.put("String", "");
		
		if (GetNetWork.getDecideNetwork(ForgetPswActivity.this)) {
			CurrencyTask task = new CurrencyTask("registerByTel_soubao",
					servicesParameters, wsh, ForgetPswActivity.this) {
			};
			task.execute();
		} else {
			ProgressUtil.hide();
			Intent in = new Intent(ForgetPswActivity.this,
					NetworkPromptActivity.class);
			startActivity(in);
		}

	}
	
	/**发送邮箱**/
	private synchronized void sendEmail() {
		ProgressUtil.show(ForgetPswActivity.this, "正在验证输入信息...");

		WebServicesMap servicesParameters = new WebServicesMap();
		// Sends the phone number, the current my_yzm and an empty value as a "getSendPass"
		// request.
		servicesParameters.put("String", forget_email.getText().toString()
				.trim());
		servicesParameters.put("String", my_yzm);
		servicesParameters.put("String", "");
		if (GetNetWork.getDecideNetwork(ForgetPswActivity.this)) {
			CurrencyTask task = new CurrencyTask("getSendPass",
					servicesParameters, wsh, ForgetPswActivity.this) {
			};
			task.execute();
		} else {
			ProgressUtil.hide();
			Intent in = new Intent(ForgetPswActivity.this,
					NetworkPromptActivity.class);
			startActivity(in);
		}
	}
	
	/**
	 * 图片验证码遮罩层
	 */
	private void initpayment() {
		// A new dialog is built on every type-0 response, and ed_imageyzm and yzmtupian are
		// pointed at the newest one.
		is_pay_image = MyDialog.createDialog(ForgetPswActivity.this, R.layout.is_imagement);//图片验证码框
		TextView tv_huanyige=(TextView) is_pay_image.findViewById(R.id.tv_huanyige);//换一个
		TextView isimage_cannel=(TextView) is_pay_image.findViewById(R.id.isimage_cannel);//取消
		TextView isimage_yes=(TextView) is_pay_image.findViewById(R.id.isimage_yes);//确定
		ed_imageyzm=(EditText) is_pay_image.findViewById(R.id.ed_imageyzm);//输入验证码
		yzmtupian=(ImageView) is_pay_image.findViewById(R.id.yzmtupian);//验证码图片
		
		tv_huanyige.setOnClickListener(new OnClickListener() {//换一个
			@Override
			public void onClick(View arg0) {
				type="1";
				registerByTel_image();
			}
		});
		
		isimage_yes.setOnClickListener(new OnClickListener() {//确定
			@Override
			public void onClick(View arg0) {
				// Prefixing "" turns the Editable into a plain String before the emptiness check.
				ed_image=""+ed_imageyzm.getText();
				if (!StrUtils.isNotNull(ed_image) ) {
					Toast.makeText(ForgetPswActivity.this, "请输入正确验证码！", Toast.LENGTH_SHORT).show();
				} else {
					type="2";
					registerByTel_image();
				}
			}
		});
		
		isimage_cannel.setOnClickListener(new OnClickListener() {//取消
			@Override
			public void onClick(View arg0) {
				type="0";
				isClick = true;
				is_pay_image.cancel();
				
			}
		});
		
		is_pay_image.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					type="0";
					isClick = true;
					break;
				default:
					break;
				}
				// Returning false lets the dialog still handle the key, so back both resets state
				// and closes the dialog.
				return false;
			}

		});
		is_pay_image.show();
	}
	
	private void imageurlpay(String imageurl){
		// Loads the captcha URL into yzmtupian and caches the downloaded source on disk.
		Glide.with(this)
				.load(imageurl)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(yzmtupian);
	}
	
	/**
	 * 获得长度为4的随机数字
	 * @return
	 */
	private String[] getRandomInteger(){
		String[] reuestArray = new String[4];
		for(int i = 0; i < 4; i++)
			reuestArray[i] = String.valueOf((int)(Math.random() *9 + 1));
		return reuestArray;
	}
	
	/**
	 * 得到4位数的字符串
	 * @param response
	 * @return
	 */
	private String getResponseStr(String[] response){
		// Joins the pieces in order, e.g. {"3","7","1","9"} gives "3719".
		StringBuffer stringBuffer = new StringBuffer();
		for(String str: response){
			stringBuffer.append(str);
		}
		return stringBuffer.toString();
	}
	
}
