/*
 * Binds DeviceInfo entries to rows of an editable camera list, showing each name plus either an
 * upgrade notice or the firmware version. getItemView reuses a view holder stored in each row's
 * tag and sends row taps to an optional OnFuncClickListener as delete requests. The listener field
 * is read at tap time, so it can be set before or after rows are bound.
 */
package com.welvirix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.midenor.boss.model.DeviceInfo;

public class EditCamListAdapter extends BaseFunctionAdapter<DeviceInfo> {
	private Context mContext;
	final LayoutInflater inflater;
	private OnFuncClickListener mOnFuncClickListener;

	public void setOnFuncClickListener(OnFuncClickListener ls) {
		mOnFuncClickListener = ls;
	}

	public EditCamListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);

	}

	/**
	 * If either update check is true, the version slot shows the can-upgrade text in orange;
	 * otherwise it shows the device version in gray.
	 */
	@SuppressLint("ResourceAsColor")
	private void initItemViewForFile(ViewHolder viewHolder, DeviceInfo camInfo) {
		viewHolder.tv_name.setText(camInfo.getName());
		if (UpdateCheckerNew.isNeedUpgrade(camInfo)
				|| UpdateCheckerNew.isNeedDownloadFireWare(camInfo)) {
			viewHolder.tv_version.setText(R.string.can_upgrade);
			viewHolder.tv_version.setTextColor(mContext.getResources().getColor(
					R.color.orang_f1890d));
		} else {
			viewHolder.tv_version.setText(camInfo.getVersion());
			viewHolder.tv_version.setTextColor(mContext.getResources().getColor(
					R.color.gray_80));
		}

	}

	@Override
	public View getItemView(View convertView, ViewGroup parent,
			final DeviceInfo data, FastScrollSectionIndexer mIndexer, int position) {
		ViewHolder viewHolder = null;
		// A recycled row supplies its holder through its tag; a new row or one without a holder is
		// inflated and tagged here.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent, so the row's layout parameters come from the list when it
			// is attached.
			convertView = inflater.inflate(R.layout.item_edit_cam, null);
			viewHolder.rl_item_bg = (ViewGroup) convertView
					.findViewById(R.id.rl_item_bg);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_device_item_name);
			viewHolder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_device_icon);
			viewHolder.iv_device_delete = (ImageView) convertView
					.findViewById(R.id.iv_device_delete);
			viewHolder.tv_version = (TextView) convertView
					.findViewById(R.id.tv_version);
			convertView.setTag(viewHolder);
		}
		initItemViewForFile(viewHolder, data);
		// The listener is replaced on every bind, so a recycled row reports the entry it now
		// shows. A tap anywhere on the row counts as a delete, and with no listener set the tap
		// does nothing.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null)
					mOnFuncClickListener.onClickDeleteItem(v, data);
			}
		});
		return convertView;
	}

	/**
	 * Keeps the row's child views so rebinding skips the findViewById lookups.
	 */
	private class ViewHolder {
		ViewGroup rl_item_bg;
		TextView tv_name;
		TextView tv_version;
		ImageView iv_icon;
		ImageView iv_device_delete;
	}

	/**
	 * Receives the tapped row view and its device when a row is tapped.
	 */
	public interface OnFuncClickListener {

		void onClickDeleteItem(View v, DeviceInfo data);

	}

}
