package com.midenor.cloud.ctrl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.cloud.model.CloudDefine;
import com.midenor.cloud.model.HostInfo2;
import com.midenor.cloud.model.LiveAddr;
import com.midenor.cloud.model.ModuleInfo;
import com.midenor.cloud.model.PhotoItem;
import com.midenor.cloud.model.StreamInfo;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.model.NetdiskFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the cloud server. Each call is an HTTP POST of a JSON object carrying the CloudDefine
 * command code and the session token; the reply is a JSON object whose "code" is 1 on success.
 * Replies reach the listeners on the main thread.
 */
public class CloudController {
	/** Java system property naming the server (host:port) to use instead of the area's host. */
	public static final String HOST_SETTING = "welvirix.host";
	public static final int ERR_NETWORK = -100000;

	private static CloudController instance;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();
	private final List<Request> mTasks = new ArrayList<Request>();
	private final UserInfo mLoginInfo = new UserInfo();
	private HostInfo2 mHostInfo = new HostInfo2();

	public interface OnResponseListener {
		void onResponse(int code, JSONObject reply);
	}

	private CloudController(Context ctx) {
		mContext = ctx.getApplicationContext();
	}

	public static synchronized CloudController getInstance(Context ctx) {
		if (instance == null) {
			instance = new CloudController(ctx);
		}
		return instance;
	}

	/** The API server: the one the setting names, else the area's host. */
	public static String getApiHost() {
		return System.getProperty(HOST_SETTING, CloudDefine.getHost());
	}

	/** Never null: the anonymous user when nobody is signed in. */
	public UserInfo getLoginInfo() {
		return mLoginInfo;
	}

	public HostInfo2 getHostInfo() {
		return mHostInfo;
	}

	public void loadHostInfo(HostInfo2 info) {
		mHostInfo = info;
	}

	/** Sends a command to the API server. */
	public void sendCmd(int cmd, JSONObject params, OnResponseListener l) {
		try {
			params.put("cmd", cmd);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		post("http://" + getApiHost() + CloudDefine.API_PATH, params, l);
	}

	/** Posts a JSON request with the session token; the listener gets the reply's code and body. */
	public void post(String url, JSONObject body, OnResponseListener l) {
		try {
			body.put("token", mLoginInfo.getToken());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		Request r = new Request(url, body.toString(), l);
		synchronized (mTasks) {
			mTasks.add(r);
		}
		mExecutor.execute(r);
	}

	/** Drops the replies of every request still under way. */
	public void stopAllTask() {
		synchronized (mTasks) {
			for (Request r : mTasks) {
				r.cancelled = true;
			}
			mTasks.clear();
		}
	}

	/** Keeps the user of a successful login reply as the signed-in user. */
	void keepLogin(int code, JSONObject reply) {
		if (code == 1) {
			mLoginInfo.loadUserInfo(new UserInfo(reply));
		}
	}

	private class Request implements Runnable {
		final String url;
		final String body;
		final OnResponseListener listener;
		volatile boolean cancelled;

		Request(String url, String body, OnResponseListener listener) {
			this.url = url;
			this.body = body;
			this.listener = listener;
		}

		@Override
		public void run() {
			JSONObject reply = null;
			for (int i = 0; i < CloudDefine.HTTP_MAX_RETRY_TIMES && reply == null && !cancelled; i++) {
				reply = exchange();
			}
			final int code = reply == null ? ERR_NETWORK : reply.optInt("code", ERR_NETWORK);
			final JSONObject result = reply == null ? new JSONObject() : reply;
			synchronized (mTasks) {
				mTasks.remove(this);
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!cancelled && listener != null) {
						listener.onResponse(code, result);
					}
				}
			});
		}

		private JSONObject exchange() {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(CloudDefine.HTTP_CONNECTION_TIMEOUT);
				conn.setReadTimeout(CloudDefine.HTTP_READ_TIMEOUT);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) > 0; ) {
					buf.write(b, 0, n);
				}
				in.close();
				return new JSONObject(buf.toString("UTF-8"));
			} catch (Exception e) {
				return null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	public interface OnGetServerHostlistListener {
		void onGetServerHost(int code, HostInfo2 obj);
	}

	public void getServerHost(final OnGetServerHostlistListener l) {
		sendCmd(CloudDefine.CMD_PUBLIC_GET_SERVER_HOST, new JSONObject(), new OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				l.onGetServerHost(code, new HostInfo2(reply));
			}
		});
	}

	/** A JSON object of the given key/value pairs. */
	private static JSONObject params(Object... kv) {
		JSONObject obj = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) {
				obj.put((String) kv[i], kv[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return obj;
	}

	public interface OnCommonResListener {
		void onCommonRes(int status);
	}

	private void sendCommon(int cmd, JSONObject params, final OnCommonResListener l) {
		sendCmd(cmd, params, new OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				l.onCommonRes(code);
			}
		});
	}

	// ---------------- sign-in

	public interface OnUserLoginListener {
		/** loginInfoStr is the reply JSON; on success it holds the user (UserInfo keys). */
		void onUserLogin(int code, String loginInfoStr);
	}

	public interface OnThirdPartyCerLoginResListner {
		void onThirdPartyCerLoginRes(int code, String loginInfoStr);
	}

	public interface OnOauthAppResListner {
		void onOauthAppRes(int code, String loginInfoStr);
	}

	public interface OnLoginBySMSVerifyCodeListener {
		void onUserLogin(int code, String loginInfoStr);
	}

	public interface OnUserForgotPwdListener {
		void onUserForgotPwd(int code);
	}

	public interface OnUserModiPwdListener {
		void onUserModiPwd(int errCode);
	}

	/** Sends a login command; a successful reply's user becomes the signed-in one. */
	private void login(int cmd, JSONObject params, final OnUserLoginListener l) {
		sendCmd(cmd, params, new OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				keepLogin(code, reply);
				l.onUserLogin(code, reply.toString());
			}
		});
	}

	public void userLogin(String username, String password, OnUserLoginListener l) {
		login(CloudDefine.CMD_USR_LOGIN, params("username", username, "password", password), l);
	}

	public void thirdPartyCerLogin(String username, String certificate, int expire,
			final OnThirdPartyCerLoginResListner l) {
		login(CloudDefine.CMD_USR_THIRD_PARTY_LOGIN_CERT,
				params("username", username, "certificate", certificate, "expire", expire),
				new OnUserLoginListener() {
					@Override
					public void onUserLogin(int code, String loginInfoStr) {
						l.onThirdPartyCerLoginRes(code, loginInfoStr);
					}
				});
	}

	/** Signs in with the account a third-party app vouches for (its user fields as given). */
	public void loginByOAuthForApp(HashMap userInfo, final OnOauthAppResListner l) {
		login(CloudDefine.CMD_USR_THIRD_PARTY_LOGIN_APP, params("oauth", new JSONObject(userInfo)),
				new OnUserLoginListener() {
					@Override
					public void onUserLogin(int code, String loginInfoStr) {
						l.onOauthAppRes(code, loginInfoStr);
					}
				});
	}

	public void loginBySMSVerifyCode(String countryCode, String mobileNumber, String verifyCode,
			final OnLoginBySMSVerifyCodeListener l) {
		login(CloudDefine.CMD_USR_LOGIN_VIA_SMS,
				params("country_code", countryCode, "mobile_number", mobileNumber, "verify_code", verifyCode),
				new OnUserLoginListener() {
					@Override
					public void onUserLogin(int code, String loginInfoStr) {
						l.onUserLogin(code, loginInfoStr);
					}
				});
	}

	/** Asks the server to mail a password reset to the address an account was registered with. */
	public void forgotPwd(String email, final OnUserForgotPwdListener l) {
		sendCmd(CloudDefine.CMD_USR_FORGOT_PWD, params("email", email), new OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				l.onUserForgotPwd(code);
			}
		});
	}

	/** Changes the signed-in user's password; both are passed on as given. */
	public void ModifyUserPwd(String oldPwd, String newPwd, final OnUserModiPwdListener l) {
		sendCmd(CloudDefine.CMD_USR_MODI_PWD, params("old_pwd", oldPwd, "new_pwd", newPwd), new OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				l.onUserModiPwd(code);
			}
		});
	}

	// ---------------- software, start screen, music

	public interface OnGetSoftListener {
		void onGetSoft(int code, List<ModuleInfo> list, int pageTotal);
	}

	public interface OnCamGetAppStartListener {
		void OnCamGetAppStart(int code, PhotoItem photo);
	}

	public interface OnVideoGetCommonBGMusicListener {
		void onVideoGetCommonBGMusic(int code, ArrayList<NetdiskFile> netdiskFiles);
	}

	public interface OnAddCameraDirectInfoListener {
		void OnAddCameraDirectInfo(int errCode);
	}

	/** The latest firmware and app of each model. */
	public void getSoft(final OnGetSoftListener l) {
		sendCmd(CloudDefine.CMD_SOFTWARE_GET_SOFT, new JSONObject(), new OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				List<ModuleInfo> list = new ArrayList<ModuleInfo>();
				JSONArray arr = reply.optJSONArray("list");
				for (int i = 0; arr != null && i < arr.length(); i++) {
					list.add(new ModuleInfo(arr.optJSONObject(i)));
				}
				l.onGetSoft(code, list, reply.optInt("page_total"));
			}
		});
	}

	public void getAPPStart(final OnCamGetAppStartListener l) {
		sendCmd(CloudDefine.CMD_PUBLIC_GETAPPSTART, new JSONObject(), new OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				l.OnCamGetAppStart(code, new PhotoItem(reply));
			}
		});
	}

	/** The background music every user may put under an edited video. */
	public void videoGetCommonBGMusic(final OnVideoGetCommonBGMusicListener l) {
		sendCmd(CloudDefine.CMD_VIDEO_GET_COMMON_BGMUSIC, new JSONObject(), new OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				ArrayList<NetdiskFile> list = new ArrayList<NetdiskFile>();
				JSONArray arr = reply.optJSONArray("list");
				for (int i = 0; arr != null && i < arr.length(); i++) {
					list.add(new NetdiskFile(arr.optJSONObject(i)));
				}
				l.onVideoGetCommonBGMusic(code, list);
			}
		});
	}

	/** Reports a camera the phone connected to directly; firstConnectTime in ms as text. */
	public void addCameraDirectInfo(final OnAddCameraDirectInfoListener l, String serialNumber, String modelName,
			String firstConnectTime) {
		sendCmd(CloudDefine.CMD_CAM_ADD_CAMERA_DIRECTINFO, params("serial_number", serialNumber,
				"model_name", modelName, "first_connect_time", firstConnectTime), new OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				l.OnAddCameraDirectInfo(code);
			}
		});
	}

	// ---------------- cloud cameras and channels

	public interface OnCamLiveAddrListener {
		void onCamLiveAddr(int code, LiveAddr addr);
	}

	public interface OnPublicGetStreamInfoListener {
		void onPublicGetStreamInfo(int code, StreamInfo info);
	}

	public interface OnCamSettingListener {
		void onCamSetting(int code, JSONObject obj);
	}

	public interface OnGetCamListListener {
		void onGetCamList(int code, List<CloudCamListItem> list);
	}

	/** The cameras bound to the signed-in user's account. */
	public void getCamList(final OnGetCamListListener l) {
		sendCmd(CloudDefine.CMD_CAM_LIST, new JSONObject(), new OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				List<CloudCamListItem> list = new ArrayList<CloudCamListItem>();
				JSONArray arr = reply.optJSONArray("list");
				for (int i = 0; arr != null && i < arr.length(); i++) {
					list.add(new CloudCamListItem(arr.optJSONObject(i)));
				}
				l.onGetCamList(code, list);
			}
		});
	}

	/** Starts the camera broadcasting into the channel. */
	public void connectChannel(String cameraId, long channelId, int type, OnCommonResListener l) {
		sendCommon(CloudDefine.CMD_CHANNEL_CONNECT_CHANNEL,
				params("camera_id", cameraId, "channel_id", channelId, "type", type), l);
	}

	/** Stops the camera's broadcast; the channel keeps it as a shift. */
	public void disconnectChannel(String cameraId, OnCommonResListener l) {
		sendCommon(CloudDefine.CMD_CHANNEL_DISCONNECT_CHANNEL, params("camera_id", cameraId), l);
	}

	/** Where the camera's live stream plays. */
	public void camGetSee(String cameraId, final OnCamLiveAddrListener l) {
		sendCmd(CloudDefine.CMD_CAM_PUBLIC_SEE, params("camera_id", cameraId), new OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				l.onCamLiveAddr(code, new LiveAddr(reply));
			}
		});
	}

	/** cameraId may be null: the stream alone names it. */
	public void publicGetStreamInfo(String cameraId, String streamId, final OnPublicGetStreamInfoListener l) {
		sendCmd(CloudDefine.CMD_PUBLIC_GET_STREAM_INFO, params("camera_id", cameraId, "stream_id", streamId),
				new OnResponseListener() {
					@Override
					public void onResponse(int code, JSONObject reply) {
						l.onPublicGetStreamInfo(code, new StreamInfo(reply));
					}
				});
	}

	/** Renames the camera and sets who may see it; the reply holds the camera as saved. */
	public void camSetting(String cameraId, String name, int isPublic, int type, String description,
			final OnCamSettingListener l) {
		sendCmd(CloudDefine.CMD_CAM_SETTING, params("camera_id", cameraId, "camera_name", name,
				"is_public", isPublic, "type", type, "description", description), new OnResponseListener() {
			@Override
			public void onResponse(int code, JSONObject reply) {
				l.onCamSetting(code, reply);
			}
		});
	}
}
