/*
 * Shows network-disk files as swipeable pages inside a photo dialog, with an action bar for
 * editing the file on the current page. Each page is built by instantiateItemView: image pages
 * bind a zoomable picture, and video pages bind a fixed thumbnail with a play button that opens
 * the playback activity. setMenuActions fills the bar with actions and hands it mFuncRunner, which
 * turns each action id into a NetFileEdition call whose callback updates the pager through
 * removeItem or replaceItem. In simple mode no bar is set up, and tapping a page closes the dialog
 * instead of showing the menu.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.Edition.NetFileEdition;
import com.welvirix.activity.PhotoPrettyActivity;
import com.welvirix.activity.PlaybackVideoActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.EditionBar;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.FileUtil;
import com.midenor.imageloader.GoproDrawableFileCache;
import com.midenor.imageloader.ImageLoader;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.NetdiskFile;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class NetFileViewDialog extends PhotoViewBaseDialog<NetdiskFile>
{
	/**
	 * Action ids the bar passes back to mFuncRunner.clickFunc; each value must stay distinct for
	 * the if-chain there to pick the right branch.
	 */
	private static final int EDIT_DELETE   = 0x00;
	private static final int EDIT_PUBLISH  = 0x01;
	private static final int EDIT_DOWNLOAD = 0x02;
	private static final int EDIT_RENAME   = 0x03;
	private static final int EDIT_CUT      = 0x04;
	private static final int EDIT_LINK     = 0x05;
	private static final int EDIT_IMAGE_EDIT     = 0x06;
	ProgressBar		pb;

	private final boolean mIsSimpleMode;
	View mView;

	public NetFileViewDialog(Activity context, boolean simpleMode)
	{
		super(context);
		// Kept as an Activity because the NetFileEdition calls and hint dialogs in mFuncRunner
		// take this Activity rather than the dialog's own context.
		mContext = context;
		mIsSimpleMode = simpleMode;
	}

	public NetFileViewDialog(Activity context)
	{
		this(context, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	private Activity							   mContext;
	/**
	 * Receives bar events for the file set by setCurObj and dispatches on the method id; the file
	 * is wrapped in a one-element list because deleteFiles takes a list, and the other branches
	 * read it back with list.get(0).
	 */
	EditionBar.EditionFunctionRunner 		   mFuncRunner = new EditionBar.EditionFunctionRunner()
	{

		@Override
		public void clickFunc(View v, int method, Object obj)
		{
			final NetdiskFile file = (NetdiskFile) obj;
			List<NetdiskFile> list = new ArrayList<NetdiskFile>();
			list.add(file);

			if (method == EDIT_LINK)
			{
				return;
			}
				// 删除文件
			if (method == EDIT_DELETE)
			{
				new NetFileEdition().deleteFiles(mContext, list, new NetFileEdition.OnEditionDoneListener()
				{

					@Override
					public void onEditionDone(List<NetdiskFile> list)
					{
						// Removes the page for the clicked file only after the deletion reports
						// completion, so a cancelled or failed delete leaves the pager unchanged.
						removeItem((NetdiskFile) obj);
					}
				});
			}

				// 下载
			else if (method == EDIT_DOWNLOAD)
			{
				new NetFileEdition().downloadFiles(mContext, list.get(0), new NetFileEdition.OnEditionDoneListener()
				{

					@Override
					public void onEditionDone(List<NetdiskFile> list)
					{
						AlertDialogHelper.showWelvirixHintDialog(mContext, 
								R.drawable.p_icon_success, R.string.added_download_task);
					}
				});
			}

				// 重命名
			else if (method == EDIT_RENAME)
			{
				new NetFileEdition().renameFile(mContext, list.get(0), new NetFileEdition.OnEditionModifyDoneListener()
				{

					@Override
					public void onEditionModifyDone(NetdiskFile srcFile, NetdiskFile destFile)
					{
						// Swaps the old file for the renamed one so the pager shows the new name
						// without rebuilding.
						replaceItem(srcFile, destFile);
					}
				});
			}
			else if (method == EDIT_PUBLISH)
			{
				new NetFileEdition().publishFile(mContext, list.get(0), null);
			}
			else if (method == EDIT_CUT)
			{
				new NetFileEdition().prettyVideo(mContext, list.get(0), null);
				// The dialog closes after starting the video edit, so the user is not returned to
				// a stale pager.
				dismiss();
			}
			else if (method == EDIT_IMAGE_EDIT)
			{
				// Looks up the cached file for the same cache id that image pages bind with in
				// instantiateItemView, so the editor opens the bitmap the pager loaded; a null
				// path shows a toast instead of launching.
				String  path= GoproDrawableFileCache.getFileCachePath(NetdiskURLMaker.getPersonalFileThumbCacheId(list.get(0), 2));				
				if  (path==null)
				{
					Toast.makeText(mContext, R.string.no_showing_out, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent intent = new Intent(getContext(), PhotoPrettyActivity.class);
					intent.putExtra("localobject", path);
					getContext().startActivity(intent);
					FileUtil.getDownloadPath();
				}
			}
				// 重命名
			else if (method == R.id.tv_bottom_content_title)
			{
				new NetFileEdition().renameFile(mContext, list.get(0), new NetFileEdition.OnEditionModifyDoneListener()
				{

					@Override
					public void onEditionModifyDone(NetdiskFile srcFile, NetdiskFile destFile)
					{
						replaceItem(srcFile, destFile);
					}
				});
			}
		}

		@Override
		public void clickBack(View v)
		{
			dismiss();
		}

		@Override
		public void clickRightTopButton(View v, Object obj)
		{
			new NetFileEdition().publishFile(mContext, (NetdiskFile) obj, null);
		}
	};

	@Override
	protected void setMenuActions(EditionBar dialogBar, NetdiskFile file)
	{

		// In simple mode the bar is left as it is and mView is never assigned, so getView returns
		// null.
		if (!mIsSimpleMode)
		{
			// Clears the previous page's actions before adding this file's set, so actions never
			// pile up across page changes.
			dialogBar.resetActions();
			dialogBar.setCurObj(file);
			{
				dialogBar.addAction(R.drawable.sl_file_action_del, R.string.delete, EDIT_DELETE);
				if (file.getType() == NetdiskFile.TYPE_IMAGE)
				{
					dialogBar.addAction(R.drawable.sl_file_action_download, R.string.download, EDIT_DOWNLOAD);
				}
				else
				{
					dialogBar.addAction(R.drawable.sl_file_action_download, R.string.download, EDIT_DOWNLOAD);
				}
			}
			dialogBar.setFuncRunner(mFuncRunner);
			// Passes name, extension and full size for the bar's info text.
			dialogBar.setObjInfo(file.getName(), file.getExt(), file.getFullSize());
			mView = dialogBar.getView();
		}
	}

	public View getView()
	{
		return mView;
	}

	@Override
	protected View instantiateItemView(ViewGroup collection, NetdiskFile file)
	{
		View 		    view;
		String 			imgUrl			= null;
		String			cacheId= null;
		String thm_cacheId=null;

		view = LayoutInflater.from(getContext()).inflate(R.layout.item_photopager, null);
		PhotoView 		photoView = (PhotoView) view.findViewById(R.id.pv_view);
		final ImageView iv_play   = (ImageView) view.findViewById(R.id.iv_play);
		final ImageView iv_loading = (ImageView) view.findViewById(R.id.iv_media_loading);
		
		// The spinner stays hidden until the loader reports LOADING.
		iv_loading.setVisibility(View.GONE);
		
		// type 6 is an image, type 2 a video
		if (file.getType() == NetdiskFile.TYPE_IMAGE)
		{
			// Image pages bind the variant with argument 2 and also pass the argument-1 cache id;
			// video pages bind argument 1 with no second id and turn zoom off.
			imgUrl = NetdiskURLMaker.getPersonalFileThumb(file, 2);
			cacheId = NetdiskURLMaker.getPersonalFileThumbCacheId(file, 2);
			thm_cacheId= NetdiskURLMaker.getPersonalFileThumbCacheId(file, 1);
			iv_play.setVisibility(View.GONE);
			photoView.setZoomable(true);
		}
		else if (file.getType() == NetdiskFile.TYPE_VIDEO)
		{
			imgUrl = NetdiskURLMaker.getPersonalFileThumb(file, 1);
			cacheId = NetdiskURLMaker.getPersonalFileThumbCacheId(file, 1);
			thm_cacheId =null;
			iv_play.setVisibility(View.VISIBLE);
			iv_play.setOnClickListener(new OnClickPlayListener(file));
			photoView.setZoomable(false);
		}
		// A file of any other type gets no image bound, but it still gets the tap listener and is
		// added to the pager.
		if (imgUrl != null)
		{
			WelvirixApp.getInstance().getImageLoader().bind(photoView, imgUrl, R.drawable.shape_rect_trans0, thm_cacheId, cacheId, false, new ImageLoader.BindStateListener() {
				
				@Override
				public void bindState(ImageLoader.BindResult bindResult) {
					if (bindResult == ImageLoader.BindResult.LOADING) {
						// Starts the spin only when none is attached, so repeated LOADING
						// callbacks don't restart the rotation; any other result hides the spinner
						// and stops it.
						if(iv_loading.getAnimation() == null){
							iv_loading.startAnimation(anim());
						}
						iv_loading.setVisibility(View.VISIBLE);
					} else {
						iv_loading.setVisibility(View.GONE);
						iv_loading.clearAnimation();
						
					}					
				}
			});
		}
		photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener()
		{

			@Override
			public void onViewTap(View view, float x, float y)
			{
				// Tapping closes the dialog in simple mode; otherwise it shows the action menu.
				if (mIsSimpleMode)
				{
					dismiss();
				}
				else
				{
					popPushMenu();
				}
			}
		});
		// The page must be added to the container here, since the pager expects
		// instantiateItemView to attach the view it returns.
		collection.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	/**
	 * Holds the file for one video page, so each play button opens its own file.
	 */
	private class OnClickPlayListener implements View.OnClickListener
	{
		NetdiskFile mFile;
		public OnClickPlayListener(NetdiskFile file)
		{
			mFile = file;
		}
		@Override
		public void onClick(View v)
		{	
			Intent intent = new Intent(getContext(), PlaybackVideoActivity.class);
			// The file goes to the activity as its toString form under "netdiskobject", with
			// "netdiskplay" set to 1.
			intent.putExtra("netdiskobject", mFile.toString());
			intent.putExtra("netdiskplay", 1);
			getContext().startActivity(intent);
		}
	}
/**
 * Builds a spin about the view's centre, one full turn per 1000 ms, repeated without end until
 * cleared in the bind callback.
 */
private Animation anim()
{
	RotateAnimation mRotateAnimation;
	mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
	mRotateAnimation.setInterpolator(new LinearInterpolator());
	mRotateAnimation.setDuration(1000);
	mRotateAnimation.setRepeatCount(Animation.INFINITE);
	mRotateAnimation.setRepeatMode(Animation.RESTART);
	return mRotateAnimation;
}
}
