/*
 * Holds one camera status reply as plain fields. The JSON constructor copies each key into its own
 * field, and the getters hand the values back unchanged. The reported SSID is the one value not
 * kept in a field of its own: it goes into the nested WifiInfoType. A few setters change the
 * clock, video and photo resolution and time-lapse code locally, without a new reply.
 */
package com.midenor.boss.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A camera's status and settings as it reports them (directly, or through the cloud server for a
 * cloud camera): the JSON keys are the field names.
 */
public class CameraStatus implements Serializable {
	private String model_name;
	private String version;
	private String time;
	/**
	 * Created with the object, so getmWifiInfo never returns null, even after the empty
	 * constructor, which leaves the SSID null.
	 */
	private WifiInfoType mWifiInfo = new WifiInfoType();
	private int stream_resolution;
	private int stream_bitrate;
	private int video_res;
	private int video_bitrate;
	private int video_framerate;
	private int video_fov;
	private int flicker;
	private int photo_res;
	private int continue_shooting;
	private int meter_mode;
	private int contrast;
	private int white_balance;
	private int mic_sensitivity;
	private int speaker;
	private int NTC;
	private int auto_shutdown_threshold;
	private int video_rotation;
	private int led_indicator;
	private int beep_indicator;
	private int time_stamp;
	private int direct_streaming;
	private int direct_cloud;
	private int cardv_enable;
	private int cardv_interval;

	/**
	 * Leaves every string null, every number 0 and the SSID null.
	 */
	public CameraStatus() {
	}

	public CameraStatus(JSONObject obj) {
		// optString with a null fallback keeps an absent key as null rather than an empty string,
		// so callers can tell a missing value from a blank one.
		model_name = obj.optString("model_name", null);
		version = obj.optString("version", null);
		time = obj.optString("time", null);
		mWifiInfo.setWifi_ssid(obj.optString("wifi_ssid", null));
		// optInt yields 0 for an absent or non-numeric key, so a 0 here may mean the setting's
		// value 0 or that the camera did not send it.
		stream_resolution = obj.optInt("stream_resolution");
		stream_bitrate = obj.optInt("stream_bitrate");
		video_res = obj.optInt("video_res");
		video_bitrate = obj.optInt("video_bitrate");
		video_framerate = obj.optInt("video_framerate");
		video_fov = obj.optInt("video_fov");
		flicker = obj.optInt("flicker");
		photo_res = obj.optInt("photo_res");
		continue_shooting = obj.optInt("continue_shooting");
		meter_mode = obj.optInt("meter_mode");
		contrast = obj.optInt("contrast");
		white_balance = obj.optInt("white_balance");
		mic_sensitivity = obj.optInt("mic_sensitivity");
		speaker = obj.optInt("speaker");
		NTC = obj.optInt("NTC");
		auto_shutdown_threshold = obj.optInt("auto_shutdown_threshold");
		video_rotation = obj.optInt("video_rotation");
		led_indicator = obj.optInt("led_indicator");
		beep_indicator = obj.optInt("beep_indicator");
		time_stamp = obj.optInt("time_stamp");
		direct_streaming = obj.optInt("direct_streaming");
		direct_cloud = obj.optInt("direct_cloud");
		cardv_enable = obj.optInt("cardv_enable");
		cardv_interval = obj.optInt("cardv_interval");
	}

	public String getModel_name() {
		return model_name;
	}

	public String getVersion() {
		return version;
	}

	/** The digits of the firmware version, e.g. "3.0.6.2" gives 3062; 0 when it has none. */
	public int getVersionInt() {
		// Every non-digit is dropped before parsing, so "V1.10b" gives 110; a version with more
		// digits than an int holds makes parseInt throw NumberFormatException.
		String digits = version == null ? "" : version.replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	/** The camera clock. */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Returns the held object itself, so changing its SSID changes this status.
	 */
	public WifiInfoType getmWifiInfo() {
		return mWifiInfo;
	}

	public int getStream_resolution() {
		return stream_resolution;
	}

	public int getStream_bitrate() {
		return stream_bitrate;
	}

	public int getVideo_res() {
		return video_res;
	}

	public void setVideo_res(int video_res) {
		this.video_res = video_res;
	}

	public int getVideoBitrate() {
		return video_bitrate;
	}

	public int getVideo_framerate() {
		return video_framerate;
	}

	public int getVideo_fov() {
		return video_fov;
	}

	public int getFlicker() {
		return flicker;
	}

	public int getPhoto_res() {
		return photo_res;
	}

	public void setPhoto_res(int photo_res) {
		this.photo_res = photo_res;
	}

	/** Time-lapse interval code. */
	public int getContinue_shooting() {
		return continue_shooting;
	}

	public void setContinue_shooting(int continue_shooting) {
		this.continue_shooting = continue_shooting;
	}

	public int getMeter_mode() {
		return meter_mode;
	}

	public int getContrast() {
		return contrast;
	}

	public int getWhite_balance() {
		return white_balance;
	}

	public int getMic_sensitivity() {
		return mic_sensitivity;
	}

	public int getSpeaker() {
		return speaker;
	}

	/** Indication language: 0 Chinese, 1 English. */
	public int getNTC() {
		return NTC;
	}

	public int getAuto_shutdown_threshold() {
		return auto_shutdown_threshold;
	}

	public int getVideo_rotation() {
		return video_rotation;
	}

	public int getLed_indicator() {
		return led_indicator;
	}

	public int getBeep_indicator() {
		return beep_indicator;
	}

	public int getTime_stamp() {
		return time_stamp;
	}

	public int getDirect_streaming() {
		return direct_streaming;
	}

	public int getDirect_cloud() {
		return direct_cloud;
	}

	public int getCardv_enable() {
		return cardv_enable;
	}

	public int getCardv_interval() {
		return cardv_interval;
	}
}
