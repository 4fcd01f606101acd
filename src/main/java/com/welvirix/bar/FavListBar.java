package com.welvirix.bar;

import android.app.Activity;

import com.welvirix.app.WelvirixApp;
import com.welvirix.util.LocalFavList;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;

import java.util.List;

/**
 * The signed-in user's favourite posts, a page at a time; what it loads is what LocalFavList
 * knows as favourites.
 */
public class FavListBar extends PostBaseListBar {

	private static final int PAGE_SIZE = 10;

	/** mode 1: more posts load on a tap of the last row instead of on scrolling to it. */
	public FavListBar(Activity context, int mode) {
		super(context, mode == 1);
	}

	@Override
	protected void absLoadData(final int offset) {
		WelvirixApp.getInstance().getNetdiskController().findFavPostList(offset, PAGE_SIZE,
				new NetDiskController.OnFetchPostListListener() {
					@Override
					public void onFetchPostList(int code, List<Post> list, int total) {
						if (code == 1) {
							if (offset == 0) {
								LocalFavList.getInstance().clear();
							}
							LocalFavList.getInstance().addFavPosts(list);
						}
						onFetchData(code, list, offset, total, null);
					}
				});
	}
}
