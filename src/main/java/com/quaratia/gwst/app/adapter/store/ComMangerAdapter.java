/*
 * Lists store products with image, title, price, sales count and listing status, in two modes
 * switched by ShowChoose. In choose mode a row click adds or removes the product id in list and
 * redraws. Otherwise the click hands the bean to ComMangerListener.onItem. The edit area calls
 * onEdit in either mode. Callers read the chosen ids through getChooseData, and the listener must
 * be set before any row or edit area is clicked, because it is called without a check.
 */
package com.quaratia.gwst.app.adapter.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.quaratia.gwst.app.bean.StoreProductBean;
import com.quaratia.gwst.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ComMangerAdapter extends BaseAdapter {

    private List<StoreProductBean> mData;
    private Context mContext;
    private DisplayImageOptions options;
    private ComMangerListener onComMangerListener;
    /**
     * Package-private and false by default, so the adapter starts in browse mode with the choosers
     * hidden.
     */
    boolean isShowChoose;
    /**
     * Holds chosen product ids rather than beans, so a pick stays matched to its product even if
     * the bean objects are replaced. ShowChoose does not clear it, so earlier picks survive
     * leaving and re-entering choose mode.
     */
    private List<String> list=new ArrayList<>();
    private int w;
    public ComMangerAdapter(Context context,List<StoreProductBean> data){
        mContext=context;
        mData=data;
        // Thumbnail width is the screen width minus getPixel(context,30), divided into sixths with
        // integer division, then doubled. For example, a width of 1080 and a margin of 90 give
        // 990/6=165, then 330.
        w=(ScreenUtil.getScreenWidth(context)-ScreenUtil.getPixel(context,30))/6*2;
        // Placeholders show for an empty URI and while loading. Images are scaled to the view's
        // exact size, decoded as RGB_565 and cached in memory and on disk, and the 300 ms fade-in
        // runs only for images fetched from the network.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView!=null){
            holder=(ViewHolder)convertView.getTag();
        }else{
            holder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.view_adapter_store_commanger_item,null);
            holder.chooseBtn=(ImageView) convertView.findViewById(R.id.chooseBtn);
            holder.iconImg=(ImageView) convertView.findViewById(R.id.icon_img);
            holder.title_tv=(TextView) convertView.findViewById(R.id.title_tv);
            holder.price_tv=(TextView) convertView.findViewById(R.id.price_tv);
            holder.sell_tv=(TextView) convertView.findViewById(R.id.sell_tv);
            holder.pubS_tv=(TextView) convertView.findViewById(R.id.pubS_tv);
            holder.edit_img=(ImageView) convertView.findViewById(R.id.edit_img);
            holder.ll_edit=(LinearLayout)convertView.findViewById(R.id.ll_edit);
            // The height keeps a 160:100 ratio: with w=330, 330*100/160 truncates to 206. The
            // params are set only when a row is inflated, and recycled rows keep them.
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(w,w*100/160);
            holder.iconImg.setLayoutParams(params);
            convertView.setTag(holder);
        }

        final StoreProductBean bean=mData.get(position);
        // Both branches set the state explicitly, because a recycled row may still be selected
        // from the product it showed before.
        if(list.contains(bean.getProductId())){
            holder.chooseBtn.setSelected(true);
        }else{
            holder.chooseBtn.setSelected(false);
        }
        ImageLoader.getInstance().displayImage(bean.getImgUrl(),holder.iconImg,options);
        holder.title_tv.setText(bean.getTitle());
        holder.price_tv.setText("¥"+bean.getPrice());
        holder.sell_tv.setText("已售："+bean.getSaleCount());
        // Status 0 gets one label in red. Every other value, not only 1, gets the other label in
        // green.
        if(bean.getStatus()==0){
            holder.pubS_tv.setText("下架");
            holder.pubS_tv.setTextColor(Color.parseColor("#FF0000"));
        }else{
            holder.pubS_tv.setText("上架");
            holder.pubS_tv.setTextColor(Color.parseColor("#00FF00"));
        }
        holder.chooseBtn.setVisibility(isShowChoose?View.VISIBLE:View.GONE);
        // The listener is attached again on every bind so the click acts on this row's bean.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowChoose){
                    if(list.contains(bean.getProductId())){
                        list.remove(bean.getProductId());
                    }else{
                        list.add(bean.getProductId());
                    }
                    notifyDataSetChanged();
                }else{
                    onComMangerListener.onItem(bean);
                }

            }
        });

        holder.ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onComMangerListener.onEdit(bean);
            }
        });
        return convertView;
    }

    /**
     * Redraws every row so the choosers appear or hide at the same time.
     */
    public void ShowChoose(boolean isShow){
        this.isShowChoose=isShow;
        notifyDataSetChanged();
    }
    public List<String> getChooseData(){
        return list;
    }
    private class ViewHolder{
        ImageView chooseBtn;
        ImageView iconImg;
        TextView title_tv;
        TextView price_tv;
        TextView sell_tv;
        TextView pubS_tv;
        ImageView edit_img;
        LinearLayout ll_edit;
    }
    public void setOnComMangerListener(ComMangerListener onComMangerListener){
        this.onComMangerListener=onComMangerListener;
    }
    public interface ComMangerListener{
        void onItem(StoreProductBean item);
        void onEdit(StoreProductBean item);
    }
}
