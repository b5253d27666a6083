/*
 * Serializable location holder: longitude and latitude kept as strings, a description, ids and
 * names for city, province and district, and two area codes.
 */
package cn.peltebex.library.special.ui.location.fixed;

import java.io.Serializable;

public class LngLatBean implements Serializable{
	/**
	 * The fixed serialVersionUID keeps earlier serialized instances readable after compatible
	 * field changes; changing it makes those streams fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	public String lng;
	public String lat;
	public String desc;

	public String city_id;
	public String city_name;

	public String province_id;
	public String province_name;

	public String district_id;
	public String district_name;

	public String adCode;
	public String citycode;
}
