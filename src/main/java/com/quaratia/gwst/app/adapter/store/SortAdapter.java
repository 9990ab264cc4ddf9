/*
 * Shows sort options as a single-choice list in which the row at index is drawn highlighted.
 * Clicking a row moves index there, reports that SortBean through the SortListener set by
 * setOnSortListener, and redraws the whole list so the old highlight clears.
 */
package com.quaratia.gwst.app.adapter.store;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.SortBean;

import java.util.List;

/**
 * 详情排序
 */

public class SortAdapter extends BaseAdapter {

    private Context mContext;
    private List<SortBean> mData;
    /**
     * Selected position; it starts at 0, so the first option shows as selected before any click.
     */
    private int index;
    private SortListener onSortListener;


    public SortAdapter(Context context, List<SortBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_adapter_store_sort_item, null);
            holder.tv = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SortBean bean = mData.get(position);
        holder.tv.setText(bean.getOptName());
        // Text and background colours are set for both selected and unselected rows, so a recycled
        // view never keeps the colours of the row it showed before.
        holder.tv.setTextColor(Color.parseColor(index == position ? "#EF6977" : "#656565"));
        convertView.setBackgroundColor(Color.parseColor(index == position ? "#DCDCDC" : "#FFFFFFFF"));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = position;
                // onSortListener must be set before any click; it runs after index is updated but
                // before the list is redrawn.
                onSortListener.onItem(bean);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }


    private class ViewHolder {
        ImageView point_icon;
        TextView tv;
    }


    public void setOnSortListener(SortListener onSortListener) {
        this.onSortListener = onSortListener;
    }

    public interface SortListener {
        void onItem(SortBean bean);
    }

}
