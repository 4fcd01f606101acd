/*
 * Runs MyFavActivity on the signed-in user's favourites for posts 1 and 3 and removes one through
 * the card's edit menu. It then checks that a like after signing out opens LoginActivity. After
 * each step the test checks the adapter list, the server's netdiskFavourites table and the next
 * started activity.
 */
package com.welvirix.Fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalveren.lib.R;
import com.welvirix.PostsTestBase;
import com.midenor.cloud.model.UserInfo;
import com.welvirix.activity.LoginActivity;
import com.welvirix.activity.MyFavActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.adapter.PostAdapter;
import com.midenor.netdisk.model.Post;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FragmentMyFavTest extends PostsTestBase {


	@Test
	public void favouritesAreListedAndOneIsRemovedFromTheEditMenu() throws Exception {
		signIn();
		server.insert("netdiskFavourites", new JSONObject().put("userId", 1).put("postId", 1));
		server.insert("netdiskFavourites", new JSONObject().put("userId", 1).put("postId", 3));
		MyFavActivity activity = Robolectric.buildActivity(MyFavActivity.class).setup().get();
		ListView list = findList(activity.findViewById(R.id.fl_fav_container));
		final PostAdapter adapter = (PostAdapter) list.getAdapter();
		await(() -> adapter.getListData().size() == 2);
		// Post 3, inserted last, is listed first, at index 0.
		Post last = adapter.getListData().get(0);
		assertEquals(3, last.getId());

		// the card's edit icon opens the menu; its third item removes the favourite
		View card = adapter.getView(1, null, list);
		// Row 1 is post 1's card; its edit icon opens a menu dialog, and the third child of
		// tracks_hor1 removes the favourite.
		card.findViewById(R.id.iv_edit_button).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		((ViewGroup) menu.findViewById(R.id.tracks_hor1)).getChildAt(2).performClick();

		await(() -> adapter.getListData().size() == 1);
		assertEquals(1, adapter.getListData().get(0).getId());
		// Only post 1's favourite row is left on the server.
		assertEquals(1, server.table("netdiskFavourites").size());
		assertEquals(1L, server.table("netdiskFavourites").get(0).getLong("postId"));

		// after signing out, a like sends the reader to the login screen
		WelvirixApp.getInstance().getCloudController().getLoginInfo().loadUserInfo(new UserInfo());
		// With the user info cleared, the like button on a card starts LoginActivity.
		adapter.getView(1, null, list).findViewById(R.id.tv_left).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
