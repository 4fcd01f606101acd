/*
 * Screen that lists network-disk files for selection. onCreate inflates a pull-to-fly layout,
 * attaches a TitleBar and a NetdiskFileBar backed by NetdiskFileSelectListAsyncHelper, and starts
 * loading data. Tapping a file with nonzero status opens a NetFileViewDialog at that file's list
 * position, and the list reloads if the dialog changed anything; a status of 0 only raises a hint.
 * Title bar button 2 returns the selected files' string forms to the caller with result code 4.
 * Pull direction 1 closes the screen, and any RESULT_OK activity result also finishes it.
 */
package com.welvirix.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.Edition.NetFileEdition;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.NetdiskFileBar;
import com.welvirix.bar.SelectionBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.NetFileViewDialog;
import com.welvirix.uihelper.NetdiskFileSelectListAsyncHelper;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.StringUtil2;
import com.welvirix.view.component.PullToFlyListener;
import com.welvirix.view.component.PullToFlyRelativeLayout;
import com.midenor.netdisk.model.NetDiskSpaceInfo;
import com.midenor.netdisk.model.NetdiskFile;
import com.foxda.models.GroupViewItem;

import java.util.ArrayList;
import java.util.List;

public class CloudNetdiskFileActivity extends WelvirixOnlineBaseActivity {
	/**
	 * Hides BaseActivity.mContentView. This field holds the inflated layout that becomes the
	 * content view.
	 */
	private PullToFlyRelativeLayout mContentView;
	private TitleBar mTitleBar;
	private NetdiskFileBar mNetFileBar;
	private NetDiskSpaceInfo mDiskInfo;
	/**
	 * Sent under the extra key NetdiskFile when the local-file picker opens.
	 */
	NetdiskFile mNetdiskFile;
	/**
	 * Both fields point at the latest viewer dialog. Each tap dismisses a showing viewer and
	 * creates a new one.
	 */
	NetFileViewDialog mPhotoViewBar;
	NetFileViewDialog mViewBar;
	ViewGroup ll_main;
	ViewGroup ll_mainsub;
	ViewGroup rl_tutorial;
	ImageView mToturial;
	ImageView iv_blurbg;
	ImageView iv_titlebg;
	ImageView iv_localfile;
	TextView tv_space;
	int[] viewLoc = new int[2];
	int screenWidth;
	int screenHeight;
	boolean isNeedToShowTuTorial = false;

	View.OnClickListener outTutorialClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			rl_tutorial.setVisibility(View.GONE);
		}
	};
	private View.OnClickListener onOpenLocalFile = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// The anonymous username is sent to the login screen instead of the picker sheet.
			if (mCloud.getLoginInfo().getUsername().equals("anonymous")) {
				ActivityUtil.loginActivity(getActivity());
			} else {
				showDialog();
			}

		}
	};
	private GroupListBaseAdapter.OnItemClickListener onNetFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(GroupViewItem data, int pos) {
			rl_tutorial.setVisibility(View.GONE);
			NetdiskFile file = data.files.get(pos);
			// A status of 0 leads only to the not-synced hint. Any other status opens the viewer.
			if (file.getStatus() != 0) {
				if (mPhotoViewBar != null && mPhotoViewBar.isShowing()) {
					mPhotoViewBar.dismiss();
				}
				mPhotoViewBar = new NetFileViewDialog(getActivity());
				mViewBar = mPhotoViewBar;
				mPhotoViewBar.show();
				// Finds the tapped file in the flat list by id, and starts at position 0 if no id
				// matches. For example, ids 7, 9, 12 and a tapped id 9 give position 1.
				int position = 0;
				List<NetdiskFile> listData = mNetFileBar.getListData();
				for (int i = 0; i < listData.size(); i++) {
					NetdiskFile item = listData.get(i);
					if (item.getId() == file.getId()) {
						position = i;
						break;
					}
				}
				mPhotoViewBar.playPhotos(listData, position);
				// Reloads only when the dialog reports modified data, so just browsing does not
				// refresh the list.
				mPhotoViewBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						NetFileViewDialog photoViewDlg = (NetFileViewDialog) dialog;
						if (photoViewDlg.isModifiedData()) {
							mNetFileBar.reloadDatas();
						}
					}
				});
			} else {
				AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_warning,
						R.string.file_has_not_been_synced);
			}
		}
	};
	/**
	 * Hides BaseActivity's runner of the same name. The title bar set up in onCreate uses this
	 * one.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int buttons) {
			switch (buttons) {
			case 0:
				finish();
				break;
			case 2:
				// Each selected file's toString() is returned under netdiskfilemerge with result
				// code 4, and then the screen closes.
				ArrayList<String> list = new ArrayList<String>();
				for (NetdiskFile n : mNetFileBar.getAllSelectedFiles()) {
					list.add(n.toString());
				}
				Intent i = new Intent();
				i.putStringArrayListExtra("netdiskfilemerge", list);
				setResult(4, i);

				finish();
				break;

			default:
				break;
			}
			// Checked after the switch on every click, whatever the button index.
			if (v.getId() == R.id.rl_upload) {
				showTaskDialog();

			}

		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// Inflated without a parent, and set as the content view only after both bars are
		// attached.
		mContentView = (PullToFlyRelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.fragment_netdisk_files, null);
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
		ll_mainsub = (ViewGroup) mContentView.findViewById(R.id.ll_mainsub);
		iv_localfile = (ImageView) mContentView.findViewById(R.id.iv_localfile);
		iv_blurbg = (ImageView) mContentView.findViewById(R.id.iv_blurbg);
		iv_titlebg = (ImageView) mContentView.findViewById(R.id.iv_titlebg);
		rl_tutorial = (ViewGroup) mContentView.findViewById(R.id.rl_tutorial);
		iv_localfile.setVisibility(View.GONE);
		iv_localfile.setOnClickListener(onOpenLocalFile);
		mTitleBar = new TitleBar(this);
		mNetFileBar = new NetdiskFileBar(getActivity());
		mNetFileBar.setAsyncHelper(new NetdiskFileSelectListAsyncHelper(this));

		mTitleBar.attachTitleBar(ll_main);
		mTitleBar.setTitle(R.string.netdisk_files, false);
		mTitleBar.setTitleBarBgColor(R.color.gray_e1e1e1);
		mTitleBar.setRightText(R.string.finish);
		mTitleBar.setTitleBarRunner(runner);
		ll_mainsub.addView(mNetFileBar.getContentView());
		// Loading starts once the file bar's view is already inside ll_mainsub.
		mNetFileBar.initData();
		setContentView(mContentView);

		// The extra open_upload_task set to 1 opens the task dialog immediately.
		if (getIntent().getIntExtra("open_upload_task", 0) == 1) {
			showTaskDialog();
		}
		mContentView.setOnPullToFlyListener(new PullToFlyListener() {
			@Override
			public boolean onPullToFlylistener(int directionVertical) {
				boolean handled = false;
				// Only direction 1 is handled. The screen finishes, and the later
				// overridePendingTransition call replaces the transition that finish() set.
				if (directionVertical == 1) {
					finish();
					overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
					handled = true;
				}
				return handled;
			}
		});
		mNetFileBar.getAdapter().setOnViewInitListener(new GroupListBaseAdapter.OnViewInitListener() {
			@Override
			public void onViewInit(View view, int pos) {
				// Each item view gets performLongClick as it is initialised. Then the first
				// selection flag of group 1 is cleared; if that group or flag is missing, the
				// exception is printed instead of propagating.
				view.performLongClick();
				try {
					mNetFileBar.getAllData().get(1).selections.set(0, false);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds a selection bar with delete, rename and edit actions that act on the currently
	 * selected files. An empty selection shows a hint and stops. Delete removes the finished files
	 * from the bar and requests more data. Rename swaps the old item for the new one. Cases 1 and
	 * 2 publish or edit the file. Rename, publish and edit use only the first selected file.
	 */
	private SelectionBar popupNetSelectionBar(final ListEditController editCtrl, ViewGroup attachView,
			boolean isSupportEdit) {
		SelectionBar selectionBar = new SelectionBar(getActivity(), editCtrl);
		selectionBar.addAction(R.drawable.sl_action_delete, R.string.delete, 0, 1);
		selectionBar.addAction(R.drawable.sl_action_rename, R.string.rename, 3, 0);
		selectionBar.addAction(R.drawable.sl_action_cut, R.string.title_edit, 2, 2);
		selectionBar.setTitleBarRunner(new SelectionBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, int buttons) {

				List<NetdiskFile> list = mNetFileBar.getAllSelectedFiles();
				if (list.size() == 0) {
					AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.please_select_file);
					return;
				}
				switch (buttons) {
				case 0:
					new NetFileEdition().deleteFiles(getActivity(), list, new NetFileEdition.OnEditionDoneListener() {
						@Override
						public void onEditionDone(List<NetdiskFile> files) {
							mNetFileBar.removeDatas(files);
							mNetFileBar.requestMoreData();
						}
					});
					break;
				case 3:
					new NetFileEdition().renameFile(getActivity(), list.get(0),
							new NetFileEdition.OnEditionModifyDoneListener() {
								@Override
								public void onEditionModifyDone(NetdiskFile oldFile, NetdiskFile newFile) {
									mNetFileBar.replaceItemInGroupList(oldFile, newFile);
								}
							});
					break;
				case 1:
					new NetFileEdition().publishFile(getActivity(), list.get(0), null);
					break;
				case 2:
					new NetFileEdition().prettyVideo(getActivity(), list.get(0), null);
				}

			}
		});
		selectionBar.attachView(attachView);
		return selectionBar;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK finishes this screen whatever the request code. Other result codes are
		// ignored.
		switch (resultCode) {
		case RESULT_OK:
			finish();
			break;
		}
	}

	protected void showTaskDialog() {

	}

	private String getCloudStorageInfo() {
		// Formats used and total upload space as "used/total" through StringUtil2, or returns null
		// when no disk info is held.
		return mDiskInfo == null ? null : StringUtil2.getSizeStr(mDiskInfo.usedUploadSpace) + "/"
				+ StringUtil2.getSizeStr(mDiskInfo.totalUploadSpace);
	}

	/**
	 * Bottom sheet with three buttons. Only the gallery button acts, opening
	 * SelectLocalFileActivity with request code 1; the camera and cancel buttons just dismiss.
	 */
	private void showDialog() {
		View sheetView = getActivity().getLayoutInflater().inflate(
				R.layout.photo_choose_dialog, null);
		final Dialog dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
		dialog.setContentView(sheetView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Button selectFromLocal = (Button) sheetView.findViewById(R.id.select_from_gallery);
		Button selectFromCamera = (Button) sheetView.findViewById(R.id.select_from_camera);
		Button cancel = (Button) sheetView.findViewById(R.id.cancel);
		selectFromLocal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent intent = new Intent(getActivity().getApplicationContext(),
						SelectLocalFileActivity.class);
				intent.putExtra("NetdiskFile", mNetdiskFile);
				getActivity().startActivityForResult(intent, 1);
				getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
			}

		});

		selectFromCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}

		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}

		});
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();

		// The window is placed at x 0 and y equal to the display height, at full width and content
		// height. It is applied through onWindowAttributesChanged before show.
		wl.x = 0;
		wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
