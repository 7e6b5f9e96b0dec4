/*
 * Wraps a list of page views in a PagerAdapter that adds and removes them from the container on
 * demand. In circular mode, the page-change listener moves from a duplicate end page to the real
 * page once scrolling stops.
 */
package com.bellaria.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以一组 View 为页的 ViewPager。循环模式下调用者在首尾各多放一张复制页
 * (末页的复制在最前，首页的复制在最后)，停在复制页上时跳到对应的真实页。
 */
public class ViewPagerExt extends android.support.v4.view.ViewPager {

	private List<View> views;
	private boolean circular;

	public ViewPagerExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewItems(final List<View> views, boolean circular) {
		this.views = views;
		this.circular = circular;
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same View object is added, so it must not already have another parent when
				// the pager asks for it.
				View view = views.get(position);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		setOnPageChangeListener(new ViewPageChangeListener());
	}

	/** 真实页数，循环模式不算首尾两张复制页 */
	public int getPageCount() {
		// With 5 views in circular mode there are 3 real pages. This relies on views, which
		// setViewItems sets.
		return circular ? views.size() - 2 : views.size();
	}

	public class ViewPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// 循环模式：滑动停下时若在复制页上，无动画跳到它复制的真实页
			if (circular && state == SCROLL_STATE_IDLE) {
				// With views [C', A, B, C, A'], last is 4. Stopping on 0 jumps to 3 (C), and
				// stopping on 4 jumps to 1 (A).
				int last = views.size() - 1;
				if (getCurrentItem() == 0) {
					setCurrentItem(last - 1, false);
				} else if (getCurrentItem() == last) {
					setCurrentItem(1, false);
				}
			}
		}
	}
}
