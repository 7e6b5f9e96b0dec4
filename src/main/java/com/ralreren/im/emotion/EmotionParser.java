/*
 * Converts message text for display and for sending, using the emotion codes loaded by
 * EmotionManager. getSpannableString shows one bracketed emotion code as an image (GIF when a
 * callback is given, PNG otherwise) and makes web addresses clickable without underline.
 * convertToPCFormat rewrites slash-prefixed codes into OBJECT tags, using each code's position in
 * mSmileyMap to pick the same position in the image array. The static block calls getInstance
 * first so the PNG cache is filled before its keys are copied.
 */
package com.ralreren.im.emotion;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Browser;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import coffee.frame.App;

import com.ralreren.im.R;
import com.util.lang.RegexUtils;

import java.util.Vector;

public final class EmotionParser {
	
	/**
	 * Codes in the PNG cache's insertion order. A code's index here is used as an index into
	 * pcSmileyResIds, so the two must line up; duplicate codes would collapse into one key and
	 * shift that alignment.
	 */
	private static Vector<String> mSmileyMap;

	/**
	 * The entries of emotion_png_image read as strings; convertToPCFormat cuts an id out of each.
	 */
	private static String[] pcSmileyResIds;
	static {
		pcSmileyResIds = App.getContext().getResources().getStringArray(R.array.emotion_png_image);
		mSmileyMap = new Vector<String>();
		// 首次使用时加载表情
		EmotionManager.getInstance();

		mSmileyMap.addAll(EmotionManager.getPngEmotions().keySet());
	}


	/** @param strWithEmotion
	 * @param callback 显示表情的View，不为空时使用Gif表情
	 * @return 返回显示表情或链接的 SpanString */
	public static SpannableString getSpannableString(String strWithEmotion, final Drawable.Callback callback) {

		if (strWithEmotion == null) return null;
		SpannableString spannable = new SpannableString(strWithEmotion);

		// emotion
		int startIndex;
		int endIndex;
		// Only the first '[' and the first ']' are used. For "hi [smile] [cry]" this gives start
		// 3, end 10 and the code "[smile]"; the later code gets no span.
		if (strWithEmotion.contains("[") && strWithEmotion.contains("]")
				&& strWithEmotion.indexOf("]") > strWithEmotion.indexOf("[")) {
			startIndex = strWithEmotion.indexOf("[");
			endIndex = strWithEmotion.indexOf("]") + 1;
			String emotionCode = strWithEmotion.substring(startIndex, endIndex);
			if (EmotionManager.getPngEmotions().containsKey(emotionCode)) {// emotion
				Drawable d;
				if (callback != null) {// gif
					d = EmotionManager.getInstance().getGifDrawable(emotionCode, callback);
				} else {// png
					d = EmotionManager.getInstance().getPngDrawable(emotionCode);
				}

				// A null drawable, from a failed GIF decode or a missing resource, leaves the code
				// as plain text.
				if (d != null) {
					ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
					spannable.setSpan(span, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}

		String[] links = RegexUtils.matchAll(strWithEmotion,
				"((ftp://|http://|https://)[0-9a-zA-Z]+[0-9a-zA-Z\\.\\-]*[0-9a-zA-Z:]+[#0-9a-zA-Z;/?:@&=+$\\.\\-_!~*'()%]*)|(www\\.[0-9a-zA-Z]+[0-9a-zA-Z\\.\\-]*[0-9a-zA-Z]+[#0-9a-zA-Z;/?:@&=+$\\.\\-_!~*'()%]*)|(\\b(https?|ftp|file):\\/\\/[-A-Z0-9+&@#\\/%?=~_|!:,.;]*[-A-Z0-9+&@#\\/%=~_|])",
				0);
		for (String link : links) {
			NoUnderlineLinkSpan netSpan = new NoUnderlineLinkSpan(link);
			// Each link is placed at its first occurrence in the original string, whose indices
			// match the spannable's.
			startIndex = strWithEmotion.indexOf(link);
			endIndex = startIndex + link.length();
			spannable.setSpan(netSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spannable;
	}

	/**
	 * From each '/', grows the candidate one character at a time until it equals a known code, so
	 * the shortest match wins, then prefers a match one character longer. For example, with a code
	 * /ab, "hi /ab!" tries "/", "/a", "/ab" (match, end 6), then "/ab!" (no match), and replaces
	 * 3..6 with a tag named "ab". Returns null when nothing was replaced.
	 */
	public static String convertToPCFormat(String msg) {
		String result = null;
		int indexStart = msg.indexOf("/");
		int indexEnd = 0;
		int length = msg.length();
		String tmp = null;
		StringBuffer strBuffer = new StringBuffer(msg);
		String tmpReplace = "";
		while (indexStart >= 0 && indexEnd < length) {
			if ((indexStart + 1) >= length) {
				indexEnd = length;
			} else {
				indexEnd = indexStart + 1;
			}
			String emotion = msg.substring(indexStart, indexEnd);
			int nextIndexStart = msg.indexOf("/", indexStart + 1);
			int pos = mSmileyMap.indexOf(emotion);
			while (pos < 0) {
				indexEnd++;
				// A candidate that runs past the next '/' is dropped, and scanning restarts from
				// that slash with a one-character candidate.
				if (nextIndexStart > indexStart && indexEnd > nextIndexStart) {
					indexStart = nextIndexStart;
					if ((indexStart + 1) >= length) {
						indexEnd = length;
					} else {
						indexEnd = indexStart + 1;
					}
					nextIndexStart = msg.indexOf("/", indexStart + 1);
					emotion = msg.substring(indexStart, indexEnd);
				} else if (indexEnd > length) {
					break;
				} else {
					emotion = msg.substring(indexStart, indexEnd);
				}
				pos = mSmileyMap.indexOf(emotion);
			}
			if (indexEnd <= length) {
				if (indexEnd < length) {
					// The longer candidate is tried only if it stays before the next '/' or there
					// is no further slash.
					if (((indexEnd + 1) <= nextIndexStart) || nextIndexStart < 0) {
						tmp = msg.substring(indexStart, indexEnd + 1);
						if (mSmileyMap.indexOf(tmp) >= 0) {
							emotion = tmp;
							indexEnd++;
							pos = mSmileyMap.indexOf(emotion);
						}
					}
				}
				if (pos >= 0 && pos < pcSmileyResIds.length) {
					String id = pcSmileyResIds[pos].toUpperCase();
					// The id is the text between the first "PC" and the last ".GIF" of the
					// upper-cased image entry at the code's position.
					id = id.substring(id.indexOf("PC") + 2, id.lastIndexOf(".GIF"));
					tmpReplace = "<OBJECT TYPE=\"CE\" NAME=\"" + emotion.substring(1) + "\" ID=\"" + id + "\">"
							+ emotion + "</OBJECT>";
					// msg is reassigned to the edited buffer so later substrings and indices refer
					// to the new text.
					msg = strBuffer.replace(indexStart, indexEnd, tmpReplace).toString();
					result = msg;
					length = result.length();
					if (nextIndexStart > 0) {
						// Everything after the replacement moved right by the tag length minus the
						// code length, so the next slash position is shifted by that amount.
						nextIndexStart += (tmpReplace.length() - emotion.length());
					}
				}
			}
			indexStart = nextIndexStart;
		}
		return result;
	}

	/** 链接文本，不显示下划线 */
	private static class NoUnderlineLinkSpan extends ClickableSpan {

		private String url;

		public NoUnderlineLinkSpan(String url) {
			this.url = url;
		}

		@Override
		public void updateDrawState(TextPaint tp) {
			// Keeps the link colour but drops the underline that ClickableSpan draws by default.
			tp.setColor(tp.linkColor);
			tp.setUnderlineText(false); /* 去掉下划线 */
		}

		@Override
		public void onClick(View widget) {
			// "www." 开头的链接没有协议，补上 http:// 才能被浏览器打开
			Uri uri = Uri.parse(url.contains("://") ? url : ("http://" + url));
			Context context = widget.getContext();
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);// 打开默认浏览器 浏览指定网页
			// Setting EXTRA_APPLICATION_ID to this app's package lets the browser reuse one window
			// for links opened from this app.
			intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
			context.startActivity(intent);
		}

	}
}
