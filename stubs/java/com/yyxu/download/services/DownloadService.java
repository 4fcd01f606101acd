/*
 * Small working replacement for the yyxu library's download service (that library can't be had
 * here), started with action "com.yyxu.download.services.IDownloadService" and extras task_type
 * (0 download, 1 upload) and cmd_type (CMD_START = 2: start the waiting tasks of that type, e.g.
 * those left by an earlier run). The transfers run on TaskRunner's threads.
 */
package com.yyxu.download.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.yyxu.download.task.TaskRunner;

public class DownloadService extends Service {
	public static final String ACTION = "com.yyxu.download.services.IDownloadService";
	public static final int CMD_START = 2;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getIntExtra("cmd_type", -1) == CMD_START) {
			TaskRunner.get(this).startWaiting(intent.getIntExtra("task_type", 0));
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
