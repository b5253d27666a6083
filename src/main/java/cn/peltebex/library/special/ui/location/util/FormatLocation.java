/*
 * Shortens a Chinese city name by cutting it at the last 市, else at the last 自治州, else at the last
 * 地区; only the first suffix found is used.
 */
package cn.peltebex.library.special.ui.location.util;

import android.text.TextUtils;

public class FormatLocation {

	public static String getFormatByCity(String cityName){
		String name = cityName;
		// Null or empty input returns an empty string. "广州市" becomes "广州"; text after the cut is
		// dropped too, so a name whose only 市 is its first character becomes empty.
		if(!TextUtils.isEmpty(cityName)) {
			if(cityName.contains("市")){
				name = cityName.substring(0,cityName.lastIndexOf('市'));
			}else if(cityName.contains("自治州")){
				name = cityName.substring(0,cityName.lastIndexOf("自治州"));
			}else if(cityName.contains("地区")){
				name = cityName.substring(0,cityName.lastIndexOf("地区"));
			}
		}else{
			name = "";
		}
		return name;
	}
}
