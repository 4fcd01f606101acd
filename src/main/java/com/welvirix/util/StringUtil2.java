package com.welvirix.util;

import android.content.Context;

import com.dalveren.lib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil2 {

	/** The prefix of the Wi-Fi networks the cameras open. */
	private static final String CAM_SSID_PREFIX = "Welvirix_";

	/** Bytes as "512 B", "1.5 KB", "2.0 MB", "1.2 GB". */
	public static String getSizeStr(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		double size = bytes / 1024.0;
		int unit = 0;
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return String.format(Locale.getDefault(), "%.1f %s", size, units[unit]);
	}

	/**
	 * How long ago a time was: "Just now", minutes, hours or days ago, and the date itself after
	 * a week. A time the format can't read is returned as it is.
	 */
	public static String getPreTimeStr(Context context, String time, SimpleDateFormat format) {
		Date date;
		try {
			date = format.parse(time);
		} catch (ParseException e) {
			return time;
		}
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return context.getString(R.string.time_just_now);
		} else if (minutes < 60) {
			return context.getString(R.string.time_minutes_ago, minutes);
		} else if (minutes < 60 * 24) {
			return context.getString(R.string.time_hours_ago, minutes / 60);
		} else if (minutes < 60 * 24 * 7) {
			return context.getString(R.string.time_days_ago, minutes / (60 * 24));
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
	}

	/** True for the Wi-Fi network of a camera; the name may be in quotes. */
	public static boolean isWelvirixCamSSid(String ssid) {
		return ssid != null && ssid.replace("\"", "").startsWith(CAM_SSID_PREFIX);
	}
}
