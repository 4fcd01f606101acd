package com.midenor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

public class NetworkUtil {
	private static WifiManager wifi(Context context) {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** The SSID as Android reports it (usually in double quotes); "" when Wi-Fi is unavailable. */
	public static String getCurrentWifiSSID(Context context) {
		WifiManager wm = wifi(context);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		return ssid == null ? "" : ssid;
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** ConnectivityManager.TYPE_* of the active network, or -1 when there is none. */
	public static int getCurrentNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info == null ? -1 : info.getType();
	}

	/** The results of the last Wi-Fi scan; never null. */
	public static List<ScanResult> getScanedWifi(Context context) {
		WifiManager wm = wifi(context);
		List<ScanResult> list = wm == null ? null : wm.getScanResults();
		return list == null ? new ArrayList<ScanResult>() : list;
	}

	/** Leaves the network named ssid (quoted or not) and keeps the phone from rejoining it on its own. */
	public static void disconnectWifi(Context context, String ssid) {
		WifiManager wm = wifi(context);
		if (wm == null || ssid == null) {
			return;
		}
		String bare = ssid.replace("\"", "");
		List<WifiConfiguration> configs = wm.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration c : configs) {
				if (c.SSID != null && c.SSID.replace("\"", "").equals(bare)) {
					wm.disableNetwork(c.networkId);
				}
			}
		}
		if (getCurrentWifiSSID(context).replace("\"", "").equals(bare)) {
			wm.disconnect();
		}
	}
}
