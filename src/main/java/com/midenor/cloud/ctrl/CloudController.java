package com.midenor.cloud.ctrl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.midenor.cloud.model.CloudDefine;
import com.midenor.cloud.model.HostInfo2;
import com.midenor.cloud.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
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
}
