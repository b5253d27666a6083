package com.peltebex.shop.order.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import java.io.Serializable;
import java.util.List;

/**
 * Logistics of an order: courier, tracking number and steps (newest first). data is null when the
 * order has none.
 */
public class ExpressBean extends BaseHaloBean {
    public ExpressData data;

    public class ExpressData implements Serializable {
        public String logo;
        public String name;
        public String express_no;
        /**
         * "3" means delivered.
         */
        public String status;
        public List<ExpressNote> note;

        public class ExpressNote implements Serializable {
            public String station;
            public String time;
        }
    }
}
