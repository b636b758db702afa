package com.gs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

import fkg.client.side.activity.MapApps;

/**
 * 图片加载与缓存清理 over BitmapCache, FileCache and Volley's disk cache.
 */
public class FileCache2 {

	private static FileCache2 instance;

	public static synchronized FileCache2 getInstance() {
		if (instance == null) {
			instance = new FileCache2();
		}
		return instance;
	}

	/**
	 * Forgets every cached copy of the picture name (memory, file and Volley's disk cache), so a
	 * changed picture under the same name is fetched again.
	 */
	public void clearImgByImgUrl(String name) {
		if (!StrUtils.isNotNull(name)) {
			return;
		}
		String url = ImgUtil.imgUrl(name);
		BitmapCache.getInstance().removeByUrl(name);
		BitmapCache.getInstance().removeByUrl(url);
		FileCache.getFile(name).delete();
		if (MapApps.requestQueue != null && MapApps.requestQueue.getCache() != null) {
			MapApps.requestQueue.getCache().remove(url);
		}
	}

	/** 用Volley加载图片 with defaultImg while loading (and for an empty name), errorImg on failure. */
	public static void downLoadImage(ImageView imageView, String name,
			int defaultImg, int errorImg, ImageLoader imageLoader) {
		if (!StrUtils.isNotNull(name) || imageLoader == null) {
			imageView.setImageResource(defaultImg);
			return;
		}
		imageLoader.get(ImgUtil.imgUrl(name),
				ImageLoader.getImageListener(imageView, defaultImg, errorImg));
	}

	/**
	 * Shows defaultBmp, then the picture name once loaded; a recycled row (its tag changed
	 * meanwhile) is left alone.
	 */
	public static void initPhoto(final ImageView imageView, final String name,
			Bitmap defaultBmp, Context context, AsyncImageLoader asyncImageLoader) {
		imageView.setTag(name);
		imageView.setImageBitmap(defaultBmp);
		if (!StrUtils.isNotNull(name)) {
			return;
		}
		Bitmap bitmap = asyncImageLoader.loadBitmap(name,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap loaded, String loadedName) {
						if (loaded != null && loadedName.equals(imageView.getTag())) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
