/*
 * An EditText that inserts text with emotion codes turned into image spans, both through
 * insertWithEmotion and when the user pastes from the context menu. The callback set by
 * setDrawableCallback is handed to EmotionParser, which then picks animated GIF drawables. The
 * overrides of invalidateDrawable and verifyDrawable let those drawables redraw the view.
 */
package com.ralreren.im.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.EditText;

/** 支持表情图文混排的输入框，粘贴的文本会按表情解析后插入 */
public class EmotionEditText extends EditText {
	/**
	 * Passed to EmotionParser on every insert; while it is null the parser uses static PNG images
	 * instead of GIFs.
	 */
	private Drawable.Callback drawableCallback;
	private PasteListener pasteListener;

	public EmotionEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public EmotionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public EmotionEditText(Context context) {
		super(context);
	}

	/**
	 * Redraws the whole view on any drawable request, so new frames of animated span images become
	 * visible.
	 */
	@Override
	public void invalidateDrawable(Drawable drawable) {
		super.invalidateDrawable(drawable);
		invalidate();
	}

	/**
	 * Accepts every drawable, so invalidation from span images, which are not the view's own
	 * drawables, is not ignored.
	 */
	@Override
	protected boolean verifyDrawable(Drawable who) {
		return true;
	}

	public void setPasteListener(PasteListener pasteListener) {
		this.pasteListener = pasteListener;
	}
	public void setDrawableCallback(Drawable.Callback callback) {
		drawableCallback = callback;
	}

	public void insertWithEmotion(String strWithEmotion) {
		SpannableString ss = EmotionParser.getSpannableString(strWithEmotion,
				drawableCallback);
		Editable edit = getEditableText();
		int start = getSelectionStart();
		int end = getSelectionEnd();
		// Math.min and Math.max cover a backwards selection; for example, start 8 and end 3
		// replace the range 3..8.
		edit.replace(Math.min(start, end), Math.max(start, end), ss);// 替换选中内容，无选中时在光标处插入
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		// Paste is handled here, and true is returned even when the clipboard holds no text, so
		// the default paste never runs. The listener is called only after non-null text was
		// inserted.
		if (id == android.R.id.paste) {
			ClipboardManager clip = (ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			Editable mText = getText();
			CharSequence paste = clip.getText();
			if (paste != null) {
				insertWithEmotion(paste.toString());
				if (pasteListener != null) {
					pasteListener.onPaste(mText, paste);
				}
			}
			return true;
		} else {
			return super.onTextContextMenuItem(id);
		}
	}

	public interface PasteListener {
		public void onPaste(Editable mText, CharSequence paste);
	}
}
