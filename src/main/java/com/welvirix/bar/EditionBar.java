package com.welvirix.bar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.util.StringUtil2;

/**
 * The bars over a file viewer: back and a right-top button above, the current file's name and
 * size and a row of actions below. Taps go to the runner with the current object; a tap on the
 * name is the action R.id.tv_bottom_content_title.
 */
public class EditionBar {

	public interface EditionFunctionRunner {
		public void clickFunc(View v, int actionId, Object curObj);

		public void clickBack(View v);

		public void clickRightTopButton(View v, Object curObj);
	}

	private final Activity mActivity;
	private final View mView;
	private final ViewGroup ll_actions;
	private final TextView tv_title;
	private final TextView tv_size;
	private EditionFunctionRunner mRunner;
	private Object mCurObj;

	public EditionBar(Activity activity) {
		mActivity = activity;
		mView = LayoutInflater.from(activity).inflate(R.layout.bar_edition, null);
		ll_actions = (ViewGroup) mView.findViewById(R.id.ll_edition_actions);
		tv_title = (TextView) mView.findViewById(R.id.tv_bottom_content_title);
		tv_size = (TextView) mView.findViewById(R.id.tv_edition_size);
		tv_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRunner != null) {
					mRunner.clickFunc(v, R.id.tv_bottom_content_title, mCurObj);
				}
			}
		});
		mView.findViewById(R.id.iv_edition_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRunner != null) {
					mRunner.clickBack(v);
				}
			}
		});
		mView.findViewById(R.id.iv_edition_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRunner != null) {
					mRunner.clickRightTopButton(v, mCurObj);
				}
			}
		});
	}

	/** Removes the actions; the current object stays. */
	public void resetActions() {
		ll_actions.removeAllViews();
	}

	public void setCurObj(Object obj) {
		mCurObj = obj;
	}

	public void addAction(int iconRes, int labelRes, final int id) {
		View item = LayoutInflater.from(mActivity).inflate(R.layout.item_selection_action, ll_actions, false);
		((ImageView) item.findViewById(R.id.iv_action_icon)).setImageResource(iconRes);
		((TextView) item.findViewById(R.id.tv_action_label)).setText(labelRes);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRunner != null) {
					mRunner.clickFunc(v, id, mCurObj);
				}
			}
		});
		ll_actions.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	public void setFuncRunner(EditionFunctionRunner runner) {
		mRunner = runner;
	}

	/** ext without the dot; an empty ext shows the name alone. */
	public void setObjInfo(String name, String ext, long size) {
		tv_title.setText(ext == null || ext.isEmpty() ? name : name + "." + ext);
		tv_size.setText(StringUtil2.getSizeStr(size));
	}

	public View getView() {
		return mView;
	}
}
