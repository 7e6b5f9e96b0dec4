/*
 * Hand-drawn picker wheel. A GestureDetector turns drags into a pixel offset plus whole-item
 * steps, and flings into multi-item jumps. onDraw paints the items around currentItem, shifted by
 * that offset. setCurrentItem is the one path that clamps the index and notifies listeners.
 */
package com.brarito.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：以当前项为中心上下各画 visibleItems/2 项，拖动或甩动切换当前项，
 * 当前项改变时通知 OnWheelChangedListener。
 */
public class WheelView extends View {

	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();
	private int itemHeight;
	/** 拖动中未满一项的偏移(像素)，向下为正 */
	private float scrollingOffset;
	private GestureDetector gestureDetector;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		textPaint.setTextSize(18 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xFFCCCCCC);
		// 40dp converted to pixels; it sets the row spacing and, multiplied by visibleItems, the
		// preferred height.
		itemHeight = (int) (40 * density);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is positive when the finger moves up, so subtracting it makes the
				// offset grow on downward drags.
				scrollingOffset -= distanceY;
				// Each full itemHeight of offset moves one item. With itemHeight 120 and offset
				// 250, moved is 2, target is currentItem-2 and the offset drops to 10; after
				// clamping, only the steps actually taken are removed.
				int moved = (int) (scrollingOffset / itemHeight);
				int target = clamp(currentItem - moved);
				scrollingOffset -= (currentItem - target) * itemHeight;
				// 到头或到尾时不再拉动
				if ((target == 0 && scrollingOffset > 0) || (target == adapter.getItemsCount() - 1 && scrollingOffset < 0)) {
					scrollingOffset = 0;
				}
				setCurrentItem(target);
				invalidate();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// 按 0.25 秒内的滑动距离换算移动的项数
				scrollingOffset = 0;
				// Velocity is in px/s, so velocityY 2000 with itemHeight 100 moves 5 items toward
				// index 0, and the result is then clamped.
				setCurrentItem(currentItem - Math.round(velocityY * 0.25f / itemHeight));
				invalidate();
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
	}

	private int clamp(int index) {
		return Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCurrentItem(int index) {
		if (adapter != null) {
			// Without an adapter no clamping happens, so an index set early is kept as given.
			index = clamp(index);
		}
		// Listeners fire only on a real change and receive the old and new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height asks for visibleItems rows, but resolveSize lets an exact or smaller at-most
		// spec win.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int center = getHeight() / 2;
		// 当前项上下的分隔线
		canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, linePaint);
		canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, linePaint);
		if (adapter == null) {
			return;
		}
		// ascent is negative, so subtracting (descent+ascent)/2 moves the baseline down by half
		// the text height and centers the text vertically.
		float baseline = center + scrollingOffset - (textPaint.descent() + textPaint.ascent()) / 2;
		// One extra row on each side keeps partly scrolled-in items drawn; with 5 visible items,
		// offsets -3..3 are painted.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text != null) {
				textPaint.setColor(i == 0 ? 0xFF000000 : 0xFF999999);
				canvas.drawText(text, getWidth() / 2, baseline + i * itemHeight, textPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed even when there are no items, so views underneath do not receive
		// them.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		// 松手时把未满一项的偏移归零，停在当前项上
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			scrollingOffset = 0;
			invalidate();
		}
		return true;
	}
}
