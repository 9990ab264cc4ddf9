/*
 * Stand-in for the pinned-header list library's SectionedBaseAdapter (the library is not served),
 * written from its callers in adapter/location: a plain BaseAdapter whose rows are, section by
 * section, one header followed by that section's items. Headers are not pinned.
 */
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionedBaseAdapter extends BaseAdapter {

	private static final int HEADER_VIEW_TYPE = 0;
	private static final int ITEM_VIEW_TYPE = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		int count = 0;
		for (int s = 0; s < getSectionCount(); s++) {
			count += getCountForSection(s) + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int[] p = locate(position);
		return p[1] < 0 ? null : getItem(p[0], p[1]);
	}

	@Override
	public long getItemId(int position) {
		int[] p = locate(position);
		return p[1] < 0 ? -1 : getItemId(p[0], p[1]);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] p = locate(position);
		return p[1] < 0 ? getSectionHeaderView(p[0], convertView, parent)
				: getItemView(p[0], p[1], convertView, parent);
	}

	/**
	 * Only two fixed view types are offered, header and item; unlike the library's adapter, there
	 * are no overridable hooks such as getItemViewType(section, position) or
	 * getSectionHeaderViewType(section) for subclasses to add more.
	 */
	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public boolean isSectionHeader(int position) {
		return locate(position)[1] < 0;
	}

	public int getSectionForPosition(int position) {
		return locate(position)[0];
	}

	/** -1 for a section header */
	public int getPositionInSectionForPosition(int position) {
		return locate(position)[1];
	}

	private int[] locate(int position) {
		int rest = position;
		for (int s = 0; s < getSectionCount(); s++) {
			if (rest == 0) {
				return new int[] { s, -1 };
			}
			rest--;
			int n = getCountForSection(s);
			if (rest < n) {
				return new int[] { s, rest };
			}
			rest -= n;
		}
		throw new IndexOutOfBoundsException("position " + position);
	}
}
