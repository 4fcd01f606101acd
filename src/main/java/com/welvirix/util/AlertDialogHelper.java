/*
 * Builds and shows the app's dialogs in one call, from resource ids or plain text. The short hints
 * all go through showHint, which fills one layout, hides the icon when given -1 and dismisses
 * itself after HINT_MS unless it is already closed. Confirm, alert and input dialogs use the
 * platform AlertDialog builder. showCloudError turns a cloud result code into text through
 * getCloudErrorMessage and shows it as a failure hint.
 */
package com.welvirix.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.midenor.cloud.ctrl.CloudController;
import com.welvirix.uihelper.OnChangeTextListener;

/**
 * The app's dialogs: short hints with an icon that close by themselves, confirm and alert
 * dialogs, text input, and the message for a cloud error code.
 */
public class AlertDialogHelper {

	/** How long a hint stays up. */
	private static final long HINT_MS = 2000;

	/**
	 * No icon here: -1 tells showHint to hide the image view.
	 */
	public static void showWelvirixHintDialog(Context ctx, int msgRes) {
		showHint(ctx, -1, ctx.getString(msgRes));
	}

	public static void showWelvirixHintDialog(Context ctx, int iconRes, int msgRes) {
		showHint(ctx, iconRes, ctx.getString(msgRes));
	}

	public static void showWelvirixSuccessDialog(Context ctx, int msgRes) {
		showHint(ctx, R.drawable.p_icon_success, ctx.getString(msgRes));
	}

	public static void showWelvirixFailDialog(Context ctx, int msgRes) {
		showHint(ctx, R.drawable.p_icon_fail, ctx.getString(msgRes));
	}

	/** A success message that stays until OK is pressed. */
	public static void showWelvirixSuccessDialogWithConfirm(Context ctx, int msgRes) {
		new AlertDialog.Builder(ctx)
				.setIcon(R.drawable.p_icon_success)
				.setMessage(msgRes)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	private static void showHint(Context ctx, int iconRes, CharSequence msg) {
		// The custom layout must contain views with the two ids looked up below.
		final Dialog dlg = new Dialog(ctx, R.style.WelvirixDialog);
		dlg.setContentView(R.layout.dialog_welvirix_hint);
		ImageView icon = (ImageView) dlg.findViewById(R.id.iv_hint_icon);
		// -1 is the no-icon marker, so it cannot also be used as a real drawable id.
		if (iconRes == -1) {
			icon.setVisibility(View.GONE);
		} else {
			icon.setImageResource(iconRes);
		}
		TextView text = (TextView) dlg.findViewById(R.id.tv_hint_message);
		text.setText(msg);
		// A touch outside closes the hint before its two seconds are up.
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		// Posting on the message view runs the close on the UI thread once HINT_MS has passed.
		text.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips the dismiss when the hint was already closed, for example by a touch
				// outside.
				if (dlg.isShowing()) {
					dlg.dismiss();
				}
			}
		}, HINT_MS);
	}

	/** Title and message with OK (runs okListener) and Cancel. */
	public static void showConfirmDialog(Context ctx, int titleRes, int msgRes,
			DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(ctx)
				.setTitle(titleRes)
				.setMessage(msgRes)
				.setPositiveButton(android.R.string.ok, okListener)
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/** A null title shows none; a null cancel text shows "Cancel". */
	public static void showConfirmDialog(Context ctx, String title, String msg, String okText,
			DialogInterface.OnClickListener okListener, String cancelText,
			DialogInterface.OnClickListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setMessage(msg)
				.setPositiveButton(okText, okListener);
		// Leaving the title unset keeps the dialog free of a title area.
		if (title != null) {
			builder.setTitle(title);
		}
		// With no cancel text, the platform's own Cancel label is used; cancelListener is attached
		// in both cases.
		if (cancelText != null) {
			builder.setNegativeButton(cancelText, cancelListener);
		} else {
			builder.setNegativeButton(android.R.string.cancel, cancelListener);
		}
		builder.show();
	}

	/** Title and message with OK only; listener may be null. */
	public static void showAlertDialog(Context ctx, int titleRes, int msgRes,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(ctx)
				.setTitle(titleRes)
				.setMessage(msgRes)
				.setPositiveButton(android.R.string.ok, listener)
				.show();
	}

	/** An edit field holding text; OK hands the entered text to the listener. */
	public static void showInputDialog(Context ctx, int titleRes, int hintRes, String text,
			OnChangeTextListener listener) {
		// Fills in the defaults: an OK label and plain, unmasked input.
		showInputDialog(ctx, titleRes, hintRes, text, android.R.string.ok, false, listener);
	}

	public static void showInputDialog(Context ctx, int titleRes, int hintRes, String text,
			int okRes, boolean password, final OnChangeTextListener listener) {
		final EditText et = new EditText(ctx);
		et.setHint(hintRes);
		if (password) {
			// Masks the typed characters.
			et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		if (text != null) {
			et.setText(text);
			// Puts the cursor after the preset text, so typing appends to it; for "hello" the
			// cursor goes to index 5.
			et.setSelection(text.length());
		}
		new AlertDialog.Builder(ctx)
				.setTitle(titleRes)
				.setView(et)
				.setPositiveButton(okRes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reads the field only when OK is pressed, so the listener gets the edited
						// text rather than the preset one; Cancel calls nothing.
						listener.onChangeText(et.getText().toString());
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/** A fail hint naming what the cloud error code means. */
	public static void showCloudError(Context ctx, int code) {
		showHint(ctx, R.drawable.p_icon_fail, getCloudErrorMessage(ctx, code));
	}

	private static String getCloudErrorMessage(Context ctx, int code) {
		// Known codes get their own string. Any other code is put into the generic cloud_error
		// string as a format argument, so the number itself is shown.
		switch (code) {
		case CloudController.ERR_NETWORK:
			return ctx.getString(R.string.network_error);
		case -10000010:
			return ctx.getString(R.string.wrong_password);
		case -10000012:
			return ctx.getString(R.string.user_not_register);
		case -10000019:
			return ctx.getString(R.string.email_not_register);
		case -30000032:
			return ctx.getString(R.string.credit_is_insufficient);
		default:
			return ctx.getString(R.string.cloud_error, code);
		}
	}
}
