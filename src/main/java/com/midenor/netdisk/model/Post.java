/*
 * Models one feed post parsed from server JSON: its text, counts and status, the writer's profile,
 * the attached file or channel, its cover, extra data and categories. Each scalar is read with
 * org.json opt calls, so missing keys become 0, false or empty strings. CoverImage, PostExtraData
 * and Tag objects are built at once, while the channel is held as JSON text and rebuilt into an
 * InnerChannel only on request.
 */
package com.midenor.netdisk.model;

import com.midenor.cloud.model.InnerChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A post: a netdisk file (attached type 2 video, 6 photo) or a channel (type 100) shared by its
 * writer, with the writer's details as seen by the signed-in user.
 */
public class Post implements Serializable {
	private long id;
	private long writerId;
	private String writerName;
	private String writerUsername;
	private String writerAvatarPicUrl;
	private int writerVip;
	private int writerKol;
	private int writerRank;
	private boolean writerMyFriend;
	private int attachedObjectType;
	private long attachedObjectReferenceId;
	private String attachedObjectName;
	private String content;
	private int status;
	private String strCreateTime;
	private int positiveVotes;
	private int commentCount;
	private String coverImageUrl;
	private CoverImage coverImage;
	private PostExtraData extraData;
	/**
	 * The list starts empty and is only appended to, so getCategories never returns null.
	 */
	private ArrayList<Tag> categories = new ArrayList<Tag>();
	/** Kept as text so the post stays Serializable whatever InnerChannel holds. */
	private String channel;

	public Post(JSONObject obj) {
		id = obj.optLong("id");
		writerId = obj.optLong("writerId");
		writerName = obj.optString("writerName");
		writerUsername = obj.optString("writerUsername");
		writerAvatarPicUrl = obj.optString("writerAvatarPicUrl");
		writerVip = obj.optInt("writerVip");
		writerKol = obj.optInt("writerKol");
		writerRank = obj.optInt("writerRank");
		// The JSON key is isWriterMyFriend while the field drops the prefix; a missing key reads
		// as false.
		writerMyFriend = obj.optBoolean("isWriterMyFriend");
		attachedObjectType = obj.optInt("attachedObjectType");
		attachedObjectReferenceId = obj.optLong("attachedObjectReferenceId");
		attachedObjectName = obj.optString("attachedObjectName");
		content = obj.optString("content");
		status = obj.optInt("status");
		strCreateTime = obj.optString("strCreateTime");
		positiveVotes = obj.optInt("positiveVotes");
		commentCount = obj.optInt("commentCount");
		coverImageUrl = obj.optString("coverImageUrl");
		JSONObject cover = obj.optJSONObject("coverImage");
		coverImage = cover == null ? null : new CoverImage(cover);
		JSONObject extra = obj.optJSONObject("extraData");
		// Unlike coverImage, this is never null: when the reply has no extraData object,
		// PostExtraData is built from an empty JSONObject.
		extraData = new PostExtraData(extra == null ? new JSONObject() : extra);
		JSONArray tags = obj.optJSONArray("categories");
		for (int i = 0; tags != null && i < tags.length(); i++) {
			categories.add(new Tag(tags.optJSONObject(i)));
		}
		JSONObject ch = obj.optJSONObject("channel");
		// Only an object is kept; an absent key, or one holding a non-object value, leaves channel
		// null, and getChannel then returns null.
		channel = ch == null ? null : ch.toString();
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

	public String getWriterUsername() {
		return writerUsername;
	}

	public String getWriterAvatarPicUrl() {
		return writerAvatarPicUrl;
	}

	public int getWriterVip() {
		return writerVip;
	}

	public int getWriterKol() {
		return writerKol;
	}

	public int getWriterRank() {
		return writerRank;
	}

	public boolean isWriterMyFriend() {
		return writerMyFriend;
	}

	/** 2 video, 6 photo, 100 channel. */
	public int getAttachedObjectType() {
		return attachedObjectType;
	}

	/** The attached netdisk file's or channel's id. */
	public long getAttachedObjectReferenceId() {
		return attachedObjectReferenceId;
	}

	public String getAttachedObjectName() {
		return attachedObjectName;
	}

	public String getContent() {
		return content;
	}

	/** 1 published, 0 private. */
	public int getStatus() {
		return status;
	}

	/** "yyyy-MM-dd HH:mm:ss". */
	public String getStrCreateTime() {
		return strCreateTime;
	}

	public int getPositiveVotes() {
		return positiveVotes;
	}

	public int getCommentCount() {
		return commentCount;
	}

	/**
	 * Changes only this object's count; nothing here sends it to the server.
	 */
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getCoverImageUrl() {
		return coverImageUrl;
	}

	/** Null when the post has no cover. */
	public CoverImage getCoverImage() {
		return coverImage;
	}

	public PostExtraData getExtraData() {
		return extraData;
	}

	/**
	 * Returns the live list, so changes the caller makes show up in this post.
	 */
	public List<Tag> getCategories() {
		return categories;
	}

	/** The channel of a type 100 post, else null. */
	public InnerChannel getChannel() {
		try {
			// Parses the stored text anew on each call, so every call returns a fresh InnerChannel
			// and edits to one are not kept in the post.
			return channel == null ? null : new InnerChannel(new JSONObject(channel));
		} catch (JSONException e) {
			// The text came from JSONObject.toString in the constructor, so a parse failure is not
			// expected; if one happens, it surfaces as an unchecked exception.
			throw new IllegalStateException(e);
		}
	}
}
