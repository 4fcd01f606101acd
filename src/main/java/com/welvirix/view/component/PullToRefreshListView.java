/*
 * Builds its only child, a full-size ListView, in the constructor. Callers reach it through
 * getRefreshableView, while the refresh gesture and spinner belong to the SwipeRefreshLayout
 * itself.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

/**
 * A ListView inside a pull-to-refresh layout.
 */
public class PullToRefreshListView extends SwipeRefreshLayout {

	private final ListView mListView;

	public PullToRefreshListView(Context context) {
		super(context);
		mListView = new ListView(context);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ListView getRefreshableView() {
		return mListView;
	}
}
