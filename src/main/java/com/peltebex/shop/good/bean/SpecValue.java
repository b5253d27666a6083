/*
 * Serializable spec option with sort, name and img strings, whose is_selected flag starts false.
 */
package com.peltebex.shop.good.bean;

import java.io.Serializable;

public class SpecValue implements Serializable {

    public String id;
    public String sort;
    public String name;
    public String img;
    public String spec_id;

    public boolean is_selected=false;

}
