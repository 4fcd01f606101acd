package com.midenor.netdisk.model;

import org.json.JSONObject;

/** Bytes used by the user's netdisk files and the bytes allowed. */
public class NetDiskSpaceInfo {
	public long usedUploadSpace;
	public long totalUploadSpace;

	public NetDiskSpaceInfo(JSONObject obj) {
		usedUploadSpace = obj.optLong("usedUploadSpace");
		totalUploadSpace = obj.optLong("totalUploadSpace");
	}
}
