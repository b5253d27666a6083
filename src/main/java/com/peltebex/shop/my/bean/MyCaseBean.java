/*
 * Maps the reply listing the user's cases: data holds a d3 list and an nd3 list. Nd3Bean inherits
 * the cover, name and subtitle of D3Bean and adds an id and an update flag. The fields have only
 * getters and no setters or constructors.
 */
package com.peltebex.shop.my.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import java.util.List;

/**
 * 我的款式: nd3 专业款 (upgradable), d3 高级款
 */
public class MyCaseBean extends BaseHaloBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<D3Bean> d3;
        private List<Nd3Bean> nd3;

        public List<D3Bean> getD3() {
            return d3;
        }

        public List<Nd3Bean> getNd3() {
            return nd3;
        }

        public static class D3Bean {
            private String cover;
            private String name;
            private String subtitle;

            public String getCover() {
                return cover;
            }

            public String getName() {
                return name;
            }

            public String getSubtitle() {
                return subtitle;
            }
        }

        /**
         * A d3 row plus its id and upgrade state.
         */
        public static class Nd3Bean extends D3Bean {
            /**
             * Identifies this case; d3 rows carry no id.
             */
            private String id;
            /**
             * 0 in production, 1 can be upgraded
             */
            private int update;

            public String getId() {
                return id;
            }

            public int getUpdate() {
                return update;
            }
        }
    }
}
