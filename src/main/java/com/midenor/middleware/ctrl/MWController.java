package com.midenor.middleware.ctrl;

import com.midenor.boss.ctrl.BossListener;
import com.midenor.boss.model.CameraStatus;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudDefine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reaches one of the user's cloud cameras through the cloud server: the status with
 * CMD_CAM_GET_STATUS, commands with CMD_CAM_CTRL (its "ctrl" names the command). Replies reach
 * the ReceiverAdapter or the call's listener on the main thread; int results are the server's
 * code (1 = done).
 */
public class MWController {
	private final CloudController mCloud;
	private final ReceiverAdapter mReceiver;
	private final String mCameraId;

	public MWController(CloudController cloud, ReceiverAdapter receiver, String cameraId) {
		mCloud = cloud;
		mReceiver = receiver;
		mCameraId = cameraId;
	}

	public void getCameraStatus() {
		mCloud.sendCmd(CloudDefine.CMD_CAM_GET_STATUS, params(), new CloudController.OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				CameraStatus status = code == 1 ? new CameraStatus(reply) : null;
				mReceiver.onGetCameraStatusCloud(code == 1, status, status == null ? null : status.getmWifiInfo());
			}
		});
	}

	/** Sets all the named settings or, when the camera refuses one, none. */
	public void setCameraSetting1(String[] names, Integer[] values) {
		JSONObject settings = new JSONObject();
		try {
			for (int i = 0; i < names.length; i++) {
				settings.put(names[i], values[i]);
			}
			ctrl("set_settings", params().put("settings", settings), new CloudController.OnResponseListener() {
				@Override
				public void onResponse(int code, JSONObject reply) {
					mReceiver.onSetCameraSetting1(code == 1);
				}
			});
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void restoreCameraDefaultSetting() {
		ctrl("restore_default", params(), new CloudController.OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				mReceiver.onRestoreCameraDefaultSetting(code);
			}
		});
	}

	/** The camera leaves the cloud and starts its own access point for a direct connection. */
	public void switchWifiToAp(final BossListener.OnSwitchWifiModeListener l) {
		ctrl("switch_to_ap", params(), new CloudController.OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				l.onSwitchWifiMode(code == 1);
			}
		});
	}

	/** The camera downloads the firmware from url and installs it; sizes in bytes. */
	public void startFwDownload(String url, String filename, long size, long unzipsize) {
		try {
			ctrl("fw_download", params().put("url", url).put("filename", filename).put("size", size)
					.put("unzipsize", unzipsize), new CloudController.OnResponseListener() {
				@Override
				public void onResponse(int code, JSONObject reply) {
					mReceiver.onStartFwDownload(code);
				}
			});
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private JSONObject params() {
		try {
			return new JSONObject().put("camera_id", mCameraId);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private void ctrl(String name, JSONObject params, CloudController.OnResponseListener l) {
		try {
			params.put("ctrl", name);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		mCloud.sendCmd(CloudDefine.CMD_CAM_CTRL, params, l);
	}
}
