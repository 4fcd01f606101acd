package com.welvirix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.midenor.cloud.ctrl.CloudController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.PreferenceUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.function.Predicate;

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

	/**
	 * Signs the seed user rider in and keeps the session as the login screen does (auto-login on);
	 * returns the login reply.
	 */
	public static String signIn() throws Exception {
		final int[] code = {0};
		final String[] reply = {null};
		WelvirixApp.getInstance().getCloudController().userLogin("rider", "secret123", new CloudController.OnUserLoginListener() {
			@Override
			public void onUserLogin(int c, String json) {
				reply[0] = json;
				code[0] = c;
			}
		});
		await(() -> code[0] != 0);
		assertEquals(1, code[0]);
		PreferenceUtil.putString("LoginSesion", reply[0]);
		PreferenceUtil.putBoolean("autologin", true);
		return reply[0];
	}

	/** The first view of the type under v (v included) that passes test, or null. */
	public static <T extends View> T find(View v, Class<T> type, Predicate<T> test) {
		if (type.isInstance(v) && test.test(type.cast(v))) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type, test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first list under v. */
	public static ListView findList(View v) {
		return find(v, ListView.class, lv -> true);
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
