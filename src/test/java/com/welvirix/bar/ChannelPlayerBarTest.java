/*
 * Plays a channel post in ChannelPlayerBar while the test server reports camera CAM0001 as
 * broadcasting. The channel is connected first, then the bar is built inside a blank activity.
 * Playback is followed through the live stream URL, the periodic stream-info display, and a
 * restart after the stream completes.
 */
package com.welvirix.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.PostsTestBase;
import com.welvirix.app.WelvirixApp;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.netdisk.model.Post;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

public class ChannelPlayerBarTest extends PostsTestBase {

	private static boolean showsText(View v, final String text) {
		// Matches any visible TextView in the bar's tree whose text equals the given string;
		// invisible and gone views are ignored.
		return find(v, TextView.class, t -> t.getVisibility() == View.VISIBLE && text.equals(t.getText().toString())) != null;
	}

	@Test
	public void channelPostPlaysLiveWhileTheCameraBroadcasts() throws Exception {
		signIn();
		final int[] code = new int[1];
		// Connecting the channel must report a nonzero code before the post is fetched and played.
		WelvirixApp.getInstance().getCloudController().connectChannel("CAM0001", 501, 1,
				new CloudController.OnCommonResListener() {
					@Override
					public void onCommonRes(int c) {
						code[0] = c;
					}
				});
		await(() -> code[0] != 0);
		Post post = fetchPost(2);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final ChannelPlayerBar bar = new ChannelPlayerBar(activity);
		activity.setContentView(bar.getView());

		bar.playVideo(post);

		final ShadowVideoView video = shadowOf((android.widget.VideoView) bar.getView().findViewById(R.id.vv_player));
		await(() -> video.getVideoPath() != null);
		// The live URL uses the server host and the camera id lower-cased with an s_ prefix:
		// CAM0001 becomes s_cam0001.
		assertEquals("rtmp://" + server.host() + "/live/s_cam0001", video.getVideoPath());
		assertTrue(bar.getLiveFlag());
		// the 5-second loop reads the stream info and shows the speed
		await(() -> showsText(bar.getView(), "50"));

		// a dropped stream is checked against the server's playlist and played again
		video.getOnCompletionListener().onCompletion(null);
		// Calling the completion listener by hand ends playback. The bar must first report
		// COMPLETED, then move back to PREPARING on its own.
		assertEquals(VideoPlayerBaseBar.STATUS_COMPLETED, bar.getPlayerStatus());
		await(() -> bar.getPlayerStatus() == VideoPlayerBaseBar.STATUS_PREPARING);
		bar.updatePost(post);
		bar.stopPlayback();
	}
}
