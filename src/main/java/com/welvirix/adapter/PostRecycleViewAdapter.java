/*
 * Turns each Post into an item_post card for a RecyclerView and sends the card's clicks to one
 * OnFuncClickListener. For each item, onBindViewHolder measures the card at screen size to learn
 * the shot frame's width. It gets the frame's height from getSuitableShotHeight, loads the images
 * through the app's image loader, then sets the labels, tags and badges. Clicks on the shot, the
 * main area, the bottom bar, the play icon and the comment count first store the post and its shot
 * view, which callers read through getLastClickPost and getLastClickShotView and reset with
 * clearLastData. The like and comment clicks pass through isLogin, which opens the login screen
 * for the anonymous user.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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

public class PostRecycleViewAdapter extends BaseRecycleFunctionAdapter<Post> {

    /**
     * Made once from the constructor's context and reused for every view holder the adapter
     * creates.
     */
    final LayoutInflater inflater; // uses for inflate the layout
    private OnFuncClickListener mOnFuncClickListener;
    /**
     * Set only by click handlers, so it stays null until the user taps a card and again after
     * clearLastData.
     */
    private Post mLastClickPost = null;
    private View mLastClickShotView = null;
    private String mData;
    private boolean mIsFollowingEnable = false;
    /**
     * Taken from the app singleton at construction and read on each bind to decide whether the
     * like label starts selected.
     */
    private FeedbackDBManager mFeedbackDBManager;
    private Context mContext;

    public PostRecycleViewAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        this.mFeedbackDBManager = WelvirixApp.getInstance().getFeedbackDBManager();
    }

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
        this.mIsFollowingEnable = enable;
    }

    /**
     * A null argument is ignored, so the value already held stays in place.
     */
    public void setData(String pdata) {
        if (pdata != null)
            mData = pdata;
    }

    /**
     * viewType is not read, so every row uses the same item_post layout and the same holder class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View convertView = inflater.inflate(R.layout.item_post, null);
        return new ViewHolder(convertView);
    }

    /**
     * Looks up every child view once, when the row is created, so that binding a recycled row only
     * sets values and listeners on the stored references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_shot;
        private TextView tv_video_flag;
        public ImageView iv_portrait;
        public RelativeLayout rl_bottom_bar;
        public TextView tv_createtime;
        public TextView tv_desc;
        public TextView tv_right;
        public TextView tv_share;
        public TextView tv_topright;
        public TextView tv_left;
        public TextView tv_username;
        public FrameLayout fl_shot_bg;
        public ImageView iv_edit_button;
        public RelativeLayout rl_user_bg;
        public ImageView iv_standby_play;
        public ViewGroup ll_add_button, ll_main;
        private ImageView iv_post_isPublish;
        private ImageView iv_level;
        private ImageView iv_video_flag_bottom,iv_video_top_flag;
        public FrameLayout fl_video_flag_bottom;
        private FixLinearLayout tag_ll; //显示标签

        public ViewHolder(View convertView) {
            super(convertView);
            iv_shot = (ImageView) convertView.findViewById(R.id.iv_shot);
            tv_video_flag = (TextView) convertView.findViewById(R.id.tv_video_flag);
            iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
            rl_bottom_bar = (RelativeLayout) convertView.findViewById(R.id.rl_bottom_bar);
            tv_createtime = (TextView) convertView.findViewById(R.id.tv_createtime);
            tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            tv_right = (TextView) convertView.findViewById(R.id.tv_right);
            tv_share = (TextView) convertView.findViewById(R.id.tv_share);
            tv_topright = (TextView) convertView.findViewById(R.id.tv_topright);
            tv_left = (TextView) convertView.findViewById(R.id.tv_left);
            tv_username = (TextView) convertView.findViewById(R.id.tv_username);

            fl_shot_bg = (FrameLayout) convertView.findViewById(R.id.fl_shot_bg);
            iv_edit_button = (ImageView) convertView.findViewById(R.id.iv_edit_button);
            rl_user_bg = (RelativeLayout) convertView.findViewById(R.id.rl_user_bg);
            // This field is filled from the iv_media_play id; the play-icon logic at the end of
            // onBindViewHolder shows or hides this view.
            iv_standby_play = (ImageView) convertView.findViewById(R.id.iv_media_play);
            ll_add_button = (ViewGroup) convertView.findViewById(R.id.ll_add_button);
            ll_main = (ViewGroup) convertView.findViewById(R.id.ll_main);
            iv_post_isPublish = (ImageView) convertView.findViewById(R.id.iv_ispublish);
            iv_level = (ImageView) convertView.findViewById(R.id.iv_level);
            iv_video_flag_bottom = (ImageView) convertView.findViewById(R.id.iv_video_flag_bottom);
            iv_video_top_flag=(ImageView)convertView.findViewById(R.id.iv_video_top_flag);
            fl_video_flag_bottom = (FrameLayout) convertView.findViewById(R.id.fl_video_flag_bottom);
            tag_ll=(FixLinearLayout)convertView.findViewById(R.id.tag_ll);
            // Applied once per inflated row, so fonts are not set again when the row is recycled.
            FontManager.changeFonts(convertView);
        }
    }

    // Note !!! This sub item's size just depends on shot's size !
    public static int getSuitableShotHeight(Post postInfo, int shotwidth) {
        // A null post gives height 0, which collapses the shot frame.
        if (postInfo == null)
            return 0;
        // With shotwidth 1080 and no thumbnail found, this gives 1080 * 9 / 16 = 607 after integer
        // division.
        int shot_height = shotwidth * 9 / 16;// default 16:9 height when no thumbnail is known
        // The cache lookup uses the attached object type and reference id, both turned into
        // strings; the post's own thumbnail list is used only when the cache has no entry.
        thumbnail thumb = WelvirixApp.getInstance().getThumbcache("" + postInfo.getAttachedObjectType(), "" + postInfo.getAttachedObjectReferenceId());
        WindowManager windowManager = (WindowManager) WelvirixApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        int screen_hight = windowManager.getDefaultDisplay().getHeight();
        if (thumb == null) {
            PostExtraData extraData = postInfo.getExtraData();
            if (extraData.getThumbnailList() != null)
                thumb = extraData.getBiggestThumbnail();
        }
        // The thumbnail width must be nonzero, because a width of 0 throws ArithmeticException in
        // the integer divisions below.
        if (thumb != null) {
            // For type 6 the height keeps the thumbnail's aspect ratio. It is capped at the screen
            // height, and the cap is tested on the raw thumbnail height, not the scaled one. With
            // a 720x1280 thumbnail, shotwidth 1080 and a 1920 screen, 1280 ≤ 1920 gives 1280 *
            // 1080 / 720 = 1920.
            if (postInfo.getAttachedObjectType() == 6) {
                if (thumb.getHeight() <= screen_hight) {
                    shot_height = thumb.getHeight() * shotwidth / thumb.getWidth();
                } else {
                    shot_height = screen_hight;
                }
            } else {
                // For other types a portrait thumbnail gives a square frame, and a landscape one
                // keeps its ratio. So a 720x1280 thumbnail gives 1080, and a 640x360 one gives 360
                // * 1080 / 640 = 607.
                if (thumb.getHeight() > thumb.getWidth()) {
                    shot_height = shotwidth;
                } else {
                    shot_height = thumb.getHeight() * shotwidth / thumb.getWidth();
                }
            }

        }
        return shot_height;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final Post postInfo, final int position) {
        // The base class passes a plain RecyclerView.ViewHolder, but onCreateViewHolder only ever
        // creates this adapter's ViewHolder, so the cast holds.
        final PostRecycleViewAdapter.ViewHolder holder = (PostRecycleViewAdapter.ViewHolder) viewHolder;
        //------------------for protrait icon------
        String iv_portrait_resouece_url = postInfo.getWriterAvatarPicUrl();
        WelvirixApp
                .getInstance()
                .getImageLoader()
                .bind(null, holder.iv_portrait, iv_portrait_resouece_url,
                        R.drawable.p_user_default_portrait, -1, -1, -1, null,
                        false, true);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // 屏幕宽度
        int width = wm.getDefaultDisplay().getWidth();
        // 屏幕高度
        int height = wm.getDefaultDisplay().getHeight();
        // The row is measured here with exact screen dimensions because binding happens before
        // layout. Without it, getMeasuredWidth on the shot frame could be 0, and the height
        // computed from it would then be 0 as well.
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        int shotwidth = holder.fl_shot_bg.getMeasuredWidth();
        // The frame height comes straight from the measured width, so the card's size depends only
        // on the shot, as the note above the size method says.
        holder.fl_shot_bg.getLayoutParams().height = PostRecycleViewAdapter.getSuitableShotHeight(postInfo, shotwidth);
        // For type 100 the channel snapshot URL is used when the post has no cover image or the
        // cover image's height is 0.
        if (postInfo.getAttachedObjectType() == 100) {
            InnerChannel channel = postInfo.getChannel();
            CoverImage coverImage = postInfo.getCoverImage();
            if (coverImage != null && coverImage.getHeight() != 0) {
                String iv_shot_resource_url = postInfo.getCoverImageUrl();
                WelvirixApp
                        .getInstance()
                        .getImageLoader()
                        .bind(null, holder.iv_shot, iv_shot_resource_url,
                                R.drawable.shape_rect_trans0, -1, -1, 0,
                                iv_shot_resource_url, false, true);
            } else {
                WelvirixApp
                        .getInstance()
                        .getImageLoader()
                        .bind(null, holder.iv_shot,
                                channel.getSnapshot(),
                                R.drawable.shape_rect_trans0, -1, -1, 0,
                                channel.getSnapshot(), false, true);
            }
        } else {
            // The image is cleared first so that a recycled row does not keep showing the previous
            // post's picture while the new one loads.
            holder.iv_shot.setImageDrawable(null);
            postInfo.getExtraData();
            CoverImage coverImage = postInfo.getCoverImage();
            if (coverImage != null && coverImage.getHeight() != 0) {
                String iv_shot_resource_url = postInfo.getCoverImageUrl();
                WelvirixApp
                        .getInstance()
                        .getImageLoader()
                        .bind(null, holder.iv_shot, iv_shot_resource_url,
                                R.drawable.shape_rect_trans0, -1, -1, 0,
                                iv_shot_resource_url, false, true);
            } else {
                //默认底图
                holder.iv_shot.setImageResource(R.drawable.shape_rect_trans0);
            }
        }
        // Both live/replay flags are hidden on every bind, and only the type-100 branch below
        // shows them again. Without this reset, a recycled row could keep a flag from an earlier
        // channel post.
        holder.fl_video_flag_bottom.setVisibility(View.GONE);
        holder.iv_video_top_flag.setVisibility(View.GONE);

        //------------------for user-level------
        ViewUtil.initUserRank(holder.iv_level, postInfo.getWriterVip(), postInfo
                .getWriterKol(), postInfo.getWriterRank());
        //add button
        if (mIsFollowingEnable) {
            UserInfo userInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();
            // Every branch here ends with the add button hidden, whatever the following flag or
            // the friend check says.
            if (postInfo.isWriterMyFriend() || userInfo.getUserId() == postInfo.getWriterId()) {
                holder.ll_add_button.setVisibility(View.GONE);
            } else
                holder.ll_add_button.setVisibility(View.GONE);
        } else
            holder.ll_add_button.setVisibility(View.GONE);

        //------------------for username
        holder.tv_username.setText(postInfo.getWriterUsername());
        //------------------for title desc
        if (StringUtil.isNon(postInfo.getContent())) {
            holder.tv_desc.setVisibility(View.GONE);
        } else {
            holder.tv_desc.setVisibility(View.VISIBLE);
            // The content gets two leading spaces. Null or empty content, as judged by
            // StringUtil.isNon, hides the description view instead.
            holder.tv_desc.setText("  " + postInfo.getContent());
        }
        //------------------event tag
        if (6 == postInfo.getAttachedObjectType()) {
            holder.tv_topright.setText("");
            holder.tv_topright.setVisibility(View.GONE);
        } else if (2 == postInfo.getAttachedObjectType()) {
            holder.tv_topright.setText("");
            holder.tv_topright.setVisibility(View.VISIBLE);
            // The media duration is multiplied by 1000 here because generateTime expects
            // milliseconds. A 125-second clip shows as "02:05".
            holder.tv_topright.setText(generateTime(postInfo.getExtraData().getMediaDuration() * 1000));
        } else if (100 == postInfo.getAttachedObjectType()) {
            // A channel with no stream id shows the replay flags when it has shifts and no flag
            // when it has none; a channel with a stream id shows the live flags.
            if (postInfo.getChannel().getStream_id() == null) {
                List<Shift> shifts = postInfo.getChannel().getShifts();
                if (shifts == null || shifts.size() == 0) {
                    holder.tv_topright.setText("");
                    holder.tv_topright.setBackgroundResource(R.color.trans0);
                } else {
                    holder.tv_topright.setText("");
                    holder.tv_video_flag.setText(mContext.getString(R.string.replay));
                    holder.iv_video_top_flag.setVisibility(View.VISIBLE);
                    holder.fl_video_flag_bottom.setVisibility(View.VISIBLE);
                    holder.iv_video_flag_bottom.setVisibility(View.VISIBLE);
                    holder.iv_video_flag_bottom.setImageResource(R.drawable.p_replay_bottom);
                    holder.iv_video_top_flag.setImageResource(R.drawable.p_replay_top);
                }
            } else {
                holder.tv_video_flag.setText(mContext.getString(R.string.live));
                holder.tv_topright.setText("");
                holder.iv_video_top_flag.setVisibility(View.VISIBLE);
                holder.fl_video_flag_bottom.setVisibility(View.VISIBLE);
                holder.iv_video_flag_bottom.setVisibility(View.VISIBLE);
                holder.iv_video_flag_bottom.setImageResource(R.drawable.p_live_bottom);
                holder.iv_video_top_flag.setImageResource(R.drawable.p_live_top);
            }
        }
        //---------------for is publish-----------------
        if (postInfo.getStatus() == 1) {
            holder.iv_post_isPublish.setVisibility(View.GONE);
        } else
            holder.iv_post_isPublish.setVisibility(View.VISIBLE);
        //for tags
        if (postInfo.getCategories().size() != 0) {
            holder.tag_ll.setVisibility(View.VISIBLE);
            // Old tag views are removed first because the holder is reused; otherwise each bind
            // would add more tags after the previous post's tags.
            holder.tag_ll.removeAllViews();
            for (int i = 0; i < postInfo.getCategories().size(); i++) {
                final int id = postInfo.getCategories().get(i).getId();
                final TextView tv = new TextView(mContext);
                LinearLayout.LayoutParams lp = new
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The margins here and the padding below are raw pixel values, not dp, so tags
                // look smaller on denser screens.
                lp.setMargins(15, 15, 15, 15);
                tv.setLayoutParams(lp);
                tv.setPadding(20, 10 , 20, 10);
                tv.setBackgroundResource(R.drawable.tag_bt_selector);
                tv.setTextColor(mContext.getResources().getColorStateList(R.color.tag_text_selector));
                // Each tag TextView carries a map with the category id and the name shown in the
                // current language, so later code can read both from the view itself.
                final Map<String, Object> map = new HashMap<>();
                map.put("id", id);
                // The Chinese name is used when the app reports a Chinese environment, and the
                // English name otherwise.
                if (WelvirixApp.isInChinesEnvir()) {
                    tv.setText(postInfo.getCategories().get(i).getI18nName().getCH());
                    map.put("tagName", postInfo.getCategories().get(i).getI18nName().getCH());
                } else {
                    tv.setText(postInfo.getCategories().get(i).getI18nName().getEN());
                    map.put("tagName", postInfo.getCategories().get(i).getI18nName().getEN());
                }
                tv.setTag(map);//set tag
                holder.tag_ll.addView(tv);//add view
                holder.tag_ll.setTag(tv);//set tag
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        } else {
            holder.tag_ll.setVisibility(View.GONE);
        }

        //------------------for comment count
        holder.tv_right.setText("" + postInfo.getCommentCount());
        //------------------for createtime show
        holder.tv_createtime.setText(StringUtil2.getPreTimeStr(mContext, postInfo.getStrCreateTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())));

        //-------------------for like count show
        holder.tv_left.setText("" + postInfo.getPositiveVotes());
        // The like label starts selected only if the feedback database holds a record for this
        // post id. It is set in both branches so that a recycled row does not keep the previous
        // post's state.
        if (mFeedbackDBManager.getFeedbackData(postInfo.getId()) != null) {
            holder.tv_left.setSelected(true);
        } else
            holder.tv_left.setSelected(false);
        // Likes need a logged-in user; an anonymous user is sent to login and the listener is not
        // called.
        holder.tv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    if (mOnFuncClickListener != null)
                        mOnFuncClickListener.onClickBottomLeftIcon(holder.tv_left, postInfo);
                }
            }
        });
        holder.tv_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFuncClickListener != null)
                    mOnFuncClickListener.onClickUserInfo(postInfo);
            }
        });

        holder.tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    // The last-clicked post and view are stored only after the login check passes.
                    mLastClickPost = postInfo;
                    mLastClickShotView = holder.iv_shot;
                    if (mOnFuncClickListener != null)
                        mOnFuncClickListener.onClickBottomRightIcon(holder.iv_shot, postInfo);
                }
            }
        });

        holder.iv_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFuncClickListener != null)
                    mOnFuncClickListener.onClickUserInfo(postInfo);
            }
        });

        holder.iv_edit_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnFuncClickListener != null)
                    mOnFuncClickListener.onClickEdit(v, postInfo);
            }
        });
        // The share label sends the same onClickEdit callback as the edit button; the view passed
        // in tells the listener which of the two was tapped.
        holder.tv_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnFuncClickListener != null)
                    mOnFuncClickListener.onClickEdit(v, postInfo);
            }
        });

        // The shot, the main area, the bottom bar and the play icon all store the clicked post and
        // its shot view before calling the listener. The stored view is always iv_shot, even when
        // another part of the card was tapped.
        holder.iv_shot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLastClickPost = postInfo;
                mLastClickShotView = holder.iv_shot;
                if (mOnFuncClickListener != null)
                    mOnFuncClickListener.onClickShotImage(holder.iv_shot,
                            postInfo);
            }
        });
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLastClickPost = postInfo;
                mLastClickShotView = holder.iv_shot;
                if (mOnFuncClickListener != null)
                    mOnFuncClickListener.onClickBG(holder.iv_shot,
                            postInfo);
            }
        });
        holder.rl_bottom_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLastClickPost = postInfo;
                mLastClickShotView = holder.iv_shot;
                if (mOnFuncClickListener != null)
                    mOnFuncClickListener.onClickBG(holder.iv_shot,
                            postInfo);
            }
        });
        holder.ll_add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFuncClickListener != null)
                    mOnFuncClickListener.onClickFollowingIcon(holder.ll_add_button,
                            postInfo);
            }
        });
        // Only type 2 shows the play overlay and gets a play listener. For other types the icon is
        // hidden, but a listener set by an earlier bind stays attached.
        if (postInfo.getAttachedObjectType() == 2) {
            holder.iv_standby_play.setVisibility(View.VISIBLE);
            holder.iv_standby_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLastClickPost = postInfo;
                    mLastClickShotView = holder.iv_shot;
                    if (mOnFuncClickListener != null)
                        mOnFuncClickListener.onClickPlayIcon(holder.iv_shot, postInfo);
                }
            });
        } else
            holder.iv_standby_play.setVisibility(View.GONE);
    }

    /**
     * Only one listener is held at a time; a later call replaces the earlier one, and null turns
     * off every callback.
     */
    public void setOnFuncClickListener(OnFuncClickListener ls) {
        this.mOnFuncClickListener = ls;
    }

    /**
     * Only the username "anonymous" counts as logged out. In that case this method opens the login
     * activity as a side effect before returning false, so calling it can start a screen.
     */
    public boolean isLogin() {
        if (!WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername().equals("anonymous")) {
            return true;
        } else {
            ActivityUtil.loginActivity(mContext);
            return false;
        }
    }

    public String generateTime(long time) {
        // The input is in milliseconds and is truncated to whole seconds. For example, 3725000 ms
        // gives 3725 s, which is 1 h, 2 min and 5 s, so the result is "01:02:05".
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Hours appear only when they are nonzero, so 125000 ms gives "02:05". Hours are not
        // wrapped at 24 and can have more than two digits.
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes,
                seconds) : String
                .format("%02d:%02d", minutes, seconds);
    }

    // define the custom click listener
    public interface OnFuncClickListener {
        void onClickFollowingIcon(View view, Post post);

        void onClickBottomLeftIcon(TextView view, Post post);

        void onClickBottomRightIcon(View view, Post post);

        void onClickShotImage(View view, Post post);

        void onClickUserInfo(Post post);

        void onClickEdit(View view, Post post);

        void onClickBG(View view, Post post);

        void onClickPlayIcon(View view, Post post);
    }
}
