/*
 * Lets the user pick a music track for the theme stored in the edit info, and then opens the video
 * edit screen. It reuses the theme screen's layout with a music title and a track adapter. The
 * track list is requested with the theme's id, and a failed request is retried one time through
 * bFirstFetch. A play tap records the item and redraws the grid. A cell tap stores the track in
 * the edit info, adding CLEAR_TOP when inside edit, and the shared Player is stopped whenever the
 * screen pauses.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalveren.lib.R;
import com.welvirix.adapter.TrackGridViewAdpter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.Player;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.MagistoEditInfo;
import com.midenor.netdisk.model.TrackInfo;

import java.util.ArrayList;

public class MagistoTrackActivity extends WelvirixOnlineBaseActivity {
	private static final String TAG = "MagistoTrackActivity";
	private TitleBar mTitleBar;

	private GridView gridView;
	private TrackGridViewAdpter gridAdapter;
	private boolean bInsideEdit;
	private MagistoEditInfo editInfo;
	/**
	 * The last track whose play control was tapped; it is set before the grid is redrawn.
	 */
	private TrackInfo itemPlaying;
	private NetDiskController mNetdisk; 
	private boolean bFirstFetch = true;
	@Override
	protected void onPause() {
		super.onPause();
		// Player is a process-wide singleton, so stopping it on pause keeps a previewed track from
		// playing on after this screen is left.
		Player.getInstance().stop();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		editInfo =(MagistoEditInfo) getIntent().getSerializableExtra("EXTRA_MAGISTO_EDIT_INFO");
		bInsideEdit = getIntent().getBooleanExtra("EXTRA_MAGISTO_INSIDE_EDIT", false);
		// Reuses the theme screen's layout, so it depends on the same rl_title_container and
		// gridView ids.
		setContentView(R.layout.activity_magisto_theme);
		// title
		ViewGroup rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitle(R.string.select_music);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);
		gridView = (GridView) findViewById(R.id.gridView);
		// empty list, filled once the track list is fetched
		ArrayList<TrackInfo> data = new ArrayList<TrackInfo>();
		gridAdapter = new TrackGridViewAdpter(getActivity(), R.layout.layout_track_info_cell, data);
		gridView.setAdapter(gridAdapter);
		gridAdapter.setOnFuncClickListener(new TrackGridViewAdpter.OnFuncClickListener() {			
			@Override
			public void onSelect(View view, TrackInfo item) {
				Log.e("TAG", "onSelect" + item.getName());
			}			
			@Override
			public void onClickToPlay(View view, TrackInfo item) {
				Log.e("TAG", "onClickToPlay" + item.getName());
				itemPlaying = item;
				// Redraws the visible cells after a play tap, so the adapter can redraw them with
				// the new play state.
				gridAdapter.notifyDataSetChanged();
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Both branches open video editing; inside edit adds CLEAR_TOP so the existing
				// edit screen is reached and the screens above it are finished.
				if (bInsideEdit == false) {
					TrackInfo item = (TrackInfo) parent.getItemAtPosition(position);
					Log.e(TAG, "onItemClick " + position);
					Intent intent = new Intent(getActivity(), MagistoVideoEditActivity.class);
					editInfo.setTrackInfo(item);
					intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", editInfo);
					getActivity().startActivity(intent);
				} else {
					TrackInfo item = (TrackInfo) parent.getItemAtPosition(position);
					Log.e(TAG, "onItemClick " + position);
					Intent intent = new Intent(getActivity(), MagistoVideoEditActivity.class);
					editInfo.setTrackInfo(item);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", editInfo);
					getActivity().startActivity(intent);
				}
			}
		});  
		fetchTrckList();
	}
	private void fetchTrckList() {
		// The controller is fetched again on each call, including the retry.
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		// editInfo must already hold a theme, because the theme's id decides which tracks are
		// listed.
		mNetdisk.findAutoEditAudioList(editInfo.getThemeInfo().getId(), new NetDiskController.OnFindAutoEditAudioListListener() {
			@Override
			public void onListTrack(int errCode, ArrayList<TrackInfo> list) {
				Log.e("MagistoTrackActivity", "errCode is" + errCode);
				// An errCode of 1 counts as success, and any other code counts as failure.
				if(errCode == 1) {
					// The adapter data is replaced directly in the callback, and only the change
					// notification is posted to the main looper.
					gridAdapter.refreshData(list);
					Handler mainHandler = new Handler(Looper.getMainLooper());
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							gridAdapter.notifyDataSetChanged();
						}
					});
				} else {
					// retry once on the first failure
					if (bFirstFetch == true) {
						// Cleared before retrying, so two failures in a row end the requests after
						// the second attempt.
						bFirstFetch = false;
						fetchTrckList();	
					}
				}
			}
		});
	}
}
