/*
 * Shows a list of product items as cards, each with a square image, title, description, current
 * price, struck-through old price and sales count. A card is inflated once and its child views are
 * cached in a ViewHolder kept in the view's tag, so recycled cards skip the lookups. Every bind
 * re-applies image size, text and click handler for the current position. Tapping a card opens the
 * product detail screen with that product's pid.
 */
package com.quaratia.gwst.app.adapter.integrate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.IProductListBean;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.util.ScreenUtil;

import java.util.List;

/**
 * Backed directly by the caller's list; count, item and view all index into it by position, so the
 * list must not change without the list being refreshed.
 */
public class ShopItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<IProductListBean.PlistItemBean> list_temp;

    public ShopItemAdapter(Context mContext, List<IProductListBean.PlistItemBean> list_temp) {
        this.mContext = mContext;
        this.list_temp = list_temp;
    }

    @Override
    public int getCount() {
        // Row count is the list size; an empty list gives no rows.
        return list_temp.size();
    }

    @Override
    public Object getItem(int position) {
        return list_temp.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A null convertView means there is no recycled card, so one is inflated and its holder
        // built; otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.view_integrate_pro_item, null);

            holder.ImgIcon = (ImageView) view.findViewById(R.id.ImgIcon);
            holder.titleTxt = (TextView) view.findViewById(R.id.titleTxt);
            holder.contentTxt = (TextView) view.findViewById(R.id.contentTxt);
            holder.priceTxt = (TextView) view.findViewById(R.id.priceTxt);
            holder.oldPriceTxt = (TextView) view.findViewById(R.id.oldPriceTxt);
            holder.salesNumTxt = (TextView) view.findViewById(R.id.salesNumTxt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // Two cards share a row: subtract 40 units of spacing from the screen width and halve it.
        // For example, on a 1080-pixel screen where getPixel(40) returns 120, width = (1080 - 120)
        // / 2 = 480.
        int width = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 40)) / 2;
        // Width is used for both sides, so the image area is a square.
        LinearLayout.LayoutParams layoutParams_Img = new LinearLayout.LayoutParams(width, width);
        final IProductListBean.PlistItemBean bean = list_temp.get(position);
        holder.ImgIcon.setLayoutParams(layoutParams_Img);
        // CENTER_CROP fills the square and trims whatever overflows, so images of any shape keep
        // the grid even.
        holder.ImgIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(bean.getImg(), holder.ImgIcon);
        holder.titleTxt.setText(bean.getTitle());
        holder.contentTxt.setText(bean.getContent());
        // Prices are shown with a "¥" prefix followed by the raw value from the bean.
        holder.priceTxt.setText("¥" + bean.getPrice());
        // Adds strike-through while keeping the paint's other flags.
        holder.oldPriceTxt.getPaint().setFlags(holder.oldPriceTxt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.oldPriceTxt.setText("¥" + bean.getOldPrice());
        holder.salesNumTxt.setText(bean.getSalesNum() + "人");
        // The listener is set again on every bind, so a recycled card opens the product now bound
        // to it rather than an earlier one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AppIntent.getIProductDetailActivity(mContext);
                // The detail screen reads the product id from the "PID_KEY" extra.
                intent.putExtra("PID_KEY", bean.getPid());
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Caches the six child views found once per inflated card.
     */
    private class ViewHolder {
        ImageView ImgIcon;
        TextView titleTxt;
        TextView contentTxt;
        TextView priceTxt;
        TextView oldPriceTxt;
        TextView salesNumTxt;
    }
}
