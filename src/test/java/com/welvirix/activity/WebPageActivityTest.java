/*
 * Checks that the two web-page activities load the URL passed in their launch Intent into the
 * wv_page WebView. The URL is read back through the WebView shadow's last loaded URL.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dalveren.lib.R;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.welvirix.CloudTestBase;
import com.welvirix.app.WelvirixApp;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebPageActivityTest extends CloudTestBase {

	private static String shownUrl(Class<? extends Activity> cls, Intent intent) {
		// The activity is built and run through setup, so its WebView has already been asked to
		// load its page when the shadow is read.
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		return shadowOf((WebView) a.findViewById(R.id.wv_page)).getLastLoadedUrl();
	}

	@Test
	public void showsTheLinkedPage() {
		String url = "http://" + server.host() + "/share/openlink/post/id/1";
		assertEquals(url, shownUrl(WebPageActivity.class, new Intent().putExtra("EXTRA_URL", url)));
	}

	@Test
	public void showsTheThirdPartySignInPage() throws Exception {
		final String[] url = new String[1];
		// The sign-in URL comes from the netdisk controller's third-party login request for
		// twitter and arrives in a callback, so it is awaited first.
		WelvirixApp.getInstance().getNetdiskController().getThirdPartyLoginView("twitter",
				new NetDiskController.OnThirdPartyResListener() {
					@Override
					public void OnThirdPartyRes(String u) {
						url[0] = u;
					}
				});
		await(() -> url[0] != null);
		// ThirdPartyLoginActivity takes its URL under the TPurl extra rather than EXTRA_URL.
		assertEquals(url[0], shownUrl(ThirdPartyLoginActivity.class, new Intent().putExtra("TPurl", url[0])));
	}
}
