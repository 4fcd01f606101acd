/*
 * Holds one followed user read from a server JSON object; absent keys leave id at 0 and the names
 * as empty strings, which are the org.json opt defaults.
 */
package com.midenor.netdisk.model;

import org.json.JSONObject;

import java.io.Serializable;

/** A user the signed-in user follows. */
public class Friend implements Serializable {
	private long id;
	private String userName;
	private String avatarPicHash;

	public Friend(JSONObject obj) {
		id = obj.optLong("id");
		userName = obj.optString("userName");
		avatarPicHash = obj.optString("avatarPicHash");
	}

	public long getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getAvatarPicHash() {
		return avatarPicHash;
	}
}
