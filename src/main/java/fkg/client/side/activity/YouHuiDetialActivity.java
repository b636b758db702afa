/*
 * Shows the details of one coupon. onCreate sets up the views and then calls loadData, which sends
 * a "getYHInfo" request through CurrencyTask with the coupon id taken from the launching intent.
 * The reply arrives in wsh.successGetInfos, which fills five text views from the first returned
 * row and hides the waiting layer. On a network failure, either through the netWorkError callback
 * or a handler message with code 100, setClickAgain turns the waiting layer into a retry control
 * that calls loadData again. When there is no network at all, the screen opens
 * NetworkPromptActivity and closes itself.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 优惠详情
 */
public class YouHuiDetialActivity extends Activity{
	private LinearLayout back;//返回
	private TextView title;//标题
	private TextView text1,text2,text3,text4,text5;
	//等待、点击再试
	private RelativeLayout wait_lay ;
	private ProgressBar wait_pro;
	private TextView wait_text;
	/**
	 * Replaced as a whole by the reply list in successGetInfos; only its first row is ever read.
	 */
	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	/**
	 * Passed to CurrencyTask together with code 100, so a message with that code switches the
	 * waiting layer into retry mode; any other code is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				setClickAgain();
				break;
			default:
				break;
			}
		};
	};
	
	WebServicesHandler wsh = new WebServicesHandler(YouHuiDetialActivity.this) {
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap,
				String methodName) {
			// Replies for other method names are ignored, so the waiting layer stays as it is.
			if("getYHInfo".equals(methodName)){
				list = (List<Map<String, Object>>) connMap.get("connList");
				System.err.println("=======list"+list);
				// A null reply list leaves the waiting layer and its spinner visible, with no
				// retry offered.
				if(list!=null){
					wait_lay.setVisibility(View.GONE);
					// Every value is read from row 0 and converted with toString, so each of the
					// five keys must be present with a non-null value.
					String t1 = list.get(0).get("V_YHNAME").toString();
					String t2 = list.get(0).get("V_YHSJ").toString();
					String t3 = list.get(0).get("N_YHTJ").toString();
					String t4 = list.get(0).get("N_YHQJE").toString();
					String t5 = list.get(0).get("V_YHBZ").toString();
					// The time and amount fields have no fallback text, so a blank value shows as
					// blank, and the amount shows as just " 元".
					text2.setText(t2);
					text4.setText(t4+" 元");
					// Blank text or the literal text "null" counts as missing and falls back to a
					// default label. For example, N_YHTJ "100" becomes "消费满 100 元使用", while "null"
					// becomes "无".
					if(t1!=null&&!t1.equals("")&&!t1.equals("null")){
						text1.setText(t1);
					}else{
						text1.setText("优惠券");
					}
					if(t3!=null&&!t3.equals("")&&!t3.equals("null")){
						text3.setText("消费满 "+t3+" 元"+"使用");
					}else{
						text3.setText("无");
					}
					if(t5!=null&&!t5.equals("")&&!t5.equals("null")){
						text5.setText(t5);
					}else{
						text5.setText("无");
					}
					
				}
			}
		}
		@Override
		public void noInfos(Context context, String methodName) {
		}
		@Override
		public void netWorkError(Context context, String methodName) {
			Toast.makeText(YouHuiDetialActivity.this, "请检查您的网络设置",
					Toast.LENGTH_SHORT).show();
			setClickAgain();
		}
		@Override
		public void getDataError(Context context, String methodName) {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.youhuidetial_activity);
		initView();
		loadData();
	}
	private void initView() {
		back=(LinearLayout) findViewById(R.id.top_back_left_email);
		title = (TextView) findViewById(R.id.center_title);
		title.setText("详细信息");
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		text5 = (TextView) findViewById(R.id.text5);
		wait_lay = (RelativeLayout) findViewById(R.id.wait_lay);
		wait_pro = (ProgressBar) findViewById(R.id.wait_pro_img);
		wait_text = (TextView) findViewById(R.id.wait_text);
		setClick();
	}
	//点击再试
		private void setClickAgain() {
			wait_pro.setVisibility(View.GONE);
			wait_text.setText(getResources().getString(R.string.wait_click_again_string));
			wait_lay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					wait_pro.setVisibility(View.VISIBLE);
					wait_text.setText(getResources().getString(R.string.wait_string));
					loadData();
				}
			});
		}
	private void setClick() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * The "N_YHID" extra must be a decimal integer string, or Integer.parseInt throws
	 * NumberFormatException before any request is sent.
	 */
	private synchronized void loadData() {
		WebServicesMap param = new WebServicesMap();
		// Both values are put under the same type key "Integer", first the constant 88 and then
		// the coupon id.
		param.put("Integer", 88);
		param.put("Integer", Integer.parseInt(getIntent().getStringExtra("N_YHID")));
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getYHInfo", param, wsh,this,
					handler, 100) {
			}.execute();
		} else {
			// After the prompt screen is opened, finish closes this one, so going back from the
			// prompt does not return to an empty detail view.
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
}
