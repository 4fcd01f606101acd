package com.welvirix.view.component;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Watches a layout's touches for a horizontal pull to the right. It takes over the gesture once
 * the finger moves right more than sideways, and reports direction 1 when the finger is lifted
 * past a third of the layout's width.
 */
class PullToFlyDetector {

	private final View mView;
	private final int mTouchSlop;
	private PullToFlyListener mListener;
	private float mDownX, mDownY;
	private boolean mDragging;

	PullToFlyDetector(View view) {
		mView = view;
		mTouchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
	}

	void setListener(PullToFlyListener listener) {
		mListener = listener;
	}

	/** For onInterceptTouchEvent: true once a pull to the right has begun. */
	boolean onIntercept(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			float dy = Math.abs(ev.getY() - mDownY);
			if (mListener != null && dx > mTouchSlop && dx > 2 * dy) {
				mDragging = true;
			}
			break;
		default:
			break;
		}
		return mDragging;
	}

	/** For onTouchEvent: true while this detector handles the gesture. */
	boolean onTouch(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			onIntercept(ev);
			return mListener != null;
		}
		if (action == MotionEvent.ACTION_MOVE && !mDragging) {
			onIntercept(ev);
		}
		if (action == MotionEvent.ACTION_UP && mDragging) {
			mDragging = false;
			if (ev.getX() - mDownX > mView.getWidth() / 3f) {
				mListener.onPullToFlylistener(1);
			}
			return true;
		}
		if (action == MotionEvent.ACTION_CANCEL) {
			mDragging = false;
		}
		return mDragging;
	}
}
