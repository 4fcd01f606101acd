/*
 * Small working replacement for the yyxu library's UploadManager (that library can't be had here):
 * uploads kept as tasks in SQLite and run by TaskRunner. A task POSTs the file's raw bytes to the
 * upload URL (the netdisk makes a file of them).
 */
package com.yyxu.upload.task;

import android.content.Context;

import com.yyxu.download.sqlite.TaskData;
import com.yyxu.download.task.TaskRunner;

import java.io.File;
import java.util.List;

public class UploadManager {
	private final TaskRunner runner;

	public UploadManager(Context context) {
		runner = TaskRunner.get(context);
	}

	/** Queues the upload and starts it; returns the task id. */
	public long addTask(File file, String uploadUrl) {
		return runner.add(TaskData.TYPE_UPLOAD, file.getName(), uploadUrl, file.getAbsolutePath());
	}

	/** Every upload task, oldest first. */
	public List<TaskData> getTaskDatas() {
		return runner.db().list(TaskData.TYPE_UPLOAD);
	}

	/** Removes the task, stopping it if it runs. */
	public void deleteTask(long id) {
		runner.delete(id);
	}
}
