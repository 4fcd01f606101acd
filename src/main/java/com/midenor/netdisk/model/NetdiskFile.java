/*
 * Models one netdisk file parsed from server JSON and can write itself back out with the same
 * keys, so a file can travel as text and be rebuilt. The constructor reads each field with
 * org.json opt calls, so absent keys become 0 or empty strings instead of errors. The nested
 * alternative specs become VideoMeta objects, and toJson turns each one back through its own
 * toJson.
 */
package com.midenor.netdisk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A file in the user's netdisk. toString() gives its JSON, which NetdiskFile(JSONObject) reads back.
 */
public class NetdiskFile implements Serializable {
	/**
	 * These are the values getType returns; a JSON object with no type key yields 0, which matches
	 * neither.
	 */
	public static final int TYPE_VIDEO = 2;
	public static final int TYPE_IMAGE = 6;

	private int id;
	private int status;
	private int type;
	private String name;
	private String ext;
	private String fullName;
	private long fullSize;
	private String downloadUrl;
	private int mediaWidth;
	private int mediaHeight;
	private int mediaDuration;
	private String createTime;
	/**
	 * The list starts empty and is only appended to, so it is never null, even when the JSON has
	 * no such array.
	 */
	private ArrayList<VideoMeta> alernativeVideoSpecList = new ArrayList<VideoMeta>();

	public NetdiskFile(JSONObject obj) {
		id = obj.optInt("id");
		status = obj.optInt("status");
		type = obj.optInt("type");
		name = obj.optString("name");
		ext = obj.optString("ext");
		fullName = obj.optString("fullName");
		fullSize = obj.optLong("fullSize");
		downloadUrl = obj.optString("downloadUrl");
		mediaWidth = obj.optInt("mediaWidth");
		mediaHeight = obj.optInt("mediaHeight");
		mediaDuration = obj.optInt("mediaDuration");
		createTime = obj.optString("createTime");
		JSONArray specs = obj.optJSONArray("alernativeVideoSpecList");
		// The null test sits in the loop condition, so an absent or non-array key ends the loop
		// before length() is called.
		for (int i = 0; specs != null && i < specs.length(); i++) {
			alernativeVideoSpecList.add(new VideoMeta(specs.optJSONObject(i)));
		}
	}

	public int getId() {
		return id;
	}

	/** 0 while the file is not synced (still uploading). */
	public int getStatus() {
		return status;
	}

	/** TYPE_VIDEO or TYPE_IMAGE. */
	public int getType() {
		return type;
	}

	/** The name without extension. */
	public String getName() {
		return name;
	}

	/**
	 * Only name changes; fullName and ext keep their values, so a rename here does not keep them
	 * in step.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/** The extension without the dot. */
	public String getExt() {
		return ext;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public long getFullSize() {
		return fullSize;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public int getMediaWidth() {
		return mediaWidth;
	}

	public int getMediaHeight() {
		return mediaHeight;
	}

	/** Seconds. */
	public int getMediaDuration() {
		return mediaDuration;
	}

	/** "yyyy-MM-dd HH:mm:ss", when the file came to the netdisk. */
	public String getCreateTime() {
		return createTime;
	}

	/**
	 * Returns the live list, so any addition or removal by the caller changes this file and what
	 * toJson writes.
	 */
	public List<VideoMeta> getAlernativeVideoSpecList() {
		return alernativeVideoSpecList;
	}

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			JSONArray specs = new JSONArray();
			for (VideoMeta m : alernativeVideoSpecList) {
				specs.put(m.toJson());
			}
			obj.put("id", id).put("status", status).put("type", type).put("name", name).put("ext", ext)
					.put("fullName", fullName).put("fullSize", fullSize).put("downloadUrl", downloadUrl)
					.put("mediaWidth", mediaWidth).put("mediaHeight", mediaHeight).put("mediaDuration", mediaDuration)
					.put("createTime", createTime).put("alernativeVideoSpecList", specs);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return obj;
	}

	@Override
	public String toString() {
		return toJson().toString();
	}
}
