/*
 * Stand-in for Vitamio's io.vov.vitamio.widget.VideoView, which can't be had here. It is Android's
 * own android.widget.VideoView (setVideoPath/URI, start, pause, stopPlayback, seekTo, positions)
 * that also takes Vitamio's listener types; it renders nothing of its own.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {
	private MediaPlayer wrapped;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private MediaPlayer wrap(android.media.MediaPlayer mp) {
		if (wrapped == null || wrapped.getPlayer() != mp) {
			wrapped = new MediaPlayer(mp);
		}
		return wrapped;
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener l) {
		super.setOnCompletionListener(l == null ? null : new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				l.onCompletion(wrap(mp));
			}
		});
	}

	public void setOnErrorListener(final MediaPlayer.OnErrorListener l) {
		super.setOnErrorListener(l == null ? null : new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				return l.onError(wrap(mp), what, extra);
			}
		});
	}

	public void setOnInfoListener(final MediaPlayer.OnInfoListener l) {
		super.setOnInfoListener(l == null ? null : new android.media.MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
				return l.onInfo(wrap(mp), what, extra);
			}
		});
	}
}
