/*
 * Small working replacement for the yyxu download/upload manager's task engine (that library can't
 * be had here). Runs the tasks of TaskDB on two background threads (one for downloads, one for
 * uploads), one task at a time each:
 *   download: HTTP GET of the url into <dir>/<title>.download (resumed with a Range request when
 *             the server allows), renamed to <dir>/<title> when complete;
 *   upload:   HTTP POST of the file's raw bytes to the url; a JSON reply whose "code" is not 1
 *             fails the task.
 * Each status change is broadcast as "com.yyxu.upload.taskupdate" with extras cmd_type (the new
 * TaskData.STATUS_*), taskid and task_type.
 */
package com.yyxu.download.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.yyxu.download.sqlite.TaskDB;
import com.yyxu.download.sqlite.TaskData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TaskRunner {
	public static final String ACTION_TASK_UPDATE = "com.yyxu.upload.taskupdate";
	public static final String EXTRA_CMD_TYPE = "cmd_type";
	public static final String EXTRA_TASK_ID = "taskid";
	public static final String EXTRA_TASK_TYPE = "task_type";

	private static TaskRunner instance;

	private final Context app;
	private final TaskDB db;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final ExecutorService[] workers = {newWorker("download"), newWorker("upload")};
	/** Tasks queued on or running in a worker. */
	private final Set<Long> active = Collections.synchronizedSet(new HashSet<Long>());
	/** Active tasks deleted meanwhile; their job stops and cleans up. */
	private final Set<Long> deleted = Collections.synchronizedSet(new HashSet<Long>());

	private static class DeletedException extends IOException {
	}

	private TaskRunner(Context app) {
		this.app = app;
		db = new TaskDB(app);
		db.requeueRunning();
	}

	/** The runner of this application. */
	public static synchronized TaskRunner get(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.app != app) {
			instance = new TaskRunner(app);
		}
		return instance;
	}

	private static ExecutorService newWorker(final String name) {
		return Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "yyxu-" + name);
				t.setDaemon(true);
				return t;
			}
		});
	}

	public TaskDB db() {
		return db;
	}

	/** Adds a waiting task and starts it; returns its id. */
	public long add(int type, String title, String url, String path) {
		long id = db.insert(type, title, url, path);
		notifyStatus(id, type, TaskData.STATUS_WAITING);
		start(id, type);
		return id;
	}

	private void start(final long id, int type) {
		if (active.add(id)) {
			workers[type].execute(new Runnable() {
				@Override
				public void run() {
					runTask(id);
				}
			});
		}
	}

	/** Starts every waiting task of the type. */
	public void startWaiting(int type) {
		for (TaskData t : db.list(type)) {
			if (t.getStatus() == TaskData.STATUS_WAITING) {
				start(t.get_id(), type);
			}
		}
	}

	/** Starts a waiting or failed task again; a running or finished one is left alone. */
	public void continueTask(long id) {
		TaskData t = db.get(id);
		if (t == null || t.getStatus() == TaskData.STATUS_RUNNING || t.getStatus() == TaskData.STATUS_DONE) {
			return;
		}
		if (t.getStatus() == TaskData.STATUS_FAILED) {
			db.setStatus(id, TaskData.STATUS_WAITING);
			notifyStatus(id, t.getType(), TaskData.STATUS_WAITING);
		}
		start(id, t.getType());
	}

	/** Removes the task (stopping it if it runs) and a download's partial file; finished files stay. */
	public void delete(long id) {
		TaskData t = db.get(id);
		if (t == null) {
			return;
		}
		db.delete(id);
		synchronized (active) {
			if (active.contains(id)) {
				deleted.add(id);
			} else if (t.getType() == TaskData.TYPE_DOWNLOAD) {
				partFile(t).delete();
			}
		}
		notifyStatus(id, t.getType(), TaskData.STATUS_DELETED);
	}

	private static File partFile(TaskData t) {
		return new File(t.getPath(), t.getTitle() + ".download");
	}

	private void runTask(long id) {
		TaskData t = db.get(id);
		try {
			if (t == null || t.getStatus() == TaskData.STATUS_DONE || deleted.contains(id)) {
				return;
			}
			setStatus(t, TaskData.STATUS_RUNNING);
			try {
				if (t.getType() == TaskData.TYPE_DOWNLOAD) {
					download(t);
				} else {
					upload(t);
				}
				if (deleted.contains(id)) {
					return;
				}
				setStatus(t, TaskData.STATUS_DONE);
			} catch (DeletedException e) {
				if (t.getType() == TaskData.TYPE_DOWNLOAD) {
					partFile(t).delete();
				}
			} catch (IOException e) {
				setStatus(t, TaskData.STATUS_FAILED);
			}
		} finally {
			synchronized (active) {
				active.remove(id);
				deleted.remove(id);
			}
		}
	}

	private void setStatus(TaskData t, int status) {
		db.setStatus(t.get_id(), status);
		notifyStatus(t.get_id(), t.getType(), status);
	}

	private void notifyStatus(long id, int type, int status) {
		final Intent intent = new Intent(ACTION_TASK_UPDATE);
		intent.setPackage(app.getPackageName());
		intent.putExtra(EXTRA_CMD_TYPE, status);
		intent.putExtra(EXTRA_TASK_ID, id);
		intent.putExtra(EXTRA_TASK_TYPE, type);
		main.post(new Runnable() {
			@Override
			public void run() {
				app.sendBroadcast(intent);
			}
		});
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(15000);
		c.setReadTimeout(30000);
		return c;
	}

	private void download(TaskData t) throws IOException {
		File dir = new File(t.getPath());
		dir.mkdirs();
		File part = partFile(t);
		File target = new File(dir, t.getTitle());
		long have = part.exists() ? part.length() : 0;
		HttpURLConnection c = open(t.getUrl());
		try {
			if (have > 0) {
				c.setRequestProperty("Range", "bytes=" + have + "-");
			}
			int code = c.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				have = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				if (code == 416) {
					part.delete();
				}
				throw new IOException("HTTP " + code);
			}
			String length = c.getHeaderField("Content-Length");
			long size = length == null ? -1 : have + Long.parseLong(length.trim());
			InputStream in = c.getInputStream();
			OutputStream out = new FileOutputStream(part, have > 0);
			try {
				copy(t, in, out, have, size);
			} finally {
				out.close();
				in.close();
			}
			if (size >= 0 && part.length() != size) {
				throw new IOException("incomplete");
			}
		} finally {
			c.disconnect();
		}
		if (target.exists()) {
			target.delete();
		}
		if (!part.renameTo(target)) {
			throw new IOException("rename failed");
		}
	}

	private void upload(TaskData t) throws IOException {
		File file = new File(t.getPath());
		long size = file.length();
		HttpURLConnection c = open(t.getUrl());
		try {
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/octet-stream");
			c.setFixedLengthStreamingMode(size);
			InputStream in = new FileInputStream(file);
			OutputStream out = c.getOutputStream();
			try {
				copy(t, in, out, 0, size);
			} finally {
				in.close();
				out.close();
			}
			int code = c.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream rin = c.getInputStream();
			try {
				copy(null, rin, body, 0, -1);
			} finally {
				rin.close();
			}
			try {
				JSONObject reply = new JSONObject(body.toString("UTF-8"));
				if (reply.has("code") && reply.optInt("code") != 1) {
					throw new IOException("code " + reply.optInt("code"));
				}
			} catch (JSONException notJson) {
				// a reply that is not JSON carries no error code
			}
		} finally {
			c.disconnect();
		}
	}

	/** Copies in to out, keeping the task's progress (when t is given) about twice a second. */
	private void copy(TaskData t, InputStream in, OutputStream out, long done, long size) throws IOException {
		byte[] buf = new byte[16 * 1024];
		long last = 0;
		for (int n; (n = in.read(buf)) > 0; ) {
			if (t != null && deleted.contains(t.get_id())) {
				throw new DeletedException();
			}
			out.write(buf, 0, n);
			done += n;
			if (t != null && System.currentTimeMillis() - last >= 500) {
				last = System.currentTimeMillis();
				db.setProgress(t.get_id(), done, size);
			}
		}
		if (t != null) {
			db.setProgress(t.get_id(), done, size);
		}
	}
}
