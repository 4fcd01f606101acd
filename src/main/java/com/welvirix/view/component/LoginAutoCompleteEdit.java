package com.welvirix.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The user-name field of the login screen; it suggests the names signed in before.
 */
public class LoginAutoCompleteEdit extends AutoCompleteTextView {

	public LoginAutoCompleteEdit(Context context) {
		super(context);
	}

	public LoginAutoCompleteEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginAutoCompleteEdit(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
