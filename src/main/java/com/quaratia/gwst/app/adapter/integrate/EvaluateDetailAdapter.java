/*
 * Shows a list of reviews, one per row, with the user name, date, star score and text. Each row's
 * views are looked up once and kept in a holder in the row's tag, so recycled rows are only
 * rebound.
 */
package com.quaratia.gwst.app.adapter.integrate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.SellerCommBean.SellerItemCommBean;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.GradeView;

import java.util.List;

/**
 * 评价详情列表, 每行一条评价(用户名、日期、星级、内容)
 */
public class EvaluateDetailAdapter extends BaseAdapter {
	private Context mContext;
	private List<SellerItemCommBean> mData;

	public EvaluateDetailAdapter(Context mContext, List<SellerItemCommBean> mData) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_comm, null);
			holder = new ViewHolder();
			holder.userName = (TextView) convertView.findViewById(R.id.useName);
			holder.dateTxt = (TextView) convertView.findViewById(R.id.dateTxt);
			holder.grade = (GradeView) convertView.findViewById(R.id.gradeView);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SellerItemCommBean bean = mData.get(position);
		holder.userName.setText(bean.getUsername());
		holder.dateTxt.setText(bean.getDate());
		// The score arrives as text and is turned into a float for the grade view, with 0 passed
		// as the fallback value.
		holder.grade.setSelectCnt(TextUtil.toFloat(bean.getScore(), 0));
		holder.message.setText(bean.getContent());
		return convertView;
	}

	private class ViewHolder {
		TextView userName;
		TextView dateTxt;
		GradeView grade;
		TextView message;
	}
}
