package com.welvirix.bar;

import android.app.Activity;
import android.widget.ImageView;

import com.foxda.models.GroupViewItem;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.adapter.ListEditController;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list of files (photos or videos) shown in day groups. A long press starts selection
 * mode: the file is selected and the PopupEditionBarFactory (if any) shows a selection bar; then
 * taps select or clear files until the bar closes. With single select, a tap selects that file
 * alone and is also reported to the OnItemClickListener.
 */
public abstract class GroupListBar<T> extends ListBar<T> implements ListEditController {

	public static final int TYPE_PHOTO = 0;
	public static final int TYPE_VIDEO = 1;

	public interface PopupEditionBarFactory {
		public SelectionBar makeEditionBarAndShow(GroupViewItem item, int pos);
	}

	protected final Activity mActivity;
	/** TYPE_PHOTO or TYPE_VIDEO. */
	protected int mFileType = TYPE_PHOTO;
	private final GroupListBaseAdapter<T> mAdapter;
	private GroupListBaseAdapter.OnItemClickListener mItemClickListener;
	private PopupEditionBarFactory mEditBarFactory;
	private SelectionBar mEditionBar;
	private boolean mSelectMode;
	private boolean mSingleSelect;

	public GroupListBar(Activity activity) {
		super(activity);
		mActivity = activity;
		mAdapter = new GroupListBaseAdapter<T>(activity, new GroupListBaseAdapter.Host<T>() {
			@Override
			public String getGroupName(T item) {
				return GroupListBar.this.getGroupName(item);
			}

			@Override
			public boolean isVideo(T item) {
				return GroupListBar.this.isVideo(item);
			}

			@Override
			public void bindThumb(ImageView iv, T item) {
				GroupListBar.this.bindThumb(iv, item);
			}

			@Override
			public void onFileClick(GroupViewItem item, int pos) {
				fileClick(item, pos);
			}

			@Override
			public void onFileLongClick(GroupViewItem item, int pos) {
				fileLongClick(item, pos);
			}
		});
		setListAdapter(mAdapter);
	}

	/** The name of the file's group (its day). */
	protected abstract String getGroupName(T item);

	protected abstract boolean isVideo(T item);

	protected abstract void bindThumb(ImageView iv, T item);

	/** TYPE_PHOTO or TYPE_VIDEO; takes effect with the next load. */
	public void setFileType(int type) {
		mFileType = type;
	}

	public GroupListBaseAdapter<T> getAdapter() {
		return mAdapter;
	}

	public void setOnItemClickListener(GroupListBaseAdapter.OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setPopEditBarFactory(PopupEditionBarFactory factory) {
		mEditBarFactory = factory;
	}

	/** The selection bar while selection mode is on, else null. */
	public SelectionBar getEditionBar() {
		return mEditionBar;
	}

	public void setSingleSelect(boolean single) {
		mSingleSelect = single;
	}

	/** The rows as shown: group headers and rows of files. */
	public List<GroupViewItem> getAllData() {
		return mAdapter.getAllData();
	}

	public List<T> getAllSelectedFiles() {
		List<T> list = new ArrayList<T>();
		for (GroupViewItem g : mAdapter.getAllData()) {
			for (int i = 0; i < g.files.size(); i++) {
				if (g.selections.get(i)) {
					T item = g.files.get(i);
					list.add(item);
				}
			}
		}
		return list;
	}

	public void setAllItemsSelection(boolean selected) {
		for (GroupViewItem g : mAdapter.getAllData()) {
			for (int i = 0; i < g.selections.size(); i++) {
				g.selections.set(i, selected);
			}
		}
		mAdapter.redraw();
	}

	/** Shows the count on the selection bar, if one is open. */
	public void setSelectedNum(int num) {
		if (mEditionBar != null) {
			mEditionBar.setSelectedNum(num);
		}
	}

	public void removeDatas(List<T> list) {
		for (T item : new ArrayList<T>(list)) {
			removeData(item);
		}
		setSelectedNum(getAllSelectedFiles().size());
	}

	public void replaceItemInGroupList(T oldItem, T newItem) {
		int index = getListData().indexOf(oldItem);
		if (index >= 0) {
			getListData().set(index, newItem);
			mAdapter.notifyDataSetChanged();
		}
	}

	/** Loads the list again from the start, without the pull-to-refresh spinner. */
	public void reloadDatas() {
		refreshAllData(false);
	}

	@Override
	public void onEditionBarClosed() {
		mEditionBar = null;
		mSelectMode = false;
		setAllItemsSelection(false);
		mAdapter.setSelectMode(false);
	}

	private void fileClick(GroupViewItem item, int pos) {
		if (!mSelectMode) {
			if (mItemClickListener != null) {
				mItemClickListener.onItemClick(item, pos);
			}
			return;
		}
		if (mSingleSelect) {
			setAllItemsSelection(false);
			item.selections.set(pos, true);
		} else {
			item.selections.set(pos, !item.selections.get(pos));
		}
		mAdapter.redraw();
		setSelectedNum(getAllSelectedFiles().size());
		if (mSingleSelect && mItemClickListener != null) {
			mItemClickListener.onItemClick(item, pos);
		}
	}

	private void fileLongClick(GroupViewItem item, int pos) {
		if (mSelectMode) {
			fileClick(item, pos);
			return;
		}
		mSelectMode = true;
		item.selections.set(pos, true);
		mAdapter.setSelectMode(true);
		if (mEditBarFactory != null) {
			mEditionBar = mEditBarFactory.makeEditionBarAndShow(item, pos);
		}
		setSelectedNum(getAllSelectedFiles().size());
	}
}
