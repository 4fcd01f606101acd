/*
 * Shows a local-file picker built around a LocalFileBar inside a pull-to-dismiss layout and
 * returns the chosen paths to the caller. onCreate inflates the layout, reads the file type and
 * single-select extras, and wires the title bar runner and the list click listener. onResume
 * reloads the bar's data each time the screen comes back. Tapping an item, or title option 2, puts
 * path strings under "filemerge" with RESULT_OK and finishes. A separate system-chooser path goes
 * through onActivityResult, which turns the picked Uri into a file path and queues an upload only
 * for a few media extensions.
 */
package com.welvirix.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.Edition.LocalFileEdition;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.LocalFileBar;
import com.welvirix.bar.SelectionBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.define.Intents;
import com.welvirix.dialog.LocalFileViewDialog;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CommonAnimation;
import com.welvirix.util.TaskUtil;
import com.welvirix.view.component.PullToFlyListener;
import com.welvirix.view.component.PullToFlyRelativeLayout;
import com.midenor.netdisk.model.NetdiskFile;
import com.foxda.models.GroupViewItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Listens for clicks itself, but onClick acts only on the lose-focus container id.
 */
public class SelectLocalFileNewActivity extends WelvirixOnlineBaseActivity implements View.OnClickListener{
	
	private PullToFlyRelativeLayout mContentView;
	private LocalFileBar mLocalFileBar;
	private TitleBar mTitleBar;
	ViewGroup ll_main, rl_bottom_bar,ll_mainsub,rl_folder_container,rl_lose_focus_container;
	ImageView iv_titlebg, iv_blurbg,iv_localfile;
	View headerView;
	TextView tv_space,tv_all_files,iv_more_folder_path;
	NetdiskFile mNetdiskFile;
	File mFile;
	LocalFileViewDialog mPhotoViewBar;
	HashMap<String, ArrayList<File>> dataSet = new HashMap<String, ArrayList<File>>();
	
	/**
	 * Opens the system chooser for any openable content type; the pick comes back through
	 * onActivityResult under REQUESTCODE_FILE_SELECT, and if no app can handle the intent a short
	 * toast is shown instead of the exception escaping.
	 */
	View.OnClickListener onClickSelectOtherFiles = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
            intent.setType("*/*"); 
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            try {
                startActivityForResult(
                        Intent.createChooser(intent, getString(R.string.select_a_file_to_upload)),
                        Intents.REQUESTCODE_FILE_SELECT);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getActivity(), "Please install a File Manager", 
                        Toast.LENGTH_SHORT).show();
            }
		}
	};
	
	private View.OnClickListener onOpenLocalFile = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 mContentView = (PullToFlyRelativeLayout) LayoutInflater.from(this).
				inflate(R.layout.fragment_netdisk_files, null);
		
		 // Takes the netdisk controller from the application singleton before any view is wired.
		 mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		 
		 ll_main  = (ViewGroup) mContentView.findViewById(R.id.ll_main);
		 rl_bottom_bar = (ViewGroup) mContentView.findViewById(R.id.rl_bottom_bar);
		 iv_blurbg = (ImageView) mContentView.findViewById(R.id.iv_blurbg);
		 iv_titlebg = (ImageView) mContentView.findViewById(R.id.iv_titlebg);
		 ll_mainsub = (ViewGroup) mContentView.findViewById(R.id.ll_mainsub);
		 rl_folder_container = (ViewGroup) mContentView.findViewById(R.id.rl_folder_container);
		 rl_lose_focus_container = (ViewGroup) mContentView.findViewById(R.id.rl_lose_focus_container);
		 iv_localfile = (ImageView) mContentView.findViewById(R.id.iv_localfile);
		 iv_localfile.setOnClickListener(onOpenLocalFile);
		 // The icon is hidden, so its listener cannot be reached while it stays GONE.
		 iv_localfile.setVisibility(View.GONE);
		 
		 rl_bottom_bar.setOnClickListener(this);
		 // The bottom bar is registered but hidden, and onClick has no branch for its id.
		 rl_bottom_bar.setVisibility(View.GONE);
		 rl_lose_focus_container.setOnClickListener(this);
		 mTitleBar =new TitleBar(this);
		 // Without extras the picker falls back to LocalFileBar.TYPE_PHOTO and to single
		 // selection.
		 int type = getIntent().getIntExtra("EXTRA_SELECT_FILE_TYPE", LocalFileBar.TYPE_PHOTO);
		 boolean isSingleSelect = getIntent().getBooleanExtra("EXTRA_SELECT_FILE_SINGLE", true);
		 
		
		 mLocalFileBar = new LocalFileBar(getActivity(), type);
		 mLocalFileBar.setOnItemClickListener(onLocalFileItemClick);
		 mLocalFileBar.setSingleSelect(isSingleSelect);
		 mTitleBar.attachTitleBar(ll_main);
		 mTitleBar.setTitle(R.string.phone_files, false);
		 mTitleBar.setTitleBarBgColor(R.color.gray_e1e1e1);
		 mTitleBar.setRightText(R.string.finish);
		 mTitleBar.setTitleBarBgColor(R.color.gray_e1e1e1);
		 headerView = LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.item_header_text, null);
		tv_space = (TextView) headerView.findViewById(R.id.tv_netdisk_space);
	
		// runner is a field initialized at construction, so it is already non-null when onCreate
		// runs.
		mTitleBar.setTitleBarRunner(runner);
		 
		 // The bar's view is added before setContentView so the whole hierarchy is in place when
		 // first shown.
		 ll_mainsub.addView(mLocalFileBar.getContentView());
		 setContentView(mContentView);

		 mContentView.setOnPullToFlyListener(new PullToFlyListener() {
				
				@Override
				public boolean onPullToFlylistener(int direction) {
					// Only direction 1 consumes the gesture: it returns true and finishes with a
					// slide-out-right animation; every other direction returns false.
					boolean flag = false;
					switch (direction) {
					case 1:
						flag = true;
						finish();
						overridePendingTransition(R.anim.stay,R.anim.trans_out_right);
						break;
					default:
						break;
					}
					return flag;
				}
			});
		 
		 mLocalFileBar.getAdapter().setOnViewInitListener(new GroupListBaseAdapter.OnViewInitListener() {
				
				// Simulates a long click on each row view as it is initialized, then clears the
				// first selection flag of the group at index 1; if there are fewer than two groups
				// or that group has no selections, the exception is caught and printed.
				@Override
				public void onViewInit(View view, int position) {
					view.performLongClick();
					try {
						mLocalFileBar.getAllData().get(1).selections.set(0,false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
	}
	
		/**
		 * Converts the list to an array and hands every path to the media scanner in one call; the
		 * completion callback does nothing.
		 */
		private void updateGallery(ArrayList<String> filenames) {
			
			    String[] allFiles  = filenames.
			            toArray(new String[filenames.size()]);
		        MediaScannerConnection.scanFile(this, 
		        		allFiles, 
		                null, new MediaScannerConnection.OnScanCompletedListener() {
		                    @Override
		                    public void onScanCompleted(String path, Uri uri) {
		                    }
		            });
		    }
		
		
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so files changed while the screen was away show up when it
		// returns.
		mLocalFileBar.initData();
	}
	public void scanDirAsync(Context ctx, String dir) {
		// Tell the media scanner about the file so that it is 
		// immediately available to the user.  
		MediaScannerConnection.scanFile(this, new String[] {dir.toString()}, null, 
				new MediaScannerConnection.OnScanCompletedListener() {  		
			 @Override
			 public void onScanCompleted(String path, Uri uri) { 
		                Log.i("ExternalStorage", "Scanned " + path + ":"); 
		                Log.i("ExternalStorage", "-> uri=" + uri); 
		            } 
		        });
	
		}

	@Override
	protected void onPause() {
		super.onPause();
	
	}
	
	/**
	 * Builds a selection bar whose action ids are 0 for delete, 1 for upload and 2 for rename,
	 * matching the titleOption cases in clickFunc, then attaches it to the root layout and returns
	 * it.
	 */
	private SelectionBar popupLocalSelectionBar(ListEditController editCtrl, View attachView) {
		
		SelectionBar editionBar = new SelectionBar(getActivity(),editCtrl);
		editionBar.addAction(R.drawable.sl_action_delete, R.string.delete, 0, 1);
		editionBar.addAction(R.drawable.sl_action_upload, R.string.upload, 1, 1);
		editionBar.addAction(R.drawable.sl_action_rename, R.string.rename, 2, 0);
		
		editionBar.setTitleBarRunner(new SelectionBar.TitleFunctionRunner() {
		
			@Override
			public void clickFunc(View v, int titleOption) {
				// The selection is read again at click time, so an empty selection shows a hint
				// and runs no action.
				List<File> list = mLocalFileBar.getAllSelectedFiles();
			
				if(list.size()==0) {
					AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.please_select_file);
				}else {
					switch (titleOption) {
					case 0:
						LocalFileEdition edition = new LocalFileEdition();
						edition.deleteFiles(getActivity(), list, new LocalFileEdition.OnEditionDoneListener() {
							
							@Override
							public void onEditionDone(List<File> files) {
										// Only the files reported back by the deletion are removed
										// from the bar.
										mLocalFileBar.removeDatas(files);
							}
						});
						break;
					case 1:
						LocalFileEdition edition2 = new LocalFileEdition();
						edition2.uploadFiles(getActivity(), list, new LocalFileEdition.OnEditionDoneListener() {
							
							@Override
							public void onEditionDone(List<File> files) {
								AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.added_upload_task);
							}
						});
					break;
					case 2:
						LocalFileEdition edition3 = new LocalFileEdition();
						// Rename acts on the first selected file only, even when several are
						// selected, and the bar then swaps the old entry for the new one in place.
						edition3.renameFile(getActivity(), list.get(0), new LocalFileEdition.OnEditionModifyDoneListener() {
							
							@Override
							public void onEditionModifyDone(File oldFile,
									File newFile) {
								mLocalFileBar.replaceItemInGroupList(oldFile, newFile);
							}
						});
					break;
			
					}
				}
			}
		});
		editionBar.attachView(mContentView);
		
		return editionBar;
	}
	
	/**
	 * Option 0 finishes without setting a result, so the caller receives RESULT_CANCELED; option 2
	 * returns the absolute paths of all selected files.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		
		@Override
		public void clickFunc(View v, int titleOption) {
			switch (titleOption) {
			case 0:
				finish();
				break;
			case 2:
				ArrayList<String> list = new ArrayList<String>();
				// Two selected files give a two-element list in the order getAllSelectedFiles
				// returns them; with none selected an empty list is still returned with RESULT_OK.
				for(File file: mLocalFileBar.getAllSelectedFiles()){
					list.add(file.getAbsolutePath());
				}
				Intent i = new Intent();
				i.putStringArrayListExtra(
						"filemerge", list);
				setResult(RESULT_OK, i);
				finish();
				break;
	
			default:
				break;
			}
		}
	};
	private TitleBar.OptionTitleFunctionRunner optionRunner = new TitleBar.OptionTitleFunctionRunner() {
		
		@Override
		public void clickOption(View v, int titleOption) {
		}
	};
	
	private GroupListBaseAdapter.OnItemClickListener onLocalFileItemClick = 
			new GroupListBaseAdapter.OnItemClickListener() {

		//this method is called when the user click on certain item.
				@Override
				public void onItemClick(GroupViewItem data, int position) {
					ArrayList<String> list = new ArrayList<String>();
				File file = (File) data.files.get(position);
					list.add(file.getPath());
					Intent i = new Intent();
					i.putStringArrayListExtra(
							"filemerge", list);
					setResult(RESULT_OK, i);
					finish();
	 			}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String picturePath= null;
		switch (requestCode) {
		case Intents.REQUESTCODE_FILE_SELECT:
			if(resultCode == RESULT_OK) {
				if(null != data) {
		            Uri selectedImage  = data.getData();
			    	String uriString = selectedImage.toString();
	
		            	// The prefix test runs on the whole Uri string. A "file" Uri gives its
		            	// path, and any other scheme leaves picturePath null.
		            	if (uriString.startsWith("file")) {
		            		picturePath = selectedImage.getPath();
		            	} else if (uriString.startsWith("content")) {
		            		// Reads the "_data" column of the first row of a content Uri to get a
		            		// file system path; no row or no such column leaves picturePath null.
		            		String[] filePathColumn = { "_data" };

		            		Cursor cursor = getActivity().getContentResolver().query(
		            				selectedImage, filePathColumn, null, null, null);
		            		if (cursor != null) {
		            			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		            			if (cursor.moveToFirst() && columnIndex >= 0) {
		            				picturePath = cursor.getString(columnIndex);
		            			}
		            			cursor.close();
		            		}
		            	}
		            	if (picturePath != null) {
		            		// The path is lowercased in the default locale and each regex must
		            		// match the whole string, so "/sdcard/A.JPG" becomes "/sdcard/a.jpg"
		            		// and is accepted, while "clip.mp4.tmp" is rejected.
		            		String lowCasePath = picturePath.toLowerCase(Locale.getDefault());
		            		if (lowCasePath.matches(".*\\.mp4")||
		            			lowCasePath.matches(".*\\.jpg")||
		            			lowCasePath.matches(".*\\.png")||
		            			lowCasePath.matches(".*\\.mov")||
		            			lowCasePath.matches(".*\\.bmp")) {
		            			TaskUtil.uploadLocalFile(new File(picturePath));
		            			AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.added_upload_task);
		            		}else {
		            			AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_fail, R.string.not_support_this_function);
		            		}
		            		// This break leaves the switch, so a resolved path also passes the
		            		// result on to the base class.
		            		break;
		            	}
				}
				// no usable file picked: the result is consumed here
				return;
			}
			// A non-OK result for this request, and any other request code, also go on to the base
			// class.
			break;
		}
		
			
		super.onActivityResult(requestCode, resultCode, data);
	}
	private Bitmap ImageCrop(Bitmap bitmap){
        // Draws the source through the color matrix onto a new bitmap of the same size in
        // ARGB_4444; alpha passes through unchanged, and results clamp to 0..255, so a red value
        // of 200 becomes 80 and any value below 120 becomes 0.
        int w= bitmap.getWidth();  
        int h= bitmap.getHeight();  
        Bitmap tBitmap =Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_4444);     
        ColorMatrix cMatrix =new ColorMatrix();
        // darkens each color channel by 120
        cMatrix.set(new float[]{
        1,0,0,0,-120,
        0,1,0,0,-120,
        0,0,1,0,-120,
        0,0,0,1,0});
        Canvas canvas =new Canvas(tBitmap);
        Paint paint =new Paint();  
        paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));  
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return tBitmap;
	}

	@Override
	public void onClick(View view) {
		// Hides the lose-focus overlay and, if the folder container is showing, animates it away
		// with popPushBottomView(false).
		if (view.getId() == R.id.rl_lose_focus_container) {
			rl_lose_focus_container.setVisibility(View.GONE);
			if(rl_folder_container.getVisibility()==View.VISIBLE){
				CommonAnimation.popPushBottomView(rl_folder_container, false);
			}
		}
	
	}
	
}
