/*
 * Base screen for one post, with a player area above the post's comment list, optionally tied to a
 * cloud camera's live broadcast. onCreate reads the post, the camera and the "bt" flag from the
 * launching intent and inflates the layout. initView then wires the comment fragment, the danmu
 * input and the broadcast controls. Subclasses place their player view with addMainContentView,
 * and mCurVideoPlayer is the player that the comment callbacks drive. Comments typed in the bottom
 * bar go to the net disk controller stamped with the played time. Incoming comments pass through
 * msgReceivHandle and become rows in the message queue view. Broadcast state sits in mCamStatus,
 * which only setCamStatus writes, and that method also sets the activity result.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.Fragment.FragmentPostComment;
import com.welvirix.adapter.FlyPlayerAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.bar.VideoPlayerBaseBar;
import com.welvirix.define.Intents;
import com.welvirix.listener.VedioMenuSelectListener;
import com.welvirix.uihelper.DefaultListAsyncHelper;
import com.welvirix.uihelper.ListAsyncHelper;
import com.welvirix.uihelper.MessagQuenView;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.PullToFlyFrameLayout;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.PostComment;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * Abstract, so only subclasses are launched. mCurVideoPlayer is never assigned in this class, so
 * it stays null unless a subclass sets it. While it is null, onConfigurationChanged and most
 * comment callbacks skip the player.
 */
public abstract  class PlaybackPostBaseActivity extends WelvirixOnlineBaseActivity implements VideoPlayerBaseBar.getNewDanmuListener {
    private static final String TAG = "PlaybackPostBaseActivity2";

    /**
     * Broadcast states stored in mCamStatus. NONE means no camera came with the intent. IDLE means
     * the camera has no current channel data. BROADCASTING means it has channel data.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_BROADCASTING = 1;
    public static final int STATUS_IDLE = 2;


    /**
     * mCurPost and mCurCam are filled from the intent extras "postobject" and "cloudcamobject" in
     * onCreate, and stay null when an extra is absent.
     */
    protected FlyPlayerAdapter mCurVideoPlayer = null;
    protected Post mCurPost = null;
    protected CloudCamListItem mCurCam = null;

    private PullToFlyFrameLayout fl_main;
    private TitleBar mTitleBar;
    private int mCamStatus = STATUS_NONE;
    /**
     * True when the activity is launched with the boolean extra "bt". Then pausing disables
     * Bluetooth and starts MainActivity, and the title back button opens MainActivity instead of
     * going back.
     */
    private boolean isBTPost;
    private RelativeLayout rl_title_container;
    private EditText mEdMsg;
    private TextInputLayout mEdMsg_danmu;
    private MessagQuenView msgweQueeView;
    private ViewGroup ll_bottom;
    private FragmentPostComment mFragmentPostComment;

    /**
     * Same object as this, set first thing in onCreate; the callbacks and the handler use it
     * wherever an Activity is needed.
     */
    private Activity mContext;

    private ViewGroup rl_player_container;
    private ViewGroup rl_comment_container;
    private ViewGroup rl_broasting;
    private TextView tv_connect_channel;
    private ImageView iv_broasting_icon;
    /**
     * Last orientation requested through manualSwitchOrientaion.
     */
    private int mManualScreenOri;

    /**
     * Video menu actions for unfollow, report and delete, each acting on mCurPost.
     */
    VedioMenuSelectListener onVedioMenuSelect = new VedioMenuSelectListener() {

        @Override
        public void onUnfollowClick() {
            // Unfollows through the comment fragment, then announces the change as
            // "action_modify_post" with the writer id and EXTRA_IS_FOLLOW false, for any receiver
            // of that action.
            mFragmentPostComment.unfollow(null);
            Intent i = new Intent();
            i.setAction("action_modify_post");
            i.putExtra("userId", mCurPost.getWriterId());
            i.putExtra("EXTRA_IS_FOLLOW", false);
            sendBroadcast(i);

        }

        @Override
        public void onReportClick() {
            // The title bar's progress bar shows from begin to done whatever status code comes
            // back.
            new PostEdition().complain(getActivity(), mCurPost, new PostEdition.OnEditionDoneListener() {
                @Override
                public void onEditionBegin() {
                    mTitleBar.showProgressBar();
                }

                @Override
                public void onEditionDone(int statusCode) {
                    mTitleBar.hideProgressBar();
                }
            });
        }

        @Override
        public void onDeleteClick() {
            new PostEdition().removeMyPost(getActivity(), mCurPost, new PostEdition.OnEditionDoneListener() {
                @Override
                public void onEditionBegin() {
                    showLoadingDialog(R.string.deleting_camera);
                }

                @Override
                public void onEditionDone(int statusCode) {
                    hideLoadingDialog();
                    // Only status 1 counts as success. The post id is broadcast as
                    // "action_delete_post" and the screen closes. On any other code the dialog is
                    // just dismissed and the screen stays open.
                    if (statusCode == 1) {
                        Intent i = new Intent();
                        i.setAction("action_delete_post");
                        i.putExtra("EXTRA_POST_ID", mCurPost.getId());
                        sendBroadcast(i);
                        finish();
                    }
                }
            });
        }
    };

    private TextView textView_test;
    private Button bt_danmu;
    /**
     * App-wide controller fetched in onCreate; refreshCommend posts comments through it.
     */
    private NetDiskController mNetdiskCtrl;
    private int activity_result;
    /**
     * Fetched in onCreate from the app; the handler uses it to bind avatar images.
     */
    com.midenor.imageloader.ImageLoader imageLoader;

    /**
     * Option 0 is the only option handled; other option values do nothing. Both branches of option
     * 0 apply the same slide-out transition.
     */
    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View v, int titleOPtion) {
            switch (titleOPtion) {
                case 0:
                    // A post opened with the "bt" flag starts MainActivity rather than popping the
                    // back stack.
                    if (isBTPost) {
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                    } else {
                        onBackPressed();
                    }
                    overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPause(){
        super.onPause();
        mFragmentPostComment.onPause();
        if(isBTPost){
            turnOffBluetooth();
            Intent intent =new Intent(getActivity(),MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
        }
    }
    /**
     * Returns false when the device has no Bluetooth adapter. Otherwise it returns
     * BluetoothAdapter.disable(), which only reports whether shutdown was started, not whether it
     * finished.
     */
    public static boolean turnOffBluetooth() {
        boolean isTurnOffBT = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            isTurnOffBT = adapter.disable();
        }
        return isTurnOffBT;
    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }
    /**
     * Each call builds a new helper with the AsyncHelper_tips2 message; nothing is cached between
     * calls.
     */
    protected ListAsyncHelper getAsyncHelper(){
        return new DefaultListAsyncHelper(this, R.string.AsyncHelper_tips2);
    }
    /**
     * Only the comment fragment receives the new post; mCurPost itself is not replaced here.
     */
    protected void updatePostInfo(Post post) {
        mFragmentPostComment.setCurPost(post);
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Both extras are optional. A missing camera keeps the broadcast bar hidden.
        Serializable postdata = getIntent().getSerializableExtra("postobject");
        Serializable data = getIntent().getSerializableExtra("cloudcamobject");
        if (data != null) {
            mCurCam = (CloudCamListItem) data;
        }
        if (postdata != null) {
            mCurPost = (Post) postdata;
        }

        isBTPost = getIntent().getBooleanExtra("bt", false);
        // Kept in mContentView because initView looks up every child view from this root.
        mContentView = LayoutInflater.from(this).inflate(
                R.layout.activity_playback_post2, null);
        mNetdiskCtrl = WelvirixApp.getInstance().getNetdiskController();
        imageLoader=WelvirixApp.getInstance().getImageLoader();

        setContentView(mContentView);
        initView(mContentView);
        // Same choice as at the end of initView. No camera gives NONE, a camera without current
        // channel data gives IDLE, and otherwise the result is BROADCASTING.
        if (mCurCam == null) {
            setCamStatus(STATUS_NONE);
        } else {
            if (mCurCam.getCurrent_channel_data() == null) {
                setCamStatus(STATUS_IDLE);
            } else {
                setCamStatus(STATUS_BROADCASTING);
            }
        }
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.black_trans80));
        }
        // Bridges the comment fragment to the player. Typed comments become on-screen danmu, the
        // danmu switch and new comment ids are forwarded, and a follow change hands the updated
        // post to the player.
        mFragmentPostComment.setLisenter(new FragmentPostComment.onAddCommentListener() {

            @Override
            public void onAddComment(String content) {
                if (mCurVideoPlayer != null) {
                    mCurVideoPlayer.addDanmuComment(content);
                }
            }

            @Override
            public void onDanmuSwicher(boolean open) {
                if (mCurVideoPlayer != null) {
                    mCurVideoPlayer.danmuSwitcher(open);
                }
            }

            @Override
            public void onAddCommentSuccess(long commentId) {
                if (mCurVideoPlayer != null) {
                    mCurVideoPlayer.onCommentSuccess(commentId);
                }
            }

            @Override
            public void onAddFollow(Post curPost) {
                mCurVideoPlayer.updatePost(curPost);
            }
        });
    }

    private View mContentView;

    /**
     * Needs rl_title_container, which initView assigns, so it must run after initView; clicks on
     * the bar go to runner.
     */
    public void initTitleBar() {
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.setTitle(R.string.tab_bar_camera, false);
        mTitleBar.setRightImageRes(R.drawable.p_menu);
        mTitleBar.attachTitleBar(rl_title_container);
        mTitleBar.setTitleBarRunner(runner);
    }

    /**
     * Reapplied on every focus gain, because system UI flags set earlier can be cleared by the
     * system while the window is unfocused.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mCurVideoPlayer != null) {
            // Landscape: the player fills the parent, the title and comment areas are hidden, and
            // the bottom input bar and the message queue show.
            if (getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                // System UI flags set on any attached view apply to the whole window, so the danmu
                // button serves as the carrier.
                bt_danmu.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                ViewGroup.LayoutParams cont = rl_player_container.getLayoutParams();
                cont.height = ViewGroup.LayoutParams.MATCH_PARENT;
                rl_player_container.setLayoutParams(cont);
                rl_title_container.setVisibility(View.GONE);
                rl_comment_container.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
                msgweQueeView.setVisibility(View.VISIBLE);
            } else {
                // Portrait brings back a 16:9 player. A 1080-pixel-wide display gives 1080 * 9 /
                // 16 = 607 in integer division.
                int width = getWindowManager().getDefaultDisplay().getWidth();
                int height = (width * 9) / 16;
                ViewGroup.LayoutParams cont = rl_player_container.getLayoutParams();
                cont.height = height;
                rl_player_container.setLayoutParams(cont);
                rl_title_container.setVisibility(View.VISIBLE);
                rl_comment_container.setVisibility(View.VISIBLE);
                // In portrait the bottom input bar and the message queue are hidden.
                ll_bottom.setVisibility(View.GONE);
                msgweQueeView.setVisibility(View.GONE);
            }
            // The player is notified only after its container height and the surrounding
            // visibilities have changed.
            mCurVideoPlayer.onConfigureChange();
        }
    }

    /**
     * Full width including system decorations. It uses getRealMetrics from API 17 and the hidden
     * getRawWidth on API 14 to 16, and returns 0 below API 14.
     */
    public static int getRealWidth(Context context) {
        int realWidth = 0;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);


        Display display = windowManager.getDefaultDisplay();

        if (Build.VERSION.SDK_INT >= 17) {

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            display.getRealMetrics(realDisplayMetrics);
            realWidth = realDisplayMetrics.widthPixels;

        } else if (Build.VERSION.SDK_INT >= 14) {
            // getRawWidth is hidden on these API levels, so call it reflectively
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                realWidth = (Integer) mGetRawW.invoke(display);
            } catch (Exception e) {

                // If reflection fails, it falls back to the app-usable width, which can be smaller
                // than the real width.
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                realWidth = metrics.widthPixels;
            }
        }

        return realWidth;
    }

    /**
     * Same version ladder as getRealWidth but for height, and it also returns 0 below API 14.
     */
    public static int getRealHeight(Context context) {
        int realHeight = 0;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();

        if (Build.VERSION.SDK_INT >= 17) {

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            display.getRealMetrics(realDisplayMetrics);
            realHeight = realDisplayMetrics.heightPixels;

        } else if (Build.VERSION.SDK_INT >= 14) {
            // Any reflection failure, including an absent method, falls back to getMetrics, whose
            // height excludes areas such as the navigation bar.
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                realHeight = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                realHeight = metrics.heightPixels;
            }
        }

        return realHeight;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment resumes after the activity, mirroring the order in onPause.
        mFragmentPostComment.onResume();
    }

    /**
     * Index 0 puts the view behind every child already in the player container.
     */
    protected void addMainContentView(View view) {

        rl_player_container.addView(view, 0);
    }

    private void initView(View contentView) {
        // The fragment is created here and its view is attached to rl_comment_container below.
        // onPause, onResume and all comment paths use it, so they require initView to have run
        // first.
        mFragmentPostComment = new FragmentPostComment(this);
        fl_main = (PullToFlyFrameLayout) contentView
                .findViewById(R.id.fl_main);
        rl_player_container = (ViewGroup) contentView
                .findViewById(R.id.rl_player_container);
        rl_comment_container = (ViewGroup) contentView
                .findViewById(R.id.rl_comment_container);
        rl_title_container=(RelativeLayout)contentView
                .findViewById(R.id.rl_title_container);
        rl_broasting = (ViewGroup) contentView.findViewById(R.id.rl_broasting);
        tv_connect_channel = (TextView) contentView
                .findViewById(R.id.tv_connect_channel);
        iv_broasting_icon = (ImageView) contentView.findViewById(R.id.iv_broasting_icon);
        msgweQueeView=(MessagQuenView)contentView.findViewById(R.id.message_quenview);
        ll_bottom=(ViewGroup)contentView.findViewById(R.id.bottom);
        bt_danmu=(Button)contentView.findViewById(R.id.btn_sendmsg);
        // The send button submits whatever the text field inside txtLayout holds, through
        // sendMessages.
        bt_danmu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessages();
            }
        });


        mEdMsg_danmu=(TextInputLayout)contentView.findViewById(R.id.txtLayout);

        // video posts get a 16:9 player area
        if (mCurPost != null && (mCurPost.getAttachedObjectType() == 2 || mCurPost.getAttachedObjectType() == 100)) {
            // The height comes from the display width at creation; for example, 720 pixels wide
            // gives 720 * 9 / 16 = 405. Other attached types keep the layout's own height.
            int width = getWindowManager().getDefaultDisplay().getWidth();
            int height = (width * 9) / 16;
            ViewGroup.LayoutParams cont = rl_player_container.getLayoutParams();
            cont.height = height;
            rl_player_container.setLayoutParams(cont);
        }
        // The fragment view fills the comment container in both directions.
        rl_comment_container.addView(mFragmentPostComment.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mCurCam == null) {
            setCamStatus(STATUS_NONE);
        } else {
            if (mCurCam.getCurrent_channel_data() != null) {
                setCamStatus(STATUS_BROADCASTING);
            } else {
                setCamStatus(STATUS_IDLE);
            }
        }
        mFragmentPostComment.setCurPost(mCurPost);
        // Tapping the connect text starts a broadcast; tapping the pulsing icon stops it.
        tv_connect_channel.setOnClickListener(clickConnectChannelLs);
        iv_broasting_icon.setOnClickListener(clickDisconnectChannelLs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Broadcasts the post as it stands on leaving, including any comment count raised by
        // refreshCommend. It uses the same action as unfollow but carries the whole post under
        // "postobject".
        Intent i = new Intent();
        i.setAction("action_modify_post");
        i.putExtra("postobject", mCurPost);
        sendBroadcast(i);
    }

    /**
     * Each state except NONE also sets the activity result, so the caller learns the last camera
     * state; IDLE also returns the camera object under "cloudcamobject".
     */
    protected void setCamStatus(int status) {
        mCamStatus = status;
        switch (status) {
            case STATUS_NONE:
                // NONE leaves the result untouched. It stops any running pulse before hiding the
                // bar.
                iv_broasting_icon.clearAnimation();
                rl_broasting.setVisibility(View.GONE);
            break;
            case STATUS_BROADCASTING:
                setResult(Intents.RESULT_BROADCASTING);
                rl_broasting.setVisibility(View.VISIBLE);
                iv_broasting_icon.setVisibility(View.VISIBLE);
                tv_connect_channel.setVisibility(View.GONE);
                AnimationSet broadcastAnim = (AnimationSet) AnimationUtils
                        .loadAnimation(this, R.anim.an_broadcasting);
                // Clears any earlier animation so the pulse restarts from its beginning.
                iv_broasting_icon.clearAnimation();
                iv_broasting_icon.startAnimation(broadcastAnim);

                break;
            case STATUS_IDLE:
                Intent intent = new Intent();
                intent.putExtra("cloudcamobject",mCurCam);
                setResult(Intents.RESULT_IDLE,intent);
                iv_broasting_icon.clearAnimation();
                rl_broasting.setVisibility(View.VISIBLE);
                iv_broasting_icon.setVisibility(View.GONE);
                tv_connect_channel.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    private void manualSwitchOrientaion(int ori) {
        // The value is stored before the request. Any exception from setRequestedOrientation is
        // swallowed, so a refused request leaves the orientation unchanged without notice.
        mManualScreenOri = ori;
        try {
            mContext.setRequestedOrientation(mManualScreenOri);
        } catch (Exception e) {
        }
    }

    // Landscape when the screen is wider than tall, otherwise portrait
    private int getCurOrientation() {
        Display mDisplay = mContext.getWindow().getWindowManager()
                .getDefaultDisplay();
        // A square display counts as portrait.
        int h = mDisplay.getHeight();
        int w = mDisplay.getWidth();
        if (h < w) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }
    /**
     * Shows the text as danmu on the player only. Unlike refreshCommend, nothing is sent to the
     * server.
     */
    public void sendComment(String content) {
        mCurVideoPlayer.addDanmuComment(content);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            // Back in landscape only asks for portrait; it leaves the screen only when already in
            // portrait. The key is consumed either way.
            case KeyEvent.KEYCODE_BACK:
                if (getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    manualSwitchOrientaion(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    onBackPressed();
                }
                break;
            default:
                // Every other key keeps the default handling and its return value.
                result = super.onKeyUp(keyCode, event);
                break;
        }
        return result;
    }
    private  void  sendMessages(){
        // Hides the navigation bar again, then submits the field's current text. An empty field is
        // submitted as well.
        mEdMsg_danmu.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        refreshCommend(mEdMsg_danmu.getEditText().getText().toString());
    }


    public void refreshCommend(String content) {
        // Posts the content as a comment on mCurPost with an empty second argument. The player's
        // played time is cast to int so the comment is tied to that moment.
        mNetdiskCtrl.createPostComment(mCurPost.getId(), "", content,(int)VideoPlayerBar.getPlayedTime(), new NetDiskController.OnCommentListener() {
            @Override
            public void onCommentSuccess(int statusCode, long commentId) {
                // On status 1 the local comment count rises by one, the fragment's list refreshes
                // and the input clears. On any other code the cloud error dialog shows and the
                // typed text is kept.
                if (statusCode == 1) {
                    mCurPost.setCommentCount(mCurPost.getCommentCount() + 1);
                    mFragmentPostComment.refreshCommendListener();
                    mEdMsg_danmu.getEditText().setText("");
                } else {
                    AlertDialogHelper.showCloudError(mContext,statusCode);
                }
            }
        });
    }

    /**
     * Entry for a comment that arrives while playing; it is queued for display as a row.
     */
    protected void getNewdanmu(PostComment postComment) {
        sendDanmu(postComment);
    }

    private void sendDanmu(PostComment content) {
        // Posting through msgReceivHandle moves the row building onto the handler's thread. "what"
        // 1 with arg1 4 selects the PostComment branch. The fragment refresh below runs at once,
        // before the row is drawn.
        Message msgMsg = msgReceivHandle.obtainMessage();
        msgMsg.what = 1;
        msgMsg.arg1 = 4;
        msgMsg.obj = content;
        msgReceivHandle.sendMessage(msgMsg);
        mFragmentPostComment.refreshCommendListener();
    }

    private View.OnClickListener clickDisconnectChannelLs = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // The icon stays disabled until the cloud answers, which blocks repeat taps. Status 1
            // moves to IDLE; any other code shows the error and keeps the current state.
            v.setEnabled(false);
            mCloud.disconnectChannel(mCurCam.getCamera_id(), new CloudController.OnCommonResListener() {

                @Override
                public void onCommonRes(int statusCode) {
                    v.setEnabled(true);
                    if (statusCode == 1) {
                        setCamStatus(STATUS_IDLE);
                    } else {
                        AlertDialogHelper.showCloudError(getActivity(), statusCode);

                    }
                }
            });
        }
    };

    private View.OnClickListener clickConnectChannelLs = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Connects the camera to the channel that the post's attached object refers to, with 1
            // as the third argument. The text stays disabled until the reply, and only status 1
            // moves to BROADCASTING.
            v.setEnabled(false);
            mCloud.connectChannel(mCurCam.getCamera_id(),
                    mCurPost.getAttachedObjectReferenceId(), 1,
                    new CloudController.OnCommonResListener() {

                @Override
                public void onCommonRes(int statusCode) {
                    v.setEnabled(true);
                    if (statusCode == 1) {
                        setCamStatus(STATUS_BROADCASTING);
                    } else {
                        AlertDialogHelper.showCloudError(getActivity(), statusCode);
                    }
                }
            });
        }
    };

    private void hideNavigationBar() {
        // XOR toggles rather than sets. A flag that is already on gets cleared, and calling this
        // twice restores the original flags.
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    // what 1 carries an incoming message; arg1 tells its kind (3: text danmu, 4: post comment)
    private final Handler msgReceivHandle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                View view = null;
                if (msg.arg1 == 1) {
                } else if (msg.arg1 == 2) {
                    String msgsession = (String) msg.obj;
                } else if (msg.arg1 == 3) {
                    // Text danmu carry only their text, so the row shows the post writer's avatar
                    // and name.
                    view = getLayoutInflater().inflate(R.layout.live_im_rceive_msg_view, null);
                    ImageView imageView = (ImageView) view.findViewById(R.id.danmu_iv);
                    imageLoader.bind(null, imageView, mCurPost.getWriterAvatarPicUrl(),
                            R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);
                    TextView danmu_tv = (TextView) view.findViewById(R.id.live_user_name);
                    danmu_tv.setText(mCurPost.getWriterName());
                    TextView live_user_msg_txt = (TextView) view.findViewById(R.id.live_user_msg_txt);
                    live_user_msg_txt.setText((String) msg.obj);
                    view.findViewById(R.id.live_message_container).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(getActivity(), "点击头像", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (msg.arg1 == 4) {
                    // Comment rows show the comment writer's avatar, name and content. Tapping the
                    // row opens that writer's posts.
                    view = getLayoutInflater().inflate(R.layout.live_im_rceive_msg_view, null);
                    PostComment mPostComment = (PostComment) msg.obj;
                    ImageView imageView = (ImageView) view.findViewById(R.id.danmu_iv);
                    imageLoader.bind(null, imageView, mPostComment.getWriterAvatarPicUrl(),
                            R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);
                    TextView danmu_tv = (TextView) view.findViewById(R.id.live_user_name);
                    danmu_tv.setText(mPostComment.getWriterName());

                    TextView live_user_msg_txt = (TextView) view.findViewById(R.id.live_user_msg_txt);
                    live_user_msg_txt.setText(mPostComment.getContent());
                    view.findViewById(R.id.live_message_container).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityUtil.startUserPostsActivity(mContext,
                                    mPostComment.getWriterName(), mPostComment.getWriterId());
                        }
                    });
                }
                // Only kinds 3 and 4 build a row. For any other arg1 the view stays null and the
                // queue is left unchanged.
                if (view != null)
                    msgweQueeView.addNewView(view);
            }
        }
    };

}
