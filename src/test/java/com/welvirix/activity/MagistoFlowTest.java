/*
 * Robolectric tests of the theme, track and edit screens that lead to an auto-edited movie. Before
 * each test a user signs in and uploads one video and one photo, and the shared edit info holds
 * them. The helper open passes that edit info to every screen under one extra key, and startedWith
 * reads it back from the next screen started. That is how the chosen theme and track carry from
 * screen to screen. submit drives the last screen and the server tables show whether a job was
 * ordered and a credit spent.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalveren.lib.R;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.MagistoEditInfo;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.netdisk.model.ThemeInfo;
import com.midenor.netdisk.model.TrackInfo;
import com.welvirix.CloudTestBase;
import com.welvirix.app.WelvirixApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MagistoFlowTest extends CloudTestBase {
	/**
	 * Server-side id of the signed-in user; credit() uses it to find that user's credit row.
	 */
	private long userId;
	/**
	 * Filled in signInWithFiles and then extended by each test with a theme or track before a
	 * screen is opened.
	 */
	private MagistoEditInfo editInfo;

	/** Signs in as the login screen does and uploads a video and a photo; the edit info holds them. */
	@Before
	public void signInWithFiles() throws Exception {
		signIn();
		userId = server.find("users", "username", "rider").getLong("id");
		WelvirixApp.getInstance().getNetdiskController();
		List<NetdiskFile> files = new ArrayList<NetdiskFile>();
		files.add(upload("ride.mp4"));
		files.add(upload("view.jpg"));
		// as NetFileEdition.editViaMagistoApi builds it
		editInfo = new MagistoEditInfo();
		editInfo.setFileList(files);
	}

	private static NetdiskFile upload(String name) throws Exception {
		// The upload posts 2048 zero bytes to the netdisk upload URL and parses the "file" object
		// from the JSON reply.
		HttpURLConnection conn = (HttpURLConnection) new URL(NetdiskURLMaker.getUploadUrl(name)).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(new byte[2048]);
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Reads the reply one byte at a time until read() returns -1 at the end of the stream.
		for (int b; (b = in.read()) >= 0; ) {
			buf.write(b);
		}
		return new NetdiskFile(new JSONObject(buf.toString("UTF-8")).getJSONObject("file"));
	}

	private <T extends Activity> T open(Class<T> cls) {
		Intent intent = new Intent().putExtra("EXTRA_MAGISTO_EDIT_INFO", editInfo);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static MagistoEditInfo startedWith(Activity a, Class<?> cls) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return (MagistoEditInfo) next.getSerializableExtra("EXTRA_MAGISTO_EDIT_INFO");
	}

	private static int shownIcon(GridView grid, int position) {
		// The stop and play states are told apart by the drawable resource the play icon's
		// background was created from.
		View cell = grid.getAdapter().getView(position, null, grid);
		return shadowOf(cell.findViewById(R.id.iv_play).getBackground()).getCreatedFromResId();
	}

	private static ThemeInfo theme(int id, String name) throws Exception {
		return new ThemeInfo(new JSONObject().put("id", id).put("name", name));
	}

	/** The edit screen with theme 1 and track 1; submits the title and returns the message shown. */
	private String submit(String title) throws Exception {
		editInfo.setThemeInfo(theme(1, "Action"));
		editInfo.setTrackInfo(new TrackInfo(new JSONObject().put("id", 1).put("name", "Sprint")));
		MagistoVideoEditActivity a = open(MagistoVideoEditActivity.class);
		// The zero-filled upload counts as one video with a 0:00 length, plus one photo.
		assertEquals("1 videos(0:00) and 1 photos", ((TextView) a.findViewById(R.id.tv_photo_video_info)).getText().toString());
		((EditText) a.findViewById(R.id.et_movie_title)).setText(title);
		// Cleared so that the dialog found after the click can only come from this submission.
		ShadowAlertDialog.reset();
		a.findViewById(R.id.rl_create).performClick();
		// An empty title first raises a question with magisto_title_missing_2. Its negative button
		// carries on without a title, and the list is cleared again so the wait below finds the
		// result dialog, not the question.
		if (title.isEmpty()) {
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(a.getString(R.string.magisto_title_missing_2), shadowOf(ask).getMessage().toString());
			ShadowAlertDialog.reset();
			ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		}
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		// Dismissing the result dialog returns to the main screen, which is checked before the
		// message is returned.
		dlg.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return shadowOf(dlg).getMessage().toString();
	}

	private int credit() {
		// optInt yields 0 when the row has no "credit" value.
		return server.find("netdiskCredits", "userId", userId).optInt("credit");
	}

	@Test
	public void themesAreListedAndTheChosenOneGoesToTheTracks() throws Exception {
		MagistoThemeActivity a = open(MagistoThemeActivity.class);
		GridView grid = (GridView) a.findViewById(R.id.gridView);
		await(() -> grid.getAdapter().getCount() == 2);
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("Calm", text(cell, R.id.tv_theme_name));

		// Position 1 is the theme with id 2 named "Calm", and the whole file list must travel on
		// to the track screen.
		grid.performItemClick(cell, 1, 1);
		MagistoEditInfo next = startedWith(a, MagistoTrackActivity.class);
		assertEquals(2, next.getThemeInfo().getId());
		assertEquals(2, next.getFileList().size());
	}

	@Test
	public void themePreviewPlaysTheVideoAndConfirmGoesToTheTracks() throws Exception {
		MagistoThemeActivity a = open(MagistoThemeActivity.class);
		GridView grid = (GridView) a.findViewById(R.id.gridView);
		await(() -> grid.getAdapter().getCount() == 2);
		// The play icon of cell 0 opens a preview. Its intent is then used as is to build the
		// preview activity.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_play).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		ThemeInfo theme = (ThemeInfo) intent.getSerializableExtra("EXTRA_MAGISTO_THEME_INFO");

		MagistoThemePreviewActivity p = Robolectric.buildActivity(MagistoThemePreviewActivity.class, intent).setup().get();
		ShadowVideoView video = shadowOf((VideoView) p.findViewById(R.id.vv_player));
		assertEquals(theme.getVideo(), video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals("Fast cuts on the beat", ((TextView) p.findViewById(R.id.tv_theme_description)).getText().toString());
		p.findViewById(R.id.tv_select_theme).performClick();
		assertEquals("Action", startedWith(p, MagistoTrackActivity.class).getThemeInfo().getName());
	}

	@Test
	public void tracksOfTheThemeAreListedAndTheChosenOneGoesToTheEdit() throws Exception {
		editInfo.setThemeInfo(theme(2, "Calm"));
		MagistoTrackActivity a = open(MagistoTrackActivity.class);
		GridView grid = (GridView) a.findViewById(R.id.gridView);
		await(() -> grid.getAdapter().getCount() == 2);
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("Still Water", text(cell, R.id.tv_track_name));
		assertEquals("Ida Holm", text(cell, R.id.tv_artist_name));
		assertEquals("Open Road", text(grid.getAdapter().getView(1, null, grid), R.id.tv_track_name));

		grid.performItemClick(cell, 0, 0);
		assertEquals("Still Water", startedWith(a, MagistoVideoEditActivity.class).getTrackInfo().getName());
	}

	@Test
	public void trackPreviewPlaysUntilItEndsOrTheScreenIsLeft() throws Exception {
		editInfo.setThemeInfo(theme(2, "Calm"));
		ActivityController<MagistoTrackActivity> c = Robolectric.buildActivity(MagistoTrackActivity.class,
				new Intent().putExtra("EXTRA_MAGISTO_EDIT_INFO", editInfo)).setup();
		GridView grid = (GridView) c.get().findViewById(R.id.gridView);
		await(() -> grid.getAdapter().getCount() == 2);
		TrackInfo track = (TrackInfo) grid.getAdapter().getItem(0);
		// Registers the track URL with the media player shadow as 1000 ms long with a 10 ms
		// preparation delay, so playback can start and end.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getUrl()), new ShadowMediaPlayer.MediaInfo(1000, 10));

		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_play).performClick();
		assertEquals(R.drawable.magisto_stop_icon, shownIcon(grid, 0));
		// Two seconds is past the 1000 ms end, so the icon returns from stop to play.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(R.drawable.magisto_play_icon, shownIcon(grid, 0));

		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_play).performClick();
		// Starting playback again and then pausing the screen must also restore the play icon.
		c.pause();
		assertEquals(R.drawable.magisto_play_icon, shownIcon(grid, 0));
	}

	@Test
	public void submittedEditIsOrderedAndSpendsACredit() throws Exception {
		assertEquals(activityString(R.string.magisto_edit_success), submit("Summer ride"));
		// After one credit is spent, 2 remain, and the job holds the title and both uploaded
		// files.
		assertEquals(2, credit());
		JSONObject job = server.table("netdiskAutoEditJobs").get(0);
		assertEquals("Summer ride", job.getString("title"));
		assertEquals(2, job.getJSONArray("fileIds").length());
	}

	@Test
	public void editWithoutCreditIsRefused() throws Exception {
		// A zero-credit row makes the order fail. The empty title also covers the missing-title
		// question on the way.
		server.insert("netdiskCredits", new JSONObject().put("userId", userId).put("credit", 0));
		assertEquals(activityString(R.string.credit_is_insufficient), submit(""));
		assertEquals(0, credit());
		assertTrue(server.table("netdiskAutoEditJobs").isEmpty());
	}

	private static String activityString(int id) {
		// Strings come from the application, since the message is checked after the edit screen
		// has handed over to the main screen.
		return WelvirixApp.getInstance().getString(id);
	}
}
