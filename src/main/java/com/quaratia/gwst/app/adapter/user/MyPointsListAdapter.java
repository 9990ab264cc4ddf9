/*
 * Backs a points screen in two modes chosen by preBtnIndex. Mode 0 shows one summary row with the
 * user's points string, and any other value shows one row per PointsListBean with time and points.
 * Callers pass data and an empty view through updata, pick the mode through updateUse, then notify
 * the adapter, because the row count depends on both.
 */
package com.quaratia.gwst.app.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.PointsListBean;
import com.quaratia.gwst.app.util.AnimationUtil;

import java.util.List;

public class MyPointsListAdapter extends BaseAdapter {
	private Context mContext;
	private List<PointsListBean> mData;

	private int preBtnIndex;
	private TextView tv_points;
	private String userpoints;
	private View emptyView;

	public MyPointsListAdapter(Context context, List<PointsListBean> data) {
		this.mContext = context;
		this.mData = data;
	}

	@Override
	public int getCount() {
		// preBtnIndex starts at 0, so until updateUse is called the adapter reports exactly one
		// row. In list mode mData must be non-null.
		return preBtnIndex == 0 ? 1 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// In mode 0 the item is the boxed Integer 1, not a bean.
		return preBtnIndex == 0 ? 1 : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// The summary row's points TextView is kept in the tv_points field.
		if (preBtnIndex == 0) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.view_adapter_mypoints, null);
			tv_points = (TextView) view.findViewById(R.id.tv_points);
			tv_points.setText(userpoints);
			return view;
		} else {

			PointsListBean bean = mData.get(position);
			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_user_commission_info, null);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.points = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);

			if (bean != null) {
				holder.time.setText(bean.getCreateTime());
				holder.points.setText(bean.getPoints());
			}

			// Emptiness is checked again on each bound row, and in list mode the empty view is
			// shown only when mData is empty.
			AnimationUtil.toggleEmptyView(emptyView, mData.size() == 0);

			return convertView;
		}
	}

	/**
	 * Stores data only, so callers must call notifyDataSetChanged afterwards. Call it before
	 * updateUse, which reads the empty view and list set here.
	 */
	public void updata(List<PointsListBean> list, String points, View emptyView) {
		this.mData = list;
		this.userpoints = points;
		this.emptyView = emptyView;

	}

	public void updateUse(int preBtnIndex) {
		this.preBtnIndex = preBtnIndex;
		// Mode 0 always hides the empty view, because the summary row is shown whatever the data
		// holds.
		if (preBtnIndex == 0) {
			AnimationUtil.toggleEmptyView(emptyView, false);
		} else {
			AnimationUtil.toggleEmptyView(emptyView, mData.size() == 0);
		}
	}

	private class ViewHolder {
		private TextView time;
		private TextView points;
	}
}
