/*
 * Checks that ImageLoader puts decoded images into an ImageView from a local file and from an HTTP
 * URL, and that a URL image is also written to GoproDrawableFileCache under its key. Test images
 * are made as PNG bytes by png, and awaitBitmap drives the Robolectric main looper until the view
 * holds a BitmapDrawable, because loading finishes off the main thread and posts its result back
 * to it.
 */
package com.midenor.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Encodes a blank bitmap of the given size as PNG, so a test can check the decoded width or
	 * height against w and h.
	 */
	private static byte[] png(int w, int h) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static Bitmap awaitBitmap(ImageView iv) throws Exception {
		// Polls for up to 10 seconds, idling the main looper in each 10 ms round so posted results
		// reach the view; it fails with an AssertionError on timeout.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (iv.getDrawable() instanceof BitmapDrawable) {
				return ((BitmapDrawable) iv.getDrawable()).getBitmap();
			}
		}
		throw new AssertionError("no bitmap");
	}

	@Test
	public void loadsLocalImageFileIntoView() throws Exception {
		File f = new File(app.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(f);
		out.write(png(8, 6));
		out.close();
		ImageView iv = new ImageView(app);
		// Only the decoded width is checked: 8, from png(8, 6).
		new ImageLoader(1).bind(null, iv, f.getPath(), 0, -1, -1, f.getPath() + ".large", false, true);
		assertEquals(8, awaitBitmap(iv).getWidth());
	}

	@Test
	public void loadsUrlAndKeepsItInFileCache() throws Exception {
		final byte[] body = png(5, 5);
		// Port 0 lets the OS choose a free port; the URL below reads it back from getAddress.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		http.start();
		try {
			// The file cache is set up before binding so the loader has somewhere to write the
			// downloaded bytes.
			GoproDrawableFileCache.initFileCache(app);
			final ImageLoader.BindResult[] last = new ImageLoader.BindResult[1];
			ImageView iv = new ImageView(app);
			new ImageLoader(1).bind(iv, "http://127.0.0.1:" + http.getAddress().getPort() + "/t.png", 0, null,
					"thumb-2", false, new ImageLoader.BindStateListener() {
						@Override
						public void bindState(ImageLoader.BindResult r) {
							last[0] = r;
						}
					});
			// LOADING is already reported when bind returns, before any looper idle.
			assertEquals(ImageLoader.BindResult.LOADING, last[0]);
			assertEquals(5, awaitBitmap(iv).getHeight());
			assertEquals(ImageLoader.BindResult.SUCCESS, last[0]);
			// The cache write can finish after the view gets its bitmap, so this waits up to 5
			// seconds (500 rounds of 10 ms) for the path to appear.
			for (int i = 0; i < 500 && GoproDrawableFileCache.getFileCachePath("thumb-2") == null; i++) {
				Thread.sleep(10);
			}
			assertNotNull(GoproDrawableFileCache.getFileCachePath("thumb-2"));
			// The cached file has the same byte count as the served body.
			assertTrue(new File(GoproDrawableFileCache.getFileCachePath("thumb-2")).length() == body.length);
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			http.stop(0);
		}
	}
}
