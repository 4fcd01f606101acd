/*
 * Checks that LibraryFragment's video switch filters both child tabs to videos. With one phone
 * photo, one phone video and one netdisk video, the local tab first lists only the photo. After
 * ll_btn_video is tapped, the local tab lists only the clip, and the netdisk tab, found by tag
 * library_netdisk, lists the cloud video.
 */
package com.welvirix.Fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.dalveren.lib.R;
import com.welvirix.FilesTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

public class LibraryFragmentTest extends FilesTestBase {

	@Test
	public void videoSwitchListsVideosInBothTabs() throws Exception {
		signIn();
		phoneFile("shot.jpg");
		File clip = phoneFile("clip.mp4");
		netdiskFile("cloudclip", "mp4", 2);
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final LibraryFragment lib = new LibraryFragment();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, lib).commitNow();
		final FragmentLocalFiles local = (FragmentLocalFiles) lib.getChildFragmentManager().findFragmentByTag("library_local");
		await(() -> local.mLocalFileBar.getListData().size() == 1);
		// Before the switch, the local tab lists shot.jpg alone.
		assertEquals("shot.jpg", local.mLocalFileBar.getListData().get(0).getName());

		lib.getView().findViewById(R.id.ll_btn_video).performClick();
		await(() -> local.mLocalFileBar.getListData().contains(clip));
		assertEquals(Arrays.asList(clip), local.mLocalFileBar.getListData());
		final FragmentNetdiskFiles cloud = (FragmentNetdiskFiles) lib.getChildFragmentManager().findFragmentByTag("library_netdisk");
		await(() -> cloud.mNetFileBar.getListData().size() == 1);
		assertEquals("cloudclip.mp4", cloud.mNetFileBar.getListData().get(0).getFullName());
	}
}
