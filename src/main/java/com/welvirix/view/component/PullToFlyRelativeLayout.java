/*
 * Hands both touch hooks to a PullToFlyDetector. The intercept hook lets it take a rightward drag
 * away from child views, and the touch hook lets it finish the gesture and call the listener.
 * Without a listener the detector never claims a gesture, and the layout behaves as a plain
 * RelativeLayout.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that reports a pull to the right (direction 1) to its PullToFlyListener.
 */
public class PullToFlyRelativeLayout extends RelativeLayout {

	private final PullToFlyDetector mDetector = new PullToFlyDetector(this);

	public PullToFlyRelativeLayout(Context context) {
		super(context);
	}

	public PullToFlyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPullToFlyListener(PullToFlyListener listener) {
		mDetector.setListener(listener);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once the detector claims the gesture, super is not asked.
		return mDetector.onIntercept(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mDetector.onTouch(ev) || super.onTouchEvent(ev);
	}
}
