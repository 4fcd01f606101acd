/*
 * Tests the firmware update helper against the test cloud server and a camera reached through
 * BossController. Before each test the shared CameraDevice is reset and the module list
 * downloaded, waiting until the GHOST 4K entry is known, so later calls can look modules up by
 * model name. The tests cover recording a newly connected camera, downloading a module file,
 * installing X1 firmware after a confirmation dialog, and the camera level given to Compass
 * models.
 */
package com.welvirix.upgrade;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;

import com.ambarella.remotecam.CameraDevice;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.cloud.model.ModuleInfo;
import com.midenor.middleware.ctrl.ReceiverAdapter;
import com.welvirix.CloudTestBase;
import com.welvirix.util.FileUtil;
import com.welvirix.util.TaskUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

public class UpdateCheckerNewTest extends CloudTestBase {

	@Before
	public void loadModuleList() throws Exception {
		// CameraDevice is one shared instance; resetting it keeps the model and version set by one
		// test out of the next.
		CameraDevice.getInstance().reset();
		UpdateCheckerNew.downloadUpdateInfo(RuntimeEnvironment.getApplication());
		// The module list arrives asynchronously, so getModuleInfo is polled until the GHOST 4K
		// module is present.
		await(() -> UpdateCheckerNew.getModuleInfo("GHOST 4K") != null);
	}

	private final BossController boss = new BossController(new ReceiverAdapter());

	private DeviceInfo cameraInfo() throws Exception {
		// Single-slot array for the callback; the success flag is ignored, and the wait ends when
		// any DeviceInfo arrives.
		final DeviceInfo[] info = new DeviceInfo[1];
		boss.getCameraInfo(new BossListener.OnGetCameraInfoListener() {
			@Override
			public void onGetCameraInfo(boolean success, DeviceInfo i) {
				info[0] = i;
			}
		});
		await(() -> info[0] != null);
		return info[0];
	}

	@Test
	public void newCameraIsRecordedOnServer() throws Exception {
		// Adding the camera queues it for upload; once the queue is empty the server must hold
		// serial DC4K20160001 as model GHOST 4K, and preferences keep one connected camera.
		UpdateCheckerNew.addConnectedCamModule(cameraInfo());
		await(() -> UpdateCheckerNew.getNeedUploadCamInfo().isEmpty());
		assertEquals("GHOST 4K", server.find("camera_direct_info", "serial_number", "DC4K20160001").getString("model_name"));
		assertEquals(1, UpdateCheckerNew.getConnectedCamFromPref().size());
	}

	@Test
	public void offeredModuleDownloadsToDownloadFolder() throws Exception {
		ModuleInfo x1 = UpdateCheckerNew.getLatestFirmwareInfo(RuntimeEnvironment.getApplication(), "X1");
		String name = UpdateCheckerNew.getDownloadFileName(x1);
		// The file lands in FileUtil.getDownloadPath under the name getDownloadFileName gives, and
		// its length must equal the module's listed size.
		TaskUtil.downloadFile(x1.getUrl(), name, false);
		final File file = new File(FileUtil.getDownloadPath(), name);
		await(() -> file.exists());
		assertEquals(x1.getFilesize(), file.length());
	}

	@Test
	public void x1UpgradeInstallsTheListedFirmware() throws Exception {
		// The camera starts as an X1 at version 3062 and is expected to report 3100 once the
		// upgrade finishes.
		CameraDevice.getInstance().setModel("X1");
		CameraDevice.getInstance().setVersion("3062");
		ModuleInfo x1 = UpdateCheckerNew.getModuleInfo("X1");
		// Writes a zero-filled file of the listed size under the expected download name, so it is
		// already in the download folder when the upgrade starts.
		FileOutputStream out = new FileOutputStream(new File(FileUtil.getDownloadPath(), UpdateCheckerNew.getDownloadFileName(x1)));
		out.write(new byte[(int) x1.getFilesize()]);
		out.close();
		UpdateCheckerNew.upGradeCamera11(cameraInfo(), boss, false, Robolectric.setupActivity(Activity.class));
		// The upgrade first asks for confirmation in an AlertDialog. After the positive button,
		// the test waits until the static mWelvirixDialog is no longer showing and the version
		// reads 3100.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> !UpdateCheckerNew.mWelvirixDialog.isShowing() && "3100".equals(CameraDevice.getInstance().getVersion()));
	}

	@Test
	public void compassModelsGetCompassLevel() {
		// Both Compass and CompassB must map to cam_compass, so a model name with a suffix still
		// gets that level.
		assertEquals(UpdateCheckerNew.cam_compass, UpdateCheckerNew.getCamLevel("Compass"));
		assertEquals(UpdateCheckerNew.cam_compass, UpdateCheckerNew.getCamLevel("CompassB"));
	}
}
