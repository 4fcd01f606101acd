/*
 * Finds the phone's photo or video files on a worker thread and gives them to the list as one
 * complete page. listFiles walks the four roots depth first through collect, keeps files whose
 * extension fits the type and sorts them newest first. The result is posted to the main thread for
 * onFetchData, and files are grouped by the day they were last modified.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The phone's photos (jpg, png) or videos (mp4, mov), newest first: those in the app's download
 * folder (where cloud files are downloaded) and under the device's DCIM, Pictures and Movies
 * folders, hidden folders left out. The folders are read on a background thread.
 */
public class LocalFileBar extends GroupListBar<File> {

	private static final int THUMB_SIZE = 240;
	/**
	 * Bound to the main looper, so onFetchData and the adapter update run on the UI thread rather
	 * than the worker.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public LocalFileBar(Activity activity) {
		this(activity, TYPE_PHOTO);
	}

	public LocalFileBar(Activity activity, int type) {
		super(activity);
		mFileType = type;
	}

	@Override
	protected void absLoadData(int offset) {
		// Read once here, because setFileType may change mFileType while the worker runs.
		final int type = mFileType;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<File> files = listFiles(type);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// a load for the other type may have begun meanwhile
						if (type == mFileType) {
							// The offset passed in is not used, so every load replaces the rows;
							// with total equal to the list size, ListBar sets hasMore false and
							// asks for no further page.
							onFetchData(1, files, 0, files.size(), null);
						}
					}
				});
			}
		}).start();
	}

	static List<File> listFiles(int type) {
		List<File> files = new ArrayList<File>();
		File[] roots = {new File(FileUtil.getDownloadPath()),
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)};
		for (File root : roots) {
			collect(root, type, files);
		}
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Arguments reversed for descending order: with b at 200 and a at 100 the result
				// is positive, so the newer b comes first.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		return files;
	}

	private static void collect(File dir, int type, List<File> out) {
		File[] children = dir.listFiles();
		// listFiles gives null for a root that is missing or unreadable, and that root adds
		// nothing.
		if (children == null) {
			return;
		}
		for (File f : children) {
			// A dot-named folder is skipped whole, so nothing under it is listed.
			if (f.getName().startsWith(".")) {
				continue;
			}
			if (f.isDirectory()) {
				collect(f, type, out);
			} else if (type == TYPE_VIDEO ? isVideoFile(f) : isPhotoFile(f)) {
				out.add(f);
			}
		}
	}

	private static boolean isPhotoFile(File f) {
		// Lower-cased, so an upper-case extension such as ".JPG" matches too.
		String name = f.getName().toLowerCase(Locale.getDefault());
		return name.endsWith(".jpg") || name.endsWith(".png");
	}

	private static boolean isVideoFile(File f) {
		String name = f.getName().toLowerCase(Locale.getDefault());
		return name.endsWith(".mp4") || name.endsWith(".mov");
	}

	@Override
	protected String getGroupName(File item) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(item.lastModified()));
	}

	@Override
	protected boolean isVideo(File item) {
		return isVideoFile(item);
	}

	@Override
	protected void bindThumb(ImageView iv, File item) {
		WelvirixApp.getInstance().getImageLoader().bind(null, iv, item.getPath(), R.drawable.shape_rect_trans0,
				THUMB_SIZE, THUMB_SIZE, item.getPath() + ".thumb", isVideoFile(item), false);
	}
}
