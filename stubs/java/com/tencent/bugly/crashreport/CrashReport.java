/*
 * Stand-in for the Bugly crash-report SDK (not the real SDK): a crash-report service cannot be
 * had here, so it only keeps the app id it is given and reports nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
	public static String appId;

	public static void initCrashReport(Context context, String id, boolean debug) {
		appId = id;
	}
}
