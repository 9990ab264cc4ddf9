/*
 * Feeds a list with PointBean rows, each showing a title, a creation date and an amount in the
 * view_user_balance_info layout. getView inflates a row only when the list has none to recycle. It
 * caches the row's three TextViews in a ViewHolder kept as the view's tag and rebinds them for
 * each position. The list passed in is kept as given, not copied, so its current size drives
 * getCount.
 */
package com.quaratia.gwst.app.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.order.bean.PointBean;
import com.quaratia.gwst.app.util.TextUtil;

import java.util.List;

/**
 * 赠送权明细(type "1")/基点明细(type "2")列表
 */
public class AmountListAdapter extends BaseAdapter {
	private Context mContext;
	private List<PointBean> mData;
	/**
	 * "1" picks the fallback title 赠送权; any other value, null included, picks 基点.
	 */
	private String type;

	public AmountListAdapter(Context mContext, List<PointBean> mData, String type) {
		this.mContext = mContext;
		this.mData = mData;
		this.type = type;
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
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so layout parameters on the row's XML root are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_user_balance_info, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.num = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder that was stored as its tag when it was
			// first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		PointBean bean = mData.get(position);
		// isEmpty also treats blanks and the text "null" as empty, so a title of "null" shows the
		// type fallback.
		if (TextUtil.isEmpty(bean.getTitle())) {
			holder.title.setText("1".equals(type) ? "赠送权" : "基点");
		} else {
			holder.title.setText(bean.getTitle());
		}
		holder.time.setText(bean.getCreateDate());
		holder.num.setText(bean.getNum());
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView time;
		TextView num;
	}
}
