/*
 * Each startCheckStream runs one daemon thread that calls check every few seconds and posts each
 * result to the main thread. There the result is compared with mState and passed to the listener
 * only when it differs. mPoller is the run token: the loop, and any result it has already posted,
 * count only while mPoller still refers to that thread. So stopCheckStream silences both by
 * clearing it. mState is reset in startCheckStream and changed only by the posted runnables.
 */
package com.welvirix.util;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Polls a live stream's m3u8 playlist over HTTP until stopped, and tells the listener (on the main
 * thread) each time the stream becomes available (a live playlist) or unavailable.
 */
public class StreamChecker {

	public static interface OnStreamStateChangeListener {
		public void onStreamStateChange(int state);
	}

	public static final int STATE_AVAILABLE = 1;
	public static final int STATE_UNAVAILABLE = 2;

	/**
	 * The pause between the end of one check and the start of the next, so a round takes this plus
	 * however long check needs.
	 */
	private static final long PERIOD_MS = 3000;
	/**
	 * Used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT_MS = 5000;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private OnStreamStateChangeListener mListener;
	/**
	 * Read again by the poller on every round, so a new URL takes effect on the next check without
	 * a restart.
	 */
	private volatile String mUrl;
	private volatile Thread mPoller;
	/**
	 * 0 matches neither state constant, so the first result of a run always differs and is
	 * reported.
	 */
	private int mState = 0;

	public void setOnStreamStatechangeListener(OnStreamStateChangeListener listener) {
		mListener = listener;
	}

	public void setURL(String m3u8Url) {
		mUrl = m3u8Url;
	}

	/** Starts polling unless it runs already; the first result is always reported. */
	public void startCheckStream() {
		// Only one poller runs at a time; a second start while running changes nothing and does
		// not re-report the current state.
		if (mPoller != null) {
			return;
		}
		// Reset so the new run's first result is reported even when it equals the last result of
		// the previous run.
		mState = 0;
		mPoller = new Thread(new Runnable() {
			@Override
			public void run() {
				poll();
			}
		}, "StreamChecker");
		mPoller.setDaemon(true);
		mPoller.start();
	}

	public void stopCheckStream() {
		// Cleared before the interrupt so the poller finds it no longer owns the run, whether it
		// wakes from sleep or finishes a check first.
		Thread poller = mPoller;
		mPoller = null;
		if (poller != null) {
			poller.interrupt();
		}
	}

	private void poll() {
		final Thread me = Thread.currentThread();
		while (mPoller == me) {
			final int state = check(mUrl);
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					// Checked on the main thread too, so a result posted just before
					// stopCheckStream is dropped. Only changes are passed on: results 1, 1, 2 call
					// the listener with 1, then 2.
					if (mPoller == me && state != mState) {
						mState = state;
						if (mListener != null) {
							mListener.onStreamStateChange(state);
						}
					}
				}
			});
			try {
				Thread.sleep(PERIOD_MS);
			} catch (InterruptedException e) {
				// The interrupt from stopCheckStream ends the thread here.
				return;
			}
		}
	}

	/** Available while the server gives a playlist that has not ended. */
	private static int check(String url) {
		// A missing URL counts as unavailable, and polling goes on, so a later setURL is picked
		// up.
		if (url == null) {
			return STATE_UNAVAILABLE;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return STATE_UNAVAILABLE;
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			// The first line must be exactly #EXTM3U; an empty body gives null here and so false.
			boolean playlist = "#EXTM3U".equals(in.readLine());
			String line;
			while ((line = in.readLine()) != null) {
				// An end tag anywhere in the body marks the playlist as finished, so an ended
				// stream counts as unavailable.
				if (line.startsWith("#EXT-X-ENDLIST")) {
					playlist = false;
				}
			}
			in.close();
			return playlist ? STATE_AVAILABLE : STATE_UNAVAILABLE;
		} catch (Exception e) {
			return STATE_UNAVAILABLE;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
