package com.welvirix.view.component;

/**
 * Told when the user pulls a screen away; direction 1 is a pull to the right (close).
 * Returns true when the pull was handled.
 */
public interface PullToFlyListener {
	public boolean onPullToFlylistener(int direction);
}
