/*
 * Builds every setting row by inflating a new view on each call. convertView is never reused, so
 * no state carries over between rows. Type 0 shows the title text and type 5 is a spacer. Type 3
 * is laid out as a centred button with no info area. Any other type shows the item's info on the
 * right, with an arrow only when a callback exists. Only rows with a callback get a click handler.
 */
package com.welvirix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.model.SettingItem;

/**
 * Draws SettingItem rows: 0 section title, 5 spacer, 3 button (label centred), other types a
 * label with the item's info on the right. A tap on a row with a callback hands it the item.
 */
public class SettingItemAdapter extends BaseFunctionAdapter<SettingItem> {

	public static interface SettingCallBackListener {
		public void onSetSomething(SettingItem item);
	}

	private final Activity mContext;
	private final LayoutInflater inflater;

	public SettingItemAdapter(Activity context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, final SettingItem item,
			FastScrollSectionIndexer mIndexer, int position) {
		if (item.itemType == 0) {
			// Inflated without a parent; the row gets its layout params from the list when
			// returned.
			View v = inflater.inflate(R.layout.item_usersetting_title, null);
			((TextView) v.findViewById(R.id.tv_item_title)).setText(item.itemText);
			return v;
		}
		if (item.itemType == 5) {
			return inflater.inflate(R.layout.divider_margin_usersetting, null);
		}
		View v = inflater.inflate(R.layout.item_usersetting_option, null);
		v.findViewById(R.id.iv_icon).setVisibility(View.GONE);
		v.findViewById(R.id.rl_rightswitcher).setVisibility(View.GONE);
		TextView left = (TextView) v.findViewById(R.id.tv_lefttext);
		left.setText(item.itemText);
		if (item.itemType == 3) {
			v.findViewById(R.id.ll_rightinfo).setVisibility(View.GONE);
			// Changing these params is confined to this fresh view because every row is inflated
			// anew.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) left.getLayoutParams();
			lp.leftMargin = 0;
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			left.setTextColor(mContext.getResources().getColor(R.color.user_setting_bar_divider_style2));
			v.findViewById(R.id.ll_subbg).setBackgroundResource(R.drawable.sl_button_rect);
		} else {
			((TextView) v.findViewById(R.id.tv_righttext)).setText(item.info);
			// The arrow marks rows that react to a tap, matching the click listener set below.
			v.findViewById(R.id.iv_rightarrow).setVisibility(item.callback == null ? View.GONE : View.VISIBLE);
		}
		// Rows without a callback, including button rows, get no click listener and do nothing on
		// a tap.
		if (item.callback != null) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					item.callback.onSetSomething(item);
				}
			});
		}
		return v;
	}
}
