package com.welvirix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.midenor.cloud.ctrl.CloudController;
import com.welvirix.CloudTestBase;

import java.util.Collections;

/**
 * The app as the tests run it (Robolectric takes Test<Application> from the manifest's name). Each
 * test gets a fresh app in one JVM, so before the app starts: the cloud server stand-in runs and the
 * welvirix.host setting names it, the previous app's OrmLite helper and cloud replies are dropped,
 * and the phone reports the app's running task as a device does.
 */
public class TestWelvirixApp extends WelvirixApp {
	static {
		// before the app's fields (its HostInfo2) are made
		CloudTestBase.startServer();
	}

	@Override
	public void onCreate() {
		mHelper = null;
		OpenHelperManager.setHelper(null);
		CloudController.getInstance(this).stopAllTask();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(this, WelvirixApp.class.getName());
		shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		super.onCreate();
	}
}
