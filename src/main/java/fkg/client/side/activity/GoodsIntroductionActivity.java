/*
 * Shows one goods item's HTML description in a WebView. onCreate reads goods_id from the intent,
 * configures the WebView, loads user_id from stored user data, wires the back button and then
 * calls goodsDetail. goodsDetail shows a progress indicator and hands the request to setParam.
 * setParam starts a CurrencyTask when the network is up and opens NetworkPromptActivity when it is
 * not. The reply arrives in wsh.successGetInfos, which rewrites the detail HTML and loads it into
 * the WebView.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;

import java.util.List;
import java.util.Map;

public class GoodsIntroductionActivity extends Activity implements View.OnClickListener {
	
	private WebView wv_goodsintroduction;
	private String user_id,goods_id,dept_id;
	private ImageView goods_introduction_back;
	
	/**
	 * Receives the CurrencyTask results; the three failure callbacks only print to standard
	 * output, so the page stays blank on error, on network failure or when there is no data.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@Override
		public void getDataError(Context context, String MethodNames) {//错误执行得方法
		  System.out.println("========getDataError====");
        }
		
		@Override
		public void netWorkError(Context context, String MethodNames) {//网络连接错误执行得方法
		  System.out.println("========netWorkError===");
        }
		
		@Override
		public void noInfos(Context context, String MethodNames) {//无数据时执行得方法
		  System.out.println("========noInfos====");
          
        }
		
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context,//web服务返回的参数整合
				Map<String, Object> connMap, String methodNames) {
			// Only replies for the "goodsDetail" method are handled; replies for any other method
			// name are ignored.
			if( "goodsDetail".equals( methodNames ) ){ 
				 List<Map<String,String>> listinfo=(List<Map<String,String>>)connMap.get("connList");
				 System.out.println("======goodsDetail==商品详情==>>>"+listinfo);
				 // If the first row's string form contains "goodsDetail", it is treated as holding
				 // no detail and nothing is loaded; otherwise its "detail" value is used.
				 if(!listinfo.get(0).toString().contains("goodsDetail")){
					 // Every "src" becomes "width='100%' src", so <img src="a.jpg"> turns into
					 // <img width='100%' src="a.jpg"> and images fit the view width; each <p> also
					 // gets zero padding and margin.
					 String html = listinfo.get(0).get("detail").replaceAll("src", "width='100%' src").replace("<p>", "<p style='padding:0;margin:0;'>");
					 System.out.println("======后==>>>"+html);
					wv_goodsintroduction.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
				 }
				
			 }
         }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		setContentView(R.layout.activity_goodsintroduction);
		
		goods_id = getIntent().getStringExtra("goods_id");
		
		goods_introduction_back = (ImageView) findViewById(R.id.goods_introduction_back);
		wv_goodsintroduction = (WebView) findViewById(R.id.wv_goodsintroduction);
		wv_goodsintroduction.getSettings().setJavaScriptEnabled(true);
		wv_goodsintroduction.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv_goodsintroduction.getSettings().setAllowFileAccess(true);
		wv_goodsintroduction.getSettings().setDomStorageEnabled(true);
		wv_goodsintroduction.getSettings().setDatabaseEnabled(true);

		wv_goodsintroduction.setWebChromeClient(new WebChromeClient());
		// Pages can call testfun1 through the JavaScript name "demo", but its body is empty, so
		// such calls have no effect.
		wv_goodsintroduction.addJavascriptInterface(new Object() {
			
			@JavascriptInterface
			public void testfun1(String userid,String unionid,String bargainid) {
			}
		}, "demo");
		
		// getUser_2 must run before goodsDetail, because user_id is the first request value.
		getUser_2();
		setListener();
		
		goodsDetail();
	}
	
	/**
	 * 商品详情
	 */
	private void goodsDetail() {
		ProgressUtil.show(GoodsIntroductionActivity.this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		// Three values go in under the same key "String", in this order: user id, goods id, then
		// an empty string.
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", goods_id);
		servicesParameters.put("String", "");
		setParam( servicesParameters, "goodsDetail" );
	}
	
	private void setParam(WebServicesMap servicesParameters, String MethodNames) {//将参数传给AsynTaskWebService
		  // When offline, the progress indicator shown in goodsDetail is hidden here, because no
		  // task will run to finish it.
		  if (GetNetWork.getDecideNetwork(GoodsIntroductionActivity.this)) {
		   new CurrencyTask(MethodNames, servicesParameters, wsh, this) {// 网络正常时 启动异步任务			    
		   }
		   .execute();
		  } else {
			ProgressUtil.hide();
		    Intent intentd = new Intent(GoodsIntroductionActivity.this,//提示网络链接不可以用
		      NetworkPromptActivity.class);
		    startActivity(intentd);
		 }
	}

	
	
	/**
	 * 获取用户参数
	 */
    private void getUser_2(){
        user_id=UtilTool.getUserStr(GoodsIntroductionActivity.this, "USER_ID");
    }
	private void setListener() {
		goods_introduction_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Only the back image is registered as a click target, and clicking it closes the screen.
		switch ( v.getId() ) {
			case R.id.goods_introduction_back: 
				finish();
			    break;
			default : break;	
		}
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
