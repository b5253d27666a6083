/*
 * Plain holder for one region's display name and id.
 */
package cn.peltebex.library.special.ui.location.select.bean;

public class HotCityData {
	public String regionName;
	public String regionId;
}
