package com.welvirix.bar;

/**
 * Holds the listener a camera settings list reports to its screen through: the one
 * CamSettingNewListBar declares.
 */
public class CamSettingListBar {

	public interface OnChangeSettingListener extends CamSettingNewListBar.OnChangeSettingListener {
	}
}
