package com.welvirix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.midenor.imageloader.GoproDrawableFileCache;
import com.welvirix.app.WelvirixApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Users' portraits on the netdisk host. The hash changes with each new picture, so each picture
 * has its own URL and the image cache keeps them apart.
 */
public class HeadPortraitUtil {

	/** The portrait URLs handed out per user, oldest first. */
	private static final Map<String, List<String>> sUrls = new HashMap<String, List<String>>();

	public static String getPublicURL(String userId, String hash) {
		String url = WelvirixApp.getInstance().getCloudController().getHostInfo().getNETDISK_BASE()
				+ "/media/avatar_" + userId + ".png";
		if (hash != null && hash.length() > 0) {
			url += "?hash=" + hash;
		}
		synchronized (sUrls) {
			List<String> urls = sUrls.get(userId);
			if (urls == null) {
				urls = new ArrayList<String>();
				sUrls.put(userId, urls);
			}
			urls.remove(url);
			urls.add(url);
		}
		return url;
	}

	/** Shows at once the newest portrait of the user that the image file cache holds, if any. */
	public static void loadLatestCache(ImageView iv, String userId) {
		List<String> urls;
		synchronized (sUrls) {
			urls = sUrls.containsKey(userId) ? new ArrayList<String>(sUrls.get(userId)) : new ArrayList<String>();
		}
		for (int i = urls.size() - 1; i >= 0; i--) {
			String path = GoproDrawableFileCache.getFileCachePath(urls.get(i));
			Bitmap bmp = path == null ? null : BitmapFactory.decodeFile(path);
			if (bmp != null) {
				iv.setImageBitmap(bmp);
				return;
			}
		}
	}
}
