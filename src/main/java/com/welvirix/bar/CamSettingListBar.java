package com.welvirix.bar;

/**
 * Holds the listener a camera settings list reports to its screen through; the same members as
 * CamSettingNewListBar.OnChangeSettingListener.
 */
public class CamSettingListBar {

	public interface OnChangeSettingListener {
		public void showLoadingUi();
		public void hideLoadingUi();
		public void onSaveData();
		public void onUpgrading();
		public void onModifyCamName(String camName);
		public void onMenuPop();
		public void onMenuClose();
		public void onSwitchToDirectMode();
		public void onDataChange();
	}
}
