/*
 * Lists commission entries with their date and amount, colouring both by the entry's status. Each
 * row binds two text views held in a holder that is created once per inflated view.
 */
package com.quaratia.gwst.app.adapter.user;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.CommissionInfoBean;

import java.util.List;

public class CommissionInfoAdapter extends BaseAdapter {

    private Context mContext;
    private List<CommissionInfoBean> mData;

    public CommissionInfoAdapter(Context mContext, List<CommissionInfoBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_user_commission_info, null);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommissionInfoBean bean = mData.get(position);
        if (mData != null) {
            holder.time.setText(bean.getCreateDate());
            // The amount gets a yuan sign in front and is otherwise shown as returned.
            holder.price.setText("¥" + bean.getIncome());
            // Status 0 is drawn blue, 1 red and 2 gray; any other status sets no colour, so a
            // recycled view keeps the colour of the row it last showed.
            if (bean.getStatus()==0){
                holder.time.setTextColor(Color.BLUE);
                holder.price.setTextColor(Color.BLUE);
            }else  if (bean.getStatus()==1){
                holder.time.setTextColor(Color.RED);
                holder.price.setTextColor(Color.RED);
            }else  if (bean.getStatus()==2){
                holder.time.setTextColor(Color.GRAY);
                holder.price.setTextColor(Color.GRAY);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView price;
        private TextView time;
    }
}
