/*
 * Shows one news item's detail page in a WebView, building the page address from the OP_ID and FID
 * extras of the starting intent.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 新闻的 详细内容
 * */
public class NewsContentActivity extends Activity  {
	private WebView contentWeb;
	private String url = "http://app.example/"+MapApps.XIANGMU+"/xiangqing.jsp?";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newscontent);
		findView();
		getIntentUri();
	}
	
	private void getIntentUri() {
		Intent intent = getIntent();
		String op_id = intent.getStringExtra("OP_ID");
		String pkid = intent.getStringExtra("FID");
		// Appends to the url field, so this must run only once per instance. A missing extra
		// appears in the query as "null".
		url += "opId="+op_id+"&pkId="+pkid;
		System.err.println("zzzzz"+url);
		contentWeb.loadUrl(url);
	}
	private void findView() {
		contentWeb = (WebView) findViewById(R.id.newscontent_content);
	}
	
}
