/*
 * A TextView that shows emotion codes as images through EmotionParser and, when given a drawable
 * callback, keeps animated ones moving by redrawing on every frame change.
 */
package com.ralreren.im.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** 支持表情图文混排的文本框，与 EmotionEditText 对应 */
public class EmotionTextView extends TextView {
	private Drawable.Callback drawableCallback;

	public EmotionTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void invalidateDrawable(Drawable drawable) {
		super.invalidateDrawable(drawable);
		// 动态表情换帧时重绘整个文本
		invalidate();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Accepts every drawable so that frame updates from inline emotion images are not ignored.
		return true;
	}

	/** 不为空时显示Gif表情 */
	public void setDrawableCallback(Drawable.Callback callback) {
		drawableCallback = callback;
	}

	/** 显示文字，其中的表情代码显示为表情图片 */
	public void setTextWithEmotion(String strWithEmotion) {
		// Uses the callback held at this moment, so call setDrawableCallback first; a null
		// callback gives still images.
		setText(EmotionParser.getSpannableString(strWithEmotion, drawableCallback));
	}
}
