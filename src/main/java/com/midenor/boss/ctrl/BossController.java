package com.midenor.boss.ctrl;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.ambarella.remotecam.CameraDevice;
import com.midenor.boss.model.CameraStatus;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.SelfRegInfo;
import com.midenor.middleware.ctrl.ReceiverAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the camera the phone is connected to over its Wi-Fi (JSON commands, see CameraDevice).
 * Commands run one at a time, in the order they are made, off the main thread; replies reach the
 * ReceiverAdapter or the call's listener on the main thread. A command the camera does not answer
 * is reported to the OnNoResponseListener, then to the call's callback as a failure.
 */
public class BossController {
	/** Result code of a command the camera did not answer. */
	public static final int ERR_NO_RESPONSE = -100;
	/** Firmware bytes per upload command. */
	private static final int CHUNK = 32 * 1024;

	/** One camera, one queue of commands. */
	private static final ExecutorService sWorker = Executors.newSingleThreadExecutor();

	private final ReceiverAdapter mReceiver;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private volatile BossListener.OnNoResponseListener mNoResponseListener;

	/** Gets the camera's reply on the main thread: code 1 = done, else the error; param may be null. */
	private interface Reply {
		void onReply(int code, JSONObject param);
	}

	public BossController(ReceiverAdapter receiver) {
		mReceiver = receiver;
	}

	public void setOnNoResponseListener(BossListener.OnNoResponseListener l) {
		mNoResponseListener = l;
	}

	public void getCameraStatusCloud() {
		command(cmd(CameraDevice.MSG_CAMERA_STATUS, null, null), new Reply() {
			@Override
			public void onReply(int code, JSONObject param) {
				CameraStatus status = code == 1 ? new CameraStatus(param) : null;
				mReceiver.onGetCameraStatusCloud(code == 1, status, status == null ? null : status.getmWifiInfo());
			}
		});
	}

	/** Sets all the named settings or, when the camera refuses one, none. */
	public void setCameraSetting1(String[] names, Integer[] values) {
		JSONObject settings = new JSONObject();
		try {
			for (int i = 0; i < names.length; i++) {
				settings.put(names[i], values[i]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		command(cmd(CameraDevice.MSG_SET_SETTINGS, "param", settings), new Reply() {
			@Override
			public void onReply(int code, JSONObject param) {
				mReceiver.onSetCameraSetting1(code == 1);
			}
		});
	}

	public void formatSDCard(final BossListener.OnCommonResListener l) {
		command(cmd(CameraDevice.MSG_FORMAT, "param", "C:"), new Reply() {
			@Override
			public void onReply(int code, JSONObject param) {
				l.onCommonRes(code == 1);
			}
		});
	}

	/** Renames the camera's access point and sets its password. */
	public void setApSSID(String ssid, String password) {
		JSONObject ap = new JSONObject();
		try {
			ap.put("ssid", ssid).put("password", password);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		command(cmd(CameraDevice.MSG_SET_AP, "param", ap), new Reply() {
			@Override
			public void onReply(int code, JSONObject param) {
				mReceiver.onSetApSSID(code == 1);
			}
		});
	}

	public void restoreDefaultSetting() {
		command(cmd(CameraDevice.MSG_RESET_SETTINGS, null, null), new Reply() {
			@Override
			public void onReply(int code, JSONObject param) {
				mReceiver.onRestoreCameraDefaultSetting(code);
			}
		});
	}

	public void getCameraInfo(final BossListener.OnGetCameraInfoListener l) {
		command(cmd(CameraDevice.MSG_CAMERA_INFO, null, null), new Reply() {
			@Override
			public void onReply(int code, JSONObject param) {
				l.onGetCameraInfo(code == 1, code == 1 ? new DeviceInfo(param) : null);
			}
		});
	}

	/** Who registered the camera and the Wi-Fi networks saved on it. */
	public void getSelfRegInfo(final BossListener.OnGetSelfRegInfoListener l) {
		command(cmd(CameraDevice.MSG_SELF_REG_INFO, null, null), new Reply() {
			@Override
			public void onReply(int code, JSONObject param) {
				l.onGetSelfRegInfo(code == 1, code == 1 ? new SelfRegInfo(param) : null);
			}
		});
	}

	/**
	 * Sends a firmware file to the camera in chunks, telling l the percent sent as it goes. The
	 * firmware is for the camera's model; the camera checks that when told to upgrade.
	 */
	public void startUploadSoftWare(final File file, String model, final BossListener.UploadStatusListener l) {
		sWorker.execute(new Runnable() {
			@Override
			public void run() {
				int status = upload(file);
				if (status == ERR_NO_RESPONSE) {
					noResponse();
				}
				if (status < 0) {
					progress(l, -1);
				}
			}

			/** Returns 100 when all is sent, else a negative code. */
			private int upload(File file) {
				long total = file.length();
				long sent = 0;
				int reported = -1;
				byte[] buf = new byte[CHUNK];
				InputStream in = null;
				try {
					in = new FileInputStream(file);
					do {
						int n = in.read(buf);
						if (n < 0) {
							if (sent < total) {
								return -1;
							}
							n = 0;
						}
						JSONObject chunk = new JSONObject().put("offset", sent).put("total", total)
								.put("data", Base64.encodeToString(buf, 0, n, Base64.NO_WRAP));
						JSONObject reply = CameraDevice.getInstance().send(cmd(CameraDevice.MSG_FW_UPLOAD, "param", chunk));
						if (reply == null) {
							return ERR_NO_RESPONSE;
						}
						if (reply.optInt("rval") != CameraDevice.OK) {
							return reply.optInt("rval");
						}
						sent += n;
						int percent = total == 0 ? 100 : (int) (sent * 100 / total);
						if (percent != reported) {
							progress(l, percent);
							reported = percent;
						}
					} while (sent < total);
					return 100;
				} catch (IOException e) {
					return -1;
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							// nothing more to read
						}
					}
				}
			}
		});
	}

	/**
	 * Tells the camera to install the uploaded firmware. name is "<model without spaces>_<version>.zip",
	 * size the zip's bytes and unzipsize its unpacked size.
	 */
	public void setCamreaUpgradeCmd(String name, String size, String unzipsize,
			final BossListener.OnSetCameraUpgradeListener l) {
		JSONObject fw = new JSONObject();
		try {
			fw.put("name", name).put("size", size).put("unzipsize", unzipsize);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		command(cmd(CameraDevice.MSG_FW_UPGRADE, "param", fw), new Reply() {
			@Override
			public void onReply(int code, JSONObject param) {
				l.onSetCameraUpgradeListener(code == 1);
			}
		});
	}

	private static JSONObject cmd(int msgId, String key, Object value) {
		JSONObject cmd = new JSONObject();
		try {
			cmd.put("msg_id", msgId);
			if (key != null) {
				cmd.put(key, value);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return cmd;
	}

	/** Sends cmd on the worker thread and hands its reply to r on the main thread. */
	private void command(final JSONObject cmd, final Reply r) {
		sWorker.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject reply = CameraDevice.getInstance().send(cmd);
				if (reply == null) {
					noResponse();
				}
				final int code = reply == null ? ERR_NO_RESPONSE
						: reply.optInt("rval") == CameraDevice.OK ? 1 : reply.optInt("rval");
				final JSONObject param = reply == null ? null : reply.optJSONObject("param");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						r.onReply(code, param);
					}
				});
			}
		});
	}

	private void noResponse() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				BossListener.OnNoResponseListener l = mNoResponseListener;
				if (l != null) {
					l.onNoResponse();
				}
			}
		});
	}

	private void progress(final BossListener.UploadStatusListener l, final int percent) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onUploadStatusChange(percent);
			}
		});
	}
}
