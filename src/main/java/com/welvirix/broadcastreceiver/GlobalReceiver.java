package com.welvirix.broadcastreceiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Closes its screen when the app asks every screen to close (action_finish_all_activity) or the
 * user logs out (action_logout).
 */
public class GlobalReceiver extends BroadcastReceiver {

	public static final String ACTION_FINISH_ALL = "action_finish_all_activity";
	public static final String ACTION_LOGOUT = "action_logout";

	private Activity mActivity;

	public void register(Activity activity) {
		mActivity = activity;
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_FINISH_ALL);
		filter.addAction(ACTION_LOGOUT);
		activity.registerReceiver(this, filter);
	}

	public void unRegister() {
		if (mActivity != null) {
			mActivity.unregisterReceiver(this);
			mActivity = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mActivity != null) {
			mActivity.finish();
		}
	}
}
