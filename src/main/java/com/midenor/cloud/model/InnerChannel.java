package com.midenor.cloud.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The channel a live post shows: its stream while a camera broadcasts into it (stream id null
 * otherwise) and the recorded shifts.
 */
public class InnerChannel implements Serializable {
	private String snapshot;
	private String stream_id;
	private String rtmp;
	private String m3u8_url;
	private List<Shift> shifts = new ArrayList<Shift>();

	public InnerChannel(JSONObject obj) {
		snapshot = obj.optString("snapshot");
		stream_id = obj.isNull("stream_id") ? null : obj.optString("stream_id");
		rtmp = obj.optString("rtmp");
		m3u8_url = obj.optString("m3u8_url");
		JSONArray list = obj.optJSONArray("shifts");
		for (int i = 0; list != null && i < list.length(); i++) {
			shifts.add(new Shift(list.optJSONObject(i)));
		}
	}

	public String getSnapshot() {
		return snapshot;
	}

	/** Null when no camera broadcasts into the channel. */
	public String getStream_id() {
		return stream_id;
	}

	public String getRTMP() {
		return rtmp;
	}

	public String getM3u8Url() {
		return m3u8_url;
	}

	public List<Shift> getShifts() {
		return shifts;
	}
}
