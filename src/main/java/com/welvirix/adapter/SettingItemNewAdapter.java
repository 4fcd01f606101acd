/*
 * Builds each camera setting row anew from its SettingItem and routes taps by type. For choice
 * rows the label shown is seletion[cur_position].label, a string resource opened as a
 * single-choice dialog. Switch rows read "1" in the current selection's value as on, and a tap
 * flips cur_position between 0 and 1. Every change goes through onChange, which updates
 * cur_position, redraws, tells the change listener, then calls the item's callback. Text rows and
 * buttons call their callback directly.
 */
package com.welvirix.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.bar.CamSettingNewListBar;
import com.welvirix.model.SettingItem;

/**
 * Draws a camera's settings rows by itemType: 0 section title (on the title colour), 5 spacer,
 * 1 choice (a tap opens the choices), 2 text row (with a mark when an upgrade is waiting),
 * 3 button, 4 on/off switch. A new choice or switch state is put in cur_position, then the screen
 * hears onDataChange and the row's callback gets the item; text and button rows hand a tap to
 * their callback.
 */
public class SettingItemNewAdapter extends BaseFunctionAdapter<SettingItem> {

	private final Activity mContext;
	private final LayoutInflater inflater;
	private int mTitleCorId;
	/**
	 * May be null; onChange then skips the screen notification but still runs the item's callback.
	 */
	private CamSettingNewListBar.OnChangeSettingListener mOnChangeSettingListener;

	public SettingItemNewAdapter(Activity context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	/** Background colour resource of the section titles. */
	public void setTitleCorId(int colorRes) {
		mTitleCorId = colorRes;
	}

	public void setOnChangeSettingListener(CamSettingNewListBar.OnChangeSettingListener listener) {
		mOnChangeSettingListener = listener;
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, final SettingItem item,
			FastScrollSectionIndexer mIndexer, int position) {
		// Title, spacer and option rows are inflated with the parent but not attached, so they
		// keep their layout params; convertView is not reused.
		if (item.itemType == 0) {
			TextView title = (TextView) inflater.inflate(R.layout.item_camsetting_title, parent, false);
			title.setText(item.itemText);
			// 0 means no colour was set, so the layout's own background stays.
			if (mTitleCorId != 0) {
				title.setBackgroundResource(mTitleCorId);
			}
			return title;
		}
		if (item.itemType == 5) {
			return inflater.inflate(R.layout.item_camsetting_space, parent, false);
		}
		View v = inflater.inflate(R.layout.item_camsetting_option, parent, false);
		TextView left = (TextView) v.findViewById(R.id.tv_lefttext);
		TextView right = (TextView) v.findViewById(R.id.tv_righttext);
		left.setText(item.itemText);
		if (item.itemType == 1) {
			// cur_position must be a valid index into seletion; the label is a string resource id,
			// as onClickItem also reads it through getString.
			right.setText(item.seletion[item.cur_position].label);
		} else if (item.itemType == 2) {
			right.setText(item.info);
			v.findViewById(R.id.iv_new).setVisibility(item.needShowUpgrade ? View.VISIBLE : View.GONE);
		} else if (item.itemType == 3) {
			left.setGravity(Gravity.CENTER);
		} else if (item.itemType == 4) {
			Switch switcher = (Switch) v.findViewById(R.id.sw_right);
			switcher.setVisibility(View.VISIBLE);
			// The switch shows on only when the current selection's value is exactly "1".
			switcher.setChecked("1".equals(item.seletion[item.cur_position].value));
		}
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickItem(item);
			}
		});
		return v;
	}

	private void onClickItem(final SettingItem item) {
		if (item.itemType == 1) {
			// Labels are resolved into strings in seletion order, so the dialog's "which" is the
			// new cur_position.
			String[] labels = new String[item.seletion.length];
			for (int i = 0; i < labels.length; i++) {
				labels[i] = mContext.getString(item.seletion[i].label);
			}
			new AlertDialog.Builder(mContext).setTitle(item.itemText)
					.setSingleChoiceItems(labels, item.cur_position, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Choosing the already selected entry only closes the dialog, with no
							// change or callback.
							if (which != item.cur_position) {
								onChange(item, which);
							}
						}
					}).setNegativeButton(R.string.cancel, null).show();
		} else if (item.itemType == 4) {
			// Flips the position: 0 becomes 1, and any other value becomes 0. This assumes a
			// two-entry seletion.
			onChange(item, item.cur_position == 0 ? 1 : 0);
		} else if (item.callback != null) {
			item.callback.onSetSomething(item);
		}
	}

	private void onChange(SettingItem item, int position) {
		// The position is updated before the redraw, so the row shows the new label or switch
		// state before the listener and callback run.
		item.cur_position = position;
		notifyDataSetChanged();
		if (mOnChangeSettingListener != null) {
			mOnChangeSettingListener.onDataChange();
		}
		if (item.callback != null) {
			item.callback.onSetSomething(item);
		}
	}
}
