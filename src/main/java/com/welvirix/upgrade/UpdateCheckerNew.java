/*
 * Keeps firmware-upgrade state for cameras in preferences and the download folder, and starts
 * cloud fetches, firmware downloads and the upload of firmware to a camera. Cloud replies are
 * cached in preferences: the module list as pipe-joined JSON under "ModuleInfos_", and start-up
 * media as JSON. Connected cameras are kept as a JSON string set under "connectedCamModule", and a
 * second set under "addCameraDirectInfo" holds cameras still to be reported to the cloud.
 * beginDownloadLstFirmware compares stored cameras with stored modules and queues
 * model_version.zip files, which isNeedUpgrade, getUpgradeCamInfo and upGradeCamera11 later look
 * for in the download folder. Version strings are compared as integers built from their digits
 * alone.
 */
package com.welvirix.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Log;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.model.MusicItem;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.TaskUtil;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ModuleInfo;
import com.midenor.cloud.model.PhotoItem;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.util.NetworkUtil;
import com.midenor.util.StringUtil;
import com.yyxu.download.sqlite.TaskData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCheckerNew{
	private static final String TAG = "UpdateCheckerNew";
	private static final long EXPIRE_TIME = 60 * 1000;

	/**
	 * Returns true only when the stored latest version for the model parses to a larger integer
	 * than curVersion; a null model gives false, and a model with no stored entry makes the latest
	 * version 0, so the answer is false.
	 */
	public static boolean checkExistNewVersion(Context context, String modelName, String curVersion) {
		boolean needUpgrade = false;
		if (modelName != null) {
			int intLastVersion = getVersionInt(UpdateCheckerNew.getLstFmVersion(context, modelName));
			int intCurVersion = getVersionInt(curVersion);
			if (intCurVersion < intLastVersion) {
				needUpgrade = true;
			}
		}
		return needUpgrade;
	}

	/**
	 * Removes every non-digit and parses what remains, so "V1.2.3" gives 123 and "1.10" gives 110;
	 * null or digit-free input gives 0. Results compare correctly only at equal digit counts:
	 * "1.10" (110) beats "1.9" (19), but "2.0" (20) loses to "1.10". A digit string above
	 * Integer.MAX_VALUE makes parseInt throw NumberFormatException.
	 */
	private static int getVersionInt(final String strVersion) {
		int numberVersion = 0;
		if (strVersion != null) {
			String strVersionInt = strVersion.replaceAll("\\D", "");
			if (strVersionInt.length() != 0) {
				numberVersion = Integer.parseInt(strVersionInt);
			}
		}
		return numberVersion;
	}

	/**
	 * Rewrites the connected-camera set so that info replaces any stored entry with the same name.
	 * A camera whose name was not stored before is also placed in the pending-report set and
	 * reported to the cloud at once.
	 */
	public static void addConnectedCamModule(final DeviceInfo info) {
		final List<DeviceInfo> connectedCams = getConnectedCamFromPref();
		final Set<String> conntectedCamstr = PreferenceUtil.getStringSet("connectedCamModule");
		// The set is emptied and refilled from the parsed list, so stored strings that fail to
		// parse or carry an empty name are dropped on every rewrite.
		conntectedCamstr.clear();
		boolean isNews = true;
		for (int i = 0; i < connectedCams.size(); i++) {
			final DeviceInfo connectedCam = connectedCams.get(i);
			// Only other cameras with a non-null name are carried over; the entry that matches
			// info's name is left out and replaced by info further down.
			if (connectedCam.getName() != null && !connectedCam.getName().equals(info.getName())) {
				if (!connectedCam.equals("")) {
					conntectedCamstr.add(connectedCam.toJSONObject().toString());
				}
			}
			// A matching name marks the camera as known, so reconnecting a stored camera does not
			// report it to the cloud again.
			if (connectedCam.getName() != null && connectedCam.getName().equals(info.getName())) {
				isNews = false;
			}
		}
		conntectedCamstr.add(info.toJSONObject().toString());
		PreferenceUtil.putStringSet("connectedCamModule", conntectedCamstr);
		if (isNews) {
			// Must run before addCameraDirectInfo, because it stamps info with the first-connect
			// time that the cloud call sends.
			addOrRemoveNeedUploadCamInfo(true, info);
			addCameraDirectInfo(info);
		}
	}

	/**
	 * Sends the serial number, model and first-connect time to the cloud. When the reply code is
	 * 1, info is taken out of the pending-report set; any other code leaves that set untouched.
	 */
	public static void addCameraDirectInfo(final DeviceInfo info) {
		WelvirixApp.getInstance().getCloudController().addCameraDirectInfo(new CloudController.OnAddCameraDirectInfoListener() {
			@Override
			public void OnAddCameraDirectInfo(int errCode) {
				if (errCode == 1) {
					addOrRemoveNeedUploadCamInfo(false, info);
				}
			}
		}, info.getSerialNumber(), info.getModelName(), info.getFirst_connect_app_time());
	}

	/**
	 * Rebuilds the pending-report set from the connected-camera list, not from the set's own
	 * earlier contents. Afterwards it holds every other connected camera with a non-null name,
	 * plus info when flag is true.
	 */
	public static void addOrRemoveNeedUploadCamInfo(boolean flag, final DeviceInfo info) {
		final List<DeviceInfo> connectedCams = getConnectedCamFromPref();
		final Set<String> conntectedCamstr = PreferenceUtil.getStringSet("addCameraDirectInfo");
		conntectedCamstr.clear();
		for (int i = 0; i < connectedCams.size(); i++) {
			final DeviceInfo connectedCam = connectedCams.get(i);
			if (connectedCam.getName() != null && !connectedCam.getName().equals(info.getName())) {
				conntectedCamstr.add(connectedCam.toJSONObject().toString());
			}
		}
		if (flag) {
			// The first-connect time is the current time in milliseconds, stored as a decimal
			// string.
			long timeStamp = new Date().getTime();
			info.setFirst_connect_app_time("" + timeStamp);
			conntectedCamstr.add(info.toJSONObject().toString());
		}
		PreferenceUtil.putStringSet("addCameraDirectInfo", conntectedCamstr);
	}

	/**
	 * Re-sends each camera in the pending-report set; every successful reply rewrites the set
	 * through addOrRemoveNeedUploadCamInfo.
	 */
	public static void uploadConnectedCamInfo() {
		final List<DeviceInfo> connectedCams = getNeedUploadCamInfo();
		for (int i = 0; i < connectedCams.size(); i++) {
			final DeviceInfo connectedCam = connectedCams.get(i);
			addCameraDirectInfo(connectedCam);
		}
	}

	public static void downloadUpdateInfo(final Context context) {
		WelvirixApp.getInstance().getCloudController().getSoft(new CloudController.OnGetSoftListener() {

			@Override
			public void onGetSoft(int code, List<ModuleInfo> info, int ver_code) {
				// Any code other than 1 keeps the previously stored module list.
				if (code == 1) {
					if (info.size() == 0) {
						// An empty list is stored as an empty string, which getModuleInfosFromPref
						// reads back as no modules.
						PreferenceUtil.putString("ModuleInfos_", "");
					} else {
						// Joins the entries with "|"; reading them back works only if each
						// toString is JSON text containing no "|".
						String value = info.get(0).toString();
						for (int i = 1; i < info.size(); i++) {
							value += "|" + info.get(i).toString();
						}
						PreferenceUtil.putString("ModuleInfos_", value);
					}
				}
			}
		});
	}

	public static void beginDownloadMusic() {
		WelvirixApp.getInstance().getCloudController().videoGetCommonBGMusic(new CloudController.OnVideoGetCommonBGMusicListener() {

			@Override
			public void onVideoGetCommonBGMusic(int code, ArrayList<NetdiskFile> netdiskFiles) {
				// A failed call or an empty reply leaves the saved music list unchanged.
				if (code == 1 && (netdiskFiles != null && netdiskFiles.size() != 0)) {
					ArrayList<MusicItem> listMusic = new ArrayList<MusicItem>();
					for (int i = 0; i < netdiskFiles.size(); i++) {
						NetdiskFile info = netdiskFiles.get(i);
						MusicItem item = new MusicItem();
						String musicPath = null;
						String fileName = info.getFullName();
						// musicPath is used only to test for a local copy; the item keeps the
						// download URL as its path.
						musicPath = FileUtil.getMusicPath() + "/" + fileName;
						item.setMusicName(fileName);
						item.setMusicPath(info.getDownloadUrl());
						item.setType(MusicItem.MUSIC_RECONMAND);
						item.setMusicFileId(info.getId());
						listMusic.add(item);
						// 判断下载多少首音乐文件
						if (isPlainFileName(fileName) && !new File(musicPath).exists() && i <= 5) {
							TaskUtil.downloadMusicFile(info.getDownloadUrl(), fileName, false);
						}
					}
					WelvirixApp.saveMusic(null, listMusic);
				}
			}
		});
	}

	/**
	 * Reads the start-up media JSON cached by beginDownloadAppStartPhoto and returns the Chinese
	 * or English item, as chosen by WelvirixApp.isInChinesEnvir; returns null when nothing is
	 * cached.
	 */
	public static PhotoItem.Item getPhotoItem() {
		PhotoItem.Item item = null;
		String strItem = PreferenceUtil.getString("app_start_info");
		if (strItem == null) {
			return null;
		}
		PhotoItem photoItemCloud = null;
		try {
			photoItemCloud = new PhotoItem(new JSONObject(strItem));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (WelvirixApp.isInChinesEnvir()) {
			item = photoItemCloud.getCn();
		} else {
			item = photoItemCloud.getEn();
		}
		return item;
	}

	public static void beginDownloadAppStartPhoto() {
		WelvirixApp.getInstance().getCloudController().getAPPStart(new CloudController.OnCamGetAppStartListener() {
			@Override
			public void OnCamGetAppStart(int resultCode, PhotoItem photo) {
				// The reply is cached only when the code is 1 and the item for the current
				// language is present, so otherwise getPhotoItem keeps returning the older cached
				// reply.
				if (resultCode == 1) {
					PhotoItem.Item item = null;
					if (WelvirixApp.isInChinesEnvir()) {
						item = photo.getCn();
					} else {
						item = photo.getEn();
					}
					if (item != null) {
						String downUrl = null;
						// The item's current type chooses between the picture URL and the video
						// URL; the file is saved to the item's own cache file.
						if (item.getCurrent().equals(PhotoItem.type_picture)) {
							downUrl = item.getPicture();
						} else if (item.getCurrent().equals(PhotoItem.type_video)) {
							downUrl = item.getVideo();
						}
						String destinationUrl = item.getCacheFile(WelvirixApp.getInstance()).getPath();
						Log.e(TAG, destinationUrl);
						TaskUtil.downloadAppStartPhoto(downUrl, destinationUrl);
						PreferenceUtil.putString("app_start_info", photo.toJSONObject().toString());
					}
				}
			}
		});
	}

	/**
	 * Runs only on Wi-Fi. It pairs every stored connected camera with every stored module. When
	 * the camera's model supports upgrade, matches the module's model exactly and has an older
	 * version, the method makes sure that the module's zip is complete in the download folder. It
	 * resumes a queued task with the same title, or else deletes older zips for the model and
	 * queues a new download.
	 */
	public static void beginDownloadLstFirmware(Context context) {
		if (NetworkUtil.getCurrentNetworkType(context) != ConnectivityManager.TYPE_WIFI) {// 仅在wifi下下载
			return;
		}
		final List<ModuleInfo> lstCams = getModuleInfosFromPref();
		final List<DeviceInfo> connectedCams = getConnectedCamFromPref();
		boolean isDownLoading = false;
		// Read again after each download queued here, so a second camera of the same model finds
		// the task queued for the first.
		List<TaskData> tasks = WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false, true);
		for (int k = 0; k < connectedCams.size(); k++) {
			final DeviceInfo connectedCam = connectedCams.get(k);

			for (int i = 0; i < lstCams.size(); i++) {
				final ModuleInfo lastCam = lstCams.get(i);
				if (isDeviceSupportUpgrade(connectedCam)
						&& connectedCam.getModelName().equals(lastCam.getModal_name())
						&& connectedCam.getVersionInt() < lastCam.getVersionInt()) {// 本地连接过的搜索设备是否需要升级
					final String firmwareName = getDownloadFileName(lastCam);
					// The zip name is built from the cloud's model name. Names that are empty, "."
					// or "..", or that contain a slash or backslash, are skipped instead of being
					// joined to the download path.
					if (!isPlainFileName(firmwareName)) {
						continue;
					}
					final File firmwareFile = new File(FileUtil.getDownloadPath() + "/" + firmwareName);
					// A file whose length differs from the module's stated size counts as
					// unfinished; a file of the right size means nothing is done for this pair.
					if (!firmwareFile.exists() || firmwareFile.length() != lastCam.getFilesize()) {
						// 如果没下载完成 看是否正被其他线程下载
						isDownLoading = false;
						for (int j = 0; j < tasks.size(); j++) {
							TaskData task = tasks.get(j);
							if (task.getTitle().equals(firmwareName)) {
								isDownLoading = true;
								// A task found in any status other than running is resumed; a
								// running task is left alone.
								if (task.getStatus() != TaskData.STATUS_RUNNING) {
									WelvirixApp.getInstance().getDownloadManager().continueTask(task.get_id());
								}
								break;
							}
						}
						if (!isDownLoading) {
							// Earlier zips of the same model are removed before the new download
							// is queued.
							deletePreFirmware(firmwareName);
							TaskUtil.downloadFile(lastCam.getUrl(), firmwareName, false);
							tasks = WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false, true);
						}
					}
				}
			}
		}
	}

	/**
	 * Accepts only a non-empty single path segment: no "/" or "\", and neither "." nor "..".
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && name.length() != 0 && !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0;
	}

	/**
	 * Deletes files in the download folder whose leading characters match fileName's text before
	 * its first underscore, compared over that many characters: for "AB_1200.zip", the file
	 * "AB_1100.zip" is deleted. Names shorter than the prefix throw and are skipped by the empty
	 * catch. A fileName with no underscore makes every substring throw, so nothing is deleted.
	 */
	private static void deletePreFirmware(String fileName) {
		String hadDownloadName;
		List<String> hasDownLoadFileNameList = getHadDownLoadFileName();
		if (hasDownLoadFileNameList != null) {
			for (Iterator<String> iterator = hasDownLoadFileNameList.iterator(); iterator.hasNext();) {
				hadDownloadName = iterator.next();
				try {
					if (fileName.substring(0, fileName.indexOf("_"))
							.equals(hadDownloadName.substring(0, fileName.indexOf("_")))) {
						File file = new File(FileUtil.getDownloadPath(), hadDownloadName);
						if (file.exists()) {
							file.delete();
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Parses each stored JSON string into a DeviceInfo; strings that are not valid JSON and
	 * entries with an empty name are left out.
	 */
	public static List<DeviceInfo> getConnectedCamFromPref() {
		Set<String> connectedCams = PreferenceUtil.getStringSet("connectedCamModule");
		List<DeviceInfo> result = new ArrayList<DeviceInfo>();
		DeviceInfo info = null;
		for (String string : connectedCams) {
			try {
				info = new DeviceInfo(new JSONObject(string));
				if (!info.getName().equals("")) {
					result.add(info);
				}
			} catch (JSONException e) {
			}
		}
		return result;
	}

	/**
	 * Same parsing as getConnectedCamFromPref, but keeps entries whatever their name.
	 */
	public static List<DeviceInfo> getNeedUploadCamInfo() {
		Set<String> connectedCams = PreferenceUtil.getStringSet("addCameraDirectInfo");
		List<DeviceInfo> result = new ArrayList<DeviceInfo>();
		DeviceInfo info = null;
		for (String string : connectedCams) {
			try {
				info = new DeviceInfo(new JSONObject(string));
				result.add(info);
			} catch (JSONException e) {
			}
		}
		return result;
	}

	/**
	 * Splits the stored text on "|" and parses each piece as JSON, skipping pieces that fail to
	 * parse; an empty stored value gives an empty list.
	 */
	private static List<ModuleInfo> getModuleInfosFromPref() {
		String value = PreferenceUtil.getString("ModuleInfos_");
		List<ModuleInfo> result = new ArrayList<ModuleInfo>();
		if (StringUtil.isNon(value)) {
			return result;
		}
		String[] infoStr = value.split("\\|");
		for (int i = 0; i < infoStr.length; i++) {
			try {
				result.add(new ModuleInfo(new JSONObject(infoStr[i])));
			} catch (JSONException e) {
			}
		}
		return result;
	}

	/**
	 * The context is not used; this only delegates.
	 */
	public static ModuleInfo getLatestFirmwareInfo(final Context context, final String moduleName) {
		return getLatestFirmwareInfo(moduleName);
	}

	/**
	 * Matches ignoring case and spaces, so "Ab C" and "abc" match. Returns the first matching
	 * entry, or null when there is none.
	 */
	public static ModuleInfo getLatestFirmwareInfo(final String moduleName) {
		List<ModuleInfo> info = getModuleInfosFromPref();
		ModuleInfo result = null;
		ModuleInfo item = null;
		String weakName1 = moduleName.toLowerCase(Locale.getDefault()).replace(" ", "").trim();
		for (Iterator<ModuleInfo> iterator = info.iterator(); iterator.hasNext();) {
			item = iterator.next();
			String weakName2 = item.getModal_name().toLowerCase(Locale.getDefault()).replace(" ", "").trim();
			if (weakName2.equals(weakName1)) {
				result = item;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns null when no module entry matches.
	 */
	public static String getLstFmVersion(final Context context, final String moduleName) {
		String version = null;
		ModuleInfo info = getLatestFirmwareInfo(context, moduleName);
		if (info != null) {
			version = info.getVersion();
		}
		return version;
	}

	/**
	 * Stores the digit-only integer of curVersion under moduleName + "lastCheckVersion" in the
	 * private "user_info" preferences, written synchronously with commit.
	 */
	public static void setUserCheckUpgradeLater(final Context context, final String moduleName,
			final String curVersion) {
		SharedPreferences shareInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		int curCamVersion = getVersionInt(curVersion);
		shareInfo.edit().putInt(moduleName + "lastCheckVersion", curCamVersion).commit();
	}

	/**
	 * True when the camera's version is not above the one stored by a "later" choice, so the
	 * prompt stays silent until the camera reports a higher number. With nothing stored the
	 * default is 0, so only versions that parse to 0 return true.
	 */
	public static boolean isUserCheckUpgradeLater(final Context context, final String moduleName,
			final String curVersion) {
		SharedPreferences shareInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		int lastCheckVersion = shareInfo.getInt(moduleName + "lastCheckVersion", 0);
		int curCamVersion = getVersionInt(curVersion);
		return curCamVersion <= lastCheckVersion;

	}

	/**
	 * The title ends with the latest stored version; string concatenation turns a missing module
	 * entry into the text "null". Confirm runs onConfirm, and Later stores version through
	 * setUserCheckUpgradeLater.
	 */
	public static void upgradeMsgPopup(final Context context, final String cam_name, final String moduleName,
			final String version, final DialogInterface.OnClickListener onConfirm) {
		new AlertDialog.Builder(context)
				.setTitle(
						cam_name + " " + context.getResources().getString(R.string.firmware_version_hint)
								+ getLstFmVersion(context, moduleName))
				.setMessage(R.string.ask_for_upgrade).setPositiveButton(R.string.confirm, onConfirm)
				.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UpdateCheckerNew.setUserCheckUpgradeLater(context, moduleName, version);
						dialog.dismiss();

					}
				}).create().show();
	}
	
	
	
	/**
	 * Acts only for the single model name tested first. The shared progress dialog is created
	 * before anything else, so mHandler can dismiss it later. When the camera is already at or
	 * above the latest stored version, it shows the newest-firmware alert only if
	 * needShowNewstDialog is true.
	 */
	public static void upGradeCamera11(final DeviceInfo info, final BossController mBoss, boolean needShowNewstDialog, final Activity ctx){
		if(info.getModelName().equals("X1")){

			mWelvirixDialog = new WelvirixLoadingDialog(ctx, R.string.firmware_uploading, true);
			final ModuleInfo mLastDeviceInfo = getLatestFirmwareInfo(ctx,info.getModelName());
			if(mLastDeviceInfo != null){
				String firmwareName = getDownloadFileName(mLastDeviceInfo);
				final File firmwareFile =  new File(FileUtil.getDownloadPath() + "/" + firmwareName );
				if (info.getVersionInt() >= mLastDeviceInfo.getVersionInt()) {
								if (needShowNewstDialog) {
									new WelvirixLoadingDialog(ctx, R.string.fireware_is_newst);
									AlertDialogHelper.showAlertDialog(ctx,
											R.string.fireware_is_newst,
											R.string.fireware_is_newst, null);
								}
				} else {
					// When the camera is behind but the zip has not been downloaded yet, nothing
					// is shown.
					if (firmwareFile.exists()) {						
						AlertDialogHelper.showConfirmDialog(
								ctx,
								R.string.firmware_to_old,
								R.string.firmware_to_old, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// A capacity that parses to 0 MB means no card, and under
										// 100 MB free means full; a missing card is reported
										// before low space.
										boolean storageFull = checkCardFull(info.getAvailable());
										boolean sdCardHava = checkCameraHaveSd(info.getCapacity());
										if (!sdCardHava){
											AlertDialogHelper.showAlertDialog(ctx,
													R.string.note,
													R.string.insert_sdcard, null);
										} else if (storageFull){
											AlertDialogHelper.showAlertDialog(ctx,
													R.string.note,
													R.string.no_enthough_space, null);
										} else{
											mWelvirixDialog.setCancelable(false);
											mWelvirixDialog.show();
												// The upload and the upgrade command run off the UI
												// thread, in order on one thread; the upgrade
												// command's reply is ignored.
												new Thread() {
													public void run() {
														super.run();
														mBoss.startUploadSoftWare(firmwareFile, info.getModelName(), listener);																				
														mBoss.setCamreaUpgradeCmd(firmwareName,"" + firmwareFile.length(),
																"" + mLastDeviceInfo.getUnzipsize(),
																new BossListener.OnSetCameraUpgradeListener() {
																	@Override
																	public void onSetCameraUpgradeListener(boolean success) {																		
																	}
																});
														// The reminder flag for this serial number is set
														// once both calls return, whatever their outcome.
														PreferenceUtil.putBoolean(PreferenceUtil.HasRemindUpgrade(info.getSerialNumber()), true);
													}
												}.start();												
											}
										}
									});
								}
							}
						}
		}
	}

	/**
	 * Message code posted by the upload listener and checked by mHandler.
	 */
	public static int msg_update_progress = 0x110;
	/**
	 * Passes each upload status to mHandler, so the dialog is touched on the handler's thread and
	 * not on the upload thread.
	 */
	static BossListener.UploadStatusListener listener = new BossListener.UploadStatusListener() {
		public void onUploadStatusChange(int status) {				
			mHandler.sendMessage(mHandler.obtainMessage(msg_update_progress, status));
		}
	};

	/**
	 * Shared by upGradeCamera11, which replaces it on every call, and mHandler, which dismisses
	 * it.
	 */
	public static WelvirixLoadingDialog mWelvirixDialog;

	/**
	 * A Handler built with no Looper argument binds to the looper of the thread that initialises
	 * this class. It dismisses the dialog when the status equals 100; other statuses leave it
	 * showing.
	 */
	static Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == msg_update_progress ) {
				if ((int)msg.obj ==100){
					mWelvirixDialog.dismiss();
				}
			}
		};
	};
	
	/**
	 * Builds the model name with spaces removed, then "_", the version integer and ".zip": model
	 * "Ab C" at version 1200 gives "AbC_1200.zip". A null info gives an empty string.
	 */
	public static String getDownloadFileName(DeviceInfo info) {
		if (info == null) {
			return "";
		}
		return info.getModelName().replaceAll(" ", "") + "_" + info.getVersionInt() + ".zip";
	}

	/**
	 * Builds the same pattern from a module entry; this is the name beginDownloadLstFirmware
	 * writes and that upGradeCamera11 and isNeedUpgrade look for.
	 */
	public static String getDownloadFileName(ModuleInfo info) {
		if (info == null) {
			return "";
		}
		return info.getModal_name().replaceAll(" ", "") + "_" + info.getVersionInt() + ".zip";
	}
	
	/**
	 * Returns the text before the first underscore, so "AbC_1200.zip" gives "AbC"; returns null
	 * unless the name contains both "_" and "zip".
	 */
	public static String getModuleNameByDownloadFile(String downloadName) {
		String moduleName = null;
		if (!downloadName.contains("_") || !downloadName.contains("zip")) {
			return moduleName;
		}
		moduleName = downloadName.split("_")[0];
		return moduleName;
	}

	/**
	 * "AbC_1200.zip" splits to "1200.zip", then to "1200", giving 1200. The result is -1 when "_"
	 * or "zip" is missing, and a non-numeric middle throws NumberFormatException.
	 */
	public static int getVersionByDownloadFile(final String downloadName) {
		int version = -1;
		if (!downloadName.contains("_") || !downloadName.contains("zip")) {
			return version;
		}
		String versionStr = downloadName.split("_")[1];
		versionStr = versionStr.split("\\.")[0];
		version = Integer.valueOf(versionStr);
		return version;
	}
	
	/**
	 * Uses an exact, case-sensitive model name match.
	 */
	public static List<DeviceInfo> getDevInfo(String moduleName) {
		List<DeviceInfo> list = getConnectedCamFromPref();
		List<DeviceInfo> relist = new ArrayList<DeviceInfo>();
		for (DeviceInfo moduleInfo : list) {
			if (moduleInfo.getModelName().equals(moduleName)) {
				relist.add(moduleInfo);
			}
		}
		return relist;
	}

	/**
	 * Returns the first connected camera of the file's model whose version is below the file's
	 * version, or null.
	 */
	public static DeviceInfo getDevInfoByDownloadName(String downName) {
		String module = getModuleNameByDownloadFile(downName);
		int version = getVersionByDownloadFile(downName);
		List<DeviceInfo> listDev = getConnectedCamFromPref();
		DeviceInfo moduleInfo = null;
		for (Iterator<DeviceInfo> iterator = listDev.iterator(); iterator.hasNext();) {
			moduleInfo = iterator.next();
			if (moduleInfo.getModelName().equals(module) && moduleInfo.getVersionInt() < version) {
				return moduleInfo;
			}
		}
		return null;
	}
	
	/**
	 * Returns the module's Chinese or English description, chosen from the language of the
	 * configuration locale; returns an empty string when the model has no stored entry.
	 */
	public static String getUpgradeInfo(Context context, DeviceInfo dev) {
		ModuleInfo moduleInfo = getModuleInfo(dev.getModelName());
		if (null == moduleInfo) {
			return "";
		}
		if (moduleInfo.getModal_name().equals(moduleInfo.getModal_name())) {
			boolean isChinese = Locale.CHINESE.getLanguage().equals(
					context.getResources().getConfiguration().locale.getLanguage());
			return isChinese ? moduleInfo.getDesc_cn() : moduleInfo.getDesc_en();
		}
		return "";
	}
	
	/**
	 * Exact, case-sensitive match, unlike the space- and case-insensitive match in
	 * getLatestFirmwareInfo.
	 */
	public static ModuleInfo getModuleInfo(String moduleName) {
		List<ModuleInfo> list = getModuleInfosFromPref();
		ModuleInfo moduleInfo = null;
		for (Iterator<ModuleInfo> iterator = list.iterator(); iterator.hasNext();) {
			moduleInfo = iterator.next();
			if (moduleInfo.getModal_name().equals(moduleName)) {
				return moduleInfo;
			}
		}
		return null;
	}
	
	/**
	 * Among connected cameras for which isNeedUpgrade is true, returns the one with the highest
	 * getCamLevel. On a tie the earliest in list order is kept, and null is returned when no
	 * camera qualifies.
	 */
	public static DeviceInfo getUpgradeCamInfo() {
		List<DeviceInfo> listConnectedCam = getConnectedCamFromPref();
		List<DeviceInfo> hasDownloadCam = new ArrayList<DeviceInfo>();
		for (Iterator<DeviceInfo> iterator = listConnectedCam.iterator(); iterator.hasNext();) {
			DeviceInfo devInfo = iterator.next();
			if (isNeedUpgrade(devInfo)) {
				hasDownloadCam.add(devInfo);
			}
		}
		if (hasDownloadCam.size() == 0) {
			return null;
		}
		DeviceInfo maxLevelModuleInfo = hasDownloadCam.get(0);
		DeviceInfo item = null;
		for (Iterator<DeviceInfo> iterator = hasDownloadCam.iterator(); iterator.hasNext();) {
			item = iterator.next();
			if (getCamLevel(maxLevelModuleInfo.getModelName()) < getCamLevel(item.getModelName())) {
				maxLevelModuleInfo = item;
			}
		}
		return maxLevelModuleInfo;
	}
	
	/**
	 * Allows only the listed model names, matched exactly and by case; the last listed model also
	 * needs a version integer of at least 3000.
	 */
	public static boolean isDeviceSupportUpgrade(DeviceInfo devInfo) {
		boolean result = false;
		switch (devInfo.getModelName()) {
		
		case "CompassB":
			result = true;
			break;
		case "Compass":
			result = true;
			break;			
		case "GHOST 4K":
			result = true;
			break;
		case "Ghost S":
			result = true;
			break;
		case "X1":
			result = true;
			if(devInfo.getVersionInt()<3000){
				result = false;
			}
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * Unlike isNeedUpgrade, this looks only at stored module versions for the exact model name and
	 * not at downloaded files.
	 */
	public static boolean isNeedDownloadFireWare(DeviceInfo devInfo) {
		/**
		 * 判断设备是否需要访问服务器下载固件
		 */
		boolean result = false;
		if (null == devInfo) {
			return result;
		}
		if (isDeviceSupportUpgrade(devInfo)) {
			List<ModuleInfo> listModule = getModuleInfosFromPref();
			ModuleInfo moduleInfo = null;
			for (Iterator<ModuleInfo> iterator = listModule.iterator(); iterator.hasNext();) {
				moduleInfo = iterator.next();
				if (devInfo.getModelName().equals(moduleInfo.getModal_name())) {
					if (devInfo.getVersionInt() < moduleInfo.getVersionInt()) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * True as soon as any connected camera passes isNeedUpgrade.
	 */
	public static boolean isHaveUpgrade() {
		List<DeviceInfo> listDev = getConnectedCamFromPref();
		DeviceInfo devInfo = null;
		for (Iterator<DeviceInfo> iterator = listDev.iterator(); iterator.hasNext();) {
			devInfo = iterator.next();
			if (isNeedUpgrade(devInfo)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Requires a supported model, the latest module's zip in the download folder, and one folder
	 * name without "download" whose prefix before the first underscore equals the model name
	 * without spaces and whose version is higher. For example, camera "Ab C" at 1100 with
	 * "AbC_1200.zip" present has prefix "AbC", version text "1200" and 1200 > 1100, so the result
	 * is true.
	 */
	public static boolean isNeedUpgrade(DeviceInfo devInfo) {
		if(null == devInfo){
			return false;
		}
		/**
		 * 判断设备是否需要升级 true-->需要升级 false-->无需升级,或不支持升级
		 */
		if (!isDeviceSupportUpgrade(devInfo)) {// 不支持升级的返回
			return false;
		}
		ModuleInfo mLastDeviceInfo = getLatestFirmwareInfo(devInfo.getModelName());
		String firmwareName = getDownloadFileName(mLastDeviceInfo);
		File firmwareFile = new File(FileUtil.getDownloadPath() + "/" + firmwareName);
		
		if (!firmwareFile.exists()) {
			return false;
		}
		String name = devInfo.getModelName();
		List<String> hasDownLoadFileNameList  = getHadDownLoadFileName();
		String hadDownloadName;
		if (hasDownLoadFileNameList != null) {
			for (Iterator<String> iterator = hasDownLoadFileNameList.iterator(); iterator.hasNext();) {
				hadDownloadName = iterator.next();
				String downModuleName = "";
				if (!hadDownloadName.contains("download")) {
					try {
						downModuleName = hadDownloadName.substring(0, hadDownloadName.indexOf("_"));
					} catch (Exception e) {
					}
					if (downModuleName.equals(name.replaceAll(" ", ""))) {
						// When the last underscore falls after the last dot, the method returns
						// false at once, without checking the remaining files.
						if ((hadDownloadName.lastIndexOf("_") + 1) > hadDownloadName.lastIndexOf(".")) {
							return false;
						}
						String versionStr = hadDownloadName.substring(hadDownloadName.lastIndexOf("_") + 1,
								hadDownloadName.lastIndexOf("."));
						int curVersion = devInfo.getVersionInt();
						int downVersion = -1;
						try {
							// getVersionInt keeps only digits, so text with no digits becomes 0.
							downVersion = Integer.valueOf(getVersionInt(versionStr));
						} catch (Exception e) {
						}
						if (downVersion > curVersion) {
							return true;
						}
					}
				}
			}
		} else {
			return false;
		}
		return false;
	}
	
	/**
	 * File.list returns null when the path is not a readable directory, and that null is passed
	 * on; otherwise the result is a fixed-size list.
	 */
	public static List<String> getHadDownLoadFileName() {
		File file = new File(FileUtil.getDownloadPath());
		String[] listDownloadFileName = file.list();
		if (null == listDownloadFileName) {
			return null;
		}
		return Arrays.asList(listDownloadFileName);
	}
	
	/**
	 * Substring tests run in order and the first hit wins, so a name containing both "60" and "63"
	 * gets the "60" level; an unmatched name gets 0.
	 */
	public static int getCamLevel(String modelName) {
		int level = 0;
		if (modelName.contains("X1")) {
			level = cam_X1;
		} else if (modelName.contains("Compass")) {
			level = cam_compass;
		}else if(modelName.contains("compassB")){
			level = cam_compass;
		} else if (modelName.contains("60")) {
			level = cam_60;
		} else if (modelName.contains("63")) {
			level = cam_63;
		}
		return level;
	}
	
	/**
	 * Levels compared by getUpgradeCamInfo; the higher value is chosen.
	 */
	public static int cam_X1 = 4;
	public static int cam_compass = 3;
	public static int cam_60 = 2;
	public static int cam_63 = 1;
	
	
	// ****************************camera11 start****************************
		private static boolean checkCardFull(String memory) {
			// getCameraSize returns megabytes, and null or "null" input gives 0, so a missing
			// value also counts as full.
			Float size = UpdateCheckerNew.getCameraSize(memory);
			if (size < 100) {
				// 存储空间剩余小于100M
				return true;
			} else {				
				return false;
			}

		}

		private static boolean checkCameraHaveSd(String memory) {
			// Only a size of exactly 0 means no card, which includes null or "null" input.
			Float size = UpdateCheckerNew.getCameraSize(memory);
			if (size == 0) {
				// 没有存储卡
				return false;
			} else {				
				return true;
			}
		}
	

	/**
	 * Returns true at once on mains power. Otherwise, for a version of 2000 or more with a battery
	 * value above 6, the value is a percent; any other value is a level out of 5 and becomes value
	 * * 100 / 5. Level 2 gives 40 and passes, level 1 gives 20 and fails, and a missing value
	 * gives 0 and fails. A non-numeric battery value throws NumberFormatException.
	 */
	public static boolean checkPowerEnable(DeviceInfo info) {
		boolean result  = true;
		if ((info.getAnti_flicker() != null && info.getAnti_flicker().equals("1")) || info.getAdapter() == 1) {// 交流供电
			return result;
		}
		int batPercent = 0;
		if (!StringUtil.isNon(info.getBattery())) {
			if (info.getVersionInt() >= 2000 && (Integer.valueOf(info.getBattery())) > 6) {
				batPercent = Integer.valueOf(info.getBattery());
			} else {
				batPercent = Integer.valueOf(info.getBattery()) * 100 / 5;
			}
		}
		if (batPercent <= 25) {
			result  = false;
		} else {
			result =  true;
		}
		return result;

	}
	
	/**
	 * Lowercases the text, then checks for "m", then "k", then "g": "300M" gives 300, "512k" gives
	 * 0.5 and "2g" gives 2048 MB. Text with none of these letters gives 0, as do null and "null".
	 */
	public static Float getCameraSize(String memory) {
		if (memory != null && !memory.equalsIgnoreCase("null")) {
			String s = memory.toLowerCase(Locale.getDefault());
			Float size = (float) 0;
			if (s != null && s.length() > 0) {
				if (s.contains("m")) {
					size = Float.valueOf(s.replaceAll("m", "").trim());
				} else if (s.contains("k")) {
					size = Float.valueOf(s.replaceAll("k", "").trim()) / 1024;
				} else if (s.contains("g")) {
					size = Float.valueOf(s.replaceAll("g", "").trim()) * 1024;
				}
			}
			return size;
		} else
			return (float) 0;

	}
	//****************************camera11 end****************************

}
