/*
 * Holds one auto-edit theme read from a JSON object: its id, name, descriptive text, a small and a
 * large picture, and a sample video, each copied once by the constructor and returned unchanged by
 * the getters.
 */
package com.midenor.netdisk.model;

import org.json.JSONObject;

import java.io.Serializable;

/** An auto-edit theme: its pictures and a sample video. */
public class ThemeInfo implements Serializable {
	private int id;
	private String name;
	private String info_txt;
	private String thumb;
	private String large_thumb;
	private String video;

	/**
	 * Absent keys give 0 or an empty string rather than an exception.
	 */
	public ThemeInfo(JSONObject obj) {
		id = obj.optInt("id");
		name = obj.optString("name");
		info_txt = obj.optString("info_txt");
		thumb = obj.optString("thumb");
		large_thumb = obj.optString("large_thumb");
		video = obj.optString("video");
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getInfo_txt() {
		return info_txt;
	}

	public String getThumb() {
		return thumb;
	}

	public String getLarge_thumb() {
		return large_thumb;
	}

	public String getVideo() {
		return video;
	}
}
