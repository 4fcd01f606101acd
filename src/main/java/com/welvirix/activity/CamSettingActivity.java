/*
 * Builds one CamSettingNewListBar and shows it once. The bar comes either straight from the
 * intent's camera item, or after two asynchronous answers: the channel listener's device-info
 * event, then BossController's registration lookup. mBar also marks that the bar is already up, so
 * later channel events are ignored. The bar reports back through OnChangeSettingListener, which
 * drives the loading dialog and the title's right button, and through OnNoResponseListener, which
 * ends in a failure dialog. onDestroy detaches the channel listener and the bar's camera
 * listeners.
 */
package com.welvirix.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.CamSettingNewListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.broadcastreceiver.RemoteCamReceiver;
import com.welvirix.define.Intents;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.boss.model.SelfRegInfo;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.middleware.ctrl.ReceiverAdapter;

/**
 * Settings of one camera in CamSettingNewListBar. With a CloudCamListItem extra
 * (Intents.EXTRA_CLOUD_CAM_OBJECT) the cloud camera is set through the server; without one, the
 * camera the phone is connected to is asked for its device info and registration and set
 * directly. The title's right button saves the changed rows. The bar's result
 * (CAM_SETTING_RESULT_FORMAT, CAM_SETTING_RESULT_CAMERASTATUS) goes back to the caller.
 */
public class CamSettingActivity extends BaseActivity implements CamSettingNewListBar.OnChangeSettingListener,
		BossListener.OnNoResponseListener, IChannelListener {

	private CamSettingNewListBar mBar;
	private TitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cam_setting);
		mTitleBar = new TitleBar(this);
		mTitleBar.setTitle(R.string.cam_camera_setting, false);
		mTitleBar.attachTitleBar((ViewGroup) findViewById(R.id.ll_cam_setting));
		// Button 0 is the back button and button 2 the right button. Saving is skipped while no
		// bar is shown yet, for example during the device-info wait.
		mTitleBar.setTitleBarRunner(new TitleBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, int button) {
				if (button == 0) {
					finish();
				} else if (button == 2 && mBar != null) {
					mBar.saveSetting();
				}
			}
		});
		CloudCamListItem cam = (CloudCamListItem) getIntent().getSerializableExtra(Intents.EXTRA_CLOUD_CAM_OBJECT);
		if (cam != null) {
			showBar(new CamSettingNewListBar(this, cam));
		} else {
			showLoadingDialog(R.string.loading);
			// The listener is registered before the request is sent. The loading dialog stays up
			// until the registration lookup succeeds or some failure path runs.
			RemoteCamReceiver.getInstance().setChannelListenerr(this);
			WelvirixApp.getInstance().getRemoteCam().getDevInfo();
		}
	}

	/**
	 * Direct mode: the connected camera's device info, then its registration, open its settings.
	 */
	@Override
	public void onChannelEvent(int rval, int type, Object obj, String... array) {
		// Once a bar is shown, later channel events, including a late timeout, no longer change
		// this screen.
		if (mBar != null) {
			return;
		}
		if (type == IChannelListener.CMD_CHANNEL_EVENT_GET_DEVINFO) {
			// Removed at the first device-info event, so this activity stops taking part in
			// further channel events.
			RemoteCamReceiver.getInstance().removeChannelListener(this);
			final CamSettingNewListBar bar = new CamSettingNewListBar(this, (DeviceInfo2) obj);
			bar.setOnNoResponseListener(this);
			// The bar is built now but shown only after the registration lookup succeeds. On
			// failure it is dropped, and the same path as a timeout runs.
			new BossController(new ReceiverAdapter()).getSelfRegInfo(new BossListener.OnGetSelfRegInfoListener() {
				@Override
				public void onGetSelfRegInfo(boolean success, SelfRegInfo info) {
					if (!success) {
						onNoResponse();
						return;
					}
					hideLoadingDialog();
					bar.setSelfRegInfo(info);
					showBar(bar);
				}
			});
		} else if (type == IChannelListener.CMD_CHANNEL_ERROR_TIMEOUT) {
			onNoResponse();
		}
	}

	/**
	 * Sets mBar, which from here on marks the settings as shown. The change listener is attached
	 * before initData, so any callbacks made while the bar loads already reach this activity.
	 */
	private void showBar(CamSettingNewListBar bar) {
		mBar = bar;
		mBar.setOnChangeSettingListener(this);
		((ViewGroup) findViewById(R.id.fl_cam_setting)).addView(mBar.getContentView());
		mBar.initData();
	}

	@Override
	protected void onDestroy() {
		// Called in both modes; in cloud mode the listener was never added.
		RemoteCamReceiver.getInstance().removeChannelListener(this);
		if (mBar != null) {
			mBar.removeCamLs();
		}
		super.onDestroy();
	}

	@Override
	public void onNoResponse() {
		hideLoadingDialog();
		AlertDialogHelper.showWelvirixFailDialog(this, R.string.fail);
	}

	@Override
	public void showLoadingUi() {
		showLoadingDialog(R.string.loading);
	}

	@Override
	public void hideLoadingUi() {
		hideLoadingDialog();
	}

	@Override
	public void onSaveData() {
		// After a save the right button's text is set with -1. onDataChange below puts the save
		// label back once a row changes.
		mTitleBar.setRightText(-1);
	}

	@Override
	public void onDataChange() {
		mTitleBar.setRightText(R.string.save);
	}

	@Override
	public void onUpgrading() {
		finish();
	}

	@Override
	public void onModifyCamName(String camName) {
	}

	@Override
	public void onMenuPop() {
	}

	/** Settings may have been changed on the camera's own menu. */
	@Override
	public void onMenuClose() {
		mBar.refreshAllData();
	}

	@Override
	public void onSwitchToDirectMode() {
		finish();
	}
}
