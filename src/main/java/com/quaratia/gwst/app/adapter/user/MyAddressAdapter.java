/*
 * Shows a list of AddrBean addresses, each row with name, phone, address and separate edit and
 * delete areas. Clicks on those areas go to an optional OnAddressListener set by the caller. The
 * adapter never changes mData itself, so removing an entry and notifying the adapter is up to the
 * listener's owner.
 */
package com.quaratia.gwst.app.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.AddrBean;
import com.quaratia.gwst.app.util.ScreenUtil;

import java.util.List;

public class MyAddressAdapter extends BaseAdapter {
	private Context mContext;
	private List<AddrBean> mData;
	private int delBtnW;
	private boolean isDel;
	private OnAddressListener mListener;

	public MyAddressAdapter(Context context, List<AddrBean> data) {
		this.mContext = context;
		this.mData = data;
		delBtnW = ScreenUtil.getPixel(context, 50);
	}

	/**
	 * onDel receives both the row position and the bean, while onEdit receives only the bean.
	 */
	public interface OnAddressListener {
		void onDel(int position, AddrBean detail);

		void onEdit(AddrBean detail);
	}

	public void setOnAddressListener(OnAddressListener listener) {
		this.mListener = listener;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_phone;
		TextView tv_address;
		LinearLayout ll_edit, ll_delete;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int index) {
		return mData.get(index);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_address_list_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_phone);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.ll_edit = (LinearLayout) convertView
					.findViewById(R.id.ll_edit);
			holder.ll_delete = (LinearLayout) convertView
					.findViewById(R.id.ll_delete);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AddrBean bean = mData.get(position);
		holder.tv_name.setText(bean.getName());
		holder.tv_phone.setText(bean.getPhone());
		holder.tv_address.setText(bean.getAddress());

		// Listeners are set again on every bind because the view may be recycled. The anonymous
		// classes capture this call's final position and bean, so a click reports the row shown
		// now.
		holder.ll_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks that arrive before setOnAddressListener, or after null was passed to it,
				// are ignored.
				if (null != mListener) {
					mListener.onDel(position, bean);
				}
			}
		});

		holder.ll_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mListener) {
					mListener.onEdit(bean);
				}
			}
		});
		return convertView;
	}

}
