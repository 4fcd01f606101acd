/*
 * Drives a BossController against the CameraDevice singleton. Each test configures the device
 * before issuing commands, and setUp resets it so state does not carry over between tests. Answers
 * arrive through callbacks, so each test stores the outcome in result[0] and blocks in await until
 * it is no longer null. The receiver adapter built in setUp feeds the status and settings
 * callbacks into that same slot.
 */
package com.midenor.boss.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ambarella.remotecam.CameraDevice;
import com.midenor.boss.model.CameraStatus;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.WifiInfoType;
import com.midenor.middleware.ctrl.ReceiverAdapter;
import com.welvirix.CloudTestBase;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class BossControllerTest extends CloudTestBase {
	/**
	 * null means no answer yet; a test that sends a second command clears it first.
	 */
	private final Boolean[] result = new Boolean[1];
	private CameraStatus status;
	private BossController boss;

	@Before
	public void setUp() {
		// Reset before the controller is built, so it starts against a fresh device.
		CameraDevice.getInstance().reset();
		boss = new BossController(new ReceiverAdapter() {
			@Override
			public void onGetCameraStatusCloud(boolean ok, CameraStatus camStatus, WifiInfoType wifiInfo) {
				status = camStatus;
				result[0] = ok;
			}

			@Override
			public void onSetCameraSetting1(boolean ok) {
				result[0] = ok;
			}
		});
	}

	@Test
	public void reportsCameraStatusWithChangedSetting() throws Exception {
		CameraDevice.getInstance().setModel("X1");
		// Changes one setting; the acknowledgement arrives in onSetCameraSetting1.
		boss.setCameraSetting1(new String[]{"indication_lang"}, new Integer[]{0});
		await(() -> result[0] != null);
		assertTrue(result[0]);
		// Cleared so that the next await waits for the status reply, not the settings one already
		// stored.
		result[0] = null;
		boss.getCameraStatusCloud();
		await(() -> result[0] != null);
		// The model set on the device comes back in the status.
		assertEquals("X1", status.getModel_name());
		assertEquals(3080, status.getVersionInt());
		assertEquals(0, status.getNTC());
		assertEquals(1, status.getVideo_res());
		assertEquals("GHOST4K_0001", status.getmWifiInfo().getWifi_ssid());
	}

	@Test
	public void formatWithoutCardFails() throws Exception {
		// Capacity 0 is the card-less case this test checks.
		CameraDevice.getInstance().setCardCapacity(0);
		boss.formatSDCard(new BossListener.OnCommonResListener() {
			@Override
			public void onCommonRes(boolean success) {
				result[0] = success;
			}
		});
		await(() -> result[0] != null);
		assertFalse(result[0]);
	}

	@Test
	public void silentCameraIsReportedAsNoResponse() throws Exception {
		// With the device silent, the controller must both fire the no-response listener and fail
		// getCameraInfo.
		CameraDevice.getInstance().setAnswering(false);
		final boolean[] noResponse = new boolean[1];
		// Preset to a non-null object, so assertNull proves the callback really passed null.
		final DeviceInfo[] info = {new DeviceInfo()};
		boss.setOnNoResponseListener(new BossListener.OnNoResponseListener() {
			@Override
			public void onNoResponse() {
				noResponse[0] = true;
			}
		});
		boss.getCameraInfo(new BossListener.OnGetCameraInfoListener() {
			@Override
			public void onGetCameraInfo(boolean success, DeviceInfo i) {
				result[0] = success;
				info[0] = i;
			}
		});
		await(() -> result[0] != null);
		assertTrue(noResponse[0]);
		assertFalse(result[0]);
		assertNull(info[0]);
	}

	@Test
	public void uploadedFirmwareUpgradesTheCamera() throws Exception {
		// A temporary firmware file of 50000 zero bytes; the controller receives its name through
		// the upgrade command.
		File zip = File.createTempFile("GHOST4K_3200", ".zip");
		zip.deleteOnExit();
		FileOutputStream out = new FileOutputStream(zip);
		out.write(new byte[50000]);
		out.close();
		final List<Integer> progress = new ArrayList<Integer>();
		// The upload is started and the upgrade command follows at once; progress is reported
		// twice, the last time at 100.
		boss.startUploadSoftWare(zip, "GHOST 4K", new BossListener.UploadStatusListener() {
			@Override
			public void onUploadStatusChange(int percent) {
				progress.add(percent);
			}
		});
		// The size is passed as text, built from the file's length.
		boss.setCamreaUpgradeCmd("GHOST4K_3200.zip", "" + zip.length(), "60000",
				new BossListener.OnSetCameraUpgradeListener() {
					@Override
					public void onSetCameraUpgradeListener(boolean success) {
						result[0] = success;
					}
				});
		await(() -> result[0] != null);
		assertTrue(result[0]);
		assertEquals(2, progress.size());
		assertEquals(100, (int) progress.get(1));
		// After the upgrade the device reports the new version.
		assertEquals("3200", CameraDevice.getInstance().getVersion());
	}
}
