// Stand-in for the PhotoView widget: an ImageView showing its bitmap that zooms x2 and back on double tap.
package com.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {
	private final GestureDetector detector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			// Only double tap zooms here, scaling the whole view; the PhotoView library itself
			// also pinch-zooms and pans the image.
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (getScaleX() > 1f) {
					setScaleX(1f);
					setScaleY(1f);
				} else {
					setPivotX(e.getX());
					setPivotY(e.getY());
					setScaleX(2f);
					setScaleY(2f);
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
