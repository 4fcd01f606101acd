/*
 * Shows the device's local files inside a fragment and lets the user act on a selection of them.
 * onCreate builds the LocalFileBar, hooks up its item click and loads its data; onCreateView then
 * places that bar's view into the container, so onCreate must run first. A factory the bar calls
 * builds an edition bar on demand, and its title options map to delete, upload, rename and
 * quick-pretty-or-publish actions carried out by LocalFileEdition, with results written back into
 * the bar. Options -2 and -1 are forwarded to an optional host listener. Tapping an item opens a
 * photo viewer at that file and reloads the list if the viewer changed anything.
 */
package com.welvirix.Fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;
import com.welvirix.Edition.LocalFileEdition;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.bar.FileSelectionBar;
import com.welvirix.bar.GroupListBar;
import com.welvirix.bar.LocalFileBar;
import com.welvirix.dialog.LocalFileViewDialog;
import com.welvirix.util.AlertDialogHelper;
import com.foxda.models.GroupViewItem;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class FragmentLocalFiles extends BaseFragment {

	private View mContentView;
	LocalFileViewDialog mLocalPhotoViewBar;
	protected LocalFileBar mLocalFileBar;

	/**
	 * Lets the host react to title options the fragment does not handle itself; only -2 and -1 are
	 * forwarded.
	 */
	public interface FragmentHandleListener {
		void onHandleMessage(int flag);
	}

	private FragmentHandleListener mFragmentHandleListener;

	public void setFragmentHandleListener(FragmentHandleListener lis) {
		mFragmentHandleListener = lis;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout root's params are not resolved against a
		// container.
		View content_view = inflater.inflate(R.layout.fragment_files_container,
				null);

		mContentView = content_view;
		ViewGroup rl_main_container = (ViewGroup) content_view
				.findViewById(R.id.rl_main_container);
		// Relies on mLocalFileBar already having been created in onCreate.
		rl_main_container.addView(mLocalFileBar.getContentView());

		// The factory ignores the tapped item and position; every bar it builds acts on whatever
		// is currently selected.
		mLocalFileBar
				.setPopEditBarFactory(new GroupListBar.PopupEditionBarFactory() {
					@Override
					public FileSelectionBar makeEditionBarAndShow(
							GroupViewItem file, int pos) {
						return popupLocalSelectionBar(mLocalFileBar,
								mContentView);
					}
				});

		return content_view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		return;
	}

	/**
	 * Builds a selection bar bound to the given edit controller and adds one upload action; the
	 * bar is attached to mContentView, the same view the factory passes in.
	 */
	private FileSelectionBar popupLocalSelectionBar(ListEditController editCtrl,
			View attachView) {
		FileSelectionBar editionBar = new FileSelectionBar(getActivity(),
				editCtrl);

		editionBar.addAction(R.drawable.sl_action_upload, R.string.upload,
				1, 1);

		editionBar
				.setTitleBarRunner(new FileSelectionBar.TitleFunctionRunner() {

					@Override
					public void clickFunc(View v, int titleOption) {
						// The selection is read when the option is clicked, so each action sees
						// the latest choice.
						List<File> list = mLocalFileBar.getAllSelectedFiles();
						// options -2 and -1 work without a selection
						if (list.size() == 0
								&& titleOption != -2
								&& titleOption != -1) {
							AlertDialogHelper.showWelvirixHintDialog(
									getActivity(), R.string.please_select_file);
						} else {
							// Cases 2 and 4 act only on the first selected file; delete and upload
							// take the whole list.
							switch (titleOption) {
							case 0:
								LocalFileEdition edition = new LocalFileEdition();
								edition.deleteFiles(getActivity(), list,
										new LocalFileEdition.OnEditionDoneListener() {
											@Override
											public void onEditionDone(
													List<File> list) {
												mLocalFileBar
														.removeDatas(list);
											}
										});
								break;
							case 1:
								LocalFileEdition edition2 = new LocalFileEdition();
								edition2.uploadFiles(getActivity(), list,
										new LocalFileEdition.OnEditionDoneListener() {
											@Override
											public void onEditionDone(
													List<File> list) {
												AlertDialogHelper
														.showWelvirixHintDialog(
																getActivity(),
																R.drawable.p_icon_success,
																R.string.added_upload_task);
											}
										});
								break;
							case 2:
								LocalFileEdition edition3 = new LocalFileEdition();
								edition3.renameFile(getActivity(),
										list.get(0),
										new LocalFileEdition.OnEditionModifyDoneListener() {
											@Override
											public void onEditionModifyDone(
													File srcFile, File dstFile) {
												mLocalFileBar
														.replaceItemInGroupList(
																srcFile, dstFile);
											}
										});
								break;
							case 4: {
								String lowCasePath = list.get(0).getPath()
										.toLowerCase(Locale.getDefault());
								// Matches against the whole lower-cased path, so "clip.MOV" counts
								// as video; videos go to quick pretty, and anything else is
								// published with a null column id.
								boolean isVideo = lowCasePath.matches(".*\\.mp4")
										|| lowCasePath.matches(".*\\.mov");
								if (isVideo) {
									LocalFileEdition edition4 = new LocalFileEdition();
									edition4.quickPrettyFile(getActivity(),
											list.get(0));
								} else {
									LocalFileEdition edition4 = new LocalFileEdition();
									edition4.publishFile(getActivity(),
											list.get(0), null);
								}
								break;
							}
							case -2:
								if (mFragmentHandleListener != null) {
									mFragmentHandleListener
											.onHandleMessage(titleOption);
								}
								break;
							case -1:
								if (mFragmentHandleListener != null) {
									mFragmentHandleListener
											.onHandleMessage(titleOption);
								}
								break;
							default:
								break;
							}
						}
					}
				});

		editionBar.attachView((ViewGroup) mContentView);

		return editionBar;
	}

	/**
	 * Closes any viewer still showing so that only one exists, opens a fresh one, and starts it at
	 * the tapped file's index in the full list, found by comparing paths.
	 */
	private GroupListBaseAdapter.OnItemClickListener onLocalFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(GroupViewItem data, int pos) {
			File file = (File) data.files.get(pos);
			// Stays 0 when no path matches, so the viewer then starts from the first file.
			int position = 0;

			if (mLocalPhotoViewBar != null && mLocalPhotoViewBar.isShowing())
				mLocalPhotoViewBar.dismiss();
			mLocalPhotoViewBar = new LocalFileViewDialog(getActivity());
			mLocalPhotoViewBar.show();

			List<File> data2 = mLocalFileBar.getListData();
			for (int i = 0; i < data2.size(); i++) {
				File item = data2.get(i);
				if (item.getPath().equals(file.getPath())) {
					position = i;
					break;
				}
			}
			mLocalPhotoViewBar.playPhotos(mLocalFileBar.getListData(), position);

			mLocalPhotoViewBar
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							LocalFileViewDialog photoViewDlg = (LocalFileViewDialog) dialog;
							// Reloads only when the viewer reports a change, which avoids
							// rebuilding the list after plain browsing.
							if (photoViewDlg.isModifiedData()) {
								mLocalFileBar.reloadDatas();
							}
						}
					});
		}
	};
	@Override
	ViewGroup getNotificationContainer() {
		return null;
	}

	@Override
	void refreshListData() {
	}

	/**
	 * Creates and loads the bar here, before onCreateView adds its view to the layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mLocalFileBar = new LocalFileBar(getActivity());
		mLocalFileBar.setOnItemClickListener(onLocalFileItemClick);
		mLocalFileBar.initData();
	}

	/**
	 * Long-clicks the remembered view to enter selection mode, then clears every selection and
	 * resets the count to 0 so the mode starts empty.
	 */
	public void selectOn() {
		if (mLocalFileBar.getAdapter() != null
				&& mLocalFileBar.getAdapter().getLongPressView() != null) {
			mLocalFileBar.getAdapter().getLongPressView().performLongClick();
		}
		mLocalFileBar.setAllItemsSelection(false);
		mLocalFileBar.setSelectedNum(0);
	}

	/**
	 * Closes the edition bar if one exists; when none was opened, nothing happens.
	 */
	public void selectOff() {
		if (mLocalFileBar.getEditionBar() != null) {
			((FileSelectionBar) mLocalFileBar.getEditionBar()).close();
		}
	}
}
