/*
 * Shows the user's wallet balance and links to the trade record, recharge, withdraw and transfer
 * screens. The balance is fetched with getSelfBalance in onResume, so it reloads every time the
 * activity comes back to the foreground. When the balance is zero or below, the withdraw and
 * transfer buttons get a grey style. Otherwise they get back the background and text colours
 * captured in findView. Withdraw and transfer only open when the last fetched balance is positive.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;

import java.util.List;
import java.util.Map;

public class MyWallet extends Activity implements View.OnClickListener{
	private String user_id;
	private String dept_id;

	/**
	 * Stays 0 until a response brings a balance field; it decides whether withdraw and transfer
	 * open and how those buttons look.
	 */
	private float balance = 0;
	
	private TextView mywallet_tixian;
	private TextView mywallet_tramsfer;
	/**
	 * The original look of both buttons, saved so it can be restored after the grey style has been
	 * applied.
	 */
	private Drawable tixianBg;
	private Drawable tramsferBg;
	private ColorStateList tixianColor;
	private ColorStateList tramsferColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
		
		findView();//初始化
		getUser_2();

	}
	/**
	 * onCreate has already run findView and getUser_2 by this point, so the ids and original
	 * button styles exist before the request goes out.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getdata();
	}

	// 初始化
	private void findView() {
		findViewById(R.id.mywallet_back).setOnClickListener(this);
		findViewById(R.id.trade).setOnClickListener(this);
		mywallet_tixian = (TextView) findViewById(R.id.mywallet_tixian);
		mywallet_tixian.setOnClickListener(this);
		findViewById(R.id.wallet_recharge).setOnClickListener(this);
		mywallet_tramsfer = (TextView) findViewById(R.id.mywallet_tramsfer);
		mywallet_tramsfer.setOnClickListener(this);
		// Saved here, before any response can swap in the grey drawable.
		tixianBg = mywallet_tixian.getBackground();
		tixianColor = mywallet_tixian.getTextColors();
		tramsferBg = mywallet_tramsfer.getBackground();
		tramsferColor = mywallet_tramsfer.getTextColors();
		
		setHead();// 头像
		
	}
	
	
	// 设置头像
	private void setHead() {
		String headUrl = UtilTool.getUserStr(MyWallet.this, "head_url");
		ImageView mywallet_touxiang = (ImageView) findViewById(R.id.mywallet_touxiang);
		ImgUtil.imgHead(headUrl, mywallet_touxiang,
				R.drawable.myself_head_img1);
	}
	
	/**
	 * Fills the ids from stored user data; getdata sends user_id.
	 */
	private void getUser_2() {
		user_id = UtilTool.getUserStr(MyWallet.this, "USER_ID");
		dept_id = UtilTool.getUserStr(MyWallet.this, "DEPT_ID");
	}

	private void getdata() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", null);
		setData(servicesParameters, "getSelfBalance");
	}

	/**
	 * Without a network, the prompt screen opens and this activity finishes instead of sending the
	 * request.
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		boolean isNet = GetNetWork.getDecideNetwork(MyWallet.this);
		if (isNet) {
			// 加载WebService获取数据
			new CurrencyTask(MethodNames, servicesParameters, wsh, this) {

			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(MyWallet.this,
					NetworkPromptActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private WebServicesHandler wsh = new WebServicesHandler(MyWallet.this) {

		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			if ("getSelfBalance".equals(methodName)) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap
						.get("connList");
				System.err.println("zzz"+list);
				// If the response has no balance field, the previous balance and button styles
				// stay as they were.
				if (list.get(0).get("balance") != null) {
					balance = Float.valueOf(list.get(0).get("balance")
							.toString());
					
					
					TextView mywallet_yue = (TextView) MyWallet.this.findViewById(R.id.mywallet_yue);
					
					
					// A balance of zero or below always shows as 0.00, e.g. -3 shows "余额0.00元",
					// while 7.456 shows "余额7.46元".
					if (balance <= 0) {
						mywallet_yue.setText("余额0.00元");
					} else {
						mywallet_yue.setText("余额"
								+ String.format("%.2f", balance) + "元");
					}
					
					// Zero or below gives both buttons white text on the grey background.
					if(balance<=0){
					mywallet_tixian.setTextColor(context.getResources().getColor(R.color.white));
					mywallet_tixian.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.bg_redstrokec_hui));
					mywallet_tramsfer.setTextColor(context.getResources().getColor(R.color.white));
					mywallet_tramsfer.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.bg_redstrokec_hui));
					} else {
					// A positive balance restores the style saved in findView.
					mywallet_tixian.setTextColor(tixianColor);
					mywallet_tixian.setBackgroundDrawable(tixianBg);
					mywallet_tramsfer.setTextColor(tramsferColor);
					mywallet_tramsfer.setBackgroundDrawable(tramsferBg);
					}
				} 
			}
		}

		// The failure callbacks change nothing, so the screen keeps whatever balance it showed
		// before.
		@Override
		public void noInfos(Context context, String methodName) {

		}

		@Override
		public void getDataError(Context context, String methodName) {

		}

		@Override
		public void netWorkError(Context context, String methodName) {

		}
	};
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.mywallet_back:
			finish();
			break;
		case R.id.trade:
			Intent trade = new Intent(MyWallet.this,TracnsactionRecordActivity.class);
			startActivity(trade);
			break;
		case R.id.wallet_recharge:
			Intent recharge = new  Intent(MyWallet.this,RechargeActivity.class);
			// Recharge and transfer get the balance as a string, e.g. 7.5f becomes "7.5", while
			// withdraw gets it as a float.
			recharge.putExtra("YuE", balance+"");
			startActivity(recharge);
			break;
		case R.id.mywallet_tixian:
			// Uses the last fetched balance; before any response it is 0, so the toast is shown.
			if(balance > 0){
				Intent tixian = new Intent(MyWallet.this,TiXian.class);
				tixian.putExtra("YuE", balance);
				startActivity(tixian);
			}else{
				Toast.makeText(this, "您暂时没有余额", Toast.LENGTH_LONG).show();
			}
			
			break;
		case R.id.mywallet_tramsfer:
			if(balance > 0){
				Intent tramsfer = new Intent(this,TramsferAccountsActitvity.class);
			tramsfer.putExtra("YuE", balance+"");
			startActivity(tramsfer);
			}else{
				Toast.makeText(this, "您暂时没有余额", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

}
