package com.welvirix.util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.midenor.cloud.model.CloudDefine;
import com.midenor.cloud.model.UserInfo;
import com.welvirix.app.WelvirixApp;
import com.welvirix.loginsqlite.DBHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The saved sign-in: the session the last login reply gave (pref "LoginSesion"), kept while
 * "autologin" is on, and the server area chosen on the login screen (pref "network").
 */
public class LoginUtil {

	/**
	 * Makes the saved session the signed-in user when auto-login is on, else signs out to the
	 * anonymous user.
	 */
	public static void loadLoginSession() {
		UserInfo login = WelvirixApp.getInstance().getCloudController().getLoginInfo();
		String session = PreferenceUtil.getString("LoginSesion");
		if (PreferenceUtil.getBoolean("autologin", false) && session != null) {
			try {
				login.loadUserInfo(new UserInfo(new JSONObject(session)));
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		login.loadUserInfo(new UserInfo());
	}

	/** Points the cloud at the host of the saved area (0 China, 1 USA, 2 inner), as the login screen does. */
	public static void loadServerArea() {
		switch (PreferenceUtil.getInt("network", -1)) {
		case 0:
		case 1:
			CloudDefine.setHost("api.cloud.example");
			break;
		case 2:
			CloudDefine.setHost("192.168.3.7");
			break;
		default:
			break;
		}
	}

	/** After the server renamed the user: the signed-in user, the saved session and name, the name list. */
	public static void modifyLoginUserName(String oldName, String newName) {
		WelvirixApp app = WelvirixApp.getInstance();
		app.getCloudController().getLoginInfo().setUsername(newName);
		String session = PreferenceUtil.getString("LoginSesion");
		if (session != null) {
			try {
				PreferenceUtil.putString("LoginSesion", new JSONObject(session).put("username", newName).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (oldName.equals(PreferenceUtil.getString("user"))) {
			PreferenceUtil.putString("user", newName);
		}
		SQLiteDatabase db = new DBHelper(app, "user_data_db").getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", newName);
		db.update("login", values, "name=?", new String[] { oldName });
		db.close();
	}
}
