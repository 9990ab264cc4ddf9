/*
 * Shows ad images one per row, each row an ImageView as wide as the screen and a third as tall.
 * Images load through Universal Image Loader with a loading placeholder, exact scaling, RGB_565
 * bitmaps and memory and disk caching. A tap on a row passes that row's bean to the listener set
 * with setOnStaticAdListener, if one is set.
 */
package com.quaratia.gwst.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.StaticAdBean;
import com.quaratia.gwst.app.util.ScreenUtil;

import java.util.List;

/**
 * 首页静态广告Adapter, 每行一张屏幕宽的图片
 */
public class StaticAdAdapter extends BaseAdapter {

	private List<StaticAdBean> mData;
	private Context mContext;

	private StaticAdListener onStaticAdListener;

	public interface StaticAdListener {
		public void onItem(StaticAdBean staticAdBean);
	}

	private DisplayImageOptions options;

	private int imgWidth;
	private int imgHeight;

	public StaticAdAdapter(List<StaticAdBean> mData, Context mContext) {
		this.mData = mData;
		this.mContext = mContext;

		// 图片宽为屏幕宽, 高为宽的1/3
		imgWidth = ScreenUtil.getScreenWidth(mContext);
		// Integer division, so a 1080-pixel screen gives 360-pixel rows.
		imgHeight = imgWidth / 3;

		// FadeInBitmapDisplayer(300, true, false, false) fades images in over 300 ms only when
		// they come from the network, not from the disk or memory cache.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_loading)
				.showImageOnLoading(R.drawable.image_loading)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisk(true)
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
		ImageView img;
		// New rows are bare ImageViews with fixed size and center crop; recycled rows are cast
		// back, which holds because getView creates no other row type.
		if (convertView == null) {
			img = new ImageView(mContext);
			img.setLayoutParams(new AbsListView.LayoutParams(imgWidth, imgHeight));
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView = img;
		} else {
			img = (ImageView) convertView;
		}

		final StaticAdBean bean = mData.get(position);
		ImageLoader.getInstance().displayImage(bean.getImg(), img, options);

		// The click listener is replaced on every bind so a recycled row reports the bean for its
		// current position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onStaticAdListener != null) {
					onStaticAdListener.onItem(bean);
				}
			}
		});

		return convertView;
	}

	public void setOnStaticAdListener(StaticAdListener onStaticAdListener) {
		this.onStaticAdListener = onStaticAdListener;
	}

}
