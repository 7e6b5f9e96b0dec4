/*
 * Both checks fetch the active network from the ConnectivityManager of App.getContext(); a missing
 * service or no active network counts as disconnected, and isWifi also requires the connection
 * type to be Wi-Fi.
 */
package com.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import coffee.frame.App;

/**
 * 网络状态：向系统 ConnectivityManager 询问当前活动网络。
 */
public class NetReceiver {

	private static NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) App.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isConnected() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	public static boolean isWifi() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
