/*
 * Small working replacement for com.foxda.models.GroupViewItem (the maker's helper library, which
 * can't be had here): one row group of a file or portal list, holding its items (local Files,
 * NetdiskFiles or a PortalItem) with a selection flag for each, a row type and a view type.
 */
package com.foxda.models;

import com.midenor.netdisk.model.PortalItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class GroupViewItem {
	/**
	 * The items of the group. get is generic so a caller may take an item as the type it knows it
	 * holds, with or without a cast; it is not a java.util.List because List.get can't be generic.
	 */
	public static class Items implements Iterable<Object> {
		private final List<Object> list = new ArrayList<Object>();

		@SuppressWarnings("unchecked")
		public <T> T get(int index) {
			return (T) list.get(index);
		}

		public int size() {
			return list.size();
		}

		public boolean isEmpty() {
			return list.isEmpty();
		}

		public void add(Object item) {
			list.add(item);
		}

		public void addAll(Collection<?> items) {
			list.addAll(items);
		}

		public Object remove(int index) {
			return list.remove(index);
		}

		public void clear() {
			list.clear();
		}

		@Override
		public Iterator<Object> iterator() {
			return list.iterator();
		}
	}

	public final Items files = new Items();
	public final List<Boolean> selections = new ArrayList<Boolean>();
	public int type;
	public String view_type;

	public GroupViewItem() {
	}

	public GroupViewItem(PortalItem item, String viewType) {
		files.add(item);
		selections.add(false);
		view_type = viewType;
	}
}
