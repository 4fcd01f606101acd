/*
 * Opens the SQLite file notify.db for pushed notifications; SQLiteOpenHelper runs onCreate on
 * first open to build a single table holding each notification's user, text, time and read flag.
 */
package com.midenor.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The phone's store of the notifications the cloud has pushed. */
public class NotifyDBManager extends SQLiteOpenHelper {
	public NotifyDBManager(Context context) {
		super(context, "notify.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// As INTEGER PRIMARY KEY, id is the row's rowid; is_read is 0 for any row inserted without
		// it.
		db.execSQL("CREATE TABLE notify (id INTEGER PRIMARY KEY, user_id INTEGER, content TEXT, time INTEGER,"
				+ " is_read INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void closeDB() {
		close();
	}
}
