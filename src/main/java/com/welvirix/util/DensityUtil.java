/*
 * Converts density-independent sizes to pixels with the display's density factor.
 */
package com.welvirix.util;

import android.content.Context;

public class DensityUtil {

	/** dp to pixels, rounded. */
	public static int dip2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds the result: 3dp at density 1.5 gives 4.5, then
		// 5.0, then 5.
		return (int) (dp * scale + 0.5f);
	}
}
