package com.midenor.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The storage volumes the app can write to: the primary one first, then removable cards. */
public class StorageOptions {
	public static String[] paths = new String[0];

	public static void determineStorageOptions(Context context) {
		List<String> list = new ArrayList<String>();
		File[] dirs = context.getExternalFilesDirs(null);
		for (File dir : dirs) {
			if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getStorageState(dir))) {
				continue;
			}
			// <root>/Android/data/<package>/files -> <root>
			String path = dir.getAbsolutePath();
			int i = path.indexOf("/Android/data/");
			list.add(i > 0 ? path.substring(0, i) : path);
		}
		paths = list.toArray(new String[list.size()]);
	}
}
