package com.welvirix.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.welvirix.app.WelvirixApp;
import com.yyxu.download.sqlite.TaskData;
import com.yyxu.download.task.TaskRunner;

/**
 * Base of the app's fragments: the netdisk controller is at hand from onCreate on. When an upload
 * to the netdisk finishes, the fragment refreshes its list (unless that is turned off) and says so
 * in its notification container, if it has one.
 */
public abstract class BaseFragment extends Fragment {

	private static final long NOTIFICATION_MS = 3000;

	protected NetDiskController mNetdisk;
	private boolean mAutoRefreshByUploadFinish = true;

	/** Where short notifications are shown; null for none. */
	abstract ViewGroup getNotificationContainer();

	abstract void refreshListData();

	private final BroadcastReceiver mUploadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra(TaskRunner.EXTRA_TASK_TYPE, -1) != TaskData.TYPE_UPLOAD
					|| intent.getIntExtra(TaskRunner.EXTRA_CMD_TYPE, -1) != TaskData.STATUS_DONE
					|| !mAutoRefreshByUploadFinish) {
				return;
			}
			refreshListData();
			final ViewGroup container = getNotificationContainer();
			if (container != null) {
				final TextView tv = new TextView(context);
				tv.setText(R.string.upload_finished);
				tv.setTextColor(context.getResources().getColor(R.color.white_dialog_text));
				container.addView(tv);
				container.postDelayed(new Runnable() {
					@Override
					public void run() {
						container.removeView(tv);
					}
				}, NOTIFICATION_MS);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		getActivity().registerReceiver(mUploadReceiver, new IntentFilter(TaskRunner.ACTION_TASK_UPDATE));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mUploadReceiver);
	}

	public void setEnableAutoRefreshByUploadFinish(boolean enable) {
		mAutoRefreshByUploadFinish = enable;
	}
}
