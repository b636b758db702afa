/*
 * Opens the system camera to take one photo into a timestamped file on external storage and
 * reports the path by broadcast. The caller supplies the broadcast action in FLAG_BROADCAST, which
 * is also the action the receiver registers for in onCreate. onActivityResult sends the collected
 * paths under that action and key, then finishes. The activity is added to MapApps' list in
 * onCreate and removed in onDestroy.
 */
package fkg.client.side.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Camera extends Activity implements View.OnClickListener {
	private InputStream iStream;
	private Bitmap fistBitmap;
	private Button button_top_back;
	private TextView textView_top;
	/**
	 * The receiver reads the field type, not the received intent, so it acts only when the
	 * caller's action is FLAG_IMAGE_INSERT or FLAG_IMAGE_UPDATE. It skips finish when the activity
	 * is already finishing.
	 */
	private BroadcastReceiver myReceiver_img = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("FLAG_IMAGE_INSERT".equals(type)) {
				if (!((Activity) context).isFinishing())
					Camera.this.finish();
			} else if ("FLAG_IMAGE_UPDATE".equals(type)) {
				if (!((Activity) context).isFinishing())
					Camera.this.finish();
			}
		}
	};
	private String strImgPath1 = "";
	private String strImgPath;
	private String fileName = null;
	private String type = null;
	private int degree = 0;
	private FileOutputStream out = null;
	private Intent intent = null;
	private LinearLayout camera_l2;
	private ImageView imageView;
	private Button openCamera;
	private Button ok_picture;
	private Button rotate_btn1;
	private Button rotate_btn2;
	private int count = 0;
	/**
	 * Captured paths, newest first; sent as a null extra while empty.
	 */
	private ArrayList<String> pathList = new ArrayList<String>();
	private IntentFilter filter = null;
	private static final int GET_IMAGE_VIA_CAMERA = 0;
	private static final int RESULT_CAPTURE_IMAGE = 1;
	private Uri cameraUri = null;
	
	/**
	 * Number of photos the caller already holds; added to pathList's size when checking
	 * MapApps.MOST_NUM.
	 */
	private int currentPhotoCounts = 0;
	private String picCname = "图片";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		MapApps.addActivity(Camera.this);
		intent = getIntent();
		type = intent.getStringExtra("FLAG_BROADCAST");
		
		currentPhotoCounts = intent.getIntExtra("currentPhotoCounts", 0);
		picCname = intent.getStringExtra("picCname");
		
		if (filter == null) {
			filter = new IntentFilter();
			filter.addAction(type);
			// Must stay paired with the unregisterReceiver in onDestroy.
			registerReceiver(myReceiver_img, filter);
		}
		cameraMethod();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver_img);
		MapApps.removeActivity(Camera.this);
	}
	
	/**
	 * 调用系统相机拍照，照片保存到SD卡目录
	 */
	@SuppressLint("SimpleDateFormat")
	private void cameraMethod() {
		Intent imageCaptureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The directory is created if absent. The file name is a 14-digit yyyyMMddHHmmss stamp
		// plus .jpg, so shots taken within the same second share a name.
		strImgPath1 = Environment.getExternalStorageDirectory().toString()
				+ MapApps.SD_CAMERAIMG_0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = sdf.format(new Date());
		fileName = date + ".jpg";
		File file = new File(strImgPath1);
		if (!file.exists()) {
			file.mkdirs();
		}
		strImgPath = strImgPath1 + fileName;
		File photoPath = new File(strImgPath);
		cameraUri = Uri.fromFile(photoPath); // 相机拍照的输出文件
		// EXTRA_OUTPUT makes the camera write the full image to strImgPath instead of returning
		// data, which is why success is judged by whether that file exists.
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(imageCaptureIntent, GET_IMAGE_VIA_CAMERA);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On cancel or failure, the paths collected so far are still broadcast, null if none,
		// before finishing.
		if (resultCode != Activity.RESULT_OK) {

			Intent intent = new Intent();
			intent.setAction(type);
			intent.putStringArrayListExtra(type, pathList.size() == 0 ? null
					: pathList);
			sendBroadcast(intent);
			finish();
			return;
		} else {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
			} else {
				return;
			}
			switch (requestCode) {
			case GET_IMAGE_VIA_CAMERA:
				File f = new File(strImgPath);
				if (f.exists()) {
					pathList.add(0, strImgPath);
					// The toast fires only when the total equals MOST_NUM exactly; e.g. with a
					// limit of 9 and 8 already held, this shot triggers it.
					if(pathList.size() + currentPhotoCounts == MapApps.MOST_NUM){
						Toast.makeText(Camera.this, picCname + "最多可上传" + MapApps.MOST_NUM + "张", Toast.LENGTH_LONG).show();
					}
					Intent intent = new Intent();
					intent.setAction(type);
					intent.putStringArrayListExtra(type, pathList.size() == 0 ? null
							: pathList);
					sendBroadcast(intent);
					finish();
				} else {
					Toast.makeText(Camera.this,"网络信号不佳,获取图片失败", Toast.LENGTH_LONG).show();
				}
				break;
			case RESULT_CAPTURE_IMAGE:
				break;
			default:
				break;
			}
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}
