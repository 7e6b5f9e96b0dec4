/*
 * Page indicator that inflates a layout holding a LinearLayout and fills it with one ImageView per
 * page. setConfig rebuilds the dots and selects the first one; setSelected repaints every dot.
 */
package com.bellaria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import coffee.lib.R;

/**
 * 页码圆点：每页一个点，当前页用 drawableNow，其余用 drawableNormal。
 */
public class StateBar extends FrameLayout {

	private LinearLayout mLayout;
	private int drawableNow;
	private int drawableNormal;

	public StateBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_state_bar, this);
		mLayout = (LinearLayout) findViewById(R.id.state_bar_layout);
	}

	public void setConfig(int count, int drawableNow, int drawableNormal) {
		this.drawableNow = drawableNow;
		this.drawableNormal = drawableNormal;
		mLayout.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			// The padding is 4 raw pixels on each side and is not scaled by density.
			dot.setPadding(4, 0, 4, 0);
			mLayout.addView(dot);
		}
		// With count 0 there are no children, so this does nothing.
		setSelected(0);
	}

	/** 选中第 index 个点 */
	public void setSelected(int index) {
		// An index outside 0..count-1 leaves every dot on drawableNormal.
		for (int i = 0; i < mLayout.getChildCount(); i++) {
			((ImageView) mLayout.getChildAt(i)).setImageResource(i == index ? drawableNow : drawableNormal);
		}
	}
}
