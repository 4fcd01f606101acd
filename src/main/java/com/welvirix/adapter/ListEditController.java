package com.welvirix.adapter;

/**
 * A list whose items can be selected for a selection bar; the bar tells it when it closes.
 */
public interface ListEditController {

	/** The selection bar has closed: selection mode ends and the selection is cleared. */
	public void onEditionBarClosed();
}
