/*
 * Builds a post list screen whose parts come from subclasses: the list bar, the title bar, the
 * edit menu and the video player. onCreateView assembles them in a fixed layout, and one shared
 * click listener routes each action on a post row to opening the post, liking it, following its
 * writer, showing the writer's posts, the edit menu or inline play. The player is made on first
 * play, reused after that, and stopped whenever the fragment pauses.
 */
package com.welvirix.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.activity.PlaybackPostActivity;
import com.welvirix.adapter.PostAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.PostBaseListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.define.Intents;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.midenor.sqlite.FeedbackDBManager;

/**
 * A screen of posts: a title bar (titled as the hosting activity), the subclass's post list, and a
 * player above the list for a video post's play icon. Tapping a post opens it; the writer opens
 * the writer's posts; the edit icon opens the subclass's edit menu.
 */
public abstract class FragmentBasePost extends BaseFragment {

	/**
	 * Protected so that CreateTitleBar can reach the bar already titled and wired, and change it
	 * or return it.
	 */
	protected TitleBar mTitleBar;
	private PostBaseListBar mListBar;
	private VideoPlayerBar mPlayer;
	private ViewGroup fl_player;

	abstract PostBaseListBar CreateListBar();

	/** The title bar to show; mTitleBar is ready to be changed or returned. */
	abstract TitleBar CreateTitleBar();

	abstract void popupEditMenu(View view, Post item);

	abstract VideoPlayerBar createVideoPlayerBar();

	/**
	 * Returning null means a finished upload only reloads the list, with no notification added.
	 */
	@Override
	ViewGroup getNotificationContainer() {
		return null;
	}

	/** A finished upload reloads the list (see BaseFragment). */
	@Override
	void refreshListData() {
		if (mListBar != null) {
			mListBar.refreshAllData();
		}
	}

	PostAdapter.OnFuncClickListener postFuncClick = new PostAdapter.OnFuncClickListener() {
		@Override
		public void onClickBottomLeftIcon(TextView icon, Post postInfo) {
			// A like is stored only when the post has no feedback yet, so a second tap neither
			// changes the record nor deselects the icon.
			FeedbackDBManager feedback = WelvirixApp.getInstance().getFeedbackDBManager();
			if (feedback.getFeedbackData(postInfo.getId()) == null) {
				feedback.saveFeedbackData(postInfo.getId(), FeedbackDBManager.TYPE_LIKE);
				icon.setSelected(true);
			}
		}

		@Override
		public void onClickBottomRightIcon(View view, Post postInfo) {
			openPost(postInfo);
		}

		@Override
		public void onClickFollowingIcon(final View view, Post postInfo) {
			WelvirixApp.getInstance().getNetdiskController().followUser(postInfo.getWriterId(),
					new NetDiskController.OnCommonResListener() {
						@Override
						public void onCommonRes(int code) {
							// Code 1 hides the follow icon; any other code shows a cloud error and
							// leaves it visible.
							if (code == 1) {
								view.setVisibility(View.GONE);
							} else {
								AlertDialogHelper.showCloudError(getActivity(), code);
							}
						}
					});
		}

		@Override
		public void onClickShotImage(View view, Post postInfo) {
			openPost(postInfo);
		}

		@Override
		public void onClickEdit(View view, Post postInfo) {
			popupEditMenu(view, postInfo);
		}

		@Override
		public void onClickUserInfo(Post postInfo) {
			ActivityUtil.startUserPostsActivity(getActivity(), postInfo.getWriterName(), postInfo.getWriterId());
		}

		@Override
		public void onClickBG(View view, Post postInfo) {
			openPost(postInfo);
		}

		@Override
		public void onClickPlayIcon(View view, Post postInfo) {
			playPost(postInfo);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_base_post, container, false);
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setTitle(String.valueOf(getActivity().getTitle()));
		mTitleBar.setTitleBarRunner(new TitleBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, int button) {
				// Only button 0 is handled, as back.
				if (button == 0) {
					getActivity().onBackPressed();
				}
			}
		});
		// CreateTitleBar runs after the default bar is titled and given its back handler, and its
		// result replaces mTitleBar, so a subclass may keep that default or return a different
		// bar.
		mTitleBar = CreateTitleBar();
		mTitleBar.attachTitleBar((ViewGroup) root.findViewById(R.id.rl_title_container));
		fl_player = (ViewGroup) root.findViewById(R.id.fl_post_player);
		mListBar = CreateListBar();
		((ViewGroup) root.findViewById(R.id.fl_post_list)).addView(mListBar.getContentView());
		// The list view is already attached when initData runs.
		mListBar.initData();
		return root;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stopping on pause keeps a video from playing after the screen is left.
		closePlayer();
	}

	private void openPost(Post post) {
		Intent intent = new Intent(getActivity(), PlaybackPostActivity.class);
		intent.putExtra(Intents.EXTRA_POST_OBJECT, post);
		startActivity(intent);
	}

	/** Plays the post in the player above the list; the player's back closes it. */
	private void playPost(Post post) {
		// The player is created and attached once; later plays reuse it.
		if (mPlayer == null) {
			mPlayer = createVideoPlayerBar();
			fl_player.addView(mPlayer.getView());
			mPlayer.setOnClickBackListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closePlayer();
				}
			});
		}
		// The player area is sized to 16:9 of the screen width with integer math, e.g. 1080 px
		// wide gives 1080*9/16 = 607 px high.
		fl_player.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
		fl_player.setVisibility(View.VISIBLE);
		mPlayer.playVideo(post);
	}

	private void closePlayer() {
		if (mPlayer != null) {
			mPlayer.stopPlayback();
			// The player stays attached but hidden, ready for the next play.
			fl_player.setVisibility(View.GONE);
		}
	}
}
