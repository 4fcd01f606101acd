/*
 * Robolectric tests that the playback screen sets the video view's path either from a netdisk
 * file's JSON or from a local file path.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.dalveren.lib.R;
import com.welvirix.CloudTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

public class PlaybackVideoActivityTest extends CloudTestBase {

	private static ShadowVideoView play(Intent intent) {
		PlaybackVideoActivity activity = Robolectric.buildActivity(PlaybackVideoActivity.class, intent).setup().get();
		return shadowOf((VideoView) activity.findViewById(R.id.vv_player));
	}

	@Test
	public void playsANetdiskFileFromItsJson() throws Exception {
		// Built on the test server's host; the downloadUrl must reach the player unchanged.
		String url = "http://" + server.host() + "/netdisk/download/7?token=t";
		String file = new JSONObject().put("id", 7).put("name", "ride").put("downloadUrl", url).toString();
		// "netdiskplay" set to 1 together with the file JSON makes the screen play that file's
		// download URL and start it.
		ShadowVideoView video = play(new Intent().putExtra("netdiskobject", file).putExtra("netdiskplay", 1));
		assertEquals(url, video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void playsALocalFile() throws Exception {
		// The temporary file is empty; only its path is checked, not its contents.
		File file = File.createTempFile("clip", ".mp4");
		ShadowVideoView video = play(new Intent().putExtra("localobject", file.getPath()));
		assertEquals(file.getPath(), video.getVideoPath());
	}
}
