/*
 * Shows point transactions in the same row layout used by the balance detail list: the amount, the
 * creation time and a label picked from the entry's cash type code. Codes are compared as strings,
 * so a code must match the text exactly, such as "10" and not "010".
 */
package com.quaratia.gwst.app.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.BalanceListBean;

import java.util.List;

public class BalanceListAdapter extends BaseAdapter {

    private Context mContext;
    private List<BalanceListBean.BalanceItemsBean> mData;

    public BalanceListAdapter(Context mContext, List<BalanceListBean.BalanceItemsBean> mData) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_user_balance_info, null);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BalanceListBean.BalanceItemsBean bean = mData.get(position);
        // Points are shown exactly as returned, with no currency sign or formatting added.
        holder.price.setText(bean.getPoints());
        holder.time.setText(bean.getCreateTime());
        // Each check runs on its own; at most one can match since the codes differ, and codes 5, 6
        // and 7 share one label. A code outside 1 to 12, or null, sets nothing, so the title keeps
        // the text of the row this recycled view last showed, or the layout's default text when
        // freshly inflated.
        if ("1".equals(bean.getCashType())) {
            holder.title.setText("U积分");
        }
        if ("2".equals(bean.getCashType())) {
            holder.title.setText("积分");
        }
        if ("3".equals(bean.getCashType())) {
            holder.title.setText("赠送积分提现");
        }
        if ("4".equals(bean.getCashType())) {
            holder.title.setText("事业积分提现");
        }
        if ("5".equals(bean.getCashType())) {
            holder.title.setText("兑换商品");
        }

        if ("6".equals(bean.getCashType())) {
            holder.title.setText("兑换商品");
        }
        if ("7".equals(bean.getCashType())) {
            holder.title.setText("兑换商品");
        }
        if ("8".equals(bean.getCashType())) {
            holder.title.setText("充值");
        }
        if ("9".equals(bean.getCashType())) {
            holder.title.setText("做单");
        }
        if ("10".equals(bean.getCashType())) {
            holder.title.setText("货款");
        }
        if ("11".equals(bean.getCashType())) {
            holder.title.setText("货款提现");
        }
        if ("12".equals(bean.getCashType())) {
            holder.title.setText("购买商品");
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView price;
        private TextView time;
        private TextView title;
    }
}
