package com.midenor.netdisk.model;

import org.json.JSONObject;

import java.io.Serializable;

/** The cover picture chosen for a post; height 0 means none. */
public class CoverImage implements Serializable {
	private int width;
	private int height;

	public CoverImage(JSONObject obj) {
		width = obj.optInt("width");
		height = obj.optInt("height");
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
