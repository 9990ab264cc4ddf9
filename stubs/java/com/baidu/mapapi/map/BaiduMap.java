/*
 * Stand-in for the Baidu map SDK (a renderer: not the real SDK): keeps the camera and the markers
 * the app sets, and draws nothing.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public final List<MarkerOptions> overlays = new ArrayList<MarkerOptions>();
	public MapStatus mapStatus;

	public void addOverlay(MarkerOptions options) {
		overlays.add(options);
	}
}
