package com.welvirix.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.UserInfo;
import com.midenor.util.NetworkUtil;
import com.welvirix.activity.LoginActivity;
import com.welvirix.activity.UserPostsActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.define.Intents;

import java.util.Locale;

/**
 * App-wide helpers for the screens: version, background sign-in, restart, the offline notice and
 * the screens opened from many places.
 */
public class ActivityUtil {

	private static Activity sOfflineActivity;
	private static BroadcastReceiver sOfflineReceiver;

	public static boolean isDebugVersion() {
		return (WelvirixApp.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/** An alpha build says so in its version name. */
	public static boolean isAlphaVersion() {
		return getVersionName().toLowerCase(Locale.US).contains("alpha");
	}

	private static PackageInfo packageInfo() {
		WelvirixApp app = WelvirixApp.getInstance();
		try {
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getVersionName() {
		String name = packageInfo().versionName;
		return name == null ? "" : name;
	}

	public static String getVersionCode() {
		return "" + packageInfo().versionCode;
	}

	/**
	 * Signs the saved user in again when auto-login is on: by password when one is saved, else by
	 * certificate (the saved one, or the saved session's). A refused login turns auto-login off
	 * and signs out.
	 */
	public static void loginInBackground() {
		if (!PreferenceUtil.getBoolean("autologin", false)) {
			return;
		}
		final WelvirixApp app = WelvirixApp.getInstance();
		CloudController cloud = app.getCloudController();
		String userName = PreferenceUtil.getString("user");
		String passWord = PreferenceUtil.getString("pw");
		String cert = PreferenceUtil.getString("cert");
		int expire = PreferenceUtil.getInt("", 0);
		CloudController.OnUserLoginListener l = new CloudController.OnUserLoginListener() {
			@Override
			public void onUserLogin(int code, String loginInfoStr) {
				int msg = 0;
				if (code == 1) {
					PreferenceUtil.putString("LoginSesion", loginInfoStr);
					if (ConnectivityManager.TYPE_WIFI == NetworkUtil.getCurrentNetworkType(app)) {
						PreferenceUtil.putString("lastWifiInLogin", NetworkUtil.getCurrentWifiSSID(app));
					}
				} else if (code == -10000010) {
					msg = R.string.wrong_password;
				} else if (code == -10000019) {
					msg = R.string.email_not_register;
				} else if (code == -10000012) {
					msg = R.string.user_not_register;
				}
				if (msg != 0) {
					Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
					PreferenceUtil.putBoolean("autologin", false);
					LoginUtil.loadLoginSession();
				}
			}
		};
		if (!TextUtils.isEmpty(passWord)) {
			cloud.userLogin(userName, passWord, l);
			return;
		}
		if (TextUtils.isEmpty(cert)) {
			// SMS sign-in saves no certificate; the session it saved holds one.
			UserInfo session = cloud.getLoginInfo();
			userName = session.getUsername();
			cert = session.getCertificate();
			expire = session.getExpire();
		}
		cloud.thirdPartyCerLogin(userName, cert, expire, new CloudController.OnThirdPartyCerLoginResListner() {
			@Override
			public void onThirdPartyCerLoginRes(int code, String loginInfoStr) {
				l.onUserLogin(code, loginInfoStr);
			}
		});
	}

	/** Closes every screen and starts the app again from its launcher screen. */
	public static void restartApp(Activity activity) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		AppManager.getAppManager().finishAllActivity();
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(intent);
		}
	}

	/** While the activity is in front, a toast says when the network is lost. */
	public static void regOfflineListener(Activity activity) {
		unregOfflineListener();
		sOfflineActivity = activity;
		sOfflineReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (!NetworkUtil.isConnected(context)) {
					Toast.makeText(context, R.string.network_offline, Toast.LENGTH_SHORT).show();
				}
			}
		};
		activity.registerReceiver(sOfflineReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static void unregOfflineListener() {
		if (sOfflineActivity != null) {
			sOfflineActivity.unregisterReceiver(sOfflineReceiver);
			sOfflineActivity = null;
			sOfflineReceiver = null;
		}
	}

	/** Opens the sign-in screen. */
	public static void loginActivity(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Opens the screen of a user's posts. */
	public static void startUserPostsActivity(Activity activity, String userName, long userId) {
		Intent intent = new Intent(activity, UserPostsActivity.class);
		intent.putExtra(Intents.EXTRA_USER_NAME, userName);
		intent.putExtra(Intents.EXTRA_USER_ID, userId);
		activity.startActivity(intent);
	}

	/** Opens the app's page in the phone's app store. */
	public static void openAppInMarket(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.no_app_market, Toast.LENGTH_SHORT).show();
		}
	}
}
