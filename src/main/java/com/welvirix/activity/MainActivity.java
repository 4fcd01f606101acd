/*
 * Runs the app's main screen: a title bar over a library fragment, plus background checks for app
 * updates, the connected camera and firmware packages. onCreate builds the title bar, adds the
 * fragment and starts the checks. Attaching the fragment sets mainListener, which title-bar taps
 * use to talk to the fragment; the fragment reports mode changes back through onHandleMessage,
 * which rewrites the title bar. The firmware path keeps the module list in preferences, picks
 * modules by the last camera name, and offers or starts downloads; a worker thread posts their
 * progress to handler, which updates the shared confirm dialog. SMS SDK events go through a
 * Handler to handleMessage, and onDestroy unregisters them.
 */
package com.welvirix.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.crashlytics.android.Crashlytics;
import com.dalveren.lib.R;
import com.welvirix.Fragment.LibraryFragment;
import com.welvirix.Fragment.LibraryFragmentBase;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.GroupListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.broadcastreceiver.NewMessageCntReceiver;
import com.welvirix.dialog.BottomConfirmDialog;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.welvirix.util.TaskUtil;
import com.welvirix.view.component.MyFragmentTabHost;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ModuleInfo;
import com.midenor.cloud.model.UserInfo;
import com.midenor.dao.MessageContentDao;
import com.midenor.middleware.ctrl.ReceiverAdapter;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetdiskMsg;
import com.midenor.netdisk.model.Post;
import com.midenor.util.NetworkUtil;
import com.midenor.util.StringUtil;

import io.fabric.sdk.android.Fabric;
import io.vov.vitamio.LibsChecker;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements
        View.OnTouchListener, LibraryFragmentBase.FragmentHandleListener,Handler.Callback{
	private MyFragmentTabHost myTabHost;
	private OnMainListener mainListener;
	private final static String TAG = "MainActivity";
	private boolean ready;
	ModuleInfo info_X1;
	ModuleInfo info_Compass;
	/**
	 * The Boolean fields here are objects, so any of them that is never assigned stays null rather
	 * than false.
	 */
	Boolean isCompass;
	Boolean isX1;
	Boolean isDialog;
	private Boolean X1still;
	private NewMessageCntReceiver msgCntManager;
	private MessageContentDao msgDao = null;
	private UserInfo mUserInfo;
	FragmentManager mFragmentManager;
	Fragment mLibraryFragment;
	BottomConfirmDialog mBottomConfirmDialog;
	private static final int DOWNLOAD = 5;
	private static final int INFO_COMPASS = 4;
	private static final int INFO_X1 = 3;
	private static final int UPDATE_PROGRESS = 1;
	private static final int UPDATE_ALL = 2;
    private FrameLayout fl_tab_container;
    /**
     * Request codes checked in onActivityResult; either one returning RESULT_OK moves the screen
     * to tab 1.
     */
    public static int REQUEST_SYNC_FILE = 291;
    public static int REQUEST_MESSAGE = 292;
    /**
     * Tab restored in every onResume; it starts at 0 and onActivityResult can set it to 1.
     */
    private int mCurTabId = 0;
	
	private ImageView iv_btn_photo;
	private ImageView iv_btn_video;
	private ViewGroup ll_btn_photo;
	private ViewGroup ll_btn_video;
	/**
	 * Title mode: -2 is normal and -1 is selection mode, both set through onHandleMessage or
	 * initTitleBar; clickFunc reads it to decide what the left and right taps do.
	 */
	private int titleFunType;
	private View titleFunView;
	
    /**
     * Returns false when the device has no adapter; otherwise it returns the result of disable(),
     * which only says that shutdown has begun.
     */
    public static boolean turnOffBluetooth(){
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null ? bluetoothAdapter.disable() : false;
    }


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this activity's window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Fabric.with(this, new Crashlytics());

        // The order matters: initView adds the fragment that sets mainListener, initData sets up
        // the message receiver that onResume restarts, and the download, version and post checks
        // then run one after another; the media library check comes last.
        setContentView(R.layout.activity_main);
			initView();
			initData();
			initDownloadModule();
			checkAppVersion();
			changeFont();
			intentPost();
            registerSDK();
        if (!LibsChecker.checkVitamioLibs(getActivity())){
            return;
        }
	}

	/**
	 * Opens a post named by the launching intent's EXTRA_POST_ID. The id is a string passed to
	 * Long.parseLong, so a non-numeric value throws NumberFormatException here. Error id 1 counts
	 * as success: the first post found opens in PlaybackPostActivity, and an empty list does
	 * nothing. Any other id shows the cloud error dialog.
	 */
	private void intentPost() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			String post_id = getIntent().getExtras().getString("EXTRA_POST_ID");
			if (post_id != null){
				WelvirixApp.getInstance().getNetdiskController().fetchPublishedPostList(Long.parseLong(post_id), new NetDiskController.OnFetchPostListListener() {

					@Override
					public void onFetchPostList(int errorid, List<Post> dataList, int pagetotal) {
						if(errorid == 1) {
							if (dataList !=null && dataList.size() !=0) {
								Post postinfo = dataList.get(0);
								Intent intent = new Intent(getActivity(),PlaybackPostActivity.class);
								intent.putExtra("postobject",postinfo);
								startActivity(intent);
							}
						}else {
							AlertDialogHelper.showCloudError(getActivity(),errorid);
						}
					}	
				});
			}
		}		
	}

	/**
	 * Reads the first four bytes as a little-endian int, because the loop starts at index 3 and
	 * shifts each earlier byte in below it. Example: {0x01, 0x02, 0x00, 0x00} becomes 0x0201 =
	 * 513. An array shorter than four bytes throws ArrayIndexOutOfBoundsException.
	 */
	public static int bytes2Int(byte[] byteNum) {    		
		int num = 0;  		
	  	for (int ix = 3; ix >= 0; --ix) {  		
			num <<= 8;  
			num |= (byteNum[ix] & 0xff);  		
	  	}  	
		return num;    
	}

	public void onResume(){
		super.onResume();
		// Paired with the unregister call in onPause, so the offline listener is only active while
		// the screen is in front.
		ActivityUtil.regOfflineListener(this);
		if (msgCntManager != null){
			msgCntManager.startDetectNewMessage();
		}
		if (myTabHost != null){
			myTabHost.setCurrentTab(mCurTabId);
		}
		
		//store CURRENT SSID
		if (ConnectivityManager.TYPE_WIFI == NetworkUtil.getCurrentNetworkType(getActivity()))
		{
			PreferenceUtil.putString("lastWifiInLogin", NetworkUtil.getCurrentWifiSSID(getActivity()));		
			checkConnectedCam();
		}
		// The left side is refreshed on every resume because the user may have signed in or out on
		// another screen. Signed-in users also return to normal mode (-2) here.
		if(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername().equals("anonymous")){
			mTitleBar.setLeftIconRes(-1);
			mTitleBar.setLefttext(R.string.login, R.color.black_404040);
		}else{
			mTitleBar.setLeftIconRes(R.drawable.p_icon_input_user_nor);
			mTitleBar.setLefttext(-1, -1);
			titleFunType = -2;
			mTitleBar.setRightText(R.string.select1,R.color.trans0);
		}
	}
	@Override
	public void onPause(){
		super.onPause();
		ActivityUtil.unregOfflineListener();
	}
	private void initData(){
		msgCntManager = NewMessageCntReceiver.getInstance();
		msgCntManager.setOnNewMsgCntChangeListener(mOnNewMsgCntChangeListener);
		mUserInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();

		// A failure to build the DAO is swallowed, which leaves msgDao null.
		try {
			msgDao = new MessageContentDao(WelvirixApp.getDataHelper());
		} catch (Exception ex) {
		}
		
	}
	@Override
	public void onAttachFragment(Fragment fragment) {
		try {
			// Only a LibraryFragment becomes mainListener, so it stays null until that fragment
			// attaches. A fragment that is not an OnMainListener fails the cast and is rethrown
			// with this activity's name.
			if(fragment instanceof LibraryFragment){

				 mainListener = (OnMainListener) fragment;
			}

		} catch (ClassCastException e) {
			throw new ClassCastException(toString() + " must implementOnMainListener");
		}
		super.onAttachFragment(fragment);
	}
	public static interface OnMainListener{
		public void onMainAction(int actionType);
	}
	private RelativeLayout rl_title_container;
	private View mBvNotice;
	/**
	 * mContentView is the window's decor view; download() passes it to each BottomConfirmDialog.
	 */
	public void initView(){
		rl_title_container = (RelativeLayout)findViewById(R.id.rl_title_container);
        fl_tab_container = (FrameLayout)findViewById(R.id.fl_content_container);

		mContentView = getWindow().getDecorView();

		initTitleBar();
		initMainFragment();
	}
	/**
	 * Builds the bar, adds the photo/video selector to its function area, and sets the left side
	 * by sign-in state. It ends in normal mode (-2) with a transparent left icon, whichever branch
	 * ran.
	 */
	public void initTitleBar(){
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitleBarRunner(runner);

		((RelativeLayout)mTitleBar.getBar_fun_container()).addView(initBarFun());
		
		
		if(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername().equals("anonymous")){
			mTitleBar.setLeftIconRes(-1);
			mTitleBar.setLefttext(R.string.login, R.color.black_404040);
		}else{
			mTitleBar.setLeftIconRes(R.drawable.p_icon_input_user_nor);
			mTitleBar.setLefttext(-1, -1);

		}
		((RelativeLayout)mTitleBar.getBar_fun_container()).setVisibility(View.VISIBLE);
		mTitleBar.setTitle("");
		((RelativeLayout)mTitleBar.getBar_fun_container()).setVisibility(View.VISIBLE);
		
		titleFunType = -2;
        mTitleBar.setLeftIconRes(R.color.trans0);
		mTitleBar.setRightText(R.string.select1,R.color.trans0);
	}
	private TitleBar mTitleBar;
	private OnScrollListener mOnscrollListener;
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner(){
		@Override
		public void clickFunc(View v, int titleOPType) {
			switch(titleOPType){
			case 0:
			{
				if(titleFunType == -1){
					mainListener.onMainAction(1);
					break;
				}
	
				if (WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername().equals("anonymous")){
					if (!WelvirixApp.isInChinesEnvir()){
						Intent i = new Intent(getActivity(),LoginActivity.class);
						startActivity(i);
						getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
					}else{
						Intent i = new Intent(getActivity(), LoginViaPhoneActivity.class);
						i.putExtra("InitLoginViaAuthcode", true);
						startActivity(i);
						getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
					}
					
				}else{
					Intent intent_setting = new Intent(getActivity(), UserSettingActivity.class);
					startActivity(intent_setting);
					getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
				}
			}
				break;
	        case 2:
	        	if(titleFunType != -1){
	            	mainListener.onMainAction(2);
	            	Log.e(TAG, "hide right text");
	            }
	        	break;
			default:
		    	break;
			}
		}
		
	};

	/**
	 * setSelected on a ViewGroup passes down to its children, so both buttons share the
	 * container's state, and selected means photo mode. A photo tap switches only while in video
	 * mode, and a video tap only while in photo mode. Example: in photo mode a photo tap does
	 * nothing, and a video tap clears the state and switches the fragment to video.
	 */
	private View.OnClickListener mTitleOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.ll_btn_photo) {
				if(!ll_btn_photo.isSelected()){
					titleFunView.setSelected(true);
					((LibraryFragment)mLibraryFragment).switchFileType(GroupListBar.TYPE_PHOTO);
				}
			} else if (viewId == R.id.ll_btn_video) {
				if(ll_btn_video.isSelected()){
					titleFunView.setSelected(false);
					((LibraryFragment)mLibraryFragment).switchFileType(GroupListBar.TYPE_VIDEO);
				}
			}
		}
	};
	/**
	 * Builds the photo/video selector and starts it in photo mode (selected). Both buttons share
	 * mTitleOnClickListener, which tells them apart by view id.
	 */
	private View initBarFun(){	
		
		titleFunView = LayoutInflater.from(getActivity()).inflate(R.layout.bar_btn_photo_video_selector, null);
		iv_btn_photo = (ImageView) titleFunView.findViewById(R.id.iv_btn_photo);
		iv_btn_video = (ImageView) titleFunView.findViewById(R.id.iv_btn_video);
		ll_btn_photo = (ViewGroup) titleFunView.findViewById(R.id.ll_btn_photo);
		ll_btn_video = (ViewGroup) titleFunView.findViewById(R.id.ll_btn_video);
		titleFunView.setSelected(true);
		ll_btn_photo.setOnClickListener(mTitleOnClickListener);
		ll_btn_video.setOnClickListener(mTitleOnClickListener);

		return titleFunView;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(v.equals(myTabHost.getCurrentTabView())){
				consumed = true;
			}
		}
		return consumed;
	}
	public interface OnScrollListener{
		public void onScrollChange(int scroll);
	}
	@Override
	public void onHandleMessage(int optype) {
		Log.e(TAG, "onHandleMessage type="+optype);
		if(optype == -1){
			titleFunType = -1;
			mTitleBar.setLefttext(R.string.cancel, R.color.black_404040);
			mTitleBar.setLeftIconRes(R.color.trans0);
			mTitleBar.setRightText(R.string.no_comment);
			Log.e(TAG, "hide right text 1");
		}else if(optype == -2){
			titleFunType = -2;
			if(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername().equals("anonymous")){
				mTitleBar.setLeftIconRes(-1);
				mTitleBar.setLefttext(R.string.login, R.color.black_404040);
			}else{
				mTitleBar.setLeftIconRes(R.drawable.p_icon_input_user_nor);
				mTitleBar.setLefttext(-1, -1);
			}
			mTitleBar.setRightText(R.string.select1, R.color.black_404040, R.color.trans0);
		}else if(optype == -3){
			titleFunView.setSelected(true);
		}else if(optype == -4){
			titleFunView.setSelected(false);
		}
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only sets the tab id; the switch itself happens in the onResume that follows.
    	if (resultCode == RESULT_OK && (requestCode == REQUEST_SYNC_FILE || requestCode == REQUEST_MESSAGE)){
    		mCurTabId = 1;
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Asks the camera on this Wi-Fi for its info. A camera that answers is kept, recorded as
     * connected and as the last camera, offered its firmware and, when signed in, reported.
     */
    private void checkConnectedCam() {
        final BossController boss = new BossController(new ReceiverAdapter());
        boss.getCameraInfo(new BossListener.OnGetCameraInfoListener() {
            @Override
            public void onGetCameraInfo(boolean success, DeviceInfo info) {
                if (!success) {
                    return;
                }
                WelvirixApp.getInstance().setmDevInfo(info);
                UpdateCheckerNew.addConnectedCamModule(info);
                PreferenceUtil.putString("LIVE_CAMERA_NEW", info.getModelName());
                checkFirmUpgrade();
                UpdateCheckerNew.beginDownloadLstFirmware(getActivity());
                if (!WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername().equals("anonymous")) {
                    UpdateCheckerNew.uploadConnectedCamInfo();
                }
                UpdateCheckerNew.upGradeCamera11(info, boss, false, getActivity());
            }
        });
    }

    /**
     * Registers the module of a camera that UpdateCheckerNew reports as due for an upgrade; a null
     * report changes nothing.
     */
    public void checkFirmUpgrade(){
        final DeviceInfo devInfo = UpdateCheckerNew.getUpgradeCamInfo();
        if (devInfo == null) {
        } else {
            UpdateCheckerNew.addConnectedCamModule(devInfo);
        }
    }
    
	/**
	 * Does nothing if the user chose to upgrade later for this version code. Otherwise, if a newer
	 * app version exists, a popup is shown, and confirming it opens the latest module's URL with
	 * ACTION_VIEW.
	 */
	public void checkAppVersion(){
	    String versionCode = ActivityUtil.getVersionCode();
	    if(!UpdateCheckerNew.isUserCheckUpgradeLater(this, WelvirixApp.getInstance().getAppModuleName(), versionCode)) 
	    {
	        if(UpdateCheckerNew.checkExistNewVersion(this, WelvirixApp.getInstance().getAppModuleName(), versionCode)){

	    		UpdateCheckerNew.upgradeMsgPopup(this, getResources().getString(R.string.app_name),WelvirixApp.getInstance().getAppModuleName() , versionCode, new DialogInterface.OnClickListener() {					
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    	            ModuleInfo info = UpdateCheckerNew.getLatestFirmwareInfo(getActivity(), WelvirixApp.getInstance().getAppModuleName());
	                    Uri url =Uri.parse(info.getUrl());
					            Intent it = new Intent(Intent.ACTION_VIEW,url);
	    	            startActivity(it);
	    			}
	    		});
	        }
	    } 
	}

	
	@Override
	public void onBackPressed() 
	{
	    super.onBackPressed();
	    getActivity().finish();
	}

	/**
	 * True only when the active network is Wi-Fi; a missing ConnectivityManager or no active
	 * network gives false.
	 */
	private boolean isWifiConnected(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);    
        if(cm != null){
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();  
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                return true;
            }
        }
        return false;
	}
	
	NewMessageCntReceiver.OnNewMsgCntChangeListener mOnNewMsgCntChangeListener = new NewMessageCntReceiver.OnNewMsgCntChangeListener() {
		@Override
		public void onNewMessageCntChange(List<NetdiskMsg> messageList, int newMsgCnt) {
		}
	};

	/**
	 * Starts a fresh fetch of the module list, but does not wait for its callback, so the list
	 * read from preferences is whatever was stored last.
	 */
	private void initDownloadModule(){
		isDialog = false;
		downloadUpdateInfo();
		String lastSelectedCam = PreferenceUtil.getString("LIVE_CAMERA_NEW","");
		List<ModuleInfo> listdata = getModuleInfosFromPref();
		judgmentUploadModule(lastSelectedCam,listdata);
	}
	
	
	/**
	 * Picks downloads from the stored modules. A "GHOST 4K" module always goes to
	 * downloadForGhost4K, which starts without asking. Other modules are offered only when their
	 * name equals the last camera, and only for "Compass" or "X1". Example: with last camera "X1"
	 * and modules [Compass, X1, GHOST 4K], X1 is offered, GHOST 4K starts and Compass is skipped.
	 * With no last camera, only GHOST 4K is handled.
	 */
	public synchronized void judgmentUploadModule(String lastSelectedCam,List<ModuleInfo> listdata ) {
		Log.d(TAG, lastSelectedCam+":::");
				for(int i=0;i<listdata.size();i++){
					if(listdata.get(i).getModal_name().equals("GHOST 4K"))
					{
						downloadForGhost4K(listdata.get(i));
					}else{
						if (lastSelectedCam.length() != 0) {
							if (lastSelectedCam.equals("Compass")) 
							{
								
								if(listdata.get(i).getModal_name().equals("Compass"))
								{
									download(listdata.get(i));
								}
							}
							else if (lastSelectedCam.equals("X1")) 
							{
								
								if (listdata.get(i).getModal_name().equals("X1")) {
									download(listdata.get(i));
								}
							}
						}
				}
		}			
	}
	/**
	 * On error id 1, the modules' toString values are joined with "|" and saved under
	 * ModuleInfos_, for example "A|B" for two modules. An empty list saves an empty string, and
	 * any other error keeps the old value.
	 */
	public static void downloadUpdateInfo() {
		// check version
		WelvirixApp.getInstance().getCloudController().getSoft(new CloudController.OnGetSoftListener() {

			@Override
			public void onGetSoft(int iErrNo, List<ModuleInfo> list, int pageTotal) {
				if (iErrNo == 1) {
					if (list.size() == 0){
						PreferenceUtil.putString("ModuleInfos_", "");
					}else{
						String value = list.get(0).toString();
						for(int i = 1 ; i < list.size() ; i ++){
							value = value + "|" + list.get(i).toString();
						}						
						PreferenceUtil.putString("ModuleInfos_", value);
					}
				}
			}
		});
	}
	
	// downloadModule
	public void downloadModule(final String firmwareName, final ModuleInfo info) {		
    	// The ".download" file is the one still being written. Any leftover from an earlier run is
    	// removed so that the poll below waits for the new transfer.
    	final File file = new File(FileUtil.getDownloadPath()+"/" + firmwareName + ".download");
        if (file.exists()) file.delete();
		// Older zips of this model go before the download starts, so the new one is never among them.
		deleteOldVersionFirmware(getDownloadedFileNamePrefix(info));
		TaskUtil.downloadFile(info.getUrl(),firmwareName,false);
    	// The poll thread waits, one second at a time, until the ".download" file appears. For
    	// modules other than GHOST 4K, it then reports percent progress until that file no longer
    	// exists and sends 100 at the end. GHOST 4K only computes its size and sends no progress.
    	new Thread(new Runnable() {
			@Override
			public void run() {
				long nowSize = 0;
                long allSize;
				Long lastTime = System.currentTimeMillis();
				String fileNamePrefix = getDownloadedFileNamePrefix(info);

				Log.e(TAG, "kc test: fileNamePrefix is " + fileNamePrefix);

				while(!file.exists()){
					new Thread();
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				if(file.exists()){
					nowSize = file.length();
					if (info.getModal_name().equals("GHOST 4K")){
						allSize = info.getUnzipsize();
					}else{
						allSize = info.getFilesize();
					}
					if(!info.getModal_name().equals("GHOST 4K")){
						while(file.exists()){
							// lastTime is set once, so after the first 200 ms every pass sends a
							// message and sleeps 200 ms. Each message carries the size read on the
							// pass before.
							if(System.currentTimeMillis()-lastTime>=200){
								Message msg = new Message();
								msg.what = UPDATE_PROGRESS;
								// Percent of the expected size. Example: 5,000,000 of 20,000,000
								// bytes gives 25.
								msg.arg1 = (int) (1.0*nowSize*100/allSize);
								handler.sendMessage(msg);
								nowSize = file.length();
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						Message msg = new Message();
						msg.what = UPDATE_ALL;
						msg.arg1 = 100;
						handler.sendMessage(msg);
					}
				}
			}
		}).start();
	}
	/**
	 * Spaces are removed from the model name and the version is added, so "GHOST 4K" at version 12
	 * gives "GHOST4K_12.zip". A null module gives "".
	 */
	public static String getDownloadFileName(ModuleInfo info){
		return info == null ? "" : info.getModal_name().replaceAll(" ", "") +"_" + info.getVersionInt() +".zip";
	}
	
	public static String getDownloadedFileNamePrefix(ModuleInfo info){
		return info == null ? "" : info.getModal_name().replaceAll(" ", "");
	}

	/**
	 * Splits the stored string on "|" and builds a ModuleInfo from each piece as a JSON object.
	 * Pieces that fail to parse are skipped without notice, and a stored value that
	 * StringUtil.isNon accepts gives an empty list.
	 */
	private static List<ModuleInfo> getModuleInfosFromPref(){
		final String value = PreferenceUtil.getString("ModuleInfos_");
		List<ModuleInfo> result = new ArrayList<ModuleInfo>();
		if (!StringUtil.isNon(value)){
			String[] infoStr = value.split("\\|");
			for(int i = 0 ; i < infoStr.length ; i ++){
				try {
					result.add(new ModuleInfo(new JSONObject(infoStr[i])));
				} catch (JSONException e) {
				}
			}
		}
		return result;
	}
	

	// offer the module download when its file is not there yet
	public void download(final ModuleInfo info) {
		// Nothing is offered when the zip for this version already exists. The description follows
		// the locale. Each call replaces mBottomConfirmDialog, and handler sends progress to the
		// dialog made last.
		final String firmwareName = getDownloadFileName(info);
	    final File file = new File(FileUtil.getDownloadPath()+"/" + firmwareName);
	    Log.d(TAG, PreferenceUtil.getInt("ISCLICKCANCEL", 0)+":"+info.getVersionInt());
	    if(!file.exists()){
	    	if (WelvirixApp.isInChinesEnvir())
		    mBottomConfirmDialog = new BottomConfirmDialog(getActivity(), firmwareName, mContentView, info.getDesc_cn());
	    	else
			mBottomConfirmDialog = new BottomConfirmDialog(getActivity(), firmwareName, mContentView, info.getDesc_en());

		mBottomConfirmDialog.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBottomConfirmDialog.setVisible();
				
				// Without Wi-Fi, or when the current SSID is a camera network by
				// StringUtil2.isWelvirixCamSSid, the Wi-Fi settings screen is opened. The download
				// below still starts in either case.
				if (!isWifiConnected() || StringUtil2.isWelvirixCamSSid(NetworkUtil.getCurrentWifiSSID(getActivity()))){
					
					Intent wifiSettingsIntent = new Intent(  
					     android.provider.Settings.ACTION_WIFI_SETTINGS); 
					startActivity(wifiSettingsIntent);
				}
				
				downloadModule(firmwareName,info);
				// Disabling the confirm button stops a second tap from starting another download.
				v.setEnabled(false);
			}
		});
		mBottomConfirmDialog.setOnConcellListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mBottomConfirmDialog.dismiss();
			}
		});
		// Showing a dialog from a destroyed activity would fail, so the dialog is shown only while
		// the activity is alive.
		if(!getActivity().isDestroyed()){
			mBottomConfirmDialog.show();
		}
	    }
	}

	/**
	 * Same existence check as download(), but the download starts at once with no dialog.
	 */
	public void downloadForGhost4K(final ModuleInfo info) 
	{
		String firmwareName = getDownloadFileName(info);              
	    final File file = new File(FileUtil.getDownloadPath()+"/" + firmwareName);
	    Log.e(TAG, PreferenceUtil.getInt("ISCLICKCANCEL", 0)+":"+info.getVersionInt());
	    if(!file.exists())
	    {
		    Log.e(TAG, "kc test: downloadForGhost4K, come to downloadModule");
			downloadModule(firmwareName,info);
	    }
	}

	/**
	 * Deletes every ".zip" in the download folder whose name contains the prefix. Names whose only
	 * '.' is at position 0 are not treated as zips. The match is a substring test, so prefix "X1"
	 * removes "X1_3.zip" and also any other zip with "X1" in its name.
	 */
	public void deleteOldVersionFirmware(String fileNamePrefix) {
		final File firmwareDownloadFolder = new File(FileUtil.getDownloadPath());

		final FilenameFilter fileNameFilter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if (name.lastIndexOf('.')>0)
				{
					// get last index for '.' char
					int lastIndex = name.lastIndexOf('.');

					// get extension
					String str = name.substring(lastIndex);
					// match path name extension
					if(str.equals(".zip"))
					{
						return true;
					}
				}
				return false;
			}
		};

		File[] files = firmwareDownloadFolder.listFiles(fileNameFilter);
		for(File file :files)
		{
			Log.e(TAG, "kc test: file is " + file.getName());
			if(file.getName().contains(fileNamePrefix))
			{
				Log.e(TAG, "kc test: file found, need to delete" + file.getName());
				file.delete();
			}
		}
	}
	/**
	 * Created on the main thread, so the download thread's UPDATE_PROGRESS and UPDATE_ALL messages
	 * reach the dialog on the main thread. INFO_COMPASS stores a module and offers it. DOWNLOAD
	 * offers the X1 module stored by INFO_X1, and does nothing before one is stored.
	 */
	public Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			switch (msg.what)
			{
			
			case UPDATE_PROGRESS:
				mBottomConfirmDialog.downLoadModule(msg.arg1);
				break;
			case UPDATE_ALL:
				mBottomConfirmDialog.downLoadModule(msg.arg1);
				
				break;
			case INFO_X1:
				info_X1 = (ModuleInfo) msg.obj;
				break;
			case INFO_COMPASS:
				isX1 = false;
				info_Compass = (ModuleInfo) msg.obj;
				download(info_Compass);
				break;
			case DOWNLOAD:
				if (info_X1!=null) {
					isX1 = true;
					download(info_X1);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	/**
	 * Adds the library fragment to the content container. Attaching it triggers onAttachFragment,
	 * which sets mainListener; mTitleOnClickListener later casts mLibraryFragment to switch the
	 * file type.
	 */
	void initMainFragment(){
		mLibraryFragment = new LibraryFragment();
		mFragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.fl_content_container,mLibraryFragment);
		fragmentTransaction.commit();
	}
	
	private void registerSDK(){
        // Uses this activity as the Handler.Callback, so each SDK event, posted by afterEvent with
        // the event in arg1, the result in arg2 and the payload in obj, reaches handleMessage
        // below.
        Handler handler = new Handler(this);
        EventHandler eventHandler = new EventHandler() {
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        // 注册一个事件回调监听，用于处理SMSSDK接口请求的结果
        SMSSDK.registerEventHandler(eventHandler);
        // Tells onDestroy that handlers were registered and must be removed.
        ready = true;
	}
	
    @Override
    protected void onDestroy() {
        if (ready) {
            SMSSDK.unregisterAllEventHandler();
        }
        super.onDestroy();
    }
    
	
	@Override
	public boolean handleMessage(Message msg) {
        // 事件
        int event = msg.arg1;
        // 结果
        int result = msg.arg2;
        // 返回内容
        Object data = msg.obj;
        // Only event 7 acts: a result other than RESULT_COMPLETE means data holds a Throwable,
        // whose stack trace is printed. Returning false lets the Handler's own handleMessage also
        // run.
        if (event != 5 && event == 7) {
            if (result != SMSSDK.RESULT_COMPLETE) {
                ((Throwable) data).printStackTrace();
            }
        }

		return false;
	}
	
}
