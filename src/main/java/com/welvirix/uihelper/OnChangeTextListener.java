package com.welvirix.uihelper;

/**
 * Receives the text a user entered.
 */
public interface OnChangeTextListener {
	public void onChangeText(String newText);
}
