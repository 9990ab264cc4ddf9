/*
 * Shows privilege coupons as full-width cards whose colours and background come from the bean's
 * template code. When a row is first inflated it is sized from the screen width and its views are
 * cached in a ViewHolder. Every bind then sets the colours, the dedicated badge and four texts
 * from the PrivilegeBean at that position.
 */
package com.quaratia.gwst.app.adapter.user;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.PrivilegeBean;
import com.quaratia.gwst.app.util.ScreenUtil;

import java.util.List;

public class PrivilegeAdapter extends BaseAdapter {
    private Context mContext;
    private List<PrivilegeBean> list;

    public PrivilegeAdapter(Context context, List<PrivilegeBean> data) {
        this.mContext = context;
        this.list = data;
    }

    private class ViewHolder {
        RelativeLayout item_layout;
        TextView tv_money, tv_yuan, tv_sname, tv_remarks, tv_date;
        ImageView dedicated;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.view_user_privilege, null);
            holder.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_yuan = (TextView) convertView.findViewById(R.id.tv_yuan);
            holder.tv_sname = (TextView) convertView.findViewById(R.id.tv_sname);
            holder.tv_remarks = (TextView) convertView.findViewById(R.id.tv_remarks);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.dedicated = (ImageView) convertView.findViewById(R.id.dedicated);
            int wedith = ScreenUtil.getScreenWidth(mContext);
            // The cast needs item_layout's parent in view_user_privilege to be a LinearLayout, or
            // ClassCastException is thrown.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.item_layout.getLayoutParams();
            params.width = wedith;
            // Height keeps a 709:182 ratio using integer division. For example, a 1080 px wide
            // screen gives 182 * 1080 / 709 = 196560 / 709 = 277 px. Sizing happens only on
            // inflation, since recycled rows keep these params.
            params.height = 182 * wedith / 709;
            holder.item_layout.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PrivilegeBean bean = list.get(position);
            // getTemplate must be non-null or equals throws NullPointerException. Only "1" to "4"
            // set the colours and background, and any other value leaves what the view last
            // showed.
            if (bean.getTemplate().equals("1")) {
                holder.tv_money.setTextColor(Color.parseColor("#0090FF"));
                holder.tv_yuan.setTextColor(Color.parseColor("#0090FF"));
                holder.item_layout.setBackgroundResource(R.drawable.privilege1);
            } else if (bean.getTemplate().equals("2")) {
                holder.tv_money.setTextColor(Color.parseColor("#73992F"));
                holder.tv_yuan.setTextColor(Color.parseColor("#73992F"));
                holder.item_layout.setBackgroundResource(R.drawable.privilege2);
            } else if (bean.getTemplate().equals("3")) {
                holder.tv_money.setTextColor(Color.parseColor("#FB5839"));
                holder.tv_yuan.setTextColor(Color.parseColor("#FB5839"));
                holder.item_layout.setBackgroundResource(R.drawable.privilege3);
            } else if (bean.getTemplate().equals("4")) {
                holder.tv_money.setTextColor(Color.parseColor("#F7A824"));
                holder.tv_yuan.setTextColor(Color.parseColor("#F7A824"));
                holder.item_layout.setBackgroundResource(R.drawable.privilege4);
            }

            // The dedicated badge is hidden only for type 1 and visible for every other type.
            holder.dedicated.setVisibility(bean.getType() == 1 ? View.GONE : View.VISIBLE);

            holder.tv_money.setText(bean.getSum());
            holder.tv_sname.setText(bean.getSname());
            // The threshold and expiry lines wrap getLastSum and getValidDate in fixed Chinese
            // label text.
            holder.tv_remarks.setText("满" + bean.getLastSum() + "元可用");
            holder.tv_date.setText("有效期至" + bean.getValidDate());

        return convertView;
    }
}
