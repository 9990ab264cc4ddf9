/*
 * Binds SearchBean results into rows of an inflated layout holding an image, a title, a price and
 * remarks. Rows are recycled through convertView with a ViewHolder tag, so the view lookups and
 * the image sizing happen only when a row is first inflated. Images load through the ImageLoader
 * singleton, using options built once in the constructor.
 */
package com.quaratia.gwst.app.adapter.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.SearchBean;
import com.quaratia.gwst.app.util.ScreenUtil;

import java.util.List;

public class SearchAdapter extends BaseAdapter {

	private List<SearchBean> mData;
	private Context mContext;

	public SearchAdapter(List<SearchBean> mData, Context mContext) {
		this.mData = mData;
		this.mContext = mContext;
		// This must run here because getView passes options to displayImage for every row.
		initUILoader();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_adapter_search_item2, null);
			holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
			// Two sixths of the width left after getPixel(mContext, 30). Dividing before
			// multiplying drops the remainder, so 1080 and 90 give 990 / 6 * 2 = 330, and then h =
			// 330 * 5 / 8 = 206.
			int w = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 30)) / 6 * 2;
			int h = w * 5 / 8;
			// The cast assumes img_logo sits inside a LinearLayout in the inflated layout.
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) holder.img_logo.getLayoutParams();
			p.width = w;
			p.height = h;
			holder.img_logo.setLayoutParams(p);
			holder.title_txt = (TextView) convertView.findViewById(R.id.title_txt);
			holder.price_txt = (TextView) convertView.findViewById(R.id.price_txt);
			holder.remarks_txt = (TextView) convertView.findViewById(R.id.remarks_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchBean item = mData.get(position);
		
		ImageLoader.getInstance().displayImage(item.getImg(), holder.img_logo, options);
		holder.title_txt.setText(item.getTitle());
		// The price is shown with a leading yen sign.
		holder.price_txt.setText("\u00A5" + item.getPrice());
		
		holder.remarks_txt.setText(item.getRemarks());
		return convertView;
	}

	private class ViewHolder {
		ImageView img_logo;
		TextView title_txt;
		TextView price_txt;
		TextView remarks_txt;
	}

	private DisplayImageOptions options;

	/**
	 * The placeholder drawable shows while an image loads and when the URI is empty. Images are
	 * scaled exactly to the view, decoded as RGB_565, cached in memory and on disk, and faded in
	 * over 300 ms.
	 */
	@SuppressWarnings("deprecation")
	private void initUILoader() {
		// UI loader
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_loading)
				.showImageOnLoading(R.drawable.image_loading).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.build();
	}
}
