package com.midenor.cloud.model;

import org.json.JSONObject;

/**
 * The state of a live stream as the server measures it.
 */
public class StreamInfo {
	private int actual_bitrate;

	public StreamInfo(JSONObject obj) {
		actual_bitrate = obj.optInt("actual_bitrate");
	}

	/** Kilobits per second the camera uploads. */
	public int getActual_bitrate() {
		return actual_bitrate;
	}
}
