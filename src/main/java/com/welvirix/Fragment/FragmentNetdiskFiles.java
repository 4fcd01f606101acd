/*
 * Shows the user's netdisk files in a fragment and turns taps and selections on them into viewer,
 * download, delete, edit, publish and rename actions. onCreate builds the NetdiskFileBar and
 * starts a credit query. onCreateView places the bar's view in the layout and installs a factory
 * that pops up a FileSelectionBar, whose actions depend on the pinned file's type and on iCredit.
 * Tapping a synced file opens a NetFileViewDialog over the whole list, and closing it reloads the
 * bar when the dialog reports changes. onResume queries the credit again and then refreshes or
 * re-initialises the list, depending on an app-wide refresh flag.
 */
package com.welvirix.Fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;
import com.welvirix.Edition.NetFileEdition;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.FileSelectionBar;
import com.welvirix.bar.GroupListBar;
import com.welvirix.bar.NetdiskFileBar;
import com.welvirix.dialog.NetFileViewDialog;
import com.welvirix.uihelper.NetdiskFileSelectListAsyncHelper;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.TaskUtil;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetdiskFile;
import com.foxda.models.GroupViewItem;

import java.util.List;

public class FragmentNetdiskFiles extends BaseFragment {
    private static final String TAG ="FragmentNetdiskFiles" ;
    /**
     * Last credit value reported by queryAutoEditeCredit. It stays 0 on a fresh instance until the
     * first callback arrives, and the edit action is offered only while it is above zero.
     */
    private int iCredit ;
    /** Created in each onCreate. */
    protected NetdiskFileBar mNetFileBar;
    /**
     * Receives the -2 and -1 function ids from the selection bar; while it is null those ids are
     * ignored.
     */
    private FragmentHandleListener mFragmentHandleListener;
    /**
     * Current viewer dialog. Each tap replaces it, first dismissing the previous one if it is
     * still showing.
     */
    NetFileViewDialog  mPhotoViewBar;
    /**
     * Refers to the same dialog as mPhotoViewBar once a file has been opened, and is null before
     * that.
     */
    protected NetFileViewDialog mViewBar;
    public void setFragmentHandleListener(FragmentHandleListener fragmentHandleListener) {
        this.mFragmentHandleListener = fragmentHandleListener;
    }



    /**
     * Callback through which the fragment passes on the selection-bar function ids that it does
     * not handle itself.
     */
    public interface FragmentHandleListener{
           public void onHandleMessage(int message);
    }

    private ViewGroup rl_notification_container;

    @Override
    ViewGroup getNotificationContainer() {
        // Null until onCreateView has run.
        return this.rl_notification_container;
    }

    @Override
    void refreshListData() {
        // Does nothing if the bar has not been built yet.
        if (mNetFileBar!= null){
            mNetFileBar.refreshAllData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // Built once per fragment instance. onCreateView only attaches the bar's content view, so
        // this must run before it.
        mNetFileBar = new NetdiskFileBar(getActivity());
        mNetFileBar.setOnItemClickListener(onNetFileItemClick);
        mNetFileBar.setAsyncHelper(new NetdiskFileSelectListAsyncHelper(getActivity()));
        mNetFileBar.initData();
        // The query answers asynchronously, so a selection bar popped up before onCredit fires
        // sees the old iCredit and has no edit action.
        mNetdisk.queryAutoEditeCredit(new NetDiskController.OnQueryAutoEditeCreditListener() {
            @Override
            public void onCredit(int errCode, int credit) {
                Log.e(TAG, "queryAutoEditeCredit errCode is" +errCode+ " credit is " + credit);
                iCredit = credit;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the container argument is not used.
        View v = inflater.inflate(R.layout.fragment_files_container, null);
        final ViewGroup rl_main_container = (ViewGroup)v.findViewById(R.id.rl_main_container);

        rl_main_container.addView(mNetFileBar.getContentView());

        rl_notification_container = (ViewGroup) v.findViewById(R.id.rl_notification_container);

        // Called with the group and the index of the file that started selection. Only that file's
        // type decides whether edit can be offered.
        mNetFileBar.setPopEditBarFactory(new GroupListBar.PopupEditionBarFactory() {
            @Override
            public FileSelectionBar makeEditionBarAndShow(GroupViewItem list, int pinAtPos) {
                NetdiskFile cloudFile = (NetdiskFile) list.files.get(pinAtPos);

                if(cloudFile.getType() == NetdiskFile.TYPE_VIDEO){
                    return popupNetSelectionBar(mNetFileBar,rl_main_container,true);
                }else {
                    return popupNetSelectionBar(mNetFileBar,rl_main_container,false);
                }
            }
        });
        return v;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    private GroupListBaseAdapter.OnItemClickListener onNetFileItemClick =new GroupListBaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(GroupViewItem list, int pinAtPos) {
            NetdiskFile cloudFile = (NetdiskFile) list.files.get(pinAtPos);

            // A status of 0 is treated as not yet synced, and a hint dialog is shown instead of
            // the viewer.
            if(cloudFile.getStatus() != 0){

                if( mPhotoViewBar != null && mPhotoViewBar.isShowing()){
                    mPhotoViewBar.dismiss();
                }
                mPhotoViewBar = new NetFileViewDialog(getActivity());
                mViewBar =  mPhotoViewBar;
                mPhotoViewBar.show();

                // pinAtPos indexes within one group, so the tapped file is found in the flat list
                // by id. For example, the file at position 1 of the second group whose id matches
                // listData.get(5) opens at 5. If no id matches, pos stays 0 and the viewer starts
                // at the first file.
                int pos = 0;
                List<NetdiskFile>listData  = mNetFileBar.getListData();

                for(int i= 0 ; i < listData.size();i++){
                    NetdiskFile file = listData.get(i);
                    if(file.getId() == cloudFile.getId()){
                        pos = i;
                        break;
                    }
                }
                mPhotoViewBar.playPhotos(listData,pos);
                // The dialog reports through isModifiedData whether anything changed; a reload
                // happens only then.
                mPhotoViewBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        NetFileViewDialog photoViewDlg = (NetFileViewDialog) dialog;
                        if (photoViewDlg.isModifiedData()) {
                            //更新桶中的信息
                            mNetFileBar.reloadDatas();

                        }
                    }
                });


            }else {
                AlertDialogHelper.showWelvirixHintDialog(getActivity(),R.drawable.p_icon_warning ,R.string.file_has_not_been_synced);
            }

        }
    };


    /**
     * Builds the multi-select action bar over attachView. The action ids are the funcIds that
     * clickFunc receives later: 14 is edit (only for video with positive credit), 13 is download
     * and 0 is delete.
     */
    private FileSelectionBar popupNetSelectionBar(ListEditController editCrtrl, ViewGroup attachView, boolean isSupportEdit) {
        final FileSelectionBar selectBar =
            new FileSelectionBar(getActivity(),editCrtrl);

        if(isSupportEdit && iCredit > 0){
            selectBar.addAction(R.drawable.sl_action_edit, R.string.no_comment, 14, 1);

        }
        selectBar.addAction(R.drawable.sl_action_download, R.string.no_comment, 13, 1);

        selectBar.addAction(R.drawable.sl_action_delete, R.string.no_comment, 0, 1);


        selectBar.setTitleBarRunner(new FileSelectionBar.TitleFunctionRunner() {
            @Override
            public void clickFunc(View v, int funcId) {
                List<NetdiskFile> selectFiles  = mNetFileBar.getAllSelectedFiles();

                // Every id except -2 and -1 needs at least one selected file. Those two are passed
                // to the listener whether or not anything is selected.
                if (selectFiles.size() == 0 && funcId != -2 && funcId != -1) {
                    AlertDialogHelper.showWelvirixHintDialog(getActivity(),R.string.please_select_file);
                    return;
                }
                switch (funcId ) {

                    case 0:
                        new NetFileEdition().deleteFiles(getActivity(), selectFiles, new NetFileEdition.OnEditionDoneListener() {
                            @Override
                            public void onEditionDone(List<NetdiskFile> removedFiles) {


                                // The removed items are dropped from the bar locally, then more
                                // data is requested to fill the list.
                                mNetFileBar.removeDatas(removedFiles);
                                mNetFileBar.requestMoreData();

                            }
                        });
                        break;

                    case 13:
                        TaskUtil.downloadNetFile(getActivity(),selectFiles);
                        break;
                    case 14:
                        new NetFileEdition().editViaMagistoApi(getActivity(),selectFiles);
                        break;

                    // Ids 1, 2 and 3 act only on the first selected file, and no action with these
                    // ids is added in this method.
                    case 1:
                        new NetFileEdition().publishFile(getActivity(),selectFiles.get(0),null);
                        break;
                    case 2:
                        new NetFileEdition().prettyVideo(getActivity(),selectFiles.get(0),null);
                        break;

                    case 3:

                        // Rename swaps the old item for the new one in place instead of reloading
                        // the list.
                        new NetFileEdition().renameFile(getActivity(), selectFiles.get(0), new NetFileEdition.OnEditionModifyDoneListener() {
                            @Override
                            public void onEditionModifyDone(NetdiskFile oldData,NetdiskFile newData) {
                                mNetFileBar.replaceItemInGroupList(oldData,newData);
                            }
                        });
                        break;

                    case -2:
                        if(mFragmentHandleListener != null){
                            mFragmentHandleListener.onHandleMessage(funcId);
                        }
                        break;
                    case -1:
                        if(mFragmentHandleListener != null){
                            mFragmentHandleListener.onHandleMessage(funcId);
                        }
                        break;

                    default:
                        break;
                }
            }
        });

        selectBar.attachView(attachView);

        return selectBar;
    }

    /**
     * Enters selection mode by simulating a long press on the adapter's long-press view, then
     * clears all selections and resets the count to zero.
     */
    public void selectOn() {

        if (mNetFileBar != null && mNetFileBar.getAdapter() != null && mNetFileBar.getAdapter().getLongPressView() != null) {
            mNetFileBar.getAdapter().getLongPressView().performLongClick();

        }
        mNetFileBar.setAllItemsSelection(false);
        mNetFileBar.setSelectedNum(0);



    }

    /**
     * Leaves selection mode by closing the edition bar if one is open. The cast expects the bar
     * that popupNetSelectionBar created.
     */
    public void selectOff() {


        if(mNetFileBar.getEditionBar() != null){
            ((FileSelectionBar)mNetFileBar.getEditionBar()).close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Anonymous users only get a refresh; the credit query and the refresh-flag handling below
        // are skipped.
        if(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername().equals("anonymous")){
            mNetFileBar.refreshAllData();
            return ;
        }
        mNetdisk.queryAutoEditeCredit(new NetDiskController.OnQueryAutoEditeCreditListener() {
            @Override
            public void onCredit(int errCode, int credit) {
                Log.e(TAG, "queryAutoEditeCredit errCode is" +errCode+ " credit is " + credit);
                iCredit = credit;
            }
        });
        if (mNetFileBar!= null){
            // The app-wide flag asks for one full refresh and is cleared right away, so later
            // resumes fall back to initData.
            if (WelvirixApp.getInstance().getNetDiskFileNeedRefresh()){
                refreshListData();
                WelvirixApp.getInstance().setNetDiskFileNeedRefresh(false);
            }else {
                mNetFileBar.initData();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


}
