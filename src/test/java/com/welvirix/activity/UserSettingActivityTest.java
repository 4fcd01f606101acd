/*
 * Exercises the user settings screen against the test cloud server, with the rider account signed
 * in before each test. Rows are found in the settings adapters by item type and label resource
 * rather than by position, then built with getView and clicked. Dialogs the rows open are read
 * back through Robolectric's dialog shadows. Each test calls open() itself, so preferences or
 * server state it sets up first are in place before the activity is created.
 */
package com.welvirix.activity;

import com.welvirix.model.SettingItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;
import com.mncloud.android.common.MD5;
import com.welvirix.CloudTestBase;
import com.welvirix.app.WelvirixApp;
import com.welvirix.define.Intents;
import com.welvirix.model.UserSettingItem;
import com.welvirix.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

public class UserSettingActivityTest extends CloudTestBase {
	/**
	 * The app-wide controller; login results and the current user name are read from it.
	 */
	private CloudController cloud;
	private UserSettingActivity activity;

	@Before
	public void signInRider() throws Exception {
		cloud = WelvirixApp.getInstance().getCloudController();
		// A result code of 1 means the sign-in succeeded; any other value fails setup before the
		// test body runs.
		assertEquals(1, login("rider", "secret123"));
	}

	/**
	 * Kept out of setup so a test can store preferences first, as
	 * connectedCamerasShowNameAndUpgrade does.
	 */
	private void open() {
		activity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
	}

	/** Signs in and keeps the session as the login screen does. */
	private int login(String user, String pwd) throws Exception {
		// One-element array so the anonymous listener can write the result; 0 marks "no reply
		// yet", so a reply code of 0 would not end the wait below.
		final int[] code = {0};
		cloud.userLogin(user, pwd, new CloudController.OnUserLoginListener() {
			@Override
			public void onUserLogin(int c, String loginInfoStr) {
				// A failed login leaves the stored session and autologin flag as they were.
				if (c == 1) {
					PreferenceUtil.putString("LoginSesion", loginInfoStr);
					PreferenceUtil.putBoolean("autologin", true);
				}
				code[0] = c;
			}
		});
		await(() -> code[0] != 0);
		return code[0];
	}


	/** The row of the user settings list drawn for the item of this type and label. */
	private View row(int itemType, int itemText) {
		// Every adapter item is scanned, and a fresh view is returned for the first whose type and
		// label resource both match; null items are skipped.
		ListView lv = findList(activity.findViewById(R.id.fl_user_items));
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			UserSettingItem item = (UserSettingItem) a.getItem(i);
			if (item != null && item.itemType == itemType && item.itemText == itemText) {
				return a.getView(i, null, lv);
			}
		}
		// Fails the test instead of returning null, so a missing or relabelled row shows up as a
		// clear assertion.
		throw new AssertionError("no such row");
	}

	private void tapRow(int itemType, int itemText) {
		row(itemType, itemText).performClick();
	}

	private String rightText(int itemText) {
		// Item type is fixed at 2 here, so rows of other types can't be read with this helper.
		return text(row(2, itemText), R.id.tv_righttext);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void changePassword(String oldPwd, String newPwd) throws Exception {
		// Clears recorded dialogs so the wait below sees only the dialog this call opens; on a
		// second call in the same test it would otherwise find the first dialog at once.
		ShadowAlertDialog.reset();
		tapRow(2, R.string.modi_pwd);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dlg.findViewById(R.id.edit_oldpwd)).setText(oldPwd);
		((EditText) dlg.findViewById(R.id.edit_newpwd)).setText(newPwd);
		ok(dlg);
	}

	/** Presses the dialog's positive button; its listener runs from the main looper. */
	private static void ok(AlertDialog dlg) {
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String shownHint() {
		// Returns null when no dialog has been shown or the latest one lacks a tv_hint_message
		// view, so callers can compare directly with an expected string.
		Dialog d = ShadowDialog.getLatestDialog();
		TextView tv = d == null ? null : (TextView) d.findViewById(R.id.tv_hint_message);
		return tv == null ? null : tv.getText().toString();
	}

	@Test
	public void cloudCameraRowOpensItsCloudSettings() throws Exception {
		open();
		final ListView cams = (ListView) activity.findViewById(R.id.lv_cloud_cams);
		// The camera list is awaited until it is both shown and holds exactly one camera.
		await(() -> cams.isShown() && cams.getAdapter().getCount() == 1);
		assertEquals("Roof cam", cams.getAdapter().getItem(0));
		// performItemClick with a null view still reaches the list's item-click listener for
		// position 0, which must start CamSettingActivity carrying the camera object with id
		// CAM0001.
		cams.performItemClick(null, 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CamSettingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("CAM0001", ((CloudCamListItem) next.getSerializableExtra(Intents.EXTRA_CLOUD_CAM_OBJECT)).getCamera_id());
	}

	@Test
	public void rowsShowPhoneNumberAndCredit() throws Exception {
		open();
		// The credit row is polled until it reads 3; the phone number row is then expected to be
		// filled as well.
		await(() -> "3".equals(rightText(R.string.credit)));
		assertEquals("13800000001", rightText(R.string.phone_number));
	}

	@Test
	public void renameChangesTheUserNameOnTheServer() throws Exception {
		open();
		// The row of type 9 with the no_comment label opens the rename dialog, whose whole custom
		// view is taken to be the EditText.
		tapRow(9, R.string.no_comment);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dlg).getView()).setText("rider2");
		ok(dlg);
		// The rename completes asynchronously; the test waits until the controller's login info
		// has the new name, then checks the users collection.
		await(() -> "rider2".equals(cloud.getLoginInfo().getUsername()));
		assertNotNull(server.find("users", "username", "rider2"));
	}

	@Test
	public void shortPasswordIsRefusedAndGoodOneSignsIn() throws Exception {
		open();
		// A three-character new password is refused, and the length hint is read right after the
		// click without waiting.
		changePassword("secret123", "abc");
		assertEquals(activity.getString(R.string.password_len_hint), shownHint());

		changePassword("secret123", "newpass1");
		// The accepted change is confirmed by the modi_sucess hint. The server then stores the
		// MD5.Encode16 form of the new password, and logging in with it returns 1.
		await(() -> activity.getString(R.string.modi_sucess).equals(shownHint()));
		assertEquals(MD5.Encode16("newpass1"), server.find("users", "id", 1).getString("password"));
		assertEquals(1, login("rider", "newpass1"));
	}

	@Test
	public void logoutLeavesAnonymousAndOpensLogin() throws Exception {
		open();
		// The row of type 3 with the switch_user label asks for confirmation first; pressing OK
		// signs out.
		tapRow(3, R.string.switch_user);
		ok(ShadowAlertDialog.getLatestAlertDialog());

		assertEquals("anonymous", cloud.getLoginInfo().getUsername());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Several broadcasts may have been sent, so every recorded one is scanned for the
		// action_logout action.
		boolean sent = false;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			sent |= "action_logout".equals(i.getAction());
		}
		assertTrue(sent);
	}

	@Test
	public void connectedCamerasShowNameAndUpgrade() throws Exception {
		PreferenceUtil.putString("ModuleInfos_", "{\"modal_name\":\"X1\",\"version\":\"3.1.0.0\"}");
		PreferenceUtil.putStringSet("connectedCamModule", new HashSet<String>(Arrays.asList(
				"{\"name\":\"Bike cam\",\"modelName\":\"X1\",\"version\":\"3.0.0.0\"}")));
		open();
		ListView lv = (ListView) activity.findViewById(R.id.lv_connected_cams);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("Bike cam", text(row, R.id.tv_device_item_name));
		assertEquals(activity.getString(R.string.can_upgrade), text(row, R.id.tv_version));
	}

	@Test
	public void checkForUpdatesSaysTheAppIsTheLatest() throws Exception {
		open();
		// The check-update row has no fixed position, so the list under fl_user_info is searched
		// until a SettingItem with the check_update label appears; if several match, the last
		// index wins.
		final ListView lv = findList(activity.findViewById(R.id.fl_user_info));
		final int[] at = {-1};
		await(() -> {
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				Object item = lv.getAdapter().getItem(i);
				if (item instanceof SettingItem && ((SettingItem) item).itemText == R.string.check_update) {
					at[0] = i;
				}
			}
			return at[0] >= 0;
		});
		// Clicking that row must show an AlertDialog whose message is the lastest_version_hint
		// text.
		lv.getAdapter().getView(at[0], null, lv).performClick();
		assertEquals(activity.getString(R.string.lastest_version_hint),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
