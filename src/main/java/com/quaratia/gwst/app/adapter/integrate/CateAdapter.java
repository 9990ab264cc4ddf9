/*
 * Category list that draws the row at selectPosition highlighted, with red text on light grey, and
 * all other rows in dark grey on white. setSelectPosition stores a new index and redraws, so the
 * old row loses its highlight.
 */
package com.quaratia.gwst.app.adapter.integrate;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.TypeTwoBean;

import java.util.List;

/**
 * 一级分类列表, selectPosition那一行高亮; 点击由ListView的OnItemClickListener处理
 */
public class CateAdapter extends BaseAdapter {
	private List<TypeTwoBean> mData;
	private Context mContext;
	/**
	 * Starts at 0, so the first row is highlighted until setSelectPosition is called; an index
	 * outside the list highlights no row.
	 */
	private int selectPosition;

	public CateAdapter(Context mContext, List<TypeTwoBean> mData) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_adapter_store_cate_item, null);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both the selected and normal styles are applied on every bind, because a recycled row
		// may still carry another row's highlight.
		boolean sel = selectPosition == position;
		// The selected state also lets any state-list drawables on the text react.
		holder.tv.setSelected(sel);
		holder.tv.setTextColor(Color.parseColor(sel ? "#D3112F" : "#434343"));
		convertView.setBackgroundColor(Color.parseColor(sel ? "#F7F7F7" : "#FFFFFF"));
		holder.tv.setText(mData.get(position).getTitle());
		return convertView;
	}

	/**
	 * 设置选中的position,并通知列表刷新
	 */
	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView tv;
	}
}
