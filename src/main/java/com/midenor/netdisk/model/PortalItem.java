package com.midenor.netdisk.model;

import org.json.JSONObject;

import java.io.Serializable;

/** A banner of the post feed; thumbnailUrl is a path under the netdisk host. */
public class PortalItem implements Serializable {
	public String thumbnailUrl;
	public long modifyTimeInTimeStamp;
	public String name;
	private long objectId;

	public PortalItem() {
	}

	public PortalItem(JSONObject obj) {
		thumbnailUrl = obj.optString("thumbnailUrl");
		modifyTimeInTimeStamp = obj.optLong("modifyTimeInTimeStamp");
		name = obj.optString("name");
		objectId = obj.optLong("objectId");
	}

	/** The id of the post the banner points to. */
	public long getObjectId() {
		return objectId;
	}
}
