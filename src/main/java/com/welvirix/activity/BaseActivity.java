/*
 * Base screen for the app's activities. On create it adds itself to AppManager, registers a
 * GlobalReceiver and a receiver for upload task-update broadcasts, and hides the action bar; on
 * destroy it unregisters both receivers. Each resume restarts the app if the language group
 * changed since the last resume, reports to MobclickAgent, and logs the top activity's class name
 * with the current time through UserActionManager. It also supplies a title bar whose button 0
 * finishes the screen, a reused loading dialog, custom open and close transitions, and an
 * onStart/onStop counter that onResume passes to onChangeUserInfo.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.broadcastreceiver.GlobalReceiver;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.font.FontManager;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AppManager;
import com.welvirix.util.UserActionManager;
import com.midenor.boss.model.DeviceInfo;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity extends AppCompatActivity {
	UserActionManager manager;
	/** activity */
	public Activity activity;
	public View mContentView;
	GlobalReceiver mGlobalReceiver;
	/**
	 * Created on the first showLoadingDialog and reused afterwards, so a message id passed on a
	 * later call is ignored.
	 */
	private WelvirixLoadingDialog mLoadingDlg;
	private MyReceiver mReceiver;

	boolean isDisable = false;
	private String TAG = "BASEACTIVITY";

	private List<Map<String, String>> activitydatalist = new ArrayList<Map<String, String>>();
	/**
	 * Reused across resumes: each onResume overwrites its name and time entries before passing the
	 * map to UserActionManager.
	 */
	Map<String, String> activityDataMap = new HashMap<String, String>();
	private String name;
	private String time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so that changeFont can pass this screen to FontManager.
		activity = this;
		AppManager.getAppManager().addActivity(this);
		mGlobalReceiver = new GlobalReceiver();
		mGlobalReceiver.register(this);

		// Lets subclasses handle the starting configuration through the same hook that
		// onConfigurationChanged calls.
		judgeConfiguration(getResources().getConfiguration());
		registerReceiver();
		// getSupportActionBar returns null when the theme has no action bar; the empty catch
		// absorbs the resulting exception so creation continues.
		try {
			getSupportActionBar().hide();
		} catch (Exception e) {
		}

	}

	/**
	 * Uses the default runner field, which finishes the screen on button 0.
	 */
	public void addTitleBar(int title, ViewGroup parentView) {
		addTitleBar(title, parentView, runner);
	}

	/**
	 * Builds a new TitleBar on every call, attaches it to parentView, then installs runner to
	 * receive its button clicks.
	 */
	public void addTitleBar(int title, ViewGroup parentView, TitleBar.TitleFunctionRunner runner) {
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.setTitle(title, false);

		titleBar.attachTitleBar(parentView);
		titleBar.setTitleBarRunner(runner);
	}

	public void showLoadingDialog(int msgId) {
		if (mLoadingDlg == null) {
			mLoadingDlg = new WelvirixLoadingDialog(getActivity(), msgId);
			// The back key can cancel it, but a touch outside cannot.
			mLoadingDlg.setCancelable(true);
			mLoadingDlg.setCanceledOnTouchOutside(false);
		}
		mLoadingDlg.show();
	}

	public void showToast(int id) {
		Toast.makeText(getActivity(), id, Toast.LENGTH_SHORT).show();
	}

	public void changeFont() {
		FontManager.changeFonts(activity);
	}

	public void hideLoadingDialog() {
		// Does nothing if the dialog was never created.
		if (mLoadingDlg != null) {
			mLoadingDlg.dismiss();
		}
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// onPostCreate runs after onCreate, so the content view set by a subclass already exists
		// when fonts are changed.
		changeFont();
	}

	public void disAbleSwipeBack() {
		isDisable = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onStart has already raised count, so for this instance the hook receives 1 here.
		onChangeUserInfo(count);
		// The value 1 means a Chinese environment and 2 means any other. For example, a stored 1
		// with an English device gives 2, which differs, so the app restarts.
		int nowLanguage = 0;
		if (WelvirixApp.isInChinesEnvir()) {
			nowLanguage = 1;
		} else {
			nowLanguage = 2;
		}
		if (nowLanguage != WelvirixApp.mCurLanguage) {
			ActivityUtil.restartApp(getActivity());
		}
		// Stored after the comparison, so the next resume compares against the current language.
		WelvirixApp.mCurLanguage = nowLanguage;
		MobclickAgent.onResume(this);

		// 记录屏幕
		name = getRunningActivityName();
		time = getRunningActivityTime();
		// A null or empty class name skips logging. Otherwise the map gets the name and the epoch
		// milliseconds as a decimal string.
		if (name == null || name.equals("")) {

		} else {
			activityDataMap.put("name", name);
			long nowMillis = System.currentTimeMillis();
			activityDataMap.put("time", nowMillis + "");
			UserActionManager.getInstance().writeUserCode(activityDataMap);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		WelvirixApp.getInstance().stopInternetTask();
		MobclickAgent.onPause(this);
	}

	// 注册广播接收者，接收上传任务更新的广播
	public void registerReceiver() {
		// Called from onCreate and paired with unregisterReceiver() in onDestroy.
		mReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yyxu.upload.taskupdate");
		registerReceiver(mReceiver, filter);
	}

	public void unregisterReceiver() {
		unregisterReceiver(mReceiver);
	}

	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}

		private void handleIntent(Intent intent) {
			if (intent != null && intent.getAction().equals("com.yyxu.upload.taskupdate")) {
				// Missing extras appear as -1 in the log line.
				int type = intent.getIntExtra("cmd_type", -1);
				long taskid = intent.getLongExtra("taskid", -1);
				Log.d(TAG, "com.yyxu.upload.taskupdate cmd_type:" + type + ",taskid:" + taskid);
				switch (type) {
				default:
					break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the two receivers that onCreate registered.
		mGlobalReceiver.unRegister();
		unregisterReceiver();
	}

	protected Activity getActivity() {
		return this;
	}

	// android API17以上的判断方法
	@Override
	public boolean isFinishing() {
		// Also true once the screen is destroyed on API 17 and above, so a caller that checks this
		// before touching the UI also catches a destroyed screen.
		return super.isFinishing() || _isDestory();
	}

	@Override
	public boolean isDestroyed() {
		return _isDestory();
	}

	/**
	 * Below API 17, which has no isDestroyed, this reports super.isFinishing(); from 17 on,
	 * super.isDestroyed(). If the call throws, the result is true. isFinishing also reports a
	 * finish() that has not destroyed the screen yet.
	 */
	private boolean _isDestory() {
		boolean result = true;
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				result = super.isFinishing();
			} else {
				result = super.isDestroyed();
			}
		} catch (Exception ex) {
		}
		return result;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		judgeConfiguration(newConfig);
	}

	/**
	 * 子类复写该方法处理配置变化
	 */
	public void judgeConfiguration(Configuration newConfig) {

	}

	/**
	 * Default title bar handler: button 0 finishes the screen and every other index is ignored. A
	 * subclass field with the same name hides this one but does not change what addTitleBar(int,
	 * ViewGroup) uses.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int buttons) {
			switch (buttons) {
			case 0:
				finish();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * True as soon as any connected camera stored in preferences has the model name that
	 * UpdateCheckerNew derives from the download file name. An empty list gives false.
	 */
	public boolean isFirewareDownloaded(String name) {

		boolean found = false;
		List<DeviceInfo> listDev = UpdateCheckerNew.getConnectedCamFromPref();
		for (DeviceInfo info : listDev) {

			if (info.getModelName().equals(UpdateCheckerNew.getModuleNameByDownloadFile(name))) {
				found = true;
				break;
			}
		}

		return found;
	}

	public void onUpgradeDialogDismiss() {
	}

	/*
	 * 将activity的onActivityResult分发给对应的fragment
	 */
	protected void onActivityResult1(int requestCode, int resultCode, Intent data) {

		FragmentManager fm = getSupportFragmentManager();
		// The upper 16 bits hold the fragment index plus one, and the lower 16 bits hold the
		// fragment's own request code. For example, 0x00020005 gives 2, then 1 after the
		// decrement, and the fragment sees code 5. An upper part of 0 dispatches nothing.
		int index = requestCode >> 16;
		if (index != 0) {
			index--;
			if (fm.getFragments() == null || index < 0
					|| index >= fm.getFragments().size()) { // If the fragment
															// exists, index
															// should be larger
															// than 0.;
				Log.w(TAG, "Activity result fragment index out of range: 0x" + Integer.toHexString(requestCode));
				return;
			}
			Fragment frag = fm.getFragments().get(index);
			if (frag == null) {
				Log.w(TAG,
						"Activity result no fragment exists for index: 0x" + Integer.toHexString(requestCode));
			} else {
				handleResult(frag, requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Recursively call {@link Fragment#onActivityResult} on this fragment and
	 * its child fragments.
	 */
	private void handleResult(Fragment frag, int requestCode, int resultCode, Intent data) {

		// Masks off the index bits, so every fragment in the tree receives the original 16-bit
		// request code.
		frag.onActivityResult(requestCode & 0xffff, resultCode, data);
		List<Fragment> frags = frag.getChildFragmentManager().getFragments();
		if (frags != null) {
			for (Fragment f : frags) {
				// Null slots in the child list are skipped.
				if (f != null)
					handleResult(f, requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Incremented in onStart and decremented in onStop.
	 */
	int count = 0;

	@Override
	public void finish() {
		super.finish();
		// The close transition is set right after super.finish(), where overridePendingTransition
		// replaces the default animation.
		finishAnim();
	}

	public void finishAnim() {
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	/** {@inheritDoc} */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// The open transition is set right after the start call, so it replaces the default
		// animation.
		startAnim();
	}

	public void startAnim() {
		overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
	}

	@Override
	protected void onStart() {
		super.onStart();
		count++;
	}

	@Override
	protected void onStop() {
		super.onStop();
		count--;
	}

	/**
	 * 获得正在运行的Activity com.welvirix.android.UserCodeActivity 格式是包名+Activity名字
	 * 
	 * @return 栈顶Activity的类名
	 */
	public String getRunningActivityName() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Returns the fully qualified class name of the top activity in the first running task
		// that is reported.
		return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
	}

	public String getRunningActivityTime() {
		// 获取当前时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	/**
	 * Hook called on every resume with count. It is empty here.
	 */
	protected void onChangeUserInfo(int data) {
	}

}
