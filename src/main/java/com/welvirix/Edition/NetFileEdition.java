/*
 * Runs user actions on cloud-disk files from an Activity: pretty-editing, publishing, deleting,
 * downloading, renaming and handing files to a theme editor. Most actions first check the file's
 * status and, when it is 0, show a not-synced warning instead of acting. Deletes and renames go
 * through the app-wide NetDiskController and show a loading dialog until its callback arrives; a
 * code of 1 counts as success, and any other code is shown through showCloudError. Each method
 * stores the caller's listener in a field before the async work, and the callbacks read that
 * field, so a later call on the same instance replaces the listener that an earlier pending call
 * will notify.
 */
package com.welvirix.Edition;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.dalveren.lib.R;
import com.welvirix.activity.LoginActivity;
import com.welvirix.activity.MagistoThemeActivity;
import com.welvirix.activity.NetDiskVideoPrettyActivity;
import com.welvirix.activity.PublishPostActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.define.Intents;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.TaskUtil;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.MagistoEditInfo;
import com.midenor.netdisk.model.NetdiskFile;

import java.util.ArrayList;
import java.util.List;

public class NetFileEdition {

	/**
	 * Receives the files an edit acted on: deleteFiles passes the whole list after a successful
	 * removal, and downloadFiles passes a one-item list.
	 */
	public interface OnEditionDoneListener {
		public void onEditionDone(List<NetdiskFile> list);
	}

	/**
	 * Receives the file before and after a modification; renameFile passes the same object as both
	 * arguments.
	 */
	public interface OnEditionModifyDoneListener {
		public void onEditionModifyDone(NetdiskFile srcFile,
				NetdiskFile dstFile);
	}

	/**
	 * Read when the remove callback fires rather than captured at call time, so it holds whatever
	 * listener the latest deleteFiles call stored.
	 */
	OnEditionDoneListener mOnRemoveFileSuccessListener;
	OnEditionDoneListener mOnDownloadFilesListener;
	OnEditionModifyDoneListener mOnEditionModifyDoneListener;

	/**
	 * For a synced file, opens the video-pretty screen with the file's toString form and the
	 * column id as extras, using request code 1 for the result.
	 */
	public void prettyPhoto(Activity activity, NetdiskFile file,
			String columnId) {
		if (file.getStatus() == 0) {
			AlertDialogHelper.showWelvirixHintDialog(activity,
					R.drawable.p_icon_warning, R.string.file_has_not_been_synced);
		} else {
			Intent intent = new Intent(activity,
					NetDiskVideoPrettyActivity.class);
			intent.putExtra("netdiskobject", file.toString());
			intent.putExtra("EXTRA_SPECIAL_COLUMNID",
					columnId);
			activity.startActivityForResult(intent,
					1);
		}
	}

	/**
	 * Publishes a synced file, but when the logged-in username is exactly "anonymous" it opens the
	 * login screen instead and starts no publish; a publish result returns under
	 * REQUESTCODE_CREATE_POST.
	 */
	public void publishFile(Activity activity, NetdiskFile file,
			String columnId) {
		if (file.getStatus() == 0) {
			AlertDialogHelper.showWelvirixHintDialog(activity,
					R.drawable.p_icon_warning, R.string.file_has_not_been_synced);
		} else {
			if (WelvirixApp
					.getInstance()
					.getCloudController()
					.getLoginInfo()
					.getUsername()
					.equals("anonymous")) {
				//转到登录
				Intent i = new Intent(activity, LoginActivity.class);
				activity.startActivity(i);
			} else {
				Intent intent = new Intent(activity,
						PublishPostActivity.class);
				intent.putExtra("EXTRA_SPECIAL_COLUMNID",
						columnId);
				intent.putExtra("netdiskobject", file.toString());
				activity.startActivityForResult(intent,
						Intents.REQUESTCODE_CREATE_POST);
			}
		}
	}

	/**
	 * Takes the same steps as prettyPhoto: both open NetDiskVideoPrettyActivity with the same
	 * extras and request code 1.
	 */
	public void prettyVideo(Activity activity, NetdiskFile file,
			String columnId) {
		if (file.getStatus() == 0) {
			AlertDialogHelper.showWelvirixHintDialog(activity,
					R.drawable.p_icon_warning, R.string.file_has_not_been_synced);
		} else {
			Intent intent = new Intent(activity,
					NetDiskVideoPrettyActivity.class);
			intent.putExtra("netdiskobject", file.toString());
			intent.putExtra("EXTRA_SPECIAL_COLUMNID",
					columnId);
			activity.startActivityForResult(intent,
					1);
		}
	}

	/**
	 * Unlike the other actions, a status of 0 does not block deletion; it only switches the
	 * confirmation text to sure_delete2.
	 */
	public void deleteFiles(final Activity activity,
			final List<NetdiskFile> list, final OnEditionDoneListener listener) {
		mOnRemoveFileSuccessListener = listener;

		boolean hasUploadingFile = false;
		// Stops at the first file with status 0, because one such file is enough to choose the
		// other prompt; an empty list leaves sure_delete.
		for (int i = 0; i < list.size(); i++) {
			NetdiskFile item = list.get(i);
			if (item.getStatus() == 0) {
				hasUploadingFile = true;
				break;
			}
		}
		int hintResId;
		if (hasUploadingFile) {
			hintResId = R.string.sure_delete2;
		} else {
			hintResId = R.string.sure_delete;
		}

		AlertDialogHelper.showConfirmDialog(activity, R.string.title_hint,
				hintResId, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The server call takes only ids; the original list objects are kept so
						// they can be reported to the listener.
						ArrayList<Integer> ids = new ArrayList<Integer>();
						for (NetdiskFile item : list) {
							ids.add(item.getId());
						}

						final WelvirixLoadingDialog loadingdlg = new WelvirixLoadingDialog(
								activity, R.string.deleting);
						loadingdlg.show();

						NetDiskController mNetdiskController = WelvirixApp
								.getInstance().getNetdiskController();
						mNetdiskController.removeFile(ids,
								new NetDiskController.OnRemoveFileListener() {

									@Override
									public void onRemoveFile(int code) {
										loadingdlg.dismiss();
										// On code 1 the same list is reported to the listener so
										// the caller can drop those entries; any other code shows
										// the cloud error and notifies no one.
										if (code == 1) {
											AlertDialogHelper
													.showWelvirixHintDialog(
															activity,
															R.drawable.p_icon_success,
															R.string.success);
											if (mOnRemoveFileSuccessListener != null) {
												mOnRemoveFileSuccessListener
														.onEditionDone(list);
											}
										} else {
											AlertDialogHelper.showCloudError(
													activity, code);
										}
									}
								});
					}
				});
	}

	/**
	 * Starts the download through TaskUtil and calls the listener as soon as downloadNetFile
	 * returns, not when the download completes, with a one-item list.
	 */
	public void downloadFiles(Activity activity, NetdiskFile file,
			OnEditionDoneListener listener) {
		if (file.getStatus() == 0) {
			AlertDialogHelper.showWelvirixHintDialog(activity,
					R.drawable.p_icon_warning, R.string.file_has_not_been_synced);
		} else {
			mOnDownloadFilesListener = listener;
			TaskUtil.downloadNetFile(activity, file);

			if (mOnDownloadFilesListener != null) {
				List<NetdiskFile> list = new ArrayList<NetdiskFile>();
				list.add(file);
				mOnDownloadFilesListener.onEditionDone(list);
			}
		}
	}

	/**
	 * The listener is stored even when the status check rejects the file, so it replaces any
	 * earlier one either way.
	 */
	public void renameFile(final Activity activity, final NetdiskFile data,
			OnEditionModifyDoneListener listener) {
		mOnEditionModifyDoneListener = listener;
		if (data.getStatus() == 0) {
			AlertDialogHelper.showWelvirixHintDialog(activity,
					R.drawable.p_icon_warning, R.string.file_has_not_been_synced);
		} else {
			AlertDialogHelper.showInputDialog(activity, R.string.rename,
					R.string.no_comment, data.getName(),
					new OnChangeTextListener() {

						@Override
						public void onChangeText(final String newText) {

							final WelvirixLoadingDialog loadingdlg = new WelvirixLoadingDialog(
									activity, R.string.loading);
							loadingdlg.show();

							// The typed text becomes the base name and the file's existing
							// extension is appended again, so "trip" with ext "mp4" gives
							// "trip.mp4".
							String newName = newText + "." + data.getExt();
							NetDiskController mNetdiskController = WelvirixApp
									.getInstance().getNetdiskController();
							// Only the id and the new name carry real values here; the other
							// arguments are passed as -1 or null.
							mNetdiskController
									.ModifyFileInfo(
											data.getId(),
											-1,
											newName,
											-1,
											null,
											new NetDiskController.OnModifyFileInfoListener() {
												@Override
												public void onOnModifyFileInfoListener(
														int errCode) {
													loadingdlg.dismiss();
													if (errCode == 1) {
														AlertDialogHelper
																.showWelvirixHintDialog(
																		activity,
																		R.drawable.p_icon_success,
																		R.string.success);
														if (mOnEditionModifyDoneListener != null) {
															// The local copy is renamed only on success and only
															// when a listener is set, to the name the server was
															// sent. The same object is then passed as both source
															// and destination.
															data.setFullName(newName);
															data.setName(newText);
															mOnEditionModifyDoneListener
																	.onEditionModifyDone(
																			data,
																			data);
														}
													} else {
														AlertDialogHelper
																.showCloudError(
																		activity,
																		errCode);
													}
												}

											});
						}
					});
		}
	}

	/**
	 * Wraps the files in a MagistoEditInfo extra and opens the theme screen; unlike the other
	 * actions it does no status check and asks for no result.
	 */
	public void editViaMagistoApi(final Activity activity,
			List<NetdiskFile> files) {
		Intent intent = new Intent(activity, MagistoThemeActivity.class);
		MagistoEditInfo editInfo = new MagistoEditInfo();
		editInfo.setFileList(files);
		intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", editInfo);
		activity.startActivity(intent);
	}
}
