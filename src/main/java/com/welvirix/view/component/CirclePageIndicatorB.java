/*
 * Draws its dots from the page count of the attached ViewPager's adapter and from mCurrentPage.
 * mCurrentPage follows the pager through onPageSelected and setCurrentItem. setViewPager must come
 * before setCurrentItem, because setCurrentItem calls the pager directly. All three page callbacks
 * are passed on to the listener given to setOnPageChangeListener, since the indicator itself is
 * the listener registered on the pager.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import viewpagerindicator.PageIndicator;

/**
 * A row of dots under a ViewPager, one per page, the current page's dot filled.
 */
public class CirclePageIndicatorB extends View implements PageIndicator {

	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicatorB(Context context) {
		this(context, null);
	}

	public CirclePageIndicatorB(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFillPaint.setColor(Color.WHITE);
		mStrokePaint.setColor(Color.WHITE);
		mStrokePaint.setStyle(Paint.Style.STROKE);
	}

	private int getPageCount() {
		// Without a pager or an adapter the count is 0 and onDraw draws nothing.
		return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		// Worked example: height 20 gives radius 5 and step 15, a dot of diameter 10 plus a gap of
		// 5. Three dots in width 100 start at (100 - 30) / 2 = 35, so the centres are 35, 50 and
		// 65.
		float radius = getHeight() / 4f;
		float step = radius * 3;
		float left = (getWidth() - step * (count - 1)) / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			// The modulo keeps a page index beyond the count on a dot: page 7 of 3 fills dot 1.
			canvas.drawCircle(left + i * step, cy, radius, i == mCurrentPage % count ? mFillPaint : mStrokePaint);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Unhooks the previous pager so it stops moving this indicator.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		// The view passed in must not be null.
		mViewPager.addOnPageChangeListener(this);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		// Set here as well, so the filled dot moves even if the pager reports no page selection
		// for this call.
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// Only a redraw is needed, because onDraw reads the page count afresh.
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
