package com.welvirix.activity;

import android.os.Bundle;

import com.midenor.cloud.ctrl.CloudController;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.welvirix.app.WelvirixApp;

/**
 * Base of the screens that talk to the cloud: the app's cloud and netdisk controllers are at hand
 * once onCreate has run.
 */
public class WelvirixOnlineBaseActivity extends BaseActivity {

	protected CloudController mCloud;
	protected NetDiskController mNetdisk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCloud = WelvirixApp.getInstance().getCloudController();
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
	}
}
