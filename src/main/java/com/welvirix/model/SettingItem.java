package com.welvirix.model;

import com.welvirix.adapter.SettingItemAdapter;

/**
 * One row of a settings list. itemType: 0 section title, 1 choice list, 2 text row, 3 button,
 * 4 on/off switch, 5 spacer. For choice and switch rows cur_position is an index into seletion;
 * the constructor takes the camera's value and finds its index. pre_position is the index last
 * saved, so a row whose cur_position differs from it has a change to send.
 */
public class SettingItem {

	/** A choice: the value sent for it and its label (string resource). */
	public static class Option {
		public String value;
		public int label;

		public Option(int value, int label) {
			this.value = String.valueOf(value);
			this.label = label;
		}
	}

	public String jsonName;
	public int itemText;
	public Option[] seletion = new Option[0];
	public int cur_position;
	public int pre_position;
	public String info;
	public int itemType;
	public int uiFlag;
	public boolean needShowUpgrade;
	public SettingItemAdapter.SettingCallBackListener callback;

	/** pairs: {value, label} per choice (null entries are skipped); curValue: the value in use. */
	public SettingItem(String jsonName, int itemText, int[][] pairs, int curValue, int itemType,
			SettingItemAdapter.SettingCallBackListener callback) {
		this.jsonName = jsonName;
		this.itemText = itemText;
		this.itemType = itemType;
		this.callback = callback;
		setOptions(pairs);
		cur_position = indexOf(String.valueOf(curValue));
		pre_position = cur_position;
	}

	public SettingItem(String jsonName, int itemText, String info, int itemType,
			SettingItemAdapter.SettingCallBackListener callback) {
		this(jsonName, itemText, info, itemType, 0, callback);
	}

	public SettingItem(String jsonName, int itemText, String info, int itemType, int uiFlag,
			SettingItemAdapter.SettingCallBackListener callback) {
		this.jsonName = jsonName;
		this.itemText = itemText;
		this.info = info;
		this.itemType = itemType;
		this.uiFlag = uiFlag;
		this.callback = callback;
	}

	/**
	 * Replaces the choices; the current and the saved value stay selected where the new choices
	 * hold them (else the first choice).
	 */
	public void setSelection(int[][] pairs) {
		String cur = valueAt(cur_position);
		String pre = valueAt(pre_position);
		setOptions(pairs);
		cur_position = indexOf(cur);
		pre_position = indexOf(pre);
	}

	public void setNeedShowUpgrade(boolean needShowUpgrade) {
		this.needShowUpgrade = needShowUpgrade;
	}

	private void setOptions(int[][] pairs) {
		int n = 0;
		for (int[] p : pairs) {
			if (p != null) {
				n++;
			}
		}
		seletion = new Option[n];
		n = 0;
		for (int[] p : pairs) {
			if (p != null) {
				seletion[n++] = new Option(p[0], p[1]);
			}
		}
	}

	private String valueAt(int index) {
		return index >= 0 && index < seletion.length ? seletion[index].value : null;
	}

	private int indexOf(String value) {
		for (int i = 0; i < seletion.length; i++) {
			if (seletion[i].value.equals(value)) {
				return i;
			}
		}
		return 0;
	}
}
