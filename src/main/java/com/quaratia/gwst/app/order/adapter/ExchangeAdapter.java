/*
 * Shows withdrawal records, one ExchangeBean per row, as status, creation date and a ¥-prefixed
 * amount. It reuses the balance row layout with the same ViewHolder recycling as the other
 * adapters: inflate and tag once, then read the holder back from the tag. The caller's list is
 * held directly and read on every call.
 */
package com.quaratia.gwst.app.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.order.bean.ExchangeBean;

import java.util.List;

/**
 * 积分提现记录: 状态、时间、金额
 */
public class ExchangeAdapter extends BaseAdapter {
	private Context mContext;
	private List<ExchangeBean> mData;

	public ExchangeAdapter(Context mContext, List<ExchangeBean> mData) {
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
			// The balance layout is shared, so here tv_title holds the status and tv_price holds
			// the money.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_user_balance_info, null);
			holder = new ViewHolder();
			holder.status = (TextView) convertView.findViewById(R.id.tv_title);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.money = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExchangeBean bean = mData.get(position);
		// The status text is shown exactly as received; no mapping is applied.
		holder.status.setText(bean.getStatus());
		holder.time.setText(bean.getCreateDate());
		// For example, money "12.50" shows as "¥12.50".
		holder.money.setText("¥" + bean.getMoney());
		return convertView;
	}

	private class ViewHolder {
		TextView status;
		TextView time;
		TextView money;
	}
}
