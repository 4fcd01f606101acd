/*
 * Stand-in for the Mob SMS SDK's cn.smssdk.SMSSDK, which can't be had here. It sends no SMS:
 * getVerificationCode reports the request as done (EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE)
 * to the registered handlers on the main thread.
 */
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SMSSDK {
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;

	/** Called before a code is sent; returning true drops the request. */
	public interface OnSendMessageHandler {
		boolean onSendMessage(String country, String phone);
	}

	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();

	public static synchronized void registerEventHandler(EventHandler handler) {
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public static synchronized void unregisterAllEventHandler() {
		handlers.clear();
	}

	public static void getVerificationCode(String country, String phone, OnSendMessageHandler listener) {
		if (listener != null && listener.onSendMessage(country, phone)) {
			return;
		}
		final List<EventHandler> targets;
		synchronized (SMSSDK.class) {
			targets = new ArrayList<EventHandler>(handlers);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (EventHandler h : targets) {
					h.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
				}
			}
		});
	}
}
