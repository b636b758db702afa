/*
 * Shows a fixed web page in a WebView with JavaScript, DOM storage and database storage enabled,
 * and file access turned off. The page can call an object exposed as "demo", whose testfun1 has an
 * empty body. The intent extras are copied into fields, and any click handled here closes the
 * screen.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

public class FKG_Active_WapActivity extends Activity implements View.OnClickListener {
	private String unionid, userid, dept_id, device, bargainid;
	private WebView wv_activecontent;
	private String url = "https://www.mall.example/wap/tmpl/618day/active618.html";
	private ImageView active_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_activewap);
		active_back = (ImageView) findViewById(R.id.active_back);
		wv_activecontent = (WebView) findViewById(R.id.wv_activecontent);
		wv_activecontent.getSettings().setJavaScriptEnabled(true);
		wv_activecontent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv_activecontent.getSettings().setAllowFileAccess(false);
		wv_activecontent.getSettings().setDomStorageEnabled(true);
		wv_activecontent.getSettings().setDatabaseEnabled(true);
		wv_activecontent.setWebChromeClient(new WebChromeClient());
		// Only methods marked @JavascriptInterface on this object can be called by page scripts
		// through the "demo" name.
		wv_activecontent.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void testfun1(String desc) {
				// 方法名和HTML页面中的 window.demo.testfun1的testfun1 名字一样
			}
		}, "demo");

		
		getUser_2();
		setListener();
		// The page is loaded after the extras are read and the back listener is set.
		wv_activecontent.loadUrl(url);
	}

	private void getUser_2() {
		userid = getIntent().getStringExtra("userid");
		unionid = getIntent().getStringExtra("unionid");
		bargainid = getIntent().getStringExtra("bargainid");
		device = getIntent().getStringExtra("device");
	}

	private void setListener() {
		active_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.active_back:
			finish();
			break;
		// Any other clicked view also finishes the activity.
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
