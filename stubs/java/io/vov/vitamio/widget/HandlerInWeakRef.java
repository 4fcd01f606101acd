/*
 * Stand-in for io.vov.vitamio.widget.HandlerInWeakRef (shipped with the project's Vitamio copy,
 * which can't be had here): a main-thread Handler that passes each message to a listener it holds
 * only weakly, so a pending message does not keep an activity alive.
 */
package io.vov.vitamio.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class HandlerInWeakRef extends Handler {
	public interface HandleMessageListener {
		void handleMessage(Message msg);
	}

	private final WeakReference<HandleMessageListener> listener;

	public HandlerInWeakRef(HandleMessageListener listener) {
		super(Looper.getMainLooper());
		this.listener = new WeakReference<HandleMessageListener>(listener);
	}

	@Override
	public void handleMessage(Message msg) {
		HandleMessageListener l = listener.get();
		if (l != null) {
			l.handleMessage(msg);
		}
	}
}
