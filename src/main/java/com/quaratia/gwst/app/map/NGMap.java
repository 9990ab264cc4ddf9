/*
 * Activity that shows a map centred on a destination with a marker on it. A header button starts
 * navigation from the app's stored current location to that destination. The intent must carry
 * TITLE_KEY for the header text and LAT_KEY as "longitude,latitude". onCreate builds the header,
 * parses both points and then adds the map fragment. onResume fetches the map from the fragment
 * once and places the marker. The navigation button first tries a geo: intent and falls back to
 * web navigation if starting that intent throws.
 */
package com.quaratia.gwst.app.map;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.quaratia.gwst.app.MyApp;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.util.ScreenUtil;

public class NGMap extends FragmentActivity{
	
	/**
	 * The value is longitude first, then latitude. For example "116.40,39.91" gives Stoplongitude
	 * 116.40 and Stoplatitude 39.91.
	 */
	public static final String LAT_KEY = "LAT_KEY";
	public static final String TITLE_KEY = "TITLE_KEY";
	
	private SupportMapFragment map;
	private BaiduMap mBaiduMap;
	
	private LatLng mStopLatLng;
	private LatLng mStarLatLng;
	private double Startlongitude;
	private double Startlatitude;
	private double Stoplongitude;
	private double Stoplatitude;
	
	private String longAt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because initNavHeader and initNav look up their views in
		// it.
		setContentView(R.layout.layoutactivity_map);
		
		initNavHeader();
		// initData must run before initView, because the map status is centred on mStopLatLng.
		initData();
		initView();
	}

	private void initData() {
		initNav(getIntent().getStringExtra(TITLE_KEY));
		// The start point is read from MyApp's static fields once, when the activity is created.
		Startlongitude = MyApp.Longitude;
		Startlatitude = MyApp.Latitude;
		longAt = getIntent().getStringExtra(LAT_KEY);
		// A missing LAT_KEY extra, or a value without a comma, throws here and aborts onCreate.
		Stoplongitude = Double.valueOf((longAt.split(","))[0]);
		Stoplatitude = Double.valueOf((longAt.split(","))[1]);
		// LatLng takes latitude first, so the parsed values are swapped back into that order.
		mStarLatLng = new LatLng(Startlatitude, Startlongitude);
		mStopLatLng = new LatLng(Stoplatitude, Stoplongitude);
	}
	
	private void initView() {
		MapStatus mapStatus = new MapStatus.Builder().target(mStopLatLng).overlook(-20).zoom(15).build();
		map = SupportMapFragment.newInstance(new BaiduMapOptions()
				.mapStatus(mapStatus).compassEnabled(false).zoomControlsEnabled(false));
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().add(R.id.map, map, "map_fragment").commit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs on every return to the activity. This guard makes sure the marker is added
		// only once.
		if (mBaiduMap != null) {
			return;
		}
		mBaiduMap = map.getBaiduMap();
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(mStopLatLng);
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_icon));
		markerOptions.icon(bitmapDescriptor);
		mBaiduMap.addOverlay(markerOptions);
	}
	
	protected void initNavHeader() {
		LinearLayout navHeader = (LinearLayout) findViewById(R.id.navHeader);
		navHeader.setBackgroundResource(R.color.background_navcolor);
		navHeader.setGravity(Gravity.CENTER_HORIZONTAL);
		// 设置导航条大小
		int screenW = ScreenUtil.getScreenWidth(this);
		// The height is the width times 100/800. For example, a 1080 px wide screen gives a 135 px
		// tall header.
		LinearLayout.LayoutParams navHeaderPm = new LinearLayout.LayoutParams(screenW,screenW * 100 / 800);
		// 导航条内容设置
		int padding = ScreenUtil.getPixel(this, 10);
		navHeader.setPadding(padding, padding, padding, padding);
		navHeader.setLayoutParams(navHeaderPm);
	}

	protected void initNav(String title) {
		((TextView) findViewById(R.id.Nav_Title)).setText(title);
		findViewById(R.id.nav_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.nav_right).setVisibility(View.VISIBLE);
		TextView rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("导航");
		rightBtn.setTextSize(18);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 没有能处理geo链接的应用时改用网页导航
				try {
					// A geo: URI lists latitude before longitude, for example geo:39.91,116.40.
					Uri uri = Uri.parse("geo:" + mStopLatLng.latitude + ","
							+ mStopLatLng.longitude);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} catch (Exception e) {
					// The web fallback needs both points, so the start taken from MyApp is used
					// here.
					NaviParaOption para = new NaviParaOption();
					para.startPoint(mStarLatLng);
					para.endPoint(mStopLatLng);
					// 打开web地图
					new BaiduMapNavigation();
					BaiduMapNavigation.openWebBaiduMapNavi(para, NGMap.this);
				}
		   }
		});
	}
}
