package com.melsanex.cache;

import java.io.File;

/**
 * 磁盘缓存过期策略
 */
public interface DiskCachePolicy {

	/**
	 * @return true 表示该缓存文件已失效，应删除
	 */
	boolean eject(File file);
}
