/*
 * Creates one VideoPlayerBar as the whole content view and picks its source from the intent; any
 * case with nothing playable finishes the activity at once.
 */
package com.welvirix.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.define.Intents;
import com.midenor.netdisk.model.NetdiskFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays one video full screen: a netdisk file (extra "netdiskobject", its JSON text, with
 * "netdiskplay" 1) or a local file (extra "localobject", its path).
 */
public class PlaybackVideoActivity extends BaseActivity {

	private VideoPlayerBar mPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPlayer = new VideoPlayerBar(this);
		// The player's own back control closes the activity, so no title bar is added.
		setContentView(mPlayer.getView());
		mPlayer.setOnClickBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String netdiskFile = getIntent().getStringExtra(Intents.EXTRA_NETDISK_OBJECT);
		String localPath = getIntent().getStringExtra(Intents.EXTRA_LOCAL_OBJECT);
		// Without "netdiskplay" set to 1, the netdisk text is ignored and the local path, if any,
		// is played.
		if (netdiskFile != null && getIntent().getIntExtra("netdiskplay", 0) == 1) {
			try {
				mPlayer.playVideo(new NetdiskFile(new JSONObject(netdiskFile)));
			} catch (JSONException e) {
				// Bad JSON closes the screen rather than falling back to the local path.
				finish();
			}
		} else if (localPath != null) {
			mPlayer.playVideo(localPath);
		} else {
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mPlayer.onConfigureChange();
	}

	@Override
	protected void onDestroy() {
		mPlayer.stopPlayback();
		super.onDestroy();
	}
}
