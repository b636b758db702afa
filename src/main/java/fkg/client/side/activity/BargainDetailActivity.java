/*
 * Shows one bargain's detail page in a WebView and lets the user share it. onCreate reads the ids
 * from the launching Intent, adds bargainid to the page address as its id query, and loads the
 * page. The page can call testfun1 on the JavaScript object named demo, and the share TextView
 * calls intentfenxiang directly. intentfenxiang renders a bundled drawable to a bitmap on a new
 * thread and passes it to saveImage, which stores the written file path in fenxianglujing before
 * the share dialog reads it.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutionException;

public class BargainDetailActivity extends Activity implements View.OnClickListener{

	/**
	 * Base page address; onCreate replaces this field with the address plus ?id=bargainid before
	 * loading it.
	 */
	private String url="https://mall.example//wap/tmpl/bargain_details.html";

	private String unionid;
	private String dept_id;
	private String device;
	private String userid;
	private String bargainid;
	private ImageView bargaindetail_back;
	private WebView wv_bargaindetailcontent;
	/**
	 * Local image path given to the share dialog; stays empty until saveImage writes a file, and
	 * is reset to empty when writing fails.
	 */
	private String fenxianglujing="";
	
	private TextView bargaindetail_fenxiang;
	
	/**
	 * Directory on external storage where saveImage writes share images; computed once when the
	 * class is loaded.
	 */
	static String strImgPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/gskj/personal_head_img";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bargaindetail);
		bargaindetail_back=(ImageView) findViewById(R.id.bargaindetail_back);
		wv_bargaindetailcontent=(WebView) findViewById(R.id.wv_bargaindetailcontent);
		
		
		wv_bargaindetailcontent.getSettings().setJavaScriptEnabled(true);
		wv_bargaindetailcontent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv_bargaindetailcontent.getSettings().setAllowFileAccess(true);
		wv_bargaindetailcontent.getSettings().setDomStorageEnabled(true); 

		wv_bargaindetailcontent.getSettings().setDatabaseEnabled(true);//开启数据库访问权限。
		
		wv_bargaindetailcontent.setWebChromeClient(new WebChromeClient() );
		// Page scripts reach testfun1 as demo.testfun1; bridge calls arrive on a WebView
		// background thread, not the main thread.
		wv_bargaindetailcontent.addJavascriptInterface(new Object() {
			// 页面调用：参数为"1"时关闭页面，否则打开分享
			@JavascriptInterface
			public void testfun1(String action ) {
				System.out.println("=======ddd===>>>>"+action);
				// Only the exact string "1" closes the page; any other value, including an empty
				// string, opens sharing.
				if(action.equals("1")){
					finish();
				}else{
					intentfenxiang();
				}
			}
		}, "demo");
		
		bargaindetail_fenxiang=(TextView) findViewById(R.id.bargaindetail_fenxiang);
		
		// Must run before the address is built below, because it sets bargainid; if the Intent has
		// no bargainid extra, string concatenation yields id=null.
		getUser_2();
		setListener();
		
		url=url+"?id="+bargainid;
		wv_bargaindetailcontent.loadUrl(url);
	}
	
	private void getUser_2(){
		
		userid=this.getIntent().getStringExtra("userid");
		unionid=this.getIntent().getStringExtra("unionid");
		bargainid=this.getIntent().getStringExtra("bargainid");
		device=this.getIntent().getStringExtra("device");
		
	}
	private void setListener(){
		bargaindetail_back.setOnClickListener(this);
		bargaindetail_fenxiang.setOnClickListener(this);
	}
	
	//跳转到分享
	private void intentfenxiang(){
		//分享信息
		new Thread(new Runnable() {
		    @Override
		    public void run() {			
		    	try {
				    // get() blocks until Glide has decoded the drawable, which is why this runs on
				    // its own thread; centerCrop fills a 100x100 square.
				    Bitmap bp = Glide.with(BargainDetailActivity.this).load(R.drawable.morentu_k).asBitmap().centerCrop().into(100, 100).get();
				    // Only the name after the last slash is used, so this writes
				    // personal_head_img/morentu_k.png and sets fenxianglujing before setImagePath
				    // reads it below.
				    saveImage(bp, "moren/morentu_k.png");
				    OnekeyShare oks = new OnekeyShare(); 
				    oks.disableSSOWhenAuthorize();
				    
					// Same address as the loaded page, with the same id query, so the shared link
					// opens this bargain.
					String urll="https://mall.example//wap/tmpl/bargain_details.html?id="+bargainid;
					String titlecon = "砍价";
					String constr = "你的好友邀请一起参加星河商城砍价活动，快来参与吧！";
					 
					// title标题
					oks.setTitle(titlecon);
					// titleUrl标题链接
					oks.setTitleUrl(urll);
					// text是分享文本
					oks.setText(constr);
					// imagePath是图片的本地路径
					oks.setImagePath(fenxianglujing);
					// url分享链接
					oks.setUrl(urll);
					// comment是对分享内容的评论
					oks.setComment(constr);
					// site是分享此内容的网站名称
					oks.setSite(getString(R.string.app_name));
					// siteUrl是分享此内容的网站地址
					oks.setSiteUrl(urll);
					oks.show(BargainDetailActivity.this);
		    } catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		    }
		}).start();	
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.bargaindetail_back:
			finish();
			break;
		case R.id.bargaindetail_fenxiang:
			intentfenxiang();
			break;
		}	
	}
	
	/**
	 * Writes bm as JPEG at quality 90 into strImgPath, using picname's text after its last slash
	 * as the file name, e.g. "moren/morentu_k.png" gives "morentu_k.png". A null or empty picname
	 * leaves the name empty.
	 */
	private void saveImage(Bitmap bm, String picname) {
			System.out.println("ccc=====bmbmbm===>>>>"+bm);
			String imgName = "";
			if (picname != null && !"".equals(picname)) {
				imgName = picname.substring(picname.lastIndexOf('/') + 1,
						picname.length());
			}
			// 图片所在目录(sd card)
			File dirFile = new File(strImgPath);
			// 如果目录不存在，则创建目录
			if (!dirFile.exists()) {
				// mkdirs also creates missing parent directories; if it fails, opening the stream
				// below throws and the catch clears the path.
				dirFile.mkdirs();
			}
			try {
				// 文件
				fenxianglujing = strImgPath+"/"+imgName;
				File file = new File(fenxianglujing);
				FileOutputStream out = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
			} catch (Exception e) {
				fenxianglujing = "";
			}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
