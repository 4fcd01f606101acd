package com.welvirix;

import com.welvirix.app.WelvirixApp;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;

import java.util.List;

/** Signs the seed user in and fetches seed posts as the app sees them. */
public abstract class PostsTestBase extends CloudTestBase {

	protected void signIn() throws Exception {
		final int[] code = new int[1];
		WelvirixApp.getInstance().getCloudController().userLogin("rider", "secret123",
				new CloudController.OnUserLoginListener() {
					@Override
					public void onUserLogin(int c, String info) {
						code[0] = c;
					}
				});
		await(() -> code[0] != 0);
		if (code[0] != 1) {
			throw new AssertionError("login failed: " + code[0]);
		}
	}

	protected Post fetchPost(long id) throws Exception {
		final Post[] post = new Post[1];
		WelvirixApp.getInstance().getNetdiskController().fetchPublishedPostList(id,
				new NetDiskController.OnFetchPostListListener() {
					@Override
					public void onFetchPostList(int code, List<Post> list, int total) {
						post[0] = list.get(0);
					}
				});
		await(() -> post[0] != null);
		return post[0];
	}
}
