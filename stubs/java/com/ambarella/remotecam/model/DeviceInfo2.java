/*
 * Stand-in for the project's com.ambarella.remotecam.model.DeviceInfo2 (part of its modified
 * Ambarella RemoteCam library, which can't be had here): the camera's device-info reply.
 */
package com.ambarella.remotecam.model;

import org.json.JSONObject;

public class DeviceInfo2 {
	private String modelName;
	private String version;
	private String serial_number;

	public DeviceInfo2() {
	}

	/** From the param of CameraDevice's MSG_DEVICE_INFO reply. */
	public DeviceInfo2(JSONObject param) {
		modelName = param.optString("model", null);
		version = param.optString("fw_ver", null);
		serial_number = param.optString("serial_number", null);
	}

	public String getModelName() {
		return modelName;
	}

	public String getVersion() {
		return version;
	}

	/** The version's digits as a number ("3.0.80" and "3080" give 3080); 0 when it has none. */
	public int getVersionInt() {
		String digits = version == null ? "" : version.replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	public String getSerial_number() {
		return serial_number;
	}
}
