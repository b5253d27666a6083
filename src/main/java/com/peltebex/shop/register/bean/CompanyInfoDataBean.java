/*
 * Holds the parsed reply as private fields read through getters: a list of companies, each with a
 * name and an address.
 */
package com.peltebex.shop.register.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import java.util.List;

/**
 * Reply of public/getCompanyList: the companies whose name holds the typed text.
 */
public class CompanyInfoDataBean extends BaseHaloBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String address;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }
    }
}
