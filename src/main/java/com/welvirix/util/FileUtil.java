package com.welvirix.util;

import com.welvirix.app.WelvirixApp;

import java.io.File;

/**
 * The app's own folders: downloads (firmware, cloud files, the start picture) and background music.
 * They lie in the app's external files folder (its internal one when there is no card).
 */
public class FileUtil {

	/** The download folder, without a trailing "/". */
	public static String getDownloadPath() {
		return dir("download");
	}

	/** The music folder, without a trailing "/". */
	public static String getMusicPath() {
		return dir("music");
	}

	private static String dir(String name) {
		WelvirixApp app = WelvirixApp.getInstance();
		File root = app.getExternalFilesDir(null);
		File dir = new File(root != null ? root : app.getFilesDir(), name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
