package com.util.framework;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 搜索框输入过滤：只保留文字、数字和空白，去掉符号与表情
 */
public class EditInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder sb = new StringBuilder();
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if (Character.isLetterOrDigit(c) || Character.isWhitespace(c)) {
				sb.append(c);
			}
		}
		// 全部保留时返回null，不改变原输入
		return sb.length() == end - start ? null : sb.toString();
	}
}
