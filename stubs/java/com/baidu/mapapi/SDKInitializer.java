/*
 * Stand-in for the Baidu map SDK's initializer (not the real SDK): the map renderer is not
 * rebuilt here; this only records that the app initialised it.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static boolean initialized;

	public static void initialize(Context context) {
		initialized = true;
	}
}
