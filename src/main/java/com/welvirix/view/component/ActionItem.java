package com.welvirix.view.component;

import android.graphics.drawable.Drawable;

/**
 * One entry of a popup menu: an id, a title, an optional icon. A sticky item leaves its menu open
 * when tapped.
 */
public class ActionItem {

	private final int actionId;
	private final String title;
	private final Drawable icon;
	private boolean sticky = false;

	public ActionItem(int actionId, String title) {
		this(actionId, title, null);
	}

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public boolean isSticky() {
		return sticky;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}
}
