/*
 * A GridView that, once expanded, measures to the full height of all its rows so an enclosing
 * scroll view does the scrolling.
 */
package com.ralreren.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开时测量出所有行的高度，不自己滚动(放在 ScrollView 中)
 */
public class ExpandGridView extends GridView {

	private boolean expanded;

	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		// Remeasures so the new mode takes effect.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
		// size it can hold.
		if (expanded) {
			// 高度不限，GridView 会按全部行计算高度
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
