package com.gs.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

import fkg.client.side.activity.MapApps;
import fkg.client.side.activity.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * 图片工具. Pictures are named as the server stores them and fetched from
 * MapApps.PIC_PATH?picname=NAME (a full http address is fetched as it is); uploads go to
 * MapApps.PC_IMGURL2?name=NAME&opId=..&field=..&id=..&type=.. with the image bytes as body.
 */
public class ImgUtil {

	/** 显示网络图片 through Volley (MapApps.imageLoader_2); nopic while loading or on failure. */
	public static void img(String path, ImageView imageView) {
		img(path, imageView, R.drawable.nopic);
	}

	/** 显示网络图片 with defaultImg while loading, on failure and for an empty path. */
	public static void img(String path, ImageView imageView, int defaultImg) {
		if (!StrUtils.isNotNull(path) || MapApps.imageLoader_2 == null) {
			imageView.setImageResource(defaultImg);
			return;
		}
		MapApps.imageLoader_2.get(imgUrl(path),
				ImageLoader.getImageListener(imageView, defaultImg, defaultImg));
	}

	/** 显示头像; the same as img with the given default head picture. */
	public static void imgHead(String path, ImageView imageView, int defaultImg) {
		img(path, imageView, defaultImg);
	}

	/**
	 * 下载网络图片; null when it cannot be fetched. isYuMing tells whether the server is reached by
	 * domain name; MapApps.PIC_PATH is already built for the domain or the IP, so both are fetched
	 * alike.
	 */
	public static Bitmap downloadImageByUrl_ApacheClient(String url, String isYuMing) {
		try {
			return FileCache.getBitmapNet(url);
		} catch (IOException e) {
			return null;
		}
	}

	/** 取相册返回的图片路径; null when the result holds none. */
	public static String getImagePath(Context context, Intent data) {
		if (data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection,
				null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} finally {
			cursor.close();
		}
		return null;
	}

	/** 压缩读取本地图片: decoded at a power-of-two reduction that still covers 480x800. */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= 480
				&& options.outHeight / (inSampleSize * 2) >= 800) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/** 缩放图片 to the given width, keeping its proportions. */
	public static Bitmap getScaledBitMap(Bitmap bitmap, int width) {
		int height = Math.max(1, width * bitmap.getHeight() / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** 缩放Drawable by scale; gives a BitmapDrawable. */
	public static Drawable zoomDrawable(Drawable drawable, float scale) {
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap old = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(old);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap scaled = Bitmap.createBitmap(old, 0, 0, width, height, matrix, true);
		return new BitmapDrawable(null, scaled);
	}

	/** 上传图片 as fileName to MapApps.PC_IMGURL2; true when the server took it. */
	public static boolean uploadFile(Context context, int opId, String field,
			String fid, String type, String fileName, String imgPath, Bitmap bitmap) {
		return upload(context, MapApps.PC_IMGURL2, opId, field, fid, type,
				fileName, imgPath, bitmap);
	}

	/**
	 * 上传图片 to uploadUrl, named fid + "_" + the local file's name; true when the server took
	 * it.
	 */
	public static boolean uploadFile_ApacheClient(Context context, int opId,
			String field, String fid, String type, String imgPath,
			String uploadUrl, Bitmap bitmap) {
		return upload(context, uploadUrl, opId, field, fid, type, fid + "_"
				+ new File(imgPath).getName(), imgPath, bitmap);
	}

	/**
	 * Sends bitmap as JPEG (quality 60 when "passFlag" is "yasuo", else 90), or the file at
	 * imgPath when there is no bitmap.
	 */
	private static boolean upload(Context context, final String uploadUrl,
			int opId, String field, String fid, String type, String name,
			String imgPath, Bitmap bitmap) {
		try {
			final byte[] body;
			if (bitmap != null) {
				int quality = "yasuo".equals(UtilTool.getString(context, "passFlag")) ? 60 : 90;
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
				body = bytes.toByteArray();
			} else {
				body = readFile(imgPath);
			}
			final String query = "?name=" + encode(name) + "&opId=" + opId
					+ "&field=" + encode(field) + "&id=" + encode(fid)
					+ "&type=" + encode(type);
			return offMain(new Callable<Boolean>() {
				@Override
				public Boolean call() throws IOException {
					HttpURLConnection conn = (HttpURLConnection) new URL(uploadUrl
							+ query).openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "image/jpeg");
					try {
						OutputStream out = conn.getOutputStream();
						out.write(body);
						out.close();
						return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
					} finally {
						conn.disconnect();
					}
				}
			});
		} catch (IOException e) {
			return false;
		}
	}

	private static byte[] readFile(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static String encode(String value) throws UnsupportedEncodingException {
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}

	/** The address of a picture: a full http(s) address as it is, else on MapApps.PIC_PATH. */
	static String imgUrl(String name) {
		if (name.startsWith("http://") || name.startsWith("https://")) {
			return name;
		}
		try {
			return MapApps.PIC_PATH + "?picname=" + URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs a network call; on the main thread it runs on a worker thread (Android forbids network
	 * use on the main thread) and the caller waits for it.
	 */
	static <V> V offMain(Callable<V> task) throws IOException {
		try {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				return task.call();
			}
			FutureTask<V> future = new FutureTask<V>(task);
			new Thread(future).start();
			return future.get();
		} catch (ExecutionException e) {
			Throwable cause = e.getCause();
			if (cause instanceof IOException) {
				throw (IOException) cause;
			}
			throw new IOException(cause);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
}
