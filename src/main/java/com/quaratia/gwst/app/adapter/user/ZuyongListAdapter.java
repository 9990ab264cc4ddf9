/*
 * Fills rental order rows with an asynchronously loaded image, title, total price, order time,
 * deposit, overdue time and a status badge. The constructor builds one image option set shared by
 * all rows. getView inflates and sizes a row only when no recycled view is passed in. Badge text
 * depends on the overdue and deposit-settled flags, while its shape and color come from rows 1 or
 * 2 of AppConfig.getOrderGroupState.
 */
package com.quaratia.gwst.app.adapter.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.quaratia.gwst.app.bean.BuyOrderListBean;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.util.DrawableUtil;
import com.quaratia.gwst.app.util.ScreenUtil;

import java.util.List;

public class ZuyongListAdapter extends BaseAdapter {

	private Context mContext;
	private List<BuyOrderListBean> list;
	private DisplayImageOptions options;

	public ZuyongListAdapter(Context context,
			List<BuyOrderListBean> list) {
		mContext = context;

		this.list = list;
		// Options shared by every row: the loading drawable shows while fetching and for an empty
		// URI, and bitmaps are scaled exactly in RGB_565 without alpha. They are cached in memory
		// and on disk and faded in over 300 ms only when loaded from the network.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_loading)
				.showImageOnLoading(R.drawable.image_loading)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_adapter_zuyong_item, null);
			holder.img_logo = (ImageView) convertView
					.findViewById(R.id.img_logo);
			// Image width is two sixths of the screen width minus a margin, divided before
			// multiplying so it truncates. For example, a 1080 px screen with a 90 px margin gives
			// 990 / 6 = 165, times 2 = 330, and a height of 330 * 5 / 8 = 206.
			int width=(ScreenUtil.getScreenWidth(mContext)-ScreenUtil.getPixel(mContext, 30))/6*2;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width*5/8);
			holder.img_logo.setLayoutParams(params);
			holder.TextView_item_name = (TextView) convertView
					.findViewById(R.id.TextView_item_name);
			holder.TextView_item_stutas = (TextView) convertView
					.findViewById(R.id.TextView_item_stutas);
			holder.TextView_item_price = (TextView) convertView
					.findViewById(R.id.TextView_item_price);
			holder.TextView_item_time = (TextView) convertView
					.findViewById(R.id.TextView_item_time);
			
			holder.TextView_item_orderid = (TextView) convertView
					.findViewById(R.id.TextView_item_orderid);
			holder.TextView_item_endtime = (TextView) convertView
					.findViewById(R.id.TextView_item_endtime);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		BuyOrderListBean info = list.get(position);
		ImageLoader.getInstance().displayImage(info.getImg(), holder.img_logo,options);
		holder.TextView_item_name.setText(info.getTitle());
		holder.TextView_item_price.setText("总金额：¥"+info.getTotalPrice());
		holder.TextView_item_time.setText("下单时间："+info.getCreateDate());
		
		holder.TextView_item_orderid.setText("押金：¥"+info.getYajin());
		holder.TextView_item_endtime.setText("逾期时间："+info.getYuqitime());
		
		int status = info.getStatus();
		System.out.println("=============="+status);
		// The stroke width comes from entry [2][0] for both badge styles; its text form must parse
		// as an int or parseInt throws NumberFormatException.
		int stroke = ScreenUtil.getPixel(mContext, Integer.parseInt(String.valueOf(AppConfig.getOrderGroupState()[2][0])));
		int radius = ScreenUtil.getPixel(mContext, 5);
		
		Drawable background = null;
		// An overdue flag of "1" picks row 1 of the state table for the badge shape; anything
		// else, including null, picks row 2. Entries [2] and [1] of the chosen row are passed to
		// createShape.
		if ("1".equals(info.getYuqiflg())) {
			background = DrawableUtil
					.createShape(
							stroke,
							String.valueOf(AppConfig.getOrderGroupState()[1][2]),
							String.valueOf(AppConfig.getOrderGroupState()[1][1]), radius);
		}else {
			background = DrawableUtil
					.createShape(
							stroke,
							String.valueOf(AppConfig.getOrderGroupState()[2][2]),
							String.valueOf(AppConfig.getOrderGroupState()[2][1]), radius);
		}
		//逾期标识
		if ("1".equals(info.getYuqiflg())) {
			//状态
			if ("1".equals(info.getYajinover())) {
				holder.TextView_item_stutas.setText("已完成");
			}else {
				holder.TextView_item_stutas.setText("已逾期");
			}
			holder.TextView_item_stutas.setBackgroundDrawable(background);
			// Entry [3] must be a color string that Color.parseColor accepts, such as #RRGGBB, or
			// it throws IllegalArgumentException.
			holder.TextView_item_stutas.setTextColor(Color.parseColor(String.valueOf(AppConfig.getOrderGroupState()[1][3])));
		}else {
			//状态
			if ("1".equals(info.getYajinover())) {
				holder.TextView_item_stutas.setText("已完成");
			}else {
				holder.TextView_item_stutas.setText("租用中");
			}
			holder.TextView_item_stutas.setBackgroundDrawable(background);
			holder.TextView_item_stutas.setTextColor(Color.parseColor(String.valueOf(AppConfig.getOrderGroupState()[2][3])));
		}
		
		return convertView;
	}

	private class ViewHolder {

		ImageView img_logo;
		TextView TextView_item_name;
		TextView TextView_item_stutas;
		TextView TextView_item_price;
		TextView TextView_item_time;
		
		TextView TextView_item_orderid;
		TextView TextView_item_endtime;

	}
	

}
