/*
 * Holds one province: its name, its region id and the list of its cities, all set once in the
 * constructor. The list is kept as passed, not copied.
 */
package com.bigkoo.pickerview.districtchoose.bean;

import java.util.List;

/**
 * 省：名称、地区ID及其下的城市
 */
public class ProvinceModel {
    private String region_name;
    private String region_id;
    private List<CityModel> cityList;

    public ProvinceModel(String region_name, String region_id, List<CityModel> cityList) {
        this.region_name = region_name;
        this.region_id = region_id;
        this.cityList = cityList;
    }

    public String getRegion_name() {
        return region_name;
    }

    public String getRegion_id() {
        return region_id;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }
}
