/*
 * Assembles the user settings screen from an inflated layout. The screen adds a title bar, then
 * places the content views of a UserSettingItemBar and a UserSettingListBar into their frames,
 * with this activity listening to both. It fills the connected-camera list from preferences and
 * links "my favourites" to MyFavActivity. It then calls initData on both bars and requests the
 * account's cloud cameras, which arrive asynchronously. The bars' loading callbacks drive the
 * activity's loading dialog; the change callbacks have empty bodies here.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalveren.lib.R;
import com.welvirix.adapter.EditCamListAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.UserSettingItemBar;
import com.welvirix.bar.UserSettingListBar;
import com.welvirix.define.Intents;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The user settings screen: the user's rows (UserSettingItemBar), the account details
 * (UserSettingListBar), the account's cloud cameras and the cameras this phone has connected to.
 */
public class UserSettingActivity extends BaseActivity implements UserSettingItemBar.OnChangeUserSettingListener,
		UserSettingListBar.OnChangeUserSettingListener {

	/**
	 * Both bars are kept in fields only so onCreate can call initData on them after wiring their
	 * listeners and attaching their views.
	 */
	private UserSettingItemBar mItemBar;
	private UserSettingListBar mListBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting);
		addTitleBar(R.string.user_setting, (ViewGroup) findViewById(R.id.ll_user_setting));

		mItemBar = new UserSettingItemBar(this);
		mItemBar.setOnChangeSettingListener(this);
		((ViewGroup) findViewById(R.id.fl_user_items)).addView(mItemBar.getContentView());
		mListBar = new UserSettingListBar(this);
		mListBar.setOnChangeSettingListener(this);
		((ViewGroup) findViewById(R.id.fl_user_info)).addView(mListBar.getContentView());

		findViewById(R.id.tv_my_favourites).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserSettingActivity.this, MyFavActivity.class));
			}
		});

		// Cameras this phone has connected to, read from preferences. The whole section is hidden
		// when the list is empty, which needs the list to be non-null.
		List<DeviceInfo> cams = UpdateCheckerNew.getConnectedCamFromPref();
		EditCamListAdapter camAdapter = new EditCamListAdapter(this);
		camAdapter.setListData(cams);
		camAdapter.setOnFuncClickListener(new EditCamListAdapter.OnFuncClickListener() {
			@Override
			public void onClickDeleteItem(View v, DeviceInfo data) {
				// A delete tap on a connected camera opens CamSettingActivity with no extras; the
				// tapped DeviceInfo is not passed on.
				startActivity(new Intent(UserSettingActivity.this, CamSettingActivity.class));
			}
		});
		((ListView) findViewById(R.id.lv_connected_cams)).setAdapter(camAdapter);
		findViewById(R.id.ll_connected_cams).setVisibility(cams.isEmpty() ? View.GONE : View.VISIBLE);

		// initData runs only after both listeners are set and the views are attached, so loading
		// callbacks such as showLoadingUi reach this screen.
		mItemBar.initData();
		mListBar.initData();
		loadCloudCams();
	}

	/** The account's cloud cameras; a tap opens the camera's cloud settings. */
	private void loadCloudCams() {
		WelvirixApp.getInstance().getCloudController().getCamList(new CloudController.OnGetCamListListener() {
			@Override
			public void onGetCamList(int code, final List<CloudCamListItem> list) {
				// Any code other than 1, or an empty list, returns early, so the cloud section is
				// only made visible on success with at least one camera.
				if (code != 1 || list.isEmpty()) {
					return;
				}
				// Names are added in the same order as list, so an adapter position indexes list
				// directly. For example, a tap on position 2 sends list.get(2).
				List<String> names = new ArrayList<String>();
				for (CloudCamListItem cam : list) {
					names.add(cam.getCamera_name());
				}
				ListView lv = (ListView) findViewById(R.id.lv_cloud_cams);
				lv.setAdapter(new ArrayAdapter<String>(UserSettingActivity.this, android.R.layout.simple_list_item_1, names));
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						startActivity(new Intent(UserSettingActivity.this, CamSettingActivity.class)
								.putExtra(Intents.EXTRA_CLOUD_CAM_OBJECT, list.get(position)));
					}
				});
				// The cloud section is shown only after its adapter and click listener are in
				// place.
				findViewById(R.id.ll_cloud_cams).setVisibility(View.VISIBLE);
			}
		});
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
	public void onModifyCamName(String name) {
	}

	@Override
	public void onModifyUserName() {
	}

	@Override
	public void onSwitchToDirectMode() {
	}

	@Override
	public void onDataChange() {
	}
}
