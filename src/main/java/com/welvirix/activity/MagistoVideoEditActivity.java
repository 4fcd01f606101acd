/*
 * Shows a summary of a Magisto auto-edit request passed in through the launching intent, lets the
 * user enter a movie title, and submits the request. onCreate reads the MagistoEditInfo extra,
 * binds thumbnails for the first file, the theme and the track, and counts videos, photos and
 * total video duration for the info line. The create row calls edit() directly, or goes through
 * notifyTitleMissing() when the title is empty. edit() stores the title, calls
 * autoEditVideoByUser, and turns the returned code into a message through alertMessage(), whose OK
 * button returns to MainActivity.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.midenor.imageloader.ImageLoader;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.MagistoEditInfo;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.netdisk.model.ThemeInfo;
import com.midenor.netdisk.model.TrackInfo;

import java.util.Locale;

public class MagistoVideoEditActivity extends WelvirixOnlineBaseActivity {
    private static final String TAG = "MagistoVideoEditActivity";

    /** image loader */
    private ImageLoader imageloader;

    /** Title bar */
    private TitleBar mTitleBar;

    /**
     * Read from the intent in onCreate and handed unchanged to the theme and track activities;
     * edit() writes the typed title into it before submitting.
     */
    MagistoEditInfo editInfo;

    private NetDiskController mNetdisk;

    private RelativeLayout rlTitleContainer;
    private RelativeLayout rlThumb;
    private ImageView ivThumb;

    private RelativeLayout rlDuration;
    private ImageView ivDuration;
    private TextView tvSetDuration;

    private RelativeLayout rlPhotoVideo;
    private ImageView ivPhotoThumb;
    private TextView tvPhotoVideo;
    private TextView tvPhotoVideoInfo;

    private RelativeLayout rlTheme;
    private ImageView ivThemeThumb;
    private TextView tvTheme;
    private TextView tvThemeName;

    private RelativeLayout rlMusic;
    private ImageView ivMusicThumb;
    private TextView tvMusic;
    private TextView tvMusicName;

    private RelativeLayout rlCreate;

    /**
     * videoCount, photoCount and duration are filled once by the loop in onCreate; duration also
     * goes to the request in edit().
     */
    private int videoCount;
    private int photoCount;
    private int duration;

    /**
     * Set to true by edit() once a request is sent, after which taps on the create row do nothing.
     */
    private boolean bClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageloader = WelvirixApp.getInstance().getImageLoader();

        // Must hold a non-empty file list, a theme and a track, since all of them are dereferenced
        // below without checks; get(0) throws on an empty list.
        editInfo = (MagistoEditInfo) getIntent().getSerializableExtra("EXTRA_MAGISTO_EDIT_INFO");

        // The layout must be set before the findViewById calls that follow, or they return null.
        setContentView(R.layout.activity_magisto_edit);

        rlTitleContainer = (RelativeLayout) findViewById(R.id.rl_title_container);

        rlThumb = (RelativeLayout) findViewById(R.id.rl_thumb);
        ivThumb = (ImageView) findViewById(R.id.iv_thumb);

        rlDuration = (RelativeLayout) findViewById(R.id.rl_duration);
        ivDuration = (ImageView) findViewById(R.id.iv_duration);
        tvSetDuration = (TextView) findViewById(R.id.tv_set_duration);

        rlPhotoVideo = (RelativeLayout) findViewById(R.id.rl_photo_video);
        ivPhotoThumb = (ImageView) findViewById(R.id.iv_photo_thumb);
        tvPhotoVideo = (TextView) findViewById(R.id.tv_photo_video);
        tvPhotoVideoInfo = (TextView) findViewById(R.id.tv_photo_video_info);

        rlTheme = (RelativeLayout) findViewById(R.id.rl_theme);
        ivThemeThumb = (ImageView) findViewById(R.id.iv_theme_thumb);
        tvTheme = (TextView) findViewById(R.id.tv_theme);
        tvThemeName = (TextView) findViewById(R.id.tv_theme_name);

        rlMusic = (RelativeLayout) findViewById(R.id.rl_music);
        ivMusicThumb = (ImageView) findViewById(R.id.iv_music_thumb);
        tvMusic = (TextView) findViewById(R.id.tv_music);
        tvMusicName = (TextView) findViewById(R.id.tv_music_name);

        rlCreate = (RelativeLayout) findViewById(R.id.rl_create);

        // Background shown behind the thumbnail while the loader fetches the image.
        ivThumb.setBackgroundResource(R.drawable.p_default_thumb);

        // The top thumbnail and the photo/video row both show this first file.
        NetdiskFile fileInfo = editInfo.getFileList().get(0);
        imageloader.bind(null, ivThumb, NetdiskURLMaker.getPersonalFileThumb(fileInfo, 1),
                R.drawable.shape_rect_trans0, -1, -1, NetdiskURLMaker.getPersonalFileThumbCacheId(fileInfo, 1), false,
                true);
        imageloader.bind(null, ivPhotoThumb, NetdiskURLMaker.getPersonalFileThumb(fileInfo, 1),
                R.drawable.shape_rect_trans0, -1, -1, NetdiskURLMaker.getPersonalFileThumbCacheId(fileInfo, 1), false,
                true);

        ThemeInfo themeInfo = editInfo.getThemeInfo();
        // The cache key joins name, id and ".png", so a theme named "Fun" with id 3 is cached as
        // "Fun3.png"; the track below uses the same scheme.
        imageloader.bind(null, ivThemeThumb, themeInfo.getThumb(), R.drawable.shape_rect_trans0, -1, -1,
                themeInfo.getName() + themeInfo.getId() + ".png", false, true);
        tvThemeName.setText(themeInfo.getName());

        TrackInfo trackInfo = editInfo.getTrackInfo();
        imageloader.bind(null, ivMusicThumb, trackInfo.getThumb(), R.drawable.shape_rect_trans0, -1, -1,
                trackInfo.getName() + trackInfo.getId() + ".png", false, true);
        tvMusicName.setText(trackInfo.getName());

        // Only TYPE_VIDEO files add to duration; files of any other type than video or image are
        // counted nowhere. For example, videos of 70 and 55 plus one image give videoCount 2,
        // duration 125, photoCount 1.
        for (int i = 0; i < editInfo.getFileList().size(); i++) {
            NetdiskFile fileInfoGet = editInfo.getFileList().get(i);
            if (fileInfoGet.getType() == NetdiskFile.TYPE_VIDEO) {
                videoCount++;
                duration += fileInfoGet.getMediaDuration();
            } else if (fileInfoGet.getType() == NetdiskFile.TYPE_IMAGE)
                photoCount++;
        }

        // The duration is split into minutes and two-digit seconds. For example, 125 shows as
        // "2:05".
        int min = duration / 60;
        String sec = String.format(Locale.US, "%02d", duration % 60);

        // If photoCount is 0, the video-only text is shown even when videoCount is also 0. That
        // gives "0 ... (0:00)" for a list with no type 2 or type 6 files.
        if (videoCount > 0 && photoCount > 0) {
            // With the example counts this reads as 2 videos "(2:05)" and 1 photo, with the
            // localized words in between.
            tvPhotoVideoInfo.setText(videoCount + " " + getString(R.string.videos_sum_magisto) + "(" + min + ":" + sec
                    + ") " + getString(R.string.and_magisto) + " " + photoCount + " "
                    + getString(R.string.photos_sum_magisto));
        } else if (photoCount == 0) {
            tvPhotoVideoInfo.setText(videoCount + " " + getString(R.string.videos_sum_magisto) + "(" + min + ":" + sec
                    + ")");
        } else {
            // Reached only when there are photos and no videos, so no duration is shown.
            tvPhotoVideoInfo.setText(photoCount + " " + getString(R.string.photos_sum_magisto));
        }

        // Used only in edit(), which runs only from click handlers, so it is set before first use.
        mNetdisk = WelvirixApp.getInstance().getNetdiskController();

        rlCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bClicked) {
                    // Only a zero-length title counts as missing; a title of spaces is submitted
                    // as is.
                    if (getEtMovieTitle().getText().toString().length() == 0) {
                        notifyTitleMissing();
                    } else {
                        edit();
                    }
                }
            }
        });

        rlTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The theme screen gets the same edit info plus a true inside-edit flag; the music
                // row below does the same for the track screen.
                Intent intent = new Intent(getActivity(), MagistoThemeActivity.class);
                intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", editInfo);
                intent.putExtra("EXTRA_MAGISTO_INSIDE_EDIT", true);
                getActivity().startActivity(intent);
            }
        });

        rlMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MagistoTrackActivity.class);
                intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", editInfo);
                intent.putExtra("EXTRA_MAGISTO_INSIDE_EDIT", true);
                getActivity().startActivity(intent);
            }
        });

        /** Set title bar */
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.attachTitleBar(rlTitleContainer);
        mTitleBar.setTitle(R.string.my_movie);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        // The right icon is a transparent color, so only the left arrow is visible.
        mTitleBar.setRightIconRes(R.color.trans0);
        mTitleBar.setTitleBarRunner(runner);
    }

    /**
     * Looks the field up on every call instead of keeping a reference.
     */
    private EditText getEtMovieTitle() {
        return (EditText) findViewById(R.id.et_movie_title);
    }

    /**
     * Used for success and for every failure alike. FLAG_ACTIVITY_CLEAR_TOP finishes the
     * activities above an existing MainActivity in the task, so pressing OK leaves this screen.
     */
    private void alertMessage(int strID) {
        (new AlertDialog.Builder(getActivity()))
        .setMessage(strID)
        .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(MagistoVideoEditActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }).show();
    }

    /**
     * "No thanks" submits with an empty title; "Yes" makes the title field focusable, focuses it
     * and opens the keyboard so the user can type one.
     */
    private void notifyTitleMissing() {
        (new AlertDialog.Builder(getActivity())).setTitle(R.string.magisto_title_missing)
        .setMessage(R.string.magisto_title_missing_2)
        .setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                edit();
            }
        })
        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getEtMovieTitle().setFocusable(true);
                getEtMovieTitle().setFocusableInTouchMode(true);
                getEtMovieTitle().requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's current state and passes no show flags.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }).show();
    }

    private void edit() {
        // The title is read at submit time, so declining in notifyTitleMissing() stores an empty
        // string.
        editInfo.setTitle(getEtMovieTitle().getText().toString());

        // Sends the whole file list, the theme and track ids, the video duration summed in
        // onCreate, and the post title carried in editInfo.
        mNetdisk.
                autoEditVideoByUser(
                        editInfo.getFileList(),
                        editInfo.getTitle(),
                        editInfo.getThemeInfo().getId(),
                        editInfo.getTrackInfo().getId(), duration, editInfo.getPostTitle(), new NetDiskController.OnAutoEditVideoByUserListener() {
                            @Override
                            public void onAutoEditVideoByUser(int errCode) {
                                Log.e(TAG, "errCode is " + errCode);
                                // A code of 1 is treated as success; four specific negative codes
                                // get their own messages, and any other code falls through to the
                                // generic edit error.
                                if (errCode == 1) {
                                    alertMessage(R.string.magisto_edit_success);
                                } else if (errCode == -20000032) {
                                    alertMessage(R.string.The_selected_file_list_size_are_too_large);
                                } else if (errCode == -30000032) {
                                    alertMessage(R.string.credit_is_insufficient);
                                } else if (errCode == -20000033) {
                                    alertMessage(R.string.select_files_list_size_too_small);
                                } else if (errCode == -20000031) {
                                    alertMessage(R.string.file_type_must_be_video_or_image);
                                } else {
                                    alertMessage(R.string.err_during_edit_process);
                                }
                            }
                        }
                        );
        // Set right after the request is sent, not in the callback, so the create row stays
        // disabled whatever result comes back.
        bClicked = true;
    }
}
