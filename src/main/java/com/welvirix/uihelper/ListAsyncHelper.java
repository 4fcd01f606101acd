package com.welvirix.uihelper;

import android.view.View;

/**
 * The hint a list shows over itself while it loads, and when it is empty or failed to load.
 */
public interface ListAsyncHelper {

	/** The hint view; the list places it over its rows. */
	public View getView();

	/** A load begins; count is the number of rows already shown. */
	public void onLoadStart(int count);

	/** A load ended with the given result code (1 = success); count is the rows now shown. */
	public void onLoadDone(int code, int count);
}
