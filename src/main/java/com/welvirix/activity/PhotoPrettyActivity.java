/*
 * Loads the photo downscaled by a power of two so that its longer side is at most MAX_SIDE, and
 * keeps that working copy in mBitmap. Each turn replaces the copy with a rotated one. Saving
 * writes mBitmap rather than the source, so the source file is left as it was and each save makes
 * a new file.
 */
package com.welvirix.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalveren.lib.R;
import com.welvirix.define.Intents;
import com.welvirix.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Quick edit of a photo (EXTRA_LOCAL_OBJECT, its path): turn it a quarter at a time, then save the
 * result as a new JPEG in the app's download folder, where the phone files list shows it.
 */
public class PhotoPrettyActivity extends BaseActivity {

	private static final int MAX_SIDE = 2048;

	private Bitmap mBitmap;
	private String mName;
	private ImageView iv_photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_pretty);
		addTitleBar(R.string.title_edit, (ViewGroup) findViewById(R.id.ll_pretty_main));
		File src = new File(getIntent().getStringExtra(Intents.EXTRA_LOCAL_OBJECT));
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size and allocates no pixels, so the sample size can be
		// chosen before the real decode.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src.getPath(), opts);
		opts.inSampleSize = 1;
		// Uses integer division. For example, 5000 by 3000: 5000 > 2048 gives 2, 2500 > 2048 gives
		// 4, and 1250 ends the loop, so the bitmap decodes at 1250 by 750.
		while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_SIDE) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		mBitmap = BitmapFactory.decodeFile(src.getPath(), opts);
		if (mBitmap == null) {
			showToast(R.string.no_showing_out);
			finish();
			return;
		}
		int dot = src.getName().lastIndexOf('.');
		// The extension is cut at the last dot, so "trip.2.png" gives "trip.2"; a name with no dot
		// is kept whole.
		mName = dot < 0 ? src.getName() : src.getName().substring(0, dot);
		iv_photo = (ImageView) findViewById(R.id.iv_pretty_photo);
		iv_photo.setImageBitmap(mBitmap);
		findViewById(R.id.btn_pretty_rotate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Matrix m = new Matrix();
				m.postRotate(90);
				// Each tap turns the current copy another 90 degrees clockwise, swapping its width
				// and height, with filtering on.
				mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
				iv_photo.setImageBitmap(mBitmap);
			}
		});
		findViewById(R.id.btn_pretty_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		// The time in milliseconds keeps repeated saves of one photo from overwriting each other.
		File out = new File(FileUtil.getDownloadPath(), mName + "_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream os = new FileOutputStream(out);
			try {
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
			} finally {
				// The stream is closed even if compress throws. A failed open or close lands in
				// the catch, and the screen stays open.
				os.close();
			}
			showToast(R.string.success);
			setResult(RESULT_OK);
			finish();
		} catch (IOException e) {
			showToast(R.string.fail);
		}
	}
}
