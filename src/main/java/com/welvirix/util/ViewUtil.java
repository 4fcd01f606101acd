package com.welvirix.util;

import android.view.View;
import android.widget.ImageView;

import com.dalveren.lib.R;

public class ViewUtil {

	/** Shows the user's badge: VIP first, then KOL, then a ranked user; hidden when none. */
	public static void initUserRank(ImageView iv, int vip, int kol, int rank) {
		int res;
		if (vip > 0) {
			res = R.drawable.p_badge_vip;
		} else if (kol > 0) {
			res = R.drawable.p_badge_kol;
		} else if (rank > 0) {
			res = R.drawable.p_badge_rank;
		} else {
			iv.setVisibility(View.GONE);
			return;
		}
		iv.setImageResource(res);
		iv.setVisibility(View.VISIBLE);
	}
}
