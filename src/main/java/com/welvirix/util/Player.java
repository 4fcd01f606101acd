package com.welvirix.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * The one audio player of the app: plays a track preview from a URL, one at a time. Call it on the
 * main thread; the callbacks then come on the main thread too. onCompletion tells that playback has
 * ended: played to the end, failed, or stopped.
 */
public class Player {
	private static final String TAG = "Player";
	private static Player sInstance;

	private MediaPlayer mPlayer;
	private MyPlayerCallback mCallback;

	public interface MyPlayerCallback {
		void onPrepared();

		void onCompletion();
	}

	public static synchronized Player getInstance() {
		if (sInstance == null) {
			sInstance = new Player();
		}
		return sInstance;
	}

	private Player() {
	}

	/** Drops what is playing (without a report) and starts streaming url. */
	public void playUrl(String url) {
		release();
		final MediaPlayer mp = new MediaPlayer();
		mPlayer = mp;
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer p) {
				p.start();
				if (mCallback != null) {
					mCallback.onPrepared();
				}
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer p) {
				if (p == mPlayer) {
					release();
					report();
				}
			}
		});
		try {
			mp.setDataSource(url);
			mp.prepareAsync();
		} catch (Exception e) {
			Log.e(TAG, "can't play " + url + ": " + e);
			release();
		}
	}

	public void stop() {
		if (mPlayer != null) {
			release();
			report();
		}
	}

	private void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	private void report() {
		if (mCallback != null) {
			mCallback.onCompletion();
		}
	}

	public void setMyPlayerCallback(MyPlayerCallback callback) {
		mCallback = callback;
	}
}
