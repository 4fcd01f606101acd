/*
 * Tests CloudController's password login, SMS login and password change. Each call reports through
 * a listener that writes its result code into code[0]. The helpers clear code[0] to 0, start the
 * request and await a non-zero code, so 0 must never be a real result. The controller is a shared
 * singleton, so the login state of one call carries into the next within a test.
 */
package com.midenor.cloud.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midenor.cloud.model.UserInfo;
import com.welvirix.CloudTestBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;

public class CloudControllerTest extends CloudTestBase {
	private CloudController cloud;
	private final int[] code = new int[1];
	/**
	 * The text of the last login reply, kept so a test can parse it.
	 */
	private String reply;

	@Before
	public void setUp() {
		cloud = CloudController.getInstance(RuntimeEnvironment.getApplication());
	}

	private CloudController.OnUserLoginListener keep() {
		// Cleared here so await waits for this call's answer rather than the previous one.
		code[0] = 0;
		return new CloudController.OnUserLoginListener() {
			@Override
			public void onUserLogin(int c, String str) {
				code[0] = c;
				reply = str;
			}
		};
	}

	private int login(String user, String pwd) throws Exception {
		cloud.userLogin(user, pwd, keep());
		await(() -> code[0] != 0);
		return code[0];
	}

	private int sms(String phone, String verifyCode) throws Exception {
		final CloudController.OnUserLoginListener l = keep();
		// Adapts the SMS listener to the one from keep, so both kinds of login fill code[0] and
		// reply.
		cloud.loginBySMSVerifyCode("86", phone, verifyCode, new CloudController.OnLoginBySMSVerifyCodeListener() {
			@Override
			public void onUserLogin(int c, String str) {
				l.onUserLogin(c, str);
			}
		});
		await(() -> code[0] != 0);
		return code[0];
	}

	private int modifyPwd(String oldPwd, String newPwd) throws Exception {
		code[0] = 0;
		// Both passwords are hashed with encode16, as the app sends them.
		cloud.ModifyUserPwd(encode16(oldPwd), encode16(newPwd), new CloudController.OnUserModiPwdListener() {
			@Override
			public void onUserModiPwd(int c) {
				code[0] = c;
			}
		});
		await(() -> code[0] != 0);
		return code[0];
	}

	/** What the app's MD5.Encode16 makes of a password. */
	private static String encode16(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		// %032x writes the MD5 as 32 hex digits, left-padded with zeros, and substring(8, 24)
		// keeps the middle 16.
		return String.format("%032x", new BigInteger(1, d)).substring(8, 24);
	}

	@Test
	public void passwordLoginSignsTheUserIn() throws Exception {
		assertEquals(1, login("rider", "secret123"));
		assertEquals("rider", cloud.getLoginInfo().getUsername());
		// The reply body parses as user info whose id matches the session's.
		assertEquals(cloud.getLoginInfo().getUserId(), new UserInfo(new JSONObject(reply)).getUserId());
	}

	@Test
	public void loginRejectsWrongPasswordAndUnknownUser() throws Exception {
		assertEquals(-10000010, login("rider", "secret124"));
		assertEquals(-10000012, login("nobody", "secret123"));
	}

	@Test
	public void smsLoginRegistersAPhoneUserOnce() throws Exception {
		// A short verify code is refused with a negative code.
		assertTrue(sms("13911112222", "12") < 0);
		assertEquals(1, sms("13911112222", "4821"));
		long id = cloud.getLoginInfo().getUserId();
		assertEquals("13911112222", cloud.getLoginInfo().getMobileNumber());
		// A second SMS login with the same phone keeps the same user id, so the phone user is
		// registered only once.
		assertEquals(1, sms("13911112222", "903311"));
		assertEquals(id, cloud.getLoginInfo().getUserId());
	}

	@Test
	public void passwordChangeNeedsTheOldOneInTheSession() throws Exception {
		assertEquals(1, login("rider", "secret123"));
		// A wrong old password fails with the same code as a wrong password at login.
		assertEquals(-10000010, modifyPwd("secret999", "newpass1"));
		assertEquals(1, modifyPwd("secret123", "newpass1"));
		// After the change, only the new password signs in.
		assertEquals(-10000010, login("rider", "secret123"));
		assertEquals(1, login("rider", "newpass1"));
	}
}
