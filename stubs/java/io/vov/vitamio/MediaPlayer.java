/*
 * Stand-in for Vitamio's io.vov.vitamio.MediaPlayer, which can't be had here (a library with native
 * players). It wraps Android's own android.media.MediaPlayer; the listener interfaces and constants
 * are Vitamio's, which io.vov.vitamio.widget.VideoView calls.
 */
package io.vov.vitamio;

public class MediaPlayer {
	/** Info event whose extra is the download rate in KB/s (never raised by Android's player). */
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	private final android.media.MediaPlayer player;

	public MediaPlayer(android.media.MediaPlayer player) {
		this.player = player;
	}

	public android.media.MediaPlayer getPlayer() {
		return player;
	}
}
