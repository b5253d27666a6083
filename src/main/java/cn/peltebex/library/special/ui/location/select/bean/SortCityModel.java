package cn.peltebex.library.special.ui.location.select.bean;

/**
 * A city in the sorted city list, with the letter it is sorted under ("@" first, "#" last).
 */
public class SortCityModel {
	public String cityRegionName;
	public String cityRegionId;
	public String cityRegionSortLetter;

	public String getCityRegionSortLetter() {
		return cityRegionSortLetter;
	}
}
