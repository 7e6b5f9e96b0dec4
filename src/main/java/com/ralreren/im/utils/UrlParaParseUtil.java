package com.ralreren.im.utils;

import java.util.HashMap;

public class UrlParaParseUtil {

	public static final String KEY_ACTION = "action";

	public static final String VALUE_LOGIN = "login";
	public static final String VALUE_HEIMAQUAN = "hmq";
	public static final String VALUE_ADDFRIEND = "addfriend";
	/** 跳活动 */
	public static final String VALUE_JOIN = "joinactivity";
	public static final String VALUE_COMMIT = "commit";
	public static final String VALUE_LAUD = "laud";
	public static final String VALUE_AGREE = "agree";

	// 朋友id
	public static final String KEY_FRIENDID = "fuid";
	// 集合id
	public static final String KEY_ID = "id";

	/**
	 * Reads only the text between the first and last "#ralreren#", as key=value pairs joined by "&".
	 * Example: "x#ralreren#action=login&fuid=7#ralreren#" gives action=login and fuid=7. A repeated
	 * key keeps its last value.
	 */
	public static HashMap<String, String> parseUrlArgs(String url) {
		HashMap<String, String> map = new HashMap<String, String>();
		String tag = "#ralreren#";
		if (url.indexOf(tag) != url.lastIndexOf(tag)) {
			int start = url.indexOf(tag) + tag.length();
			int end = url.lastIndexOf(tag);
			String[] content = url.substring(start, end).split("&");
			for (int i = 0; i < content.length; i++) {
				String[] temp = content[i].split("=", -1);
				String key = temp[0];
				String value = temp.length > 1 ? temp[1] : "";
				map.put(key, value);
			}
			return map;
		}
		return map;
	}

}
