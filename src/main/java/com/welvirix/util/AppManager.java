package com.welvirix.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The stack of the app's open screens, oldest first. Screens are held weakly, so a closed screen
 * drops out by itself.
 */
public class AppManager {

	private static AppManager instance;
	private final List<WeakReference<Activity>> mStack = new ArrayList<WeakReference<Activity>>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		prune();
		mStack.add(new WeakReference<Activity>(activity));
	}

	/** The most recently added screen still open, or null. */
	public synchronized Activity currentActivity() {
		prune();
		return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
	}

	/** Finishes every screen on the stack. */
	public synchronized void finishAllActivity() {
		for (WeakReference<Activity> ref : mStack) {
			Activity a = ref.get();
			if (a != null) {
				a.finish();
			}
		}
		mStack.clear();
	}

	private void prune() {
		Iterator<WeakReference<Activity>> it = mStack.iterator();
		while (it.hasNext()) {
			Activity a = it.next().get();
			if (a == null || a.isFinishing()) {
				it.remove();
			}
		}
	}
}
