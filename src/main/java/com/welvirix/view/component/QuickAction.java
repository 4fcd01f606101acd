/*
 * Builds a vertical list of TextViews inside a PopupWindow, one row per ActionItem, in the order
 * they were added. Each row's click handler captures its item and its index at the time of adding,
 * so rows and the ids they report are fixed once added. The listener is read when a row is tapped,
 * so it may be set before or after items are added.
 */
package com.welvirix.view.component;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalveren.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup menu below an anchor view listing ActionItems. A tap reports the item's position and
 * id, then closes the menu unless the item is sticky.
 */
public class QuickAction {

	public static interface OnActionItemClickListener {
		public void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final Activity mActivity;
	private final LinearLayout mList;
	private final PopupWindow mPopup;
	private final List<ActionItem> mItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mListener;

	public QuickAction(Activity activity) {
		mActivity = activity;
		mList = new LinearLayout(activity);
		mList.setOrientation(LinearLayout.VERTICAL);
		mList.setBackgroundResource(R.color.panel_bg);
		// The last argument makes the popup focusable, so it takes key input while shown.
		mPopup = new PopupWindow(mList, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopup.setOutsideTouchable(true);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mListener = listener;
	}

	public void addActionItem(final ActionItem item) {
		// The index before adding, so the first item is at 0.
		final int pos = mItems.size();
		mItems.add(item);
		TextView tv = new TextView(mActivity);
		// 12 dp in pixels: at density 2 that is 24 px of vertical padding and 48 px of horizontal
		// padding.
		int pad = (int) (12 * mActivity.getResources().getDisplayMetrics().density);
		tv.setPadding(2 * pad, pad, 2 * pad, pad);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextColor(mActivity.getResources().getColor(R.color.black_404040));
		tv.setText(item.getTitle());
		if (item.getIcon() != null) {
			tv.setCompoundDrawablePadding(pad);
			tv.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
		}
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before the dismiss, and a sticky item leaves the menu open
				// afterwards.
				if (mListener != null) {
					mListener.onItemClick(QuickAction.this, pos, item.getActionId());
				}
				if (!item.isSticky()) {
					mPopup.dismiss();
				}
			}
		});
		mList.addView(tv);
	}

	public void show(View anchor) {
		mPopup.showAsDropDown(anchor);
	}
}
