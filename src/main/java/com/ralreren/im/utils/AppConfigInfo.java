/*
 * Reads this app's package information through the global App context.
 */
package com.ralreren.im.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

import coffee.frame.App;

/**
 * 本应用的安装信息(版本号等)
 */
public class AppConfigInfo {

	/** 本应用的包信息，取不到时为null */
	public static PackageInfo getPackageInfo() {
		Context context = App.getContext();
		try {
			// Flags of 0 request no extra detail; a missing package is logged and gives null.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 版本名称，如 "1.0" */
	public static String getVersionName() {
		return getPackageInfo().versionName;
	}
}
