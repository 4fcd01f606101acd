/*
 * Holds the user's email and mobile number; the empty constructor leaves both null, while the JSON
 * one fills them with strings.
 */
package com.midenor.netdisk.model;

import org.json.JSONObject;

/** The signed-in user's contact details. */
public class UserInformation {
	public String email;
	public String mobile_number;

	public UserInformation() {
	}

	public UserInformation(JSONObject obj) {
		email = obj.optString("email");
		mobile_number = obj.optString("mobile_number");
	}
}
