/*
 * Gives each camera or cloud-camera reply its own empty method, so a screen subclasses this
 * adapter and overrides only the replies it needs, and the others are dropped. Replies come in two
 * shapes: a boolean flag, or an int result that may come with the setting value or model object
 * the reply is about. The camera state and file models come from the boss package, while
 * LatestMedia and StreamConfig come from the middleware model package.
 */
package com.midenor.middleware.ctrl;

import com.midenor.boss.model.CamFile;
import com.midenor.boss.model.CameraStatus;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.RecordStatus2;
import com.midenor.boss.model.WifiInfoType;
import com.midenor.middleware.model.LatestMedia;
import com.midenor.middleware.model.StreamConfig;

import java.util.List;

/**
 * Replies of BossController (camera) and MWController (cloud camera), called on the main thread.
 * Every callback does nothing until overridden. int results are 1 on success, else an error code.
 */
public class ReceiverAdapter {

	public void onGetCameraStatus(boolean bSuccess, CameraStatus camStatus, WifiInfoType wifiInfo) {
	}

	public void onGetCameraStatusCloud(boolean bSuccess, CameraStatus camStatus, WifiInfoType wifiInfo) {
	}

	public void onSetCameraSetting1(boolean bSuccess) {
	}

	/**
	 * Compare int results with 1, because an error code is also nonzero and a test such as errCode
	 * != 0 would treat a failure as success.
	 */
	public void onSetGenDate(int errCode) {
	}

	public void onSetGenCameraOff(int errCode, int value) {
	}

	public void onSetGenRotaingLens(int errCode, int value) {
	}

	public void onSetGenLEDIndicator(int errCode, int value) {
	}

	public void onSetGenBeep(int errCode, int value) {
	}

	public void onRestoreCameraDefaultSetting(int errCode) {
	}

	public void onSetGenMicSen(int errCode, int value) {
	}

	public void onGetCameraInfo(boolean bSuccess, DeviceInfo cameraInfo) {
	}

	/**
	 * The parameter is named bSuccess but is an int result, so 1 means success and any other value
	 * is an error code; onStartFwDownload, onStopFwDownload and onRebootCamera follow the same
	 * pattern.
	 */
	public void onStartRecordVideo(int bSuccess) {
	}

	public void onStopRecordVideo(boolean bSuccess) {
	}

	public void onStartCapture(boolean bSuccess) {
	}

	public void onStartConShoot(boolean bSuccess) {
	}

	public void onSetCameraRegisterInfo(boolean bSuccess) {
	}

	public void onStopConShoot(boolean bSuccess) {
	}

	public void onGetRecordStatus(boolean bSuccess, RecordStatus2 recStatus) {
	}

	public void onStartFwDownload(int bSuccess) {
	}

	public void onStopFwDownload(int bSuccess) {
	}

	public void onSetVideoRes(boolean bSuccess, int res) {
	}

	public void onSetVideFramerate(int errCode, int frate) {
	}

	public void onSetVideoFOV(int errCode, int fov) {
	}

	public void onSetVideoAntiFlicker(int errCode, int flicker) {
	}

	public void onSetPhotoRes(boolean bSuccess, int res) {
	}

	public void onSetPhotoConShooting(int errCode, int internal) {
	}

	public void onSetPhotoAEMeter(int errCode, int value) {
	}

	public void onSetPhotoWhiteBalance(int errCode, int value) {
	}

	public void onSetPhotoContrast(int errCode, int value) {
	}

	public void onSetPhotoSelftimer(int errCode, int value) {
	}

	public void onEnableDLNA(boolean bSuccess, int enable) {
	}

	public void onRebootCamera(int bSuccess) {
	}

	public void onSetApSSID(boolean bSuccess) {
	}

	/**
	 * settings comes with an int code, unlike replies such as onGetCameraInfo, which pair their
	 * model object with a boolean flag.
	 */
	public void onGetStreamSetting(int errCode, StreamConfig settings) {
	}

	public void onSetStreamRes(int errCode, int res) {
	}

	public void onSetStreamBitRate(boolean bSuccess, int value) {
	}

	public void onSetStreamGop(boolean bSuccess, int value) {
	}

	public void onSetStreamMode(boolean bSuccess, int value) {
	}

	public void onGetCameraCapacity(boolean bSuccess) {
	}

	public void onDeleteFile(boolean bSuccess) {
	}

	public void onListFile(int errCode, List<CamFile> list) {
	}

	public void onGetLatestFileChangeTime(int errCode, String time) {
	}

	public void onDelMediaFile(int errCode) {
	}

	public void onDelMultiMediaFiles(int errCode) {
	}

	public void onGetLatestMedia(boolean bSuccess, int mediaType, LatestMedia value) {
	}

	/**
	 * Only a code arrives here, with nothing to say which request failed, so a subclass that must
	 * tell requests apart has to track that itself.
	 */
	public void onResponseError(int errCode) {
	}

	public void onDealtResponse(boolean bSuccess) {
	}

	public void onSet_Cam_Settings(int errCode) {
	}

	public void onSetStreamEncodeConfig(boolean bSuccess) {
	}

	public void onSetPreviewMode(boolean bSuccess, int mode) {
	}

	public void onSetConShootMode(boolean bSuccess, int mode) {
	}

	public void onSetDZoom(boolean bSuccess, int value) {
	}

	public void onResetStream(boolean bSuccess) {
	}

	public void onResetTsBuffer(int errCode) {
	}
}
