/*
 * Opens the app's SQLite database through ORMLite and creates the MessageContent table on first
 * use.
 */
package com.midenor.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DataHelper extends OrmLiteSqliteOpenHelper {
	private static final String DB_NAME = "midenor.db";
	private static final int DB_VERSION = 1;

	public DataHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
		try {
			TableUtils.createTable(cs, MessageContent.class);
		} catch (SQLException e) {
			// The override cannot throw a checked SQLException, so opening the database fails with
			// a RuntimeException instead.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
		try {
			// Any version change drops the table with all stored messages (true ignores a missing
			// table), and onCreate then rebuilds it empty.
			TableUtils.dropTable(cs, MessageContent.class, true);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		onCreate(db, cs);
	}
}
