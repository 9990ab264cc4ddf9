/*
 * Shows one seller's detail as a single list row. The row holds a full-width header image, name,
 * average spend, address, star grade, product count, a list of customer comments, and the seller's
 * products. The products appear both as inflated rows in itemView and in a grid driven by the
 * inner ShopItemAdapter. setData and setSellerComm store data and call notifyDataSetChanged, and
 * getView binds whatever has arrived, so either may come first. The adapter keeps the last created
 * row holder and the grid's visible list list_temp as fields, so setData can reset the products
 * and collapse state directly.
 */
package com.quaratia.gwst.app.adapter.integrate;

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
import com.quaratia.gwst.app.bean.ISellerDetailBean;
import com.quaratia.gwst.app.bean.SellerCommBean;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.widget.GradeView;
import com.quaratia.gwst.app.widget.abslistview.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家详情   商品 adapter
 */
public class ISellerDetailAdapter extends BaseAdapter {

    /**
     * Seller detail, null until setData; getView skips header binding and listeners while it is
     * null.
     */
    private ISellerDetailBean mData;
    /**
     * Comment data, null until setSellerComm; the comment section is not filled until then.
     */
    private SellerCommBean mCommData;

    private Context mContext;
    private DisplayImageOptions options;
    /**
     * Width of setProItem images: a 1080-pixel screen with getPixel returning 90 gives (1080 - 90)
     * / 6 * 2 = 330.
     */
    private int ImgWith;
    /**
     * Full screen width, used to size the header image.
     */
    private int screenWidth;

    public ISellerDetailAdapter(Context context) {
        mContext = context;
        // The grid adapter is made once and reads the outer list_temp, so the grid changes by
        // editing list_temp and calling mAdapter.notifyDataSetChanged.
        mAdapter = new ShopItemAdapter();
        screenWidth = ScreenUtil.getScreenWidth(context);
        ImgWith = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 30)) / 6 * 2;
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
        // The count is one at all times, even before setData, so the row is inflated with empty
        // views and filled on later binds.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not a data object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Stored in the holder field, not a local, so setData can reach the current row's
            // views and product list.
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_adapter_iprductdetail_item, null);

            holder.IcView = convertView.findViewById(R.id.IcView);
            holder.ImgIcon = (ImageView) convertView.findViewById(R.id.ImgIcon);
            holder.SnameTxt = (TextView) convertView.findViewById(R.id.SnameTxt);
            holder.AverageTxt = (TextView) convertView.findViewById(R.id.AverageTxt);

            holder.SnameTxt_de = (TextView) convertView.findViewById(R.id.SnameTxt_de);
            holder.addressTxt = (TextView) convertView.findViewById(R.id.addressTxt);

            holder.BuyNumTxt = (TextView) convertView.findViewById(R.id.BuyNumTxt);
            //地址图标点击 进行页面跳转
            holder.MapView = convertView.findViewById(R.id.MapView);
            //电话图标 进行页面跳转
            holder.callIcon = convertView.findViewById(R.id.callIcon);

            holder.itemView = (LinearLayout) convertView.findViewById(R.id.itemView);
            holder.moreView = convertView.findViewById(R.id.moreView);
            //==========================评价=====================================
            holder.CommView = convertView.findViewById(R.id.CommView);
            holder.gradeView = (GradeView) convertView.findViewById(R.id.gradeView);
            holder.CommScoreTxt = (TextView) convertView.findViewById(R.id.CommScoreTxt);
            holder.CommNumTxt = (TextView) convertView.findViewById(R.id.CommNumTxt);

            holder.CommItem = (LinearLayout) convertView.findViewById(R.id.CommItem);
            //===================商品列表 GridView
            holder.gridview = (NoScrollGridView) convertView.findViewById(R.id.gridview);


            convertView.setTag(holder);

            // The header is full width at 16:10; a 1080-pixel screen gives a height of 1080 * 100
            // / 160 = 675.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenWidth * 100 / 160);
            holder.IcView.setLayoutParams(params);
            // A holder made after setData takes its products from mData.
            if (mData != null) {
                holder.Item.addAll(mData.getPlist());
                list_temp.clear();
                // Math.min keeps subList in range: with one product the grid starts with one, and
                // with five it starts with the first two.
                list_temp.addAll(holder.Item.subList(0, Math.min(2, holder.Item.size())));
            }
            // A new holder's more control is not selected, so this draws at most the first two
            // products.
            setProItem(holder.Item, holder);

        } else {
            // On a rebind the rows are redrawn from holder.Item under the control's current
            // selected state, so after an expanding toggle all products appear here too.
            holder = (ViewHolder) convertView.getTag();
            //加载商品列表的数据
            setProItem(holder.Item, holder);
        }
        // The same mAdapter is attached on every bind; its content comes from list_temp, not from
        // the holder.
        holder.gridview.setAdapter(mAdapter);
        if (mData != null) {

            // Kept as final so the click listeners below pass this seller's values at tap time.
            final ISellerDetailBean.ObjItemBean objItemBean = mData.getObj();
            ImageLoader.getInstance().displayImage(objItemBean.getLogo(), holder.ImgIcon, options);
            holder.SnameTxt.setText(objItemBean.getSname());
            holder.AverageTxt.setText("人均：¥" + objItemBean.getAverage());
            holder.SnameTxt_de.setText(objItemBean.getSname());
            holder.addressTxt.setText(objItemBean.getAddress());
            holder.gradeView.setSelectCnt(objItemBean.getEvalStar());
            holder.CommScoreTxt.setText(objItemBean.getEvalStar() + "分");
            // The count shows the full product list size, not the number currently displayed.
            holder.BuyNumTxt.setText("商品 (" + holder.Item.size() + ")");

            holder.MapView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMap(objItemBean.getLongAlt(), objItemBean.getSname());
                    }
                }
            });
            holder.callIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCall(objItemBean.getTelePhone());
                    }
                }
            });

            holder.CommView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onComm();
                    }
                }
            });
        }
        if (mCommData != null) {
            holder.CommNumTxt.setText(mCommData.getTotal() + "人评价");
            // Old comment rows are removed before the items are inflated again, so each bind shows
            // the comments once.
            holder.CommItem.removeAllViews();
            for (SellerCommBean.SellerItemCommBean commDataItem : mCommData.getItems()) {

                View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_item_comm, null);
                TextView useName = (TextView) itemView.findViewById(R.id.useName);
                TextView dateTxt = (TextView) itemView.findViewById(R.id.dateTxt);
                GradeView gradeView = (GradeView) itemView.findViewById(R.id.gradeView);
                TextView message = (TextView) itemView.findViewById(R.id.message);
                useName.setText(commDataItem.getUsername());
                dateTxt.setText(commDataItem.getDate());
                // GradeView takes a float, so the comment score goes through Float.valueOf.
                gradeView.setSelectCnt(Float.valueOf(commDataItem.getScore()));
                message.setText(commDataItem.getContent());
                holder.CommItem.addView(itemView);
            }
        }

        // The toggle changes only the grid, through list_temp; the rows in itemView keep their
        // content until the next getView calls setProItem with the new selected state.
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter-wide isShowMore drives the flip and the control's selected state
                // mirrors it; setData resets both to collapsed.
                isShowMore = !isShowMore;
                holder.moreView.setSelected(isShowMore);
                list_temp.clear();
                if (holder.moreView.isSelected()) {
                    list_temp.addAll(holder.Item);
                } else {
                    // Collapsed shows two products; lists of two or fewer are shown whole.
                    if (holder.Item.size() > 2) {
                        list_temp.addAll(holder.Item.subList(0, 2));
                    } else {
                        list_temp.addAll(holder.Item);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        // The toggle appears only with three or more products, since two or fewer already fit the
        // collapsed view.
        holder.moreView.setVisibility((holder.Item.size() > 2) ? View.VISIBLE : View.GONE);

        return convertView;
    }

    /**
     * 根据商家数据信息   动态生成 ｛注册 商品｝
     *
     * @param list
     */
    public void setProItem(List<ISellerDetailBean.PlistItemBean> list, final ViewHolder holder) {

        // Old rows are cleared first because getView calls this on every bind, and the rows would
        // otherwise pile up.
        holder.itemView.removeAllViews();
        // Same 160:100 box as the product list, applied to ImgWith: 330 wide gives 206 high. One
        // params object is shared by all images.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ImgWith, ImgWith * 100 / 160);

        List<ISellerDetailBean.PlistItemBean> list_temp = new ArrayList<>();

        // The holder's more selection chooses between every product and the first two; the subList
        // elements are copied into the local list before the loop.
        if (holder.moreView.isSelected()) {
            list_temp.addAll(list);
        } else {
            if (list.size() > 2) {
                list_temp.addAll(list.subList(0, 2));
            } else {
                list_temp.addAll(list);
            }
        }

        for (final ISellerDetailBean.PlistItemBean bean : list_temp) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_integrate_pro_item, null);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.ImgIcon);
            imageView.setLayoutParams(params);
            // FIT_XY stretches each image to fill the fixed box, whatever its own aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().displayImage(bean.getImg(), (ImageView) itemView.findViewById(R.id.ImgIcon), options);
            ((TextView) itemView.findViewById(R.id.titleTxt)).setText(bean.getTitle());
            ((TextView) itemView.findViewById(R.id.contentTxt)).setText(bean.getContent());
            ((TextView) itemView.findViewById(R.id.priceTxt)).setText("¥" + bean.getPrice());
            ((TextView) itemView.findViewById(R.id.oldPriceTxt)).setText(bean.getOldPrice());
            ((TextView) itemView.findViewById(R.id.salesNumTxt)).setText(bean.getSalesNum() + "人");
            holder.itemView.addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Product taps report the pid, and are ignored while no listener is set.
                    if (listener != null) {
                        listener.onItem(bean.getPid());
                    }
                }
            });
        }

    }

    /**
     * Order matters: the expand state is reset and holder.Item replaced, notifyDataSetChanged asks
     * for a rebind, and list_temp is refilled with the first two products before the grid is
     * notified.
     */
    public void setData(ISellerDetailBean bean) {
        mData = bean;
        isShowMore = false;
        // With no row created yet only mData is stored; the first getView copies the products into
        // its new holder.
        if (holder != null) {
            holder.moreView.setSelected(false);
            holder.Item.clear();
            holder.Item.addAll(bean.getPlist());
        }

        notifyDataSetChanged();
        // After new data the grid starts collapsed at the first two products, and isShowMore is
        // reset to match.
        list_temp.clear();
        // The holder check in the loop condition ends the loop at once when no row exists, leaving
        // list_temp empty for getView to fill.
        for (int i = 0; holder != null && i < holder.Item.size(); i++) {
            if (i < 2) {
                list_temp.add(holder.Item.get(i));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the comments and requests a rebind; getView rebuilds the comment rows from them.
     */
    public void setSellerComm(SellerCommBean bean) {
        mCommData = bean;
        notifyDataSetChanged();
    }

    boolean isShowMore;
    /**
     * Holder of the last row created by getView; null until then.
     */
    ViewHolder holder;

    private class ViewHolder {
        View IcView, MapView, callIcon, moreView, CommView;
        ImageView ImgIcon;
        TextView SnameTxt, AverageTxt, SnameTxt_de, addressTxt, BuyNumTxt;
        LinearLayout itemView, CommItem;
        GradeView gradeView;
        TextView CommScoreTxt, CommNumTxt;
        NoScrollGridView gridview;
        /**
         * Full product list for the row, copied from the seller data by getView or setData.
         */
        List<ISellerDetailBean.PlistItemBean> Item = new ArrayList<>();
    }

    /**
     * Products currently in the grid, either the first two or all of them when expanded.
     * ShopItemAdapter reads this list for its count, items and cells.
     */
    List<ISellerDetailBean.PlistItemBean> list_temp = new ArrayList<>();

    /**
     * Cached views of one grid cell.
     */
    private class ItemHolder {
        ImageView ImgIcon;
        TextView titleTxt, contentTxt, priceTxt, oldPriceTxt, salesNumTxt;

    }

    ShopItemAdapter mAdapter;

    /**
     * As an inner class it reads the outer list_temp, options, mContext and listener, and sees
     * their values at the time of each call.
     */
    public class ShopItemAdapter extends BaseAdapter {

        public ShopItemAdapter() {
        }

        @Override
        public int getCount() {
            return list_temp.size();
        }

        @Override
        public Object getItem(int position) {
            return list_temp.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ItemHolder holder;
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_integrate_pro_item, null);
                holder.ImgIcon = (ImageView) convertView.findViewById(R.id.ImgIcon);
                holder.titleTxt = (TextView) convertView.findViewById(R.id.titleTxt);
                holder.contentTxt = (TextView) convertView.findViewById(R.id.contentTxt);
                holder.priceTxt = (TextView) convertView.findViewById(R.id.priceTxt);
                holder.oldPriceTxt = (TextView) convertView.findViewById(R.id.oldPriceTxt);
                holder.salesNumTxt = (TextView) convertView.findViewById(R.id.salesNumTxt);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            // Each cell image is square, half the screen width minus a 40-unit margin: 1080 - 120
            // = 960, and / 2 = 480, giving 480 by 480. It is recomputed for each cell.
            int imgWidth = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 40)) / 2;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgWidth);
            final ISellerDetailBean.PlistItemBean bean = list_temp.get(position);

            holder.ImgIcon.setLayoutParams(params);
            holder.ImgIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(bean.getImg(), holder.ImgIcon, options);
            holder.titleTxt.setText(bean.getTitle());
            holder.contentTxt.setText(bean.getContent());
            holder.priceTxt.setText("¥" + bean.getPrice());
            // Adds strike-through while keeping the paint's other flags.
            holder.oldPriceTxt.getPaint().setFlags(holder.oldPriceTxt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Unlike the itemView rows, the grid shows the old price with a ¥ prefix.
            holder.oldPriceTxt.setText("¥" + bean.getOldPrice());
            holder.salesNumTxt.setText(bean.getSalesNum() + "人");

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping a grid cell reports the product's pid, the same way the itemView
                    // rows do.
                    if (listener != null) {
                        listener.onItem(bean.getPid());
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * The listener may stay null; every place that calls it checks for null first.
     */
    public void setOnIProductDetailListener(onIProductDetailListener l) {
        listener = l;
    }

    private onIProductDetailListener listener;

    /**
     * Callbacks for the detail row: onMap gets the getLongAlt value and the seller name, onCall
     * the telephone value, onItem a product pid, and onComm a tap on the comment section.
     */
    public interface onIProductDetailListener {
        void onMap(String longAlt, String Sname);

        void onCall(String number);

        void onItem(int pid);

        void onComm();
    }

}
