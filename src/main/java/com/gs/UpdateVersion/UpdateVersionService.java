/*
 * Checks a server for a newer build of the app, then downloads and installs it. checkUpdate runs
 * isUpdate on a background thread, which fetches the version XML, stores the parsed entries in
 * hashMap and compares its versionCode with the installed one. Results travel as Integer codes in
 * Message.obj to handler, which shows dialogs and toasts on the thread that built the service. The
 * download thread then reads loadUrl and fileName from the same hashMap, writes the APK to
 * external storage and posts DOWN_FINISH so that installAPK can launch the package installer.
 */
package com.gs.UpdateVersion;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.view.MyDialog;

import fkg.client.side.activity.MapApps;
import fkg.client.side.activity.MoreActivity;
import fkg.client.side.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class UpdateVersionService {

	private Context context;
	private String updateVersionXMLPath;
	/**
	 * These codes are carried in Message.obj, not in Message.what, and handleMessage switches on
	 * them.
	 */
	private static final int DOWN = 1;
	private static final int DOWN_FINISH = 0;
	private static final int SHOW_TOAST = 2;// 没有新版本时提示
	private static final int SHOW_DIALOG = 3;
	/**
	 * Set by isUpdate and read later by the handler, the download thread and installAPK. Keys used
	 * are updatetype, versionCode, loadUrl and fileName.
	 */
	private HashMap<String, String> hashMap;// 获取更新xml的解析集合类
	private String fileSavePath;// 下载的升级文件的保存地址
	/**
	 * Written by the download thread and read on the handler's thread when a DOWN message arrives.
	 */
	private int progress;// 下载进度

	private boolean cancelUpdate = false;// 用户是否取消下载操作，默认没有取消
	/**
	 * Each send builds a new Message, so a message still queued is never changed by the next send.
	 */
	private Message message;
	private Dialog downLoadDialog;// 下载更新弹出框
	private SeekBar sk;
	private boolean isShow;

	// 创建Handler用来发送和接受Message对象
	private Handler handler = new Handler() {
		// msg.obj is unboxed, so every message sent here must carry one of the Integer codes; a
		// null obj would throw.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// 取出msg里的数据
			switch ((Integer) msg.obj) {
			case DOWN:
				if (sk != null) {
					sk.setProgress(progress);
				}
				break;
			case DOWN_FINISH:
				Toast.makeText(context, "文件下载完成,正在安装更新", Toast.LENGTH_SHORT)
						.show();
				installAPK();
				break;
			case SHOW_TOAST:
				Toast.makeText(context, R.string.updatevarsion,
						Toast.LENGTH_SHORT).show();
				break;
			case SHOW_DIALOG:
				// An updatetype of "0" asks the user first; any other value, including a missing
				// key, starts the download at once.
				if("0".equals(hashMap.get("updatetype"))){//软件更新
					showUpdateVersionDialog();
				}else{
					showDownloadDialog2();
				}
				break;
		
			}
		}

	};

	// 构造函数
	public UpdateVersionService(String updateVersionXMLPath, Context context, boolean isShow) {
		this.isShow = isShow;
		this.context = context;
		this.updateVersionXMLPath = updateVersionXMLPath;
	}

	// 检查软件是否有更新版本
	public void checkUpdate() {

		// The network work runs off the handler's thread, and only the resulting code is passed
		// back through handler.
		new Thread(new Runnable() {
			public void run() {
				if (isUpdate()) {
					// 显示提示更新对话框
					message = new Message();
					message.obj = SHOW_DIALOG;
					handler.sendMessage(message);
				} else {
					if(isShow){
						message = new Message();
						message.obj = SHOW_TOAST;
						handler.sendMessage(message);
					}
					
				}
				// Set after every check, whatever its outcome.
				MoreActivity.isShow=true;
				// Thread.interrupted only clears this thread's interrupt flag just before it ends.
				Thread.interrupted();
			}
		}).start();

	}

	private void showUpdateVersionDialog() {

		final SharedPreferences settings = new ContextWrapper(context)
				.getSharedPreferences("IP_Info",
						android.content.Context.MODE_PRIVATE);
		// 显示消息提示有新版本，需要更新
		SharedPreferences.Editor shares = settings.edit();
		// Stores gx = 1 in IP_Info each time the prompt is built; commit writes it synchronously.
		shares.putInt("gx", 1);
		shares.commit();
		// Any Exception or OutOfMemoryError thrown while building the dialog is swallowed, so a
		// failure just leaves the prompt unshown.
		try {

			final MyDialog is_pay_ment = MyDialog.createDialog(context,

			R.layout.is_pay_virtual);

			final TextView payment_cannel = (TextView) is_pay_ment

			.findViewById(R.id.pay_cannel);

			final TextView payment_yes = (TextView) is_pay_ment

			.findViewById(R.id.pay_yes);

			final TextView tv_payment = (TextView) is_pay_ment

			.findViewById(R.id.tv_payment);

			final TextView tv_wxts = (TextView) is_pay_ment

			.findViewById(R.id.tv_wxts);
			tv_wxts.setText("软件更新");
			tv_payment.setText("检测到新版本,是否下载更新");

			payment_yes.setTextColor(context.getResources().getColor(

			R.color.text_dialog));

			payment_cannel.setTextColor(context.getResources().getColor(

			R.color.text_dialog));
			payment_yes.setText("更新");
			// Accepting closes the prompt and starts the download; no progress dialog is created.
			payment_yes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					is_pay_ment.cancel();
					// 显示下载对话框
					showDownloadDialog();
				}
			});

			payment_cannel.setText("稍后更新");

			payment_cannel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					is_pay_ment.cancel();

				}

			});

			is_pay_ment.show();
		} catch (Exception e) {

		} catch (OutOfMemoryError e) {

		}
	}

	/**
	 * 不询问直接下载
	 */
	protected void showDownloadDialog2() {
		downloadApk();
	}
	
	/**
	 * 显示更新进度的Dialog
	 */
	protected void showDownloadDialog() {
		downloadApk();
	}

	// 下载更新apk
	private void downloadApk() {
		new downloadApkThread().start();
	}

	// 下载apk的线程
	public class downloadApkThread extends Thread {
		/**
		 * Does nothing unless external storage is mounted; in that case no progress or finish
		 * message is ever sent.
		 */
		public void run() {
			super.run();
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// 判断SD卡是否存在并且可以读写
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory()
							+ "";
					// Same folder that IntroduceDialog writes to, without the trailing slash.
					fileSavePath = sdpath + MapApps.GSKJ + "download";
					URL url = new URL(hashMap.get("loadUrl"));
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();

					conn.setReadTimeout(5 * 1000);
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Charser", "GBK,utf-8;q=0.7,*;q=0.3");
					// getContentLength gives -1 when the server sends no length, and this value is
					// the divisor for progress.
					int length = conn.getContentLength();
					// 创建输入流
					is = conn.getInputStream();
					File file = new File(fileSavePath);
					// 判断文件目录是否存在
					if (file.exists()) {
						file.delete();
					}
					if (!file.exists()) {
						file.mkdirs();
					}
					File apkFile = new File(fileSavePath,
							hashMap.get("fileName") + ".apk");
					fos = new FileOutputStream(apkFile);
					int count = 0;
					byte[] buf = new byte[1024];
					// 写入到文件中
					do {
						// A length of 1024000 with 256000 bytes counted gives (256000 / 1024000) *
						// 100 = 25.
						int numread = is.read(buf);
						count += numread;
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						message = new Message();
						message.obj = DOWN;
						handler.sendMessage(message);
						// read returns -1 at end of stream; that value is already in count, and
						// this branch sends DOWN_FINISH and leaves before writing.
						if (numread <= 0) {
							// 下载完成
							if (downLoadDialog != null) {
								// 取消下载对话框显示
								downLoadDialog.dismiss();
							}
							// 安装文件
							message = new Message();
							message.obj = DOWN_FINISH;
							handler.sendMessage(message);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载.
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Each stream is closed in its own try, so a failure closing one still lets the
				// other close.
				try {
					if (fos != null) fos.close();
				} catch (IOException e) {
				}
				try {
					if (is != null) is.close();
				} catch (IOException e) {
				}
			}

		}
	};

	// 判断当前版本是否需要更新，需要更新就返回true
	private boolean isUpdate() {
		// Stays 0 if the package lookup fails, so any server code above 0 then counts as newer.
		int versionCode = 0;
		boolean needsUpdate = false;
		// 把version.xml放到网络上，然后获取文件信息
		InputStream inStream = null;
		try {
			URL url = new URL(updateVersionXMLPath);
			// 创建连接
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			inStream = conn.getInputStream();

			// 创建解析xml的类，得到下载所需要文件的下载网址、版本号、等数据
			ParseXmlService service = new ParseXmlService();
			hashMap = service.parseXml(inStream);
		} catch (Exception e) {
			// Any network or parse failure reports that no update is needed.
			return needsUpdate;
		} finally {
			try {
				if (inStream != null) inStream.close();
			} catch (IOException e) {
			}
		}

		if (null != hashMap) {
			{
				// 获取xml中最新版本的版本号，然后去比较是否是大于本地
				try {
					PackageManager p = context.getPackageManager();
					PackageInfo pinfo;
					pinfo = p.getPackageInfo(context.getPackageName(),
							PackageManager.GET_CONFIGURATIONS);
					versionCode = pinfo.versionCode;
				} catch (PackageManager.NameNotFoundException e) {
				}
				// A missing key gives null, and null + "" is the string "null", so a missing
				// versionCode means no update.
				if("null".equals(hashMap.get("versionCode")+"")){
					return false;
				}
				
				// With a server code of 12 and an installed 11 an update is needed; with 11 and 11
				// it is not.
				int serverCode = Integer.valueOf(hashMap.get("versionCode"));
				// 版本判断
				if (serverCode > versionCode) {
					needsUpdate = true;
				}
			}
		}
		return needsUpdate;
	}

	// 获取软件版本号
	private int getVersionCode(Context appcontext) {
		// Same lookup as in isUpdate; any failure returns 0.
		int versionCode = 0;
		try {
			PackageManager p = appcontext.getPackageManager();
			PackageInfo pinfo;
			pinfo = p.getPackageInfo(appcontext.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			versionCode = pinfo.versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}

	// 安装APK文件
	private void installAPK() {
		File apkfile = new File(fileSavePath, hashMap.get("fileName") + ".apk");
		// Returns silently when the downloaded file is missing.
		if (!apkfile.exists()) {
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(i);
		// The app's own process is killed right after the installer is started.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/*
	 * 卸载软件
	 */
	public void uninstallAPK() {
		// Opens the system uninstall screen for the package named in this fixed URI.
		Uri packageURI = Uri.parse("package:com.example.updateversion");
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		context.startActivity(uninstallIntent);
	}

}
