/*
 * Binds hot-selling product beans to square grid cells that show an image, title, price, sales
 * count and star rating. The image size is fixed at construction from the screen width. Ratings
 * come from mMap_hot_star, keyed by product id; an owner such as HomeAdapter may replace this map
 * with its own and refill it later. getView reuses recycled cells through a ViewHolder kept in the
 * tag and rebinds every field on each call, so no stale values remain.
 */
package com.quaratia.gwst.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.quaratia.gwst.app.bean.HotSellBean;
import com.quaratia.gwst.app.bean.SellerCommBean;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.widget.GradeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridviewShopAdapter extends BaseAdapter {

    private List<HotSellBean> mData;
    private Context mContext;
    private SellerCommBean mComData;

    /**
     * PID-星级数
     */
    public Map<Integer, Float> mMap_hot_star = new HashMap<Integer, Float>();

    private DisplayImageOptions options;

    private int itemWidth;

    /**
     * Side of the square image in pixels: the screen width minus getPixel(40), halved for two
     * columns. If the screen is 1080 px and getPixel returns 120, the side is (1080 - 120) / 2 =
     * 480.
     */
    private int imageSize;

    ViewHolder vhall = null;

    class ViewHolder {

        TextView BuyNum;
        TextView titleTxt;
        ImageView img;
        GradeView gradeView;
        TextView tv_price;
        TextView CommScoreTxt;

    }

    /**
     * The list is kept by reference; the caller refreshes it in place and then calls
     * notifyDataSetChanged.
     */
    public GridviewShopAdapter(Context mContext, List<HotSellBean> mData) {
        this.mData = mData;
        this.mContext = mContext;

        // 获取屏幕宽度
        int screenWidth = ScreenUtil.getScreenWidth(mContext);

        // 默认距离左右各边界20dp
        int board = 40;

        // 计算图片宽度
        imageSize = (screenWidth - ScreenUtil.getPixel(mContext, board)) / 2;

        // Uses a placeholder while loading or for an empty URL, exact scaling, RGB_565 bitmaps
        // without alpha, and caching in memory and on disk. The 300 ms fade applies only to images
        // loaded from the network.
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
            convertView = LayoutInflater.from(mContext)
                                        .inflate(R.layout.view_grid_view_shop,
                                                 null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.ImageView_item_img);
            holder.titleTxt = (TextView) convertView.findViewById(R.id.TextView_item_title);

            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);

            holder.gradeView = (GradeView) convertView.findViewById(R.id.gradeView);
            holder.CommScoreTxt = (TextView) convertView.findViewById(R.id.CommScoreTxt);

            holder.BuyNum = (TextView) convertView.findViewById(R.id.tv_buy);

            // 设置图片的宽度
            LinearLayout.LayoutParams paramLine = new LinearLayout.LayoutParams(imageSize,
                                                                                imageSize);
            // Set once per inflation; because imageSize never changes, recycled cells keep the
            // correct square.
            holder.img.setLayoutParams(paramLine);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置图片
        ImageLoader.getInstance()
                   .displayImage(mData.get(position).getImg(), holder.img, options);
        holder.titleTxt.setText(mData.get(position).getTitle());

        // Price and sales count are joined with text exactly as received; for example, a price of
        // 12.5 shows as ¥12.5.
        holder.tv_price.setText("¥" + mData.get(position).getPrice());
        holder.BuyNum.setText("(" + mData.get(position).getSale_num() + "人已买)");

        // If the product id is missing from the map, the cell shows zero stars and 0分 rather than
        // keeping the previous row's rating. A present value such as 4.5 sets 4.5 stars and the
        // text 4.5分.
        if (mMap_hot_star.containsKey(mData.get(position).getPid())) {
            float cnt = mMap_hot_star.get(mData.get(position).getPid());
            holder.gradeView.setSelectCnt(cnt);
            holder.CommScoreTxt.setText(cnt + "分");
        } else {
            holder.gradeView.setSelectCnt(0);
            holder.CommScoreTxt.setText(0 + "分");
        }

        return convertView;
    }
}
