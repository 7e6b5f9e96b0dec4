/*
 * Keeps up to maxSize values in memory, evicting the least recently used entry, and on each
 * setCacheRoot deletes files that the DiskCachePolicy marks as expired. The in-memory methods are
 * synchronized on the instance; the root directory is only stored for other code to read and
 * write.
 */
package com.melsanex.cache;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 缓存基类：内存中按最近使用保留 maxSize 条，磁盘目录由子类读写，
 * 设置目录时按 DiskCachePolicy 删除失效文件。
 */
public class CacheBase<K, V> {

	/** 状态：内存缓存 */
	public static final int STATUS_MEMORY = 1;
	/** 状态：无缓存 */
	public static final int STATUS_NONE = 3;

	private File cacheRoot;
	private DiskCachePolicy policy;
	private Map<K, V> memory;

	public CacheBase(File cacheRoot, DiskCachePolicy policy, final int maxSize) {
		this.policy = policy;
		// Access order is true, so each get moves its entry to the newest end.
		memory = new LinkedHashMap<K, V>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				// Checked after each put. With maxSize 2: put A, put B, get A, put C evicts B.
				return size() > maxSize;
			}
		};
		// Runs after policy is assigned so the first sweep can use it.
		setCacheRoot(cacheRoot);
	}

	public synchronized V get(K key) {
		return memory.get(key);
	}

	public synchronized void put(K key, V value) {
		memory.put(key, value);
	}

	public File getCacheRoot() {
		return cacheRoot;
	}

	public void setCacheRoot(File cacheRoot) {
		this.cacheRoot = cacheRoot;
		if (cacheRoot == null) {
			return;
		}
		cacheRoot.mkdirs();
		File[] files = cacheRoot.listFiles();
		// listFiles gives null when the directory cannot be listed; with a null policy nothing is
		// deleted.
		if (files != null && policy != null) {
			for (File file : files) {
				// Only plain files are checked; subdirectories and their contents are left alone.
				if (file.isFile() && policy.eject(file)) {
					file.delete();
				}
			}
		}
	}

	/**
	 * 清空内存缓存
	 */
	public synchronized void removeAll() {
		memory.clear();
	}

	/**
	 * @return STATUS_MEMORY 或 STATUS_NONE
	 */
	public synchronized int getStatus(K key) {
		return memory.containsKey(key) ? STATUS_MEMORY : STATUS_NONE;
	}
}
