/*
 * Shows a grid of video themes fetched from the net-disk controller and sends the user on to the
 * next step of building the edit. The edit info and the inside-edit flag come from the launching
 * intent. onCreate sets up the title bar, puts an adapter over an empty list, wires the cell and
 * play listeners, and then starts the fetch. Tapping a cell's play control opens the theme
 * preview. Tapping the cell itself stores the theme in the edit info and opens track selection, or
 * returns to the video edit screen when inside-edit is set. A failed list fetch is retried one
 * time, tracked by bFirstFetch across calls.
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
import com.welvirix.adapter.ThemeGridViewAdpter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.MagistoEditInfo;
import com.midenor.netdisk.model.ThemeInfo;

import java.util.ArrayList;

public class MagistoThemeActivity extends WelvirixOnlineBaseActivity {
	private static final String TAG = "MagistoThemeActivity";
	private TitleBar mTitleBar;

	private GridView gridView;
	private ThemeGridViewAdpter gridAdapter;
	/**
	 * True when this screen was opened from the edit screen; it decides whether picking a theme
	 * moves forward to track selection or back to editing, and it is passed on to the preview.
	 */
	private boolean bInsideEdit;
	ThemeInfo selectedThemeInfo;
	MagistoEditInfo editInfo;
	NetDiskController mNetdisk; 
	/**
	 * Allows one retry only: the first failed callback clears it, so a later failure does not
	 * start another request.
	 */
	private boolean bFirstFetch = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		editInfo =(MagistoEditInfo) getIntent().getSerializableExtra("EXTRA_MAGISTO_EDIT_INFO");
		bInsideEdit = getIntent().getBooleanExtra("EXTRA_MAGISTO_INSIDE_EDIT", false);
		setContentView(R.layout.activity_magisto_theme);
		// title
		ViewGroup rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitle(R.string.select_theme);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);
		gridView = (GridView) findViewById(R.id.gridView);
		// empty list, filled once the theme list is fetched
		ArrayList<ThemeInfo>  data = new ArrayList<ThemeInfo>();
		gridAdapter = new ThemeGridViewAdpter(getActivity(), R.layout.layout_theme_info_cell, data);
		gridView.setAdapter(gridAdapter);
		gridAdapter.setOnFuncClickListener(new ThemeGridViewAdpter.OnFuncClickListener() {			
			@Override
			public void onSelect(View view, ThemeInfo item) {
				Log.e("TAG", "onSelect" + item.getName());
				selectedThemeInfo = item;
			}			
			@Override
			public void onClickToPlay(View view, ThemeInfo item) {
				// The two branches differ only in the inside-edit extra; the preview reads that
				// extra with a default of false, so leaving it out means not inside edit.
				if (bInsideEdit == false) {
					Log.e("TAG", "onClickToPlay" + item.getName());
					Intent intent = new Intent(getActivity(), MagistoThemePreviewActivity.class);
					intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", editInfo);
					intent.putExtra("EXTRA_MAGISTO_THEME_INFO", item);
					getActivity().startActivity(intent);
				} else {
					Log.e("TAG", "onClickToPlay" + item.getName());
					Intent intent = new Intent(getActivity(), MagistoThemePreviewActivity.class);
					intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", editInfo);
					intent.putExtra("EXTRA_MAGISTO_THEME_INFO", item);
					intent.putExtra("EXTRA_MAGISTO_INSIDE_EDIT", true);
					getActivity().startActivity(intent);
				}
			}
		});
		// mNetdisk must be assigned before fetchThemeList runs below, because the fetch calls it
		// directly.
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Outside edit, the chosen theme is written into editInfo and the flow moves on to
				// track selection, which needs the theme id.
				if (bInsideEdit == false) {
					ThemeInfo item = (ThemeInfo) parent.getItemAtPosition(position);
					Log.e(TAG, "onItemClick " + position);
					Intent intent = new Intent(getActivity(), MagistoTrackActivity.class);
					editInfo.setThemeInfo(item);
					intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", editInfo);
					getActivity().startActivity(intent);
				} else {
					ThemeInfo item = (ThemeInfo) parent.getItemAtPosition(position);
					Log.e(TAG, "onItemClick " + position);
					Intent intent = new Intent(getActivity(), MagistoVideoEditActivity.class);
					editInfo.setThemeInfo(item);
					intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", editInfo);
					// CLEAR_TOP finishes the activities above an existing video edit screen in the
					// task, so this grid does not stay behind it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivity(intent);
				}
			}
		});  
		// The fetch starts only after the adapter and listeners exist, so a result always has an
		// adapter to fill.
		fetchThemeList();
		// Only the error code of the credit query is logged; the credit value is not used on this
		// screen.
		mNetdisk.queryAutoEditeCredit(new NetDiskController.OnQueryAutoEditeCreditListener() {
			
			@Override
			public void onCredit(int errCode, int credit) {
				Log.e("MagistoThemeActivity", "queryAutoEditeCredit errCode is" + errCode);
			}
		});
	}
	private void fetchThemeList() {
		mNetdisk.findAutoEditThemeList(new NetDiskController.OnFindAutoEditThemeListListener() {
			@Override
			public void onListTheme(int errCode, ArrayList<ThemeInfo> list) {
				Log.e("MagistoThemeActivity", "errCode is" + errCode);
				// An errCode of 1 counts as success, and any other code counts as failure.
				if(errCode == 1) {
					// The callback may not run on the main thread, so the data change and the
					// view notification are posted to the main looper.
					Handler mainHandler = new Handler(Looper.getMainLooper());
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							gridAdapter.refreshData(list);
							gridAdapter.notifyDataSetChanged();
						}
					});
				} else {
					// retry once on the first failure
					if (bFirstFetch == true) {
						// The flag is cleared before the new request, so the sequence fail, retry,
						// fail makes two requests in total and then stops.
						bFirstFetch = false;
						fetchThemeList();	
					}
				}
			}
		});
	}
}
