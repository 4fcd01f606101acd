package com.welvirix.listener;

/**
 * The choices of a player's post menu.
 */
public interface VedioMenuSelectListener {

	public void onUnfollowClick();

	public void onReportClick();

	public void onDeleteClick();
}
