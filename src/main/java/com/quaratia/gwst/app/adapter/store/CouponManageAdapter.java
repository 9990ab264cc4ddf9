/*
 * Lists promotions with title, use time and validity date, with a choose mode switched by
 * ShowChoose. In choose mode the chooser is shown, the edit icon is hidden, and a row click adds
 * or removes the promotion id in list. Outside choose mode the edit icon is shown and sends the
 * bean to CouponMangerListener.onEdit, and a row click does nothing. getChooseData returns the
 * chosen ids.
 */
package com.quaratia.gwst.app.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.PromotionListBean;

import java.util.ArrayList;
import java.util.List;

public class CouponManageAdapter extends BaseAdapter {

    private List<PromotionListBean> mData;
    private Context mContext;
    private CouponMangerListener onCouponMangerListener;
    boolean isShowChoose;
    /**
     * Holds promotion ids. ShowChoose leaves the list untouched, so picks persist when choose mode
     * is switched off and on again, and getChooseData hands out this same list.
     */
    private List<String> list=new ArrayList<>();
    public CouponManageAdapter(Context context,List<PromotionListBean> data){
        mContext=context;
        mData=data;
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
            convertView= LayoutInflater.from(mContext).inflate(R.layout.view_adapter_store_coupon_item,null);
            holder.chooseBtn=(ImageView) convertView.findViewById(R.id.chooseBtn);
            holder.title_tv=(TextView) convertView.findViewById(R.id.title_tv);
            holder.useTime_tv=(TextView) convertView.findViewById(R.id.useTime_tv);
            holder.avalibleTime_tv=(TextView) convertView.findViewById(R.id.avalibleTime_tv);
            holder.edit_img=(ImageView) convertView.findViewById(R.id.edit_img);
            convertView.setTag(holder);
        }

        final PromotionListBean bean=mData.get(position);
        // The selected state is set in both branches, so a recycled row does not keep the previous
        // promotion's choice.
        if(list.contains(bean.getPromotionId())){
            holder.chooseBtn.setSelected(true);
        }else{
            holder.chooseBtn.setSelected(false);
        }
        holder.title_tv.setText(bean.getTitle());//优惠券
        holder.useTime_tv.setText("使用时间："+bean.getTime());
        holder.avalibleTime_tv.setText("有效日期："+bean.getDate());
        // The chooser and the edit icon exclude each other: isShowChoose makes exactly one of them
        // visible in each row.
        holder.chooseBtn.setVisibility(isShowChoose?View.VISIBLE:View.GONE);
        holder.edit_img.setVisibility(isShowChoose?View.GONE:View.VISIBLE);
        // Listeners are attached again on every bind to capture this row's bean. The edit listener
        // must be set before the icon is tapped, because it is called without a check.
        holder.edit_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCouponMangerListener.onEdit(bean);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside choose mode the click has no effect, because editing goes only through
                // the icon.
                if(isShowChoose){
                    if(list.contains(bean.getPromotionId())){
                        list.remove(bean.getPromotionId());
                    }else{
                        list.add(bean.getPromotionId());
                    }
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }

    public void ShowChoose(boolean isShow){
        this.isShowChoose=isShow;
        notifyDataSetChanged();
    }

    private class ViewHolder{
        ImageView chooseBtn;
        TextView title_tv;
        TextView useTime_tv;
        TextView avalibleTime_tv;
        ImageView edit_img;
    }
    public List<String> getChooseData(){
        return list;
    }
    public void setCouponMangerListener(CouponMangerListener onCouponMangerListener){
        this.onCouponMangerListener=onCouponMangerListener;
    }
    public interface CouponMangerListener{
        void onEdit(PromotionListBean item);
    }
}
