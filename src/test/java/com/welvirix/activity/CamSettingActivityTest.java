/*
 * Drives CamSettingActivity against the shared CameraDevice instance and the test cloud server.
 * Direct settings are sent to CameraDevice, and the list is rebuilt from its answer. A cloud
 * camera passed in the intent is edited locally and saved with the title button. The helpers find
 * the ListView inside fl_cam_setting, find rows by jsonName, and tap a row and then a choice in
 * the latest AlertDialog; other tests check which rows appear for a model and firmware.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ambarella.remotecam.CameraDevice;
import com.dalveren.lib.R;
import com.midenor.cloud.model.CloudCamListItem;
import com.welvirix.CloudTestBase;
import com.welvirix.adapter.SettingItemNewAdapter;
import com.welvirix.define.Intents;
import com.welvirix.model.SettingItem;
import com.welvirix.view.component.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class CamSettingActivityTest extends CloudTestBase {
	private CamSettingActivity activity;

	@Before
	public void resetCamera() {
		// Resetting the shared CameraDevice keeps model, version, settings and answering from
		// carrying over between tests.
		CameraDevice.getInstance().reset();
	}

	private ListView list() {
		// The first child of fl_cam_setting is the settings bar, whose first child is the
		// pull-to-refresh wrapper around the ListView.
		ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.fl_cam_setting)).getChildAt(0);
		return ((PullToRefreshListView) bar.getChildAt(0)).getRefreshableView();
	}

	/** null while the settings list is not shown yet. */
	private SettingItem row(String jsonName) {
		// An empty fl_cam_setting means the list has not been added yet, so awaits can poll row
		// before list() would fail.
		if (((ViewGroup) activity.findViewById(R.id.fl_cam_setting)).getChildCount() == 0) {
			return null;
		}
		for (SettingItem item : ((SettingItemNewAdapter) list().getAdapter()).getListData()) {
			if (item.jsonName.equals(jsonName)) {
				return item;
			}
		}
		return null;
	}

	/** Taps the row, then the choice that has the value. */
	private void choose(String jsonName, String value) {
		SettingItemNewAdapter adapter = (SettingItemNewAdapter) list().getAdapter();
		SettingItem item = row(jsonName);
		// Clicking the adapter's view for the row opens that row's choice dialog.
		adapter.getView(adapter.getListData().indexOf(item), null, list()).performClick();
		// Clicks each choice whose value matches; if none match, nothing is chosen.
		for (int i = 0; i < item.seletion.length; i++) {
			if (item.seletion[i].value.equals(value)) {
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			}
		}
	}

	/** The labels of the rows shown. */
	private List<Integer> rowTexts() {
		List<Integer> texts = new ArrayList<Integer>();
		for (SettingItem item : ((SettingItemNewAdapter) list().getAdapter()).getListData()) {
			texts.add(item.itemText);
		}
		return texts;
	}

	private static String value(SettingItem item) {
		// cur_position is the index of the selected choice in seletion.
		return item.seletion[item.cur_position].value;
	}

	@Test
	public void directSettingSavedAndListReloadedFromCamera() throws Exception {
		activity = Robolectric.setupActivity(CamSettingActivity.class);
		await(() -> row("fov") != null);
		final SettingItem before = row("fov");
		assertEquals("1", value(before));
		choose("fov", "2");
		// The reload builds new SettingItem objects, so a different object, not a different value,
		// shows that the list came back from the camera.
		await(() -> row("fov") != before);
		// fov changed from 1 to 2 on the camera itself.
		assertEquals(2, CameraDevice.getInstance().getSetting("fov").intValue());
		assertEquals("2", value(row("fov")));
	}

	@Test
	public void x1BelowFirmware3062ShowsItsRegistration() throws Exception {
		signIn();
		// An X1 on firmware 3000 with a registration set shows both the register row and the
		// registered-by-myself row.
		CameraDevice.getInstance().setModel("X1");
		CameraDevice.getInstance().setVersion("3000");
		CameraDevice.getInstance().setRegistration(1, "HomeNet");
		activity = Robolectric.setupActivity(CamSettingActivity.class);
		await(() -> row("video_resolution") != null);
		List<Integer> texts = rowTexts();
		assertTrue(texts.contains(R.string.menu_right_cam_setting_register));
		assertTrue(texts.contains(R.string.registered_by_myself));
	}

	@Test
	public void cloudSettingSavedWithTitleButton() throws Exception {
		signIn();
		// Passing this camera in the intent makes the activity edit cloud camera CAM0001 rather
		// than the directly connected camera.
		CloudCamListItem cam = new CloudCamListItem(new JSONObject().put("camera_id", "CAM0001")
				.put("camera_name", "Roof cam"));
		Intent it = new Intent(RuntimeEnvironment.getApplication(), CamSettingActivity.class)
				.putExtra(Intents.EXTRA_CLOUD_CAM_OBJECT, cam);
		activity = Robolectric.buildActivity(CamSettingActivity.class, it).setup().get();
		await(() -> row("speaker") != null);
		assertEquals("2", value(row("speaker")));
		choose("speaker", "3");
		final View save = activity.findViewById(R.id.tv_title_right);
		// While a change is pending the save label is visible; it hides once the save succeeds.
		assertEquals(View.VISIBLE, save.getVisibility());
		activity.findViewById(R.id.ll_title_right).performClick();
		await(() -> save.getVisibility() == View.GONE);
		// The server row's speaker setting is now 3, up from 2.
		assertEquals(3, server.find("cameras", "camera_id", "CAM0001").getJSONObject("settings").getInt("speaker"));
	}

	@Test
	public void aChangeTheCameraMissedGoesOutWithTheNext() throws Exception {
		activity = Robolectric.setupActivity(CamSettingActivity.class);
		await(() -> row("fov") != null);
		// With answering off, the fov change gets no reply; idling the main looper lets the change
		// be sent and missed.
		CameraDevice.getInstance().setAnswering(false);
		choose("fov", "2");
		shadowOf(Looper.getMainLooper()).idle();
		CameraDevice.getInstance().setAnswering(true);
		choose("exposure", "1");
		// When exposure is sent, the missed fov value 2 goes with it, so both reach the camera.
		await(() -> CameraDevice.getInstance().getSetting("exposure").intValue() == 1);
		assertEquals(2, CameraDevice.getInstance().getSetting("fov").intValue());
	}

	@Test
	public void compassFrom3000OffersAWifiPasswordReset() throws Exception {
		// A Compass on firmware 3000 lists the reset Wi-Fi password row.
		CameraDevice.getInstance().setModel("Compass");
		CameraDevice.getInstance().setVersion("3000");
		activity = Robolectric.setupActivity(CamSettingActivity.class);
		await(() -> row("video_resolution") != null);
		List<Integer> texts = rowTexts();
		assertTrue(texts.contains(R.string.reset_wifi_pwd));
	}
}
