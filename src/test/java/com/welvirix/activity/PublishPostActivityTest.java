/*
 * Robolectric test that publishing a netdisk file in column 3 creates a post. The post is then
 * read back as the first item of that column's list through the netdisk controller.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalveren.lib.R;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.netdisk.model.Post;
import com.welvirix.FilesTestBase;
import com.welvirix.app.WelvirixApp;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class PublishPostActivityTest extends FilesTestBase {

	@Test
	public void publishedFileIsTheNewestPost() throws Exception {
		signIn();
		NetdiskFile file = netdiskFile("ridge", "mp4", 2);
		final Activity a = Robolectric.buildActivity(PublishPostActivity.class,
				new Intent().putExtra("netdiskobject", file.toString()).putExtra("EXTRA_SPECIAL_COLUMNID", "3"))
				.setup().get();
		((EditText) a.findViewById(R.id.et_publish_content)).setText("Back down the ridge");
		a.findViewById(R.id.btn_publish_send).performClick();
		await(() -> shadowOf(a).getResultCode() == Activity.RESULT_OK);

		// A one-element array holds the listener's result, because the anonymous class can only
		// capture effectively final locals.
		final Object[] posts = new Object[1];
		WelvirixApp.getInstance().getNetdiskController().fetchPublishedPostList(0, 10, 3,
				new NetDiskController.OnFetchPostListListener() {
					@Override
					public void onFetchPostList(int code, List<Post> list, int total) {
						posts[0] = list;
					}
				});
		await(() -> posts[0] != null);
		// Index 0 must be the new post, so the list returns the newest post first.
		Post post = ((List<Post>) posts[0]).get(0);
		assertEquals("Back down the ridge", post.getContent());
		assertEquals(file.getId(), post.getAttachedObjectReferenceId());
		assertEquals("rider", post.getWriterUsername());
	}
}
