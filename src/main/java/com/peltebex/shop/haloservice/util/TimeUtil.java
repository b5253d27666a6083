/*
 * Formats epoch milliseconds as a yyyy-MM-dd string in the default time zone.
 */
package com.peltebex.shop.haloservice.util;

import java.text.SimpleDateFormat;

public class TimeUtil {
	
	public static String getStandartTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(time);
	}
}
