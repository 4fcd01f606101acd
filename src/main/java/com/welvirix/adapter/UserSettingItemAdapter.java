/*
 * Builds the rows of a user settings list from UserSettingItem records, choosing a layout by
 * itemType and binding text, icons, switches and right-hand info. The constructor works out once
 * whether any stored camera needs an upgrade. It also starts a credit query whose result is stored
 * in iCredit before the list is redrawn. Tappable rows get an OnItemClick, which toggles switches,
 * opens a single-choice dialog or forwards the tap. After a change it redraws the list and tells
 * the change listener and the item's own callback.
 */
package com.welvirix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.CamSettingListBar;
import com.welvirix.font.FontManager;
import com.welvirix.model.UserSettingItem;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.HeadPortraitUtil;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;

import java.util.List;

public class UserSettingItemAdapter extends BaseFunctionAdapter<UserSettingItem>{

    private static final String TAG = "SettingItemAdapter";

    private Context mContext;
    private CamSettingListBar.OnChangeSettingListener mOnChangeSettingListener;
    /**
     * Computed once in the constructor, so the upgrade badge keeps this value for the adapter's
     * lifetime.
     */
    private boolean isNeedUpgrade = false;

    /**
     * Taken when the adapter is created and refreshed each time the portrait row is bound; the
     * phone-number row reads whichever value is current.
     */
    private UserInfo mUserInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();

    /**
     * Shown by the credit row; stays 0 until the credit query answers.
     */
    private int iCredit = 0;
    protected NetDiskController mNetdisk = null;
    final LayoutInflater inflater;

    public UserSettingItemAdapter(Context context){
        mContext = context;
        inflater = LayoutInflater.from(context);
        isNeedUpgrade = isHaveUpgrade();
        setLoadingMoreView(new OnGetViewListener(){

            @Override
            public View onGetView(int position, View convertView, ViewGroup parent) {
                return initLoadingMoreUi(convertView);
            }

        });
        mNetdisk = WelvirixApp.getInstance().getNetdiskController();
        // The answer arrives later; the credit is stored whatever errCode is, and
        // notifyDataSetChanged redraws the credit row with it.
        mNetdisk.queryAutoEditeCredit(new NetDiskController.OnQueryAutoEditeCreditListener() {

            @Override
            public void onCredit(int errCode, int credit) {
                Log.e(TAG, "queryAutoEditeCredit errCode is" + errCode + " credit is " + credit);
                UserSettingItemAdapter.this.iCredit = credit;
                UserSettingItemAdapter.this.notifyDataSetChanged();
            }

        });
    }

    private void onSetSomething(UserSettingItem item){
        notifyDataSetChanged();
        if(mOnChangeSettingListener != null) mOnChangeSettingListener.onDataChange();
    }

    public void setOnChangeSettingListener(CamSettingListBar.OnChangeSettingListener listener)
    {
        mOnChangeSettingListener = listener;
    }

    /**
     * Reads the cameras saved in preferences and stops at the first one that needs an upgrade; an
     * empty list gives false.
     */
    public boolean isHaveUpgrade() {
        List<DeviceInfo> listDev = UpdateCheckerNew.getConnectedCamFromPref();
        for (DeviceInfo dev : listDev){
            if (UpdateCheckerNew.isNeedUpgrade(dev))
                return true;
        }
        return false;
    }

    /**
     * A freshly inflated view is stored as its own tag, so a recycled view yields itself from
     * getTag and is returned with its loading text already set.
     */
    private View initLoadingMoreUi(View convertView) {
        View tag;
        if (convertView != null) {
            tag = (View) convertView.getTag();
        } else {
            tag = inflater.inflate(R.layout.item_loading_more_msg, null);
            TextView tv_loading_more = (TextView) tag.findViewById(R.id.tv_loading_more);
            String items_loading = mContext.getString(R.string.loading);
            tv_loading_more.setText(items_loading);
            tag.setTag(tag);
        }
        return tag;
    }

    @Override
    public View getItemView(View convertView, ViewGroup parent, final UserSettingItem item,
                            FastScrollSectionIndexer mIndexer, int position) {

        // A new holder and a new layout are made on every call; convertView is not read, so rows
        // are never recycled here and the holder only groups this call's lookups.
        final ViewHolder viewHolder = new ViewHolder();

        View settings_view = null;
        Log.e(TAG, "position is "+position+" item.itemType is "+ item.itemType);
        // Layout by itemType: 0 is a section title, 5, 8 and 6 are divider layouts, 9 is the user
        // portrait row, and every other type uses the option layout that the last branch below
        // fills in.
        if (item.itemType == 0) {
            settings_view = (ViewGroup) inflater.inflate(R.layout.item_usersetting_title, null);
            viewHolder.contentView = settings_view;
        } else if (item.itemType == 5) {
            settings_view = inflater.inflate(R.layout.divider_margin_usersetting, null);
        } else if (item.itemType == 8) {
                settings_view = inflater.inflate(R.layout.divider_shadow, null);
        } else if (item.itemType == 6) {
            settings_view =  inflater.inflate(R.layout.divider_margin_usersetting_match_parent, null);
        } else if (item.itemType == 9){
            settings_view = inflater.inflate(R.layout.item_usersetting_user_portrait, null);
        } else {
            settings_view = (ViewGroup) inflater.inflate(R.layout.item_usersetting_option, null);
        }

        viewHolder.contentView=settings_view;

        if (item.itemType == 0) {
            viewHolder.tv_item_title = (TextView) settings_view.findViewById(R.id.tv_item_title);
            viewHolder.tv_item_title.setText(item.itemText);
        } else if (item.itemType == 5
                || item.itemType == 8
                || item.itemType == 6){
            // dividers need no binding
        } else if (item.itemType == 9){
            viewHolder.tv_user_name = (TextView) settings_view.findViewById(R.id.tv_username);
            viewHolder.iv_user_portrail = (ImageView) settings_view.findViewById(R.id.iv_user_icon);
            viewHolder.contentView.setOnClickListener(new OnItemClick(item));

            // Re-read on each bind so the name and portrait follow the current login, and the
            // refreshed value is kept for the phone-number row.
            mUserInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();
            viewHolder.tv_user_name.setText(mUserInfo.getUsername());

            // The portrait URL is built from the user id as a string and the avatar hash, and is
            // passed to the loader with the default portrait drawable.
            String portraitUrl = HeadPortraitUtil.getPublicURL(""+mUserInfo.getUserId(), mUserInfo.getAvatarPicHash());

            WelvirixApp.getInstance().getImageLoader().bind(null, viewHolder.iv_user_portrail,
                    portraitUrl, R.drawable.p_user_default_portrait,
                    -1, -1, -1 , null, false, true);

            HeadPortraitUtil.loadLatestCache(viewHolder.iv_user_portrail, ""+mUserInfo.getUserId());

        }else{
            viewHolder.ll_content = settings_view.findViewById(R.id.ll_subbg);
            viewHolder.ll_subbg = settings_view.findViewById(R.id.ll_subbg);
            viewHolder.tv_new = (TextView) settings_view.findViewById(R.id.tv_new);
            viewHolder.tv_lefttext = (TextView) settings_view.findViewById(R.id.tv_lefttext);
            viewHolder.ll_rightinfo = (ViewGroup) settings_view.findViewById(R.id.ll_rightinfo);
            viewHolder.tv_righttext = (TextView) settings_view.findViewById(R.id.tv_righttext);
            viewHolder.iv_rightarrow = (ImageView) settings_view.findViewById(R.id.iv_rightarrow);
            viewHolder.rl_rightswitcher = (ViewGroup) settings_view.findViewById(R.id.rl_rightswitcher);
            viewHolder.iv_switcher_bg = (ImageView) settings_view.findViewById(R.id.iv_switcher_bg);
            viewHolder.iv_switcher_close = (ImageView) settings_view.findViewById(R.id.iv_switcher_close);
            viewHolder.iv_switcher_open = (ImageView) settings_view.findViewById(R.id.iv_switcher_open);

            viewHolder.iv_icon = (ImageView) settings_view.findViewById(R.id.iv_icon);

            // Any nonzero lefttextCor picks the same gray; the value itself is not used as a
            // color.
            if (item.lefttextCor != 0){
                viewHolder.tv_lefttext.setTextColor(mContext.getResources().getColor(R.color.txt_gray_2));
            }

            // Applied before the type branches, which can make the arrow visible again: type 1
            // always does, and type 2 does when a callback exists.
            if ( 1 == item.uiFlag){
                 viewHolder.tv_lefttext.setTextColor(mContext.getResources().getColor(R.color.white));
            }else if (2 == item.uiFlag){
                viewHolder.tv_righttext.setTextColor(mContext.getResources().getColor(R.color.gray));
                viewHolder.iv_rightarrow.setVisibility(View.GONE);
            }


            if(item.itemImage == 0){
                viewHolder.iv_icon.setVisibility(View.GONE);
            }else{
                viewHolder.iv_icon.setImageResource(item.itemImage);
            }

            viewHolder.tv_lefttext.setText(item.itemText);

            // The NEW badge appears on the firmware upgrade row only when an upgrade is pending.
            // On that row with no upgrade, its visibility is left as the layout has it, and every
            // other row hides it.
            if (item.itemText == R.string.fireware_upgrade ) {
                if (isNeedUpgrade)
                    viewHolder.tv_new.setVisibility(View.VISIBLE);
            }else{
                viewHolder.tv_new.setVisibility(View.GONE);
            }

            // Switch row: it is drawn on when column 1 of the selected seletion entry is 1. For
            // example, cur_position 1 with seletion[1][1] == 1 shows the open knob on the green
            // background.
            if (item.itemType == 4){
                viewHolder.rl_rightswitcher.setVisibility(View.VISIBLE);
                viewHolder.ll_rightinfo.setVisibility(View.GONE);
                if (item.seletion[item.cur_position][1] == 1) {
                    viewHolder.iv_switcher_close.setVisibility(View.GONE);
                    viewHolder.iv_switcher_open.setVisibility(View.VISIBLE);
                    viewHolder.iv_switcher_bg.setImageResource(R.drawable.p_switcher_bg_green);
                }else{
                    viewHolder.iv_switcher_close.setVisibility(View.VISIBLE);
                    viewHolder.iv_switcher_open.setVisibility(View.GONE);
                    viewHolder.iv_switcher_bg.setImageResource(R.drawable.p_switcher_bg_white);
                }
                // Only the switch area takes taps, not the whole row.
                viewHolder.rl_rightswitcher.setOnClickListener(new OnItemClick(item));
            }else if (item.itemType == 2){

                viewHolder.rl_rightswitcher.setVisibility(View.GONE);
                viewHolder.ll_rightinfo.setVisibility(View.VISIBLE);

                // Rows without a callback get no arrow, no click handler and no pressed
                // background.
                if (item.callback != null){
                    viewHolder.iv_rightarrow.setVisibility(View.VISIBLE);
                    viewHolder.contentView.setOnClickListener(new OnItemClick(item));
                    viewHolder.ll_subbg.setBackgroundResource(R.drawable.sl_color_trans_and_black_trans12);
                }else{
                    viewHolder.iv_rightarrow.setVisibility(View.GONE);
                }

                // With the arrow gone, the right margin next to it is dropped so the text ends
                // flush.
                if (viewHolder.iv_rightarrow.getVisibility() == View.GONE){
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)viewHolder.tv_righttext.getLayoutParams();
                    lp.rightMargin = 0;
                    viewHolder.tv_righttext.setLayoutParams(lp);
                }

                // The literal text "null" is shown as empty.
                if ("null".equals(item.info)) {
                    viewHolder.tv_righttext.setText("");
                } else {
                    viewHolder.tv_righttext.setText(item.info);
                }

                // These two rows ignore info: the phone number comes from mUserInfo, and the
                // credit comes from iCredit, which is 0 until the query answers.
                if (item.itemText == R.string.phone_number){
                    viewHolder.tv_righttext.setText(mUserInfo.getMobileNumber());
                }else if (item.itemText == R.string.credit){
                    viewHolder.tv_righttext.setText("" + iCredit);
                }
            } else if (item.itemType == 1){
                viewHolder.rl_rightswitcher.setVisibility(View.GONE);
                viewHolder.ll_rightinfo.setVisibility(View.VISIBLE);
                viewHolder.iv_rightarrow.setVisibility(View.VISIBLE);
                // Column 1 of the selected entry is used as a string resource id. An out-of-range
                // cur_position shows an empty value and leaves the row without a click handler.
                if (item.seletion.length > item.cur_position){
                    viewHolder.tv_righttext.setText(item.seletion[item.cur_position][1]);
                    viewHolder.contentView.setOnClickListener(new OnItemClick(item));
                }else{
                    viewHolder.tv_righttext.setText("");
                }
            } else if (item.itemType == 7){
                // Types 7 and 3 draw a centered text button with no icon: left margin removed, 5
                // px vertical padding, CENTER_HORIZONTAL added. Type 7 sits 30 px below the row
                // above, while type 3 has no top margin and uses its own text color and
                // background.
                viewHolder.rl_rightswitcher.setVisibility(View.GONE);
                viewHolder.ll_rightinfo.setVisibility(View.GONE);
                viewHolder.iv_icon.setVisibility(View.GONE);
                viewHolder.contentView.setBackgroundColor(mContext.getResources().getColor(R.color.user_setting_bar_divider_style1));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams  )viewHolder.tv_lefttext.getLayoutParams();
                viewHolder.tv_lefttext.setPadding(0,5,0,5);
                params.leftMargin = 0;
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                viewHolder.tv_lefttext.setLayoutParams(params);
                viewHolder.tv_lefttext.setText(item.itemText);
                viewHolder.contentView.setOnClickListener(new OnItemClick(item));

                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) viewHolder.ll_subbg.getLayoutParams();
                // Margins in pixels: 30 left, top and right, none below.
                rlp.setMargins(30,30,30,0);
                viewHolder.ll_subbg.setLayoutParams(rlp);
                viewHolder.ll_subbg.setBackgroundResource(R.drawable.sl_login_btn_style2);

            } else if (item.itemType == 3){
                viewHolder.rl_rightswitcher.setVisibility(View.GONE);
                viewHolder.ll_rightinfo.setVisibility(View.GONE);
                viewHolder.iv_icon.setVisibility(View.GONE);
                viewHolder.contentView.setBackgroundColor(mContext.getResources().getColor(R.color.user_setting_bar_divider_style1));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams  )viewHolder.tv_lefttext.getLayoutParams();
                viewHolder.tv_lefttext.setPadding(0,5,0,5);
                params.leftMargin = 0;
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                viewHolder.tv_lefttext.setLayoutParams(params);
                viewHolder.tv_lefttext.setText(item.itemText);
                viewHolder.tv_lefttext.setTextColor(mContext.getResources().getColor(R.color.user_setting_bar_divider_style2));
                viewHolder.contentView.setOnClickListener(new OnItemClick(item));

                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) viewHolder.ll_subbg.getLayoutParams();
                rlp.setMargins(30,0,30,0);
                viewHolder.ll_subbg.setLayoutParams(rlp);
                viewHolder.ll_subbg.setBackgroundResource(R.drawable.sl_button_rect);
            }
        }

        // Applied to every row type, after all binding.
        FontManager.changeFonts(settings_view);

        return settings_view;

    }

    /**
     * Holds the row's item, so a tap acts on the item the row was bound with; item types not
     * listed in the switch do nothing on tap.
     */
    private class OnItemClick implements View.OnClickListener{

        private UserSettingItem itemData;
        /**
         * Choice picked in the open dialog; it is copied into the item only when the confirm
         * button is pressed.
         */
        private int mCurSelection;

        public OnItemClick(UserSettingItem item){itemData = item;}

        @Override
        public void onClick(View v) {
            switch (itemData.itemType){
                // Toggles cur_position between 0 and 1, so a switch item's seletion needs at least
                // two rows. It then redraws and notifies both the owner and the item callback.
                case 4:
                    if (itemData.cur_position == 0){
                        itemData.cur_position = 1;
                    }else{
                        itemData.cur_position = 0;
                    }

                    onSetSomething(itemData);
                    if(itemData.callback != null)
                        itemData.callback.onSetSomething(itemData);
                    break;
                case 1:
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(itemData.itemText);
                    // One label per seletion row, read from the string resource id in column 1.
                    CharSequence[] choicesStr = new String [itemData.seletion.length];
                    for(int i= 0;i < itemData.seletion.length;i++){
                        choicesStr[i] = mContext.getString(itemData.seletion[i][1]);
                    }

                    // Starts at the current choice so the dialog opens with it checked.
                    mCurSelection = itemData.cur_position;

                    builder.setSingleChoiceItems(choicesStr, mCurSelection,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    mCurSelection = whichButton;
                                }
                            });
                    // The negative button, labelled enter, commits the choice; the positive one,
                    // labelled cancel, closes without change.
                    builder.setNegativeButton (R.string.enter, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            itemData.cur_position = mCurSelection;
                            onSetSomething(itemData);

                            if(itemData.callback != null)
                                itemData.callback.onSetSomething(itemData);

                        }
                    });
                    builder.setPositiveButton (R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick( DialogInterface dialog, int whichButton ) {}});
                    AlertDialog alert = builder.create();
                    alert.show();
                    break;
                // These rows keep no local state; the tap goes straight to the item callback if
                // there is one.
                case 2:
                case 3:
                case 7:
                case 9:
                    if(itemData.callback != null)
                        itemData.callback.onSetSomething(itemData);
                    break;
            }

        }

    }

    private class ViewHolder {
        View contentView;
        View ll_content;
        TextView tv_item_title;
        TextView tv_new;
        TextView tv_lefttext;
        ViewGroup ll_rightinfo;
        TextView tv_righttext;
        ImageView iv_rightarrow;
        ViewGroup rl_rightswitcher;
        ImageView iv_switcher_bg;
        ImageView iv_switcher_close;
        ImageView iv_switcher_open;
        ImageView iv_icon;
        View ll_subbg;
        TextView tv_user_name;
        ImageView iv_user_portrail;

    }


    public static interface SettingCallBackListener {

        public void onSetSomething(UserSettingItem item);
    }


}
