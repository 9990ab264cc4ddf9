/*
 * Tests strings for emptiness, formats numbers to fixed decimals through BigDecimal, and parses
 * floats with a fallback.
 */
package com.quaratia.gwst.app.util;

import java.math.BigDecimal;

public class TextUtil {

	/**
	 * null、空白串和 "null" 都算空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	/**
	 * 保留两位小数，如 12.5 -> "12.50"
	 */
	public static String fomat(double value) {
		// String.valueOf hands BigDecimal the printed decimal rather than the binary value, so
		// 2.345 gives "2.35" with HALF_UP rounding.
		return scale(String.valueOf(value), 2);
	}

	public static String fomat(float value) {
		return scale(String.valueOf(value), 2);
	}

	/**
	 * 保留 scale 位小数
	 */
	public static String getScaleValue(float value, int scale) {
		return scale(String.valueOf(value), scale);
	}

	private static String scale(String value, int scale) {
		// NaN or infinite inputs make BigDecimal throw NumberFormatException.
		return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static float toFloat(String str, float defValue) {
		// Empty input per isEmpty, such as "null", and unparsable text such as "1.2.3" both return
		// defValue.
		if (isEmpty(str)) {
			return defValue;
		}
		try {
			return Float.parseFloat(str.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}
}
