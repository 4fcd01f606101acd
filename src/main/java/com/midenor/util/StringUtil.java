package com.midenor.util;

public class StringUtil {
	/** True for null or "". */
	public static boolean isNon(String s) {
		return s == null || s.length() == 0;
	}
}
