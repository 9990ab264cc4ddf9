/*
 * Lists the times of a day in half-hour steps as plain centred TextViews and reports the tapped
 * time string through StoreDateListener. The list is built once in the constructor and never
 * changes afterwards.
 */
package com.quaratia.gwst.app.adapter.store;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.gwst.app.util.DateTimeUtil;
import com.quaratia.gwst.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 随时
 */

public class StoreDateAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mDate = new ArrayList<>();
    /**
     * Public as well as settable through setOnStoreDateListener; it must be set before any row is
     * tapped.
     */
    public StoreDateListener onStoreDateListener;
    private int padding;


    public StoreDateAdapter(Context context) {
        mContext = context;
        // Padding is computed once here from ScreenUtil.getPixel(mContext, 10) and applied to all
        // four sides of every row view.
        padding = ScreenUtil.getPixel(mContext, 10);
        boolean onTheHour = true;
        //生成0-24小时
        for (int i = 0; i < 24; i++) {
            String key = DateTimeUtil.get0Num(i);
            key += ":" + (onTheHour ? "00" : "30");
            mDate.add(key);
            if (onTheHour) i--;      //30分和0分为同一小时
            onTheHour = !onTheHour;
        }
    }

    @Override
    public int getCount() {
        return mDate.size();
    }

    @Override
    public Object getItem(int position) {
        return mDate.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh TextView is built on each call and convertView is ignored, so nothing carries
        // over between rows.
        TextView tv = new TextView(mContext);
        tv.setPadding(padding, padding, padding, padding);
        tv.setGravity(Gravity.CENTER);
        tv.setText(mDate.get(position));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStoreDateListener.onItem(mDate.get(position));
            }
        });

        return tv;
    }


    public void setOnStoreDateListener(StoreDateListener onStoreDateListener) {
        this.onStoreDateListener = onStoreDateListener;
    }

    public interface StoreDateListener {
        void onItem(String item);
    }
}
