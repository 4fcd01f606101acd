/*
 * Holds one snapshot picture's width, height and url read from JSON; PostExtraData compares width
 * times height to find the largest.
 */
package com.midenor.netdisk.model;

import org.json.JSONObject;

import java.io.Serializable;

/** A snapshot picture of a post's media. */
public class thumbnail implements Serializable {
	private int width;
	private int height;
	private String url;

	public thumbnail(JSONObject obj) {
		width = obj.optInt("width");
		height = obj.optInt("height");
		url = obj.optString("url");
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getUrl() {
		return url;
	}
}
