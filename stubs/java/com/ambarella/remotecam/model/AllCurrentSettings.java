/*
 * Stand-in for the project's com.ambarella.remotecam.model.AllCurrentSettings (part of its modified
 * Ambarella RemoteCam library, which can't be had here): the camera's settings as the settings list
 * reads them, keyed by the jsonNames it sends (see CameraDevice).
 */
package com.ambarella.remotecam.model;

import com.ambarella.remotecam.CameraDevice;

import org.json.JSONObject;

import java.util.Map;

public class AllCurrentSettings {
	private final Map<String, Integer> values = CameraDevice.defaultSettings();
	private String date = "";

	/** The camera's defaults. */
	public AllCurrentSettings() {
	}

	/** From the param of CameraDevice's MSG_ALL_SETTINGS reply; missing keys keep their defaults. */
	public AllCurrentSettings(JSONObject param) {
		for (Map.Entry<String, Integer> e : values.entrySet()) {
			e.setValue(param.optInt(e.getKey(), e.getValue()));
		}
		date = param.optString("date", date);
	}

	private int get(String key) {
		return values.get(key);
	}

	public int getVideo_standard() {
		return get("video_standard");
	}

	public int getVideo_resolution() {
		return get("video_resolution");
	}

	public int getVideo_frame() {
		return get("video_frame");
	}

	public int getVideo_frame_rate() {
		return get("video_frame_rate");
	}

	public int getPhoto_size() {
		return get("photo_size");
	}

	public int getTimelapse_size() {
		return get("timelapse_size");
	}

	public int getTimelapse_interval() {
		return get("timelapse_interval");
	}

	public int getTimelapse_mode() {
		return get("timelapse_mode");
	}

	public int getBurst_size() {
		return get("burst_size");
	}

	public int getBurst_rate() {
		return get("burst_rate");
	}

	public int getFov() {
		return get("fov");
	}

	public int getExposure() {
		return get("exposure");
	}

	public int getSelf_timer() {
		return get("self_timer");
	}

	public int getVideo_quality() {
		return get("video_quality");
	}

	public int getVideo_filter() {
		return get("video_filter");
	}

	public int getIso() {
		return get("iso");
	}

	public int getSimultaneous_photo() {
		return get("simultaneous_photo");
	}

	public int getSimultaneous_photo_interval() {
		return get("simultaneous_photo_interval");
	}

	public int getVideo_stabilization() {
		return get("video_stabilization");
	}

	public int getMicrophone() {
		return get("microphone");
	}

	public int getMic_sensitity() {
		return get("mic_sensitity");
	}

	public int getMic_sensitivity() {
		return get("mic_sensitivity");
	}

	public int getSpeaker_volume() {
		return get("speaker_volume");
	}

	public int getLed_indicator() {
		return get("led_indicator");
	}

	public int getStand_record() {
		return get("stand_record");
	}

	public int getDate_stamp() {
		return get("date_stamp");
	}

	public int getStart_up_mode() {
		return get("start-up_mode");
	}

	public int getLanguage() {
		return get("language");
	}

	public int getCamera_off() {
		return get("camera_off");
	}

	public int getThumbnails() {
		return get("thumbnails");
	}

	public int getLed() {
		return get("led");
	}

	public int getAp_auto_start() {
		return get("ap_auto_start");
	}

	public int getButton_function() {
		return get("button_function");
	}

	public int getKey_sensitivity() {
		return get("key_sensitivity");
	}

	public int getCamera_auto_off() {
		return get("camera_auto_off");
	}

	public int getScreen_saver() {
		return get("screen_saver");
	}

	public String getDate() {
		return date;
	}

	public void setVideo_frame_rate(int value) {
		values.put("video_frame_rate", value);
	}
}
