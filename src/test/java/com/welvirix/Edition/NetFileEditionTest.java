/*
 * Checks NetFileEdition's dialogs against the test server: deleting two netdisk files once the
 * confirm button is tapped, and renaming a file so that its extension is kept. Each test signs the
 * user in and builds a bare Activity to host the dialogs. It then taps the latest AlertDialog's
 * positive button, awaits the listener, and checks both the callback and the server's netdiskFiles
 * rows.
 */
package com.welvirix.Edition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.midenor.netdisk.model.NetdiskFile;
import com.welvirix.FilesTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

public class NetFileEditionTest extends FilesTestBase {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		signIn();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void deleteRemovesTheFilesOnceConfirmed() throws Exception {
		NetdiskFile a = netdiskFile("a", "jpg", 6);
		NetdiskFile b = netdiskFile("b", "mp4", 2);
		final Object[] removed = new Object[1];
		new NetFileEdition().deleteFiles(activity, Arrays.asList(a, b), new NetFileEdition.OnEditionDoneListener() {
			@Override
			public void onEditionDone(List<NetdiskFile> list) {
				removed[0] = list;
			}
		});
		// Nothing is removed until the confirm dialog's positive button is clicked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> removed[0] != null);
		// The listener receives both files, in the order they were passed.
		assertEquals(Arrays.asList(a, b), removed[0]);
		assertNull(server.find("netdiskFiles", "id", a.getId()));
		assertNull(server.find("netdiskFiles", "id", b.getId()));
	}

	@Test
	public void renameKeepsTheExtension() throws Exception {
		final NetdiskFile f = netdiskFile("clip", "mp4", 2);
		final NetdiskFile[] renamed = new NetdiskFile[1];
		new NetFileEdition().renameFile(activity, f, new NetFileEdition.OnEditionModifyDoneListener() {
			@Override
			public void onEditionModifyDone(NetdiskFile srcFile, NetdiskFile dstFile) {
				renamed[0] = dstFile;
			}
		});
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(input).getView()).setText("summit");
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> renamed[0] != null);
		// The mp4 extension is added back, both in the file given to the callback and in the
		// server row's fullName.
		assertEquals("summit.mp4", renamed[0].getFullName());
		assertEquals("summit.mp4", server.find("netdiskFiles", "id", f.getId()).getString("fullName"));
	}
}
