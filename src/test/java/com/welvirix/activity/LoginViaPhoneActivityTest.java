/*
 * Robolectric tests of the SMS-code and password login screens. A successful login must open the
 * main screen, finish the login screen, and store the session in the cloud controller, in
 * preferences and in the local login table. Bad input must show a hint dialog and start nothing.
 * The close button and a rightward swipe along the bottom edge each finish the SMS screen.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.CloudTestBase;
import com.welvirix.app.WelvirixApp;
import com.welvirix.loginsqlite.DBHelper;
import com.welvirix.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class LoginViaPhoneActivityTest extends CloudTestBase {

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() drives the activity through create, start and resume, so its views are laid out
		// and listeners are attached before the test clicks anything.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static LoginViaPhoneActivity smsScreen() {
		// The "InitLoginViaAuthcode" flag opens the screen in SMS-code mode rather than password
		// mode.
		return start(LoginViaPhoneActivity.class,
				new Intent().putExtra("InitLoginViaAuthcode", true));
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The message of the hint dialog shown last. */
	private static String hint() {
		// Returns null when no dialog exists or it has no hint message view. An assertEquals
		// against the expected text then fails cleanly instead of throwing.
		Dialog d = ShadowDialog.getLatestDialog();
		View tv = d == null ? null : d.findViewById(R.id.tv_hint_message);
		return tv == null ? null : ((TextView) tv).getText().toString();
	}

	private static boolean finished(Activity a) {
		return a.isFinishing();
	}

	private static void awaitMain(final Activity a) throws Exception {
		// peekNextStartedActivity waits without consuming the intent; getNextStartedActivity on
		// the next line consumes it for the class check.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(finished(a));
	}

	@Test
	public void smsCodeLoginSavesSessionAndOpensMain() throws Exception {
		LoginViaPhoneActivity a = smsScreen();
		type(a, R.id.dt_username, "13800000001");
		a.findViewById(R.id.tv_login_phone_auth).performClick();
		// After one second of main-looper time the code button must already read as a countdown
		// beginning "58s".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(text(a, R.id.tv_login_phone_auth).startsWith("58s"));
		type(a, R.id.et_code, "1234");
		a.findViewById(R.id.tv_login_phone_signin).performClick();
		awaitMain(a);
		assertEquals("rider", WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername());
		// The session is saved as JSON under the key "LoginSesion", spelled as it stands, and
		// auto-login is turned on.
		assertEquals("rider", new JSONObject(PreferenceUtil.getString("LoginSesion")).getString("username"));
		assertTrue(PreferenceUtil.getBoolean("autologin", false));
		// The phone number typed on the screen, not the account name, is the row stored in the
		// "login" table of "user_data_db".
		Cursor c = new DBHelper(a, "user_data_db").getReadableDatabase().query("login", new String[] {"name"},
				null, null, null, null, null);
		assertTrue(c.moveToNext());
		assertEquals("13800000001", c.getString(0));
	}

	@Test
	public void shortPhoneNumberIsRefused() {
		LoginViaPhoneActivity a = smsScreen();
		// A 7-digit number is refused before any request. The button stays enabled because no
		// countdown starts.
		type(a, R.id.dt_username, "1380000");
		a.findViewById(R.id.tv_login_phone_auth).performClick();
		assertEquals(a.getString(R.string.phone_format_err), hint());
		assertTrue(a.findViewById(R.id.tv_login_phone_auth).isEnabled());
	}

	@Test
	public void passwordLoginOpensMain() throws Exception {
		LoginActivity a = start(LoginActivity.class, new Intent());
		assertEquals(View.VISIBLE, a.findViewById(R.id.et_password).getVisibility());
		// In password mode the code field is INVISIBLE, not GONE, so it still takes its place in
		// the layout.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.et_code).getVisibility());
		type(a, R.id.dt_username, "rider");
		type(a, R.id.et_password, "secret123");
		a.findViewById(R.id.tv_login_phone_signin).performClick();
		awaitMain(a);
		assertEquals("rider", WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername());
		// The password itself must not be kept: the "pw" preference stays an empty string.
		assertEquals("", PreferenceUtil.getString("pw"));
	}

	@Test
	public void wrongPasswordShowsTheCloudError() throws Exception {
		final LoginActivity a = start(LoginActivity.class, new Intent());
		type(a, R.id.dt_username, "rider");
		type(a, R.id.et_password, "secret999");
		a.findViewById(R.id.tv_login_phone_signin).performClick();
		final String wrong = a.getString(R.string.wrong_password);
		// The server's error arrives asynchronously, so the test waits for the hint. The user then
		// stays "anonymous" and no screen is started.
		await(() -> wrong.equals(hint()));
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("anonymous", WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername());
	}

	@Test
	public void shortPasswordIsRefused() {
		LoginActivity a = start(LoginActivity.class, new Intent());
		type(a, R.id.dt_username, "rider");
		// Five characters are refused on the device, while the nine-character "secret123" in the
		// test above is accepted.
		type(a, R.id.et_password, "12345");
		a.findViewById(R.id.tv_login_phone_signin).performClick();
		assertEquals(a.getString(R.string.password_len_hint), hint());
	}

	@Test
	public void closeButtonFinishes() {
		LoginViaPhoneActivity a = smsScreen();
		a.findViewById(R.id.iv_close).performClick();
		assertTrue(finished(a));
	}

	@Test
	public void pullToTheRightFinishes() {
		LoginViaPhoneActivity a = smsScreen();
		// The parent of the version label is taken as the whole screen that receives the touch
		// events.
		View screen = (View) a.findViewById(R.id.tv_version).getParent();
		long t = SystemClock.uptimeMillis();
		// The gesture runs 5 px above the bottom edge, from x=5 to 400 and then to 5 px before the
		// right edge. The screen must not finish on the down event, only once the up event
		// completes the pull.
		float y = screen.getHeight() - 5;
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertFalse(finished(a));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400, y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, screen.getWidth() - 5, y, 0));
		assertTrue(finished(a));
	}
}
