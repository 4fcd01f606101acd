package com.welvirix.Edition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalveren.lib.R;
import com.welvirix.activity.PhotoPrettyActivity;
import com.welvirix.activity.PublishPostActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.define.Intents;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.TaskUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Actions on the phone's files: delete, upload to the netdisk, rename, quick edit and publish.
 */
public class LocalFileEdition {

	public interface OnEditionDoneListener {
		public void onEditionDone(List<File> list);
	}

	public interface OnEditionModifyDoneListener {
		public void onEditionModifyDone(File srcFile, File dstFile);
	}

	/** Deletes the files (no confirmation here); the listener gets those that were deleted. */
	public void deleteFiles(Context context, List<File> list, OnEditionDoneListener listener) {
		List<File> deleted = new ArrayList<File>();
		for (File f : list) {
			if (f.delete()) {
				deleted.add(f);
			}
		}
		listener.onEditionDone(deleted);
	}

	/** Adds an upload task for each file; the listener is told once they are added. */
	public void uploadFiles(Context context, List<File> list, OnEditionDoneListener listener) {
		for (File f : list) {
			TaskUtil.uploadLocalFile(f);
		}
		listener.onEditionDone(list);
	}

	/** Asks for a new name (the extension is kept) and renames the file in its folder. */
	public void renameFile(final Activity activity, final File file, final OnEditionModifyDoneListener listener) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		final String ext = dot < 0 ? "" : name.substring(dot);
		AlertDialogHelper.showInputDialog(activity, R.string.rename, R.string.no_comment,
				dot < 0 ? name : name.substring(0, dot), new OnChangeTextListener() {
					@Override
					public void onChangeText(String text) {
						File dst = new File(file.getParentFile(), text.trim() + ext);
						if (!text.trim().isEmpty() && !dst.exists() && file.renameTo(dst)) {
							AlertDialogHelper.showWelvirixHintDialog(activity, R.drawable.p_icon_success, R.string.success);
							listener.onEditionModifyDone(file, dst);
						} else {
							AlertDialogHelper.showWelvirixHintDialog(activity, R.drawable.p_icon_fail, R.string.fail);
						}
					}
				});
	}

	/** Opens a photo in the quick photo editor; other files can't be edited here. */
	public void quickPrettyFile(Activity activity, File file) {
		String name = file.getName().toLowerCase(Locale.getDefault());
		if (name.endsWith(".jpg") || name.endsWith(".png")) {
			Intent intent = new Intent(activity, PhotoPrettyActivity.class);
			intent.putExtra(Intents.EXTRA_LOCAL_OBJECT, file.getPath());
			activity.startActivity(intent);
		} else {
			AlertDialogHelper.showWelvirixHintDialog(activity, R.drawable.p_icon_warning,
					R.string.not_support_this_function);
		}
	}

	/** Publishes the file as a post (it is uploaded first); signed-out users go to login. */
	public void publishFile(Activity activity, File file, String columnId) {
		if (WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername().equals("anonymous")) {
			ActivityUtil.loginActivity(activity);
			return;
		}
		Intent intent = new Intent(activity, PublishPostActivity.class);
		intent.putExtra(Intents.EXTRA_LOCAL_OBJECT, file.getPath());
		intent.putExtra(Intents.EXTRA_SPECIAL_COLUMNID, columnId);
		activity.startActivityForResult(intent, Intents.REQUESTCODE_CREATE_POST);
	}
}
