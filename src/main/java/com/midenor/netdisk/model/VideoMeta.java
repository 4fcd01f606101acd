package com.midenor.netdisk.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** One alternative encoding of a video: its size and the spec name the server serves it under. */
public class VideoMeta implements Serializable {
	private int width;
	private int height;
	private String spec;

	public VideoMeta(JSONObject obj) {
		width = obj.optInt("width");
		height = obj.optInt("height");
		spec = obj.optString("spec");
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getSpec() {
		return spec;
	}

	JSONObject toJson() throws JSONException {
		return new JSONObject().put("width", width).put("height", height).put("spec", spec);
	}
}
