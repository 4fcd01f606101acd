/*
 * Hosts FragmentMyFav in a FrameLayout built in code and given a resource id, so a fragment
 * restored after recreation finds its container.
 */
package com.welvirix.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.dalveren.lib.R;
import com.welvirix.Fragment.FragmentMyFav;

/**
 * The signed-in user's favourite posts (FragmentMyFav).
 */
public class MyFavActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		content.setId(R.id.fl_fav_container);
		setContentView(content);
		// After recreation the fragment manager has already put the fragment back, so adding it
		// again would stack two copies.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fl_fav_container, new FragmentMyFav()).commit();
		}
	}
}
