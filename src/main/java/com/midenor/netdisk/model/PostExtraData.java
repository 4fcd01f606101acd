/*
 * Reads the media facts of a post from JSON: duration, width and height, plus a list of thumbnails
 * and a list of alternative encodings, each entry built by that class's own JSON constructor.
 * getBiggestThumbnail then chooses among the parsed thumbnails by area.
 */
package com.midenor.netdisk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Media facts of a post's attached file. */
public class PostExtraData implements Serializable {
	private int mediaDuration;
	private int mediaWidth;
	private int mediaHeight;
	private ArrayList<thumbnail> thumbnailList = new ArrayList<thumbnail>();
	private ArrayList<VideoMeta> alernativeVideoSpec = new ArrayList<VideoMeta>();

	public PostExtraData(JSONObject obj) {
		mediaDuration = obj.optInt("mediaDuration");
		mediaWidth = obj.optInt("mediaWidth");
		mediaHeight = obj.optInt("mediaHeight");
		JSONArray thumbs = obj.optJSONArray("thumbnailList");
		// The null test sits in the loop condition, so an absent or non-array key leaves the list
		// empty instead of throwing.
		for (int i = 0; thumbs != null && i < thumbs.length(); i++) {
			thumbnailList.add(new thumbnail(thumbs.optJSONObject(i)));
		}
		JSONArray specs = obj.optJSONArray("alernativeVideoSpec");
		for (int i = 0; specs != null && i < specs.length(); i++) {
			alernativeVideoSpec.add(new VideoMeta(specs.optJSONObject(i)));
		}
	}

	/** Seconds. */
	public int getMediaDuration() {
		return mediaDuration;
	}

	public int getMediaWidth() {
		return mediaWidth;
	}

	public int getMediaHeight() {
		return mediaHeight;
	}

	public List<thumbnail> getThumbnailList() {
		// Returns the field itself, so a caller that changes the list changes this object.
		return thumbnailList;
	}

	/** The thumbnail with the most pixels, or null when there is none. */
	public thumbnail getBiggestThumbnail() {
		thumbnail best = null;
		for (thumbnail t : thumbnailList) {
			// Both areas are computed as long so a product above the int range cannot overflow;
			// the strict greater-than keeps the first of equal areas, and 1920x1080 (2073600)
			// beats 1280x720 (921600).
			if (best == null || (long) t.getWidth() * t.getHeight() > (long) best.getWidth() * best.getHeight()) {
				best = t;
			}
		}
		return best;
	}

	public List<VideoMeta> getAlernativeVideoSpec() {
		return alernativeVideoSpec;
	}
}
