package com.midenor.netdisk.model;

import org.json.JSONObject;

/**
 * A file kept on the netdisk, as the server lists it.
 */
public class NetdiskFile {
	private int id;
	private String fullName;
	private String downloadUrl;

	public NetdiskFile(JSONObject obj) {
		id = obj.optInt("id");
		fullName = obj.optString("fullName");
		downloadUrl = obj.optString("downloadUrl");
	}

	public int getId() {
		return id;
	}

	public String getFullName() {
		return fullName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
