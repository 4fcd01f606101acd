package com.midenor.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.midenor.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Loads images into ImageViews: an http(s) URL, or a local image or video file (its first frame).
 * Bitmaps are kept in memory and their bytes in GoproDrawableFileCache, both under the cache id
 * (the source itself when the id is null). bind() is called on the main thread; the bitmap is set
 * there too, and only if the view has not been bound to something else meanwhile.
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";
	/** Longest side of a decoded bitmap when the caller gives no size. */
	private static final int MAX_SIDE = 2048;

	public enum BindResult {
		LOADING, SUCCESS, FAILED
	}

	public interface BindStateListener {
		void bindState(BindResult bindResult);
	}

	private final ExecutorService mPool;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<ImageView, String> mWanted = new WeakHashMap<ImageView, String>();
	private final Set<Future<?>> mTasks = Collections.newSetFromMap(new ConcurrentHashMap<Future<?>, Boolean>());
	private final LruCache<String, Bitmap> mMemCache =
			new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};

	public ImageLoader(int threads) {
		mPool = Executors.newFixedThreadPool(Math.max(1, threads));
	}

	/** Shows the image cached under placeholderCacheId (or placeholderRes) until url is loaded. */
	public void bind(ImageView iv, String url, int placeholderRes, String placeholderCacheId, String cacheId,
			boolean isVideo, BindStateListener listener) {
		load(null, iv, url, placeholderRes, placeholderCacheId, -1, -1, cacheId, isVideo, true, listener);
	}

	/**
	 * owner: the adapter showing iv, told to refresh when the image arrives (may be null).
	 * w, h: size to decode to (-1: natural size). saveFile: keep the bytes in the file cache.
	 */
	public void bind(Object owner, ImageView iv, String urlOrPath, int defaultRes, int w, int h, String cacheId,
			boolean isVideo, boolean saveFile) {
		load(owner, iv, urlOrPath, defaultRes, null, w, h, cacheId, isVideo, saveFile, null);
	}

	/** As the 9-argument form; callers pass -1 or 0 for unused, which has no effect here. */
	public void bind(Object owner, ImageView iv, String url, int defaultRes, int w, int h, int unused,
			String cacheId, boolean isVideo, boolean saveFile) {
		load(owner, iv, url, defaultRes, null, w, h, cacheId, isVideo, saveFile, null);
	}

	/** Drops the loads under way; their views keep what they show now. */
	public void cancelImageLoading() {
		for (Future<?> f : mTasks) {
			f.cancel(true);
		}
		mTasks.clear();
		mWanted.clear();
	}

	private void load(final Object owner, final ImageView iv, final String src, int defaultRes,
			String placeholderCacheId, final int w, final int h, String cacheId, final boolean isVideo,
			final boolean saveFile, final BindStateListener listener) {
		if (iv == null) {
			return;
		}
		final String key = cacheId != null ? cacheId : src;
		Bitmap bmp = key == null ? null : mMemCache.get(key);
		if (bmp != null) {
			mWanted.remove(iv);
			iv.setImageBitmap(bmp);
			report(listener, BindResult.SUCCESS);
			return;
		}
		if (key != null && key.equals(mWanted.get(iv))) {
			// already loading this image for this view (e.g. a list refreshed while it loads)
			report(listener, BindResult.LOADING);
			return;
		}
		Bitmap placeholder = placeholderCacheId == null ? null : mMemCache.get(placeholderCacheId);
		if (placeholder == null && placeholderCacheId != null) {
			String path = GoproDrawableFileCache.getFileCachePath(placeholderCacheId);
			placeholder = path == null ? null : BitmapFactory.decodeFile(path);
		}
		if (placeholder != null) {
			iv.setImageBitmap(placeholder);
		} else if (defaultRes > 0) {
			iv.setImageResource(defaultRes);
		}
		if (src == null || src.length() == 0) {
			mWanted.remove(iv);
			report(listener, BindResult.FAILED);
			return;
		}
		mWanted.put(iv, key);
		report(listener, BindResult.LOADING);
		FutureTask<Bitmap> task = new FutureTask<Bitmap>(new Callable<Bitmap>() {
			@Override
			public Bitmap call() {
				return fetch(src, key, w, h, isVideo, saveFile);
			}
		}) {
			@Override
			protected void done() {
				mTasks.remove(this);
				if (isCancelled()) {
					return;
				}
				final Bitmap result = getQuietly(this);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						deliver(owner, iv, key, result, listener);
					}
				});
			}
		};
		mTasks.add(task);
		mPool.execute(task);
	}

	private static Bitmap getQuietly(FutureTask<Bitmap> task) {
		try {
			return task.get();
		} catch (Exception e) {
			return null;
		}
	}

	private void deliver(Object owner, ImageView iv, String key, Bitmap bmp, BindStateListener listener) {
		if (bmp != null) {
			mMemCache.put(key, bmp);
		}
		if (!key.equals(mWanted.get(iv))) {
			return;
		}
		mWanted.remove(iv);
		if (bmp == null) {
			report(listener, BindResult.FAILED);
			return;
		}
		iv.setImageBitmap(bmp);
		report(listener, BindResult.SUCCESS);
		if (owner instanceof BaseAdapter) {
			((BaseAdapter) owner).notifyDataSetChanged();
		}
	}

	private static void report(BindStateListener listener, BindResult result) {
		if (listener != null) {
			listener.bindState(result);
		}
	}

	/** Runs on a worker: file cache first, then the source. Null when it can't be had. */
	private Bitmap fetch(String src, String key, int w, int h, boolean isVideo, boolean saveFile) {
		DrawableFileCache cache = GoproDrawableFileCache.get();
		try {
			String cached = cache == null ? null : cache.getPath(key);
			if (cached != null) {
				Bitmap b = decodeFile(cached, w, h);
				if (b != null) {
					return b;
				}
			}
			byte[] data = null;
			Bitmap bmp;
			if (src.startsWith("http://") || src.startsWith("https://")) {
				data = download(src);
				bmp = decode(data, w, h);
			} else if (isVideo) {
				bmp = videoFrame(src);
				if (bmp != null && saveFile) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					bmp.compress(Bitmap.CompressFormat.JPEG, 85, out);
					data = out.toByteArray();
				}
			} else {
				bmp = decodeFile(src, w, h);
			}
			if (bmp != null && data != null && saveFile && cache != null) {
				cache.put(key, data);
			}
			if (Log.DEBUG_IMAGE_LOADING) {
				Log.d(TAG, (bmp != null ? "loaded " : "failed ") + src);
			}
			return bmp;
		} catch (IOException e) {
			Log.e(TAG, "load " + src + ": " + e);
			return null;
		}
	}

	private static byte[] download(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	private static Bitmap videoFrame(String path) {
		if (!new File(path).isFile()) {
			return null;
		}
		MediaMetadataRetriever r = new MediaMetadataRetriever();
		try {
			r.setDataSource(path);
			return r.getFrameAtTime();
		} catch (RuntimeException e) {
			return null;
		} finally {
			try {
				r.release();
			} catch (Exception ignored) {
			}
		}
	}

	private static Bitmap decode(byte[] data, int w, int h) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, o);
		o.inSampleSize = sampleSize(o, w, h);
		o.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, o);
	}

	private static Bitmap decodeFile(String path, int w, int h) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		if (o.outWidth <= 0) {
			return null;
		}
		o.inSampleSize = sampleSize(o, w, h);
		o.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, o);
	}

	/** The largest power of two that keeps the image at least w x h (or within MAX_SIDE). */
	private static int sampleSize(BitmapFactory.Options o, int w, int h) {
		int tw = w > 0 ? w : MAX_SIDE;
		int th = h > 0 ? h : MAX_SIDE;
		int s = 1;
		if (w > 0 && h > 0) {
			while (o.outWidth / (s * 2) >= tw && o.outHeight / (s * 2) >= th) {
				s *= 2;
			}
		} else {
			while (o.outWidth / s > tw || o.outHeight / s > th) {
				s *= 2;
			}
		}
		return s;
	}
}
