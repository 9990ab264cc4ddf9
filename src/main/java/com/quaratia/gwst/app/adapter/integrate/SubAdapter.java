/*
 * Backs a category list in which each row shows a title and a count, read from TypeTwoBean
 * entries. Rows are inflated once and their two TextViews are cached in a ViewHolder. The row at
 * selectPosition is marked selected and colored red, while other rows are grey. setSelectPosition
 * changes that row and refreshes the list.
 */
package com.quaratia.gwst.app.adapter.integrate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.TypeTwoBean;

import java.util.List;

public class SubAdapter extends BaseAdapter {
    private List<TypeTwoBean> mData;
    private Context mContext;
    /**
     * Starts at 0, so the first row shows as selected before any call to setSelectPosition.
     */
    private int selectPosition;

    public SubAdapter(Context mContext, List<TypeTwoBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        ViewHolder holder;
        // A null convertview means a new row is inflated and its holder stored in the tag;
        // recycled rows read the holder back from the tag.
        if (convertview == null) {
            convertview = LayoutInflater.from(mContext).inflate(R.layout.view_adapter_cate_item, null);
            holder = new ViewHolder();
            holder.TypeTxt = (TextView) convertview.findViewById(R.id.TypeTxt);
            holder.NumTxt = (TextView) convertview.findViewById(R.id.NumTxt);
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        // Both the selected flag and the colors are reset on every bind, so a recycled row never
        // keeps the previous row's highlight.
        if (selectPosition == position) {
            holder.TypeTxt.setSelected(true);
            holder.TypeTxt.setTextColor(Color.parseColor("#D3112F"));
            holder.NumTxt.setTextColor(Color.parseColor("#D3112F"));
        } else {
            holder.TypeTxt.setSelected(false);
            holder.TypeTxt.setTextColor(Color.parseColor("#434343"));
            holder.NumTxt.setTextColor(Color.parseColor("#434343"));
        }
        holder.TypeTxt.setText(mData.get(position).getTitle());
        // The value from getCount is passed straight to setText.
        holder.NumTxt.setText(mData.get(position).getCount());
        return convertview;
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
        // Ids are positions, not values from the beans.
        return position;
    }

    /**
     * 设置选中的position,并通知列表刷新
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView TypeTxt;
        TextView NumTxt;
    }
}
