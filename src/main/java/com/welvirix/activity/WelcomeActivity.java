/*
 * Shows the splash screen with the app version, then after one second opens MainActivity and
 * finishes itself, passing along the host of any launch URI as the post id. During creation it
 * also writes default camera password preferences on first run and starts a fetch of post
 * categories whose callback saves each entry into preferences by index. Further helpers log in
 * through the cloud controller, show a tappable cached picture background that leads to
 * WebPageActivity, and reveal a loading row through a delayed handler message. The isFinish flag
 * is shared between the background tap and the delayed start, so a tap makes the pending start do
 * nothing.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.PhotoItem;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Tag;
import com.midenor.util.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import io.vov.vitamio.widget.HandlerInWeakRef;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

public class WelcomeActivity extends Activity implements HandlerInWeakRef.HandleMessageListener {
	private final static String TAG = "WelcomeActivity";
	private CloudController mCloud;
	private ProgressBar progressbar;
	private LinearLayout ll_progressbar;
	/**
	 * Message id that handleMessage answers by making the progress row visible; initDialog sends
	 * it with a three-second delay.
	 */
	private static final int MSG_SHOW_LOADING = 1;
	private View mContentView;
	private NetDiskController mNetdiskCtrl;
	/**
	 * Stays null for a normal launch; for a data URI whose host is 1234 it becomes "1234" and is
	 * forwarded to MainActivity as EXTRA_POST_ID.
	 */
	private String mPostId = null;
	private TextView tv_versionName;
	private ImageView iv_background;
	private long beginTime = System.currentTimeMillis();
	/**
	 * Passes this activity as the listener, so messages sent to it reach handleMessage below.
	 */
	private final MyHandler mHandler = new MyHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept in a field because the delayed start is posted on it further
		// down.
		mContentView = LayoutInflater.from(this).inflate(
				R.layout.activity_welcome, null);
		setContentView(mContentView);
		iv_background = (ImageView) this.findViewById(R.id.iv_background);

		tv_versionName = (TextView) findViewById(R.id.tv_version);
		mCloud = WelvirixApp.getInstance().getCloudController();
		mNetdiskCtrl = WelvirixApp.getInstance().getNetdiskController();
		tv_versionName.setText("v" + ActivityUtil.getVersionName());

		Intent intent = this.getIntent();
		if (intent != null) {
			final Uri uri = intent.getData();
			if (uri != null) {
				mPostId = uri.getHost();
				// Only a launch carrying a data URI sends this finish-all broadcast, before the
				// delayed start opens MainActivity with that post id.
				Intent broadCast = new Intent(
						"action_finish_all_activity");
				sendBroadcast(broadCast);
			}
		}
		
		// Store the default camera passwords once, on first start
		final boolean  isSetDefaultPass = PreferenceUtil.getBoolean("TYPE_SET_CAM_DEFAULT_PASSWORD", true);
		// The flag reads as true when it has never been stored, so the first start writes the
		// defaults.
		if(isSetDefaultPass){
			PreferenceUtil.putString("TYPE_COMPASS_DEFAULT_PASSWORD", "1234567890");
			PreferenceUtil.putString("TYPE_X1_DEFAULT_PASSWORD", "foreamx1");
			// Clearing the flag makes every later start skip the writes above.
			PreferenceUtil.putBoolean("TYPE_SET_CAM_DEFAULT_PASSWORD", false);
		}
		// isFinish is checked because a tap on the background may already have opened
		// WebPageActivity and finished this screen within the one-second delay; isFinishing
		// because back may have closed it.
		mContentView.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isFinish && !isFinishing()) {
					startupOnlineHome();
				}
			}

		}, 1000);
		// The category fetch starts at once and does not wait for the one-second timer; its
		// callback only writes preferences.
		initGetTagData();
	}

	private void initGetTagData() {
		mNetdiskCtrl
				.findPostCategoryList(new NetDiskController.OnFindPostCategoryListener() {

					@Override
					public void onFindPostCategory(int code, List<Tag> list) {
						// Category i is stored under keys ending in i, so the third entry writes
						// TAGDATAITEM_CH2, TAGDATAITEM_EN2 and TAGID22. Keys beyond the new list
						// length from an earlier run keep their old values.
						for (int i = 0; i < list.size(); i++) {
							PreferenceUtil.putString("TAGDATAITEM_CH" + i,
									list.get(i).getI18nName().getCH());
							PreferenceUtil.putString("TAGDATAITEM_EN" + i,
									list.get(i).getI18nName().getEN());
							PreferenceUtil.putInt("TAGID2" + i, -1);
							PreferenceUtil.putInt("TAGID2" + i, list.get(i)
									.getId());
						}
					}
				});
	}

	/**
	 * Uses the update checker's photo item only when its cache file exists and its current type is
	 * a picture; otherwise the layout's own background stays.
	 */
	private void setBackGround() {
		final PhotoItem.Item item = UpdateCheckerNew.getPhotoItem();

		if (item != null) {
			if (item.getCacheFile(this).exists()) {
				File file = item.getCacheFile(this);
				if (item.getCurrent().equals(PhotoItem.type_picture)) {
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					Bitmap bmp = BitmapFactory.decodeStream(fis);
					iv_background.setImageBitmap(bmp);
					// A tap opens WebPageActivity with the item's URL as EXTRA_URL, then sets
					// isFinish before finishing so the pending delayed start opens nothing.
					iv_background.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(WelcomeActivity.this,
									WebPageActivity.class);
							Log.e(TAG, "url:" + item.getUrl());
							i.putExtra("EXTRA_URL", item.getUrl());
							startActivity(i);
							isFinish = true;
							WelcomeActivity.this.finish();
						}
					});
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume writes the welcome background resource id into the launch intent as an
		// extra.
		getIntent().putExtra("background_res_id",
				R.drawable.p_welcome_bg);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Written only by the background tap and read only by the delayed start runnable.
	 */
	boolean isFinish = false;

	/**
	 * With autologin on, a stored password selects password login and an empty one selects
	 * certificate login with the stored cert and expiry. With autologin off it goes straight on.
	 * Every callback branch and the no-autologin branch end in startupOnlineHome, so startup
	 * continues whatever the login result.
	 */
	private void loginToServer() {
		String userName = PreferenceUtil.getString("user");
		String passWord = PreferenceUtil.getString("pw");
		String cert = PreferenceUtil.getString("cert");
		int expire = PreferenceUtil.getInt("", 0);
		boolean bAutoLogin = PreferenceUtil.getBoolean("autologin",
				false);
		if (bAutoLogin) {
			if (!TextUtils.isEmpty(passWord)) {
				mCloud.userLogin(userName, passWord,
						new CloudController.OnUserLoginListener() {

							@Override
							public void onUserLogin(int code, String loginInfoStr) {
								// Code 1 stores the returned session string as LoginSesion and, on
								// Wi-Fi, the current SSID as lastWifiInLogin. Each of the three
								// listed codes shows a message and turns autologin off, so the
								// next start will not try again. Any other code changes nothing.
								if (code == 1) {
									PreferenceUtil.putString(
											"LoginSesion",
											loginInfoStr);
									if (ConnectivityManager.TYPE_WIFI == NetworkUtil
											.getCurrentNetworkType(WelcomeActivity.this)) {
										PreferenceUtil
												.putString(
														"lastWifiInLogin",
														NetworkUtil
																.getCurrentWifiSSID(WelcomeActivity.this));
									}
								} else if (code == -10000010) {
									Toast.makeText(WelcomeActivity.this,
											R.string.wrong_password,
											Toast.LENGTH_SHORT).show();
									PreferenceUtil.putBoolean(
											"autologin", false);
								} else if (code == -10000019) {
									Toast.makeText(WelcomeActivity.this,
											R.string.email_not_register,
											Toast.LENGTH_SHORT).show();
									PreferenceUtil.putBoolean(
											"autologin", false);
								} else if (code == -10000012) {
									Toast.makeText(WelcomeActivity.this,
											R.string.user_not_register,
											Toast.LENGTH_SHORT).show();
									PreferenceUtil.putBoolean(
											"autologin", false);
								}
								startupOnlineHome();
							}

						});
			} else {
				mCloud.thirdPartyCerLogin(userName, cert, expire,
						new CloudController.OnThirdPartyCerLoginResListner() {

							@Override
							public void onThirdPartyCerLoginRes(int code,
									String loginInfoStr) {
								// Results are handled exactly as in the password branch above.
								if (code == 1) {
									PreferenceUtil.putString(
											"LoginSesion",
											loginInfoStr);
									if (ConnectivityManager.TYPE_WIFI == NetworkUtil
											.getCurrentNetworkType(WelcomeActivity.this)) {
										PreferenceUtil
												.putString(
														"lastWifiInLogin",
														NetworkUtil
																.getCurrentWifiSSID(WelcomeActivity.this));
									}
								} else if (code == -10000010) {
									Toast.makeText(WelcomeActivity.this,
											R.string.wrong_password,
											Toast.LENGTH_SHORT).show();
									PreferenceUtil.putBoolean(
											"autologin", false);
								} else if (code == -10000019) {
									Toast.makeText(WelcomeActivity.this,
											R.string.email_not_register,
											Toast.LENGTH_SHORT).show();
									PreferenceUtil.putBoolean(
											"autologin", false);
								} else if (code == -10000012) {
									Toast.makeText(WelcomeActivity.this,
											R.string.user_not_register,
											Toast.LENGTH_SHORT).show();
									PreferenceUtil.putBoolean(
											"autologin", false);
								}
								startupOnlineHome();
							}
						});
			}
		} else {
			startupOnlineHome();
		}
	}

	/**
	 * Single entry point used by the delayed start and by every login outcome.
	 */
	private void startupOnlineHome() {
		startMainActivity();
	}

	/**
	 * mPostId may be null here, in which case the extra carries null. The transition override
	 * follows startActivity so it applies to this switch.
	 */
	private void startMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("EXTRA_POST_ID", mPostId);
		startActivity(intent);
		WelcomeActivity.this.finish();
		this.overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
	}
	/**
	 * The progress row starts hidden, if the layout has one, and the delayed message shows it only
	 * if this screen still receives it three seconds later.
	 */
	private void initDialog() {
		ll_progressbar = (LinearLayout) this.findViewById(R.id.ll_progressbar);
		progressbar = (ProgressBar) this.findViewById(R.id.pb_status);
		if(ll_progressbar != null){
			ll_progressbar.setVisibility(View.GONE);
		}
		mHandler.sendEmptyMessageDelayed(MSG_SHOW_LOADING, 3000);

	}

	/**
	 * Adds no behavior; it only hands the listener to HandlerInWeakRef.
	 */
	static class MyHandler extends HandlerInWeakRef {
		public MyHandler(HandlerInWeakRef.HandleMessageListener obj) {
			super(obj);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Any message id other than MSG_SHOW_LOADING is ignored.
		switch (msg.what) {
		case MSG_SHOW_LOADING:
			if (ll_progressbar != null) {
				ll_progressbar.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}
}
