package com.gs.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片内存缓存: one LRU cache of bitmaps (an eighth of the heap) for the whole app. Screens put
 * and read bitmaps by address or local path; as Volley's ImageCache it also holds what the
 * ImageLoader fetched, under Volley's keys ("#W0#H0#S..." followed by the address).
 */
public class BitmapCache implements ImageLoader.ImageCache {

	private static BitmapCache instance;

	private final LruCache<String, Bitmap> cache;

	private BitmapCache() {
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	@Override
	public Bitmap getBitmap(String key) {
		return cache.get(key);
	}

	@Override
	public void putBitmap(String key, Bitmap bitmap) {
		cache.put(key, bitmap);
	}

	/** Like putBitmap; a null bitmap throws NullPointerException. */
	public void addCacheBitmap(String key, Bitmap bitmap) {
		cache.put(key, bitmap);
	}

	public void cleanCache() {
		cache.evictAll();
	}

	/** Drops the entry under address and every Volley entry whose key ends with it. */
	void removeByUrl(String address) {
		for (String key : cache.snapshot().keySet()) {
			if (key.equals(address) || (key.startsWith("#W") && key.endsWith(address))) {
				cache.remove(key);
			}
		}
	}
}
