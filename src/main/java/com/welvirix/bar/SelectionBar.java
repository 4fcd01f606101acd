package com.welvirix.bar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.ListEditController;
import com.welvirix.util.CommonAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * The bar shown at the bottom of a list in selection mode: the number of selected files, a close
 * button and a row of actions. A tap on an action goes to the runner with the action's id.
 */
public class SelectionBar {

	public static interface TitleFunctionRunner {
		public void clickFunc(View v, int id);
	}

	protected final Activity mActivity;
	private final ListEditController mEditCtrl;
	protected final View mView;
	private final ViewGroup ll_actions;
	private final TextView tv_count;
	private final List<View> mActions = new ArrayList<View>();
	private final List<Integer> mFlags = new ArrayList<Integer>();
	protected TitleFunctionRunner mRunner;
	private boolean mShown;

	public SelectionBar(Activity activity, ListEditController editCtrl) {
		mActivity = activity;
		mEditCtrl = editCtrl;
		mView = LayoutInflater.from(activity).inflate(R.layout.bar_selection, null);
		ll_actions = (ViewGroup) mView.findViewById(R.id.ll_selection_actions);
		tv_count = (TextView) mView.findViewById(R.id.tv_selection_count);
		mView.findViewById(R.id.tv_selection_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	/**
	 * flag: 1 the action needs one or more selected files; 0 or 2 it needs exactly one (rename,
	 * edit).
	 */
	public void addAction(int iconRes, int labelRes, final int id, int flag) {
		View item = LayoutInflater.from(mActivity).inflate(R.layout.item_selection_action, ll_actions, false);
		((ImageView) item.findViewById(R.id.iv_action_icon)).setImageResource(iconRes);
		((TextView) item.findViewById(R.id.tv_action_label)).setText(labelRes);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRunner != null) {
					mRunner.clickFunc(v, id);
				}
			}
		});
		ll_actions.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		mActions.add(item);
		mFlags.add(flag);
	}

	public void setTitleBarRunner(TitleFunctionRunner runner) {
		mRunner = runner;
	}

	/** Shows the bar at the bottom of the parent. */
	public void attachView(ViewGroup parent) {
		ViewGroup.LayoutParams lp;
		if (parent instanceof RelativeLayout) {
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp = rlp;
		} else {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		parent.addView(mView, lp);
		mShown = true;
		setSelectedNum(0);
		CommonAnimation.popPushBottomView(mView, true);
	}

	/** Shows the count and enables the actions that fit it. */
	public void setSelectedNum(int num) {
		tv_count.setText(mActivity.getString(R.string.selected_count, num));
		for (int i = 0; i < mActions.size(); i++) {
			boolean enabled = mFlags.get(i) == 1 ? num > 0 : num == 1;
			mActions.get(i).setEnabled(enabled);
		}
	}

	public boolean isShown() {
		return mShown;
	}

	/** Removes the bar and ends the list's selection mode. */
	public void close() {
		if (!mShown) {
			return;
		}
		mShown = false;
		((ViewGroup) mView.getParent()).removeView(mView);
		mEditCtrl.onEditionBarClosed();
	}
}
