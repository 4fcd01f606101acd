/*
 * Holds one music track read from a JSON object: id, name, artist, a picture and a url, copied
 * once by the constructor and returned unchanged by the getters.
 */
package com.midenor.netdisk.model;

import org.json.JSONObject;

import java.io.Serializable;

/** A music track for an auto-edit theme. */
public class TrackInfo implements Serializable {
	private int id;
	private String name;
	private String artist;
	private String thumb;
	private String url;

	/**
	 * Absent keys give 0 or an empty string, not an exception.
	 */
	public TrackInfo(JSONObject obj) {
		id = obj.optInt("id");
		name = obj.optString("name");
		artist = obj.optString("artist");
		thumb = obj.optString("thumb");
		url = obj.optString("url");
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getArtist() {
		return artist;
	}

	public String getThumb() {
		return thumb;
	}

	public String getUrl() {
		return url;
	}
}
