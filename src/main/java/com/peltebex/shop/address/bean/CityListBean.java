/*
 * Response wrapper for a nested region tree: each top-level entry has a name, an is_city flag kept
 * as a string, and a list of cities, and each city lists its county names as plain strings.
 */
package com.peltebex.shop.address.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import java.util.List;

/**
 * Description:城市列表
 *
 */
public class CityListBean extends BaseHaloBean {


    /**
     * name :
     * is_city :
     * city : [{"name":"","county":[""]}]
     */

    public List<CityListData> data;

    public class CityListData {
        public String name;
        public String is_city;
        public List<CityChildListData> city;

        public class CityChildListData {
            /**
             * name :
             * county : [""]
             */

            public String name;
            public List<String> county;
        }
    }
}
