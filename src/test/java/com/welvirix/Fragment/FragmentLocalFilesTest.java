/*
 * Checks that tapping a photo in FragmentLocalFiles opens LocalFileViewDialog at that photo's
 * page. Two phone files two days apart are grouped under separate day headers, newest first. That
 * puts the older photo at adapter row 3 and at page 1 of the viewer.
 */
package com.welvirix.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.FilesTestBase;
import com.welvirix.dialog.LocalFileViewDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class FragmentLocalFilesTest extends FilesTestBase {

	@Test
	public void tappedPhotoOpensInTheViewerAtItsPage() throws Exception {
		File older = phoneFile("older.jpg");
		// Moving the date back two days puts older.jpg under a day header of its own.
		older.setLastModified(older.lastModified() - 2 * 24 * 3600 * 1000L);
		phoneFile("newer.png");
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final FragmentLocalFiles f = new FragmentLocalFiles();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		await(() -> f.mLocalFileBar.getListData().size() == 2);

		// rows: day header, newer.png, day header, older.jpg
		ViewGroup row = (ViewGroup) f.mLocalFileBar.getAdapter().getView(3, null, new FrameLayout(a));
		// The row's first child is the tappable thumbnail.
		row.getChildAt(0).performClick();
		LocalFileViewDialog viewer = (LocalFileViewDialog) ShadowDialog.getLatestDialog();
		assertTrue(viewer.isShowing());
		// Row 3 maps to page 1: pages skip the headers, so newer.png is page 0 and older.jpg page
		// 1.
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.vp_photos)).getCurrentItem());
		assertEquals("older.jpg", ((TextView) viewer.findViewById(R.id.tv_bottom_content_title)).getText().toString());
	}
}
