package com.welvirix.Fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;
import com.welvirix.bar.GroupListBar;
import com.welvirix.bar.TitleBar;

/**
 * The library: a title bar over two tabs, the phone's files (FragmentLocalFiles) and the cloud
 * files (FragmentNetdiskFiles), both showing photos or videos. The tabs' messages (-1/-2
 * selection mode on/off) and the photo/video switch (-3/-4) go to the host activity if it is a
 * FragmentHandleListener.
 */
public abstract class LibraryFragmentBase extends BaseFragment {

	public interface FragmentHandleListener {
		public void onHandleMessage(int message);
	}

	private static final String TAG_LOCAL = "library_local";
	private static final String TAG_NETDISK = "library_netdisk";

	protected TitleBar mTitleBar;
	private FragmentLocalFiles mLocalFiles;
	private FragmentNetdiskFiles mNetdiskFiles;
	private View tv_tab_local, tv_tab_netdisk;
	private int mCurTab = 0;
	private int mFileType = GroupListBar.TYPE_PHOTO;
	private boolean mForceRefresh;

	/** Puts the title bar into the given container. */
	protected abstract void initTitleBar(ViewGroup viewGroup);

	/** Fills the title bar once it is in place. */
	protected abstract void initTitledBar();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_library, container, false);
		initTitleBar((ViewGroup) root.findViewById(R.id.rl_library_title));
		initTitledBar();
		tv_tab_local = root.findViewById(R.id.tv_tab_phone_files);
		tv_tab_netdisk = root.findViewById(R.id.tv_tab_netdisk_files);
		View.OnClickListener tabClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(v == tv_tab_local ? 0 : 1);
			}
		};
		tv_tab_local.setOnClickListener(tabClick);
		tv_tab_netdisk.setOnClickListener(tabClick);

		FragmentManager fm = getChildFragmentManager();
		mLocalFiles = (FragmentLocalFiles) fm.findFragmentByTag(TAG_LOCAL);
		mNetdiskFiles = (FragmentNetdiskFiles) fm.findFragmentByTag(TAG_NETDISK);
		if (mLocalFiles == null) {
			mLocalFiles = new FragmentLocalFiles();
			mNetdiskFiles = new FragmentNetdiskFiles();
			fm.beginTransaction().add(R.id.fl_library_content, mLocalFiles, TAG_LOCAL)
					.add(R.id.fl_library_content, mNetdiskFiles, TAG_NETDISK).commit();
		}
		mLocalFiles.setFragmentHandleListener(new FragmentLocalFiles.FragmentHandleListener() {
			@Override
			public void onHandleMessage(int flag) {
				sendToHost(flag);
			}
		});
		mNetdiskFiles.setFragmentHandleListener(new FragmentNetdiskFiles.FragmentHandleListener() {
			@Override
			public void onHandleMessage(int message) {
				sendToHost(message);
			}
		});
		showTab(mCurTab);
		return root;
	}

	private void sendToHost(int message) {
		if (getActivity() instanceof FragmentHandleListener) {
			((FragmentHandleListener) getActivity()).onHandleMessage(message);
		}
	}

	/** 0 the phone's files, 1 the cloud files. */
	public void showTab(int tab) {
		selectOff();
		mCurTab = tab;
		tv_tab_local.setSelected(tab == 0);
		tv_tab_netdisk.setSelected(tab == 1);
		getChildFragmentManager().beginTransaction().show(tab == 0 ? mLocalFiles : mNetdiskFiles)
				.hide(tab == 0 ? mNetdiskFiles : mLocalFiles).commit();
	}

	/** The next switchFile reloads the lists even when the type stays the same. */
	public void setForceRefresh(boolean force) {
		mForceRefresh = force;
	}

	/** 0 photos, 1 videos, in both tabs. */
	public void switchFile(int type) {
		if (type == mFileType && !mForceRefresh) {
			return;
		}
		mForceRefresh = false;
		mFileType = type;
		selectOff();
		GroupListBar<?>[] bars = {mLocalFiles.mLocalFileBar, mNetdiskFiles.mNetFileBar};
		for (GroupListBar<?> bar : bars) {
			if (bar != null) {
				bar.setFileType(type);
				bar.initData();
			}
		}
		sendToHost(type == GroupListBar.TYPE_PHOTO ? -3 : -4);
	}

	/** Starts selection mode in the tab shown. */
	public void selectOn() {
		if (mCurTab == 0) {
			mLocalFiles.selectOn();
		} else {
			mNetdiskFiles.selectOn();
		}
	}

	public void selectOff() {
		if (mLocalFiles.mLocalFileBar != null) {
			mLocalFiles.selectOff();
		}
		if (mNetdiskFiles.mNetFileBar != null) {
			mNetdiskFiles.selectOff();
		}
	}
}
