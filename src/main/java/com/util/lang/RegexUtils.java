/*
 * Compiles regex afresh on each call and returns the chosen group of every successive match; a
 * group that did not take part in a match adds a null element.
 */
package com.util.lang;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

	/**
	 * 返回text中每次匹配regex的第group组，无匹配时返回空数组
	 */
	public static String[] matchAll(String text, String regex, int group) {
		List<String> result = new ArrayList<String>();
		Matcher m = Pattern.compile(regex).matcher(text);
		while (m.find()) {
			result.add(m.group(group));
		}
		return result.toArray(new String[result.size()]);
	}
}
