/*
 * Stand-in for the Baidu map SDK (a renderer: not the real SDK): a fragment holding a BaiduMap
 * that keeps what the app sets; its view is an empty frame.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private final BaiduMap baiduMap = new BaiduMap();
	public BaiduMapOptions options;

	public static SupportMapFragment newInstance(BaiduMapOptions options) {
		SupportMapFragment f = new SupportMapFragment();
		f.options = options;
		f.baiduMap.mapStatus = options.mapStatus;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	public BaiduMap getBaiduMap() {
		return baiduMap;
	}
}
