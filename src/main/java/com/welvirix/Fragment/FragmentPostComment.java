/*
 * Inflates the comment panel once in the constructor and keeps its widgets, so the hosting
 * activity only places getView and feeds posts in through setCurPost. Each post change or resume
 * asks the server for the comment list and count; sending a comment or following calls the server,
 * reports failures as cloud errors, and tells the optional listener what happened. The list reload
 * keeps the post it asked for and ignores a reply once another post is shown.
 */
package com.welvirix.Fragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.FastScrollSectionIndexer;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.VideoPlayerBaseBar;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.PostComment;

import java.util.List;

/**
 * The comment part of a post's screen, built at once for the activity to place: the post's writer
 * and text with a follow button, the comment count and list, a switch for comments over the
 * video, and an input to comment.
 */
public class FragmentPostComment {

	/**
	 * Callbacks to the host; every call is skipped while no listener is set.
	 */
	public static interface onAddCommentListener {
		public void onAddComment(String content);

		public void onDanmuSwicher(boolean open);

		public void onAddCommentSuccess(long commentId);

		/** The post as it is after the user followed its writer. */
		public void onAddFollow(Post post);
	}

	/**
	 * Passed with 0 to each comment list request; the count shown comes from the reply's total,
	 * not from the list's size.
	 */
	private static final int PAGE_SIZE = 50;

	private final Activity mActivity;
	private final NetDiskController mNetdisk;
	private final View mView;
	private final TextView tv_writer, tv_content, tv_follow, tv_count;
	private final EditText et_comment;
	private final BaseFunctionAdapter<PostComment> mAdapter;
	private Post mCurPost;
	private onAddCommentListener mListener;

	public FragmentPostComment(Activity activity) {
		mActivity = activity;
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		// Inflated without a parent, so the activity has to add the returned view itself.
		mView = LayoutInflater.from(activity).inflate(R.layout.fragment_post_comment, null);
		tv_writer = (TextView) mView.findViewById(R.id.tv_post_writer);
		tv_content = (TextView) mView.findViewById(R.id.tv_post_content);
		tv_follow = (TextView) mView.findViewById(R.id.tv_post_follow);
		tv_count = (TextView) mView.findViewById(R.id.tv_comment_count);
		et_comment = (EditText) mView.findViewById(R.id.et_comment);
		mAdapter = new BaseFunctionAdapter<PostComment>() {
			@Override
			public View getItemView(View convertView, ViewGroup parent, PostComment data,
					FastScrollSectionIndexer indexer, int position) {
				// Rows the ListView recycles are reused and only their two texts are reset.
				if (convertView == null) {
					convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_post_comment, parent, false);
				}
				((TextView) convertView.findViewById(R.id.tv_comment_writer)).setText(data.getWriterName());
				((TextView) convertView.findViewById(R.id.tv_comment_content)).setText(data.getContent());
				return convertView;
			}
		};
		((ListView) mView.findViewById(R.id.lv_comments)).setAdapter(mAdapter);

		((CheckBox) mView.findViewById(R.id.cb_danmu)).setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (mListener != null) {
							mListener.onDanmuSwicher(isChecked);
						}
					}
				});
		mView.findViewById(R.id.btn_send_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
		tv_follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				follow();
			}
		});
	}

	public View getView() {
		return mView;
	}

	public void setLisenter(onAddCommentListener listener) {
		mListener = listener;
	}

	/** Shows the post (null: nothing) and loads its comments. */
	public void setCurPost(Post post) {
		mCurPost = post;
		tv_writer.setText(post == null ? "" : post.getWriterName());
		tv_content.setText(post == null ? "" : post.getContent());
		// A post counts as the user's own when its writer id equals the signed-in user's id.
		boolean mine = post != null
				&& post.getWriterId() == WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
		// The follow button shows only for a post by someone else who is not yet a friend.
		tv_follow.setVisibility(post == null || mine || post.isWriterMyFriend() ? View.GONE : View.VISIBLE);
		refreshCommendListener();
	}

	/** Reloads the comment list and count from the server. */
	public void refreshCommendListener() {
		// With no post, the list and count are cleared and nothing is requested.
		if (mCurPost == null) {
			mAdapter.setListData(null);
			mAdapter.notifyDataSetChanged();
			tv_count.setText("");
			return;
		}
		final Post post = mCurPost;
		mNetdisk.findPostCommentList(post.getId(), 0, PAGE_SIZE, new NetDiskController.OnFindPostCommentListListener() {
			@Override
			public void onListComment(int code, List<PostComment> list, int total) {
				// The post captured before the request is compared with the current one, so a
				// failed reply, or one for a post replaced meanwhile, leaves the screen as is.
				if (code != 1 || post != mCurPost) {
					return;
				}
				mAdapter.setListData(list);
				mAdapter.notifyDataSetChanged();
				tv_count.setText(mActivity.getString(R.string.comment_count, total));
			}
		});
	}

	private void sendComment() {
		final String content = et_comment.getText().toString().trim();
		// Text is trimmed first, so a blank or whitespace-only entry sends nothing.
		if (mCurPost == null || content.length() == 0) {
			return;
		}
		if (mListener != null) {
			// The listener hears of the comment before the server answers, whether or not the send
			// later succeeds.
			mListener.onAddComment(content);
		}
		final Post post = mCurPost;
		// The comment is stamped with the player's played time, narrowed to int.
		mNetdisk.createPostComment(post.getId(), "", content, (int) VideoPlayerBaseBar.getPlayedTime(),
				new NetDiskController.OnCommentListener() {
					@Override
					public void onCommentSuccess(int status, long commentId) {
						if (status != 1) {
							AlertDialogHelper.showCloudError(mActivity, status);
							return;
						}
						// The count on the captured post rises locally by one, and the input is
						// cleared only on success, so a failed comment stays editable.
						post.setCommentCount(post.getCommentCount() + 1);
						et_comment.setText("");
						if (mListener != null) {
							mListener.onAddCommentSuccess(commentId);
						}
						// Reloading fetches the list and count again from the server.
						refreshCommendListener();
					}
				});
	}

	/** Follows the writer, then passes the post as the server now gives it. */
	private void follow() {
		final Post post = mCurPost;
		mNetdisk.followUser(post.getWriterId(), new NetDiskController.OnCommonResListener() {
			@Override
			public void onCommonRes(int code) {
				if (code != 1) {
					AlertDialogHelper.showCloudError(mActivity, code);
					return;
				}
				// The button hides as soon as the follow succeeds, before the post is fetched
				// again.
				tv_follow.setVisibility(View.GONE);
				// The post is fetched again so the listener gets it as the server reports it after
				// the follow.
				mNetdisk.refreshPublishedPost(post.getId(), new NetDiskController.OnFetchPostListListener() {
					@Override
					public void onFetchPostList(int code, List<Post> list, int total) {
						// Only the first post of a successful, non-empty reply is passed on.
						if (code == 1 && list.size() > 0 && mListener != null) {
							mListener.onAddFollow(list.get(0));
						}
					}
				});
			}
		});
	}

	/** Stops following the post's writer; l (may be null) gets the result. */
	public void unfollow(final NetDiskController.OnCommonResListener l) {
		// With no post shown the call returns at once and l is never called.
		if (mCurPost == null) {
			return;
		}
		mNetdisk.unfollowUser(mCurPost.getWriterId(), new NetDiskController.OnCommonResListener() {
			@Override
			public void onCommonRes(int code) {
				if (code == 1) {
					// Success shows the follow button again.
					tv_follow.setVisibility(View.VISIBLE);
				} else {
					AlertDialogHelper.showCloudError(mActivity, code);
				}
				if (l != null) {
					l.onCommonRes(code);
				}
			}
		});
	}

	/**
	 * Each resume reloads the comments, picking up any written while the screen was away.
	 */
	public void onResume() {
		refreshCommendListener();
	}

	/** Puts the keyboard away. */
	public void onPause() {
		// The input field's window token tells the input method which window's keyboard to hide.
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
	}
}
