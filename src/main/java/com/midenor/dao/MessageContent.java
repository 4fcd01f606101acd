package com.midenor.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A message received by a user, kept so it can be shown again offline. */
@DatabaseTable(tableName = "message_content")
public class MessageContent {
	@DatabaseField(id = true)
	public long msgId;
	@DatabaseField(index = true)
	public long userId;
	@DatabaseField
	public String content;
	@DatabaseField
	public long time;
	@DatabaseField
	public boolean read;
}
