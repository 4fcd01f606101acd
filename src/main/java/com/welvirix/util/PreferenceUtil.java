package com.welvirix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvirix.app.WelvirixApp;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's settings, kept in the preferences file "user_info" of the application.
 */
public class PreferenceUtil {

	public static final String FILE_NAME = "user_info";

	private static SharedPreferences prefs() {
		return WelvirixApp.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** null when unset. */
	public static String getString(String key) {
		return prefs().getString(key, null);
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	/** A null value removes the key. */
	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public static int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	public static long getLong(String key, long defValue) {
		return prefs().getLong(key, defValue);
	}

	public static void putLong(String key, long value) {
		prefs().edit().putLong(key, value).commit();
	}

	/** A copy the caller may change; empty when unset. */
	public static Set<String> getStringSet(String key) {
		return new HashSet<String>(prefs().getStringSet(key, new HashSet<String>()));
	}

	public static void putStringSet(String key, Set<String> values) {
		prefs().edit().putStringSet(key, new HashSet<String>(values)).commit();
	}

	/** The key that records that the camera with this serial number was reminded to upgrade. */
	public static String HasRemindUpgrade(String serial) {
		return "HasRemindUpgrade_" + serial;
	}
}
