/*
 * Deletes a file or a whole directory tree, removing children before their parents.
 */
package com.ralreren.im.utils;

import java.io.File;

/**
 * 删除文件或整个目录
 */
public class DeleteDirectoryUtil {

	/** 删除该路径的文件或目录(连同其中所有内容)，全部删除(或本不存在)返回true */
	public static boolean deleteByAbsolutePath(String absolutePath) {
		File file = new File(absolutePath);
		return !file.exists() || delete(file);
	}

	private static boolean delete(File file) {
		// This is null for a plain file. A directory must be empty before its delete succeeds, and
		// the first failure stops the walk, leaving the rest in place.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				if (!delete(child)) {
					return false;
				}
			}
		}
		return file.delete();
	}
}
