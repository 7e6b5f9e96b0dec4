package com.util.framework;

import android.content.Context;
import android.content.SharedPreferences;

import coffee.frame.App;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceInfo {

	/**
	 * 本机标识：首次调用时生成并保存，之后不变
	 */
	public static String getUUID() {
		SharedPreferences sp = App.getContext().getSharedPreferences("device_info", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}
}
