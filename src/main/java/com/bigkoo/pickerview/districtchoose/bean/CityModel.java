package com.bigkoo.pickerview.districtchoose.bean;

import java.util.List;

/**
 * A city of the region table with its districts.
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
