/*
 * Small working replacement for the yyxu download/upload manager's TaskData (that library can't be
 * had here): one download or upload task as kept in SQLite (see TaskDB).
 */
package com.yyxu.download.sqlite;

public class TaskData {
	public static final int TYPE_DOWNLOAD = 0;
	public static final int TYPE_UPLOAD = 1;

	/** Queued, not started yet. */
	public static final int STATUS_WAITING = 0;
	/** Stopped by an error; continueTask starts it again. */
	public static final int STATUS_FAILED = 1;
	/** Being transferred now. */
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_DONE = 3;
	/** Only in the task-update broadcast: the task was deleted. */
	public static final int STATUS_DELETED = -1;

	private final long _id;
	private final int type;
	private final String title;
	private final String url;
	private final String path;
	private final int status;
	private final long size;
	private final long progress;

	public TaskData(long _id, int type, String title, String url, String path, int status, long size, long progress) {
		this._id = _id;
		this.type = type;
		this.title = title;
		this.url = url;
		this.path = path;
		this.status = status;
		this.size = size;
		this.progress = progress;
	}

	public long get_id() {
		return _id;
	}

	public int getType() {
		return type;
	}

	/** The file name: the download's target name, or the uploaded file's name. */
	public String getTitle() {
		return title;
	}

	/** Where a download comes from, or where an upload is posted. */
	public String getUrl() {
		return url;
	}

	/** A download's directory, or the path of the file an upload sends. */
	public String getPath() {
		return path;
	}

	public int getStatus() {
		return status;
	}

	/** Total bytes; -1 while unknown. */
	public long getSize() {
		return size;
	}

	/** Bytes transferred so far. */
	public long getProgress() {
		return progress;
	}
}
