package com.welvirix.adapter;

import android.view.View;

import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.ThemeInfo;

/**
 * A video player a screen places and drives: its view, playback, and the comments (danmu) shown
 * over the video.
 */
public interface FlyPlayerAdapter {

	public View getView();

	public void playVideo(ThemeInfo theme);

	public void stopPlayback();

	public void setOnClickBackListener(View.OnClickListener listener);

	/** Call after the screen's orientation or the player's size changed. */
	public void onConfigureChange();

	/** Shows a comment the user just sent over the video. */
	public void addDanmuComment(String text);

	public void danmuSwitcher(boolean isOpen);

	/** The id of the comment the user's last send created. */
	public void onCommentSuccess(long commentId);

	public void updatePost(Post post);
}
