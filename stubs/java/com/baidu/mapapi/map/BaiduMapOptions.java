/* Stand-in for the Baidu map SDK (a renderer: not the real SDK): keeps the options the app sets. */
package com.baidu.mapapi.map;

public class BaiduMapOptions {
	MapStatus mapStatus;
	boolean compassEnabled = true, zoomControlsEnabled = true;

	public BaiduMapOptions mapStatus(MapStatus status) {
		mapStatus = status;
		return this;
	}

	public BaiduMapOptions compassEnabled(boolean enabled) {
		compassEnabled = enabled;
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
		return this;
	}
}
