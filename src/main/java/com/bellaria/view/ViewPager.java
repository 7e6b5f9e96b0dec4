/*
 * A subclass of the support ViewPager that adds no behavior and has only the layout-inflation
 * constructor.
 */
package com.bellaria.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 布局中使用的 ViewPager。
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
