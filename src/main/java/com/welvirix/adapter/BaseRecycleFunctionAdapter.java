/*
 * A RecyclerView adapter that owns its item list. It turns each bind into a call with the item at
 * that position. setListData replaces the list and redraws everything; subclasses create holders
 * and bind the items.
 */
package com.welvirix.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter that holds its items and binds each through
 * onBindViewHolder(holder, item, position).
 */
public abstract class BaseRecycleFunctionAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<T> mData = new ArrayList<T>();

	public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, T item, int position);

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		onBindViewHolder(holder, mData.get(position), position);
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	/**
	 * A null list becomes empty. The list is kept by reference, so a caller changing it afterwards
	 * must notify the adapter itself.
	 */
	public void setListData(List<T> data) {
		mData = data == null ? new ArrayList<T>() : data;
		notifyDataSetChanged();
	}

	public List<T> getListData() {
		return mData;
	}
}
