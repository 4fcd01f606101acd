package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;
import com.welvirix.bar.EditionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen viewer paging through files, with an EditionBar for the file shown. The subclass
 * makes each page (and adds it to the pager) and sets the bar's actions for the current file.
 * show() first, then playPhotos(). isModifiedData() tells whether a file was removed or replaced.
 */
public abstract class PhotoViewBaseDialog<T> extends Dialog {

	private final List<T> mItems = new ArrayList<T>();
	private final EditionBar mEditionBar;
	private ViewPager mPager;
	private boolean mModified;

	public PhotoViewBaseDialog(Activity activity) {
		super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mEditionBar = new EditionBar(activity);
	}

	/** Sets the bar's actions and runner for the file shown. */
	protected abstract void setMenuActions(EditionBar editionBar, T item);

	/** Makes the page of the file and adds it to the container. */
	protected abstract View instantiateItemView(ViewGroup container, T item);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_photo_view);
		mPager = (ViewPager) findViewById(R.id.vp_photos);
		((ViewGroup) findViewById(R.id.rl_photo_root)).addView(mEditionBar.getView(),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPager.setAdapter(mAdapter);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showMenu(position);
			}
		});
	}

	public void playPhotos(List<T> list, int startPos) {
		mItems.clear();
		mItems.addAll(list);
		mAdapter.notifyDataSetChanged();
		mPager.setCurrentItem(startPos, false);
		showMenu(startPos);
	}

	public boolean isModifiedData() {
		return mModified;
	}

	/** Drops the file's page; the viewer closes when none is left. */
	protected void removeItem(T item) {
		if (!mItems.remove(item)) {
			return;
		}
		mModified = true;
		if (mItems.isEmpty()) {
			dismiss();
			return;
		}
		mAdapter.notifyDataSetChanged();
		showMenu(mPager.getCurrentItem());
	}

	protected void replaceItem(T oldItem, T newItem) {
		int index = mItems.indexOf(oldItem);
		if (index < 0) {
			return;
		}
		mItems.set(index, newItem);
		mModified = true;
		mAdapter.notifyDataSetChanged();
		showMenu(mPager.getCurrentItem());
	}

	/** Shows or hides the bars. */
	protected void popPushMenu() {
		View bar = mEditionBar.getView();
		bar.setVisibility(bar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	private void showMenu(int position) {
		if (position >= 0 && position < mItems.size()) {
			setMenuActions(mEditionBar, mItems.get(position));
		}
	}

	private final PagerAdapter mAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return instantiateItemView(container, mItems.get(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// pages are made again after a file was removed or replaced
			return POSITION_NONE;
		}
	};
}
