package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.PostsTestBase;
import com.midenor.netdisk.model.Post;

import org.junit.Test;
import org.robolectric.Robolectric;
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

		((TextInputLayout) activity.findViewById(R.id.txtLayout)).getEditText().setText("Nice ridge");
		activity.findViewById(R.id.btn_sendmsg).performClick();

		final TextView count = (TextView) activity.findViewById(R.id.tv_comment_count);
		await(() -> "1 comments".equals(count.getText().toString()));
		assertEquals(1, server.find("netdiskPosts", "id", 1).getInt("commentCount"));
	}
}
