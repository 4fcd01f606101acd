package com.midenor.netdisk.ctrl;

import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudDefine;
import com.midenor.netdisk.model.NetDiskSpaceInfo;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.netdisk.model.PortalItem;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.PostComment;
import com.midenor.netdisk.model.Tag;
import com.midenor.netdisk.model.ThemeInfo;
import com.midenor.netdisk.model.TrackInfo;
import com.midenor.netdisk.model.UserInformation;
import com.midenor.netdisk.model.VideoMeta;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Client of the netdisk server: the user's files, posts, comments, favourites, banners and the
 * auto-edit service. Each call posts JSON to getNETDISK_API()/<op> through the CloudController
 * (session token added; "cmd" too where CloudDefine has a code); replies come on the main thread,
 * code 1 meaning success. Lists handed to listeners are never null.
 */
public class NetDiskController {
	private final CloudController mCloud;

	public NetDiskController(CloudController cloud) {
		mCloud = cloud;
		NetdiskURLMaker.sCloud = cloud;
	}

	public interface OnCommonResListener {
		void onCommonRes(int code);
	}

	public interface OnGetFileListListener {
		void onGetFileList(int code, List<NetdiskFile> list, int total);
	}

	public interface OnRemoveFileListener {
		void onRemoveFile(int code);
	}

	public interface OnModifyFileInfoListener {
		void onOnModifyFileInfoListener(int errCode);
	}

	public interface OnGetUserFlowQuotaListener {
		void onGetUserFlowQuota(int code, NetDiskSpaceInfo info);
	}

	public interface OnQueryAutoEditeCreditListener {
		void onCredit(int errCode, int credit);
	}

	public interface OnFindPostCategoryListener {
		void onFindPostCategory(int code, List<Tag> list);
	}

	public interface OnFetchPostListListener {
		void onFetchPostList(int code, List<Post> list, int total);
	}

	public interface OnCommentListener {
		void onCommentSuccess(int status, long commentId);
	}

	public interface OnFindPostCommentListListener {
		void onListComment(int code, List<PostComment> list, int total);
	}

	public interface OnFindPortalItemListListener {
		void onListRes(int errCode, ArrayList<PortalItem> list);
	}

	public interface OnFindAutoEditThemeListListener {
		void onListTheme(int errCode, ArrayList<ThemeInfo> list);
	}

	public interface OnFindAutoEditAudioListListener {
		void onListTrack(int errCode, ArrayList<TrackInfo> list);
	}

	public interface OnAutoEditVideoByUserListener {
		void onAutoEditVideoByUser(int errCode);
	}

	public interface OnFindAlerVideoSpecListener {
		void onFindAlerVideoSpec(int code, ArrayList<VideoMeta> list);
	}

	public interface OnQueryUserInfoListener {
		void onGetUserInfoMessageListener(int code, UserInformation info);
	}

	public interface OnIsPasswordEmptyListener {
		void onIsPasswordEmpty(int errCode, boolean isEmpty);
	}

	public interface OnCreatePwdForThirdServiceUserListener {
		void onCreatePwdForThirdServiceUser(int errCode);
	}

	public interface OnPublishPostListener {
		/** postId is -1 unless code is 1. */
		void onPublishPost(int code, long postId);
	}

	public interface OnThirdPartyResListener {
		/** url is null when the server gives none. */
		void OnThirdPartyRes(String url);
	}

	// ---- files ----

	/** A page of the user's files, newest first; type 2 videos, 6 photos, 0 both. */
	public void getFileList(int offset, int count, int type, final OnGetFileListListener l) {
		request("getFileList", 0, new CloudController.OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				List<NetdiskFile> list = new ArrayList<NetdiskFile>();
				JSONArray a = array(reply, "files");
				for (int i = 0; i < a.length(); i++) {
					list.add(new NetdiskFile(a.optJSONObject(i)));
				}
				l.onGetFileList(code, list, reply.optInt("total"));
			}
		}, "offset", offset, "count", count, "type", type);
	}

	public void removeFile(ArrayList<Integer> ids, final OnRemoveFileListener l) {
		request("removeFile", 0, new CloudController.OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				l.onRemoveFile(code);
			}
		}, "ids", new JSONArray(ids));
	}

	/** -1 (or null) leaves a value unchanged; fullName includes the extension. */
	public void ModifyFileInfo(int fileId, int folderId, String fullName, int status, String description,
			final OnModifyFileInfoListener l) {
		request("modifyFileInfo", 0, new CloudController.OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				l.onOnModifyFileInfoListener(code);
			}
		}, "fileId", fileId, "folderId", folderId, "fullName", fullName, "status", status, "description", description);
	}

	/** Space used by the user's files and the space allowed. */
	public void getUserFlowQuoteListener(final OnGetUserFlowQuotaListener l) {
		request("getUserFlowQuota", 0, new CloudController.OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				l.onGetUserFlowQuota(code, new NetDiskSpaceInfo(reply));
			}
		});
	}

	// ---- posts ----

	public void findPostCategoryList(final OnFindPostCategoryListener l) {
		request("findPostCategoryList", 0, new CloudController.OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				List<Tag> list = new ArrayList<Tag>();
				JSONArray a = array(reply, "tags");
				for (int i = 0; i < a.length(); i++) {
					list.add(new Tag(a.optJSONObject(i)));
				}
				l.onFindPostCategory(code, list);
			}
		});
	}

	/** The published post with this id (a list of one, or empty). */
	public void fetchPublishedPostList(long postId, OnFetchPostListListener l) {
		posts("publishedPostList", postId, 0, 0, 0, l);
	}

	/**
	 * Publishes the user's netdisk file (photo or video) as a post with the text; columnId (or null)
	 * is the id of the post's category. Codes: 1 published, -20000001 no such file,
	 * -20000031 neither video nor photo.
	 */
	public void publishPost(int fileId, String content, String columnId, final OnPublishPostListener l) {
		request("publishPost", 0, new CloudController.OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				l.onPublishPost(code, code == 1 ? reply.optLong("postId", -1) : -1);
			}
		}, "fileId", fileId, "content", content, "columnId", columnId);
	}

	/** A page of published posts, newest first; tagId 0 for every category. */
	public void fetchPublishedPostList(int offset, int count, int tagId, OnFetchPostListListener l) {
		posts("publishedPostList", 0, offset, count, tagId, l);
	}

	public void refreshPublishedPost(long postId, OnFetchPostListListener l) {
		posts("publishedPostList", postId, 0, 0, 0, l);
	}

	/** The user's own post with this id, published or not. */
	public void refreshMyPostList(long postId, OnFetchPostListListener l) {
		posts("myPostList", postId, 0, 0, 0, l);
	}

	/** A post with this id written by one of the user's friends. */
	public void refreshFriendPostList(long postId, OnFetchPostListListener l) {
		posts("friendPostList", postId, 0, 0, 0, l);
	}

	/** A page of the user's favourite posts, last added first. */
	public void findFavPostList(int offset, int count, OnFetchPostListListener l) {
		posts("favouritePostList", 0, offset, count, 0, l);
	}

	/** A page of the published posts a user wrote, newest first. */
	public void findUserPostList(long userId, int offset, int count, OnFetchPostListListener l) {
		posts("userPostList", l, "userId", userId, "offset", offset, "count", count);
	}

	/** Follows a user: the user's posts then count as a friend's. */
	public void followUser(long userId, OnCommonResListener l) {
		common("addFriend", 0, l, "friendId", userId);
	}

	public void unfollowUser(long userId, OnCommonResListener l) {
		common("removeFriend", 0, l, "friendId", userId);
	}

	public void addFavPost(long postId, OnCommonResListener l) {
		common("addFavourite", 0, l, "postId", postId);
	}

	public void removeFavPost(long postId, OnCommonResListener l) {
		common("removeFavourite", 0, l, "postId", postId);
	}

	/** Reports a post to the server's staff. */
	public void complainPost(long postId, String reason, OnCommonResListener l) {
		common("complainPost", CloudDefine.CMD_USR_TOUSU, l, "postId", postId, "reason", reason);
	}

	/** Deletes a post the user wrote. */
	public void removeMyPost(long postId, OnCommonResListener l) {
		common("removeMyPost", 0, l, "postId", postId);
	}

	/** replyTo names the comment or user answered ("" for none); playedSec is where the video was. */
	public void createPostComment(long postId, String replyTo, String content, int playedSec, final OnCommentListener l) {
		request("createPostComment", 0, new CloudController.OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				l.onCommentSuccess(code, reply.optLong("commentId", -1));
			}
		}, "postId", postId, "replyTo", replyTo, "content", content, "playedSec", playedSec);
	}

	/** A page of a post's comments, newest first. */
	public void findPostCommentList(long postId, int offset, int count, final OnFindPostCommentListListener l) {
		request("findPostCommentList", 0, new CloudController.OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				List<PostComment> list = new ArrayList<PostComment>();
				JSONArray a = array(reply, "comments");
				for (int i = 0; i < a.length(); i++) {
					list.add(new PostComment(a.optJSONObject(i)));
				}
				l.onListComment(code, list, reply.optInt("total"));
			}
		}, "postId", postId, "offset", offset, "count", count);
	}

	/** The feed banners of a group (1 Chinese, 2 other languages). */
	public void findPortalItemList(boolean activeOnly, int groupId, final OnFindPortalItemListListener l) {
		request("findPortalItemList", 0, new CloudController.OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				ArrayList<PortalItem> list = new ArrayList<PortalItem>();
				JSONArray a = array(reply, "items");
				for (int i = 0; i < a.length(); i++) {
					list.add(new PortalItem(a.optJSONObject(i)));
				}
				l.onListRes(code, list);
			}
		}, "activeOnly", activeOnly, "groupId", groupId);
	}

	// ---- auto-edit ----

	public void queryAutoEditeCredit(final OnQueryAutoEditeCreditListener l) {
		request("queryAutoEditCredit", 0, new CloudController.OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				l.onCredit(code, reply.optInt("credit"));
			}
		});
	}

	public void findAutoEditThemeList(final OnFindAutoEditThemeListListener l) {
		request("findAutoEditThemeList", 0, new CloudController.OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				ArrayList<ThemeInfo> list = new ArrayList<ThemeInfo>();
				JSONArray a = array(reply, "themes");
				for (int i = 0; i < a.length(); i++) {
					list.add(new ThemeInfo(a.optJSONObject(i)));
				}
				l.onListTheme(code, list);
			}
		});
	}

	public void findAutoEditAudioList(int themeId, final OnFindAutoEditAudioListListener l) {
		request("findAutoEditAudioList", 0, new CloudController.OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				ArrayList<TrackInfo> list = new ArrayList<TrackInfo>();
				JSONArray a = array(reply, "tracks");
				for (int i = 0; i < a.length(); i++) {
					list.add(new TrackInfo(a.optJSONObject(i)));
				}
				l.onListTrack(code, list);
			}
		}, "themeId", themeId);
	}

	/**
	 * Orders a movie of the files with a theme and track; durationSec is the videos' length.
	 * Codes: 1 ordered (a credit is spent), -30000032 no credit left, -20000033 too few files,
	 * -20000031 a file is neither video nor photo, -20000032 the files are too large together.
	 */
	public void autoEditVideoByUser(List<NetdiskFile> files, String title, int themeId, int trackId, int durationSec,
			String postTitle, final OnAutoEditVideoByUserListener l) {
		JSONArray ids = new JSONArray();
		for (NetdiskFile f : files) {
			ids.put(f.getId());
		}
		request("autoEditVideoByUser", 0, new CloudController.OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				l.onAutoEditVideoByUser(code);
			}
		}, "fileIds", ids, "title", title, "themeId", themeId, "trackId", trackId, "duration", durationSec,
				"postTitle", postTitle);
	}

	// ---- user ----

	public void queryUserInfo(final OnQueryUserInfoListener l) {
		request("queryUserInfo", CloudDefine.CMD_USR_GET_INFO, new CloudController.OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				l.onGetUserInfoMessageListener(code, new UserInformation(reply));
			}
		});
	}

	public void setUsername(final String username, final OnCommonResListener l) {
		request("setUsername", CloudDefine.CMD_USR_MDF_INFO, new CloudController.OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				if (code == 1) {
					mCloud.getLoginInfo().setUsername(username);
				}
				l.onCommonRes(code);
			}
		}, "username", username);
	}

	/** Whether the user (signed in through another service) has no password yet. */
	public void isPasswordEmpty(final OnIsPasswordEmptyListener l) {
		request("isPasswordEmpty", 0, new CloudController.OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				l.onIsPasswordEmpty(code, reply.optBoolean("isEmpty"));
			}
		});
	}

	/** Gives a password (MD5.Encode16 form) to a user who has none. */
	public void createPwdForThirdServiceUser(String md5Pwd, final OnCreatePwdForThirdServiceUserListener l) {
		request("createPwdForThirdServiceUser", CloudDefine.CMD_NETDISK_CRETE_PASSWORD_FOR_THIRD_SERVICE_USER,
				new CloudController.OnResponseListener() {
					@Override
					public void onResponse(int code, JSONObject reply) {
						l.onCreatePwdForThirdServiceUser(code);
					}
				}, "password", md5Pwd);
	}

	/** The web page that signs in through another service (type names it, e.g. "facebook"). */
	public void getThirdPartyLoginView(String type, final OnThirdPartyResListener l) {
		request("getThirdPartyLoginView", 0, new CloudController.OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				l.OnThirdPartyRes(code == 1 ? reply.optString("url", null) : null);
			}
		}, "type", type);
	}

	// ---- plumbing ----

	private void posts(String op, long postId, int offset, int count, int tagId, OnFetchPostListListener l) {
		posts(op, l, "postId", postId, "offset", offset, "count", count, "tagId", tagId);
	}

	private void posts(String op, final OnFetchPostListListener l, Object... params) {
		request(op, 0, new CloudController.OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				List<Post> list = new ArrayList<Post>();
				JSONArray a = array(reply, "posts");
				for (int i = 0; i < a.length(); i++) {
					list.add(new Post(a.optJSONObject(i)));
				}
				l.onFetchPostList(code, list, reply.optInt("total"));
			}
		}, params);
	}

	private void common(String op, int cmd, final OnCommonResListener l, Object... params) {
		request(op, cmd, new CloudController.OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				l.onCommonRes(code);
			}
		}, params);
	}

	/** Posts the name/value pairs (null values left out) to the op, with cmd unless it is 0. */
	private void request(String op, int cmd, CloudController.OnResponseListener l, Object... params) {
		JSONObject body = new JSONObject();
		try {
			if (cmd != 0) {
				body.put("cmd", cmd);
			}
			for (int i = 0; i < params.length; i += 2) {
				body.putOpt((String) params[i], params[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		mCloud.post(mCloud.getHostInfo().getNETDISK_API() + "/" + op, body, l);
	}

	private static JSONArray array(JSONObject reply, String key) {
		JSONArray a = reply.optJSONArray(key);
		return a == null ? new JSONArray() : a;
	}
}
