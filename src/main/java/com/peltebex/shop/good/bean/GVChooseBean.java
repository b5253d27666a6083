/*
 * A named choice with a selection flag that starts unselected.
 */
package com.peltebex.shop.good.bean;

public class GVChooseBean {
    public String name;
    public boolean is_selected = false;
}
