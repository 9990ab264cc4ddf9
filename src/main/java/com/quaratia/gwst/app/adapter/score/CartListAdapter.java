/*
 * Binds a list of cart items to rows that show an image, a title, a price with a points suffix,
 * and a quantity with add and minus buttons. getView reuses rows through a ViewHolder kept as the
 * view tag, then rebinds every field and both click handlers for the item at that position. A
 * button tap changes the item's count in the shared list, redraws through notifyDataSetChanged,
 * and only then calls the optional OnCartItemClickListener, so that listener sees the updated
 * count.
 */
package com.quaratia.gwst.app.adapter.score;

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
import com.quaratia.gwst.app.bean.CartItemBean;
import com.quaratia.gwst.app.util.ScreenUtil;

import java.util.List;

public class CartListAdapter extends BaseAdapter
{

    /**
     * Keeps the caller's list itself rather than a copy, so the plus and minus handlers edit the
     * caller's beans, and later list edits show once notifyDataSetChanged runs.
     */
    private List<CartItemBean> mData;
    private Context mContext;
    private OnCartItemClickListener mListener;
    private DisplayImageOptions options;

    public CartListAdapter(Context con, List<CartItemBean> data)
    {
        this.mData = data;
        this.mContext = con;
        // The loading drawable is used for the loading, empty-URI and failure cases. Images are
        // scaled EXACTLY, decoded as RGB_565 (no alpha, half the memory of ARGB_8888), and cached
        // in memory and on disk, with a 300 ms fade-in only for network loads.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.image_loading)
                .showImageOnLoading(R.drawable.image_loading)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.image_loading)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(300, true, false, false))
                .build();
    }

    @Override
    public int getCount()
    {
        return mData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are just positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_cart_list_item, null);
            holder = new ViewHolder();
            holder.img = convertView.findViewById(R.id.ImageView_item_img);
            
            // The size is set only when a row is inflated, because recycled rows keep their
            // params. A 1080 px wide screen gives w = 216 and h = 216*10/16 = 135, a 16:10 box.
            int w = ScreenUtil.getScreenWidth(mContext) / 5;
            int h = (w * 10) / 16;

            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(w, h);
            holder.img.setLayoutParams(para);
            holder.titleTxt = convertView.findViewById(R.id.TextView_item_title);
            holder.priceTxt = convertView.findViewById(R.id.TextView_item_price);
            holder.numTxt = convertView.findViewById(R.id.TextView_item_num);
            holder.addBtn = convertView.findViewById(R.id.ImageView_item_add);
            holder.minusBtn = convertView.findViewById(R.id.ImageView_item_minus);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        final CartItemBean item = mData.get(position);

        ImageLoader.getInstance().displayImage(item.getImg(), holder.img, options);

        holder.titleTxt.setText(item.getTitle());
        holder.priceTxt.setText(item.getPrice() + "积分");
        // At a count of 0 the minus button and the number are hidden with GONE, which leaves only
        // the add button.
        holder.minusBtn.setVisibility(item.getNum() == 0 ? View.GONE : View.VISIBLE);
        holder.numTxt.setVisibility(item.getNum() == 0 ? View.GONE : View.VISIBLE);
        holder.numTxt.setText(String.valueOf(item.getNum()));
        // The handlers are replaced on each bind so that a recycled row acts on the item and
        // position it now shows, not the ones it was first built for.
        holder.minusBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The bean is changed and the list redrawn before the listener runs, so onMinus
                // gets the item already holding the lowered count.
                item.setNum(item.getNum() - 1);
                CartListAdapter.this.notifyDataSetChanged();
                if (mListener != null)
                    mListener.onMinus(position, item);
            }
        });
        holder.addBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                item.setNum(item.getNum() + 1);
                CartListAdapter.this.notifyDataSetChanged();
                if (mListener != null)
                    mListener.onAdd(position, item);
            }
        });
        return convertView;
    }

    private class ViewHolder
    {
        ImageView img;
        TextView titleTxt;
        TextView priceTxt;
        TextView numTxt;
        View minusBtn;
        View addBtn;
    }

    public interface OnCartItemClickListener
    {
        public void onMinus(int pos, CartItemBean item);

        public void onAdd(int pos, CartItemBean item);
    }

    /**
     * Passing null turns the callbacks off; the counts still change and redraw.
     */
    public void setOnCartItemClickListener(OnCartItemClickListener listener)
    {
        this.mListener = listener;
    }
}
