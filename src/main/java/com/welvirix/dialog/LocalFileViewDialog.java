/*
 * Shows local files in a swipeable full-screen pager, where images are zoomable and videos get a
 * play button that opens a playback screen. Tapping a page either closes the dialog in simple mode
 * or toggles the edit menu through popPushMenu. setMenuActions fills the EditionBar with actions
 * chosen by the type field. When an action is picked, mFuncRunner turns its code into
 * LocalFileEdition calls and then updates the pager with removeItem or replaceItem. When a camera
 * SSID has been set, dismiss only closes the dialog once the phone is back on that Wi-Fi, and
 * otherwise it starts reconnecting through connectCam.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalveren.lib.R;
import com.welvirix.Edition.LocalFileEdition;
import com.welvirix.activity.PhotoPrettyActivity;
import com.welvirix.activity.PlaybackVideoActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.EditionBar;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.define.Intents;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.ConnectCamUtil;
import com.midenor.util.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The File type parameter makes each pager item a file on local storage, and the base class
 * handles paging, popPushMenu, removeItem and replaceItem.
 */
public class LocalFileViewDialog extends PhotoViewBaseDialog<File> {
  /**
   * In simple mode, setMenuActions does nothing and a tap closes the dialog instead of showing the
   * menu.
   */
  private final boolean mIsSimpleMode;
  private static final String TAG = "LocalFileViewDialog";
  /**
   * These codes come back from EditionBar as titleOption in clickFunc; 3 is unused, and only the
   * two share codes are added to the bar in setMenuActions.
   */
  private static final int EDIT_DELETE = 0;
  private static final int EDIT_RENAME = 1;
  private static final int EDIT_UPLOAD = 2;
  private static final int EDIT_SHARE = 4;
  private static final int EDIT_CUT = 5;
  private static final int EDIT_IMAGE_SHARE = 6;
  private static final int EDIT_LOCAL_FILE_SHARE = 7;
  private static final int EDIT_LOCAL_FILE_RENAME = 8;
  private static final int EDIT_IMAGE_EDIT = 9;
  /**
   * This must be set with setNetStatusReceiver before a reconnect, because connectCam passes it
   * straight to ConnectCamUtil.
   */
  protected NetworkController mNetStatusReceiver;

  /**
   * This stays 0 unless the int constructor is used, and in that case setMenuActions adds no
   * action but still wires the runner and file info.
   */
  private int type;
  private Activity mContext;
  private String cam_ssid;

  private WelvirixLoadingDialog dlg;
  /**
   * Once dismiss has been requested, this becomes true and stays true, so a later successful
   * reconnect knows it should retry closing the dialog.
   */
  private boolean isFinish = false;


    EditionBar.EditionFunctionRunner mFuncRunner = new EditionBar.EditionFunctionRunner() {

        @Override
        public void clickRightTopButton(View v, Object obj) {
        }

        @Override
        public void clickFunc(View v, int titleOption, Object obj) {
            final File data = (File) obj;

            if (titleOption == EDIT_DELETE) {

                AlertDialogHelper.showConfirmDialog(mContext, R.string.title_hint, R.string.sure_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion works on a list, so the single file is wrapped in one; success
                        // is then judged by the callback returning exactly one file, which is
                        // removed from the pager.
                        List<File> datas = new ArrayList<File>();
                        datas.add(data);
                        new LocalFileEdition().deleteFiles(getContext(), datas, new LocalFileEdition.OnEditionDoneListener() {

                            @Override
                            public void onEditionDone(List<File> datas) {
                                if (datas.size() == 1) {
                                    LocalFileViewDialog.this.removeItem(datas.get(0));
                                    AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_success, R.string.success);
                                } else {
                                    AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_fail, R.string.fail);
                                }

                            }

                        });
                    }
                });
      } else if (titleOption == EDIT_UPLOAD) {
                List<File> datas = new ArrayList<File>();
        datas.add(data);
                new LocalFileEdition().uploadFiles(getContext(), datas, new LocalFileEdition.OnEditionDoneListener() {

                    @Override
                    public void onEditionDone(List<File> datas) {
                        // The hint is shown whatever list the callback returns, because it only
                        // reports that the task was queued.
                        AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_success, R.string.added_upload_task);
                    }

                });
            } else if (titleOption == EDIT_RENAME) {
                LocalFileEdition mEdtion = new LocalFileEdition();
                mEdtion.renameFile(mContext, data, new LocalFileEdition.OnEditionModifyDoneListener() {
                    @Override
                    public void onEditionModifyDone(File oldFile, File newFile) {
                        LocalFileViewDialog.this.replaceItem(oldFile, newFile);
                    }
                });
            } else if (titleOption == R.id.tv_bottom_content_title) {
                LocalFileEdition mEdtion = new LocalFileEdition();
                mEdtion.renameFile(mContext, data, new LocalFileEdition.OnEditionModifyDoneListener() {
                    @Override
                    public void onEditionModifyDone(File oldFile, File newFile) {

                        LocalFileViewDialog.this.replaceItem(oldFile, newFile);
                    }
                });
            } else if (titleOption == EDIT_IMAGE_EDIT) {
                Intent intent = new Intent(getContext(), PhotoPrettyActivity.class);
                intent.putExtra(Intents.EXTRA_LOCAL_OBJECT, data.getPath());
                getContext().startActivity(intent);
            } else if (titleOption == EDIT_IMAGE_SHARE) {

                new LocalFileEdition().publishFile(mContext, data, null);

            } else if (titleOption == EDIT_CUT) { // 裁剪功能；
    
                String path = data.getPath();
                String lowCasePath = path.toLowerCase(Locale.getDefault());
                // The dialog is closed before the crop flow starts, so the pager is not left on
                // top of it.
                dismiss();
                new LocalFileEdition().quickPrettyFile(mContext, data);
            } else if (titleOption == EDIT_LOCAL_FILE_SHARE) {


                new LocalFileEdition().publishFile(mContext, data, null);

            }
        }

        @Override
        public void clickBack(View v) {
            LocalFileViewDialog.this.dismiss();
        }

    };

  public void setNetStatusReceiver(NetworkController mNetStatusReceiver)
  {
    this.mNetStatusReceiver = mNetStatusReceiver;
  }

  public static final int TYPE_WIFI_CAM_PHONE_FILES = 1;
  public static final int TYPE_LIB_LOCAL_FILES = 2;

  public LocalFileViewDialog(Activity context)
  {
    this(context, false);
  }

  public LocalFileViewDialog(Activity context, boolean isSimpleMode)
  {

    super(context);
    mIsSimpleMode = isSimpleMode;
    mContext = context;
  }

  public LocalFileViewDialog(Activity context, int type)
  {
    this(context, false);
    mContext = context;

    this.type = type;
  }

  public void setCamSSID(String ssid) {
    cam_ssid = ssid;
  }

  @Override
  public void dismiss() {
    isFinish = true;
    // With no camera SSID set, the dialog just closes.
    if (cam_ssid == null) {
      super.dismiss();
    } else if (cam_ssid != null && cam_ssid.equals(NetworkUtil.getCurrentWifiSSID(mContext).replace("\"", ""))) {
      if (dlg != null) dlg.dismiss();
      super.dismiss();
    } else {
      // If the phone is on another network, the dialog stays open while a reconnect is attempted,
      // and onSuccess calls dismiss again, which runs this same SSID check once more.
      connectCam();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
  }


  public void closeLoading() {
    if (dlg != null) dlg.dismiss();
  }

  @Override
  protected void setMenuActions(EditionBar editionBar, File data) {
    if (mIsSimpleMode) return;
    editionBar.setCurObj(data);
    editionBar.resetActions();

    // For camera files, only the .mp4 ending is checked, so a .jpg gets Share while a .mp4 does
    // not, and a .mov still gets Share.
    if (type == TYPE_WIFI_CAM_PHONE_FILES) {
      String lowCasePath = data.getPath().toLowerCase(Locale.getDefault());
      if (!lowCasePath.endsWith(".mp4")) {
        editionBar.addAction(R.drawable.p_share_nor, R.string.share, EDIT_IMAGE_SHARE);
      }
    } else if (type == TYPE_LIB_LOCAL_FILES) {

      editionBar.addAction(R.drawable.sl_file_action_release, R.string.publish_post, EDIT_LOCAL_FILE_SHARE);
    }


    editionBar.setFuncRunner(mFuncRunner);

    // The second argument is empty, and the size comes from File.length, which is 0 for a file
    // that no longer exists.
    editionBar.setObjInfo(data.getName(), "", data.length());
  }

  @Override
  protected View instantiateItemView(ViewGroup container, final File value) {

    LayoutInflater mInflater = LayoutInflater.from(getContext());
    View view = mInflater.inflate(R.layout.item_photopager, null);
    PhotoView photoView = (PhotoView) view.findViewById(R.id.pv_view);
    ImageView iv_play = (ImageView) view.findViewById(R.id.iv_play);

    String path = value.getPath();
    // matches needs the whole lower-cased path to fit, so photo.JPG passes but photo.jpeg and
    // a.jpg.tmp do not; files with other endings get no image bound and keep the layout's default
    // play-icon visibility.
    if (path.toLowerCase(Locale.getDefault()).matches(".*\\.jpg") || path.toLowerCase(Locale.getDefault()).matches(".*\\.png")) {
      iv_play.setVisibility(View.GONE);
      photoView.setZoomable(true);
      // Images are bound with path plus ".large" as the cache key, which keeps them apart from the
      // entries that videos use with the plain path.
      WelvirixApp.getInstance().getImageLoader().bind(null, photoView, path, R.drawable.shape_rect_trans0, -1, -1, path + ".large", false, true);
    } else if (path.toLowerCase(Locale.getDefault()).matches(".*\\.mp4") || path.toLowerCase(Locale.getDefault()).matches(".*\\.mov")) {
      iv_play.setVisibility(View.VISIBLE);
      iv_play.setOnClickListener(new OnClickPlayListener(value));
      photoView.setZoomable(false);
      WelvirixApp.getInstance().getImageLoader().bind(null, photoView, path, R.drawable.shape_rect_trans0, -1, -1, path, true, true);
    }

    photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

      @Override
      public void onViewTap(View view, float x, float y) {
        if (mIsSimpleMode) {
          LocalFileViewDialog.this.dismiss();
          return;
        }
        LocalFileViewDialog.this.popPushMenu();
      }

    });

    // The view is added to the container here, and it is also returned so the base pager can
    // identify it later.
    container.addView(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

    return view;

  }

    private boolean  connectCam() {

        List<ScanResult> wifiList = NetworkUtil.getScanedWifi(mContext);
        // The first scan result whose SSID exactly equals cam_ssid is used; if none match, no
        // reconnect starts and the dialog stays shown.
        for (final ScanResult item : wifiList) {
            if (item.SSID.equals(cam_ssid)) {
                final ConnectCamUtil mConnectCamUtil =
                        new ConnectCamUtil(mContext,  mNetStatusReceiver,  item);

                mConnectCamUtil.setStatusLs(new ConnectCamUtil.OnStatusRes() {

                    @Override
                    public void onSuccess() {
                        mConnectCamUtil.closeLoadingDialog();
                      // Closing is retried only when a dismiss was already asked for, and that
                      // call checks the SSID again before actually closing.
                      if (LocalFileViewDialog.this.isFinish)  LocalFileViewDialog.this.dismiss();

                    }

                    @Override
                    public void onFailed() {
                        // On failure, only the loading dialog is closed, so the file dialog stays
                        // open.
                        mConnectCamUtil.closeLoadingDialog();

                    }

                });

                return true;
            }
        }
       return false;
    }



  /**
   * Each video page gets its own listener that holds its file, so a tap opens the right video no
   * matter which page is showing.
   */
  private class OnClickPlayListener implements View.OnClickListener {
    File mFile;

    public OnClickPlayListener(File file) {
      mFile = file;
    }

    @Override
    public void onClick(View v) {
      Intent intent = new Intent(getContext(), PlaybackVideoActivity.class);
      // The path is sent under the same key that the image-edit action uses for
      // PhotoPrettyActivity.
      intent.putExtra(Intents.EXTRA_LOCAL_OBJECT, mFile.getPath());
      getContext().startActivity(intent);
    }

  }

}
