/*
 * Small working replacement for com.mncloud.android.common.MD5 (the maker's helper library, which
 * can't be had here): MD5 through java.security.MessageDigest.
 */
package com.mncloud.android.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/** The middle 16 of the 32 lowercase hex digits of the UTF-8 text's MD5. */
	public static String Encode16(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.substring(8, 24);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
