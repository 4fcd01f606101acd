/*
 * Robolectric tests of the main screen. They cover the title bar for anonymous and signed-in
 * users, the phone file list at a fixed screen size, opening a post from an extra, and the
 * module-based offers of firmware and app updates. Each test opens the screen once through open,
 * which keeps the controller so that leave can pause it after the test. The camera test also
 * checks that a camera seen on Wi-Fi is stored, reported to the server, listed in settings and
 * upgraded.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ambarella.remotecam.CameraDevice;
import com.dalveren.lib.R;
import com.midenor.netdisk.model.Post;
import com.welvirix.FilesTestBase;
import com.welvirix.Fragment.LibraryFragment;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

public class MainActivityTest extends FilesTestBase {

	/**
	 * Set by open and used by leave, so each test must call open before it ends.
	 */
	private ActivityController<MainActivity> controller;

	private MainActivity open(Intent intent) {
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		return controller.get();
	}

	/** As the app does when a screen goes: its offline listener is let go on pause. */
	@After
	public void leave() {
		controller.pause();
	}

	private static String clickTitleLeft(MainActivity a) {
		a.findViewById(R.id.ll_title_left).performClick();
		// Returns the class name of the screen the left title button started, consuming that
		// intent.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void anonymousMainScreenOffersLogIn() {
		MainActivity a = open(new Intent());
		TextView login = (TextView) a.findViewById(R.id.tv_title_left);
		assertTrue(login.isShown());
		assertEquals("Log in", login.getText().toString());
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fl_content_container) instanceof LibraryFragment);
		assertEquals(LoginActivity.class.getName(), clickTitleLeft(a));
	}

	@Test
	public void signedInMainScreenOpensSettings() throws Exception {
		signIn();
		MainActivity a = open(new Intent());
		assertTrue(!a.findViewById(R.id.tv_title_left).isShown());
		assertEquals(UserSettingActivity.class.getName(), clickTitleLeft(a));
	}

	/** At a phone size the title bar keeps its 48dp and the phone files list shows below the tabs. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void phoneFilesShowBelowTheTitleBar() throws Exception {
		signIn();
		phoneFile("shot.jpg");
		MainActivity a = open(new Intent());
		final ListView list = findList(a.getWindow().getDecorView());
		await(() -> list.getChildCount() > 0);
		// 48dp at xhdpi, where 1dp is 2 px, gives 96 px. The screen height of 640dp gives the 1280
		// px bound that the list must end within.
		assertEquals(96, a.findViewById(R.id.rl_title_container).getHeight());
		int[] top = new int[2];
		list.getLocationInWindow(top);
		assertTrue(list.getHeight() > 0 && top[1] + list.getHeight() <= 1280);
		assertTrue(list.getChildAt(0).getHeight() > 0);
	}

	@Test
	public void postLinkOpensThePost() throws Exception {
		// Only the post id is passed, as a string; the screen loads the post and then opens it
		// with a Post object whose id is 1.
		final MainActivity a = open(new Intent().putExtra("EXTRA_POST_ID", "1"));
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PlaybackPostActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, ((Post) next.getSerializableExtra("postobject")).getId());
	}

	/** The phone joins the camera's Wi-Fi. */
	private static void onWifi() {
		ConnectivityManager cm = (ConnectivityManager) WelvirixApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes the connectivity manager report a connected Wi-Fi network as the active one.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static void awaitModules(final String model) throws Exception {
		// Starts the module list download, then waits until the saved "ModuleInfos_" text names
		// the given model.
		MainActivity.downloadUpdateInfo();
		await(() -> PreferenceUtil.getString("ModuleInfos_", "").contains(model));
	}

	@Test
	public void cameraOnWifiIsRecordedListedAndUpgraded() throws Exception {
		signIn();
		final CameraDevice cam = CameraDevice.getInstance();
		cam.reset();
		cam.setModel("X1");
		// Version 3062 is below the 3100 the server offers, so the X1_3100.zip firmware of 2048
		// bytes is fetched once the screen opens on Wi-Fi.
		cam.setVersion("3062");
		awaitModules("X1");
		onWifi();
		open(new Intent());
		final File zip = new File(FileUtil.getDownloadPath(), "X1_3100.zip");
		await(() -> zip.length() == 2048);
		assertEquals("X1", PreferenceUtil.getString("LIVE_CAMERA_NEW"));
		assertEquals("X1", WelvirixApp.getInstance().getmDevInfo().getModelName());
		// The camera's serial number must also reach the server's camera_direct_info table.
		await(() -> server.find("camera_direct_info", "serial_number", "DC4K20160001") != null);

		UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		ListView cams = (ListView) settings.findViewById(R.id.lv_connected_cams);
		assertEquals(1, cams.getAdapter().getCount());
		cams.getAdapter().getView(0, null, cams).performClick();
		Intent direct = shadowOf(settings).getNextStartedActivity();
		assertEquals(CamSettingActivity.class.getName(), direct.getComponent().getClassName());

		// back on the main screen with the firmware downloaded: the X1 upgrade is offered
		ShadowAlertDialog.reset();
		// Pausing and resuming runs the offer check again, now that the firmware is on disk.
		// Accepting it must leave the camera at version 3100.
		controller.pause().resume();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> "3100".equals(cam.getVersion()));
	}

	@Test
	public void newerAppInTheModuleListIsOffered() throws Exception {
		String app = WelvirixApp.getInstance().getAppModuleName();
		// A module row for the app itself with version "2"; the dialog offering it must end its
		// title with that version.
		server.insert("modules", new JSONObject().put("modal_name", app).put("version", "2")
				.put("filename", "app_2.apk").put("filesize", 10));
		awaitModules(app);
		open(new Intent());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		assertTrue(shadowOf(offer).getTitle().toString().endsWith("2"));
	}

	@Test
	public void firmwareOfferDownloadsTheModule() throws Exception {
		// The camera model is seeded in preferences with no Wi-Fi. The offer then comes as a popup
		// window, and its confirm button downloads the same firmware zip.
		PreferenceUtil.putString("LIVE_CAMERA_NEW", "X1");
		MainActivity.downloadUpdateInfo();
		await(() -> PreferenceUtil.getString("ModuleInfos_") != null);
		open(new Intent());
		PopupWindow offer = shadowOf(WelvirixApp.getInstance()).getLatestPopupWindow();
		assertTrue(offer.isShowing());
		offer.getContentView().findViewById(R.id.tv_bottom_confirm).performClick();
		final File zip = new File(FileUtil.getDownloadPath(), "X1_3100.zip");
		await(() -> zip.length() == 2048);
	}
}
