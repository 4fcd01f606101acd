/*
 * Builds the account settings list for a list bar and handles taps on its rows. initListItemCommon
 * creates a fixed sequence of UserSettingItem rows (user name, phone number, credit, password,
 * spacer rows, and a login or switch-user row) and passes it to onFetchData. The list is rebuilt
 * after the cache-size thread finishes, after onGetUserInfo succeeds and after the cache is
 * cleared. Tapping a row runs its SettingCallBackListener field. The password flow first asks the
 * server whether a password exists, then sends MD5 hashes to create or modify one. Logout clears
 * the auto-login state, opens a login screen and broadcasts "action_logout".
 */
package com.welvirix.bar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.activity.BaseActivity;
import com.welvirix.activity.LoginActivity;
import com.welvirix.activity.LoginViaPhoneActivity;
import com.welvirix.adapter.UserSettingItemAdapter;
import com.welvirix.adapter.UserSettingItemAdapter.SettingCallBackListener;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.UserSettingItem;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ModuleInfo;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetDiskSpaceInfo;
import com.midenor.netdisk.model.UserInformation;
import com.midenor.util.FileUtil;
import com.mncloud.android.common.MD5;

import java.io.File;
import java.util.ArrayList;

public class UserSettingItemBar extends ListBar<UserSettingItem> {
	/**
	 * Stays null until onGetUserInfo succeeds; absLoadData checks for null to decide whether to
	 * build the list before user info has arrived.
	 */
	UserInformation mUserInfo = null;
	/**
	 * Written by the background thread in caculateCacheSize: "0KB" while it counts, then the
	 * formatted total if the total is above zero.
	 */
	private String cacheSize;
	/**
	 * Set only when the quota request in absLoadData returns code 1; until then
	 * getCloudStorageInfo returns null.
	 */
	private NetDiskSpaceInfo mDiskInfo;
	/**
	 * Becomes true once the user confirms clearing the cache, and is never reset here.
	 */
	private boolean hasClearData = false;  
	
	/**
	 * Callbacks for the hosting screen; in this class only hideLoadingUi is called, from
	 * onGetUserInfo.
	 */
	public static interface OnChangeUserSettingListener{
		public void onModifyCamName(String name);
		public void onModifyUserName();
		public void onSwitchToDirectMode();
		public void showLoadingUi();
		public void hideLoadingUi();
		public void onDataChange();
	}
	
	SettingCallBackListener openSavedWifiListActivity=new SettingCallBackListener() {
		
		@Override
		public void onSetSomething(UserSettingItem psSetting) {
			
		}
	};
	
	SettingCallBackListener openEditCamActivity=new SettingCallBackListener() {
		
		@Override
		public void onSetSomething(UserSettingItem psSetting) {
			
		}
	};
	
	SettingCallBackListener firewarmUpgradeLs=new SettingCallBackListener() {
		
		@Override
		public void onSetSomething(UserSettingItem psSetting) {
		}
	};
	
	SettingCallBackListener onHistoryMsg=new SettingCallBackListener() {
		
		@Override
		public void onSetSomething(UserSettingItem psSetting) {
		}
	};
	
	SettingCallBackListener onClickHelp=new SettingCallBackListener() {
		
		@Override
		public void onSetSomething(UserSettingItem psSetting) {
		}
	};
	
	SettingCallBackListener onClickLogout=new SettingCallBackListener() {
		
		@Override
		public void onSetSomething(UserSettingItem psSetting) {
			// The confirm button runs enterLogoutListener; the negative action is null.
			AlertDialogHelper.showConfirmDialog(mContext, null,
	                    mContext.getString(R.string.are_you_sure),
	                    mContext.getString(R.string.switch_user),
	                    enterLogoutListener, null, null);
		}
	};
	
	SettingCallBackListener onClickLogin=new SettingCallBackListener() {
		 
		@Override
		public void onSetSomething(UserSettingItem psSetting) {
			// The "intoMode" extra "Main" tells LoginActivity which mode it was opened from; the
			// screen slides in from the right.
			Intent it = new Intent(mContext, LoginActivity.class); 
			it.putExtra("intoMode", "Main");
			mContext.startActivity(it);
			mContext.overridePendingTransition(R.anim.trans_in_right,R.anim.stay);
		}
	};
	
	SettingCallBackListener checkUpdateLs=new SettingCallBackListener() {
		
		@Override
		public void onSetSomething(UserSettingItem psSetting) {
			// The update check runs only when ispkgchina is true; otherwise tapping this row has
			// no effect.
			if(WelvirixApp.ispkgchina())
			{
			    checkUpdate();
			}
		}
	};
	
	//清除系统缓存
	SettingCallBackListener clearCacheLs = new SettingCallBackListener() {
		
		@Override
		public void onSetSomething(UserSettingItem psSetting) {
			AlertDialogHelper.showConfirmDialog((BaseActivity)mContext,
					mContext.getString(R.string.confirm_clear_data),
					mContext.getString(R.string.confirm_clear_data),
					mContext.getString(R.string.yes),new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// After clearing, the list is rebuilt so its rows are created again
							// after the cache change.
							WelvirixApp.clearAppCache((BaseActivity)mContext);
							hasClearData = true;
							initListItemCommon(mUserInfo);
						}
					}
					,mContext.getString(R.string.cancel),new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface arg0, int arg1) {}
				    });
		}
	};
		
	SettingCallBackListener useCellularLs = new SettingCallBackListener() {
				
		@Override
			public void onSetSomething(UserSettingItem psSetting) {
			}
	};
	
	SettingCallBackListener rateUsLs = new SettingCallBackListener() {
		
		@Override
		public void onSetSomething(UserSettingItem psSetting) {
			ActivityUtil.openAppInMarket(mContext);
		}
	};
	SettingCallBackListener feedbackLs = new SettingCallBackListener() {
		
		@Override
		public void onSetSomething(UserSettingItem psSetting) {
			
		}
	};
	
	SettingCallBackListener userNameLs = new SettingCallBackListener() {
		@Override
		public void onSetSomething(UserSettingItem psSetting) {
			// The current name fills the input dialog and is kept as the key that
			// LoginUtil.modifyLoginUserName renames once the server accepts the new name.
			final String oldUserName = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername();
			
			AlertDialogHelper.showInputDialog(mContext, 
					R.string.modify_username, 
					R.string.modify_username, 
					oldUserName, 
					new OnChangeTextListener(){
						@Override
						public void onChangeText(final String newText) {
							mNetdisk.setUsername(newText, new NetDiskController.OnCommonResListener(){
								@Override
								public void onCommonRes(int code) {
									// Code 1 means success in every server callback in this class;
									// any other code is passed to showCloudError.
									if(code==1)
									{
										LoginUtil.modifyLoginUserName(oldUserName, newText);
										notifyDataSetChanged();
									}
									else
									{
										AlertDialogHelper.showCloudError(mContext,code);
									}
								}});
				
						}});
		}
	};

	 SettingCallBackListener modifyPwdLs = new SettingCallBackListener() {
		@Override
		public void onSetSomething(UserSettingItem psSetting) {
			// The server reply decides which dialog appears: create a password if none exists, or
			// change the existing one.
			mNetdisk.isPasswordEmpty(new NetDiskController.OnIsPasswordEmptyListener(){

				@Override
				public void onIsPasswordEmpty(int errCode, boolean isEmpty) {
					if (errCode == 1) {
						changePassword(isEmpty);
					} else {
						AlertDialogHelper.showCloudError(mContext, errCode);
					}
				}});
		}
	}; 
	DialogInterface.OnClickListener enterLogoutListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			System.out.println("Platform");
			// Turning off auto-login and saving the current user id must happen before
			// loadLoginSession and before the activity finishes, while the login info is still
			// readable.
			PreferenceUtil.putBoolean("autologin", false);
	        // Concatenating with "" turns the user id into the String that putString needs.
	        PreferenceUtil.putString("lastLoginId", ""+WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()); 
			LoginUtil.loadLoginSession(); 
	        mContext.finish();
			mContext.overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			// In a Chinese environment the phone login screen opens in auth-code mode; otherwise
			// the normal LoginActivity opens.
			if(!WelvirixApp.isInChinesEnvir())
			{
        		Intent i = new Intent(mContext,LoginActivity.class);
        		mContext.startActivity(i);
			}
			else
			{
				Intent i = new Intent(mContext,LoginViaPhoneActivity.class);
				i.putExtra("InitLoginViaAuthcode", true);
				mContext.startActivity(i);
			}
        	// Other components listening for "action_logout" can react once the login screen has
        	// been started.
        	mContext.sendBroadcast(new Intent("action_logout"));
		}
	};
	protected UserSettingItemAdapter mAdapter;
	Activity mContext;
	private ArrayList<UserSettingItem> mAllSettings;
	OnChangeUserSettingListener mOnChangeSettingListener;
	/**
	 * Taken from the app singleton when the field is initialised, so the app instance must exist
	 * before this bar is built.
	 */
	NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();
	
	/**
	 * mContext must be set before caculateCacheSize, because its thread reads the files and cache
	 * directories through mContext.
	 */
	public UserSettingItemBar(Activity context) {
		super(context, 0);
		mAdapter = new UserSettingItemAdapter(context);
		setListAdapter(mAdapter);
		mContext = context; 
		mAllSettings = new ArrayList<UserSettingItem>();
		   // for caculate cache size
		caculateCacheSize(); 
	}
	public void setOnChangeSettingListener(OnChangeUserSettingListener ls)
	{
		mOnChangeSettingListener = ls;
	}
	
	
	/**
	 * A new list is built on every call, so a rebuild replaces all the rows. Rows created with a
	 * null listener do not respond to taps.
	 */
	private void initListItemCommon(UserInformation info) {
		mAllSettings = new ArrayList<UserSettingItem>(); 
		
		mAllSettings.add(new UserSettingItem("",
				0, R.string.no_comment, "", 9,
				9, userNameLs));
		mAllSettings.add(new UserSettingItem("",
				0, R.string.no_comment, new int[][] {null},
				0,
				5, null));
		
		 mAllSettings.add(new UserSettingItem("",
				0, R.string.no_comment, new int[][] {null},
				0,
				8, null));
		
		 mAllSettings.add(new UserSettingItem("",
				0, R.string.no_comment, new int[][] {null},
				0,
				6, null));
		 
		
		mAllSettings.add(new UserSettingItem("",
				0, R.string.phone_number, "", 2,
				2, null));
		mAllSettings.add(new UserSettingItem("",
				0, R.string.no_comment, new int[][] {null},
				0,
				5, null));
		mAllSettings.add(new UserSettingItem("",
				0, R.string.credit, "", 2,
				2, null));
		mAllSettings.add(new UserSettingItem("",
				0, R.string.no_comment, new int[][] {null},
				0,
				5, null));
		
		mAllSettings.add(new UserSettingItem("",
				0, R.string.no_comment, new int[][] {null},
				0,
				8, null));
		
		mAllSettings.add(new UserSettingItem("",
				0, R.string.no_comment, new int[][] {null},
				0,
				6, null));
		
		mAllSettings.add(new UserSettingItem("",
				0, R.string.modi_pwd, "", 2,
				2, modifyPwdLs));
	 
		mAllSettings.add(new UserSettingItem("",
				0, R.string.no_comment, new int[][] {null},
				0,
				5, null));
		
		mAllSettings.add(new UserSettingItem("",
				0, R.string.no_comment, new int[][] {null},
				0,
				8, null));
		
		mAllSettings.add(new UserSettingItem("",
				0, R.string.no_comment, new int[][] {null},
				0,
				6, null));
		
		// Login state is read when the list is built, so the list must be rebuilt after login
		// state changes for the last row to switch between switch-user and login.
		if(WelvirixApp.getInstance().isLogin()){
			mAllSettings.add(new UserSettingItem("",
					0, R.string.switch_user, "", 3,
					1, onClickLogout));
		}else{
			mAllSettings.add(new UserSettingItem("",
					0, R.string.login, "", 7,
					1, onClickLogin));
		}
		
		//bottom blank
		mAllSettings.add(new UserSettingItem("",
				0, R.string.no_comment, new int[][] {null}, 0, 0, null));
		
		// Passes the whole list, from offset 0 to its size.
		onFetchData(1, mAllSettings, 0, mAllSettings.size(), null);
	 
	}

	
	/**
	 * Compares the installed version code with the newest one for this app module; if a newer one
	 * exists, a popup offers it, otherwise a success dialog reports that this is the latest
	 * version.
	 */
	private void checkUpdate() {
		final String versionCode =ActivityUtil.getVersionCode();
		if(UpdateCheckerNew.checkExistNewVersion(mContext, 
				WelvirixApp.getInstance().getAppModuleName(),
				versionCode)){
			UpdateCheckerNew.upgradeMsgPopup(mContext,
					WelvirixApp.getInstance().getAppModuleName(),
					WelvirixApp.getInstance().getAppModuleName(),
					versionCode,
					new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialoginterface, int i) {
					// The latest module info is fetched when the button is clicked, and its URL is
					// opened in whatever app handles ACTION_VIEW.
					ModuleInfo info = UpdateCheckerNew.getLatestFirmwareInfo(mContext,WelvirixApp.getInstance().getAppModuleName());
					Uri url = Uri.parse(info.getUrl());
					Intent it=new Intent(Intent.ACTION_VIEW, url);
					mContext.startActivity(it);
				}	 
			}); 
		}
		else
		{
			alertMessage(R.string.lastest_version_hint,true);
		}
	}
	
	/**
	 * bSuccessful chooses between the success dialog and the failure dialog for the same string
	 * resource.
	 */
	private void alertMessage(final int strID, boolean bSuccessful){
		if(bSuccessful){
			AlertDialogHelper.showWelvirixSuccessDialog(mContext,strID);
		}
		else{
			AlertDialogHelper.showWelvirixFailDialog(mContext,strID);
		}
	}
	
	@Override
	protected void absLoadData(int offset) {
		 if(mUserInfo==null)
		 {
			 initListItemCommon(new UserInformation());
		 }
		 mNetdisk.getUserFlowQuoteListener(new NetDiskController.OnGetUserFlowQuotaListener(){

			@Override
			public void onGetUserFlowQuota(int code,
					NetDiskSpaceInfo netdiskSpaceInfo) {
				if(code==1)
				{ 
					mDiskInfo = netdiskSpaceInfo;
				}
			}
		});
	}
	
	/**
	 * Public so the host can pass it to a user-info query. The loading UI is hidden whatever the
	 * outcome, but on failure the list stays as it was.
	 */
	public NetDiskController.OnQueryUserInfoListener onGetUserInfo = new NetDiskController.OnQueryUserInfoListener() {
		
		@Override
		public void onGetUserInfoMessageListener(final int errCode, final UserInformation info) {
			if(mOnChangeSettingListener !=null){
				mOnChangeSettingListener.hideLoadingUi();
			}
			if(errCode == 1){
				mUserInfo = info;
				initListItemCommon(mUserInfo);
			} 
		}
	}; 
	/**
	 * Set by changePassword before its dialog can start a change; OnModifyUserPwd uses it after a
	 * successful change.
	 */
	UserInfo loginuUserInfo; 
	private CloudController.OnUserModiPwdListener OnModifyUserPwd = new CloudController.OnUserModiPwdListener()
	{
		@Override
		public void onUserModiPwd(int errCode) {
			 if(errCode == 1){
				   alertMessage(R.string.modi_sucess,true);
				   // A successful change clears the first-login flag on the shared login info.
				   loginuUserInfo.setFirstLogin(false);
			 }
			 else{
				   alertMessage(R.string.pwd_error,false);
			 }
		}
       
	};
	
	private NetDiskController.OnCreatePwdForThirdServiceUserListener onCreatePwd = new NetDiskController.OnCreatePwdForThirdServiceUserListener()
	{
		@Override
		public void onCreatePwdForThirdServiceUser(int errCode) {
			if(errCode == 1){
				alertMessage(R.string.modi_sucess,true);
			}
			else{
				alertMessage(R.string.pwd_error,false);
			}
		}
       
	};
	
	private String getCloudStorageInfo() {
		if(mDiskInfo==null )
			return null;
		// For example, used and total quota become "used/total" using StringUtil2's size strings.
		return StringUtil2.getSizeStr(mDiskInfo.usedUploadSpace)+"/"+ StringUtil2.getSizeStr(mDiskInfo.totalUploadSpace);
	}
	
	private void caculateCacheSize() {
		// The Handler is bound to the thread that builds this bar, so the rebuild triggered by
		// message 111 runs there and not on the worker thread.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 111){
					initListItemCommon(mUserInfo);
				}
			}
		};

		new Thread() {  
			@Override
			public void run() {
				super.run();
				// Adds up the directory sizes; for example, a 2 MB files directory and a 1 MB
				// cache directory give a 3 MB total, formatted by FileUtil.
				long cacheSize = 0;
				UserSettingItemBar.this.cacheSize = "0KB";
				File fileFilesDir = mContext.getFilesDir();
				File fileCacheDir = mContext.getCacheDir();
				cacheSize += FileUtil.getDirSize(fileFilesDir);
				cacheSize += FileUtil.getDirSize(fileCacheDir);

				// The external cache directory is counted only when isMethodsCompat(8) returns
				// true.
				if (WelvirixApp.isMethodsCompat(8)) {
					File externalCacheDir = mContext.getExternalCacheDir();
					cacheSize += FileUtil.getDirSize(externalCacheDir);
				}
				if (cacheSize > 0)
					UserSettingItemBar.this.cacheSize = FileUtil.formatFileSize(cacheSize);
				handler.sendEmptyMessage(111);
			}
		}.start();
	}
	private void changePassword(boolean isEmpty)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext); 
		LayoutInflater factory = LayoutInflater.from(mContext);
		final View textEntryView =
				factory.inflate(R.layout.dialog_password, null);
	    
		 // Login info is captured here so that OnModifyUserPwd can update it later.
		 loginuUserInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();
		 
		 TextView title = (TextView)textEntryView.findViewById(R.id.tv_title);
		 // When no password exists, the title changes to create_pwd and the old-password row and
		 // its divider are hidden, because there is nothing to verify.
		 if(!isEmpty)
		 { 
			 title.setText(R.string.modi_pwd);
		 }
		 else
		 {
			 title.setText(R.string.create_pwd);
			 LinearLayout oldinfo = (LinearLayout)(textEntryView.findViewById(R.id.oldinfo));
			 LinearLayout oldinfo_divider = (LinearLayout)(textEntryView.findViewById(R.id.oldinfo_divider));
			 oldinfo.setVisibility(View.GONE);
			 oldinfo_divider.setVisibility(View.GONE);  
		 }
		 
	    builder.setView(textEntryView);
	    builder.setPositiveButton(R.string.enter, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        	 EditText oldpwd = (EditText)textEntryView.findViewById(R.id.edit_oldpwd);
	        	 EditText newpwd = (EditText)textEntryView.findViewById(R.id.edit_newpwd);
	        	 String oldPwdText = oldpwd.getText().toString();
	        	 String newPwdText = newpwd.getText().toString();      	 
	        	 // The new password must be 6 to 32 characters long, inclusive. For example, a
	        	 // 5-character entry shows password_len_hint and sends nothing. The old password
	        	 // is not length-checked.
	        	 if(newPwdText.length() >= 6 && newPwdText.length() <=32)
				 {
	        		 if(!isEmpty){
	        			 ToModifyPassword(oldPwdText,newPwdText);
	        		 }else{ 
	        			 CreatePassword(newPwdText); 
	        		 }
				 } 
				 else
				 { 
					 alertMessage(R.string.password_len_hint,false);
				 }         
	        }
	    });
	    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
	    	public void onClick(DialogInterface dialog, int whichButton) { 
	        }  
	    }); 
	    builder.create().show();    
	}
	
	private void ToModifyPassword(final String old_pwd,final String new_pwd) {
		// Both passwords are hashed with MD5.Encode16 before they are sent; the result goes to
		// OnModifyUserPwd.
		WelvirixApp.getInstance().getCloudController().ModifyUserPwd(MD5.Encode16(old_pwd), MD5.Encode16(new_pwd),  OnModifyUserPwd);
	}
	private void CreatePassword(final String new_pwd) { 
		// Only the hashed new password is sent, since there is no old one; the result goes to
		// onCreatePwd.
		mNetdisk.createPwdForThirdServiceUser(MD5.Encode16(new_pwd),   onCreatePwd);
	} 
}
