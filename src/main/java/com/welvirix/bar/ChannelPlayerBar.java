/*
 * Runs a video player bar for a channel post or a cloud camera. It chooses between a live RTMP
 * stream and a recorded replay segment, and adds zoom, speed, replay and resolution controls on
 * top of the base bar. playVideo, standbyVideo and playCam set the post and path, then an
 * asynchronous post refresh or live-address request decides what plays. startLive and playCam
 * begin a handler loop whose stream-info replies set the upload speed, player info events set the
 * download speed, and updateSpeed picks which one the label shows. The class installs its own
 * completion, error and info listeners on the base player and forwards to any listener the caller
 * sets, so live-only steps run first. When a live stream ends or fails, a StreamChecker polls its
 * m3u8 address until it reports the stream available again, and stopPlayback halts both the
 * checker and the loop.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.listener.VedioMenuSelectListener;
import com.welvirix.model.VideoRes;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.uihelper.HandlerInWeakRef.HandleMessageListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.StreamChecker;
import com.midenor.boss.model.CamFile;
import com.midenor.boss.model.CameraStatus;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.RecordStatus2;
import com.midenor.boss.model.WifiInfoType;
import com.midenor.cloud.ctrl.CloudController.OnCamLiveAddrListener;
import com.midenor.cloud.ctrl.CloudController.OnPublicGetStreamInfoListener;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.cloud.model.InnerChannel;
import com.midenor.cloud.model.LiveAddr;
import com.midenor.cloud.model.Shift;
import com.midenor.cloud.model.StreamInfo;
import com.midenor.middleware.ctrl.MWController;
import com.midenor.middleware.ctrl.ReceiverAdapter;
import com.midenor.middleware.model.LatestMedia;
import com.midenor.middleware.model.StreamConfig;
import com.midenor.netdisk.ctrl.NetDiskController.OnFetchPostListListener;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.ThemeInfo;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;

import java.util.List;

public class ChannelPlayerBar extends VideoPlayerBaseBar{

	/**
	 * The hosting Activity; orientation requests, every added view, the popup and all dialogs are
	 * built on it.
	 */
	private Activity mContext;
	private static final String TAG = "ChannelPlayerBar";
	private ImageView iv_zoom; // 缩放按钮
	private TextView tv_speed; // 网速指示

	private PopupWindow popupWindow;
	private View popView;
	private TextView tv_replay, tv_live, tv_low, tv_standard, tv_high;
	

	/**
	 * Polls the live stream's m3u8 address after playback completes or fails, and its state
	 * callback restarts playback. startLive or playCam gives it the URL.
	 */
	private StreamChecker mStreamChecker;
	
	/**
	 * Resolution choices passed to setRate, where any other value is treated like TYPE_STANDER.
	 */
	public static int TYPE_LOW = 1, TYPE_STANDER = 2, TYPE_HIGH = 3;

	/**
	 * The start values keep the first display on the download figure. With download 50 and upload
	 * 10000, neither is below 30 and neither lies in the 30–49 band, so updateSpeed shows the
	 * download 50. Each stream-info reply replaces the upload figure. Each download-rate event
	 * replaces the download figure, which drops to 0 when a live stream completes or fails.
	 */
	private int curUploadSpeed = 10000; // 上传网速
	private int curdownloadSpeed = 50; // 下载网速
	/**
	 * Stream id from the last successful live-address reply in playCam; null until then.
	 */
	private String mCurStreamId;
	public String getmCurStreamId() {
		return mCurStreamId;
	}

	/**
	 * Readings below this are drawn red in setSpeedText, and download readings below it also count
	 * toward the low-speed toast.
	 */
	private static final int LIMIT_SPEED_LEVEL = 30; // 速率警戒值，单位kbps

	/**
	 * Upper edge of the 30–49 band that updateSpeed prefers over higher readings.
	 */
	private static final int NORMAL_SPEED_LEVEL = 50; // 普通速率显示值，单位kbps
	
	/**
	 * Title and address handed to the player. The address is an RTMP URL for live channels and
	 * cameras, a shift's m3u8 for replays, and null when nothing should play.
	 */
	private String mVideoPath, mVideoName;

	/**
	 * Camera set by standbyCam or playCam. It stays null for channel posts, in which case setRate
	 * only records the type and stream-info queries pass a null camera id.
	 */
	private CloudCamListItem mCurCam;
	/**
	 * Created on the first setRate that has a camera and reused afterwards, so it stays bound to
	 * the camera id it was first built with.
	 */
	private MWController mMWController = null;
	/**
	 * Started by startLive and playCam and stopped by stopPlayback; it is built around handleMsg,
	 * which receives its messages.
	 */
	private final MyHandler mHandler;
	
	/**
	 * 当前想要切换的分辨率类型
	 */
	private int mCurCamRateType = TYPE_STANDER;
	/**连续低网速次数，达到三次则提示网络不可用*/
	private int lowSpeedTime = 0;

	public ChannelPlayerBar(Activity context) {
		// Uses the standard resolution mode; isLive stays null, so the low-speed toast never
		// shows.
		this(context, VideoRes.RES_STANDARD);
	}

	/**
	 * Records live, which only gates the low-speed toast in setSpeedText.
	 */
	public ChannelPlayerBar(Activity context, Boolean live) {
		this(context, VideoRes.RES_STANDARD);
 		isLive = live;
	}

	public ChannelPlayerBar(Activity context, int defaultMode) {
		super(context, defaultMode);
		mContext = context;
		// Instance field initializers such as handleMsg and the underscore listeners have already
		// run once super returns, so they are non-null here.
		mHandler = new MyHandler(handleMsg);
		mStreamChecker = new StreamChecker();
		mStreamChecker.setOnStreamStatechangeListener(mOnStreamStateChangeListener);
		// The base setters are called directly because this class overrides them to store the
		// caller's listeners. The wrappers registered here run the live handling and then forward.
		super.setOnCompletionListener(_mOnCompletionListener);
		super.setOnErrorListener(_mOnErrorListener);
		super.setOnInfoListener(_mOnInfoListener);
	}

	private void manualSwitchOrientaion(int screen_ori) {

		// The requested orientation is fixed by this call, so after a manual switch the Activity
		// stays in that orientation.
		mContext.setRequestedOrientation(screen_ori);
		updateZoomButton(screen_ori);
	}

	/**
	 * 根据屏幕方向更新放大和缩小按钮的显示
	 * 
	 * @param screen_ori
	 */
	private void updateZoomButton(int screen_ori) {
		// Views are created lazily, so this does nothing before addZoomIcon runs. Landscape shows
		// the zoom-in drawable and any other orientation the zoom-out one; both are looked up by
		// name in the app's package.
		if (iv_zoom != null) {
			if (screen_ori == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				iv_zoom.setImageResource(mContext.getResources().getIdentifier("p_playback_zoom_in", "drawable", mContext.getPackageName()));
			} else {
				iv_zoom.setImageResource(mContext.getResources().getIdentifier("p_playback_zoom_out", "drawable", mContext.getPackageName()));
			}
		}
	}

	/**
	 * 获取当前方向
	 * 
	 * @return
	 */
	private int getCurOrientation() {
		// Measures the default display's current size rather than reading the requested
		// orientation; equal height and width count as portrait.
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display defaultDisplay = wm.getDefaultDisplay();

		int h = defaultDisplay.getHeight();
		int w = defaultDisplay.getWidth();
		if (h < w)// 如果宽大于高则是横屏
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		else
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	private View.OnClickListener mZoomListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switchOrientation();
		}
	};
	
	private void switchOrientation(){
		// Picks the opposite of the measured orientation, e.g. a 1920×1080 display reads as
		// landscape and is switched to portrait.
		int targetOrientation;
		// 判断当前处于横屏还是竖屏，切换到另一方向
		if (getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			targetOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			
		} else {
			targetOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		manualSwitchOrientaion(targetOrientation);
		updateZoomButton(targetOrientation);
	}
	
	@Override
	public void onConfigureChange(){
		super.onConfigureChange();
		// The icon is recomputed from the measured display size after the change.
		updateZoomButton(getCurOrientation());
	}

	/**
	 * 设置是否正在直播，如果标识为false隐藏放大按钮
	 * 
	 * @param value
	 */
	@Override
	protected void setLiveFlag(boolean value) {
		
		// Zoom shows only while live. Before the icon exists, addZoomIcon applies the same rule
		// itself from getLiveFlag.
		super.setLiveFlag(value);
		if (iv_zoom != null) {
			if (value) {
				iv_zoom.setVisibility(View.VISIBLE);
			} else {
				iv_zoom.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 添加放大缩小按钮
	 */
	private void addZoomIcon() {

		// Sits at the parent's bottom right; its picture follows the current measured orientation.
		iv_zoom = new ImageView(mContext);
		iv_zoom.setBackgroundResource(R.drawable.sl_bg_trans0_and_black_trans12);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		updateZoomButton(getCurOrientation());
		iv_zoom.setOnClickListener(mZoomListener);
		if (!getLiveFlag())
			iv_zoom.setVisibility(View.GONE);
		super.addButton(iv_zoom, params);
	}

	/**
	 * 添加网速显示
	 */
	private void addSpeedIcon() {
		// With only ALIGN_PARENT_BOTTOM set, the label sits at the bottom left. Colours, icons and
		// text come from setSpeedText, so the label is blank until the first speed update.
		tv_speed = new TextView(mContext);
		tv_speed.setShadowLayer(1f, 1f, 1f, mContext.getResources().getColor(R.color.black_trans40));
		tv_speed.setGravity(Gravity.CENTER);
		tv_speed.setCompoundDrawablePadding(8);
		tv_speed.setPadding(15, 0, 0, 15);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		super.addButton(tv_speed, params);
	}

	/**
	 * 更新网速显示
	 * 
	 * @param isDownload
	 *            true为下载速度，false为上传
	 * @param speed
	 */
	private void setSpeedText(boolean isDownload, int speed) {

		// The left drawable shows the direction and the right one the kbps unit, and readings
		// under 30 turn both red. For example, a download of 12 shows a red 12 and counts toward
		// the toast, while an upload of 12 is only coloured red.
		if (tv_speed != null) {

			if (isDownload) {
				if (speed >= LIMIT_SPEED_LEVEL) {
					tv_speed.setTextColor(mContext.getResources().getColor(R.color.white));
					tv_speed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.p_download_speed_white, 0, R.drawable.p_kbps_white, 0);
				} else {

					tv_speed.setTextColor(mContext.getResources().getColor(R.color.red));
					tv_speed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.p_download_speed_red, 0, R.drawable.p_kbps_red, 0);
					
					// Reset to 0 only when the toast below fires.
					lowSpeedTime++;
				}

			} else {
				if (speed >= LIMIT_SPEED_LEVEL) {
					tv_speed.setTextColor(mContext.getResources().getColor(R.color.white));
					tv_speed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.p_upload_speed_white, 0, R.drawable.p_kbps_white, 0);
				} else {

					tv_speed.setTextColor(mContext.getResources().getColor(R.color.red));
					tv_speed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.p_upload_speed_red, 0, R.drawable.p_kbps_red, 0);
				}
			}
			
			tv_speed.setText("" + speed);
			
			// Fires on the third counted low reading, and only when the bar was built with live
			// true. For example, readings 20, 60, 10 and 25 reach a count of 3 at the 25 and show
			// the toast.
			if (isLive !=null && isLive && lowSpeedTime == 3) {
				lowSpeedTime = 0;
				Toast.makeText(mContext, R.string.test_network_no, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 添加回看按钮
	 */
	public void addReplayButton() {
		// Placed at the top right with 15-pixel margins; tapping it lists recorded segments
		// through openShiftDialog.
		tv_replay = new TextView(mContext);
		tv_replay.setText(R.string.replay);
		tv_replay.setBackgroundResource(R.drawable.shape_rect_black_trans12_white_edge);
		tv_replay.setTextColor(mContext.getResources().getColor(R.color.white));
		tv_replay.setGravity(Gravity.CENTER);
		tv_replay.setPadding(10, 6, 10, 6);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.setMargins(0, 15, 15, 0);
		super.addButton(tv_replay, params);

		tv_replay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				openShiftDialog();
			}

		});
	}

	/**
	 * Needs iv_zoom to exist, which standbyVideo, playVideo, standbyCam and playCam ensure; if
	 * called before them, it adds nothing. The label starts from mCurCamRateType, and the popup
	 * offers the three resolutions through resClickLs.
	 */
	public void addResolutionButton() {

		if (iv_zoom != null) {
			tv_live = new TextView(mContext);
			
			if(mCurCamRateType ==TYPE_LOW){
				tv_live.setText(R.string.item_320P);
			}else if(mCurCamRateType ==TYPE_STANDER){
				tv_live.setText(R.string.item_480P);
			}else{
				tv_live.setText(R.string.item_720P);
			}
			tv_live.setBackgroundResource(R.drawable.shape_rect_black_trans12_white_edge);
			tv_live.setTextColor(mContext.getResources().getColor(R.color.white));
			tv_live.setGravity(Gravity.CENTER);
			tv_live.setPadding(30, 16, 30, 16);
			
			popView = LayoutInflater.from(mContext).inflate(R.layout.item_resolution, null);
			tv_low = (TextView) popView.findViewById(R.id.tv_low);
			tv_standard = (TextView) popView.findViewById(R.id.tv_standard);
			tv_high = (TextView) popView.findViewById(R.id.tv_high);
			
			tv_low.setOnClickListener(resClickLs);
			tv_high.setOnClickListener(resClickLs);
			tv_standard.setOnClickListener(resClickLs);
			
			// Fixed height of 250 pixels. The popup is focusable and outside-touchable with a
			// background set, so a tap outside it dismisses it.
			popupWindow = new PopupWindow(popView,LayoutParams.WRAP_CONTENT, 250);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setAnimationStyle(R.style.Animations_PopUpMenu_Center);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Positioned left of and level with the zoom icon, then held 80 pixels from the right
			// and 35 from the bottom.
			params.addRule(RelativeLayout.LEFT_OF,iv_zoom.getId());
			params.addRule(RelativeLayout.ALIGN_TOP,iv_zoom.getId());
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.setMargins(0, 0, 80, 35);
			super.addButton(tv_live, params);

			tv_live.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A second tap on the label closes the open popup.
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					} else {
						int width = tv_live.getWidth();
						int height = tv_live.getHeight();
						int xoff = (popView.getMeasuredWidth() - width) / 2;
						int[] location = new int[2];

						tv_live.getLocationOnScreen(location);

						int popupHeight = popView.getHeight() == 0 ? 0 : popView.getHeight();
						// Shown just above the label: its top is the label's screen y minus the
						// popup's 250-pixel height, so a label at y 900 puts the popup at 650.
						popupWindow.showAtLocation(tv_live, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
						popupWindow.update();

					}

				}

			});
		}
	}
	
	public void setRate(int type){
	
		// The choice is recorded even without a camera, so a later addResolutionButton shows it;
		// the setting is sent only when a camera is set.
		mCurCamRateType = type;
		if(mCurCam!=null){
			if(mMWController == null){
				mMWController = new MWController(WelvirixApp.getInstance().getCloudController(), mwReciever, mCurCam.getCamera_id());
			}
			// Resolution and bitrate keys go together: high sends 4 and 9, low sends 0 and 0, and
			// anything else sends 3 and 4. The reply arrives in mwReciever.onSetCameraSetting1.
			if(type ==TYPE_HIGH){
				mMWController.setCameraSetting1(new String[] {"sres","sbr"}, new Integer[]{4,9});
			}else if(type ==TYPE_LOW){
				mMWController.setCameraSetting1(new String[] {"sres","sbr"}, new Integer[]{0,0});
			}else{
				mMWController.setCameraSetting1(new String[] {"sres","sbr"}, new Integer[]{3,4});
			}
		}
		
	}
	
	@Override
	public void standbyVideo(Post file) {

		// Controls are added once and reused on later calls.
		if (tv_speed == null) {
			addSpeedIcon();
		}
		if (iv_zoom == null) {
			addZoomIcon();
		}
		
		InnerChannel channel = file.getChannel();

		// The snapshot serves as both the image address and its id.
		String thumbUrl = channel.getSnapshot();
		String thumbUrlId = channel.getSnapshot();
		setStandByShot(thumbUrl, thumbUrlId);

		mVideoName = file.getAttachedObjectName();
		if (channel.getStream_id() == null) {
			
			mVideoPath = null;
			
		} else {
			mVideoPath = channel.getRTMP();
		}
		
		// The post is re-fetched and the fresh copy decides what to stage; the path computed above
		// is cleared first in the callback.
		WelvirixApp.getInstance().getNetdiskController().refreshPublishedPost(file.getId(), new OnFetchPostListListener() {
			@Override
			public void onFetchPostList(int code, List<Post> publicfileList, int total) {
				// A failed or empty fetch leaves the path null, so nothing is staged.
				mVideoPath = null;
				if (code == 1) {

					if (publicfileList.size() > 0) {
						final Post post = publicfileList.get(0);
						mPostInfo = post;
						final InnerChannel channel = post.getChannel();
						mVideoName = post.getAttachedObjectName();
						
						List<Shift> list = channel.getShifts();

						if (list != null && list.size() > 0) {
							// Only the first shift is taken; with no shifts, mCurShift keeps
							// whatever it held before.
							mCurShift = list.get(0);
						}

						// No stream id means the channel is not live. The first shift's m3u8 is
						// staged as a replay, and the speed label is hidden either way.
						if (channel.getStream_id() == null) {
							setLiveFlag(false);

							if (mCurShift != null) {
								mVideoPath = mCurShift.getM3u8();
								mVideoName = mContext.getResources().getString(R.string.replay);
								tv_speed.setVisibility(View.GONE);
							} else {
								tv_speed.setVisibility(View.GONE);
							}

						} else {
							// Live: startLive plays the RTMP address at once and leaves it in
							// mVideoPath, so the staging call below also receives it.
							startLive();
						}

					}

				}
				if (mVideoPath != null) {
					_standByVideo(mVideoName, mVideoPath, file.getId(), null);
				}
			}
		});
	}

	public void standbyVideo(ThemeInfo item) {

	}


	/**
	 * Set only by the Boolean constructor; null otherwise.
	 */
	private Boolean isLive;
	/**
	 * Needs mPostInfo and tv_speed to be set, as the fetch callbacks that call it ensure. The
	 * checker gets the m3u8 address but is not started here; completion or error starts it.
	 */
	private void startLive() {
		tv_speed.setVisibility(View.VISIBLE);

		// Starts the loop whose messages make handleMsg refresh the upload speed.
		mHandler.beginLoopMsg(0, 5000);
		
		setDanmaVisible(true);
		
		getDanmaFromServer();
		
		setLiveFlag(true);
		
		InnerChannel channel = mPostInfo.getChannel();
		mVideoPath = channel.getRTMP();
		
		_playNoseekVideo(mContext.getString(R.string.no_comment), mVideoPath,-1L);
		
		mStreamChecker.setURL(channel.getM3u8Url());
	}
	
	/**
	 * Caller's listener, called after the live handling in _mOnCompletionListener.
	 */
	MediaPlayer.OnCompletionListener mOnCompletionListener;

	@Override
	public void setOnCompletionListener(OnCompletionListener ls) {

		mOnCompletionListener = ls;

	}

	/**
	 * Caller's listener, called after the live handling in _mOnErrorListener.
	 */
	MediaPlayer.OnErrorListener mOnErrorListener;

	@Override
	public void setOnErrorListener(OnErrorListener ls) {
		mOnErrorListener = ls;
	}

	/**
	 * Touch listeners passed in are ignored.
	 */
	@Override
	public void setOnTouchListener(OnTouchListener ls) {
	}
	
	
	/**
	 * Wrapper installed on the base player. While live, it restarts stream polling unless
	 * stopPlayback ran, and shows a download reading of 0, which is red and counts toward the
	 * low-speed toast.
	 */
	MediaPlayer.OnCompletionListener _mOnCompletionListener = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {

			if (getLiveFlag()) {
				if(!isStopLive){
					mStreamChecker.startCheckStream();
				}
				curdownloadSpeed = 0;
				updateSpeed();
			}

			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mp);
			}

		}
	};
	
	
	/**
	 * Unlike completion, this restarts polling even after stopPlayback. Returning true reports the
	 * error as handled, whatever the forwarded listener returns.
	 */
	MediaPlayer.OnErrorListener _mOnErrorListener = new OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {

			if (getLiveFlag()) {
				mStreamChecker.startCheckStream();
				curdownloadSpeed = 0;
				updateSpeed();
			}

			if (mOnErrorListener != null) {
				mOnErrorListener.onError(mp, what, extra);
			}
			return true;
		}
	};
	
	@Override
	public void stopPlayback() {
		// Set first so that _mOnCompletionListener does not restart polling afterwards.
		isStopLive = true;
		super.stopPlayback();
		mStreamChecker.stopCheckStream();
		mHandler.stopLoopMsg();
	}
	
	@Override
	public void addDanmuComment(String sendText){
		addDanmaKuShowTextAndImage(sendText);
	}
	
	@Override
	public void danmuSwitcher(boolean isOpen){
		setDanmaVisible(isOpen);
	}

	protected void openShiftDialog() {

		// Acts only when a post is known and its channel has no stream id; live channels get no
		// dialog.
		if (mPostInfo != null) {

			if (mPostInfo.getChannel() != null && mPostInfo.getChannel().getStream_id() == null) {
				// Not live: the channel's recorded segments are listed and the one picked plays.
				final List<Shift> shifts = mPostInfo.getChannel().getShifts();
				// Segments are labelled by position, e.g. three shifts give replay 1, replay 2 and
				// replay 3; a null list gives an empty dialog.
				String[] items = new String[shifts == null ? 0 : shifts.size()];
				for (int i = 0; i < items.length; i++) {
					items[i] = mContext.getString(R.string.replay) + " " + (i + 1);
				}
				new AlertDialog.Builder(mContext).setTitle(R.string.replay)
						.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The picked shift becomes current and plays under the post's id.
								mCurShift = shifts.get(which);
								mVideoPath = mCurShift.getM3u8();
								_playNoseekVideo(mContext.getString(R.string.replay), mVideoPath, mPostInfo.getId());
							}
						}).show();
			}
		}
	}

	/**
	 * Set by stopPlayback; cleared by playCam and when the checker reports the stream available.
	 */
	private boolean isStopLive = false;
	
	StreamChecker.OnStreamStateChangeListener mOnStreamStateChangeListener = new StreamChecker.OnStreamStateChangeListener() {

		@Override
		public void onStreamStateChange(int state) {
			// State changes are ignored unless the bar is in live mode.
			if(getLiveFlag()){
				switch (state) {
				// Once the stream is back, polling stops and playback restarts, except while
				// the player is playing or paused.
				case StreamChecker.STATE_AVAILABLE: // 流可用，重新开始播放
					mStreamChecker.stopCheckStream();
					isStopLive = false;
					
					if (getPlayerStatus() != STATUS_PLAYING && getPlayerStatus() != STATUS_PAUSED) {
						_playNoseekVideo(mVideoName, mVideoPath,mPostInfo==null?-1L:mPostInfo.getId());
					}
					break;
				case StreamChecker.STATE_UNAVAILABLE: // 流不可用
					// Only a hint is shown; polling is not stopped here.
					popupHint(R.string.network_error);
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Shared callback for refreshPublishedPost. It follows the standby callback's rules but plays
	 * instead of staging, and leaves the live flag unchanged for a channel without a stream.
	 */
	OnFetchPostListListener mOnFetchPostListListener = new OnFetchPostListListener() {

		@Override
		public void onFetchPostList(int code, List<Post> publicfileList, int total) {
			
			// Cleared so that a failed or empty fetch plays nothing; the post id passed is -1 when
			// no post came back.
			mVideoPath = null;
			Post post = null;
			if (code == 1) {

				if (publicfileList.size() > 0) {
					post = publicfileList.get(0);
					mPostInfo =post; 
					final InnerChannel channel = post.getChannel();
					mVideoName = post.getAttachedObjectName();

					List<Shift> list = channel.getShifts();

					if (list != null && list.size() > 0) {
						mCurShift = list.get(0);
					}

					if (channel.getStream_id() == null) {
						if (mCurShift != null) {
							mVideoPath = mCurShift.getM3u8();
							mVideoName = mContext.getString(R.string.replay);
							tv_speed.setVisibility(View.GONE);
						} else {
							tv_speed.setVisibility(View.GONE);
						}

					} else {
						startLive();
					}
				}
			}
			if (mVideoPath != null) {
				_playNoseekVideo(mVideoName, mVideoPath,post==null? -1L:post.getId());
			}
		}
	};

	private OnInfoListener mOnInfoListener;

	/**
	 * Download-rate events replace the download figure and refresh the label. Returning false
	 * leaves the event unhandled, whatever the forwarded listener returns.
	 */
	private OnInfoListener _mOnInfoListener = new OnInfoListener() {

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			
			if (what == MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED) {
				curdownloadSpeed = extra;
				updateSpeed();
			} 
			if (mOnInfoListener != null) {
				mOnInfoListener.onInfo(mp, what, extra);
			}
			return false;
		}
	};

	@Override
	public void setOnInfoListener(OnInfoListener ls) {

		mOnInfoListener = ls;
	}

	/**
	 * Chooses which speed to show. A download below 30 comes first, then an upload below 30.
	 * Otherwise a download in the 30–49 band wins, then an upload in that band, else the
	 * download. For example, download 60 with upload 40 shows the upload 40, and download 60 with
	 * upload 80 shows the download 60.
	 */
	private void updateSpeed() {
		if (curdownloadSpeed < LIMIT_SPEED_LEVEL) {
			setSpeedText(true, curdownloadSpeed);
		} else {
			if (curUploadSpeed < LIMIT_SPEED_LEVEL) {
				setSpeedText(false, curUploadSpeed);
			} else if (curdownloadSpeed >= LIMIT_SPEED_LEVEL && curdownloadSpeed < NORMAL_SPEED_LEVEL) {
				setSpeedText(true, curdownloadSpeed);
			} else if (curUploadSpeed >= LIMIT_SPEED_LEVEL && curUploadSpeed < NORMAL_SPEED_LEVEL) {
				setSpeedText(false, curUploadSpeed);
			} else {
				setSpeedText(true, curdownloadSpeed);
			}
		}
	}

	public Shift getCurShift(){
		return mCurShift;
	}

	/**
	 * Adds nothing to HandlerInWeakRef; it only passes handleMsg through.
	 */
	static class MyHandler extends HandlerInWeakRef {

		public MyHandler(HandleMessageListener listener) {
			super(listener);
		}
	}

	/**
	 * Each message asks the cloud for the current stream's info, with a null camera id for channel
	 * posts. It reads mPostInfo's channel, so a post must be set before the loop runs. A success
	 * sets the upload figure to the bitrate divided by 8, e.g. 400 becomes 50, which then competes
	 * in updateSpeed.
	 */
	HandleMessageListener handleMsg = new HandleMessageListener() {

		@Override
		public void handleMessage(Message msg) {
			
			String camera_id = null;
			if(mCurCam !=null){
				camera_id = mCurCam.getCamera_id();
			}
			WelvirixApp.getInstance().getCloudController().publicGetStreamInfo(camera_id, mPostInfo.getChannel().getStream_id(), new OnPublicGetStreamInfoListener() {
				@Override
				public void onPublicGetStreamInfo(int code, StreamInfo info) {
					if (code == 1) {
						curUploadSpeed = info.getActual_bitrate() / 8;
						
						updateSpeed();
					}
				}
			});
		}
	};
	
	/**
	 * Only the camera-status and setting-result callbacks act; every other callback is empty.
	 */
	private ReceiverAdapter mwReciever = new ReceiverAdapter() {
		@Override
		public void onGetCameraStatus(boolean bSuccess, CameraStatus camStatus, WifiInfoType wifiInfo) {
			onCommonGetCameraStatus(bSuccess, camStatus, wifiInfo);
		}

		@Override
		public void onGetCameraStatusCloud(boolean bSuccess, CameraStatus camStatus, WifiInfoType wifiInfo) {
			onCommonGetCameraStatus(bSuccess, camStatus, wifiInfo);
		}

		@Override
		public void onSetCameraSetting1(boolean bSuccess) {
			// A failed resolution change shows a save-fail dialog; the label already changed in
			// resClickLs stays as picked.
			if (!bSuccess) {
				AlertDialogHelper.showWelvirixFailDialog(mContext, R.string.save_fail);
			}
		}

		@Override
		public void onSetGenDate(int errCode) {
		}

		@Override
		public void onSetGenCameraOff(int errCode, int value) {
		}

		@Override
		public void onSetGenRotaingLens(int errCode, int value) {
		}

		@Override
		public void onSetGenLEDIndicator(int errCode, int value) {
		}

		@Override
		public void onSetGenBeep(int errCode, int value) {
		}

		@Override
		public void onRestoreCameraDefaultSetting(int errCode) {
		}

		@Override
		public void onSetGenMicSen(int errCode, int value) {
		}

		@Override
		public void onGetCameraInfo(boolean bSuccess, DeviceInfo cameraInfo) {
		}

		@Override
		public void onStartRecordVideo(int bSuccess) {
		}

		@Override
		public void onStopRecordVideo(boolean bSuccess) {
		}

		@Override
		public void onStartCapture(boolean bSuccess) {
		}

		@Override
		public void onStartConShoot(boolean bSuccess) {
		}

		@Override
		public void onSetCameraRegisterInfo(boolean bSuccess) {
		}

		@Override
		public void onStopConShoot(boolean bSuccess) {
		}

		@Override
		public void onGetRecordStatus(boolean bSuccess, RecordStatus2 recStatus) {
		}

		@Override
		public void onStartFwDownload(int bSuccess) {
		}

		@Override
		public void onStopFwDownload(int bSuccess) {
		}

		@Override
		public void onSetVideoRes(boolean bSuccess, int res) {
		}

		@Override
		public void onSetVideFramerate(int errCode, int frate) {
		}

		@Override
		public void onSetVideoFOV(int errCode, int fov) {
		}

		@Override
		public void onSetVideoAntiFlicker(int errCode, int flicker) {
		}

		@Override
		public void onSetPhotoRes(boolean bSuccess, int res) {
		}

		@Override
		public void onSetPhotoConShooting(int errCode, int internal) {
		}

		@Override
		public void onSetPhotoAEMeter(int errCode, int value) {
		}

		@Override
		public void onSetPhotoWhiteBalance(int errCode, int value) {
		}

		@Override
		public void onSetPhotoContrast(int errCode, int value) {
		}

		@Override
		public void onSetPhotoSelftimer(int errCode, int value) {
		}

		@Override
		public void onEnableDLNA(boolean bSuccess, int enable) {
		}

		@Override
		public void onRebootCamera(int bSuccess) {
		}

		@Override
		public void onSetApSSID(boolean errCode) {
		}

		@Override
		public void onGetStreamSetting(int errCode, StreamConfig settings) {
		}

		@Override
		public void onSetStreamRes(int errCode, int res) {
		}

		@Override
		public void onSetStreamBitRate(boolean bSuccess, int value) {
		}

		@Override
		public void onSetStreamGop(boolean bSuccess, int value) {
		}

		@Override
		public void onSetStreamMode(boolean bSuccess, int value) {
		}

		@Override
		public void onGetCameraCapacity(boolean bSuccess) {
		}

		@Override
		public void onDeleteFile(boolean bSuccess) {
		}

		@Override
		public void onListFile(int errCode, List<CamFile> list) {
		}

		@Override
		public void onGetLatestFileChangeTime(int errCode, String time) {
		}

		@Override
		public void onDelMediaFile(int errCode) {
		}

		@Override
		public void onDelMultiMediaFiles(int errCode) {
		}

		@Override
		public void onGetLatestMedia(boolean bSuccess, int mediaType, LatestMedia value) {
		}

		@Override
		public void onResponseError(int errCode) {
		}

		@Override
		public void onDealtResponse(boolean bSuccess) {
		}

		@Override
		public void onSet_Cam_Settings(int errCode) {
		}

		@Override
		public void onSetStreamEncodeConfig(boolean bSuccess) {
		}

		@Override
		public void onSetPreviewMode(boolean bSuccess, int mode) {
		}

		@Override
		public void onSetConShootMode(boolean bSuccess, int mode) {
		}

		@Override
		public void onSetDZoom(boolean bSuccess, int value) {
		}

		@Override
		public void onResetStream(boolean bSuccess) {
		}

		@Override
		public void onResetTsBuffer(int errCode) {
		}
		
	};
	
	private void onCommonGetCameraStatus(boolean bSuccess, CameraStatus camStatus, WifiInfoType wifiInfo) {
		// Codes 0, 3 and 4 match the resolution values setRate sends; other codes and failed
		// replies leave the label unchanged.
		if (bSuccess) {
			// Writes to the resolution label tv_live.
			if(tv_live!=null){
				switch (camStatus.getStream_resolution()) {
				case 0:
					tv_live.setText(mContext.getResources().getString(R.string.video_res_low));
					break;
				case 3:// 480P
					tv_live.setText(mContext.getResources().getString(R.string.video_res_middle));
					break;
				case 4:// 720P
					tv_live.setText(mContext.getResources().getString(R.string.video_res_high));
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Handles the three popup rows: it updates the label, then sends the setting, then closes the
	 * popup. Clicks on other views only close it.
	 */
	OnClickListener resClickLs = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			int id = v.getId();
			
			if(id == R.id.tv_low){
				tv_live.setText(mContext.getResources().getString(R.string.video_res_low));
				setRate(TYPE_LOW);
			}else if(id == R.id.tv_standard){
				tv_live.setText(mContext.getResources().getString(R.string.video_res_middle));
				setRate(TYPE_STANDER);
			}else if(id == R.id.tv_high){
				tv_live.setText(mContext.getResources().getString(R.string.video_res_high));
				setRate(TYPE_HIGH);
			}
			
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			
		}
	};

	@Override
	public void onCommentSuccess(long commentId) {

		setLastCommentId(commentId);
	}

	@Override
	public void setNewdanmuListener(getNewDanmuListener ls) {
		setNewDanmuListener(ls);
		
	}

	@Override
	public void updatePost(Post post) {
		// Replaces the post used by startLive, the replay dialog and stream-info requests without
		// reloading anything.
		mPostInfo = post;
		
	}

	@Override
	public void setOnVedioMenuClickLs(VedioMenuSelectListener ls) {
		setmVedioMenuSelectListener(ls);
	}

	public void standbyCam(CloudCamListItem cam, Post post) {
		// Prepares a camera without playing it: live mode on, controls added, and the snapshot
		// shown in the standby UI.
		setLiveFlag(true);

		mCurCam = cam;
		if (tv_speed == null) {
			addSpeedIcon();
		}
		if (iv_zoom == null) {
			addZoomIcon();
		}

		String thumbUrl = cam.getSnapshot();
		String thumbUrlId = cam.getSnapshot();
		setStandByShot(thumbUrl, thumbUrlId);

		setStandbyUi(true);
	}

	@Override
	public void playVideo(ThemeInfo item) {

	}

	/**
	 * Live playback of a camera. The stream-info loop starts before the address arrives. On
	 * success, the RTMP address plays and polling of its m3u8 starts at once, unlike startLive; a
	 * failing code shows a cloud error dialog. With a post, refreshPublishedPost also runs, and
	 * its callback may play the post's own channel.
	 */
	public void playCam(CloudCamListItem cam, Post post) {
		// Cleared so that completion can restart polling again after an earlier stopPlayback.
		isStopLive = false;
		setLiveFlag(true);
		if (tv_speed == null) {
			addSpeedIcon();
		}
		if (iv_zoom == null) {
			addZoomIcon();
		}
		mPostInfo = post;
		mHandler.beginLoopMsg(0, 5000);
		mVideoName = mContext.getString(R.string.live);
		mCurCam = cam;

		WelvirixApp.getInstance().getCloudController().camGetSee(mCurCam.getCamera_id(), new OnCamLiveAddrListener() {

			@Override
			public void onCamLiveAddr(int code, LiveAddr addr) {

				if (code == 1) {
					Log.e(TAG, addr.getStreamid());
					mCurStreamId = addr.getStreamid();
					mVideoPath = addr.getRTMP();
					_playNoseekVideo(mVideoName, mVideoPath,mPostInfo==null?-1L:mPostInfo.getId());
					mStreamChecker.setURL(addr.getM3u8Url());
					mStreamChecker.startCheckStream();

				} else {
					AlertDialogHelper.showCloudError(mContext, code);
				}
			}

		});
		if (post != null) {
			refreshPublishedPost(post);
		}
	}

	public void setLoadingHint() {
		popupHint(R.string.loading);
	}

	@Override
	public void playVideo(Post file) {

		// Shows the snapshot without the standby UI, plus a loading hint, and leaves the choice
		// between live and replay to the refresh callback.
		if (tv_speed == null) {
			addSpeedIcon();
		}
		if (iv_zoom == null) {
			addZoomIcon();
		}

		InnerChannel channel = file.getChannel();

		String thumbUrl = channel.getSnapshot();
		String thumbUrlId = channel.getSnapshot();
		setStandByShot(thumbUrl, thumbUrlId);

		setStandbyUi(false);

		mVideoName = file.getAttachedObjectName();
		if (channel.getStream_id() == null) {
			mVideoPath = null;
		} else {
			mVideoPath = channel.getRTMP();
		}

		// Kept so the fetch callback and the replay dialog have a post before the refresh answers.
		mPostInfo = file;

		popupHint(R.string.loading);
		refreshPublishedPost(file);
		
	}

	
	
	/**
	 * Status 1 fetches the published copy. Status 0 fetches from the user's own list when the
	 * logged-in user wrote the post, from the friend list when the writer is a friend, and
	 * otherwise shows a no-permission hint. Other statuses do nothing, and every fetch route ends
	 * in mOnFetchPostListListener.
	 */
	public void refreshPublishedPost(Post file) {
		if (file.getStatus() == 1) {
			WelvirixApp.getInstance().getNetdiskController().refreshPublishedPost(file.getId(), mOnFetchPostListListener);
		} else if (file.getStatus() == 0) {
			if (file.getWriterId() == WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()) {
				WelvirixApp.getInstance().getNetdiskController().refreshMyPostList(file.getId(), mOnFetchPostListListener);
			} else {

				if (file.isWriterMyFriend()) {
					WelvirixApp.getInstance().getNetdiskController().refreshFriendPostList(file.getId(), mOnFetchPostListListener);
				} else {
					AlertDialogHelper.showWelvirixHintDialog(mContext, R.string.no_permission);
				}
			}
		}
	}
}
