/*
 * Plays video post 1 in a VideoPlayerBar set to the low resolution. The test follows it from the
 * URL the bar picks to the playing state, fetching that URL from the test server to check it
 * serves MP4.
 */
package com.welvirix.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dalveren.lib.R;
import com.welvirix.PostsTestBase;
import com.welvirix.model.VideoRes;
import com.midenor.netdisk.model.Post;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import java.net.HttpURLConnection;
import java.net.URL;

public class VideoPlayerBarTest extends PostsTestBase {

	@Test
	public void videoPostPlaysItsResolutionFromTheServer() throws Exception {
		Post post = fetchPost(1);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// RES_LOW is expected to select the 360p spec in the public file URL checked below.
		VideoPlayerBar bar = new VideoPlayerBar(activity, VideoRes.RES_LOW);
		activity.setContentView(bar.getView());

		bar.playVideo(post);

		ShadowVideoView video = shadowOf((android.widget.VideoView) bar.getView().findViewById(R.id.vv_player));
		assertEquals("http://" + server.host() + "/netdisk/public/1?spec=360p", video.getVideoPath());
		// Right after playVideo the VideoView has been told to start and the bar waits in
		// PREPARING.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals(VideoPlayerBaseBar.STATUS_PREPARING, bar.getPlayerStatus());
		// A real HTTP request to the test server confirms that the chosen URL answers 200 with
		// video/mp4.
		HttpURLConnection conn = (HttpURLConnection) new URL(video.getVideoPath()).openConnection();
		assertEquals(200, conn.getResponseCode());
		assertEquals("video/mp4", conn.getContentType());

		// Firing the prepared listener by hand must move the bar to PLAYING and leave
		// tv_player_hint not visible.
		video.getOnPreparedListener().onPrepared(null);
		assertEquals(VideoPlayerBaseBar.STATUS_PLAYING, bar.getPlayerStatus());
		assertTrue(bar.getView().findViewById(R.id.tv_player_hint).getVisibility() != android.view.View.VISIBLE);
	}
}
