/*
 * Stand-in for the Baidu mobile analytics SDK (not the real SDK): an analytics service cannot be
 * had here, so it only keeps the settings the app passes and sends nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static boolean debugOn;
	public static String appKey;
	public static boolean startType;
	public static Context traced;

	public static void setDebugOn(boolean on) {
		debugOn = on;
	}

	public static void setAppKey(String key) {
		appKey = key;
	}

	public static void setStartType(boolean start) {
		startType = start;
	}

	public static void autoTrace(Context context) {
		traced = context;
	}
}
