/*
 * A netdisk file is published at once by its id. A phone file goes to the upload manager, and a
 * broadcast receiver waits for that task's outcome before finding the upload on the netdisk and
 * publishing it. mUploadTaskId links the click, the receiver and onDestroy: it is -1 while no
 * upload is awaited, and it holds the task id while the receiver is registered. Every end of the
 * flow hides the loading dialog, either with a failure dialog or, on success, by finishing with
 * RESULT_OK.
 */
package com.welvirix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.NetdiskFile;
import com.welvirix.app.WelvirixApp;
import com.welvirix.define.Intents;
import com.welvirix.util.AlertDialogHelper;
import com.yyxu.download.sqlite.TaskData;
import com.yyxu.download.task.TaskRunner;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * Publishes a file as a post with a text: a netdisk file (EXTRA_NETDISK_OBJECT, its JSON) or a
 * phone file (EXTRA_LOCAL_OBJECT, its path), which is uploaded to the netdisk first.
 * EXTRA_SPECIAL_COLUMNID (or null) is the post's category. RESULT_OK once published.
 */
public class PublishPostActivity extends WelvirixOnlineBaseActivity {

	/** The newest files looked through for the uploaded one. */
	private static final int PAGE_SIZE = 30;

	private NetdiskFile mNetdiskFile;
	private File mLocalFile;
	/**
	 * -1 means no upload is pending. The id is set only together with registering mUploadReceiver
	 * and reset only in stopWaiting, so the two stay paired.
	 */
	private long mUploadTaskId = -1;
	private EditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_post);
		addTitleBar(R.string.publish_post, (ViewGroup) findViewById(R.id.ll_publish_main));
		String netdiskObj = getIntent().getStringExtra(Intents.EXTRA_NETDISK_OBJECT);
		String localPath = getIntent().getStringExtra(Intents.EXTRA_LOCAL_OBJECT);
		// Unreadable JSON counts as no netdisk file, so the phone path, if given, is used instead.
		try {
			mNetdiskFile = netdiskObj == null ? null : new NetdiskFile(new JSONObject(netdiskObj));
		} catch (JSONException e) {
			mNetdiskFile = null;
		}
		mLocalFile = localPath == null ? null : new File(localPath);
		if (mNetdiskFile == null && mLocalFile == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.tv_publish_file))
				.setText(mNetdiskFile != null ? mNetdiskFile.getFullName() : mLocalFile.getName());
		et_content = (EditText) findViewById(R.id.et_publish_content);
		findViewById(R.id.btn_publish_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingDialog(R.string.publishing);
				// The netdisk file wins when both extras are given.
				if (mNetdiskFile != null) {
					publish(mNetdiskFile.getId());
				} else if (mUploadTaskId == -1) {
					registerReceiver(mUploadReceiver, new IntentFilter(TaskRunner.ACTION_TASK_UPDATE));
					mUploadTaskId = WelvirixApp.getInstance().getUploadManager().addTask(mLocalFile,
							NetdiskURLMaker.getUploadUrl(mLocalFile.getName()));
				}
			}
		});
	}

	private void publish(int fileId) {
		mNetdisk.publishPost(fileId, et_content.getText().toString(),
				getIntent().getStringExtra(Intents.EXTRA_SPECIAL_COLUMNID), new NetDiskController.OnPublishPostListener() {
					@Override
					public void onPublishPost(int code, long postId) {
						hideLoadingDialog();
						// Code 1 is success. Any other code keeps the screen open and shows the
						// cloud error.
						if (code == 1) {
							showToast(R.string.publish_success);
							setResult(RESULT_OK);
							finish();
						} else {
							AlertDialogHelper.showCloudError(getActivity(), code);
						}
					}
				});
	}

	/** When the phone file's upload is done, finds the new netdisk file by name and publishes it. */
	private final BroadcastReceiver mUploadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Updates for other tasks, and any that arrive while the id is -1, are ignored.
			if (intent.getLongExtra(TaskRunner.EXTRA_TASK_ID, -1) != mUploadTaskId) {
				return;
			}
			int status = intent.getIntExtra(TaskRunner.EXTRA_CMD_TYPE, -1);
			// Other statuses, such as progress updates, leave the receiver waiting.
			if (status == TaskData.STATUS_FAILED) {
				stopWaiting();
				hideLoadingDialog();
				AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_fail, R.string.fail);
			} else if (status == TaskData.STATUS_DONE) {
				// Unregistered before the lookup, so a repeated done update for the task cannot
				// start a second publish.
				stopWaiting();
				mNetdisk.getFileList(0, PAGE_SIZE, 0, new NetDiskController.OnGetFileListListener() {
					@Override
					public void onGetFileList(int code, List<NetdiskFile> list, int total) {
						// The first file whose full name equals the phone file's name is
						// published; if none in the returned page matches, the failure dialog is
						// shown.
						for (NetdiskFile f : list) {
							if (f.getFullName().equals(mLocalFile.getName())) {
								publish(f.getId());
								return;
							}
						}
						hideLoadingDialog();
						AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_fail, R.string.fail);
					}
				});
			}
		}
	};

	private void stopWaiting() {
		// Resetting the id as well keeps onDestroy from unregistering the receiver a second time,
		// which would throw.
		unregisterReceiver(mUploadReceiver);
		mUploadTaskId = -1;
	}

	@Override
	protected void onDestroy() {
		// The receiver is registered only while an upload is awaited, so it is unregistered only
		// then.
		if (mUploadTaskId != -1) {
			unregisterReceiver(mUploadReceiver);
		}
		super.onDestroy();
	}
}
