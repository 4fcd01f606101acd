/*
 * Checks FragmentPostComment on post 1. Its count label starts at "0 comments", and sending a
 * comment raises it to "1 comments". Sending also raises the Post object's count and lists the new
 * comment first in lv_comments.
 */
package com.welvirix.Fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.PostsTestBase;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.PostComment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FragmentPostCommentTest extends PostsTestBase {

	@Test
	public void sentCommentIsListedAndCounted() throws Exception {
		signIn();
		Post post = fetchPost(1);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FragmentPostComment comments = new FragmentPostComment(activity);
		// The fragment is built with the activity, and its view is set directly as the content,
		// without a fragment transaction.
		activity.setContentView(comments.getView());
		comments.setCurPost(post);
		final TextView count = (TextView) comments.getView().findViewById(R.id.tv_comment_count);
		await(() -> "0 comments".equals(count.getText().toString()));

		((EditText) comments.getView().findViewById(R.id.et_comment)).setText("Great line");
		comments.getView().findViewById(R.id.btn_send_comment).performClick();

		await(() -> "1 comments".equals(count.getText().toString()));
		// The Post instance given to setCurPost has its own count raised.
		assertEquals(1, post.getCommentCount());
		ListView list = (ListView) comments.getView().findViewById(R.id.lv_comments);
		assertEquals("Great line", ((PostComment) list.getAdapter().getItem(0)).getContent());
	}
}
