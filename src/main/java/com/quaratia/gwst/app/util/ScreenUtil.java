/*
 * Reads the screen width, the screen height and a dp-to-pixel conversion from the resources'
 * DisplayMetrics, which reflect the current orientation.
 */
package com.quaratia.gwst.app.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		return getMetrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return getMetrics(context).heightPixels;
	}

	/**
	 * dp 转 px
	 */
	public static int getPixel(Context context, int dp) {
		// Adding 0.5 rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives 27.5 + 0.5,
		// which is 28.
		return (int) (dp * getMetrics(context).density + 0.5f);
	}

	private static DisplayMetrics getMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
