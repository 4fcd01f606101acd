package com.welvirix.util;

import android.content.Context;

import java.io.File;

/**
 * Deletes cached files.
 */
public class DataCleanManager {

	/** Empties the app's internal cache folder. */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	/** Empties the given folder; null or a missing folder does nothing. */
	public static void cleanCustomCache(File dir) {
		deleteContents(dir);
	}

	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteContents(f);
			}
			f.delete();
		}
	}
}
