package com.welvirix.uihelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A column of the latest incoming messages: each new view goes at the bottom, and the oldest is
 * dropped once more than MAX_VIEWS are shown.
 */
public class MessagQuenView extends LinearLayout {

	private static final int MAX_VIEWS = 4;

	public MessagQuenView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public MessagQuenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addNewView(View view) {
		addView(view);
		while (getChildCount() > MAX_VIEWS) {
			removeViewAt(0);
		}
	}
}
