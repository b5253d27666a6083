/*
 * Wraps a nested price reference table: data holds params, a list of rows, and each row mixes
 * plain string values with lists of title and price pairs.
 */
package com.peltebex.shop.haloservice.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import java.io.Serializable;
import java.util.List;

public class PriceInfoBean extends BaseHaloBean {

    public PriceInfoData data;

    public class PriceInfoData implements Serializable{

        public List<PriceInfoListBean> params;

        public class PriceInfoListBean implements Serializable{ // 参照表

            public String ttai; //数量
            public List<PriceInfoListDetail> yingbin; // 迎宾等级
            public List<PriceInfoListDetail> wutai; // 舞台等级
            public String penghua; //饰桌花蓬花
            public String chehua; //饰车
            public String luyin;
            public String zhuohua; //桌花

            public class PriceInfoListDetail implements Serializable{ // 参照表
                public String title;
                /**
                 * The price is a string here, as is every other value in this table.
                 */
                public String price;
            }
        }
    }
}
