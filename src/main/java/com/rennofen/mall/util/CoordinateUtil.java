/*
 * Pure arithmetic with no state. It returns the converted point as text.
 */
package com.rennofen.mall.util;

/**
 * Converts service-station coordinates, which are Baidu (BD-09), to the GCJ-02 coordinates the
 * Tencent map draws in.
 */
public class CoordinateUtil {

	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	/**
	 * BD-09 latitude and longitude to GCJ-02, as "lat,lng".
	 */
	public static String transformCoordinate(double lat, double lng) {
		double x = lng - 0.0065;
		double y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		// sin(theta) gives the latitude and cos(theta) the longitude, so the text puts latitude
		// first.
		return z * Math.sin(theta) + "," + z * Math.cos(theta);
	}
}
