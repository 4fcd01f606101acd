/*
 * Exercises MWController's cloud path for camera CAM0001: reading status, setting values in
 * batches, restoring defaults and switching the camera to AP mode. Each answer arrives on a
 * ReceiverAdapter callback, which stores it in the shared result, code and status fields. The
 * helpers clear result, make the call, then await until a callback fills it. The server is reset
 * before each test by CloudTestBase, and signInToCamera signs the user in before the controller is
 * built.
 */
package com.midenor.middleware.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.midenor.boss.ctrl.BossListener;
import com.midenor.boss.model.CameraStatus;
import com.midenor.boss.model.WifiInfoType;
import com.midenor.cloud.ctrl.CloudController;
import com.welvirix.CloudTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MWControllerTest extends CloudTestBase {
	/**
	 * One-element arrays let the anonymous receiver and the lambdas record answers; a null in
	 * result means no answer has come yet.
	 */
	private final Boolean[] result = new Boolean[1];
	private final int[] code = new int[1];
	private CameraStatus status;
	private MWController mw;

	private final ReceiverAdapter receiver = new ReceiverAdapter() {
		@Override
		public void onGetCameraStatusCloud(boolean ok, CameraStatus camStatus, WifiInfoType wifiInfo) {
			status = camStatus;
			result[0] = ok;
		}

		@Override
		public void onSetCameraSetting1(boolean ok) {
			result[0] = ok;
		}

		@Override
		public void onRestoreCameraDefaultSetting(int errCode) {
			code[0] = errCode;
		}
	};

	@Before
	public void signInToCamera() throws Exception {
		signIn();
		CloudController cloud = CloudController.getInstance(RuntimeEnvironment.getApplication());
		mw = new MWController(cloud, receiver, "CAM0001");
	}

	/**
	 * Clearing result first keeps an answer left from an earlier call from ending the wait early.
	 */
	private boolean setAndWait(String[] names, Integer[] values) throws Exception {
		result[0] = null;
		mw.setCameraSetting1(names, values);
		await(() -> result[0] != null);
		return result[0];
	}

	private CameraStatus readStatus() throws Exception {
		result[0] = null;
		mw.getCameraStatus();
		await(() -> result[0] != null);
		// Returns the status from the last callback, which is null when the request fails, as in
		// the AP test.
		return status;
	}

	@Test
	public void settingChangedReadsBackFromServer() throws Exception {
		// Stream resolution starts at 4; after sres and sbr are set to 0, both read back as 0 from
		// the server.
		assertEquals(4, readStatus().getStream_resolution());
		assertTrue(setAndWait(new String[]{"sres", "sbr"}, new Integer[]{0, 0}));
		CameraStatus st = readStatus();
		assertEquals(0, st.getStream_resolution());
		assertEquals(0, st.getStream_bitrate());
		assertEquals("X1", st.getModel_name());
		assertEquals("HomeNet", st.getmWifiInfo().getWifi_ssid());
	}

	@Test
	public void batchWithUnknownSettingChangesNothing() throws Exception {
		// The batch fails as a whole because of video_resolution, so speaker keeps its value 2
		// instead of becoming 0.
		assertFalse(setAndWait(new String[]{"speaker", "video_resolution"}, new Integer[]{0, 1}));
		assertEquals(2, readStatus().getSpeaker());
	}

	@Test
	public void restoreBringsBackDefaults() throws Exception {
		mw.restoreCameraDefaultSetting();
		// code starts at 0, so any non-zero error code ends the wait; 1 is success.
		await(() -> code[0] != 0);
		assertEquals(1, code[0]);
		assertEquals(3, readStatus().getStream_resolution());
	}

	@Test
	public void cameraSwitchedToApLeavesTheCloud() throws Exception {
		mw.switchWifiToAp(new BossListener.OnSwitchWifiModeListener() {
			@Override
			public void onSwitchWifiMode(boolean success) {
				result[0] = success;
			}
		});
		await(() -> result[0] != null);
		assertTrue(result[0]);
		// Once in AP mode the camera no longer answers over the cloud: the status read reports
		// failure with a null status.
		assertNull(readStatus());
		assertFalse(result[0]);
	}
}
