/*
 * Library screen fragment whose title bar carries a photo/video toggle, and which responds to
 * main-activity actions and to being hidden. It overrides initTitleBar to create the TitleBar and
 * initTitledBar to add the toggle to it. The toggle's selected states track the current type, and
 * a click on the side that is not selected switches the list through switchFile. onMainAction maps
 * action 1 to leaving selection mode and action 2 to entering it, and hiding the fragment also
 * leaves selection mode.
 */
package com.welvirix.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalveren.lib.R;
import com.welvirix.activity.MainActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.GroupListBar;
import com.welvirix.bar.TitleBar;

public class LibraryFragment extends LibraryFragmentBase implements MainActivity.OnMainListener {

       /**
        * Every option reaches the default branch, where the clicked view's id is checked; the
        * upload id only breaks out.
        */
       private TitleBar.TitleFunctionRunner runner =new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View v, int functionOption) {
            switch (functionOption) {


                default:
                {
                    int viewId = v.getId();
                    if (viewId == R.id.rl_upload) {

                        break;
                    }

                }
            }
        }
    };

    private ImageView iv_btn_photo;
    private ImageView iv_btn_video;
    private ViewGroup ll_btn_photo;
    private ViewGroup ll_btn_video;
    /**
     * Its selected state follows the photo side: true while photos are shown, false for videos.
     */
    private View titleFunView;
    private View.OnClickListener mTitleOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int viewId = v.getId();
            if (viewId == R.id.ll_btn_photo) {
                // A click on the side that is already selected is ignored, so switchFile runs only
                // when the type actually changes.
                if (!iv_btn_photo.isSelected()) {

                    titleFunView.setSelected(true);
                    iv_btn_photo.setSelected(true);
                    iv_btn_video.setSelected(false);
                    switchFile(GroupListBar.TYPE_PHOTO);
                }


            } else if (viewId == R.id.ll_btn_video) {
                if (!iv_btn_video.isSelected()) {
                    titleFunView.setSelected(false);
                    iv_btn_photo.setSelected(false);
                    iv_btn_video.setSelected(true);
                    // A refresh is forced only when switching to video; switching back to photos
                    // does not force one.
                    setForceRefresh(true);
                    switchFile(GroupListBar.TYPE_VIDEO);
                }
            }
        }
    };

    @Override
    public void onMainAction(int action) {
        switch (action) {
            case 1:
                selectOff();
                break;
            case 2:
                selectOn();
                break;
            default:
                break;
        }
    }

    @Override
    ViewGroup getNotificationContainer() {
        return null;
    }

    /**
     * Empty here, so the call from onHiddenChanged has no effect in this class.
     */
    @Override
    void refreshListData() {

    }

    /**
     * Adds the toggle to the title bar's function container; the cast expects that container to be
     * a RelativeLayout.
     */
    @Override
    protected void initTitledBar() {
        ((RelativeLayout) mTitleBar.getBar_fun_container()).addView(initBarFun());

    }

    private View initBarFun() {


        titleFunView = LayoutInflater.from(getActivity()).inflate(R.layout.bar_btn_photo_video_selector, null);
        iv_btn_photo = (ImageView) titleFunView.findViewById(R.id.iv_btn_photo);
        iv_btn_video = (ImageView) titleFunView.findViewById(R.id.iv_btn_video);

        ll_btn_photo = (ViewGroup) titleFunView.findViewById(R.id.ll_btn_photo);
        ll_btn_video = (ViewGroup) titleFunView.findViewById(R.id.ll_btn_video);
        // Starts with photos selected, on both the container and the photo icon.
        titleFunView.setSelected(true);
        iv_btn_photo.setSelected(true);
        iv_btn_video.setSelected(false);
        ll_btn_photo.setOnClickListener(mTitleOnClickListener);
        ll_btn_video.setOnClickListener(mTitleOnClickListener);
        return titleFunView;
    }

    @Override
    protected void initTitleBar(ViewGroup viewGroup) {
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.attachTitleBar(viewGroup);

        // The transparent color resource blanks the right icon.
        mTitleBar.setRightIconRes(R.color.trans0);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);

        mTitleBar.showUploadIcon();
        mTitleBar.setTitleBarRunner(runner);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

        return super.onCreateView(inflater,container,savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Switches the type without touching the toggle's selected states, so the toggle can show a
     * different type than the list.
     */
    public void switchFileType(int position){
        switchFile(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("OnResume",WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Any open selection is closed when the fragment is hidden; refreshListData runs on both
        // hide and show.
        if(hidden == true){
            selectOff();
        }
        refreshListData();
    }

}
