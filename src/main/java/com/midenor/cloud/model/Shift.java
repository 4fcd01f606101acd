package com.midenor.cloud.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One recorded broadcast of a channel, played back as a replay.
 */
public class Shift implements Serializable {
	private String m3u8;

	public Shift(JSONObject obj) {
		m3u8 = obj.optString("m3u8");
	}

	public String getM3u8() {
		return m3u8;
	}
}
