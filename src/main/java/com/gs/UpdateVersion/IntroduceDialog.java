/*
 * Shows a feature-introduction text in a dialog and keeps the same text in VersionIntroduce.txt,
 * in the download folder under MapApps.GSKJ on external storage. getOutputStreamfor writes that
 * file. Closing the dialog shown by showUpdateVersionDialog deletes it again.
 */
package com.gs.UpdateVersion;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import fkg.client.side.activity.MapApps;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class IntroduceDialog {

	public static void showUpdateVersionDialog(Context context,
			String Introduce) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("功能介绍");
		builder.setMessage(Introduce);
		
		builder.setPositiveButton("关闭",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						// The path is built the same way as in getOutputStreamfor; both must stay
						// equal or the delete misses the written file.
						String SAVE_BASE = Environment
								.getExternalStorageDirectory().toString()
								+ MapApps.GSKJ + "download/";

						File filepath = new File(SAVE_BASE + "VersionIntroduce"
								+ ".txt");
						filepath.delete();

					}
				});
		
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}
	
	

	public static void getOutputStreamfor(String Introduce) {

		String SAVE_BASE = Environment.getExternalStorageDirectory().toString()
				+ MapApps.GSKJ + "download/";

		// File.delete removes a directory only when it is empty, and mkdirs below creates the
		// folder when it is absent, so the write has a parent directory.
		File file = new File(SAVE_BASE);
		if (file.exists()) {
			file.delete();
		}
		if (!file.exists()) {
			file.mkdirs();
		}

		String name_loacl = "VersionIntroduce" + ".txt";

		try {
			OutputStream wr = new FileOutputStream(file + File.separator
					+ name_loacl);
			try {
				// getBytes uses the platform default charset; the finally block closes the stream
				// even when the write throws.
				wr.write(Introduce.getBytes());
			} finally {
				wr.close();
			}
		} catch (Exception e) {
			// Failures are only printed, and the caller gets no signal.
			e.printStackTrace();
		}
	}

}
