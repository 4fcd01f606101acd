package com.midenor.imageloader;

import android.content.Context;

import java.io.File;

/** The app's image file cache (in the app cache dir), shared by the ImageLoader and its callers. */
public class GoproDrawableFileCache {
	private static DrawableFileCache cache;

	public static synchronized void initFileCache(Context context) {
		if (cache == null) {
			cache = new DrawableFileCache(new File(context.getCacheDir(), "images"));
		}
	}

	/** Null until initFileCache has run. */
	static synchronized DrawableFileCache get() {
		return cache;
	}

	/** Path of the file cached under cacheId, or null if there is none. */
	public static String getFileCachePath(String cacheId) {
		DrawableFileCache c = get();
		return c == null || cacheId == null ? null : c.getPath(cacheId);
	}

	public static void killAllTask() {
		DrawableFileCache c = get();
		if (c != null) {
			c.cancelTasks();
		}
	}
}
