/*
 * Measures the great-circle distance from the device location in MyApp to a "lng,lat" string and
 * formats it for display. getInstance wraps one target string, getMeters returns -1 on any
 * unusable input, and getDistance turns that -1 into "" and other values into metres or
 * kilometres.
 */
package com.quaratia.gwst.app.util;

import com.quaratia.gwst.app.MyApp;

/**
 * 本机定位 (MyApp.Longitude, MyApp.Latitude) 到 "经度,纬度" 的球面距离
 */
public class DistanceUtil {
	/**
	 * Mean Earth radius in metres.
	 */
	private static final double EARTH_RADIUS = 6371008.8;

	private String longAlt;

	private DistanceUtil(String longAlt) {
		this.longAlt = longAlt;
	}

	public static DistanceUtil getInstance(String longAlt) {
		return new DistanceUtil(longAlt);
	}

	/**
	 * 距离的米数，坐标不可用时为 -1
	 */
	private double getMeters() {
		// A location of exactly 0,0 is treated as having no fix.
		if (longAlt == null || (MyApp.Latitude == 0 && MyApp.Longitude == 0)) {
			return -1;
		}
		// Longitude comes first, then latitude, e.g. "116.40,39.90".
		String[] parts = longAlt.split(",");
		if (parts.length != 2) {
			return -1;
		}
		double lng, lat;
		try {
			lng = Double.parseDouble(parts[0].trim());
			lat = Double.parseDouble(parts[1].trim());
		} catch (NumberFormatException e) {
			return -1;
		}
		double lat1 = Math.toRadians(MyApp.Latitude);
		double lat2 = Math.toRadians(lat);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(lng - MyApp.Longitude);
		// Haversine formula; capping at 1 keeps asin defined when rounding pushes the root past 1.
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/**
	 * 不足 1 公里显示米，如 "350m"；否则保留一位小数，如 "2.4km"；无定位时为空串
	 */
	public String getDistance() {
		double m = getMeters();
		if (m < 0) {
			return "";
		}
		// 350.4 m gives "350m", and 999.6 m rounds to "1000m"; 2437 m gives 2.437, shown as
		// "2.4km".
		if (m < 1000) {
			return Math.round(m) + "m";
		}
		return TextUtil.getScaleValue((float) (m / 1000), 1) + "km";
	}
}
