/*
 * Runs post actions against the netdisk controller and hands each server result code back through
 * a listener, where 1 means success and any other code is shown as a cloud error. Complaint and
 * removal call onEditionBegin first, then onEditionDone with the code; favouring also mirrors a
 * success into the local favourite list before passing the code on. Copying the link works on the
 * phone alone.
 */
package com.welvirix.Edition;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LocalFavList;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;

/**
 * What the user can do to a post: favour it or not, copy its link, complain about it, delete it
 * (the user's own). Failures are shown as cloud errors.
 */
public class PostEdition {

	public interface OnEditionDoneListener {
		public void onEditionBegin();

		/** status 1: done. */
		public void onEditionDone(int status);
	}

	private static NetDiskController netdisk() {
		return WelvirixApp.getInstance().getNetdiskController();
	}

	public void complain(final Activity activity, Post post, final OnEditionDoneListener l) {
		l.onEditionBegin();
		// The complaint goes out with an empty second argument, and the sent hint shows only for
		// code 1.
		netdisk().complainPost(post.getId(), "", new NetDiskController.OnCommonResListener() {
			@Override
			public void onCommonRes(int code) {
				showResult(activity, code, R.string.complain_sent);
				l.onEditionDone(code);
			}
		});
	}

	/** Puts the post's share link on the clipboard. */
	public void copyLink(Activity activity, Post post) {
		// For a post with id 42 the link is the share host followed by /post/42.
		String link = WelvirixApp.getInstance().getHostInfo().getSHARE_HOST() + "/post/" + post.getId();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The attached object's name becomes the clip's label; the link is the clipped text.
		clipboard.setPrimaryClip(ClipData.newPlainText(post.getAttachedObjectName(), link));
		AlertDialogHelper.showWelvirixHintDialog(activity, R.drawable.p_icon_success, R.string.link_copied);
	}

	public void addFav(final Activity activity, final Post post, final NetDiskController.OnCommonResListener l) {
		netdisk().addFavPost(post.getId(), new NetDiskController.OnCommonResListener() {
			@Override
			public void onCommonRes(int code) {
				// The local favourite list changes only after the server confirms, so a refused
				// request leaves it untouched.
				if (code == 1) {
					LocalFavList.getInstance().addFavPost(post);
				}
				// Passing 0 shows no success hint, only an error for a failed code; the caller's
				// listener then gets the code either way.
				showResult(activity, code, 0);
				l.onCommonRes(code);
			}
		});
	}

	public void removeFav(final Activity activity, final Post post, final NetDiskController.OnCommonResListener l) {
		netdisk().removeFavPost(post.getId(), new NetDiskController.OnCommonResListener() {
			@Override
			public void onCommonRes(int code) {
				if (code == 1) {
					LocalFavList.getInstance().removeFavPost(post);
				}
				showResult(activity, code, 0);
				l.onCommonRes(code);
			}
		});
	}

	public void removeMyPost(final Activity activity, Post post, final OnEditionDoneListener l) {
		l.onEditionBegin();
		netdisk().removeMyPost(post.getId(), new NetDiskController.OnCommonResListener() {
			@Override
			public void onCommonRes(int code) {
				showResult(activity, code, 0);
				l.onEditionDone(code);
			}
		});
	}

	/** The cloud error, or the success hint (0: none). */
	private static void showResult(Activity activity, int code, int successRes) {
		if (code != 1) {
			AlertDialogHelper.showCloudError(activity, code);
		} else if (successRes != 0) {
			AlertDialogHelper.showWelvirixHintDialog(activity, R.drawable.p_icon_success, successRes);
		}
	}
}
