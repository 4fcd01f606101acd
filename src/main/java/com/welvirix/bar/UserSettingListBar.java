/*
 * Builds and shows a settings list for the signed-in user. absLoadData shows placeholder rows from
 * an empty UserInformation until user info has arrived. It then shows the listener's loading UI
 * and asks the net disk controller for user info. The reply in onGetUserInfo hides the loading UI.
 * On code 1 it stores the info and rebuilds the rows with the email and mobile number; any other
 * code shows a cloud error. The check-update row either offers an upgrade or says the app is
 * current, and the switch-user row asks for confirmation before logging out.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dalveren.lib.R;
import com.welvirix.activity.LoginActivity;
import com.welvirix.adapter.SettingItemAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.SettingItem;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.model.ModuleInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.UserInformation;

import java.util.ArrayList;

/**
 * @type UserSettingListBar
 * @description 用户设置+用户相关 （用户信息，切换用户，检查升级）
 */
public  class UserSettingListBar extends ListBar<SettingItem> {

	protected SettingItemAdapter mAdapter;
	/**
	 * Rows currently shown; each rebuild swaps in a new list instead of clearing this one.
	 */
	private ArrayList<SettingItem> mAllSettings;
	Activity mContext;
	/**
	 * Stays null until a reply with code 1; absLoadData uses that to decide whether to show
	 * placeholder rows first.
	 */
	UserInformation mUserInfo = null;
	/**
	 * Optional: every call on it is null-checked, so the bar still loads data when no listener is
	 * set.
	 */
	OnChangeUserSettingListener mOnChangeSettingListener;
	public static interface OnChangeUserSettingListener{
		public void showLoadingUi();
		public void onSwitchToDirectMode();
		public void onModifyCamName(String newName);
		public void hideLoadingUi();
		void onDataChange();
	}

	public void setOnChangeSettingListener(OnChangeUserSettingListener ls){
		mOnChangeSettingListener = ls;
	}

    public UserSettingListBar(Activity context) {
        super(context, 0);

        mAdapter = new SettingItemAdapter(context);
        // The adapter is attached in the constructor, before absLoadData can push any rows into
        // it.
        setListAdapter(mAdapter);
        mContext = context;
        mAllSettings = new ArrayList<SettingItem>();
    }

    // switch user setting item
    SettingItemAdapter.SettingCallBackListener onClickLogout = new SettingItemAdapter.SettingCallBackListener() {

        @Override
        public void onSetSomething(SettingItem item) {
          // Only asks for confirmation; the logout itself runs in enterLogoutListener, which is
          // passed as the dialog's click listener next to the switch_user label.
          AlertDialogHelper.showConfirmDialog(mContext,
                    null,
                    mContext.getString(R.string.are_you_sure),
                    mContext.getString(R.string.switch_user),
                    enterLogoutListener, null, null);
        }
    };
    SettingItemAdapter.SettingCallBackListener checkUpdateLs = new SettingItemAdapter.SettingCallBackListener() {

        @Override
        public void onSetSomething(SettingItem item) {
           checkUpdate();
        }
    };

    // user logout confirm dialog ok button
    DialogInterface.OnClickListener enterLogoutListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            System.out.println("Platform");
            // The autologin flag is cleared before loadLoginSession runs, so the reloaded session
            // already sees it as off.
            PreferenceUtil.putBoolean("autologin", false);
            LoginUtil.loadLoginSession();
            mContext.finish();
            // Called right after finish so that the stay and trans_out_right animations apply to
            // this activity closing.
            mContext.overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            // The action_logout broadcast goes out after LoginActivity is started, so any
            // registered receivers can react to the logout too.
            mContext.sendBroadcast(new Intent("action_logout"));
        }
    };

    public NetDiskController.OnQueryUserInfoListener onGetUserInfo = new NetDiskController.OnQueryUserInfoListener() {

        @Override
        public void onGetUserInfoMessageListener(int code, UserInformation userInfo) {


            // Runs before the code check, so the loading UI is hidden on failure as well as
            // success.
            if(mOnChangeSettingListener != null){
            	mOnChangeSettingListener.hideLoadingUi();
            }
           
            // Only code 1 stores the info; on any other code mUserInfo keeps its previous value.
            if (code == 1) {

            	mUserInfo = userInfo;
               
               // user info
               initListItemCommon(userInfo);
          
            } else {
            	
                AlertDialogHelper.showCloudError(mContext, code);
            }
        }
    };


    /**
     * Taken from the app singleton when the bar is built; absLoadData sends every user-info query
     * through it.
     */
    NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();

  
    private void initListItemCommon(UserInformation info) {
    	
    	// The rows come in a fixed order of eight: base_setup head, email, a no_comment row,
    	// contact number, other head, check_update, switch_user and a last no_comment row.
    	mAllSettings = new ArrayList<SettingItem>();
    	
    	   //base setting head
       mAllSettings.add(new SettingItem("", R.string.base_setup,
                new int[][]{null}, 0,0, null));
       
       // email address
       mAllSettings.add(new SettingItem("", R.string.email_addr, info.email,
                2,null));
       
       // mobile phone number
       mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][]{null},
                    0, 5, null));
     
      mAllSettings.add(new SettingItem("", R.string.contact, info.mobile_number,
                    2, null));
      
      
      // other setting head
       mAllSettings.add(new SettingItem("", R.string.other,
                    new int[][]{null}, 0,0, null));


      mAllSettings.add(new SettingItem("", R.string.check_update, "", 2, checkUpdateLs));

      mAllSettings.add(new SettingItem("", R.string.switch_user, "",
	                    3, 1, onClickLogout));

       mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][]{null},
                    0, 0,null));
       
       // The whole rebuilt list, 8 rows, is handed to ListBar in one call, starting at 0 and
       // running to the list size.
       onFetchData(1, mAllSettings, 0,mAllSettings.size(), null);
      

    }
  
    private void checkUpdate(){
    	String version =  ActivityUtil.getVersionCode();
    	
    	// Compares the installed version code with the latest one known for this app's module
    	// name.
    	if(UpdateCheckerNew.checkExistNewVersion(mContext,
        		WelvirixApp.getInstance().getAppModuleName(), version)){
    		UpdateCheckerNew.upgradeMsgPopup(mContext,
    				WelvirixApp.getInstance().getAppModuleName(), WelvirixApp.getInstance().getAppModuleName()
    			                        ,version, new DialogInterface.OnClickListener() {

        	@Override
        	public void onClick(DialogInterface dialog, int which) {
        	
        		// Looks up the latest module info again at click time, then opens its URL with
        		// ACTION_VIEW so another app handles the download.
        		ModuleInfo info = UpdateCheckerNew.getLatestFirmwareInfo(mContext, WelvirixApp.getInstance().getAppModuleName());
        		Uri url = Uri.parse(info.getUrl());   
        		Intent it = new Intent(Intent.ACTION_VIEW,url);   
        		mContext.startActivity(it); 
        	}
        });
        	
    	}else{
    		alertMessage(R.string.lastest_version_hint);
    	}
    }
  
    private void alertMessage(int strID) {
        AlertDialogHelper.showWelvirixSuccessDialogWithConfirm(mContext,strID);
    }
  
    @Override
    protected void absLoadData(int offset){
    	// On first load, placeholder rows with empty values appear before the query returns. The
    	// same happens after every earlier query has failed.
    	if(mUserInfo == null){
    		 initListItemCommon(new UserInformation());
    	}
        // user information
         if(mOnChangeSettingListener != null)
        	 mOnChangeSettingListener.showLoadingUi();
        // The offset is not used; the result arrives asynchronously in onGetUserInfo.
        mNetdisk.queryUserInfo(onGetUserInfo);
        
    }

}
