package com.midenor.cloud.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * The app start screen the server offers: a picture or a video for each language, with the page a
 * tap opens.
 */
public class PhotoItem {
	public static final String type_picture = "picture";
	public static final String type_video = "video";

	private Item cn;
	private Item en;

	public PhotoItem(JSONObject obj) {
		cn = obj.has("cn") ? new Item(obj.optJSONObject("cn")) : null;
		en = obj.has("en") ? new Item(obj.optJSONObject("en")) : null;
	}

	public Item getCn() {
		return cn;
	}

	public Item getEn() {
		return en;
	}

	public JSONObject toJSONObject() {
		try {
			JSONObject obj = new JSONObject();
			if (cn != null) {
				obj.put("cn", cn.toJSONObject());
			}
			if (en != null) {
				obj.put("en", en.toJSONObject());
			}
			return obj;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static class Item {
		private String current;
		private String picture;
		private String video;
		private String url;

		Item(JSONObject obj) {
			current = obj.optString("current");
			picture = obj.optString("picture");
			video = obj.optString("video");
			url = obj.optString("url");
		}

		/** type_picture or type_video: which of the two is shown. */
		public String getCurrent() {
			return current;
		}

		public String getPicture() {
			return picture;
		}

		public String getVideo() {
			return video;
		}

		public String getUrl() {
			return url;
		}

		/** Where the shown picture or video is kept; a new address gives a new file. */
		public File getCacheFile(Context ctx) {
			String src = type_video.equals(current) ? video : picture;
			return new File(ctx.getCacheDir(), "app_start_" + current + "_" + Integer.toHexString(src.hashCode()));
		}

		JSONObject toJSONObject() throws JSONException {
			return new JSONObject().put("current", current).put("picture", picture).put("video", video).put("url", url);
		}
	}
}
