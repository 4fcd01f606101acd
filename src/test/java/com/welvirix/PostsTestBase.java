/*
 * Gives post tests fetchPost, which asks the app's NetDiskController for the published post list
 * with the given id, waits with await, and returns the first post of the reply.
 */
package com.welvirix;

import com.welvirix.app.WelvirixApp;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;

import java.util.List;

/** Fetches seed posts as the app sees them. */
public abstract class PostsTestBase extends CloudTestBase {

	protected Post fetchPost(long id) throws Exception {
		final Post[] post = new Post[1];
		WelvirixApp.getInstance().getNetdiskController().fetchPublishedPostList(id,
				new NetDiskController.OnFetchPostListListener() {
					@Override
					public void onFetchPostList(int code, List<Post> list, int total) {
						// list.get(0) throws if the reply list is empty.
						post[0] = list.get(0);
					}
				});
		await(() -> post[0] != null);
		return post[0];
	}
}
