/*
 * Part of the cloud server stand-in (see CloudServer): users, sessions, hosts, app and module info,
 * channels and cloud cameras.
 * Tables (seed.json): users, modules, bgmusic, app_start, cameras, channels; camera_direct_info is
 * filled by the app. Passwords are kept as the app's MD5.Encode16 form (hex MD5, characters 8-24):
 * password login sends the plain text, password changes send that form.
 * Raw bytes under /netdisk/: soft/<filename> (firmware zip), bgm/<id>/<name> (music),
 * appstart/<name> (start picture/video), snap/<camera_id>.png (camera snapshot),
 * live/<stream>.m3u8 (live stream or recorded shift playlist).
 */
package standin;

import com.midenor.cloud.model.CloudDefine;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Puts request handlers into the server's command map and its raw-file map, so that the server can
 * answer each command or path under /netdisk/ with the matching handler. Each handler reads the
 * request and the signed-in user from the call, then finds, inserts or changes rows in the
 * server's tables. The password, certificate, third-party and SMS logins all end in login(), which
 * gives the user a certificate on first use and asks the server for a session token. Connecting a
 * camera to a channel records its stream on that channel, and stopBroadcast() moves the stream
 * into the channel's shifts list, which the live playlist handler and channelJson() read later.
 * The raw handlers return zip, music and video bytes built from each name's hash, and 16×16
 * one-colour PNGs.
 */
class UserApi {
	static final int ERR_WRONG_PASSWORD = -10000010;
	static final int ERR_NOT_REGISTERED = -10000012;
	static final int ERR_EMAIL_NOT_REGISTERED = -10000019;
	static final int ERR_VERIFY_CODE = -10000017;
	static final int ERR_NOT_LOGIN = -10000001;
	/** Seconds a certificate is valid for, as reported with it. */
	static final int CERT_EXPIRE = 30 * 24 * 3600;

	static void register(final CloudServer s) {
		s.cmds.put(CloudDefine.CMD_PUBLIC_GET_SERVER_HOST, new CloudServer.Api() {
			@Override
			public JSONObject handle(CloudServer.Call c) throws Exception {
				String base = "http://" + s.host();
				return new JSONObject().put("netdisk_base", base + "/netdisk").put("netdisk_api", base + "/netdisk/api")
						.put("share_host", base + "/share").put("current_stamp", System.currentTimeMillis() / 1000);
			}
		});

		s.cmds.put(CloudDefine.CMD_USR_LOGIN, new CloudServer.Api() {
			@Override
			public JSONObject handle(CloudServer.Call c) throws Exception {
				String name = c.req.optString("username");
				if (name.length() == 0) {
					return CloudServer.reply(ERR_NOT_REGISTERED);
				}
				JSONObject user = s.find("users", "username", name);
				if (user == null) {
					user = s.find("users", "email", name);
				}
				if (user == null) {
					user = s.find("users", "mobileNumber", name);
				}
				if (user == null) {
					return CloudServer.reply(name.contains("@") ? ERR_EMAIL_NOT_REGISTERED : ERR_NOT_REGISTERED);
				}
				String pwd = user.optString("password");
				if (pwd.length() == 0 || !pwd.equals(encode16(c.req.optString("password")))) {
					return CloudServer.reply(ERR_WRONG_PASSWORD);
				}
				return login(s, user);
			}
		});

		s.cmds.put(CloudDefine.CMD_USR_THIRD_PARTY_LOGIN_CERT, new CloudServer.Api() {
			@Override
			public JSONObject handle(CloudServer.Call c) throws Exception {
				JSONObject user = s.find("users", "username", c.req.optString("username"));
				if (user == null) {
					return CloudServer.reply(ERR_NOT_REGISTERED);
				}
				String cert = user.optString("certificate");
				if (cert.length() == 0 || !cert.equals(c.req.optString("certificate"))) {
					return CloudServer.reply(ERR_WRONG_PASSWORD);
				}
				return login(s, user);
			}
		});

		s.cmds.put(CloudDefine.CMD_USR_THIRD_PARTY_LOGIN_APP, new CloudServer.Api() {
			@Override
			public JSONObject handle(CloudServer.Call c) throws Exception {
				JSONObject oauth = c.req.optJSONObject("oauth");
				String uid = oauth == null ? "" : oauth.optString("uid");
				if (uid.length() == 0) {
					return CloudServer.reply(-1);
				}
				String oauthId = oauth.optString("platform") + ":" + uid;
				JSONObject user = s.find("users", "oauthId", oauthId);
				if (user == null) {
					user = s.insert("users", new JSONObject().put("oauthId", oauthId)
							.put("username", oauth.optString("nickname", oauthId)).put("password", "").put("firstLogin", true));
				}
				return login(s, user);
			}
		});

		// There is no SMS: any code of 4-6 digits is taken as the one sent.
		s.cmds.put(CloudDefine.CMD_USR_LOGIN_VIA_SMS, new CloudServer.Api() {
			@Override
			public JSONObject handle(CloudServer.Call c) throws Exception {
				String phone = c.req.optString("mobile_number");
				if (phone.length() == 0) {
					return CloudServer.reply(-1);
				}
				if (!c.req.optString("verify_code").matches("\\d{4,6}")) {
					return CloudServer.reply(ERR_VERIFY_CODE);
				}
				JSONObject user = s.find("users", "mobileNumber", phone);
				if (user == null) {
					user = s.insert("users", new JSONObject().put("username", phone).put("mobileNumber", phone)
							.put("countryCode", c.req.optString("country_code")).put("password", "").put("firstLogin", true));
				}
				return login(s, user);
			}
		});

		s.cmds.put(CloudDefine.CMD_USR_FORGOT_PWD, new CloudServer.Api() {
			@Override
			public JSONObject handle(CloudServer.Call c) throws Exception {
				String email = c.req.optString("email");
				return CloudServer.reply(email.length() > 0 && s.find("users", "email", email) != null ? 1
						: ERR_EMAIL_NOT_REGISTERED);
			}
		});

		s.cmds.put(CloudDefine.CMD_USR_MODI_PWD, new CloudServer.Api() {
			@Override
			public JSONObject handle(CloudServer.Call c) throws Exception {
				if (c.user == null) {
					return CloudServer.reply(ERR_NOT_LOGIN);
				}
				String newPwd = c.req.optString("new_pwd");
				if (!c.user.optString("password").equals(c.req.optString("old_pwd")) || newPwd.length() == 0) {
					return CloudServer.reply(ERR_WRONG_PASSWORD);
				}
				c.user.put("password", newPwd).put("firstLogin", false);
				return CloudServer.reply(1);
			}
		});

		s.cmds.put(CloudDefine.CMD_SOFTWARE_GET_SOFT, new CloudServer.Api() {
			@Override
			public JSONObject handle(CloudServer.Call c) throws Exception {
				JSONArray list = new JSONArray();
				for (JSONObject m : s.table("modules")) {
					JSONObject item = new JSONObject(m.toString());
					item.put("url", base(s) + "/soft/" + m.optString("filename"));
					list.put(item);
				}
				return new JSONObject().put("list", list).put("page_total", 1);
			}
		});

		s.cmds.put(CloudDefine.CMD_PUBLIC_GETAPPSTART, new CloudServer.Api() {
			@Override
			public JSONObject handle(CloudServer.Call c) throws Exception {
				if (s.table("app_start").isEmpty()) {
					return CloudServer.reply(-1);
				}
				JSONObject start = s.table("app_start").get(0);
				JSONObject res = new JSONObject();
				for (String lang : new String[]{"cn", "en"}) {
					JSONObject item = start.optJSONObject(lang);
					if (item != null) {
						res.put(lang, new JSONObject().put("current", item.optString("current"))
								.put("picture", base(s) + "/appstart/" + item.optString("picture"))
								.put("video", base(s) + "/appstart/" + item.optString("video"))
								.put("url", "http://" + s.host() + "/share/" + item.optString("page")));
					}
				}
				return res;
			}
		});

		s.cmds.put(CloudDefine.CMD_VIDEO_GET_COMMON_BGMUSIC, new CloudServer.Api() {
			@Override
			public JSONObject handle(CloudServer.Call c) throws Exception {
				JSONArray list = new JSONArray();
				for (JSONObject m : s.table("bgmusic")) {
					list.put(new JSONObject().put("id", m.getLong("id")).put("fullName", m.optString("fullName"))
							.put("downloadUrl", base(s) + "/bgm/" + m.getLong("id") + "/" + m.optString("fullName")));
				}
				return new JSONObject().put("list", list);
			}
		});

		// One record per camera serial number, refreshed when it is reported again.
		s.cmds.put(CloudDefine.CMD_CAM_ADD_CAMERA_DIRECTINFO, new CloudServer.Api() {
			@Override
			public JSONObject handle(CloudServer.Call c) throws Exception {
				String serial = c.req.optString("serial_number");
				if (serial.length() == 0) {
					return CloudServer.reply(-1);
				}
				JSONObject row = s.find("camera_direct_info", "serial_number", serial);
				if (row == null) {
					row = s.insert("camera_direct_info", new JSONObject().put("serial_number", serial));
				}
				row.put("model_name", c.req.optString("model_name"))
						.put("first_connect_time", c.req.optString("first_connect_time"))
						.put("userId", c.user == null ? -1 : c.user.getLong("id"));
				return CloudServer.reply(1);
			}
		});

		s.cmds.put(CloudDefine.CMD_CHANNEL_CONNECT_CHANNEL, new CloudServer.Api() {
			@Override
			public JSONObject handle(CloudServer.Call c) throws Exception {
				JSONObject cam = ownCamera(s, c);
				if (cam == null) {
					return CloudServer.reply(c.user == null ? ERR_NOT_LOGIN : -1);
				}
				JSONObject channel = s.find("channels", "id", c.req.optString("channel_id"));
				if (channel == null || cam.optInt("status") != CameraApi.STATUS_ONLINE) {
					return CloudServer.reply(-1);
				}
				if (!cam.isNull("current_channel_data")) {
					stopBroadcast(s, cam);
				}
				channel.put("stream_id", cam.getString("stream_id")).put("camera_id", cam.getString("camera_id"))
						.put("started", System.currentTimeMillis());
				cam.put("current_channel_data", new JSONObject().put("channel_id", channel.getLong("id"))
						.put("post_id", channel.optString("post_id")).put("type", c.req.optInt("type")));
				return CloudServer.reply(1);
			}
		});

		s.cmds.put(CloudDefine.CMD_CHANNEL_DISCONNECT_CHANNEL, new CloudServer.Api() {
			@Override
			public JSONObject handle(CloudServer.Call c) throws Exception {
				JSONObject cam = ownCamera(s, c);
				if (cam == null) {
					return CloudServer.reply(c.user == null ? ERR_NOT_LOGIN : -1);
				}
				if (cam.isNull("current_channel_data")) {
					return CloudServer.reply(-1);
				}
				stopBroadcast(s, cam);
				return CloudServer.reply(1);
			}
		});

		// A public camera may be seen by anyone, a private one by its owner.
		s.cmds.put(CloudDefine.CMD_CAM_PUBLIC_SEE, new CloudServer.Api() {
			@Override
			public JSONObject handle(CloudServer.Call c) throws Exception {
				JSONObject cam = s.find("cameras", "camera_id", c.req.optString("camera_id"));
				boolean owner = cam != null && c.user != null && cam.optLong("owner") == c.user.getLong("id");
				if (cam == null || cam.optInt("status") != CameraApi.STATUS_ONLINE || (cam.optInt("is_public") != 1 && !owner)) {
					return CloudServer.reply(-1);
				}
				String stream = cam.getString("stream_id");
				return new JSONObject().put("streamid", stream).put("rtmp", "rtmp://" + s.host() + "/live/" + stream)
						.put("m3u8_url", base(s) + "/live/" + stream + ".m3u8");
			}
		});

		s.cmds.put(CloudDefine.CMD_PUBLIC_GET_STREAM_INFO, new CloudServer.Api() {
			@Override
			public JSONObject handle(CloudServer.Call c) throws Exception {
				JSONObject cam = s.find("cameras", "stream_id", c.req.optString("stream_id"));
				if (cam == null || cam.optInt("status") != CameraApi.STATUS_ONLINE
						|| (c.req.has("camera_id") && !cam.getString("camera_id").equals(c.req.getString("camera_id")))) {
					return CloudServer.reply(-1);
				}
				return new JSONObject().put("stream_id", cam.getString("stream_id"))
						.put("actual_bitrate", cam.optInt("bitrate"));
			}
		});

		s.cmds.put(CloudDefine.CMD_CAM_SETTING, new CloudServer.Api() {
			@Override
			public JSONObject handle(CloudServer.Call c) throws Exception {
				JSONObject cam = ownCamera(s, c);
				String name = c.req.optString("camera_name").trim();
				if (cam == null || name.length() == 0) {
					return CloudServer.reply(c.user == null ? ERR_NOT_LOGIN : -1);
				}
				cam.put("camera_name", name).put("is_public", c.req.optInt("is_public"))
						.put("type", c.req.optInt("type")).put("description", c.req.optString("description"));
				return cameraJson(s, cam);
			}
		});

		s.raw.put("soft", new CloudServer.RawApi() {
			@Override
			public byte[] handle(CloudServer.Call c, String[] type) throws Exception {
				JSONObject m = s.find("modules", "filename", lastPart(c.path));
				type[0] = "application/zip";
				return m == null ? null : bytes(m.optString("filename"), m.optInt("filesize"));
			}
		});

		s.raw.put("bgm", new CloudServer.RawApi() {
			@Override
			public byte[] handle(CloudServer.Call c, String[] type) throws Exception {
				String[] parts = c.path.split("/");
				JSONObject m = parts.length > 3 ? s.find("bgmusic", "id", parts[3]) : null;
				type[0] = "audio/mpeg";
				return m == null ? null : bytes(m.optString("fullName"), m.optInt("size"));
			}
		});

		s.raw.put("appstart", new CloudServer.RawApi() {
			@Override
			public byte[] handle(CloudServer.Call c, String[] type) throws Exception {
				String name = lastPart(c.path);
				for (JSONObject start : s.table("app_start")) {
					for (String lang : new String[]{"cn", "en"}) {
						JSONObject item = start.optJSONObject(lang);
						if (item != null && name.equals(item.optString("picture"))) {
							type[0] = "image/png";
							return png(name);
						}
						if (item != null && name.equals(item.optString("video"))) {
							type[0] = "video/mp4";
							return bytes(name, 4096);
						}
					}
				}
				return null;
			}
		});

		s.raw.put("snap", new CloudServer.RawApi() {
			@Override
			public byte[] handle(CloudServer.Call c, String[] type) throws Exception {
				String id = lastPart(c.path).replace(".png", "");
				type[0] = "image/png";
				return s.find("cameras", "camera_id", id) == null ? null : png(id);
			}
		});

		// A playlist while the camera streams; a finished one for a recorded shift.
		s.raw.put("live", new CloudServer.RawApi() {
			@Override
			public byte[] handle(CloudServer.Call c, String[] type) throws Exception {
				String name = lastPart(c.path).replace(".m3u8", "");
				type[0] = "application/vnd.apple.mpegurl";
				JSONObject cam = s.find("cameras", "stream_id", name);
				if (cam != null && cam.optInt("status") == CameraApi.STATUS_ONLINE) {
					return ("#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:"
							+ System.currentTimeMillis() / 2000 + "\n").getBytes("UTF-8");
				}
				for (JSONObject ch : s.table("channels")) {
					JSONArray shifts = ch.optJSONArray("shifts");
					for (int i = 0; shifts != null && i < shifts.length(); i++) {
						if (name.equals(shifts.getJSONObject(i).optString("name"))) {
							return "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXT-X-ENDLIST\n".getBytes("UTF-8");
						}
					}
				}
				return null;
			}
		});
	}

	/** Starts a session for the user; the reply carries the user as UserInfo reads it. */
	static JSONObject login(CloudServer s, JSONObject user) throws Exception {
		if (user.optString("certificate").length() == 0) {
			user.put("certificate", UUID.randomUUID().toString());
		}
		return new JSONObject().put("username", user.optString("username")).put("userId", user.getLong("id"))
				.put("token", s.login(user)).put("certificate", user.getString("certificate"))
				.put("expire", CERT_EXPIRE).put("avatarPicHash", user.optString("avatarPicHash"))
				.put("mobileNumber", user.optString("mobileNumber")).put("firstLogin", user.optBoolean("firstLogin"));
	}

	/** The camera the request names, if the signed-in user owns it. */
	private static JSONObject ownCamera(CloudServer s, CloudServer.Call c) {
		JSONObject cam = s.find("cameras", "camera_id", c.req.optString("camera_id"));
		return cam == null || c.user == null || cam.optLong("owner") != c.user.optLong("id") ? null : cam;
	}

	/** Ends the camera's broadcast; the channel keeps it as a recorded shift. */
	private static void stopBroadcast(CloudServer s, JSONObject cam) throws Exception {
		JSONObject data = cam.getJSONObject("current_channel_data");
		JSONObject channel = s.find("channels", "id", data.optString("channel_id"));
		if (channel != null) {
			JSONArray shifts = channel.optJSONArray("shifts");
			if (shifts == null) {
				shifts = new JSONArray();
				channel.put("shifts", shifts);
			}
			shifts.put(new JSONObject().put("name", channel.optString("stream_id") + "_" + channel.optLong("started"))
					.put("start", channel.optLong("started")).put("end", System.currentTimeMillis()));
			channel.put("stream_id", JSONObject.NULL);
		}
		cam.put("current_channel_data", JSONObject.NULL);
	}

	/** A camera as CloudCamListItem reads it. */
	static JSONObject cameraJson(CloudServer s, JSONObject cam) throws Exception {
		JSONObject res = new JSONObject();
		for (String key : new String[]{"camera_id", "camera_name", "is_public", "type", "description", "status",
				"current_channel_data"}) {
			res.put(key, cam.opt(key));
		}
		return res.put("snapshot", base(s) + "/snap/" + cam.getString("camera_id") + ".png");
	}

	/** A channel as InnerChannel reads it (for posts that show it). */
	static JSONObject channelJson(CloudServer s, JSONObject channel) throws Exception {
		JSONObject res = new JSONObject().put("id", channel.getLong("id")).put("post_id", channel.optString("post_id"));
		String stream = channel.isNull("stream_id") ? null : channel.getString("stream_id");
		String cam = channel.optString("camera_id", null);
		if (cam != null) {
			res.put("snapshot", base(s) + "/snap/" + cam + ".png");
		}
		if (stream != null) {
			res.put("stream_id", stream).put("rtmp", "rtmp://" + s.host() + "/live/" + stream)
					.put("m3u8_url", base(s) + "/live/" + stream + ".m3u8");
		}
		JSONArray shifts = new JSONArray();
		JSONArray rows = channel.optJSONArray("shifts");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			shifts.put(new JSONObject().put("m3u8", base(s) + "/live/" + rows.getJSONObject(i).optString("name") + ".m3u8"));
		}
		return res.put("shifts", shifts);
	}

	/** The form MD5.Encode16 gives: characters 8 to 24 of the hex MD5. */
	static String encode16(String text) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : d) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.substring(8, 24);
	}

	private static String base(CloudServer s) {
		return "http://" + s.host() + "/netdisk";
	}

	private static String lastPart(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** Stand-in content: size bytes derived from the name. */
	private static byte[] bytes(String name, int size) {
		byte[] b = new byte[size];
		int h = name.hashCode();
		for (int i = 0; i < size; i++) {
			b[i] = (byte) (h + i * 31);
		}
		return b;
	}

	/** A small one-colour PNG whose colour comes from the name. */
	private static byte[] png(String name) throws Exception {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 16; x++) {
			for (int y = 0; y < 16; y++) {
				img.setRGB(x, y, name.hashCode() & 0xffffff);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
