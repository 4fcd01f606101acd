/*
 * Stand-in for the Ambarella RemoteCam library's IChannelListener (as the project modified it:
 * an rval comes first), which can't be had here. RemoteCam reports each reply through it; the
 * event codes are 0x1000 plus the library's own.
 */
package com.ambarella.remotecam.connectivity;

public interface IChannelListener {
	/** obj: AllCurrentSettings. Also the reply of RemoteCam.getDeviceStatus. */
	int CMD_CHANNEL_EVENT_GET_ALL_SETTINGS = 0x100A;
	/** rval 0 = set; obj: the key. */
	int CMD_CHANNEL_EVENT_SET_SETTING = 0x100C;
	/** obj: DeviceInfo2. */
	int CMD_CHANNEL_EVENT_GET_DEVINFO = 0x1011;
	int CMD_CHANNEL_EVENT_FORMAT_SD = 0x1012;
	/** The menu on the camera's own screen opened / closed (unasked). */
	int CMD_CHANNEL_EVENT_MENU_POP = 0x1035;
	int CMD_CHANNEL_EVENT_MENU_CLOSE = 0x1036;
	/** The camera did not answer; obj: the msg_id of the command. */
	int CMD_CHANNEL_ERROR_TIMEOUT = 0x1080;

	void onChannelEvent(int rval, int type, Object obj, String... array);
}
