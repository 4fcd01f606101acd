/*
 * Part of the cloud server stand-in (see CloudServer): camera commands relayed by MWController to
 * the cloud cameras the server keeps. Each camera row of the "cameras" table (seed.json) holds the
 * camera's model_name, version, wifi_ssid, its settings (MW keys: sres, sbr, vres, ...) and the
 * default_settings it restores. Only the owner reaches a camera, and only while it is online
 * (status 1).
 *   CMD_CAM_LIST -> {list: the signed-in user's cameras}
 *   CMD_CAM_GET_STATUS {camera_id} -> the status as CameraStatus reads it
 *   CMD_CAM_CTRL {camera_id, ctrl, ...}:
 *     set_settings {settings: {key: int}}  all or none (unknown key or non-int value -> -1)
 *     restore_default                      settings back to default_settings
 *     switch_to_ap                         the camera leaves the cloud (status 0)
 *     fw_download {url, filename, size, unzipsize}  a listed module for the camera's model;
 *                                          the camera goes to upgrading (status 5)
 */
package standin;

import com.midenor.cloud.model.CloudDefine;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

class CameraApi {
	static final int STATUS_ONLINE = 1;
	static final int STATUS_OFFLINE = 0;
	static final int STATUS_UPGRADING = 5;

	/** Setting key -> the status field it is reported as. */
	private static final String[][] STATUS_FIELDS = {
			{"sres", "stream_resolution"}, {"sbr", "stream_bitrate"}, {"vres", "video_res"},
			{"vbr", "video_bitrate"}, {"vfr", "video_framerate"}, {"vfov", "video_fov"},
			{"vflk", "flicker"}, {"pres", "photo_res"}, {"tl_interval", "continue_shooting"},
			{"ae", "meter_mode"}, {"cntrst", "contrast"}, {"wb", "white_balance"},
			{"mic", "mic_sensitivity"}, {"speaker", "speaker"}, {"indication_lang", "NTC"},
			{"off", "auto_shutdown_threshold"}, {"vrotate", "video_rotation"}, {"led", "led_indicator"},
			{"beep", "beep_indicator"}, {"stamp", "time_stamp"}, {"dirstream", "direct_streaming"},
			{"dircloud", "direct_cloud"}, {"cardv", "cardv_enable"}, {"cardv_interval", "cardv_interval"}};

	static void register(final CloudServer s) {
		s.cmds.put(CloudDefine.CMD_CAM_LIST, new CloudServer.Api() {
			@Override
			public JSONObject handle(CloudServer.Call c) throws Exception {
				if (c.user == null) {
					return CloudServer.reply(UserApi.ERR_NOT_LOGIN);
				}
				JSONArray list = new JSONArray();
				for (JSONObject cam : s.table("cameras")) {
					if (cam.optLong("owner") == c.user.optLong("id")) {
						list.put(cam);
					}
				}
				return new JSONObject().put("list", list);
			}
		});

		s.cmds.put(CloudDefine.CMD_CAM_GET_STATUS, new CloudServer.Api() {
			@Override
			public JSONObject handle(CloudServer.Call c) throws Exception {
				JSONObject cam = onlineCamera(s, c);
				if (cam == null) {
					return CloudServer.reply(c.user == null ? UserApi.ERR_NOT_LOGIN : -1);
				}
				JSONObject settings = cam.getJSONObject("settings");
				JSONObject res = new JSONObject().put("model_name", cam.optString("model_name"))
						.put("version", cam.optString("version")).put("wifi_ssid", cam.optString("wifi_ssid"))
						.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
				for (String[] f : STATUS_FIELDS) {
					res.put(f[1], settings.optInt(f[0]));
				}
				return res;
			}
		});

		s.cmds.put(CloudDefine.CMD_CAM_CTRL, new CloudServer.Api() {
			@Override
			public JSONObject handle(CloudServer.Call c) throws Exception {
				JSONObject cam = onlineCamera(s, c);
				if (cam == null) {
					return CloudServer.reply(c.user == null ? UserApi.ERR_NOT_LOGIN : -1);
				}
				String ctrl = c.req.optString("ctrl");
				if (ctrl.equals("set_settings")) {
					return CloudServer.reply(setSettings(cam.getJSONObject("settings"), c.req.optJSONObject("settings")));
				} else if (ctrl.equals("restore_default")) {
					cam.put("settings", new JSONObject(cam.getJSONObject("default_settings").toString()));
				} else if (ctrl.equals("switch_to_ap")) {
					cam.put("status", STATUS_OFFLINE);
				} else if (ctrl.equals("fw_download")) {
					JSONObject m = s.find("modules", "filename", c.req.optString("filename"));
					if (m == null || !m.optString("modal_name").equals(cam.optString("model_name"))) {
						return CloudServer.reply(-1);
					}
					cam.put("status", STATUS_UPGRADING).put("fw_download", new JSONObject()
							.put("url", c.req.optString("url")).put("filename", m.getString("filename"))
							.put("size", c.req.optLong("size")).put("unzipsize", c.req.optLong("unzipsize")));
				} else {
					return CloudServer.reply(-1);
				}
				return CloudServer.reply(1);
			}
		});
	}

	/** The signed-in user's camera named by camera_id while it is online, else null. */
	private static JSONObject onlineCamera(CloudServer s, CloudServer.Call c) {
		JSONObject cam = s.find("cameras", "camera_id", c.req.optString("camera_id"));
		return cam == null || c.user == null || cam.optLong("owner") != c.user.optLong("id")
				|| cam.optInt("status") != STATUS_ONLINE ? null : cam;
	}

	/** Sets every given setting, or none when one is unknown or not an int; returns the code. */
	private static int setSettings(JSONObject settings, JSONObject values) throws Exception {
		if (values == null || values.length() == 0) {
			return -1;
		}
		JSONObject parsed = new JSONObject();
		for (Iterator<String> it = values.keys(); it.hasNext(); ) {
			String key = it.next();
			Object v = values.get(key);
			if (!settings.has(key) || !(v instanceof Integer)) {
				return -1;
			}
			parsed.put(key, v);
		}
		for (Iterator<String> it = parsed.keys(); it.hasNext(); ) {
			String key = it.next();
			settings.put(key, parsed.get(key));
		}
		return 1;
	}
}
