package com.welvirix.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.dalveren.lib.R;
import com.midenor.util.NetworkUtil;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.dialog.WelvirixLoadingDialog;

import java.util.List;

/**
 * Connects the phone back to a camera's Wi-Fi network that the phone already knows, with a
 * loading dialog meanwhile. The result goes to the OnStatusRes: success once the phone is on that
 * network, failure if the network is unknown or not joined within TIMEOUT_MS.
 */
public class ConnectCamUtil {

	public interface OnStatusRes {
		public void onSuccess();

		public void onFailed();
	}

	private static final long TIMEOUT_MS = 20000;

	private final Activity mActivity;
	private final String mSsid;
	private final NetworkController mReceiver;
	private final WelvirixLoadingDialog mLoadingDialog;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnStatusRes mStatusLs;
	private boolean mDone;

	public ConnectCamUtil(Activity activity, NetworkController receiver, ScanResult cam) {
		mActivity = activity;
		mSsid = cam.SSID;
		mReceiver = receiver != null ? receiver : new NetworkController();
		mLoadingDialog = new WelvirixLoadingDialog(activity, R.string.connecting_camera);
		mLoadingDialog.show();
		mReceiver.setOnNetworkChangeListener(new NetworkController.OnNetworkChangeListener() {
			@Override
			public void onNetworkChange(Context context) {
				if (mSsid.equals(NetworkUtil.getCurrentWifiSSID(context).replace("\"", ""))) {
					finish(true);
				}
			}
		});
		mReceiver.register(activity);
		final boolean started = enableKnownNetwork();
		// posted, so the caller has set its OnStatusRes first
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish(false);
			}
		}, started ? TIMEOUT_MS : 0);
	}

	private boolean enableKnownNetwork() {
		WifiManager wm = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> configs = wm.getConfiguredNetworks();
		for (int i = 0; configs != null && i < configs.size(); i++) {
			if (("\"" + mSsid + "\"").equals(configs.get(i).SSID)) {
				return wm.enableNetwork(configs.get(i).networkId, true);
			}
		}
		return false;
	}

	private void finish(boolean success) {
		if (mDone) {
			return;
		}
		mDone = true;
		mHandler.removeCallbacksAndMessages(null);
		mReceiver.unregister(mActivity);
		if (mStatusLs != null) {
			if (success) {
				mStatusLs.onSuccess();
			} else {
				mStatusLs.onFailed();
			}
		}
	}

	public void setStatusLs(OnStatusRes statusLs) {
		mStatusLs = statusLs;
	}

	public void closeLoadingDialog() {
		mLoadingDialog.dismiss();
	}
}
