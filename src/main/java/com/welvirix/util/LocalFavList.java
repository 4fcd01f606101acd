package com.welvirix.util;

import com.midenor.netdisk.model.Post;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the signed-in user's favourite posts as this app last learnt them from the server
 * (the favourites list and the add/remove replies).
 */
public class LocalFavList {

	private static LocalFavList sInstance;

	private final Set<Long> mPostIds = new HashSet<Long>();

	public static synchronized LocalFavList getInstance() {
		if (sInstance == null) {
			sInstance = new LocalFavList();
		}
		return sInstance;
	}

	public boolean isFavPost(Post post) {
		return mPostIds.contains(post.getId());
	}

	public void addFavPost(Post post) {
		mPostIds.add(post.getId());
	}

	public void removeFavPost(Post post) {
		mPostIds.remove(post.getId());
	}

	public void clear() {
		mPostIds.clear();
	}

	public void addFavPosts(Collection<Post> posts) {
		for (Post post : posts) {
			mPostIds.add(post.getId());
		}
	}
}
