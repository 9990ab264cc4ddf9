/*
 * Lists VideoListBean records, showing only each bean's title in a row inflated from
 * view_adapter_video_item and reused through a ViewHolder kept in the view tag.
 */
package com.quaratia.gwst.app.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.VideoListBean;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {
    private Context mContext;
    private List<VideoListBean> list;

    public VideoListAdapter(Context context, List<VideoListBean> mData) {
        mContext = context;
        list = mData;
    }

    /**
     * getView looks up only TextView_item_name, and the other fields stay null, so showing more
     * data first needs matching findViewById calls.
     */
    private class ViewHolder {
        private TextView TextView_item_endtime, TextView_item_time,
                TextView_item_orderid, TextView_item_name, TextView_item_price,
                TextView_item_stutas;
        private ImageView img_logo;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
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
                    R.layout.view_adapter_video_item, null);
            holder.TextView_item_name = (TextView) convertView
                    .findViewById(R.id.TextView_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        VideoListBean bean = list.get(position);
        // A recycled row's title is overwritten with this position's title, so no earlier text
        // stays in the row.
        holder.TextView_item_name.setText(bean.getTitle());
        return convertView;
    }
}
