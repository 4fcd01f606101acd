/*
 * An ArrayAdapter over the caller's theme list. Each cell shows a default thumbnail background
 * while the image loader binds the theme's thumbnail. Cells are recycled through a ViewHolder kept
 * in the row tag. Taps on the top view report onSelect and taps on the play image report
 * onClickToPlay, each with the cell's ThemeInfo; with no listener set, taps are ignored.
 */
package com.welvirix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.midenor.imageloader.ImageLoader;
import com.midenor.netdisk.model.ThemeInfo;
import com.welvirix.app.WelvirixApp;

import java.util.ArrayList;

/**
 * Grid adapter for the auto-edit themes: thumbnail and name, a play button for the preview.
 */
public class ThemeGridViewAdpter extends ArrayAdapter<ThemeInfo> {
	private Context context;
	private int layoutResourceId;
	private OnFuncClickListener mOnFuncClickListener;
	/**
	 * The same list passed to super, so appending to it in refreshData also changes what the
	 * ArrayAdapter counts and returns.
	 */
	private ArrayList<ThemeInfo> data;
	private ImageLoader imageloader;

	public ThemeGridViewAdpter(Context context, int layoutResourceId, ArrayList<ThemeInfo> data) {
		super(context, layoutResourceId, data);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.data = data;
		imageloader = WelvirixApp.getInstance().getImageLoader();
	}

	/** Appends; the caller notifies. */
	public void refreshData(ArrayList<ThemeInfo> list) {
		// The added themes appear only after the caller calls notifyDataSetChanged.
		data.addAll(list);
	}

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		mOnFuncClickListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;
		// A new row is inflated and its views are looked up once; recycled rows reuse the holder
		// from their tag.
		if (row == null) {
			row = ((Activity) context).getLayoutInflater().inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();
			holder.topView = (ImageView) row.findViewById(R.id.iv_top);
			holder.thumb = (ImageView) row.findViewById(R.id.iv_thumb);
			holder.themeName = (TextView) row.findViewById(R.id.tv_theme_name);
			holder.playImage = (ImageView) row.findViewById(R.id.iv_play);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		final ThemeInfo item = data.get(position);
		// Listeners are set again on every bind because a recycled row now shows a different item,
		// and the old listener would report the old theme.
		holder.topView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onSelect(v, item);
				}
			}
		});
		holder.playImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickToPlay(v, item);
				}
			}
		});
		holder.themeName.setText(item.getName());
		// The default thumbnail sits as the background, and the loaded image is bound over it.
		holder.thumb.setBackgroundResource(R.drawable.p_default_thumb);
		// The cache name is the theme's name followed by its id and ".png"; for example, name
		// "Sea" with id 7 gives "Sea7.png".
		imageloader.bind(this, holder.thumb, item.getThumb(), R.drawable.shape_rect_trans0, -1, -1,
				item.getName() + item.getId() + ".png", false, true);
		return row;
	}

	static class ViewHolder {
		ImageView topView;
		ImageView thumb;
		TextView themeName;
		ImageView playImage;
	}

	public interface OnFuncClickListener {
		void onSelect(View v, ThemeInfo info);

		void onClickToPlay(View v, ThemeInfo info);
	}
}
