package com.midenor.cloud.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A channel: its live stream (stream_id null when not live) and recorded shifts for replay. */
public class InnerChannel implements Serializable {
	private String snapshot;
	private String stream_id;
	private String RTMP;
	private String m3u8Url;
	private ArrayList<Shift> shifts = new ArrayList<Shift>();

	public InnerChannel(JSONObject obj) {
		snapshot = obj.optString("snapshot");
		stream_id = obj.isNull("stream_id") ? null : obj.optString("stream_id");
		RTMP = obj.optString("RTMP");
		m3u8Url = obj.optString("m3u8Url");
		JSONArray list = obj.optJSONArray("shifts");
		for (int i = 0; list != null && i < list.length(); i++) {
			shifts.add(new Shift(list.optJSONObject(i)));
		}
	}

	public String getSnapshot() {
		return snapshot;
	}

	public String getStream_id() {
		return stream_id;
	}

	public List<Shift> getShifts() {
		return shifts;
	}

	public String getRTMP() {
		return RTMP;
	}

	public String getM3u8Url() {
		return m3u8Url;
	}
}
