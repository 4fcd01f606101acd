/*
 * Maps adapter positions onto three parts. For h headers and n data rows, positions 0 to h-1 are
 * header callbacks, h to h+n-1 are data rows, and h+n is the loading-more row. That last row
 * exists only while hasMore is set and a loading-more view is given. Subclasses supply only
 * getItemView, which gets the row's data and its index within the data list.
 */
package com.welvirix.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that holds its rows and draws each through getItemView. Header rows drawn by
 * callbacks come first; a loading-more row comes last while more data exists.
 */
public abstract class BaseFunctionAdapter<T> extends BaseAdapter {

	public static interface OnGetViewListener {
		public View onGetView(int position, View convertView, ViewGroup parent);
	}

	private static final int TYPE_DATA = 0;
	private static final int TYPE_LOADING_MORE = 1;

	private List<T> mData = new ArrayList<T>();
	private List<OnGetViewListener> mHeaders = new ArrayList<OnGetViewListener>();
	private OnGetViewListener mLoadingMoreView;
	private boolean mHasMore = false;

	/**
	 * getView passes the index in the data list, not the adapter position, and always passes null
	 * as the indexer.
	 */
	public abstract View getItemView(View convertView, ViewGroup parent, T data,
			FastScrollSectionIndexer indexer, int position);

	public void setLoadingMoreView(OnGetViewListener listener) {
		mLoadingMoreView = listener;
	}

	public void addHeaderView(OnGetViewListener listener) {
		mHeaders.add(listener);
		notifyDataSetChanged();
	}

	/** Shows the loading-more row (if one is set) while true. */
	public void setHasMore(boolean hasMore) {
		// The row count changes only on the next notifyDataSetChanged; this setter does not
		// notify.
		mHasMore = hasMore;
	}

	public boolean hasMore() {
		return mHasMore;
	}

	public void setListData(List<T> data) {
		// A null list becomes an empty one. The given list is kept by reference and not copied,
		// and nothing is notified here, so callers must call notifyDataSetChanged themselves.
		mData = data == null ? new ArrayList<T>() : data;
	}

	public List<T> getListData() {
		return mData;
	}

	private boolean showsLoadingMore() {
		return mHasMore && mLoadingMoreView != null;
	}

	@Override
	public int getCount() {
		// Example: 2 headers and 5 rows, with hasMore set and a loading view present, give 8.
		// Without a loading view the count is 7.
		return mHeaders.size() + mData.size() + (showsLoadingMore() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		// Header and loading-more positions have no data object and return null.
		int index = position - mHeaders.size();
		if (index >= 0 && index < mData.size()) {
			return mData.get(index);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// The two recycled types are data rows and the loading-more row. Headers return
		// ITEM_VIEW_TYPE_IGNORE, so their views are never handed to another type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position < mHeaders.size()) {
			// header views are kept by their callbacks, not recycled
			return AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}
		if (position - mHeaders.size() < mData.size()) {
			return TYPE_DATA;
		}
		return TYPE_LOADING_MORE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < mHeaders.size()) {
			return mHeaders.get(position).onGetView(position, convertView, parent);
		}
		int index = position - mHeaders.size();
		if (index < mData.size()) {
			return getItemView(convertView, parent, mData.get(index), null, index);
		}
		// Reached only when showsLoadingMore is true, because only then does getCount include this
		// position.
		return mLoadingMoreView.onGetView(position, convertView, parent);
	}
}
