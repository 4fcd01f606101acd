package com.welvirix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.midenor.cloud.ctrl.CloudController;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.CloudServer;

/**
 * Runs the app against the cloud server stand-in, started once on a free port before the app starts
 * and reset to its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CloudTestBase {
	protected static final CloudServer server = CloudServer.start(0);

	static {
		System.setProperty(CloudController.HOST_SETTING, server.host());
	}

	/** Loading this class starts the server and sets the setting; the test app calls this before the app starts. */
	public static void startServer() {
	}

	@Before
	public void resetServer() throws Exception {
		server.reset();
	}

	/** Runs the main looper until the condition holds; replies arrive from other threads. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(10);
		}
	}
}
