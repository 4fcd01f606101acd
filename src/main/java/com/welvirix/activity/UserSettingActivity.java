package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalveren.lib.R;
import com.welvirix.adapter.EditCamListAdapter;
import com.welvirix.bar.UserSettingItemBar;
import com.welvirix.bar.UserSettingListBar;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.midenor.boss.model.DeviceInfo;

import java.util.List;

/**
 * The user settings screen: the user's rows (UserSettingItemBar), the account details
 * (UserSettingListBar) and the cameras this phone has connected to.
 */
public class UserSettingActivity extends BaseActivity implements UserSettingItemBar.OnChangeUserSettingListener,
		UserSettingListBar.OnChangeUserSettingListener {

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

		List<DeviceInfo> cams = UpdateCheckerNew.getConnectedCamFromPref();
		EditCamListAdapter camAdapter = new EditCamListAdapter(this);
		camAdapter.setListData(cams);
		camAdapter.setOnFuncClickListener(new EditCamListAdapter.OnFuncClickListener() {
			@Override
			public void onClickDeleteItem(View v, DeviceInfo data) {
				startActivity(new Intent(UserSettingActivity.this, CamSettingActivity.class));
			}
		});
		((ListView) findViewById(R.id.lv_connected_cams)).setAdapter(camAdapter);
		findViewById(R.id.ll_connected_cams).setVisibility(cams.isEmpty() ? View.GONE : View.VISIBLE);

		mItemBar.initData();
		mListBar.initData();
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
