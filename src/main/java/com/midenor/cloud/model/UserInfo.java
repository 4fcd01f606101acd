/*
 * Holds the account fields of a login reply. Every absent JSON key gets the same default a new
 * instance has: the anonymous name, user id -1, empty strings, 0 and false. Only the username and
 * firstLogin flag have setters; everything else changes only through loadUserInfo.
 */
package com.midenor.cloud.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The signed-in user as the server's login reply describes it. A new UserInfo is the anonymous user.
 */
public class UserInfo implements Serializable {
	public static final String ANONYMOUS = "anonymous";

	private String username = ANONYMOUS;
	/**
	 * -1 means no signed-in user, and it is also the value when the reply has no userId.
	 */
	private long userId = -1;
	private String token = "";
	private String certificate = "";
	private int expire;
	private String avatarPicHash = "";
	private String mobileNumber = "";
	private boolean firstLogin;

	public UserInfo() {
	}

	public UserInfo(JSONObject obj) {
		username = obj.optString("username", ANONYMOUS);
		userId = obj.optLong("userId", -1);
		token = obj.optString("token");
		certificate = obj.optString("certificate");
		expire = obj.optInt("expire");
		avatarPicHash = obj.optString("avatarPicHash");
		mobileNumber = obj.optString("mobileNumber");
		firstLogin = obj.optBoolean("firstLogin");
	}

	/**
	 * Copies every field, token and certificate included, so callers holding this same object see
	 * the other login at once. info must not be null.
	 */
	public void loadUserInfo(UserInfo info) {
		username = info.username;
		userId = info.userId;
		token = info.token;
		certificate = info.certificate;
		expire = info.expire;
		avatarPicHash = info.avatarPicHash;
		mobileNumber = info.mobileNumber;
		firstLogin = info.firstLogin;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public long getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getCertificate() {
		return certificate;
	}

	public int getExpire() {
		return expire;
	}

	public String getAvatarPicHash() {
		return avatarPicHash;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setFirstLogin(boolean firstLogin) {
		this.firstLogin = firstLogin;
	}
}
