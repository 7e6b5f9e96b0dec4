/*
 * A lazily created single instance over the default shared preferences, used to read chat
 * settings.
 */
package com.ralreren.im.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 聊天设置(默认 SharedPreferences)
 */
public class PreferenceUtils {

	private static final String SETTING_MSG_SPEAKER = "setting_msg_speaker";

	private static PreferenceUtils instance;

	private SharedPreferences prefs;

	private PreferenceUtils(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static PreferenceUtils getInstance(Context context) {
		// Only the first context is used; later calls return the same instance whatever context
		// they pass.
		if (instance == null) {
			instance = new PreferenceUtils(context);
		}
		return instance;
	}

	/** 语音消息是否用扬声器播放，默认是 */
	public boolean getSettingMsgSpeaker() {
		// A missing key reads as true.
		return prefs.getBoolean(SETTING_MSG_SPEAKER, true);
	}
}
