/*
 * Hosts a web payment page in a WebView and waits for the page to report the result. The page
 * address gets the user id, order id and amount from the intent and stored user data, plus a fixed
 * device=1. An object registered under the name "demo" gives page scripts a testfun1 callback.
 * When that callback reports a successful status, the app opens either the group-order detail or
 * the payment-complete screen and closes this one. Any error the callback reports is shown as a
 * toast.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

public class ZhiFuTongLianActivity extends Activity implements OnClickListener {
	private ImageView tonglian_back;
	private WebView wv_tonglianzhifu;
	private String url ="http://payment.example/wx/xzzm/ces.jsp";
	private String dept_id;
	private String user_id;
	private String dingdanid="";
	private String allprice ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tonglianzhifu);
		tonglian_back=(ImageView) findViewById(R.id.tonglian_back);
		wv_tonglianzhifu=(WebView) findViewById(R.id.wv_tonglianzhifu);
		wv_tonglianzhifu.getSettings().setJavaScriptEnabled(true);
		wv_tonglianzhifu.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv_tonglianzhifu.getSettings().setAllowFileAccess(true); // 设置可以访问文件
		wv_tonglianzhifu.getSettings().setDomStorageEnabled(true);
		wv_tonglianzhifu.getSettings().setDatabaseEnabled(true);
		wv_tonglianzhifu.setWebChromeClient(new WebChromeClient());
		// testfun1 is called from page script with the order id, group id, error text and status.
		// A non-empty error only shows a toast. With no error, a status that does not contain
		// "true" does nothing, and the page stays open.
		wv_tonglianzhifu.addJavascriptInterface(new Object() {
		    public void testfun1(String dingdanid,String groupid,String error,String status)
		    {
		    	System.out.println("======="+"ddd===>>>>"+dingdanid+"=====groupid==>>"+groupid+"====error==>>"+error);
		    	if(StrUtils.isNotNull(error)){
		    		Toast.makeText(ZhiFuTongLianActivity.this, ""+error,Toast.LENGTH_LONG).show();
		    	}else{
		    		if(status.contains("true")){
				    	// A non-empty group id selects the group-detail screen, passing both the
				    	// group id and the order id. Otherwise the payment-complete screen
				    	// receives just the order id.
				    	if(StrUtils.isNotNull(groupid)){
				    		Intent intent = new Intent(ZhiFuTongLianActivity.this,GroupsDetailActivity.class);
				    		intent.putExtra("groupid", groupid);
				    		intent.putExtra("id", dingdanid);
				    		 startActivity(intent);
				    		 finish();
				    	}else{
				    		Intent intent = new Intent(ZhiFuTongLianActivity.this,ZhiFuWanChengActivity.class);
				    		intent.putExtra("id", dingdanid);
				    		 startActivity(intent);
				    		 finish();
				    	 }
				    }
		    	}
		    }
		}, "demo");
		// Must run before the address is built, because the query below reads the fields it fills.
		loadIntentAndUser();
		setListener();
		// For example, user "12", order "34" and amount "9.90" give the suffix
		// "?userId=12&dingdanid=34&money=9.90&device=1". A missing extra is written as the text
		// "null".
		url = url+"?userId="+user_id+"&dingdanid="+dingdanid+"&money="+allprice+"&device=1";
		wv_tonglianzhifu.loadUrl(url);
	}

	private void loadIntentAndUser(){
		dingdanid = getIntent().getStringExtra("dingdanid");
		allprice = getIntent().getStringExtra("allprice");
		user_id = UtilTool.getUserStr(this, "USER_ID");
	}
	private void setListener() {
		tonglian_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tonglian_back:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
