/*
 * Slides a view up or down by its own height over 250 ms. It makes the view visible before it
 * slides in, and hides it only after it has slid out.
 */
package com.welvirix.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class CommonAnimation {

	private static final long DURATION_MS = 250;

	/** Slides the view up from the bottom edge into sight (show), or down out of sight. */
	public static void popPushBottomView(final View view, boolean show) {
		// The Y values are fractions of the view's height: 1 is one full height below its place,
		// and 0 is in place.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, show ? 1 : 0,
				Animation.RELATIVE_TO_SELF, show ? 0 : 1);
		anim.setDuration(DURATION_MS);
		if (show) {
			// The view must be visible first, or the slide-in would not be drawn.
			view.setVisibility(View.VISIBLE);
		} else {
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Setting GONE waits for the end of the animation, so the slide-out stays
					// visible while it runs.
					view.setVisibility(View.GONE);
				}
			});
		}
		view.startAnimation(anim);
	}
}
