/*
 * Small working replacement for the yyxu library's DownloadManager (that library can't be had
 * here): HTTP downloads kept as tasks in SQLite and run by TaskRunner. A task downloads the url
 * into <dir>/<fileName>.download and renames it to <dir>/<fileName> when complete.
 */
package com.yyxu.download.task;

import android.content.Context;

import com.yyxu.download.sqlite.TaskData;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
	private final TaskRunner runner;

	public DownloadManager(Context context) {
		runner = TaskRunner.get(context);
	}

	/** Queues the download and starts it; returns the task id. */
	public long addTask(String url, String fileName, String dirPath) {
		return runner.add(TaskData.TYPE_DOWNLOAD, fileName, url, dirPath);
	}

	/** Every download task, oldest first. */
	public List<TaskData> getTaskDatas() {
		return runner.db().list(TaskData.TYPE_DOWNLOAD);
	}

	/** The finished tasks if finished, plus the unfinished ones (waiting, running, failed) if unfinished. */
	public List<TaskData> getTaskDatas(boolean finished, boolean unfinished) {
		List<TaskData> list = new ArrayList<TaskData>();
		for (TaskData t : getTaskDatas()) {
			if (t.getStatus() == TaskData.STATUS_DONE ? finished : unfinished) {
				list.add(t);
			}
		}
		return list;
	}

	/** Removes the task, stopping it and deleting its partial file; a finished file stays. */
	public void deleteTask(long id) {
		runner.delete(id);
	}

	/** Starts a waiting or failed task again; a running or finished one is left alone. */
	public void continueTask(long id) {
		runner.continueTask(id);
	}
}
