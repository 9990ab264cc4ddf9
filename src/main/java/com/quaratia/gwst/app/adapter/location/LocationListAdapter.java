/*
 * Feeds a pinned-header list of cities grouped under key headers. An extra leading section 0 has a
 * fixed "全部城市" header and no rows, so every later section index is shifted down by defSection to
 * reach its CityBean. Header and item views are built as styled TextViews in code, and tapping an
 * item hands its AreaBean to the listener set through setOnLocationListListener.
 */
package com.quaratia.gwst.app.adapter.location;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.quaratia.gwst.app.bean.AreaBean;
import com.quaratia.gwst.app.bean.CityBean;
import com.quaratia.gwst.app.util.ScreenUtil;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class LocationListAdapter extends SectionedBaseAdapter {
    private Context mContext;
    private List<CityBean> mData;
    /**
     * Number of extra sections placed before the data. Data section s maps to mData.get(s - 1), so
     * section 3 reads mData.get(2).
     */
    private int defSection = 1;
    private LocationListListener OnLocationListListener;

    public LocationListAdapter(Context mContext, List<CityBean> mData) {
        this.mContext = mContext;
        this.mData = mData;

    }

    @Override
    public Object getItem(int section, int position) {
        // Only valid for sections 1 and up; section 0 has no rows, so it is never asked for an
        // item.
        return mData.get(section - defSection).getList().get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        return position;
    }

    @Override
    public int getSectionCount() {
        // One more than the data size. For example, three CityBeans give four sections, 0 to 3.
        return mData.size() + defSection;
    }

    @Override
    public int getCountForSection(int section) {
        // Section 0 is header-only, and a null city list also counts as zero rows.
        if (section == 0) {
            return 0;
        } else {
            List<AreaBean> list = mData.get(section - defSection).getList();
            return list != null ? list.size() : 0;
        }
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        // A new TextView is built on every call, so convertView is never reused and its styling is
        // applied each time.
        TextView item = new TextView(mContext);
        item.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        int pad = ScreenUtil.getPixel(mContext, 10);
        int top = ScreenUtil.getPixel(mContext, 6);
        item.setPadding(pad, top, 0, top);

        item.setBackgroundResource(android.R.color.white);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        final AreaBean bean = (AreaBean) getItem(section, position);
        item.setText(bean.getTitle());
        // The click hands the AreaBean bound to this row to the registered listener.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnLocationListListener.onItem(bean);
            }
        });
        return item;
    }

    public void setOnLocationListListener(LocationListListener OnLocationListListener) {
        this.OnLocationListListener = OnLocationListListener;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        TextView title = new TextView(mContext);
        title.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        int side = ScreenUtil.getPixel(mContext, 5);
        title.setPadding(side * 2, side, 0, side);

        title.setBackgroundColor(Color.parseColor("#EEEEEE"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        title.setTextColor(Color.parseColor("#6A6A6A"));
        // The fixed title for section 0; other headers use the shifted CityBean's key.
        if (section == 0) {
            title.setText("全部城市");
        } else {
            title.setText(mData.get(section - defSection).getKey());
        }
        return title;
    }

    /**
     * onItem receives the tapped area. onHotItem returns a listener of the hot-area adapter's type
     * and is not called anywhere in this adapter.
     */
    public interface LocationListListener {
        void onItem(AreaBean bean);

        LocationHotAdapter.LocationHotListener onHotItem();
    }
}
