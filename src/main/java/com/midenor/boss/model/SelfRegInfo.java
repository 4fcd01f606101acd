package com.midenor.boss.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Who a camera is registered to and the Wi-Fi networks saved on it.
 */
public class SelfRegInfo {
	private long uid;
	private final List<String> wifiList = new ArrayList<String>();

	public SelfRegInfo(JSONObject obj) {
		uid = obj.optLong("uid");
		JSONArray arr = obj.optJSONArray("wifi_list");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			wifiList.add(arr.optString(i));
		}
	}

	/** The registered user's id; 0 when nobody registered the camera. */
	public long getUid() {
		return uid;
	}

	/** SSIDs of the saved networks. */
	public List<String> getWifiList() {
		return wifiList;
	}
}
