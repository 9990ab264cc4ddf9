/*
 * Stand-in for the Baidu push SDK (not the real SDK): a push service cannot be had here, so it
 * only records that work was started with the given key; nothing is ever pushed.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	public static String apiKey;
	public static int loginType = -1;

	public static void startWork(Context context, int type, String key) {
		loginType = type;
		apiKey = key;
	}
}
