/*
 * Shows one user's posts in a layout built in code: a vertical LinearLayout holding a TitleBar
 * with the user's name, then a RecyclerView that takes the remaining height. onCreate asks the
 * netdisk controller for that user's post list and hands the result to a PostRecycleViewAdapter,
 * or shows a cloud error. This activity is the adapter's click listener. Taps on a post's shot
 * image, background, play icon or bottom-right icon all go through openPost to
 * PlaybackPostActivity. The other adapter callbacks do nothing here.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvirix.adapter.PostRecycleViewAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.define.Intents;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;

import java.util.List;

/**
 * The published posts of one user (extras "userId", "userName"); a post opens on a tap.
 */
public class UserPostsActivity extends BaseActivity implements PostRecycleViewAdapter.OnFuncClickListener {

	private PostRecycleViewAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitle(getIntent().getStringExtra(Intents.EXTRA_USER_NAME));
		titleBar.attachTitleBar(root);
		titleBar.setTitleBarRunner(new TitleBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, int button) {
				// Button 0 of the title bar closes the screen; other buttons are ignored.
				if (button == 0) {
					finish();
				}
			}
		});
		RecyclerView list = new RecyclerView(this);
		list.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new PostRecycleViewAdapter(this);
		mAdapter.setOnFuncClickListener(this);
		list.setAdapter(mAdapter);
		// A height of 0 with weight 1 makes the list fill whatever height the title bar leaves in
		// the vertical root.
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// When the intent has no user id extra, the id falls back to -1. The result comes back
		// through the listener, after the content view is already set.
		WelvirixApp.getInstance().getNetdiskController().findUserPostList(
				getIntent().getLongExtra(Intents.EXTRA_USER_ID, -1), 0, 0, new NetDiskController.OnFetchPostListListener() {
					@Override
					public void onFetchPostList(int code, List<Post> posts, int total) {
						// Code 1 means success and replaces the adapter's rows with the posts;
						// every other code goes to showCloudError, and the list stays as it was.
						if (code == 1) {
							mAdapter.setListData(posts);
						} else {
							AlertDialogHelper.showCloudError(getActivity(), code);
						}
					}
				});
	}

	/**
	 * The whole Post goes in as an intent extra, so PlaybackPostActivity gets the object itself
	 * rather than an id.
	 */
	private void openPost(Post post) {
		Intent intent = new Intent(this, PlaybackPostActivity.class);
		intent.putExtra(Intents.EXTRA_POST_OBJECT, post);
		startActivity(intent);
	}

	@Override
	public void onClickShotImage(View view, Post post) {
		openPost(post);
	}

	@Override
	public void onClickBG(View view, Post post) {
		openPost(post);
	}

	@Override
	public void onClickPlayIcon(View view, Post post) {
		openPost(post);
	}

	@Override
	public void onClickBottomRightIcon(View view, Post post) {
		openPost(post);
	}

	@Override
	public void onClickFollowingIcon(View view, Post post) {
	}

	@Override
	public void onClickBottomLeftIcon(TextView view, Post post) {
	}

	@Override
	public void onClickUserInfo(Post post) {
	}

	@Override
	public void onClickEdit(View view, Post post) {
	}
}
