package com.gs.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/**
 * 异步加载图片: from the memory cache (BitmapCache), then the file cache (FileCache), then the
 * server, which fills both caches.
 */
public class AsyncImageLoader {

	public interface ImageCallback {
		void imageLoaded(Bitmap bitmap, String name);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Gives the bitmap at once when a cache holds it. Otherwise gives null, downloads it on a
	 * worker thread and hands it to callback on the main thread (null when it cannot be fetched).
	 */
	public Bitmap loadBitmap(final String name, final ImageCallback callback) {
		Bitmap bitmap = BitmapCache.getInstance().getBitmap(name);
		if (bitmap != null && !bitmap.isRecycled()) {
			return bitmap;
		}
		File file = FileCache.getFile(name);
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap != null) {
				BitmapCache.getInstance().addCacheBitmap(name, bitmap);
				return bitmap;
			}
		}
		new Thread() {
			@Override
			public void run() {
				Bitmap loaded = null;
				try {
					loaded = FileCache.getBitmapNet(name);
					if (loaded != null) {
						BitmapCache.getInstance().addCacheBitmap(name, loaded);
						new FileCache().savaBmpData(name, loaded);
					}
				} catch (IOException e) {
				}
				final Bitmap result = loaded;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(result, name);
					}
				});
			}
		}.start();
		return null;
	}
}
