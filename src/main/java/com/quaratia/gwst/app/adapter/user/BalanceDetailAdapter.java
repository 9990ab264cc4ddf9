/*
 * Shows a balance summary row followed by one row per balance entry, all in the same row layout.
 * Position 0 reads the summary bean given through setObj, and every later position maps to mData
 * at position minus one.
 */
package com.quaratia.gwst.app.adapter.user;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.BalanceDetailBean;

import java.util.List;

public class BalanceDetailAdapter extends BaseAdapter {

    private Context mContext;
    private BalanceDetailBean.BalanceBean obj;
    private List<BalanceDetailBean.BalanceItemsBean> mData;

    public BalanceDetailAdapter(Context mContext, List<BalanceDetailBean.BalanceItemsBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        // One extra slot for the summary row; an empty mData still gives a count of 1.
        return mData.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Example: position 3 maps to mData index 2, while position 0 returns obj, which may still
        // be null.
        return position == 0 ? obj : mData.get(position - 1);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_user_balance_info, null);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 第一行显示余额汇总，其余为明细
        if (position == 0) {
            // While obj is null the summary row's views are left as they were inflated or
            // recycled.
            if (obj != null) {
                holder.time.setText(Html.fromHtml("佣金余额:&nbsp<font color='#F00101'>¥" + obj.getWithdrawCommTotal() + "</font>"));
                // getWithdrawSaleTotal must be non-null; an empty string hides the store balance
                // line.
                if (obj.getWithdrawSaleTotal().equals("")) {
                    holder.title.setVisibility(View.GONE);
                } else {
                    holder.title.setVisibility(View.VISIBLE);
                    holder.title.setText(Html.fromHtml("店铺余额:&nbsp<font color='#F00101'>¥" + obj.getWithdrawSaleTotal() + "</font>"));
                }
                // Cleared because a recycled detail row may still show an amount.
                holder.price.setText(null);
            }
        } else {
            BalanceDetailBean.BalanceItemsBean bean = mData.get(position-1);
            holder.price.setText("¥" + bean.getIncome());
            holder.time.setText(bean.getCreateDate());
            // Made visible again because the same view may earlier have been the summary row with
            // its title hidden.
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(bean.getTypeZh());
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView price;
        private TextView time;
        private TextView title;
    }

    /**
     * Does not refresh the list; the summary row shows the new totals only after the adapter is
     * redrawn.
     */
    public void setObj(BalanceDetailBean.BalanceBean obj) {
        this.obj = obj;
    }
}
