package com.midenor.imageloader;

import com.midenor.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Image bytes kept in a folder, one file per cache id (named by the id's MD5). Files are written by a
 * background task to a temporary name and renamed when complete, so a cached file is never partial.
 */
public class DrawableFileCache {
	private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();
	private static final Set<DrawableFileCache> CACHES = new CopyOnWriteArraySet<DrawableFileCache>();

	private final File dir;
	private final Set<Future<?>> tasks = Collections.newSetFromMap(new ConcurrentHashMap<Future<?>, Boolean>());

	public DrawableFileCache(File dir) {
		this.dir = dir;
		dir.mkdirs();
		CACHES.add(this);
	}

	public File getFile(String cacheId) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(cacheId.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return new File(dir, sb.toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The cached file's path, or null when nothing is cached under the id. */
	public String getPath(String cacheId) {
		File f = getFile(cacheId);
		return f.isFile() ? f.getAbsolutePath() : null;
	}

	public void put(final String cacheId, final byte[] data) {
		FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
			@Override
			public void run() {
				File f = getFile(cacheId);
				File tmp = new File(f.getPath() + ".tmp");
				dir.mkdirs();
				try {
					OutputStream out = new FileOutputStream(tmp);
					try {
						out.write(data);
					} finally {
						out.close();
					}
					if (!Thread.currentThread().isInterrupted()) {
						tmp.renameTo(f);
					}
				} catch (IOException e) {
					Log.e("DrawableFileCache", "write failed: " + e);
				} finally {
					tmp.delete();
				}
			}
		}, null) {
			@Override
			protected void done() {
				tasks.remove(this);
			}
		};
		tasks.add(task);
		WRITER.execute(task);
	}

	/** Drops this cache's writes not yet done. */
	public void cancelTasks() {
		for (Future<?> f : tasks) {
			f.cancel(true);
		}
		tasks.clear();
	}

	/** Drops the pending writes of every file cache. */
	public static void killAllTask() {
		for (DrawableFileCache c : CACHES) {
			c.cancelTasks();
		}
	}
}
