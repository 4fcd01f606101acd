/*
 * Keeps one process-wide application object and the shared services hung off it: camera link,
 * cloud and netdisk controllers, download and upload managers, feedback and notify databases, the
 * ORMLite helper and an in-memory thumbnail map. onCreate stores the static instance first, and
 * the static helpers (locale check, package check, dp conversion, cache clearing) read it, so they
 * need onCreate to have run. At startup, when the network is up, it restores the login, fetches
 * server host info and records a clock offset. It then starts the download and upload service,
 * picks the language code and copies post categories into preferences.
 */
package com.welvirix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;

import com.ambarella.remotecam.RemoteCam;
import com.dalveren.lib.R;
import com.welvirix.model.MusicItem;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CamData;
import com.welvirix.util.DataCleanManager;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.PreferenceUtil;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.HostInfo2;
import com.midenor.dao.DataHelper;
import com.midenor.imageloader.DrawableFileCache;
import com.midenor.imageloader.GoproDrawableFileCache;
import com.midenor.imageloader.ImageLoader;
import com.midenor.log.Log;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Tag;
import com.midenor.netdisk.model.thumbnail;
import com.midenor.sqlite.FeedbackDBManager;
import com.midenor.sqlite.NotifyDBManager;
import com.midenor.util.NetworkUtil;
import com.midenor.util.StorageOptions;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.mob.MobApplication;
import com.yyxu.download.services.DownloadService;
import com.yyxu.download.sqlite.TaskData;
import com.yyxu.download.task.DownloadManager;
import com.yyxu.upload.task.UploadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class WelvirixApp extends MobApplication {
	/**
	 * Created through OpenHelperManager by both getDataHelper and onCreate, each only while it is
	 * still null, so one helper is shared.
	 */
	public static DataHelper mHelper;

	/**
	 * Null until onCreate runs.
	 */
	private static WelvirixApp instance = null; // 单例

	private final static String drift_life_pkg_googleplay = "com.dalveren.driftcloud";
	private final static String drift_life_pkg_china = "com.dalveren.driftcloud";
	private final static String APP_RELEASE_MODULE_NAME = "Drift Cloud";
	private final static String APP_DEBUG_MODULE_NAME = "Drift Cloud";
	/**
	 * 1 for a Chinese locale, 2 otherwise, set in onCreate; it holds 1 until then.
	 */
	public static int mCurLanguage = 1;
	private final static String TAG = "WelvirixApp";
	private RemoteCam remoteCam;

	public void setRemoteCam(RemoteCam remoteCam) {
		this.remoteCam = remoteCam;
	}

	public RemoteCam getRemoteCam() {
		// The camera object is built with the Wi-Fi SSID seen on this first call; a later network
		// change does not rebuild it unless setRemoteCam replaces it.
		if (null == remoteCam) {
			remoteCam = new RemoteCam(instance, NetworkUtil.getCurrentWifiSSID(instance));
		}
		return remoteCam;
	}

	private ImageLoader imageloader = null;
	private CloudController mCloud = null;
	private NetDiskController mNetdiskCtrl = null;
	// thumbnail 缓存
	private HashMap<String, thumbnail> thumbMap = null;

	private FeedbackDBManager mFeedbackDBManager = null;
	private NotifyDBManager mNotifyDBManager = null;

	private String ssid;
	private DownloadManager downloadManager = null;
	private UploadManager uploadManager = null;
	// 云服务器地址
	private HostInfo2 mHostInfo = new HostInfo2();
	private DeviceInfo mDevInfo;
	// 是否允许发现附近的相机信息
	private boolean enFindNearbyCam = true;

	// 网盘数据是否需要被刷新
	public boolean isNetDiskFileNeedRefresh = false;

	public boolean getNetDiskFileNeedRefresh() {
		return isNetDiskFileNeedRefresh;
	}

	public void setNetDiskFileNeedRefresh(boolean netDiskFileNeedRefresh) {
		isNetDiskFileNeedRefresh = netDiskFileNeedRefresh;
	}



	private CamData mCamdata = null;
	private boolean isUpgrade = false;

	/**
	 * 获取服务器信息
	 * 
	 * @return HostInfo
	 */
	public HostInfo2 getHostInfo() {
		return mHostInfo;
	}

	/**
	 * 判断是否是中文系统
	 * 
	 * @return is Chinese true
	 */
	public static boolean isInChinesEnvir() {
		// Only the language code is compared, so any Chinese locale counts whatever its region.
		if (Locale.CHINESE.getLanguage().equals(instance.getResources().getConfiguration().locale.getLanguage())) {
			return true;
		}

		return false;
	}

	/**
	 * 判断包名是否是 drift_life_pkg_china
	 *
	 * @return true if the package name matches
	 */
	public static boolean ispkgchina() {
		if (instance.getPackageName().equals(drift_life_pkg_china)) {
			return true;
		}

		return false;
	}

	/**
	 * 获取是否允许发现附近的相机信息
	 * 
	 * @return true or false
	 */
	public boolean getEnableFindNearbyCam() {
		return enFindNearbyCam;
	}
	
	public boolean isUpgrade() {
		return isUpgrade;
	}

	public DeviceInfo getmDevInfo() {
		return mDevInfo;
	}

	public void setmDevInfo(DeviceInfo mDevInfo) {
		this.mDevInfo = mDevInfo;
	}

	public void setUpgrade(boolean isUpgrade) {
		this.isUpgrade = isUpgrade;
	}

	/**
	 * 设置是否允许发现附近的相机
	 * 
	 * @param value
	 *            true or false
	 */
	public void setEnableFindNearbyCam(boolean value) {
		enFindNearbyCam = value;
	}

	/**
	* 获取模块名称
	* @return module name
	*/
	public String getAppModuleName() {
		// Debug and alpha builds both get the debug module name.
		if (ActivityUtil.isDebugVersion() || ActivityUtil.isAlphaVersion()) {
			return APP_DEBUG_MODULE_NAME;
		}
		return APP_RELEASE_MODULE_NAME;
	}

	public boolean isLogin() {
		// Any username other than "anonymous" counts as logged in, so the cloud controller's login
		// info and its username must be non-null.
		return !(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername().equals("anonymous"));
	}

	public void stopInternetTask() {
		if (imageloader != null) {
			imageloader.cancelImageLoading();
		}
		// The two drawable caches are stopped through static calls, so they are killed even when
		// the image loader or cloud controller was never created.
		GoproDrawableFileCache.killAllTask();
		if (mCloud != null) {
			mCloud.stopAllTask();
		}
		DrawableFileCache.killAllTask();
	}

	public NetDiskController getNetdiskController() {
		if (mNetdiskCtrl == null) {
			// Built over the shared CloudController so netdisk calls use the same login and host
			// as cloud calls.
			mNetdiskCtrl = new NetDiskController(getCloudController());
		}
		return mNetdiskCtrl;
	}
	public CamData getCamdata() {
		if (mCamdata == null) {
			mCamdata = CamData.getInstance();
		}
		return mCamdata;
	}

	public static boolean isMethodsCompat(int VersionCode) {
		int currentVersion = Build.VERSION.SDK_INT;
		// For example, a device on API 21 asked about FROYO (8) gives true.
		return currentVersion >= VersionCode;
	}

	/**
	 * 获取cloudcontroller 对象
	 * 
	 * @return CloudController
	 */
	public CloudController getCloudController() {
		if (mCloud == null) {
			mCloud = CloudController.getInstance(instance);
		}
		return mCloud;
	}

	public void initFeedbackDBManager() {
		// Keyed by the current user id; because getFeedbackDBManager only creates it while null, a
		// user switch needs closeFeekbackDBManager first to get a manager for the new user.
		mFeedbackDBManager = new FeedbackDBManager(getInstance(), getCloudController().getLoginInfo().getUserId());
		mFeedbackDBManager.openDB();
	}

	public void closeFeekbackDBManager() {
		if (mFeedbackDBManager != null) {
			mFeedbackDBManager.closeDB();
			mFeedbackDBManager = null;
		}
	}

	public static int convertPixelsToDp(int px) {
		Resources resources = WelvirixApp.instance.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// 160 dpi is the baseline density: at 480 dpi the factor is 3, so 300 px gives 100 dp; the
		// cast truncates rather than rounds.
		float dp = px / (metrics.densityDpi / 160f);
		return (int) dp;
	}

	// dp转换成px
	public static int convertDpToPixel(int dp) {
		Resources resources = WelvirixApp.instance.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// At 240 dpi the factor is 1.5, so 10 dp gives 15 px; fractions are dropped by the cast.
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}

	public FeedbackDBManager getFeedbackDBManager() {
		if (mFeedbackDBManager == null) {
			initFeedbackDBManager();
		}
		return mFeedbackDBManager;
	}

	public void initNotifyDBManager() {
		// Unlike the feedback manager, no openDB call is made here.
		mNotifyDBManager = new NotifyDBManager(getInstance());
	}

	public void closeNotifyDBManager() {
		if (mNotifyDBManager != null) {
			mNotifyDBManager.closeDB();
			mNotifyDBManager = null;
		}
	}

	public NotifyDBManager getNotifyDBManager() {
		if (mNotifyDBManager == null) {
			initNotifyDBManager();
		}
		return mNotifyDBManager;
	}

	public static WelvirixApp getInstance() {
		return instance;
	}

	public static DataHelper getDataHelper() {
		if (mHelper == null) {
			mHelper = OpenHelperManager.getHelper(getInstance(), DataHelper.class);
		}
		return mHelper;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installing MultiDex here, before onCreate, lets classes from secondary dex files load
		// during startup.
		MultiDex.install(this);
	}

	public ImageLoader getImageLoader() {
		return imageloader;
	}

	@Override
	public void onTerminate() {
		// Android does not call onTerminate on real devices, so these closes cannot be relied on
		// when the process dies.
		closeFeekbackDBManager();
		closeNotifyDBManager();
		super.onTerminate();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else because the lazy getters and static helpers below dereference
		// instance.
		instance = this;

		if (Log.DEBUG_IMAGE_LOADING) {
			imageloader = new ImageLoader(1);// for debug
		} else {
			imageloader = new ImageLoader(3);// for release
		}

		ssid = NetworkUtil.getCurrentWifiSSID(this);

		downloadManager = new DownloadManager(instance);
		uploadManager = new UploadManager(instance);
		GoproDrawableFileCache.initFileCache(this);
		// After this assignment the netdisk and camdata getters below simply create and store
		// their objects.
		mCloud = CloudController.getInstance(instance);
		mNetdiskCtrl = getNetdiskController();
		mCamdata = getCamdata();
		StorageOptions.determineStorageOptions(instance);
		// The stored session is loaded before the network check, so an offline start still
		// restores it.
		LoginUtil.loadLoginSession();

		if (NetworkUtil.isConnected(this)) {
			LoginUtil.loadServerArea();
			ActivityUtil.loginInBackground();
			// The host lookup is asynchronous; until the callback gets code 1, mHostInfo stays the
			// empty HostInfo2 made at field setup.
			mCloud.getServerHost(new CloudController.OnGetServerHostlistListener() {
				@Override
				public void onGetServerHost(int code, HostInfo2 obj) {
					if (code == 1) {
						mHostInfo = obj;
						mCloud.loadHostInfo(mHostInfo);
						//update server time offset
						long localTime = System.currentTimeMillis()/1000;
						// Local time is cut to seconds to match the server stamp; local 1000 and
						// server 990 store 10, meaning the local clock runs ahead.
						PreferenceUtil.putLong("localDelaySec",localTime-obj.getCURRENT_STAMP());
					}
				}
			});
		}

		// Creates the helper here unless getDataHelper already has.
		if (mHelper == null) {
			mHelper = OpenHelperManager.getHelper(getInstance(), DataHelper.class);
		}

		// 启动下载服务
		startService();

		// 判断语言
		if (isInChinesEnvir()) {
			mCurLanguage = 1;
		} else {
			mCurLanguage = 2;
		}

		// Runs whether or not the network check above passed.
		mNetdiskCtrl.findPostCategoryList(new NetDiskController.OnFindPostCategoryListener() {
			@Override
			public void onFindPostCategory(int code, List<Tag> list) {
				// Entries are keyed by list index, such as TAGDATAITEM_CH0 and TAGID20; keys from
				// a longer earlier list are not removed.
				for (int i=0;i<list.size();i++){
					PreferenceUtil.putString("TAGDATAITEM_CH"+i, list.get(i).getI18nName().getCH());
					PreferenceUtil.putString("TAGDATAITEM_EN"+i, list.get(i).getI18nName().getEN());
					PreferenceUtil.putInt("TAGID2"+i,-1);
					PreferenceUtil.putInt("TAGID2"+i, list.get(i).getId());
				}

			}
		});
	}

	private void startService() {
		// Both intents share one action and differ only in task_type; setPackage makes each
		// explicit to this app, which Android 5 and later require for starting services.
		Intent intent = new Intent("com.yyxu.download.services.IDownloadService");
		intent.putExtra("task_type", TaskData.TYPE_DOWNLOAD);
		intent.putExtra("cmd_type", DownloadService.CMD_START);
		intent.setPackage(getPackageName());
		startService(intent);

		Intent i = new Intent("com.yyxu.download.services.IDownloadService");
		i.putExtra("task_type", TaskData.TYPE_UPLOAD);
		i.putExtra("cmd_type", DownloadService.CMD_START);
		i.setPackage(getPackageName());
		startService(i);
	}

	public DownloadManager getDownloadManager() {
		if (downloadManager == null) {
			downloadManager = new DownloadManager(instance);
		}
		return downloadManager;
	}
	
	public UploadManager getUploadManager(){
		if(uploadManager == null){
			uploadManager = new UploadManager(instance);
		}
		return uploadManager;
	}

	private HashMap<String, thumbnail> getThumbcacheMap() {
		if (thumbMap == null) {
			thumbMap = new HashMap<String, thumbnail>();
		}
		return thumbMap;
	}

	public void putThumbCache(String videoType, String fileName, thumbnail thumb) {
		// For example, "mp4" and "clip1" give the key "mp4.clip1"; entries are never evicted.
		String key = videoType + "." + fileName;
		getThumbcacheMap().put(key, thumb);
	}

	/**
	 * @return null if the thumbnail has not been loaded.
	 */
	public thumbnail getThumbcache(String videoType, String fileName) {
		String key = videoType + "." + fileName;
		// A stored null thumbnail also comes back as null, the same as a missing key.
		if (getThumbcacheMap().containsKey(key)) {
			return getThumbcacheMap().get(key);
		} else {
			return null;
		}
	}

	/**
	 * 清除app缓存
	 */
	public static void clearAppCache(final Activity activity) {
		// A Handler made with no arguments binds to the calling thread's Looper, so this must be
		// called from a thread that has one, normally the main thread, where the dialogs can be
		// shown.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					AlertDialogHelper.showWelvirixHintDialog(activity, R.string.clear_data_success);
				} else {
					AlertDialogHelper.showWelvirixHintDialog(activity, R.string.clear_data_fail);
				}
			}
		};
		// The clearing runs off the calling thread; what is 1 on success and -1 on any exception,
		// and the handler picks the dialog text from it.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();

				try {
					WelvirixApp.instance.clearAppCache();
					msg.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	public void clearAppCache() {
		DataCleanManager.cleanInternalCache(this);
		// getExternalCacheDir exists only from API 8, hence the FROYO check.
		if (isMethodsCompat(Build.VERSION_CODES.FROYO)) {
			DataCleanManager.cleanCustomCache(instance.getExternalCacheDir());
		}
	}

	public static String MUSIC = "MUSIC";

	public static void saveMusic(Context ctx, ArrayList<MusicItem> data) {
		Context instance1 = WelvirixApp.getInstance();
		if (instance1 != null) {
			File file = new File(instance1.getFilesDir(), MUSIC);
			// Any earlier list is removed before the new one is written.
			if (file.exists())
				file.delete();
			ObjectOutputStream oos;
			try {
				// The whole list is written with Java serialization, so MusicItem objects must be
				// serializable or the write fails and is only logged.
				oos = new ObjectOutputStream(instance1.openFileOutput(MUSIC,
						Context.MODE_PRIVATE));
				oos.writeObject(data);
				oos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gives an empty list, never null, when the file is missing or cannot be read back, so callers
	 * need no null check.
	 */
	public static ArrayList<MusicItem> loadMuisc(Context ctx) {
		Context instance1 = WelvirixApp.getInstance();
		ArrayList<MusicItem> data = null;
		File file = new File(instance1.getFilesDir(), MUSIC);
		if (file.exists()) {
			try (FileInputStream in = instance1.openFileInput(MUSIC)) {
				// The unchecked cast assumes the file holds what saveMusic wrote.
				data = (ArrayList<MusicItem>) new ObjectInputStream(in).readObject();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (data == null) {
			data = new ArrayList<MusicItem>();

		}
		return data;
	}
}
