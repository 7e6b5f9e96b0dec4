package com.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import coffee.frame.Config;

import com.util.lang.MessageDigestUtil;
import com.util.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片磁盘缓存：文件名由图片地址的MD5得到，存放在 Config.getCacheDir()/img 下
 */
public class BitmapUtils {

	private static File getImageDir() {
		File dir = new File(Config.getCacheDir(), "img");
		dir.mkdirs();
		return dir;
	}

	/**
	 * 由图片地址得到缓存文件名
	 */
	public static String getFileName(String url) {
		return MessageDigestUtil.SHA12("" + url, MessageDigestUtil.MD5);
	}

	/**
	 * 读取缓存图片，不存在时返回null
	 */
	public static Bitmap loadBitmapFromLocal(String fileName) {
		File file = new File(getImageDir(), fileName);
		if (!file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	/**
	 * 下载图片，失败时返回null
	 */
	public static Bitmap loadBitmapFromNet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			Bitmap bmp = BitmapFactory.decodeStream(is);
			is.close();
			return bmp;
		} catch (Exception e) {
			Log.d("http:img", "load failed " + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 保存图片到缓存(PNG，保留透明)，bitmap为null时不处理
	 */
	public static void cacheBitmapToFile(Bitmap bitmap, String fileName) {
		if (bitmap == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(getImageDir(), fileName));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除图片地址对应的缓存(含圆角图)
	 */
	public static void removeImageFromLocal(String url) {
		String fileName = getFileName(url);
		new File(getImageDir(), fileName).delete();
		new File(getImageDir(), fileName + "round").delete();
	}
}
