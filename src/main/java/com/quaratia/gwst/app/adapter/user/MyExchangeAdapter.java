/*
 * Lists point-exchange orders with order number, user name, date and a styled status badge. Each
 * bind parses the bean's status string into a row index of AppConfig.getOrderPointsState(). That
 * row supplies the badge label, stroke width, the two shape values given to
 * DrawableUtil.createShape, and the text colour, so the badge look comes entirely from that table.
 * Rows are reused through a ViewHolder kept in the view tag.
 */
package com.quaratia.gwst.app.adapter.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.PointOrderListBean;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.util.DrawableUtil;
import com.quaratia.gwst.app.util.ScreenUtil;

import java.util.List;

public class MyExchangeAdapter extends BaseAdapter {
    private Context mContext;
    private List<PointOrderListBean> mData;
    private DisplayImageOptions options;

    public MyExchangeAdapter(Context context, List<PointOrderListBean> list) {
        this.mContext = context;
        this.mData = list;
        // FadeInBitmapDisplayer(300, true, false, false) fades images in over 300 ms only when
        // they come from the network, not from the disk or memory cache.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.image_loading)
                .showImageOnLoading(R.drawable.image_loading)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300, true, false, false))
                .build();
    }

    /** ListView Item设置 */
    private class ViewHolder {
        TextView exchange_order_num, TextView_item_stutas,
                exchange_order_people, TextView_item_time;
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
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.view_adapter_exchange_order_item, null);
            holder.exchange_order_num = (TextView) convertView
                    .findViewById(R.id.exchange_order_num);
            holder.TextView_item_stutas = (TextView) convertView
                    .findViewById(R.id.TextView_item_stutas);
            holder.exchange_order_people = (TextView) convertView
                    .findViewById(R.id.exchange_order_people);
            holder.TextView_item_time = (TextView) convertView
                    .findViewById(R.id.TextView_item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PointOrderListBean bean = mData.get(position);
        holder.exchange_order_num.setText(bean.getOrderNum());
        holder.exchange_order_people.setText(bean.getUserName());
        holder.TextView_item_time.setText(bean.getCreateDate());
        // status must be a decimal string whose value is a valid row index of
        // getOrderPointsState(). Otherwise parseInt throws NumberFormatException or the lookup
        // throws ArrayIndexOutOfBoundsException. For example, "2" selects row 2 for every column
        // read below.
        int status = Integer.parseInt(bean.getStatus());
        // Column 4 supplies the badge label, turned into text with String.valueOf.
        String stausName = String.valueOf(AppConfig
                .getOrderPointsState()[status][4]);
        // Column 0 holds an integer stroke width passed to ScreenUtil.getPixel. The corner radius
        // is ScreenUtil.getPixel of 5.
        int strokeWidth = ScreenUtil.getPixel(mContext, Integer.parseInt(String
                .valueOf(AppConfig.getOrderPointsState()[status][0])));
        int radius = ScreenUtil.getPixel(mContext, 5);
        // createShape takes column 2 before column 1, the reverse of their index order, so keep
        // that pairing if the table's columns change.
        Drawable drawable = DrawableUtil.createShape(strokeWidth,
                String.valueOf(AppConfig.getOrderPointsState()[status][2]),
                String.valueOf(AppConfig.getOrderPointsState()[status][1]), radius);
        holder.TextView_item_stutas.setText(stausName);
        holder.TextView_item_stutas.setBackgroundDrawable(drawable);
        // Column 3 must be a colour string that Color.parseColor accepts, such as "#RRGGBB", or it
        // throws IllegalArgumentException.
        holder.TextView_item_stutas.setTextColor(Color.parseColor(String
                .valueOf(AppConfig.getOrderPointsState()[status][3])));
        return convertView;
    }
}
