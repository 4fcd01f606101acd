package com.midenor.cloud.ctrl;

import org.json.JSONObject;

import standin.CloudServer;

/** Signs a server user row in and makes it the controller's session, as a login reply would. */
public class TestSession {
	public static void signIn(CloudServer server, CloudController cloud, JSONObject user) throws Exception {
		String token = server.login(user);
		cloud.keepLogin(1, new JSONObject().put("username", user.getString("username"))
				.put("userId", user.getLong("id")).put("token", token));
	}
}
