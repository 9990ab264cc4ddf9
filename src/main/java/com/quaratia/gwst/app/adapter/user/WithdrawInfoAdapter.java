/*
 * Binds balance records to list rows, showing each record's creation time, points and a label
 * picked from its cash type code. getView inflates a row once, caches its three text views in a
 * ViewHolder stored as the view's tag, and reuses them when the list passes back a recycled view.
 * The adapter keeps the list it was given rather than a copy, so getCount and getItem read
 * whatever the caller's list holds at that moment.
 */
package com.quaratia.gwst.app.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.BalanceListBean.BalanceItemsBean;

import java.util.List;

public class WithdrawInfoAdapter extends BaseAdapter {

	/**
	 * Held by reference from the constructor; a null list makes getCount throw
	 * NullPointerException.
	 */
	private List<BalanceItemsBean> mData;
	private Context mContext;

	public WithdrawInfoAdapter(Context context, List<BalanceItemsBean> data) {
		this.mContext = context;
		this.mData = data;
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
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// views are looked up once; otherwise the holder saved in the tag skips repeated
		// findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_user_withdraw_info, null);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		BalanceItemsBean balanceItemsBean = mData.get(position);
		holder.time.setText(balanceItemsBean.getCreateTime());
		holder.price.setText(balanceItemsBean.getPoints());
		// Codes are compared as strings, so a null or unlisted cashType matches no branch and the
		// status text is left unchanged; codes 5, 6 and 7 all show the same label.
		if ("1".equals(balanceItemsBean.getCashType())) {
			holder.status.setText("事业积分");
		}
		if ("2".equals(balanceItemsBean.getCashType())) {
			holder.status.setText("赠送积分");
		}
		if ("3".equals(balanceItemsBean.getCashType())) {
			holder.status.setText("赠送积分提现");
		}
		if ("4".equals(balanceItemsBean.getCashType())) {
			holder.status.setText("事业积分提现");
		}
		if ("5".equals(balanceItemsBean.getCashType())) {
			holder.status.setText("兑换商品");
		}
		if ("6".equals(balanceItemsBean.getCashType())) {
			holder.status.setText("兑换商品");
		}
		if ("7".equals(balanceItemsBean.getCashType())) {
			holder.status.setText("兑换商品");
		}
		if ("8".equals(balanceItemsBean.getCashType())) {
			holder.status.setText("充值");
		}
		if ("9".equals(balanceItemsBean.getCashType())) {
			holder.status.setText("做单");
		}
		if ("10".equals(balanceItemsBean.getCashType())) {
			holder.status.setText("货款");
		}
		if ("11".equals(balanceItemsBean.getCashType())) {
			holder.status.setText("货款提现");
		}
		if ("12".equals(balanceItemsBean.getCashType())) {
			holder.status.setText("购买商品");
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		private TextView time;
		private TextView price;
		private TextView status;
	}

}
