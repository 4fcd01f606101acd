package com.welvirix.util;

import android.app.Activity;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.NetdiskFile;
import com.welvirix.app.WelvirixApp;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Hands downloads and uploads to the app's download/upload managers. A download is written to
 * <folder>/<name>.download and renamed to <folder>/<name> when it is complete.
 */
public class TaskUtil {

	/** Downloads into the download folder; showHint: a toast says the download has begun. */
	public static void downloadFile(String url, String name, boolean showHint) {
		download(url, name, FileUtil.getDownloadPath(), showHint);
	}

	/** Downloads into the music folder. */
	public static void downloadMusicFile(String url, String name, boolean showHint) {
		download(url, name, FileUtil.getMusicPath(), showHint);
	}

	/** Downloads the start screen's picture or video to the path given. */
	public static void downloadAppStartPhoto(String url, String destPath) {
		File dest = new File(destPath);
		download(url, dest.getName(), dest.getParent(), false);
	}

	/** Uploads the file to the signed-in user's netdisk. */
	public static void uploadLocalFile(File file) {
		WelvirixApp.getInstance().getUploadManager().addTask(file, NetdiskURLMaker.getUploadUrl(file.getName()));
	}

	public static void downloadNetFile(Activity activity, NetdiskFile file) {
		downloadNetFile(activity, Collections.singletonList(file));
	}

	/** Downloads the netdisk files into the download folder and says so. */
	public static void downloadNetFile(Activity activity, List<NetdiskFile> files) {
		for (NetdiskFile f : files) {
			download(f.getDownloadUrl(), f.getFullName(), FileUtil.getDownloadPath(), false);
		}
		AlertDialogHelper.showWelvirixHintDialog(activity, R.string.download_added);
	}

	private static void download(String url, String name, String dir, boolean showHint) {
		WelvirixApp app = WelvirixApp.getInstance();
		app.getDownloadManager().addTask(url, name, dir);
		if (showHint) {
			Toast.makeText(app, R.string.download_added, Toast.LENGTH_SHORT).show();
		}
	}
}
