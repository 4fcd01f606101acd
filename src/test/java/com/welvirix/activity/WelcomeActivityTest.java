/*
 * Verifies the splash screen. It shows the version and starts nothing at first. After one second
 * of main-looper time it starts MainActivity, passing on a post id taken from a driftcloud link.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.CloudTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class WelcomeActivityTest extends CloudTestBase {

	/** Starts the splash and returns what it opens one second later. */
	private Intent next(Intent launch, String version) {
		WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		if (version != null) {
			assertEquals(version, ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
		}
		// Nothing may start before the delay; peek leaves the queue intact, so the later
		// getNextStartedActivity still sees the first start.
		assertNull(shadowOf(a).peekNextStartedActivity());
		// Advances the main looper's clock by exactly one second, running the delayed start
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void showsVersionThenOpensMain() {
		assertNull(next(new Intent(), "v1.0").getStringExtra("EXTRA_POST_ID"));
	}

	@Test
	public void postLinkHandsThePostIdToMain() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("driftcloud://42"));
		assertEquals("42", next(link, null).getStringExtra("EXTRA_POST_ID"));
	}
}
