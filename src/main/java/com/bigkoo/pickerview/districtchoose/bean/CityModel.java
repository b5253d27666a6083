/*
 * Holds one city: its name, its region id and the list of its districts, all set once in the
 * constructor. The list is kept as passed, not copied.
 */
package com.bigkoo.pickerview.districtchoose.bean;

import java.util.List;

/**
 * 城市：名称、地区ID及其下的镇区
 */
public class CityModel {
    private String region_name;
    private String region_id;
    private List<DistrictModel> districtList;

    public CityModel(String region_name, String region_id, List<DistrictModel> districtList) {
        this.region_name = region_name;
        this.region_id = region_id;
        this.districtList = districtList;
    }

    public String getRegion_name() {
        return region_name;
    }

    public String getRegion_id() {
        return region_id;
    }

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }
}
