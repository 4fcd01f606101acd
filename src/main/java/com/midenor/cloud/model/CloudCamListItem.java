/*
 * Copies one camera entry of a JSON reply into fields with optString and optInt, so a missing key
 * becomes an empty string or 0 instead of throwing. The nested current_channel_data object becomes
 * a ChannelData. Only the name and status can change after construction.
 */
package com.midenor.cloud.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A camera bound to the user's cloud account.
 */
public class CloudCamListItem implements Serializable {
	private String camera_id;
	private String camera_name;
	private int is_public;
	private int type;
	private String description;
	private String snapshot;
	private int status;
	private ChannelData current_channel_data;

	public CloudCamListItem(JSONObject obj) {
		camera_id = obj.optString("camera_id");
		camera_name = obj.optString("camera_name");
		is_public = obj.optInt("is_public");
		type = obj.optInt("type");
		description = obj.optString("description");
		snapshot = obj.optString("snapshot");
		status = obj.optInt("status");
		JSONObject channel = obj.optJSONObject("current_channel_data");
		// optJSONObject gives null when the key is absent or its value is not a JSON object, such
		// as JSON null or a string, so getCurrent_channel_data then returns null.
		current_channel_data = channel == null ? null : new ChannelData(channel);
	}

	public String getCamera_id() {
		return camera_id;
	}

	public String getCamera_name() {
		return camera_name;
	}

	public void setCamera_name(String camera_name) {
		this.camera_name = camera_name;
	}

	public int getIsPublic() {
		return is_public;
	}

	public int getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public String getSnapshot() {
		return snapshot;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** The channel the camera broadcasts into, or null when it broadcasts nowhere. */
	public ChannelData getCurrent_channel_data() {
		return current_channel_data;
	}

	public static class ChannelData implements Serializable {
		private String post_id;

		/**
		 * Package-private, so only code in this package builds a ChannelData from JSON.
		 */
		ChannelData(JSONObject obj) {
			post_id = obj.optString("post_id");
		}

		/** The post that shows the channel. */
		public String getPost_id() {
			return post_id;
		}
	}
}
