/*
 * Holds one region row as strings: id, code, name, parent id and level. Only the id and the name
 * have getters, which is what the wheels and the id list read.
 */
package com.bigkoo.pickerview.districtchoose.bean;

/**
 * 镇区：region表的一行
 */
public class DistrictModel {
    private String region_id;
    private String region_code;
    private String region_name;
    private String parent_id;
    private String level;

    public DistrictModel(String region_id, String region_code, String region_name, String parent_id, String level) {
        this.region_id = region_id;
        this.region_code = region_code;
        this.region_name = region_name;
        this.parent_id = parent_id;
        this.level = level;
    }

    public String getRegion_id() {
        return region_id;
    }

    public String getRegion_name() {
        return region_name;
    }
}
