/*
 * Shows a list of groups, each with an icon, a name and a nested grid of items, and reports a
 * tapped grid item to one shared listener. Rows recycle through a ViewHolder. Each group's
 * ScroItemAdapter, however, is created once per position and cached, so its selection survives row
 * recycling. Tapping a grid item marks it selected within its own group, refreshes that grid and
 * then calls the listener with the item and its index.
 */
package com.quaratia.gwst.app.adapter.seclevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.MoreSLevelBean;
import com.quaratia.gwst.app.widget.abslistview.NoScrollGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreSLevelAdapter extends BaseAdapter {

	private List<MoreSLevelBean> mData;
	private Context mContext;
	/**
	 * Shared by every ScroItemAdapter. It must be set before any grid item is tapped, because the
	 * click handler calls it without a null check.
	 */
	private MoreSLevelListener OnMoreSLevelListener;
	private DisplayImageOptions options;
	/**
	 * Grid adapters keyed by group position. The map is never cleared, so each adapter keeps the
	 * item list it was first given.
	 */
	private Map<Integer, ScroItemAdapter> map = new HashMap<Integer, ScroItemAdapter>();

	public MoreSLevelAdapter(Context mContext, List<MoreSLevelBean> mData) {
		this.mContext = mContext;
		this.mData = mData;
		// Placeholder shown while loading, for an empty URI and on failure. Images are scaled
		// exactly, decoded as RGB_565, cached in memory and on disk, and faded in over 300 ms.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_loading)
				.showImageOnLoading(R.drawable.image_loading).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).showImageOnFail(R.drawable.image_loading).cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.build();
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
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_adapter_moreslever_item, null);
			holder.iconImg = (ImageView) convertView.findViewById(R.id.icon_Img);
			holder.tv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.noScrollGridView = (NoScrollGridView) convertView.findViewById(R.id.noScrGridView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MoreSLevelBean item = mData.get(position);
		ImageLoader.getInstance().displayImage(item.getImage(), holder.iconImg, options);
		holder.tv.setText(item.getName());
		ScroItemAdapter adapter;
		// Reusing the cached adapter keeps its selected index when a recycled row shows this group
		// again.
		if (!map.containsKey(position)) {
			adapter = new ScroItemAdapter(item.getItems());
			map.put(position, adapter);
		} else {
			adapter = map.get(position);
		}
		holder.noScrollGridView.setAdapter(adapter);
		return convertView;
	}

	private class ViewHolder {
		ImageView iconImg;
		TextView tv;
		NoScrollGridView noScrollGridView;
	}

	public interface MoreSLevelListener {
		void onItem(MoreSLevelBean.ItemBean bean, int index);
	}

	public void setOnMoreSLevelListener(MoreSLevelListener l) {
		this.OnMoreSLevelListener = l;
	}

	public class ScroItemAdapter extends BaseAdapter {

		private List<MoreSLevelBean.ItemBean> mIData;
		/**
		 * Position of the selected item, or -1 while nothing in this group is selected. Each group
		 * keeps its own index, so several groups can show a selection at the same time.
		 */
		int index = -1;

		public ScroItemAdapter(List<MoreSLevelBean.ItemBean> mIData) {
			this.mIData = mIData;
		}

		@Override
		public int getCount() {
			return mIData.size();
		}

		@Override
		public Object getItem(int position) {
			return mIData.get(position);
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
			final MoreSLevelBean.ItemBean item = mIData.get(position);
			holder.tv.setText(item.getTitle());
			// Set on every bind so a recycled view does not carry over another item's selected
			// state.
			holder.tv.setSelected(index == position);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The index is stored before the refresh so the rebind marks the tapped item.
					// The listener then receives the item and its position within the group.
					index = position;
					notifyDataSetChanged();
					OnMoreSLevelListener.onItem(item, position);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			TextView tv;
		}
	}
}
