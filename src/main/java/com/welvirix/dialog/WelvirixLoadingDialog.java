package com.welvirix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dalveren.lib.R;

/**
 * A small dialog with a spinner and a message.
 */
public class WelvirixLoadingDialog extends Dialog {

	private TextView tv_message;

	public WelvirixLoadingDialog(Context context, int msgRes) {
		this(context, msgRes, true);
	}

	public WelvirixLoadingDialog(Context context, int msgRes, boolean cancelable) {
		super(context, R.style.WelvirixDialog);
		setContentView(R.layout.dialog_welvirix_loading);
		tv_message = (TextView) findViewById(R.id.tv_loading_message);
		tv_message.setText(msgRes);
		setCancelable(cancelable);
	}

	public void setMessage(String msg) {
		tv_message.setText(msg);
	}
}
