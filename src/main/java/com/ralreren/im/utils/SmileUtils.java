/*
 * Turns text with emotion codes into a Spannable of still images by calling EmotionParser without
 * a drawable callback.
 */
package com.ralreren.im.utils;

import android.content.Context;
import android.text.Spannable;

import com.ralreren.im.emotion.EmotionParser;

/**
 * 把文字中的表情代码显示为表情图片
 */
public class SmileUtils {

	public static Spannable getSmiledText(Context context, String text) {
		return EmotionParser.getSpannableString(text, null);
	}
}
