/*
 * Stand-in for the Ambarella RemoteCam library's RemoteCam (as the project modified it), which
 * can't be had here. It talks to the in-memory CameraDevice: each call runs its command on one
 * worker thread, in call order, and the reply goes to the channel listener on the main thread:
 *   getDevInfo()            -> CMD_CHANNEL_EVENT_GET_DEVINFO (4113), obj DeviceInfo2
 *   getAllSettings()        -> CMD_CHANNEL_EVENT_GET_ALL_SETTINGS (4106), obj AllCurrentSettings
 *   getDeviceStatus()       -> the same 4106 event (the settings are the device status)
 *   setSetting(key, value)  -> CMD_CHANNEL_EVENT_SET_SETTING (4108), rval 0 = kept, obj the key
 *   formatSD(slot)          -> CMD_CHANNEL_EVENT_FORMAT_SD (4114)
 *   resetCamSetting()       -> no event
 * rval is the camera's. When the camera does not answer: CMD_CHANNEL_ERROR_TIMEOUT, rval -1.
 * The camera's own menu opening/closing arrives unasked as 4149 / 4150.
 */
package com.ambarella.remotecam;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.AllCurrentSettings;
import com.ambarella.remotecam.model.DeviceInfo2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RemoteCam {
	private final CameraDevice camera = CameraDevice.getInstance();
	private final Handler main = new Handler(Looper.getMainLooper());
	private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "RemoteCam");
			t.setDaemon(true);
			return t;
		}
	});
	private volatile IChannelListener listener;

	/** ssid: the Wi-Fi the phone is on; the one in-memory camera answers on any. */
	public RemoteCam(Context context, String ssid) {
		camera.addMenuListener(new CameraDevice.MenuListener() {
			@Override
			public void onMenu(boolean open) {
				deliver(0, open ? IChannelListener.CMD_CHANNEL_EVENT_MENU_POP
						: IChannelListener.CMD_CHANNEL_EVENT_MENU_CLOSE, null);
			}
		});
	}

	public void setChannelListener(IChannelListener listener) {
		this.listener = listener;
	}

	public void getDevInfo() {
		run(cmd(CameraDevice.MSG_DEVICE_INFO), IChannelListener.CMD_CHANNEL_EVENT_GET_DEVINFO);
	}

	public void getAllSettings() {
		run(cmd(CameraDevice.MSG_ALL_SETTINGS), IChannelListener.CMD_CHANNEL_EVENT_GET_ALL_SETTINGS);
	}

	public void getDeviceStatus() {
		getAllSettings();
	}

	/** Both arguments arrive JSON-quoted, e.g. "\"fov\"", "\"2\"". */
	public void setSetting(String quotedKey, String quotedValue) {
		try {
			run(cmd(CameraDevice.MSG_SET_SETTING).put("type", unquote(quotedKey)).put("param", unquote(quotedValue)),
					IChannelListener.CMD_CHANNEL_EVENT_SET_SETTING);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public void formatSD(String slot) {
		try {
			run(cmd(CameraDevice.MSG_FORMAT).put("param", slot), IChannelListener.CMD_CHANNEL_EVENT_FORMAT_SD);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public void resetCamSetting() {
		run(cmd(CameraDevice.MSG_RESET_SETTINGS), 0);
	}

	private static String unquote(String s) {
		return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
	}

	private static JSONObject cmd(int msgId) {
		try {
			return new JSONObject().put("msg_id", msgId);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** type 0: no event on success. */
	private void run(final JSONObject cmd, final int type) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject reply = camera.send(cmd);
				if (reply == null) {
					deliver(-1, IChannelListener.CMD_CHANNEL_ERROR_TIMEOUT, cmd.optInt("msg_id"));
					return;
				}
				JSONObject param = reply.optJSONObject("param");
				Object obj = null;
				if (type == IChannelListener.CMD_CHANNEL_EVENT_GET_DEVINFO) {
					obj = new DeviceInfo2(param == null ? new JSONObject() : param);
				} else if (type == IChannelListener.CMD_CHANNEL_EVENT_GET_ALL_SETTINGS) {
					obj = param == null ? new AllCurrentSettings() : new AllCurrentSettings(param);
				} else if (type == IChannelListener.CMD_CHANNEL_EVENT_SET_SETTING) {
					obj = cmd.optString("type");
				}
				if (type != 0) {
					deliver(reply.optInt("rval"), type, obj);
				}
			}
		});
	}

	private void deliver(final int rval, final int type, final Object obj) {
		main.post(new Runnable() {
			@Override
			public void run() {
				IChannelListener l = listener;
				if (l != null) {
					l.onChannelEvent(rval, type, obj);
				}
			}
		});
	}
}
