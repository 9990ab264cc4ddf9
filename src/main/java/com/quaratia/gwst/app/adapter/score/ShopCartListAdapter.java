/*
 * Binds cart items to rows with an image, a title, a price in yuan, and a quantity with add and
 * minus buttons. Apart from that price suffix it matches CartListAdapter line for line. getView
 * reuses rows through a ViewHolder tag and rebinds each field and both click handlers per
 * position. A tap changes the bean's count in the caller's list, redraws through
 * notifyDataSetChanged, and then notifies the optional OnCartItemClickListener.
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

public class ShopCartListAdapter extends BaseAdapter
{

    /**
     * The caller's list is held directly, so quantity taps change the caller's beans, and external
     * edits appear after notifyDataSetChanged.
     */
    private List<CartItemBean> mData;
    private Context mContext;
    private OnCartItemClickListener mListener;
    private DisplayImageOptions options;

    public ShopCartListAdapter(Context con, List<CartItemBean> data)
    {
        this.mData = data;
        this.mContext = con;
        // The same placeholder drawable covers loading, empty URI and failure. Bitmaps are RGB_565
        // with EXACTLY scaling, cached in memory and on disk, and fade in over 300 ms only when
        // fetched from the network.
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
        // The position doubles as the id, so ids shift when items are inserted or removed.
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
            
            // These params survive recycling, so they are set only on inflation. For example, a
            // 720 px screen gives w = 144 and h = 144*10/16 = 90.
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
        // The price text gets a yuan suffix; numbers and the button layout follow the same rules
        // as the points cart.
        holder.priceTxt.setText(item.getPrice() + "元");
        // A zero count hides both the minus button and the number, so the first tap can only be
        // add.
        holder.minusBtn.setVisibility(item.getNum() == 0 ? View.GONE : View.VISIBLE);
        holder.numTxt.setVisibility(item.getNum() == 0 ? View.GONE : View.VISIBLE);
        holder.numTxt.setText(String.valueOf(item.getNum()));
        // New handlers on each bind capture this position's item, so a reused row never updates
        // the bean it showed earlier.
        holder.minusBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                item.setNum(item.getNum() - 1);
                ShopCartListAdapter.this.notifyDataSetChanged();
                if (mListener != null)
                    mListener.onMinus(position, item);
            }
        });
        holder.addBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The count is raised and the list redrawn before onAdd runs, so the listener
                // receives the already incremented bean.
                item.setNum(item.getNum() + 1);
                ShopCartListAdapter.this.notifyDataSetChanged();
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

    /**
     * This is a nested type of its own, separate from CartListAdapter's, so a listener must
     * implement this interface to be registered here.
     */
    public interface OnCartItemClickListener
    {
        public void onMinus(int pos, CartItemBean item);

        public void onAdd(int pos, CartItemBean item);
    }

    public void setOnCartItemClickListener(OnCartItemClickListener listener)
    {
        this.mListener = listener;
    }
}
