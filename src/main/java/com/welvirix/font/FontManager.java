package com.welvirix.font;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Applies the app's font to every TextView of a screen or view tree, keeping each view's
 * bold/italic style. The app ships no font file, so the font is the system default.
 */
public class FontManager {

	private static final Typeface APP_FONT = Typeface.DEFAULT;

	public static void changeFonts(Activity activity) {
		changeFonts(activity.getWindow().getDecorView());
	}

	public static void changeFonts(View root) {
		if (root instanceof TextView) {
			TextView tv = (TextView) root;
			Typeface old = tv.getTypeface();
			tv.setTypeface(APP_FONT, old == null ? Typeface.NORMAL : old.getStyle());
		} else if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				changeFonts(group.getChildAt(i));
			}
		}
	}
}
