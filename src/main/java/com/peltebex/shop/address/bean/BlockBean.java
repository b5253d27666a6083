/*
 * Response wrapper whose data list holds BlockData entries, each with a block_id, a title and a
 * num, all kept as strings.
 */
package com.peltebex.shop.address.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import java.util.List;

/**
 * Description:配送方式列表
 */
public class BlockBean extends BaseHaloBean {
    /**
     * block_id :
     * title :
     * num :
     */
    public List<BlockData> data;

    public class BlockData {
        public String block_id;
        public String title;
        public String num;
    }
}
