package com.gs.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import fkg.client.side.activity.MapApps;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * 图片文件缓存: images kept as files under strImgPath, named after their address.
 */
public class FileCache {

	/** 图片目录, "<external storage>/gskj/download_image/<project>/". */
	public static String strImgPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + MapApps.SD_DOWNLOAD_IMG;

	/**
	 * 从网络取图片: name is a picture name on the server (fetched from MapApps.PIC_PATH) or a full
	 * http address. Null when the reply is not an image. Called on the main thread, the download
	 * runs on a worker thread and this waits for it.
	 */
	public static Bitmap getBitmapNet(final String name) throws IOException {
		return ImgUtil.offMain(new Callable<Bitmap>() {
			@Override
			public Bitmap call() throws IOException {
				HttpURLConnection conn = (HttpURLConnection) new URL(
						ImgUtil.imgUrl(name)).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				try {
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + conn.getResponseCode() + " for " + name);
					}
					InputStream in = conn.getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					return bitmap;
				} finally {
					conn.disconnect();
				}
			}
		});
	}

	/** 保存图片到本地 (JPEG) under the file for name. */
	public void savaBmpData(String name, Bitmap bitmap) throws IOException {
		File dir = new File(strImgPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(getFile(name));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/** The cache file of an address: its characters other than letters, digits, '.', '-' become '_'. */
	static File getFile(String name) {
		return new File(strImgPath, name.replaceAll("[^A-Za-z0-9.\\-]", "_"));
	}
}
