package com.welvirix.model;

import com.welvirix.adapter.UserSettingItemAdapter;

/**
 * One row of the user settings list. itemType: 0 section title, 1 choice list, 2 text row,
 * 3 and 7 buttons, 4 on/off switch, 5, 6 and 8 dividers, 9 the user. seletion holds
 * {value, label} pairs (for a switch {value, state}) and cur_position indexes it.
 */
public class UserSettingItem {
	public String jsonName;
	public int itemImage;
	public int itemText;
	public String info;
	public int[][] seletion;
	public int cur_position;
	public int itemType;
	public int uiFlag;
	/** Non-zero: the label in the secondary text colour. */
	public int lefttextCor;
	public UserSettingItemAdapter.SettingCallBackListener callback;

	public UserSettingItem(String jsonName, int itemImage, int itemText, String info, int itemType, int uiFlag,
			UserSettingItemAdapter.SettingCallBackListener callback) {
		this.jsonName = jsonName;
		this.itemImage = itemImage;
		this.itemText = itemText;
		this.info = info;
		this.itemType = itemType;
		this.uiFlag = uiFlag;
		this.callback = callback;
	}

	public UserSettingItem(String jsonName, int itemImage, int itemText, int[][] seletion, int cur_position,
			int itemType, UserSettingItemAdapter.SettingCallBackListener callback) {
		this.jsonName = jsonName;
		this.itemImage = itemImage;
		this.itemText = itemText;
		this.seletion = seletion;
		this.cur_position = cur_position;
		this.itemType = itemType;
		this.callback = callback;
	}
}
