package com.welvirix.bar;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dalveren.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.uihelper.DefaultListAsyncHelper;
import com.welvirix.uihelper.ListAsyncHelper;
import com.welvirix.view.component.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A pull-to-refresh list that loads its rows in pages. The subclass loads a page in
 * absLoadData(offset) and hands it back through onFetchData; offset 0 replaces the rows, any other
 * offset appends them. Pulling down refreshes, and reaching the end loads the next page while
 * fewer rows are shown than the total the last reply gave.
 */
public abstract class ListBar<T> {

	private final FrameLayout mContentView;
	private final PullToRefreshListView mListView;
	private BaseFunctionAdapter<T> mAdapter;
	private final List<BaseFunctionAdapter.OnGetViewListener> mPendingHeaders = new ArrayList<BaseFunctionAdapter.OnGetViewListener>();
	private ListAsyncHelper mAsyncHelper;
	private boolean mLoading = false;

	public ListBar(Context context) {
		this(context, ListView.CHOICE_MODE_NONE);
	}

	/** mode: the ListView choice mode (0 = none). */
	public ListBar(Context context, int mode) {
		mContentView = new FrameLayout(context);
		mListView = new PullToRefreshListView(context);
		mListView.getRefreshableView().setChoiceMode(mode);
		mContentView.addView(mListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		putAsyncHelper(new DefaultListAsyncHelper(context, R.string.loading));

		mListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshAllData();
			}
		});
		mListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (visible > 0 && first + visible >= total) {
					requestMoreData();
				}
			}
		});
	}

	protected abstract void absLoadData(int offset);

	public PullToRefreshListView getLv_list() {
		return mListView;
	}

	public View getContentView() {
		return mContentView;
	}

	public void setListAdapter(BaseFunctionAdapter<T> adapter) {
		mAdapter = adapter;
		for (BaseFunctionAdapter.OnGetViewListener header : mPendingHeaders) {
			adapter.addHeaderView(header);
		}
		mPendingHeaders.clear();
		mListView.getRefreshableView().setAdapter(adapter);
	}

	/** A row above the data rows, drawn by the callback. */
	public void addHeaderView(BaseFunctionAdapter.OnGetViewListener listener) {
		if (mAdapter == null) {
			mPendingHeaders.add(listener);
		} else {
			mAdapter.addHeaderView(listener);
		}
	}

	/** Replaces the loading/empty hint shown over the list. */
	public void setAsyncHelper(ListAsyncHelper helper) {
		putAsyncHelper(helper);
	}

	private void putAsyncHelper(ListAsyncHelper helper) {
		if (mAsyncHelper != null) {
			mContentView.removeView(mAsyncHelper.getView());
		}
		mAsyncHelper = helper;
		mContentView.addView(helper.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Loads the first page, with the loading hint while the list is empty. */
	public void initData() {
		load(0);
	}

	public void refreshAllData() {
		refreshAllData(true);
	}

	/** Reloads from the first page; showProgress shows the pull-to-refresh spinner meanwhile. */
	public void refreshAllData(boolean showProgress) {
		if (showProgress) {
			mListView.setRefreshing(true);
		}
		load(0);
	}

	/** Loads the next page, unless a load is under way or all rows are shown. */
	public void requestMoreData() {
		if (mLoading || mAdapter == null || !mAdapter.hasMore()) {
			return;
		}
		load(getListData().size());
	}

	private void load(int offset) {
		mLoading = true;
		mAsyncHelper.onLoadStart(getListData().size());
		absLoadData(offset);
	}

	/**
	 * The reply to absLoadData. code 1 is success; total is the number of rows there are in all,
	 * which tells whether a next page exists.
	 */
	public void onFetchData(int code, List<T> list, int offset, int total, Object extra) {
		mLoading = false;
		mListView.setRefreshing(false);
		if (code == 1 && mAdapter != null) {
			List<T> data = offset == 0 ? new ArrayList<T>() : new ArrayList<T>(mAdapter.getListData());
			if (list != null) {
				data.addAll(list);
			}
			mAdapter.setListData(data);
			mAdapter.setHasMore(data.size() < total);
			mAdapter.notifyDataSetChanged();
		}
		mAsyncHelper.onLoadDone(code, getListData().size());
	}

	public void notifyDataSetChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void removeData(T item) {
		if (mAdapter != null && mAdapter.getListData().remove(item)) {
			mAdapter.notifyDataSetChanged();
			mAsyncHelper.onLoadDone(1, getListData().size());
		}
	}

	public List<T> getListData() {
		return mAdapter == null ? new ArrayList<T>() : mAdapter.getListData();
	}
}
