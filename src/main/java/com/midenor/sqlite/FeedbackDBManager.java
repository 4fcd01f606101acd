package com.midenor.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The feedback (e.g. a like) the signed-in user has given on posts, kept on the phone per user. */
public class FeedbackDBManager {
	public static final int TYPE_LIKE = 1;

	/** One stored feedback. */
	public static class FeedbackData {
		public final long postId;
		public final int type;
		public final long time;

		FeedbackData(long postId, int type, long time) {
			this.postId = postId;
			this.type = type;
			this.time = time;
		}
	}

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "feedback.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE feedback (user_id INTEGER, post_id INTEGER, type INTEGER, time INTEGER,"
					+ " PRIMARY KEY (user_id, post_id))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private final Helper helper;
	private final long userId;
	private SQLiteDatabase db;

	public FeedbackDBManager(Context context, long userId) {
		this.helper = new Helper(context);
		this.userId = userId;
	}

	public void openDB() {
		db = helper.getWritableDatabase();
	}

	public void closeDB() {
		helper.close();
		db = null;
	}

	/** This user's feedback on the post, or null if there is none. */
	public FeedbackData getFeedbackData(long postId) {
		Cursor c = db.rawQuery("SELECT type, time FROM feedback WHERE user_id = ? AND post_id = ?",
				new String[] { String.valueOf(userId), String.valueOf(postId) });
		try {
			return c.moveToFirst() ? new FeedbackData(postId, c.getInt(0), c.getLong(1)) : null;
		} finally {
			c.close();
		}
	}

	/** Stores this user's feedback on the post, replacing an earlier one. */
	public void saveFeedbackData(long postId, int type) {
		ContentValues v = new ContentValues();
		v.put("user_id", userId);
		v.put("post_id", postId);
		v.put("type", type);
		v.put("time", System.currentTimeMillis() / 1000);
		db.insertWithOnConflict("feedback", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
