/*
 * Shows a list of image URIs, each with a close icon. Images load through the ImageLoader
 * singleton with the options built in the constructor. Tapping a close icon passes that entry's
 * string to ReleasePicListener. The adapter itself never changes mData, so the rows change only
 * after the data list changes and notifyDataSetChanged is called.
 */
package com.quaratia.gwst.app.adapter.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quaratia.gwst.app.R;

import java.util.List;

public class ReleasePicAdapter extends BaseAdapter {

    private List<String> mData;
    private Context mContext;
    private DisplayImageOptions options;
    private ReleasePicListener onReleasePicListener;
    public ReleasePicAdapter(Context context,List<String> data){
        mContext=context;
        mData=data;
        // Placeholders show for an empty URI and while loading. Images are scaled to the view's
        // exact size, decoded as RGB_565 and cached in memory and on disk, and the 300 ms fade-in
        // applies only to images fetched from the network.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.image_loading)
                .showImageOnLoading(R.drawable.image_loading)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(300, true, false, false))
                .build();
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
        if(convertView!=null){
            holder=(ViewHolder)convertView.getTag();
        }else{
            holder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.view_adapter_store_releasepic,null);

            holder.icon_img=(ImageView) convertView.findViewById(R.id.icon_img);
            holder.close_img=(ImageView)convertView.findViewById(R.id.close_img);
            convertView.setTag(holder);
        }

        // The loading placeholder shows until the new image arrives, so a recycled row does not
        // keep displaying the previous picture.
        ImageLoader.getInstance().displayImage(mData.get(position),holder.icon_img,options);//显示图片
        holder.close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string is looked up by position when the icon is tapped, not when the row is
                // bound. The listener must be set before any tap, because it is called without a
                // check.
                onReleasePicListener.onItem(mData.get(position));
            }
        });
        return convertView;
    }

    private class ViewHolder{
        ImageView icon_img;
        ImageView close_img;
    }
    public void setOnReleasePicListener(ReleasePicListener onReleasePicListener){
        this.onReleasePicListener=onReleasePicListener;
    }
    public interface ReleasePicListener{
        void onItem(String item);
    }
}
