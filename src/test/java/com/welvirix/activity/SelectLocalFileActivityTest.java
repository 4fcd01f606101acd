/*
 * Drives the local-file picker under Robolectric. Files placed on the phone through the
 * FilesTestBase helpers are listed, and tapping a row finishes the activity with the chosen path.
 * A result handed back under request code 2 ends with the file recorded on the test server.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welvirix.FilesTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

public class SelectLocalFileActivityTest extends FilesTestBase {


	@Test
	public void tapReturnsThePhotoPicked() throws Exception {
		File photo = phoneFile("pick.jpg");
		phoneFile("clip.mp4");
		Activity a = Robolectric.buildActivity(SelectLocalFileActivity.class).setup().get();
		final ListView list = findList(a.getWindow().getDecorView());
		// The list fills asynchronously, so the test polls until both placed files have rows.
		await(() -> list.getAdapter().getCount() == 2);
		// The row at adapter position 1 is built directly and its first child tapped; the result
		// extra must then hold exactly the photo's path as a one-element list.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
		row.getChildAt(0).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(Arrays.asList(photo.getPath()), shadowOf(a).getResultIntent().getStringArrayListExtra("filemerge"));
	}

	@Test
	public void fileSharedFromAnotherAppIsUploaded() throws Exception {
		signIn();
		File photo = phoneFile("shared.jpg");
		SelectLocalFileActivity a = Robolectric.buildActivity(SelectLocalFileActivity.class).setup().get();
		// a content reference that no provider answers
		a.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/1")));
		// Only this file Uri is expected to reach the server. The unresolvable content Uri before
		// it must be handled without throwing, or the test fails before the wait.
		a.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		await(() -> server.find("netdiskFiles", "fullName", "shared.jpg") != null);
	}
}
