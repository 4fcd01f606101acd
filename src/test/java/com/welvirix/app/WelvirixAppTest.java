/*
 * Tests what the app's onCreate does with a session left by an earlier sign-in. Each test signs
 * rider in, writes the preferences that sign-in leaves behind, and clears the in-memory user as a
 * restarted process would. It then calls onCreate again and checks whether the user is signed back
 * in, refused, or left anonymous.
 */
package com.welvirix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.dalveren.lib.R;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.UserInfo;
import com.welvirix.CloudTestBase;
import com.welvirix.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The app's start with the session a sign-in saved. */
public class WelvirixAppTest extends CloudTestBase {
	private final WelvirixApp app = WelvirixApp.getInstance();
	private final CloudController cloud = app.getCloudController();

	/** Signs rider in and saves the session as the SMS login does; then the process ends. */
	private String savedSession() throws Exception {
		// The reply is captured whatever the result code; setup relies on the server accepting
		// rider's password.
		final String[] reply = new String[1];
		cloud.userLogin("rider", "secret123", new CloudController.OnUserLoginListener() {
			@Override
			public void onUserLogin(int code, String json) {
				reply[0] = json;
			}
		});
		await(() -> reply[0] != null);
		PreferenceUtil.putString("LoginSesion", reply[0]);
		PreferenceUtil.putBoolean("autologin", true);
		PreferenceUtil.putString("user", "13800000001");
		PreferenceUtil.putString("pw", "");
		// Replaces the signed-in user with an empty UserInfo, so only the preferences still hold
		// the session.
		cloud.getLoginInfo().loadUserInfo(new UserInfo());
		return reply[0];
	}

	@Test
	public void startSignsTheSavedUserInAgain() throws Exception {
		final String session = savedSession();
		// onCreate is called again on the running instance. The user name is expected back at once
		// from the stored session, while the new session arrives later, so only that part is
		// awaited.
		app.onCreate();
		assertEquals("rider", cloud.getLoginInfo().getUsername());
		await(() -> !session.equals(PreferenceUtil.getString("LoginSesion")));
		String token = new JSONObject(PreferenceUtil.getString("LoginSesion")).getString("token");
		// The fresh sign-in must yield a token different from the saved one, and the controller
		// must hold the same token the preferences now store.
		assertNotEquals(new JSONObject(session).getString("token"), token);
		assertEquals(token, cloud.getLoginInfo().getToken());
	}

	@Test
	public void refusedSignInAtStartSignsOut() throws Exception {
		savedSession();
		// Stored credentials the server refuses make the startup sign-in fail. The app must then
		// clear autologin (read here with default true), fall back to anonymous and toast
		// wrong_password.
		PreferenceUtil.putString("user", "rider");
		PreferenceUtil.putString("pw", "changed-elsewhere");
		app.onCreate();
		await(() -> !PreferenceUtil.getBoolean("autologin", true));
		assertEquals("anonymous", cloud.getLoginInfo().getUsername());
		assertEquals(app.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startWithoutAutoLoginIsAnonymous() throws Exception {
		savedSession();
		// The user is loaded from the saved session before onCreate, which shows that autologin
		// false alone is enough to end up anonymous.
		cloud.getLoginInfo().loadUserInfo(new UserInfo(new JSONObject(PreferenceUtil.getString("LoginSesion"))));
		PreferenceUtil.putBoolean("autologin", false);
		app.onCreate();
		assertEquals("anonymous", cloud.getLoginInfo().getUsername());
	}
}
