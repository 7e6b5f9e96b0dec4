/*
 * Forwards to android.util.Log; d converts any message, null included, to text with
 * String.valueOf.
 */
package com.util.log;

import coffee.frame.Config;

/**
 * 日志，仅在 Config.isPrintLog 为true时输出
 */
public class Log {

	public static void d(String tag, Object msg) {
		if (Config.isPrintLog) {
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg, Exception e) {
		if (Config.isPrintLog) {
			android.util.Log.e(tag, msg, e);
		}
	}
}
