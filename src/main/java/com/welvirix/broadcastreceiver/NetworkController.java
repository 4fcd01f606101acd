package com.welvirix.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Tells its listener each time the phone's network connection changes.
 */
public class NetworkController extends BroadcastReceiver {

	public interface OnNetworkChangeListener {
		public void onNetworkChange(Context context);
	}

	private OnNetworkChangeListener mListener;

	public void setOnNetworkChangeListener(OnNetworkChangeListener listener) {
		mListener = listener;
	}

	public void register(Context context) {
		context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mListener != null) {
			mListener.onNetworkChange(context);
		}
	}
}
