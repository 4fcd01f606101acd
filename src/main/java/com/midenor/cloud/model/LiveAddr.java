/*
 * Reads the stream id and the RTMP and HLS (m3u8) play addresses from a JSON reply; a missing key
 * becomes an empty string, not null.
 */
package com.midenor.cloud.model;

import org.json.JSONObject;

/**
 * Where a cloud camera's live stream is played.
 */
public class LiveAddr {
	private String streamid;
	private String rtmp;
	private String m3u8_url;

	public LiveAddr(JSONObject obj) {
		streamid = obj.optString("streamid");
		rtmp = obj.optString("rtmp");
		m3u8_url = obj.optString("m3u8_url");
	}

	public String getStreamid() {
		return streamid;
	}

	public String getRTMP() {
		return rtmp;
	}

	public String getM3u8Url() {
		return m3u8_url;
	}
}
