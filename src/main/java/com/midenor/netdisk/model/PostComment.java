/*
 * Holds one comment on a post as read from a server JSON object: the constructor copies each field
 * once and the getters only return them, so the object does not change after it is built.
 */
package com.midenor.netdisk.model;

import org.json.JSONObject;

import java.io.Serializable;

/** A comment on a post, stamped with the second of the video it was written at. */
public class PostComment implements Serializable {
	private long id;
	private long writerId;
	private String writerName;
	private String writerAvatarPicUrl;
	private String content;
	private int playedSec;
	private String strCreateTime;

	/**
	 * Absent keys do not throw: optLong and optInt yield 0 and optString yields an empty string,
	 * so a comment lacking playedSec reads as written at second 0.
	 */
	public PostComment(JSONObject obj) {
		id = obj.optLong("id");
		writerId = obj.optLong("writerId");
		writerName = obj.optString("writerName");
		writerAvatarPicUrl = obj.optString("writerAvatarPicUrl");
		content = obj.optString("content");
		playedSec = obj.optInt("playedSec");
		strCreateTime = obj.optString("strCreateTime");
	}

	public long getId() {
		return id;
	}

	public long getWriterId() {
		return writerId;
	}

	public String getWriterName() {
		return writerName;
	}

	public String getWriterAvatarPicUrl() {
		return writerAvatarPicUrl;
	}

	public String getContent() {
		return content;
	}

	public int getPlayedSec() {
		return playedSec;
	}

	/** "yyyy-MM-dd HH:mm:ss". */
	public String getStrCreateTime() {
		return strCreateTime;
	}
}
