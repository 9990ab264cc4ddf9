/*
 * Binds a list of sellers, one row each, with name, star grade, score, remarks, average spend and
 * distance. Tapping a row starts the intent from AppIntent.getISellerDetailActivity, with the
 * seller's sid under "SID_KEY". Each row also holds a vertical strip of product views built by
 * setProItem. That strip is cached per position in mViewMap and moved into whichever recycled row
 * shows that position, so notifyDataSetChanged clears the cache. A per-row grid, fed by a fresh
 * ShopItemAdapter over holder.list_temp, starts with the first two products, and the more control
 * switches it between those and the full list.
 */
package com.quaratia.gwst.app.adapter.integrate;

import android.content.Context;
import android.content.Intent;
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
import com.quaratia.gwst.app.bean.IProductListBean;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.util.DistanceUtil;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.widget.GradeView;
import com.quaratia.gwst.app.widget.abslistview.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class IProductListAdapter extends BaseAdapter {

    /**
     * Sellers to show, held by reference rather than copied, so a caller that changes this list
     * must call notifyDataSetChanged, which also drops the cached product strips.
     */
    private List<IProductListBean> mData;
    private Context mContext;
    /**
     * Product strip per row position, built once by setProItem and reused on later binds of that
     * position; it is emptied in notifyDataSetChanged so strips built from old data are not shown
     * again.
     */
    private Map<Integer, View> mViewMap = new TreeMap<Integer, View>();
    private DisplayImageOptions options;
    /**
     * Pixel width of each product image in the strip; the matching height is derived in
     * setProItem.
     */
    private int imageWidth;
    private IproductListener onIproductListener;

    public IProductListAdapter(List<IProductListBean> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
        // Integer division happens before the doubling: with a 1080-pixel screen and getPixel
        // returning 90, (1080 - 90) / 6 = 165, and times 2 gives 330.
        imageWidth = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 30)) / 6 * 2;
        // Shared image loader options: a placeholder while loading or for an empty URI, exact
        // scaling, RGB_565 bitmaps, memory and disk caching, and a 300 ms fade-in only for images
        // fetched from the network.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_loading)
                .showImageOnLoading(R.drawable.image_loading)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true).cacheOnDisk(true)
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
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mViewMap.clear();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        final IProductListBean bean = mData.get(position);
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_adapter_iproductlist_item, null);
            holder.SnameTxt = (TextView) convertView.findViewById(R.id.SnameTxt);
            holder.gradeView = (GradeView) convertView.findViewById(R.id.gradeView);
            holder.ScoreTxt = (TextView) convertView.findViewById(R.id.ScoreTxt);
            holder.RemarksTxt = (TextView) convertView.findViewById(R.id.RemarksTxt);
            holder.AverageTxt = (TextView) convertView.findViewById(R.id.AverageTxt);
            holder.DistanceTxt = (TextView) convertView.findViewById(R.id.DistanceTxt);
            holder.itemView = (LinearLayout) convertView.findViewById(R.id.itemView);
            holder.gridview = (NoScrollGridView) convertView.findViewById(R.id.gridview);
            holder.moreView = convertView.findViewById(R.id.moreView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (bean != null) {

            holder.SnameTxt.setText(bean.getSname());
            //设置等级评分
            holder.gradeView.setSelectCnt(bean.getEvalStar());
            holder.ScoreTxt.setText(bean.getEvalStar() + "分");
            holder.RemarksTxt.setText(bean.getRemarks());
            holder.AverageTxt.setText("人均：¥" + bean.getAverage());
            holder.DistanceTxt.setText(DistanceUtil.getInstance(bean.getLongAlt()).getDistance());
        }

        // The listener is set again on each bind and reads mData through the captured position at
        // tap time, so a recycled row opens the seller it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //跳转商家详情页面
                Intent intent = AppIntent.getISellerDetailActivity(mContext);
                intent.putExtra("SID_KEY", mData.get(position).getSid());
                mContext.startActivity(intent);

            }
        });

        // The strip is built with the more control deselected, so setProItem takes its collapsed
        // branch and shows at most the first three products.
        holder.moreView.setSelected(false);
        // Only the first bind of a position after a data change builds the strip; later binds
        // reuse the cached view.
        if (!mViewMap.containsKey(position)) {
            View proView = setProItem(mData.get(position).getPlist(), holder); //加载布局为一个视图
            mViewMap.put(position, proView);
        }
        View proView = mViewMap.get(position);
        holder.itemView.removeAllViews();
        // A view can have only one parent, and addView throws if it already has one. The cached
        // strip may still sit in the row that showed this position earlier, so its old parent is
        // emptied first.
        ViewGroup parent1 = (ViewGroup) proView.getParent();
        if (parent1 != null) {
            parent1.removeAllViews();
        }
        holder.itemView.addView(proView);
        // The more control appears from four products up: 3 products hide it and 4 show it.
        if (mData.get(position).getPlist().size() < 4) {
            holder.moreView.setVisibility(View.GONE);
        } else {
            holder.moreView.setVisibility(View.VISIBLE);
        }
        // A new list and a new grid adapter are made on every bind, so the listener below and the
        // grid use this binding's list, not one left from the recycled row.
        holder.list_temp = new ArrayList<>();
        holder.mAdapter = new ShopItemAdapter(mContext, holder.list_temp);
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.itemView.removeAllViews();
                // Each row keeps its own expand state in the control's selected state.
                isShowMore = !holder.moreView.isSelected();
                holder.moreView.setSelected(isShowMore);
                // The list is cleared and refilled in place, because it is the same object that
                // was handed to holder.mAdapter, which is then notified.
                holder.list_temp.clear();
                if (holder.moreView.isSelected()) {
                    holder.list_temp.addAll(mData.get(position).getPlist());

                } else {
                    // Collapsed state: only indexes 0 and 1 are copied, so a five-product seller
                    // shows two and a one-product seller shows one.
                    for (int i = 0; i < mData.get(position).getPlist().size(); i++) {
                        if (i < 2) {
                            holder.list_temp.add(mData.get(position).getPlist().get(i));
                        }
                    }
                }
                holder.mAdapter.notifyDataSetChanged();
            }
        });
        // Initial grid content is the same first-two selection, filled before the adapter is
        // attached below.
        holder.list_temp.clear();
        for (int i = 0; i < mData.get(position).getPlist().size(); i++) {
            if (i < 2) {
                holder.list_temp.add(mData.get(position).getPlist().get(i));
            }
        }
        holder.gridview.setAdapter(holder.mAdapter);

        return convertView;
    }

    /**
     * 根据商家数据信息   动态生成 ｛注册 商品｝
     *
     * @param list
     */
    public View setProItem(List<IProductListBean.PlistItemBean> list, ViewHolder holder) {
        View rootView;
        View itemView;
        LinearLayout.LayoutParams params;
        rootView = new LinearLayout(mContext);
        ((LinearLayout) rootView).setOrientation(LinearLayout.VERTICAL);

        // Images use a 160:100 box: with imageWidth 330 the height is 330 * 100 / 160 = 206 after
        // truncation. One LayoutParams object is shared by every image in the strip.
        params = new LinearLayout.LayoutParams(imageWidth, imageWidth * 100 / 160);

        List<IProductListBean.PlistItemBean> list_temp = new ArrayList<>();

        // A selected more control means all products; otherwise at most three, so a five-product
        // list gives indexes 0 to 2. The subList elements are copied into the local list.
        if (holder.moreView.isSelected()) {
            list_temp.addAll(list);
        } else {
            if (list.size() > 3) {
                list_temp.addAll(list.subList(0, 3));
            } else {
                list_temp.addAll(list);
            }
        }

        for (final IProductListBean.PlistItemBean bean : list_temp) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.view_integrate_pro_item, null);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.ImgIcon);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(bean.getImg() , (ImageView) itemView.findViewById(R.id.ImgIcon), options);
            ((TextView) itemView.findViewById(R.id.titleTxt)).setText(bean.getTitle());
            ((TextView) itemView.findViewById(R.id.contentTxt)).setText(bean.getContent());
            ((TextView) itemView.findViewById(R.id.priceTxt)).setText("¥" + bean.getPrice());
            TextView oldPriceTxt = ((TextView) itemView.findViewById(R.id.oldPriceTxt));
            // Adds strike-through to the view's existing paint flags.
            oldPriceTxt.setPaintFlags(oldPriceTxt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            oldPriceTxt.setText(bean.getOldPrice());
            ((TextView) itemView.findViewById(R.id.salesNumTxt)).setText(bean.getSalesNum() + "人");
            ((LinearLayout) rootView).addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Product taps report the product's pid; nothing happens while no listener is
                    // set.
                    if (onIproductListener != null) {
                        onIproductListener.onItem(bean.getPid());
                    }
                }
            });
        }

        return rootView;

    }

    public void setOnIproductListener(IproductListener listener) {
        onIproductListener = listener;
    }

    /**
     * Callback for a tap on a product in a strip, given that product's pid.
     */
    public interface IproductListener {
        void onItem(int pid);
    }

    /**
     * Views of one recycled row, plus that row's grid list and adapter, which getView replaces on
     * every bind.
     */
    private class ViewHolder {
        TextView SnameTxt, ScoreTxt, RemarksTxt, AverageTxt, DistanceTxt;
        LinearLayout itemView;
        GradeView gradeView;
        NoScrollGridView gridview;
        View moreView;
        List<IProductListBean.PlistItemBean> list_temp;
        ShopItemAdapter mAdapter;
    }

    /**
     * Shared by all rows and written by each more toggle with the value it just set.
     */
    boolean isShowMore;
}
