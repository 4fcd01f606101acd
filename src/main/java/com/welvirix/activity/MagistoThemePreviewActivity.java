/*
 * Previews one theme's video together with its description and a button that selects the theme.
 * The edit info, the theme and the inside-edit flag come from the intent. The player container is
 * sized to 16:9 of the screen width, and a VideoPlayerBar is added to it as the player. Playback
 * starts in onResume and stops in onPause, so it follows the screen's visibility. On a
 * configuration change, landscape gives the player full height and hides the title, description
 * and select row, and portrait restores them.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.FlyPlayerAdapter;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.midenor.netdisk.model.MagistoEditInfo;
import com.midenor.netdisk.model.ThemeInfo;

public class MagistoThemePreviewActivity extends WelvirixOnlineBaseActivity {
	private static final String TAG = "MagistoThemePreviewActivity";
	private boolean bInsideEdit;
	private TitleBar mTitleBar;
	private RelativeLayout rlTitleContainer, rlPlayerContainer, rlSelectTheme;
	private TextView tvThemeDescription, tvSelectTheme;
	private ThemeInfo mCurTheme;
	private MagistoEditInfo mEditInfo;
	/**
	 * Assigned in onCreate; onResume calls it without a null check, relying on that assignment.
	 */
	protected FlyPlayerAdapter mCurVideoPlayer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEditInfo =(MagistoEditInfo) getIntent().getSerializableExtra("EXTRA_MAGISTO_EDIT_INFO");
		mCurTheme = (ThemeInfo) getIntent().getSerializableExtra("EXTRA_MAGISTO_THEME_INFO");
		bInsideEdit = getIntent().getBooleanExtra("EXTRA_MAGISTO_INSIDE_EDIT", false);


		setContentView(R.layout.activity_magisto_theme_preview);
		rlTitleContainer = (RelativeLayout)findViewById(R.id.rl_title_container);
		rlPlayerContainer = (RelativeLayout)findViewById(R.id.rl_player_container);
		tvThemeDescription = (TextView)findViewById(R.id.tv_theme_description);
		rlSelectTheme = (RelativeLayout)findViewById(R.id.rl_select_theme);
		tvSelectTheme = (TextView)findViewById(R.id.tv_select_theme);

		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(rlTitleContainer);
		// The intent must carry a theme, because its name fills the title here and its info text
		// fills the description.
		mTitleBar.setTitle(mCurTheme.getName());
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);

		// 16:9 player area
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Integer math truncates: a width of 1080 gives 1080*9 = 9720, and 9720/16 = 607.
		int height = screenWidth * 9 / 16;

		int mLayoutHeight = height;

		ViewGroup.LayoutParams mLayoutParams = rlPlayerContainer.getLayoutParams();
		// The container's existing LayoutParams are changed and then set back, so the view lays
		// itself out again with the new height.
		mLayoutParams.height = mLayoutHeight;
		rlPlayerContainer.setLayoutParams(mLayoutParams);
		tvSelectTheme.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same routing as the theme grid: forward to track selection, or back to an
				// existing edit screen with CLEAR_TOP when inside edit.
				if (bInsideEdit == false) {
					Intent intent = new Intent(getActivity(), MagistoTrackActivity.class);
					mEditInfo.setThemeInfo(mCurTheme);
					intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", mEditInfo);
					getActivity().startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), MagistoVideoEditActivity.class);
					mEditInfo.setThemeInfo(mCurTheme);
					intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", mEditInfo);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivity(intent);
				}
			}
		});
		VideoPlayerBar bar = new VideoPlayerBar(this);
		bar.hidePlayBackIcon();
		mCurVideoPlayer = bar;		
		if (mCurVideoPlayer != null) {
			// The player view is added at index 0 of the container, so the container's other
			// children are drawn above it.
			addMainContentView(mCurVideoPlayer.getView());
			mCurVideoPlayer.setOnClickBackListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The player's back control closes only this preview screen.
					finish();			
				}
			});
		}
		tvThemeDescription.setText(mCurTheme.getInfo_txt());
	}

	public void onResume() {
		super.onResume();

		// Playback restarts each time the screen returns to the foreground, which pairs with
		// stopPlayback in onPause.
		mCurVideoPlayer.playVideo(mCurTheme);
	}

	public void onPause() {
		super.onPause();

		if (mCurVideoPlayer != null)
			mCurVideoPlayer.stopPlayback();
	}

	protected void addMainContentView(View view) {
		rlPlayerContainer.addView(view, 0);
	}

	// 0 for landscape, 1 for portrait
	private int getCurOrientation() {
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		int h = display.getHeight();
		int w = display.getWidth();
		if(h < w)
			return 0;
		else
			return 1;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (mCurVideoPlayer != null){

			// Landscape: the player fills its parent and the surrounding views are removed from
			// the layout with GONE.
			if(getCurOrientation() == 0) {
				int mLayoutHeight = RelativeLayout.LayoutParams.MATCH_PARENT;

				ViewGroup.LayoutParams mLayoutParams = rlPlayerContainer.getLayoutParams();
				mLayoutParams.height = mLayoutHeight;
				rlPlayerContainer.setLayoutParams(mLayoutParams);

				rlTitleContainer.setVisibility(View.GONE);
				tvThemeDescription.setVisibility(View.GONE);
				rlSelectTheme.setVisibility(View.GONE);
			}else {
				// Portrait recomputes 16:9 from the current width, which after rotation is the
				// shorter side.
				int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
				int height = screenWidth * 9 / 16;

				int mLayoutHeight = height;

				ViewGroup.LayoutParams mLayoutParams = rlPlayerContainer.getLayoutParams();
				mLayoutParams.height = mLayoutHeight;
				rlPlayerContainer.setLayoutParams(mLayoutParams);

				rlTitleContainer.setVisibility(View.VISIBLE);
				tvThemeDescription.setVisibility(View.VISIBLE);
				rlSelectTheme.setVisibility(View.VISIBLE);
			}
			// The player is told about the change only after the container has been resized.
			mCurVideoPlayer.onConfigureChange();
		}
	}

}
