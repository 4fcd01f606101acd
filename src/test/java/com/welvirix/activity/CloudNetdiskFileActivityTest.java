/*
 * Robolectric tests of the cloud file picker and of the quick-edit screen that uses it. Each test
 * signs in and creates netdisk files through the base class. The first test taps a row, confirms,
 * and reads back the result code 4 and the JSON of each picked file under "netdiskfilemerge". The
 * second feeds that same kind of result into the quick-edit screen and checks the file order of
 * the job the server records.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalveren.lib.R;
import com.midenor.netdisk.model.NetdiskFile;
import com.welvirix.FilesTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

public class CloudNetdiskFileActivityTest extends FilesTestBase {

	@Test
	public void finishReturnsTheFilesTapped() throws Exception {
		signIn();
		NetdiskFile older = netdiskFile("older", "jpg", 6);
		netdiskFile("newer", "jpg", 6);
		Activity a = Robolectric.buildActivity(CloudNetdiskFileActivity.class).setup().get();
		final ListView list = findList(a.getWindow().getDecorView());
		await(() -> list.getAdapter().getCount() == 2);
		// the picker starts in selection mode with nothing selected; a tap selects
		ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
		row.getChildAt(1).performClick();
		a.findViewById(R.id.ll_title_right).performClick();

		// Code 4 is the same result code the quick-edit test passes to receiveResult, so the two
		// tests agree on the picker's contract.
		assertEquals(4, shadowOf(a).getResultCode());
		ArrayList<String> files = shadowOf(a).getResultIntent().getStringArrayListExtra("netdiskfilemerge");
		assertEquals(1, files.size());
		assertEquals(older.getId(), new NetdiskFile(new JSONObject(files.get(0))).getId());
	}

	@Test
	public void quickEditMergesPickedFilesIntoAMovieOrder() throws Exception {
		signIn();
		NetdiskFile video = netdiskFile("ride", "mp4", 2);
		NetdiskFile photo = netdiskFile("top", "jpg", 6);
		Activity a = Robolectric.buildActivity(NetDiskVideoPrettyActivity.class,
				new Intent().putExtra("netdiskobject", video.toString())).setup().get();
		a.findViewById(R.id.btn_vpretty_add).performClick();
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(CloudNetdiskFileActivity.class.getName(), picker.getComponent().getClassName());
		// The picker returns photo then video, yet the job holds [video, photo]. The video that
		// opened the screen comes first, and its second copy from the picker is not added again.
		shadowOf(a).receiveResult(picker, 4, new Intent().putStringArrayListExtra("netdiskfilemerge",
				new ArrayList<String>(Arrays.asList(photo.toString(), video.toString()))));
		a.findViewById(R.id.btn_vpretty_make).performClick();
		await(() -> shadowOf(a).getResultCode() == Activity.RESULT_OK);
		assertEquals("[" + video.getId() + "," + photo.getId() + "]",
				server.table("netdiskAutoEditJobs").get(0).getJSONArray("fileIds").toString());
	}
}
