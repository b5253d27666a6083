/*
 * Wraps a list of VoucherListData entries as its data field.
 */
package com.peltebex.shop.haloservice.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import java.util.List;

public class VoucherListBean extends BaseHaloBean {

    public List<VoucherListData> data;
}
