/*
 * Checks that FeedbackDBManager keeps feedback per user id: a like that user 1 saves on post 42 is
 * absent for user 2, is still there when user 1 reopens the database, and post 43 stays null.
 */
package com.midenor.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDBManagerTest {
	@Test
	public void keepsLikePerUser() {
		FeedbackDBManager alice = new FeedbackDBManager(RuntimeEnvironment.getApplication(), 1);
		alice.openDB();
		alice.saveFeedbackData(42, FeedbackDBManager.TYPE_LIKE);
		alice.closeDB();

		FeedbackDBManager bob = new FeedbackDBManager(RuntimeEnvironment.getApplication(), 2);
		bob.openDB();
		assertNull(bob.getFeedbackData(42));
		bob.closeDB();

		alice.openDB();
		assertEquals(FeedbackDBManager.TYPE_LIKE, alice.getFeedbackData(42).type);
		assertNull(alice.getFeedbackData(43));
	}
}
