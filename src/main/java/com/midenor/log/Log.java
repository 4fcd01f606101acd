package com.midenor.log;

/** The SDK's log switches; messages go to android.util.Log. Debug lines print only while DEBUG is on. */
public class Log {
	public static boolean DEBUG = false;
	public static boolean DEBUG_IMAGE_LOADING = false;
	public static boolean DEBUG_CLOUD_CMD = false;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
