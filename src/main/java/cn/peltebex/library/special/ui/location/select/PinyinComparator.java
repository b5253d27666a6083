/*
 * Orders SortCityModel entries by the string from getCityRegionSortLetter, pinning two marker
 * letters to the ends and using plain String order for the rest, for sorting a city list.
 */
package cn.peltebex.library.special.ui.location.select;

import cn.peltebex.library.special.ui.location.select.bean.SortCityModel;

import java.util.Comparator;

/**
 * 
 * @ClassName: PinyinComparator
 * @Function: 按首字母排序城市，"@"置前，"#"置后
 */
public class PinyinComparator implements Comparator<SortCityModel> {

	@Override
	public int compare(SortCityModel o1, SortCityModel o2) {
		// A null sort letter on o1 throws NullPointerException here; equal letters compare as 0,
		// so a stable sort keeps cities sharing a letter in their input order.
		if (o1.getCityRegionSortLetter().equals(o2.getCityRegionSortLetter())) {
			return 0;
		} else if (o1.getCityRegionSortLetter().equals("@") || o2.getCityRegionSortLetter().equals("#")) {
			return -1;
		} else if (o1.getCityRegionSortLetter().equals("#") || o2.getCityRegionSortLetter().equals("@")) {
			return 1;
		} else {
			// compareTo works on UTF-16 code units: "C" against "A" gives 2, and a lower-case "a"
			// would sort after "Z".
			return o1.getCityRegionSortLetter().compareTo(o2.getCityRegionSortLetter());
		}
	}

}
