/*
 * Loads the user's netdisk files of the chosen type from NetDiskController, PAGE_SIZE per call, at
 * the offset ListBar asks for. Each reply goes with its total to onFetchData, which appends it and
 * decides whether a next page exists.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.widget.ImageView;

import com.dalveren.lib.R;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.NetdiskFile;
import com.welvirix.app.WelvirixApp;

import java.util.List;

/**
 * The signed-in user's netdisk photos or videos, newest first, loaded a page at a time.
 */
public class NetdiskFileBar extends GroupListBar<NetdiskFile> {

	private static final int PAGE_SIZE = 30;

	public NetdiskFileBar(Activity activity) {
		super(activity);
	}

	@Override
	protected void absLoadData(final int offset) {
		// Captured so that the reply can be checked against the type that was current when it was
		// requested.
		final int type = mFileType;
		WelvirixApp.getInstance().getNetdiskController().getFileList(offset, PAGE_SIZE,
				type == TYPE_VIDEO ? NetdiskFile.TYPE_VIDEO : NetdiskFile.TYPE_IMAGE,
				new NetDiskController.OnGetFileListListener() {
					@Override
					public void onGetFileList(int code, List<NetdiskFile> list, int total) {
						// a load for the other type may have begun meanwhile
						if (type == mFileType) {
							onFetchData(code, list, offset, total, null);
						}
					}
				});
	}

	@Override
	protected String getGroupName(NetdiskFile item) {
		String time = item.getCreateTime();
		// The group name is the first ten characters of the create time; a shorter string is used
		// whole.
		return time.length() > 10 ? time.substring(0, 10) : time;
	}

	@Override
	protected boolean isVideo(NetdiskFile item) {
		return item.getType() == NetdiskFile.TYPE_VIDEO;
	}

	@Override
	protected void bindThumb(ImageView iv, NetdiskFile item) {
		WelvirixApp.getInstance().getImageLoader().bind(iv, NetdiskURLMaker.getPersonalFileThumb(item, 1),
				R.drawable.shape_rect_trans0, null, NetdiskURLMaker.getPersonalFileThumbCacheId(item, 1), false, null);
	}
}
