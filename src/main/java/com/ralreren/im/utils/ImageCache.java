/*
 * A process-wide bitmap cache keyed by path, created on the first call to getInstance.
 */
package com.ralreren.im.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存中的图片缓存，按路径保存，超过上限时丢弃最久未用的
 */
public class ImageCache {

	private static ImageCache instance;

	private LruCache<String, Bitmap> cache;

	private ImageCache() {
		// 占用可用内存的八分之一(按KB计)
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		// Example: a 64 MB heap limit gives a cap of 8192 KB.
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Example: a 100 x 100 ARGB_8888 bitmap has 400 row bytes, 40000 bytes in all, so
				// it counts as 39 KB.
				return value.getRowBytes() * value.getHeight() / 1024;
			}
		};
	}

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	public Bitmap get(String key) {
		return cache.get(key);
	}

	public Bitmap put(String key, Bitmap value) {
		return cache.put(key, value);
	}
}
