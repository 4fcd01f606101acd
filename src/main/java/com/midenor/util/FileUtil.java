package com.midenor.util;

import java.io.File;
import java.util.Locale;

public class FileUtil {
	/** Total bytes of the files under dir; 0 for null or a missing directory. */
	public static long getDirSize(File dir) {
		if (dir == null) {
			return 0;
		}
		if (dir.isFile()) {
			return dir.length();
		}
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getDirSize(f);
			}
		}
		return size;
	}

	/** 512 -> "512B", 2048 -> "2.00KB", then MB and GB. */
	public static String formatFileSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		String[] units = { "KB", "MB", "GB" };
		double v = size / 1024.0;
		int i = 0;
		while (v >= 1024 && i < units.length - 1) {
			v /= 1024;
			i++;
		}
		return String.format(Locale.US, "%.2f%s", v, units[i]);
	}
}
