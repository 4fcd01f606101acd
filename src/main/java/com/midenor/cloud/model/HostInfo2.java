package com.midenor.cloud.model;

import com.midenor.cloud.ctrl.CloudController;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Addresses of the netdisk and share servers and the server's clock, from the getServerHost reply.
 * Until that reply arrives the netdisk is the area's default, or beside the server the setting names.
 */
public class HostInfo2 implements Serializable {
	private String NETDISK_BASE;
	private String NETDISK_API;
	private String SHARE_HOST;
	private long CURRENT_STAMP;

	public HostInfo2() {
		String setting = System.getProperty(CloudController.HOST_SETTING);
		NETDISK_BASE = setting != null ? "http://" + setting + "/netdisk" : CloudDefine.getNetdiskHost();
		NETDISK_API = NETDISK_BASE + "/api";
		SHARE_HOST = "http://" + CloudDefine.getWebSiteHost();
		CURRENT_STAMP = System.currentTimeMillis() / 1000;
	}

	public HostInfo2(JSONObject obj) {
		this();
		NETDISK_BASE = obj.optString("netdisk_base", NETDISK_BASE);
		NETDISK_API = obj.optString("netdisk_api", NETDISK_API);
		SHARE_HOST = obj.optString("share_host", SHARE_HOST);
		CURRENT_STAMP = obj.optLong("current_stamp", CURRENT_STAMP);
	}

	public String getNETDISK_BASE() {
		return NETDISK_BASE;
	}

	public String getNETDISK_API() {
		return NETDISK_API;
	}

	public String getSHARE_HOST() {
		return SHARE_HOST;
	}

	public long getCURRENT_STAMP() {
		return CURRENT_STAMP;
	}
}
