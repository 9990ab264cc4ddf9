/*
 * Binds a list of MemberListBean records to rows that show a rounded avatar and three labelled
 * text lines. The constructor keeps the caller's list and builds one set of Universal Image Loader
 * display options that every row shares. getView reuses recycled rows through a ViewHolder kept in
 * the view tag, then fills that row from the bean at its position. mData is read on every call, so
 * changes to that list show once the caller notifies the adapter.
 */
package com.quaratia.gwst.app.adapter.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.MemberListBean;

import java.util.List;

public class MemberListAdapter extends BaseAdapter {
    private Context mContext;
    private List<MemberListBean> mData;
    private DisplayImageOptions options;

    public MemberListAdapter(Context context, List<MemberListBean> data) {
        mContext = context;
        mData = data;
        // head_icon is shown while loading, when the logo URI is empty and when loading fails.
        // RGB_565 uses two bytes per pixel with no alpha, and images are cached in memory and on
        // disk. RoundedBitmapDisplayer(200, 0) rounds corners with a 200 px radius and no margin.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.head_icon)
                .showImageOnLoading(R.drawable.head_icon)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.head_icon)
                .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(200, 0))
                .build();
    }

    /** ListView Item设置 */
    private class ViewHolder {
        ImageView img_logo;
        TextView tv_name, tv_time, tv_recommend;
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
        // Row IDs are plain positions, so an ID follows the slot, not the member, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        // Views are looked up once when the row is inflated and kept in the tag, so recycled rows
        // skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.view_adapter_member_item, null);
            holder.img_logo = (ImageView) convertView
                    .findViewById(R.id.img_logo);
            holder.tv_name = (TextView) convertView
                    .findViewById(R.id.TextView_item_name);
            holder.tv_time = (TextView) convertView
                    .findViewById(R.id.TextView_item_time);
            holder.tv_recommend = (TextView) convertView
                    .findViewById(R.id.TextView_item_recommend);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MemberListBean bean = mData.get(position);
        // Each bind, new or recycled, starts a display request, so a reused ImageView is pointed
        // at this row's logo.
        ImageLoader.getInstance().displayImage(bean.getLogo(), holder.img_logo, options);
        // Each line is a fixed label prefix plus the bean value. String concatenation writes
        // "null" when a getter returns null.
        holder.tv_name.setText("昵称：" + bean.getUserName());
        holder.tv_time.setText("注册时间：" + bean.getCreateDate());
        holder.tv_recommend.setText("推荐上级：" + bean.getParentName());

        return convertView;
    }

}
