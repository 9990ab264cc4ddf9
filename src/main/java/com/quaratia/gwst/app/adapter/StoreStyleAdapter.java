/*
 * Lists category entries by title, with a view holder kept in each row's tag. Tapping a row hands
 * its TypeTwoBean to the listener set through setOnStoreStyleListener, and does nothing when no
 * listener is set.
 */
package com.quaratia.gwst.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.TypeTwoBean;

import java.util.List;

/**
 * 店铺类型/分类列表Adapter
 */
public class StoreStyleAdapter extends BaseAdapter {

	private List<TypeTwoBean> mData;
	private Context mContext;

	private StoreStyleListener onStoreStyleListener;

	public interface StoreStyleListener {
		public void onItem(TypeTwoBean typeTwoBean);
	}

	public StoreStyleAdapter(Context mContext, List<TypeTwoBean> mData) {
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
			// Inflating with a null parent means the root's layout_* attributes in the row XML are
			// ignored.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_adapter_store_style_item, null);
			holder = new ViewHolder();
			holder.nameTxt = (TextView) convertView.findViewById(R.id.TextView_item_name);
			// Storing the holder in the tag lets recycled rows skip the findViewById lookup.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final TypeTwoBean bean = mData.get(position);
		holder.nameTxt.setText(bean.getTitle());

		// A fresh listener on every bind makes a recycled row report the bean at its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onStoreStyleListener != null) {
					onStoreStyleListener.onItem(bean);
				}
			}
		});

		return convertView;
	}

	public void setOnStoreStyleListener(StoreStyleListener onStoreStyleListener) {
		this.onStoreStyleListener = onStoreStyleListener;
	}

	private class ViewHolder {
		TextView nameTxt;
	}
}
