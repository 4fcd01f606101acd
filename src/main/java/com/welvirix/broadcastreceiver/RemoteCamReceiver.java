package com.welvirix.broadcastreceiver;

import com.ambarella.remotecam.connectivity.IChannelListener;
import com.welvirix.app.WelvirixApp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one listener of the app's RemoteCam: hands each camera event on to every listener added
 * here, until it is removed.
 */
public class RemoteCamReceiver implements IChannelListener {

	private static RemoteCamReceiver instance;

	private final List<IChannelListener> mListeners = new CopyOnWriteArrayList<IChannelListener>();

	public static synchronized RemoteCamReceiver getInstance() {
		if (instance == null) {
			instance = new RemoteCamReceiver();
		}
		return instance;
	}

	public void setChannelListenerr(IChannelListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
		// WelvirixApp.setRemoteCam may have replaced the RemoteCam since the last call.
		WelvirixApp.getInstance().getRemoteCam().setChannelListener(this);
	}

	public void removeChannelListener(IChannelListener listener) {
		mListeners.remove(listener);
	}

	@Override
	public void onChannelEvent(int rval, int type, Object obj, String... array) {
		for (IChannelListener l : mListeners) {
			l.onChannelEvent(rval, type, obj, array);
		}
	}
}
