/*
 * Wraps the ORMLite DAO for MessageContent rows keyed by msgId.
 */
package com.midenor.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/** The stored messages, newest first per user. */
public class MessageContentDao {
	private final Dao<MessageContent, Long> dao;

	public MessageContentDao(DataHelper helper) throws SQLException {
		dao = helper.getDao(MessageContent.class);
	}

	public void save(MessageContent msg) throws SQLException {
		// Saving a msgId that already exists overwrites that row, so saving twice keeps one row.
		dao.createOrUpdate(msg);
	}

	public List<MessageContent> getMessages(long userId) throws SQLException {
		// Returns only this user's rows, newest first, since false sorts time descending.
		return dao.queryBuilder().orderBy("time", false).where().eq("userId", userId).query();
	}
}
