package com.welvirix.adapter;

import android.widget.SectionIndexer;

/**
 * A section indexer for lists without sections: one section holding every row.
 */
public class FastScrollSectionIndexer implements SectionIndexer {

	@Override
	public Object[] getSections() {
		return new Object[0];
	}

	@Override
	public int getPositionForSection(int section) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
}
