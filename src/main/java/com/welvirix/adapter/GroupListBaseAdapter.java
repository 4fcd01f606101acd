package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.foxda.models.GroupViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a flat list of files in groups: a header row naming the group (the files' day), then rows
 * of up to COLUMNS files. Each GroupViewItem is one row, TYPE_HEADER or TYPE_FILES, with a
 * selection flag per file. Taps and long presses on a file go to the Host.
 */
public class GroupListBaseAdapter<T> extends BaseFunctionAdapter<T> {

	public interface OnItemClickListener {
		public void onItemClick(GroupViewItem item, int pos);
	}

	/** Called once, with the first file view the adapter makes (the long-press view). */
	public interface OnViewInitListener {
		public void onViewInit(View view, int pos);
	}

	/** What the list's owner knows about its files, and where taps go. */
	public interface Host<T> {
		public String getGroupName(T item);

		public boolean isVideo(T item);

		public void bindThumb(ImageView iv, T item);

		public void onFileClick(GroupViewItem item, int pos);

		public void onFileLongClick(GroupViewItem item, int pos);
	}

	public static final int TYPE_HEADER = 0;
	public static final int TYPE_FILES = 1;
	public static final int COLUMNS = 3;

	private final Context mContext;
	private final Host<T> mHost;
	private List<GroupViewItem> mGroups = new ArrayList<GroupViewItem>();
	private boolean mSelectMode;
	private View mLongPressView;
	private OnViewInitListener mOnViewInitListener;

	public GroupListBaseAdapter(Context context, Host<T> host) {
		mContext = context;
		mHost = host;
	}

	public void setOnViewInitListener(OnViewInitListener listener) {
		mOnViewInitListener = listener;
	}

	/** A file view whose long press starts selection mode; null until a file is shown. */
	public View getLongPressView() {
		return mLongPressView;
	}

	public List<GroupViewItem> getAllData() {
		return mGroups;
	}

	/** Shows the selection marks (or hides them). */
	public void setSelectMode(boolean on) {
		mSelectMode = on;
		redraw();
	}

	/** Redraws the rows without regrouping, e.g. after a selection changed. */
	public void redraw() {
		super.notifyDataSetChanged();
	}

	/** The data changed: the rows are built again, keeping the selected files selected. */
	@Override
	public void notifyDataSetChanged() {
		List<Object> selected = new ArrayList<Object>();
		for (GroupViewItem g : mGroups) {
			for (int i = 0; i < g.files.size(); i++) {
				if (g.selections.get(i)) {
					selected.add(g.files.get(i));
				}
			}
		}
		List<GroupViewItem> groups = new ArrayList<GroupViewItem>();
		String lastName = null;
		GroupViewItem row = null;
		for (T item : getListData()) {
			String name = mHost.getGroupName(item);
			if (!name.equals(lastName)) {
				GroupViewItem header = new GroupViewItem();
				header.type = TYPE_HEADER;
				header.view_type = name;
				groups.add(header);
				lastName = name;
				row = null;
			}
			if (row == null || row.files.size() == COLUMNS) {
				row = new GroupViewItem();
				row.type = TYPE_FILES;
				groups.add(row);
			}
			row.files.add(item);
			row.selections.add(selected.contains(item));
		}
		mGroups = groups;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroups.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		return mGroups.get(position).type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewItem group = mGroups.get(position);
		if (group.type == TYPE_HEADER) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_header, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_group_title)).setText(group.view_type);
			return convertView;
		}
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(mContext);
			for (int i = 0; i < COLUMNS; i++) {
				View cell = LayoutInflater.from(mContext).inflate(R.layout.item_group_cell, row, false);
				cell.setOnClickListener(mCellClick);
				cell.setOnLongClickListener(mCellLongClick);
				row.addView(cell, new LinearLayout.LayoutParams(0, cell.getLayoutParams().height, 1));
			}
		}
		for (int i = 0; i < COLUMNS; i++) {
			View cell = row.getChildAt(i);
			if (i < group.files.size()) {
				cell.setVisibility(View.VISIBLE);
				cell.setTag(new Object[] {group, i});
				T item = group.files.get(i);
				getItemView(cell, row, item, null, i);
				ImageView check = (ImageView) cell.findViewById(R.id.iv_check);
				check.setVisibility(mSelectMode ? View.VISIBLE : View.GONE);
				check.setSelected(group.selections.get(i));
			} else {
				cell.setVisibility(View.INVISIBLE);
				cell.setTag(null);
			}
		}
		if (mLongPressView == null) {
			mLongPressView = row.getChildAt(0);
			if (mOnViewInitListener != null) {
				mOnViewInitListener.onViewInit(mLongPressView, position);
			}
		}
		return row;
	}

	/** Binds one file's cell: its thumbnail and the video mark. */
	@Override
	public View getItemView(View convertView, ViewGroup parent, T data, FastScrollSectionIndexer indexer,
			int position) {
		mHost.bindThumb((ImageView) convertView.findViewById(R.id.iv_thumb), data);
		convertView.findViewById(R.id.iv_video_mark).setVisibility(mHost.isVideo(data) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private final View.OnClickListener mCellClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object[] tag = (Object[]) v.getTag();
			if (tag != null) {
				mHost.onFileClick((GroupViewItem) tag[0], (Integer) tag[1]);
			}
		}
	};

	private final View.OnLongClickListener mCellLongClick = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			Object[] tag = (Object[]) v.getTag();
			if (tag != null) {
				mHost.onFileLongClick((GroupViewItem) tag[0], (Integer) tag[1]);
			}
			return true;
		}
	};
}
