package com.welvirix.util;

import com.welvirix.app.WelvirixApp;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

/**
 * Records what the user does (the screens shown, with the time) as JSON lines in the file
 * "user_action" of the app's files folder.
 */
public class UserActionManager {

	public static final String FILE_NAME = "user_action";

	private static UserActionManager instance;

	private UserActionManager() {
	}

	public static synchronized UserActionManager getInstance() {
		if (instance == null) {
			instance = new UserActionManager();
		}
		return instance;
	}

	/** Appends one record; a write error loses it. */
	public synchronized void writeUserCode(Map<String, String> record) {
		File file = new File(WelvirixApp.getInstance().getFilesDir(), FILE_NAME);
		try {
			FileWriter out = new FileWriter(file, true);
			out.write(new JSONObject(record).toString() + "\n");
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
