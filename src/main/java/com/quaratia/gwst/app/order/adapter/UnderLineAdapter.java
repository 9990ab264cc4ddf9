/*
 * Shows order rows from LineBean as product name, quantity, price and date in
 * view_adapter_line_item. getView inflates once per recycled row, stores the four TextViews in a
 * ViewHolder tag, and rebinds them for each position. MemberLineAdapter inherits this behaviour
 * unchanged.
 */
package com.quaratia.gwst.app.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.order.bean.LineBean;

import java.util.List;

/**
 * 线下订单列表: 商品名、数量、金额、时间
 */
public class UnderLineAdapter extends BaseAdapter {
	private Context mContext;
	private List<LineBean> mData;

	public UnderLineAdapter(Context mContext, List<LineBean> mData) {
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
		// Ids equal positions, so they are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_adapter_line_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LineBean bean = mData.get(position);
		holder.name.setText(bean.getProductName());
		// The strings are printed as received, for example num "3" and price "12.5" show as "x3"
		// and "¥12.5".
		holder.num.setText("x" + bean.getNum());
		holder.price.setText("¥" + bean.getPrice());
		holder.time.setText(bean.getCreateDate());
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView num;
		TextView price;
		TextView time;
	}
}
