/*
 * Keeps an ordered list of NetdiskFile objects, seeded from the intent and grown by the picker's
 * results, and mirrors their names in a text view. Making the movie takes three chained server
 * calls: the theme list, then the audio tracks of the first theme, then the order itself, each
 * callback starting the next. Any step whose code is not 1, or whose list is empty, goes to
 * failed. failed closes the loading dialog and shows the cloud error for that code. The typed
 * title and the summed video duration go with the order.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.netdisk.model.ThemeInfo;
import com.midenor.netdisk.model.TrackInfo;
import com.welvirix.define.Intents;
import com.welvirix.util.AlertDialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Quick edit of a netdisk file (EXTRA_NETDISK_OBJECT, its JSON): a movie of it merged with other
 * cloud files picked in CloudNetdiskFileActivity (result 4, "netdiskfilemerge"), ordered from the
 * netdisk's auto-edit service with its first theme and that theme's first track. RESULT_OK once
 * ordered.
 */
public class NetDiskVideoPrettyActivity extends WelvirixOnlineBaseActivity {

	/**
	 * Request code for the picker. The picker must answer with RESULT_MERGE, not RESULT_OK, for
	 * its files to be added.
	 */
	private static final int REQUEST_MERGE = 1;
	private static final int RESULT_MERGE = 4;

	/**
	 * Insertion order is the order in which the files are sent to the service.
	 */
	private final ArrayList<NetdiskFile> mFiles = new ArrayList<NetdiskFile>();
	private TextView tv_files;
	private EditText et_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_pretty);
		addTitleBar(R.string.title_edit, (ViewGroup) findViewById(R.id.ll_vpretty_main));
		tv_files = (TextView) findViewById(R.id.tv_vpretty_files);
		et_title = (EditText) findViewById(R.id.et_vpretty_title);
		addFile(getIntent().getStringExtra(Intents.EXTRA_NETDISK_OBJECT));
		findViewById(R.id.btn_vpretty_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(), CloudNetdiskFileActivity.class), REQUEST_MERGE);
			}
		});
		findViewById(R.id.btn_vpretty_make).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				make();
			}
		});
	}

	/** Adds the file given as JSON, unless it is in the list already. */
	private void addFile(String json) {
		if (json == null) {
			return;
		}
		try {
			NetdiskFile file = new NetdiskFile(new JSONObject(json));
			for (NetdiskFile f : mFiles) {
				// A duplicate id returns before the text is rebuilt, so adding a file already
				// listed changes nothing.
				if (f.getId() == file.getId()) {
					return;
				}
			}
			mFiles.add(file);
		} catch (JSONException e) {
			// Unparseable JSON is dropped silently and also leaves the shown names as they were.
			return;
		}
		StringBuilder names = new StringBuilder();
		for (NetdiskFile f : mFiles) {
			names.append(f.getFullName()).append('\n');
		}
		// trim drops the newline after the last name. For example, two files show as a.mp4, a
		// newline, then b.mp4.
		tv_files.setText(names.toString().trim());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_MERGE && resultCode == RESULT_MERGE && data != null) {
			for (String json : data.getStringArrayListExtra("netdiskfilemerge")) {
				addFile(json);
			}
		}
	}

	private void make() {
		showLoadingDialog(R.string.loading);
		mNetdisk.findAutoEditThemeList(new NetDiskController.OnFindAutoEditThemeListListener() {
			@Override
			public void onListTheme(int errCode, ArrayList<ThemeInfo> themes) {
				// 1 is the only code treated as success. An empty list with code 1 also goes to
				// failed, which then shows the error for code 1.
				if (errCode != 1 || themes.isEmpty()) {
					failed(errCode);
					return;
				}
				final ThemeInfo theme = themes.get(0);
				mNetdisk.findAutoEditAudioList(theme.getId(), new NetDiskController.OnFindAutoEditAudioListListener() {
					@Override
					public void onListTrack(int errCode, ArrayList<TrackInfo> tracks) {
						if (errCode != 1 || tracks.isEmpty()) {
							failed(errCode);
							return;
						}
						// The theme is captured as final so the inner callback can pass it on with
						// the chosen track.
						order(theme, tracks.get(0));
					}
				});
			}
		});
	}

	private void order(ThemeInfo theme, TrackInfo track) {
		// Photos add nothing. For example, a photo plus two videos of 30 and 45 gives 75, in
		// whatever unit getMediaDuration uses.
		int duration = 0;
		for (NetdiskFile f : mFiles) {
			if (f.getType() == NetdiskFile.TYPE_VIDEO) {
				duration += f.getMediaDuration();
			}
		}
		mNetdisk.autoEditVideoByUser(mFiles, et_title.getText().toString(), theme.getId(), track.getId(), duration,
				null, new NetDiskController.OnAutoEditVideoByUserListener() {
					@Override
					public void onAutoEditVideoByUser(int errCode) {
						if (errCode != 1) {
							failed(errCode);
							return;
						}
						// The dialog is closed only here or in failed, so it stays up across all
						// three calls.
						hideLoadingDialog();
						showToast(R.string.success);
						setResult(RESULT_OK);
						finish();
					}
				});
	}

	private void failed(int code) {
		hideLoadingDialog();
		AlertDialogHelper.showCloudError(getActivity(), code);
	}
}
