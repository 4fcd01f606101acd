package com.midenor.boss.model;

import java.io.Serializable;

/**
 * The Wi-Fi network a camera is on (its own AP in direct mode).
 */
public class WifiInfoType implements Serializable {
	private String wifi_ssid;

	public WifiInfoType() {
	}

	public String getWifi_ssid() {
		return wifi_ssid;
	}

	public void setWifi_ssid(String wifi_ssid) {
		this.wifi_ssid = wifi_ssid;
	}
}
