/*
 * Holds the fields of a camera info reply. The JSON constructor reads each key, and toJSONObject
 * writes the same keys back, so the object can be stored as text and rebuilt with new
 * DeviceInfo(json). An absent string reads as null and an absent adapter number as 0.
 */
package com.midenor.boss.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A camera as it describes itself (camera info reply), kept as JSON in the app's preferences.
 */
public class DeviceInfo implements Serializable {
	private String name;
	private String modelName;
	private String serialNumber;
	private String version;
	private String available;
	private String capacity;
	private String battery;
	private String anti_flicker;
	private int adapter;
	private String first_connect_app_time;

	public DeviceInfo() {
	}

	public DeviceInfo(JSONObject obj) {
		name = obj.optString("name", null);
		modelName = obj.optString("modelName", null);
		serialNumber = obj.optString("serialNumber", null);
		version = obj.optString("version", null);
		available = obj.optString("available", null);
		capacity = obj.optString("capacity", null);
		battery = obj.optString("battery", null);
		anti_flicker = obj.optString("anti_flicker", null);
		adapter = obj.optInt("adapter");
		first_connect_app_time = obj.optString("first_connect_app_time", null);
	}

	public JSONObject toJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			// A null field is left out, since JSONObject.put with a null value removes the key,
			// and the constructor then reads it back as null again.
			obj.put("name", name).put("modelName", modelName).put("serialNumber", serialNumber)
					.put("version", version).put("available", available).put("capacity", capacity)
					.put("battery", battery).put("anti_flicker", anti_flicker).put("adapter", adapter)
					.put("first_connect_app_time", first_connect_app_time);
		} catch (JSONException e) {
			// The keys are fixed strings and the values strings or an int, so put has nothing here
			// to reject.
			throw new IllegalStateException(e);
		}
		return obj;
	}

	public String getName() {
		return name;
	}

	public String getModelName() {
		return modelName;
	}

	/**
	 * The setters change what toJSONObject saves next.
	 */
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/** The digits of the version, e.g. "3.1.0.0" gives 3100; 0 when it has none. */
	public int getVersionInt() {
		// Same rule as the status version: non-digits are dropped, so "v2.0-beta3" gives 203, and
		// too many digits for an int make parseInt throw NumberFormatException.
		String digits = version == null ? "" : version.replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	/** Free card space as the camera gives it, e.g. "300m". */
	public String getAvailable() {
		return available;
	}

	public String getCapacity() {
		return capacity;
	}

	public String getBattery() {
		return battery;
	}

	public String getAnti_flicker() {
		return anti_flicker;
	}

	public int getAdapter() {
		return adapter;
	}

	public String getFirst_connect_app_time() {
		return first_connect_app_time;
	}

	public void setFirst_connect_app_time(String time) {
		first_connect_app_time = time;
	}
}
