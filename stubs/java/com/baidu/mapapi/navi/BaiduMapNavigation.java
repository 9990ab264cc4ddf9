/*
 * Stand-in for the Baidu map navigation SDK (not the real SDK): no navigation app or web map can
 * be had here, so web navigation only records the route it was asked for.
 */
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
	public static NaviParaOption lastWebNavi;

	public static void openWebBaiduMapNavi(NaviParaOption option, Context context) {
		lastWebNavi = option;
	}
}
