/*
 * Binds product list beans to rows of image, title, description and price, reusing rows through a
 * ViewHolder kept in the view tag. The image width is computed once in the constructor from the
 * screen width and reused for every row.
 */
package com.quaratia.gwst.app.adapter.score;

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
import com.quaratia.gwst.app.bean.ScoreProductListBean;
import com.quaratia.gwst.app.util.ScreenUtil;

import java.util.List;

public class ScoreProductListAdapter extends BaseAdapter {

	private List<ScoreProductListBean> mData;
	private Context mContext;
	private int w;
	private DisplayImageOptions options;

	public ScoreProductListAdapter(List<ScoreProductListBean> data, Context context) {
		super();
		this.mData = data;
		this.mContext = context;
		// Takes the screen width minus 30 converted by ScreenUtil.getPixel and keeps two sixths of
		// it. The division runs before the doubling, so a difference of 1000 px gives 1000/6 =
		// 166, then 332.
		w = (ScreenUtil.getScreenWidth(context) - ScreenUtil.getPixel(context, 30)) / 6 * 2;
		// Unlike the other adapters in this package, no failure drawable is set here.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_loading)
				.showImageOnLoading(R.drawable.image_loading).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300, true, false, false)).build();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_adapter_score_product_item, null);
			holder.ImgIcon = (ImageView) convertView.findViewById(R.id.ImgIcon);
			holder.titleTxt = (TextView) convertView.findViewById(R.id.titleTxt);
			holder.contentTxt = (TextView) convertView.findViewById(R.id.contentTxt);
			holder.priceTxt = (TextView) convertView.findViewById(R.id.priceTxt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ScoreProductListBean item = mData.get(position);
		// A null entry leaves the row untouched, so a recycled row keeps whatever it showed
		// before.
		if (item != null) {
			// The height is w*100/160, so w = 332 gives 207. The params are applied on every bind,
			// though they depend only on w.
			LinearLayout.LayoutParams images = new LinearLayout.LayoutParams(w, (w * 100) / 160);
			holder.ImgIcon.setLayoutParams(images);
			holder.ImgIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(item.getImg(), holder.ImgIcon, options);
			holder.titleTxt.setText(item.getTitle());
			holder.contentTxt.setText(item.getContent());
			holder.priceTxt.setText(item.getPrice());
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView ImgIcon;
		TextView titleTxt;
		TextView contentTxt;
		TextView priceTxt;
	}
}
