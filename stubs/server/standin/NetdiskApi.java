/*
 * Part of the cloud server stand-in (see CloudServer): netdisk files, posts, comments, favourites,
 * tags, portal items, auto-edit themes, tracks and jobs, follows, publishing a file as a post, and
 * the user calls NetDiskController makes.
 * JSON ops are POST /netdisk/api/<op>; bytes are under /netdisk/upload, download/<id>,
 * thumb/<id>?size=1|2, public/<postId>, media/<name> and thirdlogin/<type>.
 * Tables: netdiskFiles, netdiskCredits, netdiskComments, netdiskFavourites, netdiskComplaints,
 * netdiskFriends (userId follows friendId), netdiskAutoEditJobs; seeded: netdiskSettings, netdiskTags,
 * netdiskPosts, netdiskThemes, netdiskTracks, netdiskPortalItems. Seed strings starting with
 * "/netdisk/" are answered as URLs on this server.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Each op name in the two lists, and each of the six byte prefixes, is mapped by register to one
 * shared instance, so it must run for a CloudServer before calls arrive. The JSON handler takes
 * the op from the path, refuses any op outside PUBLIC_OPS when no user is signed in, and answers
 * from the server's table rows, which it edits in place; failures come back through
 * CloudServer.reply with the negative codes declared here, and unknown ops with -1. An upload
 * writes the body to a random-named file under dataDir and records a row typed 2 for mp4/mov, 6
 * for jpg/jpeg/png and 0 otherwise. Downloads and thumbnails read that file back only for its
 * owner, and a thumbnail is the picture scaled to 160 or 640 pixels, or a plain coloured tile when
 * the bytes are not a picture. Most list ops filter rows and page them newest id first by offset
 * and count, then send copies in which posts get their tag objects and friend flag, and any string
 * starting with /netdisk/ becomes an http URL on s.host().
 */
class NetdiskApi implements CloudServer.Api, CloudServer.RawApi {
	static final int ERR_NOT_SIGNED_IN = -10000003;
	static final int ERR_NAME_TAKEN = -10000011;
	static final int ERR_PASSWORD_SET = -10000016;
	static final int ERR_NOT_FOUND = -20000001;
	static final int ERR_NOT_ALLOWED = -20000002;
	static final int ERR_BAD_VALUE = -20000003;
	static final int ERR_FILE_TYPE = -20000031;
	static final int ERR_FILES_TOO_LARGE = -20000032;
	static final int ERR_TOO_FEW_FILES = -20000033;
	static final int ERR_NO_CREDIT = -30000032;

	/** Ops anyone may call; the others need a signed-in user. */
	private static final String[] PUBLIC_OPS = {"findPostCategoryList", "publishedPostList", "userPostList", "findPostCommentList",
			"findPortalItemList", "findAutoEditThemeList", "findAutoEditAudioList", "getThirdPartyLoginView"};
	private static final String[] USER_OPS = {"getFileList", "removeFile", "modifyFileInfo", "getUserFlowQuota",
			"myPostList", "friendPostList", "favouritePostList", "addFavourite", "removeFavourite", "complainPost",
			"removeMyPost", "addFriend", "removeFriend", "createPostComment", "queryAutoEditCredit", "autoEditVideoByUser", "queryUserInfo",
			"setUsername", "isPasswordEmpty", "createPwdForThirdServiceUser", "publishPost"};

	private final CloudServer s;

	private NetdiskApi(CloudServer s) {
		this.s = s;
	}

	static void register(final CloudServer s) {
		NetdiskApi api = new NetdiskApi(s);
		for (String op : PUBLIC_OPS) {
			s.netdisk.put(op, api);
		}
		for (String op : USER_OPS) {
			s.netdisk.put(op, api);
		}
		for (String prefix : new String[] {"upload", "download", "thumb", "public", "media", "thirdlogin"}) {
			s.raw.put(prefix, api);
		}
	}

	@Override
	public JSONObject handle(CloudServer.Call c) throws Exception {
		String op = c.path.substring("/netdisk/api/".length());
		JSONObject q = c.req;
		if (c.user == null && !isPublic(op)) {
			return CloudServer.reply(ERR_NOT_SIGNED_IN);
		}
		long uid = c.user == null ? -1 : c.user.optLong("id");
		switch (op) {
		case "getFileList": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject f : s.table("netdiskFiles")) {
				int type = q.optInt("type");
				if (f.optLong("userId") == uid && (type == 0 || f.optInt("type") == type)) {
					rows.add(f);
				}
			}
			JSONArray files = new JSONArray();
			for (JSONObject f : page(rows, q, true)) {
				files.put(fileJson(f, q.optString("token")));
			}
			return new JSONObject().put("files", files).put("total", rows.size());
		}
		case "removeFile": {
			JSONArray ids = q.optJSONArray("ids");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (int i = 0; ids != null && i < ids.length(); i++) {
				JSONObject f = myFile(ids.optLong(i), uid);
				if (f == null) {
					return CloudServer.reply(ERR_NOT_FOUND);
				}
				rows.add(f);
			}
			for (JSONObject f : rows) {
				s.table("netdiskFiles").remove(f);
				new File(s.dataDir, f.getString("path")).delete();
			}
			return new JSONObject();
		}
		case "modifyFileInfo": {
			JSONObject f = myFile(q.optLong("fileId"), uid);
			if (f == null) {
				return CloudServer.reply(ERR_NOT_FOUND);
			}
			if (q.has("fullName")) {
				String fullName = q.getString("fullName").trim();
				if (fullName.isEmpty() || fullName.startsWith(".")) {
					return CloudServer.reply(ERR_BAD_VALUE);
				}
				setName(f, fullName);
			}
			if (q.has("description")) {
				f.put("description", q.getString("description"));
			}
			return new JSONObject();
		}
		case "getUserFlowQuota": {
			long used = 0;
			for (JSONObject f : s.table("netdiskFiles")) {
				if (f.optLong("userId") == uid) {
					used += f.optLong("fullSize");
				}
			}
			return new JSONObject().put("usedUploadSpace", used).put("totalUploadSpace", settings().getLong("uploadSpace"));
		}
		case "findPostCategoryList":
			return new JSONObject().put("tags", new JSONArray(s.table("netdiskTags")));
		case "publishedPostList":
		case "userPostList":
		case "myPostList":
		case "friendPostList": {
			long postId = q.optLong("postId");
			int tagId = q.optInt("tagId");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject p : s.table("netdiskPosts")) {
				boolean mine = p.optLong("writerId") == uid;
				boolean shown = op.equals("publishedPostList") ? p.optInt("status") == 1
						: op.equals("userPostList") ? p.optInt("status") == 1 && p.optLong("writerId") == q.optLong("userId")
						: op.equals("myPostList") ? mine : isFriend(uid, p.optLong("writerId"));
				if (shown && (postId == 0 || p.optLong("id") == postId) && (tagId == 0 || hasTag(p, tagId))) {
					rows.add(p);
				}
			}
			return posts(rows, q, uid, true);
		}
		case "publishPost": {
			JSONObject f = myFile(q.optLong("fileId"), uid);
			if (f == null) {
				return CloudServer.reply(ERR_NOT_FOUND);
			}
			if (f.optInt("type") != 2 && f.optInt("type") != 6) {
				return CloudServer.reply(ERR_FILE_TYPE);
			}
			JSONObject tag = s.find("netdiskTags", "id", q.optString("columnId"));
			JSONObject media = new JSONObject().put("mediaDuration", f.optInt("mediaDuration"))
					.put("mediaWidth", f.optInt("mediaWidth")).put("mediaHeight", f.optInt("mediaHeight"));
			JSONObject p = s.insert("netdiskPosts", new JSONObject().put("writerId", uid)
					.put("writerName", c.user.optString("username")).put("writerUsername", c.user.optString("username"))
					.put("writerAvatarPicUrl", "/netdisk/media/avatar_" + uid + ".png")
					.put("attachedObjectType", f.getInt("type")).put("attachedObjectReferenceId", f.getLong("id"))
					.put("attachedObjectName", f.getString("fullName")).put("content", q.optString("content"))
					.put("status", 1).put("categories", tag == null ? new JSONArray() : new JSONArray().put(tag.getInt("id")))
					.put("strCreateTime", now()).put("positiveVotes", 0).put("commentCount", 0)
					.put("coverImage", new JSONObject().put("width", f.optInt("mediaWidth")).put("height", f.optInt("mediaHeight")))
					.put("extraData", media));
			p.put("coverImageUrl", "/netdisk/media/cover_" + p.getLong("id") + ".jpg");
			return new JSONObject().put("postId", p.getLong("id"));
		}
		case "favouritePostList": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject fav : s.table("netdiskFavourites")) {
				JSONObject p = s.find("netdiskPosts", "id", fav.optLong("postId"));
				if (fav.optLong("userId") == uid && p != null) {
					rows.add(0, p);
				}
			}
			return posts(rows, q, uid, false);
		}
		case "addFavourite":
		case "removeFavourite":
		case "complainPost":
		case "removeMyPost": {
			JSONObject p = s.find("netdiskPosts", "id", q.optLong("postId"));
			if (p == null) {
				return CloudServer.reply(ERR_NOT_FOUND);
			}
			if (op.equals("complainPost")) {
				s.insert("netdiskComplaints", new JSONObject().put("userId", uid).put("postId", p.getLong("id"))
						.put("reason", q.optString("reason")).put("createTime", now()));
			} else if (op.equals("removeMyPost")) {
				if (p.optLong("writerId") != uid) {
					return CloudServer.reply(ERR_NOT_ALLOWED);
				}
				s.table("netdiskPosts").remove(p);
				removeRows("netdiskComments", -1, p.getLong("id"));
				removeRows("netdiskFavourites", -1, p.getLong("id"));
			} else {
				removeRows("netdiskFavourites", uid, p.getLong("id"));
				if (op.equals("addFavourite")) {
					s.insert("netdiskFavourites", new JSONObject().put("userId", uid).put("postId", p.getLong("id")));
				}
			}
			return new JSONObject();
		}
		case "addFriend":
		case "removeFriend": {
			long friendId = q.optLong("friendId");
			if (s.find("users", "id", friendId) == null && !hasWriter(friendId)) {
				return CloudServer.reply(ERR_NOT_FOUND);
			}
			for (Iterator<JSONObject> it = s.table("netdiskFriends").iterator(); it.hasNext(); ) {
				JSONObject f = it.next();
				if (f.optLong("userId") == uid && f.optLong("friendId") == friendId) {
					it.remove();
				}
			}
			if (op.equals("addFriend")) {
				s.insert("netdiskFriends", new JSONObject().put("userId", uid).put("friendId", friendId));
			}
			return new JSONObject();
		}
		case "createPostComment": {
			JSONObject p = s.find("netdiskPosts", "id", q.optLong("postId"));
			if (p == null || !(p.optInt("status") == 1 || p.optLong("writerId") == uid || isFriend(uid, p.optLong("writerId")))) {
				return CloudServer.reply(ERR_NOT_FOUND);
			}
			if (q.optString("content").trim().isEmpty()) {
				return CloudServer.reply(ERR_BAD_VALUE);
			}
			JSONObject comment = s.insert("netdiskComments", new JSONObject().put("postId", p.getLong("id"))
					.put("writerId", uid).put("writerName", c.user.optString("username"))
					.put("writerAvatarPicUrl", "/netdisk/media/avatar_" + uid + ".png").put("content", q.getString("content"))
					.put("replyTo", q.optString("replyTo")).put("playedSec", q.optInt("playedSec"))
					.put("strCreateTime", now()));
			p.put("commentCount", p.optInt("commentCount") + 1);
			return new JSONObject().put("commentId", comment.getLong("id"));
		}
		case "findPostCommentList": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject cm : s.table("netdiskComments")) {
				if (cm.optLong("postId") == q.optLong("postId")) {
					rows.add(cm);
				}
			}
			JSONArray list = new JSONArray();
			for (JSONObject cm : page(rows, q, true)) {
				list.put(expand(new JSONObject(cm.toString())));
			}
			return new JSONObject().put("comments", list).put("total", rows.size());
		}
		case "findPortalItemList": {
			JSONArray items = new JSONArray();
			for (JSONObject item : s.table("netdiskPortalItems")) {
				if (item.optInt("groupId") == q.optInt("groupId") && (!q.optBoolean("activeOnly") || item.optBoolean("active"))) {
					items.put(item);
				}
			}
			return new JSONObject().put("items", items);
		}
		case "findAutoEditThemeList":
			return expand(new JSONObject().put("themes", new JSONArray(s.table("netdiskThemes").toString())));
		case "findAutoEditAudioList": {
			JSONArray tracks = new JSONArray();
			for (JSONObject t : s.table("netdiskTracks")) {
				if (t.optInt("themeId") == 0 || t.optInt("themeId") == q.optInt("themeId")) {
					tracks.put(new JSONObject(t.toString()));
				}
			}
			return expand(new JSONObject().put("tracks", tracks));
		}
		case "queryAutoEditCredit":
			return new JSONObject().put("credit", credit(uid).getInt("credit"));
		case "autoEditVideoByUser":
			return CloudServer.reply(autoEdit(q, uid));
		case "queryUserInfo":
			return new JSONObject().put("email", c.user.optString("email")).put("mobile_number", c.user.optString("mobileNumber"));
		case "setUsername": {
			String name = q.optString("username").trim();
			if (name.isEmpty()) {
				return CloudServer.reply(ERR_BAD_VALUE);
			}
			JSONObject other = s.find("users", "username", name);
			if (other != null && other.optLong("id") != uid) {
				return CloudServer.reply(ERR_NAME_TAKEN);
			}
			c.user.put("username", name);
			return new JSONObject();
		}
		case "isPasswordEmpty":
			return new JSONObject().put("isEmpty", c.user.optString("password").isEmpty());
		case "createPwdForThirdServiceUser":
			if (!c.user.optString("password").isEmpty()) {
				return CloudServer.reply(ERR_PASSWORD_SET);
			}
			if (q.optString("password").isEmpty()) {
				return CloudServer.reply(ERR_BAD_VALUE);
			}
			c.user.put("password", q.getString("password"));
			return new JSONObject();
		case "getThirdPartyLoginView":
			if (q.optString("type").isEmpty()) {
				return CloudServer.reply(ERR_BAD_VALUE);
			}
			return new JSONObject().put("url", "http://" + s.host() + "/netdisk/thirdlogin/" + URLEncoder.encode(q.getString("type"), "UTF-8"));
		default:
			return CloudServer.reply(-1);
		}
	}

	private static boolean isPublic(String op) {
		for (String p : PUBLIC_OPS) {
			if (p.equals(op)) {
				return true;
			}
		}
		return false;
	}

	private int autoEdit(JSONObject q, long uid) throws Exception {
		JSONObject credit = credit(uid);
		if (credit.getInt("credit") <= 0) {
			return ERR_NO_CREDIT;
		}
		JSONArray ids = q.optJSONArray("fileIds");
		if (ids == null || ids.length() < settings().getInt("autoEditMinFiles")) {
			return ERR_TOO_FEW_FILES;
		}
		long size = 0;
		for (int i = 0; i < ids.length(); i++) {
			JSONObject f = myFile(ids.optLong(i), uid);
			if (f == null) {
				return ERR_NOT_FOUND;
			}
			if (f.optInt("type") != 2 && f.optInt("type") != 6) {
				return ERR_FILE_TYPE;
			}
			size += f.optLong("fullSize");
		}
		if (size > settings().getLong("autoEditMaxSize")) {
			return ERR_FILES_TOO_LARGE;
		}
		if (s.find("netdiskThemes", "id", q.optInt("themeId")) == null || s.find("netdiskTracks", "id", q.optInt("trackId")) == null) {
			return ERR_NOT_FOUND;
		}
		s.insert("netdiskAutoEditJobs", new JSONObject().put("userId", uid).put("fileIds", ids)
				.put("title", q.optString("title")).put("postTitle", q.optString("postTitle"))
				.put("themeId", q.optInt("themeId")).put("trackId", q.optInt("trackId"))
				.put("duration", q.optInt("duration")).put("createTime", now()));
		credit.put("credit", credit.getInt("credit") - 1);
		return 1;
	}

	@Override
	public byte[] handle(CloudServer.Call c, String[] contentType) throws Exception {
		String[] parts = c.path.split("/");
		String prefix = parts[2];
		String arg = parts.length > 3 ? parts[3] : "";
		long uid = c.user == null ? -1 : c.user.optLong("id");
		if (prefix.equals("upload")) {
			contentType[0] = "application/json";
			return upload(c, uid).toString().getBytes("UTF-8");
		} else if (prefix.equals("download") || prefix.equals("thumb")) {
			JSONObject f = myFile(parseId(arg), uid);
			if (f == null) {
				return null;
			}
			byte[] bytes = Files.readAllBytes(new File(s.dataDir, f.getString("path")).toPath());
			if (prefix.equals("download")) {
				contentType[0] = mimeType(f.optInt("type"), f.optString("ext"));
				return bytes;
			}
			contentType[0] = "image/jpeg";
			return thumb(bytes, "2".equals(c.query.get("size")) ? 640 : 160, f.getLong("id"));
		} else if (prefix.equals("public")) {
			JSONObject p = s.find("netdiskPosts", "id", parseId(arg));
			JSONObject f = p == null || p.optInt("status") != 1 ? null
					: s.find("netdiskFiles", "id", p.optLong("attachedObjectReferenceId"));
			if (f == null && p != null && p.optInt("status") == 1 && p.optInt("attachedObjectType") == 2) {
				// a seeded video post has no uploaded file: small bytes stand for its video
				contentType[0] = "video/mp4";
				return p.optString("attachedObjectName").getBytes("UTF-8");
			}
			if (f == null || (p.optInt("attachedObjectType") != 2 && p.optInt("attachedObjectType") != 6)) {
				return null;
			}
			contentType[0] = mimeType(f.optInt("type"), f.optString("ext"));
			return Files.readAllBytes(new File(s.dataDir, f.getString("path")).toPath());
		} else if (prefix.equals("media")) {
			if (arg.endsWith(".mp3") || arg.endsWith(".mp4")) {
				contentType[0] = arg.endsWith(".mp3") ? "audio/mpeg" : "video/mp4";
				return arg.endsWith(".mp3") ? Media.mp3() : Media.mp4();
			}
			if (!arg.endsWith(".png") && !arg.endsWith(".jpg")) {
				return null;
			}
			contentType[0] = "image/jpeg";
			return thumb(new byte[0], 160, arg.hashCode());
		} else if (prefix.equals("thirdlogin")) {
			contentType[0] = "text/html; charset=utf-8";
			return ("<html><body><h1>Sign in with " + arg.replaceAll("[^A-Za-z0-9_]", "")
					+ "</h1></body></html>").getBytes("UTF-8");
		}
		return null;
	}

	/** Stores the body as the signed-in user's file named by the query's "name". */
	private JSONObject upload(CloudServer.Call c, long uid) throws Exception {
		if (c.user == null) {
			return CloudServer.reply(ERR_NOT_SIGNED_IN);
		}
		String fullName = c.query.get("name") == null ? "" : new File(c.query.get("name")).getName().trim();
		if (fullName.isEmpty() || fullName.startsWith(".")) {
			return CloudServer.reply(ERR_BAD_VALUE);
		}
		String path = UUID.randomUUID().toString();
		Files.write(new File(s.dataDir, path).toPath(), c.body);
		JSONObject f = new JSONObject().put("userId", uid).put("path", path).put("status", 1)
				.put("fullSize", c.body.length).put("mediaDuration", 0).put("createTime", now());
		setName(f, fullName);
		String ext = f.getString("ext").toLowerCase();
		f.put("type", ext.equals("mp4") || ext.equals("mov") ? 2
				: ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") ? 6 : 0);
		BufferedImage img = f.getInt("type") == 6 ? ImageIO.read(new ByteArrayInputStream(c.body)) : null;
		f.put("mediaWidth", img == null ? 0 : img.getWidth()).put("mediaHeight", img == null ? 0 : img.getHeight());
		s.insert("netdiskFiles", f);
		return CloudServer.reply(1).put("file", fileJson(f, c.query.get("token")));
	}

	/** The picture scaled to fit size pixels, or a plain tile when the bytes are no picture. */
	private static byte[] thumb(byte[] bytes, int size, long seed) throws Exception {
		BufferedImage src = bytes.length == 0 ? null : ImageIO.read(new ByteArrayInputStream(bytes));
		int w = src == null ? size : Math.max(1, src.getWidth() * size / Math.max(src.getWidth(), src.getHeight()));
		int h = src == null ? size * 9 / 16 : Math.max(1, src.getHeight() * size / Math.max(src.getWidth(), src.getHeight()));
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		if (src == null) {
			g.setColor(new Color(0x606060 + (int) (Math.abs(seed) % 0x606060)));
			g.fillRect(0, 0, w, h);
		} else {
			g.drawImage(src, 0, 0, w, h, null);
		}
		g.dispose();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ImageIO.write(out, "jpg", buf);
		return buf.toByteArray();
	}

	private static String mimeType(int type, String ext) {
		return type == 2 ? "video/" + (ext.equalsIgnoreCase("mov") ? "quicktime" : "mp4")
				: type == 6 ? "image/" + (ext.equalsIgnoreCase("png") ? "png" : "jpeg") : "application/octet-stream";
	}

	private static long parseId(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static void setName(JSONObject f, String fullName) throws Exception {
		int dot = fullName.lastIndexOf('.');
		f.put("fullName", fullName).put("name", dot < 0 ? fullName : fullName.substring(0, dot))
				.put("ext", dot < 0 ? "" : fullName.substring(dot + 1));
	}

	private JSONObject fileJson(JSONObject f, String token) throws Exception {
		JSONObject out = new JSONObject();
		for (String key : new String[] {"id", "status", "type", "name", "ext", "fullName", "fullSize", "mediaWidth",
				"mediaHeight", "mediaDuration", "createTime"}) {
			out.put(key, f.get(key));
		}
		return out.put("downloadUrl", "http://" + s.host() + "/netdisk/download/" + f.getLong("id") + "?token="
				+ URLEncoder.encode(token == null ? "" : token, "UTF-8"));
	}

	private JSONObject myFile(long id, long uid) {
		JSONObject f = s.find("netdiskFiles", "id", id);
		return f != null && f.optLong("userId") == uid ? f : null;
	}

	/** Newest first (or in the given order), from "offset", at most "count" rows (0: all). */
	private static List<JSONObject> page(List<JSONObject> rows, JSONObject q, boolean sort) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
		if (sort) {
			Collections.sort(sorted, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Long.compare(b.optLong("id"), a.optLong("id"));
				}
			});
		}
		int from = Math.min(Math.max(q.optInt("offset"), 0), sorted.size());
		int count = q.optInt("count");
		return sorted.subList(from, count <= 0 ? sorted.size() : Math.min(sorted.size(), from + count));
	}

	/** The posts as the user sees them, with their tags and URLs filled in. */
	private JSONObject posts(List<JSONObject> rows, JSONObject q, long uid, boolean sorted) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject row : page(rows, q, sorted)) {
			JSONObject p = new JSONObject(row.toString());
			JSONArray ids = p.optJSONArray("categories");
			JSONArray tags = new JSONArray();
			for (int i = 0; ids != null && i < ids.length(); i++) {
				JSONObject tag = s.find("netdiskTags", "id", ids.optInt(i));
				if (tag != null) {
					tags.put(tag);
				}
			}
			p.put("categories", tags).put("isWriterMyFriend", isFriend(uid, p.optLong("writerId")));
			JSONObject channel = p.optInt("attachedObjectType") == 100
					? s.find("channels", "id", p.optLong("attachedObjectReferenceId")) : null;
			if (channel != null) {
				p.put("channel", UserApi.channelJson(s, channel));
			}
			list.put(expand(p));
		}
		return new JSONObject().put("posts", list).put("total", rows.size());
	}

	private boolean hasTag(JSONObject p, int tagId) {
		JSONArray ids = p.optJSONArray("categories");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			if (ids.optInt(i) == tagId) {
				return true;
			}
		}
		return false;
	}

	private boolean hasWriter(long userId) {
		return s.find("netdiskPosts", "writerId", userId) != null;
	}

	private boolean isFriend(long uid, long writerId) {
		for (JSONObject f : s.table("netdiskFriends")) {
			if (f.optLong("userId") == uid && f.optLong("friendId") == writerId) {
				return true;
			}
		}
		return false;
	}

	/** Removes the rows of a table with this postId and (unless -1) userId. */
	private void removeRows(String table, long uid, long postId) {
		for (Iterator<JSONObject> it = s.table(table).iterator(); it.hasNext(); ) {
			JSONObject row = it.next();
			if (row.optLong("postId") == postId && (uid == -1 || row.optLong("userId") == uid)) {
				it.remove();
			}
		}
	}

	private JSONObject credit(long uid) throws Exception {
		JSONObject row = s.find("netdiskCredits", "userId", uid);
		if (row == null) {
			row = s.insert("netdiskCredits", new JSONObject().put("userId", uid).put("credit", settings().getInt("autoEditCredit")));
		}
		return row;
	}

	private JSONObject settings() {
		return s.table("netdiskSettings").get(0);
	}

	/** Turns every "/netdisk/..." string in the JSON into a URL on this server. */
	private <T> T expand(T json) throws Exception {
		if (json instanceof JSONObject) {
			JSONObject o = (JSONObject) json;
			JSONArray keys = o.names();
			for (int i = 0; keys != null && i < keys.length(); i++) {
				o.put(keys.getString(i), expandValue(o.get(keys.getString(i))));
			}
		} else if (json instanceof JSONArray) {
			JSONArray a = (JSONArray) json;
			for (int i = 0; i < a.length(); i++) {
				a.put(i, expandValue(a.get(i)));
			}
		}
		return json;
	}

	private Object expandValue(Object v) throws Exception {
		if (v instanceof String && ((String) v).startsWith("/netdisk/")) {
			return "http://" + s.host() + v;
		}
		return expand(v);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
