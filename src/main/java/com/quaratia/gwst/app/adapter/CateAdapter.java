/*
 * Binds a list of category beans to grid cells, each half the screen wide, that show a remote
 * image and a title. The constructor computes the cell and image widths once from the screen width
 * and builds image-loading options that every cell shares. getView reuses recycled cells through a
 * holder kept in the view's tag, then rebinds the image, title and click handler. Clicks go to a
 * CateListener, which must be set through setOnCateListener before any cell is tapped.
 */
package com.quaratia.gwst.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.CateBean;
import com.quaratia.gwst.app.util.ScreenUtil;

import java.util.List;

public class CateAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so an owner can change this list in place and then call
     * notifyDataSetChanged, as HomeAdapter does.
     */
    private List<CateBean> mData;
    private Context mContext;

    private CateListener onCateListener;

    /**
     * Receives the tapped bean, which may be null, and its position in the list.
     */
    public interface CateListener {
        public void onItem(CateBean data, int pos);
    }

    private DisplayImageOptions options;

    /**
     * Cell width in pixels, half the screen width; for example, a 1080 px screen gives 540.
     */
    private int itemWidth;

    /**
     * Image width in pixels: the cell width minus the pixel value of board.
     */
    private int imageWidth;

    public CateAdapter(Context mContext, List<CateBean> mData) {
        this.mData = mData;
        this.mContext = mContext;

        // 获取屏幕宽度
        int screenWidth = ScreenUtil.getScreenWidth(mContext);

        // 计算Item宽度
        // 屏幕宽度 2等分
        itemWidth = screenWidth / 2;

        // Margin passed through ScreenUtil.getPixel and subtracted from the cell width to get the
        // image width.
        int board = 0;
        // 计算图片宽度
        imageWidth = itemWidth - ScreenUtil.getPixel(mContext, board);

        // Shared by every cell. A placeholder shows while loading or when the URL is empty, images
        // are scaled exactly, RGB_565 stores each pixel without alpha, results are cached in
        // memory and on disk, and the 300 ms fade runs only for images fetched from the network.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_loading)
                                                   .showImageOnLoading(R.drawable.image_loading)
                                                   .imageScaleType(ImageScaleType.EXACTLY)
                                                   .bitmapConfig(Bitmap.Config.RGB_565)
                                                   .cacheInMemory(true)
                                                   .cacheOnDisk(true)
                                                   .displayer(new FadeInBitmapDisplayer(300, true,
                                                                                        false,
                                                                                        false))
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
        if (convertView == null) {
            // Inflated with a null parent, so the layout's own root params are dropped; that is
            // why the width params are set explicitly below.
            convertView = LayoutInflater.from(mContext)
                                        .inflate(R.layout.view_cate_item, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.ImageView_item_img);
            holder.titleTxt = (TextView) convertView.findViewById(R.id.TextView_item_title);

            // 设置View的宽度
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth,
                                                                     LinearLayout.LayoutParams.WRAP_CONTENT));

            // 设置图片的宽度
            LinearLayout.LayoutParams paramLine = new LinearLayout.LayoutParams(imageWidth,
                                                                                LinearLayout.LayoutParams.WRAP_CONTENT);
            // Sizes are applied only on first inflation. Recycled cells keep them, because
            // itemWidth and imageWidth never change after construction.
            holder.img.setLayoutParams(paramLine);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // May be null; the image and title steps below both check for that case.
        final CateBean d = mData.get(position);

        // 设置图片
        if (d != null) {
            ImageLoader.getInstance()
                       .displayImage(d.getImg(), holder.img, options);
        }

        // A null entry clears the title, so a recycled view keeps no stale text.
        holder.titleTxt.setText(d != null ? d.getTitle() : null);

        // Reattached on every bind, so a recycled cell reports its current bean and position, not
        // the ones it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCateListener.onItem(d, position);
            }
        });

        return convertView;
    }

    class ViewHolder {

        TextView titleTxt; // 标题
        ImageView img; // 图片

    }

    /**
     * Must be called before any cell is clicked, because the click handler calls this listener
     * without a null check.
     */
    public void setOnCateListener(CateListener onCateListener) {
        this.onCateListener = onCateListener;
    }

}
