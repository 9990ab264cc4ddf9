/*
 * Lists banks by name with an icon on each row: the selected icon on the row at selIndex and the
 * unselected icon on every other row. Row views are kept in a holder in the row's tag.
 */
package com.quaratia.gwst.app.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.BankListBean;

import java.util.List;

/**
 * 银行列表, selIndex那一行显示选中图标
 */
public class BankListAdapter extends BaseAdapter {

	private List<BankListBean> mData;
	private Context mContext;
	/**
	 * -1 matches no row, so all rows start unselected.
	 */
	private int selIndex = -1;

	public BankListAdapter(Context mContext, List<BankListBean> mData) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_select_bank_item, null);
			holder = new ViewHolder();
			holder.nameTxt = (TextView) convertView.findViewById(R.id.TextView_item_name);
			holder.selImg = (ImageView) convertView.findViewById(R.id.ImageView_item_sel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTxt.setText(mData.get(position).getBankName());
		// Each bind sets the icon one way or the other, so recycled rows never keep a stale check.
		holder.selImg.setImageResource(position == selIndex ? R.drawable.edit_select
				: R.drawable.edit_unselect);
		return convertView;
	}

	/**
	 * Only stores the index; visible rows keep their old icons until the list is redrawn, for
	 * example by notifyDataSetChanged.
	 */
	public void setSelIndex(int selIndex) {
		this.selIndex = selIndex;
	}

	private class ViewHolder {
		TextView nameTxt;
		ImageView selImg;
	}
}
