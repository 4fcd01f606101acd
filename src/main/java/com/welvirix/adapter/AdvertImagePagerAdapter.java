/*
 * Supplies pager pages from a prebuilt list of ImageViews that match portal items, optionally
 * repeating them without end. getCount reports either the view count or Integer.MAX_VALUE, and
 * getView folds each position back into range with a modulo of the portal item count taken at
 * construction.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midenor.netdisk.model.PortalItem;

import java.util.ArrayList;

public class AdvertImagePagerAdapter extends RecyclingPagerAdapter {
	private ArrayList<PortalItem> mFlipperData;
	private ArrayList<ImageView> mViewList;
	private Context mContext;
	private int size;
	private boolean isInfiniteLoop;

	public AdvertImagePagerAdapter(Context context,
			ArrayList<PortalItem> portalData, ArrayList<ImageView> viewlist) {
		mContext = context;
		mFlipperData = portalData;
		mViewList = viewlist;
		// The item count is captured once, so later changes to the portal list do not change the
		// modulo.
		size = portalData.size();
		isInfiniteLoop = false;
	}
	
	public void setData(){
		
	}
	@Override
	public int getCount() {
		// Infinite loop 
		return isInfiniteLoop ? Integer.MAX_VALUE : mViewList.size();
	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// With 3 items, position 7 maps to 1, which lets the huge count of loop mode reuse the
		// same three views.
		return position % size;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		// The view list needs at least as many entries as the portal list, because both are
		// indexed with the same folded position.
		mViewList.get(getPosition(position)).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PortalItem item = mFlipperData.get(getPosition(position));
						if (item != null) {
						}
					}
				});
		return mViewList.get(getPosition(position));
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	public AdvertImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private static class ViewHolder {
		ImageView imageView;
	}
}
