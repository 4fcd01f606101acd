/*
 * Builds, shows and saves the settings list for one camera, either over a direct connection
 * (RemoteCam channel events plus a BossController) or through the cloud (an MWController built on
 * the CloudController). The constructor chosen fixes which path is used. A load starts in
 * absLoadData and getStatus; in direct mode the device-info event chooses, by model name, which
 * status or settings request follows. A settings reply then flows through onCommonGetCameraStatus
 * into initSetting, which rebuilds mAllSettings with a model-specific builder and hands it to the
 * list. Row callbacks edit SettingItems and call saveSetting, which sends every row whose
 * cur_position differs from pre_position; replies from either path end in
 * onSetCamSettingsCommonDeal, which commits positions and sets the activity result.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;
import android.widget.Toast;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.AllCurrentSettings;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.dalveren.lib.R;
import com.welvirix.activity.PlaybackPostActivity;
import com.welvirix.adapter.SettingItemAdapter;
import com.welvirix.adapter.SettingItemNewAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.broadcastreceiver.RemoteCamReceiver;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.model.SettingItem;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.PreferenceUtil;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.boss.model.CamFile;
import com.midenor.boss.model.CameraStatus;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.RecordStatus2;
import com.midenor.boss.model.SelfRegInfo;
import com.midenor.boss.model.WifiInfoType;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.cloud.model.ModuleInfo;
import com.midenor.middleware.ctrl.MWController;
import com.midenor.middleware.ctrl.ReceiverAdapter;
import com.midenor.middleware.model.LatestMedia;
import com.midenor.middleware.model.StreamConfig;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.midenor.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * RemoteCamReceiver delivers direct-mode events through the IChannelListener side; the direct-mode
 * constructor registers this object and removeCamLs unregisters it, so a host that discards the
 * bar should call removeCamLs to stop further events reaching it.
 */
public class CamSettingNewListBar extends ListBar<SettingItem> implements IChannelListener {

	private static final int PAGE_SIZE = 30;
	/**
	 * Cloud-side status: replaced by onGetCameraStatusCloud, read by the rows that take their
	 * values from it and by cloud version checks, and updated in place with saved resolution,
	 * photo size and timelapse values after a successful save.
	 */
	private CameraStatus mCameraStatus = new CameraStatus();
	/**
	 * Source of the current value for rows driven by AllCurrentSettings; replaced on each
	 * all-settings event and in onCommonGetCameraStatus, and edited locally by the frame-rate
	 * follow-up in the SET_SETTING handler.
	 */
	private AllCurrentSettings	mAllCurrentSettings = new AllCurrentSettings();
	/**
	 * Replaced by each device-info event; its model name chooses the follow-up request, and its
	 * version gates rows and feeds the upgrade check.
	 */
	private DeviceInfo2 mDevinfo = new DeviceInfo2();
	/**
	 * Scratch object: builders copy modelName and the mDevinfo version into it just before asking
	 * UpdateCheckerNew whether the version row should show an upgrade mark.
	 */
	private DeviceInfo mBossDevinfo = new DeviceInfo();	
	private boolean video_hd_down  = false;
	private boolean photo_hd_down = false;
	/**
	 * Set true once the user acknowledges the firmware-download dialog; exposed to the host
	 * through isDev_updating.
	 */
	private boolean dev_updating = false;
	/**
	 * Overwritten by onCommonGetCameraStatus with the Wi-Fi argument it receives, which both shown
	 * callers pass as null, so onSetApSSID checks it for null before use.
	 */
	private WifiInfoType mWifiInfo = new WifiInfoType();
	/**
	 * Created only by the cloud-mode constructor; it stays null in direct mode, so the status
	 * fetch, batched cloud save, firmware download and Wi-Fi switch paths need the cloud
	 * constructor.
	 */
	private MWController mMWController = null;
	/**
	 * Created only by the direct-mode constructor; setOnNoResponseListener, the Wi-Fi password
	 * reset, Boss formatting, the direct restore and onSaveOtherItem1 depend on it.
	 */
	private BossController mBoss = null;
	/**
	 * Rows currently shown and walked on every save; each builder assigns a fresh ArrayList
	 * instead of clearing the old one.
	 */
	private ArrayList<SettingItem> mAllSettings;
	/**
	 * True for the DeviceInfo2 constructor and false for the cloud one; the dual-path branches
	 * below switch on it.
	 */
	private boolean mIsDirectMode;
	private RemoteCam mRemoteCam;
	private CloudController mCloud;
	private static final String SSID_PREFIX = "Welvirix_";
	Activity mContext;
	OnChangeSettingListener mOnChangeSettingListener;
	/**
	 * Direct-mode loading dialog: shown when the RemoteCam format starts and dismissed by the
	 * FORMAT_SD channel event; the cloud constructor leaves it null.
	 */
	WelvirixLoadingDialog laodingLdg;
	NetDiskController mNetdisk;
	protected  SettingItemNewAdapter mAdapter;
	private TextView finish_setup;
	private TextView setting_title;
	private String ssid;
	/**
	 * Keeps the new Wi-Fi password once a reset has been confirmed.
	 */
	private String pwdStr;
	private SharedPreferences shareInfo;
	private String ssidName;
	private String ssid_vaule;
	
	/**
	 * Holds the value of a changed video_resolution row from the last save, or -1 when none is
	 * pending; the SET_SETTING handler uses it for a frame-rate follow-up and then puts it back to
	 * -1.
	 */
	private int jsonVal = -1;
	
	/**
	 * Edits only the row text and redraws; no request goes to the camera from here.
	 */
	private SettingItemAdapter.SettingCallBackListener modifyCameraSSIDLs = new SettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(final SettingItem item) {
			AlertDialogHelper.showInputDialog(mContext, R.string.modify_camera_ssid, R.string.modify_camera_ssid, item.info, new OnChangeTextListener() {
				
				@Override
				public void onChangeText(String newText) {
					item.info = newText;
					notifyDataSetChanged();
				}
			});
		}
	};


	
	/**
	 * Rebuilds frame-rate choices after a resolution pick: for each row named vfr or
	 * video_frame_rate it calls initVideoFram with the cur_position of the row passed in (the
	 * resolution row), not the frame-rate row's own position.
	 */
	private SettingItemAdapter.SettingCallBackListener changeVideoFramItem = new SettingItemAdapter.SettingCallBackListener() {
		
		@Override
		public void onSetSomething(SettingItem item) {
			for (SettingItem setting_item : mAllSettings) {
				if (setting_item.jsonName.equals("vfr") || setting_item.jsonName.equals("video_frame_rate")) {
					initVideoFram(item.cur_position, setting_item);
				}
				if (setting_item.jsonName.equals("fov")) {
				}
			}
		}
	};	
	
	/**
	 * Callbacks to the hosting screen: loading UI around saves and restores, save completion, the
	 * start of an upgrade, menu events from the camera, a switch to direct mode, and a data change
	 * after a failed save.
	 */
	public interface OnChangeSettingListener{
		public void showLoadingUi();
		public void hideLoadingUi();
		public void onSaveData();
		public void onUpgrading();
		public void onModifyCamName(String camName);
		public void onMenuPop();
		public void onMenuClose();
		public void onSwitchToDirectMode();
		public void onDataChange();
	}

	/**
	 * Forwards the listener to the adapter too; several callbacks call showLoadingUi on it without
	 * a null check, so set it before rows become clickable.
	 */
	public void setOnChangeSettingListener(OnChangeSettingListener ls) {
		mOnChangeSettingListener = ls;
		mAdapter.setOnChangeSettingListener(ls);
	}

	/**
	 * Shared setup for both modes: the adapter is attached and mAllSettings starts empty, so a
	 * save before the first load finds nothing changed and goes straight to the success path.
	 */
	public CamSettingNewListBar(Activity context) {
		super(context,0);
		mAdapter = new SettingItemNewAdapter(context);
		setListAdapter(mAdapter);
		mAdapter.setTitleCorId(R.color.gray_f2);
		mContext = context;
		mAllSettings = new ArrayList<SettingItem>();
	}
	
	/**
	 * Cloud mode: mCurCam must be non-null because its camera id is read here; mRemoteCam and
	 * mBoss stay null, and replies come through mwReciever.
	 */
	public CamSettingNewListBar(Activity context,CloudCamListItem mCurCam){
		this(context);
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		mIsDirectMode = false;
		mSettingCam = mCurCam;
		mContext = context;
		mCloud = WelvirixApp.getInstance().getCloudController();
		mMWController = new MWController(mCloud,mwReciever,mSettingCam.getCamera_id());
	}

	/**
	 * Needs the direct-mode constructor, since mBoss is created only there.
	 */
	public void setOnNoResponseListener(BossListener.OnNoResponseListener ls) {
		mBoss.setOnNoResponseListener(ls);
	}

	/**
	 * Undoes the registration made in the direct-mode constructor.
	 */
	public void removeCamLs() {
		RemoteCamReceiver.getInstance().removeChannelListener(this);
	}
	
	/**
	 * Direct mode: modelName comes from the given DeviceInfo2, so initSetting can pick a builder
	 * without a CameraStatus; the BossController gets the same mwReciever as the cloud path, so
	 * Boss replies land in the same handlers.
	 */
	public CamSettingNewListBar(Activity context, DeviceInfo2 mCurCam) {
		this(context);
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		mContext = context;
		mIsDirectMode = true;
		modelName = mCurCam.getModelName();
		LoginUtil.loadLoginSession();
		mCloud = WelvirixApp.getInstance().getCloudController();
		mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
		// Registers for channel events; the receiver keeps this reference until removeCamLs runs.
		RemoteCamReceiver.getInstance().setChannelListenerr(this);
		mBoss = new BossController(mwReciever);
		laodingLdg = new WelvirixLoadingDialog(mContext, R.string.loading);
		
	}
	

	/**
	 * Key for every builder and frame-rate choice; compared with exact, case-sensitive equals, so
	 * strings that differ only in case count as different models. In cloud mode it is null until
	 * initSetting copies it from mCameraStatus.
	 */
	private String modelName;
	/**
	 * Two dialogs in sequence, one to enter the new password and one to confirm it; on confirm,
	 * the SSID of the network the phone is joined to is sent together with the new password, and
	 * the reply arrives in onSetApSSID.
	 */
	SettingItemAdapter.SettingCallBackListener onClickResetPwd = new SettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(SettingItem item) {
			AlertDialogHelper.showInputDialog(mContext, R.string.change_pwd, R.string.pwd_length_at_least_8, "", R.string.confirm, true, new OnChangeTextListener() {

				@Override
				public void onChangeText(final String newText) {
					AlertDialogHelper.showConfirmDialog(mContext, R.string.title_hint, R.string.are_you_sure, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ssid = NetworkUtil.getCurrentWifiSSID(mContext);
							if(ssid != null) {
								// Removes every double quote from the SSID, so a value reported
								// with surrounding quotes, such as a quoted CamAP, is sent as
								// CamAP.
								ssid = ssid.replace("\"", "");
							}
							
							// The reply handler onSetApSSID disconnects from the network named in
							// the ssid field set just above.
							mBoss.setApSSID(ssid,""+newText);
							
							pwdStr = newText;
							
							
						}
					});
				}
			});
		}
	};
	
	/**
	 * cur_position is an index into the row's choices, not the interval value. For the model
	 * tested first, the save runs at once; for others, positions 0 to 2 first bring a hint. In
	 * initListItem9969 those positions are listed as 1s, 2s and 3s; in 9965 and 9972 they are 2s,
	 * 3s and 5s. The hint does not wait for the user, because saveSetting runs right away in both
	 * branches.
	 */
	SettingItemAdapter.SettingCallBackListener onSelectTlIntervalLs = new SettingItemAdapter.SettingCallBackListener() {
		
		@Override
		public void onSetSomething(SettingItem item) {
			if (modelName.equals("Ghost S")) {
				saveSetting();
			}else {
				if (item.cur_position <= 2) {
					AlertDialogHelper.showAlertDialog(mContext, R.string.not_suspend_hint, R.string.not_suspend_hint, null);
				}
				saveSetting();
			}
		}
	};
	
	/**
	 * Formats through RemoteCam using the drive name "C:"; completion is not awaited here, since
	 * the FORMAT_SD channel event dismisses the dialog and reports success.
	 */
	SettingItemAdapter.SettingCallBackListener onClickFormatCard_4K = new SettingItemAdapter.SettingCallBackListener() {
		
		@Override
		public void onSetSomething(SettingItem item) {
			AlertDialogHelper.showConfirmDialog(mContext, R.string.format_memory_card_hint, R.string.format_memory_card_hint, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mRemoteCam.formatSD("C:");
					laodingLdg.show();
				}
			});
		}
	};
	
	/**
	 * Stores the choice only in app preferences under AUTODOWNLOAD; processSettingData skips the
	 * auto_download row when collecting values to send. Positions other than 0 and 1 store
	 * nothing.
	 */
	SettingItemAdapter.SettingCallBackListener onClickAutoDownload = new SettingItemAdapter.SettingCallBackListener() {
		
		@Override
		public void onSetSomething(SettingItem item) {
			int position = item.cur_position;
			switch (position) {
			case 0:
				PreferenceUtil.putInt("AUTODOWNLOAD", 0);
				break;
			case 1:
				PreferenceUtil.putInt("AUTODOWNLOAD", 1);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Sends the reset through RemoteCam with no loading UI; the list is not rebuilt here.
	 */
	SettingItemAdapter.SettingCallBackListener onClickResetCam = new SettingItemAdapter.SettingCallBackListener() {
		
		@Override
		public void onSetSomething(SettingItem item) {
			AlertDialogHelper.showConfirmDialog(mContext, R.string.reset_cam, R.string.reset_cam, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mRemoteCam.resetCamSetting();
				}
			});
		}
	};
	/**
	 * Formats through BossController with its own dialog; on success it shows the success dialog
	 * and sets the CAM_SETTING_RESULT_FORMAT activity result, and on failure it shows the fail
	 * text.
	 */
	SettingItemAdapter.SettingCallBackListener onClickFormatCard = new SettingItemAdapter.SettingCallBackListener() {
		
		@Override
		public void onSetSomething(SettingItem item) {
			AlertDialogHelper.showConfirmDialog(mContext, R.string.format_memory_card_hint, R.string.format_memory_card_hint, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//formating
					final WelvirixLoadingDialog laodingLdg = new WelvirixLoadingDialog(mContext,R.string.loading);
					laodingLdg.show();
					mBoss.formatSDCard(new BossListener.OnCommonResListener() {
						
						@Override
						public void onCommonRes(boolean success) {
							laodingLdg.dismiss();
							if (success) {
								AlertDialogHelper.showWelvirixSuccessDialog(mContext, R.string.success);
								mContext.setResult(Activity.RESULT_OK, new Intent().putExtra("CAM_SETTING_RESULT_FORMAT", true));
							}else {
								AlertDialogHelper.showWelvirixSuccessDialog(mContext, R.string.fail);
							}
						}
					});
				}
			});
		}
	};
	
	
	
	/**
	 * Blocks the action with a failure dialog when autologin is off; with autologin on, nothing
	 * further happens in this callback.
	 */
	SettingItemAdapter.SettingCallBackListener onClickBindingUser = new SettingItemAdapter.SettingCallBackListener() {
		
		@Override
		public void onSetSomething(SettingItem item) {
			boolean bAutoLogin = PreferenceUtil.getBoolean("autologin", false);
			if (!bAutoLogin) {
				AlertDialogHelper.showWelvirixFailDialog(mContext, R.string.no_login_account);
				return;
			}
		}
	};
	

/**
 * Set only by the cloud-mode constructor; the rename, post, channel and firmware paths read it.
 */
private CloudCamListItem mSettingCam;
	
	
	/**
	 * Rename applied before the reply: the new name is shown and stored on mSettingCam before the
	 * cloud call, and any reply code other than 1 restores the name captured before the dialog
	 * opened.
	 */
	SettingItemAdapter.SettingCallBackListener onClickCamName = new SettingItemAdapter.SettingCallBackListener() {
		@Override
		public void onSetSomething(final SettingItem item) {
			final String oldCamName = mSettingCam.getCamera_name();
			AlertDialogHelper.showInputDialog(mContext, R.string.modify_camname, R.string.modify_camname,oldCamName ,new OnChangeTextListener() {
				@Override
				public void onChangeText(final String newText) {
					mOnChangeSettingListener.showLoadingUi();
					mSettingCam.setCamera_name(newText);
					item.info = newText;
					mAdapter.notifyDataSetChanged();
					mCloud.camSetting(mSettingCam.getCamera_id(), newText, mSettingCam.getIsPublic(), mSettingCam.getType(), mSettingCam.getDescription(), new CloudController.OnCamSettingListener() {
						
						@Override
						public void onCamSetting(int code, JSONObject obj) {
							// Runs for every reply, success or not, before the code is checked.
							mOnChangeSettingListener.hideLoadingUi();
							if (code != 1) {
								AlertDialogHelper.showCloudError(mContext, code);
								item.info = oldCamName;
								mSettingCam.setCamera_name(oldCamName);
								mAdapter.notifyDataSetChanged();
							}
						}
					});
				}
			});
		}
	};
	
	/**
	 * Acts only in direct mode when mDevinfo is null; the field starts as a new DeviceInfo2 and
	 * device-info events replace it, and the reply listener below takes no action.
	 */
	SettingItemAdapter.SettingCallBackListener onCheckVersion = new SettingItemAdapter.SettingCallBackListener() {
		
		@Override
		public void onSetSomething(SettingItem item) {
			if (mIsDirectMode) {
				if (mDevinfo == null) {
					mBoss.getCameraInfo(new BossListener.OnGetCameraInfoListener() {

						@Override
						public void onGetCameraInfo(boolean success,
								DeviceInfo info) {
							
						}
					});
				}
			}
			
		}
	};
	
	/**
	 * Starts a firmware download for the model in mCameraStatus. The camera id is saved as
	 * lastUpgradingCamId before the lookup result is checked, so it is written even when no
	 * firmware info is found. The download goes through MWController, so it needs cloud mode; its
	 * reply is onStartFwDownload.
	 */
	private DialogInterface.OnClickListener oncomfirmls = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			ModuleInfo updateInfo = UpdateCheckerNew.getLatestFirmwareInfo(mContext,mCameraStatus.getModel_name());
			PreferenceUtil.putString("lastUpgradingCamId", mSettingCam.getCamera_id());
			if (updateInfo != null)
				mMWController.startFwDownload(updateInfo.getUrl(), updateInfo.getFilename(), updateInfo.getFilesize(), updateInfo.getUnzipsize());
		}
	};
	
	
	/**
	 * Opens the camera's current post: the post id string is parsed as a long, so a non-numeric id
	 * throws NumberFormatException before any request. Code 1 with at least one post opens the
	 * first one, code 1 with none shows the cloud error for -1, and any other code shows its own
	 * error.
	 */
	private SettingItemAdapter.SettingCallBackListener mOpenPost = new SettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(SettingItem item) {
			final WelvirixLoadingDialog loadingDlg = new WelvirixLoadingDialog(mContext, R.string.open_broast_post);
			loadingDlg.show();
			mNetdisk.refreshMyPostList(Long.parseLong(mSettingCam.getCurrent_channel_data().getPost_id()), new NetDiskController.OnFetchPostListListener() {

				@Override
				public void onFetchPostList(int code, List<Post> postList,
						int total) {
					loadingDlg.dismiss();
					if (code == 1) {
						if (postList!= null && postList.size() > 0) {
							Intent intent = new Intent(mContext,PlaybackPostActivity.class);
							intent.putExtra("postobject", postList.get(0));
							intent.putExtra("cloudcamobject", mSettingCam);
							// A negative request code means Android returns no result for this
							// launch.
							mContext.startActivityForResult(intent, -1);
						}else {
							AlertDialogHelper.showCloudError(mContext, -1);
						}
					}else {
						AlertDialogHelper.showCloudError(mContext, code);
					}
				}
			});
			
		}
	};
	
	/**
	 * Only broadcasts a reset_stream Intent carrying the camera; the work happens in whatever
	 * registered for that action.
	 */
	private SettingItemAdapter.SettingCallBackListener mStartChannelManager = new SettingItemAdapter.SettingCallBackListener() {
		
		@Override
		public void onSetSomething(SettingItem item) {
			Intent intent1 = new Intent("reset_stream");
			intent1.putExtra("cloudcamobject", mSettingCam);
			mContext.sendBroadcast(intent1);
		}
	};
	
	private SettingItemAdapter.SettingCallBackListener mOnChangeAutoSync = new SettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(SettingItem item) {
			
		}
		
	};

	
	/**
	 * Saves first, then shows a note chosen by position: 0, listed as tap to change mode in the
	 * Compass builder, shows the tap-switch text, and any other position shows the tap-start text.
	 */
	private SettingItemAdapter.SettingCallBackListener mOnFunctionSwitch = new SettingItemAdapter.SettingCallBackListener() {
		
		@Override
		public void onSetSomething(SettingItem item) {
			saveSetting();
			int resId;
			if (item.cur_position == 0) {
				resId = R.string.title_function_tap_switch;
			}else {
				resId = R.string.title_function_tap_start;
			}
			AlertDialogHelper.showAlertDialog(mContext, R.string.note, resId, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					 dialog.dismiss();
					
				}
			});
		}
	};
	
	SettingItemAdapter.SettingCallBackListener openSavedWifiListActivity = new SettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(SettingItem item) {

		}
	};
	
	/**
	 * After confirmation, asks the camera through MWController to switch its Wi-Fi to AP mode; the
	 * host is told to switch to direct mode whatever the success flag says.
	 */
	SettingItemAdapter.SettingCallBackListener switchToDirectCam = new SettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(SettingItem item) {
			AlertDialogHelper.showConfirmDialog(mContext, R.string.title_hint, R.string.switch_to_direct_cam_hint, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mOnChangeSettingListener.showLoadingUi();
					mMWController.switchWifiToAp(new BossListener.OnSwitchWifiModeListener() {
						
						@Override
						public void onSwitchWifiMode(boolean success) {
							mOnChangeSettingListener.hideLoadingUi();
							if (mOnChangeSettingListener != null) {
								mOnChangeSettingListener.onSwitchToDirectMode();
							}
						}
					});
					
				}
			});
		}
	};
	/**
	 * Puts the edited item at every position whose jsonName matches, then saves; the save sends
	 * every row whose position changed, not only this one.
	 */
	private SettingItemAdapter.SettingCallBackListener onSaveOtherItem = new SettingItemAdapter.SettingCallBackListener() {
		
		@Override
		public void onSetSomething(SettingItem item) {
			for (int i = 0; i < mAllSettings.size(); i++) {
				if (mAllSettings.get(i).jsonName.equals(item.jsonName)) {
					mAllSettings.set(i, item);
				}
			}
			saveSetting();
		}
	};

	/**
	 * Same change scan as processSettingData, but auto_download rows are not skipped, jsonVal is
	 * not recorded, and the batch goes through _saveCamSettings1, which uses BossController in
	 * direct mode; the direct-mode language row in initListItem9965 uses it.
	 */
	private SettingItemAdapter.SettingCallBackListener onSaveOtherItem1 = new SettingItemAdapter.SettingCallBackListener() {
		
		@Override
		public void onSetSomething(SettingItem item) {
			if(mOnChangeSettingListener != null){
				mOnChangeSettingListener.showLoadingUi();
			}
			ArrayList<String> add_names = new ArrayList<String>();
			ArrayList<String> add_setup_data = new ArrayList<String>();
			for(int i = 0; i < mAllSettings.size(); i++){
				if(mAllSettings.get(i).pre_position != mAllSettings.get(i).cur_position){
					if(mAllSettings.get(i).jsonName.equals("StreamPlayType")){
						setStreamPlayType(mAllSettings.get(i).cur_position);
					}else if (mAllSettings.get(i).jsonName.equals("video_mode_")) {
						setVidwoDown(mAllSettings.get(i).cur_position);
					}else if (mAllSettings.get(i).jsonName.equals("photo_mode_")) {
						setPhotoDown(mAllSettings.get(i).cur_position);
					}else{
						add_names.add(mAllSettings.get(i).jsonName);
						// Takes the string value of the chosen entry; _saveCamSettings1 converts
						// it to an integer before sending.
						add_setup_data.add(mAllSettings.get(i).seletion[mAllSettings.get(i).cur_position].value);
					}
				}
			}
			_saveCamSettings1(add_names, add_setup_data);
		}
	};

	/**
	 * Stores the registration info and rebuilds mAllSettings from the current settings; this
	 * method does not call onFetchData itself.
	 */
	public void setSelfRegInfo(SelfRegInfo regInfo){
		mSelfRegInfo = regInfo;
		initSetting(mAllCurrentSettings);
	}

	/**
	 * Null until setSelfRegInfo; the 9965 and 9972 builders compare its uid with the logged-in
	 * user id.
	 */
	private SelfRegInfo mSelfRegInfo;

	/**
	 * Picks a builder by exact model name. Two model strings share initListItem9960, two share
	 * initListItem9972, and 9965 and 9969 each serve one; four listed models get no builder. A
	 * null model shows a fetch-failure dialog and an unlisted one a not-supported dialog. In those
	 * cases, and for the models without a builder, mAllSettings is left as it was.
	 */
	private void initSetting(AllCurrentSettings settings){
		mAllCurrentSettings = settings;
		// Cloud mode has no model until here, so it is taken from mCameraStatus; once non-null,
		// the value is kept on later calls.
		if (modelName == null) {
			modelName = mCameraStatus.getModel_name();
		}
		String dev_model = modelName;
		if (dev_model != null) {
			if(dev_model.equals("HD Spider")){
				// no settings list for this model
			}else if(dev_model.equals("Ghost S")){
				initListItem9960();
			}else if (dev_model.equals("Drift HD GHOST")) {
				initListItem9960();
			}else if (dev_model.equals("HD Finder")) {
				// no settings list for this model
			}else if (dev_model.equals("Stealth 2")) {
				// no settings list for this model
			}else if(dev_model.equals("Toshiba A10")){
				// no settings list for this model
			}else if(dev_model.equals("X1")){
				initListItem9965();
			}else if(dev_model.equals("Compass")){
				initListItem9972();
			}else if(dev_model.equals("CompassB")){
				initListItem9972();
			}else if(dev_model.equals("GHOST 4K")){
				initListItem9969();
			}else{
				new AlertDialog.Builder(mContext)
				.setMessage("Not Support This Device:" + dev_model)
				.setNegativeButton(R.string.ok, null)
				.show();
			}
		}else{
			new AlertDialog.Builder(mContext)
				.setMessage("Get Device Module Fail!")
				.setNegativeButton(R.string.ok, null)
				.show();
		}

	}
	
	/**
	 * Rows follow one pattern: a header row with type 0, then option rows with type 1 separated by
	 * rows built from R.string.no_comment with type 5. Option rows take two-number entries and the
	 * current setting, and the save code later sends seletion[cur_position].value of the chosen
	 * entry. The frame-rate choices are fixed when this builder runs, from the standard and
	 * resolution read here.
	 */
	private void initListItem9969() {
		mAllSettings = new ArrayList<SettingItem>();
		int pos_standard = mAllCurrentSettings.getVideo_standard();
		mAllSettings.add(new SettingItem("", R.string.video, new int[][] {null}, 0, 0, null));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("video_resolution", R.string.resolution, new int[][] {{0,R.string.item_4K},{1,R.string.item_4KUHD},{2,R.string.item_2_7K},{3,R.string.item_1080P},{4,R.string.item_720P}}
		, mAllCurrentSettings.getVideo_resolution(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		int pos = mAllCurrentSettings.getVideo_resolution();
		// The outer key is the video standard and the inner key the resolution. Example: standard
		// 1 with resolution 4 gives three choices labelled 30, 60 and 240. Combinations not
		// listed, such as standard 1 with resolution 0 or standard 3 with resolution 3, add no
		// frame-rate row and no extra separator.
		switch (pos_standard) {
		case 0:
			switch (pos) {
			case 0:
				mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate
				, new int[][] {{0,R.string.item_24},{1,R.string.item_25}}, mAllCurrentSettings.getVideo_frame(), 1,onSaveOtherItem));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
				break;
			case 1:
				mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate
				, new int[][] {{0,R.string.item_24},{1,R.string.item_25},{2,R.string.item_30}}, mAllCurrentSettings.getVideo_frame(), 1,onSaveOtherItem));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
				break;
			case 2:
				mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate
				, new int[][] {{0,R.string.item_24},{1,R.string.item_25},{2,R.string.item_30},{5,R.string.item_60}}, mAllCurrentSettings.getVideo_frame(), 1,onSaveOtherItem));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
				break;
			case 3:
				mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate
				, new int[][] {{1,R.string.item_25},{2,R.string.item_30},{4,R.string.item_50},{5,R.string.item_60},{6,R.string.item_100},{7,R.string.item_120}}, mAllCurrentSettings.getVideo_frame(), 1,onSaveOtherItem));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
				break;
			case 4:
				mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate
				, new int[][] {{1,R.string.item_25},{2,R.string.item_30},{4,R.string.item_50},{5,R.string.item_60},{8,R.string.item_200},{9,R.string.item_240}}, mAllCurrentSettings.getVideo_frame(), 1,onSaveOtherItem));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
				break;
			}
			break;
		case 1:
			switch (pos) {
			case 1:
				mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate
				, new int[][] {{2,R.string.item_30}}, mAllCurrentSettings.getVideo_frame(), 1,onSaveOtherItem));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
				break;
			case 2:
				mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate
				, new int[][] {{2,R.string.item_30},{5,R.string.item_60}}, mAllCurrentSettings.getVideo_frame(), 1,onSaveOtherItem));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
				break;
			case 3:
				mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate
				, new int[][] {{2,R.string.item_30},{5,R.string.item_60},{7,R.string.item_120}}, mAllCurrentSettings.getVideo_frame(), 1,onSaveOtherItem));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
				break;
			case 4:
				mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate
				, new int[][] {{2,R.string.item_30},{5,R.string.item_60},{9,R.string.item_240}}, mAllCurrentSettings.getVideo_frame(), 1,onSaveOtherItem));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
				break;
			}
			break;
		// Under standard 2, the first three resolutions offer only the entry labelled 25.
		case 2:
			switch (pos) {
			case 0:
				mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate
				, new int[][] {{1,R.string.item_25}}, mAllCurrentSettings.getVideo_frame(), 1,onSaveOtherItem));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
				break;
			case 1:
				mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate
				, new int[][] {{1,R.string.item_25}}, mAllCurrentSettings.getVideo_frame(), 1,onSaveOtherItem));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
				break;
			case 2:
				mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate
				, new int[][] {{1,R.string.item_25}}, mAllCurrentSettings.getVideo_frame(), 1,onSaveOtherItem));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
				break;
			case 3:
				mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate
				, new int[][] {{1,R.string.item_25},{4,R.string.item_50},{6,R.string.item_100}}, mAllCurrentSettings.getVideo_frame(), 1,onSaveOtherItem));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
				break;
			case 4:
				mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate
				, new int[][] {{1,R.string.item_25},{4,R.string.item_50},{8,R.string.item_200}}, mAllCurrentSettings.getVideo_frame(), 1,onSaveOtherItem));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
				break;
			}
			break;
		// Standard 3 offers only the entry labelled 24, and only for resolutions 0 to 2.
		case 3:
			switch (pos) {
			case 0:
				mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate
				, new int[][] {{0,R.string.item_24}}, mAllCurrentSettings.getVideo_frame(), 1,onSaveOtherItem));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
				break;
			case 1:
				mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate
				, new int[][] {{0,R.string.item_24}}, mAllCurrentSettings.getVideo_frame(), 1,onSaveOtherItem));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
				break;
			case 2:
				mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate
				, new int[][] {{0,R.string.item_24}}, mAllCurrentSettings.getVideo_frame(), 1,onSaveOtherItem));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
				break;
			}
			break;
		}
		mAllSettings.add(new SettingItem("", R.string.photo, new int[][] {null}, 0, 0, null));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("photo_size", R.string.resolution, new int[][] {{0,R.string.item_12MP},{1,R.string.item_8MP},{2,R.string.item_5MP}}
		, mAllCurrentSettings.getPhoto_size(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
        // -1 means no AUTODOWNLOAD preference yet, which leaves the row at 0; a stored 1 starts
        // the row at 1.
        int tagDownload = 0;
		if(PreferenceUtil.getInt("AUTODOWNLOAD", -1) != -1)
			tagDownload = PreferenceUtil.getInt("AUTODOWNLOAD", -1);
		mAllSettings.add(new SettingItem("auto_download", R.string.auto_download, new int[][] {{0,R.string.no},{1,R.string.yes}}
		, tagDownload, 1, onClickAutoDownload));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		
		mAllSettings.add(new SettingItem("", R.string.timelapse, new int[][] {null}, 0, 0, null));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("timelapse_size", R.string.resolution, new int[][] {{0,R.string.item_12MP},{1,R.string.item_8MP},{2,R.string.item_5MP}}
		, mAllCurrentSettings.getTimelapse_size(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		// Twelve interval choices; onSelectTlIntervalLs shows a hint for the first three positions
		// before saving.
		mAllSettings.add(new SettingItem("timelapse_interval", R.string.shoot_internal, new int[][] {{0,R.string.item_1s},{1,R.string.item_2s},{2,R.string.item_3s},{3,R.string.item_5s},{4,R.string.item_10s},{5,R.string.item_30s}
		,{6,R.string.item_1min},{7,R.string.item_2min},{8,R.string.item_5min},{9,R.string.item_10min},{10,R.string.item_30min},{11,R.string.item_60min}}
		, mAllCurrentSettings.getTimelapse_interval(), 1,onSelectTlIntervalLs));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("", R.string.PHOTO_BURST, new int[][] {null}, 0, 0, null));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("burst_size", R.string.resolution, new int[][] {{0,R.string.item_12MP},{1,R.string.item_8MP},{2,R.string.item_5MP}}
		, mAllCurrentSettings.getBurst_size(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("burst_rate", R.string.capture_rate, new int[][] {{0,R.string.item_1s_5ps},{1,R.string.item_1s_10ps},{2,R.string.item_1s_30ps},{3,R.string.item_3s_5ps}
		,{4,R.string.item_3s_10ps},{5,R.string.item_5s_5ps}}
		, mAllCurrentSettings.getBurst_rate(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		
		mAllSettings.add(new SettingItem("", R.string.General, new int[][] {null}, 0, 0, null));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("fov", R.string.field_of_view, new int[][] {{0,R.string.item_90_o},{1,R.string.item_115_o},{2,R.string.item_140_o}}
		, mAllCurrentSettings.getFov(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		// Entries here are not in ascending value order (2, 1, 0, 3, 4), so a list position and
		// the value sent differ; the same holds for microphone, speaker volume and start-up mode
		// below.
		mAllSettings.add(new SettingItem("exposure", R.string.exposure, new int[][] {{2,R.string.item_pl2},{1,R.string.item_pl1},{0,R.string.item_0},{3,R.string.item_ng1}
		,{4,R.string.item_ng2}}, mAllCurrentSettings.getExposure(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("self_timer", R.string.self_timer, new int[][] {{0,R.string.item_off},{1,R.string.item_3s},{2,R.string.item_5s},{3,R.string.item_10s}}
		, mAllCurrentSettings.getSelf_timer(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("video_quality", R.string.video_bit_rate, new int[][] {{0,R.string.item_high},{1,R.string.item_med},{2,R.string.item_low}}
		, mAllCurrentSettings.getVideo_quality(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("video_filter", R.string.video_filter, new int[][] {{0,R.string.item_normal},{1,R.string.item_vivid},{2,R.string.item_lowlight},{3,R.string.item_water}}
		, mAllCurrentSettings.getVideo_filter(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("iso", R.string.ISO, new int[][] {{0,R.string.item_auto},{1,R.string.ISO_100},{2,R.string.ISO_200},{3,R.string.ISO_400},{4,R.string.ISO_800}}
		, mAllCurrentSettings.getIso(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("simultaneous_photo", R.string.simultaneous_photo, new int[][] {{0,R.string.item_off},{1,R.string.item_on}}
		, mAllCurrentSettings.getSimultaneous_photo(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("simultaneous_photo_interval", R.string.simultaneous_photo_interval, new int[][] {{0,R.string.item_2s},{1,R.string.item_5s},{2,R.string.item_10s},{3,R.string.item_30s}
		,{4,R.string.item_1min},{5,R.string.item_2min},{6,R.string.item_5min},{7,R.string.item_10min}}
		, mAllCurrentSettings.getSimultaneous_photo_interval(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("video_stabilization", R.string.video_stabilization, new int[][] {{0,R.string.item_off},{1,R.string.item_on}}
		, mAllCurrentSettings.getVideo_stabilization(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		
		
		mAllSettings.add(new SettingItem("microphone", R.string.microphone, new int[][] {{1,R.string.item_back_only},{0,R.string.item_front_only}}
		, mAllCurrentSettings.getMicrophone(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("mic_sensitity", R.string.mic_sensitivitiy, new int[][] {{0,R.string.item_off},{1,R.string.item_mic_level_1},{2,R.string.item_mic_level_2},{3,R.string.item_mic_level_3}
		,{4,R.string.item_mic_level_4},{5,R.string.item_mic_level_5}}
		, mAllCurrentSettings.getMic_sensitity(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("speaker_volume", R.string.speaker_volume, new int[][] {{3,R.string.item_high},{2,R.string.item_med},{1,R.string.item_low},{0,R.string.item_off}}
		, mAllCurrentSettings.getSpeaker_volume(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("led_indicator", R.string.status_indicator_LED, new int[][] {{0,R.string.item_off},{1,R.string.item_on}}
		, mAllCurrentSettings.getLed_indicator(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("stand_record", R.string.instant_record, new int[][] {{0,R.string.item_off},{1,R.string.item_on}}
		, mAllCurrentSettings.getStand_record(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("video_standard", R.string.video_standard, new int[][] {{0,R.string.item_all},{1,R.string.item_ntsc},{2,R.string.item_pal},{3,R.string.item_cinematic}}
		, mAllCurrentSettings.getVideo_standard(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		
		
		// Date row showing the date string from the settings; it has no jsonName and no listener.
		SettingItem item_data = new SettingItem("", R.string.data_time, mAllCurrentSettings.getDate(), 2,null);
		mAllSettings.add(item_data);
		mAllSettings.add(new SettingItem("date_stamp", R.string.date_stamp, new int[][] {{0,R.string.off},{1,R.string.on}}
		, mAllCurrentSettings.getDate_stamp(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		
		mAllSettings.add(new SettingItem("start-up_mode", R.string.default_startup_mode, new int[][] {{2,R.string.photo},{3,R.string.timelapse},{4,R.string.mode_shoot_internal_burst_take_photo},{5,R.string.video_and_photo},{0,R.string.resume_last_session},{1,R.string.video}}
		, mAllCurrentSettings.getStart_up_mode(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		
		mAllSettings.add(new SettingItem("language", R.string.indication_lang, new int[][] {{0,R.string.item_english},{5,R.string.item_chinese}}
		, mAllCurrentSettings.getLanguage(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("camera_off", R.string.camera_off, new int[][] {{0,R.string.off},{1,R.string.item_2min},{2,R.string.item_5min},{3,R.string.item_10min}}
		, mAllCurrentSettings.getCamera_off(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("thumbnails", R.string.thumbnails, new int[][] {{0,R.string.off},{1,R.string.on}}
		, mAllCurrentSettings.getThumbnails(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		// Action rows with no jsonName: the reset goes through RemoteCam, and the format goes
		// through onClickFormatCard_4K.
		mAllSettings.add(new SettingItem("", R.string.reset_settings, "", 2,2 ,onClickResetCam));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("", R.string.format_card, "", 2,2 ,onClickFormatCard_4K)); 
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		// Version and serial rows come from mDevinfo, so they reflect the last device-info event;
		// the serial row is added before the version row.
		SettingItem item = new SettingItem("", R.string.version, mDevinfo.getVersion(), 2,onCheckVersion);
		SettingItem item1 = new SettingItem("", R.string.serial_number, mDevinfo.getSerial_number(), 2,null);
		mBossDevinfo.setModelName(modelName);
        mBossDevinfo.setVersion(mDevinfo.getVersion());
        // The upgrade mark depends on the model name and version copied into mBossDevinfo just
        // above.
        item.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mBossDevinfo));
        mAllSettings.add(item1);
		mAllSettings.add(item);
	}
	
	/**
	 * Confirms, then restores default settings through BossController in direct mode or
	 * MWController in cloud mode; the cloud reply onRestoreCameraDefaultSetting hides the loading
	 * UI and reloads via initData. Among the shown builders, only the last row of initListItem9963
	 * uses it.
	 */
	SettingItemAdapter.SettingCallBackListener restoreDefault = new SettingItemAdapter.SettingCallBackListener() {
		
		@Override
		public void onSetSomething(SettingItem item) {
			
			new AlertDialog.Builder(mContext) 
					.setTitle(R.string.info) 
					.setMessage(mContext.getString(R.string.confirm_rest)) 
					.setPositiveButton(mContext.getString(R.string.enter),new DialogInterface.OnClickListener() { 
								@Override 
								public void onClick(DialogInterface dialog,int which) {
									if(mOnChangeSettingListener != null){
										mOnChangeSettingListener.showLoadingUi();
									}
									if(mIsDirectMode){
										mBoss.restoreDefaultSetting();
									}else{
										mMWController.restoreCameraDefaultSetting();
									}
									dialog.dismiss();
								} 
							}) 
					.setNegativeButton(mContext.getString(R.string.cancel),new DialogInterface.OnClickListener() { 
						
								@Override 
								public void onClick(DialogInterface dialog,int which) { 
									dialog.dismiss(); 
								} 
							}).show(); 
		}
	};
	
	/**
	 * A failed status leaves the list untouched. On success the settings and Wi-Fi info are
	 * stored, the rows are rebuilt, and the whole list is handed to onFetchData in one call
	 * starting at 0, so nothing is paged.
	 */
	private void onCommonGetCameraStatus(boolean bSuccess,AllCurrentSettings settings,WifiInfoType wifiInfo){
		if(bSuccess){
			mAllCurrentSettings = settings;

			mWifiInfo = wifiInfo;

			initSetting(settings);
			
			// For models without a builder, mAllSettings here is still the previous list.
			onFetchData(1, mAllSettings, 0, mAllSettings.size(), null);
			
		}
	}
	
	/**
	 * Public entry for a save, used by the row callbacks and open to the host.
	 */
	public void saveSetting(){
		processSettingData();
	}
	
	/**
	 * Replaces a frame-rate row's choices by model and key; a model or key not listed leaves the
	 * choices as they were. The key is whatever the caller passes: the stored resolution in the
	 * 9960 and 9963 builders, or the resolution row's cur_position in changeVideoFramItem.
	 * Example: for the last model listed, key 2 gives entries labelled 30, 60, 24 and 25.
	 * modelName must be non-null.
	 */
	private void initVideoFram(int pos, SettingItem item) {
		String devModel = modelName;
		// These two models get the same four choices whatever the key.
		if (devModel.equals("HD Spider") || devModel.equals("HD Finder")) {
			item.setSelection(new int[][] {
					{1,R.string.item_25},{0,R.string.item_30},
					{3,R.string.item_50},{2,R.string.item_60}});
		}else if (devModel.equals("Ghost S")) {
			// Key 1 adds the entry labelled 48 to the four of key 0; keys 2 and 3 add
			// progressively higher rates.
			switch (pos) {
			case 0:
				item.setSelection(new int[][] {{1,R.string.item_25},{0,R.string.item_30},{4,R.string.item_50},{2,R.string.item_60}
			});
				break;
			case 1:
				item.setSelection(new int[][] {{1,R.string.item_25},{0,R.string.item_30},{3,R.string.item_48},{4,R.string.item_50},{2,R.string.item_60}
			});
				break;
			case 2:
				item.setSelection(new int[][] {{1,R.string.item_25},{0,R.string.item_30},{4,R.string.item_50},{2,R.string.item_60},{5,R.string.item_100},{6,R.string.item_120}
			});
				break;
			case 3:
				item.setSelection(new int[][] {{1,R.string.item_25},{0,R.string.item_30},{4,R.string.item_50},{2,R.string.item_60},{5,R.string.item_100},{6,R.string.item_120},{7,R.string.item_200},{8,R.string.item_240}
			});
				break;
			default:
				break;
			}
		}else if (devModel.equals("Stealth 2")) {
			// Keys 0 and 1 share the two-entry list.
			switch (pos) {
			case 0:
			case 1:
				item.setSelection(new int[][] {{1,R.string.item_25},{0,R.string.item_30}
			});
				break;
			case 2:
				item.setSelection(new int[][] {{1,R.string.item_25},{0,R.string.item_30},{3,R.string.item_50},{2,R.string.item_60}
			});
				break;
			case 3:
				item.setSelection(new int[][] {{1,R.string.item_25},{0,R.string.item_30},{4,R.string.item_100},{5,R.string.item_120}
			});
				break;
			default:
				break;
			}
		}
		else if (devModel.equals("GHOST 4K")) {
			// Only this branch handles a key of 4 or 5.
			switch (pos) {
			case 0:
				item.setSelection(new int[][] {{0,R.string.item_24},{1,R.string.item_25}});
				break;
			case 1:
				item.setSelection(new int[][] {{2,R.string.item_30},{0,R.string.item_24},{1,R.string.item_25}});
				break;
			case 2:
				item.setSelection(new int[][] {{2,R.string.item_30},{5,R.string.item_60},{0,R.string.item_24},{1,R.string.item_25}
			});
				break;
			case 3:
				item.setSelection(new int[][] {{2,R.string.item_30},{4,R.string.item_50},{5,R.string.item_60},{6,R.string.item_100},{7,R.string.item_120},{0,R.string.item_24},{1,R.string.item_25}
			});
				break;
				case 4:
					item.setSelection(new int[][] {{2,R.string.item_30},{3,R.string.item_48},{4,R.string.item_50},{5,R.string.item_60},{6,R.string.item_100},{7,R.string.item_120},{8,R.string.item_200},{9,R.string.item_240},{1,R.string.item_25}
				});
					break;
			case 5:
				item.setSelection(new int[][] {{2,R.string.item_30},{6,R.string.item_100},{7,R.string.item_120},{8,R.string.item_200},{9,R.string.item_240},{1,R.string.item_25}
				});
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The 9965 layout depends on the mode and firmware version. In direct mode with a version
	 * below 3062 it opens with a registration row and a status row. A uid equal to the logged-in
	 * user id gives registered_by_myself, any other positive uid gives registered_by_other_people,
	 * and anything else gives a blank row; for example, uid 0 with user id 7 gives the blank row.
	 * That branch needs mSelfRegInfo set. Cloud mode adds the camera name and, from firmware 2040,
	 * stream resolution.
	 */
	private void initListItem9965() {
		mAllSettings = new ArrayList<SettingItem>();
		if (mIsDirectMode && mDevinfo.getVersionInt() < 3062) {
			mAllSettings.add(new SettingItem("", R.string.menu_right_cam_setting_register, "", 2,2, onClickBindingUser));
			if (mSelfRegInfo.getUid() == mCloud.getLoginInfo().getUserId()) {
				mAllSettings.add(new SettingItem("", R.string.registered_by_myself, new int[][] {null}, 0, 0, null));
			}else if (mSelfRegInfo.getUid() > 0 ) {
				mAllSettings.add(new SettingItem("", R.string.registered_by_other_people, new int[][] {null}, 0, 0, null));
			}else {
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 0, null));
			}
		}
		if (!mIsDirectMode) {
			mAllSettings.add(new SettingItem("", R.string.cam_name, mSettingCam.getCamera_name(), 2,2 ,onClickCamName));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		}
		
		
		if (!mIsDirectMode && mCameraStatus.getVersionInt() >= 2040) {
			mAllSettings.add(new SettingItem("sres", R.string.stream_res, new int[][] { {0, R.string.item_240P} , {3, R.string.item_480P} , {4, R.string.item_720P}}, mCameraStatus.getStream_resolution(), 1, null));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		}
		// Direct-mode rows read mAllCurrentSettings and save through onSaveOtherItem; the
		// cloud-mode rows in the else branch read mCameraStatus and have no callback.
		if(mIsDirectMode){
			mAllSettings.add(new SettingItem("", R.string.cam_capture_setting, new int[][] {null}, 0, 0, null));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));

			mAllSettings.add(new SettingItem("video_resolution", R.string.video_res, new int[][] {{0,R.string.item_720P30},{2,R.string.item_720P60},{1,R.string.item_1080P30}}
			, mAllCurrentSettings.getVideo_resolution(), 1,onSaveOtherItem));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));

			mAllSettings.add(new SettingItem("photo_size", R.string.photo_res, new int[][] {{2,R.string.item_5MP},{1,R.string.item_8MP},{0,R.string.item_12MP}}
			, mAllCurrentSettings.getPhoto_size(), 1,onSaveOtherItem));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));

			mAllSettings.add(new SettingItem("timelapse_interval", R.string.shoot_internal, new int[][] {{1,R.string.item_2s},{2,R.string.item_3s},{3,R.string.item_5s},{4,R.string.item_10s},{5,R.string.item_30s}
			,{6,R.string.item_1min},{7,R.string.item_5min},{8,R.string.item_10min},{9,R.string.item_60min}}
			, mAllCurrentSettings.getTimelapse_interval(), 1,onSelectTlIntervalLs));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
			mAllSettings.add(new SettingItem("", R.string.cam_camera_setting, new int[][] {null}, 0, 0, null));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
			// The LED row uses type 4, with entries whose second number is 0 or 1 rather than a
			// label resource.
			mAllSettings.add(new SettingItem("led", R.string.led, new int[][] {{0,0},{1,1}}
			, mAllCurrentSettings.getLed(), 4,onSaveOtherItem));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
			mAllSettings.add(new SettingItem("ap_auto_start", R.string.ap_auto_start, new int[][] {{0,R.string.off},{1,R.string.on}}
			, mAllCurrentSettings.getAp_auto_start(), 1,onSaveOtherItem));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
			mAllSettings.add(new SettingItem("speaker_volume", R.string.speaker_vol, new int[][] {{0,R.string.item_off},{1,R.string.item_low},{2,R.string.item_med},{3,R.string.item_high}}
			, mAllCurrentSettings.getSpeaker_volume(), 1,onSaveOtherItem));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
			// The language row reads its position from mCameraStatus, which in direct mode is
			// filled by the getCameraStatusCloud request made on the device-info event, and it
			// saves through onSaveOtherItem1.
			if (mDevinfo.getVersionInt() >= 2040) {
				mAllSettings.add(new SettingItem("indication_lang", R.string.indication_lang, new int[][] {{0,R.string.item_chinese},{1,R.string.item_english}}
				, mCameraStatus.getNTC(), 1,onSaveOtherItem1));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
			}
		}else{
			mAllSettings.add(new SettingItem("led", R.string.led, new int[][] {{0,0},{1,1}}
			, mAllCurrentSettings.getLed(), 4,null));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
			// Firmware 3000 or later offers three resolution choices, older firmware two.
			if (mCameraStatus.getVersionInt() >= 3000) {
				mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][] {{0,R.string.item_720P30},{2,R.string.item_720P60},{1,R.string.item_1080P30}}
				, mCameraStatus.getVideo_res(), 1,null));
			}else {
				mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][] {{0,R.string.item_720P},{1,R.string.item_1080P}}
				, mCameraStatus.getVideo_res(), 1,null));
			}
			
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
			mAllSettings.add(new SettingItem("speaker", R.string.speaker_vol, new int[][] {{0,R.string.item_off},{1,R.string.item_low},{2,R.string.item_med},{3,R.string.item_high}}
			, mCameraStatus.getSpeaker(), 1,null));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
			if (mCameraStatus.getVersionInt() >= 2040) {
				mAllSettings.add(new SettingItem("indication_lang", R.string.indication_lang, new int[][] {{0,R.string.item_chinese},{1,R.string.item_english}}
				, mCameraStatus.getNTC(), 1,null));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
			}
			mAllSettings.add(new SettingItem("tl_interval", R.string.shoot_internal, new int[][] {{0,R.string.item_05s},{1,R.string.item_1s},{2,R.string.item_2s},{3,R.string.item_5s},{4,R.string.item_10s},{5,R.string.item_30s}
			,{6,R.string.item_60s}}
			, mCameraStatus.getContinue_shooting(), 1,null));
		}

		// Direct-mode tail: a Wi-Fi password reset from firmware 3000, then formatting, then the
		// version row with an upgrade check; the cloud tail shows the mCameraStatus version
		// without one.
		if(mIsDirectMode){
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
			if (mDevinfo.getVersionInt() >= 3000) {
				mAllSettings.add(new SettingItem("", R.string.reset_wifi_pwd, "", 2,2, onClickResetPwd));
			}
		}
		if(mIsDirectMode){
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
			mAllSettings.add(new SettingItem("", R.string.format_card, "", 2,2,onClickFormatCard));
		}

		if(mIsDirectMode){
			if (mSelfRegInfo != null) {
				if (mSelfRegInfo.getUid() > 0 && mSelfRegInfo.getUid() == mCloud.getLoginInfo().getUserId()) {
					mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
					String savedWifiCount = ""+mSelfRegInfo.getWifiList().size();
				}
			}
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
			SettingItem item = new SettingItem("", R.string.version, mDevinfo.getVersion(), 2,onCheckVersion);
			mBossDevinfo.setModelName(modelName);
            mBossDevinfo.setVersion(mDevinfo.getVersion());
            item.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mBossDevinfo));
			mAllSettings.add(item);
		}else {
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
			SettingItem item =  new SettingItem("", R.string.version, mCameraStatus.getVersion(), 2,onCheckVersion);
			mAllSettings.add(item);
		}
	}

	/**
	 * Layout for the two initListItem9972 models, with capture and camera sections that read
	 * mAllCurrentSettings and save through onSaveOtherItem. Cloud mode adds the camera name row
	 * and, from firmware 2040, stream resolution. The tap-function row needs firmware 3073 or
	 * later and the Wi-Fi password reset needs 3000 or later, both judged from mDevinfo.
	 */
	private void initListItem9972() {

		mAllSettings = new ArrayList<SettingItem>();
		
		if (!mIsDirectMode) {
			mAllSettings.add(new SettingItem("", R.string.cam_name, mSettingCam.getCamera_name(), 2,2 ,onClickCamName));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		}
		if (!mIsDirectMode && mCameraStatus.getVersionInt() >= 2040) {
			mAllSettings.add(new SettingItem("sres", R.string.stream_res, new int[][] { {0, R.string.item_240P} , {3, R.string.item_480P} , {4, R.string.item_720P}}, mCameraStatus.getStream_resolution(), 1, null));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		}
		mAllSettings.add(new SettingItem("", R.string.cam_capture_setting, new int[][] {null}, 0, 0, null));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("video_resolution", R.string.video_res, new int[][] {{2,R.string.item_720P25},{3,R.string.item_720P30},{4,R.string.item_720P50},{5,R.string.item_720P60},{0,R.string.item_1080P25},{1,R.string.item_1080P30}}
		, mAllCurrentSettings.getVideo_resolution(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("photo_size", R.string.photo_res, new int[][] {{2,R.string.item_5MP},{1,R.string.item_8MP},{0,R.string.item_12MP}}
		, mAllCurrentSettings.getPhoto_size(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		// While this row is in the list, each successful save sets the
		// CAM_SETTING_RESULT_CAMERASTATUS result, though no mCameraStatus field changes for it.
		mAllSettings.add(new SettingItem("timelapse_mode", R.string.mode_shoot_internal, new int[][] {{0,R.string.mode_shoot_internal_photo},{1,R.string.mode_shoot_internal_video}}
		, mAllCurrentSettings.getTimelapse_mode(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("timelapse_interval", R.string.shoot_internal, new int[][] {{1,R.string.item_2s},{2,R.string.item_3s},{3,R.string.item_5s},{4,R.string.item_10s},{5,R.string.item_30s}
		,{6,R.string.item_1min},{7,R.string.item_5min},{8,R.string.item_10min},{9,R.string.item_60min}}
		, mAllCurrentSettings.getTimelapse_interval(), 1,onSelectTlIntervalLs));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("", R.string.cam_camera_setting, new int[][] {null}, 0, 0, null));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		
		if (mDevinfo.getVersionInt() >= 3073) {
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
			mAllSettings.add(new SettingItem("button_function", R.string.mode_switch, new int[][] {{0,R.string.item_tap_to_change_mode},{1,R.string.item_tap_to_record}}
			, mAllCurrentSettings.getButton_function(), 1,mOnFunctionSwitch));
		}
		
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("key_sensitivity", R.string.key_sensitivity, new int[][] {{0,R.string.item_low},{1,R.string.item_med},{2,R.string.item_high}}
		, mAllCurrentSettings.getKey_sensitivity(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		if (mSelfRegInfo != null && mIsDirectMode) {
			if (mSelfRegInfo.getUid() != mCloud.getLoginInfo().getUserId()) {
			}
		}
		
		// The LED row uses type 4, with 0 and 1 as its entries.
		mAllSettings.add(new SettingItem("led", R.string.led_auto_off, new int[][] {{0,0},{1,1}}
		, mAllCurrentSettings.getLed(), 4,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("ap_auto_start", R.string.ap_auto_start, new int[][] {{0,R.string.off},{1,R.string.on}}
		, mAllCurrentSettings.getAp_auto_start(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		
		mAllSettings.add(new SettingItem("camera_auto_off", R.string.camera_off, new int[][] {{0,R.string.item_never},{1,R.string.item_2min},{2,R.string.item_5min}}
		, mAllCurrentSettings.getCamera_auto_off(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		
    if (mDevinfo.getVersionInt() >= 3000) {
      mAllSettings.add(new SettingItem("", R.string.reset_wifi_pwd, "", 2,2, onClickResetPwd));
    }
		
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		mAllSettings.add(new SettingItem("", R.string.format_card, "", 2,2,onClickFormatCard));
		if (mSelfRegInfo != null) {
			if (mSelfRegInfo.getUid() > 0 && mSelfRegInfo.getUid() == mCloud.getLoginInfo().getUserId()) {
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
				String savedWifiCount = ""+mSelfRegInfo.getWifiList().size();
			}
		}
		
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {null}, 0, 5, null));
		// The upgrade mark comes from mDevinfo's version and modelName, as in the other direct
		// layouts.
		SettingItem item = new SettingItem("", R.string.version, mDevinfo.getVersion(), 2,onCheckVersion);
		mBossDevinfo.setModelName(modelName);
        mBossDevinfo.setVersion(mDevinfo.getVersion());
        item.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mBossDevinfo));
		mAllSettings.add(item);
		
	}

	/**
	 * Layout driven by mCameraStatus, with streaming, video, photo and general sections; no option
	 * row has a callback. In direct mode an SSID row is added from the status's Wi-Fi info, and
	 * the last row uses type 3 with no listener.
	 */
	private void initListItem9930(){
		mAllSettings = new ArrayList<SettingItem>();
		mAllSettings.add(new SettingItem("", R.string.streaming_setup, new int[][] {null}, 0, 0, null));
		mAllSettings.add(new SettingItem("sres", R.string.stream_res, new int[][] { {0, R.string.item_240P} , {3, R.string.item_480P} , {4, R.string.item_720P}}, mCameraStatus.getStream_resolution(), 1, null));
		mAllSettings.add(new SettingItem("sbr", R.string.stream_bitrate, new int[][]  { {1, R.string.item_03M} , {0, R.string.item_04M} , {3, R.string.item_06M} , {4, R.string.item_08M} , {5, R.string.item_1M} , {6, R.string.item_2M} , {7, R.string.item_3M} , { 8, R.string.item_5M} }, mCameraStatus.getStream_bitrate(), 1, null));
		// Position read from local preferences; processSettingData writes this row back to
		// SharedPreferences instead of sending it to the camera.
		mAllSettings.add(new SettingItem("StreamPlayType", R.string.stream_playtype, new int[][] { {0, R.string.smooth} , {1, R.string.real_time}}, getStreamPlayType(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.video_setup, new int[][] {null}, 0, 0, null));
		mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][] { {2, R.string.item_480P} , {1, R.string.item_720P} , {0, R.string.item_1080P}}, mCameraStatus.getVideo_res(), 1, null));
		mAllSettings.add(new SettingItem("vbr", R.string.video_bitrate, new int[][] { { 2, R.string.item_low} , {1, R.string.item_med} , {0, R.string.item_high}}, mCameraStatus.getVideoBitrate(), 1, null));
		mAllSettings.add(new SettingItem("vflk", R.string.anti_flicker, new int[][] { {0, R.string.item_auto} , {1, R.string.item_50HZ} , {2, R.string.item_60HZ}}, mCameraStatus.getFlicker(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.photo_setup, new int[][] {null}, 0, 0, null));
		mAllSettings.add(new SettingItem("pres", R.string.photo_res, new int[][] { {2, R.string.item_3MP}, {1, R.string.item_5MP}, { 0, R.string.item_12MP}}, mCameraStatus.getPhoto_res(), 1, null));
		mAllSettings.add(new SettingItem("ae", R.string.mater, new int[][] { {0, R.string.item_center}, {1, R.string.item_average} , {2, R.string.item_spot}}, mCameraStatus.getMeter_mode(), 1, null));
		mAllSettings.add(new SettingItem("cntrst", R.string.contrast, new int[][] { {0, R.string.item_soft}, {1, R.string.item_standard} , {2, R.string.item_hard}}, mCameraStatus.getContrast(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.gen_setup, new int[][] {null}, 0, 0, null));
		mAllSettings.add(new SettingItem("mic", R.string.mic_sens, new int[][] {  {0, R.string.item_off} , {1, R.string.item_low} , {2, R.string.item_med} , {3, R.string.item_high}}, mCameraStatus.getMic_sensitivity(), 1, null));
		mAllSettings.add(new SettingItem("vfov", R.string.fov, new int[][] {   { 1, R.string.item_90}, {0, R.string.item_135} }, mCameraStatus.getVideo_fov(), 1, null));
		mAllSettings.add(new SettingItem("wb", R.string.white_balance, new int[][] {  {0, R.string.item_auto} , {1, R.string.item_underwater}}, mCameraStatus.getWhite_balance(), 1, null));
		mAllSettings.add(new SettingItem("off", R.string.camera_off, new int[][] { {0, R.string.item_never} , {1, R.string.item_3min} , {2, R.string.item_5min} , {3, R.string.item_10min} , { 4, R.string.item_20min}}, mCameraStatus.getAuto_shutdown_threshold(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.data_time, mCameraStatus.getTime(), 2, null));
		mAllSettings.add(new SettingItem("vrotate", R.string.rota_lens, new int[][] { {0, R.string.item_0}, {1, R.string.item_180} }, mCameraStatus.getVideo_rotation(), 1, null));
		mAllSettings.add(new SettingItem("led", R.string.led, new int[][] { {0, R.string.item_off}, {1, R.string.item_on}}, mCameraStatus.getLed_indicator(), 1, null));
		mAllSettings.add(new SettingItem("beep", R.string.beep, new int[][] { {0, R.string.item_off}, {1, R.string.item_on}}, mCameraStatus.getBeep_indicator(), 1, null));
		mAllSettings.add(new SettingItem("dirstream", R.string.direct_stream, new int[][] { {0, R.string.item_off}, {1, R.string.item_on}}, mCameraStatus.getDirect_streaming(), 1, null));
		mAllSettings.add(new SettingItem("dircloud", R.string.direct_cloud, new int[][] { {0, R.string.item_off}, {1, R.string.item_on}}, mCameraStatus.getDirect_cloud(), 1, null));
		
		
		
		
		if (mIsDirectMode)
		mAllSettings.add(new SettingItem("", R.string.modify_camera_ssid, mCameraStatus.getmWifiInfo().getWifi_ssid(), 2, null));

		SettingItem item = new SettingItem("", R.string.version, mCameraStatus.getVersion(), 2,onCheckVersion);
		mAllSettings.add(item);
		
		mAllSettings.add(new SettingItem("", R.string.res_def_set, null, 3, null));
	
	}
	/**
	 * Layout read from mAllCurrentSettings with no separator rows; each option row saves through
	 * onSaveOtherItem except the timelapse row, which uses onSelectTlIntervalLs.
	 */
	private void initListItem9960(){
		mAllSettings = new ArrayList<SettingItem>();

		mAllSettings.add(new SettingItem("", R.string.video_setup, new int[][] {null}, 0, 0, null));
		mAllSettings.add(new SettingItem("video_resolution", R.string.video_res, new int[][] { {2, R.string.item_720P}, {1, R.string.item_960P} , {0, R.string.item_1080P}}
		, mAllCurrentSettings.getVideo_resolution(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("video_frame_rate", R.string.video_framerate, new int[][] { {1, R.string.item_25}, {0, R.string.item_30}, {4, R.string.item_50}, {2, R.string.item_60}
		, {5, R.string.item_100}, {6, R.string.item_120}}, mAllCurrentSettings.getVideo_frame_rate(), 1,onSaveOtherItem));
		// Narrows the frame-rate row just added, taken as the last list element, to the choices
		// for the current resolution.
		initVideoFram(mAllCurrentSettings.getVideo_resolution(), mAllSettings.get(mAllSettings.size() - 1));
		
		mAllSettings.add(new SettingItem("photo_size", R.string.photo_res, new int[][] { {2, R.string.item_5MP}, {1, R.string.item_8MP}, { 0, R.string.item_12MP}}, mAllCurrentSettings.getPhoto_size(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("timelapse_interval", R.string.shoot_internal,new int[][] {  { 3, R.string.item_05s}, { 1, R.string.item_1s}, { 2, R.string.item_2s}, {0, R.string.item_3s}, {4, R.string.item_5s}, {5, R.string.item_10s}
		, {6, R.string.item_30s}, {7, R.string.item_1min}}
		, mAllCurrentSettings.getTimelapse_interval(), 1,onSelectTlIntervalLs));
		
		mAllSettings.add(new SettingItem("", R.string.gen_setup, new int[][] {null}, 0, 0, null));
		mAllSettings.add(new SettingItem("mic_sensitivity", R.string.mic_sens, new int[][] { {3, R.string.item_off} , { 2, R.string.item_low} , {1, R.string.item_med} , {0, R.string.item_high}}
		, mAllCurrentSettings.getMic_sensitivity(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("screen_saver", R.string.screen_saver, new int[][] { { 2, R.string.item_5s} , { 3, R.string.item_10s} , {0, R.string.item_20s} , { 4, R.string.item_1min} , { 5, R.string.item_5min}
		, { 1, R.string.item_never}}, mAllCurrentSettings.getScreen_saver(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("led", R.string.led, new int[][] { {0, R.string.item_off} , {1, R.string.item_on}}
		, mAllCurrentSettings.getLed(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("speaker_volume", R.string.speaker_vol1, new int[][] {{3, R.string.item_off} , {2, R.string.item_low} , {0, R.string.item_med} , {1, R.string.item_high}}
		, mAllCurrentSettings.getSpeaker_volume(), 1,onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.format_card, "", 2,2,onClickFormatCard));
		SettingItem item = new SettingItem("", R.string.version, mDevinfo.getVersion(), 2,onCheckVersion);
		mAllSettings.add(item);
	
	}
	/**
	 * Same pattern as initListItem9930, but with a two-entry resolution list, different
	 * field-of-view entries, and a time-stamp row; it has no video bitrate, photo resolution,
	 * white balance, or direct stream and cloud rows.
	 */
	private void initListItem9961(){
		mAllSettings = new ArrayList<SettingItem>();
		mAllSettings.add(new SettingItem("", R.string.streaming_setup, new int[][] {null}, 0, 0, null));
		mAllSettings.add(new SettingItem("sres", R.string.stream_res, new int[][] { {0, R.string.item_240P} , {3, R.string.item_480P} , {4, R.string.item_720P}}, mCameraStatus.getStream_resolution(), 1, null));
		mAllSettings.add(new SettingItem("sbr", R.string.stream_bitrate, new int[][]  { {1, R.string.item_03M} , {0, R.string.item_04M} , {3, R.string.item_06M} , {4, R.string.item_08M} , {5, R.string.item_1M} , {6, R.string.item_2M} , {7, R.string.item_3M} , { 8, R.string.item_5M} }, mCameraStatus.getStream_bitrate(), 1, null));
		mAllSettings.add(new SettingItem("StreamPlayType", R.string.stream_playtype, new int[][] { {0, R.string.smooth} , {1, R.string.real_time}}, getStreamPlayType(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.video_setup, new int[][] {null}, 0, 0, null));
		mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][] { {2, R.string.item_480P} , {1, R.string.item_720P}}, mCameraStatus.getVideo_res(), 1, null));
		mAllSettings.add(new SettingItem("vflk", R.string.anti_flicker, new int[][] { {0, R.string.item_auto} , {1, R.string.item_50HZ} , {2, R.string.item_60HZ}}, mCameraStatus.getFlicker(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.photo_setup, new int[][] {null}, 0, 0, null));
		mAllSettings.add(new SettingItem("ae", R.string.mater, new int[][] { {0, R.string.item_center}, {1, R.string.item_average} , {2, R.string.item_spot}}, mCameraStatus.getMeter_mode(), 1, null));
		mAllSettings.add(new SettingItem("cntrst", R.string.contrast, new int[][] { {0, R.string.item_soft}, {1, R.string.item_standard} , {2, R.string.item_hard}}, mCameraStatus.getContrast(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.gen_setup, new int[][] {null}, 0, 0, null));
		mAllSettings.add(new SettingItem("mic", R.string.mic_sens, new int[][] {  {0, R.string.item_off} , {1, R.string.item_low} , {2, R.string.item_med} , {3, R.string.item_high}}, mCameraStatus.getMic_sensitivity(), 1, null));
		mAllSettings.add(new SettingItem("vfov", R.string.fov, new int[][] {  { 3, R.string.item_105}, {4, R.string.item_65} }, mCameraStatus.getVideo_fov(), 1, null));
		mAllSettings.add(new SettingItem("off", R.string.camera_off, new int[][] { {0, R.string.item_never} , {1, R.string.item_3min} , {2, R.string.item_5min} , {3, R.string.item_10min} , { 4, R.string.item_20min}}, mCameraStatus.getAuto_shutdown_threshold(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.data_time, mCameraStatus.getTime(), 2, null));
		mAllSettings.add(new SettingItem("vrotate", R.string.rota_lens, new int[][] { {0, R.string.item_0}, {1, R.string.item_180} }, mCameraStatus.getVideo_rotation(), 1, null));
		mAllSettings.add(new SettingItem("led", R.string.led, new int[][] { {0, R.string.item_off}, {1, R.string.item_on}}, mCameraStatus.getLed_indicator(), 1, null));
		mAllSettings.add(new SettingItem("beep", R.string.beep, new int[][] { {0, R.string.item_off}, {1, R.string.item_on}}, mCameraStatus.getBeep_indicator(), 1, null));
		mAllSettings.add(new SettingItem("stamp", R.string.time_stamp, new int[][] { {0, R.string.item_off}, {1, R.string.item_on}}, mCameraStatus.getTime_stamp(), 1, null));
		
		
		
		if (mIsDirectMode)
			mAllSettings.add(new SettingItem("", R.string.modify_camera_ssid, mCameraStatus.getmWifiInfo().getWifi_ssid(), 2, null));

		SettingItem item = new SettingItem("", R.string.version, mCameraStatus.getVersion(), 2,onCheckVersion);
		mAllSettings.add(item);
		
		mAllSettings.add(new SettingItem("", R.string.res_def_set, null, 3, null));
	
	}
	
	

	/**
	 * Layout from mCameraStatus: choosing a resolution rebuilds the frame-rate choices through
	 * changeVideoFramItem, the cardv rows appear only in direct mode, and the last row restores
	 * defaults through restoreDefault.
	 */
	private void initListItem9963(){
		mAllSettings = new ArrayList<SettingItem>();
		mAllSettings.add(new SettingItem("", R.string.streaming_setup, new int[][] {null}, 0, 0, null));
		mAllSettings.add(new SettingItem("sres", R.string.stream_res, new int[][] { {0, R.string.item_240P} , {3, R.string.item_480P} , {4, R.string.item_720P}}, mCameraStatus.getStream_resolution(), 1, null));
		mAllSettings.add(new SettingItem("sbr", R.string.stream_bitrate, new int[][]  { {1, R.string.item_03M} , {0, R.string.item_04M} , {3, R.string.item_06M} , {4, R.string.item_08M} , {5, R.string.item_1M} , {6, R.string.item_2M} , {7, R.string.item_3M} , { 8, R.string.item_5M} }, mCameraStatus.getStream_bitrate(), 1, null));
		mAllSettings.add(new SettingItem("StreamPlayType", R.string.stream_playtype, new int[][] { {0, R.string.smooth} , {1, R.string.real_time}}, getStreamPlayType(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.video_setup, new int[][] {null}, 0, 0, null));
		mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][] { { 3, R.string.item_480P} , { 2, R.string.item_720P} , {1, R.string.item_960P}, {0, R.string.item_1080P}}, mCameraStatus.getVideo_res(), 1, changeVideoFramItem));
		mAllSettings.add(new SettingItem("vbr", R.string.video_bitrate, new int[][] { { 2, R.string.item_low} , {1, R.string.item_med} , {0, R.string.item_high}}, mCameraStatus.getVideoBitrate(), 1, null));
		mAllSettings.add(new SettingItem("vfr", R.string.video_framerate, new int[][] {  {2, R.string.item_25}, {0, R.string.item_30}, {3, R.string.item_50}, {1, R.string.item_60}}, mCameraStatus.getVideo_framerate(), 1, null));
		// Narrows the vfr choices to the current resolution right after the row is added.
		initVideoFram(mCameraStatus.getVideo_res(), mAllSettings.get(mAllSettings.size() - 1));		
		if(mIsDirectMode){
			mAllSettings.add(new SettingItem("cardv", R.string.cycle_shoot, new int[][] { {0, R.string.off}, {1, R.string.on}}, mCameraStatus.getCardv_enable(), 1, null));
			mAllSettings.add(new SettingItem("cardv_interval", R.string.cardv_interval, new int[][] {  {1, R.string.item_1min}, {2, R.string.item_3min}, {0, R.string.item_5min}, {3, R.string.item_10min}, { 4, R.string.item_15min}}, mCameraStatus.getCardv_interval(), 1, null));
		}
		mAllSettings.add(new SettingItem("vflk", R.string.anti_flicker, new int[][] { {0, R.string.item_auto} , {1, R.string.item_50HZ} , {2, R.string.item_60HZ}}, mCameraStatus.getFlicker(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.photo_setup, new int[][] {null}, 0, 0, null));
		mAllSettings.add(new SettingItem("pres", R.string.photo_res, new int[][] { {2, R.string.item_3MP}, {1, R.string.item_5MP}, { 0, R.string.item_12MP}}, mCameraStatus.getPhoto_res(), 1, null));
		mAllSettings.add(new SettingItem("ae", R.string.mater, new int[][] { {0, R.string.item_center}, {1, R.string.item_average} , {2, R.string.item_spot}}, mCameraStatus.getMeter_mode(), 1, null));
		mAllSettings.add(new SettingItem("cntrst", R.string.contrast, new int[][] { {0, R.string.item_soft}, {1, R.string.item_standard} , {2, R.string.item_hard}}, mCameraStatus.getContrast(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.gen_setup, new int[][] {null}, 0, 0, null));
		mAllSettings.add(new SettingItem("mic", R.string.mic_sens, new int[][] {  {3, R.string.item_off} , { 2, R.string.item_low} , {0, R.string.item_med} , {1, R.string.item_high}}, mCameraStatus.getMic_sensitivity(), 1, null));
		mAllSettings.add(new SettingItem("vfov", R.string.fov, new int[][] {  { 1, R.string.item_90}, {0, R.string.item_135} }, mCameraStatus.getVideo_fov(), 1, null));
		mAllSettings.add(new SettingItem("off", R.string.camera_off, new int[][] { {0, R.string.item_never} , {1, R.string.item_2min} , {2, R.string.item_5min} , {3, R.string.item_10min} , { 4, R.string.item_20min} , { 5, R.string.item_30min}}, mCameraStatus.getAuto_shutdown_threshold(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.data_time, mCameraStatus.getTime(), 2, null));
		mAllSettings.add(new SettingItem("led", R.string.led, new int[][] { {0, R.string.item_off}, {1, R.string.item_on}}, mCameraStatus.getLed_indicator(), 1, null));
		mAllSettings.add(new SettingItem("speaker", R.string.speaker_vol, new int[][] {{3, R.string.item_off} , {2, R.string.item_low} , {0, R.string.item_med} , {1, R.string.item_high}}, mCameraStatus.getSpeaker(), 1, null));
		mAllSettings.add(new SettingItem("stamp", R.string.time_stamp, new int[][] { {0, R.string.item_off}, {1, R.string.item_on}}, mCameraStatus.getTime_stamp(), 1, null));
		if (mIsDirectMode)
			mAllSettings.add(new SettingItem("", R.string.modify_camera_ssid, mCameraStatus.getmWifiInfo().getWifi_ssid(), 2, null));

		SettingItem item = new SettingItem("", R.string.version, mCameraStatus.getVersion(), 2,onCheckVersion);
		mAllSettings.add(item);
		
		mAllSettings.add(new SettingItem("", R.string.res_def_set, null, 3, restoreDefault));
	
	}
	
	/**
	 * Message-only dialog with an OK button; onSetApSSID uses it for failures.
	 */
	private void alertMessage(int strID){
		new AlertDialog.Builder(mContext) 
		.setMessage(strID) 
		.setNegativeButton(R.string.ok,null)
		.show();
	}



	

	/**
	 * Collects every row whose cur_position differs from pre_position. StreamPlayType, video_mode_
	 * and photo_mode_ go to SharedPreferences, auto_download is skipped because its own callback
	 * already stored it, and every other changed row contributes its jsonName and the value of its
	 * chosen entry. Example: if only fov moved to position 2, add_names is ["fov"] and
	 * add_setup_data holds seletion[2].value. onSetCamSettingsCommonDeal hides the loading UI
	 * shown first.
	 */
	private void processSettingData(){
		if(mOnChangeSettingListener != null){
			mOnChangeSettingListener.showLoadingUi();
		}

		ArrayList<String> add_names = new ArrayList<String>();
		ArrayList<String> add_setup_data = new ArrayList<String>();
		for(int i = 0; i < mAllSettings.size(); i++){
			if(mAllSettings.get(i).pre_position != mAllSettings.get(i).cur_position){
				if(mAllSettings.get(i).jsonName.equals("StreamPlayType")){
					setStreamPlayType(mAllSettings.get(i).cur_position);
				}else if (mAllSettings.get(i).jsonName.equals("video_mode_")) {
					setVidwoDown(mAllSettings.get(i).cur_position);
				}else if (mAllSettings.get(i).jsonName.equals("photo_mode_")) {
					setPhotoDown(mAllSettings.get(i).cur_position);
				}else if(!mAllSettings.get(i).jsonName.equals("auto_download"))
				{
					add_names.add(mAllSettings.get(i).jsonName);
					add_setup_data.add(mAllSettings.get(i).seletion[mAllSettings.get(i).cur_position].value);
				}
				// Recorded whatever branch ran above; a non-numeric value throws
				// NumberFormatException here.
				if (mAllSettings.get(i).jsonName.equals("video_resolution")) {
					jsonVal = Integer.parseInt(mAllSettings.get(i).seletion[mAllSettings.get(i).cur_position].value);
				}
			}
		}
		
		_saveCamSettings(add_names, add_setup_data);

	}

	/**
	 * errCode 1 means success. Any other code hides the loading UI, tells the host via
	 * onDataChange and shows a failure dialog, leaving pre_position untouched so the same rows
	 * count as changed on the next save. On success each row's pre_position takes its
	 * cur_position, the list redraws, and onSaveData fires.
	 */
	private void onSetCamSettingsCommonDeal(int errCode){
		if(errCode != 1){
			if(mOnChangeSettingListener != null){
				mOnChangeSettingListener.hideLoadingUi();
				mOnChangeSettingListener.onDataChange();
			}
			AlertDialogHelper.showWelvirixFailDialog(mContext, R.string.save_fail);
		}else{
			if(mOnChangeSettingListener != null){
				mOnChangeSettingListener.hideLoadingUi();
			}
			mAllSettings.toString();
			for(SettingItem item:mAllSettings){
				try {
					// Checks every row, changed or not, so any list containing one of these four
					// rows sets the CAM_SETTING_RESULT_CAMERASTATUS result; resolution, photo size
					// and timelapse interval values are also copied into mCameraStatus.
					if(item.jsonName.equals("video_resolution")){
						mCameraStatus.setVideo_res(Integer.parseInt(item.seletion[item.cur_position].value));
						mContext.setResult(Activity.RESULT_OK, new Intent().putExtra("CAM_SETTING_RESULT_CAMERASTATUS", true));
					}else if(item.jsonName.equals("photo_size")){
						mCameraStatus.setPhoto_res(Integer.parseInt(item.seletion[item.cur_position].value));
						mContext.setResult(Activity.RESULT_OK, new Intent().putExtra("CAM_SETTING_RESULT_CAMERASTATUS", true));
					}else if(item.jsonName.equals("timelapse_interval")){
						mCameraStatus.setContinue_shooting(Integer.parseInt(item.seletion[item.cur_position].value));
						mContext.setResult(Activity.RESULT_OK, new Intent().putExtra("CAM_SETTING_RESULT_CAMERASTATUS", true));
					}else if(item.jsonName.equals("timelapse_mode")){
						mContext.setResult(Activity.RESULT_OK, new Intent().putExtra("CAM_SETTING_RESULT_CAMERASTATUS", true));
					}
				} catch (Exception e) {
					Toast.makeText(mContext, "Integer Format Error", Toast.LENGTH_SHORT).show();
				}
				item.pre_position = item.cur_position;
			}
			notifyDataSetChanged();
			if (mOnChangeSettingListener != null) {
				mOnChangeSettingListener.onSaveData();
			}
		}
	}



	/**
	 * Converts every value to an Integer first; one non-numeric value stops the save before
	 * anything is sent, and nothing here hides the loading UI the caller showed. With nothing to
	 * send, the success path runs at once.
	 */
	private void _saveCamSettings(ArrayList<String> add_names, ArrayList<String> add_setup_data){
		Integer[] retData = new Integer[add_setup_data.size()];
		try {
			for(int i = 0; i < retData.length; i++){
				retData[i] = Integer.valueOf(add_setup_data.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// Sized from the values list; names and values are appended in pairs, so both have the
		// same length.
		String[] retName = new String[add_setup_data.size()];
		add_names.toArray(retName);
		
		if(add_names.size() == 0){
			onSetCamSettingsCommonDeal(1);
		}else{
			if(mIsDirectMode){
				
				// Sends one RemoteCam request per setting, wrapping both name and value in double
				// quotes inside the strings: fov and 2 become "fov" and "2" with the quotes
				// included. Replies arrive as SET_SETTING channel events.
				for (int i = 0; i < retName.length; i++) {
					mRemoteCam.setSetting("\""+retName[i]+"\"", "\""+retData[i]+"\"");
				}

			}else{
				// Cloud mode sends one batch; the reply is onSetCameraSetting1.
				mMWController.setCameraSetting1(retName, retData);
			}
		}
		// only the direct connection has a RemoteCam
		if(mIsDirectMode){
			// Direct mode then asks for device info even when nothing was sent; that event
			// requests settings or status again by model, and for the 9965 and 9972 models the
			// all-settings reply rebuilds the list.
			mRemoteCam.getDevInfo();
		}
	}

	/**
	 * Same conversion and empty-list handling as _saveCamSettings, but the direct path sends one
	 * batch through BossController, whose reply is onSetCameraSetting1, and no device-info refresh
	 * follows.
	 */
	private void _saveCamSettings1(ArrayList<String> add_names, ArrayList<String> add_setup_data){
		Integer[] retData = new Integer[add_setup_data.size()];
		try {
			for(int i = 0; i < retData.length; i++){
				retData[i] = Integer.valueOf(add_setup_data.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		String[] retName = new String[add_setup_data.size()];
		add_names.toArray(retName);
	
		if(add_names.size() == 0){
			onSetCamSettingsCommonDeal(1);
		}else{
			if(mIsDirectMode){
				mBoss.setCameraSetting1(retName, retData);
			}else{
				mMWController.setCameraSetting1(retName, retData);
			}
		}
	}

	
	/**
	 * Reads the user_info preferences in mode 0, which is MODE_PRIVATE; returns 0 when unset.
	 */
	private int getStreamPlayType(){
		shareInfo = mContext.getSharedPreferences("user_info", 0);
		return shareInfo.getInt("StreamPlayType", 0);
	}

	/**
	 * commit writes synchronously before returning.
	 */
	public void setStreamPlayType(int type){
		shareInfo = mContext.getSharedPreferences("user_info", 0);
		shareInfo.edit().putInt("StreamPlayType", type).commit();
	}
	
	/**
	 * Defaults to 1 when unset, as getPhotoDown does.
	 */
	private int getVideoDown(){
		shareInfo = mContext.getSharedPreferences("user_info", 0);
		return shareInfo.getInt("video_mode_", 1);
	}

	private void setVidwoDown(int type){
		shareInfo = mContext.getSharedPreferences("user_info", 0);
		shareInfo.edit().putInt("video_mode_", type).commit();
	}
	
	private int getPhotoDown(){
		shareInfo = mContext.getSharedPreferences("user_info", 0);
		return shareInfo.getInt("photo_mode_", 1);
	}

	private void setPhotoDown(int type){
		shareInfo = mContext.getSharedPreferences("user_info", 0);
		shareInfo.edit().putInt("photo_mode_", type).commit();
	}

    public boolean isDev_updating() {
        return dev_updating;
    }

    public void setDev_updating(boolean dev_updating) {
        this.dev_updating = dev_updating;
    }

	
	public boolean isVideo_hd_down() {
		return video_hd_down;
	}

	public void setVideo_hd_down(boolean video_hd_down) {
		this.video_hd_down = video_hd_down;
	}
	
	public boolean isPhoto_hd_down() {
		return photo_hd_down;
	}

	public void setPhoto_hd_down(boolean photo_hd_down) {
		this.photo_hd_down = photo_hd_down;
	}
	/**
	 * Parses a free-form size string, with m as the base unit, and reports the card as full below
	 * 100. Every non-digit is removed, so a decimal point vanishes: 1.5 GB becomes 15 times 1000,
	 * which is 15000. The checks run m, then k, then g, so 512 KB gives 0.512 and 50 MB gives 50
	 * (full). A string with none of these letters keeps 0 and counts as full. memory must be
	 * non-null, and a unit with no digits makes Float.valueOf throw.
	 */
	private boolean checkCardFull(String memory){

		String s = memory.toLowerCase(Locale.getDefault());
		Float size = 0f;
		if(s != null && s.length() > 0){
			if(s.contains("m")){
				size = Float.valueOf(s.replaceAll("\\D", "").trim());
			}else if(s.contains("k")){
				size = Float.valueOf(s.replaceAll("\\D", "").trim()) / 1000;
			}else if(s.contains("g")){
				size = Float.valueOf(s.replaceAll("\\D", "").trim()) * 1000;
			}
		}
		
		if(size < 100){
			return true;
		}
		return false;
	}
	/**
	 * Card-full dialog whose OK button only dismisses it.
	 */
	private void showMemCardFullWarning(){
		new AlertDialog.Builder(mContext)
			.setTitle(R.string.card_full)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.create()
			.show();
	}
	/**
	 * The offset is ignored: every load re-reads the whole status.
	 */
	@Override
	protected void absLoadData(int offset) {
		getStatus();
	}

	/**
	 * Direct mode starts the device-info chain handled in onChannelEvent; cloud mode asks
	 * MWController for the camera status.
	 */
	public void getStatus() {
		if (mIsDirectMode) {
			mRemoteCam.getDevInfo();
		}else {
			mMWController.getCameraStatus();
		}
	}

	/**
	 * Returns the current object; saves change it in place, while a later cloud status reply
	 * replaces the field.
	 */
	public CameraStatus getCamerasStatus() {
		return mCameraStatus;
	}
	
	/**
	 * Posting to the content view runs the handling on the UI thread, which the dialogs and list
	 * updates below need, whatever thread delivers the event; rval and obj are captured for the
	 * Runnable.
	 */
	@Override
	public void onChannelEvent(final int rval, final int type ,final Object obj,final String... array) {
		getContentView().post(new Runnable() {
			
			@Override
			public void run() {
				switch (type) {
				case IChannelListener.CMD_CHANNEL_EVENT_GET_ALL_SETTINGS: // all settings received
					// obj is cast according to the event type, so a different type would throw
					// ClassCastException.
					mAllCurrentSettings = (AllCurrentSettings)obj;
					onCommonGetCameraStatus(true,mAllCurrentSettings, null);
					break;
				case IChannelListener.CMD_CHANNEL_EVENT_GET_DEVINFO: // device info received
					// Follow-up by model: the two 9972 models and the 9965 model request all
					// settings, the 9965 model also calls getCameraStatusCloud (whose reply fills
					// mCameraStatus), and the two remaining listed models request device status.
					// Other models get no follow-up, and a null model name throws here.
					mDevinfo = (DeviceInfo2)obj;
					if (mDevinfo.getModelName().equals("Compass") || mDevinfo.getModelName().equals("CompassB")) {
						mRemoteCam.getAllSettings();
					}else if (mDevinfo.getModelName().equals("Ghost S")) {
						mRemoteCam.getDeviceStatus();
					}else if (mDevinfo.getModelName().equals("X1")) {
						mRemoteCam.getAllSettings();
						mBoss.getCameraStatusCloud();
					}else if (mDevinfo.getModelName().equals("GHOST 4K")) {
						mRemoteCam.getDeviceStatus();
					}
					break;
				// Ends the format started by onClickFormatCard_4K.
				case IChannelListener.CMD_CHANNEL_EVENT_FORMAT_SD: // SD card formatted
					laodingLdg.dismiss();
					AlertDialogHelper.showWelvirixSuccessDialog(mContext, R.string.success);
					mContext.setResult(Activity.RESULT_OK, new Intent().putExtra("CAM_SETTING_RESULT_FORMAT", true));
					break;
				// rval 0 is success. For the model checked here with a resolution change pending,
				// the local frame rate is set to 2, the list is refreshed and jsonVal is cleared
				// before the normal success handling.
				case IChannelListener.CMD_CHANNEL_EVENT_SET_SETTING: // setting applied
					if(rval == 0){
          if (mDevinfo.getModelName().equals("Ghost S") && jsonVal != -1) {
            mAllCurrentSettings.setVideo_frame_rate(2);
            refreshAllData();
            jsonVal = -1;
          }
						
						onSetCamSettingsCommonDeal(1);
					}else{
						onSetCamSettingsCommonDeal(-1);
					}
					break;
				case IChannelListener.CMD_CHANNEL_EVENT_MENU_POP: // menu popped up
					if (mOnChangeSettingListener != null) {
						mOnChangeSettingListener.onMenuPop();
					}
					break;
				case IChannelListener.CMD_CHANNEL_EVENT_MENU_CLOSE: // menu closed
					if (mOnChangeSettingListener != null) {
						mOnChangeSettingListener.onMenuClose();
					}
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * Receiver shared by MWController in cloud mode and BossController in direct mode, so both
	 * paths report through these methods; callbacks with empty bodies take no action.
	 */
	private ReceiverAdapter	mwReciever = new ReceiverAdapter(){
		
		// Stores the status and rebuilds with the current settings, passing null Wi-Fi info; a
		// null status is ignored, and bSuccess is not consulted.
		@Override
		public void onGetCameraStatusCloud(boolean bSuccess, final CameraStatus camStatus,WifiInfoType wifiInfo) {
				
			if(camStatus != null){
				if (mAllCurrentSettings == null) {
					return;
				}
				
				mCameraStatus = camStatus;
				onCommonGetCameraStatus(true,mAllCurrentSettings, null);
			}
		}

		@Override
		public void onGetCameraStatus(boolean bSuccess,final CameraStatus camStatus,final WifiInfoType wifiInfo){
			
		}
		
		// Passes the error code straight through; 1 counts as success.
		@Override
		public void onSet_Cam_Settings(int errCode) {
			
			onSetCamSettingsCommonDeal(errCode);
		}

		// Maps the boolean result to 1 or -1 for the shared handler.
		@Override
		public void onSetCameraSetting1(boolean bSuccess) {
			if (bSuccess) {
				onSetCamSettingsCommonDeal(1);
			}else {
				onSetCamSettingsCommonDeal(-1);
			}
		}
		// errCode is not checked; the loading UI is hidden and initData reloads the list.
		@Override
		public void onRestoreCameraDefaultSetting(int errCode) {
			if(mOnChangeSettingListener != null){
				mOnChangeSettingListener.hideLoadingUi();
			}
			initData();
		}
		@Override
		public void onSetVideoAntiFlicker(int errCode,int flicker) {
			
		}

		@Override
		public void onSetPhotoRes(boolean bSuccess, int res) {
			
		}
		// Marks the cloud camera with status 5 whatever bSuccess holds, then waits for the user to
		// acknowledge before flagging the update and telling the host.
		@Override
		public void onStartFwDownload(int bSuccess) {
			mSettingCam.setStatus(5);
			new AlertDialog.Builder(mContext)
			.setTitle(R.string.cam_in_upgrade_process)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					setDev_updating(true);
					if (mOnChangeSettingListener != null) {
						mOnChangeSettingListener.onUpgrading();
					}
				}
			})
			.create()
			.show();
		}
		
		@Override
		public void onSetGenBeep(int errCode, int value) {
			
		}
		@Override
		public void onSetGenLEDIndicator(int errCode, int value) {
			
		}
		@Override
		public void onSetGenRotaingLens(int errCode, int value) {
			
		}
		@Override
		public void onSetGenCameraOff(int errCode, int value) {
			
		}
		
		// Shows the sync-success dialog without checking errCode, then writes the phone's current
		// local time into mCameraStatus as year-month-day, two spaces, then hour:minute, with no
		// zero padding, so minute 5 shows as 5.
		@Override
		public void onSetGenDate(int errCode) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(R.string.info);
			builder.setMessage(R.string.time_sync_sccuess);
			builder.setPositiveButton(R.string.ok, null);
			builder.create();
			builder.show();
			
			Calendar calendar = Calendar.getInstance();
     Date nowDate = new Date(calendar.getTimeInMillis());
     String showDate = "";

     // getYear counts from 1900 and getMonth from 0, hence the additions.
     showDate += (nowDate.getYear() + 1900) + "-";
     showDate += (nowDate.getMonth() + 1) + "-";
     showDate += (nowDate.getDate() + "  ");
     showDate += (nowDate.getHours() + ":");
     showDate += nowDate.getMinutes();
     
     mCameraStatus.setTime(showDate);
     
		}
		@Override
		public void onSetGenMicSen(int errCode, int value) {
			
		}
		@Override
		public void onSetPhotoSelftimer(int errCode, int value) {
			
		}
		@Override
		public void onSetPhotoContrast(int errCode, int value) {
			
		}
		@Override
		public void onSetPhotoWhiteBalance(int errCode, int value) {
			
		}
		@Override
		public void onSetPhotoAEMeter(int errCode, int value) {
			
		}
		@Override
		public void onSetPhotoConShooting(int errCode, int internal) {
			
		}
		@Override
		public void onSetVideoFOV(int errCode, int fov) {
			
		}
		@Override
		public void onSetVideFramerate(int errCode, int frate) {
			
		}
		@Override
		public void onSetVideoRes(boolean bSuccess, int res) {
			
		}
		@Override
		public void onStopFwDownload(int bSuccess) {
			
		}
		
		@Override
		public void onSetCameraRegisterInfo(boolean bSuccess) {
			
		}
		@Override
		public void onGetCameraCapacity(boolean bSuccess) {
			
		}
		@Override
		public void onSetPreviewMode(boolean bSuccess, int mode) {
			
		}
		@Override
		public void onSetConShootMode(boolean bSuccess, int mode) {
			
		}
		@Override
		public void onSetDZoom(boolean bSuccess, int value) {
			
		}
		@Override
		public void onGetCameraInfo(boolean bSuccess, DeviceInfo cameraInfo) {
			
			
		}
		@Override
		public void onStartRecordVideo(int bSuccess) {
			
		}
		@Override
		public void onStartCapture(boolean bSuccess) {
			
		}
		@Override
		public void onStartConShoot(boolean bSuccess) {
			
		}
		@Override
		public void onStopConShoot(boolean bSuccess) {
			
		}
		@Override
		public void onStopRecordVideo(boolean bSuccess) {
			
			
		}
		@Override
		public void onGetRecordStatus(boolean bSuccess, RecordStatus2 cStatus) {
			
			
		}
		@Override
		public void onRebootCamera(int bSuccess) {
			
			
		}
		
		@Override
		public void onEnableDLNA(boolean bSuccess, int enable) {
			
		}
		
		@Override
		public void onListFile(int errCode, final List<CamFile> files) {
			
			
		}
		@Override
		public void onGetLatestFileChangeTime(int errCode,final String time) {
			
			
		}
		@Override
		public void onDelMultiMediaFiles(int errCode) {
			
			
		}
		@Override
		public void onDelMediaFile(int errCode) {
			
			
		}
		
		@Override
		public void onDeleteFile(boolean success) {
			
		}
		
		@Override
		public void onGetLatestMedia(boolean bSuccess, int mediaType, LatestMedia value) {
			
			
		}
		@Override
		public void onGetStreamSetting(int errCode,StreamConfig settings) {
			
		}
		@Override
		public void onSetStreamRes(int errCode,int res) {
			
		}
		@Override
		public void onSetStreamEncodeConfig(boolean bSuccess) {
			
		}
		@Override
		public void onSetStreamGop(boolean bSuccess, int value) {
			
		}
		@Override
		public void onSetStreamMode(boolean bSuccess, int value) {
			
		}
		@Override
		public void onSetStreamBitRate(boolean bSuccess, int value) {
			
		}
		
		@Override
		public void onResetStream(boolean bSuccess) {
			
		}
		
		@Override
		public void onResetTsBuffer(int errCode) {
			
		}
		
		// On success the stored Wi-Fi info takes ssid_vaule and the phone disconnects from ssid,
		// the network read when the password reset was confirmed; on failure a save-failed message
		// appears.
		@Override
		public void onSetApSSID(boolean bSuccess){
			
			if(bSuccess)
			{
				if(mWifiInfo != null)
				mWifiInfo.setWifi_ssid(ssid_vaule);
				NetworkUtil.disconnectWifi(mContext, ssid);
				
				
			}else{
				alertMessage(R.string.save_fail);
				
			}
		}
		
		@Override
		public void onResponseError(int err_code) {
			
		}
		
		@Override
		public void onDealtResponse(boolean success) {
			
		}
		
	};
}
