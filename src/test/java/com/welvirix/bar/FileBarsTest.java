/*
 * Checks the file list bars against phone files and the cloud netdisk. LocalFileBar and
 * NetdiskFileBar load asynchronously after initData, so each step waits on getListData before
 * asserting, and the file-type setting chooses photos or videos. The last test drives selection
 * mode through a popup edition bar made by a test factory, recording the title-bar ids it reports.
 */
package com.welvirix.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.foxda.models.GroupViewItem;
import com.midenor.netdisk.model.NetdiskFile;
import com.welvirix.Edition.LocalFileEdition;
import com.welvirix.FilesTestBase;
import com.welvirix.adapter.GroupListBaseAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class FileBarsTest extends FilesTestBase {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own blank activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void phoneFilesListsPhotosOrVideosByDay() throws Exception {
		final File photo = phoneFile("ride.jpg");
		final File video = phoneFile("ride.MOV");
		// The text file must never be listed; with the default type only the photo appears, and
		// the video only after switching to TYPE_VIDEO.
		phoneFile("notes.txt");
		final LocalFileBar bar = new LocalFileBar(activity);
		bar.initData();
		await(() -> !bar.getListData().isEmpty());
		assertEquals(Arrays.asList(photo), bar.getListData());
		// getAllData holds the grouped rows. Its first entry is a day header whose view_type is
		// the photo's last-modified date as yyyy-MM-dd in the default time zone.
		GroupViewItem header = bar.getAllData().get(0);
		assertEquals(GroupListBaseAdapter.TYPE_HEADER, header.type);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(photo.lastModified())), header.view_type);

		bar.setFileType(GroupListBar.TYPE_VIDEO);
		// initData is called again after the type change; the list must then hold the video and
		// nothing else.
		bar.initData();
		await(() -> bar.getListData().contains(video));
		assertEquals(1, bar.getListData().size());
	}

	@Test
	public void uploadedPhotoIsListedInTheCloudFiles() throws Exception {
		signIn();
		File photo = phoneFile("summit.jpg");
		final boolean[] added = new boolean[1];
		// The done listener must be called before uploadFiles returns, as the assertion right
		// after needs, while the server record appears later.
		new LocalFileEdition().uploadFiles(activity, Arrays.asList(photo), new LocalFileEdition.OnEditionDoneListener() {
			@Override
			public void onEditionDone(List<File> list) {
				added[0] = true;
			}
		});
		assertTrue(added[0]);
		await(() -> server.find("netdiskFiles", "fullName", "summit.jpg") != null);

		// A new bar reads the cloud list, where the uploaded photo must come first. After
		// switching to videos, refreshAllData must empty the list, since no video was uploaded.
		final NetdiskFileBar bar = new NetdiskFileBar(activity);
		bar.initData();
		await(() -> !bar.getListData().isEmpty());
		assertEquals("summit.jpg", bar.getListData().get(0).getFullName());
		bar.setFileType(GroupListBar.TYPE_VIDEO);
		bar.refreshAllData();
		await(() -> bar.getListData().isEmpty());
	}

	@Test
	public void longPressSelectsUntilTheBarCloses() throws Exception {
		signIn();
		// Two cloud photos, so one grid row holds two cells.
		netdiskFile("a", "jpg", 6);
		netdiskFile("b", "jpg", 6);
		final NetdiskFileBar bar = new NetdiskFileBar(activity);
		final List<Integer> messages = new ArrayList<Integer>();
		final RelativeLayout parent = new RelativeLayout(activity);
		// The factory runs on the first long press. It attaches a FileSelectionBar to a detached
		// parent and logs every title-bar id the bar reports, which is how opening (-1) and
		// closing (-2) are seen.
		bar.setPopEditBarFactory(new GroupListBar.PopupEditionBarFactory() {
			@Override
			public SelectionBar makeEditionBarAndShow(GroupViewItem item, int pos) {
				FileSelectionBar selectionBar = new FileSelectionBar(activity, bar);
				selectionBar.setTitleBarRunner(new SelectionBar.TitleFunctionRunner() {
					@Override
					public void clickFunc(View v, int id) {
						messages.add(id);
					}
				});
				selectionBar.attachView(parent);
				return selectionBar;
			}
		});
		bar.initData();
		await(() -> bar.getListData().size() == 2);
		// Adapter position 1 is the row after the day header. Its child 0 shows list item 0 and
		// child 1 list item 1, as the selection checks below show.
		ViewGroup row = (ViewGroup) bar.getAdapter().getView(1, null, new FrameLayout(activity));
		// Long-pressing cell 0 opens the edition bar and selects that file.
		row.getChildAt(0).performLongClick();
		assertEquals(Arrays.asList(-1), messages);
		assertEquals(Arrays.asList(bar.getListData().get(0)), bar.getAllSelectedFiles());
		// In selection mode a click toggles: cell 1 is added, then cell 0 removed, leaving only
		// item 1.
		row.getChildAt(1).performClick();
		row.getChildAt(0).performClick();
		assertEquals(Arrays.asList(bar.getListData().get(1)), bar.getAllSelectedFiles());

		// Closing must report -2, drop the bar reference, clear the selection and remove the bar's
		// view from the parent.
		bar.getEditionBar().close();
		assertEquals(Arrays.asList(-1, -2), messages);
		assertNull(bar.getEditionBar());
		assertTrue(bar.getAllSelectedFiles().isEmpty());
		assertEquals(0, parent.getChildCount());
		final NetdiskFile[] clicked = new NetdiskFile[1];
		// With selection mode over, the same click on cell 1 reaches the item click listener,
		// which gets the group item and the index within its files.
		bar.setOnItemClickListener(new GroupListBaseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(GroupViewItem item, int pos) {
				clicked[0] = item.files.get(pos);
			}
		});
		row.getChildAt(1).performClick();
		assertEquals(bar.getListData().get(1), clicked[0]);
	}
}
