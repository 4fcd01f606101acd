package com.welvirix.bar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;

/**
 * The title row shared by the screens: a left button (back arrow by default), the title, a
 * container for a screen's own widget, a right button, an optional upload icon and a progress
 * spinner. Clicks go to the runner: 0 left, 1 title, 2 right, 3 upload icon.
 */
public class TitleBar {

	public static interface TitleFunctionRunner {
		public void clickFunc(View v, int button);
	}

	public static interface OptionTitleFunctionRunner {
		public void clickOption(View v, int option);
	}

	private Activity mActivity;
	private View mRoot;
	private ViewGroup ll_left, ll_right, rl_upload;
	private ImageView iv_left, iv_right;
	private TextView tv_left, tv_right, tv_title;
	private RelativeLayout rl_fun_container;
	private ProgressBar pb_title;
	private TitleFunctionRunner mRunner;
	private boolean mTitleClickable = true;

	public TitleBar(Activity activity) {
		mActivity = activity;
		// inflated against a parent so that the layout's 48dp height is kept
		mRoot = LayoutInflater.from(activity).inflate(R.layout.bar_title, new FrameLayout(activity), false);
		ll_left = (ViewGroup) mRoot.findViewById(R.id.ll_title_left);
		ll_right = (ViewGroup) mRoot.findViewById(R.id.ll_title_right);
		rl_upload = (ViewGroup) mRoot.findViewById(R.id.rl_upload);
		iv_left = (ImageView) mRoot.findViewById(R.id.iv_title_left);
		iv_right = (ImageView) mRoot.findViewById(R.id.iv_title_right);
		tv_left = (TextView) mRoot.findViewById(R.id.tv_title_left);
		tv_right = (TextView) mRoot.findViewById(R.id.tv_title_right);
		tv_title = (TextView) mRoot.findViewById(R.id.tv_title_text);
		rl_fun_container = (RelativeLayout) mRoot.findViewById(R.id.rl_title_fun_container);
		pb_title = (ProgressBar) mRoot.findViewById(R.id.pb_title);

		ll_left.setOnClickListener(new Click(0));
		tv_title.setOnClickListener(new Click(1));
		ll_right.setOnClickListener(new Click(2));
		rl_upload.setOnClickListener(new Click(3));
	}

	private class Click implements View.OnClickListener {
		private final int button;

		Click(int button) {
			this.button = button;
		}

		@Override
		public void onClick(View v) {
			if (mRunner == null || (button == 1 && !mTitleClickable)) {
				return;
			}
			mRunner.clickFunc(v, button);
		}
	}

	/** Adds the bar as the first child of the parent, full width, 48dp high. */
	public void attachTitleBar(ViewGroup parent) {
		parent.addView(mRoot, 0);
	}

	public void setTitleBarRunner(TitleFunctionRunner runner) {
		mRunner = runner;
	}

	public void setTitle(int titleRes) {
		setTitle(titleRes, true);
	}

	/** clickable false: taps on the title are not passed to the runner. */
	public void setTitle(int titleRes, boolean clickable) {
		tv_title.setText(titleRes);
		mTitleClickable = clickable;
	}

	public void setTitle(String title) {
		tv_title.setText(title);
		mTitleClickable = true;
	}

	/** A drawable or colour resource; -1 hides the icon. */
	public void setLeftIconRes(int res) {
		setIcon(iv_left, res);
	}

	/** A drawable or colour resource; -1 hides the icon. */
	public void setRightIconRes(int res) {
		setIcon(iv_right, res);
	}

	public void setRightImageRes(int res) {
		setIcon(iv_right, res);
	}

	private void setIcon(ImageView iv, int res) {
		if (res == -1) {
			iv.setVisibility(View.GONE);
		} else {
			iv.setImageResource(res);
			iv.setVisibility(View.VISIBLE);
		}
	}

	/** -1 as text hides the left text; -1 as colour keeps the current colour. */
	public void setLefttext(int str, int color) {
		setText(tv_left, str, color, -1);
	}

	public void setRightText(int str) {
		setText(tv_right, str, -1, -1);
	}

	public void setRightText(int str, int bgColor) {
		setText(tv_right, str, -1, bgColor);
	}

	public void setRightText(int str, int textColor, int bgColor) {
		setText(tv_right, str, textColor, bgColor);
	}

	private void setText(TextView tv, int str, int textColor, int bgColor) {
		if (str == -1) {
			tv.setVisibility(View.GONE);
			return;
		}
		tv.setText(str);
		if (textColor != -1) {
			tv.setTextColor(mActivity.getResources().getColor(textColor));
		}
		if (bgColor != -1) {
			tv.setBackgroundResource(bgColor);
		}
		tv.setVisibility(View.VISIBLE);
	}

	public void setTitleBarBgColor(int colorRes) {
		mRoot.setBackgroundResource(colorRes);
	}

	/** The centre container for a screen's own widget (a RelativeLayout). */
	public View getBar_fun_container() {
		return rl_fun_container;
	}

	public void showUploadIcon() {
		rl_upload.setVisibility(View.VISIBLE);
	}

	public void showProgressBar() {
		pb_title.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		pb_title.setVisibility(View.GONE);
	}
}
