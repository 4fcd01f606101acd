/*
 * Lists the user's favorite posts and offers a per-post menu to add to favorites, copy a link,
 * remove from favorites or complain, each carried out by PostEdition. After the server call,
 * results are checked against LocalFavList: a success hint appears only if the post is now a
 * favorite, and a post leaves the list only once it no longer is one. Tapping title option 1 five
 * times opens a dialog that toggles logging and developer flags kept in preferences. The
 * overridden factory methods supply a FavListBar, the inherited title bar and a video player bar.
 */
package com.welvirix.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.dalveren.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.bar.FavListBar;
import com.welvirix.bar.PostBaseListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LocalFavList;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.ActionItem;
import com.midenor.log.Log;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;

public class FragmentMyFav  extends FragmentBasePost {

	private static final String TAG = "FragmentMyFav2";
	//numbers of click for debug
	private int click_cnt = 0;

	private QuickEditDialog filterMenu;
	private FavListBar mListPostBar;

	/**
	 * Action ids used both when building the menu and in the click switch; value 3 is not used.
	 */
	private static final int EDIT_MENU_COLLECT = 0;
	private static final int EDIT_MENU_LINK = 1;
	private static final int EDIT_MENU_REMOVAL = 2;
	private static final int EDIT_MENU_COMPLAIN = 4;

	/**
	 * Counts taps on option 1: the fifth tap opens the debug dialog and resets the count, and
	 * onResume also resets it, so all five taps must fall within one visit.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v,int titleOption) {
			switch (titleOption) {
			case 1:
				click_cnt++;
				if (click_cnt >= 5) {
					popupDebugDialog();
					click_cnt = 0;
				}
				break;
			}
		}
	};

	private void popupDebugDialog() {
		final CharSequence[] mItems = { "Load Photo Speed Test",
				"Send Cloud Cmd Speed Test", "Developer Mode","Upload File Test" };

		// Read each time the dialog opens, so its checkbox reflects the stored value.
		final boolean isDevelopMode =PreferenceUtil.getBoolean("DevelopingMode", false);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("测试记录保存选项(保存在foream_log/)");
		// The initial checks come from the current flags in the same order as mItems, so index i
		// in both arrays refers to the same option.
		builder.setMultiChoiceItems(
				mItems,
				new boolean[] { Log.DEBUG_IMAGE_LOADING, Log.DEBUG_CLOUD_CMD,
				isDevelopMode,com.welvirix.util.Log.checkIsDebug()},
				new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton, boolean isChecked) {
						// Cases 0 and 1 update both a static flag and its preference, case 2
						// writes only the preference, and case 3 goes through the app's own Log
						// helper.
						switch (whichButton) {
						case 0:
							Log.DEBUG_IMAGE_LOADING = isChecked;
							PreferenceUtil.putBoolean("DebugImageLoading",isChecked);
							break;
						case 1:
							Log.DEBUG_CLOUD_CMD = isChecked;
							PreferenceUtil.putBoolean("DebugCloudCmd",isChecked);
							break;
						case 2:
							PreferenceUtil.putBoolean("DevelopingMode",isChecked);
							break;
						case 3:
							com.welvirix.util.Log.setIsDebug(isChecked);
							break;
						default:
							break;
						}
						// Recomputed after every toggle, so the general debug flag is on exactly
						// when either of the two static flags is on.
						Log.DEBUG = Log.DEBUG_IMAGE_LOADING || Log.DEBUG_CLOUD_CMD;
					}
				});
		// The OK button only closes the dialog, since each checkbox change has already been
		// applied.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Turns off automatic refreshing when an upload finishes.
		setEnableAutoRefreshByUploadFinish(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		this.click_cnt = 0;
	}

	@Override
	PostBaseListBar CreateListBar() {
		// Keeps the bar in a field so the removal callback can drop posts from it.
		mListPostBar = new FavListBar(getActivity(),0);
		mListPostBar.setPostFuncListner(this.postFuncClick);
		return mListPostBar;
	}

	@Override
	TitleBar CreateTitleBar() {
		// Returns the inherited mTitleBar unchanged.
		return mTitleBar;
	}

	private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {
		@Override
		public void onItemClick(Object source,int pos, int actionId) {
			final Post post = (Post) source;
			switch (actionId) {
			// The progress bar is shown when the edition begins and hidden when it is done,
			// whatever the error code.
			case EDIT_MENU_COMPLAIN: {
				new PostEdition().complain(getActivity(), post,
						new PostEdition.OnEditionDoneListener() {
							@Override
							public void onEditionDone(int errCode) {
								mTitleBar.hideProgressBar();
							}

							@Override
							public void onEditionBegin() {
								mTitleBar.showProgressBar();
							}

						});
				break;
			}
			case EDIT_MENU_LINK:
				new PostEdition().copyLink(getActivity(), post);
				break;
			case EDIT_MENU_COLLECT:
				// Progress is shown before the call; the hint depends on LocalFavList rather than
				// err, so any code still shows success if the post ended up marked as a favorite.
				mTitleBar.showProgressBar();
				new PostEdition().addFav(getActivity(), post,
						new NetDiskController.OnCommonResListener() {
							@Override
							public void onCommonRes(int err) {
								mTitleBar.hideProgressBar();

								if(LocalFavList.getInstance().isFavPost(post)){
									AlertDialogHelper.showWelvirixHintDialog(getActivity(),R.drawable.p_icon_success,R.string.added_to_collection);
								}
							}
						});
				break;
			case EDIT_MENU_REMOVAL:
				new PostEdition().removeFav(getActivity(), post,
						new NetDiskController.OnCommonResListener() {
							@Override
							public void onCommonRes(int err) {
								// The post leaves the list only if LocalFavList no longer holds
								// it; err itself is not checked.
								if(!LocalFavList.getInstance().isFavPost(post)){
									mListPostBar.removeData(post);
								}
							}
						});
				break;
			}
		}
	};

	@Override
	void popupEditMenu(View view,Post item) {
		// A new menu is built only when none is showing, so repeat taps while it is open are
		// ignored; the click listener is set after show.
		if (filterMenu == null || (!filterMenu.isShowing())) {
			filterMenu = new QuickEditDialog(getActivity(),item);
			filterMenu.addActionItem(new ActionItem(EDIT_MENU_COLLECT, getString(R.string.add_to_collection), getResources().getDrawable(R.drawable.p_edit_collect)));
			filterMenu.addActionItem(new ActionItem(EDIT_MENU_LINK, getString(R.string.copy_link), getResources().getDrawable(R.drawable.p_edit_link)));
			filterMenu.addActionItem(new ActionItem(EDIT_MENU_REMOVAL, getString(R.string.remove_from_collection), getResources().getDrawable(R.drawable.p_edit_remove)));
			filterMenu.addActionItem(new ActionItem(EDIT_MENU_COMPLAIN, getString(R.string.complain), getResources().getDrawable(R.drawable.p_edit_complain)));
			filterMenu.show(view);
			filterMenu.setOnActionItemClickListener(onEditMenuClick);
		}
	}

	@Override
	VideoPlayerBar createVideoPlayerBar() {
		return new VideoPlayerBar(getActivity(),0);
	}
}
