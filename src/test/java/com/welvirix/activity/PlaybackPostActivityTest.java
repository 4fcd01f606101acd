/*
 * Robolectric tests of the post playback screen. They cover video start, comments, reporting a
 * post, changing a live camera's stream resolution, replaying a chosen segment, and the landscape
 * layout. Posts come from the base class's fetchPost, and results are checked in the server's
 * tables or in the views and dialogs the screen shows.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.midenor.cloud.model.CloudCamListItem;
import com.welvirix.PostsTestBase;
import com.midenor.netdisk.model.Post;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowVideoView;

public class PlaybackPostActivityTest extends PostsTestBase {

	@Test
	public void videoPostPlaysAndASentCommentIsCounted() throws Exception {
		signIn();
		Post post = fetchPost(1);
		Intent intent = new Intent().putExtra("postobject", post);
		PlaybackPostActivity activity = Robolectric.buildActivity(PlaybackPostActivity.class, intent).setup().get();
		ShadowVideoView video = shadowOf((android.widget.VideoView) activity.findViewById(R.id.vv_player));
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		((EditText) activity.findViewById(R.id.et_comment)).setText("Nice ridge");
		activity.findViewById(R.id.btn_send_comment).performClick();

		final TextView count = (TextView) activity.findViewById(R.id.tv_comment_count);
		// The comment count updates asynchronously; the server's post row must count the same
		// single comment.
		await(() -> "1 comments".equals(count.getText().toString()));
		assertEquals(1, server.find("netdiskPosts", "id", 1).getInt("commentCount"));
	}

	private static PlaybackPostActivity open(Intent intent) {
		return Robolectric.buildActivity(PlaybackPostActivity.class, intent).setup().get();
	}

	/** The button (a clickable text) that shows text. */
	private static TextView findText(View v, final String text) {
		// Matches only TextViews with a click listener whose text equals the given text exactly.
		return find(v, TextView.class, t -> t.hasOnClickListeners() && text.equals(t.getText().toString()));
	}

	@Test
	public void reportSendsAComplaintForThePlayedPost() throws Exception {
		signIn();
		PlaybackPostActivity activity = open(new Intent().putExtra("postobject", fetchPost(2)));
		activity.findViewById(R.id.iv_player_menu).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// The listener is called directly with the report item, whose menu id is the
		// post_menu_report string resource.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.string.post_menu_report));
		await(() -> server.find("netdiskComplaints", "postId", 2) != null);
		// The complaint is recorded for post 2 with the user id 1 of the signed-in user.
		assertEquals(1, server.find("netdiskComplaints", "postId", 2).getLong("userId"));
		TextView hint = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_message);
		assertEquals(activity.getString(R.string.complain_sent), hint.getText().toString());
	}

	@Test
	public void liveCameraSwitchesItsStreamResolution() throws Exception {
		signIn();
		CloudCamListItem cam = new CloudCamListItem(server.find("cameras", "camera_id", "CAM0001"));
		// The "cloudcamobject" extra makes the screen a live camera view, whose resolution label
		// starts at 480P.
		PlaybackPostActivity activity = open(new Intent().putExtra("cloudcamobject", cam).putExtra("postobject", fetchPost(2)));
		TextView label = findText(activity.getWindow().getDecorView(), activity.getString(R.string.item_480P));
		assertTrue(label.isShown());
		label.performClick();
		PopupWindow choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Picking the low option must set both "sres" and "sbr" to 0 in the camera's settings on
		// the server.
		choices.getContentView().findViewById(R.id.tv_low).performClick();
		await(() -> server.find("cameras", "camera_id", "CAM0001").getJSONObject("settings").getInt("sres") == 0);
		assertEquals(0, server.find("cameras", "camera_id", "CAM0001").getJSONObject("settings").getInt("sbr"));
	}

	@Test
	public void replayButtonPlaysAPickedSegment() throws Exception {
		Post post = fetchPost(2);
		PlaybackPostActivity activity = open(new Intent().putExtra("postobject", post));
		ShadowVideoView video = shadowOf((android.widget.VideoView) activity.findViewById(R.id.vv_player));
		// Waits until playback has a path, so the replay list is built from the loaded post.
		await(() -> video.getVideoPath() != null);
		ShadowAlertDialog.reset();
		findText(activity.getWindow().getDecorView(), activity.getString(R.string.replay)).performClick();
		// Item 0 of the replay list plays the m3u8 of the channel's first shift.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(post.getChannel().getShifts().get(0).getM3u8(), video.getVideoPath());
	}

	@Test
	public void landscapeShowsTheCommentBar() throws Exception {
		ActivityController<PlaybackPostActivity> c = Robolectric.buildActivity(PlaybackPostActivity.class,
				new Intent().putExtra("postobject", fetchPost(1))).setup();
		// "+land" adds landscape to the current qualifiers; configurationChange hands the new
		// configuration to the activity and idle lets the layout run.
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		shadowOf(Looper.getMainLooper()).idle();
		View bar = c.get().findViewById(R.id.bottom);
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		assertTrue(bar.isShown() && bar.getHeight() > 0);
		// In landscape the bottom comment bar must fit on screen, while the comment list container
		// is hidden.
		assertTrue(at[1] + bar.getHeight() <= bar.getRootView().getHeight());
		assertTrue(!c.get().findViewById(R.id.rl_comment_container).isShown());
	}
}
