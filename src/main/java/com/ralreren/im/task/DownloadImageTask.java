/*
 * Maps a chat image path to its thumbnail path in the same folder.
 */
package com.ralreren.im.task;

/**
 * 聊天图片下载：缩略图与原图在同一目录，文件名前加 "th"
 */
public class DownloadImageTask {

	/** 图片对应的缩略图路径 */
	public static String getThumbnailImagePath(String imagePath) {
		// "a/b/c.jpg" gives "a/b/thc.jpg"; with no slash the index is 0, so the prefix goes at the
		// start.
		int index = imagePath.lastIndexOf('/') + 1;
		return imagePath.substring(0, index) + "th" + imagePath.substring(index);
	}
}
