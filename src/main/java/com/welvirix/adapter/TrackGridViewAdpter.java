/*
 * Binds a list of TrackInfo records into grid cells that show a thumbnail, the track and artist
 * names, and a play/stop button. getView reuses recycled cells through a ViewHolder stored in the
 * view's tag. It then wires two click handlers per cell that forward to an optional
 * OnFuncClickListener. The play handler toggles the shared Player and records the current track in
 * itemPlaying, which getView reads to choose the stop or play icon.
 */
package com.welvirix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.Player;
import com.midenor.imageloader.ImageLoader;
import com.midenor.netdisk.model.TrackInfo;

import java.util.ArrayList;

public class TrackGridViewAdpter extends ArrayAdapter<TrackInfo>{
	private Context context;
	private int layoutResourceId;
	private OnFuncClickListener mOnFuncClickListener;
	/**
	 * Track whose play button last started playback, or null; shared by every cell.
	 */
	private TrackInfo itemPlaying;
	private ArrayList<TrackInfo> data = new ArrayList<TrackInfo>();
	private ImageLoader imageloader;

	public TrackGridViewAdpter(Context context, int layoutResourceId,
			ArrayList<TrackInfo> data) {
		super(context, layoutResourceId,data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;  
		imageloader = WelvirixApp.getInstance().getImageLoader();
		
	}
	
	/**
	 * Appends to the current list instead of replacing it, and does not notify observers itself.
	 */
	public void refreshData(ArrayList<TrackInfo> data){
		this.data.addAll(data);
	}

	public void setOnFuncClickListener(OnFuncClickListener listener){
		this.mOnFuncClickListener = listener;
	}

	public void setData(ArrayList<TrackInfo> data){
		this.data = data;
	}

	/** The rows are those of data, which setData may replace. */
	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Drops the first track; on an empty list ArrayList.remove throws IndexOutOfBoundsException.
	 */
	public void changeData(){
		data.remove(0);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;
		if(row == null)
		{
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();
			holder.topView=(ImageView)row.findViewById(R.id.iv_top);
			holder.thumb = (ImageView)row.findViewById(R.id.iv_thumb);
			holder.trackName=(TextView)row.findViewById(R.id.tv_track_name);
			holder.artistName=(TextView)row.findViewById(R.id.tv_artist_name);
			holder.playImage=(ImageView)row.findViewById(R.id.iv_play);
			row.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)row.getTag();
		}

		final TrackInfo item = data.get(position);
		// Each bind replaces both listeners, so a recycled cell acts on this position's track.
		holder.topView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnFuncClickListener != null){
					mOnFuncClickListener.onSelect(v,item);
				}
			}
		});
		holder.playImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a listener, tapping play neither starts nor stops playback.
				if(mOnFuncClickListener != null){

					// Identity check: tapping the same track instance stops it; any other track
					// starts and gets a new completion callback.
					if (itemPlaying == item){
						itemPlaying = null;
						Player.getInstance().stop();
					}else{
						itemPlaying = item;
						Player.getInstance().playUrl(itemPlaying.getUrl());
						Player.getInstance().setMyPlayerCallback(new Player.MyPlayerCallback() {

							@Override
							public void onPrepared() {
							}

							@Override
							public void onCompletion() {
								// Clears the marker and redraws so the finished track's icon goes
								// back to play.
								itemPlaying = null;
								notifyDataSetChanged();
							}
						});
					}
					mOnFuncClickListener.onClickToPlay(v,item);
				}
			}
		});
		holder.trackName.setText(item.getName());
		holder.artistName.setText(item.getArtist());
		// Reset to the default thumbnail before the loader binds this track's image, so a reused
		// cell starts from the default.
		holder.thumb.setBackgroundResource(R.drawable.p_default_thumb);
		// The cache file name is the track's name followed by its id.
		imageloader.bind(this, holder.thumb, 
				item.getThumb(), R.drawable.shape_rect_trans0, -1, -1, item.getName()+item.getId()+"..png", false, true);
		
		//stop icon for the track that is playing, play icon otherwise
		if(itemPlaying != null && itemPlaying.getId() == item.getId()){
			holder.playImage.setBackgroundResource(R.drawable.magisto_stop_icon);
		}else{
			holder.playImage.setBackgroundResource(R.drawable.magisto_play_icon);
		}
		return row;
	}
	static class ViewHolder
	{
		ImageView topView ;
		ImageView playImage;
		ImageView thumb;
		TextView trackName;
		TextView artistName;
	}

	public interface OnFuncClickListener{
		void onClickToPlay(View v, TrackInfo info);

		void onSelect(View v, TrackInfo info);

	}
}
