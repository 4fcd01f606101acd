package com.welvirix.uihelper;

import android.app.Activity;

import com.dalveren.lib.R;

/**
 * The loading / empty / failed hint over a netdisk file list.
 */
public class NetdiskFileSelectListAsyncHelper extends DefaultListAsyncHelper {

	public NetdiskFileSelectListAsyncHelper(Activity activity) {
		super(activity, R.string.loading);
	}
}
