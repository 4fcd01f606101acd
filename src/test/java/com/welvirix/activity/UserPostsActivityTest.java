/*
 * Opens a writer's post list the way the app does, by capturing the Intent that
 * ActivityUtil.startUserPostsActivity fires from a blank activity and building UserPostsActivity
 * from it. It then checks the adapter's posts and that liking without a session leads to the login
 * screen.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dalveren.lib.R;
import com.welvirix.PostsTestBase;
import com.welvirix.adapter.PostRecycleViewAdapter;
import com.welvirix.util.ActivityUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class UserPostsActivityTest extends PostsTestBase {

	@Test
	public void showsTheWritersPublishedPosts() throws Exception {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityUtil.startUserPostsActivity(from, "Jonas Brekke", 2);
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		UserPostsActivity activity = Robolectric.buildActivity(UserPostsActivity.class, intent).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The adapter is reached by layout position: the content root's second child must be the
		// RecyclerView, so reordering that layout breaks this lookup.
		final PostRecycleViewAdapter adapter = (PostRecycleViewAdapter) ((RecyclerView) root.getChildAt(1)).getAdapter();

		// Posts load asynchronously; once both are in, they are expected in descending id order, 3
		// then 2.
		await(() -> adapter.getItemCount() == 2);
		assertEquals(3, adapter.getListData().get(0).getId());
		assertEquals(2, adapter.getListData().get(1).getId());

		// liking needs a login: the anonymous reader is sent to the login screen
		RecyclerView list = (RecyclerView) root.getChildAt(1);
		// A holder for position 0 is created and bound by hand rather than taken from the list's
		// layout, so the click goes through the adapter's own binding.
		RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
		adapter.bindViewHolder(row, 0);
		row.itemView.findViewById(R.id.tv_left).performClick();
		assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
