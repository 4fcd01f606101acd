package com.midenor.boss.ctrl;

import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.SelfRegInfo;

/**
 * Listeners of BossController's calls; each is called on the main thread.
 */
public interface BossListener {

	/** The camera did not answer a command. */
	interface OnNoResponseListener {
		void onNoResponse();
	}

	interface OnCommonResListener {
		void onCommonRes(boolean success);
	}

	interface OnGetCameraInfoListener {
		void onGetCameraInfo(boolean success, DeviceInfo info);
	}

	/** info is null when success is false. */
	interface OnGetSelfRegInfoListener {
		void onGetSelfRegInfo(boolean success, SelfRegInfo info);
	}

	interface OnSwitchWifiModeListener {
		void onSwitchWifiMode(boolean success);
	}

	/** Firmware upload progress in percent; 100 = all sent, -1 = the upload failed. */
	interface UploadStatusListener {
		void onUploadStatusChange(int status);
	}

	interface OnSetCameraUpgradeListener {
		void onSetCameraUpgradeListener(boolean success);
	}
}
