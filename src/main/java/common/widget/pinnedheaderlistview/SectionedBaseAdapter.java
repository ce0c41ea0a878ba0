/*
 * Flattens sections into one adapter list in which each section takes one header row followed by
 * its item rows. Subclasses supply counts, items, ids and views per section, and the final
 * overrides turn a flat position into section and position in section by walking the sections from
 * the first, so each lookup grows with the section count. Example: sections of 2 and 3 items give
 * 7 rows, with headers at 0 and 3 and items of section 1 at 4 to 6.
 */
package common.widget.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表的适配器: each section shows its header row followed by its item rows. A flat list
 * position maps to (section, position in section); the header's position in section is -1.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	/**
	 * Two view types keep ListView from handing a recycled header to getItemView or an item row to
	 * getSectionHeaderView.
	 */
	private final static int TYPE_ITEM = 0, TYPE_HEADER = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	/**
	 * Header rows and item rows of all sections.
	 */
	@Override
	public final int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// The +1 counts the section's header row; a section with zero items still takes one
			// row.
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	public final int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// end is one past the section's last flat row. Example with counts 2 and 3 and
			// position 4: section 0 ends at 3, so start becomes 3; section 1 ends at 7, giving
			// section 1.
			int end = start + getCountForSection(i) + 1;
			if (position < end) {
				return i;
			}
			start = end;
		}
		// A position past the last row, or any position when there are no sections, falls back to
		// section 0.
		return 0;
	}

	public final int getPositionInSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			if (position < end) {
				// Position 4 with start 3 gives 0; the header itself, at position start, gives -1.
				return position - start - 1;
			}
			start = end;
		}
		return 0;
	}

	public final boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) == -1;
	}

	@Override
	public final Object getItem(int position) {
		int inSection = getPositionInSectionForPosition(position);
		// Header rows have no item of their own, so they give null here and -1 as their id.
		return inSection == -1 ? null : getItem(getSectionForPosition(position), inSection);
	}

	@Override
	public final long getItemId(int position) {
		int inSection = getPositionInSectionForPosition(position);
		return inSection == -1 ? -1 : getItemId(getSectionForPosition(position), inSection);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int inSection = getPositionInSectionForPosition(position);
		if (inSection == -1) {
			return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
		}
		return getItemView(getSectionForPosition(position), inSection, convertView, parent);
	}

	@Override
	public final int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}
}
