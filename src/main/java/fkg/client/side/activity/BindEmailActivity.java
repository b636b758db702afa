/*
 * Binds an email address to the current user's account. The button handler checks the account name
 * and email, then calls loadData. If the network is available, loadData runs a CurrencyTask for
 * the "addYx" method, and the result comes back to wsh; otherwise it opens NetworkPromptActivity.
 * successGetInfos checks the isuser, isyx and bool flags in that order and closes the page only
 * when all three are "true".
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class BindEmailActivity extends Activity{
	private LinearLayout top_back;
	private TextView top_title;
	private EditText bind_user_name,bind_email_num;
	private Button bind_btn;
	private String user_id;
	/**
	 * Rows of the last response, taken from the connList entry of the result map.
	 */
	private List<Map<String, Object>> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bind_email_activity);
		// Read via UtilTool.getUserStr under USER_ID; loadData sends it as the third request
		// value.
		user_id = UtilTool.getUserStr(this,"USER_ID");
		initView();
	}
	private void initView(){
		top_back = (LinearLayout) findViewById(R.id.top_back_left_email);
		top_title = (TextView) findViewById(R.id.center_title);
		top_title.setText(R.string.bangdingyouxiang);
		bind_user_name = (EditText) findViewById(R.id.bind_user_name);
		bind_email_num = (EditText) findViewById(R.id.bind_email_num);
		bind_btn = (Button) findViewById(R.id.bind_btn);
		setClick();
	}
	private void setClick(){
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		bind_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String name_value = bind_user_name.getText().toString();
				String email_value = bind_email_num.getText().toString();
				// The checks run in order and stop at the first failure: empty account, then empty
				// email, then an email without "@". For example, "a.b.com" fails only the last
				// check.
				if(name_value == null || "".equals(name_value)){
					Toast.makeText(BindEmailActivity.this, "账号不为空", Toast.LENGTH_SHORT).show();
				}else{
					if(email_value == null || "".equals(email_value)){
						Toast.makeText(BindEmailActivity.this, "邮箱不为空", Toast.LENGTH_SHORT).show();
					}else{
						if(!email_value.contains("@")){
							Toast.makeText(BindEmailActivity.this, "请输入正确邮箱账号", Toast.LENGTH_SHORT).show();
						}else{
							loadData();
						}
					}
				}
			}
		});
		// Tapping the email field only warns that the account name is still empty; nothing else
		// happens.
		bind_email_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String name_value = bind_user_name.getText().toString();
				if(name_value == null || "".equals(name_value)){
					Toast.makeText(BindEmailActivity.this, "账号不为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Reads both fields again and adds the values in the order email, account name, user id, each
	 * under the key "String". The progress dialog is hidden here only on the offline path.
	 */
	private synchronized void loadData() {
		ProgressUtil.show(this, "正在验证输入信息...");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", bind_email_num.getText().toString());
		servicesParameters.put("String", bind_user_name.getText().toString());
		servicesParameters.put("String", user_id);
		if (GetNetWork.getDecideNetwork(BindEmailActivity.this)) {
			new CurrencyTask("addYx", servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(BindEmailActivity.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * The field initializer runs during construction, before onCreate, so the handler already
	 * exists when loadData passes it to the task.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(BindEmailActivity.this){
		@Override
		public void netWorkError(Context context, String methodName) {
			Toast.makeText(BindEmailActivity.this, "网络异常，请重试！",
					Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void noInfos(Context context, String methodName) {
			Toast.makeText(BindEmailActivity.this, "数据获取失败，请重试！",
					Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap,
				String methodName) {
			// Unchecked cast; when connList is absent, list is null and no message is shown.
			list=(List<Map<String, Object>>)connMap.get("connList");
			if ("addYx".equals(methodName)) {
				if(list!=null){
					// Only the first row is read, and each flag must equal the String "true". For
					// example, isuser "true" with isyx "false" shows the already-bound message.
					if(list.get(0).get("isuser").equals("true")){
						if(list.get(0).get("isyx").equals("true")){
							if(list.get(0).get("bool").equals("true")){
								Toast.makeText(BindEmailActivity.this, "绑定成功！",
										Toast.LENGTH_SHORT).show();
								finish();
							}else{
								Toast.makeText(BindEmailActivity.this, "绑定失败，请重试！",
										Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(BindEmailActivity.this, "此邮箱已经被绑定！",
									Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(BindEmailActivity.this, "该用户不存在！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		
		@Override
		public void getDataError(Context context, String methodName) {
			Toast.makeText(BindEmailActivity.this, "数据异常，请重试！",
					Toast.LENGTH_SHORT).show();
		}
	};
}
