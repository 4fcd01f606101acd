package com.welvirix.uihelper;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalveren.lib.R;

/**
 * A spinner with a text in the middle of an empty list: the given text while loading, then
 * "empty" or "failed" when nothing could be shown. Hidden while the list has rows.
 */
public class DefaultListAsyncHelper implements ListAsyncHelper {

	private final LinearLayout mView;
	private final ProgressBar mProgress;
	private final TextView mText;
	private final int mLoadingStr;

	public DefaultListAsyncHelper(Context context, int loadingStrRes) {
		mLoadingStr = loadingStrRes;
		mView = new LinearLayout(context);
		mView.setOrientation(LinearLayout.VERTICAL);
		mView.setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context);
		mText = new TextView(context);
		mText.setGravity(Gravity.CENTER);
		mText.setTextColor(context.getResources().getColor(R.color.gray_hint_text));
		mView.addView(mProgress);
		mView.addView(mText);
		mView.setVisibility(View.GONE);
	}

	@Override
	public View getView() {
		return mView;
	}

	@Override
	public void onLoadStart(int count) {
		if (count > 0) {
			mView.setVisibility(View.GONE);
			return;
		}
		mProgress.setVisibility(View.VISIBLE);
		mText.setText(mLoadingStr);
		mView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadDone(int code, int count) {
		if (count > 0) {
			mView.setVisibility(View.GONE);
			return;
		}
		mProgress.setVisibility(View.GONE);
		mText.setText(code == 1 ? R.string.list_empty : R.string.loading_fail);
		mView.setVisibility(View.VISIBLE);
	}
}
