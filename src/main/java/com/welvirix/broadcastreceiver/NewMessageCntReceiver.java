package com.welvirix.broadcastreceiver;

import com.midenor.dao.MessageContent;
import com.midenor.dao.MessageContentDao;
import com.midenor.netdisk.model.NetdiskMsg;
import com.welvirix.app.WelvirixApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the signed-in user's unread messages in the message store (newest first) and tells the
 * listener how many there are.
 */
public class NewMessageCntReceiver {

	public interface OnNewMsgCntChangeListener {
		void onNewMessageCntChange(List<NetdiskMsg> messageList, int newMsgCnt);
	}

	private static NewMessageCntReceiver instance;
	private OnNewMsgCntChangeListener mListener;

	private NewMessageCntReceiver() {
	}

	public static synchronized NewMessageCntReceiver getInstance() {
		if (instance == null) {
			instance = new NewMessageCntReceiver();
		}
		return instance;
	}

	public void setOnNewMsgCntChangeListener(OnNewMsgCntChangeListener l) {
		mListener = l;
	}

	/** Called when a screen showing the count comes to the front. */
	public void startDetectNewMessage() {
		detectNewMessage();
	}

	public void detectNewMessage() {
		if (mListener == null) {
			return;
		}
		List<NetdiskMsg> unread = new ArrayList<NetdiskMsg>();
		long userId = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
		try {
			for (MessageContent m : new MessageContentDao(WelvirixApp.getDataHelper()).getMessages(userId)) {
				if (!m.read) {
					unread.add(new NetdiskMsg(new JSONObject(m.content)));
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mListener.onNewMessageCntChange(unread, unread.size());
	}
}
