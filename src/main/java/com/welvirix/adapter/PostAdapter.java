/*
 * Binds Post records to rows of a feed list. getItemView inflates or reuses a row and keeps its
 * child views in a ViewHolder stored as the row's tag. initItemViewForFile then fills in the
 * avatar, cover image, flags, tags, counts and time, and rebinds every click handler to that post.
 * Snapshot height comes from the static getSuitableShotHeight, which uses the aspect ratio of a
 * cached or attached thumbnail. Clicks go to one OnFuncClickListener; several first record the
 * post and its shot view, which the host reads back with getLastClickPost and getLastClickShotView
 * until clearLastData resets both.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.StringUtil2;
import com.welvirix.util.ViewUtil;
import com.welvirix.view.component.FixLinearLayout;
import com.midenor.cloud.model.InnerChannel;
import com.midenor.cloud.model.Shift;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.model.CoverImage;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.PostExtraData;
import com.midenor.netdisk.model.thumbnail;
import com.midenor.sqlite.FeedbackDBManager;
import com.midenor.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * List adapter for Post items; the row-building contract comes from BaseFunctionAdapter, which
 * calls getItemView for each visible position.
 */
public class PostAdapter extends BaseFunctionAdapter<Post> {
    private Context mContext;
    final LayoutInflater inflater;
    /**
     * Post of the most recent shot, background, bottom-bar, play or (when logged in) comment-count
     * click; null after clearLastData or before any such click.
     */
    private Post mLastClickPost = null;
    /**
     * Shot image view of the row that set mLastClickPost, so the host can start a transition from
     * that view.
     */
    private View mLastClickShotView = null;
    private OnFuncClickListener mOnFuncClickListener;
    /**
     * Read during each bind to choose how the follow button is shown; it only affects rows bound
     * after the change.
     */
    private boolean mIsFollowingEnable = false;
    private String mData;

    private FeedbackDBManager mFeedbackDBManager;

    /**
     * Forgets the last clicked post and view; the host calls this once it has finished with them.
     */
    public void clearLastData() {
        mLastClickShotView = null;
        mLastClickPost = null;
    }

    public View getLastClickShotView() {
        return mLastClickShotView;
    }

    public Post getLastClickPost() {
        return mLastClickPost;
    }

    public void setFollowingEnable(boolean enable) {
        mIsFollowingEnable = enable;
    }

    /**
     * A null argument is ignored, so the previously stored value is kept.
     */
    public void setData(String data) {
        if (data != null) {
            mData = data;
        }
    }

    public PostAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // The feedback database is fetched once here and queried on every bind to decide whether
        // the vote count is highlighted.
        mFeedbackDBManager = WelvirixApp.getInstance().getFeedbackDBManager();
    }

    public void setOnFuncClickListener(OnFuncClickListener listener) {
        mOnFuncClickListener = listener;
    }

    /**
     * Computes the height of the snapshot area for a post, based on the
     * cached or attached thumbnail size; falls back to 16:9.
     */
    @SuppressWarnings("deprecation")
    public static int getSuitableShotHeight(Post postInfo, int shotwidth) {
        // A null post yields height 0, which collapses the shot area.
        if(postInfo == null) return 0;

        // Default 16:9 height, used when no thumbnail is found; for a width of 1080 this is
        // 1080*9/16 = 607 after integer division.
        int shotHeight = shotwidth * 9 / 16;
        thumbnail snapshot = WelvirixApp.getInstance().
                getThumbcache("" + postInfo.getAttachedObjectType(),
                        "" + postInfo.getAttachedObjectReferenceId());
        WindowManager wm = (WindowManager) WelvirixApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        // The full display height caps the shot for type 6 posts below.
        int height = wm.getDefaultDisplay().getHeight();

        //if there is no cache, we try to find the suitable snapshot from the post data
        if (snapshot == null) {
            // Falls back to the largest thumbnail carried in the post's extra data when the app
            // cache has nothing for this attached object.
            PostExtraData extraData = postInfo.getExtraData();
            if (extraData.getThumbnailList() != null) {
                snapshot = extraData.getBiggestThumbnail();
            }
        }

        if (snapshot != null) {
            // Type 6 posts keep the thumbnail's ratio even when tall, but never exceed the screen
            // height: a 1080x3000 thumbnail on a 2340-pixel-high screen gives 2340.
            if (postInfo.getAttachedObjectType() == 6) {
                if (snapshot.getHeight() > height) {
                    shotHeight = height;
                } else {
                    shotHeight = snapshot.getHeight() * shotwidth / snapshot.getWidth();
                }
            } else {
                // Other types show portrait thumbnails as a square (height = width); landscape
                // ones keep their ratio, e.g. 1920x1080 at width 1080 gives 1080*1080/1920 = 607.
                if (snapshot.getHeight() > snapshot.getWidth()) {
                    shotHeight = shotwidth;
                } else {
                    shotHeight = snapshot.getHeight() * shotwidth / snapshot.getWidth();
                }
            }
        }

        return shotHeight;
    }

    /**
     * Fills one row from postInfo and rebinds all listeners. Everything is reset on each call
     * because rows are recycled, and the click closures capture this postInfo, so a row never acts
     * on the post it showed earlier.
     */
    private void initItemViewForFile(View contentView, final ViewHolder viewHolder, final Post postInfo) {
        //get the avatar from local or cloud
        String url = postInfo.getWriterAvatarPicUrl();
        WelvirixApp.getInstance().getImageLoader().bind(
                PostAdapter.this,
                viewHolder.iv_portrait,
                url,
                R.drawable.p_user_default_portrait,
                -1, -1, -1,
                null, false, true);

        //get the cover image of post
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Measures the whole row at exactly screen width and height so that fl_shot_bg reports a
        // measured width before layout; that width feeds the height calculation just below.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        //snapshot height
        int shotwidth = viewHolder.fl_shot_bg.getMeasuredWidth();
        viewHolder.fl_shot_bg.getLayoutParams().height = getSuitableShotHeight(postInfo, shotwidth);

        // Type 100 posts use the channel snapshot when the post has no usable cover (missing, or
        // height 0); otherwise they use the cover URL.
        if (postInfo.getAttachedObjectType() == 100) {
            InnerChannel channelInfo = postInfo.getChannel();
            CoverImage cover_image = postInfo.getCoverImage();
            if (cover_image == null || cover_image.getHeight() == 0) {
                url = channelInfo.getSnapshot();
                WelvirixApp.getInstance().getImageLoader().bind(
                        PostAdapter.this,
                        viewHolder.iv_shot,
                        url,
                        R.drawable.shape_rect_trans0,
                        -1, -1,
                        0, url, false, true);
            } else {
                url = postInfo.getCoverImageUrl();
                WelvirixApp.getInstance().getImageLoader().bind(
                        PostAdapter.this,
                        viewHolder.iv_shot,
                        url,
                        R.drawable.shape_rect_trans0,
                        -1, -1,
                        0, url, false, true);
            }

        } else {
            // Clears the recycled row's previous image first, so an old picture is not shown while
            // the new one loads.
            viewHolder.iv_shot.setImageDrawable(null);

            postInfo.getExtraData();
            CoverImage cover_image = postInfo.getCoverImage();
            if (cover_image == null || cover_image.getHeight() == 0) {
                viewHolder.iv_shot.setImageResource(R.drawable.shape_rect_trans0);
            } else {
                url = postInfo.getCoverImageUrl();
                WelvirixApp.getInstance().getImageLoader().bind(
                        PostAdapter.this,
                        viewHolder.iv_shot,
                        url,
                        R.drawable.shape_rect_trans0,
                        -1, -1,
                        0, url, false, true);
            }
        }

        // Live/replay flags are hidden here on every bind and turned back on only in the type 100
        // branch, so recycled rows do not keep stale flags.
        viewHolder.fl_video_flag_bottom.setVisibility(View.GONE);
        viewHolder.iv_video_top_flag.setVisibility(View.GONE);
        ViewUtil.initUserRank(viewHolder.iv_level, postInfo.getWriterVip(), postInfo.getWriterKol(), postInfo.getWriterRank());

        if (mIsFollowingEnable) {
            UserInfo userInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();
            if (postInfo.isWriterMyFriend() || userInfo.getUserId() == postInfo.getWriterId()) {
                viewHolder.ll_add_button.setVisibility(View.GONE);
            } else {
                viewHolder.ll_add_button.setVisibility(View.GONE);
            }
        } else {
            viewHolder.ll_add_button.setVisibility(View.GONE);
        }

        viewHolder.tv_username.setText(postInfo.getWriterUsername());
        // When the content check passes, the description is hidden; otherwise the text is shown
        // with two leading spaces.
        if (StringUtil.isNon(postInfo.getContent())) {
            viewHolder.tv_desc.setVisibility(View.GONE);
        } else {
            viewHolder.tv_desc.setVisibility(View.VISIBLE);
            viewHolder.tv_desc.setText("  " + postInfo.getContent());
        }

        if (6 == postInfo.getAttachedObjectType()) {
            viewHolder.tv_topright.setText("");
            viewHolder.tv_topright.setVisibility(View.GONE);
        } else if (2 == postInfo.getAttachedObjectType()) {
            viewHolder.tv_topright.setText("");
            viewHolder.tv_topright.setVisibility(View.VISIBLE);
            // The media duration is multiplied by 1000 to give the millisecond value that
            // generateTime expects, so a duration of 95 displays as "01:35".
            viewHolder.tv_topright.setText(generateTime(postInfo.getExtraData().getMediaDuration() * 1000));
        } else if (100 == postInfo.getAttachedObjectType()) {
            //if it is not live, set the replay display
            if (postInfo.getChannel().getStream_id() == null) {
                // A channel with no stream id counts as not live: with at least one shift it gets
                // the replay flags, and with none the corner label turns transparent and empty.
                List<Shift> shifts = postInfo.getChannel().getShifts();
                if (shifts != null && shifts.size() != 0) {
                    viewHolder.tv_topright.setText("");
                    viewHolder.tv_video_flag.setText(mContext.getString(R.string.replay));
                    viewHolder.iv_video_top_flag.setVisibility(View.VISIBLE);
                    viewHolder.fl_video_flag_bottom.setVisibility(View.VISIBLE);
                    viewHolder.iv_video_flag_bottom.setVisibility(View.VISIBLE);
                    viewHolder.iv_video_flag_bottom.setImageResource(R.drawable.p_replay_bottom);
                    viewHolder.iv_video_top_flag.setImageResource(R.drawable.p_replay_top);
                } else {
                    viewHolder.tv_topright.setText("");
                    viewHolder.tv_topright.setBackgroundResource(R.color.trans0);
                }
            } else {
                viewHolder.tv_topright.setText("");
                viewHolder.tv_video_flag.setText(mContext.getString(R.string.live));
                viewHolder.iv_video_top_flag.setVisibility(View.VISIBLE);
                viewHolder.fl_video_flag_bottom.setVisibility(View.VISIBLE);
                viewHolder.iv_video_flag_bottom.setVisibility(View.VISIBLE);
                viewHolder.iv_video_flag_bottom.setImageResource(R.drawable.p_live_bottom);
                viewHolder.iv_video_top_flag.setImageResource(R.drawable.p_live_top);
            }

        } else {
            viewHolder.tv_topright.setText("");
        }

        // Only status 1 hides this indicator; every other status value shows it.
        if (postInfo.getStatus() == 1) {
            viewHolder.iv_post_isPublish.setVisibility(View.GONE);
        } else {
            viewHolder.iv_post_isPublish.setVisibility(View.VISIBLE);
        }

        // add tags
        if(postInfo.getCategories().size() != 0){
            viewHolder.tag_ll.setVisibility(View.VISIBLE);
            // Removes tag views left by a previous bind of this recycled row before adding the
            // current post's categories.
            viewHolder.tag_ll.removeAllViews();
            for(int i = 0; i < postInfo.getCategories().size(); i++){
                int tagID = postInfo.getCategories().get(i).getId();
                TextView tv = new TextView(mContext); // add a new textview
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins and padding are raw pixel values, so their on-screen size varies with
                // screen density.
                layoutParams.setMargins(15,15,15,15);
                tv.setLayoutParams(layoutParams);
                tv.setPadding(30,10,30,10);
                tv.setBackgroundResource(R.drawable.tag_bt_selector);
                tv.setTextColor(mContext.getResources().getColor(R.color.tag_text_selector));
                // Each tag view carries a map with the category id and the name shown, so a
                // handler can identify the tag from the view alone.
                Map<String,Object> tagattr = new HashMap<String,Object>();
                tagattr.put("id", tagID);
                // The display language picks which localized category name is shown and stored.
                if(WelvirixApp.isInChinesEnvir()) {
                    tv.setText(postInfo.getCategories().get(i).getI18nName().getCH());
                    tagattr.put("tagName",
                            postInfo.getCategories().get(i).getI18nName().getCH());
                } else {
                    tv.setText(postInfo.getCategories().get(i).getI18nName().getEN());
                    tagattr.put("tagName",
                            postInfo.getCategories().get(i).getI18nName().getEN());
                }
                tv.setTag(tagattr);
                viewHolder.tag_ll.addView(tv);
                // The container's own tag ends up holding the last tag view added.
                viewHolder.tag_ll.setTag(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        }else{
            viewHolder.tag_ll.setVisibility(View.GONE);
        }
        //end of add tags

        viewHolder.tv_right.setText("" + postInfo.getCommentCount());
        // The creation time string is parsed with the pattern yyyy-MM-dd HH:mm:ss in the default
        // locale and shown as a relative time.
        viewHolder.tv_createtime.setText(StringUtil2.getPreTimeStr(mContext, postInfo.getStrCreateTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())));

        viewHolder.tv_left.setText("" + postInfo.getPositiveVotes());

        // The vote count is drawn as selected when the feedback database holds a record for this
        // post id.
        if(mFeedbackDBManager.getFeedbackData(postInfo.getId()) != null){
            viewHolder.tv_left.setSelected(true);
        }else{
            viewHolder.tv_left.setSelected(false);
        }

        viewHolder.tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anonymous users are sent to login and nothing else happens; the listener is
                // never called for them.
                if (!isLogin() || mOnFuncClickListener == null) return;

                mOnFuncClickListener.onClickBottomLeftIcon(viewHolder.tv_left, postInfo);
                // Reads the count again after the listener runs, so a vote change the listener
                // makes to the post appears at once.
                viewHolder.tv_left.setText("" + postInfo.getPositiveVotes());
            }

        });

        viewHolder.tv_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFuncClickListener == null) return;

                mOnFuncClickListener.onClickUserInfo(postInfo);
            }

        });

        viewHolder.tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the other row clicks, the last-clicked post is only recorded for a
                // logged-in user.
                if (isLogin()) {
                    mLastClickPost = postInfo;
                    mLastClickShotView = viewHolder.iv_shot;
                    if (mOnFuncClickListener == null) return;

                    mOnFuncClickListener.onClickBottomRightIcon(viewHolder.iv_shot, postInfo);
                }
            }

        });

        viewHolder.iv_portrait.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnFuncClickListener == null) return;

                mOnFuncClickListener.onClickUserInfo(postInfo);
            }
        });

        viewHolder.iv_edit_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnFuncClickListener == null) return;

                mOnFuncClickListener.onClickEdit(v, postInfo);
            }
        });
        viewHolder.tv_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnFuncClickListener == null) return;

                mOnFuncClickListener.onClickEdit(v, postInfo);
            }
        });
        viewHolder.iv_shot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The post and view are stored before the listener check, so they are recorded
                // even when no listener is set.
                mLastClickPost = postInfo;
                mLastClickShotView = viewHolder.iv_shot;


                if (mOnFuncClickListener == null) return;

                mOnFuncClickListener.onClickShotImage(viewHolder.iv_shot, postInfo);
            }

        });
        viewHolder.ll_main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both the main area and the bottom bar report through onClickBG with the shot
                // view, so the host handles them the same way.
                mLastClickPost = postInfo;
                mLastClickShotView = viewHolder.iv_shot;

                if (mOnFuncClickListener == null) return;

                mOnFuncClickListener.onClickBG(viewHolder.iv_shot, postInfo);
            }
        });

        viewHolder.rl_bottom_bar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLastClickPost = postInfo;
                mLastClickShotView = viewHolder.iv_shot;

                if (mOnFuncClickListener == null) return;

                mOnFuncClickListener.onClickBG(viewHolder.iv_shot, postInfo);
            }

        });

        viewHolder.ll_add_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnFuncClickListener == null) return;

                mOnFuncClickListener.onClickFollowingIcon(viewHolder.ll_add_button, postInfo);
            }

        });

        // Only type 2 posts show the play button; other types hide it and keep whatever click
        // listener it had before.
        if (postInfo.getAttachedObjectType() == 2) {
            viewHolder.iv_standby_play.setVisibility(View.VISIBLE);
            viewHolder.iv_standby_play.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    mLastClickPost = postInfo;
                    mLastClickShotView = viewHolder.iv_shot;

                    if (mOnFuncClickListener == null) return;

                    mOnFuncClickListener.onClickPlayIcon(viewHolder.iv_shot, postInfo);
                }
            });

        } else {

            viewHolder.iv_standby_play.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false and opens the login screen as a side effect when the signed-in user name is
     * "anonymous".
     */
    public boolean isLogin() {
        // Checks the current login info's user name against "anonymous"; that user also gets the
        // login screen opened as a side effect, so callers should call this only in response to a
        // user action.
        boolean res = true;
        UserInfo userInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();
        if (userInfo.getUsername().equals("anonymous")) {
            ActivityUtil.loginActivity(mContext);
            res = false;
        }

        return res;
    }

    /**
     * Formats a duration given in milliseconds. Hours are shown only when nonzero: 3725000 gives
     * 3725 seconds, so 1 hour, 62 % 60 = 2 minutes and 5 seconds, "01:02:05", while 95000 gives
     * "01:35".
     */
    public String generateTime(long time) {
        // Integer division drops any partial second.
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes,
                seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    @Override
    public View getItemView(View convertView, ViewGroup parent, Post data,
                            FastScrollSectionIndexer mIndexer, int position) {
        // A recycled view is reused only if its tag holds a ViewHolder; otherwise a fresh row is
        // inflated.
        ViewHolder viewHolder = null;

        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the layout root's own layout parameters are not
            // applied.
            convertView = inflater.inflate(
                    R.layout.item_post, null);
            viewHolder.iv_shot = (ImageView) convertView
                    .findViewById(R.id.iv_shot);
            viewHolder.tv_video_flag = (TextView) convertView.findViewById(R.id.tv_video_flag);
            viewHolder.iv_portrait = (ImageView) convertView
                    .findViewById(R.id.iv_portrait);
            viewHolder.rl_bottom_bar = (RelativeLayout) convertView.findViewById(R.id.rl_bottom_bar);
            viewHolder.tv_createtime = (TextView) convertView
                    .findViewById(R.id.tv_createtime);
            viewHolder.tv_desc = (TextView) convertView
                    .findViewById(R.id.tv_desc);
            viewHolder.tv_right = (TextView) convertView
                    .findViewById(R.id.tv_right);
            viewHolder.tv_share = (TextView) convertView
                    .findViewById(R.id.tv_share);
            viewHolder.tv_topright = (TextView) convertView
                    .findViewById(R.id.tv_topright);
            viewHolder.tv_left = (TextView) convertView
                    .findViewById(R.id.tv_left);
            viewHolder.tv_username = (TextView) convertView
                    .findViewById(R.id.tv_username);
            viewHolder.fl_shot_bg = (FrameLayout) convertView
                    .findViewById(R.id.fl_shot_bg);
            viewHolder.iv_edit_button = (ImageView) convertView
                    .findViewById(R.id.iv_edit_button);
            viewHolder.rl_user_bg = (RelativeLayout) convertView
                    .findViewById(R.id.rl_user_bg);
            viewHolder.iv_standby_play = (ImageView) convertView.findViewById(R.id.iv_media_play);
            viewHolder.ll_add_button = (ViewGroup) convertView.findViewById(R.id.ll_add_button);
            viewHolder.ll_main = (ViewGroup) convertView.findViewById(R.id.ll_main);
            viewHolder.iv_post_isPublish = (ImageView) convertView.findViewById(R.id.iv_ispublish);
            viewHolder.iv_level = (ImageView) convertView.findViewById(R.id.iv_level);
            viewHolder.iv_video_flag_bottom = (ImageView) convertView.findViewById(R.id.iv_video_flag_bottom);
            viewHolder.iv_video_top_flag = (ImageView) convertView.findViewById(R.id.iv_video_top_flag);
            viewHolder.fl_video_flag_bottom = (FrameLayout) convertView.findViewById(R.id.fl_video_flag_bottom);
            //added tags
            viewHolder.tag_ll = (FixLinearLayout) convertView.findViewById(R.id.tag_ll);
            //end of added tags

            convertView.setTag(viewHolder);
            // Fonts are applied only to newly inflated rows; reused rows already carry them.
            FontManager.changeFonts(convertView);

        }
        // Binding runs for both new and reused rows, so all per-post state is set in
        // initItemViewForFile.
        initItemViewForFile(convertView, viewHolder, data);

        return convertView;
    }

    /**
     * Holds the row's child views, found once per inflation, so that rebinding avoids repeated
     * findViewById lookups.
     */
    public class ViewHolder {
        public TextView tv_createtime;
        public TextView tv_desc;
        public TextView tv_right;
        public TextView tv_left;
        public TextView tv_share;
        public TextView tv_topright;
        public TextView tv_username;
        public FrameLayout fl_shot_bg;
        public FrameLayout fl_video_flag_bottom;
        public ImageView iv_standby_play;
        public ImageView iv_shot;
        public ImageView iv_portrait;
        public ImageView iv_edit_button;
        private ImageView iv_post_isPublish;
        private ImageView iv_level;
        private ImageView iv_video_flag_bottom;
        private ImageView iv_video_top_flag;
        private TextView tv_video_flag;
        private FixLinearLayout tag_ll;
        public RelativeLayout rl_user_bg;
        public RelativeLayout rl_bottom_bar;
        public ViewGroup ll_add_button;
        public ViewGroup ll_main;

    }

    /**
     * Callbacks for row interactions. Each one receives the post bound to the row when it was
     * clicked; most also receive the clicked or shot view, and onClickBottomLeftIcon receives the
     * vote-count text view.
     */
    public interface OnFuncClickListener {
        public void onClickBottomLeftIcon(TextView icon, Post postInfo);

        public void onClickBottomRightIcon(View view, Post postInfo);

        public void onClickFollowingIcon(View view, Post postInfo);

        public void onClickShotImage(View view, Post postInfo);

        public void onClickEdit(View view, Post postInfo);

        public void onClickUserInfo(Post postInfo);

        public void onClickBG(View view, Post postInfo);

        public void onClickPlayIcon(View view, Post postInfo);
    }
}
