/*
 * Lists collected or browsed items, each with a square thumbnail, title, distance, description,
 * price and a struck-through old price. The thumbnail size and the image loading options are
 * computed once in the constructor and shared by every row, and images are loaded through
 * Universal Image Loader on each bind.
 */
package com.quaratia.gwst.app.adapter.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.CollectBean;
import com.quaratia.gwst.app.util.DistanceUtil;
import com.quaratia.gwst.app.util.ScreenUtil;

import java.util.List;

/**
 * 收藏/浏览
 */

public class CollectAdapter extends BaseAdapter {

    private Context mContext;
    private List<CollectBean> mData;
    private DisplayImageOptions options;
    /**
     * Side length in pixels of the square thumbnail, used for both width and height.
     */
    private int w;

    public CollectAdapter(Context context, List<CollectBean> data) {
        mContext = context;
        mData = data;
        // Screen width minus the margin from ScreenUtil.getPixel(mContext, 30), cut into sixths
        // with integer division, then two sixths taken. Example: if the width is 1080 and the
        // margin comes to 90, (1080 - 90) / 6 = 165, times 2 gives 330.
        w = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 30)) / 6 * 2;
        // A placeholder shows while loading or for an empty URI; images are scaled exactly to the
        // view, decoded as RGB_565, cached in memory and on disk, and fade in over 300 ms only
        // when they come from the network.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.image_loading)
                .showImageOnLoading(R.drawable.image_loading).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(300, true, false, false)).build();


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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_adapter_collect, null);
            holder.icon_img = (ImageView) convertView.findViewById(R.id.icon_img);
            holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.distance_tv = (TextView) convertView.findViewById(R.id.distance_tv);
            holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
            holder.price_tv = (TextView) convertView.findViewById(R.id.price_tv);
            holder.oldPrice_tv = (TextView) convertView.findViewById(R.id.oldPrice_tv);

            // The cast requires icon_img's parent in this layout to be a LinearLayout; the size is
            // set only at inflation because recycled views keep it.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.icon_img.getLayoutParams();
            params.width = w;
            params.height = w;
            holder.icon_img.setLayoutParams(params);

            // OR-ing keeps the existing paint flags; this is done once because the flag stays on
            // the recycled view.
            holder.oldPrice_tv.setPaintFlags(holder.oldPrice_tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        CollectBean bean = mData.get(position);
        // Called on every bind so a recycled ImageView is pointed at this row's image.
        ImageLoader.getInstance().displayImage(bean.getImg(), holder.icon_img, options);
        holder.title_tv.setText(bean.getTitle());
        // The distance text comes from DistanceUtil, built from the bean's getLongAlt value.
        holder.distance_tv.setText(DistanceUtil.getInstance(bean.getLongAlt()).getDistance());
        holder.content_tv.setText(bean.getContent());
        holder.price_tv.setText("¥" + bean.getPrice());
        holder.oldPrice_tv.setText("¥" + bean.getOldPrice());

        return convertView;
    }


    private class ViewHolder {
        ImageView icon_img;
        TextView title_tv;
        TextView distance_tv;
        TextView content_tv;
        TextView price_tv;
        TextView oldPrice_tv;
    }

}
