package com.midenor.netdisk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;

/** A message for the user (comments, follows) naming the users it is mainly about. */
public class NetdiskMsg implements Serializable {
	private long[] mainlyUserIds;

	public NetdiskMsg(JSONObject obj) {
		JSONArray ids = obj.optJSONArray("mainlyUserIds");
		mainlyUserIds = new long[ids == null ? 0 : ids.length()];
		for (int i = 0; i < mainlyUserIds.length; i++) {
			mainlyUserIds[i] = ids.optLong(i, -1);
		}
	}

	/** The idx-th user the message is about, or -1. */
	public long getMainlyUserId(int idx) {
		return idx >= 0 && idx < mainlyUserIds.length ? mainlyUserIds[idx] : -1;
	}
}
