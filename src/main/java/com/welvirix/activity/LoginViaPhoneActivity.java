/*
 * Runs a login screen that signs a user in with a phone number plus an SMS verification code, or
 * with a username plus password. A tap on the mode label switches between the two forms. Both
 * paths disable the login button, show the shared loading dialog and hand the request to the cloud
 * controller. Its callback re-enables the button and, on success, stores the session in
 * preferences. It then records the name in the local login table, clears upload and download tasks
 * when a different account signed in, and opens the main screen. Server host selection and a
 * password-reset dialog chain use the same preference file, "user_info".
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.loginsqlite.DBHelper;
import com.welvirix.model.AppInfo;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.ActionItem;
import com.welvirix.view.component.LoginAutoCompleteEdit;
import com.welvirix.view.component.PullToFlyListener;
import com.welvirix.view.component.PullToFlyRelativeLayout;
import com.welvirix.view.component.QuickAction;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudDefine;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.yyxu.download.sqlite.TaskData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for its own buttons, as Handler callback for the toast messages in
 * handleMessage, and as Google API connection-failure listener.
 */
public class LoginViaPhoneActivity extends BaseActivity implements View.OnClickListener, Handler.Callback, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "LoginViaPhoneActivity";
    private WelvirixLoadingDialog mDialog;
    private boolean isActivityActive;
    private CloudController mCloud;
    private NetDiskController mNetDisk;
    /**
     * Filled by login() from the OAuth reply; it is created eagerly, so it is never null when that
     * method reads it.
     */
    private UserInfo mLoginInfo = new UserInfo();
    private String oauthApp = "";
    private String token;
    private String tokenSecret;
    private PackageManager pm;
    private LoginAutoCompleteEdit userName;
    private TextView loginBtn;
    private TextView authBtn;
    private TextView tv_version;
    private TextView tv_LoginMethod;
    private Context mContex;
    private EditText auth_code;
    private EditText et_password;
    private Long useLoginID;
    private AlertDialog mAlertDialog;
    /**
     * Holds the user-name text as it was before each edit; beforeTextChanged writes it and
     * onTextChanged compares against it, so it is non-null once typing starts.
     */
    private String save_text;

    private static final int RC_SIGN_IN = 9001;
    /**
     * These message codes are only interpreted by handleMessage, where each maps to one short
     * toast.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;

    /**
     * These indices are the values setNetworkMode switches on and the value stored under
     * "network"; the title-bar runner cycles through 0 to 2.
     */
    public static final int SERVER_CHINA = 0;
    public static final int SERVER_USA = 1;
    public static final int SERVER_INNER = 2;

    /**
     * Length in seconds of the resend countdown for the verification-code button.
     */
    private static final int TIME_LENGTH = 59;

    /**
     * Countdown state shared with the runnable; it drops by one each tick and returns to
     * TIME_LENGTH when the countdown ends.
     */
    private int timeLen = TIME_LENGTH;

    private TitleBar mTitleBar;
    /**
     * Chooses the form shown first; initView reads it, so onCreate must set it before calling
     * initView.
     */
    private boolean bInitLoginViaAuthcode = true;

    /**
     * The extra "InitLoginViaAuthcode" picks the starting form and defaults to the code form. The
     * order matters: initView wires the views that loadPreferenceInfo and the listeners need.
     * initDialog must run before onResume dismisses mDialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContex = this;
        mCloud = WelvirixApp.getInstance().getCloudController();
        mNetDisk = WelvirixApp.getInstance().getNetdiskController();

        bInitLoginViaAuthcode = getIntent().getExtras().getBoolean("InitLoginViaAuthcode", true);
        PullToFlyRelativeLayout mView = (PullToFlyRelativeLayout) LayoutInflater.from(LoginViaPhoneActivity.this.getActivity())
                .inflate(R.layout.activity_login_phone, null);
        setContentView(mView);
        // Swipe-back is turned off because this screen uses its own pull gesture to close.
        disAbleSwipeBack();
        initView();
        initDialog();
        loadPreferenceInfo();

        // A pull in direction 1 closes the screen with a slide-out to the right and consumes the
        // gesture; any other direction is left to the layout.
        mView.setOnPullToFlyListener(new PullToFlyListener() {
            @Override
            public boolean onPullToFlylistener(int direction) {
                if (direction == 1) {
                    LoginViaPhoneActivity.this.finish();
                    LoginViaPhoneActivity.this.overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                    return true;
                }

                return false;
            }
        });

    }

    /**
     * Signs in through the OAuth-for-app call with a map of third-party user data. The loading
     * dialog stays up until the callback hides it.
     */
    public void login(HashMap userInfo) {
        showLoadingDialog(R.string.loading);
        mCloud.loginByOAuthForApp(userInfo, new CloudController.OnOauthAppResListner() {
            @Override
            public void onOauthAppRes(int errCode, String loginInfoStr) {
                LoginViaPhoneActivity.this.hideLoadingDialog();
                // The reply is parsed before errCode is checked. A reply that is not JSON
                // therefore lands in the catch and shows no dialog at all, even for an error code.
                try {
                    JSONObject loginInfo = new JSONObject(loginInfoStr);
                    // Only errCode 1 counts as success; any other code goes to the shared
                    // cloud-error dialog.
                    if (errCode == 1) {
                        mLoginInfo.loadUserInfo(new UserInfo(loginInfo));
                        if (mLoginInfo != null) {
                            // The whole raw reply is kept as "LoginSesion". The user-name watcher
                            // later parses it back into a UserInfo.
                            PreferenceUtil.putString("LoginSesion",
                                    loginInfoStr);
                            PreferenceUtil.putBoolean("autologin", true);
                            PreferenceUtil.putBoolean("thirdpartlogin", true);
                            PreferenceUtil.putString("user",
                                    mLoginInfo.getUsername());
                            PreferenceUtil.putInt("",
                                    mLoginInfo.getExpire());
                            PreferenceUtil.putString("cert",
                                    mLoginInfo.getCertificate());
                            PreferenceUtil.putString("pw", null);
                            // A null lastLoginId, as on a first login, never triggers clearing;
                            // only a stored id that differs from the new user id does, for example
                            // "42" against user 57.
                            String lastLoginId = PreferenceUtil.getString("lastLoginId");
                            //clear task when having checked different account login
                            if (lastLoginId != null && !lastLoginId.equals("" + mLoginInfo.getUserId())) {
                                clearTask();
                            }
                            // Leaves this screen for the main screen once the session is stored.
                            startWelcomeActivity();
                        }
                    } else {
                        AlertDialogHelper.showCloudError(LoginViaPhoneActivity.this, errCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the single loading dialog reused by every request on this screen. It can be cancelled
     * with Back but not by touching outside.
     */
    private void initDialog() {
        mDialog = new WelvirixLoadingDialog(this, R.string.loading);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Picks the server from the device locale. A Chinese-language locale selects SERVER_CHINA and
     * every other language selects SERVER_USA; setNetworkMode then applies and stores the index.
     */
    private void loadAreaServer() {
        SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        sp.getInt("network", -1);
        // the stored choice is not used; the server follows the locale
        int index = -1;

        // Because index starts at -1, this branch is always taken, so the locale decides the
        // server on every call.
        if (index == -1) {
            if (Locale.CHINESE.getLanguage().equals(getResources().getConfiguration().locale.getLanguage())) {
                index = SERVER_CHINA;
            } else {
                index = SERVER_USA;
            }
        }

        setNetworkMode(index);
    }

    /**
     * Runs each time the screen returns to the front. It restores the stored user name and server
     * choice and drops any alert or loading dialog left from before.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A dialog kept from an earlier pass is cancelled so it does not stay over the refreshed
        // screen.
        if (mAlertDialog != null)
            mAlertDialog.cancel();
        isActivityActive = true;
        loadPreferenceInfo();
        mDialog.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * onResume always follows a restart and sets the flag back to true.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        isActivityActive = false;
    }

    /**
     * Copies the stored user name into the input and re-applies the server choice. It does nothing
     * until initView has assigned userName, which covers a call made too early.
     */
    private void loadPreferenceInfo() {
        if (userName != null) {
            SharedPreferences shareInfo = getSharedPreferences("user_info", 0);

            String preUserName = shareInfo.getString("user", "");
            String uiUserName = userName.getText().toString();

            // The text is only rewritten when it differs, so an unchanged name does not fire the
            // text watcher again.
            if (!preUserName.equals(uiUserName)) {
                userName.setText(shareInfo.getString("user", ""));
            }

            // Hiding the drop-down keeps the restored text from opening the saved-name
            // suggestions.
            loadAreaServer();
            userName.dismissDropDown();
        }
    }

    /**
     * Looks up and wires every view, shows the version code, and opens the form chosen by
     * bInitLoginViaAuthcode.
     */
    private void initView() {
        userName = (LoginAutoCompleteEdit) findViewById(R.id.dt_username);

        auth_code = (EditText) findViewById(R.id.et_code);
        authBtn = (TextView) findViewById(R.id.tv_login_phone_auth);
        authBtn.setOnClickListener(this);
        loginBtn = (TextView) findViewById(R.id.tv_login_phone_signin);
        loginBtn.setOnClickListener(this);

        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText("v" + ActivityUtil.getVersionCode());

        ViewGroup ll_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);

        et_password = (EditText) findViewById(R.id.et_password);
        tv_LoginMethod = (TextView) findViewById(R.id.tv_login_method);

        // The label always names the other mode, and ifLoginViaAuthcode reads that label to know
        // the current mode, so both branches must set it.
        if (bInitLoginViaAuthcode == false) {
            switchToLoginViaPassword();
        } else {
            switchToLoginViaAuthcode();
        }

        // Toggles between the two forms using the same steps as switchToLoginViaAuthcode and
        // switchToLoginViaPassword. The hidden field is cleared so a stale code or password is not
        // sent later.
        tv_LoginMethod.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ifLoginViaAuthcode()) {
                    auth_code.setVisibility(View.VISIBLE);
                    authBtn.setVisibility(View.VISIBLE);

                    et_password.setVisibility(View.INVISIBLE);
                    et_password.setText("");
                    tv_LoginMethod.setText(R.string.login_via_password);
                } else {
                    auth_code.setVisibility(View.INVISIBLE);
                    auth_code.setText("");
                    authBtn.setVisibility(View.INVISIBLE);

                    et_password.setVisibility(View.VISIBLE);
                    tv_LoginMethod.setText(R.string.login_via_auth_code);
                }
            }
        });

        // The watcher strips whitespace from the user name while typing and keeps the cursor in
        // range.
        userName.addTextChangedListener(userNameTextWatcher);

        userName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }
        });

    }

    /**
     * Points CloudDefine at the host for the index and persists the index under "network" with a
     * synchronous commit. An index outside 0 to 3 leaves the host as it was but is still stored.
     */
    private void setNetworkMode(int value) {
        switch (value) {
            case 0:
                CloudDefine.setHost("api.cloud.example");
                break;
            case 1:
                CloudDefine.setHost("api.cloud.example");
                break;
            case 2:
                CloudDefine.setHost("192.168.3.7");
                break;
            case 3:
                CloudDefine.setHost("203.0.113.10");
                break;
        }

        SharedPreferences shareInfo = getSharedPreferences("user_info", 0);
        shareInfo.edit().putInt("network", value).commit();
    }

    /**
     * Routes the three buttons by view id. The verification-code button starts an SMS request and
     * countdown, the login button dispatches by the current mode, and the close button finishes
     * the screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == authBtn.getId()) {
            Log.e(TAG, "dev test: authBtn is clicked.");
            String phonenumber = userName.getText().toString().trim();
            // Only the length is checked: 11 or more characters after trimming pass, so
            // "1380013800" with 10 digits is rejected.
            if (phonenumber.length() < 11) {
                alertMessage(R.string.phone_format_err);
            } else {
                // The code is requested with country code "86". The first countdown tick is posted
                // one second later, and it is that tick that disables the button.
                SMSSDK.getVerificationCode("86", phonenumber, null);
                authBtn.postDelayed(runnable, 1000);
            }
        } else if (v.getId() == loginBtn.getId()) {
            if (ifLoginViaAuthcode()) {
                userLoginViaPhone(false);
            } else {
                userLogin(false);
            }
        } else if (v.getId() == iv_close.getId()) {
            finish();
        }
    }

    private void alertMessage(int strID) {
        AlertDialogHelper.showWelvirixFailDialog(this, strID);
    }

    /**
     * Removes carriage returns, line feeds and ordinary spaces anywhere in the string, so "ab c\n"
     * becomes "abc"; tabs and other whitespace stay.
     */
    private String removeCtrlWord(String str) {
        String tempStr = str;
        tempStr = tempStr.replace("\r", "");
        tempStr = tempStr.replace("\n", "");
        tempStr = tempStr.replace(" ", "");
        return tempStr;
    }

    /**
     * Password login. It cleans both fields, writes the cleaned values back into the inputs and
     * checks the password length before calling the cloud controller. bAutoLogin only decides
     * whether the loading dialog is shown.
     */
    public void userLogin(Boolean bAutoLogin) {
        String username = removeCtrlWord(userName.getText().toString());
        String password = removeCtrlWord(et_password.getText().toString());
        // After removeCtrlWord the trim still drops tabs and other control characters at either
        // end that the first pass kept.
        username = username.trim().replace("\r", "").replace("\n", "");
        password = password.trim().replace("\r", "").replace("\n", "");
        userName.setText(username);
        et_password.setText(password);
        // The accepted length is 6 to 32 inclusive after cleaning; for example " abc 123\n"
        // becomes "abc123" with 6 characters and passes.
        if (password.length() < 6 || password.length() > 32) {
            alertMessage(R.string.password_len_hint);
            return;
        } else {
            // The button stays unclickable until userLoginViaPasswordListener re-enables it, which
            // prevents a second request while one is pending.
            loginBtn.setClickable(false);

            if (!bAutoLogin) {
                mDialog.setMessage(getResources().getString(R.string.login));
                mDialog.setCancelable(true);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
            }

            String devID = "android_" + (int) (Math.random() * (2 << 13));
            mCloud.userLogin(username, password, userLoginViaPasswordListener);
        }
    }

    /**
     * Phone login. It needs a trimmed number of at least 11 characters and a non-empty code, then
     * sends both with country code "86". The reply goes to userLoginListener.
     */
    public void userLoginViaPhone(Boolean bAutoLogin) {
        String phonenumber = userName.getText().toString().trim();
        String verificationcode = auth_code.getText().toString().trim();

        // The number is checked before the code, so with both invalid only the phone-format
        // message appears.
        if (phonenumber.length() < 11) {
            alertMessage(R.string.phone_format_err);
        } else if (verificationcode.equals("")) {
            alertMessage(R.string.invaild_verificationcode);
        } else {
            loginBtn.setClickable(false);

            if (!bAutoLogin) {
                mDialog.setMessage(getResources().getString(R.string.login));
                mDialog.setCancelable(true);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
            }
            Log.e(TAG, "dev test: loginBtn is clicked. numberInput is " + phonenumber);
            mCloud.loginBySMSVerifyCode("86", phonenumber, verificationcode, userLoginListener);
        }
    }

    /**
     * Handles the password-login reply. It first undoes the button lock and dialog from userLogin,
     * so these steps run for success and failure alike.
     */
    private CloudController.OnUserLoginListener userLoginViaPasswordListener = new CloudController.OnUserLoginListener() {
        @Override
        public void onUserLogin(int code, String repData) {
            LoginViaPhoneActivity.this.loginBtn.setClickable(true);
            mDialog.dismiss();
            // Code 1 means success. A reply that fails to parse only skips the account-change
            // check; the session is still stored and login continues.
            if (code == 1) {
                String lastLoginId = PreferenceUtil.getString("lastLoginId");
                try {
                    UserInfo lUserInfo = new UserInfo(new JSONObject(repData));
                    //clear task when having checked different account login
                    if (lastLoginId != null && !lastLoginId.equals("" + lUserInfo.getUserId())) {
                        clearTask();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PreferenceUtil.putString("LoginSesion", repData);
                PreferenceUtil.putBoolean("autologin", true);
                PreferenceUtil.putString("user", userName.getText().toString());
                // The password is not kept; auto-login signs in again with the session's certificate.
                PreferenceUtil.putString("pw", "");

                SaveLoginInfoToDb();
                startWelcomeActivity();
            } else if (code == CloudController.ERR_NETWORK) {
                AlertDialogHelper.showWelvirixFailDialog(LoginViaPhoneActivity.this, R.string.network_error);
            } else {
                AlertDialogHelper.showCloudError(LoginViaPhoneActivity.this, code);
            }
        }
    };

    /**
     * Handles the SMS-code login reply with the same steps as the password listener: unlock,
     * dismiss, check for an account change, store the session, save the name and open the main
     * screen.
     */
    private CloudController.OnLoginBySMSVerifyCodeListener userLoginListener = new CloudController.OnLoginBySMSVerifyCodeListener() {
        @Override
        public void onUserLogin(int code, String repData) {
            LoginViaPhoneActivity.this.loginBtn.setClickable(true);
            mDialog.dismiss();
            if (code == 1) {
                String lastLoginId = PreferenceUtil.getString("lastLoginId");
                try {
                    UserInfo lUserInfo = new UserInfo(new JSONObject(repData));
                    //clear task when having checked different account login
                    if (lastLoginId != null && !lastLoginId.equals("" + lUserInfo.getUserId())) {
                        clearTask();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PreferenceUtil.putString("LoginSesion", repData);
                PreferenceUtil.putBoolean("autologin", true);
                PreferenceUtil.putString("user", userName.getText().toString());
                PreferenceUtil.putString("pw", "");

                SaveLoginInfoToDb();
                startWelcomeActivity();
            } else if (code == CloudController.ERR_NETWORK) {
                AlertDialogHelper.showWelvirixFailDialog(LoginViaPhoneActivity.this, R.string.network_error);
            } else {
                AlertDialogHelper.showCloudError(LoginViaPhoneActivity.this, code);
            }
        }
    };

    /**
     * Receives the address of a third-party login page. A non-null address opens
     * ThirdPartyLoginActivity with it under "TPurl"; null shows the cloud-error dialog for code
     * -1.
     */
    private NetDiskController.OnThirdPartyResListener thirdPartyListener = new NetDiskController.OnThirdPartyResListener() {
        @Override
        public void OnThirdPartyRes(String url) {
            mDialog.dismiss();
            if (url != null) {
                Intent intent = new Intent(LoginViaPhoneActivity.this, ThirdPartyLoginActivity.class);
                intent.putExtra("TPurl", url);
                startActivity(intent);
                overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
            } else {
                AlertDialogHelper.showCloudError(LoginViaPhoneActivity.this, -1);
            }
        }
    };

    /**
     * Keeps one row per user name in the "login" table of "user_data_db", with an empty pwd
     * column. An existing row has its pwd reset to empty if it differs, and an unknown name gets a
     * new row through InsertData.
     */
    public void SaveLoginInfoToDb() {
        String name, pwd;
        name = userName.getText().toString();
        DBHelper DBHelper = new DBHelper(this, "user_data_db");
        SQLiteDatabase db = DBHelper.getReadableDatabase();
        Cursor c = db.query("login", new String[]{"name", "pwd"}, null, null, null, null, null);
        // The scan stops at the first row whose name equals the current input exactly. Any later
        // duplicate rows are left untouched.
        while (c.moveToNext()) {
            String db_name = c.getString(c.getColumnIndex("name"));
            if (db_name.compareTo(name) == 0) {
                pwd = "";
                String db_pwd = c.getString(c.getColumnIndex("pwd")).toString();
                // pwd is always empty here, so an update happens only when the stored value is
                // non-empty.
                if (pwd.compareTo(db_pwd) != 0) {
                    DBHelper dbhel = new DBHelper(this, "user_data_db");
                    SQLiteDatabase wdb = dbhel.getReadableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("pwd", pwd);
                    wdb.update("login", values, "name=?", new String[]{userName.getText().toString()});
                    wdb.close();
                }
                c.close();
                db.close();
                return;
            }
        }
        // The cursor and database are closed before InsertData opens its own writable connection.
        c.close();
        db.close();
        InsertData();

    }

    /**
     * Adds a row for the current user name with an empty pwd value.
     */
    public void InsertData() {
        ContentValues values = new ContentValues();
        values.put("name", userName.getText().toString());


        values.put("pwd", "");

        DBHelper DBHelper = new DBHelper(this, "user_data_db");
        SQLiteDatabase db1 = DBHelper.getWritableDatabase();
        db1.insert("login", null, values);
        db1.close();
    }

    /**
     * Loads every saved name from the "login" table into a one-line drop-down adapter for the
     * user-name field, in the order the query returns them.
     */
    public void LoadUserInfo1() {
        List<String> list = new ArrayList<String>();

        DBHelper dbhelper = new DBHelper(this, "user_data_db");
        SQLiteDatabase db = dbhelper.getReadableDatabase();
        Cursor c = db.query("login", new String[]{"name", "pwd"}, null, null, null, null, null);

        while (c.moveToNext()) {
            String db_name = c.getString(c.getColumnIndex("name"));
            list.add(db_name);
        }
        db.close();

        // The list becomes an array because this ArrayAdapter constructor takes a String array.
        String[] str = new String[list.size()];

        list.toArray(str);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, str);

        userName.setAdapter(adapter);
    }

    int sele_id;

    /**
     * Offers the two public servers as a single-choice list with China preselected. sele_id
     * follows each tap and is applied only when the button labelled OK is pressed.
     */
    private void popupAreaServerDialog() {
        String[] mItems = {getResources().getString(R.string.china_server), getResources().getString(R.string.usa_server)};

        sele_id = SERVER_CHINA;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.choose_server);

        sele_id = SERVER_CHINA;

        // whichButton is the list position, which matches SERVER_CHINA at 0 and SERVER_USA at 1.
        builder.setSingleChoiceItems(mItems, sele_id, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                sele_id = whichButton;
            }
        });

        // The negative slot carries the OK label; it is the one that calls setNetworkMode with the
        // chosen index.
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                setNetworkMode(sele_id);
            }
        });

        /*
         * 添加AlertDialog.Builder对象的setPositiveButton()方法
         */
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        /*
         * 使用AlertDialog.Builder对象的create()方法来创建AlertDialog对象
         * 调用AlertDialog对象的show()方法来显示Dialog
         */
        builder.create().show();
    }

    /**
     * Starts the password-reset chain. A confirm dialog leads to OnEnterListener, that dialog
     * collects an e-mail address for forgotPwd, and OnForgotPwd shows the result.
     */
    private void RetrivePwd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        /*
         * 添加AlertDialog.Builder对象的方法，例如，setTitle()
         */
        builder.setTitle(R.string.forget_pw);
        builder.setMessage(R.string.are_you_find_pwd);

        // The enter action sits in the negative slot and cancel in the positive slot, the same
        // arrangement as the server dialog.
        builder.setNegativeButton(R.string.enter, OnEnterListener);
        builder.setPositiveButton(R.string.cancel, null);
        builder.setInverseBackgroundForced(true);

        /*
         * 使用AlertDialog.Builder对象的create()方法来创建AlertDialog对象
         * 调用AlertDialog对象的show()方法来显示Dialog
         */
        builder.create();
        builder.show();
    }

    /**
     * Asks for the third-party login page of the given type. The result arrives in
     * thirdPartyListener, which dismisses mDialog.
     */
    private void tplView(String type) {
        mDialog.setMessage(getResources().getString(R.string.third_party_login));
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        // The dialog message is set above, but the dialog is not shown here.
        mNetDisk.getThirdPartyLoginView(type, thirdPartyListener);
    }

    /**
     * Lists installed packages sorted by display label and keeps user-installed apps plus system
     * apps that have received an update, then prints each kept package name and intent to standard
     * output.
     */
    private void getAppInfo() {
        pm = getPackageManager();
        List<ApplicationInfo> listAppcations = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        Collections.sort(listAppcations, new ApplicationInfo.DisplayNameComparator(pm));
        List<AppInfo> appInfos = new ArrayList<AppInfo>();
        appInfos.clear();
        // A package without the system flag is kept directly; a system package is kept only when
        // it also carries the updated-system-app flag.
        for (ApplicationInfo app : listAppcations) {
            // user apps and updated system apps
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                appInfos.add(getAppInfo(app));
            } else if ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                appInfos.add(getAppInfo(app));
            }
        }
        for (AppInfo appinfo : appInfos) {
            System.out.println("appinfo>>>>>>>>>>---" + appinfo.getPkgName() + "/" + appinfo.getIntent());
        }
    }

    /**
     * Copies the label, icon and package name of one installed app into an AppInfo, using the
     * PackageManager stored by getAppInfo().
     */
    private AppInfo getAppInfo(ApplicationInfo app) {
        AppInfo appInfo = new AppInfo();
        appInfo.setAppLabel((String) app.loadLabel(pm));
        appInfo.setAppIcon(app.loadIcon(pm));
        appInfo.setPkgName(app.packageName);
        return appInfo;
    }

    /**
     * Strips whitespace from the typed user name. beforeTextChanged snapshots the old text into
     * save_text, and onTextChanged compares against it.
     */
    private TextWatcher userNameTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            UserInfo mUserInfo = new UserInfo();
            try {
                // Rebuilds the user from the stored session and derives an avatar address. Any
                // failure, such as a missing or malformed session, is caught and printed so typing
                // goes on.
                JSONObject loginInfo = new JSONObject(PreferenceUtil.getString("LoginSesion"));
                mUserInfo.loadUserInfo(new UserInfo(loginInfo));
                String picUrl = HeadPortraitUtil.getPublicURL("" + mUserInfo.getUserId(), mUserInfo.getAvatarPicHash());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reacts only when the text really changed since the snapshot.
            if (!(save_text.equals(LoginViaPhoneActivity.this.userName.getText().toString()))) {

                String str = LoginViaPhoneActivity.this.userName.getText().toString();
                // This pattern matches runs of whitespace, including tabs and line breaks, so
                // replaceAll removes them all; for example "138 0013" becomes "1380013".
                String s1 = "\\s*|\t|\r|\n";
                Pattern p = Pattern.compile(s1);
                s1 = p.matcher(str).replaceAll("");
                // The stripped text becomes the new snapshot; the field itself is not rewritten
                // here.
                save_text = s1;
                int sele = LoginViaPhoneActivity.this.userName.getSelectionStart();
                // Keeps the cursor within the stripped length. For "138 0" with the cursor at 5,
                // the stripped length is 4, so the selection moves to 4.
                if (sele <= s1.length()) {
                    LoginViaPhoneActivity.this.userName.setSelection(sele);
                } else {
                    LoginViaPhoneActivity.this.userName.setSelection(sele - 1);
                }
            }


        }

        // Captures the text before each edit so onTextChanged can tell a real change from a
        // repeat.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            save_text = LoginViaPhoneActivity.this.userName.getText().toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Verification-code countdown. Each run lowers timeLen, disables the button, shows the
     * remaining seconds and schedules itself again one second later. Starting from 59, the 59th
     * run reaches 0, restores the button, cancels the pending run and resets timeLen.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            timeLen--;
            authBtn.setClickable(false);
            authBtn.setEnabled(false);
            authBtn.setText(timeLen + "s" + getActivity().getResources().getString(R.string.second_to) + getActivity().getString(R.string.get_verificationcode));

            authBtn.postDelayed(this, 1000);
            // The next run has already been posted above, so removeCallbacks is what stops the
            // loop.
            if (timeLen <= 0) {
                authBtn.setClickable(true);
                authBtn.setEnabled(true);
                authBtn.setText("" + getActivity().getString(R.string.get_verificationcode));
                authBtn.removeCallbacks(runnable);
                timeLen = TIME_LENGTH;
            }
        }
    };

    /**
     * Opens a dialog with a text field for the registration e-mail address. Confirming sends a
     * forgot-password request and shows the loading dialog until OnForgotPwd answers.
     */
    DialogInterface.OnClickListener OnEnterListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContex);
            LayoutInflater factory = LayoutInflater.from(mContex);
            final View textEntryView = factory.inflate(R.layout.edit_dialog, null);

            builder.setTitle(R.string.input_reg_email);
            builder.setView(textEntryView);

            builder.setNegativeButton(R.string.enter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    EditText edit_data = (EditText) textEntryView.findViewById(R.id.edit_text);
                    // The address is sent as typed, without trimming or format checks.
                    mCloud.forgotPwd(edit_data.getText().toString(), OnForgotPwd);

                    mDialog.setMessage(getString(R.string.sending_request));
                    mDialog.setCancelable(true);
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.show();
                }
            });

            /*
             * 添加AlertDialog.Builder对象的setPositiveButton()方法
             */

            builder.setPositiveButton(R.string.cancel, null);

            /*
             * 使用AlertDialog.Builder对象的create()方法来创建AlertDialog对象
             * 调用AlertDialog对象的show()方法来显示Dialog
             */
            builder.create().show();
        }
    };

    /**
     * Dismisses the loading dialog, then shows a sent-successfully message for code 1 and an
     * e-mail-not-registered message for any other code.
     */
    private CloudController.OnUserForgotPwdListener OnForgotPwd = new CloudController.OnUserForgotPwdListener() {
        @Override
        public void onUserForgotPwd(int code) {
            mDialog.dismiss();
            if (code == 1) {
                AlertDialogHelper.showConfirmDialog(LoginViaPhoneActivity.this,
                        R.string.title_send_success, R.string.hint_send_success,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            } else {
                AlertDialogHelper.showConfirmDialog(LoginViaPhoneActivity.this,
                        R.string.title_email_not_register, R.string.hint_email_not_register,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            }
        }
    };

    /**
     * A long press opens the server menu. Returning false leaves the event unconsumed.
     */
    View.OnLongClickListener longClick =
            new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    popupServerMenu(v);
                    return false;
                }
            };

    /**
     * Sets the host for menu ids 0 to 2 and stores the id under "network", the same key
     * setNetworkMode writes. loadAreaServer does not read it, so the next resume picks the server
     * from the locale again.
     */
    private QuickAction.OnActionItemClickListener onSERVERMenuClick = new QuickAction.OnActionItemClickListener() {
        public void onItemClick(QuickAction source, int pos, int actionId) {
            switch (actionId) {
                case 0:
                    CloudDefine.setHost("api.cloud.example");
                    break;
                case 1:
                    CloudDefine.setHost("api.cloud.example");
                    break;
                case 2:
                    CloudDefine.setHost("192.168.3.7");
                    break;
            }

            SharedPreferences shareInfo = getActivity().getSharedPreferences("user_info", 0);
            shareInfo.edit().putInt("network", actionId).commit();
        }
    };

    /**
     * Turns each known message code into a short toast; MSG_LOGIN formats its text with msg.obj.
     * Unknown codes do nothing, and false is returned in every case.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_LOGIN: {
                String text = getString(R.string.logining, msg.obj);
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_CANCEL: {
                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_ERROR: {
                Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_COMPLETE: {
                Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
            }
            break;
        }
        return false;
    }

    /**
     * Deletes every upload task and then every download task through the app's managers. It runs
     * after a different account has signed in.
     */
    private void clearTask() {
        List<TaskData> task = WelvirixApp.getInstance().getUploadManager().getTaskDatas();
        int len = task.size();
        // The size is read once and the index walks from the last entry down, so each index used
        // stays valid even if deleteTask shrinks the same list.
        for (int i = len - 1; i >= 0; i--) {
            TaskData taskData = task.get(i);
            WelvirixApp.getInstance().getUploadManager().deleteTask(taskData.get_id());
        }
        task = WelvirixApp.getInstance().getDownloadManager().getTaskDatas();
        len = task.size();
        for (int i = len - 1; i >= 0; i--) {
            TaskData taskData = task.get(i);
            WelvirixApp.getInstance().getDownloadManager().deleteTask(taskData.get_id());
        }
    }

    /**
     * Shows a three-item server menu anchored at the pressed view; the item ids 0 to 2 are what
     * onSERVERMenuClick switches on.
     */
    private void popupServerMenu(View v) {

        // quick action
        QuickAction filterMenu = new QuickAction(getActivity());
        filterMenu.addActionItem(new ActionItem(0, "CHINA"));
        filterMenu.addActionItem(new ActionItem(1, "USA"));
        filterMenu.addActionItem(new ActionItem(2, "INNER"));

        filterMenu.show(v);
        filterMenu.setOnActionItemClickListener(onSERVERMenuClick);
    }

    /**
     * Google API connection failures are accepted without any action.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Close button, assigned in initView and matched by id in onClick.
     */
    ImageView iv_close;

    /**
     * Title-bar actions. Option 0 goes to the main screen, and option 1 advances the stored server
     * index and applies it.
     */
    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View v, int titleOption) {
            SharedPreferences shareInfo = null;
            int networkmode = 0;
            switch (titleOption) {
                case 0:
                    startWelcomeActivity();
                    break;
                case 1:
                    shareInfo = getSharedPreferences("user_info", 0);
                    networkmode = shareInfo.getInt("network", 0);
                    // The stored index advances 0 to 1, 1 to 2 and 2 to 0; with nothing stored the
                    // default 0 becomes 1.
                    networkmode = (networkmode + 1) % 3;
                    setNetworkMode(networkmode);
                    break;
            }
        }
    };

    /**
     * Flags the net-disk file list for refresh, opens MainActivity and finishes this screen so
     * Back does not return to the login form.
     */
    private void startWelcomeActivity() {
        WelvirixApp.getInstance().setNetDiskFileNeedRefresh(true);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The label always names the mode to switch to. So a label reading "login via auth code" means
     * the password form is showing, and the method returns false.
     */
    private boolean ifLoginViaAuthcode() {
        if (tv_LoginMethod.getText().equals(getResources().getString(R.string.login_via_auth_code))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows the code field and its request button, hides and clears the password, and sets the
     * label to offer password login.
     */
    private void switchToLoginViaAuthcode() {
        auth_code.setVisibility(View.VISIBLE);
        authBtn.setVisibility(View.VISIBLE);

        et_password.setVisibility(View.INVISIBLE);
        et_password.setText("");
        tv_LoginMethod.setText(R.string.login_via_password);
    }

    /**
     * Hides and clears the code field, hides the request button, shows the password and sets the
     * label to offer code login.
     */
    private void switchToLoginViaPassword() {
        auth_code.setVisibility(View.INVISIBLE);
        auth_code.setText("");
        authBtn.setVisibility(View.INVISIBLE);

        et_password.setVisibility(View.VISIBLE);
        tv_LoginMethod.setText(R.string.login_via_auth_code);
    }

}
