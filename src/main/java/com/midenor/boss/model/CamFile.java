package com.midenor.boss.model;

import org.json.JSONObject;

/**
 * A media file on the camera's card.
 */
public class CamFile {
	private String name;
	private String path;

	public CamFile(JSONObject obj) {
		name = obj.optString("name", null);
		path = obj.optString("path", null);
	}

	public String getName() {
		return name;
	}

	/** Where the file plays from. */
	public String getPath() {
		return path;
	}
}
