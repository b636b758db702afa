/*
 * Shows a start-up advertisement screen. It asks a web service for the ad images and downloads
 * each one into an ImageView in a vertical column. Five seconds after the ads are shown, it moves
 * on to HomeTabLiang. The single WebServicesHandler wsh receives both service replies and tells
 * them apart by tag. Tapping an ad image sends a second request, getOnlyOneDataList, whose reply
 * is copied into stored values and into an Intent for GoodsShow2. The skip button, the goods reply
 * and onDestroy cancel the timer, so its delayed jump does not fire after the screen has been
 * left.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.BitmapCache;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.util.Variable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GuangGaoShouYeActivity extends Activity implements View.OnClickListener{
	private RelativeLayout ggsy_rl_guanggao;
	private LinearLayout ggsy_ll;
	private Button ggsy_btn_skip;
	private Timer timer;
	/**
	 * Holds the latest connList reply; the image reply and the goods reply both overwrite it.
	 */
	private List<Map<String, Object>> lists;
	/**
	 * Parent id from the launching Intent's V_PARENTID extra, sent as the only parameter of the
	 * goods request made when an ad image is tapped.
	 */
	private String v_parentid;
	/**
	 * PICNAME values from the image reply, in reply order; initll makes one ImageView per entry.
	 */
	private ArrayList<String> url = new ArrayList<String>();
	/**
	 * Passed on to GoodsShow2 as roleId; nothing in this class changes it from empty.
	 */
	private String n_roleid = "";
	private RelativeLayout ggsy_rl_sp;
	private ScrollView ggsy_sl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guang_gao_shou_ye);
		initUI();
		
		v_parentid = getIntent().getStringExtra("V_PARENTID");
		String user_id = UtilTool.getUserStr(GuangGaoShouYeActivity.this, "USER_ID").toString();
		System.err.println("+++++++++V_PARENTID:"+v_parentid+"=========user_id:"+user_id);
		// Each put gives a type tag and then a value, and the three values are added in this
		// order.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", 150);
		servicesParameters.put("String", "2");
		servicesParameters.put("String", user_id);
		
		// Without a network no request is sent, so initll never runs and no timer starts; within
		// this class only the skip button then moves on.
		if(GetNetWork.getDecideNetwork(GuangGaoShouYeActivity.this))
		{
			new CurrencyTask("getFirstPageRunningImage", servicesParameters,wsh,GuangGaoShouYeActivity.this){}.execute();
		
		}else{
			Intent i = new Intent(GuangGaoShouYeActivity.this,NetworkPromptActivity.class);
			startActivity(i);
		}
		
	}
	/**
	 * Started only at the end of initll. After 5000 ms the timer thread opens HomeTabLiang with
	 * firstGo=true and finishes this activity, unless the timer was cancelled first.
	 */
	private void initTimerTask() {
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			
			@Override
			public void run() {
				Intent i = new Intent(GuangGaoShouYeActivity.this,HomeTabLiang.class);
				i.putExtra("firstGo", "true");
				startActivity(i);
				finish();
			}
		};
		timer.schedule(timerTask, 5000);
	}
	private void initUI() {
		ggsy_rl_guanggao = (RelativeLayout) findViewById(R.id.ggsy_rl_guangao);
		ggsy_ll = (LinearLayout) findViewById(R.id.ggsy_sl_ll);
		ggsy_btn_skip = (Button) findViewById(R.id.ggsy_btn_skip);
		// Keeps the skip button drawn above the views added later.
		ggsy_btn_skip.bringToFront();
		ggsy_rl_sp = (RelativeLayout) findViewById(R.id.ggsy_rl_sp);
		setlistenr();
	}
	private void setlistenr() {
		ggsy_btn_skip.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ggsy_btn_skip:
			Intent i = new Intent(GuangGaoShouYeActivity.this,HomeTabLiang.class);
			i.putExtra("firstGo", "true");
			startActivity(i);
			// the timer only exists once the ad images have been shown
			if(timer != null){
				timer.cancel();
			}
			finish();
			break;
		default:
			break;
		}
		
	}
	private WebServicesHandler wsh = new WebServicesHandler(this)
	{
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void successGetInfos(Context ctx, Map<String, Object> connMap,
				String infoTag) {
			// A reply with no PICNAME values still reaches initll with an empty list, which then
			// only swaps the layouts and starts the timer.
			if("getFirstPageRunningImage".equals(infoTag)){
				lists = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("ccc=======lists"+lists);
				
				// Entries without PICNAME are skipped.
				for(int i=0;i<lists.size();i++){
					if(lists.get(i).get("PICNAME")==null){
						continue;
					}
					String u = lists.get(i).get("PICNAME").toString();
					url.add(u);
				}
				
				initll(url);
			}else if("getOnlyOneDataList".equals(infoTag)){
				lists = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("ccc======czm======777777>>>>>>"+lists);
				
				UtilTool.storeString(GuangGaoShouYeActivity.this, "G_latitude_new", (String) lists.get(0).get("Y_POINT"));
				UtilTool.storeString(GuangGaoShouYeActivity.this, "G_longitude_new", (String) lists.get(0).get("X_POINT"));
				UtilTool.storeString(GuangGaoShouYeActivity.this, "sj_dept_id", (String) lists.get(0).get("data_deptId"));
				UtilTool.storeString(GuangGaoShouYeActivity.this, "mbid", (String) lists.get(0).get("data_mbid"));
				// String.valueOf turns a missing iffp_value into "null" rather than failing; the
				// value is stored under a key prefixed by FID, so FID "12" gives the key
				// "12iffp_value".
				String iffp_value1 = String.valueOf(lists.get(0).get("iffp_value"));
				String FID = (String) lists.get(0).get("FID");
				UtilTool.storeString(GuangGaoShouYeActivity.this, FID+"iffp_value", iffp_value1);
				
				if(lists!=null)
				{
					Intent gooint = new Intent(GuangGaoShouYeActivity.this,GoodsShow2.class);
					gooint.putExtra("scf_value", (String) lists.get(0).get("scf_value"));
					gooint.putExtra("mjyf_value", (String) lists.get(0).get("mjyf_value"));
					gooint.putExtra("zfzt_value", (String) lists.get(0).get("zfzt_value"));
					gooint.putExtra("scsj_value", (String) lists.get(0).get("scsj_value"));
					gooint.putExtra("sjdh_value", (String) lists.get(0).get("sjdh_value"));
					gooint.putExtra("N_ZCFS", (String) lists.get(0).get("N_ZCFS"));
					gooint.putExtra("N_FASTORDER", (String) lists.get(0).get("N_FASTORDER"));
					gooint.putExtra("qsjg_value", (String) lists.get(0).get("qsjg_value"));
					gooint.putExtra("distance", (String) lists.get(0).get("distance_d"));
					gooint.putExtra("scfw_value",(String) lists.get(0).get("scfw_value"));
					gooint.putExtra("N_DATETYPE",(String) lists.get(0).get("N_DATETYPE"));
					if(lists.get(0).containsKey("n_mainid")){
						gooint.putExtra("n_mainid",(String) lists.get(0).get("n_mainid"));
					}
					if(lists.get(0).containsKey("isHaveVip")){
						gooint.putExtra("isHaveVip",(String) lists.get(0).get("isHaveVip"));
					}
					
					// Keeps the text after the first colon of the part before the first '#':
					// "a:b#c" becomes "a:b", then ["a","b"], giving V_DIZHI "b"; with no colon the
					// extra is left out.
					if(lists.get(0).containsKey("FNAME1")){
						String dizhi = (String) lists.get(0).get("FNAME1");
						if(StrUtils.isNotNull(dizhi)){
							String[] dizhi1 = dizhi.split("#")[0].split(":");
							if(dizhi1.length>1){
								gooint.putExtra("V_DIZHI", dizhi1[1]);
							}
						}
					}
					
					
					gooint.putExtra("n_plusminutes",(String) lists.get(0).get("n_plusminutes"));
					gooint.putExtra("N_WAITTIME", (String) lists.get(0).get("N_WAITTIME"));
					
					gooint.putExtra("FID", (String) lists.get(0).get("FID"));
					gooint.putExtra("OP_ID_PK", (String) lists.get(0).get("OP_ID"));
					gooint.putExtra("roleId", n_roleid);
					// The first row is wrapped in a one-item list for the collect_list_item extra.
					ArrayList collect_list_item = new ArrayList<Map<String, Object>>();
					collect_list_item.add(lists.get(0));
					gooint.putParcelableArrayListExtra("collect_list_item", collect_list_item);
					// Same rule as for FNAME1, but String.valueOf turns a missing FNAME into
					// "null", which has no colon and so adds no shangJiaName.
					String[] shangJiaName = String.valueOf(lists.get(0).get("FNAME")).split("#")[0].split(":");
					if(shangJiaName.length>1){
						gooint.putExtra("shangJiaName", shangJiaName[1]);
					}
					gooint.putExtra("SHANGJIADEPT_ID", (String) lists.get(0).get("data_deptId"));
					gooint.putExtra("picture", (String) lists.get(0).get("PICNAME"));
					
					gooint.putExtra("SHANGJIAID", (String) lists.get(0).get("FID"));
					
					gooint.putExtra("tableName", "tbl_meishi");
					
					//标识是广告首页跳转过去的
					gooint.putExtra("guanggaoshouye", true);
					// Stops the pending jump to HomeTabLiang, so only GoodsShow2 is opened.
					timer.cancel();
					finish();
					startActivity(gooint);
					
				}
			}
		}
		// Reached when the image request returns nothing, and from the two error callbacks for
		// that request. It goes straight to HomeTabLiang without showing ads or starting the
		// timer.
		@Override
		public void noInfos(Context ctx, String infoTag) {
			System.out.println("ccc========noInfos???????_+_++");
			Intent i = new Intent(GuangGaoShouYeActivity.this,HomeTabLiang.class);
			i.putExtra("firstGo", "true");
			startActivity(i);
			finish();
			
		}
		@Override
		public void netWorkError(Context ctx, String infoTag) {
			System.out.println("ccc========netWorkError???????_+_++");
			// Errors on the goods request are ignored here, leaving the ad screen and its timer
			// running.
			if("getFirstPageRunningImage".equals(infoTag)){
				noInfos(ctx, infoTag);
			}
			
		}
		@Override
		public void getDataError(Context ctx, String infoTag) {
			System.out.println("ccc======getDataError???????_+_++");
			if("getFirstPageRunningImage".equals(infoTag)){
				noInfos(ctx, infoTag);
			}
			
		}
	};
	
	/**
	 * Called from the image reply. It builds one clickable view per URL, then shows the ad area
	 * and starts the timer.
	 */
	public void initll(ArrayList<String> urls){
		
		final int width = GuangGaoShouYeActivity.this.getWindow().getWindowManager().getDefaultDisplay()
	                .getWidth();
		for (int i = 0; i < urls.size(); i++) {
			
	        final ImageView adImage = new ImageView(this);
	        // Ids follow list position, from 0 to size-1.
	        adImage.setId(i);
	        ggsy_ll.addView(adImage);
	        
	        // Every image sends the same request, keyed by v_parentid and not by which image was
	        // tapped.
	        adImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					WebServicesMap servicesParameters = new WebServicesMap();
					servicesParameters.put("String", v_parentid);
			  		
			  		if(GetNetWork.getDecideNetwork(GuangGaoShouYeActivity.this))
					{
						new CurrencyTask("getOnlyOneDataList", servicesParameters,wsh,GuangGaoShouYeActivity.this){}.execute();
					
					}else{
						Intent intent = new Intent(GuangGaoShouYeActivity.this,
								NetworkPromptActivity.class);
						startActivity(intent);
					}
				}
			});
	        
	        
	        final String ImgUrl = urls.get(i);
	        
	        // Each image loads in its own task, which is given no tag, parameters or handler and
	        // overrides both stages itself.
	        new CurrencyTask(null, null, null, this){
				@Override
				protected Map<String, Object> doInBackground(Void... params) {
					Bitmap bitMap = null;
			        //判断图片是否有可能是域名返回的图片
			        String isYuMing = UtilTool.getString(context, "ISYUMING"); 
			        if(StrUtils.isNotNull(ImgUrl)){
			        	bitMap = ImgUtil.downloadImageByUrl_ApacheClient(ImgUrl,isYuMing);
			        }

					// A failed or skipped download falls back to the nopic drawable. imageMap then
					// records the marker "nopic", while BitmapCache still holds the fallback
					// bitmap under the same URL.
					if(bitMap == null){
						Variable.imageMap.put(ImgUrl, "nopic");
						bitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.nopic);
						BitmapCache.getInstance().addCacheBitmap(ImgUrl, bitMap);
					}else{
						//将图片缓存在本地
				        Variable.imageMap.put(ImgUrl, bitMap);
				        BitmapCache.getInstance().addCacheBitmap(ImgUrl, bitMap);
					}
					currencyMap.put("pic", bitMap);
					return currencyMap;
				}

				@Override
				protected void onPostExecute(Map<String, Object> result) {
					 
					 Bitmap bmp = (Bitmap) currencyMap.get("pic");
					 
					 
		                // 按屏幕宽度等比缩放
		        		float scale = (float) width / (float) (bmp.getWidth());
		        		int height_bitmap = (int) (bmp.getHeight() * scale);
				        adImage.setLayoutParams(new LinearLayout.LayoutParams(width, height_bitmap));
		                // 设置显示图片
		                adImage.setImageBitmap(bmp);
		                
			        
		        }
			}.execute();
	           
			
		}
		
		// Blocks the calling thread for one second before the ad area is shown; the image tasks
		// keep running meanwhile.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		setVisibility();
		initTimerTask();
		
	}
	private void setVisibility() {
		ggsy_rl_sp.setVisibility(View.GONE);
		ggsy_rl_guanggao.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onDestroy() {
		// Cancels a pending jump so it cannot open HomeTabLiang after this screen is gone; timer
		// is null when initll never ran.
		if(timer != null){
			timer.cancel();
		}
		super.onDestroy();
	}
	
}
