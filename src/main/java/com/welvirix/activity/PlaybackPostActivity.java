package com.welvirix.activity;

import android.os.Bundle;
import android.view.View;

import com.welvirix.bar.ChannelPlayerBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.bar.VideoPlayerBaseBar;
import com.midenor.cloud.model.Shift;
import com.midenor.netdisk.model.PostComment;

import java.util.List;

/**
 * Plays a post (extra "postobject") with its comments: a channel post, or a cloud camera (extra
 * "cloudcamobject") with its channel post, live in a ChannelPlayerBar (a camera with its resolution
 * button, a channel post with recorded segments with its replay button); any other post in a
 * VideoPlayerBar (a video plays, a photo shows).
 */
public class PlaybackPostActivity extends PlaybackPostBaseActivity {

	private VideoPlayerBaseBar mPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		if (mCurCam != null || (mCurPost != null && mCurPost.getAttachedObjectType() == 100)) {
			ChannelPlayerBar bar = new ChannelPlayerBar(this, mCurCam != null);
			mPlayer = bar;
			if (mCurCam != null) {
				bar.playCam(mCurCam, mCurPost);
				bar.addResolutionButton();
			} else {
				bar.playVideo(mCurPost);
				List<Shift> shifts = mCurPost.getChannel().getShifts();
				if (shifts != null && !shifts.isEmpty()) {
					bar.addReplayButton();
				}
			}
		} else {
			VideoPlayerBar bar = new VideoPlayerBar(this);
			mPlayer = bar;
			if (mCurPost.getAttachedObjectType() == 2) {
				bar.playVideo(mCurPost);
			} else {
				bar.hidePlayBackIcon();
				bar.standbyVideo(mCurPost);
			}
		}
		addMainContentView(mPlayer.getView());
		mCurVideoPlayer = mPlayer;
		mPlayer.setNewdanmuListener(this);
		mPlayer.setOnVedioMenuClickLs(onVedioMenuSelect);
		mPlayer.setOnClickBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onNewDanmu(PostComment comment) {
		getNewdanmu(comment);
	}

	@Override
	protected void onDestroy() {
		mPlayer.stopPlayback();
		super.onDestroy();
	}
}
