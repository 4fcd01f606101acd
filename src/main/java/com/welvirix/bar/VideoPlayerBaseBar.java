/*
 * Plays one video at a time in an inflated layout and keeps its own status in mStatus. play sets
 * PREPARING, the player's prepared, completion and error callbacks move it to PLAYING, COMPLETED
 * or ERROR, and standby and stopPlayback set STANDBY and IDLE. Subclasses pick the URL and call
 * _standByVideo, _playVideo or _playNoseekVideo; the standby picture and play icon let a stored
 * video start on a tap. A weak-reference handler drives two timed jobs, hiding the hint and
 * refetching comments, and getDanmaFromServer flies newly seen comments across the video.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.FlyPlayerAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.listener.VedioMenuSelectListener;
import com.welvirix.model.VideoRes;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.midenor.cloud.model.Shift;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.PostComment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

/**
 * A video player view: the video (through Vitamio's VideoView), a standby picture with a play
 * icon, a hint line, comments flying over the video (danmu), and a top row with back, title and
 * the post menu. Subclasses decide what to play.
 */
public abstract class VideoPlayerBaseBar implements FlyPlayerAdapter, HandlerInWeakRef.HandleMessageListener {

	/** Told of each comment that arrives from the server while danmu are fetched. */
	public static interface getNewDanmuListener {
		public void onNewDanmu(PostComment comment);
	}

	/**
	 * Values of mStatus, read through getPlayerStatus; the code below sets them in play,
	 * setStandbyUi, stopPlayback and the player callbacks in the constructor.
	 */
	public static final int STATUS_IDLE = 0;
	public static final int STATUS_STANDBY = 1;
	public static final int STATUS_PREPARING = 2;
	public static final int STATUS_PLAYING = 3;
	public static final int STATUS_PAUSED = 4;
	public static final int STATUS_COMPLETED = 5;
	public static final int STATUS_ERROR = 6;

	/**
	 * Message codes for mHandler: the first hides the hint, the second fetches comments again.
	 */
	private static final int MSG_HIDE_HINT = 1;
	private static final int MSG_FETCH_DANMU = 2;
	/**
	 * Delays in milliseconds: a hint stays three seconds, and comments are fetched every five
	 * while live.
	 */
	private static final long HINT_MS = 3000;
	private static final long DANMU_PERIOD_MS = 5000;
	/**
	 * Comments asked for per fetch, and the number of rows that flying comments cycle through.
	 */
	private static final int DANMU_PAGE = 20;
	private static final int DANMU_LANES = 4;

	/** The player that started playing last; getPlayedTime reads its position. */
	private static WeakReference<VideoPlayerBaseBar> sLastPlayer = new WeakReference<VideoPlayerBaseBar>(null);

	/**
	 * The post that comment fetches and the post menu work on; both do nothing while it is null.
	 */
	protected Post mPostInfo;
	protected Shift mCurShift;

	private final Activity mActivity;
	private final int mDefaultResId;
	private final RelativeLayout mRootView;
	private final VideoView mVideoView;
	private final ImageView iv_standby_shot, iv_play, iv_back, iv_menu;
	private final TextView tv_hint, tv_title;
	private final FrameLayout fl_danmu;
	/**
	 * Its messages come back through handleMessage on this object.
	 */
	private final HandlerInWeakRef mHandler = new HandlerInWeakRef(this);

	private int mStatus = STATUS_IDLE;
	private boolean mLiveFlag = false;
	private boolean mShowPlayIcon = true;
	/**
	 * Highest comment id seen so far; only comments above it are flown.
	 */
	private long mLastCommentId = 0;
	/**
	 * False until the first successful fetch, so that fetch only moves mLastCommentId and shows
	 * nothing.
	 */
	private boolean mDanmuPrimed = false;
	/**
	 * Row for the next flying comment, cycling from 0 to DANMU_LANES - 1.
	 */
	private int mDanmuLane = 0;
	/**
	 * Stored by _standByVideo so that the play icon can start this video later.
	 */
	private String mStandbyName, mStandbyUrl;
	private long mStandbyPostId;
	private ArrayList<VideoRes> mStandbyRes;
	private VedioMenuSelectListener mMenuListener;
	private getNewDanmuListener mNewDanmuListener;
	private MediaPlayer.OnCompletionListener mCompletionListener;
	private MediaPlayer.OnErrorListener mErrorListener;
	private MediaPlayer.OnInfoListener mInfoListener;

	public VideoPlayerBaseBar(Activity context) {
		this(context, VideoRes.RES_STANDARD);
	}

	/** defaultMode: the resolution (VideoRes.RES_*) played when a video has several. */
	public VideoPlayerBaseBar(Activity context, int defaultMode) {
		mActivity = context;
		mDefaultResId = defaultMode;
		mRootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.bar_video_player, null);
		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mVideoView = (VideoView) mRootView.findViewById(R.id.vv_player);
		iv_standby_shot = (ImageView) mRootView.findViewById(R.id.iv_standby_shot);
		iv_play = (ImageView) mRootView.findViewById(R.id.iv_player_play);
		iv_back = (ImageView) mRootView.findViewById(R.id.iv_player_back);
		iv_menu = (ImageView) mRootView.findViewById(R.id.iv_player_menu);
		tv_hint = (TextView) mRootView.findViewById(R.id.tv_player_hint);
		tv_title = (TextView) mRootView.findViewById(R.id.tv_player_title);
		fl_danmu = (FrameLayout) mRootView.findViewById(R.id.fl_danmu);

		iv_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until _standByVideo has stored a URL, the play icon does nothing.
				if (mStandbyUrl != null) {
					_playVideo(mStandbyName, mStandbyUrl, mStandbyPostId, mStandbyRes);
				}
			}
		});
		iv_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupMenu(v);
			}
		});
		mVideoView.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				// Playback has begun, so the loading hint set in play is removed.
				mStatus = STATUS_PLAYING;
				hideHint();
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mStatus = STATUS_COMPLETED;
				if (mCompletionListener != null) {
					mCompletionListener.onCompletion(mp);
				}
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mStatus = STATUS_ERROR;
				popupHint(R.string.loading_fail);
				if (mErrorListener != null) {
					mErrorListener.onError(mp, what, extra);
				}
				// The fail hint goes away after HINT_MS; returning true reports the error to the
				// player as handled, after the listener has been told.
				return true;
			}
		});
		mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// Without a listener the info is reported as not handled.
				return mInfoListener != null && mInfoListener.onInfo(mp, what, extra);
			}
		});
	}

	public abstract void standbyVideo(Post post);

	public abstract void playVideo(Post post);

	public abstract void setOnVedioMenuClickLs(VedioMenuSelectListener ls);

	public abstract void setNewdanmuListener(getNewDanmuListener ls);

	/** Seconds into the video of the player that started last (0 when none has). */
	public static long getPlayedTime() {
		VideoPlayerBaseBar player = sLastPlayer.get();
		// The position in milliseconds is cut to whole seconds: 75400 becomes 75.
		return player == null ? 0 : player.mVideoView.getCurrentPosition() / 1000;
	}

	@Override
	public View getView() {
		return mRootView;
	}

	/** Plays the list's entry of the default resolution (else its first; else url), with seeking. */
	protected void _playVideo(String name, String url, long postId, ArrayList<VideoRes> list) {
		String playUrl = url;
		// Example: entries (another id, A) and (RES_STANDARD, B) with default RES_STANDARD play B;
		// if no id matches the default, A plays; a null or empty list plays url itself.
		if (list != null && list.size() > 0) {
			playUrl = list.get(0).getUrl();
			for (VideoRes res : list) {
				if (res.getResId() == mDefaultResId) {
					playUrl = res.getUrl();
					break;
				}
			}
		}
		play(name, playUrl, true);
	}

	protected void _playVideo(String name, String url) {
		play(name, url, true);
	}

	/** Plays a stream that can't be sought (live or replay). */
	protected void _playNoseekVideo(String name, String url, long postId) {
		play(name, url, false);
	}

	/** Shows the standby picture; the play icon then plays this video. */
	protected void _standByVideo(String name, String url, long postId, ArrayList<VideoRes> list) {
		mStandbyName = name;
		mStandbyUrl = url;
		mStandbyPostId = postId;
		mStandbyRes = list;
		tv_title.setText(name);
		setStandbyUi(true);
	}

	private void play(String name, String url, boolean seekable) {
		setStandbyUi(false);
		tv_title.setText(name);
		popupHint(R.string.loading);
		// Seekable streams get a MediaController with its seek bar; the others get none, so the
		// user cannot seek them.
		mVideoView.setMediaController(seekable ? new MediaController(mActivity) : null);
		mVideoView.setVideoPath(url);
		mVideoView.start();
		mStatus = STATUS_PREPARING;
		// Marks this bar as the one getPlayedTime reads.
		sLastPlayer = new WeakReference<VideoPlayerBaseBar>(this);
	}

	@Override
	public void stopPlayback() {
		mVideoView.stopPlayback();
		mStatus = STATUS_IDLE;
		// Ends the periodic comment fetch; a reply already on its way is dropped by the IDLE check
		// in getDanmaFromServer.
		mHandler.removeMessages(MSG_FETCH_DANMU);
		hideHint();
	}

	/** STATUS_*. */
	public int getPlayerStatus() {
		return mStatus;
	}

	protected void setStandByShot(String url, String cacheId) {
		WelvirixApp.getInstance().getImageLoader().bind(iv_standby_shot, url, R.drawable.p_default_thumb, null,
				cacheId, false, null);
	}

	protected void setStandbyUi(boolean standby) {
		iv_standby_shot.setVisibility(standby ? View.VISIBLE : View.GONE);
		// The play icon shows only in standby, and only while hidePlayBackIcon has not been
		// called.
		iv_play.setVisibility(standby && mShowPlayIcon ? View.VISIBLE : View.GONE);
		if (standby) {
			// Going to standby stops any playing video and sets STANDBY; leaving it changes no
			// status, because play sets its own.
			mVideoView.stopPlayback();
			mStatus = STATUS_STANDBY;
		}
	}

	public void hidePlayBackIcon() {
		mShowPlayIcon = false;
		iv_play.setVisibility(View.GONE);
	}

	/** Shows the text over the video; any hint but "loading" goes away after a few seconds. */
	protected void popupHint(int resId) {
		tv_hint.setText(resId);
		tv_hint.setVisibility(View.VISIBLE);
		// A hide still pending from an earlier hint is cancelled, so the new hint gets its full
		// time.
		mHandler.removeMessages(MSG_HIDE_HINT);
		// The loading hint has no timer; it stays until onPrepared or stopPlayback hides it or
		// another hint replaces it.
		if (resId != R.string.loading) {
			mHandler.sendEmptyMessageDelayed(MSG_HIDE_HINT, HINT_MS);
		}
	}

	private void hideHint() {
		mHandler.removeMessages(MSG_HIDE_HINT);
		tv_hint.setVisibility(View.GONE);
	}

	/** Adds a control over the video. */
	protected void addButton(View view, RelativeLayout.LayoutParams params) {
		mRootView.addView(view, params);
	}

	public boolean getLiveFlag() {
		return mLiveFlag;
	}

	protected void setLiveFlag(boolean value) {
		mLiveFlag = value;
	}

	/** Flies the text across the video from right to left. */
	protected void addDanmaKuShowTextAndImage(String text) {
		final TextView tv = new TextView(mActivity);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setShadowLayer(1f, 1f, 1f, Color.BLACK);
		tv.setSingleLine(true);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Rows are two text heights apart: with 30 px text, lane 2 sits 120 px from the top.
		params.topMargin = (int) (mDanmuLane * 2 * tv.getTextSize());
		mDanmuLane = (mDanmuLane + 1) % DANMU_LANES;
		fl_danmu.addView(tv, params);
		// Moving from +width to -width starts the text past the right edge and ends it past the
		// left, over six seconds at a steady pace.
		int width = Math.max(fl_danmu.getWidth(), mActivity.getResources().getDisplayMetrics().widthPixels);
		TranslateAnimation anim = new TranslateAnimation(width, -width, 0, 0);
		anim.setDuration(6000);
		anim.setInterpolator(new LinearInterpolator());
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removal is posted rather than done inside the callback, so the view is not taken
				// from its parent while its animation is still finishing.
				fl_danmu.post(new Runnable() {
					@Override
					public void run() {
						fl_danmu.removeView(tv);
					}
				});
			}
		});
		tv.startAnimation(anim);
	}

	protected void setDanmaVisible(boolean visible) {
		fl_danmu.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Comments up to this id are not shown again when they come from the server. */
	protected void setLastCommentId(long commentId) {
		// Max keeps the mark from moving back: a smaller id leaves it as it is.
		mLastCommentId = Math.max(mLastCommentId, commentId);
	}

	/**
	 * Fetches the post's newest comments now and every few seconds while live, and flies those
	 * newer than the last seen (the first fetch only marks where the post stands).
	 */
	protected void getDanmaFromServer() {
		// Drops any scheduled fetch, so only one timed fetch chain runs at a time.
		mHandler.removeMessages(MSG_FETCH_DANMU);
		if (mPostInfo == null) {
			return;
		}
		// Kept to check the reply against the post that is shown when the reply arrives.
		final long postId = mPostInfo.getId();
		WelvirixApp.getInstance().getNetdiskController().findPostCommentList(postId, 0, DANMU_PAGE,
				new NetDiskController.OnFindPostCommentListListener() {
					@Override
					public void onListComment(int code, List<PostComment> list, int total) {
						// A reply for a post no longer shown, or one that arrives after playback
						// stopped, is dropped without rescheduling.
						if (mPostInfo == null || mPostInfo.getId() != postId || mStatus == STATUS_IDLE) {
							return;
						}
						if (code == 1) {
							// Walks from the last entry to the first, so order matters: with
							// mLastCommentId 5, [9, 8, 7] flies 7, 8 and 9, while [7, 8, 9] flies
							// only 9, because 8 and 7 are then below the mark.
							for (int i = list.size() - 1; i >= 0; i--) {
								PostComment comment = list.get(i);
								if (comment.getId() > mLastCommentId) {
									mLastCommentId = comment.getId();
									if (mDanmuPrimed) {
										addDanmaKuShowTextAndImage(comment.getContent());
										if (mNewDanmuListener != null) {
											mNewDanmuListener.onNewDanmu(comment);
										}
									}
								}
							}
							// Set after the first successful reply, whatever it held; from then on
							// new comments are shown.
							mDanmuPrimed = true;
						}
						// A failed reply still schedules the next fetch while live; outside live
						// there is a single fetch.
						if (mLiveFlag) {
							mHandler.sendEmptyMessageDelayed(MSG_FETCH_DANMU, DANMU_PERIOD_MS);
						}
					}
				});
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_HIDE_HINT) {
			tv_hint.setVisibility(View.GONE);
		} else if (msg.what == MSG_FETCH_DANMU) {
			// The periodic fetch; getDanmaFromServer schedules the next one itself.
			getDanmaFromServer();
		}
	}

	protected void setmVedioMenuSelectListener(VedioMenuSelectListener ls) {
		mMenuListener = ls;
		// With no listener there is no menu icon.
		iv_menu.setVisibility(ls == null ? View.GONE : View.VISIBLE);
	}

	protected void setNewDanmuListener(getNewDanmuListener ls) {
		mNewDanmuListener = ls;
	}

	/** The post menu: delete for the user's own post; otherwise report, and unfollow a friend. */
	private void popupMenu(View anchor) {
		if (mMenuListener == null || mPostInfo == null) {
			return;
		}
		PopupMenu menu = new PopupMenu(mActivity, anchor);
		// The writer's id is compared with the signed-in user's id from the cloud controller.
		if (mPostInfo.getWriterId() == WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()) {
			// Each item's id is its own string resource, which the click handler below compares
			// against.
			menu.getMenu().add(0, R.string.post_menu_delete, 0, R.string.post_menu_delete);
		} else {
			menu.getMenu().add(0, R.string.post_menu_report, 0, R.string.post_menu_report);
			if (mPostInfo.isWriterMyFriend()) {
				menu.getMenu().add(0, R.string.post_menu_unfollow, 0, R.string.post_menu_unfollow);
			}
		}
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.string.post_menu_delete) {
					mMenuListener.onDeleteClick();
				} else if (item.getItemId() == R.string.post_menu_report) {
					mMenuListener.onReportClick();
				} else {
					// Only three items are ever added, so any item that is not delete or report is
					// unfollow.
					mMenuListener.onUnfollowClick();
				}
				return true;
			}
		});
		menu.show();
	}

	@Override
	public void setOnClickBackListener(View.OnClickListener listener) {
		iv_back.setOnClickListener(listener);
		// Without a listener the back icon is hidden.
		iv_back.setVisibility(listener == null ? View.GONE : View.VISIBLE);
	}

	/** Full screen in landscape. */
	@Override
	public void onConfigureChange() {
		boolean landscape = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (landscape) {
			// Landscape hides the status bar through FLAG_FULLSCREEN, and portrait clears it
			// again.
			mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Asks for a new layout so the view takes up its size after the window flags change.
		mRootView.requestLayout();
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener ls) {
		mCompletionListener = ls;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener ls) {
		mErrorListener = ls;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener ls) {
		mInfoListener = ls;
	}

	public void setOnTouchListener(View.OnTouchListener ls) {
		// Touches anywhere on the player area go to this listener.
		mRootView.setOnTouchListener(ls);
	}
}
