/*
 * Small working replacement for the ViewPagerIndicator library's PageIndicator interface, which
 * can't be had here: what a page indicator (CirclePageIndicatorB) implements.
 */
package viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	void setViewPager(ViewPager view);

	void setViewPager(ViewPager view, int initialPosition);

	void setCurrentItem(int item);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	void notifyDataSetChanged();
}
