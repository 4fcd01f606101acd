/*
 * Stand-in for the Wi-Fi action camera itself (reached by the Ambarella RemoteCam library and the
 * maker's BossController), which can't be had here. One camera kept in memory: model, firmware
 * version, serial number, settings, SD card (capacity and files), Wi-Fi AP, registration (user and
 * saved networks) and uploaded firmware.
 * Everything reaches it through send(JSONObject) (thread-safe), which answers
 *   {"rval": 0 or an ERR_* code, "msg_id": <the request's>, "param": <result, see below>}
 * or null while the camera does not answer (setAnswering(false)).
 *
 * Commands ("msg_id" plus the request keys shown):
 *   MSG_SET_SETTING      2  "type": key, "param": int value (or its digits as a string)
 *                           -> param {key: value}; ERR_UNKNOWN_KEY / ERR_BAD_VALUE
 *   MSG_ALL_SETTINGS     3  -> param {key: int ..., "date": "yyyy-MM-dd HH:mm:ss" (camera clock)}
 *   MSG_FORMAT           4  "param": "C:" -> the card's files are erased; ERR_NO_CARD when there is
 *                           no card or another slot is named
 *   MSG_DEVICE_INFO     11  -> param {"model", "fw_ver", "serial_number"}
 *   MSG_LIST_FILES    1282  -> param [{"name", "size"} ...] (the card's files)
 *   MSG_SET_SETTINGS  9001  "param": {key: value, ...} -> all or none are set (errors as 2)
 *   MSG_RESET_SETTINGS 9002 -> every setting back to its default
 *   MSG_CAMERA_STATUS 9003  -> param {"model_name", "version", "time", "wifi_ssid", and the status
 *                           fields below, ints}
 *   MSG_SET_AP        9004  "param": {"ssid", "password" (8 or more characters)} -> ERR_BAD_VALUE
 *   MSG_CAMERA_INFO   9005  -> param {"name" (= AP ssid), "modelName", "serialNumber", "version",
 *                           "available", "capacity" (MB as "1234m"; "0m" = no card), "battery"
 *                           (percent as text), "anti_flicker" ("0"), "adapter" (0 = on battery)}
 *   MSG_FW_UPLOAD     9006  "param": {"offset", "total", "data": Base64 chunk}; offset 0 starts a
 *                           new upload, later chunks must follow on -> param {"received", "total"};
 *                           ERR_FIRMWARE when a chunk does not follow on or overruns the total
 *   MSG_FW_UPGRADE    9007  "param": {"name": "<Model without spaces>_<version>.zip", "size",
 *                           "unzipsize"} (numbers or their digits) -> param {"version"}: the
 *                           uploaded firmware must be complete, "size" bytes long and name this
 *                           model; the new version is the one in the name; else ERR_FIRMWARE
 *   MSG_SELF_REG_INFO 9008  -> param {"uid" (the user who registered the camera, 0 = nobody),
 *                           "wifi_list": [ssid ...] (the networks saved on it)}
 * Any other msg_id -> ERR_UNKNOWN_MSG.
 *
 * Setting keys (with defaults, see defaultSettings()): the jsonNames the settings list sends, e.g.
 * video_resolution, video_frame, video_frame_rate, photo_size, timelapse_interval, fov, led,
 * speaker_volume, indication_lang, ..., and the stream/status keys stream_resolution, stream_bitrate,
 * video_bitrate, flicker, meter_mode, contrast, white_balance, video_rotation, beep_indicator,
 * direct_streaming, direct_cloud, cardv_enable, cardv_interval.
 * Camera status fields (CameraStatus names) are those keys, plus these read from other keys:
 * video_res = video_resolution, photo_res = photo_size, continue_shooting = timelapse_interval,
 * speaker = speaker_volume, NTC = indication_lang, video_framerate = video_frame_rate,
 * video_fov = fov, auto_shutdown_threshold = camera_off, time_stamp = date_stamp.
 *
 * Tests drive the camera through the setters (answering, model, version, card, files, menu,
 * registration).
 */
package com.ambarella.remotecam;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CameraDevice {
	public static final int MSG_SET_SETTING = 2;
	public static final int MSG_ALL_SETTINGS = 3;
	public static final int MSG_FORMAT = 4;
	public static final int MSG_DEVICE_INFO = 11;
	public static final int MSG_LIST_FILES = 1282;
	public static final int MSG_SET_SETTINGS = 9001;
	public static final int MSG_RESET_SETTINGS = 9002;
	public static final int MSG_CAMERA_STATUS = 9003;
	public static final int MSG_SET_AP = 9004;
	public static final int MSG_CAMERA_INFO = 9005;
	public static final int MSG_FW_UPLOAD = 9006;
	public static final int MSG_FW_UPGRADE = 9007;
	public static final int MSG_SELF_REG_INFO = 9008;

	public static final int OK = 0;
	public static final int ERR_UNKNOWN_MSG = -1;
	public static final int ERR_UNKNOWN_KEY = -2;
	public static final int ERR_BAD_VALUE = -3;
	public static final int ERR_NO_CARD = -4;
	public static final int ERR_FIRMWARE = -5;

	/** Told when the menu on the camera's own screen opens or closes. */
	public interface MenuListener {
		void onMenu(boolean open);
	}

	private static final String[][] DEFAULTS = {
			{"video_standard", "0"}, {"video_resolution", "1"}, {"video_frame", "2"},
			{"video_frame_rate", "0"}, {"photo_size", "0"}, {"timelapse_size", "0"},
			{"timelapse_interval", "3"}, {"timelapse_mode", "0"}, {"burst_size", "0"},
			{"burst_rate", "0"}, {"fov", "1"}, {"exposure", "0"}, {"self_timer", "0"},
			{"video_quality", "0"}, {"video_filter", "0"}, {"iso", "0"},
			{"simultaneous_photo", "0"}, {"simultaneous_photo_interval", "0"},
			{"video_stabilization", "0"}, {"microphone", "0"}, {"mic_sensitity", "3"},
			{"mic_sensitivity", "1"}, {"speaker_volume", "2"}, {"led_indicator", "1"},
			{"stand_record", "0"}, {"date_stamp", "0"}, {"start-up_mode", "1"}, {"language", "0"},
			{"camera_off", "1"}, {"thumbnails", "1"}, {"led", "1"}, {"ap_auto_start", "0"},
			{"button_function", "0"}, {"key_sensitivity", "1"}, {"camera_auto_off", "1"},
			{"screen_saver", "0"}, {"indication_lang", "1"},
			{"stream_resolution", "3"}, {"stream_bitrate", "0"}, {"video_bitrate", "0"},
			{"flicker", "0"}, {"meter_mode", "0"}, {"contrast", "0"}, {"white_balance", "0"},
			{"video_rotation", "0"}, {"beep_indicator", "1"}, {"direct_streaming", "0"},
			{"direct_cloud", "0"}, {"cardv_enable", "0"}, {"cardv_interval", "0"}};

	/** Camera status field -> the setting key it is read from. */
	private static final String[][] STATUS_FROM = {
			{"video_res", "video_resolution"}, {"photo_res", "photo_size"},
			{"continue_shooting", "timelapse_interval"}, {"speaker", "speaker_volume"},
			{"NTC", "indication_lang"}, {"video_framerate", "video_frame_rate"},
			{"video_fov", "fov"}, {"auto_shutdown_threshold", "camera_off"},
			{"time_stamp", "date_stamp"}, {"mic_sensitivity", "mic_sensitivity"},
			{"led_indicator", "led_indicator"}};

	private static final String[] STATUS_KEYS = {"stream_resolution", "stream_bitrate",
			"video_bitrate", "flicker", "meter_mode", "contrast", "white_balance", "video_rotation",
			"beep_indicator", "direct_streaming", "direct_cloud", "cardv_enable", "cardv_interval"};

	private static final long MB = 1024 * 1024;

	private static final CameraDevice instance = new CameraDevice();

	private boolean answering;
	private String model;
	private String version;
	private String serial;
	private String ssid;
	private String password;
	private int battery;
	private long capacity;
	private final Map<String, Integer> settings = new LinkedHashMap<String, Integer>();
	private final Map<String, Long> files = new LinkedHashMap<String, Long>();
	private long regUid;
	private final List<String> savedWifi = new ArrayList<String>();
	private ByteArrayOutputStream firmware;
	private long firmwareTotal;
	private final List<MenuListener> menuListeners = new ArrayList<MenuListener>();

	private CameraDevice() {
		reset();
	}

	public static CameraDevice getInstance() {
		return instance;
	}

	public static Map<String, Integer> defaultSettings() {
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		for (String[] kv : DEFAULTS) {
			map.put(kv[0], Integer.valueOf(kv[1]));
		}
		return map;
	}

	/** Back to the camera as shipped: a GHOST 4K, default settings, an empty 32 GB card. */
	public synchronized void reset() {
		answering = true;
		model = "GHOST 4K";
		version = "3080";
		serial = "DC4K20160001";
		ssid = "GHOST4K_0001";
		password = "12345678";
		battery = 80;
		capacity = 32L * 1024 * MB;
		settings.clear();
		settings.putAll(defaultSettings());
		files.clear();
		regUid = 0;
		savedWifi.clear();
		firmware = null;
		firmwareTotal = 0;
	}

	/** The user the camera is registered to (0 = nobody) and the networks saved on it. */
	public synchronized void setRegistration(long uid, String... wifi) {
		regUid = uid;
		savedWifi.clear();
		for (String ssid : wifi) {
			savedWifi.add(ssid);
		}
	}

	public synchronized void setAnswering(boolean answering) {
		this.answering = answering;
	}

	public synchronized void setModel(String model) {
		this.model = model;
	}

	public synchronized void setVersion(String version) {
		this.version = version;
	}

	public synchronized String getVersion() {
		return version;
	}

	/** Card size in bytes; 0 = no card. */
	public synchronized void setCardCapacity(long bytes) {
		capacity = bytes;
	}

	public synchronized void addFile(String name, long size) {
		files.put(name, size);
	}

	public synchronized Integer getSetting(String key) {
		return settings.get(key);
	}

	public synchronized String getPassword() {
		return password;
	}

	public synchronized void addMenuListener(MenuListener l) {
		menuListeners.add(l);
	}

	/** The menu on the camera's own screen opens (true) or closes. */
	public void setMenuOpen(boolean open) {
		List<MenuListener> ls;
		synchronized (this) {
			ls = new ArrayList<MenuListener>(menuListeners);
		}
		for (MenuListener l : ls) {
			l.onMenu(open);
		}
	}

	/** Runs one command; returns the reply, or null while the camera does not answer. */
	public synchronized JSONObject send(JSONObject cmd) {
		if (!answering) {
			return null;
		}
		int msgId = cmd.optInt("msg_id");
		JSONObject reply = new JSONObject();
		try {
			reply.put("msg_id", msgId);
			reply.put("rval", run(msgId, cmd, reply));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return reply;
	}

	private int run(int msgId, JSONObject cmd, JSONObject reply) throws JSONException {
		JSONObject p = cmd.optJSONObject("param");
		switch (msgId) {
		case MSG_DEVICE_INFO:
			reply.put("param", new JSONObject().put("model", model).put("fw_ver", version)
					.put("serial_number", serial));
			return OK;
		case MSG_ALL_SETTINGS:
			JSONObject all = new JSONObject();
			for (Map.Entry<String, Integer> e : settings.entrySet()) {
				all.put(e.getKey(), e.getValue().intValue());
			}
			all.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
			reply.put("param", all);
			return OK;
		case MSG_SET_SETTING:
			if (!cmd.has("param")) {
				return ERR_BAD_VALUE;
			}
			JSONObject one = new JSONObject().put(cmd.optString("type"), cmd.opt("param"));
			reply.put("param", one);
			return setSettings(one);
		case MSG_SET_SETTINGS:
			return p == null ? ERR_BAD_VALUE : setSettings(p);
		case MSG_RESET_SETTINGS:
			settings.clear();
			settings.putAll(defaultSettings());
			return OK;
		case MSG_FORMAT:
			if (capacity == 0 || !"C:".equals(cmd.optString("param"))) {
				return ERR_NO_CARD;
			}
			files.clear();
			return OK;
		case MSG_LIST_FILES:
			JSONArray list = new JSONArray();
			for (Map.Entry<String, Long> e : files.entrySet()) {
				list.put(new JSONObject().put("name", e.getKey()).put("size", e.getValue().longValue()));
			}
			reply.put("param", list);
			return OK;
		case MSG_CAMERA_STATUS:
			JSONObject st = new JSONObject().put("model_name", model).put("version", version)
					.put("wifi_ssid", ssid)
					.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
			for (String[] f : STATUS_FROM) {
				st.put(f[0], settings.get(f[1]).intValue());
			}
			for (String k : STATUS_KEYS) {
				st.put(k, settings.get(k).intValue());
			}
			reply.put("param", st);
			return OK;
		case MSG_SET_AP:
			if (p == null || p.optString("ssid").length() == 0 || p.optString("password").length() < 8) {
				return ERR_BAD_VALUE;
			}
			ssid = p.optString("ssid");
			password = p.optString("password");
			return OK;
		case MSG_CAMERA_INFO:
			reply.put("param", new JSONObject().put("name", ssid).put("modelName", model)
					.put("serialNumber", serial).put("version", version)
					.put("available", (capacity == 0 ? 0 : (capacity - usedBytes()) / MB) + "m")
					.put("capacity", capacity / MB + "m").put("battery", "" + battery)
					.put("anti_flicker", "0").put("adapter", 0));
			return OK;
		case MSG_FW_UPLOAD:
			return upload(p, reply);
		case MSG_FW_UPGRADE:
			return upgrade(p, reply);
		case MSG_SELF_REG_INFO:
			reply.put("param", new JSONObject().put("uid", regUid).put("wifi_list", new JSONArray(savedWifi)));
			return OK;
		default:
			return ERR_UNKNOWN_MSG;
		}
	}

	private long usedBytes() {
		long used = 0;
		for (Long size : files.values()) {
			used += size;
		}
		return used;
	}

	/** Sets every key of values, or none when a key is unknown or a value is not an int. */
	private int setSettings(JSONObject values) {
		Map<String, Integer> parsed = new LinkedHashMap<String, Integer>();
		for (Iterator<String> it = values.keys(); it.hasNext(); ) {
			String key = it.next();
			if (!settings.containsKey(key)) {
				return ERR_UNKNOWN_KEY;
			}
			try {
				parsed.put(key, Integer.parseInt(String.valueOf(values.opt(key)).trim()));
			} catch (NumberFormatException e) {
				return ERR_BAD_VALUE;
			}
		}
		settings.putAll(parsed);
		return OK;
	}

	private int upload(JSONObject p, JSONObject reply) throws JSONException {
		if (p == null) {
			return ERR_FIRMWARE;
		}
		long offset = p.optLong("offset", -1);
		long total = p.optLong("total", -1);
		byte[] data;
		try {
			data = Base64.decode(p.optString("data"), Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return ERR_FIRMWARE;
		}
		if (offset == 0) {
			firmware = new ByteArrayOutputStream();
			firmwareTotal = total;
		}
		if (firmware == null || offset != firmware.size() || total != firmwareTotal
				|| offset + data.length > total) {
			firmware = null;
			return ERR_FIRMWARE;
		}
		firmware.write(data, 0, data.length);
		reply.put("param", new JSONObject().put("received", firmware.size()).put("total", firmwareTotal));
		return OK;
	}

	private int upgrade(JSONObject p, JSONObject reply) throws JSONException {
		String prefix = model.replaceAll(" ", "") + "_";
		String name = p == null ? "" : p.optString("name");
		if (firmware == null || firmware.size() != firmwareTotal || p.optLong("size", -1) != firmwareTotal
				|| !name.startsWith(prefix) || !name.endsWith(".zip")) {
			return ERR_FIRMWARE;
		}
		String newVersion = name.substring(prefix.length(), name.length() - 4);
		if (newVersion.length() == 0) {
			return ERR_FIRMWARE;
		}
		version = newVersion;
		firmware = null;
		reply.put("param", new JSONObject().put("version", version));
		return OK;
	}
}
