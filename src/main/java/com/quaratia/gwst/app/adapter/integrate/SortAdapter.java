/*
 * Backs a plain list of category names built from a two-dimensional string array, showing column 1
 * of each row as the text. Rows are bare TextViews created in code, and one row at a time is
 * highlighted with a grey background and red text. setSelectPosition moves the highlight and
 * redraws the list.
 */
package com.quaratia.gwst.app.adapter.integrate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.gwst.app.util.ScreenUtil;

public class SortAdapter extends BaseAdapter {
    private String[][] mData;
    private Context mContext;
    /**
     * Defaults to 0, so the first row is highlighted until setSelectPosition is called.
     */
    private int selectPosition;
    /**
     * Holds 10 until the constructor converts it with ScreenUtil.getPixel; after that it is the
     * padding used on every row.
     */
    private int Padding = 10;

    public SortAdapter(Context mContext, String[][] mData) {
        this.mContext = mContext;
        this.mData = mData;
        Padding = ScreenUtil.getPixel(mContext, Padding);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        if (convertview == null) {
            convertview = new TextView(mContext);
            convertview.setPadding(Padding, Padding, Padding, Padding);
        }
        // Both branches set background and text color, because a recycled row may still carry the
        // previous row's highlight.
        if (selectPosition == position) {
            convertview.setBackgroundColor(Color.parseColor("#DFDFDF"));
            ((TextView) convertview).setTextColor(Color.parseColor("#D3112F"));
        } else {
            convertview.setBackgroundColor(Color.WHITE);
            ((TextView) convertview).setTextColor(Color.parseColor("#424242"));
        }
        ((TextView) convertview).setText(mData[position][1]);

        return convertview;
    }

    @Override
    public int getCount() {
        return mData.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole inner array for the row, not just the displayed text.
        return mData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 设置选中的position,并通知列表刷新
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }
}
