/*
 * A type name grouping a list of GVChooseBean choices under it.
 */
package com.peltebex.shop.good.bean;

import java.util.List;

public class LVChooseBean {
    public String type_name;
    public List<GVChooseBean> gvChooseBeanList;

}
