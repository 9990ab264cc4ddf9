/*
 * Lists TypeTwoBean titles as single-choice rows and reports a tapped row to a listener. The
 * selected position is kept in index. A tap stores it, refreshes the list so only that row is
 * marked selected, and then calls the listener.
 */
package com.quaratia.gwst.app.adapter.seclevel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.TypeTwoBean;

import java.util.List;

public class SLevelAdapter extends BaseAdapter {

	private List<TypeTwoBean> mData;
	private Context mContext;
	private SLevelListener OnSLevelListener;
	/**
	 * Starts at 0, so the first row shows as selected before any tap.
	 */
	int index;

	public SLevelAdapter(Context mContext, List<TypeTwoBean> mData) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_adapter_locationhot_item, null);
			holder.tv = (TextView) convertView.findViewById(R.id.Title_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TypeTwoBean bean = mData.get(position);
		holder.tv.setText(bean.getTitle());
		// Set on every bind so recycled rows drop a stale selection.
		holder.tv.setSelected(index == position);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				index = position;
				notifyDataSetChanged();
				// Called without a null check, so setOnSLevelListener must run before the first
				// tap.
				OnSLevelListener.onItem(bean, position);

			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView tv;
	}

	public interface SLevelListener {
		void onItem(TypeTwoBean bean, int index);
	}

	public void setOnSLevelListener(SLevelListener l) {
		this.OnSLevelListener = l;
	}
}
