/*
 * A read-only list of store orders. Each row shows the order number, a status label with its
 * colour, the title, buyer, quantity and creation date. No click handling is attached here.
 */
package com.quaratia.gwst.app.adapter.store;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.OrderListBean;
import com.quaratia.gwst.app.constants.AppConfig;

import java.util.List;

public class OrderMangerAdapter extends BaseAdapter {

    private List<OrderListBean> mData;
    private Context mContext;
    public OrderMangerAdapter(Context context,List<OrderListBean> data){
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
        // Every text field is set again on each bind, so nothing from the order a recycled row
        // showed before remains.
        if(convertView!=null){
            holder=(ViewHolder)convertView.getTag();
        }else{
            holder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.view_adapter_store_ordermanger,null);
            holder.order_code_txt=(TextView) convertView.findViewById(R.id.order_code_txt);
            holder.order_state_txt=(TextView) convertView.findViewById(R.id.order_state_txt);
            holder.order_title_txt=(TextView) convertView.findViewById(R.id.order_title_txt);
            holder.order_buy_txt=(TextView) convertView.findViewById(R.id.order_buy_txt);
            holder.order_num_txt=(TextView) convertView.findViewById(R.id.order_num_txt);
            holder.order_time_txt=(TextView) convertView.findViewById(R.id.order_time_txt);
            convertView.setTag(holder);
        }

        OrderListBean bean=mData.get(position);
        // Html.fromHtml turns the font tag into a coloured span, so only the order number takes
        // the colour and the prefix keeps the view's default text colour.
        String str="订单号：<font color='#F00101'> "+bean.getOrderNum()+"</font>";
        holder.order_code_txt.setText(Html.fromHtml(str));
        // The status is used directly as the row index into AppConfig.STORE_ORDERDATA. Each row
        // holds the label at [0] and a colour string for Color.parseColor at [1]. Every status
        // must therefore be a valid index: for example, status 2 reads STORE_ORDERDATA[2][0] and
        // STORE_ORDERDATA[2][1].
        holder.order_state_txt.setText(AppConfig.STORE_ORDERDATA[bean.getStatus()][0]);
        holder.order_state_txt.setTextColor(Color.parseColor(AppConfig.STORE_ORDERDATA[bean.getStatus()][1]));
        holder.order_title_txt.setText(bean.getTitle());
        holder.order_buy_txt.setText("购买人："+bean.getUserName());
        holder.order_num_txt.setText("数量："+bean.getNum());
        holder.order_time_txt.setText("下单时间："+bean.getCreateDate());
        return convertView;
    }

    private class ViewHolder{
        TextView order_code_txt;
        TextView order_state_txt;
        TextView order_title_txt;
        TextView order_buy_txt;
        TextView order_num_txt;
        TextView order_time_txt;
    }
}
