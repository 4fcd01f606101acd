package com.welvirix.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalveren.lib.R;

/**
 * A panel at the bottom of the screen offering a download: the file name, a description and
 * confirm/cancel buttons. After confirming, setVisible swaps the buttons for a progress bar that
 * downLoadModule advances; it closes at 100 percent.
 */
public class BottomConfirmDialog {

	private final PopupWindow mPopup;
	private final View mParent;
	private final View ll_buttons, ll_progress;
	private final View tv_confirm, tv_cancel;
	private final ProgressBar pb_download;
	private final TextView tv_percent;

	public BottomConfirmDialog(Activity activity, String zipName, View parent, String desc) {
		mParent = parent;
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_bottom_confirm, null);
		((TextView) view.findViewById(R.id.tv_bottom_title)).setText(activity.getString(R.string.download_offer, zipName));
		((TextView) view.findViewById(R.id.tv_bottom_desc)).setText(desc);
		ll_buttons = view.findViewById(R.id.ll_bottom_buttons);
		ll_progress = view.findViewById(R.id.ll_bottom_progress);
		tv_confirm = view.findViewById(R.id.tv_bottom_confirm);
		tv_cancel = view.findViewById(R.id.tv_bottom_cancel);
		pb_download = (ProgressBar) view.findViewById(R.id.pb_bottom_download);
		tv_percent = (TextView) view.findViewById(R.id.tv_bottom_percent);
		mPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setOnConfirmListener(View.OnClickListener listener) {
		tv_confirm.setOnClickListener(listener);
	}

	public void setOnConcellListener(View.OnClickListener listener) {
		tv_cancel.setOnClickListener(listener);
	}

	/** Shows the progress view in place of the buttons. */
	public void setVisible() {
		ll_buttons.setVisibility(View.GONE);
		ll_progress.setVisibility(View.VISIBLE);
	}

	public void downLoadModule(int percent) {
		pb_download.setProgress(percent);
		tv_percent.setText(percent + "%");
		if (percent >= 100) {
			dismiss();
		}
	}

	public void show() {
		mPopup.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
	}

	public void dismiss() {
		mPopup.dismiss();
	}
}
