/*
 * Runs a portrait camera screen that reads QR codes either live or from a gallery image, then
 * sends the decoded text to one of several actions. Live frames arrive through handleDecode and go
 * to showResult. Gallery images are decoded on a worker thread by scanningImage, and the result
 * returns through mHandler to onResultHandler, which applies the same text checks. Merchant codes
 * lead to search or getShopDataByScene, which start CurrencyTask web calls; their replies come
 * back to the wsh callbacks, which store merchant values and open GoodsShow2. The camera opens
 * only once the preview surface exists and is closed again in onPause.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.gs.erweima.CameraManager;
import com.gs.erweima.CaptureActivityHandler;
import com.gs.erweima.InactivityTimer;
import com.gs.erweima.RGBLuminanceSource;
import com.gs.erweima.ViewfinderView;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 二维码扫描界面
 */

public class SaoYiSao extends Activity implements Callback {
	/**
	 * Sent unchanged as the roleId extra to GoodsShow2, and it is never reassigned here.
	 */
	private String n_roleid="";
	/**
	 * Copied from the launching intent's extra in onCreate. When it equals "true", the picture
	 * button is hidden and plain scanned text is handed back to the caller instead of being
	 * opened.
	 */
	private String type_saodanhao="";
	/**
	 * Set only by compareSjIntent from the scanned link; getOnlyOneDataList forwards it, so it
	 * stays null for codes parsed any other way.
	 */
	private String tableId;
	private List<Map<String, Object>> lists;
	private String tablename;
	private String V_PARENTID;
	private String photo_path;
	/**
	 * Written by the worker thread in scanningImage and read by mHandler on the main thread after
	 * the success message arrives.
	 */
	private Bitmap scanBitmap;
	private Button btn_picture;
	private ProgressDialog mProgress;
	/**
	 * Message codes the gallery-decode thread posts to mHandler: success carries the decoded text,
	 * failure carries the toast text.
	 */
	private static final int PARSE_BARCODE_SUC = 300;
	private static final int PARSE_BARCODE_FAIL = 303;

	/**
	 * Request code for the gallery pick started by btn_picture; onActivityResult only reacts to
	 * this code with RESULT_OK.
	 */
	private static final int REQUEST_CODE = 100;

	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * Records whether the preview surface exists, so onResume can open the camera at once instead
	 * of waiting for surfaceCreated.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	/**
	 * Vibration length in milliseconds for each successful decode.
	 */
	private static final long VIBRATE_DURATION = 200L;
	private boolean vibrate;
	private String model;
	private ImageView saoyisao_back;

	public static final String QR_RESULT = "RESULT";
	CameraManager cameraManager;
	private SurfaceView surfaceView;

	/**
	 * Created on the main thread, so messages from the decode thread are handled where dismissing
	 * the dialog and opening screens is allowed. mProgress is always set up by onActivityResult
	 * before the thread that posts here starts.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//如果获取到二维码的内容的话，则跳转到详情界面，若没有  获取到的话，就toast一下。
			mProgress.dismiss();
			switch (msg.what) {
				case PARSE_BARCODE_SUC:
					onResultHandler((String)msg.obj,scanBitmap);
					break;
				case PARSE_BARCODE_FAIL:
					Toast.makeText(SaoYiSao.this, (String)msg.obj, Toast.LENGTH_LONG).show();
					break;
			}
		}
	};
	/**
	 * Routes text decoded from a gallery image. Empty text only shows a toast; otherwise the same
	 * four-way choice as showResult applies.
	 */
	private void onResultHandler(String resultString, Bitmap bitmap) {
		if (TextUtils.isEmpty(resultString)) {
			Toast.makeText(SaoYiSao.this, "Scan failed!", Toast.LENGTH_SHORT).show();
		}else {
			// Texts containing this fixed authorize-link prefix carry merchant and table data in
			// their last query parameter, which compareSjIntent extracts.
			String url_s = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=http://www.shop.example/wx/xzzm/bussProds9.jsp&response_type=code&scope=snsapi_base&state=";
			//获取二维码的url,就去匹配
			if(resultString.contains(url_s)){
				compareSjIntent(resultString);
			}else if(resultString.contains("http://weixin.qq.com/q/")&!resultString.contains("?") ){
				String erweimaImgMark=resultString.substring(resultString.lastIndexOf("/")+1);
				getShopDataByScene(erweimaImgMark);
			}else if(StrUtils.isNotNull(type_saodanhao)&&type_saodanhao.equals("true")){
				Intent gg = new Intent();
				gg.putExtra("saomiaodanhao", resultString);
				setResult(3366, gg);
				finish();
			}else{
				compareUrl(resultString);  
			}
		}
	}
	/**
	 * Receives the replies of every CurrencyTask started here, telling them apart by methodName.
	 * Each branch reads only the first row of connList.
	 */
	private WebServicesHandler wsh=new WebServicesHandler(SaoYiSao.this){
		@Override
		public void successGetInfos(Context text, Map<String, Object> connMap,
									String methodName) {
			// Merchant lookup reply: stores coordinates, department, mbid and a per-merchant value
			// under FID+"iffp_value", then opens GoodsShow2 and closes this screen.
			if("getOnlyOneDataList".equals(methodName)){
				lists = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("======czm======77777777777777>>>>>>"+String.valueOf(lists));
		        UtilTool.storeString(SaoYiSao.this, "G_latitude_new",
						lists.get(0).get("Y_POINT").toString());
		        UtilTool.storeString(SaoYiSao.this, "G_longitude_new",
						lists.get(0).get("X_POINT").toString());
		        UtilTool.storeString(SaoYiSao.this, "sj_dept_id",
						lists.get(0).get("data_deptId").toString());
			    UtilTool.storeString(SaoYiSao.this, "mbid",
						lists.get(0).get("data_mbid").toString());
		       
				String iffp_value1=String.valueOf(lists.get(0).get("iffp_value"));
				String FID=lists.get(0).get("FID").toString();
				UtilTool.storeString(SaoYiSao.this, FID+"iffp_value", iffp_value1);
				if(lists!=null){
					Intent gooint = new Intent(SaoYiSao.this,GoodsShow2.class);
					gooint.putExtra("scf_value", (String) lists.get(0).get("scf_value"));
					gooint.putExtra("mjyf_value", (String) lists.get(0).get("mjyf_value"));
					gooint.putExtra("zfzt_value", (String) lists.get(0).get("zfzt_value"));
					gooint.putExtra("scsj_value", (String) lists.get(0).get("scsj_value"));
					gooint.putExtra("sjdh_value", (String) lists.get(0).get("sjdh_value"));
					gooint.putExtra("N_ZCFS", (String) lists.get(0).get("N_ZCFS"));
					gooint.putExtra("N_FASTORDER", (String) lists.get(0).get("N_FASTORDER"));
					gooint.putExtra("qsjg_value", (String) lists.get(0).get("qsjg_value"));
					gooint.putExtra("distance", (String) lists.get(0).get("distance_d"));
					gooint.putExtra("scfw_value",(String)lists.get(0).get("scfw_value"));
					gooint.putExtra("N_DATETYPE", (String) lists.get(0).get("N_DATETYPE"));
					gooint.putExtra("n_plusminutes", (String) lists.get(0).get("n_plusminutes"));
					gooint.putExtra("N_WAITTIME", (String) lists.get(0).get("N_WAITTIME"));
					gooint.putExtra("FID", (String) lists.get(0).get("FID"));
					gooint.putExtra("OP_ID_PK", (String) lists.get(0).get("OP_ID"));
					gooint.putExtra("roleId",n_roleid);
					ArrayList<Map<String, Object>> collect_list_item=new ArrayList<Map<String,Object>>();
					collect_list_item.add(lists.get(0));
					gooint.putParcelableArrayListExtra("collect_list_item", (ArrayList) collect_list_item);
					// The merchant name is the text before the first '#', then the piece after the
					// first ':'. For example, "n:Shop A#x" gives "Shop A".
					gooint.putExtra("shangJiaName",lists.get(0).get("FNAME").toString().split("#")[0].split(":")[1]);
					if(lists.get(0).containsKey("FNAME1")){
						String dizhi=(String)lists.get(0).get("FNAME1");
						if(StrUtils.isNotNull(dizhi)){
							// The address uses the same '#', then ':' split, but it is passed on
							// only when a piece exists after the colon.
							String[] dizhi1=dizhi.split("#")[0].split(":");
							if(dizhi1.length>1){
								gooint.putExtra("V_DIZHI",dizhi1[1]);
							}
						}
					}
					gooint.putExtra("SHANGJIADEPT_ID", (String)lists.get(0).get("data_deptId"));
					gooint.putExtra("picture", (String)lists.get(0).get("PICNAME"));
					gooint.putExtra("SHANGJIAID", (String)lists.get(0).get("FID"));
					// Table id and name come from the fields compareSjIntent filled; for a
					// merchant reached another way they are null.
					gooint.putExtra("tableId", tableId);
					gooint.putExtra("tablename", tablename);
					gooint.putExtra("tableName","tbl_meishi");
					if(lists.get(0).containsKey("n_mainid")){
						gooint.putExtra("n_mainid", (String)lists.get(0).get("n_mainid"));
					}
					if(lists.get(0).containsKey("isHaveVip")){
						gooint.putExtra("isHaveVip", (String)lists.get(0).get("isHaveVip"));
					}
					startActivity(gooint);
					finish();
				}
			}else if("updateUserParentId".equals(methodName)){
				// Reply to the parent-id update: only a "true" mark stores V_PARENTID in the user
				// store; any other mark just prints it.
				List<Map<String, Object>> lists =(List<Map<String, Object>>) connMap.get("connList");
				String status=lists.get(0).get("mark").toString();
				System.out.println("=====lists"+lists);
				if(status.equals("true")){
					System.out.println("=====status"+status);
					UtilTool.storeUser(SaoYiSao.this, "V_PARENTID", V_PARENTID);
				}else{
					System.out.println("=====12344status"+status);
				}

			}else if("getShopDataByScene".equals(methodName)){
				lists = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("======czm======7777777>>>>>>"+String.valueOf(lists));
				if(lists.get(0).containsKey("USER_ID")){
					String USER_ID=(String)lists.get(0).get("USER_ID");
					if(StrUtils.isNotNull(USER_ID)){
						int iShopid=Integer.parseInt(USER_ID);
						String tmp = UtilTool.getUserStr(SaoYiSao.this, "USER_ID");
						V_PARENTID = USER_ID;
						WebServicesMap setServicesMap = new WebServicesMap();
						setServicesMap.put("Integer", 2);
						// The current user id defaults to 0 when none is stored. The three Integer
						// parameters are added in the order 2, shop id, user id, matching search.
						int iuserid=0;
						if(StrUtils.isNotNull(tmp)){
							iuserid=Integer.parseInt(tmp);
						}
						setServicesMap.put("Integer", iShopid);
						setServicesMap.put("Integer", iuserid);
						if(GetNetWork.getDecideNetwork(SaoYiSao.this)){
							new CurrencyTask("updateUserParentId", setServicesMap, wsh,SaoYiSao.this){}.execute();
						}else{
							Intent intent=new Intent(SaoYiSao.this,NetworkPromptActivity.class);
							startActivity(intent);
						}
					}

				}
		        // These preference writes run whether or not USER_ID was present.
		        UtilTool.storeString(SaoYiSao.this, "G_latitude_new",
				(String)lists.get(0).get("Y_POINT"));
		        UtilTool.storeString(SaoYiSao.this, "G_longitude_new",
				(String)lists.get(0).get("X_POINT"));
		        UtilTool.storeString(SaoYiSao.this, "sj_dept_id",
					(String)lists.get(0).get("data_deptId"));
			    UtilTool.storeString(SaoYiSao.this, "mbid",
					(String)lists.get(0).get("data_mbid"));
		       
				String iffp_value1=String.valueOf(lists.get(0).get("iffp_value"));
				String FID=(String)lists.get(0).get("FID");
				UtilTool.storeString(SaoYiSao.this, FID+"iffp_value", iffp_value1);
				if(lists!=null&&!lists.equals("")&&!lists.equals("null")){
					Intent gooint = new Intent(SaoYiSao.this,GoodsShow2.class);
					gooint.putExtra("scf_value", (String) lists.get(0).get("scf_value"));
					gooint.putExtra("mjyf_value", (String) lists.get(0).get("mjyf_value"));
					gooint.putExtra("zfzt_value", (String) lists.get(0).get("zfzt_value"));
					gooint.putExtra("scsj_value", (String) lists.get(0).get("scsj_value"));
					gooint.putExtra("sjdh_value", (String) lists.get(0).get("sjdh_value"));
					gooint.putExtra("N_ZCFS", (String) lists.get(0).get("N_ZCFS"));
					gooint.putExtra("N_FASTORDER", (String) lists.get(0).get("N_FASTORDER"));
					gooint.putExtra("qsjg_value", (String) lists.get(0).get("qsjg_value"));
					gooint.putExtra("distance", (String) lists.get(0).get("distance_d"));
					gooint.putExtra("scfw_value",(String)lists.get(0).get("scfw_value"));
					gooint.putExtra("N_DATETYPE", (String) lists.get(0).get("N_DATETYPE"));
					gooint.putExtra("n_plusminutes", (String) lists.get(0).get("n_plusminutes"));
					gooint.putExtra("N_WAITTIME", (String) lists.get(0).get("N_WAITTIME"));
					gooint.putExtra("FID", (String) lists.get(0).get("FID"));
					gooint.putExtra("OP_ID_PK", (String) lists.get(0).get("OP_ID"));
					gooint.putExtra("roleId",n_roleid);
					ArrayList<Map<String, Object>> collect_list_item=new ArrayList<Map<String,Object>>();
					collect_list_item.add(lists.get(0));
					gooint.putParcelableArrayListExtra("collect_list_item", (ArrayList) collect_list_item);
					gooint.putExtra("shangJiaName",lists.get(0).get("FNAME").toString().split("#")[0].split(":")[1]);
					if(lists.get(0).get("FNAME1")!=null){
						String[] dizhi2=lists.get(0).get("FNAME1").toString().split("#")[0].split(":");
						if(dizhi2.length>1){
							gooint.putExtra("V_DIZHI",dizhi2[1]);
						}
					}
					gooint.putExtra("SHANGJIADEPT_ID", (String)lists.get(0).get("data_deptId"));
					gooint.putExtra("picture", (String)lists.get(0).get("PICNAME"));
					gooint.putExtra("SHANGJIAID", (String)lists.get(0).get("FID"));
					// Unlike the merchant lookup branch, the table id and name here come from the
					// row's N_DESKID and V_DESK fields.
					if(lists.get(0).containsKey("N_DESKID")){
						gooint.putExtra("tableId", (String)lists.get(0).get("N_DESKID"));
					}
					if(lists.get(0).containsKey("V_DESK")){
						gooint.putExtra("tablename", (String)lists.get(0).get("V_DESK"));
					}
					if(lists.get(0).containsKey("n_mainid")){
						gooint.putExtra("n_mainid", (String)lists.get(0).get("n_mainid"));
					}
					if(lists.get(0).containsKey("isHaveVip")){
						gooint.putExtra("isHaveVip", (String)lists.get(0).get("isHaveVip"));
					}
					gooint.putExtra("tableName","tbl_meishi");
					startActivity(gooint);
					finish();
				}
			}

		}
		// Empty replies, network errors and data errors only print a line, so the screen stays
		// open with no message to the user.
		@Override
		public void noInfos(Context text, String methodName) {
			System.out.println("========noInfos???????_+_++");
		}

		@Override
		public void netWorkError(Context text, String methodName) {
			System.out.println("========netWorkError???????_+_++");
		}

		@Override
		public void getDataError(Context text, String methodName) {
			System.out.println("========getDataError???????_+_++");
		}

	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_saoyi_sao);

		surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinderview);
				btn_picture= (Button) findViewById(R.id.btn_picture);
				// Opens the image picker. If no app can handle the pick, the exception is caught
				// and a toast is shown.
				btn_picture.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							startActivityForResult(intent, REQUEST_CODE);

						} catch (Exception e) {
							Toast.makeText(SaoYiSao.this,R.string.sjxtzwzdxc,Toast.LENGTH_SHORT).show();
						}
					}
				});
		// Keeps the screen awake while the camera preview runs.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		saoyisao_back = (ImageView) findViewById(R.id.saoyisao_back);
		saoyisao_back.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
			// Read after the views exist, so the picture button can be hidden at once in
			// order-number mode.
			type_saodanhao = getIntent().getStringExtra("type_saodanhao");
			if(StrUtils.isNotNull(type_saodanhao)&&type_saodanhao.equals("true")){
				btn_picture.setVisibility(View.GONE);
			}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forces portrait before the camera is set up.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// A fresh CameraManager is built on every resume because onPause closes the driver of the
		// previous one.
		cameraManager = new CameraManager(getApplication());
		viewfinderView.setCameraManager(cameraManager);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface survived the pause, the camera opens now; otherwise this activity
		// registers as the surface callback and surfaceCreated opens it later.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		decodeFormats = null;
		characterSet = null;

		// The beep is turned off whenever the ringer is silent or set to vibrate; vibration is
		// always turned on.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the capture handler before closing the driver; a null handler here means the
		// camera never opened.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		cameraManager.closeDriver();
	}

	@Override
	protected void onDestroy() {
		// Releases the beep player; it stays null if loading the sound failed.
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * If opening the driver throws, the method returns without a capture handler, so no live
	 * decoding happens until the next resume.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			cameraManager.openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// The handler is created only once per camera session; onPause sets it back to null.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * The flag check keeps a repeated callback from opening the camera twice.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	/**
	 * Clearing the flag makes the next onResume wait for surfaceCreated again.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	/**
	 * Takes a decoded result with its frame: resets the inactivity timer, beeps and vibrates, then
	 * routes the text.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {

		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		showResult(rawResult, barcode);



	}

	/**
	 * Same four-way routing as onResultHandler, but with no empty-text check.
	 */
	private void showResult(Result rawResult, Bitmap barcode) {
		String resultString = rawResult.getText();
		String url_s = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=http://www.shop.example/wx/xzzm/bussProds9.jsp&response_type=code&scope=snsapi_base&state=";
        if(resultString.contains(url_s)){
			compareSjIntent(resultString);
        }else if(resultString.contains("http://weixin.qq.com/q/")&!resultString.contains("?")){
			String erweimaImgMark=resultString.substring(resultString.lastIndexOf("/")+1);
			getShopDataByScene(erweimaImgMark);
		}else if(StrUtils.isNotNull(type_saodanhao)&&type_saodanhao.equals("true")){
			Intent gg = new Intent();
			gg.putExtra("saomiaodanhao", resultString);
			setResult(3366, gg);
			finish();
		}else{
			compareUrl(resultString);
        }
	}



	/**
	 * Sends message code 8 to the capture handler after delayMS milliseconds. Nothing is sent
	 * while the handler is null, that is, between onPause and the next camera open.
	 */
	public void restartPreviewAfterDelay(long delayMS) {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(8, delayMS);
		}

	}

	/**
	 * Loads the beep only once, and only while the beep is enabled. If reading the asset fails,
	 * the player is set back to null, so playBeepSoundAndVibrate skips the sound.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			try {
				AssetFileDescriptor file = getAssets().openFd("qrbeep.ogg");
				try {
					mediaPlayer.setDataSource(file.getFileDescriptor(),
							file.getStartOffset(), file.getLength());
				} finally {
					file.close();
				}
				// Plays at one tenth of full volume on the music stream, which the volume keys
				// control while this screen is shown.
				mediaPlayer.setVolume(0.10f, 0.10f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * Rewinds after each play, so the next start plays the beep from the beginning.
	 */
	private final OnCompletionListener beepListener = new OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_CANCELED before finishing. Focus and camera keys are consumed so that
		// they do nothing here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_FOCUS
				|| keyCode == KeyEvent.KEYCODE_CAMERA) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful gallery pick with REQUEST_CODE is handled; a cancelled pick leaves the
		// camera screen as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE:
				photo_path= ImgUtil.getImagePath(SaoYiSao.this, data);
				// The dialog cannot be cancelled, so it stays until mHandler dismisses it after
				// either outcome.
				mProgress = new ProgressDialog(SaoYiSao.this);
				mProgress.setMessage("正在扫描...");
				mProgress.setCancelable(false);
				mProgress.show();

				// Decoding runs off the main thread, and the result is passed back only as a
				// message to mHandler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Result result = scanningImage(photo_path);
						if (result != null) {
							Message m = mHandler.obtainMessage();
							m.what = PARSE_BARCODE_SUC;
							m.obj = result.getText();
							mHandler.sendMessage(m);
						} else {
							Message m = mHandler.obtainMessage();
							m.what = PARSE_BARCODE_FAIL;
							m.obj = "Scan failed!";
							mHandler.sendMessage(m);
						}
					}
				}).start();

				break;
			default:
				break;
			}
		}
	}
	//---------------------二维码相关

	/**
	 * 扫描二维码图片的方法
	 * @param path
	 * @return
	 */
	public Result scanningImage(String path) {
		// An empty path, an unreadable file and a failed QR decode all return null, which the
		// caller turns into the failure message.
		if(TextUtils.isEmpty(path)){
			return null;
		}
		Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
		hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); //设置二维码内容的编码

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // 先获取原大小
		// With inJustDecodeBounds set, this call only fills in the image size and returns no
		// pixels.
		scanBitmap = BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false; // 获取新的大小
		// Scales the image toward about 200 pixels of height. For example, 1000 pixels gives 5,
		// while anything under 200 gives 0, which is raised to 1.
		int sampleSize = (int) (options.outHeight / (float) 200);
		if (sampleSize <= 0)
			sampleSize = 1;
		options.inSampleSize = sampleSize;
		scanBitmap = BitmapFactory.decodeFile(path, options);
		if (scanBitmap == null) {
			return null;
		}
		// Only QR codes are tried; a not-found, checksum or format error is printed and leaves the
		// result null.
		RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
		BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
		QRCodeReader reader = new QRCodeReader();
		Result result = null;
		try {
			result = reader.decode(bitmap1, hints);
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Takes the fifth '&'-separated part, drops anything after '#', takes the value after '=', and
	 * splits it on '_'. For example, "state=x_25_7_A3" sets the table id to "7" and the table name
	 * to "A3", then looks up shop 25. With only two or three pieces, just the shop is looked up.
	 */
	private void compareSjIntent(String resultString){
		if(StrUtils.isNotNull(resultString)){
			String str[]=resultString.split("[&]");
			if(str.length>=5){
				String strh[]=str[4].split("#");
				String strd[]=strh.length>0?strh[0].split("[=]"):new String[0];
				if(strd.length>1){
					String strf[]=strd[1].split("[_]");
					if(strf.length>3){
						tableId=strf[2];
						tablename=strf[3];
						search(strf[1]);
					}else if(strf.length>1){
						search(strf[1]);
					}
				}
			}
		}
	}
//	商家二维码扫描判别
	private void compareUrl(String resultString) {
		// Matches the app's download-page address, built from MapApps.XIANGMU.
		String compareUrl = "http://app.shop.example/"+MapApps.XIANGMU+"/turnToDownLoadPage.jsp"; //应用客户端下载界面
		System.err.println(resultString);
		int index = resultString.indexOf(compareUrl);
		if (index != -1) {
			// With a query string, the first parameter is taken as the id and the second as the
			// type. For example, "?id=42&type=2" looks up shop 42; any other type opens the text
			// in a browser. Without a query string, the text opens directly as a view intent.
			String s1s[]=resultString.split("[?]");
			if(s1s.length>=2){
				String s1=s1s[1];
				String[] s2s = s1.split("[&]");
				String user_id = s2s.length > 0 ? s2s[0] : "";
				String user_type = s2s.length > 1 ? s2s[1] : "";
				Log.e("zz", (user_type.equals("type=2")) + " ");
				String[] idParts = user_id.split("[=]");
				if (user_type.equals("type=2") && idParts.length > 1) {  //商家
					String idd = idParts[1];
					search(idd);
				} else {
					skip(resultString);  //用浏览器去打开
				}
			}else{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = null;
				uri = Uri.parse(resultString);
				intent.setData(uri);
				startActivity(intent);
			}

		} else {
			  int tmp= resultString.indexOf("http://");
			if(tmp>=0){
					MyDialog is_pay_ment = MyDialog.createDialog(
							SaoYiSao.this, R.layout.is_pay_ment);
					Button payment_cannel = (Button) is_pay_ment
							.findViewById(R.id.pay_cannel);
					Button payment_yes = (Button) is_pay_ment
							.findViewById(R.id.pay_yes);
					TextView tv_payment = (TextView) is_pay_ment
							.findViewById(R.id.tv_payment);
					TextView view = (TextView) is_pay_ment
							.findViewById(R.id.tv_wxts);
					TextView view1 = (TextView) is_pay_ment
							.findViewById(R.id.tv_hengxian);
					tv_payment.setText("您扫描的可能是一个网址，是否打开浏览器");
					payment_yes.setText("确定");
					payment_yes.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							skip(resultString);
							is_pay_ment.cancel();
							finish();
						}
					});
					payment_cannel.setText("取消");
					payment_cannel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							is_pay_ment.cancel();
							finish();
						}
					});
					is_pay_ment.show();
			}else{
				Toast.makeText(SaoYiSao.this, resultString, Toast.LENGTH_LONG).show();
				finish();
			}
		}

	}
	/**
	 * Opens the text as a URI with ACTION_VIEW and lets the system choose the app.
	 */
	private void skip(String resultString){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri tmpurl = Uri.parse(resultString);
		intent.setData(tmpurl);
		startActivity(intent);
	}
	
	/**
	 * 获取OP_ID_PK
	 * @param erweimaImgMark
	 */
	private void getShopDataByScene(String erweimaImgMark) {
			// Sends the scene code as one String parameter. Offline, the network prompt screen
			// opens instead, and the reply arrives in the getShopDataByScene branch of wsh.
			WebServicesMap servicesParameters = new WebServicesMap();
			servicesParameters.put("String", erweimaImgMark);
			if(GetNetWork.getDecideNetwork(SaoYiSao.this)){
			    new CurrencyTask("getShopDataByScene", servicesParameters, wsh,SaoYiSao.this){}.execute();
			}else{
			    Intent intent=new Intent(SaoYiSao.this,NetworkPromptActivity.class);
			    startActivity(intent);
			}
	}


	/**
	 * 商家二维码扫描，固定查询商家信息
	 */
	private void search(String ShopId) {
		// A shop id that is not a number shows a toast and stops before any call is made.
		int iShopid;
		try {
			iShopid=Integer.parseInt(ShopId);
		} catch (NumberFormatException e) {
			Toast.makeText(SaoYiSao.this, "Scan failed!", Toast.LENGTH_SHORT).show();
			return;
		}
		System.err.println("======"+iShopid);
		String tmp = UtilTool.getUserStr(SaoYiSao.this, "USER_ID");
		// This is the value that the updateUserParentId success branch stores. Here it is the
		// scanned shop id.
		V_PARENTID = ShopId;
		System.err.println("====saoyisao");
		// Starts two calls: a parent-id update with 2, the shop id and the user id, and a merchant
		// lookup by the id string. The two calls check the network separately.
		WebServicesMap setServicesMap = new WebServicesMap();
		setServicesMap.put("Integer", 2);
		int iuserid=0;
		if(StrUtils.isNotNull(tmp)){
			iuserid=Integer.parseInt(tmp);
		}
		System.err.println("======"+iuserid);
		setServicesMap.put("Integer", iShopid);
		setServicesMap.put("Integer", iuserid);
		if(GetNetWork.getDecideNetwork(SaoYiSao.this)){
		    new CurrencyTask("updateUserParentId", setServicesMap, wsh,SaoYiSao.this){}.execute();
		}else{
		    Intent intent=new Intent(SaoYiSao.this,NetworkPromptActivity.class);
		    startActivity(intent);
		}
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", ShopId);
		if(GetNetWork.getDecideNetwork(SaoYiSao.this)){
		    new CurrencyTask("getOnlyOneDataList", servicesParameters, wsh,SaoYiSao.this){}.execute();
		}else{
		    Intent intent=new Intent(SaoYiSao.this,NetworkPromptActivity.class);
		    startActivity(intent);
		}
	}
	/**
	 * Chooses ACTION_GET_CONTENT with an image type below KitKat, and ACTION_PICK on the media
	 * store otherwise.
	 */
	private void getPhoneP(){
	       Intent intent;
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
	            intent = new Intent(Intent.ACTION_GET_CONTENT);
	            intent.setType("image/*");
	        } else {
	            intent = new Intent(Intent.ACTION_PICK,
	                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	        }
	}

}
