package com.welvirix.util;

/**
 * The app's one holder of camera data, made when the app starts. The screens keep their camera
 * state elsewhere and read nothing from it.
 */
public class CamData {

	private static CamData instance;

	private CamData() {
	}

	public static synchronized CamData getInstance() {
		if (instance == null) {
			instance = new CamData();
		}
		return instance;
	}
}
