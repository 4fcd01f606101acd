/*
 * Small working replacement for the yyxu download/upload manager's task store (that library can't
 * be had here): the download and upload tasks in one SQLite table.
 */
package com.yyxu.download.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class TaskDB extends SQLiteOpenHelper {
	private static final String TABLE = "tasks";
	private static final String[] COLUMNS = {"_id", "type", "title", "url", "path", "status", "size", "progress"};

	public TaskDB(Context context) {
		super(context, "yyxu_tasks.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER NOT NULL,"
				+ " title TEXT NOT NULL, url TEXT NOT NULL, path TEXT NOT NULL, status INTEGER NOT NULL,"
				+ " size INTEGER NOT NULL, progress INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized long insert(int type, String title, String url, String path) {
		ContentValues v = new ContentValues();
		v.put("type", type);
		v.put("title", title);
		v.put("url", url);
		v.put("path", path);
		v.put("status", TaskData.STATUS_WAITING);
		v.put("size", -1L);
		v.put("progress", 0L);
		return getWritableDatabase().insertOrThrow(TABLE, null, v);
	}

	public synchronized TaskData get(long id) {
		List<TaskData> list = query("_id = ?", new String[] {String.valueOf(id)});
		return list.isEmpty() ? null : list.get(0);
	}

	/** The tasks of one type, oldest first. */
	public synchronized List<TaskData> list(int type) {
		return query("type = ?", new String[] {String.valueOf(type)});
	}

	private List<TaskData> query(String where, String[] args) {
		List<TaskData> list = new ArrayList<TaskData>();
		Cursor c = getReadableDatabase().query(TABLE, COLUMNS, where, args, null, null, "_id");
		try {
			while (c.moveToNext()) {
				list.add(new TaskData(c.getLong(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4),
						c.getInt(5), c.getLong(6), c.getLong(7)));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public synchronized void setStatus(long id, int status) {
		ContentValues v = new ContentValues();
		v.put("status", status);
		update(id, v);
	}

	public synchronized void setProgress(long id, long progress, long size) {
		ContentValues v = new ContentValues();
		v.put("progress", progress);
		v.put("size", size);
		update(id, v);
	}

	private void update(long id, ContentValues v) {
		getWritableDatabase().update(TABLE, v, "_id = ?", new String[] {String.valueOf(id)});
	}

	public synchronized void delete(long id) {
		getWritableDatabase().delete(TABLE, "_id = ?", new String[] {String.valueOf(id)});
	}

	/** Tasks left running by an earlier process run no more: they wait to be started again. */
	public synchronized void requeueRunning() {
		ContentValues v = new ContentValues();
		v.put("status", TaskData.STATUS_WAITING);
		getWritableDatabase().update(TABLE, v, "status = ?", new String[] {String.valueOf(TaskData.STATUS_RUNNING)});
	}
}
