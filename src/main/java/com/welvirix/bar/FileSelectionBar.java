package com.welvirix.bar;

import android.app.Activity;
import android.view.ViewGroup;

import com.welvirix.adapter.ListEditController;

/**
 * The selection bar of the library tabs: it also tells its runner when it opens (-1) and closes
 * (-2), so the host screen can follow selection mode.
 */
public class FileSelectionBar extends SelectionBar {

	public FileSelectionBar(Activity activity, ListEditController editCtrl) {
		super(activity, editCtrl);
	}

	@Override
	public void attachView(ViewGroup parent) {
		super.attachView(parent);
		if (mRunner != null) {
			mRunner.clickFunc(mView, -1);
		}
	}

	@Override
	public void close() {
		if (!isShown()) {
			return;
		}
		super.close();
		if (mRunner != null) {
			mRunner.clickFunc(mView, -2);
		}
	}
}
