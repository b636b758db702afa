/*
 * Startup screen that prepares app-wide settings and then routes the user to the first real
 * screen. onCreate resets session flags, picks a storage root, starts location tracking, builds
 * the server URLs into static MapApps fields and SharedPreferences, and starts the "getDBType"
 * request through isConnectWeb. The reply reaches wsh, which picks the push mechanism and saves
 * the database type and project name. A deep-link Uri opens the job detail screen at once.
 * Otherwise a three-second timer routes to the ad screen, the guide or the home tab, using the
 * "lauch" key in sp to detect a first launch.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.gs.baidu.util.BaiduServiceUtil;
import com.gs.googlemaps.util.GoogleLocationService;
import com.gs.jpush.ExampleUtil;
import com.gs.net.ServiceURL;
import com.gs.service.InitService;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.RequestUtils;
import com.gs.util.UtilTool;
import com.belrivia.db.DBUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class Splashy_New extends Activity implements View.OnClickListener {
	private List<Map<String, Object>> list;
	private String dlCboxIfChecked = "";
	private String user_id = "";
	private String dept_id = "";
	private String n_roleid = "";
	private String marker = "";
	private String token;
	Intent intent = null;
	// 定义SharedPreferences对象
	private SharedPreferences settings, settings2;
	// 定义SharedPreferences对象Editor
	private SharedPreferences.Editor editor;
	private String DataBaseType;
	// 引导页让引导页只放一次
	private SharedPreferences sp;
	private String v_parentid;

	private WebServicesMap servicesParameters;

	private float service_version;
	private static final int MSG_SET_ALIAS = 1010;
	public static boolean is_login = true;

	private SharedPreferences.Editor spEd;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		setContentView(R.layout.multiview);
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(this, "N_ROLEID");

		// These two flags are reset to "false" on every start of this screen, so no value from an
		// earlier session carries over.
		UtilTool.storeString(this, "longin_token_flag", "false");
		UtilTool.storeString(this, "isChoosen", "false");
		String  Path_Head =null ;
		// External storage is preferred when it is mounted; otherwise the app-private files
		// directory is used, so the path always has a writable root.
		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
			//判断是否有SD卡
			//先读取SD卡；
			Path_Head = android.os.Environment.getExternalStorageDirectory().toString();
		}else{
			Path_Head = getFilesDir().toString();
		}
		// The database path is kept both in the static MapApps field and in stored strings.
		MapApps.SOUBAO_DB_PATH = Path_Head + "/bcjblmj/SQLite";
		UtilTool.storeString(this, "SOUBAO_DB_PATH", MapApps.SOUBAO_DB_PATH);
		//引导页
		sp = getSharedPreferences(MapApps.is_first, MODE_PRIVATE);
		spEd = sp.edit();


		// 开启定位
		if("baidu".equals(MapApps.PanDuanDindWei)){
			UtilTool.initGPS("once", this, getApplication());
		}else {
			intent = new Intent(this, GoogleLocationService.class);
			startService(intent);
		}
		// 地图页面是否刷新的标识

		UtilTool.storeString(this, "MapApps_isRefresh", "false");
		settings = getSharedPreferences("IP_Info", MODE_PRIVATE);
		settings2 = getSharedPreferences("data_Info", MODE_PRIVATE);
		// 打开SharedPreferences.edit()进行修改
		editor = settings.edit();
		// 获取勾选记住的checked的值
		dlCboxIfChecked = UtilTool.getUserStr(this, "dlCboxIfChecked");
		// 判断是否已经登录
		if (!dlCboxIfChecked.equals("true")) {
			UtilTool.storeUser(this, "USER_NAME",
					UtilTool.getUserStr(this, "USER_NAME"));
			UtilTool.storeUser(this, "USER_ID", "");
			UtilTool.storeUser(this, "DEPT_ID", "");
			UtilTool.storeUser(this, "N_ROLEID", "");
			UtilTool.storeUser(this, "REAL_NAME", "");
			UtilTool.storeUser(this, "DEPT_NAME", "");
		}

		// 当域名为空时，IP和端口号有效；非空时，域名有效
		String yumName = "app.example";
		// The domain constant is non-empty, so ISYUMING is stored as "true" and the domain-based
		// branch below builds the URLs.
		if (TextUtils.isEmpty(yumName.trim())) {
			UtilTool.storeString(this, "ISYUMING", "false");
		} else {
			UtilTool.storeString(this, "ISYUMING", "true");
		}
		isConnectWeb();
		// In IP mode the default IP and port are also saved to the "IP_Info" file. In domain mode
		// only the three URLs are rebuilt.
		if (UtilTool.getString(this, "ISYUMING").equals("false")) {
			MapApps.IP = ServiceURL.DEFAULTIP;
			MapApps.DUANKOU = ServiceURL.DEFAULTDUANKOU;
			MapApps.URL2 = "http://" + MapApps.IP + ":" + MapApps.DUANKOU
					+ "/" + MapApps.XIANGMU + "/MobileCommonServlet?";
			MapApps.PC_IMGURL2 = "http://" + MapApps.IP + ":" + MapApps.DUANKOU
					+ "/" + MapApps.XIANGMU + "/uploadImg";
			MapApps.PIC_PATH = "http://" + MapApps.IP + ":" + MapApps.DUANKOU
					+ "/" + MapApps.XIANGMU + "/ImageHTTPClient";
			editor.putString("IP", MapApps.IP);
			editor.putString("DUANKOU", MapApps.DUANKOU);
			editor.commit();
		} else {
			// 域名有效
			MapApps.URL2 = "http://" + yumName + "/"
					+ MapApps.XIANGMU + "/MobileCommonServlet?";
			MapApps.PC_IMGURL2 = "http://" + yumName + "/"
					+ MapApps.XIANGMU + "/uploadImg";
			MapApps.PIC_PATH = "http://" + yumName + "/"
					+ MapApps.XIANGMU + "/ImageHTTPClient";
		}
		UtilTool.storeString(this, "PIC_PATH", MapApps.PIC_PATH);
		UtilTool.storeString(this, "IP_URL", MapApps.URL2);
		// This is the project name from the last successful getDBType reply. It stays null until
		// one has arrived, and the reply handler overwrites it.
		MapApps.Project = settings.getString("project", null);

		Uri uri = this.getIntent().getData();

		// A launch through a link carrying pkid, opid and companyName skips the timer. The values
		// go straight to the detail screen and the splash finishes at once.
		if (uri != null) {
			//有招聘详情调过来拉起app
			String pkid = uri.getQueryParameter("pkid");
			String opid = uri.getQueryParameter("opid");
			String companyName = uri.getQueryParameter("companyName");
			Intent intent = new Intent(this,ZhaoPinXiangQingActivity.class);
			intent.putExtra("pkid", pkid);
			intent.putExtra("opid", opid);
			intent.putExtra("companyName", companyName);
			startActivity(intent);
			finish();
		}else{
			// It runs 3000 ms with 1000 ms ticks. onTick is empty, so only onFinish matters, and
			// it fires once after three seconds.
			CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
				@Override
				public void onTick(long l) {
				}

				@Override
				public void onFinish() {
					// A stored parent ID that is non-empty and not the text "null" sends the user
					// to the ad screen with no transition animation. Otherwise the "lauch" key
					// decides: empty means first run, so "first" is saved and the guide opens; on
					// later runs the home tab opens with firstGo="true".
					if(UtilTool.getUserStr(Splashy_New.this, "V_PARENTID")!=null){
						v_parentid = UtilTool.getUserStr(Splashy_New.this, "V_PARENTID");
						if(v_parentid != null & !v_parentid.equals("") & !v_parentid.equals("null")){
							Intent intent = new Intent(Splashy_New.this,GuangGaoShouYeActivity.class);
							intent.putExtra("V_PARENTID", v_parentid);
							startActivity(intent);
							finish();
							overridePendingTransition(0,0);
						}else{
							Intent intent;
							if (sp.getString("lauch", "")!=null&&!"".equals(sp.getString("lauch", ""))) {
								intent = new Intent(Splashy_New.this, HomeTabLiang.class);
								intent.putExtra("firstGo", "true");
							}else{
								spEd.putString("lauch", "first");
								spEd.commit();
								intent = new Intent(Splashy_New.this, GuideActivity.class);
							}
							startActivity(intent);
							finish();
						}
					}else{
						Intent intent;
						if (sp.getString("lauch", "")!=null&&!"".equals(sp.getString("lauch", ""))) {
							intent = new Intent(Splashy_New.this, HomeTabLiang.class);
							intent.putExtra("firstGo", "true");
						}else{
							spEd.putString("lauch", "first");
							spEd.commit();
							intent = new Intent(Splashy_New.this, GuideActivity.class);
						}
						startActivity(intent);
						finish();
					}
				}
			};
			countDownTimer.start();

		}

		// DBUtils is constructed after the routing has been scheduled or started, and before
		// onCreate returns.
		new DBUtils(this);
	}
	/**
	 * Only successGetInfos acts on a reply; the error and no-data callbacks are empty, so a failed
	 * getDBType leaves the stored database type and project unchanged.
	 */
	WebServicesHandler wsh = new WebServicesHandler(this) {

		public void getDataError(Context context, String url) {

		}

		public void netWorkError(Context context, String url) {

		}

		@Override
		public void noInfos(Context context, String methodName) {
		}

		public void successGetInfos(Context context,
				Map<String, Object> connMap, String Methodname) {

			// 获取项目的数据库类型
			if ("getDBType".equals(Methodname)) {

				// Only the first row of connList is read, so the reply must contain at least one
				// row.
				list = (List<Map<String, Object>>) connMap.get("connList");

				DataBaseType = (String) list.get(0).get("DBType");
				marker = (String)list.get(0).get("push");

				UtilTool.storeString(Splashy_New.this,"pushmarker",marker);
				// Marker "2" initialises JPush and sets the alias. "1" starts InitService. "3" and
				// any other value start no push service, but the database type and project are
				// still saved below.
				if("2".equals(marker)){//当为2时使用极光推送
					JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
					JPushInterface.init(Splashy_New.this);     		// 初始化 JPush
					//设置别名
					setAlias();
					// The user ID is read again from storage at reply time instead of using the
					// field filled in onCreate. A token is uploaded only when both the ID and the
					// saved token are non-empty and not "null".
					user_id = UtilTool.getUserStr(Splashy_New.this, "USER_ID");
					//用户ID为空时不上传token
					if(user_id!=null&&!"".equals(user_id)&&!"null".equals(user_id)){
						//读取本地保存的token
						token = UtilTool.getString(Splashy_New.this, "Splashy_New_Token_Lp_new");
						//token非空时上传
						if(token!=null&&!"".equals(token) && !"null".equals(token)){
							addUserToken(user_id,token);
						}
					}
				}else if("3".equals(marker)){
				}else if("1".equals(marker)){
					Intent intent = new Intent(Splashy_New.this, InitService.class);
					startService(intent);
				}


				MapApps.Project = (String) list.get(0).get("itemName");
				// This local editor shadows the field but writes to the same "IP_Info" file. The
				// values also go into MapApps statics for use in this process.
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("DataBaseType", DataBaseType);
				editor.putString("project", MapApps.Project);
				editor.commit();
				MapApps.DATABASETYPE = DataBaseType;

			} else if ("addUserToken".equals(Methodname)) {
			}
		}
	};

	/**
	 * 检查当前网络状态以及版本号是否一致
	 * */
	public void isConnectWeb() {
		// With a network, getDBType is queued with the extra argument 5000. Without one, the
		// network prompt opens, but this screen is not finished, so its timer still routes
		// afterwards.
		servicesParameters = new WebServicesMap();
		if (GetNetWork.getDecideNetwork(this)) {

			new CurrencyTask("getDBType", servicesParameters, wsh,
					this, 5000) {

			}.execute();

		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
		// This local sp shadows the guide-page field and reads the separate "localSBDT" file. The
		// stored version is only ever raised: it is written when service_version is greater than
		// it.
		SharedPreferences sp = this.getSharedPreferences("localSBDT", MODE_PRIVATE);
		float version = sp.getFloat("version", 0.0f);
		if(version < service_version){
			// 将数据包版本号放入本地进行保存
			sp.edit().putFloat("version", service_version).commit();
		}
	}

	// 点击后退键时退出程序
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back kills the whole process immediately, so the super call is reached only for other
		// keys.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		BaiduServiceUtil.dismissDialog();
	}
	@Override
	public void onClick(View arg0) {
		// The go_in_app view opens the home tab with login_flag="true" and closes the splash.
		// Other ids are ignored.
		switch (arg0.getId()) {
		case R.id.go_in_app:
			Intent i = new Intent(this, HomeTabLiang.class);
			i.putExtra("login_flag", "true");
			startActivity(i);
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Sends the user ID and push token to the "addUserToken" service. The handler's branch for
	 * that reply does nothing, and without a network the prompt screen opens instead.
	 */
	public void addUserToken(String user_id,String token) {

		servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", token);
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("addUserToken", servicesParameters, wsh,
					this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * The alias is the device ID with every hyphen removed. An empty or invalid alias only shows a
	 * toast, and JPush gets no alias.
	 */
	private void setAlias() {
		String alias = RequestUtils.getDeviceId(this);
		alias = alias.replaceAll("-", "");
		if (TextUtils.isEmpty(alias)) {
			Toast.makeText(this, R.string.error_alias_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!ExampleUtil.isValidTagAndAlias(alias)) {
			Toast.makeText(this, R.string.error_tag_gs_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// Setting the alias goes through mHandler, so the first attempt and the timed retries all
		// take the same path.
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SET_ALIAS:
					// Tags are passed as null; the result goes to mAliasCallback.
					JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
					break;
				default:
			}
		}
	};
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// 设置失败且网络可用时3秒后重试
			if (code != 0 && ExampleUtil.isConnected(getApplicationContext())) {
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 3);
			}
		}
	};

}
