/*
 * Builds a rounded-rectangle drawable with a stroke and a fill from colour strings; the width and
 * radius are used as pixels.
 */
package com.quaratia.gwst.app.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class DrawableUtil {

	/**
	 * 圆角矩形：strokeWidth 宽、strokeColor 色的边框，fillColor 填充
	 */
	public static GradientDrawable createShape(int strokeWidth, String strokeColor, String fillColor, int radius) {
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.RECTANGLE);
		d.setCornerRadius(radius);
		// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
		// IllegalArgumentException on anything it cannot parse.
		d.setColor(Color.parseColor(fillColor));
		d.setStroke(strokeWidth, Color.parseColor(strokeColor));
		return d;
	}
}
