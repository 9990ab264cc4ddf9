/*
 * Feeds a pinned-header list of cities, one section per CityBean with its key as header text and
 * its AreaBean list as rows. Unlike the offset variant, section indexes map straight onto the
 * list, with no extra leading section. Header and item TextViews are created and styled only when
 * no recycled view is supplied. Text and the click handler are then rebound on every call.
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

public class LocationListAdapter2 extends SectionedBaseAdapter {
    private Context mContext;
    private List<CityBean> mData;
    private LocationListListener OnLocationListListener;

    public LocationListAdapter2(Context mContext, List<CityBean> mData) {
        this.mContext = mContext;
        this.mData = mData;

    }

    @Override
    public Object getItem(int section, int position) {
        // The section index is the list index, so section 2 reads mData.get(2).
        return mData.get(section).getList().get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        return position;
    }

    @Override
    public int getSectionCount() {
        return mData.size();
    }

    @Override
    public int getCountForSection(int section) {
        List<AreaBean> list = mData.get(section).getList();
        // A CityBean with a null area list produces a header with no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        // Size, padding, background and text size are the same for every row, so they are set only
        // when the view is created; recycled views keep them.
        if (convertView == null) {
            convertView = new TextView(mContext);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            int pad = ScreenUtil.getPixel(mContext, 10);
            int top = ScreenUtil.getPixel(mContext, 6);
            convertView.setPadding(pad, top, 0, top);
            convertView.setBackgroundResource(android.R.color.white);
            ((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        // Text and click target change per row, so they are set outside the creation branch on
        // every bind.
        final AreaBean bean = (AreaBean) getItem(section, position);
        ((TextView) convertView).setText(bean.getTitle());
        // Replacing the listener on each bind makes a recycled row report the AreaBean now bound
        // to it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnLocationListListener.onItem(bean);
            }
        });
        return convertView;
    }

    public void setOnLocationListListener(LocationListListener OnLocationListListener) {
        this.OnLocationListListener = OnLocationListListener;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        // Header styling is fixed and applied once per created view; only the key text changes
        // between sections.
        if (convertView == null) {
            convertView = new TextView(mContext);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));

            int side = ScreenUtil.getPixel(mContext, 5);
            convertView.setPadding(side * 2, side, 0, side);

            convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));
            ((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            ((TextView) convertView).setTextColor(Color.parseColor("#6A6A6A"));
        }
        ((TextView) convertView).setText(mData.get(section).getKey());
        return convertView;
    }

    /**
     * Single callback receiving the tapped area; it must be registered before any row is tapped,
     * because onClick calls it directly.
     */
    public interface LocationListListener {
        void onItem(AreaBean bean);
    }
}
