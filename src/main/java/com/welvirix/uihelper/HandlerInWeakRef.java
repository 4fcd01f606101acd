package com.welvirix.uihelper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that passes its messages to a listener it holds weakly, so a pending
 * message does not keep a screen alive. It can also repeat one message at a fixed period.
 */
public class HandlerInWeakRef extends Handler {

	public static interface HandleMessageListener {
		public void handleMessage(Message msg);
	}

	private final WeakReference<HandleMessageListener> mListener;
	private int mLoopWhat;
	private long mLoopPeriodMs;
	private boolean mLooping = false;

	public HandlerInWeakRef(HandleMessageListener listener) {
		super(Looper.getMainLooper());
		mListener = new WeakReference<HandleMessageListener>(listener);
	}

	/** Delivers message `what` now and then every periodMs until stopLoopMsg. */
	public void beginLoopMsg(int what, long periodMs) {
		stopLoopMsg();
		mLoopWhat = what;
		mLoopPeriodMs = periodMs;
		mLooping = true;
		sendEmptyMessage(what);
	}

	public void stopLoopMsg() {
		if (mLooping) {
			mLooping = false;
			removeMessages(mLoopWhat);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		HandleMessageListener listener = mListener.get();
		if (listener == null) {
			stopLoopMsg();
			return;
		}
		listener.handleMessage(msg);
		if (mLooping && msg.what == mLoopWhat) {
			sendEmptyMessageDelayed(mLoopWhat, mLoopPeriodMs);
		}
	}
}
