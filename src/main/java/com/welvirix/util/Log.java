/*
 * One static flag, shared by all callers, that is false until setIsDebug changes it.
 */
package com.welvirix.util;

/**
 * The app's debug-log switch.
 */
public class Log {

	private static boolean isDebug = false;

	public static boolean checkIsDebug() {
		return isDebug;
	}

	public static void setIsDebug(boolean debug) {
		isDebug = debug;
	}
}
