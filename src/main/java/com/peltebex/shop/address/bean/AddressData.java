package com.peltebex.shop.address.bean;

import java.io.Serializable;

/**
 * Description:地址列表
 */
public class AddressData implements Serializable {
    /**
     * id :
     * province : province_title:
     * city : city_title:
     * county : county_title：
     * address :
     * mobile :
     * name :
     */

    public String id;
    /**
     * Each region has a value field and a matching _title field, all held as strings.
     */
    public String province;
    public String city;
    public String county;
    public String address;
    public String mobile;
    public String name;
    public String province_title;
    public String city_title;
    public String county_title;
}
