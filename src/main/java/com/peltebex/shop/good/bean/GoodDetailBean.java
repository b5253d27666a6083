/*
 * Response bean whose data holds one good's detail: mostly string fields, a numeric end_time, and
 * lists of attrs, content, images, sku, specs and video.
 */
package com.peltebex.shop.good.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import java.io.Serializable;
import java.util.List;

public class GoodDetailBean extends BaseHaloBean {

    public GoodDetailData data;

    public class GoodDetailData implements Serializable {
        public String product_id;
        public String name;
        public String subtitle;
        public String city;
        public String cover;
        public String market_price;
        public String start_time;
        public String sell_price;
        public String is_limit;
        public String is_discount;
        /**
         * Kept as a long here, while start_time stays a string, so the two need different
         * handling.
         */
        public long end_time;
        public String show_price;
        public String id;
        public String share_url;
        public String buy_percent;
        public String is_3d;
        public String online;
        public String is_favorite;
        public String is_virtual;
        public List<AttrBean> attrs;
        public List<GoodDetailContent> content;
        public List<GoodDetailImageData> images;
        /**
         * Each sku entry is tied to a specs_key, and its prices are strings like the rest.
         */
        public List<SkuBean> sku;
        public List<SpecBean> specs;
        public List<GoodDetailVideoData> video;
    }

}
